/*
 * Wraps MMKV key-value storage with two stores, one single-process and one multi-process. Each
 * store is opened lazily by id and cached in a static field. Every operation has an overload that
 * takes an explicit MMKV instance and a shorter one that uses the single-process store, so callers
 * who want the multi-process store must pass getMultiProcessMMKV() themselves. The decode
 * overloads chain from key, to key and store, to key, default and store, filling in typed
 * defaults: zero for numbers, false, an empty string, an empty set, or null for bytes and
 * parcelables.
 */
package com.brivatia.sunlogin.util;

import android.os.Parcelable;

import com.tencent.mmkv.MMKV;

import java.util.Collections;
import java.util.Set;

public class MMKVUtils {

    /**
     * Opened on the first getMMKV() call; MMKV must already be initialized by the app at that
     * point, or the library throws.
     */
    private static MMKV mmkv;

    private static MMKV multiProcessMMKV;

    public static MMKV getMMKV() {
        if (mmkv == null) {
            mmkv = MMKV.mmkvWithID("single_config");
        }
        return mmkv;
    }

    /**
     * Opened in MULTI_PROCESS_MODE so several processes of the app can share the "multi_config"
     * store.
     */
    public static MMKV getMultiProcessMMKV() {
        if (multiProcessMMKV == null) {
            multiProcessMMKV = MMKV.mmkvWithID("multi_config", MMKV.MULTI_PROCESS_MODE);
        }
        return multiProcessMMKV;
    }

    public static void encode(String key, Object object) {
        encode(key, object, getMMKV());
    }

    /**
     * Picks MMKV's typed encoder by runtime type; any other type is stored as its toString() text
     * and must be read back with decodeString. For example, a Short 5 is stored as the string "5".
     * A null object fails every instanceof test and throws NullPointerException at
     * object.toString().
     */
    public static void encode(String key, Object object, MMKV mmkv) {
        if (object instanceof String) {
            mmkv.encode(key, (String) object);
        } else if (object instanceof Integer) {
            mmkv.encode(key, (Integer) object);
        } else if (object instanceof Boolean) {
            mmkv.encode(key, (Boolean) object);
        } else if (object instanceof Float) {
            mmkv.encode(key, (Float) object);
        } else if (object instanceof Long) {
            mmkv.encode(key, (Long) object);
        } else if (object instanceof Double) {
            mmkv.encode(key, (Double) object);
        } else if (object instanceof byte[]) {
            mmkv.encode(key, (byte[]) object);
        } else {
            mmkv.encode(key, object.toString());
        }
    }

    public static void encodeSet(String key, Set<String> value) {
        encodeSet(key, value, getMMKV());
    }

    public static void encodeSet(String key, Set<String> value, MMKV mmkv) {
        mmkv.encode(key, value);
    }

    /**
     * Always writes to the single-process store.
     */
    public static void encodeParcelable(String key, Parcelable paracel) {
        getMMKV().encode(key, paracel);
    }

    public static void encodeParcelable(String key, Parcelable paracel, MMKV mmkv) {
        mmkv.encode(key, paracel);
    }

    public static Integer decodeInt(String key) {
        return decodeInt(key, getMMKV());
    }

    public static Double decodeDouble(String key) {
        return decodeDouble(key, getMMKV());
    }

    public static Long decodeLong(String key) {
        return decodeLong(key, getMMKV());
    }

    public static Boolean decodeBoolean(String key) {
        return decodeBoolean(key, getMMKV());
    }

    public static Float decodeFloat(String key) {
        return decodeFloat(key, getMMKV());
    }

    public static byte[] decodeBytes(String key) {
        return decodeBytes(key, getMMKV());
    }

    public static String decodeString(String key) {
        return decodeString(key, getMMKV());
    }

    public static Set<String> decodeStringSet(String key) {
        return decodeStringSet(key, getMMKV());
    }

    /**
     * tClass tells MMKV which Parcelable type to rebuild from the stored bytes.
     */
    public static <T extends Parcelable> Parcelable decodeParcelable(String key, Class<T> tClass) {
        return decodeParcelable(key, tClass, getMMKV());
    }

    /**
     * A missing key reads as 0, so a stored zero cannot be told apart from an absent key here.
     */
    public static Integer decodeInt(String key, MMKV mmkv) {
        return decodeInt(key, 0, mmkv);
    }

    public static Double decodeDouble(String key, MMKV mmkv) {
        return decodeDouble(key, 0D, mmkv);
    }

    public static Long decodeLong(String key, MMKV mmkv) {
        return decodeLong(key, 0L, mmkv);
    }

    /**
     * A missing key reads as false.
     */
    public static Boolean decodeBoolean(String key, MMKV mmkv) {
        return decodeBoolean(key, false, mmkv);
    }

    public static Float decodeFloat(String key, MMKV mmkv) {
        return decodeFloat(key, 0F, mmkv);
    }

    public static byte[] decodeBytes(String key, MMKV mmkv) {
        return decodeBytes(key, null, mmkv);
    }

    /**
     * A missing key reads as an empty string, not null.
     */
    public static String decodeString(String key, MMKV mmkv) {
        return decodeString(key, "", mmkv);
    }

    /**
     * A missing key reads as an immutable empty set, so callers must copy it before adding to it.
     */
    public static Set<String> decodeStringSet(String key, MMKV mmkv) {
        return decodeStringSet(key, Collections.<String>emptySet(), mmkv);
    }

    public static Parcelable decodeParcelable(String key, MMKV mmkv) {
        return decodeParcelable(key, null, mmkv);
    }

    /**
     * The defValue is returned when the key is absent from the given store.
     */
    public static Integer decodeInt(String key, int defValue, MMKV mmkv) {
        return mmkv.decodeInt(key, defValue);
    }

    /**
     * MMKV takes a primitive default here and in the Long and Float versions, so a null boxed
     * default throws NullPointerException on unboxing.
     */
    public static Double decodeDouble(String key, Double defValue, MMKV mmkv) {
        return mmkv.decodeDouble(key, defValue);
    }

    public static Long decodeLong(String key, Long defValue, MMKV mmkv) {
        return mmkv.decodeLong(key, defValue);
    }

    public static Boolean decodeBoolean(String key, boolean defValue, MMKV mmkv) {
        return mmkv.decodeBool(key, defValue);
    }

    public static Float decodeFloat(String key, Float defValue, MMKV mmkv) {
        return mmkv.decodeFloat(key, defValue);
    }

    public static byte[] decodeBytes(String key, byte[] defValue, MMKV mmkv) {
        return mmkv.decodeBytes(key, defValue);
    }

    public static String decodeString(String key, String defValue, MMKV mmkv) {
        return mmkv.decodeString(key, defValue);
    }

    public static Set<String> decodeStringSet(String key, Set<String> defValue, MMKV mmkv) {
        return mmkv.decodeStringSet(key, defValue);
    }

    public static <T extends Parcelable> Parcelable decodeParcelable(String key, Class<T> tClass, MMKV mmkv) {
        return mmkv.decodeParcelable(key, tClass);
    }

    /**
     * Removes the key from the single-process store only; the multi-process store needs the
     * overload that takes a store.
     */
    public static void removeKey(String key) {
        removeKey(getMMKV(), key);
    }

    public static void removeKeys(String... key) {
        removeKeys(getMMKV(), key);
    }

    /**
     * Erases every key in the single-process store; the multi-process store is left as it is.
     */
    public static void clearAll() {
        clearAll(getMMKV());
    }

    public static void removeKey(MMKV mmkv, String key) {
        mmkv.removeValueForKey(key);
    }

    /**
     * Removes all the given keys from the given store in a single call.
     */
    public static void removeKeys(MMKV mmkv, String... key) {
        mmkv.removeValuesForKeys(key);
    }

    public static void clearAll(MMKV mmkv) {
        mmkv.clearAll();
    }

}
