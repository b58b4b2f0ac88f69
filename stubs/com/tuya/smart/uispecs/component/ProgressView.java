package com.tuya.smart.uispecs.component;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the UI spec library's progress dialog, which can't be had here: a platform dialog with
 * a tip and a bar showing how far a long task (done out of total) has come.
 */
public class ProgressView extends View {
    private final ProgressBar bar;
    private final TextView tip;
    private final AlertDialog dialog;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        tip = new TextView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.addView(tip);
        content.addView(bar);
        dialog = new AlertDialog.Builder(context).setView(content).create();
    }

    public void setDialogCannotCancel() {
        dialog.setCancelable(false);
    }

    public void showTip(String message) {
        tip.setText(message);
    }

    public void showProgress(int done, long total) {
        bar.setMax((int) Math.min(Integer.MAX_VALUE, Math.max(total, 1)));
        bar.setProgress(done);
    }

    public void showDialog() {
        dialog.show();
    }

    public void hideDialog() {
        dialog.dismiss();
    }

    public boolean isShow() {
        return dialog.isShowing();
    }

    public void onDestroy() {
        dialog.dismiss();
    }
}
