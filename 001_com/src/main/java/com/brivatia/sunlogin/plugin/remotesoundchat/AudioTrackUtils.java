/*
 * Plays raw 16-bit PCM frames through one shared AudioTrack. initAudioTrack builds the track, and
 * decodeFrame queues frames in a bounded deque guarded by mDecodeFrameLock. startPlay spawns a
 * single thread that drains that deque into the track unless paused. pausePlay only raises the
 * pause flag, while stopPlay stops the thread, empties the queue and releases the track. startPlay
 * must come after initAudioTrack, because the thread reads the track once when it starts.
 */
package com.brivatia.sunlogin.plugin.remotesoundchat;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.brivatia.sunlogin.bean.desktop.DecodeFrame;

import app.util.AppLog;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioTrackUtils {
    private static final String TAG = AudioTrackUtils.class.getSimpleName();
    private final ArrayDeque<DecodeFrame> mDecodeFrame = new ArrayDeque<>();
    private final Object mDecodeFrameLock = new Object();
    /**
     * Upper bound on queued frames; beyond it the oldest are discarded, so at most 50 frames wait
     * for playback.
     */
    private final int MAX_CACHE_SIZE = 50;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AudioTrackUtils instance;
    private AudioTrack audioTrack;
    /**
     * Cleared on release so the player loop treats the queue as unavailable; startPlay sets it
     * again.
     */
    private AtomicBoolean flag = new AtomicBoolean(true);
    private Thread audioTrackThread;
    private boolean isStop;

    private boolean isStart;

    public static AudioTrackUtils getInstance() {
        if (instance == null) {
            synchronized (AudioTrackUtils.class) {
                if (instance == null) {
                    instance = new AudioTrackUtils();
                }
            }
        }
        return instance;
    }

    private AudioTrackUtils() {
    }

    /**
     * Sets the stop flags first, then empties the queue and wakes a waiting player so it sees
     * isStop and leaves its loop. audioTrack is nulled before stop and release. The thread is
     * finally interrupted to break a pending wait.
     */
    private void releaseAudioTrack() {
        flag.set(false);
        isStop = true;
        isPause = true;
        isStart = false;
        synchronized (mDecodeFrameLock) {
            mDecodeFrame.clear();
            mDecodeFrameLock.notifyAll();
        }
        AudioTrack localAt = audioTrack;
        audioTrack = null;
        if (localAt != null && localAt.getState() == AudioTrack.STATE_INITIALIZED) {
            localAt.stop();
            localAt.release();
        }
        if (audioTrackThread != null) {
            audioTrackThread.interrupt();
        }
    }

    /**
     * 解码帧
     *
     * @param dataSize 数据长度
     * @param data     数据
     */
    public void decodeFrame(int dataSize, byte[] data) {
        // Runs on the caller's thread. With 50 frames already queued, adding one makes 51, the
        // loop drops the oldest to get back to 50, and notify wakes the player if it is waiting.
        synchronized (mDecodeFrameLock) {
            mDecodeFrame.add(new DecodeFrame(dataSize, data));
            while (mDecodeFrame.size() > MAX_CACHE_SIZE) {
                mDecodeFrame.pollFirst();
            }
            mDecodeFrameLock.notify();
            AppLog.info(TAG, "decodeFrame dataSize: " + dataSize);
        }
    }

    public boolean useAudioTrack() {
        return true;
    }

    /**
     * 初始化音频播放功能
     *
     * @param channelNumber 通道数
     * @param sampleRate    采样率
     * @param bitDepth      采样精度
     */
    public void initAudioTrack(int channelNumber, int sampleRate, int bitDepth) {
        AppLog.info(TAG, "initAudioTrack >>> " + channelNumber + " simple " + sampleRate + " bit " + bitDepth);
        
        // Any count other than 1 maps to stereo, so 6 channels would still open as two; bitDepth
        // is only logged, since the encoding is always 16-bit PCM.
        int channelConfig = channelNumber == 1 ? 
            AudioFormat.CHANNEL_OUT_MONO : 
            AudioFormat.CHANNEL_OUT_STEREO;
        
        int bufferSize = AudioTrack.getMinBufferSize(
            sampleRate,
            channelConfig,
            AudioFormat.ENCODING_PCM_16BIT
        );
        
        // getMinBufferSize gives a negative error code for unsupported parameters; returning here
        // also leaves any earlier track and player untouched.
        if (bufferSize <= 0) {
            AppLog.info(TAG, "initAudioTrack failed: invalid bufferSize " + bufferSize);
            return;
        }

        try {
            // Releasing first ends any running player and drops queued frames, so startPlay must
            // be called again after re-initialising.
            releaseAudioTrack(); 

            audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                sampleRate,
                channelConfig,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize,
                AudioTrack.MODE_STREAM
            );

            AppLog.info(TAG, "initAudioTrack state: " + audioTrack.getState());
        } catch (Exception e) {
            AppLog.info(TAG, "initAudioTrack exception: " + e.getMessage());
            // After a failure audioTrack stays null, and a later player thread just logs and ends.
            audioTrack = null;
        }
    }

    /**
     * Written by callers and read by the player thread, hence volatile.
     */
    private volatile boolean isPause;

    public void pausePlay() {
        isPause = true;
        AppLog.info(TAG, "pausePlay >>> ");
        if (audioTrack != null) {
            audioTrack.getState();
        }
    }

    public void startPlay() {
        AppLog.info(TAG, "startPlay >>> ");
        isPause = false;
        // Keeps a single player thread: repeated calls while running only clear the pause flag.
        if (isStart) {
            return;
        }
        
        isStop = false;
        flag.set(true);
        isStart = true;

        audioTrackThread = new Thread(() -> {
            // The track is captured once; replacing or nulling audioTrack afterwards does not
            // change what this loop writes to.
            final AudioTrack track = audioTrack;
            if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED) {
                try {
                    track.play();
                } catch (IllegalStateException e) {
                    AppLog.info(TAG, "startPlay exception: " + e.getMessage());
                    isStart = false;
                    return;
                }

                while (!isStop) {
                    DecodeFrame frame = null;
                    synchronized (mDecodeFrameLock) {
                        if (!flag.get() || mDecodeFrame.isEmpty() || isPause) {
                            if (!isStop) {
                                try {
                                    // The 50 ms timeout lets the loop recheck isStop and isPause
                                    // even when no notify arrives.
                                    mDecodeFrameLock.wait(50);
                                } catch (InterruptedException e) {
                                    break;
                                }
                            }
                            continue;
                        }
                        // Frames are taken under the lock but written outside it, so decodeFrame
                        // is not blocked while write waits on the track.
                        frame = mDecodeFrame.pollFirst();
                    }

                    if (frame != null) {
                        track.write(
                            frame.getData(),
                            0,
                            frame.getDataSize()
                        );
                    }
                }
            } else {
                AppLog.info(TAG, "startPlay failed: audioTrack not initialized");
                // Resetting isStart lets a later startPlay try again.
                isStart = false;
            }
        });
        audioTrackThread.start();
    }

    public void stopPlay() {
        AppLog.info(TAG, "stopPlay >>> ");
        releaseAudioTrack();
    }
}
