/*
 * Shows a small recording bar with an elapsed-time label and a stop button, and runs two
 * background timers while a recording is active. startTimer starts a one-second ticker that posts
 * the formatted time to uiHandler on the main thread, and asks uiHandler to start a one-minute
 * free-space check. Reaching two hours or running low on storage sends a stop request with a
 * message string to the caller's handler. The stop button only notifies OnStopListener, and
 * stopTimer cancels the ticker and resets the label to zero.
 */
package popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.DateTimeUtils;
import app.ads2.ScreenUtils;
import app.util.SdCardDetector;

import java.util.Timer;
import java.util.TimerTask;

public class ScreenRecordPopup extends BasePopup implements View.OnClickListener {

    /**
     * Two hours, 7200 seconds; the tick counter stops advancing at this count.
     */
    public static final int MAX_RECORD_SECONDS = 60 * 60 * 2;
    public FrameLayout stopButton;
    public TextView timeView;
    public Timer spaceCheckTimer;
    public Timer elapsedTimer;
    /**
     * Read and written by the timer thread under this object's lock, and reset to zero by
     * stopTimer.
     */
    public int elapsedSeconds;
    public Handler handler;
    public GlSurfaceMaskLayer maskLayer;
    public OnStopListener stopListener;

    public ScreenRecordPopup(Context context, Handler handler,
                             GlSurfaceMaskLayer maskLayer) {
        super(context, R.layout.screen_recorder_window, ScreenUtils.dpToPx(220, context), ScreenUtils.dpToPx(35, context));
        this.handler = handler;
        this.maskLayer = maskLayer;
    }

    public void startTimer() {

        final Timer timer = new Timer();
        elapsedTimer = timer;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Shares the lock with stopTimer; a task whose timer was cancelled or replaced
                // finds elapsedTimer changed and does nothing.
                synchronized (ScreenRecordPopup.this) {
                    if (elapsedTimer == timer) {
                        tick();
                    }
                }
            }

            private void tick() {
                // At the limit the counter stops, and while recording continues a stop request is
                // sent again each second until recording ends or stopTimer runs.
                if (elapsedSeconds >= MAX_RECORD_SECONDS){
                    if (null != maskLayer && maskLayer.isRecording()){
                        if (handler != null) {
                            Message message = handler.obtainMessage();
                            message.what = 50002;
                            message.obj = getContext().getString(
                                    R.string.screenrecord_stop);
                            message.sendToTarget();
                        }
                    }
                    return;
                }
                // The time is posted before incrementing, so the first tick, at delay 0, shows
                // zero and the label trails the counter by one.
                Message message = uiHandler.obtainMessage();
                message.what = 50001;
                message.obj = DateTimeUtils.formatSecondsAsClock(elapsedSeconds);
                message.sendToTarget();
                elapsedSeconds++;
            }
        };
        timer.schedule(task, 0, 1000);

        // Message 50003 makes the main-thread handler start the storage checker.
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(50003);
        }
    }

    public synchronized void stopTimer(){
        if (elapsedTimer != null){
            elapsedTimer.cancel();
            elapsedTimer = null;
        }

        elapsedSeconds = 0;
        // Drops queued time updates so that a late tick cannot overwrite the reset label.
        uiHandler.removeMessages(50001);
        if (timeView != null) {
            timeView.setText(DateTimeUtils.formatSecondsAsClock(elapsedSeconds));
        }
    }

    @Override
    public void updateForConfiguration(Configuration newConfig) {
        // Centers the 220dp bar horizontally by subtracting half its width from half the screen
        // width, 12dp from the top. Example: a 1080px screen at density 3 gives x = 540 - 330 =
        // 210px.
        update(ScreenUtils.getRealScreenWidth(context) / 2 - ScreenUtils.dpToPx(110, context),
                ScreenUtils.dpToPx(12, context),
                ScreenUtils.dpToPx(220, context),
                ScreenUtils.dpToPx(35, context));
    }

    @Override
    public void onContentViewCreated(@NonNull View contentView) {
        super.onContentViewCreated(contentView);
        timeView = (TextView)contentView.findViewById(R.id.tv_recorder_time);
        stopButton = (FrameLayout)contentView.findViewById(R.id.fl_stop_video);
        stopButton.setOnClickListener(this);
    }

    @Override
    public void showAtAnchor(View anchorView) {
        showAtPosition(anchorView, 0, 0);
    }

    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 50001:
                    String time = (String) msg.obj;
                    timeView.setText(time);
                    break;
                case 50002:
                    break;
                case 50003:
                    // Replaces any earlier checker, so only one storage check runs at a time.
                    if (spaceCheckTimer != null) {
                        spaceCheckTimer.cancel();
                    }
                    final Timer spaceTimer = new Timer();
                    spaceCheckTimer = spaceTimer;
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // The checker ends itself once recording stops or when there is no
                            // mask layer.
                            if (null == maskLayer || !maskLayer.isRecording()){
                                spaceTimer.cancel();
                                return;
                            }
                            if (!SdCardDetector.hasEnoughSpace(
                                    SdCardDetector.detectSdCard().sdPath)) {
                                // The checker is cancelled only after a stop request has been
                                // sent; with no handler it keeps checking every minute.
                                if (handler != null) {
                                    Message message = handler.obtainMessage();
                                    message.what = 50002;
                                    message.obj = getContext().getString(
                                            R.string.screenrecord_stop_nospace);
                                    message.sendToTarget();
                                    spaceTimer.cancel();
                                }
                            }
                        }
                    };
                    // Checks immediately, then every 60 seconds.
                    spaceTimer.schedule(timerTask, 0, 60 * 1000);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.fl_stop_video) {
            // The popup does not stop its own timers here; that is left to the listener.
            if (stopListener != null){
                stopListener.onStop();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setStopListener(OnStopListener listener){
        this.stopListener = listener;
    }

    public void showAtPosition(View anchor, int offsetX, int offsetY) {
        showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, offsetX, offsetY);
    }

    public interface OnStopListener{
        void onStop();
    }
}
