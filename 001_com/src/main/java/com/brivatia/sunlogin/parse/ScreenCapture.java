package com.brivatia.sunlogin.parse;

import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Message;
import androidx.annotation.RequiresApi;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScreenCapture {
	private static final String TAG = "LocalSocketSunlogin";

	private MediaCodec mEncoder;
	private Surface mSurface;
	private static final int FRAME_RATE = 30; // 30 fps
	private static final int IFRAME_INTERVAL = 15; // key frame interval in seconds
	private static final int TIMEOUT_US = 1000000;
	private static final int BITRATE = 2000000;
	
	public static MediaProjection mMediaProjection;
	private static final String DISPLAY_NAME = "oray";
	private VirtualDisplay mVirtualDisplay;
	private Point displaySize;
	
	private byte[] mPpsSps;
	private volatile boolean mIsStopped = true;;

	public static volatile ScreenCapture mScreenCapture;
	private AtomicBoolean mQuit = new AtomicBoolean(false);
	private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
	
    public static List<byte[]> bufferList;
    
    private Message msg_mpj = new Message();
    private Message msg_stop = new Message();

	private ScreenCapture(Point point) {	
		displaySize = point;
		if(bufferList == null) {
			bufferList = new ArrayList<byte[]>();
		}
		bufferList = Collections.synchronizedList(bufferList);
	}
	
	static ScreenCapture getInstance(Point displaySize)
	{
        if (mScreenCapture == null) {
            synchronized (ScreenCapture.class) {
                if (mScreenCapture == null) {
                	mScreenCapture = new ScreenCapture(displaySize);
                }
            }
        }
		return mScreenCapture;
	}

	public static byte[] getTopFrame() {

		try {
			if(bufferList == null || bufferList.size() <= 0) {
				return new byte[0];
			}
			
			return bufferList.remove(0);
		} catch (Exception e) {
			Log.i(TAG, " getTopFrame exception: " + e.getLocalizedMessage());
		}
		
		return new byte[0];
	}

	public void run() {
		mQuit.set(false);
		mIsStopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
            		startCaptureRecorder();
            }
        }).start();
	}

	private void startCaptureRecorder() {
		try {
			try {
				prepareEncoder();
		        mIsStopped = false;
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			if (mMediaProjection != null) {
		    	mVirtualDisplay = mMediaProjection.createVirtualDisplay("oray-display1",
						displaySize.x, displaySize.y, 1,
						DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mSurface, null, null);
		    	Log.d(TAG, "created virtual display: " + mVirtualDisplay);
		    	recordVirtualDisplay();
			}

			Log.i(TAG, "mMediaProjection == null" + (mMediaProjection == null));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			release();
		}
	}

	private void prepareEncoder() throws IOException {
		MediaFormat format = MediaFormat.createVideoFormat("video/avc",
				displaySize.x, displaySize.y);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
				MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		format.setInteger(MediaFormat.KEY_BIT_RATE, BITRATE);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
		format.setInteger(MediaFormat.KEY_PROFILE,
        		MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
        format.setInteger(MediaFormat.KEY_LEVEL,
        		MediaCodecInfo.CodecProfileLevel.AVCLevel21);

		Log.d(TAG, "created video format: " + format);
		try {
			if(mEncoder != null) {
				mEncoder.stop(); 
				mEncoder.release(); 
				mEncoder = null;	
			}
			mEncoder = MediaCodec.createEncoderByType("video/avc");

			mEncoder.configure(format, null, null,
					MediaCodec.CONFIGURE_FLAG_ENCODE);
			mSurface = mEncoder.createInputSurface();
			Log.d(TAG, "created input surface: " + mSurface);
			mEncoder.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void recordVirtualDisplay() {
		while (!mQuit.get()) {
			int index = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
			if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				resetOutputFormat();
			} else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {

			} else if (index >= 0) {
				encodeToVideoTrack2(index);
				mEncoder.releaseOutputBuffer(index, false);

			}
		}

		Log.i(TAG, "MediaProjection end record.");
	}

	private void resetOutputFormat() {
		MediaFormat newFormat = mEncoder.getOutputFormat();
		Log.i(TAG, "output format changed.\n new format: "
				+ newFormat.toString());
	}

	private void encodeToVideoTrack2(int index) {
		ByteBuffer encodedData = mEncoder.getOutputBuffer(index);
		
		if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
		}
		if (mBufferInfo.size == 0) {
			Log.d(TAG, "info.size == 0, drop it.");
			encodedData = null;
		}

		if (encodedData != null) {
			byte[] h264data = new byte[mBufferInfo.size];
			encodedData.get(h264data, 0, mBufferInfo.size);
			int dataSize = mBufferInfo.size;
			
			if (h264data[0] == 0 && h264data[1] == 0 && h264data[2] == 0 && h264data[3] == 1) {
					byte[] bytes;
					// SPS (0x67) or PPS (0x68)
					if (h264data[4] == 0x67 || h264data[4] == 0x68) {
						mPpsSps = h264data;
						Log.i(TAG, "****** save pps data, count: " + h264data.length);
						bytes = new byte[dataSize + 1];
						bytes[0] = (byte) 1;
						System.arraycopy(h264data, 0, bytes, 1, h264data.length);
					}
					// IDR slice: drop queued frames and prepend the saved SPS/PPS
					else if (h264data[4] == 0x65) {
						if(bufferList.size() > 0) {
							if(bufferList.size() > 5)
								Log.i(TAG, "****** remove h264 data, count: " + bufferList.size());
							
							bufferList.clear();
						}
						int ppsSize = 0;
						if (mPpsSps != null) ppsSize = mPpsSps.length;
						
						bytes = new byte[mBufferInfo.size + ppsSize + 1];
						bytes[0] = (byte) 1;
						if (mPpsSps != null)
							System.arraycopy(mPpsSps, 0, bytes, 1, mPpsSps.length);
						System.arraycopy(h264data, 0, bytes, ppsSize + 1, h264data.length);
					}
					else {
						bytes = new byte[dataSize + 1];
						bytes[0] = (byte) 0;
						System.arraycopy(h264data, 0, bytes, 1, h264data.length);;
					}
					
					bufferList.add(bytes);
			}
		}
	}
	
	public boolean isScreenStopped() {
		return mIsStopped;
	}

	public void stopCapture() {
		Log.i(TAG, "stopCapture");
		

		if(!mIsStopped) {
			mQuit.set(true);
			waitForStop();
		}
	}

	private void release() {
		try {
			if (mEncoder != null) {
				try {
					mEncoder.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				mEncoder.release();
				mEncoder = null;
			}
			if (mVirtualDisplay != null) {
				mVirtualDisplay.release();
				mVirtualDisplay = null;
			}
			 if (mMediaProjection != null) {
				    mMediaProjection.stop();
				    mMediaProjection = null;
			 }
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		if(bufferList != null) {
			bufferList.clear();
		}

		mIsStopped = true;
		
		notifyForStop();
	}

	public void releaseInfo() {
		if(bufferList != null) {
			bufferList.clear();
			bufferList = null;
		}
		mScreenCapture = null;
	}
	
		private void waitForMediaProjection() {
            synchronized (msg_mpj) {
                try {
                	msg_mpj.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
		
		public void notifyForMediaProjection(MediaProjection mp) {
            synchronized (msg_mpj) {
            	msg_mpj.notify();
            }
        }
		
		
		private void waitForStop() {
            synchronized (msg_stop) {
                try {
                	while (!mIsStopped) {
                		msg_stop.wait();
                	}
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
		
		private void notifyForStop() {
            synchronized (msg_stop) {
            	msg_stop.notify();
            }
        }
}
