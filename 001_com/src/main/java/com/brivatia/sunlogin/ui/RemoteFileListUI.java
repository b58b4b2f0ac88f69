/*
 * Lists the files of a remote host's folder through a native file bridge and lets the user browse,
 * search, sort, select, download, delete and upload. Navigation calls the bridge to enumerate a
 * path, and the bridge answers through onEnumRemoteFile, which filters, sorts and pushes the list
 * into the adapter. The current path, sort mode, search text and selection are shared by the touch
 * handlers, the dialog callbacks and the bridge callbacks. Downloading a multi-selection is a
 * chain of recursive downloadFile calls, which keep their state in position, ok, isChecked and
 * mWindowButtonType. When a target file already exists, the chain pauses for a dialog and the
 * dialog callbacks resume it.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.FileListAdapter;
import com.brivatia.sunlogin.adapter.FileListAdapter.OnSelectChangedListener;
import com.brivatia.sunlogin.bean.file.CharacterParser;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.dialog.UploadDialog;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.ui.remote.RemoteFileUploadThumbnailUI;
import com.brivatia.sunlogin.plugin.remotefile.FileEnum;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni.OnCreateRemoteDirectoryListener;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni.OnDeleteRemoteFileListener;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni.OnEnumRemoteFileListener;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.view.EditTextView;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class RemoteFileListUI extends TabFragment implements OnClickListener,
		OnTouchListener, OnItemClickListener, TextWatcher,
		OnSelectChangedListener, OnEnumRemoteFileListener,
		OnDeleteRemoteFileListener, OnCreateRemoteDirectoryListener {

	public static final String BUNDLEKEY_HOST = "currHost";
	public static final String TYPE = "type";
	public static final int PICTURE = 1;
	public static final int FILE = 2;
	public static final int MUSIC = 3;
	public static final int VIDEO = 4;
	private static final String TAG = "RemoteFileListUI";
	/**
	 * Starts at the drive-root marker, so the first onResume enumerates the host's drives.
	 */
	private String mCurrPath = ROOT;
	private Activity mActivity;
	private Button rightButton;
	private ImageButton mLeftButton;
	private ListView listView;
	private Button fileSort;
	private EditTextView newFileEditText;
	private RemoteFileJni mRemoteFileJni;
	private LayoutInflater inflater;
	/**
	 * Stays true until the upload hint's button is pressed; until then the right button shows the
	 * hint layout instead of the upload dialog.
	 */
	private boolean mIsFirstClickUpload = true;
	private UploadDialog mDialog;
	/**
	 * Tells onDialogClick what the shared dialog 1000 is asking: 1 confirms a delete, 2 warns
	 * about the Wi-Fi-only setting, 3 reports a single-file conflict; -1 once handled.
	 */
	private int mDialogType;
	/**
	 * 1 sorts by name and 2 by modification day; onEnumRemoteFile reads it to sort each new
	 * listing the same way.
	 */
	private int mSortType = 1;
	private View mView;
	private TextView timeSort;
	private TextView fileName;
	private View sortView;
	private View uploadDialog;
	private TextView mTitle;
	private Button uploadButton;
	private EditTextView etSearch;
	private PopupWindow mWindow;
	private FileListAdapter adapter;
	private boolean isChecked;
	private Toast mToast;
	/**
	 * Set to 1 once a multi-file download hits a conflict; the 1003 dialog callbacks and the
	 * delayed SHOW message act only while it is 1.
	 */
	private int mPopupWindowType = 0;
	private PopupWindow FileOperateWindow;
	/**
	 * Index into the adapter's selected items of the next file the download chain will try.
	 */
	int position = 0;
	/**
	 * Conflict policy for the current batch: 1 skips, 2 overwrites, 3 asks for each file. With
	 * isChecked set, 1 and 2 apply to later conflicts without asking.
	 */
	private int mWindowButtonType = 0;
	private View mLoadingView;
	private TextView enumRemoteFileFailed;
	private PullToRefreshListView mRefreshView;
	private List<FileEnum> mDataList;
	private List<FileEnum> mFilterDateList;
	/**
	 * True when the last enumeration was of the path already shown, as on pull-to-refresh;
	 * refreshAdapter then keeps the selection and scroll position.
	 */
	private boolean mRefreshCur;
	/**
	 * Number of downloads in this batch that returned 0; the end-of-batch checks use it to choose
	 * between a silent deselect and a toast.
	 */
	private int ok = 0;
	/**
	 * Static, so getParentPath can read the host's platform; onCreateView sets it again from the
	 * parent each time.
	 */
	private static Host mHost;
	private static final String ROOT = "#drives";
	private static final Pattern pattern = Pattern.compile("[^A_Za_z]:",
			Pattern.UNIX_LINES);
	private CharacterParser characterParser;
	private AnalyticsManager mAnalyticsManager;
	public final static int SHOW = 0;
	private static final int TIME = 500;

	/**
	 * After the TIME delay, asks again about the file now at position, provided it is still inside
	 * the selection and a conflict is pending.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW:
				if (position < adapter.getSelectItem().size()) {
					FileEnum mFileInfo = (FileEnum) adapter.getSelectItem()
							.get(position);
					final String fileName = mFileInfo.getName() ;
					if (mPopupWindowType == 1) {
						mPopupWindowType = 1;
						showDialog(fileName + mActivity.getString(R.string.exist));
					}
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		inflater = LayoutInflater.from(mActivity);
		mRemoteFileJni = (RemoteFileJni) getObjectMap().get("filejni");
		mAnalyticsManager = getAnalyticsManager();
		mAnalyticsManager.sendAppView("远程文件-远程文件列表");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = getLayoutInflater().inflate(
					R.layout.remote_file_file_list, container, false);
			initView(mView);
		}
		RemoteFileUI parent = (RemoteFileUI) getParent();
		mHost = parent.getHost();
		return mView;
	}

	/**
	 * Binds the header, sort panel, upload hint, search box and pull-to-refresh list. Both
	 * overlays start invisible and close themselves when tapped through onClick.
	 */
	private void initView(View mView) {
		characterParser = CharacterParser.getInstance();
		mTitle = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
		mTitle.setText(R.string.remote_file_tabbar_remote_file_text);
		rightButton = (Button) mView.findViewById(R.id.g_headtitle_right_button);
		rightButton.setText(R.string.remote_file_file_list_upload);
		rightButton.setVisibility(View.VISIBLE);
		listView = (ListView) mView.findViewById(android.R.id.list);
		fileSort = (Button) mView.findViewById(R.id.file_list_sort);
		sortView = mView.findViewById(R.id.sort_layout);
		sortView.setVisibility(View.INVISIBLE);
		sortView.setOnClickListener(this);
		timeSort = (TextView) sortView.findViewById(R.id.time_sort);
		fileName = (TextView) sortView.findViewById(R.id.filename_sort);
		uploadDialog = mView.findViewById(R.id.upload_dialog_layout);
		uploadDialog.setVisibility(View.INVISIBLE);
		uploadDialog.setOnClickListener(this);
		uploadButton = (Button) mView.findViewById(R.id.upload_dialog_button);
		etSearch = (EditTextView) mView.findViewById(R.id.etSearch);
		sortView.setOnTouchListener(this);
		fileSort.setOnClickListener(this);
		timeSort.setOnClickListener(this);
		fileName.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		etSearch.addTextChangedListener(this);
		// Counts touches on the search box and sends the search analytics event from the second
		// touch on; returning false lets the box still handle the touch.
		etSearch.setOnTouchListener(new OnTouchListener() {
			int touch_flag = 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touch_flag++;
				if(touch_flag>=2){
					mAnalyticsManager.sendClickEvent("远程文件", "搜索", "文件");
				}
				return false;
			}
		});
		mLeftButton = (ImageButton) mView.findViewById(R.id.g_headtitle_leftback_button);
		mLoadingView = mView.findViewById(R.id.remotefile_loading_view);
		enumRemoteFileFailed = (TextView) mView.findViewById(R.id.enum_remote_file_failed_text);
		mRefreshView = (PullToRefreshListView) mView.findViewById(R.id.remotefile_pullrefresh);
		// Pull-to-refresh uses enumSubFile1 rather than enumSubFile, so the list's own refresh
		// indicator shows instead of the loading overlay.
		mRefreshView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				enumRemoteFileFailed.setVisibility(View.INVISIBLE);
				enumSubFile1(mCurrPath);
			}
		});
	}

	/**
	 * True only when the external storage state equals MEDIA_MOUNTED.
	 */
	public static boolean externalMemoryAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes give
	 * 4,096,000; -1 when storage is not mounted.
	 */
	public static long getAvailableExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		} else {
			return -1;
		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle_host = new Bundle();
		bundle_host.putSerializable(BUNDLEKEY_HOST, mHost);
		switch (v.getId()) {
		// Only asks for confirmation here; the delete itself runs in onDialogClick when dialog
		// 1000 comes back positive with mDialogType 1.
		case R.id.file_delete:
			mDialogType = 1;
			Bundle bundle = new Bundle();
			bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
			bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.remote_file_new_file_dialog_message));
			showDialog(1000, bundle);
			break;
		case R.id.file_list_sort:
			hideSoftInput();
			sortView.setVisibility(View.VISIBLE);
			mAnalyticsManager.sendClickEvent("远程文件", "排序", "文件");
			break;
		// Tapping the dimmed area of either overlay closes that overlay.
		case R.id.sort_layout:
		case R.id.upload_dialog_layout:
			v.setVisibility(View.INVISIBLE);
			break;
		case R.id.time_sort: {
			// Re-sorts only when the mode changes, so the same list is not sorted again.
			// sortBylastModified reorders mDataList in place, and refreshAdapter then applies the
			// search filter.
			if (2 != mSortType) {
				mSortType = 2;
				if (mDataList != null) {
					List<FileEnum> list = sortBylastModified(mDataList);
					refreshAdapter(list);
				}
			}
			sortView.setVisibility(View.GONE);
			mAnalyticsManager.sendClickEvent("排序", "切换", "按时间排");
			break;
		}
		case R.id.filename_sort: {
			if (1 != mSortType) {
				mSortType = 1;
				List<FileEnum> list = sortByFileName(mDataList);
				refreshAdapter(list);
			}
			sortView.setVisibility(View.GONE);
			mAnalyticsManager.sendClickEvent("排序", "切换", "按名称排");
			break;
		}
		// Tapping the hint's button opens the real upload dialog and clears mIsFirstClickUpload,
		// so later upload taps skip the hint.
		case R.id.upload_dialog_button:
			if (null == mDialog) {
				mDialog = new UploadDialog(mActivity);
				mDialog.setOnListener(this);
			}
			mDialog.show(mView);
			uploadDialog.setVisibility(View.INVISIBLE);
			mIsFirstClickUpload = false;
			break;
		case R.id.new_file_cancel:
			hideSoftInput();
			if (mWindow != null) {
				mWindow.dismiss();
			}
			break;
		// The new folder's path is joined with '\' on Windows hosts and '/' on every other platform.
		case R.id.new_file_confirm:
			hideSoftInput();
			mWindow.dismiss();
			String separator = (mHost != null && !"window".equals(mHost.getPlatform())) ? "/" : "\\";
			createNewFile(mCurrPath + separator + newFileEditText.getText().toString());
			break;
		case R.id.file_download:
			// When transfers are limited to Wi-Fi and Wi-Fi is not in use, dialog 1000 of type 2
			// asks first; confirming turns the setting off and starts the batch.
			if (getConfig().isTransferFileOnlyWifi()&& !NetWorkUtil.isUsingWifi(mActivity)) {
				mDialogType = 2;
				bundle = new Bundle();
				bundle.putString("DIALOG_EXIT_CONTENT",
						getString(R.string.remote_filelist_transfer_dislog_message));
				bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT",
						getString(R.string.remote_filelist_transfer_dislog_text1));
				bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT",
						getString(R.string.remote_filelist_transfer_dislog_text2));
				showDialog(1000, bundle);
			} else {
				startDownloadRun();
			}
			break;
		// Each upload choice puts the media type, current path, bridge and current listing into
		// the shared object map before it opens the next fragment.
		case R.id.uploadImgButton:
			getObjectMap().put(TYPE, PICTURE);
			getObjectMap().put("mCurrPath", mCurrPath);
			getObjectMap().put("filejni", mRemoteFileJni);
			getObjectMap().put("fileList", mDataList);
			startFragment(RemoteFileUploadThumbnailUI.class, bundle_host);
			mAnalyticsManager.sendClickEvent("上传类型", "上传", "图片");
			break;
		case R.id.uploadVideoButton:
			getObjectMap().put(TYPE, FILE);
			getObjectMap().put("mCurrPath", mCurrPath);
			getObjectMap().put("filejni", mRemoteFileJni);
			getObjectMap().put("fileList", mDataList);
			startFragment(RemoteFileUploadThumbnailUI.class, bundle_host);
			mAnalyticsManager.sendClickEvent("上传类型", "上传", "视频");
			break;
		case R.id.uploadMusicButton:
			getObjectMap().put(TYPE, MUSIC);
			getObjectMap().put("filejni", mRemoteFileJni);
			getObjectMap().put("mCurrPath", mCurrPath);
			getObjectMap().put("fileList", mDataList);
			startFragment(RemoteFileUploadTypeListUI.class, bundle_host);
			mAnalyticsManager.sendClickEvent("上传类型", "上传", "音乐");
			break;
		case R.id.uploadFileButton:
			getObjectMap().put(TYPE, FILE);
			getObjectMap().put("filejni", mRemoteFileJni);
			getObjectMap().put("mCurrPath", mCurrPath);
			getObjectMap().put("fileList", mDataList);
			startFragment(RemoteFileUploadTypeListUI.class, bundle_host);
			mAnalyticsManager.sendClickEvent("上传类型", "上传", "文件");
			break;
		case R.id.mydownloadButton:
			getObjectMap().put("mCurrPath", mCurrPath);
			// Takes KEY_HOST out of the shared map and puts the same value straight back under the
			// same key.
			getObjectMap().put("KEY_HOST", (Host)getObjectMap().getAndRemove("KEY_HOST"));
			getObjectMap().put("filejni", mRemoteFileJni);
			getObjectMap().put("fileList", mDataList);
			startFragment(RemoteFileDownloadUI.class, bundle_host);
			mAnalyticsManager.sendClickEvent("上传类型", "上传", "我的下载");
			break;
		case R.id.uploadNewFileButton:
			mAnalyticsManager.sendClickEvent("上传类型", "上传", "新建文件夹");
			showNewFileDialog();
			break;
		default:
			if (null != mDialog && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			break;
		}
	}

	/**
	 * A new batch resets the counters and starts at the first selected item, asking on each
	 * conflict (mWindowButtonType 3).
	 */
	private void startDownloadRun() {
		ok = 0;
		position = 0;
		mWindowButtonType = 3;
		isChecked = false;
		downloadFile(false);
	}

	/**
	 * Splits the list into directories and files, sorts each part by name ignoring case, and
	 * writes the result back into the same list, which is also returned. For example "b.txt",
	 * "Docs", "a.txt" becomes "Docs", "a.txt", "b.txt".
	 */
	private static List<FileEnum> sortByFileName(List<FileEnum> files) {
		List<FileEnum> FileList = new ArrayList<FileEnum>();
		List<FileEnum> DirectList = new ArrayList<FileEnum>();
		if (files != null) {
			int size = files.size();
			for (int i = 0; i < size; i++) {
				FileEnum mfileInfo = files.get(i);
				if (mfileInfo.getIsDir()) {
					DirectList.add(mfileInfo);
				} else {
					FileList.add(mfileInfo);
				}
			}
		}
		Collections.sort(DirectList, new Comparator<FileEnum>() {
			@Override
			public int compare(FileEnum object1, FileEnum object2) {
				String strFile1 = object1.getName();
				String strFile2 = object2.getName();
				return strFile1.compareToIgnoreCase(strFile2);
			}
		});
		Collections.sort(FileList, new Comparator<FileEnum>() {
			@Override
			public int compare(FileEnum object1, FileEnum object2) {
				String strFile1 = object1.getName();
				String strFile2 = object2.getName();
				return strFile1.compareToIgnoreCase(strFile2);
			}
		});
		// The caller's list is refilled in place, so mDataList stays the same object after
		// sorting.
		files.clear();
		files.addAll(DirectList);
		files.addAll(FileList);
		return files;
	}

	/**
	 * Puts directories before files, each group newest first. The key is the modification time
	 * formatted as a day string, so two items changed on the same day compare equal and keep their
	 * previous order, because Collections.sort is stable.
	 */
	private static List<FileEnum> sortBylastModified(List<FileEnum> files) {
		List<FileEnum> FileList = new ArrayList<FileEnum>();
		List<FileEnum> DirectList = new ArrayList<FileEnum>();
		if (files != null) {
			int size = files.size();
			for (int i = 0; i < size; i++) {
				FileEnum mfileInfo = files.get(i);
				if (mfileInfo.getIsDir()) {
					DirectList.add(mfileInfo);
				} else {
					FileList.add(mfileInfo);
				}
			}
		}
		Collections.sort(DirectList, new Comparator<FileEnum>() {
			@Override
			public int compare(FileEnum object1, FileEnum object2) {
				String strFile1 = getlastModified(object1.getLastModifyTime());
				String strFile2 = getlastModified(object2.getLastModifyTime());
				return strFile2.compareToIgnoreCase(strFile1);
			}
		});
		Collections.sort(FileList, new Comparator<FileEnum>() {
			@Override
			public int compare(FileEnum object1, FileEnum object2) {
				String strFile1 = getlastModified(object1.getLastModifyTime());
				String strFile2 = getlastModified(object2.getLastModifyTime());
				return strFile2.compareToIgnoreCase(strFile1);
			}
		});
		files.clear();
		files.addAll(DirectList);
		files.addAll(FileList);
		return files;
	}

	/**
	 * Formats a millisecond time as a "yyyy-MM-dd" string in the default time zone; the
	 * year-month-day order lets the strings compare in date order.
	 */
	public static String getlastModified(long time) {
		Date d = new Date(time);
		Format simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
		return simpleFormat.format(d);
	}

	/**
	 * Any touch on the sort panel dismisses an open upload dialog; returning false lets the touch
	 * continue to the panel's click handler.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		return false;
	}

	@Override
	protected boolean onRightClick() {
		hideSoftInput();
		mAnalyticsManager.sendClickEvent("远程文件", "上传", "文件");
		if (adapter != null && adapter.isEdit()) {
			adapter.selectAll(false);
		} else if (isDriveRoot(mCurrPath)) {
			showToastPrompt(R.string.remotefile_list_cannot_upload);
		} else {
			if (mIsFirstClickUpload) {
				uploadDialog.setVisibility(View.VISIBLE);
			} else {
				if (null == mDialog) {
					mDialog = new UploadDialog(mActivity);
					mDialog.setOnListener(this);
				}
				mDialog.show(mView);
				uploadDialog.setVisibility(View.INVISIBLE);
			}
		}
		return true;
	}

	@Override
	protected boolean onLeftClick() {
		return onBackPressed();
	}

	/**
	 * Builds a full-screen, focusable popup so its text box can take the keyboard. Confirm and
	 * cancel return to onClick, where confirm builds the new folder's path.
	 */
	private void showNewFileDialog() {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.remote_file_new_file_dialog, null);
		newFileEditText = (EditTextView) view.findViewById(R.id.new_file_edit);
		newFileEditText.setFocusable(true);
		TextView cancel = (TextView) view.findViewById(R.id.new_file_cancel);
		final TextView confirm = (TextView) view.findViewById(R.id.new_file_confirm);
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
		newFileEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@SuppressWarnings("deprecation")
			@Override
			public void afterTextChanged(Editable s) {
				// Confirm is enabled only while the name has at least one character, and its
				// colour changes with that state.
				int count = 0;
				if(newFileEditText.getText()!= null){
					count = newFileEditText.getText().length();
				}
				if(count > 0){
					confirm.setTextColor(0xff0099ff);
					confirm.setEnabled(true);
				}else{
					confirm.setTextColor(mActivity.getResources().getColor(R.color.gray));
					confirm.setEnabled(false);
				}
				
			}
		});
		mWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		ColorDrawable dw = new ColorDrawable(0x00000000); 
		mWindow.setBackgroundDrawable(dw);
		mWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Shows the loading overlay until onCreateRemoteDirectory replies; on success the listing is
	 * fetched again.
	 */
	private void createNewFile(String path) {
		showLoading(true);
		mRemoteFileJni.addOnCreateRemoteDirectoryListener(this);
		mRemoteFileJni.onCreateRemoteDirectory(path);
	}

	@Override
	public boolean onBackPressed() {
		hideSoftInput();
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		} else if (mWindow != null && mWindow.isShowing()) {
			mWindow.dismiss();
		} else if (sortView.getVisibility() == View.VISIBLE) {
			sortView.setVisibility(View.INVISIBLE);
		} else if (uploadDialog != null && uploadDialog.getVisibility() == View.VISIBLE) {
			uploadDialog.setVisibility(View.INVISIBLE);
		} else if (!isDriveRoot(mCurrPath)) {
			if (adapter.isEdit()) {
				adapter.selectAll(false);
			}
			String dstPath;
			// A drive path such as "C:" has no parent folder inside the host, so it returns to the
			// drive list; other paths go to getParentPath.
			if (isDriveLetter(mCurrPath)) {
				dstPath = ROOT;
			} else {
				dstPath = getParentPath(mCurrPath);
			}
			clearFilter();
			enumSubFile(dstPath);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Handles the shared dialog 1000 by mDialogType: confirm a delete of the selection, accept or
	 * refuse downloading without Wi-Fi, or overwrite or skip a single conflicting file. Other
	 * answers fall through to the superclass.
	 */
	public boolean onDialogClick(final int dialog, int which) {
		boolean handled = false;
		if (1000 == dialog) {
			if (1 == mDialogType && DialogInterface.BUTTON_POSITIVE == which) {
				showLoading(true);
				// The selection is read before selectAll(false) clears it, and the list goes to
				// the bridge, which reports back in onDeleteRemoteFile.
				final List<FileEnum> list = adapter.getSelectItem();
				mRemoteFileJni.addOnDeleteRemoteFileListener(this);
				mRemoteFileJni.onDeleteRemoteFile(list);
				adapter.selectAll(false);
				handled = true;
			} else if (2 == mDialogType && DialogInterface.BUTTON_POSITIVE == which) {
				getConfig().setTransferFileOnlyWifi(false);
				startDownloadRun();
				handled = true;
			} else if (2 == mDialogType && DialogInterface.BUTTON_NEGATIVE == which) {
				adapter.selectAll(false);
				handled = true;
			} else if (3 == mDialogType && DialogInterface.BUTTON_POSITIVE == which) {
				downloadFile(true);
				handled = true;
			} else if (3 == mDialogType && DialogInterface.BUTTON_NEGATIVE == which) {
				adapter.selectAll(false);
				handled = true;
			} else {
				handled = super.onDialogClick(dialog, which);
			}
			// The type is cleared whatever the answer, so a later dialog 1000 is not mistaken for
			// this one.
			mDialogType = -1;
		} else {
			handled = super.onDialogClick(dialog, which);
		}
		return handled;
	}

	/**
	 * Handles the multi-file conflict dialog 1003. Its checkbox state arrives in the bundle,
	 * positive means overwrite and negative means skip, and the download chain resumes from
	 * position.
	 */
	public boolean onDialogClick(int dialog, int which, Bundle bundle) {
		if (1003 == dialog) {
			isChecked = bundle
					.getBoolean("DIALOG_BUTTON_CHECK_STATUS");
			if (DialogInterface.BUTTON_POSITIVE == which) {
				if (mPopupWindowType == 1) {
					// Without the checkbox the policy stays "ask each" and a delayed SHOW message
					// is queued; with it, 2 or 1 makes later conflicts overwrite or skip silently.
					if (!isChecked) {
						mWindowButtonType = 3;
						handler.sendEmptyMessageDelayed(0, TIME);
						downloadFile(true);
					} else {
						mWindowButtonType = 2;
						downloadFile(true);
					}
					final String temp = mActivity.getString(R.string.add_download_list_dialog_message);
					if (position >= adapter.getSelectItem().size()) {
						// size minus ok equals size only when ok is 0, so a batch where nothing
						// started just clears the selection, and otherwise the "added" toast is
						// shown too.
						if (adapter.getSelectItem().size() - ok == adapter.getSelectItem().size()) {
							adapter.selectAll(false);
							isChecked = false;
						} else {
							showToast(temp);
							adapter.selectAll(false);
							isChecked = false;
						}
					}
				}
			} else if (DialogInterface.BUTTON_NEGATIVE == which) {
				if (mPopupWindowType == 1) {
					if (!isChecked) {
						mWindowButtonType = 3;
						// Skipping moves position past the conflicting file before the chain goes
						// on, without overwrite.
						position++;
						handler.sendEmptyMessageDelayed(0, TIME);
						downloadFile(false);
					} else {
						position++;
						mWindowButtonType = 1;
						downloadFile(false);
					}
				}
				final String temp = mActivity.getString(R.string.add_download_list_dialog_message);
				if (position >= adapter.getSelectItem().size()) {
					if (adapter.getSelectItem().size() - ok == adapter.getSelectItem().size()) {
						adapter.selectAll(false);
						isChecked = false;
					} else {
						showToast(temp);
						adapter.selectAll(false);
						isChecked = false;
					}
				}
			}
		}
		return super.onDialogClick(dialog, which, bundle);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mRemoteFileJni.removeOnEnumRemoteFileListener(this);
		mRemoteFileJni.removeOnCreateRemoteDirectoryListener(this);
		mRemoteFileJni.removeOnDeleteRemoteFileListener(this);
		handler.removeMessages(SHOW);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (mWindow != null && mWindow.isShowing()) {
			mWindow.dismiss();
		}
		if (sortView != null && sortView.getVisibility() == View.VISIBLE) {
			sortView.setVisibility(View.INVISIBLE);
		}
		if (uploadDialog != null && uploadDialog.getVisibility() == View.VISIBLE) {
			uploadDialog.setVisibility(View.INVISIBLE);
		}
		if (adapter != null && adapter.isEdit()) {
			adapter.selectAll(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		enumSubFile(mCurrPath);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		hideSoftInput();
		FileEnum enumFileEnum = (FileEnum) parent.getAdapter().getItem(position);
		if (enumFileEnum.getIsDir()) {
			String enumPath = enumFileEnum.getFullPath();
			clearFilter();
			enumSubFile(enumPath);
		} else {
			adapter.selectPos(enumFileEnum, !enumFileEnum.isChecked());
		}
	}

	/**
	 * Matching is case-insensitive on the name, or by a prefix of characterParser.getSelling of
	 * the name. For example "Rep" becomes "rep" and keeps "MyReport.doc". With a search key, the
	 * entries come from mDataList rather than from data.
	 */
	private List<FileEnum> filterData(List<FileEnum> data, String filterStr) {
		filterStr = filterStr.toLowerCase();
		// One list is created once and refilled on each call, so the adapter keeps the same list
		// instance across searches.
		if (null == mFilterDateList) {
			int size = (null != data) ? data.size() : 10;
			mFilterDateList = new ArrayList<FileEnum>(size);
		}
		// An empty key copies every entry of data.
		if (TextUtils.isEmpty(filterStr)) {
			mFilterDateList.clear();
			mFilterDateList.addAll(data);
		} else {
			mFilterDateList.clear();
			for (FileEnum ri : mDataList) {
				String filterName = ri.getName();
				filterName = filterName.toLowerCase(); 
				if (filterName.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(filterName).startsWith(
								filterStr.toString())) {
					mFilterDateList.add(ri);
				}
			}
		}
		return mFilterDateList;
	}

	@Override
	public void onEnumRemoteFile(boolean success, List<FileEnum> list) {
		if (success) {
			enumRemoteFileFailed.setVisibility(View.INVISIBLE);
		} else {
			enumRemoteFileFailed.setVisibility(View.VISIBLE);
		}
		filterFile(list);
		// Sorting rearranges the bridge's list in place, and that list becomes mDataList.
		mDataList = (1 == mSortType) ? sortByFileName(list) : sortBylastModified(list);
		refreshAdapter(mDataList);
		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
		showLoading(false);
	}

	// At the drive root only directories are listed.
	private void filterFile(List<FileEnum> list) {
		if (isDriveRoot(mCurrPath)) {
			int size = list.size();
			// Walks backwards so that removing an entry does not shift the entries still to be
			// checked.
			for (int i = size - 1; i >= 0; --i) {
				FileEnum fe = list.get(i);
				if (!fe.getIsDir()) {
					list.remove(i);
				}
			}
		}
	}

	@Override
	public void onDeleteRemoteFile(boolean success, int sunum, int total) {
		LogUtil.v("RemoteFileListUI", "onDeleteRemoteFile(), su:" + success
				+ ", sunmu:" + sunum + ", total:" + total);
		if (success) {
			enumSubFile(mCurrPath);
		} else {
			showToastTop(R.string.remote_file_delete_file_failed);
			showLoading(false);
		}
	}

	@Override
	public void onCreateRemoteDirectory(boolean success) {
		if (success) {
			mWindow.dismiss();
			enumSubFile(mCurrPath);
		} else {
			showLoading(false);
			showToastTop(R.string.remote_file_create_directory_failed);
		}
	}

	private void showLoading(boolean show) {
		if (show) {
			mLoadingView.setVisibility(View.VISIBLE);
		} else {
			mLoadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the loading overlay before enumerating; onEnumRemoteFile hides it again.
	 */
	private void enumSubFile(String enumPath) {
		showLoading(true);
		enumSubFile1(enumPath);
	}

	/**
	 * mRefreshCur is computed before mCurrPath is replaced, so it compares the requested path with
	 * the one currently shown. The header is updated at once, before the listing arrives.
	 */
	private void enumSubFile1(String enumPath) {
		mRemoteFileJni.addOnEnumRemoteFileListener(this);
		mRemoteFileJni.onEnumRemoteFile(enumPath, false);
		mRefreshCur = enumPath.equals(mCurrPath);
		mCurrPath = enumPath;
		updateTitle(mCurrPath);
		updateRight(mCurrPath);
		updateLeft(mCurrPath);
	}

	/**
	 * The back arrow is hidden at the drive root, where there is no folder to go up to.
	 */
	private void updateLeft(String path) {
		if (isDriveRoot(path)) {
			mLeftButton.setVisibility(View.INVISIBLE);
		} else {
			mLeftButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The drive root shows a fixed title; every other folder shows its full path.
	 */
	private void updateTitle(String path) {
		String title;
		if (isDriveRoot(path)) {
			title = getString(R.string.remote_file_tabbar_remote_file_text);
		} else {
			title = path;
		}
		mTitle.setText(title);
	}

	private void updateRight(String path) {
		
	}

	/**
	 * True for paths shorter than three characters, such as "C:", or for a path the whole of which
	 * matches pattern.
	 */
	private static boolean isDriveLetter(String path) {
		return path.length() < 3 || pattern.matcher(path).matches();
	}

	/**
	 * The root is the marker string "#drives", not a real folder path.
	 */
	private static boolean isDriveRoot(String path) {
		return ROOT.equals(path);
	}

	// Windows hosts use '\' as separator, every other platform uses '/'.
	private static String getParentPath(String path) {
		String platform = mHost.getPlatform();
		int start = 0;
		int end = 0;
		if (mHost != null) {
			if ("window".equals(platform)) {
				end = path.lastIndexOf('\\');
			} else if ("linux".equals(platform)) {
				end = path.lastIndexOf('/');
			} else if ("remotecamera".equals(platform)) {
				end = path.lastIndexOf('/');
			} else if ("mac".equals(platform)) {
				end = path.lastIndexOf('/');
			} else if ("android".equals(platform)) {
				end = path.lastIndexOf('/');
			} else {
				end = path.lastIndexOf('/');
			}
		} else {
			end = path.lastIndexOf('\\');
		}
		// Keeps the text before the last separator, e.g. "/home/user" becomes "/home". "/home"
		// gives an empty string, which becomes File.separator.
		String returnPath = path.substring(start, end);
		if (TextUtils.isEmpty(returnPath)) {
			returnPath = File.separator;
		}
		return returnPath;
	}

	@Override
	public void onSelectChanged(FileListAdapter adpater, boolean edit) {
		if (edit) {
			rightButton.setText(R.string.cancel);
			showFileOperateDialog();
		} else {
			rightButton.setText(R.string.remote_file_file_list_upload);
			if (null != FileOperateWindow) {
				FileOperateWindow.dismiss();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (adapter != null && adapter.isEdit()) {
			adapter.selectAll(false);
		}
		refreshAdapter(mDataList);
	}

	/**
	 * The bottom bar is built once and reused; its download and delete buttons go to onClick.
	 */
	public void showFileOperateDialog() {
		if (null == FileOperateWindow) {
			if (null == inflater) {
				inflater = LayoutInflater.from(mActivity);
			}
			View view = inflater.inflate(R.layout.remote_file_operate_dialog, null);
			FileOperateWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			FileOperateWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			final Button downloadButton = (Button) view.findViewById(R.id.file_download);
			final Button deleteButton = (Button) view.findViewById(R.id.file_delete);
			downloadButton.setOnClickListener(this);
			deleteButton.setOnClickListener(this);
		}
		if (!FileOperateWindow.isShowing()) {
			FileOperateWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		}
	}
	/**
	 * Sums the sizes of all selected items, whatever position the chain has reached, so each space
	 * check in downloadFile needs room for the whole selection.
	 */
	public long getDownloadSize() {
		long size = 0;
		List<FileEnum> list = adapter.getSelectItem();
		for (int i = 0; i < list.size(); i++) {
			FileEnum mEnumFileEnum = list.get(i);
			size += mEnumFileEnum.getSize();
		}
		return size;
	}
	/**
	 * Downloads the selected item at position into a folder under external storage. With several
	 * items selected, each return code of 0 moves on by recursing; a conflict (code 2) either
	 * follows the saved policy or stops to ask; code 3 retries the same file with overwrite. With
	 * one item, conflicts go to dialog 1000 of type 3 instead. Nothing happens once position
	 * passes the selection, and there is no download without free space.
	 */
	public void downloadFile(final boolean isCover) {
		List<FileEnum> list = adapter.getSelectItem();
		boolean single;
		if (1 == list.size()){
			single = true;
		}else{
			single = false;
		}
		// The target folder is created when it does not exist, before the space check and the
		// download.
		final String destPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "oray/download/";
		File file = new File(destPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		if (position < adapter.getSelectItem().size()) {
			FileEnum enumFileEnum = list.get(position);
			String fileName = enumFileEnum.getName();
			int code;
			if (getAvailableExternalMemorySize() > getDownloadSize()) {
				code = mRemoteFileJni.downloadFile(enumFileEnum, destPath, isCover);
				if (!single) {
					// A started download counts in ok and advances position. The next file is
					// overwritten without asking only when the saved choice is "overwrite" with
					// the checkbox set.
					if (code == 0) { 
						ok++;
						position++;
						if (isChecked && mWindowButtonType == 2) {
							downloadFile(true);
						} else {
							downloadFile(false);
						}
					} else if (code == 2) { 
						mPopupWindowType = 1;
						if (mWindowButtonType == 1) {
							if (isChecked) {
								position++;
								downloadFile(false);
							} else {
								showDialog(fileName + mActivity.getString(R.string.exist));
							}
						} else if (mWindowButtonType == 2) {
							if (isChecked) {
								downloadFile(true);
							} else {
								showDialog(fileName + mActivity.getString(R.string.exist));
							}
						} else if (mWindowButtonType == 3) {
							showDialog(fileName + mActivity.getString(R.string.exist));
						}
					} else if (code == 3) {
						downloadFile(true);
					} else if (code == 4) {
						showToast(mActivity.getString(R.string.remote_file_is_transmission));
					}
					// When asking on each conflict, the "added" toast and deselect happen here
					// once position passes the end of the selection, while it is still selected.
					if (mWindowButtonType == 3) {
						if (position >= list.size() && adapter.isEdit()) {
							showToast(mActivity.getString(R.string.add_download_list_dialog_message));
							adapter.selectAll(false);
							isChecked = false;
						}
					}
				} else {
					if (code == 0) {
						showToast(mActivity.getString(R.string.add_download_list_dialog_message));
						adapter.selectAll(false);
					} else if (code == 2) { 
						mDialogType = 3;
						Bundle bundle = new Bundle();
						bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
						bundle.putString("DIALOG_EXIT_CONTENT", fileName + mActivity.getString(R.string.exist));
						bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getActivity().getString(R.string.cover));
						bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getActivity().getString(R.string.jump));
						showDialog(1000, bundle);
					} else if (code == 3) {
						downloadFile(true);
					} else if (code == 4) {
						showToast(mActivity.getString(R.string.remote_file_is_transmission));
					}
				}
			} else {
				showToast(mActivity.getString(R.string.remote_file_storage_space_lack));
			}

		}
	}

	/**
	 * A new custom-layout toast near the top is built for each message, so several can queue one
	 * after another.
	 */
	public void showToast(String message) {
		Toast toast = new Toast(mActivity);
		inflater = LayoutInflater.from(mActivity);
		View view = inflater.inflate(R.layout.remote_file_toast, null);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 100);
		TextView tv = (TextView) toast.getView().findViewById(R.id.toast_text);
		tv.setText(message);
		toast.show();
	}

	/**
	 * One toast is kept in mToast and reused, so a repeated error replaces the text rather than
	 * queuing another toast.
	 */
	public void showToastTop(int res) {
		if (mToast == null) {
			Toast toast = new Toast(mActivity);
			inflater = LayoutInflater.from(mActivity);
			View view = inflater.inflate(R.layout.remote_file_toast, null);
			toast.setView(view);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 100);
			mToast = toast;
		}
		TextView tv = (TextView) mToast.getView().findViewById(R.id.toast_text);
		tv.setText(res);
		mToast.show();
	}

	/**
	 * Same as showToast but with the prompt layout and a string resource.
	 */
	public void showToastPrompt(int res) {
		Toast toast = new Toast(mActivity);
		inflater = LayoutInflater.from(mActivity);
		View view = inflater.inflate(R.layout.remote_file_dialog_toast, null);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 100);
		TextView tv = (TextView) view.findViewById(R.id.toast_text);
		tv.setText(res);
		toast.show();
	}

	/**
	 * Opens dialog 1003 with overwrite and skip buttons and an unchecked "don't ask again" box;
	 * its answer comes back in the bundle form of onDialogClick.
	 */
	public void showDialog(String strMessage) {
		Bundle bundle = new Bundle();
		bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
		bundle.putString("DIALOG_EXIT_CONTENT", strMessage);
		bundle.putString("DIALOG_BUTTON_CHECK_TEXT", getString(R.string.not_ask_about));
		bundle.putBoolean("DIALOG_BUTTON_CHECK_STATUS", false);
		bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.cover));
		bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.jump));
		showDialog(1003, bundle);

	}

	/**
	 * Besides the superclass behaviour, hides the keyboard from the new-folder popup's window,
	 * since that popup owns the focused text box.
	 */
	public void hideSoftInput() {
		super.hideSoftInput();
		if (null != mWindow) {
			IBinder window = mWindow.getContentView().getWindowToken();
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(window,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	 /**
	  * Every list shown passes through the current search key first. The adapter is created once
	  * and then updated, with the drive-root flag telling it which kind of list it holds.
	  */
	 private void refreshAdapter(List<FileEnum> list) {
		 String key = etSearch.getText().toString();
		 List<FileEnum> temp = filterData(list, key); 
		 if (adapter == null) {
			 adapter = new FileListAdapter(this, temp, isDriveRoot(mCurrPath));
			 mRefreshView.setAdapter(adapter);
		 } else {
			 adapter.updateListView(temp, isDriveRoot(mCurrPath));
			 // A different folder clears the adapter's state and scrolls to the top; refreshing
			 // the same folder leaves both as they were.
			 if (!mRefreshCur) {
				 adapter.reset();
				 listView.setSelection(0);
			 }
		}
	}
	
	/**
	 * Clearing the text fires afterTextChanged, which filters the current list again with an empty
	 * key.
	 */
	private void clearFilter() {
		etSearch.setText("");
	}
}
