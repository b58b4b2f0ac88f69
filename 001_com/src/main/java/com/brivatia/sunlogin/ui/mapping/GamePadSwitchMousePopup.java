/*
 * Shows a centred popup of five mouse-button and scroll actions. Each click is forwarded to
 * IKeySelectorCallBack.generationGameKey with a first argument of 1 and the matching mouse or
 * scroll command code. SensorsDataAutoTrackHelper.trackViewOnClick runs on every click, including
 * when no callback is set.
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

public class GamePadSwitchMousePopup extends Popup implements View.OnClickListener {
    private IKeySelectorCallBack callBack;

    public GamePadSwitchMousePopup(Context context) {
        super(context, R.layout.game_pad_switch_mouse_view);
        // Both dimensions wrap the content, so the popup's size comes from its layout; show then
        // centres it.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onInitView(View rootView) {
        super.onInitView(rootView);
        rootView.findViewById(R.id.switch_mouse_left).setOnClickListener(this);
        rootView.findViewById(R.id.switch_mouse_right).setOnClickListener(this);
        rootView.findViewById(R.id.switch_mouse_center).setOnClickListener(this);
        rootView.findViewById(R.id.switch_scroll_up).setOnClickListener(this);
        rootView.findViewById(R.id.switch_scroll_down).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no callback the click is only tracked and otherwise ignored.
        if (callBack == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (id == R.id.switch_mouse_left) {
            // The first argument is 1 here, where the keyboard popup passes 0 for a plain key.
            callBack.generationGameKey(1, 0, KeyCommandCode.COMMAND_OPERATION_MOUSE_LEFT);
        } else if (id == R.id.switch_mouse_right) {
            callBack.generationGameKey(1, 0, KeyCommandCode.COMMAND_OPERATION_MOUSE_RIGHT);
        } else if (id == R.id.switch_mouse_center) {
            callBack.generationGameKey(1, 0, KeyCommandCode.COMMAND_OPERATION_MOUSE_CENTER);
        } else if (id == R.id.switch_scroll_down) {
            callBack.generationGameKey(1, 0, KeyCommandCode.COMMAND_OPERATION_SCROLL_DOWN);
        } else if (id == R.id.switch_scroll_up) {
            callBack.generationGameKey(1, 0, KeyCommandCode.COMMAND_OPERATION_SCROLL_UP);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setIKeySelectorCallBack(IKeySelectorCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void show(View mParentView) {
        // Centred on the parent's window with no offset; unlike the keyboard popup, no animation
        // style is set before showing.
        showAtLocation(mParentView, Gravity.CENTER, 0, 0);
    }
}
