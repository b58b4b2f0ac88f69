/*
 * Computes where each room's property panel should sit on a room-colored map bitmap and tells a
 * view when data and icons are ready. A new bitmap via setOriginalBitmap, or a map-data event from
 * the SweeperMapStateManager singleton for the current mapId, schedules setRoomProps on a
 * computation thread; it averages the pixel positions of each color, matches colors to rooms'
 * normal or highlight colors from a deep-cloned room-info map, builds a fresh info list, then
 * loads icons and refreshes the view when loading ends. One lock serializes that rebuild, order
 * toggling and the refresh callback.
 */
package com.tuya.reactnativesweeper.view.sweepercommon.property;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.text.TextUtils;

import com.tuya.reactnativesweeper.bean.ColorDistributionInfo;
import com.tuya.reactnativesweeper.bean.RoomColorInfo;
import com.tuya.reactnativesweeper.bean.RoomPropertyInfo;
import com.tuya.reactnativesweeper.bean.RoomPropertyPanelBean;
import com.tuya.reactnativesweeper.manager.SweeperMapStateManager;
import com.tuya.reactnativesweeper.util.CollectionUtils;
import com.tuya.reactnativesweeper.util.SizeUtils;
import com.tuya.reactnativesweeper.view.sweepercommon.property.icon.ILoadIconBitmap;
import com.tuya.reactnativesweeper.view.sweepercommon.property.icon.PropertyIconManager;
import com.tuya.smart.asynclib.schedulers.ThreadEnv;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class RoomPropertyModel implements SweeperMapStateManager.LaserMapRefreshListener {
    private Bitmap currBitmap;
    private IPropView iPropView; //数据完成回调
    private Matrix matrix = new Matrix();
    private volatile boolean isInit = false;
    private Bitmap mMapBitmap;
    private String mapId;
    /**
     * Guards rebuilding of mRoomPropertyInfoList, order edits on it and on preRoomInfo, and the
     * view refresh.
     */
    private Object lock = new Object();
    /**
     * Replaced by a new list on each rebuild instead of being cleared, so a list obtained earlier
     * from getRoomPropertyBeanList keeps its old entries.
     */
    private CopyOnWriteArrayList<RoomPropertyInfo> mRoomPropertyInfoList;

    private Context context;
    public PropertyIconManager propertyIconManager;
    /**
     * Pixel count (width times height) of the last bitmap scanned; stays 0 until a rebuild passes
     * its early checks.
     */
    private long bitmapLength = 0;

    /**
     * Deep copies of room info merged in with putAll on each rebuild, so rooms absent from a later
     * map stay until overwritten; clickSplitEditOrder mirrors order changes into it.
     */
    private HashMap<String, RoomColorInfo> preRoomInfo = new HashMap<>();

    public RoomPropertyModel(Context context, IPropView iPropView) {
        this.context = context;
        this.iPropView = iPropView;
        // Sets the static icon height, 16 dp in pixels, before the icon manager is created.
        PropertyIconManager.defaultIconHeight = SizeUtils.dip2px(context, 16);
        propertyIconManager = new PropertyIconManager();
        mRoomPropertyInfoList = new CopyOnWriteArrayList<>();
        SweeperMapStateManager.getInstance().registerMapRefreshListener(this);
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public CopyOnWriteArrayList<RoomPropertyInfo> getRoomPropertyBeanList() {
        return mRoomPropertyInfoList;
    }

    /**
     * 图标是否加载完成
     */
    public boolean isLoadIconCompleted() {
        return propertyIconManager.loadFinish;
    }

    public Long getBitmapLength() {
        return bitmapLength;
    }

    /**
     * Toggles one room in or out of the sequence held in defaultOrder, where 0 is treated as
     * unordered. With orders A=1, B=2, C=3, D=0, clicking A sets A to 0 and shifts B and C down to
     * 1 and 2; clicking D instead gives it max + 1 = 4. Each change is copied to the matching
     * preRoomInfo entry, then the view refreshes; an empty list or an id matching no room returns
     * without any refresh.
     */
    public void clickSplitEditOrder(String id) {
        synchronized (lock) {
            if (CollectionUtils.isEmpty(mRoomPropertyInfoList)) {
                return;
            }
            int max_order = 0;
            RoomPropertyInfo finalBeanInfo = null;
            for (RoomPropertyInfo bean : mRoomPropertyInfoList) {
                String roomId = bean.getRoomId();
                if (TextUtils.equals(roomId, id)) {
                    finalBeanInfo = bean;
                }
                if (bean.getDefaultOrder() > max_order) {
                    max_order = bean.getDefaultOrder();
                }
            }
            if (finalBeanInfo == null) {
                return;
            }
            int currentOrder = finalBeanInfo.getDefaultOrder();
            if (currentOrder > 0) {
                finalBeanInfo.setDefaultOrder(0);
                String roomId = finalBeanInfo.getRoomId();
                if (preRoomInfo != null && preRoomInfo.containsKey(roomId)) {
                    preRoomInfo.get(roomId).setDefaultOrder(0);
                }
                for (RoomPropertyInfo bean : mRoomPropertyInfoList) {
                    int order = bean.getDefaultOrder();
                    if (order > currentOrder) {
                        bean.setDefaultOrder(order - 1);
                        String roomId1 = bean.getRoomId();
                        if (preRoomInfo != null && preRoomInfo.containsKey(roomId1)) {
                            preRoomInfo.get(roomId1).setDefaultOrder(order - 1);
                        }
                    }
                }
            } else {
                max_order = max_order + 1;
                finalBeanInfo.setDefaultOrder(max_order);
                String roomId = finalBeanInfo.getRoomId();
                if (preRoomInfo != null && preRoomInfo.containsKey(roomId)) {
                    preRoomInfo.get(roomId).setDefaultOrder(max_order);
                }
            }
            iPropView.refresh();
        }
    }

    /**
     * 更新属性面板数据并刷新界面
     */

    public void updateRoomPropertyInfo() {
        // Each call submits its own rebuild to the computation scheduler; the lock inside
        // setRoomProps keeps those rebuilds from overlapping.
        ThreadEnv.computation().execute(new Runnable() {
            @Override
            public void run() {
                setRoomProps();
            }
        });
    }

    public void setInited() {
        isInit = true;
    }

    public void setBitMap(Bitmap bitmap) {

    }

    public void setMatrix(Matrix matrix) {
    }

    /**
     * Two maps count as equal when both are null or both empty, or when they hold the same room
     * ids with the same defaultOrder and property lists equal element by element in the same
     * order; an empty and a null property list are treated alike. Maps differing only in one
     * room's order, 2 versus 3, return true.
     */
    private boolean isDiffRoomInfo(HashMap<String, RoomColorInfo> infoMap1, HashMap<String, RoomColorInfo> infoMap2) {
        if (infoMap1 != null && infoMap2 == null) {
            return true;
        }
        if (infoMap1 == null && infoMap2 != null) {
            return true;
        }
        if (infoMap1 == null && infoMap2 == null) {
            return false;
        }
        if (infoMap1.size() != infoMap2.size()) {
            return true;
        }
        if (infoMap1.size() == 0) {
            return false;
        }
        List<String> map1RoomIds = new ArrayList<>(infoMap1.keySet());
        boolean isDiff = false;
        for (int j = 0; j < map1RoomIds.size(); j++) {
            String roomId = map1RoomIds.get(j);
            //房间ID不匹配
            if (!infoMap2.containsKey(roomId)) {
                return true;
            }

            RoomColorInfo roomColorInfo1 = infoMap1.get(roomId);
            RoomColorInfo roomColorInfo2 = infoMap2.get(roomId);

            //房间顺序不匹配
            if (roomColorInfo1.getDefaultOrder() != roomColorInfo2.getDefaultOrder()) {
                return true;
            }

            List<RoomPropertyPanelBean.RoomPropertyBean> roomPropertyList1 = roomColorInfo1.getRoomProperty();
            List<RoomPropertyPanelBean.RoomPropertyBean> roomPropertyList2 = roomColorInfo2.getRoomProperty();

            if (CollectionUtils.isEmpty(roomPropertyList1) && CollectionUtils.isEmpty(roomPropertyList2)) {
                continue;
            }

            if (CollectionUtils.isEmpty(roomPropertyList1) && !CollectionUtils.isEmpty(roomPropertyList2)) {
                return true;
            }

            if (!CollectionUtils.isEmpty(roomPropertyList1) && CollectionUtils.isEmpty(roomPropertyList2)) {
                return true;
            }

            //房间属性长度不一样
            if (roomPropertyList1.size() != roomPropertyList2.size()) {
                return true;
            }

            for (int i = 0; i < roomPropertyList1.size(); i++) {
                //存在房间属性不一样
                if (!roomPropertyList1.get(i).equals(roomPropertyList2.get(i))) {
                    return true;
                }
            }
        }
        return isDiff;
    }

    private void setRoomProps() {
        synchronized (lock) {
            // Returns early, keeping the previous list and skipping the refresh, when there is no
            // bitmap or it is 1 by 1 pixel.
            if (mMapBitmap == null) {
                return;
            }
            if (mMapBitmap.getHeight() == 1 && mMapBitmap.getWidth() == 1) {
                return;
            }
            if (matrix == null) {
                return;
            }
            bitmapLength = mMapBitmap.getWidth() * mMapBitmap.getHeight();
            HashMap<String, RoomColorInfo> roomInfoMap = SweeperMapStateManager.getInstance().getRoomInfo(mapId);
            // Works on a deep copy, so preRoomInfo and the new list hold their own objects rather
            // than the manager's.
            roomInfoMap = clone(roomInfoMap);
            preRoomInfo.putAll(roomInfoMap);
            currBitmap = mMapBitmap.copy(Bitmap.Config.ARGB_8888, false);
            CopyOnWriteArrayList<RoomPropertyInfo> propertyInfoList = new CopyOnWriteArrayList<>();
            int width = currBitmap.getWidth();
            int height = currBitmap.getHeight();
            // One matrix snapshot is shared by every room built in this pass.
            Matrix currentMatrix = new Matrix(matrix);
            HashMap<Integer, ColorDistributionInfo> colorDistributionInfoHashMap = new HashMap<>();
            for (int w = 0; w < width; w++) {
                for (int h = 0; h < height; h++) {
                    int color = currBitmap.getPixel(w, h);
                    // Opaque white pixels are skipped; every other color accumulates summed x,
                    // summed y and a pixel count. Two pixels of one color at (2, 3) and (4, 5)
                    // give sums 6 and 8 with count 2, and the room location becomes their mean,
                    // (3, 4).
                    if (color != 0xFFFFFFFF) {
                        if (colorDistributionInfoHashMap.containsKey(color)) {
                            ColorDistributionInfo colorDistributionInfo = colorDistributionInfoHashMap.get(color);
                            colorDistributionInfo.setX(colorDistributionInfo.getX() + w);
                            colorDistributionInfo.setY(colorDistributionInfo.getY() + h);
                            colorDistributionInfo.setNum(colorDistributionInfo.getNum() + 1);
                        } else {
                            ColorDistributionInfo colorDistributionInfo = new ColorDistributionInfo(w, h, 1);
                            colorDistributionInfoHashMap.put(color, colorDistributionInfo);
                        }

                    }
                }
            }
            Set<Map.Entry<Integer, ColorDistributionInfo>> entries = colorDistributionInfoHashMap.entrySet();
            for (Map.Entry<Integer, ColorDistributionInfo> entry : entries) {
                Set<String> roomIdSet = roomInfoMap.keySet();
                for (String roomId : roomIdSet) {
                    RoomColorInfo roomColorInfo = roomInfoMap.get(roomId);
                    // A color goes to the first room, in key-set iteration order, whose normal or
                    // highlight color parses to the same ARGB value; break stops at that room, and
                    // colors matching no room produce no entry.
                    if (entry.getKey() == (Color.parseColor(roomColorInfo.getNormalColor())) || entry.getKey() == (Color.parseColor(roomColorInfo.getHighlightColor()))) {
                        RoomPropertyInfo roomPropertyInfo = new RoomPropertyInfo();
                        roomPropertyInfo.setDefaultOrder(roomColorInfo.getDefaultOrder());
                        roomPropertyInfo.setRoomId(roomId);
                        roomPropertyInfo.setExtend(roomColorInfo.getExtend());
                        roomPropertyInfo.setMatrix(currentMatrix);
                        ColorDistributionInfo colorDistributionInfo = entry.getValue();
                        roomPropertyInfo.setLocation(new PointF(colorDistributionInfo.getX() / colorDistributionInfo.getNum(), colorDistributionInfo.getY() / colorDistributionInfo.getNum()));
                        roomPropertyInfo.setRoomProperty(roomColorInfo.getRoomProperty());
                        roomPropertyInfo.setRoomPropertyStyle(roomColorInfo.getRoomPropertyStyle());
                        roomPropertyInfo.setFoldable(roomColorInfo.isFoldable());
                        roomPropertyInfo.setRoomPropertyBgColor(roomColorInfo.getRoomPropertyBgColor());
                        roomPropertyInfo.setRoomPropertyTextColor(roomColorInfo.getRoomPropertyTextColor());
                        roomPropertyInfo.setRoomNameTextColor(roomColorInfo.getRoomNameTextColor());
                        roomPropertyInfo.setName(roomColorInfo.getName());
                        propertyInfoList.add(roomPropertyInfo);
                        break;
                    }
                }
            }
            mRoomPropertyInfoList = propertyInfoList;
            // Icons are loaded for the new list, and the view is told to refresh only when the
            // icon manager reports that loading finished.
            propertyIconManager.loadIcon(mRoomPropertyInfoList, context, new ILoadIconBitmap() {
                @Override
                public void onIconLoadFinish() {
                    refreshView();
                }
            });
        }
    }

    private void refreshView() {
        synchronized (lock) {
            iPropView.refresh();
        }
    }


    @Override
    public void onMapDataReached(String id) {
        // Events whose id differs from mapId are ignored; TextUtils.equals treats two nulls as
        // equal.
        if (!TextUtils.equals(mapId, id)) {
            return;
        }
        updateRoomPropertyInfo();
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        mMapBitmap = bitmap;
        updateRoomPropertyInfo();
    }

    /**
     * 返回当前room_info
     */
    public HashMap<String, RoomColorInfo> getCurrentRoomInfo() {
        // Returns the live map rather than a copy, so later order toggles show up in what the
        // caller holds.
        return preRoomInfo;
    }

    /**
     * 深度clone
     */

    public static <T extends Serializable> T clone(T obj) {
        T clonedObj = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            oos.close();
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            clonedObj = (T) ois.readObject();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clonedObj;
    }
}
