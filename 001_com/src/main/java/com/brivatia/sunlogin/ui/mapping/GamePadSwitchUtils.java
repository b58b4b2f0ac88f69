/*
 * Helpers for switching gamepad layouts. They map sort strings, tab numbers and share or owner
 * type codes to named checks, update lists in place by keyboard id or primary key, and upload
 * locally saved pads one at a time. For each pad the upload runs a name check, creates the pad on
 * the server, uploads its image, and then removes the pad from the working list before the next
 * one starts. The static disposable and the abort flag are shared by that chain, so
 * abortUploadGamePad halts both the request in flight and any further steps.
 */
package com.brivatia.sunlogin.ui.mapping;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.brivatia.nohttp.rxjava.RetryConnect;
import com.brivatia.sunlogin.bean.GameOperation;
import com.brivatia.sunlogin.bean.GameOperationItem;
import com.brivatia.sunlogin.bean.GameOperationWrapper;
import com.brivatia.sunlogin.bean.gamepad.GameOperationInfo;
import com.brivatia.sunlogin.interfaces.IUploadResultListener;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.UploadUtils;
import com.brivatia.sunlogin.widget.keyboardconfig.KeyBoardOwnerUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 手柄切换辅助类
 */
public class GamePadSwitchUtils {

    /**
     * Holds only the current pad's subscription, because each recursive step overwrites it.
     */
    private static Disposable disposable;
    /**
     * Cleared by asyncLocalGamePadData, set by abortUploadGamePad, and read before each pad
     * starts.
     */
    private static boolean abortUpload;


    public static boolean isSortLinks(String sort) {
        return "likes".equals(sort);
    }

    public static boolean isSortUsed(String sort) {
        return "used".equals(sort);
    }


    public static boolean isSortCollect(String sort) {
        return "collect".equals(sort);
    }

    /**
     * Accepts exactly 1 to 4, the same values tested by the four tab checks below.
     */
    public static boolean isSwitchTabValid(int tab) {
        return tab >= 1 && tab <= 4;
    }

    public static boolean isOfficialTab(int tab) {
        return 2 == tab;
    }

    public static boolean isRecentTab(int tab) {
        return 1 == tab;
    }

    public static boolean isShareTab(int tab) {
        return 3 == tab;
    }

    public static boolean isOwnerTab(int tab) {
        return 4 == tab;
    }

    public static boolean isShareTypeAction(int type) {
        return 8 == type;
    }

    public static boolean isShareTypeShot(int type) {
        return 9 == type;
    }

    public static boolean isShareTypeStrategy(int type) {
        return 10 == type;
    }

    public static boolean isShareTypeCar(int type) {
        return 11 == type;
    }

    public static boolean isShareTypeCosplay(int type) {
        return 7 == type;
    }

    public static boolean isShareTypeOther(int type) {
        return 12 == type;
    }

    public static boolean isOwnerTypeCollect(int type) {
        return 6 == type;
    }

    public static boolean isOwnerTypeOwner(int type) {
        return 5 == type;
    }




    /**
     * Returns true for a null activity. For a portrait activity it returns false and changes
     * nothing. For a landscape activity it also requests a fixed orientation: a rotation of 90
     * requests SCREEN_ORIENTATION_LANDSCAPE, and any other value, such as 270, requests the
     * reverse landscape.
     */
    public static boolean isGamePadUse(Activity mActivity) {
        if (mActivity != null) {
            int configuration = mActivity.getResources().getConfiguration().orientation;
            if (configuration != Configuration.ORIENTATION_LANDSCAPE) {
                return false;
            }
            int displayRotation = DisplayUtils.getDisplayRotation(mActivity);
            mActivity.setRequestedOrientation(displayRotation != 90 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        return true;
    }

    public static <T> boolean isEmptyList(List<T> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 更新本地排序后的数据
     */
    public static void updateData(List<GameOperationInfo> needSortList, GameOperationInfo needSync, boolean delete) {
        if (needSortList == null || needSortList.size() <= 0 || needSync == null) {
            return;
        }
        // Only the first matching entry is touched, and null or cancelled entries are skipped. For
        // example, with ids [k1, k2] and needSync id k2, index 1 is replaced, or removed when
        // delete is true. When nothing matches, the list is unchanged.
        int position = -1;
        for (int index = 0; index < needSortList.size(); index++) {
            GameOperationInfo gameOperationInfo = needSortList.get(index);
            if (gameOperationInfo == null || gameOperationInfo.isCancel()) {
                continue;
            }
            if (!TextUtils.isEmpty(gameOperationInfo.getKeyBoardId()) && gameOperationInfo.getKeyBoardId().equals(needSync.getKeyBoardId())) {
                position = index;
                break;
            }
        }
        if (position >= 0) {
            if (delete) {
                needSortList.remove(position);
            } else {
                needSortList.set(position, needSync);
            }
        }
    }


    /**
     * 更新本地排序后的数据,并且删除无效列表
     */
    public static void updateInvalidData(List<GameOperationInfo> needSortList, GameOperationInfo invalidData) {
        if (needSortList == null || needSortList.size() <= 0 || invalidData == null) {
            return;
        }
        // Unlike updateData, this matches on primary key and also considers cancelled entries.
        // Entries with an empty key are skipped, and only the first match is removed.
        int position = -1;
        for (int index = 0; index < needSortList.size(); index++) {
            GameOperationInfo gameOperationInfo = needSortList.get(index);
            if (gameOperationInfo == null || TextUtils.isEmpty(gameOperationInfo.getPrimaryKey())) {
                continue;
            }
            if (gameOperationInfo.getPrimaryKey().equals(invalidData.getPrimaryKey())) {
                position = index;
                break;
            }
        }
        if (position >= 0) {
            needSortList.remove(position);
        }
    }

    public static boolean haveLocalGamePad() {
        // Reads the owner keyboard list afresh on each call, and a null list counts as having no
        // pads.
        ArrayList<GameOperationItem> keyBoardTitle = KeyBoardOwnerUtils.getOwnerKeyBoard();
        return keyBoardTitle != null && keyBoardTitle.size() > 0;
    }

    public static int getTotalGamePadSize() {
        ArrayList<GameOperationItem> keyBoardTitle = KeyBoardOwnerUtils.getOwnerKeyBoard();
        return keyBoardTitle != null ? keyBoardTitle.size() : 0;
    }

    public static void deleteLocalGamePad() {
        // Removes each listed pad from local storage by its primary key.
        ArrayList<GameOperationItem> keyBoardTitle = KeyBoardOwnerUtils.getOwnerKeyBoard();
        if (keyBoardTitle != null && keyBoardTitle.size() > 0) {
            for (GameOperationItem operationItem : keyBoardTitle) {
                KeyBoardOwnerUtils.removeGameOperation(operationItem.getPrimaryKey());
            }
        }
    }

    public static void asyncLocalGamePadData(String userName, Context context, IUploadResultListener resultListener) {
        // Clears any earlier abort so that a new sync can run after abortUploadGamePad.
        abortUpload = false;
        uploadGamePadData(userName, context, resultListener, KeyBoardOwnerUtils.getOwnerKeyBoard());
    }

    private static void uploadGamePadData(String userName, Context context, IUploadResultListener resultListener, ArrayList<GameOperationItem> keyBoardTitle) {
        // An empty list ends the recursion, which is the normal stop once every pad has been
        // handled.
        if (keyBoardTitle == null || keyBoardTitle.size() <= 0) {
            return;
        }
        if (abortUpload) {
            return;
        }
        // Always takes the head of the list, and both callbacks below remove it, so the next call
        // handles the following pad.
        GameOperationItem check = keyBoardTitle.get(0);
        ArrayList<GameOperation> keyBoardInfo = KeyBoardOwnerUtils.getDetailKeyBoard(check.getPrimaryKey());
        // The converted copies feed both the cloud layout and the composed image in the chain
        // below.
        ArrayList<GameOperationWrapper> goodGameOperation = transFormGameOperation(keyBoardInfo);
        final String gamePadName = check.getKeyBoardName();
        //先敏感词核查
        Flowable<String> upLoadOwnerGamePad = RequestServerUtils.sensitiveFilter(gamePadName).flatMap(GamePadCloudUtils::parseSensitiveFilter)
                .map(values -> check.getKeyBoardName())
                //核查失败时改用默认名称
                .onErrorReturn(t -> userName + "-" + System.currentTimeMillis())
                //然后请求服务器获取上传url
                .flatMap(filter -> RequestServerUtils.createKeyBoard(filter, GamePadCloudUtils.localKeyBoardToCloud(goodGameOperation, gamePadName, context), String.valueOf(0), false, true))
                .flatMap(GamePadCloudUtils::parseUploadResult)
                .retryWhen(new RetryConnect(1, 1000L))
                //然后拿到服务器获取上传url,上传图片
                .flatMap(values -> UploadUtils.uploadImg(values.get("uploadurl"), GamePadCloudUtils.composeImg(goodGameOperation, context)))
                //上传图片成功,完成上传
                .flatMap(GamePadCloudUtils::parseUploadImg)
                .compose(Subscribe.switchSchedulers());
        // Each callback recurses instead of looping, so pads upload strictly one after another.
        // Every step shrinks the list by one whatever the outcome, which guarantees the chain
        // ends. If the name check fails, the name falls back to userName joined with the current
        // milliseconds.
        disposable = upLoadOwnerGamePad.subscribe(result -> {
            //某个手柄上传成功,移除本地该手柄
            resultListener.onUploadSuccess(check.getPrimaryKey());
            // The pad is deleted from local storage only on this success path, after the listener
            // has been told.
            KeyBoardOwnerUtils.removeGameOperation(check.getPrimaryKey());
            keyBoardTitle.remove(check);
            //并且继续下一个无线轮询
            uploadGamePadData(userName, context, resultListener, keyBoardTitle);
        }, error -> {
            // A failed upload skips this pad; it stays saved locally for a later sync.
            resultListener.onUploadFail(check.getPrimaryKey());
            // The pad is dropped from the working list only, so the recursion moves past it.
            keyBoardTitle.remove(check);
            uploadGamePadData(userName, context, resultListener, keyBoardTitle);
        });
    }

    /**
     * Returns an empty list for null or empty input, never null.
     */
    public static ArrayList<GameOperationWrapper> transFormGameOperation(ArrayList<GameOperation> keyBoardInfo) {
        ArrayList<GameOperationWrapper> result = new ArrayList<>();
        if (keyBoardInfo != null && keyBoardInfo.size() > 0) {
            for (GameOperation gameOperation : keyBoardInfo) {
                result.add(copyGameOperation(gameOperation));
            }
        }
        return result;
    }


    /**
     * Copies the listed fields one by one. Alpha is not copied from the source but set to the
     * fixed 102 on every wrapper.
     */
    public static GameOperationWrapper copyGameOperation(GameOperation old) {
        return new GameOperationWrapper().setOperationSize(old.getOperationSize())
                .setOperationPressType(old.getOperationPressType())
                .setGamePadType(old.getGamePadType())
                .setKeyBoardInfo(old.getKeyBoardInfo())
                .setGamePadName(old.getGamePadName())
                .setGamePadAlpha(102)
                .setOperationLocationX(old.getOperationLocationX())
                .setOperationLocationY(old.getOperationLocationY())
                .setOperationType(old.getOperationType());
    }

    public static void abortUploadGamePad() {
        // The flag stops any later recursive step, including one started by a callback already
        // running. Disposing then cancels the current pad's chain.
        abortUpload = true;
        Subscribe.disposable(disposable);
    }
}
