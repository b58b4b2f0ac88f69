package com.brivatia.sunlogin.util.trial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.function.FunctionTrialBean;
import com.brivatia.sunlogin.bean.function.HostFunctionTrialData;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.dialog.ThirdDialog;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.ui.mitebex.MiteBexUIView;
import com.brivatia.sunlogin.ui.hostfunctionui.HostFunctionUIView;
import com.brivatia.sunlogin.ui.hostlist.TabRemoteHelpFragment;
import com.brivatia.sunlogin.util.PayInfoUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * Singleton that fetches per-function trial data from the server into StoreManager, derives
 * remaining trial counts and trial duration from that stored data, builds the trial, upgrade and
 * stop-trial dialogs, and runs one trial timer. The request methods and
 * updateHostFunctionTrialTimes write StoreManager.hostFunctionTrialData, which the counting and
 * dialog methods read back, so counts reflect the latest reply or local increment. The timer posts
 * a delayed message to a main-looper Handler: startTrialCountDown arms it, the message ends the
 * trial through the listener, and cancelTrialCountDown drops it without telling the listener.
 */
public class HostFunctionTrialUtils {
    public static final String TAG = "HostFunctionTrialUtils";
    private static volatile HostFunctionTrialUtils mInstance;
    /**
     * Frequency shown by the stop-trial dialog when no trial data has been stored.
     */
    private static final int defaultFrequency = 3;

    public static final String MOBILE_FUNCTION_TYPE = "mobile";
    public static final String CAMERA_FUNCTION_TYPE = "camera";
    public static final String CMD_FUNCTION_TYPE = "cmd";
    public static final String SSH_FUNCTION_TYPE = "ssh";
    public static final String FILE_FUNCTION_TYPE = "file";
    /**
     * Message code that ends a running trial when the delayed message arrives.
     */
    private static final int WHAT_STATE_STOP_COUNT_DOWN = 0;

    /**
     * Set by the last trial-data request; true only when the reply had code 0 and non-null data.
     */
    private boolean mIsRequestSuccess = false;
    /**
     * True from the start of a countdown until it stops or is cancelled; blocks a second countdown
     * meanwhile.
     */
    private boolean mIsStartTrial = false;
    private OnTrialCountDownListener mTrialCountDownListener;

    /**
     * Bound to the main looper, so the stop callback runs on the main thread whichever thread
     * started the countdown.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_STATE_STOP_COUNT_DOWN) {
                stopTrialCountDown();
            }
        }
    };

    private HostFunctionTrialUtils() {

    }

    /**
     * Double-checked locking; mInstance is volatile so other threads see a fully built instance.
     */
    public static HostFunctionTrialUtils getInstance() {
        if (mInstance == null) {
            synchronized (HostFunctionTrialUtils.class) {
                if (mInstance == null) {
                    mInstance = new HostFunctionTrialUtils();
                }
            }
        }
        return mInstance;
    }


    public void getHostFunctionTrial() {
        getHostFunctionTrial(null);
    }

    /**
     * Fetches trial data; a usable reply is stored and reported, while an error code, null data or
     * a thrown error marks the request failed. The callback may be null.
     */
    public void getHostFunctionTrial(OnRequestTrialListener mRequestCallback) {
        RequestServerUtils.getHostFunctionTrialInfo()
                .compose(Subscribe.switchSchedulers())
                .subscribe(result -> {
                    // Code 0 with non-null data is the only success case; data is stored before
                    // the flag and callback, so both see it in StoreManager.
                    if (result != null && result.getCode() == 0 && result.getData() != null) {
                        StoreManager.setHostFunctionTrialData(result.getData());
                        setRequestTrialSuccess(true);
                        if (mRequestCallback != null) {
                            mRequestCallback.requestTrialSuccess(result.getData());
                        }
                    } else {
                        doRequestFailed(mRequestCallback);
                    }
                }, throwable -> doRequestFailed(mRequestCallback));
    }

    public boolean isRequestTrialSuccess() {
        return mIsRequestSuccess;
    }

    public void setRequestTrialSuccess(boolean isSuccess) {
        mIsRequestSuccess = isSuccess;
    }

    private void doRequestFailed(OnRequestTrialListener mRequestCallback) {
        setRequestTrialSuccess(false);
        if (mRequestCallback != null) {
            mRequestCallback.requestTrialFailed();
        }
    }

    /**
     * Converts the stored duration, treated as minutes, to milliseconds: 5 gives 5 × 60 × 1000 =
     * 300000. Returns 0 with no data or a duration of 0 or less.
     */
    public long getTrialDuration() {
        long trialDuration = 0;
        if (StoreManager.hostFunctionTrialData != null &&
                StoreManager.hostFunctionTrialData.getDuration() > 0) {
            trialDuration = StoreManager.hostFunctionTrialData.getDuration() * 60L * 1000L;
        }
        return trialDuration;
    }

    /**
     * Falls back to a string resource when no data is stored or its name is empty.
     */
    public static String getTrialServiceName(Context context) {
        String serviceName;
        if (StoreManager.hostFunctionTrialData != null &&
                !TextUtils.isEmpty(StoreManager.hostFunctionTrialData.getTrialServiceName())) {
            serviceName = StoreManager.hostFunctionTrialData.getTrialServiceName();
        } else {
            serviceName = context.getString(R.string.str_upgrade_normal_account);
        }
        return serviceName;
    }

    /**
     * Remaining trials are frequency minus the larger of the two counters: frequency 3, slcc 1,
     * slrc 2 gives 1. The result can be negative, and both the stored trial data and bean must be
     * non-null.
     */
    public int getCurrentFunctionTrialTimes(FunctionTrialBean bean) {
        int slcc = bean.getSlcc();
        int slrc = bean.getSlrc();
        int times = StoreManager.hostFunctionTrialData.getFrequency() - Math.max(slcc, slrc);
        return times;
    }

    /**
     * Maps the function code to its trial entry (15 mobile, 8 camera, 12 cmd, 13 ssh, 11 file) and
     * returns its remaining count. Unknown codes, missing data or a missing entry give 0, the same
     * as an exhausted trial.
     */
    public int getFunctionTrialLimit(int functionEnable) {
        int trialLimit = 0;
        if (15 == functionEnable &&
                StoreManager.hostFunctionTrialData != null &&
                StoreManager.hostFunctionTrialData.getMobileTrial() != null) {
            trialLimit = getCurrentFunctionTrialTimes(StoreManager.hostFunctionTrialData.getMobileTrial());
        } else if (8 == functionEnable &&
                StoreManager.hostFunctionTrialData != null &&
                StoreManager.hostFunctionTrialData.getCameraTrial() != null) {
            trialLimit = getCurrentFunctionTrialTimes(StoreManager.hostFunctionTrialData.getCameraTrial());
        } else if (12 == functionEnable &&
                StoreManager.hostFunctionTrialData != null &&
                StoreManager.hostFunctionTrialData.getCmdTrial() != null) {
            trialLimit = getCurrentFunctionTrialTimes(StoreManager.hostFunctionTrialData.getCmdTrial());
        } else if (13 == functionEnable &&
                StoreManager.hostFunctionTrialData != null &&
                StoreManager.hostFunctionTrialData.getSshTrial() != null) {
            trialLimit = getCurrentFunctionTrialTimes(StoreManager.hostFunctionTrialData.getSshTrial());
        } else if (11 == functionEnable &&
                StoreManager.hostFunctionTrialData != null &&
                StoreManager.hostFunctionTrialData.getFileTrial() != null) {
            trialLimit = getCurrentFunctionTrialTimes(StoreManager.hostFunctionTrialData.getFileTrial());
        }
        return trialLimit;
    }

    /**
     * Reports one use of a trial type to the server. A good reply replaces the stored data;
     * otherwise the local slcc counter is raised so the remaining count can drop without a server
     * reply.
     */
    public void updateHostFunctionTrialTimes(String type) {
        RequestServerUtils.updateHostFunctionTrialTimes(type)
                .compose(Subscribe.switchSchedulers())
                .subscribe(result -> {
                    if (result != null && result.getCode() == 0 && result.getData() != null) {
                        StoreManager.setHostFunctionTrialData(result.getData());
                    } else {
                        updateLocalTrialData(type);
                    }
                }, throwable -> updateLocalTrialData(type));
    }

    /**
     * type is matched ignoring case against the five type constants; an unknown type or a missing
     * entry changes nothing.
     */
    private void updateLocalTrialData(String type) {
        if (MOBILE_FUNCTION_TYPE.equalsIgnoreCase(type)
                && StoreManager.hostFunctionTrialData != null
                && StoreManager.hostFunctionTrialData.getMobileTrial() != null) {
            updateTrialLimit(StoreManager.hostFunctionTrialData.getMobileTrial());
        } else if (CAMERA_FUNCTION_TYPE.equalsIgnoreCase(type)
                && StoreManager.hostFunctionTrialData != null
                && StoreManager.hostFunctionTrialData.getCameraTrial() != null) {
            updateTrialLimit(StoreManager.hostFunctionTrialData.getCameraTrial());
        } else if (CMD_FUNCTION_TYPE.equalsIgnoreCase(type)
                && StoreManager.hostFunctionTrialData != null
                && StoreManager.hostFunctionTrialData.getCmdTrial() != null) {
            updateTrialLimit(StoreManager.hostFunctionTrialData.getCmdTrial());
        } else if (SSH_FUNCTION_TYPE.equalsIgnoreCase(type)
                && StoreManager.hostFunctionTrialData != null
                && StoreManager.hostFunctionTrialData.getSshTrial() != null) {
            updateTrialLimit(StoreManager.hostFunctionTrialData.getSshTrial());
        } else if (FILE_FUNCTION_TYPE.equalsIgnoreCase(type)
                && StoreManager.hostFunctionTrialData != null
                && StoreManager.hostFunctionTrialData.getFileTrial() != null) {
            updateTrialLimit(StoreManager.hostFunctionTrialData.getFileTrial());
        }
    }

    /**
     * Only slcc grows, so the remaining count drops only while slcc is the larger counter:
     * frequency 3, slcc 1, slrc 1 goes from 2 left to 1, but with slrc 2 it stays at 1.
     */
    private void updateTrialLimit(FunctionTrialBean trialBean) {
        int slcc = trialBean.getSlcc();
        slcc += 1;
        trialBean.setSlcc(slcc);
    }

    /**
     * Codes other than 15, 8, 11, 12 and 13 fall back to the mobile title.
     */
    private static String getFunctionTitle(Context context, int functionEnable) {
        String functionTitle;
        if (15 == functionEnable) {
            functionTitle = context.getString(R.string.str_mobile_control_trial_type);
        } else if (8 == functionEnable) {
            functionTitle = context.getString(R.string.str_camera_trial_type);
        } else if (11 == functionEnable) {
            functionTitle = context.getString(R.string.str_remote_file_trial_type);
        } else if (12 == functionEnable) {
            functionTitle = context.getString(R.string.str_cmd_trial_type);
        } else if (13 == functionEnable) {
            functionTitle = context.getString(R.string.str_ssh_trial_type);
        } else {
            functionTitle = context.getString(R.string.str_mobile_control_trial_type);
        }
        return functionTitle;
    }

    /**
     * trialData must be non-null, since its frequency and duration fill the message alongside the
     * service name and function title; a null context shows nothing.
     */
    public static void showFunctionTrialDialog(Context context, int functionEnable,
                                               HostFunctionTrialData trialData,
                                               ThirdDialog.OnThirdDialogListener listener) {
        if (context == null) {
            return;
        }
        String functionTitle = getFunctionTitle(context, functionEnable);
        ThirdDialog localTrialMobileHostDialog = new ThirdDialog(context);
        localTrialMobileHostDialog.setTitleText(context.getString(R.string.str_trial_dialog_title, functionTitle));
        String dialogContent = context.getString(R.string.str_trial_dialog_content,
                getTrialServiceName(context), trialData.getFrequency(),
                functionTitle, trialData.getDuration());
        localTrialMobileHostDialog.setMessageText(dialogContent);
        localTrialMobileHostDialog.setClick1Text(context.getString(R.string.str_start_trial));
        localTrialMobileHostDialog.setClick2Text(context.getString(R.string.str_trial_upgrade_service));
        localTrialMobileHostDialog.setClick3Text(context.getString(R.string.Cancel));
        localTrialMobileHostDialog.setOnThirdDialogListener(listener);
        if (!localTrialMobileHostDialog.isShowing()) {
            localTrialMobileHostDialog.show();
        }
    }

    /**
     * With isLimitFunctionUse the message states the used-up limit from trialData, which is then
     * required; otherwise it picks a per-function upgrade text, with no file-specific text so code
     * 11 gets the general one, and trialData is not read. Statistics are sent only when
     * isLimitFunctionUse is false.
     */
    public static void showUpgradeServiceDialog(Context context, FragmentUI uiFragment,
                                                boolean isLimitFunctionUse,
                                                int functionEnable, HostFunctionTrialData trialData) {
        if (context == null) {
            return;
        }
        String dialogContent;
        if (isLimitFunctionUse) {
            dialogContent = context.getString(R.string.str_limit_trial_upgrade_service,
                    HostFunctionTrialUtils.getTrialServiceName(context),
                    trialData.getFrequency(), HostFunctionTrialUtils.getFunctionTitle(context, functionEnable));
        } else if (15 == functionEnable) {
            dialogContent = context.getString(R.string.str_upgrade_mobile_content);
        } else if (8 == functionEnable) {
            dialogContent = context.getString(R.string.str_upgrade_camera_content);
        } else if (12 == functionEnable) {
            dialogContent = context.getString(R.string.str_upgrade_cmd_content);
        } else if (13 == functionEnable) {
            dialogContent = context.getString(R.string.str_upgrade_ssh_content);
        } else {
            dialogContent = context.getString(R.string.str_upgrade_normal_content);
        }
        CustomDialog noticeDialog = new CustomDialog(context);
        noticeDialog.setTitleText(context.getString(R.string.g_dialog_title));
        noticeDialog.setMessageText(dialogContent);
        noticeDialog.setPositiveButton(context.getString(R.string.upgrade_service),
                        (dialog, which) -> {
                            // Upgrading opens the payment flow from uiFragment; the button
                            // statistic is sent after it.
                            PayInfoUtils.getInstance().startPayInfo(uiFragment);
                            if (!isLimitFunctionUse) {
                                statisticUpgradeServiceBtn(uiFragment, functionEnable, "升级服务");
                            }
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        })
                .setNegativeButton(R.string.Cancel, (dialog, which) -> {
                    if (!isLimitFunctionUse) {
                        statisticUpgradeServiceBtn(uiFragment, functionEnable, "取消");
                    }
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                });
        noticeDialog.show();
        // The dialog-shown statistic is sent after show, and only outside the limit case.
        if (!isLimitFunctionUse) {
            statisticUpgradeServiceDialog(uiFragment, functionEnable);
        }
    }

    /**
     * Sends a button event only for code 15 from the remote-help fragment or MiteBex view, or
     * codes 15 and 8 from the host function view; any other screen or code, or a null uiFragment,
     * sends nothing. orderBtnName is passed on as the event value.
     */
    private static void statisticUpgradeServiceBtn(FragmentUI uiFragment, int functionEnable,
                                                   String orderBtnName) {
        if (uiFragment != null) {
            if (uiFragment instanceof TabRemoteHelpFragment || uiFragment instanceof MiteBexUIView) {
                if (15 == functionEnable) {
                    StatisticUtil.sendSensorEvent("连接_远程协助", "远程协助_远协_升级服务控移动设备", orderBtnName);
                }
            } else if (HostFunctionUIView.class.isInstance(uiFragment)) {
                if (15 == functionEnable) {
                    StatisticUtil.sendSensorEvent("设备列表_主机",
                            "主机_手机桌面控制_升级服务控移动设备",
                            orderBtnName);
                } else if (8 == functionEnable) {
                    StatisticUtil.sendSensorEvent("设备列表_主机",
                            "主机_摄像头_升级服务控摄像头", orderBtnName);
                }
            }
        }
    }

    /**
     * Same screen and code rules as the button statistic, without a button name.
     */
    private static void statisticUpgradeServiceDialog(FragmentUI uiFragment,
                                                      int functionEnable) {
        if (uiFragment != null) {
            if (uiFragment instanceof TabRemoteHelpFragment || uiFragment instanceof MiteBexUIView) {
                if (15 == functionEnable) {
                    StatisticUtil.sendSensorEvent("连接_远程协助", "远程协助_远协_升级服务控移动设备弹层");
                }
            } else if (HostFunctionUIView.class.isInstance(uiFragment)) {
                if (15 == functionEnable) {
                    StatisticUtil.sendSensorEvent("设备列表_主机",
                            "主机_手机桌面控制_升级服务控移动设备弹层");
                } else if (8 == functionEnable) {
                    StatisticUtil.sendSensorEvent("设备列表_主机",
                            "主机_摄像头_升级服务控摄像头弹层");
                }
            }
        }
    }

    /**
     * Shows how many trials remain for the function, or, at 0 or below, the used-up limit message
     * using the stored frequency, or defaultFrequency when no data exists. Only a positive upgrade
     * button is set, and it opens the payment flow.
     */
    public static void showStopTrialDialog(Context context, FragmentUI uiFragment, int functionEnable) {
        if (context == null) {
            return;
        }
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitleText(context.getString(R.string.str_stop_trial_title));
        String messageContent;
        int trialLimit = HostFunctionTrialUtils.getInstance().getFunctionTrialLimit(functionEnable);
        String functionTitle = HostFunctionTrialUtils.getFunctionTitle(context, functionEnable);
        // getFunctionTrialLimit also returns 0 for unknown codes or missing data, so those cases
        // show the limit message too.
        if (trialLimit > 0) {
            messageContent = context.getString(R.string.str_stop_trial_content, functionTitle, trialLimit);
        } else {
            messageContent = context.getString(R.string.str_limit_trial_upgrade_service,
                    HostFunctionTrialUtils.getTrialServiceName(context),
                    StoreManager.hostFunctionTrialData != null ? StoreManager.hostFunctionTrialData.getFrequency() : HostFunctionTrialUtils.defaultFrequency,
                    functionTitle);
        }
        dialog.setMessageText(messageContent);
        dialog.setPositiveButton(context.getString(R.string.upgrade_service),
                        (dialog1, which) -> {
                            PayInfoUtils.getInstance().startPayInfo(uiFragment);
                            SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
                        }).show();
    }

    /**
     * Result callback for getHostFunctionTrial; success receives the data just stored.
     */
    public interface OnRequestTrialListener {
        void requestTrialFailed();

        void requestTrialSuccess(HostFunctionTrialData trialData);
    }


    /**
     * Receives the start of a countdown and its end after the trial duration.
     */
    public interface OnTrialCountDownListener {
        void onStartTrial();

        void onStopTrial();
    }

    /**
     * The listener is replaced on every call, even while a countdown runs, so the latest caller
     * gets onStopTrial. A running countdown is not restarted, and a duration of 0 starts nothing
     * and calls nothing.
     */
    public void startTrialCountDown(OnTrialCountDownListener listener) {
        mTrialCountDownListener = listener;
        if (!mIsStartTrial) {
            if (getTrialDuration() > 0) {
                mIsStartTrial = true;
                if (mTrialCountDownListener != null) {
                    mTrialCountDownListener.onStartTrial();
                }
                if (mHandler != null) {
                    // Fires after the trial duration; with 5 stored minutes the stop arrives
                    // 300000 ms later.
                    mHandler.sendEmptyMessageDelayed(WHAT_STATE_STOP_COUNT_DOWN, getTrialDuration());
                }
            }
        }
    }

    /**
     * Reached only from the handler message; clears the flag so a new countdown can start.
     */
    private void stopTrialCountDown() {
        if (mTrialCountDownListener != null) {
            mTrialCountDownListener.onStopTrial();
        }
        mIsStartTrial = false;
    }

    /**
     * Drops the pending stop without calling onStopTrial; the listener stays set for the next
     * start.
     */
    public void cancelTrialCountDown() {
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_STATE_STOP_COUNT_DOWN);
        }
        mIsStartTrial = false;
    }
}
