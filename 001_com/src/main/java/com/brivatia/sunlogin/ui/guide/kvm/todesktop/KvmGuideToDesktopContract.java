/*
 * Declares the MVP contract for the KVM guide step that logs into a host and opens its remote
 * desktop. The view receives desktop start, popup, dialog, host-update and KVM status callbacks.
 * The model exposes login and plugin connection as Flowables, and the abstract presenter base
 * lists the login and plugin operations.
 */
package com.brivatia.sunlogin.ui.guide.kvm.todesktop;

import com.brivatia.sunlogin.base.BasePresenter;
import com.brivatia.sunlogin.base.IBaseModel;
import com.brivatia.sunlogin.base.IBaseView;
import com.brivatia.sunlogin.bean.ManMachineAuthBean;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.factroy.PluginParamsFactory;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import io.reactivex.Flowable;

public interface KvmGuideToDesktopContract {
    interface IKvmGuideToDesktopView extends IBaseView {

        void onStartDesktop(RemoteDesktopJni pluginFrameView, RemoteDevice mRemoteHost, int mDesktopType);

        void showPop();

        void hidePop();

        boolean isShowLoading();

        void updatePopText(int resId);

        void showConfirmDialog(int msgResId, int iconResId);

        void showConfirmDialog(int titleResId, String errorMessage);

        void showConfirmDialog(int msgResId);

        void updateHost(RemoteDevice host);

        void abortLogin();

        /**
         * Receives the VGA connection state and error state, the same pair the model's VGA
         * listener delivers.
         */
        void setKvmStatus(int vgaConnectState, int errorState);
    }

    interface IKvmGuideToDesktopModel extends IBaseModel {
        /**
         * KvmGuideToDesktopModel emits one String and completes on success; on failure it signals
         * an error.
         */
        Flowable<String> loginExpressRemoteHost(String password, String accountId, String
                chanllenge, String hostId, String hostName, String ip, String ports,
                                                String addrs, String applinkServer, String
                                                        expressIp, int expressPort, ManMachineAuthBean
                                                        manMachineAuthBean, String wxCode);

        /**
         * On success the same RemoteDevice passed in is emitted back.
         */
        Flowable<RemoteDevice> loginRemoteHost(String password, String accountId, String chanllenge,
                                               String hostId, RemoteDevice remoteHost);

        /**
         * Emits progress codes and ends with KvmGuideToDesktopModel.SUCCESS_MESSAGE_ON_NEW_FRAME
         * when the connection succeeds.
         */
        Flowable<Integer> connectedRemoteDesktopPlugin(RemoteDesktopJni remoteHost,
                                                       PluginParamsFactory pluginParamsFactory,
                                                       boolean enableHighQuality);

        void cancelPlugin(JavaPlugin mJavaPlugin);
    }

    /**
     * The abstract methods have package access, so only presenters in this package can implement
     * them; T is the view type held by BasePresenter.
     */
    abstract class AbsKvmGuideToDesktop<T> extends BasePresenter<T> {
        abstract PluginParamsFactory getFactory();

        abstract void cancelPlugin();

        abstract void loginAndroidHost(String uName, String passWord, RemoteDevice mRemoteHost);

        abstract void loginKvmHost(String vncPassword, String encrypt, RemoteDevice mHost);

        abstract void loginRemoteHost(String uName, String passWord, RemoteDevice mRemoteHost);

        abstract void setIsKvm(boolean isKvm);

        abstract void setIsSucLogin(boolean isSucLogin);
    }
}
