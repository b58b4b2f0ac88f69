/*
 * Drives a firmware upgrade of a KVM device, identified by a Host or a RemoteDevice, and reports
 * its progress and outcome. requestUpgrade sends the upgrade command with version, download URL
 * and checksum. On success, UpgradeProgress polls the device's progress URL, and handleResponse
 * forwards each percentage to the caller's Handler and schedules the next poll two seconds later,
 * until the device reports 100 and complete. Success opens a confirm dialog that returns to the
 * host list, and any failure opens a retry-or-cancel dialog. Most state is static and shared
 * through one instance, which destroyViewAndData clears so that the next getInstance call builds a
 * fresh one.
 */
package com.brivatia.sunlogin.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.dialog.ConfirmDialog;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.nohttp.CallServer;
import com.brivatia.sunlogin.nohttp.HttpListener;
import com.brivatia.sunlogin.util.https.SSLContextUtil;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.hostlist.TabDevicesFragment;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;
import com.brivatia.sunlogin.utils.UIUtils;

public class KvmUpgradeManager {

    /**
     * The single instance; destroyViewAndData sets it back to null.
     */
    public static KvmUpgradeManager mKvmUpgradeManager;
    private static Activity mActivity;
    /**
     * True from sending the upgrade command until the device reports completion or a request or
     * parse fails. It is read per device through isLoading(String).
     */
    public static boolean isLoading;
    private CustomDialog customDialog;
    private ConfirmDialog confirmDialog;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener cancelListener;
    private static FragmentUI mUI;

    public static OnUpgradeFinish mOnUpgradeFinish;

    /**
     * Keeps a second success or failure dialog from opening while one is showing; a button click
     * on that dialog resets it.
     */
    private boolean isShowUploading;

    public interface OnUpgradeFinish {
        void onFinish();
    }

    /**
     * Receives progress messages with what 40003 and the percentage in arg1, and runs the delayed
     * polls. It is null after destroyViewAndData.
     */
    private static Handler mHandler;

    /**
     * Upgrade parameters read by the keys "version", "downloadurl" and "md5". The map is held by
     * reference, so destroyViewAndData clears the caller's map.
     */
    private static HashMap<String, String> mParmas;

    /**
     * Progress URL, set once the upgrade command succeeds.
     */
    private static String mUrl;
    /**
     * The target is mHost when set, otherwise mDevice; the target decides the base address, the
     * serial number and which key code isLoading matches.
     */
    private static Host mHost;
    private static RemoteDevice mDevice;
    private UpgradeProgress upgradeProgress;
    /**
     * Tag on the progress requests, so cancelBySign can cancel them all on completion or failure.
     */
    private static String KVM_UPGRADE_TAG = "kvm_upgrade_tag";

    /**
     * Progress poller; its single Request is built once and reused for every poll.
     */
    class UpgradeProgress {

        private Request<String> mRequest;

        UpgradeProgress(String url) {
            init(url);
        }

        private void init(String url) {
            mRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
            mRequest.setHeader("User-Agent", UIUtils.getUserAgent());
            mRequest.setConnectTimeout(50 * 1000);// 设置下载线程阻塞超时时间
            SSLContext sslContext = SSLContextUtil.getDefaultSLLContext();
            if (sslContext != null) {
                mRequest.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            mRequest.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER);
            mRequest.setTag(KVM_UPGRADE_TAG);
        }

        /**
         * Success hands the body to handleResponse, which decides whether to poll again. Failure
         * stops the upgrade and cancels every tagged request before showing the retry dialog.
         */
        public void startRequest() {
            CallServer.getRequestInstance().add(111111, mRequest, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    LogUtil.i("UP", ".success " + response.get().toString());
                    String result = response.get();
                    handleResponse(result);

                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    LogUtil.i("UP", "..." + response.getException());
                    isLoading = false;
                    CallServer.getRequestInstance().cancelBySign(KVM_UPGRADE_TAG);
                    showFileDialog();
                }
            }, true);
        }


    }

    /**
     * Expects JSON with an integer "prog" and a boolean "isComplete". Only prog 100 together with
     * isComplete true ends polling; any other pair, such as 100 and false, polls again after 2000
     * ms. A negative prog is reported as 95, so -1 with isComplete false sends 95 and polls again.
     * Malformed JSON or a missing key ends the upgrade with the failure dialog.
     */
    private void handleResponse(String response) {
        LogUtil.i("UP", response);
        try {
            JSONObject object = new JSONObject(response);
            int process = (int) object.get("prog");
            boolean isComplete = object.getBoolean("isComplete");
            LogUtil.i("UP", process + "process" + "isComplete : " + isComplete);
            if (process < 0) {
                process = 95;
            }
            if (process == 100 && isComplete) {
                CallServer.getRequestInstance().cancelBySign(KVM_UPGRADE_TAG);
                isLoading = false;
                showSuccessDialog();
            } else {
                if (null == upgradeProgress)
                    upgradeProgress = new UpgradeProgress(mUrl);
                // The next poll is scheduled only while a handler is set.
                if (mHandler != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            upgradeProgress.startRequest();
                        }
                    }, 2000);
                }
            }

            // The percentage is sent on every response, including the final 100 after the success
            // dialog has opened.
            if (mHandler != null) {
                Message msg = Message.obtain(mHandler);
                msg.arg1 = process;
                msg.what = 40003;
                msg.sendToTarget();
            }
            LogUtil.i("handler:", "handler:" + mHandler);
        } catch (JSONException e) {
            CallServer.getRequestInstance().cancelBySign(KVM_UPGRADE_TAG);
            isLoading = false;
            showFileDialog();
        }
    }

    /**
     * Stores the caller's objects by reference in static fields, where they stay until
     * destroyViewAndData clears them.
     */
    private KvmUpgradeManager(Activity activity, Handler handler, HashMap<String, String> parmas,
                              Host host) {
        mActivity = activity;
        mHandler = handler;
        mParmas = parmas;
        mHost = host;
    }

    /**
     * Resets the per-upgrade state and leaves mUrl, mUI, mOnUpgradeFinish and isLoading as they
     * are. Queued progress messages are removed, so the caller gets no stale percentage.
     */
    private void destroyViewAndData() {
        if (mHandler != null) {
            mHandler.removeMessages(40003);
            mHandler = null;
        }
        if (upgradeProgress != null) {
            upgradeProgress = null;
        }

        if (mParmas != null) {
            mParmas.clear();
            mParmas = null;
        }

        if (mActivity != null)
            mActivity = null;
        if (mHost != null)
            mHost = null;
        mDevice = null;
        if (mKvmUpgradeManager != null) {
            mKvmUpgradeManager = null;
        }
    }

    /**
     * The arguments are used only when no instance exists. Otherwise the existing instance is
     * returned unchanged, with its earlier activity, handler, params and target.
     */
    public static KvmUpgradeManager getInstance(Activity activity, Handler handler,
                                                HashMap<String, String> parmas, Host host) {
        if (mKvmUpgradeManager == null) {
            synchronized (KvmUpgradeManager.class) {
                if (mKvmUpgradeManager == null) {
                    mKvmUpgradeManager = new KvmUpgradeManager(activity, handler, parmas, host);
                }
            }
        }
        return mKvmUpgradeManager;
    }

    /** The same, with the page that shows the upgrade. */
    public static KvmUpgradeManager getInstance(Activity activity, Handler handler,
                                                HashMap<String, String> parmas, Host host, FragmentUI ui) {
        // Set on every call, even when an existing instance is returned.
        mUI = ui;
        return getInstance(activity, handler, parmas, host);
    }

    /**
     * The same for a device of the device list (the params hold the upgrade's strings).
     */
    @SuppressWarnings("unchecked")
    public static KvmUpgradeManager getInstance(Activity activity, Handler handler,
                                                HashMap<String, ?> parmas, RemoteDevice device) {
        // The device is stored only when a new instance will be made, matching the rule that
        // arguments apply only on creation. The host is passed as null, so the device becomes the
        // target.
        if (mKvmUpgradeManager == null) {
            mDevice = device;
        }
        return getInstance(activity, handler, (HashMap<String, String>) parmas, (Host) null);
    }

    private static String getDomainUrl() {
        // The host's domain URL when a host is set, otherwise the address derived from the device;
        // callers append "kvm_misc" to it.
        return mHost != null ? UIUtils.getDomainUrl(mHost) : UIUtils.getDomainAddress(RemoteDeviceUtils.getRemoteAddr(mDevice));
    }

    /**
     * True only when keyCode matches the current host's or device's key code while an upgrade is
     * running; an empty key gives false. When the host's key does not match, the device is checked
     * next.
     */
    public static boolean isLoading(String keyCode) {
        if (TextUtils.isEmpty(keyCode))
            return false;
        if (mHost != null) {
            if (mHost.getKeyCode().equals(keyCode)) {
                return isLoading;
            }
        }
        if (mDevice != null && keyCode.equals(RemoteDeviceUtils.getKeyCode(mDevice))) {
            return isLoading;
        }
        return false;
    }

    public static void setOnUpgradeFinish(OnUpgradeFinish finish) {
        mOnUpgradeFinish = finish;
    }

    /**
     * Does nothing without an activity or while another dialog is showing. Confirm casts the
     * activity to Main to reach the current page, and unless that page is TabDevicesFragment it
     * opens HostListUI with release_all_fragment set. All upgrade state is then cleared.
     */
    private void showSuccessDialog() {
        if (mActivity != null) {
            if (!isShowUploading) {
                isShowUploading = true;
                confirmDialog = new ConfirmDialog(mActivity);
                confirmDialog.setTitleText(mActivity.getResources()
                        .getText(R.string.g_dialog_title).toString());
                confirmDialog.setMessageText(mActivity.getResources().getString(
                        R.string.firmware_upate_suc));
                confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, mActivity.getResources()
                        .getString(R.string.Confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();
                        SPUtils.putBoolean("isLoginToMore", false, mActivity);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("release_all_fragment", true);
                        FragmentUI mUI = ((Main) mActivity).getLocalManager()
                                .getCurrentUI();
                        if(mUI != null && !mUI.getClass().equals(TabDevicesFragment.class)){
                            mUI.setServiceUsed(null);
                            mUI.startFragment(HostListUI.class, bundle, true);
                        }
                        destroyViewAndData();
                        isShowUploading = false;
                    }
                });
                if (!confirmDialog.isShowing())
                    confirmDialog.show();
            }
        }
    }

    /**
     * Does nothing, not even setting isLoading, unless a target and params are present. The serial
     * number comes from the host's hardware SN or the device's KVM SN. The command's response body
     * is only logged; success alone starts polling "kvm_misc?action=getprog" on the same base
     * address, and failure clears isLoading and opens the retry dialog.
     */
    public void requestUpgrade() {
        if ((mHost != null || mDevice != null) && mParmas != null) {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("sn", mHost != null ? mHost.getKvmHwSn() : RemoteDeviceUtils.getKvmSN(mDevice));
            paramsMap.put("action", "upgrade");
            paramsMap.put("ver", mParmas.get("version"));
            paramsMap.put("url", mParmas.get("downloadurl"));
            paramsMap.put("md5", mParmas.get("md5"));
            Request<String> mStringRequest = NoHttp.createStringRequest(getDomainUrl()
                    + "kvm_misc", RequestMethod.GET);
            mStringRequest.setHeader("User-Agent", UIUtils.getUserAgent());
            mStringRequest.set(paramsMap);
            mStringRequest.setConnectTimeout(50 * 1000);// 设置下载线程阻塞超时时间
            SSLContext sslContext = SSLContextUtil.getDefaultSLLContext();
            if (sslContext != null) {
                mStringRequest.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            mStringRequest.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER);
            LogUtil.i("url", "SUC :" + mStringRequest.url());
            // Set before the request is queued, so isLoading(String) already reports true while
            // the command is in flight.
            isLoading = true;
            CallServer.getRequestInstance().add(1, mStringRequest, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    isLoading = true;
                    String result = response.get();
                    mUrl = getDomainUrl() + "kvm_misc?action=getprog";
                    // An existing poller keeps the URL it was built with.
                    if (null == upgradeProgress)
                        upgradeProgress = new UpgradeProgress(mUrl);
                    upgradeProgress.startRequest();
                    LogUtil.i("UP", "SUC:" + result);
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    LogUtil.i("url", "SUC:" + response.request().url());
                    isLoading = false;
                    showFileDialog();
                }
            }, true);
        }
    }

    /**
     * Failure dialog for a failed command, a failed poll or an unparsable progress reply; it is
     * skipped without an activity or while another dialog is up. Retry sends the upgrade command
     * again with the same target and params. Cancel clears all state, so requestUpgrade does
     * nothing until getInstance is called again.
     */
    public void showFileDialog() {
        if (mActivity != null) {
            if (!isShowUploading) {
                isShowUploading = true;
                positiveListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestUpgrade();
                        if (customDialog.isShowing()) {
                            customDialog.dismiss();
                        }
                        isShowUploading = false;
                    }
                };
                cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The finish listener is notified only on cancel, not on success.
                        if (mOnUpgradeFinish != null)
                            mOnUpgradeFinish.onFinish();
                        if (customDialog.isShowing()) {
                            customDialog.dismiss();
                        }
                        isShowUploading = false;
                        destroyViewAndData();
                    }
                };
                customDialog = new CustomDialog(mActivity);
                customDialog.setTitleText(mActivity.getResources().getString(R.string.g_dialog_title));
                customDialog.setMessageText(mActivity.getString(R.string.firmware_upate_failed)
                        + '\n' + mActivity.getString(R.string.firmware_upate_failed_reason));
                customDialog.setPositiveButton(mActivity.getString(R.string.firmware_reupgrade),
                        positiveListener);
                customDialog.setNegativeButton(mActivity.getResources()
                        .getString(R.string.Cancel), cancelListener);
                if (!customDialog.isShowing())
                    customDialog.show();
            }
        }
    }
}
