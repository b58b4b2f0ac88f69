/*
 * Full-screen popup that lets the user pick one of up to four remote screens and switch to it.
 * Each call to show inflates a fresh content view and wires every row, plus the OK and cancel
 * buttons, to one shared listener. prepareChoice then hides the rows beyond the screen count,
 * checks the row for mJni's current screen index and labels the visible rows. mCurrentId holds the
 * selected row index. OK switches the screen through mJni and notifies RemoteDesktopUI, but only
 * when that index differs from mJni's current one.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

public class ScreenChoiceUI
{
	private int mCurrentId;
	/**
	 * Number of rows to show, capped at the four entries in choices.
	 */
	private int mScreenCount = 4;
	private View mTokenView;
	
	private RemoteDesktopUI mOperationUI;
	private RemoteDesktopJni mJni;
	private PopupWindow mPopupWindow;
	private View mContentView;
	private Activity mActivity;
	private EventListener mEventListener = new EventListener();
	public ScreenChoiceUI(View root, RemoteDesktopJni jni, RemoteDesktopUI op)
	{
		mTokenView = root;
		mJni = jni;
		mOperationUI = op;
	}
	
	public void hide()
	{
		// Must follow show, since mPopupWindow is only created there.
		mPopupWindow.dismiss();
	}
	
	public void show(Activity a)
	{
		mActivity = a;
		mContentView = a.getLayoutInflater().inflate(
				R.layout.remote_desktop_screen_choice_ui, null);
		
		setOnClickListener();
		prepareChoice(mContentView);
		mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.showAtLocation(mTokenView, Gravity.LEFT | Gravity.TOP, 0, 0);
	}
	
	private final static int[] choices = {
		R.id.remote_desktop_screen_choice_item0,
		R.id.remote_desktop_screen_choice_item1,
		R.id.remote_desktop_screen_choice_item2,
		R.id.remote_desktop_screen_choice_item3,
	};
	
	private void prepareChoice(View rootView)
	{
		// More than four screens are clamped, so screens past the fourth cannot be picked here.
		mScreenCount = mOperationUI.getScreenCount();
		if (mScreenCount > 4)
		{
			mScreenCount = 4;
		}
		
		
		mCurrentId = mJni.getScreenIndex();
		
		// hide the unused entries, starting from the last one
		int count = choices.length - mScreenCount;
		int j=choices.length-1;
		for (int i=0; i<count; i++)
		{
			rootView.findViewById(choices[j--]).setVisibility(View.GONE);
		}
		// The screen index is used directly as a position in choices, so it must be between 0 and
		// 3; selected then stores it back in mCurrentId.
		selected(choices[mCurrentId]);
		
		count = mScreenCount;
		for (int i=0; i<count; i++)
		{
			TextView tv = (TextView)rootView.findViewById(choices[i])
				.findViewById(R.id.screen_choice_item_name_textview);
			// Labels are numbered from 0, the same index that OK passes to SwitchScreen.
			tv.setText(mActivity.getString(R.string.switchscreen_listitem_screenname, i));
		}
	}
	
	private class EventListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			switch (id)
			{
			case R.id.btn_ok:
				// Compares against the live index, not the value read in prepareChoice, so nothing
				// is switched when the chosen screen is already active.
				int lastIndex = mJni.getScreenIndex();
				if (lastIndex != mCurrentId)
				{
					mJni.SwitchScreen(mCurrentId);
					mOperationUI.handleScreenSwitch(mCurrentId);
				}
				hide();
				break;
			case R.id.btn_cancel:
				hide();
				break;
			case R.id.remote_desktop_screen_choice_item0:
			case R.id.remote_desktop_screen_choice_item1:
			case R.id.remote_desktop_screen_choice_item2:
			case R.id.remote_desktop_screen_choice_item3:
				selected(id);
				break;
			}
		}
	}
	
	private void setOnClickListener()
	{
		View root = mContentView;
		View child;
		for (int i = 0; i < choices.length; i++)
		{
			child = root.findViewById(choices[i]);
			child.setOnClickListener(mEventListener);
		}

		child = root.findViewById(R.id.btn_ok);
		child.setOnClickListener(mEventListener);
		child = root.findViewById(R.id.btn_cancel);
		child.setOnClickListener(mEventListener);
	}
	
	/**
	 * Checks the radio of the row whose view id matches and unchecks all the others, turning that
	 * id into its position in choices for mCurrentId. An id not in choices unchecks every row and
	 * leaves mCurrentId unchanged.
	 */
	private void selected(int id)
	{
		View root = mContentView;
		View child;
		for (int i = 0; i < choices.length; i++)
		{
			child = root.findViewById(choices[i]);
			boolean checked = false;
			if (id == choices[i])
			{
				checked = true;
			}
			RadioButton rb = (RadioButton) child.findViewById(R.id.screen_choice_item_check_rediobutton);
			rb.setChecked(checked);
			if (checked) mCurrentId = i;
		}
	}
	
	public boolean isShowing() {
		return mPopupWindow != null && mPopupWindow.isShowing();
	}
}
