/*
 * Declares the MVP contract for the remote-login screen: a view that receives results and status,
 * a model that wraps each remote operation as a Flowable or a direct call, and a presenter that
 * drives the view from lifecycle and user events. RemoteLoginRepository is the model
 * implementation, and it also defines the KvmVgaStatusListener type that the model's listener
 * setter takes, so the two types depend on each other.
 */
package app.altevia;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivatia.sunlogin.bean.LoginExpressInfo;
import com.brivatia.sunlogin.bean.ManMachineAuthBean;
import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.mitebex.MiteBexRequestBean;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;
import com.brivatia.sunlogin.plugin.remotedesktop.DSPSetting;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import app.fragment.BaseFragment;
import app.mvp.BaseModel;
import app.mvp.MvpView;
import app.mvp.Presenter;
import app.plugin.PluginParamFactory;

import io.reactivex.Flowable;

public interface RemoteLoginContract {
    interface RemoteLoginView extends MvpView {

        void onLoginResult(PluginParamFactory paramFactory, FastLoginType loginType, int returnCode);

        void onStatusChanged(int status);

        void onConnectStart();

        void onRetry();

        void onDisconnect();

        void showInputDialog(String msg, String bindScope);

        void onResume2();

        void onConnectSuccess();

        void dismissLoadingDialog();

        void onFinish();

        void onPauseView();

        void onPermissionDenied();

        void onAuthRequired();

        void onTrialExpired();

        void onLoginCancelled();

        void showMiteBexInfo(MiteBexRequestBean mMiteBexRequestBean, String serverIp);

        void onClose();

        void setLoading(boolean isLoading);

        void showMessage(String message);

        void onReconnect();

        void onNetworkError();

        void showDialogConfirm(int code);

        void showLoadingDialog();

        BaseFragment getConnectInfo();

        void onDetach();
    }

    interface RemoteLoginModel extends BaseModel {

        /**
         * In RemoteLoginRepository this also stores the current time, which restarts the window
         * that getVisitCount checks.
         */
        void saveVisitInfo(Context context, int visitCount);

        String decodeServerAddr(String fastLogAddress);

        /**
         * The repository removes the JNI listeners first and then cancels the plugin for the same
         * instance.
         */
        void releaseJni(RemoteDesktopJni remoteDesktopJniInJni);

        /**
         * RemoteLoginRepository ignores miteBex and pwd here and emits loginType unchanged.
         */
        Flowable<FastLoginType> queryLoginType(@NonNull String miteBex, @NonNull String pwd,
                                          @NonNull FastLoginType loginType);

        /**
         * Emits one String result, or fails with ERROR_LOGIN_SERVER_FAIL and the listener's error
         * text.
         */
        Flowable<String> loginWithExpress(@Nullable String fastLogAddress, LoginExpressInfo loginExpressInfo);

        Flowable<RemoteAddrInfo> queryRemoteAddr(@NonNull String miteBex, @Nullable String fastPwd,
                                            @Nullable String userName);

        /**
         * 快速码登录
         */
        Flowable<FastLoginType> miteBexLogin(@NonNull String miteBex, @NonNull String remoteId,
                                         @NonNull final String serverIp, @Nullable String fastPwd);

        /**
         * 关闭连接
         */
        void closeConnection(@NonNull String miteBex, RemoteDesktopJni remoteDesktopJni);

        /**
         * The repository's stream emits raw progress codes, then STATUS_CONNECT_SUCCESS; with
         * autoChangeResolution true and a positive dspSetting size, the display is changed when
         * the resolution list arrives.
         */
        Flowable<Integer> startPlugin(@NonNull PluginParam pluginParam, boolean autoChangeResolution,
                                 @Nullable DSPSetting dspSetting, boolean repeatedSend,
                                 RemoteDesktopJni remoteDesktopJni);

        /**
         * Returns the saved count, or 0 once the saved time is at least VISIT_WINDOW_MS old.
         */
        int getVisitCount(Context context);

        /**
         * The repository only calls removeJniListeners on the instance and registers nothing.
         */
        void attachJni(RemoteDesktopJni remoteDesktopJni);

        /**
         * The listener receives width and height from PluginConnectCallback.onSizeChanged; null
         * stops delivery, because that callback checks for null.
         */
        void setOnKvmQueryVgaStatusListener(RemoteLoginRepository.KvmVgaStatusListener listener);

        /**
         * Unlike miteBexLogin, which yields a FastLoginType, this yields STATUS_CALLBACK_OK once
         * the host login reports success.
         */
        Flowable<Integer> miteBexConnect(@NonNull String miteBex, @NonNull String remoteId,
                                     @NonNull final String serverIp, final int mode,
                                     @Nullable String fastPwd,
                                     @Nullable String userName, @Nullable final String serverIp2);
    }

    abstract class RemoteLoginPresenter<T> extends Presenter<T> {

        public abstract void onStart();

        public abstract void onStop();

        public abstract void onPause();

        public abstract RemoteAddrInfo getRemoteAddrInfo();

        public abstract void onActivityReady(Activity activity);

        public abstract void onMiteBexInput(MiteBexRequestBean mMiteBexRequestBean);

        public abstract void onMiteBexVerify(MiteBexRequestBean miteBexRequestBean);

        public abstract void onCancel();

        public abstract void onManMachineAuth(final ManMachineAuthBean manMachineAuthBean);
    }
}
