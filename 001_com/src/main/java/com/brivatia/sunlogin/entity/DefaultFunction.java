/*
 * Builds the fixed menu entries for a remote session. Each entry is a FunctionItem whose icon and
 * title come from RemoteMenuIds by an integer key, and each list then adjusts its flags. Every
 * list, and the key-indexed map, is a static field filled once when the class is initialized,
 * through createFunctionItem. Every later read therefore sees the same mutable instances.
 * getFunctionMapping turns a saved order of camera keys into items taken from the map, and falls
 * back to the default camera list. getDefaultFunctionItem finds a key in the main default list.
 */
package com.brivatia.sunlogin.entity;

import android.content.Context;
import android.util.SparseArray;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;

import app.util.ServiceTheme;
import app.util.MmkvPreferences;

import java.util.ArrayList;

import app.constants.RemoteMenuIds;

public class DefaultFunction {
    /**
     * Item-type codes. Entries receive one through setItemType, which marks the group they belong
     * to, such as SHORTCUT_TYPE or REMOTE_CONTROL_DESKTOP_FPS. Entries built without setItemType
     * keep whatever type FunctionItem starts with.
     */
    public static final int DESKTOP_WATCH_TYPE = 0;
    public static final int SHORTCUT_TYPE = 1;
    public static final int REMOTE_CONTROL_QUALITY_TYPE = 2;
    public static final int REMOTE_CONTROL_MODE_TYPE = 3;
    public static final int REMOTE_CONTROL_KEYBOARD = 4;
    public static final int REMOTE_CONTROL_DESKTOP_TYPE = 5;
    public static final int REMOTE_CONTROL_DESKTOP_FPS = 6;
    public static final int REMOTE_CONTROL_DESKTOP_SAFE = 7;
    public static final int REMOTE_CONTROL_DESKTOP_PHONE_MODEL = 8;//设备模式配置项


    /***
     * 设置键位与图标名称
     */
    public static FunctionItem createFunctionItem(FunctionItem functionItem, Integer key) {
        // Public entry point that delegates to functionInit. Every list and map entry below is
        // built through it, so all of them start from the same flags. Setters chained after this
        // call override those flags, while setters applied before it would be reset.
        return functionInit(functionItem, key);
    }

    /**
     * Sets the key, then looks up the icon and title resources in RemoteMenuIds by that key. The
     * selected title and icon come from the hidden-menu maps when those maps contain the key;
     * otherwise they repeat the normal title and icon. It then resets six flags: host true, and
     * kvm, kvmTwo, showNew, selected and changeStatus false. Example: key 10 in mDesktopWatchList
     * leaves here unselected with kvm off, and the calls chained after it turn selected, kvm and
     * kvmTwo on.
     */
    private static FunctionItem functionInit(FunctionItem functionItem, Integer key) {
        return functionItem.setKey(key)
                .setImgId(RemoteMenuIds.menuIconResIds.get(key))
                .setTextId(RemoteMenuIds.menuTitleResIds.get(key))
                .setSelectedTextRes(RemoteMenuIds.hiddenMenuTitleResIds.containsKey(key) ? RemoteMenuIds.hiddenMenuTitleResIds.get(key) : RemoteMenuIds.menuTitleResIds.get(key))
                .setSelectedImgRes(RemoteMenuIds.hiddenMenuIconResIds.containsKey(key) ? RemoteMenuIds.hiddenMenuIconResIds.get(key) : RemoteMenuIds.menuIconResIds.get(key))
                .setHostFunction(true)
                .setKvmFunction(false)
                .setKvmTwoFunction(false)
                .setShowNew(false)
                .setSelected(false)
                .setChangeStatus(false);
    }

    /**
     * Shortcut entries followed by desktop and frame-count groups. The seven shortcut entries
     * match mEditDesktopWatchList, and this list adds keys 110 to 112 and 120 to 122. Each entry
     * is built from its own new FunctionItem, so changing one here does not change the same key in
     * another list.
     */
    public static ArrayList<FunctionItem> mDesktopWatchList = new ArrayList<FunctionItem>() {
        {
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 10).setItemType(SHORTCUT_TYPE).setSelected(true).setKvmFunction(true).setKvmTwoFunction(true));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 19).setItemType(SHORTCUT_TYPE).setSelected(true));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 17).setItemType(SHORTCUT_TYPE).setSelected(true).setKvmFunction(true).setKvmTwoFunction(true));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 28).setItemType(SHORTCUT_TYPE).setSelected(true).setKvmFunction(true).setKvmTwoFunction(true));
            // Key 13 gets kvmTwo but not kvm, unlike 10, 17, 28 and 34, which turn on both. Key 19
            // turns on neither.
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 13).setItemType(SHORTCUT_TYPE).setSelected(true).setKvmTwoFunction(true));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 34).setItemType(SHORTCUT_TYPE).setSelected(true).setKvmFunction(true).setKvmTwoFunction(true));
            // Key 100 is the only shortcut here left unselected, and the only one with Q5 set.
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 100).setItemType(SHORTCUT_TYPE).setQ5(true).setSelected(false));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 110).setItemType(REMOTE_CONTROL_DESKTOP_TYPE));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 111).setItemType(REMOTE_CONTROL_DESKTOP_TYPE));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 112).setItemType(REMOTE_CONTROL_DESKTOP_TYPE));
            // Keys 120 to 122 share REMOTE_CONTROL_DESKTOP_FPS, so code that groups by item type
            // sees them as one set of choices.
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 120).setItemType(REMOTE_CONTROL_DESKTOP_FPS));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 121).setItemType(REMOTE_CONTROL_DESKTOP_FPS));
            // isFreeTier is read once, when the class is initialized, so this flag does not follow
            // a later change of tier.
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 122).setItemType(REMOTE_CONTROL_DESKTOP_FPS).setShowTextFlag(ServiceTheme.isFreeTier()));
        }
    };

    /**
     * Holds the same seven shortcut entries as the start of mDesktopWatchList, without the desktop
     * and FPS groups. The items are separate objects, so editing this list leaves the other
     * unchanged.
     */
    public static ArrayList<FunctionItem> mEditDesktopWatchList = new ArrayList<FunctionItem>() {
        {
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 10).setItemType(SHORTCUT_TYPE).setSelected(true).setKvmFunction(true).setKvmTwoFunction(true));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 19).setItemType(SHORTCUT_TYPE).setSelected(true));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 17).setItemType(SHORTCUT_TYPE).setSelected(true).setKvmFunction(true).setKvmTwoFunction(true));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 28).setItemType(SHORTCUT_TYPE).setSelected(true).setKvmFunction(true).setKvmTwoFunction(true));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 13).setItemType(SHORTCUT_TYPE).setSelected(true).setKvmTwoFunction(true));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 34).setItemType(SHORTCUT_TYPE).setSelected(true).setKvmFunction(true).setKvmTwoFunction(true));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 100).setItemType(SHORTCUT_TYPE).setQ5(true).setSelected(false));

        }
    };

    public static ArrayList<FunctionItem> mDesktopAndroidWatchList = new ArrayList<FunctionItem>() {
        {
            // Entries here set no item type and keep functionInit's flags. Kvm and kvmTwo stay
            // false, and selected stays false for all five.
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 10));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 17));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 28));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 34));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 100).setSelected(false));
        }
    };

    /**
     * Seventeen entries, none with an item type or kvm flags. This list shares keys 10, 17, 28, 34
     * and 100 with mDesktopAndroidWatchList and adds the rest.
     */
    public static ArrayList<FunctionItem> mDefaultDesktopAndroidList = new ArrayList<FunctionItem>() {
        {
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 10));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 44));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 45));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 46));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 49));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 47));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 41));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 40));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 42));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 43));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 17));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 28));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 34));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 100).setSelected(false));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 23));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 48));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 13));
        }
    };

    /**
     * The iOS watch list and mDefaultDesktopIOSList hold the same four keys in the same order,
     * each as its own object.
     */
    public static ArrayList<FunctionItem> mDesktopIOSWatchList = new ArrayList<FunctionItem>() {
        {
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 10));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 17));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 28));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 100).setSelected(false));
        }
    };

    public static ArrayList<FunctionItem> mDefaultDesktopIOSList = new ArrayList<FunctionItem>() {
        {
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 10));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 17));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 28));
            add(DefaultFunction.createFunctionItem(new FunctionItem(), 100).setSelected(false));
        }
    };

    //摄像头相关按钮
    private static ArrayList<FunctionItem> mDefaultCameraList = new ArrayList<FunctionItem>() {{
        // Eight entries, the first four selected. getFunctionMapping accepts a saved order only
        // when it has exactly this many keys, and otherwise returns this list itself.
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 10).setSelected(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 59).setSelected(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 13).setSelected(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 54).setSelected(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 17));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 28));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 55));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 53));
    }};


    /**
     * Main default list, searched by getDefaultFunctionItem, with entries grouped by item type. A
     * key's flags and type here can differ from the same key elsewhere. For example, 11 and 14 are
     * keyboard type here but mode type in mEditDesktopFunctionList.
     */
    public static ArrayList<FunctionItem> mDefaultList = new ArrayList<FunctionItem>() {{
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 10).setItemType(SHORTCUT_TYPE).setSelected(true).setKvmFunction(true).setKvmTwoFunction(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 19).setItemType(SHORTCUT_TYPE));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 17).setItemType(SHORTCUT_TYPE).setKvmFunction(true).setKvmTwoFunction(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 28).setItemType(SHORTCUT_TYPE).setKvmFunction(true).setKvmTwoFunction(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 13).setItemType(SHORTCUT_TYPE).setSelected(true).setKvmTwoFunction(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 103).setItemType(SHORTCUT_TYPE));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 104).setItemType(SHORTCUT_TYPE));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 33).setItemType(SHORTCUT_TYPE));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 24).setItemType(SHORTCUT_TYPE));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 34).setItemType(SHORTCUT_TYPE).setKvmFunction(true).setKvmTwoFunction(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 23).setItemType(SHORTCUT_TYPE));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 22).setItemType(SHORTCUT_TYPE));
        // Keys 16, 15, 105 and 106 form the mode group, with both kvm flags on.
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 16).setItemType(REMOTE_CONTROL_MODE_TYPE).setKvmFunction(true).setKvmTwoFunction(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 15).setItemType(REMOTE_CONTROL_MODE_TYPE).setKvmFunction(true).setKvmTwoFunction(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 105).setItemType(REMOTE_CONTROL_MODE_TYPE).setKvmFunction(true).setKvmTwoFunction(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 106).setItemType(REMOTE_CONTROL_MODE_TYPE).setKvmFunction(true).setKvmTwoFunction(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 11).setItemType(REMOTE_CONTROL_KEYBOARD).setKvmFunction(true).setKvmTwoFunction(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 12).setItemType(REMOTE_CONTROL_KEYBOARD).setShowNew(true).setKvmFunction(true).setKvmTwoFunction(true));
        // Key 14 carries the trial badge resource here and in mEditDesktopFunctionList; no other
        // entry sets one.
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 14).setItemType(REMOTE_CONTROL_KEYBOARD).setTrialFlagRes(R.drawable.icon_trial).setShowNew(true).setKvmFunction(true).setKvmTwoFunction(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 100).setItemType(REMOTE_CONTROL_QUALITY_TYPE).setQ5(true).setSelected(false));
        // setKvmFunction(false) repeats functionInit's value, so only kvmTwo is turned on for key
        // 31.
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 31).setItemType(REMOTE_CONTROL_QUALITY_TYPE).setKvmFunction(false).setKvmTwoFunction(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 38).setItemType(REMOTE_CONTROL_QUALITY_TYPE).setSelected(true));
        // The desktop and FPS entries repeat those of mDesktopWatchList, but as separate objects
        // with their own state.
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 110).setItemType(REMOTE_CONTROL_DESKTOP_TYPE));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 111).setItemType(REMOTE_CONTROL_DESKTOP_TYPE));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 112).setItemType(REMOTE_CONTROL_DESKTOP_TYPE));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 120).setItemType(REMOTE_CONTROL_DESKTOP_FPS));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 121).setItemType(REMOTE_CONTROL_DESKTOP_FPS));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 122).setItemType(REMOTE_CONTROL_DESKTOP_FPS).setShowTextFlag(ServiceTheme.isFreeTier()));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 25).setItemType(REMOTE_CONTROL_DESKTOP_SAFE));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 130).setItemType(REMOTE_CONTROL_DESKTOP_SAFE));
        // Keys 30 and 29 turn hostFunction off and kvm on, but leave kvmTwo off and set no item
        // type.
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 30).setHostFunction(false).setKvmFunction(true));

        add(DefaultFunction.createFunctionItem(new FunctionItem(), 29).setHostFunction(false).setKvmFunction(true));

        // Keys 131 to 137 and 39 form the phone-model group, all with hostFunction false and both
        // kvm flags on.
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 131).setItemType(REMOTE_CONTROL_DESKTOP_PHONE_MODEL).setHostFunction(false).setKvmFunction(true).setKvmTwoFunction(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 132).setItemType(REMOTE_CONTROL_DESKTOP_PHONE_MODEL).setHostFunction(false).setKvmFunction(true).setKvmTwoFunction(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 133).setItemType(REMOTE_CONTROL_DESKTOP_PHONE_MODEL).setHostFunction(false).setKvmFunction(true).setKvmTwoFunction(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 134).setItemType(REMOTE_CONTROL_DESKTOP_PHONE_MODEL).setHostFunction(false).setKvmFunction(true).setKvmTwoFunction(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 135).setItemType(REMOTE_CONTROL_DESKTOP_PHONE_MODEL).setHostFunction(false).setKvmFunction(true).setKvmTwoFunction(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 136).setItemType(REMOTE_CONTROL_DESKTOP_PHONE_MODEL).setHostFunction(false).setKvmFunction(true).setKvmTwoFunction(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 137).setItemType(REMOTE_CONTROL_DESKTOP_PHONE_MODEL).setHostFunction(false).setKvmFunction(true).setKvmTwoFunction(true));

        // Key 39 is the only entry in these lists given a sensitivity, 1100.
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 39).setItemType(REMOTE_CONTROL_DESKTOP_PHONE_MODEL).setSensitivity(1100).setHostFunction(false).setKvmFunction(true).setKvmTwoFunction(true));
        // Keys 20, 36 and 37 set no item type. The explicit false kvm flags on 37 repeat
        // functionInit's defaults.
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 20));

        add(DefaultFunction.createFunctionItem(new FunctionItem(), 36));

        add(DefaultFunction.createFunctionItem(new FunctionItem(), 37).setKvmFunction(false).setKvmTwoFunction(false));
    }};


    /**
     * Edit-screen list of 20 keys. None has an item type except 11 and 14, which are tagged
     * REMOTE_CONTROL_MODE_TYPE. Keys 101 and 102 appear in no other list in this class.
     */
    public static ArrayList<FunctionItem> mEditDesktopFunctionList = new ArrayList<FunctionItem>() {{
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 10).setKvmFunction(true).setKvmTwoFunction(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 19));

        add(DefaultFunction.createFunctionItem(new FunctionItem(), 17).setKvmFunction(true).setKvmTwoFunction(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 28).setKvmFunction(true).setKvmTwoFunction(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 13).setKvmTwoFunction(true));

        add(DefaultFunction.createFunctionItem(new FunctionItem(), 33));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 24));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 25));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 23));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 22));

        add(DefaultFunction.createFunctionItem(new FunctionItem(), 100).setSelected(false));

        add(DefaultFunction.createFunctionItem(new FunctionItem(), 31).setKvmFunction(false).setKvmTwoFunction(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 38));

        add(DefaultFunction.createFunctionItem(new FunctionItem(), 101).setKvmFunction(true).setKvmTwoFunction(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 102).setKvmFunction(true).setKvmTwoFunction(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 103));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 104));

        add(DefaultFunction.createFunctionItem(new FunctionItem(), 34).setKvmFunction(true).setKvmTwoFunction(true));

        add(DefaultFunction.createFunctionItem(new FunctionItem(), 11).setItemType(REMOTE_CONTROL_MODE_TYPE).setKvmFunction(true).setKvmTwoFunction(true));
        add(DefaultFunction.createFunctionItem(new FunctionItem(), 14).setTrialFlagRes(R.drawable.icon_trial).setItemType(REMOTE_CONTROL_MODE_TYPE).setKvmFunction(true).setKvmTwoFunction(true));

    }};

    /**
     * Lookup of one item per key, used by getFunctionMapping to rebuild a saved order; a key that
     * was never put gives null from get. Its items are shared, so every call to getFunctionMapping
     * hands out these same objects.
     */
    private static SparseArray<FunctionItem> mFunctionMap = new SparseArray<FunctionItem>() {{
        put(10, DefaultFunction.createFunctionItem(new FunctionItem(), 10).setSelected(true).setKvmFunction(true).setKvmTwoFunction(true));
        put(11, DefaultFunction.createFunctionItem(new FunctionItem(), 11).setSelected(true).setKvmFunction(true).setKvmTwoFunction(true));
        put(16, DefaultFunction.createFunctionItem(new FunctionItem(), 16).setKvmFunction(true).setKvmTwoFunction(true));
        put(15, DefaultFunction.createFunctionItem(new FunctionItem(), 15).setKvmFunction(true).setKvmTwoFunction(true));
        put(105, DefaultFunction.createFunctionItem(new FunctionItem(), 105).setKvmFunction(true).setKvmTwoFunction(true));
        put(12, DefaultFunction.createFunctionItem(new FunctionItem(), 12).setShowNew(true).setKvmFunction(true).setKvmTwoFunction(true));
        put(27, DefaultFunction.createFunctionItem(new FunctionItem(), 27).setShowNew(true).setKvmFunction(true).setKvmTwoFunction(true));
        put(100, DefaultFunction.createFunctionItem(new FunctionItem(), 100).setSelected(false));
        // Flags here are set per key and can differ from the camera list. For example, 13 is
        // unselected here, while mDefaultCameraList selects it.
        put(13, DefaultFunction.createFunctionItem(new FunctionItem(), 13).setKvmTwoFunction(true));

        put(19, DefaultFunction.createFunctionItem(new FunctionItem(), 19));
        put(20, DefaultFunction.createFunctionItem(new FunctionItem(), 20));
        put(17, DefaultFunction.createFunctionItem(new FunctionItem(), 17).setKvmFunction(true).setKvmTwoFunction(true));
        put(28, DefaultFunction.createFunctionItem(new FunctionItem(), 28).setKvmFunction(true).setKvmTwoFunction(true));
        put(25, DefaultFunction.createFunctionItem(new FunctionItem(), 25));
        put(33, DefaultFunction.createFunctionItem(new FunctionItem(), 33));
        put(24, DefaultFunction.createFunctionItem(new FunctionItem(), 24));
        put(36, DefaultFunction.createFunctionItem(new FunctionItem(), 36));
        put(37, DefaultFunction.createFunctionItem(new FunctionItem(), 37));
        put(34, DefaultFunction.createFunctionItem(new FunctionItem(), 34).setKvmFunction(true).setKvmTwoFunction(true));
        put(23, DefaultFunction.createFunctionItem(new FunctionItem(), 23));
        put(22, DefaultFunction.createFunctionItem(new FunctionItem(), 22));
        put(31, DefaultFunction.createFunctionItem(new FunctionItem(), 31).setKvmFunction(false).setKvmTwoFunction(true));

        put(110, DefaultFunction.createFunctionItem(new FunctionItem(), 110));
        put(111, DefaultFunction.createFunctionItem(new FunctionItem(), 111));
        put(112, DefaultFunction.createFunctionItem(new FunctionItem(), 112));

        put(30, DefaultFunction.createFunctionItem(new FunctionItem(), 30).setHostFunction(false).setKvmFunction(true));
        put(29, DefaultFunction.createFunctionItem(new FunctionItem(), 29).setHostFunction(false).setKvmFunction(true));
        put(53, DefaultFunction.createFunctionItem(new FunctionItem(), 53));
        put(55, DefaultFunction.createFunctionItem(new FunctionItem(), 55));
        put(59, DefaultFunction.createFunctionItem(new FunctionItem(), 59).setSelected(true));
        put(54, DefaultFunction.createFunctionItem(new FunctionItem(), 54).setSelected(true));
        // Key 38 is the only item in this class whose changeStatus is turned on.
        put(38, DefaultFunction.createFunctionItem(new FunctionItem(), 38).setChangeStatus(true));

        put(44, DefaultFunction.createFunctionItem(new FunctionItem(), 44));
        put(45, DefaultFunction.createFunctionItem(new FunctionItem(), 45));
        put(46, DefaultFunction.createFunctionItem(new FunctionItem(), 46));
        put(47, DefaultFunction.createFunctionItem(new FunctionItem(), 47));
        put(41, DefaultFunction.createFunctionItem(new FunctionItem(), 41));
        put(40, DefaultFunction.createFunctionItem(new FunctionItem(), 40));
        // Key 23 was already put above. SparseArray.put replaces it, so get(23) returns this later
        // item.
        put(23, DefaultFunction.createFunctionItem(new FunctionItem(), 23));
        put(42, DefaultFunction.createFunctionItem(new FunctionItem(), 42));
        put(48, DefaultFunction.createFunctionItem(new FunctionItem(), 48));
        put(43, DefaultFunction.createFunctionItem(new FunctionItem(), 43));

    }};

    public static ArrayList<FunctionItem> getFunctionMapping(Context context) {
        // The cast is unchecked, so the element types are only checked when the loop below reads
        // each key as an Integer.
        ArrayList<Integer> mapping = (ArrayList<Integer>) MmkvPreferences.getObject("camera_function_data", context);
        // The default result is returned by reference rather than copied, so changes a caller
        // makes to it alter the shared default list.
        ArrayList<FunctionItem> functionItems = mDefaultCameraList;
        // A null mapping, or a size other than eight, takes the empty branch and keeps the
        // default. For example, a saved list of 7 keys returns mDefaultCameraList.
        if (mapping == null || mapping.size() != functionItems.size()) {
        } else {
            // The items are gathered in a separate list, so a failure partway through leaves
            // functionItems pointing at the default.
            ArrayList<FunctionItem> tempFunctionItems = new ArrayList<>();
            try {
                for (Integer key : mapping) {
                    // A key absent from mFunctionMap yields null, which is added without throwing.
                    // A null or non-Integer element fails on unboxing or the cast and ends in the
                    // catch.
                    FunctionItem functionItem = mFunctionMap.get(key);
                    tempFunctionItems.add(functionItem);
                }
                // Example: saved keys 10, 59, 13, 54, 17, 28, 55, 53 give the map's items in that
                // order, and key 13 then comes back unselected, unlike in the default camera list.
                functionItems = tempFunctionItems;
            } catch (Exception e) {
                // fall back to the default camera list
            }
        }
        return functionItems;
    }

    /**
     * Scans mDefaultList in order and returns the first item whose key matches, as the shared
     * instance itself rather than a copy. Keys not in that list, such as 44, give null, as does an
     * empty list. Example: key 100 returns the entry typed REMOTE_CONTROL_QUALITY_TYPE with Q5
     * set.
     */
    public static FunctionItem getDefaultFunctionItem(int key) {
        if (DefaultFunction.mDefaultList != null && !DefaultFunction.mDefaultList.isEmpty()) {
            for (FunctionItem functionItem : DefaultFunction.mDefaultList) {
                if (functionItem.getKey() == key) {
                    return functionItem;
                }
            }
        }
        return null;
    }
}
