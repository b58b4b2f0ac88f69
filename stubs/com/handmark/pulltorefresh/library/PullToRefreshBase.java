// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library; served here only as source, so written anew): a vertical layout holding a header and the refreshable view. Pulling down while the view is
// scrolled to its top drags the header in; releasing past the header's height starts a refresh and calls the
// OnRefreshListener; onRefreshComplete hides the header again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        /** Older name of PULL_FROM_START. */
        public static Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;
        /** Older name of PULL_FROM_END. */
        public static Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final LinearLayout header;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private boolean dragging;
    private float initialY;
    private float lastY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        header.setOrientation(HORIZONTAL);
        int pad = (int) (12 * density);
        header.setPadding(pad, pad, pad, pad);
        ProgressBar progress = new ProgressBar(context);
        header.addView(progress, new LayoutParams((int) (24 * density), (int) (24 * density)));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view is scrolled to its very top. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return refreshableView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!refreshing && !dragging) {
            scrollTo(0, header.getHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // give the refreshable view the whole height; the header sits above, scrolled out of sight
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && height > 0) {
            refreshableView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode != null ? mode : Mode.PULL_FROM_START;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        if (!refreshing) {
            startRefresh(false);
        }
    }

    public final void onRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            onRefreshStateChanged(false);
            smoothScrollTo(header.getHeight());
        }
    }

    /** Told when a refresh starts and ends. */
    protected void onRefreshStateChanged(boolean refreshingNow) {
    }

    private void startRefresh(boolean fromPull) {
        refreshing = true;
        smoothScrollTo(0);
        onRefreshStateChanged(true);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    private void smoothScrollTo(int y) {
        int from = getScrollY();
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofInt(from, y);
        animator.setDuration(200);
        animator.addUpdateListener(a -> scrollTo(0, (Integer) a.getAnimatedValue()));
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mode.permitsPullFromStart() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                if (dy > touchSlop && isReadyForPullStart()) {
                    lastY = ev.getY();
                    dragging = true;
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mode.permitsPullFromStart() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = ev.getY();
                return isReadyForPullStart();
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float pulled = Math.max(0, (ev.getY() - initialY) / FRICTION);
                    scrollTo(0, (int) Math.max(0, header.getHeight() - pulled));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (getScrollY() <= 0) {
                        startRefresh(true);
                    } else {
                        smoothScrollTo(header.getHeight());
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
