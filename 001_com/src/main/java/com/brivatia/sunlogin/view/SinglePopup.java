/*
 * Full-screen popup listing single-choice items with radio buttons and a cancel button.
 * setSingleChoiceItems supplies the labels and the checked index and attaches the adapter, and
 * show places the window over the token's window. Picking a different item updates the checked
 * index, notifies the registered listener, refreshes the rows and dismisses the popup.
 * mCurrentChecked is shared by the click handler, setChecked, getChecked and the adapter, which
 * draws the radio state from it.
 */
package com.brivatia.sunlogin.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

public class SinglePopup extends PopupWindow{
	private Activity mActivity;
	private View mContentView;
	private AdapterView.OnItemClickListener mItemCheckedChangedListener;
	private CharSequence[] mData;
	private int mCurrentChecked; 
	private ListView mListView;
	private Button mCancelButton;
	private Adapter mAdapter;
	public SinglePopup(Activity activity) {
		super(activity);
		setBackgroundDrawable(null);
		mActivity=activity;
		mContentView=activity.getLayoutInflater().inflate(R.layout.singlepopup_content, null);
		// Focusable, so the window and the list inside it can receive key events such as Back.
		setFocusable(true);
		initView(mContentView);
		setContentView(mContentView);
		// MATCH_PARENT in both directions, together with show's 0,0 top-left placement, makes the
		// popup cover the whole window.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT); 
		mListView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the first Back press-down is handled; repeats and key-up events return
				// false.
				boolean handled = false;  
		        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 &&  
		                event.getAction() == KeyEvent.ACTION_DOWN) { // dismiss popup window  
		            handled = onBackPressed();  
		        }
				return handled;
			}
		});
	}

	private void initView(View rootView) {
		mListView=(ListView) rootView.findViewById(R.id.singlepopup_listview);
		mCancelButton=(Button) rootView.findViewById(R.id.singlepopup_cancel_button);
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tapping the already checked row does nothing, so the popup stays open; only a
				// change notifies the listener and closes the popup.
				if(mCurrentChecked != position){
					mCurrentChecked=position;
					if(mItemCheckedChangedListener != null){
						// The listener runs after mCurrentChecked is updated, so getChecked called
						// inside it returns the new position.
						mItemCheckedChangedListener.onItemClick(parent, view, position, id);
					}
					mAdapter.notifyDataSetChanged();
					dismiss();
				}
			}
		});
		// The key listener is on the list, so the list needs focus for Back to reach it.
		mListView.requestFocus();
	}
	
	public void setOnItemCheckedChangedListener(AdapterView.OnItemClickListener l){
		mItemCheckedChangedListener=l;
	}

	/**
	 * Must be called before show or setChecked, since the adapter reads mData and mAdapter is
	 * created here; one adapter is reused across calls.
	 */
	public void setSingleChoiceItems(CharSequence[] items, int checkedItem){
		mData=items;
		mCurrentChecked=checkedItem;
		if(mAdapter == null){
			mAdapter=new Adapter();
		}
		mListView.setAdapter(mAdapter);
		
	}
	
	
	

	public void setChecked(int checkedItem){
		// Requires setSingleChoiceItems first, because mAdapter is null until then.
		if(mCurrentChecked!=checkedItem){
			mCurrentChecked=checkedItem;
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public int getChecked(){
		return mCurrentChecked;
	}
	
	public void show(View token){
		showAtLocation(token, Gravity.LEFT|Gravity.TOP, 0, 0);
	}
	
	class Adapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mData.length;
		}

		@Override
		public Object getItem(int position) {
			return mData[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Rows are recycled, so the radio button is set both ways; otherwise a reused row
			// could keep an old checked state.
			if(convertView == null){
				view=mActivity.getLayoutInflater().inflate(R.layout.singlepopup_item, parent, false);
			}else{
				view=convertView;
			}
			
			TextView tv=(TextView) view.findViewById(R.id.singlepopup_item_textview);
			tv.setText(mData[position]);
			RadioButton rb=(RadioButton) view.findViewById(R.id.singlepopup_item_radiobutton);
			if(position == mCurrentChecked){
				rb.setChecked(true);
			}else{
				rb.setChecked(false);
			}
			
			return view;
		}
	}
	/**
	 * Returns true only when the popup was showing and has now been dismissed.
	 */
	protected boolean onBackPressed()  
    {    boolean ret=false;
        if (isShowing())  
        {  
            dismiss();  
            ret =  true;  
        }   
        return ret;  
    } 
}
