/*
 * Shows a full-screen popup keyboard where the user builds key combinations for five slots; each
 * slot maps a slot view id to a list of key view ids. Show inflates a portrait or landscape
 * layout, initView wires every key and slot to this object, and initData loads the saved map and
 * marks the current slot's keys. Key taps edit the current slot's list through onClick, slot taps
 * switch slots through onCodeClick, and setKeyCode rebuilds a slot's label and key limits after
 * each change. The map is saved through SPUtils under a per-keycode name on Complete and under a
 * shared name on every hide, which a rotation restore reads back.
 */
package com.brivatia.sunlogin.ui.remote;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.view.KeyCodeDefined;
import com.brivatia.sunlogin.view.KeycodeButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RemoteKeyBoardDefaultUI implements KeycodeButton.OnKeyClickListener, KeyCodeDefined.ClearImageClick, KeyCodeDefined.KeyCodeDefinedClick, View.OnClickListener {

    private OnDismissListener listener;
    private Activity mActivity;
    private PopupWindow popupWindow;
    /**
     * Slot whose keys are being edited. It starts at the first slot and is kept across Show calls
     * on the same object, so reopening returns to the last slot used. Static default_id is set up
     * before this instance field, so reading it here is valid.
     */
    private int currentPosition = default_id[0];
    /**
     * Maps each slot view id to the key view ids chosen for it, in tap order; this is the object
     * saved to and loaded from SPUtils.
     */
    private HashMap<Integer, List<Integer>> definedKeys;
    /**
     * The current slot's list. After initData and onCodeClick it is the same list object as the
     * map entry, so edits through it change definedKeys directly.
     */
    private List<Integer> keySelector;
    private View rootView;
    private KeycodeButton key;
    private KeyCodeDefined defined;
    /**
     * Set by hideWindow just before dismiss so the dismiss callback can tell a rotation hide from
     * a real close.
     */
    private boolean isRotation;
    /**
     * Suffix for the per-keycode preference name used by initData and the Complete button.
     */
    private String keycode;
    /**
     * View ids of every selectable key. Each id is also the key's position, so the ids stored in
     * definedKeys can be found again with findViewById.
     */
    private static int[] key_id = {R.id.button_keycode_ctrl, R.id.button_keycode_shift, R.id.button_keycode_alt,
            R.id.button_keycode_win, R.id.button_keycode_f1, R.id.button_keycode_f2, R.id.button_keycode_f3,
            R.id.button_keycode_f4, R.id.button_keycode_f5, R.id.button_keycode_f6, R.id.button_keycode_f7,
            R.id.button_keycode_f8, R.id.button_keycode_f9, R.id.button_keycode_f10, R.id.button_keycode_f11,
            R.id.button_keycode_f12, R.id.button_keycode_insert, R.id.button_keycode_home, R.id.button_keycode_pageup,
            R.id.button_keycode_prtScr, R.id.button_keycode_pause, R.id.button_keycode_delete, R.id.button_keycode_end,
            R.id.button_keycode_pageDn, R.id.button_keycode_up, R.id.button_keycode_sorlk, R.id.button_keycode_esc,
            R.id.button_keycode_tab, R.id.button_keycode_left, R.id.button_keycode_down, R.id.button_keycode_right,
            R.id.button_keycode_enter, R.id.button_keycode_q, R.id.button_keycode_w, R.id.button_keycode_e,
            R.id.button_keycode_r, R.id.button_keycode_t, R.id.button_keycode_y, R.id.button_keycode_u,
            R.id.button_keycode_i, R.id.button_keycode_o, R.id.button_keycode_p, R.id.button_keycode_a,
            R.id.button_keycode_s, R.id.button_keycode_d, R.id.button_keycode_f, R.id.button_keycode_g,
            R.id.button_keycode_h, R.id.button_keycode_j, R.id.button_keycode_k, R.id.button_keycode_l,
            R.id.button_keycode_space, R.id.button_keycode_z, R.id.button_keycode_x, R.id.button_keycode_c,
            R.id.button_keycode_v, R.id.button_keycode_b, R.id.button_keycode_n, R.id.button_keycode_m,
            R.id.button_keycode_1, R.id.button_keycode_2, R.id.button_keycode_3, R.id.button_keycode_4,
            R.id.button_keycode_5, R.id.button_keycode_6, R.id.button_keycode_7, R.id.button_keycode_8,
            R.id.button_keycode_9, R.id.button_keycode_0};

    /**
     * View ids of the five slots, which double as the map keys and the slot positions.
     */
    private static int[] default_id = {R.id.button_keycode_define_1, R.id.button_keycode_define_2, R.id.button_keycode_define_3,
            R.id.button_keycode_define_4, R.id.button_keycode_define_5};

    public RemoteKeyBoardDefaultUI(Activity activity) {
        this.mActivity = activity;
    }

    public boolean isShow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return true;
        }
        return false;
    }

    public void setOnDismissListener(OnDismissListener mListener) {
        this.listener = mListener;
    }

    /**
     * Builds a new popup on each call, so lasting state lives in fields. initView must run before
     * initData, because it clears every key and initData then marks the saved selection.
     */
    public void Show(String keycode, boolean rotationScreen) {
        boolean isPortrait = mActivity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        int windowID = isPortrait ? R.layout.keycode_port_view : R.layout.keycode_land_view;
        rootView = LayoutInflater.from(mActivity).inflate(windowID, null);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initView();
        initData(keycode, rotationScreen);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.transparent));
        // A dismiss caused by hideWindow(true) only clears the flag. Any other dismiss notifies
        // the listener and hides the navigation bar again. Nothing runs when no listener is set.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    if (isRotation) {
                        isRotation = false;
                    } else {
                        listener.onDismiss();
                        mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                }
            }
        });
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Saves the map under the shared name before dismissing, so that a later Show with
     * rotationScreen true can restore edits not yet completed. Does nothing when the popup is not
     * showing.
     */
    public void hideWindow(boolean isRotation) {
        if (popupWindow != null && popupWindow.isShowing()) {
            SPUtils.putObject("defined_keycode", definedKeys, mActivity);
            this.isRotation = isRotation;
            popupWindow.dismiss();
        }
    }

    private void initData(String keycode, boolean rotationScreen) {
        this.keycode = keycode;
        // A rotation restore reads the shared name. A fresh open reads the name ending in keycode,
        // so each keycode keeps its own five combinations.
        if (rotationScreen) {
            definedKeys = (HashMap<Integer, List<Integer>>) SPUtils.getObject("defined_keycode", mActivity);
        } else {
            definedKeys = (HashMap<Integer, List<Integer>>) SPUtils.getObject("defined_keycode" + keycode, mActivity);
        }
        // With nothing saved, every slot gets an empty list so later get calls on slot ids return
        // a list.
        if (definedKeys == null) {
            definedKeys = new HashMap<>();
            for (int defaultId : default_id) {
                List<Integer> keySelector = new ArrayList<>();
                definedKeys.put(defaultId, keySelector);
            }
        }
        // Refreshes all five slot labels. This also sets key limits once per slot, so the limit
        // state is set again below from the current slot alone.
        for (int defaultId : default_id) {
            List<Integer> keySelector = definedKeys.get(defaultId);
            setKeyCode(keySelector, defaultId);
        }
        keySelector = definedKeys.get(currentPosition);
        if (keySelector != null) {
            for (int j = 0; j < keySelector.size(); j++) {
                key = (KeycodeButton) rootView.findViewById(keySelector.get(j));
                key.setKeySelect(true);
            }
        } else {
            keySelector = new ArrayList<>();
        }
        defined = (KeyCodeDefined) rootView.findViewById(currentPosition);
        defined.setKeySelector(true);

        // An empty current slot shows the prompt text, except on a rotation restore, and leaves
        // all keys unlimited. Exactly three chosen keys limit every key. One or two leave them
        // unlimited.
        if (keySelector != null && keySelector.size() == 0) {
            if (!rotationScreen) {
                defined.setInitText(mActivity.getString(R.string.choose_keycode));
            }
            for (int keyId : key_id) {
                key = (KeycodeButton) rootView.findViewById(keyId);
                key.setLimit(false);
            }
        } else if (keySelector != null && keySelector.size() == 3) {
            for (int keyId : key_id) {
                key = (KeycodeButton) rootView.findViewById(keyId);
                key.setLimit(true);
            }
        } else if (keySelector != null && keySelector.size() > 0 && keySelector.size() < 3) {
            for (int keyId : key_id) {
                key = (KeycodeButton) rootView.findViewById(keyId);
                key.setLimit(false);
            }
        }
    }

    /**
     * Gives each key and slot its own view id as its position, so callbacks report ids that match
     * definedKeys and default_id. Also clears any selection on the freshly inflated keys.
     */
    private void initView() {

        for (int keyId : key_id) {
            key = (KeycodeButton) rootView.findViewById(keyId);
            key.setPosition(keyId);
            key.setLimit(false);
            key.clearSelect();
            key.setOnKeyClickListener(this);
        }

        for (int defaultId : default_id) {
            defined = (KeyCodeDefined) rootView.findViewById(defaultId);
            defined.setPosition(defaultId);
            defined.setOnClearImageClick(this);
            defined.setKeyCodeDefinedClick(this);
        }

        View complete = rootView.findViewById(R.id.complete);
        complete.setOnClickListener(this);
    }

    @Override
    public void onClick(boolean isSelector, int position) {
        if (isSelector) {
            keySelector.add(position);
        } else {
            if (keySelector.contains(position)) {
                // The cast to Integer makes this remove by value; remove(int) would treat the view
                // id as a list index.
                keySelector.remove((Integer) position);
            }
        }
        setKeyCode(keySelector, currentPosition);
    }

    @Override
    public void onClick(int position) {
        keySelector.clear();
        for (int keyId : key_id) {
            key = (KeycodeButton) rootView.findViewById(keyId);
            key.clearSelect();
            key.setLimit(false);
        }
    }

    @Override
    public void onCodeClick(int position) {
        // Tapping the slot that is already current does nothing.
        if (currentPosition != position) {
            // Stores a copy of the current list as the old slot's entry, so clearing the working
            // list a few lines below does not wipe the saved keys.
            List<Integer> keySelector = new ArrayList<>();
            keySelector.addAll(this.keySelector);
            definedKeys.put(currentPosition, keySelector);
            this.keySelector.clear();
            // From here on the working list is the new slot's map entry, so edits go straight into
            // definedKeys.
            this.keySelector = definedKeys.get(position);
            if (this.keySelector == null) {
                this.keySelector = new ArrayList<>();
            }

            defined = (KeyCodeDefined) rootView.findViewById(currentPosition);
            defined.setKeySelector(false);
            currentPosition = position;

            // Unselects every key before marking the new slot's keys, so no selection from the old
            // slot remains.
            for (int keyId : key_id) {
                key = (KeycodeButton) rootView.findViewById(keyId);
                key.clearSelect();
            }

            for (int j = 0; j < this.keySelector.size(); j++) {
                key = (KeycodeButton) rootView.findViewById(this.keySelector.get(j));
                key.setKeySelect(true);
            }
            setKeyCode(this.keySelector, currentPosition);
        }
    }

    /**
     * Recomputes the three-key limit and writes the label of the slot at position by joining the
     * chosen keys' texts with "+" in tap order. For example, keys with texts A, B, C give "A+B+C",
     * one key gives just its text, and an empty list gives an empty label. The second argument to
     * the slot's setKeyCode is true when that slot is not the current one. A null list changes
     * only the limits.
     */
    private void setKeyCode(List<Integer> keySelector, int position) {
        StringBuilder stringBuilder = new StringBuilder();
        if (keySelector != null && keySelector.size() == 3) {
            for (int keyId : key_id) {
                key = (KeycodeButton) rootView.findViewById(keyId);
                key.setLimit(true);
            }
        } else {
            for (int keyId : key_id) {
                key = (KeycodeButton) rootView.findViewById(keyId);
                key.setLimit(false);
            }
        }

        if (keySelector != null) {
            for (int i = 0; i < keySelector.size(); i++) {
                key = (KeycodeButton) rootView.findViewById(keySelector.get(i));
                if (i == keySelector.size() - 1) {
                    stringBuilder.append(key.getTextString());
                } else {
                    stringBuilder.append(key.getTextString() + "+");
                }
            }
            defined = (KeyCodeDefined) rootView.findViewById(position);
            defined.setKeyCode(stringBuilder.toString(), position != currentPosition);
            stringBuilder.delete(0, stringBuilder.toString().length());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete:
                SPUtils.putObject("defined_keycode" + keycode, definedKeys, mActivity);
                hideWindow(false);
                break;
        }
    }

    public interface OnDismissListener {
        void onDismiss();

    }
}
