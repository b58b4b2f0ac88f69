/*
 * Builds a settings page from a shared layout, restores each switch from MMKV-backed preferences
 * or the app config, and writes changes back when the user flips a switch. initViews runs once per
 * inflated view, shows or hides rows by customization, license restriction and overseas session,
 * then calls refreshSettings; onResume repeats that refresh when the "refresh_tab_more_setting"
 * flag is set. The host online notice switch is synced three ways: from a cached "1"/"0"
 * preference, from a server query, and from user toggles that send the new state to the server.
 * The notifyStateSync, notifyErrorFlag and notifyRequesting fields let switch changes made by code
 * pass through onCheckedChanged without sending a request. Every Rx subscription goes into the
 * base disposable list, which onDestroy disposes along with any open dialogs.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.HostAvatar;
import com.brivatia.sunlogin.bean.HostAvatarInfo;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.entity.SPKeyCode;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import advert.AdvertHelper;
import app.device2.FeatureGate;
import app.device2.RemoteAccessOpener;
import app.ixrolin.SessionState;
import app.fragment.BaseFragment;
import app.mvp.SimpleWebFragment;
import app.util.AppContext;
import app.util.AppLog;
import app.util.AvatarLoader;
import app.util.AnalyticsHelper;
import app.util.CreditAuthManager;
import app.util.MmkvPreferences;
import app.util.PhoneMasker;
import app.util.PushHelper;
import app.util.RxUtils;
import app.util.ServiceTheme;
import app.util.SunloginApi;
import app.util.TokenManager;
import app.util.VersionUtils;
import app.util.WebViewUtils;
import app.util.LinkOpener;
import app.util.WeChatLogin;
import app.util.WxBindNotifyManager;
import me.AccountManagementFragment;
import popup.RecommendPopup;
import io.reactivex.disposables.Disposable;
import rx.support.LogErrorConsumer;

public class MoreSettingFragment extends BaseFragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "j4";
    public View rootView;
    public TextView accountNameText;// 账号
    public TextView accountBindTypeText;// 绑定
    public TextView hostAvatarStyleText;// 头像风格
    public TextView subscribeStatusText;// 下线提醒

    public ToggleButton onlyWifiToggle;
    public ToggleButton noWifiNoticeToggle;
    public ToggleButton hostOnlineNoticeToggle;
    public ToggleButton advertNotifyToggle;

    /*个性化推荐*/
    public ImageButton personalizeRecommendButton;
    /**
     * Created lazily on the first tap of the personalize recommend button and reused after that;
     * onDestroy dismisses it if it is still showing.
     */
    public RecommendPopup adRecommendDialog;
    // 程序改动开关状态时置为 false，跳过一次开关回调
    public boolean notifyStateSync = true;
    public boolean notifyErrorFlag;//是否点击下线通知失败
    /**
     * Part of the guard in onCheckedChanged: while it is true, a notice switch change is absorbed
     * instead of sent, and that absorbed change resets it to false.
     */
    public boolean notifyRequesting = false;


    /**
     * Must run before refreshSettings or any callback, because it assigns every view field those
     * methods use; onCreateView calls it only when rootView is first inflated. Rows are made
     * visible first and then hidden again by the customization and overseas checks below, so the
     * later checks win.
     */
    private void initViews() {
        ((TextView) rootView.findViewById(R.id.g_headtitle_title_textview)).setText(R.string.Setting);

        subscribeStatusText = (TextView) rootView.findViewById(R.id.tv_subscribe_status);
        accountNameText = (TextView) rootView.findViewById(R.id.tabmore_account_name);
        rootView.findViewById(R.id.rt_more_account).setOnClickListener(this);
        rootView.findViewById(R.id.rt_more_host_avatar).setOnClickListener(this);
        deviceSafeNotifyView = rootView.findViewById(R.id.rl_device_safe_notify);
        deviceSafeNotifyView.setOnClickListener(this);
        // The layout, shared with TabMoreSettingUI, hides the rows that only this page wires.
        deviceSafeNotifyView.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.rl_advert_notify).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.rl_show_empty_group).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.rl_switch_str_out).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.rl_host_list_auth_manage).setVisibility(View.VISIBLE);

        hostAvatarStyleText = (TextView) rootView.findViewById(R.id.tabmore_host_avatar_style);

        // The avatar style cache is keyed by user name. A missing or blank cached style triggers a
        // server fetch, and onHostAvatarLoaded stores the result under the same key.
        HostAvatar hostAvatar = (HostAvatar) MmkvPreferences.getObject("host_avatar_style_tabs_" + getUserName(), getActivity());
        if (null == hostAvatar || TextUtils.isEmpty(hostAvatar.getAvatarStyle())) {
            fetchHostAvatarStyle();
        }
        onlyWifiToggle = (ToggleButton) rootView.findViewById(R.id.tabmore_onlywifi_transfer_togglebutton);
        onlyWifiToggle.setOnCheckedChangeListener(this);
        ToggleButton toggleButton = (ToggleButton) rootView.findViewById(R.id.tabmore_show_empty_group_togglebutton);
        // The stored value is applied before the listener is attached, so restoring it does not
        // run onCheckedChanged and write it back. This key is per user (key plus user name), while
        // SWITCH_STR_OUT below is one global key.
        toggleButton.setChecked(MmkvPreferences.getBoolean("SHOW_EMPTY_GROUP" + getUserName(), false, getActivity()));
        toggleButton.setOnCheckedChangeListener(this);

        advertNotifyToggle = (ToggleButton) rootView.findViewById(R.id.tabmore_advert_notify_togglebutton);
        boolean isEnableAdvertNotify = AdvertHelper.isAdvertNotifyEnabled(getActivity());
        advertNotifyToggle.setChecked(isEnableAdvertNotify);
        advertNotifyToggle.setOnCheckedChangeListener(this);

        // These two switches get their checked state later, in refreshSettings, after their
        // listeners are attached. A restored value that differs from the layout default therefore
        // runs onCheckedChanged, which writes the same value back to the config.
        noWifiNoticeToggle = (ToggleButton) rootView.findViewById(R.id.tabmore_nowifi_notice_togglebutton);
        noWifiNoticeToggle.setOnCheckedChangeListener(this);

        hostOnlineNoticeToggle = (ToggleButton) rootView.findViewById(R.id.tabmore_host_online_notice_togglebutton);
        hostOnlineNoticeToggle.setOnCheckedChangeListener(this);

        ToggleButton switchStrButton = (ToggleButton) rootView.findViewById(R.id.tabmore_switch_str_out);
        switchStrButton.setChecked(MmkvPreferences.getBoolean("SWITCH_STR_OUT", false, getActivity()));
        switchStrButton.setOnCheckedChangeListener(this);

        rootView.findViewById(R.id.rt_more_modify_password).setOnClickListener(this);
        rootView.findViewById(R.id.rt_more_account_bind).setOnClickListener(this);
        rootView.findViewById(R.id.rl_account_controlled_record).setOnClickListener(this);
        rootView.findViewById(R.id.rl_remote_access_blocking).setOnClickListener(this);

        ToggleButton mediaCodecTypeTgb = (ToggleButton) rootView.findViewById(R.id.switch_mediacodec_type);
        // The switch is on for every stored value except 1. The default 0 and the value 2 written
        // on check both read as on, so a fresh install starts checked; unchecking stores 1, and
        // the next load shows it off.
        boolean isHardDecodingType = (1 != MmkvPreferences.getInt("MEDIA_CODEC_DECODE_TYPE",
                0, AppContext.getContext()));
        mediaCodecTypeTgb.setChecked(isHardDecodingType);
        mediaCodecTypeTgb.setOnCheckedChangeListener(this);

        personalizeRecommendButton = rootView.findViewById(R.id.tabmore_personalize_recommend);
        boolean isCheckPersonalizeRecommend = MmkvPreferences.getBoolean("is_check_personalize_recommend", true, getActivity());
        // This is an ImageButton, not a toggle: its on/off look is only the background drawable,
        // and onClick flips the stored boolean, which defaults to true.
        personalizeRecommendButton.setBackgroundResource(isCheckPersonalizeRecommend ? R.drawable.camera_detail_switch_on : R.drawable.camera_detail_normal_switch_off);
        personalizeRecommendButton.setOnClickListener(this);

        TextView hostListAuthTip = (TextView) rootView.findViewById(R.id.tv_host_list_auth_manage);
        RemoteAccessOpener remoteAccessOpener = RemoteAccessOpener.getInstance();
        // The tip is formatted with the grant count read once here; onResume does not refresh it.
        int grantedHostCount = remoteAccessOpener.getGrantQuantity();
        hostListAuthTip.setText(getString(R.string.host_list_auth_manage_tip, grantedHostCount));
        rootView.findViewById(R.id.rl_host_list_auth_manage).setOnClickListener(this);

        View creditManage = rootView.findViewById(R.id.rl_credit_manage);
        creditManage.setOnClickListener(this);
        // Made visible only when CreditAuthManager.enabled is true; otherwise the row keeps the
        // visibility the layout gives it.
        if (CreditAuthManager.enabled) {
            creditManage.setVisibility(View.VISIBLE);
        }

        rootView.findViewById(R.id.rt_more_host_avatar).setVisibility(isAvatarHidden() ? View.GONE : View.VISIBLE);

        accountBindTypeText = (TextView) rootView.findViewById(R.id.tabmore_account_bind_type);
        // Customized packages and license-restricted builds hide the account, notice, security and
        // advert rows. Overseas sessions below hide a similar set but leave the password change
        // and advert rows alone.
        if (isCustomedOrRestricted()) {
            rootView.findViewById(R.id.rl_setting_online_offline).setVisibility(View.GONE);
            rootView.findViewById(R.id.rt_more_account_bind).setVisibility(View.GONE);
            rootView.findViewById(R.id.rt_more_modify_password).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_account_controlled_record).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_remote_access_blocking).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_advert_notify).setVisibility(View.GONE);
            deviceSafeNotifyView.setVisibility(View.GONE);
        }
        if (SessionState.isOverseas()) {
            rootView.findViewById(R.id.rt_more_account_bind).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_setting_online_offline).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_account_controlled_record).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_remote_access_blocking).setVisibility(View.GONE);
            deviceSafeNotifyView.setVisibility(View.GONE);
        }

        View privacySettingView = rootView.findViewById(R.id.rl_privacy_setting);
        privacySettingView.setOnClickListener(this);
        // The privacy row stays only when VersionUtils.needsOpen() returns true.
        if (!VersionUtils.needsOpen()) {
            privacySettingView.setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.rl_personal_info_collection).setOnClickListener(this);
        rootView.findViewById(R.id.rl_third_info_share).setOnClickListener(this);

        // Fills texts and switch states now that every field above has been assigned.
        refreshSettings();
    }

    private boolean isAvatarHidden() {
        return FeatureGate.isRestricted();
    }

    public final boolean isLicenseRestricted() {
        return FeatureGate.isRestricted();
    }

    /**
     * True for a customized package config or a restricted license. refreshSettings,
     * refreshBindStatus and onResume use it to decide whether the notice, subscribe and bind
     * server work runs.
     */
    public final boolean isCustomedOrRestricted() {
        return getPackageConfig().isCustomed() || isLicenseRestricted();
    }

    /**
     * Error consumer for loadSubscribeStatus; it only logs the message, so a failed account fetch
     * leaves the bind text as it was.
     */
    public static void logThrowable(Throwable throwable) throws Exception {
        AppLog.info(TAG, "throwable" + throwable.getMessage());
    }

    /**
     * Kept as a field because onNoticeChangeError clicks it from code to start the bind flow.
     */
    public View deviceSafeNotifyView;
    /**
     * Set to the requested switch state when the server answers with code 10001. onResume hands
     * the notice switch to refreshWxBindState only while this is true.
     */
    public boolean pendingNotifyState;

    /**
     * Scans every info and keeps the text of the last one whose type equals the chosen style,
     * returning "" when none match. For example, style "b" with infos (a,"A") and (b,"B") returns
     * "B". Callers check for a non-empty style first; the info list must not be null.
     */
    public static String getAvatarTextForStyle(HostAvatar hostAvatar) {
        String avatarText = "";
        String avatarStyle = hostAvatar.getAvatarStyle();
        List<HostAvatarInfo> hostAvatarStyleList = hostAvatar.getInfos();
        for (HostAvatarInfo presetAvatarInfo : hostAvatarStyleList) {
            if (presetAvatarInfo.getAvatarType().equals(avatarStyle)) {
                avatarText = presetAvatarInfo.getAvatarText();
            }
        }

        return avatarText;
    }

    /**
     * Skipped for overseas sessions. On success onNoticeLoaded updates the switch and the cache; a
     * failure only shows a toast.
     */
    public final void fetchNoticeState() {
        if (SessionState.isOverseas()) {
            return;
        }

        Disposable dispose = WxBindNotifyManager.checkSubscribeState(this)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(b -> onNoticeLoaded(b), e -> onNoticeLoadError(e));
        getDisposableList().add(dispose);
    }

    /**
     * 获取主机头像风格
     */
    public final void fetchHostAvatarStyle() {
        // Sends the stored user name and password. LogErrorConsumer only logs errors, so on
        // failure the current avatar text stays.
        Disposable dispose = AvatarLoader.fetchAvatar(
                getUserName(),
                getPassword())
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(avatar -> onHostAvatarLoaded(avatar), new LogErrorConsumer());
        getDisposableList().add(dispose);
    }


    /**
     * Sends the new switch state with an empty second argument. Success persists it through
     * saveNoticeState; failure goes to onNoticeChangeError, which can turn the switch back.
     */
    private void updateNotifyState(boolean toggleState) {
        Disposable dispose = WxBindNotifyManager.loadQrcodeUrl(toggleState, "")
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(s -> saveNoticeState(toggleState, s), e -> onNoticeChangeError(toggleState, e));
        getDisposableList().add(dispose);
    }

    /**
     * Maps true/false to "1"/"0", clears both guard flags, and stores the value for the push
     * helper and for the cache that syncHostOnlineNotice reads next time. The server reply string
     * is not used.
     */
    public final void saveNoticeState(boolean toggleState, String s) throws Exception {
        String pushSwitchValue = toggleState ? "1" : "0";
        notifyRequesting = false;
        notifyErrorFlag = false;
        PushHelper.setEnableNotifyValue(pushSwitchValue);
        MmkvPreferences.putString(SPKeyCode.getNoticeHostOnOff(), pushSwitchValue, getActivity());
    }

    /**
     * Only ApiException codes are inspected. Code 1801 opens the dialog with id 1000. Code 10001
     * starts the device-safe bind flow by clicking that row and records the wanted state in
     * pendingNotifyState. Any other code turns the switch back and shows a toast. Other exception
     * types go straight to the shared revert below.
     */
    public final void onNoticeChangeError(boolean toggleState, Throwable e) throws Exception {
        if (e instanceof ApiException) {
            int errorCode = ((ApiException) e).getErrorCode();
            if (errorCode == 1801) {
                showExitDialog();
            } else if (errorCode == 10001) {
                deviceSafeNotifyView.performClick();
                pendingNotifyState = toggleState;
            } else {
                notifyRequesting = false;
                notifyErrorFlag = true;
                // notifyErrorFlag was set just before, so the onCheckedChanged fired by this
                // setChecked takes the reset branch instead of sending another request.
                hostOnlineNoticeToggle.setChecked(!toggleState);
                showToast(R.string.setting_fail);
            }
        }

        // Turns the switch to the opposite of the requested state for every error. Example: a
        // request for on (true) fails, and setNoticeSwitch("0") unchecks the switch with
        // notifyStateSync cleared, so no request follows. In the generic branch above the switch
        // is already off, so nothing changes here.
        setNoticeSwitch(toggleState ? "0" : "1");
        AppLog.info(AppLog.tag, "changeNotificationState err >>>>> " + e.getLocalizedMessage());
    }

    /**
     * The server state overrides the cached value. The switch is set through setNoticeSwitch, so
     * no request is sent, and the cache is overwritten.
     */
    public final void onNoticeLoaded(Boolean isEnable) throws Exception {
        String noticeValue = isEnable ? "1" : "0";
        setNoticeSwitch(noticeValue);
        MmkvPreferences.putString(SPKeyCode.getNoticeHostOnOff(), noticeValue, getActivity());
    }

    public final void onNoticeLoadError(Throwable throwable) throws Exception {
        showToast(R.string.get_notice_fail);
    }

    /**
     * Caches the result before checking it, so a reply with a blank style is stored too. The text
     * changes only when the style is non-empty and there is at least one info.
     */
    public final void onHostAvatarLoaded(HostAvatar hostAvatar) throws Exception {
        MmkvPreferences.putObject("host_avatar_style_tabs_" + getUserName(), hostAvatar, getActivity());
        if (null != hostAvatar && !TextUtils.isEmpty(hostAvatar.getAvatarStyle()) && hostAvatar.getInfos().size() > 0) {
            String avatarText = getAvatarTextForStyle(hostAvatar);
            hostAvatarStyleText.setText(avatarText);
        }
    }

    /**
     * Runs from the popup's listener: it stores false and swaps the button to the off drawable.
     */
    public final void onRecommendDisabled() {
        MmkvPreferences.putBoolean("is_check_personalize_recommend", false, getActivity());
        personalizeRecommendButton.setBackgroundResource(R.drawable.camera_detail_normal_switch_off);
    }

    /**
     * Dialog callback from the bind flow. It rechecks the subscription state whichever button was
     * pressed, then reports the click to analytics.
     */
    @SensorsDataInstrumented
    public final void onDeviceSafeDialogClick(DialogInterface dialog, int which) {
        checkSubscribeState();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * Success consumer for loadSubscribeStatus. The string returned by saveNick is ignored, and
     * the bind row is redrawn from current session data.
     */
    public final void refreshBindState(String s) throws Exception {
        refreshBindStatus();

    }

    /**
     * Ignores the reply and always shows "not subscribed". Unchecking the switch here runs
     * onCheckedChanged with false, which sends an off request when no guard flag is set.
     */
    public final void onSubscribeStatusLoaded(String s) throws Exception {
        subscribeStatusText.setText(R.string.not_subscribe);
        if (hostOnlineNoticeToggle.isChecked()) {
            hostOnlineNoticeToggle.setChecked(false);
        }
    }

    /**
     * Fills the account name and the two Wi-Fi switches from the config. The notice and subscribe
     * server calls run only when the build is neither customized nor restricted, and the avatar
     * text is refreshed only when the license is not restricted.
     */
    public final void refreshSettings() {
        String displayName = PhoneMasker.displayOrDefault(getNickName(), getUserName());
        accountNameText.setText(displayName);

        boolean onlyWifi = getConfig().isTransferFileOnlyWifi();
        onlyWifiToggle.setChecked(onlyWifi);

        // The setting is stored inverted: checked means warn, so the switch shows the negation of
        // the "always connect" flag, and onCheckedChanged writes !isChecked back.
        noWifiNoticeToggle.setChecked(!getConfig().IsAlwaysConnectEvenNoWifi());

        if (!isCustomedOrRestricted()) {
            syncHostOnlineNotice();
            loadSubscribeStatus();
        }

        if (!isLicenseRestricted()) {
            refreshHostAvatarStyle();
        }
    }

    /**
     * Runs only when WeChatLogin.getAutoLogin() is false, tokens exist and the session is not
     * overseas. It fetches account info, saves the nickname through TokenManager, then redraws the
     * bind row.
     */
    public final void loadSubscribeStatus() {
        boolean isWxLogin = WeChatLogin.getAutoLogin();
        if (!isWxLogin && TokenManager.getInstance().hasTokens() && !SessionState.isOverseas()) {
            Disposable dispose = SunloginApi.fetchAccountInfo()
                    .map(TokenManager.getInstance()::saveNick)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(s -> refreshBindState(s), e -> logThrowable(e));
            getDisposableList().add(dispose);
        }
    }

    /**
     * Applies the cached value first, defaulting to "1" so the switch starts on when nothing is
     * cached. It then asks the server, whose reply may change the switch again through
     * onNoticeLoaded.
     */
    public final void syncHostOnlineNotice() {

        String pushEnable = MmkvPreferences.getString(SPKeyCode.getNoticeHostOnOff
                (), "1", getActivity());
        boolean pushSwitch = hostOnlineNoticeToggle.isChecked();
        boolean canEnablePush = "1".equals(pushEnable);
        if (pushSwitch != canEnablePush) {
            // Cleared only when setChecked will really change the state, because the listener
            // fires only on a change; the callback then consumes the flag and resets it to true.
            // Clearing it without a change would swallow the user's next toggle.
            notifyStateSync = false;
            hostOnlineNoticeToggle.setChecked(canEnablePush);
        }
        fetchNoticeState();
    }

    /**
     * Shows the bind row only if tokens exist, and only when the build is not customized or
     * restricted and the session is not overseas; in every other case it keeps the visibility
     * initViews chose.
     */
    public final void refreshBindStatus() {
        boolean isInitToggleBtn = true;

        if (!isCustomedOrRestricted() && !SessionState.isOverseas()) {
            boolean hasTokens = TokenManager.getInstance().hasTokens();
            rootView.findViewById(R.id.rt_more_account_bind).setVisibility(hasTokens ? View.VISIBLE : View.GONE);
        }

        // 微信或手机任一已绑定即显示已绑定
        String wxName = getWXName();
        // loginInfo is null-checked before bindmobile is read. With an empty WX name and no bound
        // mobile, isInitToggleBtn stays true and the "not bound" text is shown.
        if(!TextUtils.isEmpty(wxName) || (null != SessionState.loginInfo && !TextUtils.isEmpty(SessionState.loginInfo.getBindmobile()))) {
            isInitToggleBtn = false;
            accountBindTypeText.setText(getString(R.string.have_been_bind));
        }

        if(isInitToggleBtn){
            accountBindTypeText.setText(getString(R.string.have_not_been_bind));
        }

    }

    /**
     * Same compare-then-set as syncHostOnlineNotice: "1" means on and any other string means off.
     * The switch changes without a server request, and only when it differs from the current
     * state.
     */
    public final void setNoticeSwitch(String pushEnable) {
        boolean pushSwitch = hostOnlineNoticeToggle.isChecked();
        boolean canEnablePush = "1".equals(pushEnable);
        if (pushSwitch != canEnablePush) {
            notifyStateSync = false;
            hostOnlineNoticeToggle.setChecked(canEnablePush);
        }
    }

    /**
     * Fetches the subscription info again. Success updates the subscribe text and switch through
     * onSubscribeStatusLoaded; errors are only logged.
     */
    public final void checkSubscribeState() {
        Disposable dispose = WxBindNotifyManager.fetchSubscribeInfo().subscribe(s -> onSubscribeStatusLoaded(s), e -> logUnbindWxError(e));
        getDisposableList().add(dispose);
    }

    public static void logUnbindWxError(Throwable throwable) throws Exception {
        AppLog.info(AppLog.tag, "unbindWx >>>" + throwable.getLocalizedMessage());
    }

    /**
     * Reads only the cache, never the server; a missing or blank style shows the default style
     * string.
     */
    public final void refreshHostAvatarStyle() {
        HostAvatar hostAvatar = (HostAvatar) MmkvPreferences.getObject("host_avatar_style_tabs_" + getUserName(), getActivity());
        if (null == hostAvatar || TextUtils.isEmpty(hostAvatar.getAvatarStyle())) {
            hostAvatarStyleText.setText(getString(R.string.kvm_icon_default_style));
        } else {
            String avatarText = getAvatarTextForStyle(hostAvatar);
            hostAvatarStyleText.setText(avatarText);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle b) {
        super.onActivityResult(requestCode, resultCode, b);
        // The avatar page reports a changed style through the boolean "avatartype" in the result
        // bundle; without it the text keeps its old value.
        if (b != null && b.getBoolean("avatartype")) {
            refreshHostAvatarStyle();
        }
    }

    /**
     * Handles switch changes made by the user and by code alike, branching on the view id. Each
     * branch writes its own setting, and every branch ends with the analytics click report.
     */
    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.tabmore_onlywifi_transfer_togglebutton) {
            AnalyticsHelper.recordEvent(getActivity(), isChecked ? "_more_setting_open_only_wifi_transform_file" : "_more_setting_close_only_wifi_transform_file");
            AnalyticsHelper.recordKeyValue("设置_仅WiFi传文件", isChecked ? "开启" : "关闭");
            getConfig().setTransferFileOnlyWifi(isChecked);
        } else if (buttonView.getId() == R.id.tabmore_nowifi_notice_togglebutton) {
            AnalyticsHelper.recordEvent(getActivity(), isChecked ? "_more_setting_open_mobile_network_tips" : "_more_setting_close_mobile_network_tips");
            AnalyticsHelper.recordKeyValue("设置_无WiFi提醒", isChecked ? "开启" : "关闭");
            getConfig().SetAlwaysConnectEvenNoWifi(!isChecked);
        } else if (buttonView.getId() == R.id.tabmore_host_online_notice_togglebutton) {
            AnalyticsHelper.recordEvent(getActivity(), isChecked ? "_more_setting_open_notification" : "_more_setting_close_notification");
            AnalyticsHelper.recordKeyValue("设置_主机上下线提醒", isChecked ? "开启" : "关闭");
            // Sends to the server only when all three guards allow it. Otherwise the change came
            // from code or an error revert, and the branch only resets the guards so that the next
            // user toggle is sent.
            if (!notifyRequesting && !notifyErrorFlag && notifyStateSync) {
                updateNotifyState(isChecked);
            } else {
                notifyErrorFlag = false;
                notifyRequesting = false;
                notifyStateSync = true;
            }

        } else if (buttonView.getId() == R.id.switch_mediacodec_type) {
            // Checked stores 2 and unchecked stores 1, which matches the read in initViews, where
            // only 1 means off.
            int type = isChecked ? 2 : 1;
            AppLog.info(TAG, "switch mediaCodec type : " + isChecked);
            MmkvPreferences.putInt("MEDIA_CODEC_DECODE_TYPE",
                    type, getActivity());
        } else if (buttonView.getId() == R.id.tabmore_advert_notify_togglebutton) {
            // Free-tier users cannot turn this off. The switch is set back on, which reenters this
            // method with true and stores enabled, and then the advert dialog is shown.
            if (!isChecked) {
                if (!ServiceTheme.isFreeTier()) {
                    AdvertHelper.setAdvertNotifyEnabled(false, getActivity());
                } else {
                    advertNotifyToggle.setChecked(true);
                    AdvertHelper.showAdvertDialog(this);
                }
            } else {
                AdvertHelper.setAdvertNotifyEnabled(true, getActivity());
            }
        } else if (buttonView.getId() == R.id.tabmore_show_empty_group_togglebutton) {
            MmkvPreferences.putBoolean("SHOW_EMPTY_GROUP" + getUserName(), isChecked, getActivity());
        } else if (buttonView.getId() == R.id.tabmore_switch_str_out) {
            MmkvPreferences.putBoolean("SWITCH_STR_OUT", isChecked, getActivity());
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.rt_more_account) {// 账号信息
            AnalyticsHelper.recordEvent(getActivity(), "_more_setting_account");
            AnalyticsHelper.recordKeyValue("设置", "设置_我的账号");
            startFragment(AccountManagementFragment.class, null);
        } else if (v.getId() == R.id.rt_more_host_avatar) {
            AnalyticsHelper.recordEvent(getActivity(), "_more_setting_icon");
            startFragment(HostAvatarFragment.class, null);
            AnalyticsHelper.recordKeyValue("设置", "设置_头像");
        } else if (v.getId() == R.id.rt_more_account_bind) {
            startFragment(WechatBindFragment.class, null);
            AnalyticsHelper.recordKeyValue("设置", "设置_账号绑定");
        } else if (v.getId() == R.id.rt_more_modify_password) {
            LinkOpener.openInBrowser("http://link.vendor.example/XZHdYb", getActivity());
        } else if (v.getId() == R.id.rl_privacy_setting) {
            startFragment(PrivacySettingFragment.class, null);
        } else if (v.getId() == R.id.rl_personal_info_collection) {
            startFragment(InfoCollectListFragment.class, null);
        } else if (v.getId() == R.id.rl_third_info_share) {
            Bundle arguments = new Bundle();
            arguments.putString("web_view_url", "http://link.vendor.example/Xtqccc");
            arguments.putBoolean("web_view_close", true);
            arguments.putBoolean("web_view_skip_login", true);
            startFragment(SimpleWebFragment.class, arguments);
        } else if (v.getId() == R.id.rl_account_controlled_record) {
            WebViewUtils.openWebPage(this, "https://console.vendor.example/subs/slcc-mobile-web/record.html", true);
            AnalyticsHelper.recordEventWithParams("设置", "设置_账号被控记录", "账号被控记录");
        } else if (v.getId() == R.id.rl_remote_access_blocking) {
            WebViewUtils.openWebPage(this, "https://console.vendor.example/subs/slcc-mobile-web/blacklist.html", false);
            AnalyticsHelper.recordEventWithParams("设置", "设置_远程访问屏蔽", "远程访问屏蔽");
        } else if (v.getId() == R.id.tabmore_personalize_recommend) {
            // Turning the setting on takes effect at once. Turning it off goes through the popup,
            // and only onRecommendDisabled, run by the popup's listener, stores false. The
            // listener is set on every tap and replaces the one set before.
            boolean isCheckPersonalizeRecommend = MmkvPreferences.getBoolean("is_check_personalize_recommend", true, getActivity());
            if (isCheckPersonalizeRecommend) {
                if (null == adRecommendDialog) {
                    adRecommendDialog = new RecommendPopup(getActivity());
                }
                adRecommendDialog.setOnAdRecommendListener(() -> {
                    onRecommendDisabled();
                });
                if (!adRecommendDialog.isShowing()) {
                    adRecommendDialog.showAtAnchor(rootView);
                }
            } else {
                MmkvPreferences.putBoolean("is_check_personalize_recommend", true, getActivity());
                personalizeRecommendButton.setBackgroundResource(R.drawable.camera_detail_switch_on);
            }
        } else if (v.getId() == R.id.rl_device_safe_notify) {
            // Starts the bind flow; its dialog click calls onDeviceSafeDialogClick, which rechecks
            // the subscription.
            WxBindNotifyManager.bindWechat(this, (dialog, which) -> onDeviceSafeDialogClick(dialog, which));
        } else if (v.getId() == R.id.rl_host_list_auth_manage) {
            AnalyticsHelper.recordKeyValue("远控校验", "主控授权管理_修改授权指定主控发起远控");
            // The second argument picks the page: 0 for host list authorization here, 1 for the
            // credit row below.
            RemoteAccessOpener.getInstance().openRemoteAccessPage(this, 0);
        } else if (v.getId() == R.id.rl_credit_manage) {
            AnalyticsHelper.recordKeyValue("远控校验", "主控授权管理_修改授权指定主控发起免密远控");
            RemoteAccessOpener.getInstance().openRemoteAccessPage(this, 1);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so later calls return the same view and initViews
        // does not attach listeners twice. Because the parent is null, layout params from the
        // layout's root tag are not applied.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tab_more_setting_ui, null);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Dismisses the helper's dialogs and disposes every subscription added through
        // getDisposableList, so a late reply does not reach these views.
        super.onDestroy();
        WxBindNotifyManager.dismissQrcodeDialog(true);
        WxBindNotifyManager.dismissErrNotifyDialog();
        WxBindNotifyManager.dismissUnbindDialog();
        getDisposableList().dispose();
        if (adRecommendDialog != null && adRecommendDialog.isShowing()) {
            adRecommendDialog.dismiss();
        }
    }

    @Override
    public boolean onDialogClick(int id, int which, Bundle args) {
        // 1000 is the id used by showExitDialog. Only its positive button is handled here; every
        // other case goes to the base class.
        if (id == 1000) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                SLCC.jumpLocalUrl(SLCC.ONLINE_OFFLINE_NOTIFY, this);
                return true;
            }
        }
        return super.onDialogClick(id, which, args);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is read and then cleared at once, so one request to refresh triggers exactly
        // one full refresh and one avatar refetch.
        boolean needUpdateSettings = MmkvPreferences.getBoolean("refresh_tab_more_setting", false, getActivity());
        MmkvPreferences.putBoolean("refresh_tab_more_setting", false, getActivity());
        updateToggleBackgrounds();
        refreshBindStatus();

        if (needUpdateSettings) {
            refreshSettings();
            fetchHostAvatarStyle();
        }

        // Runs when the build is neither customized nor restricted, or for any overseas session.
        // The switch is handed over only while pendingNotifyState is true, and a null result is
        // not added to the list.
        if (!isCustomedOrRestricted() || SessionState.isOverseas()) {
            Disposable d = WxBindNotifyManager.refreshWxBindState(this, subscribeStatusText, pendingNotifyState ? hostOnlineNoticeToggle : null);
            if (d != null) {
                getDisposableList().add(d);
            }
        }
    }

    /**
     * Uses the dark selector when SessionState.customerFlagD is set; the null checks skip any
     * toggle that has not been assigned yet.
     */
    private void updateToggleBackgrounds() {
        int bgRes = R.drawable.camera_detail_switch_selector;
        if (SessionState.customerFlagD) {
            bgRes = R.drawable.camera_detail_switch_selector_drak;
        }

        if (null != onlyWifiToggle) {
            onlyWifiToggle.setBackgroundResource(bgRes);
        }

        if (null != noWifiNoticeToggle) {
            noWifiNoticeToggle.setBackgroundResource(bgRes);
        }

        if (null != hostOnlineNoticeToggle) {
            hostOnlineNoticeToggle.setBackgroundResource(bgRes);
        }

    }

    /**
     * Builds the dialog's title, text and buttons in a bundle and shows it with id 1000, which
     * onDialogClick answers.
     */
    private void showExitDialog() {
        Bundle args = new Bundle();
        args.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        args.putString("DIALOG_EXIT_CONTENT", getString(R.string.dialog_free_open_notify_content));
        args.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.Close));
        args.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.dialog_free_open_notify_confirm));
        showDialog(1000, args);
    }
}
