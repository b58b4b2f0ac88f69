/*
 * Drives a purchase flow from a shared price popup. perPareInfo opens the popup and points its
 * dismiss listener and handler at this object; the popup is created once, and only when a user
 * name and password are present. Messages from the popup and the pay switch reach mHandler. One
 * code carries the order fields and opens the pay switch; others carry a payment result string or
 * an error code, which end in a toast or in handlerSuccess. Dismissing the popup clears the order
 * fields and the pay switch.
 */
package com.brivatia.sunlogin.util;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alipay.android.PayResult;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.popup.WebPreviewLoadPopup;

import java.util.HashMap;
import java.util.Map;
import com.brivatia.sunlogin.utils.MD5;

public class HandlePayPreParInfo implements DialogInterface.OnDismissListener {
    private FragmentUI mUI;
    private String mSn;
    private String mPayid;
    private PaySwitchUtils mPaySwitchUtils;
    /**
     * Created without a Looper, so it runs on the looper of the thread that constructs this
     * object, and that thread must have one.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9000:
                    // The status text comes from PayResult parsing the message string; an empty
                    // status shows nothing.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (!TextUtils.isEmpty(resultStatus)) {
                        if (TextUtils.equals(resultStatus, "9000")) {
                            handlerSuccess();
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            mUI.showToast(R.string.pay_enter_order);
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            mUI.showToast(R.string.pay_cancel);
                        } else {
                            mUI.showToast(R.string.pay_fail);
                        }
                    }
                    break;
                case 100013:
                    // The result code arrives in arg1 and is mapped by OnPayResult.
                    int errorCode = msg.arg1;
                    OnPayResult(errorCode);
                    break;
                case 500:
                    mUI.showToast(R.string.ServerError);
                    break;
                case 20001:
                    // Order fields arrive as a map under sn and paymentid; they are kept in fields
                    // so onDismiss can clear them.
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    mSn = map.get("sn");
                    mPayid = map.get("paymentid");

                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    String pwd = mUI.getPassword();
                    // A missing password becomes an empty string so that string2Md5 gets a
                    // non-null value; the password is sent only as that digest.
                    if (TextUtils.isEmpty(pwd)) {
                        pwd = "";
                    }

                    hashMap.put("account", mUI.getUserName());
                    hashMap.put("password", MD5.string2Md5(pwd));
                    hashMap.put("paymentid", mPayid);
                    hashMap.put("sn", mSn);

                    // An idle pay switch is reused with the new parameters. If none exists, or the
                    // current one is still showing, a new one is built.
                    if (mPaySwitchUtils != null && !mPaySwitchUtils.isShowing()) {
                        mPaySwitchUtils.setParams(hashMap);
                    } else {
                        mPaySwitchUtils = new PaySwitchUtils(mUI.getActivity(),
                                hashMap, mHandler, mUI);
                    }
                    // The switch is anchored to the price popup's dialog view when there is one;
                    // otherwise it is given null.
                    View myView = null;
                    if (null != listPreLoadPOp && listPreLoadPOp.getDialogView() != null) {
                        myView = listPreLoadPOp.getDialogView();
                    }
                    mPaySwitchUtils.Show(myView);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The price page popup, loaded once and kept for the whole app so it opens without loading
     * again; the pay switch is shown over its view.
     */
    private static WebPreviewLoadPopup listPreLoadPOp;

    public HandlePayPreParInfo(FragmentUI fragmentUI) {
        mUI = fragmentUI;
    }

    /**
     * Each call rebinds the shared popup's listener and handler to this object, so the latest
     * caller receives its messages. If no popup exists yet and credentials are missing, nothing is
     * shown.
     */
    public void perPareInfo() {
        if (listPreLoadPOp == null) {
            if (!TextUtils.isEmpty(mUI.getUserName()) && !TextUtils.isEmpty(mUI.getPassword())) {
                listPreLoadPOp = new WebPreviewLoadPopup(mUI.getActivity(),
                        mUI.getUserName(), mUI.getPassword(), "https://app.example/mobile/price/");
            }
        }
        if (listPreLoadPOp != null) {
            listPreLoadPOp.setOnDismissListener(this);
            listPreLoadPOp.setHandler(mHandler);
            listPreLoadPOp.showDialog();
        }
    }

    /**
     * 0 is success and -2 is cancel; -1 and any other code are failures.
     */
    private void OnPayResult(int errorCode) {
        switch (errorCode) {
            case 0:
                handlerSuccess();
                break;
            case -1:
                mUI.showToast(R.string.pay_fail);
                break;
            case -2:
                mUI.showToast(R.string.pay_cancel);
                break;
            default:
                mUI.showToast(R.string.pay_fail);
                break;
        }
    }

    /**
     * Records the purchase in preferences and in the UI object map, and asks LogicUtil to fetch
     * pay info again. It then closes the price popup, which in turn runs onDismiss here.
     */
    private void handlerSuccess() {
        mUI.showToast(R.string.pay_success);
        SPUtils.putBoolean("is_session", false, mUI.getActivity());
        SPUtils.putBoolean("is_buy_success", true, mUI.getActivity());
        mUI.getObjectMap().putBoolean(10001, true);
        LogicUtil.getInstance().toGetPayInfo(mUI.getUserName(), mUI.getPassword());
        if (listPreLoadPOp != null && listPreLoadPOp.isShowing()) {
            listPreLoadPOp.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mSn = null;
        mPayid = null;
        if (mPaySwitchUtils != null) {
            mPaySwitchUtils = null;
        }
    }
}
