/*
 * Shows a full-screen, focusable popup built from the pop_personalize_recommend layout and dims
 * the host activity's window while it is up. show sets the window alpha to 0.7 and dismiss sets it
 * back to 1, so each close path here goes through dismiss to undo the dimming. The confirm button
 * reports to an optional OnAdRecommendListener before closing, while the close and cancel buttons
 * only close.
 */
package com.brivatia.sunlogin.popup;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class AdRecommendPop extends Popup implements View.OnClickListener {

    /**
     * Kept so that show and dismiss can change the alpha of this activity's window.
     */
    private final Activity activity;
    private OnAdRecommendListener mListener;

    public AdRecommendPop(Activity activity) {
        super(activity, R.layout.pop_personalize_recommend);
        this.activity = activity;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        Drawable transparent = activity.getResources().getDrawable(R.drawable.transparent);
        setBackgroundDrawable(transparent);
    }


    @Override
    protected void onInitView(View v) {
        super.onInitView(v);
        v.findViewById(R.id.button_ok).setOnClickListener(this);
        v.findViewById(R.id.close).setOnClickListener(this);
        v.findViewById(R.id.button_cancel).setOnClickListener(this);
    }

    @Override
    public void show(View view) {
        super.showWithConfiguration(view);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                // The listener is optional; with none set, the confirm button still closes the
                // popup.
                if (mListener != null) {
                    mListener.onConfirmClick();
                }
                dismiss();
                break;
            case R.id.close:
            case R.id.button_cancel:
                dismiss();
                break;
            default:
                break;
        }
        // Runs after the switch for every click, including ids the switch ignores.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnAdRecommendListener(OnAdRecommendListener listener) {
        mListener = listener;
    }

    public interface OnAdRecommendListener {
        void onConfirmClick();
    }

}
