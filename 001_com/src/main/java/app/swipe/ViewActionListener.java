package app.swipe;

import android.view.View;

/*   View操作   */
public interface ViewActionListener {

    /*
     *   设置单选按钮选定状态
     *   @param view 单选按钮控件对象
     *   @param checked 是否选定
     *
     * */
    void setViewChecked(View view, boolean checked);

    /*
     *   控件点击
     *   @param view 被点击的控件
     *
     * */
    void onViewClick(View view);

    /*
     *   长按控件
     *   @param view 被长按的控件
     *
     * */
    void onViewLongClick(View view);

}
