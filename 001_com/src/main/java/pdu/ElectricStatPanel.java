/*
 * Builds and fills one PDU electricity statistics panel that a host fragment embeds. createView
 * inflates the layout once and binds its views. setInfo stores a PduElectricInfo and pushes its
 * readings into the text views. bindViews asks for a token login URL, and success starts loading
 * chart pages into two WebViews. The serial number, index and model given at construction go into
 * every chart URL and into the Bundle passed to ChartFragment when a chart title is tapped.
 * setInfo must come after createView, because refreshData writes to views that bindViews assigns.
 */
package pdu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.PduElectricInfo;
import com.brivatia.sunlogin.util.HandleWebChromeClient;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import app.util.AnalyticsHelper;
import app.util.HostConfig;
import app.util.WebViewUtils;

import app.fragment.BaseFragment;

import app.socket.ChartFragment;
import app.socket.SmartPlugJsonParser;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ElectricStatPanel implements View.OnClickListener
{

    /**
     * Index of the panel that also gets the voltage log section; any other index hides that
     * section and never loads its page.
     */
    public static final int DEFAULT_INDEX = 0;
    public final BaseFragment fragment;
    public View rootView;
    public TextView powerText;
    public TextView currentText;
    public TextView voltageText;
    public TextView warningText;
    public TextView dayQuantityText;
    public TextView switchTimeText;
    public final String sn;
    public final int index;
    public WebView censusWebView;
    public WebView voltageLogWebView;
    public PduElectricInfo info;
    public String model;

    public ElectricStatPanel(BaseFragment fragment, String sn, int index, String model)
    {
        this.fragment = fragment;
        this.sn = sn;
        this.index = index;
        this.model = model;
    }

    /**
     * Reuses rootView across calls but rebinds on each one, so every call registers the click
     * listeners again and starts a new token request and chart load.
     */
    public View createView()
    {
        if (rootView == null)
        {
            rootView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_pdu_electric_statistic_ui, null);
        }
        bindViews();
        return rootView;
    }

    /**
     * Does nothing while info is null, so the text views keep their layout values until data
     * arrives. Empty power, current and voltage strings show as "--".
     */
    public final void refreshData()
    {
        if (info != null)
        {
            String power = info.getPower();
            String curr = info.getCurr();
            String vol = info.getVol();
            powerText.setText(TextUtils.isEmpty(power) ? "--" : power);
            currentText.setText(TextUtils.isEmpty(curr) ? "--" : curr);
            voltageText.setText(TextUtils.isEmpty(vol) ? "--" : vol);
            double powerConsume = info.getPowerConsume();
            // Negative consumption is clamped to zero before it is shown.
            powerConsume = Math.max(powerConsume, 0);
            //特殊处理  powerConsume
            NumberFormat decimalFormat = new DecimalFormat("0.##");
            // The raw consumption is divided by 1000 and shown with at most two decimals and no
            // trailing zeros, so 12345 shows as "12.35" and 2000 as "2".
            dayQuantityText.setText(decimalFormat.format(powerConsume / 1000d));

            // Warning count, shown as zero when the reported value is negative.
            warningText.setText(String.valueOf(Math.max(0, info.getWarningTimes())));
            int powerOnTimes = info.getPowerOnTimes();
            int shutDownTimes = info.getShutdownTimes();
            powerOnTimes = Math.max(powerOnTimes, 0);
            shutDownTimes = Math.max(shutDownTimes, 0);
            // Switch count is power-on times plus shutdown times, each clamped to zero first, so 3
            // and -1 show as "3".
            switchTimeText.setText(String.valueOf(powerOnTimes + shutDownTimes));
        }
    }

    @SuppressLint("CheckResult")
    public final void bindViews()
    {
        powerText = rootView.findViewById(R.id.current_power);
        currentText = rootView.findViewById(R.id.current_curr);
        voltageText = rootView.findViewById(R.id.current_vol);
        warningText = rootView.findViewById(R.id.current_warning);
        dayQuantityText = rootView.findViewById(R.id.current_day_quantity);
        switchTimeText = rootView.findViewById(R.id.current_switch_time);

        censusWebView = rootView.findViewById(R.id.webView_electric_census);
        voltageLogWebView = rootView.findViewById(R.id.voltage_log_webView);
        rootView.findViewById(R.id.electric_census_tv).setOnClickListener(this);
        rootView.findViewById(R.id.voltage_log_tv).setOnClickListener(this);

        if (index != DEFAULT_INDEX)
        {
            rootView.findViewById(R.id.voltage_log).setVisibility(View.GONE);
        }
        // The token URL request starts on subscribe; success goes to loadCharts and any error
        // opens the expiry dialog through handleError.
        WebViewUtils.getTokenLoginUrl()
                .subscribe(this::loadCharts, this::handleError);
    }

    /**
     * Loads chart pages only when the package config supports the web console; otherwise the
     * WebViews are left as laid out.
     */
    public final void loadCharts(String  url) throws Exception
    {
        if (HostConfig.getPackageConfig().isSupportOrayWeb())
        {
            String pdu_electric_url = "https://console.vendor.example/subs/mobile-web/chart.html#/pdu/electric";
            String pdu_voltage_url = "https://console.vendor.example/subs/mobile-web/chart.html#/pdu/voltage";

            // Both views are hidden first, so each one stays invisible until its own page has
            // finished and the reveal delay has passed.
            censusWebView.setVisibility(View.INVISIBLE);
            voltageLogWebView.setVisibility(View.INVISIBLE);
            loadWebPage(censusWebView, pdu_electric_url);
            if (index == DEFAULT_INDEX)
            {
                loadWebPage(voltageLogWebView, pdu_voltage_url);
            }
        }
    }

    public final void handleError(Throwable throwable) throws Exception
    {
        WebViewUtils.showExpireDialog(fragment.getMainActivity());
    }

    /**
     * Configures the WebView and attaches a client that reveals the view after a page finishes.
     * The page URL is passed through SmartPlugJsonParser.buildPageUrl with the serial number,
     * index and the fragment's user name and password before loading.
     */
    public final void loadWebPage(final WebView webView, String url)
    {
        WebViewUtils.setupWebView(webView);
        webView.setWebViewClient(new WebViewClient()
        {
            private void showWebView(WebView mWebView)
            {
                mWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // The 700 ms delay gives the page time to render before the view turns from
                // INVISIBLE to VISIBLE. The view revealed is the captured webView, the same one
                // this client is attached to.
                view.postDelayed(() -> showWebView(webView), 700);
            }

            // Returning true after loading the URL in the same view keeps every navigation inside
            // this WebView, with JSHookAop.loadUrl called first just as in loadWebPage.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                JSHookAop.loadUrl(view, url);
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new HandleWebChromeClient());

        url = SmartPlugJsonParser.buildPageUrl(url, sn, index, fragment.getUserName(), fragment.getPassword());

        JSHookAop.loadUrl(webView, url);
        webView.loadUrl(url);
        webView.requestLayout();
    }

    /**
     * Replaces the readings and refreshes the text views at once, so createView must already have
     * run.
     */
    public void setInfo(PduElectricInfo electricInfo)
    {
        this.info = electricInfo;
        refreshData();
    }

    /**
     * Both chart titles open ChartFragment with the serial number, model, index and the tapped
     * view's text as the title; only the chart URL and the analytics event differ. A tap on any
     * other view builds the Bundle but opens nothing.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {

        int viewId = v.getId();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SN", sn);
        bundle.putString("MODEL", model);
        bundle.putInt("INDEX", index);
        String text = "";
        if (v instanceof TextView)
        {
            text = ((TextView) v).getText().toString();
        }
        // An empty view text leaves TITLE out of the Bundle.
        if (!TextUtils.isEmpty(text))
        {
            bundle.putString("TITLE", text);
        }

        if (viewId == R.id.electric_census_tv)
        {
            AnalyticsHelper.recordKeyValue("开机设备_PDU" + model, "PDU_电量_电量统计_用电详情");
            bundle.putString("CHARTURL", "https://console.vendor.example/subs/mobile-web/chart.html#/pdu/electric/log");
            fragment.startFragment(ChartFragment.class, bundle);
        } else if (viewId == R.id.voltage_log_tv)
        {
            AnalyticsHelper.recordKeyValue("开机设备_PDU" + model, "PDU_电量_电量统计_电压日志");
            bundle.putString("CHARTURL", "https://console.vendor.example/subs/mobile-web/chart.html#/pdu/voltage/log");
            fragment.startFragment(ChartFragment.class, bundle);
        }
        // Every click is reported to the analytics tracker, including clicks that match neither
        // title.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
