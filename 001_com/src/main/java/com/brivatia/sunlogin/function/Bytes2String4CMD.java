package com.brivatia.sunlogin.function;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 将二进制数据转换成字符串，每4个字节中取前两个字节（第4个字节为2时跳过），再按UTF-16LE拼接成字符串
 */

public class Bytes2String4CMD {

    /**
     * 获取转换过后的字符串
     *
     * @param bytes 输入的需要被转换成字符串的二进制数据
     * @return 字符串
     */
    public static String getFormat(byte[] bytes) {
        //临时封装存储的byte[]
        byte[] result = new byte[bytes.length / 2];
        int count = 0;
        byte[] one;
        byte[] two;
        for (int i = 0; i <= bytes.length - 4; i += 4) {
            if ((two = Arrays.copyOfRange(bytes, i + 2, i + 4))[1] != 2) {
                one = Arrays.copyOfRange(bytes, i, i + 2);
                for (byte b : one) {
                    result[count] = b;
                    count++;
                }
            }
        }
        //将临时封装好的byte[]，通过String构造方法，转换成String字符串
        return new String(result, StandardCharsets.UTF_16LE);
    }

}
