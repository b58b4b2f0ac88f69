/*
 * Classifies and decodes the text read from scanned codes. Predicates test for login payloads,
 * link actions, device-info strings and known hosts, and parse helpers turn a matching payload
 * into a bean or plain text. For images, a gallery picture is loaded through MediaStore and passed
 * to the IO thread pool. There it is downscaled to about 800×800 pixels and scanned with HMS Scan
 * Kit for QR or DataMatrix codes, and the first result or a failure goes to the LoadCallback. The
 * RemoteView wrappers forward lifecycle calls to a scanner view, skipping null views and logging
 * errors instead of throwing.
 */
package app.util;

import android.util.Base64;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.brivatia.sunlogin.bean.IxroLinBean;
import com.brivatia.sunlogin.bean.SaveCreditBean;
import com.brivatia.sunlogin.bean.ViewAdBean;
import com.brivatia.sunlogin.entity.SLCC;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.ixrolin.IxroLinController;
import app.listener.LoadCallback;

import app.parser.JsonRequests;

/**
 * 扫码结果相关处理
 */
public class ScanLoginUtils {
    /**
     * Log tag used by scanLocalImage, isLoginClient and isLoginNewClient.
     */
    public static final String TAG = "fc";
    /**
     * 终端号
     */
    public static final String SN_KEY = "SN";
    /**
     * ICC-ID
     */
    public static final String ICC_ID_KEY = "ICC-ID";
    /**
     * ICCID
     */
    public static final String ICCID_KEY = "ICCID";
    /**
     * IMEI
     */
    public static final String IMEI_KEY = "IMEI";
    /**
     * 参数分割符
     */
    public static final String PARAM_SEPARATOR = ";";
    /**
     * sunlight链接特征
     */
    public static final String SUNLIGHT_PREFIX = "sunlight-";
    /**
     * 扫码登录前缀
     */
    public static final String SCAN_LOGIN_PREFIX = "scan_login.";
    /**
     * isSlidLoginUrl looks for this marker anywhere in a link that starts with one of the two link
     * hosts.
     */
    public static final String SLID_PREFIX = "slid.";
    /**
     * projection链接特征
     */
    public static final String PROJECTION_PATH = "/projection";
    public static final int FLAG_ENABLED = 1;
    public static final int FLAG_DISABLED = 0;
    public static final int FLAG_ONE = 1;
    public static final String PARAM_ACTION = "action";
    public static final String PARAM_PARAMS = "params";
    /**
     * 链接域名
     */
    public static final String HTTPS_URL_HOST = "https://link.vendor.example";
    /**
     * isLoginNewClient and isSlidLoginUrl accept links that start with either this host constant
     * or the HTTPS one.
     */
    public static final String HTTP_URL_HOST = "http://link.vendor.example";
    /**
     * credit动作
     */
    public static final String ACTION_CREDIT = "credit";
    /**
     * 扩展屏
     */
    public static final String ACTION_EXTEND_SCREEN = "ixrolin";
    /**
     * 看广告动作
     */
    public static final String ACTION_VIEW_AD = "view_ad";
    /**
     * 广告Key
     */
    public static final String AD_KEY_PARAM = "ad_key";

    /**
     * Like the other lifecycle wrappers, this skips a null view and logs any exception thrown by
     * the scanner view instead of rethrowing it.
     */
    public static void stopView(RemoteView m) {
        try {
            if (m != null) {
                m.onStop();
            }
        } catch (Exception e) {
            AppLog.info(AppLog.tag, "onStop error >>>>>" + e.getLocalizedMessage());
        }
    }

    /**
     * First normalizes full-width separators and spaces, then splits on semicolons and splits each
     * entry on colons. The value is only the text between the first and second colon, and entries
     * without a colon are dropped. For example "SN: 12；IMEI：34" becomes {SN=12, IMEI=34}. A later
     * duplicate key overwrites an earlier one, and null input fails at split.
     */
    public static Map<String, String> parseUrlParams(String param) {
        Map<String, String> parsedParams = new HashMap<>();
        String result = normalizeDelimiters(param);
        String[] toArray = result.split(PARAM_SEPARATOR);
        String[] entityStr;
        for (String item : toArray) {
            entityStr = item.split(":");
            if (entityStr.length > 1) {
                parsedParams.put(entityStr[0], entityStr[1]);
            }
        }
        return parsedParams;
    }

    public static void scanBitmapAsync(Context context, Bitmap bitmap, LoadCallback loadCallback) {
        // Both the decoding and the LoadCallback run on an IO pool thread, so callers must switch
        // threads before touching views.
        ThreadPoolManager.getIoPool().execute(() -> decodeQrBitmap(bitmap, context, loadCallback));
    }

    public static void scanLocalImage(Context context, Uri data, LoadCallback loadCallback) {
        try {
            // The bitmap is loaded on the calling thread; only the scan moves to the background.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), data);

            if (bitmap != null) {
                scanBitmapAsync(context, bitmap, loadCallback);
            } else {
                // A null bitmap is reported as a failure whose exception has no message.
                loadCallback.onFailure(new Exception());
            }

        } catch (IOException e) {
            loadCallback.onFailure(e);
            Log.i(TAG, "Local Scan>>>>>>IOException>>>>>>" + e.getMessage());
        }

    }

    /**
     * Replaces the full-width semicolon and colon with ASCII ones and removes every ASCII space.
     * Null or empty input is returned unchanged.
     */
    public static String normalizeDelimiters(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        return input.replace("；", ";")
                .replace("：", ":")
                .replace(" ", "");
    }

    /**
     * Returns null unless SLCC.getUrlParam yields a map with a params entry, whose value goes to
     * CreditAuthManager. parseIxroLinBean and parseViewAdBean follow the same steps with their own
     * parsers.
     */
    public static SaveCreditBean parseCreditBean(String urlParams) {
        HashMap<String, String> urlMaps = SLCC.getUrlParam(urlParams);
        if (urlMaps != null && urlMaps.containsKey("params")) {
            String params = urlMaps.get("params");
            return CreditAuthManager.getInstance().parseSaveCreditBean(params);
        }
        return null;
    }

    public static IxroLinBean parseIxroLinBean(String urlParams) {
        HashMap<String, String> urlMaps = SLCC.getUrlParam(urlParams);
        if (urlMaps != null && urlMaps.containsKey("params")) {
            String params = urlMaps.get("params");
            return IxroLinController.getInstance().parseParams(params);
        }
        return null;
    }

    /**
     * With isNewUrl, the Base64 text after the first SCAN_LOGIN_PREFIX anywhere in data is
     * decoded. Otherwise data must start with the prefix, and its 11 characters are cut off.
     * Invalid Base64 throws IllegalArgumentException to the caller, and the decoded bytes are read
     * as UTF-8.
     */
    public static String decodeLoginPayload(String data, boolean isNewUrl) {
        String result;
        String params;
        if (isNewUrl) {
            int startIndex = data.indexOf(SCAN_LOGIN_PREFIX);
            params = data.substring(startIndex + SCAN_LOGIN_PREFIX.length());
        } else {
            //去掉【scan_login.】的头
            params = data.substring(SCAN_LOGIN_PREFIX.length());
        }
        byte[] content = Base64.decode(params, Base64.DEFAULT);
        result = new String(content, StandardCharsets.UTF_8);
        return result;
    }

    public static ViewAdBean parseViewAdBean(String urlParams) {
        HashMap<String, String> urlMaps = SLCC.getUrlParam(urlParams);
        if (urlMaps != null && urlMaps.containsKey("params")) {
            String params = urlMaps.get("params");
            return FreeRemoteLimitManage.getInstance().parseViewAdBean(params);
        }
        return null;
    }

    public static Bitmap compressBitmap(Bitmap bitmap) {
        // Integer division gives how many 800×800 areas the image covers, and each side is scaled
        // by one over its square root. A 1600×1600 bitmap gives 4 and is halved to 800×800. A
        // 1000×1000 bitmap gives 1 and is returned as is.
        int result = (bitmap.getWidth() * bitmap.getHeight()) / (800 * 800);
        if (result <= 1) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale((float) (1.0 / Math.sqrt(result)), (float) (1.0 / Math.sqrt(result)));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static boolean isSunlightUrl(String url) {
        return url != null && url.contains(SUNLIGHT_PREFIX);
    }

    public static boolean isCreditAction(String url) {
        // A missing map or a missing action key gives false. isIxroLinAction and isViewAdAction
        // differ from this only in the action value they compare.
        HashMap<String, String> urlMaps = SLCC.getUrlParam(url);
        if (urlMaps != null && urlMaps.containsKey(PARAM_ACTION)) {
            String value = urlMaps.get(PARAM_ACTION);
            return ACTION_CREDIT.equals(value);
        }
        return false;
    }

    public static boolean isIxroLinAction(String url) {
        HashMap<String, String> urlMaps = SLCC.getUrlParam(url);
        if (urlMaps != null && urlMaps.containsKey(PARAM_ACTION)) {
            String value = urlMaps.get(PARAM_ACTION);
            return ACTION_EXTEND_SCREEN.equals(value);
        }
        return false;
    }

    /**
     * 判断是否为登录类型
     *
     * @param type 登录类型
     * @return boolean 符合类型true, 否则false
     */
    public static boolean isLoginType(String type) {
        // Exact, case-sensitive match against five action names, so null never matches.
        return "sunlogin_x_login".equals(type)
                || "sunlogin_client_login".equals(type)
                || "sunlogin_control_login".equals(type)
                || "sunlogin_client_android_login".equals(type)
                || "sunlogin_client_ios_login".equals(type);
    }

    /**
     * 判断主端登录之类的二维码
     *
     * @param url 扫码的数据
     * @return boolean 符合类型true, 否则false
     */
    public static boolean isLoginClient(String url) {
        // Only text that begins with the prefix qualifies, unlike isLoginNewClient, which finds
        // the prefix inside a link.
        if (TextUtils.isEmpty(url) || !url.startsWith(SCAN_LOGIN_PREFIX)) {
            return false;
        }
        //去掉【scan_login.】的头
        String result = url.substring(SCAN_LOGIN_PREFIX.length());
        AppLog.info(TAG, "isLoginClient>>>result length>>>" + result.length());
        byte[] content;
        try {
            content = Base64.decode(result, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        // content是扫码结果数据，解析其中的action与auth_code字段。
        String data = new String(content, StandardCharsets.UTF_8);
        String action = JsonRequests.getStringFieldFromJson(data, "action");
        String authCode = JsonRequests.getStringFieldFromJson(data, "auth_code");
        // All three conditions must hold: TokenManager has tokens, auth_code is not empty, and
        // isLoginType accepts the action. Undecodable Base64 has already returned false above.
        return TokenManager.getInstance().hasTokens() && !TextUtils.isEmpty(authCode) && isLoginType(action);
    }

    /**
     * 判断主端登录之类的二维码
     *
     * @param url 扫码的数据
     * @return boolean 符合类型true, 否则false
     */
    public static boolean isLoginNewClient(String url) {
        // The link must start with one of the two link hosts and contain the login prefix
        // somewhere.
        if (TextUtils.isEmpty(url) || (!url.startsWith(HTTP_URL_HOST) && !url.startsWith(HTTPS_URL_HOST))
                || !url.contains(SCAN_LOGIN_PREFIX)) {
            return false;
        }
        //去掉【scan_login.】及其之前的内容
        int startIndex = url.indexOf(SCAN_LOGIN_PREFIX);
        String result = url.substring(startIndex+SCAN_LOGIN_PREFIX.length());
        AppLog.info(TAG, "isLoginNewClient>>>result length>>>" + result.length());
        byte[] content;
        try {
            content = Base64.decode(result, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        // content是扫码结果数据，解析其中的action与auth_code字段。
        String data = new String(content, StandardCharsets.UTF_8);
        String action = JsonRequests.getStringFieldFromJson(data, "action");
        String authCode = JsonRequests.getStringFieldFromJson(data, "auth_code");
        return TokenManager.getInstance().hasTokens() && !TextUtils.isEmpty(authCode) && isLoginType(action);
    }

    /**
     * 判断是否为slid链接
     *
     * @param link URL链接
     * @return true or false
     */
    public static boolean isSlidLoginUrl(String link) {
        // Tokens are checked first, so without them every link is rejected whatever its shape.
        return TokenManager.getInstance().hasTokens()
                && !TextUtils.isEmpty(link)
                && (link.startsWith(ScanLoginUtils.HTTP_URL_HOST) || link.startsWith(ScanLoginUtils.
                HTTPS_URL_HOST)) && link.contains(ScanLoginUtils.SLID_PREFIX);
    }

    /**
     * 判断是否为含SN、ICC-ID、IMEI的设备信息
     *
     * @param text 识别数据
     * @return true or false
     */
    public static boolean isIccIdDashDeviceInfo(String text) {
        // These are plain substring tests, so the keys may appear in any order or position. ICC-ID
        // and ICCID are not substrings of each other, so this method and isIccIdDeviceInfo match
        // different spellings.
        return text != null && text.contains(ScanLoginUtils.SN_KEY)
                && text.contains(ScanLoginUtils.ICC_ID_KEY)
                && text.contains(ScanLoginUtils.IMEI_KEY)
                && text.contains(ScanLoginUtils.PARAM_SEPARATOR);
    }

    /**
     * 判断是否为含SN、ICCID、IMEI的设备信息
     *
     * @param text 识别数据
     * @return true or false
     */
    public static boolean isIccIdDeviceInfo(String text) {
        return text != null && text.contains(ScanLoginUtils.SN_KEY)
                && text.contains(ScanLoginUtils.ICCID_KEY)
                && text.contains(ScanLoginUtils.IMEI_KEY)
                && text.contains(ScanLoginUtils.PARAM_SEPARATOR);
    }

    /**
     * 登录域名链接
     *
     * @param text 识别数据
     * @return true or false
     */
    public static boolean isLoginHostUrl(String text) {
        // The host is matched as a substring anywhere in the text, including inside query strings
        // or longer host names.
        return text != null && text.contains("account.vendor.example");
    }

    /**
     * Web sign-in link: scanning it prepares a browser login for this account.
     */
    public static boolean isLoginOrayUrl(String text) {
        return text != null && text.contains("login.vendor.example");
    }

    /**
     * projection链接
     *
     * @param text 识别数据
     * @return true or false
     */
    public static boolean isProjectionUrl(String text) {
        // Null or empty text gives false, and the path constant may appear anywhere in the text.
        return !TextUtils.isEmpty(text) && text.contains(PROJECTION_PATH);
    }

    public static boolean isViewAdAction(String url) {
        HashMap<String, String> urlMaps = SLCC.getUrlParam(url);
        if (urlMaps != null && urlMaps.containsKey(PARAM_ACTION)) {
            String value = urlMaps.get(PARAM_ACTION);
            return ACTION_VIEW_AD.equals(value);
        }
        return false;
    }

    public static void decodeQrBitmap(Bitmap bitmap, Context context, LoadCallback loadCallback) {
        Bitmap compressBitmap = compressBitmap(bitmap);
        HmsScan[] list = ScanUtil.decodeWithBitmap(context, compressBitmap
                , new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE
                        , HmsScan.DATAMATRIX_SCAN_TYPE).setPhotoMode(true).create());
        // Only the first recognized code is reported. A null array, an empty array, a null first
        // entry or a null raw value all go to onFailure.
        if (list != null && list.length > 0 && list[0] != null && list[0].getOriginalValue() != null) {
            loadCallback.onLoaded(list[0].getOriginalValue());
        } else {
            loadCallback.onFailure(new Exception("msg is null"));
        }
    }

    public static void createView(RemoteView m, Bundle savedInstanceState) {
        try {
            if (m != null) {
                m.onCreate(savedInstanceState);
            }
        } catch (Exception e) {
            AppLog.info(AppLog.tag, "onCreate error >>>>>" + e.getLocalizedMessage());
        }

    }

    public static void destroyView(RemoteView m) {
        try {
            if (m != null) {
                m.onDestroy();
            }
        } catch (Exception e) {
            AppLog.info(AppLog.tag, "onDestroy error >>>>>" + e.getLocalizedMessage());
        }
    }

    public static void pauseView(RemoteView m) {
        try {
            if (m != null) {
                m.onPause();
            }
        } catch (Exception e) {
            AppLog.info(AppLog.tag, "onPause error >>>>>" + e.getLocalizedMessage());
        }
    }

    public static void resumeView(RemoteView m) {
        try {
            if (m != null) {
                m.onResume();
            }
        } catch (Exception e) {
            AppLog.info(AppLog.tag, "onResume error >>>>>" + e.getLocalizedMessage());
        }
    }

    public static void startView(RemoteView m) {
        try {
            if (m != null) {
                m.onStart();
            }
        } catch (Exception e) {
            AppLog.info(AppLog.tag, "onStart error >>>>>" + e.getLocalizedMessage());
        }
    }
}
