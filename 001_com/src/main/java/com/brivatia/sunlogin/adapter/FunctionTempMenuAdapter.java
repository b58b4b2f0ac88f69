/*
 * Binds function items to icon rows, choosing each icon from the item's key, an optional change
 * state and the FunctionMapping image tables, and can pass icon taps to a listener. The three-flag
 * constructor sets click and change behaviour, and the desktop constructor turns both off. While
 * binding, the row whose key is 14 is kept so callers can fetch its view afterwards through
 * getEnjoyKeyBoard.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.constants.FunctionMapping;
import com.brivatia.sunlogin.recylerview.utils.CommonAdapter;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class FunctionTempMenuAdapter extends CommonAdapter<FunctionItem> {

    private OnAddMenuClickListener mOnAddMenuClickListener;
    /**
     * Both are fixed at construction: mIsEnableClick decides whether convert attaches a tap
     * handler, and mIsChange decides whether the item's change status takes part in picking the
     * icon.
     */
    private final boolean mIsEnableClick, mIsChange;
    private boolean mIsEnjoyDesktop;
    /**
     * Item view of the most recently bound row with key 14; it stays null until such a row is
     * bound.
     */
    private View enjoyKeyBoard;

    public FunctionTempMenuAdapter(Context context, boolean isEnableClick, boolean isChange, int layoutId, List<FunctionItem> functionItems) {
        super(context, layoutId, functionItems);
        mIsEnableClick = isEnableClick;
        mIsChange = isChange;
    }

    public FunctionTempMenuAdapter(Context context, boolean isEnjoyDesktop, int layoutId, List<FunctionItem> functionItems) {
        // Passes false for both flags, so rows built this way get no tap handler and always take
        // their icon from the plain table.
        this(context, false, false, layoutId, functionItems);
        mIsEnjoyDesktop = isEnjoyDesktop;
    }

    @Override
    public void convert(ViewHolder holder, final FunctionItem item) {
        ImageView ivTempMenu = (ImageView) holder.getView(R.id.iv_temp_menu);
        int functionId = item.getKey();
        // In change mode, key 38 gets one of two fixed drawables depending on its status. Other
        // keys in the on status try the selected table first and fall back to the plain table. If
        // no table has a usable entry, no image is set, and the view keeps whatever drawable it
        // had.
        if (mIsChange) {
            if (item.isChangeStatus()) {
                if (38 == item.getKey()) {
                    ivTempMenu.setImageResource(R.drawable.icon_destop_background);
                } else if (FunctionMapping.mFunctionImageSelectedMapping.containsKey(functionId)
                        && FunctionMapping.mFunctionImageSelectedMapping.get(functionId) != null) {
                    ivTempMenu.setImageResource(FunctionMapping.mFunctionImageSelectedMapping.get(functionId));
                } else if (FunctionMapping.mFunctionImageMapping.containsKey(functionId)
                        && FunctionMapping.mFunctionImageMapping.get(functionId) != null) {
                    ivTempMenu.setImageResource(FunctionMapping.mFunctionImageMapping.get(functionId));
                }
            } else {
                if (38 == item.getKey()) {
                    ivTempMenu.setImageResource(R.drawable.icon_close_destop_background);
                } else if (FunctionMapping.mFunctionImageMapping.containsKey(functionId)
                        && FunctionMapping.mFunctionImageMapping.get(functionId) != null) {
                    ivTempMenu.setImageResource(FunctionMapping.mFunctionImageMapping.get(functionId));
                }
            }
        } else {
            // Each table value is checked for null before use because it is unboxed to an int
            // resource id, and a null would throw.
            if (FunctionMapping.mFunctionImageMapping.containsKey(functionId)
                    && FunctionMapping.mFunctionImageMapping.get(functionId) != null) {
                ivTempMenu.setImageResource(FunctionMapping.mFunctionImageMapping.get(functionId));
            }
        }
        // Key 150 shows its mapped icon turned 90 degrees; other keys reset the rotation to 0.
        if (functionId == 150) {
            ivTempMenu.setRotation(90f);
        } else {
            ivTempMenu.setRotation(0f);
        }
        if (functionId == 14) {
            // This is overwritten on every bind of a key-14 row, so it holds the latest bound view
            // for that key.
            enjoyKeyBoard = holder.itemView;
        }
        if (mIsEnableClick) {
            // The listener field is read at tap time, so a listener set after binding still
            // receives taps. Without one, the tap only reaches the analytics tracker.
            holder.setOnClickListener(R.id.iv_temp_menu, v -> {
                if (null != mOnAddMenuClickListener) {
                    mOnAddMenuClickListener.onAddMenuClick(v, item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    public void setOnAddMenuClickListener(OnAddMenuClickListener onAddMenuClickListener) {
        mOnAddMenuClickListener = onAddMenuClickListener;
    }

    public View getEnjoyKeyBoard() {
        return enjoyKeyBoard;
    }

    public interface OnAddMenuClickListener {
        void onAddMenuClick(View view, FunctionItem item);
    }
}
