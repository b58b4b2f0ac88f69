/*
 * Shows a bottom or right-side menu of remote desktop functions. The constructor picks a layout
 * and window size from the orientation and the control flag. showDialog must be used instead of
 * show(), because it builds the adapter. In control mode that is a category adapter over all
 * menus; in watch mode it is a five-column grid over the first menu's items. The status methods
 * change FunctionItem objects inside the caller's list, which is shared by reference, and then
 * refresh the adapter. Clicks and the dismiss are passed on to one onCategoryMenuListener.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.FunctionCategoryMenuAdapter;
import com.brivatia.sunlogin.adapter.FunctionNormalMenuAdapter;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.bean.FunctionMenu;
import com.brivatia.sunlogin.entity.DesktopFunction;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.recylerview.decoration.GridMenuItemDecoration;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 远程桌面 - 更多功能对话框
 **/
public class FunctionPcMenuDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, FunctionCategoryMenuAdapter.OnCategoryItemClickListener, FunctionNormalMenuAdapter.OnNormalMenuItemClickListener {

    /**
     * Widths and heights below are in dp and are converted to pixels with DisplayUtils.dp2px when
     * the window is sized.
     */
    public static final int HORIZONTAL_CONTROL_REMOTE_MENU_OVERALL_WIDTH = 386;
    public static final int VERTICAL_CONTROL_REMOTE_MENU_OVERALL_HEIGHT = 434;
    public static final int VERTICAL_CONTROL_REMOTE_MENU_HIDE_FUNCTION_HEIGHT = 320;
    /**
     * Watch-mode heights: the single height is used for at most five items (one grid row of five),
     * the multi height otherwise.
     */
    private static final int VERTICAL_WATCH_REMOTE_MENU_SINGLE_HEIGHT = 145;
    private static final int VERTICAL_WATCH_REMOTE_MENU_MULTI_HEIGHT = 215;
    private RecyclerView mMenuRv;
    /**
     * This is the caller's list, not a copy; the status methods change its items in place.
     */
    private final List<FunctionMenu> mFunctionMenuList;
    private FunctionCategoryMenuAdapter mCategoryMenuAdapter;
    private FunctionNormalMenuAdapter mNormalMenuAdapter;
    private final boolean mIsControl;
    private final Context mContext;
    private DesktopFunction.Orientation mOrientation;
    /**
     * When true, the next onDismiss skips onDismissCategoryDialog; onDismiss then clears the flag.
     */
    private boolean mInterceptCallback;
    private onCategoryMenuListener mOnCategoryMenuListener;
    private final RemoteDesktopJni mDesktopJni;
    private GridMenuItemDecoration mGridMenuItemDecoration;
    //隐藏了部分功能 - 属于会控远控的方式
    private final boolean mIsHideFunction;
    public FunctionPcMenuDialog(Context context, boolean isControl, boolean isHideFunction, List<FunctionMenu> menuList, DesktopFunction.Orientation orientation, RemoteDesktopJni desktopJni) {
        super(context, R.style.FunctionMenuDialogTheme);
        this.mContext = context;
        this.mIsControl = isControl;
        this.mIsHideFunction = isHideFunction;
        this.mFunctionMenuList = menuList;
        this.mOrientation = orientation;
        this.mDesktopJni = desktopJni;
        initView();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setOnDismissListener(this);
    }

    private void initView() {
        // setContentView is called here in the constructor, so getWindow() and the views are ready
        // before showDialog.
        reLayout();
    }

    /**
     * Also called again when the orientation changes. It inflates a new view, so mMenuRv is
     * replaced and has no adapter until showDialog runs initData again.
     */
    private void reLayout() {
        boolean horizontal = DesktopFunction.Orientation.HORIZONTAL == mOrientation;
        View mView = LayoutInflater.from(mContext).inflate(horizontal ? R.layout.function_horizontal_menu_popup : R.layout.function_vertical_menu_popup, null);
        setContentView(mView);
        Window window = getWindow();
        if (null == window) return;
        // The fullscreen flag and the immersive system UI flags hide the status and navigation
        // bars while the menu is up.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(flag);
        if (BuildConfig.hasLollipop()) {
            // Consuming the system window insets stops the content from being padded for the
            // hidden system bars.
            ViewCompat.setOnApplyWindowInsetsListener(mView, (v, insets) -> {
                return insets.consumeSystemWindowInsets();
            });
        }
        window.setGravity(horizontal ? Gravity.BOTTOM | Gravity.RIGHT : Gravity.BOTTOM);
        window.setWindowAnimations(horizontal ? R.style.anim_popup_right : R.style.anim_popup_dir);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Horizontal: a fixed 386 dp width at full height, anchored bottom-right. Vertical: full
        // width, and the height depends on the mode. Control mode uses 320 dp when functions are
        // hidden and 434 dp otherwise; watch mode uses setDesktopWatchHeight.
        layoutParams.width = horizontal ? DisplayUtils.dp2px(HORIZONTAL_CONTROL_REMOTE_MENU_OVERALL_WIDTH, mContext) : ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = horizontal ? ViewGroup.LayoutParams.MATCH_PARENT :
                mIsControl ? mIsHideFunction ? DisplayUtils.dp2px(VERTICAL_CONTROL_REMOTE_MENU_HIDE_FUNCTION_HEIGHT, mContext) : DisplayUtils.dp2px(VERTICAL_CONTROL_REMOTE_MENU_OVERALL_HEIGHT, mContext) : setDesktopWatchHeight();
        window.setAttributes(layoutParams);
        setRequestFullScreen(true);
        mMenuRv = mView.findViewById(R.id.rv_menu);
        // A linear manager is the default; watch mode replaces it with a five-column grid in
        // initData.
        mMenuRv.setLayoutManager(new LinearLayoutManager(mContext));
        // In watch mode the stored grid decoration is detached here, and initData adds one only
        // when the list has no decorations.
        if (!mIsControl && mGridMenuItemDecoration != null) {
            mMenuRv.removeItemDecoration(mGridMenuItemDecoration);
        }
        mView.findViewById(R.id.iv_menu_close).setOnClickListener(this);
        mView.findViewById(R.id.iv_menu_edit).setOnClickListener(this);
    }

    /**
     * 设置观看端的用户的底部弹框的高度，高度会根据功能菜单的内容的多少 而变化
     */
    private int setDesktopWatchHeight() {
        // For example, a first menu with 5 items gives 145 dp and one with 6 gives 215 dp. A first
        // menu with a null item list also gives 145 dp, while an empty or null menu list, or a
        // null first menu, falls back to 215 dp.
        if (mFunctionMenuList != null && mFunctionMenuList.size() > 0) {
            FunctionMenu menu = mFunctionMenuList.get(0);
            if (menu != null) {
                List<FunctionItem> functionItemList = menu.getFunctionItems();
                int defaultHeight;
                if (functionItemList == null || functionItemList.size() <= 5) {
                    defaultHeight = VERTICAL_WATCH_REMOTE_MENU_SINGLE_HEIGHT;
                } else {
                    defaultHeight = VERTICAL_WATCH_REMOTE_MENU_MULTI_HEIGHT;
                }
                return DisplayUtils.dp2px(defaultHeight, mContext);
            }
        }
        return DisplayUtils.dp2px(VERTICAL_WATCH_REMOTE_MENU_MULTI_HEIGHT, mContext);
    }


    /**
     * 设置是否全屏
     *
     * @param fullScreen true为全屏，false不为全屏
     */
    protected void setRequestFullScreen(boolean fullScreen) {
        Window window = getWindow();
        if (window != null) {
            boolean isTvDevices = UIUtils.isRunningTvDevices(getContext());
            // On TV devices the not-focusable flag is always cleared, so the dialog can take
            // focus; elsewhere, full screen makes the window not focusable.
            if (fullScreen && !isTvDevices)
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            else
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public void showDialog() {
        // Adapters are rebuilt on each call, so showing the menu again reflects the current item
        // states.
        initData(DesktopFunction.Orientation.HORIZONTAL == mOrientation);
        this.show();
    }

    private void initData(boolean horizontal) {
        if (mIsControl) {
            // Runs before the adapter is created, so the adapter is built from the updated item
            // status.
            applyBlackScreenStatus();
            mCategoryMenuAdapter = new FunctionCategoryMenuAdapter(mContext, mFunctionMenuList, DesktopFunction.Orientation.HORIZONTAL == mOrientation);
            mCategoryMenuAdapter.setOnCategoryMenuClickListener(this);
            mMenuRv.setAdapter(mCategoryMenuAdapter);
        } else {
            if (mFunctionMenuList != null && mFunctionMenuList.size() > 0) {
                FunctionMenu menu = mFunctionMenuList.get(0);
                if (menu != null) {
                    List<FunctionItem> functionItemList = menu.getFunctionItems();
                    if (functionItemList != null && functionItemList.size() > 0) {
                        mNormalMenuAdapter = new FunctionNormalMenuAdapter(mContext, R.layout.function_menu_item_view, functionItemList);
                        mNormalMenuAdapter.setOnNormalMenuClickListener(this);
                        // Watch mode lays out only the first menu's items, five per row.
                        mMenuRv.setLayoutManager(new GridLayoutManager(mContext, 5));
                        // Checking the count means repeated showDialog calls do not stack
                        // decorations on the same list. The dp values depend on orientation:
                        // 318/20/20/22 when horizontal and 0/0/15/22 when vertical.
                        if (mMenuRv.getItemDecorationCount() == 0) {
                            mGridMenuItemDecoration = new GridMenuItemDecoration(mContext, horizontal ? DisplayUtils.dp2px(318, mContext) : 0,
                                    DisplayUtils.dp2px(horizontal ? 20 : 0, mContext),
                                    DisplayUtils.dp2px(horizontal ? 20 : 15, mContext),
                                    DisplayUtils.dp2px(22, mContext),
                                    horizontal);
                            mMenuRv.addItemDecoration(mGridMenuItemDecoration);
                        }
                        mMenuRv.setAdapter(mNormalMenuAdapter);
                    }
                }
            }
        }
    }

    /**
     * 设置黑屏的默认值
     */
    public void applyBlackScreenStatus() {
        if (mFunctionMenuList != null && mFunctionMenuList.size() > 0) {
            // Status is copied only when resetBlackScreenStatus returns true. The copy goes only
            // to items with key 25 in menus of type 1, which take the value of currentBlackScreen.
            if (mDesktopJni != null && mDesktopJni.resetBlackScreenStatus()) {
                for (FunctionMenu menu : mFunctionMenuList) {
                    if (menu != null && menu.getMenuType() == 1) {
                        List<FunctionItem> functionItemList = menu.getFunctionItems();
                        if (functionItemList != null && functionItemList.size() > 0) {
                            for (FunctionItem item : functionItemList) {
                                if (item != null && item.getKey() == 25) {
                                    item.setChangeStatus(mDesktopJni.currentBlackScreen());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void setCurrentOrientation(DesktopFunction.Orientation orientation) {
        if (this.mOrientation != orientation) {
            this.mOrientation = orientation;
            reLayout();
        }
    }

    /**
     * 刷新功能菜单的显示，分为会控的和观看端的
     *
     * @param menuType      功能菜单的编号
     * @param key           功能图标的编号
     * @param changeStatus: 修改的标志 true: 为打开 false:为关闭
     */
    public void notifyItemPosition(int menuType, int key, boolean changeStatus) {
        notifyItemPosition(false, menuType, key, changeStatus);
    }

    /**
     * isSpecific only matters in control mode, where it picks a single-item refresh over a refresh
     * of the whole menu type. Each match triggers its own refresh. Watch mode searches only the
     * first menu and refreshes by position.
     */
    public void notifyItemPosition(boolean isSpecific, int menuType, int key, boolean changeStatus) {
        if (mFunctionMenuList != null && mFunctionMenuList.size() > 0) {
            if (mIsControl) {
                for (FunctionMenu menu : mFunctionMenuList) {
                    if (menu != null && menuType == menu.getMenuType()) {
                        List<FunctionItem> functionItemList = menu.getFunctionItems();
                        if (functionItemList != null && functionItemList.size() > 0) {
                            for (FunctionItem item : functionItemList) {
                                if (item != null && item.getKey() == key) {
                                    item.setChangeStatus(changeStatus);
                                    notifyControlFunctionItem(isSpecific, menuType, key);
                                }
                            }
                        }
                    }
                }
            } else {
                // Watch mode ignores menuType and always looks in the first menu, matching what
                // initData shows.
                FunctionMenu menu = mFunctionMenuList.get(0);
                if (menu != null) {
                    List<FunctionItem> functionItemList = menu.getFunctionItems();
                    if (functionItemList != null && functionItemList.size() > 0) {
                        for (int i = 0; i < functionItemList.size(); i++) {
                            FunctionItem item = functionItemList.get(i);
                            if (item != null && item.getKey() == key) {
                                item.setChangeStatus(changeStatus);
                                notifyWatchFunctionItem(i);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 刷新会控端功能菜单的显示
     */
    public void notifyControlFunctionItem(boolean isSpecific, int menuType, int key) {
        if (mCategoryMenuAdapter != null) {
            if (isSpecific)
                mCategoryMenuAdapter.refreshSpecificFunctionItem(menuType, key);
            else
                mCategoryMenuAdapter.refreshNormalData(menuType);
        }
    }

    /**
     * 刷新会控端功能菜单的显示
     */
    public void notifyFunctionItemSetChanged(int menuType) {
        if (mCategoryMenuAdapter != null) {
            mCategoryMenuAdapter.refreshFunctionItemSetChanged(menuType);
        }
    }

    /**
     * 刷新观看端功能菜单的显示
     */
    public void notifyWatchFunctionItem(int pos) {
        if (mNormalMenuAdapter != null) {
            mNormalMenuAdapter.notifyItemChanged(pos);
        }
    }

    /**
     * Changes the model only; nothing is refreshed, so the change shows the next time the adapter
     * binds those items.
     */
    public void setFunctionItemStatus(int menuType, int key, boolean changeStatus) {
        if (mFunctionMenuList != null && mFunctionMenuList.size() > 0) {
            for (FunctionMenu menu : mFunctionMenuList) {
                if (menu != null && menuType == menu.getMenuType()) {
                    List<FunctionItem> functionItemList = menu.getFunctionItems();
                    if (functionItemList != null && functionItemList.size() > 0) {
                        for (FunctionItem item : functionItemList) {
                            if (item != null && item.getKey() == key) {
                                item.setChangeStatus(changeStatus);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * In menus of type 4, the item whose key matches becomes true and every other item becomes
     * false, so at most one is selected. If no key matches, all of them are cleared. The adapter
     * is not notified here.
     */
    public void notifyDesktopFunctionItemStatus(int key) {
        if (mFunctionMenuList != null && mFunctionMenuList.size() > 0) {
            for (FunctionMenu menu : mFunctionMenuList) {
                if (menu != null && 4 == menu.getMenuType()) {
                    List<FunctionItem> functionItemList = menu.getFunctionItems();
                    if (functionItemList != null && functionItemList.size() > 0) {
                        for (FunctionItem item : functionItemList) {
                            if (item != null) {
                                item.setChangeStatus(item.getKey() == key);
                            }
                        }
                    }
                }
            }
        }
    }

    public boolean isRecycleViewOnBottom() {
        if (mMenuRv == null) return false;
        // A direction of 1 checks downward scrolling, so a list that cannot scroll at all also
        // counts as at the bottom.
        return !mMenuRv.canScrollVertically(1);
    }

    public void setInterceptCallback(boolean interceptCallback) {
        this.mInterceptCallback = interceptCallback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu_close:
                dismiss();
                break;
            case R.id.iv_menu_edit:
                if (mOnCategoryMenuListener != null) {
                    // In horizontal layout the edit click sets the intercept flag, so a dismiss
                    // that follows does not also report onDismissCategoryDialog.
                    if (DesktopFunction.Orientation.HORIZONTAL == mOrientation)
                        mInterceptCallback = true;
                    mOnCategoryMenuListener.onEditMenuClick();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!mInterceptCallback) {
            if (mOnCategoryMenuListener != null) {
                mOnCategoryMenuListener.onDismissCategoryDialog();
            }
        }
        // Reset on every dismiss, so each intercept suppresses only one callback.
        mInterceptCallback = false;
    }

    @Override
    public void onCategoryItemClick(View view, FunctionItem item) {
        if (mOnCategoryMenuListener != null) {
            mOnCategoryMenuListener.onCategoryMenuItemClick(view, item);
        }
    }

    @Override
    public void onClickRemoteHelp() {
        if (mOnCategoryMenuListener != null) {
            mOnCategoryMenuListener.onClickRemoteHelp();
        }
    }

    @Override
    public void onNormalMenuItemClick(View view, FunctionItem item, int position) {
        if (mOnCategoryMenuListener != null) {
            mOnCategoryMenuListener.onCategoryMenuItemClick(view, item);
        }
    }

    public void setOnCategoryMenuListener(onCategoryMenuListener listener) {
        this.mOnCategoryMenuListener = listener;
    }

    public interface onCategoryMenuListener {
        void onCategoryMenuItemClick(View view, FunctionItem item);

        void onClickRemoteHelp();

        void onEditMenuClick();

        void onDismissCategoryDialog();
    }

}
