/*
 * Builds the "more" settings tab: it shows the account name and the current resolution mode, and
 * routes taps on its buttons to other screens, the gesture settings overlay, the log options menu
 * or logout. One EventListener dispatches every button click by view id. The gesture overlay is
 * created on first use and kept, so a Back press can hide it before the usual back handling. The
 * log button opens the options menu, whose items either copy the log to the clipboard or hand it
 * to a mail app. The resolution label is recomputed on view setup, on resume and in
 * onStartRefresh.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.entity.Config;
import com.brivatia.sunlogin.R;

public class TabMoreFragment extends TabFragment
{
	private class EventListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.tabmore_resolution_button:
				startFragment(ResolutionSelectUI.class, null);
				break;
			case R.id.tabmore_guesture_button:
				// The motion settings UI is built on first use and reused afterwards, so
				// onBackPressed can find and hide the same instance.
				if (null == mMotion)
					mMotion = new MotionSettingUI(getActivity(), mView, TabMoreFragment.this);
				mMotion.show(getActivity());
				break;
			case R.id.tabmore_log_feekback_button:
				// This opens the menu inflated in onCreateOptionsMenu, whose items copy or mail
				// the log.
				openOptionsMenu();
				break;
			case R.id.tabmore_about_button:
				startFragment(AboutSettingUI.class, null);
				break;
			case R.id.tabmore_recommand_button:
				startFragment(RecommendUI.class, null);
				break;
			case R.id.tabmore_logout_button:
				// The order is: log out, pop this fragment, then open the logon screen.
				getHostManager().Logout();
				backFragment();
				startFragment(AccountLogonUI.class, null);
				break;
			}
		}
	}

	private EventListener mEventListener = new EventListener();
	private MotionSettingUI mMotion;
	private View mView;
	private Activity mActivity;

	public TabMoreFragment()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		if (mView == null)
		{
			mView = inflater.inflate(R.layout.tabmore, container, false);
			initSettingView(mView);
		}
		return mView;
	}

	private void initSettingView(View rootView)
	{
		((TextView) rootView.findViewById(R.id.g_headtitle_title_textview))
				.setText(R.string.g_more);
		View v;
		v = rootView.findViewById(R.id.g_headtitle_leftback_button);
		// Neither header button is used on this tab, so both are hidden while still keeping their
		// space in the layout.
		v.setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.g_headtitle_right_button).setVisibility(View.INVISIBLE);
		TextView tv;
		tv = (TextView) rootView.findViewById(R.id.tabmore_account_name);
		tv.setText(getConfig().GetAccountInfo(Config.ACCOUNTFIELD.NAME));

		v = rootView.findViewById(R.id.tabmore_guesture_button);
		v.setOnClickListener(mEventListener);

		v = rootView.findViewById(R.id.tabmore_resolution_button);
		// Mode 0 shows the automatic best-match text and mode 1 the keep-original text. Any other
		// value leaves the button's layout text unchanged.
		if (getConfig().getResolutionMode() == 0)
			((TextView) v).setText(R.string.AUTOMATICALLY_MATCHES_THE_BEST_RESOLUTION);
		else if (getConfig().getResolutionMode() == 1)
			((TextView) v).setText(R.string.KEEP_THE_ORIGINAL_RESOLUTION);
		v.setOnClickListener(mEventListener);

		v = rootView.findViewById(R.id.tabmore_log_feekback_button);
		v.setOnClickListener(mEventListener);

		v = rootView.findViewById(R.id.tabmore_about_button);
		v.setOnClickListener(mEventListener);

		v = rootView.findViewById(R.id.tabmore_recommand_button);
		v.setOnClickListener(mEventListener);

		v = rootView.findViewById(R.id.tabmore_logout_button);
		v.setOnClickListener(mEventListener);

	}

	@Override
	public boolean onBackPressed()
	{
		boolean result;
		// While the gesture overlay is showing, Back only hides it and reports the event as
		// handled.
		if (null != mMotion && mMotion.isShowing())
		{
			mMotion.hide();
			result = true;
		}
		else
		{
			result = super.onBackPressed();
		}
		return result;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The resolution mode is read again on every resume so the label matches the stored
		// setting; onStartRefresh repeats the same mapping.
		Button v = (Button) mView.findViewById(R.id.tabmore_resolution_button);
		if (getConfig().getResolutionMode() == 0)
			v.setText(R.string.AUTOMATICALLY_MATCHES_THE_BEST_RESOLUTION);
		else if (getConfig().getResolutionMode() == 1)
			v.setText(R.string.KEEP_THE_ORIGINAL_RESOLUTION);
	}

	@Override
	public boolean onStartRefresh()
	{
		Button v = (Button) mView.findViewById(R.id.tabmore_resolution_button);
		if (getConfig().getResolutionMode() == 0)
			v.setText(R.string.AUTOMATICALLY_MATCHES_THE_BEST_RESOLUTION);
		else if (getConfig().getResolutionMode() == 1)
			v.setText(R.string.KEEP_THE_ORIGINAL_RESOLUTION);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu items for use in the action bar
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = new MenuInflater(getActivity());
		inflater.inflate(R.menu.tabmore_log_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.copy:
			ClipboardManager c = (ClipboardManager) mActivity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// The full log text from the log manager is copied through the older android.text
			// ClipboardManager.
			c.setText(getLogManager().getLogData());
			Toast.makeText(mActivity, R.string.CopySuccess, Toast.LENGTH_SHORT).show();
			break;
		case R.id.sendEmail:
			try
			{
				// ACTION_SENDTO with a bare mailto: URI is answered only by mail apps. The log
				// goes in the body and the subject is left empty.
				Intent data = new Intent(Intent.ACTION_SENDTO);
				data.setData(Uri.parse("mailto:"));
				data.putExtra(Intent.EXTRA_SUBJECT, "");
				data.putExtra(Intent.EXTRA_TEXT, getLogManager().getLogData());
				mActivity.startActivity(data);
			}
			catch (ActivityNotFoundException ex)
			{
				// If no mail app is installed, startActivity throws ActivityNotFoundException, and
				// the user sees it as a toast.
				Toast.makeText(mActivity, mActivity.getString(R.string.NoEmail), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
		// The superclass result is returned even for the two items handled above.
		return super.onOptionsItemSelected(item);
	}
}
