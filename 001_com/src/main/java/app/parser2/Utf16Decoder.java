package app.parser2;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 解码按 4 字节分组的 UTF-16LE 数据：<br/>
 * 每组前两个字节为字符内容，后两个字节为标记，标记的第二个字节为 2 时丢弃该字符
 */
public class Utf16Decoder {

    /**
     * 解码 UTF-16 LE 编码
     *
     * @param rawsBytes the raw bytes
     * @return the string
     */
    public static String decode(byte[] rawsBytes) {
        // Two output bytes per kept 4-byte group, so half the input length is enough: 12 bytes
        // give at most 6.
        byte[] bytes = new byte[rawsBytes.length / 2];
        // 控制 bytes 索引，并不是 each 索引
        int k = 0;
        // Only whole groups are read; 1 to 3 trailing bytes are ignored.
        for (int i = 0; i <= rawsBytes.length - 4; ) {
            byte[] each = Arrays.copyOfRange(rawsBytes, i, i + 2);
            byte[] next = Arrays.copyOfRange(rawsBytes, i + 2, i + 4);
            i += 4;
            // 标记的第二个字节为 2 时忽略该两字节
            if (next[1] == 2) {
                continue;
            }
            for (byte b : each) {
                bytes[k] = b;
                k++;
            }
        }
        return new String(bytes, StandardCharsets.UTF_16LE);
    }
}
