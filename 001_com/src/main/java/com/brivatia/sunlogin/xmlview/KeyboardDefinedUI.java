/*
 * Lets the user build key combinations in five slot views by toggling key buttons, with a slot's
 * buttons marked limited while it holds three keys. definedKeys maps each slot view id to a list
 * of key button view ids. It is loaded from SPUtils under "defined_keycode", or created with empty
 * lists. keySelector is the live list for the slot in currentPosition. Key toggles edit that list
 * and redraw the slot label through setKeyCode. A slot tap saves a copy and loads the tapped
 * slot's list, and the complete button writes definedKeys back. The constructor runs initView
 * before initData, because initView clears every button's selection and initData then marks the
 * stored ones.
 */
package com.brivatia.sunlogin.xmlview;

import android.content.Context;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.view.KeyCodeDefined;
import com.brivatia.sunlogin.view.KeycodeButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


public class KeyboardDefinedUI extends XmlView implements KeycodeButton.OnKeyClickListener, KeyCodeDefined.ClearImageClick, KeyCodeDefined.KeyCodeDefinedClick, View.OnClickListener {

    private KeycodeButton key;
    private KeyCodeDefined defined;
    /**
     * This is the same list object stored in definedKeys for currentPosition, not a copy.
     */
    public List<Integer> keySelector;
    /**
     * Starts on the first slot view id.
     */
    private int currentPosition = default_id[0];
    /**
     * Keys are slot view ids from default_id; values are key button view ids in the order they
     * were selected.
     */
    private HashMap<Integer, List<Integer>> definedKeys;
    private StringBuilder stringBuilder;
    private View rootView;
    private Context mContext;

    /**
     * Key button view ids. initView sets each button's position to its own view id, so the
     * positions passed to onClick and stored in the lists can be passed straight to findViewById.
     */
    static int[] key_id = {
            R.id.button_keycode_ctrl,
            R.id.button_keycode_shift,
            R.id.button_keycode_alt,
            R.id.button_keycode_win,
            R.id.button_keycode_f1,
            R.id.button_keycode_f2,
            R.id.button_keycode_f3,
            R.id.button_keycode_f4,
            R.id.button_keycode_f5,
            R.id.button_keycode_f6,
            R.id.button_keycode_f7,
            R.id.button_keycode_f8,
            R.id.button_keycode_f9,
            R.id.button_keycode_f10,
            R.id.button_keycode_f11,
            R.id.button_keycode_f12,
            R.id.button_keycode_insert,
            R.id.button_keycode_home,
            R.id.button_keycode_pageup,
            R.id.button_keycode_prtScr,
            R.id.button_keycode_pause,
            R.id.button_keycode_delete,
            R.id.button_keycode_end,
            R.id.button_keycode_pageDn,
            R.id.button_keycode_up,
            R.id.button_keycode_sorlk,
            R.id.button_keycode_esc,
            R.id.button_keycode_tab,
            R.id.button_keycode_left,
            R.id.button_keycode_down,
            R.id.button_keycode_right,
            R.id.button_keycode_q,
            R.id.button_keycode_w,
            R.id.button_keycode_e,
            R.id.button_keycode_r,
            R.id.button_keycode_t,
            R.id.button_keycode_y,
            R.id.button_keycode_u,
            R.id.button_keycode_i,
            R.id.button_keycode_o,
            R.id.button_keycode_p,
            R.id.button_keycode_a,
            R.id.button_keycode_s,
            R.id.button_keycode_d,
            R.id.button_keycode_f,
            R.id.button_keycode_g,
            R.id.button_keycode_h,
            R.id.button_keycode_j,
            R.id.button_keycode_k,
            R.id.button_keycode_l,
            R.id.button_keycode_space,
            R.id.button_keycode_z,
            R.id.button_keycode_x,
            R.id.button_keycode_c,
            R.id.button_keycode_v,
            R.id.button_keycode_b,
            R.id.button_keycode_n,
            R.id.button_keycode_m,
            R.id.button_keycode_1,
            R.id.button_keycode_2,
            R.id.button_keycode_3,
            R.id.button_keycode_4,
            R.id.button_keycode_5,
            R.id.button_keycode_6,
            R.id.button_keycode_7,
            R.id.button_keycode_8,
            R.id.button_keycode_9,
            R.id.button_keycode_0
    };

    /**
     * Slot view ids. They are the keys of definedKeys.
     */
    static int[] default_id = {
            R.id.button_keycode_define_1,
            R.id.button_keycode_define_2,
            R.id.button_keycode_define_3,
            R.id.button_keycode_define_4,
            R.id.button_keycode_define_5,
    };

    public KeyboardDefinedUI(View selfView, Context context) {
        super(selfView);
        rootView = selfView;
        mContext = context;
        initView();
        initData();
    }

    public void initData() {
        // Unchecked cast: the stored object must be a map from Integer slot id to a List of
        // Integer button ids.
        definedKeys = (HashMap<Integer, List<Integer>>) SPUtils.getObject("defined_keycode", mContext);
        if (definedKeys == null) {
            definedKeys = new HashMap();
            for (int i = 0; i < default_id.length; i++) {
                List<Integer> lists = new ArrayList<>();
                definedKeys.put(default_id[i], lists);
            }
        }
        // Draws the label of every slot. Each call also sets the limit on all buttons from that
        // slot's list, so only the last call's size sticks.
        for (int i = 0; i < default_id.length; i++) {
            List<Integer> keys = definedKeys.get(default_id[i]);
            setKeyCode(keys, default_id[i]);
        }
        // Redraws the current slot after the loop so the button limit state matches its own list.
        setKeyCode(definedKeys.get(currentPosition), currentPosition);
        // keySelector is the list object held in definedKeys, not a copy, so edits to it change the
        // stored slot directly.
        keySelector = definedKeys.get(currentPosition);
        if (keySelector != null)
            for (int i = 0; i < keySelector.size(); i++) {
                key = (KeycodeButton) rootView.findViewById(keySelector.get(i));
                key.setKeySelect(true);
            }
        // A current slot with no keys shows the choose-keycode hint instead of an empty label.
        if (keySelector != null && keySelector.size() == 0) {
            defined = (KeyCodeDefined) rootView.findViewById(currentPosition);
            defined.setInitText(mContext.getString(R.string.choose_keycode));
        }
    }

    /**
     * Wires every key button with its view id as position and resets its selection and limit. It
     * also wires each slot view and routes the empty and complete views to this object's
     * onClick(View).
     */
    public void initView() {
        for (int i = 0; i < key_id.length; i++) {
            key = (KeycodeButton) rootView.findViewById(key_id[i]);
            key.setPosition(key_id[i]);
            key.setOnKeyClickListener(this);
            key.clearSelect();
            key.setLimit(false);
        }
        for (int i = 0; i < default_id.length; i++) {
            defined = (KeyCodeDefined) rootView.findViewById(default_id[i]);
            defined.setPosition(default_id[i]);
            defined.setOnClearImageClick(this);
            defined.setKeyCodeDefinedClick(this);
        }
        View v = rootView.findViewById(R.id.empty);
        v.setOnClickListener(this);
        View v1 = rootView.findViewById(R.id.complete);
        v1.setOnClickListener(this);
    }

    @Override
    public void onClick(boolean isSelector, int position) {
        if (isSelector) {
            keySelector.add(position);
        } else {
            // The cast to Integer picks remove(Object), which removes the value. A plain int would
            // pick remove(int) and remove by index instead.
            if (keySelector.contains(position))
                keySelector.remove((Integer) position);
        }
        // Redraws the current slot label, and turns the limit on when the slot now holds three
        // keys.
        setKeyCode(keySelector, currentPosition);
    }

    @Override
    public void onClick(int position) {
        keySelector.clear();
        for (int i = 0; i < key_id.length; i++) {
            key = (KeycodeButton) rootView.findViewById(key_id[i]);
            key.clearSelect();
            key.setLimit(false);
        }
    }

    @Override
    public void onCodeClick(int position) {
        if (currentPosition != position) {
            // The copy replaces the map entry before the old list is cleared, so the saved
            // selection survives. For example, a current slot holding [ctrl, c] keeps a new [ctrl,
            // c] list while the old object becomes empty.
            List<Integer> sourceList = new ArrayList<>();
            sourceList.addAll(keySelector);
            definedKeys.put(currentPosition, sourceList);
            keySelector.clear();
            // position must be a slot key present in definedKeys. Otherwise keySelector becomes null
            // and the loop below fails.
            keySelector = definedKeys.get(position);
            // Unmarks the slot view being left before currentPosition moves.
            defined = (KeyCodeDefined) rootView.findViewById(currentPosition);
            defined.setKeySelector(false);
            currentPosition = position;
            // Clears every button, then marks only the buttons stored for the new slot.
            for (int i = 0; i < key_id.length; i++) {
                key = (KeycodeButton) rootView.findViewById(key_id[i]);
                key.clearSelect();
            }
            for (int i = 0; i < keySelector.size(); i++) {
                key = (KeycodeButton) rootView.findViewById(keySelector.get(i));
                key.setKeySelect(true);
            }
            setKeyCode(keySelector, currentPosition);
        }
    }

    /**
     * Joins the text of each listed button with "+", so texts "X", "Y" and "Z" give "X+Y+Z", and
     * writes the result to the slot view at position. The second argument to the slot view is true
     * only when position is not the current slot. A list of exactly three sets the limit on every
     * key button, and any other size clears it. A null list only resets the limits and leaves the
     * label as it is.
     */
    private void setKeyCode(List<Integer> keys, int position) {
        stringBuilder = new StringBuilder();
        if (keys != null && keys.size() == 3) {
            for (int i = 0; i < key_id.length; i++) {
                key = (KeycodeButton) rootView.findViewById(key_id[i]);
                key.setLimit(true);
            }
        } else {
            for (int i = 0; i < key_id.length; i++) {
                key = (KeycodeButton) rootView.findViewById(key_id[i]);
                key.setLimit(false);
            }
        }
        if (keys != null) {
            for (int i = 0; i < keys.size(); i++) {
                key = (KeycodeButton) rootView.findViewById(keys.get(i));
                if (i == keys.size() - 1)
                    stringBuilder.append(key.getTextString());
                else {
                    stringBuilder.append(key.getTextString());
                    stringBuilder.append("+");
                }
            }
            defined = (KeyCodeDefined) rootView.findViewById(position);
            defined.setKeyCode(stringBuilder.toString(), position != currentPosition);
            stringBuilder.delete(0, stringBuilder.toString().length());
        }
    }

    @Override
    protected void onInitClickView(View rootView, View.OnClickListener l) {
        super.onInitClickView(rootView, l);
        View v = rootView.findViewById(R.id.empty);
        v.setOnClickListener(l);
    }

    @Override
    public void onClick(View v) {
        // Only the complete view is handled. A click on any other view, including the empty view,
        // does nothing here.
        switch (v.getId()) {
            // Saves under the same key that initData reads.
            case R.id.complete:
                // The current slot's edits are already in definedKeys because keySelector is its live
                // entry.
                SPUtils.putObject("defined_keycode", definedKeys, mContext);
                break;

        }
    }
}
