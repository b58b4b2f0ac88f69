/*
 * Lists the desktop hosts found on the local network and lets the user bind one of them to the
 * signed-in account. A scan starts with HostManager.Discovery, and GetDataTask then reads, filters
 * and sorts the LAN hosts into LanScanListViewAdapter. Binding runs as a chain: a click or a
 * preset mHost, then a service-quota check through LogicUtil, then HostManager.addHost, then the
 * onAddHost callback, then a worker thread calling BindLanHost, whose JSON reply comes back
 * through mHandler on the UI thread. The steps share hostItem, keyCode, ip, port and
 * requestLoadingPop. touchModel, set through setRefreshStatus, blocks touches while a bind is
 * pending, and a 30-second ON_LIMIT_TIME message ends a bind that stalls.
 */
package com.brivatia.sunlogin.ui.discover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.LanScanListViewAdapter;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.hostmanager.IHostManagerListener;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.brivatia.sunlogin.popup.RequestLoadingPop;
import com.brivatia.sunlogin.receiver.NetworkReceiver;
import com.brivatia.sunlogin.ui.HostAndKvmDetailUI.HostDetailUIView;
import com.brivatia.sunlogin.ui.HostAndKvmDetailUI.KvmDetailUIView;
import com.brivatia.sunlogin.ui.TabFragment;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.LogicUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.ServiceUsedUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现界面，局域网扫描
 */
public class DiscoverLanScan extends TabFragment implements PullToRefreshBase.OnRefreshListener<ListView>, HostManager.IOnAddHostListener {
	/**
	 * Key under which handleSuccess stores the newly bound host in the shared object map before
	 * opening its detail screen.
	 */
	public final static String HOST = "KEY_HOST";
	/**
	 * Message codes for mHandler; MSG_REQUEST_RESULT and the literal codes 12 and 13 are handled
	 * in the same switch.
	 */
	private static final int ON_NEW_HOST_FIND = 0;
	private static final int ON_LAN_CONNECTED = 1;
	private static final int ON_LIMIT_TIME = 2;
	public static final String IS_DISCOVERY = "is_Discovery";
	/**
	 * Preference set to true in onResume when a preset host is being bound; onResume then reads it
	 * into isExit, which decides where onBackPressed goes.
	 */
	private static final String IS_EXIT_NEXT = "is_exit_next";
	public static final String HOST_IS_FROM_DISCOVERY = "host_is_from_discovery";
	/**
	 * Host to bind as soon as the screen resumes, read from the object map under "is_binding";
	 * onPause clears it, so the automatic bind starts only once.
	 */
	private Host mHost;
	/**
	 * Compared exactly with the reply's errmsg to tell a refused request apart from other
	 * failures.
	 */
	private static final String REJECTED_MESSAGE = "Rejected the connection request";

	private PullToRefreshListView mRefreshListView;
	private ListView mHostListView;
	private LanScanListViewAdapter mAdapter;
	private EventListener mEventListener = new EventListener();
	private HostManager mHostManager;
	private AnalyticsManager mAnalyticsManager;
	/**
	 * Starts true and is cleared on the first ON_NEW_HOST_FIND, so later automatic refreshes run
	 * without the loading animation.
	 */
	private boolean isShowLoading = true;
	/**
	 * Result of the previous GetDataTask; onRefresh and onPostExecute use it to decide whether to
	 * start or stop the loading animation.
	 */
	private boolean isListEmpty;
	private View emptyView;
	private boolean isLanChange;

	private BindingLanHost mBindingLanHost = new BindingLanHost();
	private RefreshTask mRefreshTask = new RefreshTask();
	private RefreshingTask mRefreshingTask = new RefreshingTask();
	private NetworkReceiver receiver = new NetworkReceiver();

	/**
	 * Set by the bind thread; deleteHost sends CancelRequest only while this is true.
	 */
	private boolean isBind = false;

	/**
	 * Host currently being bound, taken from the clicked row or from mHost; the bind steps and
	 * showPopupWindows read it.
	 */
	private Host hostItem;
	private View mView;

	// 广播监听Wifi是否改变
	private boolean isRegisterReceiver;
	/**
	 * Guards onRightClick so repeated taps queue only one refresh until GetDataTask finishes and
	 * resets it.
	 */
	private boolean isRefreshEnd = false;
	/**
	 * Mirrors the last setRefreshStatus value; while true and no popup shows, touches and back
	 * presses are swallowed.
	 */
	private boolean touchModel = false;

	/**
	 * 对话框按钮的点击监听类型 添加成功:2
	 */
	private int mDialogType = -1;
	private int positionClick = -1;
	private LogicUtil logicUtil;
	private Activity mActivity;
	private boolean isExit;
	public Handler mHandler;
	/**
	 * Result code of the last bind reply; -1 means no reply has been parsed.
	 */
	private int code = -1;
	private RequestLoadingPop requestLoadingPop;
	private String port;
	private String ip;
	private String result;
	private String keyCode;
	private String desc;
	private View mRefreshButton;
	public HashMap<String, Integer> map;
	private JSONObject jsonObject;
	private static final int MSG_REQUEST_RESULT = 100;
	private int version;
	/**
	 * Last array from GetLanHosts, written on the AsyncTask's background thread.
	 */
	private Host[] host;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logicUtil = LogicUtil.getInstance();
		mActivity = getActivity();
		mHostManager = getHostManager();
		mAnalyticsManager = getAnalyticsManager();
		// Registered once, guarded by isRegisterReceiver, and unregistered in onDestroy.
		registerWifiManagerReceiver(getActivity());
		mHost = (Host) getObjectMap().get("is_binding");
		// Created in onCreate on the main thread, so messages posted from the bind and scan
		// callbacks run on the UI thread and may touch views.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				/**
				 * 新的局域网主机异步回调
				 */
				case ON_NEW_HOST_FIND:
					if (mHostManager == null || mEventListener == null) {
						return;
					}
					/**
					 * 去除异步加载弹出框显示
					 */
					isShowLoading = false;
					// Drops a pending delayed RefreshTask because autoRefresh fetches the list
					// now, which avoids a second fetch.
					mHandler.removeCallbacks(mRefreshTask);
					autoRefresh();
					break;
				/**
				 * 重新扫描
				 */
				case ON_LAN_CONNECTED:
					if (mHostManager == null || mEventListener == null) {
						return;
					}
					autoRefresh();
					break;

				// Sent 30 seconds after a row's add action; it stops waiting for onAddHost and
				// clears the busy state.
				case ON_LIMIT_TIME:
					getHostManager().removeOnAddHostListener(DiscoverLanScan.this);
					showToast(R.string.host_add_error);
					setRefreshStatus(false);
					break;

				// Code 12 re-sends the bind with the stored keyCode, ip and port; the handler is
				// handed to RequestLoadingPop in showPopupWindows.
				case 12:
					bindLanHost(keyCode, ip, port);
					break;

				// Code 13 cancels the pending bind and deletes the host created for it.
				case 13:
					cancelRequestTask(keyCode);
					break;

				// Example: {"code":0} shows the success dialog; {"code":5,"errmsg":"Rejected the
				// connection request"} shows the refused text and the resend view; code -1 changes
				// nothing; a missing "code" throws JSONException, which is printed.
				case MSG_REQUEST_RESULT:
					String result = (String) msg.obj;
					try {
						jsonObject = new JSONObject(result);
						code = jsonObject.getInt("code");
						// Without a popup the reply is dropped before the timer is cancelled.
						if (requestLoadingPop == null) {
							return;
						}
						requestLoadingPop.cancelTimer();
						if (code == 0) {
							requestLoadingPop.setHostAddMessage(getString(R.string.host_add_success));
							showSuccessDialog();
						} else if (code != -1) {
							String errorMsg = jsonObject.optString("errmsg");
							if (!TextUtils.isEmpty(errorMsg) && errorMsg.equals(REJECTED_MESSAGE)) {
								requestLoadingPop.setHostAddMessage(getString(R.string.host_add_refuse));
								requestLoadingPop.showResendView(true);
							} else {
								requestLoadingPop.setHostAddMessage(getString(R.string.host_add_error));
								requestLoadingPop.showResendView(true);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated view is cached, so initView, including the listener registration and the
		// first Discovery, runs once per fragment instance.
		if (mView == null) {
			mView = inflater.inflate(R.layout.tabdiscovery_lanscan, container, false);
			initView(mView);
		}
		return mView;
	}

	/**
	 * 注册Wifi状态广播监听
	 * @param context
	 */
	private void registerWifiManagerReceiver(Context context) {
		// The flag prevents a second registration of the same receiver.
		if (!isRegisterReceiver) {
			isRegisterReceiver = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(receiver, filter);
		}
	}

	private void initView(View mView) {
		TextView title = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
		title.setText(R.string.LAN_DISCOVERY_TITLE);
		mRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.gview_host_list_lanscan);
		mRefreshListView.setOnRefreshListener(this);
		mHostListView = (ListView) mView.findViewById(android.R.id.list);
		mHostListView.setOnItemClickListener(mEventListener);
		mRefreshButton = mView.findViewById(R.id.g_headtitle_right_button);
		// The header refresh button stays hidden, although onRightClick still handles it.
		mRefreshButton.setVisibility(View.INVISIBLE);
		mHostManager.addListener(mEventListener);
		emptyView = mView.findViewById(R.id.empty);
		mHostListView.setEmptyView(emptyView);
		// Starts a scan, then wires the network and auto-refresh callbacks, then shows whatever
		// list is already known.
		mHostManager.Discovery();
		mHostManager.setOnNetWorkConnectionListener(mEventListener);
		mHostManager.setOnAutoRefreshListener(mEventListener);
		autoRefresh();
	}

	/**
	 * Starts the animation only while isShowLoading holds, and posts the fetch to the list view so
	 * it runs on the UI thread.
	 */
	private void autoRefresh() {
		if (isShowLoading) {
			LoadingAnimUtil.startAnim(mView);
		}
		mRefreshListView.post(new Runnable() {
			@Override
			public void run() {
				new GetDataTask().execute();
			}
		});
	}

	private void endRefresh() {
		if (mRefreshListView.isRefreshing()) {
			mRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void refresh(Host[] host) {
	}

	/**
	 * LAN Scan Listener
	 */
	private class EventListener implements IHostManagerListener, LanScanListViewAdapter.OnAddLanHostListener,
			AdapterView.OnItemClickListener, HostManager.NetWorkConnectionListener, HostManager.AutoRefreshListener {

		@Override
		public void onStatusChanged(Object oHostManager, LoginInfoBean loginInfo) {
		}

		@Override
		public int onNewHost(Object oHostManager, Object oHost) {
			return 0;
		}

		@Override
		public void onRefreshHostsEnd(Object oHostManager, boolean bResult, boolean isDevices) {
			// Calls EventListener.refresh, which posts ON_NEW_HOST_FIND, so the reload runs
			// through mHandler.
			refresh();
			endRefresh();
		}

		/**
		 * 局域网主机列表Item监听
		 */
		@Override
		public void OnLanHostClick(ListView parent, View v, int position) {
			if (!NetWorkUtil.isUsingWifi(getActivity())) {
				/**
				 * 网络切换监听
				 */
				showLanChangeLoginDialog();
			} else {
				StatisticUtil.onEvent(getActivity(), "_tab_discovery_bind");
				hostItem = (Host) mAdapter.getItem(position);
				if (hostItem == null) {
					return;
				}
				positionClick = position;
				setRefreshStatus(true);
				mHandler.removeMessages(ON_LIMIT_TIME);
				mHandler.sendEmptyMessageDelayed(ON_LIMIT_TIME, 30000);
				/**
				 * 异步绑定
				 */
				mHandler.removeCallbacks(mBindingLanHost);
				mHandler.postDelayed(mBindingLanHost, 500);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Opens the clicked host through the inherited handleOnChildClick after marking it as
			// not coming from the device list.
			if (!NetWorkUtil.isUsingWifi(getActivity())) {
				showLanChangeLoginDialog();
			} else {
				StatisticUtil.onEvent(getActivity(), "_tab_discovery_into_function");
				Host host = (Host) parent.getAdapter().getItem(position);
				if (host != null) {
					SPUtils.putBoolean("remote_host_is_from_devices", false, getActivity());
					handleOnChildClick(host);
					mAnalyticsManager.sendClickEvent("主机列表", "打开", "主机/摄像头");
				}
			}
		}

		@Override
		public void networkConnection() {
			if (mHostManager == null || mEventListener == null) {
				return;
			}
			autoRefresh();
		}

		@Override
		public void netWorkDisconnection() {
		}

		@Override
		public void refresh() {
			// Posts rather than refreshes directly, so the caller's thread never touches the
			// adapter.
			mHandler.sendEmptyMessage(ON_NEW_HOST_FIND);
		}
	}

	@Override
	public boolean onStartRefresh() {
		return super.onStartRefresh();
	}

	@Override
	public boolean onEndRefresh() {
		// Completes any pull-to-refresh in progress before the base class handles the end of the
		// refresh.
		if (mRefreshListView.isRefreshing()) {
			mRefreshListView.onRefreshComplete();
		}
		return super.onEndRefresh();
	}

	/**
	 * Waits one second off the UI thread, then keeps only non-null hosts that are LAN, not KVM and
	 * not Android; for example, five hosts with one null and one KVM yield three rows.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<Host>> {
		@Override
		protected ArrayList<Host> doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ArrayList<Host> hostListDiscovery = new ArrayList<Host>();
			host = getHostManager().GetLanHosts();
			for (Host h : host) {
				if ((h != null && h.isLan() && !h.isKVM() && !h.isAndroid())) {
					hostListDiscovery.add(h);
				}
			}
			return hostListDiscovery;
		}

		@Override
		protected void onPostExecute(ArrayList<Host> result) {
			// The first result creates the adapter and binds it to the list; later results only
			// replace its data.
			ArrayList<Host> lanList = (ArrayList) LanScanListViewAdapter.sortHostList(result);
			if (mAdapter == null) {
				mAdapter = new LanScanListViewAdapter(lanList, mActivity);
				mAdapter.setOnAddLanHostListener(mEventListener);
				mHostListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			} else {
				mAdapter.updateData(lanList);
			}
			mRefreshListView.onRefreshComplete();
			isRefreshEnd = false;
			// isListEmpty still holds the previous result here; with a preset host and a non-empty
			// earlier list, the animation keeps running for the bind.
			if (mHost == null || isListEmpty) {
				LoadingAnimUtil.stopAnim(mView);
			}

			if (lanList != null && lanList.size() > 0) {
				isListEmpty = false;
			} else {
				isListEmpty = true;
			}
		}
	}

	/**
	 * Delayed fetch used by onRefresh, so the list is read after Discovery has had time to find
	 * hosts.
	 */
	private class RefreshTask implements Runnable {
		@Override
		public void run() {
			new GetDataTask().execute();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// 如果当前是wifi则根据局域网设备是否为空进行loading
		if (!NetWorkUtil.isUsingWifi(getActivity())) {
			/**
			 * 网络切换监听
			 */
			showLanChangeLoginDialog();
		} else {
			if (isListEmpty) {
				LoadingAnimUtil.startAnim(mView);
			}
			mHostManager.Discovery();
			mHandler.removeCallbacks(mRefreshTask);
			// Gives the scan six seconds before reading the host list; any earlier pending read is
			// dropped first.
			mHandler.postDelayed(mRefreshTask, 6000);
		}
	}

	private class RefreshingTask implements Runnable {
		@Override
		public void run() {
			// Puts the pull-to-refresh list into its refreshing state; onRightClick posts it after
			// scrolling to the top.
			mRefreshListView.setRefreshing();
		}
	}

	private class BindingLanHost implements Runnable {

		@Override
		public void run() {
			// Quota is checked with the most recent login's credentials before any host record is
			// created.
			String username = getAccountManager().getRecentLoginAccount();
			String password = getAccountManager().getRecentLoginPassword();
			logicUtil.toGetPayInfo(username, password, new LogicUtil.PayInfoCallBack() {

				@Override
				public void success(ServiceUsed serviceUsed) {
					// The quota counts as used up only when the amount is positive and used has
					// reached it: used 3 of 3 is blocked, while an amount of 0 never blocks.
					if (serviceUsed.getUsed() >= serviceUsed.getAmount() && serviceUsed.getAmount() > 0) {
						// Special packages without host adding, or without service upgrades, get a
						// toast; every other account gets the purchase dialog.
						if (getPackageConfig().isSpecialPackage && !getPackageConfig().addHost) {
							Toast.makeText(getActivity(), "主机已经用完",Toast.LENGTH_SHORT ).show();
						} else if (getPackageConfig().isSpecialPackage && getPackageConfig().addHost && !getPackageConfig().upgradeService) {
							Toast.makeText(getActivity(), "主机已经用完",Toast.LENGTH_SHORT).show();
						}else {
							showBuyLoginDialog();
						}
						LoadingAnimUtil.stopAnim(mView);
						setRefreshStatus(false);
					} else {
						generateHost(hostItem);
					}
				}

				@Override
				public void error() {
					LoadingAnimUtil.stopAnim(mView);
					setRefreshStatus(false);
					showDialogConfirm(R.string.get_paylever_fail);
				}
			});
		}
	}

	/**
	 * Only a non-null host that reports isBinding and isInstalled may continue; any other host
	 * gets the client-needed dialog and the busy state is cleared.
	 */
	private void generateHost(Host host) {
		if (host == null || !host.isBinding() || !host.isInstalled()) {
			StatisticUtil.onEvent(getActivity(), "_tab_discovery_green_client");
			setRefreshStatus(false);
			showDialogConfirm(R.string.greenClient);
			LoadingAnimUtil.stopAnim(mView);
			return;
		}
		generateKeyCode(hostItem);
	}

	/**
	 * A null host falls back to the account name with an empty description; an empty name becomes
	 * a fixed default label. The listener is registered before addHost so that its onAddHost
	 * result is received.
	 */
	private void generateKeyCode(Host host) {
		String hostName;
		if (host == null) {
			hostName = getAccountManager().getRecentLoginAccount();
			desc = "";
		} else {
			hostName = host.getName();
			desc = host.getLocalIp();
		}
		if (hostName.equals("")) {
			hostName = "我的主机";
		}
		int hostType = 0;
		getHostManager().addOnAddHostListener(this);
		getHostManager().addHost(hostName, desc, hostType);
	}

	@Override
	public void onAddHost(boolean bResult, String keyCode) {
		// Unregistered first, so each addHost call is answered once.
		getHostManager().removeOnAddHostListener(this);
		if (bResult) {
			LoadingAnimUtil.stopAnim(mView);
			setServiceUsed(null);
			this.keyCode = keyCode;
			try {
				// The popup opens only if it is not already showing, which prevents a second bind
				// for the same key.
				if (!isWindowsShow()) {
					showPopupWindows(this.keyCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			setRefreshStatus(false);
			showDialogConfirm(R.string.ServerError);
		}
	}

	private void showPopupWindows(String keyCode) throws JSONException {
		// ip and port are kept in fields because the resend (code 12) and CancelRequest in
		// deleteHost reuse them.
		ip = hostItem.getLocalIp();
		port = hostItem.getTcpPort();
		if (requestLoadingPop == null) {
			requestLoadingPop = new RequestLoadingPop(getActivity(), mHandler);
		}
		requestLoadingPop.setHostName(hostItem.getName());
		requestLoadingPop.setIpMessage(ip);
		requestLoadingPop.show(mView);
		bindLanHost(keyCode, ip, port);
		setRefreshStatus(false);
	}

	/**
	 * The network call runs on a new thread, and only a non-null result is posted as
	 * MSG_REQUEST_RESULT; a null result leaves the popup waiting on its timer.
	 */
	private void bindLanHost(final String keyCode, final String ip, final String port) {
		if (requestLoadingPop != null) {
			requestLoadingPop.startTimer();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Set before the request, so a cancel made while it is in flight still sends
				// CancelRequest.
				isBind = true;
				String hostRemoteName = getUserName();
				result = getSlapi().BindLanHost(ip, port, keyCode, hostRemoteName, "");
				if (result != null) {
					Message msg = Message.obtain(mHandler);
					msg.what = MSG_REQUEST_RESULT;
					msg.obj = result;
					msg.sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Dismisses the popup, clears the busy state and removes the half-created host by its key
	 * code.
	 */
	public void cancelRequestTask(String keyCode) {
		StatisticUtil.onEvent(getActivity(), "_tab_discovery_cancel_bind");
		if (requestLoadingPop != null) {
			requestLoadingPop.setHostAddMessage("");
			requestLoadingPop.dismiss();
			requestLoadingPop.cancelTimer();
		}
		setRefreshStatus(false);
		deleteHost(keyCode);
	}

	private void deleteHost(final String keyCode) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Host[] hosts = getHostManager().GetAllHosts();
				for (Host host : hosts) {
					if (!TextUtils.isEmpty(keyCode) && host.getKeyCode().equals(keyCode)) {
						getHostManager().deleteHost(host);
					}
				}

				if (isBind) {
					getSlapi().CancelRequest("http://" + ip + ":" + port);
					isBind = false;
				}
			}
		}).start();
	}

	/**
	 * 购买登录弹出框
	 */
	public void showBuyLoginDialog() {
		ServiceUsedUtils serviceUsedUtils = new ServiceUsedUtils(getActivity());
		serviceUsedUtils.showPayServiceDialog(this);
	}

	/**
	 * Dialog 1000 with mDialogType 2 tells onDialogClick to treat its buttons as the edit or
	 * continue choices after a successful add.
	 */
	public void showSuccessDialog() {
		Bundle bundle = new Bundle();
		bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
		bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.host_add_success));
		bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.host_lan_add_edit));
		bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.host_continue_add));
		showDialog(1000, bundle);
		mDialogType = 2;
	}

	/**
	 * Dialog 1002 sets isLanChange, so its positive button leaves the screen.
	 */
	public void showLanChangeLoginDialog() {
		isLanChange = true;
		Bundle bundle = new Bundle();
		bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
		bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.lan_network_has_change));
		showDialog(1002, bundle);
	}

	/**
	 * Finds the host whose key code matches, stores it with state 1 in the object map, and opens
	 * the KVM or desktop detail screen to match its type.
	 */
	private void handleSuccess(String keyCode) {
		Host[] hosts = getHostManager().GetAllHosts();
		for (Host host : hosts) {
			if (!TextUtils.isEmpty(keyCode) && host.getKeyCode().equals(keyCode)) {
				getObjectMap().put(HOST, host);
				getObjectMap().put("HOST_STATE", 1);
				setRefreshStatus(false);
				if (isWindowsShow()) {
					requestLoadingPop.dismiss();
				}
				hideSoftInput();
				if (host != null && host.isKVM()) {
					startFragment(KvmDetailUIView.class, null);
				} else {
					startFragment(HostDetailUIView.class, null);
				}
			}
		}
	}

	/**
	 * 对话框按钮监听
	 */
	@Override
	public boolean onDialogClick(int DialogId, int ButtonId, Bundle data) {
		// Positive on the success dialog opens the new host; negative only closes the popup;
		// positive on the network dialog goes back. Every click reports as handled.
		if (1000 == DialogId && DialogInterface.BUTTON_POSITIVE == ButtonId) {
			if (2 == mDialogType) {
				handleSuccess(keyCode);
			}
		} else if (1000 == DialogId && DialogInterface.BUTTON_NEGATIVE == ButtonId) {
			if (mDialogType == 2) {
				setRefreshStatus(false);
				if (isWindowsShow()) {
					requestLoadingPop.dismiss();
				}
			}
		} else if (1002 == DialogId && DialogInterface.BUTTON_POSITIVE == ButtonId) {
			if (isLanChange) {
				backFragment();
			}
		}
		return true;
	}

	@Override
	protected boolean onLeftClick() {
		return onBackPressed();
	}

	@Override
	protected boolean onRightClick() {
		if (!NetWorkUtil.isUsingWifi(getActivity())) {
			showLanChangeLoginDialog();
		} else {
			// Scrolls to the top and starts the refreshing state 500 ms later.
			if (!isRefreshEnd) {
				isRefreshEnd = true;
				mHostListView.smoothScrollToPosition(0);
				/**
				 * 使用异步定时器回调
				 */
				mHandler.removeCallbacks(mRefreshingTask);
				mHandler.postDelayed(mRefreshingTask, 500);

				mAnalyticsManager.sendClickEvent("主机列表", "刷新", "列表");
			}
		}
		return true;
	}

	@Override
	public boolean onBackPressed() {
		// Back is swallowed while a bind is busy without a popup; with the popup shown it cancels
		// the bind; otherwise isExit chooses between a normal back and opening HostListUI with all
		// fragments released.
		if (touchModel && !isWindowsShow()) {
			return true;
		}
		if (isWindowsShow()) {
			cancelRequestTask(keyCode);
		} else {
			LoadingAnimUtil.stopAnim(mView);
			SPUtils.putBoolean(IS_EXIT_NEXT, false, getActivity());
			if (!isExit) {
				backFragment();
			} else {
				mHostManager.removeListener(mEventListener);
				mRefreshListView.onRefreshComplete();
				getHostManager().removeOnAddHostListener(this);
				SPUtils.remove(IS_EXIT_NEXT, mActivity);
				Bundle bundle = new Bundle();
				bundle.putBoolean("release_all_fragment", true);
				SPUtils.putBoolean(IS_DISCOVERY, true, getActivity());
				startFragment(HostListUI.class, bundle, 1, true);
			}
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Remove-then-add keeps the listener registered once across repeated resumes.
		mHostManager.removeListener(mEventListener);
		mHostManager.addListener(mEventListener);
		// A preset host starts the bind one second after resume and marks the exit preference,
		// which the next line reads back into isExit.
		if (mHost != null) {
			hostItem = mHost;
			LoadingAnimUtil.startAnim(mView);
			SPUtils.putBoolean(IS_EXIT_NEXT, true, getActivity());
			mHandler.removeCallbacks(mBindingLanHost);
			mHandler.postDelayed(mBindingLanHost, 1000);
		}
		isExit = SPUtils.getBoolean(IS_EXIT_NEXT, false, mActivity);
		MobclickAgent.onPageStart("DiscoverLanScan");// 保证 onPageStart 与 onPageEnd
		// 在同一个页面中调用
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing mHost here means returning to this screen does not start the same automatic
		// bind again.
		setRefreshStatus(false);
		mHost = null;
		mHostManager.removeListener(mEventListener);
		mRefreshListView.onRefreshComplete();
		getHostManager().removeOnAddHostListener(this);
		MobclickAgent.onPageEnd("DiscoverLanScan");
	}

	/**
	 * Shows or hides the row's progress for positionClick; clearing it also cancels the 30-second
	 * timeout.
	 */
	public void setRefreshStatus(boolean isRefresh) {
		if (mAdapter != null) {
			mAdapter.setRefreshShow(isRefresh, positionClick);
		}

		if (!isRefresh && mHandler != null) {
			mHandler.removeMessages(ON_LIMIT_TIME);
		}
		touchModel = isRefresh;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Consumes every touch while busy, unless the bind popup is showing.
		if (touchModel && !isWindowsShow()) {
			return true;
		} else {
			return super.dispatchTouchEvent(event);
		}
	}

	private boolean isWindowsShow() {
		return requestLoadingPop != null && requestLoadingPop.isShowing();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHostManager.removeListener(mEventListener);
		mRefreshListView.onRefreshComplete();
		getHostManager().removeOnAddHostListener(this);
		// Unregisters only if onCreate registered, matching the flag.
		if (isRegisterReceiver) {
			isRegisterReceiver = false;
			getActivity().unregisterReceiver(receiver);
		}
	}
}
