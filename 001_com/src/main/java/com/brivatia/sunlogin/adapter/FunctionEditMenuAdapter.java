/*
 * Multi-select checklist of function items, with at most mLimitCount selections. A click toggles
 * the item's selected flag and its membership in mSelectFunctionItemList, rebinds the whole list
 * and reports the change through OnEditMenuListener. A click on an unselected item once the cap is
 * reached only shows a toast. convert draws the check mark from each item's own flag, while
 * selectFunctionItem decides by membership in the list, which starts empty.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.recylerview.utils.CommonAdapter;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.brivatia.sunlogin.util.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class FunctionEditMenuAdapter extends CommonAdapter<FunctionItem> {

    /**
     * 可选择的item最大数量
     */
    private final int mLimitCount;

    /**
     * 当前选中集合
     */
    private final List<FunctionItem> mSelectFunctionItemList = new ArrayList<>();

    /**
     * 上下文
     */
    private final Context mContext;

    /**
     * MenuItem选择监听回调
     */
    private OnEditMenuListener mOnEditMenuListener;


    public FunctionEditMenuAdapter(Context context, int layoutId, int limitCount, List<FunctionItem> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mLimitCount = limitCount;
    }

    @Override
    public void convert(ViewHolder holder, FunctionItem functionItem) {
        // Once the selection has reached the cap, unselected rows get the greyed background. For
        // example, with a limit of 4 and 4 selected, every unchecked row is greyed.
        holder.setImageResource(R.id.iv_menu_check, functionItem.isSelected() ? R.drawable.icon_edit_menu_checked : R.drawable.icon_edit_menu_normal);
        holder.setImageResource(R.id.iv_edit_menu, functionItem.getImgId());
        holder.setText(R.id.tv_edit_menu, mContext.getResources().getText(functionItem.getTextId()));
        //当前选中集合大于等于最大值，且当前item未选中，则灰暗处理
        holder.setBackgroundRes(R.id.content_view,
                (!functionItem.isSelected() && mSelectFunctionItemList.size() >= mLimitCount && !functionItem.isSelected()) ? R.drawable.function_edit_menu_ash_bg : R.drawable.function_edit_menu_bg);
        holder.setOnClickListener(R.id.content_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFunctionItem(functionItem);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * MenuItem选中操作
     *
     * @param functionItem 被点击的当项
     */
    private void selectFunctionItem(FunctionItem functionItem) {
        // Deselecting works even at the cap, while selecting works only below it.
        // notifyDataSetChanged is needed because reaching or leaving the cap changes the
        // background of every unselected row, not only the clicked one.
        if (mSelectFunctionItemList.contains(functionItem)) {
            functionItem.setSelected(false);
            mSelectFunctionItemList.remove(functionItem);
            notifyDataSetChanged();
            if (null != mOnEditMenuListener) {
                mOnEditMenuListener.onRemoveMenu(functionItem);
            }
        } else if (mSelectFunctionItemList.size() < mLimitCount) {
            functionItem.setSelected(true);
            mSelectFunctionItemList.add(functionItem);
            notifyDataSetChanged();
            if (null != mOnEditMenuListener) {
                mOnEditMenuListener.onSelectMenu(functionItem);
            }
        } else {
            ToastUtils.showSingleToast(R.string.function_edit_menu_tip, mContext);
        }
    }

    /**
     * 获取当前所有被选中的MenuItem，空数据返回空集合
     *
     * @return 当前被选中的MenuItem集合
     */
    public List<FunctionItem> getSelectFunctionItemList() {
        // Returns the live list rather than a copy, so the caller's changes alter the adapter's
        // selection state.
        return mSelectFunctionItemList;
    }

    /**
     * Menu item选中更改监听
     *
     * @param onEditMenuListener 监听回调
     */
    public void setOnEditMenuClickListener(OnEditMenuListener onEditMenuListener) {
        mOnEditMenuListener = onEditMenuListener;
    }

    /**
     * Menu item选中更改时候的回调监听
     */
    public interface OnEditMenuListener {

        /**
         * 选中的menu item回调
         *
         * @param functionItem 选中的当项
         */
        void onSelectMenu(FunctionItem functionItem);

        /**
         * 取消选中的menu item回调
         *
         * @param functionItem 被取消选中的当项
         */
        void onRemoveMenu(FunctionItem functionItem);
    }
}
