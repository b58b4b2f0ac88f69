/*
 * Sets up the camera operation popup from the operation_camera layout and hides the screenshot
 * option when remote screenshots aren't supported.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;

public class CameraOperationXmlPopup extends XmlPopup {

    public CameraOperationXmlPopup(Context context) {
        super(context, R.layout.operation_camera);
    }

    @Override
    protected void onInitView(View v, View.OnClickListener listener) {
        super.onInitView(v, listener);
        ViewGroup viewGroup = v.findViewById(R.id.remote_option_container);
        if (!EnterpriseFunctionUtils.isSupportRemoteScreenshot(false)) {
            viewGroup.findViewById(R.id.remote_option_screenshot).setVisibility(View.GONE);
        }
        int count = viewGroup.getChildCount();
        // Every child of the option container except the last gets the listener, hidden ones
        // included; the cancel button is wired separately below.
        for (int i = 0; i < count - 1; i++) {
            viewGroup.getChildAt(i).setOnClickListener(listener);
        }
        viewGroup.findViewById(R.id.btn_cancel).setOnClickListener(listener);
    }
}
