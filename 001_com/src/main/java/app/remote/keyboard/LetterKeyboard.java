/*
 * Binds the letter, digit, space, enter and backspace buttons of a keyboard layout to a click
 * listener. It also maps each button id to the key name that the controller sends to the remote
 * side. The two static tables hold the same 39 ids: letterIds drives listener binding, and
 * letterNames is looked up when a button is clicked.
 */
package app.remote.keyboard;

import android.view.View;

import com.brivatia.sunlogin.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The view given to the constructor must contain every id in letterIds.
 */
public class LetterKeyboard extends BaseSubView {
    /**
     * Ordered in keyboard rows: q to p, a to l, space, z to m, enter, 1 to 0, then backspace.
     */
    public static int[] letterIds;
    public static final Map<Integer, String> letterNames;

    static {
        letterIds = new int[]{R.id.desktop_keyboard_q, R.id.desktop_keyboard_w, R.id.desktop_keyboard_e, R.id.desktop_keyboard_r, R.id.desktop_keyboard_t, R.id.desktop_keyboard_y, R.id.desktop_keyboard_u, R.id.desktop_keyboard_i, R.id.desktop_keyboard_o, R.id.desktop_keyboard_p, R.id.desktop_keyboard_a, R.id.desktop_keyboard_s, R.id.desktop_keyboard_d, R.id.desktop_keyboard_f, R.id.desktop_keyboard_g, R.id.desktop_keyboard_h, R.id.desktop_keyboard_j, R.id.desktop_keyboard_k, R.id.desktop_keyboard_l, R.id.desktop_keyboard_space, R.id.desktop_keyboard_z, R.id.desktop_keyboard_x, R.id.desktop_keyboard_c, R.id.desktop_keyboard_v, R.id.desktop_keyboard_b, R.id.desktop_keyboard_n, R.id.desktop_keyboard_m, R.id.desktop_keyboard_enter, R.id.desktop_keyboard_1, R.id.desktop_keyboard_2, R.id.desktop_keyboard_3, R.id.desktop_keyboard_4, R.id.desktop_keyboard_5, R.id.desktop_keyboard_6, R.id.desktop_keyboard_7, R.id.desktop_keyboard_8, R.id.desktop_keyboard_9, R.id.desktop_keyboard_0, R.id.desktop_keyboard_backspace};

        // Built as an anonymous HashMap subclass filled by its instance initializer. The
        // serialVersionUID is there because HashMap is Serializable.
        letterNames = new HashMap<Integer, String>() {
            private static final long serialVersionUID = 1L;

            {
                // Letters and digits map to their own lowercase character. Space, enter and
                // backspace map to SPACE, RETURN and BACK.
                this.put(Integer.valueOf(R.id.desktop_keyboard_q), "q");
                this.put(Integer.valueOf(R.id.desktop_keyboard_w), "w");
                this.put(Integer.valueOf(R.id.desktop_keyboard_e), "e");
                this.put(Integer.valueOf(R.id.desktop_keyboard_r), "r");
                this.put(Integer.valueOf(R.id.desktop_keyboard_t), "t");
                this.put(Integer.valueOf(R.id.desktop_keyboard_y), "y");
                this.put(Integer.valueOf(R.id.desktop_keyboard_u), "u");
                this.put(Integer.valueOf(R.id.desktop_keyboard_i), "i");
                this.put(Integer.valueOf(R.id.desktop_keyboard_o), "o");
                this.put(Integer.valueOf(R.id.desktop_keyboard_p), "p");
                this.put(Integer.valueOf(R.id.desktop_keyboard_a), "a");
                this.put(Integer.valueOf(R.id.desktop_keyboard_s), "s");
                this.put(Integer.valueOf(R.id.desktop_keyboard_d), "d");
                this.put(Integer.valueOf(R.id.desktop_keyboard_f), "f");
                this.put(Integer.valueOf(R.id.desktop_keyboard_g), "g");
                this.put(Integer.valueOf(R.id.desktop_keyboard_h), "h");
                this.put(Integer.valueOf(R.id.desktop_keyboard_j), "j");
                this.put(Integer.valueOf(R.id.desktop_keyboard_k), "k");
                this.put(Integer.valueOf(R.id.desktop_keyboard_l), "l");
                this.put(Integer.valueOf(R.id.desktop_keyboard_space), "SPACE");
                this.put(Integer.valueOf(R.id.desktop_keyboard_z), "z");
                this.put(Integer.valueOf(R.id.desktop_keyboard_x), "x");
                this.put(Integer.valueOf(R.id.desktop_keyboard_c), "c");
                this.put(Integer.valueOf(R.id.desktop_keyboard_v), "v");
                this.put(Integer.valueOf(R.id.desktop_keyboard_b), "b");
                this.put(Integer.valueOf(R.id.desktop_keyboard_n), "n");
                this.put(Integer.valueOf(R.id.desktop_keyboard_m), "m");
                this.put(Integer.valueOf(R.id.desktop_keyboard_1), "1");
                this.put(Integer.valueOf(R.id.desktop_keyboard_2), "2");
                this.put(Integer.valueOf(R.id.desktop_keyboard_3), "3");
                this.put(Integer.valueOf(R.id.desktop_keyboard_4), "4");
                this.put(Integer.valueOf(R.id.desktop_keyboard_5), "5");
                this.put(Integer.valueOf(R.id.desktop_keyboard_6), "6");
                this.put(Integer.valueOf(R.id.desktop_keyboard_7), "7");
                this.put(Integer.valueOf(R.id.desktop_keyboard_8), "8");
                this.put(Integer.valueOf(R.id.desktop_keyboard_9), "9");
                this.put(Integer.valueOf(R.id.desktop_keyboard_0), "0");
                // Enter is added after the digits here, unlike its place in letterIds; map order
                // has no effect on lookup.
                this.put(Integer.valueOf(R.id.desktop_keyboard_enter), "RETURN");
                this.put(Integer.valueOf(R.id.desktop_keyboard_backspace), "BACK");
            }
        };
    }

    public LetterKeyboard(View view) {
        super(view);
    }

    @Override
    public void bindClickListeners(View view, View.OnClickListener listener) {
        // The base class binds its own listeners first, then each letter button gets the same
        // listener. A missing id makes findViewById return null, and the call then throws.
        super.bindClickListeners(view, listener);
        int[] ids = LetterKeyboard.letterIds;
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(listener);
        }
    }
}
