package com.tuya.smart.sdk.bean;

import com.tuya.smart.android.device.bean.SchemaBean;
import java.util.Map;

/**
 * Stand-in for the device cloud's product (the vendor's code can't be had here): id, category, data point schema
 * and panel UI info.
 */
public class ProductBean {
    private String id;
    private long attribute;
    private int capability;
    private String category;
    private String categoryCode;
    private ProductBean.SchemaInfo schemaInfo;
    private UiInfo uiInfo;
    private String schema;
    private boolean wifi;
    public ProductBean() {
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public long getAttribute() {
        return attribute;
    }
    public int getCapability() {
        return capability;
    }
    public String getCategory() {
        return category;
    }
    public String getCategoryCode() {
        return categoryCode;
    }
    public ProductBean.SchemaInfo getSchemaInfo() {
        return schemaInfo;
    }
    public UiInfo getUiInfo() {
        return uiInfo;
    }
    /** The product's data-point schema (JSON), or null where only the product's summary was loaded. */
    public String getsSchema() {
        return schema;
    }
    public void setsSchema(String schema) {
        this.schema = schema;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public void setUiInfo(UiInfo uiInfo) {
        this.uiInfo = uiInfo;
    }
    /** Whether the product's devices join a Wi-Fi network (the cloud stand-in's universal remote does). */
    public boolean hasWifi() {
        return wifi;
    }
    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public static class SchemaInfo {
        private Map<String, SchemaBean> dpCodeSchemaMap;
        private Map<String, SchemaBean> schemaMap;
        public SchemaInfo() {
        }
        public Map<String, SchemaBean> getSchemaMap() {
            return schemaMap;
        }
        public Map<String, SchemaBean> getDpCodeSchemaMap() {
            return dpCodeSchemaMap;
        }
    }
}
