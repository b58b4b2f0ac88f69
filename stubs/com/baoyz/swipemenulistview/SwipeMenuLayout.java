// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview, not served here): a row of a swipe list: the content view over a menu view on its right; swiping left slides the
// content aside to show the menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeMenuLayout extends FrameLayout {

    private View contentView;
    private View menuView;
    private int position;
    private boolean open;
    private int menuViewType = Integer.MIN_VALUE;

    public SwipeMenuLayout(Context context) {
        super(context);
    }

    public void setViews(View content, View menu) {
        if (contentView != content || menuView != menu) {
            removeAllViews();
            contentView = content;
            menuView = menu;
            if (menu != null) {
                addView(menu, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.Gravity.END));
            }
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    lp != null && lp.height > 0 ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        closeMenu(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (contentView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        measureChildWithMargins(contentView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        int height = contentView.getMeasuredHeight();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (menuView != null) {
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width > 0 ? width : contentView.getMeasuredWidth(), height);
    }

    public View getContentView() {
        return contentView;
    }

    public View getMenuView() {
        return menuView;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getMenuViewType() {
        return menuViewType;
    }

    public void setMenuViewType(int menuViewType) {
        this.menuViewType = menuViewType;
    }

    public int getMenuWidth() {
        return menuView != null ? menuView.getMeasuredWidth() : 0;
    }

    public boolean isOpen() {
        return open;
    }

    /** Moves the content by a drag distance (negative = left), kept between closed and fully open. */
    public void swipeTo(float translation) {
        if (contentView != null) {
            contentView.setTranslationX(Math.max(-getMenuWidth(), Math.min(0, translation)));
        }
    }

    public float getSwipe() {
        return contentView != null ? contentView.getTranslationX() : 0;
    }

    public void openMenu(boolean animate) {
        open = true;
        move(-getMenuWidth(), animate);
    }

    public void closeMenu(boolean animate) {
        open = false;
        move(0, animate);
    }

    private void move(float to, boolean animate) {
        if (contentView == null) {
            return;
        }
        if (animate) {
            contentView.animate().translationX(to).setDuration(200).start();
        } else {
            contentView.animate().cancel();
            contentView.setTranslationX(to);
        }
    }
}
