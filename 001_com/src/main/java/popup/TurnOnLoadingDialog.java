package popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TurnOnLoadingDialog extends BasePopup {

    /**
     * Values of 0 or below turn off auto-dismiss. The default is -1.
     */
    public long autoDismissDelay = -1;
    public TextView titleView;
    public TextView hintView;
    public TextView learnView;
    public final int dismissMsg = 1;

    public final Handler dismissHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == dismissMsg) {
                dismiss();
            }
        }
    };

    private void cancelDismiss() {
        dismissHandler.removeMessages(dismissMsg);
    }

    @SensorsDataInstrumented
    public static void notifyLearnClick(LearnClickCallback listener, View v) {
        if (listener != null) {
            listener.onLearnClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public TurnOnLoadingDialog(Context context) {
        super(context, R.layout.host_turn_on_loading_ui);
        setFocusable(true);
        setOnDismissListener(this::cancelDismiss);
    }

    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);
        titleView = view.findViewById(R.id.title_turn_on_loading);
        hintView = view.findViewById(R.id.hint_turn_on_loading);
        learnView = view.findViewById(R.id.turn_on_learn);
    }

    @Override
    public void showAtAnchor(View anchor) {
        super.showAtAnchor(anchor);
        // Read at show time. For example, setAutoDismissDelay(5000) before showing closes the
        // popup 5 s later, but a change made after showing has no effect until the next show.
        if (autoDismissDelay > 0) {
            dismissHandler.sendEmptyMessageDelayed(dismissMsg, autoDismissDelay);
        }
    }

    /**
     * The listener is not stored. If learnView does not exist yet, the call is lost.
     */
    public void setOnLearnClickListener(LearnClickCallback listener) {
        if (learnView != null) {
            learnView.setOnClickListener(v -> notifyLearnClick(listener, v));
        }
    }

    public void setHint(String hint) {
        if (hintView != null) {
            hintView.setText(hint);
        }
    }

    public void setLearnVisibility(int visibility) {
        if (learnView != null) {
            learnView.setVisibility(visibility);
        }
    }

    public void setAutoDismissDelay(long autoDismiss) {
        this.autoDismissDelay = autoDismiss;
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public interface LearnClickCallback {
        void onLearnClick();
    }
}
