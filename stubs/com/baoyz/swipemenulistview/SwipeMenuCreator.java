// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview, not served here): fills the menu of a row (called once per row view, with the row's view type set).
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
