/*
 * Works out how many trial uses remain for each host feature and shows the dialogs that offer an
 * upgrade when trials stop or are not allowed. Feature type codes are 15 mobile, 8 camera, 11 file
 * management, 12 CMD and 13 SSH, and all counts come from the shared static
 * SessionState.trialData. A positive dialog button opens the pay page built from
 * FeatureGate.getPayParam through SLCC.jumpLocalUrl. The click and show handlers also send
 * analytics events, but only for remote-help fragments and the host-function page, and only for
 * some types.
 */
package app.trial;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.function.FunctionTrialBean;
import com.brivatia.sunlogin.bean.function.HostFunctionTrialData;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.ui.hostfunctionui.HostFunctionUIView;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.fragment.BaseFragment;
import app.devicelist.RemoteHelpFragment;
import app.ixrolin.SessionState;
import app.dialog.ActionDialog;
import app.altevia.MiteBexFragment;
import app.device2.FeatureGate;

public class TrialUpgradeHelper {

    public static final String TAG = "d";
    //默认试用次数
    public static final int DEFAULT_FREQUENCY = 3;

    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    public static volatile TrialUpgradeHelper mInstance;

    public static TrialUpgradeHelper getInstance() {
        if (mInstance == null) {
            synchronized (TrialUpgradeHelper.class) {
                if (mInstance == null) {
                    mInstance = new TrialUpgradeHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取剩余使用次数（低权重服务&主机功能）
     *
     * @param mType
     * @return
     */
    public int getRemainingTrials(int mType) {
        //移动设备
        if (15 == mType) {
            // Each branch returns a count only when both trialData and that type's trial bean
            // exist; otherwise control falls through to the final return.
            if (SessionState.trialData != null && SessionState.trialData.getMobileTrial() != null) {
                // getRemainingFrequency subtracts the larger of the bean's slcc and slrc counts
                // from the shared frequency. For example, frequency 3, slcc 1 and slrc 2 give 1.
                // It reads trialData without a null check, so it relies on the checks made by
                // callers like this one.
                return getRemainingFrequency(SessionState.trialData.getMobileTrial());
            }
        }
        //摄像头
        if (8 == mType) {
            if (SessionState.trialData != null && SessionState.trialData.getCameraTrial() != null) {
                return getRemainingFrequency(SessionState.trialData.getCameraTrial());
            }
        }
        //CMD
        if (12 == mType) {
            if (SessionState.trialData != null && SessionState.trialData.getCmdTrial() != null) {
                return getRemainingFrequency(SessionState.trialData.getCmdTrial());
            }
        }
        //SSH
        if (13 == mType) {
            if (SessionState.trialData != null && SessionState.trialData.getSshTrial() != null) {
                return getRemainingFrequency(SessionState.trialData.getSshTrial());
            }
        }
        //文件管理
        if (11 == mType) {
            if (SessionState.trialData != null && SessionState.trialData.getFileTrial() != null) {
                return getRemainingFrequency(SessionState.trialData.getFileTrial());
            }
        }
        // An unknown type or missing trial data gives 0, which showStopTrialDialog treats as
        // exhausted.
        return 0;
    }

    /**
     * 获取服务的剩余使用次数
     *
     * @param mTrialBean
     * @return
     */
    public int getRemainingFrequency(FunctionTrialBean mTrialBean) {
        //试用服务，总次数-MAX(1，2)
        return SessionState.trialData.getFrequency() - Math.max(mTrialBean.getSlcc(), mTrialBean.getSlrc());
    }

    /**
     * 获取类型名称
     *
     * @param mContext
     * @param mType
     * @return
     */
    public static String getTrialTypeName(Context mContext, int mType) {
        // Starts with the mobile label, so any type not matched below is also named as mobile.
        String desc = mContext.getString(R.string.str_mobile_control_trial_type);
        if (15 == mType) {
            //移动设备
            desc = mContext.getString(R.string.str_mobile_control_trial_type);
        } else if (8 == mType) {
            //摄像头
            desc = mContext.getString(R.string.str_camera_trial_type);
        } else if (11 == mType) {
            //文件管理
            desc = mContext.getString(R.string.str_remote_file_trial_type);
        } else if (12 == mType) {
            //Cmd指令
            desc = mContext.getString(R.string.str_cmd_trial_type);
        } else if (13 == mType) {
            //ssh
            desc = mContext.getString(R.string.str_ssh_trial_type);
        }
        return desc;
    }

    /**
     * 获取升级服务名称
     *
     * @param mContext
     * @return
     */
    public static String getServiceName(Context mContext) {
        String name = mContext.getString(R.string.str_upgrade_normal_account);
        // A non-empty service name from the trial data replaces the default upgrade label.
        if (SessionState.trialData != null && !TextUtils.isEmpty(SessionState.trialData.getTrialServiceName())) {
            name = SessionState.trialData.getTrialServiceName();
        }
        return name;
    }

    /**
     * 显示停止试用dialog
     *
     * @param mContext
     * @param mBaseFragment
     * @param mType
     */
    public static void showStopTrialDialog(Context mContext, BaseFragment mBaseFragment, int mType, boolean isV2 /*是否是V2服务*/) {
        if (mContext == null) {
            return;
        }
        ActionDialog mUpgradeDialog = new ActionDialog(mContext);
        mUpgradeDialog.setTitleText(mContext.getString(R.string.str_stop_trial_title));
        String message;
        // With trials left, the message gives the remaining count; at 0 or below, it names the
        // service, the total allowed and the feature.
        int mRemainingTrialCount = getInstance().getRemainingTrials(mType);
        String trialTypeName = getTrialTypeName(mContext, mType);
        if (mRemainingTrialCount > 0) {
            //提示剩余试用次数用完（功能）
            message = mContext.getString(R.string.str_stop_trial_content, trialTypeName, mRemainingTrialCount);
        } else {
            //提示该服务剩余试用次数已用完，请升级
            int strRes = R.string.str_limit_trial_upgrade_service;
            // Falls back to DEFAULT_FREQUENCY, which is 3, when no trial data has been loaded.
            int count = SessionState.trialData != null ? SessionState.trialData.getFrequency() : DEFAULT_FREQUENCY;
            message = mContext.getString(strRes, getServiceName(mContext), count, trialTypeName);
        }
        mUpgradeDialog.setMessage(message);
        // The dialog has only a positive button, and tapping it goes straight to the pay page.
        mUpgradeDialog.setPositiveButton(mContext.getString(R.string.upgrade_service), (dialog, which) -> jumpToPayPage(mType, mBaseFragment, isV2, dialog, which)).show();
    }

    /**
     * 显示升级dialog
     *
     * @param isFromSessionState 是否是主机页回调
     * @param mType              试用类型
     * @param mFunctionTrialData trial信息
     * @param isV2               是否是V2服务
     */
    public static void showUpgradeDialog(Context mContext, BaseFragment mBaseFragment, boolean isFromSessionState, int mType, HostFunctionTrialData mFunctionTrialData, boolean isV2) {
        if (mContext == null) {
            return;
        }
        String content;
        // In this branch the frequency comes from mFunctionTrialData, which therefore must not be
        // null here.
        if (isFromSessionState) {
            //限制试用N次，提示用户升级哦
            content = mContext.getString(R.string.str_limit_trial_upgrade_service, getServiceName(mContext), mFunctionTrialData.getFrequency(), getTrialTypeName(mContext, mType));
        } else {
            //移动设备
            if (15 == mType) {
                content = mContext.getString(R.string.str_upgrade_mobile_content);
            } else if (8 == mType) {
                //摄像头
                content = mContext.getString(R.string.str_upgrade_camera_content);
            } else if (12 == mType) {
                //CMD
                content = mContext.getString(R.string.str_upgrade_cmd_content);
            } else if (13 == mType) {
                //ssh
                content = mContext.getString(R.string.str_upgrade_ssh_content);
            } else {
                //提示升级到普通用户后，享受该功能。
                content = mContext.getString(R.string.str_upgrade_normal_content);
            }
        }
        ActionDialog mUpgradeDialog = new ActionDialog(mContext);
        mUpgradeDialog.setTitleText(mContext.getString(R.string.g_dialog_title));
        mUpgradeDialog.setMessage(content);
        mUpgradeDialog.setPositiveButton(mContext.getString(R.string.upgrade_service), (dialog, which) -> onUpgradeClick(mType, mBaseFragment, isV2, isFromSessionState, dialog, which));
        mUpgradeDialog.setNegativeButton(R.string.Cancel, (dialog, which) -> onCancelClick(isFromSessionState, mBaseFragment, mType, dialog, which));
        mUpgradeDialog.show();
        //未试用展示埋点
        if (!isFromSessionState) {
            // The show event is recorded only for the dialog that is not raised from the
            // session-state path, matching the click tracking in onUpgradeClick and onCancelClick.
            trackDialogShow(mBaseFragment, mType);
        }
    }

    @SensorsDataInstrumented
    public static void jumpToPayPage(int mType, BaseFragment mBaseFragment, boolean isV2, DialogInterface dialog, int which) {
        // The pay parameter depends on the feature type, whether the fragment is the host-function
        // page, and whether the service is V2.
        String slcc = FeatureGate.getPayParam(mType, mBaseFragment instanceof HostFunctionUIView, isV2);
        SLCC.jumpLocalUrl(1, SLCC.getPayUrl(slcc), mBaseFragment.getUserName(), mBaseFragment.getPassword(), mBaseFragment);
        // Reports the dialog click to the analytics auto-track helper after the jump.
        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    public static void onUpgradeClick(int mType, BaseFragment mBaseFragment, boolean isV2, boolean isFromSessionState, DialogInterface dialog, int which) {
        // Goes to the same pay page as jumpToPayPage, and also records an upgrade click when the
        // dialog did not come from the session-state path.
        String slcc = FeatureGate.getPayParam(mType, mBaseFragment instanceof HostFunctionUIView, isV2);
        SLCC.jumpLocalUrl(1, SLCC.getPayUrl(slcc), mBaseFragment.getUserName(), mBaseFragment.getPassword(), mBaseFragment);
        //未试用点击埋点
        if (!isFromSessionState) {
            trackUpgradeEvent(mBaseFragment, mType, "升级服务");
        }
        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    public static void onCancelClick(boolean isFromSessionState, BaseFragment mBaseFragment, int mType, DialogInterface dialog, int which) {
        //取消按钮的点击埋点
        if (!isFromSessionState) {
            // Cancel only records the event; the dialog's own dismissal is left to ActionDialog.
            trackUpgradeEvent(mBaseFragment, mType, "取消");
        }
        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * 点击事件埋点
     *
     * @param mBaseFragment
     * @param mType
     * @param confirmName
     */
    public static void trackUpgradeEvent(BaseFragment mBaseFragment, int mType, String confirmName) {
        // A null fragment records nothing.
        if (mBaseFragment == null) {
            return;
        }
        // Remote-help fragments record only type 15, while the host-function page records types 15
        // and 8; every other combination is silently skipped.
        if (mBaseFragment instanceof RemoteHelpFragment || mBaseFragment instanceof MiteBexFragment) {
            //远控协助
            if (15 == mType) {
                AnalyticsHelper.recordEventWithParams("连接_远程协助", "远程协助_远协_升级服务控移动设备", confirmName);
            }
        } else if (mBaseFragment instanceof HostFunctionUIView) {
            //主机列表页
            if (15 == mType) {
                AnalyticsHelper.recordEventWithParams("设备列表_主机", "主机_手机桌面控制_升级服务控移动设备", confirmName);
            } else if (8 == mType) {
                AnalyticsHelper.recordEventWithParams("设备列表_主机", "主机_摄像头_升级服务控摄像头", confirmName);
            }
        }
    }

    /**
     * 未试用展示埋点
     *
     * @param mBaseFragment
     * @param mType
     */
    public static void trackDialogShow(BaseFragment mBaseFragment, int mType) {
        // Uses the same fragment and type rules as trackUpgradeEvent, but records a show event
        // without a button name.
        if (mBaseFragment == null) {
            return;
        }
        if (mBaseFragment instanceof RemoteHelpFragment || mBaseFragment instanceof MiteBexFragment) {
            if (15 == mType) {
                AnalyticsHelper.recordKeyValue("连接_远程协助", "远程协助_远协_升级服务控移动设备弹层");
            }
        } else if (mBaseFragment instanceof HostFunctionUIView) {
            if (15 == mType) {
                AnalyticsHelper.recordKeyValue("设备列表_主机", "主机_手机桌面控制_升级服务控移动设备弹层");
            } else if (8 == mType) {
                AnalyticsHelper.recordKeyValue("设备列表_主机", "主机_摄像头_升级服务控摄像头弹层");
            }
        }
    }
}
