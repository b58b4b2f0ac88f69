/*
 * Drives one page of the PDU power statistics view, for the outlet at index, within a host
 * FragmentUI. getView inflates the layout and binds it, then waits for a token login before
 * loading the electric chart, and for index 0 only the voltage chart, into WebViews. These stay
 * hidden until shortly after each page finishes. setPduElectricInfoAndRefresh fills the live
 * readings and counters, so it must follow getView, which assigns the text views. Clicks on the
 * two link labels open ElectricQuantityWebUI with the device, outlet and chart URL in a Bundle.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.pdumain;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.PduElectricInfo;
import com.brivatia.sunlogin.ui.smartsocketmain.ElectricQuantityWebUI;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIParse;
import com.brivatia.sunlogin.util.HandleWebChromeClient;
import com.brivatia.sunlogin.util.PrivatizationApiUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.WebViewUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;

/**
 * PDU 电量统计Item 单个出口的电量统计管理
 */
public class PduElectricStatisticManager implements View.OnClickListener {
    /**
     * Only the page with this index shows the voltage log section and loads the voltage chart.
     */
    private static final int COUNT_INDEX = 0;
    private final FragmentUI fragmentUI;
    private final String mSn;
    /**
     * Outlet position passed to the chart URLs and the detail page; compared with COUNT_INDEX to
     * choose which sections appear.
     */
    private final int index;
    private String modelType;
    private View mView;
    /**
     * Latest readings, replaced on each refresh; null until the first
     * setPduElectricInfoAndRefresh, in which case initData draws nothing.
     */
    PduElectricInfo pduElectricInfo;
    private TextView power, curr, vol;//功率 电流 电压
    private TextView quality, warning, switchTime;//电量 告警次数 开关次数
    private WebView webViewElectricCensus;
    private WebView voltageLogWebView;

    public PduElectricStatisticManager(FragmentUI fragmentUI, String mSn, int index, String modelType) {
        this.fragmentUI=fragmentUI;
        this.mSn = mSn;
        this.index = index;
        this.modelType = modelType;

    }

    /**
     * Inflates only on the first call, but initView runs every time, so each call rebinds the
     * views and starts a new login and WebView load.
     */
    public View getView() {
        if (mView == null) {
            mView = LayoutInflater.from(fragmentUI.getActivity()).inflate(R.layout.item_pdu_electric_statistic_ui, null);
        }
        initView();
        return mView;
    }

    private void initView() {
        power = mView.findViewById(R.id.current_power);
        curr = mView.findViewById(R.id.current_curr);
        vol = mView.findViewById(R.id.current_vol);
        warning = mView.findViewById(R.id.current_warning);
        quality = mView.findViewById(R.id.current_day_quantity);
        switchTime = mView.findViewById(R.id.current_switch_time);
        webViewElectricCensus = mView.findViewById(R.id.webView_electric_census);
        voltageLogWebView = mView.findViewById(R.id.voltage_log_webView);
        mView.findViewById(R.id.electric_census_tv).setOnClickListener(this);
        mView.findViewById(R.id.voltage_log_tv).setOnClickListener(this);
        // For any index other than 0 the whole voltage log block is removed from the layout, not
        // just its WebView.
        if (index != COUNT_INDEX) {
            mView.findViewById(R.id.voltage_log).setVisibility(View.GONE);
        }
        // The charts are loaded only after the token login emits; if it fails, the host's main
        // activity shows the expiry dialog and no chart is loaded.
        WebViewUtils.loginClientWithToken().subscribe(loginClientInfo -> {
            if (PrivatizationApiUtils.getPackageConfig().isSupportOrayWeb()) {
                // Kept INVISIBLE so they still take up layout space; onPageFinished in loadSetting
                // shows them again.
                webViewElectricCensus.setVisibility(View.INVISIBLE);
                voltageLogWebView.setVisibility(View.INVISIBLE);
                loadSetting(webViewElectricCensus,
                        "https://console.remotedesk.example/subs/slcc-mobile-web/chart.html#/pdu/electric");
                if (index == COUNT_INDEX) {
                    loadSetting(voltageLogWebView,
                            "https://console.remotedesk.example/subs/slcc-mobile-web/chart.html#/pdu/voltage");
                }

            }
        }, throwable -> WebViewUtils.showExpireDialog(fragmentUI.getMainActivity()));
    }

    /**
     * Stores the info and redraws at once; needs getView to have run first, or the text views are
     * still null.
     */
    public void setPduElectricInfoAndRefresh(PduElectricInfo pduElectricInfo) {
        this.pduElectricInfo = pduElectricInfo;
        initData();
    }

    private void initData() {
        if (pduElectricInfo != null) {
            String mPower = pduElectricInfo.getPower();
            String mCurr = pduElectricInfo.getCurr();
            String mVol = pduElectricInfo.getVol();
            // Missing or empty readings are shown as "--" rather than a blank field.
            power.setText(TextUtils.isEmpty(mPower) ? "--" : mPower);
            curr.setText(TextUtils.isEmpty(mCurr) ? "--" : mCurr);
            vol.setText(TextUtils.isEmpty(mVol) ? "--" : mVol);
            // Negative consumption is clamped to 0 and then divided by 1000 with at most two
            // decimals, e.g. 1234 gives "1.23", 1500 gives "1.5" and -5 gives "0".
            double dayQuantity = Math.max(pduElectricInfo.getPowerConsume(), 0.0);
            DecimalFormat df = new DecimalFormat("0.##");
            quality.setText(df.format(dayQuantity / 1000.0));
            warning.setText(String.valueOf(Math.max(0, pduElectricInfo.getWarningTimes())));
            // The switch counter is the sum of power-on and shutdown counts, each clamped at 0,
            // e.g. 3 on and -1 off shows "3".
            int switchTimeOn = Math.max(pduElectricInfo.getPowerOnTimes(), 0);
            int switchTimeOFF = Math.max(pduElectricInfo.getShutdownTimes(), 0);
            switchTime.setText(String.valueOf(switchTimeOn + switchTimeOFF));
        }
    }

    /**
     * Applies the shared WebView settings, routes in-page links back into the same WebView, and
     * loads localeUrl after SocketMainUIParse.authFormatUrl adds the serial number, outlet index
     * and the host's user name and password.
     */
    private void loadSetting(WebView pdu_log_webView,String localeUrl) {
        WebViewUtils.loadSetting(pdu_log_webView);
        pdu_log_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here keeps navigation inside this WebView
                // instead of handing it to another app; each load is also reported to the
                // analytics SDK.
                view.loadUrl(url);
                SensorsDataAutoTrackHelper.loadUrl2(view, url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reveals the WebView 700 ms after the page finishes.
                view.postDelayed(() -> {
                    pdu_log_webView.setVisibility(View.VISIBLE);
                }, 700);

            }
        });
        pdu_log_webView.setWebChromeClient(new HandleWebChromeClient());
        String url = SocketMainUIParse.authFormatUrl(localeUrl,mSn, index, fragmentUI.getUserName(), fragmentUI.getPassword());
        pdu_log_webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(pdu_log_webView, url);
        pdu_log_webView.requestLayout();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every click builds the same base arguments; TITLE is added only when the clicked view is
        // a TextView with non-empty text.
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SN", mSn);
        bundle.putString("MODEL", modelType);
        bundle.putInt("INDEX", index);
        String title = "";
        if (v instanceof TextView) {
            title = ((TextView) v).getText().toString();
        }
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("TITLE", title);
        }
        // Each label sends its own analytics event and its own log chart URL; clicks on any other
        // id open nothing but are still tracked below.
        if (id == R.id.electric_census_tv) {
            StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType, "PDU_电量_电量统计_用电详情");
            bundle.putString("CHARTURL",
                    "https://console.remotedesk.example/subs/slcc-mobile-web/chart.html#/pdu/electric/log");
            fragmentUI.startFragment(ElectricQuantityWebUI.class, bundle);
        } else if (id == R.id.voltage_log_tv) {
            StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType, "PDU_电量_电量统计_电压日志");
            bundle.putString("CHARTURL",
                    "https://console.remotedesk.example/subs/slcc-mobile-web/chart.html#/pdu/voltage/log");
            fragmentUI.startFragment(ElectricQuantityWebUI.class, bundle);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);


    }

}
