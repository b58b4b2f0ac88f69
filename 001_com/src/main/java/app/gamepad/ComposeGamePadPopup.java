/*
 * Shows a wrap-content prompt with a text line and a confirm button, centered on screen and raised
 * by an offset derived from the screen width; outside touches do not close it. The text view is
 * looked up only once the content view is created, so setDisplayText does nothing before that. The
 * confirm button notifies the registered listener first and then dismisses the popup.
 */
package app.gamepad;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.ads2.ScreenUtils;

import popup.BasePopup;

/**
 * 全部手柄配置连接提示 Popup dialog
 */
public class ComposeGamePadPopup extends BasePopup {

    public static final int POPUP_WIDTH_DP = 198;
    public static final int ICON_SIZE_DP = 51;

    public TextView displayText;
    public ComposeGamePadListener listener;
    //垂直偏移，首次显示时计算
    public int yOffset = 0;

    public ComposeGamePadPopup(Context context) {
        super(context, R.layout.compose_gamepad_view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setClippingEnabled(false);
        setOutsideTouchable(false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        displayText = contentView.findViewById(R.id.display_text);
        // Caps the text at the screen width minus 60dp, so long messages wrap instead of widening
        // the wrap-content popup past the screen.
        displayText.setMaxWidth(ScreenUtils.getScreenWidth(this.getContext()) - ScreenUtils.dpToPx(60, this.getContext()));
        contentView.findViewById(R.id.confirm).setOnClickListener(this::onConfirmClicked);
    }

    @SensorsDataInstrumented
    private void onConfirmClicked(View v) {
        if (listener != null) {
            listener.onConfirm();
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void showAtAnchor(View anchor) {
        // The offset is computed on the first show and then reused. For example, a 1080px-wide
        // screen at density 3 gives (1080-594)/2 + 153/2 = 243 + 76 = 319, so yOffset = -540 + 319
        // = -221, which places the popup 221px above center.
        if (yOffset == 0) {
            int screenSize = ScreenUtils.getScreenWidth(getContext());
            int keyboardCtrlHeight = (screenSize - ScreenUtils.dpToPx(POPUP_WIDTH_DP, getContext())) / 2 + ScreenUtils.dpToPx(ICON_SIZE_DP, getContext()) / 2;
            yOffset = -screenSize / 2 + keyboardCtrlHeight;
        }
        showAtLocation(anchor, Gravity.CENTER, 0, yOffset);
    }

    public void setDisplayText(String text) {
        if (displayText != null) {
            displayText.setText(text);
        }
    }

    public void setOnComposeGamePadListener(ComposeGamePadListener listener) {
        this.listener = listener;
    }

    public interface ComposeGamePadListener {
        void onConfirm();
    }
}
