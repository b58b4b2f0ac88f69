/*
 * Lets the user assign key combinations to five slot views and stores them for each keycode
 * string. definedKeys maps each slot view id to a list of key button ids, currentPosition is the
 * chosen slot, and keySelector is that slot's working list. show runs initView, which wires
 * listeners and resets every key button, then initData, which loads the map through SPUtils and
 * marks the current slot's keys. Key clicks edit keySelector and redraw the slot label through
 * setKeyCode, slot clicks stash the working list and switch slots, and complete stores the map.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.view.KeyCodeDefined;
import com.brivatia.sunlogin.view.KeycodeButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RemoteKeyboardPop extends Popup implements
		KeycodeButton.OnKeyClickListener, KeyCodeDefined.ClearImageClick, KeyCodeDefined.KeyCodeDefinedClick,
		View.OnClickListener {
	private Context mActivity;
	private KeycodeButton key;
	private KeyCodeDefined defined;
	/**
	 * Holds key button view ids in click order, which is also the order setKeyCode joins them in.
	 */
	public List<Integer> keySelector;
	private List<Integer> sourceList;
	/**
	 * Starts at the first slot and is not reset by show, so a reopened popup lands on the slot
	 * chosen last.
	 */
	private int currentPosition = default_id[0];
	/**
	 * Keys are slot view ids from default_id and values are lists of key button ids from key_id;
	 * stored under "defined_keycode" plus keycode.
	 */
	private HashMap<Integer, List<Integer>> definedKeys;
	private View rootView;
	private OnPopDismissListener listener;
	private StringBuilder stringBuilder;
	private String keycode;
	/**
	 * Every selectable key button; the loops over it reach the whole keyboard to set limit or
	 * selection flags.
	 */
	static int[] key_id = 
			{
			 R.id.button_keycode_ctrl, R.id.button_keycode_shift,
			 R.id.button_keycode_alt, R.id.button_keycode_win, R.id.button_keycode_f1,
			  R.id.button_keycode_f2,
			 R.id.button_keycode_f3, R.id.button_keycode_f4, R.id.button_keycode_f5,
			  R.id.button_keycode_f6,
			 R.id.button_keycode_f7, R.id.button_keycode_f8, R.id.button_keycode_f9,
			  R.id.button_keycode_f10,
			 R.id.button_keycode_f11, R.id.button_keycode_f12, R.id.button_keycode_insert,
			  R.id.button_keycode_home,
			 R.id.button_keycode_pageup, R.id.button_keycode_prtScr, R.id.button_keycode_pause,
			  R.id.button_keycode_delete,
			 R.id.button_keycode_end, R.id.button_keycode_pageDn, R.id.button_keycode_up,
			  R.id.button_keycode_sorlk,
			 R.id.button_keycode_esc, R.id.button_keycode_tab, R.id.button_keycode_left,
			  R.id.button_keycode_down,
			 R.id.button_keycode_right, R.id.button_keycode_q, R.id.button_keycode_w,
			  R.id.button_keycode_e,
			 R.id.button_keycode_r, R.id.button_keycode_t, R.id.button_keycode_y,
			  R.id.button_keycode_u,
			 R.id.button_keycode_i, R.id.button_keycode_o, R.id.button_keycode_p,
			  R.id.button_keycode_a,
			 R.id.button_keycode_s, R.id.button_keycode_d, R.id.button_keycode_f,
			  R.id.button_keycode_g,
			 R.id.button_keycode_h, R.id.button_keycode_j, R.id.button_keycode_k,
			  R.id.button_keycode_l,
			 R.id.button_keycode_space, R.id.button_keycode_z, R.id.button_keycode_x,
			  R.id.button_keycode_c,
			 R.id.button_keycode_v, R.id.button_keycode_b, R.id.button_keycode_n,
			  R.id.button_keycode_m,
			 R.id.button_keycode_1, R.id.button_keycode_2, R.id.button_keycode_3,
			  R.id.button_keycode_4,
			 R.id.button_keycode_5, R.id.button_keycode_6, R.id.button_keycode_7,
			  R.id.button_keycode_8,
			 R.id.button_keycode_9, R.id.button_keycode_0 };
	/**
	 * The five slot views; their ids are the map keys in definedKeys.
	 */
	static int[] default_id = { 
				R.id.button_keycode_define_1, R.id.button_keycode_define_2, 
				R.id.button_keycode_define_3, R.id.button_keycode_define_4,
				R.id.button_keycode_define_5 };

	public RemoteKeyboardPop(Context context, int resId) {
		super(context, resId);
	}

	public RemoteKeyboardPop(Context context, int resId, int width, int height) {
		super(context, resId, width, height);
	}

	@Override
	protected void onInitView(View rootView) {
		super.onInitView(rootView);
		mActivity = getContext();
		this.rootView = rootView;
	}

	/**
	 * Reads rootView and mActivity, so it must run after onInitView has set them.
	 */
	private void initData(String keycode) {
//		declare the keycode
		this.keycode = keycode;
//		load the saved definedKeys which has each defaultPosition as key.
		definedKeys = (HashMap<Integer, List<Integer>>) SPUtils.getObject("defined_keycode"+keycode, mActivity);
		// Null when nothing was stored for this keycode, and each slot then gets an empty list.
		if (definedKeys == null) {
//			if last definedKeys is null,then build a keyCode map.
			definedKeys = new HashMap<Integer, List<Integer>>();
			for (int i = 0; i < default_id.length; i++) {
//				create a List<ingeter> that has none.
				ArrayList<Integer> lists = new ArrayList<Integer>();
//				add the default_id and lists to the definedKeys.The default_id is key to a list.
				definedKeys.put(default_id[i], lists);
			}
		}
//		add the keyCode to the default_id view.
		for (int i = 0; i < default_id.length; i++) {
//			get the list from the hasMap by default_id[i].
			List<Integer> keys = definedKeys.get(default_id[i]);
//			set the default_id[i] to keycode view.
			setKeyCode(keys, default_id[i]);
		}
					
		// keySelector is the map's own list, so edits go straight into definedKeys. If the map has no
		// list for this slot, the new list is not stored, and its edits reach definedKeys only through
		// onCodeClick.
		keySelector = definedKeys.get(currentPosition);
		if (keySelector != null) {
//			show which is select.
			for (int i = 0; i < keySelector.size(); i++) {
//				find the key from the layout by the value of keySelector
				key = (KeycodeButton) rootView.findViewById(keySelector.get(i));
//				show the keycode has been selected 
				key.setKeySelect(true);
			}
		}else{
			keySelector = new ArrayList<Integer>();
		}
//	show which is allow to select.
		if (keySelector.size() == 0) {
			// An empty current slot shows the choose-keycode prompt. These branches redo the limit
			// flags because setKeyCode in the earlier loop left them matching the last slot drawn,
			// not the current one.
			defined = (KeyCodeDefined) rootView.findViewById(currentPosition);
			defined.setInitText(mActivity.getString(R.string.choose_keycode));
			for (int i = 0; i < key_id.length; i++) {
				key = (KeycodeButton) rootView.findViewById(key_id[i]);
				key.setLimit(false);
			}
		} else if (keySelector.size() == 3) {
			for (int i = 0; i < key_id.length; i++) {
				key = (KeycodeButton) rootView.findViewById(key_id[i]);
				key.setLimit(true);
			}
		}else if (keySelector.size() > 0 && keySelector.size() < 3) {
			for (int i = 0; i < key_id.length; i++) {
				key = (KeycodeButton) rootView.findViewById(key_id[i]);
				key.setLimit(false);
			}
		}
	}

	/**
	 * Gives every key and slot view its own id as its position, so click callbacks report view
	 * ids, and clears selection and limit flags left over from an earlier show.
	 */
	private void initView() {
		for (int i = 0; i < key_id.length; i++) {
			key = (KeycodeButton) rootView.findViewById(key_id[i]);
			key.setPosition(key_id[i]);
			key.setLimit(false);
			key.clearSelect();
			key.setOnKeyClickListener(this);
		}
		for (int i = 0; i < default_id.length; i++) {
			defined = (KeyCodeDefined) rootView.findViewById(default_id[i]);
			defined.setPosition(default_id[i]);
			defined.setOnClearImageClick(this);
			defined.setKeyCodeDefinedClick(this);
		}
		View view = rootView.findViewById(R.id.empty);
		view.setOnClickListener(this);
		View complete = rootView.findViewById(R.id.complete);
		complete.setOnClickListener(this);
	}

	/**
	 * Called on a key toggle, with position being the key's view id. The label and limit flags are
	 * recomputed after each change, so the keyboard is limited as soon as a third key is chosen.
	 */
	@Override
	public void onClick(boolean isSelector, int position) {
		if (isSelector)
			keySelector.add(position);
		else {
			// The Integer cast makes remove drop the id by value; a plain int would be taken as a
			// list index and would throw for a view id larger than the list.
			if (keySelector.contains(position))
				keySelector.remove((Integer) position);
		}
		setKeyCode(keySelector, currentPosition);
	}

	/**
	 * Called from a slot's clear icon: empties the working list in place, which also empties the
	 * map entry it shares, then resets every key button.
	 */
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
		// Clicking the slot that is already chosen does nothing.
		if (currentPosition != position) {
			// The copy goes into definedKeys before keySelector is cleared, so clearing does not wipe
			// the saved keys.
			sourceList = new ArrayList<Integer>();
			sourceList.addAll(keySelector);
			definedKeys.put(currentPosition, sourceList);
			keySelector.clear();
			// The loaded list is the map's own, so later key clicks edit the map directly.
			keySelector = definedKeys.get(position);
			if (keySelector == null){
				keySelector = new ArrayList<Integer>();
			}
			// Reads the old currentPosition, so it must run before that field is replaced.
			defined = (KeyCodeDefined) rootView.findViewById(currentPosition);
			defined.setKeySelector(false);
			// Must change before setKeyCode, which draws a slot as unselected when its position
			// differs from currentPosition; switching from slot 1 to slot 3 shows slot 3 as
			// selected only because currentPosition is already 3.
			currentPosition = position;
			for (int i = 0; i < key_id.length; i++) {
				key = (KeycodeButton) rootView.findViewById(key_id[i]);
				key.clearSelect();
			}
			for (int j = 0; j < keySelector.size(); j++) {
				key = (KeycodeButton) rootView.findViewById(keySelector.get(j));
				key.setKeySelect(true);
			}
			setKeyCode(keySelector, currentPosition);
		}
	}

	/**
	 * Redraws one slot by joining the keys' button texts with "+", so texts A, B, C give "A+B+C"
	 * and a single key gives its text alone. It also raises every key's limit flag when the list
	 * holds exactly three ids and clears it otherwise.
	 */
	private void setKeyCode(List<Integer> keys, int position) {
		stringBuilder = new StringBuilder();
		if (keys != null && keys.size() == 3) {
			for (int i = 0; i < key_id.length; i++) {
				key = (KeycodeButton) rootView.findViewById(key_id[i]);
				key.setLimit(true);
			}
		}else{
			for (int i = 0; i < key_id.length; i++) {
				key = (KeycodeButton) rootView.findViewById(key_id[i]);
				key.setLimit(false);
			}
		}
		// A null list still resets the limit flags but leaves the slot label unchanged.
		if (keys != null) {
			for (int i = 0; i < keys.size(); i++) {
				key = (KeycodeButton) rootView.findViewById(keys.get(i));
				if (i == keys.size() - 1) {
					stringBuilder.append(key.getTextString());
				} else {
					stringBuilder.append(key.getTextString());
					stringBuilder.append("+");
				}
			}
			defined = (KeyCodeDefined) rootView.findViewById(position);
			//设置键值文字，非当前项标记为未选中
			defined.setKeyCode(stringBuilder.toString(),position!=currentPosition);
			stringBuilder.delete(0, stringBuilder.toString().length());
		}
	}

	/**
	 * initView must come first, since its clearSelect on every key would erase the selection that
	 * initData restores.
	 */
	public void show(View token,String keycode) {
		initView();
		initData(keycode);
		showAtLocation(token, Gravity.CENTER, 0, 0);
	}

	public void setOnPopDismissListener(OnPopDismissListener listener) {
		this.listener = listener;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public interface OnPopDismissListener {
		void onDismiss();
	}

	/**
	 * Empty dismisses without saving, and the next show replaces definedKeys with the stored map;
	 * complete also writes the map.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.empty:
			dismiss();
			if (listener != null)
				listener.onDismiss();
			break;
		case R.id.complete:
			dismiss();
			if (listener != null)
				listener.onDismiss();
			// Runs after dismiss and the listener, and stores the whole map under the same key
			// that initData reads.
			SPUtils.putObject("defined_keycode"+keycode, definedKeys, mActivity);
			break;
		default:
			break;
		}
	}
}
