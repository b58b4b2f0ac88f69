/*
 * Shows read-only KVM device details (hardware model, serial number, MAC and firmware version)
 * from a Host passed in the arguments under "host". The view is inflated and filled once; without
 * a Host the labels keep their layout text.
 */
package com.brivatia.sunlogin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.hostmanager.Host;

public class KVMMessageUI extends TabFragment{

	private View mView;
	private Host mHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			// Same "host" key that IPSettingUI.HOST holds.
			mHost = (Host) bundle.getSerializable("host");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Later calls return the cached view without refilling it, so changes to mHost after the
		// first display are not shown.
		if(mView == null) {
			mView = getLayoutInflater().inflate(R.layout.kvm_message_ui, null);
			initView(mView);
		}
		return mView;
	}

	public void initView(View mView) {
		TextView mTitle = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
		mTitle.setText(getString(R.string.kvm_message));
		TextView sn = (TextView) mView.findViewById(R.id.sn);
		TextView model = (TextView) mView.findViewById(R.id.model);
		TextView mac = (TextView) mView.findViewById(R.id.mac);
		TextView fileware_version = (TextView) mView.findViewById(R.id.fileware_version);
		// With no Host the four fields keep their layout text and only the title is set.
		if(mHost != null) {
			model.setText(mHost.getKvmHwModel());
			sn.setText(mHost.getKvmHwSn());
			mac.setText(mHost.getKvmMac());
			fileware_version.setText(mHost.getKvmVersion());
		}
	}

}
