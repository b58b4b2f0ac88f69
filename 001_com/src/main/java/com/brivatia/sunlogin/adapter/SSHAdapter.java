/*
 * Feeds styled terminal lines to a list view, creating a row view or reusing a recycled one for
 * each position. Each getView call deletes, inside the stored builder itself, a space that follows
 * a Chinese character, then caches the row's text paint and measured height. Until the first row
 * is bound, getPaint returns null and getLineHeight returns zero.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.UIUtils;

import java.util.ArrayList;

public class SSHAdapter extends BaseAdapter
{
	private static final String TAG = null;
	private Context context;
	private ArrayList<SpannableStringBuilder> strs;
	private TextPaint mPaint;
	private float lineHeight;

	public SSHAdapter(ArrayList<SpannableStringBuilder> strs, Context context)
	{
		this.strs = strs;
		this.context = context;
	}

	public ArrayList<SpannableStringBuilder> getArray()
	{
		return strs;
	}

	@Override
	public int getCount()
	{
		return strs.size();
	}

	@Override
	public Object getItem(int position)
	{
		return strs.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public float getLineHeight()
	{
		return lineHeight;
	}

	public TextPaint getPaint()
	{
		return mPaint;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView tv_ssh;
		SpannableStringBuilder str = strs.get(position);
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.item_sshview, null);
			tv_ssh = (TextView) convertView.findViewById(R.id.tv_ssh);
			// The TextView is kept as the tag so reused rows skip findViewById.
			convertView.setTag(tv_ssh);
		}
		else
		{
			tv_ssh = (TextView) convertView.getTag();
		}

		// Drop the padding space that follows a Chinese character
		for (int i = 0; i < str.length(); i++)
		{
			// The bound stops checks two characters short of the end: for length 5, only i from 0
			// to 2 is tested.
			if (UIUtils.isChinese(str.charAt(i)) && i <= (str.length()-3))
			{
				if (' ' == str.charAt(i+1))
				{
					str.delete(i+1, i+2);
				}
			}
		}
		tv_ssh.setText(str);
		mPaint = tv_ssh.getPaint();
		// Both measure specs of zero mean UNSPECIFIED, so this gives the unconstrained row height;
		// it is overwritten by whichever row was bound last.
		convertView.measure(0, 0);
		lineHeight = convertView.getMeasuredHeight();
		return convertView;
	}

	public void setArray(ArrayList<SpannableStringBuilder> strs)
	{
		this.strs = strs;
	}
}
