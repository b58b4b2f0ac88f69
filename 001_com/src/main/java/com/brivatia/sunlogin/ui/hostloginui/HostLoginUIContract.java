/*
 * Declares the model, view and presenter roles for logging in to a remote device and opening one
 * of its plugins. The model turns each connection attempt into a Flowable of integer statuses and
 * keeps the SSH address and camera image size it learns along the way. The view exposes the
 * dialogs, status updates and the login entry points that take a ready plugin. The abstract
 * presenter is bound to its view type through BasePresenter and carries the login, cancel and
 * verification steps.
 */
package com.brivatia.sunlogin.ui.hostloginui;

import android.content.Context;
import android.graphics.Point;

import com.brivatia.sunlogin.base.BasePresenter;
import com.brivatia.sunlogin.base.IBaseModel;
import com.brivatia.sunlogin.base.IBaseView;
import com.brivatia.sunlogin.bean.ManMachineAuthBean;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.plugin.PlatformInfo;
import com.brivatia.sunlogin.bean.plugin.SSHAddress;
import com.brivatia.sunlogin.factroy.PluginParamsFactory;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.cmdplugin.CmdPluginJni;
import com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni;
import com.brivatia.sunlogin.plugin.remotedesktop.DSPSetting;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.brivatia.sunlogin.plugin.remotessh.RemoteSSHJni;

import io.reactivex.Flowable;

public interface HostLoginUIContract {

    /**
     * Each connect method reports progress as a Flowable<Integer> instead of returning a result;
     * cancelPlugin and removePlugin are the ways to stop a plugin afterwards.
     */
    interface IHostLoginUIModel extends IBaseModel {
        Flowable<Integer> connectedRemoteCameraPlugin(RemoteCameraJni mCamJni, PluginParamsFactory factory);

        Flowable<Integer> connectedRemoteCmdPlugin(CmdPluginJni jni, PluginParamsFactory factory);

        Flowable<Integer> connectedRemoteSSHPlugin(RemoteSSHJni jni, PluginParamsFactory factory);

        /**
         * Restart and shutdown take a device, login name and password instead of a JNI object and
         * a params factory.
         */
        Flowable<Integer> connectedRemoteRestartPlugin(RemoteDevice remoteDevice, String loginName, String password);

        Flowable<Integer> connectedRemoteShutDownPlugin(RemoteDevice remoteDevice, String loginName, String password);

        Flowable<Integer> connectedRemoteFilePlugin(RemoteFileJni jni, PluginParamsFactory factory);

        Flowable<Integer> connectedRemoteDesktopPlugin(RemoteDesktopJni desktopJni, PluginParamsFactory factory, boolean fitScreen, boolean changeResolution, DSPSetting bestDSPSetting);

        void cancelPlugin(JavaPlugin plugin);
        void removePlugin(JavaPlugin plugin);
        void setOnKvmQueryVgaStatusListener(HostLoginUIModel.OnKvmQueryVgaStatusListener listener);

        /**
         * getAddress and getImageSize return values that a connect stream stores, so they are
         * meaningful only after the SSH or camera stream has succeeded.
         */
        SSHAddress getAddress();

        Point getImageSize();
    }

    /**
     * The view receives results and shows the matching screen or dialog.
     */
    interface IHostLoginUIView extends IBaseView {
        void showManMachineAuthWeb();


        void showWindowView();

        void updateText(String result);

        void hideChangeLoginTypeView();

        void showMobileNoGrantedDialog();

        void showChannelLimitDialog(boolean flag);

        void showCrossBorderLimit();

        void showRemoteLimitEntFree();

        /**
         * Three overloads: a resource id with a colour, a plain message string, or a resource id
         * alone.
         */
        void showConfirmDialog(int resId, int color);

        void showConfirmDialog(String message);

        void showConfirmDialog(int id);

        void setKvmStatus(int status, int percent);

        void loginDesktop(JavaPlugin loginPlugin, RemoteAddrInfo addrInfo, int loginType);

        void loginCmd(JavaPlugin loginPlugin);

        void loginShutdown();

        void loginRestart();

        void loginFile(JavaPlugin loginPlugin);

        /**
         * The SSH address and camera image size passed to these methods have the same types as the
         * model's getAddress and getImageSize results.
         */
        void loginSSH(JavaPlugin loginPlugin, SSHAddress compatibleAddress);

        void loginCamera(JavaPlugin loginPlugin, RemoteAddrInfo addrInfo, Point imageSize);

        void saveConfig();

        void showNoCameraDialog(int resId);

        void initWindowView();

        abstract void initCustomView();

        void initNoPassword();

        abstract void showCustomView();

        void showEntMiteBexQuarantine();

        void showPopErrorMsg();
    }

    /**
     * T is handed straight to BasePresenter as its type parameter.
     */
    abstract  class AbsHostLoginUIPresenter<T> extends BasePresenter<T> {
        public abstract void cancelByUser();

        public abstract void abortLogin();

        public abstract boolean isNoPassword();

        public abstract void getLoginType(RemoteDevice remoteDevice, Context context);

        public abstract void loginAddress(String address, String port, RemoteDevice remoteDevice, int loginType, Context context, String clientKey);
        public abstract void cancelObservable();

        /**
         * Takes the same parameters as loginAddress plus a ManMachineAuthBean.
         */
        public abstract void verifySuccessRequest(String address, String port, RemoteDevice remoteDevice, int loginType, Context context, String clientKey, ManMachineAuthBean manMachineAuthBean);

        public abstract PlatformInfo getPlatformInfo(RemoteDevice remoteDevice, Context context);
    }
}
