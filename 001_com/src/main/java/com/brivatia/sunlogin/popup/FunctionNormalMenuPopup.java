/*
 * Shows a grid of function items as a popup anchored at the bottom of a view, with a different
 * size, layout and animation for landscape and portrait. The constructor builds the content
 * through reLayout, and each show() call rebuilds the adapter over the shared item list with a
 * five-column grid; on KVM desktops it also adds a touch/mouse-mode footer. Item state lives in
 * the FunctionItem list passed in, which the notify and change methods modify in place. Clicks and
 * dismissal go to one onNormalMenuListener, and mInterceptCallback lets a landscape edit click
 * suppress the next dismiss callback.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.TouchModelFunctionAdapter;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.entity.DesktopFunction;
import com.brivatia.sunlogin.recylerview.decoration.GridMenuItemDecoration;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class FunctionNormalMenuPopup extends PopupWindow implements PopupWindow.OnDismissListener, TouchModelFunctionAdapter.OnTouchItemClickListener,
        View.OnClickListener {

    private final Context mContext;
    private RecyclerView mNormalMenuRv;
    private TouchModelFunctionAdapter mFunctionAdapter;
    private GridMenuItemDecoration mGridMenuItemDecoration;

    private final List<FunctionItem> mFunctionItemList;
    /**
     * Set by a landscape edit click or by setInterceptCallback; when true, the next onDismiss
     * skips the listener and then clears the flag, so it covers one dismissal only.
     */
    private boolean mInterceptCallback;
    private onNormalMenuListener mOnNormalMenuListener;
    private DesktopFunction.Orientation mOrientation;
    private final boolean mIsKvmDesktop;
    /**
     * Width in dp, converted with dp2px in reLayout; initData also derives the grid decoration
     * width from it, e.g. 386 - 68 = 318 dp.
     */
    private static final int HORIZONTAL_WATCH_REMOTE_MENU_OVERALL_WIDTH = 386; //横屏菜单列表的总宽度

    public FunctionNormalMenuPopup(Context context, boolean isKvmDesktop,List<FunctionItem> functionItemList, DesktopFunction.Orientation orientation) {
        mContext = context;
        mIsKvmDesktop = isKvmDesktop;
        mFunctionItemList = functionItemList;
        mOrientation = orientation;

        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        // Disabling clipping lets the window extend past the screen edges.
        setClippingEnabled(false);
        initView();
    }

    /**
     * 界面控件处理
     */
    private void initView() {
        reLayout();
        initListener();
    }

    /**
     * 方向切换的界面重新刷新
     */
    private void reLayout() {
        boolean isLandscape = DesktopFunction.Orientation.HORIZONTAL == mOrientation;
        // Landscape is a full-height panel of fixed width, and portrait is a full-width panel that
        // wraps its content height.
        setHeight(isLandscape ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(isLandscape ?  DisplayUtils.dp2px(HORIZONTAL_WATCH_REMOTE_MENU_OVERALL_WIDTH, mContext) : ViewGroup.LayoutParams.MATCH_PARENT);
        // A new content view is inflated on every call, so the RecyclerView reference and the
        // button listeners are bound again below; the new RecyclerView has no adapter until
        // initData runs in the next show().
        View popView = LayoutInflater.from(mContext).inflate(isLandscape ? R.layout.function_horizontal_menu_popup : R.layout.function_vertical_menu_popup, null);
        setContentView(popView);
        mNormalMenuRv = popView.findViewById(R.id.rv_menu);
        // Only a placeholder manager; initData replaces it with a five-column grid before any data
        // is shown.
        mNormalMenuRv.setLayoutManager(new LinearLayoutManager(mContext));
        if (mGridMenuItemDecoration != null) {
            mNormalMenuRv.removeItemDecoration(mGridMenuItemDecoration);
        }

        popView.findViewById(R.id.iv_menu_close).setOnClickListener(this);
        popView.findViewById(R.id.iv_menu_edit).setOnClickListener(this);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        setOnDismissListener(this);
    }


    /**
     * 外部调用显示
     *
     * @param view View
     */
    public void show(View view, boolean isTouchMode) {
        // initData runs before showAtLocation so that the adapter and footer match the requested
        // touch mode when the window appears.
        initData(isTouchMode);
        boolean isLandscape = DesktopFunction.Orientation.HORIZONTAL == mOrientation;
        setAnimationStyle(isLandscape ? R.style.anim_popup_right : R.style.anim_popup_dir);
        // Landscape docks at the bottom-right corner and slides in from the right; portrait docks
        // at the bottom edge.
        showAtLocation(view, isLandscape ? Gravity.BOTTOM | Gravity.RIGHT : Gravity.BOTTOM, 0, 0);
    }

    /**
     * 数据装配处理
     */
    private void initData(boolean isTouchMode) {
        boolean isLandscape = DesktopFunction.Orientation.HORIZONTAL == mOrientation;

        mFunctionAdapter = new TouchModelFunctionAdapter(mContext, mFunctionItemList);
        mFunctionAdapter.setOnTouchItemClickListener(this);
        mNormalMenuRv.setLayoutManager(new GridLayoutManager(mContext, 5));
        // A decoration is created only when the current RecyclerView has none, so each view
        // inflated by reLayout gets one sized for the orientation in force at that time.
        if (mNormalMenuRv.getItemDecorationCount() == 0) {
            // Arguments in dp: landscape passes 318 (386 - 68), 20, 20 and 22, portrait passes 0,
            // 0, 15 and 22, and the last flag marks landscape.
            mGridMenuItemDecoration = new GridMenuItemDecoration(mContext, isLandscape ? DisplayUtils.dp2px(HORIZONTAL_WATCH_REMOTE_MENU_OVERALL_WIDTH - 68, mContext) : 0,
                    DisplayUtils.dp2px(isLandscape ? 20 : 0, mContext), DisplayUtils.dp2px(isLandscape ? 20 : 15, mContext),
                    DisplayUtils.dp2px(22, mContext), isLandscape);
            mNormalMenuRv.addItemDecoration(mGridMenuItemDecoration);
        }
        mNormalMenuRv.setAdapter(mFunctionAdapter);

        // 若是KVM界面展示，要把触屏/鼠标模式的View显示出来
        if (mIsKvmDesktop && mFunctionItemList != null && mFunctionItemList.size() > 0) {
            // The scan stops at the first item with key 15 whose change status is on, then adds
            // the footer or refreshes it with isTouchMode. Each non-matching item seen before that
            // removes any footer, so the footer remains only when such an item exists.
            for (FunctionItem functionItem : mFunctionItemList) {
                if (functionItem != null && functionItem.getKey() == 15 && functionItem.isChangeStatus()) {
                    if (mFunctionAdapter.getFooterView() == null) {
                        View footView = LayoutInflater.from(mContext).inflate(R.layout.function_touch_mode_popup,
                                mNormalMenuRv, false);
                        mFunctionAdapter.setFooterView(footView, isTouchMode);
                    } else {
                        mFunctionAdapter.refreshFooterView(isTouchMode);
                    }
                    break;
                } else {
                    if (mFunctionAdapter.getFooterView() != null) {
                        mFunctionAdapter.removeFooterView();
                    }
                }
            }
        }
    }

    /**
     * Only a real change calls reLayout, which swaps in an empty RecyclerView; rows reappear only
     * after the next show().
     */
    public void setCurrentOrientation(DesktopFunction.Orientation orientation) {
        if (mOrientation != orientation) {
            mOrientation = orientation;
            reLayout();
        }
    }

    /**
     * 通过key判断点击的item，进行状态的改变
     *
     * @param key      int
     * @param isChange boolean
     */
    public void notifyItemPosition(int key, boolean isChange) {
        if (mFunctionItemList != null && mFunctionItemList.size() > 0) {
            // Updates every item with the key, not just the first, and redraws each one at its
            // list index; without an adapter only the data changes.
            for (int i = 0; i < mFunctionItemList.size(); i++) {
                FunctionItem functionItem = mFunctionItemList.get(i);
                if (functionItem != null && functionItem.getKey() == key) {
                    functionItem.setChangeStatus(isChange);
                    if (mFunctionAdapter != null)
                        mFunctionAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Same data change without notifying the adapter, so it becomes visible only when the rows are
     * bound again, for example when show() rebuilds the adapter.
     */
    public void changeFunctionItemStatus(int key, boolean isChange) {
        if (mFunctionItemList != null && mFunctionItemList.size() > 0) {
            for (FunctionItem functionItem : mFunctionItemList) {
                if (functionItem != null && functionItem.getKey() == key) {
                    functionItem.setChangeStatus(isChange);
                }
            }
        }
    }

    /**
     * 刷新所有数据
     */
    public void notifyAllData(boolean changeStatus) {
        // Does nothing before the first show(), because the adapter is created there.
        if (mFunctionAdapter != null) {
            mFunctionAdapter.refreshFooterView(changeStatus);
            mFunctionAdapter.notifyDataSetChanged();
        }
    }

    public void notifyRemoteModeFooterView(boolean isBlackScreen, boolean isTouchMode) {
        if (mFunctionAdapter != null) {
            // In black-screen mode the footer is removed and isTouchMode is ignored; otherwise the
            // footer is inflated once and only refreshed afterwards.
            if (isBlackScreen) {
                if (mFunctionAdapter.getFooterView() != null) {
                    mFunctionAdapter.removeFooterView();
                }
                return;
            }

            if (mFunctionAdapter.getFooterView() == null) {
                View footView = LayoutInflater.from(mContext).inflate(R.layout.function_touch_mode_popup,
                        mNormalMenuRv, false);
                mFunctionAdapter.setFooterView(footView, isTouchMode);
            } else {
                mFunctionAdapter.refreshFooterView(isTouchMode);
            }
        }
    }

    public void setInterceptCallback(boolean interceptCallback) {
        mInterceptCallback = interceptCallback;
    }

    /**
     * 菜单隐藏时回调
     */
    @Override
    public void onDismiss() {
        //被中断调用onDismiss的触发事件
        if (!mInterceptCallback && mOnNormalMenuListener != null) {
            mOnNormalMenuListener.onDismissNormalPopup();
        }
        // Cleared after every dismissal, whether or not the callback was skipped.
        mInterceptCallback = false;
    }

    @Override
    public void onTouchItemClick(View view, FunctionItem functionItem, int position) {
        if (mOnNormalMenuListener != null) {
            mOnNormalMenuListener.onNormalMenuPopupItemClick(view, functionItem);
        }
    }

    @Override
    public void onTouchMoreItemClick(View view, int position) {
        if (mOnNormalMenuListener != null) {
            mOnNormalMenuListener.onTouchMoreItemClick(view, position);
        }
    }

    public void setOnNormalMenuListener(onNormalMenuListener onNormalMenuListener) {
        this.mOnNormalMenuListener = onNormalMenuListener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_menu_close) {
            dismiss();
        } else if (id == R.id.iv_menu_edit) {
            if (mOnNormalMenuListener != null) {
                if (DesktopFunction.Orientation.HORIZONTAL == mOrientation) {
                    // Only in landscape does an edit click suppress the listener's next
                    // onDismissNormalPopup; in portrait that dismissal is still reported.
                    mInterceptCallback = true;
                }
                mOnNormalMenuListener.onEditMenuClick();
            }
        }
        // Reports every click on the close and edit buttons to the analytics tracker.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Host callbacks; the adapter's item and more-item clicks are forwarded unchanged, and nothing
     * is forwarded while no listener is set.
     */
    public interface onNormalMenuListener {

        void onEditMenuClick();

        void onNormalMenuPopupItemClick(View view, FunctionItem functionItem);

        void onTouchMoreItemClick(View view, int position);

        void onDismissNormalPopup();
    }
}
