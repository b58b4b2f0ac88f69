/*
 * Turns a JSON object of data point id to value into three index-aligned lists: ids, type codes
 * and encoded byte packages. It reads the device's schema for each key. Object-typed points are
 * encoded by their schema type, and raw points by hex decoding. Keys without a schema, or with a
 * type that matches no branch, leave nothing in any list. The result returns null when the device
 * or the parsed map is null.
 */
package com.tuya.smart.panel.alarm.utils;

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

public enum  DpParserUtil {
    INSTANCE;

    private static final int BOOL = 1;
    private static final int ENUM = 4;
    private static final int STRING = 3;
    private static final int VALUE = 2;
    private static final int RAW = 0;

    private static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

    public Combine dpParser(String dps, DeviceBean deviceBean) {


        // A LinkedHashMap keeps the JSON key order, so the output lists follow the order of the
        // input.
        LinkedHashMap<String, Object> datas = JSONObject.parseObject(dps,
                new TypeReference<LinkedHashMap<String, Object>>() {
                });
        if (deviceBean == null || datas == null) {
            return null;
        }
        Map<String, SchemaBean> schemaBeanMap = deviceBean.getSchemaMap();
        Combine combine = new Combine();
        List<Integer> dpIdList = new ArrayList<>();
        List<Integer> dpTypeList = new ArrayList<>();
        List<RequestPackage> valueList = new ArrayList<>();
        for (Map.Entry<String, Object> entry : datas.entrySet()) {
            String key = entry.getKey();
            Object val = entry.getValue();
            SchemaBean schemaBean = schemaBeanMap.get(key);
            if(schemaBean == null){
                continue;
            }
            // The id is added before the type is known, so it is removed later if no package is
            // made. A non-numeric key throws NumberFormatException here.
            dpIdList.add(Integer.valueOf(key));
            if (TextUtils.equals(schemaBean.getType(), DataTypeEnum.OBJ.getType())) {
                String type = schemaBean.getSchemaType();
                switch (type) {
                    case "bool":
                        dpTypeList.add(BOOL);
                        valueList.add(getBoolPackage(val));
                        break;
                    case "enum":
                        valueList.add(getEnumPackage(schemaBean, val));
                        dpTypeList.add(ENUM);
                        break;
                    case "value":
                        dpTypeList.add(VALUE);
                        valueList.add(getValuePackage(val));
                        break;
                    case "string":
                        valueList.add(getStringPackage(val));
                        dpTypeList.add(STRING);
                        break;
                    // Unknown schema types add neither a type nor a package.
                    default:
                        break;
                }
            } else if (TextUtils.equals(schemaBean.getType(), DataTypeEnum.RAW.getType())) {
               dpTypeList.add(RAW);
               valueList.add(getRawPackage(val));
            }
            // valueList grows in the same branches as dpTypeList, so comparing types with ids is
            // enough to keep all three lists the same length. For example, {"1":true,"2":x} where
            // point 2 has an unknown schema type gives ids [1], types [1] and one package.
            if (dpTypeList.size() < dpIdList.size()) {
                dpIdList.remove(dpIdList.size() - 1);
            }
        }
        combine.dpIdList = dpIdList;
        combine.dpTypeList = dpTypeList;
        combine.valueList = valueList;
        return combine;
    }

    private RequestPackage getRawPackage(Object val){
        String rawString = String.valueOf(val);
        // The value must be a hex string; for example, "0a1b" decodes to the two bytes 0x0a and
        // 0x1b.
        byte[] bytes = HexUtil.hexStringToBytes(rawString);
        return new RequestPackage(bytes);
    }

    private RequestPackage getValuePackage(Object val) {
        // The value must arrive as an Integer, otherwise the cast throws ClassCastException.
        byte[] integers = ByteUtils.intToBytes2((Integer) val);
        return new RequestPackage(integers);

    }

    private RequestPackage getStringPackage(Object val) {
        String string = String.valueOf(val);
        // The package holds the UTF-8 bytes with no terminator; for example, "é" becomes two
        // bytes.
        byte[] bytes = string.getBytes(DEFAULT_CHARSET);
        return new RequestPackage(bytes);
    }


    private RequestPackage getBoolPackage(Object val) {
        // Makes a one-byte package holding 1 for true and 0 for false; the value must be a
        // Boolean.
        RequestPackage requestPackage = new RequestPackage(1);
        requestPackage.getData()[0] = (byte) ((Boolean) val ? 1 : 0);
        return requestPackage;
    }

    private RequestPackage getEnumPackage(SchemaBean schemaBean, Object val) {

        // An enum is sent as the position of its value in the schema's range list. For example,
        // range ["low","mid","high"] with "mid" gives byte 1. A value outside the range gives
        // indexOf -1, which is stored as byte 0xFF.
        EnumSchemaExBean schemaEx = JSONObject.parseObject(schemaBean.getProperty(), EnumSchemaExBean.class);
        List<String> allVal = new ArrayList<>();
        allVal.addAll(schemaEx.getRange());
        int indexOf = allVal.indexOf(val);
        RequestPackage requestPackage = new RequestPackage(1);
        requestPackage.getData()[0] = (byte)indexOf;
        return requestPackage;

    }
    /**
     * Holds the parser's result. Entries at the same index in the three lists describe the same
     * data point.
     */
    public static class Combine {
        public List<Integer> dpIdList;
        public List<Integer> dpTypeList;
        public List<RequestPackage> valueList;
    }

}
