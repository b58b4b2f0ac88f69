/*
 * Offers a dialog whose spare action requests a store order from the server. On success it closes
 * itself and posts the returned order id to the caller's Handler as a MSG_WHAT_SPACE message,
 * while close simply dismisses. The pending request is kept in mOrderDisposable and released in
 * onDismiss, which the constructor registers, so any way the dialog closes disposes an unfinished
 * request. Request failures show up only as a toast.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

public class SpaceDevelopDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private final Handler mHandler;
    private final View mView;
    private Disposable mOrderDisposable;
    /**
     * Message code the caller's Handler should check for; obj carries the order id as the String
     * parsed from the reply.
     */
    public static final int MSG_WHAT_SPACE = 100200;

    public SpaceDevelopDialog(Context context, Handler handler, String fromPage) {
        this(context, R.style.CustomDialogTheme, handler, fromPage);
    }

    private SpaceDevelopDialog(Context context, int themeId, Handler handler, String fromPage) {
        super(context, themeId);
        mHandler = handler;
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_spare_layout, null);
        mView.findViewById(R.id.spare).setOnClickListener(this);
        mView.findViewById(R.id.close).setOnClickListener(this);
        setOnDismissListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        Window window = getWindow();
        if (null == window) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
        } else if (v.getId() == R.id.spare) {
            // Builds the reward order body with JSONUtils and sends it, applying the schedulers
            // from Subscribe.switchSchedulers before subscribing. The handle is kept so that
            // dismissal can dispose it.
            mOrderDisposable = RequestServerUtils.createStoreOrder(JSONUtils.generateRewardOrderJson())
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(s -> {
                        // Success needs a non-empty reply holding a non-empty orderid field. An
                        // empty reply, or one without orderid, shows the same failure toast as a
                        // thrown error.
                        if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(JSONUtils.parseJsonString(s, "orderid"))) {
                            dismiss();
                            // The constructor accepts a null Handler, in which case success just
                            // closes the dialog.
                            if (null != mHandler) {
                                Message message = Message.obtain(mHandler);
                                message.obj = JSONUtils.parseJsonString(s, "orderid");
                                message.what = MSG_WHAT_SPACE;
                                message.sendToTarget();
                            }
                        } else {
                            ToastUtils.showSingleToast(R.string.get_payInfo_fail, getContext());
                        }
                    }, throwable -> ToastUtils.showSingleToast(R.string.get_payInfo_fail, getContext()));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Subscribe.disposable(mOrderDisposable);
    }
}
