/*
 * Builds storage path strings once, when the interface is initialized, by appending fixed folder
 * names to the value of FileOperationUtils.getParentFileName().
 */
package com.brivatia.sunlogin.constants;

import com.brivatia.sunlogin.util.FileOperationUtils;

import java.io.File;

public interface StorageConstant {
    String BASE_PATH = FileOperationUtils.getParentFileName();

    String IMG_PATH = FileOperationUtils.getParentFileName() + File.separator + "image";
    String BITMAP_CONTROL_PATH = FileOperationUtils.getParentFileName() + File.separator + "control";

    /**
     * DOWNLOAD_PATH ends with a separator, so a file name can be appended directly; the next
     * constant names the same folder without the trailing separator.
     */
    String DOWNLOAD_PATH = FileOperationUtils.getParentFileName() + File.separator + "download" + File.separator;
    String DOWNLOAD_NO_SEPARATOR_PATH = FileOperationUtils.getParentFileName() + File.separator + "download";

    String SPLASH_PATH = FileOperationUtils.getParentFileName() + File.separator + "spalsh";

    String LOG_NO_SEPARATOR_PATH = FileOperationUtils.getParentFileName() + File.separator + "log";
    /**
     * LOG_PATH is derived from the constant above, so the two always name the same folder and
     * differ only by the trailing separator.
     */
    String LOG_PATH = LOG_NO_SEPARATOR_PATH + File.separator;

    String UPLOAD_PATH = FileOperationUtils.getParentFileName() + File.separator + "upload";

    /**
     * This path nests the other way round from those above, putting the parent name under a
     * relative Download folder: for a parent name p with a / separator it gives Download/p, and
     * the next two give Download/p/file and Download/p/log.
     */
    String ARCHIVED_PATH = "Download" + File.separator + FileOperationUtils.getParentFileName();
    String REMOTE_FILE_DOWNLOAD_PATH = ARCHIVED_PATH + File.separator + "file";
    String LOG_FILE_DOWNLOAD_PATH = ARCHIVED_PATH + File.separator + "log";
}
