package popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.brivatia.sunlogin.R;

import app.ads2.ScreenUtils;

public class MouseConnectHintPopup extends PopupWindow {

    public static final long DISPLAY_DURATION_MS = 3000;

    public final Context context;
    public final Handler handler;
    public TextView nameView;
    public TextView statusView;

    public MouseConnectHintPopup(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        View content = LayoutInflater.from(context).inflate(R.layout.mouse_connect_hint_popup, null);
        bindViews(content);
        setOutsideTouchable(false);
        setClippingEnabled(false);
        setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.transparent, null));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOnDismissListener(this::cancelHide);
    }


    public void cancelHide() {
        if (handler != null) {
            // The null token removes every callback and message on this handler. The delayed
            // dismiss is the only thing posted to it.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void scheduleHide() {
        if (handler != null) {
            handler.postDelayed(this::dismiss, DISPLAY_DURATION_MS);
        }
    }

    public final void bindViews(View content) {
        nameView = content.findViewById(R.id.mouse_name);
        statusView = content.findViewById(R.id.mouse_status);
    }

    public void setMouseStatus(String mouseName, boolean isConnected) {
        // An empty or null name keeps the previously shown name. Only the status is refreshed.
        if (!TextUtils.isEmpty(mouseName)) {
            nameView.setText(mouseName);
        }
        statusView.setText(context.getString(isConnected ? R.string.mouse_connected : R.string.mouse_disconnected));
        statusView.setTextColor(isConnected ? context.getResources().getColor(R.color.text_mouse_connect) :
                context.getResources().getColor(R.color.text_mouse_disconnect));
    }

    public void showHint(View anchor) {
        // Ignored while the hint is visible. The 3 s timer from the first show is not extended.
        if (!isShowing()) {
            int y = ScreenUtils.getScreenHeight(context) / 6;
            showAtLocation(anchor, Gravity.TOP, 0, y);
            scheduleHide();
        }
    }
}
