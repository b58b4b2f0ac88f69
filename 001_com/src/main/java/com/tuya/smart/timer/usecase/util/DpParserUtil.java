/*
 * Turns a JSON object of data-point values into three parallel lists: ids, type codes and encoded
 * value packages. Each key is matched against the device's schema map. Parsing into a
 * LinkedHashMap keeps the JSON key order, so BleProtocolUtil.parserDps writes the points in the
 * order they appear in the input. Keys with no schema entry are skipped. Each schema type picks a
 * helper that turns the value into bytes.
 */
package com.tuya.smart.timer.usecase.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tuya.sdk.ble.core.bean.EnumSchemaExBean;
import com.tuya.sdk.ble.core.bean.RequestPackage;
import com.tuya.smart.android.common.utils.ByteUtils;
import com.tuya.smart.android.common.utils.HexUtil;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.enums.DataTypeEnum;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * DP format conversion
 * new ble device protocol for timer
 */
public enum DpParserUtil {

    INSTANCE;

    /**
     * Used by getStringPackage, so string points are sent as UTF-8 bytes.
     */
    private static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

    /**
     * The JSON is parsed before the null checks, so fastjson can throw on invalid JSON even when
     * device is null. A null parse result or a null device returns null.
     */
    public Combine dpParser(String json, DeviceBean device) {

        //json string to LinkedHashMap<String, Object> .
        LinkedHashMap<String, Object> map = JSONObject.parseObject(json, new TypeReference<LinkedHashMap<String, Object>>() {
        });
        if (device == null || map == null) {
            return null;
        }
        Map<String, SchemaBean> modeInfoMap = device.getSchemaMap();

        Combine combine = new Combine();
        List<Integer> dpIdList = new ArrayList<>();
        List<Integer> dpTypeList = new ArrayList<>();
        List<RequestPackage> dpValueList = new ArrayList<>();

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String id = entry.getKey();
            Object value = entry.getValue();
            SchemaBean schemaBean = modeInfoMap.get(id);
            //not found the dpID
            if (schemaBean == null) {
                continue;
            }
            // Any key found in the schema must be a decimal number, or Integer.valueOf throws
            // NumberFormatException.
            dpIdList.add(Integer.valueOf(id));
            //DataTypeEnum.OBJ
            if (TextUtils.equals(schemaBean.getType(), DataTypeEnum.OBJ.getType())) {
                // The type codes written to the packet are 1 for bool, 2 for value, 3 for string
                // and 4 for enum; raw points below use 0.
                switch (schemaBean.getSchemaType()) {
                    case "bool":
                        dpTypeList.add(1);
                        dpValueList.add(getBoolPackage(value));
                        break;
                    case "value":
                        dpTypeList.add(2);
                        dpValueList.add(getValuePackage(value));
                        break;
                    case "string":
                        dpTypeList.add(3);
                        dpValueList.add(getStringPackage(value));
                        break;
                    case "enum":
                        dpTypeList.add(4);
                        dpValueList.add(getEnumPackage(schemaBean, value));
                        break;
                }
            } else if (TextUtils.equals(schemaBean.getType(), DataTypeEnum.RAW.getType())) {
                //for raw schema type, hex
                dpTypeList.add(0);
                dpValueList.add(getRawPackage(value));
            }

        }
        combine.dpIdList = dpIdList;
        combine.dpTypeList = dpTypeList;
        combine.valueList = dpValueList;
        return combine;
    }

    /**
     * String.valueOf turns a non-string JSON value into its text before hex conversion.
     */
    private RequestPackage getRawPackage(Object value) {
        String hex = String.valueOf(value);
        byte[] data = HexUtil.hexStringToBytes(hex);
        return new RequestPackage(data);
    }

    /**
     * The cast throws ClassCastException for any value that is not an Integer, and
     * NullPointerException for null.
     */
    private RequestPackage getValuePackage(Object value) {
        int i = (Integer) value;
        byte[] data = ByteUtils.intToBytes2(i);
        return new RequestPackage(data);
    }

    private RequestPackage getStringPackage(Object value) {
        String s = String.valueOf(value);
        byte[] data = s.getBytes(DEFAULT_CHARSET);
        return new RequestPackage(data);
    }

    /**
     * Builds a one-byte package holding 1 for true and 0 for false; a non-Boolean value throws
     * ClassCastException, and null throws NullPointerException.
     */
    private RequestPackage getBoolPackage(Object value) {
        boolean b = (Boolean) value;
        RequestPackage requestPackage = new RequestPackage(1);
        requestPackage.getData()[0] = (byte) (b ? 0x01 : 0x00);
        return requestPackage;
    }

    /**
     * Encodes the position of the value in the schema's enum range. With a range of low, mid,
     * high, the value mid gives 1. A value not in the range gives -1, which is stored as byte
     * 0xFF.
     */
    private RequestPackage getEnumPackage(SchemaBean schemaBean, Object value) {
        EnumSchemaExBean enumSchemaExBean = JSONObject.parseObject(schemaBean.getProperty(), EnumSchemaExBean.class);
        List<String> sourseRange = new ArrayList<>();
        sourseRange.addAll(enumSchemaExBean.getRange());
        int index = sourseRange.indexOf(value);
        RequestPackage requestPackage = new RequestPackage(1);
        requestPackage.getData()[0] = (byte) index;
        return requestPackage;
    }


    /**
     * Holds three lists that are read by index together: entry i of each list describes the same
     * data point.
     */
    public static class Combine {
        public List<Integer> dpIdList;
        public List<Integer> dpTypeList;
        public List<RequestPackage> valueList;
    }

}
