/*
 * Shows a smart plug's power dashboard: live current, power and voltage, today's consumption and
 * switch count, a preview of the two newest on/off logs, and web chart thumbnails. onCreate
 * resolves the plug from the serial argument and creates a refresh Handler. initViews, run once on
 * first inflation, starts every load; each Rx chain parses off the main thread and renders on the
 * main scheduler. Live readings are polled. Once a reading is passed in, or a first request
 * succeeds or fails, isLooping turns on, and each resume or response schedules the next request 10
 * s later. onPause and onDestroy cancel it. Back press hands the latest reading to the caller.
 */
package app.socket;

import app.adapter.SocketLogAdapter2;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.ElectricInfo;
import com.brivatia.sunlogin.bean.SocketLog;
import com.brivatia.sunlogin.bean.SocketLogResult;
import com.brivatia.sunlogin.bean.hardware.socket.FuncListBean;
import com.brivatia.sunlogin.bean.hardware.socket.PowerOnInfo;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.util.HandleWebChromeClient;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.HostConfig;
import app.util.ProfileStore;
import app.util.RxUtils;
import app.util.SmartPlugApi;
import app.util.WebViewUtils;

import app.fragment.BaseFragment;

import app.listener.ElectricInfoListener;

import app.device2.DeviceCache;

import java.text.DecimalFormat;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;

import io.reactivex.disposables.Disposable;

public class ElectricCensusFragment extends BaseFragment implements View.OnClickListener, ElectricInfoListener {

    public static final String ELECTRIC_INFO_KEY = "ELECTRIC_INFO";
    public View firstInfoView, secondInfoView, rootView;
    public WebView voltageWebView, currentWebView, electricWebView, warnWebView;
    public ImageView firstOnlineStatus, secondOnlineStatus;
    public TextView firstInfoDay, secondInfoDay, firstInfoMessage, secondInfoMessage, firstInfoTime, secondInfoTime;
    public TextView currentDayQuantity, currentPower, currentVoltage, currentElectric, currentSwitchTime;
    public SocketLogResult socketLogResult;
    public String sn;
    /**
     * Set in onDestroy. loadWebIfEnabled checks it, so a token callback that arrives after
     * destruction loads no page.
     */
    public boolean isDestroyed;
    public String plugModel;
    public SmartPlug smartPlug;
    /**
     * Latest live reading. While it is null the value views show "--". It comes from the
     * arguments, the polled request or the onElectricInfo callback, and is returned in
     * onBackPressed.
     */
    public ElectricInfo electricInfo;
    /**
     * Delivers REFRESH_WHAT messages. At most one is queued, because scheduleRefresh removes any
     * pending one before posting.
     */
    public Handler refreshHandler;
    public static final int REFRESH_WHAT = 1;
    /**
     * Mirrors the resume state, so a queued refresh that fires while the fragment is paused does
     * nothing.
     */
    public boolean isResumed;
    public Disposable powerInfoDisposable;
    public Disposable logDisposable;
    public RelativeLayout rlCurrentVoltage;
    public View divideCurrentVoltage;
    /**
     * Stays false until doOnLooperPowerInfo runs. Until then scheduleRefresh is a no-op, so
     * onResume alone never starts polling.
     */
    public boolean isLooping;
    public Disposable electricInfoDisposable;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle bundle) {
        // Refreshes the log preview only when the returned bundle carries a LOG_INFO result. Any
        // other result is ignored.
        if (bundle != null && bundle.getSerializable("LOG_INFO") != null) {
            showLogResult((SocketLogResult) bundle.getSerializable("LOG_INFO"));
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns the current reading, possibly null, under ELECTRIC_INFO_KEY so the previous
        // screen can reuse it. Returning true marks the back press as handled.
        Bundle bundle = new Bundle();
        bundle.putSerializable(ELECTRIC_INFO_KEY, electricInfo);
        backFragment(bundle);
        return true;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // Every destination gets the plug serial under KEY_SN, the key ChartFragment and
        // SocketLogFragment read.
        bundle.putString("KEY_SN", sn);
        int viewId = view.getId();
        if (viewId == R.id.back_view) {
            onBackPressed();
        } else if (viewId == R.id.electric_census_tv) {
            // The analytics key and value differ only by whether the model is in the P1 family.
            if (SmartPlugApi.isP1Family(plugModel)) {
                AnalyticsHelper.recordKeyValue("开机设备_插线板" + plugModel, "插线板_电量_用电统计");
            } else {
                AnalyticsHelper.recordKeyValue("开机设备_插座" + plugModel, "插座_电量_用电统计");
            }
            // No TITLE is put here, so ChartFragment falls back to its default electric-use title.
            bundle.putString("CHARTURL", "https://console.example/subs/slcc-mobile-web/electric.html#/");
            startFragment(ChartFragment.class, bundle);
        } else if (viewId == R.id.voltage_census_tv) {
            bundle.putString("TITLE", getString(R.string.voltage_use_census));
            bundle.putString("CHARTURL",
                    "https://console.example/subs/slcc-mobile-web/chart.html#/hardware/warn-voltage-log-detail");
            startFragment(ChartFragment.class, bundle);
        } else if (viewId == R.id.current_census_tv) {
            bundle.putString("TITLE", getString(R.string.current_use_census));
            bundle.putString("CHARTURL",
                    "https://console.example/subs/slcc-mobile-web/chart.html#/hardware/warn-electric-log-detail");
            startFragment(ChartFragment.class, bundle);
        } else if (viewId == R.id.warn_census_tv) {
            // The display name is URI-encoded so spaces and parentheses survive as a query value.
            // A plug missing from the cache yields an empty remote_name.
            bundle.putString("CHARTURL",
                    "https://console.example/subs/slcc-mobile-web/chart.html#/hardware/warn-log-detail?remote_name="
                    + (getPlugDisplayName() == null ? "" : Uri.encode(getPlugDisplayName())));
            bundle.putString("TITLE", getString(R.string.warn_use_census));
            startFragment(ChartFragment.class, bundle);
        } else if (viewId == R.id.electric_log_tv) {
            if (SmartPlugApi.isP1Family(plugModel)) {
                AnalyticsHelper.recordKeyValue("开机设备_插线板" + plugModel, "插线板_电量_用电日志");
            } else {
                AnalyticsHelper.recordKeyValue("开机设备_插座" + plugModel, "插座_电量_用电日志");
            }
            // Hands over the current log result, which is still null if the log request has not
            // returned yet.
            bundle.putSerializable("LOG_INFO", socketLogResult);
            startFragment(SocketLogFragment.class, bundle);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sn = getArguments().getString("KEY_SN");
        smartPlug = DeviceCache.getSmartPlugById(sn);
        plugModel = SmartPlugApi.getPlugModel(smartPlug);
        isDestroyed = false;
        electricInfo = (ElectricInfo) getArguments().getSerializable(ELECTRIC_INFO_KEY);
        // Created on the main thread in onCreate, so it runs on the main looper. A REFRESH_WHAT
        // message starts a new request only while resumed. A non-resumed fragment drops it, and
        // onResume schedules again.
        refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == REFRESH_WHAT) {
                    if (isResumed(ElectricCensusFragment.this)) {
                        requestElectricInfo(ElectricCensusFragment.this);
                    }
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The view is inflated once and cached. When the fragment's view is recreated, the cached
        // root is returned and initViews does not rerun its loads.
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.electric_quantity_census, null);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        rootView.findViewById(R.id.back_view).setOnClickListener(this);
        currentDayQuantity = (TextView) rootView.findViewById(R.id.current_day_quantity);
        currentElectric = (TextView) rootView.findViewById(R.id.current_electric);
        currentPower = (TextView) rootView.findViewById(R.id.current_power);
        currentVoltage = (TextView) rootView.findViewById(R.id.current_voltage);
        rlCurrentVoltage = (RelativeLayout) rootView.findViewById(R.id.rl_current_voltage);
        divideCurrentVoltage = rootView.findViewById(R.id.divide_current_voltage);
        currentSwitchTime = (TextView) rootView.findViewById(R.id.current_switch_time);
        electricWebView = (WebView) rootView.findViewById(R.id.webView);
        voltageWebView = (WebView) rootView.findViewById(R.id.voltage_webView);
        currentWebView = (WebView) rootView.findViewById(R.id.current_webView);
        warnWebView = (WebView) rootView.findViewById(R.id.warn_webView);
        // The live voltage row and its divider appear only for models that report voltage.
        // updateElectricValues also writes voltage only for these models.
        if (isVoltageModel()) {
            rlCurrentVoltage.setVisibility(View.VISIBLE);
            divideCurrentVoltage.setVisibility(View.VISIBLE);
        } else {
            rlCurrentVoltage.setVisibility(View.GONE);
            divideCurrentVoltage.setVisibility(View.GONE);
        }
        // Without web support in the package config, the electric chart section is hidden. Its
        // thumbnail request still runs but is dropped in loadWebIfEnabled.
        if (!HostConfig.getPackageConfig().isSupportOrayWeb()) {
            rootView.findViewById(R.id.electric_census).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.electric_census_tv).setOnClickListener(this);
        rootView.findViewById(R.id.voltage_census_tv).setOnClickListener(this);
        rootView.findViewById(R.id.current_census_tv).setOnClickListener(this);
        rootView.findViewById(R.id.warn_census_tv).setOnClickListener(this);
        rootView.findViewById(R.id.electric_log_tv).setOnClickListener(this);
        firstInfoDay = (TextView) rootView.findViewById(R.id.first_info_day);
        secondInfoDay = (TextView) rootView.findViewById(R.id.second_info_day);
        firstOnlineStatus = (ImageView) rootView.findViewById(R.id.first_info_online_status);
        secondOnlineStatus = (ImageView) rootView.findViewById(R.id.second_info_online_status);
        firstInfoMessage = (TextView) rootView.findViewById(R.id.first_info_message);
        secondInfoMessage = (TextView) rootView.findViewById(R.id.second_info_message);
        firstInfoTime = (TextView) rootView.findViewById(R.id.first_info_time);
        secondInfoTime = (TextView) rootView.findViewById(R.id.second_info_time);
        firstInfoView = rootView.findViewById(R.id.first_info_view);
        secondInfoView = rootView.findViewById(R.id.second_info_view);
        loadWebViewWhenReady(electricWebView, "https://console.example/subs/slcc-mobile-web/electric-thumbnail.html#/");
        // Shows the reading passed in the arguments, or "--" placeholders when none was passed.
        updateElectricValues();
        loadSocketLogs();
        loadPowerOnInfo();
        if (HostConfig.getPackageConfig().isSupportOrayWeb()) {
            loadFuncList();
        }
        // With a reading already in hand, polling starts at once. Otherwise one request runs
        // first, and its success or error turns polling on.
        if (electricInfo != null) {
            doOnLooperPowerInfo();
        } else {
            loadElectricInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling and disposes the three tracked chains. The func-list and web-token
        // subscriptions sit in the base class's disposable list instead.
        isDestroyed = true;
        isLooping = false;
        cancelRefresh();
        RxUtils.disposeAll(powerInfoDisposable, logDisposable, electricInfoDisposable);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        cancelRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        scheduleRefresh();
    }

    //用电统计
    public final void loadPowerOnInfo() {
        // Cached statistics from ProfileStore are shown at once, then replaced when the daily
        // request returns. showPowerOnInfo writes every non-null result back to that cache.
        PowerOnInfo info = ProfileStore.getPowerOnInfo(sn);
        showPowerOnInfo(info);
        powerInfoDisposable = SmartPlugApi.requestDailyStatistics(sn, getUserName(), getPassword(), "")
                .flatMap(SmartPlugJsonParser::parsePowerOnInfoResult)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::showPowerOnInfo, ElectricCensusFragment::logPowerInfoError);
    }

    //用电日志
    public final void loadSocketLogs() {
        // The parsed result goes to showLogResult, which also keeps it for the log screen opened
        // from electric_log_tv.
        logDisposable = SmartPlugApi.requestPlugRecords(sn, 1, getUserName(), getPassword(), -1)
                .flatMap(SmartPlugJsonParser::parseSocketLogs)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::showLogResult, ElectricCensusFragment::logLogError);
    }

    //实时电量
    public final void loadElectricInfo() {
        // Both the success and the error handler call doOnLooperPowerInfo, so a failed request
        // still schedules the next poll.
        electricInfoDisposable = SmartPlugApi.requestPlugElectric(sn)
                .flatMap(this::fetchElectricInfo)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onElectricInfoLoaded, this::onElectricInfoError);
    }

    private void loadFuncList() {
        // Uses the serial from the cached SmartPlug, so smartPlug must be non-null whenever web
        // support is on. The subscription is disposed through the base class's list.
        Disposable funcListSubscription = SmartPlugApi.requestFuncList(smartPlug.getSn())
                .flatMap(ElectricCensusFragment::requestFuncList)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::showSupportedCensus, ElectricCensusFragment::logFuncListError);
        getDisposableList().add(funcListSubscription);
    }

    /**
     * Wraps the synchronous parse in a Flowable so it can be flatMapped. A parse exception becomes
     * an error in the stream and reaches logFuncListError.
     */
    public static Publisher<FuncListBean> requestFuncList(String result) throws Exception {
        return Flowable.just(SmartPlugJsonParser.parseFuncList(result));
    }

    public static void logFuncListError(Throwable error) throws Exception {
        if (error != null) {
            AppLog.info(AppLog.tag, "getFuncList err = " + error.getLocalizedMessage());
        }
    }

    /**
     * Each supported feature reveals its section and starts loading its thumbnail. Sections for
     * unsupported features keep the visibility set in the layout.
     */
    public final void showSupportedCensus(FuncListBean bean) throws Exception {
        if (bean.isSupportVol()) {
            rootView.findViewById(R.id.voltage_census).setVisibility(View.VISIBLE);
            loadWebViewWhenReady(voltageWebView,
                    "https://console.example/subs/slcc-mobile-web/chart.html#/hardware/warn-plug-series-thumbnail?type=voltage");
        }
        if (bean.isSupportCurrent()) {
            rootView.findViewById(R.id.current_census).setVisibility(View.VISIBLE);
            loadWebViewWhenReady(currentWebView,
                    "https://console.example/subs/slcc-mobile-web/chart.html#/hardware/warn-plug-series-thumbnail?type=current");
        }
        if (bean.isSupportElectricProtect()) {
            rootView.findViewById(R.id.warn_census).setVisibility(View.VISIBLE);
            loadWebViewWhenReady(warnWebView,
                    "https://console.example/subs/slcc-mobile-web/chart.html#/hardware/warn-log-thumbnail?remote_name="
                    + (getPlugDisplayName() == null ? "" : Uri.encode(getPlugDisplayName())));
        }
    }

    public static void logPowerInfoError(Throwable error) throws Exception {
        AppLog.info(AppLog.tag, "result>>>" + error.getLocalizedMessage());
    }

    public final void loadWebViewWhenReady(WebView webView, String url) {
        // The page loads only after the token-login request succeeds. A failure shows the expiry
        // dialog instead. The subscription is kept in the base class's disposable list.
        Disposable disposable = WebViewUtils.getTokenLoginUrl()
                .subscribe(loginUrl -> loadWebIfEnabled(webView, url, loginUrl), this::onWebLoadError);
        getDisposableList().add(disposable);
    }

    public final void loadWebIfEnabled(WebView webView, String url, String loginUrl) throws Exception {
        // Checked again at callback time, because the token request is asynchronous and the
        // fragment may already be destroyed when it completes.
        if (!isDestroyed && HostConfig.getPackageConfig().isSupportOrayWeb()) {
            loadWebPage(webView, url);
        }
    }

    public final void onWebLoadError(Throwable error) throws Exception {
        WebViewUtils.showExpireDialog(getMainActivity());
    }

    public final void loadWebPage(WebView webView, String url) {
        WebViewUtils.setupWebView(webView);
        // The web view becomes visible only when its page finishes loading. Links followed inside
        // the page are loaded in the same view instead of leaving the app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                super.onPageFinished(view, finishedUrl);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String targetUrl) {
                // Each load is reported to the analytics JS hook first, then performed; returning
                // true tells WebView the load was handled here.
                JSHookAop.loadUrl(view, targetUrl);
                view.loadUrl(targetUrl);
                return true;
            }
        });
        webView.setWebChromeClient(new HandleWebChromeClient());
        // SmartPlugJsonParser adds the serial and account credentials to the URL. Only the bare
        // URL is logged.
        String realUrl = SmartPlugJsonParser.buildSmartUrl(url, sn, getUserName(), getPassword());
        AppLog.info(AppLog.tag, "loadSetting url = " + url);
        JSHookAop.loadUrl(webView, realUrl);
        webView.loadUrl(realUrl);
        webView.requestLayout();
    }

    public static void logLogError(Throwable error) throws Exception {
        AppLog.info(AppLog.tag, "result>>>" + error.getLocalizedMessage());
    }

    public final boolean isVoltageModel() {
        return SmartPlugApi.isP1ProFamily(plugModel)
                || SmartPlugApi.isC2Model(plugModel)
                || SmartPlugApi.isP4Variant(plugModel)
                || SmartPlugApi.isC4Family(plugModel);
    }

    public final void showPowerOnInfo(PowerOnInfo powerOnInfo) {
        // A null result is ignored, leaving the values already on screen.
        if (powerOnInfo != null) {
            ProfileStore.putPowerOnInfo(sn, powerOnInfo);
            // Consumption is divided by 1000 and shown with up to two decimals; for example,
            // 1234.5 becomes "1.23". A zero or negative value leaves the earlier text.
            if (powerOnInfo.getPowerConsume() > 0.0d) {
                DecimalFormat decimalFormat = new DecimalFormat("0.##");
                currentDayQuantity.setText(decimalFormat.format(powerOnInfo.getPowerConsume() / 1000.0));
            }
            // Negative counts are clamped to 0 before the two are added. For example, 3 on and -1
            // off shows 3.
            int onTimes = powerOnInfo.getPowerOnTimes();
            if (onTimes <= 0) {
                onTimes = 0;
            }
            int offTimes = powerOnInfo.getShutdownTimes();
            if (offTimes <= 0) {
                offTimes = 0;
            }
            currentSwitchTime.setText(String.valueOf(onTimes + offTimes));
        }
    }

    public final void showFirstLog(String deviceName, SocketLog socketLog) {
        bindLogItem(deviceName, socketLog, firstInfoDay, firstOnlineStatus, firstInfoMessage, firstInfoTime);
    }

    public final void showSecondLog(String deviceName, SocketLog socketLog) {
        bindLogItem(deviceName, socketLog, secondInfoDay, secondOnlineStatus, secondInfoMessage, secondInfoTime);
    }

    @SuppressLint("SetTextI18n")
    public final void bindLogItem(String deviceName, SocketLog socketLog, TextView day, ImageView statusView, TextView message, TextView timeText) {
        // The epoch-second creation time is formatted once. That string then feeds the today,
        // yesterday and same-year checks and the time text.
        String time = SocketLogAdapter2.formatEpochSecondsDateTime(socketLog.getCreateTime());
        boolean isToday = SocketLogAdapter2.isToday(time);
        boolean isYesterday = SocketLogAdapter2.isYesterday(time);
        boolean showMonthDay = SocketLogAdapter2.isSameYear(time);
        // Day label precedence: today, then yesterday, then month and day within the current year,
        // otherwise the full date.
        if (isToday) {
            day.setText(getString(R.string.today));
        } else if (isYesterday) {
            day.setText(getString(R.string.yesterday));
        } else {
            if (showMonthDay) {
                day.setText(SocketLogAdapter2.formatMonthDay(time));
            } else {
                day.setText(SocketLogAdapter2.formatDateOnly(time));
            }
        }
        // Status 1 means switched on, for both the status dot and the message. Any other value is
        // shown as off.
        statusView.setImageResource(socketLog.getStatus() == 1 ? R.drawable.shape_online_bac : R.drawable.shape_offline_bac);
        String displayName = deviceName;
        // Names longer than 9 characters are cut to 8 plus "..."; for example, a 12-character name
        // shows its first 8 characters. A 9-character name is kept whole.
        if (!TextUtils.isEmpty(displayName) && displayName.length() > 9) {
            displayName = displayName.substring(0, 8) + "...";
        }
        String channelSuffix;
        // P1-family strips name the outlet, showing the zero-based index as one-based (index 0
        // gives " S1"). Other models get a single space.
        channelSuffix = SmartPlugApi.isP1Family(plugModel) ? " S" + (socketLog.getIndex() + 1) : " ";
        message.setText(displayName + channelSuffix + getString(socketLog.getStatus() == 1 ? R.string.turn_on : R.string.turn_off));
        timeText.setText(SocketLogAdapter2.formatTime(time));
    }

    public final void showSecondInfo() {
        secondInfoDay.setVisibility(View.VISIBLE);
        secondInfoView.setVisibility(View.VISIBLE);
    }

    public final void showFirstInfo() {
        firstInfoDay.setVisibility(View.VISIBLE);
        firstInfoView.setVisibility(View.VISIBLE);
    }

    public final void updateElectricValues() {
        // Each view is null-checked because onElectricInfo can deliver a reading before
        // onCreateView has inflated the layout.
        if (electricInfo != null) {
            if (currentElectric != null) currentElectric.setText(electricInfo.getCurr());
            if (currentPower != null) currentPower.setText(electricInfo.getPower());
            if (currentVoltage != null && isVoltageModel()) {
                currentVoltage.setText(electricInfo.getVol());
            }
        } else {
            if (currentElectric != null) currentElectric.setText("--");
            if (currentPower != null) currentPower.setText("--");
            if (currentVoltage != null && isVoltageModel()) {
                currentVoltage.setText("--");
            }
        }
    }

    public final void showLogResult(SocketLogResult socketLogResult) {
        this.socketLogResult = socketLogResult;
        // A null result, a null log list or an empty list hides both preview rows.
        if (socketLogResult != null && socketLogResult.getLogs() != null && socketLogResult.getLogs().size() > 0) {
            String deviceName;
            if (TextUtils.isEmpty(socketLogResult.getName())) {
                // Without a name from the result, the generic power-strip or smart-socket title is
                // used, chosen by P1 family.
                deviceName = SmartPlugApi.isP1Family(plugModel) ? getString(R.string.power_strip_title) : getString(R.string.smart_socket);
            } else {
                deviceName = socketLogResult.getName();
            }
            int logCount = socketLogResult.getLogs().size();
            // With two or more logs, only the first two are shown. The second day label is hidden
            // when both fall on the same date, so they share one header.
            if (logCount > 1) {
                showFirstInfo();
                showSecondInfo();
                SocketLog firstLog = socketLogResult.getLogs().get(0);
                SocketLog secondLog = socketLogResult.getLogs().get(1);
                String firstTime = SocketLogAdapter2.formatEpochSecondsDate(firstLog.getCreateTime());
                String secondTime = SocketLogAdapter2.formatEpochSecondsDate(secondLog.getCreateTime());
                secondInfoDay.setVisibility(firstTime.equals(secondTime)? View.GONE : View.VISIBLE);
                showFirstLog(deviceName, firstLog);
                showSecondLog(deviceName, secondLog);
            } else {
                showFirstInfo();
                hideSecondInfo();
                showFirstLog(deviceName, socketLogResult.getLogs().get(0));
            }
        } else {
            hideFirstInfo();
            hideSecondInfo();
        }
    }

    public final void hideSecondInfo() {
        secondInfoDay.setVisibility(View.GONE);
        secondInfoView.setVisibility(View.GONE);
    }

    public final void hideFirstInfo() {
        firstInfoDay.setVisibility(View.GONE);
        firstInfoView.setVisibility(View.GONE);
    }

    //每10秒轮询一次实时电量
    public final void scheduleRefresh() {
        // Runs only once polling is on. Removing any queued message first keeps a single refresh
        // pending, 10 000 ms out.
        if (isLooping) {
            if (refreshHandler != null) {
                refreshHandler.removeMessages(REFRESH_WHAT);
                refreshHandler.sendEmptyMessageDelayed(REFRESH_WHAT, 10000);
            }
        }
    }

    public final void cancelRefresh() {
        if (refreshHandler != null) {
            refreshHandler.removeMessages(REFRESH_WHAT);
        }
    }

    public final void doOnLooperPowerInfo() {
        // Turns polling on and queues the next refresh. It is called from initViews and after
        // every live-reading response, success or error.
        isLooping = true;
        scheduleRefresh();
    }

    public final Publisher<ElectricInfo> fetchElectricInfo(String result) throws Exception {
        // Passes plugModel along to the parser, which returns a Publisher for the flatMap in
        // loadElectricInfo.
        return SmartPlugJsonParser.parseElectricInfoResult(result, plugModel);
    }

    public final void onElectricInfoLoaded(ElectricInfo info) throws Exception {
        doOnLooperPowerInfo();
        electricInfo = info;
        updateElectricValues();
    }

    public final void onElectricInfoError(Throwable error) throws Exception {
        doOnLooperPowerInfo();
    }

    /**
     * Static helpers called from the refresh Handler in onCreate.
     */
    public static void requestElectricInfo(ElectricCensusFragment fragment) {
        fragment.loadElectricInfo();
    }

    public static boolean isResumed(ElectricCensusFragment fragment) {
        return fragment.isResumed;
    }

    public final String getPlugDisplayName() {
        // Returns null when the serial is not in DeviceCache. Otherwise it returns the name alone,
        // or "name(description)" when a description exists; for example, "Desk" and "Lamp" give
        // "Desk(Lamp)".
        if (smartPlug == null) {
            return null;
        }
        String name = smartPlug.getName();
        String description = smartPlug.getDescription();
        if (TextUtils.isEmpty(description)) {
            return name;
        }
        return name + "(" + description + ")";
    }

    @Override
    public void onElectricInfo(ElectricInfo info) {
        electricInfo = info;
        updateElectricValues();
    }
}
