package app.ui;

import android.os.Bundle;

import app.mvp.WebViewFragment;

/**
 * Web view fragment that opens the "myexchange" index path when created.
 */
public class MyExchangeFragment extends WebViewFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setIndexPath("myexchange");
	}
}
