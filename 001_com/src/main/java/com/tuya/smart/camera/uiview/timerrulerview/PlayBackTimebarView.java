package com.tuya.smart.camera.uiview.timerrulerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public class PlayBackTimebarView extends View {
    public PlayBackTimebarView(Context arg0) {
        super(arg0);
    }
    public PlayBackTimebarView(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }
    public boolean isSelectTimeArea() {
        return false;
    }
    public void setCanQueryData() {
    }
    public void setChangeOrientation(boolean arg0, int arg1) {
    }
    public void setCurrentTimeConfig(long arg0) {
    }
    public void setCurrentTimeInMillisecond(long arg0) {
    }
    public void setHFullScreen(boolean arg0) {
    }
    public void setNotTouch(boolean arg0) {
    }
    public void setOnBarMoveListener(com.tuya.smart.camera.newpanel.playback.CameraPlayBackPanelActivity.OnBarMoveListener arg0) {
    }
    public void setOnSelectedTimeListener(PlayBackTimebarView.OnSelectedTimeListener arg0) {
    }
    public void setQueryNewVideoData(boolean arg0) {
    }
    public void setRecordDataExistTimeClipsList(List<TimePieceBean> arg0, TimePieceBean arg1) {
    }
    public void setSelectTimeAreaRange(long arg0, long arg1) {
    }
    public void setTimeZone(Object arg0) {
    }
    public void setUnitMode(TuyaTimelineUnitMode arg0) {
    }
    public void showSelectTimeArea(boolean arg0) {
    }

    public interface OnBarMoveListener {
        void onBarActionDown();
        void onBarMove(long arg0, long arg1, long arg2);
        void onBarMoveFinish(long arg0, long arg1, long arg2, long arg3, boolean arg4);
    }

    public interface OnSelectedTimeListener {
        void onDragging(long arg0, long arg1);
    }
}
