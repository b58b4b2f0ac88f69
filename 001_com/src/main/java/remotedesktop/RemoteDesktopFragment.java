/*
 * Hosts one or more remote desktop sessions, each a JNI instance drawing into its own surface
 * view. onCreate reads the first plugin index and registers as PluginManager's args listener, and
 * setupView binds the main view to that JNI as session 1. Views added with addSurfaceView are
 * bound without a JNI, so their surfaces wait in pendingSurfaces until onPluginArgs pairs the next
 * JNI with the next slot. onDestroy shuts down and releases every JNI the fragment collected and
 * clears PluginManager.
 */
package remotedesktop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.widget.RemoteDesktopSurfaceView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.ixrolin.FloatingViewHolder;
import app.fragment.BaseFragment;
import com.brivatia.sunlogin.listener.RemoteDesktopListenerAdapter;
import app.util.AppLog;
import player.callback.RemoteScreenListener;

import java.util.HashMap;
import java.util.Map;

public class RemoteDesktopFragment extends BaseFragment implements PluginManager.PluginListener {

    public static final String TAG = "d2";
    public View rootView;
    /**
     * Counts slots that have a JNI. setupView makes it 1, and each onPluginArgs advances it to
     * pair the next JNI with the view and surface at that slot.
     */
    public int surfaceIndex = 0;
    public int sessionCount = 0;
    public static final int INITIAL_CAPACITY = 4;

    /**
     * Surfaces created for views bound without a JNI, keyed by session index, wait here for
     * onPluginArgs to hand them over.
     */
    public HashMap<Integer, Surface> pendingSurfaces = new HashMap<>(INITIAL_CAPACITY);

    public int pluginIndex;
    /**
     * Every JNI this fragment attached, keyed by plugin index; onDestroy releases all of them.
     */
    public HashMap<Integer, RemoteDesktopJni> jniByIndex = new HashMap<>(INITIAL_CAPACITY);
    /**
     * Views keyed by session index; onPluginArgs expects a view to be registered under the new
     * slot.
     */
    public HashMap<Integer,RemoteDesktopSurfaceView> surfaceViews = new HashMap<>(INITIAL_CAPACITY);

    public long startTime;

    private void setupView(){
        RemoteDesktopSurfaceView surfaceView = rootView.findViewById(R.id.surface);
        // The arguments must name an index already created in PluginManager: a missing one gives
        // null, and setupJniListeners calls methods on it.
        RemoteDesktopJni jni = PluginManager.getInstance().getJni(pluginIndex);
        jniByIndex.put(pluginIndex,jni);
        surfaceIndex++;
        sessionCount++;
        // Session 1 is bound with firstSurface true and the JNI, so its surface goes straight to
        // the JNI when created.
        bindSurface(surfaceView,true, jni,1);
        setupJniListeners(jni,surfaceView);
        rootView.findViewById(R.id.show_full_screen).setOnClickListener(v -> onFullScreenClick(v));
    }

    @SensorsDataInstrumented
    private void onFullScreenClick(View view) {
        FloatingViewHolder.setSideHidden(true,getActivity());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    private static void onConnectorEvent(int type, int success) {

    }

    private void bindSurface(RemoteDesktopSurfaceView surfaceView, boolean firstSurface, RemoteDesktopJni jni, int sessionIndex) {
        // The listener captures the arguments of this call; binding the same view again registers
        // a new listener with new arguments.
        surfaceView.getSunloginRender().setOnSurfaceCreateListener(surface -> {
            onSurfaceCreated(surfaceView,firstSurface,jni,sessionIndex,surface);
        });
        surfaceViews.put(sessionIndex,surfaceView);
    }

    @Override
    public void onPluginArgs(Bundle args) {
        // Each dispatch claims the next slot. After setupView, the first call pairs this JNI with
        // session 2, the view added by addSurfaceView under index 2.
        int idx = args.getInt("REMOTE_DESKTOP_PLUGIN_INDEX");
        RemoteDesktopJni jni = PluginManager.getInstance().getJni(idx);
        surfaceIndex++;
        jniByIndex.put(idx,jni);
        Surface surface = pendingSurfaces.get(surfaceIndex);
        // surfaceViews must hold a view for this slot, or the listeners are set up with a null
        // view.
        setupJniListeners(jni,surfaceViews.get(surfaceIndex));
        // setSurface happens here if the surface was already created; otherwise the view is bound
        // again with this jni so that a surface created later goes to it directly.
        if(surface != null) {
            jni.setSurface(surface);
        } else {
            bindSurface(surfaceViews.get(surfaceIndex), true, jni, surfaceIndex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering as PluginManager's single listener replaces any earlier registration.
        pluginIndex = getArguments().getInt("REMOTE_DESKTOP_PLUGIN_INDEX");
        PluginManager.getInstance().setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and set up once; later calls return the cached view without binding
        // again.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.remote_desktop_surface, container, false);
            setupView();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(jniByIndex != null && jniByIndex.size() > 0){
            for(Map.Entry<Integer, RemoteDesktopJni> entry : jniByIndex.entrySet()){
                RemoteDesktopJni jni = entry.getValue();
                int index = entry.getKey();
                // Each surface is shut down before its JNI is released.
                jni.shutDownSurface();
                releaseJni(jni,index);
            }
            jniByIndex.clear();
        }
        pendingSurfaces.clear();
        surfaceViews.clear();
        PluginManager.getInstance().setListener(null);
        // clearAll empties PluginManager's whole map, including entries this fragment never
        // attached.
        PluginManager.getInstance().clearAll();
        FloatingViewHolder.setSideHidden(false,getActivity());
    }

    public final void releaseJni(RemoteDesktopJni jni,int index){
        if (jni != null) {
            jni.setDisConnectedByPeer(true);
            jni.removeAllListener();
            jni.CancelPlugin();
        }
    }

    public final void addSurfaceView(@IdRes int viewId, int index) {
        AppLog.info(TAG,"index>>>>" + index);
        RemoteDesktopSurfaceView surfaceView = rootView.findViewById(viewId);
        // Bound with no JNI and firstSurface false, so its surface is parked in pendingSurfaces
        // under index.
        bindSurface(surfaceView,false,null,index);
    }


    public final void onSurfaceCreated(RemoteDesktopSurfaceView surfaceView, boolean firstSurface, RemoteDesktopJni jni, int sessionIndex, Surface surface) {
        // The render type is set to 2 when a surface is created and switched to 1 when YUV frames
        // arrive through the listener.
        surfaceView.getSunloginRender().setRenderType(2);
        // Only a view bound with a jni gets its surface directly; a surface created again for
        // the same session replaces the stored one.
        if (firstSurface && jni != null) {
            jni.setSurface(surface);
        } else {
            AppLog.info(TAG,"index>>>> surfaceHashMap put" + sessionIndex);
            pendingSurfaces.put(sessionIndex,surface);
        }
    }

    public final void setupJniListeners(RemoteDesktopJni jni, RemoteDesktopSurfaceView surfaceView) {
        jni.setOnYUVRenderListener(new RemoteScreenListener() {
            @Override
            public void onDecodeFrame(int yLength, byte[] buffer) {
            }

            @Override
            public void onRenderYUV(int width, int height, byte[] y, byte[] u, byte[] v, boolean isHighFrame) {
                AppLog.info(TAG, "call yuv data  width: "+width+"height :"+height);
                surfaceView.getSunloginRender().setRenderType(1);
                surfaceView.setYUVData(width, height, y, u, v, isHighFrame);
            }

            @Override
            public void onOutFormatChange(int width, int height) {
            }

            @Override
            public void onInitMediaCodec(int width, int height, byte[] sps, byte[] pps, String mime) {

            }

            @Override
            public void onNativeFilter(boolean nativeRender) {
                surfaceView.setUseNativeRender(nativeRender);
            }

            @Override
            public void onDecodeSize(int width, int height) {
            }
        });
        jni.addConnectorListener((type, status) -> {
            onConnectorEvent(type, status);
        });
        jni.addListener(new RemoteDesktopListenerAdapter() {

            @Override
            public int onDisplayChanged(int width,int height,int bpp) {
                AppLog.info(TAG, "onDisplaySize width :" + width + " height>>> : " + height + " bpp::"+bpp);
                return super.onDisplayChanged(width, height, bpp);
            }
        });
    }
}
