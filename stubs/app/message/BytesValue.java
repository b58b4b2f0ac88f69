// Stand-in for the protobuf-micro runtime bundled in the Xiaomi MiPush SDK (its bytes value, named app.message.BytesValue by the callers; not
// served here): an immutable byte string, kept in the served protobuf-java ByteString.
package app.message;

import com.google.protobuf.ByteString;

public final class BytesValue {

    public static final BytesValue EMPTY = new BytesValue(ByteString.EMPTY);

    private final ByteString bytes;

    private BytesValue(ByteString bytes) {
        this.bytes = bytes;
    }

    public static BytesValue copyFrom(byte[] data) {
        return new BytesValue(ByteString.copyFrom(data));
    }

    static BytesValue of(ByteString bytes) {
        return bytes.isEmpty() ? EMPTY : new BytesValue(bytes);
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    public int size() {
        return bytes.size();
    }
}
