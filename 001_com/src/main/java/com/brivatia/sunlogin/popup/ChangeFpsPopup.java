/*
 * A full-width popup anchored to the bottom of the screen that offers three frame-rate choices and
 * a cancel button. Picking a choice reports it to the OnFpsChange listener, and any tap closes the
 * popup. The recommended choice calls changeRecommend, the balanced choice reports a fixed 60, and
 * the maximum choice reports the value given to the most recent show call. show must be called
 * before the maximum choice can report a meaningful rate.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ChangeFpsPopup extends PopupWindow implements View.OnClickListener {

    private OnFpsChange mListener;
    private final Context mContext;
    private int maxFps;
    private TextView maxFpsView;

    public ChangeFpsPopup(Context context) {
        super(context);
        mContext = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setClippingEnabled(false);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.change_fps_view, null);
        setContentView(contentView);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
        contentView.findViewById(R.id.recommend_fps).setOnClickListener(this);
        contentView.findViewById(R.id.balance_fps).setOnClickListener(this);
        maxFpsView = (TextView) contentView.findViewById(R.id.max_fps);
        maxFpsView.setOnClickListener(this);
    }

    public void show(View parent, int maxFps) {
        // The maximum choice only adds something above the balanced 60. A maxFps of 60 hides it,
        // and 120 shows it labelled with the prefix followed by 120.
        maxFpsView.setVisibility(maxFps <= 60 ? View.GONE : View.VISIBLE);
        maxFpsView.setText("最大" + maxFps);
        // Stored here so that onClick reports the rate from the latest show call rather than the
        // one shown when the popup was built.
        this.maxFps = maxFps;
        setAnimationStyle(R.style.anim_popup_dir);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel only needs the shared dismiss below.
            case R.id.cancel:

                break;
            case R.id.recommend_fps:
                if (mListener != null)
                    mListener.changeRecommend();
                break;
            case R.id.balance_fps:
                if (mListener != null)
                    mListener.changeFps(60);
                break;
            case R.id.max_fps:
                if (mListener != null)
                    mListener.changeFps(maxFps);
                break;
        }
        // This runs after every button, whether or not a listener is set, so each choice closes
        // the popup.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnFpsChangeListener(OnFpsChange listener) {
        mListener = listener;
    }

    /**
     * changeFps receives either 60 or the stored maximum. changeRecommend leaves the choice of
     * rate to the receiver.
     */
    public interface OnFpsChange {
        void changeFps(int fps);

        void changeRecommend();
    }
}
