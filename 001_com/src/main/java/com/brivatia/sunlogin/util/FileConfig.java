/*
 * Keeps one shared map of tagged config values (strings, ints, longs, booleans) in memory and
 * mirrors it to a JSON text file in the download storage directory. The constructor starts a
 * background read that merges the file's values under any values already put. saveConfigFile
 * starts a background write of the whole map. Each of these runs only when its storage permission
 * check passes. Setters, removals and setConfigResult lock on the instance and write the file only
 * when their save flag is true; getters read the current map without locking and fall back to a
 * default when the tag is absent or holds another type.
 */
package com.brivatia.sunlogin.util;

import android.util.ArrayMap;

import com.brivatia.sunlogin.constants.StorageConstant;
import com.brivatia.sunlogin.factroy.StorageFactoryManager;
import com.brivatia.sunlogin.jsonparse.JSONUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FileConfig {
    /**
     * Appended to the instance's fileName to form the stored file's name; getInstance() also
     * passes it as fileName, so the default file is named "config_fileconfig_file".
     */
    private static final String DEFAULT_FILE_NAME = "config_file";
    private static final String FILE_SUFFIX = ".txt";
    private static FileConfig config;
    /**
     * Replaced wholesale by setConfigResult and by the file load, so volatile lets the unlocked
     * getters see the newest map.
     */
    private volatile ArrayMap<String, Object> params;
    private String fileName;

    private FileConfig(String fileName) {
        this.fileName = fileName;
        params = new ArrayMap<String, Object>();
        // Loading runs on a background thread, so params may still be empty right after
        // construction; a later successful read adds the file's values, and values put meanwhile
        // win over them.
        parseConfigWithFile();
    }

    public static FileConfig getInstance() {
        return getInstance(DEFAULT_FILE_NAME);
    }
    /**
     * Only the first call creates the instance, and its fileName fixes the file used; later calls
     * return that same instance whatever name they pass.
     */
    public static FileConfig getInstance(String fileName) {
        if (config ==null){
            synchronized (FileConfig.class) {
                if (config == null) {
                    config = new FileConfig(fileName);
                }
            }
        }
        return  config;
    }

    /**
     * The two-argument overloads change only the in-memory map; the file is written only by an
     * overload given true or by a direct saveConfigFile call.
     */
    public void saveConfig(String tag,String value) {
        saveConfig(tag, value,false);
    }

    public void saveConfig(String tag,int value) {
        saveConfig(tag, value,false);
    }

    public void saveConfig(String tag,boolean value) {
        saveConfig(tag, value,false);
    }

    public void saveConfig(String tag,long value) {
        saveConfig(tag, value,false);
    }

    /**
     * Replaces any value of any type under the tag; the boxed type put here decides which getter
     * can read it back.
     */
    public synchronized void saveConfig(String tag,String value,boolean needSave) {
        if (params!=null){
            params.put(tag, value);
        }
        if(needSave) {
            saveConfigFile();
        }
    }

    public synchronized void saveConfig(String tag,int value,boolean needSave) {
        if (params!=null){
            params.put(tag, value);
        }
        if(needSave) {
            saveConfigFile();
        }
    }

    public synchronized void saveConfig(String tag,boolean value,boolean needSave) {
        if (params!=null){
            params.put(tag, value);
        }
        if(needSave) {
            saveConfigFile();
        }
    }

    public synchronized void saveConfig(String tag,long value,boolean needSave) {
        if (params!=null){
            params.put(tag, value);
        }
        if(needSave) {
            saveConfigFile();
        }
    }

    public boolean getBooleanConfig(String tag) {
        return getBooleanConfig(tag,false);
    }
    
    public boolean getBooleanConfig(String tag,boolean defaultValue) {
        boolean value = defaultValue;
        if (params!=null&&params.containsKey(tag)) {
            Object object = params.get(tag);
            value = object instanceof Boolean ? (boolean) object : defaultValue;
        }
        return value;
    }

    public String getStringConfig(String tag) {
        return getStringConfig(tag,"");
    }

    public String getStringConfig(String tag,String defaultValue) {
        String value = defaultValue;
        if (params!=null&&params.containsKey(tag)) {
            Object object = params.get(tag);
            value = object instanceof String ? (String) object : defaultValue;
        }
        return value;
    }

    /**
     * -1 is returned when the tag is missing or its value is not an Integer.
     */
    public int getIntConfig(String tag) {
        return getIntConfig(tag,-1);
    }

    public int getIntConfig(String tag,int defaultValue) {
        int value = defaultValue;
        if (params!=null&&params.containsKey(tag)) {
            Object object = params.get(tag);
            value = object instanceof Integer ? (int) object : defaultValue;
        }
        return value;
    }

    public long getLongConfig(String tag) {
        return getLongConfig(tag, -1);
    }

    /**
     * Needs an exact Long: after saveConfig(tag, 5) the stored value is an Integer, so
     * getLongConfig(tag) returns -1.
     */
    public long getLongConfig(String tag,long defaultValue) {
        long value = defaultValue;
        if (params!=null&&params.containsKey(tag)) {
            Object object = params.get(tag);
            value = object instanceof Long ? (long) object : defaultValue;
        }
        return value;
    }

    public void removeConfig(String tag) {
        removeConfig(tag,false);
    }

    public synchronized void removeConfig(String tag,boolean isSave) {
        if (params!=null){
            params.remove(tag);
        }
        if (isSave) {
            saveConfigFile();
        }
    }
    public void setConfigResult(String newResult) {
        setConfigResult(newResult,false);
    }

    /**
     * parseJSON never returns null, so invalid JSON replaces params with an empty map instead of
     * keeping the old values.
     */
    public synchronized void setConfigResult(String newResult,boolean isSaveFile) {
        ArrayMap<String, Object> objectArrayMap = parseJSON(newResult);
        if (objectArrayMap != null){
            params = objectArrayMap;
        }
        if (isSaveFile) {
            saveConfigFile();
        }
    }

    /**
     * Starts a new thread on each call and returns at once; without write permission nothing is
     * written.
     */
    public void saveConfigFile() {
        new Thread(() -> {
            if (!PermissionUtils.hasStoragePermission(ContextHolder.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")){
                return;
            }
            // Serializes the map as it is when the thread runs, not as it was when saveConfigFile
            // was called.
            String params = JSONUtils.generationJSon(this.params);
            String root = StorageFactoryManager.getInstance().getStoragePath(StorageConstant.DOWNLOAD_PATH);
            LogUtil.i("Path", root);
            String fileName = this.fileName + DEFAULT_FILE_NAME;

            File file = new File(root, fileName);
            // Deleting first makes the seek below start at 0, so the file holds only the new JSON;
            // if the delete fails, the seek goes to the old length and the JSON follows the old
            // content.
            if (file.exists()) {
                boolean isDelete = file.delete();
                if (isDelete) {
                    file = new File(root, fileName);
                }
            }
            
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }

            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(file, "rw");
                raf.seek(file.length());
                raf.write(params.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                LogUtil.i(LogUtil.TAG, "saveConfig excep" + e.getMessage());
            } finally {
                CloseUtils.closeQuietly(raf);
            }
            // Runs even when the write above threw, because the catch only logs.
            FileOperationUtils.copyPrivateFileToDownload(ContextHolder.getContext(), false, StorageConstant.LOG_FILE_DOWNLOAD_PATH, file.getParent()+File.separator, fileName, file.getName());
        }).start();
    }
    
    public void parseConfigWithFile() {
        new Thread(() -> {
            if (!PermissionUtils.hasStoragePermission(ContextHolder.getContext(), "android.permission.READ_EXTERNAL_STORAGE")){
                return;
            }
            String root = StorageFactoryManager.getInstance().getStoragePath(StorageConstant.DOWNLOAD_PATH);
            LogUtil.i("Path", root);
            String fileName = this.fileName + DEFAULT_FILE_NAME;
            File file = new File(root, fileName);
            //兼容AndroidQ版本
            if (BuildConfig.hasQ()&&!file.exists()){
                file = new File(StorageConstant.REMOTE_FILE_DOWNLOAD_PATH, fileName);
            }
            // With no file at either path the load ends, and params keeps only the values put so
            // far.
            if (!file.exists()) {
               return;
            }
            FileReader fileReader = null;
            BufferedReader reader = null;
            try {
                fileReader = new FileReader(file);
                reader = new BufferedReader(fileReader);
                StringBuilder result = new StringBuilder();
                String temp;
                // readLine strips line breaks, so the lines are joined with nothing between them;
                // the JSON does not depend on newlines.
                while ((temp = reader.readLine()) != null) {
                    result.append(temp);
                }
                ArrayMap<String, Object> objectArrayMap = parseJSON(result.toString());
                if (objectArrayMap != null){
                    // Locked so that no setter can put a value between the merge and the swap; a
                    // value put in that gap would otherwise be lost.
                    synchronized (this) {
                        objectArrayMap.putAll(params);
                        params = objectArrayMap;
                    }
                }
            } catch (Exception e) {
                LogUtil.i(LogUtil.TAG, "saveConfig excep" + e.getMessage());
            } finally {
                CloseUtils.closeQuietly(fileReader,reader);
            }
        }).start();
    }

    /**
     * Copies each top-level key into a new map with the value as org.json returns it, so nested
     * objects stay JSONObject or JSONArray. On JSONException the stack trace is printed and the
     * map is returned empty, never null.
     */
    private ArrayMap<String, Object> parseJSON(String json) {
        ArrayMap<String, Object> map = null;
        try {
            map = new ArrayMap<>();
            JSONObject dataObject = new JSONObject(json);
            Iterator<String> iterator = dataObject.keys();
            while (iterator.hasNext()) {
                String ketStr = iterator.next();
                Object value = dataObject.get(ketStr);
                map.put(ketStr, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
