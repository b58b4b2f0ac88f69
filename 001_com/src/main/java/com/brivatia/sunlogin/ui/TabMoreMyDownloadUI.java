/*
 * Lists the files in a download folder on external storage, opens a tapped file, and lets the user
 * pick files in an edit mode and delete them after a confirm dialog. initData fills the inner
 * adapter from getDownloadFinishList. The fragment and its adapter share the checked map (position
 * to picked flag), the boxs map, selectNum, the downloads list and the isClick edit flag. A row
 * tap in edit mode or a checkbox click ends in checkBoxClick, which updates the count, title,
 * right button and delete bar. The delete button opens dialog 1000, whose positive button runs
 * deleteFile.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.FileListAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.ViewHolder;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.util.FileUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TabMoreMyDownloadUI extends FragmentUI implements AdapterView.OnItemClickListener, View.OnClickListener,
		FileListAdapter.OnCheckBoxClickListener
{

	/**
	 * Latest folder listing; null when the folder does not exist.
	 */
	private File[] files;
	private Button backButton;
	private TextView title;
	private Button rightButton;
	private ListView downloadView;
	private downloadFinishAdapter adapter;
	/**
	 * Files picked for deletion; checkBoxClick adds each File at most once.
	 */
	private List<File> downloads = new ArrayList<File>();
	/**
	 * Count of picked rows, raised and lowered by checkBoxClick and reset to 0 on cancel.
	 */
	public int selectNum = 0;
	private Button deleteButton;
	private CustomDialog dialog;
	public int checkedNum;
	private Activity mActivity;
	private LayoutInflater inflater;
	private View fileOperateView;
	/**
	 * getView unboxes the value for its position into setChecked, so every shown position needs an
	 * entry here.
	 */
	private Map<Integer, Boolean> checked = new HashMap<Integer, Boolean>();
	private Button downloadHistoryButton;
	/**
	 * Last CheckBox bound at each position; because rows are recycled, one CheckBox can sit under
	 * several keys.
	 */
	private Map<Integer, CheckBox> boxs = new HashMap<Integer, CheckBox>();
	/**
	 * Whether any box in boxs is checked, recomputed by the scans in setCheckBoxStauts and
	 * onRightClick.
	 */
	private boolean isChecked = false;
	/**
	 * Edit mode flag: while true, tapping a file row toggles its checkbox instead of opening the
	 * file.
	 */
	private boolean isClick = false;
	private AnalyticsManager mAnalyticsManager;
	private View mView;
	private FileListAdapter.OnCheckBoxClickListener mBoxClickListener;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Cached for the string, inflater and toast calls made later.
		mActivity = getActivity();
		mAnalyticsManager = getAnalyticsManager();
		mAnalyticsManager.sendAppView("更多页面-我的下载");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The view is built once and returned again on later calls, so the list and any picks
		// survive a view rebuild.
		if (null == mView)
		{
			mView = getLayoutInflater().inflate(R.layout.tabmore_mydownload, null);
			initView(mView);
			initData();
		}
		return mView;
	}

	private void initView(View view)
	{
		backButton = (Button) view.findViewById(R.id.g_headtitle_leftback_button);
		title = (TextView) view.findViewById(R.id.g_headtitle_title_textview);
		title.setText(R.string.remote_file_tabbar_mydownload_text);
		 rightButton = (Button) view.findViewById(R.id.g_headtitle_right_button);
		rightButton.setText(R.string.HostEdit);
		downloadHistoryButton = (Button) view.findViewById(R.id.no_download_history);
		// Shown as the empty-state default until initData finds files.
		downloadHistoryButton.setVisibility(View.VISIBLE);
		downloadView = (ListView) view.findViewById(R.id.mydownload);
		downloadView.setOnItemClickListener(this);
		fileOperateView = view.findViewById(R.id.dialog_layout);
		// The delete bar stays hidden until checkBoxClick sees at least one pick.
		fileOperateView.setVisibility(View.GONE);
		deleteButton = (Button) view.findViewById(R.id.file_delete);
		deleteButton.setOnClickListener(this);
	}

	private void initData()
	{
		files = getDownloadFinishList();
		// Hides the edit button only when the folder exists but is empty; a null listing leaves it
		// as it is.
		if (null != files && files.length <= 0)
		{
			rightButton.setVisibility(View.INVISIBLE);
		}
		if (null != files && files.length > 0)
		{
			// Seeds a false flag for each position so getView never reads a missing entry.
			for (int i = 0; i < files.length; i++)
			{
				checked.put(i, false);
			}
			// The adapter is created only when files exist, so onRightClick's edit branch sees an
			// empty checked map otherwise and shows a toast instead.
			adapter = new downloadFinishAdapter(files, this);
			downloadView.setAdapter(adapter);
			downloadHistoryButton.setVisibility(View.INVISIBLE);
		}
		else
		{
			downloadHistoryButton.setVisibility(View.VISIBLE);
		}
	}

	private File[] getDownloadFinishList()
	{
		File[] files = null;
		// Returns null when the folder is missing; listFiles can also return null, and its order
		// is not guaranteed.
		String destPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/oray/download/";
		File file = new File(destPath);
		if (file.exists())
		{
			files = new File(destPath).listFiles();
		}
		return files;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		File file = (File) adapter.getItem(position);
		// Outside edit mode a plain file opens; a directory, or any row in edit mode, toggles the
		// row's checkbox through the holder stored in the view tag.
		if (!file.isDirectory() && !isClick)
		{
			openFile(file);
		}
		else
		{
			ViewHolder holder = (ViewHolder) view.getTag();

			setCheckBoxStauts(holder, position);

		}
	}

	/**
	 * 改变checkbox的样式
	 * 
	 * @param holder
	 * @param position
	 */
	public void setCheckBoxStauts(ViewHolder holder, int position)
	{
		// The drawable is chosen from selectNum before the toggle. Example: nothing picked, edit
		// mode, tap a row: uncheck drawable, toggle to checked, the scan finds it and re-skins all
		// boxes with the selector, then checkBoxClick raises selectNum to 1.
		if (selectNum > 0)
		{
			holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
		}
		else
		{
			holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
		}
		holder.checkBox.toggle();
		CheckBox checkbox = holder.checkBox;
		Set<Integer> keySet = boxs.keySet();
		int position2 = (Integer) checkbox.getTag();
		checked.put(position2, checkbox.isChecked());
		// Stops at the first checked box; if boxs is empty, isChecked keeps its previous value.
		for (Integer key : keySet)
		{
			if (boxs.get(key).isChecked())
			{
				isChecked = true;
				break;
			}
			else
			{
				isChecked = false;
			}
		}
		for (Integer key : keySet)
		{
			CheckBox cb = boxs.get(key);
			if (isChecked)
			{
				cb.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
			}
			else
			{
				cb.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
			}

		}
		// Reports with the list position, which checkBoxClick uses to look up the File.
		checkBoxClick(position, checkbox.isChecked());
	}

	@Override
	public void onResume()
	{
		// Unlike initData, a null listing shows the edit button here.
		if (null != files && files.length <= 0)
		{
			rightButton.setVisibility(View.INVISIBLE);
		}
		else
		{
			rightButton.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	/**
	 * Binds rows from a File array and reads and writes the fragment's checked, boxs, selectNum
	 * and isClick state.
	 */
	class downloadFinishAdapter extends BaseAdapter
	{

		private File[] list;
		private LayoutInflater mInflater;
		private ViewHolder holder;
		private boolean isChecked = false;
		private FileListAdapter.OnCheckBoxClickListener mBoxClickListener;

		public downloadFinishAdapter(File[] list, FileListAdapter.OnCheckBoxClickListener mBoxClickListener)
		{
			this.list = list;
			mInflater = LayoutInflater.from(mActivity);
			this.mBoxClickListener = mBoxClickListener;
		}

		public boolean isChecked()
		{
			return isChecked;
		}

		public void setChecked(boolean isChecked)
		{
			this.isChecked = isChecked;
		}

		@Override
		public int getCount()
		{
			// A null array gives an empty list.
			return (list != null) ? list.length : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return list[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			File file = list[position];
			if (convertView != null)
			{
				holder = (ViewHolder) convertView.getTag();
			}
			else
			{
				convertView = mInflater.inflate(R.layout.remote_file_file_list_item, null);
				holder = new ViewHolder();
				
				holder.fileIcon = (ImageView) convertView.findViewById(R.id.file_icon);
				holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
				holder.updateTime = (TextView) convertView.findViewById(R.id.update_time);
				holder.fileSize = (TextView) convertView.findViewById(R.id.file_size);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
				// Keeps the checkbox from taking focus so the ListView still delivers row taps to
				// onItemClick.
				holder.checkBox.setFocusable(false);
				convertView.setTag(holder);
			}
			Boolean checkedState = checked.get(position);
			// Picks the box look: selector once anything is picked, press while in edit mode with
			// nothing picked, otherwise uncheck.
			if (selectNum > 0)
			{
				holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
			}
			else if (isClick)
			{
				holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_press);
			}
			else if (selectNum <= 0 && isClick)
			{
				holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
			}
			else if (!isClick)
			{
				holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
			}
			holder.checkBox.setChecked(checkedState);
			// The tag carries the position so click handlers know which row the box belongs to.
			holder.checkBox.setTag(position);
			holder.checkBox.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The framework toggles the box before onClick runs, so isChecked() below is
					// already the new state; clicking a box also enters edit mode.
					isClick = true;
					CheckBox checkbox = (CheckBox) v;
					int position = (Integer) checkbox.getTag();
					checked.put(position, checkbox.isChecked());
					Set<Integer> keySet = boxs.keySet();
					for (Integer key : keySet)
					{
						if (boxs.get(key).isChecked())
						{
							// Inside this anonymous class the name resolves to the adapter's own
							// isChecked field, not the fragment's.
							isChecked = true;
							break;
						}
						else
						{
							isChecked = false;
						}
					}
					for (Integer key : keySet)
					{
						CheckBox cb = boxs.get(key);
						if (isChecked)
						{
							cb.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
						}
						else
						{
							cb.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
						}

					}
					// The listener is the fragment itself, passed in by initData.
					mBoxClickListener.checkBoxClick(position, checkbox.isChecked());
				}
			});
			boxs.put(position, holder.checkBox);
			String srcPath = file.getPath();
			// Takes the text after the last dot; with no dot, lastIndexOf gives -1, so the whole
			// path is used: "/x/readme" yields "/x/readme", "/x/a.txt" yields "txt".
			String fileExt = srcPath.substring(srcPath.lastIndexOf(".") + 1);
			holder.fileName.setText(file.getName());
			holder.updateTime.setText(getLastModifiedFormat(file.lastModified()));
			if (file.isDirectory())
			{
				holder.fileIcon.setBackgroundResource(R.drawable.directory);
			}
			else
			{
				int resourceId = FileUtil.getResourceId(fileExt);
				holder.fileIcon.setBackgroundResource(resourceId);
			}
			holder.fileSize.setText(FormetFileSize(file.length()));
			return convertView;
		}

		private String getLastModifiedFormat(long time)
		{
			Date date = new Date(time);
			String pattern = "yyyy/MM/dd HH:mm";
			// 24-hour pattern, formatted in the default locale and time zone.
			Format simpleFormat = new SimpleDateFormat(pattern);
			return simpleFormat.format(date);
		}

		private void updateListView(File[] list)
		{
			this.list = list;
			// Resets only keys 0 to checked.size() - 1 in the fragment's map.
			setCheckStauts(false);
			adapter.setChecked(false);
			adapter.notifyDataSetChanged();
		}

		private void setCheckStauts(boolean isCheckedAll)
		{
			for (int i = 0; i < checked.size(); i++)
			{
				getChecked().put(i, isCheckedAll);
			}
		}

	}

	@Override
	protected boolean onLeftClick()
	{
		return super.onLeftClick();
	}

	@Override
	protected boolean onRightClick()
	{
		// The button text is the mode: the HostEdit string means not editing, anything else means
		// editing.
		if (rightButton.getText().equals(mActivity.getString(R.string.HostEdit)))
		{
			// A non-empty checked map means the adapter was loaded with files.
			if (checked.size() != 0)
			{
				rightButton.setText(mActivity.getString(R.string.Cancel));
				mAnalyticsManager.sendClickEvent("我的下载", "点击", "编辑");
				isClick = true;
				Set<Integer> keySet = boxs.keySet();
				for (Integer key : keySet)
				{
					if (boxs.get(key).isChecked())
					{
						isChecked = true;
						break;
					}
					else
					{
						isChecked = false;
					}
				}
				for (Integer key : keySet)
				{
					CheckBox cb = boxs.get(key);
					if (isChecked)
					{
						cb.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
					}
					else
					{
						// With nothing picked, boxes take the press look to show that edit mode is
						// on.
						cb.setButtonDrawable(R.drawable.remote_file_checkbox_press);
					}

				}
				return true;
			}
			else
			{
				showToast(R.string.there_is_no_edited_file);
				return true;
			}

		}
		else
		{
			// Cancel path: clears every pick and leaves edit mode without deleting anything.
			rightButton.setText(mActivity.getString(R.string.HostEdit));
			selectNum = 0;
			isClick = false;
			downloads.clear();
			adapter.setCheckStauts(false);
			adapter.setChecked(false);
			title.setText(mActivity.getString(R.string.remote_file_tabbar_mydownload_text));
			fileOperateView.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}
		return super.onRightClick();
	}

	/**
	 * The thresholds are 1024, 1024² and 1024³. "0.00" always gives two decimals: 1536 gives
	 * "1.50K", 500 gives "500.00B", and 0 gives "0.00B".
	 */
	private String FormetFileSize(long fileS)
	{
		String fileSizeString = "";
		DecimalFormat df = new DecimalFormat("0.00");
		if (fileS < 1024)
		{
			fileSizeString = df.format((double) fileS) + "B";
		}
		else if (fileS < 1048576)
		{
			fileSizeString = df.format((double) fileS / 1024) + "K";
		}
		else if (fileS < 1073741824)
		{
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		}
		else
		{
			// There is no larger unit: 5 TiB gives "5120.00G".
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	public Map<Integer, Boolean> getChecked()
	{
		// Returns the live map; the adapter writes through it.
		return checked;
	}

	public void setChecked(Map<Integer, Boolean> checked)
	{
		this.checked = checked;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.file_delete:
			// Deletion needs at least one pick; dialog id 1000 is matched in onDialogClick.
			if (downloads.size() > 0)
			{
				Bundle bundle = new Bundle();
				bundle.putString("DIALOG_EXIT_TITLE", mActivity.getString(R.string.g_dialog_title));
				bundle.putString("DIALOG_EXIT_CONTENT",
						mActivity.getString(R.string.tabmore_mydownload_delete_file));
				showDialog(1000, bundle);
			}
			else
			{
				Toast.makeText(mActivity, R.string.remote_file_choose_file, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected boolean onDialogClick(int dialogId, int which)
	{
		// Only the positive button of dialog 1000 deletes; every other click goes to the base
		// class.
		if (1000 == dialogId && Dialog.BUTTON_POSITIVE == which)
		{
			deleteFile();
			return true;
		}
		return super.onDialogClick(dialogId, which);
	}

	/**
	 * 删除文件
	 */
	private void deleteFile()
	{
		boolean deleted = false;
		for (int i = 0; i < downloads.size(); i++)
		{
			File file = downloads.get(i);
			getChecked().put(i, false);
			// The list and the edit state below are refreshed if any of the deletes succeeded.
			deleted |= file.delete();
			// Lowered once per picked file, whether or not its delete succeeded: three picks take
			// selectNum from 3 to 0.
			selectNum--;
		}
		// If no delete succeeded, the picks, edit mode and list stay as they were.
		if (deleted)
		{
			showToastTop(R.string.remote_file_toast_text);
			isClick = false;
			adapter.setChecked(false);
			downloads.clear();
			fileOperateView.setVisibility(View.GONE);
			rightButton.setText(mActivity.getString(R.string.HostEdit));
			title.setText(mActivity.getResources().getString(R.string.remote_file_tabbar_mydownload_text));
			files = getDownloadFinishList();
			// Rebuilt from the fresh listing so its keys match the new positions.
			checked.clear();
			for (int i = 0; null != files && i < files.length; i++)
			{
				checked.put(i, false);
			}
			// An empty folder shows the empty-state button and hides the edit button.
			if (null != files && files.length <= 0)
			{
				downloadHistoryButton.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.INVISIBLE);
			}
			adapter.updateListView(files);
		}
	}

	/**
	 * 显示自定义Toast
	 * 
	 * @param resourceId
	 */
	@Override
	public void showToastTop(int resourceId)
	{
		Toast toast = new Toast(mActivity);
		inflater = LayoutInflater.from(mActivity);
		View view = inflater.inflate(R.layout.remote_file_toast, null);
		TextView tv = (TextView) view.findViewById(R.id.toast_text);
		tv.setText(resourceId);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		// Shown near the top of the screen, 100 pixels down, with a custom layout.
		toast.setGravity(Gravity.TOP, 0, 100);
		toast.show();
	}

	@Override
	public void checkBoxClick(int position, boolean isChecked)
	{
		// The File is looked up by position, and the contains checks below use File.equals, which
		// compares paths.
		File download = (File) adapter.getItem(position);
		if (isChecked)
		{
			selectNum++;
			checked.put(position, true);
			if (!downloads.contains(download))
			{
				downloads.add(download);
			}
		}
		else
		{
			selectNum--;
			checked.put(position, false);
			if (downloads.contains(download))
			{
				downloads.remove(download);
			}
		}

		// Reaching zero leaves edit mode. Otherwise the title shows the count, for example 2 after
		// picking two files, and the delete bar appears.
		if (selectNum <= 0)
		{
			rightButton.setText(mActivity.getString(R.string.HostEdit));
			title.setText(R.string.remote_file_tabbar_mydownload_text);
			fileOperateView.setVisibility(View.GONE);
			isClick = false;
		}
		else
		{
			rightButton.setText(mActivity.getString(R.string.Cancel));
			title.setText(mActivity.getResources().getString(R.string.remote_file_upload_img_choose_num, selectNum));
			fileOperateView.setVisibility(View.VISIBLE);
		}
	}

}
