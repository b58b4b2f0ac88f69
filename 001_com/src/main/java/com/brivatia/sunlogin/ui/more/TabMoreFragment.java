package com.brivatia.sunlogin.ui.more;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.brivatia.nohttp.rxjava.DefaultErrorConsumer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adver.AdvertisementRequestUtils;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.bean.AppUpgradeInfo;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.dialog.AdvertiseDialog;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.dialog.SpaceDevelopDialog;
import com.brivatia.sunlogin.interfaces.MouseConnectListener;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.popup.PaySwitchPopup;
import com.brivatia.sunlogin.skin.SkinManagerUtils;
import com.brivatia.sunlogin.ui.hostlist.TabFragment;
import com.brivatia.sunlogin.util.BluetoothConnectUtils;
import com.brivatia.sunlogin.util.BluetoothMouseOperation;
import com.brivatia.sunlogin.util.BluetoothUtils;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.ExpireStatus;
import com.brivatia.sunlogin.util.ExternalStorageNoGrant;
import com.brivatia.sunlogin.util.ImageLoadUtils;
import com.brivatia.sunlogin.util.JsonFormat;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.PackageManagerUtils;
import com.brivatia.sunlogin.util.PayInfoUtils;
import com.brivatia.sunlogin.util.PermissionUtils;
import com.brivatia.sunlogin.util.PolicyDialogManagerUtils;
import com.brivatia.sunlogin.util.PrivatizationApiUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.ServiceUsedUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.WeChatUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.util.WebViewUtils;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 *
 * function: Tab 更多界面
 */
public class TabMoreFragment extends TabFragment {
	private View mView;
	private final EventListener mEventListener = new EventListener();
	private RelativeLayout sunlight;
	private RelativeLayout myExchange;
	private RelativeLayout tabMoreReCommandView;
	private RelativeLayout tabMoreDiscounts;
	private RelativeLayout my_welfare;
	private RelativeLayout rlTabMoreShare;
	private View data_expire;
	private TextView spaceNumber;
	private ImageView service_icon;
	private TextView accountName;
	private TextView hostNumber;
	private TextView hostExpireData;
	private ImageView serviceVersion;
	private ImageView vipLevel;
	private Handler mHandler;
	private Badge badgeView;
	private View unReadMessageView;
	private boolean getStartSuccess;
	private AdvertiseDialog advertiseDialog;
	private RelativeLayout rlService;
	private boolean requestSuccess = false;
	private String redirectUrl;
	private PaySwitchPopup mPaySwitchPopup;
	private String unReadUrl;
	private View llOtherFunction;
	private TextView tvServiceTip;
	private TextView tvServiceBtn;
	private MouseConnectListener mouseConnectListener;
	private TextView tvBlueMouseName;
	private ImageView ivHasNewVersion;
	private TextView tvAppVersion;
	private RelativeLayout rlMemberTip;
	private TextView tvMemberTip;
	private RelativeLayout rlAccount;
	private RelativeLayout rlBleMouse;
	private Button btnLearnMore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHandler();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
		// The view is inflated once and reused. Later calls skip initView, so fields and listeners
		// stay bound to the first inflation.
		if (mView == null) {
			mView = inflater.inflate(R.layout.tabmore_login, container, false);
			initView(mView);
		}
        return mView;
    }

	private void initHandler() {
		// The handler runs on the main looper, so handleMessage can touch views and show toasts
		// whatever thread posts to it. It is handed to PaySwitchPopup and SpaceDevelopDialog,
		// which report results through the message codes handled below.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 500:
						showToast(R.string.ServerError);
						break;
					case 9000:
						// msg.obj must be a String, or the cast throws. A null value falls through
						// to the failure toast.
						String resultStatus = (String) msg.obj;
						if (TextUtils.equals(resultStatus, "9000")) {
							StatisticUtil.onEvent(getActivity(), "_host_my_space_alipay");
							// 判断resultStatus 为9000则代表支付成功
							handlerSuccess();
						} else if (TextUtils.equals(resultStatus, "8000")) {
							showToast(R.string.pay_enter_order);
						} else if (TextUtils.equals(resultStatus, "6001")) {
							showToast(R.string.pay_cancel);
						} else {
							showToast(R.string.pay_fail);
						}
						break;
					case 100013:
						// arg1 carries the result code. OnPayResult handles 0 and -2, and every
						// other value counts as failure.
						int result = msg.arg1;
						OnPayResult(result);
						break;
					case 100200:
						// An empty or null order id shows nothing. Each message builds a new popup
						// and replaces mPaySwitchPopup.
						String id = (String) msg.obj;
						if (!TextUtils.isEmpty(id)) {
							ArrayMap<String, String> maps = new ArrayMap<String, String>();
							maps.put("order_id", id);
							mPaySwitchPopup = new PaySwitchPopup(getActivity(), maps, mHandler);
							mPaySwitchPopup.showPaySwitchPopup(true);
						}
						break;
				}
			}
		};
	}

	private void initView(View view) {
		// Reset so the star count is fetched on resume.
		getStartSuccess = false;
		view.findViewById(R.id.scan_view).setOnClickListener(mEventListener);
		view.findViewById(R.id.setting_view).setOnClickListener(mEventListener);
		view.findViewById(R.id.space).setOnClickListener(mEventListener);
		spaceNumber = (TextView) view.findViewById(R.id.space_number);
		// INVISIBLE keeps the space reserved until updateStarNumberInfo fills in the count.
		spaceNumber.setVisibility(View.INVISIBLE);
		service_icon = (ImageView) view.findViewById(R.id.service_level);
		tvServiceTip = view.findViewById(R.id.tv_service_tip);
		tvServiceBtn = view.findViewById(R.id.tv_service_type);
		ivHasNewVersion = view.findViewById(R.id.iv_has_new_version);
		tvAppVersion = view.findViewById(R.id.tv_app_version);
		tvBlueMouseName = view.findViewById(R.id.tv_ble_mouse_name);
		data_expire = view.findViewById(R.id.data_expire);
		accountName = (TextView) view.findViewById(R.id.account);
		serviceVersion = (ImageView) view.findViewById(R.id.service_version);
		vipLevel = (ImageView) view.findViewById(R.id.vip_level);
		vipLevel.setOnClickListener(mEventListener);
		if (getPackageConfig().isCustomed()) {
			serviceVersion.setVisibility(View.GONE);
			vipLevel.setVisibility(View.GONE);
		}
		hostNumber = (TextView) view.findViewById(R.id.host_number);
		hostExpireData = (TextView) view.findViewById(R.id.host_date_time);

		my_welfare = (RelativeLayout) view.findViewById(R.id.tabmore_my_welfare);
		my_welfare.setOnClickListener(mEventListener);

		sunlight = (RelativeLayout) view.findViewById(R.id.tab_more_sunlight);
		sunlight.setOnClickListener(mEventListener);

		unReadMessageView = view.findViewById(R.id.unread_message_view);
		unReadMessageView.setOnClickListener(mEventListener);

		myExchange = (RelativeLayout) view.findViewById(R.id.tab_more_exchange);
		myExchange.setOnClickListener(mEventListener);

		llOtherFunction = view.findViewById(R.id.ll_other_function);
		tabMoreReCommandView = (RelativeLayout) view.findViewById(R.id.tabmore_recommand_view);
		tabMoreReCommandView.setOnClickListener(mEventListener);

		rlService = (RelativeLayout) view.findViewById(R.id.rl_service);
		rlService.setOnClickListener(mEventListener);
		tabMoreDiscounts = (RelativeLayout) view.findViewById(R.id.tab_more_discounts);
		tabMoreDiscounts.setOnClickListener(mEventListener);
		rlTabMoreShare = (RelativeLayout) view.findViewById(R.id.tabmore_share);
		rlTabMoreShare.setOnClickListener(mEventListener);
		RelativeLayout star = (RelativeLayout) view.findViewById(R.id.tabmore_grade);
		star.setOnClickListener(mEventListener);
		View contactUs = view.findViewById(R.id.contact_us);
		contactUs.setOnClickListener(mEventListener);
		rlMemberTip = view.findViewById(R.id.rl_member_tip);
		tvMemberTip = view.findViewById(R.id.tv_member_tip);
		rlAccount = view.findViewById(R.id.rl_account);
		rlBleMouse = view.findViewById(R.id.tabmore_ble_mouse_button);
		btnLearnMore = view.findViewById(R.id.btn_lean_more);
		RelativeLayout tabMoreMineOrder = (RelativeLayout) view.findViewById(R.id.tab_more_mine_order);

		rlMemberTip.setOnClickListener(mEventListener);
		rlBleMouse.setOnClickListener(mEventListener);
		btnLearnMore.setOnClickListener(mEventListener);
		tabMoreMineOrder.setOnClickListener(mEventListener);
		// Customized and enterprise packages hide the same entries. Enterprise also disables the
		// VIP and service entries, so their listeners receive no clicks.
		if (getPackageConfig().isCustomed() || isEnterprise()) {
			llOtherFunction.setVisibility(View.GONE);
			tabMoreReCommandView.setVisibility(View.GONE);
			rlTabMoreShare.setVisibility(View.GONE);
			star.setVisibility(View.GONE);
			spaceNumber.setVisibility(View.GONE);
			contactUs.setVisibility(View.GONE);
			rlBleMouse.setVisibility(View.GONE);
			view.findViewById(R.id.rl_appreciate).setVisibility(View.GONE);
			tabMoreMineOrder.setVisibility(View.GONE);
			if(isEnterprise()){
				vipLevel.setEnabled(false);
				rlService.setEnabled(false);
				tvServiceBtn.setVisibility(View.GONE);
				view.findViewById(R.id.scan_view).setVisibility(View.GONE);
			}
		}
		if (isHideSunlight()) {
			sunlight.setVisibility(View.GONE);
		}
		if (PrivatizationApiUtils.isPrivatizationBuild()) {
			tabMoreMineOrder.setVisibility(View.GONE);
		}

		//判断产品包是否支持扫码、升级服务和远程文件
		if (getPackageConfig().isCustomed()) {
			if (!getPackageConfig().isMobileProjection()) {
				view.findViewById(R.id.scan_view).setVisibility(View.GONE);
			}
			if (!getPackageConfig().isUpgradeService()) {
				rlService.setVisibility(View.GONE);
			}
			if (!getPackageConfig().isRemoteFile()) {
				view.findViewById(R.id.tab_more_my_download).setVisibility(View.GONE);
			}
		}
		view.findViewById(R.id.tab_more_my_download).setOnClickListener(mEventListener);
		view.findViewById(R.id.tabmore_about_button).setOnClickListener(mEventListener);
		accountName.setText(getAccountName());
		prepareHideRegionView();
		updateUserLevelInfo();
		applyUnReadMessage(false);
		addBluetoothStateListener();
	}

	/**
	 * && binds tighter than ||, so this hides the entry in two cases. The first is a logged-in,
	 * non-personal service that is not ent-free. The second is any customized or enterprise
	 * package, even when loginInfo is null.
	 */
	private boolean isHideSunlight() {
		return StoreManager.loginInfo != null
				&& !StoreManager.loginInfo.isPersonalService()
				&& !ExpireStatus.isEntFree()
				|| getPackageConfig().isCustomed()
				|| isEnterprise();
	}

	private boolean isEnterprise() {
		return EnterpriseFunctionUtils.isEnterprise();
	}

	/**
	 * Each call builds a new dialog, so isShowing is false at this point.
	 */
	private void showGoBluetoothSettingDialog() {
		CustomDialog dialog = new CustomDialog(getActivity());
		dialog.setTitleText(getString(R.string.g_dialog_title));
		dialog.setMessageText(getString(R.string.comfirm_bluetooth_open));
		dialog.setPositiveButton(getString(R.string.go_comfirm), (dialog1, which) -> {
			getActivity().startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
		});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}


	/**
	 * Defaults from the stored user level are drawn first. The network reply then overrides them
	 * and, on error, restores the default service icon.
	 */
	private void updateUserLevelInfo() {
		// Set before the request and cleared only by an error callback. A failed fetch therefore
		// makes the next onResume run this method again.
		requestSuccess = true;
		//按用户服务等级设置背景
		ExpireStatus.setGradientDrawable(rlService, ExpireStatus.getBgColor(StoreManager.getUserLevel(), getActivity()));
		setDrawable(service_icon, ExpireStatus.getDefaultServiceIcon(StoreManager.getUserLevel()));
		//设置默认服务版本图标
		setDrawable(serviceVersion, ExpireStatus.getDefaultServiceVersionIcon(StoreManager.getUserLevel()));
		//vip图标先隐藏
		vipLevel.setVisibility(View.GONE);
		serviceVersion.setVisibility(View.GONE);

		Disposable tabMoreBg = RequestServerUtils.getTabMoreBg(getUserName(), getPassword())
				.compose(Subscribe.switchSchedulers())
				.subscribe(tabMoreBg1 -> {
					// Only upgrade == 1 selects the upgrade texts; any other value shows the
					// highest-version texts.
					int upgrade = tabMoreBg1.getData().getUpgrade();
					tvServiceTip.setText(getString(upgrade == 1
							? R.string.mine_service_upgrade_tip : R.string.mine_service_highest_version));
					tvServiceBtn.setText(getString(upgrade == 1
							? R.string.mine_service_upgrade_button : R.string.mine_service_view_more));
					ImageLoadUtils.loadImageSkipMemory(service_icon, tabMoreBg1.getData().getService(),
							ExpireStatus.getDefaultServiceIcon(StoreManager.getUserLevel()));
					String vip = tabMoreBg1.getData().getVip();
					vipLevel.setVisibility(TextUtils.isEmpty(vip) || getPackageConfig().isCustomed() ? View.GONE : View.VISIBLE);
					if (!TextUtils.isEmpty(vip)) {
						ImageLoadUtils.loadImage(vipLevel, vip, R.drawable.vip);
					}

					String servicename = tabMoreBg1.getData().getServicename();
					//没有服务名称时隐藏服务版本
					serviceVersion.setVisibility(TextUtils.isEmpty(servicename) ? View.GONE : View.VISIBLE);
					if (!TextUtils.isEmpty(servicename)) {
						ImageLoadUtils.loadImageSkipMemory(serviceVersion, servicename,
								ExpireStatus.getDefaultServiceVersionIcon(StoreManager.getUserLevel()));

					}
					List<String> background = tabMoreBg1.getData().getBackground();
					// The gradient takes exactly two colours; any other list size keeps the
					// level-based background.
					if (background != null && background.size() == 2) {
						ExpireStatus.setGradientDrawable(rlService, ExpireStatus.getBgColor(background));
					}
				}, throwable -> {
					requestSuccess = false;
					setDrawable(service_icon, ExpireStatus.getDefaultServiceIcon(StoreManager.getUserLevel()));
				});
		getDisposableList().add(tabMoreBg);
		// A cached ServiceUsed is shown without a request; null triggers a fetch.
		ServiceUsed used = StoreManager.getServiceUsed();
		if (used == null) {
			updateServiceInfo();
		} else {
			setServiceInfo(used);
		}
	}

	/**
	 * Positive days get a 283 dp text width, otherwise 215 dp; height wraps the content.
	 */
	private void setRegionMemberTip(int days) {
		rlMemberTip.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvMemberTip.getLayoutParams();
		if (days > 0) {
			tvMemberTip.setText(getString(R.string.free_users_learn_more_tip));
			layoutParams.width = DisplayUtils.dp2px(283, getActivity());
			layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			tvMemberTip.setLayoutParams(layoutParams);
		} else {
			tvMemberTip.setText(getString(R.string.free_users_learn_more_tip));
			layoutParams.width = DisplayUtils.dp2px(215, getActivity());
			layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			tvMemberTip.setLayoutParams(layoutParams);
		}
	}

	/**
	 * On success the device-count-change flag is cleared, so onResume stops refetching. On failure
	 * the card shows "0/0" and "-", and requestSuccess is cleared so the next onResume runs
	 * updateUserLevelInfo.
	 */
	private void updateServiceInfo() {
		Disposable disposable = PayInfoUtils.getInstance().getServiceUsed(getUserName(), getPassword())
				.compose(Subscribe.switchSchedulers())
				.subscribe(serviceUsed -> {
					RemoteDeviceStore.setIsDeviceCountChange(false);
					SkinManagerUtils.changeSkin(getActivity());
					setServiceInfo(serviceUsed);
				}, throwable -> {
					hostNumber.setText("0" + '/' + "0");
					hostExpireData.setText("-");
					requestSuccess = false;
				});
		getDisposableList().add(disposable);
	}

	/**
	 * Example: used 3 with amount 5 shows "3/5". An amount of 0 or less shows "3/-". The expiry
	 * row appears only with positive expiredays and a non-empty date. Clearing gotServiceUsed
	 * stops onResume from reapplying the same data.
	 */
	private void setServiceInfo(ServiceUsed serviceUsed) {
		int used = serviceUsed.getUsed();
		ExpireStatus.setGradientDrawable(rlService, ExpireStatus.getBgColor(StoreManager.getUserLevel(), getActivity()));
		String amount = (serviceUsed.getAmount() > 0) ? String.valueOf(serviceUsed.getAmount()) : "-";
		hostNumber.setText(used + "/" + amount);
		if (serviceUsed.getExpiredays() > 0 && !TextUtils.isEmpty(serviceUsed.getServiceexpiredate())) {
			data_expire.setVisibility(View.VISIBLE);
			hostExpireData.setText(serviceUsed.getServiceexpiredate() + getString(R.string.expire));
		} else {
			data_expire.setVisibility(View.GONE);
		}
		PayInfoUtils.getInstance().setGotServiceUsed(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		setAppUpgradeTip();
		setBleMouseInfo();
		if (!requestSuccess) {
			updateUserLevelInfo();
		} else if (RemoteDeviceStore.isIsDeviceCountChange()) {
			//设备数量如果变化就需要重新更新key数量
			updateServiceInfo();
		}
		if(!getStartSuccess){
			updateStarNumberInfo();
		}
		if (PayInfoUtils.getInstance().isGotServiceUsed() && StoreManager.getServiceUsed() != null) {
			setServiceInfo(StoreManager.getServiceUsed());
		}
		applySwitchAccount();
		applyBuySuccess();
		// The redirect keys are read and then cleared before any of them is acted on. A pending
		// redirect is consumed once, even when no branch below matches.
		String discover = SPUtils.getString("redirect", "", getActivity());
		String webUrl = SPUtils.getString("redirecturl", "", getActivity());
		SPUtils.putString("redirect", "", getActivity());
		SPUtils.putString("redirectparam", "", getActivity());
		SPUtils.putString("redirecturl", "", getActivity());
		// Each matched branch blanks discover so the later checks skip it. The simulated click is
		// posted to run 300 ms later rather than inside onResume. The policy dialog check
		// suppresses the jump, but the stored keys were already cleared, so that redirect is
		// dropped.
		if (!TextUtils.isEmpty(discover) && discover.equalsIgnoreCase("exchange") && !PolicyDialogManagerUtils.isShowPolicyDialog()) {
			myExchange.postDelayed(() -> myExchange.performClick(), 300);
			discover = "";
		}
		if (!TextUtils.isEmpty(discover) && discover.equalsIgnoreCase("pay_pro") && !PolicyDialogManagerUtils.isShowPolicyDialog()) {
			// Picked up by the rl_service click handler, which resets it afterwards.
			redirectUrl = webUrl;
			rlService.postDelayed(() -> rlService.performClick(), 300);
			discover = "";
		}
		if (!TextUtils.isEmpty(discover) && discover.equalsIgnoreCase("sun_store") && !PolicyDialogManagerUtils.isShowPolicyDialog()) {
			sunlight.postDelayed(() -> sunlight.performClick(), 300);
			discover = "";
		}
		if (!TextUtils.isEmpty(discover) && discover.equalsIgnoreCase("welfare") && !PolicyDialogManagerUtils.isShowPolicyDialog()) {
			my_welfare.postDelayed(() -> my_welfare.performClick(), 300);
			discover = "";
		}

		// This branch does not blank discover, but "message" cannot match the isJumpNews check
		// that follows.
		if (!TextUtils.isEmpty(discover) && discover.equalsIgnoreCase("message") && !PolicyDialogManagerUtils.isShowPolicyDialog()) {
			applyUnReadMessage(true);
		}

		if (isJumpNews(discover)) {
			if (mHandler != null) {
				mHandler.postDelayed(() -> {
					Bundle bundle = new Bundle();
					bundle.putString("WEB_VIEW_LOCAL_NAME", "news");
					startFragment(TabLocalWebView.class, bundle);
				}, 300);
			}
		}
		if(StoreManager.updateUnReadeMsg){
			applyUnReadMessage(false);
		}
		// Marking the request as loaded keeps the dialog from showing again on later resumes.
		if(isShowMineAlertDialog()){
			if(advertiseDialog == null){
				advertiseDialog = new AdvertiseDialog(getActivity(), getLocalManager(), false, getUserName(), getPassword(),this);
			}
			advertiseDialog.showDialog();
			AdvertisementRequestUtils.setRequestLoadMineAlertAdvertise(true);
		}

	}

	private boolean isShowMineAlertDialog() {
		return !getPackageConfig().isCustomed() && !EnterpriseFunctionUtils.isEnterprise() && !AdvertisementRequestUtils.isIsRequestLoadMineAlertAdvertise();
	}

	private boolean isJumpNews(String discover) {
		return !TextUtils.isEmpty(discover) &&
				(discover.equalsIgnoreCase("notification") || discover.equalsIgnoreCase("security-message-manager")) &&
				!PolicyDialogManagerUtils.isShowPolicyDialog() && PrivatizationApiUtils.getPackageConfig().isSupportOrayWeb();
	}

	@Override
	public void onRefreshList() {
		super.onRefreshList();
		applySwitchAccount();
		applyBuySuccess();
	}

	private void applySwitchAccount() {
		// This is a one-shot flag, cleared right after reading, so the account-switch refresh runs
		// once per switch.
		boolean refreshTab = SPUtils.getBoolean("refresh_tab_more_me", false, getActivity());
		SPUtils.putBoolean("refresh_tab_more_me", false, getActivity());
		if (refreshTab) {
			showServiceDialog();
			updateUserLevelInfo();
			applyUnReadMessage(false);
			accountName.setText(getAccountName());
			getLocalManager().removeLandScopeExcludeCurrentStack();
		}
	}

	/**
	 * Both flags are cleared only after a successful fetch, so a failure retries on the next
	 * resume or refresh. Either way the user level display is refreshed.
	 */
	private void applyBuySuccess() {
		boolean value = SPUtils.getBoolean("is_buy_success", false, getActivity());
		boolean isServiceSyncCompleted = SPUtils.getBoolean("is_service_sync_completed", false, getActivity());
		if (value || isServiceSyncCompleted) {
			Disposable disposable = PayInfoUtils.getInstance().getServiceUsed(getUserName(), getPassword())
					.compose(Subscribe.switchSchedulers())
					.subscribe(serviceUsed -> {
						SPUtils.putBoolean("is_buy_success", false, getActivity());
						SPUtils.putBoolean("is_service_sync_completed", false, getActivity());
						SkinManagerUtils.changeSkin(getActivity());
						updateUserLevelInfo();
					}, throwable -> {
						//直接刷新服务等级
						updateUserLevelInfo();
					});
			getDisposableList().add(disposable);
		}
	}

	/**
	 * 获取未查看消息数量
	 */
	private void applyUnReadMessage(boolean startWeb) {
		// Cleared first so onResume does not request again until someone sets the flag.
		StoreManager.updateUnReadeMsg = false;
		//定制版本和企业版隐藏消息相关的入口
		if(getPackageConfig().isCustomed() || isEnterprise()){
			unReadMessageView.setVisibility(View.GONE);
			return;
		}
		// The badge is zeroed before the request, so a failed request leaves no earlier count
		// showing.
		if (badgeView != null) {
			badgeView.setBadgeNumber(0);
		}
		Disposable unRead = RequestServerUtils.getNotifyUnRead(getUserName(),
				getPassword())
				.flatMap(JsonFormat::parseUnReadMessage)
				.compose(Subscribe.switchSchedulers())
				.subscribe(unReadMessage -> {
					if (unReadMessage.isSuccess()) {
						// With startWeb the message page opens directly. The badge and unReadUrl
						// are left as they were.
						if (startWeb) {
							String messageUrl = unReadMessage.getUrl();
							if (!TextUtils.isEmpty(messageUrl)) {
								Bundle bundle = new Bundle();
								bundle.putString("web_view_url", messageUrl + WebViewUtils.setSplicingSymbol(messageUrl) + WebViewUtils.getLangInfo());
								startFragment(BaseWebView.class, bundle);
							}
						} else {
							unReadUrl = unReadMessage.getUrl();
							unReadMessageView.setVisibility(View.VISIBLE);
							int messageCount = unReadMessage.getMessage();
							if (badgeView == null) {
								badgeView = initBadgeView();
							}
							// Negative counts are clamped to 0.
							badgeView.setBadgeNumber(Math.max(messageCount, 0));
						}
					}
				}, new DefaultErrorConsumer());
		getDisposableList().add(unRead);
	}

	private void setAppUpgradeTip() {
		String appVersionName = PackageManagerUtils.getAppVersionName();
		if (TextUtils.isEmpty(appVersionName) || getPackageConfig().isCustomed()) {
			return;
		}
		tvAppVersion.setText(appVersionName);
		AppUpgradeInfo upgradeInfo = StoreManager.getAppUpgradeInfo();
		ivHasNewVersion.setVisibility(upgradeInfo != null && upgradeInfo.isUpgrade()
				? View.VISIBLE : View.GONE);
	}

	private void addBluetoothStateListener() {
		BluetoothMouseOperation.getInstance().addMouseConnectListener(
				mouseConnectListener = new MouseConnectListener() {
					@Override
					public void onConnectedStateChange(boolean isConnected) {
						setBleMouseInfo();
					}
				});
	}

	private void setBleMouseInfo() {
		if (BluetoothMouseOperation.getInstance().isConnected()) {
			tvBlueMouseName.setText(R.string.ble_mouse_connected);
		} else {
			tvBlueMouseName.setText(R.string.ble_mouse_no_connect);
		}
	}

	/**
	 * Created lazily on the first successful unread count and bound to the message entry.
	 */
	private Badge initBadgeView() {
		return new QBadgeView(getActivity())
				.bindTarget(unReadMessageView)
				.setBadgeGravity(Gravity.END | Gravity.TOP)
				.setGravityOffset(5, 5, true)
				.setBadgeTextSize(10, true);
	}

	private void prepareHideRegionView() {
	}

	/**
	 * 微信支付回调
	 */
	private void OnPayResult(int result) {
		switch (result) {
		case 0:
			// 支付成功
			StatisticUtil.onEvent(getActivity(), "_host_my_space_weixin");
			handlerSuccess();
			break;
		case -2:
			// 操作用户已取消
			showSingleToast(R.string.pay_cancel);
			break;

		default:
			// 支付失败
			showSingleToast(R.string.pay_fail);
			break;
		}
	}

	/**
	 * 购买成功以后，刷新日蛋数量
	 */
	private void handlerSuccess() {
		showSingleToast(R.string.space_success);
		updateStarNumberInfo();
	}

	/**
	 * Enterprise packages never request, so getStartSuccess stays false and each onResume
	 * re-enters here without effect.
	 */
	private void updateStarNumberInfo() {
		if (!isEnterprise()) {
			Disposable disposable = RequestServerUtils.getStarNumber()
					.compose(Subscribe.switchSchedulers())
					.subscribe(starNumber -> {
						getStartSuccess = true;
						if (spaceNumber != null && !getPackageConfig().isCustomed()) {
							spaceNumber.setVisibility(View.VISIBLE);
							spaceNumber.setText(starNumber.getStarts()
									+ getString(R.string.space_number));
						}
					}, throwable -> {
						// Failure hides the count and leaves getStartSuccess false, so the next
						// onResume retries.
						getStartSuccess = false;
						if (spaceNumber != null) {
							spaceNumber.setVisibility(View.INVISIBLE);
						}
					});
			getDisposableList().add(disposable);
		}
	}

	/**
	 * 购买付费弹窗
	 */
	private void showServiceDialog() {
		ServiceUsedUtils orderUti = new ServiceUsedUtils(getActivity());
		orderUti.showPayDialog(this);
	}

	private String getAccountName(){
		String nickName = getNickName();
		// The nickname is shown only for WeChat logins with a non-empty nickname; otherwise the
		// user name is used.
		return !TextUtils.isEmpty(nickName) && WeChatUtils.isWeChatLogin() ? nickName : getUserName();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissed here so the dialog does not outlive the fragment's activity.
		if(advertiseDialog != null && advertiseDialog.isShowing()){
			advertiseDialog.dismiss();
		}
		// Unregisters the listener added in initView. Without this the shared
		// BluetoothMouseOperation would keep calling into a destroyed fragment.
		BluetoothMouseOperation.getInstance().removeMouseConnectListener(mouseConnectListener);
		getDisposableList().dispose();
	}

	private class EventListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.scan_view:
				StatisticUtil.onEvent(getActivity(), "_host_my_scan");
				StatisticUtil.sendSensorEvent("导航-我的", "我的_扫码");
				startFragment(TabMoreScanUI.class, null);
				break;
			case R.id.tabmore_ble_mouse_button:
				StatisticUtil.sendSensorEvent("导航-我的", "我的_向日葵鼠标");
				if (!BleManager.getInstance().isBlueEnable()) {
					showGoBluetoothSettingDialog();
				} else {
					// When hasS() holds and scan or connect permission is missing, permission is
					// requested first. After the grant, the mouse screen opens only if a mouse is
					// already connected; otherwise nothing happens.
					if (BuildConfig.hasS() && !PermissionUtils.hasPermission(getActivity(),
							Manifest.permission.BLUETOOTH_SCAN,
							Manifest.permission.BLUETOOTH_CONNECT)) {
						Disposable blueToothPermission =
								PermissionUtils.requestBlueToothPermission(getActivity())
										.subscribe(aBoolean -> {
									if (BluetoothConnectUtils.isSystemConnectedSunLoginBleMouse(getActivity())) {
										startFragment(TabMoreBluetoothMouseUI.class, null);
									}
								}, throwable ->
							BluetoothUtils.showBlueToothPermissionTipDialog(getActivity(), false)
						);
						getDisposableList().add(blueToothPermission);
					} else {
						if (BluetoothConnectUtils.isSystemConnectedSunLoginBleMouse(getActivity())) {
							startFragment(TabMoreBluetoothMouseUI.class, null);
						} else {
							WebOperationUtils.redirectURL("https://shop.example/hardware/mm110", getActivity());
						}
					}
				}
				break;
			case R.id.tabmore_my_welfare:
				if (NetWorkUtil.hasActiveNet(getActivity())) {
					StatisticUtil.sendSensorEvent("导航-我的", "我的_我的福利");
					StatisticUtil.onEvent(getActivity(), "_host_my_welfare");
					startFragment(MyWelfareUI.class, null);
				} else {
					showDialogConfirm(R.string.accountlogon_network_noconnect);
				}
				break;
			case R.id.tab_more_sunlight:
				startFragment(SunStoreUI.class, null);
				StatisticUtil.sendSensorEvent("导航-我的", "我的_阳光小店");
				StatisticUtil.onEvent(getActivity(), "_host_my_sunstore");
				break;
			case R.id.unread_message_view:
				if (NetWorkUtil.hasActiveNet(getActivity())) {
					if (!TextUtils.isEmpty(unReadUrl)) {
						if (badgeView != null) {
							badgeView.setBadgeNumber(0);
						}
						Bundle bundle = new Bundle();
						bundle.putString("web_view_url", unReadUrl + WebViewUtils.setSplicingSymbol(unReadUrl) + WebViewUtils.getLangInfo());
						startFragment(BaseWebView.class, bundle);
					}
				} else {
					showDialogConfirm(R.string.accountlogon_network_noconnect);
				}
				break;
			case R.id.tab_more_exchange:
				if (NetWorkUtil.hasActiveNet(getActivity())) {
					StatisticUtil.sendSensorEvent("导航-我的", "我的_我的兑换");
					StatisticUtil.onEvent(getActivity(), "_host_my_exchange");
					startFragment(TabMoreExchangeUI.class, null);
				} else {
					showDialogConfirm(R.string.accountlogon_network_noconnect);
				}
				break;
			case R.id.setting_view:
				StatisticUtil.onEvent(getActivity(), "_host_my_setting");
				StatisticUtil.sendSensorEvent("导航-我的", "我的_设置");
				startFragment(TabMoreSettingUI.class, null);
				break;
			case R.id.tab_more_discounts:
				startFragment(SunStoreUI.class, null);
				break;
			case R.id.tabmore_about_button:
				startFragment(AboutSettingUI.class, null);
				StatisticUtil.onEvent(getActivity(), "_host_my_about");
				StatisticUtil.sendSensorEvent("导航-我的", "我的_关于与帮助");
				break;
			case R.id.tab_more_my_download:
				Subscribe.On(PermissionUtils.requestStoragePermission(getActivity(),
								Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE),
						aBoolean -> {
							startFragment(TabMoreMyDownloadUI.class, null);
							StatisticUtil.onEvent(getActivity(), "_host_my_download");
							StatisticUtil.sendSensorEvent("导航-我的", "我的_我的下载");
						}, new ExternalStorageNoGrant(getActivity(), true));
				break;
			case R.id.tabmore_share:
				if (NetWorkUtil.hasActiveNet(getActivity())) {
					StatisticUtil.onEvent(getActivity(), "_host_my_invite");
					StatisticUtil.sendSensorEvent("导航-我的", "我的_推荐好友");
					startFragment(TabMoreInviteUI.class, null);
				} else {
					showDialogConfirm(R.string.accountlogon_network_noconnect);
				}
				break;
			case R.id.tabmore_recommand_view:
				if (NetWorkUtil.hasActiveNet(getActivity())) {
					StatisticUtil.sendSensorEvent("导航-我的", "我的_硬件商城");
					startFragment(HardWareStoreUI.class, null);
					StatisticUtil.onEvent(getActivity(), "_host_my_device_store");
				} else {
					showDialogConfirm(R.string.accountlogon_network_noconnect);
				}
				break;
			case R.id.vip_level:
				if (NetWorkUtil.hasActiveNet(getActivity())) {
					StatisticUtil.onEvent(getActivity(), "_host_my_vip_call_me");
					startFragment(TabMoreContactUI.class, null);
				} else {
					showDialogConfirm(R.string.accountlogon_network_noconnect);
				}
				break;
			case R.id.tabmore_grade:
				StatisticUtil.onEvent(getActivity(), "_host_my_grade");
				StatisticUtil.sendSensorEvent("导航-我的", "我的_评分");
				PackageManagerUtils.OpenMarket(getActivity());
				break;
			case R.id.rl_service:
				StatisticUtil.onEvent(getActivity(), "_host_my_paypro");
				StatisticUtil.sendSensorEvent("导航-我的", "我的_升级续费");
				String entFreeUrl = EnterpriseFunctionUtils.getEntFreeJumpUrl(
						"",
						"source=向日葵控制端APP&medium=我的界面&content=升级");

				// The ent-free URL is used only when no redirect is pending. redirectUrl is reset
				// after every click, so a redirect taken from onResume applies to one click only.
				if(TextUtils.isEmpty(redirectUrl) && !TextUtils.isEmpty(entFreeUrl)){
					EnterpriseFunctionUtils.jumpEntFreeUrl(entFreeUrl, TabMoreFragment.this);
				}else {
					PayInfoUtils.getInstance().startPayInfo(TabMoreFragment.this, redirectUrl);
				}
				redirectUrl = "";
				break;
			case R.id.space:
				StatisticUtil.onEvent(getActivity(), "_host_my_space");
				if (PrivatizationApiUtils.getPackageConfig().isSupportPay()) {
					SpaceDevelopDialog dialog = new SpaceDevelopDialog(getActivity(),
							mHandler, getUserName());
					dialog.show();
				}
				break;
			case R.id.btn_lean_more:
				StatisticUtil.sendSensorEvent("导航-我的", "我的_升级续费");
				startFragment(GooglePayUI.class, null);
				break;
			case R.id.contact_us:
				StatisticUtil.onEvent(getActivity(), "_more_about_call_me");
				StatisticUtil.sendSensorEvent("导航-我的", "关于_联系我们");
				startFragment(TabMoreContactUI.class, null);
				break;
				case R.id.rl_member_tip:
					// Forwards to the learn-more button, so both share its analytics and
					// navigation.
					btnLearnMore.performClick();
					break;
				case R.id.tab_more_mine_order:
					startFragment(MineOrderUI.class, null);
					break;
			default:
				break;
			}
			// Runs after the switch, once for every click including unmatched ids.
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}
}
