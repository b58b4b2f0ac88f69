/*
 * Holds values in two stores created on first use: booleans keyed by int in a SparseBooleanArray
 * and objects keyed by string in a HashMap. Until something is stored, reads return false or null.
 */
package com.brivatia.sunlogin.system;

import android.util.SparseBooleanArray;

import java.util.HashMap;

public class ObjectMap {
    private HashMap<String, Object> mMap;
    private SparseBooleanArray mSparseBooleanArray;

    /**
     * 设置key对应的布尔值
     */
    public void putBoolean(int key, boolean value) {
        if (mSparseBooleanArray == null) {
            mSparseBooleanArray = new SparseBooleanArray();
        }
        mSparseBooleanArray.put(key, value);
    }

    /**
     * 获取key对应的布尔值
     */
    public boolean getBoolean(int key) {
        // A key that was never set reads as false.
        return mSparseBooleanArray != null && mSparseBooleanArray.get(key);
    }

    /**
     * 管理Object
     */
    public Object put(String key, Object o) {
        if (mMap == null) {
            mMap = new HashMap<>();
        }
        return mMap.put(key, o);
    }

    /**
     * 移除Object
     */
    public Object get(String key) {
        // Takes the entry out as it returns it, like remove and getAndRemove; only getValue leaves
        // the entry in place.
        return mMap != null ? mMap.remove(key) : null;
    }

    /**
     * 获取Object
     */
    public Object getValue(String key) {
        return mMap != null ? mMap.get(key) : null;
    }

    public Object remove(String key) {
        return mMap != null ? mMap.remove(key) : null;
    }

    public Object getAndRemove(String key) {
        return remove(key);
    }
}
