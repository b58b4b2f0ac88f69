/*
 * Finds the KVM device on the local network and decides which setup step comes next. On each
 * onResume with an active network it shows the searching layout and animation and asks the
 * presenter for discovery; the presenter answers through updateKvmHost and onKvmTestNetwork. When
 * exactly one host is found, a network test runs for it. The reply sends the user to
 * GuideKvmSetPasswordUI if the host is online, or to GuideKvm2ConnectWifiUI otherwise. With no
 * network or no host, the failure layout with its retry button is shown.
 */
package com.brivatia.sunlogin.ui.guide.view;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.LanScanListViewAdapter;
import com.brivatia.sunlogin.base.BaseMVPFragmentUI;
import com.brivatia.sunlogin.bean.TestKvmNetworkBean;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.ui.guide.presenter.GuideKvmScanPresenter;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GuideKvm2GetSnUI extends BaseMVPFragmentUI<IGuideKvmScanView,GuideKvmScanPresenter> implements
		IGuideKvmScanView{
	private static final String TAG = "GuideKvm2";

	private LinearLayout layout_get_sn;
	private ImageView img_connecting_kvm2;
	private Button btn_reset_get_sn;
	private RelativeLayout layout_get_sn_fail;
	private Activity mActivity;
	private AnimationDrawable kvm_connect_animation;
	private EventListener mEventListener = new EventListener();
	/**
	 * Index of the host under test, kept so onKvmTestNetwork can ignore replies for other hosts.
	 */
	private String index;
	private Host host;
	private View rootView;
	/**
	 * Sorted discovery result; a null update keeps the previous list.
	 */
	private ArrayList<Host> kvmHosts;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	public GuideKvmScanPresenter createPresenter() {
		return new GuideKvmScanPresenter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.guide_kvm2_get_sn, container,
					false);
		}
		init();
		return rootView;
	}

	private void init() {
		layout_get_sn = (LinearLayout) rootView.findViewById(R.id.layout_get_sn);
		layout_get_sn_fail = (RelativeLayout) rootView.findViewById(R.id.layout_get_sn_fail);
		img_connecting_kvm2 = (ImageView) rootView.findViewById(R.id.img_connecting_kvm2);
		btn_reset_get_sn = (Button) rootView.findViewById(R.id.btn_reset_get_sn);
		btn_reset_get_sn.setOnClickListener(mEventListener);
		// The animation is the image's background from the layout, so the cast expects an
		// AnimationDrawable background there.
		kvm_connect_animation = (AnimationDrawable) img_connecting_kvm2.getBackground();
	}

	private void startAnimation() {
		// The isRunning checks let start and stop be called repeatedly, as onResume, the retry
		// button and the callbacks all do.
		if (!kvm_connect_animation.isRunning()) {
			kvm_connect_animation.start();
		}
	}

	private void stopAnimation() {
		if (kvm_connect_animation.isRunning()) {
			kvm_connect_animation.stop();
		}
	}

	@Override
	public void onResume() {
		// Runs on every resume, so coming back to this page restarts discovery when a network is
		// active.
		if (NetWorkUtil.hasActiveNet(mActivity)) {
			showSearchingLayout(true);
			startAnimation();
			autoRefresh();
		} else {
			stopAnimation();
			showDialogConfirm(R.string.accountlogon_network_noconnect);
			showSearchingLayout(false);
		}
		MobclickAgent.onPageStart("GuideKvm2GetSnUI");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GuideKvm2GetSnUI");
	}

	private void autoRefresh() {
		presenter.kvmDiscovery();
	}

	private class EventListener implements View.OnClickListener,
			AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			// Retry button: works like onResume, except the visible layout is left unchanged when
			// there is no network.
			if (NetWorkUtil.hasActiveNet(mActivity)) {
				StatisticUtil.onEvent(getActivity(), "_add_kk_device_re_connected_kk");
				showSearchingLayout(true);
				GuideKvm2GetSnUI.this.startAnimation();
				autoRefresh();
			} else {
				showDialogConfirm(R.string.accountlogon_network_noconnect);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

	}

	/**
	 * 显示UI
	 *
	 * @param isShow  true: 正在获取Kvm在线状态及SN码   false：显示断开连接
	 */
	private void showSearchingLayout(boolean isShow) {
		if (isShow) {
			layout_get_sn.setVisibility(View.VISIBLE);
			layout_get_sn_fail.setVisibility(View.GONE);
		} else {
			layout_get_sn.setVisibility(View.GONE);
			layout_get_sn_fail.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void updateKvmHost(ArrayList<Host> discoveryHost) {
		// 搜索到的kvm host
		if (discoveryHost != null) {
			// Sorted with the same helper the LAN scan list uses.
			kvmHosts = (ArrayList<Host>) LanScanListViewAdapter
					.sortHostList(discoveryHost);
		}
		if (kvmHosts != null && kvmHosts.size() > 0) {
			// Only a single discovered host moves on; with two or more nothing happens and the
			// searching animation keeps running.
			if(kvmHosts.size() == 1){  // 搜索到添加的kvm
				if (NetWorkUtil.hasActiveNet(mActivity)) {
					doTestNetwork(0);
				} else {
					stopAnimation();
					showDialogConfirm(R.string.accountlogon_network_noconnect);
					showSearchingLayout(false);
				}
			}
		} else {
			// An empty or missing list stops the animation and shows the failure layout with its
			// retry button.
			stopAnimation();
			showSearchingLayout(false);
		}
	}

	/**
	 * 执行kvm测网
	 * @param position
	 */
	private void doTestNetwork(int position) {
		// host and index are kept for onKvmTestNetwork; a host without an index stops here and no
		// test is sent.
		host = kvmHosts.get(position);
		if (host == null || TextUtils.isEmpty(host.getIndex())) {
			return;
		}
		index = host.getIndex();
		presenter.testKvmNetWork(index);
	}

	@Override
	public void onKvmTestNetwork(TestKvmNetworkBean bean) {
		stopAnimation();
		// Both branches below need the reply's index to equal the tested one: netstatus 1 goes to
		// password setup, any other status to Wi-Fi setup. A reply for another index only stops
		// the animation.
		LogUtil.i(TAG, "errorCode=" + bean.getErrcode() + ";Netstatus="
				+ bean.getNetstatus() + ";netBeanIndex=" + bean.getKvmIndex()
				+ ";kvmindex=" + index);
		// 判断是否为KVM测网，并且外网连接状态
		if (1 == bean.getNetstatus()
				&& bean.getKvmIndex().equals(index)) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("is_kvm_host", host);
			startFragment(GuideKvmSetPasswordUI.class, bundle);
		} else if (bean.getKvmIndex().equals(index)) {
			Bundle bundle = new Bundle();
			// The key "host" matches GuideKvm2ConnectWifiUI.HOST, which that fragment reads its
			// host from.
			bundle.putSerializable("host", host);
			startFragment(GuideKvm2ConnectWifiUI.class, bundle);
		}
		// Disposes the presenter's subscriptions after each reply, as onDestroy also does.
		presenter.subscribeDispose();
	}

	@Override
	public boolean onBackPressed() {
		// Returning true marks the back press as handled once the fragment has gone back.
		backFragment();
		return true;
	}

	@Override
	public void showToastMessage(int resId) {
	}

	@Override
	public void showToastMessage(String message) {
		Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showLoadingView() {

	}

	@Override
	public void hideLoadingView() {

	}


	@Override
	public void onDestroy() {
		presenter.subscribeDispose();
	}
}
