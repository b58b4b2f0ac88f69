/*
 * Builds a banner entirely in code: a bar with a fully opaque ARGB background, centred white text
 * in which one character range is made clickable through a span wrapping the given listener, and a
 * square button on the right edge that hides the whole banner when pressed.
 */
package com.brivatia.sunlogin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

/**
 * 可点击的文本布局
 */
@SuppressLint("ResourceAsColor")
public class ClickableTextView extends RelativeLayout {
    public TextView tv;
    public Button btn;

    /**
     * clickAbleStar is inclusive and clickAbleEnd exclusive character indices into text; setSpan
     * throws if they fall outside 0..text.length() or end is before start.
     */
    public ClickableTextView(Context context, String text, int clickAbleStar, int clickAbleEnd, OnClickListener listener) {
        super(context);
        tv = new TextView(context);
        tv.setFocusable(false);
        tv.setClickable(false);
        tv.setLongClickable(false);
        tv.setTextSize(15);
        // Clickable spans only receive taps when the TextView uses LinkMovementMethod; without it
        // the range would not react.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setGravity(Gravity.CENTER_HORIZONTAL);

        SpannableString spanableInfo = new SpannableString(text);
        int start = clickAbleStar;
        int end = clickAbleEnd;
        // With text "abc", start 1 and end 3 cover "bc"; EXCLUSIVE_EXCLUSIVE stops text inserted
        // at either boundary from joining the span.
        spanableInfo.setSpan(new Clickable(listener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(spanableInfo);
        tv.setTextColor(getResources().getColor(R.color.white));
        // The link colour is set to white as well, so the clickable range is not drawn in the
        // default link colour.
        tv.setLinkTextColor(getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams params_tv = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params_tv.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        tv.setLayoutParams(params_tv);
        addView(tv);

        btn = new Button(context);
        btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shutdown_prompt));

        int dimen = getResources().getDimensionPixelOffset(R.dimen.shutdown_button);
        RelativeLayout.LayoutParams params_btn = new RelativeLayout.LayoutParams(dimen, dimen);
        params_btn.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params_btn.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        // setMargins takes pixels, so this is a 20 px right margin regardless of screen density.
        params_btn.setMargins(0, 0, 20, 0);
        btn.setLayoutParams(params_btn);
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the enclosing layout, not the button; INVISIBLE keeps its space in the
                // parent layout.
                setVisibility(View.INVISIBLE);
            }
        });
        addView(btn);

        this.setBackgroundColor(0xffffa500);

    }

}
