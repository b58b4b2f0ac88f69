/*
 * Backs a ListView of remote file entries (drives, directories or files) and counts a
 * multi-selection over the entries that are not directories. getView binds each row through a
 * recycled ViewHolder, and a click on that row's checkbox toggles the entry through selectPos.
 * selectAll and selectPos flip the checked flags stored on the items and move the shared
 * selectNum. switchToEdit then tells the OnSelectChangedListener whenever the count changes, and
 * edit mode just means the count is above zero. reset() clears the count and the cached file
 * total, and updateListView changes neither of them.
 */
package com.brivatia.sunlogin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotefile.FileEnum;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.util.FileUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileListAdapter extends BaseAdapter {
	/**
	 * When true, each row is drawn as a drive: it gets the drive icon, and both size and update
	 * time are hidden.
	 */
	private boolean mIsRoot;
	/**
	 * Held by reference, not copied. The checked flags live on the FileEnum objects themselves, so
	 * the selection follows those objects.
	 */
	private List<FileEnum> files;
	//总选择数
	private int selectNum = 0;
	//能选择的总数量
	private int mTotalNum = -1;
	/**
	 * Set from the constructor's ui argument. It receives this adapter and the new edit flag each
	 * time the selected count changes.
	 */
	private OnSelectChangedListener mEditChangedListener;

	/**
	 * Reused buffer returned by getSelectItem; its contents are replaced on every call that has a
	 * selection.
	 */
	private ArrayList<FileEnum> mTemp;

	private LayoutInflater mInflater;
	private DecimalFormat df;

	/**
	 * The type bound makes ui both a FragmentUI, whose activity builds the inflater, and the
	 * selection listener.
	 */
	public <U extends FragmentUI & OnSelectChangedListener> FileListAdapter(U ui, List<FileEnum> file, boolean isRoot) {
		this.files = file;
		this.mIsRoot = isRoot;
		this.mEditChangedListener = ui;
		this.mInflater = LayoutInflater.from(ui.getActivity());
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int index) {
		return files.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileEnum fileEnum = files.get(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.remote_file_file_list_item, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The position is stored again on every bind because a recycled holder's checkbox click
		// must act on the row it now shows.
		viewHolder.updatePosition(position);

		final ImageView fileIcon = viewHolder.fileIcon;
		final TextView fileName = viewHolder.fileName;
		final TextView updateTime = viewHolder.updateTime;
		final TextView fileSize = viewHolder.fileSize;
		final CheckBox cb = viewHolder.cb;

		fileName.setText(fileEnum.getName());
		String fileExt = fileEnum.getFileExt();
		if (mIsRoot) {
			fileIcon.setBackgroundResource(R.drawable.g_driver_icon);
			fileSize.setVisibility(View.GONE);
		} else {
			if (fileEnum.getIsDir()) {
				fileIcon.setBackgroundResource(R.drawable.directory);
				fileSize.setVisibility(View.GONE);
			} else {
				fileIcon.setBackgroundResource(FileUtil.getResourceId(fileExt));
				fileSize.setText(FormatFileSize(fileEnum.getSize()));
				fileSize.setVisibility(View.VISIBLE);
			}

		}
		// Directories cannot be selected. Their checkbox is INVISIBLE rather than GONE, so it
		// still takes up its space in the row.
		if (fileEnum.getIsDir()) {
			cb.setVisibility(View.INVISIBLE);
		} else {
			cb.setVisibility(View.VISIBLE);
			//处于编辑状态
			if (isEdit()) {
				cb.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
				cb.setChecked(fileEnum.isChecked());
			} else {
				cb.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
			}

		}

		//更新时间
		if (mIsRoot) {
			updateTime.setVisibility(View.GONE);
		} else {
			updateTime.setText(getlastModified(fileEnum.getLastModifyTime()));
			updateTime.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * The thresholds are powers of 1024 and the pattern always gives two decimals, e.g. 1536 ->
	 * "1.50K" and 512 -> "512.00B". Values under 1 keep the leading digit, so 0 bytes -> "0.00B".
	 */
	private String FormatFileSize(long fileS) { // 转换文件大小
		if (df == null) {
			df = new DecimalFormat("0.00");
		}
		String fileSizeString;
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/**
	 * time is taken as epoch milliseconds, and a new formatter is built on each call, using the
	 * default locale and the device time zone.
	 */
	private String getlastModified(long time) {
		Date date = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
		return format.format(date);
	}

	public void updateListView(List<FileEnum> files) {
		updateListView(files, mIsRoot);
	}

	/**
	 * Replaces the list and the root flag, then redraws. The selected count and the cached file
	 * total are left unchanged.
	 */
	public void updateListView(List<FileEnum> files, boolean isRoot) {
		this.files = files;
		this.mIsRoot = isRoot;
		notifyDataSetChanged();
	}

	/**
	 * Notifies only when the count really changes. For example, 2 -> 3 reports edit mode true, 1
	 * -> 0 reports false, and reset() while already at 0 reports nothing.
	 */
	private void switchToEdit(int selectNum) {
		if (this.selectNum != selectNum) {
			this.selectNum = selectNum;
			if (this.mEditChangedListener != null) {
				boolean editModel = isEdit();
				this.mEditChangedListener.onSelectChanged(this, editModel);
			}
		}
	}

	/**
	 * 选择全部选项
	 *
	 * @param select true 全选，fasle 全不选
	 * @return true 有选择项改变，false没有选项改变
	 */
	public boolean selectAll(boolean select) {
		// Starts from the current selectNum and moves it by one for each file whose flag flips.
		// For example, with 5 files of which 2 are checked, select=true ends at 2 + 3 = 5.
		final int size = files != null ? files.size() : 0;
		int changedNum = 0;
		int tempNum = select ? 1 : -1;
		int finalSelectNum = selectNum;
		for (int i = 0; i < size; i++) {
			FileEnum item = files.get(i);
			if (item.getIsDir()) {//目录
				continue;
			}
			boolean isChanged = item.isChecked() != select;
			if (isChanged) {
				// changedNum only records whether any item flipped; the count itself is kept in
				// finalSelectNum.
				changedNum = 1;
			}
			item.setChecked(select);

			if (isChanged) {//选择状态改变
				finalSelectNum += tempNum;
			}
		}
		if (changedNum > 0) {
			updateState(finalSelectNum);
			notifyDataSetChanged();
			return true;
		}
		return false;
	}

	@Deprecated
	public boolean selectPos(int pos, boolean select) {
		FileEnum item = (FileEnum) getItem(pos);
		return selectPos(item, select);
	}

	/**
	 * Returns true even when nothing changed. Only a real flip moves the count by one and redraws
	 * the list.
	 */
	public boolean selectPos(FileEnum item, boolean select) {
		boolean isChanged = item.isChecked() != select;
		if (isChanged) {
			item.setChecked(select);
			int changedNum = select ? selectNum + 1 : selectNum - 1;
			updateState(changedNum);
			notifyDataSetChanged();
		}
		return true;
	}

	public boolean isEdit() {
		return selectNum > 0;
	}

	private void updateState(int selectNum) {
		switchToEdit(selectNum);
	}

	public int getSelectNum() {
		return selectNum;
	}

	/**
	 * Scans the whole list for checked items, in list order, rather than relying on selectNum.
	 * With no selection it returns the immutable empty list.
	 */
	public List<FileEnum> getSelectItem() {
		if (selectNum > 0) {
			if (mTemp == null) {
				mTemp = new ArrayList<>(selectNum);
			}
			mTemp.clear();
			final int size = files.size();
			for (int i = 0; i < size; i++) {
				final FileEnum item = files.get(i);
				if (item.isChecked()) {
					mTemp.add(item);
				}
			}
			return mTemp;
		}
		return Collections.emptyList();
	}

	/**
	 * The file total is counted once and cached until reset(). With 3 files and selectNum 3 this
	 * returns true; with no files the total is 0, so it returns true even at count 0.
	 */
	public boolean isAllSelect() {
		if (-1 == mTotalNum) {
			//重新计算
			mTotalNum = getFileNum(files);
		}
		return selectNum >= mTotalNum;
	}

	private static int getFileNum(List<FileEnum> home) {
		int totalNum = 0;
		final int size = home != null ? home.size() : 0;
		for (int i = 0; i < size; i++) {
			final FileEnum item = home.get(i);
			if (!item.getIsDir()) {//只统计文件数量
				totalNum += 1;
			}
		}
		return totalNum;
	}

	/**
	 * Clears the count, notifying the listener if the count was nonzero, but leaves the items'
	 * checked flags as they are.
	 */
	public void reset() {
		updateState(0);
		mTotalNum = -1;
	}

	/**
	 * Holds a row's child views and acts as its checkbox click listener, toggling the entry at the
	 * stored position.
	 */
	private class ViewHolder implements View.OnClickListener {

		private int position;

		private View mConvertView;

		private ImageView fileIcon;
		private TextView fileName;
		private TextView updateTime;
		private TextView fileSize;
		private CheckBox cb;

		public ViewHolder(View convertView) {
			fileIcon = convertView
					.findViewById(R.id.file_icon);
			fileName = convertView
					.findViewById(R.id.file_name);
			updateTime = convertView
					.findViewById(R.id.update_time);
			fileSize = convertView
					.findViewById(R.id.file_size);
			cb = convertView.findViewById(R.id.checkbox);
			cb.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			boolean select;
			FileEnum item = (FileEnum) getItem(position);
			select = !item.isChecked();
			// Goes through the index overload, so the toggle uses the position stored by the last
			// getView.
			selectPos(position, select);
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		}

		private void updatePosition(int position) {
			this.position = position;
		}
	}

	public interface OnCheckBoxClickListener {
		void checkBoxClick(int position, boolean isCheck);
	}

	public interface OnSelectChangedListener {
		void onSelectChanged(FileListAdapter adapter, boolean modelChange);
	}
}
