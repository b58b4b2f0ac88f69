/*
 * Shows the account's remote hosts as a scrollable list and keeps it current from server
 * refreshes, push notices and search input. A full round first asks whether host management is on,
 * then starts device, wake-up, group, avatar and function refreshes in parallel. Three completion
 * flags gate endRefresh, which rebuilds the list off the main thread: load, sort, mark one
 * divider, insert an ad, then diff against the shown list. The result goes to one of two adapters:
 * big cards for a few ungrouped hosts, or a compact list with index bar and sticky headers. Push
 * notices pass through a 300 ms debounced task, and host detail fetches run one at a time.
 */
package com.brivatia.sunlogin.ui.hostlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iot.home.listener.IDeviceListener;
import com.iot.home.util.DeviceListenerManage;
import com.iot.home.util.IoTUtils;
import com.brivatia.nohttp.rxjava.DefaultErrorConsumer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.HostDeviceAdapter;
import com.brivatia.sunlogin.adver.AdvertisementRequestUtils;
import com.brivatia.sunlogin.adver.common.AdvertOpUtils;
import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.device.DiffResult;
import com.brivatia.sunlogin.bean.device.RemoteDeviceBean;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.dialog.AdvertiseDialog;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.dialog.GuideBindMobileDialog;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.entity.SPKeyCode;
import com.brivatia.sunlogin.hostmanager.HostManagerJniCallBack;
import com.brivatia.sunlogin.indexBar.IndexBar;
import com.brivatia.sunlogin.indexBar.SuspensionDecoration;
import com.brivatia.sunlogin.indexBar.sort.BigCardHostSort;
import com.brivatia.sunlogin.indexBar.sort.HostGroupSort;
import com.brivatia.sunlogin.indexBar.sort.HostNameSort;
import com.brivatia.sunlogin.indexBar.sort.HostStateSort;
import com.brivatia.sunlogin.indexBar.sort.IHostSort;
import com.brivatia.sunlogin.interfaces.DiffDeviceCallBack;
import com.brivatia.sunlogin.interfaces.IHostDeviceStatusChange;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.DesktopShortcutManager;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.popup.HostSortPop;
import com.brivatia.sunlogin.recylerview.utils.DiffResultUtils;
import com.brivatia.sunlogin.ui.guide.generation.NoviceUIView;
import com.brivatia.sunlogin.ui.guide.kvm.KvmPrepareConnectUI;
import com.brivatia.sunlogin.ui.security.SecurityUtils;
import com.brivatia.sunlogin.util.ActivityTaskUtil;
import com.brivatia.sunlogin.util.DataFormatUtils;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.ExpireStatus;
import com.brivatia.sunlogin.util.HostAdapterUtils;
import com.brivatia.sunlogin.util.ImageLoadUtils;
import com.brivatia.sunlogin.util.LanguageUtils;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.PackageManagerUtils;
import com.brivatia.sunlogin.util.PayInfoUtils;
import com.brivatia.sunlogin.util.PolicyDialogManagerUtils;
import com.brivatia.sunlogin.util.PrivatizationApiUtils;
import com.brivatia.sunlogin.util.RemoteTipsUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.ThreadPoolManage;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.util.hostconfig.DeviceRefreshUtils;
import com.brivatia.sunlogin.util.hostconfig.DeviceStoreManager;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.websocket.WebSocketManager;
import com.brivatia.sunlogin.websocket.interfaces.IHandleMessage;
import com.brivatia.sunlogin.widget.CustomDefaultPtrHeader;
import com.brivatia.sunlogin.widget.EditTextView;
import com.brivatia.sunlogin.widget.MarqueeTextView;
import com.brivatia.sunlogin.widget.expand.ExpandableLayout;
import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.PublishProcessor;

import java.util.ArrayList;
import java.util.List;

import remote.notification.RemoteNotificationProto;

import skin.support.utils.SkinPreference;

import remote.access.dto.RemoteAccessDto;

public class TabDevicesFragment extends TabHostBastFragment
    implements IDeviceListener {

  /**
   * Inflated once and reused by onCreateView, so initView and its listener registration run once
   * per fragment instance.
   */
  private View mView;
  /**
   * Main-looper handler shared by the pull-to-refresh timeout, the other-client dialog and the
   * debounced TaskRunnable, so all of them run on the UI thread.
   */
  private Handler mHandler;
  private SuspensionDecoration mDecoration;
  private IndexBar mIndexBar;
  private HostDeviceAdapter hostDeviceAdapter;
  private HostDeviceAdapter bigHostDeviceAdapter;
  /**
   * The list both adapters currently show. calculateDiff compares new data against it, and
   * updateUIView or applyRefreshData replace it.
   */
  private List<RemoteDeviceBean> mDates;
  private AdverImage mDeviceAdvertise;
  private EditTextView mSearchEdit;
  private PtrFrameLayout ptrFrameLayout;
  private NestedScrollView svDeviceManage;
  private ImageView switchManegeHint;
  private ViewGroup mEmptyView;
  private ViewGroup mEmptyGroupView;
  /**
   * Completion gates for a full round. Despite the names, refreshDeviceComplete sets the remote
   * flag and refreshWakeUpComplete sets the device flag. refreshSuccess clears only the first two,
   * so once the group flag is set it stays set.
   */
  private boolean isRefreshRemoteSuccess, isRefreshDeviceSuccess, isRefreshGroupSuccess;
  private HostDeviceStatusChange hostDeviceStatusChange;
  /**
   * isEndRefresh is true once a round has ended and gates rebuilds from avatar and KVM results.
   * isNeedToRefresh records a debounced rebuild deferred by a non-empty search. insertAdver tells
   * getHostDataSize to discount one inserted ad bean.
   */
  private boolean isEndRefresh, isNeedToRefresh, isSearchView, isBigListTab, isEmpty, insertAdver;
  /**
   * mCacheData is a copy of the last built list, restored when the search text is empty.
   * mSourceData is the flat device list of the current group, used for non-empty searches and push
   * notices.
   */
  private volatile List<RemoteDeviceBean> mCacheData, mSourceData;
  private RelativeLayout rlSearch;
  private TextView tvTitle;
  private ImageView ivAdvertise;
  private MarqueeTextView tvAdvertiseTip;
  private ExpandableLayout expandableAdvertise;
  /**
   * PURCHASE_TYPE or ADVERTISE_TYPE, set by whichever banner was shown last; it decides what a tap
   * on the banner content opens.
   */
  private int currentTopNotifyType;
  private static final int WHAT_REFRESH_COMPLETE = 6;
  private static final int WHAT_SHOW_OTHER_OPEN_SERVICE = 7;

  /**
   * Sort choices persisted under HOST_SORT_TYPE; getSortFactory re-reads the saved value on every
   * rebuild.
   */
  private static final int SORT_TYPE_NAME = 11;
  private static final int SORT_TYPE_STATE = 12;
  private int currentSortType = SORT_TYPE_NAME;

  /**
   * True from initView until a round ends or the switch turns out to be off; while true, onResume
   * shows the loading animation and skips a local rebuild.
   */
  private boolean isRefreshing = false;
  /**
   * True for the whole of a full round. TaskRunnable and refreshGroupSuccess(false) do nothing
   * while it is set, and updateUIView clears it after its one chance to open the novice guide.
   */
  private boolean isPtrRefresh;
  /**
   * Set when an IoT change arrives while the activity is not running, so onResume retries
   * updateHomeDevice.
   */
  private boolean needRefreshIot = false;
  /**
   * Set on pause, so every later resume re-sends exposure events for the ads currently held.
   */
  private boolean needExposure = false;
  protected View tv_host_sort;
  private AdverImage mDeviceMiddleAdvertise;
  // 设备数不超过该值时使用大卡列表
  private static final int LIMIT_COUNT = 4;
  /**
   * currentAdapter starts at 0, which matches neither constant, so the first applyRefreshData
   * always attaches an adapter.
   */
  private static final int BIG_ADAPTER = 1, SMALL_ADAPTER = 2;
  private int currentAdapter = 0;
  private static final int PURCHASE_TYPE = 20, ADVERTISE_TYPE = 21;
  /**
   * Each subscription is kept here so onDestroy can dispose it.
   */
  private Disposable requestAdvertiseData, refreshDevice, filterData, mGetDevice,
      mUpdateHomeDevice, mRequestDeviceListAd, refreshWakeUp, refreshDeviceDetail, refreshAvatar,
      enterpriseFunction, refreshGroup, refreshRemoteDisposable, openRemoteSwitch;
  private static final String TAG = TabDevicesFragment.class.getSimpleName();
  private Activity mActivity;
  private CustomDialog openDeviceListDialog;
  private AdvertiseDialog mAdvertiseDialog;
  private GuideBindMobileDialog mGuideBindMobileDialog;
  /**
   * One object serves as click, text, search, item, KVM discovery and sort listener.
   */
  private EventListener mEventListener = new EventListener();
  /**
   * The rebuild in flight. It is disposed before a new rebuild starts and on every group jump, so
   * a stale result never reaches updateUIView.
   */
  private Disposable notifyRecycle;
  /**
   * Reused debounce runnable; created lazily by sendRefreshTask.
   */
  private TaskRunnable task;
  /** The hosts of the server's notices, whose records are fetched one after another (refreshDeviceDetail). */
  private final PublishProcessor<String> noticedHosts = PublishProcessor.create();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // WHAT_REFRESH_COMPLETE closes the pull header. It is sent with a 15 s delay as a timeout when
    // a pull starts, and again at once by endRefresh.
    mHandler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        if (msg.what == WHAT_REFRESH_COMPLETE) {
          if (ptrFrameLayout != null) {
            ptrFrameLayout.refreshComplete();
          }
        } else if (msg.what == WHAT_SHOW_OTHER_OPEN_SERVICE && msg.obj instanceof String) {
          StatisticUtil.sendSensorEvent("设备_设备列表", "设备列表已隐藏提示弹窗");
          // 提示用户已被其他人开启设备列表功能
          showOthersOpenServiceDialog((String) msg.obj);
        }
      }
    };
    mActivity = getActivity();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // A recreated view hierarchy gets the same root back, keeping adapters, listeners and scroll
    // state.
    if (mView == null) {
      mView = inflater.inflate(R.layout.tabdevices, container, false);
      initView(mView);
    }
    return mView;
  }

  private void initView(View mView) {
    LogUtil.i(TAG, " initView ");
    tvTitle = mView.findViewById(R.id.tv_lately_name);
    svDeviceManage = mView.findViewById(R.id.sv_device_manage);
    switchManegeHint = mView.findViewById(R.id.switch_manege_hint);
    mView.findViewById(R.id.tv_learn_more_company).setOnClickListener(mEventListener);
    mView.findViewById(R.id.ib_group_back).setOnClickListener(mEventListener);
    mView.findViewById(R.id.open_personal_service).setOnClickListener(mEventListener);

    tvTitle.setText(R.string.Devices);
    rlSearch = mView.findViewById(R.id.rl_lately_serch);
    // Set before the first load so onResume starts the loading animation until the first round
    // ends.
    isRefreshing = true;
    setOnSearchListener(mEventListener);
    mSearchEdit = mView.findViewById(R.id.et_lately_title_search);
    mSearchEdit.addTextChangedListener(mEventListener);
    mSearchEdit.clearFocus();
    // Touching the field enters search focus without clearing its text (clearText false);
    // returning false lets the EditText still handle the touch itself.
    mSearchEdit.setOnTouchListener((view, motionEvent) -> {
      mSearchEdit.requestFocus();
      chooseFocus(true, false);
      showSoftInput(mSearchEdit);
      return false;
    });
    ptrFrameLayout = mView.findViewById(R.id.ptrFrameLayout);
    expandableAdvertise = mView.findViewById(R.id.expandable_advertise);
    ivAdvertise = mView.findViewById(R.id.icon);
    tvAdvertiseTip = mView.findViewById(R.id.tips);
    tv_host_sort = mView.findViewById(R.id.tv_host_sort);
    mView.findViewById(R.id.close).setOnClickListener(mEventListener);
    mView.findViewById(R.id.content).setOnClickListener(mEventListener);
    tv_host_sort.setOnClickListener(mEventListener);

    mRecyclerView = mView.findViewById(R.id.rv);
    LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
    mRecyclerView.setLayoutManager(layoutManager);

    // Both adapters share the same data (still null here); applyRefreshData attaches the one that
    // suits the list size.
    hostDeviceAdapter = new HostDeviceAdapter(mActivity, mDates, false);
    bigHostDeviceAdapter = new HostDeviceAdapter(mActivity, mDates, true);
    List<RemoteDeviceBean> mData = new ArrayList<>();
    TextView mTvSideBarHint = mView.findViewById(R.id.tvSideBarHint);
    hostDeviceAdapter.setOnItemDeviceClickListener(mEventListener);
    bigHostDeviceAdapter.setOnItemDeviceClickListener(mEventListener);
    // Sticky group headers 24 dp high with 14 sp text; their data is replaced with the real list
    // in applyRefreshData.
    mDecoration = new SuspensionDecoration(mActivity, mData)
        .setmTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
            mActivity.getResources()
                .getDisplayMetrics()))
        .setColorTitleBg(0xFFFAFAFA)
        .setTitleFontSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
            mActivity.getResources()
                .getDisplayMetrics()))
        .setColorTitleFont(mActivity.getResources().getColor(R.color.enable_text_color));
    mIndexBar = mView.findViewById(R.id.indexBar);
    // The index bar scrolls the RecyclerView through the shared layout manager when a letter is
    // pressed.
    mIndexBar.setNeedTopIndex(true)
        .setNeedRealIndex(true)
        .setEmptyINVISIBLE(true)
        .setmPressedShowTextView(mTvSideBarHint)
        .setRecyclerView(mRecyclerView)
        .setmLayoutManager(layoutManager);

    CustomDefaultPtrHeader header = new CustomDefaultPtrHeader(mActivity);
    header.setPadding(0, 0, 0, 0);
    ptrFrameLayout.addPtrUIHandler(header);
    ptrFrameLayout.setHeaderView(header);
    ptrFrameLayout.setEnabledNextPtrAtOnce(true);
    // The pull header stays visible for at least 1000 ms, even when the refresh ends sooner.
    ptrFrameLayout.setLoadingMinTime(1000);
    ptrFrameLayout.autoRefresh(true);
    ptrFrameLayout.setPtrHandler(new PtrHandler() {
      @Override
      public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull is always allowed while the list is hidden (empty or disabled view); otherwise
        // only when the list is scrolled to its top.
        return mRecyclerView.getVisibility() != View.VISIBLE || PtrDefaultHandler
            .checkContentCanBePulledDown(frame, mRecyclerView, header);
      }

      @Override
      public void onRefreshBegin(final PtrFrameLayout frame) {
        // Without a network the pull ends at once after a notice, so no refresh flags change.
        if (!NetWorkUtil.hasActiveNet(getActivity())) {
          showDialogConfirm(R.string.accountlogon_network_noconnect);
          frame.refreshComplete();
        } else {
          // Search is closed first so the refreshed list is not shown filtered.
          if (mSearchEdit != null && isSearchView) {
            clickSearchClose();
          }
          if (mHandler != null) {
            // Timeout that closes the header after 15 s if the round never ends; endRefresh
            // removes it.
            mHandler.sendEmptyMessageDelayed(WHAT_REFRESH_COMPLETE, 15 * 1000);
          }
          getDeviceAndSwitchData();
        }
      }
    });

    mAdvertiseDialog =
        new AdvertiseDialog(getActivity(), getLocalManager(), true, getUserName(), getPassword(),
            this);
    mGuideBindMobileDialog = new GuideBindMobileDialog(getActivity(), this);
    mEmptyView = mView.findViewById(R.id.empty);
    mEmptyGroupView = mView.findViewById(R.id.empty_group_device);
    mEmptyView.findViewById(R.id.beginner_guide).setOnClickListener(view -> {
      showGuideNoviceView();
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
    });
    modifyEmptyView(mEmptyView);
    // Enterprise accounts show neither empty state, so an empty list there shows only a hidden
    // RecyclerView.
    if (EnterpriseFunctionUtils.isEnterprise()) {
      mEmptyView.setVisibility(View.GONE);
      mEmptyGroupView.setVisibility(View.GONE);
    }
    // Listeners are attached before the first load so push notices and IoT changes during that
    // load are not lost.
    IoTUtils.addHomeListener(this);
    initWebSocketStatusChange();
    getDeviceAndSwitchData();
  }

  /**
   * Order matters: the list UI is shown and KVM discovery started first, then isEndRefresh is
   * cleared and isPtrRefresh set before any request starts, so no early completion sees the
   * previous round's state. Only the device, wake-up and group results gate endRefresh; the
   * avatar, function and top-notice requests finish on their own.
   */
  private void preRefresh() {
    personalServiceEnabled();
    // 查询主机列表数据
    getHostManager().Discovery();
    getHostManager().getJniCallBack().setOnKvmDiscoveryListener(mEventListener);
    isEndRefresh = false;
    isPtrRefresh = true;
    // 刷新列表数据
    refreshDevice();
    refreshDeviceGroup(true);
    refreshAvatar();
    refreshWakeUp();
    refreshFunction();
    // 查询置顶通知
    getTopNotifyData();
  }

  /**
   * When the static switch already says enabled, the round starts at once. Otherwise the server is
   * asked first: true starts the round, false shows the disabled panel, and an error is treated as
   * enabled. The all-device flag is cleared before asking so onResume does not start the same
   * query again.
   */
  private void getDeviceAndSwitchData() {
    if (!StoreManager.isEnableHostMange) {
      DeviceStoreManager.getInstance().setRefreshAllDevice(false);
      refreshRemoteDisposable = DeviceRefreshUtils.refreshRemoteSwitch()
          .compose(Subscribe.switchSchedulers())
          .subscribe(isEnable -> {
            StoreManager.isEnableHostMange = isEnable;
            if (isEnable) {
              preRefresh();
            } else {
              isRefreshing = false;
              StatisticUtil.sendSensorEvent("设备_设备列表", "未显示设备列表_界面");
              personalServiceDenied();
              LoadingAnimUtil.stopAnim(mView);
            }
          }, throwable -> {
            StoreManager.isEnableHostMange = true;
            preRefresh();
          });
    } else {
      preRefresh();
    }
  }

  /**
   * Store refresh flags are cleared before the request. Success and failure both count as
   * complete, so a failed request cannot stall the round.
   */
  private void refreshDevice() {
    changeRefreshStatus();
    refreshDevice = DeviceRefreshUtils.refreshDevice()
        .compose(Subscribe.switchSchedulers())
        .subscribe(isSuccess -> refreshDeviceComplete(), throwable -> refreshDeviceComplete());
  }

  /**
   * isRefreshData true (full round) counts the result toward the gate. False, as from push
   * notices, only schedules a debounced rebuild, and not while a round is running.
   */
  private void refreshDeviceGroup(boolean isRefreshData) {
    refreshGroup = DeviceRefreshUtils.refreshDeviceGroup()
        .compose(Subscribe.switchSchedulers())
        .subscribe(isDelete -> refreshGroupSuccess(isRefreshData), e -> {
          LogUtil.i(TAG, "refreshDeviceGroup: " + e.getMessage());
          refreshGroupSuccess(isRefreshData);
        });
  }

  private void refreshGroupSuccess(boolean isRefreshData) {
    if (isRefreshData) {
      isRefreshGroupSuccess = true;
      // With groups, the group result alone also marks the remote flag, and once a round has ended
      // the wake-up flag too. A group list arriving after the round therefore triggers endRefresh
      // again with the new groups.
      if (RemoteDeviceStore.hasGroup()) {
        isRefreshRemoteSuccess = true;
        if (isEndRefresh) {
          isRefreshDeviceSuccess = true;
        }
      }
      refreshSuccess();
    } else if (!isPtrRefresh) {
      // 刷新分组刷新界面即可
      sendRefreshTask(false);
    }
  }

  private void refreshDeviceComplete() {
    isRefreshRemoteSuccess = true;
    refreshSuccess();
  }

  private void refreshAvatar() {
    // Runs only for non-enterprise accounts, and only when no avatar info is stored or it is
    // marked stale. The stale mark is cleared before the request, so a second resume does not
    // repeat it.
    if (!EnterpriseFunctionUtils.isEnterprise() && (RemoteDeviceStore.getDeviceAvatarInfo() == null
        || DeviceStoreManager.getInstance().isRefreshAvatar())) {
      // 头像修改改变刷新头像数据
      DeviceStoreManager.getInstance().setRefreshAvatar(false);
      refreshAvatar = DeviceRefreshUtils.refreshAvatar()
          .compose(Subscribe.switchSchedulers())
          .subscribe(deviceAvatarInfo -> {
            LogUtil.i(TAG, "avatar>>>");
            RemoteDeviceStore.setDeviceAvatarInfo(deviceAvatarInfo);
            // Before the round ends, the avatar is picked up by endRefresh's rebuild; afterwards
            // it needs its own rebuild. Errors are ignored and keep the old avatars.
            if (isEndRefresh) {
              notifyDataChange(true, false);
            }
          }, e -> {
          });
    }
  }

  private void refreshWakeUp() {
    // Clears the pending wake-up mark before requesting; a result or an error both complete the
    // wake-up part of the gate.
    DeviceStoreManager.getInstance().setRefreshWakeUpDevice(false);
    refreshWakeUp = DeviceRefreshUtils.refreshWakeUp()
        .compose(Subscribe.switchSchedulers())
        .subscribe(isSuccess -> refreshWakeUpComplete(), e -> refreshWakeUpComplete());
  }

  private void refreshWakeUpComplete() {
    isRefreshDeviceSuccess = true;
    refreshSuccess();
  }

  private void refreshFunction() {
    // Enterprise only; the result only re-evaluates the add entry through judgeLatelyAdd.
    if (EnterpriseFunctionUtils.isEnterprise()) {
      enterpriseFunction = DeviceRefreshUtils.getEnterpriseFunction()
          .compose(Subscribe.switchSchedulers())
          .subscribe(enterpriseFunction -> {
                judgeLatelyAdd();
                LogUtil.i(LogUtil.TAG, "getEnterpriseFunctionDisposable " + enterpriseFunction);
              }, e -> LogUtil.i(LogUtil.TAG,
                  "getEnterpriseFunctionDisposable fail" + e.getMessage()));
    }
  }

  private void refreshSuccess() {
    // Fires once all three parts report. Clearing the device and remote flags makes the next round
    // wait for both again.
    if (isRefreshDeviceSuccess()) {
      isEndRefresh = true;
      isRefreshing = false;
      isRefreshDeviceSuccess = false;
      isRefreshRemoteSuccess = false;
      endRefresh();
    }
  }

  private boolean isRefreshDeviceSuccess() {
    return isRefreshDeviceSuccess && isRefreshRemoteSuccess && isRefreshGroupSuccess;
  }

  private void endRefresh() {
    LogUtil.i(TAG, ">>>. endRefresh >>>");
    // A queued debounced task is turned into a local rebuild, so it cannot start a second full
    // round right after this one.
    if (this.task != null){
      this.task.setRefreshData(false);
    }
    // isFilter false is passed to the loader, and the diff is dispatched so the list animates into
    // place.
    notifyDataChange(false, true);
    // The 15 s timeout is removed, then the completion is sent now so the header closes at once.
    mHandler.removeMessages(WHAT_REFRESH_COMPLETE);
    mHandler.sendEmptyMessage(WHAT_REFRESH_COMPLETE);
    if (mSearchEdit != null) {
      mSearchEdit.setEnabled(true);
    }
  }

  private void notifyDataChange() {
    notifyDataChange(true, true);
  }

  /**
   * The order matters. The data is sorted first, so the divider mark and the ad index apply to the
   * sorted order. The diff is then taken against the list the adapters still show. isFilter is
   * passed to the data loader. isRefresh picks a diff dispatch (true) or a full notify (false).
   * A rebuild still in flight is dropped first, since its diff was taken against the list that an
   * apply before it may have replaced.
   */
  private void notifyDataChange(boolean isFilter, boolean isRefresh) {
    // Reset before loading: addDeviceAdvertise skips insertion while insertAdver is true, and
    // isBigTab in getSortFactory must count hosts without an ad.
    isEmpty = true;
    insertAdver = false;
    Subscribe.disposable(notifyRecycle);
    notifyRecycle = Flowable.just(getActivity())
        .flatMap(activity -> HostAdapterUtils.refreshDeviceData(activity,
            HostAdapterUtils.isSupportAddSmartPlug(getPackageConfig()), isFilter))
        .doOnNext(data -> mIndexBar.getDataHelper()
            .setSortFactory(getSortFactory(data))
            .sortSourceDatas(data))
        .flatMap(this::setTypeDivide)
        .flatMap(this::addDeviceAdvertise)
        .map(this::calculateDiff)
        .doAfterNext(this::cacheSearchData)
        .compose(Subscribe.switchSchedulers())
        .subscribe(diffDeviceResult -> updateUIView(diffDeviceResult, isRefresh), throwable -> {
          LogUtil.i(TAG, "refreshDevice ");
          refreshCacheData();
          if (mSourceData != null){
            mSourceData.clear();
          }
          mRecyclerView.setVisibility(View.GONE);
          LoadingAnimUtil.stopAnim(mView);
        });
  }

  /**
   * Called with the same result passed on to the UI, so the cache matches what the adapters will
   * show, including header and ad beans. A null result keeps the old cache or starts an empty one.
   */
  private void cacheSearchData(DiffResult diffResult) {
    if (diffResult != null) {
      mCacheData = new ArrayList<>(diffResult.getDatas());
    } else if (mCacheData == null) {
      mCacheData = new ArrayList<>();
    }

    // The search source is rebuilt from the store's current group and its children, not from the
    // decorated list.
    mSourceData =
        HostAdapterUtils.convertRemoteDevice(RemoteDeviceStore.getCurGroupAndChildDevice());
  }

  /**
   * Marks at most one boundary, then stops: the first remote right after the header, or the first
   * group right after a remote. Example: [header, remote A, remote B, group X] marks A and leaves
   * X unmarked. A null list becomes an empty list.
   */
  private Flowable<List<RemoteDeviceBean>> setTypeDivide(List<RemoteDeviceBean> list) {
    if (list != null) {
      for (int i = 1; i < list.size(); i++) {
        RemoteDeviceBean before = list.get(i - 1);
        RemoteDeviceBean current = list.get(i);
        if (before != null && before.isHeaderView() && current != null && current.isRemote()) {
          current.setShowTypeDivide(true);
          list.set(i, current);
          break;
        } else if (before != null && before.isRemote() && current != null && current.isGroup()) {
          current.setShowTypeDivide(true);
          list.set(i, current);
          break;
        }
      }
      return Flowable.just(list);
    }
    return Flowable.just(new ArrayList<>());
  }

  /**
   * Priority order: grouped lists sort by group, small lists use the big-card order, and otherwise
   * the saved choice picks state or name order.
   */
  private IHostSort getSortFactory(List<RemoteDeviceBean> remoteDeviceBeans) {
    currentSortType = SPUtils.getInt(SPKeyCode.HOST_SORT_TYPE, SORT_TYPE_NAME, mActivity);
    return RemoteDeviceStore.hasGroup() ? new HostGroupSort()
        : isBigTab(remoteDeviceBeans) ? new BigCardHostSort()
            : currentSortType == SORT_TYPE_STATE ? new HostStateSort() : new HostNameSort();
  }

  private void refreshCacheData() {
    // Clears the change marks the store raised, so onResume does not rebuild data that is already
    // shown.
    RemoteDeviceStore.setRemoteDeviceChange(false);
    DeviceStoreManager.getInstance().setRefreshLocalDevice(false);
  }

  /**
   * The diff is against mDates as it stands when this runs; a later apply can replace mDates
   * first, which is why notifyDataChange drops an older rebuild.
   */
  private DiffResult calculateDiff(List<RemoteDeviceBean> data) {
    DiffUtil.DiffResult result =
        DiffUtil.calculateDiff(new DiffDeviceCallBack(mDates, data));
    return new DiffResult(result, data);
  }

  private void updateUIView(DiffResult diffDeviceResult, boolean isRefresh) {
    refreshCacheData();
    // The list data is now loaded, so a pending desktop shortcut action for the current screen can
    // run.
    DesktopShortcutManager.executeShortcut(getLocalManager().getCurrentUI());
    if (diffDeviceResult != null) {
      mDates = diffDeviceResult.getDatas();
    }
    applyRefreshData(diffDeviceResult, isRefresh);
    isEmpty = isDeviceEmpty(mDates);
    // The novice guide opens only on a full-round pass, for a stock non-enterprise build, with no
    // policy dialog up, when both the list and the stored device count are empty.
    if (isPtrRefresh && !PolicyDialogManagerUtils.isShowPolicyDialog()
        && !getPackageConfig().isCustomed() && !EnterpriseFunctionUtils.isEnterprise() && isEmpty
        && StoreManager.getDeviceNumber() == 0) {
      showGuideNoviceView();
    }
    isPtrRefresh = false;
    isNeedToRefresh = false;
    // Clears focus after each rebuild so a refresh does not leave the keyboard cursor in the
    // search box.
    mSearchEdit.clearFocus();
    Log.d(TAG, "updateUIView: ");
    LoadingAnimUtil.stopAnim(mView);
    // Big-card mode without groups has too few hosts to need search, so the search bar is hidden.
    rlSearch.setVisibility(isBigTab(mDates) && !RemoteDeviceStore.hasGroup() ? View.GONE : View.VISIBLE);
    tv_host_sort.setVisibility(unSupportSort() ? View.GONE : View.VISIBLE);
    mRecyclerView.setVisibility(!isEmpty ? View.VISIBLE : View.GONE);
    if (isEmpty && !EnterpriseFunctionUtils.isEnterprise()) {
      showEmptyView();
    }
    // 更新分组标题
    handleGroupJump(false, false);
    // 设备列表广告
    requestDeviceListAdvertise(mDates);
  }

  /**
   * Empty means null, no items, or only a header whose count is 0. Example: [header(count 0)] is
   * empty; [header(count 2)] is not.
   */
  private boolean isDeviceEmpty(List<RemoteDeviceBean> mDates) {
    return mDates == null || mDates.size() <= 0
        || mDates.size() == 1 && mDates.get(0).isHeaderView()
        && mDates.get(0).getHeaderCount() == 0;
  }

  private void showEmptyView() {
    // Inside an open group the group-specific empty view replaces the general one.
    if (RemoteDeviceStore.hasGroup() && RemoteDeviceStore.getCurrentDeviceGroup() != null) {
      mEmptyView.setVisibility(View.GONE);
      mEmptyGroupView.setVisibility(View.VISIBLE);
    } else {
      mEmptyView.setVisibility(View.VISIBLE);
      mEmptyGroupView.setVisibility(View.GONE);
    }
  }

  private boolean unSupportSort() {
    // 分组后,设备列表不显示排序按钮
    // 大卡模式,设备列表不显示排序按钮
    // 没有host管理权限,设备列表不显示排序按钮
    return RemoteDeviceStore.hasGroup() || isBigTab(mDates) || !StoreManager.isEnableHostMange;
  }

  /**
   * The header and an inserted ad are not counted. Example: [header, A, B, ad, C] is 5 items, 4
   * without the header and 3 without the ad; 3 ≤ 4, so big cards are used when there are no
   * groups.
   */
  private boolean isBigTab(List<RemoteDeviceBean> mDates) {
    // 未分组且设备数较少时使用大卡模式
    int size = mDates == null ? 0 : mDates.size();
    if (hasHeadView(mDates)) {
      size = size - 1;
    }
    return (size == 0 || getHostDataSize(size) <= LIMIT_COUNT) && !RemoteDeviceStore.hasGroup();
  }

  private boolean hasHeadView(List<RemoteDeviceBean> mDates) {
    return mDates != null && mDates.size() > 0 && mDates.get(0) != null
        && mDates.get(0).isHeaderView();
  }

  private boolean hasIndexBar() {
    return mIndexBar.getDataHelper().showIndex();
  }

  /**
   * Relies on the insertAdver field, not the list content, so it must match whether the list
   * passed in really holds the ad bean.
   */
  private int getHostDataSize(int size) {
    // 不计入插入的广告位
    if (insertAdver) {
      size -= 1;
    }
    return size;
  }

  /**
   * host列表无设备，跳转引导配置页
   */
  private void showGuideNoviceView() {
    // 隐藏主机列表的气泡
    dismissHostAddPop();
    SPUtils.putBoolean("is_android_first_remote", true, mActivity);
    // A customized build goes to the KVM preparation screen instead of the novice guide; the
    // stored flag marks that the first-remote guide has been shown.
    startFragment(
        getPackageConfig().isCustomed() ? KvmPrepareConnectUI.class : NoviceUIView.class, null);
  }

  private void applyRefreshData(DiffResult diffResult,boolean isScroll) {
    if (diffResult != null) {
      mDates = diffResult.getDatas();
    }
    // The layout kind is frozen while searching, so a short filtered result does not switch a
    // compact list to big cards.
    if (!isSearchView) {
      isBigListTab = isBigTab(mDates);
    }
    hostDeviceAdapter.setData(mDates);
    bigHostDeviceAdapter.setData(mDates);
    mIndexBar.setSourceDatasAlreadySorted(true)
        .setmSourceDatas(mDates)
        .postInvalidate();
    mDecoration.setmDatas(mDates);
    mDecoration.supportSuspensionDecoration(isSupportSuspensionDecoration());
    if (!isBigListTab) {
      // Removed before adding so repeated applies never stack the same decoration twice.
      mRecyclerView.removeItemDecoration(mDecoration);
      mRecyclerView.addItemDecoration(mDecoration);
    }
    if (isBigListTab) {
      // The adapter is swapped only when the kind changes, which keeps the scroll position on
      // normal refreshes.
      if (currentAdapter != BIG_ADAPTER) {
        mRecyclerView.setAdapter(bigHostDeviceAdapter);
      }
      currentAdapter = BIG_ADAPTER;
    } else {
      if (currentAdapter != SMALL_ADAPTER) {
        mRecyclerView.setAdapter(hostDeviceAdapter);
      }
      currentAdapter = SMALL_ADAPTER;
    }

    // With isScroll and a diff present, only the changed rows are dispatched to the visible
    // adapter. Otherwise both adapters get a full notify, since either may be attached next.
    if (isScroll && diffResult != null && diffResult.getDiffResult() != null){
      DiffResultUtils.dispatchUpdate(0, isBigListTab ? bigHostDeviceAdapter : hostDeviceAdapter,
          mRecyclerView, diffResult.getDiffResult());
    }
    if (!isScroll){
      if (hostDeviceAdapter != null){
        hostDeviceAdapter.notifyDataSetChanged();
      }
      if (bigHostDeviceAdapter != null){
        bigHostDeviceAdapter.notifyDataSetChanged();
      }
    }
    // The index bar shows only when the sorted data yields an index and host management is on.
    mIndexBar.setVisibility(!hasIndexBar() || !StoreManager.isEnableHostMange ? View.GONE : View.VISIBLE);
  }

  private boolean isSupportSuspensionDecoration() {
    // 分组后需显示悬浮索引
    return (hasIndexBar() || (RemoteDeviceStore.hasGroup() && RemoteDeviceStore.getCurrentDeviceGroup() == null)) && !isSearchView;
  }

  private void showOthersOpenServiceDialog(String mUserName) {
    // The dialog is built once; its buttons and message are set again on each call so they carry
    // the latest user name.
    if (openDeviceListDialog == null) {
      openDeviceListDialog = new CustomDialog(getActivity());
      openDeviceListDialog.setTitleText(getString(R.string.dialog_open_device_list_title));
    }
    String content =
        getString(R.string.dialog_other_open_device_list_content, mUserName);
    // Both buttons turn host management off locally and show the disabled panel; this one also
    // opens a web page.
    openDeviceListDialog.setNegativeButton(getString(R.string.dialog_modify_password),
        (dialogInterface, i) -> {
          StoreManager.isEnableHostMange = false;
          StatisticUtil.sendSensorEvent("设备_设备列表", "设备列表已隐藏提示弹窗_修改密码");
          personalServiceDenied();
          WebOperationUtils.redirectURL("http://url.vendor.example/XZHdYb", getActivity());
          SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
        });
    openDeviceListDialog.setPositiveButton(getString(R.string.confirm),
        (dialogInterface, i) -> {
          StatisticUtil.sendSensorEvent("设备_设备列表", "设备列表已隐藏提示弹窗_确定");
          StoreManager.isEnableHostMange = false;
          personalServiceDenied();
          SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
        });
    openDeviceListDialog.setMessageText(content);
    openDeviceListDialog.show();
  }

  /**
   * Only a true response re-enables the list and starts a new round with the loading animation;
   * false does nothing, and an error shows a toast.
   */
  private void openRemoteSwitch() {
    StatisticUtil.sendSensorEvent("设备_设备列表", "未显示设备列表_显示列表");
    openRemoteSwitch =
        DeviceRefreshUtils.openRemoteSwitch()
            .compose(Subscribe.switchSchedulers())
            .subscribe(isSuccess -> {
              if (isSuccess) {
                StoreManager.isEnableHostMange = true;
                LoadingAnimUtil.startAnim(mView);
                getDeviceAndSwitchData();
              }
            }, e -> showToast(R.string.open_host_manage_err_hint));
  }

  private void scrollToTop() {
    // Jumps without animation to position 0, then stops any fling that would carry the list away
    // again.
    RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
    if (layoutManager instanceof LinearLayoutManager) {
      ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
    }
    if (mRecyclerView != null) {
      mRecyclerView.stopScroll();
    }
  }

  private void handleGroupJump(boolean isAnim,boolean isRefreshData) {
    // 返回列表并切换界面
    Subscribe.disposable(notifyRecycle);
    // In search there is no title animation, so a requested rebuild runs at once.
    if (isSearchView){
      if (isRefreshData){
        notifyDataChange(true,false);
      }
    }else {
      updateTitle(isAnim, new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          if (isRefreshData){
            // A null animator means the title changed without animation, so the rebuild runs
            // directly; after an animation it goes through the debounced task.
            if (animation == null){
              notifyDataChange(true,false);
            }else {
              // 刷新列表界面
              sendRefreshTask(false);
            }
          }
        }
      });
    }
  }

  @Override
  public boolean onBackPressed() {
    // 返回上一级分组
    boolean backGroup = RemoteDeviceStore.backGroup();
    if (backGroup) {
      handleGroupJump(true,true);
    }
    return backGroup;
  }

  @Override
  public void onStart() {
    super.onStart();
    setLayoutContentView(mView);
    isLatelyHeader(false);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Exposure events are sent only when coming back from a pause, not on the first resume.
    if (needExposure) {
      if (mDeviceAdvertise != null) {
        //曝光埋点
        AdvertOpUtils.sendExposureEvent(mDeviceAdvertise);
      }
      if (mDeviceMiddleAdvertise != null){
        AdvertOpUtils.sendExposureEvent(mDeviceMiddleAdvertise);
      }
    }
    setStatusBar(mView);
    // Clears the host being operated on, so a later removal notice removes that host instead of
    // showing the in-use dialog.
    DeviceStoreManager.getInstance().setOperationRemoteId("");
    if (mSearchEdit != null) {
      mSearchEdit.setCursorVisible(false);
    }
    // Dark skins need a dark sticky-header background; the decorations are then invalidated so
    // visible headers repaint.
    String name = SkinPreference.getInstance().getSkinName();
    if ("flagship".equals(name) || "game".equals(name)){
      mDecoration.setColorTitleBg(0xFF12122E);
    }else {
      mDecoration.setColorTitleBg(0xFFFAFAFA);
    }
    mRecyclerView.invalidateItemDecorations();
    if (NetWorkUtil.hasActiveNet(getActivity())) {
      // Only the first pending kind of refresh runs per resume, from full round down to a local
      // rebuild. A local rebuild is skipped during a round because endRefresh rebuilds anyway.
      if (DeviceStoreManager.getInstance().isRefreshAllDevice()) {
        isRefreshing = true;
        getDeviceAndSwitchData();
        DeviceStoreManager.getInstance().setRefreshAllDevice(false);
      } else if (DeviceStoreManager.getInstance().isRefreshDevice()) {
        refreshDevice();
      } else if (DeviceStoreManager.getInstance().isRefreshAvatar()) {
        refreshAvatar();
      } else if (DeviceStoreManager.getInstance().isRefreshWakeUpDevice()) {
        refreshWakeUp();
      } else if (RemoteDeviceStore.isChangeDeviceData()
          || DeviceStoreManager.getInstance().isRefreshLocalDevice()) {
        if (!isRefreshing) {
          notifyDataChange();
        }
      }
      if (isRefreshing) {
        LogUtil.i(TAG, ">>> startAnim >>>");
        LoadingAnimUtil.startAnim(mView);
      }
      if (needRefreshIot) {
        updateHomeDevice();
      }
    } else {
      showToast(R.string.accountlogon_network_noconnect);
      LoadingAnimUtil.stopAnim(mView);
    }

    // The startup advert dialog opens at most once while the shared request flag stays set; when
    // it closes, the bind-mobile prompt may follow.
    if (isEnableShowDialog() && StoreManager.getDeviceNumber() > 0
        && mAdvertiseDialog != null&& !AdvertisementRequestUtils.isRequestLoadAlertAdvertise()) {
      AdvertisementRequestUtils.setRequestLoadAlertAdvertise(true);
      mAdvertiseDialog.showDialog();
      mAdvertiseDialog.setOnAdvertiseListener(this::showGuideBindMobileDialog);
    }
  }

  @Override
  public void onDeviceAdd() {
    needRefreshIot = true;
    updateHomeDevice();
  }

  @Override
  public void onDeviceDelete(String deviceId) {
    // The deletion is forwarded to other IoT listeners before the home device list is reloaded.
    DeviceListenerManage.getmInstance().onDeviceDelete(deviceId);
    needRefreshIot = true;
    updateHomeDevice();
  }

  private void updateHomeDevice() {
    // Only while the activity runs; otherwise needRefreshIot stays true and onResume retries.
    if (ActivityTaskUtil.isActivityRunning(mActivity)) {
      needRefreshIot = false;
      // On success the list is rebuilt with the diff, and IoT listeners are told the data changed.
      mUpdateHomeDevice = IoTUtils.getDeviceList(false, "wnykq")
          .compose(Subscribe.switchSchedulers())
          .subscribe(homeDeviceBeans -> {
            notifyDataChange(false, true);
            DeviceListenerManage.getmInstance().notifyDataChanged(true);
          }, new DefaultErrorConsumer());
    }
  }
  // 该接口只更新插件化设备情况，不更新列表
  @Override
  public void onDeviceUpdate(String deviceId) {
    mGetDevice =
        IoTUtils.getDevice(deviceId).compose(Subscribe.switchSchedulers()).subscribe(bean -> {
          DeviceListenerManage.getmInstance().notifyDataChanged(true);
        }, new DefaultErrorConsumer());
  }

  private void initWebSocketStatusChange() {
    // The status handler is created once and passed to every incoming push notice.
    if (hostDeviceStatusChange == null) {
      hostDeviceStatusChange = new HostDeviceStatusChange();
    }
    // concatMap fetches one host record at a time, in notice order. A failed fetch is logged and
    // turned into an empty result, so the chain keeps running for later notices; each record
    // schedules a debounced rebuild.
    refreshDeviceDetail = noticedHosts.onBackpressureBuffer()
        .concatMap(remoteId -> DeviceRefreshUtils.refreshDeviceDetail(remoteId).compose(Subscribe.switchSchedulers())
            .doOnError(e -> LogUtil.i(LogUtil.TAG, "refreshDeviceDetail  fail " + e.getMessage()))
            .onErrorResumeNext(Flowable.empty()))
        .subscribe(remoteDevice -> sendRefreshTask(false));

    // Notices are handed to HostStatusMessageHandle with mSourceData, the current flat device
    // list, so it can match them against the hosts shown.
    WebSocketManager.getInstance().attachHostNotificationChange(new IHandleMessage.IHostStatusChangeHandler() {
      @Override
      public void remoteStatusChange(RemoteAccessDto.RemoteState remoteState) {
        HostStatusMessageHandle.updateHostStatusChange(remoteState, hostDeviceStatusChange);
      }

      @Override
      public void remoteNotification(String notificationId,
          RemoteNotificationProto.RemoteNotification.Action action,
          RemoteNotificationProto.Remote remote) {
        HostStatusMessageHandle.updateNotification(notificationId, action, remote, mSourceData,
            hostDeviceStatusChange);
      }
    });

    // An access-list change restarts a full round, posted to the main thread.
    WebSocketManager.getInstance().attachAclUpdateHandler(
        () -> mHandler.post(this::getDeviceAndSwitchData));

    WebSocketManager.getInstance().attachRemoteManageChange(rls -> {
      String clientId = rls.getClientId();
      boolean isOpen = rls.getValid();
      String name = rls.getName();
      boolean isFromPc = rls.getRoot();

      // The dialog shows only for a valid change from another client (different id, not empty)
      // whose root flag is false, and only while the list is enabled here. The message goes
      // through the handler so the dialog opens on the UI thread.
      if (!TextUtils.isEmpty(clientId) && !clientId.equals(SecurityUtils.getClientId()) && isOpen
          && !isFromPc && StoreManager.isEnableHostMange) {
            // 其他端开启远程管控
            Message message = mHandler.obtainMessage(WHAT_SHOW_OTHER_OPEN_SERVICE);
            message.obj = name;
            mHandler.sendMessage(message);
          }
    });
  }

  /**
   * One after another, in the notices' order: fetched side by side, the record asked for on an earlier notice (a new
   * host's, before its computer bound to it and named it) could land after a later notice's and stay in the store.
   */
  private void refreshDeviceDetail(String remoteId) {
    noticedHosts.onNext(remoteId);
  }

  /**
   * Debounce: each call cancels the pending run and reschedules it 300 ms later, and the last
   * isRefresh wins. Example: three notices 100 ms apart cause one run 300 ms after the third.
   */
  private void sendRefreshTask(boolean isRefresh) {
    // 防抖动
    if (task == null){
      task = new TaskRunnable();
    }
    task.setRefreshData(isRefresh);
    mHandler.removeCallbacks(task);
    mHandler.postDelayed(task, 300);
  }

  /**
   * True starts a full round with the switch check; false rebuilds from store data with a full
   * notify.
   */
  private void refreshLocalData(boolean isRefresh) {
    if (isRefresh){
      getDeviceAndSwitchData();
    }else {
      notifyDataChange(true, false);
    }
  }

  private void chooseFocus(boolean isFocus) {
    chooseFocus(isFocus, true);
  }

  /**
   * Entering focus with text present clears it only when clearText is true. Leaving focus always
   * clears the text, which afterTextChanged ignores outside search mode.
   */
  private void chooseFocus(boolean isFocus, boolean clearText) {
    if (isFocus) {
      if (TextUtils.isEmpty(mSearchEdit.getText())) {
        mSearchEdit.setHint(R.string.hint_group_search);
      } else if (clearText) {
        mSearchEdit.setText("");
      }
      mSearchEdit.setCursorVisible(true);
    } else {
      mSearchEdit.setCursorVisible(false);
      mSearchEdit.clearFocus();
      mSearchEdit.setText("");
    }
  }

  /**
   * Nothing has been built yet while mDates is null, so there is nothing to filter.
   */
  private void filterData(String filter) {
    if (mDates == null) {
      return;
    }
    LogUtil.i(TAG, "mSourceData" + mSourceData.size());
    filterData = Flowable.just(filter)
        .map(s -> {
          // An empty filter restores the cached full list with header and ad; any other text
          // filters the flat source list, which has neither.
          if (TextUtils.isEmpty(filter)) {
            return HostAdapterUtils.filterDate(mCacheData, filter);
          }
          return HostAdapterUtils.filterDate(mSourceData, filter);
        }).doOnNext(filterData -> mIndexBar.getDataHelper().sortSourceDatas(filterData))
        .map(this::calculateDiff)
        .compose(Subscribe.switchSchedulers())
        .subscribe(diffDeviceResult -> {
          LogUtil.i(TAG, "mSourceData filter >>> " + mSourceData.size());
          applyRefreshData(diffDeviceResult, true);
        }, new DefaultErrorConsumer());
  }

  /**
   * Uses only an ad already cached locally, so the rebuild does not wait on the network. An ad
   * already inserted in this pass, or a list that may not carry one, is passed through unchanged.
   * With no cached ad, the held middle ad is cleared.
   */
  private Flowable<List<RemoteDeviceBean>> addDeviceAdvertise(List<RemoteDeviceBean> mDates) {
    int count = getHostDataSize(isDeviceEmpty(mDates) ? 0 : mDates.size());
    if (isLimitAddDeviceListAd(count) || insertAdver) {
      return Flowable.just(mDates);
    }
    int width = getAdWidth();
    int height = getAdHeight();
    AdverImage adverImage =
        AdvertisementRequestUtils.getCacheAdvertInfo("DEVICE_LIST_ADVERT_TYPE", "",
            width, height, false);
    if (adverImage != null) {
      return insertDeviceAdvertise(mDates, adverImage);
    } else {
      mDeviceMiddleAdvertise = null;
      insertAdver = false;
      return Flowable.just(mDates);
    }
  }

  /**
   * Grouped lists never carry the ad. Free accounts lose it for good once closed; paid accounts
   * lose it only for the day it was closed. An empty count or an enterprise account also blocks
   * it.
   */
  private boolean isLimitAddDeviceListAd(int count) {
    // 分组时不添加设备列表广告
    if (RemoteDeviceStore.hasGroup()){
      return true;
    }else {
      if (ExpireStatus.isFreeLevel()){
        boolean isCloseAd =
            SPUtils.getBoolean("CLOSE_DEVICE_LIST_FREE_ADVERTISE", false, getActivity());
        return isUnSupportLoadAdvertise(count) || isCloseAd;
      }else {
         String closeAdDate =
            SPUtils.getString("CLOSE_DEVICE_LIST_PAYING_ADVERTISE_DATE", "", mActivity);
        return isUnSupportLoadAdvertise(count) || closeAdDate.equalsIgnoreCase(DataFormatUtils.getCurrentDate());
      }
    }
  }

  private boolean isUnSupportLoadAdvertise(int count) {
    return count == 0 || EnterpriseFunctionUtils.isEnterprise();
  }

  /**
   * Asks the network at most once while the shared request flag stays set; the ad is inserted into
   * the shown list and applied with a full notify.
   */
  private void requestDeviceListAdvertise(List<RemoteDeviceBean> mDates) {
    int count = getHostDataSize(isDeviceEmpty(mDates) ? 0 : mDates.size());
    if (isLimitAddDeviceListAd(count) || AdvertisementRequestUtils.isRequestDeviceAdvertise()) {
      return;
    }
    AdvertisementRequestUtils.setRequestDeviceAdvertise(true);
    int width = getAdWidth();
    int height = getAdHeight();
    mRequestDeviceListAd =
        AdvertisementRequestUtils.requestDeviceListAdvertInfo(width,
            height)
        .map(adverImage -> doInsertAdvertise(mDates, adverImage))
        .map(this::calculateDiff)
        .compose(Subscribe.switchSchedulers())
        .subscribe(result -> applyRefreshData(result, false), new DefaultErrorConsumer());
  }

  private int getAdWidth() {
    int width;
    // Landscape uses a fixed width (340 dp big cards, 375 dp list) instead of the full screen
    // width used in portrait.
    if (DeviceHelper.isOrientationLandScape(getActivity())){
      width = DisplayUtils.dp2px(isBigTab(mDates) ? 340 : 375, getActivity());
    }else {
      width = DisplayUtils.getScreenWidth(getActivity());
    }
    return width;
  }

  private int getAdHeight() {
    // Heights differ by layout: 66 dp for big cards, 56 dp for list rows.
    return DisplayUtils.dp2px(isBigTab(mDates) ? 66 : 56, getActivity());
  }

  private Flowable<List<RemoteDeviceBean>> insertDeviceAdvertise(List<RemoteDeviceBean> mDates,
      AdverImage adverImage) {
    return Flowable.just(doInsertAdvertise(mDates, adverImage));
  }

  private List<RemoteDeviceBean> doInsertAdvertise(List<RemoteDeviceBean> mDates,
      AdverImage adverImage) {
    mDeviceMiddleAdvertise = adverImage;
    // 广告插入第3位，不足时插入末尾，并沿用前一项的设备数据
    if (mDeviceMiddleAdvertise != null) {
      insertAdver = true;
      RemoteDeviceBean adBean = new RemoteDeviceBean();
      adBean.setIsAdvertise(true);
      adBean.setShowSuspension(false);
      adBean.setAdvertise(adverImage);
      int insertPos;
      // LIMIT_COUNT - 1 is 3. Example: a 2-item list puts the ad at index 2 and copies item 1's
      // device; a 5-item list puts it at index 3 and copies item 2's device. The bean carries no
      // sticky header of its own.
      if (mDates.size() < LIMIT_COUNT - 1) {
        insertPos = mDates.size();
        RemoteDeviceBean lastDevice = mDates.get(mDates.size() - 1);
        if (lastDevice != null && lastDevice.getDevices() != null) {
          adBean.setDevices(lastDevice.getDevices());
        }
      } else {
        insertPos = LIMIT_COUNT - 1;
        RemoteDeviceBean thirdDevice = mDates.get(LIMIT_COUNT - 2);
        if (thirdDevice != null && thirdDevice.getDevices() != null) {
          adBean.setDevices(thirdDevice.getDevices());
        }
      }
      mDates.add(insertPos, adBean);
    } else {
      insertAdver = false;
    }
    return mDates;
  }

  /**
   * 查询服务到期或者优惠券提示信息
   */
  private void getTopNotifyData() {
    // 未请求过&非企业版&非定制版&非私有化构建版本
    if (isSupportTopNotify()) {
      // Marked as requested before the answer comes, so later rounds do not ask again. A held
      // service-usage answer is reused without a request.
      AdvertisementRequestUtils.setRequestDeviceTopNotify(true);
      if (StoreManager.getServiceUsed() != null) {
        showNotifyData(StoreManager.getServiceUsed());
      } else {
        Disposable disposable = PayInfoUtils.getInstance()
            .getServiceUsed(getUserName(), getPassword())
            .compose(Subscribe.switchSchedulers())
            .subscribe(this::showNotifyData, throwable -> requestTopAdvertise());
        // Added to the shared disposable list, which onDestroy disposes.
        getDisposableList().add(disposable);
      }
    }
  }

  /**
   * Shown only when not yet requested, and never for enterprise, customized or privatized builds.
   */
  private boolean isSupportTopNotify() {
    return !AdvertisementRequestUtils.isRequestDeviceTopNotify()
        && !EnterpriseFunctionUtils.isEnterprise() && !getPackageConfig().isCustomed()
        && !PrivatizationApiUtils.isPrivatizationBuild();
  }

  private void showNotifyData(ServiceUsed serviceUsed) {
    // No expiry content means no notice to show, so the top advert is tried instead.
    if (serviceUsed == null || TextUtils.isEmpty(serviceUsed.getExpireContent())) {
      requestTopAdvertise();
      return;
    }
    if (!TextUtils.isEmpty(serviceUsed.getRenewurl())) {
      // The renewal link is stored for a later tap on the banner content.
      SLCC.COUPON_OR_SERVICE_NOTIFY = serviceUsed.getRenewurl();
    }
    String content = serviceUsed.getExpireContent();
    String serviceContent = JSONUtils.parseJsonString(content, RemoteTipsUtils.SERVICE_CONTENT);
    String couponContent = JSONUtils.parseJsonString(content, RemoteTipsUtils.COUPONS);
    // Non-subscribers get the service notice first and coupons only if it cannot be shown;
    // subscribers only get coupons. Every path that shows nothing ends in the top advert request.
    if (!StoreManager.loginInfo.isSubscribe()) {
      if (!showServiceNotify(serviceContent)) {
        showCouponsNotify(couponContent);
      }
    } else {
      showCouponsNotify(couponContent);
    }
  }

  private boolean showServiceNotify(String serviceContent) {
    if (!TextUtils.isEmpty(serviceContent)) {
      return showTopNotify(serviceContent);
    }
    return false;
  }

  private void showCouponsNotify(String couponContent) {
    if (haveCouponsNotify(couponContent)) {
      if (!showTopNotify(couponContent)) {
        requestTopAdvertise();
      }
    } else {
      requestTopAdvertise();
    }
  }

  /**
   * 是否有优惠券
   */
  private boolean haveCouponsNotify(String couponContent) {
    // A coupon notice needs a positive coupon count and an expire-notify value of exactly 1.
    if (!TextUtils.isEmpty(couponContent)) {
      int couponCount = JSONUtils.parseJsonInt(couponContent, RemoteTipsUtils.COUPON_COUNT);
      int expireNotify = JSONUtils.parseJsonInt(couponContent, RemoteTipsUtils.EXPIRE_NOTIFY);
      return couponCount > 0 && expireNotify == 1;
    } else {
      return false;
    }
  }

  private boolean showTopNotify(String content) {
    // The type is set before parsing, so a tap on the banner opens the renewal link even when this
    // returns false.
    currentTopNotifyType = PURCHASE_TYPE;
    String couponContent = JSONUtils.parseJsonString(content, RemoteTipsUtils.CONTENT);
    if (TextUtils.isEmpty(couponContent)) {
      return false;
    }
    String language = LanguageUtils.getLanguageKey();
    // The text is picked by the current language key; a missing translation returns false so the
    // caller can fall back.
    String json = JSONUtils.parseJsonString(couponContent, language);
    if (!TextUtils.isEmpty(json)) {
      String marketingWordsHead = "";
      int headCount = json.indexOf(marketingWordsHead);
      if (headCount > 0) {
        SpannableStringBuilder builder = new SpannableStringBuilder(json);
        builder.setSpan(new ForegroundColorSpan(
                getActivity()
                    .getResources()
                    .getColor(R.color.g_link_textcolor)), headCount,
            json.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAdvertiseTip.setText(builder);
      } else {
        tvAdvertiseTip.setText(json);
      }
      ivAdvertise.setImageResource(R.drawable.notification_icon);
      if (expandableAdvertise != null) {
        expandableAdvertise.expand();
      }
      return true;
    }
    return false;
  }

  /**
   * Free and paid accounts keep separate day marks for the closed top banner.
   */
  private String getTopAdvertCacheTimeKey() {
    return ExpireStatus.isFreeLevel() ? "free_device_list_top_advertise_time"
        : "pay_device_list_top_advertise_time";
  }

  /**
   * 获取Top的广告信息
   */
  private void requestTopAdvertise() {
    String time = SPUtils.getString(getTopAdvertCacheTimeKey(), "", mActivity);
    // Skipped on the day the banner was closed or tapped, since onClick stores that date under the
    // same key.
    if (time.equals(DataFormatUtils.getCurrentDate())) {
      return;
    }
    requestAdvertiseData =
        AdvertisementRequestUtils.requestDeviceTopAdvertInfo(DisplayUtils.dp2px(30, mActivity),
            DisplayUtils.dp2px(30, mActivity))
            .compose(Subscribe.switchSchedulers())
            .subscribe(mDeviceAdvertise -> {
              // An advert replaces the banner text and icon and sets the type so a tap opens it; a
              // null result collapses the banner.
              if (mDeviceAdvertise != null) {
                currentTopNotifyType = ADVERTISE_TYPE;
                this.mDeviceAdvertise = mDeviceAdvertise;
                tvAdvertiseTip.setText(mDeviceAdvertise.getTitle());
                ImageLoadUtils.loadImage(ivAdvertise, mDeviceAdvertise.getMediaUrl(),
                    R.drawable.notification_icon);
                if (expandableAdvertise != null) {
                  expandableAdvertise.expand();
                }
              } else {
                if (expandableAdvertise != null) {
                  expandableAdvertise.collapse();
                }
              }
            }, new DefaultErrorConsumer());
  }

  private void openBootDeviceAdver(){
    // The URL is resolved on a pool thread before the matching app is opened.
    ThreadPoolManage.getShortPool()
        .execute(() -> {
          String  url = UIUtils.getFinalUrl("http://url.vendor.example/rqaWHt");
          PackageManagerUtils.openCorrespondingApp(getActivity(), url);
        });
  }

  private void removeDeviceListAdvertise(int position) {
    if (mDates == null) {
      return;
    }
    // Closing is remembered for good on free accounts and for the current day on paid ones;
    // isLimitAddDeviceListAd reads the same keys.
    if (ExpireStatus.isFreeLevel()){
      SPUtils.putBoolean("CLOSE_DEVICE_LIST_FREE_ADVERTISE",true,mActivity);
    }else {
      SPUtils.putString("CLOSE_DEVICE_LIST_PAYING_ADVERTISE_DATE",DataFormatUtils.getCurrentDate(),mActivity);
    }
    insertAdver = false;
    mDates.remove(position);
    // A null diff forces a full notify, since the removal changed the list in place.
    applyRefreshData(new DiffResult(null, mDates),false);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Bundle result) {
    super.onActivityResult(requestCode, resultCode, result);
    // Runs when the novice guide returns with its flag set and no other dialog blocks it.
    if (result != null && result.getBoolean("IS_SHOW_NOVICE_GUIDE") && isEnableShowDialog()){
      showGuideBindMobileDialog();
    }
  }

  private boolean isUnBindMobile() {
    return StoreManager.loginInfo != null && TextUtils.isEmpty(StoreManager.loginInfo.getBindmobile());
  }

  private void showGuideBindMobileDialog() {
    int openCount = SPUtils.getInt("OPEN_APP_COUNT", 0, getActivity());
    boolean isCloseGuideDialog =
        SPUtils.getBoolean("IS_CLOSE_GUIDE_BIND_MOBILE_DIALOG", false, getActivity());
    // Prompts only after more than one app launch, if the prompt was never closed and the account
    // has no bound mobile.
    if (openCount > 1 && !isCloseGuideDialog && isUnBindMobile()) {
      if (mGuideBindMobileDialog != null && !mGuideBindMobileDialog.isShowing()) {
        mGuideBindMobileDialog.show();
      }
    }
  }

  /**
   * Dialogs stay away from customized and enterprise builds and while a policy, upgrade or
   * Bluetooth dialog is up.
   */
  private boolean isEnableShowDialog() {
    return !getPackageConfig().isCustomed()
        && !PolicyDialogManagerUtils.isShowPolicyDialog()
        && !StoreManager.isShowAppUpgradeDialog
        && !StoreManager.isShowMainBlueToothPerTipDialog
        && !StoreManager.isShowMainBlueToothMouseConnectDialog
        && !EnterpriseFunctionUtils.isEnterprise();
  }

  private void changeRefreshStatus() {
    DeviceStoreManager.getInstance().setRefreshDevice(false);
    DeviceStoreManager.getInstance().setRefreshAllDevice(false);
    DeviceStoreManager.getInstance().setRefreshLocalDevice(false);
  }

  /**
   * The disabled state hides the list, search, sort and index bar and shows the panel with the
   * enable button and hint animation.
   */
  private void personalServiceDenied() {
    tvTitle.setText(R.string.device_list);
    tv_host_sort.setVisibility(View.GONE);
    rlSearch.setVisibility(View.GONE);
    judgeLatelyAdd();
    judgeHistoryHide();
    ptrFrameLayout.setVisibility(View.GONE);
    mIndexBar.setVisibility(View.GONE);// 隐藏右侧索引
    svDeviceManage.setVisibility(View.VISIBLE);
    ImageLoadUtils.loadGifImage(switchManegeHint,
        StoreManager.isGameVersion ? R.drawable.host_manage_hint_game : R.drawable.host_manage_hint);
  }

  private void personalServiceEnabled() {
    tvTitle.setText(R.string.Devices);
    judgeLatelyAdd();
    judgeHistoryHide();
    ptrFrameLayout.setVisibility(View.VISIBLE);
    svDeviceManage.setVisibility(View.GONE);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    setStatusBar(mView);
    dismissHostAddPop();
  }

  @Override
  public void onPause() {
    super.onPause();
    needExposure = true;
    // Closes the pull header and search on pause, so a return never shows a stuck header or a
    // filter result.
    ptrFrameLayout.refreshComplete();
    LoadingAnimUtil.stopAnim(mView);
    clickSearchClose();
    chooseFocus(false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mAdvertiseDialog != null && mAdvertiseDialog.isShowing()) {
      mAdvertiseDialog.dismiss();
    }
    if (mGuideBindMobileDialog != null && mGuideBindMobileDialog.isShowing()) {
      mGuideBindMobileDialog.dismiss();
    }
    getDisposableList().dispose();
    // Ends every request still running, so no callback touches views after destroy.
    Subscribe.disposable(requestAdvertiseData, refreshDevice, filterData, mGetDevice,
        mUpdateHomeDevice, mRequestDeviceListAd, refreshWakeUp, refreshDeviceDetail, refreshAvatar,
        enterpriseFunction, refreshGroup, refreshRemoteDisposable, openRemoteSwitch);
    IoTUtils.removeHomeListener(this);
    if (mHandler != null) {
      mHandler.removeMessages(WHAT_REFRESH_COMPLETE);
    }
  }

  private class HostDeviceStatusChange implements IHostDeviceStatusChange {
    @Override
    public void hostDeviceUpdate() {
      sendRefreshTask(false);
    }

    @Override
    public void hostDeviceRemove(String remoteId) {
      // Runs on the main thread because it touches the store and may show a dialog.
      if (mHandler != null) {
        mHandler.post(() -> {
          // A host currently in use is not removed directly; the removal dialog takes over.
          // Otherwise it is removed and groups refreshed outside the round gate. Either way the
          // device count is marked changed.
          if (!TextUtils.isEmpty(remoteId) && remoteId.equals(DeviceStoreManager.getInstance().getOperationRemoteId())){
            // 当前正在操作的设备被移除，弹窗提示
            getMainActivity().showDeviceRemoveDialog(remoteId);
          }else {
            RemoteDeviceStore.removeRemoteDevice(remoteId);
            refreshDeviceGroup(false);
          }
          RemoteDeviceStore.setIsDeviceCountChange(true);
        });
      }
    }

    @Override
    public void hostDeviceRefresh(String remoteId) {
      // The host record is queued for the one-at-a-time fetch, and groups are refreshed because
      // the host may have moved between them.
      refreshDeviceDetail(remoteId);
      refreshDeviceGroup(false);
      RemoteDeviceStore.setIsDeviceCountChange(true);
    }
  }

  private class TaskRunnable implements Runnable{
    private boolean isRefresh;

    private void setRefreshData(boolean isRefresh) {
      this.isRefresh = isRefresh;
    }

    public boolean isRefresh() {
      return isRefresh;
    }

    @Override
    public void run() {
      // Does nothing during a full round, since endRefresh rebuilds anyway. While search text is
      // present the rebuild is deferred until afterTextChanged sees the field empty.
      if (!isPtrRefresh) {
        if (TextUtils.isEmpty(mSearchEdit.getText())) {
          refreshLocalData(isRefresh());
        } else {
          isNeedToRefresh = true;
        }
      }
    }
  }

  private class EventListener extends TextWatcherAdapter
      implements View.OnClickListener, TabHostBastFragment.OnSearchListener,
      HostDeviceAdapter.OnItemClickListener, HostManagerJniCallBack.OnKvmDiscoveryListener,
      HostSortPop.OnSortListener {

    @Override
    public void afterTextChanged(Editable s) {
      // Text set by chooseFocus outside search mode must not start filtering.
      if (!isSearchView) {
        return;
      }
      String filter = s.toString();
      int count = mSearchEdit.getText() == null ? 0 : mSearchEdit.getText().toString().length();
      if (count > 0) {
        mSearchEdit.setHint("");
      } else {
        // A rebuild deferred by TaskRunnable runs once the search text is empty.
        if (isNeedToRefresh && task != null) {
          refreshLocalData(task.isRefresh());
          isNeedToRefresh = false;
        }
      }
      filterData(filter);
    }

    @Override
    public void onSearch(boolean isSearch) {
      isSearchView = isSearch;
      chooseFocus(isSearchView);
      if (isSearchView) {
        mSearchEdit.requestFocus();
        showSoftInput(mSearchEdit);
      } else {
        // Leaving search restores the full cached list through an empty filter.
        hideSoftInput();
        filterData("");
      }
    }

    @Override
    public void onItemClickListener(View view, RemoteDeviceBean remoteDeviceBean, int position) {
      if (remoteDeviceBean.isHeaderView()) {
        StatisticUtil.sendSensorEvent("导航_设备", "设备列表_开机设备",
            (remoteDeviceBean.getHeaderCount() > 0 ? "有设备" : "无设备"));
        // A header with devices opens the boot-device screen; without devices it opens the
        // boot-device app link instead.
        if (remoteDeviceBean.getHeaderCount() > 0) {
          startFragment(BootStrapDeviceUI.class,null);
        } else {
          openBootDeviceAdver();
        }
      } else if (remoteDeviceBean.isAdvertise()) {
        AdverImage advertise = remoteDeviceBean.getAdvertise();
        AdvertOpUtils.onClick(TabDevicesFragment.this, mActivity, advertise);
      } else if (remoteDeviceBean.isGroup()) {
        // 设置当前分组
        RemoteDeviceStore.setCurrentDeviceGroup(remoteDeviceBean.getDeviceGroup());
        scrollToTop();
        handleGroupJump(true,true);
      } else {
        RemoteDevice remoteDevice = remoteDeviceBean.getDevices();
        hideSoftInput();
        handleOnChildClick(remoteDevice);
      }
    }

    @Override
    public void onAdvertiseCloseListener(int position) {
      mDeviceMiddleAdvertise = null;
      removeDeviceListAdvertise(position);
    }

    @Override
    public void onClick(View v) {
      int viewId = v.getId();
      if (viewId == R.id.close) {
        mDeviceAdvertise = null;
        if (expandableAdvertise != null && expandableAdvertise.isExpanded()) {
          expandableAdvertise.collapse();
        }
        // Closing the banner stores today's date, so requestTopAdvertise skips the request until
        // the date changes.
        SPUtils.putString(getTopAdvertCacheTimeKey(), DataFormatUtils.getCurrentDate(),
            mActivity);
      } else if (viewId == R.id.content) {
        if (expandableAdvertise != null && expandableAdvertise.isExpanded()) {
          expandableAdvertise.collapse();
        }
        SPUtils.putString(getTopAdvertCacheTimeKey(), DataFormatUtils.getCurrentDate(),
            mActivity);
        // The content tap opens the advert only when the last banner shown was the advert;
        // otherwise it opens the stored renewal or coupon link.
        if (currentTopNotifyType == ADVERTISE_TYPE && mDeviceAdvertise != null) {
          AdvertOpUtils.onClick(TabDevicesFragment.this, mActivity, mDeviceAdvertise);
        } else {
          SLCC.jumpLocalUrl(1, SLCC.COUPON_OR_SERVICE_NOTIFY, getUserName(), getPassword(),
              TabDevicesFragment.this);
        }
        StatisticUtil.onEvent(getActivity(), "_host_device_click_top_ad");
      } else if (viewId == R.id.tv_host_sort) {
        showHostSortPop(mEventListener, v.getLeft(), 0);
      } else if (viewId == R.id.ib_group_back) {
        RemoteDeviceStore.backGroup();
        handleGroupJump(true,true);
      } else if (viewId == R.id.open_personal_service) {
        openRemoteSwitch();
      } else if (viewId == R.id.tv_learn_more_company) {
        StatisticUtil.sendSensorEvent("设备_设备列表", "未显示设备列表_了解企业方案");
        WebOperationUtils.redirectURL("http://url.vendor.example/aIraGr", mActivity);
      }
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onKvmDiscovery(int num) {
      // 发现KVM设备且刷新已结束时更新列表
      LogUtil.i(TAG, "discoveryKvm end" + num);
      // Discovered KVM devices are merged in only after a round has ended; during a round
      // endRefresh rebuilds anyway.
      if (num > 0 && isEndRefresh) {
        notifyDataChange();
      }
    }

    @Override
    public void onSortByName() {
      // The choice is saved even when unchanged, but the list is rebuilt and scrolled to the top
      // only when the order actually changes.
      SPUtils.putInt(SPKeyCode.HOST_SORT_TYPE, SORT_TYPE_NAME, mActivity);
      if (currentSortType != SORT_TYPE_NAME) {
        currentSortType = SORT_TYPE_NAME;
        scrollToTop();
        notifyDataChange(true, false);
      }
    }

    @Override
    public void onSortByState() {
      SPUtils.putInt(SPKeyCode.HOST_SORT_TYPE, SORT_TYPE_STATE, mActivity);
      if (currentSortType != SORT_TYPE_STATE) {
        currentSortType = SORT_TYPE_STATE;
        scrollToTop();
        notifyDataChange(true, false);
      }
    }
  }
}
