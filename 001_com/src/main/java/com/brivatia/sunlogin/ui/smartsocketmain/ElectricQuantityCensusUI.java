/*
 * Shows a smart plug's electricity summary: today's consumption and switch count, live current and
 * power, the two newest on/off log entries, and an embedded chart page. On first view creation it
 * shows cached consumption, then fires the consumption, log and power requests through
 * Subscribe.switchSchedulers. A token refresh decides whether the chart web view loads. Power
 * readings are polled: every power response, success or failure, queues a Handler message ten
 * seconds later, and that message only triggers a new request while the page is visible. Pausing
 * removes the pending message, resuming requeues it, and onDestroy stops polling and disposes the
 * subscriptions.
 */
package com.brivatia.sunlogin.ui.smartsocketmain;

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
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.SocketLogAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.ElectricInfo;
import com.brivatia.sunlogin.bean.SocketLog;
import com.brivatia.sunlogin.bean.SocketLogResult;
import com.brivatia.sunlogin.bean.hardware.socket.PowerOnInfo;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.interfaces.IElectricInfoChangeListener;
import com.brivatia.sunlogin.util.ElectricCacheData;
import com.brivatia.sunlogin.util.HandleWebChromeClient;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.PrivatizationApiUtils;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.WebViewUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;

/**
 * @Fuction: 用电统计
 */
public class ElectricQuantityCensusUI extends FragmentUI implements View.OnClickListener, IElectricInfoChangeListener {

    /**
     * Handler message code for the delayed power poll; removing messages by this code before
     * sending keeps at most one poll pending.
     */
    private final static int ACTION_REQUEST_LOOPER_ELECTRIC_INFO = 1;
    private TextView current_day_quantity, current_electric, current_power, current_switch_time;
    private View mView;
    private WebView webView;
    private TextView first_info_day, second_info_day, first_info_message, second_info_message,
            first_info_time, second_info_time;
    private ImageView first_info_online_status, second_info_online_status;
    private View first_info_view, second_info_view;
    private SmartPlug smartPlug;
    private String sn;
    private String modelType;
    /**
     * isDestroyView blocks the chart load after destruction, and isPageVisible gates each poll.
     * isLooperElectricInfo must be true before any poll is queued; it turns on after the first
     * power result, or at once when a reading came in the arguments.
     */
    private boolean isDestroyView, isPageVisible, isLooperElectricInfo;
    /**
     * Handles for the consumption, log, power and token subscriptions, all disposed together in
     * onDestroy; electricInfoDispose is overwritten by every poll.
     */
    private Disposable disposable, logInfoDisposable, electricInfoDispose, tokenDisposable;
    /**
     * Last log result, passed on when the log screen opens; it stays null until the log request
     * succeeds or a result bundle arrives.
     */
    private SocketLogResult socketLogResult;
    private Handler mHandler;
    /**
     * Argument and result key for the latest ElectricInfo: read in onCreate and sent back when
     * leaving the screen.
     */
    public final static String ELECTRIC_INFO = "ELECTRIC_INFO";
    private ElectricInfo electricInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here; KEY_SN selects the plug for every request, cache
        // lookup and URL below.
        sn = getArguments().getString("KEY_SN");
        smartPlug = RemoteDeviceStore.getSmartPlug(sn);
        modelType = SocketRequestUtils.getBriviTixModel(smartPlug);
        isDestroyView = false;
        // Optional reading from the caller; when present it is shown at once and the first power
        // request waits one poll interval instead of running immediately.
        electricInfo = (ElectricInfo) getArguments().getSerializable(ELECTRIC_INFO);
        // Each delivered poll message issues one power request, and that request's callbacks queue
        // the next message, so the loop runs without a separate timer.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ACTION_REQUEST_LOOPER_ELECTRIC_INFO:
                        // A message that arrives after onPause is dropped without requeueing;
                        // onResume restarts the loop.
                        if(isPageVisible) {
                            requestElectricPowerInfo();
                        }
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so initView and its requests run once per fragment instance
        // rather than on every onCreateView.
        if (mView == null) {
            mView = inflater.inflate(R.layout.electric_quantity_census, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        mView.findViewById(R.id.back_view).setOnClickListener(this);
        current_day_quantity = mView.findViewById(R.id.current_day_quantity);
        current_electric = mView.findViewById(R.id.current_electric);
        current_power = mView.findViewById(R.id.current_power);
        current_switch_time = mView.findViewById(R.id.current_switch_time);
        webView = mView.findViewById(R.id.webView);
        // Without web support the census entry is hidden, and the token callback below also skips
        // loading the chart.
        if (!PrivatizationApiUtils.getPackageConfig().isSupportOrayWeb()) {
            mView.findViewById(R.id.electric_census_tv).setVisibility(View.GONE);
        }
        mView.findViewById(R.id.electric_census_tv).setOnClickListener(this);
        mView.findViewById(R.id.electric_log_tv).setOnClickListener(this);
        first_info_day = mView.findViewById(R.id.first_info_day);
        second_info_day = mView.findViewById(R.id.second_info_day);
        first_info_online_status = mView.findViewById(R.id.first_info_online_status);
        second_info_online_status = mView.findViewById(R.id.second_info_online_status);
        first_info_message = mView.findViewById(R.id.first_info_message);
        second_info_message = mView.findViewById(R.id.second_info_message);
        first_info_time = mView.findViewById(R.id.first_info_time);
        second_info_time = mView.findViewById(R.id.second_info_time);
        first_info_view = mView.findViewById(R.id.first_info_view);
        second_info_view = mView.findViewById(R.id.second_info_view);
        // The chart page loads only after the token request succeeds, and only if the fragment has
        // not been destroyed by then; a failure shows the expiry dialog instead.
        tokenDisposable = WebViewUtils.loginClientWithToken().subscribe(s -> {
            if (!isDestroyView && PrivatizationApiUtils.getPackageConfig().isSupportOrayWeb()) {
                loadSetting(webView);
            }
        }, (Throwable throwable) -> {
            WebViewUtils.showExpireDialog(getMainActivity());
        });
        //初始化用电信息
        initElectricInfo();
        //请求用电日志信息
        requestElectricLogInfo();
        //请求当前电量信息
        requestElectricInfo();
        //请求当前用电功率信息
        if (electricInfo != null) {
            doOnLooperPowerInfo();
        } else {
            requestElectricPowerInfo();
        }
    }

    /**
     * webView设置
     *
     * @param webView
     */
    private void loadSetting(WebView webView) {
        WebViewUtils.loadSetting(webView);
        // Every link is loaded inside this same web view, and the view is made visible only once a
        // page finishes loading.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                SensorsDataAutoTrackHelper.loadUrl2(view, url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.setVisibility(View.VISIBLE);
            }
        });
        webView.setWebChromeClient(new HandleWebChromeClient());
        // The chart URL is built by SocketMainUIParse.authFormatUrl from sn, the user name and the
        // password.
        String mSumUrl = SocketMainUIParse.authFormatUrl("https://console.vendor.example/subs/slcc-mobile-web/electric-thumbnail.html#/",
                sn, getUserName(), getPassword());
        webView.loadUrl(mSumUrl);
        SensorsDataAutoTrackHelper.loadUrl2(webView, mSumUrl);
        webView.requestLayout();
    }

    /**
     * 请求当前功率信息
     */
    private void requestElectricPowerInfo() {
        // The response is parsed according to modelType; on success and on error the next poll is
        // queued first, so a failing device keeps being retried every ten seconds.
        electricInfoDispose = SocketRequestUtils.getSocketElectricInfo(sn)
                .flatMap(jsonObject -> SocketMainUIParse.parseSocketElectricInfo(jsonObject, modelType))
                .compose(Subscribe.switchSchedulers())
                .subscribe(electricInfo -> {
                    doOnLooperPowerInfo();
                    // The lambda parameter shadows the field of the same name, so this is needed
                    // to store the reading.
                    this.electricInfo = electricInfo;
                    initElectricInfo();
                }, throwable -> {
                    doOnLooperPowerInfo();
                });
    }

    /**
     * Setting the flag also lets onResume restart polling; before the first result, resuming
     * queues nothing.
     */
    private void doOnLooperPowerInfo() {
        isLooperElectricInfo = true;
        startOnLooperPowerInfo();
    }

    /**
     * 请求当前电量信息
     */
    private void requestElectricInfo() {
        // Cached consumption is shown at once and replaced when the request returns; a failed
        // request only logs, leaving the cached values on screen.
        applyElectricInfo(ElectricCacheData.getCacheElectric(sn));
        disposable = SocketRequestUtils.getElectricInfo(sn, getUserName(), getPassword(), "")
                .flatMap(SocketMainUIParse::parseSocketEleInfo)
                .compose(Subscribe.switchSchedulers())
                .subscribe(this::applyElectricInfo, throwable -> {
                    LogUtil.i(LogUtil.TAG, "result>>>" + throwable.getLocalizedMessage());
                });
    }

    /**
     * 请求插座日志信息
     */
    private void requestElectricLogInfo() {
        // A failure only logs, so the rows keep their layout state and socketLogResult stays null.
        logInfoDisposable = SocketRequestUtils.getSocketLogInfo(sn, 1, getUserName(), getPassword(), -1)
                .flatMap(SocketMainUIParse::parseSocketLogInfo)
                .compose(Subscribe.switchSchedulers())
                .subscribe(this::applyLogInfo, throwable -> {
                    LogUtil.i(LogUtil.TAG, "result>>>" + throwable.getLocalizedMessage());
                });
    }

    /**
     * 应用用电信息
     *
     * @param eleInfo
     */
    private void applyElectricInfo(PowerOnInfo eleInfo) {
        // A null result changes nothing; a non-null one also refreshes the per-sn cache that
        // requestElectricInfo reads first next time.
        if (eleInfo != null) {
            ElectricCacheData.cacheElectric(sn, eleInfo);
            // Zero or negative consumption leaves the previous text. For example, 1234 becomes
            // 1234 / 1000.0 = 1.234 and shows as "1.23"; 1500 shows as "1.5" because "0.##" drops
            // trailing zeros.
            if (eleInfo.getPowerConsume() > 0) {
                DecimalFormat decimalFormat = new DecimalFormat("0.##");
                double quantity = eleInfo.getPowerConsume() / 1000.0;
                current_day_quantity.setText(decimalFormat.format(quantity));
            }
            // Negative counts are treated as zero before summing, so 3 on and -1 off display as 3.
            int switchOn = eleInfo.getPowerOnTimes() > 0 ? eleInfo.getPowerOnTimes() : 0;
            int switchOff = eleInfo.getShutdownTimes() > 0 ? eleInfo.getShutdownTimes() : 0;
            int result = switchOn + switchOff;
            current_switch_time.setText(String.valueOf(result));
        }
    }

    /**
     * 应用日志信息
     *
     * @param socketLogResult
     */
    private void applyLogInfo(SocketLogResult socketLogResult) {
        // The result is stored even when null or empty, so the log screen receives exactly what is
        // rendered here.
        this.socketLogResult = socketLogResult;
        // No logs hides both rows, and one log shows only the first row. With two or more logs,
        // the first two entries are shown and the rest are ignored here.
        if (socketLogResult == null || socketLogResult.getLogs() == null || socketLogResult.getLogs().size() <= 0) {
            hideFirstInfoView();
            hideSecondInfoView();
        } else {
            String socketName = "";
            // An empty name falls back to the power strip or smart socket label, chosen by
            // modelType.
            if (TextUtils.isEmpty(socketLogResult.getName())) {
                if (SocketRequestUtils.isBriviTix(modelType)) {
                    socketName = getString(R.string.power_strip_title);
                } else {
                    socketName = getString(R.string.smart_socket);
                }
            } else {
                socketName = socketLogResult.getName();
            }
            if (socketLogResult.getLogs().size() > 1) {
                showFirstInfoView();
                showSecondInfoView();
                SocketLog firstSocketLog = socketLogResult.getLogs().get(0);
                SocketLog secondSocketLog = socketLogResult.getLogs().get(1);
                String firstSocketYear = SocketLogAdapter.getFormatYearInfo(firstSocketLog.getCreateTime());
                String secondSocketYear = SocketLogAdapter.getFormatYearInfo(secondSocketLog.getCreateTime());
                // The second row's date label is hidden when getFormatYearInfo returns equal
                // strings for both create times.
                second_info_day.setVisibility(firstSocketYear.equals(secondSocketYear) ? View.GONE : View.VISIBLE);
                applyFirstLog(socketName, firstSocketLog);
                applySecondLog(socketName, secondSocketLog);
            } else {
                showFirstInfoView();
                hideSecondInfoView();
                applyFirstLog(socketName, socketLogResult.getLogs().get(0));
            }
        }
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Both entries record a statistics event tagged with modelType, then open a child screen
        // keyed by sn. The log screen also receives socketLogResult, which is still null if the
        // log request has not succeeded.
        switch (v.getId()) {
            case R.id.back_view:
                onBackPressed();
                break;
            case R.id.electric_census_tv:
                if (SocketRequestUtils.isBriviTix(modelType)) {
                    StatisticUtil.sendSensorEvent("开机设备_插线板" + modelType, "插线板_电量_用电统计");
                } else {
                    StatisticUtil.sendSensorEvent("开机设备_插座" + modelType, "插座_电量_用电统计");
                }
                Bundle bundle = new Bundle();
                bundle.putString("KEY_SN", sn);
                startFragment(ElectricQuantityWebUI.class, bundle);
                break;
            case R.id.electric_log_tv:
                if (SocketRequestUtils.isBriviTix(modelType)) {
                    StatisticUtil.sendSensorEvent("开机设备_插线板" + modelType, "插线板_电量_用电日志");
                } else {
                    StatisticUtil.sendSensorEvent("开机设备_插座" + modelType, "插座_电量_用电日志");
                }
                Bundle logBundle = new Bundle();
                logBundle.putString("KEY_SN", sn);
                logBundle.putSerializable("LOG_INFO", socketLogResult);
                startFragment(SocketLogCensusUI.class, logBundle);
                break;
            default:
                break;
        }
        // Click tracking runs for every clicked view, including the back button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onElectricInfoChange(ElectricInfo data) {
        electricInfo = data;
        initElectricInfo();
    }

    private void initElectricInfo() {
        // Before initView the views are null and nothing is set; a null reading shows "--" for
        // both current and power.
        if (electricInfo != null && current_electric != null && current_power != null) {
            current_electric.setText(electricInfo.getCurr());
            current_power.setText(electricInfo.getPower());
        } else if (current_power != null && current_electric != null) {
            current_electric.setText("--");
            current_power.setText("--");
        }
    }

    /**
     * 应用第一条日志信息
     *
     * @param firstLog
     */
    private void applyFirstLog(String socketName, SocketLog firstLog) {
        // Both wrappers pass the same renderer one row's views, so the two rows are formatted
        // identically.
        applyLogInfo(socketName, firstLog, first_info_day, first_info_online_status, first_info_message, first_info_time);
    }

    /**
     * 应用第二条日志信息
     *
     * @param secondLog
     */
    private void applySecondLog(String socketName, SocketLog secondLog) {
        applyLogInfo(socketName, secondLog, second_info_day, second_info_online_status, second_info_message, second_info_time);
    }

    /**
     * 应用日志信息
     *
     * @param infoDay
     * @param onlineStatus
     * @param infoMessage
     * @param infoTime
     */
    private void applyLogInfo(String socketName, SocketLog socketLog, TextView infoDay, ImageView onlineStatus, TextView infoMessage, TextView infoTime) {
        // The day label takes the first case that matches, in this order: today, yesterday,
        // current year (day only), otherwise the form with the year.
        String formatData = SocketLogAdapter.formatData(socketLog.getCreateTime());
        boolean currentDay = SocketLogAdapter.isToday(formatData);
        boolean yesterday = SocketLogAdapter.isYesterday(formatData);
        boolean currentYear = SocketLogAdapter.isCurrentYear(formatData);
        if (currentDay) {
            infoDay.setText(getString(R.string.today));
        } else if (yesterday) {
            infoDay.setText(getString(R.string.yesterday));
        } else if (currentYear) {
            infoDay.setText(SocketLogAdapter.getDayInfo(formatData));
        } else {
            infoDay.setText(SocketLogAdapter.getFormatYearInfo(formatData));
        }
        // Status 1 selects the online shape and the turn-on text; any other value counts as off.
        onlineStatus.setImageResource(socketLog.getStatus() == 1 ? R.drawable.shape_online_bac : R.drawable.shape_offline_bac);
        // Names longer than 9 characters are cut to their first 8 plus "...", so a 12-character
        // name shows 8 characters and the ellipsis; a 9-character name stays whole.
        if (!TextUtils.isEmpty(socketName) && socketName.length() > 9) {
            socketName = socketName.substring(0, 8) + "...";
        }
        // For isBriviTix models the zero-based index is shown one-based, so index 0 reads " S1";
        // other models get a single space.
        String subString = SocketRequestUtils.isBriviTix(modelType) ? " S" + (socketLog.getIndex() + 1) : " ";
        infoMessage.setText(socketName + subString + (socketLog.getStatus() == 1 ? getString(R.string.turn_on) : getString(R.string.turn_off)));
        infoTime.setText(SocketLogAdapter.getCurrentMinus(formatData));
    }

    private void hideFirstInfoView() {
        first_info_day.setVisibility(View.GONE);
        first_info_view.setVisibility(View.GONE);
    }

    private void showFirstInfoView() {
        first_info_day.setVisibility(View.VISIBLE);
        first_info_view.setVisibility(View.VISIBLE);
    }

    private void hideSecondInfoView() {
        second_info_day.setVisibility(View.GONE);
        second_info_view.setVisibility(View.GONE);
    }

    private void showSecondInfoView() {
        second_info_day.setVisibility(View.VISIBLE);
        second_info_view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int tag, int resultCode, Bundle arguments) {
        // A returned bundle that carries LOG_INFO is rendered the same way as a fresh log response
        // and replaces socketLogResult.
        if (arguments != null && arguments.getSerializable("LOG_INFO") != null) {
            SocketLogResult socketLogResult = (SocketLogResult) arguments.getSerializable("LOG_INFO");
            applyLogInfo(socketLogResult);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The latest reading, possibly null, is handed back under ELECTRIC_INFO, and true reports
        // the back press as handled.
        Bundle bundle = new Bundle();
        bundle.putSerializable(ELECTRIC_INFO, electricInfo);
        backFragment(bundle);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Visibility is cleared before the message is removed. A poll queued later by an in-flight
        // callback therefore arrives while the page is hidden and skips its request.
        isPageVisible = false;
        stopOnLooperPowerInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPageVisible = true;
        // The poll is requeued only if polling has started; the removeMessages inside stops a
        // double start from queuing two messages.
        startOnLooperPowerInfo();
    }

    /**
     * 开启轮询功率信息
     */
    private void startOnLooperPowerInfo() {
        // Restarts the countdown: any pending poll is removed and a new one is queued 1000 * 10 ms
        // = 10 seconds later.
        if (isLooperElectricInfo && mHandler != null) {
            mHandler.removeMessages(ACTION_REQUEST_LOOPER_ELECTRIC_INFO);
            mHandler.sendEmptyMessageDelayed(ACTION_REQUEST_LOOPER_ELECTRIC_INFO, 1000 * 10);
        }
    }

    /**
     * 停止轮询功率信息
     */
    private void stopOnLooperPowerInfo() {
        if(mHandler != null){
            mHandler.removeMessages(ACTION_REQUEST_LOOPER_ELECTRIC_INFO);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isDestroyView stops the token callback from loading the chart into a destroyed fragment.
        isDestroyView = true;
        // Clearing the flag keeps late callbacks from queuing new polls. The three network
        // subscriptions and the token request are then disposed.
        isLooperElectricInfo = false;
        stopOnLooperPowerInfo();
        Subscribe.disposable(disposable, logInfoDisposable, electricInfoDispose, tokenDisposable);
    }
}
