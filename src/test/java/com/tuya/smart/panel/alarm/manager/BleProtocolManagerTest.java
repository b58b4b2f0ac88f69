package com.tuya.smart.panel.alarm.manager;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The alarm commands sent to a device over its BLE link. */
public class BleProtocolManagerTest {

    /** Deleting timer 7 sends the delete action and category after the base bytes, as the set command does, then the id. */
    @Test
    public void deleteCommandCarriesTheDeleteAction() {
        byte[] command = BleProtocolManager.INSTANCE.getDeleteCommandBytes("7");

        assertArrayEquals(new byte[]{0x00, 0x00, BleProtocolManager.ACTION_DELETE, BleProtocolManager.CATEGORY_NORMAL,
                0x00, 0x00, 0x00, 0x07}, command);
    }

    /** The read that starts a sync sends the read action and category after the base bytes, as the set command does. */
    @Test
    public void readCommandCarriesTheReadAction() {
        assertArrayEquals(new byte[]{0x00, 0x00, BleProtocolManager.ACTION_READ, BleProtocolManager.CATEGORY_NORMAL},
                BleProtocolManager.INSTANCE.getReadCommandBytes());
    }
}
