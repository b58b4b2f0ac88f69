/*
 * Exposes RTSP player controls to React Native. Each promise-based method runs on the UI thread
 * through runRTSPCmd, which finds a player view by its React tag and calls one operation on it.
 * The promise is then settled from the view's callback or from its integer return code. Snapshots
 * and recordings go to per-device folders under Camera and Video directories made when the class
 * loads, and openAlbum opens a local album screen on those same folders. JavaScript gets results
 * as a map with a single code entry.
 */
package com.tuya.smart.rnplugin.tyrctrtspmediamanager;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.router.UrlBuilder;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.panel.base.utils.PanelActivityParameterUtil;
import com.tuya.smart.rnplugin.tyrctrtspmediaplayermanager.view.IRTSPResultCallback;
import com.tuya.smart.rnplugin.tyrctrtspmediaplayermanager.view.RTSPMediaPlayerView;

import java.io.File;

public class TYRCTRTSPMediaManager extends ReactContextBaseJavaModule implements ITYRCTRTSPMediaManagerSpec {
  public static final String NAME = "TYRCTRTSPMediaManager";
  private static String RTSP_CACHE_FILE;
  private static String RTSP_CACHE_FILE_VIDEO;
  private static String ROOT_PATH;

  static {
    // On Android 11 (API 30) and above, the app-specific external Downloads directory is the root.
    // Older versions use the shared external storage root.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      ROOT_PATH = MicroContext.getApplication().getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
    } else {
      ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    // Both base directories are created once, when the class is first loaded, before any bridge
    // method can run.
    RTSP_CACHE_FILE_VIDEO = ROOT_PATH + "/Video";
    RTSP_CACHE_FILE = ROOT_PATH + "/Camera";
    File fileRecord = new File(RTSP_CACHE_FILE_VIDEO);
    if (!fileRecord.exists()) {
      fileRecord.mkdirs();
    }
    File filePic = new File(RTSP_CACHE_FILE);
    if (!filePic.exists()) {
      filePic.mkdirs();
    }
  }

  @Override
  @ReactMethod
  public void initStream(int viewId, Promise promise) {
    runRTSPCmd(viewId, new RTSPCmd() {
      @Override
      public void run(RTSPMediaPlayerView view) {
        view.initStream(new IRTSPResultCallback() {
          @Override
          public void onSuccess(int ret) {
            promise.resolve(createResult(ret));
          }

          @Override
          public void onError(String errorCode, String errorMessage) {
            // The callback's errorMessage is dropped here, so JavaScript receives the error code
            // with fixed text. startPlay forwards the message instead.
            promise.reject(String.valueOf(errorCode), "initStream error");
          }
        });
      }

      @Override
      public void onFailed() {
        promise.reject("view not found");
      }
    });
  }

  @Override
  @ReactMethod
  public void startPlay(int viewId, Promise promise) {
    runRTSPCmd(viewId, new RTSPCmd() {
      @Override
      public void run(RTSPMediaPlayerView view) {
        view.startPlay(new IRTSPResultCallback() {
          @Override
          public void onSuccess(int ret) {
            promise.resolve(createResult(ret));
          }

          @Override
          public void onError(String errorCode, String errorMessage) {
            promise.reject(String.valueOf(errorCode), errorMessage);
          }
        });
      }

      @Override
      public void onFailed() {
        promise.reject("view not found");
      }
    });
  }

  @Override
  @ReactMethod
  public void stopPlay(int viewId, Promise promise) {
    runRTSPCmd(viewId, new RTSPCmd() {
      @Override
      public void run(RTSPMediaPlayerView view) {
        int ret = view.stopPlay();
        // A non-negative return counts as success and is passed back as the code. A negative
        // return becomes the rejection code as a string, for example -1 gives "-1".
        if (ret >= 0) {
          promise.resolve(createResult(ret));
        } else {
          promise.reject(String.valueOf(ret), "initStream error");
        }
      }

      @Override
      public void onFailed() {
        promise.reject("view not found");
      }
    });
  }

  @Override
  @ReactMethod
  public void snapshot(int viewId, Promise promise) {
    runRTSPCmd(viewId, new RTSPCmd() {
      @Override
      public void run(RTSPMediaPlayerView view) {
        // The device ID comes from the current activity's panel parameters and picks the
        // per-device snapshot folder.
        String panelDeviceID = PanelActivityParameterUtil.getPanelDeviceID(getCurrentActivity());
        // The scale is fixed at 1.0f here, while snapshotWithScale passes the caller's value.
        int ret = view.snapshot(recordPath(RTSP_CACHE_FILE, panelDeviceID), 1.0f);
        if (ret >= 0) {
          promise.resolve(createResult(ret));
        } else {
          promise.reject(String.valueOf(ret), "initStream error");
        }
      }

      @Override
      public void onFailed() {
        promise.reject("view not found");
      }
    });
  }

  @Override
  @ReactMethod
  public void startRecord(int viewId, Promise promise) {
    runRTSPCmd(viewId, new RTSPCmd() {
      @Override
      public void run(RTSPMediaPlayerView view) {
        String panelDeviceID = PanelActivityParameterUtil.getPanelDeviceID(getCurrentActivity());
        int ret = view.startRecord(recordPath(RTSP_CACHE_FILE_VIDEO, panelDeviceID));
        if (ret >= 0) {
          promise.resolve(createResult(ret));
        } else {
          promise.reject(String.valueOf(ret), "initStream error");
        }
      }

      @Override
      public void onFailed() {
        promise.reject("view not found");
      }
    });
  }

  @Override
  @ReactMethod
  public void stopRecord(int viewId, Promise promise) {
    runRTSPCmd(viewId, new RTSPCmd() {
      @Override
      public void run(RTSPMediaPlayerView view) {
        int ret = view.stopRecord();
        if (ret >= 0) {
          promise.resolve(createResult(ret));
        } else {
          promise.reject(String.valueOf(ret), "initStream error");
        }
      }

      @Override
      public void onFailed() {
        promise.reject("view not found");
      }
    });
  }

  @Override
  @ReactMethod
  public void openAlbum(Promise promise) {
    String panelDeviceID = PanelActivityParameterUtil.getPanelDeviceID(getCurrentActivity());
    // A null or empty device ID rejects at once, before any folder is created or the album is
    // opened.
    if (TextUtils.isEmpty(panelDeviceID)) {
      promise.reject("openAlbum error");
      return;
    }
    // The album gets both the snapshot folder and the video folder for this device, in that order.
    String[] path = new String[]{
      recordPath(RTSP_CACHE_FILE, panelDeviceID),
      recordPath(RTSP_CACHE_FILE_VIDEO, panelDeviceID)
    };
    Bundle bundles = new Bundle();
    bundles.putStringArray("extra_absolute_paths", path);
    bundles.putBoolean("extra_support_download", true);
    UrlBuilder urlBuilder = new UrlBuilder(MicroContext.getApplication().getApplicationContext(), "camera_local_video_photo").putExtras(bundles);
    UrlRouter.execute(urlBuilder);
    // The promise resolves with code 0 as soon as the route runs, without waiting for the album
    // screen.
    promise.resolve(createResult(0));
  }

  /**
   * Builds the per-device folder path by appending the device ID directly to the base, with no
   * separator between them. For example, base "/r/Camera" and ID "d1" give "/r/Camerad1/". The
   * folder is created if it is missing.
   */
  private static String recordPath(String componentPath, String mDeviceId) {
    String videoPath = componentPath + mDeviceId + File.separator;
    File videoFile = new File(videoPath);
    if (!videoFile.exists()) {
      // If the folder cannot be made, the failure is only logged and the path is still returned.
      // The caller's snapshot or record call then has to deal with it.
      if (!videoFile.mkdirs()) {
        L.e("recordSnapshotPath", "recordSnapshotPath create the directory fail, videoPath is " + videoPath);
      }
    }
    return videoPath;
  }

  @Override
  @ReactMethod
  public void forceMirror(int viewId, boolean mirror, Promise promise) {
    runRTSPCmd(viewId, new RTSPCmd() {
      @Override
      public void run(RTSPMediaPlayerView view) {
        view.setMirror(mirror);
        promise.resolve(createResult(0));
      }

      @Override
      public void onFailed() {
        // This reject uses "forceMirror error" where the other methods use "view not found", for
        // the same failure to resolve the view.
        promise.reject("forceMirror error");
      }
    });
  }

  @Override
  @ReactMethod
  public void snapshotWithScale(int viewId, float scale, Promise promise) {
    runRTSPCmd(viewId, new RTSPCmd() {
      @Override
      public void run(RTSPMediaPlayerView view) {
        String panelDeviceID = PanelActivityParameterUtil.getPanelDeviceID(getCurrentActivity());
        int ret = view.snapshot(recordPath(RTSP_CACHE_FILE, panelDeviceID), scale);
        if (ret >= 0) {
          promise.resolve(createResult(ret));
        } else {
          promise.reject(String.valueOf(ret), "initStream error");
        }
      }

      @Override
      public void onFailed() {
        promise.reject("view not found");
      }
    });
  }

  @Override
  @ReactMethod
  public void transformPlayerWithScale(int viewId, float scale, Promise promise) {
    runRTSPCmd(viewId, new RTSPCmd() {
      @Override
      public void run(RTSPMediaPlayerView view) {
        // The scale is handed to the view and the promise resolves with 0. Whether the scale takes
        // effect is not checked.
        view.setMScale(scale);
        promise.resolve(createResult(0));
      }

      @Override
      public void onFailed() {
        promise.reject("view not found");
      }
    });
  }

  @Override
  public String getName() {
    return NAME;
  }

  public TYRCTRTSPMediaManager(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  /**
   * Queues the command as a UIBlock so it runs on the UI thread after pending view operations,
   * when the view for viewId exists.
   */
  private void runRTSPCmd(int viewId, RTSPCmd rtspCmd) {
    // A null command is ignored, so no promise is settled.
    if (rtspCmd == null) {
      return;
    }
    getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
      public void execute(NativeViewHierarchyManager nvhm) {
        try {
          // An unknown tag, or a view that is not an RTSPMediaPlayerView, throws here and ends in
          // onFailed. An exception thrown inside run also ends there.
          RTSPMediaPlayerView view = (RTSPMediaPlayerView) nvhm.resolveView(viewId);
          rtspCmd.run(view);
        } catch (Exception e) {
          e.printStackTrace();
          // settle the pending promise when the view cannot be resolved
          rtspCmd.onFailed();
        }
      }
    });
  }

  /**
   * Wraps a return code as {"code": ret}, the one result shape every resolved promise in this
   * module uses.
   */
  private WritableMap createResult(int ret) {
    WritableMap result = Arguments.createMap();
    result.putInt("code", ret);
    return result;
  }

  /**
   * A command passed to runRTSPCmd. run gets the resolved player view, and onFailed is called when
   * resolving the view or running the command throws.
   */
  interface RTSPCmd {
    void onFailed();

    void run(RTSPMediaPlayerView view);
  }
}
