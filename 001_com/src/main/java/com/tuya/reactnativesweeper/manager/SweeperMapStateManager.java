package com.tuya.reactnativesweeper.manager;

import android.graphics.PointF;
import android.util.Pair;
import com.tuya.reactnativesweeper.bean.RoomColorInfo;
import java.util.HashMap;

/** Part of its module that the tree lacks: the members its callers use. */
public class SweeperMapStateManager {
    public SweeperMapStateManager() {
    }
    public int[][] getDataArray() {
        return null;
    }
    public static SweeperMapStateManager getInstance() {
        return null;
    }
    public Pair<Integer, Integer> getMapSize() {
        return null;
    }
    public int getMapSplitType(String arg0) {
        return 0;
    }
    public HashMap<String, String> getPointTypeColorMap() {
        return new java.util.HashMap<>();
    }
    public HashMap<String, String> getRoomIdColorMap() {
        return new java.util.HashMap<>();
    }
    public HashMap<String, RoomColorInfo> getRoomInfo(String arg0) {
        return new java.util.HashMap<>();
    }
    public PointF getXYInMap(String arg0, PointF arg1) {
        return null;
    }
    public void registerMapRefreshListener(Object arg0) {
    }

    public interface LaserMapRefreshListener {
        void onMapDataReached(String arg0);
    }
}
