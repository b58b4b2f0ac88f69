/*
 * Shows a waiting popup while a connection request is pending, with a countdown that ends in a
 * resend option. startTimer runs a background Timer that lowers time once a second and posts each
 * value to the main-thread mHandler. mHandler updates the message text and, at zero, stops the
 * timer, shows the resend area and sends MSG_REQUEST_TIME_OUT to the caller's handler. Cancel and
 * resend clicks go to that same handler, and dismiss hides the resend area and cancels the
 * countdown.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 发起连接时候弹出框
 */
public class RequestLoadingPop extends Popup implements View.OnClickListener {
    /**
     * What-codes sent to the handler passed to the constructor; the caller decides how to react to
     * each.
     */
    public static final int MSG_REQUEST_RESEND = 12;//重发
    public static final int MSG_REQUEST_CANCEL = 13;//取消

    public static final int MSG_REQUEST_TIME_OUT = 11;//请求超时
    /**
     * Internal what-code for countdown ticks; only mHandler handles it.
     */
    private static final int MSG_HANDLER_TIME = 10;
    /**
     * Remaining seconds, changed only by the Timer task in startTimer and passed to the main
     * thread as msg.arg1.
     */
    private int time;//定时器时间
    private Timer timer;
    private TextView host_name;
    private TextView host_add_ip;
    private TextView host_add_ip_title;
    private TextView hostAdd_message;
    private RelativeLayout resend_view;
    private Handler mRequestHandler;
    /**
     * Set when the countdown reaches zero; the resend click uses it to label the statistic "no
     * response" versus "refused", so a resend area shown through showResendView(true) before
     * timeout is reported as refused.
     */
    private boolean isNoResponse;
    /**
     * 计时
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HANDLER_TIME) {
                int time = msg.arg1;
                // Example: the task decrements before posting, so the first tick carries 59 and
                // the text ends in "(59s)".
                hostAdd_message.setText(getContext().getString(R.string.hostadd_message_send) + " (" + time + "s)");
                if (time <= 0) {//倒计时结束
                    isNoResponse = true;
                    // 取消计时器
                    timer.cancel();
                    hostAdd_message.setText(getContext().getString(R.string.mitebex_hostNoresponseOrRefuse));
                    resend_view.setVisibility(View.VISIBLE);
                    // 超时
                    if (mRequestHandler != null) {
                        // Null handler skips the timeout notice; the popup still shows the
                        // no-response text and resend area.
                        mRequestHandler.sendEmptyMessage(MSG_REQUEST_TIME_OUT);
                    }
                } else {
                    isNoResponse = false;
                }
            }
        }
    };


    public RequestLoadingPop(Context context, Handler handler) {
        super(context, R.layout.hostadd_lan_ui);
        this.mRequestHandler = handler;
    }

    @Override
    protected void onInitView(View parent) {
        super.onInitView(parent);
        hostAdd_message = (TextView) parent.findViewById(R.id.hostadd_message);
        host_name = (TextView) parent.findViewById(R.id.host_name);

        host_add_ip = (TextView) parent.findViewById(R.id.host_add_ip);
        host_add_ip_title = (TextView) parent.findViewById(R.id.host_add_ip_title);

        Button host_add_cancel = (Button) parent.findViewById(R.id.host_add_cancel);
        Button host_add_resend = (Button) parent.findViewById(R.id.host_add_resend);
        resend_view = (RelativeLayout) parent.findViewById(R.id.resend_view);
        resend_view.setVisibility(View.GONE);
        host_add_resend.setOnClickListener(this);
        host_add_cancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.host_add_cancel) {
            // The constructor's handler must be non-null before the buttons are clicked, since
            // both branches send to it directly.
            mRequestHandler.sendEmptyMessage(MSG_REQUEST_CANCEL);
            StatisticUtil.sendSensorEvent("远程协助",
                    "远程协助_远协_关闭");

        } else if (id == R.id.host_add_resend) {
            StatisticUtil.sendSensorEvent("远程协助",
                    "远程协助_远协_重发",
                    isNoResponse ? "对方无应答" : "对方拒绝");
            StatisticUtil.onEvent(getContext(), "_tab_discovery_re_bind");
            // Hides the resend area before asking for a resend; restarting the countdown is left
            // to the caller through startTimer.
            resend_view.setVisibility(View.GONE);
            mRequestHandler.sendEmptyMessage(MSG_REQUEST_RESEND);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void startTimer() {
        // Starts at 60 with the first tick at once and then every 1000 ms, so the zero tick
        // arrives about 59 seconds after start.
        time = 60;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                time--;
                Message message = Message.obtain(mHandler);
                message.what = MSG_HANDLER_TIME;
                message.arg1 = time;
                message.sendToTarget();
            }
        }, 0, 1000);
    }

    public void cancelTimer() {
        // Null before the first startTimer; cancelling an already cancelled Timer has no effect.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 是否显示重发界面
     *
     * @param isShow true显示 否则不显示
     */
    public void showResendView(boolean isShow) {
        if (resend_view != null) {
            resend_view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setHostName(String name) {
        if (host_name != null) {
            host_name.setText(name);
        }
    }

    public void setHostAddMessage(String message) {
        if (hostAdd_message != null) {
            hostAdd_message.setText(message);
        }
    }

    public void setIpMessage(String ip) {
        if (host_add_ip != null) {
            // Shows the IP and its title on first use or after hideIpMessage; the title always
            // follows the IP view.
            if (host_add_ip.getVisibility() != View.VISIBLE) {
                host_add_ip.setVisibility(View.VISIBLE);
                host_add_ip_title.setVisibility(View.VISIBLE);
            }
            host_add_ip.setText(ip);
        }
    }


    public void hideIpMessage() {
        if (host_add_ip != null && host_add_ip_title != null) {
            // INVISIBLE keeps the space these views take, so the layout does not shift.
            host_add_ip.setVisibility(View.INVISIBLE);
            host_add_ip_title.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void show(View parent) {
        super.show(parent);
    }


    @Override
    public void dismiss() {
        // Resets the resend area and stops the countdown so a later show starts from the plain
        // waiting state.
        super.dismiss();
        showResendView(false);
        cancelTimer();
    }
}
