/*
 * Shows a fixed-height tip with the remote desktop speed text, placed three quarters of the way
 * down the screen like the free-level tip. The constructor builds the whole view, and show only
 * positions it.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.DisplayUtils;

public class RemoteControlVipPopup extends PopupWindow {
    private Context mContext;

    public RemoteControlVipPopup(@NonNull Context context, String remoteDesktopSpeed) {
        mContext = context;
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.vip_control_tips, null);
        setOutsideTouchable(false);
        setClippingEnabled(false);
        TextView speedText = inflate.findViewById(R.id.speed);
        // An empty or null speed leaves the layout's own text in place.
        if (!TextUtils.isEmpty(remoteDesktopSpeed)) {
            speedText.setText(remoteDesktopSpeed);
        }
        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.transparent));
        setContentView(inflate);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Height is fixed at 42 dp converted to pixels, while width follows the content.
        setHeight(DisplayUtils.dp2px(42, mContext));
    }

    public void show(View v) {
        this.showAtLocation(v, Gravity.TOP, 0, DisplayUtils.getScreenHeight(mContext) / 4 * 3);
    }

}
