/*
 * Captures the screen through a MediaProjection virtual display that draws into an H.264 encoder's
 * input surface, and turns the encoder output into framed packets in a shared queue. doCapture
 * starts a thread that builds the encoder, creates the virtual display and loops in
 * recordVirtualDisplay, which copies each output buffer and passes it to encodeData. encodeData
 * puts a 20-byte H264Header slot before each packet, adds the stored SPS/PPS to IDR frames and
 * drops the backlog at each key frame. Consumers pull packets with the static getTopFrame.
 * setResultData must supply the projection permission result before a session starts, and
 * stopCapture sets the quit flag, joins the recorder thread and releases codec, display and
 * projection.
 */
package com.brivatia.sunlogin.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.RequiresApi;

import app.util.ByteUtils;
import app.util.DeviceBrand;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.listener.CaptureControl;
import app.listener.CoordinateProvider;

/**
 * Android 21 以上版本，视频录制类。
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScreenCapture {
    private static final String TAG = "SunloginMiniClient";
    private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video
    private static final String DISPLAY_NAME = "oray-projection";

    /**
     * H.264 NAL unit type codes, compared against the low five bits of the byte that follows a
     * start code (see ParseNaluType).
     */
    private static final int I_FRAME = 5;
    private static final int SEI_FRAME = 6;
    private static final int SPS_FRAME = 7;
    private static final int PPS_FRAME = 8;

    public static final int DEFAULT_HIGH_BITRATE = 4_000_000;
    public static final int BETTER_HIGH_BITRATE = 10_000_000;
    private static final int TIMEOUT_US = 1_000_000; // 超时，1秒
    private static final int FRAME_RATE = 30;
    private static final int I_FRAME_INTERVAL = 1;
    /**
     * In microseconds, as KEY_REPEAT_PREVIOUS_FRAME_AFTER expects, so the encoder resubmits the
     * last frame after 10 s without a new one from the surface.
     */
    private static final int REPEAT_INTERVAL = 10_000_000;

    private static volatile ScreenCapture mInstance = null;
    /**
     * Created lazily with the size in effect at the first encoded frame, then reused by every
     * later frame; only the values passed to setData change per packet.
     */
    private static H264Header mh264header;
    private final CoordinateProvider mDisplayInfo;
    private final CaptureControl iServicePrepareConnect;
    /**
     * Shared packet queue: the recorder thread appends in encodeData and consumers remove from the
     * head in getTopFrame. The constructor wraps it in a synchronized list so both threads can use
     * it.
     */
    private static List<byte[]> bufferList = new java.util.ArrayList<byte[]>();
    private long mTotalFrames;
    private long mDiscardFrames;
    private long mLastIdrTimestamp;

    private Point mRecordSize;
    private int mRecordOrientation = -1;

    private AtomicBoolean mForceQuit = new AtomicBoolean(false);
    private AtomicBoolean mIsRunning = new AtomicBoolean(false);
    private AtomicBoolean mRotated = new AtomicBoolean(false);
    private volatile Thread mRecorderThread;
    private MediaProjection mMediaProjection;
    private MediaCodec mEncoder;
    private Surface mSurface;
    private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    /**
     * Latest SPS/PPS bytes from the encoder. It starts empty, so an IDR frame that arrives before
     * any parameter set gets nothing added.
     */
    private static byte[] mSpsPpsData = new byte[0];
    private Message msg_stop = new Message();

    public int mResultCode;
    public Intent mResultData;
    public MediaProjectionManager mMediaProjectionManager;
    private VirtualDisplay mVirtualDisplay;
    private MediaProjection.Callback mediaProjectionCallBack;
    /**
     * Annex B start code; encodeData searches for it to find a second NAL unit inside one output
     * buffer.
     */
    private final byte[] h264Sep = {0, 0, 0, 1};
    /**
     * Main-thread handler on which the projection's stop callback is delivered.
     */
    private android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());

    private ScreenCapture(CoordinateProvider displayInfo, CaptureControl serviceCB) {
        this.mDisplayInfo = displayInfo;
        this.iServicePrepareConnect = serviceCB;
        if (bufferList == null) {
            bufferList = new ArrayList<byte[]>();
        }
        bufferList = Collections.synchronizedList(bufferList);
    }

    /**
     * Packs one encoder output buffer into a queue packet, leaving the first 20 bytes for the
     * header whose last setData argument tags the kind: 1 key frame, 3 parameter sets, 0 other
     * frames. Buffers of 5 bytes or less, or that do not begin with 00 00 00 01, are dropped
     * without being counted.
     */
    private void encodeData(byte[] outputBuffer) {
        if (outputBuffer != null && outputBuffer.length > 5) {
            Point size = getRecordSize();
            if (mh264header == null) {
                mh264header = new H264Header(size);
            }
            byte[] formatData;
            byte[] preFrameData;
            if (outputBuffer[0] != 0 || outputBuffer[1] != 0 || outputBuffer[2] != 0 || outputBuffer[3] != 1) // 跳过非H264帧：0 0 0 1
            {
            } else {
                // Pre-increment makes the statistic log fire at frames 1, 1001, 2001 and so on.
                if (++mTotalFrames % 1000 == 1) {
                    Log.i(TAG, "frame statistic: total=" + mTotalFrames + ", discard=" + mDiscardFrames);
                }
                // The codec's key-frame flag is checked as well as the NAL type, because the first
                // NAL unit in a key-frame buffer need not be the IDR slice itself.
                final boolean keyframe = (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                int frameType = ParseNaluType(outputBuffer[4]);
                if (frameType == I_FRAME || keyframe) {
                    // 构造码流帧头
                    mh264header.setData(size.x, size.y, 32, (byte) 1);
                    if (frameType == I_FRAME) {
                        // 需要在I帧前面加上sps+pps的数据
                        formatData = new byte[20 + outputBuffer.length + mSpsPpsData.length];
                        System.arraycopy(mh264header.getData(), 0, formatData, 0, mh264header.getDataLength());
                        System.arraycopy(mSpsPpsData, 0, formatData, 20, mSpsPpsData.length);
                        System.arraycopy(outputBuffer, 0, formatData, 20 + mSpsPpsData.length, outputBuffer.length);
                    } else {
                        // Searches for a second start code from offset 4 onward; if the NAL unit
                        // after it is an IDR slice, the packet starts at that code and the leading
                        // units are cut off.
                        int pos = ByteUtils.indexOf(outputBuffer, h264Sep, 4);
                        if (pos >= 4 && ParseNaluType(outputBuffer[pos + 4]) == I_FRAME) {  // I帧前带有其他NALU，从I帧起始码处截取
                            // 需要在I帧前面加上sps+pps的数据
                            formatData = new byte[20 + outputBuffer.length - pos + mSpsPpsData.length];
                            System.arraycopy(mh264header.getData(), 0, formatData, 0, mh264header.getDataLength());
                            System.arraycopy(mSpsPpsData, 0, formatData, 20, mSpsPpsData.length);
                            System.arraycopy(outputBuffer, pos, formatData, 20 + mSpsPpsData.length, outputBuffer.length - pos);
                        } else {
                            // A flagged key frame with no IDR slice found is queued whole, without
                            // parameter sets.
                            formatData = new byte[20 + outputBuffer.length];
                            System.arraycopy(mh264header.getData(), 0, formatData, 0, mh264header.getDataLength());
                            System.arraycopy(outputBuffer, 0, formatData, 20, outputBuffer.length);
                        }
                    }
                    // 丢掉之前缓存的帧
                    if (bufferList.size() > 0) {
                        if (bufferList.size() > 25) {
                            Log.i(TAG, "****** remove h264 data, count: " + bufferList.size());
                        }
                        mDiscardFrames += bufferList.size();
                        bufferList.clear();
                    }
                    bufferList.add(formatData);
                } else if (frameType == PPS_FRAME || frameType == SPS_FRAME) {
                    //保存sps/pps信息
                    mSpsPpsData = null;
                    mSpsPpsData = new byte[outputBuffer.length];
                    System.arraycopy(outputBuffer, 0, mSpsPpsData, 0, outputBuffer.length);
                    Log.i(TAG, "****** save sps/pps data, size: " + outputBuffer.length);

                    // 构造码流帧头
                    preFrameData = new byte[20 + outputBuffer.length];
                    mh264header.setData(size.x, size.y, 32, (byte) 3);
                    System.arraycopy(mh264header.getData(), 0, preFrameData, 0, mh264header.getDataLength());
                    System.arraycopy(outputBuffer, 0, preFrameData, 20, outputBuffer.length);
                    bufferList.add(preFrameData);

                } else {
                    // 构造码流帧头
                    preFrameData = new byte[20 + outputBuffer.length];
                    mh264header.setData(size.x, size.y, 32, (byte) 0);
                    System.arraycopy(mh264header.getData(), 0, preFrameData, 0, mh264header.getDataLength());
                    System.arraycopy(outputBuffer, 0, preFrameData, 20, outputBuffer.length);
                    bufferList.add(preFrameData);
                }
            }
        }
    }

    /**
     * Copies mBufferInfo.size bytes from the codec's output buffer at its current position into a
     * new array, so the codec buffer can be released right after this returns. Empty buffers are
     * skipped.
     */
    private void encodeToVideoTrack2(int index) {
        ByteBuffer outputBuffer = mEncoder.getOutputBuffer(index);
        if (mBufferInfo.size == 0) {
            Log.d(TAG, "info.size == 0, drop it.");
            outputBuffer = null;
        }
        if (outputBuffer != null) {
            byte[] frame = new byte[mBufferInfo.size];
            outputBuffer.get(frame);
            encodeData(frame);
        }
    }

    /**
     * 自定义 根据视频 高，宽 计算比特率
     *
     * @param area 码流面积
     * @return 比特率
     */
    private static int getCalcQualityBitrate(int area) {
        double value = area * 1.00 / (1024 * 1024);
        int bitrate = (int) Math.floor(value) * 1000 * 1000;
        if (bitrate <= BETTER_HIGH_BITRATE) {
            bitrate = bitrate > DEFAULT_HIGH_BITRATE ? bitrate : DEFAULT_HIGH_BITRATE;
        } else {
            bitrate = BETTER_HIGH_BITRATE;
        }
        return bitrate;
    }

    /**
     * Rotation index from the provider, or ROTATION_0 when none was given.
     */
    private int getDisplayOrientation() {
        if (mDisplayInfo != null) {
            return mDisplayInfo.getIndex();
        } else {
            return Surface.ROTATION_0;
        }
    }

    /*单例*/
    public static ScreenCapture getInstance(CoordinateProvider displayInfo, CaptureControl serviceCB) {

        if (mInstance == null) {
            synchronized (ScreenCapture.class) {
                if (mInstance == null) {
                    mInstance = new ScreenCapture(displayInfo, serviceCB);
                }
            }
        }
        return mInstance;
    }

    /**
     * 取出缓存中最早的一帧编码数据
     *
     * @return 帧数据，无数据时为空数组
     */
    public static byte[] getTopFrame() {
        // Removes the oldest packet (index 0), so packets come out in the order encodeData queued
        // them; an empty array means nothing is queued. Exceptions from the list are logged and
        // also yield an empty array.
        byte[] rev_array = new byte[0];
        try {
            if (bufferList != null && bufferList.size() > 0) {
                rev_array = bufferList.remove(0);
            }
        } catch (Exception ep) {
            Log.i(TAG, "[MediaProjection] getTopFrame exception: " + ep.getLocalizedMessage());
        }
        return rev_array;
    }

    /******************************************
     * 码流编码相关设置
     ******************************************/
    private boolean prepareEncoder(Point size) throws Exception {
        Log.i(TAG, "prepareEncoder ......");

        int width = size.x;
        int height = size.y;
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_BIT_RATE, getCalcQualityBitrate(width * 4 * height));
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL); // I帧间隔1秒
        format.setInteger(MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER, REPEAT_INTERVAL);
        format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
        format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel21);
        Log.i(TAG, "created video format: " + format.toString());
        prepareStartEncoder(format);
        return true;
    }

    /**
     * Stops and releases any encoder left from an earlier session and waits 200 ms before creating
     * a new one. MediaCodec requires configure, then createInputSurface, then start, which is the
     * order used here.
     */
    private void prepareStartEncoder(MediaFormat format) throws Exception {
        if (mEncoder != null) {
            Log.i(TAG, "prepareEncoder .not null");
            mEncoder.stop();
            mEncoder.release();
            mEncoder = null;
            sleep(200);
        }
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mSurface = mEncoder.createInputSurface();
        mEncoder.start();
        Log.i(TAG, "created input surface: " + mSurface);

    }

    /******************************************
     * 循环获取编码器输出数据，直到被要求停止
     ******************************************/
    private void recordVirtualDisplay() {
        Log.i(TAG, "MediaProjection start record.");
        // Counters reset per session. The loop blocks this thread until
        // mForceQuit is set, and each dequeue waits at most 1 s before the flag is checked again.
        mTotalFrames = 0;
        mDiscardFrames = 0;
        // A negative index other than the two handled ones (no output within the timeout) just
        // loops back to recheck the quit flag.
        while (!mForceQuit.get()) {
            // 获取编码输出，超时时长为1秒
            int index = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
            if (index >= 0) {
                encodeToVideoTrack2(index); // 编码到视频轨道
                // The bytes were already copied out, so the buffer goes straight back to the
                // codec; if it were not returned, the codec would run out of output buffers and
                // stall.
                mEncoder.releaseOutputBuffer(index, false); // 写入视频成功，释放
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                Log.i(TAG, "=== change format.");
                resetOutputFormat(); // 重新设置输出格式
            } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                Log.i(TAG, "MediaProjection output buffer changed.");
            }
        }
        Log.i(TAG, "MediaProjection end record.");
    }

    /**
     * Tears down in order encoder, virtual display, input surface, projection. Exceptions are
     * caught so the packet queue is still cleared, and nulling mMediaProjection makes the next
     * session request a new projection from the stored result.
     */
    private void release() {
        try {
            if (mEncoder != null) { // 用完了-编码器，释放
                mEncoder.stop();
                mEncoder.release();
                mEncoder = null;
            }
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release(); // 释放投影屏，也就是Surface
                mVirtualDisplay = null;
            }
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            if (mMediaProjection != null) {
                mMediaProjection.unregisterCallback(mediaProjectionCallBack);
                mMediaProjection.stop();  // 所用的-投影程序，释放
                mMediaProjection = null;
            }
        } catch (IllegalStateException ep) {
            ep.printStackTrace();
        } catch (Exception ep) {
            ep.printStackTrace();
        }
        if (bufferList != null) {
            bufferList.clear();
        }
    }

    /**
     * An output-format change follows a restart of the encoder, so the rotation-restart flag set
     * by rotateCommand is cleared here.
     */
    private void resetOutputFormat() {
        mRotated.set(false);
        MediaFormat newFormat = mEncoder.getOutputFormat();
        Log.i(TAG, "output format changed. new format: " + newFormat.toString());
    }

    public static void sleep(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the low five bits of the NAL header byte; for example 0x65 gives 5 (IDR), 0x67 gives 7
     * (SPS) and 0x68 gives 8 (PPS).
     */
    public int ParseNaluType(byte frametype) {
        return frametype & 0x1f;
    }

    /**
     * Runs on the recorder thread and blocks in recordVirtualDisplay until the quit flag is set.
     * Exceptions are logged, not rethrown.
     */
    private void startCaptureRecorder() {
        Log.i(TAG, "startCaptureRecorder ......");
        try {
            mIsRunning.set(true);
            Point recordSize = getDisplaySize();
            if (!prepareEncoder(recordSize)) {
                return;
            }
            if (mMediaProjection == null) {
                // Built from the permission result given to setResultData; a projection kept from
                // an earlier session is reused.
                mMediaProjection = mMediaProjectionManager.getMediaProjection(mResultCode, mResultData);
            }

            if (mMediaProjection != null) {
                mediaProjectionCallBack = new MediaProjection.Callback() {
                    @Override
                    public void onStop() {
                        super.onStop();
                    }
                };
                mMediaProjection.registerCallback(mediaProjectionCallBack, handler);
                String display1 = DISPLAY_NAME + "-display1";
                int local_density = 1;
                // The auto-mirror display at density 1 copies the screen into the encoder's input
                // surface at the size the encoder was set up for, so each screen update becomes
                // encoder output.
                mVirtualDisplay = mMediaProjection.createVirtualDisplay(display1,
                        recordSize.x, recordSize.y, local_density, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        mSurface, null, null);
                Log.d(TAG, "created virtual display: " + mVirtualDisplay);
                // Size and orientation are saved for this session; rotateCommand compares the
                // saved orientation with the current one to decide whether to restart.
                mRecordSize = recordSize;
                mRecordOrientation = getDisplayOrientation();

                recordVirtualDisplay(); // 循环获取编码数据并添加到缓存中
            }
        } catch (Exception e) {
            Log.i(TAG, "startCaptureRecorder, exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Setting the quit flag first lets the loop exit within one dequeue timeout (1 s). The
     * CaptureControl stop call is skipped during a rotation restart. Joining is skipped when
     * called from the recorder thread itself, since a thread cannot wait for itself to finish.
     * Release runs only after the loop has left the encoder.
     */
    private void stopCaptureRecorder() {
        mForceQuit.set(true); // 停止循环录屏标记
        if (mIsRunning.get()) {
            Log.i(TAG, "stopCaptureRecorder start.");
            if (iServicePrepareConnect != null && !mRotated.get()) {
                iServicePrepareConnect.stopCapture();
            }
            Thread recorder = mRecorderThread;
            if (recorder != null && recorder != Thread.currentThread()) {
                try {
                    recorder.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            sleep(200);
            release();
            Log.i(TAG, "stopCaptureRecorder end.");
        }
    }

    /**
     * Each call starts a new thread, but compareAndSet lets only one session run; while mIsRunning
     * is true, an extra thread exits at once.
     */
    public void doCapture() {
        Thread recorderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 开始捕获屏幕
                if (mIsRunning.compareAndSet(false, true)) {
                    mForceQuit.set(false);
                    mRecorderThread = Thread.currentThread();
                    startCaptureRecorder();
                }
            }
        });
        recorderThread.start();
    }

    /**
     * Falls back to a 360x640 portrait size when no provider was given.
     */
    public Point getDisplaySize() {
        if (mDisplayInfo != null)
            return mDisplayInfo.getPosition();
        return new Point(360, 640);
    }

    /**
     * -1 means no session has saved an orientation yet, so the current display orientation is
     * returned instead.
     */
    public int getRecordOrientation() {
        Log.i(TAG, "getRecordOrientation: " + mRecordOrientation);
        if (mRecordOrientation == -1) {
            return getDisplayOrientation();
        }
        return mRecordOrientation;
    }

    public Point getRecordSize() {
        if (mRecordSize == null) {
            return getDisplaySize();
        }
        return mRecordSize;
    }


    public boolean getRotate() {
        return mRotated.get();
    }

    public boolean hasMediaProjection() {
        // Returns false on Android 14 and newer, and when the device-brand check matches, whatever
        // result is stored; otherwise it needs a manager, intent data and RESULT_OK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE || DeviceBrand.isXiaomiOrRedmiNewApi()) {
            return false;
        }
        return mMediaProjectionManager != null && mResultData != null && Activity.RESULT_OK == mResultCode;
    }

    public boolean isRunning() {
        return mIsRunning.get();
    }

    public void setResultData(Intent resultData, int resultCode, MediaProjectionManager mediaProjectionManager) {
        mResultData = resultData;
        mResultCode = resultCode;
        mMediaProjectionManager = mediaProjectionManager;
    }

    public void setRotate(boolean rotate) {
        mRotated.set(rotate);
    }

    /**
     * Only notifies the CaptureControl; the recorder thread itself is started by doCapture.
     */
    public void startCapture() {
        if (iServicePrepareConnect != null) {
            iServicePrepareConnect.startCapture();
        }
    }

    public void stopCapture() {
        stopCaptureRecorder();
        // Clearing the running flag after stopping lets the next doCapture pass its compareAndSet.
        mIsRunning.set(false);
        Log.i(TAG, "stop capture end.");
    }

}
