/*
 * Web view screen that opens a fixed help page titled with the help string and turns on
 * setJumpLogin.
 */
package com.brivatia.sunlogin.ui.more;

import android.os.Bundle;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseWebView;

/**
 * 帮助.
 * 
 */
public class TabMoreHelpUI extends BaseWebView {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleAndUrl("http://help.example/dsWXXr", getString(R.string.help_title));
		setJumpLogin(true);
	}
}
