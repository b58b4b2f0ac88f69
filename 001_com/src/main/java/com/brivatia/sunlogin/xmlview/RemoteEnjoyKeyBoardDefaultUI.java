/*
 * Shows a full-screen popup keyboard where the user assigns up to three key buttons and an
 * optional custom label to each of eight shortcut slots for one remote id. Two maps hold the
 * state: slot id to the list of selected key button ids, and slot id to custom text. Both maps are
 * loaded from SPUtils at construction and written back under the same remote-specific keys. One
 * slot is current at a time, and its list is held in keySelector. Key taps edit that list. Taps
 * and long presses on a slot switch slots through changeStatus, which parks the old slot's keys in
 * the map and restores the new slot's selection and limits. The complete button stores the current
 * slot, persists both maps and dismisses the popup.
 */
package com.brivatia.sunlogin.xmlview;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.dialog.KeyBoardCustomDialog;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.view.CustomView;
import com.brivatia.sunlogin.view.KeyCodeEnjoyButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RemoteEnjoyKeyBoardDefaultUI extends PopupWindow implements KeyCodeEnjoyButton.OnKeyClickListener, CustomView.KeyCodeListener, View.OnClickListener {
    /**
     * Only used as the log tag in initData; setKeyCode logs under the literal "TAG" instead.
     */
    private static final String TAG = RemoteEnjoyKeyBoardDefaultUI.class.getSimpleName();
    private View rootView;
    private KeyCodeEnjoyButton keyCodeDefined;
    private CustomView customView;
    /**
     * Key button ids chosen for the slot identified by currentPosition.
     */
    private List<Integer> keySelector;
    /**
     * Slot id from default_id mapped to the ordered key button ids saved for that slot; persisted
     * per remote id.
     */
    private HashMap<Integer, List<Integer>> definedKeys;
    /**
     * Slot id mapped to the user's custom label, set through the long-press dialog.
     */
    private HashMap<Integer, String> customMap;
    /**
     * Valid despite the textual order, because static arrays are initialized when the class loads,
     * before any instance field.
     */
    private int currentPosition = default_id[0];
    private String customText;
    private KeyBoardCustomDialog customDialog;
    private Context mContext;
    private String remoteId;

    /**
     * Every selectable key button; loops over this array apply limit and selection state to the
     * whole keyboard.
     */
    private static int[] key_id = {R.id.button_keycode_ctrl, R.id.button_keycode_shift, R.id.button_keycode_alt, R.id.button_keycode_win, R.id.button_keycode_f1, R.id.button_keycode_f2,
            R.id.button_keycode_f3, R.id.button_keycode_f4, R.id.button_keycode_f5, R.id.button_keycode_f6, R.id.button_keycode_f7, R.id.button_keycode_f8, R.id.button_keycode_f9, R.id.button_keycode_f10
            , R.id.button_keycode_f11, R.id.button_keycode_f12, R.id.button_keycode_insert, R.id.button_keycode_home, R.id.button_keycode_pageup, R.id.button_keycode_prtScr, R.id.button_keycode_pause
            , R.id.button_keycode_delete, R.id.button_keycode_end, R.id.button_keycode_pageDn, R.id.button_keycode_up, R.id.button_keycode_sorlk, R.id.button_keycode_esc, R.id.button_keycode_tab,
            R.id.button_keycode_left, R.id.button_keycode_down, R.id.button_keycode_right, R.id.button_keycode_enter, R.id.button_keycode_q, R.id.button_keycode_w, R.id.button_keycode_e,
            R.id.button_keycode_r, R.id.button_keycode_t, R.id.button_keycode_y, R.id.button_keycode_u, R.id.button_keycode_i, R.id.button_keycode_o, R.id.button_keycode_p, R.id.button_keycode_a,
            R.id.button_keycode_s, R.id.button_keycode_d, R.id.button_keycode_f, R.id.button_keycode_g, R.id.button_keycode_h, R.id.button_keycode_j, R.id.button_keycode_k, R.id.button_keycode_l,
            R.id.button_keycode_space, R.id.button_keycode_z, R.id.button_keycode_x, R.id.button_keycode_c, R.id.button_keycode_v, R.id.button_keycode_b, R.id.button_keycode_n, R.id.button_keycode_m,
            R.id.button_keycode_1, R.id.button_keycode_2, R.id.button_keycode_3, R.id.button_keycode_4, R.id.button_keycode_5, R.id.button_keycode_6, R.id.button_keycode_7, R.id.button_keycode_8,
            R.id.button_keycode_9, R.id.button_keycode_0, R.id.button_keycode_backspace, R.id.button_keycode_wave, R.id.button_keycode_less, R.id.button_keycode_plus, R.id.button_keycode_colon,
            R.id.button_keycode_quot, R.id.button_keycode_comma, R.id.button_keycode_delimiter, R.id.button_keycode_point, R.id.button_keycode_quest_mark, R.id.button_keycode_left_bracket, R.id.button_keycode_right_bracket
    };
    /**
     * The eight shortcut slot views; their resource ids are the keys of definedKeys and customMap.
     */
    private static int[] default_id = {R.id.button_keycode_enjoy_define_1, R.id.button_keycode_enjoy_define_2, R.id.button_keycode_enjoy_define_3, R.id.button_keycode_enjoy_define_4,
            R.id.button_keycode_enjoy_define_5, R.id.button_keycode_enjoy_define_6, R.id.button_keycode_enjoy_define_7, R.id.button_keycode_enjoy_define_8};


    /**
     * initView must run before initData, because initData finds buttons and slots in rootView. The
     * dialog is created once here and reused for every long press.
     */
    public RemoteEnjoyKeyBoardDefaultUI(Context context, String remoteId) {
        mContext = context;
        this.remoteId = remoteId;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        setClippingEnabled(false);
        customDialog = new KeyBoardCustomDialog(context);
        initView();
        initData();
    }

    /**
     * Records a statistics event, then shows the popup at the bottom of the anchor's window with
     * the configured animation.
     */
    public void show(View view) {
        StatisticUtil.onEvent(mContext, "_remote_desktop_defined_keyboard");
        setAnimationStyle(R.style.anim_popup_dir);
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Writes both maps under the remote-specific keys when a listener is registered, then
     * delegates to PopupWindow.
     */
    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        SPUtils.putObject("default_enjoy_keycode" + remoteId, definedKeys, mContext);
        SPUtils.putObject("default_enjoy_custom" + remoteId, customMap, mContext);
        super.setOnDismissListener(onDismissListener);
    }

    private void initView() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.keyboard_enjoy_view, null);
        // A clickable container consumes taps made inside it, so they are not passed to the views
        // behind.
        rootView.findViewById(R.id.defined_view).setClickable(true);
        setContentView(rootView);
        for (int id : key_id) {
            keyCodeDefined = (KeyCodeEnjoyButton) rootView.findViewById(id);
            // Each button's resource id is its identity; the lists in definedKeys store these ids and
            // resolve them again with findViewById.
            keyCodeDefined.setPosition(id);
            keyCodeDefined.setOnKeyClickListener(this);
        }

        // Each slot view also uses its resource id as its position, which is the key of both maps
        // and the value held in currentPosition.
        for (int id : default_id) {
            customView = (CustomView) rootView.findViewById(id);
            customView.setPosition(id);
            customView.setOnKeyCodeListener(this);
        }
        rootView.findViewById(R.id.complete).setOnClickListener(this);
    }

    /**
     * An absent preference yields null, and each map then starts empty. The loop fills in every
     * slot's label. Because setKeyCode also sets the keyboard-wide limit from each slot's list,
     * the limit block at the end reapplies it for the current slot.
     */
    private void initData() {
        long start = System.currentTimeMillis();
        LogUtil.i(TAG, "initData start: " + start);
        definedKeys = (HashMap<Integer, List<Integer>>) SPUtils.getObject("default_enjoy_keycode" + remoteId, mContext);
        customMap = (HashMap<Integer, String>) SPUtils.getObject("default_enjoy_custom" + remoteId, mContext);
        if (definedKeys == null) {
            definedKeys = new HashMap<>();
        }
        if (customMap == null) {
            customMap = new HashMap<>();
        }
        for (int i : default_id) {
            List<Integer> list = definedKeys.get(i);
            customText = customMap.get(i);
            setKeyCode(list, customText, i);
        }
        // Only the first slot is current at startup, so only its keys are marked selected.
        customText = customMap.get(currentPosition);
        // The list is taken from definedKeys by reference, so later selections edit the stored entry
        // in place rather than a copy.
        keySelector = definedKeys.get(currentPosition);
        if (keySelector != null && keySelector.size() > 0) {
            for (int i = 0; i < keySelector.size(); i++) {
                keyCodeDefined = (KeyCodeEnjoyButton) rootView.findViewById(keySelector.get(i));
                keyCodeDefined.setSelected(true);
            }
        } else {
            keySelector = new ArrayList<>();
        }
        customView = (CustomView) rootView.findViewById(currentPosition);
        // Marks the current slot as the one being edited; changeStatus moves this marker.
        customView.setShowEditor(true);
        // A slot holds at most 3 keys: at 3 every key is limited, below 3 they are released. An
        // empty list counts as below 3.
        if (keySelector.size() < 3) {
            for (int id : key_id) {
                keyCodeDefined = (KeyCodeEnjoyButton) rootView.findViewById(id);
                keyCodeDefined.setLimit(false);
            }
        } else if (keySelector.size() == 3) {
            for (int id : key_id) {
                keyCodeDefined = (KeyCodeEnjoyButton) rootView.findViewById(id);
                keyCodeDefined.setLimit(true);
            }
        }
    }

    /**
     * Joins the labels of the listed buttons with "+": buttons labelled X, Y and Z give "X+Y+Z",
     * and an empty list gives "". That text and customText go to the slot view with this id.
     * Exactly three keys limit every button; any other size releases them. A null list only
     * releases the limit and leaves the slot view untouched.
     */
    private void setKeyCode(List<Integer> list, String customText, int id) {
        StringBuilder stringBuilder = new StringBuilder();
        if (list != null && list.size() == 3) {
            for (int i : key_id) {
                keyCodeDefined = (KeyCodeEnjoyButton) rootView.findViewById(i);
                keyCodeDefined.setLimit(true);
            }
        } else {
            for (int i : key_id) {
                keyCodeDefined = (KeyCodeEnjoyButton) rootView.findViewById(i);
                keyCodeDefined.setLimit(false);
            }
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                keyCodeDefined = (KeyCodeEnjoyButton) rootView.findViewById(list.get(i));
                if (i == list.size() - 1) {
                    stringBuilder.append(keyCodeDefined.getTextString());
                } else {
                    stringBuilder.append(keyCodeDefined.getTextString());
                    stringBuilder.append("+");
                }
            }
            customView = (CustomView) rootView.findViewById(id);
            customView.setKeyCodeText(stringBuilder.toString());
            LogUtil.i("TAG", "customView:" + customText);
            customView.setCustomText(customText);
            stringBuilder.delete(0, stringBuilder.toString().length());
        }
    }

    /**
     * Callback from a key button. It adds or removes the button id in the current slot's list,
     * then redraws that slot, which also updates the three-key limit.
     */
    @Override
    public void onClick(boolean select, int id) {
        if (select) {
            keySelector.add(id);
        } else {
            if (keySelector.contains(id)) {
                // The Integer cast selects List.remove(Object), removing by value; an int argument
                // would remove by index.
                keySelector.remove((Integer) id);
            }
        }
        customText = customMap.get(currentPosition);
        setKeyCode(keySelector, customText, currentPosition);
    }

    @Override
    public void onClear(int id) {
        // keySelector may be the same list object stored in definedKeys, so clearing it also
        // empties that slot's saved keys.
        keySelector.clear();
        customMap.remove(id);
        customText = null;
        // Deselects every key and releases the limit, since the slot now holds zero keys.
        for (int key : key_id) {
            keyCodeDefined = (KeyCodeEnjoyButton) rootView.findViewById(key);
            keyCodeDefined.clearSelect();
            keyCodeDefined.setLimit(false);
        }

    }

    /**
     * Makes the pressed slot current first, so position equals currentPosition from here on. The
     * dialog hint then shows the slot's key combination, and the field is prefilled with its saved
     * label.
     */
    @Override
    public void onLongPressDown(final int position) {
        changeStatus(position);
        customDialog.setHint(getCurrentPositionText(position));
        String textCustom = customMap.get(position);
        customDialog.setText(textCustom);
        customDialog.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saves the entered text for the slot and redraws it with the current keys.
                customText = customDialog.getInputText();
                customMap.put(position, customText);
                setKeyCode(keySelector, customText, currentPosition);
            }
        });
        customDialog.show();
    }

    @Override
    public void onLongPressUp(int position) {

    }

    /**
     * Builds the same "+"-joined text as setKeyCode but only returns it. For the current slot it
     * reads the live keySelector, because unsaved edits live only there.
     */
    private String getCurrentPositionText(int position) {
        StringBuilder stringBuilder = new StringBuilder();
        List<Integer> list;
        if (position == currentPosition){
            list = keySelector;
        } else {
            list = definedKeys.get(position);
        }

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                keyCodeDefined = (KeyCodeEnjoyButton) rootView.findViewById(list.get(i));
                if (i == list.size() - 1) {
                    stringBuilder.append(keyCodeDefined.getTextString());
                } else {
                    stringBuilder.append(keyCodeDefined.getTextString());
                    stringBuilder.append("+");
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Does nothing when the slot is already current. Otherwise it moves the editor marker, clears
     * every key's selection, reselects the new slot's keys and redraws that slot, which also
     * resets the three-key limit.
     */
    private void changeStatus(int id) {
        if (currentPosition != id) {
            List<Integer> currentList = new ArrayList<>();
            // Copy before clearing: keySelector may be the very list stored in definedKeys for the old
            // slot, so clearing it without this copy would empty that slot's saved keys.
            currentList.addAll(keySelector);
            // Stores the old slot's keys even when the list is empty, so a cleared slot is saved
            // as empty.
            definedKeys.put(currentPosition, currentList);
            keySelector.clear();
            // This is the live entry from definedKeys, or a new list for a slot with no saved keys;
            // that new list reaches the map only through a later changeStatus or the complete
            // button.
            keySelector = definedKeys.get(id);
            customText = customMap.get(id);
            if (keySelector == null) {
                keySelector = new ArrayList<>();
            }
            customView = (CustomView) rootView.findViewById(currentPosition);
            customView.setShowEditor(false);
            customView = (CustomView) rootView.findViewById(id);
            customView.setShowEditor(true);
            currentPosition = id;
            for (int key : key_id) {
                keyCodeDefined = (KeyCodeEnjoyButton) rootView.findViewById(key);
                keyCodeDefined.clearSelect();
            }
            for (int key : keySelector) {
                keyCodeDefined = (KeyCodeEnjoyButton) rootView.findViewById(key);
                keyCodeDefined.setKeySelect(true);
            }
            setKeyCode(keySelector, customText, currentPosition);
        }
    }

    /**
     * A center tap only switches the slot being edited.
     */
    @Override
    public void onCenterClick(int position) {
        changeStatus(position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.complete) {

            // An empty list is not written here; the current slot's map entry then stays as it is.
            // Custom text is kept only when it is non-empty.
            if (keySelector != null && keySelector.size() > 0) {
                definedKeys.put(currentPosition, keySelector);
            }
            if (!TextUtils.isEmpty(customText)) {
                customMap.put(currentPosition, customText);
            }
            // The same keys that initData reads, so the next popup for this remote id restores
            // these slots.
            SPUtils.putObject("default_enjoy_keycode" + remoteId, definedKeys, mContext);
            SPUtils.putObject("default_enjoy_custom" + remoteId, customMap, mContext);
            dismiss();
            StatisticUtil.onEvent(mContext, "_remote_desktop_defined_defined_compltet");
        }
    }
}
