/*
 * Groups small listener interfaces as nested, implicitly static types, so implementers pick only
 * the contract they need. They cover an int value, login start and failure plus success with a
 * password, fast-login type selection or cancel, and error-or-success results with or without a
 * string value. They also cover text input or clearing, a done-or-index action, and screen size
 * and resolution changes.
 */
package app.listener;

import com.brivatia.sunlogin.bean.mitebex.FastLoginType;

public interface ListenerContracts {

    interface IntListener {
        void onValue(int value);
    }

    interface LoginListener {
        void onStart();
        void onFail();
        void onSuccess(String password);
    }

    interface FastLoginListener {
        void onLoginType(FastLoginType fastLoginType);
        void onCancel();
    }

    interface ErrorSuccessListener {
        void onError(String error);
        void onSuccess();
    }

    interface StringActionListener {
        void onInput(String text);
        void onClear();
    }

    interface StringResultListener {
        void onError(String error);
        void onSuccess(String value);
    }

    interface ActionListener {
        void onDone();
        void onIndex(int index);
    }

    /**
     * Combines a size-change callback with the same resolution-list, refresh and resolution
     * methods that CameraCallbacks.ScreenResolutionListener declares.
     */
    interface ScreenListener {
        void onSizeChanged(int width, int height);
        /**
         * 屏幕信息回调
         */
        void OnScreenResolutionListReceived();
        /**
         * 🔄 刷新回调
         */
        void onRefresh();
        /**
         * 屏幕分辨率设置回调
         */
        void onResolution(int width, int height);
    }
}
