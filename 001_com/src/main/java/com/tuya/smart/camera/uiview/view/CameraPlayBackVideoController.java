package com.tuya.smart.camera.uiview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import com.syteno.stencil.base.activity.BaseActivity;
import com.tuya.smart.ipc.panel.api.playback.bean.CameraDevOnlineStatus;
import com.tuya.smart.ipc.panel.api.playback.bean.PlayBackDateBean;
import com.tuya.smart.ipc.panel.api.playback.bean.PlayBackRecordStatus;
import java.util.List;
import java.util.Map;

/** Part of its module that the tree lacks: the members its callers use. */
public class CameraPlayBackVideoController extends FrameLayout {
    public CameraPlayBackVideoController(Context arg0) {
        super(arg0);
    }
    public CameraPlayBackVideoController(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }
    public View getChildView(int arg0) {
        return null;
    }
    public void recordState(boolean arg0) {
    }
    public void setChildEnabled(boolean arg0, Object arg1) {
    }
    public void setChildEnabled(boolean arg0, Object arg1, Object arg2) {
    }
    public void setChildEnabled(boolean arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
    }
    public void setChildGone(Object arg0) {
    }
    public void setHFullScreenEnable(boolean arg0) {
    }
    public void setOnChildClickListener(OnChildClickListener arg0) {
    }
    public void setVFullScreenClicked(boolean arg0) {
    }

    /** Told which control of the bar was tapped (its view id). */
    public interface OnChildClickListener {
        void onCameraVideoControllerChildClick(int id);
    }
}
