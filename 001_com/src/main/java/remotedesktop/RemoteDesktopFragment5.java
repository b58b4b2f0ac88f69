/*
 * Shows one or more remote desktop connections, each drawn on its own numbered surface. The first
 * connection comes from the fragment arguments and is bound to surface 1 when the view is built.
 * Each later plugin arrives through onPluginArgs and takes the next number. A connection and its
 * surface can be ready in either order: whichever arrives first waits in a map, and the one that
 * arrives second calls attachRenderer. That call creates a decoder and routes the connection's
 * decode, YUV and display callbacks to the matching view. onDestroy shuts down every connection,
 * resets every decoder and empties all the maps.
 */
package remotedesktop;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.widget.RemoteDesktopSurfaceView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.fragment.BaseFragment;
import player.callback.RemoteScreenListener;
import app.ixrolin.FloatingViewHolder;
import com.brivatia.sunlogin.listener.RemoteDesktopListenerAdapter;
import app.render.MediaDecoder;
import app.util.AppLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteDesktopFragment5 extends BaseFragment implements PluginManager.PluginListener {
	public static final String TAG = "z1";
	public static final int INITIAL_CAPACITY = 4;

	public View rootView;
	public int pluginIndex;
	public GlSurfaceMaskLayer maskLayer;
	public long lastFpsTime;
	/**
	 * initView sets this to 1 and each onPluginArgs call adds one. Its value is also the surface
	 * number that the next connection looks up.
	 */
	public int connectCount = 0;
	public int surfaceCount = 0;
	public MediaDecoder renderer;
	public HashMap<Integer, Surface> surfaceMap = new HashMap<Integer, Surface>(INITIAL_CAPACITY);
	public HashMap<Integer, RemoteDesktopJni> jniMap = new HashMap<Integer, RemoteDesktopJni>(INITIAL_CAPACITY);
	public HashMap<Integer, RemoteDesktopSurfaceView> surfaceViewMap = new HashMap<Integer, RemoteDesktopSurfaceView>(INITIAL_CAPACITY);
	/**
	 * Every decoder made by attachRenderer is kept here so onDestroy can reset it. The
	 * copy-on-write list lets onDestroy iterate while another thread adds a decoder.
	 */
	private final List<MediaDecoder> renderers = new CopyOnWriteArrayList<MediaDecoder>();
	/**
	 * Holds connections whose surface did not exist yet, keyed by surface number. It is guarded by
	 * this, together with surfaceMap.
	 */
	private final HashMap<Integer, RemoteDesktopJni> pendingJniMap = new HashMap<Integer, RemoteDesktopJni>(INITIAL_CAPACITY);

	/**
	 * Runs once per fragment instance, because onCreateView calls it only while rootView is null.
	 * It binds the argument plugin to surface 1.
	 */
	private void initView() {
		final RemoteDesktopSurfaceView surfaceView = (RemoteDesktopSurfaceView) rootView.findViewById(R.id.surface);
		final RemoteDesktopJni jni = PluginManager.getInstance().getJni(pluginIndex);
		jniMap.put(pluginIndex, jni);
		connectCount++;
		surfaceCount++;
		jni.setDesktopFps(60);
		maskLayer = (GlSurfaceMaskLayer) rootView.findViewById(R.id.mask_layer);
		maskLayer.setGlSurfaceView(surfaceView);
		maskLayer.setDesktopJni(jni);
		setupSurface(surfaceView, true, jni, 1);
		rootView.findViewById(R.id.show_full_screen).setOnClickListener(v -> onShowFullScreenClick(v));

	}

	@SensorsDataInstrumented
	private void onShowFullScreenClick(View view) {
		FloatingViewHolder.setSideHidden(true, getActivity());
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/**
	 * The starting surface renders at once. Any other surface is parked under its number, and
	 * renders at once if onPluginArgs has already claimed that number.
	 */
	public final void onSurfaceCreated(boolean isStart, RemoteDesktopJni jni, RemoteDesktopSurfaceView surfaceView, int surfaceNum, Surface surface) {
		if (isStart && jni != null) {
			attachRenderer(jni, surface, surfaceView);
		} else {
			AppLog.info(TAG, "index>>>> surfaceHashMap put" + surfaceNum);
			RemoteDesktopJni pending;
			// Storing the surface and claiming a waiting connection happen under the same lock as
			// the check in onPluginArgs. So whichever of the two runs second finds the other's
			// entry, and the connection is attached once.
			synchronized (this) {
				surfaceMap.put(surfaceNum, surface);
				pending = pendingJniMap.remove(surfaceNum);
			}
			if (pending != null) {
				attachRenderer(pending, surface, surfaceView);
			}
		}
	}

	/**
	 * Does nothing unless surface, jni and view are all non-null. Each call replaces the renderer
	 * field, and onDestroy resets every decoder created here.
	 */
	public final void attachRenderer(final RemoteDesktopJni jni, Surface surface, final RemoteDesktopSurfaceView surfaceView) {
		if (surface != null && jni != null) {
			if (surfaceView == null)
				return;
			final MediaDecoder decoder = new MediaDecoder();
			renderer = decoder;
			renderers.add(decoder);
			decoder.attach(surfaceView, surface, jni, RemoteDesktopFragment5::onSurfaceSizeChanged);
			jni.setOnYUVRenderListener(new RemoteScreenListener() {
				@Override
				public void onDecodeSize(int videoWidth, int videoHeight) {

				}

				@Override
				public void onInitMediaCodec(int width, int height, byte[] sps, byte[] pps, String mime) {
					// Configures the codec for the stream's size and MIME type. Encoded buffers arriving through
					// onDataReceived go to the same renderer.
					decoder.initMediaCodec(width, height, mime);
				}

				@Override
				public void onRenderYUV(int videoWidth, int videoHeight, byte[] y, byte[] u, byte[] v, boolean isIFrame) {
					surfaceView.getSunloginRender().setRenderType(1);
					surfaceView.setYUVData(videoWidth, videoHeight, y, u, v, isIFrame);
				}

				@Override
				public void onNativeFilter(boolean isClose) {
					surfaceView.setUseNativeRender(isClose);
				}

				@Override
				public void onDecodeFrame(int videoCodecType, byte[] buffer) {
					decoder.queueFrame(videoCodecType, buffer);
				}

				@Override
				public void onOutFormatChange(int status, int data) {

				}
			});
			jni.addConnectorListener(RemoteDesktopFragment5::onConnectorEvent);
			jni.addListener(new RemoteDesktopListenerAdapter() {

				// Each listener keeps its own counter, but all of them share the fragment's
				// lastFpsTime.
				public int fpsCounter = 0;

				@Override
				public int onDisplayChanged(int w, int h, int bpp) {
					AppLog.info(getLogTag(), "onDisplaySize width :" + w + " height>>> : " + h + " bpp::" + bpp);
					if (maskLayer != null) {
						maskLayer.setVideoSize(w, h);
						maskLayer.requestLayout();
					}
					return super.onDisplayChanged(w, h, bpp);
				}

				// Logs the number of frames counted during the last second
				@Override
				public void onNewFrame(int surfaceIndex) {
					long currentTime = System.currentTimeMillis();
					// lastFpsTime starts at 0, so the first frame logs 0 and opens the window.
					// After that, the first frame at least 1000 ms past the last log prints the
					// count and resets it to 0, and that frame itself is not counted.
					if (currentTime - getLastFpsTime(RemoteDesktopFragment5.this) >= 1000L) {
						AppLog.info(AppLog.tag, ">>>>fps>>" + fpsCounter);
						setLastFpsTime(RemoteDesktopFragment5.this, currentTime);
						fpsCounter = 0;
					} else {
						fpsCounter++;
					}
				}
			});
		}
	}

	public final void setupSurface(final RemoteDesktopSurfaceView surfaceView, boolean isStart, RemoteDesktopJni jni, int surfaceNum) {
		// The callback captures isStart, jni and surfaceNum, so the surface is routed by this
		// number whenever the renderer creates it.
		surfaceView.getSunloginRender().setOnSurfaceCreateListener(surface -> {
			onSurfaceCreated(isStart, jni, surfaceView, surfaceNum, surface);
		});
		// Registering the view under the same number lets onPluginArgs find it.
		surfaceViewMap.put(surfaceNum, surfaceView);
	}

	public static void onConnectorEvent(int event, int id) {

	}

	@Override
	public void onPluginArgs(Bundle args) {
		// connectCount is bumped before the lookup, so the second plugin reads surface and view 2.
		// If that surface has not been created yet, the jni waits and attaches once it is created.
		int pluginIndex = args.getInt("REMOTE_DESKTOP_PLUGIN_INDEX");
		RemoteDesktopJni jni =
				PluginManager.getInstance().getJni(pluginIndex);
		connectCount++;
		AppLog.info(TAG, "onGenerationPlugin >>>>" + jni + "  pluginIndex>>>>" + pluginIndex + "connectIndex" + connectCount);
		jniMap.put(pluginIndex, jni);
		Surface surface;
		synchronized (this) {
			surface = surfaceMap.get(connectCount);
			if (surface == null) {
				pendingJniMap.put(connectCount, jni);
			}
		}
		// If surface is null, attachRenderer returns without doing anything, and onSurfaceCreated
		// attaches the parked connection later.
		attachRenderer(jni, surface, surfaceViewMap.get(connectCount));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (maskLayer != null) {
			maskLayer.requestLayout();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pluginIndex = getArguments().getInt("REMOTE_DESKTOP_PLUGIN_INDEX");
		// Registering here lets later plugins reach this fragment through onPluginArgs.
		PluginManager.getInstance().setListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reusing the inflated view stops initView from running again and counting connection 1
		// twice.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.remote_desktop_surface, container, false);
			initView();
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Connections are shut down and their listeners removed before the decoders are reset.
		if (jniMap != null && jniMap.size() > 0) {
			for (Map.Entry<Integer, RemoteDesktopJni> entry : jniMap.entrySet()) {
				RemoteDesktopJni jni = entry.getValue();
				int index = entry.getKey();
				jni.shutDownSurface();
				releaseJni(jni);
			}
			jniMap.clear();
		}
		for (MediaDecoder decoder : renderers) {
			decoder.reset();
		}
		renderers.clear();
		synchronized (this) {
			pendingJniMap.clear();
		}
		surfaceMap.clear();
		surfaceViewMap.clear();
		// Unhooks this fragment before clearing the plugin manager.
		PluginManager.getInstance().setListener(null);
		PluginManager.getInstance().clearAll();
		// Shows the side view again, which onResume and the full-screen click hide.
		FloatingViewHolder.setSideHidden(false, getActivity());
	}

	/**
	 * Skips null. It marks the session as disconnected by the peer, removes its listeners, then
	 * cancels the plugin.
	 */
	public final void releaseJni(RemoteDesktopJni jni) {
		if (jni != null) {
			jni.setDisConnectedByPeer(true);
			jni.removeAllListener();
			jni.CancelPlugin();
		}
	}

	public static void onSurfaceSizeChanged(int width, int height) {

	}

	@Override
	public void onResume() {
		super.onResume();
		FloatingViewHolder.setSideHidden(true, getActivity());
	}

	/**
	 * These static accessors give the listener classes and lambdas read and write access to the
	 * fragment's fields.
	 */
	public static MediaDecoder getRenderer(RemoteDesktopFragment5 obj) {
		return obj.renderer;
	}

	public static long getLastFpsTime(RemoteDesktopFragment5 obj) {
		return obj.lastFpsTime;
	}

	public static GlSurfaceMaskLayer getMaskLayer(RemoteDesktopFragment5 obj) {
		return obj.maskLayer;
	}

	public static void setLastFpsTime(RemoteDesktopFragment5 obj, long time) {
		obj.lastFpsTime = time;
	}

	public static String getLogTag() {
		return TAG;
	}
}
