/*
 * Runs the four-tab main screen by driving its child fragments directly. Each tab's fragment is
 * created the first time the tab is selected, then taken through its lifecycle callbacks by
 * explicit calls. Its view is added to a container and afterwards shown or hidden, never replaced.
 * On large screens each tab also gets a primary pane with a secondary pane nested inside its view,
 * and these are kept in parallel arrays indexed by tab. setCurrentTab is the switch path used by
 * tab clicks and by onResume, which first applies a redirect stored in MMKV preferences and
 * otherwise restores or picks a default tab. Host callbacks such as back, menus, touches, results
 * and loading popups are forwarded to the active tab's fragment.
 */
package app.devicelist;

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

import app.ads.AdvertManager;
import app.fragment.BaseFragment;
import app.device2.FeatureGate;
import app.ixrolin.FloatingViewHolder;
import app.ixrolin.SessionState;
import app.parser.JsonRequests;
import app.retry.TokenExpireDialogs;
import app.tracking.EventReporter;
import app.ui.MineFragment;
import app.discovery.DiscoveryFragment;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.BluetoothConnectUtils;
import app.util.DateTimeUtils;
import app.util.DeviceInfo2;
import app.util.HostConfig;
import app.util.MmkvPreferences;
import app.util.ServiceDialogs;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.HeartRaidersListBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class HostListFragment2 extends BaseFragment {
    public static final String TAG = HostListFragment2.class.getSimpleName();
    /**
     * Tab indices are also positions in the three fragment arrays and in the tab bar's child
     * order; TAB_COUNT sizes all of them.
     */
    public static final int TAB_HOST_LIST = 0;
    public static final int TAB_REMOTE = 1;
    public static final int TAB_HISTORICAL = 2;
    public static final int TAB_MINE = 3;
    public static final int TAB_COUNT = 4;

    public View mRootView;
    public View mRemoteButton;
    public View mHistoricalButton;
    public ViewGroup mHostMgrContainer;
    public ViewGroup mTabBar;
    public View mRedDot;
    /**
     * -1 means no tab has been shown yet. showTabFragment and showMainTab read this as the tab to
     * hide, so setCurrentTab updates it only after they run.
     */
    public int mCurrentTab = -1;
    public ViewGroup mContentContainer;
    /**
     * Phone-layout fragment per tab, filled lazily by showTabFragment; a null slot means that tab
     * has never been opened.
     */
    public HostDeviceFragment[]  mTabFragments = new HostDeviceFragment[TAB_COUNT];
    /**
     * Large-screen placeholder pane per tab; its root view holds the matching entry of
     * mSecondaryFragments as a child.
     */
    public BaseFragment[] mPrimaryFragments = new BaseFragment[TAB_COUNT];
    public BaseFragment[]  mSecondaryFragments = new BaseFragment[TAB_COUNT];
    /**
     * Read from the release_all_fragment argument. When true, onCreate clears existing fragments,
     * and the first onResume restores the tab saved in SessionState and skips popups.
     */
    public boolean mReleaseAllFragments;
    /**
     * onResume sets every entry to true through resetTabStates.
     */
    public boolean[] loadtab = new boolean[TAB_COUNT];

    public EventReporter analyticsManager;

    /**
     * One listener is shared by all four tab buttons and branches on the clicked view's id.
     */
    public TabClickListener mTabClickListener = new TabClickListener();

    /**
     * Hides, pauses and stops the outgoing tab fragment, then shows and resumes the requested one.
     * On first use the fragment is created and its view added to mHostMgrContainer. Views stay
     * attached, so switching back keeps a tab's state. tabIndex must be 0 to 3, and initViews must
     * already have set the container.
     */
    private void showTabFragment(final int tabIndex) {
        HostDeviceFragment lastFragment = null;
        HostDeviceFragment fragment = null;
        if (-1 != mCurrentTab) {
            lastFragment = mTabFragments[mCurrentTab];
        }
        if (null != lastFragment) {
            lastFragment.getView().setVisibility(View.INVISIBLE);
            lastFragment.onPause();
            lastFragment.onStop();
        }
        fragment = mTabFragments[tabIndex];
        if (null == fragment) {
            fragment = createTabFragment(tabIndex);
            mTabFragments[tabIndex] = fragment;
            mHostMgrContainer.addView(fragment.getView());
        }
        fragment.getView().setVisibility(View.VISIBLE);
        fragment.onResume();
    }

    /**
     * Large-screen counterpart of showTabFragment: pauses the outgoing tab's primary and secondary
     * panes and brings up the requested tab's pair, creating any that are missing. On other
     * screens it returns at once, so the pane arrays stay empty there.
     */
    public final void showMainTab(int index) {

        if (!DeviceInfo2.isLargeScreen(getActivity())) {
            return;
        }
        BaseFragment primary = null;
        BaseFragment second = null;
        if (-1 != mCurrentTab) {
            primary = mPrimaryFragments[mCurrentTab];
            second = mSecondaryFragments[mCurrentTab];
        }
        if (null != primary) {
            primary.getView().setVisibility(View.INVISIBLE);
            primary.onPause();
            primary.onStop();
        }
        if (null != second) {
            second.getView().setVisibility(View.INVISIBLE);
            second.onPause();
            second.onStop();
        }

        primary = mPrimaryFragments[index];
        second = mSecondaryFragments[index];
        // The primary pane goes straight into mContentContainer. Its root view must be a
        // ViewGroup, because the secondary pane is nested inside it.
        if (null == primary) {
            primary = createMainFragment(index);
            mPrimaryFragments[index] = primary;
            mContentContainer.addView(primary.getView());
        }
        if (null == second) {
            // The secondary pane is created with the primary's view as its parent and then added
            // into that view.
            second = createChildFragment(index, (ViewGroup) primary.getView());
            mSecondaryFragments[index] = second;
            ((ViewGroup) primary.getView()).addView(second.getView());
        }

        // The pair is made the root and registered with the local manager before any resume call.
        // Whichever fragment the manager then reports as current is resumed once more, after both
        // panes.
        setRootFragment(primary);
        getLocalManager().registerRoot(primary, second);
        second.getView().setVisibility(View.VISIBLE);
        second.onResume();
        primary.getView().setVisibility(View.VISIBLE);
        primary.onResume();

        BaseFragment fragment = getLocalManager().getCurrentFragment();
        if (null != fragment) {
            fragment.onResume();
        }
    }

    /**
     * Builds a tab's phone-layout fragment and runs its creation callbacks in order: attach,
     * parent link, create, view preparation into mHostMgrContainer, activity-created and start.
     * The historical index opens the discovery fragment, and indices outside 0 to 3 return null.
     */
    private HostDeviceFragment createTabFragment(final int tabIndex) {
        HostDeviceFragment fragment = null;
        switch (tabIndex) {
            case TAB_HOST_LIST:
                fragment = new DeviceListFragment();
                break;
            case TAB_REMOTE:
                fragment = new RemoteHelpFragment();
                break;
            case TAB_MINE:
                fragment = new MineFragment();
                break;
            case TAB_HISTORICAL:
                fragment = new DiscoveryFragment();
                break;
            default:
                break;
        }

        if (null != fragment) {

            fragment.onAttach(getActivity());
            fragment.setParent(this);
            fragment.onCreate(null);
            fragment.prepareView(getLayoutInflater(), mHostMgrContainer, null);
            fragment.onActivityCreated(null);
            fragment.onStart();
        }

        return fragment;
    }

    /**
     * Uses the same creation sequence as createTabFragment for the nested large-screen pane. The
     * view is prepared against the given parent, which showMainTab passes as the primary pane's
     * view.
     */
    public final BaseFragment createChildFragment(int index, ViewGroup parent) {
        BaseFragment fragment = null;
        switch (index) {
            case TAB_HOST_LIST:
                fragment = new HostLatelyLandFragment();
                break;
            case TAB_REMOTE:
                fragment = new HostDeviceLandFragment();
                break;
            case TAB_HISTORICAL:
                fragment = new HostDiscoveryLandFragment();
                break;
            case TAB_MINE:
                fragment = new HostMeLandFragment();
                break;
            default:
                break;
        }

        if (null != fragment) {

            fragment.onAttach(getActivity());
            fragment.setParent(this);
            fragment.onCreate(null);
            fragment.prepareView(getLayoutInflater(), parent, null);
            fragment.onActivityCreated(null);
            fragment.onStart();
        }

        return fragment;
    }

    /**
     * Creates the placeholder pane each large-screen tab shows around its secondary pane, using
     * the same callback order as createTabFragment.
     */
    public final BaseFragment createMainFragment(int tabIndex) {
        BaseFragment fragment = null;
        switch (tabIndex) {
            case TAB_HOST_LIST:
                fragment = new HostLatelyLandEmptyFragment();
                break;
            case TAB_REMOTE:
                fragment = new DeviceEmptyLandFragment();
                break;
            case TAB_HISTORICAL:
                fragment = new HostDiscoveryLandEmptyFragment();
                break;
            case TAB_MINE:
                fragment = new HostMeEmptyFragment();
                break;
            default:
                break;
        }

        if (null != fragment) {

            fragment.onAttach(getActivity());
            fragment.setParent(this);
            fragment.onCreate(null);
            fragment.prepareView(getLayoutInflater(), mHostMgrContainer, null);
            fragment.onActivityCreated(null);
            fragment.onStart();
        }

        return fragment;
    }

    private HostDeviceFragment getCurrentTabFragment() {
        return getTabFragment(mCurrentTab);
    }

    /**
     * Returns null until showMainTab has built that tab, which happens only on large screens.
     */
    public final BaseFragment getSecondaryFragment(int index) {
        return mSecondaryFragments[index];
    }

    public final BaseFragment getPrimaryFragment(int index) {
        return mPrimaryFragments[index];
    }

    private HostDeviceFragment getTabFragment(final int tabIndex) {
        return mTabFragments[tabIndex];
    }

    /**
     * Binds the tab buttons and containers from the inflated root and sets the red dot's state.
     * onCreateView calls it once, before any tab is shown.
     */
    private void initViews() {

        SessionState.tabInitFlag = false;

        View view = mRootView.findViewById(R.id.btn_host_list_list);
        // Each tab button is shown or hidden according to the package configuration but still gets
        // the shared listener. The settings button is never hidden here.
        if (!getPackageConfig().isShowTabHost()) {
            view.setVisibility(View.GONE);
        }
        view.setOnClickListener(mTabClickListener);

        mRemoteButton = mRootView.findViewById(R.id.btn_host_list_remote);
        // The remote tab stays visible if either remote assistance or mobile projection is
        // enabled.
        if (!(getPackageConfig().isRemoteAssist() || getPackageConfig().isMobileProjection())) {
            mRemoteButton.setVisibility(View.GONE);
        }
        mRemoteButton.setOnClickListener(mTabClickListener);

        view = mRootView.findViewById(R.id.rl_host_list_historical);
        if (getPackageConfig().isCustomed()) {
            view.setVisibility(View.GONE);
        }
        view.setOnClickListener(mTabClickListener);

        mRedDot = mRootView.findViewById(R.id.hostlist_red_dot);

        view = mRootView.findViewById(R.id.btn_host_list_set);
        view.setOnClickListener(mTabClickListener);

        mHostMgrContainer = (ViewGroup) mRootView.findViewById(R.id.hostmgr_container);
        mTabBar = (ViewGroup) mRootView.findViewById(R.id.hostmgr_tabbar_viewgroup);

        mContentContainer = (ViewGroup) mRootView.findViewById(R.id.contentView);

        // On large screens the content pane and divider are visible only in landscape.
        // FloatingViewHolder receives the content container, the slide view and the divider.
        if (DeviceInfo2.isLargeScreen(getActivity())) {
            View line = mRootView.findViewById(R.id.device_line);
            ViewGroup slide = (ViewGroup) mRootView.findViewById(R.id.slide_view);
            mContentContainer.setVisibility(DeviceInfo2.isLandscape(getActivity()) ? View.VISIBLE : View.GONE);
            line.setVisibility(DeviceInfo2.isLandscape(getActivity()) ? View.VISIBLE : View.GONE);
            FloatingViewHolder.setTopGroup(mContentContainer);
            FloatingViewHolder.setBottomGroup(slide);
            FloatingViewHolder.setMainView(line);
        }


        mHistoricalButton = mRootView.findViewById(R.id.btn_host_list_historical);
        // The red dot is shown when DateTimeUtils.isFirstLongGreater finds the promotion entry's
        // time greater than the stored promotion click time and customerFlagM is not set. If there
        // is no entry or its time is empty, the dot keeps its layout visibility.
        HeartRaidersListBean heartRaidersListBean = AdvertManager.getPromotionHeartRaiders(getActivity(), false);
        if (heartRaidersListBean != null && !TextUtils.isEmpty(heartRaidersListBean.getCurrentTime())) {
            String timeEnd = heartRaidersListBean.getCurrentTime();
            String heartRaidersListBeanLocalClickTime = MmkvPreferences.getString2("promotion_info_click_time", "", getActivity());
            if (DateTimeUtils.isFirstLongGreater(timeEnd, heartRaidersListBeanLocalClickTime) && !SessionState.customerFlagM) {
                mRedDot.setVisibility(View.VISIBLE);
            } else {
                mRedDot.setVisibility(View.INVISIBLE);
            }
        }

        // The discovery entry is checked, against its own stored click-time key, only if the
        // promotion check left the dot not visible and FeatureGate does not disable red dots.
        if (mRedDot.getVisibility() != View.VISIBLE && !FeatureGate.isRedDotDisabled()) {
            heartRaidersListBean = AdvertManager.getDiscoveryHeartRaiders(getActivity(), false);
            if (heartRaidersListBean != null && !TextUtils.isEmpty(heartRaidersListBean.getCurrentTime())) {
                String timeEnd = heartRaidersListBean.getCurrentTime();
                String heartRaidersListBeanLocalClickTime = MmkvPreferences.getString2("heart_raiders_click_time", "", getActivity());
                if (DateTimeUtils.isFirstLongGreater(timeEnd, heartRaidersListBeanLocalClickTime) && !SessionState.customerFlagM) {
                    mRedDot.setVisibility(View.VISIBLE);
                } else {
                    mRedDot.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Customized packages always end with the dot hidden, overriding both checks.
        if (getPackageConfig().isCustomed()) {
            mRedDot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Calls onDestroy on each non-null fragment in the array; a null array and empty slots are
     * skipped.
     */
    public final void destroyFragments(BaseFragment[] fragments) {
        if (null != fragments && fragments.length > 0) {
            for (BaseFragment fragment : fragments) {
                if (null != fragment) {
                    fragment.onDestroy();
                }
            }
        }
    }

    /**
     * View counterpart of destroyFragments, used by onDestroyView.
     */
    public final void destroyFragmentViews(BaseFragment[] fragments) {
        if (null != fragments && fragments.length > 0) {
            for (BaseFragment fragment : fragments) {
                if (null != fragment) {
                    fragment.onDestroyView();
                }
            }
        }
    }

    /**
     * Overwrites the three redirect keys with empty strings, so the next onResume takes the
     * no-redirect branch.
     */
    public final void clearRedirectParams() {
        MmkvPreferences.putString2("redirect", "", getActivity());
        MmkvPreferences.putString2("redirectparam", "", getActivity());
        MmkvPreferences.putString2("redirecturl", "", getActivity());
    }


    public final void checkPopups() {

        ServiceDialogs helper = new ServiceDialogs(getActivity());
        helper.showUpgradeTips(this);
    }

    public void selectTab(int index) {
        setCurrentTab(index);
    }

    /**
     * Disables the selected tab's button and enables the others, taking the first TAB_COUNT
     * children of mTabBar as the tab buttons in index order. The historical button is disabled
     * when index 2 is selected and enabled otherwise. That is set only when some i equals index.
     */
    public final void updateTabButtons(final int index) {
        for (int i = 0; i < TAB_COUNT; i++) {
            View view = mTabBar.getChildAt(i);
            if (i == index) {
                mHistoricalButton.setEnabled(index == 2 ? false : true);
                view.setEnabled(false);
            } else {
                view.setEnabled(true);
            }
        }
    }

    /**
     * Selecting the current tab does nothing. For 0 to 3, index % TAB_COUNT equals index (for
     * example 3 % 4 = 3), so SessionState stores the same value the arrays use.
     */
    public void setCurrentTab(int index) {
        if (mCurrentTab == index) {
            return;
        }
        int tabIndex = index % TAB_COUNT;
        updateTabButtons(tabIndex);
        showTabFragment(index);
        showMainTab(index);
        SessionState.setTabIndex(tabIndex);
        mCurrentTab = index;
        AppLog.info(TAG, "mCurrentTab " + mCurrentTab);
    }

    public final void resetTabStates() {
        for(int i = 0 ;i < TAB_COUNT;i++){
            loadtab[i] = true;
        }
    }

    //EVENT BEGIN
    @Override
    public void cancelLoadingPopup(boolean iscancel) {
        // Each forwarding override in this block runs the base behaviour first, then passes the
        // event to the active tab's phone-layout fragment if that fragment exists.
        super.cancelLoadingPopup(iscancel);
        BaseFragment fragment = getTabFragment(mCurrentTab);
        if (null != fragment) {
            fragment.cancelLoadingPopup(iscancel);
        }
    }

    @Override
    public void dismissLoadingPopup() {
        super.dismissLoadingPopup();
        BaseFragment fragment = getTabFragment(mCurrentTab);
        if (null != fragment) {
            fragment.dismissLoadingPopup();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The tab fragment sees the event first. Because of the short-circuit,
        // super.dispatchTouchEvent runs only when the tab fragment returns false.
        boolean result = false;
        HostDeviceFragment fragment = getCurrentTabFragment();
        if (null != fragment) {
            result = fragment.dispatchTouchEvent(ev);
        }
        return result || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by the tab index saved in SessionState rather than by mCurrentTab;
        // setCurrentTab keeps the two in step.
        HostDeviceFragment fragment = getTabFragment(SessionState.getTabIndex());
        if (null != fragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        // When a tab fragment exists, its answer is returned as is, even false, and the base
        // handling is skipped.
        BaseFragment fragment = getCurrentTabFragment();
        if (null != fragment) {
            return fragment.onBackPressed();
        }
        return super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BaseFragment fragment = getTabFragment(mCurrentTab);
        if (null != fragment) {
            fragment.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionState.customerFlagO = false;
        analyticsManager = getAnalyticsManager();
        Bundle bundle = getArguments();
        TokenExpireDialogs.setTokenExpireShown(true);
        if (null != bundle) {
            // With no arguments, mReleaseAllFragments stays false, so nothing is cleared and the
            // first onResume shows popups.
            mReleaseAllFragments = bundle.getBoolean("release_all_fragment");
        }

        if (mReleaseAllFragments) {
            if (DeviceInfo2.isLargeScreen(getActivity())) {
                clearFragment();
            } else {
                removeFragments();
            }
        }
        BluetoothConnectUtils.getTypeOneSender().init(getActivity());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base result is ignored. The returned value comes only from the active tab fragment,
        // and is false when there is none; the two other menu callbacks follow the same pattern.
        super.onCreateOptionsMenu(menu);
        HostDeviceFragment fragment = getCurrentTabFragment();
        boolean result = false;
        if (null != fragment) {
            result = fragment.onCreateOptionsMenu(menu);
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view is inflated once and cached, so initViews and its listeners run only on
        // the first call. Later calls, including through prepareView, return the same view.
        if (null == mRootView) {
            mRootView = getLayoutInflater().inflate(R.layout.hostmgr, container, false);
            initViews();
        }
        return mRootView;
    }


    @Override
    public void onDestroy() {
        // Tab fragments and panes were created here through direct lifecycle calls, so their
        // teardown is also passed on directly, for all three arrays.
        super.onDestroy();
        destroyFragments(mTabFragments);
        destroyFragments(mPrimaryFragments);
        destroyFragments(mSecondaryFragments);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyFragmentViews(mTabFragments);
        destroyFragmentViews(mPrimaryFragments);
        destroyFragmentViews(mSecondaryFragments);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        HostDeviceFragment fragment = getCurrentTabFragment();
        boolean result = false;
        if (null != fragment) {
            result = fragment.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        HostDeviceFragment fragment = getCurrentTabFragment();
        boolean result = false;
        if (null != fragment) {
            result = fragment.onPrepareOptionsMenu(menu);
        }
        return result;
    }

    @Override
    public void onRefreshList() {
        super.onRefreshList();
        BaseFragment fragment = getTabFragment(mCurrentTab);
        if (null != fragment) {
            fragment.onRefreshList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int index = -1;
        String redirect = MmkvPreferences.getString2("redirect", "", getActivity());
        String redirectparam = MmkvPreferences.getString2("redirectparam", "", getActivity());

        // All load flags are reset on every resume, before any tab is selected.
        resetTabStates();

        // A stored redirect decides the tab, and checkPopups runs after every redirect case.
        if (!TextUtils.isEmpty(redirect)) {

            // For example, redirect "tabMine" selects TAB_MINE and clears the keys. If TAB_MINE is
            // already current, setCurrentTab returns early and only the keys are cleared.
            switch (redirect) {
                case "tabHost":
                    index = TAB_HOST_LIST;
                    selectTab(index);
                    clearRedirectParams();
                    break;
                case "tabMine":
                    index = TAB_MINE;
                    selectTab(index);
                    clearRedirectParams();
                    break;
                case "promotion":
                    index = TAB_HISTORICAL;
                    // Marks discovery as seen and hides the red dot, but leaves the redirect
                    // values stored.
                    SessionState.customerFlagM = true;
                    mRedDot.setVisibility(View.INVISIBLE);
                    selectTab(index);
                    break;
                case "tabRemote":
                    index = TAB_REMOTE;
                    selectTab(index);
                    clearRedirectParams();
                    break;
                // These targets all open the Mine tab and leave the redirect values stored.
                case "pay_pro":
                case "sun_store":
                case "welfare":
                case "notification":
                case "message":
                case "exchange":
                    index = TAB_MINE;
                    selectTab(index);
                    break;
                case "tabDiscovery":
                    index = TAB_HISTORICAL;
                    selectTab(index);
                    clearRedirectParams();
                    break;
                case "security-message-manager":
                    // redirectparam is read as JSON. An action_type of "inherit" with a non-empty
                    // remote_id opens the host list; anything else opens the Mine tab.
                    String inheritType = JsonRequests.getStringFieldFromJson(redirectparam, "action_type");
                    String remoteId = JsonRequests.getStringFieldFromJson(redirectparam, "remote_id");
                    if ("inherit".equals(inheritType) && !TextUtils.isEmpty(remoteId)) {
                        index = TAB_HOST_LIST;
                        selectTab(index);
                    } else {
                        index = TAB_MINE;
                        selectTab(index);
                    }
                    break;
                // Any unrecognised redirect falls back to the host list.
                default:
                    index = TAB_HOST_LIST;
                    selectTab(index);
                    break;
            }

            checkPopups();
        } else {
            // This is the first resume with no redirect. Popups are skipped when rebuilding after
            // release_all_fragment, and in that case the tab saved in SessionState is restored if
            // it is 0 or more.
            if (-1 == mCurrentTab) {
                if (!mReleaseAllFragments) {
                    checkPopups();
                }
                if (mReleaseAllFragments && SessionState.getTabIndex() >= 0) {
                    selectTab(SessionState.getTabIndex());
                } else {
                    // Customized packages start on HostConfig's default tab, and other packages
                    // start on the host list.
                    if (getPackageConfig().isCustomed()) {
                        selectTab(HostConfig.getDefaultTabIndex());
                        return;
                    } else {
                        selectTab(TAB_HOST_LIST);
                    }
                }
            } else {
                // When returning to a tab already built, its fragment and any large-screen panes
                // are resumed by direct calls, because this class drives their lifecycle.
                HostDeviceFragment fragment = getTabFragment(mCurrentTab);
                if (null != fragment) {
                    fragment.onResume();
                }
                BaseFragment primary = getPrimaryFragment(mCurrentTab);
                if (primary != null) {
                    primary.onResume();
                }
                BaseFragment second = getSecondaryFragment(mCurrentTab);
                if (second != null) {
                    second.onResume();
                }
            }

        }
    }

    @Override
    public void onTransformFinish() {
        super.onTransformFinish();
    }

    @Override
    public View prepareView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Goes through onCreateView so both entry points share the cached root view.
        mRootView = onCreateView(inflater, container, savedInstanceState);
        return mRootView;
    }

    @Override
    public void requestTimeOut() {
        super.requestTimeOut();
        BaseFragment fragment = getTabFragment(mCurrentTab);
        if (null != fragment) {
            fragment.requestTimeOut();
        }
    }

    @Override
    public void sendResend() {
        super.sendResend();
        BaseFragment fragment = getTabFragment(mCurrentTab);
        if (null != fragment) {
            fragment.sendResend();
        }
    }
    //EVENT END

    //事件统计
    public class TabClickListener implements View.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Each branch switches tabs, then records the switch with AnalyticsHelper and with
            // analyticsManager using three string parameters. The auto-track helper receives every
            // click, whether or not it matched a branch.
            int viewId = v.getId();
            if (viewId == R.id.btn_host_list_remote) {
                setCurrentTab(TAB_REMOTE);
                AnalyticsHelper.recordEvent(getActivity(), "_host_tab_switch_lately");
                analyticsManager.reportEventWithParams("主界面", "切换", "远协");
            } else if (viewId == R.id.btn_host_list_list) {
                        setCurrentTab(TAB_HOST_LIST);
                        AnalyticsHelper.recordEvent(getActivity(), "_host_tab_switch_devices");
                        analyticsManager.reportEventWithParams("主界面", "切换", "主机");
            } else if (viewId == R.id.rl_host_list_historical) {
                        // Opening discovery marks it seen and hides the red dot before the switch,
                        // the same as the promotion redirect.
                        SessionState.customerFlagM = true;
                        mRedDot.setVisibility(View.INVISIBLE);
                        setCurrentTab(TAB_HISTORICAL);
                        AnalyticsHelper.recordEvent(getActivity(), "_host_tab_switch_discovery");
                        analyticsManager.reportEventWithParams("主界面","切换","搜索");
            } else if (viewId == R.id.btn_host_list_set) {
                // isLoginToMore is stored as true before the Mine tab opens.
                MmkvPreferences.putBoolean2("isLoginToMore", true, getActivity());
                setCurrentTab(TAB_MINE);
                AnalyticsHelper.recordEvent(getActivity(), "_host_tab_switch_me");
                analyticsManager.reportEventWithParams("主界面", "切换", "我的");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        // Bundle overload, routed by SessionState's tab index in the same way as the Intent
        // version.
        super.onActivityResult(requestCode, resultCode, data);
        HostDeviceFragment fragment = getTabFragment(SessionState.getTabIndex());
        if (null != fragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
