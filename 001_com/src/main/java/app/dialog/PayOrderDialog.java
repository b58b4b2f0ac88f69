/*
 * Offers to retry a payment. Tapping the retry view submits a new store order. When the response
 * has an orderid, the dialog dismisses itself and passes that id to the caller's Handler as a
 * MSG_ORDER_ID message. The close view only dismisses. The Rx subscription from the request is
 * kept in a field and disposed in onDismiss, which the dialog registers on itself, so a dismissal
 * stops a pending request from reaching onPayInfo or onPayInfoError.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.parser.JsonRequests;
import app.util.RxUtils;
import app.util.SunloginApi;
import app.util.ToastUtils;
import io.reactivex.disposables.Disposable;

public class PayOrderDialog extends Dialog implements View.OnClickListener,
        DialogInterface.OnDismissListener {

    /**
     * The what value a receiving handler checks to pick out the order id message.
     */
    public static final int MSG_ORDER_ID = 100200;
    public final View view;
    public final Handler handler;

    /**
     * Holds the latest retry request; each tap replaces it.
     */
    public Disposable subscription;


    public PayOrderDialog(Context context, Handler handler, String orderId) {
        this(context, R.style.CustomDialogTheme, handler, orderId);
    }

    public PayOrderDialog(Context context, int themeResId, Handler handler, String orderId) {
        super(context, themeResId);
        this.handler = handler;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_spare_layout, null);
        view.findViewById(R.id.spare).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);

        // Registered on itself so every dismissal disposes the request: by close, by back press or
        // after success.
        setOnDismissListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            dismiss();
        } else if (id == R.id.spare) {//重新支付

            // The response string goes to onPayInfo and any error goes to onPayInfoError.
            subscription = SunloginApi.submitStoreOrder(JsonRequests.generateProductOrderJson())
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onPayInfo, this::onPayInfoError);

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // Back press closes the dialog, but outside touches do not.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public final void onPayInfo(String anObject) throws Exception {

        // An empty body and an empty orderid field both count as failure. A toast is shown and the
        // dialog stays open for another try.
        if (TextUtils.isEmpty(anObject) || TextUtils.isEmpty(JsonRequests.getStringFieldFromJson(anObject, "orderid"))) {
            ToastUtils.showShortToastResource(R.string.get_payInfo_fail, getContext());
            return;
        }
        // Dismissing first also runs onDismiss, which disposes the finished subscription.
        dismiss();

        if (null != handler) {
            // Message.obtain(handler) sets the target so sendToTarget delivers to the caller's
            // handler, with the orderid string as obj. With a null handler the dialog still
            // dismisses, but no one receives the id.
            Message msg = Message.obtain(handler);
            msg.obj = JsonRequests.getStringFieldFromJson(anObject, "orderid");
            msg.what = MSG_ORDER_ID;
            msg.sendToTarget();
        }

    }

    public final void onPayInfoError(Throwable throwable) throws Exception {
        // The error is not rethrown, so the dialog stays open and the user can press retry again.
        ToastUtils.showShortToastResource(R.string.get_payInfo_fail, getContext());
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        RxUtils.disposeAll(subscription);
    }

}
