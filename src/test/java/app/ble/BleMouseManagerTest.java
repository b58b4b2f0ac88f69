package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import app.listener.DefaultStateListener;
import app.packet.PacketBuilder;

import com.brivatia.sunlogin.Await;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The BLE mouse manager with a mouse connected through FastBle on Robolectric's shadow GATT. No page reaches a
 * connected mouse by touch here (the bonded, connected mouse that the manager looks for is no shadow's), so the
 * manager is started on an activity as the mouse pages start it.
 */
@RunWith(RobolectricTestRunner.class)
public class BleMouseManagerTest {
    private final List<String> events = new ArrayList<>();
    private final BleMouseManager mouse = new BleMouseManager(new PacketBuilder());

    @After
    public void forgetConnections() {
        mouse.release();
        BleManager.getInstance().destroy();
    }

    @Test
    public void adapterSwitchedOffLeavesTheMouseDisconnected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BluetoothAdapter adapter = BleManager.getInstance().getBluetoothAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:66");
        mouse.addCallback(new DefaultStateListener() {
            @Override
            public void onShow() {
                events.add("show");
            }

            @Override
            public void onHide() {
                events.add("hide");
            }

            @Override
            public void onToggle(boolean enabled) {
                events.add("toggle " + enabled);
            }
        });
        mouse.start(activity);
        mouse.connectDevice(new BleDevice(device));
        ShadowLooper.idleMainLooper();
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        for (String service : new String[] {"0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe4-0000-1000-8000-00805f9b34fb"}) {
            shadowOf(gatt).addDiscoverableService(new BluetoothGattService(UUID.fromString(service),
                    BluetoothGattService.SERVICE_TYPE_PRIMARY));
        }
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        Await.until(mouse::isConnected);
        events.clear();

        // the user switches Bluetooth off
        shadowOf(adapter).setEnabled(false);
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        ShadowLooper.idleMainLooper();
        assertFalse("still connected once Bluetooth is off", mouse.isConnected());
        assertEquals("[show, toggle false]", events.toString());
    }
}
