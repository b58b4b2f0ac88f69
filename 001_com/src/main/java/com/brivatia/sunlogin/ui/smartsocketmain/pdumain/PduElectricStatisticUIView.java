/*
 * Hosts the PDU power statistics screen as a TabLayout over a ViewPager, with one tab for the
 * totals and one per outlet. onCreateView inflates once and, 250 ms later, initData builds
 * outletcount + 1 placeholder entries, tab titles and tab styling, then starts loading.
 * requestElectricPowerInfo zips the socket's electric readings with its power-on counts, pairs
 * them by position and passes the list to the adapter. A failed request is retried through the
 * Handler every 10 seconds while isLooper is true, and the first success ends the polling.
 * onDestroy disposes the request and clears every pending message, including the delayed initData.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.pdumain;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.PduElectricStatisticVpAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.ElectricInfo;
import com.brivatia.sunlogin.bean.PduElectricInfo;
import com.brivatia.sunlogin.bean.hardware.socket.PowerOnInfo;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIParse;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PduElectricStatisticUIView extends FragmentUI {

    private View mView;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private Disposable electricInfoDispose;
    /**
     * Number of outlets, read from the OUTLETCOUNT argument; 8 when no value is given.
     */
    private  int outletcount =8;
    private PduElectricStatisticVpAdapter mTabAdapter;
    private String sn;
    private String modelType;
    public static final String MODULETYPE = "MODULETYPE";

    public static final String SN = "SN";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            outletcount = getArguments().getInt("OUTLETCOUNT", 8);
            modelType = getArguments().getString(MODULETYPE);
            sn = getArguments().getString(SN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept across view recreation, so initView and the delayed initData
        // run only once per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.pdu_electric_statistic_ui, container, false);
            initView();
            // initData runs later through the same Handler, so onDestroy's
            // removeCallbacksAndMessages also cancels it if the fragment goes away first.
            handler.postDelayed(this::initData, 250);
        }
        return mView;
    }

    private void initView() {
        ((TextView) mView.findViewById(R.id.g_headtitle_title_textview)).setText(R.string.electric_quantity_census);
        mTabLayout = mView.findViewById(R.id.tab_layout);
        mViewPager = mView.findViewById(R.id.tab_viewpager);
    }

    private void initData() {
        List<PduElectricInfo> list = new ArrayList<>();
        // The loop is inclusive, so it creates outletcount + 1 entries, with index 0 for the
        // totals page; with 8 outlets that is 9 pages.
        for (int i = 0; i <= outletcount; i++) {
            PduElectricInfo pduElectricInfo = new PduElectricInfo();
            pduElectricInfo.setIndex(i);
            list.add(pduElectricInfo);
        }
        // Titles match the list size, e.g. 9 entries give electric_count, S1, ..., S8.
        String[] outletTitles = initTitleStr(list.size());
        mTabAdapter = new PduElectricStatisticVpAdapter(this, list, outletTitles, sn, modelType);
        mViewPager.setAdapter(mTabAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Custom tab views come from the adapter; the tab at currentPosition (0 at first) is drawn
        // bold with its underline, and the others normal.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(mTabAdapter.getTabView(i));
            }
            if (i == currentPosition) {
                showTab(tab);
            } else {
                hideTab(tab);
            }
        }
        // Selecting a tab records its position, so the styling loop above uses it if it runs
        // again.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentPosition = tab.getPosition();
                showTab(tab);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                hideTab(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Must be set before the first request, because startLooperGetData schedules retries only
        // while isLooper is true.
        isLooper = true;
        LoadingAnimUtil.startAnim(mView);
        requestElectricPowerInfo(sn);
    }

    private String[] initTitleStr(int size) {
        String[] arrs = new String[size];
        for (int i = 0; i < size; i++) {
            if(i==0){
                arrs[i]=getString(R.string.electric_count);
            }else {
                arrs[i] = "S" + i;
            }
        }
        return arrs;
    }

    /**
     * 当点击时改变 Tab 选中状态
     */
    private void showTab(TabLayout.Tab tab) {
        // Does nothing for a missing tab or a tab without a custom view.
        if (tab == null || tab.getCustomView() == null) return;
        TextView textView = tab.getCustomView().findViewById(R.id.tv_tab_title);
        textView.setTextSize(17);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tab.getCustomView().findViewById(R.id.view_tab).setVisibility(View.VISIBLE);
    }

    /**
     * 当未被选中时改变 Tab 选中状态
     */
    private void hideTab(TabLayout.Tab tab) {
        if (tab == null || tab.getCustomView() == null) return;
        TextView textView = tab.getCustomView().findViewById(R.id.tv_tab_title);
        textView.setTextSize(16);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tab.getCustomView().findViewById(R.id.view_tab).setVisibility(View.INVISIBLE);
    }

    /**
     * Both requests must succeed for the zip to emit; any error in either goes to the error
     * handler instead.
     */
    private void requestElectricPowerInfo(String serialNumber) {
        electricInfoDispose = SocketRequestUtils.getSocketElectricInfo(serialNumber).flatMap(socketElectricInfo -> SocketMainUIParse.parsePduElectricInfo(socketElectricInfo))
                .zipWith(requestElectricInfo(serialNumber), (electricInfos, powerOnInfos) -> {
                    List<PduElectricInfo> list = new ArrayList<>();
                    if (electricInfos != null && powerOnInfos != null) {
                        // Entries are paired by position and cut to the shortest of the two lists
                        // and the adapter's page count, e.g. 9 readings, 8 power-on records and 9
                        // pages give 8 entries; a null list gives an empty result.
                        int minSize = Math.min(electricInfos.size(), powerOnInfos.size());
                        if (mTabAdapter != null) {
                            minSize = Math.min(minSize, mTabAdapter.getCount());
                        }
                        for (int i = 0; i < minSize; i++) {
                            ElectricInfo electricInfo = electricInfos.get(i);
                            PowerOnInfo powerOnInfo = powerOnInfos.get(i);
                            // Each merged entry carries both the live readings and the power-on
                            // data for one position.
                            PduElectricInfo pduElectricInfo = new PduElectricInfo();
                            pduElectricInfo.setPowerOnInfo(powerOnInfo);
                            pduElectricInfo.setElectricInfo(electricInfo);
                            list.add(pduElectricInfo);
                        }
                    }
                    return list;
                })
                .compose(Subscribe.switchSchedulers())
                .subscribe(pduElectricInfos -> {
            LoadingAnimUtil.stopAnim(mView);
            mTabAdapter.setDataAndRefresh(pduElectricInfos);
            // A successful load ends polling: isLooper becomes false, so later failures are not
            // retried.
            stopLooperGetData();
        }, throwable -> {
            LoadingAnimUtil.stopAnim(mView);
            LogUtil.i(LogUtil.TAG, "result>>>" + throwable.getLocalizedMessage());
            // Schedules the next attempt 10 seconds later, but only if isLooper is still true.
            startLooperGetData();
        });
    }

    /**
     * Sends the request with the user's credentials and "1", and turns the response body into one
     * PowerOnInfo per position.
     */
    private Flowable<List<PowerOnInfo>> requestElectricInfo(String serialNumber) {
        return SocketRequestUtils.getElectricInfo(serialNumber, getUserName(), getPassword(), "1")
                .flatMap(responseBody -> SocketMainUIParse.parsePduEleInfo(responseBody));
    }

    private int currentPosition = 0;
    public final int MESSAGE_LOOPER_GET_DATA = 1;
    /**
     * Delay between retries in milliseconds, 10 seconds.
     */
    public final int LOOPER_GET_DATA_DELAY = 10 * 1000;
    private boolean isLooper = false;
    /**
     * Created on the thread that builds the fragment; a MESSAGE_LOOPER_GET_DATA message repeats
     * the full zipped request for sn.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_LOOPER_GET_DATA) {
                requestElectricPowerInfo(sn);
            }
        }
    };

    private void startLooperGetData() {
        if (handler != null && isLooper) {
            Message message = handler.obtainMessage(MESSAGE_LOOPER_GET_DATA);
            handler.sendMessageDelayed(message, LOOPER_GET_DATA_DELAY);
        }
    }

    private void stopLooperGetData() {
        // Clearing the flag first means a request already in flight cannot schedule another retry
        // when it fails.
        isLooper = false;
        if (handler != null) {
            handler.removeMessages(MESSAGE_LOOPER_GET_DATA);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the pending request before clearing the Handler, so a late result or error
        // cannot post new work after the screen is gone.
        Subscribe.disposable(electricInfoDispose);
        stopLooperGetData();
        handler.removeCallbacksAndMessages(null);
    }
}
