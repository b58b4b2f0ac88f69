/*
 * Buffers written bytes in arrays borrowed from a Volley ByteArrayPool instead of allocating them.
 * Every write first calls expand, which swaps in a larger pooled array and hands the old one back.
 * close returns the array and clears buf, so writes after close find no buffer.
 */
package com.brivatia.sunlogin.image;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import com.android.volley.toolbox.ByteArrayPool;

public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {

    private static final int DEFAULT_SIZE = 256;

    private final ByteArrayPool mPool;

    public PoolingByteArrayOutputStream(ByteArrayPool pool) {
        this(pool, DEFAULT_SIZE);
    }

    public PoolingByteArrayOutputStream(ByteArrayPool pool, int size) {
        mPool = pool;
        buf = mPool.getBuf(Math.max(size, DEFAULT_SIZE));
    }

    private void expand(int i) {
        /* Can the buffer handle @i more bytes, if not expand it */
        if (count + i > buf.length) {
            // Doubles the needed size: count 250 plus 10 more bytes asks the pool for 520.
            byte[] newbuf = mPool.getBuf((count + i) * 2);
            System.arraycopy(buf, 0, newbuf, 0, count);
            // The old array goes back only after its bytes are copied.
            mPool.returnBuf(buf);
            buf = newbuf;
        }
    }

    public void close() throws IOException {
        mPool.returnBuf(buf);
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        mPool.returnBuf(buf);
    }

    byte[] getByteArray() {
        return buf;
    }

    int getByteLength() {
        // Reports array capacity, which may exceed count, and zero after close.
        return buf == null ? 0 : buf.length;
    }

    public synchronized void write(int oneByte) {
        expand(1);
        super.write(oneByte);
    }

    public synchronized void write(InputStream in, int size) throws IOException {
        expand(size);
        int read;
        // Reads straight into buf past count until size bytes arrive or the stream ends.
        while (size > 0 && (read = in.read(buf, count, size)) != -1) {
            count += read;
            size -= read;
        }
    }

    public synchronized void write(byte[] buffer, int offset, int len) {
        expand(len);
        super.write(buffer, offset, len);
    }
}
