/*
 * Shows a waiting popup for speech with a visible countdown of up to 60 seconds. showAt displays
 * the popup and restarts the timer. Each tick shows the remaining seconds, and the final tick
 * calls onTimeout and stops the timer. The cancel button calls onCancel, dismisses the popup and
 * stops the timer. The constructor asks BasePopup for this layout at content width and a height of
 * 40 dp.
 */
package popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.RxUtils;
import app.ads2.ScreenUtils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

/**
 * 语音准备等待弹窗，倒计时结束后回调超时
 */
public class SpeechPreparePopup extends BasePopup {

    public static final int MAX_WAIT_SECONDS = 60;

    public TextView waitTipsText;
    public WaitSpeechListener waitListener;

    /**
     * Handle to the running timer; cancelCountdown disposes it.
     */
    public Disposable countdownDisposable;

    public SpeechPreparePopup(Context context) {
        super(context, R.layout.speech_prepare_popup, ViewGroup.LayoutParams.WRAP_CONTENT,
                ScreenUtils.dpToPx(40, context));
    }

    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        // Binds the tips text and the cancel button.
        waitTipsText = contentView.findViewById(R.id.wait_tips);
        contentView.findViewById(R.id.cancel).setOnClickListener(v -> onCancelClick(v));
    }

    @SuppressLint("StringFormatMatches")
    private void startCountdown() {
        // The interval emits 0 at once and then one value per second, and take(61) limits it to 0
        // through 60. Ticks 0–59 show 60 down to 1, and tick 60 triggers the timeout. Example:
        // tick 0 shows 60, tick 59 shows 1.
        countdownDisposable = Flowable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(MAX_WAIT_SECONDS + 1)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(v -> onTick(v), t -> onTickError(t));
    }

    private void onTick(Long time) throws Exception {
        if (time <= MAX_WAIT_SECONDS - 1) {
            String tips = String.format(getContext().getString(R.string.speech_wait_tips), MAX_WAIT_SECONDS - time.intValue());
            if (waitTipsText != null) {
                waitTipsText.setText(tips);
            }
        } else {
            if (waitListener != null) waitListener.onTimeout();
            cancelCountdown();
        }
    }

    /**
     * A timer error only stops the countdown; neither listener method is called.
     */
    private void onTickError(Throwable throwable) throws Exception {
        cancelCountdown();
    }

    @SensorsDataInstrumented
    private void onCancelClick(View view) {
        // The listener runs before the popup is dismissed.
        if (waitListener != null) waitListener.onCancel();
        dismiss();
        cancelCountdown();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setOnWaitSpeechListener(WaitSpeechListener listener) {
        this.waitListener = listener;
    }

    public void showAt(View parent, int verticalOffset) {
        showAtLocation(parent, Gravity.TOP, 0, verticalOffset);
        // Cancelling before starting keeps repeated calls from running two timers at once.
        cancelCountdown();
        startCountdown();
    }

    public void cancelCountdown() {
        RxUtils.disposeAll(countdownDisposable);
    }

    public interface WaitSpeechListener {
        void onTimeout();

        void onCancel();
    }
}
