/*
 * Screen-resolution listener for a desktop connection. It applies a stored display setting when
 * the resolution list arrives and forwards reported resolutions to the presenter's VGA listener.
 */
package app.remote;

import com.brivatia.sunlogin.plugin.remotedesktop.DSPSetting;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import app.listener.CameraCallbacks.ScreenResolutionListener;

public class DesktopSettingCallback implements ScreenResolutionListener {
    public final RemotePluginPresenter presenter;
    public final boolean autoResize;
    public final DSPSetting setting;
    public final RemoteDesktopJni jni;

    public DesktopSettingCallback(RemotePluginPresenter presenter, boolean autoResize, DSPSetting setting, RemoteDesktopJni jni) {
        this.presenter = presenter;
        this.autoResize = autoResize;
        this.setting = setting;
        this.jni = jni;
    }

    @Override
    public void OnScreenResolutionListReceived() {
        // Skipped unless autoResize is set and both stored dimensions are positive, so a 0x0
        // setting never reaches ChangeDisplaySetting.
        if (autoResize && setting.getWidth() > 0 && setting.getHeight() > 0) {
            jni.ChangeDisplaySetting(setting.getWidth(), setting.getHeight(), 0);
        }
    }

    @Override
    public void onResolution(int width, int height) {
        // Does nothing while no listener has been set through setOnKvmQueryVgaStatusListener.
        if (RemotePluginPresenter.getVgaListener(presenter) != null) {
            RemotePluginPresenter.getVgaListener(presenter).onVgaStatusChanged(width, height);
        }
    }

    @Override
    public void onRefresh() {
    }
}
