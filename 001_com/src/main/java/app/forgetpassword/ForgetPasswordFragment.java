/*
 * Collects an account name, asks the server to verify it, and opens ForgetPasswordSecondFragment
 * when the parsed VerifyInfo has error code zero. The keyboard's Done key and the Next button
 * share one path through onClick. That path hides the form behind a loading view and then calls
 * checkAccount. The success and error callbacks both make the form visible again. The request's
 * Disposable is kept in a field and disposed in onDestroy, and the root view is inflated once and
 * reused whenever the view is recreated.
 */
package app.forgetpassword;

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
import com.brivatia.sunlogin.bean.VerifyInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.LoadingView;
import app.util.RxUtils;
import app.util.SunloginApi;
import app.util.ViewUtils;

import app.fragment.BaseFragment;

import io.reactivex.disposables.Disposable;

/**
 * 忘记密码第一步重置密码
 */
public class ForgetPasswordFragment extends BaseFragment implements View.OnClickListener
        , TextView.OnEditorActionListener {

    /**
     * Bundle keys for the next step; SetNewPasswordFragment also reads ACCOUNT_KEY to get the
     * account name.
     */
    public static final String ACCOUNT_KEY = "account";
    public static final String REQUEST_RESULT_KEY = "request_result";
    public EditText accountEdit;
    /**
     * Set in onClick before checkAccount runs, and read later by onAccountCheckResult, so it
     * always matches the account that was checked.
     */
    public String accountName;
    public Button nextButton;
    public ViewGroup rootView;
    public LinearLayout contentView;
    /**
     * Holds only the latest request; a second tap replaces the reference to an earlier pending
     * one.
     */
    public Disposable disposable;

    private void initView(ViewGroup viewGroup) {
        accountEdit = (EditText) viewGroup.findViewById(R.id.account);
        accountEdit.setOnEditorActionListener(this);
        nextButton = (Button) viewGroup.findViewById(R.id.buttonNext);
        nextButton.setOnClickListener(this);
        contentView = (LinearLayout) viewGroup.findViewById(R.id.content_view);
        TextView title = (TextView) viewGroup.findViewById(R.id.g_headtitle_title_textview);
        title.setText(getString(R.string.forget_password_get));
        title.setTextColor(getActivity().getResources().getColor(R.color.dark));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done goes through performClick so that trimming, the empty check and analytics run
        // exactly as for a button tap.
        if(actionId == EditorInfo.IME_ACTION_DONE){
            nextButton.performClick();
            return true;
        }
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.buttonNext) {
            hideSoftInput();
            // Trimmed first, so input made only of spaces counts as empty and shows a toast
            // instead of sending a request.
            accountName = accountEdit.getText().toString().trim();
            if (TextUtils.isEmpty(accountName)) {
                showToast(R.string.account_name_can_not_be_empty);
            } else {
                AnalyticsHelper.recordEvent(getActivity(), "_forget_password_first_step");
                LoadingView.showLoadingWithBackground(rootView);
                contentView.setVisibility(View.INVISIBLE);
                checkAccount(accountName);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void checkAccount(String accountName) {
            // Parsing happens inside the stream, so a parse failure reaches onAccountCheckError
            // just like a network failure.
            disposable = SunloginApi.sendAccountVerify(accountName)
                    .map(VerifyResponseParser::parseVerifyInfo)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onAccountCheckSuccess, this::onAccountCheckError);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.setAdjustPan(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached view means initView and its listener setup run only once per fragment
        // instance.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.forget_password_first, container, false);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending check so its callbacks do not touch views after the fragment is
        // destroyed.
        RxUtils.disposeAll(disposable);
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
    }

    public final void onAccountCheckResult(VerifyInfo entity) {
        LoadingView.hideLoading();
        // Zero means the account was accepted; both the account and the whole VerifyInfo are
        // passed forward.
        if (entity.getErrorCode() == 0) {
            Bundle bundle = new Bundle();
            bundle.putString(ACCOUNT_KEY, accountName);
            bundle.putSerializable(REQUEST_RESULT_KEY, entity);
            startFragment(ForgetPasswordSecondFragment.class, bundle);
            return;
        }

        int errorCode = entity.getErrorCode();
        // Code 6011 shows the account error, and any other nonzero code, e.g. 6012, shows the
        // generic server error; the field is cleared in both cases.
        showToast(errorCode == 6011 ? R.string.forget_password_account_error : R.string.ERROR_SERVER_ERROR);
        accountEdit.setText("");
    }

    public final void onAccountCheckSuccess(VerifyInfo entity) throws Exception {
        // The form is shown again before the result is checked, so it is visible whether or not
        // navigation follows.
        contentView.setVisibility(View.VISIBLE);
        onAccountCheckResult(entity);
    }

    public final void onAccountCheckError(Throwable error) throws Exception {
        showToast(R.string.ERROR_SERVER_ERROR);
        LoadingView.hideLoadingView(rootView);
        contentView.setVisibility(View.VISIBLE);
    }
}
