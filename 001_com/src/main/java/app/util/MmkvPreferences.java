package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * The pages' key/value store: one private preferences file shared with the rest of the app.
 * Objects and lists are kept as Base64 of their Java serialization, Parcelables as Base64 of their
 * parcel.
 */
public class MmkvPreferences {
    private static final String TAG = "MmkvPreferences";
    private static final String FILE_NAME = "sunlogin_sp_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putBoolean2(String key, boolean value, Context context) {
        putBoolean(key, value, context);
    }

    public static boolean getBoolean(String key, boolean defValue, Context context) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static boolean getBoolean2(String key, boolean defValue, Context context) {
        return getBoolean(key, defValue, context);
    }

    public static void putString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putString2(String key, String value, Context context) {
        putString(key, value, context);
    }

    public static String getString(String key, String defValue, Context context) {
        return prefs(context).getString(key, defValue);
    }

    public static String getString2(String key, String defValue, Context context) {
        return getString(key, defValue, context);
    }

    public static void putInt(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putInt2(String key, int value, Context context) {
        putInt(key, value, context);
    }

    public static int getInt(String key, int defValue, Context context) {
        return prefs(context).getInt(key, defValue);
    }

    public static int getInt2(String key, int defValue, Context context) {
        return getInt(key, defValue, context);
    }

    public static void putLong2(String key, long value, Context context) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong2(String key, long defValue, Context context) {
        return prefs(context).getLong(key, defValue);
    }

    public static void remove(String key, Context context) {
        prefs(context).edit().remove(key).apply();
    }

    public static void removeKey(String key, Context context) {
        remove(key, context);
    }

    /**
     * A null object removes the key.
     */
    public static void putObject(String key, Object object, Context context) {
        if (object == null) {
            remove(key, context);
            return;
        }
        try {
            putString(key, toBase64(object), context);
        } catch (IOException e) {
            AppLog.info(TAG, "putObject " + key + " error " + e.getMessage());
        }
    }

    /**
     * Null when the key is absent or its value can't be read back.
     */
    public static Object getObject(String key, Context context) {
        String value = getString(key, null, context);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return fromBase64(value);
        } catch (Exception e) {
            AppLog.info(TAG, "getObject " + key + " error " + e.getMessage());
            return null;
        }
    }

    public static void putParcelable(String key, Parcelable parcelable, Context context) {
        if (parcelable == null) {
            remove(key, context);
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            putString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP), context);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Reads the value back through the CREATOR field of the given class; null when absent.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T getParcelable(String key, Class<T> clazz, Context context) {
        String value = getString(key, null, context);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) clazz.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (Exception e) {
            AppLog.info(TAG, "getParcelable " + key + " error " + e.getMessage());
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public static String serializeList(List<?> list) throws IOException {
        return toBase64(list);
    }

    public static List<?> deserializeList(String value) throws IOException, ClassNotFoundException {
        return (List<?>) fromBase64(value);
    }

    private static String toBase64(Object object) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(object);
        oos.close();
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    private static Object fromBase64(String value) throws IOException, ClassNotFoundException {
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
        try {
            return ois.readObject();
        } finally {
            ois.close();
        }
    }
}
