/*
 * Builds pipe-delimited usage records for remote sessions, queues them in a shared static list
 * that is persisted under COLLECTION_DATA_KEY, and uploads the queue joined by newlines. Each
 * append method rebuilds the queue from storage if it is null, adds one record, saves the whole
 * list, then flushes it at once. Shared static timing state (session start and frame times) feeds
 * the sid, time and frame_delay fields, so initSessionStart and the frame-time setters must run
 * before records that should carry real values. File transfers take a separate path: the file's
 * MD5 is computed off a Flowable and the result is posted as a JSON object through
 * postRemoteFileLog.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.plugin.remotefile.Download;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.websocket.DeviceInfo;
import app.ixrolin.SessionState;
import app.auth2.ClientIdUtil;
import io.reactivex.Flowable;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionLog {

    public static final String NEWLINE = "\n";
    public static final String TYPE_DESKTOP = "desktop";
    public static final String TYPE_DESKTOP_VIEW = "desktop_view";
    public static final String TYPE_CAMERA = "camera";
    public static final String TYPE_FILE = "file";
    public static final String TYPE_CMD = "cmd";
    public static final String TYPE_SSH = "ssh";
    public static final String STATE_CODE_3 = "3";
    public static final String STATE_CODE_4 = "4";
    public static final String CMD_CODE_32773 = "32773";
    public static final String CMD_CODE_32774 = "32774";
    /**
     * Each record field is written as key, KEY_VALUE_SEP, value, SEPARATOR_PIPE, so a field reads
     * like "event:..." followed by "|"; several of these keys are also reused as JSON property
     * names in postRemoteFileLog.
     */
    public static final String USER_ID_KEY = "userid";
    public static final String Remote_KEY = "remote";
    public static final String STATE_KEY = "state";
    public static final String MODE_KEY = "mode";
    public static final String EVENT_KEY = "event";
    public static final String TYPE_KEY = "type";
    public static final String TIME_KEY = "time";
    public static final String FAIL_KEY = "fail";
    public static final String ADEVICE_KEY = "adevice";
    public static final String OS_ANDROID = "android";
    public static final String AVERSION_KEY = "aversion";
    public static final String SID_KEY = "sid";
    public static final String PDEVICE_KEY = "pdevice";
    public static final String PVERSION_KEY = "pversion";
    public static final String MODE_P2P = "p2p";
    public static final String MODE_FORWARD = "forward";
    public static final String COLLECTION_DATA_KEY = "COLLECTION_DATA";
    public static final String FRAME_DELAY_KEY = "frame_delay";
    public static final String DESKTOP_MODE_KEY = "desktop_mode";
    public static final String FPS_MIN_KEY = "fps_min";
    public static final String FPS_MAX_KEY = "fps_max";
    public static final String RESOLUTION_KEY = "resolution";
    public static final String DELAY_MIN_KEY = "delay_min";
    public static final String DELAY_MAX_KEY = "delay_max";
    public static final String FLOW_UP_KEY = "flow_up";
    public static final String FLOW_DOWN_KEY = "flow_down";
    public static final String SPEED_UP_KEY = "speed_up";
    public static final String SPEED_DOWN_KEY = "speed_down";
    public static final String P2P_TYPE_KEY = "p2p_type";
    public static final String UDPV4_STATE_KEY = "udpv4_state";
    public static final String UDPV6_STATE_KEY = "udpv6_state";
    public static final String PGY_STATE_KEY = "pgy_state";
    public static final String UDX_STATE_KEY = "udx_state";
    public static final String PGY_LOCAL_NAT_TYPE_KEY = "pgy_local_nat_type";
    public static final String PGY_PEER_NAT_TYPE_KEY = "pgy_peer_nat_type";
    public static final String ERROR_KEY = "error";
    public static final String ERRMSG_KEY = "errmsg";
    public static final String P2P_SERVER_KEY = "p2p_server";
    public static final String CMD_RESTART = "restart";
    public static final String CMD_SHUTDOWN = "shutdown";
    public static final String SEPARATOR_PIPE = "|";
    public static final String KEY_VALUE_SEP = ":";
    public static final String FLAG_TRUE = "1";
    public static final String FLAG_FALSE = "0";
    public static final String CANCEL_BY_USER = "cancel_by_user";
    public static final String DASH = "-";


    public static final String P2P_SERVER_IP_KEY = "p2p_server_ip";

    /**
     * Queue of formatted records waiting for upload, shared by every append method; it starts null
     * and is filled from storage on the first append, so records saved by an earlier process are
     * sent along with new ones.
     */
    public static ArrayList<String> pendingLogs;
    /**
     * Set only by initSessionStart from DateTimeUtils.getMicroTime; written raw into the sid field
     * and the JSON sid property, and divided by 1000 by getSessionStartSeconds.
     */
    public static long sessionStartTime;
    /**
     * latestFrameTime and baseFrameTime are set from outside and only read by getFrameDelay.
     */
    public static long latestFrameTime;
    public static long baseFrameTime;
    public static final String UUID_KEY = "uuid";
    public static final String PCNAME_KEY = "pcname";

    public static void setBaseFrameTime(long baseFrameTime) {
        CollectionLog.baseFrameTime = baseFrameTime;
    }

    /**
     * Clamps to zero so a base set after the latest frame never gives a negative delay: base 1000
     * and latest 1250 give 250, while base 1000 and latest 900 give 0.
     */
    public static long getFrameDelay() {
        long delay = getLatestFrameTime() - getBaseFrameTime();
        return Math.max(delay, 0);
    }

    public static void setLatestFrameTime(long latestFrameTime) {
        CollectionLog.latestFrameTime = latestFrameTime;
    }

    public static long getLatestFrameTime() {
        return latestFrameTime;
    }

    public static long getSessionStartTime() {
        return sessionStartTime;
    }

    /**
     * Also called by getElapsedSessionTime when the stored start is negative.
     */
    public static void initSessionStart() {
        sessionStartTime = DateTimeUtils.getMicroTime();
    }

    /**
     * Integer division drops the remainder, so a start of 5,000,999 gives 5000.
     */
    public static long getSessionStartSeconds() {
        return sessionStartTime / 1000;
    }

    public static long getBaseFrameTime() {
        return baseFrameTime;
    }

    /**
     * Joins the queue into one newline-separated string with no trailing newline, for example
     * ["a","b","c"] becomes "a\nb\nc", then empties the queue and the stored copy; it reads
     * pendingLogs directly, so callers go through flushIfPending, which checks for null and empty
     * first.
     */
    public static void uploadPendingLogs(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < pendingLogs.size(); i++) {
            String log = pendingLogs.get(i);
            // The newline is added to every entry but the last, which is what keeps a trailing
            // newline out of the body.
            if (i != (pendingLogs.size() - 1)) {
                log += NEWLINE;
            }
            stringBuilder.append(log);
        }
        // The list is cleared before the upload starts, so entries appended while the request runs
        // form the next batch.
        pendingLogs.clear();
        uploadCollectionLog(stringBuilder.toString());
        // The stored copy is removed right after the upload is started, without waiting for its
        // result.
        MmkvPreferences.remove(COLLECTION_DATA_KEY, context);
    }

    /**
     * Subscribes without choosing a scheduler and ignores the returned Disposable, which is why
     * the CheckResult lint is suppressed; success and error are only logged, and nothing is put
     * back in the queue on error.
     */
    @SuppressLint("CheckResult")
    public static void uploadCollectionLog(String log) {
        SunloginApi.uploadCollectionLog(log).subscribe(result -> {
            AppLog.info("uploadCollectionLog", "uploadCollectionLog result>>>" + result);
        }, err -> {
            AppLog.info("uploadCollectionLog", "uploadCollectionLog error>>>" + err.getMessage());
        });
    }

    /**
     * Writes the fixed set of fields in the order timestamp, userid, remote, adevice, aversion,
     * sid, pdevice, pversion, event, type, state, mode, time, fail, and ends every field, the last
     * included, with a pipe; userid holds SessionState.getToken(), and null arguments are written
     * as the text "null" by StringBuilder.
     */
    public static void appendLogEntry(String remoteId, String event, String type, String state, String mode, long time, String failReason,
            Context context, String pdevice, String pversion) {
        StringBuilder newCollectionData = new StringBuilder();
        newCollectionData.append(formatTimestamp())
                .append(SEPARATOR_PIPE)

                .append(USER_ID_KEY)
                .append(KEY_VALUE_SEP)
                .append(SessionState.getToken())
                .append(SEPARATOR_PIPE)

                .append(Remote_KEY)
                .append(KEY_VALUE_SEP)
                .append(remoteId)
                .append(SEPARATOR_PIPE)

                .append(ADEVICE_KEY)
                .append(KEY_VALUE_SEP)
                .append(OS_ANDROID)
                .append(SEPARATOR_PIPE)

                .append(AVERSION_KEY)
                .append(KEY_VALUE_SEP)
                .append(AppHelper.getVersionName())
                .append(SEPARATOR_PIPE)

                .append(SID_KEY)
                .append(KEY_VALUE_SEP)
                .append(getSessionStartTime())
                .append(SEPARATOR_PIPE)

                .append(PDEVICE_KEY)
                .append(KEY_VALUE_SEP)
                .append(pdevice)
                .append(SEPARATOR_PIPE)

                .append(PVERSION_KEY)
                .append(KEY_VALUE_SEP)
                .append(pversion)
                .append(SEPARATOR_PIPE)

                .append(EVENT_KEY)
                .append(KEY_VALUE_SEP)
                .append(event)
                .append(SEPARATOR_PIPE)

                .append(TYPE_KEY)
                .append(KEY_VALUE_SEP)
                .append(type)
                .append(SEPARATOR_PIPE)

                .append(STATE_KEY)
                .append(KEY_VALUE_SEP)
                .append(state)
                .append(SEPARATOR_PIPE)

                .append(MODE_KEY)
                .append(KEY_VALUE_SEP)
                .append(mode)
                .append(SEPARATOR_PIPE)

                .append(TIME_KEY)
                .append(KEY_VALUE_SEP)
                .append(time)
                .append(SEPARATOR_PIPE)

                .append(FAIL_KEY)
                .append(KEY_VALUE_SEP)
                .append(failReason)
                .append(SEPARATOR_PIPE);
        // Lazy load: the first append in a process reads back whatever list was persisted, and
        // starts an empty list only when nothing is stored.
        if (null == pendingLogs) {
            pendingLogs = (ArrayList<String>) MmkvPreferences.getObject(COLLECTION_DATA_KEY, context);
            if (null == pendingLogs) {
                pendingLogs = new ArrayList<String>();
            }
        }
        pendingLogs.add(newCollectionData.toString());
        // The whole list is saved before flushing, so the record is still on disk if the process
        // ends before the upload starts.
        MmkvPreferences.putObject(COLLECTION_DATA_KEY, pendingLogs, context);
        // An entry has just been added, so the size is at least 1 here and every append triggers a
        // flush.
        if (pendingLogs.size() >= 1) {
            flushIfPending(context);
        }
    }


    /**
     * Writes the same header fields as appendLogEntry, then appends the remote-desktop metrics
     * block only when a desktop manager is given, the event equals CMD_CODE_32774 and the type
     * equals TYPE_DESKTOP, with both string checks ignoring case.
     */
    public static void appendDesktopLogEntry(String remoteId, String event, String type, String state, String mode, long time,
            String failReason, Context context, String pdevice, String pversion, RemoteDesktopJni remoteDesktopManager) {
        StringBuilder newCollectionData = new StringBuilder();
        newCollectionData.append(formatTimestamp())
                .append(SEPARATOR_PIPE)

                .append(USER_ID_KEY)
                .append(KEY_VALUE_SEP)
                .append(SessionState.getToken())
                .append(SEPARATOR_PIPE)

                .append(Remote_KEY)
                .append(KEY_VALUE_SEP)
                .append(remoteId)
                .append(SEPARATOR_PIPE)

                .append(ADEVICE_KEY)
                .append(KEY_VALUE_SEP)
                .append(OS_ANDROID)
                .append(SEPARATOR_PIPE)

                .append(AVERSION_KEY)
                .append(KEY_VALUE_SEP)
                .append(AppHelper.getVersionName())
                .append(SEPARATOR_PIPE)

                .append(SID_KEY)
                .append(KEY_VALUE_SEP)
                .append(getSessionStartTime())
                .append(SEPARATOR_PIPE)

                .append(PDEVICE_KEY)
                .append(KEY_VALUE_SEP)
                .append(pdevice)
                .append(SEPARATOR_PIPE)

                .append(PVERSION_KEY)
                .append(KEY_VALUE_SEP)
                .append(pversion)
                .append(SEPARATOR_PIPE)

                .append(EVENT_KEY)
                .append(KEY_VALUE_SEP)
                .append(event)
                .append(SEPARATOR_PIPE)

                .append(TYPE_KEY)
                .append(KEY_VALUE_SEP)
                .append(type)
                .append(SEPARATOR_PIPE)

                .append(STATE_KEY)
                .append(KEY_VALUE_SEP)
                .append(state)
                .append(SEPARATOR_PIPE)

                .append(MODE_KEY)
                .append(KEY_VALUE_SEP)
                .append(mode)
                .append(SEPARATOR_PIPE)

                .append(TIME_KEY)
                .append(KEY_VALUE_SEP)
                .append(time)
                .append(SEPARATOR_PIPE)

                .append(FAIL_KEY)
                .append(KEY_VALUE_SEP)
                .append(failReason)
                .append(SEPARATOR_PIPE);
        // With a null manager, or any other event or type, the record ends after the fail field,
        // exactly like appendLogEntry.
        if (null != remoteDesktopManager && CMD_CODE_32774.equalsIgnoreCase(event)
                && TYPE_DESKTOP.equalsIgnoreCase(type)) {
            newCollectionData.append(FRAME_DELAY_KEY).append(KEY_VALUE_SEP).append(getFrameDelay()).append(SEPARATOR_PIPE);
            // Compression mode, display size and up/down rates come from the RemoteFlowStats
            // singleton, which reads them from the same manager; the other metrics are read from
            // the manager directly.
            newCollectionData.append(DESKTOP_MODE_KEY).append(KEY_VALUE_SEP).append(RemoteFlowStats.getInstance().getCompressMode(
                    remoteDesktopManager,
                    remoteId,
                    context))
                    .append(SEPARATOR_PIPE);
            newCollectionData.append(FPS_MIN_KEY).append(KEY_VALUE_SEP).append(remoteDesktopManager.getMinFps()).append(SEPARATOR_PIPE);
            newCollectionData.append(FPS_MAX_KEY).append(KEY_VALUE_SEP).append(remoteDesktopManager.getMaxFps()).append(SEPARATOR_PIPE);
            newCollectionData.append(RESOLUTION_KEY).append(KEY_VALUE_SEP).append(RemoteFlowStats.getInstance().getDisplaySize(remoteDesktopManager))
                    .append(SEPARATOR_PIPE);
            newCollectionData.append(DELAY_MIN_KEY).append(KEY_VALUE_SEP).append(remoteDesktopManager.getMinNetworkLatency())
                    .append(SEPARATOR_PIPE);
            newCollectionData.append(DELAY_MAX_KEY).append(KEY_VALUE_SEP).append(remoteDesktopManager.getMaxNetworkLatency())
                    .append(SEPARATOR_PIPE);
            newCollectionData.append(FLOW_UP_KEY).append(KEY_VALUE_SEP).append(remoteDesktopManager.getFlowUp()).append(SEPARATOR_PIPE);
            newCollectionData.append(FLOW_DOWN_KEY).append(KEY_VALUE_SEP).append(remoteDesktopManager.getFlowDown()).append(SEPARATOR_PIPE);
            newCollectionData.append(SPEED_UP_KEY)
                    .append(KEY_VALUE_SEP)
                    .append(RemoteFlowStats.getInstance().getUploadRate(remoteDesktopManager))
                    .append(SEPARATOR_PIPE);
            newCollectionData.append(SPEED_DOWN_KEY)
                    .append(KEY_VALUE_SEP)
                    .append(RemoteFlowStats.getInstance().getDownloadRate(remoteDesktopManager))
                    .append(SEPARATOR_PIPE);
            newCollectionData.append(P2P_TYPE_KEY).append(KEY_VALUE_SEP).append(remoteDesktopManager.getP2PType()).append(SEPARATOR_PIPE);
            newCollectionData.append(UDPV4_STATE_KEY)
                    .append(KEY_VALUE_SEP)
                    .append(remoteDesktopManager.getUdpv4State())
                    .append(SEPARATOR_PIPE);
            newCollectionData.append(UDPV6_STATE_KEY)
                    .append(KEY_VALUE_SEP)
                    .append(remoteDesktopManager.getUdpv6State())
                    .append(SEPARATOR_PIPE);
            newCollectionData.append(PGY_STATE_KEY).append(KEY_VALUE_SEP).append(remoteDesktopManager.getPgyType()).append(SEPARATOR_PIPE);
            newCollectionData.append(UDX_STATE_KEY).append(KEY_VALUE_SEP).append(remoteDesktopManager.getUdxType()).append(SEPARATOR_PIPE);
            newCollectionData.append(PGY_LOCAL_NAT_TYPE_KEY)
                    .append(KEY_VALUE_SEP)
                    .append(remoteDesktopManager.getPgyLocalNatType())
                    .append(SEPARATOR_PIPE);
            newCollectionData.append(PGY_PEER_NAT_TYPE_KEY)
                    .append(KEY_VALUE_SEP)
                    .append(remoteDesktopManager.getPgyPeerNatType())
                    .append(SEPARATOR_PIPE);
        }
        // Same load-persist-flush sequence as appendLogEntry.
        if (null == pendingLogs) {
            pendingLogs = (ArrayList<String>) MmkvPreferences.getObject(COLLECTION_DATA_KEY, context);
            if (null == pendingLogs) {
                pendingLogs = new ArrayList<String>();
            }
        }
        pendingLogs.add(newCollectionData.toString());
        MmkvPreferences.putObject(COLLECTION_DATA_KEY, pendingLogs, context);
        if (pendingLogs.size() >= 1) {
            flushIfPending(context);
        }
    }

    /**
     * Guard used by every append method before uploading, since uploadPendingLogs needs a non-null
     * queue and joining an empty one would send an empty body.
     */
    @SuppressLint("CheckResult")
    public static void flushIfPending(Context context) {
        if (null != pendingLogs && pendingLogs.size() > 0) {
            uploadPendingLogs(context);
        }
    }

    /**
     * Classifies a finished or stopped transfer, hashes the file and posts a JSON transfer record;
     * transfers whose status matches none of the mapped cases return without posting anything.
     */
    public static void reportFileTransfer(Download download, String remoteId, boolean isp2p, boolean isCancel) {
        try {
            String fileType = null;
            // Type 2 is reported as an upload ("up"); every other type counts as a download, which
            // also decides how buildFileObservable builds the file path.
            if (download.getType() == 2) {
                fileType = "up";
            } else {
                fileType = "down";
            }
            String srcPath = download.getControlPath();
            String stat = "";
            // Same text as MODE_FORWARD and MODE_P2P; isp2p picks between them.
            String p2p = "forward";
            if (isp2p) {
                p2p = "p2p";
            }
            // statuses 4 and 3, and status 1 when cancelled, are reported as "cancel"; status 2 as "done"
            if (4 == download.getStatus()) {
                stat = "cancel";
            } else if (3 == download.getStatus()) {
                stat = "cancel";
            } else if (1 == download.getStatus() && isCancel) {
                stat = "cancel";
            } else if (2 == download.getStatus()) {
                stat = "done";
            } else {
                // Any other status, or status 1 without isCancel, leaves the transfer unreported.
                return;
            }
            // Copies into variables that are never reassigned, so the lambdas below can capture
            // them.
            String finalP2p = p2p;
            String finalFileType = fileType;
            String finalSrcPath = srcPath;
            String finalStat = stat;
            // The hash result arrives on the schedulers chosen by RxUtils.applyMainSchedulers; the
            // success path posts the MD5, and the error path posts the same record with an empty
            // MD5.
            buildFileObservable(download).compose(RxUtils.applyMainSchedulers())
                    .subscribe(result -> {
                        uploadFileDone(remoteId, finalP2p, finalFileType, finalSrcPath, download, finalStat, result);
                    }, err -> {
                        uploadFileFailed(remoteId, finalP2p, finalFileType, finalSrcPath, download, finalStat, err);
                    });
        } catch (Exception e) {
            // Catches exceptions raised while classifying and subscribing, such as a null
            // download; errors delivered later inside the subscription are handled by the error
            // lambda instead.
            AppLog.info(AppLog.tag, ">>>>>>>>>>>>>>>>>>>error" + e.getLocalizedMessage());
        }
    }

    /**
     * Builds a record with a different field order from the other append methods: remote is fixed
     * to 0, pcname and uuid are added, and pdevice, pversion, sid, type and mode hold DASH, so it
     * carries no session data.
     */
    public static void appendSimpleLogEntry(String event, String state, String failReason, long time, Context context) {
        StringBuilder newCollectionData = new StringBuilder();
        newCollectionData.append(formatTimestamp())
                .append(SEPARATOR_PIPE)

                .append(USER_ID_KEY)
                .append(KEY_VALUE_SEP)
                .append(SessionState.getToken())
                .append(SEPARATOR_PIPE)

                .append(Remote_KEY)
                .append(KEY_VALUE_SEP)
                .append(0)
                .append(SEPARATOR_PIPE)

                .append(EVENT_KEY)
                .append(KEY_VALUE_SEP)
                .append(event)
                .append(SEPARATOR_PIPE)

                .append(PCNAME_KEY)
                .append(KEY_VALUE_SEP)
                .append(DeviceInfo.getPcName())
                .append(SEPARATOR_PIPE)

                .append(UUID_KEY)
                .append(KEY_VALUE_SEP)
                .append(ClientIdUtil.getClientId())
                .append(SEPARATOR_PIPE)

                .append(ADEVICE_KEY)
                .append(KEY_VALUE_SEP)
                .append(OS_ANDROID)
                .append(SEPARATOR_PIPE)

                .append(AVERSION_KEY)
                .append(KEY_VALUE_SEP)
                .append(AppHelper.getVersionName())
                .append(SEPARATOR_PIPE)

                .append(PDEVICE_KEY)
                .append(KEY_VALUE_SEP)
                .append(DASH)
                .append(SEPARATOR_PIPE)

                .append(PVERSION_KEY)
                .append(KEY_VALUE_SEP)
                .append(DASH)
                .append(SEPARATOR_PIPE)

                .append(SID_KEY)
                .append(KEY_VALUE_SEP)
                .append(DASH)
                .append(SEPARATOR_PIPE)

                .append(TYPE_KEY)
                .append(KEY_VALUE_SEP)
                .append(DASH)
                .append(SEPARATOR_PIPE)

                .append(STATE_KEY)
                .append(KEY_VALUE_SEP)
                .append(state)
                .append(SEPARATOR_PIPE)

                .append(MODE_KEY)
                .append(KEY_VALUE_SEP)
                .append(DASH)
                .append(SEPARATOR_PIPE)

                .append(TIME_KEY)
                .append(KEY_VALUE_SEP)
                .append(time)
                .append(SEPARATOR_PIPE)

                .append(FAIL_KEY)
                .append(KEY_VALUE_SEP)
                .append(failReason)
                .append(SEPARATOR_PIPE);
        if (null == pendingLogs) {
            pendingLogs = (ArrayList<String>) MmkvPreferences.getObject(COLLECTION_DATA_KEY, context);
            if (null == pendingLogs) {
                pendingLogs = new ArrayList<String>();
            }
        }
        pendingLogs.add(newCollectionData.toString());
        MmkvPreferences.putObject(COLLECTION_DATA_KEY, pendingLogs, context);
        // Unlike the other append methods, it calls flushIfPending with no size check, which gives
        // the same result because the queue is never empty at this point.
        flushIfPending(context);
    }

    /**
     * Sends one transfer record as a JSON string to its own endpoint, separate from the
     * pipe-delimited queue; nothing is persisted, and the outcome is only logged.
     */
    @SuppressLint("CheckResult")
    public static void postRemoteFileLog(int userId, String remoteId, int udxType, String mode, String direction, String srcPath,
            String destPath, String filename, String md5, String type, long beginTime, long endTime, String stat, long size, float aveSpeed) {
        JSONObject params = new JSONObject();
        try {
            params.put(USER_ID_KEY, userId);
            params.put(Remote_KEY, remoteId);
            // Uses the raw sessionStartTime, not the divided value from getSessionStartSeconds.
            params.put(SID_KEY, sessionStartTime);
            params.put("udx", udxType);
            params.put(MODE_KEY, mode);
            params.put("dir", direction);
            params.put("src_path", srcPath);
            params.put("dest_path", destPath);
            params.put("filename", filename);
            params.put("md", md5);
            params.put("filetype", type);
            params.put("begintime", beginTime);
            params.put("endtime", endTime);
            params.put("status", stat);
            params.put("size", size);
            params.put("avg_speed", aveSpeed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Like uploadCollectionLog, it subscribes without choosing a scheduler and ignores the
        // Disposable.
        SunloginApi.uploadRemoteFileLog(params.toString()).subscribe(result -> {
            AppLog.info("uploadRemoteFileLog", "uploadRemoteFileLog result>>>" + result);
        }, err -> {
            AppLog.info("uploadRemoteFileLog", "uploadRemoteFileLog error>>>" + err.getMessage());
        });
    }

    /**
     * Returns System.currentTimeMillis() minus getSessionStartSeconds(); a negative stored start
     * is first reset through initSessionStart, and the value read before the reset is used only
     * for that check.
     */
    public static long getElapsedSessionTime() {
        long sessionStart = getSessionStartTime();
        if (sessionStart < 0) {
            initSessionStart();
        }
        long timeNow = System.currentTimeMillis();
        // getSessionStartSeconds is read after the possible reset, so it reflects the new start.
        return timeNow - getSessionStartSeconds();
    }

    /**
     * Shorthand for a desktop event with DASH as the state and no desktop manager, so no metrics
     * block is ever added.
     */
    public static void appendEventLog(String remoteId, String event, Context context, String pdevice, String pversion) {
        appendDesktopEvent(remoteId, event, DASH, context, pdevice, pversion, null);
    }

    /**
     * Computes the time field from getElapsedSessionTime, then records under event CMD_CODE_32774.
     */
    public static void appendDesktopEvent(String remoteId, String event, String state, Context context, String pdevice, String pversion,
            RemoteDesktopJni remoteDesktopManager) {
        long time = getElapsedSessionTime();
        // The arguments shift positions: the caller's event becomes the type field, the state
        // field is fixed to FLAG_TRUE, and the caller's state is written into the mode field; when
        // the caller's event is TYPE_DESKTOP and a manager is given, the metrics block is added.
        appendDesktopLogEntry(remoteId, CMD_CODE_32774, event, FLAG_TRUE, state, time, DASH, context, pdevice, pversion, remoteDesktopManager);
    }


    /**
     * Emits exactly one string, the MD5 of the transferred file, or an empty string when hashing
     * fails.
     */
    public static Flowable<String> buildFileObservable(Download download) {
        return Flowable.just(download)
                .map(
                        download1 -> {
                            String md5 = "";
                            // For uploads (type 2) the control path is the file itself; for
                            // downloads it is treated as a directory, and the file name is
                            // appended to it.
                            if (download.getType() == 2) {
                                File filepath = new File(download1.getControlPath());
                                md5 = HashUtils.md5File(filepath);
                            } else {
                                File filepath = new File(download1.getControlPath(), download1.getName());
                                md5 = HashUtils.md5File(filepath);
                            }
                            return md5;
                        }).onErrorReturn((err) -> {
                    return "";
                });
    }


    /**
     * Posts the transfer with the computed MD5; the user id is parsed from the session token as an
     * int, start and end times are divided by 1000, and udx is always 0.
     */
    public static void uploadFileDone(String remoteId, String finalP2p, String finalFileType, String finalSrcPath, Download download,
            String finalStat, String result) throws Exception {
        postRemoteFileLog(
                Integer.parseInt(SessionState.getToken()),
                remoteId,
                0,
                finalP2p,
                finalFileType,
                finalSrcPath,
                download.getClientPath(),
                download.getName(),
                result,
                download.getFileExt(),
                download.getStartTime() / 1000,
                download.getEndTime() / 1000,
                finalStat,
                download.getSize(),
                download.getAvgSpeed());
    }

    /**
     * Posts the same record as uploadFileDone with an empty MD5; the Throwable is not used in the
     * record.
     */
    public static void uploadFileFailed(String remoteId, String finalP2p, String finalFileType, String finalSrcPath, Download download,
            String finalStat, Throwable err) throws Exception {
        postRemoteFileLog(
                Integer.parseInt(SessionState.getToken()),
                remoteId,
                0,
                finalP2p,
                finalFileType,
                finalSrcPath,
                download.getClientPath(),
                download.getName(),
                "",
                download.getFileExt(),
                download.getStartTime() / 1000,
                download.getEndTime() / 1000,
                finalStat,
                download.getSize(),
                download.getAvgSpeed());
    }

    /**
     * Formats the current wall-clock time as year/month/day, a colon, then hours:minutes:seconds
     * in 24-hour form; this is the first field of every queued record.
     */
    public static String formatTimestamp() {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // callers.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd:HH:mm:ss", Locale.getDefault());
        return simpleDateFormat.format(System.currentTimeMillis());
    }
}
