/*
 * Represents a PING packet with version "0" and no flags. When its payload is empty, it writes
 * nothing to the buffer and reports a payload length of zero. Otherwise it uses the base packet
 * encoding.
 */
package app.message;

import java.nio.ByteBuffer;

public final class PingHeartbeat extends BasePacket {

    public PingHeartbeat() {
        setType("PING", null);
        setVersion("0");
        setFlags(0);
    }

    @Override
    public ByteBuffer encode(ByteBuffer buffer) {
        if (getPayload().length == 0) {
            return buffer;
        }

        return super.encode(buffer);
    }

    @Override
    public int getPayloadLength() {
        if (getPayload().length == 0) {
            return 0;
        }

        return super.getPayloadLength();
    }
}
