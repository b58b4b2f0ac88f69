/*
 * Builds pipe-separated "key:value" log records for remote sessions (exit from a desktop or other
 * control, generic control events, login) and queues them in one static list. The list is also
 * saved through SPUtils under a single key. It is then joined with newlines and sent by
 * RequestServerUtils.uploadCollectionLog, which empties both the list and the saved entry. File
 * transfers take a separate path: the file's MD5 is computed in an Rx chain and a JSON object is
 * posted through RequestServerUtils.uploadRemoteFileLog. Static timestamps set by callers feed the
 * sid, duration and frame-delay fields, so setStartControlTime should run before a session's
 * records are built.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;

import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.plugin.remotefile.Download;
import com.brivatia.sunlogin.ui.security.SecurityUtils;
import com.brivatia.sunlogin.websocket.WebSocketUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import com.brivatia.sunlogin.utils.MD5;
import com.brivatia.nohttp.rxjava.Subscribe;

/**
 * 远程控制 桌面 文件 拍照 录像 日志收集类
 */

public class RemoteControlLogUtils {
    /**
     * Public keys used on the left of the ":" in each record, plus the separators below.
     * DIVIDE_STR ends every field and NEW_LINE separates whole records in an upload.
     */
    public static final String UUID = "uuid";
    public static final String USER_ID = "userid";
    public static final String REMOTE = "remote";
    public static final String ADEVICE = "adevice";
    public static final String ANDROID = "android";
    public static final String AVERSION = "aversion";
    public static final String PDEVICE = "pdevice";
    public static final String P2P = "p2p";
    public static final String DESKTOP_CONTROL = "desktop";
    public static final String RESTART = "restart";
    public static final String SHUTDOWN = "shutdown";
    public static final String UDX_STATE = "udx_state";
    public static final String PGY_PEER_NAT_TYPE = "pgy_peer_nat_type";
    public static final String PGY_LOCAL_NAT_TYPE = "pgy_local_nat_type";
    public static final String PGY_STATE = "pgy_state";
    public static final String UDPV6_STATE = "udpv6_state";
    public static final String UDPV4_STATE = "udpv4_state";
    public static final String P2P_TYPE = "p2p_type";
    public static final String FORWARD = "forward";
    public static final String SPEED_UP = "speed_up";
    public static final String SPEED_DOWN = "speed_down";

    public static final String FPS_MIN = "fps_min";
    public static final String FPS_MAX = "fps_max";
    public static final String PVERSION = "pversion";
    public static final String SID = "sid";
    public static final String FLOW_UP = "flow_up";
    public static final String FLOW_DOWN = "flow_down";
    public static final String DESKTOP_MODE = "desktop_mode";
    public static final String RESOLUTION = "resolution";
    public static final String DELAY_MIN = "delay_min";
    public static final String DELAY_MAX = "delay_max";
    public static final String CMD = "cmd";
    public static final String CANCEL_BY_USER = "cancel_by_user";
    public static final String ERROR = "error";
    public static final String FILE = "file";
    public static final String DESKTOP_VIEW = "desktop_view";
    public static final String SSH = "ssh";
    public static final String CAMERA = "camera";
    public static final String MODE = "mode";
    public static final String DIVIDE_STR = "|";
    public static final String NEW_LINE = "\n";
    public static final String COLON = ":";

    /**
     * Placeholder written into any field that has no value for the event at hand, such as mode or
     * fail reason on a normal exit.
     */
    public static final String NORMAL = "-";

    public static final String ERRMSG = "errmsg";

    /**
     * Keys used only inside this class when building records.
     */
    private static final String TYPE = "type";
    private static final String STATE= "state";
    private static final String EVENT= "event";
    private static final String PC_NAME = "pcname";
    private static final String TIME = "time";
    private static final String FAIL_EVENT = "fail";

    /**
     * Event codes written into the "event" field; the exit code is also what enables the desktop
     * metrics block in uploadExitControlLog.
     */
    public static final String EVENT_TYPE_START_CONTROL = "32773";
    public static final String EVENT_TYPE_EXIT_CONTROL = "32774";
    public static final String EVENT_TYPE_LOGIN = "3";
    public static final String EVENT_TYPE_LOGOUT = "4";
    /**
     * Values for the "state" field.
     */
    public static final String SUCCESS = "1";
    public static final String FAIL = "0";
    /**
     * Storage key under which the pending record list is saved and later removed.
     */
    private static final String COLLECTION_DATA = "COLLECTION_DATA";
    public static final String FRAME_DELAY = "frame_delay";


    /**
     * Pending records shared by all three record builders and drained by uploadCollection. It
     * starts null and is loaded from storage on first use.
     */
    private static ArrayList<String> collections;
    /**
     * Set from DateUtils.getMicTime and written as the sid of every record.
     * getStartControlTimeMill divides it by 1000 to compare with System.currentTimeMillis.
     */
    private static long startControlTime;
    private static long startRemoteDesktopTime;
    private static long getFirstFrameTime;

    public RemoteControlLogUtils() {
    }

    /**
     * 桌面开始收集日志时间
     */
    public static void setStartControlTime() {
        // Marks the start of a control session. The same value becomes the sid of later records
        // until this is called again.
        startControlTime = DateUtils.getMicTime();
    }

    /**
     * 桌面开始收集日志时间
     */
    public static long getStartControlTime() {
        return startControlTime;
    }

    /**
     * 桌面建立连接时间
     */
    public static long getStartRemoteDesktopTime() {
        return startRemoteDesktopTime;
    }
    /**
     * 桌面建立连接时间
     */
    public static void setStartRemoteDesktopTime(long lDstartTime) {
        // Paired with setFirstFrameTime: calculateFrameDelay subtracts this value from the
        // first-frame time, so both must use the same clock unit.
        startRemoteDesktopTime = lDstartTime;
    }
    /**
     * 远程桌面开启第一帧的时间
     */
    public static long getFirstFrameTime() {
        return getFirstFrameTime;
    }
    /**
     * 远程桌面开启第一帧的时间
     */
    public static void setFirstFrameTime(long getFirstFrameTime) {
        RemoteControlLogUtils.getFirstFrameTime = getFirstFrameTime;
    }
    /**
     * 第一帧响应时长
     */
    public static long calculateFrameDelay() {
        // Clamped at zero, so a first frame stamped before the connection start, or never set (0),
        // gives 0. Example: start 1000, first frame 1350 gives 350; start 1000, frame 0 gives
        // -1000, clamped to 0.
        return Math.max(getFirstFrameTime() - getStartRemoteDesktopTime(), 0);
    }
    /**
     * 桌面开始收集日志时间
     */
    public static long getStartControlTimeMill() {
        // Converts the stored start to the millisecond scale. Example: 5,000,000 becomes 5,000.
        return startControlTime / 1000L;
    }

    public static long getControlTime() {
        // A negative start is replaced with the current time, which makes the returned duration
        // close to zero instead of a huge value.
        startControlTime = startControlTime < 0 ? DateUtils.getMicTime() : startControlTime;
        // Elapsed milliseconds since the control start, written as the "time" field of exit
        // records.
        return System.currentTimeMillis() - getStartControlTimeMill();
    }

    public static String getFormatData() {
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state. The
        // result holds colons of its own and is the only field with no key, always first in a
        // record.
        return new SimpleDateFormat("yyyy/MM/dd:HH:mm:ss", Locale.getDefault()).format(System.currentTimeMillis());
    }

    public static void sendUploadExitControlLogInfo(String remoteId, String type, Context context, String pdevice, String pversion) {
        // Short form: mode is "-" and no JNI handle is passed, so the desktop metrics block is
        // left out.
        sendUploadExitControlLogInfo(remoteId, type, NORMAL, context, pdevice, pversion, null);
    }

    /**
     * 退出桌面时 收集用户操作时长
     * @param remoteId 终端设备id
     */
    public static void sendUploadExitControlLogInfo(String remoteId, String type, String mode, Context context, String pdevice, String pversion, RemoteDesktopJni jni) {
        // Exit records always carry the exit event code, SUCCESS, the elapsed time from
        // getControlTime and "-" as the fail reason.
        uploadExitControlLog(remoteId, EVENT_TYPE_EXIT_CONTROL, type, SUCCESS, mode, getControlTime(), NORMAL, context, pdevice, pversion, jni);
    }


    /**
     * Builds one exit record, appends it to the pending list, saves the list and triggers an
     * upload. The metrics part reads its live counters from jni when it is given.
     */
    public static void uploadExitControlLog(String remoteId, String event, String type,
                                            String status, String mode, long time, String failReason,
                                            Context context, String pdevice, String pversion, RemoteDesktopJni jni) {
        StringBuilder stringBuilder = new StringBuilder();
        // Every field, the last included, ends with "|". The common fields come first in a fixed
        // order shared with uploadControlLog.
        stringBuilder.append(getFormatData()).append(DIVIDE_STR)
            .append(USER_ID).append(COLON).append(StoreManager.getUserId()).append(DIVIDE_STR)
            .append(REMOTE).append(COLON).append(remoteId).append(DIVIDE_STR)
            .append(ADEVICE).append(COLON).append(ANDROID).append(DIVIDE_STR)
            .append(AVERSION).append(COLON).append(PackageManagerUtils.getAppVersionName()).append(DIVIDE_STR)
            .append(SID).append(COLON).append(startControlTime).append(DIVIDE_STR)
            .append(PDEVICE).append(COLON).append(pdevice).append(DIVIDE_STR)
            .append(PVERSION).append(COLON).append(pversion).append(DIVIDE_STR)
            .append(EVENT).append(COLON).append(event).append(DIVIDE_STR)
            .append(TYPE).append(COLON).append(type).append(DIVIDE_STR)
            .append(STATE).append(COLON).append(status).append(DIVIDE_STR)
            .append(MODE).append(COLON).append(mode).append(DIVIDE_STR)
            .append(TIME).append(COLON).append(time).append(DIVIDE_STR)
            .append(FAIL_EVENT).append(COLON).append(failReason).append(DIVIDE_STR);
        // Metrics are added only when a handle exists, the event is the exit code and the type is
        // "desktop", both compared case-insensitively. Any other combination yields just the
        // common fields.
        if(jni != null) {
            if(EVENT_TYPE_EXIT_CONTROL.equalsIgnoreCase(event) && DESKTOP_CONTROL.equalsIgnoreCase(type)) {
                // Frame delay comes from the static timestamps; FPS, latency, flow and link states
                // are read from the plugin; mode, resolution and speeds are derived through
                // RemoteControlInfoUtils.
                stringBuilder.append(FRAME_DELAY).append(COLON).append(calculateFrameDelay()).append(DIVIDE_STR)
                        .append(DESKTOP_MODE).append(COLON).append(RemoteControlInfoUtils.getInstance().getDesktopModeLog(jni, remoteId, context)).append(DIVIDE_STR)
                        .append(FPS_MIN).append(COLON).append(jni.getMinFps()).append(DIVIDE_STR)
                        .append(FPS_MAX).append(COLON).append(jni.getMaxFps()).append(DIVIDE_STR)
                        .append(RESOLUTION).append(COLON).append(RemoteControlInfoUtils.getInstance().getResolutionLog(jni)).append(DIVIDE_STR)
                        .append(DELAY_MIN).append(COLON).append(jni.getMinNetworkLatency()).append(DIVIDE_STR)
                        .append(DELAY_MAX).append(COLON).append(jni.getMaxNetworkLatency()).append(DIVIDE_STR)
                        .append(FLOW_UP).append(COLON).append(jni.getFlowUp()).append(DIVIDE_STR)
                        .append(FLOW_DOWN).append(COLON).append(jni.getFlowDown()).append(DIVIDE_STR)
                        .append(SPEED_UP).append(COLON).append(RemoteControlInfoUtils.getInstance().calculateSpeedUp(jni)).append(DIVIDE_STR)
                        .append(SPEED_DOWN).append(COLON).append(RemoteControlInfoUtils.getInstance().calculateSpeedDown(jni)).append(DIVIDE_STR)
                        .append(P2P_TYPE).append(COLON).append(jni.getP2PType()).append(DIVIDE_STR)
                        .append(UDPV4_STATE).append(COLON).append(jni.getUdpv4State()).append(DIVIDE_STR)
                        .append(UDPV6_STATE).append(COLON).append(jni.getUdpv6State()).append(DIVIDE_STR)
                        .append(PGY_STATE).append(COLON).append(jni.getPgyType()).append(DIVIDE_STR)
                        .append(UDX_STATE).append(COLON).append(jni.getUdxType()).append(DIVIDE_STR)
                        .append(PGY_LOCAL_NAT_TYPE).append(COLON).append(jni.getPgyLocalNatType()).append(DIVIDE_STR)
                        .append(PGY_PEER_NAT_TYPE).append(COLON).append(jni.getPgyPeerNatType()).append(DIVIDE_STR)
                ;
            }
        }
        // Loads the saved list only when nothing is in memory yet, and falls back to an empty list
        // when storage has none. Records kept from an earlier run are therefore sent with the next
        // one.
        if (collections == null) {
            collections = (ArrayList<String>) SPUtils.getObject(COLLECTION_DATA, context);
            if (collections == null) {
                collections = new ArrayList<>();
            }
        }
        // The list is saved right after the add, so the new record is kept in storage before the
        // upload step empties it.
        collections.add(stringBuilder.toString());
        SPUtils.putObject(COLLECTION_DATA, collections, context);
        // A record was just added, so the list holds at least one entry here and every call goes
        // on to uploadInfo.
        if (collections.size() >= 1) {
            uploadInfo(context);
        }
    }


    /**
     * 上报桌面操作日志
     *
     * @param remoteId       终端设备id
     * @param event 事件编号
     * @param type 操作类型      如桌面 文件 拍照 录像等
     * @param status           控制过程中当前桌面是否开始 0：false  1：true
     * @param time             打开到当前操作所用时间
     * @param mode 此次链接打开方式
     */
    public static void uploadControlLog(String remoteId, String event, String type,
                                        String status, String mode, long time, String failReason,
                                        Context context, String pdevice, String pversion) {
        // Same field layout as the exit record, without the metrics block.
        StringBuilder content = new StringBuilder();
        content.append(getFormatData()).append(DIVIDE_STR)
            .append(USER_ID).append(COLON).append(StoreManager.getUserId()).append(DIVIDE_STR)
            .append(REMOTE).append(COLON).append(remoteId).append(DIVIDE_STR)
            .append(ADEVICE).append(COLON).append(ANDROID).append(DIVIDE_STR)
            .append(AVERSION).append(COLON).append(PackageManagerUtils.getAppVersionName()).append(DIVIDE_STR)
            .append(SID).append(COLON).append(startControlTime).append(DIVIDE_STR)
            .append(PDEVICE).append(COLON).append(pdevice).append(DIVIDE_STR)
            .append(PVERSION).append(COLON).append(pversion).append(DIVIDE_STR)
            .append(EVENT).append(COLON).append(event).append(DIVIDE_STR)
            .append(TYPE).append(COLON).append(type).append(DIVIDE_STR)
            .append(STATE).append(COLON).append(status).append(DIVIDE_STR)
            .append(MODE).append(COLON).append(mode).append(DIVIDE_STR)
            .append(TIME).append(COLON).append(time).append(DIVIDE_STR)
            .append(FAIL_EVENT).append(COLON).append(failReason).append(DIVIDE_STR);
        // Same lazy load from storage as in uploadExitControlLog.
        if (collections == null) {
            collections = (ArrayList<String>) SPUtils.getObject(COLLECTION_DATA, context);
            if (collections == null) {
                collections = new ArrayList<>();
            }
        }
        collections.add(content.toString());
        SPUtils.putObject(COLLECTION_DATA, collections, context);
        if (collections.size() >= 1) {
            uploadInfo(context);
        }
    }

    /**
     * 上传登录日志
     */
    public static void uploadLoginLog(String event, String type, String failReason, long time, Context context) {
        StringBuilder content = new StringBuilder();
        // The login layout differs: remote is 0, event comes right after remote, and pcname and
        // uuid are added. The type argument goes into the "state" field, while type, pdevice,
        // pversion, sid and mode are all "-".
        content.append(getFormatData()).append(DIVIDE_STR)
            .append(USER_ID).append(COLON).append(StoreManager.getUserId()).append(DIVIDE_STR)
            .append(REMOTE).append(COLON).append(0).append(DIVIDE_STR)
            .append(EVENT).append(COLON).append(event).append(DIVIDE_STR)
            .append(PC_NAME).append(COLON).append(WebSocketUtils.getPhoneInfo()).append(DIVIDE_STR)
            .append(UUID).append(COLON).append(SecurityUtils.getClientId()).append(DIVIDE_STR)
            .append(ADEVICE).append(COLON).append(ANDROID).append(DIVIDE_STR)
            .append(AVERSION).append(COLON).append(PackageManagerUtils.getAppVersionName()).append(DIVIDE_STR)
            .append(PDEVICE).append(COLON).append(NORMAL).append(DIVIDE_STR)
            .append(PVERSION).append(COLON).append(NORMAL).append(DIVIDE_STR)
            .append(SID).append(COLON).append(NORMAL).append(DIVIDE_STR)
            .append(TYPE).append(COLON).append(NORMAL).append(DIVIDE_STR)
            .append(STATE).append(COLON).append(type).append(DIVIDE_STR)
            .append(MODE).append(COLON).append(NORMAL).append(DIVIDE_STR)
            .append(TIME).append(COLON).append(time).append(DIVIDE_STR)
            .append(FAIL_EVENT).append(COLON).append(failReason).append(DIVIDE_STR);
        if (collections == null) {
            collections = (ArrayList<String>) SPUtils.getObject(COLLECTION_DATA, context);
            if (collections == null) {
                collections = new ArrayList<>();
            }
        }
        collections.add(content.toString());
        SPUtils.putObject(COLLECTION_DATA, collections, context);
        // Unlike the other builders, the upload is called with no size check.
        uploadInfo(context);
    }

    /**
     * Computes the MD5 of the transferred file as a single-value Flowable. Any error, such as a
     * missing file, becomes an empty string, so subscribers see "" instead of an error.
     */
    private static Flowable<String> getFileMd5(Download download){
        return Flowable.just(download).map(new Function<Download, String>() {
            @Override
            public String apply(Download download) throws Exception {
                String md5;
                // Type 2 is the upload direction in uploadLog; there controlPath is hashed as the
                // file itself. In the other case the file is the entry named getName inside
                // controlPath.
                if(download.getType() == 2) {
                    md5 = MD5.md5sum(new File(download.getControlPath()));
                } else {
                    md5 = MD5.md5sum(new File(download.getControlPath(), download.getName()));
                }
                return md5;
            }
        }).onErrorReturn(new Function<Throwable, String>() {
            @Override
            public String apply(Throwable throwable) throws Exception {
                return "";
            }
        });
    }

    /**
     * 文件相关操作日志
     * @param download
     * @param remoteId
     * @param isP2P
     * @param isCancelByUser
     */
    public static void uploadLog(Download download, String remoteId, boolean isP2P, boolean isCancelByUser) {
        try {
            // Type 2 is reported as "up"; every other type as "down".
            String direction = download.getType() == 2 ? "up" : "down";
            String mode = isP2P ? "p2p" : "forward";
            String srcPath = download.getControlPath();
            String status;
            // Status 3 or 4, or status 1 with isCancelByUser, maps to "cancel"; status 2 maps to
            // "done"; any other case returns without logging. Example: status 1 without the cancel
            // flag fails the first test and, not being 2, returns.
            if (4 != download.getStatus() && 3 != download.getStatus()
                    && (1 != download.getStatus() || !isCancelByUser)) {
                if (2 != download.getStatus()) {
                    return;
                }
                status = "done";
            } else {
                //主动取消
                status = "cancel";
            }
            // Final copies let the anonymous consumers below capture these values.
            final String uploadStatus = status;
            final String uploadMode = mode;
            final String uploadDirection   = direction;
            // The hash runs through Subscribe.switchSchedulers and only then is the JSON posted.
            // Both consumers send the log, so a failure still reports the transfer.
            getFileMd5(download).compose(Subscribe.switchSchedulers())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String md5) throws Exception {
                            // udx is fixed at 0, and start and end times are divided by 1000 to
                            // give seconds. Example: 1500 ms gives 1.
                            uploadRemoteFileLog(Integer.parseInt(StoreManager.getUserId()), remoteId, 0, uploadMode, uploadDirection, srcPath,
                                    download.getClientPath(),
                                    download.getName(), md5, download.getFileExt(),
                                    //毫秒转换为秒  md 开始结束时间 单位是秒
                                    download.getStartTime() / 1000, download.getEndTime() / 1000, uploadStatus, download.getSize(), download.getAvgSpeed());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Error path: same fields, with an empty MD5.
                            uploadRemoteFileLog(Integer.parseInt(StoreManager.getUserId()), remoteId, 0, uploadMode, uploadDirection, srcPath,
                                    download.getClientPath(),
                                    download.getName(), "", download.getFileExt(),
                                    //毫秒转换为秒  md 开始结束时间 单位是秒
                                    download.getStartTime() / 1000, download.getEndTime() / 1000, uploadStatus, download.getSize(), download.getAvgSpeed());
                        }
                    });
        } catch (Exception e) {
            // Only the synchronous part is covered here; errors thrown later inside the consumers
            // are not caught by this block.
            LogUtil.i(LogUtil.TAG, ">>>>>>>>>>>>>>>>>>>error" + e.getLocalizedMessage());
        }
    }

    /**
     * 上报文件操作日志
     *
     * @param beginTime 开始时间的时间戳
     * @param endTime   结束时间的时间戳
     * @param status    文件传输状态
     */
    private static void uploadRemoteFileLog(int userId, String remoteId, int udx,
                                            String mode, String direction,
                                            String srcPath, String destPath,
                                            String filename, String md, String fileType,
                                            long beginTime, long endTime, String status, long size,
                                            float avgSpeed) {
        // The JSON keys mirror the text record keys where they overlap. sid is the same
        // startControlTime, so file logs can be matched to the session's text records.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("remote", remoteId);
            jsonObject.put("sid", startControlTime);
            jsonObject.put("udx", udx);
            jsonObject.put("mode", mode);
            jsonObject.put("dir", direction);
            jsonObject.put("src_path", srcPath);
            jsonObject.put("dest_path", destPath);
            jsonObject.put("filename", filename);
            jsonObject.put("md", md);
            jsonObject.put("filetype", fileType);
            jsonObject.put("begintime", beginTime);
            jsonObject.put("endtime", endTime);
            jsonObject.put("status", status);
            jsonObject.put("size", size);
            jsonObject.put("avg_speed", avgSpeed);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The server result and any error are only written to the local log; nothing is retried.
        RequestServerUtils.uploadRemoteFileLog(jsonObject.toString())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        LogUtil.i("uploadRemoteFileLog", "uploadRemoteFileLog result>>>" + s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.i("uploadRemoteFileLog", "uploadRemoteFileLog error>>>" + throwable.getMessage());
                    }
                });
    }

    public static void uploadInfo(Context context) {
        // Skips the request when nothing has been loaded or queued yet.
        if (collections == null || collections.size() <= 0) {
            return;
        }
        uploadCollection(context);
    }

    private static void uploadCollection(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        // Joins records with "\n" between entries and none after the last. Example: ["a|","b|"]
        // becomes "a|\nb|".
        for (int i = 0; i < collections.size(); i++) {
            String content = collections.get(i);
            if (i != collections.size() - 1) {
                content += NEW_LINE;
            }
            stringBuilder.append(content);
        }
        // The list is cleared and the saved entry removed right after the request is started,
        // without waiting for its result.
        collections.clear();
        uploadCollectionLog(stringBuilder.toString());
        SPUtils.remove(COLLECTION_DATA, context);
    }

    /**
     * Posts one joined batch of records; the response or error text is only logged.
     */
    static void uploadCollectionLog(final String content) {
        RequestServerUtils.uploadCollectionLog(content)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        LogUtil.i("uploadCollectionLog", "uploadCollectionLog result>>>" + s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.i("uploadCollectionLog", "uploadCollectionLog error>>>" + throwable.getMessage());
                    }
                });
    }
}
