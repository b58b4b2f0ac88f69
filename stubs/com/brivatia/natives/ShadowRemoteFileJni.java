package com.brivatia.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for libremotefile (com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni). Its session never opens
 * (see ShadowJavaPlugin): listing, creating, renaming and deleting remote files fail, and an upload or download
 * waits in the transfer queue (status 0) until it is paused (4), resumed, cancelled (3) or removed.
 */
@Implements(className = "com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni", isInAndroidSdk = false)
public class ShadowRemoteFileJni extends ShadowJavaPlugin {

    private static final int WAITING = 0;
    private static final int CANCELLED = 3;
    private static final int PAUSED = 4;

    /** The transfers by id (the source file): status, bytes done, bytes in all. */
    private final Map<String, long[]> transfers = new ConcurrentHashMap<>();

    @Implementation
    protected int nativeCreateCxxObject() {
        return createCxxObject();
    }

    @Implementation
    protected int nativeUploadFile(String localFile, String remotePath, boolean mUpdate) {
        return queue(localFile);
    }

    @Implementation
    protected int nativeDownLoadFile(String remoteFile, String localPath, boolean mUpdate) {
        return queue(remoteFile);
    }

    private int queue(String id) {
        if (id == null) {
            return NativeSupport.CONNECTION_FAILED;
        }
        transfers.putIfAbsent(id, new long[]{WAITING, 0, 0});
        return 0;
    }

    @Implementation
    protected int nativeQueryProgress(String id, long[] swap) {
        long[] transfer = id == null ? null : transfers.get(id);
        if (transfer == null) {
            return NativeSupport.CONNECTION_FAILED;
        }
        System.arraycopy(transfer, 0, swap, 0, Math.min(transfer.length, swap.length));
        return 0;
    }

    @Implementation
    protected int nativeIsExistTransfer(String id) {
        return id != null && transfers.containsKey(id) ? 1 : 0;
    }

    @Implementation
    protected int nativePause(String id) {
        return setStatus(id, PAUSED);
    }

    @Implementation
    protected int nativeResume(String id) {
        return setStatus(id, WAITING);
    }

    @Implementation
    protected int nativeCancel(String id) {
        return setStatus(id, CANCELLED);
    }

    @Implementation
    protected int nativeRemove(String id) {
        return id != null && transfers.remove(id) != null ? 0 : NativeSupport.CONNECTION_FAILED;
    }

    private int setStatus(String id, int status) {
        long[] transfer = id == null ? null : transfers.get(id);
        if (transfer == null) {
            return NativeSupport.CONNECTION_FAILED;
        }
        transfer[0] = status;
        return 0;
    }
}
