/*
 * Lists the hosts a phone can project its screen to, in one of two modes chosen by a boolean
 * argument: LAN discovery or the account host list. initView starts discovery and arms an 8-second
 * timeout. In discovery mode it registers manager callbacks and loads at once; in host-list mode
 * it waits for the host-list refresh to end, which EventListener reports. Every load goes through
 * autoRefresh, which runs GetDataTask: the task filters and sorts hosts in the background, then
 * fills the adapter and ends the pull-to-refresh state. mHandler turns delayed messages into
 * reloads, timeouts and pull-to-refresh starts, and tapping a host turns it into an address that
 * is handed to CastingScreen.
 */
package com.brivatia.sunlogin.ui.discover;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.LanScanListViewAdapter;
import com.brivatia.sunlogin.adapter.ScreenProjectionAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.hostmanager.IHostManagerListener;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.brivatia.sunlogin.receiver.NetworkReceiver;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScreenProjectionHost extends FragmentUI implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Marker used by getRemoteAddress: a remote address is accepted only if it contains this text,
     * and everything after its first occurrence is dropped.
     */
    private static final String REMOTE_ADDRESS_DOMAIN = "rc03.vendor.example";
    /**
     * Message codes for mHandler: DISCOVERY reloads and then ends the refresh, TIME_OUT only ends
     * it, and AUTO_REFRESH puts the list into its refreshing state.
     */
    private static final int MESSAGE_WHAT_TASK_DISCOVERY = 10;
    private static final int MESSAGE_WHAT_TASK_AUTO_REFRESH = 11;
    private static final int MESSAGE_WHAT_TASK_TIME_OUT = 12;
    private static final int WINDOW_PLATFORM_9_5 = 0xd6fd;

    private ListView mListView;
    private PullToRefreshListView ptrList;
    private View mView;

    private ScreenProjectionAdapter mAdapter;
    private EventListener mEventListener = new EventListener();

    /**
     * True for LAN discovery mode and false for the account host list; it stays false when the
     * fragment has no arguments.
     */
    private boolean isDiscovery;
    /**
     * Set by onRightClick so that repeated taps schedule only one refresh; cleared when data
     * arrives or the refresh ends.
     */
    private boolean isStartRefresh;
    /**
     * Keeps onCreate and onCreateView, which both call registerWifiManagerReceiver, from
     * registering the receiver twice.
     */
    private boolean isRegisterReceiver;
    private NetworkReceiver receiver = new NetworkReceiver();

    /**
     * Built with the no-argument constructor on the thread that creates the fragment, so its
     * messages are handled on that thread and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WHAT_TASK_DISCOVERY:
                    autoRefresh();
                    // falls through: a finished discovery also ends the refresh
                case MESSAGE_WHAT_TASK_TIME_OUT:
                    endRefresh();
                    break;
                case MESSAGE_WHAT_TASK_AUTO_REFRESH:
                    if (ptrList != null) {
                        ptrList.setRefreshing();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The mode is read before any view exists because initView uses it to pick the title, the
        // empty view and the loading path.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isDiscovery = bundle.getBoolean(ScreenProjectionPrepare.SCREEN_PROJECTION_DISCOVERY_WAYS);
        }
        // The flag limits this to one registration. After onDestroyView unregisters, the call in
        // onCreateView registers again for the new view.
        registerWifiManagerReceiver(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        registerWifiManagerReceiver(getActivity());
        // mView is never cleared in onDestroyView, so a returning fragment reuses the inflated
        // tree, and initView with its discovery start runs only the first time.
        if (null == mView) {
            mView = inflater.inflate(R.layout.screen_projection_switch_host, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        TextView title = mView.findViewById(R.id.g_headtitle_title_textview);
        View headerView = mView.findViewById(R.id.g_headtitle_viewgroup);
        headerView.setBackgroundColor(getActivity().getResources().
                getColor(R.color.transparent));
        title.setText(isDiscovery ? R.string.discovery_screen_ways : R.string.host_list_screen);
        title.setTextColor(getActivity().getResources().getColor(R.color.white));

        TextView guide = mView.findViewById(R.id.remote_host_guide);
        guide.setOnClickListener(this);

        ptrList = mView.findViewById(R.id.ptr_list);
        ptrList.setOnRefreshListener(this);

        mListView = mView.findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);

        // Only the empty-state child that matches the mode is visible, and the list shows this
        // container whenever it has no rows.
        View emptyView = mView.findViewById(R.id.empty_view);
        View host_empty_view = mView.findViewById(R.id.host_empty_view);
        host_empty_view.setVisibility(isDiscovery ? View.GONE : View.VISIBLE);
        View discovery_empty_view = mView.findViewById(R.id.discovery_empty_view);
        discovery_empty_view.setVisibility(isDiscovery ? View.VISIBLE : View.GONE);

        mListView.setEmptyView(emptyView);
        LoadingAnimUtil.startAnim(mView);
        // If nothing ends the refresh within 8 s, this message stops the loading animation and
        // completes the refresh anyway.
        mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_TASK_TIME_OUT, 8000);
        getHostManager().Discovery();
        // Discovery mode loads now and again whenever the manager reports a network connection or
        // an auto refresh. Host-list mode waits until RefreshHostList finishes, which arrives
        // through onRefreshHostsEnd.
        if (isDiscovery) {
            getHostManager().setOnNetWorkConnectionListener(mEventListener);
            getHostManager().setOnAutoRefreshListener(mEventListener);
            autoRefresh();
        } else {
            getHostManager().addListener(mEventListener);
            getHostManager().RefreshHostList();
        }
    }

    /**
     * Listens for connectivity-change broadcasts through NetworkReceiver; the flag makes a
     * repeated call a no-op.
     */
    private void registerWifiManagerReceiver(Context context) {
        if (!isRegisterReceiver) {
            isRegisterReceiver = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ScreenProjectionHost");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ScreenProjectionHost");
    }

    /**
     * Posting to the list's queue makes AsyncTask.execute run on the main thread, as AsyncTask
     * requires, even when a manager callback triggers the reload. ptrList must already exist, so
     * this only works after initView.
     */
    private void autoRefresh() {
        ptrList.post(new Runnable() {
            @Override
            public void run() {
                new GetDataTask().execute();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remote_host_guide:
                UIUtils.redirectURL("http://url.vendor.example/guide", getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // An empty result leaves the list in DISABLED mode, so the loading animation is shown as
        // the progress cue.
        if (ptrList.getMode() == PullToRefreshBase.Mode.DISABLED) {
            LoadingAnimUtil.startAnim(mView);
        }

        // Discovery results are read 6 s later. Removing any pending message first means rapid
        // refreshes cause one reload, timed from the latest one.
        if (isDiscovery) {
            getHostManager().Discovery();
            mHandler.removeMessages(MESSAGE_WHAT_TASK_DISCOVERY);
            mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_TASK_DISCOVERY, 6000);
        } else {
            // The timeout is armed here only in DISABLED mode, which is the case where the
            // animation was just started. The listener is added again because onRefreshHostsEnd
            // removes it after each use.
            if (ptrList.getMode() == PullToRefreshBase.Mode.DISABLED) {
                mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_TASK_TIME_OUT, 8000);
            }
            getHostManager().addListener(mEventListener);
            getHostManager().RefreshRecentList();
            getHostManager().Discovery();
        }
    }

    @Override
    protected boolean onRightClick() {
        // Discovery needs Wi-Fi and the host list needs any active network; otherwise a dialog is
        // shown and nothing reloads. The method always returns true, so the click counts as
        // handled.
        if (isDiscovery && NetWorkUtil.isUsingWifi(getActivity()) == false) {
            showDialogConfirm(R.string.lan_network_has_change);
        } else if (NetWorkUtil.hasActiveNet(getActivity())) {
            if (!isStartRefresh) {
                isStartRefresh = true;
                // The list scrolls to the top, and 100 ms later MESSAGE_WHAT_TASK_AUTO_REFRESH
                // puts it into its refreshing state.
                mListView.smoothScrollToPosition(0);
                mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_TASK_AUTO_REFRESH, 100);
            }
        } else {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Host host = (Host) parent.getAdapter().getItem(position);
        String remoteAddress = getRemoteAddress(host);
        StatisticUtil.onEvent(getActivity(), "_mobile_mirror_selected_host_connected");
        // An empty address means the host offered neither a usable LAN endpoint nor a remote
        // address containing the marker.
        if (!TextUtils.isEmpty(remoteAddress)) {
            Bundle bundle = new Bundle();
            // CastingScreen reads the address under the "cast_screen" key.
            bundle.putString("cast_screen", remoteAddress);
            startFragment(com.brivatia.sunlogin.ui.discover.CastingScreen.class, bundle, true);
        } else {
            showDialogConfirm(R.string.get_remote_address_fail);
        }
    }

    private String getRemoteAddress(Host host) {
        String url = "";
        if (null != host) {
            String localIp = host.getLocalIp();
            String localPort = host.getTcpPort();
            String address = host.getRemoteAddress();
            if (host.isLan() && !TextUtils.isEmpty(localIp) && !TextUtils.isEmpty(localPort)) {
                url = "http://" + host.getLocalIp() + ":" + localPort;
            } else if (!TextUtils.isEmpty(address) && address.contains(REMOTE_ADDRESS_DOMAIN)) {
                url = address.split(REMOTE_ADDRESS_DOMAIN)[0] + REMOTE_ADDRESS_DOMAIN;
            }
        }
        return url;
    }

    /**
     * One object serves all three manager callback interfaces; only the callbacks that lead to a
     * reload do anything.
     */
    private class EventListener implements HostManager.NetWorkConnectionListener, HostManager.AutoRefreshListener, IHostManagerListener {

        @Override
        public void onStatusChanged(Object oHostManager, LoginInfoBean info) {

        }

        @Override
        public int onNewHost(Object oHostManager, Object oHost) {
            return 0;
        }

        @Override
        public void onRefreshHostsEnd(Object oHostManager, boolean bResult, boolean isDevices) {
            // Re-arms the 8 s timeout and reloads, then unregisters so that later host-list
            // refreshes do not reload this page; onRefresh adds the listener back.
            mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_TASK_TIME_OUT, 8000);
            autoRefresh();
            getHostManager().removeListener(this);
        }

        @Override
        public void networkConnection() {
            autoRefresh();
        }

        @Override
        public void netWorkDisconnection() {

        }

        @Override
        public void refresh() {
            autoRefresh();
        }
    }

    /**
     * Builds the filtered, sorted host list in the background and applies it on the main thread in
     * onPostExecute.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ArrayList<Host>> {

        @Override
        protected ArrayList<Host> doInBackground(Void... params) {
            ArrayList<Host> discoveryData = new ArrayList<>();
            if (isDiscovery) {
                try {
                    // Waits 1 s before reading the LAN hosts. An interruption is only logged, and
                    // the hosts are still read.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Host[] hosts = getHostManager().GetLanHosts();
                // Discovery keeps LAN hosts that are online, report the platform "window" and
                // support projection; null entries are skipped.
                for (Host h : hosts) {
                    if (null != h && h.isLan() && h.isOnline() &&
                            ("window").equals(h.getPlatform()) && h.isSupportProjection()) {
                        discoveryData.add(h);
                    }
                }
            } else {
                Host[] hosts = getHostManager().GetAllHosts();
                for (Host h : hosts) {
                    // The host list keeps hosts that are controllable, online and support
                    // projection, taken from every host the manager knows.
                    if (null != h && h.isControl() && h.isOnline() && h.isSupportProjection()) {
                        discoveryData.add(h);
                    }
                }
            }
            // The cast relies on sortHostList returning an ArrayList.
            ArrayList<Host> sortedHosts = (ArrayList<Host>) LanScanListViewAdapter
                    .sortHostList(discoveryData);

            return sortedHosts;
        }

        @Override
        protected void onPostExecute(ArrayList<Host> hosts) {
            // The first result creates the adapter and attaches it; later results replace its data
            // in place.
            if (null == mAdapter) {
                mAdapter = new ScreenProjectionAdapter(hosts, getActivity());
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.updateData(hosts);
            }
            isStartRefresh = false;
            ptrList.onRefreshComplete();
            LoadingAnimUtil.stopAnim(mView);
            // Pull-to-refresh stays enabled only while there are hosts. A null or empty result
            // disables it, and onRefresh then falls back to the loading animation.
            if (hosts != null && hosts.size() > 0) {
                ptrList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            } else {
                ptrList.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            super.onPostExecute(hosts);
        }
    }

    /**
     * Stops the loading state without touching the list data. It is used by the timeout, and right
     * after a discovery reload is queued.
     */
    private void endRefresh() {
        LoadingAnimUtil.stopAnim(mView);
        isStartRefresh = false;
        ptrList.onRefreshComplete();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters at most once, matching the registration in onCreate or onCreateView.
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the discovery callbacks set in initView so the manager stops calling into this
        // fragment.
        if (isDiscovery) {
            getHostManager().setOnNetWorkConnectionListener(null);
            getHostManager().setOnAutoRefreshListener(null);
        }
        super.onDestroy();
    }
}
