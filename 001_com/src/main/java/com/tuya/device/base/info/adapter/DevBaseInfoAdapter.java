/*
 * Shows a list of menu rows, each drawn from the IMenuBean inside a MenuBean: a title, a subtitle
 * that some targets hide, and a "more" image toggled by a click flag. setData replaces the
 * contents of a list the adapter owns and redraws everything. onBindViewHolder hands the drawing
 * to ViewHolder.update and installs a click handler through ViewUtil.preventRepeatedClick. That
 * handler passes the row's IMenuBean to an optional listener and then reports the click to
 * analytics.
 */
package com.tuya.device.base.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tuya.device.base.info.R;
import com.tuya.smart.uispecs.component.util.ViewUtil;
import com.syteno.stencil.bean.IMenuBean;
import com.syteno.stencil.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

public class DevBaseInfoAdapter extends RecyclerView.Adapter<DevBaseInfoAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * Created empty in the constructor and only refilled in place, never replaced.
     */
    private List<MenuBean> mMenuBeanList;
    private OnItemClickListener mOnItemClickListener;

    public DevBaseInfoAdapter(Context context) {
        mContext = context;
        mMenuBeanList = new ArrayList<>();
    }

    /**
     * menuList must not be null; addAll would throw only after clear has already emptied the list.
     */
    public void setData(List<MenuBean> menuList) {
        mMenuBeanList.clear();
        mMenuBeanList.addAll(menuList);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<MenuBean> getData() {
        return mMenuBeanList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.panel_recycler_item_dev_base_info,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        MenuBean menuBean = mMenuBeanList.get(position);
        // Captured once per bind, so each new handler installed on a reused holder carries the
        // data of the row it is now showing.
        IMenuBean data = menuBean.getData();
        viewHolder.update(menuBean, position);

        ViewUtil.preventRepeatedClick(viewHolder.itemView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one, a click is only tracked.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(data);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMenuBeanList.size();
    }

    public interface OnItemClickListener {
        public void onItemClick(IMenuBean menuBean);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTitleView;
        private final TextView mSubTitleTv;
        private final ImageView mMoreImg;
        private Context mContext;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mContext = itemView.getContext();
            mTitleView = (TextView) itemView.findViewById(R.id.tv_panel_dev_base_info_title_tv);
            mSubTitleTv = (TextView) itemView.findViewById(R.id.tv_panel_dev_base_info_subtitle_tv);
            mMoreImg = (ImageView) itemView.findViewById(R.id.iv_panel_dev_base_info_more_img);
        }

        /**
         * On a null bean or null data, update returns without touching the views, so they keep
         * whatever an earlier bind set.
         */
        public void update(MenuBean menuBean, int position) {
            if (menuBean == null) {
                return;
            }
            IMenuBean data = menuBean.getData();
            if (data == null) {
                return;
            }
            // "0" hides the arrow but keeps its space (INVISIBLE), and "1" shows it. Any other
            // value, null included, leaves the visibility from the previous row this holder
            // showed.
            if ("0".equals(data.getClick())) {
                mMoreImg.setVisibility(View.INVISIBLE);
            } else if ("1".equals(data.getClick())) {
                mMoreImg.setVisibility(View.VISIBLE);
            }
            mTitleView.setText(data.getTitle());
            // The target holds a resource id written as a decimal string, compared with
            // String.valueOf of the two image action ids. A match removes the subtitle entirely
            // (GONE); any other target shows it and sets its text.
            if (String.valueOf(R.id.action_show_dev_img).equals(data.getTarget()) || String.valueOf(R.id.action_show_group_img).equals(data.getTarget())) {
                mSubTitleTv.setVisibility(View.GONE);
            } else {
                mSubTitleTv.setVisibility(View.VISIBLE);
                mSubTitleTv.setText(data.getSubTitle());
            }
        }
    }

    public void setmOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
