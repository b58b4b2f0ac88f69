package popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

import app.util.DateTimeUtils;
import app.util.MmkvPreferences;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Floating indicator shown while a voice call is connected. It counts the elapsed seconds and hands
 * each formatted tick to the listener; a tap asks the listener for the call operations.
 */
public class SpeechConnectedPopup extends BasePopup {
    public static final String SPEECH_FIRST_TIPS = "SPEECH_FIRST_TIPS";

    public OperationListener listener;
    public TextView connectedTimeText;
    public ImageView statusIcon;
    public View firstTipsView;
    public boolean quietMode;
    public Disposable timer;

    public SpeechConnectedPopup(Context context) {
        super(context, R.layout.speech_connected_popup, -2, -2);
    }

    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);
        statusIcon = view.findViewById(R.id.connected_img_status);
        connectedTimeText = view.findViewById(R.id.connected_time);
        firstTipsView = view.findViewById(R.id.speech_first_connected_tips);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onHangup();
            }
        });
    }

    /**
     * Emits 0 at once, then one tick a second, so the shown time starts at zero. An error stops the
     * timer.
     */
    public void startTimer() {
        stopTimer();
        timer = Flowable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(seconds -> {
                    String time = DateTimeUtils.formatSecondsAsClock(seconds);
                    if (connectedTimeText != null) {
                        connectedTimeText.setText(time);
                    }
                    if (listener != null) {
                        listener.onTimeText(time);
                    }
                }, throwable -> stopTimer());
    }

    public void stopTimer() {
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
    }

    public void setQuietMode(boolean quiet) {
        this.quietMode = quiet;
        if (statusIcon != null) {
            statusIcon.setImageResource(quiet ? R.drawable.speech_quiet_call_icon : R.drawable.speech_call_icon);
        }
    }

    public boolean isQuietMode() {
        return quietMode;
    }

    public void setOnOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public void hideFirstTips() {
        if (firstTipsView != null) {
            firstTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the first-call tip as seen and shows it only until it was first marked, starts the
     * timer, then shows the popup at x, y from the top left of the anchor's window.
     */
    public void showTipAt(View anchor, int x, int y) {
        boolean tipShown = MmkvPreferences.getBoolean(SPEECH_FIRST_TIPS, false, getContext());
        MmkvPreferences.putBoolean(SPEECH_FIRST_TIPS, true, getContext());
        if (firstTipsView != null) {
            firstTipsView.setVisibility(tipShown ? View.GONE : View.VISIBLE);
        }
        startTimer();
        showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, x, y);
    }

    public interface OperationListener {
        void onTimeText(String time);

        void onHangup();
    }
}
