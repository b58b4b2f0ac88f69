/*
 * Shows a full-screen popup built from the camera-add helper layout and closes it when either of
 * its two buttons is pressed, with both buttons sharing one click handler.
 */
package com.brivatia.sunlogin.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;

public class CameraAddHelper extends Popup implements View.OnClickListener {

    public CameraAddHelper(Activity activity) {
        super(activity);

        View view = activity.getLayoutInflater().inflate(R.layout.cameraadd_helper_popup, null);

        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        init(view);
    }

    private void init(View view) {
        View btn_Close = view.findViewById(R.id.cameraadd_close_button);
        btn_Close.setOnClickListener(this);

        View btn_Know = view.findViewById(R.id.cameraadd_iknow_button);
        btn_Know.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons lead here, so the clicked view is not checked.
        dismiss();
    }
}
