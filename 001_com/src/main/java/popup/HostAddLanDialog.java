package popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;

import java.util.Timer;
import java.util.TimerTask;

public class HostAddLanDialog extends BasePopup implements View.OnClickListener {

    /**
     * Internal tick. The other three codes are sent to resultHandler.
     */
    public static final int MSG_TICK = 10;
    public static final int MSG_NO_RESPONSE = 11;
    public static final int MSG_RESEND = 12;
    public static final int MSG_CANCEL = 13;

    public TextView messageView;
    public TextView hostNameView;
    public TextView ipView;
    public Handler resultHandler;
    public TextView ipTitleView;
    public RelativeLayout resendView;
    public Timer countdownTimer;
    /**
     * Decremented on the Timer thread. Each tick's value reaches the UI only as msg.arg1, never
     * through this field.
     */
    public int countdown;
    /**
     * True only after the countdown reaches zero. The resend click uses it to pick one of two
     * analytics labels.
     */
    public boolean noResponse;


    @SuppressLint("HandlerLeak")
    public Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            // The first tick fires at once with count 59, so the text reads "(59s)". Sixty ticks
            // later arg1 is 0.
            if (msg.what == MSG_TICK) {
                int count = msg.arg1;
                String title = getContext().getString(R.string.hostadd_message_send) + " (" + count + "s)";
                messageView.setText(title);
                if (count <= 0) {
                    noResponse = true;
                    // Stopping the timer at zero prevents further ticks with negative counts.
                    countdownTimer.cancel();
                    messageView.setText(getContext().getString(R.string.mitebex_hostNoresponseOrRefuse));
                    resendView.setVisibility(View.VISIBLE);
                    if (resultHandler != null) {
                        resultHandler.sendEmptyMessage(MSG_NO_RESPONSE);
                    }
                } else {
                    noResponse = false;
                }
            }
        }
    };

    /**
     * onClick sends to resultHandler without a null check, so clicks need a non-null handler.
     */
    public HostAddLanDialog(Context context, Handler resultHandler) {
        super(context, R.layout.hostadd_lan_ui);
        setFocusable(true);
        this.resultHandler = resultHandler;
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setHostName(String hostName) {
        if (hostNameView != null) {
            hostNameView.setText(hostName);
        }
    }

    /**
     * The first call reveals both the IP and its title. Later calls only replace the text.
     */
    public void showIp(String ip) {
        if (ipView != null) {
            if (ipView.getVisibility() != View.VISIBLE) {
                ipView.setVisibility(View.VISIBLE);
                ipTitleView.setVisibility(View.VISIBLE);
            }
            ipView.setText(ip);
        }
    }

    public void hideIp() {
        if (ipView != null && ipTitleView != null) {
            // INVISIBLE keeps the IP rows' space in the layout, unlike the GONE used for the
            // resend area.
            ipView.setVisibility(View.INVISIBLE);
            ipTitleView.setVisibility(View.INVISIBLE);
        }
    }

    public void setResendVisible(boolean visible) {
        if (resendView != null) {
            resendView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void startCountdown() {
        // Starts again from 60 with a new Timer on each call. stopCountdown or dismiss stops the
        // ticking.
        countdown = 60;
        countdownTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                countdown--;
                // obtain(handler) sets the target, so sendToTarget delivers the tick to the main
                // looper, not the Timer thread.
                Message msg = Message.obtain(countdownHandler);
                msg.what = MSG_TICK;
                msg.arg1 = countdown;
                msg.sendToTarget();
            }
        };
        countdownTimer.schedule(task, 0, 1000L);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resetting here means the next show starts without the resend area.
        setResendVisible(false);
        stopCountdown();
    }

    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);
        messageView = view.findViewById(R.id.hostadd_message);
        hostNameView = view.findViewById(R.id.host_name);
        ipView = view.findViewById(R.id.host_add_ip);
        ipTitleView = view.findViewById(R.id.host_add_ip_title);
        Button cancelButton = view.findViewById(R.id.host_add_cancel);
        Button resendButton = view.findViewById(R.id.host_add_resend);
        resendView = view.findViewById(R.id.resend_view);
        // Hidden until the countdown times out.
        resendView.setVisibility(View.GONE);
        resendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.host_add_cancel) {
            resultHandler.sendEmptyMessage(MSG_CANCEL);
            AnalyticsHelper.recordKeyValue("远程协助", "远程协助_远协_关闭");
        } else if (id == R.id.host_add_resend) {
            AnalyticsHelper.recordEventWithParams("远程协助", "远程协助_远协_重发", noResponse ? "对方无应答" : "对方拒绝");
            AnalyticsHelper.recordEvent(getContext(), "_tab_discovery_re_bind");
            // Hides resend before notifying, so the button cannot be pressed twice for one
            // attempt.
            resendView.setVisibility(View.GONE);
            resultHandler.sendEmptyMessage(MSG_RESEND);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    public void showAtAnchor(View anchor) {
        super.showAtAnchor(anchor);
    }
}
