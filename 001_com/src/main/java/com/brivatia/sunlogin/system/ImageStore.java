/*
 * Saves a bitmap as a quality-100 JPEG in a fixed screenshot folder on external storage, on a new
 * thread, and reports the outcome on the main thread. saveImage fills a TaskThread with the
 * bitmap, name and listener and starts it. The same Runnable runs twice: first on the worker
 * thread, where it writes the file, and then posted to a main-looper Handler, where it calls the
 * listener's onSave.
 */
package com.brivatia.sunlogin.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.brivatia.sunlogin.util.CloseUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 异步图片存储器
 * 
 */
public class ImageStore 
{
	/**
	 * 回调接口
	 *
	 */
	public interface OnSaveListener
	{
		public void onSave(Bitmap bitmap, boolean result, String name);
	}
	
    private static final String SAVE_PATH = Environment.getExternalStorageDirectory() + "/oray/screenshoot";

	private Context mContext;
	private Handler mMainHandler;
	
	public ImageStore(Context context)
	{
		mContext = context;
		// The Handler is tied to the main looper whatever thread builds this store, so onSave
		// always runs on the UI thread.
		mMainHandler = new Handler(Looper.getMainLooper());
	}
	/**
	 * 存储图片
	 * @param bitmap 图片的bitmap
	 * @param name 图片的文件名
	 * @param l 回调接口
	 */
	public void saveImage(Bitmap bitmap , String name , OnSaveListener l)
	{
		TaskThread t = new TaskThread();
		t.mBitmap = bitmap;
		t.name = name;
		t.mListener = l;
		t.start();
	}
	/**
	 * 独立线程任务
	 *
	 */
	class TaskThread extends Thread implements Runnable
	{
		Bitmap mBitmap;
		boolean result;
		/**
		 * isMain selects the pass run performs: it is false for the file write and set true just
		 * before the post, so the second run only calls back.
		 */
		boolean isMain = false;
		String name;
		OnSaveListener mListener;
		public void run()
		{
			super.run();
			if (!isMain)
			{
				File SDPath = new File(SAVE_PATH);
				if (!SDPath.exists())
				{
					// 创建文件夹
					SDPath.mkdirs();
				}

				// ".jpg" is appended to the name, so "shot1" becomes shot1.jpg. FileOutputStream
				// overwrites any existing file with that name.
				String filePath = SAVE_PATH + File.separator + name + ".jpg";
				FileOutputStream os = null;
				try 
				{
					os = new FileOutputStream(filePath);
					// If the file cannot be opened, result stays false and the listener is still
					// called back with false.
					result = mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

				} catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}finally
				{
					CloseUtils.closeQuietly(os);
				}
				
				isMain = true;
				mMainHandler.post(this);
			}else
			{
				if (mListener != null)mListener.onSave(mBitmap, result, name);
			}
		}
	}

	protected Context getContext()
	{
		return mContext;
	};
}
