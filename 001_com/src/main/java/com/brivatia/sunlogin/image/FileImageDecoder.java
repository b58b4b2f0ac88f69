package com.brivatia.sunlogin.image;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.utils.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileImageDecoder extends ImageDecoder {

	static final String NAME = "name";
	private static final String TAG = "FileImageDecoder";
	static final String SCHEME = "file://?" + NAME + "=%s";

	public FileImageDecoder(Context context) {
		super(context);
	}

	/**
	 * 缓存中有则写数据到out，省去网络请求；没有也不需要从网络请求，由HttpImageDecoder完成。
	 * 
	 */
	protected boolean onDecodeData(PoolingByteArrayOutputStream out, Uri uri) {
		super.onDecodeData(out, uri);
		String fileName = getFilename(uri);

		// IMAGE_MAX_RETRIES is 1, so the body runs once and a failed read falls through to return
		// false.
		for (int i = IMAGE_MAX_RETRIES; i > 0; --i) {
			File path = new File(getImageStorePath(mContext));
			if (!path.exists()) {
				path.mkdirs();
				return false; // 第一次运行取消缓存读取
			}
			// Clears whatever the caller left in out, so it ends up holding only this file.
			out.reset();
			File f = new File(path, fileName);
			boolean cacheExists = f.exists();
			if (!cacheExists) {
				return false;
			}
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(f);
				out.write(fis, (int) f.length());
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e(TAG, "request uri:" + uri + ", exception:" + e);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
						LogUtil.v(TAG, "close fileinputstream, exception" + e);
					}
				}
			}
		}
		return false;
	}

	static String getFilename(Uri uri) {
		return uri.getQueryParameter(NAME);
	}

	static Uri http2FileUri(Uri httpUri) {
		// Equal URLs give the same name, so one download serves each later request for that URL.
		return Uri.parse(String.format(SCHEME,
				MD5.string2Md5(httpUri.toString())));
	}

	boolean writeFileCache(PoolingByteArrayOutputStream pbaos, Uri fileUri) {
		boolean isWritten = false;
		String fileName = getFilename(fileUri);
		String imagePath = getImageStorePath(mContext);
		byte value[] = pbaos.getByteArray();
		int valueSize = pbaos.size();
		// Empty data is not written, so this method creates no zero-length cache file.
		if (imagePath != null && valueSize > 0) {
			FileOutputStream fos = null;
			try {
				File file = new File(imagePath, fileName);
				if (!file.exists()) {
					file.createNewFile();
				}
				// FileOutputStream truncates an existing file, so a rewrite replaces the old copy.
				fos = new FileOutputStream(file);
				fos.write(value, 0, valueSize);
				isWritten = true;
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e(TAG, "write filecache uri:" + fileUri + ", exception:" + e);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
						LogUtil.v(TAG, "close fileinputstream, exception" + e);
					}
				}
			}
		}
		return isWritten;
	}

	private static boolean checkSDCard() {
		return Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
	}

	private static String getImageStorePath(Context context) {
		String path = "";
		if (checkSDCard()) {
			path = Environment.getExternalStorageDirectory().getPath() + "/com.brivatia.sunlogin/icons";
		} else
			path = context.getDir("icons", Context.MODE_PRIVATE)
					.toString();
		return path;
	}

}
