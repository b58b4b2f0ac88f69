package com.brivatia.sunlogin.parse;

import android.content.Context;
import android.graphics.Point;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.util.Log;

import com.brivatia.sunlogin.bean.DisplayInfo;
import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.brivatia.sunlogin.util.CloseUtils;
import com.brivatia.sunlogin.utils.DisplayUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @Description: LocalSockect解析
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class LocalSocketParse {
    //socket名称
    private static final String LOCAL_SOCKET_NAME = "sunlogin.screen.mini.agent";
    private final static String TAG = LocalSocketParse.class.getSimpleName();
    //单例
    private static LocalSocketParse mLocalSocketParse;

    private ScreenServerThread mServerSocketThread;
    private ScreenCapture mScreenCapture;
    private static LocalServerSocket mScreenServerSocket;
    private Context mContext;
    private Point mDisplaySize;

    /**
     * 单例LocalSocketParse
     *
     * @param displaySize 屏幕宽高
     * @return
     * @throws IOException
     */
    public static LocalSocketParse getInstance(Point displaySize) throws IOException {
        if (null == mLocalSocketParse) {
            synchronized (LocalSocketParse.class) {
                if (null == mLocalSocketParse) {
                    mLocalSocketParse = new LocalSocketParse(displaySize);
                }
            }
        }

        return mLocalSocketParse;
    }

    private LocalSocketParse(Point displaySize) throws IOException {
        if (null == mScreenServerSocket) {
            mScreenServerSocket = new LocalServerSocket(LOCAL_SOCKET_NAME);
        }
        if (null == mServerSocketThread) {
            mServerSocketThread = new ScreenServerThread();
        }
        mServerSocketThread.start();
        mDisplaySize = displaySize;
    }

    /**
     * 设置LocalSocket连接使用的Context
     *
     * @throws IOException
     */
    public void start(Context context) throws IOException {

        mContext = context;

    }

    /**
     * 监听SunloginScreen传过来的数据
     */
    private class InteractClientSocketThread extends Thread {
        private LocalSocket interactClintSocket;

        InteractClientSocketThread(LocalSocket interactClintSocket) {
            this.interactClintSocket = interactClintSocket;
        }

        @Override
        public void run() {
            InputStream inputStream = null;
            OutputStream outputStream = null;

            startCapture();
            Log.i(TAG, "---------- start Process");
            try {

                inputStream = interactClintSocket.getInputStream();
                outputStream = interactClintSocket.getOutputStream();
                int rotation = DisplayUtils.getDisplayRotation(mContext);
                DisplayInfo displayInfo = new DisplayInfo();

                displayInfo.setDisplaySize(mDisplaySize);
                displayInfo.setRotation(rotation);
                ClientServiceParser clientServiceParser = new ClientServiceParser(displayInfo, mContext);
                //inputStream.available()的本质是动态地获取数据流中的可用字节数，即还没被读入的数据量的大小。
                while (true) {
                    if (inputStream.available() > 0) {
                        //读取InputStream中socket传过来的数据，interactClientSocket.getInputStream()可以读取
                        clientServiceParser.parser_process(inputStream, outputStream);

                    } else {
                        sleep(1);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "---------- Exception closeProcess：" + e.getLocalizedMessage());
            } finally {
                //关闭
                Log.e(TAG, "LocalSocketParse>>>>>>>>>>>>>>>>>>>  InteractClientSocketThread ");
                stopCapture();
                CloseUtils.closeQuietly(inputStream, outputStream);
                Log.i(TAG, "----------closeProcess");
            }
        }
    }

    private void startCapture() {
        if (null == mScreenCapture) {
            startCaptureImpl();
        } else if (!mScreenCapture.isScreenStopped()) {
            Log.e(TAG, "LocalSocketParse>>>>>>>>>>>>>>>>>>>  startCapture ");
            //先停掉原先的截屏线程 到新开的截屏线程
            stopCapture();
            startCaptureImpl();
        } else {
            startCaptureImpl();
        }
    }

    private void startCaptureImpl() {
        mScreenCapture = ScreenCapture.getInstance(mDisplaySize);
        mScreenCapture.run();
    }


    private void stopCapture() {
        Log.e(TAG, "LocalSocketParse>>>>>>>>>>>>>>>>>>>");
        if (mScreenCapture != null) {
            mScreenCapture.stopCapture();
        }
    }

    /**
     * 远程服务停止时的操作
     *
     * @param mJNI so库
     */
    public void stopService(RemoteClientJNI mJNI) {

        if (mJNI != null) {
            mJNI.stop();
        }

        if (ScreenCapture.bufferList != null) {
            ScreenCapture.bufferList.clear();
            ScreenCapture.bufferList = null;
        }

        if (mServerSocketThread != null) {
            mServerSocketThread.stopRun();
            mServerSocketThread = null;
        }

        if (mScreenCapture != null) {
            Log.e(TAG, "LocalSocketParse>>>>>>>>>>>>>>>>>>>  stopService");
            mScreenCapture.stopCapture();
            mScreenCapture = null;
        }
        if (mScreenServerSocket != null) {
            try {
                mScreenServerSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mScreenServerSocket = null;
        mLocalSocketParse = null;
        ScreenCapture.mScreenCapture = null;
        if (mContext != null) {
            mContext = null;
        }
    }


    /**
     * 接收SunloginScreen传过来的socket
     */
    private class ScreenServerThread extends Thread {
        private boolean keepRunning = true;

        void stopRun() {
            keepRunning = false;
            try {
                mScreenServerSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            try {
                while (keepRunning) {
                    //接收SunloginScreen传过来的socket
                    LocalSocket interactClintSocket = mScreenServerSocket.accept();
                    if (keepRunning) {
                        new InteractClientSocketThread(interactClintSocket).start();
                    }
                }
                if (mScreenServerSocket != null) {
                    mScreenServerSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                keepRunning = false;
            }

        }
    }
}
