/*
 * Shows an informational dialog. Its tip depends on whether it was opened for the remote case, and
 * its HTML message depends on whether the device's reported version is supported. It can only be
 * closed with its ok button.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.DeviceInfo2;
import app.util.ViewUtils;

public class ParallelDialog extends Dialog {

    public final View contentView;

    public ParallelDialog(@NonNull Context context) {
        // Defaults to the non-remote tip.
        this(context, false);
    }

    public ParallelDialog(Context context, boolean isRemote) {
        super(context, R.style.CustomDialogTheme);
        // The context must be an Activity; any other Context fails this cast.
        contentView = ((Activity) context).getLayoutInflater().inflate(R.layout.parallel_dialog_view, null);
        TextView textTip = contentView.findViewById(R.id.text_tip);
        TextView textMessage = contentView.findViewById(R.id.text_message);

        if (isRemote) {
            textTip.setText(R.string.parallel_remote_tip);
        } else {
            textTip.setText(R.string.parallel_tips_first);
        }

        // A supported version selects the application message; otherwise the intelligent-assistant
        // message is shown.
        boolean emuiVersionSupported = DeviceInfo2.isEmuiVersionSupported(DeviceInfo2.getEmuiVersion());
        String parallelDialogTips = getContext().getString(
                emuiVersionSupported ? R.string.parallel_tips_application : R.string.parallel_tips_intelligent_assistant);
        // The message is rendered as HTML by ViewUtils.setHtmlText rather than set as plain text.
        ViewUtils.setHtmlText(textMessage, parallelDialogTips);
        contentView.findViewById(R.id.button_ok).setOnClickListener(this::onOkClick);
    }

    @SensorsDataInstrumented
    private void onOkClick(View v) {
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // Neither the back key nor an outside touch closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (null == window) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Full width, with the height fitted to the content.
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }
}
