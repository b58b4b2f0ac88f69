package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.ServiceUsed;

import app.device2.FeatureGate;
import app.devicelist.HostDeviceFragment;
import app.ixrolin.SessionState;
import app.util.AnalyticsHelper;
import app.util.AppHelper;
import app.util.MmkvPreferences;
import app.util.NetworkUtils;
import app.util.PayInfoUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The "Mine" tab of the home page: the account and its service (devices used of the amount, expiry),
 * and the entries to settings, scan, downloads, orders, the shop, benefits, invitations, the BLE
 * mouse and about. Customised and enterprise packages hide the commercial entries.
 */
public class MineFragment extends HostDeviceFragment implements View.OnClickListener {
    private static final String TAG_PAGE = "导航-我的";
    private static final String SOURCE_UPGRADE = "source=向日葵控制端APP&medium=我的界面&content=升级";

    private View rootView;
    private View sunlight;
    private View myExchange;
    private View myWelfare;
    private View service;
    private View dataExpire;
    private TextView accountName;
    private TextView hostNumber;
    private TextView hostExpireDate;
    private TextView appVersion;
    private ImageView hasNewVersion;
    /** The pay page to open on the next service click, handed over by a redirect. */
    private String redirectUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated once and kept, like the other tabs.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tabmore_login, container, false);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(View view) {
        int[] clickable = {R.id.scan_view, R.id.setting_view, R.id.tabmore_my_welfare, R.id.tab_more_sunlight,
                R.id.tab_more_exchange, R.id.tabmore_recommand_view, R.id.rl_service, R.id.tab_more_discounts,
                R.id.tabmore_share, R.id.tabmore_grade, R.id.contact_us, R.id.vip_level, R.id.rl_member_tip,
                R.id.tabmore_ble_mouse_button, R.id.btn_lean_more, R.id.tab_more_mine_order,
                R.id.tab_more_my_download, R.id.tabmore_about_button};
        for (int id : clickable) {
            View v = view.findViewById(id);
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
        accountName = view.findViewById(R.id.account);
        hostNumber = view.findViewById(R.id.host_number);
        hostExpireDate = view.findViewById(R.id.host_date_time);
        dataExpire = view.findViewById(R.id.data_expire);
        appVersion = view.findViewById(R.id.tv_app_version);
        hasNewVersion = view.findViewById(R.id.iv_has_new_version);
        sunlight = view.findViewById(R.id.tab_more_sunlight);
        myExchange = view.findViewById(R.id.tab_more_exchange);
        myWelfare = view.findViewById(R.id.tabmore_my_welfare);
        service = view.findViewById(R.id.rl_service);

        boolean customed = getPackageConfig().isCustomed();
        boolean enterprise = FeatureGate.isEnterprise();
        // Customised and enterprise packages hide the same commercial entries; enterprise also turns
        // off the service card and the scan.
        if (customed || enterprise) {
            int[] hidden = {R.id.ll_other_function, R.id.tabmore_recommand_view, R.id.tabmore_share,
                    R.id.tabmore_grade, R.id.space_number, R.id.contact_us, R.id.tabmore_ble_mouse_button,
                    R.id.rl_appreciate, R.id.tab_more_mine_order, R.id.vip_level, R.id.service_version};
            for (int id : hidden) {
                setGone(view, id);
            }
            if (enterprise) {
                service.setEnabled(false);
                setGone(view, R.id.tv_service_type);
                setGone(view, R.id.scan_view);
            }
            sunlight.setVisibility(View.GONE);
        }
        if (customed) {
            if (!getPackageConfig().isMobileProjection()) {
                setGone(view, R.id.scan_view);
            }
            if (!getPackageConfig().isUpgradeService()) {
                service.setVisibility(View.GONE);
            }
            if (!getPackageConfig().isRemoteFile()) {
                setGone(view, R.id.tab_more_my_download);
            }
        }
        accountName.setText(TextUtils.isEmpty(getNickName()) ? getUserName() : getNickName());
        appVersion.setText(AppHelper.getAppVersionName());
    }

    private static void setGone(View root, int id) {
        View v = root.findViewById(id);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rootView == null) {
            return;
        }
        hasNewVersion.setVisibility(SessionState.upgradeInfo != null ? View.VISIBLE : View.GONE);
        loadServiceInfo();
        applyRedirect();
    }

    /**
     * Shows the cached service, or fetches it.
     */
    private void loadServiceInfo() {
        if (SessionState.serviceUsed != null) {
            setServiceInfo(SessionState.serviceUsed);
            return;
        }
        Disposable disposable = PayInfoUtils.getInstance().getServiceUsedFor(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setServiceInfo, throwable -> {
                    hostNumber.setText("0/0");
                    hostExpireDate.setText("-");
                });
        getDisposableList().add(disposable);
    }

    /**
     * Devices used of the amount ("3/5", or "3/-" without an amount) and the expiry date when the
     * service expires.
     */
    private void setServiceInfo(ServiceUsed serviceUsed) {
        String amount = serviceUsed.getAmount() > 0 ? String.valueOf(serviceUsed.getAmount()) : "-";
        hostNumber.setText(serviceUsed.getUsed() + "/" + amount);
        if (serviceUsed.getExpiredays() > 0 && !TextUtils.isEmpty(serviceUsed.getServiceexpiredate())) {
            dataExpire.setVisibility(View.VISIBLE);
            hostExpireDate.setText(serviceUsed.getServiceexpiredate() + getString(R.string.expire));
        } else {
            dataExpire.setVisibility(View.GONE);
        }
    }

    /**
     * A pending redirect (from a push or a link) to one of this tab's entries is taken once: the
     * stored keys are cleared first, then the entry is clicked.
     */
    private void applyRedirect() {
        String target = MmkvPreferences.getString2("redirect", "", getActivity());
        String url = MmkvPreferences.getString2("redirecturl", "", getActivity());
        MmkvPreferences.putString2("redirect", "", getActivity());
        MmkvPreferences.putString2("redirectparam", "", getActivity());
        MmkvPreferences.putString2("redirecturl", "", getActivity());
        View entry = null;
        if ("exchange".equalsIgnoreCase(target)) {
            entry = myExchange;
        } else if ("pay_pro".equalsIgnoreCase(target)) {
            redirectUrl = url;
            entry = service;
        } else if ("sun_store".equalsIgnoreCase(target)) {
            entry = sunlight;
        } else if ("welfare".equalsIgnoreCase(target)) {
            entry = myWelfare;
        }
        if (entry != null) {
            final View clicked = entry;
            clicked.postDelayed(clicked::performClick, 300);
        }
    }

    /**
     * Opens a page that needs the network, or says there is none.
     */
    private void startOnline(Class<? extends app.fragment.BaseFragment> page) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            startFragment(page, null);
        } else {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.scan_view) {
            AnalyticsHelper.recordEvent(getActivity(), "_host_my_scan");
            AnalyticsHelper.recordKeyValue(TAG_PAGE, "我的_扫码");
            startFragment(ScanFragment.class, null);
        } else if (id == R.id.tabmore_ble_mouse_button) {
            AnalyticsHelper.recordKeyValue(TAG_PAGE, "我的_向日葵鼠标");
            startFragment(BluetoothMouseFragment.class, null);
        } else if (id == R.id.tabmore_my_welfare) {
            AnalyticsHelper.recordKeyValue(TAG_PAGE, "我的_我的福利");
            startOnline(MyBenefitsFragment.class);
        } else if (id == R.id.tab_more_sunlight || id == R.id.tab_more_discounts) {
            AnalyticsHelper.recordKeyValue(TAG_PAGE, "我的_阳光小店");
            startFragment(SunStoreFragment.class, null);
        } else if (id == R.id.tab_more_exchange) {
            AnalyticsHelper.recordKeyValue(TAG_PAGE, "我的_我的兑换");
            startOnline(MyExchangeFragment.class);
        } else if (id == R.id.setting_view) {
            AnalyticsHelper.recordEvent(getActivity(), "_host_my_setting");
            AnalyticsHelper.recordKeyValue(TAG_PAGE, "我的_设置");
            startFragment(MoreSettingFragment.class, null);
        } else if (id == R.id.tabmore_about_button) {
            AnalyticsHelper.recordKeyValue(TAG_PAGE, "我的_关于与帮助");
            startFragment(AboutFragment.class, null);
        } else if (id == R.id.tab_more_my_download) {
            AnalyticsHelper.recordKeyValue(TAG_PAGE, "我的_我的下载");
            startFragment(MyDownloadFragment.class, null);
        } else if (id == R.id.tabmore_share) {
            AnalyticsHelper.recordKeyValue(TAG_PAGE, "我的_推荐好友");
            startOnline(MyInviteFragment.class);
        } else if (id == R.id.tabmore_recommand_view) {
            AnalyticsHelper.recordKeyValue(TAG_PAGE, "我的_硬件商城");
            startOnline(DeviceStoreFragment.class);
        } else if (id == R.id.vip_level || id == R.id.contact_us) {
            startOnline(ContactUsFragment.class);
        } else if (id == R.id.tabmore_grade) {
            AnalyticsHelper.recordKeyValue(TAG_PAGE, "我的_评分");
            AppHelper.openMarketDirect(getActivity());
        } else if (id == R.id.rl_service) {
            AnalyticsHelper.recordKeyValue(TAG_PAGE, "我的_升级续费");
            // An enterprise free-tier account upgrades through its own link, unless a redirect
            // named the pay page; the redirect applies to one click only.
            String entFreeUrl = FeatureGate.appendParams("", SOURCE_UPGRADE);
            if (TextUtils.isEmpty(redirectUrl) && !TextUtils.isEmpty(entFreeUrl)) {
                FeatureGate.openUrl(entFreeUrl, this);
            } else if (!TextUtils.isEmpty(redirectUrl)) {
                PayInfoUtils.getInstance().startPayPageWithUrl(this, redirectUrl);
            } else {
                PayInfoUtils.getInstance().startPayPage(this);
            }
            redirectUrl = "";
        } else if (id == R.id.btn_lean_more || id == R.id.rl_member_tip) {
            startFragment(MyMemberFragment.class, null);
        } else if (id == R.id.tab_more_mine_order) {
            startFragment(MyOrdersFragment.class, null);
        }
    }
}
