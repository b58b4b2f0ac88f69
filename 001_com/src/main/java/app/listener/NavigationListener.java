package app.listener;

/**
 * 导航回调接口
 */
public interface NavigationListener {

    /**
     * 上一个回调
     */
    void onPrevious();

    /**
     * 下一个回调
     */
    void onNext();
}
