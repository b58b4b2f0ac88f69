// Stand-in for the Flydigi gamepad SDK (com.flydigi.sdk.android, not served here): the Flydigi gamepad link. The gamepad's own Bluetooth protocol is not reproduced (no gamepad
// here): connecting reports "not connected" to valueChangedHandler, and no key or mouse events arrive.
package com.flydigi.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class FDGamepad {

    public interface KeyBoardMouseEventHandler {
        void onKeyBoardMouseEvent(ArrayList<FDKMButton> buttons);
    }

    public interface MouseEventHandler {
        void onMouseEvent(int xByte1, int xByte2, int yByte1);
    }

    public FDEventStateListener valueChangedHandler;
    public KeyBoardMouseEventHandler keyBoardMouseEventHandler;
    public MouseEventHandler mouseEventHandler;

    public FDGamepad(Context context) {
    }

    public void connectGamepad() {
        final FDEventStateListener listener = valueChangedHandler;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.valueChangedHandler(false));
        }
    }

    public void onDestroy() {
        valueChangedHandler = null;
        keyBoardMouseEventHandler = null;
        mouseEventHandler = null;
    }
}
