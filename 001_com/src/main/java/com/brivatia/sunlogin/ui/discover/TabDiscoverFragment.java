/*
 * Builds the discover tab, which shows two card lists: a heart-raiders list and a promotion list
 * of adverts, with the promotion section hidden for enterprise hosts. On the first view creation,
 * each list is filled from a locally cached bean when that bean has items. Otherwise the section
 * stays hidden and a request is sent whose reply is posted to mHandler, which then shows the
 * section and fills the adapter. Both paths call showRedDot with the bean's current time, and item
 * or "more" clicks call saveRedDot to store that time and hide the dot. onResume also replays a
 * pending "promotion" redirect and uploads cached view records.
 */
package com.brivatia.sunlogin.ui.discover;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.HeartRaidersAdapter;
import com.brivatia.sunlogin.adapter.PromotionAdapter;
import com.brivatia.sunlogin.adver.AdvertisementRequestUtils;
import com.brivatia.sunlogin.adver.common.AdvertOpUtils;
import com.brivatia.sunlogin.base.BaseLocalWebView;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.bean.HeartRaidersBean;
import com.brivatia.sunlogin.bean.HeartRaidersListBean;
import com.brivatia.sunlogin.ui.hostlist.TabFragment;
import com.brivatia.sunlogin.util.DateUtils;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.PolicyDialogManagerUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.SunLightAesUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.brivatia.sunlogin.widget.decoration.VerticalDividerItemDecoration;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class TabDiscoverFragment extends TabFragment {
    private static final String TAG = "TabDiscoverFragment";
    private View mView;
    /**
     * Passed to the AdvertisementRequestUtils requests, whose replies come back as Messages
     * carrying a HeartRaidersListBean in obj.
     */
    public Handler mHandler;
    private View notification_content;
    private View heart_content;
    /**
     * Promotion bean from the cache or a network reply, read by sendExposure,
     * setPromotionMoreVisible, saveRedDot and the "more" click; it stays null for enterprise hosts
     * because no promotion data is loaded for them.
     */
    private HeartRaidersListBean promotionListBean;

    private ImageView ivHeartMore;
    private ImageView ivNotificationMore;
    private ImageView heart_red_img;
    private ImageView notification_red_img;
    /**
     * Heart-raiders bean from the cache or a network reply; skipCurrentItem, saveRedDot and the
     * "more" click read it, so it must be set before those run to have any effect.
     */
    private HeartRaidersListBean heartRaidersListBean;
    private List<HeartRaidersBean> heartReidersList;
    private List<AdverImage> mPromotionList;
    private HeartRaidersAdapter heartRaidersAdapter;
    private PromotionAdapter promotionAdapter;

    private View rlPromotionMore;
    /**
     * Starts false, so the first onResume sends no exposure; only resumes that follow an onPause
     * do.
     */
    private boolean needExposure = false;

    /**
     * Items whose target equals this value, and which have a non-empty unique id, are opened
     * through WebOperationUtils instead of a web view fragment.
     */
    private final static int TARGET_ENABLE = 0;

    private Disposable updateSunLightDisposable;

    //最新推广最多展示3个数据
    private static final int PROMOTION_MAX_SIZE = 3;

    /**
     * 点击事件监听
     */
    private EventListener mEventListener = new EventListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onCreateView, so the requests started in initView already
        // have a handler to post to, and the adapters exist by the time a reply is handled.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                switch (what) {
                    case 21://会心攻略数据返回
                        if (msg.obj instanceof HeartRaidersListBean) {
                            heartRaidersListBean = (HeartRaidersListBean) msg.obj;
                            // A reply with a null or empty list is ignored, leaving the section in
                            // whatever visibility initView gave it, which is GONE when the cache
                            // was empty.
                            if (heartRaidersListBean.getmList() != null &&
                                    heartRaidersListBean.getmList().size() > 0) {
                                heart_content.setVisibility(View.VISIBLE);
                                heartReidersList = heartRaidersListBean.getmList();
                                heartRaidersAdapter.setDataAndRefresh(heartReidersList);
                                showRedDot(heartRaidersListBean.getCurrentTime(), true);
                            }
                        }
                        break;
                    case 20://最新推广数据返回
                        if (msg.obj instanceof HeartRaidersListBean) {
                            promotionListBean = (HeartRaidersListBean) msg.obj;
                            if (promotionListBean.getAdverImages() != null &&
                                    promotionListBean.getAdverImages().size() > 0) {
                                notification_content.setVisibility(View.VISIBLE);
                                mPromotionList = promotionListBean.getAdverImages();
                                promotionAdapter.setDataAndRefresh(mPromotionList);
                                showRedDot(promotionListBean.getCurrentTime(), false);
                                // Must run after promotionListBean is assigned above, because it
                                // counts the adverts through that field rather than through
                                // mPromotionList.
                                setPromotionMoreVisible();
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
     * Shows the promotion "more" row only when there are more adverts than PROMOTION_MAX_SIZE: 3
     * adverts gives GONE, 4 gives VISIBLE, and a null bean or list counts as 0 and gives GONE. The
     * null check on the row covers calls made before initView has found it.
     */
    private void setPromotionMoreVisible() {
        int size = 0;
        if (promotionListBean != null && promotionListBean.getAdverImages() != null) {
            size = promotionListBean.getAdverImages().size();
        }

        if (rlPromotionMore != null) {
            rlPromotionMore.setVisibility(size <= PROMOTION_MAX_SIZE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated once and reused, so initView, with its cache reads and network
        // requests, runs only on the first creation; later calls return the same instance.
        if(mView == null) {
            mView = inflater.inflate(R.layout.tabdiscovery, container, false);
            initView(mView);
        }
        return mView;
    }

    private void initView(View view) {
        notification_content = view.findViewById(R.id.notification_content);
        heart_content = view.findViewById(R.id.heart_content);

        ivHeartMore = (ImageView) view.findViewById(R.id.heart_img);
        ivNotificationMore = (ImageView) view.findViewById(R.id.notification_img);
        heart_red_img = (ImageView) view.findViewById(R.id.heart_red_img);
        notification_red_img = (ImageView) view.findViewById(R.id.notification_red_img);

        rlPromotionMore = view.findViewById(R.id.rl_promotion_more);

        ivHeartMore.setOnClickListener(mEventListener);
        ivNotificationMore.setOnClickListener(mEventListener);

        view.findViewById(R.id.tv_heart_more).setOnClickListener(mEventListener);
        view.findViewById(R.id.tv_notification_more).setOnClickListener(mEventListener);

        RecyclerView notification_recyclerView = (RecyclerView) view.findViewById(R.id.notification_recyclerView);
        notification_recyclerView.setNestedScrollingEnabled(false);
        notification_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        VerticalDividerItemDecoration decoration = new VerticalDividerItemDecoration.Builder(getActivity())
                .size(DisplayUtils.dp2px(15, getActivity()))
                .colorResId(R.color.transparent)
                .showLastDivider()
                .build();

        // The adapter starts with an empty list; setDataAndRefresh later hands it the list from
        // the cached or received bean.
        mPromotionList = new ArrayList<>();
        promotionAdapter = new PromotionAdapter(getActivity(), R.layout.heart_raiders_item_new, mPromotionList);
        // A promotion item click sends a sensor event with the landing URL, lets AdvertOpUtils
        // handle the advert, then clears the promotion red dot.
        promotionAdapter.setOnItemClickListener((parent, view1, bean, position) -> {
            StatisticUtil.sendSensorEvent("导航-发现", "发现_最新活动的图片", bean.getLandingUrl());
            AdvertOpUtils.onClick(TabDiscoverFragment.this, getActivity(), bean);
            saveRedDot(false);
        });

        //会心攻略Adapter
        heartReidersList = new ArrayList<>();
        heartRaidersAdapter = new HeartRaidersAdapter(getActivity(), R.layout.heart_item, heartReidersList);
        // A heart-raiders item click navigates through skipCurrentItem using the current list
        // bean. saveRedDot then runs even when skipCurrentItem only showed the no-network dialog.
        heartRaidersAdapter.setOnItemClickListener((parent, view1, bean, position) -> {
            StatisticUtil.sendSensorEvent("导航-发现", "发现_会心攻略的图片", bean.getUniqueId());
            skipCurrentItem(heartRaidersListBean, bean);
            saveRedDot(true);
        });

        notification_recyclerView.setAdapter(promotionAdapter);
        recyclerView.setAdapter(heartRaidersAdapter);

        // A non-empty cached list is shown directly and no fresh request is made here; only a
        // missing or empty cache triggers the network request.
        heartRaidersListBean = (HeartRaidersListBean) SPUtils.getObject("heartRaider",getActivity());
        if(heartRaidersListBean != null && heartRaidersListBean.getmList() != null && heartRaidersListBean.getmList().size() > 0){
            heartReidersList = heartRaidersListBean.getmList();
            heartRaidersAdapter.setDataAndRefresh(heartReidersList);
            heart_content.setVisibility(View.VISIBLE);
            showRedDot(heartRaidersListBean.getCurrentTime(), true);
        }else{
            heart_content.setVisibility(View.GONE);
            AdvertisementRequestUtils.getHeartRaiders(mHandler,getActivity());
        }
        // For enterprise hosts the promotion section is hidden and nothing is requested, so
        // promotionListBean stays null and exposure, red dot and "more" logic for promotions do
        // nothing.
        boolean isEnterprise = EnterpriseFunctionUtils.isEnterprise();
        if (isEnterprise) {
            notification_content.setVisibility(View.GONE);
        } else {
            promotionListBean = AdvertisementRequestUtils.getCachePromotionInfo(getActivity(), true);
            if(promotionListBean != null && promotionListBean.getAdverImages() != null && promotionListBean.getAdverImages().size() > 0) {
                mPromotionList = promotionListBean.getAdverImages();
                promotionAdapter.setDataAndRefresh(mPromotionList);
                notification_content.setVisibility(View.VISIBLE);
                showRedDot(promotionListBean.getCurrentTime(), false);
                setPromotionMoreVisible();
            } else {
                notification_content.setVisibility(View.GONE);
                AdvertisementRequestUtils.getPromotionAdvertInfo(mHandler);
            }
        }
    }

    /**
     * 上报本地缓存的闪电链接展开记录，上报成功后清除缓存
     */
    private void updateSunLight() {
       // Cached view records under this key; with an empty value nothing is sent.
       String activityJson =SPUtils.getString("SUN_LIGHT_VIEW_ACTIVITY","",getActivity());
       if(!TextUtils.isEmpty(activityJson)){
           // The JSON is encrypted and uploaded. On success the key is removed so the records are
           // not sent again. On error only a log line is written and the cache is kept, so the
           // next onResume tries again. The Disposable is released in onDestroy.
           updateSunLightDisposable = RequestServerUtils.updateSunLight(SunLightAesUtils.encrypt(activityJson,"YOUR_SUN_LIGHT_AES_KEY"))
                   .compose(Subscribe.switchSchedulers())
                   .subscribe(responseBody -> SPUtils.remove("SUN_LIGHT_VIEW_ACTIVITY",getActivity()),e->{
                       if(e!=null){
                           LogUtil.i(LogUtil.TAG,">>>>>>>>>> updateSunLight error"+e.getLocalizedMessage());
                       }
                   });
       }
    }

    /**
     * Network is checked first; without it only a dialog is shown. With it, a TARGET_ENABLE item
     * with a non-empty unique id is redirected with the main activity and the user's credentials,
     * and any other item goes to handleItemClick.
     */
    private void skipCurrentItem(HeartRaidersListBean bean, HeartRaidersBean heartRaidersBean) {
        if (NetWorkUtil.hasActiveNet(getActivity())) {
            if (heartRaidersBean.getTarget() == TARGET_ENABLE && !TextUtils.isEmpty(heartRaidersBean.getUniqueId())) {//文本URL，可直接跳转连接
                WebOperationUtils.redirectURL(heartRaidersBean.getUniqueId(), getMainActivity(), getUserName(), getPassword());
            } else {
                handleItemClick(bean, heartRaidersBean);
            }
        } else {
            showDialogConfirm(R.string.accountlogon_network_noconnect);

        }
    }

    /**
     * The item's unique id is used as the page URL, and an empty id does nothing. The list bean's
     * module chooses the page: an empty module opens BaseWebView, any other value opens
     * BaseLocalWebView.
     */
    private void handleItemClick(HeartRaidersListBean bean, HeartRaidersBean heartRaidersBean) {
        String url = heartRaidersBean.getUniqueId();
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("web_view_url", url);
            startFragment(TextUtils.isEmpty(bean.getModule()) ? BaseWebView.class : BaseLocalWebView.class, bundle);
        }
    }

    /**
     * Same fragment choice as handleItemClick, but it opens the list-level URL and also passes
     * web_view_close as true.
     */
    private void skipCurrentList(HeartRaidersListBean bean) {
        String url = bean.getListURl();
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("web_view_url", url);
            bundle.putBoolean("web_view_close", true);
            startFragment(TextUtils.isEmpty(bean.getModule()) ? BaseWebView.class : BaseLocalWebView.class, bundle);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the next onResume should resend promotion exposure.
        needExposure = true;
        setDefaultMode();
    }


    @Override
    public void onResume() {
        super.onResume();
        if(needExposure) {
            sendExposure();
        }

        setStatusBar();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        String redirect = SPUtils.getString("redirect", "", getActivity());

        // A stored "promotion" redirect is handled only when the policy dialog is not showing; in
        // that case both redirect keys are cleared so it runs once. If the dialog is showing, the
        // flag is kept for a later resume.
        if(!TextUtils.isEmpty(redirect) && redirect.equals("promotion")) {
            if(!PolicyDialogManagerUtils.isShowPolicyDialog()) {
                SPUtils.putString("redirect", "", getActivity());
                SPUtils.putString("redirectparam", "", getActivity());

                // Simulates a tap on the promotion "more" image after 300 ms, so the jump goes
                // through EventListener with its network and URL checks.
                ivNotificationMore.postDelayed(() -> ivNotificationMore.performClick(), 300);
            }
        }
        updateSunLight();
    }

    /**
     * Sends one exposure event for each of the first min(size, PROMOTION_MAX_SIZE) adverts: 5
     * adverts give 3 events and 2 adverts give 2; null entries are skipped.
     */
    private void sendExposure() {
        if(promotionListBean != null) {
            List<AdverImage> list = promotionListBean.getAdverImages();
            for(int i = 0; list != null && i < Math.min(list.size(), PROMOTION_MAX_SIZE); i++) {
                AdverImage image = list.get(i);
                if(image != null) {
                    AdvertOpUtils.sendExposureEvent(image);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the status bar style, since a configuration change can reset it.
        setStatusBar();
    }

    /**
     * 设置状态栏样式
     */
    private void setStatusBar() {
        // Packages whose config is customised also get light mode on top of the base status bar
        // style.
        setStatusBar(mView);
        if(getPackageConfig().isCustomed()) {
            setLightMode();
        }
    }

    /**
     * 显示小红点
     */
    private void showRedDot(String currentTime, boolean isHeart) {
        // Each section has its own last-click key, defaulting to "". DateUtils.isShowRed compares
        // it with the bean's time. This method only ever sets the dot VISIBLE; hiding it is left
        // to saveRedDot.
        String lastClickTime = SPUtils.getString(isHeart ? "heart_raiders_click_time" :
                        "promotion_info_click_time",
                "", getActivity());
        if(DateUtils.isShowRed(currentTime, lastClickTime)) {
            if(isHeart) {
                heart_red_img.setVisibility(View.VISIBLE);
            } else {
                notification_red_img.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * isHeart  true：会心攻略 false：最新推广
     */
    private void saveRedDot(boolean isHeart) {
        // Stores the bean's current time under the key showRedDot reads, then hides that section's
        // dot. If the bean is null or has no time, nothing is stored and the dot is left as it is.
        if(isHeart) {
            if(heartRaidersListBean != null &&
                    !TextUtils.isEmpty(heartRaidersListBean.getCurrentTime())) {
                SPUtils.putString("heart_raiders_click_time", heartRaidersListBean.getCurrentTime(), getActivity());
                heart_red_img.setVisibility(View.GONE);
            }
        } else {
            if(promotionListBean != null &&
                    !TextUtils.isEmpty(promotionListBean.getCurrentTime())) {
                SPUtils.putString("promotion_info_click_time", promotionListBean.getCurrentTime(), getActivity());
                notification_red_img.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the sight-record upload started in onResume so its callback does not run after
        // the fragment is destroyed.
        Subscribe.disposable(updateSunLightDisposable);
    }

    /**
     * Handles the "more" texts and images. Each text forwards to its image through performClick,
     * so both share one path, and every click, the forwarded one included, is tracked at the end.
     */
    private class EventListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.tv_heart_more) {
                ivHeartMore.performClick();
            } else if (viewId == R.id.tv_notification_more) {
                ivNotificationMore.performClick();
            } else if (viewId == R.id.heart_img) {
                // Without a list URL the click does nothing but the tracking below.
                if (heartRaidersListBean != null && !TextUtils.isEmpty(heartRaidersListBean.getListURl())) {
                    if (NetWorkUtil.hasActiveNet(getActivity())) {
                        StatisticUtil.sendSensorEvent("导航-发现", "发现_会心攻略_更多");
                        skipCurrentList(heartRaidersListBean);
                        saveRedDot(true);
                    } else {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                    }
                }
            } else if (viewId == R.id.notification_img) {
                if (promotionListBean != null && !TextUtils.isEmpty(promotionListBean.getListURl())) {
                    if (NetWorkUtil.hasActiveNet(getActivity())) {
                        StatisticUtil.sendSensorEvent("导航-发现", "发现_最新活动_更多");
                        // For promotions the red dot is saved before navigating, and the extra
                        // statistic event is sent after the page is started.
                        saveRedDot(false);
                        skipCurrentList(promotionListBean);
                        StatisticUtil.onEvent(getActivity(), "_host_discovery_promotion");
                    } else {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                    }
                }

            }
            //神策统计点击事件埋点
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
