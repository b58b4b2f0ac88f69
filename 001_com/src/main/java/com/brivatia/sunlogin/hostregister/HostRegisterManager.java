package com.brivatia.sunlogin.hostregister;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.RequestServerUtils;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Account registration with an e-mail address (the passport register-account service) and the
 * account-name check before it. Results reach the listeners on the main thread as an IStatus:
 * HTTP status 200 when the service answered, with the service's code as the status (0 success,
 * 1003 name in use, 1006 to 1011 format errors, others failure).
 * <p>
 * The name check is done on the device (characters and length, the service's rules 1006 and
 * 1007); whether a valid name is still free is only known from the registration answer (1003).
 */
public class HostRegisterManager {
    private static final String TAG = "HostRegisterManager";
    private static final int HTTP_OK = 200;
    private static final int ACCOUNT_MIN_LENGTH = 5;
    private static final int ACCOUNT_MAX_LENGTH = 16;

    public interface OnRegisterListener {
        void onRegister(HostUser user, IStatus status);
    }

    public interface OnUserCheckListener {
        void onUserCheck(HostUser user, IStatus status);
    }

    private final Context mContext;
    private final List<OnRegisterListener> mRegisterListeners = new CopyOnWriteArrayList<>();
    private final List<OnUserCheckListener> mUserCheckListeners = new CopyOnWriteArrayList<>();

    public HostRegisterManager(Context context) {
        mContext = context;
    }

    public void addOnRegisterListener(OnRegisterListener listener) {
        if (listener != null && !mRegisterListeners.contains(listener)) mRegisterListeners.add(listener);
    }

    public void removeOnRegisterListener(OnRegisterListener listener) {
        mRegisterListeners.remove(listener);
    }

    public void addOnUserCheckListener(OnUserCheckListener listener) {
        if (listener != null && !mUserCheckListeners.contains(listener)) mUserCheckListeners.add(listener);
    }

    public void removeOnUserCheckListener(OnUserCheckListener listener) {
        mUserCheckListeners.remove(listener);
    }

    /** Checks the account name's form and reports it to the user-check listeners. */
    public void checkUser(String userName) {
        Status status = new Status();
        status.httpStatus = HTTP_OK;
        if (TextUtils.isEmpty(userName)) {
            status.status = IStatus.STATUS_LESSPARAM;
        } else if (userName.length() < ACCOUNT_MIN_LENGTH || userName.length() > ACCOUNT_MAX_LENGTH) {
            status.status = IStatus.STATUS_ACCOUNT_LENGTHERROR;
        } else if (!userName.matches("[A-Za-z0-9_@.\\-]+")) {
            status.status = IStatus.STATUS_ACCOUNT_FORMATERROR;
        } else {
            status.status = IStatus.STATUS_OK;
        }
        HostUser user = new HostUser(userName);
        for (OnUserCheckListener listener : mUserCheckListeners) {
            listener.onUserCheck(user, status);
        }
    }

    /** Registers the account with its e-mail address; the result goes to the register listeners. */
    public void register(String userName, String password, String email) {
        final HostUser user = new HostUser(userName);
        RequestServerUtils.registerAccountEmail(userName, email, password)
                .compose(Subscribe.<String>switchSchedulers())
                .subscribe(result -> notifyRegister(user, parseStatus(result)), throwable -> {
                    LogUtil.i(TAG, "register " + throwable.getMessage());
                    Status status = new Status();
                    status.httpStatus = 0;
                    status.status = IStatus.HTTPSTATUS_ERROE;
                    notifyRegister(user, status);
                });
    }

    private static Status parseStatus(String result) {
        Status status = new Status();
        status.httpStatus = HTTP_OK;
        try {
            JSONObject json = new JSONObject(result);
            status.status = json.has("code") ? json.getInt("code") : IStatus.STATUS_PARSEERROR;
        } catch (Exception e) {
            status.status = IStatus.STATUS_PARSEERROR;
        }
        return status;
    }

    private void notifyRegister(HostUser user, IStatus status) {
        for (OnRegisterListener listener : mRegisterListeners) {
            listener.onRegister(user, status);
        }
    }
}
