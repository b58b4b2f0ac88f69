package com.tuya.smart.mediaplayer.callback;

import com.tuya.smart.mediaplayer.bean.TuyaRunningInfo;
import com.tuya.smart.mediaplayer.bean.TuyaVideoFrameInfo;
import java.nio.ByteBuffer;

/**
 * Stand-in for the media player SDK's listener of running info and decoded YUV frames (RTSPMediaPlayerView) (the
 * vendor's code can't be had here).
 */
public interface MediaPlayerListener {
    void onReceiveRunningInfo(TuyaRunningInfo runningInfo);
    void onReceiveVideoFrame(ByteBuffer y, ByteBuffer u, ByteBuffer v, TuyaVideoFrameInfo videoFrameInfo);
}
