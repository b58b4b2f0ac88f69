// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview, not served here): an ExpandableListAdapter whose child rows have a swipe menu (the MenuListView variant the callers
// use, which is not part of the published library).
package com.baoyz.swipemenulistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;

public interface MenuListAdapter extends ExpandableListAdapter {

    /** The menu shown behind a child row when it is swiped left. */
    View getMenuView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);
}
