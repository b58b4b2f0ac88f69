/*
 * Runs the devices tab: it loads hosts, groups, large-remote data, avatars and service notices
 * through reactive calls, then builds, sorts, diffs and shows the device list in a RecyclerView
 * with an index bar, a search box, pull-to-refresh and optional advert rows. Startup goes from
 * initView through checkRemoteAccess, showDeviceList(true) and loadSecuritySetting to
 * showDeviceTab. That starts parallel loads whose callbacks set isSecurityReady, isSecretReady and
 * isEnterpriseReady, and finishLoadingIfReady waits for all three before endRefresh builds the
 * list. loadDevices builds the items, sorts them for the index bar, marks type dividers, may
 * insert a cached advert, diffs against deviceList and hands the result to updateUIView and
 * updateDeviceUI, which switch between a group adapter and a list adapter. WebSocket, credit-auth
 * and smart-home listeners feed changes back through uiHandler messages and postSearchRefresh,
 * which waits 300 ms and keeps only the latest request.
 */
package app.devicelist;

import app.adapter.DeviceListAdapter2;
import com.iot.home.util.IoTUtils;
import com.iot.home.listener.IDeviceListener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdvertManager;

import com.iot.home.bean.HomeDeviceBean;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.bean.CreditAuthDispatchBean;
import com.brivatia.sunlogin.bean.SaveCreditBean;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.avatar.DeviceAvatarInfo;
import com.brivatia.sunlogin.bean.device.DiffResult;
import com.brivatia.sunlogin.bean.device.RemoteDeviceBean;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.entity.SPKeyCode;
import com.brivatia.sunlogin.hostmanager.HostManagerJniCallBack;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.brivatia.sunlogin.indexBar.IndexBar;
import com.brivatia.sunlogin.recylerview.utils.FixedRecyclerView;
import com.brivatia.sunlogin.recylerview.utils.LinearLayoutManagerWrap;
import com.brivatia.sunlogin.ui.hostfunctionui.HostFunctionUIView;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIView;
import com.brivatia.sunlogin.ui.smartsocketmain.stripmain.BriviTixMainUIView;
import com.brivatia.sunlogin.widget.CustomDefaultPtrHeader;
import com.brivatia.sunlogin.widget.EditTextView;
import com.brivatia.sunlogin.widget.MarqueeTextView;
import com.brivatia.sunlogin.widget.expand.ExpandableLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AppLog;
import app.util.ViewUtils;
import app.util.MmkvPreferences;
import app.util.HostListHelper;
import app.util.AppHelper;
import app.util.EventDispatcher;
import app.util.CreditAuthManager;
import app.util.SmartPlugApi;
import app.util.ImageLoader;
import app.util.AnalyticsHelper;
import app.util.PayInfoUtils;
import app.util.DeviceInfo2;
import app.util.NetworkUtils;
import app.util.AccountHelper;
import app.util.HostConfig;
import app.util.WxBindNotifyManager;
import app.util.LocaleUtils;
import app.ads2.ScreenUtils;
import app.util.RxUtils;
import com.brivatia.sunlogin.util.ActivityTaskUtil;
import app.util.LinkOpener;
import app.util.ThreadPoolManager;
import app.util.ServiceDocDialogs;
import app.util.LoadingView;
import app.util.GooglePayManager;

import java.util.ArrayList;
import java.util.List;

import app.device2.DeviceCache;
import app.device2.RemoteAccessOpener;
import app.device2.LoginPresenter;
import app.device2.HostSettings;
import app.device2.FeatureGate;

import app.dialog.ActionDialog;
import app.dialog.AdvertiseDialog;
import app.dialog.BindMobileDialog;

import app.auth2.ClientIdUtil;

import popup.HostSortPopup;

import app.home.DeviceListenerHub;
import app.home.HomeDeviceApi;

import app.ui.addhost.NoviceGuideFragment;
import app.kvm.ui2.KvmRemindConnectFragment;

import advert.AdvertHelper;

import com.brivatia.sunlogin.recylerview.utils.DiffResultUtils;

import com.brivatia.sunlogin.indexBar.SuspensionDecoration;
import app.fragment.FragmentSwitcher;
import skin.support.utils.SkinPreference;
import app.parser.JsonRequests;
import app.ixrolin.SessionState;
import app.ixrolin.StartupFlowHelper;
import app.ixrolin.ShortcutIntentHelper;
import app.websocket.WebSocketManager;
import app.listener3.StatusListener;
import app.listener.ConnectionListener;
import app.listener.DeviceDiffCallback;
import app.channel.listener.ChannelListeners;
import app.contact.sort.ContactSorter;
import app.contact.sort.GroupOnlineSorter;
import app.contact.sort.PinyinOnlineSorter;
import app.contact.sort.TargetOnlineSorter;
import app.contact.sort.BaseIndexSorter;
import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;

import entity.RemoteConnectProto;
import remote.access.dto.RemoteAccessDto;
import remote.notification.RemoteNotificationProto;
import remoteswitch.RemoteListSwitchProto;
import app.credit.dto.CreditAuthDto;

import rx.support.LogErrorConsumer;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class DeviceListFragment extends HostListFragment implements StatusListener {
    /**
     * Smart-home listener registered in initView and removed in onDestroy. Adds and deletes reload
     * the whole smart-home list (setting isRefreshing first so a reload skipped while the activity
     * is not running is retried in onResume); updates and status changes only refetch that one
     * device and broadcast a power change.
     */
    private final IDeviceListener homeListener = new IDeviceListener() {
        @Override public void onDeviceAdd() { onDeviceListChanged(); }
        @Override public void onDeviceUpdate(String deviceId) { onDeviceUpdated(deviceId); }
        @Override public void onDeviceDelete(String deviceId) { onDeviceRemoved(deviceId); }
        @Override public void onDeviceStatusUpdate(String deviceId, boolean online) { onDeviceUpdated(deviceId); }
    };
    public static final String TAG = "x1";
    public static final int MODE_4 = 4;
    /**
     * what codes handled by uiHandler in onCreate: 6 ends the pull-to-refresh animation, 7 shows
     * the hidden-list notice dialog, 8 reloads the security setting, 9 rechecks remote access
     * after a channel ack, 10 fetches ad SDK data, 11 and 12 show credit popups built from
     * msg.obj.
     */
    public static final int MSG_REFRESH_COMPLETE = 6;
    public static final int MSG_SHOW_NOTICE = 7;
    public static final int MSG_CHECK_SECURITY = 8;
    public static final int MSG_REFRESH_GROUP = 9;
    public static final int MSG_SHOW_GUIDE = 10;
    public static final int MSG_CREDIT_AUTH = 11;
    public static final int MSG_SAVE_CREDIT = 12;
    /**
     * MODE_1 and MODE_2 are the values sortMode takes in updateDeviceUI: 1 while groupAdapter is
     * attached, 2 while listAdapter is.
     */
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_DEFAULT = 1;
    /**
     * Sort choices stored under HOST_SORT_TYPE. createSortHelper maps 11 to BaseIndexSorter and
     * 12, also the default when nothing is stored, to TargetOnlineSorter, unless groups or a short
     * list take precedence.
     */
    public static final int SORT_NAME = 11;
    public static final int SORT_TYPE_DEFAULT = 12;
    /**
     * adType values for the top banner: with AD_TYPE_DETAIL and a loaded advertImage a tap opens
     * that advert, otherwise the tap goes to the coupon or service URL.
     */
    public static final int AD_TYPE_LIST = 20;
    public static final int AD_TYPE_DETAIL = 21;
    public ActionDialog openDeviceListDialog;
    public NestedScrollView scrollView;
    public AdvertiseDialog hostDialog;
    /**
     * Readiness gate for a load round: isSecurityReady is set by onSecurityConfigLoaded,
     * isSecretReady by the security-state load, isEnterpriseReady by the group load.
     * finishLoadingIfReady needs all three and then clears them for the next round.
     */
    public boolean isSecurityReady;
    public boolean isSecretReady;
    public boolean isEnterpriseReady;
    /**
     * deviceList is the list the adapters and index bar currently show, replaced on every
     * updateDeviceUI. sourceDevices holds the wrapped devices of the current scope for searching,
     * and devicesCache the last full built list, used when the search text is empty.
     */
    public List<RemoteDeviceBean> deviceList;
    public List<RemoteDeviceBean> sourceDevices;
    public List<RemoteDeviceBean> devicesCache;
    /**
     * Set once a load round completes and cleared by showDeviceTab. While set, avatar loads and
     * KVM discovery rebuild the list, and a group load with groups can satisfy isSecurityReady.
     */
    public boolean isHostReadyFlag;
    /**
     * 是否跳转到新手引导页
     */
    public boolean isFirstLoad;
    public View rootView;
    public TextView latelyNameText;
    public RelativeLayout searchLayout;
    public EditTextView searchEditText;
    public PtrFrameLayout refreshLayout;
    public View sortView;
    public DeviceListAdapter2 listAdapter;
    public IndexBar indexBar;
    public ImageView advertIcon;
    public ExpandableLayout advertLayout;
    public MarqueeTextView advertText;
    public Activity activity;
    /**
     * Each Disposable holds one subscription so onDestroy can cancel it; deviceDisposable and
     * filterDisposable are also disposed before a new build or filter starts.
     */
    public io.reactivex.disposables.Disposable securityDisposable;
    public io.reactivex.disposables.Disposable deviceDisposable;
    public io.reactivex.disposables.Disposable enterpriseDisposable;
    public io.reactivex.disposables.Disposable deviceDetailDisposable;
    public io.reactivex.disposables.Disposable avatarDisposable;
    public io.reactivex.disposables.Disposable enterpriseFunctionDisposable;
    public io.reactivex.disposables.Disposable advertDisposable;
    public io.reactivex.disposables.Disposable filterDisposable;
    public io.reactivex.disposables.Disposable homeDeviceDisposable;
    public io.reactivex.disposables.Disposable homeDevicesDisposable;
    public io.reactivex.disposables.Disposable deviceGroupDisposable;
    public io.reactivex.disposables.Disposable securitySettingDisposable;
    public io.reactivex.disposables.Disposable openListDisposable;
    /**
     * Sticky section-title decoration over deviceList. updateDeviceUI feeds it data, and onResume
     * recolours its background to match the skin.
     */
    public SuspensionDecoration deviceAdapterHelper;

    /**
     * Second adapter over the same data as listAdapter, built with the group flag; updateDeviceUI
     * attaches it while showGroupDivide is true.
     */
    public DeviceListAdapter2 groupAdapter;
    public AdverImage advertImage;  //广告图
    public int adType;

    /**
     * Starts at 0, which matches neither mode, so the first updateDeviceUI always attaches an
     * adapter.
     */
    public int sortMode = 0;
    /**
     * Overwritten from preferences by createSortHelper on every build; onSortByName and
     * onSortByState compare against it to skip a rebuild when the choice is unchanged.
     */
    public int sortType = 11;

    /**
     * Created in onCreate on the main looper; the WebSocket and credit callbacks post to it so
     * their UI work runs on the main thread.
     */
    public Handler uiHandler;

    /**
     * Set while a load round is in progress (from initView and from onResume when remote access is
     * rechecked) and cleared when the round finishes or the list is hidden. While set,
     * MSG_CHECK_SECURITY is ignored, onResume shows the loading view and skips its own reload.
     */
    public boolean isSearchActive = false;
    /**
     * Whether the search box mode is open, set by onSearchToggled. While open, text changes
     * trigger filtering, group navigation only reloads, and empty-state views defer to the search
     * empty view.
     */
    public boolean isSearchShown;

    /**
     * Set when the smart-home device list changes and cleared when loadHomeDevices actually
     * subscribes; onResume reloads smart-home devices while it is still set.
     */
    public boolean isRefreshing = false;
    /**
     * Set when a debounced refresh arrives while the search box has text; afterTextChanged runs
     * the deferred refreshList once the text is cleared.
     */
    public boolean isSearchPending;
    public HostActionListener hostEventListener;
    /**
     * True while an advert row sits inside deviceList; countWithoutAdvert subtracts that row so
     * device counts stay correct, e.g. 5 rows become 4 devices.
     */
    public boolean hasAdvert;
    public DeviceListListener listener = new DeviceListListener();
    /**
     * Reused by appendCachedAdvert on later rebuilds so the same advert reappears; cleared when
     * the user closes the advert row.
     */
    public AdverImage advertImageCache;//本次进入APP缓存的广告信息
    /**
     * Created lazily by postSearchRefresh and reused, so uiHandler.removeCallbacks can always find
     * the pending instance.
     */
    public SearchRunnable refreshRunnable;
    public View personalServiceView;
    /**
     * Chooses groupAdapter over listAdapter. It follows isOnlyGroups except while searching, where
     * the last value is kept, and is forced false in large-remote mode.
     */
    public boolean showGroupDivide;
    /**
     * True when the shown list is null, empty or a lone header with zero count; hides the
     * RecyclerView and drives the empty-state views.
     */
    public boolean isEmptyList;
    public ViewGroup emptyView;  //空列表
    public ViewGroup emptyGroupView;  //空分组
    /*
    * 大型远控设备说明
    * */
    public ViewGroup largeDeviceEmptyView;
    /*
    * 搜索空视图布局
    * */
    public ViewGroup searchEmptyView;
    /*
    * 大型远控管理去管理设备
    * */
    public TextView largeRemoteManageText;
    public io.reactivex.disposables.Disposable guideDisposable;
    public ViewGroup enterpriseEmptyView;
    public io.reactivex.disposables.Disposable advertLoadDisposable;  //设备列表广告入口
    public ImageView hostManageHintView;

    /**
     * Set in onPause; once set, onResume reports click events for any loaded top advert and cached
     * list advert.
     */
    public boolean isPaused = false;
    public BindMobileDialog guideDialog;

    /**
     * One object serves as text watcher, click listener, search toggle, row click, KVM discovery
     * and sort popup listener; initView wires it to every view, and the adapters and host manager
     * receive it too.
     */
    public class DeviceListListener extends TextWatcherAdapter implements View.OnClickListener,
            HostListFragment.OnSearchListener, DeviceListAdapter2.DeviceClickListener, HostManagerJniCallBack.OnKvmDiscoveryListener, HostSortPopup.SortListener {

        /**
         * Main-looper handler used only to delay searches until typing pauses.
         */
        public final Handler searchHandler = new Handler(Looper.getMainLooper());
        /**
         * The last scheduled search, kept so cancelPendingSearch can remove it before a new one is
         * posted.
         */
        public Runnable pendingSearch;

        @Override
        public void afterTextChanged(Editable s) {
            // Text changes from code while the search mode is closed (e.g. updateSearchState
            // clearing the box) are ignored here.
            if (!isSearchShown) {
                return;
            }
            String keyword = s.toString();
            int length = searchEditText.getText() == null ? 0 : searchEditText.getText().toString().length();
            if (length > 0) {
                searchEditText.setHint("");
            } else {
                // Clearing the text runs a refresh that SearchRunnable deferred while the box had
                // text; its stored hint flag picks checkRemoteAccess (true) or loadDevices
                // (false).
                if (isSearchPending && refreshRunnable != null) {
                    refreshList(refreshRunnable.getHintFlag());
                    isSearchPending = false;
                }
            }
            // Scheduled even for empty text, so clearing the box filters back to the full list.
            scheduleSearch(keyword);
        }

        // 输入停止 400ms 后再执行搜索
        public final void scheduleSearch(String keyword) {
            // Each call cancels the previous runnable, so only the keyword present at a 400 ms
            // pause is searched. Typing a then ab 100 ms apart runs startSearch("ab") once, 400 ms
            // after the second key.
            cancelPendingSearch();
            // The keyword is captured in the lambda, so the runnable searches the text as it was
            // when posted.
            Runnable runnable = pendingSearch = () -> applySearch(keyword);
            searchHandler.postDelayed(runnable, 400);
        }

        public final void applySearch(String keyword) {
            startSearch(keyword);
        }

        public final void cancelPendingSearch() {
            Runnable runnable = pendingSearch;
            if (runnable != null) {
                searchHandler.removeCallbacks(runnable);
            }
        }


        @Override
        public void onSortByState() {
            // The preference is written on every tap; the list is rebuilt only when the type
            // actually changes, after scrolling to the top so the reordered list starts at its
            // head.
            MmkvPreferences.putInt2(SPKeyCode.HOST_SORT_TYPE, SORT_TYPE_DEFAULT, activity);
            if (sortType != SORT_TYPE_DEFAULT) {
                sortType = SORT_TYPE_DEFAULT;
                scrollListToTop();
                loadDevices(true, false);
            }
        }

        @Override
        public void onItemClick(View view, RemoteDeviceBean remoteDeviceBean, int position) {
            // Row kinds are checked in order: header, advert, group, then plain device. A header
            // with a positive count opens the boot-strap device page, otherwise the personal
            // service page.
            if (remoteDeviceBean.isHeaderView()) {
                AnalyticsHelper.trackEventWithValue("导航_设备",
                        "设备列表_开机设备",
                        remoteDeviceBean.getHeaderCount() > 0 ? "有设备" : "无设备");
                if (remoteDeviceBean.getHeaderCount() > 0) {
                    startFragment(BootStrapDeviceFragment.class, null);
                } else {
                    openPersonalService();
                }
            } else if (remoteDeviceBean.isAdvertise()) {
                //点击广告
                AdverImage image = remoteDeviceBean.getAdvertise();
                AdvertHelper.handleAdvertClick(DeviceListFragment.this, activity, image);
            } else if (remoteDeviceBean.isGroup()) {
                // Entering a group changes DeviceCache's current group; refreshDeviceGroup then
                // animates the group header and reloads the list for that scope.
                DeviceCache.setCurrentGroup(remoteDeviceBean.getDeviceGroup());
                scrollListToTop();
                refreshDeviceGroup(true, true);
            } else {
                RemoteDevice remoteBean = remoteDeviceBean.getDevices();
                // The keyboard is hidden before navigating so it does not stay open over the next
                // page.
                hideSoftInput();
                onDeviceSelected(remoteBean);
            }
        }

        @Override
        public void onAdvertiseClose(int position) {
            // Clearing the cache stops appendCachedAdvert from reinserting the closed advert on
            // the next rebuild.
            advertImageCache = null;
            removeDevice(position);
        }


        @Override
        public void onSortByName() {
            MmkvPreferences.putInt2(SPKeyCode.HOST_SORT_TYPE, SORT_NAME, activity);
            if (sortType != SORT_NAME) {
                sortType = SORT_NAME;
                scrollListToTop();
                loadDevices(true, false);
            }
        }

        @Override
        public void onSearchToggled(boolean isSearchShown) {
            // The field is stored before resetSearchState, and the pending search is cancelled
            // afterwards: resetting can clear the text, which would schedule a search through
            // afterTextChanged, and that search is dropped here.
            DeviceListFragment.this.isSearchShown = isSearchShown;
            resetSearchState(DeviceListFragment.this.isSearchShown);
            cancelPendingSearch();
            if (DeviceListFragment.this.isSearchShown) {
                searchEditText.requestFocus();
                showSoftInput(searchEditText);
            } else {
                hideSoftInput();
                // Closing search runs an empty search at once to restore the unfiltered list.
                startSearch("");
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            int id = v.getId();
            // The close button drops the top advert and collapses the banner; later taps on the
            // content area then fall back to the coupon or service URL.
            if (id == R.id.close) {
                advertImage = null;
                if (advertLayout != null && advertLayout.isExpanded()) {
                    advertLayout.collapse();
                }
            } else if (id == R.id.content) {
                if (advertLayout != null && advertLayout.isExpanded()) {
                    advertLayout.collapse();
                }
                // A tip advert (AD_TYPE_DETAIL) opens through AdvertHelper; a service notice
                // (AD_TYPE_LIST) opens COUPON_OR_SERVICE_NOTIFY, which handleServiceUsed may have
                // replaced with a renew URL.
                if (adType == AD_TYPE_DETAIL && advertImage != null) {
                    AdvertHelper.handleAdvertClick(DeviceListFragment.this, activity, advertImage);
                } else {
                    SLCC.jumpLocalUrl(1, SLCC.COUPON_OR_SERVICE_NOTIFY, getUserName(), getPassword(), DeviceListFragment.this);
                }
                AnalyticsHelper.recordEvent(getActivity(), "_host_device_click_top_ad");
            } else if (id == R.id.tv_host_sort) {
                // The sort popup is anchored horizontally at the left edge of the tapped sort
                // label.
                showSortPopup(listener, v.getLeft(), 0);
            } else if (id == R.id.ib_group_back) {
                // Leaves the open group and reloads the list for the parent scope with the group
                // animation.
                DeviceCache.exitCurrentGroup();
                refreshDeviceGroup(true, true);
            } else if (id == R.id.open_personal_service) {
                openDeviceList();
            } else if (id == R.id.tv_learn_more_company) {
                AnalyticsHelper.trackEvent("设备_设备列表", "未显示设备列表_了解企业方案");
                LinkOpener.openInBrowser("http://url.example/aIraGr", activity);
            }
            // Reached for every id, so each click is reported to the analytics auto-track helper.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }


        @Override
        public void onKvmDiscovery(int size) {
            AppLog.info(DeviceListFragment.TAG, "discoveryKvm end" + size);
            if (size > 0 && isHostReadyFlag) {
                reloadDevices();
            }
        }
    }

    /**
     * Returns false so the EditText still handles the touch itself (focus and cursor placement)
     * after search mode is forced visible.
     */
    private boolean onSearchTouch(View v, MotionEvent event) {
        searchEditText.requestFocus();
        updateSearchState(true, false);
        showSoftInput(searchEditText);
        return false;
    }

    /**
     * Visible: an empty box shows the group search hint, while a non-empty box is cleared only
     * when isReset is true; the cursor is shown. Hidden: cursor off, focus cleared and text
     * emptied.
     */
    private void updateSearchState(boolean visible, boolean isReset) {
        if (visible) {
            if (TextUtils.isEmpty(searchEditText.getText())) {
                searchEditText.setHint(R.string.hint_group_search);
            } else {
                if (isReset) {
                    searchEditText.setText("");
                }
            }
            searchEditText.setCursorVisible(true);
        } else {
            searchEditText.setCursorVisible(false);
            searchEditText.clearFocus();
            searchEditText.setText("");
        }
    }

    private void resetSearchState(boolean visible) {
        updateSearchState(visible, true);
    }



    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created in onCreate, before any view or listener exists, so later posts
        // from callbacks always find it.
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                if (what == MSG_REFRESH_COMPLETE) {
                    if (refreshLayout != null) {
                        refreshLayout.refreshComplete();
                    }
                } else if (what == MSG_SHOW_NOTICE) {
                    // The list is switched to the hidden-list hint before the dialog opens;
                    // msg.arg1 of 1 selects the kill-channel wording.
                    showDeviceListHint();
                    Object object = msg.obj;
                    if (object instanceof String) {
                        SessionState.noticeName = (String) object;
                        AnalyticsHelper.trackEvent("设备_设备列表", "设备列表已隐藏提示弹窗");
                        //提示弹窗
                        showOtherOpenDialog(SessionState.noticeName, msg.arg1 == 1);
                    }
                } else if (what == MSG_CHECK_SECURITY) {
                    // Skipped while a load round is running, since that round loads the security
                    // setting itself.
                    if (!isSearchActive) {
                        loadSecuritySetting();
                    }
                } else if (what == MSG_REFRESH_GROUP) {
                    checkRemoteAccess();
                } else if (what == MSG_SHOW_GUIDE) {
                    // Posted 5 s after initView so the ad SDK fetch does not compete with the
                    // first list load.
                    AdvertManager.fetchAdSdkData(getActivity());
                } else if (what == MSG_CREDIT_AUTH) {
                    Object object = msg.obj;
                    // msg.obj is type-checked, so a message without the expected bean shows
                    // nothing.
                    if (object instanceof CreditAuthDispatchBean) {
                        CreditAuthDispatchBean message = (CreditAuthDispatchBean) object;
                        CreditAuthManager.getInstance().showCreditPopup(activity, message, rootView);
                    }
                } else if (what == MSG_SAVE_CREDIT) {
                    Object object = msg.obj;
                    if (object instanceof SaveCreditBean) {
                        SaveCreditBean message = (SaveCreditBean) object;
                        CreditAuthManager.getInstance().showCreditDialog(message, activity, rootView);
                    }
                }
            }
        };
        // The host activity is cached here and used later for preferences, adapters and sizes.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView is kept across view recreation, so it is inflated and initView runs only once
        // per fragment instance; listeners, WebSocket registrations and the first autoRefresh are
        // therefore not repeated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tabdevices, container, false);
            initView(rootView);
        }
        return rootView;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(View view) {
        AppLog.info(TAG, " initView ");
        latelyNameText = view.findViewById(R.id.tv_lately_name);
        scrollView = view.findViewById(R.id.sv_device_manage);
        hostManageHintView = view.findViewById(R.id.switch_manege_hint);
        view.findViewById(R.id.tv_learn_more_company).setOnClickListener(listener);
        view.findViewById(R.id.ib_group_back).setOnClickListener(listener);
        personalServiceView = view.findViewById(R.id.open_personal_service);
        personalServiceView.setOnClickListener(listener);
        latelyNameText.setText(R.string.Devices);
        searchLayout = view.findViewById(R.id.rl_lately_serch);
        // Marks the start of the initial load round; finishLoadingIfReady clears it.
        isSearchActive = true;
        setOnSearchListener(listener);
        searchEditText = view.findViewById(R.id.et_lately_title_search);
        searchEditText.addTextChangedListener(listener);
        searchEditText.clearFocus();
        // Touching the box opens search mode even before the search toggle is used.
        searchEditText.setOnTouchListener(this::onSearchTouch);
        refreshLayout = view.findViewById(R.id.ptrFrameLayout);
        advertLayout = view.findViewById(R.id.expandable_advertise);
        advertIcon = view.findViewById(R.id.icon);
        advertText = view.findViewById(R.id.tips);

        sortView = rootView.findViewById(R.id.tv_host_sort);

        view.findViewById(R.id.close).setOnClickListener(listener);
        view.findViewById(R.id.content).setOnClickListener(listener);
        sortView.setOnClickListener(listener);
        recyclerView = (FixedRecyclerView) view.findViewById(R.id.rv);
        LinearLayoutManagerWrap layoutManager = new LinearLayoutManagerWrap(activity);
        recyclerView.setLayoutManager(layoutManager);
        // Both adapters start with deviceList, still null at this point; updateDeviceUI gives them
        // data once a build completes.
        listAdapter = new DeviceListAdapter2(activity, deviceList, false);
        groupAdapter = new DeviceListAdapter2(activity, deviceList, true);
        // Empty title list for the decoration; updateDeviceUI replaces it with deviceList via
        // setmDatas.
        List<RemoteDeviceBean> titleData = new ArrayList<>();
        TextView tvSideBarHint = view.findViewById(R.id.tvSideBarHint);
        listAdapter.setOnItemDeviceClickListener(listener);
        groupAdapter.setOnItemDeviceClickListener(listener);
        // Section titles are 24 dp high with 14 sp text; the light background set here is switched
        // to a dark one in onResume for the flagship and game skins.
        deviceAdapterHelper = new SuspensionDecoration(activity, titleData)
                .setmTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, activity
                        .getResources().getDisplayMetrics()))
                .setColorTitleBg(0xFFFAFAFA)
                .setTitleFontSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, activity
                        .getResources().getDisplayMetrics()))
                .setColorTitleFont(activity.getResources().getColor(R.color.enable_text_color));
        indexBar = view.findViewById(R.id.indexBar);
        // The index bar drives the same RecyclerView and layout manager, and shows the pressed
        // letter in tvSideBarHint.
        indexBar
                .setNeedTopIndex(true).setNeedRealIndex(true).setEmptyINVISIBLE(true)
                .setmPressedShowTextView(tvSideBarHint).setRecyclerView(recyclerView).setmLayoutManager(layoutManager);


        CustomDefaultPtrHeader header = new CustomDefaultPtrHeader(activity);
        //添加头部文件
        header.setPadding(0, 0, 0, 0);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setHeaderView(header);
        refreshLayout.setEnabledNextPtrAtOnce(true);
        //设置刷新最小时间，防止刷新数据太快时，访问不到服务器
        refreshLayout.setLoadingMinTime(1000);
        // Starts the pull-to-refresh animation right away so the first load shows progress.
        refreshLayout.autoRefresh(true);

        refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Without network the pull ends at once with a dialog. Otherwise search mode is
                // closed and remote access rechecked, which starts a full load round.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                    ptrFrameLayout.refreshComplete();
                } else {
                    if (searchEditText != null && isSearchShown) {
                        closeSearchMode();
                    }
                    //超出时间之后，取消动画；
                    if (uiHandler != null) {
                        // Fallback that stops the animation after 15 s if the round never
                        // completes; endRefresh removes it and sends an immediate completion.
                        uiHandler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, 15000);
                    }
                    checkRemoteAccess();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // When the list is hidden (empty or hint view), a pull is always allowed.
                // Otherwise in.srain.cube.views.ptr.PtrDefaultHandler.d decides.
                return recyclerView.getVisibility() != View.VISIBLE || in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        // Both dialogs are built once here; onResume loads the advertise dialog, and
        // showGuideDialog shows the bind-mobile one.
        hostDialog = new AdvertiseDialog(getActivity(), getLocalManager(), true, getUserName(), getPassword(), this);
        guideDialog = new BindMobileDialog(getActivity(), this);
        emptyView = view.findViewById(R.id.empty);
        emptyGroupView = view.findViewById(R.id.empty_group_device);
        largeDeviceEmptyView = view.findViewById(R.id.large_device_empty_view);
        searchEmptyView = view.findViewById(R.id.search_device_empty_view);
        largeRemoteManageText = view.findViewById(R.id.empty_large_remote_manage);
        enterpriseEmptyView = view.findViewById(R.id.enterprise_empty_view);
        emptyView.findViewById(R.id.beginner_guide).setOnClickListener(this::onBeginnerGuideClick);
        // The beginner-guide button opens the novice guide through openDeviceGuide.
        showNoHostPlaceholder(emptyView);
        // Enterprise builds never show the generic or group empty views.
        if(FeatureGate.isEnterpriseEdition()){
            emptyView.setVisibility(View.GONE);
            emptyGroupView.setVisibility(View.GONE);
        }
        // Registered once per fragment instance because initView runs once; onDestroy removes the
        // home listener and releases the credit manager.
        IoTUtils.addHomeListener(homeListener);
        registerListeners();
        // First entry into the load chain; the remote-access result decides between the device
        // list and the hidden-list hint.
        checkRemoteAccess();
        GooglePayManager.reset();
        if (uiHandler != null) {
            uiHandler.sendEmptyMessageDelayed(MSG_SHOW_GUIDE, 5000);
        }
    }

    /**
     * Rebuilds sourceDevices from the cache without touching devicesCache, then checks whether the
     * other two flags are already set.
     */
    public final void onSecurityStateReady() {
        isSecretReady = true;
        updateSourceDevices(null);
        finishLoadingIfReady();
    }


    public final void openPersonalService() {
        // The page is opened from the network thread pool rather than the calling thread.
        ThreadPoolManager.getNetworkPool().execute(() -> openPersonalServicePage());
    }


    /**
     * 空设备提示
     */
    public final void showLargeDeviceEmptyView() {
        // Used in large-remote mode only. The explanation, with the formatted host count, shows
        // when there are no remote devices and search is closed; the three other empty views are
        // always hidden here.
        List<RemoteDevice> allGroups = DeviceCache.getRemoteDeviceList();
        if (allGroups != null && !allGroups.isEmpty() || isSearchShown) {
            largeDeviceEmptyView.setVisibility(View.GONE);
        } else {
            String desc = getString(R.string.large_device_manage, ViewUtils.formatNumber(SessionState.getHostCount()));
            largeRemoteManageText.setText(desc);
            largeDeviceEmptyView.setVisibility(View.VISIBLE);
        }
        emptyView.setVisibility(View.GONE);
        emptyGroupView.setVisibility(View.GONE);
        enterpriseEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Open dialogs are dismissed before the fragment goes away so their windows are not left
        // attached.
        if (hostDialog != null && hostDialog.isShowing()) {
            hostDialog.dismiss();
        }
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }
        // Cancels subscriptions added to the shared list (security setting, service used) as well
        // as each named one below.
        getDisposableList().dispose();
        RxUtils.disposeAll(advertDisposable, securityDisposable, filterDisposable, homeDeviceDisposable,
                homeDevicesDisposable, advertLoadDisposable, enterpriseDisposable, deviceDetailDisposable,
                avatarDisposable, enterpriseFunctionDisposable, deviceGroupDisposable, securitySettingDisposable,
                openListDisposable, guideDisposable, deviceDisposable);
        WxBindNotifyManager.resetState();
        IoTUtils.removeHomeListener(homeListener);
        CreditAuthManager.getInstance().release();
        if (uiHandler != null) {
            // Drops a pending pull-to-refresh timeout so it does not fire after the fragment is
            // gone.
            uiHandler.removeMessages(MSG_REFRESH_COMPLETE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The status bar is reapplied and the sort popup dismissed because a configuration change
        // can leave the popup misplaced.
        setStatusBar(rootView);
        dismissSortPopup();
    }

    public final void showGuideDialog() {
        // The bind-mobile dialog needs more than one app open, no earlier close by the user, no
        // bound mobile and no showing this session. E.g. OPEN_APP_COUNT of 1 skips it and, with
        // hosts present, goes to the notify guide instead.
        int count = MmkvPreferences.getInt2("OPEN_APP_COUNT", 0, getActivity());
        boolean closeGuideDialog = MmkvPreferences.getBoolean2("IS_CLOSE_GUIDE_BIND_MOBILE_DIALOG", false, getActivity());
        if (count > 1 && !closeGuideDialog && isMobileUnbound() && !SessionState.isBindMobileGuideShown()) {
            //引导弹框未消失
            if (guideDialog != null && !guideDialog.isShowing()) {
                guideDialog.show();
                // The session flag keeps the dialog from showing a second time before restart.
                SessionState.bindMobileGuideShown = true;
            } else {
                if (guideDialog == null && SessionState.getHostCount() > 0) {
                    guideDisposable = WxBindNotifyManager.checkAndShowNotifyGuide(this);
                }
            }
        } else {
            //有设备在线弹框
            if (SessionState.getHostCount() > 0) {
                guideDisposable = WxBindNotifyManager.checkAndShowNotifyGuide(this);
            }
        }
    }

    public final boolean isSortHidden() {
        // The sort button is hidden when groups exist, when the list has four or fewer devices, or
        // when remote access is closed.
        return DeviceCache.hasGroups()
                || isOnlyGroups(deviceList)
                || !SessionState.remoteOpen;
    }


    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        // Leaving the tab ends the refresh animation, hides the loader and closes search mode with
        // its text cleared, so returning starts from the full list.
        refreshLayout.refreshComplete();
        LoadingView.hideLoadingView(rootView);
        closeSearchMode();
        resetSearchState(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Click events for loaded adverts are reported only after the fragment has been paused at
        // least once.
        if (isPaused) {
            if (advertImage != null) {
                AdvertHelper.reportClickEvent(advertImage);
            }
            if (advertImageCache != null) {
                AdvertHelper.reportClickEvent(advertImageCache);
            }
        }
        setStatusBar(rootView);
        // Clearing the host id means no host page counts as open while the list is shown;
        // HostActionListener.handleDeviceConnect compares against it.
        HostSettings.getInstance().setHostId("");
        if (searchEditText != null) {
            searchEditText.setCursorVisible(false);
        }
        String themeName = SkinPreference.getInstance().getSkinName();
        // Only the flagship and game skins get the dark title background; every other skin gets
        // the light one.
        if (!"flagship".equals(themeName) && !"game".equals(themeName)) {
            deviceAdapterHelper.setColorTitleBg(0xFFFAFAFA);
        } else {
            deviceAdapterHelper.setColorTitleBg(0xFF12122E);
        }
        recyclerView.invalidateItemDecorations();
        //无网络情况，属于离线状态
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // Only the first matching HostSettings flag is acted on per resume, so the order sets
            // priority: secure mode or a pending open, then verified, online, guest, then changed
            // or locked devices.
            if (HostSettings.getInstance().isSecureMode() || RemoteAccessOpener.getInstance().needsOpenRemoteAccess()) {
                isSearchActive = true;
                checkRemoteAccess();
                HostSettings.getInstance().setSecureMode(false);
            } else if (HostSettings.getInstance().isVerified()) {
                loadSecurityState();
            } else if (HostSettings.getInstance().isOnline()) {
                loadAvatar();
            } else if (HostSettings.getInstance().isGuest()) {
                loadSecurityConfig();
            } else if (DeviceCache.hasDevicesChanged() || HostSettings.getInstance().isLocked()) {
                // A reload for changed or locked devices is skipped while a load round runs or
                // search is open; resetRefreshFlags clears both flags after the next load.
                if (!isSearchActive && !isSearchShown) {
                    reloadDevices();
                }
            }
            if (isSearchActive) {
                AppLog.info(TAG, ">>> startAnim >>>");
                LoadingView.showLoadingView(rootView);
            }
            // Catches up on smart-home changes that loadHomeDevices could not load while the
            // activity was not running.
            if (isRefreshing) {
                loadHomeDevices();
            }
        } else {
            showToast(R.string.accountlogon_network_noconnect);
            LoadingView.hideLoadingView(rootView);
        }

        // The advertise dialog loads once, guarded by AdvertManager's shown flag, and only with
        // hosts present; when it closes, the bind-mobile guide gets its turn.
        if (WxBindNotifyManager.canShowNotifyGuide(this) && SessionState.getHostCount() > 0 && hostDialog != null && !AdvertManager.isHostDialogShown()) {
            AdvertManager.setHostDialogShown(true);
            hostDialog.loadAdvert();
            hostDialog.setOnAdvertiseListener(() -> {
                showGuideDialog();
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebinds shared superclass views to this fragment's root each time it starts, and marks
        // the superclass as not in lately mode.
        bindView(rootView);
        latelyMode = false;
    }

    /**
     * Deferred list refresh posted by postSearchRefresh. It does nothing during the first load,
     * refreshes at once when the search box is empty, and otherwise sets isSearchPending so
     * afterTextChanged refreshes after the text is cleared.
     */
    public class SearchRunnable implements Runnable {
        public boolean showSearchHint;

        /**
         * true makes refreshList recheck remote access (a full round); false only rebuilds the
         * list.
         */
        public boolean getHintFlag() {
            return showSearchHint;
        }

        public final void setHintFlag(boolean showSearchHint) {
            this.showSearchHint = showSearchHint;
        }


        @Override
        public void run() {
            if (!isFirstLoad) {
                if (TextUtils.isEmpty(searchEditText.getText())) {
                    refreshList(getHintFlag());
                } else {
                    isSearchPending = true;
                }
            }
        }
    }

    @SensorsDataInstrumented
    private void onBeginnerGuideClick(View v) {
        // Opens the novice guide from the empty-list view, then reports the click to analytics.
        openDeviceGuide();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only when a group was open; the list then animates back to the parent
        // scope.
        boolean handle = DeviceCache.exitCurrentGroup();
        if (handle) {
            refreshDeviceGroup(true, true);
        }
        return handle;
    }

    private void startSearch(final String text) {
        // A filter still running for an older keyword is dropped so its result cannot land after
        // the newer one.
        RxUtils.disposeAll(filterDisposable);
        io.reactivex.Flowable<List<RemoteDeviceBean>> filterObservable;
        // Large-remote mode with text searches on the server through fetchAllPages, rebuilds
        // sourceDevices from the updated cache and uses that as the result. Otherwise filtering is
        // local: empty text filters devicesCache, the full built list, while other text filters
        // sourceDevices.
        if (DeviceCache.isLoaded() && !TextUtils.isEmpty(text)) {
            filterObservable = LoginPresenter
                    .fetchAllPages(text)
                    .doOnNext(this::onFilterResult)
                    .map(this::onFilterDevices);
        } else {
            if (deviceList == null) {
                // No list has been built yet, so there is nothing to filter.
                return;
            }
            // sourceDevices is filled on demand the first time text is searched against an empty
            // copy.
            if (!TextUtils.isEmpty(text) && sourceDevices.isEmpty()) {
                updateSourceDevices(null);
            }
            AppLog.info(TAG, "mSourceData" + sourceDevices.size());
            // A single TRUE item starts the chain so local filtering runs through the same sort,
            // diff and main-thread steps as the server path.
            filterObservable = io.reactivex.Flowable.just(Boolean.TRUE).map(b -> filterDevices(text, b));
        }
        // Results are re-sorted for the index bar, diffed against deviceList and applied by
        // onFilterApplied; errors are only logged.
        filterDisposable = filterObservable
                .doOnNext(this::onFilterRefresh)
                .map(this::calculateDiff)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(diffResult -> onFilterApplied(text, diffResult), new LogErrorConsumer());
    }

    public final void refreshList(boolean checkAccess) {
        // true runs a full round through checkRemoteAccess; false only rebuilds the list from the
        // cache.
        if (checkAccess) {
            checkRemoteAccess();
        } else {
            loadDevices(true, false);
        }
    }

    public final boolean shouldShowEmpty() {
        // Passed to the decoration as its suspension switch: titles stick when the index bar has
        // an index or at the top level of a grouped list, never while searching.
        return (isIndexBarVisible() || DeviceCache.hasGroups() && DeviceCache.getCurrentGroup() == null) && !isSearchShown;
    }

    public final void showDeviceList(boolean show) {
        // Receives the remote-access result. true continues into the device tab; false shows the
        // hidden-list hint, ends the loading state and still loads the service notice.
        if (show) {
            loadSecuritySetting();
        } else {
            isSearchActive = false;
            AnalyticsHelper.trackEvent("设备_设备列表", "未显示设备列表_界面");
            showDeviceListHint();
            LoadingView.hideLoadingView(rootView);
            refreshServiceInfo();
        }
    }

    public final void openDeviceList() {
        AnalyticsHelper.trackEvent("设备_设备列表", "未显示设备列表_显示列表");
        // Asks to open remote access; on true the list loads again, and errors go to the opener's
        // handler with a toast as fallback.
        openListDisposable = RemoteAccessOpener.getInstance().checkOpenState(false)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onOpenDeviceList, this::onOpenDeviceListFailed);
    }


    /**
     * 未显示设备列表提示
     */
    public final void showDeviceListHint() {
        // Swaps the refresh layout and index bar for the scroll view with a hint image chosen by
        // locale.
        latelyNameText.setText(R.string.device_list);
        sortView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        updateAddVisibility();
        updateHistoryVisibility();
        refreshLayout.setVisibility(View.GONE);
        indexBar.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        ImageLoader.loadResource(hostManageHintView, getHostManageHintRes());
    }

    /**
     * 列表设置
     */
    public final void showDeviceListView() {
        // Only switches the refresh layout back in; search and sort visibility are set later by
        // updateUIView.
        latelyNameText.setText(R.string.Devices);
        updateAddVisibility();
        updateHistoryVisibility();
        refreshLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    /**
     * 去掉头布局后设备数不超过 4 个
     */
    public final boolean isOnlyGroups(List<RemoteDeviceBean> list) {
        // Example: 6 rows, one header and one advert, give 6 - 1 = 5 and then 4 devices, so with
        // no groups this returns true. A null or empty list also counts as short, and any groups
        // make it false.
        int onlineSize = list == null ? 0 : list.size();
        if (hasHeader(list)) {
            //是否包含头布局
            onlineSize = onlineSize - 1;
        }
        return (onlineSize == 0 || countWithoutAdvert(onlineSize) <= 4) && !DeviceCache.hasGroups();
    }

    public final boolean isListShortOrEmpty(List<RemoteDeviceBean> list) {
        // A lone header with count 0 counts as empty: [header(0)] gives true, [header(2)] gives
        // false.
        return list == null || list.isEmpty()
                || list.size() == 1 && list.get(0).isHeaderView() && list.get(0).getHeaderCount() == 0;
    }

    /**
     * 展示设备 tab
     */
    public final void showDeviceTab() {
        // Starts a new load round: discovery is started with this listener waiting for KVM
        // results, isHostReadyFlag is reset and isFirstLoad set. Only the security state, device
        // group and security config loads feed the readiness gate; avatar, enterprise function and
        // service loads do not hold it back.
        showDeviceListView();
        getHostManager().Discovery();
        getHostManager().getJniCallBack().setOnKvmDiscoveryListener(listener);
        isHostReadyFlag = false;
        isFirstLoad = true;
        loadSecurityState();
        loadDeviceGroup(true);
        loadAvatar();
        loadSecurityConfig();
        loadEnterpriseFunction();
        loadServiceUsed();
    }

    public final boolean canLoadPersonalService() {
        // The service notice loads at most once while AdvertManager's loaded flag is set, and
        // never for enterprise, customised packages or a custom host.
        return !AdvertManager.isServiceNoticeLoaded() && !FeatureGate.isEnterpriseEdition()
                && !getPackageConfig().isCustomed()
                && !HostConfig.isCustomHostEnabled();
    }


    public final void resetPendingFlags() {
        // Clears the HostSettings triggers that onResume checks, before a fresh security-state
        // fetch.
        HostSettings.getInstance().setVerified(false);
        HostSettings.getInstance().setSecureMode(false);
        HostSettings.getInstance().setLocked(false);
    }

    public final boolean hasHeader(List<RemoteDeviceBean> list) {
        return list != null && list.size() > 0
                && list.get(0) != null
                && list.get(0).isHeaderView();
    }

    public final void resetRefreshFlags() {
        // Clears the reload triggers after a load succeeds or fails, so onResume does not repeat
        // the same reload.
        DeviceCache.setDevicesChanged(false);
        HostSettings.getInstance().setLocked(false);
    }

    public final void scrollListToTop() {
        // Moves to the first item with zero offset, then stops any fling so the list stays at the
        // top.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
        }
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
    }

    private void reloadDevices() {
        loadDevices(true, true);
    }

    public final void loadDeviceGroup(boolean showDevice) {
        // Large-remote mode skips the group fetch and continues as if it had finished.
        if (DeviceCache.isLoaded()) {
            isEnterpriseReady = true;
            onDeviceGroupReady(showDevice);
            return;
        }
        // Success and failure both continue to onDeviceGroupReady, so a failed fetch never holds
        // back the readiness gate.
        deviceGroupDisposable = LoginPresenter.refreshAllDevices()
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(result -> onDeviceGroupLoaded(showDevice, result),
                        throwable -> onDeviceGroupFailed(showDevice, throwable));
    }

    public final void onDeviceGroupLoaded(boolean showDevice, Boolean result) throws Exception {
        onDeviceGroupReady(showDevice);
    }

    public final void onDeviceGroupFailed(boolean showDevice, Throwable throwable) throws Exception {
        AppLog.info(TAG, "refreshDeviceGroup: " + throwable.getMessage());
        onDeviceGroupReady(showDevice);
    }

    public final void onDeviceGroupReady(boolean showDevice) {
        // showDevice true is the startup path and feeds the gate: with groups, secret-ready is
        // also set, and security-ready too once the hosts were ready before. false is the
        // notification path and only schedules a debounced rebuild, skipped during the first load.
        if (showDevice) {
            isEnterpriseReady = true;
            if (DeviceCache.hasGroups()) {
                isSecretReady = true;
                if (isHostReadyFlag) {
                    isSecurityReady = true;
                }
            }
            finishLoadingIfReady();
        } else {
            if (!isFirstLoad) {
                postSearchRefresh(false);
            }
        }
    }

    public final void finishLoadingIfReady() {
        // The three flags are cleared so the next round must gather all of them again; endRefresh
        // then builds the list and handleRedirect acts on any stored redirect.
        if (isAllReady()) {
            isHostReadyFlag = true;
            isSearchActive = false;
            isSecurityReady = false;
            isSecretReady = false;
            isEnterpriseReady = false;
            endRefresh();
            handleRedirect();
        }
    }


    /**
     * Swallows avatar load errors; the list keeps any avatar already cached.
     */
    public static void ignoreError(Throwable throwable) throws Exception {
    }

    /**
     * Map step that writes the fetched device into the cache; TRUE only carries a value on to the
     * subscriber.
     */
    public static Boolean updateDeviceDetail(RemoteDevice device) throws Exception {
        DeviceCache.updateRemoteDevice(device);
        return Boolean.TRUE;
    }

    public static void logDeviceDetailError(Throwable throwable) throws Exception {
        AppLog.info(AppLog.tag, "refreshDeviceDetail  fail " + throwable.getMessage());
    }

    public static void logEnterpriseError(Throwable throwable) throws Exception {
        AppLog.info(AppLog.tag, "getEnterpriseFunctionDisposable fail" + throwable.getMessage());
    }

    /**
     * The device payload is not read; only a power change is broadcast.
     */
    public static void onHomeDeviceLoaded(HomeDeviceBean bean) throws Exception {
        DeviceListenerHub.getInstance().notifyPowerChanged(true);
    }

    private void refreshDeviceDetail(String remoteId) {
        // Fetches one remote, stores it in the cache, then schedules a debounced rebuild; errors
        // are only logged.
        deviceDetailDisposable = LoginPresenter.fetchRemoteDevice(remoteId)
                .map(DeviceListFragment::updateDeviceDetail)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onDeviceDetailLoaded, DeviceListFragment::logDeviceDetailError);
    }

    public final void onDeviceDetailLoaded(Boolean result) throws Exception {
        postSearchRefresh(false);
    }


    private void endRefresh() {
        AppLog.info(TAG, ">>>. endRefresh >>>");
        // The pending refresh loses its hint flag so a queued run only rebuilds the list instead
        // of starting another remote-access round.
        if (refreshRunnable != null) {
            refreshRunnable.setHintFlag(false);
        }
        loadDevices(false, true);
        // Any pending 15 s timeout is removed and completion sent at once, ending the pull
        // animation as the list is built.
        uiHandler.removeMessages(MSG_REFRESH_COMPLETE);
        uiHandler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
        if (searchEditText != null) {
            searchEditText.setEnabled(true);
        }
    }

    public final void postSearchRefresh(boolean showHint) {
        // Debounced rebuild: each call replaces the queued runnable and its hint flag. Three
        // notifications 100 ms apart lead to one run 300 ms after the last.
        if (refreshRunnable == null) {
            refreshRunnable = new SearchRunnable();
        }
        refreshRunnable.setHintFlag(showHint);
        uiHandler.removeCallbacks(refreshRunnable);
        uiHandler.postDelayed(refreshRunnable, 300);
    }

    public final boolean isAllReady() {
        return isSecurityReady && isSecretReady && isEnterpriseReady;
    }

    public final boolean hasCouponNotice(String content) {
        boolean result = false;
        if (!TextUtils.isEmpty(content)) {
            // Both values come from the JSON content; a notice exists only with a positive coupon
            // count and an expiry notify value of 1. A count of 2 with notify 0 gives false.
            int couponCount = JsonRequests.getIntField(content, ServiceDocDialogs.couponCountKey);
            int expireNotify = JsonRequests.getIntField(content, ServiceDocDialogs.expireNotifyKey);
            if (couponCount > 0 && expireNotify == 1) {
                result = true;
            }
        }
        return result;
    }

    public final boolean showServiceNotice(String content) {
        if (!TextUtils.isEmpty(content)) {
            return showServiceContent(content);
        }
        return false;
    }

    public final boolean showServiceContent(String content) {
        // adType is set to AD_TYPE_LIST before parsing, so banner taps target the coupon or
        // service URL from here on even if nothing is shown.
        adType = AD_TYPE_LIST;
        String serviceContent = JsonRequests.getStringFieldFromJson(content, ServiceDocDialogs.contentKey);
        if (TextUtils.isEmpty(serviceContent)) {
            return false;
        }
        // The content field is itself JSON keyed by locale code; true is returned only when text
        // exists for the current locale, after the banner has been filled and expanded.
        String text = JsonRequests.getStringFieldFromJson(serviceContent, LocaleUtils.getLocaleCode());

        if (!TextUtils.isEmpty(text)) {
            int index = text.indexOf("");

            if (index > 0) {
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                style.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor
                        (R.color.g_link_textcolor)), index, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                advertText.setText(style);
            } else {
                advertText.setText(text);
            }
            advertIcon.setImageResource(R.drawable.notification_icon);

            if (advertLayout != null) {
                advertLayout.expand();
            }
            return true;
        }
        return false;
    }

    public final int getHostManageHintRes() {
        // Six hint images: simplified Chinese, traditional Chinese or other locales, each with a
        // game variant chosen by SessionState.customerFlagC.
        if (LocaleUtils.isSimplifiedChinese()) {
            return SessionState.customerFlagC ? R.drawable.host_manage_hint_game : R.drawable.host_manage_hint;
        } else if (LocaleUtils.isTraditionalChinese()) {
            return SessionState.customerFlagC ? R.drawable.host_manage_hint_tw_game : R.drawable.host_manage_hint_tw;
        } else {
            return SessionState.customerFlagC ? R.drawable.host_manage_hint_en_game : R.drawable.host_manage_hint_en;
        }
    }


    public final void loadHomeDevices() {
        // When the activity is not running nothing is fetched and isRefreshing stays set, so
        // onResume retries.
        if (ActivityTaskUtil.isActivityRunning(activity)) {
            isRefreshing = false;
            homeDevicesDisposable = IoTUtils.getDeviceList(false, "wnykq")
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onHomeDevicesLoaded, new LogErrorConsumer());
        }
    }

    public void onDeviceListChanged() {
        isRefreshing = true;
        loadHomeDevices();
    }

    public void onDeviceUpdated(String rid) {
        homeDeviceDisposable = IoTUtils.getDevice(rid)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(DeviceListFragment::onHomeDeviceLoaded, new LogErrorConsumer());
    }

    public void onDeviceRemoved(String refreshData) {
        DeviceListenerHub.getInstance().notifyMessage(refreshData);
        isRefreshing = true;
        loadHomeDevices();
    }

    public final void registerListeners() {
        // Created once and shared by all WebSocket device callbacks; its methods trigger the
        // refreshes.
        if (hostEventListener == null) {
            hostEventListener = new HostActionListener();
        }
        WebSocketManager.getInstance().registerWebSocketCallback(new ChannelListeners.OnDeviceListener() {
            @Override
            public void onDeviceState(String remoteId, RemoteNotificationProto.RemoteNotification.Action action, RemoteNotificationProto.Remote remote) {
                // Device state changes are checked against sourceDevices before hostEventListener
                // is called.
                RemoteDeviceUtils.handleRemoteNotification(remoteId, action, remote, sourceDevices, hostEventListener);
            }

            @Override
            public void onDeviceInfo(RemoteAccessDto.RemoteState remoteState) {
                RemoteDeviceUtils.updateRemoteStatus(remoteState, hostEventListener);
            }
        });
        // Ack, pong and ping are routed to onChannelAck, onRemoteListSwitch and onRemoteConnect.
        WebSocketManager.getInstance().registerAckListener(() -> {
            onChannelAck();
        });
        WebSocketManager.getInstance().registerPongListener(remoteSwitch -> {
            onRemoteListSwitch(remoteSwitch);
        });
        WebSocketManager.getInstance().registerPingListener(remote -> {
            onRemoteConnect(remote);
        });

        CreditAuthManager.getInstance().registerListener(new ChannelListeners.OnChannelStateListener() {
            @Override
            public void onChannelOpened(CreditAuthDto.CreditSettingDispatch creditSettingDispatch) {
                // Parses the dispatch params into a SaveCreditBean and posts MSG_SAVE_CREDIT; a
                // null dispatch, unparseable params or a missing handler show nothing.
                if (creditSettingDispatch != null) {
                    SaveCreditBean saveCredit = null;
                    String params = creditSettingDispatch.getParams();
                    saveCredit = CreditAuthManager.getInstance().parseSaveCreditBean(params);
                    if (uiHandler == null ||
                            saveCredit == null) {
                        return;
                    }
                    Message message = Message.obtain(uiHandler, MSG_SAVE_CREDIT);
                    message.obj = saveCredit;
                    uiHandler.sendMessage(message);
                }
            }

            @Override
            public void onChannelError(CreditAuthDto.CreditAuthDispatch message) {
                // 仅处理当前登录用户的消息
                long userId = message.getUserId();
                String option = message.getOption();
                if (!String.valueOf(userId).equals(SessionState.getToken())) {
                    return;
                }
                // Only the close option clears the stored credit for that one remote.
                if ("close".equals(option)) {
                    long remoteID = message.getRemoteId();
                    CreditAuthManager.getInstance().clearCredit(String.valueOf(remoteID));
                }
            }


            @Override
            public void onChannelClosed(CreditAuthDto.CreditAuthDispatch message) {
                // Messages for other users are dropped; for the current user the dispatch bean is
                // built and MSG_CREDIT_AUTH shows the popup on the main thread.
                if (!String.valueOf(message.getUserId()).equals(SessionState.getToken())) {
                    return;
                }
                if (uiHandler == null) {
                    return;
                }
                Message newMessage = Message.obtain(uiHandler, MSG_CREDIT_AUTH);
                newMessage.obj = CreditAuthManager.getInstance().buildCreditAuthDispatch(message);
                uiHandler.sendMessage(newMessage);
            }

            @Override
            public void onChannelTimeout(CreditAuthDto.CreditAuthDispatch message) {
                long userId = message.getUserId();
                String option = message.getOption();
                if (!String.valueOf(userId).equals(SessionState.getToken())) {
                    return;
                }
                // The prohibit option clears credits for every host at once.
                if ("prohibit".equals(option)) {
                    CreditAuthManager.getInstance().clearAllCreditHosts();
                }
            }


            @Override
            public void onChannelReconnect(CreditAuthDto.CreditAuthDispatch message) {
                long userId = message.getUserId();
                // Saves each remote's credit key for the current user; empty lists return early
                // and null entries are skipped.
                List<CreditAuthDto.RemoteKeys> remoteKeys = message.getRemoteKeysList();
                if (!String.valueOf(userId).equals(SessionState.getToken())) {
                    return;
                }
                if (remoteKeys.isEmpty()) {
                    return;
                }
                for (CreditAuthDto.RemoteKeys remoteKey : remoteKeys) {
                    if (remoteKey != null) {
                        long remoteId = remoteKey.getRemoteId();
                        CreditAuthManager.getInstance().saveCreditKey(String.valueOf(remoteId), remoteKey.getKey());
                    }
                }
            }
        });
    }


    public final void loadSecuritySetting() {
        // Success and failure both open the device tab, so a failed setting fetch still loads the
        // list; the subscription joins the shared list disposed in onDestroy.
        io.reactivex.disposables.Disposable disposable = LoginPresenter.refreshSecuritySetting()
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onSecuritySettingLoaded, this::onSecuritySettingFailed);
        getDisposableList().add(disposable);
    }

    public final void loadAvatar() {
        // Not fetched in enterprise builds; otherwise fetched when no avatar is cached or the
        // online flag asks for one, clearing that flag first so the next resume does not fetch
        // again.
        if (!FeatureGate.isEnterpriseEdition()
                && (DeviceCache.getAvatarInfo() == null || HostSettings.getInstance().isOnline())) {
            HostSettings.getInstance().setOnline(false);
            avatarDisposable = LoginPresenter.fetchAvatar()
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onAvatarLoaded, DeviceListFragment::ignoreError);
        }
    }

    public final void loadServiceUsed() {
        if (canLoadPersonalService()) {
            // The loaded flag is set before the request, so another call while it runs does not
            // start a second one; a ServiceUsed already held by the session skips the network
            // call.
            AdvertManager.setServiceNoticeLoaded(true);
            if (SessionState.getServiceUsed() != null) {
                handleServiceUsed(SessionState.getServiceUsed());
            } else {
                io.reactivex.disposables.Disposable disposable = PayInfoUtils
                        .getInstance().requestServiceUsed(getUserName(), getPassword())
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(this::handleServiceUsed, this::onServiceUsedFailed);
                getDisposableList().add(disposable);
            }
        }
    }

    public final void loadSecurityConfig() {
        // The guest flag is cleared first; both outcomes of the large-remote fetch go to
        // onSecurityConfigLoaded.
        HostSettings.getInstance().setGuest(false);
        enterpriseDisposable = LoginPresenter.fetchLargeRemotes()
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onSecurityConfigResult, this::onSecurityConfigError);
    }

    public final void onSecurityConfigResult(Boolean result) throws Exception {
        onSecurityConfigLoaded();
    }

    public final void onSecurityConfigError(Throwable throwable) throws Exception {
        onSecurityConfigLoaded();
    }

    public final void loadSecurityState() {
        // Large-remote mode marks secret-ready at once without calling finishLoadingIfReady; the
        // group and config callbacks complete the gate.
        if (DeviceCache.isLoaded()) {
            isSecretReady = true;
            return;
        }
        resetPendingFlags();
        securityDisposable = LoginPresenter.fetchSecurityState()
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onSecurityStateLoaded, this::onSecurityStateFailed);
    }

    public final org.reactivestreams.Publisher<List<RemoteDeviceBean>> buildDeviceItems(boolean showDevice, Activity activity) throws Exception {
        // The smart-device flag comes from the package config; showDevice is passed through
        // unchanged.
        return HostListHelper.buildDeviceItems(
                activity,
                HostListHelper.isSmartDeviceVisible(getPackageConfig()),
                showDevice
        );
    }


    public final int getAdvertHeight() {
        // Advert rows are 66 dp high when the list has four or fewer devices, 56 dp otherwise.
        return ScreenUtils.dpToPx(isOnlyGroups(deviceList) ? 66 : 56, getActivity());
    }

    public final io.reactivex.Flowable<List<RemoteDeviceBean>> appendCachedAdvert(List<RemoteDeviceBean> replaceItems) {
        // Runs inside the loadDevices chain. A short or empty list counts as 0 devices and is
        // blocked; otherwise an advert is added unless one is already present or list adverts are
        // disabled. This session's cached image is tried first, then AdvertManager's cached advert
        // sized to the row.
        if (!isDeviceLoadBlocked(countWithoutAdvert(isListShortOrEmpty(replaceItems) ? 0 : replaceItems.size()))
                && !hasAdvert
                && !AdvertManager.isDeviceListAdvertDisabled()) {
            AdverImage cache = advertImageCache;
            if (cache == null) {
                cache = AdvertManager.getCachedAdvert("DEVICE_LIST_ADVERT_TYPE", "", getAdvertWidth(), getAdvertHeight(), false);
            }
            if (cache != null) {
                return insertAdvertList(replaceItems, cache);
            }
            // No advert is available, so the session cache and advert flag are cleared and the
            // list passes through unchanged.
            advertImageCache = null;
            hasAdvert = false;
            return io.reactivex.Flowable.just(replaceItems);
        }
        return io.reactivex.Flowable.just(replaceItems);
    }


    /**
     * 设备数为 0、广告关闭、分组或大型远控模式时不加载广告
     */
    public final boolean isDeviceLoadBlocked(int deviceCount) {
        // Example: 3 devices with adverts enabled, no groups and large-remote mode off returns
        // false and allows loading; 0 devices always returns true.
        if (deviceCount != 0) {
            if (FeatureGate.isAdvertEnabled(false) && !DeviceCache.hasGroups() && !DeviceCache.isLoaded()) {
                return false;
            }
        }
        return true;
    }

    public final int countWithoutAdvert(int deviceCount) {
        if (hasAdvert) {
            return deviceCount - 1;
        }
        return deviceCount;
    }

    public final boolean isMobileUnbound() {
        // No login info counts as bound, so the bind guide is not shown.
        LoginInfoBean loginInfoBean = SessionState.loginInfo;
        return loginInfoBean != null && TextUtils.isEmpty(loginInfoBean.getBindmobile());
    }

    public final void updateUIView(DiffResult diffResult, boolean animate) {
        // Reload triggers are cleared and pending shortcut intents dispatched before the new data
        // is applied.
        resetRefreshFlags();
        ShortcutIntentHelper.dispatchShortcut(getLocalManager().getCurrentFragment());
        updateDeviceUI(diffResult, animate);
        // The novice guide opens only on the first load with an empty list and zero hosts, and not
        // when the guide is disabled, the package is customised or the build is enterprise.
        if (isFirstLoad
                && !AccountHelper.isNoviceGuideDisabled()
                && !getPackageConfig().isCustomed()
                && !FeatureGate.isEnterpriseEdition()
                && isEmptyList
                && SessionState.getHostCount() == 0) {
            openDeviceGuide();
        }
        isFirstLoad = false;
        isSearchPending = false;
        searchEditText.clearFocus();
        Log.d(TAG, "updateUIView: ");
        LoadingView.hideLoadingView(rootView);
        // The search box is hidden only for a short list without groups outside large-remote mode.
        searchLayout.setVisibility(isOnlyGroups(deviceList)
                && !DeviceCache.hasGroups()
                && !DeviceCache.isLoaded() ? View.GONE : View.VISIBLE);
        sortView.setVisibility(!isSortHidden() ? View.VISIBLE : View.GONE);
        // Generic empty views apply outside enterprise builds and large-remote mode; large-remote
        // mode uses showLargeDeviceEmptyView instead.
        if (isEmptyList && !FeatureGate.isEnterpriseEdition() && !DeviceCache.isLoaded()) {
            updateEmptyViews();
        }
        // Syncs the group header without reloading, then offers a list advert for the new data.
        refreshDeviceGroup(false, false);
        loadListAdvert(deviceList);
    }

    private void updateEmptyViews() {
        // Inside an open group the empty-group view shows; otherwise the generic empty view does,
        // and the large-device view is hidden either way.
        if (DeviceCache.hasGroups() && DeviceCache.getCurrentGroup() != null) {
            emptyView.setVisibility(View.GONE);
            emptyGroupView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyGroupView.setVisibility(View.GONE);
        }
        largeDeviceEmptyView.setVisibility(View.GONE);
    }

    /**
     * The loaded smart-home devices count on the smart hardware row. The list is rebuilt from the
     * cache and listeners are told about the change.
     */
    public final void onHomeDevicesLoaded(List data) throws Exception {
        // Only the size of the smart-home list is used, as the extra count for the smart hardware
        // row.
        HostListHelper.setExtraCount(data.size());
        loadDevices(false, true);
        DeviceListenerHub.getInstance().notifyPowerChanged(true);
    }

    public final void loadEnterpriseFunction() {
        // Enterprise builds only; the result refreshes the add-button visibility.
        if (FeatureGate.isEnterpriseEdition()) {
            enterpriseFunctionDisposable = LoginPresenter.refreshEnterpriseFunction()
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onEnterpriseFunctionLoaded, DeviceListFragment::logEnterpriseError);
        }
    }

    public final void loadDevices(boolean showDevice, boolean isRefresh) {
        // Both flags are reset before the build; appendCachedAdvert and updateDeviceUI set them
        // again from the new list.
        isEmptyList = true;
        hasAdvert = false;
        // A build still under way is dropped, so an older list (e.g. in the sort order before a change) can't land last.
        RxUtils.disposeAll(deviceDisposable);
        // Pipeline: build items, sort them in place for the index bar, flag the first type
        // divider, maybe add an advert, then diff against deviceList. The doAfterNext steps run
        // after each item has been passed on: updateSourceDevices stores the full list as
        // devicesCache, and onDiffCalculated loads the service notice after onDevicesLoaded.
        deviceDisposable = io.reactivex.Flowable.just(getActivity())
                .flatMap(activity -> buildDeviceItems(showDevice, activity))
                .doOnNext(this::applyIndexSort)
                .flatMap(this::markTypeDivide)
                .flatMap(this::appendCachedAdvert)
                .map(this::calculateDiff)
                .doAfterNext(this::updateSourceDevices)
                .compose(RxUtils.applyMainSchedulers())
                .doAfterNext(this::onDiffCalculated)
                .subscribe(diffResult -> onDevicesLoaded(isRefresh, diffResult), this::onDevicesLoadFailed);
    }

    public final void onDevicesLoaded(boolean isRefresh, DiffResult diffResult) throws Exception {
        // isRefresh becomes animate: true dispatches DiffUtil updates to the active adapter, false
        // notifies both adapters of a full change.
        updateUIView(diffResult, isRefresh);
    }

    public final void onDevicesLoadFailed(Throwable throwable) throws Exception {
        // On failure sourceDevices is emptied so search cannot use stale devices, and the list is
        // hidden.
        AppLog.info(TAG, "refreshDevice ");
        resetRefreshFlags();
        if (sourceDevices != null) {
            sourceDevices.clear();
        }
        recyclerView.setVisibility(View.GONE);
        LoadingView.hideLoadingView(rootView);
    }

    public final void onCheckRemoteAccessFailed(Throwable throwable) throws Exception {
        // When the remote-access state cannot be fetched, access is treated as open and the list
        // loads.
        SessionState.remoteOpen = true;
        showDeviceList(true);
    }

    public final void onAdvertLoaded(DiffResult diffResult) throws Exception {
        updateDeviceUI(diffResult, false);
    }

    public final void onFilterApplied(String text, DiffResult diffResult) throws Exception {
        AppLog.info(TAG, "mSourceData filter >>> " + sourceDevices.size());
        // After a server-side search has rewritten the cache, an empty query with search closed
        // rebuilds the full list instead of applying the filter result.
        if (DeviceCache.isLoaded() && TextUtils.isEmpty(text) && !isSearchShown) {
            loadDevices(true, false);
        } else {
            updateDeviceUI(diffResult, false);
        }

        List<RemoteDeviceBean> filterList = diffResult.getDatas();
        // The search empty view shows only while search is open and the result is null or empty.
        if (isSearchShown && (filterList == null || filterList.isEmpty())) {
            searchEmptyView.setVisibility(View.VISIBLE);
        } else {
            searchEmptyView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void updateDeviceUI(DiffResult diffResult, boolean animate) {
        // A null diffResult keeps the current deviceList and only re-renders it, as removeDevice
        // relies on.
        if (diffResult != null) {
            deviceList = diffResult.getDatas();
        }
        isEmptyList = isListShortOrEmpty(deviceList);
        recyclerView.setVisibility(isEmptyList ? View.GONE : View.VISIBLE);
        if (!isSearchShown) {
            showGroupDivide = isOnlyGroups(deviceList);
        }
        if (DeviceCache.isLoaded()) {
            showGroupDivide = false;
        }
        listAdapter.setDevices(deviceList);
        groupAdapter.setDevices(deviceList);
        indexBar.setSourceDatasAlreadySorted(true).setmSourceDatas(deviceList).postInvalidate();
        deviceAdapterHelper.setmDatas(deviceList);
        deviceAdapterHelper.supportSuspensionDecoration(shouldShowEmpty());

        // The decoration is removed before it is added so repeated updates never attach it twice.
        if (!showGroupDivide) {
            recyclerView.removeItemDecoration(deviceAdapterHelper);
            recyclerView.addItemDecoration(deviceAdapterHelper);
        }
        // setAdapter is called only when the mode changes, so repeated updates keep the attached
        // adapter.
        if (showGroupDivide) {
            if (sortMode != MODE_1) {
                recyclerView.setAdapter(groupAdapter);
            }
            sortMode = MODE_1;
        } else {
            if (sortMode != MODE_2) {
                recyclerView.setAdapter(listAdapter);
            }
            sortMode = MODE_2;
        }
        // Animated updates go only to the adapter that is attached; non-animated ones refresh both
        // so the detached one has current data when swapped in.
        if (animate && diffResult != null && diffResult.getDiffResult() != null) {
            DiffResultUtils.dispatchUpdate(0, showGroupDivide ? groupAdapter : listAdapter, recyclerView, diffResult.getDiffResult());
        }
        if (!animate) {
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
            if (groupAdapter != null) {
                groupAdapter.notifyDataSetChanged();
            }
        }
        // The index bar shows only when its data helper wants an index and remote access is open.
        indexBar.setVisibility(isIndexBarVisible() && SessionState.remoteOpen ? View.VISIBLE : View.GONE);
        if (DeviceCache.isLoaded()) {
            showLargeDeviceEmptyView();
        }
    }

    public final boolean isIndexBarVisible() {
        return indexBar.getDataHelper().showIndex();
    }

    public final void loadTipAdvert() {
        // Nothing loads when adverts are disabled; otherwise a 30 dp by 30 dp banner advert is
        // requested, and onTipAdvertLoaded collapses the banner on a null result.
        if (!FeatureGate.isAdvertEnabled(false)) {
            return;
        }
        advertDisposable = AdvertManager.loadServiceAlertAdvert(ScreenUtils.dpToPx(30, activity), ScreenUtils.dpToPx(30, activity))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onTipAdvertLoaded, new LogErrorConsumer());
    }

    public final void openPersonalServicePage() {
        String url = ViewUtils.resolveRedirectUrl("http://url.example/rqaWHt");
        AppHelper.openUrl(getActivity(), url);
    }

    public final int getAdvertWidth() {
        // Large screens use a fixed 340 dp (short lists) or 375 dp width; other screens use the
        // full screen width in pixels.
        int width;
        if (DeviceInfo2.isLargeScreen(getActivity())) {
            width = ScreenUtils.dpToPx(isOnlyGroups(deviceList) ? 340 : 375, getActivity());
        } else {
            width = ScreenUtils.getScreenWidth(getActivity());
        }
        return width;
    }

    public final void openDeviceGuide() {
        // The sort popup is closed and the first-remote flag stored before navigating; customised
        // packages get the KVM reminder page instead of the novice guide.
        dismissSortPopup();
        MmkvPreferences.putBoolean2("is_android_first_remote", true, activity);
        startFragment(getPackageConfig().isCustomed() ? KvmRemindConnectFragment.class : NoviceGuideFragment.class, null);
    }

    public final void checkRemoteAccess() {
        // When the opener needs syncing, its state is fetched and the boolean goes to
        // showDeviceList; otherwise the list loads directly.
        if (RemoteAccessOpener.getInstance().needsOpenRemoteAccess()) {
            HostSettings.getInstance().setSecureMode(false);
            securitySettingDisposable = RemoteAccessOpener
                    .getInstance()
                    .syncOpenState()
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(
                            this::showDeviceList,
                            this::onCheckRemoteAccessFailed
                    );
        } else {
            showDeviceList(true);
        }
    }

    public final void loadListAdvert(List<RemoteDeviceBean> deviceList) {
        // Loads a list advert at most once while AdvertManager's loaded flag is set, inserts it
        // into the given list, diffs and applies it without animation.
        if (!isDeviceLoadBlocked(countWithoutAdvert(isListShortOrEmpty(deviceList) ? 0 : deviceList.size()))
                && !AdvertManager.isDeviceListAdvertLoaded()) {
            AdvertManager.setDeviceListAdvertLoaded(true);
            advertLoadDisposable = AdvertManager.loadDeviceListAdvert(getAdvertWidth(), getAdvertHeight())
                    .map(advertImage -> insertAdvertFromList(deviceList, advertImage))
                    .map(this::calculateDiff)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onAdvertLoaded, new LogErrorConsumer());
        }
    }

    public final void onRemoteConnect(RemoteConnectProto.RemoteConnect remote) {
        RemoteDeviceUtils.updateConnectState(remote, hostEventListener);
        // Only the connect action reports progress as ready; every other action reports false.
        boolean isReady = "connect".equals(remote.getAction());
        long remoteId = remote.getRemoteId();
        EventDispatcher.getInstance().notifyProgress(remoteId, isReady);
    }

    public final void onRemoteListSwitch(RemoteListSwitchProto.RemoteListSwitch remoteSwitch) {
        String clientId = remoteSwitch.getClientId();
        boolean isValid = remoteSwitch.getValid();
        String name = remoteSwitch.getName();
        boolean rootKey = remoteSwitch.getRoot();
        String op = remoteSwitch.getType();
        boolean flag = remoteSwitch.getKillChannel();
        // Root switches are ignored. Another valid client while access is open closes it and posts
        // the hidden-list notice, with arg1 = 1 for the kill-channel wording. This client
        // reopening with type fc reopens access and posts MSG_CHECK_SECURITY.
        if (!rootKey) {
            //不是rootKey的情况下
            if (!TextUtils.isEmpty(clientId) && !clientId.equals(ClientIdUtil.getClientId()) && isValid
                    && SessionState.remoteOpen) {
                SessionState.remoteOpen = false;
                Message message = uiHandler.obtainMessage(MSG_SHOW_NOTICE);
                message.obj = name;
                if (flag) {
                    message.arg1 = 1;
                }
                uiHandler.sendMessage(message);
            } else if (!TextUtils.isEmpty(clientId) && clientId.equals(ClientIdUtil.getClientId()) && isValid
                    && "fc".equals(op)) {
                SessionState.remoteOpen = true;
                uiHandler.sendEmptyMessage(MSG_CHECK_SECURITY);
            }
            // The kill-channel flag also notifies the opener's listener, even when neither branch
            // above matched.
            if (flag) {
                RemoteAccessOpener.getInstance().notifyListener();
            }
        }
    }

    public final void onChannelAck() {
        if (uiHandler != null) {
            // Channel acks recheck remote access on the main thread through MSG_REFRESH_GROUP.
            uiHandler.sendEmptyMessage(MSG_REFRESH_GROUP);
        }
    }

    public final void removeDevice(int position) {
        if (deviceList == null) {
            return;
        }
        //移除广告
        AdvertManager.setDeviceListAdvertClosed(true);
        hasAdvert = false;
        deviceList.remove(position);
        updateDeviceUI(new DiffResult(null, deviceList), false);
    }

    public final List<RemoteDeviceBean> insertAdvertFromList(List<RemoteDeviceBean> list, AdverImage adverImage) throws Exception {
        return insertAdvertItem(list, adverImage);
    }

    public final void onTipAdvertLoaded(AdverImage adverImage) throws Exception {
        // A loaded tip advert switches banner taps to AD_TYPE_DETAIL and shows its title and icon,
        // with the notification icon as placeholder.
        if (adverImage != null) {
            adType = AD_TYPE_DETAIL;
            advertImage = adverImage;
            advertText.setText(adverImage.getTitle());
            ImageLoader.loadUrlPlaceholder(advertIcon, adverImage.getMediaUrl(), R.drawable.notification_icon);
            if (advertLayout != null) {
                advertLayout.expand();
            }
        } else {
            if (advertLayout != null) {
                advertLayout.collapse();
            }
        }
    }

    public final void applyIndexSort(List<RemoteDeviceBean> list) throws Exception {
        // Sorts the list in place with the sorter picked for its content.
        indexBar.getDataHelper()
                .setSortFactory(createSortHelper(list))
                .sortSourceDatas(list);
    }

    public final ContactSorter createSortHelper(List<RemoteDeviceBean> remoteDevices) {
        ContactSorter sortHelper;
        // Groups take priority, then a short list, then the stored preference. With no groups and
        // 10 devices, 12 picks TargetOnlineSorter and 11 picks BaseIndexSorter; 3 devices pick
        // PinyinOnlineSorter either way.
        sortType = MmkvPreferences.getInt2(SPKeyCode.HOST_SORT_TYPE, SORT_TYPE_DEFAULT, activity);
        if (DeviceCache.hasGroups()) {
            sortHelper = new GroupOnlineSorter();
        } else if (isOnlyGroups(remoteDevices)) {
            sortHelper = new PinyinOnlineSorter();
        } else if (sortType == SORT_TYPE_DEFAULT) {
            sortHelper = new TargetOnlineSorter();
        } else {
            sortHelper = new BaseIndexSorter();
        }
        return sortHelper;
    }

    /**
     * 在头布局与设备、设备与分组的交界处标记类型分隔线
     */
    public final io.reactivex.Flowable<List<RemoteDeviceBean>> markTypeDivide(List<RemoteDeviceBean> deviceList) {
        if (deviceList != null) {
            // Only the first boundary found is flagged. [header, remoteA, remoteB, group] flags
            // remoteA only; [remoteA, remoteB, group] flags the group. A null list becomes an
            // empty one.
            for (int i = 1; i < deviceList.size(); i++) {
                RemoteDeviceBean prevDevice = deviceList.get(i - 1);
                RemoteDeviceBean curDevice = deviceList.get(i);
                if (prevDevice != null && prevDevice.isHeaderView() && curDevice != null && curDevice.isRemote()) {
                    curDevice.setShowTypeDivide(true);
                    deviceList.set(i, curDevice);
                    break;
                }
                if (prevDevice != null && prevDevice.isRemote() && curDevice != null && curDevice.isGroup()) {
                    curDevice.setShowTypeDivide(true);
                    deviceList.set(i, curDevice);
                    break;
                }
            }
            return io.reactivex.Flowable.just(deviceList);
        }
        return io.reactivex.Flowable.just(new ArrayList<>());
    }

    public final void showCouponNotice(String title) {
        // A qualifying coupon notice is shown when possible; otherwise the tip advert is loaded
        // instead.
        if (hasCouponNotice(title)) {
            boolean show = showServiceContent(title);
            if (!show) {
                loadTipAdvert();
            }
        } else {
            loadTipAdvert();
        }
    }

    public final void handleRedirect() {
        String action = MmkvPreferences.getString2("redirect", "", getActivity());
        String redirectParams = MmkvPreferences.getString2("redirectparam", "", getActivity());
        String actionType = JsonRequests.getStringFieldFromJson(redirectParams, "action_type");
        String remoteId = JsonRequests.getStringFieldFromJson(redirectParams, "remote_id");
        // Only the inherit action for the security message manager with a remote id is handled;
        // the three stored keys are then cleared, and the host page opens only while remote access
        // is open.
        if ("security-message-manager".equals(action)
                && "inherit".equals(actionType) && !TextUtils.isEmpty(remoteId)) {
            MmkvPreferences.putString2("local_url_image", "", getActivity());
            MmkvPreferences.putString2("redirect", "", getActivity());
            MmkvPreferences.putString2("redirectparam", "", getActivity());
            if (SessionState.remoteOpen) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_REMOTE_ID", remoteId);
                startFragment(HostFunctionUIView.class, bundle);
            }
        }
    }

    public final void onDiffCalculated(DiffResult diffResult) throws Exception {
        // Runs after each built list is applied, so the service notice check follows every
        // rebuild.
        refreshServiceInfo();
    }

    public final void refreshServiceInfo() {
        loadServiceUsed();
    }

    public final void onSecuritySettingLoaded(Boolean enabled) throws Exception {
        AppLog.info(TAG, "getSecuritySetting success, large_remotes enabled: " + enabled);
        // Both outcomes open the device tab; the result is only logged.
        showDeviceTab();
    }

    public final void onSecuritySettingFailed(Throwable throwable) throws Exception {
        AppLog.info(TAG, "getSecuritySetting error: " + throwable.getMessage());
        showDeviceTab();
    }

    public final void onSecurityStateLoaded(Boolean aBoolean) throws Exception {
        // Success and failure both count as ready so a failed security-state fetch does not hold
        // back the gate.
        onSecurityStateReady();
    }

    public final void onSecurityStateFailed(Throwable throwable) throws Exception {
        onSecurityStateReady();
    }

    public final void onAvatarLoaded(DeviceAvatarInfo avatarInfo) throws Exception {
        AppLog.info(TAG, "avatar>>>");
        DeviceCache.setAvatarInfo(avatarInfo);
        // Before the first round completes the avatar is only cached; afterwards the list is
        // rebuilt to show it.
        if (isHostReadyFlag) {
            loadDevices(true, false);
        }
    }

    public final void onSecurityConfigLoaded() {
        // Completes the gate first. A pending host name then opens that plug's page, with the P1
        // family on its own UI, and is cleared even when no matching plug is cached.
        isSecurityReady = true;
        finishLoadingIfReady();

        final String deviceSN = HostSettings.getInstance().getHostName();
        if (!TextUtils.isEmpty(deviceSN)) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SN", deviceSN);
            SmartPlug plug = DeviceCache.getSmartPlugById(deviceSN);
            if (plug != null) {
                if (SmartPlugApi.isP1Family(plug.getModel())) {
                    startFragment(BriviTixMainUIView.class, bundle);
                } else {
                    startFragment(SocketMainUIView.class, bundle);
                }
            }
            HostSettings.getInstance().setHostName("");
        }
    }

    public final void handleServiceUsed(ServiceUsed serviceUsed) {
        // Missing expiry content falls back to the tip advert. A renew URL replaces the banner's
        // target; non-subscribers see the service notice first with coupons as fallback,
        // subscribers only coupons.
        if (serviceUsed != null && !TextUtils.isEmpty(serviceUsed.getExpireContent())) {
            if (!TextUtils.isEmpty(serviceUsed.getRenewurl())) {
                SLCC.COUPON_OR_SERVICE_NOTIFY = serviceUsed.getRenewurl();
            }
            String serviceContent = serviceUsed.getExpireContent();
            String valueContent = JsonRequests.getStringFieldFromJson(serviceContent, ServiceDocDialogs.serviceContentKey);
            String couponContent = JsonRequests.getStringFieldFromJson(serviceContent, ServiceDocDialogs.couponsKey);
            if (!SessionState.loginInfo.isSubscribe()) {
                boolean show = showServiceNotice(valueContent);
                if (!show) {
                    showCouponNotice(couponContent);
                }
            } else {
                showCouponNotice(couponContent);
            }
        } else {
            loadTipAdvert();
        }
    }

    public final void onServiceUsedFailed(Throwable throwable) throws Exception {
        loadTipAdvert();
    }

    public final List<RemoteDeviceBean> insertAdvertItem(List<RemoteDeviceBean> list, AdverImage adverImage) {
        // The image is recorded even when null, so a null result also clears the cache.
        advertImageCache = adverImage;
        if (adverImage != null) {
            hasAdvert = true;
            RemoteDeviceBean advertBean = new RemoteDeviceBean();
            advertBean.setIsAdvertise(true);
            advertBean.setShowSuspension(false);
            advertBean.setAdvertise(adverImage);
            // The advert goes at index 3, or at the end of shorter lists, and copies the device of
            // the row just before it. A 2-row list gets it at 2 with row 1's device; a 7-row list
            // at 3 with row 2's device.
            int pos = 3;
            if (list.size() < 3) {
                pos = list.size();
                RemoteDeviceBean remoteDeviceBean = list.get(list.size() - 1);
                if (remoteDeviceBean != null && remoteDeviceBean.getDevices() != null) {
                    advertBean.setDevices(remoteDeviceBean.getDevices());
                }
            } else {
                RemoteDeviceBean remoteDeviceBean = list.get(2);
                if (remoteDeviceBean != null && remoteDeviceBean.getDevices() != null) {
                    advertBean.setDevices(remoteDeviceBean.getDevices());
                }
            }

            list.add(pos, advertBean);

        } else {
            hasAdvert = false;
        }
        return list;
    }

    public final io.reactivex.Flowable<List<RemoteDeviceBean>> insertAdvertList(List<RemoteDeviceBean> list, AdverImage advert) {
        return io.reactivex.Flowable.just(insertAdvertItem(list, advert));
    }

    public final void refreshDeviceGroup(boolean animate, boolean reload) {
        // Any running build is dropped first. With search open only an optional immediate reload
        // happens; otherwise the group header animates and the reload follows in its end callback.
        RxUtils.disposeAll(deviceDisposable);
        if (isSearchShown) {
            if (reload) {
                loadDevices(true, false);
            }
        } else {
            toggleGroupList(animate, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (reload) {
                        // A null animation takes the immediate reload; after a real animation the
                        // rebuild is debounced by 300 ms.
                        if (animation == null) {
                            loadDevices(true, false);
                        } else {
                            postSearchRefresh(false);
                        }
                    }
                }
            });
        }
    }

    public final void updateSourceDevices(DiffResult diffResult) {
        // The lists are created on demand and then reused, so callers holding sourceDevices see
        // the refilled contents.
        if (devicesCache == null) {
            devicesCache = new ArrayList<>();
        }
        // devicesCache changes only when a diff is given. sourceDevices is always rebuilt: from the
        // large-remote list, else from the current group's devices and its subgroups'.
        if (diffResult != null) {
            devicesCache.clear();
            devicesCache.addAll(diffResult.getDatas());
        }
        List<RemoteDeviceBean> list = HostListHelper.wrapDevices(DeviceCache.isLoaded()
                ? DeviceCache.getRemoteDeviceList() : DeviceCache.getDevicesInCurrentGroup());
        if (sourceDevices == null) {
            sourceDevices = new ArrayList<>();
        }
        sourceDevices.clear();
        sourceDevices.addAll(list);
    }

    public final DiffResult calculateDiff(@io.reactivex.annotations.NonNull List<RemoteDeviceBean> list) {
        // The old list is deviceList at the time of the diff; the result carries both the diff and
        // the new list for updateDeviceUI.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DeviceDiffCallback(deviceList, list));
        return new DiffResult(result, list);
    }

    public final void onFilterResult(Boolean aBoolean) throws Exception {
        // Rebuilds sourceDevices from the cache after a server-side search has updated it.
        updateSourceDevices(null);
    }

    public final List<RemoteDeviceBean> onFilterDevices(Boolean aBoolean) throws Exception {
        // The rebuilt sourceDevices itself becomes the search result.
        return sourceDevices;
    }

    public final List<RemoteDeviceBean> filterDevices(String text, Boolean aBoolean) throws Exception {
        // Empty text filters the full built list; any other text filters the wrapped cache
        // devices.
        return HostListHelper.filterDevices(TextUtils.isEmpty(text) ? devicesCache : sourceDevices, text);
    }

    public final void onFilterRefresh(List<RemoteDeviceBean> list) throws Exception {
        // Filter results are re-sorted the same way as the index bar data.
        indexBar.getDataHelper().sortSourceDatas(list);
    }

    public final void onOpenDeviceList(Boolean aBoolean) throws Exception {
        // Only a successful open shows the loader and starts a new remote-access check.
        if (aBoolean) {
            LoadingView.showLoadingView(rootView);
            checkRemoteAccess();
        }
    }

    public final void onOpenDeviceListFailed(Throwable throwable) throws Exception {
        // The toast shows only when the opener did not handle the error itself.
        if (!RemoteAccessOpener.getInstance().handleApiError(throwable, this)) {
            showToast(R.string.open_host_manage_err_hint);
        }
    }


    public final void onEnterpriseFunctionLoaded(Boolean aBoolean) throws Exception {
        // Enterprise function data can change whether adding hosts is offered.
        updateAddVisibility();
        AppLog.info(AppLog.tag, "getEnterpriseFunctionDisposable " + aBoolean);
    }

    public final void showOtherOpenDialog(String name, boolean killChannel) {
        // The dialog is built once and reused; its text and button callbacks are set again on each
        // show.
        if (openDeviceListDialog == null) {
            openDeviceListDialog = new ActionDialog(getActivity());
            openDeviceListDialog.setTitleText(getString(R.string.dialog_open_device_list_title));
        }
        FragmentSwitcher localManager = getLocalManager();
        // The kill-channel wording is used only when the current page is one of the special
        // fragments and the channel was killed.
        String content = localManager != null && ShortcutIntentHelper.isSpecialFragment(localManager.getCurrentFragment()) && killChannel
                ? getString(R.string.dialog_other_open_kill_channel, name)
                : getString(R.string.dialog_other_open_device_list_content, name);
        openDeviceListDialog.setNegativeButton(getString(R.string.dialog_modify_password), this::onModifyPasswordClick);
        openDeviceListDialog.setPositiveButton(getString(R.string.confirm), this::onConfirmClick);
        openDeviceListDialog.setMessage(content);
        openDeviceListDialog.show();
    }

    @SensorsDataInstrumented
    public final void onModifyPasswordClick(DialogInterface dialog, int which) {
        AnalyticsHelper.trackEvent("设备_设备列表", "设备列表已隐藏提示弹窗_修改密码");
        LinkOpener.openInBrowser("http://url.example/XZHdYb", getActivity());
        // Both buttons release fragments according to the current remote-access state after
        // recording the choice.
        RemoteAccessOpener.getInstance().releaseFragments(SessionState.remoteOpen, this);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    public final void onConfirmClick(DialogInterface dialog, int which) {
        AnalyticsHelper.trackEvent("设备_设备列表", "设备列表已隐藏提示弹窗_确定");
        RemoteAccessOpener.getInstance().releaseFragments(SessionState.remoteOpen, this);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle arguments) {
        super.onActivityResult(requestCode, resultCode, arguments);
        // A returned novice-guide flag shows the bind-mobile guide when allowed; otherwise a
        // safe-verify flag taps the open-personal-service view, which runs openDeviceList.
        if (arguments != null) {
            boolean isShowNoviceGuide = arguments.getBoolean("IS_SHOW_NOVICE_GUIDE");
            boolean isShowSafeVerifyDialog = arguments.getBoolean("device_safe_verify");
            if (isShowNoviceGuide && WxBindNotifyManager.canShowNotifyGuide(this)) {
                showGuideDialog();
            } else if (isShowSafeVerifyDialog) {
                if (personalServiceView != null) {
                    personalServiceView.performClick();
                }
            }
        }
    }

    /**
     * Receives host events from RemoteDeviceUtils: ready debounces a rebuild, message refreshes
     * one device, and error handles a removed host on the main thread.
     */
    public class HostActionListener implements ConnectionListener {

        @Override
        public void onReady() {
            postSearchRefresh(false);
        }

        @Override
        public void onMessage(String remoteId) {
            // In large-remote mode only cached remotes are refreshed. The device detail and groups
            // are reloaded through the notification path, and the changed flag makes the next
            // resume rebuild the list.
            if (!DeviceCache.isLoaded() || DeviceCache.findRemoteDevice(remoteId) != null) {
                refreshDeviceDetail(remoteId);
                loadDeviceGroup(false);
                DeviceCache.setDevicesChanged(true);
            }
        }

        @Override
        public void onError(String remoteId) {
            if (uiHandler != null) {
                // Removal handling is posted to uiHandler so the dialog and cache changes run on
                // the main thread.
                uiHandler.post(() -> handleDeviceConnect(remoteId));
            }
        }

        public final void handleDeviceConnect(String remoteId) {
            // A removed host whose page is open gets the removal dialog, which goes back to the
            // home list. Any other removed host only leaves the cache.
            if (!TextUtils.isEmpty(remoteId) && remoteId.equals(HostSettings.getInstance().getHostId())) {
                StartupFlowHelper.showLogoutDialog(remoteId, getMainActivity());
            } else {
                DeviceCache.removeRemoteDevice(remoteId);
                loadDeviceGroup(false);
            }
            // Both paths mark devices changed, so the next onResume reloads the list unless
            // loading or search is active.
            DeviceCache.setDevicesChanged(true);
        }
    }
}
