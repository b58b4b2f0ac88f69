/*
 * Full-screen popup that edits how an automated operation repeats. The user either enters a number
 * from 1 to 10000 or ticks the always option, and picks a wait between runs on hour, minute and
 * second wheels. show() loads the current values from RpaExecuteBean into the controls and the
 * backup fields. Confirming the wheels turns the picked time into milliseconds. Save checks the
 * number, tells the listener, passes the bean id, number and milliseconds to RemoteDesktopJni and
 * sends analytics events; dismissing hides the wheels and tells the listener.
 */
package com.brivatia.sunlogin.rpa.popup;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.contrarywind.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.rpa.bean.RpaExecuteBean;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class RpaOperationSettingPopup extends PopupWindow implements
        PopupWindow.OnDismissListener,
        View.OnClickListener , CompoundButton.OnCheckedChangeListener {
    /**
     * Used to inflate the layout, look up resources, show toasts and load the wheel animations.
     */
    private final Activity mActivity;
    private final RemoteDesktopJni mDesktopJni;
    /**
     * Read by initConfig on each show() and again for its id on save, so a bean passed to
     * setRpaExecuteBean takes effect from the next show() or save.
     */
    private RpaExecuteBean mRpaExecuteBean;

    private EditText mEtInterval;
    private CheckBox mCbIntervalNum;
    private CheckBox mCbAlwaysInterval;
    private TextView mTvCycleTime;

    // 备份变量
    private int mTempInterval;
    /**
     * Wait between runs in milliseconds, set by initConfig and by the wheel confirm button, and
     * sent on save whether or not the wheels were opened.
     */
    private int mTempCycle;

    // 时间选择控件
    private RelativeLayout mRlWheel;
    /**
     * Wheel index equals the value it shows, because each list starts at 0; the two separator
     * lists hold a single ":" so the wheels between the numbers show a fixed colon.
     */
    private final ArrayList<Integer> mHourList = new ArrayList<>();
    private final ArrayList<Integer> mMinuteList = new ArrayList<>();
    private final ArrayList<Integer> mSecondList = new ArrayList<>();
    private final ArrayList<String> mLeftPointList = new ArrayList<>();
    private final ArrayList<String> mRightPointList = new ArrayList<>();
    private WheelView wv_hour;
    private WheelView wv_minute;
    private WheelView wv_second;
    private WheelView wv_left;
    private WheelView wv_right;

    /**
     * Optional; every call on it is guarded by a null check.
     */
    private OnRpaOperationSettingListener mOnRpaOperationSettingListener;

    public void setRpaExecuteBean(RpaExecuteBean rpaExecuteBean) {
        this.mRpaExecuteBean = rpaExecuteBean;
    }

    /**
     * Returns the last loaded or confirmed wait, which may not have been saved yet.
     */
    public int getTempCycle() {
        return mTempCycle;
    }

    /**
     * Returns -1 for always, otherwise the last accepted number; a save rejected by validation
     * leaves the previous value.
     */
    public int getTempInterval() {
        return mTempInterval;
    }

    /**
     * Views and wheel data are built once here; values are loaded later in show(), so the same
     * popup can be reopened for another bean.
     */
    public RpaOperationSettingPopup(Activity activity, RemoteDesktopJni desktopJni, RpaExecuteBean rpaExecuteBean) {
        this.mActivity = activity;
        this.mDesktopJni = desktopJni;
        this.mRpaExecuteBean = rpaExecuteBean;
        setClippingEnabled(false);
        setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.transparent));
        initView();
    }

    /**
     * MATCH_PARENT in both directions makes the popup cover the whole window behind its own
     * header.
     */
    private void initView() {
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        View mRpaSettingContentView = LayoutInflater.from(mActivity).inflate(R.layout.popup_rpa_function_setting, null);
        setContentView(mRpaSettingContentView);

        TextView mTitle = mRpaSettingContentView.findViewById(R.id.g_headtitle_title_textview);
        mTitle.setTextColor(mActivity.getResources().getColor(R.color.white));
        mTitle.setText(R.string.str_rpa_setting_title);
        ImageButton mBack = mRpaSettingContentView.findViewById(R.id.g_headtitle_leftback_button);
        mBack.setImageResource(R.drawable.g_header_title_back_white);

        mEtInterval = mRpaSettingContentView.findViewById(R.id.et_interval);
        mCbIntervalNum = mRpaSettingContentView.findViewById(R.id.cb_interval_num);
        mCbAlwaysInterval = mRpaSettingContentView.findViewById(R.id.cb_always_interval);
        mTvCycleTime = mRpaSettingContentView.findViewById(R.id.tv_cycle_time);

        mRlWheel = mRpaSettingContentView.findViewById(R.id.rl_wheel);
        wv_hour = mRpaSettingContentView.findViewById(R.id.wv_hour);
        wv_minute = mRpaSettingContentView.findViewById(R.id.wv_minute);
        wv_second = mRpaSettingContentView.findViewById(R.id.wv_second);
        wv_left = mRpaSettingContentView.findViewById(R.id.wv_left);
        wv_right = mRpaSettingContentView.findViewById(R.id.wv_right);

        initWheel();
        // The popup is its own dismiss listener, so the back button, which only calls dismiss(),
        // still reaches onDismiss.
        setOnDismissListener(this);
        mBack.setOnClickListener(this);
        mTvCycleTime.setOnClickListener(this);
        mRpaSettingContentView.findViewById(R.id.tv_cycle_cancel).setOnClickListener(this);
        mRpaSettingContentView.findViewById(R.id.tv_cycle_confirm).setOnClickListener(this);
        mRpaSettingContentView.findViewById(R.id.btn_save).setOnClickListener(this);
        mCbIntervalNum.setOnCheckedChangeListener(this);
        mCbAlwaysInterval.setOnCheckedChangeListener(this);
    }

    /**
     * Fills the lists once; every wheel sits at index 0 until initConfig moves it.
     */
    private void initWheel() {
        for (int i = 0; i < 24; i++) {
            mHourList.add(i);
        }
        for (int i = 0; i < 60; i++) {
            mMinuteList.add(i);
        }
        for (int i = 0; i < 60; i++) {
            mSecondList.add(i);
        }
        mLeftPointList.add(":");
        mRightPointList.add(":");


        setAdapterView(wv_hour, 0, mHourList);
        setAdapterView(wv_left, 0, mLeftPointList);
        setAdapterView(wv_minute, 0, mMinuteList);
        setAdapterView(wv_right, 0, mRightPointList);
        setAdapterView(wv_second, 0, mSecondList);
    }

    /**
     * Non-cyclic, so scrolling stops at the first and last value instead of wrapping from 59 back
     * to 0.
     */
    private void setAdapterView(WheelView wheelView, int index, List<?> list) {
        wheelView.setAdapter(new ArrayWheelAdapter<>(list));
        wheelView.setCurrentItem(index);
        wheelView.setCyclic(false);
        wheelView.setIsOptions(true);
        wheelView.setLineSpacingMultiplier(2.0f);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps exactly one box checked: unchecking one checks the other. The nested setChecked
        // calls re-enter this method, but CompoundButton only notifies on a real change, so e.g.
        // ticking always unchecks the number box once and the second pass changes nothing.
        if (buttonView.getId() == R.id.cb_interval_num) {
            if (isChecked) {
                mCbIntervalNum.setChecked(true);
                mCbAlwaysInterval.setChecked(false);
            } else {
                mCbIntervalNum.setChecked(false);
                mCbAlwaysInterval.setChecked(true);
            }
        } else if (buttonView.getId() == R.id.cb_always_interval) {
            if (isChecked) {
                mCbIntervalNum.setChecked(false);
                mCbAlwaysInterval.setChecked(true);
            } else {
                mCbIntervalNum.setChecked(true);
                mCbAlwaysInterval.setChecked(false);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.g_headtitle_leftback_button) {
            dismiss();
        } else if (v.getId() == R.id.tv_cycle_time) {
            showWheelWidget(true);
        } else if (v.getId() == R.id.tv_cycle_cancel) {
            showWheelWidget(false);
        } else if (v.getId() == R.id.tv_cycle_confirm) {
            // Wheels hide first; the picked indices double as values, e.g. 1, 2, 5 shows "01 : 02
            // : 05" and stores 3,725,000 ms.
            showWheelWidget(false);
            if (wv_hour != null && wv_minute != null && wv_second != null) {
                int hour = wv_hour.getCurrentItem();
                int minute = wv_minute.getCurrentItem();
                int second = wv_second.getCurrentItem();
                mTvCycleTime.setText(format(hour) + " : " +
                        format(minute) + " : " +
                        format(second));
                mTempCycle = hour * 60 * 60 * 1000 + minute * 60 * 1000 + second * 1000;
            }
        } else if (v.getId() == R.id.btn_save) {
            // The always box wins: -1 is stored and the text field is ignored.
            if (mCbAlwaysInterval != null && mCbAlwaysInterval.isChecked()) {
                mTempInterval = -1;
            } else if (mCbIntervalNum != null && mCbIntervalNum.isChecked()){
                if (mEtInterval != null) {
                    // An empty field shows the limit toast and returns before any save, so nothing
                    // is sent to the native layer.
                    if (mEtInterval.getText() == null
                            || TextUtils.isEmpty(mEtInterval.getText().toString())) {
                        ToastUtils.showSingleToast(R.string.str_rpa_setting_interval_limit, mActivity);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    int interval;
                    // Non-numeric text or a number too large for int becomes 0, which the range
                    // check below rejects with the same toast.
                    try {
                        interval = Integer.parseInt(mEtInterval.getText().toString());
                    } catch (NumberFormatException e) {
                        // unparsable input is treated as out of range
                        interval = 0;
                    }
                    if (interval < 1 || interval > 10000) {
                        ToastUtils.showSingleToast(R.string.str_rpa_setting_interval_limit, mActivity);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    mTempInterval = interval;
                } else {
                    // With no text field, or with neither box checked below, the number falls back
                    // to 1.
                    mTempInterval = 1;
                }
            } else {
                mTempInterval = 1;
            }
            // The listener hears about the save before the native call is made.
            if (mOnRpaOperationSettingListener != null) {
                mOnRpaOperationSettingListener.saveRpaConfigLoading();
            }
            // The popup stays open after saving; closing it is left to the back button or the
            // caller.
            mDesktopJni.setRpaOperationConfig(mRpaExecuteBean.getRpaId(), mTempInterval, mTempCycle, true);

            // Reports either the always choice or the accepted number, then the wait in
            // milliseconds.
            if (mTempInterval == -1) {
                StatisticUtil.sendSensorEvent("安卓远程桌面", "自动操作_设置执行参数_勾选一直循环", "一直循环");
            } else {
                StatisticUtil.sendSensorEvent("安卓远程桌面", "自动操作_设置执行参数_勾选执行次数", String.valueOf(mTempInterval));
            }
            StatisticUtil.sendSensorEvent("安卓远程桌面", "自动操作_设置执行参数_设置循环间隔", String.valueOf(mTempCycle));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showWheelWidget(boolean isShow) {
        if (mRlWheel != null) {
            // Visibility changes at once; the attached animation only slides the panel in or out
            // from the bottom.
            mRlWheel.setVisibility(isShow ? View.VISIBLE : View.GONE);
            mRlWheel.setAnimation(makeAnimation(mActivity, isShow));
        }
    }

    private Animation makeAnimation(Context ctx, boolean pullOn) {
        Animation transAnim;
        if (pullOn) {
            transAnim = AnimationUtils.loadAnimation(ctx, R.anim.slide_in_from_bottom);
        } else {
            transAnim = AnimationUtils.loadAnimation(ctx, R.anim.slide_out_to_bottom);
        }

        transAnim.setInterpolator(new AccelerateInterpolator());
        // Starting the animation now makes it run on the next frame instead of waiting for a later
        // start call.
        transAnim.setStartTime(AnimationUtils.currentAnimationTimeMillis());
        return transAnim;
    }

    /**
     * Pads to two digits: 0 gives "00", 7 gives "07", 45 gives "45".
     */
    private String format(int num) {
        if (num == 0) {
            return "00";
        } else if (num < 10) {
            return "0" + num;
        } else {
            return String.valueOf(num);
        }
    }

    @Override
    public void onDismiss() {
        // Hides an open wheel panel so it is closed when the popup is shown again, and drops focus
        // set in show().
        showWheelWidget(false);
        setFocusable(false);
        if (mOnRpaOperationSettingListener != null) {
            mOnRpaOperationSettingListener.dismissRpaOperationSettingPopup();
        }
    }

    private void initConfig() {
        if (mRpaExecuteBean != null) {
            // For always, the text field is reset to "1" so switching back to the number box
            // starts from a valid value; the cursor is put after the text.
            if (mRpaExecuteBean.getInterval() == -1) {
                mCbAlwaysInterval.setChecked(true);
                mCbIntervalNum.setChecked(false);
                mEtInterval.setText("1");
                mEtInterval.setSelection(1);
            } else {
                mCbAlwaysInterval.setChecked(false);
                mCbIntervalNum.setChecked(true);
                String interval  = String.valueOf(mRpaExecuteBean.getInterval());
                mEtInterval.setText(interval);
                mEtInterval.setSelection(interval.length());
            }

            // Splits the saved milliseconds into wheel values, e.g. 3,725,000 gives hour 1, minute
            // 2, second 5, and 45,500 gives second 45.
            int cycleTime = mRpaExecuteBean.getIntervalTime();
            int hour = 0;
            int minute = 0;
            int second = 0;
            if (cycleTime < 1000 * 60) {
                second = cycleTime % (1000 * 60) / 1000;
            } else if (cycleTime >= 1000 * 60 && cycleTime < 1000 * 60 * 60) {
                minute = cycleTime % (1000 * 60 * 60) / (1000 * 60);
                second = cycleTime % (1000 * 60) / 1000;
            } else {
                hour = cycleTime / (1000 * 60 * 60);
                minute = cycleTime % (1000 * 60 * 60) / (1000 * 60);
                second = cycleTime % (1000 * 60) / 1000;
            }
            mTvCycleTime.setText(format(hour) + " : " +
                    format(minute) + " : " +
                    format(second));
            // Rebuilt from whole seconds, so any part below a second is dropped, e.g. 45,500
            // becomes 45,000.
            mTempCycle = hour * 60 * 60 * 1000 + minute * 60 * 1000 + second * 1000;
            if (wv_hour != null) {
                wv_hour.setCurrentItem(hour);
            }
            if (wv_minute != null) {
                wv_minute.setCurrentItem(minute);
            }
            if (wv_second != null) {
                wv_second.setCurrentItem(second);
            }
        }
    }

    /**
     * Reloads values on each show, so edits left unsaved last time are thrown away; focusable lets
     * the text field take keyboard input.
     */
    public void show(View anchor) {
        initConfig();
        setFocusable(true);
        showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    public void setOnRpaOperationSettingListener(OnRpaOperationSettingListener onRpaOperationSettingListener) {
        this.mOnRpaOperationSettingListener = onRpaOperationSettingListener;
    }

    /**
     * Callbacks for the host: one when the popup closes, one just before a save is sent.
     */
    public interface OnRpaOperationSettingListener {

        void dismissRpaOperationSettingPopup();

        void saveRpaConfigLoading();
    }
}
