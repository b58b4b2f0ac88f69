/*
 * Keeps one process-wide manager that finds mice the system already has connected, opens BLE GATT
 * links to them through the FastBle BleManager, and turns their notification packets into move,
 * button and scroll calls on a MouseOperationListener. init registers a Bluetooth state receiver
 * and starts a five-second polling loop that calls connectSunLoginBleMouse. connect skips devices
 * already in devices or filter, and its GATT callback feeds notifyConnectedStateChange, which
 * maintains devices and isConnected and informs the MouseConnectListeners. Writing the app-mode
 * value through changeMouseModel subscribes to the operate characteristic, after which each packet
 * passes through dealData into the buttons queue. onDestroy undoes init and clears the device,
 * filter and listener lists, so init must run again before polling resumes.
 */
package com.brivatia.sunlogin.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.brivatia.sunlogin.constants.KeyCommandCode;
import com.brivatia.sunlogin.entity.MouseButton;
import com.brivatia.sunlogin.interfaces.BlueToothDataListener;
import com.brivatia.sunlogin.interfaces.MouseConnectListener;
import com.brivatia.sunlogin.interfaces.MouseOperationListener;
import com.brivatia.sunlogin.popup.MouseConnectHintPopup;
import com.brivatia.sunlogin.receiver.BluetoothStateReceiver;
import com.brivatia.sunlogin.wrapper.BleGattCallbackWrapper;
import com.brivatia.sunlogin.wrapper.BluetoothStateWrapper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * description ：蓝牙鼠标操作管理类
 *
 */
public class BluetoothMouseOperation {

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private BluetoothMouseOperation() {
    }

    private static final String TAG = BluetoothMouseOperation.class.getSimpleName();

    /**
     * Created lazily by getInstance with double-checked locking on the class object.
     */
    private static BluetoothMouseOperation instance = null;

    /**
     * Non-null exactly while this class holds a registration; isBluetoothReceiverRegistered reads
     * this field, not the system state.
     */
    private BluetoothStateReceiver mBluetoothStateReceiver;

    /**
     * Activity that owns the receiver registration and anchors the hint popup; null before init
     * and after onDestroy, which makes connectSunLoginBleMouse a no-op.
     */
    private Activity context;
    /**
     * 蓝牙鼠标活动状态监听
     */
    private MouseOperationListener mouseOperationListener;
    /**
     * 蓝牙鼠标连接状态监听
     */
    private final List<MouseConnectListener> mouseConnectListeners = new ArrayList<>();

    //单元鼠标按键元素
    private final LinkedList<MouseButton> buttons = new LinkedList<>();
    /**
     * Key ids whose buttons are currently held down, so addButtonEvent emits an event only when a
     * bit changes rather than on every packet.
     */
    private final List<Integer> keys = new ArrayList<>();
    //鼠标列表
    private final List<BleDevice> devices = new ArrayList<>();
    //已经断开连接首次不会再连接
    private final List<BleDevice> filter = new ArrayList<>();

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that first
     * constructs the singleton.
     */
    private final Handler timeHandler = new Handler();
    /**
     * Polling interval in milliseconds for timingDiscover; the first attempt also waits this long.
     */
    private final long TIME_DELAY = 5000;
    /**
     * Created once and reused, so cancelDiscover can remove the same instance that was posted.
     */
    private Runnable runnable;
    /**
     * 鼠标是否连接
     */
    private boolean isConnected = false;
    /**
     * Created on first use with the context current at that moment and reused afterwards.
     */
    private MouseConnectHintPopup mouseConnectHintPopup;
    /**
     * 是否初始化
     */
    private boolean init = false;
    /**
     * UUID
     */
    private static final String BLE_MOUSE_D0_SERVICE_UUID = "0000FFD0-0000-1000-8000-00805f9b34fb";
    /**
     * Each service UUID below pairs with the characteristic UUID after it: D0/D1 for the SN read,
     * E6/E7 for the marking read, E4/E5 for the mode write, E0/E1 for operation notifications.
     */
    private static final String DEVICE_SN_CHARACTERISTIC_UUID = "0000FFD1-0000-1000-8000-00805f9b34fb";

    private static final String BLE_MOUSE_E6_SERVICE_UUID = "0000ffe6-0000-1000-8000-00805f9b34fb";
    private static final String DEVICE_MARKING_CHARACTERISTIC_UUID = "0000ffe7-0000-1000-8000-00805f9b34fb";

    public static final String BLE_MOUSE_E4_SERVICE_UUID = "0000ffe4-0000-1000-8000-00805f9b34fb";
    private static final String DEVICE_MODEL_CHARACTERISTIC_UUID = "0000ffe5-0000-1000-8000-00805f9b34fb";

    public static final String BLE_MOUSE_E0_SERVICE_UUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String DEVICE_OPERATE_CHARACTERISTIC_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb";

    // 模式的 data 标识
    public static final String DEVICE_MODEL_MOUSE = "0000";
    /**
     * Hex strings converted to bytes by changeMouseModel; onWriteSuccess compares the written
     * bytes back against the app value to decide whether to subscribe.
     */
    public static final String DEVICE_MODEL_APP = "0101";

    /**
     * 蓝牙鼠标标示
     */
    public static final String MOUSE_FLAG = "SUNLOGIN_MOUSE";
    /**
     * Keys passed to BlueToothDataListener.onDateReturn so the caller can tell an SN result from a
     * marking result.
     */
    public static final String MOUSE_SN = "SUNLOGIN_MOUSE_SN";
    public static final String MOUSE_MARKING = "SUNLOGIN_MOUSE_MARKING";

    public static BluetoothMouseOperation getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed the outer one from creating two instances.
        if (null == instance) {
            synchronized (BluetoothMouseOperation.class) {
                if (null == instance)
                    instance = new BluetoothMouseOperation();
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param context Activity
     */
    public void init(Activity context) {
        init = true;
        // When a different Activity is passed while a receiver is registered, it is unregistered
        // and polling stopped before the field changes, because unRegisterBluetoothStateReceiver
        // unregisters from this.context, which must still be the old Activity.
        if (this.context != context && isBluetoothReceiverRegistered()) {
            unRegisterBluetoothStateReceiver();
            cancelDiscover();
        }
        this.context = context;
        // Registration and polling are paired, so calling init again with the same Activity
        // neither registers twice nor posts a second polling chain.
        if (!isBluetoothReceiverRegistered()) {
            registerBluetoothStateReceiver();
            timingDiscover();
        }
    }

    /**
     * 是否初始化
     *
     * @return bool
     */
    public boolean isInit() {
        return init;
    }

    /**
     * 注册蓝牙广播状态
     */
    private void registerBluetoothStateReceiver() {
        if (null != context) {
            mBluetoothStateReceiver = new BluetoothStateReceiver();
            mBluetoothStateReceiver.setOnBluetoothStateListener(
                    new BluetoothStateWrapper() {
                        @Override
                        public void onStateOff() {
                            // Once the adapter turns off, every GATT link is torn down and each
                            // known device is reported disconnected before the list is emptied.
                            BleManager.getInstance().disconnectAllDevice();
                            BleManager.getInstance().destroy();
                            if (devices != null) {
                                if (null != mouseOperationListener) {
                                    for (int i = 0; i < devices.size(); i++) {
                                        mouseOperationListener.onMouseConnectChange(MOUSE_FLAG, devices.get(i), false);
                                    }
                                }
                                devices.clear();
                            }
                            isConnected = false;
                            notifyBluetoothStateOff();
                        }

                        @Override
                        public void onDeviceConnect() {
                            // Raised by the receiver for connection or bond changes; tries to
                            // attach any newly connected system mice at once instead of waiting
                            // for the next poll.
                            connectSunLoginBleMouse(context);
                        }
                    });
            // Covers adapter on/off, adapter connection state and bond changes; what each action
            // maps to is decided inside BluetoothStateReceiver.
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            context.registerReceiver(mBluetoothStateReceiver, filter);
        }

    }

    public boolean isBluetoothReceiverRegistered() {
        return mBluetoothStateReceiver != null;
    }

    /**
     * 解绑广播
     */
    public void unRegisterBluetoothStateReceiver() {
        if (null != context && mBluetoothStateReceiver != null) {
            context.unregisterReceiver(mBluetoothStateReceiver);
            mBluetoothStateReceiver = null;
        }
    }

    public void setListener(MouseOperationListener mouseOperationListener) {
        this.mouseOperationListener = mouseOperationListener;
    }

    /**
     * Null and duplicate listeners are ignored, so each listener is notified once per event.
     */
    public void addMouseConnectListener(MouseConnectListener mouseConnectListener) {
        if (null != mouseConnectListener && !mouseConnectListeners.contains(mouseConnectListener)) {
            mouseConnectListeners.add(mouseConnectListener);
        }
    }

    /**
     * 轮询连接鼠标
     */
    private void timingDiscover() {
        // The runnable reposts itself after every run, giving one attempt every TIME_DELAY ms
        // until cancelDiscover removes it.
        if (null == runnable) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    connectSunLoginBleMouse(context);
                    timeHandler.postDelayed(this, TIME_DELAY);
                }
            };
        }
        timeHandler.postDelayed(runnable, TIME_DELAY);
    }

    /**
     * 关闭轮询
     */
    private void cancelDiscover() {
        if (null != runnable) {
            timeHandler.removeCallbacks(runnable);
        }
        // Clears every callback and message queued on timeHandler, not only the polling runnable.
        timeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 清空缓存
     */
    public void clearFilter() {
        // Emptying the filter lets devices that were disconnected earlier be reconnected, and the
        // immediate call retries without waiting for the poll.
        filter.clear();
        connectSunLoginBleMouse(context);
    }

    public void disconnect(BleDevice bleDevice) {
        if (bleDevice != null) {
            BleManager.getInstance().disconnect(bleDevice);
            // A device disconnected here is added to filter, so the polling loop does not
            // reconnect it until clearFilter runs.
            if (!filterDeviceContainer(bleDevice)) {
                filter.add(bleDevice);
            }
        }
    }

    public void removeMouseConnectListener(MouseConnectListener mouseConnectListener) {
        if (null != mouseConnectListener) {
            mouseConnectListeners.remove(mouseConnectListener);
        }
    }

    /**
     * Returns the live list that notifyConnectedStateChange edits, not a copy.
     */
    public List<BleDevice> getDevices() {
        return devices;
    }

    /**
     * Returns an empty string for a null device instead of throwing.
     */
    public String getConnectedBleDeviceName(BleDevice bleDevice) {
        return bleDevice != null ? bleDevice.getName() : "";
    }

    public String getConnectedBleDeviceMac(BleDevice bleDevice) {
        return bleDevice != null ? bleDevice.getMac() : "";
    }

    /**
     * 去连接已连接向日葵蓝牙鼠标
     *
     * @param context Context
     */
    public void connectSunLoginBleMouse(Context context) {
        // A null context, as after onDestroy, ends the attempt without touching Bluetooth.
        if (null == context) {
            return;
        }

        // Each device returned by the helper is wrapped in a BleDevice and handed to connect,
        // which decides whether to open a link.
        List<BluetoothDevice> systemConnectedDevices = BluetoothConnectUtils.getSystemConnectedSunLoginBleMouse(context);
        if (null != systemConnectedDevices) {
            for (int i = 0; i < systemConnectedDevices.size(); i++) {
                connect(new BleDevice(systemConnectedDevices.get(i)));
            }
        }
    }

    private void connect(BleDevice bleDevice) {
        // Devices already connected or parked in filter are skipped; this is what keeps the
        // five-second poll from reconnecting the same mouse.
        if (null == bleDevice || connectDeviceContainer(bleDevice) || filterDeviceContainer(bleDevice)) {
            return;
        }

        BluetoothConnectUtils.connectBluetooth(bleDevice, new BleGattCallbackWrapper() {
            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                if (null != exception) {
                    Log.d(TAG, "onConnectFail: >>>>>>" + exception.toString());
                }
                notifyConnectedFailed();
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                notifyConnectedStateChange(device, false);
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {

                // A link is kept only when the GATT services pass verifySungLoginBleMouse;
                // otherwise its callback is removed and the device is disconnected, which also
                // puts it in filter, so a non-matching device is not retried by polling.
                if (BluetoothConnectUtils.verifySungLoginBleMouse(gatt) && bleDevice != null) {
                    notifyConnectedStateChange(bleDevice, true);
                } else {
                    if (bleDevice != null) {
                        BleManager.getInstance().removeConnectGattCallback(bleDevice);
                        BluetoothMouseOperation.this.disconnect(bleDevice);
                    }
                    notifyConnectedFailed();
                }
            }
        });

    }

    /**
     * 获取设备 sn 码
     *
     * @param bleDevice             蓝牙对象
     * @param blueToothDataListener 数据监听器
     */
    public void getBleMouseSN(BleDevice bleDevice, BlueToothDataListener blueToothDataListener) {
        // A null device returns without calling the listener at all.
        if (bleDevice == null) {
            return;
        }
        BleManager.getInstance().read(
                bleDevice,
                BLE_MOUSE_D0_SERVICE_UUID,
                DEVICE_SN_CHARACTERISTIC_UUID,
                new BleReadCallback() {
                    @Override
                    public void onReadSuccess(byte[] data) {
                        if (blueToothDataListener != null) {
                            // Success reports the raw bytes as a hex string; failure reports the
                            // error description or an empty string, both under the MOUSE_SN key.
                            blueToothDataListener.onDateReturn(true, MOUSE_SN, HexUtil.formatHexString(data));
                        }
                    }

                    @Override
                    public void onReadFailure(BleException error) {
                        LogUtil.i(LogUtil.TAG, "getBleMouseSN error>>>>>>>>" + (error != null ? error.toString() : ""));
                        if (blueToothDataListener != null) {
                            blueToothDataListener.onDateReturn(false, MOUSE_SN, error != null ? error.getDescription() : "");
                        }
                    }
                }
        );
    }

    /**
     * 获取设备 marking 标识
     *
     * @param bleDevice             蓝牙对象
     * @param blueToothDataListener 数据监听器
     */
    public void getBleMouseMarking(BleDevice bleDevice, BlueToothDataListener blueToothDataListener) {
        if (bleDevice == null) {
            return;
        }
        BleManager.getInstance().read(
                bleDevice,
                BLE_MOUSE_E6_SERVICE_UUID,
                DEVICE_MARKING_CHARACTERISTIC_UUID,
                new BleReadCallback() {
                    @Override
                    public void onReadSuccess(byte[] data) {
                        if (blueToothDataListener != null) {
                            // Unlike the SN read, the marking bytes are decoded as UTF-8 text.
                            blueToothDataListener.onDateReturn(true, MOUSE_MARKING, new String(data, StandardCharsets.UTF_8));
                        }
                    }

                    @Override
                    public void onReadFailure(BleException error) {
                        LogUtil.i(LogUtil.TAG, "getBleMouseMarking error>>>>>>>>" + (error != null ? error.toString() : ""));
                        if (blueToothDataListener != null) {
                            blueToothDataListener.onDateReturn(false, MOUSE_MARKING, error != null ? error.getDescription() : "");
                        }
                    }
                }
        );
    }


    /**
     * 通知连接失败
     */
    private void notifyConnectedFailed() {
        // Index loop over the listener list; null entries are skipped.
        for (int i = 0; i < mouseConnectListeners.size(); i++) {
            MouseConnectListener listener = mouseConnectListeners.get(i);
            if (null != listener) {
                listener.onConnectedFailed();
            }
        }

    }

    /**
     * 通知连接状态
     *
     * @param bleDevice         Bluetooth Low Energy
     * @param isConnectedDevice bool
     */
    private void notifyConnectedStateChange(BleDevice bleDevice, boolean isConnectedDevice) {

        // On connect the device is added only when not already listed, so repeated success
        // callbacks keep one entry; on disconnect it is removed.
        if (isConnectedDevice && null != bleDevice && !connectDeviceContainer(bleDevice)) {
            devices.add(bleDevice);
        } else if (!isConnectedDevice){
            devices.remove(bleDevice);
        }
        showConnectedHint(bleDevice.getName(), isConnectedDevice);
        // isConnected is recomputed from the list, so it stays true while any other mouse remains
        // connected.
        isConnected = !devices.isEmpty();
        if (null != mouseOperationListener) {
            mouseOperationListener.onMouseConnectChange(MOUSE_FLAG, bleDevice, isConnectedDevice);
        } else if (isConnectedDevice){
            changeMouseModel(DEVICE_MODEL_MOUSE, bleDevice);
        }
        // Connect listeners receive only the boolean state, after devices and isConnected have
        // already been updated.
        for (int i = 0; i < mouseConnectListeners.size(); i++) {
            MouseConnectListener listener = mouseConnectListeners.get(i);
            if (null != listener)
                listener.onConnectedStateChange(isConnectedDevice);
        }
    }

    private void showConnectedHint(String connectedDeviceName, boolean isConnectedDevice) {
        if (context != null) {
            // The popup is anchored to the Activity's content view on each show.
            if (mouseConnectHintPopup == null) {
                mouseConnectHintPopup = new MouseConnectHintPopup(context);
            }
            mouseConnectHintPopup.setStrData(connectedDeviceName, isConnectedDevice);
            mouseConnectHintPopup.show(context.findViewById(android.R.id.content));
        }

    }

    /**
     * 判断是否已成功连接
     *
     * @param bleDevice Bluetooth Low Energy
     * @return bool
     */
    public boolean connectDeviceContainer(BleDevice bleDevice) {
        // Membership as decided by List.contains on the devices list.
        return devices.contains(bleDevice);
    }

    /**
     * 判断是否过滤列表
     *
     * @param bleDevice BluetoothLowEnergy
     * @return bool
     */
    public boolean filterDeviceContainer(BleDevice bleDevice) {
        return filter.contains(bleDevice);
    }

    /**
     * 蓝牙连接状态
     */
    private void notifyBluetoothStateOff() {
        for (int i = 0; i < mouseConnectListeners.size(); i++) {
            MouseConnectListener listener = mouseConnectListeners.get(i);
            if (null != listener) {
                listener.onBluetoothStateOff();
            }
        }
    }

    /**
     * Writes the same mode bytes to every device in the connected list.
     */
    public void changeAllMouseModel(String modelInfo) {
        for (int i = 0; i < devices.size(); i++) {
            BleDevice bleDevice = devices.get(i);
            changeMouseModel(modelInfo, bleDevice);
        }
    }

    /**
     * 更改鼠标模式
     *
     * @param modelInfo mouseInfo
     * @param bleDevice 蓝牙鼠标
     */
    public void changeMouseModel(String modelInfo, final BleDevice bleDevice) {
        // The mode string is converted from hex to bytes and written to the E4/E5 characteristic.
        byte[] modelData = StringUtils.hexString2Bytes(modelInfo);
        BleManager.getInstance().write(
                bleDevice,
                BLE_MOUSE_E4_SERVICE_UUID,
                DEVICE_MODEL_CHARACTERISTIC_UUID,
                modelData,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        String temp = StringUtils.bytes2HexString(justWrite);
                        // After writing the app value the operate characteristic is subscribed so
                        // packets reach dealData; any other value removes that notify callback,
                        // which stops movement events from that mouse.
                        if (DEVICE_MODEL_APP.equals(temp)) {
                            mouseOperationNotify(bleDevice);
                        } else {
                            BleManager.getInstance().removeNotifyCallback(bleDevice, DEVICE_OPERATE_CHARACTERISTIC_UUID);
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        if (null != exception) {
                            Log.d(TAG, "onConnectFail: >>>>>>>>>" + exception.toString());
                        }
                    }
                }
        );
    }

    /**
     * 监听鼠标设备操作
     *
     * @param bleDevice Bluetooth Low Energy
     */
    private void mouseOperationNotify(final BleDevice bleDevice) {
        // Each notification payload is passed unchanged to dealData.
        BleManager.getInstance().notify(
                bleDevice,
                BLE_MOUSE_E0_SERVICE_UUID,
                DEVICE_OPERATE_CHARACTERISTIC_UUID,
                new BleNotifyCallback() {

                    @Override
                    public void onNotifySuccess() {
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        if (null != exception) {
                            Log.d(TAG, "onConnectFail: >>>>>>>>>" + exception.toString());
                        }
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        dealData(data);
                    }
                }
        );
    }

    /**
     * Reflects the devices list after the last state change; also reset by Bluetooth-off and
     * onDestroy.
     */
    public boolean isConnected() {
        return isConnected;
    }

    private void dealData(byte[] datas) {
        // Expects at least five bytes: X uses byte 0 and the low nibble of byte 1, Y the high
        // nibble of byte 1 and byte 2, byte 3 holds button bits and byte 4 the wheel.
        int deltaX = getXByBytes(datas[0], datas[1]);
        int deltaY = getYByBytes(datas[1], (byte) (datas[2] & 0xFF));
        parseButton(datas[3]);
        parseWheel(datas[4]);

        // Movement is reported only when at least one axis is non-zero.
        if (deltaX != 0 || deltaY != 0) {
            if (null != mouseOperationListener) {
                mouseOperationListener.onMouseMove(MOUSE_FLAG, deltaX, deltaY);
            }
        }

        // Events are sent in queue order, left, right, center, backward, forward and then the
        // wheel, and the queue is cleared even when no listener is set.
        if (buttons.size() > 0) {
            for (int i = 0; i < buttons.size(); i++) {
                MouseButton button = buttons.get(i);
                if (null != mouseOperationListener && null != button)
                    mouseOperationListener.sendMouseCommand(MOUSE_FLAG, button.getKeyId(), button.isPressed());
            }
            buttons.clear();
        }
    }

    /**
     * 解析按钮点击状态
     *
     * @param button byte
     */
    private void parseButton(byte button) {
        // Bits 0 to 4 of the button byte map to the five mouse keys; e.g. 0x05 sets bits 0 and 2,
        // left and center.
        addButtonEvent(KeyCommandCode.COMMAND_OPERATION_MOUSE_LEFT, button & 0x01);
        addButtonEvent(KeyCommandCode.COMMAND_OPERATION_MOUSE_RIGHT, (button >> 1) & 0x01);
        addButtonEvent(KeyCommandCode.COMMAND_OPERATION_MOUSE_CENTER, (button >> 2) & 0x01);
        addButtonEvent(KeyCommandCode.COMMAND_OPERATION_MOUSE_BACKWARD, (button >> 3) & 0x01);
        addButtonEvent(KeyCommandCode.COMMAND_OPERATION_MOUSE_FORWARD, (button >> 4) & 0x01);
    }

    private void addButtonEvent(Integer compatibleKeyId, int status) {
        MouseButton localButton = null;
        // Emits a press only on a 0 to 1 change and a release only on a 1 to 0 change: packets
        // with 0x01, 0x01, 0x00 for left give press, nothing, release.
        if (status == 0x01 && !keys.contains(compatibleKeyId)) {
            localButton = new MouseButton(compatibleKeyId, true);
            keys.add(compatibleKeyId);

        } else if (status == 0x00 && keys.contains(compatibleKeyId)) {
            localButton = new MouseButton(compatibleKeyId, false);
            // The argument is an Integer, so List.remove(Object) removes the key id itself rather
            // than the element at that index.
            keys.remove(compatibleKeyId);

        }
        if (null != localButton)
            buttons.add(localButton);
    }

    /**
     * 解析鼠标滚轮状态
     *
     * @param data byte
     */
    private void parseWheel(byte data) {
        // The wheel byte is read unsigned; bit 7 marks a negative value, and only the sign decides
        // the event.
        int wheel = data & 0xFF;
        // 通过向右移7位 ，保留鼠标滚轮前置位
        int lastByte = wheel >> 7;
        // 负数补码进行处理
        if (lastByte == 0x01) {
            // Example: 0xFF gives wheel 255, ~255 + 1 is -255, masked with 0x07 gives 1, so wheel
            // becomes -1 and a scroll-up event follows.
            wheel = -((~wheel + 1) & 0x07);
        }
        MouseButton localButton = null;
        // A positive value such as 0x01 gives scroll-down; both scroll events carry pressed false.
        if (wheel > 0) {
            localButton = new MouseButton(KeyCommandCode.COMMAND_OPERATION_SCROLL_DOWN, false);

        } else if (wheel < 0) {
            // 鼠标向上滚动按下功能键
            localButton = new MouseButton(KeyCommandCode.COMMAND_OPERATION_SCROLL_UP, false);
        }
        if (null != localButton)
            buttons.add(localButton);
    }

    public void onDestroy() {
        // Unregistering comes first because it needs context, which is cleared at the end.
        unRegisterBluetoothStateReceiver();
        for (int i = 0; i < devices.size(); i++) {
            BleDevice bleDevice = devices.get(i);
            // Connect and notify callbacks are removed for each tracked device before
            // disconnectAllDevice is called.
            BleManager.getInstance().removeConnectGattCallback(bleDevice);
            BleManager.getInstance().removeNotifyCallback(bleDevice, DEVICE_OPERATE_CHARACTERISTIC_UUID);
        }
        BleManager.getInstance().disconnectAllDevice();
        cancelDiscover();
        mouseConnectListeners.clear();
        mouseOperationListener = null;
        isConnected = false;
        filter.clear();
        devices.clear();
        init = false;
        // After this, connectSunLoginBleMouse and showConnectedHint do nothing until init sets a
        // new Activity.
        context = null;
    }

    /**
     * 解析x轴坐标
     *
     * @param data1 byte
     * @param data2 byte
     * @return int
     */
    private int getXByBytes(byte data1, byte data2) {
        int x;
        // X is 12 bits: byte 0 gives bits 0 to 7, the low three bits of byte 1 give bits 8 to 10,
        // and bit 3 of byte 1 is the sign.
        x = data1 & 0xFF;
        x |= ((data2 & 0x07) << 8);
        // 负数
        if (((data2 & 0x0F) >> 3) == 1) {
            // Example: bytes 0xFF and 0x0F give x = 0x7FF with the sign bit set; ~0x7FF + 1 masked
            // with 0x7FF is 1, so x becomes -1.
            x = -((~x + 1) & 0x07FF);
        }
        return x;
    }

    /**
     * 解析y轴坐标
     *
     * @param data1 byte
     * @param data2 byte
     * @return int
     */
    private int getYByBytes(byte data1, byte data2) {
        int y;
        // Y is 12 bits: the high nibble of byte 1 gives bits 0 to 3, the low seven bits of byte 2
        // give bits 4 to 10, and bit 7 of byte 2 is the sign; the mask drops the sign-extended
        // high bits of the shifted byte.
        y = (data1 & 0xF0) >> 4;
        y |= (data2 << 4) & 0x07F0;
        // 负数
        if (((data2 & 0xFF) >> 7) == 1) {
            // Example: byte 1 = 0xF0 and byte 2 = 0xFF give y = 0x7FF with the sign bit set, which
            // becomes -1 the same way as X.
            y = -((~y + 1) & 0x07FF);
        }
        return y;
    }

}
