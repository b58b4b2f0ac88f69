/*
 * Handles the control bar's eight buttons. It binds them to a click listener, keeps ctrl, shift,
 * alt, win, shortcut and More as toggles through each button's selected state, and answers which
 * of them are selected. Only the four modifier keys have key names; the other buttons are commands
 * handled by the controller.
 */
package app.remote.keyboard;

import android.view.View;

import com.brivatia.sunlogin.R;

import java.util.HashMap;
import java.util.Map;

public class ModifierKeyboard extends BaseSubView {
    public static int[] modifierIds;
    public static final Map<Integer, String> modifierNames;

    static {
        // All eight ids get the listener and are cleared by deselectAll, so each must exist in the
        // view.
        modifierIds = new int[]{R.id.btn_id_pack_up, R.id.btn_id_ctrl, R.id.btn_id_shortcut, R.id.btn_id_shift, R.id.btn_id_alt, R.id.btn_id_win, R.id.btn_id_more_one, R.id.btn_id_defined};
        // Key names sent for the modifiers. Looking up pack-up, shortcut, More or defined yields
        // null.
        modifierNames = new HashMap<Integer, String>() {
            private static final long serialVersionUID = 1L;

            {
                this.put(Integer.valueOf(R.id.btn_id_shift), "SHIFT");
                this.put(Integer.valueOf(R.id.btn_id_ctrl), "CTRL");
                this.put(Integer.valueOf(R.id.btn_id_alt), "ALT");
                this.put(Integer.valueOf(R.id.btn_id_win), "LWIN");
            }
        };
    }

    public ModifierKeyboard(View view) {
        super(view);
    }

    @Override
    public void bindClickListeners(View view, View.OnClickListener listener) {
        super.bindClickListeners(view, listener);
        int[] ids = ModifierKeyboard.modifierIds;
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(listener);
        }
    }

    public void deselectAll() {
        View v = this.getView();
        int[] ids = ModifierKeyboard.modifierIds;
        for (int id : ids) {
            v.findViewById(id).setSelected(false);
        }
    }

    /**
     * Leaves the shortcut button highlighted while everything else is cleared.
     */
    public void deselectAllExceptShortcut() {
        View v = this.getView();
        for (int id : modifierIds) {
            if (id != R.id.btn_id_shortcut) {
                v.findViewById(id).setSelected(false);
            }
        }
    }

    public void deselectShortcut() {
        this.getView().findViewById(R.id.btn_id_shortcut).setSelected(false);
    }

    public boolean isAltSelected() {
        return this.getView().findViewById(R.id.btn_id_alt).isSelected();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Selection is flipped before super.onClick, so code reached from it sees the new state.
        // Pack-up and defined are not toggled here, so isDefinedSelected only reflects selection
        // set elsewhere.
        if (R.id.btn_id_shift == id || R.id.btn_id_ctrl == id || R.id.btn_id_shortcut == id || R.id.btn_id_alt == id || R.id.btn_id_win == id || R.id.btn_id_more_one == id) {
            view.setSelected(!view.isSelected());
        }
        super.onClick(view);
    }

    public boolean isCtrlSelected() {
        return this.getView().findViewById(R.id.btn_id_ctrl).isSelected();
    }

    public boolean isDefinedSelected() {
        return this.getView().findViewById(R.id.btn_id_defined).isSelected();
    }

    /**
     * More and shortcut do not count as modifiers here.
     */
    public boolean isAnyModifierSelected() {
        return this.isCtrlSelected() || this.isShiftSelected() || this.isAltSelected() || this.isWinSelected();
    }

    public boolean isMoreSelected() {
        return this.getView().findViewById(R.id.btn_id_more_one).isSelected();
    }

    public boolean isShiftSelected() {
        return this.getView().findViewById(R.id.btn_id_shift).isSelected();
    }

    public boolean isShortcutSelected() {
        return this.getView().findViewById(R.id.btn_id_shortcut).isSelected();
    }

    public boolean isWinSelected() {
        return this.getView().findViewById(R.id.btn_id_win).isSelected();
    }
}
