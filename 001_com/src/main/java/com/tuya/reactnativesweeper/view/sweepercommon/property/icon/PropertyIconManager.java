package com.tuya.reactnativesweeper.view.sweepercommon.property.icon;

import android.content.Context;
import com.tuya.reactnativesweeper.bean.RoomPropertyInfo;
import java.util.concurrent.CopyOnWriteArrayList;

/** Part of its module that the tree lacks: the members its callers use. */
public class PropertyIconManager {
    public static Object defaultIconHeight;
    public boolean loadFinish;
    public PropertyIconManager() {
    }
    public void loadIcon(CopyOnWriteArrayList<RoomPropertyInfo> arg0, Context arg1, ILoadIconBitmap arg2) {
    }
}
