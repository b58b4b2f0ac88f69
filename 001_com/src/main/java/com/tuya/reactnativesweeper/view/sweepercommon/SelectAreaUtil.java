/*
 * Recolors map pixel values and builds color lookups for room selection, matching a room by
 * parsing its color strings with Color.parseColor and comparing the resulting ints.
 * generateMapDataWithRoomInfo walks the map values, asks getRoomIdWithColor which room owns each
 * value, and swaps in that room's normal or highlight color. The remaining methods turn
 * RoomColorInfo maps into a room lookup or a normal-to-highlight color map. No state is kept
 * between calls, and every call parses the color strings again.
 */
package com.tuya.reactnativesweeper.view.sweepercommon;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;

import com.tuya.reactnativesweeper.bean.RoomColorInfo;
import com.tuya.reactnativesweeper.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectAreaUtil {
    /**
     * Keys read from each room's inner map in selectAreaInfo by generateMapDataWithRoomInfo.
     */
    public static String NORMALCOLORKEY = "normalColor";
    public static String HIGHLIGHTCOLORKEY = "highlightColor";
    public static String DEFAULTSELECTEDKEY = "defaultSelected";

    public static List<Integer> generateMapDataWithRoomInfo(List<Integer> oriMapData, HashMap<String, String> roomIdWithColor, HashMap<String, HashMap> selectAreaInfo) {
        // Null maps or empty data return the input list itself, not a new list.
        if (roomIdWithColor == null || selectAreaInfo == null) {
            return oriMapData;
        }

        if (CollectionUtils.isEmpty(oriMapData)) {
            return oriMapData;
        }

        // The output keeps the input's length and order, and values that match no room pass
        // through unchanged. Example: data [c1, 0] with room "1" mapped to c1 and defaultSelected
        // true gives [highlight of "1", 0].
        List<Integer> mapData = new ArrayList<>(oriMapData.size());
        String roomId;
        for (int i = 0; i < oriMapData.size(); i++) {
            roomId = getRoomIdWithColor(oriMapData.get(i), roomIdWithColor);
            if (TextUtils.isEmpty(roomId)) {
                mapData.add(oriMapData.get(i));
                continue;
            }
            // Expects every room id found in roomIdWithColor to have an entry here holding all
            // three keys, with color strings Color.parseColor accepts.
            HashMap roomInfo = selectAreaInfo.get(roomId);
            boolean defaultSelected = (Boolean) roomInfo.get(DEFAULTSELECTEDKEY);
            String normalColor = (String) roomInfo.get(NORMALCOLORKEY);
            String highlightColor = (String) roomInfo.get(HIGHLIGHTCOLORKEY);
            int normalIntColor = Color.parseColor(normalColor);
            int hightIntColor = Color.parseColor(highlightColor);
            mapData.add(defaultSelected ? hightIntColor : normalIntColor);
        }

        return mapData;
    }


    /**
     * 通过颜色值获取房间id
     */
    public static String getRoomIdWithColor(int color, HashMap<String, String> roomIdWithColor) {
        // Linear scan that parses each color on every call and skips null values. When several
        // rooms share a color, HashMap iteration order decides which key is returned.
        for (Map.Entry<String, String> entry : roomIdWithColor.entrySet()) {
            if (entry.getValue() != null && Color.parseColor(entry.getValue()) == color) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Matches on RoomColorInfo's normal color and returns both the key and the info. A null map or
     * no match gives null.
     */
    public static Pair<String, RoomColorInfo> getRoomIdByColor(int pointColor, Map<String, RoomColorInfo> colorInfoHashMap) {
        if (colorInfoHashMap == null) {
            return null;
        }
        for (Map.Entry<String, RoomColorInfo> entry : colorInfoHashMap.entrySet()) {
            if (Color.parseColor(entry.getValue().getNormalColor()) == pointColor) {
                return new Pair<String, RoomColorInfo>(entry.getKey(), entry.getValue());
            }
        }
        return null;
    }

    public static Map<Integer, Integer> getSelectAreaColorMap(HashMap<String, RoomColorInfo> colorInfoHashMap) {

        // A null input yields an empty map, so callers can query the result without a null check.
        if (colorInfoHashMap == null) {
            return new HashMap<>();
        }
        Iterator<Map.Entry<String, RoomColorInfo>> iterator = colorInfoHashMap.entrySet().iterator();
        HashMap<Integer, Integer> colorHashMap = new HashMap();
        while (iterator.hasNext()) {
            Map.Entry<String, RoomColorInfo> next = iterator.next();
            // Only default-selected rooms contribute, mapping the normal color int to the
            // highlight color int. A later room with the same normal color overwrites an earlier
            // one.
            if (next.getValue().isDefaultSelected()) {
                colorHashMap.put(Color.parseColor(next.getValue().getNormalColor()), Color.parseColor(next.getValue().getHighlightColor()));
            }
        }
        return colorHashMap;
    }

    /**
     * Returns null when no room's normal color matches, so callers that unbox the result must
     * check it first. The map must be non-null.
     */
    public static Integer getHightLightColor(int normalColor, HashMap<String, RoomColorInfo> colorInfoHashMap) {
        for (Map.Entry<String, RoomColorInfo> entry : colorInfoHashMap.entrySet()) {
            if (Color.parseColor(entry.getValue().getNormalColor()) == normalColor) {
                return Color.parseColor(entry.getValue().getHighlightColor());
            }
        }
        return null;
    }

    /**
     * Includes every room regardless of default selection, and expects a non-null map.
     */
    public static Map<Integer, Integer> getAllSelectColorMap(HashMap<String, RoomColorInfo> colorInfoHashMap) {
        Iterator<Map.Entry<String, RoomColorInfo>> iterator = colorInfoHashMap.entrySet().iterator();
        HashMap<Integer, Integer> colorHashMap = new HashMap();
        while (iterator.hasNext()) {
            Map.Entry<String, RoomColorInfo> next = iterator.next();
            colorHashMap.put(Color.parseColor(next.getValue().getNormalColor()), Color.parseColor(next.getValue().getHighlightColor()));
        }
        return colorHashMap;
    }

}
