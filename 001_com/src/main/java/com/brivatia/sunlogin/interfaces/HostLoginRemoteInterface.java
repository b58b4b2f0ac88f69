/*
 * Groups callback interfaces for logging in to a remote host, for desktop, plugin, camera and SSH
 * sessions, and for lookups in a refreshed host list. Each nested interface has its own success,
 * error or event methods, and the outer interface declares no methods of its own.
 */
package com.brivatia.sunlogin.interfaces;

import com.brivatia.sunlogin.bean.plugin.SSHAddress;
import com.brivatia.sunlogin.hostmanager.Host;

import java.util.ArrayList;

public interface HostLoginRemoteInterface {

    interface IHostLoginCallBack {
        void loginSuccess();
        void loginError(String errMsg);
    }

    /**
     * Same outcomes as IHostLoginCallBack, except that success carries a token string.
     */
    interface IHostLoginExpressCallBack {
        void loginSuccess(String token);
        void loginError(String errMsg);
    }

    interface IConnectedDesktopCallBack {
        void OnScreenResolutionListReceived();
        void onNewFrame();
        void onKvmQueryVgaStatus(int status, int source);
    }

    interface IConnectedPluginCallBack {
        /**
         * Reports a status together with an error code as plain ints.
         */
        void onStatusChange(int status, int errorCode);
    }

    interface IConnectedCameraCallBack {
        void OnReceiveCameraList();
        void OnImageSize(int width, int height);
        void OnOperation(int error, int operation);
    }

    interface IConnectedSSHCallBack {
        /**
         * Gives the SSHAddress once the plugin is connected.
         */
        void onPluginConnected(SSHAddress address);
    }

    /** The host asked for, found in the refreshed host list. */
    interface onUpdateHost {
        void onSuccess(Host host);
        void onError(String error);
    }

    /** The Android devices of the refreshed host list. */
    interface onGetAndroidHost {
        void onSuccess(ArrayList<Host> hosts);
        void onError(String error);
    }

}
