/*
 * Shows a grid of camera tiles in a RecyclerView, one `MutilCamera` entry per tile, each rendered
 * by a `MultiCameraVideoView`. Each tile's size comes from the stored screen size, the grid spans
 * and a view type that combines orientation with a full-tile toggle. Callers must call
 * `updateScreenSize` before tiles get a real size, and must refresh the list themselves after
 * `udpateCameraDevice`, `updateViewType` or `setGrid`. Partial updates arrive as string payloads
 * that switch focus, recording timer, ripple indicator or sleep state without a full rebind.
 * Touches on each tile go through a GestureDetector and are passed to an optional listener as item
 * positions.
 */
package com.tuya.smart.ipc.camera.multipanel.adapter;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tuya.smart.camera.uiview.view.ChronometerLayout;
import com.tuya.smart.camera.uiview.view.RippleGroupView;
import com.tuya.smart.camera.utils.L;
import com.tuya.smart.ipc.camera.multipanel.bean.MutilCamera;
import com.tuya.smart.ipc.camera.multipanel.widget.MultiCameraVideoView;
import com.tuya.smart.ipc.camera.ui.R;

import java.util.ArrayList;
import java.util.List;

public class CameraMultiPageAdapter extends RecyclerView.Adapter<CameraMultiPageAdapter.GridViewVH> {

    private final static String TAG = "CameraMultiPageAdapter";

    /**
     * `getItemViewType` also returns `VIEW_TYPE_FULL + 1` (3) for full-tile mode in landscape,
     * which has no named constant here.
     */
    public static final int VIEW_TYPE_PORTRAIT = 0;
    public static final int VIEW_TYPE_LANDSCAPE = 1;
    public static final int VIEW_TYPE_FULL = 2;

    /**
     * The adapter keeps its own list; the constructor and `udpateCameraDevice` copy the given
     * entries in, so later changes to the caller's list do not reach it.
     */
    List<MutilCamera> mData = new ArrayList<>();
    /**
     * Only remembers whether full-tile mode is on; `getItemViewType` combines it with `isPortrait`
     * to get the type actually used.
     */
    private int mViewType = VIEW_TYPE_PORTRAIT;
    private final Context mContext;
    /**
     * `spanRow` divides the tile width and `spanColumn` divides the height. With the default 2 by
     * 2 grid, the loading view and ripple are sized for 4 tiles.
     */
    protected int spanRow = 2;
    private int spanColumn = 2;

    /**
     * Both stay 0 until `updateScreenSize` is called, and tiles bound before then get zero width
     * and height.
     */
    private int screenWidth;
    private int screenHeight;

    private boolean isPortrait = true;

    private OnCameraMultiPageGestureListener onGestureListener;


    /**
     * A null or empty list leaves the adapter empty. The context is used for inflation, gestures
     * and the record timer, and `updateViewType` casts it to `Activity`, so it has to be one.
     */
    public CameraMultiPageAdapter(List<MutilCamera> mData, Context context) {
        if (mData != null && mData.size() > 0) {
            this.mData.addAll(mData);
        }
        this.mContext = context;
    }

    public void setPortrait(boolean portrait) {
        isPortrait = portrait;
    }

    public void setOnCameraMultiPageGestureListener(OnCameraMultiPageGestureListener listener) {
        this.onGestureListener = listener;
    }

    public void updateScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        // Rebinds every visible tile so the new width and height reach their layout params.
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so the caller must trigger a refresh; a null list makes
     * `addAll` throw.
     */
    public void udpateCameraDevice(List<MutilCamera> devices) {
        mData.clear();
        mData.addAll(devices);
    }

    /**
     * Toggles between the grid and full-tile mode; the orientation only picks which grid type it
     * returns to. Example: portrait, PORTRAIT goes to FULL and back to PORTRAIT; landscape, FULL
     * goes to LANDSCAPE. The cast throws if the context is not an Activity, and no refresh is
     * triggered here.
     */
    public void updateViewType() {
        ((Activity) mContext).getRequestedOrientation();
        if (isPortrait) {
            mViewType = mViewType == VIEW_TYPE_FULL ? VIEW_TYPE_PORTRAIT : VIEW_TYPE_FULL;
        } else {
            mViewType = mViewType == VIEW_TYPE_FULL ? VIEW_TYPE_LANDSCAPE : VIEW_TYPE_FULL;
        }
    }

    public int getViewType() {
        return mViewType;
    }

    @Override
    public GridViewVH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.layout_item, viewGroup, false);
        return new GridViewVH(view);
    }

    @Override
    public void onBindViewHolder(GridViewVH holder, int position) {
        int screenWidth = this.screenWidth;
        int screenHeight = this.screenHeight;
        MutilCamera mutilCamera = mData.get(position);
        // Holders are recycled from other positions, so the ripple and recording timer from a
        // previous camera are cleared before binding.
        holder.hideRippleView();
        holder.stopRecordRefresh();
        final int viewType = getItemViewType(position);

        // A focused tile always shows video and the checked frame; an unfocused tile hides its
        // video only when the camera is invalid.
        if (mutilCamera.isFocused()) {
            holder.mCameraView.setVisibility(View.VISIBLE);
            holder.mCheckedView.setVisibility(View.VISIBLE);
        } else {
            holder.mCameraView.setVisibility(mutilCamera.isInvalid() ? View.GONE : View.VISIBLE);
            holder.mCheckedView.setVisibility(View.GONE);
        }

        if (viewType == VIEW_TYPE_PORTRAIT) {
            // Portrait example: screenWidth 1080 with a 2 by 2 grid gives a tile width of 540 and
            // height 1080 / 2 * 9 / 16 = 303.75, truncated to 303.
            holder.itemView.getLayoutParams().width = screenWidth / spanRow;
            holder.itemView.getLayoutParams().height = (int) (screenWidth * 1.0f / spanColumn * 9 / 16);
            holder.mCameraView.setLoadingView(spanColumn * spanRow);
            holder.mRippleView.setSize(spanColumn * spanRow);
        } else if (VIEW_TYPE_LANDSCAPE == viewType) {
            //竖屏转横屏处理
            int h = screenHeight;
            //通过横屏的高计算横屏的宽
            int w = h * 16 / 9;
            // Landscape starts from the screen height and derives a 16:9 width. Example: height
            // 1080 gives w = 1920, so a 2 by 2 tile is 960 by 540.
            holder.itemView.getLayoutParams().width = w / spanRow;
            holder.itemView.getLayoutParams().height = h / spanColumn;
            holder.mCameraView.setLoadingView(spanColumn * spanRow);
            holder.mRippleView.setSize(spanColumn * spanRow);
        } else if (VIEW_TYPE_FULL == viewType) {
            //竖向全屏处理
            int w = screenWidth;
            // Full tile in portrait fills the width at 16:9: 1080 wide gives 607.5, truncated to
            // 607 high.
            int h = (int) (w * 9.0f / 16);
            holder.itemView.getLayoutParams().width = w;
            holder.itemView.getLayoutParams().height = h;
            holder.mCameraView.setLoadingView(1);
            holder.mRippleView.setSize(1);
        } else if (VIEW_TYPE_FULL + 1 == viewType) {
            //横向全屏处理
            int h = screenHeight;
            // Full tile in landscape fills the height: 1080 high gives 1920 wide. Integer division
            // truncates any fraction.
            int w = h * 16 / 9;
            holder.itemView.getLayoutParams().width = w;
            holder.itemView.getLayoutParams().height = h;
            holder.mCameraView.setLoadingView(1);
            holder.mRippleView.setSize(1);
        }

        holder.initData(mData.get(position));
        // The tag stores the position at bind time, which can go stale after later inserts or
        // removals.
        holder.itemView.setTag(position);
    }

    @Override
    public void onViewAttachedToWindow(GridViewVH holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(GridViewVH holder) {
        // Pauses the video view whenever its tile scrolls out or the list is detached.
        holder.mCameraView.onPause();
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onBindViewHolder(GridViewVH holder, int position, List payloads) {
        // An empty payload list means a full bind. Otherwise only the first payload picks the
        // action and must be a String, or the cast throws. Unknown strings do nothing.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            String methodType = (String) payloads.get(0);
            switch (methodType) {
                case "fetchData":
                // Repeats the focus and visibility logic of the full bind, then asks the video
                // view to prepare fetching data.
                case "fetchPageData":
                    MutilCamera mutilCamera = mData.get(position);
                    if (mutilCamera.isFocused()) {
                        holder.mCameraView.setVisibility(View.VISIBLE);
                        holder.mCheckedView.setVisibility(View.VISIBLE);
                    } else {
                        holder.mCameraView.setVisibility(mutilCamera.isInvalid() ? View.GONE : View.VISIBLE);
                        holder.mCheckedView.setVisibility(View.GONE);
                    }
                    holder.getmCameraView().prepareFetchData();
                    break;
                case "focused":
                    holder.mCameraView.setVisibility(View.VISIBLE);
                    holder.mCheckedView.setVisibility(View.VISIBLE);
                    // An optional second payload picks a follow-up: "enableSleep" or "fetchData".
                    // Any other value only shows the focus state.
                    if (payloads.size() > 1 && !TextUtils.isEmpty((String) payloads.get(1)) && payloads.get(1).equals("enableSleep")) {
                        holder.enableSleep();
                    } else if (payloads.size() > 1 && !TextUtils.isEmpty((String) payloads.get(1)) && payloads.get(1).equals("fetchData")) {
                        holder.getmCameraView().prepareFetchData();
                    }
                    break;
                case "unfocused":
                    MutilCamera camera = mData.get(position);
                    holder.mCameraView.setVisibility(camera.isInvalid() ? View.GONE : View.VISIBLE);
                    holder.mCheckedView.setVisibility(View.GONE);
                    break;
                case "startRecord":
                    holder.startRecordRefresh();
                    break;
                case "stopRecord":
                    holder.stopRecordRefresh();
                    break;
                case "hideRippleView":
                    holder.hideRippleView();
                    break;
                case "dismissMonidicator":
                    holder.dismissMonidicator();
                    break;
                case "showMonidicator":
                    holder.showMonidicator();
                    break;
                case "clearWaveAnimation":
                    // Clearing the wave also hides the whole indicator, unlike `hideRippleView`,
                    // which only hides the view.
                    holder.clearWaveAnimation();
                    holder.dismissMonidicator();
                    break;
                case "showWaveAnimation":
                    holder.showWaveAnimation();
                    break;
                case "sleepStatus":
                    holder.sleepStatus();
                    break;
                case "enableSleep":
                    holder.enableSleep();
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Mapping: portrait grid 0, landscape grid 1, portrait full 2, landscape full 3. Every
        // position gets the same type.
        if (isPortrait) {
            if (mViewType == VIEW_TYPE_FULL) {
                return VIEW_TYPE_FULL;
            }
            return VIEW_TYPE_PORTRAIT;

        }
        if (mViewType == VIEW_TYPE_FULL) {
            return VIEW_TYPE_FULL + 1;
        }
        return VIEW_TYPE_LANDSCAPE;
    }

    public class GridViewVH extends RecyclerView.ViewHolder {
        private MultiCameraVideoView mCameraView;
        private View mCheckedView;
        private RippleGroupView mRippleView;
        private ChronometerLayout mTimerLayout;
        private GestureDetector mGestureDetector;

        public MultiCameraVideoView getmCameraView() {
            return mCameraView;
        }

        public GridViewVH(View view) {
            super(view);
            mCameraView = (MultiCameraVideoView) view.findViewById(R.id.ty_camera_monitor);
            mCheckedView = view.findViewById(R.id.view_checked);
            mRippleView = view.findViewById(R.id.camera_rgv_single_speaking);
            mTimerLayout = view.findViewById(R.id.camera_record_ly);
            // Each holder has its own detector, and the touch listener sends every event to it, so
            // the detector's return value decides whether the tile consumes the touch.
            mGestureDetector = initGesture(mContext);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return mGestureDetector.onTouchEvent(motionEvent);
                }
            });
        }

        public void initData(MutilCamera cameraInfoBean) {
            mCameraView.initData(cameraInfoBean);
        }

        /**
         * `findViewById` returns null when the inflated layout lacks the id, so the ripple and
         * timer calls are skipped instead of throwing.
         */
        private boolean checkRippleGroup() {
            if (mRippleView == null) {
                return false;
            }
            return true;
        }

        private boolean checkTimerLayout() {
            if (mTimerLayout == null) {
                return false;
            }
            return true;
        }

        public void showMonidicator() {
            // Shows the ripple indicator and makes the ripple view visible.
            if (checkRippleGroup()) {
                mRippleView.showMonidicator();
                mRippleView.setVisibility(View.VISIBLE);
            }
        }

        public void dismissMonidicator() {
            if (checkRippleGroup()) {
                mRippleView.dismissMonidicator();
                mRippleView.setVisibility(View.GONE);
            }
        }

        public void clearWaveAnimation() {
            if (checkRippleGroup()) {
                mRippleView.clearWaveAnimation();
            }
        }

        public void showWaveAnimation() {
            if (checkRippleGroup()) {
                mRippleView.showWaveAnimation();
            }
        }

        public void hideRippleView() {
            if (checkRippleGroup()) {
                mRippleView.setVisibility(View.GONE);
            }
        }

        public void startRecordRefresh() {
            if (checkTimerLayout()) {
                // Starts the recording timer refresh; it needs the adapter's context.
                mTimerLayout.startRecordRefresh(mContext);
            }
        }

        public void stopRecordRefresh() {
            if (checkTimerLayout()) {
                mTimerLayout.stopRecordRefresh();
            }
        }

        public void sleepStatus() {
            mCameraView.sleepStatus();
        }

        public void enableSleep() {
            mCameraView.enableSleep();
        }

        private GestureDetector initGesture(Context context) {
            return new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true on down is required for the detector to go on and report
                    // taps, double taps and long presses.
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Taps are still consumed when there is no listener or clicks are disabled, so
                    // they do not fall through to parent views.
                    if (onGestureListener == null)
                        return true;
                    if (!onGestureListener.isLayoutClickable())
                        return true;

                    L.d(TAG, " onSingleTapConfirmed ---------------");
                    // `getAdapterPosition` can be `NO_POSITION` (-1) while a layout update is
                    // pending, and the listener receives that value unchanged.
                    onGestureListener.onItemClick(getAdapterPosition());
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (onGestureListener == null)
                        return;
                    if (!onGestureListener.isLayoutClickable())
                        return;
                    L.d(TAG, " onLongPress ---------------");
                    onGestureListener.onLongItemClick(getAdapterPosition());
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (onGestureListener == null)
                        return true;
                    if (!onGestureListener.isLayoutClickable())
                        return true;
                    L.d(TAG, " onDoubleTap -------------------");
                    onGestureListener.onDoubleClick(getAdapterPosition());
                    // Returns the superclass result, which is false, unlike the single-tap
                    // handler, which returns true.
                    return super.onDoubleTap(e);
                }
            });
        }
    }

    /**
     * The column count comes first. No refresh is triggered, so the new spans apply only to tiles
     * bound afterwards.
     */
    public void setGrid(int spanColumn, int spanRow) {
        this.spanColumn = spanColumn;
        this.spanRow = spanRow;
    }

    /**
     * `isLayoutClickable` is checked before each callback; while it returns false, taps, long
     * presses and double taps are all dropped.
     */
    public interface OnCameraMultiPageGestureListener {

        void onItemClick(int position);

        void onLongItemClick(int position);

        void onDoubleClick(int postion);

        boolean isLayoutClickable();
    }
}
