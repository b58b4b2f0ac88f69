package app.kvm.bind;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;

import app.mvp.BaseModel;
import app.mvp.MvpView;
import app.mvp.Presenter;

import io.reactivex.Flowable;

import io.reactivex.annotations.Nullable;

/**
 * MVP contract for binding a KVM host to the current account.
 */
public interface BindContract {

    /**
     * Callbacks the presenter drives. The presenter checks getView() for null before calling them,
     * so these are never reached while no view is attached.
     */
    interface BindView extends MvpView {
        void resetState();

        void showApplyHostError();

        /** Shows a generic temporary loading state. */
        void showLoading();

        /** Hides temporary loading state. */
        void hideLoading();

        /** Shows bind failure. */
        void showBindFailure(int resId);

        void showPayInfoError();

        void clearBindState();

        /**
         * Receives the presenter's stored host id. The WiFi flow never sets that id, so here it
         * may be null or left over from an earlier fast-code bind.
         */
        void onBindSuccess(String hostId);

        void showErrorToast(int resId);
    }

    /**
     * Every failure from these streams is a Throwable whose message is one of the string keys in
     * BindDataSourceImpl. The presenter picks the user message by matching that text exactly.
     */
    interface BindDataSource extends BaseModel {

        Flowable<RemoteAddrInfo> queryRemoteAddr(@NonNull String remoteAddr, @Nullable String identifyCode, @Nullable String remoteServerIp);

        /**
         * Tries binding through WiFi SSID and WiFi password.
         */
        Flowable<String> bindWithWifi(@NonNull String remoteAddr, @NonNull String ssid, @NonNull String wifiPassword, @NonNull String remoteCode);

        /**
         * Emits the id of the host that was added. The presenter keeps it so cancelBind can delete
         * that host if a later step fails.
         */
        Flowable<String> getBindStatus(@NonNull String miteBex);

        /**
         * Queries service usage before submitting a bind request.
         */
        Flowable<ServiceUsed> queryServiceUsed(@NonNull String identifyCode, @NonNull String remoteAddr);

        /**
         * Deletes a host that was added for the bind.
         */
        void cancelBind(@NonNull String hostId);

        /**
         * Binds remote host through fast code.
         */
        Flowable<String> bindWithMiteBex(@NonNull String remoteAddr, @NonNull String licenseKey, @NonNull String userName, @NonNull String miteBex, @NonNull String userToken);

        /**
         * Emits the "identify" value of the response.
         */
        Flowable<String> queryLoginType(@NonNull String remoteAddr);

        /**
         * Sets a new remote host password after binding.
         */
        Flowable<String> changeBindPassword(@NonNull String oldPassword, @NonNull String userName, @NonNull String newPassword);

        /**
         * Queries fast-login type for an identify address and remote code.
         */
        Flowable<FastLoginType> queryFastLoginType(@NonNull String identifyAddr, @NonNull String remoteCode);
    }

    abstract class BasePresenter<T> extends Presenter<T> {

        public abstract void startBindWithMiteBex(String userName, String identifyCode, String currPassword,
                                                   String remoteCode, String newPassword, String miteBex);

        public abstract void startBindWithWifi(String ssid, String pwd, String currPassword,
                                               String newPassword, String remoteAddr, String remoteCode);

        public abstract void startBindWithMiteBexAndLogin(String remoteAddr, String userName, String identifyCode,
                                                           String userToken, String miteBex, String newPassword,
                                                           String currPassword, String remoteCode);

        /**
         * Ends a bind attempt on both success and failure. The presenter hides loading, clears the
         * view state and disposes the running chain, and does nothing when no view is attached.
         */
        public abstract void finish();
    }
}
