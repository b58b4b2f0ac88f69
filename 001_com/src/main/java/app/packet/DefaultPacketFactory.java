/*
 * Maps a numeric type to a controller: 1 gives DelegatingBleController, 2 gives
 * BleNetworkController, and any other value falls back to SilentBleController, so the result is
 * never null.
 */
package app.packet;

import ble.control.BaseBleController;
import ble.control.BleNetworkController;
import ble.control.DelegatingBleController;
import ble.control.SilentBleController;

public class DefaultPacketFactory implements PacketFactory {
    @Override
    public BaseBleController createPacketHandler(int k) {
        switch (k) {
            case 1:
                return new DelegatingBleController();
            case 2:
                return new BleNetworkController();
        }
        return new SilentBleController();
    }
}
