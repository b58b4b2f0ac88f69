/*
 * Switches the app between a game skin and a default skin, tracking the active one in the static
 * currentSkin. applySkin updates that field and two session flags, then posts the matching UI
 * change on the activity's UI thread. After that it asks downloadSkin to load the skin resources,
 * which reports through a SkinSwitchListener. applySkinRx and applyCurrentSkin are entry points
 * that choose the skin name and listener; the Rx path turns the listener result into a single
 * boolean.
 */
package ui.skin;

import android.app.Activity;
import android.text.TextUtils;

import skin.support.utils.SkinPreference;

import app.ixrolin.SessionState;
import app.util.DisplayUtils;
import app.util.FileHelper;

import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

/**
 * 皮肤资源管理器，管理默认皮肤和游戏皮肤两套皮肤
 */

public class SkinManager {
    public static final String tag = "f";


    public static final String SKIN_GAME = "game";
    public static final String SKIN_DEFAULT = "default";
    public static final String SKIN_GAME_ALIAS = "game";
    /**
     * Set before loading finishes and cleared by a failed load; null or empty reads as the default
     * skin through getCurrentSkin.
     */
    public static String currentSkin;

    public static String getCurrentSkin(){
        return TextUtils.isEmpty(currentSkin) ? SKIN_DEFAULT : currentSkin;
    }

    public static Flowable<Boolean> applySkinRx(String skinName, Activity activity) {
        // Empty names and custom editions get false at once, without touching any skin state.
        if(TextUtils.isEmpty(skinName) || FileHelper.isCustomEdition()){
            return Flowable.just(false);
        }
        // BUFFER keeps the single result even if it arrives before the subscriber has requested
        // items.
        return Flowable.create(
                (emitter) ->
                        // 调用 applySkin 方法，传入皮肤名称和 SkinEmitterCallback 实例
                        applySkinWithEmitter(skinName, activity, emitter), io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * Downloads only when SkinPreference.b().c() is non-null and differs from skinName; otherwise success is
     * reported at once. listener may be null.
     */
    public static void downloadSkin(String skinName, SkinSwitchListener listener){
        // Compared against the skin name stored in SkinPreference, so asking for the already
        // stored skin ends in success without a load. Example: stored "" with skinName "game"
        // starts a load, while stored "game" with "game" reports success directly.
        if(SkinPreference.getInstance().getSkinName() != null && !SkinPreference.getInstance().getSkinName().equals(skinName)){
            skin.support.SkinCompatManager.getInstance().loadSkin(skinName, new skin.support.SkinCompatManager.SkinLoaderListener() {
                @Override
                public void onStart() {
                    if(listener != null){
                        listener.onStart();
                    }
                }

                @Override
                public void onSuccess() {
                    if(listener != null){
                        listener.onSuccess();
                    }
                }

                @Override
                public void onFailed(String errorInfo) {
                    // A failed load clears currentSkin, so a later switch to the same skin loads again.
                    currentSkin = null;
                    if(listener != null){
                        listener.onFailed();
                    }
                }
            }, 1);
        }else{
            if(listener != null){
                listener.onSuccess();
            }
        }
    }

    public static void applyCurrentSkin(Activity activity) {
        // Falls back to the default skin when there is no service, its skin is empty, or this is a
        // custom edition; no listener is passed, so the result is not reported.
        if(SessionState.getServiceUsed() != null && !TextUtils.isEmpty(SessionState.getServiceUsed().getSkin()) && !FileHelper.isCustomEdition()){
            applySkin(SessionState.getServiceUsed().getSkin(), activity, null);
        }else{
            applySkin(SKIN_DEFAULT, activity, null);
        }
    }

    public static void applySkinWithEmitter(String skinName, Activity activity,FlowableEmitter emitter) throws Exception {
        applySkin(skinName, activity, new SkinEmitterCallback(emitter));
    }

    public static void enableGameSkinUi(Activity activity){
        DisplayUtils.applyGameSkinUi(activity);
    }
    public static void resetSkinUi(Activity activity){
        DisplayUtils.applyDefaultSkinUi(activity);
    }

    /**
     * 切换皮肤：game 使用游戏皮肤，其他值使用默认皮肤
     * 已是目标皮肤时直接回调成功
     */
    public static void applySkin(String skinName, Activity activity,SkinSwitchListener listener) {
        // skinName must be non-null, since a switch on a null String throws NullPointerException;
        // any value other than "game" takes the default branch. Example: "blue" sets currentSkin
        // to "default" and loads the empty skin name.
        switch ( skinName)
        {
            case SKIN_GAME:
            {
                if(!SKIN_GAME_ALIAS.equals(currentSkin))
                {
                    // The session flags are set before the load starts, and a failed load does not
                    // reset them.
                    SessionState.customerFlagC = true;
                    SessionState.customerFlagD = true;

                    // Because the skin is marked before downloadSkin runs, a repeated call during
                    // a load reports success instead of starting another load.
                    currentSkin = SKIN_GAME_ALIAS;
                    if(activity != null) {
                        activity.runOnUiThread(() -> enableGameSkinUi(activity));
                    }
                    downloadSkin(SKIN_GAME, listener);
                }else{
                    if(listener != null){
                        listener.onSuccess();
                    }
                }
            }
                break;
            case SKIN_DEFAULT:
            default:
            {
                if(!SKIN_DEFAULT.equals(currentSkin))
                {
                    SessionState.customerFlagC = false;
                    SessionState.customerFlagD = false;

                    currentSkin = SKIN_DEFAULT;
                    // runOnUiThread后面 判断如果是 UI 线程直接执行
                    if(activity != null) {
                        activity.runOnUiThread(() -> resetSkinUi(activity));
                    }
                    // The default skin is requested by an empty name, so downloadSkin loads only
                    // when the stored skin name is non-null and not empty.
                    downloadSkin("", listener);
                }else{
                    if(listener != null){
                        listener.onSuccess();
                    }
                }
            }
            break;
        }

    }
}
