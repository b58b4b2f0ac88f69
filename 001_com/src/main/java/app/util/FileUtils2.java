/*
 * Static helpers: one turns JSON into an object of a given class with Gson, and two read a whole
 * text file into one string, from the app's assets or from a file path.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils2 {

    /**
     * Any exception thrown while parsing, such as one from malformed JSON, is swallowed and null
     * is returned. Callers therefore see the same result for bad input and for JSON that parses to
     * null.
     */
    public static <T> T fromJsonSafe(String json, Class<T> cls) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, cls);
        } catch (Exception ignore) {
        }
        return null;
    }

    public static String readAssetText(Context context, String file) {
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        StringBuilder content = new StringBuilder();
        try {
            // The asset is decoded as UTF-8. readFileText's FileReader uses the platform default
            // charset instead.
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(file), "utf-8"));
            String line;
            while ((line = bf.readLine()) != null) {
                // Lines are appended with no separator, so line breaks are lost: "a\nb" is
                // returned as "ab".
                content.append(line);
            }
        } catch (IOException e) {
            // On a read error the text read so far is returned, which may be empty, instead of an
            // exception reaching the caller.
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bf);
        }
        return content.toString();
    }

    public static String readFileText(String file) {
        BufferedReader bf = null;
        StringBuilder content = new StringBuilder();
        File f = new File(file);
        try {
            bf = new BufferedReader(new FileReader(f));
            String line;
            while ((line = bf.readLine()) != null) {
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bf);
        }
        return content.toString();
    }
}
