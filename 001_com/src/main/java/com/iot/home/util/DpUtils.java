/*
 * Converts between app-side dp values and the device's schema. It builds the JSON or map payload
 * for publishing dps, keeping only values whose Java type matches the schema type, and reads dps
 * back into DeviceDpBean objects that merge schema properties with the current value. Lookups go
 * through DeviceBean's schema map keyed by dp id, except in getDpIdByCode, which uses the
 * product's code-keyed map. Invalid input yields null, an empty string or an empty list depending
 * on the method.
 */
package com.iot.home.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import app.home.model.DeviceDpBean;
import com.iot.home.bean.PublishDpBean;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.ProductBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description 制定dps发布格式
 */
public class DpUtils {

    /**
     * 枚举类型的dp
     */
    public static final String DATA_TYPE_ENUM = "enum";
    /**
     * raw类型的dp
     */
    public static final String DATA_TYPE_RAW = "raw";
    /**
     * 数字型的dp
     */
    public static final String DATA_TYPE_VALUE = "value";
    /**
     * 布尔类型的dp
     */
    public static final String DATA_TYPE_BOOL = "bool";
    /**
     * Dp类型为string类型
     */
    public static final String DATA_TYPE_STRING = "string";

    /**
     * 故障类型的dp
     */
    public static final String DATA_TYPE_FAULT = "fault";

    /**
     * 发布dp数据点
     *
     * @param dpId     dp功能点
     * @param dpValue  dp功能点属性值
     * @param deviceBean 设备对象
     * @return
     */
    public static String getDpStr(String dpId, Object dpValue, DeviceBean deviceBean) {
        // A missing device, empty dp id or null value gives an empty string, not "{}"; otherwise
        // the single pair goes through the list version.
        if (null == deviceBean || TextUtils.isEmpty(dpId) || null == dpValue) {
            return "";
        }
        PublishDpBean publishDpBean = new PublishDpBean(dpId, dpValue);
        List<PublishDpBean> list = new ArrayList<>();
        list.add(publishDpBean);
        return getDpStr(list, deviceBean);

    }

    /**
     * 发布dp数据点
     *
     * @param dps
     * @param deviceBean
     * @return
     */
    public static String getDpStr(PublishDpBean dps, DeviceBean deviceBean) {
        List<PublishDpBean> list = new ArrayList<>();
        list.add(dps);
        return getDpStr(list, deviceBean);
    }

    /**
     * 发布dp数据点
     *
     * @param publishDpBean
     * @param deviceBean
     * @return
     */
    public static HashMap<String, Object> getDpMap(PublishDpBean publishDpBean, DeviceBean deviceBean) {
        List<PublishDpBean> list = new ArrayList<>();
        list.add(publishDpBean);
        return getDpMap(list, deviceBean);
    }


    /**
     * 发布dp数据点
     *
     * @param dpId     dp功能点
     * @param dpValue  dp功能点属性值
     * @param deviceBean 设备对象
     * @return
     */
    public static Map<String, Object> getDpMap(String dpId, Object dpValue, DeviceBean deviceBean) {
        // Returns null, not an empty map, for invalid input, unlike getDpStr, which returns an
        // empty string.
        if (null == deviceBean || TextUtils.isEmpty(dpId) || null == dpValue) {
            return null;
        }
        PublishDpBean publishDpBean = new PublishDpBean(dpId, dpValue);
        List<PublishDpBean> list = new ArrayList<>();
        list.add(publishDpBean);
        return getDpMap(list, deviceBean);

    }

    /**
     * 发布dp数据点
     *
     * @param list
     * @param deviceBean
     * @return
     */
    public static HashMap<String, Object> getDpMap(List<PublishDpBean> list, DeviceBean deviceBean) {
        // A null device, a null list or a device with no schema map gives null; an empty list, or
        // one whose entries all fail the checks, gives an empty map.
        if (null == deviceBean || null == list) {
            return null;
        }
        HashMap<String, Object> dpMap = new HashMap<>();
        Map<String, SchemaBean> schemaMap = deviceBean.getSchemaMap();
        if (null == schemaMap) {
            return null;
        }
        for (int infinite = 0; infinite < list.size(); infinite++) {
            PublishDpBean publishDpBean = list.get(infinite);
            // If the list holds the same dp id twice, the later value that passes its check
            // overwrites the earlier one.
            String dpId = publishDpBean.getDpId();
            Object dpValue = publishDpBean.getDpValue();
            // Dps with no schema entry, or whose schema has an empty property string, are dropped
            // without notice.
            SchemaBean schemaBean = schemaMap.get(dpId);
            if (null != schemaBean) {
                String property = schemaBean.getProperty();
                if (!TextUtils.isEmpty(property)) {
                    // The property JSON's "type" field picks the accepted Java type, compared
                    // ignoring case; with dp "1" typed bool and dp "2" typed value, the list
                    // [("1", true), ("2", "5")] gives {"1": true}, since "5" is a String.
                    JSONObject jsonObject = JSON.parseObject(property);
                    String type = jsonObject.getString("type");
                    // 只保留值类型与dp定义类型一致的数据
                    if (DATA_TYPE_VALUE.equalsIgnoreCase(type)) {
                        // Only Integer is accepted for a value dp; a Long, Double or numeric
                        // string is dropped. Fault dps have no branch, so they are never put
                        // into the map.
                        if (dpValue instanceof Integer) {
                            dpMap.put(dpId, dpValue);
                        }
                    } else if (DATA_TYPE_BOOL.equalsIgnoreCase(type)) {
                        if (dpValue instanceof Boolean) {
                            dpMap.put(dpId, dpValue);
                        }
                    } else if (DATA_TYPE_STRING.equalsIgnoreCase(type)
                            || DATA_TYPE_ENUM.equalsIgnoreCase(type)
                            || DATA_TYPE_RAW.equalsIgnoreCase(type)) {
                        // String, enum and raw dps all accept only Java Strings.
                        if (dpValue instanceof String) {
                            dpMap.put(dpId, dpValue);
                        }
                    }
                }
            }
        }
        return dpMap;
    }

    /**
     * 发布dp数据点
     *
     * @param list
     * @param deviceBean
     * @return
     */
    public static String getDpStr(List<PublishDpBean> list, DeviceBean deviceBean) {
        HashMap<String, Object> dpMap = getDpMap(list, deviceBean);
        if (null == dpMap) {
            return "";
        }
        // An empty map serialises to "{}", so only a null map gives the empty string here.
        return JSON.toJSONString(dpMap);
    }

    /**
     * 获取设备功能点对象
     *
     * @param dpId     dp功能点
     * @param deviceBean 设备对象
     * @param dpMode   dp属性类型
     * @return
     */
    public static DeviceDpBean getDpValue(String dpId, DeviceBean deviceBean, String dpMode) {
        if (null == deviceBean || TextUtils.isEmpty(dpId)) {
            return null;
        }
        Map<String, SchemaBean> schemaMap = deviceBean.getSchemaMap();
        if (null == schemaMap) {
            return null;
        }
        SchemaBean schemaBean = schemaMap.get(dpId);
        if (null == schemaBean) {
            return null;
        }
        // A null or empty dpMode accepts any mode; otherwise the schema mode must match exactly,
        // case included.
        if (!TextUtils.isEmpty(dpMode) && !dpMode.equals(schemaBean.getMode())) {
            return null;
        }
        DeviceDpBean deviceDpBean = null;
        String property = schemaBean.getProperty();
        if (!TextUtils.isEmpty(property)) {
            // The schema property JSON is parsed straight into DeviceDpBean; the schema's code,
            // name and mode and the device's current value, dp id and device id are then set on
            // top, overwriting any of those values parsed from the property.
            deviceDpBean = JSON.parseObject(property, DeviceDpBean.class);
        }
        if (null == deviceDpBean) {
            deviceDpBean = new DeviceDpBean();
        }
        deviceDpBean.setCode(schemaBean.getCode());
        deviceDpBean.setDpName(schemaBean.getName());
        deviceDpBean.setMode(schemaBean.getMode());
        Map<String, Object> dps = deviceBean.getDps();
        // When the device has no dps map, the value stays as parsed or unset.
        if (null != dps) {
            Object dpValue = dps.get(dpId);
            deviceDpBean.setValue(dpValue);
        }
        deviceDpBean.setDpId(dpId);
        deviceDpBean.setDeviceId(deviceBean.getDevId());
        return deviceDpBean;
    }

    /**
     * 过滤设备属性
     *
     * @param dpMode   dp属性类型
     * @param deviceBean 设备对象
     * @return
     */
    public static List<DeviceDpBean> getAllDpValueFilter(String dpMode, DeviceBean deviceBean) {
        List<DeviceDpBean> list = new ArrayList<>();
        // deviceBean must be non-null here. Iteration is over the dp ids the device currently
        // reports, not over the schema, so a schema dp with no reported value is not listed.
        Map<String, Object> dps = deviceBean.getDps();
        if (null == dps) {
            return list;
        }
        Set<String> schemaDpIdSet = dps.keySet();
        Iterator<String> iterator = schemaDpIdSet.iterator();
        while (iterator.hasNext()) {
            String dpId = iterator.next();
            DeviceDpBean deviceDpBean = getDpValue(dpId, deviceBean, dpMode);
            // Dps without a schema entry or with a non-matching mode come back null and are left
            // out.
            if (null != deviceDpBean) {
                list.add(deviceDpBean);
            }
        }
        return list;
    }

    /**
     * 根据功能点编号获取功能点id
     *
     * @param dpCode   功能点编号
     * @param deviceBean 设备对象
     * @return 功能点标识符
     */
    public static String getDpIdByCode(String dpCode, DeviceBean deviceBean) {
        // Walks the product, its schema info and the code-keyed schema map, returning null as soon
        // as any level is missing; the result is the matched schema bean's id.
        if (TextUtils.isEmpty(dpCode) || null == deviceBean) {
            return null;
        }
        ProductBean productBean = deviceBean.getProductBean();
        if (null == productBean) {
            return null;
        }
        ProductBean.SchemaInfo schemaInfo = productBean.getSchemaInfo();
        if (null == schemaInfo) {
            return null;
        }
        Map<String, SchemaBean> dpCodeSchemaMap = schemaInfo.getDpCodeSchemaMap();
        if (null == dpCodeSchemaMap) {
            return null;
        }
        SchemaBean schemaBean = dpCodeSchemaMap.get(dpCode);
        if (null == schemaBean) {
            return null;
        }
        return schemaBean.getId();

    }

}
