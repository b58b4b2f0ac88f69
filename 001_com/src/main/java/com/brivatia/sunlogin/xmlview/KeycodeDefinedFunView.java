/*
 * Drives five user-defined shortcut buttons. For a given hashId it reads a saved map from each
 * slot button's resource id to an ordered list of key button ids. It renders each list as a label
 * such as Ctrl+Alt+Delete and, on request, as a list of key command names. The static tables
 * keyCommand and keyString are keyed by the same key button ids line for line, so every id in a
 * stored combination can become either a command name or display text. onInitClickView attaches
 * one shared click listener to all five slots, initText fills their labels, and getCommand reloads
 * the saved map and translates one slot's list; both initText and getCommand overwrite the
 * definedKeys field.
 */
package com.brivatia.sunlogin.xmlview;

import android.view.View;
import android.widget.Button;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeycodeDefinedFunView extends XmlView {

    public KeycodeDefinedFunView(View view) {
        super(view);
    }

    /**
     * The five slot buttons; each id is both a view to find in the layout and the key under which
     * that slot's combination is read from definedKeys.
     */
    private static int[] key_id = {R.id.button_keycode_define_1, R.id.button_keycode_define_2,
            R.id.button_keycode_define_3, R.id.button_keycode_define_4, R.id.button_keycode_define_5};

    /**
     * Map from slot button id to the key button ids of its combination, in the order they are
     * rendered; null until initText or getCommand loads it, and it stays null when the loaded
     * value is null.
     */
    private HashMap<Integer, List<Integer>> definedKeys;
    /**
     * Command name for each key button id, read by getCommand here and by
     * KeycodeEnjoyDefinedFunView; the anonymous HashMap subclass fills itself in an instance
     * initializer, and serialVersionUID is declared because HashMap is Serializable.
     */
    public static final Map<Integer, String> keyCommand = new HashMap<Integer, String>() {
        private static final long serialVersionUID = 1L;

        {
            put(R.id.button_keycode_ctrl, "CTRL");
            put(R.id.button_keycode_shift, "SHIFT");
            put(R.id.button_keycode_alt, "ALT");
            put(R.id.button_keycode_win, "LWIN");
            put(R.id.button_keycode_f1, "F1");
            put(R.id.button_keycode_f2, "F2");
            put(R.id.button_keycode_f3, "F3");
            put(R.id.button_keycode_f4, "F4");
            put(R.id.button_keycode_f5, "F5");
            put(R.id.button_keycode_f6, "F6");
            put(R.id.button_keycode_f7, "F7");
            put(R.id.button_keycode_f8, "F8");
            put(R.id.button_keycode_f9, "F9");
            put(R.id.button_keycode_f10, "F10");
            put(R.id.button_keycode_f11, "F11");
            put(R.id.button_keycode_f12, "F12");
            put(R.id.button_keycode_insert, "INSERT");
            put(R.id.button_keycode_enter, "RETURN");
            put(R.id.button_keycode_home, "HOME");
            put(R.id.button_keycode_pageup, "PRIOR");
            put(R.id.button_keycode_prtScr, "SNAPSHOT");
            put(R.id.button_keycode_pause, "PAUSE");
            put(R.id.button_keycode_delete, "DELETE");
            put(R.id.button_keycode_end, "END");
            put(R.id.button_keycode_pageDn, "NEXT");
            put(R.id.button_keycode_up, "UP");
            put(R.id.button_keycode_sorlk, "SCROLL");
            put(R.id.button_keycode_esc, "ESCAPE");
            put(R.id.button_keycode_tab, "TAB");
            put(R.id.button_keycode_left, "LEFT");
            put(R.id.button_keycode_down, "DOWN");
            put(R.id.button_keycode_right, "RIGHT");
            put(R.id.button_keycode_q, "q");
            put(R.id.button_keycode_w, "w");
            put(R.id.button_keycode_e, "e");
            put(R.id.button_keycode_r, "r");
            put(R.id.button_keycode_t, "t");
            put(R.id.button_keycode_y, "y");
            put(R.id.button_keycode_u, "u");
            put(R.id.button_keycode_i, "i");
            put(R.id.button_keycode_o, "o");
            put(R.id.button_keycode_p, "p");
            put(R.id.button_keycode_a, "a");
            put(R.id.button_keycode_s, "s");
            put(R.id.button_keycode_d, "d");
            put(R.id.button_keycode_f, "f");
            put(R.id.button_keycode_g, "g");
            put(R.id.button_keycode_h, "h");
            put(R.id.button_keycode_j, "j");
            put(R.id.button_keycode_k, "k");
            put(R.id.button_keycode_l, "l");
            put(R.id.button_keycode_space, "SPACE");
            put(R.id.button_keycode_z, "z");
            put(R.id.button_keycode_x, "x");
            put(R.id.button_keycode_c, "c");
            put(R.id.button_keycode_v, "v");
            put(R.id.button_keycode_b, "b");
            put(R.id.button_keycode_n, "n");
            put(R.id.button_keycode_m, "m");
            put(R.id.button_keycode_1, "1");
            put(R.id.button_keycode_2, "2");
            put(R.id.button_keycode_3, "3");
            put(R.id.button_keycode_4, "4");
            put(R.id.button_keycode_5, "5");
            put(R.id.button_keycode_6, "6");
            put(R.id.button_keycode_7, "7");
            put(R.id.button_keycode_8, "8");
            put(R.id.button_keycode_9, "9");
            put(R.id.button_keycode_0, "0");
            put(R.id.button_keycode_backspace, "BACK");
            put(R.id.button_keycode_wave, "OEM_3");
            put(R.id.button_keycode_less, "OEM_MINUS");
            put(R.id.button_keycode_plus, "OEM_PLUS");
            put(R.id.button_keycode_left_bracket, "OEM_4");
            put(R.id.button_keycode_right_bracket, "OEM_6");
            put(R.id.button_keycode_delimiter, "OEM_5");
            put(R.id.button_keycode_colon, "OEM_1");
            put(R.id.button_keycode_quot, "OEM_7");
            put(R.id.button_keycode_comma, "OEM_COMMA");
            put(R.id.button_keycode_point, "OEM_PERIOD");
            put(R.id.button_keycode_quest_mark, "OEM_2");
        }
    };

    /**
     * Display text for the same key button ids as keyCommand, used to build button labels; letters
     * appear in upper case here while keyCommand holds them in lower case, and punctuation keys
     * show their symbol instead of a command name.
     */
    public static final Map<Integer, String> keyString = new HashMap<Integer, String>() {
        private static final long serialVersionUID = 1L;

        {
            put(R.id.button_keycode_ctrl, "Ctrl");
            put(R.id.button_keycode_shift, "Shift");
            put(R.id.button_keycode_alt, "Alt");
            put(R.id.button_keycode_win, "Win");
            put(R.id.button_keycode_f1, "F1");
            put(R.id.button_keycode_f2, "F2");
            put(R.id.button_keycode_f3, "F3");
            put(R.id.button_keycode_f4, "F4");
            put(R.id.button_keycode_f5, "F5");
            put(R.id.button_keycode_f6, "F6");
            put(R.id.button_keycode_f7, "F7");
            put(R.id.button_keycode_f8, "F8");
            put(R.id.button_keycode_f9, "F9");
            put(R.id.button_keycode_f10, "F10");
            put(R.id.button_keycode_f11, "F11");
            put(R.id.button_keycode_f12, "F12");
            put(R.id.button_keycode_insert, "Insert");
            put(R.id.button_keycode_enter, "Enter");
            put(R.id.button_keycode_home, "Home");
            put(R.id.button_keycode_pageup, "PageUp");
            put(R.id.button_keycode_prtScr, "PrtScr");
            put(R.id.button_keycode_pause, "Pause");
            put(R.id.button_keycode_delete, "Delete");
            put(R.id.button_keycode_end, "End");
            put(R.id.button_keycode_pageDn, "PageDn");
            put(R.id.button_keycode_up, "Up");
            put(R.id.button_keycode_sorlk, "ScrLK");
            put(R.id.button_keycode_esc, "Esc");
            put(R.id.button_keycode_tab, "Tab");
            put(R.id.button_keycode_left, "Left");
            put(R.id.button_keycode_down, "Down");
            put(R.id.button_keycode_right, "Right");
            put(R.id.button_keycode_q, "Q");
            put(R.id.button_keycode_w, "W");
            put(R.id.button_keycode_e, "E");
            put(R.id.button_keycode_r, "R");
            put(R.id.button_keycode_t, "T");
            put(R.id.button_keycode_y, "Y");
            put(R.id.button_keycode_u, "U");
            put(R.id.button_keycode_i, "I");
            put(R.id.button_keycode_o, "O");
            put(R.id.button_keycode_p, "P");
            put(R.id.button_keycode_a, "A");
            put(R.id.button_keycode_s, "S");
            put(R.id.button_keycode_d, "D");
            put(R.id.button_keycode_f, "F");
            put(R.id.button_keycode_g, "G");
            put(R.id.button_keycode_h, "H");
            put(R.id.button_keycode_j, "J");
            put(R.id.button_keycode_k, "K");
            put(R.id.button_keycode_l, "L");
            put(R.id.button_keycode_space, "Space");
            put(R.id.button_keycode_z, "Z");
            put(R.id.button_keycode_x, "X");
            put(R.id.button_keycode_c, "C");
            put(R.id.button_keycode_v, "V");
            put(R.id.button_keycode_b, "B");
            put(R.id.button_keycode_n, "N");
            put(R.id.button_keycode_m, "M");
            put(R.id.button_keycode_1, "1");
            put(R.id.button_keycode_2, "2");
            put(R.id.button_keycode_3, "3");
            put(R.id.button_keycode_4, "4");
            put(R.id.button_keycode_5, "5");
            put(R.id.button_keycode_6, "6");
            put(R.id.button_keycode_7, "7");
            put(R.id.button_keycode_8, "8");
            put(R.id.button_keycode_9, "9");
            put(R.id.button_keycode_0, "0");
            put(R.id.button_keycode_backspace, "BackSpace");
            put(R.id.button_keycode_wave, "`");
            put(R.id.button_keycode_less, "-");
            put(R.id.button_keycode_plus, "=");
            put(R.id.button_keycode_left_bracket, "[");
            put(R.id.button_keycode_right_bracket, "]");
            put(R.id.button_keycode_delimiter, "\\");
            put(R.id.button_keycode_colon, ";");
            put(R.id.button_keycode_quot, "‘");
            put(R.id.button_keycode_comma, "，");
            put(R.id.button_keycode_point, ".");
            put(R.id.button_keycode_quest_mark, "/");
        }
    };


    /**
     * Attaches the one listener passed in to all five slot buttons; v must contain every id in
     * key_id, because a missing one makes findViewById return null and setOnClickListener throw a
     * NullPointerException.
     */
    @Override
    protected void onInitClickView(View v, View.OnClickListener subViewClickListener) {
        for (int aKey_id : key_id) {
            View view = v.findViewById(aKey_id);
            view.setOnClickListener(subViewClickListener);
        }
    }

    /**
     * Loads the combinations saved under "defined_keycode" plus hashId, so each hashId keeps its
     * own set, then relabels each of the five slot buttons found in contentView.
     */
    public void initText(View contentView, String hashId) {
        definedKeys = (HashMap<Integer, List<Integer>>) SPUtils.getObject("defined_keycode"+hashId,contentView.getContext());
        for(int key:key_id){
            Button view = (Button)contentView.findViewById(key);
            initText(view,key);
        }
    }

    /**
     * Joins the slot's key ids through keyString with "+" between them; for a list of the Ctrl,
     * Alt and Delete ids the label becomes Ctrl+Alt+Delete, and for a one-entry list it is just
     * that key's text.
     */
    private void initText(Button view, int viewId) {
        // When no map was loaded the button keeps whatever text it already had.
        if(definedKeys != null){
            List<Integer> list = definedKeys.get(viewId);
            StringBuilder stringBuilder = new StringBuilder();
            if(list != null && list.size() > 0){
                for(int i=0;i<list.size();i++){
                    // The last entry gets no trailing separator; an id absent from keyString is
                    // appended as the text null, since StringBuilder writes null strings that way.
                    if(i == list.size()-1){
                        stringBuilder.append(keyString.get(list.get(i)));
                    }else {
                        stringBuilder.append(keyString.get(list.get(i)));
                        stringBuilder.append("+");
                    }
                }
                view.setText(stringBuilder.toString());
                stringBuilder.delete(0,stringBuilder.toString().length());
            }else {
                // A slot with no stored list, or an empty one, gets a blank label.
                view.setText("");
            }
        }
    }

    /**
     * Returns the command names for the slot keyed by position, in stored order; for the Ctrl, Alt
     * and Delete ids this yields CTRL, ALT, DELETE. It returns null when nothing is loaded, the
     * slot has no entry, or its list is empty, so callers must check for null before use.
     */
    public List<String> getCommand(int position,String hashId) {
        // Reloads from storage on every call, using the context from UIUtils instead of a view,
        // and replaces any map initText loaded, so the result reflects the combinations currently
        // saved for this hashId.
        definedKeys = (HashMap<Integer, List<Integer>>) SPUtils.getObject("defined_keycode"+ hashId,UIUtils.getContext());

        if(definedKeys != null){
            // The map is read here with position just as initText reads it with a slot button id,
            // so a matching entry is found only when position carries such an id.
            List<Integer> list = definedKeys.get(position);
            List<String> command = new ArrayList<>();
            if(list != null && list.size() > 0){
               for(int i:list){
                   // An id missing from keyCommand adds a null element instead of being skipped.
                   command.add(keyCommand.get(i));
               }
               return command;
            }
        }
        return null;
    }
}
