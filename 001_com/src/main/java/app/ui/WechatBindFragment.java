/*
 * Drives the account's login-method screen: WeChat bind and unbind, phone bind or edit, and
 * copying the account name. A WeChat bind sends the authorization result as a non-forced bind
 * request. If the server reports an existing binding, a confirmation dialog can resend the stored
 * value as a forced bind. Unbinding first posts device settings and calls deleteSession only when
 * the response lists at least two non-empty entries. Phone binding runs a verification screen and
 * then a one-key auth session whose token is posted to the server. The fields dialogAction,
 * wechatBound and mobileBound are shared between the show methods, onClick and onDialogClick, and
 * onDestroy disposes every subscription.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.constants.AppConstants;
import app.dialog.ActionDialog;
import app.dialog.ConfirmDialog3;
import app.dialog.LoadingDialog;
import app.ixrolin.SessionState;
import app.forgetpassword.ForgetPasswordSecondFragment;
import app.fragment.BaseFragment;
import app.listener.ConnectionController;
import app.listener.PaymentHandler;
import app.parser.JsonRequests;
import app.util.AnalyticsHelper;
import app.util.AppContext;
import app.util.AppLog;
import android.util.Base64;
import app.util.OneKeyLoginManager;
import app.util.RxUtils;
import app.util.SunloginApi;
import app.util.ViewUtils;
import app.util.WeChatLogin;
import app.util.LinkOpener;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;

import io.reactivex.disposables.Disposable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class WechatBindFragment extends BaseFragment implements LoadingDialog.OnTimeoutListener, View.OnClickListener
{

    public View rootView;
    public TextView mobileBindButton;
    public TextView wechatBindButton;
    public ImageView mobileStatusIcon;
    public TextView mobileNumberView;
    public ImageView wechatStatusIcon;
    /**
     * These two flags are written only by the showMobile and showWechat methods, and onClick and
     * onActivityResult read them to choose between the edit, unbind and bind paths.
     */
    public boolean mobileBound;
    public boolean wechatBound;
    public TextView wechatNameView;
    /**
     * Holds the UTF-8 text decoded from the Base64 nickname in showWechatBound, and is inserted
     * into the unbind confirmation message.
     */
    public String decodedWechatName;
    /**
     * One field per request kind: deleteSession, both WeChat bind chains, updateDeviceSwitch and
     * postDeviceSettings. onDestroy disposes all four, and any request never started is still null
     * there.
     */
    public Disposable wechatQuerySubscription;
    public Disposable wechatBindSubscription;
    public Disposable mobileBindSubscription;
    public Disposable mobileUnbindSubscription;
    /**
     * Holds the value emitted by the WeChat authorization observable (through storeNickname),
     * which bindWechatByToken resends when the user confirms a forced bind.
     */
    public String wechatNickname;
    public LoadingDialog loadingDialog;
    /**
     * Both dialogs use request code 1000, so onDialogClick tells them apart only by this value,
     * which must be set before showDialog.
     */
    public int dialogAction;//0: 解绑, 1: 强制绑定;
    public LoadingDialog authLoadingDialog;
    /**
     * authInProgress blocks a second startWechatAuth while one runs. authSessionActive is set by
     * onClose and cleared by onStop, and picks between toasts and the fallback screen in
     * onDisconnect. authTimedOut makes the fallback navigation and onRestore happen at most once
     * after a timeout.
     */
    public boolean authInProgress = false;
    public boolean authSessionActive = false;
    public boolean authTimedOut = false;
    //认证登录
    public PaymentHandler authSession;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflates and wires the views only on the first call; later calls return the cached view
        // with its current bound state.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.account_bind_wx_ui, container, false);
            initViews();
        }
        return rootView;

    }

    private void initViews()
    {
        TextView headerTitle = rootView.findViewById(R.id.g_headtitle_title_textview);
        headerTitle.setText(R.string.str_login_type);
        TextView bindAccountText = rootView.findViewById(R.id.bind_account_name);
        // The copy button copies this same account name.
        bindAccountText.setText(getUserName());
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTipTextRes(R.string.binding_now);
        loadingDialog.setTimeoutSeconds(30000);
        // onTimeOut only shows a toast; the request subscription itself is not disposed by it.
        loadingDialog.setOnTimeoutListener(this);
        wechatStatusIcon = rootView.findViewById(R.id.im_wx_bind_status);
        wechatNameView = rootView.findViewById(R.id.wechat_name);
        wechatBindButton = rootView.findViewById(R.id.weixin_bind_status);
        wechatBindButton.setOnClickListener(this);
        mobileStatusIcon = rootView.findViewById(R.id.iv_bind_mobile);
        mobileNumberView = rootView.findViewById(R.id.tv_mobile_num);
        mobileBindButton = rootView.findViewById(R.id.tv_bind_mobile_status);
        mobileBindButton.setOnClickListener(this);
        TextView copyText = rootView.findViewById(R.id.tv_copy);
        copyText.setOnClickListener(this);
        // The initial state comes from the locally stored WeChat name and the session's login
        // info; refreshWechatState also refreshes the phone row.
        refreshWechatState();
    }

    /**
     * A non-empty stored name counts as bound and goes through showWechatBound, which
     * Base64-decodes it, so the stored name is the encoded form.
     */
    public final void refreshWechatState()
    {
        //显示微信绑定信息
        if (!TextUtils.isEmpty(getWXName()))
        {
            showWechatBound(getWXName());
        } else
        {
            showWechatUnbound();
        }
        refreshMobileState();
    }

    /**
     * A null SessionState.loginInfo is shown the same way as an empty bound number.
     */
    public final void refreshMobileState()
    {
        //显示手机绑定信息
        LoginInfoBean loginInfoBean = SessionState.loginInfo;
        if (loginInfoBean != null && !TextUtils.isEmpty(loginInfoBean.getBindmobile()))
        {
            showMobileBound(SessionState.loginInfo.getBindmobile());
        } else
        {
            showMobileUnbound();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v)
    {
        int i = v.getId();
        // Buttons are matched by view id, and an unmatched id falls through to click tracking
        // only.
        if (i == R.id.weixin_bind_status)
        {
            // A bound account opens the unbind confirmation (action 0); otherwise the WeChat
            // authorization chain starts.
            if (wechatBound)
            {
                showWechatUnbindDialog(decodedWechatName);
            } else
            {
                startWechatBind();
                // This event is recorded even when startWechatBind returns early because WeChat is
                // not installed.
                AnalyticsHelper.recordKeyValue("设置", "设置_账号绑定_微信绑定_绑定");

            }
        } else if (i == R.id.tv_bind_mobile_status)
        {
            // An unbound phone goes to the verification screen with VERIFY_BIND_MOBILE set; its
            // result comes back through onActivityResult.
            if (mobileBound)
            {
                startFragment(BindMobileInfoFragment.class, null);
            } else
            {
                Bundle bundle = new Bundle();
                bundle.putBoolean("VERIFY_BIND_MOBILE", true);
                startFragment(ForgetPasswordSecondFragment.class, bundle);
            }
        } else if (i == R.id.tv_copy)
        {
            ViewUtils.copyToClipboard(getUserName(), R.string.str_copy_account_success, getActivity());
        }
        // Click tracking runs for every id, including unmatched ones.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle resultData)
    {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Results come from child fragments: a verification success either opens the edit screen
        // (phone bound) or starts one-key auth (unbound), while a bind success refreshes and saves
        // the phone. A non-empty "nick" is handled separately from both cases.
        if (resultData != null)
        {
            // Bundle.getBoolean returns false for absent keys, so a result carrying only "nick"
            // skips both branches.
            boolean verifyMobileSuccess = resultData.getBoolean("verify_bind_mobile_success");
            boolean bindMobileSuccess = resultData.getBoolean("bind_mobile_success");
            if (verifyMobileSuccess)
            {
                if (mobileBound)
                {
                    //手机号已绑定, 点击编辑手机号
                    startFragment(BindMobileCaptchaFragment.class, null);
                } else
                {
                    startWechatAuth();
                }
            } else if (bindMobileSuccess)
            {
                refreshMobileState();
                // Saves the number from SessionState.loginInfo, the same value refreshMobileState
                // has just displayed.
                AppContext.getContext().getDataManager().saveUserPhone(SessionState.loginInfo.getBindmobile(), "");
            }
            if (!TextUtils.isEmpty(resultData.getString("nick")))
            {
                // The nick is expected to be Base64, since showWechatBound decodes it and stores
                // the encoded form.
                showWechatBound(resultData.getString("nick"));
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void showMobileBound(String number)
    {
        mobileBound = true;
        mobileNumberView.setVisibility(View.VISIBLE);
        mobileNumberView.setText(ViewUtils.maskPhoneNumber(number));
        mobileStatusIcon.setImageResource(R.drawable.icon_bind_mobile);
        mobileBindButton.setText(R.string.str_edit_bind_mobile);
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_edit_phone);
        // setCompoundDrawables draws only within the drawable's bounds, so the bounds are set to
        // its minimum size first; the same step repeats in each show method.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mobileBindButton.setCompoundDrawables(drawable, null, null, null);
        mobileBindButton.setBackgroundResource(R.drawable.weixin_unbind_bg);
        mobileBindButton.setTextColor(Color.parseColor("#888888"));
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void showMobileUnbound()
    {
        mobileBound = false;
        mobileNumberView.setVisibility(View.GONE);
        mobileStatusIcon.setImageResource(R.drawable.icon_unbind_mobile);
        mobileBindButton.setText(R.string.bind);
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_bind);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mobileBindButton.setCompoundDrawables(drawable, null, null, null);
        mobileBindButton.setBackgroundResource(R.drawable.weixin_bind_bg);
        mobileBindButton.setTextColor(getActivity().getResources().getColor(R.color.text_orayred_tab_select));
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void showWechatBound(String wxName)
    {
        wechatBound = true;
        wechatNameView.setVisibility(View.VISIBLE);
        // The raw, still-encoded value is stored so that a later refreshWechatState can decode it
        // again without double decoding.
        setWXName(wxName);
        // For example, a stored "QUJD" becomes "ABC" here, which is both displayed and kept in
        // decodedWechatName.
        wxName = decodeWechatName(wxName);
        wechatNameView.setText(wxName);
        decodedWechatName = wxName;
        wechatStatusIcon.setImageResource(R.drawable.wx_bind_status);
        wechatBindButton.setText(R.string.unbind);
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_unbind);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        wechatBindButton.setCompoundDrawables(drawable, null, null, null);
        wechatBindButton.setBackgroundResource(R.drawable.weixin_unbind_bg);
        wechatBindButton.setTextColor(Color.parseColor("#888888"));
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void showWechatUnbound()
    {
        wechatBound = false;
        wechatNameView.setVisibility(View.GONE);
        //清除本地存储的微信昵称
        setWXName(null);
        wechatStatusIcon.setImageResource(R.drawable.wx_unbind_status);
        wechatBindButton.setText(R.string.bind);
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_bind);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        wechatBindButton.setCompoundDrawables(drawable, null, null, null);
        wechatBindButton.setBackgroundResource(R.drawable.weixin_bind_bg);
        wechatBindButton.setTextColor(getActivity().getResources().getColor(R.color.text_orayred_tab_select));
    }

    /**
     * Each value emitted by the WeChat login observable is stored, triggers the binding loading
     * dialog and is posted as a non-forced bind request (createUnbindRequest passes false). The
     * "external.nick" field of the response then reaches onWechatBindSuccess on the main thread.
     * Any error goes to onAuthError, which may offer a forced bind.
     */
    public final void startWechatBind()
    {
        if (!WeChatLogin.isWeChatInstalled(getActivity()))
        {
            showToast(R.string.install_weixin);
            return;
        }
        //进行微信授权登录
        wechatBindSubscription = WeChatLogin.createLoginObservable(getActivity())
                .doOnNext(this::storeNickname)
                .doOnNext(this::onAuthStep)
                .flatMap(this::createUnbindRequest)
                .flatMap(WechatBindFragment::fetchExternalNickForAuth)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onWechatBindSuccess, this::onAuthError);
    }

    /**
     * Posts the auth token with updateDeviceSwitch(..., true). openId is passed unchanged to
     * onMobileBindSuccess, which saves it as the third-party id, and the auth callback supplies
     * its last received auth code here.
     */
    public final void bindExternalAccountWithToken(String authToken, String openId) {
        showBindLoading(true);
        mobileBindSubscription = SunloginApi.updateDeviceSwitch(authToken, true)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(response -> onMobileBindSuccess(openId, response), this::onMobileBindError);
    }


    /**
     * The parameter is ignored; as a doOnNext step, this shows the binding dialog only after
     * WeChat authorization has emitted.
     */
    public final void onAuthStep(String accessToken) throws Exception {
        showBindLoading(true);
    }

    /**
     * A single dialog serves both directions, and only its tip text changes between binding and
     * unbinding.
     */
    private void showBindLoading(boolean isBinding)
    {
        if (loadingDialog != null)
        {
            loadingDialog.setTipTextRes(isBinding ? R.string.binding_now : R.string.unbinding);
            loadingDialog.show();
        }
    }

    /**
     * This also cancels the dialog's pending timeout, so onTimeOut does not fire after the request
     * has finished.
     */
    private void dismissLoadingDialog()
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    /**
     * These two adapt the deleteSession subscription; any successful response counts as unbound,
     * whatever its content.
     */
    public final void onUnbindComplete(String response) throws Exception
    {
        onUnbindSuccess();
    }

    public final void onUnbindError(Throwable e) throws Exception
    {
        onUnbindFailed();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Both dialogs are dismissed, and onOpen is called on the auth session only if
        // startWechatAuth ran.
        dismissLoadingDialog();
        dismissAuthLoading();
        if (authSession != null) {
            authSession.onOpen();
        }
        RxUtils.disposeAll(wechatQuerySubscription, wechatBindSubscription, mobileBindSubscription,
                mobileUnbindSubscription);
    }

    @Override
    public boolean onDialogClick(int resultCode, int forResult, Bundle data)
    {
        // -1 and -2 are the platform's positive and negative button codes. Code 1000 is always
        // consumed here and returns true, while other codes go to the base class.
        if (1000 == resultCode)
        {
            if (-1 == forResult)
            {
                //确认
                if (dialogAction == 0)
                {
                    requestUnbindWechat();
                } else if (dialogAction == 1)
                {
                    // Resends the value kept by storeNickname with forcedBind set to true.
                    bindWechatByToken(wechatNickname);
                }
            } else if (-2 == forResult)
            {
                //取消
                if (dialogAction == 0)
                {
                    AnalyticsHelper.recordEventWithParams("设置",
                            "设置_账号绑定_微信绑定_解绑", "取消");
                }
            }
            return true;
        }
        return super.onDialogClick(resultCode, forResult, data);
    }

    @Override
    public void onTimeOut()
    {
        // Shows only a toast; the in-flight subscription keeps running and its callbacks still
        // fire.
        showToast(R.string.request_time_out);
    }

    /**
     * 绑定手机号成功回调
     */
    public final void onMobileBindSuccess(String openId, String respShareResult) throws Exception
    {
        // Both the success and error callbacks refresh the auth session before touching the
        // dialog.
        if (authSession != null)
        {
            authSession.onRefresh();
        }
        dismissLoadingDialog();
        // The response must contain a non-empty "mobile" field; without it the result is a failure
        // toast even though the request itself succeeded.
        String mobile = JsonRequests.getStringFieldFromJson(respShareResult, "mobile");
        LoginInfoBean loginInfoBean = SessionState.loginInfo;
        if (loginInfoBean != null && !TextUtils.isEmpty(mobile))
        {
            showToast(R.string.str_bind_success);
            loginInfoBean.setBindmobile(mobile);
            showMobileBound(mobile);
            // Saves the phone and the openId received from the auth callback to local storage.
            AppContext.getContext().getDataManager().saveUserPhone(mobile, "");
            AppContext.getContext().getDataManager().saveUserThirdId(openId, "");
        } else
        {
            showToast(R.string.str_bind_failed);
        }
    }

    public final void onMobileBindError(Throwable e) throws Exception
    {
        if (authSession != null)
        {
            authSession.onRefresh();
        }
        dismissLoadingDialog();
        // Only an ApiException whose JSON "error" field is "user/forbid_operation" gets the
        // explanatory dialog; every other failure gets a generic toast.
        if (e instanceof ApiException)
        {
            ApiException apiException = (ApiException) e;
            String error = JsonRequests.getStringFieldFromJson(apiException.getErrorMsg(), "error");
            if ("user/forbid_operation".equalsIgnoreCase(error))
            {
                showErrorDialog(getString(R.string.str_unable_bind_phone_title), getString(R.string.str_unable_bind_phone_content));
            } else
            {
                showToast(R.string.str_bind_failed);
            }
        } else
        {
            showToast(R.string.str_bind_failed);
        }

    }

    /**
     * Emits the "nick" field of the response's "external" object as a Publisher so it can serve as
     * a flatMap step; the forced-bind chain uses it.
     */
    public static Publisher<String> fetchExternalNick(String response) throws Exception
    {
        return JsonRequests.observeParsedString(response, "external", "nick");
    }

    /**
     * 解析响应中的昵称
     */
    public static Publisher<String> fetchExternalNickForAuth(String response) throws Exception
    {
        // Parses the same fields as fetchExternalNick and feeds the non-forced chain in
        // startWechatBind.
        return JsonRequests.observeParsedString(response, "external", "nick");
    }

    //执行微信解绑
    public final void loadWechatBindings()
    {
        // Reached only from parseBindingsResponse after the entry count check, while the unbind
        // loading dialog is still showing.
        wechatQuerySubscription = SunloginApi.deleteSession()
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onUnbindComplete, this::onUnbindError);
    }

    /**
     * Counts the non-empty strings in the response's "data" array. For example, ["a",""] counts 1
     * and shows the tip dialog, while ["a","b"] counts 2 and proceeds to deleteSession. An
     * exception thrown here, such as a missing "data" key, becomes onError and reaches
     * onMobileUnbindError.
     */
    public final void parseBindingsResponse(String response) throws Exception
    {
        if (!TextUtils.isEmpty(response))
        {
            JSONObject json = new JSONObject(response);
            JSONArray jsonArray = json.getJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0)
            {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    String value = jsonArray.getString(i);
                    if (!TextUtils.isEmpty(value))
                    {
                        list.add(value);
                    }
                }
                if (list.size() >= 2)
                {
                    // The loading dialog stays open here; onUnbindSuccess or onUnbindFailed
                    // dismisses it.
                    loadWechatBindings();
                    //设置_账号绑定_微信绑定_解绑
                    AnalyticsHelper.recordEventWithParams("设置", "设置_账号绑定_微信绑定_解绑", "确定");
                } else
                {
                    dismissLoadingDialog();
                    showUnbindTipDialog();
                }
            } else
            {
                dismissLoadingDialog();
                showToast(R.string.unbind_fail);
            }
        } else
        {
            dismissLoadingDialog();
            showToast(R.string.unbind_fail);
        }
    }

    //微信解绑
    public final void requestUnbindWechat()
    {
        showBindLoading(false);
        // Posts device settings with false and the account name; the response decides in
        // parseBindingsResponse whether unbinding may continue.
        mobileUnbindSubscription = SunloginApi.postDeviceSettings(false, getUserName())
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::parseBindingsResponse, this::onMobileUnbindError);
    }

    public final void onMobileUnbindError(Throwable e) throws Exception
    {
        dismissLoadingDialog();
        if (e instanceof ApiException)
        {
            ApiException apiException = (ApiException) e;
            String error = JsonRequests.getStringFieldFromJson(apiException.getErrorMsg(), "error");
            // A rate-limit error gets its own toast, and any other failure gets the generic unbind
            // failure toast.
            if ("api/request_frequent".equalsIgnoreCase(error))
            {
                showToast(R.string.str_request_frequent);
            } else
            {
                showToast(R.string.unbind_fail);
            }
        } else
        {
            showToast(R.string.unbind_fail);
        }

    }

    /**
     * Wraps the stored value in a Flowable so it can reuse the same parse step with forcedBind set
     * to true; errors go to onBindError, not onAuthError.
     */
    public final void bindWechatByToken(final String nick)
    {
        showBindLoading(true);
        //创建绑定会话
        wechatBindSubscription = Flowable.just(nick)
                .flatMap(this::createForcedBindRequest)
                .flatMap(WechatBindFragment::fetchExternalNick)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onWechatBindSuccess, this::onBindError);
    }

    public final Flowable<String> createBindRequest(String accessToken, boolean forcedBind)
    {
        // The request body is JSON built from the account name, the token and the forced flag.
        return SunloginApi.postSessionRequest(JsonRequests.generateWechatLoginJson(getUserName(), accessToken, forcedBind));
    }

    public final Publisher<String> createUnbindRequest(String accessToken) throws Exception
    {
        return createBindRequest(accessToken, false);
    }


    public final Publisher<String> createForcedBindRequest(String accessToken) throws Exception
    {
        return createBindRequest(accessToken, true);
    }

    public final void storeNickname(String accessToken) throws Exception
    {
        // The value passed under the name accessToken is what bindWechatByToken later resends.
        this.wechatNickname = accessToken;
    }

    /**
     * nick is the server's encoded nickname. The third-party id is saved decoded, while
     * showWechatBound stores the encoded form and displays the decoded one.
     */
    public final void onWechatBindSuccess(String nick)
    {
        showToast(R.string.guide_bind_success);
        dismissLoadingDialog();
        //本地更新
        AppContext.getContext().getDataManager().saveUserThirdId(decodeWechatName(nick), "");
        showWechatBound(nick);
    }

    /**
     * Handles errors from the forced bind only; an existing-binding error here gets the blocking
     * dialog, not another forced-bind offer.
     */
    public final void onBindError(Throwable e) throws Exception
    {
        if (e instanceof ApiException)
        {
            ApiException apiException = (ApiException) e;
            String error = JsonRequests.getStringFieldFromJson(apiException.getErrorMsg(), "error");
            if ("user/wechat_bind_exist".equalsIgnoreCase(error))
            {
                showErrorDialog(getString(R.string.str_unable_bind_wechat_title), getString(R.string.str_unable_bind_wechat_content));
            } else
            {
                showHostAddError();
            }
        } else
        {
            showHostAddError();
        }
    }

    public final void showHostAddError()
    {
        showToast(R.string.host_add_error);
        dismissLoadingDialog();
    }

    /**
     * Handles errors from the non-forced bind. "authorize/external_binding_exists" offers a forced
     * bind (action 1), "user/wechat_bind_exist" shows the blocking dialog, and anything else shows
     * the generic error.
     */
    public final void onAuthError(Throwable e) throws Exception
    {
        if (e instanceof ApiException)
        {
            ApiException apiException = (ApiException) e;
            String error = JsonRequests.getStringFieldFromJson(apiException.getErrorMsg(), "error");
            if ("authorize/external_binding_exists".equalsIgnoreCase(error))
            {
                showWechatBoundDialog();
            } else if ("user/wechat_bind_exist".equalsIgnoreCase(error))
            {
                showErrorDialog(getString(R.string.str_unable_bind_wechat_title), getString(R.string.str_unable_bind_wechat_content));
            } else
            {
                showHostAddError();
            }
        } else
        {
            showHostAddError();
        }
    }

    public final String decodeWechatName(String name)
    {
        // Flag 0 is Base64.DEFAULT, and malformed input makes Base64.decode throw
        // IllegalArgumentException.
        return new String(Base64.decode(name, 0), StandardCharsets.UTF_8);
    }

    public final void showWechatBoundDialog()
    {
        // This value must be set before showDialog so that confirming runs bindWechatByToken.
        dialogAction = 1;
        dismissLoadingDialog();
        Bundle data = new Bundle();
        data.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        data.putString("DIALOG_EXIT_CONTENT", getString(R.string.wechat_have_been_bind));
        data.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.continue_bind));
        data.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.Cancel));
        showDialog(1000, data);
    }

    public final void showUnbindTipDialog()
    {
        ActionDialog tipDialog = new ActionDialog(getActivity());
        tipDialog.setTitleText(getString(R.string.str_unbind_tip));
        tipDialog.setMessage(getString(R.string.str_unbind_wechat_tip));
        // The positive button opens the unbind help page in a browser.
        tipDialog.setPositiveButton(R.string.forget_password_get, this::openUnbindHelp);
        if (!tipDialog.isShowing())
        {
            tipDialog.show();
        }
    }

    @SensorsDataInstrumented
    public final void openUnbindHelp(DialogInterface dialog, int which)
    {
        LinkOpener.openInBrowser("http://url.example/XZHdYb", getActivity());
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    public final void showWechatUnbindDialog(String wxNick)
    {
        // Action 0 makes a confirm run requestUnbindWechat and a cancel record the analytics
        // event.
        dialogAction = 0;
        String content = getString(R.string.wechat_unbind_tips, wxNick);
        Bundle data = new Bundle();
        data.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        data.putString("DIALOG_EXIT_CONTENT", content);
        data.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.unbind_confirm));
        data.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.Cancel));
        showDialog(1000, data);

    }

    public final void showErrorDialog(String title, String message)
    {
        // The binding loading dialog is closed before the message dialog opens.
        dismissLoadingDialog();
        ConfirmDialog3 confirmDialog3 = new ConfirmDialog3(getActivity());
        confirmDialog3.setTitleText(title);
        confirmDialog3.setMessageText(message);
        if (!confirmDialog3.isShowing())
        {
            confirmDialog3.show();
        }
    }

    public final void onUnbindSuccess()
    {
        //微信解绑成功
        showWechatUnbound();
        dismissLoadingDialog();
        showToast(R.string.unbind_success);
    }

    public final void onUnbindFailed()
    {
        dismissLoadingDialog();
        showToast(R.string.unbind_fail);
    }


    // 认证后绑定手机号
    public final void startWechatAuth() {
        // Returns at once while a session is running; onClose, onDisconnect and onAuthTimeout
        // clear the flag.
        if (authInProgress)
            return;
        authInProgress = true;
        authSessionActive = false;
        authTimedOut = false;
        showAuthLoading();
        // startPay is called on the shared OneKeyLoginManager instance with
        // AppConstants.authSecret; the callbacks below update the three auth flags.
        authSession = OneKeyLoginManager.getInstance();
        authSession.startPay(getActivity(), AppConstants.authSecret, 2, new ConnectionController() {
            // Filled by onMessage and passed as openId on onConnect; it stays empty if no message
            // arrives first.
            public String authCode = "";

            @Override
            public void onStart() {
                // Opens the captcha bind screen when the session reports its start.
                startFragment(BindMobileCaptchaFragment.class, null);
            }

            @Override
            public void onConnect(String authToken) {
                bindExternalAccountWithToken(authToken, authCode);
            }

            @Override
            public void onMessage(String authCode) {
                this.authCode = authCode;
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onClose() {
                // Marks the session as active, so later disconnect codes produce toasts, not the
                // fallback screen.
                authSessionActive = true;
                authInProgress = false;
                dismissAuthLoading();
            }

            @Override
            public void onDisconnect(String errorCode) {
                // An active session maps each listed error code to its own toast and any other
                // code to the generic failure. Before that, the first failure, unless a timeout
                // has already happened, falls back to the captcha screen.
                if (authSessionActive) {
                    if ("600004".equalsIgnoreCase(errorCode)) {
                        showToast(R.string.auth_login_get_config_fail);
                    } else if ("600007".equalsIgnoreCase(errorCode)) {
                        showToast(R.string.auth_login_get_phone_fail);
                    } else if ("600008".equalsIgnoreCase(errorCode)) {
                        showToast(R.string.auth_login_get_network_fail);
                    } else if ("600031".equalsIgnoreCase(errorCode)) {
                        showToast(R.string.auth_login_get_network_error);
                    } else if ("600015".equalsIgnoreCase(errorCode)) {
                        showToast(R.string.auth_login_time_out_error);
                    } else {
                        showToast(R.string.str_bind_failed);
                    }
                } else {
                    if (!authTimedOut) {
                        authTimedOut = true;
                        dismissAuthLoading();
                        startFragment(BindMobileCaptchaFragment.class, null);
                    }
                }
                // The flag is cleared on every disconnect, so a new auth attempt can start.
                authInProgress = false;
                AppLog.info("LoginUIView", "initAuthBind>>>errorCode>>>" + errorCode);
            }

            @Override
            public boolean isConnected() {
                return true;
            }

            @Override
            public void onRetry() {
                // After a timeout the session is not restored, which matches the captcha screen
                // already opened.
                if (!authTimedOut) {
                    authSession.onRestore();
                }
            }

            @Override
            public void onStop() {
                authSessionActive = false;
            }

            @Override
            public void onPause() {

            }
        });
    }

    public final void showAuthLoading() {
        // The dialog is created lazily and reused, with its timeout routed to onAuthTimeout, not
        // to the binding dialog's onTimeOut.
        if (authLoadingDialog == null) {
            authLoadingDialog = new LoadingDialog(getActivity());
        }
        authLoadingDialog.setTipTextRes(R.string.game_pad_loading);
        authLoadingDialog.setTimeoutSeconds(15000);
        authLoadingDialog.setOnTimeoutListener(this::onAuthTimeout);
        authLoadingDialog.show();
    }

    public final void dismissAuthLoading() {
        if (authLoadingDialog != null) {
            authLoadingDialog.dismissAndCancelTimeout();
        }
    }

    /**
     * Sets authTimedOut so a later onDisconnect will not open the captcha screen a second time and
     * onRetry will not restore the session.
     */
    public final void onAuthTimeout() {
        authInProgress = false;
        authTimedOut = true;
        startFragment(BindMobileCaptchaFragment.class, null);
    }
}
