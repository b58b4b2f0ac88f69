/*
 * Shows a completion screen with the add-success title and the header back button hidden, so its
 * two buttons are the only ways out: one pops back to the previous fragment, the other resets
 * session state and opens the host list.
 */
package com.brivatia.sunlogin.ui.add;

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

public class BootStickAddSuccess extends TabFragment {

	private View mView;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept in mView and reused, so initView and its click listeners are
		// set up only once per fragment instance.
		if (mView == null) {
            mView = View.inflate(getActivity(), R.layout.boot_stick_add_success,null);
			initView(mView);
		}
		return mView;
	}

	private void initView(View rootview) {
		TextView titleText = (TextView) rootview.findViewById(R.id.g_headtitle_title_textview);
		titleText.setText(getString(R.string.add_success));
		rootview.findViewById(R.id.g_headtitle_leftback_button).setVisibility(View.INVISIBLE);
        Button return_host_list = (Button) rootview.findViewById(R.id.return_host_list);

        rootview.findViewById(R.id.boot_stick_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backFragment();
            }
        });

		return_host_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Before the host list opens, the isLoginToMore flag is cleared, the local manager
                // is released and the cached pay info is dropped.
                SPUtils.putBoolean("isLoginToMore",false,getActivity());
                getLocalManager().releaseAll();
                setPayInfoEntity(null);
                startFragment(HostListUI.class,null,true);
			}
		});
    }
}
