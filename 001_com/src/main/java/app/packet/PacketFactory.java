/*
 * Chooses a controller by numeric type, as DefaultPacketFactory does.
 */
package app.packet;

import ble.control.BaseBleController;

public interface PacketFactory {
    BaseBleController createPacketHandler(int type);
}
