/*
 * Builds and drives the settings tab of the "more" screen, where the user manages account rows,
 * Wi‑Fi transfer rules, host online/offline push, decoder type, personalized recommendations and
 * host avatar style. Local switches persist at once through the shared config or SPUtils, while
 * the host push switch and the avatar and WeChat bind data are synced with the server through Rx
 * requests whose Disposables all go into one list that onDestroy disposes. The view is built once
 * and then refreshed from refreshAllConfig and onResume. Three flags let the host push switch tell
 * a user toggle apart from a programmatic setChecked, so restoring or reverting its state never
 * sends another request.
 */
package com.brivatia.sunlogin.ui.more;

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

import app.ui.WechatBindFragment;
import com.brivatia.ad.TgAdUtils;
import com.brivatia.nohttp.rxjava.DefaultErrorConsumer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.bean.HostAvatar;
import com.brivatia.sunlogin.bean.HostAvatarInfo;
import com.brivatia.sunlogin.entity.SPKeyCode;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.popup.AdRecommendPop;
import com.brivatia.sunlogin.ui.AccountManagementUI;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.PackageManagerUtils;
import com.brivatia.sunlogin.util.ParseHostAvatarUtils;
import com.brivatia.sunlogin.util.PayInfoUtils;
import com.brivatia.sunlogin.util.PushManagerUtils;
import com.brivatia.sunlogin.util.RefreshTokenUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.WeChatUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.util.WebViewUtils;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class TabMoreSettingUI extends FragmentUI implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = TabMoreSettingUI.class.getSimpleName();
    private View mView;
    private ToggleButton mTransferOnlyWifi, mNoticeNoWifi, mHostOnlineNotice;
    private TextView mTvAccountName;
    private TextView accountBindStatus;
    private TextView host_avatar_style;
    /**
     * Set after a failed push-state request so the revert setChecked that follows is swallowed by
     * onCheckedChanged instead of sending a new request.
     */
    private boolean requestNoticeError;

    /**
     * One-shot guard. False means the next host-notice change came from code, not the user;
     * onCheckedChanged consumes it and resets it to true.
     */
    private boolean needRequest = true;
    private boolean isSetHostOnlineNoticeFail;
    private AdRecommendPop mAdRecommendPop;
    private ImageButton mIvPersonalizeRecommend;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so a recreated fragment view reuses the same layout and
        // listeners, and initView runs only once per instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.tab_more_setting_ui, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        TextView tvTitle = (TextView) mView
                .findViewById(R.id.g_headtitle_title_textview);
        tvTitle.setText(R.string.Setting);
        mTvAccountName = (TextView) mView.findViewById(R.id.tabmore_account_name);
        mView.findViewById(R.id.rt_more_account).setOnClickListener(this);
        mView.findViewById(R.id.rt_more_host_avatar).setOnClickListener(this);
        host_avatar_style = (TextView) mView.findViewById(R.id.tabmore_host_avatar_style);
        // The avatar style is cached per user name. A fresh server fetch happens here only when no
        // cached style exists; otherwise the cached one is shown by refreshAllConfig.
        HostAvatar hostAvatar = (HostAvatar) SPUtils.getObject("host_avatar_style_tabs_" + getUserName(), getActivity());
        if (hostAvatar == null || TextUtils.isEmpty(hostAvatar.getAvatarStyle())) {
            getAvatarInfo();
        }
        mTransferOnlyWifi = (ToggleButton) mView.findViewById(R.id.tabmore_onlywifi_transfer_togglebutton);
        // Listeners are attached before refreshAllConfig sets the initial states, so those
        // setChecked calls can reach onCheckedChanged whenever the state actually changes.
        mTransferOnlyWifi.setOnCheckedChangeListener(this);
        mNoticeNoWifi = (ToggleButton) mView.findViewById(R.id.tabmore_nowifi_notice_togglebutton);
        mNoticeNoWifi.setOnCheckedChangeListener(this);
        mHostOnlineNotice = (ToggleButton) mView.findViewById(R.id.tabmore_host_online_notice_togglebutton);
        mHostOnlineNotice.setOnCheckedChangeListener(this);

        mView.findViewById(R.id.rt_more_modify_password).setOnClickListener(this);
        mView.findViewById(R.id.rt_more_account_bind).setOnClickListener(this);

        mView.findViewById(R.id.rl_account_controlled_record).setOnClickListener(this);
        mView.findViewById(R.id.rl_remote_access_blocking).setOnClickListener(this);

        ToggleButton toggle_mediacodec = mView.findViewById(R.id.switch_mediacodec_type);
        // 1 表示软件解码
        toggle_mediacodec.setChecked(!(1 == SPUtils.getInt("MEDIA_CODEC_DECODE_TYPE", 0, ContextHolder.getContext())));
        toggle_mediacodec.setOnCheckedChangeListener(this);
        //个性化推荐
        mIvPersonalizeRecommend = mView.findViewById(R.id.tabmore_personalize_recommend);
        // The recommendation switch is an ImageButton, not a ToggleButton, so its on/off state
        // lives only in SharedPreferences (default true) and is shown by swapping the background
        // drawable.
        mIvPersonalizeRecommend.setBackgroundResource(SPUtils.getBoolean("is_check_personalize_recommend", true, getActivity()) ? R.drawable.camera_detail_switch_on : R.drawable.camera_detail_normal_switch_off);
        mIvPersonalizeRecommend.setOnClickListener(this);
        // Enterprise builds hide the avatar row; refreshAllConfig likewise skips
        // updateHostAvatarInfo for them.
        mView.findViewById(R.id.rt_more_host_avatar).setVisibility(isEnterprise() ? View.GONE : View.VISIBLE);

        accountBindStatus = (TextView) mView.findViewById(R.id.tabmore_account_bind_type);

        // Custom packages and enterprise builds hide the server-backed account rows.
        // refreshAllConfig then also skips the push-state and WeChat requests.
        if (isNeedHideFunction()) {
            mView.findViewById(R.id.rl_setting_online_offline).setVisibility(View.GONE);
            mView.findViewById(R.id.rt_more_account_bind).setVisibility(View.GONE);
            mView.findViewById(R.id.rt_more_modify_password).setVisibility(View.GONE);
            mView.findViewById(R.id.rl_account_controlled_record).setVisibility(View.GONE);
            mView.findViewById(R.id.rl_remote_access_blocking).setVisibility(View.GONE);
        }

        View viewPrivacy = mView.findViewById(R.id.rl_privacy_setting);
        viewPrivacy.setOnClickListener(this);
        if (!BuildConfig.hashM()) {
            viewPrivacy.setVisibility(View.GONE);
        }
        mView.findViewById(R.id.rl_personal_info_collection).setOnClickListener(this);
        mView.findViewById(R.id.rl_third_info_share).setOnClickListener(this);

        // Must run last: it reads the views found above and triggers the push-state and WeChat
        // requests.
        refreshAllConfig();
    }

    private boolean isEnterprise() {
        return EnterpriseFunctionUtils.isEnterprise();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rt_more_account) {
            StatisticUtil.onEvent(getActivity(), "_more_setting_account");
            StatisticUtil.sendSensorEvent("设置","设置_我的账号");
            startFragment(AccountManagementUI.class, null);

        } else if (id == R.id.rt_more_host_avatar) {
            StatisticUtil.onEvent(getActivity(), "_more_setting_icon");
            startFragment(TabMoreHostAvatarListUI.class, null);
            StatisticUtil.sendSensorEvent("设置","设置_头像");
        } else if (id == R.id.rt_more_account_bind) {         // 账号绑定
            startFragment(WechatBindFragment.class, null);
            StatisticUtil.sendSensorEvent("设置","设置_账号绑定");
        } else if (id == R.id.rt_more_modify_password) {
            WebOperationUtils.redirectURL("http://links.example/XZHdYb", getActivity());

        } else if (id == R.id.rl_privacy_setting) {
            startFragment(PrivacySettingUI.class, null);

        } else if (id == R.id.rl_personal_info_collection) {
            startFragment(PrivacyInfoCategoryUI.class, null);

        } else if (id == R.id.rl_third_info_share) {
            // The web view is told to load the given URL, to close when done and to skip the login
            // check.
            Bundle thirdPartyInfoShareData = new Bundle();
            thirdPartyInfoShareData.putString("web_view_url", "http://links.example/Xtqccc");
            thirdPartyInfoShareData.putBoolean("web_view_close", true);
            thirdPartyInfoShareData.putBoolean("web_view_skip_login", true);
            startFragment(BaseWebView.class, thirdPartyInfoShareData);
        } else if (id == R.id.rl_account_controlled_record) {
            WebViewUtils.redirectUrlWithToken(this, "https://console.vendor.example/subs/mobile-web/record.html", true);
            StatisticUtil.sendSensorEvent("设置","设置_账号被控记录", "账号被控记录");
        } else if (id == R.id.rl_remote_access_blocking) {
            WebViewUtils.redirectUrlWithToken(this, "https://console.vendor.example/subs/mobile-web/blacklist.html", false);
            StatisticUtil.sendSensorEvent("设置","设置_远程访问屏蔽", "远程访问屏蔽");
        } else if (id == R.id.tabmore_personalize_recommend) {
            // Turning recommendations off needs confirmation: the popup's callback does the actual
            // switch-off. Turning them back on happens at once with no prompt.
            if (SPUtils.getBoolean("is_check_personalize_recommend", true, getActivity())) {
                if (mAdRecommendPop == null) {
                    mAdRecommendPop = new AdRecommendPop(getActivity());
                }
                // The popup instance is reused, and each tap sets its listener again, replacing
                // the previous one.
                mAdRecommendPop.setOnAdRecommendListener(() -> {
                    SPUtils.putBoolean("is_check_personalize_recommend", false, getActivity());
                    mIvPersonalizeRecommend.setBackgroundResource(R.drawable.camera_detail_normal_switch_off);
                    TgAdUtils.setTgLimitPersonalAds(true);
                });
                if (!mAdRecommendPop.isShowing()) {
                    mAdRecommendPop.show(mView);
                }
            } else {
                SPUtils.putBoolean("is_check_personalize_recommend", true, getActivity());
                mIvPersonalizeRecommend.setBackgroundResource(R.drawable.camera_detail_switch_on);
                TgAdUtils.setTgLimitPersonalAds(false);
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.tabmore_onlywifi_transfer_togglebutton) {
            StatisticUtil.onEvent(getActivity(),
                    isChecked ? "_more_setting_open_only_wifi_transform_file" : "_more_setting_close_only_wifi_transform_file");
            StatisticUtil.sendSensorEvent("设置_仅WiFi传文件", isChecked ? "开启" : "关闭");
            getConfig().setTransferFileOnlyWifi(isChecked);

        } else if (id == R.id.tabmore_nowifi_notice_togglebutton) {
            StatisticUtil.onEvent(getActivity(),
                    isChecked ? "_more_setting_open_mobile_network_tips" : "_more_setting_close_mobile_network_tips");
            StatisticUtil.sendSensorEvent("设置_无WiFi提醒", isChecked ? "开启" : "关闭");
            // This switch means "warn when not on Wi‑Fi", so its checked state is stored inverted:
            // checked saves false for always-connect. refreshAllConfig reads the value back with
            // the same inversion.
            getConfig().SetAlwaysConnectEvenNoWifi(!isChecked);

        } else if (id == R.id.tabmore_host_online_notice_togglebutton) {
            StatisticUtil.onEvent(getActivity(),
                    isChecked ? "_more_setting_open_notification" : "_more_setting_close_notification");
            StatisticUtil.sendSensorEvent("设置_主机上下线提醒", isChecked ? "开启" : "关闭");

            // Any set flag marks a programmatic change, such as a state restore or a
            // failed-request revert. That change is not sent to the server, and all three flags
            // are reset so the next user tap is sent normally.
            if (!isSetHostOnlineNoticeFail && !requestNoticeError && needRequest) {
                changeNotificationState(isChecked);
            } else {
                requestNoticeError = false;
                isSetHostOnlineNoticeFail = false;
                needRequest = true;
            }
        }else if(id==R.id.switch_mediacodec_type){
            LogUtil.i(TAG,"switch mediaCodec type : "+isChecked);
            // 2 为硬件解码，1 为软件解码
            SPUtils.putInt("MEDIA_CODEC_DECODE_TYPE", isChecked ? 2 : 1, getActivity());
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    private boolean isNeedHideFunction() {
        return getPackageConfig().isCustomed() || isEnterPrise();
    }

    /**
     * 刷新 用来在主机头像变更后刷新显示
     */
    private void updateHostAvatarInfo() {
        HostAvatar hostAvatar = (HostAvatar) SPUtils.getObject("host_avatar_style_tabs_" + getUserName(), getActivity());
        if (hostAvatar == null || TextUtils.isEmpty(hostAvatar.getAvatarStyle())) {
            host_avatar_style.setText(getString(R.string.kvm_icon_default_style));
        } else {
            String avatarText = getAvatarText(hostAvatar);
            host_avatar_style.setText(avatarText);
        }
    }

    /**
     * Returns the display text of the info whose type equals the selected style, or "" if none
     * match. If several match, the last one wins. Example: style "b" with infos [a→"A", b→"B"]
     * yields "B". Both getInfos() and each info's type must be non-null.
     */
    private static String getAvatarText(HostAvatar hostAvatar) {
        String avatarText = "";
        String avatarStyle = hostAvatar.getAvatarStyle();
        List<HostAvatarInfo> infos = hostAvatar.getInfos();
        for (HostAvatarInfo info : infos) {
            if (info.getAvatarType().equals(avatarStyle)) {
                avatarText = info.getAvatarText();
            }
        }
        return avatarText;
    }

    private void changeToggleSkin() {
        // Uses the dark selector when the dark skin is active. Null checks cover calls made before
        // initView has found the switches.
        int res = StoreManager.isDarkSkin ? R.drawable.camera_detail_switch_selector_drak : R.drawable.camera_detail_switch_selector;

        if (mTransferOnlyWifi != null) {
            mTransferOnlyWifi.setBackgroundResource(res);
        }
        if (mNoticeNoWifi != null) {
            mNoticeNoWifi.setBackgroundResource(res);
        }
        if (mHostOnlineNotice != null) {
            mHostOnlineNotice.setBackgroundResource(res);
        }
    }

    /**
     * 刷新个人中心配置
     */
    private void refreshAllConfig() {
        // Reloads every displayed setting from config and caches. It is called at the end of
        // initView and again from onResume when the refresh flag was set.
        mTvAccountName.setText(getUserName());
        boolean onlyWifi = getConfig().isTransferFileOnlyWifi();
        mTransferOnlyWifi.setChecked(onlyWifi);

        mNoticeNoWifi.setChecked(!getConfig().IsAlwaysConnectEvenNoWifi());
        if (!(isNeedHideFunction())) {
            refreshHostNotificationState();
            refreshBindWeChatState();
        }
        if (!isEnterPrise()) {
            updateHostAvatarInfo();
        }
    }

    private boolean isEnterPrise() {
        return EnterpriseFunctionUtils.isEnterprise();
    }

    /**
     * 刷新主机上下线推送状态
     */
    private void refreshHostNotificationState() {
        // A missing cached value defaults to "1", so the switch shows on until the server says
        // otherwise.
        String hostOnOff = SPUtils.getString(SPKeyCode.getNoticeHostOnOff(), "1", getActivity());
        if (mHostOnlineNotice.isChecked() != "1".equals(hostOnOff)) {
            // needRequest is cleared only when the state really differs. Only then does setChecked
            // fire the listener that resets it; setting it otherwise would leave it stuck and
            // swallow the next user tap.
            needRequest = false;
            mHostOnlineNotice.setChecked("1".equals(hostOnOff));
        }
        //如果缓存中推送状态为空，则获取推送状态
        if (!TextUtils.isEmpty(PushManagerUtils.getPushEnable())) {
            setNotificationState(PushManagerUtils.getPushEnable());
        } else {
            getAllNotifyStatus();
        }
    }

    /**
     * 获取推送状态
     */
    private void getAllNotifyStatus() {
        Disposable disposable = RequestServerUtils.requestAllNotificationState(getUserName(), getPassword(),
                PackageManagerUtils.getAppVersionName())
                .map(response -> JSONUtils.parseJSON(response, "enablenotify"))
                .compose(Subscribe.switchSchedulers())
                .subscribe(data -> {
                    // Success needs both a response code of "0" and an enablenotify key. The value
                    // is then applied to the switch and cached, so the next refresh shows it
                    // without a request.
                    if (String.valueOf(0).equals(data.get("code")) && data.containsKey("enablenotify")) {
                        String enablenotify = data.get("enablenotify");
                        setNotificationState(enablenotify);
                        SPUtils.putString(SPKeyCode.getNoticeHostOnOff(), enablenotify, getActivity());
                    } else {
                        showToast(R.string.get_notice_fail);
                    }
                }, new DefaultErrorConsumer());
        getDisposableList().add(disposable);
    }

    /**
     * 切换主机上下线推送状态
     *
     * @param isChecked 是否开启主机上下线推送
     */
    private void changeNotificationState(final boolean isChecked) {
        String appVersionName = PackageManagerUtils.getAppVersionName();
        String pushToken = PushManagerUtils.getDeviceToken(getActivity());
        // The server and both caches hold the state as "1" or "0", matching the "1".equals checks
        // used when reading it back.
        final String notifyValue = isChecked ? "1" : "0";
        Disposable disposable = RequestServerUtils.setAllNotificationState(getUserName(), getPassword(), appVersionName, pushToken, notifyValue)
                .map(response -> JSONUtils.parseJsonInt(response, "code"))
                .compose(Subscribe.switchSchedulers())
                .subscribe(result -> {
                    isSetHostOnlineNoticeFail = false;
                    // Any nonzero code reverts the switch; the flag set just before makes that
                    // revert skip the server. Code 1801 gets the upgrade dialog, and every other
                    // code gets a generic failure toast.
                    if (result != 0) {
                        requestNoticeError = true;
                        mHostOnlineNotice.setChecked(!isChecked);
                        if (1801 == result) {
                            showFreeOpenNotifyHint();
                        } else {
                            showToast(R.string.setting_fail);
                        }
                    } else {
                        requestNoticeError = false;
                        // On success the new value is written to both the push manager's in-memory
                        // flag and SharedPreferences, so refreshHostNotificationState agrees with
                        // it later.
                        PushManagerUtils.setPushEnable(notifyValue);
                        SPUtils.putString(SPKeyCode.getNoticeHostOnOff(), notifyValue, getActivity());
                    }
                }, throwable -> {
                    // Network or parse errors get the same handling as a nonzero code: revert
                    // without a request, then show a toast.
                    isSetHostOnlineNoticeFail = false;
                    requestNoticeError = true;
                    mHostOnlineNotice.setChecked(!isChecked);
                    showToast(R.string.setting_fail);
                });
        getDisposableList().add(disposable);
    }

    /**
     * 显示非会员设置主机上下线推送提示
     */
    private void showFreeOpenNotifyHint() {
        Bundle args = new Bundle();
        args.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        args.putString("DIALOG_EXIT_CONTENT", getString(R.string.dialog_free_open_notify_content));
        args.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.close));
        args.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.dialog_free_open_notify_confirm));
        // Request code 1000 is matched in onDialogClick; any dialog button other than positive
        // simply closes the dialog.
        showDialog(1000, args);
    }

    @Override
    protected boolean onDialogClick(int requestCode, int buttonCode, Bundle data) {
        // The positive button of the push-upgrade dialog opens the payment page and consumes the
        // click. All other dialogs and buttons go to the base class.
        if (requestCode == 1000 && buttonCode == DialogInterface.BUTTON_POSITIVE) {
            PayInfoUtils.getInstance().startPayInfo(this);
            return true;
        }
        return super.onDialogClick(requestCode, buttonCode, data);
    }

    /**
     * 设置主机上下线推送状态
     *
     * @param enableNotify 是否开启主机上下线推送
     */
    private void setNotificationState(String enableNotify) {
        // Does the same compare-then-set as refreshHostNotificationState, so that a server or
        // cached value updates the switch without being sent back to the server.
        if (mHostOnlineNotice.isChecked() != "1".equals(enableNotify)) {
            needRequest = false;
            mHostOnlineNotice.setChecked("1".equals(enableNotify));
        }
    }

    /**
     * 刷新绑定微信的状态
     */
    private void refreshBindWeChatState() {
        // WeChat info is fetched from the server only when WeChatUtils.requestWeChatInfo returns
        // false and a refresh token exists. On success the bind row is reloaded; errors are only
        // logged.
        if (!WeChatUtils.requestWeChatInfo()) {
            if (RefreshTokenUtils.getInstance().haveRefreshToken()) {
                Disposable disposable = RequestServerUtils.getWeChatInfo()
                        .map(RefreshTokenUtils.getInstance()::mapWeChatInfo)
                        .compose(Subscribe.switchSchedulers())
                        .subscribe(wechatInfo -> reloadBindStatus(),
                                throwable -> LogUtil.i(TAG, "throwable" + throwable.getMessage())
                        );
                getDisposableList().add(disposable);
            }
        }
    }

    /**
     * 刷新微信绑定状态
     */
    private void reloadBindStatus() {
        // 账号绑定
        if (!(isNeedHideFunction())) {
            // Even in builds that show the bind row, it appears only while a refresh token exists.
            mView.findViewById(R.id.rt_more_account_bind).setVisibility(
                    RefreshTokenUtils.getInstance().haveRefreshToken() ? View.VISIBLE
                            : View.GONE);
        }
        // 账号绑定状态
        if (TextUtils.isEmpty(getWXName()) && (StoreManager.loginInfo == null || TextUtils.isEmpty(StoreManager.loginInfo.getBindmobile()))) {
            accountBindStatus.setText(getString(R.string.have_not_been_bind));
        } else {
            accountBindStatus.setText(getString(R.string.have_been_bind));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads and clears a one-shot flag that other screens set to ask for a full reload.
        // Clearing it first means the reload happens once even if onResume runs again.
        boolean refreshFlag = SPUtils.getBoolean("refresh_tab_more_setting", false, getActivity());
        SPUtils.putBoolean("refresh_tab_more_setting", false, getActivity());

        changeToggleSkin();
        // The bind status is reloaded on every resume, since binding happens in another fragment.
        reloadBindStatus();
        if (refreshFlag) {
            refreshAllConfig();
            // On a flagged refresh the avatar is fetched from the server again, not just re-read
            // from the cache.
            getAvatarInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // The avatar list screen returns "avatartype" true after the style changes, and the label
        // is then re-read from the per-user cache. A null result bundle is ignored.
        if (data.getBoolean("avatartype")) {
            updateHostAvatarInfo();
        }
    }

    /**
     * 获取主机图标信息
     */
    private void getAvatarInfo() {
        Disposable disposable = ParseHostAvatarUtils.getAvatar(getUserName(), getPassword())
                .compose(Subscribe.switchSchedulers())
                .subscribe(hostAvatar -> {
                    // The result is cached even when it is null or empty, which replaces any
                    // earlier entry. The label changes only when a style and at least one info are
                    // present.
                    SPUtils.putObject("host_avatar_style_tabs_" + getUserName(), hostAvatar, getActivity());
                    if (hostAvatar == null || TextUtils.isEmpty(hostAvatar.getAvatarStyle()) || hostAvatar.getInfos().size() <= 0) {
                        return;
                    }
                    String avatarText = getAvatarText(hostAvatar);
                    host_avatar_style.setText(avatarText);
                }, new DefaultErrorConsumer());
        getDisposableList().add(disposable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing every pending request stops callbacks from touching views or flags after
        // destruction.
        getDisposableList().dispose();

        // The popup is dismissed only if it was created and is still showing.
        if (mAdRecommendPop != null && mAdRecommendPop.isShowing()) {
            mAdRecommendPop.dismiss();
        }
    }

}
