/*
 * Turns Android key events into input for a vt320 terminal buffer, alongside a bare reset
 * callback. Printable and control characters are sent as strings to the input-text listener.
 * Enter, Delete, paging, Insert, Escape, Home and End go straight to the vt320 buffer through
 * keyPressed or keyTyped. Modifier key presses are tracked in modifierState as pairs of active and
 * locked bits, merged into each event's meta state, and the one-shot active bits are cleared after
 * one key. A dead key is held in deadKey until the next key, so events must arrive in order on one
 * listener instance.
 */
package app.listener;

import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;

import com.brivatia.sunlogin.widget.SSHView;

import java.io.IOException;

import mud.terminal.VDUBuffer;
import mud.terminal.vt320;

public interface KeyInputHandler {

    /**
     * 重置操作回调
     */
    void onReset();


    /**
     * modifierState and deadKey persist between onKey calls, so a modifier or accent entered on
     * one event changes how later keys are translated.
     */
    class KeyboardInputListener implements View.OnKeyListener {
        public final static String TAG = "CB.OnKeyListener";
        /**
         * Each mask covers a modifier's active bit and its locked bit one position higher: shift
         * is 16|32=48, alt is 4|8=12 and ctrl is 1|2=3.
         */
        public static final int META_SHIFT_MASK = 48;
        // ALT键掩码
        public static final int META_ALT_MASK = 12;
        // 控制键掩码
        public static final int META_CTRL_MASK = 3;

        // 基础键掩码标志
        public static final int META_BIT_1 = 1;
        public static final int META_BIT_2 = 2;
        public static final int META_BIT_4 = 4;
        public static final int META_BIT_8 = 8;
        public static final int META_BIT_16 = 16;
        public static final int META_BIT_32 = 32;
        public static final int META_BIT_64 = 64;
        public static final int META_BIT_128 = 128;

        // 一次性修饰符掩码
        public static final int META_CLEAR_MASK = META_BIT_1 | META_BIT_4 | META_BIT_16 | META_BIT_64 | META_BIT_128;

        // Ctrl元键标志
        public static final int META_CTRL_FLAG = KeyEvent.META_CTRL_ON;
        public static final int META_CTRL_LEFT_FLAG = KeyEvent.META_CTRL_LEFT_ON;
        public static final int META_CTRL_RIGHT_FLAG = KeyEvent.META_CTRL_RIGHT_ON;
        /**
         * This matches any of the general, left or right Ctrl meta bits; onKey uses it to decide
         * that a printable key should become a control character.
         */
        public static final int META_ALL_FLAGS = META_CTRL_FLAG | META_CTRL_LEFT_FLAG | META_CTRL_RIGHT_FLAG;
        public static final int KEY_LIMIT = 50;
        public static final int KEY_PAGE_UP = KeyEvent.KEYCODE_PAGE_UP;
        public static final int KEY_PAGE_DOWN = KeyEvent.KEYCODE_PAGE_DOWN;
        public static final int KEY_INSERT = KeyEvent.KEYCODE_INSERT;
        public static final int KEY_FORWARD_DEL = KeyEvent.KEYCODE_FORWARD_DEL;
        public static final int KEY_ESCAPE = KeyEvent.KEYCODE_ESCAPE;
        public static final int KEY_MOVE_HOME = KeyEvent.KEYCODE_MOVE_HOME;
        public static final int KEY_MOVE_END = KeyEvent.KEYCODE_MOVE_END;
        public static final int KEY_CTRL_LEFT = KeyEvent.KEYCODE_CTRL_LEFT;
        public static final int KEY_CTRL_RIGHT = KeyEvent.KEYCODE_CTRL_RIGHT;

        public boolean ctrlPressed;
        public boolean altPressed;
        public boolean shiftPressed;
        /**
         * Holds the modifier bits that a plain press may activate; updateModifier ignores a first
         * press of any bit not listed here.
         */
        public int stickyMask;
        public SSHView.OnInputTextListener inputListener;
        public ClearListener clearListener;
        /**
         * Every key dispatch casts this to vt320, so it must be a vt320 instance or a
         * ClassCastException escapes onKey.
         */
        public final VDUBuffer buffer;
        public String cachedText = null;
        /**
         * Used only to round-trip the text of multi-character events in onKey.
         */
        public String charset;

        // 按键修饰符状态
        public int modifierState = 0;
        /**
         * Holds the pending accent from a dead key, or 0 when none is pending.
         */
        public int deadKey = 0;


        public KeyboardInputListener(SSHView.OnInputTextListener inputListener, VDUBuffer buffer, String charset) {
            this.inputListener = inputListener;
            this.buffer = buffer;
            this.charset = charset;
        }

        public int getDeadKey() {
            return deadKey;
        }

        public int getModifierState() {
            return modifierState;
        }

        /**
         * A modifier counts when either its active or its locked bit is set, and each one ORs a
         * fixed value into the result passed to vt320.keyPressed. Only modifierState is read, not
         * the event's meta state, and no bits are cleared here.
         */
        public final int getKeyModifiers() {
            int result = 0;
            if ((modifierState & META_CTRL_MASK) != 0) {
                result |= 28;
            }
            if ((modifierState & META_SHIFT_MASK) != 0) {
                result |= 27;
            }
            if ((modifierState & META_ALT_MASK) != 0) {
                result |= 29;
            }
            return result;
        }

        /**
         * Maps a character to its control code, for example 'c' (99) to 3, 'C' (67) to 3, '[' (91)
         * to 27, space to 0 and '?' to 127. The 'A'..'_' range covers uppercase letters plus
         * [\]^_, and any other value, such as '1', is returned unchanged.
         */
        public int ctrlCharFor(int key) {
            if (key >= 'a' && key <= 'z') {
                // 小写字母转换为控制字符
                return key - 'a' + 1;
            }
            if (key >= 'A' && key <= '_') {
                // 大写字母和标点转换为控制字符
                return key - 'A' + 1;
            }
            if (key == ' ') {
                // 空格转换为控制字符
                return 0;
            }
            if (key == '?') {
                // 问号转换为控制字符
                return 127;
            }
            return key;
        }

        /**
         * Passes sticky=false, so a first press activates the modifier only when stickyMask
         * already contains its bit.
         */
        public void pressModifier(int modifier) {
            updateModifier(modifier, false);
        }

        /**
         * Cycles a modifier from off to active to locked and back to off. For example, with
         * stickyMask=4 and modifierState=0, ALT presses give 4, then 8, then 0. The locked bit is
         * always modifier<<1, so the bit just above each modifier bit must stay free.
         */
        public void updateModifier(int modifier, boolean sticky) {
            if ((modifierState & (modifier << 1)) != 0) {
                // 已锁定，清除修饰符
                modifierState &= ~(modifier << 1);
            } else if ((modifierState & modifier) != 0) {
                // 已激活，锁定修饰符
                modifierState &= ~modifier;
                modifierState |= (modifier << 1);
            } else if (!(sticky || (stickyMask & modifier) != 0)) {
                // 未激活且非粘性，忽略
                return;
            } else {
                // 激活修饰符
                modifierState |= modifier;
            }
        }

        /**
         * Used for Escape; it sends keyTyped with a fixed code and no modifiers.
         */
        public void sendKeypadKey() {
            ((vt320) buffer).keyTyped(43, ' ', 0);
        }

        /**
         * Maps key values 7 to 16 onto vt320 codes 11, then 2 through 10, sending no modifiers.
         * Any other value sends nothing and returns false, so callers can fall back to other
         * handling.
         */
        public final boolean sendFunctionKey(int key) {
            switch (key) {
                case 7:
                    ((vt320) buffer).keyPressed(11, ' ', 0);
                    return true;
                case 8:
                    ((vt320) buffer).keyPressed(2, ' ', 0);
                    return true;
                case 9:
                    ((vt320) buffer).keyPressed(3, ' ', 0);
                    return true;
                case 10:
                    ((vt320) buffer).keyPressed(4, ' ', 0);
                    return true;
                case 11:
                    ((vt320) buffer).keyPressed(5, ' ', 0);
                    return true;
                case 12:
                    ((vt320) buffer).keyPressed(6, ' ', 0);
                    return true;
                case 13:
                    ((vt320) buffer).keyPressed(7, ' ', 0);
                    return true;
                case 14:
                    ((vt320) buffer).keyPressed(8, ' ', 0);
                    return true;
                case 15:
                    ((vt320) buffer).keyPressed(9, ' ', 0);
                    return true;
                case 16:
                    ((vt320) buffer).keyPressed(10, ' ', 0);
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Unlike sendFunctionKey, this passes the current active or locked modifiers along with
         * the key.
         */
        public void sendKeyPressed(int key) {
            ((vt320) buffer).keyPressed(key, ' ', getKeyModifiers());
        }

        /**
         * Tab travels as text, character 9, through the input listener rather than through the
         * buffer; nothing is sent when no listener is set.
         */
        public void sendTab() {
            if (null != inputListener) {
                inputListener.onInputText(new String(Character.toChars(9)));
            }
        }

        public void setCharset(String charset) {
            this.charset = charset;
        }

        public void setCachedText(String text) {
            this.cachedText = text;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            try {
                // Only key-down and multiple events are processed, so each key is translated once.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }

                // 处理多字符序列的快捷路径
                if (keyCode == KeyEvent.KEYCODE_UNKNOWN && event.getAction() == KeyEvent.ACTION_MULTIPLE) {
                    // Encodes and decodes with charset. An
                    // unknown charset throws UnsupportedEncodingException, an IOException, so the
                    // event is logged and not consumed.
                    byte[] input = event.getCharacters().getBytes(charset);
                    if (null != inputListener) {
                        inputListener.onInputText(new String(input, charset));
                    }
                    return true;
                }

                // 处理修饰键事件
                if (event.getRepeatCount() == 0) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ALT_LEFT:
                        case KeyEvent.KEYCODE_ALT_RIGHT:
                            pressModifier(META_BIT_4);
                            return true;
                        case KeyEvent.KEYCODE_SHIFT_LEFT:
                        case KeyEvent.KEYCODE_SHIFT_RIGHT:
                            pressModifier(META_BIT_16);
                            return true;
                        case KEY_CTRL_LEFT:
                        case KEY_CTRL_RIGHT:
                            pressModifier(META_BIT_1);
                            return true;
                    }
                }

                // 构建元数据掩码
                int allMetaMask = getAllMetaMask(event.getMetaState());

                // 获取字符映射
                int charMapped = event.getUnicodeChar(allMetaMask & ~KeyEvent.META_CTRL_MASK);
                // charMapped drops Ctrl so that Ctrl+letter still yields the letter for
                // ctrlCharFor. controlMapped also drops Alt and is used when the Alt mapping gives
                // 0.
                int controlMapped = event.getUnicodeChar(allMetaMask & ~(KeyEvent.META_CTRL_MASK | KeyEvent.META_ALT_MASK));

                int value = (charMapped == 0) ? controlMapped : charMapped;

                // 处理死键
                if ((KeyCharacterMap.COMBINING_ACCENT & value) != 0) {
                    // A dead key only stores its accent and is consumed. The next key is combined
                    // with it through getDeadChar, and deadKey then returns to 0.
                    deadKey = value & KeyCharacterMap.COMBINING_ACCENT_MASK;
                    return true;
                } else if (deadKey != 0) {
                    value = KeyCharacterMap.getDeadChar(deadKey, value);
                    deadKey = 0;
                }

                // Printable ASCII from 0x20 up to 0x7F with any Ctrl bit, whether from the event
                // or from a stored modifier, is sent as a control character; for example, Ctrl
                // plus 'c' sends 3.
                if ((allMetaMask & META_ALL_FLAGS) != 0 && value >= 0x20 && value < 0x80) {
                    if (null != inputListener) {
                        inputListener.onInputText(new String(Character.toChars(ctrlCharFor(value))));
                    }
                    return true;
                }

                // 处理正常字符输入
                if (value >= 0x20) {
                    // Only ASCII values are forwarded as text; values of 0x80 or more are consumed
                    // without being passed on.
                    if (value < 0x80) {
                        // ASCII字符
                        if (null != inputListener) {
                            inputListener.onInputText(new String(Character.toChars(value)));
                        } else if (null != inputListener) {
                            inputListener.onInputText(new String(Character.toChars(value)));
                        }
                    }
                    return true;
                }

                // 处理功能键
                if (keyCode == KeyEvent.KEYCODE_TAB) {
                    if (null != inputListener) {
                        inputListener.onInputText(new String(Character.toChars(9)));
                    }
                    return true;
                }
                // Enter uses keyTyped with no modifiers, while Delete, paging, Insert, forward
                // delete, Home and End below use keyPressed with getKeyModifiers.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    ((vt320) buffer).keyTyped(30, ' ', 0);
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    ((vt320) buffer).keyPressed(22, ' ', getKeyModifiers());
                    return true;
                }
                if (keyCode == KEY_PAGE_UP) {
                    ((vt320) buffer).keyPressed(19, ' ', getKeyModifiers());
                    return true;
                }
                if (keyCode == KEY_PAGE_DOWN) {
                    ((vt320) buffer).keyPressed(18, ' ', getKeyModifiers());
                    return true;
                }
                if (keyCode == KEY_INSERT) {
                    ((vt320) buffer).keyPressed(20, ' ', getKeyModifiers());
                    return true;
                }
                if (keyCode == KEY_FORWARD_DEL) {
                    ((vt320) buffer).keyPressed(21, ' ', getKeyModifiers());
                    return true;
                }
                // Escape is routed through sendKeypadKey rather than being sent as text.
                if (keyCode == KEY_ESCAPE) {
                    sendKeypadKey();
                    return true;
                }
                if (keyCode == KEY_MOVE_HOME) {
                    ((vt320) buffer).keyPressed(23, ' ', getKeyModifiers());
                    return true;
                }
                if (keyCode == KEY_MOVE_END) {
                    ((vt320) buffer).keyPressed(24, ' ', getKeyModifiers());
                    return true;
                }

            } catch (IOException e) {
                // An IOException is logged and then falls through to return false, leaving the
                // event unconsumed.
                Log.e(TAG, "Problem while trying to handle an onKey() event", e);
            } catch (NullPointerException npe) {
                // A NullPointerException is taken to mean input arrived before the connection was
                // set up; the event is consumed so the view does not act on it.
                Log.d(TAG, "Input before connection established ignored.");
                return true;
            }

            // Keys with no mapping above return false so the view's default handling continues.
            return false;
        }

        /**
         * Adds stored shift, alt and ctrl states, whether active or locked, to the event's meta
         * state. For example, modifierState=4|32 (alt active, shift locked) adds both ALT_ON and
         * SHIFT_ON and leaves modifierState at 32. Because this runs before key dispatch, later
         * getKeyModifiers calls in the same onKey see only locked modifiers.
         */
        private int getAllMetaMask(int metaState) {
            // 设置SHIFT状态标记
            if ((modifierState & META_SHIFT_MASK) != 0) {
                metaState |= KeyEvent.META_SHIFT_ON;
            }
            if ((modifierState & META_ALT_MASK) != 0) {
                metaState |= KeyEvent.META_ALT_ON;
            }
            if ((modifierState & META_CTRL_MASK) != 0) {
                metaState |= KeyEvent.META_CTRL_ON;
            }

            // 清除一次性激活的修饰符
            if ((modifierState & META_CLEAR_MASK) != 0) {
                // Clears the one-shot active bits 1, 4 and 16, plus 64 and 128, so a single press
                // affects one key, while the locked bits 2, 8 and 32 stay set.
                modifierState &= ~META_CLEAR_MASK;
            }

            return metaState;
        }

        public interface ClearListener {
            void onClear();
        }

        public void setOnClearListener(ClearListener listener) {
            this.clearListener = listener;
        }
    }

}
