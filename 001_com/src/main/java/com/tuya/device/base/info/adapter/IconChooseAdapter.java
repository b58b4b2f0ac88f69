/*
 * Builds a grid from a flat list of ChooseIconGridData in which type 1 entries are category
 * headings and type 2 entries are icons, each loaded from a URI string into a SimpleDraweeView
 * with a mark shown when selected. The entry's type is also its view type, so getItemViewType,
 * onCreateViewHolder and onBindViewHolder all branch on the same value. getSpanSize gives 5 cells
 * for a heading and 1 for an icon. Tapping an icon passes its URI string to an optional listener.
 * setData copies the given list and redraws everything.
 */
package com.tuya.device.base.info.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tuya.device.base.info.R;
import com.tuya.device.base.info.bean.ChooseIconGridData;
import com.tuya.smart.android.common.utils.L;

import java.util.ArrayList;
import java.util.List;

public class IconChooseAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private ItemClickListener listener;
    /**
     * Owned by the adapter and only refilled in place by setData.
     */
    private List<ChooseIconGridData> data = new ArrayList<>();

    public IconChooseAdapter(Context context) {
        mContext = context;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    // Type 1 is a category title, type 2 an icon item
    public int getSpanSize(int position) {
        ChooseIconGridData ChooseIconGridData = data.get(position);
        if (ChooseIconGridData.getType() == 1) {
            return 5;
        } else if (ChooseIconGridData.getType() == 2) {
            return 1;
        }
        // Any type other than 1 or 2 gets a span of 0.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Inflating with a null root means the layout's own root layout_ attributes are not
            // applied against the parent.
            return new TitleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.panel_recycle_item_icons_title, null));
        } else if (viewType == 2) {
            return new ContentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.panel_recycle_item_choose_item, null));
        }
        // No holder exists for other view types, and the view type is always the entry's type, so
        // every entry must be type 1 or 2.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Declared final so the click listener below captures this exact entry.
        final ChooseIconGridData chooseIconGridData = data.get(position);
        if (chooseIconGridData.getType() == 1) {
            ((TitleViewHolder) holder).tvCategory.setText(chooseIconGridData.getValue());
            L.i("tvCategory", chooseIconGridData.getValue());
        } else if (chooseIconGridData.getType() == 2) {
            ContentViewHolder holder1 = (ContentViewHolder) holder;
            // For icons the value is a URI string; for headings the same field holds the category
            // text.
            Uri uri = Uri.parse(chooseIconGridData.getValue());
            holder1.sdIcon.setImageURI(uri);
            holder1.sdIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Hands over the icon's URI string, not its position.
                        listener.onClickItem(chooseIconGridData.getValue());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Set on every bind, either shown or removed, so a recycled holder never keeps a
            // previous icon's mark.
            holder1.ivMark.setVisibility(chooseIconGridData.isSelected() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public interface ItemClickListener {
        public void onClickItem(String result);
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCategory;

        public TitleViewHolder(View itemView) {
            super(itemView);
            tvCategory = itemView.findViewById(R.id.tv_icon_category);
        }
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView sdIcon;
        private ImageView ivMark;

        public ContentViewHolder(View itemView) {
            super(itemView);
            sdIcon = itemView.findViewById(R.id.sd_panel_choose_icon);
            ivMark = itemView.findViewById(R.id.iv_choose_icon);
        }
    }

    /**
     * A null list leaves the grid empty; either way the whole view is refreshed.
     */
    public void setData(List<ChooseIconGridData> ChooseIconGridDatas) {
        data.clear();
        if (ChooseIconGridDatas != null)
            data.addAll(ChooseIconGridDatas);
        notifyDataSetChanged();
    }

}
