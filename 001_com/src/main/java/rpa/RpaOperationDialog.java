/*
 * Shows the recorded RPA flows of a remote desktop session, either as a bottom sheet in portrait
 * or as a bottom-right panel in landscape. From it the user can start and stop flows, open
 * per-item actions, record a new flow or send feedback. The constructor stores its collaborators
 * and builds the window through setupWindow, which also finds the list and empty-tip views.
 * showMenu then builds the adapter through setupAdapter and shows the dialog. Adapter callbacks
 * and button clicks keep at most one flow running, block recording when two flows exist or one is
 * running, stop flows through the JNI bridge, and pass the remaining actions to
 * RpaOperationListener.
 */
package rpa;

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

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.entity.DesktopFunction;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.fragment.BaseFragment;
import app.rpa.RpaOperationAdapter;
import app.rpa2.RpaFeedbackFragment;
import app.util.AnalyticsHelper;
import app.ads2.ScreenUtils;
import app.util.ToastUtils;
import app.util.VersionUtils;
import app.util.ViewUtils;

import rpa2.RpaExecuteBean;

import java.util.List;

/**
 * RPA 操作弹窗。
 */
public class RpaOperationDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    // 竖屏模式高度
    public static final int DIALOG_HEIGHT = 375;
    // 横屏模式宽度
    public static final int DIALOG_WIDTH = 386;

    public final Activity activity;
    public final BaseFragment fragmentHost;
    public final RemoteDesktopJni jni;
    public List<RpaExecuteBean> items;
    public DesktopFunction.Orientation orientation;
    public RecyclerView recyclerView;
    public ImageView emptyTipView;
    public RpaOperationAdapter adapter;
    /**
     * Every call site checks this listener for null, so actions are silently dropped until
     * setOnRpaOperationListListener is called.
     */
    public RpaOperationListener guideListener;
    // 选中的 item 发起操作
    public RpaExecuteBean selectedItem;

    @SuppressLint("UseCompatLoadingForDrawables")
    public RpaOperationDialog(Activity ctx, BaseFragment fragmentHost,List<RpaExecuteBean> list, RemoteDesktopJni jni,
                              DesktopFunction.Orientation orientation) {
        super(ctx, R.style.FunctionMenuDialogTheme);
        this.activity = ctx;
        this.fragmentHost = fragmentHost;
        this.items = list;
        this.jni = jni;
        this.orientation = orientation;
        // setupWindow reads orientation and activity, so these fields must be assigned before it
        // runs.
        setupWindow();
        // 点击窗口外部时关闭弹窗
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setOnDismissListener(this);
    }

    /**
     * 执行操作
     */
    public void startOperation() {
        // Precondition: selectedItem is set by onOperate just before onItemSwitched is called. If
        // this runs earlier while jni is non-null, the null item throws. The analytics event is
        // recorded even when jni is null.
        if (jni != null) {
            jni.executeRpaOperation(selectedItem.getRpaId());
        }
        // 启动流程
        AnalyticsHelper.recordEventWithParams("安卓远程桌面", "自动操作_启动流程", "启动图标");
    }

    public final void setupAdapter() {
        // Depends on recyclerView and emptyTipView found by setupWindow. A new adapter is created
        // on each call, which means on each showMenu.
        boolean isHorizontal = DesktopFunction.Orientation.HORIZONTAL == orientation;
        // 根据方向选择条目布局
        adapter = new RpaOperationAdapter(
                activity,
                isHorizontal ?
                    R.layout.item_rpa_operation_list_horizontal_view :
                    R.layout.item_rpa_operation_list_vertical_view,
                items);
        // Adapter callbacks are mapped to listener methods as follows: onSetting goes to
        // onExecute, onMore to onMenuAction, and onModifyName to onRemove.
        adapter.setOnRpaOperationListener(new RpaOperationAdapter.OnRpaOperationListener() {
            @Override
            public void onSetting(RpaExecuteBean item) {
                if (guideListener != null) {
                    guideListener.onExecute(item);
                }
            }

            @Override
            public void onMore(RpaExecuteBean item, View view) {
                if (guideListener != null) {
                    guideListener.onMenuAction(item, view);
                }
            }

            @Override
            public void onModifyName(RpaExecuteBean item) {
                if (guideListener != null) {
                    guideListener.onRemove(item);
                }
            }

            @Override
            public void onOperate(int position, RpaExecuteBean item) {
                // 是否已有其他正在执行的流程
                if (items != null && items.size() >= 2) {
                    for (int i = 0; i < items.size(); i++) {
                        RpaExecuteBean bean = items.get(i);
                        if (bean != null && bean.isStarted() && bean.getOperationId() != item.getOperationId()) {
                            // 暂不支持同时执行2个流程
                            ToastUtils.showShortToastResource(R.string.str_rpa_support_single_control_tip, activity);
                            return;
                        }
                    }
                }
                // 是否正在操作
                if (item.isStarted()) {
                    // 停止流程
                    ToastUtils.showShortToastResource(R.string.str_rpa_stop_execute_operation, activity);
                    // A running item is stopped right here, and only its own row is redrawn.
                    if (jni != null) {
                        jni.stopRpaOperation(item.getOperationId());
                    }
                    item.setStarted(false);
                    if (adapter != null) {
                        adapter.notifyItemChanged(position);
                    }
                    // 停止流程
                    AnalyticsHelper.recordEventWithParams("安卓远程桌面", "自动操作_停止流程", "停止图标");
                } else {
                    // Starting is not done here. The item is stored so that startOperation can
                    // later read its rpa id.
                    selectedItem = item;
                    // 开始流程
                    if (guideListener != null) {
                        guideListener.onItemSwitched(position, item);
                    }
                }
            }
        });
        // Removing the item animator makes notifyItemChanged redraw the row without a change
        // animation.
        recyclerView.setItemAnimator(null);
        // 使用线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshEmptyState();
    }

    public final void setupWindow() {
        boolean isHorizontal = DesktopFunction.Orientation.HORIZONTAL == orientation;
        // Portrait and landscape use different layouts, and the adapter uses matching row layouts.
        View layout = LayoutInflater.from(activity).inflate(isHorizontal ?
                R.layout.rpa_operation_horizontal_popup :
                R.layout.rpa_operation_vertical_popup, null);
        setContentView(layout);
        Window window = getWindow();
        if (window == null) {
            return;
        }

        // Fullscreen and hide-navigation flags remove the status and navigation bars.
        // IMMERSIVE_STICKY lets them reappear only briefly after a swipe.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        if (VersionUtils.supportsInsetsListener()) {
            // 消费系统窗口 insets
            ViewCompat.setOnApplyWindowInsetsListener(layout, RpaOperationDialog::consumeInsets);
        }
        window.setGravity(isHorizontal ? Gravity.BOTTOM | Gravity.RIGHT : Gravity.BOTTOM);
        window.setWindowAnimations(isHorizontal ? R.style.anim_popup_right :
                R.style.anim_popup_dir);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Sizes are given in dp and converted to pixels. Landscape is a full-height panel 386 dp
        // wide at the bottom right. Portrait is full width and 375 dp tall at the bottom.
        wl.width = isHorizontal ? ScreenUtils.dpToPx(DIALOG_WIDTH, activity) : ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = isHorizontal ? ViewGroup.LayoutParams.MATCH_PARENT : ScreenUtils.dpToPx(DIALOG_HEIGHT, activity);
        window.setAttributes(wl);
        // The argument is always true, so on non-TV devices the window is made not focusable. On
        // TV devices the flag is cleared.
        applyNavigationFlags(true);
        // These views are looked up again on every setupWindow call, so after setOrientation they
        // point into the new layout.
        recyclerView = layout.findViewById(R.id.rv_rpa);
        emptyTipView = layout.findViewById(R.id.iv_rpa_empty_tip);
        setOnDismissListener(this);
        // 返回
        layout.findViewById(R.id.iv_back).setOnClickListener(this);
        // 意见反馈
        layout.findViewById(R.id.tv_feedback).setOnClickListener(this);
        // 开始录制
        layout.findViewById(R.id.btn_record).setOnClickListener(this);
    }

    /**
     * 移除指定 rpaId 的条目并停止其流程
     */
    @SuppressLint("NotifyDataSetChanged")
    public void removeByType(int rpaId) {
        if (items != null && items.size() > 0) {
            // Iterating from the end keeps the indices of unvisited entries valid while remove
            // shifts later elements left. Every entry with the matching rpa id is stopped and
            // removed, not only the first.
            for (int i = items.size() - 1; i >= 0; i--) {
                RpaExecuteBean list = items.get(i);
                if (list != null) {
                    if (rpaId == list.getRpaId()) {
                        // 停止流程
                        if (jni != null) {
                            jni.stopRpaOperation(list.getOperationId());
                        }
                        items.remove(list);
                    }
                }
            }
        }
        if (null != adapter) {
            // The whole list is refreshed because any number of rows may have been removed.
            adapter.notifyDataSetChanged();
        }
        refreshEmptyState();
    }

    public void setOrientation(DesktopFunction.Orientation orientation) {
        // The window is rebuilt only when the orientation actually changes. setupAdapter is not
        // called here.
        if (this.orientation != orientation) {
            this.orientation = orientation;
            setupWindow();
        }
    }

    public void applyNavigationFlags(boolean horizontal) {
        Window window = getWindow();
        if (window != null) {
            // TV devices keep focus, presumably for remote-control navigation; other devices get a
            // non-focusable window when horizontal is true.
            if (horizontal && !ViewUtils.isTvDevice(getContext())) {
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }

    /**
     * 初始化列表并显示弹窗
     */
    public void showMenu() {
        // setupAdapter must run first, because it attaches the list and sets the empty state
        // before the dialog becomes visible.
        setupAdapter();
        show();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            dismiss();
        } else if (id == R.id.tv_feedback) {
            // 意见反馈
            if (fragmentHost != null) {
                // The dialog is dismissed before the feedback page opens in the host fragment.
                // Without a host, this click does nothing.
                dismiss();
                fragmentHost.startFragment(RpaFeedbackFragment.class, null);
                AnalyticsHelper.recordEventWithParams("安卓远程桌面", "自动操作_意见反馈", "意见反馈");
            }
        } else if (id == R.id.btn_record) {
            // 已达录制数量上限
            if (items != null && items.size() == 2) {
                ToastUtils.showShortToastResource(R.string.str_rpa_record_num_limit_tip, activity);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // 是否有正在执行中的item
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    RpaExecuteBean rpaExecuteBeans = items.get(i);
                    // Recording is also refused while any flow is running.
                    if (rpaExecuteBeans != null && rpaExecuteBeans.isStarted()) {
                        ToastUtils.showShortToastResource(R.string.str_rpa_stop_operation_tip, activity);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }
            }
            if (guideListener != null) {
                // 开始录制
                guideListener.onRecord();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dismissal reaches this method, including back, outside touch and the feedback
        // path.
        if (guideListener != null) {
            guideListener.onDismissed();
        }
    }

    /**
     * 刷新空状态提示
     */
    public final void refreshEmptyState() {
        // Called from setupAdapter and removeByType. Both views must already have been found by
        // setupWindow.
        if (items != null && items.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyTipView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * static immersive inset consumption.
     */
    public static WindowInsetsCompat consumeInsets(View view, WindowInsetsCompat insets) {
        // Marks the system window insets as consumed, so the layout's children receive no padding
        // for the hidden bars.
        return insets.consumeSystemWindowInsets();
    }

    public void setItems(List<RpaExecuteBean> items) {
        // Only the reference is replaced. The click checks and refreshEmptyState read the new list
        // at once, and the next setupAdapter passes it to a new adapter.
        this.items = items;
    }

    public void setOnRpaOperationListListener(RpaOperationListener listener) {
        this.guideListener = listener;
    }

    public interface RpaOperationListener {
        void onExecute(RpaExecuteBean item);

        void onMenuAction(RpaExecuteBean item, View view);

        void onRemove(RpaExecuteBean item);

        /**
         * Receives the item the user chose to start. The same item is also stored in selectedItem.
         */
        void onItemSwitched(int position, RpaExecuteBean oldItem);

        void onDismissed();

        void onRecord();
    }

}
