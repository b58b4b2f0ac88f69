package com.brivatia.sunlogin.ui.hostlist;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView.RefreshListener;
import com.igexin.sdk.PushManager;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.SwipeMenuHostListAdapter;
import com.brivatia.sunlogin.adapter.SwipeMenuHostListAdapter.OnChildDetailClickListener;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.HostAvatar;
import com.brivatia.sunlogin.constants.SPKeyCode;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.entity.AccountEntity;
import com.brivatia.sunlogin.entity.NotificationState;
import com.brivatia.sunlogin.entity.PayInfoEntity;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.hostmanager.IHostManagerListener;
import com.brivatia.sunlogin.hostmanager.PayManager;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.brivatia.sunlogin.ui.TabFragment;
import com.brivatia.sunlogin.ui.add.HostAddUI;
import com.brivatia.sunlogin.ui.add.HostCodeAddUI;
import com.brivatia.sunlogin.ui.discover.DiscoverLanScan;
import com.brivatia.sunlogin.ui.guide.kvm.KvmPrepareAddUIView;
import com.brivatia.sunlogin.ui.more.PayProUI;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.LogicUtil;
import com.brivatia.sunlogin.util.LogicUtil.GetPayInfoCallBack;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.NotificationUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.ThreadPoolManage;
import com.brivatia.sunlogin.util.ThreadPoolManage.ThreadPool;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.UpdateManager;
import com.brivatia.sunlogin.util.VerfyGetCode;
import com.brivatia.sunlogin.view.EditTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TabHostFragment extends TabFragment implements OnRefreshListener<SwipeMenuListView> {

	public static final String KVM_HOST_DETAIL = "kvm_host_detail";
	public static final String KVMNETTYPE = "kvmNetType";
	private static final String TAG = "TabHostFragment";
	public static final String AVATAR_TYPE = "avatartype";
	public static boolean isEndLoad = true;
    private View mMiteBex;
	private ViewGroup mSearchViewGroup;
	private View mHost_list_head;
	private View mview;
	private View mContentView;
	private LinearLayout mll_hostlist_hadhost;
	private PullToRefreshSwipeListView mRefreshListView;
	private RelativeLayout.LayoutParams mhostlist_layoutParams;
	private ProgressBar mProgressBar;
	private ScrollView mEmptyView;
	private SwipeMenuListView mHostListView;
	private EditText mSearchEdit;
	private RelativeLayout mRl_icon_search;
	private ImageView mIvDeleteText;
	private RelativeLayout mRefreshButton;
	private List<String> topIds = new ArrayList<String>();// 保存置顶主机id
	private List<Host> topList;
	private SwipeMenuHostListAdapter mAdapter;
	private EventListener mEventListener = new EventListener();
	private LogicUtil logicUtil;
	private String mUserName;
	private AccountEntity currentAccount;
	private NotificationState state;
	// 客户端之间管理器
	private static HostManager mHostManager;
	private CustomDialog customDialog;
	private AnalyticsManager mAnalyticsManager;
	
	public static Handler mHandler;
	
	private ThreadPool mShortPool;
	public boolean mNotificationOpen = true;

	
    private List<List<Host>> child;
    private ArrayList<String> group;
   
    /**
     * 弹出框
     */
    private PopupWindow mPopupWindow;
	private boolean isSearch = false;
	private boolean isHostAdd = false;
	
	// 判断是否是搜索状态下的空列表，不处理刷新事件
	private boolean isEmpty = false;
	private Timer timer;
	private int time;
	
	public static final int ONLINE = 1;
	public static final int OFFLINE = 2;
	public static final int TOP = 0;
	
	private PopupWindow host_add_pop;
	
	public static final int NET_ONLINE_PUBLIC_IN_LAN = 1;
	public static final int NET_ONLINE_PUBLIC_OUT_LAN = 2;
	public static final int NET_OFFLINE_IN_LAN = 3;
	public static final int NET_OFFLINE_OUT_LAN = 4;
	private static final int WHAT_LOADING_TIME_OUT = 5;
	
	// -----------------------验证部分-----------------------------------
	private Button button_get_captha = null;
	private EditTextView phone_view = null;
	private EditTextView captha_view = null;
	private Button verfyNow = null;
	private int count = 0;
	private boolean isSkip = false;
	
	private boolean isFree;
	private SunloginApplication app;

	private Handler handler;
	private boolean skip;
	private Dialog window;
	private String devicetoken;
	private String version;
    private boolean isFromManager;
	private boolean isVerfyPhone;
	private boolean isVerfyMobile;
	private VerfyClick mVerfyClick = new VerfyClick();
	public VerfyTask mVerfyTask = new VerfyTask();
	private ErrorRunnable mErrorRunnable;
	private boolean isloading;

	private PayManager mPayManager;

	private PayInfoEntity mPayInfoEntity;
	
	/**
	 * 获得Activity的handle
	 * @return
	 */
	public static Handler getHandler(){
		// Creates a plain handler only if onCreate has not run yet. onCreate replaces this static
		// handler with the one that handles the messages below.
		if (mHandler == null) {
			mHandler = new Handler();
		}
		return mHandler;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler(){
			@SuppressWarnings({ "rawtypes" })
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Case 0 carries the result map from requestAllNotificationState.
					Map map = (Map) msg.obj;
					int errorCode = -1;
					// error_code stays -1 when the map is missing, lacks the key or holds a
					// non-number, and -1 is reported as a failure.
					if (map!=null&&!map.isEmpty()&&map.get("error_code")!=null) {
						try{
							errorCode = Integer.parseInt(map.get("error_code").toString());
						}catch(Exception e) {
							e.printStackTrace();
						}
					}
					if (errorCode==0) {
						// 主机上下线通知状态抽取，进行UI设置
						Object enableNotify = map.get("enablenotify");
						String state = enableNotify.toString();
						// The notification dialog buttons write "1" or "0" under this same key.
						SPUtils.putString(SPKeyCode.getNoticeHostOnOff(), state, getActivity());
						if (mAdapter != null && mAdapter.getCount() > 0) {
							mAdapter.notifyDataSetChanged();
						}
						// 保存用户主机头像样式
						String avatarstyle = (String) map.get("avatarstyle");
						String account = getAccountManager().getRecentLoginAccount();
						// Stored per account, so switching accounts does not mix avatar styles.
						SPUtils.putString("host_avatar_style_"+account, avatarstyle, UIUtils.getContext());
					}else {
						Toast.makeText(getActivity(), "获取主机上下线通知设置失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					// Case 1 carries the integer result of setAllNotificationState; only failures
					// are reported.
					int errorcode = (Integer) msg.obj;
					if (errorcode != 0) {
						Toast.makeText(getActivity(), "设置失败", Toast.LENGTH_SHORT).show();
					}
					
					break;
				case WHAT_LOADING_TIME_OUT:
					if (isloading) {
						isloading = false;
						if (isEmpty) {
							mRefreshListView.setMode(Mode.DISABLED);
						}
						LoadingAnimUtil.stopAnim(mview);
					}
					break;
				default:
					break;
				}
			}
		};
		mHostManager = getHostManager();
		mAnalyticsManager = getAnalyticsManager();
		mAnalyticsManager.sendAppView("主界面-主机列表");
		logicUtil =  LogicUtil.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The view is inflated, and the first host refresh started, only once per fragment. Later
		// calls reuse the view and only reload pay info.
		if (mview == null) {
			mview = inflater.inflate(R.layout.tabhost, container, false);
			initView(mview, inflater);
			mShortPool = ThreadPoolManage.getShortPool();
			mShortPool.execute(new Runnable() {
				public void run() {
					mHostManager.RefreshHostList();
					mHostManager.Discovery();
					isloading = true;
				}
			});
		}
		
		initListener();

		return mview;
	}

	
	@Override
	public void onResume() {
		getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN);
		switchSucRefreshHostList();
		
    	isVerfyPhone = SPUtils.getBoolean("isVerfyphone",false,getActivity());
    	skip = SPUtils.getBoolean("isSkip", false, getActivity());
    	isFromManager = SPUtils.getBoolean("is_from_manager", false, getActivity());
        isVerfyMobile = SPUtils.getBoolean("isVerfyMobile", false,getActivity());
    	// Every resume leaves search mode.
    	isSearch = false;
    	SwipeMenuHostListAdapter.isSearching = false;
		// 验证弹出框具体
    	boolean isAcrossMoreUI = SPUtils.getBoolean("isChangeCheck", false, getActivity());
    	boolean isUserDefault = SPUtils.getBoolean("user_default_avatar", false, getActivity());
    	boolean isUserSDCARD =  SPUtils.getBoolean("user_sdcard_pic", false, getActivity());
    	boolean isModifyAvatar =  SPUtils.getBoolean("user_modify_host_avatar", false, getActivity());
    	// 判断网络连接是否可用
		boolean hasActiveNet = NetWorkUtil.hasActiveNet(getActivity());
		UpdateManager updateManager = UpdateManager.getInstanceManager(getActivity());
		boolean show = updateManager.isShowDialog();
		// The verification dialog opens only when the matching flag is set, the network is up, it
		// was not skipped, no such dialog is showing and no update dialog is showing.
		// isFromManager decides whether isVerfyPhone or isVerfyMobile is the flag checked.
		if (!isFromManager) {
			 if (isVerfyPhone)
	    	        if(hasActiveNet)
						if(!skip)
							if(window == null || (window != null && !window.isShowing()))
								if(!show) {
									// A fresh dialog starts with no countdown expiries, so the
									// code button starts in its request state.
									count = 0;
									showVertify();
								}
		}else if(isVerfyMobile)
			if(hasActiveNet)
				if(!skip)
					if(window == null || (window != null && !window.isShowing()))
						if(!show) {
							count = 0;
							showVertify();
						}
		
	        if (NetWorkUtil.hasActiveNet(getActivity())) {
	        	// These flags are one-shot. They trigger one refresh and are cleared right after,
	        	// with a 30-second fallback that stops the loading animation.
	        	if (isAcrossMoreUI||isUserDefault||isUserSDCARD||isModifyAvatar) {
	        		refresh();
        			mHostManager.RefreshHostList();
                    isloading = true;
        			mErrorRunnable = new ErrorRunnable();
        			mHandler.postDelayed(mErrorRunnable, 30000);
					SPUtils.putBoolean("isChangeCheck", false, getActivity());
					SPUtils.putBoolean("user_default_avatar", false, getActivity());
					SPUtils.putBoolean("user_sdcard_pic", false, getActivity());
					SPUtils.putBoolean("user_modify_host_avatar", false, getActivity());
				}
			} else {
				Toast.makeText(getActivity(), R.string.accountlogon_network_noconnect, Toast.LENGTH_SHORT).show();
				LoadingAnimUtil.stopAnim(mview);
		}
	    	
			// isEndLoad is false when the fragment was paused mid-load. The animation is shown
			// again and stopped after at most 6 seconds.
			if (!isEndLoad) {
				LoadingAnimUtil.startAnim(mview);
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						LoadingAnimUtil.stopAnim(mview);
						isEndLoad = true;
					}
				}, 6 * 1000);
			}
			
			boolean currentBoolean = SPUtils.getBoolean("is_buy_success",false, getActivity());
			// After a purchase the cached pay info is dropped and fetched again to update the
			// current service level.
			if (currentBoolean) {
				setPayInfoEntity(null);
				LogicUtil.getInstance().toGetPayInfo(this, new GetPayInfoCallBack() {
                   @Override
                   public void success() {
                	   Main.setCurrentService(LogicUtil.getInstance().getPayLevel(TabHostFragment.this));
                   }
                   @Override
                   public void faile() {
                	   
					}
                });

			}
		super.onResume();
	}

	public void switchSucRefreshHostList() {
		boolean isSwitchSuccess = SPUtils.getBoolean("switchAccountSuccess", false, getActivity());
		// The flag is cleared before refreshing, so the refresh runs once per account switch.
		if (isSwitchSuccess) {
			SPUtils.putBoolean("switchAccountSuccess", false, getActivity());
			LoadingAnimUtil.startAnim(mview);
			// 刷新主机列表
			ThreadPool shortPool = ThreadPoolManage.getShortPool();
			shortPool.execute(new Runnable() {
				public void run() {
					// The listener is added again because onRefreshHostsEnd removes it after every
					// refresh.
					getHostManager().addListener(mEventListener);
					getHostManager().RefreshHostList();
					getHostManager().Discovery();
					isloading = true;
				}
			});
		}
	}
	
	/**
	 * 处理置顶主机逻辑(将置顶主机与普通主机列表分离)
	 * 
	 * @param child
	 * @return
	 */
	private List<Host> compareTopList(List<Host> child) {
		// Returns the pinned hosts in the order their ids were saved, not the order they arrived.
		// With saved ids [b, a] and hosts [a, b], the result is [b, a]. Saved ids with no matching
		// host are dropped.
		List<String> topIds = SPUtils.getStringList(SPKeyCode.getTopHostIds(), getActivity());
		List<Host> tops = new ArrayList<Host>();
		for (String id : topIds) {
			for (Host host : child) {
				if (id.equals(host.getRemoteID())) {
					tops.add(host);
				}
			}
		}
		return tops;
	}
	
	@Override
	public void onStop() {
		/**
		 * 将置顶主机的id放入缓存
		 */
		if (topIds.size() > 0) {

			SPUtils.putStringList(SPKeyCode.getTopHostIds(), topIds, getActivity());
		}
		super.onStop();
	}

	private void initView(View mview, LayoutInflater inflater) {
		TextView titleTextView = (TextView) mview.findViewById(R.id.g_headtitle_title_textview);
		titleTextView.setText(R.string.Host);
		LoadingAnimUtil.startAnim(mview);
		tv_tabnohost_installsunlogin = (TextView) mview.findViewById(R.id.tv_tabnohost_installsunlogin);
		tv_tabnohost_installsunlogin.setMovementMethod(LinkMovementMethod.getInstance());

		devicetoken = PushManager.getInstance().getClientid(getActivity());
		version =  UIUtils.getAppVersionName();
		mRefreshListView = (PullToRefreshSwipeListView) mview.findViewById(R.id.layout_hostlist_hadhost_innerLayout);
		mRefreshListView.setOnRefreshListener(this);
		// Search is disabled while a pull refresh runs and re-enabled when it ends.
		mRefreshListView.setOnRefreshStartEndListener(new RefreshListener() {
			
			@Override
			public void refreshStart() {
				if (mSearchEdit != null) {
					mSearchEdit.setEnabled(false);
				}
			}
			
			@Override
			public void refreshFinish() {
				if (mSearchEdit != null) {
					mSearchEdit.setEnabled(true);
				}
			}
		});
		mll_hostlist_hadhost = (LinearLayout) mview.findViewById(R.id.layout_hostlist_hadhost);
		mHost_list_head = mview.findViewById(R.id.host_list_head);
		mHostListView = (SwipeMenuListView) mRefreshListView.findViewById(android.R.id.list);
		mSearchViewGroup = (ViewGroup) inflater.inflate(R.layout.tabsearch_headview, null);
		mSearchEdit = (EditText) mSearchViewGroup.findViewById(R.id.tabsearch_edit_edittext);
		mRl_icon_search = (RelativeLayout) mSearchViewGroup.findViewById(R.id.rl_icon_search);
		mSearchEdit.addTextChangedListener(mEventListener);
		mIvDeleteText = (ImageView) mSearchViewGroup.findViewById(R.id.ivDeleteText);
		mIvDeleteText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mSearchEdit.setText("");
			}
		}); 
		mHostListView.setOnMenuItemClickListener(mEventListener);
		mHostListView.setOnItemClickListener(mEventListener);
		

		mSearchEdit.setOnTouchListener(new OnTouchListener() {
			int touch_flag = 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touch_flag++;
				// The search analytics event is sent from the second touch on; every touch
				// switches to search mode.
				if (touch_flag >= 2) {
					mAnalyticsManager.sendClickEvent("主机列表", "搜索", "主机");
				}
				isSearch = true;
				SwipeMenuHostListAdapter.isSearching = true;
				showSoftInput(mSearchEdit);
				return false;
			}
		});
		mSearchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint appears only while the field is focused and empty.
				if (hasFocus) {
					if (TextUtils.isEmpty(mSearchEdit.getText().toString())) {
						mSearchEdit.setHint(R.string.host_search_your);
					}else {
						mSearchEdit.setHint("");
					}
					mRl_icon_search.setVisibility(View.GONE);
				}else {
					mSearchEdit.setHint("");
					mRl_icon_search.setVisibility(View.VISIBLE);
				}
			}
		});
		mRefreshButton = (RelativeLayout) mview.findViewById(R.id.g_headtitle_right_button);
		mProgressBar = (ProgressBar) mview.findViewById(R.id.g_headtitle_progress);
		mEmptyView = (ScrollView) mview.findViewById(R.id.empty);
		// Special packages replace the empty view with a centered "无主机" text.
		if (getPackageConfig().isSpecialPackage) {
			// 垂直居中
			mEmptyView.removeAllViews();
			TextView textview = new TextView(getActivity());
			textview.setGravity(Gravity.CENTER);
			textview.setText("无主机");
			textview.setTextColor(Color.parseColor("#000000"));
			textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.dp2px(10, getActivity()));
			mEmptyView.addView(textview);
			mRefreshListView.setEmptyView(mEmptyView);
		}else {
			mRefreshListView.setEmptyView(mEmptyView);
		}
		// 获取主机
		mHostManager.addListener(mEventListener);
		// 获得当前的账号信息
		mUserName = getAccountManager().getRecentLoginAccount();
		String pwd = null;
		// With no logged-in account, pwd stays null and currentAccount is not set.
		if (!TextUtils.isEmpty(mUserName)) {
			currentAccount = getAccountManager().getAccountEntity(mUserName);
			pwd = currentAccount.getPassword();
		}
	
		//请求4个通知开关
		NotificationUtil.requestAllNotificationState(mUserName, pwd, version, mHandler);

		state = (NotificationState) getObjectMap().get("NotificationState");
		customDialog = new CustomDialog(getActivity());
		customDialog.setTitleText(getActivity().getResources().getString(R.string.g_dialog_title));
		customDialog.setMessageText(getActivity().getResources().getString(R.string.open_notification_notice));
		customDialog.setPositiveButton(R.string.open_rightnow, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				NotificationUtil.setAllNotificationState(currentAccount.getUsername(), currentAccount.getPassword(), version, devicetoken, "1", mHandler);
				// 打开/关闭 离线消息
				SPUtils.putString(SPKeyCode.getNoticeHostOnOff(), "1", getActivity());
				customDialog.dismiss();
				showDialogConfirm(R.string.hostlist_confirm_online_set);
			}
		});
		customDialog.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				NotificationUtil.setAllNotificationState(currentAccount.getUsername(), currentAccount.getPassword(), version, devicetoken, "0", mHandler);
				// 推送通知按钮关闭
				SPUtils.putString(SPKeyCode.getNoticeHostOnOff(),"0",getActivity());
				customDialog.dismiss();
			}
		});
		// 弹出上下线通知设置对话框
		if (state != null && state.getErrorCode() == 0 && state.isdefault()) {
			customDialog.show();
		}
		
		mContentView = View.inflate(getActivity(), R.layout.popwindow_host_add, null);
		mPopupWindow = new PopupWindow(mContentView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
		
		if (getPackageConfig().isSpecialPackage&&!getPackageConfig().addHost) {
			// 隐藏加号按钮
			mview.findViewById(R.id.g_headtitle_leftback_button).setVisibility(View.GONE);
		}
		
	}


	private void initListener() {
		mPayManager = getHostManager().getPayManager();
		mPayInfoEntity = new PayInfoEntity();
		// Pay info is not requested when no user is logged in.
		if (null != getUserName()) {//没有登录不用获取了
			logicUtil.toGetPayInfo(this, new GetPayInfoCallBack() {
				@Override
				public void success() {
	                mPayInfoEntity = getPayInfoEntity();
				}
				@Override
				public void faile() {
					showDialogConfirm(R.string.get_paylever_fail);
				}
			});
		}
	}

	
	public View getSearchGroup() {
		return mSearchViewGroup;
	}
	
	@Override
	public void refresh(Host[] host) {
		// 在多管理界面切换账号，刷新之前输入的搜索内容应清空
    	mSearchEdit.setText("");
    	if (null == host) {
    		host = getHostManager().GetAllHosts();
		}
    	// 先取出置顶列表
        if (null != child && child.size() > 0) {
			topList = child.get(0);
			topIds = new ArrayList<String>();
			for(Host h : topList) {
				topIds.add(h.getRemoteID());
			}
		}else{
			topList = new ArrayList<Host>();
		}
        
        group = new ArrayList<String>();
        child = new ArrayList<List<Host>>();
		downBitmaps = new ArrayList<String>();
		List<Host> hostListOnline = new ArrayList<Host>();
		List<Host> hostListOffline = new ArrayList<Host>();
		List<Host> hostTop = new ArrayList<Host>();
			for (int i = 0; i < host.length; i++) {
				Host h = (Host) host[i];
				// Cached data is cleared on every host before it is sorted into a group.
				if(h!=null){
					h.clearCacheData();
				}
				if (h != null && (h == null || h.IsRemote())) {
					if (h.isOnline()) {
						if (isTop(h)) {
							hostTop.add(h);
						}else{
							hostListOnline.add(h);
						}

						if (h.getPlatform().equals("android")) {
							LogUtil.i(TAG, "Online getHostMac:"+UIUtils.getLocalMacAddr()+"remoteMac:" + h.getMac());
						}
					} else if (!h.isOnline()) {
						// When offline hosts are hidden, they are left out entirely, pinned or
						// not.
						boolean isShowOfflineHost = SPUtils.getBoolean(SPKeyCode.getShowOfflineHost(), true, getActivity());
						if (isShowOfflineHost) {
							if (isTop(h)) {
								hostTop.add(h);
							}else{
								hostListOffline.add(h);
							}
						}
						if (h.getPlatform().equals("android")) {
							LogUtil.i(TAG,"Offline getHostMac:"+UIUtils.getLocalMacAddr()+"remoteMac:" +h.getMac());
					}
				}
			}
		}
			// Reorders the pinned hosts by saved id order before they become group 0.
			hostTop = compareTopList(hostTop);
			// 获取用户根据何种顺序排序主机列表
			int sortRule = SPUtils.getInt(SPKeyCode.getHostlistOrderKey(), 0, getActivity());
			// 对在线、离线主机列表进行排序
			if (hostListOnline.size() > 0 || hostListOffline.size() > 0) {
				switch (sortRule) {
				case 0:
					SwipeMenuHostListAdapter.sortHostVisitTimeList(hostListOnline, this);
					SwipeMenuHostListAdapter.sortHostVisitTimeList(hostListOffline, this);
		
					break;
				case 1:
					SwipeMenuHostListAdapter.sortHostList(hostListOnline);
					SwipeMenuHostListAdapter.sortHostList(hostListOffline);
		
					break;
		
				default:
					break;
				}
			}
			// 将置顶的列表放置在第一位
			group.add(getActivity().getString(R.string.TOP_HOSTLIST_TITLE));
			child.add(hostTop);
			// 将在线的列表放置在第二位
			group.add(getActivity().getString(R.string.ONLINE_HOSTLIST_TITLE));
			child.add(hostListOnline);
			//离线主机可以进行隐藏，所以需要根据设置决定是否显示
			boolean isShowOfflineHost = SPUtils.getBoolean(SPKeyCode.getShowOfflineHost(), true, getActivity());
			if (isShowOfflineHost) {
				group.add(getActivity().getString(R.string.OFFLINE_HOSTLIST_TITLE));
				child.add(hostListOffline);
			}

			// The adapter, swipe menu, search header and touch listener are set up only on the
			// first refresh; later calls just push new data.
			if (mAdapter == null) {
				mAdapter = new SwipeMenuHostListAdapter(getActivity(), group, child, this, mHostListView);
				mAdapter.setOnChildDetailClickListener(mEventListener);
				mAdapter.updateData(group, child);
				mHostListView.setAdapter(mAdapter);
				SwipeMenuCreator creator = new SwipeMenuCreatorHostList();
				// 设置创建item
				mHostListView.setMenuCreator(creator);
				
				mHostListView.addHeaderView(mSearchViewGroup);
				mHost_list_head.bringToFront();
				mRefreshListView.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_MOVE:
							// 滑动的时候，那些设置为显示的侧滑置顶项目隐藏
							mHostListView.smoothCloseMenu();
							break;

						default:
							break;
						}
						return false;
					}
				});
			}
			isEmpty = false;
			//如果主机列表为空情况下，则不开启下拉刷新
			if (UIUtils.hostIsEmpty(child)) {
				isEmpty = true;
			}else{
				mRefreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			}
			
			mAdapter.updateData(group, child);
			mSearchEdit.clearFocus();
			isSearch = false;
			// Pay information is fetched again after every list rebuild.
			initListener();
			
	}
		
	/**
	 * 判断主机是否已经快速置顶
	 * 
	 * @param h
	 * @return
	 */
	private boolean isTop(Host h) {
		// A host counts as pinned if it is in the in-memory pinned group or its id is saved. The
		// saved list alone decides when the in-memory group is empty.
		List<String> localToplist = SPUtils.getStringList(SPKeyCode.getTopHostIds(), getActivity());
		boolean pinned;
		// 如果置顶列表不为空，则直接在置顶列表中判断，否则到本地缓存查找

		if (topList.size() > 0) {
			pinned = topList.contains(h) || localToplist.contains(h.getRemoteID());
		}else {
			List<String> list = SPUtils.getStringList(SPKeyCode.getTopHostIds(), getActivity());
			pinned = list.contains(h.getRemoteID());
		}
		return pinned;
	}
	
	
	@Override
	protected boolean onLeftClick() {
		// 当普通用户没有权限添加主机时，隐藏左上角按钮
		if (!getPackageConfig().isSpecialPackage || getPackageConfig().addHost) {
			showHostAddPop();
		}
		return true;
	}

	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}

	
	private void showVertify(){
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		View view = inflater.inflate(R.layout.old_account_verification,null);
		app = (SunloginApplication)getActivity().getApplication();
		isFree = true;
		isFreeLever();
		View empty = view.findViewById(R.id.empty);
		TextView skip_now = (TextView)view.findViewById(R.id.skip_now);
		skip_now.setOnClickListener(mVerfyClick);
		RelativeLayout free_level_view = (RelativeLayout)view.findViewById(R.id.free_level_view);
		TextView vip_level_view = (TextView)view.findViewById(R.id.vip_level_view);
		// Free users get the skip link; paid users get no skip option.
		if(isFree){
			skip_now.setVisibility(View.VISIBLE);
			free_level_view.setVisibility(View.VISIBLE);
			vip_level_view.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
		}else{
			skip_now.setVisibility(View.GONE);
			free_level_view.setVisibility(View.GONE);
			vip_level_view.setVisibility(View.VISIBLE);
			empty.setVisibility(View.VISIBLE);
		}
		
		phone_view = (EditTextView)view.findViewById(R.id.phone_view);
		phone_view.addTextChangedListener(mVerfyClick);
		phone_view.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if(actionId == EditorInfo.IME_ACTION_NEXT){
					captha_view.setFocusable(true);
					captha_view.setFocusableInTouchMode(true);
					captha_view.requestFocus();
					handled = true;
				}
				return handled;
			}
		});
		
		captha_view = (EditTextView)view.findViewById(R.id.captha_view);
		captha_view.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if(actionId== EditorInfo.IME_ACTION_DONE){
					verfyNow.performClick();
					handled = true; 
				}
				return handled;
			}
		}); 

		button_get_captha = (Button)view.findViewById(R.id.button_get_captha);
		verfyNow = (Button)view.findViewById(R.id.verfy_button);
		verfyNow.setOnClickListener(mVerfyClick);
		button_get_captha.setOnClickListener(mVerfyClick);
		window = new Dialog(getActivity(),R.style.CustomDialogTheme);
		window.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    Window dialogwindow = window.getWindow();
	    dialogwindow.setGravity(Gravity.CENTER); 
	    window.show();
	    dialogwindow.getDecorView().setPadding(0, 0, 0, 0); 
		// Back and outside touches cannot close the dialog; only a success, a skip or the skip
		// link closes it.
		window.setCancelable(false);
		window.setCanceledOnTouchOutside(false);
		dialogwindow.setContentView(view);
	       
	      handler = new Handler() {     
			    public void handleMessage(Message msg) {        
			      switch(msg.what){
			      case 0:
			    	  int data = msg.arg1;
			    	  button_get_captha.setText("" + data + getActivity().getResources().getText(R.string.forget_password_time));
			    	  // Each expiry increments count. After the first expiry the button offers
			    	  // skipping instead of a new code; after later ones it offers a new code.
			    	  if (data <= 0) {
			    		  count++;
			    		  if (count == 1) {
			    			  button_get_captha.setEnabled(true);
			    			  button_get_captha.setText(getActivity().getResources().getText(R.string.old_account_verification_skip));
			    			  setEnableColor();
			    			  timer.cancel();
			    		  }else {
			    			  button_get_captha.setEnabled(true);
			    			  button_get_captha.setText(getActivity().getResources().getText(R.string.forget_password_get_codes));
			    			  setEnableColor();
			    			  timer.cancel();
			    		  }
					  }
			    	  break;
			      case 1:
			    	  int code = msg.arg1;
			    	  // A failed send is handled like an expired countdown, so it also increments
			    	  // count.
			    	  if (code != 0) {
			    		  count++;
			    		  if (count == 1) {
			    			  button_get_captha.setEnabled(true);
			    			  button_get_captha.setText(getActivity().getResources().getText(R.string.old_account_verification_skip));
			    			  setEnableColor();
			    			  timer.cancel();
						  }else {
							  button_get_captha.setEnabled(true);
							  button_get_captha.setText(getActivity().getResources().getText(R.string.forget_password_get_codes));
				    		  setEnableColor();
				    		  timer.cancel();
						  }
					  }
			    	  switch(code){
						case 0:
							UIUtils.showSingleToast(R.string.forget_password_verification_code_send, getActivity());
							break;
						case 6001:
							UIUtils.showSingleToast(R.string.forget_password_phone_limie_exceeded, getActivity());
							break;
						case 6002:
							UIUtils.showSingleToast(R.string.forget_password_phone_send_fast, getActivity());
							break;
						case 6003:
							UIUtils.showSingleToast(R.string.forget_password_send_code_failure, getActivity());
							break;
						case 6015:
							UIUtils.showSingleToast(R.string.forget_password_code_invalid, getActivity());
							break;
			    	  }
			    	  break;
			      case 2:
			    	  // Verification result. The 30-second timeout posted by the verify button is
			    	  // cancelled first.
			    	  int errCode = msg.arg1;
			    	  handler.removeCallbacks(mVerfyTask);
					  switch(errCode){
						// Clearing both flags keeps onResume from opening this dialog again.
						case 0:
							isVerfyPhone = false;
	                        isVerfyMobile = false;
							SPUtils.putBoolean("isVerfyphone", false, getActivity());
							SPUtils.putBoolean("isVerfyMobile", false, getActivity());
							// No toast is shown when the call came from skipping.
							if (!isSkip) {
								UIUtils.showSingleToast(R.string.old_account_verification_success, getActivity());
							}
							if(window != null && window.isShowing()){
								window.dismiss();
								hideSoftInput();
							}
							break;
							
						case 6014:
							setEnableText();
							verfyNow.setEnabled(true);
							verfyNow.setBackgroundColor(getActivity().getResources().getColor(R.color.getCaptch_clickable));
							if (!isSkip) {
								UIUtils.showSingleToast(R.string.forget_password_code_invalid, getActivity());
							}
							break;
						default:
							setEnableText();
							verfyNow.setEnabled(true);
							verfyNow.setBackgroundColor(getActivity().getResources().getColor(R.color.getCaptch_clickable));
							if (!isSkip) {
								UIUtils.showSingleToast(R.string.forget_password_code_invalid, getActivity());
							}
							break;
					}
			    	  break;
			      }
			    }
	    }; 
	}
	
	
	
	/**
	 * Any user level above 0 counts as paid.
	 */
	private void isFreeLever() {
		if (Main.getUserLevel() > 0) {
			isFree = false;
		}else{
			isFree = true;
		}
	}
	
	private void setOnEnableColor(){
		button_get_captha.setTextColor(getActivity().getResources().getColor(R.color.getCaptch_unclickable));
	}
	
	
	
	private void setEnableColor() {
		button_get_captha.setTextColor(getActivity().getResources().getColor(R.color.getCaptch_clickable));
	}
	
	
	/**
	 * Returns a string resource id describing the problem, or 0 when the number passes the local
	 * checks.
	 */
	private int phoneNumberLocalValidate(EditText editText){
		if(TextUtils.isEmpty(editText.getText())){
			return R.string.phone_empty;
		}else if(!logicUtil.phoneNumberLocalValidate(editText)){
			return R.string.phone_error;
		}
		return 0;
	}
	
	
	/**
	 * Ticks once a second on a timer thread and hands the remaining seconds to handler on the main
	 * thread. The first tick is sent at once with 59, and 0 arrives about 59 seconds later.
	 */
	private void Countdown(){
		time = 60;
    	timer = new Timer();
    	timer.schedule(new TimerTask() {
			@Override
			public void run() {
				time--;
				Message msg = Message.obtain(handler);
				msg.arg1 = time;
				msg.what = 0;
				msg.sendToTarget();
			}
    	}, 0, 1000);
	}   
    
    
    private void setUnEnableText(){
    	phone_view.setEnabled(false);
    	captha_view.setEnabled(false);
    }
    
    private void setEnableText() {
    	phone_view.setEnabled(true);
    	captha_view.setEnabled(true);
	}
    
	private void showHostAddPop(){
		View host_add_view = LayoutInflater.from(getActivity()).inflate(R.layout.hostlist_add_pop, null);
		host_add_pop = new PopupWindow(host_add_view,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		host_add_view.findViewById(R.id.pop_add_host).setOnClickListener(mEventListener);
		host_add_view.findViewById(R.id.pop_add_kvm).setOnClickListener(mEventListener);
		host_add_pop.setFocusable(true);
		host_add_pop.setOutsideTouchable(false);
		host_add_pop.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.transparent));
		View headerView = mview.findViewById(R.id.g_headtitle_leftback_button);
		// Places the menu 15 px from the right edge, just below the left header button, counting
		// the status bar. With a top of 0, a height of 48 and a status bar of 24, y is 48 + 24 -
		// 10 = 62.
		int height = headerView.getTop() + headerView.getMeasuredHeight();
		int statusBarHeight = UIUtils.getStatusBarHeight(getActivity());
		host_add_pop.showAtLocation(mview, Gravity.RIGHT | Gravity.TOP, 15, height+statusBarHeight-10);
	}

	private void showHostAddPopupWindow() {
        
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		
		View id_rl_close_addpopwindow = mContentView.findViewById(R.id.rl_close_addpopwindow);
		id_rl_close_addpopwindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		
		View id_rl_recognizeCode_add = mContentView.findViewById(R.id.rl_recognizeCode_add);
		id_rl_recognizeCode_add.setOnClickListener(mEventListener);
		
		View id_rl_normalHost_add = mContentView.findViewById(R.id.rl_normalHost_add);
		id_rl_normalHost_add.setOnClickListener(mEventListener);
		
		RelativeLayout rl_lan_add = (RelativeLayout) mContentView.findViewById(R.id.rl_lan_add);
		rl_lan_add.setOnClickListener(mEventListener);
		// The LAN scan entry is hidden for special packages without local network scan.
		if (getPackageConfig().isSpecialPackage&&!getPackageConfig().localNetworkScan) {
			rl_lan_add.setVisibility(View.GONE);
		}
		//处理弹出框点击事件
		mPopupWindow.setTouchable(true);
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets every touch reach the popup normally.
				return false;
			}
		});

		mPopupWindow.setAnimationStyle(R.style.popwindow_add_host);	
		mPopupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.transparent));// 设置背景、防止点击外部，窗口不消失
		mPopupWindow.showAtLocation(mview, Gravity.FILL, 0, 0);
	}
	
	
	// -----------------------------刷新标题栏部分-----------------------------
	private TextView tv_tabnohost_installsunlogin;
	private ArrayList<String> downBitmaps;
	private void startRefresh() {
	}

	private void endRefresh() {
		if (mErrorRunnable != null) {
			mHandler.removeCallbacks(mErrorRunnable);
		}

		if (mRefreshListView.isRefreshing()) {
			mRefreshListView.onRefreshComplete();
		}
		// With no hosts, pull-to-refresh is turned off; onRightClick turns it back on.
		if(isEmpty){
			mRefreshListView.setMode(Mode.DISABLED);
			mRefreshListView.onRefreshComplete();
		}
		LoadingAnimUtil.stopAnim(mview);
		if (isloading) {
			isloading =false;
		}
		LogUtil.i(TAG, "endRefreSh");
	}
	
	@Override
	protected boolean onRightClick() {
		// Pull-to-refresh is off for an empty list, so it is enabled before setRefreshing starts a
		// refresh.
		if (isEmpty) {
			mRefreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			LoadingAnimUtil.startAnim(mview);
			if (mRefreshListView.isRefreshing()) {
				mRefreshListView.onRefreshComplete();
			}
			isloading = true;
			SwipeMenuHostListAdapter.isSearching = false;
		}
		setPayInfoEntity(null);
		mRefreshListView.setRefreshing(true);
		// Ends the loading state after 5 seconds if no refresh result has ended it first.
		mHandler.sendEmptyMessageDelayed(WHAT_LOADING_TIME_OUT, 5000);
        mAnalyticsManager.sendClickEvent("主机列表","刷新", "列表");
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		mRefreshListView.onRefreshComplete();
		// Records whether a load was still running, so onResume can show the animation again.
		isEndLoad = !isloading;
		LogUtil.i("HHHH", "" + isloading);
		endRefresh();
	}

	/**
	 * 根据排序规则（0：按照拜访时长排序，1：按照主机名排序）对置顶、在线、离线三组主机重新排序重组List
	 * 
	 * @param child
	 *            待排序的分组主机列表
	 * 
	 * @return
	 * 
	 */
	@SuppressWarnings("unused")
	public List<List<Host>> sortHostList(List<List<Host>> child) {
		List<List<Host>> list = new ArrayList<List<Host>>();
		// Rule 0 sorts by visit time and rule 1 by name. The pinned group is passed through
		// unchanged. Group 2 (offline) exists only while offline hosts are shown.
		int i = SPUtils.getInt(SPKeyCode.getHostlistOrderKey(), 0, getActivity());
		boolean hasOffline = child.size() > 2;

		List<Host> sortTopList = new ArrayList<Host>();
		List<Host> sortOnLineList = new ArrayList<Host>();
		List<Host> sortOffLineList = new ArrayList<Host>();

		switch (i) {
		case 0:
			sortTopList = child.get(0);
			sortOnLineList = SwipeMenuHostListAdapter.sortHostVisitTimeList(child.get(1), this);
			if (hasOffline) {
				sortOffLineList = SwipeMenuHostListAdapter.sortHostVisitTimeList(child.get(2), this);
			}

			break;
		case 1:
			sortTopList = child.get(0);
			sortOnLineList = SwipeMenuHostListAdapter.sortHostList(child.get(1));
			if (hasOffline) {
				sortOffLineList = SwipeMenuHostListAdapter.sortHostList(child.get(2));
			}

			break;

		default:
			break;
		}
		list.add(sortTopList);
		list.add(sortOnLineList);
		if (hasOffline) {
			list.add(sortOffLineList);
		}

		return list;

	}
	
	public void showPayDialog(){
		CustomDialog dialog = new CustomDialog(getActivity());
		dialog.setTitleText(getString(R.string.g_dialog_title));
		dialog.setMessageText(getString(R.string.g_dialog_message_payaddhost));
		dialog.setPositiveButton(getString(R.string.g_dialog_continue_add), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isHostAdd = true;
				mAnalyticsManager.sendClickEvent("添加主机","升级","服务");
				dialog.dismiss();
				mPopupWindow.dismiss();
				Bundle bundle = new Bundle();
				bundle.putInt("key_pay_src", 3);
				bundle.putBoolean("isHostAdd", isHostAdd);
				startFragment(PayProUI.class,bundle);
			}
		});
		dialog.show();
	}
	
	class SwipeMenuCreatorHostList implements SwipeMenuCreator {
		public void create(SwipeMenu menu) {
			SwipeMenuItem topItem = new SwipeMenuItem(getActivity());

			// 根据不同类型的主机创建不同的滑动置顶选项
			int type = menu.getViewType();
			switch (type) {
			case TOP:
				topItem.setTitle(R.string.cancel_to_top);
				topItem.setBackground(new ColorDrawable(0xFFFC6C1E));

				topItem.setTitleColor(0xffffffff);

				topItem.setTitleSize(UIUtils.dp2px(6, UIUtils.getContext()));

				break;
			case ONLINE:
				topItem.setTitle(R.string.to_top);
				topItem.setBackground(new ColorDrawable(0xFFFC6C1E));

				topItem.setTitleColor(0xffffffff);

				topItem.setTitleSize(UIUtils.dp2px(6, UIUtils.getContext()));

				break;
			case OFFLINE:
				topItem.setTitle(R.string.to_top);
				topItem.setBackground(new ColorDrawable(0xFFFC6C1E));

				topItem.setTitleColor(0xffffffff);

				topItem.setTitleSize(UIUtils.dp2px(6, UIUtils.getContext()));

				break;
			}
			// set item width
			topItem.setWidth(UIUtils.dp2px(90, getActivity()));
			menu.addMenuItem(topItem);
		}
	}

	@Override
	public boolean onEndRefresh() {
		super.onEndRefresh();
		return false;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// The host manager refresh runs only when the title-bar refresh button is visible. The
		// no-network dialog is shown either way.
		if (mRefreshButton.getVisibility() == View.VISIBLE) {
			// 进行后台工作
			startRefresh();
	        // Re-added because onRefreshHostsEnd removes the listener after each refresh.
	        mHostManager.addListener(mEventListener);
	        mHostManager.RefreshHostList();
	        mHostManager.Discovery();
	        LogUtil.i(TAG, "startRefresh");
       }
		//判断网络是否连接
		boolean hasActiveNet = NetWorkUtil.hasActiveNet(getActivity());
		if(!hasActiveNet){
			showDialogConfirm(R.string.accountlogon_network_noconnect);
		}
	}

	/**
	 * 主机列表事件监听
	 */
	private class EventListener implements OnChildDetailClickListener, OnItemClickListener, OnClickListener,
			IHostManagerListener, TextWatcher , OnMenuItemClickListener {

		@Override
		public void onChildDetailClick(SwipeMenuListView parent, View v, int groupPosition, int childPosition, long id) {
			// 主机列表的单项部分listview监听
			Host host = mAdapter.getChild(groupPosition, childPosition);
			handleOnChildDetailClick(host);
			mAnalyticsManager.sendClickEvent("主机列表", "打开", "主机/摄像头详情");
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pop_add_host:
				// 加上非空判断
				if (host_add_pop != null) {
					// The add-host choice acts only while the menu is showing and the add popup
					// exists.
					if (host_add_pop.isShowing()) {
						if (mPopupWindow != null) {
						host_add_pop.dismiss();
						showHostAddPopupWindow();
						}
					}
				}
				break;
			case R.id.pop_add_kvm:
				if (host_add_pop != null) {
					if (host_add_pop.isShowing()) {
						startFragment(KvmPrepareAddUIView.class, null);
						host_add_pop.dismiss();
					}
				}
				break;
			case R.id.rl_recognizeCode_add:
			    // The quota counts as full when a paid user has used at least the available amount
			    // and that amount is not 0. With level 1, 5 used and 5 available, the pay dialog
			    // opens. With an amount of 0, adding goes ahead.
			    if((mPayInfoEntity.getUserLevel()>0&&mPayInfoEntity.curServiceUsed>=mPayInfoEntity.curServiceAmount&&mPayInfoEntity.curServiceAmount!=0)) {
					//定制包可添加主机但不可升级服务时，只提示主机已用完
					if (getPackageConfig().isSpecialPackage&&getPackageConfig().addHost&&!getPackageConfig().upgradeService) {
						Toast.makeText(getActivity(), "主机已经用完", 0).show();
					}else {
						showPayDialog();
					}
			    }else {
					startFragment(HostCodeAddUI.class, null);
					mPopupWindow.dismiss();
				}
				break;
			case R.id.rl_normalHost_add:
				if ((mPayInfoEntity.getUserLevel()>0&&mPayInfoEntity.curServiceUsed>=mPayInfoEntity.curServiceAmount&&mPayInfoEntity.curServiceAmount!=0)){
					if (getPackageConfig().isSpecialPackage&&getPackageConfig().addHost&&!getPackageConfig().upgradeService) {
						Toast.makeText(getActivity(), "主机已经用完", 0).show();
					}else {
						showPayDialog();
					}
				}else {
			        startFragment(HostAddUI.class, null);
		            mAnalyticsManager.sendClickEvent("主机列表", "添加", "主机/摄像头");
		            mPopupWindow.dismiss();
				}
	            break;
			case R.id.rl_lan_add:
				if ((mPayInfoEntity.getUserLevel() > 0 && mPayInfoEntity.curServiceUsed >= mPayInfoEntity.curServiceAmount && mPayInfoEntity.curServiceAmount != 0)) {
					if (getPackageConfig().isSpecialPackage&&getPackageConfig().addHost&&!getPackageConfig().upgradeService) {
						Toast.makeText(getActivity(), "主机已经用完", 0).show();
					}else {
						showPayDialog();
					}
				} else {
					startFragment(DiscoverLanScan.class,null);
					mPopupWindow.dismiss();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onStatusChanged(Object oHostManager, LoginInfoBean info) {
		}

		@Override
		public int onNewHost(Object oHostManager, Object oHost) {
			return 0;
		}

		@Override
		public void onRefreshHostsEnd(Object oHostmanger, boolean bResult) {
			isEndLoad = true;
			refresh();
			endRefresh();
			LoadingAnimUtil.stopAnim(mview);
			if (mHostManager == null) {
				mHostManager = getHostManager();
			}
			// The listener is removed after every completed refresh, so each place that starts a
			// refresh adds it first.
			mHostManager.removeListener(this);
			String type = mHostManager.getExtInfo(AVATAR_TYPE);
			// A reported avatar type only updates a stored avatar object that already has a style;
			// nothing is created here.
			if (!TextUtils.isEmpty(type)) {
				String account = getAccountManager().getRecentLoginAccount();
				HostAvatar hostAvatar = (HostAvatar) SPUtils.getObject("host_avatar_style_tabs_"+account, getActivity());
				if (null != hostAvatar&&!TextUtils.isEmpty(hostAvatar.getAvatarStyle())) {
					hostAvatar.setAvatarStyle(type);
					SPUtils.putObject("host_avatar_style_tabs_" + account, hostAvatar, getActivity());
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String string = s.toString();
			// 只有当有字符的时候才显示删除按钮
			int length;
			if (mSearchEdit.getText() == null) {
				length = 0;
			} else {
				length = mSearchEdit.getText().toString().length();
			}
			if (length > 0) {
				mRl_icon_search.setVisibility(View.INVISIBLE);
				mIvDeleteText.setVisibility(View.VISIBLE);
				mSearchEdit.setHint("");
			}else {
				if (isSearch) {
					mSearchEdit.setHint(R.string.host_search_your);
					mRl_icon_search.setVisibility(View.INVISIBLE);
				}else {
					mSearchEdit.setHint("");
					mRl_icon_search.setVisibility(View.VISIBLE);
				}
				mIvDeleteText.setVisibility(View.INVISIBLE);
			}

			if (mAdapter != null) {
				// Filtering always runs over the full grouped list. isSearching is set only for
				// non-empty text and is cleared in onResume and onRightClick.
				mAdapter.search(string, child);
				if (!TextUtils.isEmpty(string)) {
					SwipeMenuHostListAdapter.isSearching = true;
				}
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Adapter positions are shifted by two header rows ahead of the hosts; the search box
			// added in refresh is one of them.
			Host host = (Host) mAdapter.getItem(position - 2);
			handleOnChildClick(host);
			mAnalyticsManager.sendClickEvent("主机列表", "打开", "主机/摄像头");
		}

		/**
		 * Position is flat over the visible groups, in the order pinned, online, offline. With 2
		 * pinned and 3 online hosts, position 1 unpins pinned host 1. Position 3 pins online host
		 * 3 - 2 = 1, and position 6 pins offline host 6 - 2 - 3 = 1.
		 */
		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				if (position < child.get(0).size()) {
					// 取消置顶：将主机移回在线或离线列表
					Host host = child.get(0).get(position);
					child.get(0).remove(position);
					if (host.isOnline()) {
						child.get(1).add(host);
					}else {
						child.get(2).add(host);
					}
				} else {
					// 将置顶的主机放在置顶列表中第一位
					int size = child.get(1).size();
					if (position < child.get(0).size() + size) {
						Host removeHost = child.get(1).remove(position - child.get(0).size());
						// A newly pinned host goes to the front of the pinned group, so the newest
						// pin is listed first.
						child.get(0).add(0, removeHost);
					} else {
						Host removeHost = child.get(2).remove(position - child.get(0).size() - child.get(1).size());
						child.get(0).add(0, removeHost);
					}
				}
				// 对add后的新列表重新排序一遍
				child = sortHostList(child);

				mAdapter.updateData(group, child);
				// 将移动后的置顶主机收集为id数组以便保存至缓存
				topIds.clear();
				for (int i = 0; i < child.get(0).size(); i++) {
					topIds.add(child.get(0).get(i).getRemoteID());
				}
		     
			 SPUtils.putStringList(SPKeyCode.getTopHostIds(), topIds, getActivity());
			return false;
		}
}
	/**
	 * Runs if no verification result arrives within 30 seconds. It re-enables the inputs and the
	 * verify button, and restores the skip button when a skip was in progress.
	 */
	public class VerfyTask implements Runnable {
		@Override
		public void run() {
			showToast(R.string.old_account_verification_fail);
			verfyNow.setText(R.string.old_account_verification_fast);
			verfyNow.setEnabled(true);
			verfyNow.setBackgroundColor(getActivity().getResources().getColor(R.color.getCaptch_clickable));
			setEnableText();
			if (isSkip) {
				button_get_captha.setEnabled(true);
				setEnableColor();
				button_get_captha.setText(R.string.old_account_verification_skip);
				isSkip = false;
			}
		}
	}
	
	private class VerfyClick implements  OnClickListener ,TextWatcher{

		@Override
		public void onClick(View v) {
			String captha = captha_view.getText().toString().trim();
			String account = getAccountManager().getRecentLoginAccount();
			AccountEntity accountEntity = getAccountManager().getAccountEntity(account);			
			String password = accountEntity.getPassword();
			String mobile = phone_view.getText().toString().trim();
			int phoneCode = phoneNumberLocalValidate(phone_view);
			switch(v.getId()){
			case R.id.button_get_captha:
				int code = phoneNumberLocalValidate(phone_view);
				// After the first countdown expiry this button acts as skip. It sends the update
				// with the skip flag set and closes the dialog without waiting for the result.
				if(count==1){
					isSkip = true;
					skip = true;
					VerfyGetCode.updateMoblie(handler, account, password, mobile, captha, app, true);
					SPUtils.putBoolean("isSkip", true, getActivity());
					if (window != null && window.isShowing()) {
						window.dismiss();
						hideSoftInput();
					}					
				}else{
					// Disables the button and starts the 60-second countdown before requesting a
					// code.
					if (code == 0 || count == 1) {
						button_get_captha.setEnabled(false);
						setOnEnableColor();
						Countdown();//倒计时
						VerfyGetCode.requestCodes(handler, account, app, mobile);
					}else {
						UIUtils.showSingleToast(code, getActivity());
					}
				}
				break;
			case R.id.verfy_button:
				if(phoneCode != 0){
					UIUtils.showSingleToast(phoneCode, getActivity());
				}else if(TextUtils.isEmpty(captha)){
					UIUtils.showSingleToast(R.string.empty_code, getActivity());
				}else{
					isSkip= false;
					setUnEnableText();
					// Removing first means only one 30-second timeout is pending per attempt.
					handler.removeCallbacks(mVerfyTask);
					handler.postDelayed(mVerfyTask, 30 * 1000);
					VerfyGetCode.updateMoblie(handler, account, password, mobile, captha, app, false);
					verfyNow.setEnabled(false);
					verfyNow.setBackgroundColor(getActivity().getResources().getColor(R.color.getCaptch_unclickable));
				}
				break;
			case R.id.skip_now:
				skip = true;
				isSkip = true;
				SPUtils.putBoolean("isSkip", true, getActivity());
				if (window != null && window.isShowing()) {
					window.dismiss();
					hideSoftInput();
				}
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The button follows phone number validity only while it is in its skip state; before
			// that the countdown controls it.
			int code = phoneNumberLocalValidate(phone_view);
			if(TabHostFragment.this.count == 1 && code!=0){
				button_get_captha.setEnabled(false);
				setOnEnableColor();
			}else if(TabHostFragment.this.count == 1 && code==0){
				button_get_captha.setEnabled(true);
				setEnableColor();
			}
		}
		
	}
	
	class ErrorRunnable implements Runnable {

		@Override
		public void run() {
			LoadingAnimUtil.stopAnim(mview);
		}
		
	}
		
}
