/*
 * Builds the discovery tab, which has two card sections: a guide list in recyclerView and a
 * promotion list in notificationRecyclerView. Each section first shows the bean cached by
 * AdvertManager. If that bean is empty, the section is hidden and a fetch is started with
 * mHandler, which later receives message 20 (promotion bean) or 21 (guide bean) and fills the
 * matching adapter. Red dots appear when a bean's current time is later than the click time stored
 * in MmkvPreferences, and clicking an item stores that time and hides the dot. onCreate must
 * create mHandler before onCreateView runs initView, because initView may pass mHandler to a
 * fetch.
 */
package app.discovery;

import app.adapter.AdvertAdapter;
import app.adapter.AdverImageAdapter;
import app.adapter.HeartRaidersAdapter;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdvertManager;
import app.ads.AdRequestHelper;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.bean.HeartRaidersBean;
import com.brivatia.sunlogin.bean.HeartRaidersListBean;
import com.brivatia.sunlogin.widget.decoration.VerticalDividerItemDecoration;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import advert.AdvertHelper;

import app.util.AppLog;
import app.util.MmkvPreferences;
import app.util.AnalyticsHelper;
import app.util.DateTimeUtils;
import app.util.NetworkUtils;
import app.util.AccountHelper;
import app.ads2.ScreenUtils;
import app.util.AesCipher2;
import app.util.LinkOpener;
import app.util.ServiceTheme;
import app.util.SunloginApi;

import app.mvp.SimpleWebFragment;
import app.mvp.WebViewFragment;

import app.devicelist.HostDeviceFragment;

import app.device2.FeatureGate;

import app.ixrolin.SessionState;

import app.constants.AppConstants;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import rx.support.RxHelper;

/**
 * Uses helpers that are not declared here, such as startFragment, showDialogConfirm,
 * getDisposableList and setStatusBar, so it depends on HostDeviceFragment's behaviour.
 */
public class DiscoveryFragment extends HostDeviceFragment {

    public ImageView heartImg;
    public ImageView notificationImg;
    public ImageView heartRedImg;
    public ImageView notificationRedImg;
    /**
     * Used only outside overseas mode, where the guide section lists HeartRaidersBean items from
     * heartBean.getmList().
     */
    public HeartRaidersAdapter heartAdapter;
    /**
     * Used only in overseas mode, where the same guide section lists AdverImage items from
     * heartBean.getAdverImages().
     */
    public AdvertAdapter heartRaidersAdapter;
    /**
     * Holds the guide bean for both modes and is replaced whenever message 21 arrives, so click
     * handlers always read the latest copy.
     */
    public HeartRaidersListBean heartBean;
    public AdverImageAdapter promotionAdapter;
    public List<HeartRaidersBean> heartList;
    public List<AdverImage> heartAdverImages;
    public HeartRaidersListBean promotionBean;
    public List<AdverImage> promotionImages;
    public static final String TAG = "n";
    public static final int DEFAULT_POSITION = 0;
    /**
     * Used as both the cap on how many promotion images preloadAds reports and the count above
     * which the promotion "more" row is shown.
     */
    public static final int MAX_VISIBLE_ADS = 3;
    /**
     * Set on every pause and never cleared, so every resume after the first pause calls
     * preloadAds.
     */
    public boolean paused = false;
    /**
     * Kept across view recreation so onCreateView inflates and runs initView only once per
     * fragment instance.
     */
    public View rootView;
    public View heartContent;
    public View notificationContent;
    public View promotionMore;
    public View heartMore;
    public ClickHandler clickHandler=new ClickHandler();
    public RecyclerView notificationRecyclerView;
    public Handler mHandler;
    public RecyclerView recyclerView;
    /**
     * Holds only the most recent sunlight request; onDestroy disposes it.
     */
    public Disposable sunlightSubscription;

    /**
     * Requires mHandler to exist already, because both the guide branch and the promotion branch
     * may hand it to an AdvertManager fetch when the cache is empty.
     */
    private void initView(View view) {
        notificationContent = view.findViewById(R.id.notification_content);
        heartContent = view.findViewById(R.id.heart_content);
        heartImg = view.findViewById(R.id.heart_img);
        notificationImg = view.findViewById(R.id.notification_img);
        heartRedImg = view.findViewById(R.id.heart_red_img);
        notificationRedImg = view.findViewById(R.id.notification_red_img);
        promotionMore = view.findViewById(R.id.rl_promotion_more);
        TextView heartTitle = view.findViewById(R.id.heart_title);

        heartImg.setOnClickListener(clickHandler);
        notificationImg.setOnClickListener(clickHandler);
        heartMore = view.findViewById(R.id.tv_heart_more);
        heartMore.setOnClickListener(clickHandler);
        view.findViewById(R.id.tv_notification_more)
                .setOnClickListener(clickHandler);
        notificationRecyclerView = view.findViewById(R.id.notification_recyclerView);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        // 根据区域切换 横向/纵向 布局
        boolean isVertical = !SessionState.isOverseas();
        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(getActivity(), isVertical ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration =
                new VerticalDividerItemDecoration.Builder(getActivity())
                        .size(ScreenUtils.dpToPx(15, getActivity()))
                        .colorResId(R.color.transparent)
                        .showLastDivider()
                        .build();
        // The transparent 15dp divider only separates cards in the horizontal carousel, so it is
        // skipped in vertical mode.
        if (!isVertical) {
            recyclerView
                    .addItemDecoration(itemDecoration);
        }
        // In overseas mode the guide section loses its "more" entry points and is backed by
        // AdvertAdapter instead of HeartRaidersAdapter.
        if (SessionState.isOverseas()) {
            recyclerView
                    .setPadding(ScreenUtils.dpToPx(16, getActivity()), 0, ScreenUtils.dpToPx(16, getActivity()), 0);
            heartImg.setVisibility(View.GONE);
            heartMore.setVisibility(View.GONE);
            heartTitle.setText(R.string.discover_us);
            setupHeartRaidersView();
        } else {
            setupHeartList();
        }
        // 初始化活动广告数据
        notificationRecyclerView.setNestedScrollingEnabled(false);
        notificationRecyclerView
                .setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // The promotion adapter is created even when the section will be hidden, so message 20 and
        // removeExternalAds always have an adapter to work on.
        promotionImages = new ArrayList<>();
        promotionAdapter = new AdverImageAdapter(getActivity(),
                R.layout.heart_raiders_item_new,
                promotionImages);
        promotionAdapter.setOnItemClickListener(this::onPromotionItemClick);
        notificationRecyclerView
                .setAdapter(promotionAdapter);
        if (FeatureGate.isPromotionHidden()) {
            notificationContent.setVisibility(View.GONE);
        } else {
            // A non-empty cached bean fills the section at once; otherwise the section stays
            // hidden until message 20 brings data.
            promotionBean = AdvertManager.getPromotionHeartRaiders(getActivity(), true);
            if (promotionBean != null
                    && promotionBean.getAdverImages() != null
                    && promotionBean.getAdverImages().size() > 0) {
                promotionImages = promotionBean.getAdverImages();
                promotionAdapter.replaceData(promotionImages);
                notificationContent.setVisibility(View.VISIBLE);
                updateRedDot(promotionBean.getCurrentTime(), false);
                updateMoreVisibility();
                // A free ad is requested here only when no resume time has been recorded yet.
                if (!AdvertManager.isResumeTimeSet()) {
                    requestFreeAd();
                }
            } else {
                notificationContent.setVisibility(View.GONE);
                // The result comes back through mHandler as message 20.
                AdvertManager.fetchPromotionAdvert(mHandler);
            }
        }
    }

    /**
     * Does nothing unless the service is on the free tier.
     */
    public final void requestFreeAd() {
        if (!ServiceTheme.isFreeTier()) {
            return;
        }
        // The card width is the screen width minus 32dp. For example, if dpToPx(32) returns 96 on
        // a 1080-pixel-wide screen, the requested width is 984.
        int width = ScreenUtils.getScreenWidth(getActivity())
                - ScreenUtils.dpToPx(32, getActivity());
        int height = ScreenUtils.dpToPx(120, getActivity());

        // The resume time is recorded before the request starts, so it stays set even if the load
        // then fails.
        AdvertManager.recordResumeTime();
        AnalyticsHelper.recordKeyValue("发现页信息流", "运营系统请求免费广告");
        Disposable subscription = AdvertManager.loadDiscoveryFlowAdvert(width, height)
                .compose(RxHelper.ioSchedulers())
                .subscribe(this::onNativeAdLoaded, this::logNativeAdError);
        // Added to the inherited disposable list so the request can be disposed with the
        // fragment's other subscriptions.
        getDisposableList().add(subscription);
    }

    /**
     * Results that are not external leave the promotion list unchanged. An external result puts an
     * empty AdverImage flagged as external into the list.
     */
    private void onNativeAdLoaded(AdverImage result) throws Exception {
        boolean isExternal = result.isExternal();
        AppLog.info(AppLog.tag, "requestNativeAd success >>> external" + isExternal);
        if (isExternal) {
            AnalyticsHelper.recordKeyValue("发现页信息流", "运营系统返回外部广告");
            // Clears external entries left by earlier loads before the new one is inserted.
            removeExternalAds();
            AdverImage adverImage = new AdverImage();
            adverImage.setExternal(true);
            if (promotionAdapter != null) {
                // Inserting at index 1 puts the external card after the first promotion image.
                promotionAdapter.addItem(adverImage, 1);
            }
        }
    }

    private void logNativeAdError(Throwable e) throws Exception {
        AnalyticsHelper.recordEventWithParams("发现页信息流", "运营系统请求广告失败", "-1-" + e.toString());
        AppLog.info(AppLog.tag, "requestNativeAd err >>> " + e.getLocalizedMessage());
    }

    /**
     * Handles clicks in the overseas carousel. No click time is saved here because overseas mode
     * never shows the guide red dot.
     */
    private void onAdItemClick(ViewGroup parent, View view, AdverImage item, int position) {
        AnalyticsHelper.recordEventWithParams(
                "导航-发现",
                "发现_会心攻略的图片",
                item.getLandingUrl()
        );
        AdvertHelper.handleAdvertClick(this, getActivity(), item);
    }

    /**
     * Passes the list-level heartBean, not just the item, because its module decides which web
     * fragment opens.
     */
    private void onHeartItemClick(ViewGroup parent, View view, HeartRaidersBean item, int position) {
        AnalyticsHelper.recordEventWithParams(
                "导航-发现",
                "发现_会心攻略的图片",
                item.getUniqueId()
        );
        onHeartClick(heartBean, item);
        saveClickTime(true);
    }

    /**
     * Saves the promotion click time after the advert is handled, which hides the promotion red
     * dot.
     */
    private void onPromotionItemClick(ViewGroup parent, View view, AdverImage item, int position) {
        AnalyticsHelper.recordEventWithParams(
                "导航-发现",
                "发现_最新活动的图片",
                item.getLandingUrl()
        );
        AdvertHelper.handleAdvertClick(this, getActivity(), item);
        saveClickTime(false);
    }

    /**
     * Used by the delayed "promotion" redirect in onResume so the redirect follows the same path
     * as a real tap.
     */
    private void clickNotificationImg() {
        notificationImg.performClick();
    }

    /**
     * Both "more" text links forward to their image's click, so the bean, URL and network checks
     * live in one place.
     */
    public class ClickHandler implements View.OnClickListener {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_heart_more) {
                heartImg.performClick();
            } else if (id == R.id.tv_notification_more) {
                notificationImg.performClick();
            } else if (id == R.id.heart_img) {
                // Nothing happens if the bean or its list URL is missing. Without a network, a
                // dialog is shown and no click time is saved.
                if (heartBean != null && !TextUtils.isEmpty(heartBean.getListURl())) {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        AnalyticsHelper.recordKeyValue("导航-发现",
                                "发现_会心攻略_更多");
                        openListUrlAction(heartBean);
                        saveClickTime(true);
                    } else {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                    }
                }
            } else if (id == R.id.notification_img) {
                if (promotionBean != null
                        && !TextUtils.isEmpty(promotionBean.getListURl())) {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        AnalyticsHelper.recordKeyValue("导航-发现",
                                "发现_最新活动_更多");
                        saveClickTime(false);
                        openListUrlAction(promotionBean);
                        AnalyticsHelper.recordEvent(getActivity(), "_host_discovery_promotion");
                    } else {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                    }
                }
            }
            // Reached for every clicked view, including ids that no branch matches.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * 会心攻略点击事件
     */
    public final void onHeartClick(HeartRaidersListBean heartRaidersListBean,
                              HeartRaidersBean heartRaidersBean) {
        // Target 0 with a unique id opens the link through LinkOpener with the account
        // credentials. Any other case goes to openHeartRaidersDetail. For example, target 0 with
        // an empty id falls through to openHeartRaidersDetail, which then does nothing because the
        // url is empty.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (heartRaidersBean.getTarget() == 0
                    && !TextUtils.isEmpty(heartRaidersBean.getUniqueId())) {
                LinkOpener.checkAndOpenUrl(heartRaidersBean.getUniqueId(),
                        getActivity(), getUserName(), getPassword());
            } else {
                openHeartRaidersDetail(heartRaidersListBean, heartRaidersBean);
            }
        } else {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
        }
    }

    /**
     * 跳转至会心攻略详细页面
     */
    public final void openHeartRaidersDetail(HeartRaidersListBean heartRaidersListBean,
                                        HeartRaidersBean heartRaidersBean) {
        // The item's unique id is used as the web URL. An empty module selects SimpleWebFragment;
        // any non-empty module selects WebViewFragment.
        String url = heartRaidersBean.getUniqueId();
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("web_view_url", url);
            startFragment(TextUtils.isEmpty(heartRaidersListBean.getModule())
                    ? SimpleWebFragment.class : WebViewFragment.class, bundle);
        }
    }

    /**
     * Opens the bean's list URL with the same module-based fragment choice as
     * openHeartRaidersDetail, and also sets the web_view_close flag.
     */
    public final void openListUrlAction(HeartRaidersListBean heartRaidersListBean) {
        if (!TextUtils.isEmpty(heartRaidersListBean.getListURl())) {
            Bundle bundle = new Bundle();
            bundle.putString("web_view_url", heartRaidersListBean.getListURl());
            bundle.putBoolean("web_view_close", true);
            startFragment(TextUtils.isEmpty(heartRaidersListBean.getModule())
                    ? SimpleWebFragment.class : WebViewFragment.class, bundle);
        }
    }

    /**
     * Stores the bean's own current time, not the device clock, so updateRedDot compares times
     * from the same source. An empty time stores nothing and leaves the dot as it is.
     */
    public final void saveClickTime(boolean isHeard) {
        if (isHeard) {
            if (heartBean != null && !TextUtils.isEmpty(heartBean.getCurrentTime())) {
                MmkvPreferences
                        .putString2("heart_raiders_click_time", heartBean.getCurrentTime(),
                                getActivity());
                heartRedImg.setVisibility(View.GONE);
            }
        } else {
            if (promotionBean != null && !TextUtils.isEmpty(promotionBean.getCurrentTime())) {
                MmkvPreferences
                        .putString2("promotion_info_click_time", promotionBean.getCurrentTime(),
                                getActivity());
                notificationRedImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Overseas setup: no red dot is evaluated, and message 21 fills the carousel later if the
     * cache is empty.
     */
    public final void setupHeartRaidersView() {
        heartAdverImages = new ArrayList<>();
        heartRaidersAdapter = new AdvertAdapter(getActivity(),
                R.layout.heart_raiders_item, heartAdverImages);
        heartRaidersAdapter.setOnItemClickListener(this::onAdItemClick);
        recyclerView.setAdapter(heartRaidersAdapter);
        heartBean = AdvertManager.getDiscoveryHeartRaiders(getActivity(), true);
        if (heartBean != null
                && heartBean.getAdverImages() != null
                && heartBean.getAdverImages().size() > 0) {
            heartAdverImages = heartBean.getAdverImages();
            heartRaidersAdapter.replaceData(heartAdverImages);
            heartContent.setVisibility(View.VISIBLE);
        } else {
            heartContent.setVisibility(View.GONE);
            AdvertManager.fetchHeartRaiders(mHandler);
        }
    }

    /**
     * Domestic setup: a non-empty cached list is shown at once and its red dot is evaluated.
     */
    public final void setupHeartList() {
        heartList = new ArrayList<>();
        heartAdapter = new HeartRaidersAdapter(getActivity(),
                R.layout.heart_item, heartList);
        heartAdapter.setOnItemClickListener(this::onHeartItemClick);
        recyclerView.setAdapter(heartAdapter);

        heartBean = AdvertManager.getDiscoveryHeartRaiders(getActivity(), true);
        if (heartBean != null
                && heartBean.getmList() != null
                && heartBean.getmList().size() > 0) {
            heartList = heartBean.getmList();
            heartAdapter.replaceData(heartList);
            heartContent.setVisibility(View.VISIBLE);
            if (!SessionState.isOverseas()) {
                updateRedDot(heartBean.getCurrentTime(), true);
            }
        } else {
            heartContent.setVisibility(View.GONE);
            AdvertManager.fetchHeartRaiders(mHandler);
        }
    }

    /**
     * Scans the adapter's current data rather than promotionImages, so it also sees the external
     * placeholder added by onNativeAdLoaded.
     */
    public final void removeExternalAds() {
        if (promotionAdapter != null) {
            List<AdverImage> data = promotionAdapter.getData();
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    AdverImage adverImage = data.get(i);
                    if (adverImage != null && adverImage.isExternal()) {
                        promotionAdapter.removeItem(i);
                    }
                }
            }
        }
    }

    /**
     * Reports an event for at most the first MAX_VISIBLE_ADS promotion images. For example, with
     * five images only indices 0, 1 and 2 are reported. Null entries are skipped.
     */
    public final void preloadAds() {
        if (promotionBean != null) {
            List<AdverImage> data = promotionBean.getAdverImages();
            // The data != null test is part of the loop condition, so a null list ends the loop
            // before any get call.
            for (int i = 0; data != null && i < Math.min(data.size(), MAX_VISIBLE_ADS); i++) {
                AdverImage adverImage = data.get(i);
                if (adverImage != null) {
                    AdvertHelper.reportClickEvent(adverImage);
                }
            }
        }
    }

    /**
     * A missing bean or list counts as zero images. With four images the row is shown; with three
     * it is hidden.
     */
    public final void updateMoreVisibility() {
        int adCount = 0;
        if (promotionBean != null && promotionBean.getAdverImages() != null) {
            adCount = promotionBean.getAdverImages().size();
        }
        if (promotionMore != null) {
            promotionMore.setVisibility(adCount > MAX_VISIBLE_ADS ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Light mode is applied only when the package config is customised.
     */
    public final void applyStatusBar() {
        setStatusBar(rootView);
        if (getPackageConfig().isCustomed()) {
            setLightMode();
        }
    }

    /**
     * 内容更新时间晚于上次点击记录的时间时展示红点
     */
    public final void updateRedDot(String updateTime, boolean isHeart) {
        // Guide and promotion keep separate stored click times, so each section's dot is judged on
        // its own.
        String keyName = (isHeart ? "heart_raiders_click_time" : "promotion_info_click_time");
        String oldUpdateTimeKey = MmkvPreferences
                .getString2(keyName, "", getActivity());
        boolean isLast = DateTimeUtils.isFirstLongGreater(updateTime, oldUpdateTimeKey);

        // Only turns a dot on. Dots are hidden only in saveClickTime.
        if (isLast) {
            if (isHeart) {
                heartRedImg.setVisibility(View.VISIBLE);
            } else {
                notificationRedImg.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Status bar styling is reapplied after configuration changes such as rotation.
        applyStatusBar();
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate without a looper argument, so it is bound to the thread that runs
        // onCreate.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Promotion data fetched by initView. An obj that is not a
                    // HeartRaidersListBean is ignored, while a bean with no images replaces
                    // promotionBean but leaves the section hidden.
                    case 20: {
                        if (msg.obj instanceof HeartRaidersListBean) {
                            promotionBean = (HeartRaidersListBean) msg.obj;
                            if (promotionBean.getAdverImages() != null
                                    && promotionBean.getAdverImages().size() > 0) {
                                notificationContent.setVisibility(View.VISIBLE);
                                promotionImages = promotionBean.getAdverImages();
                                promotionAdapter.replaceData(promotionImages);
                                updateRedDot(promotionBean.getCurrentTime(), false);
                                updateMoreVisibility();
                                if (!AdvertManager.isResumeTimeSet()) {
                                    requestFreeAd();
                                }
                            }
                        }
                        break;
                    }
                    // Guide data. The overseas check picks the same adapter that initView
                    // installed, and both adapters exist because this fetch is only started from
                    // initView.
                    case 21: {
                        if (msg.obj instanceof HeartRaidersListBean) {
                            heartBean = (HeartRaidersListBean) msg.obj;
                            if (SessionState.isOverseas()) {
                                if (heartBean.getAdverImages() != null
                                        && heartBean.getAdverImages().size() > 0) {
                                    heartContent.setVisibility(View.VISIBLE);
                                    heartAdverImages = heartBean.getAdverImages();
                                    heartRaidersAdapter.replaceData(heartAdverImages);
                                }
                            } else {
                                if (heartBean.getmList() != null
                                        && heartBean.getmList().size() > 0) {
                                    heartContent.setVisibility(View.VISIBLE);
                                    heartList = heartBean.getmList();
                                    heartAdapter.replaceData(heartList);
                                    updateRedDot(heartBean.getCurrentTime(), true);
                                }
                            }
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // On repeat calls the cached view is returned and initView is not run again, so adapters
        // and bean fields are kept.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tabdiscovery, container, false);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops advert requests in AdRequestHelper and disposes the sunlight request when the
        // fragment is destroyed.
        AdRequestHelper.onStop();
        RxHelper.disposeAll(sunlightSubscription);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that a pause has happened so the next onResume reports the visible promotions.
        paused = true;
        // Paired with applyStatusBar in onResume, so the status bar mode is switched on every
        // pause and resume.
        setDefaultMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume, since no pause has happened yet.
        if (paused) {
            preloadAds();
        }
        applyStatusBar();
        Window window = getActivity().getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        String redirect = MmkvPreferences
                .getString2("redirect", "", getActivity());
        // The redirect fires only when the stored value is exactly "promotion".
        if (!TextUtils.isEmpty(redirect) && redirect.equals("promotion")) {
            // While the agreement is showing, the redirect keys are kept, so the redirect is tried
            // again on a later resume.
            if (!AccountHelper.isAgreementShowing()) {
                // 清空跳转
                MmkvPreferences.putString2("redirect", "", getActivity());
                MmkvPreferences.putString2("redirectparam", "", getActivity());
                // 跳转
                notificationImg.postDelayed(this::clickNotificationImg, 300);
            }
        }
        // Called on every resume, so a stored sunlight URL is sent again on each resume until a
        // request succeeds.
        subscribeSunlight();
        // Resuming can trigger a free-ad request even if initView already asked for one.
        if (AdvertManager.canShowResumeAd()) {
            requestFreeAd();
        }
    }

    /**
     * The stored URL is encrypted with the app's AES key before it is sent. Nothing is requested
     * if no URL is stored.
     */
    public final void subscribeSunlight() {
        String activityUrl = MmkvPreferences
                .getString2("SUN_LIGHT_VIEW_ACTIVITY", "",
                        getActivity());
        if (!TextUtils.isEmpty(activityUrl)) {
            sunlightSubscription = SunloginApi.fetchPointIncome(AesCipher2
                    .encrypt(activityUrl, AppConstants.sunLightAesKey))
                    .compose(RxHelper.ioSchedulers())
                    .subscribe(this::openSunlightView, this::logSunlightError);
        }
    }

    /**
     * On success the stored key is removed, which stops later resumes from sending the request
     * again.
     */
    private void openSunlightView(String content) throws Exception {
        MmkvPreferences.removeKey("SUN_LIGHT_VIEW_ACTIVITY", getActivity());
    }

    /**
     * On failure the key is kept, so the request is retried on the next resume.
     */
    private void logSunlightError(Throwable throwable) throws Exception {
        if (throwable != null) {
            AppLog.info(AppLog.tag, ">>>>>>>>>> updateSunLight error" + throwable.getLocalizedMessage());
        }
    }
}
