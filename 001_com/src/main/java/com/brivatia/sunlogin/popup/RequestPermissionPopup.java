/*
 * Full-screen focusable panel that explains the needed permissions and tells a listener when it
 * closes. onInitView hides the device-info and storage rows when BuildConfig.hasQ() is true, makes
 * both buttons call dismiss, and registers the popup as its own dismiss listener. As a result
 * every way of closing it reaches onDismiss and then OnPermissionPopListener.dismiss. The
 * to-setting button itself only closes the panel, and any further step is left to the listener.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.BuildConfig;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class RequestPermissionPopup extends Popup implements View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * Null until set; onDismiss then does nothing.
     */
    private OnPermissionPopListener mOnPermissionPopListener;

    public RequestPermissionPopup(Context ctx) {
        super(ctx, R.layout.request_permission_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.transparent));
    }

    protected void onInitView(View parent) {
        super.onInitView(parent);
        View deviceInfoPermissionView = parent.findViewById(R.id.device_info_permission_view);
        View storagePermissionView = parent.findViewById(R.id.storage_permission_view);
        if (BuildConfig.hasQ()){
            deviceInfoPermissionView.setVisibility(View.GONE);
            storagePermissionView.setVisibility(View.GONE);
        }
        parent.findViewById(R.id.to_Setting).setOnClickListener(this);
        parent.findViewById(R.id.close_view).setOnClickListener(this);
        setOnDismissListener(this);
    }

    @Override
    public void show(View parent) {
        // Set on each show so this showing uses the animation, anchored at the bottom-end corner
        // with no offset.
        setAnimationStyle(R.style.anim_popup_dir);
        showAtLocation(parent, Gravity.END | Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Any other clicked view is only tracked, not dismissed.
        if (id == R.id.to_Setting || id == R.id.close_view) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDismiss() {
        if (mOnPermissionPopListener != null) {
            mOnPermissionPopListener.dismiss();
        }
    }

    public void setOnPermissionPopListener(OnPermissionPopListener listener) {
        this.mOnPermissionPopListener = listener;
    }

    public interface OnPermissionPopListener {
      void dismiss();
    }
}
