/*
 * Shows a transient hint popup near the top of the screen that closes itself after three seconds.
 * showMessage fills the icon and text, and showAt displays the window and queues a delayed dismiss
 * on a main-thread Handler. The dismiss listener empties that Handler's queue, so no stale dismiss
 * is left after any close.
 */
package popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.brivatia.sunlogin.R;

import app.ads2.ScreenUtils;

public class AuthExpiredHintPopup extends PopupWindow {

    public static final long DISMISS_DELAY_MS = 3000L;

    public final Context context;
    public final Handler handler;
    public ImageView iconView;
    public TextView messageView;

    public AuthExpiredHintPopup(Context context) {
        this.context = context;
        // Bound to the main looper so the delayed dismiss runs on the UI thread, whichever thread
        // builds the popup.
        this.handler = new Handler(Looper.getMainLooper());
        View contentView = LayoutInflater.from(context).inflate(R.layout.auth_expired_hint_popup, null);
        bindViews(contentView);
        setOutsideTouchable(false);
        setClippingEnabled(false);
        setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.transparent, null));
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOnDismissListener(this::cancelDismiss);
    }

    public void cancelDismiss() {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, not only
            // the dismiss posted by scheduleDismiss.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void scheduleDismiss() {
        if (handler != null) {
            handler.postDelayed(this::dismiss, DISMISS_DELAY_MS);
        }
    }

    public final void bindViews(View contentView) {
        iconView = contentView.findViewById(R.id.icon_hint);
        messageView = contentView.findViewById(R.id.message);
    }

    public void showMessage(String message, int icon) {
        // An empty or null message keeps the previous text, but the icon is always applied.
        if (!TextUtils.isEmpty(message) && messageView != null) {
            messageView.setText(message);
        }
        if (iconView != null) {
            iconView.setImageResource(icon);
        }
    }

    public void showAt(View parent) {
        // The isShowing guard stops a repeated call from stacking a second delayed dismiss.
        if (!isShowing()) {
            // The vertical offset is one sixth of the screen height, e.g. 1920 px gives 320 px
            // below the top.
            showAtLocation(parent, Gravity.TOP, 0, ScreenUtils.getScreenHeight(context) / 6);
            scheduleDismiss();
        }
    }
}
