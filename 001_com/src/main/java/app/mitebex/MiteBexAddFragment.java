/*
 * Adds a remote host from a code the user types, or from one passed in the fragment arguments, by
 * handing it to HostAddPresenter and reacting to the presenter's view callbacks. A code from the
 * arguments is sent once, on the next resume. A typed code is sent from the send button, after
 * whitespace is stripped and a network check passes. The presenter drives a loading dialog and a
 * HostAddLanDialog popup with a countdown and a resend control; on success it shows dialog 1000,
 * whose -1 result opens HostDetailFragment with the new remote id. A main-thread Handler, also
 * given to the popup, turns message 12 into a status check and message 13 into cancelling the
 * request.
 */
package app.mitebex;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.widget.EditTextView;
import com.brivatia.sunlogin.widget.EditWatcher;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.LoadingView;
import app.util.LocaleUtils;
import app.util.NetworkUtils;
import app.util.ServiceDialogs;
import app.util.ViewUtils;

import app.hostdetail.HostDetailFragment;

import app.mvp.PresenterActivity;

import app.dialog.LoadingDialog;

import popup.HostAddLanDialog;

public class MiteBexAddFragment extends PresenterActivity<HostAddContract.HostAddView, HostAddPresenter>
    implements HostAddContract.HostAddView, LoadingDialog.OnTimeoutListener, TextView.OnEditorActionListener,
    View.OnClickListener {
    /**
     * Inflated once and kept across view recreation; it also anchors the popup and the inline
     * loading view.
     */
    public View rootView;
    public EditTextView codeInput;
    /**
     * Code taken from the arguments in onCreate; onResume empties it after the first send so that
     * later resumes do not send it again.
     */
    public String miteBex;
    /**
     * Last code sent to the presenter; showError shows it formatted as the popup's host name.
     */
    public String inputCode;
    /**
     * Set by onHostAdded and read later by handleSuccess, so it must be assigned before dialog
     * 1000 can be answered.
     */
    public String remoteId;
    public LoadingDialog loadingDialog;
    /**
     * Created lazily by the first showError call, so every other method that touches it checks for
     * null first.
     */
    public HostAddLanDialog progressPopup;
    public Handler handler;

    @Override
    public HostAddPresenter createPresenter() {
        return new HostAddPresenter();
    }

    @Override
    public void showMiteBexUnsupported() {
        new ServiceDialogs(this.getActivity()).showUsageReminder(this);
    }

    @Override
    public void showHostLimitReached() {
        new ServiceDialogs(this.getActivity()).showDeviceLimitTips(this);
    }

    @Override
    public void showToastMessage(String msg) {
        this.showToast(msg);
    }

    @Override
    public void showToastMessage(int resId) {
        this.showToast(resId);
    }

    /**
     * Puts the message into the popup rather than showing a toast; it does nothing until showError
     * has created the popup.
     */
    @Override
    public void showToast2(int resId) {
        if (this.progressPopup != null) {
            this.progressPopup.setMessage(this.getString(resId));
        }
    }

    @Override
    public void showError() {
        // One popup instance is reused across errors; each call hides its IP row, sets the
        // formatted code and shows it again at the root view.
        if (this.progressPopup == null) {
            this.progressPopup = new HostAddLanDialog(this.getActivity(), this.handler);
        }
        this.progressPopup.hideIp();
        this.progressPopup.setHostName(ViewUtils.formatPhoneNumber(this.inputCode));
        this.progressPopup.showAtAnchor(this.rootView);
    }

    @Override
    public void resetView() {
        if (this.progressPopup != null) {
            this.progressPopup.startCountdown();
        }
    }

    @Override
    public void clearMiteBexInput() {
        if (this.progressPopup != null) {
            this.progressPopup.setResendVisible(true);
        }
    }

    @Override
    public void onAddHostDone() {
        if (this.progressPopup != null) {
            this.progressPopup.stopCountdown();
        }
    }

    @Override
    public void hideLoadingView() {
        // Clears both loading indicators; dismissAndCancelTimeout also stops the dialog's timer so
        // onTimeOut does not fire later.
        LoadingView.hideLoadingView(this.rootView);
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismissAndCancelTimeout();
        }

    }

    @Override
    public void showLoadingView() {
        // The isShowing check keeps repeated calls from showing the dialog twice; before initView
        // the dialog is null and the call does nothing.
        if (this.loadingDialog != null && !this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }

    }

    @Override
    public void onHostAdded(String remoteId) {
        // The id is stored for handleSuccess; the dialog id 1000 is the one onDialogClick matches.
        this.remoteId = remoteId;
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", this.getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", this.getString(R.string.host_add_success));
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", this.getString(R.string.host_lan_add_edit));
        bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", this.getString(R.string.host_continue_add));
        this.showDialog(1000, bundle);
    }

    private void handleSuccess() {
        // Dismisses the popup first, then hides the keyboard and opens the detail screen with the
        // id stored by onHostAdded.
        if (this.isProgressShowing()) {
            this.progressPopup.dismiss();
        }

        AnalyticsHelper.recordEvent(this.getActivity(), "_mitebex_add_host_continute");
        this.hideSoftInput();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_REMOTE_ID", this.remoteId);
        this.startFragment(HostDetailFragment.class, bundle);
    }

    public final boolean isProgressShowing() {
        return this.progressPopup != null && this.progressPopup.isShowing();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The code is moved into inputCode and cleared before the call, so it is sent only once;
        // unlike onClick, this path makes no network check.
        if (!TextUtils.isEmpty(this.miteBex)) {
            LoadingView.showLoadingView(this.rootView);
            this.inputCode = this.miteBex;
            this.miteBex = "";
            this.presenter.addHostByMiteBex(this.getUserName(), this.getPassword(), this.inputCode,
                this.getPackageConfig());
        }

    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.miteBex = bundle.getString("fast_code_miteBex");
        }

        // Bound to the main looper, so the presenter call and the cancel both run on the UI
        // thread.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 12:
                    MiteBexAddFragment.this.presenter.startHostAddCheck();
                    break;
                case 13:
                    // Last case, so no break is needed.
                    cancelAddRequestStatic(MiteBexAddFragment.this);
                }

            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cached view, so initView and its listener setup run only once per fragment
        // instance.
        if (this.rootView == null) {
            this.rootView = this.getLayoutInflater().inflate(R.layout.mitebex_add_ui, container, false);
            this.initView(this.rootView);
        }

        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending 12 and 13 messages keeps a queued check or cancel from reaching the
        // presenter after destruction.
        this.hideLoadingView();
        if (this.handler != null) {
            this.handler.removeMessages(12);
            this.handler.removeMessages(13);
        }

    }

    private void initView(View root) {
        this.loadingDialog = new LoadingDialog(this.getActivity());
        this.loadingDialog.setTimeoutSeconds(30000);
        this.loadingDialog.setTipTextRes(R.string.host_code_adding);
        this.loadingDialog.setOnTimeoutListener(this);
        ImageView imageView = this.rootView.findViewById(R.id.fast_code_login);
        // The icon is chosen by the current language: Chinese gets one drawable, every other
        // language gets the other.
        imageView.setImageResource(LocaleUtils.isChineseLanguage() ? R.drawable.fast_login_icon : R.drawable.fast_login_icon_en);
        this.codeInput = root.findViewById(R.id.mitebex_input);
        // One watcher serves as both the text listener and the focus listener of the field.
        EditWatcher watcher = new EditWatcher(this.codeInput);
        this.codeInput.addTextChangedListener(watcher);
        this.codeInput.setOnFocusChangeListener(watcher);
        this.codeInput.setOnEditorActionListener(this);
        root.findViewById(R.id.send_request_btn).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.send_request_btn) {
            this.inputCode = this.codeInput.getText().toString().trim();
            // Trims first, then removes all remaining whitespace, so "123 456 789" becomes
            // "123456789"; an empty result is still passed to the presenter.
            this.inputCode = this.inputCode.replaceAll("\\s", "");
            this.hideSoftInput();
            if (NetworkUtils.isNetworkAvailable(this.getActivity())) {
                this.presenter.addHostByMiteBex(this.getUserName(), this.getPassword(), this.inputCode,
                    this.getPackageConfig());
            } else {
                this.showDialogConfirm(R.string.accountlogon_network_noconnect);
            }
        }
        // Runs for every click, including clicks on views other than the send button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onTimeOut() {
        this.showToast(R.string.host_add_fail);
        LoadingView.hideLoadingView(this.rootView);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the editor action to the default keyboard handling.
        return false;
    }

    private void cancelAddRequest() {
        // The presenter is told to cancel before the popup's countdown stops and the popup closes.
        this.presenter.cancelHostAdd();
        if (this.progressPopup != null) {
            this.progressPopup.stopCountdown();
            this.progressPopup.dismiss();
        }

        AnalyticsHelper.recordEvent(this.getActivity(), "_mitebex_add_host_cancel_request");
    }

    @Override
    public boolean onDialogClick(int which, int result, Bundle bundle) {
        // Result -1 on dialog 1000 opens the host detail; -2 closes the popup only if it is
        // showing. Every click is reported as handled.
        if (1000 == which && -1 == result) {
            this.handleSuccess();
        } else if (1000 == which && -2 == result && this.isProgressShowing()) {
            this.progressPopup.dismiss();
        }

        return true;
    }

    @Override
    public boolean onBackPressed() {
        // While the popup is showing, Back cancels the request and stays on this screen; otherwise
        // it leaves. Both paths consume the event.
        if (this.isProgressShowing()) {
            this.cancelAddRequest();
        } else {
            AnalyticsHelper.recordEvent(this.getActivity(), "_mitebex_add_host_back");
            this.hideSoftInput();
            this.backFragment();
        }

        return true;
    }

    /**
     * Static entry point used by the handler's message 13.
     */
    public static void cancelAddRequestStatic(MiteBexAddFragment fragment) {
        fragment.cancelAddRequest();
    }

}
