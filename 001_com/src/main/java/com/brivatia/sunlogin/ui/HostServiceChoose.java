/*
 * Shows the services of one remote host as a grid and sends each tap to the login screen, a paid
 * activation dialog or a warning. onCreate takes the Host from the shared object map, registers a
 * connectivity receiver and builds a main-thread Handler. That Handler later receives share,
 * payment, web-page and ad messages from the helper classes. initView fills the grid in one of
 * three ways: from the host alone on a LAN, from a cached module map at most 24 hours old, or from
 * a server request parsed into a module map. Purchases record mSelectService and sysserviceid
 * before paying, so a later success can swap the locked launcher for the working one. onDestroy
 * disposes the Rx subscriptions, unregisters the receiver and closes any open share window.
 */
package com.brivatia.sunlogin.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.alipay.android.PayResult;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.HostServiceGridViewAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.bean.function.HostServiceLauncher;
import com.brivatia.sunlogin.bean.ModuleInfo;
import com.brivatia.sunlogin.bean.NetWorkInfo;
import com.brivatia.sunlogin.bean.webview.OpenUrlParams;
import com.brivatia.sunlogin.bean.ServiceInfo;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.ShareBean;
import com.brivatia.sunlogin.dialog.ConfirmDialog;
import com.brivatia.sunlogin.dialog.ShareDialog;
import com.brivatia.sunlogin.dialog.ThirdDialog;
import com.brivatia.sunlogin.entity.PluginAttributeName;
import com.brivatia.sunlogin.function.ModuleInfoParse;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.interfaces.BaseWebViewCallBack;
import com.brivatia.sunlogin.nohttp.DefaultErrorConsumer;
import com.brivatia.sunlogin.receiver.AdShowReceiver;
import com.brivatia.sunlogin.receiver.NetworkReceiver;
import com.brivatia.sunlogin.ui.kvm.ChooseWifi;
import com.brivatia.sunlogin.util.GoogleAd;
import com.brivatia.sunlogin.util.HostLoginUtils;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.LogicUtil;
import com.brivatia.sunlogin.utils.MD5;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.PackageConfigUtils;
import com.brivatia.sunlogin.util.PayInfoUtils;
import com.brivatia.sunlogin.util.PaySwitchUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.RequestUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.ServiceUsedUtils;
import com.brivatia.sunlogin.util.ShareUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WebViewUitls;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.reactivestreams.Publisher;

/**
 * A FragmentUI screen. Dialogs, fragment navigation and the shared object map come from the base
 * class, and this class only supplies ids, bundles and the onDialogClick callback.
 */
public class HostServiceChoose extends FragmentUI{

	/**
	 * Bundle key for the chosen service id, which gotoLogin hands to HostLoginUI.
	 */
	public static final String KEY_SERVICE_ID = "KEY_SERVICE_ID";
	/**
	 * Object-map key for the current Host. It is written back before each startFragment so the
	 * next screen reads the same instance.
	 */
	public static final String HOST = "KEY_HOST";
	/**
	 * Object-map key under which gotoLogin stores the user level that was used to build the grid.
	 */
	public static final String USER_LEVEL = "USER_LEVEL";
	/**
	 * Argument key read in onCreate. When it is true, a non-Wi-Fi connection is sent to the
	 * LAN-change dialog instead of a login.
	 */
	public static final String IS_LAN = "isLan";
	/**
	 * Bundle key telling HostDetailUI whether any paid module is in use or was just bought.
	 */
	public static final String IS_PAY_FUNCTION = "isPayFunction";
	/**
	 * Bundle key for the parcelable KVM network info passed to HostDetailUI.
	 */
	public static final String NET_WORK_INFO = "net_work_info";
	private TextView headTitle;
	/**
	 * Module data from the server or from the session cache. The "modules" entry maps keys to
	 * ModuleInfo and the "sysservices" entry maps service ids to ServiceInfo. It stays null until
	 * one of those sources fills it.
	 */
	private HashMap<String, HashMap> info;
	private RelativeLayout rl_head_title;

	private ConfirmDialog confirmDialog;

	private GridView hostService_gridView;

	private TextView shutdown_button;

	private TextView reboot_button;

	private View mContainerView;

    /**
     * Subscription of the pay-info request made by prePayInfo.
     */
    private Disposable requestDisposable;

	/**
	 * Set when a level-0 user has a paid module enabled, or after a purchase in the native flow.
	 * The details screen receives it.
	 */
	private boolean isPayFunction;

	/**
	 * Becomes true once the ad receiver reports a prepared banner, so later banner requests show
	 * it at once.
	 */
	private boolean isPrepare;

	/**
	 * KVM Wi-Fi info, filled by the KVM request or by handler message 12. It is handed to the
	 * details screen once and then cleared.
	 */
	private NetWorkInfo netWorkInfo;

	private PaySwitchUtils mPaySwitchUtils;

	private PaySwitchUtils mWebPaySwitchUtils;

	/**
	 * Static so it outlives this fragment's instance. After an ad click is reported, further ad
	 * requests show a limit dialog instead. initView resets it.
	 */
	private static boolean haveClick;

	private Disposable disposable;

    private Disposable getPluginModuleInfo;

    /**
     * Online or offline state of a KVM host, computed once in initView.
     */
    private LogicUtil.KvmNetStatus kvmNetStatus;
	private View mLl_offline_warn;
	private TextView mTv_host_service_tips;
	/**
	 * True when the grid was built from cached data. In that case preHandleData keeps the cached
	 * level instead of reading the current one.
	 */
	private boolean isSessionData;
	private String account;
	private String password;
	private boolean has_wireless_module;
	/**
	 * Time in milliseconds when the cached module data was saved. Zero when nothing is cached.
	 */
	private long timer;
	private boolean isLan;
	/**
	 * Payment id and serial number of the current order. They are set by prePayInfo or by a
	 * web-initiated payment.
	 */
	private String mPayId;
	private String mSn;
	/**
	 * True while a payment started from the share web page is open. Results are then reported back
	 * to that page through jsfunction.
	 */
	private boolean isWebPay;
	private ImageButton close;
	/**
	 * Static so that getHandler can return it to code outside this fragment. onCreate replaces it
	 * with the message-dispatching Handler.
	 */
	public static Handler mHandler;

	/** 摄像头服务ID */
	public static final String SYS_SERVICE_ID_CAMERA = "390003";

	/** CMD服务ID */
	public static final String SYS_SERVICE_ID_CMD = "390004";

	/** SSH服务ID */
	public static final String SYS_SERVICE_ID_SSH = "390005";

	/** 远程文件ID */
	public static final String SYS_SERVICE_ID_FILE = "390006";

	/** 桌面控制的 服务id */
	public static final int SERVICE_ID_DESKTOP_CONTROL = 1;

	/** 桌面观看的 服务id */
	public static final int SERVICE_ID_DESKTOP_VIEW = 2;

	/** 摄像头的 服务id */
	public static final int SERVICE_ID_CAMERA = 3;

	/** 远程文件的 服务id */
	public static final int SERVICE_ID_FILE = 4;

	/** 关机的 服务id */
	public static final int SERVICE_ID_SHUTDOWN = 5;

	/** 重启的 服务id */
	public static final int SERVICE_ID_RESTART = 6;


	/** 升级的 服务id */
	public static final int SERVICE_ID_UPGRADE = 7;

	/** 摄像头的 未开通的服务id */
	public static final int SERVICE_ID_CAMERA_UN_ACTIVATE = 8;

	/** CMD的 服务id */
	public static final int SERVICE_ID_CMD = 9;

	/** SSH的 服务id */
	public static final int SERVICE_ID_SSH = 10;

	/** 远程文件的 未开通的服务id */
	public static final int SERVICE_ID_FILE_UN_ACTIVATE = 11;

	/** CMD的 未开通的服务id */
	public static final int SERVICE_ID_CMD_UN_ACTIVATE = 12;

	/** SSH的 未开通的服务id */
	public static final int SERVICE_ID_SSH_UN_ACTIVATE = 13;

	/** 支付方式 */
    public static final String PAY_TYPE_ALIPAY = "alipay";
    /**
     * Payment-type strings that callers pass to prePayInfo as payType.
     */
    public static final String PAY_TYPE_WEIXIN = "weixin";
	/**
	 * Reference time for the share throttle. onResume updates it, and so does closing the share
	 * UI.
	 */
	private long currentTime;
	/**
	 * Title, replacement launcher and grid position that showPaySucDialog prepares for its confirm
	 * button. An index of -1 means no slot has been found.
	 */
	private String title = "";
	private HostServiceLauncher launcher;
	private int index = -1;
	private static HostServiceGridViewAdapter adapter;

	private AnalyticsManager mAnalyticsManager;
	/**
	 * Read from preferences in onResume and reset right away, so the pending share dialog is shown
	 * at most once per flag.
	 */
	private boolean isBack = false;
	private long lastShareTime;
	private ShareDialog window;
	/**
	 * Mirrors the "is_host_service_compilte" preference. That key is handed to
	 * HostLoginUtils.LoadingPreView together with the share page.
	 */
	private boolean isFinish = false;
	private WebView shareWeb;
	private View shareView;
	private boolean isHaveShare = false;
	private boolean isHaveSession = false;

	/**
	 * User level that the shown module data belongs to. Level 0 is treated as free when deciding
	 * isPayFunction.
	 */
	private int level;

	/**
	 * Set by EventListener when HostManager reports a disconnection. From then on every service
	 * tap shows the LAN-change dialog.
	 */
	private boolean isNoLanConnected = false;

	/**
	 * 3,600,000 ms × 24 = 86,400,000 ms, so cached module data stays valid for 24 hours.
	 */
	private static final long SESSION_LIMIT_TIME = 3600000 *24;

	private EventListener mEventListener = new EventListener();

	private Host mHost = null;

	private ViewGroup mView = null;

	/**
	 * Current grid order. showPaySucDialog replaces entries by position, so it depends on the
	 * order in which handleData appends them.
	 */
	private static ArrayList<HostServiceLauncher> launchers;

	private ShareUtils shareUtils;

	/**
	 * Tells onDialogClick what the shared dialog id 1000 confirms: 0 restart, 1 shutdown, 2 KVM
	 * Wi-Fi setup. -1 means nothing is pending.
	 */
	private int mDialogType = -1;

	/**
	 * Creates a plain Handler only if onCreate has not yet installed the dispatching one.
	 */
	public static Handler getHandler() {
		if (mHandler == null) {
			mHandler = new Handler();
		}
		return mHandler;
    }

	private NetworkReceiver receiver = new NetworkReceiver();
	/**
	 * Guards registration so the receiver is registered once and unregistered only if it was
	 * registered.
	 */
	private boolean mReceiverTag = false;	// 广播接受者标识
	private static final int PAY_ALIPAY_CODE = 100;
	private String pluginName = "";
	private String mPluginModuleKey;
	/**
	 * Static record of the last tapped service. onContinue reads it after the Wi-Fi warning, and
	 * showPaySucDialog reads it after payment.
	 */
	private static int mSelectService;
	/**
	 * Service id sent to the pay-info request. It is set before the activation dialog opens.
	 */
	private static String sysserviceid = "";
	private boolean isDialogShow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The Host must already be in the object map, because it is dereferenced below without a
		// check.
		mHost = (Host) getObjectMap().get(HOST);
		isNoLanConnected = false;
		// Put back so that screens opened later read the same Host.
		getObjectMap().put(HOST,mHost);

		mAnalyticsManager = getAnalyticsManager();
		mAnalyticsManager.sendAppView("主机功能选择");
		isLan = getArguments().getBoolean(IS_LAN);
		// A per-host flag keyed by remote ID. It records whether the KVM Wi-Fi setup prompt has
		// already been shown.
		has_wireless_module = SPUtils.getBoolean("kvm_wifi_moudle" + mHost.getRemoteID(), false, getActivity());
		ShareSDK.initSDK(getActivity());
		// Registered here, and unregistered in onDestroy through mReceiverTag.
		registerWifiManagerReceiver(getActivity());
		// Helper classes post Messages here. The what code selects the action, and obj or arg1
		// carries the payload.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Codes 201 to 203 show the share result and then close the share UI. Closing it
				// records the share time that throttles later prompts.
				case 201:
					showToast(R.string.ssdk_oks_share_completed);
					hideShareUI();
					break;
				case 202:
					showToast(R.string.ssdk_oks_share_canceled);
					hideShareUI();
					break;
				case 203:
					showToast(R.string.ssdk_oks_share_failed);
					hideShareUI();
					break;
				// obj is an OpenUrlParams; openUrl decides whether to add login data to the URL.
				case 1007:
					OpenUrlParams openUrlParams = (OpenUrlParams) msg.obj;
					openUrl(openUrlParams);
					break;
				// Closes the share dialog by clicking its close button, which runs the same path
				// as a manual close.
				case 1002:
					if(close != null){
						close.performClick();
					}
					break;
				// Loads the given URL in the share WebView.
				case 1003:
					String jumpUrl = (String) msg.obj;
					jumpUrl(jumpUrl);
					break;
				case 1005:
					showToast(R.string.ServerError);
					break;
				// Payment requested by the web page. obj carries at least "sn" and "paymentid".
				case 20001:
					HashMap<String, String> map = (HashMap<String, String>) msg.obj;
					showPay(map);
					break;
				// arg1 carries the payment result code that OnPayResult interprets.
				case 100013:
					int code = msg.arg1;
					OnPayResult(code);
					break;
				// obj holds the share parameters for ShareUtils. A null obj is ignored.
				case 20002:
					if (msg.obj != null) {
						HashMap<String, String> params = (HashMap<String, String>) msg.obj;
						shareUtils.showShareSDK(params, null);
					}
					break;
				// Network info pushed from elsewhere, later handed to the details screen.
				case 12:
					netWorkInfo = (NetWorkInfo) msg.obj;
					break;
				// obj is an optional Boolean and defaults to false. After one ad click has been
				// reported, only the limit dialog appears.
				case 20003:
					boolean banner = false;
					if (msg.obj != null) {
						banner = (boolean) msg.obj;
					}
					if (haveClick) {
						showDialogConfirm(R.string.click_adver_limit_infos);
					} else {
						showGoogleAdverView(banner);
					}
					break;
					// obj is the raw payment result string. PayResult extracts its status.
					case 9000:
						PayResult payResult = new PayResult((String) msg.obj);

						String resultStatus = payResult.getResultStatus();

						// 判断resultStatus 为9000则代表支付成功
						if (!TextUtils.isEmpty(resultStatus)) {
							if (TextUtils.equals(resultStatus, "9000")) {
								handlerSuccess();
							} else if (TextUtils.equals(resultStatus, "8000")) {
								// “8000” 代表支付结果还在等待确认
								showToast(R.string.pay_enter_order);
							} else if (TextUtils.equals(resultStatus, "6001")) {
								// Cancellation only shows a toast here and does not notify the web
								// page.
								showToast(R.string.pay_cancel);
							}else {
								// For the remaining statuses a web-started payment is reported to
								// the page as canceled before the failure toast appears.
								if(isWebPay){
									isWebPay = false;
									jsfunction("paycanceled");
								}
								// 其他值判断为支付失败
								showToast(R.string.pay_fail);
							}
						}
						break;
					default:
						break;
				}
			}
		};
	}

	/**
	 * The root view is inflated only once and kept in mView. initView therefore runs only on the
	 * first call, and returning to this fragment keeps the existing grid.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (null == mView) {
			mView = (ViewGroup) inflater.inflate(R.layout.host_service_choose_ui, container, false);
			initView(mView);
		}
		return mView;
	}

	/**
	 * 动态注册网络连接变化的广播接收者
	 * @param context	当前上下文
	 */
	private void registerWifiManagerReceiver(Context context) {
		// mReceiverTag stops a second registration of the same receiver.
		if (!mReceiverTag) {
			mReceiverTag = true;		// 标识值设为true,表示广播已被注册
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Cached data must be loaded by initModuleData before initData, because isSessionData reads
	 * info and timer. initListener must also run before any data arrives so grid taps are handled.
	 */
	private void initView(ViewGroup rootView) {
		headTitle = (TextView)rootView.findViewById(R.id.g_headtitle_title_textview);
		headTitle.setText(mHost.getName());
		rl_head_title = (RelativeLayout)rootView.findViewById(R.id.g_headtitle_right_rl);
		rl_head_title.setVisibility(View.VISIBLE);

		haveClick = false;
		hostService_gridView = (GridView)rootView.findViewById(R.id.hostservice_grideview);

		reboot_button = (TextView)rootView.findViewById(R.id.hostloginservice_reboot_button);
		shutdown_button = (TextView)rootView.findViewById(R.id.hostloginservice_shutdown_button);
		mContainerView = rootView.findViewById(R.id.hostservice_container_view);
		// Special packages can hide the restart and shutdown buttons through their config.
		if (getPackageConfig().isSpecialPackage && !getPackageConfig().remoteRestart) {
			reboot_button.setVisibility(View.GONE);
		}
		if (getPackageConfig().isSpecialPackage && !getPackageConfig().remoteShutdown) {
			shutdown_button.setVisibility(View.GONE);
		}
		// These views come from mView, which is the same view as rootView when called from
		// onCreateView.
		mLl_offline_warn = mView.findViewById(R.id.ll_offline_warn);
		mTv_host_service_tips = (TextView)mView.findViewById(R.id.tv_host_service_tips);

		// The "is_session" preference decides whether cached module data may be used at all.
		isHaveSession = SPUtils.getBoolean("is_session",false,getActivity());
		initModuleData();

		initListener();
		initData();
		String platform = mHost.getPlatform();
		// The restart and shutdown row is hidden for KVM, android, mac and linux hosts. Only other
		// platforms keep it.
		if (mHost.isKVM() || platform.equals("android")
				|| platform.equals("mac") || platform.equals("linux")) {
			mView.findViewById(R.id.hostloginservice_option_viewgroup).setVisibility(View.GONE);
		}

		// KVM hosts also get an offline warning or a Wi-Fi info request, depending on their
		// network status.
		if (null != mHost && mHost.isKVM()) {
			kvmNetStatus = LogicUtil.getKvmNetStatus(mHost);
			initKvmMessage();
		}
	}

	/**
	 * There are three cases. A LAN host builds the grid locally and never calls the server. A
	 * non-owner uses the cache when it is fresh. An owner also needs the cached level to equal the
	 * current one: a cache saved at level 1 while the user is now level 2 triggers loadData.
	 */
	private void initData() {
        long currentTime = System.currentTimeMillis();
		if (mHost.isLan()) {
			switchLoading(false);
			handleData();
		} else if (!mHost.isOwner()) {
			// Both conditions must hold: the cache must be fresh and the "is_session" preference
			// must allow it.
			if (isSessionData(currentTime) && isHaveSession) {
				isSessionData = true;
				switchLoading(false);
				preHandleData(info);
			} else {
				loadData();
			}
		} else if (mHost.isOwner()) {
			if (isSessionData(currentTime) && isHaveSession && Main.getUserLevel() == level) {
				isSessionData = true;
				switchLoading(false);
				preHandleData(info);
			} else {
				loadData();
			}
		}
	}

	/**
	 * All three buttons first refuse a non-LAN host while the service-usage record has
	 * enableremote "0", and then show the account's control dialog instead.
	 */
	private void initListener() {
		hostService_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid item id is used as the launcher id.
				int launcherId = (int) id;
				ServiceUsed serviceUsed = Main.getServiceUsed();

				if (null != mHost && !mHost.isLan() && null != serviceUsed
						&& !TextUtils.isEmpty(serviceUsed.getEnableremote()) && serviceUsed.getEnableremote().equals("0")) {
					ServiceUsedUtils serviceUsedUtils = new ServiceUsedUtils(getActivity());
					serviceUsedUtils.showCanControlDialog(getUserName(), HostServiceChoose.this);
				} else if (null != mHost && mHost.getPlatform().equals("android")
						&& !TextUtils.isEmpty(UIUtils.getDeviceUniqueId(mHost.getSunloginVersionString()))
						&& UIUtils.getDeviceUniqueId(mHost.getSunloginVersionString()).equals(mHost.getMac())) {
					showDialogConfirm(getString(R.string.current_host_can_not_control));
				} else {
					// 7 matches SERVICE_ID_UPGRADE, which opens the purchase screen instead of a
					// login.
					if (7 == launcherId) {
						getObjectMap().put(HOST, mHost);
						PayInfoUtils.getInstance().startPayInfo(HostServiceChoose.this);
					} else {
						handleGotoHostLogin(launcherId);
					}
				}
				// Runs after every branch, so refused taps are also counted and can still open the
				// share prompt.
				sendClickEvent(launcherId);
			}
		});

		reboot_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ServiceUsed serviceUsed = Main.getServiceUsed();

				if (null != mHost && !mHost.isLan() && null != serviceUsed
						&& !TextUtils.isEmpty(serviceUsed.getEnableremote()) && serviceUsed.getEnableremote().equals("0")) {
					ServiceUsedUtils serviceUsedUtils = new ServiceUsedUtils(getActivity());
					serviceUsedUtils.showCanControlDialog(getUserName(), HostServiceChoose.this);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
					bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.hostloginservice_reboot_dialog_message));
					// Dialog 1000 is shared with shutdown and Wi-Fi setup. mDialogType, set just
					// after, tells onDialogClick which action to run.
					showDialog(1000, bundle);
					mDialogType = 0;
					mAnalyticsManager.sendClickEvent("主机功能选择","重启","主机");
				}
			}
		});

		shutdown_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceUsed serviceUsed = Main.getServiceUsed();

				if (null != mHost && !mHost.isLan() && null != serviceUsed
						&& !TextUtils.isEmpty(serviceUsed.getEnableremote()) && serviceUsed.getEnableremote().equals("0")) {
					ServiceUsedUtils serviceUsedUtils = new ServiceUsedUtils(getActivity());
					serviceUsedUtils.showCanControlDialog(getUserName(), HostServiceChoose.this);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
					bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.hostloginservice_shutdown_dialog_message));
					showDialog(1000, bundle);
					mDialogType = 1;
					mAnalyticsManager.sendClickEvent("主机功能选择","关机","主机");
				}
			}
		});

		// Opens the host details. Network info is passed only for an online KVM host and is
		// cleared afterwards, so it is handed over once.
		rl_head_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getObjectMap().put(HOST, mHost);
				Bundle bundle = new Bundle();
				bundle.putBoolean(IS_PAY_FUNCTION, isPayFunction);
				if (netWorkInfo != null && kvmNetStatus == LogicUtil.KvmNetStatus.ONLINE) {
					bundle.putParcelable(NET_WORK_INFO, netWorkInfo);
					netWorkInfo = null;
				}
				startFragment(HostDetailUI.class, bundle);
				mAnalyticsManager.sendClickEvent("主机功能选择","点击","详情");
			}
		});
		// Lets HostManager report LAN disconnections into isNoLanConnected.
		getHostManager().setOnNetWorkConnectionListener(mEventListener);
	}

    /**
     * Sends an analytics event for the tapped service. The six connectable services may also open
     * the share prompt, while the upgrade and any other id only send analytics or do nothing.
     */
    protected void sendClickEvent(int launcherId) {
        switch (launcherId) {
        case SERVICE_ID_DESKTOP_CONTROL:
            mAnalyticsManager.sendClickEvent("主机功能选择", "连接", "远程桌面");
			showSharePop("control");
            break;
        case SERVICE_ID_DESKTOP_VIEW:
            mAnalyticsManager.sendClickEvent("主机功能选择", "连接", "桌面观看");
			showSharePop("view");
            break;
        case SERVICE_ID_CAMERA:
            mAnalyticsManager.sendClickEvent("主机功能选择", "连接", "摄像头");
			showSharePop("camera");
            break;
        case SERVICE_ID_SSH:
            mAnalyticsManager.sendClickEvent("主机功能选择", "连接", "SSH");
			showSharePop("ssh");
            break;
        case SERVICE_ID_CMD:
            mAnalyticsManager.sendClickEvent("主机功能选择", "连接", "CMD");
			showSharePop("cmd");
            break;
        case SERVICE_ID_FILE:
            mAnalyticsManager.sendClickEvent("主机功能选择", "连接", "远程文件");
			showSharePop("file");
            break;
        case SERVICE_ID_UPGRADE:
            mAnalyticsManager.sendClickEvent("主机功能选择", "连接", "高级功能");
            break;
        default:
            break;
        }
    }

    /**
     * Shows the loading state and fetches the module info on an IO thread, parsing the raw
     * response into a module map. Results are handled on the main thread. On success the map
     * becomes info, the grid is built, and the data is saved together with the level.
     * preHandleData runs first so the level it sets is the one that gets saved. A failure shows a
     * server-error dialog and ends the loading state.
     */
    private void loadData() {
		switchLoading(true);
        getPluginModuleInfo = RequestServerUtils.getPluginModuleInfo(getUserName(), getPassword(), mHost.getRemoteID())
                .flatMap(new Function<String, Publisher<HashMap<String, HashMap>>>() {
                    @Override
                    public Publisher<HashMap<String, HashMap>> apply(@NonNull String s) throws Exception {
                        return ModuleInfoParse.getPluginModule(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HashMap<String, HashMap>>() {
                    @Override
                    public void accept(@NonNull HashMap<String, HashMap> moduleInfo) throws Exception {
                        info = moduleInfo;
						preHandleData(moduleInfo);
						String account = getAccountManager().getRecentLoginAccount();
						String session = mHost.getRemoteID();
						HostLoginUtils.saveModuleData(moduleInfo, level, getActivity(), account, session);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        showDialogConfirm(R.string.ServerError);
                        switchLoading(false);
                    }
                });
    }

	/**
	 * Outside cache mode the level is refreshed from Main. A level of 0 marks the user as free for
	 * handleData. A map without "modules" shows a server error, and the loading state ends in both
	 * cases.
	 */
	private void preHandleData(HashMap<String, HashMap> info) {
		if (!isSessionData) {
			level = Main.getUserLevel();
		}
		Map<String, ModuleInfo> datas = (Map<String, ModuleInfo>) info.get("modules");
		if (datas != null) {
			handleData(datas, level == 0);
		} else {
			showDialogConfirm(R.string.ServerError);
		}
		switchLoading(false);
	}


    /**
     * Looks for the price in the "sysservices" map under serviceId. If it is missing or empty, a
     * fixed price for three ids is used, or "0" for any other id. Every "%d" in msg is then
     * replaced. Example: for "13052" with no server entry, "%d" becomes "198".
     */
    private String getPrice(String msg, String serviceId) {
		String price = "";
		if (info != null) {
			HashMap<String, ServiceInfo> hashMap = (HashMap<String, ServiceInfo>) info.get("sysservices");
			if (hashMap != null && hashMap.get(serviceId) != null) {
                price = (hashMap.get(serviceId)).getPrice();
            }
		}
		if (TextUtils.isEmpty(price)) {
			switch (serviceId) {
				case "310003":
					price = "398";
					break;
				case "13052":
					price = "198";
					break;
				case "13051":
					price = "78";
					break;
				default:
					price = "0";
					break;
			}
		}
		msg = msg.replace("%d", price);
		return msg;
	}

	/**
	 * LAN path. It uses only host properties and the package config, and adds no locked entries.
	 * The order is desktop control, camera, desktop view, file, CMD, SSH. Example: a non-KVM linux
	 * host in a normal package gets desktop control, camera, desktop view, file and SSH. A
	 * first-version KVM host gets at most desktop control.
	 */
	private void handleData() {
		launchers = new ArrayList<>();
		if (!getPackageConfig().isSpecialPackage || getPackageConfig().desktopControl) {
			launchers.add(new HostServiceLauncher(SERVICE_ID_DESKTOP_CONTROL, getString(R.string.desktop_control), R.drawable.desktop_control_selector));
		}
		if (!mHost.isKVM() || mHost.isKvmVersion2()) {
			if (!"mac".equals(mHost.getPlatform()) && (!getPackageConfig().isSpecialPackage || getPackageConfig().camera)) {
				launchers.add(new HostServiceLauncher(SERVICE_ID_CAMERA, getString(R.string.camera), R.drawable.camera_selector));
			}
			if ((!getPackageConfig().isSpecialPackage || getPackageConfig().desktopView) && !mHost.isKVM()) {
				launchers.add(new HostServiceLauncher(SERVICE_ID_DESKTOP_VIEW, getString(R.string.desktop_watch), R.drawable.desktop_watch_selector));
			}
			if (!"mac".equals(mHost.getPlatform()) && !mHost.isKVM() && (!getPackageConfig().isSpecialPackage || getPackageConfig().remoteFile)) {
				launchers.add(new HostServiceLauncher(SERVICE_ID_FILE, getString(R.string.remote_file), R.drawable.file_selector));
			}
			if ("window".equals(mHost.getPlatform()) && (!getPackageConfig().isSpecialPackage || getPackageConfig().CMD)) {
				launchers.add(new HostServiceLauncher(SERVICE_ID_CMD, getString(R.string.cmd), R.drawable.cmd_selector));
			}
			if (("linux".equals(mHost.getPlatform()) || mHost.isKVM()) && (!getPackageConfig().isSpecialPackage || getPackageConfig().SSH)) {
				launchers.add(new HostServiceLauncher(SERVICE_ID_SSH, getString(R.string.ssh), R.drawable.ssh_selector));
			}
		}
		adapter = new HostServiceGridViewAdapter(launchers,getActivity());
		hostService_gridView.setAdapter(adapter);
	}

	/**
	 * Server path. Each module appears as working or as locked depending on its ModuleInfo status,
	 * the host's plugin attributes, platform and ownership, and the package config. Owners always
	 * see the desktop entries. free marks level 0, so an enabled paid module sets isPayFunction.
	 */
	private void handleData(Map<String, ModuleInfo> data, boolean free) {
		launchers = new ArrayList<HostServiceLauncher>();
        ModuleInfo item = (ModuleInfo) data.get("desktop");
        if ((item != null && "1".equals(item.getStatus())) || mHost.isOwner()) {
			if (PackageConfigUtils.isExecute(this, getPackageConfig().desktopControl)) {
				launchers.add(new HostServiceLauncher(SERVICE_ID_DESKTOP_CONTROL, getString(R.string.desktop_control), R.drawable.desktop_control_selector));
			}
		}
        item = (ModuleInfo) data.get("desktopview");
        if ((item != null && "1".equals(item.getStatus())) || mHost.isOwner()) {
			if (PackageConfigUtils.isExecute(this, getPackageConfig().desktopView) && !mHost.isKVM()) {
				launchers.add(new HostServiceLauncher(SERVICE_ID_DESKTOP_VIEW, getString(R.string.desktop_watch), R.drawable.desktop_watch_selector));
			}
		}

		item = (ModuleInfo)data.get("camera");
		// Because && binds tighter than ||, this reads as: the item exists and either (status "1"
		// with a camera plugin attribute) or (a LAN host that is not mac).
		if (item != null && ("1".equals(((ModuleInfo) item).getStatus()) &&
				!TextUtils.isEmpty(mHost.getPluginAttribute(PluginAttributeName.CAMERA.getName())) ||
				(mHost.isLan() && !mHost.getPlatform().equals("mac")))) {
			if (PackageConfigUtils.isExecute(this, getPackageConfig().camera)) {
				launchers.add(new HostServiceLauncher(SERVICE_ID_CAMERA, getString(R.string.camera), R.drawable.camera_selector));
				if (free) {
					isPayFunction = true;
				}
			}
		} else if (null != item && "0".equals(item.getStatus()) && mHost.isOwner()
				&& !TextUtils.isEmpty(mHost.getPluginAttribute(PluginAttributeName.CAMERA.getName()))
				&& PackageConfigUtils.isExecute(this, getPackageConfig().camera)
				&& (!getPackageConfig().isSpecialPackage || getPackageConfig().upgradeService)) {
			launchers.add(new HostServiceLauncher(SERVICE_ID_CAMERA_UN_ACTIVATE, getString(R.string.camera), R.drawable.camera_selector));
		}

		item = (ModuleInfo)data.get("file");
		// Same grouping as for the camera. Here isPayFunction is set even when the KVM or config
		// check keeps the launcher out.
		if (item != null && ("1".equals(((ModuleInfo) item).getStatus()) &&
				!TextUtils.isEmpty(mHost.getPluginAttribute(PluginAttributeName.FILE.getName())) ||
				(mHost.isLan() && !mHost.getPlatform().equals("mac")))) {
			if (PackageConfigUtils.isExecute(this, getPackageConfig().remoteFile) &&
					(!mHost.isKVM() || (mHost.isKVM() && mHost.isKvmVersion2()))) {
				launchers.add(new HostServiceLauncher(SERVICE_ID_FILE, getString(R.string.remote_file), R.drawable.file_selector));
			}
			if (free) {
				isPayFunction = true;
			}
		} else if (PackageConfigUtils.isExecute(this, getPackageConfig().remoteFile) && mHost.isOwner() &&
				!TextUtils.isEmpty(mHost.getPluginAttribute(PluginAttributeName.FILE.getName())) &&
				(!getPackageConfig().isSpecialPackage || getPackageConfig().upgradeService)) {
			launchers.add(new HostServiceLauncher(SERVICE_ID_FILE_UN_ACTIVATE, getString(R.string.remote_file), R.drawable.file_selector));
		}

		item = (ModuleInfo)data.get("cmd");
		// CMD is offered only on "window" hosts.
		if (item != null && "1".equals(((ModuleInfo) item).getStatus()) &&
				!TextUtils.isEmpty(mHost.getPluginAttribute(PluginAttributeName.CMD.getName())) && "window".equals(mHost.getPlatform())) {
			if (PackageConfigUtils.isExecute(this, getPackageConfig().CMD)) {
				launchers.add(new HostServiceLauncher(SERVICE_ID_CMD, getString(R.string.cmd), R.drawable.cmd_selector));
				if (free) {
					isPayFunction = true;
				}
			}
		} else if ("window".equals(mHost.getPlatform()) && !TextUtils.isEmpty(mHost.getPluginAttribute(PluginAttributeName.CMD.getName())) &&
				(PackageConfigUtils.isExecute(this, getPackageConfig().CMD)) && mHost.isOwner() &&
				(!getPackageConfig().isSpecialPackage || getPackageConfig().upgradeService)) {
			launchers.add(new HostServiceLauncher(SERVICE_ID_CMD_UN_ACTIVATE, getString(R.string.cmd), R.drawable.cmd_selector));
		}
		item = (ModuleInfo)data.get("ssh");
		// SSH is offered only on linux hosts or on KVM.
		if (item != null && "1".equals(((ModuleInfo) item).getStatus()) &&
				!TextUtils.isEmpty(mHost.getPluginAttribute(PluginAttributeName.SSH.getName()))
				&& ("linux".equals(mHost.getPlatform()) || mHost.isKVM())) {
			if (PackageConfigUtils.isExecute(this, getPackageConfig().SSH)) {
				launchers.add(new HostServiceLauncher(SERVICE_ID_SSH, getString(R.string.ssh), R.drawable.ssh_selector));
				if (free) {
					isPayFunction = true;
				}
			}
		} else if (("linux".equals(mHost.getPlatform()) || mHost.isKVM()) && !TextUtils.isEmpty(mHost.getPluginAttribute(PluginAttributeName.SSH.getName())) &&
				(PackageConfigUtils.isExecute(this, getPackageConfig().SSH)) && mHost.isOwner() &&
				(!getPackageConfig().isSpecialPackage || getPackageConfig().upgradeService)) {
			launchers.add(new HostServiceLauncher(SERVICE_ID_SSH_UN_ACTIVATE, getString(R.string.ssh), R.drawable.ssh_selector));
		}

		adapter = new HostServiceGridViewAdapter(launchers,getActivity());
		hostService_gridView.setAdapter(adapter);
	}

	/**
	 * Locked ids first set sysserviceid and the module key used later for pricing and payment,
	 * then show the activation dialog. Camera and file take their price from "13051", CMD and SSH
	 * from "13052". Other ids go through network checks in this order: no network, LAN lost, LAN
	 * mode without Wi-Fi, mobile data without the always-connect setting, and only then the login.
	 */
	private void handleGotoHostLogin(int serviceId) {
		mSelectService = serviceId;

		if (SERVICE_ID_CAMERA_UN_ACTIVATE == mSelectService) {
			sysserviceid = SYS_SERVICE_ID_CAMERA;
			mPluginModuleKey = "camera";
			showUnActiveDialog(getString(R.string.hostloginservice_remotecamera),
					getPrice(getString(R.string.hostloginservice_remotecamera_desc), "13051"), getString(R.string.hostloginservice_upgrade_pro));
		} else if (SERVICE_ID_FILE_UN_ACTIVATE == mSelectService) {
			sysserviceid = SYS_SERVICE_ID_FILE;
			mPluginModuleKey = "file";
			showUnActiveDialog(getString(R.string.hostloginservice_remotefile),
					getPrice(getString(R.string.hostloginservice_remotefile_desc), "13051"), getString(R.string.hostloginservice_upgrade_pro));
		} else if (SERVICE_ID_CMD_UN_ACTIVATE == mSelectService) {
			sysserviceid = SYS_SERVICE_ID_CMD;
			mPluginModuleKey = "cmd";
			showUnActiveDialog(getString(R.string.hostloginservice_remoteCMD),
					getPrice(getString(R.string.hostloginservice_remoteCMD_desc), "13052"), getString(R.string.hostloginservice_upgrade_bus));
		} else if (SERVICE_ID_SSH_UN_ACTIVATE == mSelectService) {
			sysserviceid = SYS_SERVICE_ID_SSH;
			mPluginModuleKey = "ssh";
			showUnActiveDialog(getString(R.string.hostloginservice_remoteSSH),
					getPrice(getString(R.string.hostloginservice_remoteSSH_desc), "13052"), getString(R.string.hostloginservice_upgrade_bus));
		} else if (!NetWorkUtil.hasActiveNet(getActivity())) {
			showDialogConfirm(R.string.accountlogon_network_noconnect);
		} else if (isNoLanConnected) {
			showLanChangeLoginDialog();
		} else if (!NetWorkUtil.isUsingWifi(getActivity()) && isLan) {
			showLanChangeLoginDialog();
		} else if (!NetWorkUtil.isUsingWifi(getActivity()) && !getConfig().IsAlwaysConnectEvenNoWifi()) {
			Bundle bundle = new Bundle();
			bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
			bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.ConnectWithoutWifiWarning));

			bundle.putString("DIALOG_BUTTON_CHECK_TEXT", getString(R.string.ContinueAndRemember));
			bundle.putBoolean("DIALOG_BUTTON_CHECK_STATUS", false);
			bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.Continue));
			bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.Return));

			showDialog(1003, bundle);
		} else {
			gotoLogin(serviceId);
		}
	}

	/**
	 * isDialogShow blocks a second dialog until a button is pressed. The module price replaces
	 * "%s" in the message, with a default of "8" only when the message contains "%s". Otherwise
	 * the activate button text uses the price as found, possibly empty.
	 */
	private void showUnActiveDialog(String title, String message, String uplevel) {
		if (!isDialogShow) {
			String replace = message;
			String price = "";
			if (info != null) {
				// When info is set it must contain a "modules" map.
				ModuleInfo moduleInfo = ((ModuleInfo)((HashMap<String, ModuleInfo>) info.get("modules")).get(mPluginModuleKey));
				if (moduleInfo != null) {
					price = moduleInfo.getPrice();
				}
			}
			if (message.contains("%s")) {
				if (TextUtils.isEmpty(price)) {
					price = "8";
				}
				replace = message.replace("%s", price);
			}
			isDialogShow = true;
			ThirdDialog dialog = new ThirdDialog(getActivity());
			dialog.setTitleText(title);
			dialog.setMessageText(replace);
			dialog.setClick1Text(getString(R.string.hostloginservice_active).replace("%s", price));
			dialog.setClick2Text(uplevel);
			dialog.setClick3Text(getString(R.string.Cancel));
			// Button 2 opens the upgrade purchase screen. Button 1 opens a native payment popup,
			// reusing the existing one only when it is not already showing.
			dialog.setOnThirdDialogListener(new ThirdDialog.OnThirdDialogListener() {
				@Override
				public void setButtonClick3() {
					isDialogShow = false;
				}

				@Override
				public void setButtonClick2() {
					isDialogShow = false;
					getObjectMap().put(HOST, mHost);
					PayInfoUtils.getInstance().startPayInfo(HostServiceChoose.this);
				}

				@Override
				public void setButtonClick1() {
					isDialogShow = false;
					isWebPay = false;
					if (mPaySwitchUtils != null && !mPaySwitchUtils.isShowing()) {
						mPaySwitchUtils.Show();
					} else {
						mPaySwitchUtils = new PaySwitchUtils(getActivity(), null, mHandler, HostServiceChoose.this);
						mPaySwitchUtils.Show();
					}
				}
			});
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	/**
	 * Dialog 1000 runs the action selected by mDialogType. Dialog 1002 leaves this screen unless
	 * the host is KVM. Dialog 1003 continues the login and remembers the choice when its checkbox
	 * was ticked. It always returns true.
	 */
	@Override
	protected boolean onDialogClick(int dialogId, int which, Bundle bundle) {
		if (1000 == dialogId && DialogInterface.BUTTON_POSITIVE == which) {
			if (mDialogType == 0) {
				gotoLogin(SERVICE_ID_RESTART);
			} else if (mDialogType == 1) {
				gotoLogin(SERVICE_ID_SHUTDOWN);
			} else if (mDialogType == 2) {
				handleWifiSetting();
			}
		} else if (1002 == dialogId && DialogInterface.BUTTON_POSITIVE == which && !mHost.isKVM()) {
			backFragment();
		} else if (1003 == dialogId) {
			boolean check = bundle.getBoolean("DIALOG_BUTTON_CHECK_STATUS");
			if (DialogInterface.BUTTON_POSITIVE == which && !check) {
				onContinue();
			} else if (DialogInterface.BUTTON_POSITIVE == which && check) {
				onContinueAndRemember();
			}
		}

		return true;
	}
	private void onContinue() {
		gotoLogin(mSelectService);
	}
	private void onContinueAndRemember() {
		// Persisting this skips the mobile-data warning for later taps.
		getConfig().SetAlwaysConnectEvenNoWifi(true);
		onContinue();
	}
	/**
	 * An offline KVM host that is not on the LAN is refused. Otherwise the host and level go into
	 * the object map and HostLoginUI starts with the service id.
	 */
	private void gotoLogin(int serviceId) {
		if(mHost.isKVM() && !mHost.isOnline() && !mHost.isLan()) {
			showDialogConfirm(R.string.kvm_host_turn_off);
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt(KEY_SERVICE_ID, serviceId);
			getObjectMap().put(HOST, mHost);
			getObjectMap().put(USER_LEVEL, level);
			startFragment(HostLoginUI.class, bundle);
		}
	}

	/**
	 * Open payment popups are hidden and dropped, so the next payment builds a fresh one.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mPaySwitchUtils != null && mPaySwitchUtils.isShowing()) {
			mPaySwitchUtils.hideWindow();
			mPaySwitchUtils = null;
		}
		if (mWebPaySwitchUtils != null && mWebPaySwitchUtils.isShowing()){
			mWebPaySwitchUtils.hideWindow();
			mWebPaySwitchUtils = null;
		}
	}
	/**
	 * Reloads the share state from preferences. When the user returns (isBack), the share dialog
	 * prepared by showShareView is revealed if all conditions hold. The header title is also
	 * updated in case the host was renamed elsewhere.
	 */
	@Override
	public void onResume() {
		super.onResume();
		hideSoftInput();
		has_wireless_module = SPUtils.getBoolean("kvm_wifi_moudle" + mHost.getRemoteID(), false, getActivity());
		currentTime = System.currentTimeMillis();
        isHaveShare = SPUtils.getBoolean("isHaveShare",false,getActivity());
		isBack = SPUtils.getBoolean("isBack", false, getActivity());
		// Cleared at once so a single return reveals the share dialog only once.
		SPUtils.putBoolean("isBack", false, getActivity());
		boolean hasNetwork = NetWorkUtil.hasActiveNet(getActivity());
		ShareBean shareBean = (ShareBean) SPUtils.getObject("isshare", getActivity());
		if (shareBean != null) {
			pluginName = shareBean.getPlugineName();
		}
		// Without an earlier share, the time defaults to now. isLimitShareTime then passes anyway,
		// because haveShare is false.
		lastShareTime = isHaveShare ? SPUtils.getLong("lastsharetime",currentTime, getActivity()) : currentTime;
		isFinish = SPUtils.getBoolean("is_host_service_compilte", false, getActivity());
		if (hasNetwork && isBack && !TextUtils.isEmpty(pluginName) && !isWindowShow() && isLimitShareTime(lastShareTime, isHaveShare)
				&& !getPackageConfig().isSpecialPackage && isFinish && shareWeb != null && window != null) {
			shareWeb.setVisibility(View.VISIBLE);
			window.showDialog();
		}
		
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		// Another screen may have replaced the Host in the object map. Only its name is used here.
		Host host = (Host)getObjectMap().get(HOST);
		if(null != host && !headTitle.getText().equals(host.getName())) {
			headTitle.setText(host.getName());
		}
	}

	/**
	 * 弹出分享弹窗
	 * @param pluginName
	 */
	private void showSharePop(String pluginName) {

		// Prepares a share prompt only with a network connection, a plugin name, no dialog already
		// showing and the throttle elapsed. It resets the return and load-finished flags so the
		// prompt waits for a fresh load and return.
		boolean hasNetWork = NetWorkUtil.hasActiveNet(getActivity());
		if (hasNetWork && !TextUtils.isEmpty(pluginName) && !isWindowShow() && isLimitShareTime(lastShareTime, isHaveShare)) {
			isBack = false;
			SPUtils.putBoolean("isBack", false, getActivity());
			isFinish = false;
			SPUtils.putBoolean("is_host_service_compilte", false, getActivity());
			showShareView(pluginName);
		}
	}
	
	/**
	 * Builds a new ShareDialog with its WebView hidden and loads the hint page for the module in
	 * Chinese or English. The dialog is not shown here; onResume shows it later, once the page has
	 * loaded and the user returns.
	 */
	private void showShareView(String pluginName) {

		String s1 = UIUtils.isChinese() ? "zh_CN" : "en";
		window = new ShareDialog(getActivity());
		shareView = window.getView();
		shareWeb = (WebView) shareView.findViewById(R.id.webView_ui);
		shareWeb.setVisibility(View.INVISIBLE);
		close = (ImageButton) shareView.findViewById(R.id.close);
		String url = "https://app.example/client/share/hint?module=" + pluginName + "&lang=" + s1;
		account = getAccountManager().getRecentLoginAccount();
		password = getAccountManager().getRecentLoginPassword();
		if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
			// Login details are added to the URL only when both the account and the password are
			// known.
			url = WebViewUitls.loginedUrl(url, account, password);
		}
		// The WebView callback posts its events to mHandler, which is where the payment, URL and
		// share message codes come from.
		WebViewUitls.loadSetting(shareWeb, new BaseWebViewCallBack(mHandler));
		HostLoginUtils.LoadingPreView(url, shareWeb, getActivity(), "is_host_service_compilte");
		shareUtils = new ShareUtils(getActivity(), mHandler);
		if (close != null) {
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideShareUI();
				}
			});
		}
	}

	/**
	 * 初始化缓存数据
	 */
	private void initModuleData() {
		// Cache entries are keyed by remote ID plus user name. Example: remote "r1" and user "u"
		// give "r1u" for the data, "r1ulevel" and "r1utimer". A missing level becomes 0. A missing
		// timer becomes 0, which makes the cache stale.
		String username = getUserName();
		String session = mHost.getRemoteID();
		String uniqueKey = session + username;
		String levelKey = uniqueKey + "level";
		String timerKey = uniqueKey + "timer";

		// With caching turned off, the stored session data is removed entirely.
		if (!isHaveSession) {
			SPUtils.remove("session_data", getActivity());
		} else {
			HashMap<String, Object> dates = (HashMap<String, Object>) SPUtils.getObject("session_data", getActivity());
			if (dates != null) {
				info = (HashMap<String, HashMap>) dates.get(uniqueKey);
				level = dates.get(levelKey) == null ? 0 : (int) dates.get(levelKey);
				timer = dates.get(timerKey) == null ? 0 : (long) dates.get(timerKey);
			}
		}
	}

	/**
	 * An offline KVM host shows a warning and hides the grid. An online one fetches its Wi-Fi info
	 * in the background and keeps only a non-null result. Other states change nothing.
	 */
	private void initKvmMessage() {
		switch (kvmNetStatus) {
			case OFFLINE:
				mLl_offline_warn.setVisibility(View.VISIBLE);
				mTv_host_service_tips.setText(R.string.kvm_host_offline_outlan);
				hostService_gridView.setVisibility(View.GONE);
				break;
			case ONLINE:
				disposable = RequestUtils.getWifiModel(mHost)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer<NetWorkInfo>() {
							@Override
							public void accept(@NonNull NetWorkInfo info) throws Exception {
                                if (info != null) {
                                    netWorkInfo = info;
                                }
                            }
                        }, new DefaultErrorConsumer());
				break;
		}
	}

	/**
	 * Fresh means non-empty and at most 86,400,000 ms old. Example: timer 1,000 and now 86,401,000
	 * give exactly the limit and pass, while one millisecond later fails.
	 */
	private boolean isSessionData(long currentTime) {
		return info != null && info.size() > 0 && currentTime - timer <= SESSION_LIMIT_TIME;
	}

	/**
	 * Hiding the data starts the loading animation. Showing it stops the animation 500 ms later
	 * through the Handler. The KVM Wi-Fi prompt is also offered once per host, because the flag is
	 * saved before the dialog appears.
	 */
	private void switchLoading(boolean toLoading) {
		if (toLoading) {
			mContainerView.setVisibility(View.INVISIBLE);
			LoadingAnimUtil.startAnim(mView);
		} else {
			mContainerView.setVisibility(View.VISIBLE);
			if (!has_wireless_module && mHost.getWifiMoudle() && !mHost.isKvmVersion2()) {
				SPUtils.putBoolean("kvm_wifi_moudle" + mHost.getRemoteID(), true, getActivity());
				showWifiSettingDialog();
			}
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					LoadingAnimUtil.stopAnim(mView);
				}
			}, 500);
		}

	}

	//预获取支付信息
    public void prePayInfo(final String payType){
        // Asks the server to create an order for sysserviceid and payType. A code of 100 yields
        // the order id and serial, which go to the native popup together with the account and the
        // MD5 of the password (empty if none). Any other code, or an error, hides the popup and
        // shows a toast.
        requestDisposable = RequestServerUtils.getPayInfo(getUserName(),sysserviceid,payType,mHost.getKeyCode())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(@NonNull String s) throws Exception {
                    JSONObject object = new JSONObject(s);
                    if(object.getInt("code") == PAY_ALIPAY_CODE){
                        JSONObject datas = (JSONObject) object.get("datas");
                        JSONObject order = (JSONObject) datas.get("order");
                        mPayId = order.getString("id");
                        mSn = order.getString("sn");
                        HashMap<String,String> params = new HashMap<>();
                        String password = HostServiceChoose.this.getPassword();
                        if(TextUtils.isEmpty(password)) {
							password = "";
						}

						params.put("account",HostServiceChoose.this.getUserName());
						params.put("password", MD5.string2Md5(password));
						params.put("paymentid",mPayId);
                        params.put("sn",mSn);
                        if(mPaySwitchUtils != null){
                            mPaySwitchUtils.setParams(params,payType);
                        }
                    } else {
                        showLoadErrorPayInfo();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    showLoadErrorPayInfo();
                }
            });
    }

	/**
	 * Hides the native payment popup if one exists, then shows a load-failure toast.
	 */
	private void showLoadErrorPayInfo() {
		if (mPaySwitchUtils != null) {
			mPaySwitchUtils.hideWindow();
		}
		Toast.makeText(getActivity(), "加载支付信息失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Payment requested by the share page. Results will be reported back to the page. Credentials
	 * come from the most recent login, not from getUserName.
	 */
	private void showPay(HashMap<String, String> map){
		isWebPay = true;
    	mSn = (String) map.get("sn");
    	mPayId = (String) map.get("paymentid");
    	HashMap<String,String> params = new HashMap<>();
		String userName = getAccountManager().getRecentLoginAccount();
		String password = getAccountManager().getRecentLoginPassword();
		if(TextUtils.isEmpty(password)) {
			password = "";
			}
        
		params.put("account", userName);
		params.put("password", MD5.string2Md5(password));
		params.put("paymentid",mPayId);
		params.put("sn",mSn);

		// An existing popup is reused only when it is hidden. Otherwise a new one is built around
		// the parameters.
		if(mWebPaySwitchUtils != null && !mWebPaySwitchUtils.isShowing()){
			mWebPaySwitchUtils.setParams(params);
		} else {
			mWebPaySwitchUtils = new PaySwitchUtils(getActivity(),params,mHandler,HostServiceChoose.this);
		}
		mWebPaySwitchUtils.Show(shareView);
    }
	
	/**
	 * Code 0 is success. -2 is a cancel, which is also reported to a web-started payment. -1 and
	 * any other code show a failure.
	 */
	private void OnPayResult(int code){
		switch(code){
		case 0:
			handlerSuccess();
			break;
		case -2:
			if(isWebPay){
				isWebPay = false;
				jsfunction("paycanceled");
			}
			showToast(R.string.pay_cancel);
			break;
		case -1:
	    	showToast(R.string.pay_fail);
			break;
		default:
	    	showToast(R.string.pay_fail);
			break;
		}
	}

	/**
	 * A web-started payment reports success to the page. A native one offers to unlock the tapped
	 * launcher.
	 */
	private void handlerSuccess() {
		showToast(R.string.pay_success);
		if(isWebPay){
			isWebPay = false;
			handleSuccess();
		} else {
			showPaySucDialog();
		}
	}

	/**
	 * Clears "is_session" so the next visit reloads the modules from the server. The confirm
	 * button then swaps the locked launcher for the working one, but only if it sits at the
	 * expected position. Example: an owner's window host with desktop, desktop view and a locked
	 * camera has the camera at index 2. When index is still -1, the remove call throws and the
	 * catch leaves the grid unchanged.
	 */
	private void showPaySucDialog() {
		isPayFunction = true;
		SPUtils.putBoolean("is_session", false, getActivity());
		switch (mSelectService) {
		case SERVICE_ID_CAMERA_UN_ACTIVATE:
			title = getString(R.string.hostloginservice_remotecamera);
			if (launchers.size() > 2 && SERVICE_ID_CAMERA_UN_ACTIVATE == launchers.get(2).getLauncherId()) {
				index = 2;
			}
			launcher = new HostServiceLauncher(SERVICE_ID_CAMERA, getString(R.string.camera), R.drawable.camera_selector);
			break;
		case SERVICE_ID_FILE_UN_ACTIVATE:
			title = getString(R.string.hostloginservice_remotefile);
			if (launchers.size() > 3 && SERVICE_ID_FILE_UN_ACTIVATE == launchers.get(3).getLauncherId()) {
				index = 3;
			}
			launcher = new HostServiceLauncher(SERVICE_ID_FILE, getString(R.string.remote_file), R.drawable.file_selector);
			break;
		case SERVICE_ID_CMD_UN_ACTIVATE:
			title = getString(R.string.hostloginservice_remoteCMD);
			if (launchers.size() > 4 && SERVICE_ID_CMD_UN_ACTIVATE == launchers.get(4).getLauncherId()) {
				index = 4;
			}
			launcher = new HostServiceLauncher(SERVICE_ID_CMD, getString(R.string.cmd), R.drawable.cmd_selector);
			break;
		case SERVICE_ID_SSH_UN_ACTIVATE:
			title = getString(R.string.hostloginservice_remoteSSH);
			if (launchers.size() > 4 && SERVICE_ID_SSH_UN_ACTIVATE == launchers.get(4).getLauncherId()) {
				index = 4;
			}
			launcher = new HostServiceLauncher(SERVICE_ID_SSH, getString(R.string.ssh), R.drawable.ssh_selector);
			break;
		}
		String message = getString(R.string.hostloginservice_suc).replace("%s", title);
		confirmDialog = new ConfirmDialog(getActivity());
		confirmDialog.setTitleText(title);
		confirmDialog.setMessageText(message);
		confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.hostloginservice_to_use), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					confirmDialog.dismiss();
					launchers.remove(index);
					launchers.add(index, launcher);
					adapter.notifyDataSetInvalidated();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		if (!confirmDialog.isShowing()) {
			confirmDialog.show();
		}
	}

	/**
	 * Marks the cache as stale and the purchase as done. Pay info is refreshed with the
	 * credentials read in showShareView, and the page is then notified.
	 */
	private void handleSuccess() {
		SPUtils.putBoolean("is_session", false, getActivity());
		SPUtils.putBoolean("is_buy_success", true, getActivity());
		if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
			LogicUtil.getInstance().toGetPayInfo(account, password);
		}

		jsfunction("paycomplete");
	}
	private boolean isWindowShow() {
		return window != null && window.isShowing();
	}
	
	/**
	 * Recording the time and the "isHaveShare" flag starts the share throttle.
	 */
	private void hideShareUI() {
		if (isWindowShow()) {
			window.dismiss();
		}
		hideSharePlat();
		currentTime = System.currentTimeMillis();
		SPUtils.putBoolean("isHaveShare", true, getActivity());
		SPUtils.putLong("lastsharetime", currentTime, getActivity());
	}
	
	private void hideSharePlat() {
		if (shareUtils != null) {
			shareUtils.hideWindow();
		}
	}
	
	/**
	 * 3,600,000 × 120 = 432,000,000 ms, or 120 hours, which fits in an int. The check passes when
	 * nothing has been shared yet, or when at least that long has passed since the last share.
	 */
	private boolean isLimitShareTime(long lastShareTime, boolean haveShare) {
		return !haveShare || (currentTime - lastShareTime >= 3600000 * 120);
	}

	private void showLanChangeLoginDialog(){
		Bundle bundle = new Bundle();
		bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
		bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.lan_network_has_change));
		// Dialog 1002 leads back to the previous screen when confirmed on a non-KVM host.
		showDialog(1002, bundle);
	}

	private void showWifiSettingDialog() {
		Bundle bundle = new Bundle();
		bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
		bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.kvm_setting_message));
		bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.setting_now));
		bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.setting_later));
		// Reuses dialog 1000 with type 2, so confirming opens the Wi-Fi chooser.
		showDialog(1000, bundle);
		mDialogType = 2;
	}
	private void handleWifiSetting() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("host", mHost);
		startFragment(ChooseWifi.class, bundle);
	}

	/**
	 * Only a non-empty URL is loaded, and only once the share WebView exists.
	 */
	private void jumpUrl(String url) {
		if (shareWeb != null && !TextUtils.isEmpty(url)) {
			shareWeb.loadUrl(url);
		}
	}

	/**
	 * Adds login details to the URL unless the page asked to skip login or the credentials are
	 * missing, then hands it to UIUtils.
	 */
	private void openUrl(OpenUrlParams params) {
		boolean skipLogin = params.isSkiplogin();
		String loginURl = params.getUrl();
		String username = getAccountManager().getRecentLoginAccount();
		String password = getAccountManager().getRecentLoginPassword();
		if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && !skipLogin) {
			loginURl = WebViewUitls.loginedUrl(loginURl, username, password);
		}
		UIUtils.redirectURL(loginURl, getActivity());
	}

	/**
	 * Runs on a separate thread. It removes the host's stored image only when a remote ID exists
	 * and storage permission is granted.
	 */
	private void deleteBitmap() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (null != mHost && !TextUtils.isEmpty(mHost.getRemoteID())
						&& AndPermission.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					UIUtils.deleteSDBitmap(mHost.getRemoteID());
				}
			}
		}).start();
	}

    /**
     * Calls triggerClientEvent in the share page with the event name.
     */
    private void jsfunction(String str){
		shareWeb.loadUrl("javascript:triggerClientEvent('" + str + "')");
	}
	/**
	 * A banner is shown at once if it is already prepared. Otherwise it is prepared and shown when
	 * the ad receiver fires. Non-banner requests use showADFoldout. A click on the ad sets
	 * haveClick and notifies the page.
	 */
	private void showGoogleAdverView(boolean banner) {
		if (banner) {
			if (isPrepare) {
				GoogleAd.show();
			} else {
				GoogleAd.preparShowGoogleAderView(getActivity(), banner);
				AdShowReceiver.setOnShowListener(new AdShowReceiver.OnShowListener() {
					@Override
					public void show() {
						GoogleAd.show();
						isPrepare = true;
					}
				});
			}
		} else {
			GoogleAd.showADFoldout(getActivity());
		}
		GoogleAd.setOnLayoutListener(new GoogleAd.OnLayoutListener() {
			@Override
			public void onClick() {
				haveClick = true;
				jsfunction("adverclick");
			}
		});
	}

	/**
	 * Leaves the screen and then removes the host's stored image.
	 */
	@Override
	protected boolean onLeftClick() {
		mAnalyticsManager.sendClickEvent("主机功能选择","点击","返回");
		backFragment();
		deleteBitmap();
		return true;
	}

	/**
	 * Back closes the topmost layer first: share dialog, then native payment, then web payment.
	 * Only when none is open does it leave the screen. Closing the share dialog records the share
	 * time, as hideShareUI does.
	 */
	@Override
	public boolean onBackPressed() {
		if (isWindowShow()) {
			window.dismiss();
			hideSharePlat();
			currentTime = System.currentTimeMillis();
			SPUtils.putBoolean("isHaveShare", true, getActivity());
			SPUtils.putLong("lastsharetime", currentTime, getActivity());
		} else if (null != mPaySwitchUtils && mPaySwitchUtils.isShowing()) {
			mPaySwitchUtils.hideWindow();
		} else if (null != mWebPaySwitchUtils && mWebPaySwitchUtils.isShowing()) {
			mWebPaySwitchUtils.hideWindow();
		} else {
			deleteBitmap();
			backFragment();
		}

		return true;
	}

	@Override
	protected boolean onRightClick() {
		boolean rt = super.onRightClick();
		mAnalyticsManager.sendClickEvent("主机功能选择","点击","详情");
		return rt;
	}

	/**
	 * Disposes the three Rx subscriptions, drops the payment helpers and unregisters the receiver
	 * only if it was registered. Any open share or platform window is closed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(getActivity());
		AdShowReceiver.removeOnShowListener();
		if (null != disposable && !disposable.isDisposed()) {
			disposable.dispose();
		}
		if (null != requestDisposable && !requestDisposable.isDisposed()) {
			requestDisposable.dispose();
		}
        if (getPluginModuleInfo != null && !getPluginModuleInfo.isDisposed()){
            getPluginModuleInfo.dispose();
        }

		if (mPaySwitchUtils != null){
			mPaySwitchUtils = null;
		}
		if (mWebPaySwitchUtils != null){
			mWebPaySwitchUtils = null;
		}
		if (mReceiverTag) {
			mReceiverTag = false;
			getActivity().unregisterReceiver(receiver);
		}
		if (isWindowShow()) {
			window.dismiss();
		}
		if (shareUtils != null && shareUtils.isShow()) {
			shareUtils.hideWindow();
		}
	}

	/**
	 * Only disconnection is acted on. Once set, isNoLanConnected stays true until onCreate runs
	 * again.
	 */
	private class EventListener implements HostManager.NetWorkConnectionListener{
		@Override
		public void networkConnection() {

		}

		@Override
		public void netWorkDisconnection() {
			isNoLanConnected = true;
		}
	}

}
