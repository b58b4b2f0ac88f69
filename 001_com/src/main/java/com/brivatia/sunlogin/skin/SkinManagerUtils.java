/*
 * Chooses and applies the app skin through the skin-support library. changeSkin picks the skin
 * named by the service in use, or the default for custom packages; the public applySkin wraps the
 * same step in a Flowable that emits one success flag. setSkin keeps the current name in a static
 * field, updates the StoreManager dark and game flags and the status bar mode, then the private
 * applySkin asks SkinCompatManager to load the skin only when the library's stored name differs.
 */
package com.brivatia.sunlogin.skin;

import android.app.Activity;
import android.text.TextUtils;

import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.util.FileOperationUtils;
import com.brivatia.sunlogin.util.StatusBarUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import skin.support.SkinCompatManager;
import skin.support.utils.SkinPreference;

public class SkinManagerUtils {

    private static final String TAG = "SkinManagerUtils";

    public static final String GAME = "game";

    private static final String DEFAULT_SKIN = "default";

    private static final String GAME_SKIN = "game";

    /**
     * Last skin chosen by setSkin; null until setSkin first runs.
     */
    private static String currentSkin;

    public static void changeSkin(Activity activity) {
        // The service's skin applies only for non-custom packages; otherwise the default is
        // forced. The null listener means the outcome is not reported.
        if (StoreManager.getServiceUsed() != null
                && !TextUtils.isEmpty(StoreManager.getServiceUsed().getSkin())
                && !FileOperationUtils.isCustomPackage()) {
            String skinName = StoreManager.getServiceUsed().getSkin();
            SkinManagerUtils.setSkin(skinName, activity, null);
        } else {
            SkinManagerUtils.setSkin(DEFAULT_SKIN, activity,null);
        }
    }

    public static String getSkin() {
        // Null or empty falls back to default, e.g. before changeSkin has run.
        return TextUtils.isEmpty(currentSkin) ? DEFAULT_SKIN : currentSkin;
    }

    public static Flowable<Boolean> applySkin(String skinName, Activity activity) {
        // Empty names and custom packages load nothing and emit a single false.
        if (!TextUtils.isEmpty(skinName) && !FileOperationUtils.isCustomPackage()) {
            // Flowable.create is cold, so each subscription runs setSkin again; the emitter yields
            // one boolean then completes, and onApplyStart emits nothing.
            return Flowable.create( emitter -> {
                SkinManagerUtils.setSkin(skinName, activity, new SkinApplyWrapper() {
                    @Override
                    public void onApplyError() {
                        // Skips emitting when the subscriber has already cancelled.
                        if (!emitter.isCancelled()){
                            emitter.onNext(false);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onApplySuccess() {
                        if (!emitter.isCancelled()){
                            emitter.onNext(true);
                            emitter.onComplete();
                        }
                    }
                });
            }, BackpressureStrategy.BUFFER);
        }else {
            return Flowable.just(false);
        }
    }


    /**
     * Any name other than game selects the default skin. currentSkin changes before the load
     * finishes, so a repeat call with the same name reports success at once without reloading.
     * A failed load clears currentSkin, so a later call with the same name loads again.
     */
    private static void setSkin(String skinName, Activity activity, SkinApplyListener listener) {
        switch (skinName) {
            case GAME_SKIN:
                if (!GAME_SKIN.equals(currentSkin)) {
                    currentSkin = GAME_SKIN;
                    // The game and dark flags change before loading starts and are not reset if
                    // the load fails.
                    StoreManager.isGameVersion = true;
                    StoreManager.isDarkSkin = true;
                    if (activity != null) {
                        // Posted to the UI thread because setSkin runs on whichever thread
                        // subscribes to the Flowable from applySkin.
                        activity.runOnUiThread(() -> StatusBarUtil.setDarkMode(activity));
                    }
                    applySkin(GAME_SKIN, listener);
                }else {
                    if (listener != null){
                        listener.onApplySuccess();
                    }
                }
                break;
            default:
                if (!DEFAULT_SKIN.equals(currentSkin)) {
                    StoreManager.isGameVersion = false;
                    StoreManager.isDarkSkin = false;
                    currentSkin = DEFAULT_SKIN;
                    if (activity != null) {
                        activity.runOnUiThread(() -> StatusBarUtil.setLightMode(activity));
                    }
                    // The default skin is requested from the library under the empty name, not
                    // under "default".
                    applySkin("", listener);
                }else {
                    if (listener != null){
                        listener.onApplySuccess();
                    }
                }
                break;
        }
    }

    /**
     * 换肤
     *
     */
    private static void applySkin(String skinName, SkinApplyListener listener) {
        // Loads only when the library's stored name is non-null and differs; a null stored name or
        // a match reports success at once without loading.
        if (SkinPreference.getInstance().getSkinName() != null
                && !SkinPreference.getInstance().getSkinName().equals(skinName)) {
            SkinCompatManager.getInstance().loadSkin(skinName, new SkinCompatManager.SkinLoaderListener() {

                @Override
                public void onStart() {
                    if (listener != null){
                        listener.onApplyStart();
                    }
                }

                @Override
                public void onSuccess() {
                    if (listener != null) {
                        listener.onApplySuccess();
                    }
                }

                @Override
                public void onFailed(String errMsg) {
                    // Only currentSkin is rolled back; the StoreManager flags and status bar mode
                    // set in setSkin stay as they are.
                    currentSkin = null;
                    if (listener != null){
                        listener.onApplyError();
                    }
                }
            }, 1);
        } else {
            if (listener != null){
                listener.onApplySuccess();
            }
        }
    }
}
