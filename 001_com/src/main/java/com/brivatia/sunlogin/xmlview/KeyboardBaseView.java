/*
 * Wraps a keyboard layout of letter, digit, space, enter and backspace buttons. When the base
 * class initialises click handling, this class first runs the parent binding and then attaches the
 * same listener to every button listed in key_id. mKey turns a clicked button's id into the key
 * name for that button, such as "q", "SPACE", "RETURN" or "BACK", so one shared listener can
 * handle all 39 keys by looking up v.getId().
 */
package com.brivatia.sunlogin.xmlview;

import android.view.View;

import com.brivatia.sunlogin.R;

import java.util.HashMap;
import java.util.Map;

public class KeyboardBaseView extends XmlView {
	/**
	 * The ids are listed in on-screen row order, but the order only affects the order in which
	 * listeners are bound. Every id here also has an entry in mKey. Each id must exist in the
	 * layout, because the result of findViewById is dereferenced without a null check.
	 */
	private static int[] key_id = {
			R.id.desktop_keyboard_q, R.id.desktop_keyboard_w, 
			R.id.desktop_keyboard_e, R.id.desktop_keyboard_r, R.id.desktop_keyboard_t, 
			R.id.desktop_keyboard_y, R.id.desktop_keyboard_u, R.id.desktop_keyboard_i,
			R.id.desktop_keyboard_o, R.id.desktop_keyboard_p, R.id.desktop_keyboard_a, 
			R.id.desktop_keyboard_s, R.id.desktop_keyboard_d, R.id.desktop_keyboard_f, 
			R.id.desktop_keyboard_g, R.id.desktop_keyboard_h, R.id.desktop_keyboard_j, 
			R.id.desktop_keyboard_k, R.id.desktop_keyboard_l, R.id.desktop_keyboard_space, 
			R.id.desktop_keyboard_z, R.id.desktop_keyboard_x, R.id.desktop_keyboard_c, 
			R.id.desktop_keyboard_v, R.id.desktop_keyboard_b, R.id.desktop_keyboard_n, 
			R.id.desktop_keyboard_m, R.id.desktop_keyboard_enter, R.id.desktop_keyboard_1, 
			R.id.desktop_keyboard_2, R.id.desktop_keyboard_3, R.id.desktop_keyboard_4, 
			R.id.desktop_keyboard_5, R.id.desktop_keyboard_6, R.id.desktop_keyboard_7,
			R.id.desktop_keyboard_8, R.id.desktop_keyboard_9, R.id.desktop_keyboard_0,
			R.id.desktop_keyboard_backspace
			};
	/**
	 * Letter and digit keys map to their lowercase character, while the three non-printing keys
	 * use upper-case names. For example, the enter button's id gives "RETURN", not "\n". The
	 * braces create an anonymous HashMap subclass that fills itself when the class loads.
	 */
	public static final Map<Integer, String> mKey = new HashMap<Integer, String>(){
			// Needed because the anonymous subclass inherits Serializable from HashMap.
			private static final long serialVersionUID = 1L;
			{
                put(R.id.desktop_keyboard_q, "q");
                put(R.id.desktop_keyboard_w, "w");
                put(R.id.desktop_keyboard_e, "e");
                put(R.id.desktop_keyboard_r, "r");
                put(R.id.desktop_keyboard_t, "t");
                put(R.id.desktop_keyboard_y, "y");
                put(R.id.desktop_keyboard_u, "u");
                put(R.id.desktop_keyboard_i, "i");
                put(R.id.desktop_keyboard_o, "o");
                put(R.id.desktop_keyboard_p, "p");
                put(R.id.desktop_keyboard_a, "a");
                put(R.id.desktop_keyboard_s, "s");
                put(R.id.desktop_keyboard_d, "d");
                put(R.id.desktop_keyboard_f, "f");
                put(R.id.desktop_keyboard_g, "g");
                put(R.id.desktop_keyboard_h, "h");
                put(R.id.desktop_keyboard_j, "j");
                put(R.id.desktop_keyboard_k, "k");
                put(R.id.desktop_keyboard_l, "l");
                put(R.id.desktop_keyboard_space, "SPACE");
                put(R.id.desktop_keyboard_z, "z");
                put(R.id.desktop_keyboard_x, "x");
                put(R.id.desktop_keyboard_c, "c");
                put(R.id.desktop_keyboard_v, "v");
                put(R.id.desktop_keyboard_b, "b");
                put(R.id.desktop_keyboard_n, "n");
                put(R.id.desktop_keyboard_m, "m");
                put(R.id.desktop_keyboard_1, "1");
                put(R.id.desktop_keyboard_2, "2");
                put(R.id.desktop_keyboard_3, "3");
                put(R.id.desktop_keyboard_4, "4");
                put(R.id.desktop_keyboard_5, "5");
                put(R.id.desktop_keyboard_6, "6");
                put(R.id.desktop_keyboard_7, "7");
                put(R.id.desktop_keyboard_8, "8");
                put(R.id.desktop_keyboard_9, "9");
                put(R.id.desktop_keyboard_0, "0");
                put(R.id.desktop_keyboard_enter, "RETURN");
                put(R.id.desktop_keyboard_backspace, "BACK");
			}
		};
	public KeyboardBaseView(View t_View) {
		super(t_View);
	}

	@Override
	protected void onInitClickView(View rootView,
			View.OnClickListener onClickListener) {
		// Calling the parent first keeps any bindings it makes, then adds listeners to the 39 key
		// buttons.
		super.onInitClickView(rootView, onClickListener);
		for(int id :key_id){
			rootView.findViewById(id).setOnClickListener(onClickListener);
		}
	}
}
