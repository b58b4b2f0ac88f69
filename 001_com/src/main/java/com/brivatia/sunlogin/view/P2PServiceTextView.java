/*
 * Builds a dark banner in code, with a centered line of text in which one character range acts as
 * a link, and a round close button on the right. The link range is wrapped in a Clickable span
 * around the given listener. The close button hides the banner with INVISIBLE, so the banner still
 * takes up space in the layout.
 */
package com.brivatia.sunlogin.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

public class P2PServiceTextView extends RelativeLayout {
	public TextView tv;
	public Button btn;
	
	/**
	 * clickableStar is an inclusive character offset and clickableEnd an exclusive one; for
	 * example, with the text "Read the terms", 9 and 14 make "terms" the link.
	 */
	public P2PServiceTextView(Context context, String text, int clickableStar, int clickableEnd, android.view.View.OnClickListener clickAble) {
		super(context);
		tv = new TextView(context);
		tv.setFocusable(false);
		tv.setClickable(false);
		tv.setLongClickable(false);
		tv.setTextSize(14);
		// LinkMovementMethod sends touches on the span to the span's click handler.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		
		SpannableString spanableInfo = new SpannableString(text);
		try{
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range out of the
			// link.
			spanableInfo.setSpan(new Clickable(clickAble), clickableStar, clickableEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			// an invalid span range leaves the text without a link
		}
		tv.setText(spanableInfo);
		tv.setTextColor(getResources().getColor(R.color.white));
		tv.setLinkTextColor(getResources().getColor(R.color.red));
		
		RelativeLayout.LayoutParams params_tv = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params_tv.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		tv.setLayoutParams(params_tv);
		addView(tv);
		
		btn = new Button(context);
		btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.desktop_menu_exit_normal_bg));
		int dimen = getResources().getDimensionPixelOffset(R.dimen.shutdown_button);
		RelativeLayout.LayoutParams params_btn = new RelativeLayout.LayoutParams(dimen, dimen);
		params_btn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params_btn.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// The right margin is 10 raw pixels, not dp.
		params_btn.setMargins(0, 0, 10, 0);
		btn.setLayoutParams(params_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// INVISIBLE hides the banner but keeps its space, and nothing in this class makes
				// it visible again.
				setVisibility(View.INVISIBLE);
			}
		});
		addView(btn);
		// An alpha of 0xB3 (179 of 255) makes the dark gray background about 70% opaque.
		setBackgroundColor(0xB3333333);
	}
}
