/*
 * Shows a full-screen dialog built from the share_ui layout. The layout is inflated once in the
 * constructor, so callers can reach its views through getView and wire them before showDialog
 * displays it. onCreate then attaches that view and stretches the window to fill the screen.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brivatia.sunlogin.R;

public class ShareDialog extends Dialog {
    //override
    @Override
    public void dismiss() {
        super.dismiss();
    }

    private final View mView;

    public ShareDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        mView = LayoutInflater.from(context).inflate(R.layout.share_ui, null);
    }

    /**
     * Returns the inflated root. It exists from construction, so lookups on it work before the
     * dialog is first shown.
     */
    public View getView() {
        return mView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        Window window = getWindow();
        if (null != window) {
            View decorView = window.getDecorView();
            // Zero decor padding lets the content reach the screen edges.
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.TOP | Gravity.START);
            window.setWindowAnimations(R.style.popwindow_add_host);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public void showDialog() {
        show();
    }


}
