/*
 * Decodes a stream of compressed video frames onto a Surface with an asynchronous MediaCodec. A
 * caller first hands over the view, surface, native handle and size listener through attach, then
 * calls initMediaCodec with a size and MIME type, then pushes frames with queueFrame. Pending
 * frames and free input-buffer indexes wait in two queues that feedInputBuffers pairs up, so
 * feeding is driven both by new frames and by the codec's input callback. Decoded buffers are
 * rendered straight to the surface, and output format changes report the cropped size to the
 * listener and the full size to the view.
 */
package app.render;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.bean.desktop.DecodeFrame;
import com.brivatia.sunlogin.plugin.remotedesktop.CompressionBuild;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.widget.RemoteDesktopSurfaceView;

import app.util.AppLog;
import app.util.VideoCodecUtil;

import player.callback.VideoSizeListener;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;

public class MediaDecoder {
    private static final boolean DEBUG_ENABLED = false;
    private static final boolean VERBOSE_LOG = false;
    private static final String TAG = AppLog.tag;

    /**
     * Indexes of codec input buffers announced by onInputBufferAvailable and not yet filled,
     * consumed in arrival order.
     */
    private Deque<Integer> inputIndexes;
    /**
     * Frames from queueFrame that are waiting for a free input buffer; release clears this queue,
     * so pending frames are dropped.
     */
    private ArrayDeque<DecodeFrame> frames;
    private MediaCodec codec;
    private Surface surface;
    private RemoteDesktopJni jni;
    private int width;
    private int height;
    /**
     * True only between a successful codec.start() and the next release; it gates feeding, output
     * release and releaseMediaCodec itself.
     */
    private boolean running = false;
    private String mimeType;
    /**
     * Set when creating or configuring the codec throws, which makes the next queueFrame retry
     * initialization with the stored size and MIME type.
     */
    private boolean initFailed = false;
    private RemoteDesktopSurfaceView renderView;
    /**
     * Keeps CompressionBuild.resetMode to at most one call per initialization, however many codec
     * errors arrive.
     */
    private boolean errorReported = false;

    private VideoSizeListener listener;

    /**
     * Passing true renders the decoded buffer to the configured surface as it goes back to the
     * codec; the call is skipped once the codec is released, because the index no longer belongs
     * to a live codec.
     */
    private void releaseOutput(int index) {
        if(running){
            try {
                codec.releaseOutputBuffer(index, true);
            }catch (Exception e){
                AppLog.error(TAG,"[MediaCodecUtils] releaseOutputBuffer excep"+e.getMessage());
            }

        }
    }

    /**
     * Queues one frame and tries to feed it at once; if no input buffer is free yet, the frame
     * waits until onInputBufferAvailable calls feedInputBuffers.
     */
    public void queueFrame(int sequence, byte[] data) {
        // Width, height and MIME type are stored before the try in initMediaCodec, so this retry
        // reuses the values from the failed attempt.
        if (initFailed){
            initMediaCodec(width, height, mimeType);
        }

        if (frames == null) {
            frames = new ArrayDeque<>();
        }
        frames.add(new DecodeFrame(sequence, data));
        feedInputBuffers();
    }

    /**
     * Moves at most one frame into one free input buffer per call, returning quietly while either
     * queue is empty or the codec is stopped; presentation time and flags are passed as zero.
     */
    private void feedInputBuffers() {
        DecodeFrame frame = null;
        int inputBufferId = -1;
        try {
            if (frames == null || frames.size() <= 0
                    || inputIndexes == null || inputIndexes.size() <= 0
                    || !running || codec == null) {
                return;
            }

            frame = frames.removeFirst();
            inputBufferId = inputIndexes.removeFirst();
            ByteBuffer buffer = codec.getInputBuffer(inputBufferId);

            // clear resets the position to 0 so put writes from the start; put throws
            // BufferOverflowException when the frame is larger than the buffer's capacity.
            buffer.clear();
            buffer.put(frame.getData());
            codec.queueInputBuffer(inputBufferId, 0, frame.getDataSize(), 0, 0);
        } catch (Exception e) {
            AppLog.error(TAG, "[MediaCodecUtils] decode input buffer excep "+e.getMessage()+" mime "+mimeType);
            // put the frame back so it is retried with the next input buffer, unless it does
            // not fit one
            if (frames != null && frame != null && !(e instanceof java.nio.BufferOverflowException)) {
                frames.addFirst(frame);
            }
            // An index already taken goes back to the front of its queue, so a failed attempt does
            // not lose one of the codec's input slots.
            if (inputIndexes != null && inputBufferId >= 0) {
                inputIndexes.addFirst(inputBufferId);
            }
        }
    }

    /**
     * Called from the codec's onError; CompressionBuild.resetMode is invoked with the native
     * handle only on the first error since the last init.
     */
    private void handleDecodeError() {
        AppLog.error(TAG, "[MediaCodecUtils] handleDecodeExcep");
        if (!errorReported) {
            errorReported = true;
            CompressionBuild.resetMode(jni);
        }
    }

    /**
     * Needs attach first: with a null surface this returns with running false and initFailed
     * unchanged, so queueFrame will not retry. Any previous codec is stopped and released before a
     * new one is made.
     */
    public void initMediaCodec(int width, int height, String mediaType) {
        releaseMediaCodec();
        if (running) {
            return;
        }
        this.width = width;
        this.height = height;
        this.mimeType = mediaType;
        errorReported = false;
        AppLog.info(TAG, "[MediaCodecUtils] initMediaCodec" + width + "height>>>>" + height+" mime "+mimeType);
        if (surface == null || TextUtils.isEmpty(mediaType)) {
            running = false;
            AppLog.error(TAG, "[MediaCodecUtils] Surface MediaCodec is NULL");
            return;
        }
        try {
            if (renderView != null) {
                renderView.getSunloginRender().setRenderType(2);
            }
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(mediaType, width, height);

            if (VideoCodecUtil.isHardwareVideoSupported()) {
                mediaFormat.setInteger("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-req", 1);
                mediaFormat.setInteger("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-rdy", -1);
            }
            codec = MediaCodec.createDecoderByType(mediaType);
            // The callback is set before configure so the codec runs in asynchronous mode and
            // announces its buffers through these methods instead of being polled.
            codec.setCallback(new MediaCodec.Callback() {
                @Override
                public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
                    // Created lazily and reused across codec instances; release clears it, so
                    // indexes from an old codec are not reused.
                    if (inputIndexes == null) {
                        inputIndexes = new ArrayDeque<>();
                    }
                    inputIndexes.add(index);
                    feedInputBuffers();
                }

                @Override
                public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index,
                                                    @NonNull MediaCodec.BufferInfo info) {
                    releaseOutput( index);
                }

                @Override
                public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
                    AppLog.info(TAG,"[MediaCodecUtils] onError >>>> CodecException excep : " + e.getMessage());
                    handleDecodeError();
                }

                @Override
                public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
                    int width = format.getInteger("width");
                    int height = format.getInteger("height");
                    AppLog.info(TAG,"[MediaCodecUtils] onOutputFormatChanged width" + width + " height " + height + " format " + format.toString());
                    // Crop bounds are inclusive, hence the +1: crop-left 0 and crop-right 1919
                    // give a source width of 1920. The listener gets this visible size, while the
                    // view gets the format's full width and height.
                    if (format.containsKey("crop-top") && format.containsKey("crop-right") &&
                            format.containsKey("crop-bottom") && format.containsKey("crop-left")) {
                        int crop_top = format.getInteger("crop-top");
                        int crop_bottom = format.getInteger("crop-bottom");
                        int crop_left = format.getInteger("crop-left");
                        int crop_right = format.getInteger("crop-right");
                        int source_width = crop_right - crop_left + 1;
                        int source_height = crop_bottom - crop_top + 1;
                        AppLog.info(TAG, "format>>>> source_width " + source_width + "source_height " + source_height);

                        if (listener != null) {
                            listener.onSizeChanged(source_width, source_height);
                        }
                    }
                    if (renderView != null) {
                        renderView.updateAlignmentSize(width, height);
                    }
                }
            });
            // Configuring with the surface sends output frames to it, so output bytes are never
            // read here; after start the codec begins announcing input buffers.
            codec.configure(mediaFormat, surface, null, 0);
            codec.start();

            initFailed = false;
            running = true;
            AppLog.info(TAG, "[MediaCodecUtils] init MediaCodec start");

        } catch (Exception e) {
            initFailed = true;
            running = false;
            // A partly built codec is released and nulled, so feedInputBuffers returns early
            // instead of touching it.
            if (codec != null) {
                codec.release();
                codec = null;
            }
            AppLog.error(TAG, " [MediaCodecUtils] init MediaCodec fail" + e.getMessage());
        }
    }

    /**
     * Only releases; initMediaCodec must run again before frames decode.
     */
    public void reset() {
        releaseMediaCodec();
    }

    /**
     * Does nothing unless running, so a second call has no effect. The queues are emptied first so
     * no stale frame or index reaches a later codec; release runs even if stop throws, and running
     * ends false on either path.
     */
    public void releaseMediaCodec() {
        if (running) {
            try {
                AppLog.info(TAG, "[MediaCodecUtils] releaseMediaCodec>>>>");
                if (frames != null) {
                    frames.clear();
                }
                if (inputIndexes != null) {
                    inputIndexes.clear();
                }
                if (codec != null && running) {
                    try {
                        codec.stop();
                    } finally {
                        codec.release();
                    }
                }
                running = false;
                AppLog.info(TAG, "[MediaCodecUtils] releaseMediaCodec>>>> end");
            } catch (Exception e) {
                running = false;
                AppLog.error(TAG, "[MediaCodecUtils] resetMediaCodec>>>> end" + e.getMessage());
            }
        }
    }

    /**
     * Stores the render targets and listener used by later init calls and codec callbacks, and
     * also passes the surface to the native handle when one is given.
     */
    public void attach(RemoteDesktopSurfaceView renderView,Surface surface, RemoteDesktopJni remoteDesktopJni,VideoSizeListener listener) {
        this.renderView = renderView;
        this.surface = surface;
        this.jni = remoteDesktopJni;
        this.listener= listener;
        if(renderView!=null){
            renderView.getSunloginRender().setRenderType(2);
        }
        if (jni != null) {
            jni.setSurface(surface);
        }
    }
}
