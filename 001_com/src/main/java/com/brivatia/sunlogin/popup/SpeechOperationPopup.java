/*
 * Shows a panel of call controls: close, hang up and a quiet-mode toggle, plus a label that shows
 * the running call time. show receives the current quiet state and draws the matching icon and
 * text. Each button dismisses the panel, and hang-up and the quiet toggle also tell the listener
 * first. updateText writes time text only while the panel is visible.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SpeechOperationPopup extends Popup implements View.OnClickListener {
    private TextView connectedTime;
    private TextView speech_quiet_tips;
    private ImageView speech_quiet_icon;
    private SpeechOperationListener mListener;
    private boolean isQuiet;

    public SpeechOperationPopup(Context context) {
        super(context, R.layout.speech_operation_popup, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onInitView(View contentView) {
        super.onInitView(contentView);
        contentView.findViewById(R.id.close).setOnClickListener(this);
        connectedTime = contentView.findViewById(R.id.connected_time);
        speech_quiet_tips = contentView.findViewById(R.id.speech_quiet_tips);
        speech_quiet_icon = contentView.findViewById(R.id.speech_quiet_icon);
        contentView.findViewById(R.id.speech_quiet_operation).setOnClickListener(this);
        contentView.findViewById(R.id.speech_hang_up_operation).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.speech_hang_up_operation:
                if (mListener != null) {
                    mListener.onHangUp();
                }
                dismiss();
                break;
            case R.id.speech_quiet_operation:
                // The new state is the opposite of the value passed to show; the icon and text
                // change before the listener gets that state.
                boolean isQuiet = !this.isQuiet;
                setQuietOperation(isQuiet);
                if (mListener != null) {
                    mListener.onQuietSpeech(isQuiet);
                }
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void show(View parent, boolean isQuiet) {
        this.isQuiet = isQuiet;
        setQuietOperation(isQuiet);
        // The panel is centred horizontally against the parent's window and moved down 20 pixels.
        showAtLocation(parent, Gravity.CENTER_HORIZONTAL, 0, 20);
    }


    /**
     * Relies on onInitView having found both views; it sets the icon and the text to match the
     * given state.
     */
    public void setQuietOperation(boolean isQuiet) {
        speech_quiet_icon.setImageResource(isQuiet ? R.drawable.speech_stop_quiet : R.drawable.speech_open_quiet);
        speech_quiet_tips.setText(isQuiet ? R.string.speech_close_quiet : R.string.speech_open_quiet);
    }

    public void setOnSpeechOperationListener(SpeechOperationListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Text is dropped while the panel is hidden, so a tick that arrives before show or after
     * dismiss changes nothing.
     */
    public void updateText(String text) {
        if (connectedTime != null && isShowing()) {
            connectedTime.setText(text);
        }
    }


    public interface SpeechOperationListener {
        void onHangUp();

        void onQuietSpeech(boolean quiet);
    }
}
