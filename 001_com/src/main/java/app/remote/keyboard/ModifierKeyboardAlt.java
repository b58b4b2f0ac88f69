/*
 * Binds a button bar's eight ids to a click listener, and treats ctrl, shift, alt, win, shortcut
 * and More as toggles whose state lives in each button's selected flag. Every query reads that
 * flag from the view on each call, so no state is held in fields. Key names exist only for shift,
 * ctrl, alt and win.
 */
package app.remote.keyboard;

import android.view.View;

import com.brivatia.sunlogin.R;

import java.util.HashMap;
import java.util.Map;

public class ModifierKeyboardAlt extends BaseSubView {
	public static int[] modifierIds;
	public static final Map<Integer, String> modifierNames;

	static {
		// Every id must be present in the bound view, because the loops below call methods on
		// findViewById results directly.
		modifierIds = new int[] { R.id.btn_id_pack_up,
				R.id.btn_id_ctrl, R.id.btn_id_shortcut,
				R.id.btn_id_shift, R.id.btn_id_alt,
				R.id.btn_id_win, R.id.btn_id_more_one,
				R.id.btn_id_defined };
		// Anonymous HashMap subclass filled in its initializer. Lookups for the non-modifier ids
		// return null.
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

	public ModifierKeyboardAlt(final View view) {
		super(view);
	}

	@Override
	public void bindClickListeners(final View view,
			final View.OnClickListener onClickListener) {
		super.bindClickListeners(view, onClickListener);
		final int[] array;
		// Reads the static array reference once into a local before the index loop.
		final int length = (array = ModifierKeyboardAlt.modifierIds).length;
		int i = 0;
		while (i < length) {
			view.findViewById(array[i]).setOnClickListener(onClickListener);
			++i;
		}
	}

	public void deselectAll() {
		final View view = this.getView();
		final int[] array;
		final int length = (array = ModifierKeyboardAlt.modifierIds).length;
		int i = 0;
		while (i < length) {
			view.findViewById(array[i]).setSelected(false);
			++i;
		}
	}

	public void deselectAllExceptShortcut() {
		final View view = this.getView();
		final int[] array;
		final int length = (array = ModifierKeyboardAlt.modifierIds).length;
		int i = 0;
		while (i < length) {
			final int id = array[i];
			// The shortcut button keeps its selection, so its highlight survives the clear.
			if (id != R.id.btn_id_shortcut) {
				view.findViewById(id).setSelected(false);
			}
			++i;
		}
	}

	public void deselectShortcut() {
		this.getView().findViewById(R.id.btn_id_shortcut)
				.setSelected(false);
	}

	public boolean isAltSelected() {
		return this.getView().findViewById(R.id.btn_id_alt).isSelected();
	}

	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		// Toggled before super.onClick runs; pack-up and defined keep their state.
		if (R.id.btn_id_shift == id || R.id.btn_id_ctrl == id
				|| R.id.btn_id_alt == id || R.id.btn_id_win == id
				|| R.id.btn_id_shortcut == id
				|| R.id.btn_id_more_one == id) {
			v.setSelected(!v.isSelected());
		}
		super.onClick(v);
	}

	public boolean isCtrlSelected() {
		return this.getView().findViewById(R.id.btn_id_ctrl).isSelected();
	}

	/**
	 * Shortcut and More are not counted.
	 */
	public boolean isAnyModifierSelected() {
		return this.isCtrlSelected() || this.isShiftSelected()
				|| this.isAltSelected() || this.isWinSelected();
	}

	public boolean isMoreSelected() {
		return this.getView().findViewById(R.id.btn_id_more_one)
				.isSelected();
	}

	public boolean isShiftSelected() {
		return this.getView().findViewById(R.id.btn_id_shift)
				.isSelected();
	}

	public boolean isShortcutSelected() {
		return this.getView().findViewById(R.id.btn_id_shortcut)
				.isSelected();
	}

	public boolean isWinSelected() {
		return this.getView().findViewById(R.id.btn_id_win).isSelected();
	}
}
