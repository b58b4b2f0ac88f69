/*
 * Modifier-key bar for the remote desktop. Shift, Ctrl, Alt, Win, shortcut and more_one behave as
 * toggles: onClick flips a button's selected flag before handing the click to the base class. The
 * views' selected flags are the only record of which keys are held, and no separate field stores
 * it. The isXDown methods read those flags, and the clear methods reset them. mKey gives key names
 * only for the four real modifiers.
 */
package com.brivatia.sunlogin.xmlview;

import android.view.View;

import com.brivatia.sunlogin.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 远程控制桌面的控制键键盘View
 */
public class KeyboardCtrlView extends XmlView {
    /**
     * These eight buttons get the click listener, and they are also the set the clear methods walk
     * through.
     */
    private static int[] key_id = {
            R.id.btn_id_pack_up, R.id.btn_id_ctrl, R.id.btn_id_shortcut,
            R.id.btn_id_shift, R.id.btn_id_alt, R.id.btn_id_win,
            R.id.btn_id_more_one, R.id.btn_id_defined
    };
    /**
     * Only four of the eight buttons have names. For pack_up, shortcut, more_one and defined,
     * mKey.get returns null.
     */
    public static final Map<Integer, String> mKey = new HashMap<Integer, String>() {
        private static final long serialVersionUID = 1L;

        {
            put(R.id.btn_id_shift, "SHIFT");
            put(R.id.btn_id_ctrl, "CTRL");
            put(R.id.btn_id_alt, "ALT");
            put(R.id.btn_id_win, "LWIN");
        }
    };

    public KeyboardCtrlView(View t_View) {
        super(t_View);
    }

    @Override
    protected void onInitClickView(View rootView, View.OnClickListener onClickListener) {
        super.onInitClickView(rootView, onClickListener);
        for (int id : key_id) {
            rootView.findViewById(id).setOnClickListener(onClickListener);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Toggling before super.onClick means the base class already sees the new state. For
        // example, one tap on an unselected Ctrl makes isCtrlDown() true, and a second tap makes
        // it false again.
        if (R.id.btn_id_shift == vId || R.id.btn_id_ctrl == vId || R.id.btn_id_shortcut == vId
                || R.id.btn_id_alt == vId || R.id.btn_id_win == vId || R.id.btn_id_more_one == vId) {
            v.setSelected(!v.isSelected());
        }
        super.onClick(v);
    }


    public boolean isCtrlDown() {
        return getView().findViewById(R.id.btn_id_ctrl).isSelected();
    }

    public boolean isShiftDown() {
        return getView().findViewById(R.id.btn_id_shift).isSelected();
    }

    public boolean isAltDown() {
        return getView().findViewById(R.id.btn_id_alt).isSelected();
    }

    public boolean isWinDown() {
        return getView().findViewById(R.id.btn_id_win).isSelected();
    }

    public boolean isMoreDown() {
        return getView().findViewById(R.id.btn_id_more_one).isSelected();
    }

    public boolean isDefaultDown() {
        return getView().findViewById(R.id.btn_id_defined).isSelected();
    }

    public boolean isShortCutDown() {
        return getView().findViewById(R.id.btn_id_shortcut).isSelected();
    }

    public void clearShortCutDown() {
        getView().findViewById(R.id.btn_id_shortcut).setSelected(false);
    }

    /**
     * Counts only the four keys that have mKey names, so a selected shortcut or more_one button
     * does not make this true.
     */
    public boolean isFunDown() {
        return isCtrlDown() || isShiftDown() || isAltDown() || isWinDown();
    }

    /**
     * Releases every toggle except shortcut, so the shortcut button keeps its state while the
     * modifiers are cleared.
     */
    public void clearAllFunDown() {
        View view = getView();
        for (int id : key_id) {
            if (id != R.id.btn_id_shortcut) {
                view.findViewById(id).setSelected(false);
            }
        }
    }

    /**
     * Unlike clearAllFunDown, this also resets the shortcut button.
     */
    public void clearAllDown() {
        View view = getView();
        for (int id : key_id) {
            view.findViewById(id).setSelected(false);
        }
    }
}
