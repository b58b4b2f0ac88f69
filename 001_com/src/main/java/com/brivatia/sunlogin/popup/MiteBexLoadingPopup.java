/*
 * Shows a popup that waits for an answer to a sent request behind a 60-second countdown.
 * onInitView hides the IP rows and the resend area and creates the timer; startTimer runs it. Each
 * tick rewrites the message with the seconds left. At the end the popup shows the no-response
 * text, reveals the resend area and calls requestTimeOut on the listener. The cancel and resend
 * buttons call the ILoginPopupListener. dismiss hides the resend area and cancels the timer.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.manager.listener.ILoginPopupListener;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class MiteBexLoadingPopup extends Popup implements View.OnClickListener {
    private ILoginPopupListener loginPopupListener;
    private CountDownTimer countDownTimer;
    private TextView hostAdd_message, host_name;
    /**
     * False while ticking and true once the countdown ends; it picks the label on the resend
     * analytics event.
     */
    private boolean isNoResponse;
    private RelativeLayout resend_view;

    public MiteBexLoadingPopup(Context context) {
        super(context, R.layout.hostadd_lan_ui);
    }

    @Override
    protected void onInitView(View contentView) {
        super.onInitView(contentView);

        hostAdd_message = contentView.findViewById(R.id.hostadd_message);
        host_name = contentView.findViewById(R.id.host_name);

        TextView host_ip = contentView.findViewById(R.id.host_add_ip);
        TextView host_ip_title = contentView.findViewById(R.id.host_add_ip_title);
        host_ip.setVisibility(View.GONE);
        host_ip_title.setVisibility(View.GONE);

        Button cancel = contentView.findViewById(R.id.host_add_cancel);
        Button resend = contentView.findViewById(R.id.host_add_resend);

        resend_view = contentView.findViewById(R.id.resend_view);
        resend_view.setVisibility(View.GONE);

        resend.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // startTimer and cancelTimer do nothing while countDownTimer is still null.
        initCountDownTimer();

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.host_add_cancel) {
            if (loginPopupListener != null) {
                loginPopupListener.doCancel(false);
            }

            // Sends an analytics event for the cancel button.
            StatisticUtil.sendSensorEvent("远程协助", "远程协助_远协_关闭");
        } else if (id == R.id.host_add_resend) {
            if (loginPopupListener != null) {
                loginPopupListener.sendResend();
            }
            StatisticUtil.sendSensorEvent("远程协助", "远程协助_远协_重发", isNoResponse ? "对方无应答" : "对方拒绝");
            StatisticUtil.onEvent(getContext(), "_tab_discovery_re_bind");
            // Resend hides the area again until the next timeout or a showResendView call.
            resend_view.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void initCountDownTimer() {
        // 60,000 ms in total with a tick every 1,000 ms; the remaining milliseconds are divided by
        // 1000 with truncation, so 59,400 shows as 59.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDown(millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                countDownFinish();
            }
        };
    }

    public void setOnLoginPopupListener(ILoginPopupListener loginPopupListener) {
        this.loginPopupListener = loginPopupListener;
    }

    public void startTimer() {
        if (null != countDownTimer) {
            countDownTimer.start();
        }
    }

    private void countDown(Long Long) {
        isNoResponse = false;
        hostAdd_message.setText(getContext().getString(R.string.hostadd_message_send) + " (" + Long.intValue() + "s)");
    }

    /**
     * Shows the no-response state before notifying, so the listener sees the resend area already
     * visible.
     */
    private void countDownFinish() {
        stopCountDown();
        if (loginPopupListener != null) {
            loginPopupListener.requestTimeOut();
        }
    }

    public void cancelTimer() {
        LogUtil.i("TAG", "cancelTime >>>");
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    private void stopCountDown() {
        LogUtil.i("TAG", "stopCountDown >>>");
        isNoResponse = true;
        hostAdd_message.setText(getContext().getString(R.string.mitebex_hostNoresponseOrRefuse));
        resend_view.setVisibility(View.VISIBLE);
    }

    /**
     * Lets the caller reveal resend before the countdown ends.
     */
    public void showResendView() {
        if (resend_view != null) {
            resend_view.setVisibility(View.VISIBLE);
        }
    }

    private void hideResendView() {
        if (resend_view != null) {
            resend_view.setVisibility(View.GONE);
        }
    }

    public void setRequestMiteBexMsg(String strMiteBex) {
        if (host_name != null) {
            host_name.setText(strMiteBex);
        }
    }

    public void updateText(String text) {
        if (hostAdd_message != null) {
            hostAdd_message.setText(text);
        }
    }

    @Override
    public void show(View activityView) {
        super.show(activityView);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        hideResendView();
        cancelTimer();
    }
}
