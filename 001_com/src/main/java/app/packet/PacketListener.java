/*
 * Optional callbacks for errors, raw data and results; each default does nothing.
 */
package app.packet;

import com.clj.fastble.exception.BleException;

public interface PacketListener {

    default void onError(BleException bleError) {

    }

    default void onData(byte[] data) {

    }

    default void onSuccess(String result) {

    }
}
