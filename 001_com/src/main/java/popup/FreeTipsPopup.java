package popup;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.RemoteTipData;
import com.brivatia.sunlogin.entity.SLCC;

import app.fragment.BaseFragment;
import app.util.AnalyticsHelper;
import app.util.MmkvPreferences;
import app.util.ServiceDocDialogs;

/**
 * Tip shown in a free-level remote desktop session. Once the tip has been shown often enough for
 * this remote code (the server's upfrequence), it carries a link to upgrade the service.
 */
public class FreeTipsPopup extends PopupWindow {
    public static final String KEY_SHOW_COUNT = "REMOTE_DESKTOP_FREE_TIPS_COUNT";
    /** Used by scheduleShowDefault, e.g. after a configuration change. */
    public static final long DEFAULT_DELAY_MS = 500;

    public final BaseFragment fragment;
    public final RemoteTipData tipData;
    public final String remoteCode;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Activity activity;
    /** Whether the text built for this popup carries the upgrade link. */
    private boolean showsUpgrade;

    public FreeTipsPopup(BaseFragment fragment, RemoteTipData tipData, String remoteCode) {
        this.fragment = fragment;
        this.tipData = tipData;
        this.remoteCode = remoteCode;
        // Without a page or tip nothing is set up, and the schedule methods do nothing.
        if (fragment == null || tipData == null) return;
        activity = fragment.getActivity();
        View content = LayoutInflater.from(activity).inflate(R.layout.free_tips_popup, null);
        initView(content);
        setOutsideTouchable(false);
        setClippingEnabled(false);
        setBackgroundDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.transparent, null));
        // Every dismissal advances (or, after a display with the link, resets) the per-code count.
        setOnDismissListener(this::saveShowCount);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void initView(View content) {
        TextView tipsText = content.findViewById(R.id.free_tips);
        content.findViewById(R.id.close).setOnClickListener(v -> dismiss());
        showsUpgrade = shouldShowUpgrade();
        if (showsUpgrade) {
            String text = tipData.getInfo() + " " + tipData.getUpgradeinfo();
            // The link starts after the separating space.
            int start = tipData.getInfo().length() + 1;
            int linkColor = activity.getResources().getColor(R.color.text_orayred_enable);
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.setSpan(new ForegroundColorSpan(linkColor), start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    ServiceDocDialogs.prepareLeavePage(fragment);
                    SLCC.jumpLocalUrl(tipData.getUpgradeurl(), fragment);
                    AnalyticsHelper.recordEventWithParams("远程桌面", "远程桌面_桌面提醒升级", "升级服务");
                    dismiss();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(linkColor);
                    ds.setUnderlineText(false);
                }
            }, start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipsText.setText(builder);
            tipsText.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (!TextUtils.isEmpty(tipData.getInfo())) {
            tipsText.setText(tipData.getInfo());
        }
    }

    /**
     * With upfrequence 3, the stored counts 0 and 1 give the plain tip and 2 adds the link.
     */
    public boolean shouldShowUpgrade() {
        return !TextUtils.isEmpty(tipData.getInfo()) && !TextUtils.isEmpty(tipData.getUpgradeinfo())
                && getShowCount() + 1 >= tipData.getUpfrequence();
    }

    public int getShowCount() {
        return MmkvPreferences.getInt(KEY_SHOW_COUNT + remoteCode, 0, activity);
    }

    public void saveShowCount() {
        int count = showsUpgrade ? 0 : getShowCount() + 1;
        MmkvPreferences.putInt(KEY_SHOW_COUNT + remoteCode, count, activity);
    }

    /**
     * Drops the shows queued by the schedule methods.
     */
    public void cancelPendingCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows after the tip's own delay (in seconds).
     */
    public void scheduleShowWithTipDelay(View anchor) {
        if (activity == null || tipData == null) return;
        schedule(anchor, tipData.getDelay() * 1000L);
    }

    public void scheduleShowDefault(View anchor) {
        if (activity == null || tipData == null) return;
        schedule(anchor, DEFAULT_DELAY_MS);
    }

    /**
     * The tip goes three quarters of the way down the screen.
     */
    public void schedule(View anchor, long delayMs) {
        handler.postDelayed(() -> {
            if (activity.isFinishing()) return;
            int y = activity.getResources().getDisplayMetrics().heightPixels / 4 * 3;
            showAtLocation(anchor, Gravity.TOP, 0, y);
        }, delayMs);
    }
}
