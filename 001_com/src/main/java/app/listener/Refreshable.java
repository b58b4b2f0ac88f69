package app.listener;

/**
 * 可刷新的内容接口
 */
public interface Refreshable {

    /**
     * 刷新内容
     */
    void refresh();
}
