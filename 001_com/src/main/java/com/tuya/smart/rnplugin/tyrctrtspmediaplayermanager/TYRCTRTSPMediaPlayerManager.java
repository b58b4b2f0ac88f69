/*
 * React Native view manager that creates RTSPMediaPlayerView instances. Before each view is built,
 * it configures FFmpegManager with wrapper objects for logging and library loading. It keeps the
 * context of the most recently created view.
 */
package com.tuya.smart.rnplugin.tyrctrtspmediaplayermanager;

import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.tuya.smart.camera.ffmpeg.FFmpegManager;
import com.tuya.smart.rnplugin.tyrctrtspmediaplayermanager.utils.LibLoaderWrapper;
import com.tuya.smart.rnplugin.tyrctrtspmediaplayermanager.utils.LogWrapper;
import com.tuya.smart.rnplugin.tyrctrtspmediaplayermanager.view.RTSPMediaPlayerView;

public class TYRCTRTSPMediaPlayerManager extends SimpleViewManager<View> implements ITYRCTRTSPMediaPlayerManagerSpec<View> {
  public static final String NAME = "TYRCTRTSPMediaPlayerManager";

  private ReactContext mReactContext;

  public ReactContext getReactApplicationContext() {
    return mReactContext;
  }

  @Override
  protected View createViewInstance(ThemedReactContext reactContext) {
    LibLoaderWrapper loaderWrapper = new LibLoaderWrapper();
    LogWrapper logWrapper = new LogWrapper();
    // The FFmpeg builder is set up again on every view creation, before the view that needs it is
    // constructed.
    FFmpegManager.Builder().setILog(logWrapper).setILibLoader(loaderWrapper).build();
    // Each new view overwrites this, so the getter returns the context of the last created view.
    this.mReactContext = reactContext;
    return new RTSPMediaPlayerView(reactContext);
  }

  /**
   * The width and height props are accepted but ignored, since both setter bodies are empty.
   */
  @Override
  @ReactProp(name = "width")
  public void setWidth(View view, float width) {

  }

  @Override
  @ReactProp(name = "height")
  public void setHeight(View view, float height) {

  }

  @Override
  public String getName() {
    return NAME;
  }
}
