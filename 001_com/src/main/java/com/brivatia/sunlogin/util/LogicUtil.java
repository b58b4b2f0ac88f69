package com.brivatia.sunlogin.util;

import android.text.TextUtils;
import android.widget.EditText;

import com.brivatia.sunlogin.utils.UIUtils;

import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.manager.StoreManager;

/**
 * Older screen logic shared by the KVM and pay pages: how a KVM host can be reached, and the
 * account's service level ("pay info", the ServiceUsed record of the account server), which is
 * kept in StoreManager for the pages to read.
 */
public class LogicUtil {
    private static final String TAG = "LogicUtil";
    private static volatile LogicUtil instance;

    /** How a KVM host can be reached: through the server, only on the local network, or not. */
    public enum KvmNetStatus {
        ONLINE, LAN, OFFLINE
    }

    /** Result of a pay info request that the page reads back from the stored record. */
    public interface GetPayInfoCallBack {
        void success();

        /** Failure; pages override either name. */
        default void faile() {
        }

        default void fail() {
        }
    }

    /** Result of a pay info request with the account's service record. */
    public interface PayInfoCallBack {
        void success(ServiceUsed serviceUsed);

        default void error() {
        }
    }

    public static LogicUtil getInstance() {
        if (instance == null) {
            synchronized (LogicUtil.class) {
                if (instance == null) {
                    instance = new LogicUtil();
                }
            }
        }
        return instance;
    }

    /**
     * ONLINE when the host is online through the server, LAN when it is offline there but
     * controllable on the local network, else OFFLINE. A null host is OFFLINE.
     */
    public static KvmNetStatus getKvmNetStatus(Host host) {
        if (host == null) {
            return KvmNetStatus.OFFLINE;
        }
        if ("1".equalsIgnoreCase(host.getStatus())) {
            return KvmNetStatus.ONLINE;
        }
        if (host.IsLanControl()) {
            return KvmNetStatus.LAN;
        }
        return KvmNetStatus.OFFLINE;
    }

    /**
     * 1 online KVM with an index, 2 other online device, 3 offline KVM, 4 offline (the codes of
     * KvmOperationUtils.returnNetStatus for the older host object).
     */
    public static int returnNetStatus(Host host) {
        if (host == null) {
            return 4;
        }
        boolean online = host.isOnline();
        boolean kvm = host.isKVM();
        if (online && kvm && !TextUtils.isEmpty(host.getIndex())) {
            return 1;
        } else if (online) {
            return 2;
        } else if (kvm) {
            return 3;
        }
        return 4;
    }

    /** Refreshes the stored service record of the account; the result is only stored. */
    public void toGetPayInfo(String account, String password) {
        toGetPayInfo(account, password, null);
    }

    /** Refreshes and stores the account's service record, then reports it. */
    public void toGetPayInfo(String account, String password, PayInfoCallBack callBack) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            if (callBack != null) callBack.error();
            return;
        }
        RequestServerUtils.getServiceUsed(account, password)
                .compose(Subscribe.<ServiceUsed>switchSchedulers())
                .subscribe(serviceUsed -> {
                    StoreManager.setServiceUsed(serviceUsed);
                    if (callBack != null) callBack.success(serviceUsed);
                }, throwable -> {
                    LogUtil.i(TAG, "toGetPayInfo " + throwable.getMessage());
                    if (callBack != null) callBack.error();
                });
    }

    /** Refreshes the service record of the page's account; the page reads it back on success. */
    public void toGetPayInfo(FragmentUI ui, GetPayInfoCallBack callBack) {
        toGetPayInfo(ui.getUserName(), ui.getPassword(), new PayInfoCallBack() {
            @Override
            public void success(ServiceUsed serviceUsed) {
                if (callBack != null) callBack.success();
            }

            @Override
            public void error() {
                if (callBack != null) {
                    callBack.faile();
                    callBack.fail();
                }
            }
        });
    }

    /** The service level is part of the same record. */
    public void getPayLevel(FragmentUI ui, GetPayInfoCallBack callBack) {
        toGetPayInfo(ui, callBack);
    }

    /** The service level (the service id) of the record toGetPayInfo stored for the page's account; 0 while none is. */
    public int getPayLevel(FragmentUI ui) {
        ServiceUsed serviceUsed = StoreManager.getServiceUsed();
        return serviceUsed != null ? serviceUsed.getServiceId() : 0;
    }

    /** Asks the pay server for the products to buy; the answer comes to the listener, which stays registered. */
    public void getProductInfo(com.brivatia.sunlogin.application.SunloginApplication app,
                               com.brivatia.sunlogin.hostmanager.PayManager.OnGetProductInfoListener listener) {
        com.brivatia.sunlogin.hostmanager.PayManager payManager = app.getHostManager().getPayManager();
        payManager.addOnGetProductInfoListener(listener);
        payManager.getProductInfo();
    }

    // Local checks of the register and password forms (see RegisterVerifyUtils for the messages).

    /** A valid mobile phone number. */
    public boolean phoneNumberLocalValidate(EditText editText) {
        return RegisterVerifyUtils.phoneNumberValidate(editText);
    }

    /** A non-empty account name that follows the name rules and is not an e-mail address. */
    public boolean accountNameLocalValidate(EditText editText) {
        return RegisterVerifyUtils.accountNameLocalValidate(editText) == 0;
    }

    /** A well-formed e-mail address. */
    public boolean emailValidate(EditText editText) {
        return RegisterVerifyUtils.emailLocalValidate(editText);
    }

    /** A legal password that differs from the account name. */
    public boolean passwordValidate(EditText password, String accountName) {
        return RegisterVerifyUtils.passwordLocalValidate(password, accountName)
                && UIUtils.isLegalPassword(password.getText().toString());
    }
}
