package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.LoginPrepareParams;
import com.brivatia.sunlogin.bean.scan.WebScanLoginBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.BitmapRecycler;
import app.util.AnalyticsHelper;
import app.util.RxUtils;
import app.util.ApiClient;

import app.dialog.LoadingDialog;

import app.fragment.BaseFragment;

import java.io.Serializable;

import io.reactivex.Flowable;

import org.json.JSONObject;

import io.reactivex.disposables.Disposable;

/**
 * Confirms a web login that was started by scanning a code. The scan result arrives as a fragment
 * argument. On confirm, an Rx chain builds a login request from the scan data and the stored
 * credentials, sends it, and reduces the JSON reply to its integer "code" on the main scheduler.
 * Success pops the scan screens. A non-zero code, an error or the loading dialog's timeout each
 * hide the content and show the expired view. The request's Disposable is kept so the timeout and
 * onDestroyView can cancel it.
 */
public class WebLoginFragment extends BaseFragment implements View.OnClickListener, LoadingDialog.OnTimeoutListener {
    public View rootView;
    public ImageView loginIcon;
    public ImageView timeoutIcon;
    public View timeoutView;
    public View contentView;
    public LoadingDialog loadingDialog;

    /**
     * Stays null when no arguments were given; startLogin reads it without a check.
     */
    public LoginPrepareParams prepareParams;
    public Disposable loginRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable extra = bundle.getSerializable("TAB_MORE_SCAN_RESULT");
            // The cast requires the stored extra to be a LoginPrepareParams; any other type throws
            // ClassCastException here.
            prepareParams = (LoginPrepareParams) extra;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only on the first call; later calls reuse the cached
        // rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.web_login_ui, null);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        TextView title = rootView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(getString(R.string.web_login));
        loginIcon = rootView.findViewById(R.id.web_login_icon);
        timeoutIcon = rootView.findViewById(R.id.qr_time_out);
        setDrawable(loginIcon, R.drawable.web_login);
        setDrawable(timeoutIcon, R.drawable.qr_time_out);
        timeoutView = rootView.findViewById(R.id.qr_time_out_view);
        contentView = rootView.findViewById(R.id.content_view);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTipText(getString(R.string.host_logining));
        // The value passed is 30 * 1000 = 30000. When it elapses, onTimeOut is invoked through the
        // listener set next.
        loadingDialog.setTimeoutSeconds(30 * 1000);
        loadingDialog.setOnTimeoutListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        rootView.findViewById(R.id.login).setOnClickListener(this);
        rootView.findViewById(R.id.rescan).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.cancel) {
            backFragment();
            AnalyticsHelper.recordEventWithParams("扫一扫", "扫码登录_授权登录_网页", "取消");
        } else if (viewId == R.id.login) {
            startLogin();
        } else if (viewId == R.id.rescan) {
            // Rescan goes back like cancel does, but records no event.
            backFragment();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void startLogin() {
        AnalyticsHelper.recordEventWithParams("扫一扫", "扫码登录_授权登录_网页", "确定");
        loadingDialog.show();
        // The chain turns prepareParams into a WebScanLoginBean, sends it with loginByScan, and
        // parses the reply's code. Any exception in these steps reaches onLoginError rather than
        // onLoginResult.
        loginRequest = Flowable.just(prepareParams)
                .map(this::buildLoginBean)
                .flatMap(ApiClient::loginByScan)
                .map(WebLoginFragment::parseCode)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onLoginResult, this::onLoginError);
    }

    /**
     * The redirect URL and key come from the scanned data, and the account and password come from
     * the current session.
     */
    public final WebScanLoginBean buildLoginBean(LoginPrepareParams prepareParams) throws Exception {
        WebScanLoginBean bean = new WebScanLoginBean();
        bean.setUrl(prepareParams.getData().getRedirect());
        bean.setAccount(getUserName());
        bean.setPassword(getPassword());
        bean.setKey(prepareParams.getData().getKey());
        return bean;
    }

    /**
     * JSONObject.getInt throws if "code" is missing or not numeric, and that error goes to
     * onLoginError.
     */
    public static Integer parseCode(String json) throws Exception {
        JSONObject o = new JSONObject(json);
        return o.getInt("code");
    }

    public final void onLoginResult(Integer code) throws Exception {
        // The dialog is dismissed before branching so it never stays up after a reply.
        loadingDialog.dismiss();
        if (code == 0) {
            //登录成功
            showToast(R.string.login_web_success);
            // With five fragments stacked, removeUI receives 3 before backFragment(3) runs; with
            // fewer than three, only backFragment(3) is called.
            if (getStackFragmentCount() >= 3) {
                removeUI(getStackFragmentCount() - 2);
            }
            backFragment(3);
        } else {
            // A non-zero code shows the same expired view as a failure or timeout, which offers
            // rescan.
            contentView.setVisibility(View.GONE);
            timeoutView.setVisibility(View.VISIBLE);
        }
    }

    public final void onLoginError(Throwable e) throws Exception {
        contentView.setVisibility(View.GONE);
        timeoutView.setVisibility(View.VISIBLE);
        loadingDialog.dismiss();
    }

    @Override
    public void onTimeOut() {
        // Disposing the request here keeps a late reply from reaching onLoginResult after the
        // expired view is shown.
        RxUtils.disposeAll(loginRequest);
        contentView.setVisibility(View.GONE);
        timeoutView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The request is disposed and both icons are cleared when the view goes away, since they
        // were set in initViews.
        RxUtils.disposeAll(loginRequest);
        BitmapRecycler.clearImageViews(timeoutIcon, loginIcon);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Light mode is set on every resume and reset to default on every pause, so the change
        // only lasts while this screen is in front.
        setDefaultMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
    }
}
