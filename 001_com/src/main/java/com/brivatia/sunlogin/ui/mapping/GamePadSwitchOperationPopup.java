/*
 * Shows a centred popup with four options that each produce a switch-type game key. The options
 * cover two commands, direction and WASD, each in a drag or a press mode. Views set up in
 * onInitView send clicks to onClick, which passes the chosen mode and command to the callback set
 * through setIKeySelectorCallBack and then reports the click to the analytics helper.
 */
package com.brivatia.sunlogin.ui.mapping;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.constants.KeyCommandCode;
import com.brivatia.sunlogin.interfaces.IKeySelectorCallBack;
import com.brivatia.sunlogin.popup.Popup;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 开关按键
 */
public class GamePadSwitchOperationPopup extends Popup implements View.OnClickListener {

    /**
     * Stays null until setIKeySelectorCallBack is called, and while it is null clicks are only
     * reported to analytics.
     */
    private IKeySelectorCallBack callBack;

    public GamePadSwitchOperationPopup(Context context) {
        // The layout must hold the four option ids that onInitView looks up, because each
        // findViewById result is used without a null check.
        super(context, R.layout.game_pad_switch_operation_view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        view.findViewById(R.id.switch_operation_direction_drag).setOnClickListener(this);
        view.findViewById(R.id.switch_operation_wasd_drag).setOnClickListener(this);
        view.findViewById(R.id.switch_operation_direction_press).setOnClickListener(this);
        view.findViewById(R.id.switch_operation_wasd_press).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Analytics runs on this early return too, so each click is reported exactly once whether
        // or not a callback is set.
        if (callBack == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // 参数: 按键类型(开关), 按压方式(1 拖动 / 0 按下), 指令
        if (id == R.id.switch_operation_direction_drag) {
            callBack.generationGameKey(2,
                    1,
                    KeyCommandCode.COMMAND_OPERATION_DIRECTION);

        } else if (id == R.id.switch_operation_wasd_drag) {
            callBack.generationGameKey(2,
                    1,
                    KeyCommandCode.COMMAND_OPERATION_WASD);

        } else if (id == R.id.switch_operation_direction_press) {
            callBack.generationGameKey(2,
                    0,
                    KeyCommandCode.COMMAND_OPERATION_DIRECTION);

        } else if (id == R.id.switch_operation_wasd_press) {
            callBack.generationGameKey(2,
                    0,
                    KeyCommandCode.COMMAND_OPERATION_WASD);

        }
        // An id outside the four options reaches only this tracking call.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setIKeySelectorCallBack(IKeySelectorCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void show(View anchorView) {
        // The anchor is passed with Gravity.CENTER and zero offsets, so the popup's position does
        // not follow where the anchor sits.
        showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

}
