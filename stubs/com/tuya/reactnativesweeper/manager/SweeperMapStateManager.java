package com.tuya.reactnativesweeper.manager;

import android.graphics.PointF;
import android.util.Pair;

import com.tuya.reactnativesweeper.bean.RoomColorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the robot-vacuum map's React Native view and its state, which can't be had here (the
 * React Native host isn't in the tree): the data that view keeps of the map it shows (its grid, size,
 * rooms and colours) and the listeners told when a map's data arrives. No map view feeds it, so no map
 * has data: the size is null and the room and colour tables are empty.
 */
public class SweeperMapStateManager {
    private static final SweeperMapStateManager INSTANCE = new SweeperMapStateManager();

    private final List<LaserMapRefreshListener> listeners = new ArrayList<>();

    public static SweeperMapStateManager getInstance() {
        return INSTANCE;
    }

    /** The map's grid of room colours by cell; null while no map is shown. */
    public int[][] getDataArray() {
        return null;
    }

    /** The grid's width and height; null while no map is shown. */
    public Pair<Integer, Integer> getMapSize() {
        return null;
    }

    /** How the map's rooms are being edited (split or merge); 0 while no map is shown. */
    public int getMapSplitType(String mapId) {
        return 0;
    }

    /** The colour of each kind of point of the map. */
    public HashMap<String, String> getPointTypeColorMap() {
        return new HashMap<>();
    }

    /** Each room's colour on the map, by room id. */
    public HashMap<String, String> getRoomIdColorMap() {
        return new HashMap<>();
    }

    /** The rooms of the map, by room id. */
    public HashMap<String, RoomColorInfo> getRoomInfo(String mapId) {
        return new HashMap<>();
    }

    /** A point of the view in the map's grid; null while no map is shown. */
    public PointF getXYInMap(String mapId, PointF viewPoint) {
        return null;
    }

    public synchronized void registerMapRefreshListener(LaserMapRefreshListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Told that a map's data has arrived. */
    public interface LaserMapRefreshListener {
        void onMapDataReached(String mapId);
    }
}
