/*
 * Runs the remote-assistance screen. The user types a code and an optional auth code, or picks a
 * saved code from a drop-down popup, then taps connect. That builds a MiteBexRequestBean for
 * MiteBexPresenter, whose RemoteLoginView callbacks show the loading popup, limit, password, Wi-Fi
 * and channel dialogs, and, through onLoginResult, open the remote page. The same fragment starts
 * phone screen projection through MirrorController, finishing in onActivityResult, and loads
 * native and free adverts in onResume and after login. The miteBex field is shared: submit and
 * fill set it, and resend, login and status logging read it. The "isBack" preference is cleared in
 * several places and read once in hasPendingShare.
 */
package app.devicelist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.ads.AdRequestHelper;
import app.ads.AdvertManager;
import app.device2.FeatureGate;
import app.dialog.ActionDialog;
import app.dialog.CheckDialog;
import app.dialog.ConfirmDialog3;
import app.dialog.LoadingDialog;
import app.dialog.ManMachineAuthDialog;
import app.dialog.MessageDialog;
import app.dialog.RemoteControlLimitDialog;
import app.dialog.RemoteHelpDialog;
import app.discovery.CastScreenFragment;
import app.ixrolin.LoadingPopupManager;
import app.ixrolin.MirrorController;
import app.ixrolin.SessionState;
import app.altevia.MiteBexPresenter;
import app.altevia.RemoteLoginContract.RemoteLoginView;
import app.fragment.BaseFragment;
import app.listener.NavigationListener;
import app.mvp.MvpSupportFragment;
import app.mvp.SimpleWebFragment;
import app.plugin.PluginParamFactory;
import app.trial.TrialUpgradeHelper;
import app.ui.ChannelManagerFragment;
import app.ui.ContactUsFragment;
import app.util.AccountManager;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.BluetoothDialogs;
import app.util.DateTimeUtils;
import app.util.DeviceBrand;
import app.util.DeviceUtils;
import app.util.DisplayUtils;
import app.util.EditTextHelper;
import app.util.FreeRemoteLimitManage;
import app.util.HostConfig;
import app.util.LinkOpener;
import app.util.MmkvPreferences;
import app.util.NetworkUtils;
import app.util.NotificationHelper2;
import app.util.PayInfoUtils;
import app.util.RxUtils;
import app.ads2.ScreenUtils;
import app.util.ServiceDocDialogs;
import app.util.ServiceTheme;
import app.util.SplashAdHelper;
import app.util.SunloginApi;
import app.util.VersionUtils;
import app.util.ViewUtils;
import app.util.WebPackageManager;
import app.util.WebViewUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.bean.KillChannelInfo;
import com.brivatia.sunlogin.bean.ManMachineAuthBean;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.ShareInfo;
import com.brivatia.sunlogin.bean.mitebex.MiteBexRequestBean;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;
import com.brivatia.sunlogin.bean.mitebex.Identify;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.brivatia.sunlogin.widget.EditTextView;
import com.brivatia.sunlogin.widget.EditWatcher;
import com.brivatia.sunlogin.widget.NativeAdViewGroup;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;
import java.util.concurrent.TimeUnit;

import popup.MiteBexPopup;
import remotefile.RemoteDesktopFragment;
import rx.support.LogErrorConsumer;
import rx.support.LogValueConsumer;

/**
 * 远协
 */
public class RemoteHelpFragment extends MvpSupportFragment<RemoteLoginView, MiteBexPresenter>
        implements RemoteLoginView,
        LoadingDialog.OnTimeoutListener, NavigationListener {

    /**
     * Key under which onLoginResult places the current code in the shared object map for the page
     * it opens next.
     */
    public static final String FAST_CODE_KEY = "FAST_CODE";
    public static final String FAST_CODE_SAVE_KEY = "fast_code_miteBex";

    /**
     * Inflated once in onCreateView and kept, so a recreated view reuses the same widgets and
     * listeners instead of binding them again.
     */
    public View rootView;
    public FrameLayout screenProjectionStatusLayout;
    public LinearLayout miteBexLayout;
    public TextView screenProjectionStatusText;
    public TextView titleText;
    public TextView currentHostVerifyText;
    public EditTextView miteBexEdit;
    public EditText fastAuthCodeEdit;
    public ImageButton miteBexListButton;
    public Button remoteButton;
    public RemoteHelpDialog waitDialog;
    public LoadingDialog loadingDialog;
    public MiteBexPopup miteBexPopup;
    /**
     * Current code as set by submitMiteBex or fillMiteBex. showLoadingView, onSendRequestClick and
     * onLoginResult read this field rather than the edit text.
     */
    public String miteBex;
    /**
     * Set by onPrevious just before projection is requested again. onActivityResult consumes it to
     * choose restarting remote capture over opening ScreenProjectionFragment.
     */
    public boolean pendingMediaProjection = false;
    /**
     * Time of the last connect tap, in milliseconds, for the 500 ms debounce in
     * MiteBexListener.onClick.
     */
    public long lastClickTime = 0;
    /**
     * Holds the status-event logging subscription from requestMiteBexStatus so onDestroy can
     * dispose it.
     */
    public io.reactivex.disposables.Disposable requestSubscription;
    /**
     * One listener instance serves clicks, focus changes, editor actions and text changes for
     * every input view on the screen.
     */
    public final MiteBexListener listener = new MiteBexListener();
    public ImageButton eyeButton;
    public LoadingPopupManager loadingView;
    public NativeAdViewGroup adViewGroup;
    /**
     * Visibility state of the auth code text, flipped by each tap on the eye button.
     */
    public boolean pwdVisible = false;
    /**
     * Set by loadFreeAd's callbacks after a login. onResume reads it to decide whether to start
     * the web control flow, and startAdPolling resets it.
     */
    public boolean adLoaded = false;

    /**
     * Negative button of the onRetry limit dialog. It passes the activity to the presenter, then
     * reports the click to the analytics helper.
     */
    @SensorsDataInstrumented
    public void onTimeLimitAdClick(DialogInterface dialog, int which) {
        presenter.onActivityReady(getActivity());
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * Positive button of the onRetry dialog. The local upgrade page opens only when the package
     * config supports payment. Otherwise the click is only tracked.
     */
    @SensorsDataInstrumented
    public void onUpgradeServiceClick(DialogInterface dialog, int which) {
        if (HostConfig.getPackageConfig().isSupportPay()) {
            SLCC.jumpLocalUrl(SLCC.APP_MITEBEX_TIMES_LIMIT, this);
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * Continue button of the limit dialog from showMiteBexInfo. It sends the same request bean
     * back to the presenter for verification, and the null check covers a presenter that is
     * already gone.
     */
    @SensorsDataInstrumented
    public void onMiteBexLimitContinue(MiteBexRequestBean requestBean, DialogInterface dialog, int which) {
        if (presenter != null) {
            presenter.onMiteBexVerify(requestBean);
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * Reached from the detail link of the limit dialog and opens a fixed page in the external
     * browser.
     */
    public void onUpgradeEnterpriseClick() {
        LinkOpener.openInBrowser("http://links.example/WXbqcq", getActivity());
    }

    /**
     * Making the view focusable in both modes before requestFocus matters, because Android ignores
     * requestFocus on a view that cannot take focus.
     */
    private void focusEdit(EditText edit) {
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
    }

    /**
     * Cancels any request still held by the loading popup manager. showMessage also calls this
     * directly before showing an error.
     */
    @Override
    public void onDetach() {
        loadingView.cancelRequest();
    }

    /**
     * Closes the saved-code popup when a touch lands outside its area, and still passes every
     * event on so the tapped view reacts normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isDismissPop(ev)) {
            miteBexPopup.dismiss();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds the area that keeps the popup open. It spans from the popup's screen top, raised by
     * the code field's height so taps on the field count as inside, down to that top plus the
     * popup's bottom. With the popup at x 16, y 400, bottom 300, field height 48 and screen width
     * 1080, the area is left 16, top 352, right 1064, bottom 700, and a touch outside it returns
     * true.
     */
    private boolean isDismissPop(MotionEvent ev) {
        if (!isPopupShowing()) {
            return false;
        }
        View pop = miteBexPopup.getContentView();
        int[] location = new int[2];
        pop.getLocationOnScreen(location);
        int popBottom = location[1] + pop.getBottom();
        int popTop = location[1] - miteBexEdit.getHeight();
        int popLeft = location[0];
        int popRight = ScreenUtils.getScreenWidth(getActivity()) - popLeft;
        RectF rectF = new RectF(popLeft, popTop, popRight, popBottom);
        return !rectF.contains(ev.getRawX(), ev.getRawY());
    }

    private void dismissPopup() {
        if (isPopupShowing()) {
            miteBexPopup.dismiss();
        }
    }

    /**
     * The popup is created lazily on first show, so a null popup counts as not showing.
     */
    private boolean isPopupShowing() {
        return miteBexPopup != null && miteBexPopup.isShowing();
    }

    /**
     * Simulates a tap on the connect button, so the network check and the debounce in the click
     * handler still apply.
     */
    @Override
    public void onFinish() {
        remoteButton.performClick();
    }

    /**
     * Shared cancel path for the loading popup and the Return button of the Wi-Fi warning. It
     * hides the popup, calls the presenter's onStart then onStop in that order, and records the
     * cancel event.
     */
    private void onCancelConnected() {
        hideLoadingView();
        presenter.onStart();
        presenter.onStop();
        AnalyticsHelper.recordEvent(getActivity(), "_remote_help_cancelconnected");
    }

    /**
     * The base class handles its own cancel first, then the connection attempt is torn down.
     */
    @Override
    public void cancelLoadingPopup(boolean cancel) {
        super.cancelLoadingPopup(cancel);
        onCancelConnected();
    }

    /**
     * After the base timeout handling, the presenter is told to stop the attempt.
     */
    @Override
    public void requestTimeOut() {
        super.requestTimeOut();
        presenter.onStop();
    }

    /**
     * Resend records its own analytics event and then asks the presenter to cancel the current
     * attempt.
     */
    @Override
    public void sendResend() {
        super.sendResend();
        AnalyticsHelper.recordEvent(getActivity(), "_remote_help_request_again");
        presenter.onCancel();
    }

    /**
     * A fresh popup is created on each call. It shows the formatted code from the miteBex field
     * and is attached to the main activity's content layout.
     */
    @Override
    public void showLoadingView() {
        loadingView.getNewPopup();
        loadingView.setPopupText(ViewUtils.formatPhoneNumber(miteBex));
        loadingView.showPopup(getMainActivity().getContentLayout());
        AnalyticsHelper.recordEvent(getActivity(), "_remote_help_request");
    }

    @Override
    public void hideLoadingView() {
        loadingView.dismissIfShowing();
    }

    @Override
    public void showToastMessage(int msgResId) {
        showToast(msgResId);
    }

    @Override
    public void showToastMessage(String msg) {
        showToast(msg);
    }

    /**
     * A new dialog is built on every call. Its Confirm button routes through onLoadingDialogClick,
     * which also hides the loading popup.
     */
    @Override
    public void showDialogConfirm(int msgResId) {
        ConfirmDialog3 dialog3 = new ConfirmDialog3(getActivity());
        dialog3.setTitleText(getString(R.string.g_dialog_title));
        dialog3.setMessageText(getString(msgResId));
        dialog3.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Confirm), (dialog, which) -> onLoadingDialogClick(dialog, which));
        if (!dialog3.isShowing()) {
            dialog3.show();
        }
    }

    /**
     * Shows the quarantine notice with a plain Confirm button, then removes the loading popup.
     */
    @Override
    public void onPauseView() {
        ConfirmDialog3 dialog3 = new ConfirmDialog3(getMainActivity());
        dialog3.setTitleText(getString(R.string.g_dialog_title));
        dialog3.setMessageText(getString(R.string.str_ent_fast_code_quarantine));
        dialog3.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Confirm), null);
        dialog3.show();
        hideLoadingView();
    }

    /**
     * Hands the presenter this fragment as the BaseFragment to start pages and dialogs from.
     */
    @Override
    public BaseFragment getConnectInfo() {
        return this;
    }

    @SensorsDataInstrumented
    public void onLoadingDialogClick(DialogInterface dialog, int which) {
        hideLoadingView();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * Cancels the pending request, hides the popup and shows the error under the input. An empty
     * or null error falls back to the default verify text. The null check skips this when the view
     * has not been created.
     */
    @Override
    public void showMessage(String error) {
        onDetach();
        hideLoadingView();
        if (currentHostVerifyText != null) {
            if (!TextUtils.isEmpty(error)) {
                currentHostVerifyText.setText(error);
            } else {
                currentHostVerifyText.setText(getString(R.string.current_host_need_verify));
            }
            currentHostVerifyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismissLoadingDialog() {
        // loadingDialog is only created in startQuery, so the null check covers calls that come
        // earlier.
        if (loadingDialog != null) {
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    @Override
    public void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * Creates and anchors the popup only when none is showing, matching the anchor's width and 4
     * px below it, and flips the arrow icon up. Every call then refreshes the list with the given
     * text and filter flag. The list button passes false with the current text, while text changes
     * pass true.
     */
    private void showMiteBexPopup(View anchor, String miteBex, boolean filter) {
        if (!isPopupShowing()) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fast_code_list_popup_view, null);
            miteBexPopup = new MiteBexPopup(this, contentView, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT,
                    new MiteBexPopup.MiteBexListener() {

                        // The list is refreshed without filling only when every entry was deleted,
                        // which hides the list button if nothing remains.
                        @Override
                        public void onDelete(Identify identify, boolean isAll) {
                            if (isAll) {
                                refreshMiteBexList(false);
                            }
                        }

                        // A saved entry with an auth code fills both fields, so the keyboard is
                        // hidden. Without one, focus moves to the auth code field for typing.
                        @Override
                        public void onSelect(Identify identify) {
                            fillMiteBex(identify);
                            if (!TextUtils.isEmpty(identify.getMiteBexPwd())) {
                                hideSoftInput();
                            } else {
                                focusEdit(fastAuthCodeEdit);
                            }
                        }

                        @Override
                        public void onDismiss() {
                            // Restores the down arrow whenever the popup closes, however it was
                            // closed.
                            miteBexListButton.setImageResource(R.drawable.icon_remote_help_ed_drop_arrow);
                        }
                    });
            miteBexPopup.showAsDropDown(anchor, 0, 4);
            miteBexListButton.setImageResource(R.drawable.icon_remote_help_ed_top_arrow);
        }
        miteBexPopup.showFastCodes(filter, miteBex);
    }

    /**
     * Reads the saved codes. With fill true, the first entry in list order goes into the inputs,
     * which startQuery uses at startup. A null or empty list hides the list button.
     */
    private void refreshMiteBexList(boolean fill) {
        List<Identify> miteBexList = getMiteBexManager().getFastCodes();
        if (miteBexList != null && miteBexList.size() > 0) {
            if (fill) {
                Identify identify = miteBexList.get(0);
                fillMiteBex(identify);
            }
            miteBexListButton.setVisibility(View.VISIBLE);
            miteBexListButton.setImageResource(R.drawable.icon_remote_help_ed_drop_arrow);
        } else {
            miteBexListButton.setVisibility(View.GONE);
        }
    }

    private void fillMiteBex(Identify identify) {
        if (identify != null) {
            // An entry with an empty code leaves the current text and miteBex unchanged.
            if (!TextUtils.isEmpty(identify.getMiteBexStr())) {
                // The edit shows the formatted text with the caret at its end, while miteBex
                // stores the raw saved string.
                miteBexEdit.setText(ViewUtils.formatPhoneNumber(identify.getMiteBexStr()));
                miteBexEdit.setSelection(miteBexEdit.getText().length());
                miteBex = identify.getMiteBexStr();
            }
            if (!TextUtils.isEmpty(identify.getMiteBexPwd())) {
                fastAuthCodeEdit.setText(identify.getMiteBexPwd());
                fastAuthCodeEdit.setSelection(fastAuthCodeEdit.getText().length());
            } else {
                // Clearing here keeps a previous entry's auth code from staying next to a code
                // that has none.
                fastAuthCodeEdit.setText("");
            }
        }
    }

    /**
     * Single handler for the code field, the auth code field, the list button, the connect button,
     * the help tip, the projection status area and the eye button.
     */
    public class MiteBexListener implements View.OnFocusChangeListener, TextView.OnEditorActionListener,
            View.OnClickListener, EditTextView.OnEditTextViewListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The layout's selected state follows the code field's focus. Gaining focus closes an
            // open popup so it does not cover the keyboard.
            miteBexLayout.setSelected(hasFocus);
            if (hasFocus && isPopupShowing()) {
                dismissPopup();
            }
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Done on the auth code field submits through the connect button, and Next on the code
            // field moves focus to the auth code field. Returning true consumes the action, and
            // false leaves the default IME handling.
            if (v.getId() == R.id.et_fast_auth_code && actionId == EditorInfo.IME_ACTION_DONE) {
                remoteButton.performClick();
                hideSoftInput();
                return true;
            } else if (v.getId() == R.id.et_fast_code && actionId == EditorInfo.IME_ACTION_NEXT) {
                focusEdit(fastAuthCodeEdit);
                if (miteBexPopup != null && miteBexPopup.isShowing()) {
                    miteBexPopup.dismiss();
                }
                return true;
            }
            return false;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // Dispatches on the view id. Every branch ends with the click being tracked.
            int id = v.getId();
            if (v.getId() == R.id.iv_fast_code_list) {
                // The list button toggles the popup, opening it unfiltered with the current text.
                if (isPopupShowing()) {
                    dismissPopup();
                } else {
                    showMiteBexPopup(miteBexLayout, miteBexEdit.getText().toString(), false);
                }
            } else if (id == R.id.btn_fast_code_remote) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // A tap submits only when more than 500 ms have passed since the previous tap.
                    // lastClickTime is updated on every tap, even ignored ones. With taps at 1000,
                    // 1300 and 1700 ms, the first submits, and the next two see gaps of 300 and
                    // 400 and are ignored.
                    long time = System.currentTimeMillis();
                    if (time - lastClickTime > 500) {
                        submitMiteBex();
                    }
                    lastClickTime = time;
                } else {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                }
            } else if (id == R.id.tv_how_remote_tip) {
                showWaitDialog();
                AnalyticsHelper.recordKeyValue("远程协助", "远程协助_远协_帮助");
            } else if (id == R.id.fl_screen_projection_status) {
                // Projection needs Lollipop or later and a network. An active mirror goes straight
                // to the cast screen page, and otherwise projection is started or requested.
                if (VersionUtils.isLollipopOrLater()) {
                    MmkvPreferences.putBoolean2("isBack", false, getActivity());
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        AnalyticsHelper.recordKeyValue("导航_远协", "远协_手机投屏");
                        if (MirrorController.getInstance().isScreenMirroring()) {
                            startFragment(CastScreenFragment.class, null);
                        } else {
                            startScreenProjection();
                        }
                    } else {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                    }
                } else {
                    showDialogConfirm(R.string.no_supprot_screen_projection_tips);
                }
            } else if (id == R.id.fast_code_show_open_eye) {
                // Each tap flips the flag and applies it to the auth code field and the eye icon
                // together.
                pwdVisible = !pwdVisible;
                ViewUtils.setPasswordVisible(pwdVisible, fastAuthCodeEdit, eyeButton);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void onTextChange(EditTextView v, String text) {
            // Every text change in the code field opens or updates the popup in filter mode with
            // the new text.
            showMiteBexPopup(miteBexLayout, text, true);
        }

        @Override
        public void clearInputText() {
            // Empties the auth code when the code field reports clearInputText. The null check
            // covers calls made before the views are found.
            if (fastAuthCodeEdit != null) {
                fastAuthCodeEdit.setText("");
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void startScreenProjection() {
        // Projection first requires the notification channel to be enabled. If it is not, only the
        // permission dialog is shown.
        if (!NotificationHelper2.isChannelEnabled(getActivity())) {
            NotificationHelper2.showNotificationPermissionDialog(getActivity());
            return;
        }
        // A media projection already held by the remote client skips the system prompt. Otherwise
        // the request's answer arrives in onActivityResult with request code 1.
        if (getRemoteClient().hasMediaProjection()) {
            MirrorController.getInstance().captureRunning = true;
            startFragment(ScreenProjectionFragment.class, null);
        } else {
            MirrorController.getInstance().requestMediaProjection(getActivity());
        }
    }

    private void initListener() {
        // Custom packages hide the help tip, but its click listener is attached in every case.
        if (getPackageConfig().isCustomed()) {
            TextView howUseTipText = rootView.findViewById(R.id.tv_how_remote_tip);
            howUseTipText.setVisibility(View.GONE);
        }
        TextView howUseTipText = rootView.findViewById(R.id.tv_how_remote_tip);
        howUseTipText.setOnClickListener(listener);
        screenProjectionStatusLayout.setOnClickListener(listener);
        // Registers this fragment for mirror callbacks, and onDestroy removes it.
        MirrorController.getInstance().addScreenMirrorListener(this);
        remoteButton.setOnClickListener(listener);
        EditWatcher mEditWatcher = new EditWatcher(miteBexEdit);
        miteBexEdit.addTextChangedListener(mEditWatcher);
        miteBexEdit.setOnFocusChangeListener(listener);
        miteBexEdit.setOnEditorActionListener(listener);
        miteBexEdit.setOnEditTextViewListener(listener);
        miteBexListButton.setOnClickListener(listener);
        fastAuthCodeEdit.setOnEditorActionListener(listener);
    }

    private void initView(View view) {
        // Looks up every view before startQuery runs at the end, since refreshMiteBexList there
        // uses the code fields and the list button.
        screenProjectionStatusLayout = view.findViewById(R.id.fl_screen_projection_status);
        screenProjectionStatusText = view.findViewById(R.id.tv_screen_projection_status);
        titleText = view.findViewById(R.id.tv_title);
        // Package config can hide the whole remote-assist block or the projection status area.
        if (!getPackageConfig().isRemoteAssist()) {
            View remoteAssistLayout = view.findViewById(R.id.rl_remote_assist);
            remoteAssistLayout.setVisibility(View.GONE);
        }
        if (!getPackageConfig().isMobileProjection()) {
            screenProjectionStatusLayout.setVisibility(View.GONE);
        }
        miteBexLayout = rootView.findViewById(R.id.ll_fast_code);
        miteBexEdit = rootView.findViewById(R.id.et_fast_code);
        fastAuthCodeEdit = rootView.findViewById(R.id.et_fast_auth_code);
        miteBexListButton = rootView.findViewById(R.id.iv_fast_code_list);
        currentHostVerifyText = rootView.findViewById(R.id.current_host_need_verify);
        remoteButton = rootView.findViewById(R.id.btn_fast_code_remote);
        eyeButton = rootView.findViewById(R.id.fast_code_show_open_eye);
        adViewGroup = rootView.findViewById(R.id.rel_ad);
        // The advert area is fixed at 100 dp high.
        adViewGroup.setCustomHeight(ScreenUtils.dpToPx(100, getActivity()));
        adViewGroup.setThird(true, ScreenUtils.dpToPx(16, getActivity()), 0);
        eyeButton.setOnClickListener(listener);
        EditTextHelper.bindClearButton(eyeButton, fastAuthCodeEdit);
        // loadingView is created here, so the callbacks that use it depend on the view having been
        // created first.
        loadingView = new LoadingPopupManager(getLocalManager(), getActivity());
        // Clears the "isBack" flag at startup so a leftover value cannot trigger the share flow in
        // onResume.
        MmkvPreferences.putBoolean2("isBack", false, getActivity());
        startQuery();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates and binds only on the first call. Later calls return the kept rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tab_remote_help, container, false);
            initView(rootView);
            initListener();
        }
        return rootView;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Resets the shared keyboard-connected flag each time the fragment is created.
        BluetoothDialogs.keyboardConnected = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The popup's width was fixed from the anchor when it was created, so it is closed on
        // rotation and rebuilt at the new size next time. An open help dialog is asked to show
        // again.
        dismissPopup();
        if (isWaitDialogShowing()) {
            waitDialog.showIfAllowed();
        }
    }

    @Override
    public void onDestroy() {
        // Cleanup order is adverts paused, dialogs dismissed, the mirror listener removed, the
        // popup closed, and the status-log subscription disposed.
        super.onDestroy();
        AdRequestHelper.onPause();
        if (isWaitDialogShowing()) {
            waitDialog.dismiss();
        }
        FreeRemoteLimitManage.getInstance().dismissRemindDialog();
        MirrorController.getInstance().removeScreenMirrorListener(this);
        dismissPopup();
        RxUtils.disposeAll(requestSubscription);
    }

    public boolean isWaitDialogShowing() {
        return waitDialog != null && waitDialog.isShowing();
    }

    public void showWaitDialog() {
        // The help dialog is created on first use and reused after that, and it is shown only if
        // it is not already visible.
        if (waitDialog == null) {
            waitDialog = new RemoteHelpDialog(getActivity());
        }
        if (!isWaitDialogShowing()) {
            waitDialog.show();
        }
    }

    @Override
    public void onStatusChanged(int msg) {
        // msg is a string resource id, shown as the loading popup's progress text.
        loadingView.setProgressText(getString(msg));
    }

    @Override
    public void onResume2() {
        // Hides the progress part of the loading popup, which onDisconnect shows again.
        loadingView.hideProgress();
    }

    @Override
    public void onNext() {
        // Resets the projection status text to the idle state.
        updateScreenProjectionStatus(false);
    }

    @Override
    public void onPrevious() {
        // The status follows the controller's mirroring state. While capture runs, the cast screen
        // page opens. Otherwise, on devices matched by the DeviceBrand check, projection is
        // requested again with pendingMediaProjection set.
        updateScreenProjectionStatus(MirrorController.getInstance().isScreenMirroring());
        if (MirrorController.getInstance().captureRunning) {
            startFragment(CastScreenFragment.class, new Bundle());
        } else {
            if (DeviceBrand.isXiaomiOrRedmiNewApi()) {
                pendingMediaProjection = true;
                startScreenProjection();
            }
        }
    }

    public void updateScreenProjectionStatus(boolean running) {
        // true shows the in-progress text and mirror colour, and false shows the idle text and
        // enabled colour.
        if (running) {
            screenProjectionStatusText.setText(R.string.screen_projectioning);
            screenProjectionStatusText.setTextColor(getActivity().getResources().getColor(R.color.mirror_text_color));
        } else {
            screenProjectionStatusText.setText(R.string.screen_projection_to_other);
            screenProjectionStatusText.setTextColor(getActivity().getResources().getColor(R.color.enable_text_color));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // MirrorController sees every result first. Only request code 1 is treated as the
        // projection answer, and any other code also clears captureRunning and logs a cancel.
        MirrorController.getInstance().onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // On approval, the controller's projection intent, result code and manager go to
                // the remote client before any page opens.
                getRemoteClient().setResultData(MirrorController.getInstance().getProjectionIntent(),
                        MirrorController.getInstance().getResultCode(), MirrorController.getInstance().getProjectionManager());
                MirrorController.getInstance().captureRunning = true;
                // A pending re-request restarts remote capture and shows the cast page. A fresh
                // request opens the projection settings page and logs consent.
                if (pendingMediaProjection) {
                    pendingMediaProjection = false;
                    MirrorController.getInstance().restartRemoteCapture();
                    startFragment(CastScreenFragment.class, null);
                } else {
                    startFragment(ScreenProjectionFragment.class, null);
                    AnalyticsHelper.recordEventWithParams("手机投屏", "手机投屏_投屏设置", "同意");
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A refused re-request also resets the status text and stops the remote session.
                // In all refusal cases captureRunning becomes false.
                if (pendingMediaProjection) {
                    pendingMediaProjection = false;
                    updateScreenProjectionStatus(false);
                    MirrorController.getInstance().stopRemoteSession(getActivity());
                }
                MirrorController.getInstance().captureRunning = false;
                AnalyticsHelper.recordEventWithParams("手机投屏", "手机投屏_投屏设置", "取消");
            } else {
                MirrorController.getInstance().captureRunning = false;
                AnalyticsHelper.recordEventWithParams("手机投屏", "手机投屏_投屏设置", "取消");
            }
        } else {
            MirrorController.getInstance().captureRunning = false;
            AnalyticsHelper.recordEventWithParams("手机投屏", "手机投屏_投屏设置", "取消");
        }
    }

    public boolean hasPendingShare() {
        // Reads and clears "isBack" in the same call, so after one call the flag stays false until
        // it is set true again. The result is true only when the flag was set and a saved share
        // has a non-empty plugin name.
        boolean isBack = MmkvPreferences.getBoolean2("isBack", false, getActivity());
        MmkvPreferences.putBoolean2("isBack", false, getActivity());
        ShareInfo shareInfo = (ShareInfo) MmkvPreferences.getObject("isshare", getActivity());
        String pluginName = shareInfo != null ? shareInfo.getPluginName() : null;
        return isBack && !TextUtils.isEmpty(pluginName);
    }

    public void startAdPolling() {
        // Clears adLoaded, then fetches the token-login URL, waits 200 ms and continues on the
        // main thread. Errors are only logged, and the disposable joins the fragment's list.
        adLoaded = false;
        io.reactivex.disposables.Disposable disposable = WebViewUtils.getTokenLoginUrl()
                .delay(200, TimeUnit.MILLISECONDS)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::openWebControl, RemoteHelpFragment::onTokenExpireError);
        getDisposableList().add(disposable);
    }

    public void openWebControl(String url) throws Exception {
        // The location comes from buildAuthUrl on a fixed console address with the account's user
        // name and password. The page opens with request code 2 and login skipped, and the start
        // of today is stored as the last share time.
        String locationUrl = WebPackageManager.buildAuthUrl("https://console.example/appclient.html#/ctrl-end?theme=light",
                getUserName(), getPassword(), "", false, false);
        Bundle bundle = new Bundle();
        bundle.putString("web_view_url", locationUrl);
        bundle.putBoolean("web_view_skip_login", true);
        startFragment(RemoteEndFragment.class, bundle, 2);
        MmkvPreferences.putLong2("lastsharetime", DateTimeUtils.getTodayStartMillis(), getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both pause and resume restore the default mode.
        setDefaultMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        setDefaultMode();
        // The projection status is refreshed on every resume, since mirroring can change while the
        // screen is away.
        updateScreenProjectionStatus(MirrorController.getInstance().isScreenMirroring());
        // Only after a pending share: the web control flow starts when an advert has loaded and
        // adverts are allowed. The insert advert loads in either case, and a null disposable is
        // not added.
        if (hasPendingShare()) {
            if (adLoaded && canShowAd()) {
                startAdPolling();
            }
            io.reactivex.disposables.Disposable insertDisposable = SplashAdHelper.loadRemoteEndInsertAd(getActivity());
            if (insertDisposable != null) {
                getDisposableList().add(insertDisposable);
            }
        }
        // The native advert loads only when the hot-start check allows it.
        if (AdvertManager.canShowHotStartAd()) {
            loadNativeAd();
        }
    }

    public void loadNativeAd() {
        // Width is the screen minus 32 dp and height is 100 dp. On a 1080 px screen at density 3
        // that gives 1080 - 96 = 984 by 300. The hot-start time is recorded before the request.
        int screenWidth = ScreenUtils.getScreenWidth(getActivity());
        int screenPadding = ScreenUtils.dpToPx(32, getActivity());
        int adWidth = screenWidth - screenPadding;
        int adHeight = ScreenUtils.dpToPx(100, getActivity());
        AdvertManager.recordHotStartTime();
        AnalyticsHelper.recordKeyValue("远协页信息流", "运营系统请求免费广告");
        io.reactivex.disposables.Disposable nativeAdDisposable = AdvertManager.loadRemoteFlowAdvert(adWidth, adHeight)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onNativeAdResult, RemoteHelpFragment::logAdRequestError);
        getDisposableList().add(nativeAdDisposable);
    }

    public void onNativeAdResult(AdverImage adverImage) throws Exception {
        // Only an external advert is shown, by making the advert area visible and posting the page
        // advert into it. A non-external result leaves the area as it was.
        boolean external = adverImage.isExternal();
        AppLog.info(AppLog.tag, "requestNativeAd success >>> external" + external);
        if (external) {
            AnalyticsHelper.recordKeyValue("远协页信息流", "运营系统返回外部广告");
            adViewGroup.setVisibility(View.VISIBLE);
            AdRequestHelper.onStop();
            AdRequestHelper.postRemoteControlPage(getActivity(), adViewGroup, 0, ScreenUtils.dpToPx(100, getActivity()),
                    RemoteHelpFragment::onAdDismiss);
        }
    }

    public static void onAdDismiss(boolean external) {
        // Marks the hot-start advert as shown when it is dismissed, so canShowHotStartAd can take
        // it into account.
        AdvertManager.markHotStartShown();
    }

    public RemoteClientJNI getRemoteClient() {
        // The remote client comes from the MirrorController singleton, built with this activity.
        return MirrorController.getInstance().getRemoteClient(getActivity());
    }

    public static void logAdRequestError(Throwable error) throws Exception {
        // Records the failure with a "-1-" prefix before the error text and logs its message.
        AnalyticsHelper.recordEventWithParams("远协页信息流", "运营系统请求广告失败", "-1-" + error.toString());
        AppLog.info(AppLog.tag, "requestNativeAd err >>> " + error.getLocalizedMessage());
    }

    public boolean canShowAd() {
        // Adverts need all four conditions: a network, the free tier, a non-custom package, and no
        // ad-free feature.
        return NetworkUtils.isNetworkAvailable(getActivity())
                && ServiceTheme.isFreeTier()
                && !getPackageConfig().isCustomed()
                && !FeatureGate.isAdFree();
    }

    @Override
    public void onTimeOut() {
        // Called when the loading dialog's timer runs out, and only shows a toast.
        showToast(R.string.request_time_out);
    }

    /**
     * 加载本地远协码并初始化查询对话框
     */
    public void startQuery() {
        // Fills the inputs from the first saved code, then builds the query dialog with its
        // timeout and this fragment as the timeout listener. Only showLoadingDialog displays it
        // later.
        refreshMiteBexList(true);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTimeoutSeconds(30000);
        loadingDialog.setOnTimeoutListener(this);
        loadingDialog.setTipTextRes(R.string.mitebex_queryinghost);
        AnalyticsHelper.recordEventWithParams("导航_远协", "远协_远程协助", "展开");
    }

    /**
     * 发起远程协助请求
     */
    private void submitMiteBex() {
        // Submitting clears "isBack" so the share flow in onResume does not fire for this attempt.
        MmkvPreferences.putBoolean2("isBack", false, getActivity());
        miteBex = miteBexEdit.getText().toString();
        String authCode = fastAuthCodeEdit.getText().toString();
        // miteBex keeps the result of removeWhitespace on the typed text, and that value is what
        // the request and later onLoginResult use.
        miteBex = ViewUtils.removeWhitespace(miteBex);
        hideSoftInput();
        requestMiteBexConnect(miteBex, authCode);
    }

    public void requestMiteBexConnect(String miteBex, String authCode) {
        // A new attempt hides the error text left by a previous showMessage.
        if (currentHostVerifyText != null) {
            currentHostVerifyText.setVisibility(View.GONE);
        }
        MiteBexRequestBean bean = new MiteBexRequestBean();
        bean.setMiteBex(miteBex);
        bean.setMiteBexPwd(authCode);
        bean.setUserName(getUserName());
        bean.setPassword(getPassword());
        bean.setContext(getActivity());
        // The bean carries the stored setting to connect without Wi-Fi. A resolution mode of 0
        // turns into changeResolution true, and trial use is always off here.
        bean.setConnectedUseWifi(getConfig().IsAlwaysConnectEvenNoWifi());
        bean.setChangeResolution(getConfig().getResolutionMode() == 0);
        bean.setUseTrial(false);
        // The presenter takes over from here, and its outcome comes back through the
        // RemoteLoginView callbacks below.
        presenter.onMiteBexInput(bean);
    }

    @Override
    public MiteBexPresenter createPresenter() {
        return new MiteBexPresenter();
    }

    @Override
    public void onTrialExpired() {
        // A human-verification dialog: closing it hides the loading popup, and success hands the
        // result bean to the presenter.
        ManMachineAuthDialog authDialog = new ManMachineAuthDialog(getActivity());
        authDialog.setOnManMachineAuthListener(new ManMachineAuthDialog.ManMachineAuthListener() {
            @Override
            public void onClose() {
                hideLoadingView();
            }

            @Override
            public void onAuthSuccess(ManMachineAuthBean authBean) {
                presenter.onManMachineAuth(authBean);
            }
        });
        authDialog.show();
    }

    @Override
    public void onAuthRequired() {
        // Opens the service page with fixed tracking parameters and removes the loading popup.
        FeatureGate.openServicePage(this, "source=示例控制端APP&medium=远程协助&content=远程移动设备发起限制提示");
        hideLoadingView();
    }

    @Override
    public void showInputDialog(String miteBex, String authCode) {
        long now = System.currentTimeMillis();
        // Saves the code, with whitespace removed, together with its auth code and the current
        // time in the saved-code list.
        getMiteBexManager().saveMiteBex(ViewUtils.removeWhitespace(miteBex), authCode, now);
    }

    @Override
    public void onLoginCancelled() {
        // Shows the mobile-device restriction notice. OK only closes it, and the cancel slot leads
        // to the contact page through onTechnicalSupportClick.
        AnalyticsHelper.recordKeyValue("远程协助", "限制远控移动设备提示弹窗_展示");
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitle(getString(R.string.dialog_mobile_mitebex_title));
        dialog.setMessage(getString(R.string.dialog_mobile_mitebex_message));
        dialog.setDetail(getString(R.string.dialog_mobile_mitebex_detail));
        dialog.setOkButton(getString(R.string.confirm), null);
        dialog.setCancelButton(getString(R.string.dialog_mobile_mitebex_technical_support), (dialog1, which) -> onTechnicalSupportClick(dialog1, which));
        if (!dialog.isShowing()) {
            dialog.show();
        }
        hideLoadingView();
    }

    @SensorsDataInstrumented
    public void onTechnicalSupportClick(DialogInterface dialog, int which) {
        AnalyticsHelper.recordKeyValue("远程协助", "限制远控移动设备提示弹窗_了解技术支持");
        startFragment(ContactUsFragment.class, null);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @Override
    public void showMiteBexInfo(MiteBexRequestBean requestBean, String limit) {
        RemoteControlLimitDialog limitDialog = new RemoteControlLimitDialog(getMainActivity());
        // The limit text from the presenter goes into the message. Continue re-verifies the same
        // bean, and the detail line opens the enterprise upgrade link.
        limitDialog.setMessage(getString(R.string.dialog_remote_control_limit_content, limit));
        limitDialog.setTitleText(getString(R.string.g_dialog_title));
        limitDialog.setCancelButton(getString(R.string.Cancel), null);
        limitDialog.setOkButton(getString(R.string.Continue), (dialog, which) -> onMiteBexLimitContinue(requestBean, dialog, which));
        limitDialog.setDetail(getString(R.string.dialog_remote_control_limit_update_ent), () -> onUpgradeEnterpriseClick());
        limitDialog.show();
    }

    @Override
    public void onPermissionDenied() {
        // Shown after a wrong auth code. The positive button sends the request again without an
        // auth code.
        ActionDialog actionDialog = new ActionDialog(getActivity());
        actionDialog.setTitleText(getString(R.string.g_dialog_title));
        actionDialog.setMessage(getString(R.string.mitebex_password_error));
        actionDialog.setPositiveButton(getString(R.string.mitebex_sendrequest), (dialog, which) -> onSendRequestClick(dialog, which));
        actionDialog.setNegativeButton(getString(R.string.Cancel));
        if (!actionDialog.isShowing()) {
            actionDialog.show();
        }
    }

    @SensorsDataInstrumented
    public void onSendRequestClick(DialogInterface dialog, int which) {
        // Resends the code stored in the miteBex field with an empty auth code.
        requestMiteBexConnect(miteBex, "");
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @Override
    public void onDisconnect() {
        // Shows the progress part of the loading popup again.
        loadingView.showProgress();
    }

    @Override
    public void onConnectStart() {
        // Both onConnectStart and onNetworkError show the same upgrade dialog with identical
        // arguments, and the network error path also hides the loading popup first.
        TrialUpgradeHelper.showUpgradeDialog(getActivity(), this, false, 15, null, true);
    }

    @Override
    public void onNetworkError() {
        hideLoadingView();
        TrialUpgradeHelper.showUpgradeDialog(getActivity(), this, false, 15, null, true);
    }

    @Override
    public void onClose() {
        // onClose and onReconnect run the same steps: request the service document, then hide the
        // loading popup.
        ServiceDocDialogs.requestServiceDoc(this, false);
        hideLoadingView();
    }

    @Override
    public void onReconnect() {
        ServiceDocDialogs.requestServiceDoc(this, false);
        hideLoadingView();
    }

    @Override
    public void onConnectSuccess() {
        // Warns about connecting without Wi-Fi. Continue sits in the negative slot and Return in
        // the positive slot, and the checkbox starts unchecked.
        CheckDialog checkDialog = new CheckDialog(getActivity());
        checkDialog.setDialogTitle(getString(R.string.g_dialog_title));
        checkDialog.setDialogMessage(getString(R.string.ConnectWithoutWifiWarning));
        checkDialog.setCheckText(getString(R.string.ContinueAndRemember));
        checkDialog.setChecked(false);
        checkDialog.setNegativeText(getString(R.string.Continue), (dialog, which) -> onContinueConnectClick(checkDialog, dialog, which));
        checkDialog.setPositiveText(getString(R.string.Return), (dialog, which) -> onReturnClick(dialog, which));
        if (!checkDialog.isShowing()) {
            checkDialog.show();
        }
    }

    @SensorsDataInstrumented
    public void onContinueConnectClick(CheckDialog checkDialog, DialogInterface dialog, int which) {
        // A checked box stores the always-connect setting so later requests skip this warning. The
        // presenter's onPause then lets the attempt go on.
        if (checkDialog.isChecked()) {
            getConfig().SetAlwaysConnectEvenNoWifi(true);
        }
        presenter.onPause();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    public void onReturnClick(DialogInterface dialog, int which) {
        // Return runs the shared cancel path.
        onCancelConnected();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @Override
    public void onRetry() {
        // Daily-limit dialog with a close icon. The negative button goes to the advert path and
        // the positive button to the upgrade page, and the loading popup is hidden after showing
        // it.
        ActionDialog actionDialog = new ActionDialog(getActivity());
        actionDialog.setCloseVisible(true);
        actionDialog.setMessage(getString(R.string.dialog_limit_mitebex_msg));
        actionDialog.setTitleText(getString(R.string.dialog_limit_mitebex_title));
        actionDialog.setNegativeButton(getString(R.string.dialog_remote_time_limit_view_ad_confirm),
                (dialog, which) -> onTimeLimitAdClick(dialog, which));
        actionDialog.setPositiveButton(getString(R.string.upgrade_service),
                (dialog, which) -> onUpgradeServiceClick(dialog, which));
        actionDialog.show();
        hideLoadingView();
    }

    /**
     * 通道数量超限提示
     */
    private void showChannelLimitDialog(boolean isThirdChannel, boolean isSingleChannel) {
        // With isThirdChannel true, the title is the channel-limit tip and the message depends on
        // isSingleChannel. With false, an old-host message shows with a single OK button and no
        // cancel button.
        hideLoadingView();
        ActionDialog actionDialog = new ActionDialog(getActivity());
        actionDialog.setTitleText(getString(isThirdChannel ? R.string.channel_limit_tips : R.string.RemoteConnectFail));
        String message;
        if (isThirdChannel) {
            if (isSingleChannel) {
                message = getString(R.string.channel_single_limit_manager);
            } else {
                message = getString(R.string.channel_multi_limit_manager);
            }
        } else {
            message = getString(R.string.str_old_host_channel_limit_message);
        }
        actionDialog.setMessage(message);
        if (isThirdChannel) {
            String posMessage = isSingleChannel ? getString(R.string.channel_manager) : getString(R.string.channel_multi_manager);
            // The click handler's first parameter receives isSingleChannel, so a single-channel
            // account goes to the channel manager and a multi-channel one goes to the web page.
            actionDialog.setPositiveButton(posMessage, (dialog, which) -> onChannelLimitDialogClick(isSingleChannel, dialog, which));
            actionDialog.setNegativeButton(getString(R.string.Cancel));
        } else {
            actionDialog.setPositiveButton(getString(R.string.str_btn_fine));
            actionDialog.hideCancelButton();
        }
        actionDialog.show();
    }

    /**
     * 通道数量超限跳转处理
     */
    @SensorsDataInstrumented
    public void onChannelLimitDialogClick(boolean isThirdChannel, DialogInterface dialog, int which) {
        // true opens ChannelManagerFragment. false opens a fixed web page with its close button
        // enabled.
        if (isThirdChannel) {
            startFragment(ChannelManagerFragment.class, null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("web_view_url", "http://links.example/qYdccc");
            bundle.putBoolean("web_view_close", true);
            startFragment(SimpleWebFragment.class, bundle);
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @Override
    public void setLoading(boolean showDialog) {
        // true shows the channel-limit dialog, using the cached service usage when present. A
        // quantity of exactly 1 picks the single-channel wording, and without a cache the usage is
        // fetched first. false shows the old-host message.
        if (showDialog) {
            ServiceUsed serviceUsed = SessionState.getServiceUsed();
            if (serviceUsed != null) {
                showChannelLimitDialog(true, serviceUsed.getChannelQuantity() == 1);
            } else {
                io.reactivex.disposables.Disposable serviceUsedDisposable = PayInfoUtils.getInstance().requestServiceUsed(getUserName(), getPassword())
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(this::onServiceUsed, this::onServiceUsedError);
                getDisposableList().add(serviceUsedDisposable);
            }
        } else {
            showChannelLimitDialog(false, false);
        }
    }

    public void onServiceUsed(ServiceUsed serviceUsed) throws Exception {
        // A null usage result shows no dialog.
        if (serviceUsed != null) {
            showChannelLimitDialog(true, serviceUsed.getChannelQuantity() == 1);
        }
    }

    public void onServiceUsedError(Throwable throwable) throws Exception {
        // When the usage request fails, the multi-channel wording is used.
        showChannelLimitDialog(true, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle bundle) {
        super.onActivityResult(requestCode, resultCode, bundle);
        // Flags are checked in priority order: kill_channel first, then stop_trial, then the rest.
        // A missing bundle does nothing.
        if (bundle != null) {
            boolean isKillChannel = bundle.getBoolean("kill_channel");
            boolean isStopTrial = bundle.getBoolean("stop_trial");
            boolean isDeviceSafeVerify = bundle.getBoolean("device_safe_verify");
            boolean freeLimit = bundle.getBoolean("free_limit");
            if (isKillChannel) {
                KillChannelInfo killChannelInfo = bundle.getParcelable("kill_channel_info");
                if (killChannelInfo != null) {
                    showKillChannelTips(killChannelInfo);
                }
            } else if (isStopTrial) {
                int functionServiceId = bundle.getInt("function_trial_service_id");
                boolean mobile = bundle.getBoolean("IS_MOBILE");
                TrialUpgradeHelper.showStopTrialDialog(getActivity(), this, functionServiceId, mobile);
            } else {
                // A device safety check retaps connect and returns, so the free-limit reminder is
                // skipped in that case. A null button falls through to the free-limit check.
                if (isDeviceSafeVerify) {
                    if (remoteButton != null) {
                        remoteButton.performClick();
                        return;
                    }
                }
                if (freeLimit) {
                    FreeRemoteLimitManage.getInstance().showRemindDialog(this, "", "", 2);
                }
            }
        }
    }

    private void showKillChannelTips(@NonNull KillChannelInfo killChannelInfo) {
        ActionDialog actionDialog = new ActionDialog(getActivity());
        actionDialog.setTitleText(getString(R.string.channel_about_title));
        String os = killChannelInfo.getOsName();
        String account = killChannelInfo.getAccount();
        // The "platform" OS name, ignoring case, selects the console message with the account
        // masked. Any other value names the PC instead. Both messages include the current time
        // formatted as relative time.
        if (!TextUtils.isEmpty(os) && "platform".equalsIgnoreCase(os)) {
            actionDialog.setMessage(getString(R.string.channel_abort_console_tips,
                    DateTimeUtils.formatRelativeTime(System.currentTimeMillis()), ViewUtils.maskString(account)));
        } else {
            actionDialog.setMessage(getString(R.string.channel_abort_tips,
                    DateTimeUtils.formatRelativeTime(System.currentTimeMillis()), killChannelInfo.getPcName()));
        }
        actionDialog.setNegativeButton(getString(R.string.Confirm));
        // The positive button opens the account help link through onForgetPasswordClick, and the
        // dialog is shown from the same chain.
        actionDialog.setPositiveButton(getString(R.string.forget_password_get), (dialog, which) -> onForgetPasswordClick(dialog, which)).show();
    }

    @SensorsDataInstrumented
    private void onForgetPasswordClick(DialogInterface dialog, int which) {
        // Opens a fixed help link in the external browser, then tracks the click.
        LinkOpener.openInBrowser("http://links.example/XZHdYb", getActivity());
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    public static void onTokenExpireError(Throwable throwable) throws Exception {
        // Failure of the token-login URL request is only logged.
        AppLog.info("TAG", "TOKEN_EXPIRE_DATA");
    }

    @Override
    public void setStatusBar(View statusView) {
        // On Lollipop and later the title is pushed down by the status bar height.
        if (VersionUtils.isLollipopOrLater()) {
            ViewUtils.setViewMargins(titleText, 0, DisplayUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
    }

    @Override
    public void onLoginResult(PluginParamFactory paramFactory, FastLoginType loginType, int pluginIndex) {
        // Refreshing first makes the list button appear for a code that was just saved, without
        // changing the inputs.
        refreshMiteBexList(false);
        String platform = loginType.getPlatform();
        // isControl is the inverse of the projection flag. isKvm comes from the KVM flag or a
        // fixed platform name, and isQ5 matches another fixed name, both ignoring case. isKvmTwo
        // needs a non-empty platform that matches one of the DeviceUtils checks.
        boolean isControl = loginType.isProjection() ? false : true;
        boolean isKvm = loginType.isKvm() || "OrayKvm".equalsIgnoreCase(platform);
        boolean isQ5 = "orayq5".equalsIgnoreCase(platform);
        boolean isKvmTwo = !TextUtils.isEmpty(platform) && (DeviceUtils.isAnyA2(platform) || DeviceUtils.isQ2ProAlias(platform) || DeviceUtils.isQ1(platform));

        // Before navigating, the code is sent as a command and a start event is logged with the
        // platform and version.
        SunloginApi.sendCommandRequest(getUserName(), getPassword(), "mitebex", miteBex);
        requestMiteBexStatus(miteBex, platform, loginType.getVersion());
        Bundle bundle = new Bundle();
        bundle.putBoolean("PARAM_IS_KVM", isKvm);
        bundle.putBoolean("PARAM_IS_KVM_TWO", isKvmTwo);
        bundle.putString("PLATFORM", platform);
        bundle.putString("PLATFORM_VERSION", loginType.getVersion());
        bundle.putString("CLIENT_SYSTEM", loginType.getClientSystem());
        bundle.putString("REMOTE_IP", loginType.getRemoteIp());
        bundle.putInt("REMOTE_DESKTOP_PLUGIN_INDEX", pluginIndex);
        bundle.putParcelable("default_p2p_service_info", presenter.getRemoteAddrInfo());
        // Objects that cannot go in the bundle are passed through the shared object map: the
        // plugin factory, the loading popup manager and the code.
        getObjectMap().put("PLUGIN_PARAMS_FACTORY", paramFactory);
        getObjectMap().put("HOST_MANAGER_CONFIG", loadingView);
        getObjectMap().put(FAST_CODE_KEY, miteBex);
        bundle.putBoolean("PARAM_IS_CONTROL", isControl);
        //标识是远协码登录
        bundle.putBoolean("PARAM_IS_FAST_CODE", true);
        onStatusChanged(R.string.CNTS_LOGIN);
        // An "android" or "ios" platform opens RemoteDesktopFragment with the control-support
        // flag. For example, "windows" goes to AccountManager.openPage instead, after the keyboard
        // state is updated.
        if (!TextUtils.isEmpty(platform) && (platform.equalsIgnoreCase("android") || platform.equalsIgnoreCase("ios"))) {
            bundle.putBoolean("IS_SUPPORT_CONTROL", loginType.isSupportControl());
            startFragment(RemoteDesktopFragment.class, bundle);
        } else {
            bundle.putBoolean("PARAM_IS_Q5", isQ5);
            BluetoothDialogs.updateKeyboardState(getActivity());
            AccountManager.getInstance().openPage(this, bundle, isKvm, isQ5, false);
        }
        // After navigation the free advert loads if allowed. Its result sets adLoaded for the next
        // resume.
        if (canShowAd()) {
            loadFreeAd();
        }
    }

    public void loadFreeAd() {
        AnalyticsHelper.recordKeyValue("远控结束信息流", "运营系统请求免费广告");
        // The end-of-remote-session advert is requested on the main-thread schedulers, and the
        // disposable is added to the fragment's list.
        io.reactivex.disposables.Disposable adDisposable = AdvertManager.loadRemoteEndAdvert(getActivity(), false)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onAdLoaded, this::onAdError);
        getDisposableList().add(adDisposable);
    }

    public void onAdLoaded(AdverImage adverImage) throws Exception {
        // Marks that an advert is ready, which onResume needs before the web control flow can
        // start.
        adLoaded = true;
        AnalyticsHelper.recordKeyValue("远控结束信息流", "运营系统返回外部广告");
    }

    public void onAdError(Throwable error) throws Exception {
        // Clears the flag so no advert flow starts on resume, and records the error text.
        adLoaded = false;
        AnalyticsHelper.recordEventWithParams("远控结束信息流", "运营系统请求广告失败", "-1-" + error.toString());
    }

    private void requestMiteBexStatus(String miteBex, String platform, String version) {
        // The event code gets a single leading "k". "123456789" becomes "k123456789", while "k123"
        // stays as it is. An empty or null code goes through unchanged. Only the local copy
        // changes, not the miteBex field.
        if (!TextUtils.isEmpty(miteBex) && !miteBex.startsWith("k"))
            miteBex = "k" + miteBex;
        // The subscription is kept in requestSubscription so onDestroy can dispose it. Values and
        // errors are only logged.
        requestSubscription = SunloginApi.logSlclientEvent(miteBex,
                "mitebex_start", null, null, platform, version)
                .compose(RxUtils.applyMainSchedulers()).subscribe(new LogValueConsumer<>(), new LogErrorConsumer());
    }

}
