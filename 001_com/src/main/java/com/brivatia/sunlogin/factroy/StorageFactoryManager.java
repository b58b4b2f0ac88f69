package com.brivatia.sunlogin.factroy;

import app.plugin.StoragePathFactory;

/**
 * Where the app keeps a kind of file: getStoragePath turns a folder name (StorageConstant) into
 * its full path, in the app's own download folder with scoped storage and on the external
 * storage root otherwise. The work is done by app.plugin.StoragePathFactory.
 */
public class StorageFactoryManager {
    private static final StorageFactoryManager INSTANCE = new StorageFactoryManager();

    public static StorageFactoryManager getInstance() {
        return INSTANCE;
    }

    public String getStoragePath(String path) {
        return StoragePathFactory.getInstance().transform(path);
    }
}
