/*
 * A fragment that shows a remote desktop session on a RemoteDesktopSurfaceView and hands the
 * render surface straight to the RemoteDesktopJni plugin. initView sets up the first plugin in
 * slot 1 and installs its YUV and display listeners right away. When the render surface is
 * created, it sets render type 2 and passes the surface to the plugin via setSurface. Plugins that
 * arrive later through onGenerationPlugin are paired with the view and surface of the next slot.
 * onDestroy shuts down and cancels every stored plugin and leaves full screen.
 */
package com.brivatia.sunlogin.ui.remotedesktop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.encode.listener.YUVRenderListener;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.widget.RemoteDesktopSurfaceView;
import com.brivatia.sunlogin.listener.RemoteDesktopListenerAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.Map;

public class RemoteDesktopSurfaceUIView extends FragmentUI implements DesktopPluginManager.onGenerationDesktopPluginListener {

    private static final String TAG = "RemoteDesktopSurfaceUIView";
    private View mView;

    private static final int MAX_PLUGIN_CONNECT = 4;
    /**
     * Slot counter: the first plugin makes it 1, and each generated plugin increments it before
     * the slot lookup.
     */
    private int connectIndex = 0;
    private int pluginIndex;
    private int surfaceIndex = 0;
    /**
     * Surfaces parked by callbacks registered with isSetListener false, keyed by slot.
     */
    private HashMap<Integer, Surface> surfaceHashMap = new HashMap(MAX_PLUGIN_CONNECT);
    private HashMap<Integer, RemoteDesktopJni> desktopJniHashMap = new HashMap<>(MAX_PLUGIN_CONNECT);
    private HashMap<Integer, RemoteDesktopSurfaceView> surfaceUIViewHashMap = new HashMap<>(MAX_PLUGIN_CONNECT);
    private long lastTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt yields 0 when the key is missing.
        pluginIndex = getArguments().getInt("REMOTE_DESKTOP_PLUGIN_INDEX");
        DesktopPluginManager.getInstance().setGenerationListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once, so initView never runs twice for one fragment.
        if (mView == null) {
            mView = inflater.inflate(R.layout.remote_desktop_surface, container, false);
            initView();
        }
        return mView;
    }

    private void initView() {
        RemoteDesktopSurfaceView view1 = mView.findViewById(R.id.surface);
        RemoteDesktopJni desktopJni = DesktopPluginManager.getInstance().getDesktopPluginIndex(this.pluginIndex);
        desktopJniHashMap.put(pluginIndex, desktopJni);
        // The first plugin occupies slot 1.
        connectIndex++;
        surfaceIndex++;
        setSurfaceCreateListener(view1, true, desktopJni, 1);
        // Listeners go on at once, before any surface exists; setSurface happens later in the
        // surface callback.
        setDesktopPluginListener(desktopJni, view1);
        mView.findViewById(R.id.show_full_screen).setOnClickListener(v -> {
            getMainActivity().requestFullScreen(true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * The view is registered under the given slot, and its surface, once created, is parked for
     * onGenerationPlugin instead of being given to a plugin.
     */
    private void findSurfaceView(int viewId, final int index) {
        LogUtil.i(TAG, "index>>>>" + index);
        RemoteDesktopSurfaceView surfaceView = mView.findViewById(viewId);
        setSurfaceCreateListener(surfaceView, false, null, index);
    }

    private void setSurfaceCreateListener(RemoteDesktopSurfaceView surfaceView, boolean isSetListener, RemoteDesktopJni renderJni, final int index) {
        surfaceView.getSunloginRender().setOnSurfaceCreateListener(surface -> {
            // Render type 2 is set when the surface appears; onRenderYUV switches it to 1 as YUV
            // frames arrive.
            surfaceView.getSunloginRender().setRenderType(2);
            if (isSetListener && renderJni != null) {
                renderJni.setSurface(surface);
            } else {
                LogUtil.i(TAG, "index>>>> surfaceHashMap put" + index);
                surfaceHashMap.put(index, surface);
            }
        });
        surfaceUIViewHashMap.put(index, surfaceView);
    }

    private void setDesktopPluginListener(RemoteDesktopJni desktopJni, RemoteDesktopSurfaceView surfaceView) {
        // Only the YUV and native-render callbacks act here; the codec and size callbacks have
        // empty bodies.
        desktopJni.setOnYUVRenderListener(new YUVRenderListener() {
            @Override
            public void onRenderYUV(int width, int height, byte[] y, byte[] u, byte[] v, boolean isTopDown) {
                LogUtil.i(TAG, "call yuv data  width: " + width + "height :" + height);
                surfaceView.getSunloginRender().setRenderType(1);
                surfaceView.setYUVData(width, height, y, u, v, isTopDown);
            }

            @Override
            public void initMediaCodec(int width, int height, byte[] csd0, byte[] csd1, String mime) {

            }

            @Override
            public void decodeFrame(int flags, byte[] data) {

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
            @Override
            public int onDisplayChanged(int deskW, int deskH, int deskBpp) {
                LogUtil.i(TAG, "onDisplaySize width :" + deskW + " height>>> : " + deskH + " bpp::" + deskBpp);
                return super.onDisplayChanged(deskW, deskH, deskBpp);
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (desktopJniHashMap != null && desktopJniHashMap.size() > 0) {
            for (Map.Entry<Integer, RemoteDesktopJni> entry : desktopJniHashMap.entrySet()) {
                RemoteDesktopJni desktopJni = entry.getValue();
                int index = entry.getKey();
                // The surface is shut down before disconnecting; the map is then cleared so the
                // loop cannot repeat work.
                desktopJni.shutDownSurface();
                disconnectedDesktopPlugin(desktopJni, index);
            }
            desktopJniHashMap.clear();
        }
        surfaceHashMap.clear();
        surfaceUIViewHashMap.clear();
        DesktopPluginManager.getInstance().clearDesktopPlugin();
        getMainActivity().requestFullScreen(false);
    }

    private void disconnectedDesktopPlugin(RemoteDesktopJni desktopJni, final int index) {
        // Null entries are skipped; otherwise the plugin is flagged peer-disconnected, stripped of
        // listeners and cancelled.
        if (desktopJni != null) {
            desktopJni.setDisConnectedByPeer(true);
            desktopJni.removeAllListener();
            desktopJni.CancelPlugin();
        }
    }

    @Override
    public void onGenerationPlugin(Bundle bundle) {
        // The plugin is stored by its own index, while the surface and view come from slot
        // connectIndex, so the third plugin uses slot 3.
        int index = bundle.getInt("REMOTE_DESKTOP_PLUGIN_INDEX");
        RemoteDesktopJni desktopJni = DesktopPluginManager.getInstance().getDesktopPluginIndex(index);
        connectIndex++;
        desktopJniHashMap.put(index, desktopJni);
        Surface surface2 = surfaceHashMap.get(connectIndex);
        RemoteDesktopSurfaceView surfaceView = surfaceUIViewHashMap.get(connectIndex);
        // The layout holds only slot 1's view, so a later slot may have none; its plugin then gets
        // no listeners, as in the Surface2 variant.
        if (surfaceView != null) {
            setDesktopPluginListener(desktopJni, surfaceView);
        }
        if (surface2 != null) {
            // The surface goes to the plugin only when the slot has one parked.
            desktopJni.setSurface(surface2);
        }
    }
}
