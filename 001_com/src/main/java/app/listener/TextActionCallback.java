package app.listener;

/**
 * 带字符串参数的回调
 */
public interface TextActionCallback {
    /**
     * 字符串选择回调
     * @param value 选择的字符串值
     */
    void onSelect(String value);

    /**
     * 字符串编辑回调
     * @param value 编辑的字符串值
     */
    void onEdit(String value);

    /**
     * 字符串删除回调
     * @param value 删除的字符串值
     */
    void onDelete(String value);
}
