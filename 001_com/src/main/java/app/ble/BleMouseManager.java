package app.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.clj.fastble.data.BleDevice;
import com.brivatia.sunlogin.entity.MouseButton;
import com.brivatia.sunlogin.receiver.BluetoothStateReceiver;

import app.util.ReceiverRegistrar;
import app.util.HexCodec;

import app.packet.PacketBuilder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.listener.DefaultStateListener;
import app.listener.BleListener;

import app.constants.KeyCommands;

import popup.MouseConnectHintPopup;

import com.brivatia.sunlogin.wrapper.BleGattCallbackWrapper;
import com.brivatia.sunlogin.wrapper.BluetoothStateWrapper;

/**
 * @Desc 蓝牙鼠标管理类
 */
public class BleMouseManager {
    public static final String TAG = "c";
    public Activity activity;
    public MouseConnectHintPopup tipView;
    public final List<DefaultStateListener> callbacks = new ArrayList<>();
    public BleListener listener;
    public final LinkedList<MouseButton> buttonEvents = new LinkedList<>();
    public final List<Integer> pressedKeys = new ArrayList<>();
    public final List<BleDevice> connectedDevices = new ArrayList<>();
    public final List<BleDevice> pendingDevices = new ArrayList<>();
    public final PacketBuilder protocolParser;
    public final Handler handler = new Handler();
    public final long scanInterval = 5000L;
    public Runnable scanRunnable;
    public boolean connected = false;
    public boolean started = false;
    public BluetoothStateReceiver stateReceiver;

    public BleMouseManager(PacketBuilder parser) {
        protocolParser = parser;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * 订阅鼠标数据
     *
     * @param device ble设备
     */
    public final void subscribeMouseData(BleDevice device) {
        com.clj.fastble.BleManager.getInstance().notify(device, "0000ffe0-0000-1000-8000-00805f9b34fb",
                "0000ffe1-0000-1000-8000-00805f9b34fb",
                new com.clj.fastble.callback.BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                    }

                    @Override
                    public void onNotifyFailure(com.clj.fastble.exception.BleException exception) {
                        if (exception != null) {
                            Log.d(TAG, "onConnectFail: >>>>>>>>>" + exception);
                        }
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        onReceiveData(data);
                    }
                });
    }

    /**
     * 通知所有的回调隐藏
     */
    public final void notifyConnected() {
        for (int i = 0; i < callbacks.size(); i++) {
            DefaultStateListener listener = callbacks.get(i);
            if (listener != null) {
                listener.onHide();
            }
        }
    }

    /**
     * 通知所有的回调显示
     */
    public final void notifyDisconnected() {
        for (int i = 0; i < callbacks.size(); i++) {
            DefaultStateListener listener = callbacks.get(i);
            if (listener != null) {
                listener.onShow();
            }
        }
    }

    /**
     * 设备状态发生改变
     *
     * @param ble       设备
     * @param connected 是否连接
     */
    public final void onDeviceStateChanged(BleDevice ble, boolean connected) {
        if (connected && ble != null && !containsConnected(ble)) {
            connectedDevices.add(ble);
        } else if (!connected) {
            // A null or unlisted device is simply not found here.
            connectedDevices.remove(ble);
        }
        if (ble != null) {
            showConnectionTip(ble.getName(), connected);
        }
        // connected mirrors connectedDevices being non-empty, so it stays true while any other
        // device remains.
        this.connected = !connectedDevices.isEmpty();
        // With a listener set, it is told and no command is sent. Without one, a new connection
        // gets the 0000 command, which takes the non-0101 branch in sendCommand.
        if (listener != null) {
            listener.onDeviceFound("SUNLOGIN_MOUSE", ble, connected);
        } else if (connected) {
            String deviceId = "0000";
            sendCommand(deviceId, ble);
        }
        for (int i = 0; i < callbacks.size(); i++) {
            DefaultStateListener state = callbacks.get(i);
            if (state != null) {
                state.onToggle(connected);
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Runs while activity is still set, since unregistering needs it; activity is nulled last.
        // Resetting started lets start run again.
        unregisterBluetoothReceiver();
        for (int i = 0; i < connectedDevices.size(); i++) {
            BleDevice bleDevice = connectedDevices.get(i);
            com.clj.fastble.BleManager.getInstance().removeConnectGattCallback(bleDevice);
            com.clj.fastble.BleManager.getInstance().removeNotifyCallback(bleDevice, "0000ffe1-0000-1000-8000-00805f9b34fb");
        }
        com.clj.fastble.BleManager.getInstance().disconnectAllDevice();
        stopPeriodicScan();
        callbacks.clear();
        listener = null;
        connected = false;
        pendingDevices.clear();
        connectedDevices.clear();
        started = false;
        activity = null;
    }

    /**
     * 注册蓝牙广播监听
     */
    public final void registerBluetoothReceiver() {
        if (activity == null) {
            return;
        }
        stateReceiver = new BluetoothStateReceiver();
        stateReceiver.setOnBluetoothStateListener(new BluetoothStateWrapper() {
            @Override
            public void onStateOff() {
                // Adapter off: the connected list is emptied directly, every callback gets onShow
                // through notifyDisconnected, and onDeviceStateChanged clears connected and
                // toggles each callback off.
                com.clj.fastble.BleManager.getInstance().disconnectAllDevice();
                com.clj.fastble.BleManager.getInstance().destroy();
                connectedDevices.clear();
                notifyDisconnected();
                onDeviceStateChanged(null, false);
            }

            @Override
            public void onDeviceConnect() {
                // connectBondedDevices ignores a null context, so this needs activity set.
                connectBondedDevices(activity);
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        ReceiverRegistrar.registerReceiver(activity, stateReceiver, filter);
    }

    /**
     * 此方法用于添加鼠标连接状态的回调
     *
     * @param listener 监听
     */
    public void addCallback(final DefaultStateListener listener) {
        // Null and duplicates are ignored; callbacks are notified in insertion order.
        if (listener != null && !callbacks.contains(listener)) {
            callbacks.add(listener);
        }
    }

    /**
     * 移除监听
     *
     * @param listener 监听
     */
    public void removeCallback(final DefaultStateListener listener) {
        if (listener != null) {
            callbacks.remove(listener);
        }
    }

    public void setListener(final BleListener listener) {
        this.listener = listener;
    }

    /**
     * 展示鼠标连接提示
     *
     * @param mouseName 鼠标名
     */
    public final void showConnectionTip(String mouseName, boolean connected) {
        if (activity == null) {
            return;
        }
        if (tipView == null) {
            tipView = new MouseConnectHintPopup(activity);
        }
        tipView.setMouseStatus(mouseName, connected);
        View titleView = activity.findViewById(android.R.id.content);
        tipView.showHint(titleView);
    }

    /**
     * 启动周期任务
     */
    public final void startPeriodicScan() {
        if (scanRunnable == null) {
            scanRunnable = new Runnable() {
                @Override
                public void run() {
                    connectBondedDevices(activity);
                    // 5s 后继续执行
                    handler.postDelayed(this, scanInterval);
                }
            };
        }
        // The first scan runs 5000 ms after start, not immediately. Each call posts scanRunnable
        // once more, so call it only while stopped.
        handler.postDelayed(scanRunnable, scanInterval);
    }

    /**
     * 停止周期任务
     */
    public final void stopPeriodicScan() {
        if (scanRunnable != null) {
            handler.removeCallbacks(scanRunnable);
        }
        // Clears every pending post on this handler, not only the scan.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 向所有已连接的设备发送指令
     *
     * @param cmd            指令
     */
    public void sendToAll(String cmd) {
        for (int i = 0; i < connectedDevices.size(); i++) {
            sendCommand(cmd, connectedDevices.get(i));
        }
    }

    /**
     * ble 发送指令
     *
     * @param cmd          指令
     * @param bleDevice 设备
     */
    public void sendCommand(String cmd, BleDevice bleDevice) {
        byte[] cmdByte = HexCodec.hexToBytes(cmd);
        com.clj.fastble.BleManager.getInstance().write(bleDevice, "0000ffe4-0000-1000-8000-00805f9b34fb",
                "0000ffe5-0000-1000-8000-00805f9b34fb", cmdByte, new com.clj.fastble.callback.BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] data) {
                        String hexdata = HexCodec.bytesToHex(data);
                        // The written chunk is compared as hex text. Only 0101 subscribes to
                        // ffe0/ffe1 mouse data; any other command, including the 0000 sent on
                        // connect, takes the else branch.
                        if ("0101".equals(hexdata)) {
                            subscribeMouseData(bleDevice);
                        } else {
                            com.clj.fastble.BleManager.getInstance().removeNotifyCallback(bleDevice, "0000ffe1-0000-1000-8000-00805f9b34fb");
                        }
                    }

                    @Override
                    public void onWriteFailure(com.clj.fastble.exception.BleException error) {
                        if (error != null) {
                            Log.d(TAG, "onConnectFail: >>>>>>>>>" + error);
                        }
                    }
                });
    }

    /**
     * 重连
     */
    public void refresh() {
        pendingDevices.clear();
        connectBondedDevices(activity);
    }

    /**
     * 连接ble
     *
     * @param bleDevice ble设备
     */
    public final void connectDevice(BleDevice bleDevice) {
        // Pending devices were put aside by queueDevice and are skipped until refresh clears the
        // list.
        if (bleDevice == null || containsConnected(bleDevice) || isPending(bleDevice)) {
            return;
        }
        // Only a connection whose services pass hasMouseService counts as connected. Other
        // connections and failures fire notifyDisconnected, which calls onShow on each callback.
        BleUtils.connect(bleDevice, new BleGattCallbackWrapper() {
            @Override
            public void onConnectSuccess(BleDevice ble, BluetoothGatt gatt, int status) {
                // 连接成功
                if (GattServiceChecker.hasMouseService(gatt) && ble != null) {
                    onDeviceStateChanged(ble, true);
                } else {
                    notifyDisconnected();
                }
            }

            @Override
            public void onConnectFail(BleDevice ble, com.clj.fastble.exception.BleException exception) {
                // 连接失败
                if (exception != null) {
                    Log.d(TAG, "onConnectFail: >>>>>>" + exception);
                }
                notifyDisconnected();
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice ble, BluetoothGatt gatt, int status) {
                // 蓝牙断开时状态更新
                onDeviceStateChanged(ble, false);
            }
        });
    }

    /**
     * 连接的设备列表中是否包含该设备
     *
     * @param device 设备
     * @return true 包含，反之
     */
    public boolean containsConnected(BleDevice device) {
        return connectedDevices.contains(device);
    }

    /**
     * 连接已绑定的设备
     *
     * @param context 上下文
     */
    public void connectBondedDevices(Context context) {
        if (context == null) {
            return;
        }
        // A null list (missing permission) means nothing is attempted. Each call builds new
        // BleDevice wrappers, and connectDevice's contains checks compare them by equals.
        List<BluetoothDevice> devices = BleUtils.getConnectedMouseDevices(context);
        if (devices != null) {
            for (int i = 0; i < devices.size(); i++) {
                BluetoothDevice device = devices.get(i);
                BleDevice bleDevice = new BleDevice(device);
                connectDevice(bleDevice);
            }
        }
    }

    /**
     * 处理收到的数据
     *
     * @param data 数据
     */
    public final void onReceiveData(byte[] data) {
        if (protocolParser == null) {
            return;
        }
        // Bytes 3 and 4 are read directly, so data must hold at least five bytes or an
        // ArrayIndexOutOfBoundsException is thrown.
        int[] xyArray = protocolParser.parseIpBytes(data);
        final int moveX = xyArray[0];
        final int moveY = xyArray[1];

        // Button and wheel events are queued first but delivered after the movement callback.
        handleButtonBits(data[3]);
        handleWheel(data[4]);

        if (moveX != 0 || moveY != 0) {
            if (listener != null) {
                listener.onDataReceived("SUNLOGIN_MOUSE", moveX, moveY);
            }
        }

        if (buttonEvents.size() > 0) {
            for (int i = 0; i < buttonEvents.size(); i++) {
                MouseButton button = buttonEvents.get(i);
                if (listener != null && button != null) {
                    listener.onConnected("SUNLOGIN_MOUSE", button.getKeyId(), button.isPressed());
                }
            }
            // Cleared even with no listener, so events never carry over into the next packet.
            buttonEvents.clear();
        }
    }

    /**
     * 处理滚轮
     *
     * @param wheelByte 滚轮值
     */
    public final void handleWheel(byte wheelByte) {
        // Bit 7 marks a backward scroll. Negative values keep only the low three bits of the
        // negated byte: 0xFF gives -1, 0xFE gives -2, and 0xF8 gives 0, which adds no event. Only
        // the sign is used below, so one packet adds at most one scroll event whatever its size.
        int wheel = wheelByte & 0xFF;
        int sign = wheel >> 7 & 0x01;
        if (sign == 0x01) {
            wheel = -(-wheel & 0x07);
        }
        MouseButton button = null;
        // Positive counts map to scroll down, negative to scroll up.
        if (wheel > 0) {
            button = new MouseButton(KeyCommands.keyOperationScrollDown, false);
        } else if (wheel < 0) {
            button = new MouseButton(KeyCommands.keyOperationScrollUp, false);
        }
        if (button != null) {
            buttonEvents.add(button);
        }
    }

    /**
     * 处理鼠标按键
     *
     * @param buttonMask 鼠标按键值
     */
    public final void handleButtonBits(byte buttonMask) {
        // Bits 0 to 4 are left, right, middle, back and forward; 0x05 means left and middle are
        // held.
        final int leftState = buttonMask & 0x01;
        final int rightState = (buttonMask >> 1) & 0x01;
        final int midState = (buttonMask >> 2) & 0x01;
        final int btn4State = (buttonMask >> 3) & 0x01;
        final int btn5State = (buttonMask >> 4) & 0x01;

        updateKeyState(KeyCommands.keyOperationMouseLeft, leftState);
        updateKeyState(KeyCommands.keyOperationMouseRight, rightState);
        updateKeyState(KeyCommands.keyOperationMouseCenter, midState);
        updateKeyState(KeyCommands.keyOperationMouseBackward, btn4State);
        updateKeyState(KeyCommands.keyOperationMouseForward, btn5State);
    }

    /**
     * 更新按键状态
     *
     * @param keyId 按键ID
     * @param state 按键状态（0:松开  1:按下）
     */
    public final void updateKeyState(Integer keyId, int state) {
        // Events fire only on a change. pressedKeys remembers held keys, so a button held across
        // many packets yields one press and one release.
        MouseButton button = null;
        if (state == 1) {
            if (!pressedKeys.contains(keyId)) {
                button = new MouseButton(keyId, true);
                pressedKeys.add(keyId);
            }
        } else if (state == 0) {
            if (pressedKeys.contains(keyId)) {
                button = new MouseButton(keyId, false);
                // keyId is a boxed Integer, so this calls remove(Object) and drops the value; an
                // int here would remove by index instead.
                pressedKeys.remove(keyId);
            }
        }
        if (button != null) {
            buttonEvents.add(button);
        }
    }

    /**
     * 断开设备并加入等待列表
     *
     * @param bleDevice ble设备
     */
    public void queueDevice(BleDevice bleDevice) {
        if (bleDevice == null) {
            return;
        }
        // The device is disconnected first, then stays out of connectDevice until refresh.
        com.clj.fastble.BleManager.getInstance().disconnect(bleDevice);
        if (!isPending(bleDevice)) {
            pendingDevices.add(bleDevice);
        }
    }

    /**
     * 设备是否在等待列表中
     *
     * @param bleDevice ble设备
     * @return true 存在，反之。
     */
    public boolean isPending(BleDevice bleDevice) {
        return pendingDevices.contains(bleDevice);
    }

    /**
     * 获取设备名称
     *
     * @param bleDevice 蓝牙设备
     * @return 设备名
     */
    public String getDeviceName(BleDevice bleDevice) {
        return bleDevice != null ? bleDevice.getName() : "";
    }

    /**
     * 获取设备mac地址
     *
     * @param bleDevice 蓝牙设备
     * @return mac地址
     */
    public String getDeviceAddress(BleDevice bleDevice) {
        return bleDevice != null ? bleDevice.getMac() : "";
    }

    /**
     * 获取已连接的蓝牙设备列表
     *
     * @return 蓝牙设备列表
     */
    public List<BleDevice> getConnectedDeviceList() {
        return connectedDevices;
    }

    /**
     * 启动鼠标监听管理
     *
     * @param activity activity
     */
    public boolean start(Activity activity) {
        if (!started) {
            started = true;
            this.activity = activity;
            // The receiver and periodic scan start only on the first start after construction or
            // release; a repeated call returns false.
            if (!isReceiverRegistered()) {
                registerBluetoothReceiver();
                startPeriodicScan();
            }
            return true;
        }
        return false;
    }

    /**
     * 广播是否注册
     *
     * @return true 已注册，反之。
     */
    public boolean isReceiverRegistered() {
        return stateReceiver != null;
    }

    /**
     * 解除注册蓝牙广播监听
     */
    public void unregisterBluetoothReceiver() {
        if (activity != null && stateReceiver != null) {
            activity.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }
}
