/*
 * Copies a list by writing it through Java serialization into an in-memory byte array and reading
 * it back, so the result shares no element objects with the source.
 */
package com.tuya.smart.homepage.utils;

import com.tuya.smart.android.common.utils.L;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 深拷贝
 */
public class DeepCloneUtils {

    private static final String TAG = "DeepCloneUtils";

    private DeepCloneUtils() {

        //this code is never executed
    }

    /**
     * 深拷贝
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopy(List<T> src) {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

        // The list and every element must be Serializable; any failure while writing or reading is
        // logged, and the method returns null instead of throwing.
        try {
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(src);

            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            return (List<T>) in.readObject();
        } catch (IOException e) {
            L.e(TAG, e.getMessage());
        } catch (ClassNotFoundException e) {
            L.e(TAG, e.getMessage());
        }
        return null;
    }
}
