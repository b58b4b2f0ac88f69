/*
 * Converts between int or long values and byte arrays through ByteBuffer, in whatever byte order
 * the caller passes.
 */
package com.brivatia.sunlogin.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 数据转换功能,主要用于各种类型转换
 */
public class DataConvertUtils {
    /**
     * 字节转整型
     *
     * @param b
     * @param byteOrder
     */
    public static int byteArray2Int(final byte[] b,  ByteOrder byteOrder) {
        // Reads only the first four bytes: fewer than four throws BufferUnderflowException, and
        // extra bytes are ignored. For example, {0,0,1,0} in BIG_ENDIAN gives 256, while
        // LITTLE_ENDIAN gives 65536.
        return ByteBuffer.wrap(b).order(byteOrder).getInt();
    }

    /**
     * 字节转long
     *
     * @param b
     * @param byteOrder
     */
    public static long byteArray2Int64(final byte[] b,  ByteOrder byteOrder) {
        // Same as above but reads the first eight bytes into a long.
        return ByteBuffer.wrap(b).order(byteOrder).getLong();
    }

    /**
     * 整型转字节
     *
     * @param v
     * @param byteOrder
     */
    public static byte[] int2Bytes(int v, ByteOrder byteOrder) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        byteBuffer.order(byteOrder);
        byteBuffer.putInt(v);
        // Returns the backing array of a fresh 4-byte buffer, so the caller owns it. For example,
        // 256 in BIG_ENDIAN gives {0,0,1,0}.
        return byteBuffer.array();
    }

    /**
     * long转字节
     *
     * @param v
     * @param byteOrder
     */
    public static byte[] int642Bytes(long v, ByteOrder byteOrder) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        byteBuffer.order(byteOrder);
        byteBuffer.putLong(v);
        return byteBuffer.array();
    }
}
