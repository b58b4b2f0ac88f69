/*
 * A full-window dialog with a logo, title, message and two buttons. Its picture and width follow
 * the orientation and whether ServiceTheme reports the free tier. Either button runs its listener
 * and then cancels the dialog. If a delay was set, the click also posts a main-thread message
 * whose handler shows the dialog again after that delay. scheduleDismiss posts the same message
 * with a delay in milliseconds, removePendingDismiss withdraws any pending one, and a back press
 * does not close the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.ads2.ScreenUtils;
import app.util.ServiceTheme;

public class GlobalMembersDialog extends Dialog implements View.OnClickListener {

    public View contentView;
    public TextView messageView;
    public TextView titleView;
    public Button cancelButton;
    public Button okButton;
    public DialogInterface.OnClickListener onCancelListener;
    public DialogInterface.OnClickListener onOkListener;

    /**
     * Zero means a click does not queue a re-show; it is set only through setDismissDelay.
     */
    public long dismissDelayMillis = 0;
    /**
     * Serves as the Message.what for every post and removal, so removeMessages withdraws exactly
     * these messages and no others.
     */
    public final int dismissMode = 0;
    // Shows the dialog again when the delayed message arrives
    public final Handler dismissHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == dismissMode) show();
        }
    };

    public GlobalMembersDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.dialog_global_members, null);
        // Runs before the text and button fields are assigned; it reads only contentView, which is
        // already inflated at this point.
        updateLayout(context.getResources().getConfiguration());
        messageView = contentView.findViewById(R.id.text_message);
        titleView = contentView.findViewById(R.id.text_title);
        okButton = contentView.findViewById(R.id.button_ok);
        cancelButton = contentView.findViewById(R.id.button_cancel);
        // Made focusable so the buttons can be reached and pressed with a D-pad or keyboard.
        okButton.setFocusable(true);
        okButton.setClickable(true);
        cancelButton.setFocusable(true);
        cancelButton.setClickable(true);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public GlobalMembersDialog setCancelButton(CharSequence text, OnClickListener listener) {
        cancelButton.setText(text);
        onCancelListener = listener;
        return this;
    }

    public GlobalMembersDialog setOkButton(CharSequence text, OnClickListener listener) {
        okButton.setText(text);
        onOkListener = listener;
        return this;
    }

    public GlobalMembersDialog setMessageText(String message) {
        messageView.setText(message);
        return this;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setDismissDelay(long delaySeconds) {
        // Takes seconds and stores milliseconds, e.g. 5 becomes 5000.
        dismissDelayMillis = delaySeconds * 1000;
    }

    public void removePendingDismiss() {
        if (dismissHandler != null) {
            dismissHandler.removeMessages(dismissMode);
        }
    }

    public void scheduleDismiss(int delayMillis) {
        // Takes milliseconds directly, unlike setDismissDelay, which takes seconds.
        dismissHandler.sendEmptyMessageDelayed(dismissMode, delayMillis);
    }

    /**
     * Can be called again after a configuration change to swap the picture and width for the new
     * orientation.
     */
    public void updateLayout(Configuration newConfig) {
        final View dialogContent = contentView.findViewById(R.id.dialog_content);
        ImageView ivLogo = contentView.findViewById(R.id.iv_global_members);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (ServiceTheme.isFreeTier()) {
            ivLogo.setImageResource(landscape ? R.drawable.icon_global_line_busy_land : R.drawable.icon_global_line_busy);
        } else {
            ivLogo.setImageResource(landscape ?
                    R.drawable.icon_update_global_members_land : R.drawable.icon_update_global_members);
        }
        ViewGroup.LayoutParams params = dialogContent.getLayoutParams();
        // Width in dp, converted to pixels: 340 dp in landscape, 300 dp in portrait.
        int dimension = landscape ? 340 : 300;
        params.width = ScreenUtils.dpToPx(dimension, getContext());
        // The height is set in a posted runnable because the view's measured height is zero until
        // layout has run.
        Runnable delayRun = () -> applyContentHeight(dialogContent, landscape, params);
        dialogContent.post(delayRun);
    }

    /**
     * The second argument receives the landscape flag, so in portrait the height is always
     * WRAP_CONTENT.
     */
    public final void applyContentHeight(View content, boolean enableScroll, ViewGroup.LayoutParams params) {
        int contentHeight = content.getHeight();
        int screenHeight = ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.getStatusBarHeight(getContext());
        // Example: in landscape with a 1080 px screen and a 60 px status bar the limit is 1020.
        // Content 1200 px tall gets 1020 minus 10 dp in pixels, while content 900 px tall stays
        // WRAP_CONTENT.
        if (!enableScroll || contentHeight <= screenHeight) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            int extraPadding = ScreenUtils.dpToPx(10, getContext());
            params.height = screenHeight - extraPadding;
        }
        content.setLayoutParams(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(false);
        Window window = getWindow();
        if (window == null) return;
        View decor = window.getDecorView();
        // Removes the theme's decor padding so the content can span the whole window.
        decor.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.button_ok == id) {
            if (onOkListener != null) {
                onOkListener.onClick(this, BUTTON_POSITIVE);
            }
        } else if (R.id.button_cancel == id) {
            if (onCancelListener != null) {
                onCancelListener.onClick(this, BUTTON_NEGATIVE);
            }
        }
        // Queued before cancel(), so the message is still pending once the dialog is gone and the
        // handler then shows it again.
        if (dismissHandler != null && dismissDelayMillis > 0)
            dismissHandler.sendEmptyMessageDelayed(dismissMode, dismissDelayMillis);
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
