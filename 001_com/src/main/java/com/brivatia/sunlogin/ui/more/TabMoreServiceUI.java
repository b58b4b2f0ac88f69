/*
 * Local web view screen for the service terms: it gets the "service" file URL from WebPackageUtils
 * using the current user name and password. It loads that URL when it is non-empty and otherwise
 * shows a server error dialog.
 */
package com.brivatia.sunlogin.ui.more;

import android.os.Bundle;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseLocalWebView;
import com.brivatia.sunlogin.util.WebPackageUtils;

/**
 * 服务条款
 * 
 */
public class TabMoreServiceUI extends BaseLocalWebView {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String filePath = WebPackageUtils.getFileUrl("service", getActivity(), getUserName(), getPassword());
		if (!TextUtils.isEmpty(filePath)) {
			setUrl(filePath);
		} else {
			showDialogConfirm(getString(R.string.ServerError));
		}
	}
}
