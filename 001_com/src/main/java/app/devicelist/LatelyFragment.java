/*
 * Backs the recent-devices tab: it loads recent-device entries off the main thread, sorts them,
 * diffs them against the shown list and places them in one of two header-wrapped adapters, plus an
 * optional banner row. A pull, or first creation, runs refreshDevices and loadHeaderItems; the
 * refresh result calls finishRefresh, which reloads the list through loadRecentDevices,
 * computeDiff and applyDiff. headerData is the shared banner state: loadHeaderItems or the async
 * advert and red-packet callbacks fill it, and applyDiff moves it into both wrappers. A Handler
 * carries two delayed messages that end a stuck pull indicator or a first load that never returns.
 */
package app.devicelist;

import app.adapter.RecentDeviceAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.ads.AdvertManager;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.bean.RedPackageExpire;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.device.RecentDeviceWrapper;
import com.brivatia.sunlogin.bean.hostinfo.RecentDevice;
import com.brivatia.sunlogin.recylerview.utils.FixedRecyclerView;
import com.brivatia.sunlogin.recylerview.utils.LinearLayoutManagerWrap;
import com.brivatia.sunlogin.widget.CustomPtrHeader;
import com.brivatia.sunlogin.widget.FixRequestDisallowPtrFrameLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import advert.AdvertHelper;

import app.device2.DeviceInfoUtils;
import app.device2.LoginPresenter;
import app.device2.FeatureGate;
import app.device2.HostSettings;
import app.ixrolin.SessionState;
import app.altevia.MiteBexFragment;
import app.listener.RecentDiffCallback;
import app.parser.JsonRequests;
import popup.HostListLongClickPopup;
import com.brivatia.sunlogin.util.RequestServerUtils;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import com.brivatia.sunlogin.util.FastBlurUtility;
import app.util.HostConfig;
import app.util.HostListHelper;
import app.util.LoadingView;
import app.util.MmkvPreferences;
import app.util.NetworkUtils;
import app.util.PayInfoUtils;
import app.ads2.ScreenUtils;
import app.util.RxUtils;
import app.util.ViewUtils;
import app.util.LinkOpener;

import in.srain.cube.views.ptr.PtrDefaultHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Flowable;

import io.reactivex.disposables.Disposable;

import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.brivatia.sunlogin.recylerview.utils.DiffResultUtils;
import com.brivatia.sunlogin.recylerview.utils.HeaderRecyclerAndFooterWrapperAdapter;

public class LatelyFragment extends HostDeviceFragment {

    public static final String TAG = "g3";

    /**
     * Handler message codes: MSG_PTR_TIMEOUT is posted 10 s after initView, MSG_PTR_STOP 5 s after
     * each networked pull, and finishRefresh cancels both.
     */
    public static final int MSG_PTR_TIMEOUT = 1;
    public static final int MSG_PTR_STOP = 2;

    /**
     * Keys into the banner map built by loadHeaderItems and the async callbacks and read back by
     * bindHeaderItem; the first one is also reused as the Bundle key when opening MiteBexFragment.
     */
    public static final String HEADER_BUNDLE_KEY_FAST_CODE_EXPIRED = "fast_code_sign";
    public static final String HEADER_BUNDLE_KEY_DATA = "recent_data";
    public static final String HEADER_BUNDLE_KEY_SERVICE_USED = "service_used_data";
    public static final String HEADER_BUNDLE_KEY_HEADVIEW_STATUS = "is_head_view_status";
    public static final String HEADER_BUNDLE_KEY_RED_PACKET_EXPIRED = "red_package_expire_data";

    /**
     * Values stored under HEADER_BUNDLE_KEY_HEADVIEW_STATUS; bindHeaderItem treats a missing
     * status as STATE_EMPTY and removes the banner.
     */
    public static final int STATE_SHOW_AD = 0;
    public static final int STATE_SHOW_FAST_CODE = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_SHOW_RED_PACKET = 3;

    public View rootView;
    public ViewGroup contentView;
    public FixedRecyclerView recyclerView;

    public FixRequestDisallowPtrFrameLayout ptrLayout;


    public RecentDeviceAdapter smallDeviceAdapter;
    public RecentDeviceAdapter bigDeviceAdapter;

    public boolean isRefreshing;
    public boolean isEmpty;
    public boolean paused = false;


    public HostListLongClickPopup popupWindow;

    /**
     * Set once, on the first non-empty load: true when there are 5 or fewer devices, in which case
     * the big-item wrapper is the one attached to the RecyclerView.
     */
    public boolean useSmallList;
    public HeaderRecyclerAndFooterWrapperAdapter smallHeaderAdapter;
    public HeaderRecyclerAndFooterWrapperAdapter bigHeaderAdapter;


    /**
     * Both device adapters are built on this list, and every removal, insert or new diff passes
     * the updated list to both through setData so they stay in step.
     */
    public List<RecentDeviceWrapper> recentDevices;
    /**
     * Sorted result of the latest load, held between computeDiff and applyDiff, where it replaces
     * recentDevices.
     */
    public List<RecentDeviceWrapper> pendingDevices;

    /**
     * Set before the advert request and not cleared anywhere in this class, so each fragment
     * instance asks for the advert banner at most once.
     */
    public boolean advertRequested;

    /**
     * Banner waiting to be shown, or null for none. While it is non-null loadHeaderItems does
     * nothing, and clearHeaderItems and the error callbacks reset it so a new banner can be
     * chosen.
     */
    public HashMap<String,Object> headerData;

    public AdverImage advertImage;

    public boolean redPackageRequested;
    public Handler handler;

    public final ItemEventListener itemListener = new ItemEventListener();


    /**
     * Becomes true on the first non-empty list and stays true, so the adapter choice in applyDiff
     * is made only once.
     */
    public boolean hasLoadedDevices;

    public boolean isHeaderShown;
    public Activity activity;

    public Disposable advertDisposable;
    public Disposable redPackageDisposable;
    public Disposable devicesDisposable;
    /**
     * Kept so a new refresh can dispose the one still pending, so only the latest result reaches
     * finishRefresh.
     */
    private Disposable refreshDisposable;


    /**
     * Starts both refresh paths: the device refresh, which ends in finishRefresh and a list
     * reload, and the banner selection, which only fills headerData.
     */
    private void reloadAll()
    {
        refreshDevices();
        loadHeaderItems();

    }

    /**
     * Shared by the success and error paths of refreshDevices, so the list is reloaded even when
     * the refresh fails. Removing both messages stops a late timeout from hiding a list that has
     * already loaded.
     */
    private void finishRefresh()
    {
        ptrLayout.refreshComplete();
        handler.removeMessages(MSG_PTR_TIMEOUT);
        handler.removeMessages(MSG_PTR_STOP);

        isRefreshing = false;

        loadRecentDevices();
    }

    /**
     * Runs once per fragment instance, from onCreateView when rootView is first inflated. It needs
     * handler, so onCreate must have run first.
     */
    private void initView()
    {

        // Cleared only by finishRefresh; MSG_PTR_TIMEOUT reads it to tell whether the first load
        // ever finished.
        isRefreshing = true;

        ((TextView) rootView.findViewById(R.id.g_headtitle_title_textview)).setText(R.string.lately);

        contentView = (ViewGroup) getActivity().findViewById(android.R.id.content);
        ptrLayout = (FixRequestDisallowPtrFrameLayout) rootView.findViewById(R.id.ptrFrameLayout);
        recyclerView = (FixedRecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrap(getActivity()));
        recentDevices = new ArrayList<>();
        // Two adapters (small and big item layouts) share the same list and one listener; only one
        // of them, through its header wrapper, is ever attached.
        smallDeviceAdapter = new RecentDeviceAdapter(activity, R.layout.host_list_lately_item, recentDevices);
        smallDeviceAdapter.setOnItemClickListener(itemListener);
        smallDeviceAdapter.setOnItemLongClickListener(itemListener);
        smallDeviceAdapter.setOnSwipeListener(itemListener);
        bigDeviceAdapter = new RecentDeviceAdapter(activity, R.layout.host_list_lately_big_item, recentDevices);
        bigDeviceAdapter.setOnItemClickListener(itemListener);
        bigDeviceAdapter.setOnItemLongClickListener(itemListener);
        bigDeviceAdapter.setOnSwipeListener(itemListener);


        initSmallAdapter();
        initBigAdapter();

        // Change animations are off so rows re-bound after a diff or pin toggle update in place
        // instead of cross-fading.
        if (recyclerView.getItemAnimator() != null)
        {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        CustomPtrHeader header = new CustomPtrHeader(activity);
        header.setPadding(0, 0, 0, 0);
        ptrLayout.addPtrUIHandler(header);
        ptrLayout.setHeaderView(header);
        ptrLayout.setEnabledNextPtrAtOnce(true);
        // Keeps the pull indicator visible for at least 2.5 s even when the refresh returns
        // sooner.
        ptrLayout.setLoadingMinTime(2500);
        ptrLayout.autoRefresh(true);
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrame)
            {

                // A pull with no network only shows a dialog, and the indicator is completed at
                // once.
                if (!NetworkUtils.isNetworkAvailable(getActivity()))
                {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                    ptrFrame.refreshComplete();
                }
                else
                {
                    // MSG_PTR_STOP closes the indicator after 5 s even if the refresh never
                    // answers; finishRefresh removes it when the answer comes first.
                    if (handler != null)
                    {
                        handler.sendEmptyMessageDelayed(MSG_PTR_STOP, 5000);
                    }
                    reloadAll();
                }

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrame, View content, View header)
            {
                // Pulling is always allowed while the list is hidden, so an empty or timed-out
                // screen can still be refreshed. Otherwise PtrDefaultHandler.d decides.
                return recyclerView.getVisibility() != View.VISIBLE
                        || PtrDefaultHandler.checkContentCanBePulledDown(ptrFrame, recyclerView,header);
            }
        });

        // First load is started here and the loading view is shown; if finishRefresh has not run
        // within 10 s, MSG_PTR_TIMEOUT hides the list and shows a timeout toast.
        reloadAll();

        LoadingView.showLoadingView(rootView);
        handler.sendEmptyMessageDelayed(MSG_PTR_TIMEOUT, 10000);
    }

    /**
     * Pins or unpins the device at an adapter position, saves the flag under its unique id plus
     * "top" (deleteDevice removes the same key), then re-sorts to find where it now belongs.
     */
    public final void toggleTop(int position,boolean value,HeaderRecyclerAndFooterWrapperAdapter adapter)
    {
        AnalyticsHelper.recordEvent(getActivity(), value?"_host_lately_to_top":"_host_lately_cancel_to_top");
        // Adapter positions include the banner row; e.g. position 3 with one header gives list
        // index 2, and anything out of range is ignored.
        int index = position-adapter.getHeaderViewCount();
        if (index >= 0 && index < recentDevices.size())
        {
            RecentDeviceWrapper wrapper = recentDevices.get(index);
            MmkvPreferences.putBoolean2(wrapper.getUniqueId() + "top", value, activity);
            wrapper.setTop(value);
            // Sorting only yields the target index; the item is then moved in recentDevices itself
            // so both adapters and the notifications describe one list.
            List<RecentDeviceWrapper> sorted = RecentDeviceAdapter.sortRecentDevices(recentDevices);
            int newPosition = sorted.indexOf(wrapper);
            // E.g. pinning index 2 whose sorted index is 0 with one header: remove at adapter
            // position 3, insert at 0 + 1 = 1. If the index is unchanged only that row is redrawn.
            if (newPosition != index)
            {
                recentDevices.remove(wrapper);
                adapter.notifyItemRemoved(position);
                recentDevices.add(newPosition, wrapper);
                smallDeviceAdapter.setData(recentDevices);
                bigDeviceAdapter.setData(recentDevices);
                adapter.notifyItemInserted(newPosition+adapter.getHeaderViewCount());
            }
            else
            {
                adapter.notifyItemChanged(position);
            }

        }
    }

    /**
     * 删除功能靠长按item弹出popupWindow实现
     */
    public final void showPopup(View dragView,int position,boolean top)
    {
        // A blurred full-screen image and an item snapshot are laid over the content view under
        // the popup; the dismiss listener set below removes both.
        Bitmap bitmap = FastBlurUtility.getBlurBackgroundDrawer(getActivity());
        ImageView blurImageView = new ImageView(getActivity());
        blurImageView.setImageBitmap(bitmap);
        blurImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        contentView.addView(blurImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        ImageView snapshot = bigDeviceAdapter.createItemSnapshot(contentView, position);

        // The popup is built once and reused; its text and listener are set again on each long
        // press so they refer to the current position and pin state.
        if (popupWindow == null)
        {
            popupWindow = new HostListLongClickPopup(activity);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setToTopText(top? R.string.cancel_to_top:R.string.to_top);
        // Both actions go through attachedHeaderAdapter so the header offset matches the list on
        // screen.
        popupWindow.setOnHostListLongClickPopListener(new HostListLongClickPopup.HostListLongClickListener() {
            @Override
            public void delete() {
                deleteDevice(position,attachedHeaderAdapter());
            }

            @Override
            public void onToTop() {
                toggleTop(position, !top,attachedHeaderAdapter());
            }
        });
        popupWindow.showNearAnchor(dragView);
        popupWindow.setOnDismissListener(() -> removePopupViews(blurImageView, snapshot));

    }


    /**
     * Reads recent devices from HostListHelper inside the Rx chain; a reload disposes the one
     * still in flight so an older result can't overwrite a newer diff.
     */
    public final void loadRecentDevices()
    {
       if (devicesDisposable != null)
       {
           devicesDisposable.dispose();
       }
       // On success the list is sorted and diffed against the current one, then applied; on
       // failure onLoadError empties and hides the list.
       devicesDisposable = Flowable.just(getActivity())
                .map(HostListHelper::getRecentDeviceWrappers)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(wrappers -> applyDiff(computeDiff(wrappers)), this::onLoadError);
    }


    /**
     * Binds the single banner row for both header wrappers. The object is the headerData map; its
     * status picks which entry to show, and a status whose entry is missing leaves the row
     * unbound.
     */
    public final void bindHeaderItem(ViewHolder holder, int viewType, Object object)
    {
        if (viewType == R.layout.host_list_lately_adver_item)
        {
            HashMap<String,Object> tempData = null;
            if (object instanceof HashMap<?, ?>)
            {
                tempData = (HashMap<String, Object>) object;
            }
            // A non-map object or one without a status counts as STATE_EMPTY, which removes the
            // banner.
            int headViewStatus = STATE_EMPTY;
            if (tempData != null && tempData.get(HEADER_BUNDLE_KEY_HEADVIEW_STATUS) != null)
            {
                headViewStatus = (int) tempData.get(HEADER_BUNDLE_KEY_HEADVIEW_STATUS);
            }
            if (headViewStatus == STATE_SHOW_AD)
            {
                AdverImage image = (AdverImage) tempData.get(HEADER_BUNDLE_KEY_DATA);
                if (image == null)
                {
                    return;
                }
                holder.setVisible(R.id.content_view,true);
                String btnText = image.getTitle();
                holder.setText(R.id.tips,btnText);
                holder.setSelected(R.id.tips,true);
                String imgUrl = image.getMediaUrl();
                holder.setImageUrl(R.id.icon,imgUrl,R.drawable.notification_icon);
                holder.setOnClickListener(R.id.content,v -> onAdContentClick(image,v));
                holder.setOnClickListener(R.id.close,this::onAdCloseClick);

            }
            else if (headViewStatus == STATE_SHOW_FAST_CODE)
            {
                ServiceUsed serviceUsed = (ServiceUsed) tempData.get(HEADER_BUNDLE_KEY_SERVICE_USED);
                if (serviceUsed == null)
                {
                    return;
                }
                holder.setVisible(R.id.content_view,true);
                String content = getString(R.string.service_expiring)
                        .replace("%s", serviceUsed.getServiceexpiredate());
                holder.setText(R.id.tips,content);
                holder.setSelected(R.id.tips,true);
                holder.setImageResource(R.id.icon,R.drawable.notification_icon);
                holder.setOnClickListener(R.id.close,this::onServiceCloseClick);
                holder.setOnClickListener(R.id.content,this::onServiceContentClick);

            }
            else if (headViewStatus == STATE_SHOW_RED_PACKET)
            {
                RedPackageExpire mRedPackageExpire = (RedPackageExpire) tempData.get(HEADER_BUNDLE_KEY_RED_PACKET_EXPIRED);
                if (mRedPackageExpire == null)
                {
                    return;
                }
                // Clearing this flag stops loadHeaderItems from requesting the red-packet data
                // again.
                SessionState.customerFlagE = false;
                holder.setVisible(R.id.content_view,true);
                // Wording depends on the coupon count: 1 gives the single-coupon text, 2 or more
                // the plural text.
                if (mRedPackageExpire.getCouponCount() > 1)
                {
                    holder.setText(R.id.tips, getString(R.string.more_red_package_expire_tips));
                }
                else {
                    holder.setText(R.id.tips, getString(R.string.one_red_package_expire_tips));
                }
                holder.setSelected(R.id.tips,true);
                holder.setImageResource(R.id.icon,R.drawable.notification_icon);
                holder.setOnClickListener(R.id.close,this::onRedPackageCloseClick);
                holder.setOnClickListener(R.id.content,v -> onRedPackageContentClick(mRedPackageExpire,v));
            }
            else if (headViewStatus == STATE_EMPTY)
            {
                // Clears the banner from both wrappers and resets headerData.
                clearHeaderItems();
            }
        }
    }

    /**
     * Removes the device at an adapter position: asks the server to drop it from the recent list,
     * removes its saved pin flag, and deletes it from the shared list. Out-of-range positions,
     * such as the banner row, do nothing.
     */
    public final void deleteDevice(int position,HeaderRecyclerAndFooterWrapperAdapter adapter)
    {
        int index = position - adapter.getHeaderViewCount();
        AnalyticsHelper.recordEvent(getActivity(), "_host_lately_delete");
        if (index >= 0 && index < recentDevices.size())
        {
            final RecentDeviceWrapper wrapper = recentDevices.get(index);

            RequestServerUtils.removeRecentHost(getUserName(), getPassword(), wrapper.getRecentDevice().getObjectType(), wrapper.getUniqueId());

            MmkvPreferences.removeKey(wrapper.getUniqueId() + "top", activity);
            recentDevices.remove(index);
            smallDeviceAdapter.setData(recentDevices);
            bigDeviceAdapter.setData(recentDevices);
            adapter.notifyItemRemoved(position);
            // Deleting the last device hides the list, matching what applyDiff does for an empty
            // load.
            recyclerView.setVisibility(recentDevices.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Must match the choice made in applyDiff: useSmallList true means the big-item wrapper is the
     * one attached.
     */
    private HeaderRecyclerAndFooterWrapperAdapter attachedHeaderAdapter()
    {
        return useSmallList ? bigHeaderAdapter : smallHeaderAdapter;
    }

    public final void dismissPopup()
    {
        if(popupWindow!=null)
        {
            popupWindow.dismiss();
        }
    }

    /**
     * Chooses at most one banner, in priority order: a service-expiry notice, built at once, then
     * a red-packet request, then an advert request. The async results land in headerData and reach
     * the screen on the next applyDiff, or at once for a loaded advert in onAdLoaded.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void loadHeaderItems()
    {
        ServiceUsed s = SessionState.getServiceUsed();
        boolean closeServiceHead = MmkvPreferences.getBoolean2("close_service_expiring", false, getActivity());
        boolean closeRedPacketExpireHead = MmkvPreferences.getBoolean2("close_red_package_expire_"+getUserName(), false, getActivity());

        // A banner already chosen but not yet dismissed is kept; clearHeaderItems or an error
        // callback must null it first.
        if (headerData != null)
        {
            return;
        }
        // The expiry notice needs notify flag 1, a positive day count, no subscription, and the
        // user not having closed it before (the key written by the service click handlers).
        if (!closeServiceHead && s != null && s.getExpirenotify() == 1 && s.getExpiredays() > 0 && !SessionState.loginInfo.isSubscribe())
        {

            HashMap<String,Object> tempData = new HashMap<>();
            tempData.put(HEADER_BUNDLE_KEY_HEADVIEW_STATUS,STATE_SHOW_FAST_CODE);
            tempData.put(HEADER_BUNDLE_KEY_SERVICE_USED,s);


            this.headerData = tempData;
        }
        else if (shouldShowPromotion() && !closeRedPacketExpireHead && SessionState.customerFlagE && !redPackageRequested)
        {
            // The flag blocks a second request while one is pending; the success and error
            // callbacks both clear it.
            redPackageRequested = true;
            // onErrorReturn turns an upstream failure into an empty RedPackageExpire, so a failed
            // fetch reaches onRedPackageLoaded rather than onRedPackageError.
            redPackageDisposable = RequestServerUtils.getRedPackageExpireInfo(getUserName(),getPassword())
                    .flatMap(JsonRequests::observeRedPackageExpire)
                    .onErrorReturn(e -> emptyRedPackageExpire(e))
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onRedPackageLoaded,this::onRedPackageError);
        }
        else if(shouldShowPromotion() && !advertRequested)
        {
            // Icon size is 30 dp converted to pixels for both width and height.
            advertRequested = true;
            advertDisposable = AdvertManager.loadRecentNoticeAdvert(ScreenUtils.dp2px(30, getActivity()), ScreenUtils.dp2px(30, getActivity()))
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onAdLoaded,this::onAdError);

        }
    }

    /**
     * Fallback value for the red-packet request; it lets the chain finish with a value instead of
     * an error.
     */
    public static RedPackageExpire emptyRedPackageExpire(Throwable e) throws Exception {
        return new RedPackageExpire();
    }

    /**
     * Gate for both promotional banners, the red-packet one and the advert; the service-expiry
     * notice does not use it.
     */
    public final boolean shouldShowPromotion() {
        return FeatureGate.isEnabled(false);
    }

    /**
     * Closing the expiry notice persists a flag that loadHeaderItems checks, so the notice is not
     * chosen again.
     */
    @SensorsDataInstrumented
    public final void onServiceCloseClick(View v)
    {
        clearHeaderItems();
        MmkvPreferences.putBoolean2("close_service_expiring", true, getActivity());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public final void onServiceContentClick(View v)
    {
        clearHeaderItems();
        MmkvPreferences.putBoolean2("close_service_expiring", true, getActivity());
        // Tapping the notice dismisses it for good either way; the pay page opens only when the
        // package config supports payment, and the click is tracked on both paths.
        if(!HostConfig.getPackageConfig().isSupportPay())
        {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        PayInfoUtils.getInstance().startPayPage(this);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The closed flag for the red-packet banner is stored per user name, so another account on the
     * same device can still see it.
     */
    @SensorsDataInstrumented
    public final void onRedPackageCloseClick(View v)
    {
        clearHeaderItems();
        MmkvPreferences.putBoolean2("close_red_package_expire_"+getUserName(), true, getActivity());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public final void onRedPackageContentClick(RedPackageExpire redPackageExpire,View v)
    {
        clearHeaderItems();
        MmkvPreferences.putBoolean2("close_red_package_expire_"+getUserName(), true, getActivity());
        LinkOpener.checkAndOpenUrl(redPackageExpire.getUrl(),getMainActivity(),getUserName(),getPassword());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public final void onAdContentClick(AdverImage image,View v)
    {
        AnalyticsHelper.recordEvent(getActivity(), "_host_lately_click_top_ad");
        clearHeaderItems();
        AdvertHelper.handleAdvertClick(this,getActivity(),image);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Dropping advertImage also stops onResume from reporting it.
     */
    @SensorsDataInstrumented
    public final void onAdCloseClick(View v)
    {
        advertImage = null;
        AnalyticsHelper.recordEvent(getActivity(), "_host_lately_remove_top_ad");
        clearHeaderItems();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Always ends the pending request and clears the session flag; a banner is stored only when at
     * least one coupon is expiring, and it is shown on the next applyDiff.
     */
    public final void onRedPackageLoaded(RedPackageExpire redPackageExpire) throws Exception {

        redPackageRequested = false;
        SessionState.customerFlagE = false;
        if (redPackageExpire.getCouponCount() > 0)
        {

            HashMap<String,Object> data = new HashMap<>();
            data.put(HEADER_BUNDLE_KEY_HEADVIEW_STATUS,STATE_SHOW_RED_PACKET);
            data.put(HEADER_BUNDLE_KEY_RED_PACKET_EXPIRED,redPackageExpire);
            this.headerData = data;
        }
    }

    /**
     * Clears the pending state so a later loadHeaderItems can try again; the session flag stays
     * set.
     */
    public final void onRedPackageError(Throwable e) throws Exception {
        redPackageRequested = false;
        headerData = null;
    }

    /**
     * Stores the advert as the banner and keeps it in advertImage for the resume report; a null
     * advert changes nothing.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void onAdLoaded(AdverImage adverImage) throws Exception {

        if (adverImage != null)
        {
            advertImage = adverImage;
            HashMap<String,Object> data = new HashMap<>();
            data.put(HEADER_BUNDLE_KEY_HEADVIEW_STATUS, STATE_SHOW_AD);
            data.put(HEADER_BUNDLE_KEY_DATA, adverImage);
            headerData = data;
            // When devices are already on screen and no header is shown, the advert is inserted at
            // once. It goes into the adapter that is attached, and only if that adapter has no
            // header yet.
            if (!isHeaderShown && hasLoadedDevices)
            {
                if (useSmallList)
                {
                    if (bigHeaderAdapter != null  && bigHeaderAdapter.getHeaderViewCount() == 0)
                    {
                        bigHeaderAdapter.setHeaderView(0, R.layout.host_list_lately_adver_item, headerData);
                        bigHeaderAdapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    if (smallHeaderAdapter != null && smallHeaderAdapter.getHeaderViewCount() == 0 )
                    {
                        smallHeaderAdapter.setHeaderView(0, R.layout.host_list_lately_adver_item, headerData);
                        smallHeaderAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    /**
     * The status bar is re-applied after a configuration change, and any open long-press popup is
     * dismissed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        setStatusBar(rootView);
        dismissPopup();
    }

    /**
     * Creates the Handler that initView and the pull handler post to; it must exist before
     * onCreateView runs initView.
     */
    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = getActivity();

        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case MSG_PTR_TIMEOUT:
                        // The list is hidden only if the first load is still running after 10 s;
                        // the indicator and loading view are closed either way and a timeout toast
                        // is shown.
                        if (isRefreshing)
                        {
                            recyclerView.setVisibility(View.GONE);
                        }
                        isRefreshing = false;

                        if (ptrLayout != null)
                        {
                            ptrLayout.refreshComplete();
                        }
                        LoadingView.hideLoadingView(rootView);
                        showToast(R.string.loading_time_out);
                        break;
                    // Only ends the pull indicator; the list and the pending refresh are left
                    // alone.
                    case MSG_PTR_STOP:
                        if (ptrLayout != null)
                        {
                            ptrLayout.refreshComplete();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated view is kept and reused, so initView, with its first load and timeout, runs
        // only once per fragment instance.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.tab_lately_ui, container, false);
            initView();

        }
        return rootView;
    }

    /**
     * Pending timer messages and all four subscriptions are dropped so no callback touches the
     * views after destruction.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (handler != null)
        {
            handler.removeMessages(MSG_PTR_TIMEOUT);
            handler.removeMessages(MSG_PTR_STOP);
        }
        RxUtils.disposeAll(redPackageDisposable,advertDisposable,devicesDisposable);
        if (refreshDisposable != null)
        {
            refreshDisposable.dispose();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        paused = true;
        LoadingView.hideLoading();
    }

    /**
     * paused is set in onPause and never reset, so after the first pause every resume reports the
     * held advert while advertImage is non-null.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if (paused && advertImage != null)
        {
            AdvertHelper.reportClickEvent(advertImage);
        }

        setStatusBar(rootView);

        // The verified flag is consumed before refreshing, so one verification triggers one device
        // refresh.
        if (HostSettings.getInstance().isVerified()) {
            HostSettings.getInstance().setVerified(false);
            refreshDevices();
        }

    }

    /**
     * Logs the failure and drops any banner, letting the next loadHeaderItems choose again.
     */
    public final void onAdError(Throwable e) throws Exception {
        AppLog.info(TAG, "throwable>>>" + e.getLocalizedMessage());
        headerData = null;
    }

    /**
     * The boolean result is ignored; success and failure both lead to finishRefresh.
     */
    public final void onRefreshResult(Boolean s) throws Exception {
        finishRefresh();
    }

    public final void onRefreshError(Throwable e) throws Exception {
        finishRefresh();
    }


    /**
     * Dismiss handler for showPopup: removes the blur overlay from the content view and hands the
     * snapshot to the big adapter to remove.
     */
    public final void removePopupViews(ImageView blurImageView, ImageView snapshot)
    {
        contentView.removeView(blurImageView);
        bigDeviceAdapter.removeDragView(contentView, snapshot);

    }


    /**
     * Sorts the new entries into pendingDevices and diffs them against the shown list with move
     * detection on; applyDiff must follow to make pendingDevices current.
     */
    public final DiffUtil.DiffResult computeDiff(List<RecentDeviceWrapper> wrappers) throws Exception {
        this.pendingDevices = RecentDeviceAdapter.sortRecentDevices(wrappers);
        return DiffUtil.calculateDiff(new RecentDiffCallback(recentDevices,pendingDevices),true);
    }


    /**
     * Commits a diff: swaps in pendingDevices, syncs the banner row with headerData, picks the
     * adapter on the first non-empty load, dispatches the diff, then updates both adapters and
     * visibility.
     */
    public final void applyDiff(DiffUtil.DiffResult diffResult) throws Exception {
        recentDevices  = pendingDevices;
        // A pending banner is put into both wrappers at header slot 0, so switching wrappers never
        // loses it; with none pending, any leftover header row is cleared.
        if (headerData != null)
        {
            isHeaderShown = true;
            bigHeaderAdapter.setHeaderView(0, R.layout.host_list_lately_adver_item, headerData);
            smallHeaderAdapter.setHeaderView(0, R.layout.host_list_lately_adver_item, headerData);
        }
        else
        {
            isHeaderShown = false;
            if (bigHeaderAdapter.getHeaderViewCount() > 0 || smallHeaderAdapter.getHeaderViewCount() > 0)
            {
                clearHeaderItems();
            }
        }

        if (!hasLoadedDevices)
        {
            if (recentDevices != null && recentDevices.size() > 0)
            {
                hasLoadedDevices = true;
                // 设备较少时使用大尺寸条目
                useSmallList = recentDevices.size() <= 5;
                // E.g. 5 devices give useSmallList true and the big-item wrapper; 6 give false and
                // the small-item wrapper. Later loads keep this choice whatever their size.
                recyclerView.setAdapter(useSmallList ? bigHeaderAdapter : smallHeaderAdapter);
            }
        }
        // The header count is taken from the big wrapper and passed with the diff for the attached
        // wrapper, so device positions can be offset past the banner row.
        int headerCount = bigHeaderAdapter.getHeaderViewCount();
        DiffResultUtils.dispatchUpdate(headerCount, useSmallList ? bigHeaderAdapter : smallHeaderAdapter,recyclerView,diffResult);

        bigDeviceAdapter.setData(recentDevices);
        smallDeviceAdapter.setData(recentDevices);
        // A null list counts as empty, hiding the list and recording 0 devices in SessionState.
        isEmpty = recentDevices != null ? recentDevices.size() == 0 : true;
        SessionState.setUserLevel(recentDevices != null ? recentDevices.size():0);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        LoadingView.hideLoadingView(rootView);
    }

    /**
     * Empties the current list in place and hides it; the adapters are not notified here.
     */
    public final void onLoadError(Throwable e) throws Exception {
        recentDevices.clear();
        LoadingView.hideLoadingView(rootView);
        recyclerView.setVisibility(View.GONE);
    }


    /**
     * Starts discovery on the host manager, then a security-state fetch whose result, success or
     * error, runs finishRefresh and so reloads the list.
     */
    public final void refreshDevices()
    {
        getHostManager().Discovery();
       if (refreshDisposable != null)
       {
           refreshDisposable.dispose();
       }
       refreshDisposable = LoginPresenter.fetchSecurityState()
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onRefreshResult,this::onRefreshError);

    }

    /**
     * Removes the banner row from both wrappers, each notified as a removal at position 0, and
     * resets headerData so loadHeaderItems can pick a new banner.
     */
    public final void clearHeaderItems()
    {
        if (bigHeaderAdapter != null)
        {
            bigHeaderAdapter.clearHeaderView();
            bigHeaderAdapter.notifyItemRemoved(0);
        }
        if (smallHeaderAdapter != null)
        {
            smallHeaderAdapter.clearHeaderView();
            smallHeaderAdapter.notifyItemRemoved(0);
        }
        headerData = null;
    }

    /**
     * Wraps the big-item adapter so its banner row is bound by bindHeaderItem; initSmallAdapter
     * does the same for the small-item adapter.
     */
    public final void initBigAdapter()
    {
        bigHeaderAdapter = new HeaderRecyclerAndFooterWrapperAdapter(bigDeviceAdapter)
        {
            @Override
            public void onBindHeaderHolder(ViewHolder holder, int lastPosition, int viewType, Object object) {
                bindHeaderItem(holder,viewType,object);
            }

        };
    }


    public final void initSmallAdapter()
    {
        smallHeaderAdapter = new HeaderRecyclerAndFooterWrapperAdapter(smallDeviceAdapter)
        {
            @Override
            public void onBindHeaderHolder(ViewHolder holder, int lastPosition, int viewType, Object object) {
                bindHeaderItem(holder,viewType,object);
            }

        };

    }


    /**
     * A single listener serves both device adapters. Swipe actions and long presses resolve
     * positions through the header adapter that is attached.
     */
    public class ItemEventListener implements RecentDeviceAdapter.ItemClickListener, RecentDeviceAdapter.SwipeListener, RecentDeviceAdapter.ItemLongClickListener {


        /**
         * Opens the tapped device by object type, checked in order: MiteBex, remote host, then
         * device stick. An entry with no RecentDevice or a type that matches none of these is
         * ignored.
         */
        @Override
        public void onClick(View view, RecentDeviceWrapper wrapper, int position) {
            RecentDevice recentDevice = wrapper.getRecentDevice();
            if (recentDevice == null) {
                return;
            }

            String objectType = recentDevice.getObjectType();

            if (DeviceInfoUtils.isMiteBexType(objectType))
            {
                AnalyticsHelper.recordEvent(getActivity(), "_host_lately_into_mitebex");
                Bundle bundle = new Bundle();
                bundle.putString(HEADER_BUNDLE_KEY_FAST_CODE_EXPIRED, ViewUtils.formatPhoneNumber(recentDevice.getRemoteStatus().getMiteBex()));
                startFragment(MiteBexFragment.class, bundle);
            }
            else if (DeviceInfoUtils.isRemoteType(objectType))
            {
                onDeviceSelected(recentDevice.getRemoteDevice());
            }
            else if (DeviceInfoUtils.isDeviceType(objectType))
            {
                AnalyticsHelper.recordEvent(getActivity(), "_host_lately_into_stick_manager");
                onStickSelected(recentDevice.getWakeUpDevice().getStick());
            }
        }

        /**
         * Swipe actions pass adapter positions, so the attached wrapper is used to subtract the
         * banner row.
         */
        @Override
        public void onDelete(int position) {
            deleteDevice(position,attachedHeaderAdapter());
        }

        @Override
        public void onTop(int position) {
            toggleTop(position, true, attachedHeaderAdapter());
        }

        @Override
        public void onCancelTop(int position) {
            toggleTop(position, false,attachedHeaderAdapter());
        }

        /**
         * The popup's pin or unpin label comes from the wrapper's current pin state.
         */
        @Override
        public void onLongClick(View v, RecentDeviceWrapper wrapper, int position) {
            showPopup(v, position, wrapper.isTop());
        }
    }
}
