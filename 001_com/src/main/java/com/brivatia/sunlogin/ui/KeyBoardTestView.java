/*
 * Lets the user compose up to five custom key combinations, one per slot view, by toggling
 * keyboard buttons. Each slot view id maps, in definedKeys, to the list of button view ids chosen
 * for it. keySelector always refers to the current slot's list, so button clicks change that list
 * in place and then setKeyCode redraws the slot's label. onCodeClick saves the current selection
 * and loads another slot's, and onClick(int) clears the current one. Views are found by id each
 * time rather than held, and the shared key, defined and stringBuilder fields are only scratch.
 */
package com.brivatia.sunlogin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.view.KeyCodeDefined;
import com.brivatia.sunlogin.view.KeycodeButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KeyBoardTestView extends TabFragment implements KeycodeButton.OnKeyClickListener, KeyCodeDefined.ClearImageClick, KeyCodeDefined.KeyCodeDefinedClick {

    /**
     * View ids of every selectable keyboard button; each button is given its own id as its
     * position, so the ids stored in selections can be passed straight back to findViewById.
     */
    static int[] key_id = new int[]{R.id.button_keycode_ctrl, R.id.button_keycode_shift, R.id.button_keycode_alt,
            R.id.button_keycode_win, R.id.button_keycode_f1, R.id.button_keycode_f2,
            R.id.button_keycode_f3, R.id.button_keycode_f4, R.id.button_keycode_f5,
            R.id.button_keycode_f6, R.id.button_keycode_f7, R.id.button_keycode_f8,
            R.id.button_keycode_f9, R.id.button_keycode_f10, R.id.button_keycode_f11,
            R.id.button_keycode_f12, R.id.button_keycode_insert, R.id.button_keycode_home,
            R.id.button_keycode_pageup, R.id.button_keycode_prtScr, R.id.button_keycode_pause,
            R.id.button_keycode_delete, R.id.button_keycode_end, R.id.button_keycode_pageDn,
            R.id.button_keycode_up, R.id.button_keycode_sorlk, R.id.button_keycode_esc,
            R.id.button_keycode_tab, R.id.button_keycode_left, R.id.button_keycode_down,
            R.id.button_keycode_right, R.id.button_keycode_q, R.id.button_keycode_w,
            R.id.button_keycode_e, R.id.button_keycode_r, R.id.button_keycode_t,
            R.id.button_keycode_y, R.id.button_keycode_u, R.id.button_keycode_i,
            R.id.button_keycode_o, R.id.button_keycode_p, R.id.button_keycode_a,
            R.id.button_keycode_s, R.id.button_keycode_d, R.id.button_keycode_f,
            R.id.button_keycode_g, R.id.button_keycode_h, R.id.button_keycode_j,
            R.id.button_keycode_k, R.id.button_keycode_l, R.id.button_keycode_space,
            R.id.button_keycode_z, R.id.button_keycode_x, R.id.button_keycode_c,
            R.id.button_keycode_v, R.id.button_keycode_b, R.id.button_keycode_n,
            R.id.button_keycode_m, R.id.button_keycode_1, R.id.button_keycode_2,
            R.id.button_keycode_3, R.id.button_keycode_4, R.id.button_keycode_5,
            R.id.button_keycode_6, R.id.button_keycode_7, R.id.button_keycode_8,
            R.id.button_keycode_9, R.id.button_keycode_0};
    /**
     * View ids of the five combination slots; they also serve as the keys of definedKeys and as
     * the values of currentPosition.
     */
    static int[] default_id = new int[]{R.id.button_keycode_define_1, R.id.button_keycode_define_2, R.id.button_keycode_define_3, R.id.button_keycode_define_4, R.id.button_keycode_define_5};
    /**
     * The same list object that definedKeys holds for currentPosition, not a copy, so adding or
     * removing here changes the stored selection directly.
     */
    public List<Integer> keySelector;
    private View rootView;
    private List<Integer> list1;
    private List<Integer> list2;
    private List<Integer> list3;
    private List<Integer> list4;
    private List<Integer> list5;
    private KeycodeButton key;
    private KeyCodeDefined defined;
    /**
     * Holds the five per-slot lists in the same order as default_id, so initData can pair lists[i]
     * with default_id[i].
     */
    private List[] lists;
    private HashMap<Integer, List<Integer>> definedKeys;
    /**
     * Holds a slot view id, not an index; the first slot is active at start.
     */
    private int currentPosition = default_id[0];
    private StringBuilder stringBuilder;
    private List<Integer> sourceList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated only once and then reused, so selections made in earlier visits
        // survive when the fragment's view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.keycode_test_view, container, false);
            // initData needs the lists built by initListData and the views found here, so these
            // three calls must keep this order.
            initView();
            initListData();
            initData();


        }
        return rootView;
    }


    private void initListData() {
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        list3 = new ArrayList<>();
        list4 = new ArrayList<>();
        list5 = new ArrayList<>();
        lists = new List[]{list1, list2, list3, list4, list5};
    }

    private void initData() {


        definedKeys = new HashMap<>();

        for (int i = 0; i < default_id.length; i++) {
            definedKeys.put(default_id[i], lists[i]);
        }

        // Every list is still empty, so this gives each slot an empty label and turns off the
        // limit on all buttons.
        for (int i = 0; i < default_id.length; i++) {
            List<Integer> keys = definedKeys.get(default_id[i]);
            setKeyCode(keys, default_id[i]);
        }

        keySelector = definedKeys.get(currentPosition);

        // Highlights the buttons stored for the active slot; at first start the list is empty and
        // nothing is selected.
        for (int i = 0; i < keySelector.size(); i++) {
            key = (KeycodeButton) rootView.findViewById(keySelector.get(i));
            key.setKeySelect(true);
        }

        if (keySelector != null) {
            // An empty selection shows the "choose key" prompt in the active slot instead of a
            // blank label.
            if (keySelector.size() == 0) {
                defined = (KeyCodeDefined) rootView.findViewById(currentPosition);
                defined.setInitText(getString(R.string.choose_keycode));
            }
        }
    }

    private void initView() {

        for (int i = 0; i < key_id.length; i++) {
            key = (KeycodeButton) rootView.findViewById(key_id[i]);
            key.setPosition(key_id[i]);
            key.setOnKeyClickListener(this);
        }

        for (int i = 0; i < default_id.length; i++) {
            defined = (KeyCodeDefined) rootView.findViewById(default_id[i]);
            defined.setPosition(default_id[i]);
            defined.setOnClearImageClick(this);
            defined.setKeyCodeDefinedClick(this);

        }
    }


    @Override
    public void onClick(boolean isSelector, int position) {
        if (isSelector)
            keySelector.add(position);
        else {
            // The Integer.valueOf wrapper makes remove drop the element equal to the id, not the
            // element at that index.
            if (keySelector.contains(position))
                keySelector.remove(Integer.valueOf(position));
        }
        // Redraws the active slot's label and checks the three-key limit again after every change.
        setKeyCode(keySelector, currentPosition);
    }

    @Override
    public void onClick(int position) {
        // Empties the active slot's list in place, so its stored entry in definedKeys becomes
        // empty too.
        keySelector.clear();
        for (int i = 0; i < key_id.length; i++) {
            key = (KeycodeButton) rootView.findViewById(key_id[i]);
            key.clearSelect();
            key.setLimit(false);
        }


    }

    @Override
    public void onCodeClick(int position) {
        // Clicking the slot that is already active does nothing.
        if (currentPosition != position) {

            // The selection is copied and the copy is stored before keySelector is cleared,
            // because keySelector is the stored list itself; without the copy the clear would wipe
            // the saved combination.
            sourceList = new ArrayList<>();
            sourceList.addAll(keySelector);
            definedKeys.put(currentPosition, sourceList);
            keySelector.clear();
            // position is always one of the default_id ids, so get finds a list, which keySelector
            // now aliases.
            keySelector = definedKeys.get(position);
            // currentPosition still names the old slot here, so this removes that slot's highlight
            // before currentPosition changes.
            defined = (KeyCodeDefined) rootView.findViewById(currentPosition);
            defined.setKeySelector(false);
            currentPosition = position;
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
     * Applies the three-key limit and writes the key texts, joined by "+", into the slot view
     * whose id is position.
     */
    private void setKeyCode(List<Integer> keys, int position) {
        stringBuilder = new StringBuilder();
        // Exactly three selected keys turns on the limit for every button and any other count
        // turns it off. For example, adding a third key sets the limit, and removing one clears it
        // again.
        if (keys.size() == 3) {
            for (int j = 0; j < key_id.length; j++) {
                key = (KeycodeButton) rootView.findViewById(key_id[j]);
                key.setLimit(true);
            }
        } else {
            for (int i = 0; i < key_id.length; i++) {
                key = (KeycodeButton) rootView.findViewById(key_id[i]);
                key.setLimit(false);
            }
        }
        // Button texts A, B and C give "A+B+C"; one key gives just its text; an empty list gives
        // "".
        for (int i = 0; i < keys.size(); i++) {
            key = (KeycodeButton) rootView.findViewById(keys.get(i));
            if (i == keys.size() - 1) {
                stringBuilder.append(key.getTextString());
            } else {
                stringBuilder.append(key.getTextString()).append("+");
            }
        }
        defined = (KeyCodeDefined) rootView.findViewById(position);
        // The flag is true for any slot other than the active one, such as slots two to five
        // during initData.
        defined.setKeyCode(stringBuilder.toString(), position != currentPosition);

        stringBuilder.delete(0, stringBuilder.toString().length());
    }

}
