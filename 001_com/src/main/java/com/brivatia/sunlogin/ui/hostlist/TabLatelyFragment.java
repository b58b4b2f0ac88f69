/*
 * Shows the user's recent devices in a pull-to-refresh list, with at most one banner header above
 * the rows. A refresh runs host discovery and a recent-device refresh through DeviceRefreshUtils.
 * On success or failure, endRefresh cancels the timeout messages and startRefresh rebuilds the
 * list. startRefresh loads, sorts and diffs the data off the main thread, then swaps mDatas and
 * dispatches the row changes in its subscriber. Two HostLatelyAdapter instances, one compact and
 * one with large items, share mDatas, and each is wrapped in a header wrapper. The banner content
 * lives in headerData: getAdvertiseData fills it, startRefresh applies it to both wrappers, and
 * removeHeaderView clears it.
 */
package com.brivatia.sunlogin.ui.hostlist;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.HostLatelyAdapter;
import com.brivatia.sunlogin.adver.AdvertisementRequestUtils;
import com.brivatia.sunlogin.adver.common.AdvertOpUtils;
import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.bean.RedPackageExpire;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.device.RecentDeviceWrapper;
import com.brivatia.sunlogin.bean.hostinfo.RecentDevice;
import com.brivatia.sunlogin.interfaces.DiffRecentCallBack;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.popup.HostListLongClickPop;
import com.brivatia.sunlogin.recylerview.utils.DiffResultUtils;
import com.brivatia.sunlogin.recylerview.utils.FixedRecyclerView;
import com.brivatia.sunlogin.recylerview.utils.HeaderRecyclerAndFooterWrapperAdapter;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.brivatia.sunlogin.ui.mitebex.MiteBexUIView;
import com.brivatia.sunlogin.util.DataFormatUtils;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.ExpireStatus;
import com.brivatia.sunlogin.util.FastBlurUtility;
import com.brivatia.sunlogin.util.HostAdapterUtils;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.PayInfoUtils;
import com.brivatia.sunlogin.util.PrivatizationApiUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.util.hostconfig.DeviceRefreshUtils;
import com.brivatia.sunlogin.util.hostconfig.DeviceStoreManager;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.widget.CustomPtrHeader;
import com.brivatia.sunlogin.widget.FixRequestDisallowPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabLatelyFragment extends TabFragment{
    private FixRequestDisallowPtrFrameLayout ptrFrameLayout;
    private FixedRecyclerView mRecyclerView;
    private HostLatelyAdapter hostLatelyAdapter;
    /**
     * Same data as hostLatelyAdapter but with the large item layout; its wrapper is attached when
     * the first non-empty load has five or fewer devices.
     */
    private HostLatelyAdapter bigHostLatelyAdapter;
    /**
     * Shared by both adapters through setData. startRefresh replaces it with the newly sorted
     * list, and deleteItem and setToTop edit it in place.
     */
    private List<RecentDeviceWrapper> mDatas;
    private Disposable requestPromotionInfo;
    private View mView;
    private static final int WHAT_LOADING_TIME_OUT = 1;
    private static final int WHAT_REFRESH_COMPLETE = 2;
    private Handler mHandler;
    /**
     * Set in initView and cleared by endRefresh or the timeout message; the timeout hides the list
     * only if no refresh has finished by then.
     */
    private boolean isRefreshing;
    private Activity mActivity;
    private HeaderRecyclerAndFooterWrapperAdapter mHeaderAdapter;
    private HeaderRecyclerAndFooterWrapperAdapter mBigHeaderAdapter;
    /**
     * Holds a status code under IS_HEAD_VIEW_STATUS plus that status's payload. Null means no
     * banner. getAdvertiseData returns early while it is set, so only one banner source is chosen
     * at a time.
     */
    private HashMap<String, Object> headerData;
    /**
     * Banner status codes read by bindHeaderHolder. IS_EMPTY is the fallback when the header data
     * carries no status, and binding it removes the header.
     */
    private static final int IS_ADVER = 0;
    private static final int IS_SERVICE_USED = 1;
    private static final int IS_EMPTY = 2;
    private static final int IS_RED_PACKAGE_EXPIRE = 3;
    private static final String IS_HEAD_VIEW_STATUS = "is_head_view_status";
    private static final String SERVICE_USED_DATA = "service_used_data";
    private static final String RED_PACKAGE_EXPIRE_DATA = "red_package_expire_data";
    private HostListLongClickPop longClickPop;
    private static final String TAG = TabLatelyFragment.class.getSimpleName();
    /**
     * Set when the advert request starts and not reset anywhere in this class, so each fragment
     * instance requests the advert at most once.
     */
    private boolean isRequestAdver;
    /**
     * True when the last startRefresh applied a banner. The advert callback checks it before
     * inserting its banner directly.
     */
    private boolean isAddHeaderView;
    /**
     * The adapter is attached only once, on the first non-empty load, so the list keeps the
     * compact or large mode chosen then.
     */
    private boolean isAttachRecyclerView;
    private ViewGroup contentView;
    private AdverImage recentAdvertise;
    /**
     * Set in onPause so that the next onResume re-sends the advert exposure event. The first
     * onResume after creation sends none.
     */
    private boolean needExposure = false;
    private static final String RECENT_DATA = "recent_data";
    /**
     * Guards against a second red-package request while one is in flight; it is cleared in both
     * callbacks.
     */
    private boolean isLoadRedPackage;
    private Disposable requestExpireInfo;
    private final EventListener mEventListener = new EventListener();

    private boolean isEmpty;
    private Disposable refreshData;
    private Disposable diffData;
    private boolean isBigListTab;
    public static final String FAST_CODE_SIGN="fast_code_sign";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The Handler is built without a Looper argument, so it binds to the looper of the thread
        // running onCreate (the main thread). That lets handleMessage touch views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Posted ten seconds after initView. It releases the pull header, stops the
                    // loading animation and shows a toast. It hides the list only if no refresh
                    // has finished yet.
                    case WHAT_LOADING_TIME_OUT:
                        if (isRefreshing) {
                            mRecyclerView.setVisibility(View.GONE);
                        }
                        isRefreshing = false;
                        if (ptrFrameLayout != null) {
                            ptrFrameLayout.refreshComplete();
                        }
                        LoadingAnimUtil.stopAnim(mView);
                        showToast(R.string.loading_time_out);
                        break;
                    // A five-second fallback posted when a pull starts, so the pull header is
                    // released even if endRefresh never runs.
                    case WHAT_REFRESH_COMPLETE:
                        if (ptrFrameLayout != null) {
                            ptrFrameLayout.refreshComplete();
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
        // The view is inflated and initialised once per fragment instance, and later calls return
        // the cached view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.tab_lately_ui, container, false);
            initView();
        }
        return mView;
    }

    private void initView() {
        // Marks the first load as pending so the ten-second timeout can tell whether it finished.
        isRefreshing = true;
        TextView gHeadTitleTextView = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        gHeadTitleTextView.setText(R.string.lately);
        // The activity's content frame later hosts the blurred overlay and the mirrored row of the
        // long-press popup.
        contentView = (ViewGroup) getActivity().findViewById(android.R.id.content);
        ptrFrameLayout = (FixRequestDisallowPtrFrameLayout) mView.findViewById(R.id.ptrFrameLayout);
        mRecyclerView = mView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both adapters receive this same list. startRefresh later replaces the field and pushes
        // the new list to both adapters with setData.
        mDatas = new ArrayList<>();

        hostLatelyAdapter = new HostLatelyAdapter(mActivity, R.layout.host_list_lately_item, mDatas);
        hostLatelyAdapter.setOnItemClickListener(mEventListener);
        hostLatelyAdapter.setOnItemLongClickListener(mEventListener);
        hostLatelyAdapter.setOnSwipeListener(mEventListener);

        bigHostLatelyAdapter = new HostLatelyAdapter(mActivity, R.layout.host_list_lately_big_item, mDatas);
        bigHostLatelyAdapter.setOnItemClickListener(mEventListener);
        bigHostLatelyAdapter.setOnItemLongClickListener(mEventListener);
        bigHostLatelyAdapter.setOnSwipeListener(mEventListener);

        setNormalListHeader();
        setBigListHeader();

        // Turning off change animations stops notifyItemChanged (used by setToTop) from
        // cross-fading the row.
        if (mRecyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        CustomPtrHeader header = new CustomPtrHeader(mActivity);
        header.setPadding(0, 0, 0, 0);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.setEnabledNextPtrAtOnce(true);
        // Once started, the pull header stays in its refreshing state for at least 2500 ms.
        ptrFrameLayout.setLoadingMinTime(2500);
        ptrFrameLayout.autoRefresh(true);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header1) {
                return mRecyclerView.getVisibility() != View.VISIBLE
                        || PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With no active network, a dialog is shown and the pull is released at once,
                // without requesting anything.
                if (!NetWorkUtil.hasActiveNet(getActivity())) {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                    frame.refreshComplete();
                } else {
                    if (mHandler != null) {
                        // Fallback release after five seconds. endRefresh removes this message
                        // when the refresh ends sooner.
                        mHandler.sendEmptyMessageDelayed(WHAT_REFRESH_COMPLETE, 5000);
                    }
                    autoRefresh();
                }
            }
        });

        // First load: start the refresh, show the loading animation and arm the ten-second timeout
        // that endRefresh cancels.
        autoRefresh();
        LoadingAnimUtil.startAnim(mView);
        mHandler.sendEmptyMessageDelayed(WHAT_LOADING_TIME_OUT, 1000 * 10);
    }

    private void startRefresh() {
        // Device loading, sorting and the diff run before switchSchedulers, off the main thread.
        // Only the subscriber touches views. A newer refresh replaces any one still in flight.
        Subscribe.disposable(diffData);
        // Captured before the chain runs, so the diff compares the new list against the list on
        // screen when this refresh began.
        final List<RecentDeviceWrapper> oldData = mDatas;
        // The activity is the input passed to refreshHostRecentData. Each map step runs on the
        // worker side of switchSchedulers.
        diffData = Flowable.just(getActivity())
                .map(HostAdapterUtils::refreshHostRecentData)
                .map(recentList -> {
                    List<RecentDeviceWrapper> newData = HostLatelyAdapter.sortHostList(recentList);
                    // The diff runs with detectMoves set to true, so a device that changes rank is
                    // dispatched as a move instead of a remove plus an insert.
                    return Pair.create(newData, DiffUtil.calculateDiff(new DiffRecentCallBack(oldData, newData), true));
                })
                .compose(Subscribe.switchSchedulers())
                .subscribe(pair -> {
                    mDatas = pair.first;
                    // The same header map is set at index 0 on both wrappers, so either wrapper
                    // can be attached with matching header state.
                    if (headerData != null) {
                        isAddHeaderView = true;
                        mBigHeaderAdapter.setHeaderView(0, R.layout.host_list_lately_adver_item, headerData);
                        mHeaderAdapter.setHeaderView(0, R.layout.host_list_lately_adver_item, headerData);
                    } else {
                        isAddHeaderView = false;
                        // Removal runs only if a wrapper still has a header, which avoids sending
                        // a removal notification for a header that is not there.
                        if (mBigHeaderAdapter.getHeaderViewCount() > 0 || mHeaderAdapter.getHeaderViewCount() > 0) {
                            removeHeaderView();
                        }
                    }

                    // The mode is chosen only on the first non-empty load. For example, 3 devices
                    // attach the large wrapper and 6 attach the compact one; later size changes do
                    // not switch modes.
                    if (!isAttachRecyclerView) {
                        if (mDatas != null && mDatas.size() > 0) {
                            isAttachRecyclerView = true;
                            isBigListTab = mDatas.size() <= 5;
                            mRecyclerView.setAdapter(isBigListTab ? mBigHeaderAdapter : mHeaderAdapter);
                        }
                    }

                    // The large wrapper's header count is passed as the position offset, so diff
                    // positions for data rows are shifted past the banner.
                    DiffResultUtils.dispatchUpdate(mBigHeaderAdapter.getHeaderViewCount(),
                            isBigListTab ? mBigHeaderAdapter : mHeaderAdapter, mRecyclerView, pair.second);

                    // Both adapters get the new list so that either one, and the long-press mirror
                    // from the large adapter, reads current rows.
                    bigHostLatelyAdapter.setData(mDatas);
                    hostLatelyAdapter.setData(mDatas);

                    // A null list counts as zero devices. The count is stored in StoreManager, and
                    // an empty list hides the RecyclerView.
                    int size = mDatas != null ? mDatas.size() : 0;
                    isEmpty = size == 0;
                    StoreManager.setRecentHostNumber(size);

                    mRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                    LoadingAnimUtil.stopAnim(mView);
                },
                e -> {
                    mDatas.clear();
                    LoadingAnimUtil.stopAnim(mView);
                    mRecyclerView.setVisibility(View.GONE);
                });
    }

    /**
     * Both wrappers send header binding to bindHeaderHolder, so a banner looks the same in the
     * compact and large lists.
     */
    private void setNormalListHeader() {
        mHeaderAdapter = new HeaderRecyclerAndFooterWrapperAdapter(hostLatelyAdapter) {
            @Override
            protected void onBindHeaderHolder(ViewHolder holder, int headerPos, int layoutId, Object o) {
                bindHeaderHolder(holder, layoutId, o);
            }
        };
    }

    private void setBigListHeader(){
        mBigHeaderAdapter = new HeaderRecyclerAndFooterWrapperAdapter(bigHostLatelyAdapter) {
            @Override
            protected void onBindHeaderHolder(ViewHolder holder, int headerPos, int layoutId, Object o) {
                bindHeaderHolder(holder, layoutId, o);
            }
        };
    }


    /**
     * Picks one banner source in priority order: the service-expiry notice, then the red-package
     * expiry request, then the top advert. The first is set synchronously. The other two fill
     * headerData asynchronously, and startRefresh applies it on its next run.
     */
    private void getAdvertiseData() {
        ServiceUsed serviceUsed = StoreManager.getServiceUsed();
        boolean isCloseServiceUsedTips = SPUtils.getBoolean(
                "close_service_expiring", false, getActivity());
        boolean isCloseRedPackageExpire = SPUtils.getBoolean(
                "close_red_package_expire_" + getUserName(), false, getActivity());
        // The close flags are read before this return, but nothing else happens while a banner is
        // pending or shown.
        if (headerData != null) return;
        // The service notice needs all of these: the user has not closed it, the notify flag
        // equals 1, the remaining days are positive, and the user is not a subscriber.
        if (!isCloseServiceUsedTips && serviceUsed != null
                && serviceUsed.getExpirenotify() == 1 && serviceUsed.getExpiredays() > 0
                && !StoreManager.loginInfo.isSubscribe()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put(IS_HEAD_VIEW_STATUS, IS_SERVICE_USED);
            map.put(SERVICE_USED_DATA, serviceUsed);
            headerData = map;
        } else if (isSupportLoadAdvertise() && !isCloseRedPackageExpire
                && StoreManager.isRequestRedPackageInfo && !isLoadRedPackage) {
            isLoadRedPackage = true;
            // Errors are turned into a default RedPackageExpire by onErrorReturn, so the success
            // path runs and clears both flags in most failure cases.
            requestExpireInfo = RequestServerUtils.getRedPackageExpireInfo(getUserName(), getPassword())
                    .flatMap(JSONUtils::parseCouponResult)
                    .onErrorReturn(throwable -> new RedPackageExpire())
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(redPackageExpire -> {
                        isLoadRedPackage = false;
                        // After a response, the store flag is false. The next call then skips this
                        // branch and falls through to the advert request.
                        StoreManager.isRequestRedPackageInfo = false;
                        // Only a positive coupon count produces a banner. With zero, headerData
                        // stays null.
                        if (redPackageExpire.getCouponCount() > 0) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put(IS_HEAD_VIEW_STATUS, IS_RED_PACKAGE_EXPIRE);
                            map.put(RED_PACKAGE_EXPIRE_DATA, redPackageExpire);
                            headerData = map;
                        }
                    }, throwable -> {
                        isLoadRedPackage = false;
                        headerData = null;
                    });
        } else if (isSupportLoadAdvertise() && !isRequestAdver) {
            isRequestAdver = true;
            // The advert is requested with a 30 dp by 30 dp icon size, converted to pixels for
            // this activity.
            requestPromotionInfo = AdvertisementRequestUtils.requestRecentTopAdvertInfo(
                    DisplayUtils.dp2px(30, getActivity()), DisplayUtils.dp2px(30, getActivity()))
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(advertImage -> {
                        if (advertImage != null) {
                            this.recentAdvertise = advertImage;
                            HashMap<String, Object> map = new HashMap<>();
                            map.put(IS_HEAD_VIEW_STATUS, IS_ADVER);
                            map.put(RECENT_DATA, advertImage);
                            headerData = map;
                            // If the list is already attached and no banner was applied yet, the
                            // advert header is inserted at once instead of waiting for the next
                            // refresh. The banner goes to the wrapper that is attached.
                            if (!isAddHeaderView && isAttachRecyclerView) {
                                if (isBigListTab) {
                                    if (mBigHeaderAdapter != null && mBigHeaderAdapter.getHeaderViewCount() == 0) {
                                        mBigHeaderAdapter.setHeaderView(0, R.layout.host_list_lately_adver_item, headerData);
                                        mBigHeaderAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if (mHeaderAdapter != null && mHeaderAdapter.getHeaderViewCount() == 0) {
                                        mHeaderAdapter.setHeaderView(0, R.layout.host_list_lately_adver_item, headerData);
                                        mHeaderAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }, throwable -> {
                        LogUtil.i(TAG, "throwable>>>" + throwable.getLocalizedMessage());
                        headerData = null;
                    });
        }
    }

    /**
     * Separate keys for free and paid levels mean a dismissal recorded at one level does not hide
     * the banner at the other.
     */
    private String getTopAdvertCacheTimeKey() {
        return ExpireStatus.isFreeLevel() ? "free_recent_notice_advertise_time" :
                "pay_recent_notice_advertise_time";
    }

    /**
     * Adverts are allowed when the account is not enterprise and the stored date differs from
     * today's date string. Clicking or closing the advert stores today's date, which hides it for
     * the rest of that day.
     */
    private boolean isSupportLoadAdvertise() {
        String recentNoticeAdvertiseTime = SPUtils.getString(getTopAdvertCacheTimeKey(), "", getActivity());
        return !EnterpriseFunctionUtils.isEnterprise()
                && !recentNoticeAdvertiseTime.equals(DataFormatUtils.getCurrentDate());
    }

    /**
     * Only the banner layout is handled. The status decides which payload is read and what the
     * tips text, icon and two click targets do.
     */
    private void bindHeaderHolder(ViewHolder holder, int layoutId, Object o) {
        if (layoutId == R.layout.host_list_lately_adver_item) {
            HashMap<String, Object> map = null;
            if (o instanceof HashMap)
                map = (HashMap<String, Object>) o;
            // If the header object is not a map or has no status, the status stays IS_EMPTY, and
            // that case removes the header.
            int isHeadViewStatus = IS_EMPTY;
            if (map != null && map.get(IS_HEAD_VIEW_STATUS) != null) {
                isHeadViewStatus = (int) map.get(IS_HEAD_VIEW_STATUS);
            }
            if (isHeadViewStatus == IS_ADVER) {
                AdverImage advertImage = (AdverImage) map.get(RECENT_DATA);
                // A missing payload leaves the holder as it was bound, without visibility or
                // listeners set.
                if (advertImage == null) return;
                holder.setVisible(R.id.content_view, true);
                holder.setMarqueeText(R.id.tips, advertImage.getTitle());
                holder.setSelected(R.id.tips, true);
                holder.setImageUrl(R.id.icon, advertImage.getMediaUrl(), R.drawable.notification_icon);
                // Tapping the advert logs the event, removes the banner and stores today's date so
                // the advert is hidden until the date changes. It then hands the advert to
                // AdvertOpUtils.
                holder.setOnClickListener(R.id.content, v -> {
                    StatisticUtil.onEvent(getActivity(), "_host_lately_click_top_ad");
                    removeHeaderView();
                    SPUtils.putString(getTopAdvertCacheTimeKey(), DataFormatUtils.getCurrentDate(), getActivity());
                    AdvertOpUtils.onClick(this, getActivity(), advertImage);
                });

                holder.setOnClickListener(R.id.close, v -> {
                    // Clearing recentAdvertise stops onResume from sending exposure events for an
                    // advert the user closed.
                    recentAdvertise = null;
                    StatisticUtil.onEvent(getActivity(), "_host_lately_remove_top_ad");
                    removeHeaderView();
                    SPUtils.putString(getTopAdvertCacheTimeKey(), DataFormatUtils.getCurrentDate(), getActivity());
                });
            } else if (isHeadViewStatus == IS_SERVICE_USED) {
                ServiceUsed serviceUsed = (ServiceUsed) map.get(SERVICE_USED_DATA);
                if (serviceUsed == null) return;
                holder.setVisible(R.id.content_view, true);
                // The expiry date string replaces the first "%s" in the localised message.
                holder.setMarqueeText(R.id.tips, getString(R.string.service_expiring)
                        .replace("%s", serviceUsed.getServiceexpiredate()));
                holder.setSelected(R.id.tips, true);
                holder.setImageResource(R.id.icon, R.drawable.notification_icon);
                holder.setOnClickListener(R.id.close, v -> {
                    removeHeaderView();
                    SPUtils.putBoolean("close_service_expiring",
                            true, getActivity());
                });
                // The notice is marked closed even when payment is unsupported; the payment page
                // opens only when the package config supports pay.
                holder.setOnClickListener(R.id.content, v -> {
                    removeHeaderView();
                    SPUtils.putBoolean("close_service_expiring",
                            true, getActivity());
                    if (!PrivatizationApiUtils.getPackageConfig().isSupportPay()) return;
                    PayInfoUtils.getInstance().startPayInfo(this);
                });
            } else if (isHeadViewStatus == IS_RED_PACKAGE_EXPIRE) {
                RedPackageExpire redPackageExpire = (RedPackageExpire) map.get(RED_PACKAGE_EXPIRE_DATA);
                if (redPackageExpire == null) return;
                // Binding the banner itself clears the request flag, so a shown red-package notice
                // is not requested again by getAdvertiseData.
                StoreManager.isRequestRedPackageInfo = false;
                holder.setVisible(R.id.content_view, true);
                // More than one coupon selects the plural message; exactly one selects the
                // singular.
                holder.setMarqueeText(R.id.tips,
                        redPackageExpire.getCouponCount() > 1
                                ? getString(R.string.more_red_package_expire_tips)
                                : getString(R.string.one_red_package_expire_tips));
                holder.setSelected(R.id.tips, true);
                holder.setImageResource(R.id.icon, R.drawable.notification_icon);
                holder.setOnClickListener(R.id.close, v -> {
                    removeHeaderView();
                    SPUtils.putBoolean("close_red_package_expire_" + getUserName(),
                            true, getActivity());
                });
                holder.setOnClickListener(R.id.content, v -> {
                    removeHeaderView();
                    SPUtils.putBoolean("close_red_package_expire_" + getUserName(),
                            true, getActivity());
                    WebOperationUtils.redirectURL(redPackageExpire.getUrl(),
                            getMainActivity(), getUserName(), getPassword());
                });
            } else if (isHeadViewStatus == IS_EMPTY) {
                removeHeaderView();
            }
        }
    }

    /**
     * 销毁头部
     */
    private void removeHeaderView() {
        // The header occupies position 0, so both wrappers, attached or not, clear it and notify
        // position 0. Clearing headerData lets getAdvertiseData pick a banner again.
        if (mBigHeaderAdapter != null) {
            mBigHeaderAdapter.clearHeaderView();
            mBigHeaderAdapter.notifyItemRemoved(0);
        }
        if (mHeaderAdapter != null) {
            mHeaderAdapter.clearHeaderView();
            mHeaderAdapter.notifyItemRemoved(0);
        }
        headerData = null;
    }

    /**
     * The position is an adapter position that includes the header. For example, with one banner,
     * position 3 maps to data index 2.
     */
    private void deleteItem(int position,HeaderRecyclerAndFooterWrapperAdapter headerAdapter){
        int realPosition = position - headerAdapter.getHeaderViewCount();
        StatisticUtil.onEvent(getActivity(),"_host_lately_delete");
        // Out-of-range positions are ignored. In range, the server removal is requested, the
        // stored pin flag is dropped, and the row is removed locally without waiting for the
        // server.
        if (realPosition >= 0 && realPosition < mDatas.size()) {
            RecentDeviceWrapper recentDeviceWrapper = mDatas.get(realPosition);
            RequestServerUtils.removeRecentHost(getUserName(), getPassword(),
                    recentDeviceWrapper.getRecentDevice().getObjectType(), recentDeviceWrapper.getUniqueId());
            SPUtils.remove(recentDeviceWrapper.getUniqueId() + "top", mActivity);
            mDatas.remove(realPosition);
            hostLatelyAdapter.setData(mDatas);
            bigHostLatelyAdapter.setData(mDatas);
            headerAdapter.notifyItemRemoved(position);
            // Removing the last device hides the list.
            mRecyclerView.setVisibility(mDatas.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Pins or unpins a row. The flag is stored under the device id plus "top", so it outlives this
     * list, and the row is moved to where the sort order places it.
     */
    private void setToTop(int position,boolean isTop,HeaderRecyclerAndFooterWrapperAdapter headerAdapter){
        StatisticUtil.onEvent(getActivity(),isTop ? "_host_lately_to_top" : "_host_lately_cancel_to_top");
        int realPosition = position -headerAdapter.getHeaderViewCount();
        if (realPosition >=0 && realPosition< mDatas.size()){
            RecentDeviceWrapper recentDeviceWrapper = mDatas.get(realPosition);
            SPUtils.putBoolean(recentDeviceWrapper.getUniqueId() + "top", isTop, mActivity);
            recentDeviceWrapper.setTop(isTop);
            // The new index is the device's position in the sorted result of the current list with
            // the updated flag.
            int newIndex = HostLatelyAdapter.sortHostList(mDatas).indexOf(recentDeviceWrapper);
            // Example with one banner: a device at index 4 (position 5) that is pinned and sorts
            // to index 0 is removed at position 5 and inserted at position 1. If its index does
            // not change, the row is only rebound to show the new pin state.
            if(newIndex != realPosition) {
                mDatas.remove(recentDeviceWrapper);
                headerAdapter.notifyItemRemoved(position);
                mDatas.add(newIndex, recentDeviceWrapper);
                hostLatelyAdapter.setData(mDatas);
                bigHostLatelyAdapter.setData(mDatas);
                headerAdapter.notifyItemInserted(newIndex  + headerAdapter.getHeaderViewCount());
            }else {
                headerAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Handles taps, long-presses and swipe actions from both adapters. Swipe actions compute
     * offsets from the compact wrapper's header count, while the long-press popup uses the large
     * wrapper.
     */
    private class EventListener implements HostLatelyAdapter.OnItemClickListener, HostLatelyAdapter.OnSwipeListener, HostLatelyAdapter.OnItemLongClickListener {
        @Override
        public void onItemClickListener(View item, RecentDeviceWrapper recentDeviceWrapper, int position) {
            // The action depends on the object type: MiteBex opens MiteBexUIView with the spaced
            // code, a remote device or a wake-up stick goes to handleOnChildClick, and any other
            // type does nothing.
            RecentDevice recentDevice = recentDeviceWrapper.getRecentDevice();
            if (recentDevice == null) return;
            String objectType = recentDevice.getObjectType();
            if (RemoteDeviceUtils.isRemoteMiteBex(objectType)) {
                StatisticUtil.onEvent(getActivity(), "_host_lately_into_mitebex");
                Bundle bundle = new Bundle();
                bundle.putString(FAST_CODE_SIGN, UIUtils.getSpaceString(
                        recentDevice.getRemoteStatus().getMiteBex()));
                startFragment(MiteBexUIView.class, bundle);
            } else if (RemoteDeviceUtils.isRemoteDevice(objectType)) {
                handleOnChildClick(recentDevice.getRemoteDevice());
            } else if (RemoteDeviceUtils.isRemoteWakeUp(objectType)) {
                StatisticUtil.onEvent(getActivity(), "_host_lately_into_stick_manager");
                handleOnChildClick(recentDevice.getWakeUpDevice().getStick());
            }
        }

        @Override
        public void onLongItemClickListener(View item, RecentDeviceWrapper recentDeviceWrapper, int position) {
            showItemLongClickPop(item,position,recentDeviceWrapper.isTop());
        }

        @Override
        public void onDel(int position) {
            deleteItem(position,mHeaderAdapter);
        }

        @Override
        public void onCancelTop(int position) {
            setToTop(position,false,mHeaderAdapter);
        }

        @Override
        public void onTop(int position) {
            setToTop(position,true,mHeaderAdapter);
        }
    }

    /**
     * Lays a full-size blurred capture of the screen over the content frame, adds the large
     * adapter's mirror of the pressed row on top, then shows the popup. Dismissing the popup
     * removes both views.
     */
    private void showItemLongClickPop(View item,int position,boolean isTop){
        Bitmap background = FastBlurUtility.getBlurBackgroundDrawer(getActivity());
        ImageView backgroundView = new ImageView(getActivity());
        backgroundView.setImageBitmap(background);
        backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        contentView.addView(backgroundView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView mirrorView = bigHostLatelyAdapter.addMirrorView(contentView, position);
        // The popup is created once and reused. Its listener is replaced on each long-press so it
        // acts on the latest position and pin state.
        if (longClickPop == null) {
            longClickPop = new HostListLongClickPop(mActivity);
        }
        longClickPop.setFocusable(true);
        longClickPop.setOutsideTouchable(false);
        longClickPop.setToTopText(isTop ? R.string.cancel_to_top : R.string.to_top);
        longClickPop.setOnHostListLongClickPopListener(new HostListLongClickPop.OnHostListLongClickPopListener() {
            @Override
            public void toTop(){
                // Toggles the pin state that was current when the popup opened.
                setToTop(position,!isTop,mBigHeaderAdapter);
            }

            @Override
            public void delete(){
                deleteItem(position,mBigHeaderAdapter);
            }
        });
        longClickPop.show(item);

        longClickPop.setOnDismissListener(()->{
            contentView.removeView(backgroundView);
            bigHostLatelyAdapter.removeMirrorView(contentView,mirrorView);
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // The static stopAnim call stops the loading animation without a view argument when the
        // fragment pauses.
        needExposure = true;
        LoadingAnimUtil.stopAnim();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a pause, returning to the fragment counts as a new exposure of the advert still
        // shown.
        if (needExposure && this.recentAdvertise != null) {
            AdvertOpUtils.sendExposureEvent(this.recentAdvertise);
        }
        setStatusBar(mView);

        // The flag is cleared before refreshing so that a resume triggers only one refresh per
        // request.
        if (DeviceStoreManager.getInstance().isRefreshRecent()){
            DeviceStoreManager.getInstance().setRefreshRecent(false);
            refreshHostData();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setStatusBar(mView);
        // Dismissing the popup also removes the blurred overlay and mirror through its dismiss
        // listener. Both were built for the previous configuration.
        dismissLongClickPopup();
    }

    private void dismissLongClickPopup(){
        if (longClickPop != null) {
            longClickPop.dismiss();
        }
    }

    /**
     * Rebuilds the list and then tries to choose a banner; the banner shows once a later
     * startRefresh applies headerData.
     */
    private void autoRefresh() {
        refreshHostData();
        getAdvertiseData();
    }

    /**
     * Discovery is started, then the recent-device refresh. Success and failure both go to
     * endRefresh, so the list is rebuilt from local data even when the network refresh fails.
     */
    private void refreshHostData(){
        getHostManager().Discovery();
        refreshData = DeviceRefreshUtils.refreshRecentDevice()
                .compose(Subscribe.switchSchedulers())
                .subscribe(isSuccess-> endRefresh(), e -> endRefresh());
    }

    /**
     * Cancelling both pending messages stops the timeout toast and the fallback release from
     * firing after a finished refresh. The list is then rebuilt by startRefresh.
     */
    private void endRefresh(){
        ptrFrameLayout.refreshComplete();
        mHandler.removeMessages(WHAT_LOADING_TIME_OUT);
        mHandler.removeMessages(WHAT_REFRESH_COMPLETE);
        isRefreshing = false;
        startRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending messages are removed and all four subscriptions disposed, so no callback touches
        // views after the fragment is destroyed.
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_LOADING_TIME_OUT);
            mHandler.removeMessages(WHAT_REFRESH_COMPLETE);
        }
        Subscribe.disposable(requestExpireInfo, requestPromotionInfo, refreshData, diffData);
    }

}
