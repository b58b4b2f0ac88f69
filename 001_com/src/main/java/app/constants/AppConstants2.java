package app.constants;

import java.io.File;

import app.plugin.DownloadPathFactory;
import app.util.FileHelper;

/**
 * Folders of the app's files, relative to the storage root that StoragePathFactory resolves, unless
 * said otherwise. Each is computed once, when the interface is first used.
 */
public interface AppConstants2 {
    String STORAGE_ROOT = FileHelper.getStorageDirName();
    /** Where the exported configuration file lives. */
    String STORAGE_ROOT_KEY = STORAGE_ROOT;

    String DOWNLOAD_DIR = STORAGE_ROOT + File.separator + "download";
    String DOWNLOAD_DIR_KEY = DOWNLOAD_DIR;
    String LOG_DIR_NAME = STORAGE_ROOT + File.separator + "log";
    String LOG_DIR_TYPE = LOG_DIR_NAME;
    String PICTURE_DIR_KEY = STORAGE_ROOT + File.separator + "image";
    String SHARE_PATH = STORAGE_ROOT + File.separator + "share";
    String VIDEO_DIR = STORAGE_ROOT + File.separator + "video";

    /** Absolute: the same folder inside the app's own download storage. */
    String PRIVATE_STORAGE_PATH = DownloadPathFactory.getInstance().transform(STORAGE_ROOT);

    /** Paths in the shared Downloads collection (MediaStore relative paths). */
    String EXPORT_TARGET = "Download" + File.separator + STORAGE_ROOT;
    String RELATIVE_DOWNLOAD_PATH = EXPORT_TARGET + File.separator + "file";
    String LOG_SAVE_DIR = EXPORT_TARGET + File.separator + "log";
}
