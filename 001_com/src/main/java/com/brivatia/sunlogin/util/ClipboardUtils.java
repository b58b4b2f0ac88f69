/*
 * Syncs clipboard text between this device and a remote desktop session. setClipboardText writes
 * text from the remote side to the local clipboard and records it with a timestamp. When the local
 * clipboard changes, asyncClipboard reads it and drops text that matches a record made within five
 * seconds, so remote text is not sent back. It then signals the native session on a single
 * background thread. The start and stop helpers control ClipboardMonitorService, passing it the
 * plugin index.
 */
package com.brivatia.sunlogin.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brivatia.sunlogin.bean.desktop.ClipDataItemBean;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.service.ClipboardMonitorService;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClipboardUtils {

    private static final String TAG = ClipboardUtils.class.getSimpleName();
    //剪切板格式
    private static final int CLIP_FORMAT_TEXT = 1;
    //避免服务端返回的剪切板远程设置到本地在五秒内循环
    private static final ArrayList<ClipDataItemBean> mItemBeanArrayList = new ArrayList<>();
    private static String mChangeText;
    /**
     * With a single thread, clipChanged calls run one at a time, in submission order, away from
     * the caller's thread.
     */
    private static final ExecutorService sClipExecutor = Executors.newSingleThreadExecutor();

    /**
     * The service starts only when ServiceUtils.isChannelCanUse passes. When BuildConfig.hasOreo()
     * is true it is started as a foreground service. Any exception is logged and swallowed.
     */
    public static void startClipMonitorService(Context context, int mPluginIndex) {
        try {
            if (ServiceUtils.isChannelCanUse(context)){
                Intent intent = new Intent(context, ClipboardMonitorService.class);
                intent.putExtra("REMOTE_DESKTOP_PLUGIN_INDEX", mPluginIndex);
                if (BuildConfig.hasOreo()) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            } else {
                LogUtil.i(TAG, "channel cannot use");
            }
        } catch (Exception e) {
            LogUtil.i(LogUtil.TAG, "startServiceFail" + e.getMessage());
        }
    }


    public static void stopClipMonitorService(Context context) {
        Intent mIntent = new Intent(context, ClipboardMonitorService.class);
        context.stopService(mIntent);
    }

    //判断是否是最近由远程设置到本地的剪切板数据
    public static boolean isLastClipDataItem(String text, long time) {
        // A match needs equal text and a time gap under 5000 ms in either direction. Example: text
        // written at 10,000 and checked at 13,000 gives 3,000, so true; checked at 16,000 gives
        // 6,000, so false. An exception thrown before a match returns false.
        boolean result = false;
        try {
            if (mItemBeanArrayList != null) {
                for (ClipDataItemBean clipDataItemBean : mItemBeanArrayList) {
                    if (clipDataItemBean.getText().equals(text)) {
                        long itemTime = clipDataItemBean.getTime();
                        long minor = Math.abs(time - itemTime);
                        if (minor < 5000) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //获取Android设备剪切板内容
    public static String getClipboardText(Context context) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null)
                return "";
            ClipData data = clipboard.getPrimaryClip();
            if (data == null)
                return "";
            // Only the last item of the primary clip is read. If its getText() is null, the
            // exception is caught and the result is an empty string.
            ClipData.Item temp = data.getItemAt(data.getItemCount() - 1);
            if (temp == null)
                return "";
            String temp_c;
            temp_c = temp.getText().toString();
            LogUtil.i(LogUtil.TAG, String.format("temp=%s",temp_c));
            return temp_c;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getChangeText() {
        return mChangeText;
    }

    //设置剪切板的内容文本
    public static void setClipboardText(Context context, String text) {
        // Outside a remote control session, incoming remote text is ignored.
        if (!StoreManager.isRemoteControl){
            return;
        }
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null) {
                return;
            }
            ClipData data = ClipData.newPlainText(null, text);
            if (data == null) {
                return;
            }
            // Recorded before setPrimaryClip, so the change event that follows is already
            // recognised by isLastClipDataItem.
            addClipDataItem(text, System.currentTimeMillis());
            cm.setPrimaryClip(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void addClipDataItem(String text, long time) {
        mItemBeanArrayList.add(new ClipDataItemBean(text, time));
    }

    public static void asyncClipboard(RemoteDesktopJni mRemoteDesktopJni) {
        if (mRemoteDesktopJni == null) {
            return;
        }
        String changeText = getClipboardText(ContextHolder.getContext());
        boolean isLastClipDataItem = isLastClipDataItem(changeText,System.currentTimeMillis());
        LogUtil.i(LogUtil.TAG, "changeText>>>" + changeText + "isLast>>>" + isLastClipDataItem+ "isConnected" + mRemoteDesktopJni.isConnected());
        // All three must hold: the text is not an echo, the session is connected, and the text is
        // not empty. Only the format code and an empty string go to clipChanged; the text itself
        // is kept in mChangeText for getChangeText.
        if (!isLastClipDataItem && mRemoteDesktopJni.isConnected() && !TextUtils.isEmpty(changeText)) {
            mChangeText = changeText;
            sClipExecutor.execute(() -> mRemoteDesktopJni.clipChanged(CLIP_FORMAT_TEXT, ""));
        }
    }
}
