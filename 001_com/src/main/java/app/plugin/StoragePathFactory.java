/*
 * Picks the base folder for a relative path on each call. When VersionUtils.isScopedStorage() is
 * true, the path goes to the app's external Downloads folder through DownloadPathFactory;
 * otherwise it goes to the external storage root through SdcardPathFactory. getPath is the same
 * mapping under another name, and the single instance comes from a holder class.
 */
package app.plugin;

import app.util.VersionUtils;

import app.listener.StringTransformer;

public class StoragePathFactory implements StringTransformer {

    public static StoragePathFactory getInstance() {
        return StorageHolder.getInstance();
    }

    @Override
    public String transform(String filepath) {
        // 使用应用专属下载目录，否则使用外部存储根目录
        if (VersionUtils.isScopedStorage()) {
            return DownloadPathFactory.getInstance().transform(filepath);
        }
        return SdcardPathFactory.getInstance().transform(filepath);
    }

    /**
     * The absolute path of a folder given relative to the storage root.
     */
    public String getPath(String folder) {
        return transform(folder);
    }

    private static class StorageHolder {
        private static final StoragePathFactory INSTANCE = new StoragePathFactory();

        public static StoragePathFactory getInstance() {
            return INSTANCE;
        }
    }
}
