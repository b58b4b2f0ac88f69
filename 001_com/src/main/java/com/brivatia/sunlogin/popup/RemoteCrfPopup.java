/*
 * Offers a centered chooser for three compression modes of a remote desktop session. Each row
 * click goes through onClick to changeMode. changeMode pushes the new mode to CompressionBuild
 * with the session's RemoteDesktopJni, moves the tick mark and closes the popup. The cancel button
 * only closes it, and the chosen mode stays in the mode field for the life of this instance.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotedesktop.CompressionBuild;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class RemoteCrfPopup extends PopupWindow implements View.OnClickListener {

    public RemoteDesktopJni mDesktopJni;
    private View rootView;
    private View speedTick;
    private View balanceTick;
    private View quantityTick;
    /**
     * Starts at 0, which matches no mode, so the first pick of any mode always goes through.
     */
    private int mode;

    public RemoteCrfPopup(Context context, RemoteDesktopJni desktopJni) {
        mDesktopJni = desktopJni;
        setClippingEnabled(false);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        rootView = LayoutInflater.from(context).inflate(R.layout.operation_crf_setting, null);
        setContentView(rootView);
        initView();
    }

    private void initView() {
        rootView.findViewById(R.id.balance_mode).setOnClickListener(this);
        rootView.findViewById(R.id.speed_mode).setOnClickListener(this);
        rootView.findViewById(R.id.quantity_mode).setOnClickListener(this);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        speedTick = rootView.findViewById(R.id.speed_mode_tick);
        balanceTick = rootView.findViewById(R.id.balance_mode_tick);
        quantityTick = rootView.findViewById(R.id.quantity_mode_tick);
    }

    // Modes: 1 = speed, 2 = balance, 3 = quantity
    private void changeMode(int targetMode) {
        // Picking the mode that is already active does nothing, not even dismiss, so the popup
        // stays open.
        if (targetMode != mode) {
            mode = targetMode;
            CompressionBuild.setRemoteCrfMode(mode, mDesktopJni);
            // INVISIBLE rather than GONE keeps each tick's layout space while only the chosen one
            // shows.
            speedTick.setVisibility(mode == 1 ? View.VISIBLE : View.INVISIBLE);
            balanceTick.setVisibility(mode == 2 ? View.VISIBLE : View.INVISIBLE);
            quantityTick.setVisibility(mode == 3 ? View.VISIBLE : View.INVISIBLE);
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.speed_mode) {
            changeMode(1);
        } else if (id == R.id.balance_mode) {
            changeMode(2);
        } else if (id == R.id.quantity_mode) {
            changeMode(3);
        } else if (id == R.id.btn_cancel) {
            dismiss();
        }
        // Every click, cancel included, is reported to the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void show(View view) {
        showAtLocation(view, Gravity.CENTER, 0, 0);
    }
}
