/*
 * Uploads the user's locally saved keyboard templates to the cloud one at a time, and offers list
 * and orientation helpers. startSync clears the stop flag and hands the local list to
 * syncOwnerKeyBoards. For the head template that method chains a name request, a config upload, a
 * preview image upload and a result check, then calls itself on the rest of the list once the
 * chain ends either way. The static syncDisposable and stopped fields are shared across sync runs:
 * cancelSync sets stopped and disposes the current chain. A template that uploads is deleted
 * locally, and one that fails stays stored.
 */
package app.gamepad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.brivatia.sunlogin.bean.GameOperation;
import com.brivatia.sunlogin.bean.GameOperationItem;
import com.brivatia.sunlogin.bean.GameOperationWrapper;
import com.brivatia.sunlogin.bean.gamepad.GameOperationInfo;
import com.brivatia.sunlogin.widget.keyboardconfig.KeyBoardOwnerUtils;

import app.listener.DurationListener;
import rx.support.RetryWithDelay;
import app.util.ApiClient;
import app.util.ImageUploader;
import app.util.RxUtils;
import app.ads2.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

public class KeyBoardSyncManager {

    /**
     * Holds the chain for the template currently uploading, and each step replaces it.
     */
    public static Disposable syncDisposable;

    /**
     * Checked before each template is started. It stays true until startSync runs again.
     */
    public static boolean stopped;

    /**
     * 取消同步操作
     */
    public static void cancelSync() {
        stopped = true;
        // Disposing the current chain means its callbacks don't run, so no further template is
        // started.
        RxUtils.disposeAll(syncDisposable);
    }

    /**
     * 同步云端
     */
    public static void startSync(String alias , Context context , DurationListener durationListener){
        stopped = false;
        ArrayList<GameOperationItem> ownerKeyBoards = KeyBoardOwnerUtils.getOwnerKeyBoard();
        syncOwnerKeyBoards(alias, context, durationListener, ownerKeyBoards);
    }

    /**
     * Copies the layout fields and fixes alpha at 102, which is 0.4 as a fraction, whatever the
     * stored item holds.
     */
    public static GameOperationWrapper toWrapper(GameOperation item) {
        return new GameOperationWrapper()
                .setOperationSize(item.getOperationSize())
                .setOperationPressType(item.getOperationPressType())
                .setGamePadType(item.getGamePadType())
                .setKeyBoardInfo(item.getKeyBoardInfo())
                .setGamePadName(item.getGamePadName())
                .setGamePadAlpha(102)
                .setOperationLocationX(item.getOperationLocationX())
                .setOperationLocationY(item.getOperationLocationY())
                .setOperationType(item.getOperationType());
    }

    /**
     * 清除用户模板
     */
    public static void removeOwnerKeyBoards(){
        ArrayList<GameOperationItem> items = KeyBoardOwnerUtils.getOwnerKeyBoard();
        if (items != null && items.size() > 0) {
            for (GameOperationItem item : items) {
                // Deletes each local template by its primary key.
                KeyBoardOwnerUtils.removeGameOperation(item.getPrimaryKey());
            }
        }
    }

    /**
     * 获取用户模板个数
     */
    public static int ownerKeyBoardCount(){
        ArrayList<GameOperationItem> items = KeyBoardOwnerUtils.getOwnerKeyBoard();
        return items != null ? items.size() : 0;
    }

    /**
     * 是否有用户模板
     */
    public static boolean hasOwnerKeyBoards(){
        ArrayList<GameOperationItem> items = KeyBoardOwnerUtils.getOwnerKeyBoard();
        return items != null && items.size() > 0;
    }

    /**
     * 逐个上传用户模板，每完成一个后从列表中移除并继续下一个
     */
    public static void syncOwnerKeyBoards(final String alias, final Context context, final DurationListener durationListener, final ArrayList<GameOperationItem> list) {
        // A null or empty list ends the recursion. The list is consumed from the front and shrinks
        // by one item per step.
        if (list != null && list.size() > 0) {
            if (stopped) {
                return;
            }
            GameOperationItem gameOperation = list.get(0);
            // Loads the stored operations for the head template. toWrappers turns a null result
            // into an empty list.
            ArrayList<GameOperation> gameOperations = KeyBoardOwnerUtils
                    .getDetailKeyBoard(gameOperation.getPrimaryKey());
            ArrayList<GameOperationWrapper> wrappers = toWrappers(gameOperations);
            // The stored name is used for the first request and inside the config JSON, even when
            // the chain later switches to the fallback name.
            final String gamePadName = gameOperation.getKeyBoardName();
            // If postKeyboardRequest or parseCodeResult fails, onErrorReturn uses a fallback name
            // so the upload still goes on: alias, a dash, then the current epoch milliseconds.
            // Failures up to parseUploadResult go to RetryWithDelay with 1 and 1000 ms, which
            // decides whether that part is resubscribed. The preview from renderToBitmap is then
            // sent to uploadurl, parseErrorCodeResult checks the reply, and results arrive on the
            // main schedulers.
            Flowable observable = ApiClient.postKeyboardRequest(gamePadName)
                    .flatMap(KeyBoardConfigUtils::parseCodeResult)
                    .map(integer -> gameOperation.getKeyBoardName())
                    .onErrorReturn(throwable -> alias + "-" + System.currentTimeMillis())
                    .flatMap(nameText -> ApiClient.updateKeyboardConfig(
                            nameText,
                            KeyBoardConfigUtils.toJsonString(
                                    wrappers,
                                    gamePadName,
                                    context
                            ), String.valueOf(0),
                            false,
                            true
                    ))
                    .flatMap(KeyBoardConfigUtils::parseUploadResult)
                    .retryWhen(new RetryWithDelay(1, 1000L))
                    .flatMap(map -> ImageUploader.uploadImage(
                            map.get("uploadurl"),
                            KeyBoardConfigUtils.renderToBitmap(
                                    wrappers,
                                    context
                            )
                    ))
                    .flatMap(KeyBoardConfigUtils::parseErrorCodeResult)
                    .compose(RxUtils.applyMainSchedulers());
            // Success calls onStart with the primary key and deletes the local template. Failure
            // calls onStop and leaves the template stored. Both paths remove the item from the
            // list and recurse, so one failure does not stop the rest.
            syncDisposable = observable.subscribe(
                    (Consumer<String>) result -> {
                        durationListener.onStart(gameOperation.getPrimaryKey());
                        KeyBoardOwnerUtils.removeGameOperation(gameOperation.getPrimaryKey());
                        list.remove(gameOperation);
                        syncOwnerKeyBoards(alias, context, durationListener, list);
                    },
                    (Consumer<Throwable>) throwable -> {
                        durationListener.onStop(gameOperation.getPrimaryKey());
                        list.remove(gameOperation);
                        syncOwnerKeyBoards(alias, context, durationListener, list);
                    }
            );
        }
    }

    /**
     * 转换操作模板
     */
    public static ArrayList<GameOperationWrapper> toWrappers(ArrayList<GameOperation> gameOperations) {
        ArrayList<GameOperationWrapper> wrappers = new ArrayList<>();
        if (gameOperations != null && gameOperations.size() > 0) {
            for (GameOperation item : gameOperations) {
                wrappers.add(toWrapper(item));
            }
        }
        return wrappers;
    }

    /**
     * 判断模板并替换或移除
     */
    public static void replaceOrRemoveInfo(List<GameOperationInfo> datas, GameOperationInfo targetInfo, boolean isRemove) {
        // A null or empty list, or a null target, changes nothing.
        if (datas == null || datas.size() <= 0 || targetInfo == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < datas.size(); i++) {
            GameOperationInfo item = datas.get(i);
            // Cancelled items and items without a keyboard id are never matched.
            if (item == null || item.isCancel() || TextUtils.isEmpty(item.getKeyBoardId())) {
                continue;
            }
            // Only the first match is replaced or removed; later duplicates stay in the list.
            if (item.getKeyBoardId().equals(targetInfo.getKeyBoardId())) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            if (isRemove) {
                datas.remove(index);
            } else {
                datas.set(index, targetInfo);
            }
        }
    }

    /**
     * 判断模板并移除
     */
    public static void removeInfoByPrimaryKey(List<GameOperationInfo> datas, GameOperationInfo targetInfo) {
        if (datas == null || datas.size() <= 0 || targetInfo == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < datas.size(); i++) {
            GameOperationInfo item = datas.get(i);
            if (item == null || TextUtils.isEmpty(item.getPrimaryKey())) {
                continue;
            }
            // A target with a null primary key matches nothing, so the list is left as is.
            if (item.getPrimaryKey().equals(targetInfo.getPrimaryKey())) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            datas.remove(index);
        }
    }

    public static <T> boolean isEmptyList(List<T> list) {
        return list == null || list.isEmpty();
    }

    /**
     * These helpers are plain equality tests on the numeric codes and sort texts exactly as given.
     */
    public static boolean isType1(int type) {
        return type == 1;
    }

    public static boolean isType2(int type) {
        return type == 2;
    }

    public static boolean isType3(int type) {
        return type == 3;
    }

    public static boolean isType4(int type) {
        return type == 4;
    }

    public static boolean isInRange1To4(int type) {
        return (type >= 1 && type <= 4);
    }

    public static boolean isType5(int type) {
        return type == 5;
    }

    public static boolean isType6(int type) {
        return type == 6;
    }

    public static boolean isType7(int type) {
        return type == 7;
    }

    public static boolean isType8(int type) {
        return type == 8;
    }

    public static boolean isType9(int type) {
        return type == 9;
    }

    public static boolean isType10(int type) {
        return type == 10;
    }

    public static boolean isType11(int type) {
        return type == 11;
    }

    public static boolean isType12(int type) {
        return type == 12;
    }

    public static boolean isUsedSort(String sort) {
        return "used".equals(sort);
    }

    public static boolean isLikesSort(String sort) {
        return "likes".equals(sort);
    }

    public static boolean isCollectSort(String sort) {
        return "collect".equals(sort);
    }

    /**
     * A null activity returns true with no change. Outside landscape it returns false, also with
     * no change. In landscape it locks the current side: a rotation of 90 requests orientation 0,
     * the platform's value for landscape, and any other rotation requests reverse landscape.
     */
    public static boolean adjustOrientation(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        int rotation = ScreenUtils.getActivityRotation(activity);
        activity.setRequestedOrientation(rotation == 90 ? 0 : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        return true;
    }
}
