/*
 * Shows the newbie guide page, records in the config that it has been read as soon as its view is
 * first built, and opens the account logon screen when the remote button is tapped.
 */
package com.brivatia.sunlogin.application;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.AccountLogonUI;

public class NewbieGuideUI extends FragmentUI implements View.OnClickListener {

	private View mView;

	private void initView() {
		Button btn_remote = (Button) mView.findViewById(R.id.btn_remote);
		btn_remote.setOnClickListener(this);

		/*不再显示新手向导页*/
		getConfig().saveDidReadNewbieGuide(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The view is inflated and wired only once per fragment instance, so later calls return
		// the cached view without saving the read flag again.
		if (mView == null) {
			mView = inflater.inflate(R.layout.layout_guide_view, container, false);
			initView();
		}

		return mView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.btn_remote:
				// Only the remote button leads anywhere; clicks from any other view fall through
				// to the empty default case.
				startFragment(AccountLogonUI.class, null, true);
				break;

			default:
				break;
		}
	}

}
