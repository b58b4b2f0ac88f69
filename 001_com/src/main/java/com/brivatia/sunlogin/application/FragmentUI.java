/*
 * Base class for the app's own pages, which are hosted by the Main activity rather than by the
 * Android fragment system. It keeps the attached activity, the arguments, the built view and links
 * to a parent and root page, and it gives empty default lifecycle, menu, dialog and click hooks
 * for subclasses to override. Navigation calls (startFragment, backFragment) pass up the parent
 * chain to the top page, which hands them to Main's LocalManager, or to Main's page manager for
 * BaseFragment classes. Shared services and login data come from the app-wide ContextHolder
 * context, so every page sees the same state. onAttach must run before any helper that reads the
 * activity.
 */
package com.brivatia.sunlogin.application;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.bean.ConnectItem;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.databasemanager.AccountManager;
import com.brivatia.sunlogin.databasemanager.MiteBexManager;
import com.brivatia.sunlogin.entity.Config;
import com.brivatia.sunlogin.entity.PackageConfig;
import com.brivatia.sunlogin.entity.PayInfoEntity;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.system.ImageStore;
import com.brivatia.sunlogin.system.LogManager;
import com.brivatia.sunlogin.system.ObjectMap;
import com.brivatia.sunlogin.system.SystemProperty;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.brivatia.sunlogin.util.FileOperationUtils;
import com.brivatia.sunlogin.util.FileUtil;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.PackageManagerUtils;
import com.brivatia.sunlogin.util.PolicyDialogManagerUtils;
import com.brivatia.sunlogin.util.StatusBarUtil;
import com.brivatia.sunlogin.util.WeChatUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import app.fragment.BaseFragment;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Subclasses build their layout in onCreateView; the host calls prepareView, which wraps it with
 * status-bar padding and header button wiring.
 */
@SuppressWarnings("UnusedParameters")
public abstract class FragmentUI {

    /**
     * Animation styles passed through startFragment and backFragment; PUSH_IN_RIGHT (0) is the
     * forward default, PUSH_IN_LEFT (1) the default for backing to a class, and NONE (4) is used
     * by handleBackException.
     */
    public static final int ANIMATION_NONE = 4;
    public static final int ANIMATION_OVERLAP_IN_BOTTOM = 2;
    public static final int ANIMATION_OVERLAP_OUT_BOTTOM = 3;
    public static final int ANIMATION_PUSH_IN_LEFT = 1;
    public static final int ANIMATION_PUSH_IN_RIGHT = 0;

    /**
     * Bundle keys that carry the texts and check state of the dialogs opened through showDialog.
     */
    public static final String DIALOG_BUTTON_CHECK_STATUS = "DIALOG_BUTTON_CHECK_STATUS";
    public static final String DIALOG_BUTTON_CHECK_TEXT = "DIALOG_BUTTON_CHECK_TEXT";
    public static final String DIALOG_BUTTON_CONFIRM_TEXT = "DIALOG_BUTTON_CONFIRM_TEXT";
    public static final String DIALOG_BUTTON_NEGATIVE_TEXT = "DIALOG_BUTTON_NEGATIVE_TEXT";

    public static final String DIALOG_BUTTON_NEUTRAL_TEXT = "DIALOG_BUTTON_NEUTRAL_TEXT";
    public static final String DIALOG_BUTTON_POSITIVE_TEXT = "DIALOG_BUTTON_POSITIVE_TEXT";
    public static final String DIALOG_FULL_SCREEN = "DIALOG_FULL_SCREEN";
    /**
     * Dialog ids handed to the activity's managed dialog calls; showDialogConfirm always uses
     * DIALOG_ID_CONFIRM.
     */
    public static final int DIALOG_ID_CONFIRM = 1002;
    public static final int DIALOG_ID_NORMAL_POSITIVE_NEGATIVE = 1004;
    public static final int DIALOG_ID_POSITIVE_NEGATIVE = 1000;
    public static final int DIALOG_ID_POSITIVE_NEGATIVE_CHECK = 1003;
    /**
     * The key strings differ from the constant names, so any code reading these bundles must use
     * the constants, not the names.
     */
    public static final String DIALOG_MESSAGE = "DIALOG_EXIT_CONTENT";
    public static final String DIALOG_TITLE = "DIALOG_EXIT_TITLE";
    /**
     * Argument keys kept as shared constants so the page that sends a value and the page that
     * reads it use the same string.
     */
    public static final String KEY_REMOTE_ID = "KEY_REMOTE_ID";
    public static final String KEY_SHORTCUT_FRAGMENT = "KEY_SHORTCUT_FRAGMENT";
    public static final String KEY_SHORTCUT_HARDWARE = "KEY_SHORTCUT_HARDWARE";
    public static final String KEY_SHORTCUT_SYSTEM = "KEY_SHORTCUT_SYSTEM";
    public static final String KEY_SN = "KEY_SN";
    /**
     * Ids of dialogs opened with showDialogAddSet, so dismissDialogSet can remove them all at
     * once; a repeated id is stored only once.
     */
    private final Set<Integer> mDialogIdSet = new HashSet<>();
    /**
     * Root view set by prepareView, possibly null; read by getView, hideSoftInput and onPause.
     */
    View mView;
    protected boolean isLeavePage;
    /**
     * Set by onAttach and null until then; most helpers dereference it directly and would throw
     * before attachment.
     */
    private Activity mActivity;
    private Bundle mArguments;
    /**
     * Created lazily by getDisposableList.
     */
    private CompositeDisposable mDisposableList;
    /**
     * One listener instance serves both header buttons and tells them apart by view id.
     */
    private EventListener mEventListener = new EventListener();
    /**
     * When set, every startFragment and backFragment call is forwarded to this page instead of
     * being handled here.
     */
    private FragmentUI mParent;
    private FragmentUI mRoot;
    /**
     * Last toast from showSingleToast, kept so the next call can cancel it.
     */
    private Toast toast;

    public void cancelLoadingPopup(boolean isUpdate) {

    }

    protected void dismissAllPop() {

    }

    public void dismissLoadingPopup() {
    }

    /**
     * Default returns false so the page does not claim the event.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Handles the header buttons. For the left button, a true from onLeftClick means the subclass
     * handled it; otherwise the keyboard is hidden and one page is popped. The right button's
     * onRightClick result is not used.
     */
    class EventListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.g_headtitle_leftback_button:

                    if (!onLeftClick()) {
                        // Uses this page's view token, so the keyboard is closed before the page
                        // is popped.
                        hideSoftInput();
                        backFragment();
                    }

                    break;
                case R.id.g_headtitle_right_button:
                    onRightClick();
                    break;
            }
            // Reported after the switch, so every click through this listener is tracked, whatever
            // its id.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }

    protected void applyLoginFail(Throwable throwable) {

    }

    protected void applyLoginSuccess() {

    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Bundle variant of the result callback, next to the Intent variant above.
     */
    protected void onActivityResult(int requestCode, int resultCode, Bundle data) {

    }

    protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {

    }

    protected boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    protected boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    protected boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /** The older projection pages' hook: the projection's plugins connected (the connections listed). */
    protected void onItemPluginConnectedListener(List<ConnectItem> connectItems) {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onCreate(Bundle savedInstanceState) {

    }

    protected Dialog onCreateDialog(int dialogId, Bundle args) {
        return null;
    }

    public void onBackRecord() {

    }

    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    /**
     * Older two-argument form; the three-argument form also receives the dialog's bundle.
     */
    @Deprecated
    protected boolean onDialogClick(int id, int button) {
        return false;
    }

    protected boolean onDialogClick(int dialogId, int button, Bundle bundle) {
        return false;
    }

    public void onDestroy() {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onDestroyView() {
    }

    public void onLowMemory() {
    }

    /**
     * Stops a running loading animation on the page view; subclasses that override this should
     * call super to keep that.
     */
    public void onPause() {
        if (LoadingAnimUtil.isLoading(mView)) {
            LoadingAnimUtil.stopAnim(mView);
        }
    }

    protected boolean onRightClick() {
        return false;
    }

    protected boolean onLeftClick() {
        return false;
    }

    public void onRefreshList() {
    }

    public void onLoadData(Bundle bundle) {
    }

    public void onPreHolder() {
    }

    /**
     * show runs from here on each resume, so an override that skips super also skips show.
     */
    public void onResume() {
        show(mActivity);
    }

    /** Called each time the page is shown (from onResume), with its activity. */
    public void show(Activity activity) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }


    public void onTransformFinish() {

    }

    public void sendResend() {

    }

    public void requestTimeOut() {
    }


    public void setArguments(Bundle bundle) {
        // Stores the given bundle itself, not a copy, so later changes by the caller are visible
        // through getArguments.
        mArguments = bundle;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public LayoutInflater getLayoutInflater() {
        // Needs an attached activity; before onAttach this throws.
        return getActivity().getLayoutInflater();
    }

    public ObjectMap getObjectMap() {
        // These getters read the app-wide context, so values put in through one page are seen by
        // all others.
        return ContextHolder.getContext().getObjectMap();
    }

    public Handler getMainHandler() {
        return ContextHolder.getContext().getMainHandler();
    }

    public LogManager getLogManager() {
        return ContextHolder.getContext().getLogManager();
    }

    public SystemProperty getSystemProperty() {
        return ContextHolder.getContext().getSystemProperty();
    }

    public ImageStore getImageStore() {
        return ContextHolder.getContext().getImageStore();
    }

    public final boolean showDialog(int id, Bundle bundle) {
        // Uses the activity's managed dialog API and returns its result.
        return this.getActivity().showDialog(id, bundle);
    }

    public final void showDialogAddSet(int id, Bundle bundle) {
        // The id stays recorded even after the user closes the dialog, until dismissDialogSet
        // clears it.
        if (mDialogIdSet != null)
            mDialogIdSet.add(id);
        showDialog(id, bundle);
    }

    public final void dismissDialog(int id) {
        this.getActivity().dismissDialog(id);
    }

    public final void removeDialog(int id) {
        this.getActivity().removeDialog(id);
    }

    /**
     * Removes each recorded dialog, skipping id 0, then empties the set so a second call does
     * nothing. removeDialog also drops the activity's kept dialog, so the next showDialog builds
     * it again.
     */
    protected void dismissDialogSet() {
        if (mDialogIdSet != null) {
            for (int removeDialogID : mDialogIdSet) {
                if (removeDialogID != 0)
                    removeDialog(removeDialogID);
            }
            mDialogIdSet.clear();
        }
    }

    /**
     * Builds the page view through onCreateView and returns it. For a non-null view it adds
     * status-bar padding and attaches the shared listener to whichever header buttons the layout
     * contains; layouts without them are left alone.
     */
    public View prepareView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = onCreateView(inflater, container, savedInstanceState);

        if (rootView != null) {
            setStatusBar(rootView);
            View view = rootView.findViewById(R.id.g_headtitle_leftback_button);

            if (view != null) {
                view.setOnClickListener(mEventListener);
            }

            view = rootView.findViewById(R.id.g_headtitle_right_button);

            if (view != null) {
                view.setOnClickListener(mEventListener);
            }

            rootView.findViewById(R.id.g_headtitle_viewgroup);

        }

        // Stored even when null, so getView reports a page without a view.
        mView = rootView;
        if (rootView != null)
            rootView.setClickable(true);

        return rootView;
    }

    /**
     * The pay info of the older pages, shared by all pages through the object map.
     */
    public PayInfoEntity getPayInfoEntity() {
        return (PayInfoEntity) getObjectMap().getValue(PayInfoEntity.class.getName());
    }

    public void setPayInfoEntity(PayInfoEntity payInfoEntity) {
        getObjectMap().put(PayInfoEntity.class.getName(), payInfoEntity);
    }

    public ServiceUsed getServiceUsed() {
        // Kept in StoreManager statics, not on the page, so all pages share it.
        return StoreManager.getServiceUsed();
    }

    public void setServiceUsed(ServiceUsed serviceUsed) {
        StoreManager.setServiceUsed(serviceUsed);
    }

    public Config getConfig() {
        return ContextHolder.getContext().getConfig();
    }

    public PackageConfig getPackageConfig() {
        return ContextHolder.getContext().getPackageConfig();
    }

    public void removeFragments() {
        // Requires the activity to be Main; otherwise the cast throws. The navigation view is
        // hidden before the stack is changed.
        Main main = (Main) getActivity();
        main.showNavigationView(false);
        main.getLocalManager().removeFragment();
    }

    public void clearFragment() {
        Main main = (Main) getActivity();
        main.showNavigationView(false);
        main.getLocalManager().clearFragment();
    }

    /**
     * Number of pages currently held by Main's LocalManager.
     */
    public int getStackFragmentCount() {
        Main main = (Main) getActivity();
        return main.getLocalManager().getFragmentUiCount();
    }

    public void removeUI(int count) {
        Main main = (Main) getActivity();
        main.getLocalManager().releaseUI(count);
    }

    public void startFragment(Class<?> fragmentClass, Bundle bundle) {
        // Overload chain: missing values default to PUSH_IN_RIGHT, doRemove false and useStack
        // false.
        startFragment(fragmentClass, bundle, false);
    }

    public void startFragment(Class<?> fragmentClass, Bundle args, boolean doRemove) {
        startFragment(fragmentClass, args, ANIMATION_PUSH_IN_RIGHT, doRemove, false);
    }

    public void startFragment(Class<?> fragmentClass, Bundle args, int animStyle) {
        startFragment(fragmentClass, args, animStyle, false, false);
    }

    public void startFragment(Class<?> fragmentClass, Bundle args, int animStyle, boolean doRemove) {
        startFragment(fragmentClass, args, animStyle, doRemove, false);
    }

    /**
     * Routes a forward navigation. A child page forwards to its parent, which forwards to its own
     * parent, until a page with no parent is reached; that page does the work with itself as the
     * source. Example: page C inside B inside root A ends in A's call, so LocalManager sees A as
     * the page that started the new one.
     */
    public void startFragment(Class<?> fragmentClass, Bundle args, int animStyle, boolean doRemove, boolean useStack) {
        FragmentUI mParent = getParent();
        if (mParent != null)
            mParent.startFragment(fragmentClass, args, animStyle, doRemove, useStack);
        else {
            Main activity = (Main) getActivity();
            // The device pages of the other page framework open on Main's page manager.
            if (fragmentClass != null && BaseFragment.class.isAssignableFrom(fragmentClass)) {
                activity.getPageManager().navigate(fragmentClass.asSubclass(BaseFragment.class), args, animStyle, null, doRemove, useStack);
                return;
            }
            // The navigation view is shown only when the device is in landscape, before the new
            // page is pushed.
            activity.showNavigationView(DeviceHelper.isOrientationLandScape(mActivity));
            LocalManager localManager = activity.getLocalManager();
            localManager.startFragment((Class<? extends FragmentUI>) fragmentClass, args, animStyle, this, doRemove, useStack);
        }
    }

    public void backFragment() {
        // Overload chain: count defaults to 1 and data to null.
        backFragment(null);
    }

    public void backFragment(int count) {
        backFragment(count, null);
    }

    public void backFragment(Bundle data) {
        backFragment(1, data);
    }

    /**
     * Pops count pages, passing data back, through the same parent chain as startFragment. Any
     * exception from the pop, including a missing or non-Main activity, is caught and handled by
     * handleBackException instead of propagating.
     */
    public void backFragment(int count, Bundle data) {
        FragmentUI mParent = getParent();
        if (mParent != null)
            mParent.backFragment(count, data);
        else {
            try {
                ((Main) getActivity()).getLocalManager().backFragment(count, data, this);
            } catch (Exception exception) {
                handleBackException();
            }
        }
    }

    public void backFragment(Class<?> fragmentClass, Bundle data) {
        // Backing to a page class defaults to the PUSH_IN_LEFT animation.
        backFragment(fragmentClass, data, ANIMATION_PUSH_IN_LEFT);
    }

    public void backFragment(Class<?> fragmentClass, Bundle data, int animStyle) {
        FragmentUI mParent = getParent();
        if (mParent != null)
            mParent.backFragment(fragmentClass, data, animStyle);
        else if (fragmentClass != null && BaseFragment.class.isAssignableFrom(fragmentClass)) {
            // Pages of the other page framework are not on this stack, so only this page closes.
            backFragment(data);
        } else {
            LocalManager localManager = ((Main) getActivity()).getLocalManager();
            // LocalManager returns to the given page class on its stack, using this page as the
            // source.
            localManager.backToFragment((Class<? extends FragmentUI>) fragmentClass, data, animStyle, this);
        }
    }

    /**
     * Recovery after a failed pop. If the top page exists and is not HostListUI, HostListUI is
     * started without animation and with doRemove true, with release_all_fragment set in its
     * arguments. With no activity, no top page, or HostListUI already on top, nothing happens.
     */
    public void handleBackException() {
        Main activity = (Main) getActivity();
        if (activity != null) {
            LocalManager localManager = activity.getLocalManager();
            FragmentUI ui = localManager.getCurrentUI();

            if (ui != null && !HostListUI.class.equals(ui.getClass())) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("release_all_fragment", true);
                startFragment(HostListUI.class, bundle, ANIMATION_NONE, true);
            }
        }
    }

    /**
     * 返回当前Fragment所依附的Activity
     */
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * getActivity后可直接获取Main
     */
    public Main getMainActivity() {
        // Returns null before onAttach; a non-Main activity makes the cast throw.
        if (mActivity != null) {
            return (Main) mActivity;
        }
        return null;
    }

    /**
     * Only true closes open popups through dismissAllPop; false just records the flag.
     */
    public void setLeavePage(boolean isLeavePage) {
        this.isLeavePage = isLeavePage;
        if (isLeavePage) {
            dismissAllPop();
        }
    }

    public void onAttach(Activity activity) {
        this.mActivity = activity;
    }

    public View getView() {
        return mView;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public LocalManager getLocalManager() {
        // Same Main cast as the navigation helpers, so it throws for other activities.
        Main activity = (Main) getActivity();
        return activity.getLocalManager();
    }

    public void openOptionsMenu() {
        // Throws if called before onAttach.
        mActivity.openOptionsMenu();
    }

    public HostManager getHostManager() {
        return ContextHolder.getContext().getHostManager();
    }

    public AnalyticsManager getAnalyticsManager() {
        return ContextHolder.getContext().getAnalyticsManager();
    }

    public AccountManager getAccountManager() {
        return ContextHolder.getContext().getAccountManager();
    }

    public MiteBexManager getMiteBexManager() {
        return ContextHolder.getContext().getMiteBexManager();
    }

    public void setUserName(String name) {
        ContextHolder.getContext().setUserName(name);
    }

    public void setNickName(String nickname) {
        ContextHolder.getContext().setNickName(nickname);
    }

    public String getNickName() {
        return ContextHolder.getContext().getNickName();
    }

    public void setPassword(String password) {
        ContextHolder.getContext().setPassword(password);
    }

    public String getWXName() {
        return WeChatUtils.getWeChatName();
    }

    public void setWXName(String nickname) {
        WeChatUtils.setWeChatName(nickname);
    }

    public String getUserName() {
        return ContextHolder.getContext().getUserName();
    }

    public String getPassword() {
        return ContextHolder.getContext().getPassword();
    }


    public void setParent(FragmentUI parent) {
        mParent = parent;
    }

    public FragmentUI getParent() {
        return mParent;
    }

    public void setRootFragment(FragmentUI root) {
        mRoot = root;
    }

    public FragmentUI getRootFragment() {
        return mRoot;
    }

    public void hideSoftInput() {
        // Does nothing when the page has no view, since the window token comes from mView.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && mView != null)
            imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
    }

    public void showDialogConfirm(int contentID) {
        // Overload chain: ids are turned into strings through the activity, the title defaults to
        // g_dialog_title, and both go into a bundle for DIALOG_ID_CONFIRM.
        showDialogConfirm(R.string.g_dialog_title, contentID);
    }

    protected void showDialogConfirm(String content) {
        showDialogConfirm(getActivity().getString(R.string.g_dialog_title), content);
    }

    protected void showDialogConfirm(int titleID, int contentID) {
        showDialogConfirm(getActivity().getString(titleID), getActivity().getString(contentID));
    }

    protected void showDialogConfirm(String title, String content) {
        Bundle bundle = new Bundle();
        bundle.putString(DIALOG_TITLE, title);
        bundle.putString(DIALOG_MESSAGE, content);
        showDialog(DIALOG_ID_CONFIRM, bundle);
    }

    public void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // SHOW_FORCED asks the input method to show even when it would not show on its own; a
            // null view is ignored.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    protected String getString(int id) {
        return getActivity().getString(id);
    }

    public final String getString(int id, Object... args) {
        return getActivity().getString(id, args);
    }

    public String[] getStringArray(int id) {
        return getActivity().getResources().getStringArray(id);
    }

    /**
     * Opens a file with a viewer chosen by its extension. APK files go to the package install
     * helper; anything else gets a file URI from FileOperationUtils and an ACTION_VIEW intent.
     * Only ActivityNotFoundException is caught, when no app can open the type; it is printed and
     * nothing else happens.
     */
    public void openFile(String path) {
        openFile(new File(path));
    }

    public void openFile(File file) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String type = getMIMEType(file);
            if (FileUtil.APK_MIME.equals(type)) {
                PackageManagerUtils.installApk(mActivity, file.getAbsolutePath());
            } else {
                Uri uri = FileOperationUtils.getFileUri(file, getActivity());
                // From Android N on, the URI also goes into the intent's ClipData along with the
                // read and write grant flags, so the grant reaches the app that opens it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    ClipData clip = ClipData.newRawUri("output", uri);
                    intent.setClipData(clip);
                }
                intent.setDataAndType(uri, type);
                mActivity.startActivity(intent);
            }
        } catch (ActivityNotFoundException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 为View添加StatusBar统一风格
     * 此方法统一处理View布局时应预留STATUS_BAR的高度
     */
    protected void setStatusBar(View root) {
        // The top padding equals the status bar height, keeping content below the translucent
        // status bar set on the next line.
        if (root != null) {
            root.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()) , 0, 0);
        }
        StatusBarUtil.setTranslucentForImageView(getActivity(), 0, null);
        // Status bar icons then follow the app skin: dark mode when StoreManager.isDarkSkin, light
        // otherwise.
        setDefaultMode();
    }

    protected void setLightMode() {
        // All three mode setters change nothing unless BuildConfig.hashM() is true.
        if (BuildConfig.hashM()) {
            StatusBarUtil.setLightMode(getActivity());
        }
    }

    protected void setDefaultMode() {
        if (BuildConfig.hashM()) {
            if (StoreManager.isDarkSkin) {
                StatusBarUtil.setDarkMode(getActivity());
            } else {
                StatusBarUtil.setLightMode(getActivity());
            }
        }
    }

    protected void setDarkMode() {
        if (BuildConfig.hashM()) {
            StatusBarUtil.setDarkMode(getActivity());
        }
    }

    private String getMIMEType(File file) {
        String type = "*/*";
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex < 0) {
            return type;
        }
        String end = fileName.substring(dotIndex, fileName.length()).toLowerCase();
        if (TextUtils.isEmpty(end)) {
            return type;
        }
        for (int i = 0; i < FileUtil.MIME_MapTable.length; i++) {
            if (end.equals(FileUtil.MIME_MapTable[i][0])) {
                type = FileUtil.MIME_MapTable[i][1];
                break;
            }
        }
        return type;
    }

    public CompositeDisposable getDisposableList() {
        // Created on first use; the same instance is returned on every later call.
        if (mDisposableList == null) {
            mDisposableList = new CompositeDisposable();
        }
        return mDisposableList;
    }

    public void setDrawable(ImageView view, int drawableUI) {
        if (view != null) {
            try {
                // A missing resource is caught and printed, leaving the image unchanged; a null
                // view is ignored.
                view.setImageDrawable(getActivity().getResources().getDrawable(drawableUI));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void showToast(int id) {
        // Each call makes its own toast, so quick calls queue up one after another.
        final Toast toast = Toast.makeText(getActivity(), id, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToast(CharSequence s) {
        final Toast toast = Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showLongToast(int id) {
        final Toast toast = Toast.makeText(getActivity(), id, Toast.LENGTH_LONG);
        toast.show();
    }

    public void showLongToast(CharSequence s) {
        final Toast toast = Toast.makeText(getActivity(), s, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Cancels the previous toast from this page before showing the new one, so quick calls replace
     * each other instead of queuing. The text and resource variants share the same field.
     */
    public void showSingleToast(CharSequence s) {
        if (toast == null) {
            toast = Toast.makeText(this.getActivity(), s, Toast.LENGTH_SHORT);
        } else {
            toast.cancel();
            toast = Toast.makeText(this.getActivity(), s, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public void showSingleToast(int id) {
        if (toast == null) {
            toast = Toast.makeText(this.getActivity(), id, Toast.LENGTH_SHORT);
        } else {
            toast.cancel();
            toast = Toast.makeText(this.getActivity(), id, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /** The colour of the page headers under the status bar: white, under the dark title text of setTitleTextColor. */
    public static int statusBarColor = Color.WHITE;

    /** Shows a short toast (pages may show it at the top instead). */
    public void showToastTop(int resourceId) {
        showToast(resourceId);
    }

    protected void setTitleTextColor(TextView titleView) {
        titleView.setTextColor(Color.parseColor("#222222"));
    }

    protected void jumpLocalWebUrl(String url) {
        jumpLocalWebUrl(url, false);
    }

    protected void jumpLocalWebUrl(String url, boolean hidenativeUI) {
        // Opens BaseWebView with the url under web_view_url; the boolean goes to startFragment's
        // doRemove parameter.
        Bundle bundle = new Bundle();
        bundle.putString("web_view_url", url);
        startFragment(BaseWebView.class, bundle, hidenativeUI);
    }

    protected void onRequestPermission() {
        // Passes the user name and password stored in the shared context to the policy dialog
        // manager along with this page.
        PolicyDialogManagerUtils.showPolicyDialogManager(this, getUserName(), getPassword());
    }
}
