/*
 * Shows a tip popup during a free-level remote desktop session, built from a RemoteTipData. A
 * per-host counter stored through SPUtils, under a key ending in mMiteBex, decides whether the
 * text carries an upgrade link. initView reads that counter when the view is built, and
 * saveTipsShowCount updates it on every dismiss. show and showAtOnce post the display to a
 * main-looper Handler, and cancelDelayShow drops any post still pending.
 */
package com.brivatia.sunlogin.popup;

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
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.RemoteTipData;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.RemoteTipsUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * Tip popup for free-level remote desktop sessions. Once the tip has been dismissed often enough
 * for this mMiteBex, it adds a clickable upgrade link.
 */
public class RemoteControlFreePopup extends PopupWindow {
    private Activity mContext;
    private FragmentUI fragmentUI;
    private final RemoteTipData freeLevelTips;
    private final Handler handler;
    public final String mMiteBex;

    public RemoteControlFreePopup(FragmentUI fragmentUI, RemoteTipData freeLevelTips, String miteBex) {
        this.fragmentUI = fragmentUI;
        this.freeLevelTips = freeLevelTips;
        mMiteBex = miteBex;
        handler = new Handler(Looper.getMainLooper());
        // With either argument null, the popup gets no content and mContext stays null, so both
        // show methods return without posting anything.
        if (fragmentUI == null || freeLevelTips == null) return;
        mContext = fragmentUI.getActivity();
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.free_tips_popup, null);
        initView(inflate);
        setOutsideTouchable(false);
        setClippingEnabled(false);
        setBackgroundDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.transparent, null));
        // Runs on every dismiss, whether from the close button, the upgrade link or elsewhere, so
        // the counter moves once per dismissal.
        setOnDismissListener(this::saveTipsShowCount);
        setContentView(inflate);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initView(View contentView) {
        TextView freeTipsTv = contentView.findViewById(R.id.free_tips);
        contentView.findViewById(R.id.close).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        if (isShowUpgradeInfo(freeLevelTips)) {
            String upgradeText = freeLevelTips.getInfo() + " " + freeLevelTips.getUpgradeinfo();
            // The +1 skips the joining space. For example, info "Free" (4 chars) and upgrade text
            // "Go" give "Free Go", and both spans cover 5 to 7, which is only the link text.
            int startIndex = freeLevelTips.getInfo().length() + 1;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(upgradeText);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_orayred_enable)), startIndex, upgradeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A click leaves the desktop via RemoteTipsUtils and opens the upgrade URL through
            // SLCC.jumpLocalUrl with the user's name and password. It then sends an analytics
            // event and dismisses the popup, and that dismiss resets the counter.
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    RemoteTipsUtils.leaveDesktop(fragmentUI);
                    SLCC.jumpLocalUrl(1, freeLevelTips.getUpgradeurl(), fragmentUI.getUserName(), fragmentUI.getPassword(), fragmentUI);
                    StatisticUtil.sendSensorEvent("远程桌面", "远程桌面_桌面提醒升级", "升级服务");
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Replaces the default link styling, so the link keeps the same color as the
                    // ForegroundColorSpan and has no underline.
                    ds.setColor(mContext.getResources().getColor(R.color.text_orayred_enable));
                    ds.setUnderlineText(false);
                }

            }, startIndex, upgradeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            freeTipsTv.setText(spannableStringBuilder);
            // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
            freeTipsTv.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (!TextUtils.isEmpty(freeLevelTips.getInfo())) {
            freeTipsTv.setText(freeLevelTips.getInfo());
        }
    }

    // The upgrade link is shown once the tip has been displayed often enough for this host
    private boolean isShowUpgradeInfo(RemoteTipData tipsInfo) {
        int upfrequence = tipsInfo.getUpfrequence();
        // Example with upfrequence 3: stored counts 0 and 1 give 1 and 2, both below 3, so only
        // the plain info shows and each dismiss raises the count. At count 2, 2+1 >= 3 turns the
        // link on, and that dismiss resets the count to 0. An upfrequence of 0 or 1 shows the link
        // every time.
        return !TextUtils.isEmpty(tipsInfo.getInfo()) && !TextUtils.isEmpty(tipsInfo.getUpgradeinfo()) && getTipsShowCount() + 1 >= upfrequence;
    }

    private int getTipsShowCount() {
        return SPUtils.getInt("REMOTE_DESKTOP_FREE_TIPS_COUNT" + mMiteBex, 0, mContext);
    }

    private void saveTipsShowCount() {
        // Checked again here against the stored count, so it matches the choice initView made
        // unless the stored value changed in between.
        if (isShowUpgradeInfo(freeLevelTips)) {
            SPUtils.putInt("REMOTE_DESKTOP_FREE_TIPS_COUNT" + mMiteBex, 0, mContext);
        } else {
            SPUtils.putInt("REMOTE_DESKTOP_FREE_TIPS_COUNT" + mMiteBex, getTipsShowCount() + 1, mContext);
        }
    }

    public void cancelDelayShow() {
        if (handler != null) {
            // Passing null removes every callback and message on this handler, so any pending
            // delayed show is dropped.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void show(View v) {
        if (mContext == null || handler == null || freeLevelTips == null) return;
        int delay = freeLevelTips.getDelay();
        // delay is in seconds, and 1000L makes the product a long. The y offset divides before it
        // multiplies, so a 2400 px screen gives 1800, three quarters of the way down from the top.
        handler.postDelayed(() -> this.showAtLocation(v, Gravity.TOP, 0, DisplayUtils.getScreenHeight(mContext) / 4 * 3), delay * 1000L);
    }

    public void showAtOnce(View v) {
        if (mContext == null || handler == null || freeLevelTips == null) return;
        // Uses the same placement as show but a fixed 500 ms delay, and cancelDelayShow can still
        // cancel it.
        handler.postDelayed(() -> this.showAtLocation(v, Gravity.TOP, 0, DisplayUtils.getScreenHeight(mContext) / 4 * 3), 500);
    }
}
