/*
 * Shows a full-screen settings popup for one automation item and sends the chosen run parameters
 * to the remote desktop layer. There are two settings: a repeat count, where -1 means repeat
 * forever and any other value must be 1 to 10000, and a cycle interval picked on hour, minute and
 * second wheels and held in milliseconds. showAt reloads both settings from the current config
 * before showing. Save validates the input, stores repeatCount, notifies the listener and calls
 * setRpaOperationConfig. Dismissing hides the wheel and notifies the listener. setRpaConfig must
 * have supplied a config before Save is pressed, because Save reads its id.
 */
package rpa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

import com.contrarywind.view.WheelView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.ToastUtils;

import rpa2.RpaExecuteBean;

import java.util.ArrayList;
import java.util.List;

public class RpaSettingPopup extends PopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public CheckBox alwaysRepeatCheck;
    public TextView cycleTimeText;
    public RelativeLayout wheelLayout;
    public CheckBox intervalCountCheck;
    public EditText intervalInput;
    public WheelView wheelHour;
    public WheelView wheelMinute;
    public WheelView wheelSecond;
    public WheelView wheelLeft;
    public WheelView wheelRight;

    public final Activity activity;
    public RpaExecuteBean rpaConfig;
    public final RemoteDesktopJni remoteDesktop;
    /**
     * Wheel item lists, filled once by fillWheelData. Each wheel index equals its value, so
     * getCurrentItem returns hours, minutes or seconds directly.
     */
    public final ArrayList<Integer> hours = new ArrayList<>();
    public final ArrayList<Integer> minutes = new ArrayList<>();
    public final ArrayList<Integer> seconds = new ArrayList<>();
    /**
     * Each separator wheel holds a single ":" entry and only displays it.
     */
    public final ArrayList<String> leftSeparators = new ArrayList<>();
    public final ArrayList<String> rightSeparators = new ArrayList<>();
    public OperationListener listener;
    /**
     * Set only on Save: -1 means repeat forever, otherwise 1 to 10000.
     */
    public int repeatCount;
    /**
     * Written by refreshFromConfig and by the wheel confirm button, and read on Save and through
     * getCycleTimeMillis.
     */
    public int cycleTimeMillis;

    @SuppressLint("UseCompatLoadingForDrawables")
    public RpaSettingPopup(Activity activity, RemoteDesktopJni remoteDesktop, RpaExecuteBean item) {
        this.activity = activity;
        this.remoteDesktop = remoteDesktop;
        this.rpaConfig = item;
        // Clipping is disabled and the background is transparent, so the full-screen content draws
        // its own backdrop.
        setClippingEnabled(false);
        setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.transparent));
        initViews();
    }

    public final String padTwoDigits(int value) {
        // Examples: 0 gives "00", 7 gives "07", 42 gives "42". Values of 100 or more are returned
        // unpadded.
        return value == 0 ? "00" : (value < 10 ? "0" + value : String.valueOf(value));
    }

    public int getCycleTimeMillis() {
        return cycleTimeMillis;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    @SuppressLint("SetTextI18n")
    public final void refreshFromConfig() {
        RpaExecuteBean config = rpaConfig;
        if (config != null) {
            int repeatCount = config.getInterval();
            // An interval of -1 selects repeat forever. The count field is reset to "1", with the
            // cursor at the end, so switching to a count starts from a valid value.
            if (repeatCount == -1) {
                alwaysRepeatCheck.setChecked(true);
                intervalCountCheck.setChecked(false);
                intervalInput.setText("1");
                intervalInput.setSelection(1);
            } else {
                alwaysRepeatCheck.setChecked(false);
                intervalCountCheck.setChecked(true);
                String countText = String.valueOf(rpaConfig.getInterval());
                intervalInput.setText(countText);
                intervalInput.setSelection(countText.length());
            }
            int totalTime = rpaConfig.getIntervalTime();
            int hour = 0;
            int minute = 0;
            int second = 0;

            // The three branches give the same result as the general split. For example, 3,725,000
            // ms gives hour 1, minute 125,000/60,000 = 2 and second 5,000/1,000 = 5, shown as "01
            // : 02 : 05". Milliseconds below a whole second are dropped: 45,500 becomes 45 s.
            if (totalTime < 60000) {
                second = totalTime % 60000 / 1000;
            } else if (totalTime >= 60000 && totalTime < 3600000) {
                int remaining = totalTime % 3600000;
                minute = remaining / 60000;
                second = totalTime % 60000 / 1000;
            } else {
                hour = totalTime / 3600000;
                minute = totalTime % 3600000 / 60000;
                second = totalTime % 60000 / 1000;
            }
            cycleTimeText.setText(padTwoDigits(hour) + " : " + padTwoDigits(minute) + " : " + padTwoDigits(second));
            // Rebuilt from the whole parts, so cycleTimeMillis may be smaller than the stored
            // interval: 45,500 becomes 45,000.
            cycleTimeMillis = hour * 3600000 + minute * 60000 + second * 1000;
            if (wheelHour != null) {
                wheelHour.setCurrentItem(hour);
            }
            if (wheelMinute != null) {
                wheelMinute.setCurrentItem(minute);
            }
            if (wheelSecond != null) {
                wheelSecond.setCurrentItem(second);
            }
        }
    }

    public final void initViews() {
        // -1 is MATCH_PARENT for both dimensions, so the popup covers the window.
        setHeight(-1);
        setWidth(-1);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_rpa_function_setting, null);
        setContentView(contentView);

        TextView titleText = contentView.findViewById(R.id.g_headtitle_title_textview);
        titleText.setTextColor(activity.getResources().getColor(R.color.white));
        titleText.setText(R.string.str_rpa_setting_title);

        ImageButton backButton = contentView.findViewById(R.id.g_headtitle_leftback_button);
        backButton.setImageResource(R.drawable.g_header_title_back_white);

        intervalInput = contentView.findViewById(R.id.et_interval);
        intervalCountCheck = contentView.findViewById(R.id.cb_interval_num);
        alwaysRepeatCheck = contentView.findViewById(R.id.cb_always_interval);
        cycleTimeText = contentView.findViewById(R.id.tv_cycle_time);
        wheelLayout = contentView.findViewById(R.id.rl_wheel);
        wheelHour = contentView.findViewById(R.id.wv_hour);
        wheelMinute = contentView.findViewById(R.id.wv_minute);
        wheelSecond = contentView.findViewById(R.id.wv_second);
        wheelLeft = contentView.findViewById(R.id.wv_left);
        wheelRight = contentView.findViewById(R.id.wv_right);

        // Wheels get their adapters before any listener is attached, and before refreshFromConfig
        // sets their current items.
        fillWheelData();
        setOnDismissListener(this);
        backButton.setOnClickListener(this);
        cycleTimeText.setOnClickListener(this);
        contentView.findViewById(R.id.tv_cycle_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cycle_confirm).setOnClickListener(this);
        contentView.findViewById(R.id.btn_save).setOnClickListener(this);
        intervalCountCheck.setOnCheckedChangeListener(this);
        alwaysRepeatCheck.setOnCheckedChangeListener(this);
    }

    public final void fillWheelData() {
        for (int i = 0; i < 24; i++) {
            hours.add(i);
        }
        for (int i = 0; i < 60; i++) {
            minutes.add(i);
        }
        for (int i = 0; i < 60; i++) {
            seconds.add(i);
        }
        leftSeparators.add(":");
        rightSeparators.add(":");
        setupWheel(wheelHour, 0, hours);
        setupWheel(wheelLeft, 0, leftSeparators);
        setupWheel(wheelMinute, 0, minutes);
        setupWheel(wheelRight, 0, rightSeparators);
        setupWheel(wheelSecond, 0, seconds);
    }

    public final Animation createSlideAnimation(Context context, boolean isShow) {
        Animation animation;
        if (isShow) {
            animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
        } else {
            animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom);
        }
        animation.setInterpolator(new AccelerateInterpolator());
        // Starts the animation at the current animation clock time rather than on the next frame.
        animation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
        return animation;
    }

    /**
     * Wheels are non-cyclic, so scrolling stops at the first and last values.
     */
    public final void setupWheel(WheelView wheelView, int defaultIndex, List<?> items) {
        wheelView.setAdapter(new com.contrarywind.adapter.ArrayWheelAdapter<>(items));
        wheelView.setCurrentItem(defaultIndex);
        wheelView.setCyclic(false);
        wheelView.setIsOptions(true);
        wheelView.setLineSpacingMultiplier(2.0F);
    }

    public void setRpaConfig(RpaExecuteBean item) {
        this.rpaConfig = item;
    }

    public void showAt(View anchor) {
        // Reloads from the config on every show, so checkbox, text and wheel edits left unsaved
        // from a previous showing are overwritten.
        refreshFromConfig();
        // Focusable while shown so the count field can take keyboard input. onDismiss clears it.
        setFocusable(true);
        showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    public final void setWheelVisible(boolean visible) {
        if (wheelLayout != null) {
            wheelLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            Animation animation = createSlideAnimation(activity, visible);
            wheelLayout.setAnimation(animation);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The two check boxes behave as a pair of exclusive options: checking one unchecks the
        // other, and unchecking one checks the other. The nested setChecked calls re-enter this
        // listener. CompoundButton only notifies on an actual change, so the second pass changes
        // nothing and stops.
        int id = buttonView.getId();
        if (id == R.id.cb_interval_num) {
            if (isChecked) {
                intervalCountCheck.setChecked(true);
                alwaysRepeatCheck.setChecked(false);
            } else {
                intervalCountCheck.setChecked(false);
                alwaysRepeatCheck.setChecked(true);
            }
        } else if (id == R.id.cb_always_interval) {
            if (isChecked) {
                intervalCountCheck.setChecked(false);
                alwaysRepeatCheck.setChecked(true);
            } else {
                intervalCountCheck.setChecked(true);
                alwaysRepeatCheck.setChecked(false);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.g_headtitle_leftback_button) {
            dismiss();
        } else if (id == R.id.tv_cycle_time) {
            setWheelVisible(true);
        } else if (id == R.id.tv_cycle_cancel) {
            setWheelVisible(false);
        } else if (id == R.id.tv_cycle_confirm) {
            // Confirm hides the wheel and copies its positions into the text and cycleTimeMillis.
            // Cancel only hides it and keeps the previous value.
            setWheelVisible(false);
            if (wheelHour != null && wheelMinute != null && wheelSecond != null) {
                int hour = wheelHour.getCurrentItem();
                int minute = wheelMinute.getCurrentItem();
                int second = wheelSecond.getCurrentItem();
                cycleTimeText.setText(padTwoDigits(hour) +
                        " : " + padTwoDigits(minute) +
                        " : " + padTwoDigits(second));
                cycleTimeMillis = hour * 3600000 + minute * 60000 + second * 1000;
            }
        } else if (id == R.id.btn_save) {
            // Repeat forever takes priority. Otherwise the typed count must be non-empty and
            // between 1 and 10000. If it is not, a toast is shown and the method returns without
            // saving, and the popup stays open.
            if (alwaysRepeatCheck != null && alwaysRepeatCheck.isChecked()) {
                repeatCount = -1;
            } else if (intervalCountCheck != null && intervalCountCheck.isChecked()) {
                if (intervalInput != null) {
                    if (intervalInput.getText() == null || TextUtils.isEmpty(intervalInput.getText().toString())) {
                        ToastUtils.showShortToastResource(R.string.str_rpa_setting_interval_limit, activity);
                        // The click is still tracked before each early return.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    int c = Integer.parseInt(intervalInput.getText().toString());
                    if (c < 1 || c > 10000) {
                        ToastUtils.showShortToastResource(R.string.str_rpa_setting_interval_limit, activity);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    } else {
                        repeatCount = c;
                    }
                } else {
                    // Falls back to a single run when no input field or checkbox state is
                    // available.
                    repeatCount = 1;
                }
            } else {
                repeatCount = 1;
            }
            // The listener is told before the config is pushed. Save does not dismiss the popup
            // itself.
            if (listener != null) {
                listener.onSettingsSaved();
            }
            // Sends the item id, repeat count and interval in milliseconds, with a final flag of
            // true.
            remoteDesktop.setRpaOperationConfig(rpaConfig.getRpaId(), repeatCount, cycleTimeMillis, true);
            // Records analytics: which repeat mode was chosen, with the count or the forever
            // label, and then the interval in milliseconds.
            if (repeatCount == -1) {
                AnalyticsHelper.recordEventWithParams(
                        "安卓远程桌面",
                        "自动操作_设置执行参数_勾选一直循环",
                        "一直循环"
                );
            } else {
                AnalyticsHelper.recordEventWithParams(
                        "安卓远程桌面",
                        "自动操作_设置执行参数_勾选执行次数",
                        String.valueOf(repeatCount)
                );
            }
            AnalyticsHelper.recordEventWithParams(
                    "安卓远程桌面",
                    "自动操作_设置执行参数_设置循环间隔",
                    String.valueOf(cycleTimeMillis)
            );
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDismiss() {
        // Hides the wheel with the slide-out animation, so it starts closed when the popup is next
        // shown.
        setWheelVisible(false);
        setFocusable(false);
        if (listener != null) {
            listener.onSettingsDismissed();
        }
    }

    public void setOnRpaOperationSettingListener(OperationListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the owner: one fires on each successful Save, the other on every dismissal.
     */
    public interface OperationListener {
        void onSettingsSaved();
        void onSettingsDismissed();
    }
}
