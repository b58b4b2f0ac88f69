package app.swipe;

/*   移动列表项   */
public interface ItemMoveListener {

    /*
     *   列表项被移动
     *   @param formPos 移动开始位置
     *   @param toPos 移动目标位置
     * */
    void onItemMove(int formPos, int toPos);

    /*
     *   列表项被滑动删除
     *   @param position 侧滑项位置
     * */
    void onItemSwipe(int position);

}
