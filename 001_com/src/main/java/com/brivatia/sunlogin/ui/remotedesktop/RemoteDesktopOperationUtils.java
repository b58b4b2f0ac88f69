/*
 * Builds the function-menu item lists for a remote desktop session, for both PC hosts and KVM
 * devices, and turns a list into grouped menus. Each builder walks one of the static lists in
 * DefaultFunction and decides per item key whether to keep it. It weighs session flags, what the
 * RemoteDesktopJni session reports (screen count, users, feature support) and the enterprise
 * permission checks. The builders reset the selected or change-status flag on the shared item
 * objects and put those same objects into the lists they return, so every result shares items with
 * the static lists and with earlier results. It also supplies the preference keys under which
 * edited PC and KVM menus are cached.
 */
package com.brivatia.sunlogin.ui.remotedesktop;

import android.content.Context;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.bean.FunctionMenu;
import com.brivatia.sunlogin.entity.DefaultFunction;
import com.brivatia.sunlogin.entity.PackageConfig;
import com.brivatia.sunlogin.plugin.remotedesktop.CompressionBuild;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.util.ExpireStatus;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;

import java.util.ArrayList;
import java.util.List;

public class RemoteDesktopOperationUtils {

    /**
     * Keys dropped whenever low-configuration hiding is on; every other key passes this check.
     */
    private static boolean isHideFunctionItem(int key) {
        switch (key) {
            case 22:
            case 23:
            case 25:
            case 13:
            case 24:
            case 33:
                return true;
        }
        return false;
    }

    /**
     * Calls CompressionBuild.supportSetRemoteCrf on the session only when the session supports
     * mode change and low-configuration hiding is off.
     */
    private static boolean isSupportCrf(RemoteDesktopJni jni, boolean isLowConfigHideMode) {
        boolean isSupport = false;
        if (CompressionBuild.isSupportModeChange(jni) && !isLowConfigHideMode) {
            CompressionBuild.supportSetRemoteCrf(jni);
        }
        return isSupport;
    }

    private static boolean isSupportSettingFps(RemoteDesktopJni jni, boolean isLowConfigHideMode) {
        return false;
    }

    /**
     * 根据企业信息判定是否是企业管理员配置的该功能
     */
    public static boolean hasEnterprisePermission(int key) {
        // Each of the four keys maps to one EnterpriseFunctionUtils check, always called with
        // false; any other key returns false, so callers only ask about keys that
        // needDealEnterprise accepts.
        if (key == 17 && EnterpriseFunctionUtils.isSupportRemoteRecording(false)) {
            return true;
        } else if (key == 28 && EnterpriseFunctionUtils.isSupportRemoteScreenshot(false)) {
            return true;
        } else if (key == 23 && EnterpriseFunctionUtils.isSupportRemoteShutdown(false)) {
            return true;
        } else if (key == 22 && EnterpriseFunctionUtils.isSupportRemoteRestart(false)) {
            return true;
        }
        return false;
    }

    /**
     * 是否需要处理企业管理员设置的玩法
     */
    public static boolean needDealEnterprise(int key) {
        // Same four keys that hasEnterprisePermission checks; callers use this first and then keep
        // the item only if that permission check passes.
        if (key == 28
                || key == 17
                || key == 22
                || key == 23) {
            return true;
        }
        return false;
    }

    /**
     * pc 编辑
     */
    public static java.util.List<FunctionItem> getEditorFunctionMenu(
            boolean isControlMode,
            RemoteDesktopJni jni,
            boolean isLowConfigHideMode,
            boolean isHasRecord,
            boolean hideGameKeys,
            boolean isGame,
            boolean isGameHelpGuide,
            boolean hideRestart) {
        // Control mode edits the editable desktop list and watch mode edits the watch list; the
        // items are the shared static objects, so the flag reset below changes them for every
        // other user of those lists.
        java.util.List<FunctionItem> sourceList = isControlMode ? DefaultFunction.mEditDesktopFunctionList : DefaultFunction.mDesktopWatchList;
        java.util.List<FunctionItem> targetList = new ArrayList<>();
        for (FunctionItem item : sourceList) {
            item.setSelected(false);
            // The branch order sets priority: the key-specific rules for 19, 31, 103, 104, 38, 20,
            // 101/102 and 25 run before the low-configuration and restart hiding, so those keys
            // ignore both of those checks.
            if (item.getKey() == 19) {
                // A null session drops key 19, because the screen count cannot be read.
                if (jni != null) {
                    // 判断是否是多屏
                    int screenCount = jni.GetScreenCount();
                    if (screenCount > 1) {
                        targetList.add(item);
                    }
                }
            } else if (item.getKey() == 31) {
                if (isHasRecord) {
                    targetList.add(item);
                }
            } else if (item.getKey() == 103) {
                if (isSupportCrf(jni, isLowConfigHideMode)) {
                    targetList.add(item);
                }
            } else if (item.getKey() == 104) {
                if (isSupportSettingFps(jni, isLowConfigHideMode)) {
                    targetList.add(item);
                }
            } else if (item.getKey() == 38) {
                if (jni != null && jni.isSupportShowDesktop()) {
                    targetList.add(item);
                }
            } else if (item.getKey() == 20) {
                // Key 20 needs more than one user from EnumUsers; it is called twice, once for the
                // null check and once for the length.
                if (jni != null && jni.EnumUsers() != null && jni.EnumUsers().length > 1) {
                    targetList.add(item);
                }
            } else if (item.getKey() == 101 || item.getKey() == 102) {
                // Keys 101 and 102 are shown unless game keys are hidden.
                if (!hideGameKeys) {
                    targetList.add(item);
                }
            } else if (item.getKey() == 25) {
                // Key 25 is kept only outside game sessions and outside low-configuration mode.
                if (!isGame && !isLowConfigHideMode) {
                    targetList.add(item);
                }
            } else if (isLowConfigHideMode && isHideFunctionItem(item.getKey())) {
                continue;
            } else if (hideRestart && (item.getKey() == 22
                    || item.getKey() == 23)) {
                continue;
            } else if (needDealEnterprise(item.getKey())) {  //企业设置不需要的功能跳过
                // Keys 17, 28, 22 and 23 survive only with the matching enterprise permission; for
                // example key 28 is kept when
                // EnterpriseFunctionUtils.isSupportRemoteScreenshot(false) returns true.
                if (hasEnterprisePermission(item.getKey())) {
                    targetList.add(item);
                }
            } else if (item.getKey() == 14) {
                // Key 14 is kept only while isGameHelpGuide is true.
                if (isGameHelpGuide) {
                    targetList.add(item);
                }
            } else {
                // Any key without a rule above is kept.
                targetList.add(item);
            }
        }
        return targetList;
    }

    /**
     * pc 过滤编辑界面不支持的功能
     */
    public static java.util.List<FunctionItem> filterEditorFunc(RemoteDesktopJni jni,
                                                                java.util.List<FunctionItem> list,
                                                                boolean isHasRecord,
                                                                boolean isLowConfigHideMode,
                                                                boolean hideGameKeys,
                                                                boolean isGame,
                                                                boolean hideRestart) {
        // Filters the caller's list in place and returns that same reference, so the list must be
        // mutable and the caller sees the removals.
        java.util.List<FunctionItem> targetList = list;
        int index;
        for (index = 0; index < targetList.size(); index++) {
            FunctionItem item = targetList.get(index);
            // Clears the change status on each item visited, including items that end up removed.
            item.setChangeStatus(false);
            if (item.getKey() == 19) {
                // 判断是否是多屏
                if (jni != null && jni.GetScreenCount() > 1) {
                    continue;
                }
                targetList.remove(item);
            } else if (item.getKey() == 31) {
                if (isHasRecord) {
                    continue;
                }
                targetList.remove(item);
            } else if (item.getKey() == 38) {
                // A null session keeps key 38 here, while the editor builder drops it.
                if (jni == null || jni.isSupportShowDesktop()) {
                    continue;
                }
                targetList.remove(item);
            } else if (item.getKey() == 20) {
                // Key 20 stays only when EnumUsers returns more than one entry.
                if (jni != null && jni.EnumUsers() != null && jni.EnumUsers().length > 1) {
                    continue;
                }
                targetList.remove(item);
            } else if (item.getKey() == 101 || item.getKey() == 102) {
                // Game keys 101 and 102 are removed when hideGameKeys is set.
                if (!hideGameKeys) {
                    continue;
                }
                targetList.remove(item);
            } else if (item.getKey() == 25) {
                // Key 25 is removed for games and in low-configuration mode.
                if (!isGame && !isLowConfigHideMode) {
                    continue;
                }
                targetList.remove(item);
            } else if (isHideFunctionItem(item.getKey())) {
                if (isLowConfigHideMode) {
                    targetList.remove(item);
                } else if (hideRestart && (item.getKey() == 22
                        || item.getKey() == 23)) {
                    targetList.remove(item);
                } else {
                    // Keys outside the enterprise set stay; enterprise keys 22 and 23 stay only
                    // with permission.
                    if (!needDealEnterprise(item.getKey()) || hasEnterprisePermission(item.getKey())) {
                        continue;
                    }
                    targetList.remove(item);
                }
            } else {
                // Keys with no rule, including 103 and 104, stay unless they are enterprise keys
                // without permission.
                if (!needDealEnterprise(item.getKey()) || hasEnterprisePermission(item.getKey())) {
                    continue;
                }
                targetList.remove(item);
            }
            // 移除后下标回退
            index--;
        }
        return targetList;
    }

    /**
     * 获得pc 所需要展示的功能列表
     */
    public static List<FunctionItem> getFilterSourceData(RemoteDesktopJni jni, boolean isControlMode,
                                                         boolean isContainRecordItem,
                                                         boolean isLowConfigHideMode,
                                                         boolean isHasRecord,
                                                         PackageConfig packageConfig,
                                                         boolean isGame,
                                                         boolean isGameHelpGuide,
                                                         boolean isPromission,
                                                         boolean hideRestart) {
        // Builds a new list each call, so the caller owns the result list but not the shared items
        // inside it.
        java.util.List<FunctionItem> destList = new ArrayList<>();
        if (isContainRecordItem) {
            // With the record item included, the full default list is used and only host-function
            // items are considered; the else branch uses the watch list without that filter.
            for (FunctionItem item : DefaultFunction.mDefaultList) {
                item.setChangeStatus(false);
                if (item.isHostFunction()) {
                    // Keys 15 and 16 are always added, and the change status marks whichever mode
                    // is active: control mode sets it on 16, watch mode on 15.
                    if (item.getKey() == 15) {//检视模式
                        item.setChangeStatus(!isControlMode);
                        destList.add(item);
                    } else if (item.getKey() == 16) { //控制模式
                        item.setChangeStatus(isControlMode);
                        destList.add(item);
                    } else if (item.getKey() == 105) {  //保留界面
                        // Key 105 is always added; its change status is true only in watch mode
                        // without permission.
                        item.setChangeStatus(!isControlMode && !isPromission);
                        destList.add(item);
                    } else if (item.getKey() == 31) {
                        if (isHasRecord) {
                            destList.add(item);
                        }
                    } else if (isLowConfigHideMode && isHideFunctionItem(item.getKey())
                            || item.getKey() == 25 && isGame
                            || (hideRestart || !packageConfig.isRemoteRestart()) && item.getKey() == 22
                            || (hideRestart || !packageConfig.isRemoteShutdown()) && item.getKey() == 23) {
                        continue;
                    } else if (item.getKey() == 19) {
                        if (jni != null) {
                            // 判断是否是多屏
                            int screenCount = jni.GetScreenCount();
                            if (screenCount > 1) {
                                destList.add(item);
                            }
                        }
                    } else if (item.getKey() == 20) {
                        if (jni != null && jni.EnumUsers() != null && jni.EnumUsers().length > 1) {
                            destList.add(item);
                        }
                    } else if (item.getKey() == 110) { //默认
                        // Keys 110 and 111 share one rule: mode change must be supported and
                        // low-configuration hiding must be off.
                        if (CompressionBuild.isSupportModeChange(jni) && !isLowConfigHideMode) {
                            destList.add(item);
                        }
                    } else if (item.getKey() == 111) {//流畅⾼
                        if (CompressionBuild.isSupportModeChange(jni) && !isLowConfigHideMode) {
                            destList.add(item);
                        }
                    } else if (item.getKey() == 112) {//流畅强
                        // Key 112 adds the new HD mode support check to the 110/111 rule; it calls
                        // the session directly, so it relies on a non-null session once the first
                        // two conditions pass.
                        if (CompressionBuild.isSupportModeChange(jni) && !isLowConfigHideMode && jni.isSupportNewHDMode()) {
                            destList.add(item);
                        }
                    } else if (item.getKey() == 103) {
                        if (isSupportCrf(jni, isLowConfigHideMode)) {
                            destList.add(item);
                        }
                    } else if (item.getKey() == 104) {
                        if (isSupportSettingFps(jni, isLowConfigHideMode)) {
                            destList.add(item);
                        }
                    } else if (item.getKey() == 36) {
                        // Key 36 needs a session that reports speech support.
                        if (jni != null && jni.isSupportSpeech()) {
                            destList.add(item);
                        }
                    } else if (item.getKey() == 38) {
                        // Key 38 is added already marked as changed whenever the session supports
                        // it.
                        if (jni != null && jni.isSupportShowDesktop()) {
                            item.setChangeStatus(true);
                            destList.add(item);
                        }
                    } else if (item.getKey() == 100) {//断开连接
                        destList.add(item);
                    } else if (item.getKey() == 37) {
                        // Key 37 never appears in this menu.
                        continue;
                    } else if (item.getKey() == 12) {
                        destList.add(item);
                    } else if (item.getKey() == 14) {
                        if (isGameHelpGuide) {
                            destList.add(item);
                        }
                    } else if (needDealEnterprise(item.getKey())) {  //企业设置不需要的功能跳过
                        // Enterprise keys are checked after all the specific rules, so only 17 and
                        // 28 reach here; 22 and 23 are decided by the skip rule above or fall
                        // through to here.
                        if (hasEnterprisePermission(item.getKey())) {
                            destList.add(item);
                        }
                    } else {
                        destList.add(item);
                    }
                }
            }
        } else {
            // The watch list has no host-function filter, so every item there is considered.
            for (FunctionItem item : DefaultFunction.mDesktopWatchList) {
                item.setChangeStatus(false);
                if (item.getKey() == 19) {
                    if (jni != null) {
                        // 判断是否是多屏
                        int screenCount = jni.GetScreenCount();
                        if (screenCount > 1) {
                            destList.add(item);
                        }
                    }
                } else if (item.getKey() == 13) {
                    // Key 13 is dropped only in low-configuration mode; other hidden keys are not
                    // checked in this branch.
                    if (isLowConfigHideMode){
                        continue;
                    }
                    destList.add(item);
                } else if (item.getKey() == 100) {
                    destList.add(item);
                } else if (needDealEnterprise(item.getKey())) {  //企业设置不需要的功能跳过
                    if (hasEnterprisePermission(item.getKey())) {
                        destList.add(item);
                    }
                } else {
                    //其他按钮
                    destList.add(item);
                }
            }
        }
        return destList;
    }

    /**
     * 是否默认添加了游戏键位
     * @return
     */
    public static boolean isGameBoardDefaultAdd(){
        // True when ExpireStatus reports either the game or the super status.
        return ExpireStatus.isGame() || ExpireStatus.isSuper();
    }

    /**
     * 获得PC 编辑按钮的缓存key
     * @param isControl
     * @return
     */
    public static String getPcCacheEditKey(boolean isControl) {
        // Only the control key differs from getOldPcCacheEditKey; the watch key is the same string
        // in both.
        String SAVE_REMOTE_MENU_FUNCTION_DATA = "desktop_watch_edit_menu_data";
        String SAVE_CONTROL_MENU_FUNCTION_DATA = "desktop_control_edit_menu_data_new";
        return (isControl ? SAVE_CONTROL_MENU_FUNCTION_DATA
                : SAVE_REMOTE_MENU_FUNCTION_DATA);
    }

    /**
     * 获得PC 编辑按钮的旧缓存key
     * @param isControl
     * @return
     */
    public static String getOldPcCacheEditKey(boolean isControl) {
        // Same watch key as getPcCacheEditKey; the control key lacks the "_new" suffix.
        String SAVE_REMOTE_MENU_FUNCTION_DATA = "desktop_watch_edit_menu_data";
        String SAVE_CONTROL_MENU_FUNCTION_DATA = "desktop_control_edit_menu_data";
        return (isControl ? SAVE_CONTROL_MENU_FUNCTION_DATA
                : SAVE_REMOTE_MENU_FUNCTION_DATA);
    }

    /**
     * 按类型分组显示的快捷菜单
     */
    public static List<FunctionMenu> getClassifyData(java.util.List<FunctionItem> list,
                                         boolean isGrouped,
                                         Context context) {
        List<FunctionMenu> result = new ArrayList<>();
        // When grouped, items are split by item type 1 to 4; null items and items of any other
        // type are dropped.
        if(isGrouped) {
            java.util.List<FunctionItem> shortcutList = new ArrayList<>();
            java.util.List<FunctionItem> qualityList = new ArrayList<>();
            java.util.List<FunctionItem> modeItem = new ArrayList<>();
            java.util.List<FunctionItem> modelItem = new ArrayList<>();
            for (FunctionItem item : list) {
                if (item != null) {
                    if (item.getItemType() == 1) {
                        shortcutList.add(item);
                    } else if (item.getItemType() == 2) {
                        qualityList.add(item);
                    } else if (item.getItemType() == 3) {
                        modeItem.add(item);
                    } else if (item.getItemType() == 4) {
                        modelItem.add(item);
                    }
                }
            }
            // Menus are added in the order shortcut (type 1), mode (type 3), quality (type 2), so
            // the mode group comes before quality. These three are added even when empty.
            result.add(new FunctionMenu(1, context.getString(R.string.remote_menu_shortcut_title), shortcutList));
            result.add(new FunctionMenu(3, context.getString(R.string.remote_menu_control_mode_title), modeItem));
            result.add(new FunctionMenu(2, context.getString(R.string.remote_menu_control_quality_title), qualityList));
            // The type 4 group appears only when at least one item has that type.
            if (modelItem.size() > 0) {
                result.add(new FunctionMenu(4, context.getString(R.string.remote_desktop_model), modelItem));
            }
        }else{
            // Ungrouped output is one menu with id 0, an empty title and the caller's list itself,
            // null items included.
            result.add(new FunctionMenu(0, "", list));
        }
        return result;
    }

    /**
     * 获取Kvm 编辑过滤列表
     */
    public static List<FunctionItem> getKvmEditorFunctionList(boolean isControlMode, boolean isHasRecord, boolean isTwoScreen,
                                                              boolean isGameHelpGuide, boolean isQ5) {
        // Same source choice as the PC editor: the editable list in control mode, the watch list
        // otherwise.
        java.util.List<FunctionItem> sourceList = isControlMode ? DefaultFunction.mEditDesktopFunctionList : DefaultFunction.mDesktopWatchList;
        java.util.List<FunctionItem> destList = new ArrayList<>();
        // Single-screen, non-Q5 devices take items flagged as KVM functions; two-screen or Q5
        // devices take items flagged for two-screen KVM or, when isQ5 is set, Q5 items.
        if (!isTwoScreen && !isQ5) {
            for (FunctionItem item : sourceList) {
                // This branch clears the change status, while the two-screen branch below clears
                // the selected flag instead.
                item.setChangeStatus(false);
                if (item.isKvmFunction()) {
                    if (item.getKey() == 31) {
                        if (isHasRecord) {
                            destList.add(item);
                        }
                    } else if (needDealEnterprise(item.getKey())) {
                        // Enterprise keys are kept only with permission; key 14 is not one of
                        // them, so the branch order does not affect it.
                        if (hasEnterprisePermission(item.getKey())){
                            destList.add(item);
                        }
                    } else if (item.getKey() == 14) {
                        if (isGameHelpGuide) {
                            destList.add(item);
                        }
                    } else {
                        destList.add(item);
                    }
                }
            }
        }else {
            for (FunctionItem item : sourceList) {
                item.setSelected(false);
                // An item flagged for Q5 counts only when the device is a Q5; two-screen items
                // count for either kind of device.
                if (item.isKvmTwoFunction() || (item.isQ5() && isQ5)) {
                    if (item.getKey() == 31) {
                        if (isHasRecord) {
                            destList.add(item);
                        }
                    } else if(needDealEnterprise(item.getKey())) {
                        if(hasEnterprisePermission(item.getKey())) {
                            destList.add(item);
                        }
                    } else if (item.getKey() == 14) {
                        if (isGameHelpGuide) {
                            destList.add(item);
                        }
                    }else {
                        destList.add(item);
                    }
                }
            }
        }
        return destList;
    }

    /**
     * 通过模式和机型判断显示功能
     */
    public static java.util.List<FunctionItem> getKvmSourceData(boolean isContainRecordItem,
                                                                boolean isTwoScreen, boolean isControlMode, boolean isHasRecord,
                                                                boolean isGameHelpGuide, boolean isPromission,
                                                                boolean isQ5)
    {
        // Unlike the PC builder, the record flag only chooses between the default list and the
        // watch list; the same KVM filters apply to both.
        java.util.List<FunctionItem> sourceList = isContainRecordItem ? DefaultFunction.mDefaultList : DefaultFunction.mDesktopWatchList;
        java.util.List<FunctionItem> destList = new ArrayList<>();
        // Same device split as getKvmEditorFunctionList, but both branches clear the change
        // status.
        if (!isTwoScreen && !isQ5) {
            for (FunctionItem item : sourceList) {
                item.setChangeStatus(false);
                if (item.isKvmFunction()) {
                    // Keys 15 and 16 are always added, with the change status marking the active
                    // mode as in the PC builder.
                    if (item.getKey() == 15) {//检视模式
                        item.setChangeStatus(!isControlMode);
                        destList.add(item);
                    } else if (item.getKey() == 16) { //控制模式
                        item.setChangeStatus(isControlMode);
                        destList.add(item);
                    } else if (item.getKey() == 37) {
                        // Key 37 is never shown for KVM.
                        continue;
                    } else if (item.getKey() == 31) {
                        // Key 31 appears only when isHasRecord is true.
                        if (isHasRecord) {
                            destList.add(item);
                        }
                    } else if (needDealEnterprise(item.getKey())) {  //企业设置不需要的功能跳过
                        if (hasEnterprisePermission(item.getKey())) {
                            destList.add(item);
                        }
                    } else if (item.getKey() == 14) {
                        if (isGameHelpGuide) {
                            destList.add(item);
                        }
                    } else {
                        //其他按钮
                        destList.add(item);
                    }
                }
            }
        } else {
            for (FunctionItem item : sourceList) {
                item.setChangeStatus(false);
                if (item.isKvmTwoFunction() || (item.isQ5() && isQ5)) {
                    if (item.getKey() == 15) {//检视模式
                        item.setChangeStatus(!isControlMode);
                        destList.add(item);
                    } else if (item.getKey() == 16) { //控制模式
                        item.setChangeStatus(isControlMode);
                        destList.add(item);
                    } else if (item.getKey() == 105) {  //保留界面
                        item.setChangeStatus(!isControlMode && !isPromission);
                        destList.add(item);
                    } else if (item.getKey() == 37) {
                        continue;
                    } else if (item.getKey() == 31) {
                        if (isHasRecord) {
                            destList.add(item);
                        }
                    } else if (item.getKey() == 12) {
                        destList.add(item);
                    } else if (item.getKey() == 14) {
                        if (isGameHelpGuide) {
                            destList.add(item);
                        }
                    } else if (needDealEnterprise(item.getKey())) {  //企业设置不需要的功能跳过
                        // Enterprise keys 17, 28, 22 and 23 need the matching permission; anything
                        // else left over is added.
                        if (hasEnterprisePermission(item.getKey())) {
                            destList.add(item);
                        }
                    } else {
                        //其他按钮
                        destList.add(item);
                    }
                }
            }
        }
        return destList;
    }
    
    /**
     * 获取KVM 缓存的编辑菜单key
     * @param isControl
     * @return
     */
    public static String getKvmCacheEditKey(boolean isControl) {
        // Only the control key differs from getOldKvmCacheEditKey; the watch key is shared.
        String SAVE_REMOTE_MENU_FUNCTION_DATA = "kvm_watch_edit_menu_data";
        String SAVE_CONTROL_MENU_FUNCTION_DATA = "kvm_control_edit_menu_data_new";
        return (isControl ? SAVE_CONTROL_MENU_FUNCTION_DATA
                : SAVE_REMOTE_MENU_FUNCTION_DATA);
    }


    /**
     * 获取KVM 旧缓存的编辑菜单key
     * @param isControl
     * @return
     */
    public static String getOldKvmCacheEditKey(boolean isControl) {
        // Same watch key as getKvmCacheEditKey; the control key lacks the "_new" suffix.
        String SAVE_REMOTE_MENU_FUNCTION_DATA = "kvm_watch_edit_menu_data";
        String SAVE_CONTROL_MENU_FUNCTION_DATA = "kvm_control_edit_menu_data";
        return (isControl ? SAVE_CONTROL_MENU_FUNCTION_DATA
                : SAVE_REMOTE_MENU_FUNCTION_DATA);
    }
}
