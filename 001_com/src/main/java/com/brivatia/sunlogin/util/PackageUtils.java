/*
 * Collects package helpers. Some act through Intents: launching, installing and uninstalling apps,
 * and opening their settings screen. Others read this app's version or inspect APK files that are
 * not installed. APK inspection reaches hidden framework classes by reflection. getPackageInfo
 * parses the file with PackageParser, and getApplicationInfo reads the parsed package's
 * applicationInfo field. getResources builds a Resources over the APK, so the label and icon ids
 * from that ApplicationInfo can be resolved. The permission helpers turn permission names into a
 * group label, a permission label and a protection level, then merge them into a grouped list.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PackageUtils {
    public static final String ACTION_APPLICATION_DETAILS_SETTINGS = "android.settings.APPLICATION_DETAILS_SETTINGS";
    private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
    private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
    private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
    private static final String APP_PKG_NAME_22 = "pkg";
    private static final String SCHEME = "package";

    /**
     * Returns true when the package has a launch intent; an installed package without a launcher
     * entry counts as not launchable.
     */
    public static boolean canLaunch(Context ctx, String pkg) {
        return ctx.getPackageManager().getLaunchIntentForPackage(pkg) != null;
    }

    /**
     * Rejects a label whose text is exactly "false", the value of Boolean.toString(false).
     */
    private static boolean checkValid(String resstr) {
        return !resstr.equals(new Boolean(false).toString());
    }

    public static void deletePackage(Context mContext, File file) {
        // When the path does not exist, the file's name is retried as a private file of this app,
        // so only the last part of the path is used.
        if (file.exists()) {
            file.delete();
        } else {
            mContext.deleteFile(file.getName());
        }
    }

    public static String getApkNameByApkfile(String apkPath) {
        String apkName = null;
        ApplicationInfo applicationInfo = getApplicationInfo(apkPath);
        Resources res = null;
        try {
            res = getResources(apkPath);
            // A labelRes of 0 means the APK has no label resource, so null is returned; any
            // failure while building the Resources also yields null.
            if (!(res == null || applicationInfo == null || applicationInfo.labelRes == 0)) {
                apkName = res.getString(applicationInfo.labelRes);
            }
        } catch (Exception e) {
        }
        return apkName;
    }

    public static ApplicationInfo getApplicationInfo(String apkPath) {
        try {
            Class pkgParserCls = Class.forName("android.content.pm.PackageParser");
            // The parse flag is read from PackageParser itself; a missing class or field returns
            // null.
            return getApplicationInfo(apkPath, pkgParserCls.getDeclaredField("PARSE_MUST_BE_APK").getInt(null));
        } catch (Exception e) {
            return null;
        }
    }

    public static Drawable getDrawable(String apkPath) {
        Drawable drawable = null;
        try {
            // Unlike in getApkNameByApkfile, a null ApplicationInfo shows up here as an exception
            // that is logged, and the method returns null.
            drawable = getResources(apkPath).getDrawable(getApplicationInfo(apkPath).icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public static Object getPackageInfo(String apkPath, int flag) {
        try {
            Class pkgParserCls = Class.forName("android.content.pm.PackageParser");
            // Relies on the PackageParser(String) constructor and the four-argument
            // parsePackage(File, String, DisplayMetrics, int). If either is absent, the lookup
            // throws and the method returns null.
            Object pkgParser = pkgParserCls.getConstructor(new Class[]{String.class}).newInstance(new Object[]{apkPath});
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            Method parsePackageMethod = pkgParserCls.getDeclaredMethod("parsePackage", new Class[]{File.class, String.class, DisplayMetrics.class, Integer.TYPE});
            parsePackageMethod.setAccessible(true);
            return parsePackageMethod.invoke(pkgParser, new Object[]{new File(apkPath), apkPath, metrics, flag});
        } catch (Exception e) {
            return null;
        }
    }

    public static String[] getPermissonInfo(Context context, String permName) {
        // The slots hold the group label, the permission label and the protection level. They stay
        // null when checkValid rejects either label.
        String[] retInfo = new String[3];
        PackageManager mPManager = context.getPackageManager();
        try {
            PermissionInfo permInfo = mPManager.getPermissionInfo(permName, PackageManager.GET_META_DATA);
            // Any lookup failure ends in the catch block and returns null.
            PermissionGroupInfo groupInfo = mPManager.getPermissionGroupInfo(permInfo.group, PackageManager.GET_META_DATA);
            String tagli = groupInfo.loadLabel(mPManager).toString();
            String tagnfo = permInfo.loadLabel(mPManager).toString();
            if (checkValid(tagli)) {
                if (checkValid(tagnfo)) {
                    retInfo[0] = tagli;
                    retInfo[1] = tagnfo;
                    retInfo[2] = permInfo.protectionLevel + "";
                    return retInfo;
                }
            }
            return retInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Merges permissions that share a group label and protection level into one entry, joining
     * their labels with ", ". New level "1" entries go to the front and level "0" entries to the
     * back. Any other level, or an entry with null slots, is dropped. Example: A (group G, level
     * 0), B (G, 0) and C (H, 1) give [H, C, 1] followed by [G, "A, B", 0].
     */
    public static List<String[]> getPerssionList(Context mContext, List<String> list) {
        List<String[]> pList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            String[] permis = getPermissonInfo(mContext, (String) list.get(i));
            if (permis != null) {
                int j = 0;
                boolean flag = false;
                while (j < pList.size()) {
                    String[] temp = (String[]) pList.get(j);
                    // Stored entries always have level "0" or "1" and no null slots, so temp[2]
                    // and temp[0] are never null here.
                    if (temp[2].equals(permis[2]) && temp[0].equals(permis[0])) {
                        flag = true;
                        temp[1] = temp[1] + ", " + permis[1];
                        // temp has already been updated in place; set only writes the same
                        // reference back.
                        pList.set(j, temp);
                        break;
                    }
                    j++;
                }
                if (!flag) {
                    if ("1".equals(permis[2])) {
                        pList.add(0, permis);
                    } else if ("0".equals(permis[2])) {
                        pList.add(permis);
                    }
                }
            }
        }
        return pList;
    }

    public static Resources getResources(String apkPath) throws ClassNotFoundException, SecurityException, IllegalArgumentException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
        // The AssetManager is created empty and given the APK path through the hidden
        // addAssetPath. The system display metrics and configuration are borrowed, so lookups
        // resolve as they would for the default display.
        Object instance = assetMagCls.newInstance();
        assetMagCls.getDeclaredMethod("addAssetPath", new Class[]{String.class}).invoke(instance, new Object[]{apkPath});
        Resources supRes = Resources.getSystem();
        return new Resources((AssetManager) instance, supRes.getDisplayMetrics(), supRes.getConfiguration());
    }

    public static int getVersionCodeByApkPath(Context context, String path) {
        PackageManager pm = context.getPackageManager();
        // Returns 0 when the archive cannot be parsed.
        PackageInfo info = pm.getPackageArchiveInfo(path, 1);
        if (info != null) {
            return info.versionCode;
        }
        return 0;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void installPackage(Context mContext, String apkPath) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Hands a file Uri for the APK to the system installer, using the APK MIME type.
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    public static boolean isPackageExists(String filePath) {
        return new File(filePath).exists();
    }

    public static boolean launch(Context ctx, String pkg) {
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
        return true;
    }

    public static void showInstalledAppDetails(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setAction(ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts(SCHEME, packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startActivityByPackageName(Context context, String packageName, int msgId) {
        try {
            // Any exception thrown while starting the launch intent is shown as a short toast of
            // msgId instead of being passed on.
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
        } catch (Exception e) {
            Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void uninstallApk(Context mContext, String PackageName) {
        // Opens the system uninstall screen for the package; the call returns at once and does not
        // wait for the user.
        Uri packageURI = Uri.parse("package:" + PackageName);
        Intent uninstallIntent = new Intent("android.intent.action.DELETE", packageURI);
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(uninstallIntent);
    }

    /**
     * Returns null when parsing fails or the applicationInfo field cannot be read from the parsed
     * package.
     */
    public static ApplicationInfo getApplicationInfo(String apkPath, int flag) {
        Object pkg = getPackageInfo(apkPath, flag);
        if (pkg == null) {
            return null;
        }
        try {
            return (ApplicationInfo) Class.forName("android.content.pm.PackageParser$Package").getDeclaredField("applicationInfo").get(pkg);
        } catch (Exception e) {
            return null;
        }
    }
}
