/*
 * Groups callback interfaces for login, desktop connection, host adding and binding, KVM bind and
 * password change, verify-password lookup, login type query, payment info and address query. Each
 * outcome has its own method rather than a shared status argument.
 */
package com.brivatia.sunlogin.interfaces;

import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;

public interface MiteBexBindInterface {
    interface OnLoginCallBack {
        void onSuccess();
        void onError(String errMsg);
    }

    /**
     * Same as OnLoginCallBack, except that success carries an opCode string.
     */
    interface OnLoginExpressCallBack {
        void onSuccess(String opCode);
        void onError(String errMsg);
    }

    interface OnConnectedDesktopCallBack {
        void OnScreenResolutionListReceived();
        void onNewFrame();
        /**
         * Unlike the host-login desktop callback, this one also receives status changes with an
         * error code.
         */
        void onStatusChange(int status, int errorCode);
        void onKvmQueryVgaStatus(int status, int source);
    }

    interface OnAddHostCallBack {
        void onAddHostSuccess(String password);

        void onAddHostError();
    }

    interface OnKvmBindCallBack {
        void onBindSuccess();

        /**
         * A failure carries an int type instead of a message.
         */
        void onBindFail(int type);
    }

    interface OnKvmChangePwdCallBack {
        void onSuccess(int type);
    }

    interface OnGetVerifyPasswordCallBack {
        void onSuccess(String pwd);

        void onFail();

        /**
         * A third outcome kept apart from onFail, so an exception and a refusal can be handled
         * differently.
         */
        void onException();
    }

    interface QueryLoginTypeCallBack {
        void queryLoginTypeSuccess(FastLoginType fastLoginType);
        void queryLoginTypeError();
    }

    interface PayEntityCallBack {
        void getPaySuccessInfo(ServiceUsed serviceUsed);
        void getPayInfoError();
    }

    /** The host's address and server ip; the version is not known from the address answer. */
    interface QueryAddressCallBack {
        void queryAddressSuccess(String address, String ip, String version);
        void queryAddressError();
    }

    /**
     * Three outcomes, as in BindRequestCallBack: success, rejection or error.
     */
    interface OnBindHostCallBack {
        void onBindHostSuccess();
        void onBindHostRejected();
        void onBindHostError();
    }
}
