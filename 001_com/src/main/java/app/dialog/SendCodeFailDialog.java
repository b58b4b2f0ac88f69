/*
 * Shows help after a verification code could not be sent. Two tip lines switch between email and
 * default wording through showEmailTips, and a third is set once from a string resource through
 * ViewUtils.setHtmlText. Only the close button or a back press dismisses it; outside touches are
 * ignored.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.ViewUtils;

public class SendCodeFailDialog extends Dialog implements View.OnClickListener {

    public View contentView;
    public TextView tip2View;
    public TextView tip3View;

    public SendCodeFailDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        contentView = layoutInflater.inflate(R.layout.send_code_fail_dialog, null);
        View mContentView = contentView.findViewById(R.id.close);
        mContentView.setOnClickListener(this);
        tip2View = contentView.findViewById(R.id.tips2);
        tip3View = contentView.findViewById(R.id.tips3);
        TextView textView = contentView.findViewById(R.id.tips4);
        String s = context.getString(R.string.get_code_fail_tips4);
        // Set once here; showEmailTips never touches this line.
        ViewUtils.setHtmlText(textView, s);
    }

    /**
     * Works before or after show because the views exist from the constructor. True picks the
     * email wording for both tips, false the default wording.
     */
    public void showEmailTips(boolean showEmailTips) {
        if (tip2View != null) {
            tip2View.setText(showEmailTips ? R.string.get_code_fail_tips2_email : R.string.get_code_fail_tips2);
        }
        if (tip3View != null) {
            tip3View.setText(showEmailTips ? R.string.get_code_fail_tips3_email : R.string.get_code_fail_tips3);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // A back press closes it, an outside touch does not.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        Window window = getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the close view is registered with this listener, so clicks from the dialog's own
        // views always take this branch.
        if (v.getId() == R.id.close) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
