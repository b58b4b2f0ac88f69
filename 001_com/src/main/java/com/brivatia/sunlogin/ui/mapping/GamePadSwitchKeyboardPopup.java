/*
 * Shows an on-screen keyboard popup whose buttons report key command codes to an
 * IKeySelectorCallBack. A key click becomes a command code through keyCodesForCommandId and
 * getCommandId, which swaps the digit and backquote codes for their numeric-keypad codes while
 * number mode is on. Outside compose mode a click goes straight to generationGameKey. In compose
 * mode clicks toggle keys in commandIds (command code to button view id, capped at COMMAND_LIMIT),
 * and each change is reported through onKeySelected or onKetUnSelected. The root view saved in
 * onInitView is what setNumberStatus and resetKeyStatus search, and dismiss clears the compose
 * selection.
 */
package com.brivatia.sunlogin.ui.mapping;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.constants.KeyCommandCode;
import com.brivatia.sunlogin.interfaces.IKeySelectorCallBack;
import com.brivatia.sunlogin.popup.Popup;
import com.brivatia.sunlogin.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class GamePadSwitchKeyboardPopup extends Popup implements View.OnClickListener {

    /**
     * Set through setIKeySelectorCallBack; handleKeyClick does nothing while it is null.
     */
    private IKeySelectorCallBack mListener;
    /**
     * Root view saved in onInitView; setNumberStatus and resetKeyStatus look buttons up in it, so
     * they depend on onInitView having run, and resetStatus checks it for null first.
     */
    private View mView;
    /**
     * Checked in handleKeyClick before a new key is added, so commandIds never holds more than
     * this many entries; also used as the map's initial capacity.
     */
    private static final int COMMAND_LIMIT = 10; // 组合键最多可选按键个数

    public GamePadSwitchKeyboardPopup(Context context) {
        super(context, R.layout.game_pad_switch_keyboard);
        // 设置父布局高度包裹内容
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 允许弹窗超出屏幕边界
        setClippingEnabled(false);
    }

    @Override
    protected void onInitView(View rootView) {
        // Every key button and both mode buttons share this popup as their click listener, so all
        // clicks are routed through onClick.
        super.onInitView(rootView);
        mView = rootView;
        // Each id here must exist in the layout, because the findViewById result is used without a
        // null check.
        for (int key : key_id) {
            rootView.findViewById(key).setOnClickListener(this);
        }
        rootView.findViewById(R.id.desktop_keyboard_compose).setOnClickListener(this);
        rootView.findViewById(R.id.desktop_keyboard_small_keyboard).setOnClickListener(this);
    }

    @Override
    public void show(View view) {
        // The animation style is set before showAtLocation so it applies to this showing; the
        // popup is anchored to the bottom edge with no offset.
        setAnimationStyle(R.style.anim_popup_dir);
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Toggled by the small-keyboard button; read by getCommandId and setNumberStatus, and not
     * cleared by dismiss or resetStatus.
     */
    private boolean isNumLock = false; // 是否为小键盘模式
    /**
     * Becomes true when the first key is picked in compose mode; cleared only by the compose
     * button and resetStatus.
     */
    private boolean isGeneration = false; // 是否生成组合键
    /**
     * True while compose mode is on; it decides which branch handleKeyClick takes.
     */
    private boolean isCompressKey = false;

    public void setIKeySelectorCallBack(IKeySelectorCallBack mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onClick(View v) {
        // Number mode: flip the flag, relabel and re-highlight the affected keys for the new mode,
        // then mark the toggle button itself.
        if (v.getId() == R.id.desktop_keyboard_small_keyboard) {
            isNumLock = !isNumLock;
            setNumberStatus(isNumLock);
            v.setSelected(isNumLock);
        } else if (v.getId() == R.id.desktop_keyboard_compose) {
            isGeneration = false;
            isCompressKey = !isCompressKey;
            resetKeyStatus();
            mListener.doOperationComposeKey();
            v.setSelected(isCompressKey);
        } else {
            handleKeyClick(v);
        }
    }

    @Override
    public void dismiss() {
        // super.dismiss runs first, then resetStatus clears compose mode and selections so they do
        // not carry over to the next showing.
        super.dismiss();
        resetStatus();
    }

    /**
     * Clears compose mode, the picked keys and the compose button highlight; number mode and its
     * button are left as they are.
     */
    public void resetStatus() {
        isGeneration = false;
        isCompressKey = false;
        resetKeyStatus();
        if (mView != null) {
            mView.findViewById(R.id.desktop_keyboard_compose).setSelected(false);
        }
    }

    private void handleKeyClick(View view) {
        int id = view.getId();
        // The button id becomes a command code that already accounts for number mode, so the same
        // button gives different codes in the two modes.
        int commandId = getCommandId(id);
        if (mListener == null) return;
        if (isCompressKey) {
            // First pick in compose mode. Because isGeneration stays true afterwards, later clicks
            // take the else branch even if the set is emptied again: pick A (size 1), unpick A
            // (size 0), then pick B goes through the else branch, is not contained, size 0 is
            // under the limit, so B is added.
            if (commandIds.size() == 0 && !isGeneration) {
                // 没有选中按钮且当前没有生成快捷键
                commandIds.put(commandId, id);
                isGeneration = true; // 切换至快捷键模式
                view.setSelected(true);
                mListener.onKeySelected(commandId);
            } else {
                // 当前为组合键模式
                if (contains(commandId)) {
                    // 当前该按钮已被选中
                    commandIds.remove(commandId);
                    mListener.onKetUnSelected(commandId);
                    view.setSelected(false);
                } else {
                    // 选中按钮
                    if (commandIds.size() >= COMMAND_LIMIT) {
                        ToastUtils.showSingleToast(R.string.limit_defined_keycode_game_pad, getContext());
                    } else {
                        commandIds.put(commandId, id);
                        view.setSelected(true);
                        mListener.onKeySelected(commandId);
                    }
                }
            }
        } else {
            // Outside compose mode the key is sent at once, with 0 for the first two arguments;
            // the mouse popup passes 1 as the first argument instead.
            mListener.generationGameKey(0, 0, commandId);
        }
    }

    /**
     * Linear scan that compares map keys with equals, giving the same answer as containsKey; an
     * empty map returns false. Callers pass int codes, which are boxed to Integer.
     */
    private boolean contains(Integer commandId) {
        if (commandIds != null && commandIds.size() > 0) {
            for (Map.Entry<Integer, Integer> entry : commandIds.entrySet()) {
                if (entry.getKey().equals(commandId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Relabels the eleven buttons that number mode affects and highlights each one only if its
     * code for the new mode is in commandIds. For example, pick "1" in normal mode, then turn
     * number mode on: the button reads "Num1" and is not highlighted, because COMMAND_NUM_1 is not
     * in the map. These ids must be Buttons in the layout, since the views are cast.
     */
    private void setNumberStatus(boolean isNumLock) {
        Button button0 = (Button) mView.findViewById(R.id.desktop_keyboard_0);
        Button button1 = (Button) mView.findViewById(R.id.desktop_keyboard_1);
        Button button2 = (Button) mView.findViewById(R.id.desktop_keyboard_2);
        Button button3 = (Button) mView.findViewById(R.id.desktop_keyboard_3);
        Button button4 = (Button) mView.findViewById(R.id.desktop_keyboard_4);
        Button button5 = (Button) mView.findViewById(R.id.desktop_keyboard_5);
        Button button6 = (Button) mView.findViewById(R.id.desktop_keyboard_6);
        Button button7 = (Button) mView.findViewById(R.id.desktop_keyboard_7);
        Button button8 = (Button) mView.findViewById(R.id.desktop_keyboard_8);
        Button button9 = (Button) mView.findViewById(R.id.desktop_keyboard_9);
        Button buttonWave = (Button) mView.findViewById(R.id.desktop_keyboard_wave);

        button0.setText(isNumLock ? "Num0" : "0");
        button1.setText(isNumLock ? "Num1" : "1");
        button2.setText(isNumLock ? "Num2" : "2");
        button3.setText(isNumLock ? "Num3" : "3");
        button4.setText(isNumLock ? "Num4" : "4");
        button5.setText(isNumLock ? "Num5" : "5");
        button6.setText(isNumLock ? "Num6" : "6");
        button7.setText(isNumLock ? "Num7" : "7");
        button8.setText(isNumLock ? "Num8" : "8");
        button9.setText(isNumLock ? "Num9" : "9");
        buttonWave.setText(isNumLock ? "NumLK" : "`");

        button0.setSelected(contains(isNumLock ? KeyCommandCode.COMMAND_NUM_0 : KeyCommandCode.COMMAND_0));
        button1.setSelected(contains(isNumLock ? KeyCommandCode.COMMAND_NUM_1 : KeyCommandCode.COMMAND_1));
        button2.setSelected(contains(isNumLock ? KeyCommandCode.COMMAND_NUM_2 : KeyCommandCode.COMMAND_2));
        button3.setSelected(contains(isNumLock ? KeyCommandCode.COMMAND_NUM_3 : KeyCommandCode.COMMAND_3));
        button4.setSelected(contains(isNumLock ? KeyCommandCode.COMMAND_NUM_4 : KeyCommandCode.COMMAND_4));
        button5.setSelected(contains(isNumLock ? KeyCommandCode.COMMAND_NUM_5 : KeyCommandCode.COMMAND_5));
        button6.setSelected(contains(isNumLock ? KeyCommandCode.COMMAND_NUM_6 : KeyCommandCode.COMMAND_6));
        button7.setSelected(contains(isNumLock ? KeyCommandCode.COMMAND_NUM_7 : KeyCommandCode.COMMAND_7));
        button8.setSelected(contains(isNumLock ? KeyCommandCode.COMMAND_NUM_8 : KeyCommandCode.COMMAND_8));
        button9.setSelected(contains(isNumLock ? KeyCommandCode.COMMAND_NUM_9 : KeyCommandCode.COMMAND_9));
        buttonWave.setSelected(contains(isNumLock ? KeyCommandCode.COMMAND_NUM_LOCK : KeyCommandCode.COMMAND_WAVE));
    }

    /**
     * Key is the command code and value is the button view id; resetKeyStatus uses the value to
     * clear the highlight.
     */
    private final HashMap<Integer, Integer> commandIds = new HashMap<>(COMMAND_LIMIT);

    /**
     * Unhighlights every recorded button, then clears the map; when the map is not empty, mView
     * must already be set.
     */
    private void resetKeyStatus() {
        if (commandIds.size() > 0) {
            for (Map.Entry<Integer, Integer> entry : commandIds.entrySet()) {
                mView.findViewById(entry.getValue()).setSelected(false);
            }
            commandIds.clear();
        }
    }

    /**
     * Button ids that get this popup as their click listener in onInitView. A clickable id also
     * needs an entry in keyCodesForCommandId, or getCommandId has no code for it.
     */
    private static final int[] key_id = {
            R.id.desktop_keyboard_esc,
            R.id.desktop_keyboard_f1,
            R.id.desktop_keyboard_f2,
            R.id.desktop_keyboard_f3,
            R.id.desktop_keyboard_f4,
            R.id.desktop_keyboard_f5,
            R.id.desktop_keyboard_f6,
            R.id.desktop_keyboard_f7,
            R.id.desktop_keyboard_f8,
            R.id.desktop_keyboard_f9,
            R.id.desktop_keyboard_f10,
            R.id.desktop_keyboard_f11,
            R.id.desktop_keyboard_f10,
            R.id.desktop_keyboard_f11,
            R.id.desktop_keyboard_f12,
            R.id.desktop_keyboard_del,
            R.id.desktop_keyboard_pgup,
            R.id.desktop_keyboard_pgdn,
            R.id.desktop_keyboard_home,
            R.id.desktop_keyboard_end,
            R.id.desktop_keyboard_wave,
            R.id.desktop_keyboard_1,
            R.id.desktop_keyboard_2,
            R.id.desktop_keyboard_3,
            R.id.desktop_keyboard_4,
            R.id.desktop_keyboard_5,
            R.id.desktop_keyboard_6,
            R.id.desktop_keyboard_7,
            R.id.desktop_keyboard_8,
            R.id.desktop_keyboard_9,
            R.id.desktop_keyboard_0,
            R.id.desktop_keyboard_minus,
            R.id.desktop_keyboard_equals,
            R.id.desktop_keyboard_backspace,
            R.id.desktop_keyboard_tab,
            R.id.desktop_keyboard_q,
            R.id.desktop_keyboard_w,
            R.id.desktop_keyboard_E,
            R.id.desktop_keyboard_R,
            R.id.desktop_keyboard_T,
            R.id.desktop_keyboard_Y,
            R.id.desktop_keyboard_U,
            R.id.desktop_keyboard_I,
            R.id.desktop_keyboard_O,
            R.id.desktop_keyboard_P,
            R.id.desktop_keyboard_left_bracket,
            R.id.desktop_keyboard_right_bracket,
            R.id.desktop_keyboard_delimiter,
            R.id.desktop_keyboard_caps,
            R.id.desktop_keyboard_A,
            R.id.desktop_keyboard_S,
            R.id.desktop_keyboard_D,
            R.id.desktop_keyboard_F,
            R.id.desktop_keyboard_G,
            R.id.desktop_keyboard_H,
            R.id.desktop_keyboard_J,
            R.id.desktop_keyboard_K,
            R.id.desktop_keyboard_L,
            R.id.desktop_keyboard_colon,
            R.id.desktop_keyboard_quot,
            R.id.desktop_keyboard_enter,
            R.id.desktop_keyboard_shift,
            R.id.desktop_keyboard_Z,
            R.id.desktop_keyboard_X,
            R.id.desktop_keyboard_C,
            R.id.desktop_keyboard_V,
            R.id.desktop_keyboard_B,
            R.id.desktop_keyboard_N,
            R.id.desktop_keyboard_M,
            R.id.desktop_keyboard_comma,
            R.id.desktop_keyboard_point,
            R.id.desktop_keyboard_quest_mark,
            R.id.desktop_keyboard_Ins,
            R.id.desktop_keyboard_up,
            R.id.desktop_keyboard_shift_right,
            R.id.desktop_keyboard_ctrl,
            R.id.desktop_keyboard_Win,
            R.id.desktop_keyboard_Alt,
            R.id.desktop_keyboard_Space,
            R.id.desktop_keyboard_left,
            R.id.desktop_keyboard_down,
            R.id.desktop_keyboard_right
    };

    /**
     * Maps each button view id to its base command code, filled in an instance initializer of an
     * anonymous SparseArray subclass; digit and backquote keys hold their normal codes, and
     * getCommandId swaps them for number mode.
     */
    private static final SparseArray<Integer> keyCodesForCommandId = new SparseArray<Integer>() {
        {
            put(R.id.desktop_keyboard_esc, KeyCommandCode.COMMAND_ESC);
            put(R.id.desktop_keyboard_f1, KeyCommandCode.COMMAND_F1);
            put(R.id.desktop_keyboard_f2, KeyCommandCode.COMMAND_F2);
            put(R.id.desktop_keyboard_f3, KeyCommandCode.COMMAND_F3);
            put(R.id.desktop_keyboard_f4, KeyCommandCode.COMMAND_F4);
            put(R.id.desktop_keyboard_f5, KeyCommandCode.COMMAND_F5);
            put(R.id.desktop_keyboard_f6, KeyCommandCode.COMMAND_F6);
            put(R.id.desktop_keyboard_f7, KeyCommandCode.COMMAND_F7);
            put(R.id.desktop_keyboard_f8, KeyCommandCode.COMMAND_F8);
            put(R.id.desktop_keyboard_f9, KeyCommandCode.COMMAND_F9);
            put(R.id.desktop_keyboard_f10, KeyCommandCode.COMMAND_F10);
            put(R.id.desktop_keyboard_f11, KeyCommandCode.COMMAND_F11);
            put(R.id.desktop_keyboard_f12, KeyCommandCode.COMMAND_F12);
            put(R.id.desktop_keyboard_del, KeyCommandCode.COMMAND_DEL);
            put(R.id.desktop_keyboard_pgup, KeyCommandCode.COMMAND_PgUp);
            put(R.id.desktop_keyboard_pgdn, KeyCommandCode.COMMAND_PgDn);
            put(R.id.desktop_keyboard_home, KeyCommandCode.COMMAND_HOME);
            put(R.id.desktop_keyboard_end, KeyCommandCode.COMMAND_END);
            put(R.id.desktop_keyboard_wave, KeyCommandCode.COMMAND_WAVE);
            put(R.id.desktop_keyboard_1, KeyCommandCode.COMMAND_1);
            put(R.id.desktop_keyboard_2, KeyCommandCode.COMMAND_2);
            put(R.id.desktop_keyboard_3, KeyCommandCode.COMMAND_3);
            put(R.id.desktop_keyboard_4, KeyCommandCode.COMMAND_4);
            put(R.id.desktop_keyboard_5, KeyCommandCode.COMMAND_5);
            put(R.id.desktop_keyboard_6, KeyCommandCode.COMMAND_6);
            put(R.id.desktop_keyboard_7, KeyCommandCode.COMMAND_7);
            put(R.id.desktop_keyboard_8, KeyCommandCode.COMMAND_8);
            put(R.id.desktop_keyboard_9, KeyCommandCode.COMMAND_9);
            put(R.id.desktop_keyboard_0, KeyCommandCode.COMMAND_0);
            put(R.id.desktop_keyboard_minus, KeyCommandCode.COMMAND_LESS);
            put(R.id.desktop_keyboard_equals, KeyCommandCode.COMMAND_PLUS);
            put(R.id.desktop_keyboard_backspace, KeyCommandCode.COMMAND_BACK);
            put(R.id.desktop_keyboard_tab, KeyCommandCode.COMMAND_TAB);
            put(R.id.desktop_keyboard_q, KeyCommandCode.COMMAND_Q);
            put(R.id.desktop_keyboard_w, KeyCommandCode.COMMAND_W);
            put(R.id.desktop_keyboard_E, KeyCommandCode.COMMAND_E);
            put(R.id.desktop_keyboard_R, KeyCommandCode.COMMAND_R);
            put(R.id.desktop_keyboard_T, KeyCommandCode.COMMAND_T);
            put(R.id.desktop_keyboard_Y, KeyCommandCode.COMMAND_Y);
            put(R.id.desktop_keyboard_U, KeyCommandCode.COMMAND_U);
            put(R.id.desktop_keyboard_I, KeyCommandCode.COMMAND_I);
            put(R.id.desktop_keyboard_O, KeyCommandCode.COMMAND_O);
            put(R.id.desktop_keyboard_P, KeyCommandCode.COMMAND_P);
            put(R.id.desktop_keyboard_left_bracket, KeyCommandCode.COMMAND_LEFT_BRACKET);
            put(R.id.desktop_keyboard_right_bracket, KeyCommandCode.COMMAND_RIGHT_BRACKET);
            put(R.id.desktop_keyboard_delimiter, KeyCommandCode.COMMAND_RIGHT_SLASH);
            put(R.id.desktop_keyboard_caps, KeyCommandCode.COMMAND_CAP_LOCK);
            put(R.id.desktop_keyboard_A, KeyCommandCode.COMMAND_A);
            put(R.id.desktop_keyboard_S, KeyCommandCode.COMMAND_S);
            put(R.id.desktop_keyboard_D, KeyCommandCode.COMMAND_D);
            put(R.id.desktop_keyboard_F, KeyCommandCode.COMMAND_F);
            put(R.id.desktop_keyboard_G, KeyCommandCode.COMMAND_G);
            put(R.id.desktop_keyboard_H, KeyCommandCode.COMMAND_H);
            put(R.id.desktop_keyboard_J, KeyCommandCode.COMMAND_J);
            put(R.id.desktop_keyboard_K, KeyCommandCode.COMMAND_K);
            put(R.id.desktop_keyboard_L, KeyCommandCode.COMMAND_L);
            put(R.id.desktop_keyboard_colon, KeyCommandCode.COMMAND_SEMICOLON);
            put(R.id.desktop_keyboard_quot, KeyCommandCode.COMMAND_MARKS);
            put(R.id.desktop_keyboard_enter, KeyCommandCode.COMMAND_ENTER);
            put(R.id.desktop_keyboard_shift, KeyCommandCode.COMMAND_SHIFT);
            put(R.id.desktop_keyboard_Z, KeyCommandCode.COMMAND_Z);
            put(R.id.desktop_keyboard_X, KeyCommandCode.COMMAND_X);
            put(R.id.desktop_keyboard_C, KeyCommandCode.COMMAND_C);
            put(R.id.desktop_keyboard_V, KeyCommandCode.COMMAND_V);
            put(R.id.desktop_keyboard_B, KeyCommandCode.COMMAND_B);
            put(R.id.desktop_keyboard_N, KeyCommandCode.COMMAND_N);
            put(R.id.desktop_keyboard_M, KeyCommandCode.COMMAND_M);
            put(R.id.desktop_keyboard_K, KeyCommandCode.COMMAND_K);
            put(R.id.desktop_keyboard_comma, KeyCommandCode.COMMAND_COMMA);
            put(R.id.desktop_keyboard_point, KeyCommandCode.COMMAND_POINT);
            put(R.id.desktop_keyboard_quest_mark, KeyCommandCode.COMMAND_LEFT_SLASH);
            put(R.id.desktop_keyboard_Ins, KeyCommandCode.COMMAND_INS);
            put(R.id.desktop_keyboard_up, KeyCommandCode.COMMAND_UP);
            put(R.id.desktop_keyboard_shift_right, KeyCommandCode.COMMAND_SHIFT_RIGHT);
            put(R.id.desktop_keyboard_ctrl, KeyCommandCode.COMMAND_CTRL);
            put(R.id.desktop_keyboard_Win, KeyCommandCode.COMMAND_WIN);
            put(R.id.desktop_keyboard_Alt, KeyCommandCode.COMMAND_ALT);
            put(R.id.desktop_keyboard_Space, KeyCommandCode.COMMAND_SPACE);
            put(R.id.desktop_keyboard_left, KeyCommandCode.COMMAND_LEFT);
            put(R.id.desktop_keyboard_down, KeyCommandCode.COMMAND_DOWN);
            put(R.id.desktop_keyboard_right, KeyCommandCode.COMMAND_RIGHT);
        }
    };

    // 获取当前的keyCode
    private int getCommandId(int id) {
        // The Integer from get is unboxed here, so every id routed to this method must have an
        // entry: a missing one yields null and unboxing it throws.
        int commandId = keyCodesForCommandId.get(id);
        // Only the ten digits and the backquote key change in number mode. For example, with
        // isNumLock true, button 7 gives COMMAND_7, which becomes COMMAND_NUM_7; a key such as Q
        // passes through unchanged.
        if (commandId == KeyCommandCode.COMMAND_0 && isNumLock) {
            commandId = KeyCommandCode.COMMAND_NUM_0;
        } else if (commandId == KeyCommandCode.COMMAND_1 && isNumLock) {
            commandId = KeyCommandCode.COMMAND_NUM_1;
        } else if (commandId == KeyCommandCode.COMMAND_2 && isNumLock) {
            commandId = KeyCommandCode.COMMAND_NUM_2;
        } else if (commandId == KeyCommandCode.COMMAND_3 && isNumLock) {
            commandId = KeyCommandCode.COMMAND_NUM_3;
        } else if (commandId == KeyCommandCode.COMMAND_4 && isNumLock) {
            commandId = KeyCommandCode.COMMAND_NUM_4;
        } else if (commandId == KeyCommandCode.COMMAND_5 && isNumLock) {
            commandId = KeyCommandCode.COMMAND_NUM_5;
        } else if (commandId == KeyCommandCode.COMMAND_6 && isNumLock) {
            commandId = KeyCommandCode.COMMAND_NUM_6;
        } else if (commandId == KeyCommandCode.COMMAND_7 && isNumLock) {
            commandId = KeyCommandCode.COMMAND_NUM_7;
        } else if (commandId == KeyCommandCode.COMMAND_8 && isNumLock) {
            commandId = KeyCommandCode.COMMAND_NUM_8;
        } else if (commandId == KeyCommandCode.COMMAND_9 && isNumLock) {
            commandId = KeyCommandCode.COMMAND_NUM_9;
        } else if (commandId == KeyCommandCode.COMMAND_WAVE && isNumLock) {
            commandId = KeyCommandCode.COMMAND_NUM_LOCK;
        }
        return commandId;
    }
}
