/*
 * Shows the end-of-remote-control page: a web view plus an end ad whose layout follows screen
 * orientation, with a close button that leaves the page. onCreateView inflates the layout once and
 * then runs initViews, which wires the views, loads the web content and starts a display timer.
 * The loading indicator shown in initViews is dismissed when the web page reports it has finished.
 * onDestroy releases ads and reports how long the page was shown.
 */
package app.devicelist;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.ads.AdManager;
import app.ads.EndAdHelper;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.ixrolin.FloatingViewHolder;
import app.mvp.WebViewFragment2;
import app.util.AnalyticsHelper;
import app.util.DateTimeUtils;

public class RemoteEndFragment extends WebViewFragment2 implements View.OnClickListener {
    public LinearLayout endContainer;
    public View rootView;
    public ViewGroup relAdContainer;
    public ViewGroup webViewContainer;
    public ViewGroup adContainer;
    public long startTime;

    private void initViews() {
        View view = rootView.findViewById(R.id.close);
        view.setOnClickListener(this);

        FloatingViewHolder.setSideHidden(true, getActivity());
        showLoading();
        WebView webView = rootView.findViewById(R.id.webView_ui);
        webViewContainer = rootView.findViewById(R.id.webView_container);
        adContainer = rootView.findViewById(R.id.ad_container);
        relAdContainer = rootView.findViewById(R.id.rel_ad);
        endContainer = rootView.findViewById(R.id.ll_remote_end);

        // All four containers have been looked up at this point, so the current orientation can be
        // applied before the web view and ad are attached; onConfigurationChanged reapplies it on
        // later rotations.
        onConfigurationChanged(getActivity().getResources().getConfiguration());
        
        setWebView(webView, rootView);
        
        EndAdHelper.showEndAd(this, relAdContainer, view);

        // startTime marks when the page was shown, and onDestroy turns it into the reported
        // duration.
        startTime = System.currentTimeMillis();
        AnalyticsHelper.recordKeyValue("远控结束页", "远控结束页展示");
    }

    @Override
    public void handleCloseWindow() {
        backFragment();
    }

    @Override
    public void handleJumpUrl(String url) {
        super.handleJumpUrl(url, true);
    }

    @Override
    public void handleLoadingFinish() {
        dismissLoading();
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }


    @SuppressWarnings("ConstantConditions")
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            backFragment();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any orientation other than portrait, landscape included, is passed to the ad helper as
        // false.
        boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        EndAdHelper.updateLayoutOrientation(isPortrait, endContainer, webViewContainer, adContainer, relAdContainer);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, but initViews still runs on every call, so
        // listeners are rebound and the timer restarts each time.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.share_ui, null);
        }
        initViews();
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AdManager.release();
        long time = 0;
        // If initViews never ran, startTime is 0 and the duration stays 0 instead of the whole
        // epoch time in milliseconds.
        if (startTime != 0) {
            time = System.currentTimeMillis() - startTime;
        }
        AnalyticsHelper.recordEventWithParams("远控结束页", "远控结束页展示时长", String.valueOf(DateTimeUtils.millisToSecondsRounded(time)));
        AnalyticsHelper.recordKeyValue("远控结束页", "远控结束页_关闭");
        
    }

}
