/*
 * Shows a full-screen prompt that asks the user to accept two policy documents before going on.
 * The prompt text joins three string resources: a grey lead-in followed by two link segments.
 * Tapping a link passes a fixed address to the listener's doRequestPolicy. Agree dismisses the
 * prompt and then calls onAgreePolicy, while cancel only calls onCancelPolicy and leaves the
 * prompt on screen.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 用户政策提示弹框
 */
public class UserPolicyPermissionDialog extends Popup implements View.OnClickListener {
    private UserPolicyListener userPolicyListener;

    public UserPolicyPermissionDialog(Context context) {
        super(context, R.layout.user_policy_permission_dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onInitView(View contentView) {
        super.onInitView(contentView);
        Context context = getContext();
        contentView.findViewById(R.id.agree).setOnClickListener(this);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
        TextView user_policy = contentView.findViewById(R.id.user_policy);
        String beforePolicy = context.getString(R.string.agree_policy);
        String privatePolicy = context.getString(R.string.oray_policy);
        String onrayUserPolicy = context.getString(R.string.oray_user_policy);
        String monitoriPrivatePolicy = beforePolicy + privatePolicy + onrayUserPolicy;
        // indexOf returns the first match, so each span assumes its link text does not appear
        // earlier in the sentence. Example: segment lengths 5, 4 and 6 give the first link [5, 9)
        // and the second link [9, 15).
        int privateStart = monitoriPrivatePolicy.indexOf(privatePolicy);
        int privateEnd = privateStart + privatePolicy.length();
        int onrayUserStart = monitoriPrivatePolicy.indexOf(onrayUserPolicy);
        int onrayUserEnd = onrayUserStart + onrayUserPolicy.length();
        SpannableStringBuilder spannable = new SpannableStringBuilder(monitoriPrivatePolicy);
        // The grey color covers only the lead-in, from 0 up to the start of the first link.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, privateStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                if (userPolicyListener != null) {
                    userPolicyListener.doRequestPolicy("http://url.example/Hdqaaq");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The link color comes from a resource and the underline is removed, replacing the
                // default link look.
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.g_link_textcolor));
                ds.setUnderlineText(false);
            }
        }, privateStart, privateEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                if (userPolicyListener != null) {
                    userPolicyListener.doRequestPolicy("http://url.example/rqWrqs");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.g_link_textcolor));
                ds.setUnderlineText(false);
            }
        }, onrayUserStart, onrayUserEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        user_policy.setText(spannable);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, and
        // the links would not respond.
        user_policy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnUserPolicyListener(UserPolicyListener userPolicyListener) {
        this.userPolicyListener = userPolicyListener;
    }

    @Override
    public void show(View parent) {
        // The animation style is set before showing so that it applies to this appearance.
        setAnimationStyle(R.style.anim_popup_dir);
        showAtLocation(parent, Gravity.END | Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // Cancel does not dismiss; the listener decides whether to close the prompt.
                if (userPolicyListener != null) {
                    userPolicyListener.onCancelPolicy();
                }
                break;
            case R.id.agree:
                // Dismissing before the callback lets the listener open the next screen with the
                // prompt already gone.
                dismiss();
                if (userPolicyListener != null) {
                    userPolicyListener.onAgreePolicy();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface UserPolicyListener {
        void doRequestPolicy(String url);

        void onCancelPolicy();

        void onAgreePolicy();
    }

}
