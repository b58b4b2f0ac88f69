/*
 * Connects a native file-transfer library to Android. Remote directory operations (enumerate,
 * create, delete, rename) run as native calls on short-lived worker threads, and their results go
 * through mMainHandler to the registered listeners. Transfers live in four in-memory lists:
 * downloads and uploads, each split into in progress and finished. The lists are loaded from
 * DownloadDao when the plugin connects and are persisted on a single "Driver-Thread" handler.
 * EventDriver runs on that thread every 500 ms through startDrive: it polls native progress,
 * updates each Download, moves finished items and starts up to two downloads and two uploads at
 * once. Status codes are 0 waiting, 1 transferring, 2 finished, 3 cancelled and 4 paused; type 1
 * is a download and type 2 an upload.
 */
package com.brivatia.sunlogin.plugin.remotefile;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.database.DownloadDao;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.plugin.JavaPlugin;

import app.device2.DeviceInfoUtils;
import app.util.AppLog;
import app.util.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemoteFileJni extends JavaPlugin {
    public static final String TAG = "RemoteFileJni";

    /**
     * Message ids 100 to 103, 106 and 107 are handled by mMainHandler. Ids 104, 105 and 108 to 110
     * are handled by DriverHandler on the driver thread. Sending an id to the other handler falls
     * through to the default branch and does nothing useful.
     */
    private static final int MSG_ID_ENUM_REMOTE_FILE = 100;
    private static final int MSG_ID_CREATE_REMOTE_DIR = 101;
    private static final int MSG_ID_DELETE_REMOTE_FILE = 102;
    private static final int MSG_ID_RENAME_REMOTE_FILE = 103;
    private static final int MSG_ID_PROGRESS_DRIVER = 104;
    private static final int MSG_ID_INITDATA_RROM_DB = 105;
    private static final int MSG_ID_INITDATA_RROM_DB_FINISH = 106;
    private static final int MSG_ID_PROGRESS_CHANGED = 107;
    private static final int MSG_ID_DELETE_TRANSFER = 108;
    private static final int MSG_ID_DELETE_ALL_TRANSFER = 109;
    private static final int MSG_ID_UPDATEDOWNLOAD_TODB = 110;

    /**
     * Results of uploadFile and downloadFile. Any value other than RESULT_OK means nothing was
     * queued, and the caller may retry with the force flag set to true.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_LOCALFILE_NOEXIST = 1;
    public static final int RESULT_LOCALFILE_EXIST = 2;
    public static final int RESULT_TRANSFER_FINISH = 3;
    public static final int RESULT_TRANSFER_ING = 4;

    /**
     * These four lists are shared between callers and the driver thread. The sync* helpers lock on
     * the list object itself, and the driver copies them under that lock before iterating.
     */
    private ArrayList<Download> mDownloadList = new ArrayList<Download>();
    private ArrayList<Download> mUploadList = new ArrayList<Download>();
    private ArrayList<Download> mDownloadFinishList = new ArrayList<Download>(10);
    private ArrayList<Download> mUploadFinishList = new ArrayList<Download>(10);

    private String hostID;
    private DownloadDao database;
    private Handler mDriverHandler;

    private HandlerThread mDriverThread;

    private Context context;

    /**
     * Created with no looper argument, so it binds to the looper of the thread that constructs
     * RemoteFileJni, and that thread must have one. Every listener callback and progress
     * notification is dispatched here. Worker threads and the driver therefore never call
     * listeners directly.
     */
    private Handler mMainHandler = new Handler() {

        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_PROGRESS_CHANGED:
                    notifyTransferProgressChanged(null);
                    break;
                case MSG_ID_ENUM_REMOTE_FILE:
                    // arg1 is 1 only when the native enumerate returned a non-null FileEnum. The
                    // list is then that object's directory list; otherwise it is an empty list.
                    boolean enumResult = msg.arg1 == 1;
                    List<FileEnum> listEnum = (List<FileEnum>) msg.obj;
                    onEnumRemoteFile(enumResult, listEnum);
                    break;
                case MSG_ID_CREATE_REMOTE_DIR:
                    boolean createResult = msg.arg1 == 1;
                    onCreateRemoteDirectory(createResult);
                    break;
                case MSG_ID_DELETE_REMOTE_FILE:
                    // For deletes the Boolean result travels in obj, because arg1 and arg2 carry
                    // the processed and canceled counts.
                    boolean deleteResult = (Boolean) msg.obj;
                    onDeleteRemoteFile(deleteResult, msg.arg1, msg.arg2);
                    break;
                case MSG_ID_RENAME_REMOTE_FILE:
                    boolean renameResult = msg.arg1 == 1;
                    onRenameRemoteFile(renameResult);
                    break;
                // The load-finished notice is accepted but triggers no callback, so listeners
                // learn about loaded data only through later data-changed events.
                case MSG_ID_INITDATA_RROM_DB_FINISH:
                    break;
                default:
                    super.dispatchMessage(msg);
                    break;
            }
        }

        ;
    };

    /**
     * Each field holds only the most recently started worker of its kind. Starting another
     * operation replaces the reference.
     */
    private renameRemoteFileThread renameRemoteFileThread;
    private DeleteRemoteFileThread deleteRemoteFileThread;
    private createRemoteDirectoryThread createRemoteDirectoryThread;
    private enumRemoteFileThread enumRemoteFileThread;

    private ArrayList<TransferFileProgressChangedListener> mProgressChangedListeners;
    private ArrayList<TransferFileDataChangedListener> mDataChangedListeners;
    private ArrayList<OnEnumRemoteFileListener> mEnumRemoteFileListeners;
    private ArrayList<OnDeleteRemoteFileListener> mDeleteRemoteFileListeners;
    private ArrayList<OnCreateRemoteDirectoryListener> mCreateRemoteDirectoryListeners;
    private ArrayList<OnRenameRemoteFileListener> mOnRenameRemoteFileListeners;
    /**
     * One EventDriver instance is reused for every poll, so its cxxOpList of transfers handed to
     * native code persists between runs.
     */
    private EventDriver mEd = new EventDriver();
    /**
     * Set by the five-argument uploadFile. isExists uses it to choose the path separator, and it
     * keeps the last host passed in.
     */
    private RemoteDevice mHost;

    public interface OnEnumRemoteFileListener {
        public void onEnumRemoteFile(boolean result, List<FileEnum> list);
    }

    public interface OnRenameRemoteFileListener {
        public void onRenameRemoteFile(boolean result);
    }

    public interface OnDeleteRemoteFileListener {
        public void onDeleteRemoteFile(boolean result, int porcessCount, int errorCount);
    }

    public interface OnCreateRemoteDirectoryListener {
        public void onCreateRemoteDirectory(boolean result);
    }

    public interface TransferFileProgressChangedListener {
        public void onTransferFileProgressChanged(List<Download> list);
    }

    public interface TransferFileDataChangedListener {
        public void onTransferFileDataChanged(List<Download> list);
    }


    static {
        // Runs once when the class is initialised, before any native method can be called. If the
        // library is missing, class loading fails.
        System.loadLibrary("remotefile");
    }

    /**
     * Quits the driver thread's looper as well as the plugin, so queued polls, database writes and
     * deletions still pending on that thread are dropped.
     */
    @Override
    public boolean CancelPlugin() {
        boolean result = super.CancelPlugin();
        if (mDriverThread != null) {
            mDriverThread.quit();
        }
        return result;
    }

    /**
     * @return t1 与 t2 中每一项都相同时返回 true，否则返回 false
     */
    private static boolean compare(long[] t1, long[] t2) {
        boolean result = true;
        for (int i = 0, length = t1.length; i < length; i++) {
            if (t1[i] != t2[i]) {
                result = false;
                break;
            }
        }

        return result;
    }

    private RemoteFileJni() {

    }

    /**
     * The DownloadDao is scoped to hostID, so each host's transfer records are kept separately.
     * The driver thread is not started here; it is created lazily by createDriverHandler.
     */
    public RemoteFileJni(Context context, String hostID) {
        this.context = context;
        this.hostID = hostID;
        database = new DownloadDao(context, hostID);
    }

    /**
     * Synchronized so that concurrent first calls create only one HandlerThread. Every later call
     * returns the same handler.
     */
    private synchronized Handler createDriverHandler() {
        if (mDriverHandler == null) {
            mDriverThread = new HandlerThread("Driver-Thread");
            mDriverThread.start();
            mDriverHandler = new DriverHandler(mDriverThread.getLooper());
        }
        return mDriverHandler;
    }

    /**
     * Every add-listener method follows the same rules. A null listener throws RuntimeException.
     * The list is created on first use with capacity 5, and an already registered listener is not
     * added again, which returns false.
     */
    public boolean addOnCreateRemoteDirectoryListener(OnCreateRemoteDirectoryListener l) {
        if (null == l) {
            throw new RuntimeException();
        }

        if (mCreateRemoteDirectoryListeners == null) {
            mCreateRemoteDirectoryListeners = new ArrayList<OnCreateRemoteDirectoryListener>(5);
        }

        if (!mCreateRemoteDirectoryListeners.contains(l)) {
            return mCreateRemoteDirectoryListeners.add(l);
        }

        return false;
    }

    public boolean addOnDeleteRemoteFileListener(OnDeleteRemoteFileListener l) {
        if (null == l) {
            throw new RuntimeException();
        }

        if (mDeleteRemoteFileListeners == null) {
            mDeleteRemoteFileListeners = new ArrayList<OnDeleteRemoteFileListener>(5);
        }

        if (!mDeleteRemoteFileListeners.contains(l)) {
            return mDeleteRemoteFileListeners.add(l);
        }

        return false;
    }

    public boolean addOnEnumRemoteFileListener(OnEnumRemoteFileListener l) {
        if (null == l) {
            throw new RuntimeException();
        }

        if (mEnumRemoteFileListeners == null) {
            mEnumRemoteFileListeners = new ArrayList<OnEnumRemoteFileListener>(5);
        }

        if (!mEnumRemoteFileListeners.contains(l)) {
            return mEnumRemoteFileListeners.add(l);
        }

        return false;
    }

    public boolean addOnRenameRemoteFileListener(OnRenameRemoteFileListener l) {
        if (null == l) {
            throw new RuntimeException();
        }

        if (mOnRenameRemoteFileListeners == null) {
            mOnRenameRemoteFileListeners = new ArrayList<OnRenameRemoteFileListener>(5);
        }

        if (!mOnRenameRemoteFileListeners.contains(l)) {
            return mOnRenameRemoteFileListeners.add(l);
        }

        return false;
    }

    public boolean addOnTransferFileDataChangedListener(TransferFileDataChangedListener l) {
        if (null == l) {
            throw new RuntimeException();
        }

        if (mDataChangedListeners == null) {
            mDataChangedListeners = new ArrayList<TransferFileDataChangedListener>(5);
        }

        if (!mDataChangedListeners.contains(l)) {
            return mDataChangedListeners.add(l);
        }

        return false;
    }

    public boolean addOnTransferFileProgressChangedListener(TransferFileProgressChangedListener l) {
        if (null == l) {
            throw new RuntimeException();
        }

        if (mProgressChangedListeners == null) {
            mProgressChangedListeners = new ArrayList<TransferFileProgressChangedListener>(5);
        }

        if (!mProgressChangedListeners.contains(l)) {
            return mProgressChangedListeners.add(l);
        }

        return false;
    }

    /**
     * Looks up only the in-progress lists, matching on the Download's source path. Returns false
     * when nothing matches.
     */
    public boolean cancelTransfer(String url) {
        Download download = findTransferDownload(url, false);
        if (download == null) {
            return false;
        }

        // 状态 3：取消
        download.setStatus(3);

        // The type is not checked, so the item is removed from both lists; removing from the list
        // that lacks it has no effect. No poll is scheduled here: the native transfer is cancelled
        // when the driver next runs and finds old status 3.
        mDownloadList.remove(download);
        mUploadList.remove(download);

        notifyTransferDataChanged(null);

        return true;
    }

    /**
     * Same as the url form without the lookup, and it always returns true.
     */
    public boolean cancelTransfer(Download download) {
        download.setStatus(3);

        mDownloadList.remove(download);
        mUploadList.remove(download);

        notifyTransferDataChanged(null);

        return true;
    }

    /**
     * This and the other plain wrappers call native code synchronously on the caller's thread. The
     * on* overloads further down run the same calls on worker threads.
     */
    public boolean createRemoteDirectory(String wstrPathFileName) {
        return nativeCreateRemoteDirectory(wstrPathFileName);
    }

    public boolean deleteDownload(String url, boolean deleteFile) {
        Download download = findTransferDownload(url, false);
        if (download == null) {
            return false;
        }
        return deleteDownload(download, deleteFile);
    }

    public boolean deleteRemoteFile(String wstrPathFileName) {
        return nativeDeleteRemoteFile(wstrPathFileName);
    }

    /**
     * Wraps the remote entry in a new Download with the given local save path. It then applies the
     * checks of downloadFile(Download, boolean).
     */
    public int downloadFile(FileEnum fe, String savePath, boolean overwrite) {
        Download down = new Download(fe);
        down.setSavePath(savePath);

        return downloadFile(down, overwrite);
    }

    public FileEnum enumRemoteFile(String wstrPathFileName, boolean sort) {
        return nativeEnumRemoteFile(wstrPathFileName, sort);
    }

    /**
     * Searches only finished uploads and compares by save path alone. A different file uploaded
     * earlier to the same folder also returns true.
     */
    public boolean findUpload(Download down) {
        for (int i = 0; i < mUploadFinishList.size(); i++) {
            Download download = mUploadFinishList.get(i);
            if (download.getSavaPath().equals(down.getSavaPath())) {
                return true;
            }

        }

        return false;

    }

    /**
     * The four getters append a snapshot to the caller's list, or to a new list with 10 spare
     * slots when it is null. Existing entries in the caller's list are kept, so pass an empty list
     * to avoid duplicates.
     */
    public List<Download> getDownloadFinishList(List<Download> list) {
        if (list == null) {
            list = new ArrayList<Download>(mDownloadFinishList.size() + 10);
        }
        list.addAll(mDownloadFinishList);
        return list;
    }

    public List<Download> getDownloadList(List<Download> list) {
        if (list == null) {
            list = new ArrayList<Download>(mDownloadList.size() + 10);
        }
        list.addAll(mDownloadList);
        return list;
    }

    public List<Download> getUploadFinishList(List<Download> list) {
        if (list == null) {
            list = new ArrayList<Download>(mUploadFinishList.size() + 10);
        }
        list.addAll(mUploadFinishList);

        return list;
    }

    public List<Download> getUploadList(List<Download> list) {
        if (list == null) {
            list = new ArrayList<Download>(mUploadList.size() + 10);
        }
        list.addAll(mUploadList);

        return list;
    }

    /**
     * Returns true when the remote listing already has an entry with the Download's name whose
     * parent folder equals its save path.
     */
    public boolean isExists(List<FileEnum> list, Download download) {
        boolean result = false;

        int length = list.size();
        for (int i = 0; i < length; i++) {
            FileEnum fe = list.get(i);
            String fullPath = fe.getFullPath();
            int pos = 0;
            String path;

            // The separator is a backslash for Windows hosts and when no host is known, and a
            // forward slash for every other host.
            if (mHost != null) {
                if (DeviceInfoUtils.isWindowsOs(mHost)) {
                    pos = fullPath.lastIndexOf('\\');
                } else if (DeviceInfoUtils.isLinux(mHost)) {
                    pos = fullPath.lastIndexOf('/');
                } else if (DeviceInfoUtils.isMac(mHost)) {
                    pos = fullPath.lastIndexOf('/');
                } else if (DeviceInfoUtils.isAndroidOs(mHost)) {
                    pos = fullPath.lastIndexOf('/');
                } else {
                    pos = fullPath.lastIndexOf('/');
                }
            } else {
                pos = fullPath.lastIndexOf('\\');
            }

            // With no separator, pos is -1 and Math.max turns it into 0, so the parent is the
            // empty string. Example: "C:\\Users\\a.txt" on Windows gives the parent "C:\\Users".
            path = fullPath.substring(0, Math.max(pos, 0));

            if (fe.getName().equals(download.getName()) && path.equals(download.getSavaPath())) {
                result = true;
                break;
            }
        }

        return result;
    }

    public boolean isP2P() {
        return nativeIsP2P();
    }

    /**
     * Makes sure the driver thread exists, then queues the database load on it. The lists are
     * therefore filled off the calling thread, after this method returns.
     */
    @Override
    public void onConnected() {
        super.onConnected();
        if (mDriverHandler == null) {
            createDriverHandler();
        }
        Message.obtain(mDriverHandler, MSG_ID_INITDATA_RROM_DB).sendToTarget();
    }

    @Override
    public long onCreateCxxObject() {
        return nativeCreateCxxObject();
    }

    /**
     * The listener count is read once before the loop. The same pattern is used by the other three
     * on* result dispatchers, which run on mMainHandler's thread.
     */
    public void onCreateRemoteDirectory(boolean result) {
        int size = mCreateRemoteDirectoryListeners != null ? mCreateRemoteDirectoryListeners.size() : 0;
        for (int i = 0; i < size; i++) {
            mCreateRemoteDirectoryListeners.get(i).onCreateRemoteDirectory(result);
        }
    }

    public void onDeleteRemoteFile(boolean result, int processCount, int errorCount) {
        int size = mDeleteRemoteFileListeners != null ? mDeleteRemoteFileListeners.size() : 0;
        for (int i = 0; i < size; i++) {
            mDeleteRemoteFileListeners.get(i).onDeleteRemoteFile(result, processCount, errorCount);
        }
    }

    public void onEnumRemoteFile(boolean result, List<FileEnum> list) {
        int size = mEnumRemoteFileListeners != null ? mEnumRemoteFileListeners.size() : 0;
        for (int i = 0; i < size; i++) {
            mEnumRemoteFileListeners.get(i).onEnumRemoteFile(result, list);
        }
    }

    public void onRenameRemoteFile(boolean result) {
        int size = mOnRenameRemoteFileListeners != null ? mOnRenameRemoteFileListeners.size() : 0;
        for (int i = 0; i < size; i++) {
            mOnRenameRemoteFileListeners.get(i).onRenameRemoteFile(result);
        }
    }

    /**
     * Only marks the item as paused and wakes the driver. On the next poll, old status 4 with a
     * native status of 0 or 1 cancels the native transfer and takes it out of cxxOpList. The item
     * stays in its in-progress list with status 4 until resumed.
     */
    public boolean pauseTransfer(Download download) {
        // 状态 4：暂停
        download.setStatus(4);

        notifyTransferDataChanged(null);

        startDrive();

        return true;
    }

    /**
     * @param type 1：下载中 2：下载完成 3：上传中 4：上传完成
     */
    public boolean removeAllDownload(int type, boolean deleteFile) {
        ArrayList<Download> fromList;
        if (1 == type) {
            fromList = mDownloadList;
        } else if (2 == type) {
            fromList = mDownloadFinishList;
        } else if (3 == type) {
            fromList = mUploadList;
        } else if (4 == type) {
            fromList = mUploadFinishList;
        } else {
            throw new RuntimeException("Param which:" + type + " is valid");
        }
        int inSize = fromList.size();
        if (inSize <= 0) {
            return false;
        }
        ArrayList<Download> subList = new ArrayList<Download>(inSize + 10);
        syncAddAll(fromList, subList);

        // Iterates backwards because items are removed from subList during the loop. For types 1
        // and 3, unfinished items are marked cancelled (3) and kept, while finished ones are
        // dropped. For types 2 and 4, only finished items are kept. Example: type 1 with statuses
        // [0,2,4] keeps the two unfinished items, now status 3.
        for (int i = subList.size() - 1; i >= 0; i--) {
            Download down = subList.get(i);
            int status = down.getStatus();
            if (1 == type || 3 == type) {
                if (2 != status) {
                    down.setStatus(3);
                    continue;
                }
            } else if (2 == type || 4 == type) {
                if (2 == status) {
                    continue;
                }
            }

            subList.remove(down);
        }

        if (subList.size() <= 0) {
            return false;
        }

        // Kept items leave the source list now. Their database records, and optionally their
        // files, are removed later on the driver thread through MSG_ID_DELETE_ALL_TRANSFER.
        syncRemoveAll(fromList, subList);

        notifyTransferDataChanged(null);

        Message msg = Message.obtain(mDriverHandler, MSG_ID_DELETE_ALL_TRANSFER, subList);
        msg.arg1 = deleteFile ? 1 : 0;
        msg.sendToTarget();

        return true;
    }

    /**
     * Tries the in-progress lists first and then the finished lists. removeDownload(Download,
     * boolean) then chooses the path by status.
     */
    public boolean removeDownload(String url, boolean deleteFile) {
        Download down = findTransferDownload(url, false);
        if (down == null) {
            down = findTransferDownload(url, true);
            if (down == null) {
                return false;
            }
        }
        return removeDownload(down, deleteFile);
    }

    public boolean removeOnCreateRemoteDirectoryListener(OnCreateRemoteDirectoryListener l) {
        if (null == l) {
            throw new RuntimeException();
        }

        if (mCreateRemoteDirectoryListeners != null) {
            // Each listener-removal method also calls removeCallbacks on mMainHandler with the
            // last started worker of its kind before removing the listener. Removing an
            // unregistered listener returns false.
            mMainHandler.removeCallbacks(createRemoteDirectoryThread);
            return mCreateRemoteDirectoryListeners.remove(l);
        }

        return false;
    }

    public boolean removeOnDeleteRemoteFileListener(OnDeleteRemoteFileListener l) {
        if (null == l) {
            throw new RuntimeException();
        }

        if (mDeleteRemoteFileListeners != null) {
            mMainHandler.removeCallbacks(deleteRemoteFileThread);
            return mDeleteRemoteFileListeners.remove(l);
        }

        return false;
    }

    public boolean removeOnEnumRemoteFileListener(OnEnumRemoteFileListener l) {
        if (null == l) {
            throw new RuntimeException();
        }

        if (mEnumRemoteFileListeners != null) {
            mMainHandler.removeCallbacks(enumRemoteFileThread);
            return mEnumRemoteFileListeners.remove(l);
        }

        return false;
    }

    public boolean removeOnOnRenameRemoteFileListener(OnRenameRemoteFileListener l) {
        if (null == l) {
            throw new RuntimeException();
        }

        if (mOnRenameRemoteFileListeners != null) {
            mMainHandler.removeCallbacks(renameRemoteFileThread);
            return mOnRenameRemoteFileListeners.remove(l);
        }

        return false;
    }

    public boolean removeOnTransferFileDataChangedListener(TransferFileDataChangedListener l) {
        if (null == l) {
            throw new RuntimeException();
        }

        if (mDataChangedListeners != null) {
            return mDataChangedListeners.remove(l);
        }

        return false;
    }

    public boolean removeOnTransferFileProgressChangedListener(TransferFileProgressChangedListener l) {
        if (null == l) {
            throw new RuntimeException();
        }

        if (mProgressChangedListeners != null) {
            return mProgressChangedListeners.remove(l);
        }

        return false;
    }

    /**
     * Searches only the finished lists.
     */
    public boolean removeTransfer(String url, boolean deleteFile) {
        Download down = findTransferDownload(url, true);
        if (down == null) {
            return false;
        }
        return removeTransfer(down, deleteFile);
    }

    public boolean renameRemoteFile(String strDestFile, String strNewFileName) {
        return nativeRenameRemoteFile(strDestFile, strNewFileName);
    }

    /**
     * Resets the item to waiting and clears its speed. Step 3 of EventDriver restarts any status-0
     * item that is not in cxxOpList, so a paused item is handed to native code again on the next
     * poll.
     */
    public boolean resumeTransfer(Download download) {
        // 状态 0：等待
        download.setStatus(0);
        download.clearSpeed();

        notifyTransferDataChanged(null);

        startDrive();

        return true;
    }

    public boolean resumeTransfer(String url) {
        Download down = findTransferDownload(url, false);

        if (down == null) {
            return false;
        }

        return resumeTransfer(down);
    }

    /**
     * The helpers below lock on src. All four transfer lists are changed through them while the
     * driver thread reads copies of them.
     */
    public void syncAdd(List<Download> src, Download download) {
        synchronized (src) {
            src.add(download);
        }
    }

    /**
     * Copies src into dest while holding src's lock, so the snapshot cannot change halfway through
     * the copy.
     */
    public void syncAddAll(List<Download> src, List<Download> dest) {
        synchronized (src) {
            dest.addAll(src);
        }
    }

    /**
     * The removal and the addition take separate locks, so for a moment the item is in neither
     * list.
     */
    public void syncMoveIng2ed(Download down) {
        // 类型 2：上传
        if (2 == down.getType()) {
            syncRemove(mUploadList, down);
            syncAdd(mUploadFinishList, down);
        } else {
            syncRemove(mDownloadList, down);
            syncAdd(mDownloadFinishList, down);
        }
    }

    public boolean syncRemove(List<Download> src, Download download) {
        synchronized (src) {
            return src.remove(download);
        }
    }

    /**
     * Removes from src every element found in dest. Here dest is the set to remove, not a target.
     */
    public void syncRemoveAll(List<Download> src, List<Download> dest) {
        synchronized (src) {
            src.removeAll(dest);
        }
    }

    /**
     * @param file     本地文件
     * @param savePath 远程文件的文件夹路径
     * @param exists   true：忽略已存在的文件或传输，强制上传
     * @param list     远程目录下的文件列表
     * @param mHost    远程主机
     */
    public int uploadFile(File file, String savePath, boolean exists, List<FileEnum> list,
                          RemoteDevice mHost) {
        Log.i(TAG, "savePath : " + savePath);
        // Stored on the instance, so later isExists calls keep using this host's separator rule
        // until another upload replaces it.
        this.mHost = mHost;
        Download download = new Download(file);
        download.setSavePath(savePath);
        return uploadFile(download, exists, list);
    }

    /** The older screens' form, with the host manager's host: its device as the account's store holds it. */
    public int uploadFile(File file, String savePath, boolean exists, List<FileEnum> list, Host host) {
        // A null host gives a null device, and isExists then splits remote paths on a backslash.
        return uploadFile(file, savePath, exists, list, host == null ? null : RemoteDeviceStore.getRemoteDevice(host.getRemoteID()));
    }

    /**
     * The checks run in order, and exists set to true skips all of them. First, a missing local
     * source returns 1. Next, a same-named entry in the target remote folder returns 2. Then a
     * finished upload to the same save path returns 3. Finally, an upload already queued returns
     * 4.
     */
    public int uploadFile(Download download, boolean exists, List<FileEnum> list) {
        download.setType(2);
        download.setStatus(0);

        if (!new File(download.getSrcFile()).exists() && !exists) {
            return RESULT_LOCALFILE_NOEXIST;
        }

        if (isExists(list, download) && !exists) {
            return RESULT_LOCALFILE_EXIST;
        }

        if (mUploadFinishList.contains(download) && findUpload(download) && !exists) {
            return RESULT_TRANSFER_FINISH;
        }

        if (mUploadList.contains(download) && !exists) {
            return RESULT_TRANSFER_ING;
        }

        // Removes an equal item from the finished list first, and only when none is there, from
        // the in-progress list. A forced re-upload therefore replaces one stale entry before being
        // queued again as waiting.
        if (!syncRemove(mUploadFinishList, download)) {
            syncRemove(mUploadList, download);
        }

        syncAdd(mUploadList, download);

        // Notifies listeners, schedules a poll and queues the database save. The save runs on the
        // driver thread, so it happens after this method returns.
        notifyTransferDataChanged(null);

        startDrive();

        mainUpdateDownloadData(download);

        return RESULT_OK;
    }

    /**
     * Removes the item from the in-progress list of its type. Only when it was present are
     * listeners notified and the record and file deletion posted to the driver thread. The status
     * is not changed here.
     */
    public boolean deleteDownload(Download down, boolean isDeleteSrcFile) {
        boolean result;
        if (2 == down.getType()) {
            result = syncRemove(mUploadList, down);
        } else {
            result = syncRemove(mDownloadList, down);
        }

        if (result) {
            notifyTransferDataChanged(null);

            Message msg = Message.obtain(mDriverHandler, MSG_ID_DELETE_TRANSFER, down);
            msg.arg1 = isDeleteSrcFile ? 1 : 0;
            msg.sendToTarget();
        }

        return result;
    }

    /**
     * Same as deleteDownload, but for the finished lists.
     */
    public boolean removeTransfer(Download download, boolean isDeleteSrcFile) {

        boolean result;
        if (2 == download.getType()) {
            result = syncRemove(mUploadFinishList, download);
        } else {
            result = syncRemove(mDownloadFinishList, download);
        }

        if (result) {
            notifyTransferDataChanged(null);

            Message msg = Message.obtain(mDriverHandler, MSG_ID_DELETE_TRANSFER, download);
            msg.arg1 = isDeleteSrcFile ? 1 : 0;
            msg.sendToTarget();
        }

        return result;
    }

    /**
     * Checks in order, each skipped when exists is true. First, an existing local destination file
     * returns 2. Next, a finished download equal to it returns 3. Then one already queued returns
     * 4. There is no source check, so RESULT_LOCALFILE_NOEXIST never comes from downloads.
     */
    public int downloadFile(Download download, boolean exists) {
        // 类型 1：下载
        download.setType(1);
        download.setStatus(0);

        File file = new File(download.getDestFile());
        if (file.exists() && !exists) {
            return RESULT_LOCALFILE_EXIST;
        }

        if (mDownloadFinishList.contains(download) && !exists) {
            return RESULT_TRANSFER_FINISH;
        }

        if (mDownloadList.contains(download) && !exists) {
            return RESULT_TRANSFER_ING;
        }

        // 本地文件存在其后||下载列表存在||下载完成存在 并且 强制下载为true,则直接移除相同项

        if (!syncRemove(mDownloadFinishList, download)) {
            syncRemove(mDownloadList, download);
        }

        syncAdd(mDownloadList, download);

        notifyTransferDataChanged(null);

        startDrive();

        mainUpdateDownloadData(download);

        return RESULT_OK;
    }

    /**
     * Takes an unlocked copy with downloads before uploads and returns the first item whose source
     * path equals url. A download wins over an upload with the same path.
     */
    private Download findTransferDownload(String url, boolean isFinish) {
        int lenDown, lenUpload;
        if (!isFinish) {
            lenDown = mDownloadList.size();
            lenUpload = mUploadList.size();
        } else {
            lenDown = mDownloadFinishList.size();
            lenUpload = mUploadFinishList.size();
        }
        ArrayList<Download> list = new ArrayList<Download>(lenDown + lenUpload + 10);
        if (!isFinish) {
            list.addAll(mDownloadList);
            list.addAll(mUploadList);
        } else {
            list.addAll(mDownloadFinishList);
            list.addAll(mUploadFinishList);
        }
        for (int i = 0, size = list.size(); i < size; i++) {
            Download download = list.get(i);
            if (download.getSrcFile().equals(url)) {
                return download;
            }
        }
        return null;
    }

    public boolean pauseTransfer(String url) {
        Download down = findTransferDownload(url, false);

        if (down == null) {
            return false;
        }

        return pauseTransfer(down);
    }

    /**
     * Finished items (status 2) go through removeTransfer and every other status through
     * deleteDownload, because each searches a different pair of lists.
     */
    public boolean removeDownload(Download down, boolean isDeleteSrcFile) {
        // 状态 2：完成
        if (2 == down.getStatus()) {
            return removeTransfer(down, isDeleteSrcFile);
        }

        return deleteDownload(down, isDeleteSrcFile);
    }

    /**
     * Overloads sharing a name with the result callbacks start a worker thread and return at once.
     * The outcome arrives later through mMainHandler and the matching listeners.
     */
    public void onCreateRemoteDirectory(String wstrPathFileName) {
        createRemoteDirectoryThread = new createRemoteDirectoryThread(wstrPathFileName);
        createRemoteDirectoryThread.start();
    }

    public void onDeleteRemoteFile(String wstrPathFileName) {
        deleteRemoteFileThread = new DeleteRemoteFileThread(wstrPathFileName);
        deleteRemoteFileThread.start();
    }

    /**
     * Always returns 0. The per-file counts are delivered only to OnDeleteRemoteFileListener.
     */
    public int onDeleteRemoteFile(List<FileEnum> list) {
        deleteRemoteFileThread = new DeleteRemoteFileThread(list);
        deleteRemoteFileThread.start();
        return 0;
    }

    public void onEnumRemoteFile(String wstrPathFileName, boolean sort) {
        enumRemoteFileThread = new enumRemoteFileThread(wstrPathFileName, sort);
        enumRemoteFileThread.start();
    }

    public void onRenameRemoteFile(String wstrDestFile, String wstrNewFileName) {
        renameRemoteFileThread = new renameRemoteFileThread(wstrDestFile, wstrNewFileName);
        renameRemoteFileThread.start();
    }

    /**
     * Runs on the driver thread when connected. Records are sorted into the four lists by type and
     * status, and records whose type is neither 1 nor 2 are dropped. The lists are not cleared
     * first, so the records are appended to any items already held.
     */
    private void initDataFromDb() {
        ArrayList<Download> list = database.getAllDownloads();
        int size = list != null ? list.size() : 0;
        for (int i = 0; i < size; i++) {
            Download download = list.get(i);
            int type = download.getType();
            int status = download.getStatus();

            // 类型 1：下载 2：上传；状态 2：完成
            if (1 == type && status == 2) {
                syncAdd(mDownloadFinishList, download);
            } else if (1 == type) {
                syncAdd(mDownloadList, download);
            } else if (2 == type && status == 2) {
                syncAdd(mUploadFinishList, download);
            } else if (2 == type) {
                syncAdd(mUploadList, download);
            }
        }
        Message.obtain(mMainHandler, MSG_ID_INITDATA_RROM_DB_FINISH).sendToTarget();
    }

    private native boolean nativeIsP2P();

    /**
     * Returns an int, which onCreateCxxObject widens to the long that JavaPlugin expects.
     */
    private native int nativeCreateCxxObject();

    private native List<Download> queryData(List<Download> list, int type);

    private native boolean nativeCreateRemoteDirectory(String wstrPathFileName);

    private native boolean nativeDeleteRemoteFile(String wstrPathFileName);

    private native FileEnum nativeEnumRemoteFile(String wstrPathFileName, boolean sort);

    private native boolean nativeRenameRemoteFile(String wstrDestFile, String wstrNewFileName);

    private native int nativeUploadFile(String localFile, String remotePath, boolean mUpdate);

    private native int nativeDownLoadFile(String remoteFile, String localPath, boolean mUpdate);

    /**
     * Fills swap with [status, current bytes, total bytes] for the transfer keyed by its source
     * path. EventDriver treats any nonzero return as a failure.
     */
    private native int nativeQueryProgress(String id, long[] swap);

    private native int nativeIsExistTransfer(String id);

    private native int nativePause(String id);

    private native int nativeCancel(String id);

    private native int nativeResume(String id);

    private native int nativeGetFileTransferState(long[] swap);

    private native int nativeRemove(String id);

    private FileEnum jniCreateFileEnum() {
        return new FileEnum();
    }

    /**
     * Writes synchronously to the database. It is called only from the driver thread, through
     * EventDriver and MSG_ID_UPDATEDOWNLOAD_TODB.
     */
    private void updateDownloadData(Download download) {
        database.saveDownload(download);
    }

    /**
     * Creates the driver thread if needed and queues the save there, keeping database writes off
     * the caller's thread and in order with the driver's own writes.
     */
    private void mainUpdateDownloadData(Download download) {
        Handler handler = createDriverHandler();
        Message msg = Message.obtain(handler, MSG_ID_UPDATEDOWNLOAD_TODB);
        msg.obj = download;
        msg.sendToTarget();
    }

    /**
     * Every caller passes null, so listeners must read the current lists through the getters
     * rather than from the argument.
     */
    private void notifyTransferDataChanged(List<Download> list) {
        int size = mDataChangedListeners != null ? mDataChangedListeners.size() : 0;
        for (int i = 0; i < size; i++) {
            mDataChangedListeners.get(i).onTransferFileDataChanged(list);
        }
    }

    private void notifyTransferProgressChanged(List<Download> list) {
        int size = mProgressChangedListeners != null ? mProgressChangedListeners.size() : 0;
        for (int i = 0; i < size; i++) {
            mProgressChangedListeners.get(i).onTransferFileProgressChanged(list);
        }
    }

    /**
     * Queues an upload with no duplicate or existence checks and without setting type or status.
     * It adds to mUploadList directly rather than through syncAdd.
     */
    public void uploadFile(File file, String savePath) {
        Download down = new Download(file);
        down.setSavePath(savePath);

        mUploadList.add(down);
        notifyTransferDataChanged(null);
        startDrive();

        mainUpdateDownloadData(down);
    }

    /**
     * At most one poll is ever queued. If one is already pending this returns; otherwise a poll is
     * posted 500 ms ahead. EventDriver calls this at the end of a run to keep itself going.
     */
    private synchronized void startDrive() {
        if (mDriverHandler == null) {
            createDriverHandler();
        }

        if (mDriverHandler.hasMessages(MSG_ID_PROGRESS_DRIVER)) {
            return;
        }

        Message msg = Message.obtain(mDriverHandler);
        msg.what = MSG_ID_PROGRESS_DRIVER;
        mDriverHandler.sendMessageDelayed(msg, 500);
    }

    private void stopDrive() {
        if (mDriverHandler == null) {
            mDriverHandler.removeMessages(MSG_ID_PROGRESS_DRIVER);
        }
    }

    /**
     * Runs on the single driver thread, so polls, database loads, saves and deletions are
     * processed one at a time in the order they were posted.
     */
    public class DriverHandler extends Handler {
        public DriverHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_PROGRESS_DRIVER:
                    mEd.run();
                    break;
                case MSG_ID_INITDATA_RROM_DB:
                    initDataFromDb();
                    break;
                case MSG_ID_DELETE_TRANSFER:
                    Download down = (Download) msg.obj;
                    boolean deleteFile = msg.arg1 != 0;
                    deleteRecordFile(down, deleteFile);
                    break;
                case MSG_ID_DELETE_ALL_TRANSFER:
                    // The list is the subList built by removeAllDownload, which no other code
                    // keeps after posting.
                    List<Download> list = (List<Download>) msg.obj;
                    deleteFile = msg.arg1 != 0;
                    for (int i = 0; i < list.size(); i++) {
                        deleteRecordFile(list.get(i), deleteFile);
                    }
                    break;
                case MSG_ID_UPDATEDOWNLOAD_TODB:
                    Download download = (Download) msg.obj;
                    updateDownloadData(download);
                    break;
                default:
                    super.dispatchMessage(msg);
                    break;
            }
        }

        /**
         * Always removes the database record. With isDelete, a download deletes its local
         * destination and the sibling with the ".###" suffix. An upload starts remote deletes of
         * the same two paths on worker threads, whose results reach the delete listeners.
         */
        private void deleteRecordFile(Download down, boolean isDelete) {
            database.deleteBySrcFile(down);

            if (isDelete && 1 == down.getType()) {
                new File(down.getDestFile()).delete();
                new File(down.getDestFile() + ".###").delete();
            } else if (isDelete) {
                onDeleteRemoteFile(down.getDestFile());
                onDeleteRemoteFile(down.getDestFile() + ".###");
            }
        }
    }

    /**
     * One poll of the transfer state machine. Step 1 reads native progress for every item in
     * cxxOpList, step 2 moves finished items out and counts active ones, and step 3 starts waiting
     * items up to two per type.
     */
    public class EventDriver implements Runnable {
        // 同时最大下载2个
        private static final int DOWNLOAD_MAX_COUNT = 2;
        // 同时最大上传2个
        private static final int UPLOAD_MAX_COUNT = 2;
        // 保存当前C++调用的下载缓冲队列
        private ArrayList<Download> cxxOpList = new ArrayList<Download>(10);

        /**
         * Both arrays hold [status, current bytes, total bytes]: mSwap as native code reports it,
         * mOldSwap as the Download held it before the query.
         */
        private long[] mSwap = new long[3];
        private long[] mOldSwap = new long[3];

        /**
         * Scratch buffer reused across polls for locked snapshots of the user lists, and cleared
         * before and after each use.
         */
        ArrayList<Download> mTempList = new ArrayList<Download>(20);

        public void run() {
            AppLog.debug(TAG, "driver step");
            // 是否用底层返回的状态更新该项
            boolean doDownload;

            // dc and uc count active (status 0 or 1) downloads and uploads in cxxOpList. They
            // decide how many new transfers step 3 may start.
            int dc = 0;
            int uc = 0;
            boolean isChanged = false;

            Download down;
            // step1:获取现有数据
            for (int i = cxxOpList.size() - 1; i >= 0; i--) {
                doDownload = false;
                down = cxxOpList.get(i);
                mOldSwap[0] = down.getStatus();
                mOldSwap[1] = down.getCurByte();
                mOldSwap[2] = down.getTotalByte();

                int retCode = nativeQueryProgress(down.getSrcFile(), mSwap);
                // A failed query ends the whole run at once. No further items are handled, no
                // progress event is sent and no new poll is scheduled, so polling resumes only
                // when another startDrive call is made.
                if (retCode != 0) {
                    return;
                }

                int oldState = (int) mOldSwap[0];
                int newState = (int) mSwap[0];
                // Native finished (2): adopt status 2 and drop the native record, and for
                // downloads pass the save path and name to FileHelper. The item leaves cxxOpList
                // in step 2.
                if (2 == newState) {
                    doDownload = true;

                    // 移出底层数据
                    nativeRemove(down.getSrcFile());

                    if (1 == down.getType()) {
                        FileHelper.insertDownloadFile(context, down.getSavaPath(), down.getName());
                    }
                } else if (3 == newState) {
                    doDownload = true;
                    // Changing mSwap[0] also changes what compare sees, so a move from status 1 to
                    // this pause counts as a progress change.
                    mSwap[0] = 4;

                    // 另有操作影响底层数据，所以该项移除
                    nativeRemove(down.getSrcFile());

                    // 上述两项为缓冲队列，因而上层的业务队列不需要移出，如取消以后再次下载数据
                    cxxOpList.remove(down);
                } else if (4 == oldState && (0 == newState || 1 == newState)) {
                    // 对于未移出的项，如果为整体状态为暂停，底层状态为等待或传输中
                    nativeCancel(down.getSrcFile());

                    // 移除
                    nativeRemove(down.getSrcFile());
                    cxxOpList.remove(down);// 从缓冲池中移除，下一轮循环检测上层是否有优化过的相同文件（地址相同，文件相同）
                } else if (0 == oldState && 4 == newState) {
                    // 状态保持不变
                } else if (0 == oldState && 1 == newState) {
                    doDownload = true;
                } else {
                    // Any other pairing changes status only when the item was cancelled locally
                    // (3). In that case the native transfer is cancelled and removed and the item
                    // leaves cxxOpList.
                    if (3 == oldState) {
                        nativeCancel(down.getSrcFile());
                        nativeRemove(down.getSrcFile());
                        cxxOpList.remove(down);
                    }
                }

                // If the [status, cur, total] triples differ, the new byte counts are copied and a
                // change is flagged. If they match, the flag comes from clearSpeed's return.
                // Example: old {1,500,1000} and new {1,800,1000} set curByte to 800 and flag a
                // change.
                boolean clear = compare(mOldSwap, mSwap);
                boolean isTimerClearProgress = !clear;

                if (!clear) {
                    down.setCurByte(mSwap[1]);
                    down.setTotalByte(mSwap[2]);
                } else {
                    isTimerClearProgress = down.clearSpeed();
                }

                if (doDownload) {
                    down.setStatus((int) mSwap[0]);
                }

                // Every polled item is saved on every run, whether or not anything changed.
                updateDownloadData(down);

                isChanged |= isTimerClearProgress;
            }

            // step2:把当前状态为完成的数据从缓冲队列中移出并记录到数据库
            for (int i = cxxOpList.size() - 1; i >= 0; i--) {
                down = cxxOpList.get(i);
                int status = down.getStatus();

                if (2 == status) {
                    // 完成下载，移入到完成下载队列
                    cxxOpList.remove(down);
                    syncMoveIng2ed(down);
                } else if (3 == status) {
                    // 只有另一个操作导致的实际下载缓冲中取消该项下载之后才需上述操作
                } else if (4 == status) {
                    // 暂停缓冲的项
                } else if (1 == status || 0 == status) {
                    // 等待或传输中的项
                    if (1 == down.getType()) {
                        dc++;
                    } else {
                        uc++;
                    }
                }
            }

            // step3：如果当前最大下载数没有达到，则在上层业务数据的下载队列中找没有的项进行下载
            if (dc < DOWNLOAD_MAX_COUNT) {
                mTempList.clear();
                syncAddAll(mDownloadList, mTempList);

                for (int i = 0; i < mTempList.size() && dc < DOWNLOAD_MAX_COUNT; i++) {
                    down = mTempList.get(i);
                    // 未调用才去调用,
                    if (down.getStatus() == 0 && !cxxOpList.contains(down)) {
                        dc++;
                        cxxOpList.add(down);
                        // Starts the native transfer from the source path to the save path. isFile
                        // is passed as the third flag, and the return value is not checked.
                        nativeDownLoadFile(down.getSrcFile(), down.getSavaPath(), down.isFile());

                        updateDownloadData(down);
                    }
                }

                mTempList.clear();
            }

            if (uc < UPLOAD_MAX_COUNT) {
                mTempList.clear();
                syncAddAll(mUploadList, mTempList);

                for (int i = 0; i < mTempList.size() && uc < UPLOAD_MAX_COUNT; i++) {
                    down = mTempList.get(i);
                    if (down.getStatus() == 0 && !cxxOpList.contains(down)) {
                        uc++;
                        cxxOpList.add(down);
                        nativeUploadFile(down.getSrcFile(), down.getSavaPath(), down.isFile());

                        updateDownloadData(down);
                    }
                }

                mTempList.clear();
            }

            // Reschedules only while some transfer is waiting or running. When none is, polling
            // stops until a pause, resume or new transfer calls startDrive.
            if (dc > 0 || uc > 0) {
                startDrive();
            }

            // Progress listeners are notified through mMainHandler, so they run on that handler's
            // thread rather than the driver thread.
            if (isChanged) {
                Message.obtain(mMainHandler, MSG_ID_PROGRESS_CHANGED).sendToTarget();
            }
        }
    }

    /**
     * bPeek is passed as enumRemoteFile's sort flag. A null result is sent as failure together
     * with the immutable Collections.EMPTY_LIST.
     */
    public class enumRemoteFileThread extends Thread {
        private String path;
        private boolean bPeek;

        public enumRemoteFileThread(String path, boolean bPeek) {
            this.path = path;
            this.bPeek = bPeek;
        }

        public void run() {
            FileEnum fileEnum = enumRemoteFile(path, bPeek);
            Message msg = Message.obtain(mMainHandler, MSG_ID_ENUM_REMOTE_FILE,
                    fileEnum != null ? 1 : 0, 0, null);
            msg.obj = fileEnum != null ? fileEnum.getM_listDir() : Collections.EMPTY_LIST;
            msg.sendToTarget();
        }
    }

    /**
     * Runs the native rename on its own thread and sends the boolean result as arg1.
     */
    public class renameRemoteFileThread extends Thread {
        private String dest;
        private String newPath;

        public renameRemoteFileThread(String dest, String newPath) {
            this.dest = dest;
            this.newPath = newPath;
        }

        public void run() {
            boolean result = renameRemoteFile(dest, newPath);
            Message msg = Message.obtain(mMainHandler, MSG_ID_RENAME_REMOTE_FILE, result ? 1 : 0, 0);
            msg.sendToTarget();
        }
    }

    /**
     * Set up for either a single path or a list; a null path selects list mode. In list mode,
     * processed counts successes, canceled counts every attempt, and result is true if any delete
     * succeeded. Example: three entries with two successes give 2, 3 and true. In single-path mode
     * both counts stay 0.
     */
    public class DeleteRemoteFileThread extends Thread {
        private String path;
        private List<FileEnum> deleteList;

        public DeleteRemoteFileThread(String path) {
            this.path = path;
        }

        public void run() {
            int processed = 0;
            int canceled = 0;
            boolean result = false;

            if (path != null) {
                result = deleteRemoteFile(path);
            } else {
                FileEnum fe;
                for (int i = 0; i < deleteList.size(); i++) {
                    fe = deleteList.get(i);
                    boolean isDeleted = deleteRemoteFile(fe.getFullPath());
                    processed += isDeleted ? 1 : 0;
                    canceled += 1;
                    result |= isDeleted;
                }
            }

            // arg1, arg2 and obj become the listener's processed count, error count and result.
            // The Boolean is autoboxed into obj.
            Message msg = Message.obtain(mMainHandler, MSG_ID_DELETE_REMOTE_FILE, processed, canceled, result);

            msg.sendToTarget();
        }

        public DeleteRemoteFileThread(List<FileEnum> list) {
            deleteList = list;
        }

    }

    /**
     * Runs the native directory creation on its own thread and sends 1 or 0 as arg1 to
     * mMainHandler.
     */
    public class createRemoteDirectoryThread extends Thread {
        private String path;

        public createRemoteDirectoryThread(String path) {
            this.path = path;
        }

        public void run() {
            boolean result = createRemoteDirectory(path);
            Message msg = Message.obtain(mMainHandler, MSG_ID_CREATE_REMOTE_DIR, result ? 1 : 0, 0);
            msg.sendToTarget();
        }
    }
}
