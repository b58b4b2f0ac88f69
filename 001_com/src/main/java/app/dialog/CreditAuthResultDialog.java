/*
 * Shows the outcome of a password-free remote-control request, filled from a SetCreditAuthBean by
 * showAuthResult. The work_status value picks one of three layouts: 1 is an application result, 2
 * and 3 are a rejection, and any other value is an expired request. The title names the other
 * terminal when the operation came from a client whose id is non-empty and differs from
 * ClientIdUtil.getClientId(). When the hint below is visible, tapping it opens one of two web
 * addresses in the browser, chosen by refusedTooMany, and then dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.SetCreditAuthBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.auth2.ClientIdUtil;
import app.util.AnalyticsHelper;
import app.util.ViewUtils;
import app.util.LinkOpener;

/**
 * 个人免密远控对话框
 */
public class CreditAuthResultDialog extends Dialog implements View.OnClickListener {

    public final Context context;
    public final View rootView;
    public final Button closeButton;
    public final TextView clientNameView;
    public final ImageView statusIcon;
    public final TextView titleView;
    public final TextView hintView;
    public final TextView cancelHintView;
    /**
     * Written only by showAuthResult and read in onClick to choose which address the hint opens.
     * It is reset at the start of each call, so a later result does not inherit an earlier
     * refusal.
     */
    public boolean refusedTooMany = false;

    public CreditAuthResultDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_save_auth_result, null);
        closeButton = (Button) rootView.findViewById(R.id.button_close);
        closeButton.setOnClickListener(this);
        clientNameView = (TextView) rootView.findViewById(R.id.tv_client_name);
        statusIcon = (ImageView) rootView.findViewById(R.id.iv_status);
        titleView = (TextView) rootView.findViewById(R.id.tv_confirm_title);
        cancelHintView = (TextView) rootView.findViewById(R.id.cancel_auth_hint);
        hintView = (TextView) rootView.findViewById(R.id.tv_confirm_hint);

        // Only the hint gets a click listener here; the client-name view, the icon and the title
        // are display-only.
        cancelHintView.setOnClickListener(this);

    }

    /**
     * Every branch sets the visibility of the client-name, hint and cancel-hint rows, so calling
     * this again with a new bean replaces those rows from the previous state.
     */
    public void showAuthResult(SetCreditAuthBean authBean) {
        int status = authBean.getWork_status();
        String clientId = authBean.getOp_client_id();

        //非免密申请 2,3 分为是申请操作的设备ID和其他设备ID
        refusedTooMany = false;
        // Example: status 2, refused_count 3 and an op_client_id equal to this client give the
        // reject_apply title and a hidden hint. The cancel hint then shows untrusted_device_hint
        // as HTML, and refusedTooMany becomes true.
        switch (status) {
            case 1:
                clientNameView.setVisibility(View.GONE);
                statusIcon.setImageResource(R.drawable.icon_auth_request_result);
                //申请结果
                if (!TextUtils.isEmpty(clientId) && !clientId.equals(ClientIdUtil.getClientId())) {
                    //审批操作为异地操作
                    String terminalName = authBean.getOp_terminal_name();
                    // Reached when the operation came from another client; that client's
                    // op_terminal_name is formatted into the title.
                    titleView.setText(context.getString(R.string.credit_control_confirm_other, terminalName));
                } else {
                    // Also taken when op_client_id is null or empty, since TextUtils.isEmpty
                    // treats both alike, so a missing id reads as this device.
                    titleView.setText(R.string.credit_control_confirm);
                }

                ((LinearLayout.LayoutParams) titleView.getLayoutParams()).bottomMargin = 10;
                // Uses terminal_name, which is a separate bean field from the op_terminal_name
                // used in the title.
                hintView.setText(context.getString(R.string.open_auth_for_other, authBean.getTerminal_name()));
                hintView.setVisibility(View.VISIBLE);
                cancelHintView.setText(R.string.how_cancel_auth_apply);
                cancelHintView.setVisibility(View.VISIBLE);
                closeButton.setText(R.string.Close);
                break;
            case 2:
            case 3:
                clientNameView.setVisibility(View.GONE);
                hintView.setVisibility(View.GONE);
                statusIcon.setImageResource(R.drawable.icon_reject_auth);
                if (!TextUtils.isEmpty(clientId) && !clientId.equals(ClientIdUtil.getClientId())) {
                    String terminalName = authBean.getOp_terminal_name();
                    titleView.setText(context.getString(R.string.reject_apply_other, terminalName));
                } else {
                    titleView.setText(R.string.reject_apply);
                }
                closeButton.setText(R.string.Close);
                int count = authBean.getRefused_count();
                // At three or more refusals, an analytics event is recorded and the hint switches
                // to HTML text; refusedTooMany then decides where the hint tap leads.
                if (count >= 3) {
                    AnalyticsHelper.recordKeyValue("个人授信", "免密远控授权_多次拒绝授权");
                    refusedTooMany = true;
                    String htmlString = context.getString(R.string.untrusted_device_hint);
                    ViewUtils.setHtmlText(cancelHintView, htmlString);
                    cancelHintView.setVisibility(View.VISIBLE);
                } else {
                    cancelHintView.setVisibility(View.GONE);
                }
                break;
            // Any status other than 1, 2 or 3, including 0 or a negative value, is shown as an
            // expired request.
            default:
                clientNameView.setVisibility(View.GONE);
                hintView.setVisibility(View.GONE);
                cancelHintView.setVisibility(View.GONE);
                statusIcon.setImageResource(R.drawable.icon_reject_auth);
                titleView.setText(R.string.auth_request_expired);
                closeButton.setText(R.string.Close);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_close) {
            // 关闭按钮
            dismiss();
        } else if (id == R.id.cancel_auth_hint) {
            // 取消授信
            if (refusedTooMany) {
                // After repeated refusals, the tap is logged before its address opens; the other
                // branch opens a different address without logging.
                AnalyticsHelper.recordEventWithParams("个人授信", "免密远控授权_多次拒绝授权", "登录设备管理");
                String url = "http://short.example/XtcWZb";
                LinkOpener.openInBrowser(url, context);
            } else {
                String url = "http://short.example/YbIJrs";
                LinkOpener.openInBrowser(url, context);
            }
            // In both branches the dialog closes after the browser is launched.
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
        // Outside taps are ignored, but the back key can still close the dialog, because
        // cancelable stays at the Dialog default.
        setCanceledOnTouchOutside(false);
    }
}
