/*
 * Shows a tip with a single OK button that closes it. The constructor picks the title by the
 * isRemote flag and the message by DeviceHelper's EMUI version check, and renders the message
 * through UIUtils.htmlFormat. onCreate attaches the view, turns off back-key and outside-tap
 * cancelling, and sizes the window to full width and content height.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.brivatia.sunlogin.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ParallelDialog extends Dialog
{
    private final View mView;

    public ParallelDialog(Context context)
    {
        // Delegates with isRemote false, which selects the first-tips title.
        this(context, false);
    }

    public ParallelDialog(Context context, boolean isRemote)
    {
        super(context, R.style.CustomDialogTheme);
        // The context must be an Activity; any other Context throws ClassCastException here.
        Activity activity = (Activity) context;
        LayoutInflater inflater = activity.getLayoutInflater();
        mView = inflater.inflate(R.layout.parallel_dialog_view, null);
        TextView title = mView.findViewById(R.id.text_tip);
        TextView message = mView.findViewById(R.id.text_message);

        if (isRemote)
            title.setText(R.string.parallel_remote_tip);
        else
            title.setText(R.string.parallel_tips_first);

        // When the version check returns true the application tip is shown, otherwise the
        // intelligent-assistant tip.
        boolean isEmuiVerion = DeviceHelper.compareEMUIVersion(DeviceHelper.getEMUIVersion());
        UIUtils.htmlFormat(message, getContext().getString(isEmuiVerion ?
                R.string.parallel_tips_application : R.string.parallel_tips_intelligent_assistant));
        mView.findViewById(R.id.button_ok).setOnClickListener(v ->
        {
            // OK is the only way to close it, because back-key and outside-tap cancelling are
            // turned off in onCreate.
            cancel();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        final Window window = getWindow();
        if (window == null)
        {
            return;
        }
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }


}
