/*
 * Wraps a layout of F1 to F12, navigation, editing and punctuation keys. It binds the base class's
 * click listener to all 38 buttons in key_id. mKey converts a clicked id into a key name. The
 * names match Windows virtual-key names without the "VK_" prefix, so a listener can forward them
 * as they are.
 */
package com.brivatia.sunlogin.xmlview;

import android.view.View;

import com.brivatia.sunlogin.R;

import java.util.HashMap;
import java.util.Map;

public class KeyboardFunView extends XmlView {
    /**
     * Every id here has a matching mKey entry: 12 function keys, 12 navigation and editing keys, 3
     * lock and print keys, and 11 punctuation keys. Each id must be present in the layout.
     */
    private static int[] key_id = {
            R.id.btn_id_f1, R.id.btn_id_f2, R.id.btn_id_f3, R.id.btn_id_f4,
            R.id.btn_id_f5, R.id.btn_id_f6, R.id.btn_id_f7, R.id.btn_id_f8,
            R.id.btn_id_f9, R.id.btn_id_f10, R.id.btn_id_f11, R.id.btn_id_f12,
            R.id.btn_id_esc, R.id.btn_id_ins, R.id.btn_id_left, R.id.btn_id_top,
            R.id.btn_id_right, R.id.btn_id_home, R.id.btn_id_pgup, R.id.btn_id_bottom,
            R.id.btn_id_del, R.id.btn_id_end, R.id.btn_id_pgdn, R.id.btn_id_tab,
            R.id.btn_id_prtScr, R.id.btn_id_scrLk, R.id.btn_id_pause, R.id.btn_id_wave,
            R.id.btn_id_less, R.id.btn_id_plus, R.id.btn_id_left_bracket, R.id.btn_id_right_bracket,
            R.id.btn_id_delimiter, R.id.btn_id_colon, R.id.btn_id_comma, R.id.btn_id_point, R.id.btn_id_quest_mark, R.id.btn_id_quot
    };

    /**
     * The names follow Windows conventions rather than the button labels. For example, the "top"
     * button sends "UP" and the "bottom" button sends "DOWN".
     */
    public static final Map<Integer, String> mKey = new HashMap<Integer, String>() {
        private static final long serialVersionUID = 1L;

        {
            put(R.id.btn_id_f1, "F1");
            put(R.id.btn_id_f2, "F2");
            put(R.id.btn_id_f3, "F3");
            put(R.id.btn_id_f4, "F4");
            put(R.id.btn_id_f5, "F5");
            put(R.id.btn_id_f6, "F6");
            put(R.id.btn_id_f7, "F7");
            put(R.id.btn_id_f8, "F8");
            put(R.id.btn_id_f9, "F9");
            put(R.id.btn_id_f10, "F10");
            put(R.id.btn_id_f11, "F11");
            put(R.id.btn_id_f12, "F12");
            put(R.id.btn_id_esc, "ESCAPE");
            put(R.id.btn_id_ins, "INSERT");
            put(R.id.btn_id_left, "LEFT");
            put(R.id.btn_id_top, "UP");
            put(R.id.btn_id_right, "RIGHT");
            put(R.id.btn_id_home, "HOME");
            // Windows names Page Up "PRIOR" and Page Down "NEXT", so the pgup and pgdn buttons map
            // to those names rather than "PGUP" and "PGDN".
            put(R.id.btn_id_pgup, "PRIOR");
            put(R.id.btn_id_bottom, "DOWN");
            put(R.id.btn_id_del, "DELETE");
            put(R.id.btn_id_end, "END");
            put(R.id.btn_id_pgdn, "NEXT");
            put(R.id.btn_id_tab, "TAB");
            // Print Screen is "SNAPSHOT" in the Windows naming, and KeyboardShortcutsView sends
            // the same name for its screenshot item.
            put(R.id.btn_id_prtScr, "SNAPSHOT");
            put(R.id.btn_id_pause, "PAUSE");
            put(R.id.btn_id_scrLk, "SCROLL");
            // The OEM_ names cover punctuation keys whose position depends on the keyboard layout.
            // Which button maps to which OEM number is fixed only by these entries.
            put(R.id.btn_id_wave, "OEM_3");
            put(R.id.btn_id_less, "OEM_MINUS");
            put(R.id.btn_id_plus, "OEM_PLUS");
            put(R.id.btn_id_left_bracket, "OEM_4");
            put(R.id.btn_id_right_bracket, "OEM_6");
            put(R.id.btn_id_delimiter, "OEM_5");
            put(R.id.btn_id_colon, "OEM_1");
            put(R.id.btn_id_quot, "OEM_7");
            put(R.id.btn_id_comma, "OEM_COMMA");
            put(R.id.btn_id_point, "OEM_PERIOD");
            put(R.id.btn_id_quest_mark, "OEM_2");
        }
    };

    public KeyboardFunView(View t_View) {
        super(t_View);
    }

    @Override
    protected void onInitClickView(View rootView, View.OnClickListener onClickListener) {
        // The parent binding runs first, then the same listener is added to each of the 38 keys.
        super.onInitClickView(rootView, onClickListener);
        for (int id : key_id) {
            rootView.findViewById(id).setOnClickListener(onClickListener);
        }
    }
}
