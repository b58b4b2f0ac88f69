package app.listener;

/**
 * 加密解密工具类
 */
public interface CipherHelper {
    // 加密类型常量
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;
    int TYPE_THREE = 3;

    /**
     * 加密方法
     * @param plain 原文
     * @return 加密后的字符串
     */
    String encrypt(String plain);

    /**
     * 解密方法
     * @param cipher 密文
     * @return 解密后的字符串
     */
    String decrypt(String cipher);

    /**
     * 获取默认的加密类型
     * @return 默认加密类型
     */
    default int getDefaultType() {
        // Implementations that don't override this report TYPE_ONE; the type constants run from 1
        // to 3.
        return TYPE_ONE;
    }
}
