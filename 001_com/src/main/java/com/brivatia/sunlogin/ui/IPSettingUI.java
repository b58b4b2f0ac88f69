/*
 * Lets the user pick DHCP or static addressing for a KVM host and send its address, subnet mask,
 * gateway and DNS through HostManager. onCreate takes the Host from the arguments, initData reads
 * the stored password and current mode, and the save button collects the four IPEditText fields
 * and calls setIp. setIp either skips the request (host already DHCP and DHCP still chosen) or
 * registers a set-IP listener and calls kvmSetIP. Error code 1 means success, 6 or 7 forward the
 * values to IPSetPasswordUI, and when entered from discovery a success starts a network test whose
 * callback opens KvmBindUI. isLoading blocks touches and back presses while a request runs, and
 * mHandler messages reset the save button.
 */
package com.brivatia.sunlogin.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.ui.add.KvmBindUI;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.view.IPEditText;

import java.util.HashMap;

/***
 * kvm主机设置ip地址界面
 *
 */
public class IPSettingUI extends FragmentUI implements View.OnClickListener, HostManager.onKvmTestNetworkListener {
	/**
	 * Bundle keys: HOST, PARAMS and IS_FORM_KVM_DISOVERY label what needPwd passes to
	 * IPSetPasswordUI, and KVMIPTYPE tags the mode in the map built on save.
	 */
	public static final String ADDRESS = "address";
	public static final String DNS = "dns";
	public static final String GATEWAY = "gateway";
	public static final String SUBNET_MASK = "subnet_mask";
	public static final String  KVMIPTYPE = "kvm_ip_type";
	public static final String HOST = "host";
	public static final String PARAMS="params";
	private int mNetType = 0;//默认静态 1为DHCP
	private IPEditText mIpet_address;//ipEditText自定义
	private IPEditText mIpet_subnet_mask;
	private IPEditText mIpet_gateway;
	private IPEditText mIpet_dns;

	private LinearLayout mLl_ip_setting_content;//ip内容
	private RadioButton mBtn_dhcp;
	private RadioButton mBtn_static;
	//外部获取到的数据
	private Bundle mBundle;//获取外部传进来的值
	private Host mHost;
	private View mView;
	private TextView mTitle;
	private HostManager mHostManager;
	/**
	 * Set only by switchstatic; getIpWays turns it into the 1 or 0 mode value.
	 */
	private boolean isDHCP;//是否DHCP
	public static final String IS_FORM_KVM_DISOVERY= "is_form_kvm_discovery";//是否是从发现主机界面过来的
	private LinearLayout mLl_ip_tips;
	private ImageView mIv_ip_warn;
	private TextView mTv_ip_tips;
	private RadioButton mBtn_ip_save;

	/**
	 * True when the host reported DHCP ("1") at load; together with isDHCP it lets setIp skip
	 * kvmSetIP because nothing changes.
	 */
	private boolean is_first_dhcp;//是否是第一次设置dhcp  默认false

	/**
	 * Set before kvmSetIP and cleared when the set-IP or network-test callback reaches an outcome;
	 * while true, dispatchTouchEvent swallows touches and onBackPressed does nothing.
	 */
	private boolean isLoading;//是否正在加载
	/**
	 * Read in initData from SPUtils under "kvm_enter_password_" plus the host index, with "" as
	 * default, and passed to kvmSetIP.
	 */
	private String mPassword;//kvm主机验证密码
	/**
	 * Each message unchecks the save button and makes it clickable again; 0 and 1 also toast
	 * success or failure and put the Save label back over the "saving" text, while 2 leaves the
	 * label as it is.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0://成功
					Toast.makeText(getActivity(), getString(R.string.ip_setting_suc), Toast.LENGTH_SHORT).show();
					mBtn_ip_save.setChecked(false);
					mBtn_ip_save.setClickable(true);
					mBtn_ip_save.setText(R.string.Save);
					break;
				case 1://失败
					Toast.makeText(getActivity(), getString(R.string.ip_setting_fail), Toast.LENGTH_SHORT).show();
					mBtn_ip_save.setChecked(false);
					mBtn_ip_save.setClickable(true);
					mBtn_ip_save.setText(R.string.Save);
					break;
				case 2:
					mBtn_ip_save.setChecked(false);
					mBtn_ip_save.setClickable(true);
					break;
				default:
					break;
			}
		};
	};
	private boolean isFromDiscovery;//区别是发现主机界面进入还是 不是发现主机进入
	/**
	 * Set in testKvmStatus so onKvmTestNetwork acts only on a result for this host's index.
	 */
	private String kvmIndex;//用于判断到底是不是当前界面请求的kvm网络状态

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Host arrives under "is_kvm_host"; without arguments mHost stays null and initData
		// only shows a toast.
		mBundle = getArguments();
		mHostManager = getHostManager();
		if(mBundle != null ){
			//从将被锁定的主机
			mHost = (Host) mBundle.get("is_kvm_host");

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and reused, but initView and initData run on every call, so
		// the mode and fields are reset from mHost each time.
		if(mView == null){
			mView = View.inflate(getActivity(), R.layout.ip_setting_ui, null);
		}
		initView();
		initData();
		return mView;
	}
	private void initView(){
		mTitle = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
		mIpet_address = (IPEditText) mView.findViewById(R.id.ipet_address);
		mIpet_subnet_mask = (IPEditText) mView.findViewById(R.id.ipet_subnet_mask);
		mIpet_gateway = (IPEditText) mView.findViewById(R.id.ipet_gateway);
		mIpet_dns = (IPEditText) mView.findViewById(R.id.ipet_dns);
		mBtn_dhcp = (RadioButton) mView.findViewById(R.id.btn_dhcp);
		mBtn_static = (RadioButton) mView.findViewById(R.id.btn_static);
		mBtn_ip_save = (RadioButton) mView.findViewById(R.id.btn_ip_save);
		mBtn_dhcp.setOnClickListener(this);
		mBtn_static.setOnClickListener(this);
		mBtn_ip_save.setOnClickListener(this);
		mLl_ip_setting_content = (LinearLayout) mView.findViewById(R.id.ll_ip_setting_content);
		mLl_ip_tips = (LinearLayout) mView.findViewById(R.id.ll_ip_tips);
		mIv_ip_warn = (ImageView) mView.findViewById(R.id.iv_ip_warn);
		mTv_ip_tips = (TextView) mView.findViewById(R.id.tv_ip_tips);

	}
	private void initData(){
		if(mHost != null){
			// With an empty index no password is read and mPassword stays null.
			if(!TextUtils.isEmpty(mHost.getIndex())){
				mPassword = SPUtils.getString("kvm_enter_password_"+mHost.getIndex(), "", getActivity());
			}
		}else{
			Toast.makeText(getActivity(), "kvm主机参数为空", Toast.LENGTH_SHORT).show();
		}

		if(mBundle!=null){
			isFromDiscovery = mBundle.getBoolean("host_is_from_discovery");
		}

		// Entered from discovery the button reads Next and a success continues to binding;
		// otherwise it reads save and a success goes back.
		if(isFromDiscovery){
			mBtn_ip_save.setText(R.string.Next);
		}else{
			mBtn_ip_save.setText(R.string.save);
		}
		if(mHost != null){
			String kvmDhcp = mHost.getDhcp();
			// A dhcp value of "0" selects static. With "1", switchstatic(false) sets isDHCP and
			// clears the fields, then setIPData refills them read-only; the refill must come
			// after, or the clearing would wipe it.
			switchstatic(kvmDhcp.equals(String.valueOf(0)));
			/**
			 * 是否是第一次设置为dhcp
			 */
			is_first_dhcp = kvmDhcp.equals(String.valueOf(1));

			if(mHost.getDhcp().equals(String.valueOf(1))){//DHCP
				setEnable(false);
				setIPData();

			}
		}

		mTitle.setText(R.string.ip_setting);
		mIpet_address.setTitle(R.string.ip_address);
		mIpet_subnet_mask.setTitle(R.string.ip_subnet_mask);
		mIpet_gateway.setTitle(R.string.ip_gateway);
		mIpet_dns.setTitle(R.string.ip_dns);
		mLl_ip_tips.setVisibility(View.GONE);

	}

	/**
	 * 设置ip编辑框是否可编辑
	 */
	private void setEnable(boolean isEnable){
		mIpet_address.setEnable(isEnable);
		mIpet_subnet_mask.setEnable(isEnable);
		mIpet_gateway.setEnable(isEnable);
		mIpet_dns.setEnable(isEnable);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_dhcp://dhcp
				// switchstatic clears the fields first, so they are locked and then refilled with
				// the host's current values.
				switchstatic(false);
				//设置ip编辑框不可编辑
				setEnable(false);
				//获取dhcp的ip信息，ip，子网掩码，网关，dns
				setIPData();
				break;
			case R.id.btn_static:
				// Static mode leaves the fields empty and editable, with focus and keyboard on the
				// address.
				switchstatic(true);
				//设置ip编辑框可编辑
				setEnable(true);
				break;
			case R.id.btn_ip_save://保存
				/**
				 * 获取多个编辑框数据
				 */
				String address = mIpet_address.getText(getActivity());
				String subnet_mask = mIpet_subnet_mask.getText(getActivity());
				String gateway = mIpet_gateway.getText(getActivity());
				String dns = mIpet_dns.getText(getActivity());
				// The keys equal ADDRESS, SUBNET_MASK, GATEWAY and DNS; the map is only used if
				// needPwd forwards it, because kvmSetIP reads the fields again.
				HashMap<String,String> map = new HashMap<String, String>();
				map.put("address", address);
				map.put("subnet_mask", subnet_mask);
				map.put("gateway", gateway);
				map.put("dns", dns);
				map.put(KVMIPTYPE, getIpWays()+"");

				// All four values must be non-empty; the button is checked and made unclickable as
				// a busy state until mHandler resets it.
				if(!TextUtils.isEmpty(address)&&!TextUtils.isEmpty(subnet_mask)&&!TextUtils.isEmpty(gateway)&&!TextUtils.isEmpty(dns)){
					mBtn_ip_save.setChecked(true);
					mBtn_ip_save.setClickable(false);
					if(isFromDiscovery){
						setIp(map,true);
					}else{
						setIp(map, false);
					}

				}else{
					Toast.makeText(getActivity(), "参数不能为空", Toast.LENGTH_SHORT).show();
					mBtn_ip_save.setChecked(false);
					mBtn_ip_save.setClickable(true);
				}

				break;


			default:
				break;
		}
	}
	/**
	 * 字体的颜色转变
	 */
	private void setTextEnableColor(){
		// DHCP look for the locked fields; setTextColor below is the static look.
		mIpet_address.setTextColor(R.color.enable_text_color);
		mIpet_subnet_mask.setTextColor(R.color.enable_text_color);
		mIpet_gateway.setTextColor(R.color.enable_text_color);
		mIpet_dns.setTextColor(R.color.enable_text_color);
	}
	/**
	 * 字体的颜色转变
	 */
	private void setTextColor(){
		mIpet_address.setTextColor(R.color.normal_text);
		mIpet_subnet_mask.setTextColor(R.color.normal_text);
		mIpet_gateway.setTextColor(R.color.normal_text);
		mIpet_dns.setTextColor(R.color.normal_text);
	}

	/**
	 * 设置编辑框ip数据
	 */
	private void setIPData(){
		// With no host the fields stay as switchstatic cleared them.
		if(mHost != null){
			mIpet_address.setText(UIUtils.splitIP(mHost.getIP()));
			mIpet_subnet_mask.setText(UIUtils.splitIP(mHost.getMask()));
			mIpet_gateway.setText(UIUtils.splitIP(mHost.getGateway()));
			mIpet_dns.setText(UIUtils.splitIP(mHost.getDns()));
		}
	}

	/**
	 * 设置ip
	 * 是否是发现主机进入的
	 */
	private void setIp(final HashMap<String,String> map,final boolean isNext) {

		// From discovery the label stays Next; only a plain save shows the saving text.
		if(!isNext){
			mBtn_ip_save.setText(R.string.ip_saving);
		}

		// Host was DHCP at load and DHCP is still chosen: nothing is sent; from discovery the
		// network test runs, otherwise success is reported and the screen closes.
		if(isDHCP&&is_first_dhcp){
			if(isNext){
				testKvmStatus();
			}else{
				mHandler.sendEmptyMessage(0);
				backFragment();
			}
		}else{
			isLoading = true;
			// Registered before kvmSetIP so the reply has a handler.
			mHostManager.setOnKvmSetIPListener(new HostManager.OnKvmSetIPListener() {
				@Override
				public void onKvmSetIP(String sn, int result, int errcode) {
					LogUtil.i("AAAA",sn +" sn  "+ "error:" + errcode  + " result:" + result);
					// Code 0 only reports that the message was sent and keeps isLoading true to
					// wait for a later callback; 1 is success; 6 and 7 need a password; any other
					// code is failure.
					switch (errcode) {
						case 0:
							Toast.makeText(getActivity(), getString(R.string.ip_setting_messgae_has_send), Toast.LENGTH_SHORT).show();
							break;
						case 1:
							if(isNext){
								testKvmStatus();
							}else{
								isLoading = false;
								mHandler.sendEmptyMessage(0);
								backFragment();

								// The Host is updated with the submitted values, read from the
								// fields still held by this view, so later screens see the new
								// settings.
								mHost.setKvmDncp(getIpWays()+"");
								mHost.setKvmGateWay(mIpet_gateway.getText(getActivity()));
								mHost.setKvmIp(mIpet_address.getText(getActivity()));
								mHost.setkvmMask(mIpet_subnet_mask.getText(getActivity()));
								mHost.setKvmDns(mIpet_dns.getText(getActivity()));
							}
							break;
						case 6:
							//需要验证密码
							needPwd(isNext, map);
							break;
						case 7:
							//需要创建密码
							needPwd(isNext, map);
							break;
						default:
							isLoading = false;
							// Failure from discovery shows a dialog and sends message 2, which
							// keeps the Next label; otherwise message 1 toasts failure and
							// restores Save.
							if (isNext) {
								showDialogConfirm(getString(R.string.ip_setting_fail_message));
								mHandler.sendEmptyMessage(2);
							}else{
								mHandler.sendEmptyMessage(1);
							}
							break;
					}
				}
			});
			// Sends the current field texts with mode 1 (DHCP) or 0 (static) and the stored
			// password.
			mHostManager.kvmSetIP(mHost.getIndex(), getIpWays(), mIpet_address.getText(getActivity()), mIpet_subnet_mask.getText(getActivity()), mIpet_gateway.getText(getActivity()), mIpet_dns.getText(getActivity()), mPassword);
		}



	}

	/**
	 * 是否正在加载需要阻断点击事件的传递
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Consuming the event here stops touches from reaching any view while a request runs.
		if(isLoading){
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected boolean onLeftClick() {
		return onBackPressed();
	}

	@Override
	public boolean onBackPressed() {
		// Returns true even while loading, so the back press is consumed but the screen stays.
		if(!isLoading)
			backFragment();
		return true;
	}

	/**
	 * 需要验证或者创建密码
	 * @param isNext 是否是下一步
	 * @param map 设置ip所需要参数集合然后传到下一个界面请求
	 */
	private void needPwd(boolean isNext, HashMap<String, String> map){
		// Clears loading and resets the button before leaving; IPSetPasswordUI gets the host and
		// the value map so it can repeat the request after the password step.
		isLoading = false;
		mHandler.sendEmptyMessage(2);
		Bundle bundle = new Bundle();
		bundle.putSerializable(HOST, mHost);
		bundle.putSerializable(PARAMS, map);
		if(isNext){
			bundle.putBoolean(IS_FORM_KVM_DISOVERY, true);
		}
		startFragment(IPSetPasswordUI.class, bundle, true);
	}

	private void testKvmStatus() {
		//请求刷新网络状态
		kvmIndex = mHost.getIndex();
		mHostManager.setOnKvmTestNetworkListener(this);
		mHostManager.kvmTestNetwork(kvmIndex);

	}

	/**
	 * @param isStatic 是否静态IP
	 */
	private void switchstatic(boolean isStatic) {
		// The two radio buttons are set opposite each other by hand.
		mBtn_dhcp.setChecked(!isStatic);
		mBtn_static.setChecked(isStatic);
		//先指定Title
		mIpet_address.setTitle(isStatic?R.string.ip_address:R.string.ip_dhcp);
		// Every switch clears the fields, so values typed in static mode are lost after switching
		// to DHCP and back.
		mIpet_address.clearEditText();
		mIpet_subnet_mask.clearEditText();
		mIpet_gateway.clearEditText();
		mIpet_dns.clearEditText();
		if(isStatic){
			//静态获得焦点 黑色
			mIpet_address.firstRequestFocus();
			showSoftInput(mView);
			//然后 文字颜色转变，
			setTextColor();
		}else{
			setTextEnableColor();
		}
		// getIpWays reads only this flag.
		isDHCP = isStatic?false:true;
	}
	/**
	 * 获取选项数值
	 * dhcp 1，静态0
	 */
	private int getIpWays() {
		// Example: DHCP selected gives 1, stored in the map as "1" and passed to kvmSetIP as the
		// mode.
		return isDHCP?1:0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides the keyboard that switchstatic may have opened for static entry.
		hideSoftInput();
	}

	@Override
	public void onKvmTestNetwork(String index, int lanstatus, int netstatus, int errcode) {
		// Cleared for any callback, including one for another host.
		isLoading = false;
		// netstatus 1 for this host opens KvmBindUI with the host under "is_kvm_host"; any other
		// netstatus for this host counts as a failed setting.
		if(1== netstatus && kvmIndex.equals(index)) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("is_kvm_host", mHost);
			startFragment(KvmBindUI.class, bundle, true);
		}else if(kvmIndex.equals(index)){
			showDialogConfirm(getString(R.string.ip_setting_fail_message));
			mHandler.sendEmptyMessage(2);
		}
	}

}
