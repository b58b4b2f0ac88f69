package com.tuya.smart.camera.uiview.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress dialog of the camera panels (a download or transfer): a bar with the percentage and a
 * line of text, and a cancel button when the work can be cancelled.
 */
public class CloudProgressView extends View {
    private final ProgressBar bar;
    private final TextView text;
    private final LinearLayout content;
    private boolean showCancel;
    private OnCancelListener onCancelListener;
    private AlertDialog dialog;

    public CloudProgressView(Context context) {
        this(context, null);
    }

    public CloudProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        text = new TextView(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.addView(bar);
        content.addView(text);
    }

    /** Builds the dialog on first use (with the cancel button as isShowCancel set it last). */
    public Dialog getAlertDialog() {
        if (dialog == null) {
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setView(content).setCancelable(false);
            if (showCancel) {
                builder.setNegativeButton(android.R.string.cancel, (d, which) -> {
                    if (onCancelListener != null) {
                        onCancelListener.onCancel();
                    }
                });
            }
            dialog = builder.create();
        }
        return dialog;
    }

    public void showDialog() {
        getAlertDialog().show();
    }

    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    /** Whether the next dialog built has a cancel button. */
    public void isShowCancel(boolean show) {
        if (show != showCancel) {
            showCancel = show;
            hideDialog();
            if (dialog != null) {
                content.removeAllViews();
                dialog = null;
                content.addView(bar);
                content.addView(text);
            }
        }
    }

    public void setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
    }

    /** Shows the percentage (0 to 100) and the text under the bar. */
    public void setProgressWithAnimation(int progress, String description) {
        bar.setProgress(progress);
        text.setText(description);
    }

    public void onDestroy() {
        hideDialog();
        dialog = null;
    }

    /** Told that the user cancelled the work from the dialog. */
    public interface OnCancelListener {
        void onCancel();
    }
}
