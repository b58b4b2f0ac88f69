/*
 * Shows the contact page with the language query in a web view, using the full user agent and a
 * close button. A keyboard resizer listener is added on create, restored to full height on pause
 * after the keyboard is hidden, and removed on destroy.
 */
package app.ui;

import android.os.Bundle;

import com.brivatia.sunlogin.R;

import app.mvp.SimpleWebFragment;
import app.util.SoftKeyboardResizer;
import app.util.ViewUtils;
import app.util.WebViewUtils;

public class ContactUsFragment extends SimpleWebFragment {
	private SoftKeyboardResizer contactWebHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contactWebHelper = new SoftKeyboardResizer(getActivity());
		contactWebHelper.addListener();
		setFullUserAgent(true);
		setTitleAndUrl("https://remote.vendor.example/client/contact?" + WebViewUtils.getLangQuery(), R.string.contact_us);
		showCloseView(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (contactWebHelper != null) {
			contactWebHelper.removeListener();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// 隐藏键盘
		ViewUtils.hideKeyboard(rootView);
		if (contactWebHelper != null) {
			contactWebHelper.restoreFullHeight();
		}
	}
}
