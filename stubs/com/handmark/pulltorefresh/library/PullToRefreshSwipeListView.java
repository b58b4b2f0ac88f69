// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library; served here only as source, so written anew): a pull-to-refresh SwipeMenuListView (the inner list has the id android.R.id.list), telling a
// RefreshListener when a refresh starts and finishes. This variant is not part of the published library.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class PullToRefreshSwipeListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

    public interface RefreshListener {
        void refreshStart();

        void refreshFinish();
    }

    private RefreshListener refreshListener;

    public PullToRefreshSwipeListView(Context context) {
        super(context);
    }

    public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeMenuListView list = new SwipeMenuListView(context, attrs);
        list.setId(android.R.id.list);
        return list;
    }

    public void setOnRefreshStartEndListener(RefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    protected void onRefreshStateChanged(boolean refreshingNow) {
        if (refreshListener != null) {
            if (refreshingNow) {
                refreshListener.refreshStart();
            } else {
                refreshListener.refreshFinish();
            }
        }
    }
}
