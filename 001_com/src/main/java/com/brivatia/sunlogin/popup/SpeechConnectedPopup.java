/*
 * Shows a compact in-call indicator with an elapsed-time counter, a quiet/normal status icon and
 * an optional first-time hint. show marks the hint as seen, starts a one-second RxJava interval
 * and places the popup at the given offsets. Each tick formats the count through DateUtils, writes
 * it to the label and forwards the same text to the listener's OnUpdateText. A tap anywhere on the
 * content calls onOperation, and the width and position getters report laid-out sizes so callers
 * can place other views.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.DateUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class SpeechConnectedPopup extends Popup {
    private static final String SPEECH_FIRST_TIPS = "SPEECH_FIRST_TIPS";
    private OnOperationListener mListener;
    private TextView connectedTip;
    private ImageView connectedImageStatus;
    /**
     * Only mirrors the value last passed to setConnectedImageStatus; the popup never toggles it on
     * its own.
     */
    private boolean isQuiet;
    /**
     * Holds the subscription from the latest startTime; each show starts a new interval and
     * overwrites this reference.
     */
    private Disposable disposable;
    private static final String TAG = SpeechConnectedPopup.class.getSimpleName();
    private View connectedView;
    private View firstView;


    public SpeechConnectedPopup(Context context) {
        super(context, R.layout.speech_connected_popup, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onInitView(View contentView) {
        super.onInitView(contentView);
        connectedImageStatus = contentView.findViewById(R.id.connected_img_status);
        connectedTip = contentView.findViewById(R.id.connected_time);
        firstView = contentView.findViewById(R.id.speech_first_connected_tips);
        connectedView = contentView.findViewById(R.id.connected_view);
        contentView.setOnClickListener((View v) -> {
            if (mListener != null) {
                mListener.onOperation();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    private void startTime() {
        // The interval emits 0 at once and then 1, 2, ... every second, so the label starts at
        // zero and counts up with no upper limit.
        disposable = Flowable.interval(0, 1, TimeUnit.SECONDS)
                .compose(Subscribe.switchSchedulers())
                .subscribe((seconds) -> {
                    String time = DateUtils.changeSecondsToString(seconds);
                    if (connectedTip != null) {
                        connectedTip.setText(time);
                    }
                    if (mListener != null) {
                        mListener.OnUpdateText(time);
                    }
                }, (throwable) -> {
                    // An error in the stream disposes the subscription, which freezes the counter
                    // at its last value.
                    stopTime();
                });
    }

    /**
     * Stops only the counter; the popup stays on screen until it is dismissed separately.
     */
    public void stopTime() {
        Subscribe.disposable(disposable);
    }

    public void setConnectedImageStatus(boolean isQuiet) {
        this.isQuiet = isQuiet;
        // The flag is stored even before the view exists, but the icon changes only once
        // onInitView has found it.
        if (connectedImageStatus != null) {
            connectedImageStatus.setImageResource(isQuiet ? R.drawable
                    .speech_quiet_call_icon : R.drawable.speech_call_icon);
        }
    }

    public void setOnOperationListener(OnOperationListener mListener) {
        this.mListener = mListener;
    }

    public boolean isQuiet() {
        return isQuiet;
    }

    public void dismissFirstOperationView() {
        if (firstView != null) {
            firstView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getWidth() {
        // Returns the root view's laid-out width, which is 0 when there is no root view or before
        // it has been laid out.
        int width = 0;
        if (getRootView() != null) {
            width = getRootView().getWidth();
        }
        LogUtil.i(TAG, "width>>>>" + width);
        return width;
    }

    public int getConnectedViewWidth() {
        int width = 0;
        if (connectedView != null) {
            width = connectedView.getWidth();
        }
        LogUtil.i(TAG, "width>>>>" + width);
        return width;
    }

    public int getConnectedViewLeft() {
        // The array stays {0, 0} when connectedView is null, so the result is then 0; otherwise it
        // is the x coordinate inside the window.
        int[] location = new int[2];
        if (connectedView != null) {
            connectedView.getLocationInWindow(location);
        }
        LogUtil.i(TAG, "left>>>>" + location[0] + "top>>>" + location[1] + "view>>>" + connectedView);
        return location[0];
    }

    /**
     * Every call marks the first-time tip as shown; it is visible only until first marked. The
     * timer starts before the popup appears. x and y are offsets from the top-left of the parent's
     * window.
     */
    public void show(View parent, int x, int y) {
        boolean tipShown = SPUtils.getBoolean(SPEECH_FIRST_TIPS, false, getContext());
        SPUtils.putBoolean(SPEECH_FIRST_TIPS, true, getContext());
        if (firstView != null) {
            firstView.setVisibility(tipShown ? View.GONE : View.VISIBLE);
        }
        startTime();
        showAtLocation(parent, Gravity.LEFT | Gravity.TOP, x, y);
    }

    public interface OnOperationListener {
        void onOperation();

        void OnUpdateText(String time);
    }


}
