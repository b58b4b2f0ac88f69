/*
 * Shows the about screen: a header with a title and its right button hidden, a version line
 * formatted from a resource with the version name, and a link row that opens a browser at an
 * address held in another resource. The view is built once and returned again on later calls.
 */
package com.brivatia.sunlogin.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;

public class AboutSettingUI extends FragmentUI {
	
	private View mView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The tree is inflated and set up only on the first call, and later calls return the same
		// view without running initView again.
		if (mView == null) {
			mView = inflater.inflate(R.layout.aboutsetting_ui, container, false);
			initView(mView);
		}
		
		return mView;
	}
	
	private void initView(View rootView) {
		TextView textView = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
		textView.setText(R.string.more_about);
		textView = (TextView) rootView.findViewById(R.id.g_headtitle_right_button);
		// INVISIBLE hides the button but keeps its space, so the title stays in place.
		textView.setVisibility(View.INVISIBLE);
		
		textView = (TextView) rootView.findViewById(R.id.about_version_textview);
		final String strVersion = getActivity().getString(R.string.versionname);
        // The VersionInfo3 string is used as a format whose argument is the version name.
        textView.setText(getActivity().getString(R.string.VersionInfo3, strVersion));
        
        textView = (TextView) rootView.findViewById(R.id.about_url_textview);
		textView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The address is read when the row is clicked; ACTION_VIEW lets the system choose
				// an app for the URI, and startActivity throws ActivityNotFoundException if none
				// can handle it.
				String urlstring = getActivity().getString(R.string.VersionInfo4);
				Uri Browserurl = Uri.parse(urlstring);
				Intent intent = new Intent(Intent.ACTION_VIEW, Browserurl);								
				getActivity().startActivity(intent);
			}
		});
	}
}
