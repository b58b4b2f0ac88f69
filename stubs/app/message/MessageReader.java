// Stand-in for the protobuf-micro runtime bundled in the Xiaomi MiPush SDK (its input stream, named app.message.MessageReader by the
// callers; not served here): reads tags and field values, handing the wire decoding to the served protobuf-java CodedInputStream.
package app.message;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

public final class MessageReader {

    private final CodedInputStream in;

    private MessageReader(CodedInputStream in) {
        this.in = in;
    }

    public static MessageReader newInstance(byte[] data) {
        return new MessageReader(CodedInputStream.newInstance(data));
    }

    /** 0 at the end of the input (or of the nested message being read). */
    public int readTag() throws IOException {
        return in.readTag();
    }

    public int readInt32() throws IOException {
        return in.readInt32();
    }

    public int readUInt32() throws IOException {
        return in.readUInt32();
    }

    public long readInt64() throws IOException {
        return in.readInt64();
    }

    public long readUInt64() throws IOException {
        return in.readUInt64();
    }

    public boolean readBool() throws IOException {
        return in.readBool();
    }

    public String readString() throws IOException {
        return in.readString();
    }

    public BytesValue readBytes() throws IOException {
        return BytesValue.of(in.readBytes());
    }

    /** Reads a length-delimited nested message into the given one. */
    public void readMessage(MessageBase message) throws IOException {
        int length = in.readRawVarint32();
        int oldLimit = in.pushLimit(length);
        message.mergeFrom(this);
        in.checkLastTagWas(0);
        in.popLimit(oldLimit);
    }

    /** Skips the field of the given tag; false when the tag ends a group (or the input). */
    public boolean skipField(int tag) throws IOException {
        return in.skipField(tag);
    }

    public void checkLastTagWas(int tag) throws IOException {
        in.checkLastTagWas(tag);
    }
}
