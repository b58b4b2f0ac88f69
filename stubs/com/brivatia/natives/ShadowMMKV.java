package com.brivatia.natives;

import com.tencent.mmkv.MMKV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for MMKV's native key-value store (libmmkv of com.tencent:mmkv, which can't load on this JVM): a
 * Robolectric shadow of com.tencent.mmkv.MMKV whose native methods keep each mmap ID's values for the process and
 * write them, after every change, to one small file named after the ID in MMKV's root directory (the one given to
 * MMKV.initialize, in the app's files dir), from which a later start reads them back. As in MMKV, values are kept
 * as bytes (whole numbers as varints, float and double as fixed little-endian, text as UTF-8), so a number written
 * as one type reads back as another. The process is the only one using a store; encryption keys are not applied.
 * MMKV's own System.loadLibrary is skipped because the class is instrumented.
 */
@Implements(value = MMKV.class, isInAndroidSdk = false)
public class ShadowMMKV {

    private static final String DEFAULT_MMAP_ID = "mmkv.default";

    private static final Object LOCK = new Object();
    private static final Map<String, Long> HANDLES_BY_FILE = new HashMap<>();
    private static final Map<Long, Store> STORES = new HashMap<>();
    private static long lastHandle;
    private static String rootDir;

    @RealObject
    private MMKV realMMKV;

    @Implementation
    protected static void jniInitialize(String rootDir, String cacheDir, int logLevel) {
        synchronized (LOCK) {
            ShadowMMKV.rootDir = rootDir;
        }
    }

    @Implementation
    protected static long getMMKVWithID(String mmapID, int mode, String cryptKey, String rootPath) {
        return open(mmapID, rootPath != null ? rootPath : rootDir);
    }

    @Implementation
    protected static long getMMKVWithIDAndSize(String mmapID, int size, int mode, String cryptKey) {
        return open(mmapID, rootDir);
    }

    @Implementation
    protected static long getDefaultMMKV(int mode, String cryptKey) {
        return open(DEFAULT_MMAP_ID, rootDir);
    }

    /** Only this process opens the stores, so an instance's process mode always agrees with the others'. */
    @Implementation
    protected static boolean checkProcessMode(long handle) {
        return store(handle) != null;
    }

    @Implementation
    protected boolean encodeBool(long handle, String key, boolean value) {
        return put(handle, key, varint(value ? 1 : 0));
    }

    @Implementation
    protected boolean decodeBool(long handle, String key, boolean defaultValue) {
        Long value = readVarint(get(handle, key));
        return value == null ? defaultValue : value != 0;
    }

    @Implementation
    protected boolean encodeInt(long handle, String key, int value) {
        return put(handle, key, varint(value));
    }

    @Implementation
    protected int decodeInt(long handle, String key, int defaultValue) {
        Long value = readVarint(get(handle, key));
        return value == null ? defaultValue : value.intValue();
    }

    @Implementation
    protected boolean encodeLong(long handle, String key, long value) {
        return put(handle, key, varint(value));
    }

    @Implementation
    protected long decodeLong(long handle, String key, long defaultValue) {
        Long value = readVarint(get(handle, key));
        return value == null ? defaultValue : value;
    }

    @Implementation
    protected boolean encodeFloat(long handle, String key, float value) {
        return put(handle, key, fixed(Float.floatToIntBits(value), 4));
    }

    @Implementation
    protected float decodeFloat(long handle, String key, float defaultValue) {
        byte[] bytes = get(handle, key);
        return bytes == null || bytes.length != 4 ? defaultValue : Float.intBitsToFloat((int) readFixed(bytes));
    }

    @Implementation
    protected boolean encodeDouble(long handle, String key, double value) {
        return put(handle, key, fixed(Double.doubleToLongBits(value), 8));
    }

    @Implementation
    protected double decodeDouble(long handle, String key, double defaultValue) {
        byte[] bytes = get(handle, key);
        return bytes == null || bytes.length != 8 ? defaultValue : Double.longBitsToDouble(readFixed(bytes));
    }

    /** A null value removes the key, as MMKV does. */
    @Implementation
    protected boolean encodeString(long handle, String key, String value) {
        return put(handle, key, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    @Implementation
    protected String decodeString(long handle, String key, String defaultValue) {
        byte[] bytes = get(handle, key);
        return bytes == null ? defaultValue : new String(bytes, StandardCharsets.UTF_8);
    }

    /** Each text is kept as its length (a varint) and its UTF-8 bytes. */
    @Implementation
    protected boolean encodeSet(long handle, String key, String[] value) {
        if (value == null) {
            return put(handle, key, null);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String text : value) {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            byte[] length = varint(bytes.length);
            out.write(length, 0, length.length);
            out.write(bytes, 0, bytes.length);
        }
        return put(handle, key, out.toByteArray());
    }

    @Implementation
    protected String[] decodeStringSet(long handle, String key) {
        byte[] bytes = get(handle, key);
        if (bytes == null) {
            return null;
        }
        List<String> texts = new ArrayList<>();
        int[] position = {0};
        while (position[0] < bytes.length) {
            Long length = readVarint(bytes, position);
            if (length == null || length < 0 || position[0] + length > bytes.length) {
                return null;
            }
            texts.add(new String(bytes, position[0], length.intValue(), StandardCharsets.UTF_8));
            position[0] += length.intValue();
        }
        return texts.toArray(new String[0]);
    }

    @Implementation
    protected boolean encodeBytes(long handle, String key, byte[] value) {
        return put(handle, key, value == null ? null : value.clone());
    }

    @Implementation
    protected byte[] decodeBytes(long handle, String key) {
        byte[] bytes = get(handle, key);
        return bytes == null ? null : bytes.clone();
    }

    @Implementation
    protected boolean containsKey(long handle, String key) {
        return get(handle, key) != null;
    }

    @Implementation
    protected long count(long handle) {
        Store store = store(handle);
        return store == null ? 0 : store.keys().length;
    }

    @Implementation
    protected void removeValueForKey(long handle, String key) {
        Store store = store(handle);
        if (store != null) {
            store.remove(new String[] {key});
        }
    }

    @Implementation
    protected String[] allKeys() {
        Store store = store(handle());
        return store == null ? null : store.keys();
    }

    @Implementation
    protected void removeValuesForKeys(String[] keys) {
        Store store = store(handle());
        if (store != null && keys != null) {
            store.remove(keys);
        }
    }

    @Implementation
    protected void clearAll() {
        Store store = store(handle());
        if (store != null) {
            store.clear();
        }
    }

    /** Opens the store of an mmap ID in a directory (once per file); 0 when MMKV has no directory to use. */
    private static long open(String mmapID, String dir) {
        if (mmapID == null || dir == null) {
            return 0;
        }
        File file;
        try {
            file = new File(dir, URLEncoder.encode(mmapID, "UTF-8")).getAbsoluteFile();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        synchronized (LOCK) {
            Long handle = HANDLES_BY_FILE.get(file.getPath());
            if (handle == null) {
                handle = ++lastHandle;
                STORES.put(handle, new Store(file));
                HANDLES_BY_FILE.put(file.getPath(), handle);
            }
            return handle;
        }
    }

    private static Store store(long handle) {
        synchronized (LOCK) {
            return STORES.get(handle);
        }
    }

    private static byte[] get(long handle, String key) {
        Store store = store(handle);
        return store == null || key == null ? null : store.get(key);
    }

    private static boolean put(long handle, String key, byte[] value) {
        Store store = store(handle);
        if (store == null || key == null) {
            return false;
        }
        if (value == null) {
            store.remove(new String[] {key});
            return true;
        }
        return store.put(key, value);
    }

    /** The handle the Java side keeps in MMKV.nativeHandle. */
    private long handle() {
        try {
            Field field = MMKV.class.getDeclaredField("nativeHandle");
            field.setAccessible(true);
            return field.getLong(realMMKV);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] varint(long value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while ((value & ~0x7FL) != 0) {
            out.write((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
        return out.toByteArray();
    }

    private static Long readVarint(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        int[] position = {0};
        Long value = readVarint(bytes, position);
        return position[0] == bytes.length ? value : null;
    }

    private static Long readVarint(byte[] bytes, int[] position) {
        long value = 0;
        for (int shift = 0; shift < 64 && position[0] < bytes.length; shift += 7) {
            byte b = bytes[position[0]++];
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        return null;
    }

    private static byte[] fixed(long bits, int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (bits >>> (8 * i));
        }
        return bytes;
    }

    private static long readFixed(byte[] bytes) {
        long bits = 0;
        for (int i = 0; i < bytes.length; i++) {
            bits |= (long) (bytes[i] & 0xFF) << (8 * i);
        }
        return bits;
    }

    /** The values of one mmap ID, and the file they are written to: a count, then each key and value. */
    private static final class Store {

        private final File file;
        private final Map<String, byte[]> values = new LinkedHashMap<>();

        Store(File file) {
            this.file = file;
            load();
        }

        synchronized byte[] get(String key) {
            return values.get(key);
        }

        synchronized boolean put(String key, byte[] value) {
            values.put(key, value);
            return save();
        }

        synchronized void remove(String[] keys) {
            boolean removed = false;
            for (String key : keys) {
                removed |= values.remove(key) != null;
            }
            if (removed) {
                save();
            }
        }

        synchronized void clear() {
            values.clear();
            save();
        }

        synchronized String[] keys() {
            return values.keySet().toArray(new String[0]);
        }

        /** A file cut short keeps the values read before the cut. */
        private void load() {
            if (!file.isFile()) {
                return;
            }
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                int count = in.readInt();
                for (int i = 0; i < count; i++) {
                    String key = new String(readBlock(in), StandardCharsets.UTF_8);
                    values.put(key, readBlock(in));
                }
            } catch (IOException e) {
                // the values read so far stay
            }
        }

        private boolean save() {
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            File temp = new File(file.getPath() + ".tmp");
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(temp))) {
                out.writeInt(values.size());
                for (Map.Entry<String, byte[]> entry : values.entrySet()) {
                    writeBlock(out, entry.getKey().getBytes(StandardCharsets.UTF_8));
                    writeBlock(out, entry.getValue());
                }
            } catch (IOException e) {
                return false;
            }
            return temp.renameTo(file);
        }

        private byte[] readBlock(DataInputStream in) throws IOException {
            int length = in.readInt();
            if (length < 0 || length > file.length()) {
                throw new IOException("damaged " + file);
            }
            byte[] bytes = new byte[length];
            in.readFully(bytes);
            return bytes;
        }

        private static void writeBlock(DataOutputStream out, byte[] bytes) throws IOException {
            out.writeInt(bytes.length);
            out.write(bytes);
        }
    }
}
