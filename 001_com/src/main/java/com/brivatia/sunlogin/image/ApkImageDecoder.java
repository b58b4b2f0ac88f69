package com.brivatia.sunlogin.image;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ApkImageDecoder extends ImageDecoder {
	static final String RESID = "apkpath";
	static final String SCHEME = "apk://?" + RESID + "=%s";

	public ApkImageDecoder(Context context) {
		super(context);
	}
	
	protected boolean onDecodeData(PoolingByteArrayOutputStream out, Uri uri) {
		super.onDecodeData(out, uri);
		return true;
	}
	
	public Bitmap onDecode(PoolingByteArrayOutputStream data, Uri uri) {
		super.onDecode(data, uri);
		String path = getApkPath(uri);
		Drawable d = getDrawable(path);
		// Icons that are not bitmaps, such as vector drawables, also come back as null.
		return (d != null && d instanceof BitmapDrawable) ? ((BitmapDrawable)d).getBitmap() : null;
	}
	
	static String getApkPath(Uri uri) {
		return uri.getQueryParameter(RESID);
	}
	
	static Uri apkPath2Uri(String apkPath) {
		return Uri.parse(String.format(SCHEME, apkPath));
	}
	
	private static Drawable getDrawable(String pacakagePath) {
		Drawable drawable = null;

		try {
			Resources res = getResources(pacakagePath);
			ApplicationInfo ai = getApplicationInfo(pacakagePath);
			// If parsing failed, ai is null and the exception this raises is caught below, leaving
			// drawable null.
			drawable = res.getDrawable(ai.icon);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return drawable;
	}

	private static ApplicationInfo getApplicationInfo(String pacakagePath) {
		ApplicationInfo info = null;
		try {
			int flags = 0;
			Class<?> pp = Class.forName("android.content.pm.PackageParser");
			Field pStatic = pp.getDeclaredField("PARSE_MUST_BE_APK");
			// The flag value is read from the parser class itself; if the field is absent, the
			// exception is swallowed and null is returned.
			flags = pStatic.getInt(null);
			info = getApplicationInfo(pacakagePath, flags);
		} catch (Exception e) {
		}
		return info;
	}

	private static ApplicationInfo getApplicationInfo(String packagePath,
			int flag) {
		ApplicationInfo info = null;
		Object p = getPackageInfo(packagePath, flag);
		if (p != null) {
			try {
				Class<?> pr = Class
						.forName("android.content.pm.PackageParser$Package");
				Field appInfoFld = pr.getDeclaredField("applicationInfo");
				info = (ApplicationInfo) appInfoFld.get(p);
			} catch (Exception e) {
			}
		}
		return info;
	}

	private static Object getPackageInfo(String packagePath, int flag) {
		Object o = null;
		try {
			File packageFile = new File(packagePath);

			Class<?> pp = Class.forName("android.content.pm.PackageParser");
			Constructor<?> ctr = pp.getConstructor(String.class);
			Object parserObj = ctr.newInstance(packagePath);

			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();

			Method parsePackageMtd = pp.getDeclaredMethod("parsePackage",
					java.io.File.class, String.class,
					android.util.DisplayMetrics.class, int.class);
			// The four-argument parsePackage is looked up as a declared method and made
			// accessible; the path serves both as constructor argument and as code path.
			parsePackageMtd.setAccessible(true);
			o = parsePackageMtd.invoke(parserObj, packageFile, packagePath,
					metrics, flag);

		} catch (Exception e) {
		}

		return o;

	}

	private static Resources getResources(String packagePath)
			throws ClassNotFoundException, SecurityException,
			IllegalArgumentException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		Class<?> clsAM = Class.forName("android.content.res.AssetManager");
		Object assetManager = clsAM.newInstance();

		Method addAssetPathMtd = clsAM.getDeclaredMethod("addAssetPath",
				String.class);

		// Loads the APK's resource table into the new AssetManager so its icon id can be resolved.
		addAssetPathMtd.invoke(assetManager, packagePath);

		// 新资源实体
		Resources res = Resources.getSystem();
		return new Resources((AssetManager) assetManager, res.getDisplayMetrics(),
				res.getConfiguration());
	}
	
}
