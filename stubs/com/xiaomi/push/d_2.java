// Stand-in for the protobuf-micro runtime bundled in the Xiaomi MiPush SDK (obfuscated there as com.xiaomi.push.*, the names the callers use; not served here): the protobuf encoder (fields as tag + value, varints, length-delimited strings, bytes and
// nested messages), handing the wire encoding to the served protobuf-java CodedOutputStream.
package com.xiaomi.push;

import app.message.BytesValue;
import app.message.MessageBase;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.OutputStream;

public final class d_2 {

    private final CodedOutputStream out;

    private d_2(CodedOutputStream out) {
        this.out = out;
    }

    public static d_2 newInstance(OutputStream output) {
        return new d_2(CodedOutputStream.newInstance(output));
    }

    public static d_2 newInstance(byte[] flatArray) {
        return new d_2(CodedOutputStream.newInstance(flatArray));
    }

    public void flush() throws IOException {
        out.flush();
    }

    public int spaceLeft() {
        return out.spaceLeft();
    }

    // ---- sizes ----

    /** int32 field. */
    public static int c(int field, int value) {
        return CodedOutputStream.computeInt32Size(field, value);
    }

    /** uint32 field. */
    public static int H(int field, int value) {
        return CodedOutputStream.computeUInt32Size(field, value);
    }

    /** int64 field. */
    public static int I(int field, long value) {
        return CodedOutputStream.computeInt64Size(field, value);
    }

    /** uint64 field. */
    public static int d(int field, long value) {
        return CodedOutputStream.computeUInt64Size(field, value);
    }

    /** string field. */
    public static int e(int field, String value) {
        return CodedOutputStream.computeStringSize(field, value);
    }

    /** bytes field. */
    public static int f(int field, BytesValue value) {
        return CodedOutputStream.computeByteArraySize(field, value.toByteArray());
    }

    /** nested message field. */
    public static int g(int field, MessageBase value) {
        int size = value.getSerializedSize();
        return CodedOutputStream.computeTagSize(field) + CodedOutputStream.computeUInt32SizeNoTag(size) + size;
    }

    /** bool field. */
    public static int h(int field, boolean value) {
        return CodedOutputStream.computeBoolSize(field, value);
    }

    // ---- writes ----

    public void t(int field, int value) throws IOException {
        out.writeInt32(field, value);
    }

    public void M(int field, int value) throws IOException {
        out.writeUInt32(field, value);
    }

    public void N(int field, long value) throws IOException {
        out.writeInt64(field, value);
    }

    public void u(int field, long value) throws IOException {
        out.writeUInt64(field, value);
    }

    public void v(int field, String value) throws IOException {
        out.writeString(field, value);
    }

    public void w(int field, BytesValue value) throws IOException {
        out.writeByteArray(field, value.toByteArray());
    }

    public void x(int field, MessageBase value) throws IOException {
        out.writeTag(field, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        out.writeUInt32NoTag(value.getSerializedSize());
        value.writeTo(this);
    }

    public void y(int field, boolean value) throws IOException {
        out.writeBool(field, value);
    }
}
