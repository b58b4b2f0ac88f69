/*
 * First step of password recovery: takes an account name, asks the server which verification ways
 * it offers, and opens the second step with the account and the parsed verify info. The account is
 * trimmed and must be non-empty before any request is made. The request runs with the loading
 * animation over a hidden form; the error handler restores the form itself, while a result goes
 * through applyResult, which either opens the next step or shows a toast and clears the field. The
 * subscription is disposed when the fragment is destroyed.
 */
package com.brivatia.sunlogin.ui.password;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.VerifyInfo;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

/**
 * 输入用户名界面
 */

public class ForgetPasswordFirst extends FragmentUI implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Argument key shared with the complete step, which reads the account back from it.
     */
    public static final String ACCOUNT = "account";
    /**
     * Package-visible key under which the parsed verify info is passed to the second step.
     */
    static final String REQUEST_RESULT = "request_result";

    private ViewGroup rootView;

    private LinearLayout contentView;
    private EditText account;
    /**
     * Trimmed account from the last Next click; applyResult forwards it, so it must be set before
     * the request starts.
     */
    private String accountText;
    private Button next;
    private Disposable disposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 防止软键盘挡住输入框
        UIUtils.setWindowManagerAdjustPan(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused, so listeners are set only on the first call.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.forget_password_first, container, false);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(ViewGroup group) {
        account = (EditText) group.findViewById(R.id.account);
        account.setOnEditorActionListener(this);
        next = (Button) group.findViewById(R.id.buttonNext);
        next.setOnClickListener(this);
        contentView = (LinearLayout) group.findViewById(R.id.content_view);
        TextView title_textview = (TextView) group.findViewById(R.id.g_headtitle_title_textview);
        title_textview.setText(getString(R.string.forget_password_get));
        title_textview.setTextColor(getActivity().getResources().getColor(R.color.dark));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonNext) {
            hideSoftInput();
            // Trimmed, so input of only spaces is rejected as empty.
            accountText = account.getText().toString().trim();
            if (TextUtils.isEmpty(accountText)) {
                showToast(R.string.account_name_can_not_be_empty);
            } else {
                // The statistic event is recorded only for a non-empty account.
                StatisticUtil.onEvent(getActivity(), "_forget_password_first_step");
                LoadingAnimUtil.setBackgroundAndStartAnim(rootView);
                contentView.setVisibility(View.INVISIBLE);
                requestIdentifyWays(accountText);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // The keyboard Done action runs the same path as tapping Next.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            next.performClick();
            return true;
        }
        return false;
    }


    private void requestIdentifyWays(String account) {
        // The raw response is parsed into VerifyInfo inside the chain, so a parse failure also
        // reaches the error handler and shows the server error toast.
        disposable = RequestServerUtils.getIdentifyWays(account).map(ForgotParseUtils::getVerifyInfo).compose(Subscribe.switchSchedulers())
                .subscribe(verifyInfo -> {
                    // On a result the form is shown again before applyResult decides where to go.
                    contentView.setVisibility(View.VISIBLE);
                    applyResult(verifyInfo);
                }, throwable -> {
                    showToast(R.string.ERROR_SERVER_ERROR);
                    LoadingAnimUtil.stopAnim(rootView);
                    contentView.setVisibility(View.VISIBLE);
                });

    }


    //错误码 6011 为账号错误
    private void applyResult(VerifyInfo verifyInfo) {
        LoadingAnimUtil.stopAnim();
        // Only code 0 opens the second step, carrying the trimmed account and the whole
        // VerifyInfo; every other code shows a toast and clears the input for retyping.
        switch (verifyInfo.getErrorCode()) {
            case 0:
                Bundle bundle = new Bundle();
                bundle.putString(ACCOUNT, accountText);
                bundle.putSerializable(REQUEST_RESULT, verifyInfo);
                startFragment(ForgetPasswordSecond.class, bundle);
                break;
            case 6011:
                showToast(R.string.forget_password_account_error);
                account.setText("");
                break;
            default:
                showToast(R.string.ERROR_SERVER_ERROR);
                account.setText("");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Light mode is set on resume and reset on pause, so it applies only while this screen is
        // in front.
        setLightMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the pending lookup so its callbacks stop after destruction; the field is still
        // null if Next never sent a request.
        Subscribe.disposable(disposable);
    }
}
