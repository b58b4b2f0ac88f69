/*
 * Shows a full-screen dialog that the back key cannot close, with a title, a message and two
 * buttons bound to DialogInterface listeners. Its artwork is chosen by orientation and by
 * ExpireStatus.isFreeLevel(). After either button, the dialog cancels itself; if a re-show
 * interval was set, a main-thread Handler shows it again after that interval, so it keeps
 * returning until exit() removes the pending message. showDelay schedules such a re-show directly.
 * updateSize sizes the content box for an orientation and can be called again with a new
 * Configuration.
 */
package com.brivatia.sunlogin.dialog;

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

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.ExpireStatus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class GlobalMembersDialog extends Dialog implements View.OnClickListener {
    private DialogInterface.OnClickListener mOkListener;
    private DialogInterface.OnClickListener mCancelListener;
    private final TextView mMessage;
    private final TextView mTitle;
    private final Button btnCancel;
    private final Button btnOk;
    private View mView;
    /**
     * Re-show interval in milliseconds; 0 turns off the repeat after a button click.
     */
    private long showInternal = 0;

    private final int MSG_WHAT_SHOW_AGAIN = 0;
    /**
     * Bound to the main looper, so show() runs on the UI thread whichever thread sends the
     * message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_SHOW_AGAIN:
                    GlobalMembersDialog.this.show();
                    break;
            }
        }
    };


    public GlobalMembersDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_global_members, null);
        // Runs before the other views are looked up, since it needs only mView, which is already
        // inflated.
        updateSize(context.getResources().getConfiguration());
        mMessage = mView.findViewById(R.id.text_message);
        mTitle = mView.findViewById(R.id.text_title);
        btnOk = mView.findViewById(R.id.button_ok);
        btnCancel = mView.findViewById(R.id.button_cancel);
        btnOk.setFocusable(true);
        btnOk.setClickable(true);
        btnCancel.setFocusable(true);
        btnCancel.setClickable(true);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(mView);
        setCancelable(false);

        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
    }

    public void updateSize(Configuration newConfig) {
        View content = mView.findViewById(R.id.dialog_content);
        ImageView imageView = mView.findViewById(R.id.iv_global_members);

        boolean isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (ExpireStatus.isFreeLevel()) {
            imageView.setImageResource(isLand ? R.drawable.icon_global_line_busy_land : R.drawable.icon_global_line_busy);
        } else {
            imageView.setImageResource(isLand ? R.drawable.icon_update_global_members_land : R.drawable.icon_update_global_members);
        }

        // The width is 340 dp in landscape and 300 dp otherwise, converted to pixels for this
        // display.
        int maxWidth = DisplayUtils.dp2px(isLand ? 340 : 300, getContext());
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        layoutParams.width = maxWidth;

        // Posted so the content's height is read after a layout pass. Example in landscape: a 1080
        // px screen with a 60 px status bar leaves 1020 px, so content 1100 px tall is clamped to
        // 1020 px minus 10 dp. Shorter content, or any portrait case, uses WRAP_CONTENT.
        content.post(() -> {
            int height = content.getHeight();
            int statusHeight = DisplayUtils.getStatusHeight(getContext());
            int screenHeight = DisplayUtils.getScreenHeight(getContext()) - statusHeight;

            if ((isLand && height > screenHeight)) {
                layoutParams.height = screenHeight - DisplayUtils.dp2px(10, getContext());
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            content.setLayoutParams(layoutParams);
        });
    }

    public void setTitleText(String titleText) {
        mTitle.setText(titleText);
    }

    public GlobalMembersDialog setMessageText(String messageText) {
        mMessage.setText(messageText);
        return this;
    }

    public GlobalMembersDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        btnCancel.setText(text);
        mCancelListener = listener;
        return this;
    }

    public GlobalMembersDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        btnOk.setText(text);
        mOkListener = listener;
        return this;
    }

    /**
     * Takes seconds and stores milliseconds, so 30 becomes 30000. Zero or a negative value turns
     * off the re-show.
     */
    public void setShowInternal(long showInternal) {
        this.showInternal = showInternal * 1000;
    }

    /**
     * Removes only a re-show that is still waiting; a dialog already showing stays up.
     */
    public void exit() {
        if (handler != null) {
            handler.removeMessages(MSG_WHAT_SHOW_AGAIN);
        }
    }

    /**
     * Unlike setShowInternal, this delay is already in milliseconds and does not depend on
     * showInternal.
     */
    public void showDelay(int delayMillis) {
        handler.sendEmptyMessageDelayed(MSG_WHAT_SHOW_AGAIN, delayMillis);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (R.id.button_ok == id) {
            if (mOkListener != null) {
                mOkListener.onClick(this, Dialog.BUTTON_POSITIVE);
            }
        } else if (R.id.button_cancel == id) {
            if (mCancelListener != null) {
                mCancelListener.onClick(this, Dialog.BUTTON_NEGATIVE);
            }
        }

        // Queued for either button, cancel included, whenever showInternal is positive, so each
        // press schedules another show after the interval.
        if (handler != null && showInternal > 0)
            handler.sendEmptyMessageDelayed(MSG_WHAT_SHOW_AGAIN, showInternal);
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
