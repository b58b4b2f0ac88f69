/*
 * Builds one step of an in-app guide about adding a shortcut, implementing the guide framework's
 * Component contract. getView inflates the guide layout and picks its text from the device-status
 * flag. It picks the image from that flag and from whether the language is Chinese. The OK button
 * calls an optional OnGuideClickListener and then records the click. The four positioning getters
 * return fixed values whose meaning is defined by the Component interface.
 */
package com.brivatia.sunlogin.ui.smartsocketmain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.LanguageUtils;
import com.brivatia.sunlogin.widget.guideview.Component;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ShortcutHostComponent implements Component {

    /**
     * Selects the device variant of the text and image; it is fixed at construction.
     */
    private boolean isDeviceStatus;
    private Context context;
    private OnGuideClickListener mOnGuideClickListener;

    public ShortcutHostComponent(boolean isDeviceStatus, Context context) {
        this.isDeviceStatus = isDeviceStatus;
        this.context = context;
    }

    public void setOnGuideClickListener(OnGuideClickListener listener) {
        this.mOnGuideClickListener = listener;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        ConstraintLayout layout = (ConstraintLayout) inflater.inflate(R.layout.guide_add_shortcut, null);
        ImageView imageView = layout.findViewById(R.id.iv_message);
        TextView textView = layout.findViewById(R.id.tv_info);
        // Every non-Chinese language shares the _tw images, in both the device and the plain
        // variant.
        if (isDeviceStatus) {
            textView.setText(context.getString(R.string.guide_add_shortcut_device));
            imageView.setImageResource(LanguageUtils.isChinese() ? R.drawable.guide_add_shortcut_device_message
                            : R.drawable.guide_add_shortcut_device_message_tw);
        } else {
            textView.setText(context.getString(R.string.guide_add_shortcut_2));
            imageView.setImageResource(LanguageUtils.isChinese() ? R.drawable.guide_add_shortcut_message
                            : R.drawable.guide_add_shortcut_message_tw);
        }
        TextView tvGuideOK = layout.findViewById(R.id.tv_guide_ok);
        // When no listener has been set, the OK button only records the click.
        tvGuideOK.setOnClickListener((v) -> {
            if (mOnGuideClickListener != null) {
                mOnGuideClickListener.onGuideClickListener();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return layout;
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

    /**
     * Notified each time the OK button of an inflated guide view is clicked.
     */
    public interface OnGuideClickListener {

        void onGuideClickListener();
    }
}
