/*
 * Copies the app's logcat output into a per-weekday file and an in-memory list on a background
 * thread. startCollecting starts one LogReaderTask thread per instance. That task resolves the
 * shared static log directory and runs logcat filtered to the AndroidSunlogin tag. It appends each
 * line to both the list and Week_<n>.log until the stream ends. getLines and joinLines read the
 * list under its lock while the reader keeps adding to it.
 */
package logging;

import android.content.Context;
import android.text.TextUtils;

import app.constants.AppConstants2;
import app.plugin.StoragePathFactory;
import app.util.AppContext;
import app.util.AppLog;
import app.util.DateTimeUtils;
import app.util.IoUtils;
import app.util.MmkvPreferences;
import app.util.PermissionUtils;
import app.util.ViewUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogCollector
{
    /**
     * Static, so every instance and the static getters share one directory once it is set.
     */
    private static String logDir;
    private Thread readerThread = null;
    private boolean started = false;

    private List<String> lines = null;

    public static String getLogDir()
    {
        return logDir;
    }

    public static String resolveLogDir()
    {
        // Only picks a default when nothing is set, and does not store it. External storage is
        // chosen only with storage permission.
        if (TextUtils.isEmpty(logDir))
        {
            if (PermissionUtils.hasStoragePermissions(AppContext.getContext()))
            {
                return getExternalLogDir();
            }
            return getInternalLogDir();
        }
        return logDir;
    }

    public static void setLogDir(String logFileDir)
    {
        logDir = logFileDir;
    }


    public static String getInternalLogDir()
    {
        return AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + AppConstants2.LOG_DIR_NAME;
    }


    public static String getExternalLogDir()
    {

        return StoragePathFactory.getInstance().getPath(AppConstants2.LOG_DIR_NAME);
    }

    public class LogReaderTask implements Runnable
    {
        @Override
        public void run()
        {

            int week = DateTimeUtils.getTodayWeekIndex();//获取当前周(周日,周一...)

            Context context = ViewUtils.getContext();
            // Without a context nothing is read or written and the thread ends at once.
            if (context != null)
            {
                String time = MmkvPreferences.getString2("Date", null, ViewUtils.getContext());//获取存储Date
                int wek = MmkvPreferences.getInt2("Week_" + week, -1, ViewUtils.getContext());//获取存储的Week

                InputStream is = null;
                Process logcatProcess = null;
                BufferedReader bufferedReader = null;
                RandomAccessFile file = null;
                try
                {
                    List<String> commandLine = new ArrayList<String>();
                    setLogDir(resolveLogDir());
                    AppLog.debug("Path", getLogDir());
                    File outputFile = new File(getLogDir(), "Week_" + week + ".log");
                    // A weekday file is reused within one day but deleted when the stored date
                    // differs from today, so each file holds at most one day. E.g. a Week_3.log
                    // left from the previous matching weekday is removed on the first run today.
                    if (outputFile.exists() && !TextUtils.equals(time, DateTimeUtils.getTodayDate()))
                    {
                        if (outputFile.delete())
                        {
                            outputFile = new File(getLogDir(), "Week_" + week + ".log");
                        }
                    }
                    if (!outputFile.exists())
                    {
                        outputFile.getParentFile().mkdirs();
                    }
                    String logLevel = "AndroidSunlogin:I";
                    commandLine.add("logcat");
                    commandLine.add("-v");
                    commandLine.add("time");
                    commandLine.add("-s");
                    // -s silences all other tags, so only AndroidSunlogin at info level and above
                    // is captured, with timestamps from -v time.
                    commandLine.add(logLevel);

                    // Today's date is stored before reading, so a second start on the same day
                    // appends to the file instead of deleting it.
                    MmkvPreferences.putString2("Date", DateTimeUtils.getTodayDate(), ViewUtils.getContext());
                    MmkvPreferences.putInt2("Week_" + week, week, ViewUtils.getContext());
                    logcatProcess = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
                    is = logcatProcess.getInputStream();
                    bufferedReader = new BufferedReader(new InputStreamReader(is));
                    // Synchronized because getLines and joinLines read it from other threads while
                    // this thread adds to it.
                    if (lines == null)
                    {
                        lines = Collections.synchronizedList(new ArrayList<String>());
                    }
                    file = new RandomAccessFile(outputFile, "rw");
                    String line = null;
                    // readLine blocks while logcat runs, so the thread lasts until the stream
                    // closes or an exception is caught.
                    while (null != (line = bufferedReader.readLine()))
                    {
                        lines.add(line);
                        // Seeking to the file's current length makes every write an append, each
                        // line preceded by a newline.
                        file.seek(outputFile.length());
                        file.writeBytes("\n" + line);
                    }

                } catch (Exception e)
                {
                    e.printStackTrace();
                } finally
                {
                    IoUtils.closeAll(bufferedReader, file, is);
                    if (logcatProcess != null)
                    {
                        logcatProcess.destroy();
                    }
                }
            }
        }
    }

    public List<String> getLines()
    {
        // Returns null until the reader thread creates the list; otherwise it returns a copy taken
        // under the list's lock, safe to iterate while lines are added.
        List<String> current = lines;
        if (current == null)
        {
            return null;
        }
        synchronized (current)
        {
            return new ArrayList<>(current);
        }
    }

    public String joinLines()
    {
        List<String> current = lines;
        StringBuffer sb = new StringBuffer(1000);
        if (current != null)
        {
            // Iterating a synchronized list needs its lock held. Each line gets a trailing
            // newline, and an absent list yields an empty string.
            synchronized (current)
            {
                int size = current.size();
                for (int i = 0; i < size; i++)
                {
                    sb.append(current.get(i)).append("\n");
                }
            }
        }
        return sb.toString();
    }

    public void startCollecting()
    {
        // The thread is created and started at most once per instance, so repeat calls do nothing
        // even after the reader has finished.
        if (readerThread == null)
        {
            readerThread = new Thread(new LogReaderTask());
        }
        if (started == false)
        {
            readerThread.start();
            started = true;
        }
    }


}
