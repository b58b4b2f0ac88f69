/*
 * Wraps a PopupWindow that has no background drawable. The layout constructors inflate the given
 * resource, make it fill the parent in both directions and then call onInitView for subclasses.
 * The three-argument form also shows either the top or the bottom transport view, and show places
 * the popup at the parent's top-left corner.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brivatia.sunlogin.R;

public class WebPopup extends PopupWindow {
protected View mViewContent;
private Context mContext;
	public WebPopup(Context context) {
		super(context);
		setBackgroundDrawable(null);
		mContext = context;
	}

	public WebPopup(final Context context, final int resId) {

		this(context);
        mViewContent = LayoutInflater.from(context).inflate(resId, null);
		setContentView(mViewContent);
		setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);

		// Called from the constructor, so it runs before a subclass's own field initializers,
		// which then overwrite any value this hook gave those fields.
		onInitView(mViewContent);
	}
	
	public WebPopup(final Context context, final int resId, boolean isBottomShow) {
		this(context);
		mViewContent = LayoutInflater.from(context).inflate(resId, null);
		
		setContentView(mViewContent);
		setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
		
		View rl_transport = mViewContent.findViewById(R.id.rl_transport);
		rl_transport.setVisibility(isBottomShow?View.GONE:View.VISIBLE);
		
		View rl_transport_bottom = mViewContent.findViewById(R.id.rl_transport_bottom);
		// The bottom view is visible when isBottomShow is true; otherwise the top view is.
		rl_transport_bottom.setVisibility(!isBottomShow?View.GONE:View.VISIBLE);
		
		
		onInitView(mViewContent);
	}

	protected void onInitView(View rootView) {

	}


	public void show(View parent) {
		showAtLocation(parent, Gravity.TOP | Gravity.LEFT, 0, 0);
	}

	public Context getContext() {
		return mContext;
	}
}
