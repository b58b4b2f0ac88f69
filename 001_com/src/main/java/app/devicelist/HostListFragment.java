/*
 * Drives the header of the device list. It swaps among a normal title, a group title and a search
 * title, shows an add menu popup, and slides the content view sideways when a group is entered or
 * left. bindView must run first, because initViews looks up every title view and entry from the
 * supplied content view, and the other methods dereference those fields. All clicks go through one
 * onClick that dispatches on view id. onResume reads pending redirect keys from MMKV preferences,
 * clears them, and posts the matching page open 300 ms later on the main handler.
 */
package app.devicelist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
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
import com.brivatia.sunlogin.bean.hostinfo.DeviceGroup;
import com.brivatia.sunlogin.recylerview.utils.FixedRecyclerView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.bluetooth.SmartHardwareFragment;

import app.device2.DeviceCache;
import app.device2.FeatureGate;

import app.ixrolin.SessionState;

import app.guide2.InstallTipsFragment;

import app.mvp.SimpleWebFragment;

import popup.HostSortPopup;

import app.rpa2.RpaDataStatisticsFragment;

import app.parser.JsonRequests;

import app.ui.ScanFragment;

import app.host.AddHostFragment;

import app.util.AccountHelper;
import app.util.AnalyticsHelper;
import app.util.LinkOpener;
import app.util.MmkvPreferences;
import app.util.ParseUtils;
import app.util.HostConfig;
import app.util.LoadingView;
import app.ads2.ScreenUtils;
import app.util.TokenManager;

import pdu.PduLogTabFragment;

public class HostListFragment extends HostDeviceFragment implements View.OnClickListener {
    /**
     * Root view handed to bindView and null until then; showAddPopup and closeSearchMode return
     * early while it is null.
     */
    public View contentView;
    public View normalTitleLayout;
    public View groupTitleLayout;
    /**
     * Title row shown only in search mode; closeSearchMode checks whether it is visible before
     * simulating the close button.
     */
    public View searchTitleLayout;
    public View latelyHistoryView;
    public View latelyAddView;
    public TextView groupTitleName;
    /**
     * Built on the first showAddPopup call and reused afterwards, so the menu items and listeners
     * are fixed by the package config as it stood at that first call.
     */
    public PopupWindow addPopupWindow;
    /**
     * Pending link read from preferences in onResume; openLocalUrl and openLocalUrlPage use it
     * later from posted callbacks.
     */
    public String localUrlImage;
    public FixedRecyclerView recyclerView;
    /**
     * Receives true when the search title opens and false when it closes; it may be null, and each
     * call checks for that.
     */
    public OnSearchListener searchListener;

    /**
     * Affects only which analytics event name is recorded for the add, Android and scan clicks.
     */
    public boolean latelyMode = false;
    /**
     * Length in milliseconds of the slide animations in showHostList and hideHostList.
     */
    public final long animDuration = 200;

    public static interface OnSearchListener {
        void onSearchToggled(boolean mode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each findViewById id must exist in the bound layout, since the returned views get listeners
     * or visibility changes without a null check.
     */
    private void initViews() {
        normalTitleLayout = contentView.findViewById(R.id.ll_normal_title);
        groupTitleLayout = contentView.findViewById(R.id.ll_group_title);
        searchTitleLayout = contentView.findViewById(R.id.ll_search_title);
        groupTitleName = (TextView) contentView.findViewById(R.id.tv_group_title_name);
        latelyHistoryView = contentView.findViewById(R.id.rl_lately_history);
        latelyAddView = contentView.findViewById(R.id.rl_lately_add);
		// Runs before the listeners are attached; updateAddVisibility itself does nothing when
		// latelyAddView is null.
		updateAddVisibility();
        if (contentView != null) {
            contentView.findViewById(R.id.rl_lately_serch).setOnClickListener(this);
            contentView.findViewById(R.id.rl_group_search).setOnClickListener(this);
            latelyAddView.setOnClickListener(this);
            latelyHistoryView.setOnClickListener(this);
			updateHistoryVisibility();
            contentView.findViewById(R.id.btn_lately_title_close_search).setOnClickListener(this);
        }
    }

    public void bindView(View contentView) {
        this.contentView = contentView;
        initViews();
    }

    /**
     * When DeviceCache has no current group, the name text keeps whatever it held before, which is
     * why showNormalTitle clears it.
     */
    public final void showGroupTitle() {
        groupTitleLayout.setVisibility(View.VISIBLE);
        normalTitleLayout.setVisibility(View.GONE);
        DeviceGroup group = DeviceCache.getCurrentGroup();
        if (group != null) {
            groupTitleName.setText(group.getName());
        }
    }

    public final void showNormalTitle() {
        normalTitleLayout.setVisibility(View.VISIBLE);
        groupTitleName.setText("");
        groupTitleLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the recent-history entry unless isLatelyHidden is true; it is a no-op before initViews
     * has found the view.
     */
    public void updateHistoryVisibility() {
        if (latelyHistoryView != null) {
			if (isLatelyHidden()) {
				latelyHistoryView.setVisibility(View.GONE);
			} else {
				latelyHistoryView.setVisibility(View.VISIBLE);
			}
        }
    }

	/**
	 * Hidden when custom host mode is on or while host management is not open (SessionState.remoteOpen).
	 */
	public final boolean isLatelyHidden() {
		return HostConfig.isCustomHostEnabled() || !SessionState.remoteOpen;
	}
	/**
	 * Returns false, so the entry is shown, only when three conditions hold: the package config
	 * enables adding a host, adding smart devices or mobile projection; the smart-hardware gate
	 * passes; and SessionState.remoteOpen is true. Example: add host enabled, not
	 * smart-hardware-only and remoteOpen false gives true, so the entry is hidden.
	 */
	public final boolean isAddEntryHidden() {
		if (getPackageConfig().isAddHost() || getPackageConfig().isPopAddSmartDevice() || getPackageConfig().isMobileProjection()) {
			// The add entry is shown only while host management is open and smart-hardware-only mode allows it
			if (!FeatureGate.isSmartHardwareOnly() || (!HostConfig.isCustomHostEnabled() && FeatureGate.isAllowed(false))) {
				return !SessionState.remoteOpen;
			}
			return true;
		}
		return true;
	}
	public final boolean isAddPopupShowing() {
		return addPopupWindow != null && addPopupWindow.isShowing();
	}
    
	public void setLatelyMode(boolean mode) {
        latelyMode = mode;
    }

	public void updateAddVisibility() {
        if (latelyAddView != null) {
			if (isAddEntryHidden()) {
				latelyAddView.setVisibility(View.GONE);
			} else {
				latelyAddView.setVisibility(View.VISIBLE);
			}
        }
    }

	/**
	 * A no-op when the popup has not been created or is not showing.
	 */
	public void dismissAddPopup() {
        if (isAddPopupShowing()) {
            addPopupWindow.dismiss();
        }
    }

	
    /**
     * Creates the add menu once, then on every call shows it and dims the activity window to 0.7
     * alpha; the dismiss listener sets alpha back to 1.
     */
    public final void showAddPopup() {
        if (contentView == null) return;

        if (addPopupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View popUpView;
            // For customised packages, each menu item is hidden when its package feature is off.
            // view_host, view_android and view_scan are made visible only when their own item and
            // a neighbouring item are both enabled.
            if (getPackageConfig().isCustomed()) {
                
                popUpView = inflater.inflate(R.layout.custom_host_list_add_pop, null);
                if (!getPackageConfig().isAddHost()) {
                    popUpView.findViewById(R.id.pop_add_host).setVisibility(View.GONE);
                    popUpView.findViewById(R.id.pop_add_android).setVisibility(View.GONE);
                } else {
                    popUpView.findViewById(R.id.view_host).setVisibility(View.VISIBLE);
                }
                if (!getPackageConfig().isMobileProjection()) {
                    popUpView.findViewById(R.id.pop_add_scan).setVisibility(View.GONE);
                } else if (getPackageConfig().isAddHost()) {
                    popUpView.findViewById(R.id.view_android).setVisibility(View.VISIBLE);
                }
                // The smart-device item is also hidden when custom host mode is on, whatever the
                // package flag says.
                if (!getPackageConfig().isPopAddSmartDevice() || HostConfig.isCustomHostEnabled()) {
                    popUpView.findViewById(R.id.add_smart_device).setVisibility(View.GONE);
                } else {
                    if (getPackageConfig().isAddHost() || getPackageConfig().isMobileProjection()) {
                        popUpView.findViewById(R.id.view_scan).setVisibility(View.VISIBLE);
                    }
                }
            } else {
                popUpView = inflater.inflate(R.layout.hostlist_add_pop, null);
            }
            addPopupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);
            // Listeners are attached to all four items, even hidden ones, so the inflated layout
            // must contain each id or setOnClickListener fails on null.
            View params = popUpView.findViewById(R.id.pop_add_host);
            params.setOnClickListener(this);
            View add_android = popUpView.findViewById(R.id.pop_add_android);
            add_android.setOnClickListener(this);
            View add_smart = popUpView.findViewById(R.id.add_smart_device);
            add_smart.setOnClickListener(this);
            View add_scan = popUpView.findViewById(R.id.pop_add_scan);
            add_scan.setOnClickListener(this);
            addPopupWindow.setFocusable(true);
            addPopupWindow.setOutsideTouchable(false);

            Drawable background = getActivity().getResources().getDrawable(
                    R.drawable.transparent);
            addPopupWindow.setBackgroundDrawable(background);
            
            
            // Without this, the 0.7 alpha set below would stay on the window after the popup
            // closes.
            addPopupWindow.setOnDismissListener(() -> resetWindowAlpha());

        }
        
        
        // Places the popup 180 dp in from the fragment view's right edge and 55 dp below the
        // visible frame top. Example: with a 1080 px wide view and dpToPx(180) giving 540, x =
        // 540.
        int paddingTop = ScreenUtils.dpToPx(55, getActivity());
        int visibleTop = ScreenUtils.getVisibleFrameTop(getActivity());
        addPopupWindow.showAtLocation(contentView, Gravity.LEFT | Gravity.TOP,
                getView().getWidth() - ScreenUtils.dpToPx(180,getActivity()), paddingTop + visibleTop);
        
        WindowManager.LayoutParams windowLayoutParams = getActivity().getWindow().getAttributes();
        windowLayoutParams.alpha = 0.7f;
        getActivity().getWindow().setAttributes(windowLayoutParams);
    }

    public final void resetWindowAlpha() {
        WindowManager.LayoutParams windowLayoutParams = getActivity().getWindow().getAttributes();
        windowLayoutParams.alpha = 1f;
        getActivity().getWindow().setAttributes(windowLayoutParams);
    }


    /**
     * If the group title is not yet visible, it switches the title, places the content one screen
     * width to the right and slides it back over animDuration. Otherwise it calls onAnimationEnd
     * at once with a null animator, so listeners must accept null.
     */
    public final void showHostList(AnimatorListenerAdapter listener) {
        if (groupTitleLayout.getVisibility() != View.VISIBLE) {
            showGroupTitle();
            int width = ScreenUtils.getScreenWidth(getMainActivity());
            // Example: width 1080 moves the content to x = 1080, then translationXBy(-1080) brings
            // it to 0.
            contentView.setX((float) width);
            contentView.animate().translationXBy(-width).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The list is hidden during the slide and made opaque again when the slide
                    // ends.
                    recyclerView.setAlpha(0);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    LoadingView.showLoadingView(contentView);
                    recyclerView.setAlpha(1);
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
     * Slides the content right by one screen width, then restores the normal title and puts the
     * content back at x = 0. It animates only while the group title is not GONE.
     */
    public final void hideHostList(AnimatorListenerAdapter listener) {
        if (groupTitleLayout.getVisibility() != View.GONE) {
            int width = ScreenUtils.getScreenWidth(getMainActivity());
            contentView.animate().translationXBy(width).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    showNormalTitle();
                    LoadingView.showLoadingView(contentView);
                    contentView.setX(0);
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
     * Simulates a tap on the close button, so onClick performs the same steps and listener call as
     * a user tap.
     */
    public void closeSearchMode() {
        if(contentView == null || searchTitleLayout == null) return;
        if (searchTitleLayout.getVisibility() == View.VISIBLE) {
            contentView.findViewById(R.id.btn_lately_title_close_search).performClick();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The add-host item acts only while the popup is showing, and passes 2 as the third
        // startFragment argument.
        if (v.getId() == R.id.pop_add_host) {
            if (isAddPopupShowing()) {
                dismissAddPopup();
                AnalyticsHelper.recordKeyValue("设备列表_添加", "添加_电脑");
                startFragment(AddHostFragment.class, null, 2);
                AnalyticsHelper.recordEvent(getActivity(),
                        latelyMode ? "_host_lately_add_host" : "_host_device_add_host");
            }
        } else if (v.getId() == R.id.add_smart_device) {
            AnalyticsHelper.recordKeyValue("设备列表_添加", "添加_智能硬件");
			dismissAddPopup();
            startFragment(SmartHardwareFragment.class, null);
        } else if (v.getId() == R.id.pop_add_android) {
			dismissAddPopup();
            // Clears the is_android_first_remote flag before opening the install tips.
            MmkvPreferences.putBoolean2("is_android_first_remote", false, getActivity());
            startFragment(InstallTipsFragment.class, null);
            AnalyticsHelper.recordKeyValue("设备列表_添加", "添加_安卓设备");
            AnalyticsHelper.recordEvent(getActivity(),
                    latelyMode ? "_host_lately_ad_android_device" : "_host_device_add_android_device");
        } else if (v.getId() == R.id.pop_add_scan) {
            if (isAddPopupShowing()) {
                dismissAddPopup();
                AnalyticsHelper.recordKeyValue("设备列表_添加", "添加_扫一扫");
                AnalyticsHelper.recordEvent(getActivity(),
                        latelyMode ? "_host_lately_scan" : "_host_device_add_scan");
                startFragment(ScanFragment.class, null);
            }
        } else if (v.getId() == R.id.rl_lately_add) {
            // Fires a token refresh without waiting for it; in smart-hardware-only mode the add
            // entry opens the smart hardware page directly instead of the menu.
            TokenManager.getInstance().refreshTokenAsync().subscribe((token) -> handleSuccess(token),
                    (throwable) -> handleError(throwable));
            if (FeatureGate.isSmartHardwareOnly()) {
                startFragment(SmartHardwareFragment.class, null);
            } else {
                showAddPopup();
                AnalyticsHelper.recordKeyValue("导航_设备", "设备列表_添加");
                AnalyticsHelper.recordEvent(getActivity(),
                        latelyMode ? "_host_lately_add_host" : "_host_device_add_host");
            }
        } else if (v.getId() == R.id.rl_lately_serch || v.getId() == R.id.rl_group_search) {
            AnalyticsHelper.recordEvent(getActivity(), "_host_device_search");
            AnalyticsHelper.recordKeyValue("导航_设备", "设备列表_搜索主机");
            normalTitleLayout.setVisibility(View.GONE);
            groupTitleLayout.setVisibility(View.GONE);
            searchTitleLayout.setVisibility(View.VISIBLE);
            if (searchListener != null) {
                searchListener.onSearchToggled(true);
            }
        } else if (v.getId() == R.id.btn_lately_title_close_search) {
            // toggleGroupList(false) restores either the normal or the group title, depending on
            // whether DeviceCache has a current group, with no animation.
            searchTitleLayout.setVisibility(View.GONE);
            toggleGroupList(false, null);
            if (searchListener != null) {
                searchListener.onSearchToggled(false);
            }
        } else if (v.getId() == R.id.rl_lately_history) {
            startFragment(LatelyFragment.class, null);
            AnalyticsHelper.recordKeyValue("导航_设备", "设备类别_最近");
        }
        // Reported for every click, including ones whose branch did nothing, such as add host
        // while the popup is closed.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // The token refresh result is ignored
    private static void handleSuccess(String token) throws Exception {
    }

    private static void handleError(Throwable throwable) throws Exception {
    }

    public final void openLocalUrl() {
        // Passes the stored link together with the account's user name and password to LinkOpener.
        LinkOpener.checkAndOpenUrl(localUrlImage, getActivity(), getUserName(),getPassword());
    }

    public final void openLocalUrlPage() {
        Bundle bundle = new Bundle();
        bundle.putString("web_view_url", localUrlImage);
        // Opens the stored link in an in-app web page under the web_view_url key.
        startFragment(SimpleWebFragment.class, bundle, false);
    }

    /**
     * Reads sn and outlet from the JSON argument string; outlet is parsed to an int for
     * OUTLETCOUNT, and log_type is always 2.
     */
    public final void openHardwareAlarmLog(String arguments) {
        Bundle bundle = new Bundle();
        bundle.putInt("log_type", 2);
        bundle.putString("KEY_SN", JsonRequests.getStringFieldFromJson(arguments, "sn"));
        bundle.putInt("OUTLETCOUNT", ParseUtils.parseInt(JsonRequests.getStringFieldFromJson(arguments, "outlet")));
        startFragment(PduLogTabFragment.class, bundle, false);
    }
    /**
     * Reads remote_id from the JSON argument string and passes it as KEY_REMOTE_ID.
     */
    public final void openRpaLog(String arguments) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_REMOTE_ID", JsonRequests.getStringFieldFromJson(arguments, "remote_id"));
        startFragment(RpaDataStatisticsFragment.class, bundle, false);
    }
    

    /**
     * Handles a one-shot redirect left in preferences. A non-empty local link takes priority over
     * the redirect key, and only hardware-alarm-log and rpa-log redirects open pages. Every open
     * is posted 300 ms later, and nothing opens while the agreement is showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        localUrlImage = MmkvPreferences.getString2("local_url_image", "", getActivity());
        String redirect = MmkvPreferences.getString2("redirect", "", getActivity());
        String redirectparam = MmkvPreferences.getString2("redirectparam", "", getActivity());
        // Returns before clearing, so all three keys stay stored and this branch is taken again on
        // the next resume.
        if ("security-message-manager".equals(redirect)) {
            return;
        }
        // Keys are cleared before the agreement check, so a redirect found while the agreement is
        // showing is dropped rather than retried.
        MmkvPreferences.putString2("local_url_image", "", getActivity());
        MmkvPreferences.putString2("redirect", "", getActivity());
        MmkvPreferences.putString2("redirectparam", "", getActivity());
        if (!AccountHelper.isAgreementShowing()) {
            if (!TextUtils.isEmpty(localUrlImage)) {
                // The external-open flag is one-shot: it is reset, and the link then goes through
                // LinkOpener instead of the in-app page.
                if (MmkvPreferences.getBoolean2("is_local_url_external_open", false, getActivity())) {
                    MmkvPreferences.putBoolean2("is_local_url_external_open", false, getActivity());
                    getMainHandler().postDelayed(()->openLocalUrl(), 300);
                } else {
                    getMainHandler().postDelayed(()->openLocalUrlPage(), 300);
                }
            } else {
                if("hardware-alarm-log".equals(redirect)) {
                    getMainHandler().postDelayed(()->openHardwareAlarmLog(redirectparam), 300);
                } else if("rpa-log".equals(redirect)) {
                    getMainHandler().postDelayed(()->openRpaLog(redirectparam), 300);
                }
            }
        }
    }


    /**
     * Only customised packages get the placeholder. It replaces every child of parentView with
     * centred text, sized as 10 dp converted to pixels and applied in pixel units.
     */
    public void showNoHostPlaceholder(ViewGroup parentView) {
        if (getPackageConfig().isCustomed()) {
			parentView.removeAllViews();
            TextView tv = new TextView(getActivity());
            tv.setGravity(Gravity.CENTER);
            tv.setText("无主机");
            tv.setTextColor(getActivity().getResources().getColor(R.color.text_black22));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(10,getActivity()));
            parentView.addView(tv);
        }
    }

    /**
     * Closes the add menu if it is open.
     */
    public final void dismissSortPopup() {
        if (addPopupWindow != null && addPopupWindow.isShowing()) {
            addPopupWindow.dismiss();
        }
    }

    /**
     * Builds a new sort popup on each call, anchored to the normal title at the given offsets.
     */
    public void showSortPopup(HostSortPopup.SortListener listener, int x, int y) {
        HostSortPopup menu = new HostSortPopup(getMainActivity());
        menu.setOnSortListener(listener);
        menu.showWithDim(normalTitleLayout, x, y);
    }

    /**
     * With no current group, isShow slides the content out through hideHostList and false just
     * shows the normal title. With a group, isShow slides in through showHostList and false shows
     * the group title. Non-animated paths call listener.onAnimationEnd(null) immediately.
     */
    public void toggleGroupList(boolean isShow, AnimatorListenerAdapter listener) {
        if (DeviceCache.getCurrentGroup() == null) {
            if (isShow) {
                hideHostList(listener);
            } else {
                showNormalTitle();
                if (listener != null) {
                    listener.onAnimationEnd(null);
                }
            }
        } else {
            if (isShow) {
                showHostList(listener);
            } else {
                showGroupTitle();
                if (listener != null) {
                    listener.onAnimationEnd(null);
                }
            }
        }
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.searchListener = listener;
    }
}
