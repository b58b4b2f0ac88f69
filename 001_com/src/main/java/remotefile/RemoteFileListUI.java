/*
 * Fragment that browses a remote host's file tree through RemoteFileJni, shows entries with search
 * and sort, and drives upload, new-folder, delete and batch download actions. Navigation goes
 * navigateTo → loadPath, which asks the native side to enumerate a path. Results return in
 * onEnumRemoteFile, are sorted in place, stored in fileList, and passed through filterFiles into
 * the single FileListAdapter. Downloads walk the adapter's selected files by currentIndex. A name
 * conflict pauses that walk until a dialog or a remembered choice calls coverCurrentDownload or
 * skipCurrentDownload. Dialog answers come back through the two onDialogClick overloads, keyed by
 * dialog type and by the pendingAction or conflict state set before the dialog was shown.
 */
package remotefile;

import app.adapter.FileListAdapter;

import app.tracking.EventReporter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.file.CharacterParser;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.plugin.remotefile.FileEnum;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.brivatia.sunlogin.widget.EditTextView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AppLog;
import app.util.AnalyticsHelper;
import app.util.MmkvPreferences;
import app.util.NetworkUtils;
import app.util.RxUtils;
import app.ads2.ScreenUtils;
import app.util.StoragePermissionErrorHandler;
import app.util.ToastUtils;
import app.util.VersionUtils;
import app.util.PermissionUtils;
import app.util.ViewUtils;

import app.device2.DeviceInfoUtils;
import app.device2.FeatureGate;

import app.fragment.BaseFragment;

import app.constants.AppConstants;
import app.constants.AppConstants2;

import app.ui.MyDownloadFragment;

import app.dialog.ConfirmDialog4;
import app.dialog.FileUploadTypeDialog;

import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;

import app.plugin.StoragePathFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Registers itself as listener for the enumerate, delete and create-directory callbacks only when
 * each request is made, and removes all three in onDestroy.
 */
public class RemoteFileListUI extends BaseRemoteFileFragment implements
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, TextWatcher,
		FileListAdapter.SelectionListener, RemoteFileJni.OnEnumRemoteFileListener,
		RemoteFileJni.OnDeleteRemoteFileListener, RemoteFileJni.OnCreateRemoteDirectoryListener {

	public static final String TAG = "RemoteFileListUI";
	// 远控主机的盘符
	public static final String DRIVES_PATH = "#drives";
	public static final String KEY_CURRENT_HOST = "currHost";

	public static final String KEY_TYPE = "type";

	// 上传内容类型
	public static final String IMAGE_MIME_TYPE = "image/*";
	public static final String AUDIO_MIME_TYPE = "audio/*";

	public static final String VIDEO_MIME_TYPE = "video/*";

	/**
	 * Values held in downloadConflictMode. downloadNext reads MODE_SKIP_ALL and MODE_COVER_ALL
	 * only together with applyToAll, and MODE_ASK on its own.
	 */
	public static final int MODE_SKIP_ALL = 1;
	public static final int MODE_COVER_ALL = 2;
	public static final int MODE_ASK = 3;
	public static final int MODE_RESUME = 4;
	/**
	 * Request code for the system document picker. The picker is started on the host activity, so
	 * its result is delivered to the activity rather than to this fragment.
	 */
	public static final int REQUEST_PICK_FILE = 10;

	public static final int STATE_IDLE = 0;
	public static final int DELAY_MS = 500;
	/**
	 * Values for conflictChoice. The default 0 means every conflict opens the overwrite dialog.
	 */
	public static final int CONFLICT_ASK = 0;
	public static final int CONFLICT_COVER = 1;
	public static final int CONFLICT_SKIP = 2;
	/**
	 * Static, so every instance shares it. onCreateView refreshes it from the parent fragment, and
	 * both the static getParentPath and the new-folder path builder read it to pick a separator.
	 */
	public static RemoteDevice currentDevice;
	public static final Pattern DRIVE_PATTERN = Pattern.compile("[^A_Za_z]:", 1);

	/**
	 * True until showUploadPopup first runs. While it is true, onRightClick shows
	 * uploadDialogLayout, whose button requests storage permission, instead of opening the popup
	 * directly.
	 */
	public boolean isInitialUploadState = true;
	public LayoutInflater layoutInflater;
	public TextView titleTextView;
	public Button rightButton;
	public ImageButton leftBackButton;

	public TextView failedTextView;
	public ListView listView;
	public PullToRefreshListView pullRefreshListView;

	public EditTextView searchEditText;
	public View sortLayout;
	public View uploadDialogLayout;
	public FileUploadTypeDialog uploadPopup;

	public PopupWindow newFileDialog;
	public PopupWindow operateDialog;

	public List<FileEnum> fileList;
	public View rootView;

	/**
	 * Loaded from MmkvPreferences in onCreate. While it is true, a download first shows a confirm
	 * dialog, and confirming stores false.
	 */
	public boolean isFirstDownload = true;
	/**
	 * Position, within the adapter's selected files, of the file downloadNext handles next;
	 * startDownload resets it to 0.
	 */
	public int currentIndex = 0;
	/**
	 * 1 sorts by name and 2 by time; onEnumRemoteFile treats any value other than 1 as time.
	 */
	public int sortType = 1;
	public EditTextView newFileEditText;
	/**
	 * A single list reused by every filterFiles call, which clears and refills it each time.
	 */
	public List<FileEnum> filteredList;
	// 记录是否为相同目录
	public boolean isSamePath;

	public View loadingView;
	public String pageName;
	public RemoteFileJni remoteFileJni;
	public Activity activity;
	/**
	 * Set to 1 while a conflict waits on the user. coverCurrentDownload and skipCurrentDownload
	 * act only when it is 1, and set it back to 0.
	 */
	public int transferState = 0;
	public int downloadConflictMode = 0;
	public CharacterParser characterParser;
	/**
	 * Mirrors the overwrite dialog's checkbox. startDownload clears it, and so does the end of a
	 * multi-file batch in ask mode.
	 */
	public boolean applyToAll;
	/**
	 * Number of files in the current batch for which downloadFile returned 0. It decides whether
	 * the end-of-batch toast shows.
	 */
	public int completedCount = 0;
	/**
	 * Becomes CONFLICT_COVER or CONFLICT_SKIP once the user ticks the checkbox. startDownload does
	 * not reset it, so the choice carries over to later batches in this instance.
	 */
	public int conflictChoice;
	/**
	 * Says which request the shared dialog type 1004 is answering: 1 delete, 2 Wi-Fi-only warning,
	 * 3 single-file overwrite. It is set to -1 after any 1004 click.
	 */
	public int pendingAction;
	public FileListAdapter fileAdapter;
	public EventReporter analyticsTracker;
	// 主机的初始路径为#drives
	public String currentPath = DRIVES_PATH;

	public String getCurrentPath() {
		return currentPath;
	}

	public List<FileEnum> getFileList() {
		return fileList;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Any edit to the search text clears the selection, then filters the full fileList again with
	 * the new query.
	 */
	@Override
	public void afterTextChanged(Editable editable) {
		if (fileAdapter != null && fileAdapter.hasSelection()) {
			fileAdapter.setAllChecked(false);
		}
		updateFileList(fileList);
	}

	@Override
	public void onSelectionChanged(FileListAdapter adapter, boolean hasSelected) {
		if (hasSelected) {
			rightButton.setText(R.string.Cancel);
			rightButton.setVisibility(View.VISIBLE);
			showOperateDialog();
		} else {
			updateRightButton();
			if (operateDialog != null) {
				operateDialog.dismiss();
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (uploadPopup != null && uploadPopup.isShowing()) {
			uploadPopup.dismiss();
		}
		return false;
	}

	/**
	 * Filters with the current search text. The first call builds the adapter and later calls
	 * refresh it. Selection and scroll position are reset only when loadPath moved to a different
	 * path, so reloading the same directory keeps both.
	 */
	private void updateFileList(List<FileEnum> files) {
		List<FileEnum> filteredList = filterFiles(files, searchEditText
				.getText().toString());
		if (fileAdapter == null) {
			fileAdapter = new FileListAdapter(this, filteredList,
					isDrivesPath(currentPath));
			pullRefreshListView.setAdapter(fileAdapter);
		} else {
			fileAdapter.updateFiles(filteredList,isDrivesPath(currentPath));
			if (!isSamePath) {
				fileAdapter.clearSelection();
				listView.setSelection(0);
			}
		}
	}

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public void showTransferToast(final int messageResId) {
		ToastUtils.showRemoteFileToast(getActivity(), messageResId);
	}

	/**
	 * 初始化View
	 * 
	 * @param contentView
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initView(View contentView) {
		// Runs once per cached rootView (see onCreateView), so each listener is attached only
		// once.
		characterParser = CharacterParser.getInstance();

		titleTextView = (TextView) contentView
				.findViewById(R.id.g_headtitle_title_textview);
		titleTextView.setText(R.string.remote_file_tabbar_remote_file_text);
		setTitleTextColor(titleTextView);
		rightButton = (Button) contentView.findViewById(R.id.g_headtitle_right_button);
		rightButton.setTextColor(getActivity().getResources().getColor(R.color.text_black_1A));
		updateRightButton();
		listView = (ListView) contentView.findViewById(android.R.id.list);
		Button fileListSort = (Button) contentView
				.findViewById(R.id.file_list_sort);
		sortLayout = contentView
				.findViewById(R.id.sort_layout);
		sortLayout.setVisibility(View.INVISIBLE);
		sortLayout.setOnClickListener(this);
		TextView timeSort = (TextView) sortLayout
				.findViewById(R.id.time_sort);
		TextView nameSort = (TextView) sortLayout
				.findViewById(R.id.filename_sort);
		// 上传dialog
		uploadDialogLayout = contentView
				.findViewById(R.id.upload_dialog_layout);
		uploadDialogLayout.setVisibility(View.INVISIBLE);
		uploadDialogLayout.setOnClickListener(this);
		Button upload = (Button) contentView
				.findViewById(R.id.upload_dialog_button);
		searchEditText = (EditTextView) contentView
				.findViewById(R.id.etSearch);
		sortLayout.setOnTouchListener(this);
		fileListSort.setOnClickListener(this);
		timeSort.setOnClickListener(this);
		nameSort.setOnClickListener(this);
		upload.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		searchEditText.addTextChangedListener(this);
		// clickCount grows on every onTouch call, for any motion event, and is never reset. The
		// search event is therefore reported on the second call and on every call after it.
		searchEditText.setOnTouchListener(new View.OnTouchListener() {
			public int clickCount = 0;

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				clickCount++;
				if (clickCount >= 2) {
					getAnalytics(RemoteFileListUI.this).reportEventWithParams("远程文件",
							"搜索", "文件");
				}
				return false;
			}
		});

		leftBackButton = (ImageButton) contentView
				.findViewById(R.id.g_headtitle_leftback_button);
		leftBackButton.setImageResource(R.drawable.g_header_title_back_black);
		loadingView = contentView.findViewById(R.id.remotefile_loading_view);
		failedTextView = (TextView) contentView
				.findViewById(R.id.enum_remote_file_failed_text);

		// Pull-to-refresh calls onPullRefresh, which reloads currentPath; onEnumRemoteFile ends
		// the refresh animation.
		pullRefreshListView = (PullToRefreshListView) contentView
				.findViewById(R.id.remotefile_pullrefresh);
		pullRefreshListView
				.setOnRefreshListener(view -> onPullRefresh(view));
	}

	/**
	 * Called when the storage permission request succeeds; permissionResult is ignored. The first
	 * download ever goes through a confirm dialog, and confirming persists the flag before
	 * starting the download.
	 */
	private void startDownloadOrPrompt(String permissionResult) throws Exception {
		if (isFirstDownload) {
			ConfirmDialog4 confirmDialog = new ConfirmDialog4(activity);
			confirmDialog.setListener(() -> onFirstDownloadConfirmed());
			confirmDialog.show();
		} else {
			startDownload();
		}
	}

	public static int compareFolderNames(FileEnum folder1, FileEnum folder2) {
		return folder1.getName().compareToIgnoreCase(folder2.getName());
	}

	public static int compareFileNames(FileEnum file1, FileEnum file2) {
		return file1.getName().compareToIgnoreCase(file2.getName());
	}

	/**
	 * Orders by day, newest first: both times are formatted as yyyy-MM-dd and the second string is
	 * compared with the first. Two times on the same calendar day compare equal, and because
	 * Collections.sort is stable they keep their incoming order.
	 */
	public static int compareFolderTime(FileEnum folder1, FileEnum folder2) {
		String dateStr = formatDate(folder1.getLastModifyTime());
		String dateStr2 = formatDate(folder2.getLastModifyTime());
		return dateStr2.compareToIgnoreCase(dateStr);
	}

	public static int compareFileTime(FileEnum file1, FileEnum file2) {
		String dateStr = formatDate(file1.getLastModifyTime());
		String dateStr2 = formatDate(file2.getLastModifyTime());
		return dateStr2.compareToIgnoreCase(dateStr);
	}

	/**
	 * Free bytes on external storage, computed as available blocks times block size. It returns -1
	 * when storage is not mounted, which never passes downloadNext's greater-than check against a
	 * selected size.
	 */
	public static long getAvailableStorageSize() {
		if (isExternalStorageMounted()) {
			File fileFolder = Environment.getExternalStorageDirectory();
			StatFs internalStatFs = new StatFs(fileFolder.getPath());
			long blockSize = internalStatFs.getBlockSize();
			return internalStatFs.getAvailableBlocks() * blockSize;
		}
		return -1;
	}

	public static String formatDate(long time) {
		Date date = new Date(time);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		return simpleDateFormat.format(date);
	}

	/**
	 * Cuts the path at its last separator: a backslash for Windows hosts and when no device is
	 * set, a slash for every other host. Example: "C:\Users\a" becomes "C:\Users". "/home" finds
	 * the slash at index 0 and gives an empty string; a path with no separator gets -1, which is
	 * clamped to 0. Both empty results become File.separator.
	 */
	public static String getParentPath(String path) {
		int lastIndexOf = 0;
		if (currentDevice != null) {
			if (DeviceInfoUtils.isWindowsOs(currentDevice)) {
				lastIndexOf = path.lastIndexOf('\\');
			} else if (DeviceInfoUtils.isLinux(currentDevice)) {
				lastIndexOf = path.lastIndexOf('/');
			} else if (DeviceInfoUtils.isMac(currentDevice)) {
				lastIndexOf = path.lastIndexOf('/');
			} else if (DeviceInfoUtils.isAndroidOs(currentDevice)) {
				lastIndexOf = path.lastIndexOf('/');
			} else {
				lastIndexOf = path.lastIndexOf('/');
			}
		} else {
			lastIndexOf = path.lastIndexOf('\\');
		}
		String smaliStartPath = path.substring(0, Math.max(lastIndexOf, 0));
		if (TextUtils.isEmpty(smaliStartPath)) {
			smaliStartPath = File.separator;
		}
		return smaliStartPath;
	}
	
	/**
	 * Paths shorter than three characters, such as "C:" or "/", count as root. From a root,
	 * onBackPressed goes to DRIVES_PATH instead of a parent.
	 */
	public static boolean isRootPath(String path) {
		return path.length() < 3 || DRIVE_PATTERN.matcher(path).matches();
	}
	
	public static boolean isDrivesPath(String path) {
		return "#drives".equals(path);
	}

	public final void onPathChanged(String newPath) {

	}

	/**
	 * Back is hidden only at the drive list, which is the top of the tree.
	 */
	public final void updateBackButton(String path) {
		if(isDrivesPath(path)){
			leftBackButton.setVisibility(View.INVISIBLE);
		}else {
			leftBackButton.setVisibility(View.VISIBLE);
		}
	}
	
	public final void updateTitle(String path) {
		String title = isDrivesPath(path)?getString(R.string.remote_file_tabbar_remote_file_text): path;
		titleTextView.setText(title);
	}

	public final void clearSearch() {
		searchEditText.setText("");
	}

	/**
	 * Shows the loading view before the request; onEnumRemoteFile hides it.
	 */
	public final void navigateTo(String path) {
		showLoading(true);
		loadPath(path);
	}

	/**
	 * Sends the enumerate request, then records the new path. isSamePath must be computed before
	 * currentPath is overwritten, because updateFileList uses it to keep selection and scroll on a
	 * reload of the same path.
	 */
	public final void loadPath(String path) {
		remoteFileJni.addOnEnumRemoteFileListener(this);
		remoteFileJni.onEnumRemoteFile(path, false);
		isSamePath = path.equals(currentPath);
		currentPath = path;
		updateTitle(path);
		onPathChanged(currentPath);
		updateBackButton(currentPath);
	}

	/**
	 * Clears the selection and the failure text, then reloads currentPath without the loading
	 * view; the pull-to-refresh indicator shows progress instead.
	 */
	public final void onPullRefresh(PullToRefreshBase refreshView) {
		AnalyticsHelper.recordKeyValue(pageName, "远程文件_文件_刷新");
		if (fileAdapter != null && fileAdapter.hasSelection()) {
			fileAdapter.setAllChecked(false);
		}
		failedTextView.setVisibility(View.INVISIBLE);
		loadPath(currentPath);
	}

	/**
	 * When VersionUtils.isAndroidQOrAbove is true, the system document picker is used and
	 * fragmentClass and bundle are ignored. Otherwise the in-app upload fragment opens with the
	 * bundle.
	 */
	public final void openUploadPage(String mimeType, Bundle bundle,
			Class<? extends BaseFragment> fragmentClass) {
		// 高版本系统改用系统文件选择器
		if (VersionUtils.isAndroidQOrAbove()) {
			openSystemFilePicker(mimeType, REQUEST_PICK_FILE);
		} else {
			startFragment(fragmentClass, bundle);
		}
	}

	public final void openSystemFilePicker(String mimeType, int requestCode) {
		// Multi-select open-document request, limited to openable documents that match mimeType.
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(mimeType);
		getActivity().startActivityForResult(intent, requestCode);
	}

	@Override
	public boolean onBackPressed() {
		hideSoftInput();
		if (uploadPopup != null && uploadPopup.isShowing()) {
			uploadPopup.dismiss();
			return true;
		} else if (newFileDialog != null && newFileDialog.isShowing()) {
			newFileDialog.dismiss();
			return true;
		} else if (sortLayout.getVisibility() == View.VISIBLE) {
			sortLayout.setVisibility(View.INVISIBLE);
			return true;
		} else if (uploadDialogLayout != null
				&& uploadDialogLayout.getVisibility() == View.VISIBLE) {
			uploadDialogLayout.setVisibility(View.INVISIBLE);
			return true;
		} else if(!isDrivesPath(currentPath)){
			AnalyticsHelper.recordKeyValue(pageName, "远程文件_文件_返回");
			if (fileAdapter.hasSelection()) {
				fileAdapter.setAllChecked(false);
			}
			// Example: "C:" is a root, so back goes to DRIVES_PATH, while "C:\Users" on a Windows
			// host goes to "C:".
			String targetPath = isRootPath(currentPath) ? DRIVES_PATH
					: getParentPath(currentPath);
			clearSearch();
			navigateTo(targetPath);
			return true;
		}

		return false;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		// Carries the remote id for whichever page the clicked button opens.
		Bundle bundle = new Bundle();
		bundle.putString("KEY_REMOTE_ID",
				DeviceInfoUtils.getRemoteId2(currentDevice));
		switch (view.getId()) {
		case R.id.file_list_sort:
			hideSoftInput();
			sortLayout.setVisibility(View.VISIBLE);
			analyticsTracker.reportEventWithParams("远程文件", "排序", "文件");
			break;
		case R.id.time_sort:
			// Sorts only when the order actually changes. The sort works in place, so fileList
			// itself is reordered.
			if (2 != sortType) {
				sortType = 2;
				List<FileEnum> fileList = sortByTime(this.fileList);
				updateFileList(fileList);
			}
			sortLayout.setVisibility(View.GONE);
			AnalyticsHelper.recordEvent(getActivity(),
					"_remote_file_sort_by_time");
			AnalyticsHelper.recordKeyValue(pageName, "远程文件_修改时间排序");
			analyticsTracker.reportEventWithParams("排序", "切换", "按时间排");
			break;
		case R.id.filename_sort:
			if (1 != sortType) {
				sortType = 1;
				List<FileEnum> fileList = sortByName(this.fileList);
				updateFileList(fileList);
			}
			sortLayout.setVisibility(View.GONE);
			AnalyticsHelper.recordEvent(getActivity(),
					"_remote_file_sort_by_name");
			AnalyticsHelper.recordKeyValue(pageName, "远程文件_名称排序");
			analyticsTracker.reportEventWithParams("排序", "切换", "按名称排");
			break;
		// The upload-type buttons below reach this method through FileUploadTypeDialog, which
		// showUploadPopup and onRightClick give this fragment as listener.
		case R.id.uploadImgButton:
			// Upload pages read their inputs from the shared object map: type, current path, the
			// JNI object and the current listing. The video button stores type 2, the same as the
			// file button.
			getObjectMap().put("type", 1);
			getObjectMap().put("mCurrPath", currentPath);
			getObjectMap().put("filejni", this.remoteFileJni);
			getObjectMap().put("fileList", fileList);
			openUploadPage(IMAGE_MIME_TYPE, bundle,
					UploadThumbnailFragment.class);
			AnalyticsHelper.recordEvent(getActivity(),
					"_remote_file_upload_image");
			analyticsTracker.reportEventWithParams("上传类型", "上传", "图片");
			break;
		case R.id.uploadFileButton:
			getObjectMap().put("type", 2);
			getObjectMap().put("filejni", this.remoteFileJni);
			getObjectMap().put("mCurrPath", this.currentPath);
			getObjectMap().put("fileList", fileList);
			openUploadPage("*/*", bundle, RemoteFileUploadFragment.class);
			AnalyticsHelper.recordEvent(getActivity(),
					"_remote_file_upload_file");
			analyticsTracker.reportEventWithParams("上传类型", "上传", "文件");
			break;
		case R.id.uploadMusicButton:
			getObjectMap().put("type", 3);
			getObjectMap().put("filejni", this.remoteFileJni);
			getObjectMap().put("mCurrPath", currentPath);
			getObjectMap().put("fileList", fileList);
			openUploadPage(AUDIO_MIME_TYPE, bundle,
					RemoteFileUploadFragment.class);
			AnalyticsHelper.recordEvent(getActivity(),
					"_remote_file_upload_audio");
			analyticsTracker.reportEventWithParams("上传类型", "上传", "音乐");
			break;
		case R.id.uploadVideoButton:
			getObjectMap().put("type", 2);
			getObjectMap().put("mCurrPath", currentPath);
			getObjectMap().put("filejni", this.remoteFileJni);
			getObjectMap().put("fileList", fileList);
			openUploadPage(VIDEO_MIME_TYPE, bundle,
					UploadThumbnailFragment.class);
			AnalyticsHelper.recordEvent(getActivity(),
					"_remote_file_upload_video");
			analyticsTracker.reportEventWithParams("上传类型", "上传", "视频");
			break;
		case R.id.mydownloadButton:
			getObjectMap().put("mCurrPath", currentPath);
			getObjectMap().put("filejni", this.remoteFileJni);
			getObjectMap().put("fileList", fileList);
			bundle.putBoolean("from_remote_file", true);
			bundle.putString("KEY_REMOTE_ID",
					DeviceInfoUtils.getRemoteId2(currentDevice));
			startFragment(MyDownloadFragment.class, bundle);
			AnalyticsHelper.recordEvent(getActivity(),
					"_remote_file_upload_my_download");
			analyticsTracker.reportEventWithParams("上传类型", "上传", "我的下载");
			break;
		case R.id.uploadNewFileButton:
			// When a gate refuses, tracking is still called before the early return, so every exit
			// from onClick reaches trackViewOnClick.
			if(!FeatureGate.canCreateFolder(true)){
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				return;
			}
			AnalyticsHelper.recordEvent(getActivity(),
					"_remote_file_upload_new_folder");
			analyticsTracker.reportEventWithParams("上传类型", "上传", "新建文件夹");
			showNewFolderDialog();
			break;
		case R.id.upload_dialog_button:
			AnalyticsHelper.recordKeyValue(pageName, "远程文件_文件_上传");
			// The popup opens only after both storage permissions are granted; a refusal goes to
			// StoragePermissionErrorHandler.
			RxUtils.subscribeMainWithError(
					PermissionUtils.requestPermissionsCompat(getActivity(),
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE),
					this::showUploadPopup, new StoragePermissionErrorHandler(getActivity(), false));
			break;
		case R.id.new_file_cancel:
			hideSoftInput();
			if (newFileDialog != null) {
				newFileDialog.dismiss();
			}
			break;
		case R.id.new_file_confirm:
			hideSoftInput();
			// The popup closes before the request is sent. createRemoteDirectory keeps the loading
			// view up until onCreateRemoteDirectory.
			newFileDialog.dismiss();
			// Backslash for Windows or unknown hosts and slash otherwise, as in getParentPath.
			createRemoteDirectory(this.currentPath
					+ (currentDevice == null || DeviceInfoUtils.isWindowsOs(currentDevice) ? "\\" : "/")
					+ newFileEditText.getText().toString());
			break;
		case R.id.file_download:
			if(!canDownload(true)){
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				return;
			}
			AnalyticsHelper.recordEvent(getActivity(), "_remote_file_download");
			AnalyticsHelper.recordKeyValue(pageName, "远程文件_文件_下载");
			// On success the permission request calls startDownloadOrPrompt with its result.
			RxUtils.subscribeMainWithError(
					PermissionUtils.requestPermissionsCompat(getActivity(),
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE),
					this::startDownloadOrPrompt, new StoragePermissionErrorHandler(getActivity(), false));
			break;
		case R.id.file_delete:
			if(!canDelete(true)){
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				return;
			}
			AnalyticsHelper.recordEvent(getActivity(), "_remote_file_delete");
			// Delete waits for the shared confirm dialog 1004. Its positive click, handled in
			// onDialogClick, deletes whatever is selected at that moment.
			pendingAction = 1;
			Bundle bundle2 = new Bundle();
			bundle2.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
			bundle2.putString("DIALOG_EXIT_CONTENT", getString(R.string.remote_file_new_file_dialog_message));
			showDialog(1004, bundle2);
			AnalyticsHelper.recordEventWithParams(pageName, "远程文件_文件_删除", "远程主机");
			break;
		case R.id.sort_layout:
		case R.id.upload_dialog_layout:
			// Tapping the dimmed overlay itself closes it.
			view.setVisibility(View.INVISIBLE);
			break;
		default:
			// Any other click closes the upload popup if it is open.
			if (uploadPopup != null && uploadPopup.isShowing()) {
				uploadPopup.dismiss();
				break;
			}
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	public final boolean canDelete(boolean isClick) {
		return FeatureGate.canDelete(isClick);
	}

	public final boolean canDownload(boolean isClick) {
		return FeatureGate.canDownload(isClick);
	}

	public final boolean canUpload(boolean isClick) {
		return FeatureGate.canUpload(isClick);
	}

	/**
	 * Resets the label to upload, replacing the Cancel text shown while selecting. The button is
	 * shown only when uploading is allowed; canUpload(false) is the check made without a click.
	 */
	public final void updateRightButton(){
		rightButton.setText(R.string.remote_file_file_list_upload);
		if (canUpload(false)) {
			rightButton.setVisibility(View.VISIBLE);
		} else{
			rightButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle data) {
		super.onCreate(data);
		Activity fragmentActivity = getActivity();
		activity = fragmentActivity;
		layoutInflater = LayoutInflater.from(fragmentActivity);
		// The JNI object must already be in the shared object map under "filejni". Every listing,
		// transfer, create and delete call goes through it.
		remoteFileJni = (RemoteFileJni) getObjectMap().get("filejni");
		analyticsTracker = getAnalyticsManager();
		analyticsTracker.reportEvent("远程文件-远程文件列表");
		isFirstDownload = MmkvPreferences.getBoolean(
				"isFirstDownload", true, activity);
	}

	public final void onFirstDownloadConfirmed() {
		isFirstDownload = false;
		MmkvPreferences.putBoolean("isFirstDownload",
				false, activity);
		startDownload();
	}

	@Override
	public void onResume() {
		super.onResume();
		setLightMode();
		// Reloads the current directory every time the fragment resumes, so the listing is fetched
		// again after returning from another page.
		navigateTo(currentPath);
	}

	@Override
	public void onPause() {
		// Closes every popup and overlay and drops the selection before the fragment leaves the
		// screen.
		super.onPause();
		if (uploadPopup != null && uploadPopup.isShowing()) {
			uploadPopup.dismiss();
		}
		if (newFileDialog != null && newFileDialog.isShowing()) {
			newFileDialog.dismiss();
		}
		if(sortLayout != null && sortLayout.getVisibility() == View.VISIBLE){
			sortLayout.setVisibility(View.INVISIBLE);
		}
		if(uploadDialogLayout != null && uploadDialogLayout.getVisibility() == View.VISIBLE){
			uploadDialogLayout.setVisibility(View.INVISIBLE);
		}
		if (fileAdapter != null && fileAdapter.hasSelection()) {
			fileAdapter.setAllChecked(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters all three callbacks and drops pending re-prompt messages, so neither reaches
		// the fragment after it is destroyed.
		remoteFileJni.removeOnEnumRemoteFileListener(this);
		remoteFileJni.removeOnCreateRemoteDirectoryListener(this);
		remoteFileJni.removeOnDeleteRemoteFileListener(this);
		messageHandler.removeMessages(0);
	}

	/**
	 * Static accessors that the anonymous handler and text watcher use to read fragment state.
	 */
	public static FileListAdapter getFileAdapter(RemoteFileListUI activity) {
		return activity.fileAdapter;
	}

	public static Activity getHostActivity(RemoteFileListUI activity) {
		return activity.activity;
	}

	public static int getTransferState(RemoteFileListUI activity) {
		return activity.transferState;
	}

	public static int getCurrentIndex(RemoteFileListUI activity) {
		return activity.currentIndex;
	}

	public static void setTransferState(RemoteFileListUI activity,
			int transferState) {
		activity.transferState = transferState;
	}

	@SuppressLint("HandlerLeak")
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (getCurrentIndex(RemoteFileListUI.this) >= getFileAdapter(RemoteFileListUI.this)
						.getSelectedFiles().size()) {
					return;
				}
				String fullFileName = getFileAdapter(RemoteFileListUI.this)
						.getSelectedFiles()
						.get(getCurrentIndex(RemoteFileListUI.this)).getName();
				if (getTransferState(RemoteFileListUI.this) == 1) {
					setTransferState(RemoteFileListUI.this, 1);
					handleFileExists(fullFileName
							+ " "
							+ getHostActivity(RemoteFileListUI.this).getString(R.string.exist));
				}
			}
		}
	};

	@Override
	public void onCreateRemoteDirectory(boolean result) {
		if (result) {
			newFileDialog.dismiss();
			navigateTo(currentPath);
		} else {
			showLoading(false);
			ToastUtils.showRemoteFileDialogToast(getActivity(), R.string.remote_file_create_directory_failed);
		}
	}

	@Override
	public void onDeleteRemoteFile(boolean result, int deletedCount, int total) {
		AppLog.debug(TAG, "onDeleteRemoteFile(), su:" + result + ", sunmu:"
				+ deletedCount + ", total:" + total);
		// Same pattern as directory creation: on success the loading view from the delete stays up
		// until the reloaded listing arrives.
		if (result) {
			navigateTo(currentPath);
		} else {
			ToastUtils.showRemoteFileDialogToast(getActivity(), R.string.remote_file_delete_file_failed);
			showLoading(false);
		}
	}

	@Override
	public void onEnumRemoteFile(boolean result, List<FileEnum> list) {
		// A failed enumeration still runs the rest of the method with the given list, and the
		// failure text stays visible. Sorting keeps the user's chosen order across reloads, and
		// fileList takes the sorted list so that search and later sorts start from it.
		if (result) {
			failedTextView.setVisibility(View.INVISIBLE);
		} else {
			failedTextView.setVisibility(View.VISIBLE);
		}
		removeNonDirectories(list);
		if (1 == sortType) {
			list = sortByName(list);
		} else {
			list = sortByTime(list);
		}
		fileList = list;
		updateFileList(list);
		if (pullRefreshListView.isRefreshing()) {
			pullRefreshListView.onRefreshComplete();
		}
		showLoading(false);
	}
	
	/**
	 * At the drive list, only directory entries are kept. Walking backwards lets remove(i) run
	 * without skipping the element that shifts into place.
	 */
	public final void removeNonDirectories(List<FileEnum> list){
		if(isDrivesPath(currentPath)){
			for (int i = list.size()-1; i >= 0 ; i--) {
				FileEnum file = list.get(i);
				if(!file.getIsDir()){
					list.remove(i);
				}
			}
		}
	}
	
	
	/**
	 * Called when the storage permission request succeeds; the argument is ignored. The popup is
	 * created once and reused. Clearing isInitialUploadState means later right-button taps skip
	 * both the overlay and the permission request.
	 */
	public final void showUploadPopup(String notUsed) throws Exception{
		if (uploadPopup == null) {
			uploadPopup = new FileUploadTypeDialog(activity);
			uploadPopup.setOnListener(this);
		}
		uploadPopup.showAtAnchor(rootView);
		uploadDialogLayout.setVisibility(View.INVISIBLE);
		isInitialUploadState = false;
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// A directory opens after the search is cleared. A file toggles its check only when delete
		// or download is allowed.
		hideSoftInput();
		FileEnum fileEnum = (FileEnum) adapterView.getAdapter()
				.getItem(position);
		if (fileEnum.getIsDir()) {
			AnalyticsHelper.recordKeyValue(pageName, "远程文件_文件_选择");
			String fullPath = fileEnum.getFullPath();
			clearSearch();
			navigateTo(fullPath);
		} else if(canDelete(false) || canDownload(false)){
			fileAdapter.setFileChecked(fileEnum,
					!fileEnum.isChecked());
		}
		SensorsDataAutoTrackHelper.trackListView(adapterView,view,position);
	}

	@Override
	public boolean onLeftClick() {
		return onBackPressed();
	}

	@Override
	public boolean onRightClick() {
		// Branches in order: clear an existing selection; refuse at the drive list; on the first
		// upload show the overlay with its permission-gated button; on later uploads open the
		// popup directly. Always returns true.
		hideSoftInput();
		analyticsTracker.reportEventWithParams("远程文件", "上传", "文件");
		AnalyticsHelper.recordKeyValue(pageName, "远程文件_文件_编辑");
		if (fileAdapter != null && fileAdapter.hasSelection()) {
			fileAdapter.setAllChecked(false);
		} else if (isDrivesPath(currentPath)) {
			ToastUtils.showRemoteFileDialogToast(getActivity(),
			        R.string.remotefile_list_cannot_upload);
		} else if (isInitialUploadState) {
			if(canUpload(true)){
				uploadDialogLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if(canUpload(true)){
				if (uploadPopup == null) {
					uploadPopup = new FileUploadTypeDialog(activity);
					uploadPopup.setOnListener(this);
				}
				uploadPopup.showAtAnchor(rootView);
			}
			uploadDialogLayout.setVisibility(View.INVISIBLE);
		}
		return true;
	}

	// 按名称排序，文件夹在前
	public static List<FileEnum> sortByName(List<FileEnum> currentList) {
		// Splits the entries into folders and files, sorts each group case-insensitively, then
		// writes them back into the same list. Example: [b.txt, Src, a.txt, docs], where Src and
		// docs are folders, becomes [docs, Src, a.txt, b.txt]. A null list is returned as null.
		List<FileEnum> folderList = new ArrayList<FileEnum>();
		List<FileEnum> fileList = new ArrayList<FileEnum>();
		if (currentList != null) {
			for (int i = 0; i < currentList.size(); i++) {
				FileEnum fileEnum = currentList.get(i);
				if (fileEnum.getIsDir()) {
					folderList.add(fileEnum);
				} else {
					fileList.add(fileEnum);
				}
			}
		}
		// 排序
		Collections.sort(folderList, (on, until) -> compareFolderNames(on, until));
		Collections.sort(fileList, (on, until) ->compareFileNames(on, until));
		if (currentList != null) {
			currentList.clear();
			currentList.addAll(folderList);
			currentList.addAll(fileList);
		}
		return currentList;
	}

	// 时间排序
	public static List<FileEnum> sortByTime(List<FileEnum> currentList) {
		// Same in-place split as sortByName, but each group is ordered newest day first by
		// compareFolderTime and compareFileTime.
		List<FileEnum> folderList = new ArrayList<FileEnum>();
		List<FileEnum> fileList = new ArrayList<FileEnum>();
		if (currentList != null) {
			for (int i = 0; i < currentList.size(); i++) {
				FileEnum fileEnum = currentList.get(i);
				if (fileEnum.getIsDir()) {
					folderList.add(fileEnum);
				} else {
					fileList.add(fileEnum);
				}
			}
		}
		// 排序
		Collections.sort(folderList, (on, until) -> compareFolderTime(on, until));
		Collections.sort(fileList, (on, until) -> compareFileTime(on, until));
		if (currentList != null) {
			currentList.clear();
			currentList.addAll(folderList);
			currentList.addAll(fileList);
		}
		return currentList;
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
			Bundle data) {
		// The view is inflated and initialised only once and kept in rootView, so a recreated view
		// reuses it with its state. The device and page name are still refreshed from the parent
		// RemoteFileFragment on every call.
		if (rootView == null) {
            rootView = getLayoutInflater().inflate(
					R.layout.remote_file_file_list, viewGroup, false);
			initView(rootView);
			initUpgradeTip(rootView);
		}
		RemoteFileFragment fragment = (RemoteFileFragment) getParent();
		currentDevice = fragment.getRemoteDevice();
		pageName = fragment.getDeviceTitle();
		return rootView;
	}

	public final void showLoading(boolean isLoading) {
		if (isLoading) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
		}
	}

	public final void startDownload() {
		// With the Wi-Fi-only setting on and no Wi-Fi connection, the download waits on dialog
		// 1004 with pendingAction 2. Its positive button turns the setting off and calls
		// startDownload again.
		if(getConfig().isTransferFileOnlyWifi() && !NetworkUtils.isWifiConnected(activity)){
			pendingAction = 2;
			Bundle bundle = new Bundle();
			bundle.putString("DIALOG_EXIT_CONTENT",
					getString(R.string.remote_filelist_transfer_dislog_message));
			bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT",
					getString(R.string.remote_filelist_transfer_dislog_text1));
			bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT",
					getString(R.string.remote_filelist_transfer_dislog_text2));
			showDialog(1004, bundle);
		}else{
			// Starts a fresh batch: counters go to zero, the conflict mode goes to ask, and the
			// per-batch checkbox state is cleared.
			completedCount = 0;
			currentIndex = 0;
			downloadConflictMode = MODE_ASK;
			applyToAll = false;
			downloadNext(false);
		}
	}

	/**
	 * Handles the selected file at currentIndex and recurses for the next one. A batch therefore
	 * runs on this call stack until every file is done or a conflict stops it. replace applies
	 * only to the file handled by this call.
	 */
	public final void downloadNext(boolean replace) {
		List<FileEnum> selectedFiles = fileAdapter.getSelectedFiles();
		boolean isSingleFile = 1 == selectedFiles.size();
		String remoteFileDownloadSavePath = StoragePathFactory.getInstance()
				.getPath(AppConstants2.DOWNLOAD_DIR);
        File file = new File(remoteFileDownloadSavePath);
        // The save directory is created before the index check, even when no file remains.
        if(!file.exists()){
        	file.mkdirs();
		}
		if (currentIndex < fileAdapter.getSelectedFiles().size()) {

			FileEnum selectedFile = selectedFiles.get(currentIndex);
			String fileName = selectedFile.getName();
            // Free space is compared with the total size of every selected file, not only the ones
            // still left. Example: three 100 MB files with 250 MB free are refused even when only
            // the last file remains.
            if(getAvailableStorageSize()> getSelectedSize()){
				// 调用JNI方法
			    int i = remoteFileJni.downloadFile(selectedFile, remoteFileDownloadSavePath, replace);
                // With several files, each return code from downloadFile is handled differently.
                // Code 0 counts the file and advances, carrying replace forward only in cover-all
                // mode with applyToAll. Code 2 marks a conflict and then skips, overwrites or
                // prompts, depending on the mode and applyToAll. Code 3 retries the same file with
                // replace. Code 4 only shows a toast and stops the walk.
                if (!isSingleFile) {
					// 下载单个成功
					if (i == 0) {
						completedCount++;
						currentIndex++;
						if (applyToAll && downloadConflictMode == MODE_COVER_ALL) {
							downloadNext(true);
						} else {
							downloadNext(false);
						}
					} else if (i == 2) {
						transferState = 1;
						if (downloadConflictMode == MODE_SKIP_ALL) {
							if (applyToAll) {
								currentIndex++;
								downloadNext(false);
							} else {
								handleFileExists(fileName + " "
										+ activity.getString(R.string.exist));
							}
						} else if (downloadConflictMode == MODE_COVER_ALL) {
							if (applyToAll) {
								// Overwriting retries the same index; currentIndex advances only
								// when that call returns 0.
								downloadNext(true);
							} else {
								handleFileExists(fileName + " "
										+ activity.getString(R.string.exist));
							}
						} else if (downloadConflictMode == MODE_ASK) {
							handleFileExists(fileName + " "
									+ activity.getString(R.string.exist));
						}

					} else if (i == 3) {
						downloadNext(true);
					} else if (i == 4) {
						showTransferToast(R.string.remote_file_is_transmission);
					}

					// In ask mode, once the index passes the end while a selection remains, the
					// batch is reported and both the selection and the checkbox state are cleared.
					if (downloadConflictMode == MODE_ASK
							&& currentIndex >= selectedFiles.size() && fileAdapter.hasSelection()) {
						showTransferToast(R.string.add_download_list_dialog_message);
						fileAdapter.setAllChecked(false);
						applyToAll = false;
					}
                } else {
					// 只选中一个文件
					if (i == 0) {
						showTransferToast(R.string.add_download_list_dialog_message);
						fileAdapter.setAllChecked(false);
					} else if (i == 2) {
						pendingAction = 3;
						Bundle bundle = new Bundle();
						bundle.putString("DIALOG_EXIT_TITLE", getActivity()
								.getString(R.string.g_dialog_title));
						bundle.putString("DIALOG_EXIT_CONTENT", fileName + " "
								+ activity.getString(R.string.exist));
						bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT",
								getActivity().getString(R.string.cover));
						bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT",
								getActivity().getString(R.string.jump));
						showDialog(1004, bundle);
					} else if (i == 3) {
						downloadNext(true);
					} else if (i == 4) {
						showTransferToast(R.string.remote_file_is_transmission);
					}
				}
			}else{
				ToastUtils.showRemoteFileDialogToast(getActivity(), R.string.remote_file_storage_space_lack);
            }
		}
	}

	/**
	 * Sums getSize over the selected files; with nothing selected the total is 0.
	 */
	public final long getSelectedSize() {
		long totalSize = 0;
		List<FileEnum> selectedFiles = fileAdapter.getSelectedFiles();
		for (int i = 0; i < selectedFiles.size(); i++) {
			totalSize += selectedFiles.get(i).getSize();
		}
		return totalSize;
	}

	/**
	 * Each call builds a new view and popup and replaces newFileDialog. The confirm button is
	 * enabled only while the name field holds text.
	 */
	public final void showNewFolderDialog() {

		View inflate = LayoutInflater.from(activity).inflate(
				R.layout.remote_file_new_file_dialog, null);

		newFileEditText = (EditTextView) inflate
				.findViewById(R.id.new_file_edit);
		newFileEditText.setFocusable(true);
		TextView cancelText = (TextView) inflate
				.findViewById(R.id.new_file_cancel);
		TextView confirmText = (TextView) inflate
				.findViewById(R.id.new_file_confirm);
		cancelText.setOnClickListener(this);
		confirmText.setOnClickListener(this);
		newFileEditText.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void afterTextChanged(Editable editable) {
				int length = 0;
				if (getNewFileEditText(RemoteFileListUI.this).getText() != null) {
					length = getNewFileEditText(
							RemoteFileListUI.this).getText().length();
				}
				if (length > 0) {
					confirmText.setTextColor(0xFF0099FF);
					confirmText.setEnabled(true);
				} else {
					confirmText.setTextColor(getActivity().getResources()
							.getColor(android.R.color.darker_gray));
					confirmText.setEnabled(false);
				}
			}
		});
		// Width and height -1 are MATCH_PARENT, and focusable true lets the name field take
		// keyboard input.
		newFileDialog = new PopupWindow(inflate, -1, -1, true);
		newFileDialog.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		newFileDialog.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		newFileDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		newFileDialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	/**
	 * The bar is built once, 62 dp high, and reused. At most one row is hidden: the delete row
	 * when delete is not allowed, otherwise the download row when download is not allowed.
	 */
	public final void showOperateDialog() {
		if (operateDialog == null) {
			if (layoutInflater == null) {
				layoutInflater = LayoutInflater.from(activity);
			}
			View parent = layoutInflater.inflate(
					R.layout.remote_file_operate_dialog, null);
			operateDialog = new PopupWindow(parent, -1,
					ScreenUtils.dpToPx(62, getActivity()));
			operateDialog.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			// 添加下载以及删除事件监听器
			parent.findViewById(R.id.file_download)
					.setOnClickListener(this);
			parent.findViewById(R.id.file_delete)
					.setOnClickListener(this);
			if(!canDelete(false)){
				parent.findViewById(R.id.rl_file_delete).setVisibility(View.GONE);
			}else if (!canDownload(false)) {
				parent.findViewById(R.id.rl_file_download).setVisibility(View.GONE);
			}
		}
		if(!operateDialog.isShowing()){
			operateDialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * The listener is registered just before the request; the result arrives in
	 * onCreateRemoteDirectory.
	 */
	public final void createRemoteDirectory(String path) {
		showLoading(true);
		remoteFileJni.addOnCreateRemoteDirectoryListener(this);
		remoteFileJni.onCreateRemoteDirectory(path);
	}

	/**
	 * An empty query copies all of files, which then must not be null. Otherwise the fileList
	 * field is scanned, not files, keeping entries whose lowercase name contains the query or
	 * whose characterParser.getSelling result starts with it. Example: "Rep" lowers to "rep" and
	 * keeps "report.doc".
	 */
	private List<FileEnum> filterFiles(List<FileEnum> files,
			String query) {
		String filterText = query.toLowerCase();
		if (filteredList == null) {
			// Sets only the initial capacity, using 10 when files is null.
			int length = files != null ? files.size() : 10;
			filteredList = new ArrayList<>(length);
		}
		if (TextUtils.isEmpty(filterText)) {
			filteredList.clear();
			filteredList.addAll(files);
		} else {
			filteredList.clear();
			for (FileEnum file : fileList) {
				String fileName = file.getName().toLowerCase();
				if (fileName.contains(filterText)
						|| characterParser.getSelling(fileName).startsWith(
								filterText)) {
					filteredList.add(file);
				}
			}
		}
		return filteredList;
	}

	/**
	 * Resolves an open conflict by overwriting. With forAll false only this file is overwritten, and
	 * message 0 is posted 500 ms later so a following conflict is prompted again; with forAll true the
	 * mode becomes cover-all.
	 */
	public final void coverCurrentDownload(boolean forAll) {
		// Does nothing unless a conflict is pending.
		if (this.transferState == 1) {
			this.transferState = 0;
			if (!forAll) {
				this.downloadConflictMode = MODE_ASK;
				messageHandler.sendEmptyMessageDelayed(0, 500);
				downloadNext(true);
			} else {
				this.downloadConflictMode = MODE_COVER_ALL;
				downloadNext(true);
			}
			// After the last file, size minus completedCount equals size only when completedCount
			// is 0, and then the selection is cleared quietly. Example: 3 selected with 2
			// completed gives 1, which is not 3, so the toast shows.
			if (this.currentIndex >= this.fileAdapter
					.getSelectedFiles().size()) {
				if (this.fileAdapter.getSelectedFiles().size()
						- this.completedCount == this.fileAdapter
						.getSelectedFiles().size()) {
					this.fileAdapter.setAllChecked(false);
				} else {
					showTransferToast(R.string.add_download_list_dialog_message);
					this.fileAdapter.setAllChecked(false);
				}
			}
		}
	}

	/**
	 * Skipping moves currentIndex past the conflicting file before continuing. A single skip also
	 * schedules the 500 ms re-prompt message, as coverCurrentDownload does.
	 */
	public final void skipCurrentDownload(boolean forAll) {
		if (this.transferState == 1) {
			this.transferState = 0;
			if (!forAll) {
				this.downloadConflictMode = MODE_ASK;
				this.currentIndex++;
				messageHandler.sendEmptyMessageDelayed(0, 500);
				downloadNext(false);
			} else {
				this.currentIndex++;
				this.downloadConflictMode = MODE_SKIP_ALL;
				downloadNext(false);
			}
		}
		// Unlike in coverCurrentDownload, this end check runs even when no conflict was pending.
		if (this.currentIndex >= this.fileAdapter
				.getSelectedFiles().size()) {
			if (this.fileAdapter.getSelectedFiles().size()
					- this.completedCount == this.fileAdapter
					.getSelectedFiles().size()) {
				this.fileAdapter.setAllChecked(false);
			} else {
				showTransferToast(R.string.add_download_list_dialog_message);
				this.fileAdapter.setAllChecked(false);
			}
		}
	}

	public static EventReporter getAnalytics(RemoteFileListUI remoteFileListUI) {
		return remoteFileListUI.analyticsTracker;
	}

	public static EditTextView getNewFileEditText(RemoteFileListUI remoteFileListUI) {
		return remoteFileListUI.newFileEditText;
	}
	
	/**
	 * Also hides the keyboard raised by the new-folder popup, since that popup has its own window.
	 */
	@Override
	public void hideSoftInput(){
		super.hideSoftInput();
		if (newFileDialog != null) {
			ViewUtils.hideKeyboard(newFileDialog.getContentView());
		}
	}

	@Override
	public boolean onDialogClick(int type, int whichButton, Bundle bundle) {
		// Dialog 1003 is the overwrite prompt. Its checkbox becomes applyToAll.
		if (1003 == type) {
			boolean checkBoxStatus = bundle
					.getBoolean("DIALOG_BUTTON_CHECK_STATUS");
			// applyToAll is set before the cover or skip call runs, so downloadNext inside it
			// already sees the new value. conflictChoice is stored only when the box is ticked,
			// and later conflicts then bypass the dialog through handleFileExists.
			applyToAll = checkBoxStatus;
			if (DialogInterface.BUTTON_POSITIVE == whichButton) {
				coverCurrentDownload(checkBoxStatus);
				if (applyToAll) {
					this.conflictChoice = CONFLICT_COVER;
				}
			} else if (DialogInterface.BUTTON_NEGATIVE == whichButton) {
				skipCurrentDownload(checkBoxStatus);
				if (applyToAll) {
					this.conflictChoice = CONFLICT_SKIP;
				}
			}
		}
		return super.onDialogClick(type, whichButton, bundle);
	}

	@Override
	public boolean onDialogClick(int type, int whichButton) {
		// Combinations not matched below, such as delete's negative button, fall through to the
		// superclass.
		if (1004 == type) {
			boolean handled = true;
			if (1 == pendingAction && DialogInterface.BUTTON_POSITIVE == whichButton) {
				// The selection is cleared right after the delete request is sent; the reload on
				// success comes through onDeleteRemoteFile.
				showLoading(true);
				List<FileEnum> files = fileAdapter
						.getSelectedFiles();
				remoteFileJni.addOnDeleteRemoteFileListener(this);
				remoteFileJni.onDeleteRemoteFile(files);
				fileAdapter.setAllChecked(false);
			} else if (2 == pendingAction && DialogInterface.BUTTON_POSITIVE == whichButton) {
				getConfig().setTransferFileOnlyWifi(false);
				startDownload();
			}else if (2 == pendingAction && DialogInterface.BUTTON_NEGATIVE == whichButton) {
				fileAdapter.setAllChecked(false);
			} else if (3 == pendingAction && DialogInterface.BUTTON_POSITIVE == whichButton) {
				downloadNext(true);
			} else if (3 == pendingAction && DialogInterface.BUTTON_NEGATIVE == whichButton) {
				fileAdapter.setAllChecked(false);
			} else {
				handled = super.onDialogClick(type, whichButton);
			}
			// Every 1004 click clears pendingAction, so an old value cannot steer the next dialog.
			pendingAction = -1;
			return handled;
		}
		return super.onDialogClick(type, whichButton);
	}

	public void handleFileExists(String message) {
		// The default 0 opens the dialog. A remembered choice resolves at once with forAll true,
		// which also switches downloadConflictMode to the matching all-mode.
		switch (this.conflictChoice) {
		case CONFLICT_ASK:
			showOverwriteDialog(message);
			break;
		case CONFLICT_COVER:
			coverCurrentDownload(true);
			break;
		case CONFLICT_SKIP:
			skipCurrentDownload(true);
			break;
		default:
			showOverwriteDialog(message);
			break;
		}
	}

	public final void showOverwriteDialog(String message) {
		// Opens dialog 1003 with its checkbox unticked; the answer arrives in the onDialogClick
		// overload that takes a bundle.
		Bundle bundle = new Bundle();
		bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
		bundle.putString("DIALOG_EXIT_CONTENT", message);
		bundle.putString("DIALOG_BUTTON_CHECK_TEXT",
				getString(R.string.not_ask_about));
		bundle.putBoolean("DIALOG_BUTTON_CHECK_STATUS", false);
		bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT",
				getString(R.string.cover));
		bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT",
				getString(R.string.jump));
		showDialog(1003, bundle);
	}
}
