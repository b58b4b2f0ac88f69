/*
 * Decodes a stream of compressed video frames with an asynchronous Android MediaCodec that renders
 * straight to a Surface. setSurfaceView must run first to supply the Surface, view, JNI bridge and
 * size listener, and initMediaCodec then builds and starts a decoder for a given mime type and
 * size. Frames pushed by decodeFrameAsync and input-buffer indices handed over by the codec
 * callback wait in two FIFO queues, and decodeInputBuffer pairs their heads whenever either side
 * gains an entry. Decoded output buffers are released with rendering on, codec errors call
 * CompressionBuild.resetMode at most once per initialization, and resetMediaCodec empties both
 * queues and stops the codec.
 */
package com.brivatia.sunlogin.opengl;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.view.Surface;

import com.brivatia.sunlogin.bean.desktop.DecodeFrame;
import com.brivatia.sunlogin.encode.listener.IDecodeFrameSizeListener;
import com.brivatia.sunlogin.plugin.remotedesktop.CompressionBuild;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.VideoSupportUtil;
import com.brivatia.sunlogin.widget.RemoteDesktopSurfaceView;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;

public class MediaCodecUtils {

    private static final String TAG = LogUtil.TAG;
    private static final boolean DEBUG = false;
    private MediaCodec mediaCodec;
    private RemoteDesktopSurfaceView surfaceView;
    /**
     * True only between a successful start and the next reset; it gates feeding input, releasing
     * output and resetting.
     */
    private boolean isInitSuccess = false;
    private int width;
    private int height;
    private String mime;
    public static final boolean NATIVE_DECODE = false;   // 是否为原生解码

    /**
     * Set when creating, configuring or starting the codec throws; the next decodeFrameAsync then
     * retries initMediaCodec with the last stored width, height and mime.
     */
    private boolean initDecodeFail = false; // 初始化解码失败
    /**
     * Limits handleDecodeExcep to one resetMode call per initialization; initMediaCodec clears it.
     */
    private boolean isDecodeExcep = false;  // 解码异常
    private Surface mSurface;
    private RemoteDesktopJni mJNI;

    private IDecodeFrameSizeListener mDecodeFrameSizeListener;

    private ArrayDeque<DecodeFrame> mDecodeFrame;   // 等待解码的帧
    /**
     * Input buffer indices the codec has handed over but that have not been filled yet; the queue
     * is created on the first onInputBufferAvailable.
     */
    private Deque<Integer> mInputIndexQueue;

    /**
     * 设置SurfaceView，初始赋值的地方
     *
     * @param surfaceView
     */
    public void setSurfaceView(RemoteDesktopSurfaceView surfaceView, Surface mSurface, RemoteDesktopJni mJNI,
                        IDecodeFrameSizeListener mDecodeFrameSizeListener) {
        this.surfaceView = surfaceView;
        this.mSurface = mSurface;
        this.mJNI = mJNI;
        this.mDecodeFrameSizeListener = mDecodeFrameSizeListener;
        if (surfaceView != null) {
            // 渲染类型 2：MediaCodec 直接输出到 Surface
            surfaceView.getSunloginRender().setRenderType(2);
        }

        if (mJNI != null) {
            mJNI.setSurface(mSurface);
        }
    }

    /**
     * 初始化解码器
     *
     * @param width
     * @param height
     * @param mime   视频解码类型
     */
    public void initMediaCodec(int width, int height, String mime) {
        // Resetting first stops a running codec and empties both queues; afterwards isInitSuccess
        // is always false, so the block below always runs.
        resetMediaCodec();
        if (!isInitSuccess) {
            this.width = width;
            this.height = height;
            this.mime = mime;
            isDecodeExcep = false;

            LogUtil.i(TAG, "[MediaCodecUtils] initMediaCodec" + width + "height>>>>" + height + " mime " + mime);
            // Returning here creates no codec, so frames queued later by decodeFrameAsync just
            // stay in mDecodeFrame, since no input index can arrive.
            if (mSurface == null || TextUtils.isEmpty(mime)) {
                isInitSuccess = false;
                LogUtil.e(TAG, "[MediaCodecUtils] Surface MediaCodec is NULL");
                return;
            }
            try {
                if (surfaceView != null) {
                    surfaceView.getSunloginRender().setRenderType(2);
                }
                //对应的编码格式，视频的宽高是多少
                MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
                // 是否支持华为低时延的设置
                boolean support = VideoSupportUtil.isSupportHuaweiLowLatency();
                if (support) {
                    format.setInteger("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-req", 1);
                    format.setInteger("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-rdy", -1);
                }
                //创建对应的解码器
                mediaCodec = MediaCodec.createDecoderByType(mime);
                // In asynchronous mode the callback must be set before configure; without a
                // Handler its methods run on the default looper.
                mediaCodec.setCallback(new MediaCodec.Callback() {
                    @Override
                    public void onInputBufferAvailable(MediaCodec codec, int inputBufferId) {
                        if (mInputIndexQueue == null) {
                            mInputIndexQueue = new ArrayDeque<>();
                        }
                        mInputIndexQueue.add(inputBufferId);
                        // Feeds a frame right away if one is already waiting; with two frames
                        // queued and index 3 arriving, the first frame goes into buffer 3 and the
                        // second waits for the next index.
                        decodeInputBuffer();
                    }

                    @Override
                    public void onOutputBufferAvailable(MediaCodec codec, int outputBufferId, MediaCodec.BufferInfo info) {
                        decodeFrame(outputBufferId);
                    }

                    @Override
                    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                        LogUtil.i(TAG, "[MediaCodecUtils] onError >>>> CodecException excep : " + e.getMessage());
                        handleDecodeExcep();
                    }

                    @Override
                    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                        int width = format.getInteger(MediaFormat.KEY_WIDTH);
                        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
                        LogUtil.i(TAG, "[MediaCodecUtils] onOutputFormatChanged width" + width + " height " + height + " format " + format.toString());

                        // The crop rectangle is inclusive, so crop-left 0 and crop-right 1919 give
                        // 1920, and crop-top 0 with crop-bottom 1079 gives 1080 even when
                        // KEY_HEIGHT is 1088; the listener is told only when all four keys exist.
                        if (format.containsKey("crop-top") && format.containsKey("crop-right") &&
                                format.containsKey("crop-bottom") && format.containsKey("crop-left")) {
                            int crop_top = format.getInteger("crop-top");
                            int crop_bottom = format.getInteger("crop-bottom");
                            int crop_left = format.getInteger("crop-left");
                            int crop_right = format.getInteger("crop-right");
                            int source_width = crop_right - crop_left + 1;
                            int source_height = crop_bottom - crop_top + 1;
                            LogUtil.i(TAG, "format>>>> source_width " + source_width + "source_height " + source_height);
                            if (mDecodeFrameSizeListener != null) {
                                mDecodeFrameSizeListener.decodeFrameSize(source_width, source_height);
                            }
                        }

                        // The view gets the uncropped KEY_WIDTH and KEY_HEIGHT, not the cropped
                        // source size.
                        if (surfaceView != null) {
                            surfaceView.updateAlignmentSize(width, height);
                        }
                    }
                });
                //设置解码预期的结果并开始解码
                mediaCodec.configure(format, mSurface, null, 0);

                mediaCodec.start();

                // Both flags change only after start succeeds, so any earlier exception leaves the
                // codec marked as failed.
                initDecodeFail = false;
                isInitSuccess = true;
                LogUtil.i(TAG, "[MediaCodecUtils] init MediaCodec start");
            } catch (Exception e) {
                // The partly created codec is released and dropped, and initDecodeFail makes the
                // next incoming frame trigger a fresh attempt.
                initDecodeFail = true;
                isInitSuccess = false;
                if (mediaCodec != null) {
                    try {
                        mediaCodec.release();
                    } catch (Exception ignored) {
                    }
                    mediaCodec = null;
                }
                LogUtil.e(TAG, " [MediaCodecUtils] init MediaCodec fail" + e.getMessage());
            }
        }
    }

    /**
     * 解码
     *
     * @param serialNum
     * @param data
     */
    public void decodeFrameAsync(int serialNum, byte[] data) {
        // The retry reuses the size and mime of the last initMediaCodec call.
        if (initDecodeFail) {
            initMediaCodec(width, height, mime);
        }

        if (mDecodeFrame == null) {
            mDecodeFrame = new ArrayDeque<>();
        }
        // Frames are appended and fed in arrival order, whether or not a codec is running yet.
        mDecodeFrame.add(new DecodeFrame(serialNum, data));
        decodeInputBuffer();
    }

    private void decodeInputBuffer() {
        DecodeFrame frame = null;
        Integer inputIndex = null;
        try {
            // Feeding needs a waiting frame, a free input index and a running codec; whichever
            // event supplies the last missing piece calls this method again.
            if (mDecodeFrame == null || mDecodeFrame.size() <= 0) {
                return;
            }
            if (mInputIndexQueue == null || mInputIndexQueue.size() <= 0) {
                return;
            }
            if (!isInitSuccess || mediaCodec == null) {
                return;
            }

            // Each call pairs at most one frame with one index, so one arriving frame or one
            // arriving index moves at most one frame into the codec.
            frame = mDecodeFrame.removeFirst();
            inputIndex = mInputIndexQueue.removeFirst();
            ByteBuffer inputBuffer = mediaCodec.getInputBuffer(inputIndex);
            // clear sets the position to 0 and the limit to the capacity; put throws
            // BufferOverflowException when the frame is larger than the buffer.
            inputBuffer.clear();
            inputBuffer.put(frame.getData());

            // Queued at offset 0 with presentation time 0 and no flags, using the frame's own
            // reported size.
            mediaCodec.queueInputBuffer(inputIndex, 0, frame.getDataSize(), 0, 0);
        } catch (Exception e) {
            LogUtil.e(TAG, "[MediaCodecUtils] decode input buffer excep " + e.getMessage() + " mime " + mime);
            if (mInputIndexQueue != null && inputIndex != null) {
                // The input buffer was not queued, so its index stays available for the next frame.
                mInputIndexQueue.addFirst(inputIndex);
            }
            if (mDecodeFrame != null && frame != null && !(e instanceof BufferOverflowException)) {
                // A frame that does not fit the input buffer is dropped; any other failed frame
                // goes back to the head so later frames are not decoded before it.
                mDecodeFrame.addFirst(frame);
            }
        }
    }

    private void handleDecodeExcep() {
        LogUtil.e(TAG, "[MediaCodecUtils] handleDecodeExcep");
        // Further errors are only logged until the next initMediaCodec clears the flag.
        if (!isDecodeExcep) {
            isDecodeExcep = true;
            CompressionBuild.resetMode(mJNI);
        }
    }

    /**
     * 释放输出缓冲并渲染到Surface
     *
     * @param frame 输出缓冲索引
     */
    private void decodeFrame(int frame) {
        // After a reset the flag is false, so output callbacks that arrive late are ignored.
        if (isInitSuccess) {
            try {
                // Passing true renders the buffer to the configured Surface and hands it back to
                // the codec.
                mediaCodec.releaseOutputBuffer(frame, true);
            } catch (Exception e) {
                LogUtil.e(TAG, "[MediaCodecUtils] releaseOutputBuffer excep" + e.getMessage());
            }
        }
    }

    /**
     * 释放解码器
     */
    public void releaseMediaCodec() {
        // Releasing and resetting do the same work; a later initMediaCodec can start a new codec
        // either way.
        resetMediaCodec();
    }

    public void resetMediaCodec() {
        // Does nothing when no codec is running, including after a failed init whose catch block
        // already released it.
        if (isInitSuccess) {
            try {
                LogUtil.i(TAG, "[MediaCodecUtils] releaseMediaCodec>>>>");
                if (mDecodeFrame != null) {
                    mDecodeFrame.clear();
                }
                if (mInputIndexQueue != null) {
                    mInputIndexQueue.clear();
                }
                if (mediaCodec != null && isInitSuccess) {
                    mediaCodec.stop();
                    mediaCodec.release();
                }

                isInitSuccess = false;
                LogUtil.i(TAG, "[MediaCodecUtils] releaseMediaCodec>>>> end");
            } catch (Exception e) {
                // The flag is cleared even when stop or release throws, so the next initMediaCodec
                // still builds a new codec.
                isInitSuccess = false;
                LogUtil.e(TAG, "[MediaCodecUtils] resetMediaCodec>>>> end" + e.getMessage());
            }
        }
    }
}
