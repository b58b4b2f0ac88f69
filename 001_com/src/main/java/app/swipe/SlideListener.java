package app.swipe;

/*   监测侧滑栏的状态，控制列表是否允许滚动   */
public interface SlideListener {

    /*   空闲，未开启   */
    int STATE_IDLE = 0;
    /*   激活，已开启   */
    int STATE_ACTIVE = 1;
    /*   滚动中   */
    int STATE_SWIPING = 2;
    /*   拖动中   */
    int STATE_DRAGGING = 3;

    /*
     *  是否可滚动
     *  @return 可以滚动
     * */
    boolean canSlide();

    /*
     *  侧滑模块状态改变了
     *  @param state 当前状态
     * */
    void onSlide(float state);

    /*
     *  侧滑滚动完毕
     * */
    void onSlideEnd();

}
