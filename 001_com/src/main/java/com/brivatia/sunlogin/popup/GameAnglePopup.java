/*
 * Builds a centered menu where the user picks one of two touch modes, or a game view mode with a
 * mouse speed and a maximum speed, and reports the choice on confirm. The mode buttons and the
 * game button hold their state in the views' selected flags, so the getters read the state from
 * the views rather than from fields. Choosing a touch mode turns the game view off, and turning
 * the game view on clears both touch modes. The game view can only be switched on when relative
 * mode was allowed at construction. Confirm sends touch mode, game view flag, speed and maximum
 * speed to the listener and then dismisses; close dismisses without calling it.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.DataFormatUtils;
import com.brivatia.sunlogin.util.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 玩游戏时候的操作模式菜单弹窗
 */
public class GameAnglePopup extends Popup {

    /**
     * Set once at construction; when false, turning the game view on only shows a toast and leaves
     * the selection as it was.
     */
    private final boolean isSupportRelativeMode;
    private TextView operation_mouse_mode;
    private TextView operation_touch_mode;
    private TextView operation_game_mode;
    private TextView game_operation_mode_tips;
    private onGameAngleChangeListener mListener;
    private SeekBar mMouseSpeed;
    private View mouse_speed_view;
    private EditText max_speed;

    public GameAnglePopup(Context context, boolean isSupportRelativeMode) {
        super(context, R.layout.game_angle_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.isSupportRelativeMode = isSupportRelativeMode;
    }

    @Override
    protected void onInitView(View contentView) {
        super.onInitView(contentView);
        setFocusable(true);
        operation_mouse_mode = contentView.findViewById(R.id.operation_mouse_mode);
        operation_touch_mode = contentView.findViewById(R.id.operation_touch_mode);
        operation_game_mode = contentView.findViewById(R.id.operation_game_mode);
        game_operation_mode_tips = contentView.findViewById(R.id.game_operation_mode_tips);

        operation_mouse_mode.setOnClickListener(v -> {
            setCurrentTouchMode(1);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        operation_touch_mode.setOnClickListener(v -> {
            setCurrentTouchMode(2);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        operation_game_mode.setOnClickListener(v -> {
            // Toggles the game view: the next state is the opposite of the button's current
            // selected flag.
            setOpenGameAngle(!v.isSelected());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        contentView.findViewById(R.id.confirm).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onChangeListener(getCurrentTouchMode(),
                        isOpenGameAngle(),
                        getMouseSpeed(),
                        getMaxSpeed());
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mouse_speed_view = contentView.findViewById(R.id.mouse_speed_view);
        max_speed = contentView.findViewById(R.id.max_speed);
        // The game view starts on or off according to relative mode support, so the speed controls
        // are visible at the start only when it is supported.
        switchMouseAngle(isSupportRelativeMode);

        mMouseSpeed = contentView.findViewById(R.id.speed_seek_bar);
        contentView.findViewById(R.id.close).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void setOnGameAngleChangeListener(onGameAngleChangeListener listener) {
        mListener = listener;
    }

    private void switchMouseAngle(boolean select) {
        operation_game_mode.setSelected(select);
        // INVISIBLE rather than GONE keeps the space the speed controls take in the layout.
        mouse_speed_view.setVisibility(select ? View.VISIBLE : View.INVISIBLE);
        // Only switching on changes the tip text; switching off leaves whatever tip the caller
        // set, which is why setCurrentTouchMode writes its own tip before calling this.
        if (select) {
            game_operation_mode_tips.setText(R.string.game_angle_view_tips);
        }
    }

    public void setCurrentTouchMode(int currentMode) {
        // Values other than 1 and 2 change neither button nor tip, but still switch the game view
        // off.
        if (currentMode == 1) {
            operation_touch_mode.setSelected(false);
            operation_mouse_mode.setSelected(true);
            game_operation_mode_tips.setText(R.string.game_angle_mouse_tips);
        } else if (currentMode == 2) {
            operation_mouse_mode.setSelected(false);
            operation_touch_mode.setSelected(true);
            game_operation_mode_tips.setText(R.string.game_angle_touch_tips);
        }
        switchMouseAngle(false);
    }

    public int getCurrentTouchMode() {
        // Derived only from the mouse button. With the game view on, both buttons are cleared, so
        // this returns 2; for example, confirm with the game view on reports touchMode 2 together
        // with isOpenGameAngle true.
        return operation_mouse_mode.isSelected() ? 1 : 2;
    }

    public void setOpenGameAngle(boolean isSelect) {
        if (isSelect) {
            if (!isSupportRelativeMode) {
                ToastUtils.showSingleToast(R.string.no_support_relative_mode_tip, getContext());
            } else {
                switchMouseAngle(true);
                operation_mouse_mode.setSelected(false);
                operation_touch_mode.setSelected(false);
            }
        } else {
            switchMouseAngle(false);
        }
    }

    public void setMouseSpeed(int speed) {
        // Out-of-range values are ignored, not clamped: 150 or -5 leaves the bar where it was.
        if (speed < 0 || speed > 100) {
            return;
        }
        if (mMouseSpeed != null) {
            mMouseSpeed.setProgress(speed);
        }
    }

    public void setMaxSpeed(int maxSpeed) {
        if (max_speed != null) {
            max_speed.setText(String.valueOf(maxSpeed));
        }
    }

    public int getMaxSpeed() {
        // 200 is passed to string2Int as its fallback, and is also returned when the field is
        // absent.
        return max_speed != null ? DataFormatUtils.string2Int(max_speed.getText().toString(), 200) : 200;
    }

    public boolean isOpenGameAngle() {
        return operation_game_mode != null && operation_game_mode.isSelected();
    }

    public int getMouseSpeed() {
        return getValidMouseSpeed();
    }

    private int getValidMouseSpeed() {
        // Clamped to 1..100, so a bar at 0 reports 1, and a missing bar also reports 1.
        int mouseSpeed = mMouseSpeed != null ? mMouseSpeed.getProgress() : 1;
        if (mouseSpeed <= 1) {
            mouseSpeed = 1;
        }
        if (mouseSpeed >= 100) {
            mouseSpeed = 100;
        }
        return mouseSpeed;
    }

    @Override
    public void show(View parent) {
        // Always centered in the parent's window with no offset.
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public interface onGameAngleChangeListener {
        /**
         * touchMode is 1 for mouse and 2 for touch; mouseSpeed lies in 1..100.
         */
        void onChangeListener(int touchMode, boolean isOpenGameAngle, int mouseSpeed, int maxSpeed);
    }
}
