/*
 * A fragment that shows a remote desktop session on a RemoteDesktopSurfaceView and connects
 * RemoteDesktopJni plugins to it. onCreate reads the plugin index and registers for
 * plugin-generation callbacks. onCreateView inflates the layout once, and initView sets up the
 * first plugin and the mask layer. When the render surface is created, setDesktopPluginListener
 * builds a MediaCodecUtils and installs listeners. Frames then reach the view as YUV data or reach
 * the codec as encoded data. Later plugins arrive through onGenerationPlugin, and onDestroy shuts
 * down and cancels every stored plugin, releases the codec and leaves full screen.
 */
package com.brivatia.sunlogin.ui.remotedesktop;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.encode.listener.YUVRenderListener;
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;
import com.brivatia.sunlogin.opengl.MediaCodecUtils;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.widget.RemoteDesktopSurfaceView;
import com.brivatia.sunlogin.listener.RemoteDesktopListenerAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.Map;

public class RemoteDesktopSurface2UIView extends FragmentUI implements DesktopPluginManager.onGenerationDesktopPluginListener {
    private static final String TAG = "RemoteDesktopSurface2UIView";
    private View mView;
    private GlSurfaceMaskLayer maskLayer;
    /**
     * Used only as the initial capacity of the three maps.
     */
    private static final int MAX_PLUGIN_CONNECT = 4;
    /**
     * Count of attached plugins, which doubles as the slot key for the surface and view maps. The
     * initial plugin makes it 1, and each onGenerationPlugin call increments it before the lookup.
     */
    private int connectIndex = 0;
    private int pluginIndex;
    private int surfaceIndex = 0;
    /**
     * Slot index to parked surface, filled only by surface callbacks registered with isSetListener
     * false.
     */
    private HashMap<Integer, Surface> surfaceHashMap = new HashMap(MAX_PLUGIN_CONNECT);
    /**
     * Plugin index to plugin; onDestroy walks this map to shut every plugin down.
     */
    private HashMap<Integer, RemoteDesktopJni> desktopJniHashMap = new HashMap<>(MAX_PLUGIN_CONNECT);
    private HashMap<Integer, RemoteDesktopSurfaceView> surfaceUIViewHashMap = new HashMap<>(MAX_PLUGIN_CONNECT);
    /**
     * Holds the codec built by the most recent setDesktopPluginListener call; onDestroy releases
     * this one.
     */
    private MediaCodecUtils codecUtils;
    /**
     * Shared by every frame listener; it starts at 0, so the first frame always triggers a log.
     */
    private long lastTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 when the key is absent.
        pluginIndex = getArguments().getInt("REMOTE_DESKTOP_PLUGIN_INDEX");
        DesktopPluginManager.getInstance().setGenerationListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caching mView means a recreated view reuses the same hierarchy and initView runs once
        // per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.remote_desktop_surface, container, false);
            initView();
        }
        return mView;
    }

    private void initView() {
        RemoteDesktopSurfaceView view1 = mView.findViewById(R.id.surface);
        RemoteDesktopJni desktopJni = DesktopPluginManager.getInstance().getDesktopPluginIndex(pluginIndex);
        desktopJniHashMap.put(pluginIndex, desktopJni);
        // The first plugin takes slot 1, moving both counters from 0 to 1.
        connectIndex++;
        surfaceIndex++;
        desktopJni.setDesktopFps(60);
        maskLayer = mView.findViewById(R.id.mask_layer);
        // The mask layer gets the view and plugin here; onDisplayChanged later gives it the remote
        // desktop size.
        maskLayer.setGlSurfaceView(view1);
        maskLayer.setDesktopJni(desktopJni);
        // Passing true means the plugin listeners are installed once the GL surface exists, rather
        // than the surface being parked.
        setSurfaceCreateListener(view1, true, desktopJni, 1);

        mView.findViewById(R.id.show_full_screen).setOnClickListener(v -> {
            getMainActivity().requestFullScreen(true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getMainActivity().requestFullScreen(true);
    }

    /**
     * The view is recorded under index at once, but the surface only appears later in the
     * callback. Then it either wires the plugin directly or stores the surface for
     * onGenerationPlugin.
     */
    private void setSurfaceCreateListener(RemoteDesktopSurfaceView surfaceView, boolean isSetListener, RemoteDesktopJni desktopJni, final int index) {
        surfaceView.getSunloginRender().setOnSurfaceCreateListener(surface -> {
            if (isSetListener && desktopJni != null) {
                setDesktopPluginListener(desktopJni, surface, surfaceView);
            } else {
                LogUtil.i(TAG, "index>>>> surfaceHashMap put" + index);
                surfaceHashMap.put(index, surface);
            }
        });
        surfaceUIViewHashMap.put(index, surfaceView);
    }



    private void setDesktopPluginListener(RemoteDesktopJni desktopJni, Surface surface, RemoteDesktopSurfaceView surfaceView) {
        // If any of the three is null nothing is installed, so onGenerationPlugin with an empty
        // slot only stores the plugin.
        if (surface != null && desktopJni != null && surfaceView != null) {
            codecUtils = new MediaCodecUtils();
            codecUtils.setSurfaceView(surfaceView, surface, desktopJni, (width, height) -> {
            });
            desktopJni.setOnYUVRenderListener(new YUVRenderListener() {
                @Override
                public void onRenderYUV(int width, int height, byte[] y, byte[] u, byte[] v, boolean isTopDown) {
                    // Render type 1 is set on every YUV frame, switching the view to the YUV path.
                    surfaceView.getSunloginRender().setRenderType(1);
                    surfaceView.setYUVData(width, height, y, u, v, isTopDown);
                }

                @Override
                public void initMediaCodec(int width, int height, byte[] csd0, byte[] csd1, String mime) {
                    // The codec is configured from the reported size and MIME type; decodeFrame
                    // then feeds it asynchronously.
                    codecUtils.initMediaCodec(width, height, mime);
                }

                @Override
                public void decodeFrame(int flags, byte[] data) {
                    codecUtils.decodeFrameAsync(flags, data);
                }

                @Override
                public void useNativeRenderFilter(boolean isNeed) {
                    surfaceView.setUseNativeRender(isNeed);
                }

                @Override
                public void decodeFrameSize(int width, int height) {

                }

                @Override
                public void outputFormatChange(int decodeRes, int flags) {

                }
            });

            desktopJni.addConnectorListener((state, desc) -> {
            });
            desktopJni.addListener(new RemoteDesktopListenerAdapter() {
                private int count = 0;

                @Override
                public int onDisplayChanged(int deskW, int deskH, int deskBpp) {
                    LogUtil.i(TAG, "onDisplaySize width :" + deskW + " height>>> : " + deskH + " bpp::" + deskBpp);
                    if (maskLayer != null) {
                        // The mask layer is resized to the remote desktop dimensions and re-laid
                        // out to match.
                        maskLayer.setVideoSize(deskW, deskH);
                        maskLayer.requestLayout();
                    }
                    return super.onDisplayChanged(deskW, deskH, deskBpp);
                }

                // Logs the number of frames received per second
                @Override
                public void onNewFrame(int len) {
                    // Example: frames arriving 33 ms apart after a log increment count 30 times
                    // before the frame at 1023 ms logs 30 and resets it.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastTime >= 1000) {
                        LogUtil.i(LogUtil.TAG, ">>>>fps>>" + count);
                        lastTime = currentTime;
                        count = 0;
                    } else {
                        count ++;
                    }
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (maskLayer != null) {
            // A rotation or resize changes the available area, so the mask layer is measured
            // again.
            maskLayer.requestLayout();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (desktopJniHashMap != null && desktopJniHashMap.size() > 0) {
            for (Map.Entry<Integer, RemoteDesktopJni> entry : desktopJniHashMap.entrySet()) {
                RemoteDesktopJni desktopJni = entry.getValue();
                int index = entry.getKey();
                // Each surface is shut down before its plugin is disconnected; clearing the map
                // afterwards makes a repeat pass do nothing.
                desktopJni.shutDownSurface();
                disconnectedDesktopPlugin(desktopJni );
            }
            desktopJniHashMap.clear();
        }
        if (codecUtils != null) {
            // Released after all plugins are cancelled.
            codecUtils.releaseMediaCodec();
        }
        surfaceHashMap.clear();
        surfaceUIViewHashMap.clear();
        DesktopPluginManager.getInstance().clearDesktopPlugin();
        getMainActivity().requestFullScreen(false);
    }

    private void disconnectedDesktopPlugin(RemoteDesktopJni desktopJni ) {
        // Null entries are skipped; otherwise the plugin is flagged as peer-disconnected, loses
        // its listeners and is cancelled.
        if (desktopJni != null) {
            desktopJni.setDisConnectedByPeer(true);
            desktopJni.removeAllListener();
            desktopJni.CancelPlugin();
        }
    }

    @Override
    public void onGenerationPlugin(Bundle bundle) {
        // The plugin is stored under its own index but paired with the view and surface of slot
        // connectIndex. For example, the second plugin looks up slot 2.
        int index = bundle.getInt("REMOTE_DESKTOP_PLUGIN_INDEX");
        RemoteDesktopJni desktopJni = DesktopPluginManager.getInstance().getDesktopPluginIndex(index);
        connectIndex++;
        LogUtil.i(TAG, "onGenerationPlugin >>>>" + desktopJni + "  pluginIndex>>>>" + index + "connectIndex" + connectIndex);
        desktopJniHashMap.put(index, desktopJni);
        Surface surface2 = surfaceHashMap.get(connectIndex);
        RemoteDesktopSurfaceView surfaceView = surfaceUIViewHashMap.get(connectIndex);
        setDesktopPluginListener(desktopJni, surface2, surfaceView);
    }
}
