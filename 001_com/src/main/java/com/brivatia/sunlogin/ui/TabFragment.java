/*
 * Base fragment for the host list tabs. It turns clicks on boot sticks, hosts and host details
 * into fragment navigation, and gives subclasses empty hooks for refresh, menus and dialogs. The
 * two click handlers first need an active network. Sticks pass their device id in a Bundle, hosts
 * go into the shared object map under KEY_HOST, and the detail click passes only the remote id.
 * getMainUI casts the parent, so the fragment must sit inside a HostListUI.
 */
package com.brivatia.sunlogin.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.Stick;
import com.brivatia.sunlogin.ui.hostdetailui.HostDetailUIView;
import com.brivatia.sunlogin.ui.hostfunctionui.HostFunctionUIView;
import com.brivatia.sunlogin.ui.kvmdetailui.KvmDetailUIView;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.util.Controlslapi;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.LogicUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;

/**
 * 选项卡的子界面.
 * 
 */
public class TabFragment extends FragmentUI {
    public static final String HOST = "host";

    /**
     * 点击启动棒时执行.
     * 
     * @param stick
     *            被点击的启动棒.
     */
    protected void handleOnChildClick(Stick stick) {
        // Without an active network, a confirm dialog is shown and nothing else happens.
        boolean hasActive = NetWorkUtil.hasActiveNet(getActivity());
        if (!hasActive) {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
            return;
        }
        // A null stick, or one with an empty device id, is ignored without any message.
        if (stick!=null&&!TextUtils.isEmpty(stick.deviceid())) {
            // The stick is recorded as a recent item and the request_recent_info flag is set
            // before BootStickManager opens with the device id.
            RequestServerUtils.addRecentInfo(getUserName(),getPassword(),"deviceid",stick.deviceid());
            Bundle bundle = new Bundle();
            SPUtils.putBoolean("request_recent_info",true,getActivity());
            bundle.putString("deviceId",stick.deviceid());
            startFragment(BootStickManager.class, bundle, false);
        }
    }

    /**
     * 点击主机时执行.
     * 
     * @param host
     *            被点击的主机.
     */
    protected void handleOnChildClick(Host host) {
        boolean hasActive = NetWorkUtil.hasActiveNet(getActivity());
        if (!hasActive) {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
            return;
        }
        // The null check comes after the network check, so a null host with no network still shows
        // the dialog.
        if (host == null) {
            return;
        }
        // KVM hosts are handled first, before any online or control checks, and LogicUtil's net
        // status goes along as kvmNetType.
        if (host.isKVM()) {
            StatisticUtil.onEvent(getActivity(), "_host_into_kk_function");
            Bundle bundle = new Bundle();
            int kvmNetType = LogicUtil.returnNetStatus(host);
            getObjectMap().put("KEY_HOST", host);
            bundle.putInt("kvmNetType", kvmNetType);

            // isBack is reset to false before each navigation to HostFunctionUIView.
            SPUtils.putBoolean("isBack", false, getActivity());
            startFragment(HostFunctionUIView.class, bundle, 2, false);
        }

        else if (!host.isOnline() && !host.isLan()) {
            StatisticUtil.onEvent(getActivity(), "_host_into_host_offline");
            getObjectMap().put("KEY_HOST", host);
            startFragment(HostTurnOnUI.class, null, 2, false);
        } else if (host.isControl() == false && !host.isLan()) {
            showToast(R.string.UNCONTROLABLLE_ONLINE_HOST);
        } else if (host.IsLanControl() == false && host.isLan()
                && host.isControl() == false) {
            showToast(R.string.UNCONTROLABLLE_LOCAL_HOST);
        } else {
            StatisticUtil.onEvent(getActivity(), "_host_into_host_function");
            getObjectMap().put("KEY_HOST", host);
            Bundle bundle = new Bundle();
            SPUtils.putBoolean("isBack", false, getActivity());
            startFragment(HostFunctionUIView.class, bundle, 2, false);
        }
    }

    /**
     * 点击主机详情时执行: opens the detail screen of the host (of the KVM for a KVM host), which
     * finds the device by its remote id.
     *
     * @param host
     *            被点击的主机.
     */
    protected void handleOnChildDetailClick(Host host) {
        if (host == null) {
            return;
        }
        Bundle args = new Bundle();
        // The host is passed by remote id in the Bundle, unlike the click handlers, which put the
        // whole host in the object map.
        args.putString(KEY_REMOTE_ID, host.getRemoteID());
        startFragment(host.isKVM() ? KvmDetailUIView.class : HostDetailUIView.class, args);
    }

    /**
     * It is built on the first getSlapi call and reused after that.
     */
    private Controlslapi mSlapi;

    /** The native account-server requests (binding a LAN host, cancelling it), made on first use. */
    protected Controlslapi getSlapi() {
        if (mSlapi == null) {
            mSlapi = new Controlslapi();
        }
        return mSlapi;
    }

    /**
     * Main函数，以空主机列表调用刷新.
     */
    public final void refresh() {
        // Because null is passed, any override of refresh(Host[]) must accept a null array.
        refresh(null);
    }

    /**
     * Sub函数，此函数为子类用于刷新.
     *
     */
    public void refresh(Host[] host) {
    }

    /**
     * [cn] 刷新开始时候调用<br>
     * [en] called when refreshing starts.
     * 
     * @return true message need be concluded
     */
    public boolean onStartRefresh() {
        return false;
    }

    /**
     * [cn] 刷新结束时候调用<br>
     * [en] called when refreshing ends.
     * 
     * @return true message need be concluded
     */
    public boolean onEndRefresh() {
        return false;
    }

    /**
     * 得到RootUI.
     * 
     * @return RootUI.
     */
    public HostListUI getMainUI() {
        // It throws ClassCastException if the parent is not a HostListUI.
        return (HostListUI) getParent();
    }

    /**
     * 处理对话框点击.
     * 
     * @param dialogId
     *            对话框ID
     * @param which
     *            被点击的按钮
     * @return 如果为true需要结束消息
     */
    @Override
    public boolean onDialogClick(int dialogId, int which) {
        return super.onDialogClick(dialogId, which);
    }

    @Override
    public boolean onDialogClick(int dialogId, int which, Bundle bundle) {
        return super.onDialogClick(dialogId, which, bundle);
    }

    /**
     * 创建菜单.
     * 
     * @param menu
     *            菜单
     * @return 如果为true需要结束消息
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * 菜单项选中时调用.
     * 
     * @param item
     *            菜单选中的项目
     * @return 如果为true需要结束消息
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is logged with its coordinates at debug level, then dispatched normally, and
        // super's result is returned unchanged.
        LogUtil.d("TabFragment", "ev.x : " + ev.getX() + "ev.y : " + ev.getY());
        return super.dispatchTouchEvent(ev);
    }
}
