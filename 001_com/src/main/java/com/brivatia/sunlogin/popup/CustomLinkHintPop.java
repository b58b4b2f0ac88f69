/*
 * A screen-wide hint popup that shows a text containing a clickable link phrase and closes itself
 * after five seconds. setHint builds the styled text, and show displays it only if the text is not
 * empty, so setHint must come first. show posts a delayed dismiss on a main-thread Handler. The
 * dismiss listener removes every pending callback on that handler, so the timer never outlives the
 * popup. Tapping the link calls the ClickLinkListener and also dismisses the popup.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class CustomLinkHintPop extends PopupWindow {
    private final Context mContext;
    /**
     * The auto-dismiss delay in milliseconds, posted by show.
     */
    private final long delayDismiss = 5000;
    private TextView freeTips;
    private ClickLinkListener linkListener;
    private final Handler handler;

    public CustomLinkHintPop(Context context) {
        // The width is read from the screen once, at construction, and is not updated later.
        super(DisplayUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);

        this.mContext = context;
        handler = new Handler(Looper.getMainLooper());
        View contentView = LayoutInflater.from(context).inflate(R.layout.custom_link_hint_pop, null);

        initView(contentView);

        setOutsideTouchable(false);
        setClippingEnabled(false);
        setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.transparent, null));
        // Removes every pending callback and message on the handler, including the timed dismiss
        // queued by show.
        setOnDismissListener(this::cancelDelay);
        setContentView(contentView);
    }

    private void initView(View contentView) {
        freeTips = contentView.findViewById(R.id.ent_free_vip_tips);
    }

    public void setHint(int textRes, int linkRes, boolean linkUnderline) {
        if (freeTips != null) {
            String text = mContext.getString(textRes);
            String hintLink = mContext.getString(linkRes);
            // The link is appended after a space, so indexOf finds it at index 1 or later unless
            // the link phrase already appears earlier in the text, in which case that first
            // occurrence is styled.
            setHint(text + " " + hintLink, hintLink, linkUnderline);
        }
    }

    /**
     * A blank text leaves the view unchanged. hintLinkText picks the range that is styled and made
     * clickable.
     */
    public void setHint(String text, String hintLinkText, boolean linkUnderline) {
        if (freeTips != null && !TextUtils.isEmpty(text)) {
            int start = text.indexOf(hintLinkText);
            SpannableStringBuilder builder = new SpannableStringBuilder(text);

            // The span is applied only when the link starts after the first character. If the link
            // is not found (-1) or starts at 0, for example with "Upgrade" at the start of
            // "Upgrade now", the whole view becomes clickable instead and no span is added.
            if (start > 0) {
                if (linkUnderline) {
                    builder.setSpan(new StyleSpan(8), start, start + hintLinkText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    // The colour span is used only when there is no underline, so the link appears
                    // coloured instead of underlined.
                    builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_orayred_enable)), start, start + hintLinkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (linkListener != null) {
                            linkListener.onLinkClick();
                        }

                        dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        if (!linkUnderline) {
                            ds.setColor(mContext.getResources().getColor(R.color.text_orayred_enable));
                        }
                        ds.setUnderlineText(linkUnderline);
                    }
                }, start, start + hintLinkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // In this fallback the listener is called but the popup is not dismissed, unlike a
                // tap on a span.
                freeTips.setOnClickListener(widget -> {
                    if (linkListener != null) {
                        linkListener.onLinkClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                });
            }

            freeTips.setText(builder);
            // The movement method is what lets a ClickableSpan receive taps inside the TextView.
            freeTips.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void setLinkListener(ClickLinkListener linkListener) {
        this.linkListener = linkListener;
    }

    public void cancelDelay() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void show(View parent) {
        if (freeTips != null && !TextUtils.isEmpty(freeTips.getText().toString())) {
            // Integer division happens before multiplying: a 2001-pixel screen gives 2001/4 = 500,
            // then 1500 pixels down from the top.
            showAtLocation(parent, Gravity.TOP, 0, DisplayUtils.getScreenHeight(mContext) / 4 * 3);
            // Each show posts one dismiss 5000 ms later. A dismiss that happens earlier clears it
            // through cancelDelay.
            handler.postDelayed(this::dismiss, delayDismiss);
        }
    }

    public interface ClickLinkListener {
        void onLinkClick();
    }
}
