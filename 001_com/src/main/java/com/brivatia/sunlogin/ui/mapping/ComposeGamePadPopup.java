/*
 * A popup holding a text line and a confirm button. Pressing confirm calls the listener, then
 * dismisses the popup. show() places it centred, shifted by a vertical offset that is computed on
 * the first call and reused afterwards.
 */
package com.brivatia.sunlogin.ui.mapping;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.popup.Popup;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ComposeGamePadPopup extends Popup {
    /**
     * Heights in dp, used only to compute the vertical offset in show().
     */
    private static final int OPERATION_VIEW_HEIGHT = 51;
    private static final int KEYBOARD_VIEW_HEIGHT = 198;
    /**
     * 0 means the offset has not been computed yet. A computed result of exactly 0 would be
     * recomputed on every show.
     */
    private int height = 0;
    private TextView displayText;
    private OnComposeConfirmListener listener;

    public ComposeGamePadPopup(Context context) {
        super(context, R.layout.compose_gamepad_view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With clipping off, the window may be placed partly beyond the screen edges.
        setClippingEnabled(false);
        setOutsideTouchable(false);
    }

    @Override
    protected void onInitView(View contentView) {
        super.onInitView(contentView);
        displayText = contentView.findViewById(R.id.display_text);
        //设置最大宽度为屏幕的高度減去留出的宽度
        displayText.setMaxWidth(DisplayUtils.getScreenHeight(getContext())
                - DisplayUtils.dp2px(60, getContext()));
        contentView.findViewById(R.id.confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.onComposeGamePad();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    public void updateText(String text) {
        // displayText is only assigned in onInitView, so text set before then is dropped.
        if (displayText != null) {
            displayText.setText(text);
        }
    }

    public void setOnComposeGamePadListener(OnComposeConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(View parent) {
        if (height == 0) {
            int screenHeight = DisplayUtils.getScreenHeight(getContext());
            int topTab = DisplayUtils.dp2px(OPERATION_VIEW_HEIGHT, getContext()) / 2;
            //虚拟按键
            int keyboardHeight = DisplayUtils.dp2px(KEYBOARD_VIEW_HEIGHT, getContext());
            int keyboardWindowHeight = (screenHeight - keyboardHeight) / 2;
            // For example, with screenHeight 2000 px and density 2: topTab = 102/2 = 51,
            // keyboardHeight = 396, and keyboardWindowHeight = 802. That gives -1000 + 51 + 802 =
            // -147, placing the popup 147 px above centre.
            height = -screenHeight / 2 + topTab + keyboardWindowHeight;
        }
        showAtLocation(parent, Gravity.CENTER, 0, height);
    }

    public interface OnComposeConfirmListener {
        /**
         * 执行组合键功能
         */
        void onComposeGamePad();
    }
}
