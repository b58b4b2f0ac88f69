package com.brivatia.sunlogin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.brivatia.sunlogin.hostmanager.Host;

import org.json.JSONArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Key/value store in one private SharedPreferences file. Objects are kept as Base64 of their
 * Java serialization, Parcelables as Base64 of their parcel, string lists as a JSON array.
 */
public class SPUtils {
    private static final String FILE_NAME = "sunlogin_sp_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue, Context context) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putString(String key, String value, Context context) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue, Context context) {
        return sp(context).getString(key, defValue);
    }

    public static void putInt(String key, int value, Context context) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue, Context context) {
        return sp(context).getInt(key, defValue);
    }

    public static void putLong(String key, long value, Context context) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defValue, Context context) {
        return sp(context).getLong(key, defValue);
    }

    public static void remove(String key, Context context) {
        sp(context).edit().remove(key).apply();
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
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP), context);
        } catch (Exception e) {
            LogUtil.e(LogUtil.TAG, "putObject " + key + " error " + e.getMessage());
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
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            LogUtil.e(LogUtil.TAG, "getObject " + key + " error " + e.getMessage());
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
    public static Object getParcelable(String key, Class<? extends Parcelable> clazz, Context context) {
        String value = getString(key, null, context);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<?> creator = (Parcelable.Creator<?>) clazz.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (Exception e) {
            LogUtil.e(LogUtil.TAG, "getParcelable " + key + " error " + e.getMessage());
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public static void putStringList(String key, List<String> list, Context context) {
        if (list == null) {
            remove(key, context);
            return;
        }
        putString(key, new JSONArray(list).toString(), context);
    }

    /**
     * An empty list when the key is absent.
     */
    public static List<String> getStringList(String key, Context context) {
        List<String> list = new ArrayList<>();
        String value = getString(key, null, context);
        if (TextUtils.isEmpty(value)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.TAG, "getStringList " + key + " error " + e.getMessage());
        }
        return list;
    }

    /**
     * A host is a live native session: it is handed on in memory, through the application's
     * object map, to the screen that reads it back under the same key.
     */
    public static void putHost(String key, Host host, Context context) {
        ContextHolder.getContext().getObjectMap().put(key, host);
    }

    /**
     * A list of strings as one storable string (Java serialization, Base64), for lists kept under a
     * single preference key; String2SceneList reads it back.
     */
    public static String SceneList2String(List<String> list) throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes);
        try {
            out.writeObject(new ArrayList<>(list == null ? new ArrayList<String>() : list));
        } finally {
            out.close();
        }
        return android.util.Base64.encodeToString(bytes.toByteArray(), android.util.Base64.DEFAULT);
    }

    @SuppressWarnings("unchecked")
    public static List<String> String2SceneList(String value) throws java.io.IOException, ClassNotFoundException {
        byte[] data = android.util.Base64.decode(value, android.util.Base64.DEFAULT);
        java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(data));
        try {
            return (List<String>) in.readObject();
        } finally {
            in.close();
        }
    }
}
