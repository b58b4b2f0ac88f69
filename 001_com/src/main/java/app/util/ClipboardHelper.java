/*
 * Connects the local Android clipboard to a remote desktop session. writeClipboardText records
 * each text it writes, with a timestamp, in recentClips. When the clipboard later changes,
 * checkAndSendClipboard uses that record to skip the app's own writes, and it notifies the remote
 * side only of other non-empty text while the session is connected. lastText and recentClips are
 * static, so every caller shares them. A monitoring service that carries the plugin index is
 * started and stopped here, and it starts only if the notification channel is enabled.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brivatia.sunlogin.bean.desktop.ClipDataItemBean;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.service.ClipboardMonitorService;

import app.ixrolin.SessionState;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClipboardHelper {
    public static final String LOG_TAG = "w1";
    public static final int REMOTE_CLIPBOARD_TYPE = 1;
    /**
     * Updated only by checkAndSendClipboard after a change passes its checks, and read through
     * getLastText.
     */
    public static String lastText;
    /**
     * writeClipboardText appends one entry per write, and isRecentDuplicate scans every entry.
     */
    public static final ArrayList<ClipDataItemBean> recentClips = new ArrayList<>();

    public static void addRecentClip(String text, long now) {
        ClipDataItemBean item = new ClipDataItemBean(text, now);
        recentClips.add(item);
    }

    public static String getLastText() {
        return lastText;
    }

    public static String readClipboardText(Context context) {
        String temp = "";
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb == null) {
                return temp;
            }
            ClipData clip = cmb.getPrimaryClip();
            if (clip == null) {
                return temp;
            }

            // Reads the last item of the primary clip. Any exception in these steps is caught, so
            // the caller gets either the empty string or the text already read.
            ClipData.Item item = clip.getItemAt(clip.getItemCount() - 1);
            if (item == null) {
                return temp;
            }

            CharSequence text = item.getText();
            temp = text.toString();
            AppLog.info(AppLog.tag, String.format("temp=%s", temp));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return temp;
    }

    public static void checkAndSendClipboard(RemoteDesktopJni pluginJni) {
        if (pluginJni == null) {
            return;
        }

        final String changeText = readClipboardText(AppContext.getContext());
        // A text written by writeClipboardText within the last 5 seconds counts as the app's own
        // echo and is not sent back.
        final boolean isLast = isRecentDuplicate(changeText, System.currentTimeMillis());
        AppLog.info(AppLog.tag, "changeText>>>" + changeText + "isLast>>>" + isLast
                + "isConnected" + pluginJni.isConnected());

        // Returns early for an echo, a disconnected session or empty text, and lastText changes
        // only past this point.
        if (isLast || !pluginJni.isConnected() || TextUtils.isEmpty(changeText)) { //与上次复制的内容相同
            return;
        }
        lastText = changeText;

        // The notification runs on a new single-thread executor so the caller does not block.
        // shutdown still lets the queued task run and then ends the thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> sendClipboardToRemote(pluginJni));
        executorService.shutdown();
    }

    public static void sendClipboardToRemote(RemoteDesktopJni pluginJni) {
        // Only signals a change with type 1 and an empty string; no clipboard text is passed in
        // this call.
        pluginJni.clipChanged(REMOTE_CLIPBOARD_TYPE, "");
    }

    /**
     * 判断该内容是否在 5 秒内刚由本地写入剪切板
     */
    public static boolean isRecentDuplicate(String text, long now) {
        boolean isRecent = false;
        try {
            if (recentClips != null) {
                for (ClipDataItemBean clipData : recentClips) {
                    // Example: a text written at t=10000 matches at now=14999, a gap of 4999, but
                    // not at now=15000. Math.abs means a stored time later than now also counts.
                    if (clipData.getText().equals(text) && (Math.abs(now - clipData.getTime()) < 5000)) {
                        isRecent = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRecent;
    }

    public static void startClipboardService(Context context, int pluginIndex) {
        try {
            // The service starts only when the app's notification channel is not switched off,
            // because on Android 8 and later a foreground service must show a notification.
            boolean channelEnabled = NotificationHelper2.isChannelEnabled(context);
            if (channelEnabled) {
                Intent clipboardMonitorService = new Intent(context, ClipboardMonitorService.class);
                // pluginIndex travels to the service as an int extra under this key.
                clipboardMonitorService.putExtra("REMOTE_DESKTOP_PLUGIN_INDEX", pluginIndex);
                if (VersionUtils.isAndroidOOrLater()) {// android 8.0以上系统要使用
                    // startForegroundService 开启前台服务
                    context.startForegroundService(clipboardMonitorService);
                } else {
                    context.startService(clipboardMonitorService);
                }
            } else {
                AppLog.info(LOG_TAG, "channel cannot use");
            }
        } catch (Exception e) {
            // A failure to start the service is only logged and never reaches the caller.
            AppLog.info(AppLog.tag, "startServiceFail" + e.getMessage());
        }
    }

    public static void stopClipboardService(Context context) {
        Intent clipboardMonitorService = new Intent(context, ClipboardMonitorService.class);
        context.stopService(clipboardMonitorService);
    }

    public static void writeClipboardText(Context context, String text) {
        // Writes are ignored unless SessionState.customerFlagU is set.
        if (!SessionState.customerFlagU) {
            return;
        }
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb == null) {
                return;
            }

            ClipData data = ClipData.newPlainText(null, text);
            if (data == null) {
                return;
            }
            long now = System.currentTimeMillis();
            // The text is recorded before setPrimaryClip, so the change event this write causes is
            // already recognised by isRecentDuplicate when checkAndSendClipboard runs.
            ClipboardHelper.addRecentClip(text, now);

            cmb.setPrimaryClip(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
