package com.tuya.smart.camera.panelimpl.base.panelbase;

import android.content.res.Configuration;
import com.tuya.smart.ipc.panel.api.basemvp.IBasePresenter;
import com.tuya.smart.ipc.panel.api.basemvp.livedata.LiveDataObserver;

/**
 * Part of its module that the tree lacks: the base of the camera panel presenters. It holds the
 * device id, the model (made by getModel when the presenter is made) and the view (given by the
 * page through attachView), and tracks the screen orientation. The hooks below do nothing here;
 * the presenters add to them.
 */
public abstract class BaseCameraPresenter<M, V> implements IBasePresenter {
    protected final String devId;
    public M mIModel;
    public V mIView;
    protected boolean isPortrait = true;

    public BaseCameraPresenter(String devId) {
        this.devId = devId;
        this.mIModel = getModel();
    }

    /** Makes the model; called once, from the constructor (devId is set by then). */
    public abstract M getModel();

    @Override
    @SuppressWarnings("unchecked")
    public void attachView(Object view) {
        mIView = (V) view;
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        isPortrait = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onStart() {
    }
    @Override
    public void onResume() {
    }
    @Override
    public void onPause() {
    }
    @Override
    public void onDestroy() {
    }

    private final java.util.Map<String, Class<?>> observedKeys = new java.util.HashMap<>();

    /** Starts observing the model's live data (the presenters name their keys with observer). */
    public void onObserver() {
    }
    /** Observes the camera event of this key; its values come to onObserverChanged. */
    protected void observer(String key, Class<?> type) {
        observedKeys.put(key, type);
    }
    /** The camera session connected or dropped. */
    public void devSessionChange(boolean isConnect) {
    }
    public void videoFrameInfoChange(boolean sessionEvent) {
    }
    public void onObserverChanged(String key, Object value, LiveDataObserver observer) {
    }
    /** A video frame's timestamp arrived. */
    public void videoFrameInfo(long timeStamp) {
    }
    public void deviceOnlineUpdate(boolean isOnline) {
    }
}
