/*
 * Shows a confirmation screen titled with the add_success string, with the header's back button
 * hidden so that the return button is the only way on. Pressing it writes false under the
 * isLoginToMore key, calls releaseAll on the local manager, clears the pay info and opens
 * HostListUI.
 */
package com.brivatia.sunlogin.ui.kvm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.TabFragment;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.util.SPUtils;

public class KvmBindSuccess extends TabFragment{
	private View mView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The view is inflated once and kept in mView, so later calls return the same view without
		// running initView again.
		if(mView == null) {
			mView = View.inflate(getActivity(), R.layout.kvm_bind_success_ui, null);
			initView(mView);
		} 
		return mView;
	}
	
	private void initView(View rootView) {
		TextView titleText = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
		titleText.setText(getString(R.string.add_success));
		// INVISIBLE hides the back button but keeps its layout space, so the title does not shift.
		rootView.findViewById(R.id.g_headtitle_leftback_button).setVisibility(View.INVISIBLE);
		Button return_host_list = (Button) rootView.findViewById(R.id.return_host_list);
		return_host_list.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SPUtils.putBoolean("isLoginToMore", false, getActivity());
				getLocalManager().releaseAll();
				setPayInfoEntity(null);
				startFragment(HostListUI.class, null, true);
			}
		});
	}
}
