/*
 * Shows a full-screen popup where the user builds up to five key combinations on an on-screen
 * keyboard and saves them under a keycode string. Show wires every key button and combination slot
 * to this object. initData then loads the saved map through SPUtils, or creates one empty list per
 * slot, and renders it. Key clicks edit keySelector, the list of the slot in currentPosition, and
 * setKeyCode redraws that slot's label and sets the limit on every key once three are chosen.
 * Switching slot stores a copy of the edited list in definedKeys, and the complete button writes
 * definedKeys back under the same key and dismisses the popup.
 */
package com.brivatia.sunlogin.ui.remote;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.view.KeyCodeDefined;
import com.brivatia.sunlogin.view.KeycodeButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RemoteKeyBoardUI implements KeycodeButton.OnKeyClickListener,KeyCodeDefined.ClearImageClick,KeyCodeDefined.KeyCodeDefinedClick,View.OnClickListener {

	private View rootView;
	private PopupWindow popupWindow;
	private Activity mActivity;
	private KeycodeButton key;
	private KeyCodeDefined defined;
	private StringBuilder stringBuilder;
	/**
	 * Live list of key view ids chosen for the slot in currentPosition; after initData or a slot
	 * switch it is normally the same object as that slot's entry in definedKeys, so adds and
	 * removes change the map directly.
	 */
	public List<Integer> keySelector;
	/**
	 * Starts at the first slot and is not reset when the window is shown again, so a reopened
	 * window returns to the last slot used.
	 */
	private int currentPosition=default_id[0];
	private HashMap<Integer, List<Integer>> definedKeys;
	private List<Integer> sourceList;
	private String keycode;
	private OnDismissListener listener;
	/**
	 * View ids of every selectable key; each id is also the position value the button reports, and
	 * the lists in definedKeys hold these ids.
	 */
	static int[] key_id = new int[]{
		R.id.button_keycode_ctrl, R.id.button_keycode_shift,
		R.id.button_keycode_alt, R.id.button_keycode_win, R.id.button_keycode_f1, R.id.button_keycode_f2,R.id.button_keycode_f3
		,R.id.button_keycode_f4,R.id.button_keycode_f5,R.id.button_keycode_f6,R.id.button_keycode_f7,R.id.button_keycode_f8
		,R.id.button_keycode_f9,R.id.button_keycode_f10,R.id.button_keycode_f11,R.id.button_keycode_f12,R.id.button_keycode_insert
		,R.id.button_keycode_home,R.id.button_keycode_pageup,R.id.button_keycode_prtScr,
		R.id.button_keycode_pause,R.id.button_keycode_delete, R.id.button_keycode_end,
		R.id.button_keycode_pageDn,R.id.button_keycode_up,R.id.button_keycode_sorlk,
		R.id.button_keycode_esc,R.id.button_keycode_tab,R.id.button_keycode_left,
		R.id.button_keycode_down,R.id.button_keycode_right,R.id.button_keycode_q,
		R.id.button_keycode_w,R.id.button_keycode_e,R.id.button_keycode_r,R.id.button_keycode_t,
		R.id.button_keycode_y, R.id.button_keycode_u,R.id.button_keycode_i,
		R.id.button_keycode_o,R.id.button_keycode_p,R.id.button_keycode_a,
		R.id.button_keycode_s,R.id.button_keycode_d,R.id.button_keycode_f,R.id.button_keycode_g,R.id.button_keycode_h,
		R.id.button_keycode_j, R.id.button_keycode_k,R.id.button_keycode_l,
		R.id.button_keycode_space,R.id.button_keycode_z,R.id.button_keycode_x,
		R.id.button_keycode_c,R.id.button_keycode_v,R.id.button_keycode_b,R.id.button_keycode_n
		,R.id.button_keycode_m, R.id.button_keycode_1, R.id.button_keycode_2,
		R.id.button_keycode_3,R.id.button_keycode_4,R.id.button_keycode_5,R.id.button_keycode_6,R.id.button_keycode_7,
		R.id.button_keycode_8,R.id.button_keycode_9,R.id.button_keycode_0
	};
	/**
	 * View ids of the five combination slots, used as the keys of definedKeys.
	 */
	static int[] default_id = new int[]{
		R.id.button_keycode_define_1,R.id.button_keycode_define_2,R.id.button_keycode_define_3,R.id.button_keycode_define_4,
		R.id.button_keycode_define_5
	};
	public RemoteKeyBoardUI(Activity activity) {
		super();
		mActivity = activity;
		rootView = LayoutInflater.from(mActivity).inflate(R.layout.keycode_test_view, null);
		popupWindow = new PopupWindow(rootView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.transparent));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(listener != null){
					listener.onDismiss();
				}
				// Runs on every close, whether through hideWindow or any other dismissal, and
				// hides the activity's navigation bar again after notifying the listener.
				mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		});
	}
	
	public boolean isShow(){
		
		return popupWindow != null && popupWindow.isShowing();
	}
	public void setOnDismissListener(OnDismissListener mListener) {
		this.listener = mListener;
	}
	
	/**
	 * The keycode string selects which saved set ("defined_keycode" + keycode) is loaded and later
	 * saved; calling Show while already showing does nothing. initView runs first because it
	 * clears every key's selection and limit, which initData then reapplies.
	 */
	public void Show(String keycode){
		
		if(popupWindow != null && !popupWindow.isShowing()){
			initView();
			initData(keycode);
			popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		}
	}
	
	public void hideWindow(){
		
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	
	@SuppressWarnings({ "unchecked", "static-access" })
	private void initData(String keycode) {
		this.keycode = keycode;
		// The stored object is cast straight to the map type; when nothing is stored the result is
		// null and five empty lists are made below.
		definedKeys = (HashMap<Integer, List<Integer>>) SPUtils.getObject("defined_keycode"+keycode, mActivity);
		if(definedKeys == null){
			
			definedKeys = new HashMap<Integer, List<Integer>>();
			for(int i=0;i<default_id.length;i++){
				List<Integer> lists = new ArrayList<Integer>();
				definedKeys.put(default_id[i], lists);
			}
		}
		// Renders each slot's label from its stored list before the current slot is chosen.
		for(int i=0;i<default_id.length;i++){
			List<Integer> keys = definedKeys.get(default_id[i]);
			setKeyCode(keys, default_id[i]);
		}
		// Takes the map's own list rather than a copy; if the current slot has no entry, a fresh
		// list is used, and it only reaches the map when onCodeClick stores a copy.
		keySelector = definedKeys.get(currentPosition);
		if(keySelector != null){
			
			for(int i=0;i<keySelector.size();i++){
				key = (KeycodeButton) rootView.findViewById(keySelector.get(i));
				key.setKeySelect(true);
			}
		}else{
			keySelector = new ArrayList<Integer>();
		}
		
		// Mirrors setKeyCode's rule: exactly three chosen keys set the limit on every key, while
		// fewer clear it; an empty slot also shows the choose_keycode prompt.
		if(keySelector !=null && keySelector.size() == 0){
			
			defined = (KeyCodeDefined) rootView.findViewById(currentPosition);
			defined.setInitText(mActivity.getString(R.string.choose_keycode));
			for(int i=0;i<key_id.length;i++){
				key = (KeycodeButton) rootView.findViewById(key_id[i]);
				key.setLimit(false);
			}
		}else if(keySelector !=null && keySelector.size() == 3){
			for(int i=0;i<key_id.length;i++){
				key = (KeycodeButton) rootView.findViewById(key_id[i]);
				key.setLimit(true);
			}
		}else if(keySelector !=null && keySelector.size() > 0 && keySelector.size() < 3 ){
			for(int i=0;i<key_id.length;i++){
				key = (KeycodeButton) rootView.findViewById(key_id[i]);
				key.setLimit(false);
			}
		}
	}
	
	/**
	 * Registers this object as listener of every key, slot and the complete button, and resets
	 * each key; setPosition gives each view its own id as the position it reports back.
	 */
	private void initView(){
		
		for(int i=0;i<key_id.length;i++){
			key = (KeycodeButton) rootView.findViewById(key_id[i]);
			key.setPosition(key_id[i]);
			key.setLimit(false);
			key.clearSelect();
			key.setOnKeyClickListener(this);
		}
		
		for(int i=0;i<default_id.length;i++){
			
			defined = (KeyCodeDefined) rootView.findViewById(default_id[i]);
			defined.setPosition(default_id[i]);
			defined.setOnClearImageClick(this);
			defined.setKeyCodeDefinedClick(this);
		}
		View complete = rootView.findViewById(R.id.complete);
		complete.setOnClickListener(this);
	}

	@Override
	public void onClick(boolean isSelector, int position) {
		if(isSelector){
			keySelector.add(position);
		}else{
			if(keySelector.contains(position)){
				keySelector.remove((Integer)position);
			}
		}
		setKeyCode(keySelector, currentPosition);
	}

	@Override
	public void onClick(int position) {
		keySelector.clear();
		for(int i=0;i<key_id.length;i++){
			key = (KeycodeButton) rootView.findViewById(key_id[i]);
			key.clearSelect();
			key.setLimit(false);
		}
	}

	@Override
	public void onCodeClick(int position) {
		if(currentPosition != position){
			sourceList = new ArrayList<Integer>();
			sourceList.addAll(keySelector);
			definedKeys.put(currentPosition, sourceList);
			keySelector.clear();
			keySelector = definedKeys.get(position);
			if(keySelector == null){
				
				keySelector = new ArrayList<Integer>();
			}
			defined = (KeyCodeDefined) rootView.findViewById(currentPosition);
			defined.setKeySelector(false);
			currentPosition = position;
			for(int i=0;i<key_id.length;i++){
				key = (KeycodeButton) rootView.findViewById(key_id[i]);
				key.clearSelect();
			}
			for(int i=0;i<keySelector.size();i++){
				key = (KeycodeButton) rootView.findViewById(keySelector.get(i));
				key.setKeySelect(true);
			}
			setKeyCode(keySelector, currentPosition);
		}
	}

	/**
	 * Joins each key's text with "+", so keys whose texts are Ctrl, Alt and Del give
	 * "Ctrl+Alt+Del", and passes the result to the slot at position together with whether that
	 * slot is not the current one. Exactly three keys set the limit on every key; any other count,
	 * including null, clears it. A null list changes only the limits, not the label.
	 */
	private void setKeyCode(List<Integer> keys, int position) {
		stringBuilder = new StringBuilder();
		if(keys != null && keys.size() == 3){
			for(int i=0;i<key_id.length;i++){
				key = (KeycodeButton) rootView.findViewById(key_id[i]);
				key.setLimit(true);
			}
		}else{
			
			for(int i=0;i<key_id.length;i++){
				key = (KeycodeButton) rootView.findViewById(key_id[i]);
				key.setLimit(false);
			}
		}
		if(keys != null){
			
			for(int i=0;i<keys.size();i++){
				key = (KeycodeButton) rootView.findViewById(keys.get(i));
				if(i == keys.size()-1){
					stringBuilder.append(key.getTextString());
				}else{
					stringBuilder.append(key.getTextString()).append("+");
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
			// Saves the whole map under the same key initData read, with the current slot's edits
			// included through the shared list, then closes the popup.
			SPUtils.putObject("defined_keycode"+keycode, definedKeys, mActivity);
			hideWindow();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Callback run from the popup's dismiss handler, before the navigation bar is hidden.
	 */
	public interface OnDismissListener{
		public void onDismiss();
	}

}
