/*
 * Keeps the alarm timers of one device or group in step between the cloud timer service and a
 * Bluetooth device. Each operation checks whether the device is cloud-online, local-online or
 * neither and stores an action code in mCurrentAction. When cloud-online, only the cloud is
 * changed. When only local-online, the cloud is changed first and then byte commands are pushed
 * over the Bluetooth transparent channel. Device replies come back through the receive listener
 * and send failures through the publish listener; both branch on mCurrentAction and report through
 * BleAlarmHandlerManager to mHandler and the service callback. Sync compares id and checksum pairs
 * read from the device with checksums built from cloud timers, then sends a queue of delete and
 * set commands one at a time.
 */
package com.tuya.smart.panel.alarm.model;

import android.content.Context;

import com.tuya.smart.alarm.R;
import com.tuya.smart.android.ble.api.DeviceDataBean;
import com.tuya.smart.android.ble.api.OnBleSendChannelListener;
import com.tuya.smart.android.ble.api.OnBleToDeviceListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.device.bean.AlarmTimerBean;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum;
import com.tuya.smart.panel.alarm.bean.BleTimerUTCBean;
import com.tuya.smart.panel.alarm.business.NewTimerListBusiness;
import com.tuya.smart.panel.alarm.manager.BleAlarmHandlerManager;
import com.tuya.smart.panel.alarm.manager.BleProtocolManager;
import com.tuya.smart.panel.alarm.service.BleAlarmCallBack;
import com.tuya.smart.panel.alarm.service.IBleAlarmService;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.Timer;
import com.tuya.smart.sdk.bean.TimerTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BleAlarmModel extends BaseModel implements IAlarmModel, IBleAlarmService {
    private static final String TAG = "BleAlarmModle";
    private String mTaskName;
    private String mDevId;
    private long mGroupId;

    private final DeviceBean mDeviceBean;
    private final NewTimerListBusiness mNewTimerListBusiness;
    private BleAlarmCallBack mServiceCallBack;
    private OnBleSendChannelListener mPublishDeviceListener;
    private OnBleToDeviceListener mReceiveDeviceListener;
    // 1: show list, 2: delete timer, 3: modify timer, 4: sync data
    private AtomicInteger mCurrentAction;
    /**
     * Sync queue state. Null means the device's read reply has not arrived yet. Empty means every
     * queued command has been sent. Otherwise the head entry is the next command to send.
     */
    private List<byte[]> mSyncCommandList;
    /**
     * Timer whose local delete or modify is waiting for the device to confirm. The receive
     * listener reports it only when the device answers with code 0x00.
     */
    private AlarmTimerBean mAlarmTimerBean;
    /**
     * Cloud timer list captured during a local sync. It is the result reported whenever that sync
     * ends, including the early exits on a bad reply, a cloud failure or a failed send.
     */
    private List<AlarmTimerBean> mCurrentCloudTimerList;

    private final BleAlarmHandlerManager mBleAlarmHandlerManager;

    public BleAlarmModel(Context context, SafeHandler handler, String taskName, String devId, long groupId) {
        super(context, handler);
        this.mTaskName = taskName;
        this.mDevId = devId;
        this.mGroupId = groupId;

        // Looked up with the devId passed in, before any group replacement below. Every online
        // check uses it, and when it is null, syncData, deleteTimer and modifyTimer only log and
        // return.
        mDeviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        mNewTimerListBusiness = new NewTimerListBusiness();
        // Starts at 1 (show list), a value the receive listener ignores, so device data is not
        // parsed until an action sets another code.
        mCurrentAction = new AtomicInteger(1);
        mBleAlarmHandlerManager = new BleAlarmHandlerManager();

        // Both listeners must exist before the registration below, because it registers the
        // mReceiveDeviceListener field and sends read the mPublishDeviceListener field.
        setPublishBleAlarmListener();
        setReceiveDeviceDataListener();

        TuyaHomeSdk.getBleManager().registerBleRespListener(mReceiveDeviceListener);

        // For a non-zero groupId, mDevId becomes the group id as a string, so cloud calls and
        // getDeviceTypeEnum treat the target as a group. If the group is unknown, the early return
        // keeps the device id, but the listener is already registered.
        if (groupId != 0) {
            if (TuyaHomeSdk.getDataInstance().getGroupBean(mGroupId) == null) {
                L.e(TAG, mGroupId + " is not exit");
                return;
            }
            mDevId = String.valueOf(mGroupId);
        } else {
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
            if (deviceBean == null) {
                L.e(TAG, mDevId + " is not exit");
            }
        }
    }

    @Override
    public void refreshData(String attrSchemeId) {
        // Fetches the cloud timer list for mTaskName and mDevId and turns each Timer into an
        // AlarmTimerBean. A null or empty list gives an empty result rather than an error.
        mNewTimerListBusiness.getCategoryTimerList(mTaskName, mDevId, getDeviceTypeEnum(mDevId), new ITuyaDataCallback<TimerTask>() {
            @Override
            public void onSuccess(TimerTask timerTask) {
                ArrayList<AlarmTimerBean> alarmTimerBeanList = new ArrayList<>();
                List<Timer> timerList = timerTask.getTimerList();
                if (timerList != null && !timerList.isEmpty()) {
                    for (int i = 0; i < timerList.size(); i++) {
                        Timer timer = timerList.get(i);
                        AlarmTimerBean alarmTimerBean = new AlarmTimerBean();
                        alarmTimerBean.setLoops(timer.getLoops());
                        alarmTimerBean.setValue(timer.getValue());
                        alarmTimerBean.setTime(timer.getTime());
                        alarmTimerBean.setStatus(timer.getStatus());
                        // The cloud timer id is stored in the group-id field. deleteTimer,
                        // modifyTimer and getTimerInfoListener later read it back through
                        // getGroupId as the timer id.
                        alarmTimerBean.setGroupId(timer.getTimerId());
                        alarmTimerBean.setIsAppPush(timer.isAppPush());
                        alarmTimerBean.setAliasName(timer.getRemark());
                        alarmTimerBeanList.add(alarmTimerBean);
                    }
                }

                // mCurrentAction is passed so the manager can tell a plain refresh (1) from a
                // cloud-online sync (4).
                mBleAlarmHandlerManager.handlerRefreshSuccessful(mHandler, mServiceCallBack, mCurrentAction, alarmTimerBeanList);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                mBleAlarmHandlerManager.handlerRefreshFail(mHandler, mServiceCallBack, mCurrentAction, errorCode, errorMessage);
            }
        });
    }


    @Override
    public void syncData() {
        if (mDeviceBean == null) {
            L.e(TAG, "deviceBean == null");
            return;
        }

        // Cloud-online is checked before local-online, so the Bluetooth path is used only when the
        // cloud cannot reach the device.
        if (mDeviceBean.isCloudOnline()) {
            // A cloud-online sync is only a refresh tagged with action 4. No device commands are
            // sent.
            mCurrentAction.set(4);
            refreshData(mDevId);
        } else if (mDeviceBean.getIsLocalOnline()) {
            mCurrentAction.set(4);
            mNewTimerListBusiness.getCategoryTimerList(mTaskName, mDevId, getDeviceTypeEnum(mDevId), new ITuyaDataCallback<TimerTask>() {
                @Override
                public void onSuccess(TimerTask timerTask) {
                    ArrayList<AlarmTimerBean> alarmTimerBeanList = new ArrayList<>();
                    List<Timer> timerList = timerTask.getTimerList();

                    if (timerList != null && !timerList.isEmpty()) {
                        for (int i = 0; i < timerList.size(); i++) {
                            Timer timer = timerList.get(i);
                            AlarmTimerBean alarmTimerBean = new AlarmTimerBean();
                            alarmTimerBean.setLoops(timer.getLoops());
                            alarmTimerBean.setValue(timer.getValue());
                            alarmTimerBean.setTime(timer.getTime());
                            alarmTimerBean.setStatus(timer.getStatus());
                            alarmTimerBean.setGroupId(timer.getTimerId());
                            alarmTimerBean.setIsAppPush(timer.isAppPush());
                            alarmTimerBean.setAliasName(timer.getRemark());
                            alarmTimerBeanList.add(alarmTimerBean);
                        }
                    }

                    // A separate counter set to 1 and a null callback make this report a plain
                    // list refresh. The shared mCurrentAction stays 4, and the service callback is
                    // not told that sync is done.
                    AtomicInteger atomicInteger = new AtomicInteger();
                    atomicInteger.set(1);
                    mBleAlarmHandlerManager.handlerRefreshSuccessful(mHandler, null, atomicInteger, alarmTimerBeanList);

                    byte[] readCommandBytes = BleProtocolManager.INSTANCE.getReadCommandBytes();
                    mCurrentCloudTimerList = alarmTimerBeanList;
                    // Resetting to null marks that the read reply is still pending, so the next
                    // device reply goes to saveSyncCommand instead of draining an old queue.
                    mSyncCommandList = null;
                    TuyaHomeSdk.getBleManager().publishTransparentData(mDevId, readCommandBytes, mPublishDeviceListener);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    mBleAlarmHandlerManager.handlerCloudFail(mHandler, mServiceCallBack, mCurrentAction, errorCode, errorMessage, null);
                }
            });
        } else {
            mBleAlarmHandlerManager.handlerUnConnect(mHandler, mServiceCallBack);
        }
    }

    @Override
    public void deleteTimer(final AlarmTimerBean alarmTimerBean) {
        if (mDeviceBean == null){
            L.e(TAG, "deviceBean == null");
            return;
        }
        List<String> groupIdList = new ArrayList<>();
        groupIdList.add(alarmTimerBean.getGroupId());

        if (mDeviceBean.isCloudOnline()) {
            mCurrentAction.set(2);
            // Cloud-online delete: success is reported as soon as the cloud accepts it.
            TuyaHomeSdk.getTimerInstance().updateTimerStatus(mDevId, getDeviceTypeEnum(mDevId), groupIdList, TimerUpdateEnum.DELETE, new IResultCallback() {
                @Override
                public void onSuccess() {
                    mBleAlarmHandlerManager.handlerSuccessful(mHandler, mServiceCallBack, mCurrentAction, alarmTimerBean, null);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    mBleAlarmHandlerManager.handlerCloudFail(mHandler, mServiceCallBack, mCurrentAction, errorCode, errorMessage, null);
                }
            });
        } else if (mDeviceBean.getIsLocalOnline()) {
            mCurrentAction.set(2);
            // Local-only delete: the cloud is updated first, and the device delete command is sent
            // only after that succeeds. The final success waits for the device reply.
            TuyaHomeSdk.getTimerInstance().updateTimerStatus(mDevId, getDeviceTypeEnum(mDevId), groupIdList, TimerUpdateEnum.DELETE, new IResultCallback() {
                @Override
                public void onSuccess() {
                    byte[] deleteCommandBytes = BleProtocolManager.INSTANCE.getDeleteCommandBytes(alarmTimerBean.getGroupId());
                    // Stored so the receive listener can report this timer once the device
                    // confirms.
                    mAlarmTimerBean = alarmTimerBean;
                    TuyaHomeSdk.getBleManager().publishTransparentData(mDevId, deleteCommandBytes, mPublishDeviceListener);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    mBleAlarmHandlerManager.handlerCloudFail(mHandler, mServiceCallBack, mCurrentAction, errorCode, errorMessage, null);
                }
            });
        } else {
            mBleAlarmHandlerManager.handlerUnConnect(mHandler, mServiceCallBack);
        }
    }

    @Override
    public void modifyTimer(final AlarmTimerBean alarmTimerBean, final int status) {
        if (mDeviceBean == null) {
            L.e(TAG, "deviceBean == null");
            return;
        }

        List<String> groupIdList = new ArrayList<>();
        groupIdList.add(alarmTimerBean.getGroupId());

        // A status of 0 closes the timer, and any other value opens it.
        final TimerUpdateEnum timerUpdateEnum = status == 0 ? TimerUpdateEnum.CLOSE : TimerUpdateEnum.OPEN;

        if (mDeviceBean.isCloudOnline()) {
            mCurrentAction.set(3);
            TuyaHomeSdk.getTimerInstance().updateTimerStatus(mDevId, getDeviceTypeEnum(mDevId), groupIdList, timerUpdateEnum, new IResultCallback() {
                @Override
                public void onSuccess() {
                    // The bean's status is changed only after the cloud accepts the change, so a
                    // failure leaves the caller's bean as it was.
                    alarmTimerBean.setStatus(status);
                    mBleAlarmHandlerManager.handlerSuccessful(mHandler, mServiceCallBack, mCurrentAction, alarmTimerBean, null);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    mBleAlarmHandlerManager.handlerCloudFail(mHandler, mServiceCallBack, mCurrentAction, errorCode, errorMessage, alarmTimerBean);
                }
            });
        } else if (mDeviceBean.getIsLocalOnline()) {
            mCurrentAction.set(3);
            TuyaHomeSdk.getTimerInstance().updateTimerStatus(mDevId, getDeviceTypeEnum(mDevId), groupIdList, timerUpdateEnum, new IResultCallback() {
                @Override
                public void onSuccess() {
                    //成功修改timer的状态
                    alarmTimerBean.setStatus(status);
                    mAlarmTimerBean = alarmTimerBean;

                    // Closing removes the timer from the device by id. Opening resends the whole
                    // timer, fetched fresh from the cloud, because the device then needs its time,
                    // loops and dps again.
                    if (timerUpdateEnum == TimerUpdateEnum.CLOSE) {
                        byte[] deleteCommandBytes = BleProtocolManager.INSTANCE.getDeleteCommandBytes(alarmTimerBean.getGroupId());
                        TuyaHomeSdk.getBleManager().publishTransparentData(mDevId, deleteCommandBytes, mPublishDeviceListener);
                    } else {
                        getTimerInfoListener();
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    mBleAlarmHandlerManager.handlerCloudFail(mHandler, mServiceCallBack, mCurrentAction, errorCode, errorMessage, alarmTimerBean);
                }
            });
        } else {
            mBleAlarmHandlerManager.handlerUnConnect(mHandler, mServiceCallBack);
        }
    }

    /**
     * Reads mAlarmTimerBean, so the caller must set it first, as modifyTimer does. Only the first
     * timer returned is used.
     */
    private void getTimerInfoListener() {
        List<String> groupIdList = new ArrayList<>();
        groupIdList.add(mAlarmTimerBean.getGroupId());
        mNewTimerListBusiness.getTimerInfo(mDevId, groupIdList, new Business.ResultListener<BleTimerUTCBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, BleTimerUTCBean timerInfoUTCBean, String errorMessage) {
                mBleAlarmHandlerManager.handlerCloudFail(mHandler, mServiceCallBack, mCurrentAction, businessResponse.getErrorCode(), businessResponse.getErrorMsg(), mAlarmTimerBean);
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, BleTimerUTCBean timerInfoUTCBean, String errorMessage) {
                List<BleTimerUTCBean.TimersUTCBean> timers = timerInfoUTCBean.getTimers();
                // An empty or null timer list, or a set command that cannot be built, is reported
                // as a device failure with the argument-error string and an empty code.
                if (timers != null && timers.size() != 0) {
                    BleTimerUTCBean.TimersUTCBean timersUTCBean = timers.get(0);
                    byte[] setCommandBytes = BleProtocolManager.INSTANCE.getSetCommandBytes(timersUTCBean, mDevId);
                    if (setCommandBytes == null) {
                        mBleAlarmHandlerManager.handlerDeviceFail(mHandler, mServiceCallBack, mCurrentAction, "", mContext.getString(R.string.ty_alarm_error_arg));
                        return;
                    }
                    TuyaHomeSdk.getBleManager().publishTransparentData(mDevId, setCommandBytes, mPublishDeviceListener);
                } else {
                    mBleAlarmHandlerManager.handlerDeviceFail(mHandler, mServiceCallBack, mCurrentAction, "", mContext.getString(R.string.ty_alarm_error_arg));
                }
            }
        });
    }

    private void setPublishBleAlarmListener() {
        mPublishDeviceListener = new OnBleSendChannelListener() {
            @Override
            public void onSuccess() {
                L.d(TAG, "publish succeed");
            }

            // During sync, a failed send before the read reply ends the sync with the cloud list.
            // A failed send after that skips the failed command and sends the next one. Delete and
            // modify report the code as a device failure, and action 1 ignores failures.
            @Override
            public void onFailure(int code, String error) {
                L.d(TAG, "publish fail");
                int value = mCurrentAction.get();
                switch (value) {
                    case 4:
                        if (mSyncCommandList == null) {
                            mBleAlarmHandlerManager.handlerSuccessful(mHandler, mServiceCallBack, mCurrentAction, null, mCurrentCloudTimerList);
                        } else
                            handleSyncCommand();
                        break;
                    case 2:
                    case 3:
                        mBleAlarmHandlerManager.handlerDeviceFail(mHandler, mServiceCallBack, mCurrentAction, String.valueOf(code), error);
                        break;
                }
            }
        };
    }

    public void setReceiveDeviceDataListener() {
        mReceiveDeviceListener = new OnBleToDeviceListener() {
            @Override
            public void onReceive(String devId, DeviceDataBean dataBean) {
                // Only replies for the current target are handled, and while the action is 1, all
                // device data is ignored.
                if (devId.equals(mDevId)) {
                    if (mCurrentAction.get() != 1) {
                        byte[] data = dataBean.getData();
                        byte[] parserData = BleProtocolManager.INSTANCE.parserReceiveData(data);
                        // The first byte of the parsed reply is the result code; 0x00 means the
                        // device carried out the command.
                        byte getCommandID = parserData[0];
                        switch (mCurrentAction.get()) {
                            case 3:
                            case 2:
                                // 设备成功执行命令
                                if (getCommandID == 0x00 && mAlarmTimerBean != null) {
                                    mBleAlarmHandlerManager.handlerSuccessful(mHandler, mServiceCallBack, mCurrentAction, mAlarmTimerBean, null);
                                } else {
                                    mBleAlarmHandlerManager.handlerDeviceFail(mHandler, mServiceCallBack, mCurrentAction, String.valueOf(getCommandID), String.valueOf(getCommandID));
                                }
                                break;
                            case 4:
                                // In sync, the first reply is the read reply and builds the queue.
                                // Each later reply, whatever its code, acknowledges the last
                                // command: an empty queue ends the sync, otherwise the next
                                // command is sent.
                                if (mSyncCommandList == null) {
                                    //添加下发的下发命令
                                    saveSyncCommand(getCommandID, parserData);
                                } else if (mSyncCommandList.size() == 0) {
                                    mBleAlarmHandlerManager.handlerSuccessful(mHandler, mServiceCallBack, mCurrentAction, null, mCurrentCloudTimerList);
                                } else {
                                    byte[] command = mSyncCommandList.get(0);
                                    mSyncCommandList.remove(0);
                                    TuyaHomeSdk.getBleManager().publishTransparentData(mDevId, command, mPublishDeviceListener);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        };
    }

    /**
     * @param commandID    是否成功执行命令
     * @param parserData   解析后的设备返回数据
     */
    public void saveSyncCommand(byte commandID, byte[] parserData) {
        // Creating the list here means later replies drain the queue instead of being parsed again
        // as a read reply. This holds even on the early exits below, which leave it empty.
        mSyncCommandList = new ArrayList<>();

        List<byte[]> deviceAlarmIdList = new ArrayList<>();
        List<byte[]> deviceCrc32List = new ArrayList<>();
        List<byte[]> cloudCrc32List = new ArrayList<>();

        // Reply layout: byte 1 is the timer count, byte 2 the payload length, and from byte 3 on,
        // 8 bytes per timer (a 4-byte alarm id, then a 4-byte checksum).
        int timerCount = parserData[1];
        int timerParserDataLength = parserData[2];

        if (commandID == 0x00) {
            byte[] desByte;
            desByte = Arrays.copyOfRange(parserData, 3, parserData.length);

            // Both checks must hold, because integer division alone would accept stray bytes. For
            // 2 timers the payload is 16 bytes: 16/8 = 2 and length byte 16 match, while 17 bytes
            // pass the division but fail the length check. The mask reads the length byte as
            // unsigned (0 to 255).
            if (desByte.length / 8 == timerCount && desByte.length == (timerParserDataLength & 0xFF)) {
                for (int i = 0; i < timerCount; i++) {
                    // For timer i = 1, bytes 8 to 11 of the payload are the id and bytes 12 to 15
                    // are the checksum.
                    byte[] alarmId = Arrays.copyOfRange(desByte, i * 8, i * 8 + 4);
                    byte[] checkId = Arrays.copyOfRange(desByte, i * 8 + 4, (i + 1) * 8);
                    deviceAlarmIdList.add(alarmId);
                    deviceCrc32List.add(checkId);
                }
            } else {
                mBleAlarmHandlerManager.handlerSuccessful(mHandler, mServiceCallBack, mCurrentAction, null, mCurrentCloudTimerList);
                return;
            }

            // The full cloud timer list is needed to build checksums in the same encoding the
            // device uses. If the fetch fails, sync ends with the cloud list and no commands.
            mNewTimerListBusiness.getTimerList(mDevId, new Business.ResultListener<BleTimerUTCBean>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, BleTimerUTCBean bleTimerUTCBean, String apiName) {
                    mBleAlarmHandlerManager.handlerSuccessful(mHandler, mServiceCallBack, mCurrentAction, null, mCurrentCloudTimerList);
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, BleTimerUTCBean bleTimerUTCBean, String apiName) {
                    List<BleTimerUTCBean.TimersUTCBean> timers = bleTimerUTCBean.getTimers();
                    // 与 cloudCrc32List 下标一一对应的未删除定时
                    List<BleTimerUTCBean.TimersUTCBean> cloudTimerList = new ArrayList<>();
                    if (timers != null) {
                        for (BleTimerUTCBean.TimersUTCBean bean : timers) {
                            // Cloud timers marked deleted get no checksum, so any copy still on
                            // the device is queued for deletion.
                            if (bean.getIsDeleted() == 1) {//是否删除
                                continue;
                            } else {
                                byte[] time = BleProtocolManager.INSTANCE.parserTime(bean.getTime());
                                byte[] loops = BleProtocolManager.INSTANCE.parserLoops(bean.getLoops());
                                byte[] alarmId = BleProtocolManager.INSTANCE.parserAlarmId(bean.getId());
                                byte[] dps = BleProtocolManager.INSTANCE.parserDps(bean.getDps(), mDevId);
                                // The checksum covers the encoded time, loops, alarm id and dps,
                                // so any change to one of them makes a cloud timer differ from its
                                // device copy.
                                byte[] crc32Bytes = BleProtocolManager.INSTANCE.getCrc32Bytes(time, loops, alarmId, dps);
                                cloudCrc32List.add(crc32Bytes);
                                cloudTimerList.add(bean);
                            }
                        }
                    }
                    //对比删除
                    List<Integer> deviceND = compareCrc32(deviceCrc32List, cloudCrc32List);
                    for (int deleteIndex : deviceND) {
                        byte[] alarmIdByte = deviceAlarmIdList.get(deleteIndex);
                        byte[] deleteCommandBytes = BleProtocolManager.INSTANCE.getDeleteCommandBytes(alarmIdByte);
                        mSyncCommandList.add(deleteCommandBytes);
                    }

                    //对比添加
                    List<Integer> cloudND = compareCrc32(cloudCrc32List, deviceCrc32List);
                    for (int addIndex : cloudND) {
                        BleTimerUTCBean.TimersUTCBean timersUTCBean = cloudTimerList.get(addIndex);
                        byte[] setCommandBytes = BleProtocolManager.INSTANCE.getSetCommandBytes(timersUTCBean, mDevId);
                        // Cloud timers whose set command cannot be built are left out of the queue
                        // without an error.
                        if (setCommandBytes != null) {
                            mSyncCommandList.add(setCommandBytes);
                        }
                    }
                    // Sends the first command, or ends the sync at once when both comparisons
                    // found nothing.
                    handleSyncCommand();
                }
            });
        } else {
            mBleAlarmHandlerManager.handlerSuccessful(mHandler, mServiceCallBack, mCurrentAction, null, mCurrentCloudTimerList);
        }
    }

    @Override
    public void syncData(BleAlarmCallBack callBack) {
        // The callback goes in a shared field, so starting another operation replaces it for any
        // reply still pending from an earlier one.
        mServiceCallBack = callBack;
        syncData();
    }

    @Override
    public void deleteTimer(AlarmTimerBean alarmTimerBean, BleAlarmCallBack callBack) {
        mServiceCallBack = callBack;
        deleteTimer(alarmTimerBean);
    }

    @Override
    public void modifyTimer(AlarmTimerBean bean, int status, BleAlarmCallBack callBack) {
        mServiceCallBack = callBack;
        modifyTimer(bean, status);
    }

    /**
     * Returns, in ascending order, the indices of source entries that have no byte-equal entry
     * anywhere in target. An empty target returns every index, and an empty source returns none.
     * For source [X, Y] and target [Y], it returns [0].
     */
    private List<Integer> compareCrc32(List<byte[]> sourceList, List<byte[]> targetList) {
        List<Integer> needSetList = new ArrayList<>();
        boolean flag;

        for (int i = 0; i < sourceList.size(); i++) {
            flag = false;
            for (int j = 0; j < targetList.size(); j++) {
                if (Arrays.equals(sourceList.get(i), targetList.get(j))) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                needSetList.add(i);
            }
        }
        return needSetList;
    }

    /**
     * Requires a non-null queue. It sends one command at a time, and the next is sent only after
     * the device reply or a send failure for this one.
     */
    private void handleSyncCommand() {
        if (mSyncCommandList.size() == 0)
            mBleAlarmHandlerManager.handlerSuccessful(mHandler, mServiceCallBack, mCurrentAction, null, mCurrentCloudTimerList);
        else {
            byte[] command = mSyncCommandList.get(0);
            mSyncCommandList.remove(0);
            TuyaHomeSdk.getBleManager().publishTransparentData(mDevId, command, mPublishDeviceListener);
        }
    }

    /**
     * The id is treated as a group only when it parses as a long and a group with that id exists.
     * For example, "123" with group 123 gives GROUP, while a non-numeric id throws, is caught and
     * gives DEVICE.
     */
    private TimerDeviceTypeEnum getDeviceTypeEnum(String devId) {
        TimerDeviceTypeEnum timerDeviceTypeEnum = TimerDeviceTypeEnum.DEVICE;
        try {
            if (TuyaHomeSdk.getDataInstance().getGroupBean(Long.parseLong(devId)) != null) {
                timerDeviceTypeEnum = TimerDeviceTypeEnum.GROUP;
            }
        } catch (NumberFormatException e) {
            L.e(TAG, "String to Long failed,it's a device");
        }
        return timerDeviceTypeEnum;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receive listener so replies stop reaching this model, and clears the
        // service callback reference.
        mNewTimerListBusiness.onDestroy();
        if (mReceiveDeviceListener != null) {
            TuyaHomeSdk.getBleManager().unRegisterBleRespListener(mReceiveDeviceListener);
        }
        if (mServiceCallBack != null) {
            mServiceCallBack = null;
        }
    }
}
