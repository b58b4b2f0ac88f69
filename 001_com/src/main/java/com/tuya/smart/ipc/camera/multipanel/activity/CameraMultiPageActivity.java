package com.tuya.smart.ipc.camera.multipanel.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;
import com.syteno.stencil.base.activity.PadStyleAdapter;
import com.tuya.smart.camera.base.pad.FakeConfigurator;

/** Part of its module that the tree lacks: the members its callers use. */
public class CameraMultiPageActivity {
    public CameraMultiPageActivity() {
    }
    public PadStyleAdapter getCustomPadStyleAdapter() {
        return null;
    }
    public FakeConfigurator getFakeConfigurator() {
        return null;
    }
    public RelativeLayout.LayoutParams getLayoutParamsForVideoView(boolean arg0) {
        return null;
    }
    public int[] getSafeAreaSize(Context arg0) {
        return null;
    }
    public int getScreenHeight() {
        return 0;
    }
    public int getScreenWidth() {
        return 0;
    }
    public boolean isDefaultScreenOrientation() {
        return false;
    }
    public boolean isPadLandscape() {
        return false;
    }
    public void onCreate(Bundle arg0) {
    }
    public boolean operateWindowFullScreenFlag() {
        return false;
    }
    public void switchToLandscape() {
    }
    public void switchToPortrait() {
    }
    public Object getMPresenter() {
        return null;
    }
    public Object getWindow() {
        return null;
    }
}
