package app.ui;

import android.os.Bundle;

import com.brivatia.sunlogin.R;

import app.mvp.SimpleWebFragment;

/**
 * Shows the packaged "orders" web page under the my-orders title.
 */
public class MyOrdersFragment extends SimpleWebFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.str_more_mine_order));
    }

    @Override
    public void loadWebView() {
        // Replaces the parent's loading with the packaged file index "orders" in the inherited
        // webView and rootView.
        setWebViewFileIndex(webView, rootView,"orders");
    }
}
