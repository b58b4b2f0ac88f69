/*
 * Fragment that shows a recommendation web page in a WebView, with a progress view on top until
 * the page finishes loading. The page address comes from a string resource formatted with the
 * URL-encoded app version name. Link taps are handed to external activities instead of the
 * WebView. The back key first walks the WebView history, then cancels the progress view, then
 * falls back to the fragment.
 */
package com.brivatia.sunlogin.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RecommendUI extends FragmentUI{ 
	private View mView;
	private WebView mWebView;
	private LogProcessView mProcessView;
	private WebClient mWebClient = new WebClient();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    super.onCreateView(inflater, container, savedInstanceState);
		// The view is inflated and set up once and returned again on later calls, so the page is
		// not reloaded when the fragment's view is requested again.
		if(mView == null){
			mView = inflater.inflate(R.layout.recommend_ui, container, false);
			initView(mView);
		}
		return mView;
	}
	private void initView(View view){
		((TextView)view.findViewById(R.id.g_headtitle_title_textview)).setText(R.string.more_recommend);
		((TextView)view.findViewById(R.id.g_headtitle_right_button)).setVisibility(View.INVISIBLE);
		//进度对话框
		mProcessView = new LogProcessView(getActivity());
		mProcessView.setOnCancelListener(mWebClient);
		mProcessView.updataText(R.string.g_loading_data);
		mProcessView.show(mView);
		
		mWebView = (WebView) view.findViewById(R.id.recommend_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(mWebClient);
		String version = getActivity().getString(R.string.versionname);
		try {
			// If UTF-8 encoding fails, the raw version name is used unchanged.
			version = URLEncoder.encode(version,"UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		
		String url = getActivity().getString(R.string.recommend_apk_url, version);
		mWebView.loadUrl(url);
	}

	@Override
	protected boolean onLeftClick() {
		return onBackPressed();
	}
	@Override
	public boolean onBackPressed() {
		// Returns true whenever the WebView or the progress view took the key; otherwise the
		// fragment's own result is returned.
		boolean b = true;
		if(mWebView.canGoBack())
		{
			mWebView.goBack();
		}else if(mProcessView != null && mProcessView.isShowing()){
			mProcessView.clickCancel();
		}else{
			b = super.onBackPressed();
		}
		return b;
	}
	
	/**
	 * Serves as the WebView client and is also registered as the progress view's cancel listener;
	 * its onClick dismisses the progress view and leaves the fragment.
	 */
	private class WebClient extends WebViewClient implements View.OnClickListener {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mProcessView.dismiss();
		}

		@Override
		public void onClick(View v) {
			mProcessView.dismiss();
			backFragment();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				getActivity().startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
			// Returning true stops the WebView from loading the link itself; if no app handles the
			// Intent, the tap is ignored.
			return true;
		}

	}
}
