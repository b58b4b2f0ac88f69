/*
 * A full-width image-settings popup with a transparent background. It closes itself when the user
 * touches outside its panel and hands control back to the camera menu through CameraMenu.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.UIUtils;

public class ImageSettingPop extends XmlPopup {
    /**
     * The screen that gets its camera menu back after an outside touch closes the popup.
     */
    private CameraMenu mUi;
    private View mLl_pop_imageSetting;

    /** The camera screen whose menu comes back when the popup closes. */
    public interface CameraMenu {
        void showCameraMenu();
    }

    public ImageSettingPop(Context context, CameraMenu ui) {
        super(context, R.layout.pop_image_setting, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        mUi = ui;
    }

    @Override
    protected void onInitView(View rootView) {
        super.onInitView(rootView);
        mLl_pop_imageSetting = rootView.findViewById(R.id.ll_pop_imagesetting);
        setTouchable(true);
        // A touch whose raw screen coordinates fall outside ll_pop_imagesetting dismisses the
        // popup and reopens the camera menu. Returning false leaves every touch to the popup's
        // normal handling.
        setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!UIUtils.isInFrame(mLl_pop_imageSetting, event.getRawX(), event.getRawY())) {
                    ImageSettingPop.this.dismiss();
                    mUi.showCameraMenu();
                }
                return false;
            }
        });
    }
}
