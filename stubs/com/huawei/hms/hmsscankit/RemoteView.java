// Stand-in for the Huawei HMS Scan Kit (com.huawei.hms, not served here): the camera scanning view. Camera preview and live decoding are not reproduced (no camera here):
// the view stays empty and reports no result; its lifecycle calls do nothing.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

public class RemoteView extends FrameLayout {

    private OnResultCallback resultCallback;
    private OnErrorCallback errorCallback;

    private RemoteView(Context context) {
        super(context);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        resultCallback = callback;
    }

    public void setOnErrorCallback(OnErrorCallback callback) {
        errorCallback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public static class Builder {
        private Activity activity;

        public Builder setContext(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setBoundingBox(Rect rect) {
            return this;
        }

        public Builder setContinuouslyScan(boolean continuously) {
            return this;
        }

        public Builder setFormat(int format, int... moreFormats) {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(activity);
        }
    }
}
