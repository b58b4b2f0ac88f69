/*
 * Tracks which rooms the user has picked on a sweeper map and draws or computes lines that split a
 * picked room. A tap is turned into a map cell through SweeperMapStateManager, and that cell's
 * value in the data grid gives the room color. Picks are kept in selectedColorList, marker beans
 * in mIconInfoList, and normal-to-highlight color pairs in selectAreaMap. refreshMap paints a
 * recolored bitmap for the registered ISweeperMapUpdateListener. areaSplit and genLineInArea walk
 * a line over the bitmap given to setBitMap, storing crossing points in splitList and their map
 * cells in criticalMapPointList; getMapPointsData then packs either the shown markers or those
 * cells, depending on the split type.
 */
package com.tuya.reactnativesweeper.view.sweepercommon.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.tuya.react_sweeper_common.R;
import com.tuya.reactnativesweeper.bean.MapSplitData;
import com.tuya.reactnativesweeper.bean.MapSplitEnum;
import com.tuya.reactnativesweeper.bean.MergeInfoBean;
import com.tuya.reactnativesweeper.bean.RoomColorInfo;
import com.tuya.reactnativesweeper.manager.SweeperMapStateManager;
import com.tuya.reactnativesweeper.util.BitmapUtil;
import com.tuya.reactnativesweeper.util.CollectionUtils;
import com.tuya.reactnativesweeper.view.sweepercommon.SelectAreaUtil;
import com.tuya.smart.android.common.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens for map loads from the SweeperMapStateManager singleton. The constructor registers every
 * instance, so each model is notified of every map id and has to filter by its own mapId.
 */
public class MapSplitModel implements SweeperMapStateManager.LaserMapRefreshListener {

    private static final String TAG = "MapSplitView";

    /**
     * Static and mutable, so all instances share it. onMapDataReached overwrites it from the
     * manager's point-type colors, and selectColorOrClean compares grid cells against it.
     */
    public static int BACKGROUND_COLOR = 0x00FFFFFF; // 未探索区域
    /**
     * Keys looked up in the manager's point-type color map to replace the background and obstacle
     * colors.
     */
    private static final String BACKGROUD_NAME = "unknown"; // 未知
    public static int OBSTACLE_COLOR = 0xff5b5a69; // 围栏颜色
    private static final String OBSTACLE_NAME = "barrier"; // 阻碍物

    /**
     * Endpoints of the current split line in the bitmap's pixel coordinates. areaSplit and
     * genLineInArea set them, and getPointOnLineByX and getPointOnLineByY interpolate along them.
     */
    float lineStartX = 0;
    float lineStartY = 0;
    float lineEndX = 0;
    float lineEndY = 0;
    // 分区编号
    public static int TYPE_MAP_SPILT_AREA_NUM = 1;
    /**
     * Display limit passed when merging. At most two markers stay shown, so a third pick evicts
     * the earliest one through keepShowingIconNum.
     */
    public static int TYPE_MAP_MERGE_AREA_NUMM = 2;
    public static int TYPE_SPILIT_CLEAN_AREA_NUM; //  线段区域清扫一块区域
    private Context mContext;
    private String mapId;
    /**
     * Current view transform set by setMatrix. New beans in defaultSelectedInfo receive it, and
     * splitListMatrix and whitePointMatrix copy it when a split line is found.
     */
    private Matrix matrix;

    public static int DEFAULT_DISTANCE = 20;
    private IMapSplitView iMapSplitView;
    private ISweeperMapUpdateListener iSweeperMapUpdateListener;
    // 存放选中的颜色
    private CopyOnWriteArrayList<Integer> selectedColorList;
    /**
     * Marker beans, at most one per color in these methods, kept in the order they were last
     * shown. removeFirstShowingIcon evicts the first shown entry, and getSelectNum counts the
     * shown ones.
     */
    private CopyOnWriteArrayList<MergeInfoBean> mIconInfoList;
    /**
     * Split endpoints converted to map cells, added as a start/end pair by each successful line
     * search. getMapPointsData sends them for split type 3.
     */
    private List<Point> criticalMapPointList; //区域划分段落两个端点的位置
    /**
     * Maps each clean-area room's normal color to its highlight color. onMapDataReached replaces
     * the whole map, and refreshMap paints only its keys when it is given this map.
     */
    private Map<Integer, Integer> selectAreaMap = new HashMap<>(); // 普通选区


    /**
     * Points where the line crosses the picked room's edge, in bitmap pixels. Only the first and
     * last are converted into criticalMapPointList.
     */
    private List<PointF> splitList = new ArrayList<>();

    /**
     * Registers with the manager right away. onMapDataReached acts only when the reported id
     * equals this.mapId, so data that arrives before setMapId is compared against a null id.
     */
    public MapSplitModel(Context context, IMapSplitView mapSplitView) {
        iMapSplitView = mapSplitView;
        mIconInfoList = new CopyOnWriteArrayList<MergeInfoBean>();
        this.mContext = context;
        splitList.clear();
        criticalMapPointList = new CopyOnWriteArrayList<>();
        selectedColorList = new CopyOnWriteArrayList<>();
        SweeperMapStateManager.getInstance().registerMapRefreshListener(this);
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    // 这里只是为了找到roomId
    private String findRoomIdByColor(int color) {
        // Color.valueOf requires API 26, hence the version check around this log line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            L.d(TAG, "find color :" + color + " " + BitmapUtil.colorToHexValue(Color.valueOf(color)));
        }
        HashMap<String, String> roomIdColorMap = SweeperMapStateManager.getInstance().getRoomIdColorMap();
        if (roomIdColorMap == null) {
            L.e(TAG, "getRoomIdColorMap == null");
            return null;
        }
        Set<Map.Entry<String, String>> entries = roomIdColorMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            if (entry == null || entry.getValue() == null) {
                continue;
            }
            // Color.parseColor throws IllegalArgumentException on an unrecognized string, and the
            // exception would leave this scan.
            int colorInt = Color.parseColor(entry.getValue());
            if (colorInt == color) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Grid width (first) and height (second) in cells. selectColorOrClean and refreshMap refresh
     * it from the manager.
     */
    private Pair<Integer, Integer> mapSize;
    /**
     * Rendered map bitmap from setBitMap; all line searches read pixels from it.
     */
    private Bitmap mMapBitmap;

    /**
     * A null mapSize counts as out of range, so taps made before any size is known select nothing.
     * Upper bounds are exclusive: with size (200,150), point (199,149) is inside and (200,10) is
     * outside.
     */
    public boolean isOutIndex(Point pointF) {
        if (pointF.x < 0 || pointF.y < 0) {
            return true;
        }
        if (mapSize == null) {
            return true;
        }
        if (pointF.x >= mapSize.first || pointF.y >= mapSize.second) {
            return true;
        }
        return false;
    }


    public List<PointF> getSplitList() {
        return splitList;
    }

    // 默认显示图标 不需要用户手动选择
    private void showIcon(int num, MergeInfoBean iconInfoBean) {
        if (iconInfoBean.getBitmap() == null) {
            iconInfoBean.setBitmap(((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.sweeper_map_merge_icon)).getBitmap());
        }
        iconInfoBean.setShowing(true);
        keepShowingIconNum(num);
        iMapSplitView.refresh();
    }

    private void showIcon(MergeInfoBean iconInfoBean) {
        showIcon(0, iconInfoBean);
    }

    private void hiddenIcon(MergeInfoBean iconInfoBean) {
        iconInfoBean.setShowing(false);
        iMapSplitView.refresh();
    }

    /**
     * Returns the first bean with this color, or null. Callers use it to reuse the existing bean
     * instead of adding a second one for the same room.
     */
    private MergeInfoBean getContainColor(int color) {
        MergeInfoBean tempInfoBean = null;
        for (MergeInfoBean iconInfoBean : mIconInfoList) {
            if (iconInfoBean.getColor() == color) {
                tempInfoBean = iconInfoBean;
                break;
            }
        }
        return tempInfoBean;
    }


    // 显示的图标数量超过上限时, 移除最早显示的图标
    private void keepShowingIconNum(int num) {
        if (num == 0) {
            return;
        }
        int showingIconNum = 0;
        for (MergeInfoBean iconInfoBean : mIconInfoList) {
            if (iconInfoBean.isShowing()) {
                showingIconNum++;
            }
        }
        if (showingIconNum > num) {
            removeFirstShowingIcon();
            keepShowingIconNum(num);
        }
    }

    /**
     * Removes the bean itself rather than hiding it, and drops its color from the picks, so a
     * later tap on that room creates a new bean.
     */
    private void removeFirstShowingIcon() {
        for (MergeInfoBean iconInfoBean : mIconInfoList) {
            if (iconInfoBean.isShowing()) {
                // Removing inside the for-each is allowed because CopyOnWriteArrayList iterates
                // over a snapshot.
                mIconInfoList.remove(iconInfoBean);
                removeFromSelectedList(iconInfoBean.getColor());
                break;
            }
        }
    }

    /**
     * Removes every occurrence of color. The Integer is unboxed for the comparison and removed by
     * value, and the snapshot iterator tolerates the removals.
     */
    private void removeFromSelectedList(int color) {
        for (Integer c : selectedColorList) {
            if (c == color) {
                selectedColorList.remove(c);
            }
        }
    }


    /**
     * 图标控制
     *
     * @return
     */
    public CopyOnWriteArrayList<MergeInfoBean> getIconInfoList() {
        return mIconInfoList;
    }

    public CopyOnWriteArrayList<Integer> getSelectedColorList() {
        return selectedColorList;
    }

    /**
     * Resets the split state and empties markers and picked colors. selectAreaMap is left as it
     * is, unlike in cleanSelectedInfo.
     */
    public void clear() {
        clearSelect();
        if (mIconInfoList != null) {
            mIconInfoList.clear();
        }
        if (selectedColorList != null) {
            selectedColorList.clear();
        }
    }

    /**
     * Drops the split points, their matrix copy and the endpoint cells but keeps the room picks,
     * so a new line can be drawn over the same room.
     */
    public void clearSelect() {
        splitList.clear();
        splitListMatrix = null;
        if (criticalMapPointList != null) {
            criticalMapPointList.clear();
        }

    }

    /**
     * Builds the payload for the manager's current split type. Type 2 sends the room ids of shown
     * markers. Type 3 sends the first picked color's room id with the two endpoint cells. Any
     * other type, or type 3 without two endpoints or a pick, gives an empty data list.
     */
    public MapSplitData getMapPointsData() {
        MapSplitData mapSplitData = new MapSplitData();
        mapSplitData.setType(SweeperMapStateManager.getInstance().getMapSplitType(mapId));
        List<MapSplitData.SplitData> splitDataList = new ArrayList<>();
        mapSplitData.setData(splitDataList);
        switch (SweeperMapStateManager.getInstance().getMapSplitType(mapId)) {
            case 2:
                if (mIconInfoList != null) {
                    for (MergeInfoBean iconInfoBean : mIconInfoList) {
                        if (iconInfoBean.isShowing()) {
                            MapSplitData.SplitData splitData = new MapSplitData.SplitData();
                            // setPixel gets the room id found when the marker was toggled; it is
                            // null if no room matched that color.
                            splitData.setPixel(iconInfoBean.getId());
                            splitDataList.add(splitData);
                        }
                    }
                }
                break;
            case 3:
                MapSplitData.SplitData splitData = new MapSplitData.SplitData();
                if (criticalMapPointList.size() < 2) {
                    break;
                }
                if (selectedColorList.size() == 0) {
                    L.e(TAG, "selectedColorList is null");
                    break;
                }
                // Only the first picked color is used; in SPLIT mode selectArea keeps exactly one.
                splitData.setPixel(findRoomIdByColor(selectedColorList.get(0)));
                // criticalMapPointList holds start then end from the last successful search, after
                // areaSplit emptied it.
                splitData.setPoints(criticalMapPointList);
                splitDataList.add(splitData);
                break;
            default:
                break;
        }
        return mapSplitData;
    }

    @Override
    public void onMapDataReached(String mapId) {
        if (!TextUtils.equals(this.mapId, mapId)) { // 不同设备的返回
            return;
        }
        HashMap<String, String> pointTypColorMap = SweeperMapStateManager.getInstance().getPointTypeColorMap();
        if (pointTypColorMap != null) {
            String unknow = pointTypColorMap.get(BACKGROUD_NAME); // 背景颜色
            String obstale = pointTypColorMap.get(OBSTACLE_NAME); // 围栏颜色
            if (!TextUtils.isEmpty(unknow)) {
                BACKGROUND_COLOR = Color.parseColor(unknow);
            }
            if (!TextUtils.isEmpty(obstale)) {
                OBSTACLE_COLOR = Color.parseColor(obstale);
            }
        }
        // 获取最新房间颜色
        selectAreaMap = SelectAreaUtil.getSelectAreaColorMap(SweeperMapStateManager.getInstance().getRoomInfo(mapId));

        // Each preselected room gets a bean carrying its room id and extend data before the
        // repaint.
        if (selectAreaMap.size() > 0) { // 有选中的默认房间
            defaultSelectedInfo(selectAreaMap);
        }

        // refreshMap does nothing until a listener is registered.
        refreshMap(selectAreaMap);
    }

    /**
     * Routes a tap by mode. SPLIT replaces the pick with the tapped room and one marker, then
     * reports whether a marker exists. MERGE toggles the tapped room with at most two shown
     * markers, then reports whether any are shown. Other modes return true without selecting
     * anything.
     */
    public boolean selectArea(PointF location, MapSplitEnum mapSplitEnum, Matrix matrix) {
        // Passing false keeps the picks when the tap hits background, an obstacle or a point off
        // the map.
        int color = selectColorOrClean(location, false);
        if (mapSplitEnum == MapSplitEnum.SPLIT) {
            // This check runs before the -1 check, so a miss returns false here unless some room
            // color parses to -1.
            if (!colorIsRoomColor(color)) { // 背景色以及边线不让点击
                return false;
            }
            if (color == -1) {
                return mIconInfoList.size() > 0 ? true : false;
            } else {
                // SPLIT works on one room, so the previous pick and markers are dropped before the
                // new one is added.
                selectedColorList.clear();
                selectedColorList.add(color);
                mIconInfoList.clear();
                MergeInfoBean iconInfoBean = new MergeInfoBean(color, false, location, matrix);
                mIconInfoList.add(iconInfoBean);
                showIcon(1, iconInfoBean);
            }
            return mIconInfoList.size() > 0 ? true : false;
        } else if (mapSplitEnum == MapSplitEnum.MERGE) {
            if (color == -1) {
                return getSelectNum() > 0 ? true : false;
            }
            if (!colorIsRoomColor(color)) { // 背景色以及边线不让点击
                return getSelectNum() > 0 ? true : false;
            }
            // Toggle: tapping a room that is already shown hides its marker and removes its pick.
            int selectNum = selectMultiArea(color, TYPE_MAP_MERGE_AREA_NUMM, location, matrix);
            return selectNum > 0 ? true : false;
        } else {
            return true;
        }
    }

    // 判断是否是房间标志图标的颜色, 就是一般的相机触控直接选择的区域
    private boolean colorIsRoomColor(int color) {
        HashMap<String, RoomColorInfo> roomInfo = SweeperMapStateManager.getInstance().getRoomInfo(mapId);
        for (String key : roomInfo.keySet()) {
            RoomColorInfo roomColorInfo = roomInfo.get(key);
            String nomalColor = roomColorInfo.getNormalColor();
            int normalColorValue = Color.parseColor(nomalColor);
            String highlightColor = roomColorInfo.getHighlightColor();
            int highlightColorValue = Color.parseColor(highlightColor);
            if (color == normalColorValue || color == highlightColorValue) {
                return true;
            }
        }
        return false;
    }

    /**
     * 选择区域. 包括被点击的区域图标
     *
     * @param location
     * @return
     */
    public int selectColor(PointF location) {
        return selectColorOrClean(location, false);
    }

    /**
     * Converts a screen point to a map cell through the manager, truncates it to ints, refreshes
     * mapSize and reads the grid as [row][column]. Returns -1 for a cell off the grid or holding
     * the background or obstacle color, first clearing selectedColorList when clean is true.
     * Example: a tap mapped to (12.7, 40.2) reads dataMap[40][12].
     */
    private int selectColorOrClean(PointF location, boolean clean) {
        PointF locationInMap = SweeperMapStateManager.getInstance().getXYInMap(mapId, location);
        Point p = new Point((int) locationInMap.x, (int) locationInMap.y);
        int[][] dataMap = SweeperMapStateManager.getInstance().getDataArray();
        mapSize = SweeperMapStateManager.getInstance().getMapSize();
        if (isOutIndex(p)) {
            L.d(TAG, "out of index ");
            if (clean) {
                selectedColorList.clear();
            }
            return -1;
        }
        int color = dataMap[p.y][p.x];
        L.d(TAG, "select color:" + color);
        if (color == BACKGROUND_COLOR || color == OBSTACLE_COLOR) {
            L.d(TAG, "background color or OBSTACLE_COLOR");
            if (clean) {
                selectedColorList.clear();
            }
            return -1;
        }
        return color;
    }

    /**
     * 选中区域 地图显示
     *
     * @param num
     * @param location
     * @param matrix
     * @return
     */
    public int selectMultiArea(int num, PointF location, Matrix matrix) {
        int color = selectColor(location);
        if (color == -1) {
            L.e(TAG, "not select any areas");
            return 0;
        }
        return selectMultiArea(color, num, location, matrix);
    }

    /**
     * 选中清扫房间 图标显示
     *
     * @param num
     * @param location
     * @param matrix
     * @return
     */
    public int selectCleanAreaMode(int num, PointF location, Matrix matrix) {
        int color = selectColor(location);
        if (color == -1 && selectAreaMap.size() == 0) {
            L.e(TAG, "not select any areas");
            return 0;
        }
        getSelectAreaInfo(color, num, location, matrix);

        return getSelectNum();
    }

    /**
     * 选中区域 地图显示
     *
     * @param color
     * @param num
     * @param location
     * @param matrix
     * @return
     */
    public int selectMultiArea(int color, int num, PointF location, Matrix matrix) {
        // -1 marks a miss, and the count is returned unchanged.
        if (color == -1) {
            return getSelectNum();
        }
        // 是不是选择的相同图标
        MergeInfoBean iconInfoBean = getContainColor(color);
        if (iconInfoBean == null) {
            iconInfoBean = new MergeInfoBean(color, false, location, matrix);
            mIconInfoList.add(iconInfoBean);
        }
        // The id is looked up again on every tap, so a change to the room map between taps is
        // picked up.
        String roomId = findRoomIdByColor(color);
        L.d(TAG, "map select id:" + roomId);
        iconInfoBean.setId(roomId);
        iconInfoBean.setLocation(location);
        iconInfoBean.setMatrix(matrix);
        if (iconInfoBean.isShowing()) { // 如果pin已经显示了 那么移除
            hiddenIcon(iconInfoBean);
            removeFromSelectedList(color);
        } else { // 如果没有显示pin,则显示pin
            // Removing and re-adding moves the bean to the end, making it the newest shown entry
            // and the last one to be evicted.
            mIconInfoList.remove(iconInfoBean);
            mIconInfoList.add(iconInfoBean);
            selectedColorList.add(color);
            // Example with num 2: rooms A and B are shown; tapping C appends C, shows it and
            // evicts A, leaving B and C.
            showIcon(num, iconInfoBean);
        }
        return getSelectNum();
    }


    /**
     * Toggles a room in clean-area mode and stores id, location, matrix and the room's extend data
     * on its bean. Hiding removes the color from selectAreaMap. Showing adds the color with its
     * highlight color, and only happens when a highlight color is found. Shown markers have no
     * limit here, since showIcon receives 0.
     */
    private void getSelectAreaInfo(int color, int num, PointF location, Matrix matrix) {
        MergeInfoBean mergeInfoBean = getContainColor(color);
        if (mergeInfoBean == null) { // 没选中过
            mergeInfoBean = new MergeInfoBean(color, false, location, matrix);
            // The bean is added before the room lookup, so an unknown color leaves an unshown bean
            // in the list.
            mIconInfoList.add(mergeInfoBean);
        }
        Pair<String, RoomColorInfo> roomIdByColor = SelectAreaUtil.getRoomIdByColor(color, SweeperMapStateManager.getInstance().getRoomInfo(mapId));
        if (roomIdByColor == null) {
            L.e(TAG, "get color info failed");
            return;
        }

        mergeInfoBean.setLocation(location);
        mergeInfoBean.setId(roomIdByColor.first);
        mergeInfoBean.setMatrix(matrix);
        mergeInfoBean.setExtend(roomIdByColor.second.getExtend());
        if (mergeInfoBean.isShowing()) {
            hiddenIcon(mergeInfoBean);
            selectAreaMap.remove(color);
        } else {
            Integer highColor = SelectAreaUtil.getHightLightColor(color, SweeperMapStateManager.getInstance().getRoomInfo(mapId));
            if (highColor != null) {
                selectAreaMap.put(color, highColor);
                // showIcon sets the same flag again and also loads the default bitmap and
                // refreshes the view.
                mergeInfoBean.setShowing(true);
                showIcon(mergeInfoBean);
            }
        }
    }

    /**
     * Gives each preselected color a bean with its room id, current matrix and extend data, but no
     * location. It stops at the first color whose room is not found, and later colors get no id.
     */
    private void defaultSelectedInfo(Map<Integer, Integer> selectAreaMap) {
        Set<Integer> integers = selectAreaMap.keySet();
        for (int color : integers) {
            MergeInfoBean mergeInfoBean = getContainColor(color);
            if (mergeInfoBean == null) {
                mergeInfoBean = new MergeInfoBean(color, true, null, matrix); // 默认信息图标不显示
                mIconInfoList.add(mergeInfoBean);
            }
            Pair<String, RoomColorInfo> roomIdByColor = SelectAreaUtil.getRoomIdByColor(color, SweeperMapStateManager.getInstance().getRoomInfo(mapId));
            if (roomIdByColor == null) {
                L.e(TAG, "get color info failed");
                return;
            }
            mergeInfoBean.setId(roomIdByColor.first);
            mergeInfoBean.setMatrix(matrix);
            mergeInfoBean.setExtend(roomIdByColor.second.getExtend());
        }
    }

    /**
     * Counts beans marked shown; the selection methods report this number, not the size of
     * selectedColorList.
     */
    private int getSelectNum() {
        int num = 0;
        for (MergeInfoBean mergeInfoBean : mIconInfoList) {
            if (mergeInfoBean.isShowing()) {
                num++;
            }
        }
        return num;
    }


    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    public void registerMapUpdateListener(ISweeperMapUpdateListener mapUpdateListener) {
        this.iSweeperMapUpdateListener = mapUpdateListener;
    }

    public void unregisterMapUpdateListener() {
        this.iSweeperMapUpdateListener = null;
    }

    // 默认的local map 更新, 更新地图颜色
    public void refreshMap(Map<Integer, Integer> colorMap) {
        if (iSweeperMapUpdateListener == null) {
            return;
        }
        int[][] dataArray = SweeperMapStateManager.getInstance().getDataArray();
        mapSize = SweeperMapStateManager.getInstance().getMapSize();
        if (mapSize == null) {
            return;
        }
        if (colorMap == null) {
            colorMap = new HashMap<>();
            for (Integer selectColor : selectedColorList) {
                int darkerColor = getDarkerColor(selectColor, 0.5f);
                colorMap.put(selectColor, darkerColor);
            }
        }


        // Row-major layout: row i, column j goes to index i * width + j. With width 100, row 2 and
        // column 5 is index 205.
        int[] pixels = new int[mapSize.first * mapSize.second];
        for (int i = 0; i < mapSize.second; i++) {
            for (int j = 0; j < mapSize.first; j++) {
                int tempColor = 0;
                Integer color = colorMap.get(dataArray[i][j]);
                if (color == null) {
                    tempColor = Color.TRANSPARENT;
                    pixels[i * mapSize.first + j] = tempColor;
                } else {
                    pixels[i * mapSize.first + j] = color;
                }
            }

        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, mapSize.first, mapSize.second, Bitmap.Config.ARGB_8888);
        iSweeperMapUpdateListener.onMapUpdate(bitmap, mapSize.first, mapSize.second);

    }

    public void refreshMap() {
        refreshMap(null);
    }

    /**
     * Split type 6 paints the clean-area picks from selectAreaMap; every other type paints the
     * darkened selectedColorList.
     */
    public void refreshMap(int splitType) {
        if (splitType == 6) {
            refreshMap(selectAreaMap);
        } else {
            refreshMap();
        }
    }


    /**
     * 清楚框选的区域
     *
     * @return
     */
    public boolean cleanSelectedInfo() {
        boolean cleared = false;
        if (!CollectionUtils.isEmpty(selectedColorList) || !CollectionUtils.isEmpty(mIconInfoList) || !selectAreaMap.isEmpty()) {
            cleared = true;
        }
        selectAreaMap.clear();
        if (!CollectionUtils.isEmpty(selectedColorList)) {
            selectedColorList.clear();
        }
        if (!CollectionUtils.isEmpty(mIconInfoList)) {
            mIconInfoList.clear();
        }
        return cleared;
    }

    // 获取深色
    private int getDarkerColor(int color, float darkRatio) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[1] += darkRatio;
        return Color.HSVToColor(hsv);
    }


    // ***********************************************************下面是区域划分相关的方法**************************************************
    public Matrix splitListMatrix;// 地图缩放倍数记录 - 线段清扫
    /**
     * Endpoints of the line from genLineInArea, kept apart from splitList with their own matrix
     * copy.
     */
    public PointF whitePoint1, whitePoint2; // 白点
    public Matrix whitePointMatrix; // 白点缩放倍数记录

    // 线段框选
    public void areaSplit(float startX, float startY, float targetX, float targetY) {
        splitList.clear();
        splitListMatrix = null;
        criticalMapPointList.clear();
        lineStartX = startX;
        lineStartY = startY;
        lineEndX = targetX;
        lineEndY = targetY;

        if (mMapBitmap == null) {
            L.e(TAG, "bitmap is null");
            iMapSplitView.updateLocation(0, 0, 0, 0);
            iMapSplitView.refresh();
            return;
        }
        int startColor = 0, endColor = 0;
        if (isOutofBitmap(mMapBitmap, (int) startX, (int) startY) || isOutofBitmap(mMapBitmap, (int) targetX, (int) targetY)) {
            L.e(TAG, "out of bitmap");
            iMapSplitView.updateLocation(0, 0, 0, 0);
            iMapSplitView.refresh();
            return;
        }
        startColor = mMapBitmap.getPixel((int) startX, (int) startY);
        endColor = mMapBitmap.getPixel((int) targetX, (int) targetY);

        if (selectedColorList.contains(startColor) && selectedColorList.contains(endColor)) {  // 起点和终点都在一个区域内
            pointsInSameArea();
        } else if (!selectedColorList.contains(startColor) && !selectedColorList.contains(endColor)) { // 起点和终点都不在区域内
            pointsNotInSameArea();
        } else { // 一个点只有一个点在选区内
            onePointInArea();
        }
    }


    /**
     * Both ends are inside the room. The line is extended outward along its steeper axis until it
     * leaves the picked colors, giving one exit point on each side. Example: a nearly vertical
     * line from y 50 to 80 walks y 50, 49, ... to the first unpicked pixel, then 80, 81, ... the
     * other way.
     */
    private void pointsInSameArea() { // 在同一个区域内
        if (Math.abs(lineEndX - lineStartX) < Math.abs(lineEndY - lineStartY)) { // 线段框更靠近y轴,按照y轴方向找
            int startY;
            int endY;
            if (lineStartY >= lineEndY) {
                startY = (int) lineEndY;
                endY = (int) lineStartY;
            } else {
                startY = (int) lineStartY;
                endY = (int) lineEndY;
            }
            // The walk stops without adding a point if the line runs off the bitmap before leaving
            // the room.
            for (int i = startY; i >= 0; i--) {
                PointF pointF = getPointOnLineByY(i);
                if (checkPointNoValid(mMapBitmap, pointF)) {
                    break;
                }
                int color = mMapBitmap.getPixel((int) pointF.x, (int) pointF.y);
                if (!selectedColorList.contains(color)) { // 往上移动
                    splitList.add(pointF);
                    break;
                }
            }
            for (int i = endY; i <= mMapBitmap.getHeight(); i++) {
                PointF pointF = getPointOnLineByY(i);
                if (checkPointNoValid(mMapBitmap, pointF)) {
                    break;
                }
                int color = mMapBitmap.getPixel((int) pointF.x, (int) pointF.y);
                if (!selectedColorList.contains(color)) { // 往下移动
                    splitList.add(pointF);
                    break;
                }
            }
        } else { // 线段框更靠近x轴,按照x轴方向找
            int startX;
            int endX;
            if (lineStartX >= lineEndX) {
                startX = (int) lineEndX;
                endX = (int) lineStartX;
            } else {
                startX = (int) lineStartX;
                endX = (int) lineEndX;
            }
            for (int i = startX; i >= 0; i--) {
                PointF pointF = getPointOnLineByX(i);
                if (checkPointNoValid(mMapBitmap, pointF)) {
                    break;
                }
                int color = mMapBitmap.getPixel((int) pointF.x, (int) pointF.y);
                if (!selectedColorList.contains(color)) { // 点不在这个区域内
                    splitList.add(pointF);
                    break;
                }
            }
            for (int i = endX; i <= mMapBitmap.getWidth(); i++) {
                PointF pointF = getPointOnLineByX(i);
                if (checkPointNoValid(mMapBitmap, pointF)) {
                    break;
                }
                int color = mMapBitmap.getPixel((int) pointF.x, (int) pointF.y);
                if (!selectedColorList.contains(color)) { // 点不在这个区域内
                    splitList.add(pointF);
                    break;
                }
            }
        }
        // With fewer than two exits no split can be formed, so the view's line is collapsed to
        // zero.
        if (splitList.size() < 2) { // 不满足拆分的条件. 一般不会遇到
            splitList.clear();
            splitListMatrix = null;
            iMapSplitView.updateLocation(0, 0, 0, 0);
        } else {
            // The first and last points become map cells through the manager, truncated to ints.
            splitListMatrix = new Matrix(matrix);
            PointF startPoint = SweeperMapStateManager.getInstance().getXYInMap(mapId, splitList.get(0));
            PointF endPoint = SweeperMapStateManager.getInstance().getXYInMap(mapId, splitList.get(splitList.size() - 1));
            Point startP = new Point((int)(startPoint.x),(int)(startPoint.y));
            Point endP =new Point((int)(endPoint.x),(int)(endPoint.y));
            // Points are appended here; areaSplit empties criticalMapPointList first.
            criticalMapPointList.add(startP);
            criticalMapPointList.add(endP);
        }
        iMapSplitView.refresh();
    }

    // 通过选中的颜色范围生成一条线段
    public void genLineInArea() {
        if (selectedColorList.size() == 0) {
            return;
        }
        // 遍历Bitmap以找到第一块和最后一块选中的颜色
        int width = mMapBitmap.getWidth();
        int height = mMapBitmap.getHeight();

        // 初始化高度
        int firstColorHeight = -1; // 第一块选中颜色的高度
        int lastColorHeight = -1;  // 最后一块选中颜色的高度

        // 遍历像素以找到第一块和最后一块选中的颜色
        for (int y = 0; y < height; y++) {
            boolean rowHasSelectedColor = false;

            for (int x = 0; x < width; x++) {
                int pixelColor = mMapBitmap.getPixel(x, y);
                if (selectedColorList.contains(pixelColor)) {
                    rowHasSelectedColor = true;

                    if (firstColorHeight == -1) {
                        firstColorHeight = y; // 记录第一块选中的颜色的高度
                    }
                    lastColorHeight = y; // 持续更新最后一块选中颜色的高度
                    break;
                }
            }

            // 如果该行没有选中的颜色但是之前已经找到了选中的颜色，说明最后一块已经找到了
            if (lastColorHeight != -1 && firstColorHeight != -1 && !rowHasSelectedColor) {
                break; // 找到最后一块后退出循环
            }
        }

        // 如果找到了第一块和最后一块选中的颜色
        if (firstColorHeight != -1 && lastColorHeight != -1) {
            // 找到中间行的选中颜色块起始点和结束点
            int midHeight = (firstColorHeight + lastColorHeight) / 2;

            int lineStartX = -1;
            int lineEndX = -1;

            // 在中间行找到颜色块的起始点和结束点
            for (int x = 0; x < width; x++) {
                int pixelColor = mMapBitmap.getPixel(x, midHeight);
                if (selectedColorList.contains(pixelColor)) {
                    if (lineStartX == -1) {
                        lineStartX = x; // 记录颜色块起始点
                    }
                    lineEndX = x; // 更新颜色块结束点
                }
            }

            // 向左扩展到颜色块的起点
            for (int x = lineStartX; x > 0; x--) {
                int pixelColor = mMapBitmap.getPixel(x, midHeight);
                if (selectedColorList.contains(pixelColor)) {
                    lineStartX = x;  // 扩展直到颜色不符
                } else {
                    break;
                }
            }

            // 向右扩展到颜色块的终点
            for (int x = lineEndX; x < width; x++) {
                int pixelColor = mMapBitmap.getPixel(x, midHeight);
                if (selectedColorList.contains(pixelColor)) {
                    lineEndX = x;  // 扩展直到颜色不符
                } else {
                    break;
                }
            }

            // 通过中间行的颜色块起始点和结束点生成线段
            if (lineStartX != -1 && lineEndX != -1) {
                PointF point1 = new PointF(lineStartX, midHeight);
                PointF point2 = new PointF(lineEndX, midHeight);
                splitList.add(point1);
                splitList.add(point2);
                // The matrix copies let the line be placed again when the view is zoomed.
                splitListMatrix = new Matrix(matrix); // 用于缩放

                PointF startPoint = SweeperMapStateManager.getInstance().getXYInMap(mapId, splitList.get(0));
                PointF endPoint = SweeperMapStateManager.getInstance().getXYInMap(mapId, splitList.get(splitList.size() - 1));
                Point startP = new Point((int)(startPoint.x),(int)(startPoint.y));
                Point endP =new Point((int)(endPoint.x),(int)(endPoint.y));
                criticalMapPointList.add(startP);
                criticalMapPointList.add(endP);

                // 白点的唯一性
                whitePoint1 = new PointF(lineStartX, midHeight);
                whitePoint2 = new PointF(lineEndX, midHeight);
                whitePointMatrix = new Matrix(matrix); // 为了使得白点在缩放时能动态调整位置

                this.lineStartX = whitePoint1.x;
                lineStartY = whitePoint1.y;
                this.lineEndX = whitePoint2.x;
                lineEndY = whitePoint2.y;
            }
        }
    }


    //开始点和终点只有一个点在区域内
    private void onePointInArea() {
        float xOffset = Math.abs(lineEndX - lineStartX);
        float yOffset = Math.abs(lineEndY - lineStartY);
        int startColor = mMapBitmap.getPixel((int) lineStartX, (int) lineStartY);
        int endColor = mMapBitmap.getPixel((int) lineEndX, (int) lineEndY);
        if (xOffset < yOffset) { // 线段的比x轴更靠近y轴
            if (selectedColorList.contains(startColor)) {
                // Example: start at y 60 inside the room, with unpicked pixels first met at y 35
                // and y 95; the walks add the points at y 35 and y 95.
                for (int i = (int) lineStartY; i > 0; i--) {
                    PointF pointF = getPointOnLineByY(i);
                    int color = getBitmapColorWithPoint(pointF);
                    if (!selectedColorList.contains(color)) { //起点在目标区域内,就上下各找到一个点
                        splitList.add(pointF);
                        break;
                    }
                }

                for (int i = (int) lineStartY; i < mMapBitmap.getHeight(); i++) {
                    PointF pointF = getPointOnLineByY(i);
                    int color = getBitmapColorWithPoint(pointF);
                    if (!selectedColorList.contains(color)) { //起点在目标区域内,就上下各找到一个点
                        splitList.add(pointF);
                        break;
                    }
                }
            }
            if (selectedColorList.contains(endColor)) {
                for (int i = (int) lineEndY; i > 0; i--) {
                    PointF pointF = getPointOnLineByY(i);
                    int color = getBitmapColorWithPoint(pointF);
                    if (!selectedColorList.contains(color)) { //终点在目标区域内,就上下各找到一个点
                        splitList.add(pointF);
                        break;
                    }
                }

                for (int i = (int) lineEndY; i < mMapBitmap.getHeight(); i++) {
                    PointF pointF = getPointOnLineByY(i);
                    int color = getBitmapColorWithPoint(pointF);
                    if (!selectedColorList.contains(color)) { //终点在目标区域内,就上下各找到一个点
                        splitList.add(pointF);
                        break;
                    }
                }
            }
        } else { // 线段的比y轴更靠近x轴

            if (selectedColorList.contains(startColor)) {
                for (int i = (int) lineStartX; i > 0; i--) {
                    PointF pointF = getPointOnLineByX(i);
                    int color = getBitmapColorWithPoint(pointF);
                    if (!selectedColorList.contains(color)) { //起点在目标区域内,就左右各找到一个点
                        splitList.add(pointF);
                        break;
                    }
                }

                for (int i = (int) lineStartX; i < mMapBitmap.getWidth(); i++) {
                    PointF pointF = getPointOnLineByX(i);
                    int color = getBitmapColorWithPoint(pointF);
                    if (!selectedColorList.contains(color)) { //起点在目标区域内,就左右各找到一个点
                        splitList.add(pointF);
                        break;
                    }
                }
            }
            if (selectedColorList.contains(endColor)) {
                for (int i = (int) lineEndX; i > 0; i--) {
                    PointF pointF = getPointOnLineByX(i);
                    int color = getBitmapColorWithPoint(pointF);
                    if (!selectedColorList.contains(color)) { //终点在目标区域内,就左右各找到一个点
                        splitList.add(pointF);
                        break;
                    }
                }
                for (int i = (int) lineEndX; i < mMapBitmap.getWidth(); i++) {
                    PointF pointF = getPointOnLineByX(i);
                    int color = getBitmapColorWithPoint(pointF);
                    if (!selectedColorList.contains(color)) { //终点在目标区域内,就左右各找到一个点
                        splitList.add(pointF);
                        break;
                    }
                }
            }
        }
        // With fewer than two exits no split can be formed, so the view's line is collapsed to
        // zero.
        if (splitList.size() < 2) { // 不满足拆分的条件. 一般不会遇到
            splitList.clear();
            splitListMatrix = null;
            iMapSplitView.updateLocation(0, 0, 0, 0);
        } else {
            splitListMatrix = new Matrix(matrix);

            PointF startPoint = SweeperMapStateManager.getInstance().getXYInMap(mapId, splitList.get(0));
            PointF endPoint = SweeperMapStateManager.getInstance().getXYInMap(mapId, splitList.get(splitList.size() - 1));
            Point startP = new Point((int)(startPoint.x),(int)(startPoint.y));
            Point endP =new Point((int)(endPoint.x),(int)(endPoint.y));
            criticalMapPointList.add(startP);
            criticalMapPointList.add(endP);
        }
        iMapSplitView.refresh();

    }


    /**
     * Clamps coordinates into 1..width-1 and 1..height-1 before reading, so row 0 and column 0 are
     * never sampled. Example: (-3, 500) on a 400x300 bitmap reads (1, 299).
     */
    private int getBitmapColorWithPoint(PointF pointF) {
        int x = (int) pointF.x;
        int y = (int) pointF.y;
        if (x <= 0) {
            x = 1;
        }
        if (x >= mMapBitmap.getWidth()) {
            x = mMapBitmap.getWidth() - 1;
        }
        if (y <= 0) {
            y = 1;
        }
        if (y >= mMapBitmap.getHeight()) {
            y = mMapBitmap.getHeight() - 1;
        }
        return mMapBitmap.getPixel(x, y);
    }

    //开始点和终点都不在范围内
    private void pointsNotInSameArea() {
        List<PointF> list = new ArrayList<>();
        if (Math.abs(lineEndX - lineStartX) < Math.abs(lineEndY - lineStartY)) { // 按照y轴方向找
            int startY;
            int endY;
            if (lineStartY >= lineEndY) {
                startY = (int) lineEndY;
                endY = (int) lineStartY;
            } else {
                startY = (int) lineStartY;
                endY = (int) lineEndY;
            }
            for (int i = startY; i <= endY; i++) {
                PointF pointF = getPointOnLineByY(i);
                list.add(pointF);
            }
        } else {
            int startX;
            int endX;
            if (lineStartX >= lineEndX) {
                startX = (int) lineEndX;
                endX = (int) lineStartX;
            } else {
                startX = (int) lineStartX;
                endX = (int) lineEndX;
            }
            for (int i = startX; i <= endX; i++) {
                PointF pointF = getPointOnLineByX(i);
                list.add(pointF);
            }
        }
        L.d(TAG, "list size:" + list.size() + "  ");
        parseColor(list);
    }

    /**
     * Linear interpolation on the stored line: y = startY + (x - startX) * (endY - startY) / (endX
     * - startX). Example: for line (0,0)-(10,20), x 5 gives y 10. It is called only when the x
     * span is at least the y span.
     */
    private PointF getPointOnLineByX(float x) {
        PointF pointF = new PointF();
        pointF.x = x;
        pointF.y = (pointF.x - lineStartX) * (lineEndY - lineStartY) / (lineEndX - lineStartX) + lineStartY;
        return pointF;
    }

    /**
     * Same interpolation solved for x; it is called only when the y span is larger. Example: for
     * line (0,0)-(10,20), y 10 gives x 5.
     */
    private PointF getPointOnLineByY(float y) {
        PointF pointF = new PointF();
        pointF.y = y;
        pointF.x = (pointF.y - lineStartY) * (lineEndX - lineStartX) / (lineEndY - lineStartY) + lineStartX;
        return pointF;
    }

    /**
     * Reads the pixel under each sample that lies on the bitmap. A LinkedHashMap keeps the samples
     * in line order, so the first and last kept points are the ends of the crossing.
     */
    private void parseColor(List<PointF> list) {
        if (mMapBitmap == null) {
            L.d(TAG, "bitmap is null");
            return;
        }
        int color = 0;
        HashMap<PointF, Integer> pointColors = new LinkedHashMap<>();
        for (PointF pointF : list) {
            if (isOutofBitmap(mMapBitmap, (int) pointF.x, (int) pointF.y)) {
                continue;
            }
            color = mMapBitmap.getPixel((int) pointF.x, (int) pointF.y);
            pointColors.put(pointF, color);
        }
        L.d(TAG, "before   hashMap size:" + pointColors.size());
        findCriticalColor(pointColors);
    }

    /**
     * Checks bounds by trying getPixel and counting any exception, such as the out-of-range
     * IllegalArgumentException, as outside.
     */
    private boolean isOutofBitmap(Bitmap bitmap, int x, int y) {
        try {
            bitmap.getPixel(x, y);
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * Adds every sample whose pixel is a picked color to splitList and skips pixels equal to 0
     * (fully transparent). The first and last such samples become the split endpoints. Example:
     * samples 0 to 9 with the picked color at 3 to 6 give endpoints at samples 3 and 6.
     */
    private void findCriticalColor(HashMap<PointF, Integer> map) {
        int num = 0;
        for (Map.Entry<PointF, Integer> entry : map.entrySet()) {
            if (entry.getValue() == 0) {
                continue;
            }
            if (!selectedColorList.contains(entry.getValue())) {
                continue;
            }
            num++;
            splitList.add(entry.getKey());
        }
        L.d(TAG, "after criticalList size:" + num + " " + splitList.toString());
        if (num < 2) { // 不满足拆分的条件. 一般不会遇到
            splitList.clear();
            splitListMatrix = null;
            iMapSplitView.updateLocation(0, 0, 0, 0);
        } else {  // 基于局部图划分
            splitListMatrix = new Matrix(matrix);
            PointF startPoint = SweeperMapStateManager.getInstance().getXYInMap(mapId, splitList.get(0));
            PointF endPoint = SweeperMapStateManager.getInstance().getXYInMap(mapId, splitList.get(splitList.size() - 1));
            Point startP = new Point((int)(startPoint.x),(int)(startPoint.y));
            Point endP =new Point((int)(endPoint.x),(int)(endPoint.y));
            criticalMapPointList.add(startP);
            criticalMapPointList.add(endP);
        }

        iMapSplitView.refresh();
    }


    /**
     * True for a missing or recycled bitmap, a null point, or coordinates outside [0, width) by
     * [0, height).
     */
    private boolean checkPointNoValid(Bitmap mapBitmap, PointF pointF) {
        if (mapBitmap == null || mapBitmap.isRecycled()) {
            return true;
        }
        if (pointF == null) {
            return true;
        }
        if (pointF.x < 0 || pointF.y < 0 || pointF.x >= mapBitmap.getWidth() || pointF.y >= mapBitmap.getHeight()) {
            return true;
        }
        return false;
    }


    /**
     * Points passed to areaSplit are read as pixel coordinates in this bitmap, so the two must
     * share a coordinate space.
     */
    public void setBitMap(Bitmap bitmap) {
        mMapBitmap = bitmap;
    }

    public void refresh() {
    }

    /**
     * Stored by reference; split results take copies of it at the moment they are found.
     */
    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;

    }
}
