package com.tuya.smart.panelcaller.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reads the panel's stored translation files. */
public class FileUtil {

    /** Whether the translation file (a JSON object keyed by language) holds the language. */
    public static boolean isLangJsonRegionExists(String i18nFile, String lang) {
        if (i18nFile == null || lang == null || !new File(i18nFile).isFile()) {
            return false;
        }
        try {
            JSONObject regions = JSON.parseObject(new String(Files.readAllBytes(new File(i18nFile).toPath()), StandardCharsets.UTF_8));
            return regions != null && regions.containsKey(lang);
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
