/*
 * Records and reads an installed patch version in a text file at a fixed path under external
 * storage. savePatchVersion appends a line "installed:<version>" on each call. getPatchVersion
 * scans the whole file and returns the value from the last such line, so the newest save wins; it
 * returns null if the file is absent or no line matches.
 */
package com.brivatia.sunlogin.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class PatchPackageUtils {
    /**
     * 获取补丁版本
     */
    public static String getPatchVersion() {
        String path = Environment.getExternalStorageDirectory() + "/oray/patch/patch.temp";
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        String result = null;
        BufferedReader reader = null;
        InputStreamReader streamReader = null;
        try {
            streamReader = new InputStreamReader(new FileInputStream(file));
            reader = new BufferedReader(streamReader);
            String temp;
            String findStr = null;
            while ((temp = reader.readLine()) != null) {
                // Later matches replace earlier ones, so only the last "installed:" line is used.
                if (temp.contains("installed:")) {
                    findStr = temp;
                }
            }
            if (!TextUtils.isEmpty(findStr)) {
                // The split is on every ':'. "installed:2.1" yields "2.1", and "installed:a:b"
                // yields only "a". "installed:" alone leaves no second element, so arr[1] throws
                // and the catch leaves result null.
                String[] arr = findStr.split(":");
                result = arr[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(reader, streamReader);
        }
        return result;
    }

    /**
     * 保存补丁版本号
     */
    public static void savePatchVersion(String installedVersion) {
        String path = Environment.getExternalStorageDirectory() + "/oray/patch/patch.temp";
        File file = new File(path);
        if (!file.exists()) {
            // Only the parent directories are created here; FileOutputStream creates the file
            // itself.
            file.getParentFile().mkdirs();
        }

        BufferedWriter writer = null;
        try {
            // Append mode keeps earlier lines, so the file grows by one line per save.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
            String line = "installed:" + installedVersion;
            writer.write(line);
            writer.newLine();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(writer);
        }
    }
}
