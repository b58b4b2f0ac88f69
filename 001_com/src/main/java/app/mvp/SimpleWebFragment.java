/*
 * Shows a web page in WebViewFragment2 with an optional title bar. onCreateView inflates the
 * layout once and reads the web_view_hide_title argument. initViews then hides or shows the title
 * bar, hands the title and right button to the base class and passes the WebView to setWebView.
 */
package app.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

public class SimpleWebFragment extends WebViewFragment2 {

    public View rootView;
    /**
     * Read only when the views are first built.
     */
    public boolean hideTitle = false;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated without a parent; the same view is returned on later calls, so initViews
            // runs once.
            rootView = inflater.inflate(R.layout.ui_base_webview, null);
            Bundle args = getArguments();
            if(args != null) {
                // When arguments exist this overrides an earlier markHideTitle call, since a
                // missing key gives false.
                hideTitle = args.getBoolean("web_view_hide_title", false);
            }
            initViews();
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Works only if called before onCreateView first builds the views and when no arguments are
     * set.
     */
    public void markHideTitle() {
        this.hideTitle = true;
    }

    public void initViews() {
        RelativeLayout titleLayout = (RelativeLayout) rootView.findViewById(R.id.g_headtitle_viewgroup);
        titleLayout.setVisibility(hideTitle ? View.GONE : View.VISIBLE);
        TextView title = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
        Button right = (Button) rootView.findViewById(R.id.g_headtitle_right_button);
        webView = (WebView) rootView.findViewById(R.id.webView);
        setTitleTextView(title);
        setRightView(right);
        loadWebView();
    }

    public void loadWebView() {
        setWebView(webView, rootView);
    }

}
