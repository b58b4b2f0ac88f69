/*
 * Feeds a RecyclerView of game operation entries with two row kinds. Entries flagged as create get
 * a create layout with only a click handler. All others get a keyboard row showing the name,
 * official or cancelled badges, and like and use counts. Taps go to one listener along with the
 * parent view recorded when the first holder was created. The data list is held by reference and
 * refilled in place by setData.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.gamepad.GameOperationInfo;
import com.brivatia.sunlogin.recylerview.utils.OnItemClickListener;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.brivatia.sunlogin.ui.mapping.GameOperationUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class GamePadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "GamePadAdapter";
    /**
     * getItemViewType returns these from each entry's isCreate flag, and onCreateViewHolder
     * matches them to pick the layout.
     */
    private static final int ITEM_TYPE_CREATE = 0;
    private static final int ITEM_TYPE_NORMAL = 1;
    private final LayoutInflater mLayoutInflater;
    private List<GameOperationInfo> mDatas;
    private OnItemClickListener<GameOperationInfo> mOnItemClickListener;
    /**
     * Parent of the first created holder; later parents are ignored, and it stays null until
     * onCreateViewHolder first runs.
     */
    protected ViewGroup mRv;
    private final Context mContext;

    public GamePadAdapter(Context context, List<GameOperationInfo> datas) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mRv == null) {
            mRv = parent;
        }

        if (viewType == ITEM_TYPE_CREATE) {
            return new GamePadCreateViewHolder(mContext, mLayoutInflater.inflate(R.layout.game_pad_item_create, parent, false));
        } else {
            return new GamePadNormalViewHolder(mContext, mLayoutInflater.inflate(R.layout.keyboard_switch_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The click lambdas capture this entry and position as they are at bind time.
        GameOperationInfo info = mDatas.get(position);
        if (holder instanceof GamePadCreateViewHolder) {
            GamePadCreateViewHolder viewHolder = (GamePadCreateViewHolder) holder;
            viewHolder.setOnClickListener(R.id.content_view, v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mRv, v, info, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else if (holder instanceof GamePadNormalViewHolder){
            GamePadNormalViewHolder viewHolder = (GamePadNormalViewHolder) holder;
            viewHolder.setOnClickListener(R.id.content_view, v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mRv, v, info, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            viewHolder.setText(R.id.keyboard_name, info.getKeyBoardName());
            // A cancelled entry shows only the cancel label. An official entry that is not
            // cancelled shows the official badge. The like and use block appears only for shared
            // entries that are neither cancelled nor official.
            viewHolder.setVisible(R.id.game_pad_type, info.isOfficial() && !info.isCancel());
            viewHolder.setVisible(R.id.game_pad_cancel, info.isCancel());
            viewHolder.setVisible(R.id.ll_keyboard_data, info.isShare() && !info.isCancel() && !info.isOfficial());
            // Both counts are formatted through GameOperationUtils.convertUnits with the context.
            viewHolder.setText(R.id.tv_like_num, GameOperationUtils.convertUnits(mContext,info.getLikes()));
            viewHolder.setText(R.id.tv_use_num, GameOperationUtils.convertUnits(mContext,info.getUsed()));
            viewHolder.setTextColor(R.id.game_pad_cancel, mContext.getResources().getColor(R.color.text_power_strip_cancel));
            // The name is white for active entries and takes the cancel colour for cancelled ones.
            viewHolder.setTextColor(R.id.keyboard_name, mContext.getResources().getColor(!info.isCancel() ? R.color.white:R.color.text_power_strip_cancel));
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (mDatas.get(position).isCreate()) {
            return ITEM_TYPE_CREATE;
        }
        return ITEM_TYPE_NORMAL;
    }

    public void setOnItemClickListener(OnItemClickListener<GameOperationInfo> listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // The null check is needed because setData can store a null list when no list was held
        // before.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDataAndRefresh(List<GameOperationInfo> datas) {
        setData(datas);
        notifyDataSetChanged();
    }

    public void setData(List<GameOperationInfo> datas) {
        // A held list is refilled in place rather than replaced, so the list given to the
        // constructor keeps matching the adapter's contents.
        if (mDatas != null) {
            if (datas != null) {
                // Copying first matters when datas is the same object as mDatas, because clearing
                // before copying would empty both and leave the adapter blank.
                List<GameOperationInfo> temp = new ArrayList<>(datas);
                mDatas.clear();
                mDatas.addAll(temp);
            } else {
                // A null argument empties the held list instead of replacing it.
                mDatas.clear();
            }
        } else {
            // With no held list, the argument is stored as it is, even if it is null.
            mDatas = datas;
        }
    }

    /**
     * Marker holder types that onBindViewHolder uses to tell the two row kinds apart by class.
     */
    private class GamePadCreateViewHolder extends ViewHolder {

        GamePadCreateViewHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    private class GamePadNormalViewHolder extends ViewHolder {
        GamePadNormalViewHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }
}
