/*
 * A static grab bag for the app's screens. Most methods forward to ViewUtils, DisplayUtils,
 * KvmOperationUtils, FileOperationUtils, PackageManagerUtils and similar helpers. The rest do the
 * work here: random digit strings from SecureRandom, a device id hashed from the Wi-Fi MAC and
 * serial, regex checks such as the four-digit password, cutting a fast code to its last nine
 * characters, url, error and time formatting, cache and image files, bitmap rotation and greying,
 * and image loader options. ScreenProjectionUtils uses generateRandom, checkCode and getMiteBex to
 * prepare the code and password it sends.
 */
package com.brivatia.sunlogin.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.camera.CameraUserCallBack;
import com.brivatia.sunlogin.entity.SDCardEntity;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.plugin.remotedesktop.DSPSetting;
import com.brivatia.sunlogin.bean.SDCardAttr;
import com.brivatia.sunlogin.util.BlurUtils;
import com.brivatia.sunlogin.util.CameraUtils;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.DspUtil;
import com.brivatia.sunlogin.util.FileOperationUtils;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.LanguageUtils;
import com.brivatia.sunlogin.util.PackageManagerUtils;
import com.brivatia.sunlogin.util.SDCardUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.ScreenShotUtils;
import com.brivatia.sunlogin.util.Status2String;
import com.brivatia.sunlogin.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.security.SecureRandom;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.ViewUtils;

public class UIUtils {
    /**
     * Each character is an independent SecureRandom digit from 0 to 9, so leading zeros are kept,
     * as in 0427; a length of 0 or less gives an empty string.
     */
    public static String generateRandom(int length) {
        String result = "";
        StringBuilder strRand = new StringBuilder();
        SecureRandom rand = new SecureRandom();
        if (length > 0) {
            int x = 0;
            for (int i = 0; i < length; i++) {
                x = rand.nextInt(10);
                strRand.append(x);
            }
            result = strRand.toString();
        }
        return result;
    }

    public static String getLocalMacAddress() {
        String result = null;
        String line = "";
        Process pp = null;
        try {
            // Reads the Wi-Fi interface address by running cat in a child process.
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // Takes the first line of output, trimmed; with no output or an IOException the result
            // stays null.
            for (; null != line; ) {
                line = input.readLine();
                if (line != null) {
                    result = line.trim();// 去空格
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // The stream is closed and the process destroyed on every path, so no child process is
            // left running.
            if (pp != null) {
                try {
                    pp.getInputStream().close();
                } catch (IOException ignored) {
                }
                pp.destroy();
            }
        }
        return result;
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * Joins MAC then serial, each treated as empty when missing, and hashes the result with
     * MD5.string2Md5, so the id stays the same across calls while those two values do.
     */
    public static String getDeviceUniqueId() {
        String gid = "";
        String mac = getLocalMacAddress();
        if (TextUtils.isEmpty(mac)) {
            mac = "";
        }

        gid += mac;

        String serialNumber = getSerialNumber();
        if (TextUtils.isEmpty(serialNumber)) {
            serialNumber = "";
        }

        gid += serialNumber;

        // When both parts are empty, 16 random digits are used instead, and that id then differs
        // on every call.
        if (TextUtils.isEmpty(gid)) {
            String fromDeviceId;
            if (TextUtils.isEmpty(gid)) {
                fromDeviceId = generateRandom(16);
                gid += fromDeviceId;
            }
        }

        return MD5.string2Md5(gid);
    }

    /**
     * 验证是否为4位数字
     */
    public static boolean checkCode(String code) {
        // The whole string must be exactly four ASCII digits: 0427 passes, while 427 and 04270
        // fail.
        String reg = "^[0-9]{4}$";
        return check(code, reg);
    }

    /**
     * 检查带验证的字符串，根据传入的正则进行验证
     */
    private static boolean check(String info, String reg) {
        boolean flag = false;
        try {
            // Any exception, including the one matcher throws for null input, makes the check
            // false instead of reaching the caller.
            Pattern pattern = Pattern.compile(reg);
            Matcher matcher = pattern.matcher(info);
            flag = matcher.matches();
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * 取后九位，固定风格
     */
    public static String getMiteBex(String miteBex) {
        // For example, 12345678901 becomes 345678901; strings of nine characters or fewer come
        // back as given, and null becomes an empty string.
        if (!TextUtils.isEmpty(miteBex) && miteBex.length() > 9) {
            miteBex = miteBex.substring(miteBex.length() - 9, miteBex.length());
        } else if (!TextUtils.isEmpty(miteBex) && miteBex.length() == 9) {

        } else {
            if (TextUtils.isEmpty(miteBex)) {
                miteBex = "";
            }
        }
        return miteBex;
    }


    /**
     * Filter that drops input containing emoji.
     */
    public static InputFilter emojiFilter = ViewUtils.emojiFilter;

    /**
     * Shared-preferences key read by getPatchVersion and written by savePatchVersion.
     */
    private static final String PATCH_VERSION_KEY = "patch_version";

    private static final String HOST_IMAGE_SUFFIX = ".jpg";

    public static Context getContext() {
        return ContextHolder.getContext();
    }

    public static void showSingleToast(int msgId, Context context) {
        ToastUtils.showSingleToast(msgId, context);
    }

    public static void showSingleToast(String msgText, Context context) {
        ToastUtils.showSingleToast(msgText, context);
    }

    /**
     * A message id of 0 shows the text instead, on the application context.
     */
    public static void showSingleToast(int msgId, String msgText) {
        if (msgId != 0) {
            ToastUtils.showSingleToast(msgId, getContext());
        } else {
            ToastUtils.showSingleToast(msgText, getContext());
        }
    }

    public static void showLongSingleToast(int msgId, Context context) {
        ToastUtils.showLongSingleToast(msgId, context);
    }

    public static int dp2px(float dp, Context context) {
        // Same rounding as DisplayUtils.dp2px: the density product plus 0.5, truncated.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusBarHeight(context);
    }

    public static int getStatusHeight(Context context) {
        return DisplayUtils.getStatusHeight(context);
    }

    /**
     * True when a navigation bar takes part of the real screen height.
     */
    public static boolean isNavigationBarShow(Activity activity) {
        WindowManager windowManager = activity.getWindowManager();
        Point size = new Point();
        Point realSize = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        windowManager.getDefaultDisplay().getRealSize(realSize);
        // Either axis counts, so in landscape a bar along the side also gives true.
        return realSize.y != size.y || realSize.x != size.x;
    }

    /**
     * Height of the visible part of the window that holds the view.
     */
    public static int computeUsableHeight(View view, Context context) {
        Rect r = new Rect();
        // The frame is the part of the display this view's window can currently see, and only its
        // height is returned.
        view.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    public static int getMinKeyboardHeight(Context context) {
        return ViewUtils.getMinKeyboardHeight(context);
    }

    public static void isShowPassword(boolean isShow, EditText editText, ImageButton button) {
        ViewUtils.setPasswordVisible(isShow, editText, button);
    }

    public static void guideShowPassword(boolean isShow, EditText editText, ImageButton button) {
        ViewUtils.setGuidePasswordVisible(isShow, editText, button);
    }

    public static void setPasswordStatus(EditText editText) {
        ViewUtils.setPasswordHidden(editText);
    }

    public static boolean isEmptyEdit(EditText editText) {
        return ViewUtils.isEmpty(editText);
    }

    public static boolean isValidPassword(String password) {
        return ViewUtils.isValidPassword(password);
    }

    /**
     * 6 to 16 letters, digits or the allowed symbols.
     */
    public static boolean isLegalPassword(String password) {
        return ViewUtils.isValidAccount(password);
    }

    public static boolean containSpace(String text) {
        return ViewUtils.containsWhitespace(text);
    }

    public static boolean checkEmail(String email) {
        return ViewUtils.isValidEmail(email);
    }

    public static boolean checkMobilePhone(String mobile) {
        return ViewUtils.isValidPhone(mobile);
    }

    public static String sensitivityMobile(String mobile) {
        return ViewUtils.maskPhoneNumber(mobile);
    }

    /**
     * Hides the middle of an account: a phone number keeps its first 3 and last 4 digits, an
     * e-mail its first 3 characters and the domain; other names keep their first and last two.
     */
    public static String formatAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        // The @ test comes first, so an address is never checked as a phone number; text that is
        // neither goes to ViewUtils.maskString.
        if (account.contains("@")) {
            return BlurUtils.blurEmail(account);
        }
        if (checkMobilePhone(account)) {
            return sensitivityMobile(account);
        }
        return ViewUtils.maskString(account);
    }

    /**
     * Fast codes are shown as groups "xxx xxx xxx(x)".
     */
    public static String getSpaceString(String code) {
        return ViewUtils.formatPhoneNumber(getNoSpaceString(code));
    }

    public static String getNoSpaceString(String text) {
        // Null is passed through as null, not turned into an empty string.
        if (text == null) {
            return null;
        }
        return ViewUtils.removeWhitespace(text);
    }

    /**
     * Scan results that are a bare device serial: 8 to 32 letters and digits.
     */
    public static boolean checkFormat(String result) {
        // The whole string must match, so spaces or any symbol make it fail.
        return check(result, "^[A-Za-z0-9]{8,32}$");
    }

    public static boolean isInFrame(View view, float rawX, float rawY) {
        return ViewUtils.isPointInView(view, rawX, rawY);
    }

    public static boolean isShouldHideInput(View view, MotionEvent event) {
        return ViewUtils.isTouchOutsideEditText(view, event);
    }

    public static void hideSoftInput(View view) {
        ViewUtils.hideKeyboard(view);
    }

    public static void showSoftInput(View view) {
        ViewUtils.showKeyboard(view);
    }

    /**
     * Touching the root view hides the keyboard of the activity.
     */
    public static void hidedoubleEditTextSoft(View view, Activity activity) {
        ViewUtils.setClickHideKeyboard(view, activity);
    }

    public static void hideDoubleEditTextSoft(View view, Activity activity) {
        ViewUtils.setClickHideKeyboard(view, activity);
    }

    public static void setWindowManagerAdjustPan(Activity activity) {
        ViewUtils.setAdjustPan(activity);
    }

    public static void setWindowManagerUnChange(Activity activity) {
        ViewUtils.setAdjustNothing(activity);
    }

    public static void disableKeyboardInput(Activity activity) {
        ViewUtils.addAltFocusableImFlag(activity);
    }

    public static void enableKeyboardInput(Activity activity) {
        ViewUtils.clearAltFocusableImFlag(activity);
    }

    public static void setLinearViewMargin(View view, int left, int top, int right, int bottom) {
        ViewUtils.setViewMargins(view, left, top, right, bottom);
    }

    public static void setRelativeViewMargin(View view, int left, int top, int right, int bottom) {
        ViewUtils.setRelativeMargins(view, left, top, right, bottom);
    }

    public static boolean isRunningTvDevices(Context context) {
        return ViewUtils.isTvDevice(context);
    }

    public static boolean isHuaweiMagicWindow(Context context) {
        return ViewUtils.isMultiWindowMode(context);
    }

    public static boolean isServiceRunning(String serviceName, Context context) {
        return ViewUtils.isServiceRunning(serviceName, context);
    }

    public static void toApplicationDetail(Activity activity) {
        ViewUtils.openAppSettings(activity);
    }

    public static void CopyClip(String text, Context context) {
        ViewUtils.copyTextWithToast(text, context);
    }

    public static void SendSms(String text, Activity activity) {
        ViewUtils.sendSms(text, activity);
    }

    public static void SendEmail(String text, Activity activity) {
        ViewUtils.sendEmail(text, activity);
    }

    public static Dialog showConfirmDialog(String message, Context context) {
        return ViewUtils.showDialog(message, context);
    }

    public static Dialog showConfirmFullScreenDialog(String message, Context context) {
        return ViewUtils.showDialogWithFlag(message, context);
    }

    /**
     * Opens the url in a browser.
     */
    public static void redirectURL(String url, Activity activity) {
        // A url with no handler, or a bad url, is logged and dropped, so the caller gets no signal
        // that nothing opened.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the short link's redirects (blocking network call).
     */
    public static String getFinalUrl(String url) {
        return ViewUtils.resolveRedirectUrl(url);
    }

    /**
     * Two urls are equal when they differ at most in a trailing slash.
     */
    public static boolean urlEquals(String url1, String url2) {
        // Two nulls are equal; a null and a string are not.
        if (url1 == null || url2 == null) {
            return url1 == url2;
        }
        // Only one trailing slash is removed: a/b/ equals a/b, but a/b// does not.
        return trimSlash(url1).equals(trimSlash(url2));
    }

    private static String trimSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static String htmlFormat(String html) {
        return ViewUtils.fromHtmlToString(html);
    }

    /**
     * Shows the html in the text view.
     */
    public static void htmlFormat(TextView textView, String html) {
        // Html.fromHtml parses the tags into styled text before it is set.
        textView.setText(Html.fromHtml(html));
    }

    /**
     * Decodes html escapes such as &amp;amp; in a message.
     */
    public static String getEscapeHtmlSequenceMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            // Null or empty text is returned as given; otherwise tags are dropped and entities
            // decoded into plain text.
            return message;
        }
        return Html.fromHtml(message).toString();
    }

    public static String formatErrorString(String message, String descriptor, int errorCode) {
        // A null message counts as empty. For example, Failed, timeout and 5 give Failed:
        // timeout(5); with no descriptor the result is Failed(5).
        StringBuilder builder = new StringBuilder(message == null ? "" : message);
        if (!TextUtils.isEmpty(descriptor)) {
            builder.append(": ").append(descriptor);
        }
        builder.append("(").append(errorCode).append(")");
        return builder.toString();
    }

    public static boolean getStatusCodeIndex(int code, int index) {
        return ViewUtils.isBitSet(code, index);
    }

    public static int getStatusInfo(int code) {
        return Status2String.getStatusInfo(code);
    }

    public static boolean isChinese() {
        return LanguageUtils.isChinese();
    }

    public static boolean isChinese(char c) {
        return LanguageUtils.isChineseChar(c);
    }

    public static String getLang() {
        // Only two values are possible: zh_CN for Chinese and en for everything else.
        return isChinese() ? "zh_CN" : "en";
    }

    public static String getUserAgent() {
        return PackageManagerUtils.getUserAgent();
    }

    public static String getAppVersionName() {
        return PackageManagerUtils.getAppVersionName();
    }

    public static int getVersionInt() {
        return PackageManagerUtils.getVersionInt();
    }

    public static String getPatchVersion() {
        // Gives an empty string when no patch version has been saved.
        return SPUtils.getString(PATCH_VERSION_KEY, "", getContext());
    }

    public static void savePatchVersion(String patchVersion) {
        SPUtils.putString(PATCH_VERSION_KEY, patchVersion, getContext());
    }

    public static void installApk(Activity activity, String path) {
        PackageManagerUtils.installApk(activity, path);
    }

    /**
     * The id this device would show as the mac of an android host of that client version; empty
     * when the version is unknown.
     */
    public static String getDeviceUniqueId(String version) {
        // The version only chooses between an empty result and the full device id.
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        return getDeviceUniqueId();
    }

    public static String getLocalMacAddr() {
        return getLocalMacAddress();
    }

    public static String generRamdom(int length) {
        return generateRandom(length);
    }

    public static String[] splitIP(String ip) {
        return KvmOperationUtils.splitIP(ip);
    }

    public static String parseHexData(String data) {
        return KvmOperationUtils.parseHexData(data);
    }

    public static String formatSnCode(String sn) {
        return KvmOperationUtils.formatSnCode(sn);
    }

    public static boolean isKvmWiFiName(String ssid) {
        return KvmOperationUtils.isKvmWiFiName(ssid);
    }

    public static int getWifiLevel(int signal) {
        return KvmOperationUtils.getWifiLevel(signal);
    }

    public static int getWifiLevel(String signal) {
        return KvmOperationUtils.getWifiLevel(signal);
    }

    public static String getDomainAddress(String address) {
        return KvmOperationUtils.getDomainAddress(address);
    }

    /**
     * Base url of the host's own web service, ending with "/".
     */
    public static String getDomainUrl(Host host) {
        return getDomainAddress(host.getAddr());
    }

    /**
     * The KVM's control page on the host's web service.
     */
    public static String getKKDomain(Host host) {
        // Appends kvm_misc straight to the domain url, with no separator added here.
        return getDomainUrl(host) + "kvm_misc";
    }

    public static String getKKDomain(RemoteDevice device) {
        return getDomainAddress(RemoteDeviceUtils.getRemoteAddr(device)) + "kvm_misc";
    }

    /**
     * "ssid(ip)", or just the ssid when there is no ip.
     */
    public static String formatWirelessInfo(String ssid, String ip) {
        // The ssid goes through parseHexData before it is shown.
        String name = parseHexData(ssid);
        if (TextUtils.isEmpty(ip)) {
            return name;
        }
        return name + "(" + ip + ")";
    }

    /**
     * hh:mm:ss
     */
    public static String changeSecondsToString(long seconds) {
        // Hours are not capped: 3725 gives 01:02:05 and 90000 gives 25:00:00.
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        return String.format(java.util.Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * "1 h 2 min 3 s" style text, with the units in the app's language.
     */
    public static String changeSecondsToFormatString(long seconds, Context context) {
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        StringBuilder builder = new StringBuilder();
        // Zero parts are left out, and the seconds part is added when nothing else was, so 0 gives
        // 0 and the seconds unit instead of empty text; 3725 gives 1, 2 and 5, each followed by
        // its unit string, with no spaces added here.
        if (hour > 0) {
            builder.append(hour).append(context.getString(R.string.hours));
        }
        if (minute > 0) {
            builder.append(minute).append(context.getString(R.string.minute));
        }
        if (second > 0 || builder.length() == 0) {
            builder.append(second).append(context.getString(R.string.second));
        }
        return builder.toString();
    }

    public static boolean hostIsEmpty(List<? extends List<?>> child) {
        // True for null, for no groups, and when every group is null or empty; one non-empty group
        // makes it false.
        if (child == null) {
            return true;
        }
        for (List<?> group : child) {
            if (group != null && !group.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public static DSPSetting bestRemoteResolution(DSPSetting[] settings, Activity activity) {
        return DspUtil.bestRemoteResolution(settings, activity);
    }

    public static SDCardEntity getSdCardPath() {
        SDCardAttr attr = SDCardUtils.getSdCardPath();
        // Copies the three fields into a new entity, so callers get an SDCardEntity and not the
        // helper's SDCardAttr.
        SDCardEntity entity = new SDCardEntity();
        entity.sdPath = attr.sdPath;
        entity.isOutSD = attr.isOutSD;
        entity.isBuildVersionQ = attr.isBuildVersionQ;
        return entity;
    }

    public static boolean isAvaileble(String path) {
        return SDCardUtils.isAvailable(path);
    }

    /**
     * The app's cache folder on external storage, or the internal one without it.
     */
    public static File getCacheDirectory() {
        File dir = getContext().getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, hence the internal
        // fallback.
        return dir != null ? dir : getContext().getCacheDir();
    }

    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cache = context.getExternalCacheDir();
        String cachePath = cache != null ? cache.getPath() : context.getCacheDir().getPath();
        // Only the path is built; the folder is not created here.
        return new File(cachePath + File.separator + uniqueName);
    }

    public static boolean FileExist(String fileName) {
        return FileOperationUtils.FileAvatarExist(fileName);
    }

    /**
     * The stored host image of that name, or null.
     */
    public static Bitmap getBitmap(String fileName) {
        if (!FileExist(fileName)) {
            return null;
        }
        // decodeFile can still return null when the file exists but cannot be decoded.
        return BitmapFactory.decodeFile(FileOperationUtils.getFileAvatar(fileName));
    }

    public static void copyBitmapToSD(Context context, Bitmap bitmap, String fileName) {
        // A null bitmap writes nothing.
        if (bitmap == null) {
            return;
        }
        File file = new File(FileOperationUtils.getFileAvatar(fileName));
        File parent = file.getParentFile();
        // Missing parent folders are created first so the stream can open the file.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Saved as JPEG at full quality, replacing any existing file of that name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void deleteSDBitmap(String fileName) {
        File file = new File(FileOperationUtils.getFileAvatar(fileName));
        // Nothing happens when there is no such file.
        if (file.exists()) {
            file.delete();
        }
    }

    public static void deleteAllFile(String folderPath, String fileSuffix) {
        FileOperationUtils.deleteAllFile(folderPath, fileSuffix);
    }

    public static String getMimeType(File file) {
        return FileOperationUtils.getMimeType(file);
    }

    public static String getLimitFile(File file) {
        return FileOperationUtils.getLimitFile(file);
    }

    public static void scanFile(Context context, String path) {
        // A null MIME list lets the scanner go by the file extension, and no completion callback
        // is set.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void screenShot(View view, String tag) {
        ScreenShotUtils.screenShot(view, tag);
    }

    /**
     * Starts the system crop screen with a square 1:1 output into outUri.
     */
    public static void crop(Activity activity, Uri uri, Uri outUri, int requestCode) {
        // Asks for a 250 by 250 square. return-data false makes the cropper write to outUri
        // instead of returning the image in the result, and the URI grants let it read the source
        // and write the output.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("output", outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    public static Bitmap adjustPhotoRotation(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        // Rotates about the centre, and the new bitmap takes the rotated bounds, so 90 degrees
        // turns 400 by 300 into 300 by 400; the source bitmap is left as it is.
        matrix.setRotate(degree, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Grey copy of the image, used for offline hosts.
     */
    public static Bitmap convertGreyImg(Bitmap bitmap) {
        // The copy has the source's size and is drawn through a colour matrix with saturation 0,
        // which keeps brightness and drops colour.
        Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(grey);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return grey;
    }

    public static DisplayImageOptions getImageLoadOption() {
        // Caches in memory and on disk, and applies EXIF orientation when decoding.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * As getImageLoadOption, with the image greyed for an offline host.
     */
    public static DisplayImageOptions getOffineImageLoadOption() {
        // The greying runs as a post-processor on each decoded image through convertGreyImg.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .postProcessor(UIUtils::convertGreyImg)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public static void CameraUserPermission(Activity activity, CameraUserCallBack callBack) {
        CameraUtils.CameraUserPermission(activity, callBack);
    }

}
