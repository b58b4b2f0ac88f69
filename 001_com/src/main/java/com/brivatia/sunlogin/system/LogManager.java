/*
 * Captures this app's own logcat output on a background thread, keeps every line in memory and
 * appends each one to a per-weekday log file. startLogThread creates the worker and starts it
 * once. The worker runs a logcat process, reads its output line by line, adds each line to a
 * synchronized list and writes it to the end of the file. getLog returns that list and getLogData
 * joins it into one newline-separated string; until the worker has created the list, they give
 * null and an empty string. The date of the last run is kept in shared preferences and decides
 * whether the weekday file is kept or replaced.
 */
package com.brivatia.sunlogin.system;

import com.brivatia.sunlogin.constants.StorageConstant;
import com.brivatia.sunlogin.factroy.StorageFactoryManager;
import com.brivatia.sunlogin.util.CloseUtils;
import com.brivatia.sunlogin.util.DateUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.utils.UIUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 读取日志并写入文件
 */
public class LogManager {

    /**
     * Created on the first start and then kept, because a Thread object can be started only once.
     */
    private Thread m_log_thread = null;
    /**
     * Set after the first start and never cleared, so later calls do nothing, even after the
     * worker has ended.
     */
    private boolean m_thread_flag = false;
    private List<String> m_sunlogin_log = null;

    /**
     * 开启获取日志线程
     */
    public void startLogThread() {
        if (m_log_thread == null) {
            m_log_thread = new Thread(new LogThread());
        }
        if (!m_thread_flag) {
            m_log_thread.start();
            m_thread_flag = true;//线程启动状态
        }
    }

    /**
     * 获取sunlogin日志List
     */
    public List<String> getLog() {
        return m_sunlogin_log;
    }

    /**
     * 获取日志数据
     */
    public String getLogData() {
        List<String> log = m_sunlogin_log;
        StringBuffer buffer = new StringBuffer(1000);
        if (log != null) {
            // The list comes from Collections.synchronizedList, which locks on the list itself, so
            // holding this lock keeps the worker from adding lines while the size and items are
            // read.
            synchronized (log) {
                int size = log.size();
                for (int i = 0; i < size; i++) {
                    buffer.append(log.get(i)).append("\n");
                }
            }
        }
        return buffer.toString();
    }

    /**
     * 获取日志线程
     */
    class LogThread implements Runnable {

        @Override
        public void run() {
            int day = DateUtils.getWeek();
            if (UIUtils.getContext() != null) {
                String date = SPUtils.getString("Date", null, UIUtils.getContext());
                SPUtils.getInt("Week_" + day, -1, UIUtils.getContext());

                InputStream is = null;
                Process process = null;
                BufferedReader reader = null;
                RandomAccessFile file = null;
                try {
                    ArrayList<String> cmds = new ArrayList<String>();
                    String strDirPath = StorageFactoryManager.getInstance().getStoragePath(StorageConstant.LOG_PATH);
                    LogUtil.v("Path", strDirPath);
                    File file_dir = new File(strDirPath, "Week_" + day + ".log");
                    // An existing file for today's weekday is deleted when it is from an earlier
                    // week, so a later run on the same day appends to it.
                    if (file_dir.exists() && !DateUtils.getDate().equals(date)) {
                        if (file_dir.delete()) {
                            file_dir = new File(strDirPath, "Week_" + day + ".log");
                        }
                    }
                    if (!file_dir.exists()) { // 如果文件夹不存在则创建
                        file_dir.getParentFile().mkdirs();
                    }
                    cmds.add("logcat");
                    cmds.add("-v");
                    cmds.add("time");
                    cmds.add("-s");
                    cmds.add("AndroidSunlogin:I");

                    // Saved before logcat runs, so a later run on the same date finds a match and
                    // keeps the existing file.
                    SPUtils.putString("Date", DateUtils.getDate(), UIUtils.getContext());
                    SPUtils.putInt("Week_" + day, day, UIUtils.getContext());

                    process = Runtime.getRuntime().exec(cmds.toArray(new String[cmds.size()]));
                    is = process.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(is));
                    String line = null;
                    if (m_sunlogin_log == null) {
                        m_sunlogin_log = Collections.synchronizedList(new ArrayList<String>());
                    }
                    file = new RandomAccessFile(file_dir, "rw");

                    // logcat runs without a dump flag, so it keeps streaming and readLine waits
                    // for new output; the loop ends only when the stream closes or an exception is
                    // thrown.
                    while ((line = reader.readLine()) != null) {
                        m_sunlogin_log.add(line);
                        // Seeking to the current file length before each write makes every line an
                        // append, after anything left by an earlier run today.
                        file.seek(file_dir.length());
                        file.writeBytes("\n" + line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    CloseUtils.closeQuietly(reader, file, is);
                    if (process != null) {
                        process.destroy();
                    }
                }
            }
        }
    }

}
