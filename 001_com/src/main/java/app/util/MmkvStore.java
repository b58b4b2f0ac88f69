/*
 * A static facade over MMKV key-value storage with two lazily opened stores. The single-process
 * store is used by every method that takes no MMKV argument, and the multi-process store is
 * reached only through getMultiStore and the variants that take an MMKV. Reads pass from get to
 * getIn to decode, with the middle level fixing the default: false, null, 0, an empty string or an
 * empty set. Writes go through put and putIn, which pick the typed encode overload by the value's
 * runtime type. MMKV must be initialized before either store is first opened.
 */
package app.util;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.tencent.mmkv.MMKV;

import java.util.Collections;
import java.util.Set;

public class MmkvStore {
    /**
     * A cached handle, null until the first getSingleStore call opens it.
     */
    public static MMKV singleStore;
    /**
     * Opened on first use by getMultiStore; no method here uses it unless it is passed in
     * explicitly.
     */
    public static MMKV multiStore;

    public static MMKV getSingleStore() {
        if (singleStore == null) singleStore = MMKV.mmkvWithID("single_config");
        return singleStore;
    }

    public static MMKV getMultiStore() {
        // MULTI_PROCESS_MODE lets several processes of the app read and write the same
        // "multi_config" file.
        if (multiStore == null) multiStore = MMKV.mmkvWithID("multi_config", MMKV.MULTI_PROCESS_MODE);
        return multiStore;
    }

    public static void removeIn(MMKV mmkv, String key) {
        mmkv.removeValueForKey(key);
    }

    public static void remove(String key) {
        removeIn(getSingleStore(), key);
    }

    public static void removeAllIn(MMKV mmkv, String... keys) {
        mmkv.removeValuesForKeys(keys);
    }

    public static void removeAll(String... keys) {
        removeAllIn(getSingleStore(), keys);
    }

    public static void clear() {
        clearIn(getSingleStore());
    }

    public static void clearIn(MMKV mmkv) {
        // Removes every key in the given store, not just the ones this class wrote.
        mmkv.clearAll();
    }

    public static Boolean getBoolean(String key) {
        return getBooleanIn(key, getSingleStore());
    }

    public static Boolean getBooleanIn(String key, MMKV mmkv) {
        // A missing key reads as false.
        return decodeBoolean(key, false, mmkv);
    }

    public static Boolean decodeBoolean(String key, boolean defaultValue, MMKV mmkv) {
        return mmkv.decodeBool(key, defaultValue);
    }

    public static byte[] getBytes(String key) {
        return getBytesIn(key, getSingleStore());
    }

    public static byte[] getBytesIn(String key, MMKV mmkv) {
        // A missing key reads as null, so callers must check the result before using the bytes.
        return decodeBytes(key, null, mmkv);
    }

    public static byte[] decodeBytes(String key, byte[] defaultValue, MMKV mmkv) {
        return mmkv.decodeBytes(key, defaultValue);
    }

    public static Double getDouble(String key) {
        return getDoubleIn(key, getSingleStore());
    }

    public static Double getDoubleIn(String key, MMKV mmkv) {
        return decodeDouble(key, 0.0D, mmkv);
    }

    /**
     * defaultValue is unboxed for MMKV, so a null default throws NullPointerException; decodeFloat
     * and decodeLong follow the same rule.
     */
    public static Double decodeDouble(String key, Double defaultValue, MMKV mmkv) {
        return mmkv.decodeDouble(key, defaultValue);
    }

    public static Float getFloat(String key) {
        return getFloatIn(key, getSingleStore());
    }

    public static Float getFloatIn(String key, MMKV mmkv) {
        return decodeFloat(key, 0.0F, mmkv);
    }

    public static Float decodeFloat(String key, Float value, MMKV mmkv) {
        return mmkv.decodeFloat(key, value);
    }

    /**
     * A missing key reads as 0, so a stored 0 and an absent key cannot be told apart.
     */
    public static Integer getInt(@NonNull String key) {
        return getIntIn(key, getSingleStore());
    }

    public static Integer decodeInt(String key, int defaultValue, MMKV mmkv) {
        return mmkv.decodeInt(key, defaultValue);
    }

    public static Integer getIntIn(String key, MMKV mmkv) {
        return decodeInt(key, 0, mmkv);
    }

    public static Long getLong(String key) {
        return getLongIn(key, getSingleStore());
    }

    public static Long getLongIn(String key, MMKV mmkv) {
        return decodeLong(key, 0L, mmkv);
    }

    public static Long decodeLong(String key, Long value, MMKV mmkv) {
        return mmkv.decodeLong(key, value);
    }

    public static <T extends Parcelable> Parcelable getParcelable(String key, Class<T> clazz) {
        return getParcelableIn(key, clazz, getSingleStore());
    }

    /**
     * Returns Parcelable rather than T, so callers must cast, and no default is passed, so a
     * missing key yields null.
     */
    public static <T extends Parcelable> Parcelable getParcelableIn(String key, Class<T> clazz, MMKV mmkv) {
        return decodeParcelable(key, clazz, mmkv);
    }

    public static <T extends Parcelable> Parcelable decodeParcelable(String key, Class<T> clazz, MMKV mmkv) {
        return mmkv.decodeParcelable(key, clazz);
    }

    public static String getString(String key) {
        return getStringIn(key, getSingleStore());
    }

    public static String getStringIn(String key, MMKV mmkv) {
        // A missing key reads as "".
        return decodeString(key, "", mmkv);
    }

    public static String decodeString(String key, String defaultValue, MMKV mmkv) {
        return mmkv.decodeString(key, defaultValue);
    }

    public static Set<String> getStringSet(String key) {
        return getStringSetIn(key, getSingleStore());
    }

    public static Set<String> getStringSetIn(String key, MMKV mmkv) {
        // The default is the immutable Collections.emptySet(), so callers must not modify the set
        // returned for a missing key.
        return decodeStringSet(key, Collections.emptySet(), mmkv);
    }

    public static Set<String> decodeStringSet(String key, Set<String> defaultValue, MMKV mmkv) {
        return mmkv.decodeStringSet(key, defaultValue);
    }

    public static void put(String key, Object value) {
        putIn(key, value, getSingleStore());
    }

    public static void putIn(String key, Object value, MMKV mmkv) {
        // The checks are tried in order, and the first match picks the encode overload. Any other
        // type, such as Short or a Set, is stored as its toString() text and must be read back
        // with getString. A null value matches no check and throws NullPointerException at the
        // toString fallback.
        if (value instanceof String) {
            mmkv.encode(key, (String) value);
            return;
        }
        if (value instanceof Integer) {
            mmkv.encode(key, ((Integer) value).intValue());
            return;
        }
        if (value instanceof Boolean) {
            mmkv.encode(key, ((Boolean) value).booleanValue());

            return;
        }
        if (value instanceof Float) {
            mmkv.encode(key, ((Float) value).floatValue());
            return;
        }
        if (value instanceof Long) {
            mmkv.encode(key, ((Long) value).longValue());
            return;
        }
        if (value instanceof Double) {
            mmkv.encode(key, ((Double) value).doubleValue());
            return;
        }
        if (value instanceof byte[]) {
            mmkv.encode(key, (byte[]) value);
            return;
        }

        // 兜底：其余类型按 toString() 保存
        mmkv.encode(key, value.toString());
    }

    public static void putParcelable(String key, Parcelable value) {
        // Writes straight to the single-process store, the same as putParcelableIn with
        // getSingleStore().
        getSingleStore().encode(key, value);
    }

    public static void putParcelableIn(String key, Parcelable value, MMKV mmkv) {
        mmkv.encode(key, value);
    }

    public static void putStringSet(String key, Set<String> values) {
        putStringSetIn(key, values, getSingleStore());
    }

    public static void putStringSetIn(String key, Set<String> values, MMKV mmkv) {
        // The set is stored as one value under key, and writing it again replaces the whole set
        // rather than merging.
        mmkv.encode(key, values);
    }
}
