/*
 * Shows a 40dp-high bar at the top of the window that counts down 60 seconds while a voice
 * connection is pending. show places the bar and then starts a one-second RxJava interval that
 * updates the remaining-seconds text. When the countdown runs out, the listener's waitTimeOut is
 * called and the timer stops. The cancel button tells the listener, dismisses the bar and stops
 * the timer.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class SpeechWaitPopup extends Popup {
    /**
     * Length of the countdown in seconds; the stream emits TIME_COUNT + 1 values so the last one
     * can signal the timeout.
     */
    private static final int TIME_COUNT = 60;
    private OnWaitSpeechListener mListener;
    private TextView wait_tips;
    private Disposable disposable;

    public SpeechWaitPopup(Context context) {
        super(context, R.layout.speech_prepare_popup, WindowManager.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(40, context));
    }

    @Override
    protected void onInitView(View contentView) {
        super.onInitView(contentView);
        wait_tips = contentView.findViewById(R.id.wait_tips);
        contentView.findViewById(R.id.cancel).setOnClickListener((View v) -> {
            if (mListener != null) {
                mListener.onCancel();
            }
            dismiss();
            stopTime();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void show(View parent, int y) {
        showAtLocation(parent, Gravity.TOP, 0, y);
        startTime();
    }

    private void startTime() {
        // take(61) limits emissions to 0..60. Values 0..59 show TIME_COUNT - seconds, so 0 shows
        // 60 and 59 shows 1; the value 60 reports the timeout.
        disposable = Flowable.interval(0, 1, TimeUnit.SECONDS)
                .take(TIME_COUNT + 1)
                .compose(Subscribe.switchSchedulers())
                .subscribe((seconds) -> {
                    if (seconds.intValue() <= TIME_COUNT - 1) {
                        String tips = String.format(getContext().getString(R.string.speech_wait_tips), TIME_COUNT - seconds.intValue());
                        if (wait_tips != null) {
                            wait_tips.setText(tips);
                        }
                    } else {
                        if (mListener != null) {
                            mListener.waitTimeOut();
                        }
                        // The timeout does not dismiss the bar; closing it is left to the
                        // listener.
                        stopTime();
                    }
                }, (throwable) -> {
                    stopTime();
                });
    }

    public void stopTime() {
        Subscribe.disposable(disposable);
    }

    public void setOnWaitSpeechListener(OnWaitSpeechListener mListener) {
        this.mListener = mListener;
    }

    public interface OnWaitSpeechListener {
        void onCancel();

        void waitTimeOut();
    }
}
