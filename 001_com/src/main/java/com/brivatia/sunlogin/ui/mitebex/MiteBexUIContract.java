/*
 * Declares the contract for the fast-code remote-desktop screen as three nested types. The model's
 * request steps return Flowables, alongside visit-count storage and cancel calls. The view is a
 * set of callbacks that open dialogs, run timers or hand off to the remote desktop. The abstract
 * presenter holds user actions and builds on BasePresenter<T>. MiteBexUIModel implements the
 * model, and its nested OnKvmQueryVgaStatusListener is the listener type the model interface
 * accepts.
 */
package com.brivatia.sunlogin.ui.mitebex;

import android.content.Context;

import com.brivatia.sunlogin.base.BasePresenter;
import com.brivatia.sunlogin.base.IBaseModel;
import com.brivatia.sunlogin.base.IBaseView;
import com.brivatia.sunlogin.bean.ManMachineAuthBean;
import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.mitebex.MiteBexRequestBean;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;
import com.brivatia.sunlogin.factroy.PluginParamsFactory;
import com.brivatia.sunlogin.plugin.remotedesktop.DSPSetting;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import io.reactivex.Flowable;

public interface MiteBexUIContract {

    /**
     * In MiteBexUIModel, each Flowable emits one result and then completes. The exception is
     * connectedRemoteDesktop, which may emit interim states before it finishes.
     */
    interface IMiteBexUIModel extends IBaseModel {

        /**
         * In MiteBexUIModel the count drops back to 0, and is stored as 0, once thirty minutes
         * have passed since the last saveVisitCount.
         */
        int getVisitCount(Context context);

        /**
         * MiteBexUIModel keeps one listener in a field and reads it as each KVM VGA status
         * arrives, so a later call replaces the earlier listener and null silences it.
         */
        void setOnKvmQueryVgaStatusListener(MiteBexUIModel.OnKvmQueryVgaStatusListener listener);

        void saveVisitCount(Context context, int count);

        /**
         * MiteBexUIModel hands this straight to HostLoginUtils.getRemoteAddr with a fixed true as
         * the last argument.
         */
        Flowable<RemoteAddrInfo> requestAddress(String fast_code, String user, String sess);

        Flowable<FastLoginType> queryLoginType(String user, String sess, String fast_code, String originMiteBex);

        /**
         * MiteBexUIModel makes no request here and returns loginType unchanged.
         */
        Flowable<FastLoginType> queryVerifyHarass(String user, String fast_code, FastLoginType loginType);

        /**
         * On success MiteBexUIModel emits the constant SUCCESS_LOGIN_DESKTOP rather than data from
         * the callback; failures arrive as ApiException with ERROR_CODE_LOGIN_REQUEST.
         */
        Flowable<Integer> login(String user, String sess, String mitebex, int protocol,
                                String host, String port, String originMiteBex);

        /**
         * Emits the session string the callback returns; all fifteen arguments pass through to
         * MiteBexBindUtils in the same order.
         */
        Flowable<String> loginExpress(String user, String sess, String mitebex, String session_id, boolean oray_pdc_admin,
                                      String local_uname, String pwd, String uname, String user_ip, String host, String port,
                                      String proxy_host, int protocol, ManMachineAuthBean mVerifyBean, String key);

        /**
         * real_warn and closestDSPSetting are not passed on to MiteBexBindUtils; MiteBexUIModel
         * uses them only when the screen resolution list arrives.
         */
        Flowable<Integer> connectedRemoteDesktop(PluginParam param, boolean real_warn, DSPSetting closestDSPSetting,
                                                 boolean ulRealWallpaper, RemoteDesktopJni mRemoteDesktopJni);

        String getSession(String code);

        /**
         * MiteBexUIModel ignores code and cancels whatever request is current.
         */
        void cancelRequest(String code, RemoteDesktopJni mRemoteDesktopJni);

        void cancelPlugin(RemoteDesktopJni mRemoteDesktopJni);

        void removeListener(RemoteDesktopJni mRemoteDesktopJni);
    }

    interface IMiteBexUIView extends IBaseView {

        void showRequestDialog();

        void showNetWorkDialog();

        void cancelTime();

        void dismissLoadingDialog();

        void skipRemoteDesktop(PluginParamsFactory pluginParam, FastLoginType loginType, int protocol);

        void updateText(int tag);

        void doFunctionTrial();

        void showManMachineAuthWeb();

        void requestTrialInfo();

        void showNeedVerifyView(String sess);

        void saveMiteBex(String code, String session);

        void showEntMiteBexQuarantine();

        void showRemoteLimitEntFree();

        void showLoadingDialog();

        void showResendView();

        void startTime();

        void showMobileLimitDialog();

        void showDialogConfirm(int tag);

        void showChannelLimitDialog(boolean needShowTrialInfo);

        void showCrossBorderLimit();
    }

    /**
     * T is forwarded unchanged to BasePresenter; subclasses supply the user actions declared
     * below.
     */
    abstract class AbsMiteBexUIPresenter<T> extends BasePresenter<T> {

        public abstract void loginRemoteHost(MiteBexRequestBean requestBean);

        public abstract RemoteAddrInfo getAddressInfo();

        public abstract void verifySuccessRequest(ManMachineAuthBean verifyBean);

        public abstract void cancelByUser();

        public abstract void cancelRequest();

        public abstract void resendRequest();

        public abstract void connectedDesktop();

    }
}
