package com.tuya.smart.widget.loading;

import android.app.Activity;
import android.app.ProgressDialog;

import com.tuya.smart.widget.loading.api.ITYLoadingToastController;

/** Stand-in for the widget library's loading toast, which can't be had here: a platform progress dialog with the tip. */
public class TYLoadingToastController implements ITYLoadingToastController {
    private String tips;
    private ProgressDialog dialog;

    public static ITYLoadingToastController newBuilder() {
        return new TYLoadingToastController();
    }

    @Override
    public ITYLoadingToastController setTips(String tips) {
        this.tips = tips;
        return this;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void show(Activity activity) {
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(tips);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
