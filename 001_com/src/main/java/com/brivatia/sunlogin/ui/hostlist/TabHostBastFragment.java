/*
 * Drives the shared title bar of the host-list tabs. It switches between a normal title row, a
 * group title row and a search bar, opens an "add" popup whose entries start the add-device
 * screens, and, on resume, follows a one-shot redirect saved in shared preferences.
 * setLayoutContentView must be called with the inflated layout before any click or title update,
 * since every view lookup goes through mView. updateTitle picks the normal or group row from
 * RemoteDeviceStore's current group, sliding the whole root in or out when in edit mode.
 * animateGroupViewIn also reads mRecyclerView, which this class never assigns, so it must be set
 * before a group is entered in edit mode.
 */
package com.brivatia.sunlogin.ui.hostlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.bean.hostinfo.DeviceGroup;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.popup.HostSortPop;
import com.brivatia.sunlogin.recylerview.utils.FixedRecyclerView;
import com.brivatia.sunlogin.rpa.RpaDataStatisticsUI;
import com.brivatia.sunlogin.ui.guide.android.GuideAndroidInstallUI;
import com.brivatia.sunlogin.ui.guide.generation.HostAddSwitchUI;
import com.brivatia.sunlogin.ui.hardware.SmartHardwareCategoryListUI;
import com.brivatia.sunlogin.ui.more.TabMoreScanUI;
import com.brivatia.sunlogin.ui.smartsocketmain.pdumain.PduLogListUIView;
import com.brivatia.sunlogin.util.DataFormatUtils;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.PolicyDialogManagerUtils;
import com.brivatia.sunlogin.util.PrivatizationApiUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * Acts as the single click listener for its own header views and for every item in the add popup,
 * telling them apart by view id in onClick.
 */
public class TabHostBastFragment extends TabFragment implements View.OnClickListener {

    protected View ll_normal;
    protected View ll_group;
    private TextView groupTitleName;

    protected View rl_lately_history;
    protected View rl_add;

    private PopupWindow host_add_pop;
    protected FixedRecyclerView mRecyclerView;
    private OnSearchListener mSearchListener;
    /**
     * Chooses which analytics event name the add and scan clicks report; only
     * isLatelyHeader(boolean) changes it.
     */
    private boolean isLatelyHeader = false;

    /**
     * Length in milliseconds of both group-title slide animations.
     */
    private final long GROUP_ANIM_DURATION = 200;
    private View ll_search;
    private View mView;
    /**
     * Kept in a field so the delayed lambdas posted from onResume read the value captured at
     * resume time.
     */
    private String localUrl;

    public TabHostBastFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stores the root first because initView and every later lookup resolve their views through
     * mView.
     */
    void setLayoutContentView(View view) {
        mView = view;
        initView();
    }

    /**
     * 设置为最近页
     */
    void isLatelyHeader(boolean isLately) {
        isLatelyHeader = isLately;
    }

    private void initView() {
        ll_normal = mView.findViewById(R.id.ll_normal_title);
        ll_group = mView.findViewById(R.id.ll_group_title);
        ll_search = mView.findViewById(R.id.ll_search_title);
        groupTitleName = ((TextView) mView.findViewById(R.id.tv_group_title_name));
        rl_lately_history = mView.findViewById(R.id.rl_lately_history);
        rl_add = mView.findViewById(R.id.rl_lately_add);
        // Shows or hides the add button from the package config before its click listener is
        // wired.
        judgeLatelyAdd();

        if (mView == null) {
            return;
        }
        mView.findViewById(R.id.rl_lately_serch).setOnClickListener(this);
        mView.findViewById(R.id.rl_group_search).setOnClickListener(this);
        rl_add.setOnClickListener(this);
        rl_lately_history.setOnClickListener(this);
        // The history entry is hidden for privatization builds or when host management is off.
        judgeHistoryHide();
        mView.findViewById(R.id.btn_lately_title_close_search).setOnClickListener(this);
    }

    protected void judgeHistoryHide() {
        if (rl_lately_history != null) {
            rl_lately_history.setVisibility(hideLatelyHistory() ? View.GONE : View.VISIBLE);
        }
    }

    protected void judgeLatelyAdd() {
        if (rl_add != null) {
            if (isHideLatelyAdd()) {
                rl_add.setVisibility(View.GONE);
            } else {
                rl_add.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 没有任何添加入口、企业版在私有化渠道或不支持添加设备、或未开启主机管理时隐藏添加按钮
     */
    private boolean isHideLatelyAdd() {
        // The button is hidden when any one clause holds: no add entry is enabled at all, an
        // enterprise build is privatized or lacks device-add support, or host management is off.
        // For example, an enterprise non-privatized build that supports adding, has add-host
        // enabled and host management on fails all three clauses, so the button shows.
        return ((!getPackageConfig().isAddHost()) && (!getPackageConfig().isPopAddSmartDevice()) && !getPackageConfig().isMobileProjection()) ||
                (EnterpriseFunctionUtils.isEnterprise() && (PrivatizationApiUtils.isPrivatizationBuild() || !EnterpriseFunctionUtils.isSupportAddManageDevice(false))) ||
                !StoreManager.isEnableHostMange;
    }

    /**
     * 是否隐藏设备历史
     *
     * @return true / false
     */
    private boolean hideLatelyHistory() {
        return PrivatizationApiUtils.isPrivatizationBuild() || !StoreManager.isEnableHostMange;
    }


    @Override
    public void onClick(View v) {
        // Popup item ids are handled here too, because showHostAddPop registers this fragment on
        // each popup entry.
        int id = v.getId();
        if (id == R.id.pop_add_host) {             //添加主机
            // The add-host and scan branches act only while the popup is showing; the Android and
            // smart-device branches dismiss and navigate without that check.
            if (isHostAddPopShow()) {
                dismissHostAddPop();
                StatisticUtil.sendSensorEvent("设备列表_添加", "添加_电脑");
                startFragment(HostAddSwitchUI.class, null, 2);
                //统计点击添加主机
                if (isLatelyHeader) {
                    StatisticUtil.onEvent(getActivity(), "_host_lately_add_host");
                } else {
                    StatisticUtil.onEvent(getActivity(), "_host_device_add_host");
                }
            }

        } else if (id == R.id.add_smart_device) {//添加智能设备
            StatisticUtil.sendSensorEvent("设备列表_添加", "添加_智能硬件");
            dismissHostAddPop();
            startFragment(SmartHardwareCategoryListUI.class, null);
        } else if (id == R.id.pop_add_android) {      //添加Android
            dismissHostAddPop();
            // Clears the stored "is_android_first_remote" flag before the Android install guide
            // opens.
            SPUtils.putBoolean("is_android_first_remote", false, getActivity());
            startFragment(GuideAndroidInstallUI.class, null);
            //添加Android设备
            StatisticUtil.sendSensorEvent("设备列表_添加", "添加_安卓设备");
            if (isLatelyHeader) {
                StatisticUtil.onEvent(getActivity(), "_host_lately_ad_android_device");
            } else {
                StatisticUtil.onEvent(getActivity(), "_host_device_add_android_device");
            }
        } else if (id == R.id.pop_add_scan) {         //扫一扫

            if (isHostAddPopShow()) {
                dismissHostAddPop();
                StatisticUtil.sendSensorEvent("设备列表_添加", "添加_扫一扫");
                // 统计点击扫一扫
                if (isLatelyHeader) {
                    StatisticUtil.onEvent(getActivity(), "_host_lately_scan");
                } else {
                    StatisticUtil.onEvent(getActivity(), "_host_device_add_scan");
                }
                startFragment(TabMoreScanUI.class, null);
            }

        } else if (id == R.id.rl_lately_add) {        //点击添加小图标
            // Enterprise builds skip the popup and go straight to the smart-hardware category
            // list.
            if (EnterpriseFunctionUtils.isEnterprise()) {
                startFragment(SmartHardwareCategoryListUI.class, null);

            } else {
                showHostAddPop();
                StatisticUtil.sendSensorEvent("导航_设备", "设备列表_添加");
                if (isLatelyHeader) {
                    StatisticUtil.onEvent(getActivity(), "_host_lately_add_host");
                } else {
                    StatisticUtil.onEvent(getActivity(), "_host_device_add_host");
                }

            }

        } else if (id == R.id.rl_lately_serch || id == R.id.rl_group_search) {   //点击搜索小图标
            StatisticUtil.onEvent(getActivity(), "_host_device_search");
            StatisticUtil.sendSensorEvent("导航_设备", "设备列表_搜索主机");
            // Search mode hides both title rows, whichever one was showing, and tells the listener
            // that search started.
            ll_normal.setVisibility(View.GONE);
            ll_group.setVisibility(View.GONE);
            ll_search.setVisibility(View.VISIBLE);
            if (null != mSearchListener) {
                mSearchListener.onSearch(true);
            }
        } else if (id == R.id.btn_lately_title_close_search) {     //点击关闭搜索按钮
            ll_search.setVisibility(View.GONE);
            // Closing search restores the correct title through updateTitle without animation, so
            // the group row returns if a group is still selected.
            updateTitle(false, null);
            if (null != mSearchListener) {
                mSearchListener.onSearch(false);
            }
        } else if (id == R.id.rl_lately_history) {           //历史
            startFragment(TabLatelyFragment.class, null);
            StatisticUtil.sendSensorEvent("导航_设备", "设备类别_最近");
        }

        // Runs after every branch, including ids that match none of them, so each click is tracked
        // once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Four cases: no current group restores the normal row, a current group shows the group row;
     * edit mode animates that change, otherwise it happens at once and the listener is called
     * synchronously with a null Animator, so listeners must accept null.
     */
    protected void updateTitle(boolean isEditMode, AnimatorListenerAdapter animEndListener) {
        if (RemoteDeviceStore.getCurrentDeviceGroup() == null) {
            //进入普通状态
            if (isEditMode) {
                animateGroupViewOut(animEndListener);
            } else {
                hideGroupTitle();
                if (animEndListener != null) {
                    animEndListener.onAnimationEnd(null);
                }
            }

        } else {
            if (isEditMode) {
                animateGroupViewIn(animEndListener);
            } else {
                showGroupTitle();
                if (animEndListener != null) {
                    animEndListener.onAnimationEnd(null);
                }
            }

        }
    }

    /**
     * Places the root one screen width to the right, then translates it back by that width over
     * 200 ms; on a 1080 px wide screen it starts at x = 1080 and ends at 0. The list stays
     * transparent during the slide. If the group row is already visible, nothing moves and the
     * listener gets null.
     */
    private void animateGroupViewIn(final AnimatorListenerAdapter listener) {
        if (ll_group.getVisibility() != View.VISIBLE) {
            showGroupTitle();
            final int width = DisplayUtils.getScreenWidth(getMainActivity());
            mView.setX(width);
            mView.animate().translationXBy(-width).setDuration(GROUP_ANIM_DURATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mRecyclerView.setAlpha(0);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    LoadingAnimUtil.startAnim(mView);
                    mRecyclerView.setAlpha(1);
                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }
            }).start();

        } else {
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        }
    }

    /**
     * Slides the root off to the right by one screen width, and only at the end swaps back to the
     * normal row and resets X to 0 so the view is in place again for the next display.
     */
    private void animateGroupViewOut(final AnimatorListenerAdapter listener) {
        if (ll_group.getVisibility() != View.GONE) {
            final int width = DisplayUtils.getScreenWidth(getMainActivity());
            mView.animate().translationXBy(width).setDuration(GROUP_ANIM_DURATION).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    hideGroupTitle();
                    LoadingAnimUtil.startAnim(mView);
                    mView.setX(0);
                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }
            }).start();
        } else {
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        }
    }

    private void hideGroupTitle() {
        ll_normal.setVisibility(View.VISIBLE);
        // Clearing the name keeps a previous group's title from flashing when the group row is
        // shown again.
        groupTitleName.setText("");
        ll_group.setVisibility(View.GONE);
    }

    private void showGroupTitle() {
        ll_group.setVisibility(View.VISIBLE);
        ll_normal.setVisibility(View.GONE);

        DeviceGroup group = RemoteDeviceStore.getCurrentDeviceGroup();
        // The row is still switched even when no group is current; only the name is left as it
        // was.
        if (group != null) {
            groupTitleName.setText(group.getName());
        }
    }

    /**
     * 添加主机的popwindow
     */
    private void showHostAddPop() {
        if (mView == null) {
            return;
        }
        // The popup is built once and reused, so the package-config checks below are evaluated
        // only on the first show.
        if (null == host_add_pop) {
            View contentView;
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Customized packages hide entries that the config disables and reveal each divider
            // view only when the entries it separates are both enabled; other packages use the
            // default layout unchanged.
            if (getPackageConfig().isCustomed()) {
                contentView = inflater.inflate(R.layout.custom_host_list_add_pop, null);
                if (!getPackageConfig().isAddHost()) {
                    contentView.findViewById(R.id.pop_add_host).setVisibility(View.GONE);
                    contentView.findViewById(R.id.pop_add_android).setVisibility(View.GONE);
                } else {
                    contentView.findViewById(R.id.view_host).setVisibility(View.VISIBLE);
                }
                if (!getPackageConfig().isMobileProjection()) {
                    contentView.findViewById(R.id.pop_add_scan).setVisibility(View.GONE);
                } else {
                    if (getPackageConfig().isAddHost()) {
                        contentView.findViewById(R.id.view_android).setVisibility(View.VISIBLE);
                    }
                }
                if (!getPackageConfig().isPopAddSmartDevice() || PrivatizationApiUtils.isPrivatizationBuild()) {
                    contentView.findViewById(R.id.add_smart_device).setVisibility(View.GONE);
                } else {
                    if (getPackageConfig().isAddHost() || getPackageConfig().isMobileProjection()) {
                        contentView.findViewById(R.id.view_scan).setVisibility(View.VISIBLE);
                    }
                }
            } else {
                contentView = inflater.inflate(R.layout.hostlist_add_pop, null);
            }
            // Focusable so a tap outside or the back key dismisses it, which also fires the
            // dismiss listener that restores the window alpha.
            host_add_pop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            //初始化各个控件的方法，点击事件等
            contentView.findViewById(R.id.pop_add_host).setOnClickListener(this);
            contentView.findViewById(R.id.pop_add_android).setOnClickListener(this);
            contentView.findViewById(R.id.add_smart_device).setOnClickListener(this);
            View pop_add_scan = contentView.findViewById(R.id.pop_add_scan);
            pop_add_scan.setOnClickListener(this);

            host_add_pop.setFocusable(true);
            host_add_pop.setOutsideTouchable(false);
            // A background drawable is set so the popup can handle dismissal on outside touches.
            host_add_pop.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.transparent));
            // Pairs with the 0.7 dimming applied at each show, bringing the window back to full
            // opacity whenever the popup closes.
            host_add_pop.setOnDismissListener(() -> {
                //添加主机灰色界面透明度从0.7恢复到1
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            });

        }
        // The popup top sits 55 dp plus the status bar height below the screen top and its left
        // edge 180 dp in from the fragment's right edge; at density 3 with a 72 px status bar and
        // a 1080 px wide fragment that is x = 540, y = 237.
        int popheithgt = 55;
        int w = DisplayUtils.dp2px(popheithgt, getActivity());
        int s = DisplayUtils.getStatusBarHeight(getActivity());
        host_add_pop.showAtLocation(mView, Gravity.TOP | Gravity.LEFT, getView().getWidth() - DisplayUtils.dp2px(180, getActivity()), w + s);
        //添加主机灰色界面透明度变为0.7
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.7f;
        getActivity().getWindow().setAttributes(params);
    }

    /**
     * Creates a fresh sort popup on each call, anchored to the normal title row at the given
     * offsets.
     */
    protected void showHostSortPop(HostSortPop.OnSortListener listener, int locationX, int locationY) {
        HostSortPop hostSortPop = new HostSortPop(getMainActivity());
        hostSortPop.setOnSortListener(listener);
        hostSortPop.show(ll_normal, locationX, locationY);
    }

    void modifyEmptyView(ViewGroup emptyView) {
        // Only customized packages replace the empty view's children; the 10 dp size is converted
        // to pixels and passed with the pixel unit.
        if (getPackageConfig().isCustomed()) {
            emptyView.removeAllViews();
            TextView textView = new TextView(getActivity());
            textView.setGravity(Gravity.CENTER);
            textView.setText("无主机");
            textView.setTextColor(getActivity().getResources().getColor(R.color.text_black22));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dp2px(10, getActivity()));
            emptyView.addView(textView);
        }
    }

    /**
     * False when the popup has not yet been built, so callers need no null check.
     */
    private boolean isHostAddPopShow() {
        return host_add_pop != null && host_add_pop.isShowing();
    }

    protected void dismissHostAddPop() {
        if (isHostAddPopShow()) {
            host_add_pop.dismiss();
        }
    }

    void setOnSearchListener(OnSearchListener listener) {
        mSearchListener = listener;
    }

    /**
     * 关闭搜索
     */
    void clickSearchClose() {
        // Reuses the close button's click path so analytics, the title restore and the listener
        // all run as for a real tap; it does nothing unless the search bar is visible.
        if (null != mView && null != ll_search && ll_search.getVisibility() == View.VISIBLE) {
            mView.findViewById(R.id.btn_lately_title_close_search).performClick();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three values are read and then cleared right away, so each saved redirect is
        // followed at most once.
        localUrl = SPUtils.getString("local_url_image", "", getActivity());
        String redirect = SPUtils.getString("redirect", "", getActivity());
        String redirectparam = SPUtils.getString("redirectparam", "", getActivity());

        SPUtils.putString("local_url_image", "", getActivity());
        SPUtils.putString("redirect", "", getActivity());
        SPUtils.putString("redirectparam", "", getActivity());

        // While the policy dialog is showing nothing is opened, and because the values were
        // already cleared the redirect is dropped.
        if (!PolicyDialogManagerUtils.isShowPolicyDialog()) {
            // A saved local URL takes precedence over any redirect keyword.
            if (!TextUtils.isEmpty(localUrl)) {
                boolean isOpenLocalUrlByExternalWeb = SPUtils.getBoolean("is_local_url_external_open", false, getActivity());
                if (isOpenLocalUrlByExternalWeb) {
                    SPUtils.putBoolean("is_local_url_external_open", false, getActivity());
                    // Navigation is posted 300 ms later on the main handler rather than started
                    // directly from onResume.
                    getMainHandler().postDelayed(
                            () -> WebOperationUtils.redirectURL(localUrl, (Main) getActivity(), getUserName(), getPassword()),
                            300);
                } else {
                    getMainHandler().postDelayed(() -> {
                        Bundle bundle = new Bundle();
                        bundle.putString("web_view_url", localUrl);
                        startFragment(BaseWebView.class, bundle, false);
                    }, 300);
                }
            } else {
                // For hardware alarm logs the serial and outlet count are read from the JSON
                // parameter string, and the log screen is opened with log type 2.
                if ("hardware-alarm-log".equals(redirect)) {
                    getMainHandler().postDelayed(() -> {
                        Bundle bundle = new Bundle();
                        bundle.putInt("log_type", 2);
                        bundle.putString("KEY_SN", JSONUtils.parseJsonString(redirectparam, "sn"));
                        bundle.putInt("OUTLETCOUNT", DataFormatUtils.string2Int(JSONUtils.parseJsonString(redirectparam, "outlet")));
                        startFragment(PduLogListUIView.class, bundle, false);
                    }, 300);
                } else if ("rpa-log".equals(redirect)) {
                    // For the RPA log redirect only the remote id is taken from the parameter
                    // string.
                    getMainHandler().postDelayed(() -> {
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_REMOTE_ID", JSONUtils.parseJsonString(redirectparam, "remote_id"));
                        startFragment(RpaDataStatisticsUI.class, bundle, false);
                    }, 300);
                }
            }
        }
    }

    /**
     * Notified with true when the search bar opens and false when it closes.
     */
    public interface OnSearchListener {
        void onSearch(boolean isSearch);
    }
}
