package com.brivatia.sunlogin.rpa.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.entity.DesktopFunction;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.rpa.RpaFeedBackUI;
import com.brivatia.sunlogin.rpa.adapter.RpaOperationListAdapter;
import com.brivatia.sunlogin.rpa.bean.RpaExecuteBean;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 自动操作（RPA）列表弹窗 of the remote Android screen: the recorded operations of the connected
 * device, to start or stop one, rename it, set its parameters, record a new one or give feedback.
 * A bottom sheet in portrait and a right-hand panel in landscape. Only one operation runs at a
 * time and at most two can be recorded.
 */
public class RpaOperationListDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    /** Bottom-sheet height in portrait and panel width in landscape, in dp. */
    private static final int DIALOG_HEIGHT = 375;
    private static final int DIALOG_WIDTH = 386;
    private static final int MAX_RECORD_COUNT = 2;

    public interface OnRpaOperationListListener extends RpaOperationListAdapter.OnRpaOperationListener {
        /** 开始录制 was pressed (no operation running and fewer than two recorded). */
        void onListStartRpaRecord();

        /** The list was closed. */
        void dismissRpaOperationListDialog();
    }

    private final Activity mActivity;
    private final FragmentUI mFragmentUI;
    private final RemoteDesktopJni mDesktopJni;
    private List<RpaExecuteBean> mItems;
    private DesktopFunction.Orientation mOrientation;
    private RecyclerView mRecyclerView;
    private ImageView mEmptyTipView;
    private RpaOperationListAdapter mAdapter;
    private OnRpaOperationListListener mListener;
    /** The operation chosen to start; executeRpaOperation starts it. */
    private RpaExecuteBean mSelectedItem;

    public RpaOperationListDialog(Activity activity, FragmentUI fragmentUI, List<RpaExecuteBean> list,
                                  RemoteDesktopJni desktopJni, DesktopFunction.Orientation orientation) {
        super(activity, R.style.FunctionMenuDialogTheme);
        mActivity = activity;
        mFragmentUI = fragmentUI;
        mItems = list;
        mDesktopJni = desktopJni;
        mOrientation = orientation;
        setupWindow();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setOnDismissListener(this);
    }

    public void setOnRpaOperationListListener(OnRpaOperationListListener listener) {
        mListener = listener;
    }

    /** Starts the operation chosen in the list. */
    public void executeRpaOperation() {
        if (mDesktopJni != null && mSelectedItem != null) {
            mDesktopJni.executeRpaOperation(mSelectedItem.getRpaId());
        }
        StatisticUtil.sendSensorEvent("安卓远程桌面", "自动操作_启动流程", "启动图标");
    }

    /** Stops and removes the operations with this rpa id. */
    @SuppressLint("NotifyDataSetChanged")
    public void removeRpaOperation(int rpaId) {
        if (mItems != null) {
            for (int i = mItems.size() - 1; i >= 0; i--) {
                RpaExecuteBean bean = mItems.get(i);
                if (bean != null && bean.getRpaId() == rpaId) {
                    if (mDesktopJni != null) {
                        mDesktopJni.stopRpaOperation(bean.getOperationId());
                    }
                    mItems.remove(i);
                }
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        refreshEmptyState();
    }

    /** Shows this list of operations. */
    public void updateRpaExecuteBeanList(List<RpaExecuteBean> list) {
        mItems = list;
        setupAdapter();
    }

    /** Lays the dialog out again when the screen orientation changed. */
    public void setCurrentOrientation(DesktopFunction.Orientation orientation) {
        if (mOrientation != orientation) {
            mOrientation = orientation;
            setupWindow();
            setupAdapter();
        }
    }

    public void showDialog() {
        setupAdapter();
        show();
    }

    private void setupWindow() {
        boolean isHorizontal = DesktopFunction.Orientation.HORIZONTAL == mOrientation;
        View layout = LayoutInflater.from(mActivity).inflate(isHorizontal
                ? R.layout.rpa_operation_horizontal_popup : R.layout.rpa_operation_vertical_popup, null);
        setContentView(layout);
        mRecyclerView = layout.findViewById(R.id.rv_rpa);
        mEmptyTipView = layout.findViewById(R.id.iv_rpa_empty_tip);
        layout.findViewById(R.id.iv_back).setOnClickListener(this);
        layout.findViewById(R.id.tv_feedback).setOnClickListener(this);
        layout.findViewById(R.id.btn_record).setOnClickListener(this);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Over the full-screen remote desktop the bars stay hidden.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        window.setGravity(isHorizontal ? Gravity.BOTTOM | Gravity.RIGHT : Gravity.BOTTOM);
        window.setWindowAnimations(isHorizontal ? R.style.anim_popup_right : R.style.anim_popup_dir);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = isHorizontal ? UIUtils.dp2px(DIALOG_WIDTH, mActivity) : ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = isHorizontal ? ViewGroup.LayoutParams.MATCH_PARENT : UIUtils.dp2px(DIALOG_HEIGHT, mActivity);
        window.setAttributes(params);
        // Not focusable, so the remote desktop keeps the key input (TV devices keep focus for
        // their remote control).
        if (!UIUtils.isRunningTvDevices(mActivity)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    private void setupAdapter() {
        boolean isHorizontal = DesktopFunction.Orientation.HORIZONTAL == mOrientation;
        mAdapter = new RpaOperationListAdapter(mActivity, isHorizontal
                ? R.layout.item_rpa_operation_list_horizontal_view : R.layout.item_rpa_operation_list_vertical_view,
                mItems);
        mAdapter.setOnRpaOperationListener(new RpaOperationListAdapter.OnRpaOperationListener() {
            @Override
            public void onExecuteRpaOperation(int position, RpaExecuteBean bean) {
                onOperate(position, bean);
            }

            @Override
            public void onModifyRpaOperationName(RpaExecuteBean bean) {
                if (mListener != null) mListener.onModifyRpaOperationName(bean);
            }

            @Override
            public void onSettingRpaOperation(RpaExecuteBean bean) {
                if (mListener != null) mListener.onSettingRpaOperation(bean);
            }

            @Override
            public void onMoreRpaOperation(RpaExecuteBean bean, View view) {
                if (mListener != null) mListener.onMoreRpaOperation(bean, view);
            }
        });
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mAdapter);
        refreshEmptyState();
    }

    /** A running operation is stopped; another one is chosen and handed to the listener to start. */
    private void onOperate(int position, RpaExecuteBean item) {
        if (item == null) {
            return;
        }
        if (mItems != null) {
            for (RpaExecuteBean bean : mItems) {
                if (bean != null && bean.isStart() && bean.getOperationId() != item.getOperationId()) {
                    // 暂不支持同时执行2个流程
                    ToastUtils.showSingleToast(R.string.str_rpa_support_single_control_tip, mActivity);
                    return;
                }
            }
        }
        if (item.isStart()) {
            ToastUtils.showSingleToast(R.string.str_rpa_stop_execute_operation, mActivity);
            if (mDesktopJni != null) {
                mDesktopJni.stopRpaOperation(item.getOperationId());
            }
            item.setStart(false);
            if (mAdapter != null) {
                mAdapter.notifyItemChanged(position);
            }
            StatisticUtil.sendSensorEvent("安卓远程桌面", "自动操作_停止流程", "停止图标");
        } else {
            mSelectedItem = item;
            if (mListener != null) {
                mListener.onExecuteRpaOperation(position, item);
            }
        }
    }

    private void refreshEmptyState() {
        boolean hasItems = mItems != null && mItems.size() > 0;
        mRecyclerView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        mEmptyTipView.setVisibility(hasItems ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            dismiss();
        } else if (id == R.id.tv_feedback) {
            // 意见反馈
            dismiss();
            if (mFragmentUI != null) {
                mFragmentUI.startFragment(RpaFeedBackUI.class, null);
            }
            StatisticUtil.sendSensorEvent("安卓远程桌面", "自动操作_意见反馈", "意见反馈");
        } else if (id == R.id.btn_record) {
            if (mItems != null && mItems.size() >= MAX_RECORD_COUNT) {
                // 已达录制数量上限
                ToastUtils.showSingleToast(R.string.str_rpa_record_num_limit_tip, mActivity);
            } else if (isAnyStarted()) {
                ToastUtils.showSingleToast(R.string.str_rpa_stop_operation_tip, mActivity);
            } else if (mListener != null) {
                mListener.onListStartRpaRecord();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private boolean isAnyStarted() {
        if (mItems != null) {
            for (RpaExecuteBean bean : mItems) {
                if (bean != null && bean.isStart()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mListener != null) {
            mListener.dismissRpaOperationListDialog();
        }
    }
}
