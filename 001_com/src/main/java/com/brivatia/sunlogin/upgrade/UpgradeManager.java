/*
 * Checks for an app upgrade through native code, caches the result and manages downloading and
 * installing the new APK with the system DownloadManager. checkUpgrade reads the installed
 * version, sets STATE_CHECKING and calls nativeGetUpgrade. jniOnGetUpgrade posts the result to
 * mMainHandler, which calls onGetUpgrade. onGetUpgrade sets the state, reconciles the new info
 * with the copy persisted in Config through compareUpgrade, and notifies listeners. startDownload
 * enqueues the APK and persists its id. When the download completes, DownloadReceiver triggers
 * onDownloadComplete, which installs the file only if its signatures match those of the installed
 * package.
 */
package com.brivatia.sunlogin.upgrade;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brivatia.sunlogin.application.IApplication;
import com.brivatia.sunlogin.jni.JavaCxxObject;
import com.brivatia.sunlogin.system.Config;
import com.brivatia.sunlogin.util.PackageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class UpgradeManager extends JavaCxxObject {

	public static final int STATE_CHECKING = 1;
	public static final int STATE_NOUPGRADE = 2;
	public static final int STATE_UPGRADABLE = 3;
	private static final int STATE_NOINIT = 0;
	/**
	 * Starts at NOINIT, moves to CHECKING when checkUpgrade sends a request, then to UPGRADABLE or
	 * NOUPGRADE. A failed check also ends in NOUPGRADE.
	 */
	private int mState = STATE_NOINIT;
	private int mCurVersionCode;
	private String mCurVersionName;
	private UpgradeInfo mUpgradeInfo;
	private Application mContext;
	private IApplication mApp;
	private DownloadReceiver mBroadcastReceiver;
	/**
	 * Records whether the receiver is registered, so unregisterDownloadReceiver calls
	 * unregisterReceiver only once per registration.
	 */
	private boolean mReceiverRegistered;
	private static final int MSG_ID_ONGETUPGRADE = 1001;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this manager, so
	 * onGetUpgrade and listener callbacks run on that thread.
	 */
	private Handler mMainHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_ID_ONGETUPGRADE: {
				boolean success = (0 != msg.arg1);
				// obj is the two-element array built in jniOnGetUpgrade: the info map at index 0
				// and the error string at index 1.
				Object[] result = (Object[]) msg.obj;
				@SuppressWarnings("unchecked")
				Map<String, String> info = (Map<String, String>) result[0];
				String error = (String) result[1];
				onGetUpgrade(success, info, error);
				break;
			}
			default:
				break;
			}
		}
	};

	public interface OnUpgradeListener {
		int OnUpgrade(boolean success, UpgradeInfo info);
	}

	/**
	 * Created lazily by addOnGetUpgradeListener. Only the MSG_ID_ONGETUPGRADE key is used.
	 */
	private Map<Integer, List<Object>> mListenerMap;

	public UpgradeManager(Application app) {
		mBroadcastReceiver = new DownloadReceiver();
		mContext = app;
		mApp = (IApplication) mContext;
	}

	@Override
	protected long onCreateCxxObject() {
		return nativeCreateCxxObject();
	}

	public int getUpgrade(int versioncode, String versionname) {
		return getUpgrade(versioncode, versionname, "android");
	}

	public int getUpgrade(int versioncode, String versionname, String client) {
		return nativeGetUpgrade(versioncode, versionname, client);
	}

	protected int onGetUpgrade(boolean success, Map<String, String> info,
			String error) {
		UpgradeInfo upinfo = null;
		// For an upgradable result, the info is cached and merged with the persisted copy. For a
		// non-upgradable result, the cache and receiver are dropped. A failed check leaves
		// mUpgradeInfo as it was and passes null info to the listeners.
		if (success) {
			upinfo = new UpgradeInfo(info);
			if (upinfo.isUpgradable()) {
				mUpgradeInfo = upinfo;
				compareUpgrade(upinfo);
			} else {
				unregisterDownloadReceiver();
				mUpgradeInfo = null;
			}
			mState = (upinfo.isUpgradable() ? STATE_UPGRADABLE : STATE_NOUPGRADE);
		} else {
			mState = STATE_NOUPGRADE;
		}
		notifyUpgrade(success, upinfo);
		return 0;
	}

	/**
	 * Packs the result into a message for mMainHandler instead of handling it directly, so
	 * onGetUpgrade runs on the handler's looper thread.
	 */
	private int jniOnGetUpgrade(boolean success, Map<String, String> info,
			String error) {
		int arg1 = ((success) ? 1 : 0);
		Message msg = Message.obtain(mMainHandler, MSG_ID_ONGETUPGRADE, arg1,
				0, null);
		msg.obj = new Object[] { info, error };
		msg.sendToTarget();
		return 0;
	}

	/**
	 * A listener already in the list (compared with equals) is not added again, and the call
	 * returns false.
	 */
	public boolean addOnGetUpgradeListener(OnUpgradeListener l) {
		if (mListenerMap == null)
			mListenerMap = new HashMap<Integer, List<Object>>();
		List<Object> lsn = mListenerMap.get(MSG_ID_ONGETUPGRADE);
		if (lsn == null) {
			lsn = new ArrayList<Object>();
			mListenerMap.put(MSG_ID_ONGETUPGRADE, lsn);
		}
		if (!lsn.contains(l)) {
			return lsn.add(l);
		}
		return false;
	}

	public boolean removeOnGetUpgradeListener(OnUpgradeListener l) {
		if (mListenerMap != null) {
			List<Object> listener = mListenerMap.get(MSG_ID_ONGETUPGRADE);
			if (listener != null) {
				return listener.remove(l);
			}
		}
		return false;
	}

	public int checkUpgrade() {
		return checkUpgrade(false, "android");
	}

	public int checkUpgrade(String client) {
		return checkUpgrade(false, client);
	}

	/**
	 * A forced check is cancelled while a request is already in flight, so at most one native
	 * request is started at a time. A non-forced check only runs from NOINIT. For example, forcing
	 * from NOUPGRADE sends a request and returns 1, while forcing from CHECKING sends nothing and
	 * returns 1. The non-short-circuit | gives the same result here as ||.
	 */
	public int checkUpgrade(boolean mustCheck, String client) {
		// 强制检查更新 且目前不是检查状态
		if (!mustCheck || STATE_CHECKING == getState())
			mustCheck = false;
		// 第一次检查 或 强制
		if (mustCheck | (STATE_NOINIT == getState())) {
			// 获取版本信息
            Context ctx = mContext;
			String pckname = ctx.getPackageName();
			PackageInfo info;
			try {
				info = ctx.getPackageManager().getPackageInfo(pckname, 0);
			} catch (PackageManager.NameNotFoundException e) {
				// If the app's own package is not found, the checked exception becomes an
				// unchecked RuntimeException.
				throw new RuntimeException(e);
			}
			mCurVersionCode = info.versionCode;
			mCurVersionName = info.versionName;
			// 更改状态
			mState = STATE_CHECKING;
			getUpgrade(mCurVersionCode, mCurVersionName, client);
		}
		return getState();
	}

	public int getState() {
		return mState;
	}

	/**
	 * True while an upgradable result is cached; it is cleared only by a successful check that
	 * reports no upgrade.
	 */
	public boolean isUpgradable() {
		return mUpgradeInfo != null;
	}

	public UpgradeInfo getUpgradeInfo() {
		return mUpgradeInfo;
	}

	private native long nativeCreateCxxObject();
	private native int nativeGetUpgrade(int versioncode, String versionname,
                                        String client);

	/**
	 * mUpgradeInfo must be non-null. A stored download that is successful, running or pending is
	 * reused. An id of 0, a missing row (-1) or any other status, such as failed or paused, causes
	 * a new enqueue.
	 */
	public void startDownload() {
		long downId = mUpgradeInfo.getDownloadId();
		int status = -1;
		if (downId > 0) {
			status = queryDownloadStatus(downId);
		}
		if ((DownloadManager.STATUS_SUCCESSFUL != status)
				&& (DownloadManager.STATUS_RUNNING != status)
				&& (DownloadManager.STATUS_PENDING != status)) {
			String url = mUpgradeInfo.getUrl();
			downId = toDownload(url);
			mUpgradeInfo.setDownloadId(downId);
			// The new id is persisted so that compareUpgrade can carry it over when the same
			// version is reported again.
			saveUpgradeInfo((Config) mApp.getManager(0), mUpgradeInfo);
		}
	}

	private int queryDownloadStatus(long downId) {
		DownloadManager.Query toquery = new DownloadManager.Query();
		toquery.setFilterById(downId);
		DownloadManager downloadManager = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor downCursor = downloadManager.query(toquery);
		int statusIndex = downCursor
				.getColumnIndex(DownloadManager.COLUMN_STATUS);
		// Stays -1 when the id has no row, for example after removeDownload.
		int status = -1;
		if (downCursor.moveToNext()) {
			status = downCursor.getInt(statusIndex);
		}
		downCursor.close();
		return status;
	}

	private String queryDownloadFile(long downId) {
		DownloadManager.Query toquery = new DownloadManager.Query();
		toquery.setFilterById(downId);
		DownloadManager downloadManager = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor downCursor = downloadManager.query(toquery);
		int culumnIndex = downCursor
				.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
		String file = null;
		if (downCursor.moveToNext()) {
			file = downCursor.getString(culumnIndex);
		}
		downCursor.close();
		return file;
	}

	private long toDownload(String url) {
		// The receiver is registered on every enqueue and unregistered when the matching
		// download completes or the upgrade info is replaced.
		mContext.registerReceiver(mBroadcastReceiver,
				mBroadcastReceiver.filter);
		mReceiverRegistered = true;
		DownloadManager downloadManager = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// The id returned by enqueue is the one DownloadReceiver compares against the completion
		// broadcast.
		return downloadManager.enqueue(request);
	}

	private long removeDownload(long downId) {
		DownloadManager dm = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		dm.remove(downId);
		return downId;
	}

	private void unregisterDownloadReceiver() {
		if (mReceiverRegistered) {
			mContext.unregisterReceiver(mBroadcastReceiver);
			mReceiverRegistered = false;
		}
	}

	class DownloadReceiver extends BroadcastReceiver {
		IntentFilter filter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);

		@Override
		public void onReceive(Context context, Intent intent) {
			long mydownId = mUpgradeInfo.getDownloadId();
			long reference = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// Completion broadcasts for other downloads are ignored. The receiver stays registered
			// until the matching id arrives.
			if (mydownId == reference) {
				onDownloadComplete(mydownId);
				unregisterDownloadReceiver();
			}
		}
	}

	/**
	 * The file is looked up from the current mUpgradeInfo download id. Nothing happens if the path
	 * is empty or the signatures differ.
	 */
	protected void onDownloadComplete(long downloadId) {
		String file = getDownloadFile();
		if (!TextUtils.isEmpty(file) && hasInstalledSignature(file))
			PackageUtils.installPackage(mContext, file);
	}

	private boolean hasInstalledSignature(String file) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file,
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0)
			return false;
		PackageInfo installed;
		try {
			installed = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		if (installed.signatures == null || installed.signatures.length == 0)
			return false;
		// Signatures are compared as sets, so their order does not matter. An empty signature set
		// on either side already returned false above.
		return new HashSet<Signature>(Arrays.asList(archive.signatures))
				.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
	}

	private void notifyUpgrade(boolean success, UpgradeInfo info) {
		if (mListenerMap != null) {
			List<Object> listener = mListenerMap.get(MSG_ID_ONGETUPGRADE);
			int count;
			if (listener == null || listener.isEmpty())
				return;
			count = listener.size();
			// Runs from last to first, so the most recently added listener is notified first.
			for (int i = (count - 1); i >= 0; --i) {
				OnUpgradeListener l = (OnUpgradeListener) listener.get(i);
				l.OnUpgrade(success, info);
			}
		}
	}

	/**
	 * Reconciles the new info with the persisted copy. A different version_code (for example, old
	 * 5 and new 6) drops the receiver and removes the old download. The same version carries the
	 * old download id over so that startDownload can reuse that download. The result is then
	 * persisted.
	 */
	private void compareUpgrade(UpgradeInfo newInfo) {
		Config cfg = (Config) mApp.getManager(0);
		UpgradeInfo oldInfo = new UpgradeInfo(cfg.getUpgradeInfo());
		if (null != oldInfo) {
			if (oldInfo.getVersionCode() != newInfo.getVersionCode()) {
				unregisterDownloadReceiver();
				long downid = oldInfo.getDownloadId();
				if (downid > 0) {
					removeDownload(downid);
				}
			} else {
				newInfo.setDownloadId(oldInfo.getDownloadId());
			}
		}
		saveUpgradeInfo(cfg, newInfo);
	}

	private static void saveUpgradeInfo(Config cfg, UpgradeInfo info) {
		Map<String, String> map = new HashMap<String, String>();
		// Copies every field, including download_id, into a fresh map for Config.
		info.toValue(map);
		cfg.setUpgradeInfo(map);
	}

	public boolean isDownloadDone() {
		long downid = -1;
		if (null != mUpgradeInfo)
			downid = mUpgradeInfo.getDownloadId();
		int status = -1;
		if (downid > 0) {
			status = queryDownloadStatus(downid);
		}
		// False when no info is cached, the id is not positive, or the status is anything other
		// than successful.
		return DownloadManager.STATUS_SUCCESSFUL == status;
	}

	public String getDownloadFile() {
		long downid = -1;
		if (null != mUpgradeInfo)
			downid = mUpgradeInfo.getDownloadId();
		String file = null;
		if (downid > 0) {
			file = queryDownloadFile(downid);
		}
		// Null in the same cases, or when the download row has no local filename.
		return file;
	}
}
