/*
 * Builds the addresses that in-app web screens open, and keeps a downloaded web bundle on storage.
 * checkUpgrade asks the server for the latest bundle version. If that differs from the given
 * version, downloadZipPackage fetches the zip into the zip folder. unZipPackage then unpacks it on
 * a worker thread, replaces the web folder with the unpacked "mobile" folder and records success
 * in preferences. getFileUrl returns a caller-supplied start URL when there is one; otherwise
 * getRemoteFileUrl maps a page name to a fixed page address and adds a hash route, language info,
 * login credentials and extra parameters, in that order. All storage paths derive from one base
 * path read once when the class loads.
 */
package com.brivatia.sunlogin.util;

import com.brivatia.sunlogin.bean.WebPackageInfo;

import android.Manifest;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.brivatia.nohttp.bean.DownloadRequestBean;
import com.brivatia.nohttp.listener.DefaultDownloadListener;
import com.brivatia.nohttp.request.HttpRequestUtils;
import com.brivatia.nohttp.rxjava.DefaultErrorConsumer;
import com.brivatia.sunlogin.bean.webview.WebParam;
import com.brivatia.sunlogin.constants.StorageConstant;
import com.brivatia.sunlogin.factroy.StorageFactoryManager;
import com.brivatia.sunlogin.jsonparse.JSONUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import com.brivatia.sunlogin.utils.MD5;
import com.brivatia.nohttp.rxjava.Subscribe;

public class WebPackageUtils {

    //是否开启web更新
    private static final boolean enableWebPackage = false;
    private static final String TAG = WebPackageUtils.class.getSimpleName();

    /**
     * Prefix that isLocalURL tests for.
     */
    private static final String FILE_SCHEMA = "file:///";
    private static final String WEB_JSON = "web.json";
    private static final String MODULES = "modules";
    private static final String VERSION = "version";
    /**
     * Resolved once at class load, so every derived path below shares it.
     */
    private static final String BASE_PATH = StorageFactoryManager.getInstance().getStoragePath(StorageConstant.BASE_PATH);
    private static final String PATH = BASE_PATH + File.separator + "web";
    private static final String ZIP_PATH = BASE_PATH + File.separator + "zip";
    private static final String ZIP_FOLDER = "mobile";
    /**
     * Example: a base path B gives B/web/mobile here and B/zip/mobile below; the archive is
     * expected to unpack into a "mobile" folder, which is then copied across.
     */
    private static final String WEB_INFO_PATH = PATH + File.separator + ZIP_FOLDER;
    private static final String ZIP_INFO_PATH = ZIP_PATH + File.separator + ZIP_FOLDER;
    private static final String DOWNLOAD_URL = "downloadurl";
    private static final String VERSION_NO = "versionno";
    /**
     * Passed as the download's message id and handed back as "what" to the listener callbacks.
     */
    private static final int DOWNLOAD_WHAT_TAG = 0x0f;
    private static final String zipName = "mobile.zip";
    /**
     * Preference key set to true once a new bundle has been copied into place.
     */
    private static final String ZIP_SUCCESS = "ZIP_SUCCESS";
    /**
     * These four are the JSON keys getAuth writes into the auth object.
     */
    private static final String ACCOUNT = "account";
    private static final String PASSWORD = "password";
    private static final String SKEY = "skey";
    private static final String USERID = "userid";
    /**
     * Raised on the unpack thread for the whole unpack-and-copy run and lowered at its end.
     */
    private static boolean unZip = false;

    public static void checkWebPackage(Context context) {
    }


    /**
     * 发起请求检查更新
     *
     * @param version
     */
    private static void checkUpgrade(String version, Context context) {
        // switchSchedulers sets the threads the request and its result run on; failures go to
        // DefaultErrorConsumer instead of the lambda.
        RequestServerUtils.checkWebPackageInfo(version).compose(Subscribe.<WebPackageInfo>switchSchedulers()).subscribe(packageInfo -> {
            // The package's download address and its latest version number.
            String downloadUrl = packageInfo.getUrl();
            String versionNo = packageInfo.getLastest();
            LogUtil.i(TAG, "packageInfo>>>" + packageInfo + "downloadUrl" + downloadUrl + "versionNo" + versionNo + "version" + version);
            // The case-insensitive compare means "1.2.0" against "1.2.0" downloads nothing, while
            // "1.2.0" against "1.3.0" does; version is dereferenced here, so it must not be null.
            if (!TextUtils.isEmpty(downloadUrl) && !version.equalsIgnoreCase(versionNo)) {
                downloadZipPackage(downloadUrl, context);
            }
        }, new DefaultErrorConsumer());
    }

    /**
     * 下载压缩包
     *
     * @param url
     */
    private static void downloadZipPackage(String url, Context context) {
        // Both read and write storage permission are required; without them the call returns and
        // nothing is reported back.
        boolean hasPermission = PermissionUtils.hasStoragePermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasPermission) {
            File zipFile = new File(ZIP_PATH + File.separator + zipName);
            // A leftover archive is removed so the download writes a fresh file; when none exists,
            // the folder it goes into is created instead.
            if (zipFile.exists()) {
                zipFile.delete();
            } else {
                File zipParentFile = new File(ZIP_PATH);
                if (!zipParentFile.exists()) {
                    zipParentFile.mkdirs();
                }
            }
            DownloadRequestBean downloadRequest = new DownloadRequestBean();
            // Writes to ZIP_PATH/mobile.zip, the exact path unZipPackage reads from.
            downloadRequest.setMessageWhat(DOWNLOAD_WHAT_TAG).setFileName(zipName).setFileFolder(ZIP_PATH).setRequestUrl(url);
            HttpRequestUtils.downloadRequest(downloadRequest, new DefaultDownloadListener() {

                @Override
                public void onFinish(int what, String filePath) {
                    super.onFinish(what, filePath);
                    // Unpacking starts only after a finished download, so it never reads a partial
                    // archive.
                    unZipPackage(context);
                }

                @Override
                public void onDownloadError(int what, Exception exception) {
                    super.onDownloadError(what, exception);
                    // Failures are only logged; no retry is made and the old bundle stays in
                    // place.
                    LogUtil.i(TAG, "downloadError" + exception.getMessage());
                }
            });
        }

    }

    /**
     * 解压压缩包到目标文件
     */
    private static void unZipPackage(Context context) {
        // Unzipping and copying run on their own thread so the download callback returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                unZip = true;
                // Clears any earlier extraction so files from an older archive cannot mix with the
                // new ones.
                FileOperationUtils.deleteAllFile(new File(ZIP_INFO_PATH));
                String zipFilePath = ZIP_PATH + File.separator + zipName;
                File zipFile = new File(zipFilePath);
                boolean unzip = ZipUtils.upZipFile(zipFile, ZIP_PATH, true);
                if (unzip) {
                    File webFile = new File(WEB_INFO_PATH);
                    // The old bundle is wiped before copying, so the result is a replacement
                    // rather than a merge.
                    FileOperationUtils.deleteAllFile(
                            webFile);
                    LogUtil.i(TAG, "DeleteFile>>>>");
                    boolean copy = FileOperationUtils.copyFolder(ZIP_INFO_PATH, WEB_INFO_PATH);
                    LogUtil.i(TAG, "copyFolder>>>>" + " copy>>>" + copy);
                    // A failed copy leaves no bundle at all rather than a half-copied one.
                    if (!copy) {
                        FileOperationUtils.deleteAllFile(webFile);
                    }
                    //标记刷新出成功提示
                    if (copy) {
                        SPUtils.putBoolean(ZIP_SUCCESS, true, context);
                    }
                    // The whole zip folder, archive included, is removed only when unzipping
                    // succeeded; after a failed unzip it stays as it is.
                    FileOperationUtils.deleteAllFile(new File(ZIP_PATH));
                }
                unZip = false;
            }
        }).start();

    }

    /**
     * 禁止使用web-->清空缓存
     */
    private static void deleteOldPackage() {
        // Deletes the installed bundle on a low-priority background thread, leaving the zip folder
        // untouched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                File webFile = new File(WEB_INFO_PATH);
                FileOperationUtils.deleteAllFile(
                        webFile);
            }
        }).start();
    }


    /**
     * 获取webURl
     *
     * @param webParam
     * @return
     */
    public static String getFileUrl(WebParam webParam) {
        File webInfoFile = new File(WEB_INFO_PATH, WEB_JSON);
        String initURL = webParam.getInitURL();
        boolean hasPermission = PermissionUtils.hasStoragePermission(webParam.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasPermission) {
            webInfoFile.exists();
        }
        return TextUtils.isEmpty(initURL) ? getRemoteFileUrl(webParam) : initURL;
    }

    /** The older screens' form: the page of that name for this account. */
    public static String getFileUrl(String fileName, Context context, String userName, String password) {
        // Only the name, context and credentials are set; every other WebParam field keeps its
        // default.
        return getFileUrl(new WebParam().setFileName(fileName).setContext(context).setUserName(userName).setPassWord(password));
    }

    /**
     * Example: join "P.html" with path "list" gives "P.html#/list?<lang>", and with no path
     * "P.html#/?<lang>"; an empty join stays empty, so callers can test it.
     */
    private static String generationUrl(String join, String path) {
        if (!TextUtils.isEmpty(join)) {
            if (!TextUtils.isEmpty(path)) {
                join += "#/" + path + "?" + WebViewUtils.getLangInfo();
            } else {
                join += "#/" + "?" + WebViewUtils.getLangInfo();
            }
        }
        return join;
    }


    /**
     * 获取地址    参数顺序   token-->auth-->params
     *
     * @param webParam
     * @return
     */
    private static String getRemoteFileUrl(WebParam webParam) {
        // The address stays empty when the package config does not support these pages or the name
        // matches no case, and then an empty string is returned.
        String url;
        boolean supportOrayWeb = PrivatizationApiUtils.getPackageConfig().isSupportOrayWeb();
        if (supportOrayWeb) {
            // A switch on a String dereferences it, so the page name must not be null here.
            switch (webParam.getFileName()) {
                case "feedback":
                    url = "https://console.remote.example/subs/mobile-web/feedback.html";
                    break;
                case "buy":
                    url = "https://console.remote.example/subs/mobile-web/buy.html";
                    break;
                case "mymember":
                    url = "https://console.remote.example/subs/mobile-web/mymember.html";
                    break;
                case "orders":
                    url = "https://console.remote.example/subs/mobile-web/orders.html";
                    break;
                case "device":
                    url = "https://console.remote.example/subs/mobile-web/device.html";
                    break;
                case "experience":
                    url = "https://console.remote.example/subs/mobile-web/experience.html";
                    break;
                case "myinvite":
                    url = "https://console.remote.example/subs/mobile-web/myinvite.html";
                    break;
                case "myexchange":
                    url = "https://console.remote.example/subs/mobile-web/myexchange.html";
                    break;
                case "regsuccess":
                    url = "https://console.remote.example/subs/mobile-web/regsuccess.html";
                    break;
                case "service":
                    url = "https://console.remote.example/subs/mobile-web/service.html";
                    break;
                case "electric":
                    url = "https://console.remote.example/subs/mobile-web/electric.html";
                    break;
                case "article":
                    url = "https://console.remote.example/subs/mobile-web/article.html";
                    break;
                case "news":
                    url = "https://console.remote.example/subs/mobile-web/news.html";
                    break;
                case "electric-thumbnail":
                    url = "https://console.remote.example/subs/mobile-web/electric-thumbnail.html";
                    break;
                default:
                    url = "";
                    break;
            }
        } else {
            url = "";
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Route and language come first because they open the query with "?", which the "&"
        // parameters added afterwards rely on.
        url = generationUrl(url, webParam.getPath());
        return getLoginUrl(url, webParam.getUserName(), webParam.getPassWord(), webParam.getUserId(), webParam.isUserAccount(), webParam.isSKeyLogin(), webParam.getParams());
    }

    /**
     * Credentials go in before the extra parameters, giving the order token or auth, then params.
     */
    public static String getLoginUrl(String url, String account, String password, String userId, boolean isAccountLogin, boolean skeyLogin, HashMap<String, String> params) {
        url = applyLoginInfo(url, account, password, userId, isAccountLogin, skeyLogin);
        url = applyParams(url, params);
        return url;
    }


    /**
     * 解析登录参数
     */
    public static String applyLoginInfo(String url, String account, String password, String userId, boolean isAccountLogin, boolean skeyLogin) {
        // Both values are worked out, but at most one is appended: account logins prefer auth and
        // fall back to the token, other logins do the reverse, and with neither the URL is
        // unchanged.
        if (!TextUtils.isEmpty(url)) {
            String auth = getAuth(account, password, userId, skeyLogin);
            String token = getToken();
            if (isAccountLogin) {
                if (!TextUtils.isEmpty(auth)) {
                    url += "&auth=" + auth;
                } else if (!TextUtils.isEmpty(token)) {
                    url += "&token=" + token;
                }
            } else {
                if (!TextUtils.isEmpty(token)) {
                    url += "&token=" + token;
                } else if (!TextUtils.isEmpty(auth)) {
                    url += "&auth=" + auth;
                }
            }
        }
        return url;
    }

    /**
     * 拼接额外参数
     *
     * @param url
     * @param params
     * @return
     */
    public static String applyParams(String url, HashMap<String, String> params) {
        // Null or empty maps leave the URL as it is, and pairs with an empty key or value are
        // skipped; pair order follows HashMap iteration, which is not fixed.
        if (!TextUtils.isEmpty(url) && params != null && params.size() > 0) {
            StringBuilder sb = new StringBuilder(url);
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    sb.append("&").append(key).append("=").append(value);
                }
            }
            url = sb.toString();
        }
        return url;
    }


    /**
     * The current access token held by the RefreshTokenUtils singleton.
     */
    private static String getToken() {
        return RefreshTokenUtils.getInstance().getAccessToken();
    }

    public static boolean isLocalURL(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(FILE_SCHEMA);
    }

    /**
     * With no username or no password the result is empty. Otherwise a JSON object holds the
     * account, the user id when given, and either the raw password as skey or its MD5 as password.
     * It is encoded as UTF-8, then Base64 with CR and LF stripped, so it fits in one query value.
     * Any failure returns the empty string.
     */
    private static String getAuth(String username, String password, String userId, boolean isSkeyLogin) {
        String authString = "";
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return authString;
        }
        try {
            JSONObject authObj = new JSONObject();
            authObj.put(ACCOUNT, username);
            if (!TextUtils.isEmpty(userId)) {
                authObj.put(USERID, userId);
            }
            if (isSkeyLogin) {
                authObj.put(SKEY, password);
            } else {
                authObj.put(PASSWORD, MD5.string2Md5(password));
            }
            String authInfo = authObj.toString();
            byte[] authBytes = authInfo.getBytes(StandardCharsets.UTF_8);
            String stringEncoded = Base64.encodeToString(authBytes, 0, authBytes.length, 0);
            authString = stringEncoded.replaceAll("[\n\r]", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return authString;
    }


    /**
     * Reads the top-level "version" string of web.json text; blank input, bad JSON or a missing
     * key all give "".
     */
    private static String getWebInfoVersion(String webJson) {
        String versionStr = "";
        if (!TextUtils.isEmpty(webJson)) {
            try {
                JSONObject webJsonObject = new JSONObject(webJson);
                versionStr = webJsonObject.getString(VERSION);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return versionStr;
    }

    /**
     * Example: {"modules":{"feedback":"a/b"}} with "feedback" gives "a/b"; a missing key or blank
     * input gives "".
     */
    private static String getModuleInfoPath(String webJson, String fileName) {
        String moduleStr = "";
        if (!TextUtils.isEmpty(webJson) && !TextUtils.isEmpty(fileName)) {
            try {
                JSONObject webJsonObject = new JSONObject(webJson);
                JSONObject modulesJsonObject = webJsonObject.getJSONObject(MODULES);
                moduleStr = modulesJsonObject.getString(fileName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return moduleStr;
    }

}
