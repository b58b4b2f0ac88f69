/*
 * Keeps one process-wide map of settings in memory, filled from a JSON object in a file under the
 * storage root or, on Android Q and later when that file is absent, under the private storage
 * path. Construction starts a background read, so getters may return defaults until loadFromFile
 * finishes, and entries set in memory before then win over entries from the file. Typed getters
 * fall back to a default whenever the key is missing or holds a different type. The put and remove
 * methods change only memory unless asked to save; a save writes the whole map back as JSON on a
 * new thread, always to the storage-root location.
 */
package app.util;

import android.Manifest;
import android.util.ArrayMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import app.constants.AppConstants2;

import app.parser.JsonRequests;

import app.plugin.StoragePathFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigStore {

    /**
     * Single shared store: getInstance creates it on the first call and returns it on every later
     * call, whatever prefix is passed.
     */
    public static ConfigStore instance;
    /**
     * Current settings. loadConfig and loadFromFile replace the whole map, while put and remove
     * change it in place. Values are whatever JSON parsing or the put methods stored, such as
     * Integer, Long, Boolean, String or nested JSON objects.
     */
    public ArrayMap<String, Object> values;

    public static final String CONFIG_FILE_NAME = "config_file";

    public static final String FILE_EXTENSION = ".txt";

    /**
     * Prepended to CONFIG_FILE_NAME to form the file name. getDefault passes CONFIG_FILE_NAME
     * itself, which gives "config_fileconfig_file".
     */
    public String namePrefix;


    /**
     * The file read starts before the constructor returns, so the map begins empty and fills in
     * asynchronously.
     */
    public ConfigStore(String namePrefix) {
        this.namePrefix = namePrefix;
        this.values = new ArrayMap<>();
        //从sd上读取configdata.
        startLoad();
    }

    public static ConfigStore getDefault() {
        //默认获取单例
        return getInstance(CONFIG_FILE_NAME);
    }

    /**
     * Only the first call's prefix takes effect. Later calls with a different prefix still return
     * the same object, which reads the same file.
     */
    public static ConfigStore getInstance(String namePrefix) {
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new ConfigStore(namePrefix);
                }
            }
        }
        return instance;
    }

    /**
     * //从sd上读取configdata.
     */
    public void startLoad() {
        //从sd上读取configdata.
        new Thread(this::loadFromFile).start();
    }

    /**
     * 描述: 从JSON字符串加载配置
     *
     * @param data JSON格式的配置数据
     */
    public void loadConfig(String data) {
        // Replaces the map in memory only; nothing is written to disk.
        loadConfig(data, false);
    }

    public void loadConfig(String data, boolean save) {
        // Invalid JSON makes parseJson return null and leaves the previous map untouched. Valid
        // JSON replaces the map entirely and drops keys absent from data. A requested save still
        // runs after a failed parse and writes the unchanged map.
        ArrayMap<String, Object> newValues = parseJson(data);
        if (newValues != null) {
            values = newValues;
        }

        if (save) {
            saveAsync();
        }
    }


    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (values == null || !values.containsKey(key)) {
            return defaultValue;
        }
        Object value = values.get(key);
        // A key that holds a non-Boolean value, such as the string "true", yields the default; no
        // conversion is attempted.
        return value instanceof Boolean ? (boolean) value : defaultValue;
    }

    public int getInt(String key) {
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        if (values == null || !values.containsKey(key)) {
            return defaultValue;
        }
        Object value = values.get(key);
        // Only Integer matches. A Long stored by putLong returns defaultValue even when the number
        // is small.
        return value instanceof Integer ? (int) value : defaultValue;
    }

    public long getLong(String key) {
        return getLong(key, -1L);
    }

    public long getLong(String key, long defaultValue) {
        if (values == null || !values.containsKey(key)) {
            return defaultValue;
        }
        Object value = values.get(key);

        // Integers are widened, so putInt(k, 5) followed by getLong(k) gives 5L. Any other Number
        // type gives the default.
        return value instanceof Long || value instanceof Integer ? ((Number) value).longValue() : defaultValue;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        if (values == null || !values.containsKey(key)) {
            return defaultValue;
        }
        Object value = values.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    /**
     * Reads the file line by line, joins the lines without separators, and merges the result under
     * the in-memory map. It runs on the thread started by startLoad and returns silently without
     * read permission or when no file exists.
     */
    public final void loadFromFile() {
        //有文件权限才加载
        boolean hasSDCardPermission = PermissionUtils.hasRuntimePermissions(AppContext.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!hasSDCardPermission) {
            return;
        }
        String path = StoragePathFactory.getInstance().getPath(AppConstants2.STORAGE_ROOT_KEY);
        AppLog.info("Path", path);
        // For example, prefix "abc" reads the file "abcconfig_file".
        String fileName = namePrefix + CONFIG_FILE_NAME;

        File oldVersionFile = new File(path, fileName);
        //旧路径下文件不存在时，尝试从应用私有路径读取
        if (VersionUtils.isAndroidQOrLater() && !oldVersionFile.exists()) {
            oldVersionFile = new File(AppConstants2.PRIVATE_STORAGE_PATH, fileName);
        }

        if (!oldVersionFile.exists()) {
            return;
        }
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(oldVersionFile);
            bufferedReader = new BufferedReader(fileReader);
            //从文件中读取内容
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }

            String json = sb.toString();
            ArrayMap<String, Object> newValues = parseJson(json);
            if (newValues != null) {
                synchronized (this) {
                    // Memory entries are copied over the file entries, so a value put before the
                    // read finished overrides the stored one. The lock is the same monitor used by
                    // the synchronized put and remove methods.
                    newValues.putAll(values);
                    values = newValues;
                }
            }

        } catch (Exception e) {
            AppLog.info(AppLog.tag, "saveConfig excep" + e.getMessage());
        } finally {
            // Both readers are closed whether or not reading failed.
            IoUtils.closeAll(fileReader, bufferedReader);
        }
    }

    /**
     * Each call starts its own thread, so several saves in quick succession may run concurrently.
     */
    public void saveAsync() {
        new Thread(this::saveToFile).start();
    }

    /**
     * Serializes the whole map, then writes it to the storage-root file and replaces any previous
     * content. Returns silently without write permission.
     */
    public final void saveToFile() {
        try {
            //有文件权限才保存
            boolean hasSDCardPermission = PermissionUtils.hasRuntimePermissions(AppContext.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!hasSDCardPermission) {
                return;
            }

            String jsonString;
            synchronized (this) {
                // Serializing under the instance lock keeps put and remove from changing the map
                // during the conversion.
                jsonString = JsonRequests.mapToJson(values);
            }

            String path = StoragePathFactory.getInstance().getPath(AppConstants2.STORAGE_ROOT_KEY);
            AppLog.info("Path", path);
            String fileName = namePrefix + CONFIG_FILE_NAME;
            File configfile = new File(path, fileName);
            // If delete fails the file stays in place, and setLength(0) below still truncates it,
            // so no tail of a longer earlier JSON remains.
            if (configfile.exists()) {
                // 删除以前的文件
                if (configfile.delete()) {
                    //重新创建
                    configfile = new File(path, fileName);
                }
            }
            if (!configfile.exists()) {
                // 如果文件夹不存在，则创建新的的文件夹
                configfile.getParentFile().mkdirs();
            }

            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(configfile, "rw");
                // 2.清空文件中原有的内容。
                raf.setLength(0);
                raf.write(jsonString.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                AppLog.info(AppLog.tag, "saveConfig excep" + e.getMessage());
            } finally {
                IoUtils.closeQuietly(raf);
            }
            // Runs even when the write threw, because that exception is caught and only logged.
            FileHelper.insertDownloadEntry(AppContext.getContext(), false, AppConstants2.EXPORT_TARGET, configfile.getParent() + File.separator, fileName, configfile.getName());

        } catch (Throwable throwable) {
            // Any other throwable is rethrown unchanged on the saving thread, although this method
            // declares no checked exception.
            throw sneakyThrow(throwable);
        }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The unchecked cast lets the original throwable be thrown as is. The declared
        // RuntimeException return type lets callers write "throw sneakyThrow(...)".
        throw (T) throwable;
    }

    /**
     * 将字符串解析为 ArrayMap
     *
     * @param jsonString 要解析的字符串
     * @return 解析后的 ArrayMap，如果字符串不是有效的 JSON，返回 null
     */
    public final ArrayMap<String, Object> parseJson(String jsonString) {
        ArrayMap<String, Object> map = null;
        try {
            map = new ArrayMap<>();
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Only top-level keys are copied. Nested objects and arrays stay as JSONObject and
                // JSONArray values, and JSON null becomes JSONObject.NULL.
                Object value = jsonObject.get(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any parse error, such as a string whose top level is not an object, yields null
            // rather than an empty map.
            map = null;
        }
        return map;
    }

    public void remove(String key) {
        remove(key, false);
    }

    /**
     * Removing a missing key changes nothing, but a requested save still writes the whole map.
     */
    public synchronized void remove(String key, boolean save) {
        if (values != null) {
            values.remove(key);
        }

        if (save) {
            saveAsync();
        }
    }

    public void putInt(String key, int value) {
        putInt(key, value, false);
    }

    /**
     * The value is boxed to Integer, so both getInt and getLong read it back.
     */
    public synchronized void putInt(String key, int value, boolean save) {
        if (values != null) {
            values.put(key, value);
        }
        if (save) {
            saveAsync();
        }
    }

    public void putLong(String key, long value) {
        putLong(key, value, false);
    }


    /**
     * The value is boxed to Long, so getInt returns its default for this key.
     */
    public synchronized void putLong(String key, long value, boolean save) {
        if (values != null) {
            values.put(key, value);
        }
        if (save) {
            saveAsync();
        }
    }

    public void putString(String key, String value) {
        putString(key, value, false);
    }

    public synchronized void putString(String key, String value, boolean save) {
        if (values != null) {
            values.put(key, value);
        }
        if (save) {
            saveAsync();
        }
    }

    public void putBoolean(String key, boolean value) {
        putBoolean(key, value, false);
    }

    public synchronized void putBoolean(String key, boolean value, boolean save) {
        if (values != null) {
            values.put(key, value);
        }
        if (save) {
            saveAsync();
        }
    }
}
