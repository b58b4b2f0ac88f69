/*
 * Drives the extend-screen connection from a scanned payload to an opened remote page. parseParams
 * turns a base64 JSON payload into an IxroLinBean. startIxroLin then derives a one-time password
 * and a display description from that bean and runs a single reactive chain: express login, remote
 * connect, plugin creation and plugin start. Steps store their results in fields (remoteAddrInfo,
 * loginInfo, fastLoginType, remoteDesktopPlugin, pluginIndex) that later steps and buildBundle
 * read, so the chain's order matters. Loading state goes through a LoadingPopupManager created per
 * start, and a failure dismisses it and shows an error dialog.
 */
package app.ixrolin;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.DisplayListBean;
import com.brivatia.sunlogin.bean.ExpressLoinV2Result;
import com.brivatia.sunlogin.bean.IxroLinBean;
import com.brivatia.sunlogin.bean.LoginExpressInfo;
import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.ResolutionBean;
import com.brivatia.sunlogin.bean.ResolutionItemBean;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;
import com.brivatia.sunlogin.entity.DesktopFunction;
import com.brivatia.sunlogin.PluginName;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AppLog;
import app.util.AnalyticsHelper;
import android.util.Base64;
import app.util.TotpUtils;
import app.util.ExpressLoginHelper;
import app.util.AppContext;
import app.util.RemoteConnectHelper;
import app.util.ScreenRecordController;
import app.util.AccountManager;
import app.util.HexCodec;
import app.ads2.ScreenUtils;
import app.util.RxUtils;
import app.plugin.PluginParamFactory;
import app.fragment.BaseFragment;
import app.dialog.ConfirmDialog3;
import app.parser.JsonRequests;
import app.altevia.MiteBexLogin;


import io.reactivex.disposables.Disposable;

import remotedesktop.PluginManager;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Controller for the "extend screen" plugin: handles express login, remote
 * connect, plugin lifecycle, loading popups and error dialogs.
 */
public class IxroLinController {
    /**
     * JSON field names that parseParams reads from the decoded payload.
     */
    public static final String USER_ID = "user_id";
    public static final String CLIENT_ID = "client_id";
    public static final String SEED = "seed";
    public static final String MITEBEX = "mitebex";
    public static final String NOW_TIME = "now_time";
    public static final String LAST_TIME = "last_time";
    public static final String SEED_TTL = "seed_ttl";
    public static final String HOST_NAME = "host_name";

    /**
     * Set by setupControl from the remote-connect result.
     */
    public PluginParamFactory loginInfo;
    /**
     * Handle of the chain started by startIxroLin; cancel disposes it.
     */
    public Disposable loginSubscription;
    public RemoteDesktopJni remoteDesktopPlugin;
    /**
     * Set by setupControl and read by buildBundle, so buildBundle must not run before that step.
     */
    public FastLoginType fastLoginType;
    /**
     * Recreated on every startIxroLin call.
     */
    public LoadingPopupManager loadingPopup;
    /**
     * Saved by saveRemoteAddr and read by startRemoteConnect, initRemotePlugin and buildBundle.
     */
    public RemoteAddrInfo remoteAddrInfo;
    /**
     * Index obtained from PluginManager in initRemotePlugin and passed to the opened page through
     * buildBundle.
     */
    public int pluginIndex;

    public static volatile IxroLinController instance;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two threads from each creating
     * one.
     */
    public static IxroLinController getInstance() {
        if (instance == null) {
            synchronized (IxroLinController.class) {
                if (instance == null) {
                    instance = new IxroLinController();
                }
            }
        }
        return instance;
    }

    /**
     * Looks up the parameter for the IXROLIN plugin name from the connect result. It runs in the
     * chain's map step, so any exception it throws ends the chain in onLoginError.
     */
    public static PluginParam getIxroLinParam(PluginParamFactory loginInfo) throws Exception {
        return ExpressLoginHelper.getPluginParam(loginInfo, PluginName.IXROLIN.getName());
    }

    /**
     * Dismisses loading, then shows the error dialog (which also pops the fragment), then logs the
     * throwable.
     */
    public final void onLoginError(BaseFragment fragment, Throwable e) throws Exception {
        dismissLoading();
        showErrorDialog(fragment);
        AppLog.error(AppLog.tag, ">>>>>>>>>>>>>>>> " + e);
    }

    /**
     * Shows the generic error dialog and navigates back to the previous fragment.
     */
    public void showErrorDialog(BaseFragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        // Navigation back happens before the dialog is built. The positive button is given a null
        // listener.
        fragment.backFragment();
        ConfirmDialog3 confirmDialog = new ConfirmDialog3(fragment.getActivity());
        confirmDialog.setTitleText(fragment.getActivity().getString(R.string.extend_screen));
        confirmDialog.setMessageText(fragment.getActivity().getString(R.string.extend_screen_err));
        confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, fragment.getActivity().getString(R.string.confirm), null);
        confirmDialog.show();
    }

    /**
     * Shows the dialog informing that the target device is not owned by the
     * currently logged-in account (extend screen requires same account).
     */
    public void showMismatchDialog(BaseFragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        ConfirmDialog3 confirmDialog = new ConfirmDialog3(fragment.getActivity());
        confirmDialog.setTitleText(fragment.getActivity().getString(R.string.extend_screen));
        confirmDialog.setMessageText(fragment.getActivity().getString(R.string.extend_screen_mismatch));
        // Pressing confirm records an analytics event through onLimitConfirm.
        confirmDialog.setButton(
            DialogInterface.BUTTON_POSITIVE,
            fragment.getActivity().getString(R.string.confirm),
            (dialog, which) -> {
                onLimitConfirm(dialog, which);
            }
        );
        confirmDialog.show();
    }

    /**
     * Shows the extend-screen dialog with the "other show" message.
     */
    public void showOtherShowDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        ConfirmDialog3 confirmDialog = new ConfirmDialog3(activity);
        confirmDialog.setTitleText(activity.getString(R.string.extend_screen));
        confirmDialog.setMessageText(activity.getString(R.string.extend_screen_other_show));
        confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE,
            activity.getString(R.string.confirm),
            (dialog, which) -> {
                onOtherShowConfirm(dialog, which);
            }
        );
        confirmDialog.show();
    }

    /**
     * Kicks off the extend-screen flow: express login -> remote connect ->
     * plugin init and connect. On success the remote page is opened, on
     * failure an error dialog is shown.
     */
    public void startIxroLin(BaseFragment fragment, IxroLinBean ixroLinBean) {
        // Both arguments are required; if either is null, nothing starts and no popup is created.
        if (ixroLinBean == null || fragment == null) {
            return;
        }
        loadingPopup = new LoadingPopupManager(fragment.getLocalManager(), fragment.getActivity());
        // Selects the ProgressPopup variant, so the later showPopup and showLoading calls go to
        // it.
        loadingPopup.getNewPopup();

        // Requests one screen, matching the single display that buildResolutionJson describes.
        ixroLinBean.setScreencount(1);

        String jsonDisplays = buildResolutionJson();
        ixroLinBean.setResolutions(jsonDisplays);
        // The one-time code derived from the payload's seed becomes the login password below.
        String otpCode = generateOtpCode(ixroLinBean);

        LoginExpressInfo loginExpressInfo = RemoteConnectHelper.buildLoginInfo(null);
        loginExpressInfo.setUserName("");
        loginExpressInfo.setPassword(otpCode);
        loginExpressInfo.setDomain("");
        // The payload's mitebex value serves as the remote id for the express login.
        loginExpressInfo.setRemoteId(ixroLinBean.getMitebex());
        loginExpressInfo.setMiteBex("");
        loginExpressInfo.setRequest(false);
        loginExpressInfo.setMiteBex(true);
        loginExpressInfo.setAction("ixrolin");
        loginExpressInfo.setIxroLinBean(ixroLinBean);
        // A fresh 32-letter key from HexCodec.randomLetters is generated on each start.
        loginExpressInfo.setAesKey(HexCodec.randomLetters(32));

        // The popup is anchored first, which suspends the notifiers through onShow, and only then
        // is its progress started.
        loadingPopup.showPopup(fragment.getMainActivity().getAnchorView());
        showLoading();

        // Order matters here. saveRemoteAddr must run before startRemoteConnect and
        // initPluginWith, which read remoteAddrInfo. setupControl must run before a result reaches
        // buildBundle. Results arrive on the main thread, and an error from any step goes to
        // onLoginError.
        loginSubscription = RemoteConnectHelper.expressLoginV2(loginExpressInfo)
            .doOnNext(loginInfo -> saveRemoteAddr(loginInfo))
            .flatMap(loginInfo -> startRemoteConnect(loginInfo))
            .doOnNext(remoteConnectInfo -> setupControl(remoteConnectInfo))
            .doOnNext(remoteConnectInfo -> initPluginWith(ixroLinBean, remoteConnectInfo))
            .map(remoteConnectInfo -> getIxroLinParam(remoteConnectInfo))
            .flatMap(pluginParam -> startPluginConnect(pluginParam))
            .compose(RxUtils.applyMainSchedulers())
            .subscribe(m -> onLoginSuccess(ixroLinBean, fragment, m),
                e -> onLoginError(fragment, e));
    }

    public final void showLoading() {
        if (loadingPopup != null) {
            loadingPopup.showProgress();
        }
    }

    public final void dismissLoading() {
        if (loadingPopup != null) {
            loadingPopup.dismissIfShowing();
        }
    }

    /**
     * Cancels any in-flight login subscription and stops the remote plugin.
     */
    public void cancel() {
        // Disposing stops the pending chain. The plugin is then cancelled only if createJni
        // returned one in initRemotePlugin.
        RxUtils.disposeAll(loginSubscription);
        if (remoteDesktopPlugin != null) {
            remoteDesktopPlugin.CancelPlugin();
        }
    }

    @SensorsDataInstrumented
    public static void onLimitConfirm(DialogInterface dialog, int which) {
        AnalyticsHelper.recordEventWithParams("扫一扫", "成为副屏非同一账号限制", "确定");
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    public static void onOtherShowConfirm(DialogInterface dialog, int which) {
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * Describes one display whose sides are the screen size rounded down to a multiple of 8.
     * Example: a screen 1080 wide and 2340 high gives 1080 and 2336. When the orientation is not
     * HORIZONTAL the values swap, so h is 1080 and w is 2336. The same size is used for the
     * display entry and its single resolution item.
     */
    public final String buildResolutionJson() {
        ResolutionBean resolutionBean = new ResolutionBean();
        resolutionBean.setCount(1);
        SunloginApplication context = AppContext.getContext();

        int heightPx = (ScreenUtils.getScreenHeight(context) / 8) * 8;
        int widthPx = (ScreenUtils.getScreenWidth(context) / 8) * 8;

        boolean isLandscape = ScreenRecordController.getOrientation(context) == DesktopFunction.Orientation.HORIZONTAL;
        int displayHeight = isLandscape ? heightPx : widthPx;
        int displayWidth = isLandscape ? widthPx : heightPx;

        DisplayListBean displayListBean = new DisplayListBean();
        displayListBean.setH(displayHeight);
        displayListBean.setW(displayWidth);

        ResolutionItemBean resolutionItemBean = new ResolutionItemBean();
        resolutionItemBean.setH(displayHeight);
        resolutionItemBean.setW(displayWidth);

        displayListBean.setList(Collections.singletonList(resolutionItemBean));
        resolutionBean.setDisplay_list(Collections.singletonList(displayListBean));
        return new Gson().toJson(resolutionBean);
    }

    @NonNull
    public final Bundle buildBundle(String host_name) {
        Bundle bundle = new Bundle();
        bundle.putString("PLATFORM", fastLoginType.getPlatform());
        bundle.putString("PLATFORM_VERSION", fastLoginType.getVersion());
        bundle.putString("CLIENT_SYSTEM", fastLoginType.getClientSystem());
        bundle.putString("REMOTE_IP", fastLoginType.getRemoteIp());
        bundle.putInt("REMOTE_DESKTOP_PLUGIN_INDEX", pluginIndex);
        bundle.putParcelable("default_p2p_service_info", remoteAddrInfo);
        bundle.putBoolean("PARAM_IS_CONTROL", false);
        bundle.putBoolean("PARAM_IS_FAST_CODE", true);
        bundle.putBoolean("PARAM_IS_EXTEND_SCREEN", true);
        bundle.putString("PARAM_HOST_NAME", host_name);
        return bundle;
    }

    /**
     * Decodes a base64 payload and builds an {@link IxroLinBean} from the
     * embedded JSON fields. Returns {@code null} if the payload cannot be
     * decoded or is empty.
     */
    public IxroLinBean parseParams(String content) {
        // Flag 0 is Base64.DEFAULT. Input that is not valid base64 makes this call throw
        // IllegalArgumentException.
        byte[] bytes = Base64.decode(content, 0);

        String resultStr = bytes != null ? new String(bytes, StandardCharsets.UTF_8) : null;
        // An empty decoded string yields null before any field is read.
        if (TextUtils.isEmpty(resultStr)) {
            return null;
        }
        IxroLinBean ixroLinBean = new IxroLinBean();
        ixroLinBean.setClient_id(JsonRequests.getStringFieldFromJson(resultStr, CLIENT_ID));
        ixroLinBean.setMitebex(JsonRequests.getStringFieldFromJson(resultStr, MITEBEX));
        // The numeric fields are parsed directly, so a missing or non-numeric value throws
        // NumberFormatException out of this method.
        ixroLinBean.setNow_time(Long.parseLong(JsonRequests.getStringFieldFromJson(resultStr, NOW_TIME)));
        ixroLinBean.setSeed(JsonRequests.getStringFieldFromJson(resultStr, SEED));
        ixroLinBean.setUser_id(JsonRequests.getStringFieldFromJson(resultStr, USER_ID));
        ixroLinBean.setHost_name(JsonRequests.getStringFieldFromJson(resultStr, HOST_NAME));
        ixroLinBean.setSeed_ttl(Integer.parseInt(JsonRequests.getStringFieldFromJson(resultStr, SEED_TTL)));
        ixroLinBean.setLast_time(Long.parseLong(JsonRequests.getStringFieldFromJson(resultStr, LAST_TIME)));
        return ixroLinBean;
    }

    /**
     * Computes a one-time code from the bean's seed, time and TTL; a TTL of 0
     * falls back to 300.
     */
    public final String generateOtpCode(IxroLinBean ixroLinBean) {
        long now = ixroLinBean.getNow_time();
        long expire_time = ixroLinBean.getLast_time();
        int seed_ttl = ixroLinBean.getSeed_ttl();

        String seedHex = ixroLinBean.getSeed();
        // A zero TTL is replaced before the modulo below, which would otherwise divide by zero.
        if (seed_ttl == 0) {
            seed_ttl = 300;
        }
        // Example: last_time 1000 with seed_ttl 0 gives a TTL of 300 and an offset of 1000 % 300 =
        // 100. A negative last_time gives a negative offset, because Java's remainder keeps the
        // dividend's sign.
        int seed_offset = (int) (expire_time % seed_ttl);

        // The hex seed is encoded into a secret, and HostManager.getOtpCode combines that secret
        // with now_time, the offset and the TTL.
        String secret = TotpUtils.hmacSecretEncode(seedHex);
        return HostManager.getOtpCode(secret, now, seed_offset, seed_ttl);
    }

    public final void initRemotePlugin(IxroLinBean ixroLinBean) {
        // The index is stored even when createJni returns null; in that case remoteDesktopPlugin
        // stays null and setup stops here.
        pluginIndex = PluginManager.getInstance().nextIndex();

        remoteDesktopPlugin = PluginManager.getInstance().createJni(pluginIndex);
        if (remoteDesktopPlugin == null) {
            return;
        }
        // The remote id and the FPS info are applied only when the payload carried a mitebex
        // value. The FPS info also needs remoteAddrInfo from saveRemoteAddr.
        if (!TextUtils.isEmpty(ixroLinBean.getMitebex())) {
            remoteDesktopPlugin.setRemoteId(ixroLinBean.getMitebex());
            if (remoteAddrInfo != null) {
                remoteDesktopPlugin.setRemoteFpsInfo(remoteAddrInfo.getRemoteFpsInfo());
            }
        }
    }

    public final void saveRemoteAddr(ExpressLoinV2Result expressLoinV2Result) throws Exception {
        remoteAddrInfo = expressLoinV2Result.getRemoteAddrInfo();
    }

    public final org.reactivestreams.Publisher<PluginParamFactory> startRemoteConnect(ExpressLoinV2Result expressLoinV2Result) throws Exception {
        // Uses the remoteAddrInfo stored by the previous chain step.
        return MiteBexLogin.getInstance().connect(null, expressLoinV2Result.getResult(), remoteAddrInfo, false, null);
    }

    public final void setupControl(PluginParamFactory loginInfo) throws Exception {
        this.loginInfo = loginInfo;
        fastLoginType = MiteBexLogin.getInstance().getLoginType();
        // Marks the session as not supporting control, consistent with PARAM_IS_CONTROL false in
        // buildBundle.
        fastLoginType.setSupportControl(false);
    }

    public final void initPluginWith(IxroLinBean ixroLinBean, PluginParamFactory loginInfo) throws Exception {
        // Delegates to initRemotePlugin; in the chain it runs after setupControl.
        initRemotePlugin(ixroLinBean);
    }

    public final org.reactivestreams.Publisher<Integer> startPluginConnect(PluginParam param) throws Exception {
        // Starts the plugin created by initRemotePlugin; the integer it emits reaches
        // onLoginSuccess.
        return MiteBexLogin.getInstance().startPlugin(param, false, remoteDesktopPlugin);
    }

    public final void onLoginSuccess(IxroLinBean bean, BaseFragment fragment, Integer integer) throws Exception {
        // Only the value 134332418 opens the page, and any other emitted value is ignored. Before
        // the page opens, the loading popup manager and the fast code are put into the fragment's
        // object map.
        if (integer == 134332418) {
            Bundle bundle = buildBundle(bean.getHost_name());
            fragment.getObjectMap().put("HOST_MANAGER_CONFIG", loadingPopup);
            fragment.getObjectMap().put("FAST_CODE", bean.getMitebex());
            AccountManager.getInstance().openPage(fragment,
                    bundle,
                    false, false, true);
        }
    }

}
