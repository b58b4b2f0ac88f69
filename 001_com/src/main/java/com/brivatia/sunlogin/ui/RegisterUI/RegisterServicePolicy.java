/*
 * Opens the registration service policy page in the base web view, with the
 * register_service_policy string as its title.
 */
package com.brivatia.sunlogin.ui.RegisterUI;

import android.os.Bundle;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseWebView;

public class RegisterServicePolicy extends BaseWebView {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleAndUrl("http://links.example/register-policy", getString(R.string.register_service_policy));
	}

}
