/*
 * Confirms a web-page login that was scanned from a QR code, using the LoginPrepareParams passed
 * in the arguments. login() builds a WebScanLoginBean from the parameters' redirect URL and key
 * plus the stored account credentials, sends it through RequestServerUtils.loginWeb and reads the
 * integer "code" field of the JSON reply. Code 0 shows a toast and goes back. Any other code, a
 * failed request or the 30-second dialog timeout hides the content and shows the expired-QR view,
 * whose rescan button simply goes back. The two images are released when the view is destroyed.
 */
package com.brivatia.sunlogin.ui.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.LoginPrepareParams;
import com.brivatia.sunlogin.bean.scan.WebScanLoginBean;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.util.RecycleBitmap;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * 网页端扫码登录
 */
public class TabMoreScanWebLoginUI extends FragmentUI implements View.OnClickListener, LoadingDialog.OnTimeoutListener {

    /**
     * mContentView and mQrTimeOutView are swapped on every failure path: the content is hidden and
     * the expired-QR view is shown.
     */
    private View mView, mContentView, mQrTimeOutView;
    /**
     * Read from "TAB_MORE_SCAN_RESULT"; its data supplies the redirect URL and key for the login
     * request.
     */
    private LoginPrepareParams mLoginPrepareParams;
    private ImageView mIvWebLogin;
    private LoadingDialog mLoadingDialog;
    private Disposable mLoginWebDisposable;
    private ImageView mIvQrTimeOut;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mLoginPrepareParams = (LoginPrepareParams) bundle.getSerializable("TAB_MORE_SCAN_RESULT");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            // Inflated only once per instance, so initView and its listeners are set up a single
            // time.
            mView = inflater.inflate(R.layout.web_login_ui, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        TextView textView = mView.findViewById(R.id.g_headtitle_title_textview);
        textView.setText(getString(R.string.web_login));
        mIvWebLogin = mView.findViewById(R.id.web_login_icon);
        mIvQrTimeOut = mView.findViewById(R.id.qr_time_out);
        // Both images are loaded through setDrawable and released together in onDestroyView.
        setDrawable(mIvWebLogin, R.drawable.web_login);
        setDrawable(mIvQrTimeOut, R.drawable.qr_time_out);
        mQrTimeOutView = mView.findViewById(R.id.qr_time_out_view);
        mContentView = mView.findViewById(R.id.content_view);
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setTips(getString(R.string.host_logining));
        // 30 * 1000 gives a 30000 ms limit before onTimeOut runs.
        mLoadingDialog.setTimeOut(30 * 1000);
        mLoadingDialog.setOnTimeoutListener(this);
        mView.findViewById(R.id.cancel).setOnClickListener(this);
        mView.findViewById(R.id.login).setOnClickListener(this);
        mView.findViewById(R.id.rescan).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            backFragment();
            StatisticUtil.sendSensorEvent("扫一扫", "扫码登录_授权登录_网页", "取消");
        } else if (id == R.id.login) {
            login();
        } else if (id == R.id.rescan) {
            // Rescan just goes back, like cancel, but logs no event.
            backFragment();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void login() {
        StatisticUtil.sendSensorEvent("扫一扫", "扫码登录_授权登录_网页", "确定");
        mLoadingDialog.show();
        // Each tap starts a new chain and overwrites mLoginWebDisposable; the bean is built inside
        // the chain from the params captured in onCreate.
        mLoginWebDisposable = Flowable.just(mLoginPrepareParams)
                .map(loginPrepareParams -> {
                    WebScanLoginBean webScanLoginBean = new WebScanLoginBean();
                    webScanLoginBean.setUrl(loginPrepareParams.getData().getRedirect());
                    webScanLoginBean.setAccount(getUserName());
                    webScanLoginBean.setPassword(getPassword());
                    webScanLoginBean.setKey(loginPrepareParams.getData().getKey());
                    return webScanLoginBean;
                })
                .flatMap(RequestServerUtils::loginWeb)
                .map(json -> {
                    // If the reply is not JSON or has no integer "code", the exception goes to the
                    // error handler, which shows the expired-QR view.
                    JSONObject jsonObject = new JSONObject(json);
                    return jsonObject.getInt("code");
                })
                .compose(Subscribe.switchSchedulers())
                .subscribe(integer -> {
                    mLoadingDialog.dismiss();
                    // Only code 0 counts as success; every other value is treated like an expired
                    // QR code.
                    if (integer == 0) {
                        showToast(R.string.login_web_success);
                        // With 3 or more fragments on the stack, the one at index count minus 2 is
                        // removed before backFragment(3), the same exit as the client login
                        // screen.
                        if (getStackFragmentCount() >= 3) {
                            removeUI(getStackFragmentCount() - 2);
                        }
                        backFragment(3);
                    } else {
                        mContentView.setVisibility(View.GONE);
                        mQrTimeOutView.setVisibility(View.VISIBLE);
                    }
                }, throwable -> {
                    // A failed request ends in the same view as a nonzero code.
                    mContentView.setVisibility(View.GONE);
                    mQrTimeOutView.setVisibility(View.VISIBLE);
                    mLoadingDialog.dismiss();
                });
    }

    @Override
    public void onTimeOut() {
        // The request is disposed so a late reply cannot change the view after the timeout has
        // been shown.
        Subscribe.disposable(mLoginWebDisposable);
        mContentView.setVisibility(View.GONE);
        mQrTimeOutView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bitmaps of both images when the view goes away.
        RecycleBitmap.destroyImageViews(mIvQrTimeOut, mIvWebLogin);
    }

    @Override
    public void onDestroy() {
        // The request is disposed before super.onDestroy, so its callbacks cannot reach the views
        // once the fragment is destroyed.
        Subscribe.disposable(mLoginWebDisposable);
        super.onDestroy();
    }
}
