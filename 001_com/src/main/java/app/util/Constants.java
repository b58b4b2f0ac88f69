/*
 * Keys for reading the firmware upgrade details out of a map, plus the handler message code for
 * progress updates.
 */
package app.util;

public final class Constants {
    //版本号
    public static final String VERSION = "version";
    //下载地址
    public static final String DOWNLOAD_URL = "downloadurl";
    //md5
    public static final String MD5 = "md5";

    public static final int HANDLE_UPGRADE_PROGRESS = 40003;

}
