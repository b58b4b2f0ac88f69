/*
 * Serves as the common base for the app's pages, which are plain objects driven through lifecycle
 * hooks rather than platform fragments. On top of those hooks it wires the title-bar buttons,
 * status-bar padding and icon style, managed dialogs, toasts, the soft keyboard and file opening.
 * startFragment and backFragment climb the mParent chain, so only a page without a parent talks to
 * the page manager obtained from the Main activity. onAttach must run first, because most helpers
 * dereference the activity and many cast it to Main. Account data, service-used state and shared
 * managers are read from and written to AppContext and SessionState rather than kept per page.
 */
package app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.entity.Config;
import com.brivatia.sunlogin.entity.PackageConfig;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.devicelist.HostListFragment2;
import app.infocollect.AccountDao;
import app.infocollect.MiteBexDao;
import app.mvp.SimpleWebFragment;
import app.tracking.EventReporter;

import app.util.AccountHelper;
import app.util.AppContext;
import app.util.AppHelper;
import app.util.DeviceInfo2;
import app.util.DisplayUtils;
import app.util.FileHelper;
import app.util.FileUtils;
import app.util.LoadingView;
import app.util.VersionUtils;
import app.util.WeChatLogin;

import logging.LogCollector;
import logging.ParamBundle;

import app.ixrolin.FloatingViewHolder;
import app.ixrolin.SessionState;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public abstract class BaseFragment {

    /**
     * Transition codes passed as the trans argument of startFragment down to the page manager's
     * navigate; handleBackException uses ANIMATION_NONE.
     */
    public static final int ANIMATION_PUSH_IN_RIGHT = 0;

    public static final int ANIMATION_PUSH_IN_LEFT = 1;

    public static final int ANIMATION_OVERLAP_IN_BOTTOM = 2;

    public static final int ANIMATION_OVERLAP_OUT_BOTTOM = 3;

    public static final int ANIMATION_NONE = 4;

    public static final String KEY_REMOTE_ID = "KEY_REMOTE_ID";

    public static final String KEY_SN = "KEY_SN";

    public static final String KEY_SHORTCUT_FRAGMENT = "KEY_SHORTCUT_FRAGMENT";

    public static final String KEY_SHORTCUT_HARDWARE = "KEY_SHORTCUT_HARDWARE";

    public static final String KEY_SHORTCUT_SYSTEM = "KEY_SHORTCUT_SYSTEM";

    /**
     * Bundle keys for dialog contents; showDialogConfirm fills DIALOG_TITLE and DIALOG_MESSAGE.
     * For the title and message the string values differ from the constant names, so match on the
     * values when reading a bundle.
     */
    public static final String DIALOG_TITLE = "DIALOG_EXIT_TITLE";

    public static final String DIALOG_MESSAGE = "DIALOG_EXIT_CONTENT";

    public static final String DIALOG_BUTTON_POSITIVE_TEXT = "DIALOG_BUTTON_POSITIVE_TEXT";

    public static final String DIALOG_BUTTON_NEGATIVE_TEXT = "DIALOG_BUTTON_NEGATIVE_TEXT";

    public static final String DIALOG_BUTTON_NEUTRAL_TEXT = "DIALOG_BUTTON_NEUTRAL_TEXT";

    public static final String DIALOG_BUTTON_CONFIRM_TEXT = "DIALOG_BUTTON_CONFIRM_TEXT";

    public static final String DIALOG_BUTTON_CHECK_TEXT = "DIALOG_BUTTON_CHECK_TEXT";

    public static final String DIALOG_BUTTON_CHECK_STATUS = "DIALOG_BUTTON_CHECK_STATUS";

    public static final String DIALOG_FULL_SCREEN = "DIALOG_FULL_SCREEN";

    /**
     * Dialog ids handed to the activity's managed showDialog; showDialogConfirm always uses
     * DIALOG_ID_CONFIRM.
     */
    public static final int DIALOG_ID_POSITIVE_NEGATIVE = 1000;

    public static final int DIALOG_ID_CONFIRM = 1002;

    public static final int DIALOG_ID_POSITIVE_NEGATIVE_CHECK = 1003;

    public static final int DIALOG_ID_NORMAL_POSITIVE_NEGATIVE = 1004;

    /**
     * Shared click handler for the title-bar buttons that prepareView wires. A left click first
     * goes to onLeftClick, and only when that returns false is the keyboard hidden and the page
     * popped with result code 1. A right click calls onRightClick and ignores its result. Every
     * click, matched or not, is then passed to the analytics auto-track helper.
     */
    public class HeadClickListener implements View.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.g_headtitle_leftback_button) {
                boolean res = onLeftClick();
                if (!res) {
                    // hideSoftInput needs mView's window token, so it runs while this page is
                    // still shown, before the pop.
                    hideSoftInput();
                    backFragment();
                }
            } else if (id == R.id.g_headtitle_right_button) {
                onRightClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * One instance serves both title buttons and tells them apart by view id.
     */
    private HeadClickListener mEventListener = new HeadClickListener();

    /**
     * Only set and returned by setRootFragment/getRootFragment; no logic in this class reads it.
     */
    private BaseFragment mRoot;

    /**
     * When non-null, navigation requests are forwarded to this page, so a nested page navigates
     * through its container.
     */
    private BaseFragment mParent;

    private Activity mActivity;

    /**
     * Ids of dialogs opened with showDialogAddSet, so that dismissDialogSet can remove them
     * together; the set keeps each id once however often it is shown.
     */
    private final Set<Integer> mDialogIdSet = new HashSet<Integer>();

    /**
     * Set by prepareView from onCreateView's result; null before that or when no view was built.
     */
    View mView;

    private Bundle mArguments;

    protected boolean isLeavePage;

    /**
     * Last toast made by showSingleToast, kept so the next call can cancel it.
     */
    private Toast toast;

    /**
     * Created on first use by getDisposableList and cleared in onDestroy.
     */
    private CompositeDisposable mDisposableList;

    /**
     * fragment初次加载onCreate方法
     */
    public void onCreate(Bundle savedInstanceState) {

    }

    public void onActivityCreated(Bundle savedInstanceState) {

    }

    /**
     * Subclasses return their layout here; prepareView calls it and decorates the result. The
     * default null means no view, and prepareView then skips all decoration.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {

    }

    /**
     * Overrides should call super, so that a loading overlay left on mView is hidden when the page
     * pauses.
     */
    public void onPause() {
        if (LoadingView.isLoadingShown(mView)) {
            LoadingView.hideLoadingView(mView);
        }
    }

    public void onLoadData(Bundle bundle) {
    }

    public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
    }

    public Dialog onCreateDialog(int id, Bundle args) {
        return null;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean onDialogClick(int dialogId, int whichButton, Bundle data) {
        return false;
    }

    @Deprecated
    public boolean onDialogClick(int dialogId, int whichButton) {
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Needs the activity set by onAttach.
     */
    public void openOptionsMenu() {
        mActivity.openOptionsMenu();
    }

    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Passes this page together with the account name and password stored in AppContext to
     * AccountHelper.checkAgreementFor.
     */
    public void onRequestPermission() {
        AccountHelper.checkAgreementFor(this, getUserName(), getPassword());
    }

    public void onDestroyView() {

    }

    public Activity getActivity() {
        return mActivity;
    }

    public LayoutInflater getLayoutInflater() {
        return getActivity().getLayoutInflater();
    }

    public void setArguments(Bundle bundle) {
        mArguments = bundle;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public void requestTimeOut() {
    }

    /**
     * The value lives in SessionState, so it is shared by every page rather than held by this
     * instance.
     */
    public void setServiceUsed(ServiceUsed serviceused) {
        SessionState.setServiceUsed(serviceused);
    }

    public ServiceUsed getServiceUsed() {
        return SessionState.getServiceUsed();
    }

    public boolean onLeftClick() {
        return false;
    }

    public boolean onRightClick() {
        return false;
    }

    public void onRefreshList() {
    }

    public void setTitleTextColor(TextView tv) {
        tv.setTextColor(Color.parseColor("#222222"));
    }

    /**
     * Each accessor below returns the instance held by AppContext on every call; none of them
     * caches it on the page.
     */
    public MiteBexDao getMiteBexManager() {
        return AppContext.getContext().getMiteBexDao();
    }

    public HostManager getHostManager() {
        return AppContext.getContext().getHostManager();
    }

    public Handler getMainHandler() {
        return AppContext.getContext().getMainHandler();
    }

    public AccountDao getAccountManager() {
        return AppContext.getContext().getAccountDao();
    }

    public LogCollector getLogManager() {
        return AppContext.getContext().getLogCollector();
    }

    public EventReporter getAnalyticsManager() {
        return AppContext.getContext().getEventReporter();
    }

    public ParamBundle getObjectMap() {
        return AppContext.getContext().getParamBundle();
    }

    public Config getConfig() {
        return AppContext.getContext().getConfig();
    }

    public PackageConfig getPackageConfig() {
        return AppContext.getContext().getPackageConfig();
    }

    /**
     * Casts the attached activity to Main, so it fails before onAttach or when the page is
     * attached to any other activity.
     */
    public FragmentSwitcher getLocalManager() {
        return ((Main) mActivity).getPageManager();
    }

    public int getStackFragmentCount() {
        return ((Main) getActivity()).getPageManager().getStackSize();
    }

    public String getUserName() {
        return AppContext.getContext().getUserName();
    }

    public String getPassword() {
        return AppContext.getContext().getPassword();
    }

    public String getNickName() {
        return AppContext.getContext().getNickName();
    }

    public String getWXName() {
        return WeChatLogin.getWechatName();
    }

    /**
     * A null ImageView is ignored; a missing resource only prints the stack trace and leaves the
     * image unchanged.
     */
    public void setDrawable(ImageView imageview, int resourceid) {
        if (imageview == null) {
            return;
        }
        try {
            Drawable d = getActivity().getResources().getDrawable(resourceid);
            imageview.setImageDrawable(d);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setUserName(String value) {
        AppContext.getContext().setUserName(value);
    }

    public void setPassword(String value) {
        AppContext.getContext().setPassword(value);
    }

    public void setNickName(String value) {
        AppContext.getContext().setNickName(value);
    }

    public void setWXName(String value) {
        WeChatLogin.saveWechatName(value);
    }

    /**
     * The overloads below fill in defaults: trans 0 (ANIMATION_PUSH_IN_RIGHT), isRepository false
     * and isPop false.
     */
    public void startFragment(Class<? extends BaseFragment> c, Bundle extra, int trans) {
        startFragment(c, extra, trans, false, false);
    }

    public void startFragment(Class<? extends BaseFragment> c, Bundle extra, boolean isRepository) {
        startFragment(c, extra, 0, isRepository, false);
    }

    public void startFragment(Class<? extends BaseFragment> c, Bundle extra) {
        startFragment(c, extra, false);
    }

    public void startFragment(Class<? extends BaseFragment> c, Bundle extra, int trans, boolean isRepository) {
        startFragment(c, extra, trans, isRepository, false);
    }

    /**
     * The request climbs the parent chain until it reaches a page with no parent. That page sets
     * the bottom group's visibility to whether the screen is in landscape, then asks the page
     * manager to navigate, passing itself as the source page. For example, a child whose parent is
     * top-level calls the parent, which calls navigate with the parent as source.
     */
    public void startFragment(Class<? extends BaseFragment> c, Bundle extra, int trans, boolean isRepository, boolean isPop) {
        BaseFragment parent = getParent();
        if (parent != null) {
            parent.startFragment(c, extra, trans, isRepository, isPop);
            return;
        }

        Main act = (Main) getActivity();
        FloatingViewHolder.setBottomGroupVisible(DeviceInfo2.isLandscape(mActivity), mActivity);
        act.getPageManager().navigate(c, extra, trans, this, isRepository, isPop);
    }

    public void jumpLocalWebUrl(String url) {
        jumpLocalWebUrl(url, false);
    }

    /**
     * Opens SimpleWebFragment with the URL under "web_view_url"; isdeleteFront becomes the
     * isRepository flag, and trans is 0.
     */
    public void jumpLocalWebUrl(String url, boolean isdeleteFront) {
        Bundle data = new Bundle();
        data.putString("web_view_url", url);
        startFragment(SimpleWebFragment.class, data, isdeleteFront);
    }

    /**
     * Pops back to class c with result code 1.
     */
    public void backFragment(Class<? extends BaseFragment> c, Bundle extra) {
        backFragment(c, extra, 1);
    }

    /**
     * Uses result code 1 and no extra bundle.
     */
    public void backFragment() {
        backFragment(null);
    }

    public void backFragment(Bundle extra) {
        backFragment(1, extra);
    }

    public void backFragment(int resultCode) {
        backFragment(resultCode, null);
    }

    /**
     * Forwarded up the parent chain like startFragment, and the top page pops itself with the
     * result. Any exception during the pop, including one from a null or non-Main activity, is
     * caught and routed to handleBackException instead of propagating.
     */
    public void backFragment(int resultCode, Bundle extra) {
        BaseFragment parent = getParent();
        if (parent != null) {
            parent.backFragment(resultCode, extra);
            return;
        }
        try {
            ((Main) getActivity()).getPageManager().popWithResult(resultCode, extra, this);
        } catch (Exception e) {
            handleBackException();
        }
    }

    /**
     * Pops back to the page of class c; unlike the result-code overload, exceptions from this pop
     * are not caught.
     */
    public void backFragment(Class<? extends BaseFragment> c, Bundle extra, int resultCode) {
        BaseFragment parent = getParent();
        if (parent != null) {
            parent.backFragment(c, extra, resultCode);
            return;
        }
        ((Main) getActivity()).getPageManager().popToClass(c, extra, resultCode, this);
    }

    /**
     * Recovers from a failed pop by starting HostListFragment2 with release_all_fragment set, no
     * animation and isRepository true. Nothing happens when no activity is attached or no page is
     * current. It also does nothing when HostListFragment2 is already current, so that page is not
     * pushed again.
     */
    public void handleBackException() {
        Main mainActivity = (Main) getActivity();
        if (mainActivity != null) {
            BaseFragment baseFragment = mainActivity.getPageManager().getCurrentFragment();
            if (baseFragment != null && !HostListFragment2.class.equals(baseFragment.getClass())) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("release_all_fragment", true);
                startFragment(HostListFragment2.class, bundle, BaseFragment.ANIMATION_NONE, true);
            }
        }
    }

    public void applyLoginFail(Throwable ex) {

    }

    public void applyLoginSuccess() {
    }

    public void setParent(BaseFragment parent) {
        mParent = parent;
    }

    public BaseFragment getParent() {
        return mParent;
    }

    /**
     * Marking the page as left also calls dismissAllPop, which does nothing here and is meant for
     * subclasses to override.
     */
    public void setLeavePage(boolean isLeavePage) {
        this.isLeavePage = isLeavePage;
        if (isLeavePage) {
            dismissAllPop();
        }
    }

    public void dismissAllPop() {
    }

    /**
     * The index goes straight to the page manager's removeAt.
     */
    public void removeUI(int index) {
        Main main = (Main) getActivity();
        main.getPageManager().removeAt(index);
    }

    /**
     * Hides the bottom group, then resets the page manager; clearFragment differs only in calling
     * clearAllStacks instead.
     */
    public void removeFragments() {
        Main main = (Main) getActivity();
        FloatingViewHolder.setBottomGroupVisible(false, main);
        main.getPageManager().reset();
    }

    public void clearFragment() {
        Main main = (Main) getActivity();
        FloatingViewHolder.setBottomGroupVisible(false, main);
        main.getPageManager().clearAllStacks();
    }

    public void setRootFragment(BaseFragment root) {
        mRoot = root;
    }

    public BaseFragment getRootFragment() {
        return mRoot;
    }

    public void onActivityResult(int requestCode, int resultCode, Bundle data) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * clear disposes every subscription but leaves the composite usable, so later calls to
     * getDisposableList can still add to the same instance.
     */
    public void onDestroy() {
        if (mDisposableList != null) {
            mDisposableList.clear();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * The only place mActivity is set, so most other methods need this to run first.
     */
    public void onAttach(Activity activity) {
        mActivity = activity;
    }

    public void onLowMemory() {
    }

    public void onBackRecord() {
    }

    /**
     * Unlike getLocalManager, this returns null before attach instead of throwing.
     */
    public Main getMainActivity() {
        if (mActivity != null) {
            return (Main) mActivity;
        }
        return null;
    }

    public boolean onBackPressed() {
        return false;
    }

    public String getString(int id) {
        return getActivity().getString(id);
    }


    public final String getString(int resID, Object... formatArgs) {
        return getActivity().getString(resID, formatArgs);
    }

    public String[] getStringArray(int id) {
        return getActivity().getResources().getStringArray(id);
    }

    public void dismissLoadingPopup() {

    }

    public void cancelLoadingPopup(boolean beShow) {
    }

    public void showToast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(CharSequence text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_LONG).show();
    }

    public void showLongToast (CharSequence text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    public void onTransformFinish() {

    }

    public void onPreHolder() {
    }

    /**
     * Uses the activity's managed dialog API, so the activity builds and prepares the dialog for
     * this id; the boolean comes back from the activity's showDialog.
     */
    public final boolean showDialog(int id, Bundle args) {
        return getActivity().showDialog(id, args);
    }

    /**
     * The id is recorded before showing, so dismissDialogSet can later remove it.
     */
    public final void showDialogAddSet(int id, Bundle args) {
        if (mDialogIdSet != null) {
            mDialogIdSet.add(id);
        }
        showDialog(id, args);
    }

    public final void removeDialog(int id) {
        getActivity().removeDialog(id);
    }

    public final void dismissDialog(int id) {
        getActivity().dismissDialog(id);
    }

    /**
     * removeDialog drops the activity's managed instance, so a later showDialog for the same id
     * builds the dialog again. Id 0 is skipped. The set is cleared only after the loop, because
     * changing a HashSet while iterating it throws ConcurrentModificationException.
     */
    public void dismissDialogSet() {
        if (mDialogIdSet == null) {
            return;
        }
        for (Integer mDialog : mDialogIdSet) {
            int id = mDialog;
            if (id != 0) {
                removeDialog(id);
            }
        }
        mDialogIdSet.clear();
    }

    public void sendResend() {

    }

    public CompositeDisposable getDisposableList() {
        if (mDisposableList == null) {
            mDisposableList = new CompositeDisposable();
        }
        return mDisposableList;
    }

    /**
     * Builds the view through onCreateView. When that view is non-null, it applies status-bar
     * padding and style and attaches the shared listener to whichever title buttons the layout
     * contains, skipping any that are absent. The result is stored in mView even when null. A
     * non-null view is made clickable, so taps on empty areas are consumed by it rather than
     * reaching views behind it.
     */
    public View prepareView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = onCreateView(inflater, container, savedState);

        //状态栏
        if (view != null) {
            setStatusBar(view);
            View titleLeft = view.findViewById(R.id.g_headtitle_leftback_button);
            if (titleLeft != null) {
                titleLeft.setOnClickListener(mEventListener);
            }
            View titleRight = view.findViewById(R.id.g_headtitle_right_button);
            if (titleRight != null) {
                titleRight.setOnClickListener(mEventListener);
            }
            view.findViewById(R.id.g_headtitle_viewgroup);
        }
        mView = view;
        if (mView != null) {
            mView.setClickable(true);
        }
        return view;
    }

    /**
     * The top padding equals the status bar height. For a 72 px bar, content starts 72 px down.
     * The icon style is then reset from SessionState.customerFlagD, undoing any earlier setDarkMode or
     * setLightMode.
     */
    public void setStatusBar(View view) {
        if (view != null) {
            int heightW = DisplayUtils.getStatusBarHeight(getActivity());
            view.setPadding(0, heightW, 0, 0);
        }
        DisplayUtils.setStatusBarColor(getActivity(), 0, null);
        setDefaultMode();
    }

    /**
     * With SessionState.customerFlagD true the icons turn dark, with false they turn light. Where
     * VersionUtils reports no support, the style is left as it is; setDarkMode and setLightMode
     * use the same guard.
     */
    public void setDefaultMode() {
        if (VersionUtils.isDarkModeSupported()) {
            if (SessionState.customerFlagD) {
                DisplayUtils.setStatusBarDark(getActivity());
            } else {
                DisplayUtils.setStatusBarLight(getActivity());
            }
        }
    }

    public void setDarkMode() {
        if (VersionUtils.isDarkModeSupported()) {
            DisplayUtils.setStatusBarDark(getActivity());
        }
    }

    public void setLightMode() {
        if (VersionUtils.isDarkModeSupported()) {
            DisplayUtils.setStatusBarLight(getActivity());
        }
    }

    public View getView() {
        return mView;
    }

    /**
     * Does nothing for a null view; SHOW_FORCED asks for the keyboard even when the user has not
     * explicitly requested it.
     */
    public void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Uses mView's window token, so it does nothing before prepareView has stored a view.
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && mView != null) {
            imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
        }
    }

    /**
     * Cancels the previous toast before making a new one, so rapid calls replace the message
     * instead of queueing; after three quick calls only the third is on screen.
     */
    public void showSingleToast(CharSequence text) {
        if (toast == null) {
            toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        } else {
            toast.cancel();
            toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public void showSingleToast(int resId) {
        if (toast == null) {
            toast = Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT);
        } else {
            toast.cancel();
            toast = Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Uses g_dialog_title as the title.
     */
    public void showDialogConfirm(int contentResId) {
        showDialogConfirm(R.string.g_dialog_title, contentResId);
    }

    public void showDialogConfirm(int titleId, int contentResId) {
        showDialogConfirm(getActivity().getString(titleId),
                getActivity().getString(contentResId));
    }

    public void showDialogConfirm(String text) {
        showDialogConfirm(getActivity().getString(R.string.g_dialog_title), text);
    }

    /**
     * Shows DIALOG_ID_CONFIRM without adding it to mDialogIdSet, so dismissDialogSet does not
     * remove this dialog.
     */
    public void showDialogConfirm(String title, String content) {
        Bundle data = new Bundle();
        data.putString(BaseFragment.DIALOG_TITLE, title);
        data.putString(BaseFragment.DIALOG_MESSAGE, content);
        showDialog(BaseFragment.DIALOG_ID_CONFIRM, data);
    }


    // Looks up the MIME type by the file's extension, "*/*" if unknown
    public final String getMimeType(File file) {
        // The key keeps the dot and is lower-cased: "Report.PDF" gives ".pdf" and "a.tar.gz" gives
        // ".gz". The key is matched against column 0 of FileUtils.MIME_TYPES, and the first match
        // supplies column 1.
        String mime = "*/*";
        String fileName = file.getName();
        int point = fileName.lastIndexOf(".");
        if (point < 0) {
            return mime;
        }
        String mimeKey = fileName.substring(point, fileName.length()).toLowerCase();
        if (TextUtils.isEmpty(mimeKey)) {
            return mime;
        }
        int i = 0;
        while (i < FileUtils.MIME_TYPES.length) {
            if (mimeKey.equals(FileUtils.MIME_TYPES[i][0])) {
                mime = FileUtils.MIME_TYPES[i][1];
                break;
            }
            i++;
        }
        return mime;
    }

    public void openFile(String filePath) {
        openFile(new File(filePath));
    }

    /**
     * APK files go to AppHelper.openFile instead of a view intent. Other files are opened through
     * a Uri from FileHelper with read and write grants; setting that Uri as ClipData lets the
     * grant flags apply to it when the intent is launched. When no app handles the type, the
     * ActivityNotFoundException is only printed.
     */
    public void openFile(File file) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String mimeType = getMimeType(file);
            if (FileUtils.APK_MIME_TYPE.equals(mimeType)) {
                AppHelper.openFile(mActivity, file.getAbsolutePath());
                return;
            }
            Uri uri = FileHelper.getFileUri(file, getActivity());
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setClipData(ClipData.newRawUri("output", uri));
            String type = mimeType;
            intent.setDataAndType(uri, type);
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
