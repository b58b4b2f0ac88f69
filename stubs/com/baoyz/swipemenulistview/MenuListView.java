// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview, not served here): an ExpandableListView whose child rows can be swiped left to show the menu view the
// MenuListAdapter gives; a tap on that menu goes to the OnMenuItemClickListener (the MenuListView variant the
// callers use, which is not part of the published library).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class MenuListView extends ExpandableListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id);
    }

    private final SwipeTouchHelper touchHelper;
    private OnMenuItemClickListener onMenuItemClickListener;

    public MenuListView(Context context) {
        this(context, null);
    }

    public MenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public MenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchHelper = new SwipeTouchHelper(this);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    public void smoothCloseMenu() {
        touchHelper.closeOpened();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter instanceof MenuListAdapter ? new Wrapper((MenuListAdapter) adapter) : adapter);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchHelper.onIntercept(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touchHelper.onTouch(ev) || super.onTouchEvent(ev);
    }

    private final class Wrapper implements ExpandableListAdapter {

        private final MenuListAdapter adapter;

        Wrapper(MenuListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            SwipeMenuLayout row = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView
                    : new SwipeMenuLayout(getContext());
            View content = adapter.getChildView(groupPosition, childPosition, isLastChild, row.getContentView(), parent);
            View menu = adapter.getMenuView(groupPosition, childPosition, isLastChild, row.getMenuView(), parent);
            if (menu != null) {
                final long id = adapter.getChildId(groupPosition, childPosition);
                menu.setOnClickListener(v -> {
                    row.closeMenu(true);
                    touchHelper.closeOpened();
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onMenuItemClick(MenuListView.this, v, groupPosition, childPosition, id);
                    }
                });
            }
            row.setViews(content, menu);
            return row;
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
        public int getGroupCount() {
            return adapter.getGroupCount();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return adapter.getChildrenCount(groupPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return adapter.getGroup(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return adapter.getChild(groupPosition, childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return adapter.getGroupId(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return adapter.getChildId(groupPosition, childPosition);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return adapter.getGroupView(groupPosition, isExpanded, convertView, parent);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return adapter.isChildSelectable(groupPosition, childPosition);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            adapter.onGroupExpanded(groupPosition);
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            adapter.onGroupCollapsed(groupPosition);
        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {
            return adapter.getCombinedChildId(groupId, childId);
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return adapter.getCombinedGroupId(groupId);
        }
    }
}
