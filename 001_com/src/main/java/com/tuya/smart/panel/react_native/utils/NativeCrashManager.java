/*
 * Watches native crashes and reports those whose log mentions the JavaScript engine library as a
 * statistics event, carrying device info captured earlier from a Bundle. The crash callback is
 * registered in the private constructor, so it exists once getInstance is first called.
 * reportDevInfo should run before a crash for the event to carry data, and each call replaces the
 * previous map. writeCrashFile is separate: it appends text to a file under the app's external
 * Downloads folder. The callback, reportDevInfo and reportRnNativeCrash catch Throwable, so none
 * of them throws to the caller.
 */
package com.tuya.smart.panel.react_native.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.tuya.smart.android.common.utils.FileUtil;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.crashcaught.ICrashCallback;
import com.tuya.smart.crashcaught.TuyaCrash;
import com.tuya.smart.statapi.StatService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NativeCrashManager {

    /**
     * String-valued copy of the last Bundle passed to reportDevInfo, plus the activity hash; null
     * until reportDevInfo succeeds.
     */
    private Map<String, Object> mDevInfo;

    public static class Holder {
        /**
         * Created when Holder is first touched, which also registers the crash callback.
         */
        public static NativeCrashManager instance = new NativeCrashManager();
    }

    public static NativeCrashManager getInstance() {
        return Holder.instance;
    }

    private NativeCrashManager() {
        TuyaCrash.registerNativeCrashCallback(new ICrashCallback() {
            @Override
            public void onResult(String cmdArg, String logDirPath, String launchPath) {
                try {
                    // cmdArg is treated as the path of the crash log; a missing file ends the
                    // callback with nothing reported.
                    File file = new File(cmdArg);
                    if (!file.exists()) {
                        return;
                    }
                    // Reads the whole file with the default charset; the length is cast to int for
                    // the read call.
                    String content = new String(FileUtil.readFile(file, 0L, (int) file.length()));
                    // only crashes inside the JS engine are reported as RN native crashes
                    if (content.toLowerCase().contains("libv8android")) {
                        reportRnNativeCrash();
                    }
                } catch (Throwable e) {
                }
            }
        });
    }

    public void reportDevInfo(Activity act, Bundle bundle) {
        try {
            mDevInfo = convert(bundle);
            // The activity hash code lets events from different activity instances be told apart.
            mDevInfo.put("rnActivityHash", String.valueOf(act.hashCode()));
        } catch (Throwable e) {
        }
    }

    public void reportRnNativeCrash() {
        try {
            // The service is looked up on every report; if it is not registered, the resulting
            // NullPointerException is absorbed by the catch.
            StatService statService = (StatService) MicroContext.getServiceManager().findServiceByInterface(StatService.class.getName());
            statService.reportEventSync("SyteNoRnNativeCrash", "Event", mDevInfo);
        } catch (Throwable e) {
        }
    }

    private Map<String, Object> convert(Bundle bundle) {
        // A null bundle gives an empty map, null values are skipped and other values are stored as
        // their toString, so an int 3 becomes "3".
        Map<String, Object> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) {
                    map.put(key, value.toString());
                }
            }
        }
        return map;
    }

    public void writeCrashFile(Context context, String content) {
        // The name is the context hash, a dash and the time to the minute plus ".txt", so writes
        // from one context within the same minute share one file.
        File crashFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/Crash/",
                context.hashCode() + "-" + formatDate(System.currentTimeMillis()) + ".txt");
        if (crashFile.exists()) {
            writeFile(crashFile, content);
        } else {
            try {
                // Creates the "Crash" directory first; an IOException is printed and the content
                // is dropped.
                crashFile.getParentFile().mkdirs();
                crashFile.createNewFile();
                writeFile(crashFile, content);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String formatDate(long curr) {
        // Minute precision with Locale.US, so digits stay ASCII whatever the device locale.
        String pattern = "yyyy-MM-dd-HH:mm";
        DateFormat format = new SimpleDateFormat(pattern, Locale.US);
        try {
            return format.format(new Date(curr));
        } catch (Exception e) {
        }
        return null;
    }

    private void writeFile(File file, String content) {
        OutputStream out = null;
        try {
            // Opened in append mode, so repeated writes to the same file add up instead of
            // overwriting.
            out = new FileOutputStream(file, true);
            out.write(content.getBytes());
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
