/*
 * Tips dialog shown when binding a boot stick. It offers links for boot-stick and smart-socket
 * info, a "have device" action, and either an acknowledge button or the device section. Each
 * button dismisses the dialog first and then reports the choice to the registered listener. The
 * caller picks between the two bottom areas with setShowKnowView.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class BootStickBindTipsDialog extends Dialog implements View.OnClickListener {
    private View mView;
    private BootStickClickListener mListener;
    /**
     * This view and iKnowView are shown one at a time; setShowKnowView decides which.
     */
    private View have_device_view;
    private View iKnowView;

    public BootStickBindTipsDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        mView = LayoutInflater.from(context).inflate(R.layout.boot_stick_bind_tips, null);
        mView.findViewById(R.id.boot_stick_get_more).setOnClickListener(this);
        mView.findViewById(R.id.smart_socket_get_more).setOnClickListener(this);
        mView.findViewById(R.id.have_device).setOnClickListener(this);
        mView.findViewById(R.id.close).setOnClickListener(this);
        have_device_view = mView.findViewById(R.id.have_device_view);
        iKnowView = mView.findViewById(R.id.i_know);
        iKnowView.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCanceledOnTouchOutside(false);
        // Touches outside do not close it, but the back key does, and that path calls no listener
        // method.
        setCancelable(true);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * true shows the acknowledge button and hides the "have device" area; false does the opposite.
     */
    public void setShowKnowView(boolean isShowKnow){
        iKnowView.setVisibility(isShowKnow?View.VISIBLE:View.GONE);
        have_device_view.setVisibility(isShowKnow?View.GONE:View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.boot_stick_get_more:
                // Every branch dismisses before calling the listener, so a callback that opens
                // another screen runs after the dialog is gone.
                dismiss();
                if (mListener != null) {
                    mListener.onClickBootStick();
                }
                break;
            case R.id.smart_socket_get_more:
                dismiss();
                if (mListener != null) {
                    mListener.onClickSmartSocket();
                }
                break;
            case R.id.have_device:
                dismiss();
                if (mListener != null) {
                    mListener.onHaveDevices();
                }
                break;
            // The acknowledge button and the close icon both end in onClose.
            case R.id.i_know:
            case R.id.close:
                dismiss();
                if (mListener != null) {
                    mListener.onClose();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Returns this so the setter can be chained after construction.
     */
    public BootStickBindTipsDialog setOnBootStickListener(BootStickClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * One method per button: the two info links, closing, and the "have device" choice.
     */
    public interface BootStickClickListener {
        void onClickBootStick();

        void onClickSmartSocket();

        void onClose();

        void onHaveDevices();
    }
}
