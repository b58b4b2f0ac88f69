/*
 * Presenter for the home page fragment: it connects event-bus events, logic blocks and menu
 * visibility from several micro services to one HomeViewManager. The constructor registers on the
 * SDK event bus, registers the main view, builds the router and model, checks skill tips for the
 * current home, then runs initLogic and addMenuStateListener. onDestroy undoes the bus
 * registration and destroys the model. initLogic adds logic blocks to the common logic service and
 * subscribes to named data channels, whose handlers set isCurrentFamilyInfoCompleted, which the
 * energy-entrance rule reads. Click handlers go either to the router presenter or to the menu API
 * given through setHomePageMenuApi, the latter only once a current home id exists.
 */
package com.tuya.smart.homepage.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.tuya.smart.android.base.event.NetWorkStatusEvent;
import com.tuya.smart.android.base.event.NetWorkStatusEventModel;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.router.UrlBuilder;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.service.R;
import com.tuya.smart.homepage.api.AbsHomeCommonLogicService;
import com.tuya.smart.homepage.api.HomeBlockLogKt;
import com.tuya.smart.homepage.api.VisibleContainer;
import com.tuya.smart.homepage.bean.HomeChangeBean;
import com.tuya.smart.homepage.bean.HomeDataWrapper;
import com.tuya.smart.homepage.common.block.FamilyUtilKt;
import com.tuya.smart.homepage.common.block.common.data.CommonIntBlock;
import com.tuya.smart.homepage.common.block.common.family.HomeFamilyListBlock;
import com.tuya.smart.homepage.common.block.inner.BeaconStatusUpdateBlock;
import com.tuya.smart.homepage.common.block.inner.BlueAndLocationPermissionResultBlock;
import com.tuya.smart.homepage.common.block.inner.DeviceGroupBlock;
import com.tuya.smart.homepage.common.block.inner.EnergyInfoRefreshBlock;
import com.tuya.smart.homepage.common.block.inner.HomeDeviceClickBlock;
import com.tuya.smart.homepage.common.block.inner.HomeRefreshBlock;
import com.tuya.smart.homepage.common.block.inner.IntelligenceBlock;
import com.tuya.smart.homepage.common.block.inner.SceneRecommendationHandler;
import com.tuya.smart.homepage.menu.api.AbsHomePageMenuService;
import com.tuya.smart.homepage.menu.api.HomePageMenuApi;
import com.tuya.smart.homepage.menu.api.HomePageMenuApiPresenter;
import com.tuya.smart.homepage.model.HomepageModel;
import com.tuya.smart.homepage.model.IHomepageModel;
import com.tuya.smart.homepage.model.manager.FamilyHomeDataManager;
import com.tuya.smart.homepage.simple.SimpleFamilyIdLogic;
import com.tuya.smart.homepage.utils.FamilyHomeUtils;
import com.tuya.smart.homepage.utils.LangChangeDetector;
import com.tuya.smart.homepage.utils.StatUtil;
import com.tuya.smart.homepage.view.api.IHomeView;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.RoomUIBean;
import com.tuya.smart.intelligence.api.SmartServiceHelper;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.social.auth.manager.api.alexa.AmazonLinkService;
import com.tuya.smart.social.auth.manager.api.alexa.ITuyaAmazonLogin;
import com.syteno.stencil.app.Constant;
import com.syteno.stencil.event.PersonalInfoEvent;
import com.syteno.stencil.event.type.PersonalInfoEventModel;
import com.syteno.stencil.utils.PadUtil;

import java.util.List;
import java.util.Map;

public class HomePagePresenter extends BasePresenter implements NetWorkStatusEvent, PersonalInfoEvent,
        HomePageMenuApiPresenter {

    /**
     * Created in the constructor as a HomepageModel and destroyed in onDestroy through a cast to
     * BaseModel, so a subclass that assigns another implementation must also extend BaseModel.
     */
    protected IHomepageModel mModel;
    private Activity mActivity;
    private Fragment mFragment;
    private IRouterPresenter mRouterPresenter;
    private static final String TAG = "HomePagePresenter";
    private AbsFamilyService mAbsFamilyService;

    private HomeViewManager mHomeViewManager;
    private HomePageMenuApi homePageMenuApi;
    /**
     * Written by the home_available_family_changed, home_family_info_complete and home_data
     * handlers and read by both energy-entrance checks. It starts false, so while intelligence is
     * supported the energy entrance stays hidden until a home is known to be complete.
     */
    private boolean isCurrentFamilyInfoCompleted = false;

    /**
     * Order matters here: mActivity is read by RouterPresenter, LangChangeDetector, checkSkillTips
     * and the blocks in initLogic, and mHomeViewManager must exist before any observer or menu
     * listener can fire.
     */
    public HomePagePresenter(Fragment fragment,
                             IHomeView view,
                             VisibleContainer viewGroup) {
        super(fragment.getContext());
        // Paired with the unregister in onDestroy; both onEvent overloads are delivered only while
        // this registration holds.
        TuyaSdk.getEventBus().register(this);
        mActivity = fragment.getActivity();
        this.mFragment = fragment;
        mHomeViewManager = new HomeViewManager();
        // The main view is registered under key 0, while extra views from registerExHomeView use
        // their group id as key.
        mHomeViewManager.registerListener(0, view, null);
        mRouterPresenter = new RouterPresenter(mActivity);
        // mHandler is inherited from BasePresenter and lets the model post messages back to this
        // presenter.
        mModel = new HomepageModel(fragment.getContext(), fragment, mHandler);
        mAbsFamilyService = (AbsFamilyService) MicroServiceManager.getInstance().findServiceByInterface(AbsFamilyService.class.getName());
        // Without the family service there is no skill-tip check at start, the family name is
        // never refreshed in updateData, and the security, energy and gateway clicks do nothing.
        if (mAbsFamilyService != null) {
            checkSkillTips(mAbsFamilyService.getCurrentHomeId());
        }
        //语言改变检测
        boolean isAppLanguageChanged = LangChangeDetector.isLanguageChanged(mActivity);
        L.d(TAG, "app language changed : " + isAppLanguageChanged);
        // The stat event is sent only when the detector reports a language change since the last
        // check.
        if (isAppLanguageChanged) {
            StatUtil.setStatEvent("4f472f9159e7fb624bc1dc388fe0951f");
        }
        initLogic(viewGroup);
        // The fragment's view lifecycle owner exists only once its view is created; AndroidX
        // throws if it is read before then, so the presenter must be built after the view exists.
        addMenuStateListener(fragment.getViewLifecycleOwner());
    }


    /**
     * If the common logic service is missing, nothing below is wired: no block, no observer and no
     * initial family-list request.
     */
    private void initLogic(VisibleContainer viewGroup) {
        AbsHomeCommonLogicService service = (AbsHomeCommonLogicService) MicroContext.findServiceByInterface(
                AbsHomeCommonLogicService.class.getName());
        if (service != null) {

            service.addLogic(new DeviceGroupBlock(mActivity, mFragment));
            service.addLogic(new HomeDeviceClickBlock(mActivity, mFragment));
            service.addLogic(new BlueAndLocationPermissionResultBlock(mActivity, mFragment));
            service.addLogic(new SceneRecommendationHandler(mActivity, mFragment, viewGroup));
            service.addLogic(new HomeRefreshBlock(mFragment));
            service.addLogic(new HomeFamilyListBlock(mActivity, mFragment));
            service.addLogic(new BeaconStatusUpdateBlock(mFragment));

            // 添加设备
            service.addLogic(new CommonIntBlock(mFragment, "home_go_to_add_device", null));
            // 添加场景
            service.addLogic(new CommonIntBlock(mFragment, "home_go_to_add_scene", null));
            service.addLogic(new IntelligenceBlock(mFragment));
            service.addLogic(new EnergyInfoRefreshBlock(mFragment));

            // The family-id listener is handed checkSkillTips as its callback, so the Amazon
            // skill-tip check can be re-run with a new home id and not only the one read at
            // construction.
            new SimpleFamilyIdLogic(mFragment, this::checkSkillTips).addListener();

            service.addDataObserver("home_family_name_changed",
                    (String familyName) -> mHomeViewManager.updateFamilyName(familyName),
                    mFragment);

            service.addDataObserver("home_current_family_removed",
                    (Bundle bundle) -> {
                        final boolean byCurrentUser =
                                bundle.getBoolean("byCurrentUser");
                        // The dialog is shown only when someone other than the current user
                        // removed this account. Example: a removal title resource T and familyName
                        // "Home" give the dialog title T"Home"; the dialog itself is raised
                        // through the "home" route with event_type show_dialog.
                        if (!byCurrentUser) {
                            String title = mActivity.getResources()
                                    .getString(R.string.ty_remove_out_family_title)
                                    + "\"%s\"";
                            String target = String.format(
                                    title,
                                    bundle.getString("familyName"));
                            UrlBuilder urlBuilder = new UrlBuilder(mActivity, "home");
                            Bundle newBundle = new Bundle();
                            newBundle.putString("event_type", "show_dialog");
                            newBundle.putString("dialog_txt", mActivity.getResources()
                                    .getString(R.string.ty_remove_out_family_subtitle));
                            newBundle.putString("confirm_button", mActivity.getResources()
                                    .getString(R.string.got_it));
                            newBundle.putString("dialog_title", target);
                            newBundle.putString("dialog_id", "current_family_removed");
                            urlBuilder.putExtras(newBundle);
                            UrlRouter.execute(urlBuilder);
                        }
                    }, mFragment);

            service.addDataObserver("home_available_family_changed",
                    (HomeChangeBean homeChangeBean) -> {
                        HomeBean homeBean = homeChangeBean.getHome();
                        List<HomeBean> familyList = homeChangeBean.getFamilies();
                        FamilyExtraInfoBean extraInfoBean = null;
                        // Extra info is looked up only with a family service, a non-null home and
                        // a non-zero home id. If any is missing, or the cache is empty, null extra
                        // info goes to FamilyHomeUtils.
                        if (mAbsFamilyService != null && homeBean != null && homeBean.getHomeId() != 0L) {
                            Map<Long, FamilyExtraInfoBean> homeExtraCache = mAbsFamilyService.getHomeExtraCache();
                            if (homeExtraCache == null || homeExtraCache.isEmpty()) {
                                L.w(TAG, "HomeExtraCache is not ready!!!");
                            } else {
                                extraInfoBean = homeExtraCache.get(homeBean.getHomeId());
                            }
                        }
                        L.d(TAG, "extraInfoBean: " + (extraInfoBean != null ? extraInfoBean.getDefaultHome() : "null"));
                        //更新管理按钮显示
                        boolean familyFuncVisible = FamilyHomeUtils.showHomeFuncManager(
                                mActivity, familyList, homeBean, extraInfoBean);
                        updateToolbar(familyFuncVisible);
                        // The same completeness value drives the dashboard here and later
                        // energy-entrance checks.
                        isCurrentFamilyInfoCompleted = FamilyHomeUtils.isFamilyInfoCompleted(
                                mActivity,
                                homeBean,
                                extraInfoBean
                        );
                        //更新dashboard可见性
                        mHomeViewManager.updateDashboard(isCurrentFamilyInfoCompleted);
                    }, mFragment);

            service.addDataObserver("home_family_info_complete",
                    integer -> {
                        // Completeness is set to true without any check, then the menu entrances
                        // are re-checked for the current home id and the view is told the family
                        // changed.
                        isCurrentFamilyInfoCompleted = true;
                        AbsHomePageMenuService menuService = (AbsHomePageMenuService) MicroContext.findServiceByInterface(
                                AbsHomePageMenuService.class.getName());
                        if (menuService != null && mAbsFamilyService != null) {
                            menuService.checkHomeMenuEntrance(mAbsFamilyService.getCurrentHomeId());
                        }
                        mHomeViewManager.onFamilyUpdated();
                    }, mFragment);

            // Leaving a family re-runs the same home_family_list block used at start-up.
            service.addDataObserver("home_leave_family", integer -> requestAvailableFamilies(), mFragment);

            // This and the next observer are registered without the fragment argument that the
            // other observers pass.
            service.addDataObserver("home_dashboard_changed", (Boolean show) -> {
                mHomeViewManager.updateDashboard(show);
            });

            service.addDataObserver("home_family_state_changed", this::updateToolbar);

            service.addDataObserver("home_data", (HomeDataWrapper data) -> {
                HomeBean homeBean = data.getHomeBean();
                HomeBlockLogKt.log(TAG, "receive home data status change, update success:" + (homeBean != null));
                // A null home leaves the completeness flag, dashboard and toolbar exactly as they
                // were.
                if (homeBean == null)
                    return;
                // Completeness is recomputed before reCheckEnergyEntrance so the energy check
                // reads the new value. The toolbar is only ever enabled in this handler, never
                // disabled.
                isCurrentFamilyInfoCompleted = FamilyHomeUtils.isFamilyInfoCompleted(
                        data.getActivity(), homeBean, mModel.getCurrentFamilyExtraInfo(homeBean));
                mHomeViewManager.updateDashboard(isCurrentFamilyInfoCompleted);
                mHomeViewManager.startDeviceDiscovery();
                reCheckEnergyEntrance();
                if (isCurrentFamilyInfoCompleted) {
                    updateToolbar(true);
                }
                requestDeviceSceneRecommendData(homeBean);
            }, mFragment);

            // home_family_list is registered for automatic start and also run once now, so the
            // family list is requested as soon as the presenter is built.
            service.addAutoStart("home_family_list");

            service.executeBlock("home_family_list", null);
        }
    }

    /**
     * Energy is shown only when the menu service marks it visible and either the current family is
     * complete or intelligence is not supported. Example: visible true, incomplete, intelligence
     * supported gives true && (false || false), so the entrance is hidden.
     */
    private void reCheckEnergyEntrance() {
        AbsHomePageMenuService service = (AbsHomePageMenuService) MicroContext.findServiceByInterface(
                AbsHomePageMenuService.class.getName());
        if (service != null) {
            boolean isVisible = service.getMenuVisibility("energy");
            mHomeViewManager.setEnergyEntranceVisible(
                    isVisible && (isCurrentFamilyInfoCompleted || !SmartServiceHelper.isSupportIntelligence())
            );
        }
    }

    /**
     * Each observer is bound to the view lifecycle owner. The energy one applies the same rule as
     * reCheckEnergyEntrance, reading isCurrentFamilyInfoCompleted at the moment each value
     * arrives.
     */
    private void addMenuStateListener(LifecycleOwner lifecycleOwner) {
        AbsHomePageMenuService service = (AbsHomePageMenuService) MicroContext.findServiceByInterface(
                AbsHomePageMenuService.class.getName());
        if (service != null) {
            service.observerOn("security",
                    lifecycleOwner,
                    isVisible -> mHomeViewManager.setSecurityEntranceVisible(isVisible)
            );
            service.observerOn("energy",
                    lifecycleOwner,
                    isVisible -> mHomeViewManager.setEnergyEntranceVisible(
                            isVisible && (isCurrentFamilyInfoCompleted || !SmartServiceHelper.isSupportIntelligence())
                    ));
            service.observerOn("ipc",
                    lifecycleOwner,
                    isVisible -> mHomeViewManager.setIpcPreviewVisible(isVisible));
            service.observerOn("gateway",
                    lifecycleOwner,
                    isVisible -> mHomeViewManager.setGatewayEntranceVisible(isVisible));
        }
    }

    private void requestDeviceSceneRecommendData(HomeBean homeBean) {
        FamilyHomeDataManager.getInstance().requestDeviceSceneRecommendData(homeBean);
    }

    /**
     * Any Throwable from the lookup or the call is only logged, so this check cannot break
     * construction or a family change. It is skipped on pads and when no Amazon login instance
     * exists.
     */
    private void checkSkillTips(long homeId) {
        try {
            AmazonLinkService amazonLinkService = (AmazonLinkService) MicroContext.findServiceByInterface(
                    AmazonLinkService.class.getName()
            );
            if (amazonLinkService != null) {
                if (!PadUtil.isPad()) {
                    ITuyaAmazonLogin amazonLogin = amazonLinkService.getAmazonLoginInstance();
                    if (amazonLogin != null) {
                        amazonLogin.checkSkillTips(mActivity, homeId);
                    }
                }
            }
        } catch (Throwable e) {
            L.e(TAG, e.getMessage(), e);
        }
    }

    private void updateToolbar(boolean isEnable) {
        mHomeViewManager.updateToolbar(isEnable);
    }

    /**
     * Package-private, so only presenters in this package can add or remove extra views keyed by
     * group id.
     */
    void registerExHomeView(long groupId, IHomeView homeView, IRoomFilter iRoomFilter) {
        mHomeViewManager.registerListener(groupId, homeView, iRoomFilter);
    }

    void unregisterExHomeView(long groupId) {
        mHomeViewManager.unregisterListener(groupId);
    }

    private static final int REQUEST_CREATE_FIRST_FAMILY = 12340;
    private static final int RESULT_CANCEL = -2;

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onEvent(NetWorkStatusEventModel netWorkStatusEventModel) {
        boolean network = netWorkStatusEventModel.isAvailable();
        netStatusCheck(network);
    }

    /**
     * Only a cancel result (-2) for the create-first-family request exits the application; other
     * result codes and request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CREATE_FIRST_FAMILY) {
            switch (resultCode) {
                case RESULT_CANCEL:
                    Constant.exitApplication();
                    break;
            }
        }
    }

    /**
     * Reads current connectivity on every resume, so the view's network state does not depend on
     * bus events alone.
     */
    public void onResume() {
        netStatusCheck(NetworkUtil.isNetworkAvailable(mActivity));
    }


    private void netStatusCheck(boolean isNetworkAvilable) {
        mHomeViewManager.onNetworkStatusChange(isNetworkAvilable);
    }

    /**
     * Only the family name is refreshed, taken from the family service's current home.
     */
    public void updateData(List<RoomUIBean> roomUIBeans, List<HomeItemUIBean> unattachedHomeItemList) {
        if (mAbsFamilyService != null) {
            mHomeViewManager.updateFamilyName(mAbsFamilyService.getCurrentHomeName());
        }
    }

    public void requestAvailableFamilies() {
        AbsHomeCommonLogicService service = (AbsHomeCommonLogicService) MicroContext.findServiceByInterface(
                AbsHomeCommonLogicService.class.getName()
        );
        if (service != null) {
            service.executeBlock("home_family_list", null);
        }
    }

    public void onHeaderClicked() {
        mRouterPresenter.gotoPersonalInfo();
    }

    @Override
    public void onEvent(PersonalInfoEventModel infoUpdateModel) {
        mHomeViewManager.updateHeadPic();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mModel != null) ((BaseModel) mModel).onDestroy();
        TuyaSdk.getEventBus().unregister(this);
    }

    public void onSpeechClick() {
        StatUtil.setStatEvent("d077b17f40473eecb363881a6404faec");
        mRouterPresenter.gotoSpeech();
    }

    /**
     * A pull-to-refresh is forwarded as the refresh_mesh block whenever the common logic service
     * is registered.
     */
    public void onNotifyPullRefresh() {
        AbsHomeCommonLogicService service = (AbsHomeCommonLogicService) MicroContext.findServiceByInterface(
                AbsHomeCommonLogicService.class.getName()
        );
        if (service != null) {
            service.executeBlock("refresh_mesh", null);
        }
    }

    public void onNetWorkErrorClick() {
        mRouterPresenter.gotoNetCheck();
    }

    @Override
    public void onSecurityClick() {
        // This handler and the energy and gateway ones share one guard: the menu API has been set,
        // the family service exists and the current home id is not 0.
        if (homePageMenuApi != null && mAbsFamilyService != null && 0L != mAbsFamilyService.getCurrentHomeId()) {
            homePageMenuApi.gotoHomeSecurity(mFragment.getContext());
        }
    }

    public boolean isInCurrentFamilyAdmin() {
        return FamilyUtilKt.isFamilyAdmin();
    }

    /**
     * Kept apart from onDestroy, so the family service is shut down only when a caller asks for it
     * explicitly.
     */
    public void destroyFamilyService() {
        if (mAbsFamilyService != null) {
            mAbsFamilyService.onDestroy();
        }
    }

    @Override
    public void onEnergyManagementClick() {
        if (homePageMenuApi != null && mAbsFamilyService != null && 0L != mAbsFamilyService.getCurrentHomeId()) {
            homePageMenuApi.gotoHomeEnergyManagement(mFragment.getActivity());
        }
    }

    @Override
    public void onElectionGatewayClick() {
        if (homePageMenuApi != null && mAbsFamilyService != null && 0L != mAbsFamilyService.getCurrentHomeId()) {
            homePageMenuApi.gotoHomeElectionGateway(mFragment.getActivity());
        }
    }

    @Override
    public void setHomePageMenuApi(HomePageMenuApi homePageMenuApi) {
        this.homePageMenuApi = homePageMenuApi;
    }

}
