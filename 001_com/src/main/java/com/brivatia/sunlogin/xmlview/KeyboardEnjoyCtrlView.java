/*
 * Holds a modifier-key bar with the same button ids, the same four-entry mKey and the same toggle
 * rules as KeyboardCtrlView, but has no isDefaultDown query. A click on Shift, Ctrl, Alt, Win,
 * shortcut or more_one flips that button's selected flag before the base class handles the click.
 * The flags then stand for "key held" and are read or reset through the view tree.
 */
package com.brivatia.sunlogin.xmlview;

import android.view.View;

import com.brivatia.sunlogin.R;

import java.util.HashMap;
import java.util.Map;

public class KeyboardEnjoyCtrlView extends XmlView {
    /**
     * The same eight buttons are bound to the listener and iterated by both clear methods. Each
     * must exist in the layout, or the findViewById result would be null when it is dereferenced.
     */
    private static int[] key_id = {
            R.id.btn_id_pack_up, R.id.btn_id_ctrl, R.id.btn_id_shortcut,
            R.id.btn_id_shift, R.id.btn_id_alt, R.id.btn_id_win,
            R.id.btn_id_more_one, R.id.btn_id_defined
    };
    /**
     * Names only the four modifiers. Lookups for pack_up, shortcut, more_one or defined return
     * null.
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

    public KeyboardEnjoyCtrlView(View t_View) {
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
        // pack_up and defined are not toggled, so their clicks reach the base class with their
        // selected flag unchanged.
        if (R.id.btn_id_shift == vId || R.id.btn_id_ctrl == vId
                || R.id.btn_id_alt == vId || R.id.btn_id_win == vId
                || R.id.btn_id_shortcut == vId || R.id.btn_id_more_one == vId) {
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

    /**
     * True if any of the four named modifiers is selected. Shortcut and more_one are ignored.
     */
    public boolean isFunDown() {
        return isCtrlDown() || isShiftDown() || isAltDown() || isWinDown();
    }

    public boolean isMoreDown() {
        return getView().findViewById(R.id.btn_id_more_one).isSelected();
    }

    public boolean isShortCutDown() {
        return getView().findViewById(R.id.btn_id_shortcut).isSelected();
    }

    public void clearShortCutDown() {
        getView().findViewById(R.id.btn_id_shortcut).setSelected(false);
    }

    /**
     * Every toggle except shortcut is reset. Use clearAllDown to reset that one too.
     */
    public void clearAllFunDown() {
        View vView = getView();
        for (int id : key_id) {
            if (id != R.id.btn_id_shortcut) {
                vView.findViewById(id).setSelected(false);
            }
        }
    }

    public void clearAllDown() {
        View vView = getView();
        for (int id : key_id) {
            vView.findViewById(id).setSelected(false);
        }
    }
}
