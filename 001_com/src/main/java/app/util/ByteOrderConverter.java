/*
 * Converts ints and longs to and from their 4- and 8-byte forms in a caller-chosen byte order
 * through ByteBuffer.
 */
package app.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteOrderConverter {

    /**
     * 将网络字节流转数据
     */
    public static int readInt(byte[] data, ByteOrder byteOrder) {
        // Reads only the first four bytes, and an array shorter than four bytes throws
        // BufferUnderflowException. For example, {0,0,1,0} gives 256 in BIG_ENDIAN and 65536 in
        // LITTLE_ENDIAN.
        return ByteBuffer.wrap(data)
                .order(byteOrder)
                .getInt();
    }

    /**
     * 将网络字节流转数据
     */
    public static long readLong(byte[] data, ByteOrder byteOrder) {
        return ByteBuffer.wrap(data)
                .order(byteOrder)
                .getLong();
    }

    /**
     * 将数据转网络字节流
     */
    public static byte[] writeInt(int number, ByteOrder byteOrder) {
        ByteBuffer buffer = ByteBuffer.allocate(Integer.BYTES);
        buffer.order(byteOrder);
        buffer.putInt(number);
        // The returned array is the buffer's backing array, exactly Integer.BYTES long.
        return buffer.array();
    }

    /**
     * 将数据转网络字节流
     */
    public static byte[] writeLong(long number, ByteOrder byteOrder) {
        ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
        buffer.order(byteOrder);
        buffer.putLong(number);
        return buffer.array();
    }
}
