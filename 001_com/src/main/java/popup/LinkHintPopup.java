/*
 * Shows a screen-wide hint popup whose text can hold a tappable link and that closes itself after
 * a delay. showText or setHintText fills the TextView. When the keyword is found past index 0 it
 * is styled and given a ClickableSpan; otherwise the whole view becomes clickable. showAt displays
 * the popup only if that text is non-empty and posts a timed dismiss on a main-looper Handler.
 * Every dismissal runs handleDismiss, which clears the pending timer and notifies the
 * DismissListener, while taps on the link or view go to the ActionListener.
 */
package popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.ads2.ScreenUtils;

public class LinkHintPopup extends PopupWindow {

    public final Context context;
    /**
     * Main-thread handler, used here only for the auto-dismiss posted in showAt.
     */
    public final Handler handler;
    public TextView tipView;
    public DismissListener dismissListener;
    public ActionListener actionListener;
    /**
     * Milliseconds from showAt to the automatic dismiss; set it before showAt for it to apply.
     */
    public long dismissDelay = 5000L;

    public void cancelPendingDismiss() {
        if (handler != null) {
            // A null token removes every callback and message on this handler, which here is the
            // pending auto-dismiss.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public LinkHintPopup(Context context) {
        // 宽度为屏幕宽度，高度为 WRAP_CONTENT
        super(ScreenUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());

        // 加载布局
        View contentView = LayoutInflater.from(context).inflate(R.layout.custom_link_hint_pop, null);
        bindViews(contentView);

        setOutsideTouchable(false);
        setClippingEnabled(false);

        // 设置透明背景
        setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.transparent, null));
        // Registered for every dismissal, so a manual close also removes the posted timed dismiss.
        setOnDismissListener(this::handleDismiss);
        setContentView(contentView);
    }

    public final void bindViews(View contentView) {
        tipView = contentView.findViewById(R.id.ent_free_vip_tips);
    }

    public final void handleDismiss() {
        cancelPendingDismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @SensorsDataInstrumented
    public final void onTipClicked(View v) {
        if (actionListener != null) {
            actionListener.onTipAction();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setDismissDelay(long delayMs) {
        this.dismissDelay = delayMs;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void showText(@StringRes int prefixRes, @StringRes int linkRes, boolean justUnderlined) {
        if (tipView == null) return;
        String prefix = context.getString(prefixRes);
        String linkText = context.getString(linkRes);
        // Joins with one space, e.g. prefix "Tip:" and link "Open" give "Tip: Open" with the
        // keyword at index 5.
        String fullText = prefix + " " + linkText;
        setHintText(fullText, linkText, justUnderlined);
    }

    public void setHintText(String fullText, String keyword, boolean justUnderlined) {
        if (tipView == null || TextUtils.isEmpty(fullText)) return;

        // indexOf returns the first match, so if the keyword also occurs inside the prefix, the
        // styling lands there; keyword must not be null.
        int keywordIndex = fullText.indexOf(keyword);
        SpannableStringBuilder spannable = new SpannableStringBuilder(fullText);

        // Only an index above 0 gets a link: a missing keyword (-1), an empty one or one at the
        // very start (0) falls back to making the whole TextView clickable.
        if (keywordIndex > 0) {
            if (justUnderlined) {
                spannable.setSpan(
                        new StyleSpan(8),
                        keywordIndex,
                        keywordIndex + keyword.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                );
            } else {
                spannable.setSpan(
                        new ForegroundColorSpan(context.getResources().getColor(R.color.text_orayred_enable)),
                        keywordIndex,
                        keywordIndex + keyword.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }

            // The span reads the listener through the static accessor at tap time, so a listener
            // set after setHintText is still used; the tap then closes the popup.
            spannable.setSpan(new ClickableSpan() {
                @Override
                @SensorsDataInstrumented
                public void onClick(@NonNull View widget) {
                    if (getActionListener(LinkHintPopup.this) != null) {
                        getActionListener(LinkHintPopup.this).onTipAction();
                    }
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Overrides the default link look when drawn: colored only in color mode, and
                    // underlined only in underline mode.
                    if (!justUnderlined) {
                        ds.setColor(getHostContext(LinkHintPopup.this).getResources().getColor(R.color.text_orayred_enable));
                    }
                    ds.setUnderlineText(justUnderlined);
                }
            }, keywordIndex, keywordIndex + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            // fallback to click on whole text
            tipView.setOnClickListener(this::onTipClicked);
        }

        tipView.setText(spannable);
        // LinkMovementMethod routes touches on the text to the ClickableSpan; without it the span
        // gets no taps.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void showAt(View anchorView) {
        if (tipView != null && !TextUtils.isEmpty(tipView.getText().toString())) {
            // Integer division runs first: a 2400-pixel-high screen gives 600 * 3 = 1800, measured
            // down from the top because of Gravity.TOP.
            int y = (ScreenUtils.getScreenHeight(context) / 4) * 3; // 把位置放在屏幕3/4高度处
            showAtLocation(anchorView, Gravity.TOP, 0, y);
            // Each show posts one timed dismiss; handleDismiss clears it if the popup closes
            // sooner.
            handler.postDelayed(this::dismiss, dismissDelay);
        }
    }

    /**
     * These static accessors give the anonymous ClickableSpan the current fields of the popup that
     * created it.
     */
    public static ActionListener getActionListener(LinkHintPopup popup) {
        return popup.actionListener;
    }

    public static Context getHostContext(LinkHintPopup popup) {
        return popup.context;
    }

    // 回调接口
    public interface DismissListener {
        void onDismiss();
    }

    public interface ActionListener {
        void onTipAction();
    }
}
