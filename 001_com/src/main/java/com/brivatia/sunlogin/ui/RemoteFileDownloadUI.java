/*
 * Lists the files in a fixed download folder on external storage and lets the user tick some and
 * upload them to the current remote path through RemoteFileJni. Ticks, from a row tap or the box
 * itself, update the `checked` map, the `downloads` list and `selectNum`, and these decide the
 * title and whether the operate bar and cancel button show. An upload walks `downloads` by the
 * index `position`, with uploadFile calling itself. A remote name clash stops the walk at a
 * cover/skip dialog, and onDialogClick resumes it from the answer. One selected file gets dialog
 * 1000, several get dialog 1003 with a "don't ask again" box.
 */
package com.brivatia.sunlogin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.FileListAdapter;
import com.brivatia.sunlogin.bean.ViewHolder;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotefile.FileEnum;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.brivatia.sunlogin.util.FileUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("UseSparseArrays")
public class RemoteFileDownloadUI extends TabFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener, FileListAdapter.OnCheckBoxClickListener,
		JavaPlugin.IConnectorListener {
	private LayoutInflater inflater;
	private ImageButton backButton;
	private Button rightButton;
	private Button downloadHistoryButton;
	private Button uploadButton;
	private View fileOperateView;
	private TextView title;
	private ListView downloadView;
	private Activity mActivity;
	private View mView;
	private File[] files;
	/**
	 * Files ticked for upload, in ticking order; uploadFile reads them by `position`.
	 */
	private List<File> downloads = new ArrayList<File>();
	/**
	 * Count of ticked rows; above zero the title shows the count and the operate bar appears.
	 */
	public int selectNum = 0;
	/**
	 * Tick state per row index, read back by getView so recycled rows show the right state.
	 */
	private Map<Integer, Boolean> checked = new HashMap<Integer, Boolean>();
	/**
	 * Checkbox last bound to each row index by getView; scanned to learn whether any box is
	 * ticked.
	 */
	private Map<Integer, CheckBox> boxs = new HashMap<Integer, CheckBox>();
	private boolean isChecked = false;
	/**
	 * Index in `downloads` of the next file uploadFile will send.
	 */
	private int position = 0;
	/**
	 * Choice remembered from dialog 1003: 0 none yet, 1 skip with the box ticked, 2 cover with the
	 * box ticked, 3 either answer with the box unticked.
	 */
	private int mWindowButtonType = 0;
	/**
	 * Set to 1 at the first clash in a multi-file run; the 1003 answers and the handler act only
	 * when it is 1.
	 */
	private int mPopupWindowType = 0;
	/**
	 * Tells apart the two uses of dialog 1000: 3 is the single-file clash prompt, -1 the wifi-only
	 * prompt.
	 */
	private int mDialogType = -1;
	/**
	 * Files accepted (result 0) in the multi-file walk; the summary toast is shown only when this
	 * is non-zero.
	 */
	private int ok = 0;
	/**
	 * State of the "don't ask again" box from the last dialog 1003 answer.
	 */
	private boolean isFileChecked;
	/**
	 * Delay in milliseconds before the handler shows the next clash prompt.
	 */
	private  final static int TIME=500;
	
	
	private downloadFinishAdapter adapter;
	private RemoteFileJni mRemoteFileJni;
	private String mCurrPath;
	private Host mHost;
	private List<FileEnum> mDataList ;
	public static final int SHOW = 0;
	/**
	 * In mode 3 uploadFile stops silently at a clash, and this message, posted by onDialogClick,
	 * prompts for the file now at `position`. If the run already ended, `downloads` is empty and
	 * nothing shows.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (position < downloads.size()) {
					File file = downloads.get(position);
					String fileName = file.getName();
					if (mPopupWindowType == 1) {
						mPopupWindowType = 1;
						showDialog(fileName
								+ mActivity.getString(R.string.exist));
					}				
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// KEY_HOST and mCurrPath are read with getAndRemove, the JNI object and remote list with
		// get.
		mActivity = getActivity();
		mRemoteFileJni = (RemoteFileJni) getObjectMap().get("filejni");
		mHost = (Host) getObjectMap().getAndRemove("KEY_HOST");
		mCurrPath = (String) getObjectMap().getAndRemove("mCurrPath");
		mDataList = (List<FileEnum>) getObjectMap().get("fileList");
		inflater = LayoutInflater.from(mActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is built once and reused, so initView, initData and initEvent run once per
		// instance and the listener is added only once, matching its removal in onDestroy.
		if (mView == null) {
			mView = getLayoutInflater().inflate(
					R.layout.remote_file_download_ui, null);
			initView(mView);
			initData();
			initEvent();
		}

		return mView;
	}

	private void initView(View mView) {

		backButton = (ImageButton) mView.findViewById(R.id.g_headtitle_leftback_button);

		title = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
		title.setText(R.string.remote_file_tabbar_mydownload_text);

		rightButton = (Button) mView.findViewById(R.id.g_headtitle_right_button);
		rightButton.setText(R.string.Cancel);

		downloadHistoryButton = (Button) mView.findViewById(R.id.no_download_history);
		downloadHistoryButton.setVisibility(View.VISIBLE);

		downloadView = (ListView) mView.findViewById(R.id.mydownload);
		downloadView.setOnItemClickListener(this);

		fileOperateView = mView.findViewById(R.id.dialog_layout);
		uploadButton = (Button) mView.findViewById(R.id.upload);
		uploadButton.setOnClickListener(this);
		// The operate bar and cancel button stay hidden until something is ticked.
		setButtonStauts(true);
	}

	private void initData() {
		String destPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + "oray/download/";
		// listFiles gives null when the folder is missing or not a directory, so the list stays
		// empty and the adapter is not created.
		files = new File(destPath).listFiles();
		if(files!=null&&files.length<=0){
			setButtonStauts(true);
		}
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				// Every index needs an entry, because getView unboxes this value into setChecked.
				checked.put(i, false);
			}
			adapter = new downloadFinishAdapter(files, this);
			downloadView.setAdapter(adapter);
			downloadHistoryButton.setVisibility(View.INVISIBLE);
		} else {
			downloadHistoryButton.setVisibility(View.VISIBLE);
		}

	}
	
	private void initEvent(){
		mRemoteFileJni.addConnectorListener(this);
	}
	
	@Override
	public boolean onBackPressed() {
		backFragment();
		return true;
	};
	
	
	@Override
	public boolean onDialogClick(int dialog, int which) {
		// Dialog 1000 is shared; mDialogType 3 means cover this one clashing file, any other type
		// means the wifi-only prompt was accepted.
		if (1000 == dialog && DialogInterface.BUTTON_POSITIVE == which) {
			if (3 == mDialogType) {
				
				
					uploadFile(true);
					
			} else {
				// 用户选择继续传输，关闭只在wifi下传输文件
				getConfig().setTransferFileOnlyWifi(false);
				startUploadRun();
			}
		} else if (3 == mDialogType && DialogInterface.BUTTON_NEGATIVE == which && 1000 == dialog) {
			selectNum = 0;
			setButtonStauts(true);
			adapter.setChecked(false);
			downloads.clear();
			title.setText(mActivity.getString(R.string.remote_file_tabbar_mydownload_text));
		} else {
			return super.onDialogClick(dialog, which);
		}
		return true;
	}
	
	@Override
	public boolean onDialogClick(int dialog, int which, Bundle dialogButtonInfo) {
		if (1003  ==  dialog){
			// The "don't ask again" box decides whether later clashes in this run are asked about.
			isFileChecked = dialogButtonInfo.getBoolean("DIALOG_BUTTON_CHECK_STATUS");
			if (DialogInterface.BUTTON_POSITIVE == which) {
				if (mPopupWindowType == 1) {

					// Unticked: mode 3 makes uploadFile stop at the next clash and the delayed
					// SHOW prompts again. Ticked: mode 2 covers every later clash without asking.
					if (!isFileChecked) {
						mWindowButtonType = 3;
						handler.sendEmptyMessageDelayed(SHOW, TIME);
						uploadFile(true);
					} else {
						mWindowButtonType = 2;
						uploadFile(true);
					}
				}
				// The run ended inside uploadFile; modes 1 to 3 leave the reset to this check.
				if (position >= downloads.size()) {
					// The same as ok != 0: the toast appears only if at least one file was
					// accepted.
					if (downloads.size() - ok != downloads.size()) {
						showToast(mActivity.getString(R.string.add_upload_list_dialog_message));
					}
					selectNum = 0;
					setButtonStauts(true);
					adapter.setChecked(false);
					downloads.clear();
					title.setText(mActivity
							.getString(R.string.remote_file_tabbar_mydownload_text));
				}
				
			} else if (DialogInterface.BUTTON_NEGATIVE == which) {

				if (mPopupWindowType == 1) {
					if (!isFileChecked) {
						mWindowButtonType = 3;
						// Skip moves `position` past the clashing file before the walk continues;
						// with the box ticked, mode 1 skips later clashes too.
						position++;
						handler.sendEmptyMessageDelayed(SHOW, TIME);
						uploadFile(false);
					} else {
						position++;
						mWindowButtonType = 1;
						uploadFile(false);
					}
				}
				if (position >= downloads.size()) {
					if (downloads.size() - ok != downloads.size()) {
						showToast(mActivity.getString(R.string.add_upload_list_dialog_message));
					}
					selectNum = 0;
					setButtonStauts(true);
					adapter.setChecked(false);
					downloads.clear();
					title.setText(mActivity
							.getString(R.string.remote_file_tabbar_mydownload_text));
				}
			}
		}
		return super.onDialogClick(dialog, which, dialogButtonInfo);
	}
	
	@Override
	public void onItemClick(AdapterView<?> viewGroup, View view, int postion,
			long id) {
		// A row tap takes the same path as tapping the checkbox, through the holder stored as the
		// row's tag.
		ViewHolder holder = (ViewHolder) view.getTag();
		setCheckBoxStauts(holder, postion);
	}

	public void setCheckBoxStauts(ViewHolder holder, int position) {
		// The drawable is picked from `selectNum` before this toggle is counted.
		if (selectNum > 0) {
			holder.checkBox
					.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
		} else {
			holder.checkBox
					.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
		}
		holder.checkBox.toggle();
		CheckBox checkbox = holder.checkBox;

		Set<Integer> keySet = boxs.keySet();
		int boxPosition = (Integer) checkbox.getTag();
		checked.put(boxPosition, checkbox.isChecked());
		// Sets isChecked true if any bound box is ticked; with `boxs` empty the loop does not run
		// and the old value stands.
		for (Integer key : keySet) {
			if (boxs.get(key).isChecked()) {
				isChecked = true;
				break;
			}
			isChecked = false;
		}
		for (Integer key : keySet) {
			CheckBox cb = boxs.get(key);
			if (isChecked) {
				cb.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
			} else {
				cb.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
			}
		}
		// Updates `downloads`, `selectNum` and the title for the toggled row.
		checkBoxClick(position, checkbox.isChecked());
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 上传
		case R.id.upload:
			if (downloads.size() <= 0) {
				Toast.makeText(mActivity, R.string.remote_file_choose_file, Toast.LENGTH_SHORT).show();
			} else{
				
				// When transfer is limited to wifi and wifi is not in use, ask first; the answer
				// comes back to onDialogClick as dialog 1000.
				if(getConfig().isTransferFileOnlyWifi()&& !NetWorkUtil.isUsingWifi(mActivity)){
					Bundle bundle = new Bundle();
					bundle.putString("DIALOG_EXIT_CONTENT", 
					getString(R.string.remote_filelist_transfer_dislog_message));
					bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", 
					getString(R.string.remote_filelist_transfer_dislog_text1));
					bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", 
					getString(R.string.remote_filelist_transfer_dislog_text2));
					mDialogType = -1;
					showDialog(1000, bundle);
					
				}else{
					startUploadRun();
				}
			}
			break;
		default:
			break;
		}
	}

	private void startUploadRun() {
		// Clears the walk state so a new run starts at the first file with no remembered dialog
		// choice.
		position = 0;
		mWindowButtonType = 0;
		isFileChecked = false;
		ok = 0;
		uploadFile(false);
	}

	/**
	 * Binds a File array to rows and shares the fragment's `checked`, `boxs` and `selectNum`, so
	 * both sides see the same tick state.
	 */
	class downloadFinishAdapter extends BaseAdapter {
		private boolean isChecked = false;
		private FileListAdapter.OnCheckBoxClickListener mBoxClickListener;
		private File[] list;

		public downloadFinishAdapter(File[] list, FileListAdapter.OnCheckBoxClickListener l) {
			this.list = list;
			this.mBoxClickListener = l;
		}

		public boolean isChecked() {
			return isChecked;
		}

		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}

		@Override
		public int getCount() {
			return list != null ? list.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return list[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			File file = list[position];
			ViewHolder holder;
			if (convertView != null) {

				holder = (ViewHolder) convertView.getTag();
			} else {

				convertView = inflater.inflate(
						R.layout.remote_file_file_list_item, null);// 最常见的listview
																	// 优化的写法
				holder = new ViewHolder();
				holder.fileIcon = (ImageView) convertView
						.findViewById(R.id.file_icon);
				holder.fileName = (TextView) convertView
						.findViewById(R.id.file_name);
				holder.updateTime = (TextView) convertView
						.findViewById(R.id.update_time);
				holder.fileSize = (TextView) convertView
						.findViewById(R.id.file_size);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkbox);
				// A focusable child in a ListView row keeps OnItemClickListener from firing, so
				// the box must not take focus.
				holder.checkBox.setFocusable(false);
				convertView.setTag(holder);
			}

			Boolean isItemChecked = checked.get(position);
			if (selectNum > 0) {
				holder.checkBox
						.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
			} else {
				holder.checkBox
						.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
			}
			holder.checkBox.setChecked(isItemChecked);

			// The tag carries the current index, so the click handler reads the right row after
			// the view is recycled.
			holder.checkBox.setTag(position);
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					CheckBox checkbox = (CheckBox) view;
					int position = (Integer) checkbox.getTag();
					checked.put(position, checkbox.isChecked());
					// 根据是否有选中项更新所有复选框的样式
					Set<Integer> keySet = boxs.keySet();
					// Here isChecked is the adapter's own field, not the fragment's one that
					// setCheckBoxStauts writes.
					for (Integer key : keySet) {
						if (boxs.get(key).isChecked()) {
							isChecked = true;
							break;
						}
						isChecked = false;
					}
					for (Integer key : keySet) {
						CheckBox cb = boxs.get(key);
						if (isChecked) {
							cb.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
						} else {
							cb.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
						}

					}
					mBoxClickListener.checkBoxClick(position,
							checkbox.isChecked());
				}
			});
			boxs.put(position, holder.checkBox);

			String srcPath = file.getPath();
			// Text after the last dot: "/d/a.txt" gives "txt"; with no dot, lastIndexOf returns -1
			// and the whole path is used.
			String fileExt = srcPath.substring(srcPath.lastIndexOf(".") + 1);

			holder.fileName.setText(file.getName());
			holder.updateTime.setText(getLastModifiedFormat(file
					.lastModified()));
			if (file.isDirectory()) {
				holder.fileIcon.setBackgroundResource(R.drawable.directory);
			} else {

				int resourceId = FileUtil.getResourceId(fileExt);
				holder.fileIcon.setBackgroundResource(resourceId);
			}

			holder.fileSize.setText(FormetFileSize(file.length()));

			return convertView;
		}

		private String getLastModifiedFormat(long time) {
			Date date = new Date(time);
			// Formats in the device's default locale and time zone.
			Format simpleFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			return simpleFormat.format(date);
		}

		/**
		 * Replaces the array and sets every index of the new list to unticked before redrawing.
		 */
		private void updateListView(File[] list) {
			// 更新数据列表
			this.list = list;
			// 刷新列表
			setCheckStauts(false);
			setChecked(false);
			notifyDataSetChanged();
		}

		/**
		 * This sets a flag for every position of the current list.
		 */
		private void setCheckStauts(boolean bool) {
			for (int i = 0; i < getCount(); i++) {
				getChecked().put(i, bool);
			}
		}
	}

	/**
	 * The steps are 1024, 1024² and 1024³. For example, 1536 gives "1.50K" and 512 gives
	 * "512.00B". With "0.00" a value under 1 keeps its leading zero, so 0 gives "0.00B".
	 */
	private String FormetFileSize(long fileS) {// 转换文件大小
		String fileSizeString = "";
		DecimalFormat df = new DecimalFormat("0.00");
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			// Sizes of 1024³ bytes and up all use G; two times 1024⁴ bytes gives "2048.00G".
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/**
	 * 文件上传 windowType1 表示文件重复跳过 2 表示被按了覆盖 3 表示跳过或者否定
	 * 
	 * @param isCover 是否覆盖远程同名文件
	 */
	public void uploadFile(boolean isCover) {
		// `single` is true only with exactly one file selected; a clash then uses the plain
		// two-button dialog 1000 and no remembered choice.
		boolean single = false;
		if (1 == downloads.size()) {
			single = true;
		}
		if (position < downloads.size()) {
			File file = downloads.get(position);
			String fileName = file.getName();
			// Results handled: 0 accepted, 2 a file of that name exists remotely, 3 answered by
			// calling again with cover true, 4 the in-transmission toast.
			int result = mRemoteFileJni.uploadFile(file, mCurrPath,isCover, mDataList, mHost);
			if (!single) {
				// Success advances and recurses, so a run without clashes sends every file in one
				// chain of nested calls.
				if (result == 0) {
					ok++;
					position += 1;
					// After "cover" with the box ticked, each later file is sent with cover so
					// clashes are overwritten.
					if (isFileChecked && mWindowButtonType == 2) {
						uploadFile(true);
					} else {
						uploadFile(false);
					}
				} else if (result == 2) {
					mPopupWindowType = 1;
					if (mWindowButtonType == 1) {

						// Mode 1 with the box ticked skips the clashing file without asking.
						if (isFileChecked) {
							position += 1;
							uploadFile(false);
						} else {
							showDialog(fileName + mActivity.getString(R.string.exist));
						}
					} else if (mWindowButtonType == 2) {
						if (isFileChecked) {
							uploadFile(true);
						} else {
							showDialog(fileName + mActivity.getString(R.string.exist));;
						}
					} else if (mWindowButtonType == 3) {

					} else {
						showDialog(fileName + mActivity.getString(R.string.exist));
					}
				} else if (result == 3) {
					uploadFile(true);
				} else if (result == 4) {
					showToast(mActivity
							.getString(R.string.remote_file_is_transmission));
				}
			

				// End-of-run reset for runs with no dialog. The !isEmpty guard lets only the first
				// call unwinding past the end clear and toast; outer calls find `downloads` empty.
				if (mWindowButtonType == 0) {
					if (!downloads.isEmpty() && position >= downloads.size()) {

						selectNum = 0;
						setButtonStauts(true);
						adapter.setChecked(false);
						downloads.clear();
						showToast(mActivity.getString(R.string.add_upload_list_dialog_message));
						title.setText(mActivity
								.getString(R.string.remote_file_tabbar_mydownload_text));

					}
				}
			} else {
				if (result == 0) {
					showToast(mActivity.getString(R.string.add_upload_list_dialog_message));
					selectNum = 0;
					setButtonStauts(true);
					adapter.setChecked(false);
					downloads.clear();
					title.setText(mActivity
							.getString(R.string.remote_file_tabbar_mydownload_text));
				} else if (result == 2) {
					mDialogType = 3;
					
					Bundle bundle = new Bundle();
					bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
					bundle.putString("DIALOG_EXIT_CONTENT", fileName 
						+ mActivity.getString(R.string.exist));
					bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", 
						getActivity().getString(R.string.cover));
					bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", 
						getActivity().getString(R.string.jump));
					showDialog(1000, bundle);
				} else if (result == 3) {
					uploadFile(true);
				} else if (result == 4) {
					showToast(mActivity
							.getString(R.string.remote_file_is_transmission));
				}
			}

			// The folder is listed again and every tick cleared after each attempt, in each nested
			// call as it returns.
			files = getDownloadFinishList();
			if (files != null && files.length <= 0) {
				downloadHistoryButton.setVisibility(View.VISIBLE);
			}
			// A missing folder passes null, which getCount treats as zero rows.
			adapter.updateListView(files);
		}
	}

	public void showDialog(String string) {
		Bundle bundle = new Bundle();
		bundle.putString("DIALOG_EXIT_TITLE", 
				getString(R.string.g_dialog_title));
		bundle.putString("DIALOG_EXIT_CONTENT", string);
		bundle.putString("DIALOG_BUTTON_CHECK_TEXT", 
				getString(R.string.not_ask_about));
		// The box starts unticked; its final state comes back in the bundle to onDialogClick as
		// DIALOG_BUTTON_CHECK_STATUS.
		bundle.putBoolean("DIALOG_BUTTON_CHECK_STATUS", false);
		bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", 
				getString(R.string.cover));
		bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", 
				getString(R.string.jump));
		showDialog(1003, bundle);
	}

	/**
	 * Returns null when the folder does not exist, otherwise whatever listFiles gives.
	 */
	private File[] getDownloadFinishList() {
		String destPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + "oray/download/";
		File file = new File(destPath);
		File[] files = null;
		if (file.exists()) {
			files = new File(destPath).listFiles();
		}

		return files;
	}

	public Map<Integer, Boolean> getChecked() {
		return checked;
	}

	public void setChecked(Map<Integer, Boolean> checked) {
		this.checked = checked;
	}

	@Override
	public void checkBoxClick(int position, boolean isChecked) {
		// File equality compares paths, so the contains checks stop the same file being added
		// twice.
		File download = (File) adapter.getItem(position);
		if (isChecked) {
			selectNum += 1;
			checked.put(position, true);
			if (!downloads.contains(download)) {
				downloads.add(download);
			}
		} else {
			selectNum -= 1;
			checked.put(position, false);
			if (downloads.contains(download)) {
				downloads.remove(download);
			}
		}
		// At zero ticks the plain title returns and the bar hides; otherwise the title shows the
		// count through a format string.
		if (selectNum <= 0) {
			title.setText(R.string.remote_file_tabbar_mydownload_text);
			setButtonStauts(true);
		} else {
			title.setText(mActivity.getResources().getString(
					R.string.remote_file_upload_img_choose_num, selectNum));
			setButtonStauts(false);
		}
	}
	
	@Override
	public void onStatusChanged(int runningStatus, int errorCode) {
		// Status 4 shows the RemoteConnectFail confirmation dialog.
		if(4 == runningStatus){
			showDialogConfirm(R.string.RemoteConnectFail, R.string.RemoteConnectFail_Content);
		}
			
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(files!=null&&files.length<=0){
			setButtonStauts(true);
		}
		
	}

	@Override
	protected boolean onLeftClick() {
		return super.onLeftClick();
	}

	@Override
	protected boolean onRightClick() {
		// Unticks every index and drops each ticked file from `downloads`, taking one off
		// `selectNum` per file; `files` must be non-null here.
		for (int i = 0; i < files.length; i++) {
			getChecked().put(i, false);
			if (downloads.contains(files[i])) {
				downloads.remove(files[i]);
				selectNum -= 1;
			}
		}
		adapter.setChecked(false);
		title.setText(mActivity.getResources().getString(
				R.string.remote_file_tabbar_mydownload_text));
		adapter.notifyDataSetChanged();
		setButtonStauts(true);
		return super.onRightClick();
	}

	private void setButtonStauts(boolean bool) {
		if (bool) {
			// GONE frees the bar's space; INVISIBLE keeps the right button's place in the header.
			fileOperateView.setVisibility(View.GONE);
			rightButton.setVisibility(View.INVISIBLE);
		} else {
			fileOperateView.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
		}

	}

	public void showToast(String res) {
		// Uses a custom toast layout shown at the top, 100 pixels down.
		Toast toast = new Toast(mActivity);
		inflater = LayoutInflater.from(mActivity);
		View view = inflater.inflate(R.layout.remote_file_toast, null);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 100);
		TextView tv = (TextView) toast.getView().findViewById(R.id.toast_text);
		tv.setText(res);
		toast.show();
	}
	@Override
	public void onPause() {

		super.onPause();
	}
	/**
	 * Same toast as showToast, but takes a string resource id.
	 */
	public void showToastTop(int res) {
		Toast toast = new Toast(mActivity);
		inflater = LayoutInflater.from(mActivity);
		View view = inflater.inflate(R.layout.remote_file_toast, null);
		TextView tv = (TextView) view.findViewById(R.id.toast_text);
		tv.setText(res);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 100);

		toast.show();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the listener and any pending SHOW keeps callbacks and prompts from reaching the
		// fragment after destroy.
		mRemoteFileJni.removeConnectorListener(this);
		handler.removeMessages(RemoteFileDownloadUI.SHOW);
	}


}
