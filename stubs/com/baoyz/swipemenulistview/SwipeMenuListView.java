// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview, not served here): a ListView whose rows can be swiped left to show a menu made by a SwipeMenuCreator; a tap on a
// menu item goes to the OnMenuItemClickListener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Return true to keep the menu open. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private final SwipeTouchHelper touchHelper;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchHelper = new SwipeTouchHelper(this);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    /** true stops rows from being swiped open; false allows it again. */
    public void breakSwipe(boolean breakSwipe) {
        touchHelper.enabled = !breakSwipe;
        if (breakSwipe) {
            touchHelper.closeOpened();
        }
    }

    public void smoothCloseMenu() {
        touchHelper.closeOpened();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter != null ? new MenuAdapter(adapter) : null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchHelper.onIntercept(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touchHelper.onTouch(ev) || super.onTouchEvent(ev);
    }

    private View buildMenuView(final SwipeMenuLayout row, final SwipeMenu menu) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            final int index = i;
            SwipeMenuItem item = menu.getMenuItem(i);
            LinearLayout button = new LinearLayout(getContext());
            button.setOrientation(LinearLayout.VERTICAL);
            button.setGravity(Gravity.CENTER);
            Drawable background = item.getBackground();
            if (background != null) {
                button.setBackground(background);
            }
            if (item.getIcon() != null) {
                ImageView icon = new ImageView(getContext());
                icon.setImageDrawable(item.getIcon());
                button.addView(icon);
            }
            if (!TextUtils.isEmpty(item.getTitle())) {
                TextView title = new TextView(getContext());
                title.setText(item.getTitle());
                title.setGravity(Gravity.CENTER);
                title.setTextColor(item.getTitleColor());
                if (item.getTitleSize() > 0) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                button.addView(title);
            }
            button.setOnClickListener(v -> {
                boolean keep = onMenuItemClickListener != null
                        && onMenuItemClickListener.onMenuItemClick(row.getPosition(), menu, index);
                if (!keep) {
                    touchHelper.closeOpened();
                    row.closeMenu(true);
                }
            });
            layout.addView(button, new LinearLayout.LayoutParams(item.getWidth() > 0 ? item.getWidth()
                    : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return layout;
    }

    private final class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView
                    : new SwipeMenuLayout(getContext());
            View content = adapter.getView(position, row.getContentView(), parent);
            int viewType = adapter.getItemViewType(position);
            View menuView = row.getMenuView();
            if (menuView == null || row.getMenuViewType() != viewType) {
                SwipeMenu menu = new SwipeMenu(getContext());
                menu.setViewType(viewType);
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                menuView = menu.getMenuItems().isEmpty() ? null : buildMenuView(row, menu);
                row.setMenuViewType(viewType);
            }
            row.setPosition(position);
            row.setViews(content, menuView);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
