/*
 * Pulls readable text and a handling type out of a posted status-bar notification. parseContent
 * tries three sources in turn and stops at the first non-empty one: ticker text, then the title
 * and text extras, then text values read by reflection from the content view. The package name can
 * then override the type as music or volume. Static state in parseExtras drops the same text when
 * it is seen again within four seconds.
 */
package com.tuya.smart.messagepush.utils;

import android.app.Notification;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.messagepush.impl.AppPackage;
import com.tuya.smart.messagepush.impl.MusicType;
import com.tuya.smart.messagepush.impl.NotifyType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

public class NotifyMessageUtils {

    /**
     * lastMessage and lastTime hold the last text parseExtras accepted and the time it was
     * accepted. They are shared across every notification and app.
     */
    private static String lastMessage;
    private static long lastTime;

    /**
     * The returned type names the source that produced the text, unless the package forces MUSIC
     * or VOLUME. This override applies even when the ticker supplied the text. The text is null
     * when all three sources fail.
     */
    public static Pair<String, NotifyType> parseContent(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();
        String content = parseTickerText(sbn);
        NotifyType parseType = NotifyType.TICKER_TEXT;
        if (TextUtils.isEmpty(content)) {
            content = parseExtras(sbn);
            parseType = NotifyType.EXTRAS;
        }
        if (TextUtils.isEmpty(content)) {
            content = parseInvoke(sbn);
            parseType = NotifyType.INVOKE;
        }
        // Any package name containing "music" counts, as well as known MusicType keys. The package
        // is saved under "music_last_app_name" on every such notification.
        if (MusicType.containsKey(packageName)
                || (!TextUtils.isEmpty(packageName) && packageName.contains("music"))) {
            PreferencesUtil.set("music_last_app_name", packageName);
            parseType = NotifyType.MUSIC;
        }
        if (TextUtils.equals(packageName, "android.media.EXTRA_VOLUME_STREAM_VALUE")) {
            parseType = NotifyType.VOLUME;
        }
        return new Pair<>(content, parseType);

    }

    private static String parseTickerText(StatusBarNotification sbn) {
        String content = null;
        if (sbn.getNotification().tickerText != null) {
            content = sbn.getNotification().tickerText.toString();
        }
        return content;
    }


    /**
     * Returns null below KITKAT, when extras are missing, when EXTRA_TEXT_LINES holds more than
     * one line, or on a repeat. Otherwise the result is the title, a space and the text, or the
     * text alone when there is no title.
     */
    private static String parseExtras(StatusBarNotification sbn) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return null;
        }
        Bundle extras = sbn.getNotification().extras;
        if (extras == null) {
            return null;
        }
        CharSequence titleCs = extras.getCharSequence(Notification.EXTRA_TITLE);
        String title = titleCs != null ? titleCs.toString() : null;

        // Only String and SpannableString text is read. Any other CharSequence type becomes "",
        // which ends in null below.
        Object contentO = extras.get(Notification.EXTRA_TEXT);
        try { //正常两行文字过滤
            CharSequence[] pText = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            if (pText != null && pText.length > 1) {//两行文字不正常
                L.e("MessagePush", "textLines size: " + pText.length);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String content;
        if (contentO instanceof String) {
            content = (String) contentO;
        } else if (contentO instanceof SpannableString) {
            SpannableString s = (SpannableString) contentO;
            content = s.toString();
        } else {
            content = "";
        }
        // Only accepted texts update lastTime, so the four-second window is measured from the
        // first acceptance. Example: the same text at 0, 3 and 6 s drops the second and accepts
        // the third. An empty text is stored too, which replaces lastMessage.
        if (!TextUtils.isEmpty(lastMessage)
                && lastMessage.equals(content)
                && lastTime > 0
                && (System.currentTimeMillis() - lastTime) < 4000) {//消息重复过滤
            L.e("MessagePush", "parseExtras Message is Repeat");
            return null;
        } else {
            lastTime = System.currentTimeMillis();
            lastMessage = content;
        }
        // For the Outlook package, the " •" separator is stripped from the text.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(sbn.getPackageName()) && sbn.getPackageName().equals(AppPackage.OutLook.getPackageName())) {
            content = content.replace(" •", "");
        }
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            return title + " " + content;
        } else if (!TextUtils.isEmpty(content)) {
            return content;
        }
        return null;

    }

    /**
     * Reads the mActions list of the content view by reflection and collects the value of each
     * action whose type field is 9 or 10. The first such value is the title and the second is the
     * text. The text is returned only when both exist, and any reflection failure returns null.
     */
    private static String parseInvoke(StatusBarNotification sbn) {
        Notification mNotification = sbn.getNotification();
        if (mNotification == null) {
            return null;
        }
        RemoteViews remoteViews = mNotification.contentView;

        if (remoteViews == null) {
            return null;
        }
        Class<?> remoteView = remoteViews.getClass();
        try {
            // Keys are "title", "text", then index strings for later text actions.
            Map<String, Object> itemMap = new HashMap<>(2);

            Field[] declaredFields = remoteView.getDeclaredFields();
            for (Field f_mActions : declaredFields) {
                if (!f_mActions.getName().equals("mActions")) {
                    continue;
                }
                f_mActions.setAccessible(true);
                ArrayList<?> list_mActions = (ArrayList<?>) f_mActions.get(remoteViews);
                int index = 0;
                for (Object oAction : list_mActions) {
                    Field[] fields = oAction.getClass().getDeclaredFields();
                    Object value = null;
                    Integer type = null;
                    for (Field field : fields) {
                        field.setAccessible(true);
                        if (field.getName().equals("value")) {
                            value = field.get(oAction);
                        } else if (field.getName().equals("type")) {
                            type = field.getInt(oAction);
                        }
                    }

                    // text actions of the content view
                    if (type != null && (type == 9 || type == 10)) {
                        if (index == 0) {
                            itemMap.put("title", value != null ? value.toString() : "");
                        } else if (index == 1) {
                            itemMap.put("text", value != null ? value.toString() : "");
                        } else {
                            itemMap.put(Integer.toString(index), value != null ? value.toString() : null);
                        }
                        index++;
                    }

                }
            }
            if (itemMap.get("title") != null && itemMap.get("text") != null) {
                return itemMap.get("text").toString();
            }

        } catch (Exception e) {
            return null;
        }
        return null;

    }
}
