/*
 * Shows a 62 dp strip of function items, as a column at the right edge in landscape or a row at
 * the bottom in portrait, and opens a FunctionDragView editor plus a drag guide when the more
 * button is tapped. When more-operation is enabled, the strip's items come from sourceData
 * filtered by mDatas, and sourceData is taken back from the drag view when its size is unchanged.
 * Item clicks from the strip adapter and from the drag view both go to one
 * onOperationClickListener, and isDragItemClick records which one fired so that
 * notifyItemPosition() toggles state in the right place. isMoreOperation suppresses the dismiss
 * callback while the strip closes to hand over to the drag view.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.FunctionNormalAdapter;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.bean.desktop.FunctionDragBean;
import com.brivatia.sunlogin.entity.DesktopFunction;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class FunctionNormalPopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener, FunctionNormalAdapter.OnItemClickListener, FunctionDragView.OnItemClickListener, FunctionDragView.OnDragViewDismissListener {

    private Context mContext;
    private RecyclerView recyclerView;
    private FunctionNormalAdapter adapter;
    private List<FunctionItem> mDatas;
    private onOperationClickListener mListener;
    private String screenName;
    private String mRemoteFunctionKey;
    private FunctionDragView functionDragPopup;
    private List<FunctionItem> normalData;
    private ArrayList<FunctionItem> sourceData;
    private boolean isShowMoreOperation;
    /**
     * Set just before dismissing for the more button, so onDismiss skips onDismissOperationPopup;
     * onDismiss then clears it, so the drag view's own later dismissal is reported through
     * onDragViewDismiss.
     */
    private boolean isMoreOperation;
    private MenuDragGuidePopup menuDragGuidePopup;
    // 记录adapter中点击的FunctionItem和位置
    private FunctionItem functionItem;
    /**
     * Index into normalData of the last strip click, which changeStatus() toggles.
     */
    private int normalItemPosition;
    /**
     * True when the last click came from the drag view; this decides where the no-argument
     * notifyItemPosition applies the toggle.
     */
    private boolean isDragItemClick;
    private DesktopFunction.Orientation mOrientation;
    private RemoteDesktopJni desktopJni;
    /**
     * Anchor view from the last show(); the drag view is built with it cast to ViewGroup, and the
     * guide popup is shown over it.
     */
    private View tokenView;

    public FunctionNormalPopup(Context context, List<FunctionItem> datas, ArrayList<FunctionItem> sourceData, String remoteFunctionKey,
                               boolean isShowMoreOperation, String screenName, RemoteDesktopJni desktopJni) {
        // Defaults to landscape.
        this(context, datas, sourceData, remoteFunctionKey, isShowMoreOperation, DesktopFunction.Orientation.HORIZONTAL, screenName,  desktopJni);
    }

    public FunctionNormalPopup(Context context, List<FunctionItem> datas, ArrayList<FunctionItem> sourceData, String remoteFunctionKey,
                               boolean isShowMoreOperation, DesktopFunction.Orientation orientation,
                               String screenName, RemoteDesktopJni desktopJni) {
        this.mContext = context;
        this.mDatas = datas;
        this.screenName = screenName;
        this.mRemoteFunctionKey = remoteFunctionKey;
        this.sourceData = sourceData;
        this.isShowMoreOperation = isShowMoreOperation;
        mOrientation = orientation;
        this.desktopJni = desktopJni;
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        setClippingEnabled(false);
        initView();
    }

    public void setCurrentOrientation(DesktopFunction.Orientation orientation) {
        if (mOrientation != orientation) {
            mOrientation = orientation;
            reLayout();
        }
    }

    private void initView() {
        reLayout();
        setOnDismissListener(this);
    }

    /**
     * 方向切换的界面重新刷新
     */
    private void reLayout() {
        boolean isLandscape = DesktopFunction.Orientation.HORIZONTAL == mOrientation;
        // Landscape gives a full-height column 62 dp wide, and portrait gives a full-width row 62
        // dp tall; the list direction below follows the same choice.
        setHeight(isLandscape ?  ViewGroup.LayoutParams.MATCH_PARENT : DisplayUtils.dp2px(62, mContext));
        setWidth(isLandscape ? DisplayUtils.dp2px(62, mContext) : ViewGroup.LayoutParams.MATCH_PARENT);
        View rootView = LayoutInflater.from(mContext).inflate(isLandscape ? R.layout.item_normal_popup: R.layout.item_normal_portrait_popup, null);
        setContentView(rootView);
        View more = rootView.findViewById(R.id.more_operation);
        // The more button appears only when more-operation is enabled, and the dismiss handover
        // logic depends on clicks from it.
        more.setVisibility(isShowMoreOperation ? View.VISIBLE : View.GONE);
        more.setOnClickListener(this);
        rootView.findViewById(R.id.close).setOnClickListener(this);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(isLandscape ? new LinearLayoutManager(mContext) : new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * 显示菜单，横屏时在屏幕右侧显示，竖屏时在底部显示
     *
     * @param view
     */
    public void show(View view) {
        tokenView = view;
        if (functionDragPopup != null) {
            ArrayList<FunctionItem> sourceData = functionDragPopup.getSourceData();
            // The drag view's list replaces the current one only when both have the same size; a
            // list of a different length is ignored.
            if (sourceData != null && sourceData.size() == this.sourceData.size()) {
                this.sourceData = sourceData;
            }
        }
        initData();
        boolean isLandscape = DesktopFunction.Orientation.HORIZONTAL == mOrientation;
        setAnimationStyle(isLandscape ? R.style.anim_popup_right : R.style.anim_popup_dir);
        showAtLocation(view, isLandscape ? Gravity.BOTTOM | Gravity.RIGHT : Gravity.BOTTOM, 0, 0);
    }

    /**
     * Order matters: normalData must be rebuilt before the black-screen status is written into it
     * and before the adapter wraps it; a new adapter is created on every show().
     */
    private void initData() {
        initNormalSelectorData();
        applyBlackScreenStatus();
        boolean isLandscape = DesktopFunction.Orientation.HORIZONTAL == mOrientation;
        adapter = new FunctionNormalAdapter(mContext, isLandscape ? R.layout.function_item_view : R.layout.function_portrait_item_view, normalData);
        adapter.setOnClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    public void applyBlackScreenStatus() {//初始化黑屏状态

        // Only when resetBlackScreenStatus() returns true does the item with key 25, if present,
        // get its status from currentBlackScreen(); the value returned by setChangeStatus is
        // stored back at the same index.
        if (normalData != null && desktopJni != null &&
                desktopJni.resetBlackScreenStatus()) {
            int blackScreenItemPosition = getItemPosition(25);
            if (blackScreenItemPosition >= 0) {
                boolean isBlackScreen = desktopJni.currentBlackScreen();
                normalData.set(blackScreenItemPosition, normalData.get(blackScreenItemPosition).setChangeStatus(isBlackScreen));
            }
        }
    }

    /**
     * Uses the same rule as show() and runs before the drag view opens, so the editor starts from
     * its own latest order.
     */
    private void initSourceData() {
        if (functionDragPopup != null) {
            ArrayList<FunctionItem> sourceData = functionDragPopup.getSourceData();
            if (sourceData != null && sourceData.size() == this.sourceData.size()) {
                this.sourceData = sourceData;
            }
        }
    }

    private void initNormalSelectorData() {
        // With more-operation on, the result keeps sourceData's order and keeps only items that
        // mDatas contains, e.g. sourceData [A, B, C] and mDatas [C, A] give [A, C]. Otherwise the
        // strip uses mDatas itself, so later set calls write into the list passed to the
        // constructor.
        if (isShowMoreOperation) {
            normalData = new ArrayList<>();
            for (FunctionItem data : sourceData) {
                if (mDatas.contains(data)) {
                    normalData.add(data);
                }
            }
        } else {
            normalData = mDatas;
        }
    }

    public boolean isFunctionDragPopupShow() {
        return functionDragPopup != null && functionDragPopup.isShowing();
    }

    public void hideFunctionDragPopup() {
        if (isFunctionDragPopupShow()) {
            functionDragPopup.dismiss();
        }
    }

    public void hideMenuDragPopup() {
        if (isMenuDragShow()) {
            menuDragGuidePopup.dismiss();
        }
    }

    public boolean isMenuDragShow() {
        return menuDragGuidePopup != null && menuDragGuidePopup.isShowing();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            dismiss();
        } else if (id == R.id.more_operation) {
            // Set before dismiss() so that this hand-over does not report a menu close to the
            // listener.
            isMoreOperation = true;
            dismiss();
            // The event name depends on whether the function key marks the camera menu or the
            // desktop menu.
            StatisticUtil.sendSensorEvent(screenName, "camera_function_data".equals(mRemoteFunctionKey) ? "\u8fdc\u7a0b\u6444\u50cf\u5934_\u66f4\u591a" : "\u8fdc\u7a0b\u684c\u9762_\u66f4\u591a");
            // The drag view is created once and reused; its orientation, data and listeners are
            // set again on every open.
            if (functionDragPopup == null) {
                functionDragPopup = new FunctionDragView(mContext, mRemoteFunctionKey, (ViewGroup) tokenView, mOrientation, desktopJni);
            }
            initSourceData();
            initNormalSelectorData();
            functionDragPopup.setOrientation(mOrientation);
            functionDragPopup.setData(sourceData, normalData);
            functionDragPopup.setOnDismissListener(this);
            functionDragPopup.setOnItemClickListener(this);
            functionDragPopup.show();

            if(menuDragGuidePopup == null){
                menuDragGuidePopup = new MenuDragGuidePopup(mContext);
            }
            // The drag guide is created once and shown over the anchor every time the editor
            // opens.
            menuDragGuidePopup.show(tokenView);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnOperationClickListener(onOperationClickListener listener) {
        mListener = listener;
    }

    /**
     * 功能菜单消失事件处理
     */

    @Override
    public void onDismiss() {
        if (mListener != null && !isMoreOperation) {
            mListener.onDismissOperationPopup();
        }
        isMoreOperation = false;
        // Logged on every dismissal, including the hand-over to the drag view.
        StatisticUtil.onEvent(mContext, "camera_function_data".equals(mRemoteFunctionKey) ? "_remote_camera_close_menu" : "_remote_desktop_close_menu");
    }

    public interface onOperationClickListener {
        void onItemClick(FunctionItem functionItem);

        void onDismissOperationPopup();
    }

    @Override
    public void onDragViewDismiss() {
        if (mListener != null && !isMoreOperation) {
            mListener.onDismissOperationPopup();
        }
    }

    @Override
    public void onItemClickListener(View view, FunctionItem functionItem, int position) {
        // Records the clicked item and its position so that the later no-argument
        // notifyItemPosition can flip it.
        isDragItemClick = false;
        this.functionItem = functionItem;
        this.normalItemPosition = position;
        if (mListener != null) {
            mListener.onItemClick(functionItem);
        }
    }

    /**
     * Called after the host has handled a click: toggles the item in the drag view if the click
     * came from there, otherwise flips the remembered strip item.
     */
    public void notifyItemPosition() {
        if (isDragItemClick) {
            if (functionDragPopup != null) {
                functionDragPopup.notifyItemPosition();
            }
        } else {
            changeStatus();
        }
    }

    public void notifyItemPosition(int key, boolean isChange) {
        // While the drag view is showing, the keyed update goes only to it; otherwise only the
        // strip is updated.
        if (isFunctionDragPopupShow()) {
            functionDragPopup.notifyItemPosition(key, isChange);
        } else {
            changeStatus(key, isChange);
        }
    }

    private void changeStatus() {
        if (adapter != null && functionItem != null && normalItemPosition >= 0) {
            // Inverts the remembered item's status, writes the returned item back at
            // normalItemPosition and redraws that row; nothing happens before a strip click or
            // before an adapter exists.
            normalData.set(normalItemPosition, functionItem.setChangeStatus(!functionItem.isChangeStatus()));
            adapter.notifyItemChanged(normalItemPosition);
        }
    }


    private void changeStatus(int key, boolean isChange) {
        // Looks up the first index with the key; -1 means the key is missing or normalData is not
        // built yet, and then nothing changes.
        if (adapter != null && getItemPosition(key) >= 0) {
            int position = getItemPosition(key);
            FunctionItem functionItem = adapter.getItem(position);
            if (functionItem != null) {
                normalData.set(position, functionItem.setChangeStatus(isChange));
                adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Linear search that returns the first matching index, or -1 when normalData is null or has no
     * item with the key.
     */
    private int getItemPosition(int key) {
        if (normalData != null) {
            int i = 0;
            for (i = 0; i < normalData.size(); i++) {
                if (normalData.get(i).getKey() == key) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onItemClickListener(View view, FunctionDragBean functionDragBean, int position) {
        // Marks the click as coming from the drag view and forwards the wrapped FunctionItem to
        // the listener.
        isDragItemClick = true;
        if (mListener != null) {
            mListener.onItemClick(functionDragBean.getFunctionItem());
        }
    }
}
