package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Serial numbers as the KVM pages show them, in groups of four. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void aSerialShowsInGroupsOfFour() {
        assertEquals("1234 5678 9012 3456", DeviceUtils.addSpacesEvery4("1234567890123456"));
        assertEquals("KVMQ 2P00 0001", DeviceUtils.addSpacesEvery4("KVMQ2P000001"));
    }
}
