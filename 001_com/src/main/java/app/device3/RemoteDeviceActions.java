package app.device3;

import android.app.Activity;
import android.os.Bundle;

import com.brivatia.sunlogin.bean.NetWorkInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;

import app.mvp.BaseModel;
import app.mvp.MvpView;
import app.mvp.Presenter;

import java.util.HashMap;

import io.reactivex.Flowable;

/**
 * Interface contract for Remote Device operations in the MVP pattern
 * Defines the View, Presenter and Model interfaces
 */
public interface RemoteDeviceActions {

    /**
     * View interface for Remote Device
     * Defines UI update methods
     */
    interface RemoteDeviceView extends MvpView {
        /**
         * Refresh device state display
         */
        void refreshState();

        /**
         * Set loading state
         * @param loading true to show loading, false to hide
         */
        void setLoading(boolean loading);

        /**
         * Show error message
         * @param errorCode error code
         */
        void showErrorCode(int errorCode);

        /**
         * Handle load failure
         */
        void onLoadFailed();

        /**
         * Set WiFi enabled state in UI
         * @param enabled WiFi enabled state
         */
        void setWifiEnabled(boolean enabled);

        /**
         * Hide progress dialog
         */
        void hideProgress();

        /**
         * Show connecting status
         */
        void showConnecting();

        /**
         * Show disconnected status
         */
        void showDisconnected();

        /**
         * Handle device selection result
         * @param remoteDevice selected device
         */
        void onDeviceSelected(RemoteDevice remoteDevice);

        /**
         * Show network information
         * @param netWorkInfo network info object
         */
        void showNetWorkInfo(NetWorkInfo netWorkInfo);

        /**
         * Save success callback
         */
        void onSaveSuccess();

        /**
         * Handle restore operation result
         * @param success whether restore was successful
         * @param bundle extra data bundle
         */
        void onRestore(boolean success, Bundle bundle);

        /**
         * Handle operation result
         * @param resultCode result code
         * @param extras extra data map
         * @param refresh refresh flag
         */
        void onResult(int resultCode, HashMap<String, String> extras, boolean refresh);
    }

    /**
     * Base presenter for Remote Device (generic type)
     */
    abstract class RemoteDevicePresenter<T> extends Presenter<T> {

        /**
         * Refresh device list
         */
        public abstract void onRefresh();

        /**
         * Open remote control for device
         */
        public abstract void onOpenRemote(RemoteDevice remoteDevice);

        /**
         * Close remote control for device
         */
        public abstract void onCloseRemote(RemoteDevice remoteDevice);

        /**
         * Delete a remote device
         */
        public abstract void onDelete(RemoteDevice remoteDevice);

        /**
         * Rename a remote device
         */
        public abstract void onRename(RemoteDevice remoteDevice);

        /**
         * Get remote device information
         */
        public abstract void onRemoteInfo(RemoteDevice remoteDevice);

        /**
         * Connect to a remote device
         */
        public abstract void onConnect(Activity activity, RemoteDevice remoteDevice);

        /**
         * Share remote device with another account
         */
        public abstract void onShareWith(Activity activity, RemoteDevice remoteDevice, String accountId);

        /**
         * Set remote device online state
         */
        public abstract void onSetOnline(RemoteDevice remoteDevice, boolean launchApp);

        /**
         * Send command to device
         */
        public abstract void onSendCommand(Activity activity, RemoteDevice remoteDevice, String command);
    }

    /**
     * Interface for loading network information
     */
    interface NetWorkInfoLoader extends BaseModel {
        /**
         * Fetch network information from device
         */
        Flowable<NetWorkInfo> fetchNetWorkInfo(RemoteDevice remoteDevice);
    }
}
