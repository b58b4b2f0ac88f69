package app.listener;

/**
 * 带结果转换的回调（用于加密/解密等操作）
 */
public interface StringTransformer {
    /**
     * 转换字符串
     * @param input 输入字符串
     * @return 转换后的字符串
     */
    String transform(String input);
}
