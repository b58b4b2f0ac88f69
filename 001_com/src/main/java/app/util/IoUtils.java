package app.util;

import com.brivatia.sunlogin.util.CloseUtils;

import java.io.Closeable;

/**
 * Closes streams and readers without throwing; nulls are skipped.
 */
public class IoUtils {

    public static void closeQuietly(Closeable... closeables) {
        CloseUtils.closeQuietly(closeables);
    }

    public static void close(Closeable... closeables) {
        CloseUtils.closeQuietly(closeables);
    }

    public static void closeAll(Closeable... closeables) {
        CloseUtils.closeQuietly(closeables);
    }
}
