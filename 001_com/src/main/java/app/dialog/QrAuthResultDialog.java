/*
 * Shows the state of a QR-code request to enable password-free remote control, reusing the result
 * layout of the credit dialog. showResult maps an integer status to the icon, title, hint
 * visibility and close-button text: 1 applied, 2 rejected, 3 expired code, 4 failure, and any
 * other value still in progress. Statuses 3 and 4 also record an analytics event each time they
 * are shown. Only the close button has a click listener; it dismisses and reports nothing back to
 * the caller.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;

/**
 * qrscan
 */
public class QrAuthResultDialog extends Dialog implements View.OnClickListener {

    public final Context context;
    public final View rootView;
    public final Button closeButton;
    public final TextView clientNameView;
    public final ImageView statusIcon;
    public final TextView titleView;
    /**
     * Kept as a plain View because only its visibility changes; unlike in the credit dialog, it
     * gets no click listener here.
     */
    public final View hintView;

    public QrAuthResultDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_save_auth_result, null);
        closeButton = (Button) rootView.findViewById(R.id.button_close);
        closeButton.setOnClickListener(this);
        clientNameView = (TextView) rootView.findViewById(R.id.tv_client_name);
        statusIcon = (ImageView) rootView.findViewById(R.id.iv_status);
        titleView = (TextView) rootView.findViewById(R.id.tv_confirm_title);
        hintView = rootView.findViewById(R.id.cancel_auth_hint);
    }

    /**
     * Can be called repeatedly as the status changes; every branch sets the icon, title, close
     * text and the visibility of the name and hint rows.
     */
    public void showResult(int status) {
        if (status == 1) {
            //申请结果
            clientNameView.setVisibility(View.VISIBLE);
            clientNameView.setText("");
            statusIcon.setImageResource(R.drawable.icon_auth_request_result);
            titleView.setText(R.string.credit_control_applied);
            hintView.setVisibility(View.VISIBLE);
            closeButton.setText(R.string.Close);
        } else if (status == 2) {
            clientNameView.setVisibility(View.GONE);
            statusIcon.setImageResource(R.drawable.icon_reject_auth);
            titleView.setText(R.string.reject_apply);
            hintView.setVisibility(View.GONE);
            closeButton.setText(R.string.Close);
        } else if (status == 3) {
            // Recorded on every call with status 3, so repeated calls log repeatedly; status 4
            // behaves the same way.
            AnalyticsHelper.recordEventWithParams("个人授信", "开启免密远控_异常结果", "二维码申请已失效");
            clientNameView.setVisibility(View.GONE);
            statusIcon.setImageResource(R.drawable.icon_reject_auth);
            titleView.setText(R.string.auth_qrcode_expire);
            hintView.setVisibility(View.GONE);
            closeButton.setText(R.string.Close);
        } else if (status == 4) {
            AnalyticsHelper.recordEventWithParams("个人授信", "开启免密远控_异常结果", "开启失败");
            clientNameView.setVisibility(View.GONE);
            statusIcon.setImageResource(R.drawable.icon_reject_auth);
            titleView.setText(R.string.save_auth_failed);
            hintView.setVisibility(View.GONE);
            closeButton.setText(R.string.Close);
        } else {
            // Any other value, such as 0, is treated as pending: the close button reads
            // cancel_save, but tapping it only dismisses.
            statusIcon.setImageResource(R.drawable.icon_personal_auth);
            clientNameView.setVisibility(View.GONE);
            titleView.setText(R.string.credit_control_applying);
            hintView.setVisibility(View.GONE);
            closeButton.setText(R.string.cancel_save);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Other ids are ignored apart from the click tracking below.
        if(view.getId() == R.id.button_close){
            //关闭按钮
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
        // Outside taps are ignored, but the back key still closes the dialog through the default
        // cancelable setting.
        setCanceledOnTouchOutside(false);
    }

}
