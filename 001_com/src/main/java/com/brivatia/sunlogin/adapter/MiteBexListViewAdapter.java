package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

import java.util.List;

public class MiteBexListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<String> list;

	private OnDeleteIconClickListener onDeleteIconClickListener;

	/** A row's delete icon removes that row (the older screens' form). */
	public MiteBexListViewAdapter(List<String> list, Context context) {
		this(list, context, null);
		onDeleteIconClickListener = this::removeItem;
	}

	public MiteBexListViewAdapter(List<String> list, Context context, OnDeleteIconClickListener onDeleteIconClickListener) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.onDeleteIconClickListener = onDeleteIconClickListener;
	}

	public int getCount() {
		return list.size();
	}

	public String getItem(int i) {
		return list.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(final int i, View convertView, ViewGroup viewgroup) {
		TextView textView;
		ImageView imageView_deleteIcon;
		DeleteClickListener deleteClickListener;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fast_code_input_list_item, null);

			textView = (TextView) convertView.findViewById(R.id.fast_code_input_list_item_text);
			imageView_deleteIcon = (ImageView) convertView.findViewById(R.id.imageview_deleteicon);
			deleteClickListener = new DeleteClickListener();
			textView.setText(list.get(i));

			convertView.setTag(R.id.fast_code_input_list_item_text, textView);
			convertView.setTag(R.id.imageview_deleteicon, deleteClickListener);

			imageView_deleteIcon.setOnClickListener(deleteClickListener);
		}
		textView = (TextView) convertView.getTag(R.id.fast_code_input_list_item_text);
		deleteClickListener = (DeleteClickListener) convertView.getTag(R.id.imageview_deleteicon);

		textView.setText(list.get(i));
		deleteClickListener.position = i;
		return convertView;
	}

	public void removeItem(int position) {
		list.remove(position);
		notifyDataSetChanged();// 通知适配器里面数据已更改
	}

	class DeleteClickListener implements View.OnClickListener {
		int position;

		public void onClick(View v) {
			onDeleteIconClickListener.doDelete(position);

		}
	}

}
