/*
 * Lists saved account strings, each row with a delete icon whose click reports the row position to
 * the OnDeleteIconClickListener given at construction. Deletion is left to that listener, which
 * can call removeItem to drop the entry and refresh. Row views and the click listener are kept as
 * view tags keyed by view ids, and the listener's position is rewritten on every bind.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.interfaces.OnDeleteIconClickListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class LoginAccountListAdapter extends BaseAdapter {

	private ArrayList<String> accounts;
	private LayoutInflater inflater;
	private OnDeleteIconClickListener onDeleteIconClickListener;

	public LoginAccountListAdapter(ArrayList<String> accounts, Context context,
								   OnDeleteIconClickListener onDeleteIconClickListener) {

		this.accounts = accounts;
		this.inflater = LayoutInflater.from(context);
		this.onDeleteIconClickListener = onDeleteIconClickListener;
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public String getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Later entries shift down by one; notifyDataSetChanged rebinds the rows so each Listener
	 * receives its new position.
	 */
	public void removeItem(int position) {
		accounts.remove(position);

		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView accountTextView;
		ImageView deleteIconImageView;
		Listener listener;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.account_login_list_item, null);

			accountTextView = (TextView) convertView.findViewById(R.id.textview_account);
			deleteIconImageView = (ImageView) convertView.findViewById(R.id.imageview_deleteicon);

			listener = new Listener();

			// Tags are keyed by view ids. One Listener instance lives with each row view and is
			// reused across binds.
			convertView.setTag(R.id.textview_account, accountTextView);
			convertView.setTag(R.id.imageview_deleteicon, listener);

			deleteIconImageView.setOnClickListener(listener);
		}

		accountTextView = (TextView) convertView.getTag(R.id.textview_account);
		listener = (Listener) convertView.getTag(R.id.imageview_deleteicon);

		accountTextView.setText(accounts.get(position));

		// Must be updated on every bind; otherwise a recycled row's delete icon would report the
		// row it showed before.
		listener.position = position;

		return convertView;
	}

	/**
	 * Holds the position last bound to its row and passes it to doDelete; it does not remove the
	 * entry itself.
	 */
	class Listener implements View.OnClickListener {
		private int position;

		@Override
		public void onClick(View v) {

			if (onDeleteIconClickListener != null) {
				onDeleteIconClickListener.doDelete(position);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}
}
