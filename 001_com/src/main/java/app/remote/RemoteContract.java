/*
 * Groups three contracts for remote sessions. The first is an abstract presenter base for
 * connecting devices, starting sessions and following the lifecycle. The second is a plugin-facing
 * interface that turns each plugin connection into a Flowable of status codes. The third is a view
 * interface with callbacks for session states, loading, progress, sizes and messages.
 * RemotePluginPresenter implements the plugin-facing interface.
 */
package app.remote;

import android.content.Context;
import android.graphics.Point;

import com.brivatia.sunlogin.bean.ManMachineAuthBean;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.plugin.PlatformInfo;
import com.brivatia.sunlogin.bean.plugin.SSHAddress;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.cmdplugin.CmdPluginJni;
import com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni;
import com.brivatia.sunlogin.plugin.remotedesktop.DSPSetting;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.brivatia.sunlogin.plugin.remotessh.RemoteSSHJni;

import app.mvp.BaseModel;
import app.mvp.MvpView;
import app.mvp.Presenter;
import app.plugin.PluginParamFactory;

import io.reactivex.Flowable;

public interface RemoteContract {

    /**
     * The three startRemoteSession variants share the same leading arguments. The options variant
     * adds two flags and two strings, and the auth variant also takes a ManMachineAuthBean.
     */
    abstract class BaseRemotePresenter<T> extends Presenter<T> {
        public abstract void connectDevice(RemoteDevice remoteDevice, Context context);

        public abstract PlatformInfo getPlatformInfo(RemoteDevice remoteDevice, Context context);

        public abstract boolean isConnected();

        public abstract void onDestroy();

        public abstract void onPause();

        public abstract void onResume();

        public abstract void startRemoteSession(String first, String second, RemoteDevice remoteDevice, int type, Context context, String extra);

        public abstract void startRemoteSessionWithAuth(String first, String second, RemoteDevice remoteDevice, int type, Context context, String extra, ManMachineAuthBean manMachineAuthBean, boolean flag, boolean otherFlag, String option, String otherOption);

        public abstract void startRemoteSessionWithOptions(String first, String second, RemoteDevice remoteDevice, int type, Context context, String extra, boolean flag, boolean otherFlag, String option, String otherOption);
    }

    /**
     * Each Flowable method emits integer status codes. In RemotePluginPresenter, a finished
     * connection emits SUCCESS_CODE and completes, and a failure arrives as a Throwable whose
     * message is an error key.
     */
    public interface RemotePluginView extends BaseModel {
        void attachPlugin(JavaPlugin javaPlugin);

        /**
         * In RemotePluginPresenter this calls rebootRemoteHost, then emits SUCCESS_CODE and
         * completes.
         */
        Flowable<Integer> bindDevice(RemoteDevice remoteDevice, String address, String identifier);

        Flowable<Integer> connectCamera(RemoteCameraJni remoteCameraJni, PluginParamFactory pluginParamFactory);

        Flowable<Integer> connectCommand(CmdPluginJni cmdPluginJni, PluginParamFactory pluginParamFactory);

        Flowable<Integer> connectDesktop(RemoteDesktopJni remoteDesktopJni, PluginParamFactory pluginParamFactory, boolean isCarbon, boolean autoResize, DSPSetting setting);

        Flowable<Integer> connectFile(RemoteFileJni remoteFileJni, PluginParamFactory pluginParamFactory);

        Flowable<Integer> connectSsh(RemoteSSHJni remoteSSHJni, PluginParamFactory pluginParamFactory);

        void detachPlugin(JavaPlugin javaPlugin);

        /**
         * In RemotePluginPresenter this is filled when the camera callback reports an image size,
         * and it is null until something sets it.
         */
        Point getScreenSize();

        /**
         * In RemotePluginPresenter this is filled when the SSH connection reports its address.
         */
        SSHAddress getSshAddress();

        /**
         * In RemotePluginPresenter this calls shutdownRemoteHost, then emits SUCCESS_CODE and
         * completes.
         */
        Flowable<Integer> registerDevice(RemoteDevice remoteDevice, String address, String identifier);

        /**
         * The listener receives width and height from DesktopSettingCallback.onResolution.
         */
        void setOnKvmQueryVgaStatusListener(RemotePluginPresenter.VgaStatusListener vgaStatusListener);
    }

    /**
     * Callbacks for one remote session's view. getStatus is the only method here that returns a
     * value; every other method is a void notification.
     */
    public interface RemoteSessionView extends MvpView {
        int getStatus();

        void hideLoading();

        void onAddrConnected(JavaPlugin javaPlugin, RemoteAddrInfo remoteAddrInfo, int type);

        void onCameraChanged(int index);

        void onCameraReady();

        void onCleared();

        void onClosed();

        void onConnected();

        void onConnecting();

        void onDisconnected();

        void onFinished();

        void onLoadingFinished();

        void onLoadingStarted();

        void onPaused();

        void onPluginAttached(JavaPlugin javaPlugin);

        void onPluginReady(JavaPlugin javaPlugin);

        void onPromptShown(String message, boolean flag, boolean otherFlag);

        void onProgressChanged(int progress);

        void onReady();

        void onReconnecting();

        void onRefresh();

        void onResolutionChanged(int width, int height);

        void onResumed();

        void onRetry();

        void onSizeChanged(int width, int height);

        void onSshConnected(JavaPlugin javaPlugin, SSHAddress sshAddress);

        void onStarted();

        void onStatusChanged(int status);

        void onStopped();

        void onWindowConnected(JavaPlugin javaPlugin, RemoteAddrInfo remoteAddrInfo, Point point);

        void setFullScreen(boolean fullScreen);

        void showDialog3(String title, String message);

        void showError(String message);

        void showToast3(String message);
    }
}
