/*
 * Shows an on-screen desktop keyboard as a popup at the bottom of the window and turns each key
 * tap into a key code passed to a PlaybackCallback. Button view IDs are mapped to key codes
 * through KEY_CODE_MAP, and resolveKeyCode swaps the digit row and the backtick key for numpad
 * codes while the small-keyboard toggle is on. Outside compose mode a key tap is forwarded at once
 * through onProgress. In compose mode, taps toggle keys into a set of up to MAX_SELECTED_KEYS held
 * keys, reported through onStateChange when added and onSeek when removed. Key taps are ignored
 * until setCallback supplies a callback, and dismissing the popup clears compose state and the
 * selection.
 */
package app.gamepad;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.brivatia.sunlogin.R;

import app.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import app.listener.PlaybackCallback;

import app.constants.KeyCommands;

import popup.BasePopup;

/**
 * Acts as click listener for every button it wires up, so all taps meet in onClick and are routed
 * from there by view ID.
 */
public class GamePadKeyboardPopup extends BasePopup implements View.OnClickListener {
    /**
     * Upper bound on keys held at once in compose mode; handleKeyClick shows a toast instead of
     * adding one more key once this many are held.
     */
    public static final int MAX_SELECTED_KEYS = 10;
    /**
     * Button IDs that onContentViewCreated wires to this popup; each must exist in the inflated
     * layout because findViewById's result is used without a null check, and each tap on them ends
     * up in handleKeyClick, which looks the ID up in KEY_CODE_MAP.
     */
    public static final int[] KEY_VIEW_IDS = new int[]{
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
     * Maps a button view ID to the key code sent when the small keyboard is off; resolveKeyCode
     * reads it and rewrites only digit and backtick codes. It is filled in the
     * instance-initializer block of an anonymous SparseArray subclass, so the table is built once
     * when the class is initialized.
     */
    public static final SparseArray<Integer> KEY_CODE_MAP = new SparseArray<Integer>() {
        {
            put(R.id.desktop_keyboard_esc, KeyCommands.keyEsc);
            put(R.id.desktop_keyboard_f1, KeyCommands.keyF1);
            put(R.id.desktop_keyboard_f2, KeyCommands.keyF2);
            put(R.id.desktop_keyboard_f3, KeyCommands.keyF3);
            put(R.id.desktop_keyboard_f4, KeyCommands.keyF4);
            put(R.id.desktop_keyboard_f5, KeyCommands.keyF5);
            put(R.id.desktop_keyboard_f6, KeyCommands.keyF6);
            put(R.id.desktop_keyboard_f7, KeyCommands.keyF7);
            put(R.id.desktop_keyboard_f8, KeyCommands.keyF8);
            put(R.id.desktop_keyboard_f9, KeyCommands.keyF9);
            put(R.id.desktop_keyboard_f10, KeyCommands.keyF10);
            put(R.id.desktop_keyboard_f11, KeyCommands.keyF11);
            put(R.id.desktop_keyboard_f12, KeyCommands.keyF12);
            put(R.id.desktop_keyboard_del, KeyCommands.keyDel);
            put(R.id.desktop_keyboard_pgup, KeyCommands.keyPgUp);
            put(R.id.desktop_keyboard_pgdn, KeyCommands.keyPgDn);
            put(R.id.desktop_keyboard_home, KeyCommands.keyHome);
            put(R.id.desktop_keyboard_end, KeyCommands.keyEnd);
            put(R.id.desktop_keyboard_wave, KeyCommands.keyWave);
            put(R.id.desktop_keyboard_1, KeyCommands.key1);
            put(R.id.desktop_keyboard_2, KeyCommands.key2);
            put(R.id.desktop_keyboard_3, KeyCommands.key3);
            put(R.id.desktop_keyboard_4, KeyCommands.key4);
            put(R.id.desktop_keyboard_5, KeyCommands.key5);
            put(R.id.desktop_keyboard_6, KeyCommands.key6);
            put(R.id.desktop_keyboard_7, KeyCommands.key7);
            put(R.id.desktop_keyboard_8, KeyCommands.key8);
            put(R.id.desktop_keyboard_9, KeyCommands.key9);
            put(R.id.desktop_keyboard_0, KeyCommands.key0);
            put(R.id.desktop_keyboard_minus, KeyCommands.keyLess);
            put(R.id.desktop_keyboard_equals, KeyCommands.keyPlus);
            put(R.id.desktop_keyboard_backspace, KeyCommands.keyBack);
            put(R.id.desktop_keyboard_tab, KeyCommands.keyTab);
            put(R.id.desktop_keyboard_q, KeyCommands.keyQ);
            put(R.id.desktop_keyboard_w, KeyCommands.keyW);
            put(R.id.desktop_keyboard_E, KeyCommands.keyE);
            put(R.id.desktop_keyboard_R, KeyCommands.keyR);
            put(R.id.desktop_keyboard_T, KeyCommands.keyT);
            put(R.id.desktop_keyboard_Y, KeyCommands.keyY);
            put(R.id.desktop_keyboard_U, KeyCommands.keyU);
            put(R.id.desktop_keyboard_I, KeyCommands.keyI);
            put(R.id.desktop_keyboard_O, KeyCommands.keyO);
            put(R.id.desktop_keyboard_P, KeyCommands.keyP);
            put(R.id.desktop_keyboard_left_bracket, KeyCommands.keyLeftBracket);
            put(R.id.desktop_keyboard_right_bracket, KeyCommands.keyRightBracket);
            put(R.id.desktop_keyboard_delimiter, KeyCommands.keyRightSlash);
            put(R.id.desktop_keyboard_caps, KeyCommands.keyCapLock);
            put(R.id.desktop_keyboard_A, KeyCommands.keyA);
            put(R.id.desktop_keyboard_S, KeyCommands.keyS);
            put(R.id.desktop_keyboard_D, KeyCommands.keyD);
            put(R.id.desktop_keyboard_F, KeyCommands.keyF);
            put(R.id.desktop_keyboard_G, KeyCommands.keyG);
            put(R.id.desktop_keyboard_H, KeyCommands.keyH);
            put(R.id.desktop_keyboard_J, KeyCommands.keyJ);
            put(R.id.desktop_keyboard_K, KeyCommands.keyK);
            put(R.id.desktop_keyboard_L, KeyCommands.keyL);
            put(R.id.desktop_keyboard_colon, KeyCommands.keySemicolon);
            put(R.id.desktop_keyboard_quot, KeyCommands.keyMarks);
            put(R.id.desktop_keyboard_enter, KeyCommands.keyEnter);
            put(R.id.desktop_keyboard_shift, KeyCommands.keyShift);
            put(R.id.desktop_keyboard_Z, KeyCommands.keyZ);
            put(R.id.desktop_keyboard_X, KeyCommands.keyX);
            put(R.id.desktop_keyboard_C, KeyCommands.keyC);
            put(R.id.desktop_keyboard_V, KeyCommands.keyV);
            put(R.id.desktop_keyboard_B, KeyCommands.keyB);
            put(R.id.desktop_keyboard_N, KeyCommands.keyN);
            put(R.id.desktop_keyboard_M, KeyCommands.keyM);
            put(R.id.desktop_keyboard_K, KeyCommands.keyK);
            put(R.id.desktop_keyboard_comma, KeyCommands.keyComma);
            put(R.id.desktop_keyboard_point, KeyCommands.keyPoint);
            put(R.id.desktop_keyboard_quest_mark, KeyCommands.keyLeftSlash);
            put(R.id.desktop_keyboard_Ins, KeyCommands.keyIns);
            put(R.id.desktop_keyboard_up, KeyCommands.keyUp);
            put(R.id.desktop_keyboard_shift_right, KeyCommands.keyShiftRight);
            put(R.id.desktop_keyboard_ctrl, KeyCommands.keyCtrl);
            put(R.id.desktop_keyboard_Win, KeyCommands.keyWin);
            put(R.id.desktop_keyboard_Alt, KeyCommands.keyAlt);
            put(R.id.desktop_keyboard_Space, KeyCommands.keySpace);
            put(R.id.desktop_keyboard_left, KeyCommands.keyLeft);
            put(R.id.desktop_keyboard_down, KeyCommands.keyDown);
            put(R.id.desktop_keyboard_right, KeyCommands.keyRight);
        }
    };
    /**
     * When true, the digit row and backtick button send numpad codes and show "NumN" and "NumLK"
     * labels; flipped by the small-keyboard button.
     */
    public boolean smallKeyboardOn = false;
    /**
     * Receiver of all key events; handleKeyClick returns early while this is null.
     */
    public PlaybackCallback callback;
    public View rootView;
    /**
     * Set once the first key of a compose session is added; cleared whenever compose mode is
     * toggled or the popup is reset.
     */
    public boolean composeKeyUsed = false;
    /**
     * True while taps build up a held-key selection instead of sending single keys.
     */
    public boolean composeActive = false;
    /**
     * Keys held in compose mode, keyed by resolved key code with the button view ID as value so
     * clearSelection can find the button to unhighlight. Because the key is the code, a digit
     * button added as key1 and again as keyNum1 after a mode switch occupies two entries.
     */
    public final HashMap<Integer, Integer> selectedKeys = new HashMap<>(MAX_SELECTED_KEYS);

    /**
     * Inflates the keyboard layout through BasePopup; the height wraps the content, and clipping
     * is disabled so the popup window may extend past the screen edges.
     */
    public GamePadKeyboardPopup(Context context) {
        super(context, R.layout.game_pad_switch_keyboard);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setClippingEnabled(false);
    }

    @Override
    public void dismiss() {
        // Resetting after dismissal means reopening the popup starts outside compose mode with no
        // highlighted keys.
        super.dismiss();
        reset();
    }

    /**
     * Keeps the content view for later lookups by clearSelection, reset and updateKeyLabels, then
     * registers this popup as click listener on every key, the compose button and the
     * small-keyboard button.
     */
    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        rootView = contentView;
        // Initialize key buttons
        for (int keyViewId : KEY_VIEW_IDS) {
            contentView.findViewById(keyViewId).setOnClickListener(this);
        }
        // Initialize compose key
        contentView.findViewById(R.id.desktop_keyboard_compose).setOnClickListener(this);
        // Initialize small keyboard switch button
        contentView.findViewById(R.id.desktop_keyboard_small_keyboard).setOnClickListener(this);
    }

    @Override
    public void showAtAnchor(View anchor) {
        // Places the popup at the bottom of the anchor's window with zero offsets, using the
        // directional popup animation.
        setAnimationStyle(R.style.anim_popup_dir);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View view) {
        // Switching the small keyboard relabels the digit row and refreshes its highlights; it
        // leaves selectedKeys untouched.
        if (view.getId() == R.id.desktop_keyboard_small_keyboard) {
            smallKeyboardOn = !smallKeyboardOn;
            updateKeyLabels(smallKeyboardOn);
            view.setSelected(smallKeyboardOn);
        } else if (view.getId() == R.id.desktop_keyboard_compose) {
            // Each press of the compose button, whether entering or leaving, starts a fresh
            // session: the first-key flag and all highlights are cleared and onEnd is reported to
            // the callback before the button's own highlight follows the new mode.
            composeKeyUsed = false;
            composeActive = !composeActive;
            clearSelection();
            callback.onEnd();
            view.setSelected(composeActive);
        } else {
            handleKeyClick(view);
        }
    }

    /**
     * Linear scan over the keys of selectedKeys; Integer.equals compares values, so any boxed code
     * with the same number matches, and an empty set returns false without looping.
     */
    public final boolean isKeySelected(Integer keyCode) {
        if (selectedKeys != null && selectedKeys.size() > 0) {
            for (Map.Entry<Integer, Integer> entryEx : selectedKeys.entrySet()) {
                if (entryEx.getKey().equals(keyCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks up the base code for the button, then, only while the small keyboard is on, replaces
     * digits 0 to 9 with their numpad codes and the backtick key with Num Lock. For example, the
     * "5" button gives key5 normally and keyNum5 with the small keyboard on; letters and every
     * other key pass through unchanged.
     */
    public final int resolveKeyCode(int keyViewId) {
        int keyCode = KEY_CODE_MAP.get(keyViewId);
        if (keyCode == KeyCommands.key0 && smallKeyboardOn) keyCode = KeyCommands.keyNum0;
        else if (keyCode == KeyCommands.key1 && smallKeyboardOn) keyCode = KeyCommands.keyNum1;
        else if (keyCode == KeyCommands.key2 && smallKeyboardOn) keyCode = KeyCommands.keyNum2;
        else if (keyCode == KeyCommands.key3 && smallKeyboardOn) keyCode = KeyCommands.keyNum3;
        else if (keyCode == KeyCommands.key4 && smallKeyboardOn) keyCode = KeyCommands.keyNum4;
        else if (keyCode == KeyCommands.key5 && smallKeyboardOn) keyCode = KeyCommands.keyNum5;
        else if (keyCode == KeyCommands.key6 && smallKeyboardOn) keyCode = KeyCommands.keyNum6;
        else if (keyCode == KeyCommands.key7 && smallKeyboardOn) keyCode = KeyCommands.keyNum7;
        else if (keyCode == KeyCommands.key8 && smallKeyboardOn) keyCode = KeyCommands.keyNum8;
        else if (keyCode == KeyCommands.key9 && smallKeyboardOn) keyCode = KeyCommands.keyNum9;
        else if (keyCode == KeyCommands.keyWave && smallKeyboardOn) keyCode = KeyCommands.keyNumLock;
        return keyCode;
    }

    public final void handleKeyClick(View keyView) {
        int keyViewId = keyView.getId();
        int keyCode = resolveKeyCode(keyViewId);
        if (callback == null) return;
        if (composeActive) {
            // First key of a compose session: the set is empty, so no duplicate or limit check is
            // needed. Setting composeKeyUsed sends every later tap in the session through the
            // toggle branch below, even after all keys have been removed again.
            if (selectedKeys.size() == 0 && !composeKeyUsed) {
                selectedKeys.put(keyCode, keyViewId);
                composeKeyUsed = true;
                keyView.setSelected(true);
                callback.onStateChange(keyCode);
            } else {
                // Tapping a key that is already held releases it: it leaves the set, is reported
                // through onSeek and loses its highlight.
                if (isKeySelected(keyCode)) {
                    selectedKeys.remove(keyCode);
                    callback.onSeek(keyCode);
                    keyView.setSelected(false);
                } else {
                    // A new key beyond the limit is refused: with 10 keys held, an eleventh tap
                    // only shows the toast, and nothing is added, highlighted or reported.
                    if (selectedKeys.size() >= MAX_SELECTED_KEYS) {
                        ToastUtils.showShortToastResource(R.string.limit_defined_keycode_game_pad, getContext());
                    } else {
                        selectedKeys.put(keyCode, keyViewId);
                        keyView.setSelected(true);
                        callback.onStateChange(keyCode);
                    }
                }
            }
        } else {
            // Outside compose mode the key is forwarded immediately through onProgress with both
            // leading arguments zero, and no selection state changes.
            callback.onProgress(0, 0, keyCode);
        }
    }

    /**
     * Unhighlights the button stored for each held key, then empties the set. The set only fills
     * through key taps, which need the content view, so rootView is already set whenever the loop
     * runs.
     */
    public final void clearSelection() {
        if (selectedKeys.size() > 0) {
            for (Map.Entry<Integer, Integer> entry : selectedKeys.entrySet()) {
                rootView.findViewById(entry.getValue()).setSelected(false);
            }
            selectedKeys.clear();
        }
    }

    /**
     * Leaves compose mode and drops every held key without calling the callback; the
     * small-keyboard toggle and its labels are kept as they are.
     */
    public void reset() {
        composeKeyUsed = false;
        composeActive = false;
        clearSelection();
        // rootView is still null if the popup is dismissed before its content view was created, so
        // the compose button's highlight is cleared only once it exists.
        if (rootView != null) {
            View btnSwitch = rootView.findViewById(R.id.desktop_keyboard_compose);
            btnSwitch.setSelected(false);
        }
    }

    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    /**
     * Rewrites the labels of the digit row and backtick button for the given mode, then
     * re-highlights each button from selectedKeys using the code that button now sends.
     */
    public final void updateKeyLabels(boolean isSmall) {
        Button btn0 = rootView.findViewById(R.id.desktop_keyboard_0);
        Button btn1 = rootView.findViewById(R.id.desktop_keyboard_1);
        Button btn2 = rootView.findViewById(R.id.desktop_keyboard_2);
        Button btn3 = rootView.findViewById(R.id.desktop_keyboard_3);
        Button btn4 = rootView.findViewById(R.id.desktop_keyboard_4);
        Button btn5 = rootView.findViewById(R.id.desktop_keyboard_5);
        Button btn6 = rootView.findViewById(R.id.desktop_keyboard_6);
        Button btn7 = rootView.findViewById(R.id.desktop_keyboard_7);
        Button btn8 = rootView.findViewById(R.id.desktop_keyboard_8);
        Button btn9 = rootView.findViewById(R.id.desktop_keyboard_9);
        Button btnWave = rootView.findViewById(R.id.desktop_keyboard_wave);
        btn0.setText(isSmall ? "Num0" : "0");
        btn1.setText(isSmall ? "Num1" : "1");
        btn2.setText(isSmall ? "Num2" : "2");
        btn3.setText(isSmall ? "Num3" : "3");
        btn4.setText(isSmall ? "Num4" : "4");
        btn5.setText(isSmall ? "Num5" : "5");
        btn6.setText(isSmall ? "Num6" : "6");
        btn7.setText(isSmall ? "Num7" : "7");
        btn8.setText(isSmall ? "Num8" : "8");
        btn9.setText(isSmall ? "Num9" : "9");
        btnWave.setText(isSmall ? "NumLK" : "`");
        // Highlight follows the code for the current mode: with key1 held and the small keyboard
        // turned on, the "Num1" button shows unselected because keyNum1 is not held, though key1
        // stays in the set.
        btn0.setSelected(isKeySelected(isSmall ? KeyCommands.keyNum0 : KeyCommands.key0));
        btn1.setSelected(isKeySelected(isSmall ? KeyCommands.keyNum1 : KeyCommands.key1));
        btn2.setSelected(isKeySelected(isSmall ? KeyCommands.keyNum2 : KeyCommands.key2));
        btn3.setSelected(isKeySelected(isSmall ? KeyCommands.keyNum3 : KeyCommands.key3));
        btn4.setSelected(isKeySelected(isSmall ? KeyCommands.keyNum4 : KeyCommands.key4));
        btn5.setSelected(isKeySelected(isSmall ? KeyCommands.keyNum5 : KeyCommands.key5));
        btn6.setSelected(isKeySelected(isSmall ? KeyCommands.keyNum6 : KeyCommands.key6));
        btn7.setSelected(isKeySelected(isSmall ? KeyCommands.keyNum7 : KeyCommands.key7));
        btn8.setSelected(isKeySelected(isSmall ? KeyCommands.keyNum8 : KeyCommands.key8));
        btn9.setSelected(isKeySelected(isSmall ? KeyCommands.keyNum9 : KeyCommands.key9));
        btnWave.setSelected(isKeySelected(isSmall ? KeyCommands.keyNumLock : KeyCommands.keyWave));
    }
}
