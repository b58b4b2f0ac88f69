/*
 * Shows a remote-desktop diagnostics popup and can copy its contents as text. The caller builds it
 * with the session's control info, the native desktop handle and an orientation, then passes each
 * DiagnosticNetWorkInfoRes snapshot to showNetworkInfo. While no result is cached and none is in
 * flight, a snapshot starts one server query. The parsed RemoteNetWorkResult is cached in
 * networkResult and then drives the operator, transit-server and tip rows. The connect type
 * integer is read throughout: 0 and 3 count as relayed, 1 and 2 as peer-to-peer, and 0 and 1 as
 * TCP.
 */
package popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.desktop.DiagnosticNetWorkInfoRes;
import com.brivatia.sunlogin.bean.desktop.RemoteControlInfo;
import com.brivatia.sunlogin.bean.desktop.RemoteNetWorkResult;
import com.brivatia.sunlogin.entity.DesktopFunction;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AppContext;
import app.util.AppHelper;
import app.util.AppLog;
import app.util.DeviceInfo2;
import app.util.RxUtils;
import app.ads2.ScreenUtils;
import app.util.SunloginApi;
import app.util.ViewUtils;
import app.util.LinkOpener;

import app.parser.JsonRequests;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

/**
 * 远程桌面诊断信息弹出框
 */
public class DiagnosisInfoPopup extends PopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener {
    /**
     * Log tag used by collectDiagnosisInfo and onNetworkError.
     */
    public static final String TAG = "DiagnosisInfo";

    /**
     * Popup width used only in horizontal orientation; initView converts it to pixels.
     */
    public static final int POPUP_WIDTH_DP = 386;

    public final Context context;
    public final RemoteControlInfo controlInfo;
    public final RemoteDesktopJni remoteDesktop;
    /**
     * Set true when the query starts and cleared only on error or a null result. Together with
     * networkResult == null, it stops showNetworkInfo from starting a second query.
     */
    public boolean isFetching = false;
    /**
     * Copy of the last snapshot's delay-support flag, so the copied text has a delay line only
     * when the delay row is shown.
     */
    public boolean delaySupported;
    /**
     * Connect type from the last snapshot; updateTransitServer and collectDiagnosisInfo read it
     * later.
     */
    public int connectType;
    public String connectTypeText;
    /**
     * Cached server reply; null until the first query returns, and used by the tip, copy and click
     * logic.
     */
    public RemoteNetWorkResult networkResult;
    /**
     * Handle to the in-flight query, so cancelRequest can stop its callbacks.
     */
    public Disposable requestDisposable;
    public DesktopFunction.Orientation orientation;

    public interface OperationClickListener {

        void onPopupDismissed();
    }

    /**
     * Notified from onDismiss; may stay null.
     */
    public OperationClickListener operationListener;

    /**
     * Inflated root view; every call to setupViews replaces it and all the view fields below.
     */
    public View contentView;
    public ImageView remoteStatusIcon;                        /* 远程桌面链接状态图片 */
    public TextView remoteStatusText;                          /* 远程桌面链接状态文字 */
    public TextView connectTipText;                            /* 链接提示 */
    public ImageView connectQuestionIcon;            /* 连接问题图片 */
    public TextView localOperatorText;                        /* 本端运营商 */
    public TextView counterPartyOperatorText;              /* 对端运营商 */
    public TextView transitServerText;                      /* 中转服务器 */
    public TextView bandwidthText;                            /* 带宽 */
    public TextView delayText;                             /* 延时 */
    public LinearLayout delayLayout;                       /* 延时LinearLayout */
    public TextView frameRateText;                             /* 帧率 */
    public RelativeLayout connectLayout;                       /* 连接RelativeLayout */
    public LinearLayout localOperatorLayout;                /* 本端运营商 */
    public LinearLayout otherOperatorLayout;                /* 对端运营商 */
    public LinearLayout transitServerLayout;                /* 中转服务器 */

    /**
     * Fields must be set before setupViews, because initView reads orientation and context. With
     * clipping disabled, the window may extend past the screen edges.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public DiagnosisInfoPopup(Context context, RemoteDesktopJni remoteDesktop, RemoteControlInfo
            controlInfo, DesktopFunction.Orientation
            orientation) {
        super();
        this.context = context;
        this.remoteDesktop = remoteDesktop;
        this.controlInfo = controlInfo;
        this.orientation = orientation;

        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        setClippingEnabled(false);
        setupViews();
    }

    /**
     * Called with each new snapshot. The first eligible call starts requestNetworkInfo and passes
     * the snapshot's networkState and connectType, which are used once the reply arrives. Other
     * calls redraw the tip and the transit row from whatever result is cached. Example: a second
     * snapshot arrives while the query is still running. networkResult is null, so only the plain
     * P2P tip (networkState 0, connectType 1 or 2) can appear, and the transit row is hidden.
     */
    @SuppressLint("SetTextI18n")
    public void showNetworkInfo(DiagnosticNetWorkInfoRes networkInfo) {
        remoteStatusIcon.setImageResource(networkInfo.getBigImageResId());

        bandwidthText.setText(networkInfo.getBandWidth());
        if (networkInfo.isSupportDelay()) {
            delaySupported = true;
            delayLayout.setVisibility(View.VISIBLE);
            delayText.setText(networkInfo.getDelay());
        } else {
            delaySupported = false;
            delayLayout.setVisibility(View.GONE);
        }
        frameRateText.setText(networkInfo.getFps());

        connectType = networkInfo.getConnectType();
        connectTypeText = connectTypeName(connectType);
        // The state tip and the connect-type label are joined by one space; the label is empty for
        // unknown non-direct types.
        remoteStatusText.setText(networkInfo.getStateTip() + " " + connectTypeText);
        if (networkResult == null && !isFetching) {
            requestNetworkInfo(networkInfo.getNetworkState(), connectType);
        } else {
            updateConnectTip(networkInfo.getNetworkState(), connectType);
            updateTransitServer(networkResult);
        }
    }

    /**
     * 收集诊断信息
     */
    public final void collectDiagnosisInfo() {
        // Builds newline-separated lines, copies them to the clipboard with a toast, and logs
        // them. Without controlInfo nothing is copied.
        if (controlInfo == null) {
            return;
        }

        StringBuilder diagnosisInfo = new StringBuilder();

        // The account is masked before it goes into the text. Fast-code control also adds the
        // MiteBex value to the first line.
        if (controlInfo.isMiteBexControl()) {
            diagnosisInfo.append(String.format(context.getString(R.string.remote_log_fast_code_type),
                    ViewUtils.maskString(controlInfo.getAccount()),
                    controlInfo.getMiteBex()));
        } else {
            diagnosisInfo.append(context.getString(R.string.remote_log_host_list_type, ViewUtils
                    .maskString(controlInfo.getAccount())));
        }
        diagnosisInfo.append("\n");

        diagnosisInfo.append(context.getString(R.string.remote_log_host_version,
                AppHelper.getAppVersionName()));
        diagnosisInfo.append("\n");
        diagnosisInfo.append(context.getString(R.string.remote_log_client_version, controlInfo
                .getClientVersion()));
        diagnosisInfo.append("\n");
        diagnosisInfo.append(context.getString(R.string.remote_log_host_system,
                DeviceInfo2.getPhoneModel() + " " + DeviceInfo2.getOsVersion()));
        diagnosisInfo.append("\n");
        diagnosisInfo.append(context.getString(R.string.remote_log_client_system, controlInfo
                .getClientSystem()));
        diagnosisInfo.append("\n");
        // Lines that come from the server appear only once networkResult is cached.
        if (networkResult != null) {
            diagnosisInfo.append(context.getString(R.string.remote_log_host_ip, networkResult.getControlip()));
            diagnosisInfo.append("\n");
        }
        diagnosisInfo.append(context.getString(R.string.remote_log_client_ip,
                controlInfo.getRemoteIp()));
        diagnosisInfo.append("\n");
        // Omitted before any snapshot, and for non-direct connect types outside 0–3, where
        // connectTypeName returns an empty string.
        if (!TextUtils.isEmpty(connectTypeText)) {
            diagnosisInfo.append(context.getString(R.string.remote_log_encrypted_tunnel,
                    connectTypeText));
            diagnosisInfo.append("\n");
        }
        if (networkResult != null) {
            diagnosisInfo.append(context.getString(R.string.remote_log_local_operator,
                    networkResult.getControlisp()));
            diagnosisInfo.append("\n");
        }
        if (networkResult != null) {
            diagnosisInfo.append(context.getString(R.string.remote_log_other_operator,
                    networkResult.getRemoteisp()));
            diagnosisInfo.append("\n");
        }
        // The transit server applies only to relayed types 0 and 3, matching the rule for the
        // transit row.
        if (networkResult != null && isRelayed(connectType)) {
            diagnosisInfo.append(context.getString(R.string.remote_log_transit_server, networkResult
                    .getP2pserver()));
            diagnosisInfo.append("\n");
        }
        if (networkResult != null) {
            diagnosisInfo.append(context.getString(R.string.remote_log_server_level, networkResult
                    .getService()));
            diagnosisInfo.append("\n");
        }
        if (remoteDesktop != null) {
            diagnosisInfo.append(context.getString(R.string.remote_log_bandwidth, remoteDesktop.getBandwidth()));
            diagnosisInfo.append("\n");
        }
        // Delay is listed only when the last snapshot reported support. The format string receives
        // three values.
        if (remoteDesktop != null && delaySupported) {
            diagnosisInfo.append(String.format(context.getString(R.string.remote_log_delay),
                    remoteDesktop.getNetWorkLatencyFormat(),
                    remoteDesktop.getMaxNetWorkLatencyFormat(),
                    remoteDesktop.getMaxNetWorkLatencyFormat()));
            diagnosisInfo.append("\n");
        }
        if (remoteDesktop != null) {
            diagnosisInfo.append(context.getString(R.string.remote_log_frame_rate,
                    remoteDesktop.getFps(), remoteDesktop.getMaxFps()));
            diagnosisInfo.append("\n");
        }
        ViewUtils.copyTextWithToast(diagnosisInfo.toString(), context);
        AppLog.info(TAG, "collectionDiagnosisInfo---" + diagnosisInfo.toString());
    }

    /**
     * Disposing stops onNetworkResult and onNetworkError from running for the pending query.
     */
    public void cancelRequest() {
        RxUtils.disposeAll(requestDisposable);
    }

    /**
     * Under direct control, isTcp picks the label: types 0 and 1 give the TCP direct string, and
     * any other value gives the UDP one. Otherwise each of types 0–3 maps to its own forwarded or
     * P2P string. Example: non-direct 3 gives the UDP forward string, and non-direct 7 gives "".
     */
    public final String connectTypeName(int connectType) {
        if (controlInfo != null && controlInfo.isDirectControl()) {
            return isTcp(connectType) ? context.getString(R.string
                    .remote_connect_tcp_director) : context.getString(R.string
                    .remote_connect_udp_director);
        } else {
            return connectType == 0 ? context.getString(R.string.remote_connect_tcp_fwd) :
                    1 == connectType ? context.getString(R.string
                            .remote_connect_tcp_p2p) :
                            2 == connectType ? context.getString(R.string
                                    .remote_connect_udp_p2p) :
                                    3 == connectType ? context.getString(R.string
                                            .remote_connect_udp_fwd) :
                                            "";
        }
    }

    /**
     * Marks the fetch as running and picks the id to query: the MiteBex value for fast-code
     * control, the remote id otherwise. It sends that with the remote IP, and the JSON reply is
     * parsed in the chain. The outcome goes to onNetworkResult, with the state and type captured
     * at call time, or to onNetworkError.
     */
    public final void requestNetworkInfo(final int networkState, final int connectType) {
        if (controlInfo == null) {
            return;
        }

        isFetching = true;

        boolean isMiteBex = controlInfo.isMiteBexControl();
        final String remoteId = controlInfo.isMiteBexControl() ? controlInfo.getMiteBex() :
                controlInfo.getRemoteId();
        requestDisposable = SunloginApi.queryRemoteIp(isMiteBex, remoteId, controlInfo
                .getRemoteIp())
                .map(json -> parseNetworkResult(json))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(result -> onNetworkResult(networkState, connectType, result),
                        throwable -> onNetworkError(throwable));
    }

    /**
     * Must run after each initView, because the freshly inflated views have no listeners. The
     * popup registers itself as its own dismiss and click listener.
     */
    public final void bindListeners() {
        setOnDismissListener(this);
        contentView.findViewById(R.id.iv_close).setOnClickListener(this);
        contentView.findViewById(R.id.tv_copy).setOnClickListener(this);
        connectQuestionIcon.setOnClickListener(this);
    }

    /**
     * initView must come first, because bindListeners reads contentView and connectQuestionIcon.
     */
    public final void setupViews() {
        initView();
        bindListeners();
    }

    /**
     * True for connect types 0 and 3.
     */
    public final boolean isRelayed(int connectType) {
        return connectType == 0 || 3 == connectType;
    }

    /**
     * True for 1 and 2; updateConnectTip applies it to connectType.
     */
    public final boolean isP2pConnection(int connectType) {
        return 1 == connectType || 2 == connectType;
    }

    /**
     * Only 0. updateConnectTip applies it to networkState, not to the connect type.
     */
    public final boolean isTcpForward(int connectType) {
        return connectType == 0;
    }

    /**
     * Same set as isP2pConnection (1 and 2); updateConnectTip applies it to networkState.
     */
    public final boolean isP2pMode(int connectType) {
        return 1 == connectType || 2 == connectType;
    }

    /**
     * Handles clicks by view id. The question icon opens the service link only when one is cached
     * and non-empty. Click tracking runs on every click, whatever the id.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.iv_connect_question) {
            if (networkResult != null && !TextUtils.isEmpty(networkResult.getServicelink())) {
                LinkOpener.openInBrowser(networkResult.getServicelink(), context);
            }
        } else if (id == R.id.tv_copy) {
            collectDiagnosisInfo();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Registered in bindListeners; it forwards every dismissal, including one from the close
     * button.
     */
    @Override
    public void onDismiss() {
        if (operationListener != null) operationListener.onPopupDismissed();
    }

    /**
     * True for 0 and 1; connectTypeName uses it to choose between the TCP and UDP direct labels.
     */
    public final boolean isTcp(int connectType) {
        return connectType == 0 || 1 == connectType;
    }

    /**
     * True for 2 and 3.
     */
    public final boolean isUdp(int connectType) {
        return 3 == connectType || 2 == connectType;
    }

    /**
     * Caches the result and stores the local ISP and IP through the data manager. It then
     * refreshes the operator rows and recomputes the tip with the values captured when the request
     * started. On success isFetching stays true, but the non-null cache already blocks further
     * queries. A null result clears the flag, so the next snapshot retries.
     */
    public final void onNetworkResult(int networkState, int connectType, RemoteNetWorkResult result)
            throws Exception {
        if (result != null) {
            this.networkResult = result;
            AppContext.getContext().getDataManager().saveDeviceIsp(result.getControlisp());
            AppContext.getContext().getDataManager().saveDeviceIp(result.getControlip());
            updateOperators(result);
            updateConnectTip(networkState, connectType);
        } else {
            isFetching = false;
        }
    }

    /**
     * Hides the three server-derived rows and clears the flag, so the next showNetworkInfo call
     * queries again.
     */
    public final void onNetworkError(Throwable throwable) throws Exception {
        AppLog.info(TAG, "throwable" + throwable.getMessage());
        isFetching = false;
        localOperatorLayout.setVisibility(View.GONE);
        otherOperatorLayout.setVisibility(View.GONE);
        transitServerLayout.setVisibility(View.GONE);
    }

    public void setOnOperationClickListener(OperationClickListener listener) {
        this.operationListener = listener;
    }

    /**
     * Returns a new object in every case. Fields are filled only when "code" is 0: missing string
     * keys become empty, and a missing "isupgrade" becomes 0. If the code is not 0, or the JSON is
     * malformed, the object keeps its defaults. Example: {"code":1} yields an unfilled result,
     * which onNetworkResult still caches.
     */
    public final RemoteNetWorkResult parseNetworkResult(String response) {
        RemoteNetWorkResult result = new RemoteNetWorkResult();
        try {
            JSONObject jsonObjectRead = new JSONObject(response);
            int code = jsonObjectRead.getInt("code");
            if (code == 0) {
                JSONObject data = JsonRequests.getDataObject(jsonObjectRead);
                result.setP2pserver(JsonRequests.getStringOrEmpty(data, "p2pserver"));
                result.setControlisp(JsonRequests.getStringOrEmpty(data, "controlisp"));
                result.setRemoteisp(JsonRequests.getStringOrEmpty(data, "remoteisp"));
                result.setService(JsonRequests.getStringOrEmpty(data, "service"));
                result.setControlip(JsonRequests.getStringOrEmpty(data, "controlip"));
                result.setServicelink(JsonRequests.getStringOrEmpty(data, "servicelink"));
                result.setUpgradelink(JsonRequests.getStringOrEmpty(data, "upgradelink"));
                result.setIsupgrade(data.has("isupgrade") ? data.getInt("isupgrade") : 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * In horizontal orientation the popup is a full-height side panel, 386 dp wide; otherwise it
     * is full width with content height. Each orientation inflates its own layout, so the ids
     * looked up below must exist in both.
     */
    public final void initView() {
        boolean horizontal = DesktopFunction.Orientation.HORIZONTAL == orientation;
        setHeight(horizontal ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams
                .WRAP_CONTENT);
        setWidth(horizontal ? ScreenUtils.dpToPx(POPUP_WIDTH_DP, context) : ViewGroup.LayoutParams
                .MATCH_PARENT);

        contentView = LayoutInflater.from(context).inflate(horizontal ? R.layout
                .horizontal_diagnosis_info_popup : R.layout.vertical_diagnosis_info_popup, null);

        remoteStatusIcon = contentView.findViewById(R.id.iv_remote_status);
        remoteStatusText = contentView.findViewById(R.id.tv_remote_status);
        connectTipText = contentView.findViewById(R.id.tv_connect_tip);
        connectQuestionIcon = contentView.findViewById(R.id.iv_connect_question);
        localOperatorText = contentView.findViewById(R.id.tv_local_operator);
        counterPartyOperatorText = contentView.findViewById(R.id.tv_counter_party_operator);
        transitServerText = contentView.findViewById(R.id.tv_transit_server);
        bandwidthText = contentView.findViewById(R.id.tv_bandwidth);
        delayText = contentView.findViewById(R.id.tv_delay);
        delayLayout = contentView.findViewById(R.id.ll_delay);
        frameRateText = contentView.findViewById(R.id.tv_frame_rate);
        connectLayout = contentView.findViewById(R.id.rl_connect);
        localOperatorLayout = contentView.findViewById(R.id.ll_local_operator);
        otherOperatorLayout = contentView.findViewById(R.id.ll_other_operator);
        transitServerLayout = contentView.findViewById(R.id.ll_transit_server);

        setContentView(contentView);
    }

    /**
     * Both rows start hidden and are shown only when a tip is chosen. Direct control never shows a
     * tip. networkState 0: types 1 and 2 get the P2P text, and types 0 and 3 get the channel text
     * when a service name exists. networkState 1 or 2: types 1 and 2 get the generic tip plus the
     * question icon when a service link exists. Types 0 and 3 get the upgrade tip if isupgrade is
     * 1, or else fall back to the generic tip.
     */
    public final void updateConnectTip(int networkState, int connectType) {
        // 初始化连接图标为隐藏状态
        connectQuestionIcon.setVisibility(View.GONE);
        connectLayout.setVisibility(View.GONE);

        String strTip = "";
        if (controlInfo != null && controlInfo.isDirectControl()) {
            // 直连时不显示连接提示
        } else {
            if (isTcpForward(networkState)) {
                if (isP2pConnection(connectType)) {
                    strTip = context.getString(R.string.remote_connect_type_p2p);
                } else if (isRelayed(connectType)) {
                    if (networkResult != null && !TextUtils.isEmpty(networkResult.getService())) {
                        strTip = context.getString(R.string.remote_use_channel,
                                networkResult.getService());
                    }
                }
            } else if (isP2pMode(networkState)) {
                if (isP2pConnection(connectType)) {
                    if (networkResult != null && !TextUtils.isEmpty(networkResult.getServicelink())) {
                        strTip = context.getString(R.string.remote_connect_tip);
                        connectQuestionIcon.setVisibility(View.VISIBLE);
                    }
                } else if (isRelayed(connectType)) {
                    if (networkResult != null && networkResult.getIsupgrade() == 1) {
                        strTip = context.getString(R.string.remote_upgrade_tip,
                                networkResult.getService());
                        // The upgrade marker must sit past position 0. If it is missing or at the
                        // start, the tip falls through and is shown as plain text.
                        int index = strTip.indexOf(context.getString(R.string
                                .remote_upgrade_index));
                        if (index > 0) {
                            SpannableStringBuilder style = new SpannableStringBuilder(strTip);
                            // A colour span and a clickable span cover the same range, from the
                            // marker to the end of the text. LinkMovementMethod makes that
                            // clickable range respond to taps.
                            style.setSpan(new ForegroundColorSpan(context.getResources()
                                            .getColor(R.color.g_link_text_color_no_skin)), index,
                                    strTip.length(),
                                    SPAN_EXCLUSIVE_EXCLUSIVE);

                            style.setSpan(new UpgradeLinkSpan(), index, strTip.length(),
                                    SPAN_EXCLUSIVE_EXCLUSIVE);
                            connectLayout.setVisibility(View.VISIBLE);
                            connectTipText.setMovementMethod(LinkMovementMethod.getInstance());
                            connectTipText.setText(style);
                            // Returning here keeps the styled text from being overwritten by the
                            // plain-text branch below.
                            return;
                        }
                    } else if (networkResult != null && !TextUtils.isEmpty(networkResult
                            .getServicelink())) {
                        strTip = context.getString(R.string.remote_connect_tip);
                        connectQuestionIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // An empty tip hides the whole connect row.
        if (!TextUtils.isEmpty(strTip)) {
            connectLayout.setVisibility(View.VISIBLE);
            connectTipText.setText(strTip);
        } else {
            connectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clickable tail of the upgrade tip. It reads networkResult when tapped, not when it was
     * built, and opens the upgrade link with the session token and device name. It does nothing if
     * the link is empty or the application context is null.
     */
    public class UpgradeLinkSpan extends ClickableSpan {

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            if (networkResult != null && !TextUtils.isEmpty(networkResult.getUpgradelink())) {
                SunloginApplication app = AppContext.getContext();
                if (app != null) {
                    LinkOpener.checkAndOpenUrl(networkResult.getUpgradelink(), context, app
                            .getSessionToken(), app.getDeviceName());
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Sets the link colour and removes the default underline that ClickableSpan would
            // draw.
            ds.setColor(context.getResources().getColor(R.color.g_link_text_color_78));
            ds.setUnderlineText(false);
        }
    }

    /**
     * A change of orientation swaps the layout, so the views are rebuilt and listeners rebound.
     * Only the operator and transit rows are refilled from the cache. Status, bandwidth, delay,
     * frame rate and tip stay at their layout defaults until the next showNetworkInfo.
     */
    public void setOrientation(DesktopFunction.Orientation orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            setupViews();
            updateOperators(networkResult);
        }
    }

    /**
     * Shows an operator row only when its ISP text is non-empty. An empty value leaves the row's
     * current visibility unchanged, then the transit row is refreshed too.
     */
    public final void updateOperators(RemoteNetWorkResult result) {
        if (result == null) {
            return;
        }
        if (!TextUtils.isEmpty(result.getControlisp())) {
            localOperatorLayout.setVisibility(View.VISIBLE);
            localOperatorText.setText(result.getControlisp());
        }

        if (!TextUtils.isEmpty(result.getRemoteisp())) {
            otherOperatorLayout.setVisibility(View.VISIBLE);
            counterPartyOperatorText.setText(result.getRemoteisp());
        }

        updateTransitServer(result);
    }

    /**
     * Uses the connectType field, not a request-time value. The row is visible only for type 0 or
     * 3 with a non-empty p2pserver.
     */
    public final void updateTransitServer(RemoteNetWorkResult result) {
        if (result == null || TextUtils.isEmpty(result.getP2pserver()) || !isRelayed(connectType)) {
            transitServerLayout.setVisibility(View.GONE);
        } else {
            transitServerLayout.setVisibility(View.VISIBLE);
            transitServerText.setText(result.getP2pserver());
        }
    }

    /**
     * Horizontal mode slides in at the bottom-right corner; vertical mode sits along the bottom.
     * The animation is set before showing so it applies to this show.
     */
    public void showPopup(View topView) {
        boolean horizontal = DesktopFunction.Orientation.HORIZONTAL == orientation;
        setAnimationStyle(horizontal ? R.style.anim_popup_right : R.style.anim_popup_dir);
        showAtLocation(topView, horizontal ? Gravity.BOTTOM | Gravity.RIGHT : Gravity.BOTTOM, 0, 0);
    }
}
