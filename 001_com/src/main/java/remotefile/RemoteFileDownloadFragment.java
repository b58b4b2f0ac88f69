/*
 * Lists the files in the local download directory and uploads the ticked ones to the current path
 * on a remote device through RemoteFileJni. onCreate takes the JNI object, target path and remote
 * file list from the shared object map, and onCreateView builds the list once. Row taps and
 * checkbox taps both end in onItemCheckChanged, which keeps selectedFiles, checkedCount and
 * checkedStates in step and switches the title and bottom bar. The upload button starts a run that
 * walks selectedFiles by uploadIndex in uploadNextFile. When a file already exists the run pauses
 * on a dialog, and onDialogClick resumes it as overwrite or skip, remembering the choice in
 * checkMode and notAskAgain.
 */
package remotefile;

import app.adapter.FileListAdapter.OnItemCheckListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.ViewHolder;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotefile.FileEnum;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.FileUtils;
import app.util.NetworkUtils;
import app.util.ToastUtils;

import app.devicelist.HostDeviceFragment;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.device2.DeviceCache;

import app.constants.AppConstants2;

import app.plugin.StoragePathFactory;

/**
 * Fragment holding both the selection state and the upload-run state; the inner adapter reads and
 * writes the same maps directly.
 */
@SuppressLint("UseSparseArrays")
public class RemoteFileDownloadFragment extends HostDeviceFragment
		implements AdapterView.OnItemClickListener, View.OnClickListener, OnItemCheckListener,
		JavaPlugin.IConnectorListener
{
	// ? 远程文件jni
	public RemoteFileJni fileJni;
	// ? 上一级路径
	public String currentPath;
	// ? 文件列表
	public List<FileEnum> fileList;
	// ? 目录列表
	public File[] files;
	// ? 列表
	public ListView listView;
	// ? 适配器
	public FileListAdapter adapter;
	// ? 历史记录按钮
	public Button historyButton;
	// ? 取消按钮
	public Button cancelButton;
	// ? 标题
	public TextView titleView;
	// ? 底部布局
	public View dialogLayout;
	/**
	 * Used by the inner adapter to inflate row views.
	 */
	public LayoutInflater inflater;
	// ? 检查模式
	public int checkMode = 0;
	//检查文件上传状态
	public int uploadState = 0;
	/**
	 * 3 when a single-file upload found the file already on the remote side, -1 for the Wi-Fi
	 * prompt; onDialogClick(int, int) uses it to tell the two 1004 dialogs apart.
	 */
	public int dialogState = -1;
	/**
	 * Number of ticked files; drives the title text, the checkbox drawable and whether the bottom
	 * bar is shown.
	 */
	public int checkedCount = 0;
	/**
	 * Index into selectedFiles of the file the current upload run handles next.
	 */
	public int uploadIndex = 0;
	/**
	 * Counted only in multi-file runs on result 0; onDialogClick uses it to decide whether to show
	 * the "added" toast.
	 */
	public int successCount = 0;
	public boolean anyChecked = false;
	/**
	 * List position to checked flag; getView unboxes these values, so each shown position needs an
	 * entry.
	 */
	public Map<Integer, Boolean> checkedStates = new HashMap<>();
	/**
	 * Position to the CheckBox last bound for it; recycled rows mean several positions can map to
	 * the same CheckBox object.
	 */
	public Map<Integer, CheckBox> checkBoxes = new HashMap<>();
	/**
	 * Files queued for upload, kept free of duplicates by contains checks.
	 */
	public List<File> selectedFiles = new ArrayList<>();
	/**
	 * Value of the "don't ask again" box from the last exists dialog.
	 */
	public boolean notAskAgain;
	public RemoteDevice remoteDevice;
	public Activity activity;
	/**
	 * Handler message that shows the exists dialog again after DELAY_MS milliseconds.
	 */
	public static final int MSG_SHOW_EXISTS = 0;
	public static final int DELAY_MS = 500;
	/**
	 * 获取文件尺寸信息
	 */
	public final String formatFileSize(long length)
	{
		String fileSizeString = "";
		// "0.00" always prints two decimals: 1536 gives "1.50K", 512 gives "512.00B", 0 gives
		// "0.00B".
		DecimalFormat df = new DecimalFormat("0.00");
		if (length < 1024)
		{
			fileSizeString = df.format((double)length) + "B";
		} else if (length < 1048576)
		{
			// Rounding happens after the branch is picked, so 1048575 bytes gives 1023.999... and
			// prints "1024.00K".
			fileSizeString = df.format((double)length / 1024) + "K";
		} else if (length < 1073741824)
		{
			fileSizeString = df.format((double)length / 1048576) + "M";
		} else
		{
			fileSizeString = df.format((double)length / 1073741824) + "G";
		}
		return fileSizeString;
	}

	public void showMessage(int resourceId)
	{
		ToastUtils.showRemoteFileToast(getActivity(), resourceId);
	}

	/**
	 * ListView item选择事件响应监听
	 */
	@SensorsDataInstrumented
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The tag is the ViewHolder set in getView, so tapping a row acts like tapping its
		// checkbox.
		ViewHolder holder = (ViewHolder)view.getTag();
		onItemCheckToggled(holder, position);
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}

	/**
	 * 设置底部布局情况
	 */
	private void setLayoutVisible(boolean isVisible)
	{
		if (isVisible)
		{
			dialogLayout.setVisibility(View.GONE);
			cancelButton.setVisibility(View.INVISIBLE);
		}
		else
		{
			dialogLayout.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 *当文件列表条目被选中时该函数被调用
	 */
	private void onItemCheckToggled(ViewHolder holder, int position)
	{

		// The drawable is chosen from checkedCount before this toggle is counted.
		if (checkedCount > 0)
		{
			holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
		} else
		{
			holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
		}
		holder.checkBox.toggle();
		CheckBox checkBox = holder.checkBox;
		Set<Integer> keys = checkBoxes.keySet();

		// The tag is the list position set in getView.
		Integer index = (Integer)checkBox.getTag();
		checkedStates.put(index, checkBox.isChecked());
		// Stops at the first checked box; with an empty map anyChecked keeps its previous value.
		for (Integer key : keys)
		{
			if (checkBoxes.get(key).isChecked())
			{
				anyChecked = true;
				break;
			} else
			{
				anyChecked = false;
			}
		}
		// Every bound box switches drawable together, so all rows show the selectable style while
		// any box is ticked.
		for (Integer key : keys)
		{
			CheckBox chBox = checkBoxes.get(key);
			if (anyChecked)
			{
				chBox.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
			} else
			{
				chBox.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
			}
		}
		// Updates the count, the selection and the title for the new state.
		onItemCheckChanged(position, checkBox.isChecked());
	}

	/*
	 *满足条件经行上传函数调用
	 */
	private void uploadNextFile(boolean CoveredCurrentFile)
	{
		// A run of one file handles an existing file with the 1004 dialog and keeps no skip or
		// overwrite choice.
		boolean isOneFile = (1 == selectedFiles.size()) ? true:false;
		// Once the index passes the end the call does nothing, not even a list refresh.
		if (uploadIndex < selectedFiles.size())
		{
			File file = selectedFiles.get(uploadIndex);
			String fileName = file.getName();
			// The codes handled below are 0 done, 2 already exists, 3 retried on the same file
			// with the overwrite flag set, and 4 a toast that the file is in transmission.
			int result = fileJni.uploadFile(file, currentPath, CoveredCurrentFile, fileList, remoteDevice);
			if (!isOneFile)
			{
				if (0 == result)
				{
					// Success moves to the next file by recursion, so the call depth grows with
					// the number of files; a remembered overwrite passes true so later existing
					// files are replaced without asking.
					successCount++;
					uploadIndex++;
					if (notAskAgain && checkMode == 2)
					{
						uploadNextFile(true);
					} else
					{
						uploadNextFile(false);
					}
				} else if (2 == result)
				{ // 文件已存在
					// Marks that the run stopped on an existing file; the handler only shows the
					// dialog again while this is 1.
					uploadState = 1;
					if (checkMode == 1)
					{ // 跳过
						if (notAskAgain)
						{
							// Remembered skip: moves past the existing file without uploading it.
							uploadIndex++;
							uploadNextFile(false);
						} else
						{
							showExistDialog(fileName + getString(R.string.exist));
						}
					} else if (checkMode == 2)
					{ // 覆盖
						if (notAskAgain)
						{
							// Remembered overwrite: retries the same index with true; the index
							// only advances when that retry returns 0.
							uploadNextFile(true);
						} else
						{
							showExistDialog(fileName + getString(R.string.exist));
						}
					} else if (checkMode == 3)
					{ // 由延时消息弹出提示
					} else
					{
						showExistDialog(fileName + getString(R.string.exist));
					}
				} else if (3 == result)
				{
					// After code 3 the same file is tried again with overwrite set; no index
					// change happens here.
					uploadNextFile(true);
				} else if (4 == result)
				{ // 文件正在传输
					// Code 4 does not advance the index, so the run stops at this file.
					showMessage(R.string.remote_file_is_transmission);
				}

				// With three files that all succeed, the frame for index 2 sees uploadIndex 3 and
				// clears the selection; the outer frames then find the list empty and skip this
				// block. If any dialog answer changed checkMode, onDialogClick does this cleanup
				// instead.
				if (checkMode == 0 && !selectedFiles.isEmpty() && uploadIndex >= selectedFiles.size())
				{
					checkedCount = 0;
					setLayoutVisible(true);
					adapter.setCheckAll(false);
					selectedFiles.clear();
					showMessage(R.string.add_upload_list_dialog_message);
					titleView.setText(R.string.remote_file_tabbar_mydownload_text);
				}
			} else
			{
				if (0 == result)
				{
					showMessage(R.string.add_upload_list_dialog_message);
					titleView.setText(R.string.remote_file_tabbar_mydownload_text);
					checkedCount = 0;
					setLayoutVisible(true);
					adapter.setCheckAll(false);
					selectedFiles.clear();
				} else if (2 == result)
				{
					// dialogState 3 lets onDialogClick(int, int) treat positive as overwriting
					// this file and negative as dropping the selection.
					dialogState = 3;
					Bundle bundle = new Bundle();
					bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
					bundle.putString("DIALOG_EXIT_CONTENT", fileName + getString(R.string.exist));
					bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.cover));
					bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.jump));
					showDialog(1004, bundle);
				} else if (3 == result)
				{
					uploadNextFile(true);
				} else if (4 == result)
				{ // 文件正在传输
					showMessage(R.string.remote_file_is_transmission);
				}
			}

			// The download directory is read again after each call that handled a file, and
			// replaceFiles sets every checked state back to false.
			File[] files = listDownloadDir();
			this.files = files;
			// A null array, meaning the directory is missing, leaves the history button as it is.
			if (files != null && files.length <= 0)
			{
				historyButton.setVisibility(View.VISIBLE);
			}
			adapter.replaceFiles(this.files);
		}
	}

	@Override
	public boolean onDialogClick(int id, int which, Bundle bundle)
	{

		// 1003 is the dialog from showExistDialog; its checkbox value becomes notAskAgain.
		if (1003 == id)
		{
			boolean isCheck = bundle.getBoolean("DIALOG_BUTTON_CHECK_STATUS");
			notAskAgain = isCheck;
			if (DialogInterface.BUTTON_POSITIVE == which)
			{ // 覆盖
				// uploadState is only set to 1 by result 2, so overwriting only resumes a run that
				// paused on an existing file.
				if (uploadState == 1)
				{
					if (!isCheck)
					{
						// Without "don't ask again", mode 3 keeps uploadNextFile from opening a
						// dialog itself; the delayed message shows one 500 ms later for the file
						// at uploadIndex.
						checkMode = 3;
						// 批量添加时, 有些文件存在 需要延时显示
						handler.sendEmptyMessageDelayed(MSG_SHOW_EXISTS, DELAY_MS);
						uploadNextFile(true);
					} else
					{
						// Mode 2 makes later existing files be overwritten without a dialog.
						checkMode = 2;
						uploadNextFile(true);
					}
				}
				// The run has passed the last file, so the selection, bottom bar and title are
				// reset.
				if (uploadIndex >= selectedFiles.size())
				{
					// True when successCount is not zero; with 3 files and 1 success, 3 - 1 = 2
					// differs from 3, so the toast is shown.
					if (selectedFiles.size() - successCount != selectedFiles.size())
					{
						showMessage(R.string.add_upload_list_dialog_message);
					}
					checkedCount = 0;
					setLayoutVisible(true);
					adapter.setCheckAll(false);
					selectedFiles.clear();
					titleView.setText(activity.getString(R.string.remote_file_tabbar_mydownload_text));
				}
			} else if (DialogInterface.BUTTON_NEGATIVE == which)
			{ // 跳过
				if (uploadState == 1)
				{
					if (!isCheck)
					{
						checkMode = 3;
						// Skipping advances the index before the call so the existing file is
						// passed over.
						uploadIndex++;
						handler.sendEmptyMessageDelayed(MSG_SHOW_EXISTS, DELAY_MS);
						uploadNextFile(false);
					} else
					{
						uploadIndex++;
						checkMode = 1;
						uploadNextFile(false);
					}
				}
				if (uploadIndex >= selectedFiles.size())
				{
					if (selectedFiles.size() - successCount != selectedFiles.size())
					{
						showMessage(R.string.add_upload_list_dialog_message);
					}
					checkedCount = 0;
					setLayoutVisible(true);
					adapter.setCheckAll(false);
					selectedFiles.clear();
					titleView.setText(activity.getString(R.string.remote_file_tabbar_mydownload_text));
				}
			}
		}
		// The return value always comes from the superclass.
		return super.onDialogClick(id, which, bundle);
	}

	public Map<Integer, Boolean> getCheckedStateMap()
	{
		return checkedStates;
	}

	/**
	 * 重置布局
	 */
	@Override
	public boolean onRightClick()
	{
		// Clears every position's state and removes the listed files from the selection, lowering
		// checkedCount once per removed file.
		for (int i = 0; i < files.length; i++)
		{
			getCheckedStateMap().put(i, false);
			if (selectedFiles.contains(files[i]))
			{
				selectedFiles.remove(files[i]);
				checkedCount--;
			}
		}
		adapter.setCheckAll(false);
		titleView.setText(R.string.remote_file_tabbar_mydownload_text);
		adapter.notifyDataSetChanged();
		setLayoutVisible(true);
		return super.onRightClick();
	}

	/**
	 * Returns null when the download directory does not exist; listFiles can also return null.
	 */
	public final File[] listDownloadDir()
	{
		String downloadPath = StoragePathFactory.getInstance().getPath(AppConstants2.DOWNLOAD_DIR);
		File downloadFile = new File(downloadPath);
		if (downloadFile.exists())
		{
			return new File(downloadPath).listFiles();
		}
		return null;

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// The JNI object and the remote file list stay in the object map, while "mCurrPath" is
		// removed as it is read.
		fileJni = (RemoteFileJni)getObjectMap().get("filejni");
		Bundle bundle = getArguments();
		// The target device is looked up by the id passed in the fragment arguments.
		remoteDevice = DeviceCache.findRemoteDevice(bundle.getString("KEY_REMOTE_ID"));
		currentPath = (String)getObjectMap().getAndRemove("mCurrPath");
		fileList = (List<FileEnum>)getObjectMap().get("fileList");

		inflater = LayoutInflater.from(activity);
	}

	public View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// The view is built once and then reused, so init and listener registration run once per
		// fragment instance; onDestroy removes the listener.
		if (rootView == null)
		{
			rootView = getLayoutInflater().inflate(R.layout.remote_file_download_ui, null);
			initView(rootView);
			initData();
			registerConnectorListener();
		}
		return rootView;
	}

	private void registerConnectorListener()
	{
		fileJni.addConnectorListener(this);
	}

	@Override
	public void onStatusChanged(int status, int detail)
	{
		// Status 4 shows the connection-failure dialog; other statuses are ignored.
		if (4 == status)
		{
			showDialogConfirm(R.string.RemoteConnectFail, R.string.RemoteConnectFail_Content);
		}
	}

	/**
	 * Inner adapter that reads the fragment's checkedStates, checkBoxes, inflater and checkedCount
	 * and reports check changes to the listener it is given.
	 */
	public class FileListAdapter extends BaseAdapter
	{

		public File[] files;
		public OnItemCheckListener listener;

		/**
		 * Set by onCheckBoxClick to whether any bound box is ticked.
		 */
		public boolean checkAll = false;

		public FileListAdapter(File[] files, OnItemCheckListener listener)
		{
			this.files = files;
			this.listener = listener;
		}

		public boolean isCheckAll()
		{
			return checkAll;
		}

		public void setCheckAll(boolean checkAll)
		{
			this.checkAll = checkAll;
		}

		@Override
		public int getCount()
		{
			if (files != null)
			{
				return files.length;
			}
			return 0;
		}

		@Override
		public Object getItem(int position)
		{
			return files[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;

			File file = files[position];
			// Recycled rows reuse their ViewHolder; new rows are inflated and tagged with one.
			if (convertView != null)
			{
				holder = (ViewHolder)convertView.getTag();
			} else
			{
				convertView = inflater.inflate(R.layout.remote_file_file_list_item, null);
				holder = new ViewHolder();
				holder.fileIcon = (ImageView)convertView.findViewById(R.id.file_icon);
				holder.fileName = (TextView)convertView.findViewById(R.id.file_name);
				holder.updateTime = (TextView)convertView.findViewById(R.id.update_time);
				holder.fileSize = (TextView)convertView.findViewById(R.id.file_size);

				holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkbox);
				// A focusable checkbox in a ListView row stops the row itself from receiving item
				// clicks.
				holder.checkBox.setFocusable(false);
				convertView.setTag(holder);
			}
			// Every position needs an entry in checkedStates, since unboxing a missing value
			// throws; initData and setAllChecked fill one per file.
			boolean checked = checkedStates.get(position);
			if (checkedCount > 0)
			{
				holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
			} else
			{
				holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
			}
			holder.checkBox.setChecked(checked);
			// The position tag is read back by onCheckBoxClick and onItemCheckToggled.
			holder.checkBox.setTag(position);
			// The listener is set again on each bind because the same CheckBox may now belong to
			// another position.
			holder.checkBox.setOnClickListener(v -> onCheckBoxClick(v));
			checkBoxes.put(position, holder.checkBox);

			String fullPath = file.getPath();
			// Text after the last dot: "/a/b.txt" gives "txt", while a path with no dot gives the
			// whole path because lastIndexOf returns -1.
			String extension = fullPath.substring(fullPath.lastIndexOf(".") + 1);
			holder.fileName.setText(file.getName());
			holder.updateTime.setText(formatDate(file.lastModified()));
			if (file.isDirectory())
			{
				holder.fileIcon.setBackgroundResource(R.drawable.directory);
			} else
			{
				int iconID = FileUtils.getFileIconResId(extension);
				holder.fileIcon.setBackgroundResource(iconID);
			}

			holder.fileSize.setText(formatFileSize(file.length()));
			return convertView;
		}

		/**
		 * 处理CheckBox点击事件
		 */
		@SensorsDataInstrumented
		public final void onCheckBoxClick(View v)
		{
			CheckBox checkBox = (CheckBox)v;
			// By the time onClick runs the CheckBox has already toggled, so isChecked is the new
			// state.
			int index = (Integer)checkBox.getTag();
			checkedStates.put(index, checkBox.isChecked());
			Set<Integer> keys = checkBoxes.keySet();
			for (Integer key : keys)
			{
				if (checkBoxes.get(key).isChecked())
				{
					checkAll = true;
					break;
				} else
				{
					checkAll = false;
				}
			}
			for (Integer key : keys)
			{
				CheckBox chBox = checkBoxes.get(key);
				if (checkAll)
				{
					chBox.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
				} else
				{
					chBox.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
				}
			}

			// The listener is the fragment, which updates the count, the selection and the bar.
			listener.onItemCheckChanged(index, checkBox.isChecked());
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}

		public final void setAllChecked(boolean checked)
		{
			// Sets a key for every position of the current list, which may have grown since
			// initData filled the map.
			for (int index = 0; index < getCount(); index++)
			{
				getCheckedStateMap().put(index, checked);
			}
		}

		/**
		 * 格式化日期
		 */
		public final String formatDate(long time)
		{
			Date date = new Date(time);
			// Formats in the device's default locale.
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
			return fmt.format(date);
		}

		/**
		 * 替换FileListAdapter中文件列表数据
		 * @param files
		 */
		public final void replaceFiles(File[] files)
		{
			this.files = files;
			// Every position becomes unchecked here, but selectedFiles and checkedCount are left
			// untouched.
			setAllChecked(false);
			setCheckAll(false);
			notifyDataSetChanged();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData()
	{
		String downloadPath = StoragePathFactory.getInstance().getPath(AppConstants2.DOWNLOAD_DIR);
		File file = new File(downloadPath);
		File[] storeFiles = file.listFiles();

		files = storeFiles;

		// An empty directory hides the bottom bar; a null array does nothing here.
		if (files != null && files.length <= 0)
		{
			setLayoutVisible(true);
		}

		// The adapter is created only here and only when at least one file exists.
		if (files != null && files.length > 0)
		{
			for (int i = 0; i < files.length; i++)
			{
				checkedStates.put(i, false);
			}
			adapter = new FileListAdapter(files, this);
			listView.setAdapter(adapter);
			historyButton.setVisibility(View.INVISIBLE);
		} else
		{
			historyButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化view
	 */
	private void initView(View rootView)
	{
		titleView = (TextView)rootView.findViewById(R.id.g_headtitle_title_textview);
		titleView.setText(R.string.remote_file_tabbar_mydownload_text);
		titleView.setTextColor(Color.parseColor("#222222"));

		cancelButton = (Button)rootView.findViewById(R.id.g_headtitle_right_button);
		cancelButton.setText(R.string.Cancel);

		historyButton = (Button)rootView.findViewById(R.id.no_download_history);
		historyButton.setVisibility(View.VISIBLE);

		listView = (ListView)rootView.findViewById(R.id.mydownload);
		listView.setOnItemClickListener(this);

		dialogLayout = rootView.findViewById(R.id.dialog_layout);
		Button download = (Button)rootView.findViewById(R.id.upload);
		download.setOnClickListener(this);

		// The screen starts with the bottom bar and cancel button hidden.
		setLayoutVisible(true);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Removing the pending message keeps the handler from showing a dialog after the fragment
		// is gone.
		fileJni.removeConnectorListener(this);
		handler.removeMessages(MSG_SHOW_EXISTS);
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.upload)
		{
			// Nothing selected: a toast instead of a run.
			if (selectedFiles.size() <= 0)
			{
				showToast(R.string.remote_file_choose_file);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// When the Wi-Fi-only setting is on and Wi-Fi is off, the 1004 prompt is shown with
			// dialogState -1, and its positive button turns the setting off and starts the run.
			if (getConfig().isTransferFileOnlyWifi() && !NetworkUtils.isWifiConnected(activity))
			{
				Bundle extras = new Bundle();
				extras.putString("DIALOG_EXIT_CONTENT", getString(R.string.remote_filelist_transfer_dislog_message));
				extras.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.remote_filelist_transfer_dislog_text1));
				extras.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.remote_filelist_transfer_dislog_text2));
				dialogState = -1;
				showDialog(1004, extras);
			} else
			{
				startUploadRun();
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void startUploadRun()
	{
		// Resets the run state so each run starts at the first selected file with no remembered
		// choice; uploadState keeps its value.
		uploadIndex = 0;
		checkMode = 0;
		notAskAgain = false;
		successCount = 0;
		uploadNextFile(false);
	}

	public void showExistDialog(String content)
	{
		Bundle bundle = new Bundle();
		bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
		bundle.putString("DIALOG_EXIT_CONTENT", content);
		bundle.putString("DIALOG_BUTTON_CHECK_TEXT", getString(R.string.not_ask_about));
		// The "don't ask again" box starts unticked each time the dialog opens.
		bundle.putBoolean("DIALOG_BUTTON_CHECK_STATUS", false);
		bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.cover));
		bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.jump));
		showDialog(1003, bundle);
	}

	@Override
	public boolean onDialogClick(int id, int which)
	{
		// Positive on 1004 either overwrites the single existing file (dialogState 3) or, from the
		// Wi-Fi prompt, turns off the setting and starts the run.
		if (1004 == id && DialogInterface.BUTTON_POSITIVE == which)
		{
			if (3 == dialogState)
			{
				uploadNextFile(true);
			} else
			{
				getConfig().setTransferFileOnlyWifi(false);
				startUploadRun();
			}
			return true;
		}
		// Negative on the single-file exists dialog drops the whole selection without uploading.
		if ((3 == dialogState) && (DialogInterface.BUTTON_NEGATIVE == which) && 1004 == id)
		{
			checkedCount = 0;
			setLayoutVisible(true);
			adapter.setCheckAll(false);
			selectedFiles.clear();
			titleView.setText(activity.getString(R.string.remote_file_tabbar_mydownload_text));
			return true;
		}
		return super.onDialogClick(id, which);
	}
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_SHOW_EXISTS:
					// Shows the exists dialog again for the file the run stopped on, if the run
					// has not passed the end.
					if (uploadIndex < selectedFiles.size())
					{
						File file = selectedFiles.get(uploadIndex);
						String fileName = file.getName();
						if (uploadState == 1)
						{
							uploadState = 1;
							showExistDialog(fileName + activity.getString(R.string.exist));
						}
					}
					break;
			}
		}
	};

	@Override
	public void onResume()
	{
		super.onResume();
		// An empty download directory keeps the bottom bar hidden on return to the screen.
		if (files != null && files.length <= 0)
		{
			setLayoutVisible(true);
		}
	}

	@Override
	public boolean onLeftClick()
	{
		return super.onLeftClick();
	}

	@Override
	public boolean onBackPressed()
	{
		// Always consumes back and leaves this fragment.
		backFragment();
		return true;
	}

	public void setCheckedStates(Map<Integer, Boolean> states)
	{
		// Replaces the map the adapter reads, so the new states take effect on the next bind.
		this.checkedStates = states;
	}

	@Override
	public void onItemCheckChanged(int position, boolean isChecked)
	{

		// The file comes from the adapter's array, so the position must index its current list.
		File file = (File)adapter.getItem(position);
		if (isChecked)
		{
			// checkedCount changes on every call, while selectedFiles ignores a file already
			// present, so the two stay equal only when each call reports a real change.
			checkedCount++;
			checkedStates.put(position, true);
			if (!selectedFiles.contains(file))
			{
				selectedFiles.add(file);
			}
		} else
		{
			checkedCount--;
			checkedStates.put(position, false);
			if (selectedFiles.contains(file))
			{
				selectedFiles.remove(file);
			}
		}
		if (checkedCount <= 0)
		{
			titleView.setText(R.string.remote_file_tabbar_mydownload_text);
			setLayoutVisible(true);
		} else
		{
			// Shows the count in the title, for example 2 when two files are ticked, and shows the
			// bottom bar.
			titleView.setText(activity.getResources().getString(R.string.remote_file_upload_img_choose_num,
					checkedCount));
			setLayoutVisible(false);
		}
	}
}
