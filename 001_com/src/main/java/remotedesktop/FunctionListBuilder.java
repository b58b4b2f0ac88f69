/*
 * Picks which menu items a remote-session toolbar shows, for desktop and KVM sessions in control
 * or watch roles, out of the static item lists in DefaultFunction. Each builder walks one of those
 * lists and decides per item key from device flags, the native session object and the key
 * predicates at the top. The items added are the same objects held in the static lists, so flags
 * set by one call (change status, selected, trial) stay on those objects until the next builder
 * resets them. buildMenus then groups a finished list into titled menus by item type.
 */
package remotedesktop;

import android.content.Context;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.bean.FunctionMenu;
import com.brivatia.sunlogin.entity.DefaultFunction;
import com.brivatia.sunlogin.entity.PackageConfig;
import com.brivatia.sunlogin.plugin.remotedesktop.CompressionBuild;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import app.device2.FeatureGate;
import app.ixrolin.SessionState;
import app.util.ServiceTheme;

import java.util.ArrayList;
import java.util.List;

public class FunctionListBuilder {
    /**
     * Keys 22 and 23 are also system control keys, so callers that test this predicate first
     * handle them here before the system control check.
     */
    public static boolean isSpecialKey(int key) {
        return key == 22 || key == 23 || key == 24 || key == 33 || key == 120 || key == 121 || key == 122;
    }

    /**
     * Overlaps with isSpecialKey on 22 and 23; 17 and 28 are only system control keys.
     */
    public static boolean isSystemControlKey(int key) {
        return key == 28 || key == 17 || key == 22 || key == 23;
    }

    /**
     * True only for keys 17, 28, 23 and 22, each when its own FeatureGate check, called with
     * false, returns true; any other key gives false. Builders keep a system control key only when
     * this is true, so a gate that reports off drops that item.
     */
    public static boolean isRestrictedKey(int key) {
        return (key == 17 && FeatureGate.isSystemControlEnabled(false)) || (key == 28 && FeatureGate.isAdvancedControlEnabled(false)) || (key == 23 && FeatureGate.isShutdownEnabled(false)) || (key == 22 && FeatureGate.isRestartEnabled(false));
    }

    /**
     * True when any of the three sources reports true; the builders take the result as their
     * hasAnyLicense argument.
     */
    public static boolean hasAnyLicense() {
        return ServiceTheme.isGame() || ServiceTheme.isSpecial() || SessionState.hasGameKeyboardTrial();
    }

    /**
     * Returns false in every case; its only effect is calling supportSetRemoteCrf when mode change
     * is supported and the flag is false. Callers that add key 103 on this result therefore never
     * add it.
     */
    public static boolean checkRemoteCrf(RemoteDesktopJni jni, boolean isControl) {
        if (CompressionBuild.isSupportModeChange(jni) && !isControl) {
            CompressionBuild.supportSetRemoteCrf(jni);
        }
        return false;
    }

    /**
     * Returns false in every case, so the builders that gate key 104 on it do not add that item.
     */
    public static boolean isUnsupportedMode(RemoteDesktopJni jni, boolean isControl) {
        return false;
    }

    /**
     * Removes, in place, the items the current session cannot use and returns the same list
     * object. Each visited item has its change status cleared first, so removed items end up
     * cleared too. Trace for keys [19, 31, 5] with one screen and a non-XP host: i=0 drops 19 and
     * steps back to -1, the loop moves to 0 where 31 now sits and drops it, then 5 is reached at
     * index 0 and kept.
     */
    public static List<FunctionItem> filterUnsupported(RemoteDesktopJni jni, List<FunctionItem> menuData, boolean isHostXP, boolean isClientXP, boolean isClientAndroid, boolean isHostAndroid9OrLower, boolean isHostFamily, boolean isHostMacOS, boolean isVmc) {
        for (int i = 0; i < menuData.size(); i++) {
            FunctionItem item = menuData.get(i);
            item.setChangeStatus(false);
            // after each removal the index steps back so the next item is not skipped
            if (item.getKey() == 19) {
                // A null jni counts as a single screen, so key 19 is dropped.
                if (jni == null || jni.GetScreenCount() <= 1) {
                    menuData.remove(item);
                    i--;
                }
            } else if (item.getKey() == 31) {
                if (!isHostXP) {
                    menuData.remove(item);
                    i--;
                }
            } else if (item.getKey() == 38) {
                // Unlike the other checks, a null jni keeps key 38 here.
                if (jni != null && !jni.isSupportShowDesktop()) {
                    menuData.remove(item);
                    i--;
                }
            } else if (item.getKey() == 20) {
                // EnumUsers is called up to three times; key 20 stays only with two or more users.
                if (jni == null || jni.EnumUsers() == null || jni.EnumUsers().length <= 1) {
                    menuData.remove(item);
                    i--;
                }
            } else if (item.getKey() == 101 || item.getKey() == 102) {
                if (isClientAndroid) {
                    menuData.remove(item);
                    i--;
                }
            } else if (item.getKey() == 25) {
                // Key 25 stays only for a macOS host that is not flagged Android 9 or lower.
                if (isHostAndroid9OrLower || !isHostMacOS) {
                    menuData.remove(item);
                    i--;
                }
            } else if (item.getKey() == 13) {
                if (!isVmc) {
                    menuData.remove(item);
                    i--;
                }
            } else if (isSpecialKey(item.getKey())) {
                if (isClientXP) {
                    menuData.remove(item);
                    i--;
                } else if (isHostFamily && (item.getKey() == 22 || item.getKey() == 23)) {
                    menuData.remove(item);
                    i--;
                } else if (isSystemControlKey(item.getKey()) && !isRestrictedKey(item.getKey())) {
                    menuData.remove(item);
                    i--;
                }
            } else if (isSystemControlKey(item.getKey()) && !isRestrictedKey(item.getKey())) {
                menuData.remove(item);
                i--;
            }
        }
        return menuData;
    }

    /**
     * Splits the item list into titled menus. With multiple menus, null items are skipped, items
     * are bucketed by item type 1 to 8, types outside that range are dropped, and only non-empty
     * buckets become menus. Menu order is fixed as types 1, 3, 4, 2, 5, 6, 7, 8, not the numeric
     * order. Example: types [2, 1, 2] give a shortcut menu with one item followed by a quality
     * menu with two.
     */
    public static List<FunctionMenu> buildMenus(List<FunctionItem> source, boolean hasMultipleMenus, Context context) {
        List<FunctionMenu> menuList = new ArrayList<>();

        if (hasMultipleMenus) {
            List<FunctionItem> shortcutItems = new ArrayList<>();
            List<FunctionItem> controlModeItems = new ArrayList<>();
            List<FunctionItem> keyboardItems = new ArrayList<>();
            List<FunctionItem> qualityItems = new ArrayList<>();
            List<FunctionItem> deviceModelItems = new ArrayList<>();
            List<FunctionItem> frameRateItems = new ArrayList<>();
            List<FunctionItem> fullKeyboardItems = new ArrayList<>();
            List<FunctionItem> phoneModelItems = new ArrayList<>();

            for (FunctionItem item : source) {
                if (item == null) {
                    continue;
                }
                if (item.getItemType() == 1) {
                    shortcutItems.add(item);
                } else if (item.getItemType() == 2) {
                    qualityItems.add(item);
                } else if (item.getItemType() == 3) {
                    controlModeItems.add(item);
                } else if (item.getItemType() == 5) {
                    deviceModelItems.add(item);
                } else if (item.getItemType() == 6) {
                    frameRateItems.add(item);
                } else if (item.getItemType() == 7) {
                    fullKeyboardItems.add(item);
                } else if (item.getItemType() == 8) {
                    phoneModelItems.add(item);
                } else if (item.getItemType() == 4) {
                    keyboardItems.add(item);
                }
            }

            if (!shortcutItems.isEmpty()) {
                // Each menu reuses its type number as its id and takes its title from string
                // resources, so context must be non-null on this path.
                menuList.add(new FunctionMenu(1, context.getString(R.string.remote_menu_shortcut_title), shortcutItems));
            }
            if (!controlModeItems.isEmpty()) {
                menuList.add(new FunctionMenu(3, context.getString(R.string.remote_menu_control_mode_title), controlModeItems));
            }
            if (!keyboardItems.isEmpty()) {
                menuList.add(new FunctionMenu(4, context.getString(R.string.remote_menu_keyboard_title), keyboardItems));
            }
            if (!qualityItems.isEmpty()) {
                menuList.add(new FunctionMenu(2, context.getString(R.string.remote_menu_control_quality_title), qualityItems));
            }
            if (!deviceModelItems.isEmpty()) {
                menuList.add(new FunctionMenu(5, context.getString(R.string.remote_desktop_model), deviceModelItems));
            }
            if (!frameRateItems.isEmpty()) {
                menuList.add(new FunctionMenu(6, context.getString(R.string.remote_desktop_fps), frameRateItems));
            }
            if (!fullKeyboardItems.isEmpty()) {
                menuList.add(new FunctionMenu(7, context.getString(R.string.remote_desktop_safe), fullKeyboardItems));
            }
            if (!phoneModelItems.isEmpty()) {
                menuList.add(new FunctionMenu(8, context.getString(R.string.phone_model), phoneModelItems));
            }
        } else {
            // Single-menu mode wraps the source list itself, unfiltered and with any nulls, under
            // id 0 and an empty title.
            menuList.add(new FunctionMenu(0, "", source));
        }

        return menuList;
    }

    /**
     * Builds the candidate items for the menu editor from the edit list for the role. Every item's
     * selected flag is cleared, including items left out of the result. hasAnyLicense is passed as
     * the second argument of checkRemoteCrf and isUnsupportedMode.
     */
    public static List<FunctionItem> buildSelectedEditItems(boolean isControl, RemoteDesktopJni jni, boolean hasAnyLicense, boolean isHostXP, boolean isClientXP, boolean isClientAndroid, boolean isHostAndroid9OrLower, boolean isHostFamily, boolean isHostMacOS, boolean isVmc) {
        ArrayList<FunctionItem> sourceList = isControl ? DefaultFunction.mEditDesktopFunctionList : DefaultFunction.mEditDesktopWatchList;
        List<FunctionItem> result = new ArrayList<>();

        for (FunctionItem item : sourceList) {
            item.setSelected(false);
            // Key 19 needs a non-null jni reporting more than one screen.
            if (item.getKey() == 19) {
                if (jni != null && jni.GetScreenCount() > 1) {
                    result.add(item);
                }
            } else if (item.getKey() == 31) {
                if (isHostXP) {
                    result.add(item);
                }
            } else if (item.getKey() == 103) {
                if (checkRemoteCrf(jni, hasAnyLicense)) {
                    result.add(item);
                }
            } else if (item.getKey() == 104) {
                if (isUnsupportedMode(jni, hasAnyLicense)) {
                    result.add(item);
                }
            } else if (item.getKey() == 38) {
                if (jni != null && jni.isSupportShowDesktop()) {
                    result.add(item);
                }
            } else if (item.getKey() == 20) {
                if (jni != null && jni.EnumUsers() != null && jni.EnumUsers().length > 1) {
                    result.add(item);
                }
            } else if (item.getKey() != 101 && item.getKey() != 102) {
                if (item.getKey() == 25) {
                    // Key 25 is kept for a macOS host when the client is not Android.
                    if (!isClientAndroid && isHostMacOS) {
                        result.add(item);
                    }
                } else if (item.getKey() == 13) {
                    if (isVmc) {
                        result.add(item);
                    }
                } else if (!((hasAnyLicense && isSpecialKey(item.getKey())) || (isHostFamily && item.getKey() == 22) || (isHostFamily && item.getKey() == 23))) {
                    if (isSystemControlKey(item.getKey())) {
                        if (isRestrictedKey(item.getKey())) {
                            result.add(item);
                        }
                    } else if (item.getKey() == 14) {
                        // Key 14 is kept only when the host is flagged Android 9 or lower.
                        if (isHostAndroid9OrLower) {
                            result.add(item);
                        }
                    } else {
                        result.add(item);
                    }
                }
            } else {
                if (!isClientXP) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Builds the live desktop toolbar. isDesktop selects the full default list, limited to host
     * functions, or the watch list. In the full list keys 15, 16 and 105 are always added, with
     * change status set from the role: for a control session 15 is false, 16 true and 105 false;
     * for a watch session on a non-Android client all three flip.
     */
    public static List<FunctionItem> buildDesktopItems(RemoteDesktopJni jni, boolean isControl, boolean isDesktop, boolean hasAnyLicense, boolean isHostXP, PackageConfig config, boolean isIxroLin, boolean isVmc, boolean isClientAndroid, boolean isHostAndroid9OrLower, boolean isClientXP, boolean isHostFamily) {
        List<FunctionItem> result = new ArrayList<>();

        if (isDesktop) {
            for (FunctionItem item : DefaultFunction.mDefaultList) {
                item.setChangeStatus(false);
                if (!item.isHostFunction()) {
                    continue;
                }
                if (item.getKey() == 15) {
                    item.setChangeStatus(!isControl);
                    result.add(item);
                } else if (item.getKey() == 16) {
                    item.setChangeStatus(isControl);
                    result.add(item);
                } else if (item.getKey() == 105) {
                    item.setChangeStatus(!isControl && !isClientAndroid);
                    result.add(item);
                } else if (item.getKey() == 31) {
                    // Key 31 needs an XP host, 25 an XP client, 13 a family host and 130 the
                    // isIxroLin flag.
                    if (isHostXP) {
                        result.add(item);
                    }
                } else if (item.getKey() == 25) {
                    if (isClientXP) {
                        result.add(item);
                    }
                } else if (item.getKey() == 13) {
                    if (isHostFamily) {
                        result.add(item);
                    }
                } else if (item.getKey() == 130) {
                    if (isIxroLin) {
                        result.add(item);
                    }
                } else if (!((hasAnyLicense && isSpecialKey(item.getKey())) || ((isHostAndroid9OrLower || !config.isRemoteRestart()) && item.getKey() == 22)
                        || ((isHostAndroid9OrLower || !config.isRemoteShutdown()) && item.getKey() == 23))) {
                    if (item.getKey() == 19) {
                        if (jni != null && jni.GetScreenCount() > 1) {
                            result.add(item);
                        }
                    } else if (item.getKey() == 20) {
                        if (jni != null && jni.EnumUsers() != null && jni.EnumUsers().length > 1) {
                            result.add(item);
                        }
                    } else if (item.getKey() == 110) {
                        // Keys 110 and 111 need mode-change support and no license; 112 also needs
                        // new HD mode support, read from jni directly.
                        if (CompressionBuild.isSupportModeChange(jni) && !hasAnyLicense) {
                            result.add(item);
                        }
                    } else if (item.getKey() == 111) {
                        if (CompressionBuild.isSupportModeChange(jni) && !hasAnyLicense) {
                            result.add(item);
                        }
                    } else if (item.getKey() == 112) {
                        if (CompressionBuild.isSupportModeChange(jni) && !hasAnyLicense && jni.isSupportNewHDMode()) {
                            result.add(item);
                        }
                    } else if (item.getKey() == 103) {
                        if (checkRemoteCrf(jni, hasAnyLicense)) {
                            result.add(item);
                        }
                    } else if (item.getKey() == 104) {
                        if (isUnsupportedMode(jni, hasAnyLicense)) {
                            result.add(item);
                        }
                    } else if (item.getKey() == 36) {
                        if (jni != null && jni.isSupportSpeech()) {
                            result.add(item);
                        }
                    } else if (item.getKey() == 38) {
                        if (jni != null && jni.isSupportShowDesktop()) {
                            // Key 38 is the only item in this list that is switched on here rather
                            // than by role.
                            item.setChangeStatus(true);
                            result.add(item);
                        }
                    } else if (item.getKey() == 100) {
                        result.add(item);
                    } else if (item.getKey() != 37) {
                        if (item.getKey() == 12) {
                            result.add(item);
                        } else if (item.getKey() == 14) {
                            if (isVmc) {
                                // Key 14 is shown only for VMC sessions and carries the game
                                // keyboard trial state as its trial flag.
                                item.setShowTrialFlag(SessionState.hasGameKeyboardTrial());
                                result.add(item);
                            }
                        } else if (item.getKey() == 106) {
                            if (jni != null && jni.isSupportLockDisplay()) {
                                result.add(item);
                            }
                        } else if (!isSystemControlKey(item.getKey()) || isRestrictedKey(item.getKey())) {
                            result.add(item);
                        }
                    }
                }
            }
        } else {
            for (FunctionItem item : DefaultFunction.mDesktopWatchList) {
                item.setChangeStatus(false);
                if (item.getKey() == 19) {
                    // In the watch list key 19 also needs the session not to be IxroLin.
                    if (jni != null && jni.GetScreenCount() > 1 && !jni.isIxroLin()) {
                        result.add(item);
                    }
                } else if (item.getKey() == 13) {
                    // Key 13 is offered to watchers only without a license.
                    if (!hasAnyLicense) {
                        result.add(item);
                    }
                } else if (item.getKey() == 100) {
                    result.add(item);
                } else if (!isSystemControlKey(item.getKey()) || isRestrictedKey(item.getKey())) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * The control role gets a name ending in _new; the watch role gets the same name as
     * getDesktopMenuKey.
     */
    public static String getDesktopEditMenuNewKey(boolean isControl) {
        return isControl ? "desktop_control_edit_menu_data_new" : "desktop_watch_edit_menu_data";
    }

    public static String getDesktopMenuKey(boolean isControl) {
        return isControl ? "desktop_control_edit_menu_data" : "desktop_watch_edit_menu_data";
    }

    /**
     * Builds the KVM toolbar from the default list for control or the watch list otherwise. VMC
     * and Q5 sessions take items flagged as the second KVM set, plus Q5-flagged items when isQ5;
     * other sessions take items flagged as KVM functions. isControlActive, not isControl, drives
     * the change status of 15, 16 and 105.
     */
    public static List<FunctionItem> buildKvmItems(boolean isControl, boolean isVmc, boolean isControlActive, boolean isHostXP, boolean isHostAndroid9OrLower, boolean isClientAndroid, boolean isQ5, boolean isClientIOS, boolean isClientXP, boolean myKeyboardInput) {
        List<FunctionItem> result = new ArrayList<>();
        ArrayList<FunctionItem> sourceList = isControl ? DefaultFunction.mDefaultList : DefaultFunction.mDesktopWatchList;

        if (isVmc || isQ5) {
            for (FunctionItem item : sourceList) {
                item.setChangeStatus(false);
                // An item passes when it is in the second KVM set, or when both it and the session
                // are Q5.
                if (!item.isKvmTwoFunction() && (!item.isQ5() || !isQ5)) {
                    continue;
                }
                if (item.getKey() == 15) {
                    item.setChangeStatus(!isControlActive);
                    result.add(item);
                } else if (item.getKey() == 16) {
                    item.setChangeStatus(isControlActive);
                    result.add(item);
                } else if (item.getKey() == 105) {
                    item.setChangeStatus(!isControlActive && !isClientAndroid);
                    result.add(item);
                } else if (item.getKey() == 37) {
                    continue;
                } else if (item.getKey() == 31) {
                    if (isHostXP) {
                        result.add(item);
                    }
                } else if (item.getKey() == 12) {
                    result.add(item);
                } else if (item.getKey() == 14) {
                    if (isHostAndroid9OrLower) {
                        item.setShowTrialFlag(SessionState.hasGameKeyboardTrial());
                        result.add(item);
                    }
                } else if (isSystemControlKey(item.getKey())) {
                    if (isRestrictedKey(item.getKey())) {
                        result.add(item);
                    }
                } else if (item.getKey() == 135) {
                    // Key 135 always appears, with its change status mirroring myKeyboardInput.
                    item.setChangeStatus(myKeyboardInput);
                    result.add(item);
                } else if (isQuickKey(item.getKey())) {
                    if (!isClientXP) {
                        if (item.getKey() == 132) {
                            result.add(item);
                        } else if (isClientIOS) {
                            if (item.getKey() == 133) {
                                result.add(item);
                            }
                        } else if (item.getKey() == 131) {
                            result.add(item);
                        }
                    }
                } else if (item.getKey() != 106) {
                    if (item.getItemType() == 8) {
                        // Items of type 8 are left out for Q5 sessions.
                        if (!isQ5) {
                            result.add(item);
                        }
                    } else {
                        result.add(item);
                    }
                }
            }
        } else {
            // This path has no special handling for 105, 135 or the trial flag, so those keys, if
            // flagged as KVM functions, are added as ordinary items.
            for (FunctionItem item : sourceList) {
                item.setChangeStatus(false);
                if (!item.isKvmFunction()) {
                    continue;
                }
                if (item.getKey() == 15) {
                    item.setChangeStatus(!isControlActive);
                    result.add(item);
                } else if (item.getKey() == 16) {
                    item.setChangeStatus(isControlActive);
                    result.add(item);
                } else if (item.getKey() == 37) {
                    continue;
                } else if (item.getKey() == 31) {
                    if (isHostXP) {
                        result.add(item);
                    }
                } else if (isSystemControlKey(item.getKey())) {
                    if (isRestrictedKey(item.getKey())) {
                        result.add(item);
                    }
                } else if (isQuickKey(item.getKey())) {
                    if (!isClientXP) {
                        if (item.getKey() == 132) {
                            result.add(item);
                        } else if (isClientIOS) {
                            if (item.getKey() == 133) {
                                result.add(item);
                            }
                        } else if (item.getKey() == 131) {
                            result.add(item);
                        }
                    }
                } else if (item.getKey() == 14) {
                    if (isHostAndroid9OrLower) {
                        result.add(item);
                    }
                } else if (item.getKey() != 106) {
                    if (item.getItemType() == 8) {
                        result.add(item);
                    } else {
                        result.add(item);
                    }
                }
            }
        }
        return result;
    }

    /**
     * The three keys that buildKvmItems filters by client platform.
     */
    public static boolean isQuickKey(int key) {
        return key == 131 || key == 132 || key == 133;
    }

    /**
     * Control and watch roles get separate names; the edit counterpart is getKvmEditMenuNewKey.
     */
    public static String getKvmMenuKey(boolean isControl) {
        return isControl ? "kvm_control_edit_menu_data" : "kvm_watch_edit_menu_data";
    }

    /**
     * Builds the KVM editor candidates from the edit list for the role, clearing each item's
     * selected flag. An XP client or a Q5 session selects the second KVM set, with Q5-flagged
     * items also admitted for Q5; otherwise only KVM-flagged items are used. Both loops then apply
     * the same rules.
     */
    public static List<FunctionItem> buildKvmEditItems(boolean isControl, boolean isVmc, boolean isClientXP, boolean isHostAndroid9OrLower, boolean isQ5) {
        List<FunctionItem> result = new ArrayList<>();
        ArrayList<FunctionItem> sourceList = isControl ? DefaultFunction.mEditDesktopFunctionList : DefaultFunction.mEditDesktopWatchList;

        if (isClientXP || isQ5) {
            for (FunctionItem item : sourceList) {
                item.setSelected(false);
                if (!item.isKvmTwoFunction() && (!item.isQ5() || !isQ5)) {
                    continue;
                }
                if (item.getKey() == 31) {
                    // In the KVM editor key 31 is gated on isVmc rather than on the host being XP.
                    if (isVmc) {
                        result.add(item);
                    }
                } else if (!isSystemControlKey(item.getKey()) || isRestrictedKey(item.getKey())) {
                    if (item.getKey() == 14) {
                        if (isHostAndroid9OrLower) {
                            result.add(item);
                        }
                    } else {
                        result.add(item);
                    }
                }
            }
        } else {
            for (FunctionItem item : sourceList) {
                item.setSelected(false);
                if (!item.isKvmFunction()) {
                    continue;
                }
                if (item.getKey() == 31) {
                    if (isVmc) {
                        result.add(item);
                    }
                } else if (!isSystemControlKey(item.getKey()) || isRestrictedKey(item.getKey())) {
                    if (item.getKey() == 14) {
                        if (isHostAndroid9OrLower) {
                            result.add(item);
                        }
                    } else {
                        result.add(item);
                    }
                }
            }
        }
        return result;
    }

    /**
     * As with the desktop keys, only the control role gets the _new suffix; watch reuses the
     * getKvmMenuKey name.
     */
    public static String getKvmEditMenuNewKey(boolean isControl) {
        return isControl ? "kvm_control_edit_menu_data_new" : "kvm_watch_edit_menu_data";
    }
}
