/*
 * Builds a four-tab main screen in which each tab's fragment is created the first time that tab is
 * opened, then kept and only shown or hidden afterwards. A tab switch can come from the click
 * listener or from the stored "redirect" preference read in onResume. Either way it goes through
 * switchTabInternal, which updates the tab bar, the phone tab fragment and, on tablets only, a
 * pair of landscape fragments (a main fragment whose view holds a content fragment). mCurrentTab
 * indexes three parallel fragment arrays, with -1 meaning no tab has been shown yet. Menu, touch,
 * back, activity-result and loading-popup callbacks are passed on to the current tab fragment, and
 * destroy calls reach every fragment that was created.
 */
package com.brivatia.sunlogin.ui.hostlist;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adver.AdvertisementRequestUtils;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.HeartRaidersListBean;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.rxjava.TokenExpireDialog;
import com.brivatia.sunlogin.ui.discover.TabDiscoverFragment;
import com.brivatia.sunlogin.ui.more.TabMoreFragment;
import com.brivatia.sunlogin.util.BluetoothMouseOperation;
import com.brivatia.sunlogin.util.DateUtils;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.PrivatizationApiUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.ServiceUsedUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class HostListUI extends FragmentUI {

    private static final String TAG = HostListUI.class.getSimpleName();

    /**
     * Tab indexes serve as indexes into the fragment arrays and into the tab bar's children,
     * because switchTabBarSpec treats child i as tab i, so their order must match the layout.
     */
    public static final int TAB_HOST       = 0;
    public static final int TAB_REMOTE     = 1;
    public static final int TAB_DISCOVERY  = 2;
    public static final int TAB_MORE       = 3;
    /**
     * Size of every per-tab array; switchTabInternal also uses it to wrap the tab index for the
     * bar and the stored tab.
     */
    private static final int TAB_COUNT    = 4;

    private ViewGroup mTabFragmentContainer;
    private ViewGroup mTabBar;

    protected View    btnRemote;
    private View      mBtnDiscovery;
    private View      mPromotionInfoRedDot;

    private ViewGroup contentView;

    /**
     * Stays -1 until the first switch; the switch helpers then skip hiding because there is no
     * previous tab.
     */
    private int mCurrentTab = -1;
    /**
     * Phone tab fragments, filled in lazily by switchTabFragment and kept for the life of this
     * screen.
     */
    private TabFragment[] mTabFragments = new TabFragment[TAB_COUNT];
    /**
     * Tablet-only placeholder fragment per tab, whose view is added to contentView.
     */
    private FragmentUI[]  mMainTabFragments = new FragmentUI[TAB_COUNT];
    /**
     * Tablet-only content fragment per tab, whose view is nested inside the view of the main tab
     * fragment at the same index.
     */
    private FragmentUI[]  mMainContentFragments = new FragmentUI[TAB_COUNT];

    /**
     * Every slot is set to true on each resume by willRefreshAllTab.
     */
    private boolean[] mTabRefresh = new boolean[TAB_COUNT];

    private EventListener mEventListener = new EventListener();

    /**
     * Inflated once; the null check in onCreateView returns this cached view so the tab fragments
     * already added to it stay attached.
     */
    private View mView;
    /**
     * Comes from the "release_all_fragment" argument; it decides whether onCreate clears existing
     * fragments and whether the first resume restores the tab stored in StoreManager.
     */
    private boolean isReleaseAllFragment;

    private AnalyticsManager mAnalyticsManager;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAnalyticsManager = getAnalyticsManager();
        Bundle arguments = getArguments();
        // Re-enables the token-expire dialog each time this screen is created.
        TokenExpireDialog.setShowTokenExpireDialog(true);

        if (arguments != null) {
            isReleaseAllFragment = arguments.getBoolean("release_all_fragment");
        }
        // Clearing differs by device: tablets use clearFragment, phones use removeFragments.
        if (isReleaseAllFragment) {
            if (DeviceHelper.isTablet(getActivity())) {
                clearFragment();
            } else {
                removeFragments();
            }
        }
        // The Bluetooth mouse singleton is initialised only once; later creations find it already
        // initialised and skip this.
        if (!BluetoothMouseOperation.getInstance().isInit()) {
            BluetoothMouseOperation.getInstance().init(getActivity());
        }
    }

    @Override
    public void onTransformFinish() {
        super.onTransformFinish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // onCreateView is reached both directly and through prepareView, so the cache keeps
        // initView from running twice and re-registering the panes with the main activity.
        if (mView == null) {
            mView = this.getLayoutInflater().inflate(R.layout.hostmgr, container, false);
            initView();
        }

        return mView;
    }

    /**
     * Finds the tab buttons, hides those the package config turns off, wires all four to
     * mEventListener, hands the landscape panes to the main activity on tablets, and decides
     * whether the discovery red dot shows.
     */
    private void initView() {
        View btnList = mView.findViewById(R.id.btn_host_list_list);
        if (!getPackageConfig().isShowTabHost()) {
            btnList.setVisibility(View.GONE);
        }
        btnList.setOnClickListener(mEventListener);

        btnRemote = mView.findViewById(R.id.btn_host_list_remote);
        // The remote tab is hidden only when both remote assist and mobile projection are off.
        if (!getPackageConfig().isRemoteAssist() && !getPackageConfig().isMobileProjection()) {
            btnRemote.setVisibility(View.GONE);
        }
        btnRemote.setOnClickListener(mEventListener);

        View discoveryGroup = mView.findViewById(R.id.rl_host_list_historical);
        if (getPackageConfig().isCustomed()) {
            discoveryGroup.setVisibility(View.GONE);
        }
        // The click listener sits on the whole discovery group, while the inner mBtnDiscovery
        // button is only enabled or disabled by switchTabBarSpec.
        discoveryGroup.setOnClickListener(mEventListener);
        mPromotionInfoRedDot = mView.findViewById(R.id.hostlist_red_dot);
        View btnSet = mView.findViewById(R.id.btn_host_list_set);
        btnSet.setOnClickListener(mEventListener);

        mTabFragmentContainer = (ViewGroup) mView.findViewById(R.id.hostmgr_container);
        mTabBar = (ViewGroup) mView.findViewById(R.id.hostmgr_tabbar_viewgroup);
        contentView = (ViewGroup) mView.findViewById(R.id.contentView);
        if (DeviceHelper.isTablet(getActivity())) {
            View deviceLine = mView.findViewById(R.id.device_line);
            ViewGroup navigationView = (ViewGroup) mView.findViewById(R.id.slide_view);
            // On tablets the content pane and its divider are visible only in landscape; all three
            // views are registered with the main activity.
            contentView.setVisibility(DeviceHelper.isOrientationLandScape(getActivity()) ? View.VISIBLE : View.GONE);
            deviceLine.setVisibility(DeviceHelper.isOrientationLandScape(getActivity()) ? View.VISIBLE : View.GONE);
            this.getMainActivity().setContentView(contentView);
            this.getMainActivity().setNavigationView(navigationView);
            this.getMainActivity().setDeviceLine(deviceLine);
        }
        mBtnDiscovery = mView.findViewById(R.id.btn_host_list_historical);

        //缓存的推广信息未点击时显示小红点
        HeartRaidersListBean info = AdvertisementRequestUtils.getCachePromotionInfo(getActivity(),false);
        // The first source is the cached promotion info. The dot shows when DateUtils.isShowRed
        // accepts its time against the stored click time and discovery has not been clicked in
        // this process; with no info or an empty time the layout's default visibility is kept.
        if(null != info && !TextUtils.isEmpty(info.getCurrentTime())){
            String now = info.getCurrentTime();
            String hasClicked = SPUtils.getString("promotion_info_click_time","",getActivity());
            if(DateUtils.isShowRed(now,hasClicked) && !StoreManager.DISCOVERY_CLICK){
                mPromotionInfoRedDot.setVisibility(View.VISIBLE);
            }else{
                mPromotionInfoRedDot.setVisibility(View.INVISIBLE);
            }
        }
        // The second source is checked only when the first did not show the dot and the build is
        // not enterprise, so it can turn the dot on but never undoes a dot already shown.
        if(mPromotionInfoRedDot.getVisibility() != View.VISIBLE && !EnterpriseFunctionUtils.isEnterprise()){
            //缓存的heartRaider信息未点击时显示小红点
            HeartRaidersListBean now = (HeartRaidersListBean) SPUtils.getObject("heartRaider",getActivity());
            if(null != now && !TextUtils.isEmpty(now.getCurrentTime())){
                String nowtime = now.getCurrentTime();
                String hasClicked = SPUtils.getString("heart_raiders_click_time","",getActivity());
                if(DateUtils.isShowRed(nowtime,hasClicked) && !StoreManager.DISCOVERY_CLICK){
                    mPromotionInfoRedDot.setVisibility(View.VISIBLE);
                }else{
                    mPromotionInfoRedDot.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Customised packages never show the dot, overriding both checks; their discovery group is
        // hidden above as well.
        if(getPackageConfig().isCustomed()) {
            mPromotionInfoRedDot.setVisibility(View.INVISIBLE);
        }
    }

    public void switchTab(int tab) {
        switchTabInternal(tab);
    }

    /**
     * Returns early for the tab already shown. The helpers read mCurrentTab to find the tab to
     * hide, so it must be updated last. For example, going from 0 to 2 disables bar child 2, hides
     * fragment 0, creates or shows fragment 2, and only then sets mCurrentTab to 2.
     */
    protected void switchTabInternal(int tab) {

        if (mCurrentTab == tab) {
            return;
        }

        // Indexes 0 to 3 pass through unchanged; for example 5 % 4 = 1.
        int tabInSel = tab%TAB_COUNT;
        switchTabBarSpec(tabInSel);
        switchTabFragment(tab);
        switchMainTabFragment(tab);

        // Stores the wrapped index globally; onActivityResult and the first resume after a release
        // read it back.
        StoreManager.setCurrentTab(tabInSel);
        mCurrentTab = tab;
        LogUtil.i(TAG, "mCurrentTab " + mCurrentTab);
    }

    private void switchTabBarSpec(int tab) {
        // Only the selected bar child is disabled, and every other child is enabled. mBtnDiscovery
        // is disabled only while discovery is the selected tab.
        for (int i = 0; i < TAB_COUNT; i++) {
            View bar = mTabBar.getChildAt(i);
            if (i == tab) {
                mBtnDiscovery.setEnabled(tab != TAB_DISCOVERY);
                bar.setEnabled(false);
            } else{
                bar.setEnabled(true);
            }
        }
    }

    /**
     * The old tab is made INVISIBLE and then gets onPause followed by onStart, which leaves it
     * started but not resumed while its view stays in the container. The new tab is created and
     * added only on its first visit.
     */
    private void switchTabFragment(int tab) {
        TabFragment toHide = null;
        if (-1 != mCurrentTab) {
            toHide = mTabFragments[mCurrentTab];
        }
        if (toHide != null) {
            toHide.getView().setVisibility(View.INVISIBLE);
            toHide.onPause();
            toHide.onStart();
        }
        TabFragment toShow = mTabFragments[tab];
        if (toShow == null) {
            toShow = createTabFragment(tab);
            mTabFragments[tab] = toShow;
            mTabFragmentContainer.addView(toShow.getView());
        }
        toShow.getView().setVisibility(View.VISIBLE);
        toShow.onResume();
    }

    private void switchMainTabFragment(int tab) {
        // Phones have no landscape panes, so only the tab fragment is switched.
        if (!DeviceHelper.isTablet(getActivity())) {
            return;
        }
        FragmentUI toHide = null;
        FragmentUI toHideContent = null;
        if (-1 != mCurrentTab) {
            toHide = mMainTabFragments[mCurrentTab];
            toHideContent = mMainContentFragments[mCurrentTab];
        }
        if (toHide != null) {
            toHide.getView().setVisibility(View.INVISIBLE);
            toHide.onPause();
            toHide.onStart();
        }
        if (toHideContent != null) {
            toHideContent.getView().setVisibility(View.INVISIBLE);
            toHideContent.onPause();
            toHideContent.onStart();
        }
        FragmentUI toShow = mMainTabFragments[tab];
        FragmentUI toShowContent = mMainContentFragments[tab];
        // The main fragment's view is added to contentView once, on its first visit.
        if (toShow == null) {
            toShow = createMainTabFragment(tab);
            mMainTabFragments[tab] = toShow;
            contentView.addView(toShow.getView());
        }
        // The content fragment is inflated against the main fragment's view and added into it, so
        // hiding the main view also hides the content.
        if (toShowContent == null) {
            toShowContent = createMainOtherTabFragment(tab, (ViewGroup) toShow.getView());
            mMainContentFragments[tab] = toShowContent;
            ((ViewGroup)toShow.getView()).addView(toShowContent.getView());
        }
        // The new pair is made root before anything is resumed; afterwards whatever UI the local
        // manager reports as current is resumed as well.
        setRootFragment(toShow);
        getLocalManager().setCurrentRootFragment(toShow, toShowContent);
        toShowContent.getView().setVisibility(View.VISIBLE);
        toShowContent.onResume();
        toShow.getView().setVisibility(View.VISIBLE);
        toShow.onResume();
        FragmentUI fragmentUI = getLocalManager().getCurrentUI();
        if (fragmentUI != null) {
            fragmentUI.onResume();
        }
    }

    /**
     * Meaningful only after a tab has been switched to, because mCurrentTab starts at -1.
     */
    private TabFragment getCurrentTab() {
        return getTab(mCurrentTab);
    }

    private TabFragment getTab(int tab) {
        // Returns null for a tab that has not been opened yet.
        return mTabFragments[tab];
    }

    private FragmentUI getMainTab(int tab) {
        return mMainTabFragments[tab];
    }

    private FragmentUI getMainOtherTab(int tab) {
        return mMainContentFragments[tab];
    }

    /**
     * These fragments are driven here by direct calls, so attach, create, inflate into
     * mTabFragmentContainer, activity-created and start are called by hand in that order. An
     * unknown tab gives null.
     */
    private TabFragment createTabFragment(final int tab) {
        TabFragment fragment = null;
        switch (tab) {
            case TAB_HOST:
                fragment = new TabDevicesFragment();
                break;
            case TAB_REMOTE:
                fragment = new TabRemoteHelpFragment();
                break;
            case TAB_DISCOVERY:
                fragment = new TabDiscoverFragment();
                break;
            case TAB_MORE:
                fragment = new TabMoreFragment();
                break;
        }
        if (fragment != null) {
            fragment.onAttach(getActivity());
            fragment.setParent(this);
            fragment.onCreate(null);
            fragment.prepareView(getLayoutInflater(), mTabFragmentContainer, null);
            fragment.onActivityCreated(null);
            fragment.onStart();
        }
        return fragment;
    }

    /**
     * Tablet main-pane fragment for the tab; it is inflated against mTabFragmentContainer, while
     * the caller adds its view to contentView.
     */
    private FragmentUI createMainTabFragment(final int tab) {
        FragmentUI fragment = null;
        switch (tab) {
            case TAB_HOST:
                fragment = new HostLatelyLandEmptyUI();
                break;
            case TAB_REMOTE:
                fragment = new HostDeviceLandEmptyUI();
                break;
            case TAB_DISCOVERY:
                fragment = new HostDiscoveryLandEmptyUI();
                break;
            case TAB_MORE:
                fragment = new HostMeLandEmptyUI();
                break;
        }
        if (fragment != null) {
            fragment.onAttach(getActivity());
            fragment.setParent(this);
            fragment.onCreate(null);
            fragment.prepareView(getLayoutInflater(), mTabFragmentContainer, null);
            fragment.onActivityCreated(null);
            fragment.onStart();
        }

        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the tab StoreManager records as current, which is the wrapped index
        // set by switchTabInternal.
        TabFragment fragment = getTab(StoreManager.getCurrentTab());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Bundle bundle) {
        super.onActivityResult(requestCode, resultCode, bundle);
        TabFragment fragment = getTab(StoreManager.getCurrentTab());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, bundle);
        }
    }

    /**
     * Same manual lifecycle as createTabFragment, but the view is inflated against the given
     * main-fragment view, which the caller then adds it to.
     */
    private FragmentUI createMainOtherTabFragment(final int tab, final ViewGroup viewGroup) {
        FragmentUI fragment = null;
        switch (tab) {
            case TAB_HOST:
                fragment = new HostLatelyLandUI();
                break;
            case TAB_REMOTE:
                fragment = new HostDeviceLandUI();
                break;
            case TAB_DISCOVERY:
                fragment = new HostDiscoveryLandUI();
                break;
            case TAB_MORE:
                fragment = new HostMeLandUI();
                break;
        }
        if (fragment != null) {
            fragment.onAttach(getActivity());
            fragment.setParent(this);
            fragment.onCreate(null);
            fragment.prepareView(getLayoutInflater(), viewGroup, null);
            fragment.onActivityCreated(null);
            fragment.onStart();
        }

        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the phone tab fragment is told about the change; the tablet fragments are not.
        TabFragment fragment = getTab(mCurrentTab);
        if (fragment != null) {
            fragment.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void cancelLoadingPopup(final boolean isCanceled) {
        // This and the popup and request callbacks below run the base handling first, then repeat
        // it on the current tab fragment if it exists.
        super.cancelLoadingPopup(isCanceled);
        FragmentUI fragment = getTab(mCurrentTab);
        if (fragment != null) {
            fragment.cancelLoadingPopup(isCanceled);
        }
    }

    @Override
    public void dismissLoadingPopup() {
        super.dismissLoadingPopup();
        FragmentUI fragment = getTab(mCurrentTab);
        if (fragment != null) {
            fragment.dismissLoadingPopup();
        }
    }

    @Override
    public void sendResend() {
        super.sendResend();
        FragmentUI fragment = getTab(mCurrentTab);
        if (fragment != null) {
            fragment.sendResend();
        }
    }

    @Override
    public void requestTimeOut() {
        super.requestTimeOut();
        FragmentUI fragment = getTab(mCurrentTab);
        if (fragment != null) {
            fragment.requestTimeOut();
        }
    }

    @Override
    public void onRefreshList() {
        super.onRefreshList();
        FragmentUI fragment = getTab(mCurrentTab);
        if (fragment != null) {
            fragment.onRefreshList();
        }
    }

    @Override
    public View prepareView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores the result in mView; because onCreateView caches, repeated calls return the same
        // view.
        return mView = this.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        TabFragment fragment = getCurrentTab();
        // The base result is ignored; the menu counts as handled only if a current tab exists and
        // reports true.
        return fragment != null && fragment.onCreateOptionsMenu(menu);
    }

    @Override
    protected boolean onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        TabFragment fragment = getCurrentTab();
        return fragment != null && fragment.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        TabFragment fragment = getCurrentTab();
        // The current tab gets the event first; because of ||, super runs only when the tab does
        // not consume it.
        return (fragment != null ? fragment.dispatchTouchEvent(event) : false) || super.dispatchTouchEvent(event);
    }

    @Override
    protected boolean onOptionsItemSelected(final MenuItem item) {
        super.onOptionsItemSelected(item);
        TabFragment fragment = getCurrentTab();
        return fragment != null && fragment.onOptionsItemSelected(item);
    }

    @Override
    public boolean onBackPressed() {
        // When a tab exists its answer is final, even false; super is consulted only when no tab
        // exists.
        TabFragment fragment = getCurrentTab();
        if (fragment != null) {
            return fragment.onBackPressed();
        }
        return super.onBackPressed();
    }

    private void willRefreshAllTab() {
        for (int i = 0; i < TAB_COUNT; i++) {
            mTabRefresh[i] = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String redirect = SPUtils.getString("redirect", "", getActivity());
        willRefreshAllTab();
        if (!TextUtils.isEmpty(redirect)) {
            // Tab-only redirects are cleared by resetRedirect. Message-like, promotion and unknown
            // values are left stored; for example "welfare" switches to tab 3 and the redirect
            // value remains.
            switch (redirect) {
                case "tabHost":
                    switchTab(TAB_HOST);
                    resetRedirect();
                    break;
                case "tabDiscovery":
                    switchTab(TAB_DISCOVERY);
                    resetRedirect();
                    break;
                case "tabMine":
                    switchTab(TAB_MORE);
                    resetRedirect();
                    break;
                case "message":
                case "security-message-manager":
                case "notification":
                case "welfare":
                case "exchange":
                case "pay_pro":
                case "sun_store":
                    switchTab(TAB_MORE);
                    break;
                case "tabRemote":
                    switchTab(TAB_REMOTE);
                    resetRedirect();
                    break;
                case "promotion":
                    // A promotion redirect counts as a discovery click; since DISCOVERY_CLICK is
                    // static, the dot stays hidden for the rest of the process.
                    StoreManager.DISCOVERY_CLICK = true;
                    mPromotionInfoRedDot.setVisibility(View.INVISIBLE);
                    switchTab(TAB_DISCOVERY);
                    break;
                default:
                    switchTab(TAB_HOST);
                    break;
            }
            // The service dialog follows every redirect, whichever tab it chose.
            showServiceDialog();
        } else if (-1 == mCurrentTab) {
            if (!isReleaseAllFragment) {
                showServiceDialog();
            }
            if (isReleaseAllFragment && StoreManager.getCurrentTab() >= 0) {
                switchTab(StoreManager.getCurrentTab());
            } else {
                if (getPackageConfig().isCustomed()) {
                    switchTab(PrivatizationApiUtils.getTheFirstTab());
                } else {
                    switchTab(TAB_HOST);
                }
            }
        } else {
            // The tab is already shown and switchTab would return early, so its phone and tablet
            // fragments are resumed directly.
            TabFragment fragment = getTab(mCurrentTab);
            if (fragment != null) {
                fragment.onResume();
            }

            FragmentUI fragmentUI = getMainTab(mCurrentTab);
            if (fragmentUI != null) {
                fragmentUI.onResume();
            }

            fragmentUI = getMainOtherTab(mCurrentTab);
            if (fragmentUI != null) {
                fragmentUI.onResume();
            }
        }

    }

    /**
     * Clears the redirect and its two companion values, so the next resume does not redirect
     * again.
     */
    private void resetRedirect() {
        SPUtils.putString("redirect", "", getActivity());
        SPUtils.putString("redirectparam", "", getActivity());
        SPUtils.putString("redirecturl", "", getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private boolean hasRecentDevice() {
        // True when StoreManager reports at least one recent host.
        return StoreManager.getRecentHostNumber() > 0;
    }

    private void showServiceDialog() {
        // A new helper is built on each call.
        ServiceUsedUtils serviceUsedUtils = new ServiceUsedUtils(getActivity());
        serviceUsedUtils.showPayDialog(this);
    }

    /**
     * 在destroyView时销毁界面内Fragment的View
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All three arrays are walked; slots never created, including the tablet arrays on phones,
        // are skipped by the helper.
        onDestroyView(mTabFragments);
        onDestroyView(mMainTabFragments);
        onDestroyView(mMainContentFragments);
    }

    /**
     * 在destroy时需要销毁界面内的Fragment
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        onDestroy(mTabFragments);
        onDestroy(mMainTabFragments);
        onDestroy(mMainContentFragments);
    }

    private void onDestroy(FragmentUI[] fragmentUIS) {
        // Null or empty arrays return at once, and null slots for unopened tabs are skipped.
        if (fragmentUIS == null || fragmentUIS.length <= 0) {
            return;
        }
        for (FragmentUI fragmentUI : fragmentUIS) {
            if (fragmentUI != null) {
                fragmentUI.onDestroy();
            }
        }
    }

    private void onDestroyView(FragmentUI[] fragmentUIS) {
        // Same guards as the onDestroy helper; only views of fragments that were created are
        // destroyed.
        if (fragmentUIS == null || fragmentUIS.length <= 0) {
            return;
        }
        for (FragmentUI fragmentUI : fragmentUIS) {
            if (fragmentUI != null) {
                fragmentUI.onDestroyView();
            }
        }
    }

    /**
     * Each known button switches through switchTabInternal and logs two analytics events; click
     * tracking runs for every view, including unknown ids.
     */
    private class EventListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_host_list_list:
                    switchTabInternal(TAB_HOST);
                    StatisticUtil.onEvent(getActivity(), "_host_tab_switch_devices");
                    mAnalyticsManager.sendClickEvent("主界面", "切换", "主机");
                    break;
                case R.id.btn_host_list_remote:
                    switchTabInternal(TAB_REMOTE);
                    StatisticUtil.onEvent(getActivity(), "_host_tab_switch_lately");
                    mAnalyticsManager.sendClickEvent("主界面", "切换", "远协");
                    break;
                case R.id.rl_host_list_historical:
                    // Marks discovery as clicked for this process and hides the dot before
                    // switching.
                    StoreManager.DISCOVERY_CLICK = true;
                    mPromotionInfoRedDot.setVisibility(View.INVISIBLE);
                    switchTabInternal(TAB_DISCOVERY);
                    StatisticUtil.onEvent(getActivity(), "_host_tab_switch_discovery");
                    mAnalyticsManager.sendClickEvent("主界面", "切换", "搜索");
                    break;
                case R.id.btn_host_list_set:
                    // Saves a flag that the user opened the More tab by tapping it.
                    SPUtils.putBoolean("isLoginToMore", true, getActivity());
                    switchTabInternal(TAB_MORE);
                    StatisticUtil.onEvent(getActivity(), "_host_tab_switch_me");
                    mAnalyticsManager.sendClickEvent("主界面", "切换", "我的");
                    break;
                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

}
