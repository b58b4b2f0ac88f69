package com.syteno.stencil.utils;

import java.io.File;

/**
 * Stand-in for the smart-home stencil base library's panel file helper (renamed package), which can't be
 * had here: where panel packages and their translations live in the deletable cache (TuyaUIDownloadManager
 * puts web panels under h5/&lt;id_version&gt;); React Native panels would live under rn/ and translations
 * under i18n/, and only what is there exists.
 */
public class TYRCTFileUtil {
    /** A React Native package's folder name: the ui's id and version, and the React Native version it needs. */
    public static String generateRNFileDirName(String uiId, String uiVersion, Object rnVersion) {
        return uiId + "_" + uiVersion + (rnVersion == null ? "" : "_" + rnVersion);
    }

    /** The folder of a React Native package. */
    public static String rnUIStoragePath(String dirName) {
        return new File(StorageUtil.getTuyaDeletableCacheDirectory(), "rn/" + dirName).getAbsolutePath();
    }

    public static boolean isRNUIExists(String uiId, String uiVersion, Object rnVersion) {
        return new File(rnUIStoragePath(generateRNFileDirName(uiId, uiVersion, rnVersion))).isDirectory();
    }

    /** A split package is the same folder with its split layout in it. */
    public static boolean isRNSplitUIExists(String uiId, String uiVersion, Object rnVersion) {
        return new File(rnUIStoragePath(generateRNFileDirName(uiId, uiVersion, rnVersion)), "split").isDirectory();
    }

    /** Removes the ui's React Native folders that a download left empty, so that they are fetched again. */
    public static void checkRNsUI(String uiId) {
        File[] folders = new File(StorageUtil.getTuyaDeletableCacheDirectory(), "rn").listFiles();
        if (folders == null) {
            return;
        }
        for (File folder : folders) {
            String[] content = folder.list();
            if (folder.getName().startsWith(uiId + "_") && (content == null || content.length == 0)) {
                delete(folder);
            }
        }
    }

    /** Removes the web panel's folder when a download left it without its page, so that it is fetched again. */
    public static void checkTheUi(String ui, boolean split) {
        File folder = new File(StorageUtil.getTuyaDeletableCacheDirectory(), "h5/" + ui);
        if (folder.isDirectory() && !new File(folder, "index.html").isFile()) {
            delete(folder);
        }
    }

    /** The file of a product's translations as of the given time. */
    public static String getI18nFileName(String productId, long i18nTime) {
        return new File(StorageUtil.getTuyaDeletableCacheDirectory(), "i18n/" + productId + "_" + i18nTime + ".json").getAbsolutePath();
    }

    public static boolean isI18nExists(String productId, long i18nTime) {
        return new File(getI18nFileName(productId, i18nTime)).isFile();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        //noinspection ResultOfMethodCallIgnored
        file.delete();
    }
}
