/*
 * Lets the user set game control options: pick mouse or touch mode, or switch on a game mode that
 * reveals speed inputs, then confirm. onContentViewCreated binds the views and click handlers; the
 * mode choice is held in the views' selected state, which getMode and isGameMode read back. On
 * confirm the optional listener receives the mode, the game-mode flag, the clamped speed and the
 * parsed max speed, and the popup closes. relativeMode, fixed at construction, decides whether
 * game mode can be turned on and sets its state when the view is first built.
 */
package popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.ParseUtils;
import app.util.ToastUtils;

/**
 * 游戏操作模式设置
 */
public class GameAnglePopup extends BasePopup
{
    public View mouseSpeedView;
    public EditText maxSpeedEdit;
    public SeekBar seekBar;
    public TextView mouseModeView;
    public TextView touchModeView;
    public TextView gameModeView;
    public TextView tipsText;
    public OnConfirmListener confirmListener;
    /**
     * Whether game mode is supported; setRelativeMode refuses to turn it on when false, and
     * onContentViewCreated uses it as the initial game-mode state.
     */
    public final boolean relativeMode;
    public GameAnglePopup(Context context, boolean relativeMode)
    {
        super(context, R.layout.game_angle_view, -2, -2);
        this.relativeMode = relativeMode;
    }

    @SensorsDataInstrumented
    public final void onMouseModeClick(View v)
    {
        selectMode(1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public final void onTouchModeClick(View v)
    {
        selectMode(2);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public final void onGameModeClick(View v)
    {
        // The selected state acts as a toggle: a selected view asks to turn game mode off, an
        // unselected one asks to turn it on.
        setRelativeMode(!v.isSelected());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public final void onConfirmClick(View v)
    {
        // The listener is optional; the popup closes whether or not one is set.
        if (confirmListener != null)
            confirmListener.onConfirm(getMode(), isGameMode(), getSpeed(), getMaxSpeed());
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public final void onCloseClick(View v)
    {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onContentViewCreated(View view)
    {
        super.onContentViewCreated(view);

        // The popup has to be focusable for the max-speed EditText to take keyboard input.
        setFocusable(true);
        mouseModeView = (TextView)view.findViewById(R.id.operation_mouse_mode);
        touchModeView = (TextView)view.findViewById(R.id.operation_touch_mode);
        gameModeView = (TextView)view.findViewById(R.id.operation_game_mode);

        tipsText = (TextView)view.findViewById(R.id.game_operation_mode_tips);

        mouseModeView.setOnClickListener(this::onMouseModeClick);
        touchModeView.setOnClickListener(this::onTouchModeClick);
        gameModeView.setOnClickListener(this::onGameModeClick);

        view.findViewById(R.id.confirm).setOnClickListener(this::onConfirmClick);

        mouseSpeedView = view.findViewById(R.id.mouse_speed_view);
        maxSpeedEdit = (EditText)view.findViewById(R.id.max_speed);
        // Must stay after the lookups of gameModeView, mouseSpeedView and tipsText, because
        // setMouseSpeedVisible uses all three.
        setMouseSpeedVisible(relativeMode);

        seekBar = (SeekBar)view.findViewById(R.id.speed_seek_bar);

        view.findViewById(R.id.close).setOnClickListener(this::onCloseClick);
    }

    @Override
    public void showAtAnchor(View anchorView)
    {
        showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    public int getMode()
    {
        // Any state other than mouse selected reports 2, including game mode, where both mouse and
        // touch are deselected.
        if (mouseModeView.isSelected())
        {
            return 1;
        }
        else
        {
            return 2;
        }
    }
    
    // 1: 鼠标模式, 2: 触屏模式
    public void selectMode(int mode)
    {
        if (mode == 1)
        {
            touchModeView.setSelected(false);
            mouseModeView.setSelected(true);
            tipsText.setText(R.string.game_angle_mouse_tips);
        }
        else if (mode == 2)
        {
            mouseModeView.setSelected(false);
            touchModeView.setSelected(true);
            tipsText.setText(R.string.game_angle_touch_tips);
        }
        // Picking mouse or touch always turns game mode off and hides the speed panel; for a mode
        // other than 1 or 2, only this step runs.
        setMouseSpeedVisible(false);
    }

    public void setConfirmListener(OnConfirmListener confirmListener)
    {
        this.confirmListener = confirmListener;
    }

    public void setRelativeMode(boolean relativeMode)
    {
        if (relativeMode)
        {
            // When game mode is unsupported, a toast is shown and no selection or visibility
            // changes.
            if (!this.relativeMode)
            {
                ToastUtils.showShortToastResource(R.string.no_support_relative_mode_tip,
                    getContext());
            }
            else
            {
                setMouseSpeedVisible(true);
                // Game mode clears both mode views, so getMode reports 2 while it is on.
                mouseModeView.setSelected(false);
                touchModeView.setSelected(false);
            }
        }
        else
        {
            setMouseSpeedVisible(false);
        }
    }

    public int getMaxSpeed()
    {
        if (maxSpeedEdit != null)
        {
            // When the edit view is bound, its text is parsed with 200 as the default; without the
            // view, 200 is returned directly.
            return ParseUtils.parseIntOrDefault(maxSpeedEdit.getText().toString(), 200);
        }
        return 200;
    }
    
    public void setMaxSpeedText(int maxSpeed)
    {
        if (maxSpeedEdit != null)
        {
            maxSpeedEdit.setText(String.valueOf(maxSpeed));
        }
    }
    
    public int getSpeed()
    {
        return getSpeedProgress();
    }

    public final int getSpeedProgress()
    {
        int progress;
        if (seekBar != null)
        {
            progress = seekBar.getProgress();
        }
        else
        {
            progress = 1;
        }
        // Clamps to the range 1 to 100; for example, progress 0 gives 1 and 150 gives 100, and a
        // missing seek bar gives 1.
        if (progress <= 1)
        {
            progress = 1;
        }
        if (progress >= 100)
        {
            progress = 100;
        }
        return progress;
    }
    
    public void setSpeedProgress(int progress)
    {
        // Values outside 0 to 100 are ignored without notice; 0 is accepted here even though
        // getSpeedProgress later reports it as 1.
        if (progress < 0 || progress > 100)
        {
            return;
        }
        if (seekBar != null)
        {
            seekBar.setProgress(progress);
        }
    }
    
    public boolean isGameMode()
    {
        return gameModeView != null && gameModeView.isSelected();
    }
    
    public final void setMouseSpeedVisible(boolean visible)
    {
        // The game-mode view's selected state always matches the speed panel's visibility, and
        // isGameMode reads it back.
        gameModeView.setSelected(visible);
        mouseSpeedView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible)
        {
            // Hiding the panel leaves the tip text unchanged; selectMode sets its own tip before
            // calling this.
            tipsText.setText(R.string.game_angle_view_tips);
        }
    }
    
    public interface OnConfirmListener
    {
        void onConfirm(int mode, boolean isGameMode, int speed, int maxSpeed);
    }
    
}
