/*
 * Supplies one step of a guide overlay built from the add-shortcut layout. The guide framework
 * reads the anchor, fit position and offsets through the Component methods, then inflates the view
 * from getView. The isDevice flag chooses the message text and image. The image also switches
 * between two variants depending on whether the locale is Chinese. Tapping the confirm button
 * forwards to the registered OnGuideClickListener, if any, and is recorded for click analytics.
 */
package app.socket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.widget.guideview.Component;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.LocaleUtils;

public class GuideShortcutComponent implements Component {

    public interface OnGuideClickListener {
        void onGuideClick();
    }

    public OnGuideClickListener listener;
    public Context context;
    /**
     * Fixed at construction. It decides between the device and the general text and image in
     * getView.
     */
    public boolean isDevice;

    public GuideShortcutComponent(boolean isDevice, Context context) {
        this.isDevice = isDevice;
        this.context = context;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 48;
    }

    @Override
    public int getXOffset() {
        return 4;
    }

    @Override
    public int getYOffset() {
        return -24;
    }

    @Override
    public View getView(LayoutInflater layoutInflater) {
        // Inflated with a null parent, so the framework that calls getView attaches it. The
        // context must be non-null here because both strings come from it.
        ConstraintLayout layout = (ConstraintLayout) layoutInflater.inflate(R.layout.guide_add_shortcut, null);
        ImageView ivMessage = layout.findViewById(R.id.iv_message);
        TextView tvInfo = layout.findViewById(R.id.tv_info);
        if (isDevice) {
            tvInfo.setText(context.getString(R.string.guide_add_shortcut_device));
            ivMessage.setImageResource(LocaleUtils.isChineseLanguage() ? R.drawable.guide_add_shortcut_device_message : R.drawable.guide_add_shortcut_device_message_tw);
        } else {
            tvInfo.setText(context.getString(R.string.guide_add_shortcut_2));
            ivMessage.setImageResource(LocaleUtils.isChineseLanguage() ? R.drawable.guide_add_shortcut_message : R.drawable.guide_add_shortcut_message_tw);
        }
        TextView tvGuideOk = layout.findViewById(R.id.tv_guide_ok);
        // Only the confirm button is wired. Other taps on the layout reach no listener from this
        // class.
        tvGuideOk.setOnClickListener(this::onConfirmClick);
        return layout;
    }

    /**
     * Only one listener is kept. A later call replaces the earlier one, and null stops forwarding.
     */
    public void setOnGuideClickListener(OnGuideClickListener listener) {
        this.listener = listener;
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View view) {
        // With no listener set, the tap is still recorded for analytics but has no other effect.
        if (listener != null) {
            listener.onGuideClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
