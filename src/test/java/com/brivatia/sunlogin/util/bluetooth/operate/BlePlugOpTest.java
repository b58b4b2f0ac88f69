package com.brivatia.sunlogin.util.bluetooth.operate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.brivatia.sunlogin.Await;
import com.brivatia.sunlogin.util.BluetoothConnectUtils;
import com.brivatia.sunlogin.util.bluetooth.ProtocolGenAndParse;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Plug provisioning over Bluetooth LE (BlePlugOp through FastBle on Robolectric's shadow GATT): frames out, replies in. */
@RunWith(RobolectricTestRunner.class)
public class BlePlugOpTest {
    private static final UUID SERVICE = UUID.fromString("1b7e8251-2877-41c3-b46e-cf057c562023");
    private static final UUID CHARACTERISTIC = UUID.fromString("ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356");

    private final List<String> events = new ArrayList<>();
    private BlePlugOp op;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;

    @Before
    public void connectPlug() {
        connect("00:11:22:33:44:55", new IConnectListener() {
            @Override
            public void onConnectSuccess(BleDevice bleDevice) {
                events.add("connected");
            }
        });
        Await.until(() -> events.contains("connected"));
        events.clear();
    }

    /** Connects to the plug at that address, whose service has the characteristic that takes requests and replies. */
    private void connect(String address, IConnectListener onConnect) {
        BluetoothAdapter adapter = BleManager.getInstance().getBluetoothAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        op = (BlePlugOp) BluetoothConnectUtils.getBlePlugOp();
        op.setConnectListener(new IConnectListener() {
            @Override
            public void onGetSn(String sn) {
                events.add("sn " + sn);
            }

            @Override
            public void onFailed(BleDevice bleDevice, BleException exception, int code) {
                events.add("failed " + code);
            }
        });
        op.deviceConnect(new BleDevice(device), onConnect);
        ShadowLooper.idleMainLooper();
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(characteristic);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(characteristic);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    @After
    public void forgetConnections() {
        BleManager.getInstance().destroy();
    }

    @Test
    public void plugAnswersTheSerialNumberRequest() {
        op.getDeviceSn();
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new ProtocolGenAndParse().getSnProtocol(), shadowOf(gatt).getLatestWrittenBytes());

        reply(0x1A, 0, "PLUG-SN-01\0\0".getBytes());
        assertEquals("[sn PLUG-SN-01]", events.toString());
    }

    /** The serial number asked as the plug connects, which answers at once: the reply is heard. */
    @Test
    public void serialNumberAskedOnConnectIsAnswered() {
        connect("00:11:22:33:44:66", new IConnectListener() {
            @Override
            public void onConnectSuccess(BleDevice bleDevice) {
                op.getDeviceSn();
                characteristic.setValue(frame(0x1A, 0, "PLUG-SN-02\0\0".getBytes()));
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
            }
        });
        Await.until(() -> !events.isEmpty());
        assertEquals("[sn PLUG-SN-02]", events.toString());
    }

    @Test
    public void replyWithAnErrorStatusIsReportedWithItsFlag() {
        op.getEthIp();
        reply(0x1E, 3, new byte[0]);
        assertEquals("[failed 30]", events.toString());
    }

    /** The plug's notification: header, flag, status, little-endian length, data, checksum. */
    private void reply(int flag, int status, byte[] data) {
        characteristic.setValue(frame(flag, status, data));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        ShadowLooper.idleMainLooper();
    }

    private static byte[] frame(int flag, int status, byte[] data) {
        return ByteBuffer.allocate(8 + data.length).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) 0x59).put((byte) 0x4f).put((byte) flag).put((byte) status).putShort((short) data.length)
                .put(data).array();
    }
}
