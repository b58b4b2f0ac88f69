/*
 * Turns the outcome of an alarm operation into a message on the caller's SafeHandler and a call on
 * the optional BleAlarmCallBack. The caller keeps the pending operation as one of the ACTION_*
 * values in a shared AtomicInteger. Each handler reads that value to choose a message code and
 * callback, then resets it to ACTION_NULL. Refresh results always post their own message, but they
 * only end a pending ACTION_SYNC.
 */
package com.tuya.smart.panel.alarm.manager;

import android.os.Bundle;
import android.os.Message;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.device.bean.AlarmTimerBean;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.panel.alarm.service.BleAlarmCallBack;
import com.syteno.stencil.utils.MessageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BleAlarmHandlerManager {

    /**
     * The values kept in the shared AtomicInteger; ACTION_NULL means no operation is pending.
     */
    public static final int ACTION_NULL = 1;
    public static final int ACTION_DELETE = 2;
    public static final int ACTION_MODIFY = 3;
    public static final int ACTION_SYNC = 4;
    public static final int ACTION_ADD = 5;
    public static final int ACTION_EDIT = 6;

    /**
     * Sent by handlerUnConnect; it does not depend on the pending action.
     */
    public static final int MSG_DISCONNECT = 0x00;

    /**
     * Posts the disconnect message, then reports fail with code 0 and an empty message; the
     * pending action is left unchanged.
     */
    public void handlerUnConnect(SafeHandler mHandler, BleAlarmCallBack callBack) {
        mHandler.sendMessage(MessageUtil.getMessage(MSG_DISCONNECT));
        if (callBack != null) {
            callBack.fail(0, "");
        }
    }

    /**
     * timerBean is attached to the message for add, delete, modify and edit, and list is passed
     * only for sync.
     */
    public void handlerSuccessful(SafeHandler mHandler, BleAlarmCallBack callBack, AtomicInteger mAtomicInteger
            , AlarmTimerBean timerBean, List<AlarmTimerBean> list) {

        Message message = new Message();
        // Each action maps to its own message code: add 12, delete 97, modify 95, sync 92, edit
        // 14. Only sync hands the list to the callback; every other case calls successful(null).
        switch (mAtomicInteger.get()) {
            case ACTION_ADD: {
                message = MessageUtil.getMessage(12, timerBean);
                if (callBack != null) {
                    callBack.successful(null);
                }
                break;
            }

            case ACTION_DELETE: {
                message = MessageUtil.getMessage(97, timerBean);
                if (callBack != null) {
                    callBack.successful(null);
                }
                break;
            }
            case ACTION_MODIFY: {
                message = MessageUtil.getMessage(95, timerBean);
                if (callBack != null) {
                    callBack.successful(null);
                }
                break;
            }

            case ACTION_SYNC: {
                message = MessageUtil.getMessage(92);
                if (callBack != null) {
                    callBack.successful(list);
                }
                break;
            }
            case ACTION_EDIT: {
                message = MessageUtil.getMessage(14, timerBean);
                if (callBack != null) {
                    callBack.successful(null);
                }
                break;
            }
        }

        // The action is cleared for every outcome, so the next operation starts from ACTION_NULL.
        // Here the callback runs before the message is posted, while the fail handlers post first
        // and call back after.
        mAtomicInteger.set(ACTION_NULL);

        mHandler.sendMessage(message);
    }

    /*蓝牙执行成功，云端执行失败*/
    public void handlerCloudFail(SafeHandler mHandler, BleAlarmCallBack callBack, AtomicInteger mAtomicInteger
            , String errorCode, String error, AlarmTimerBean deleteTimerBean) {

        Message message = new Message();

        // Same action-to-code mapping for the handlerCloudFail path: add 13, delete 98, modify 96
        // (which also carries deleteTimerBean), edit 15. Sync posts the plain 92 message with no
        // error data.
        switch (mAtomicInteger.get()) {
            case ACTION_ADD: {
                message = MessageUtil.getCallFailMessage(13, errorCode, error);
                break;
            }
            case ACTION_DELETE: {
                message = MessageUtil.getCallFailMessage(98, errorCode, error);
                break;
            }
            case ACTION_MODIFY: {
                message = MessageUtil.getCallFailMessage(96, errorCode, error, deleteTimerBean);
                break;
            }
            case ACTION_SYNC: {
                message = MessageUtil.getMessage(92);
                break;
            }
            case ACTION_EDIT: {
                message = MessageUtil.getCallFailMessage(15, errorCode, error);
                break;
            }
        }

        mAtomicInteger.set(ACTION_NULL);
        mHandler.sendMessage(message);
        // Every result on this path is reported to the callback as fail code 1, whatever the
        // action.
        if (callBack != null) {
            callBack.fail(1, error);
        }
    }

    /*蓝牙执行失败，云端执行成功*/
    public void handlerDeviceFail(SafeHandler mHandler, BleAlarmCallBack callBack, AtomicInteger mAtomicInteger
            , String errorCode, String error) {

        Message message = new Message();

        // This switch has no ACTION_SYNC case. The codes are add 18, delete 94, modify 93, edit
        // 19.
        switch (mAtomicInteger.get()) {
            case ACTION_ADD: {
                message = MessageUtil.getCallFailMessage(18, String.valueOf(errorCode), error);
                break;
            }
            case ACTION_DELETE: {
                message = MessageUtil.getCallFailMessage(94, String.valueOf(errorCode), error);
                break;
            }
            case ACTION_MODIFY: {
                message = MessageUtil.getCallFailMessage(93, String.valueOf(errorCode), error);
                break;
            }
            case ACTION_EDIT: {
                message = MessageUtil.getCallFailMessage(19, String.valueOf(errorCode), error);
                break;
            }
        }

        mAtomicInteger.set(ACTION_NULL);
        mHandler.sendMessage(message);
        if (callBack != null) {
            // errorCode must parse as an int here. A value equal to REQUEST_TIME_OUT (205112)
            // gives fail code 3, and any other value gives 2.
            if (Integer.parseInt(errorCode) == BleProtocolManager.REQUEST_TIME_OUT) {
                callBack.fail(3, error);
            } else {
                callBack.fail(2, error);
            }
        }
    }

    /**
     * Always posts message 99 with the list under "key_refresh_data", whatever action is pending.
     */
    public void handlerRefreshSuccessful(SafeHandler mHandler, BleAlarmCallBack callBack, AtomicInteger mAtomicInteger, ArrayList<AlarmTimerBean> refreshList) {
        Message message = new Message();
        message.what = 99;
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key_refresh_data", refreshList);
        message.setData(bundle);
        mHandler.sendMessage(message);

        // Only a pending sync is finished here: it posts 92, passes the list to the callback and
        // clears the action. Any other pending action stays set.
        if (mAtomicInteger.get() == ACTION_SYNC) {
            mHandler.sendMessage(MessageUtil.getMessage(92));
            if (callBack != null) {
                callBack.successful(refreshList);
            }
            mAtomicInteger.set(ACTION_NULL);
        }
    }

    public void handlerRefreshFail(SafeHandler mHandler, BleAlarmCallBack callBack, AtomicInteger mAtomicInteger, String errorCode, String error) {
        // The error is wrapped in a Result and posted as message 100 whatever the pending action.
        Result result = new Result();
        result.errorCode = errorCode;
        result.error = error;

        Message message = new Message();
        message.what = 100;
        message.obj = result;
        mHandler.sendMessage(message);

        if (mAtomicInteger.get() == ACTION_SYNC) {
            mHandler.sendMessage(MessageUtil.getMessage(92));
            if (callBack != null) {
                // For a pending sync, errorCode must parse as an int; that parsed number is the
                // fail code passed to the callback.
                callBack.fail(Integer.parseInt(errorCode), error);
            }
            mAtomicInteger.set(ACTION_NULL);
        }
    }
}
