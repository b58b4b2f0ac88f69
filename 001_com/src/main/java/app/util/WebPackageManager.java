/*
 * Downloads, installs and uses an offline web package, and builds the authenticated URLs that web
 * pages are opened with. A remote config reply is compared with the local version; on a mismatch
 * the zip is downloaded into ZIP_PATH, unzipped on a background thread and copied into
 * MOBILE_WEB_PATH, and the updating flag is raised while that runs. Page URLs are built in a fixed
 * order: the base page from the name switch, then a fragment path with the language query, then
 * the auth or token parameter, the language and region parameters, and finally the caller's extra
 * parameters. All members are static, so every caller shares the updating flag and the storage
 * paths.
 */
package app.util;

import android.util.Base64;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.brivatia.sunlogin.bean.webview.WebParam;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.ixsavo.HostResolver;
import app.request.DownloadRequest;
import app.constants.AppConstants2;
import app.parser.JsonRequests;
import app.ixrolin.SessionState;
import app.callback2.TransferListenerAdapter;
import app.http2.HttpManager;
import rx.support.LogErrorConsumer;
import app.plugin.StoragePathFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPackageManager {

    public static final String TAG = "yh";
    /**
     * Computed once, when the class loads; every path below builds on it, so MOBILE_WEB_PATH is
     * ROOT_PATH/web/mobile and MOBILE_ZIP_PATH is ROOT_PATH/zip/mobile.
     */
    public static final String ROOT_PATH = StoragePathFactory.getInstance().getPath(AppConstants2.STORAGE_ROOT);
    public static final String WEB_PATH = ROOT_PATH + File.separator + "web";
    public static final String ZIP_PATH = ROOT_PATH + File.separator + "zip";
    public static final String MOBILE_PATH = "mobile";
    public static final String MOBILE_ZIP_NAME = MOBILE_PATH + ".zip";
    public static final String WEB_JSON = "web.json";
    public static final String MOBILE_WEB_PATH = WEB_PATH + File.separator + MOBILE_PATH;
    /**
     * installMobileWeb clears this folder, expects the unzip step to fill it, and then copies it
     * into MOBILE_WEB_PATH.
     */
    public static final String MOBILE_ZIP_PATH = ZIP_PATH + File.separator + MOBILE_PATH;
    public static final int DOWNLOAD_TIMEOUT = 15;
    public final static String ZIP_SUCCESS_KEY = "ZIP_SUCCESS";
    public static final String LOCAL_FILE_PROTOCOL = "file:///";
    public static final String KEY_DOWNLOAD_URL = "downloadurl";
    public static final String KEY_VERSION_NO = "versionno";
    public static final String KEY_VERSION = "version";
    public static final String KEY_MODULES = "modules";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_SKEY = "skey";
    public static final boolean DEBUG = false;
    /**
     * Raised at the start of installMobileWeb and lowered on each of its exit paths; it is written
     * from the install thread and is not volatile.
     */
    public static boolean updating = false;

    public static String getTag() {
        return TAG;
    }

    public static void update(Context context) {
    }

    public static void clearWebCacheAsync() {
        new Thread(() -> clearWebCache()).start();
    }

    /**
     * The reply is handled on the main scheduler; a failed request, or an exception thrown by
     * handlePackageInfo, goes to LogErrorConsumer.
     */
    public static void fetchPackageInfo(String version, Context context) {
        SunloginApi.fetchVersionConfig(version).
                compose(RxUtils.applyMainSchedulers()).
                subscribe(packageInfo -> {
                    handlePackageInfo(version, context, packageInfo);
                }, new LogErrorConsumer());
    }

    /**
     * For example, a local version "1.2" with a versionno of "1.3" starts a download, while "1.2"
     * against "1.2" does nothing because the check ignores case; a null version throws.
     */
    public static void handlePackageInfo(String version, Context context, String packageInfo) throws Exception {
        String downloadUrl = JsonRequests.getStringFieldFromJson(packageInfo, KEY_DOWNLOAD_URL);
        String versionNo = JsonRequests.getStringFieldFromJson(packageInfo, KEY_VERSION_NO);
        // 版本升级的时候这里重新下载
        AppLog.info(TAG, "packageInfo>>>" + packageInfo + "downloadUrl" + downloadUrl + "versionNo" + versionNo + "version" + version);
        // 本地版本与远端版本不一致且有新的下载链接则下载最新压缩文件。
        if (!TextUtils.isEmpty(downloadUrl) && !version.equalsIgnoreCase(versionNo)) {
            downloadMobileZip(downloadUrl, context);
        }
    }

    public static void clearWebCache() {
        // Lowers the priority of the calling thread, which is the worker thread when this runs
        // through clearWebCacheAsync.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        FileHelper.deleteRecursively(new File(MOBILE_WEB_PATH));
    }

    public static void downloadMobileZip(String url, Context context) {
        // Without both storage permissions it returns silently and shows no prompt, so the package
        // simply stays at its current version.
        if (!PermissionUtils.hasRuntimePermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return;
        }
        // 每次下载前删除旧的zip
        File oldZipFile = new File(ZIP_PATH + File.separator + MOBILE_ZIP_NAME);
        // When no old zip exists, the folder itself may be missing, so it is created here so the
        // download has a destination.
        if (oldZipFile.exists()) {
            oldZipFile.delete();
        } else {
            File oldFile = new File(ZIP_PATH);
            if (!oldFile.exists()) {
                oldFile.mkdirs();
            }
        }
        DownloadRequest request = new DownloadRequest();
        request.setConnectTimeout(DOWNLOAD_TIMEOUT).
                setFileName(MOBILE_ZIP_NAME).
                setFileFolder(ZIP_PATH).
                setUrl(url);
        HttpManager.downloadWithCallback(request, new TransferListenerAdapter() {

            // A completed download starts the install on a new thread; a failure is only logged,
            // and the local package is left untouched.
            @Override
            public void onMessage(int taskCode, String filePath) {
                super.onMessage(taskCode, filePath);
                startInstall(context);
            }

            @Override
            public void onFailure(int taskCode, Exception e) {
                super.onFailure(taskCode, e);
                AppLog.info(getTag(), "downloadError" + e.getMessage());
            }
        });
    }

    public static void startInstall(Context context) {
        installInBackground(context);
    }

    public static void installInBackground(Context context) {
        new Thread(() -> installMobileWeb(context)).start();
    }

    /**
     * Order matters: clear the old extraction, unzip, delete the installed copy, then copy. A
     * failed unzip returns before anything is deleted, so the installed package survives, but a
     * failed copy leaves no installed package at all.
     */
    public static void installMobileWeb(Context context) {
        updating = true;
        // 把旧的zip文件解压出来的文件删除
        FileHelper.deleteRecursively(new File(MOBILE_ZIP_PATH));
        // 把zip解压出来
        boolean unzip = ZipUtils.unzipToNamedDir(new File(ZIP_PATH + File.separator + MOBILE_ZIP_NAME), ZIP_PATH, true);
        if (!unzip) {
            updating = false;
            return;
        }
        File destFile = new File(MOBILE_WEB_PATH);
        FileHelper.deleteRecursively(destFile);
        AppLog.info(TAG, "DeleteFile>>>>");
        boolean success = FileHelper.copyDirectory(MOBILE_ZIP_PATH, MOBILE_WEB_PATH);
        AppLog.info(TAG, "copyFolder>>>> copy>>>" + success);
        // A partial copy is removed rather than left behind, and only a full copy sets
        // ZIP_SUCCESS_KEY to true.
        if (!success) {
            FileHelper.deleteRecursively(destFile);
        }
        if (success) {
            MmkvPreferences.putBoolean2(ZIP_SUCCESS_KEY, true, context);
        }
        // Removes both the downloaded zip and its extracted folder, whether the copy succeeded or
        // not.
        FileHelper.deleteRecursively(new File(ZIP_PATH));
        updating = false;
    }

    /**
     * A non-empty init URL from webParam is returned unchanged; only an empty one falls back to
     * the page-name lookup in getPageUrl.
     */
    public static String resolveInitUrl(WebParam webParam) {
        File file = new File(MOBILE_WEB_PATH, WEB_JSON);
        String result = webParam.getInitURL();
        if (PermissionUtils.hasRuntimePermissions(webParam.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            file.exists();
        }
        // 若未获取到，则重新从配置文件中获取
        if (TextUtils.isEmpty(result)) {
            result = getPageUrl(webParam);
        }
        return result;
    }

    /**
     * Auth, language and region are added first and the caller's params last, so extra params
     * follow the built-in ones in the query.
     */
    public static String buildFullUrl(String url, String userName, String passWord, String userId, boolean userAccount,
                                      boolean sKeyLogin, HashMap<String, String> params) {
        String authUrl = buildAuthUrl(url, userName, passWord, userId, userAccount, sKeyLogin);
        return appendParams(authUrl, params);
    }

    /**
     * 构建带身份认证的访问地址
     *
     * @param userName 用户帐号
     * @param passWord 登录密码
     */
    public static String buildAuthUrl(String url, String userName, String passWord, String userId, boolean userAccount, boolean sKeyLogin) {
        // The host is swapped before anything else, and an empty result is returned as it is with
        // no parameters added.
        url = HostResolver.getInstance().replaceHost(url);
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String auth = buildAuthParam(userName, passWord, userId, sKeyLogin);
        String token = getToken();
        // Precedence depends on userAccount: true prefers the account auth blob and falls back to
        // the token, while false prefers the token and falls back to auth. Every part is joined
        // with "&", which assumes the URL already has a query, as buildPageUrl ensures.
        if (userAccount) {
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
        url = WebViewUtils.appendLangParams(url);
        if (SessionState.isOverseas()) {
            url += "&region=global";
        }
        return url;
    }

    /**
     * Returns "" when the package config does not support these web pages or the file name is
     * unknown; a null file name would throw in the switch.
     */
    public static String getPageUrl(WebParam webParam) {
        String url = "";
        if (!HostConfig.getPackageConfig().isSupportOrayWeb()) {
            return url;
        }
        switch (webParam.getFileName()) {
            case "experience":
                url = "https://console.remote.example/subs/mobile-web/experience.html";
                break;
            case "article":
                url = "https://console.remote.example/subs/mobile-web/article.html";
                break;
            case "news":
                url = "https://console.remote.example/subs/mobile-web/news.html";
                break;
            case "orders":
                url = "https://console.remote.example/subs/mobile-web/orders.html";
                break;
            case "feedback":
                url = "https://console.remote.example/subs/mobile-web/feedback.html";
                break;
            case "service":
                url = "https://console.remote.example/subs/mobile-web/service.html";
                break;
            case "regsuccess":
                url = "https://console.remote.example/subs/mobile-web/regsuccess.html";
                break;
            case "buy":
                url = "https://console.remote.example/subs/mobile-web/buy.html";
                break;
            case "myexchange":
                url = "https://console.remote.example/subs/mobile-web/myexchange.html";
                break;
            case "myinvite":
                url = "https://console.remote.example/subs/mobile-web/myinvite.html";
                break;
            case "mymember":
                url = "https://console.remote.example/subs/mobile-web/mymember.html";
                break;
            case "electric":
                url = "https://console.remote.example/subs/mobile-web/electric.html";
                break;
            case "electric-thumbnail":
                url = "https://console.remote.example/subs/mobile-web/electric-thumbnail.html";
                break;
            case "device":
                url = "https://console.remote.example/subs/mobile-web/device.html";
                break;
            default:
                url = "";
                break;
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        url = buildPageUrl(url, webParam.getPath());
        return buildFullUrl(url, webParam.getUserName(), webParam.getPassWord(), webParam.getUserId(), webParam.isUserAccount(),
                webParam.isSKeyLogin(), webParam.getParams());
    }

    /**
     * 构建访问页面的页面地址
     *
     * @param pageUrl 页面地址
     * @param path    内容路径（或内页地址）
     */
    public static String buildPageUrl(String pageUrl, String path) {
        // For example, "news.html" with path "detail/5" becomes "news.html#/detail/5?" plus the
        // language query, so the query sits after the fragment; without a path it becomes
        // "news.html?" plus the language query.
        if (TextUtils.isEmpty(pageUrl)) {
            return pageUrl;
        }
        if (!TextUtils.isEmpty(path)) {
            pageUrl += "#/" + path + "?" + WebViewUtils.getLangQuery();
        } else {
            pageUrl += "?" + WebViewUtils.getLangQuery();
        }
        return pageUrl;
    }

    /**
     * 构建身份认证参数（Base64 编码的 JSON）
     *
     * @param userName 帐号
     * @param passWord 密码
     * @return 认证参数，帐号或密码为空时返回空字符串
     */
    public static String buildAuthParam(String userName, String passWord, String userId, boolean sKeyLogin) {
        // Builds JSON such as {"account":"a","userid":"7","password":"<md5>"}, with userid only
        // when present. With sKeyLogin the value is sent as given under "skey" instead of being
        // hashed. Base64.DEFAULT wraps long output and ends it with a newline, so line breaks are
        // stripped to keep it usable in a URL. Any exception leaves the result as "".
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
            return "";
        }
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_ACCOUNT, userName);
            if (!TextUtils.isEmpty(userId))
                jsonObject.put(KEY_USER_ID, userId);
            String key;
            if (sKeyLogin) {
                key = KEY_SKEY;
            } else {
                key = KEY_PASSWORD;
                passWord = HashUtils.md5Text(passWord);
            }
            jsonObject.put(key, passWord);
            byte[] data = jsonObject.toString().getBytes(StandardCharsets.UTF_8);
            url = Base64.encodeToString(data, 0, data.length, Base64.DEFAULT);
            url = url.replaceAll("[\n\r]", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String appendParams(String url, HashMap<String, String> params) {
        // Entries with an empty key or value are skipped, values are appended without URL
        // encoding, and their order follows HashMap iteration order.
        if (TextUtils.isEmpty(url) || params == null || params.size() <= 0) {
            return url;
        }
        StringBuilder stringBuilder = new StringBuilder(url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            stringBuilder.append("&");
            stringBuilder.append(key);
            stringBuilder.append("=");
            stringBuilder.append(value);
        }
        return stringBuilder.toString();
    }

    /**
     * 从网页离线包信息中获取对应模块 URL
     */
    public static String getModuleUrl(String packageInfo, String moduleName) {
        // Expects {"modules":{"<name>":"<url>"}}; a missing modules object or module key throws a
        // JSONException that is caught, and "" is returned.
        if (TextUtils.isEmpty(packageInfo) || TextUtils.isEmpty(moduleName)) {
            return "";
        }
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject(packageInfo);
            JSONObject moduleJsonObject = jsonObject.getJSONObject(KEY_MODULES);
            url = moduleJsonObject.getString(moduleName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String getToken() {
        return TokenManager.getInstance().getAccessToken();
    }

    /**
     * 解析 Web Json 字符串获取版本号
     *
     * @return 版本号
     */
    public static String parseVersion(String json) {
        // A missing "version" key or malformed JSON is caught and gives "", the same result as
        // empty input.
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        String version = "";
        try {
            version = new JSONObject(json).getString(KEY_VERSION);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static boolean isLocalFile(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith(LOCAL_FILE_PROTOCOL);
    }

}
