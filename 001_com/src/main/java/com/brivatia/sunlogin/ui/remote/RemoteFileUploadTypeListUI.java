/*
 * Lets the user pick local files or audio tracks and hands them one at a time to RemoteFileJni for
 * upload into the remote folder mCurrPath. A type value read in onCreate selects the mode: 2
 * browses device storage as a folder tree, and 3 lists audio rows from MediaStore. FileAdapter
 * renders whichever list the mode uses. Row taps and checkbox clicks both end in checkBoxClick,
 * which keeps selectNum, the checked map and the pending upload list in step and shows or hides
 * the bottom bar. The upload button starts a batch that walks the pending list by the position
 * index. The cover/skip dialogs and a delayed Handler message resume that walk when a result needs
 * an answer.
 */
package com.brivatia.sunlogin.ui.remote;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.FileListAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.ViewHolder;
import com.brivatia.sunlogin.bean.file.MusicInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotefile.Download;
import com.brivatia.sunlogin.plugin.remotefile.FileEnum;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.FileOperationUtils;
import com.brivatia.sunlogin.util.FileUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 发送列表界面
 */
public class RemoteFileUploadTypeListUI extends FragmentUI implements AdapterView.OnItemClickListener,
		View.OnClickListener, FileListAdapter.OnCheckBoxClickListener, RemoteFileJni.TransferFileDataChangedListener , JavaPlugin.IConnectorListener
{
	/**
	 * When back navigation reaches this parent, the base class back handling takes over instead of
	 * listing a folder.
	 */
	private static final String ROOT_PATH = "/";
	private View mView;
	private TextView tvTitle;
	private ListView mLv;
	/**
	 * Rows shown in mode 2, folders first. Adapter positions index it directly, so sortFiles
	 * clears and refills it in place rather than replacing it.
	 */
	private List<File> sortedList = new ArrayList<File>();
	/**
	 * Files queued by checkbox in mode 2, in the order they were checked; the contains() test in
	 * checkBoxClick keeps each file once.
	 */
	private ArrayList<File> uploadFileList = new ArrayList<File>();
	/**
	 * Tracks queued by checkbox in mode 3, kept the same way as uploadFileList.
	 */
	private ArrayList<MusicInfo> uploadMusicList = new ArrayList<MusicInfo>();
	private List<MusicInfo> musicInfoList;
	private ContentResolver cr;
	private int typeId;
	/**
	 * Count of checked items. It drives the title text, the bottom bar and which checkbox drawable
	 * getView uses; cancelStatus and refreshData reset it.
	 */
	private int selectNum = 0;
	private Activity mActivity;
	private View fileOperateView;
	private Button rightButton;
	private LayoutInflater inflater;
	/**
	 * Check state keyed by adapter position, header excluded. getView unboxes
	 * checked.get(position), so every shown position needs an entry; each list load puts false for
	 * indexes 0..size-1.
	 */
	private Map<Integer, Boolean> checked = new HashMap<Integer, Boolean>();
	/**
	 * Every CheckBox that getView has bound, keyed by position; used to test whether any box is
	 * checked and to restyle all of them together.
	 */
	private Map<Integer, CheckBox> boxs = new HashMap<Integer, CheckBox>();
	private String mCurrPath;
	private RemoteDevice mHost;
	private List<FileEnum> mDataList;
	private RemoteFileJni mRemoteFileJni;
	/** 退出对话框 */
	private static final int DIALOG_EXIT = 1004;
	/**
	 * Tells onDialogClick which DIALOG_EXIT prompt is open: 1 storage not mounted, 2 Wi-Fi-only
	 * warning, 3 single-item exists prompt; -1 until one is shown.
	 */
	private int mDialogType = -1;
	private FileAdapter adapter;
	private String sdPath;
	/**
	 * Static, so it is shared by every instance; getFile sets it, and it serves as the top folder
	 * for titles and back navigation.
	 */
	private static String rootPath;
	private static final String EXTERNAL_PATH = "/storage";
	private static final String INTERNAL_PATH = "/storage/emulated";
	private static final String STORAGE = "/storage";
	/**
	 * Index into the pending upload list of the item being sent. Success or skip advances it, and
	 * startUploadRun resets it.
	 */
	private int position = 0;
	/**
	 * Last value of the 1003 dialog's don't-ask-again checkbox; together with mWindowButtonType it
	 * decides whether later items reuse the answer.
	 */
	private boolean isFileChecked;
	/**
	 * Incremented only in the multi-item success branch of upload, so zero means no item of the
	 * batch has returned 0.
	 */
	private int ok = 0;
	/**
	 * 0  表示询问是否覆盖、跳过
	 * 1  表示上传为空的是根据  单个/全部 跳过
	 * 2  表示上传为空的是根据  单个/全部 覆盖
	 * 3  表示上传为空的是跳过、覆盖
	 * */
	private int mWindowButtonType =0;

	/**
	 * Message code and delay in ms for the Handler that reopens the 1003 prompt after the user
	 * answers without ticking don't-ask-again.
	 */
	private static final int SHOW = 0;
	private static final int TIME = 500;

	/**
	 * True while any registered checkbox is checked; it chooses the drawable applied to every box.
	 */
	private boolean isChecked = false;
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mActivity=getActivity();
		cr = mActivity.getContentResolver();
		// The caller must fill the object map before this fragment is created. type is unboxed, so
		// a missing entry throws. filejni is used unconditionally by initEvent and upload.
		typeId = (Integer) getObjectMap().getAndRemove("type");
		mRemoteFileJni = (RemoteFileJni) getObjectMap().get("filejni");
		mCurrPath = (String) getObjectMap().get("mCurrPath");
		mDataList = (List<FileEnum>) getObjectMap().get("fileList");
		inflater = LayoutInflater.from(mActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated view is kept across onCreateView calls, so views, data and listeners are
		// set up only on the first call. The remote device is still re-read from the arguments
		// every time.
		if(mView == null)
		{
			mView = getLayoutInflater().inflate(R.layout.remote_file_upload_type_list, container, false);
			initView();
			initEvent();
		}

		Bundle bundle = getArguments();
		if(bundle != null)
		{
			mHost = RemoteDeviceStore.getRemoteDevice(bundle.getString("KEY_REMOTE_ID"));
		}
		return mView;
	}

	private void initView() {
		tvTitle = ((TextView) mView.findViewById(R.id.g_headtitle_title_textview));
		tvTitle.setTextColor(getActivity().getResources().getColor(R.color.black22));
		ImageButton imageButton = (ImageButton) mView.findViewById(R.id.g_headtitle_leftback_button);
		imageButton.setImageResource(R.drawable.g_header_title_back_black);
		rightButton = (Button) mView.findViewById(R.id.g_headtitle_right_button);
		rightButton.setText(mActivity.getResources().getString(R.string.Cancel));
		rightButton.setTextColor(getActivity(). getResources().getColor(R.color.text_black_1A));
		fileOperateView = mView.findViewById(R.id.dialog_layout);
		mLv = (ListView) mView.findViewById(R.id.upload_type_list);

		// The header row is not selectable and shifts every ListView position by one; this is why
		// onItemClick subtracts 1 before indexing the lists.
		View headView = inflater.inflate(R.layout.remote_file_upload_list_headview, null);
		mLv.addHeaderView(headView, null, false);

		// Starts with nothing selected: the bottom bar is hidden and the Cancel button is
		// invisible.
		setButtonStatus(true);
		initData();
	}

	private void initData() {
		// A type other than 2 or 3 loads no data and sets no adapter.
		if (2 == typeId) {
			getFile();
			sdPath = rootPath;
			tvTitle.setText(sdPath);
		}else if(3 == typeId)
		{
			tvTitle.setText(mActivity.getResources().getString(R.string.remote_file_upload_img_choose_num,selectNum));
			getMusic();
		}
	}

	private void initEvent() {
		mView.findViewById(R.id.upload).setOnClickListener(this);
		mRemoteFileJni.addConnectorListener(this);
	}


	private void getFile() {
		String[] h = FileUtil.getStorageSpace(getActivity());
		String Remote_empty = Environment.getExternalStorageState();

		// With external storage not mounted, nothing is listed. mDialogType 1 makes this dialog's
		// positive button leave the fragment.
		if (!Remote_empty.equals(Environment.MEDIA_MOUNTED)) {
			mDialogType = 1;
			Bundle bundle = new Bundle();
			bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
			bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.remote_file_upload_no_insert_sdcard));
			showDialog(DIALOG_EXIT,bundle);

		} else {
			ArrayList<File> rootlist = new ArrayList<File>();
			// A single-storage layout lists each non-empty storage root itself under the top
			// folder /storage. Otherwise the contents of every non-empty root are merged, and
			// rootPath becomes the path of the last such root.
			if(FileUtil.getSingleStorage(h)){
				for (String s : h) {
					File file = new File(s);
					File[] files = file.listFiles();
					if (files != null && files.length > 0) {
						rootlist.add(file);
					}
				}
				rootPath = STORAGE;
			}else{
				for (String s : h) {
					File file = new File(s);
					File[] files = file.listFiles();
					if (files != null && files.length > 0) {
						rootPath = file.getPath();
						rootlist.addAll(Arrays.asList(files));
					}
				}
			}
			sortFiles(rootlist);
			// Marks every index unchecked before the adapter is set, since getView needs an entry
			// for each position.
			for(int i = 0; i < rootlist.size(); i++)
			{
				checked.put(i, false);
			}
			setDataAdapter();
		}
	}

	private void getMusic() {
		musicInfoList = new ArrayList<MusicInfo>();


		Uri inner = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] projection2 = new String[]{MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.SIZE};
		//设置排序方式
		String sortOrder=MediaStore.Audio.Media.DATE_MODIFIED;


		// Queries the audio collection on external storage, sorted by modification time in the
		// default ascending order. A null cursor just yields an empty list.
		Cursor ex = cr.query(inner, projection2, null, null, sortOrder);
		while (ex != null && ex.moveToNext())
		{
			MusicInfo musicInfo = new MusicInfo();
			long id = ex.getLong(ex.getColumnIndex(MediaStore.Audio.Media._ID));
			// Builds the row's content Uri, e.g. id 42 becomes EXTERNAL_CONTENT_URI/42. uploadFile
			// copies through this Uri when BuildConfig.hasQ() is true instead of using the DATA
			// path.
			Uri contentUri = inner.buildUpon().appendPath(String.valueOf(id)).build();
			musicInfo.setUri(contentUri);
			musicInfo.setId(ex.getLong(ex.getColumnIndex(MediaStore.Audio.Media._ID)));
			musicInfo.setTitle(ex.getString(ex.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
			musicInfo.setAlbum(ex.getString(ex.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
			musicInfo.setDuration(ex.getInt(ex.getColumnIndex(MediaStore.Audio.Media.DURATION)));
			musicInfo.setUrl(ex.getString(ex.getColumnIndex(MediaStore.Audio.Media.DATA)));
			musicInfo.setSize(ex.getLong(ex.getColumnIndex(MediaStore.Audio.Media.SIZE)));

			musicInfoList.add(musicInfo);
		}
		if (ex != null)
		{
			ex.close();
		}

		for (int i = 0; i < musicInfoList.size(); i++) {
			checked.put(i, false);
		}
		setDataAdapter();

	}

	/**
	 * Folders come first, then regular files, each ordered by case-sensitive String.compareTo on
	 * the name: A.txt, b.txt and folder zeta come out as zeta, A.txt, b.txt. Unreadable entries,
	 * and anything that is neither a folder nor a file, are dropped; a null list leaves sortedList
	 * empty.
	 */
	private void sortFiles(List<File> allList) {
		List<File> dirList = new ArrayList<File>();
		List<File> unknownList = new ArrayList<File>();
		sortedList.clear();
		if(allList != null) {
			for (int i = 0; i < allList.size(); i++) {
				File file = allList.get(i);
				if (file.isDirectory() && file.canRead()) {
					dirList.add(file);
				}else if(file.isFile() && file.canRead()) {
					unknownList.add(file);
				}
			}
		}
		Collections.sort(dirList, new Comparator<File>(){
			public int compare(File file1,File file2) {
				return file1.getName().compareTo(file2.getName());
			}
		});
		Collections.sort(unknownList, new Comparator<File>(){
			public int compare(File file1,File file2) {
				return file1.getName().compareTo(file2.getName());
			}
		});
		sortedList.addAll(dirList);
		sortedList.addAll(unknownList);
	}

	private void setDataAdapter() {
		// The fragment itself is passed as the checkbox listener, so box clicks reach
		// checkBoxClick.
		adapter = new FileAdapter(this);
		mLv.setAdapter(adapter);
		mLv.setOnItemClickListener(this);
	}

	@Override
	protected boolean onLeftClick() {
		return onBackPressed();
	}

	/**
	 * In mode 2 this moves up one folder instead of leaving, e.g. sdPath /a/b/c becomes /a/b,
	 * which is then listed; reaching / hands over to the base class. At /storage or
	 * /storage/emulated, a single-storage layout shows the storage roots again; the other layout
	 * returns false with sdPath already moved up.
	 */
	public boolean onBackPressed() {
		if (2 == typeId) {
			sdPath = new File(sdPath).getParent();
			if (!ROOT_PATH.equals(sdPath)) {
				if(INTERNAL_PATH.equals(sdPath) || STORAGE.equals(sdPath)){
					if (!FileUtil.getSingleStorage(FileUtil.getStorageSpace(getActivity()))) {
						return false;
					}
					String[] h = FileUtil.getStorageSpace(getActivity());
					ArrayList<File> rootlist = new ArrayList<File>();
					for (String s : h) {
						File file = new File(s);
						if(null != file.listFiles() && file.listFiles().length>0){
							rootlist.add(file);
						}
					}
					sdPath = rootPath;
					refreshData(rootlist, rootPath);
				}else{
					File f = new File(sdPath);
					ArrayList<File> rootlist = new ArrayList<File>();
					File[] files = f.listFiles();
					if (files != null && files.length > 0) {
						rootlist.addAll(Arrays.asList(files));
					}
					refreshData(rootlist, f.getPath());
				}


			} else {
				return super.onBackPressed();
			}
			return true;
		}

		return super.onBackPressed();
	}
	
	/**
	 * Replaces the rows with another folder and drops the whole selection, including files still
	 * pending from the previous folder.
	 */
	private void refreshData(ArrayList<File> listfile , String path) {
		sortFiles(listfile);
		tvTitle.setText(path);
		selectNum = 0;
		uploadFileList.clear();
		adapter.setCheckStatus(false);
		setChecked(false);
		setButtonStatus(true);
		adapter.notifyDataSetChanged();
	}

	public void setChecked(boolean ischeck)
	{
		isChecked = ischeck;
	}

	public void onItemClick(AdapterView<?> parent, View view, int pos,
			long id) {
		ViewHolder holder = (ViewHolder) view.getTag();
		if (3 == typeId) {
			setCheckBoxStatus(holder , pos-1);
		} else if(2 == typeId){
			if(sortedList.size()>0){
				File selectedFile = sortedList.get(pos-1);
				// Tapping a folder enters it: the rows are replaced, unchecked entries are added
				// and the selection is cleared. Tapping a file toggles its checkbox, as in mode 3.
				if(sortedList.get(pos-1).isDirectory()){
					sdPath = selectedFile.getPath();
					File[] fs = selectedFile.listFiles();
					// listFiles returns null for an unreadable folder; an empty array keeps the
					// steps below working and shows the folder as empty.
					if (fs == null) {
						fs = new File[0];
					}
					sortFiles(Arrays.asList(fs));
					for(int i = 0; i < fs.length; i++)
					{
						checked.put(i, false);
					}

					cancelStatus();

					uploadFileList.clear();
					rightButton.setText(mActivity.getString(R.string.Cancel));
					tvTitle.setText(selectedFile.getPath());
				}else{
					setCheckBoxStatus(holder ,pos-1);
				}
			}
		}
		adapter.notifyDataSetChanged();
		SensorsDataAutoTrackHelper.trackListView(parent, view, pos);
	}


	/**
	 * Row-tap route for toggling. It mirrors the checkbox's own listener in getView, so both
	 * routes update checked, restyle every box and reach checkBoxClick.
	 */
	private void setCheckBoxStatus(ViewHolder holder ,int position){

		// The drawable comes from the count before the toggle; the loop below then restyles all
		// boxes from their new states.
		if(selectNum > 0){
			holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
		}else{
			holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
		}

		holder.checkBox.toggle();

		CheckBox checkBox = holder.checkBox;
		Set<Integer> set = boxs.keySet();
		int tag = (Integer) checkBox.getTag();
		checked.put(tag, checkBox.isChecked());

		// isChecked stays true once a checked box is found; if boxs is empty, the field keeps its
		// previous value.
		for(Integer integer : set)
		{
			if(boxs.get(integer).isChecked())
			{
				isChecked = true;
				break;
			}
			isChecked = false;
		}

		for(Integer integer : set)
		{
			CheckBox checkBox2 = boxs.get(integer);
			if(checkBox2 == null)
			{
				continue;
			}
			if(isChecked)
			{
				checkBox2.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
			}
			else
			{
				checkBox2.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
			}
		}

		checkBoxClick(position , checkBox.isChecked());


	}

	
	public void onClick(View v) {
		if (v.getId() == R.id.upload) {
			// When the Wi-Fi-only setting is on and Wi-Fi is not in use, the batch waits for the
			// dialog; its positive button turns the setting off and then starts the batch.
			if (getConfig().isTransferFileOnlyWifi() && !NetWorkUtil.isUsingWifi(mActivity)) {
				mDialogType = 2;
				Bundle bundle = new Bundle();
				bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.remote_filelist_transfer_dislog_message));
				bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.remote_filelist_transfer_dislog_text1));
				bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.remote_filelist_transfer_dislog_text2));
				showDialog(DIALOG_EXIT,bundle);
			} else {
				startUploadRun();
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void startUploadRun() {
		// Resets the batch state so each batch starts at the first pending item, with no
		// remembered overwrite answer and no successes counted.
		position = 0;
		mWindowButtonType =0;
		ok = 0;
		isFileChecked=false;
		uploadFile(false);
	}
	
	/**
	 * Sends the item at position but never advances position; callers do that. An empty pending
	 * list shows a choose-file toast, and a position past the end ends the walk.
	 */
	private void uploadFile(boolean isUploadDir) {
		boolean isLastFile = false;
		if (2 == typeId) {
			if(uploadFileList.size()<=0)
			{
				ToastUtils.showNoUploadFileToast(mActivity,R.string.remote_file_choose_file);
				return;
			}
			File uploadFile = null;
			String filename = null;
			if (position < uploadFileList.size())
			{
				uploadFile = uploadFileList.get(position);
				filename = uploadFile.getName();
			} else
			{
				return ;
			}
			// isLastFile is true only when exactly one item is pending. Single-item batches
			// therefore use the DIALOG_EXIT prompt, and larger batches use the 1003 prompt with
			// don't-ask-again.
			if (1 == uploadFileList.size())
			{
				isLastFile = true;
			}
			upload(uploadFile, isUploadDir, isLastFile,filename);
		} else if (3 == typeId) {
			if(uploadMusicList.size()<=0)
			{
				ToastUtils.showNoUploadFileToast(mActivity,R.string.remote_file_choose_file);
				return;
			}
			if (position < uploadMusicList.size())
			{
				MusicInfo musicInfo =  uploadMusicList.get(position);
				// When hasQ() is true, the track is first copied through its content Uri, and the
				// upload starts from the Subscribe.On callback with the returned path, which is
				// also stored as the track url. This method then returns without uploading
				// directly.
				if(BuildConfig.hasQ()){

					Subscribe.On(FileOperationUtils.copyUriFileToPrivateSD(getActivity(),musicInfo.getUri()), path -> {
						musicInfo.setUrl(path);
						upload(new File(path),isUploadDir,1 == uploadMusicList.size(),musicInfo.getTitle());
					});
					return;
				}
				upload(new File(musicInfo.getUrl()),isUploadDir,1 == uploadMusicList.size(),musicInfo.getTitle());

			} else
			{
				return ;
			}

		}
	}
	
	private void upload(File uploadFile , boolean isUploadDir , boolean isLastFile,final String filename) {
		mRemoteFileJni.addOnTransferFileDataChangedListener(this);
		// The int result selects the reaction: 0 counts as added, 2 opens the exists prompt with
		// cover and jump buttons, 3 resends the same item with isUploadDir true, and 4 shows the
		// already-transmitting toast.
		int result = mRemoteFileJni.uploadFile(uploadFile, mCurrPath, isUploadDir, mDataList, mHost);
		if (isLastFile)
		{
			// For a single item, success clears the selection and the pending list and restores
			// the title. mDialogType 3 routes the prompt's cover and jump buttons to
			// onDialogClick.
			if (result == 0) {
				showToastTop(R.string.add_upload_list_dialog_message);
				cancelStatus();
				if (2 == typeId) {
					uploadFileList.clear();
					tvTitle.setText(sdPath);

				} else if (3 == typeId) {
					uploadMusicList.clear();
					tvTitle.setText(mActivity.getResources().getString(R.string.remote_file_upload_img_choose_num,selectNum));
				}
			} else if (result == 2) {
				mDialogType = 3;
				Bundle bundle = new Bundle();
				bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
				bundle.putString("DIALOG_EXIT_CONTENT", filename + mActivity.getString(R.string.exist));
				bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getActivity().getString(R.string.cover));
				bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getActivity().getString(R.string.jump));
				showDialog(DIALOG_EXIT,bundle);
			} else if (result == 3) {
				uploadFile(true);
			} else if (result == 4) {
				showToastTop(R.string.remote_file_is_transmission);
			}
		}else {
			// Success moves to the next item, which overwrites only when overwrite is the remembered
			// choice. This recursion walks the batch until position reaches the list size.
			if (result == 0) {
				ok++;
				position++;
				if (isFileChecked && mWindowButtonType==2){
					uploadFile(true);
				}else{
					uploadFile(false);
				}

			} else if (result == 2) {

				// Result 2 in a batch has four outcomes. Mode 1 with don't-ask-again skips to the
				// next item, and mode 2 with it resends the same item with true. Mode 3 stops the
				// walk so the delayed SHOW message can ask about this item. In any other case the
				// 1003 prompt opens at once.
				if (mWindowButtonType==1){
					if (isFileChecked){
						position++;
						uploadFile(false);
					}else{
						showDialog(filename + mActivity.getString(R.string.exist));
					}
				}else if (mWindowButtonType==2){
					if (isFileChecked){
						uploadFile(true);
					}else{
						showDialog(filename + mActivity.getString(R.string.exist));
					}
				}else if (mWindowButtonType==3){
					//结束循环
				}else{
					showDialog(filename + mActivity.getString(R.string.exist));
				}

			} else if (result == 3) {
				uploadFile(true);
			} else if (result == 4) {
				showToastTop(R.string.remote_file_is_transmission);
			}

			// Only a batch in mode 0 checks for completion here; once a prompt has been answered,
			// onDialogClick runs this check after the walk returns.
			if (mWindowButtonType ==0){
				if (2 == typeId) {
					if (position>=uploadFileList.size()) {
						showToastTop(R.string.add_upload_list_dialog_message);
						uploadFileList.clear();
						tvTitle.setText(sdPath);
						cancelStatus();
					}

				} else if (3 == typeId) {
					if (position>=uploadMusicList.size()){
						showToastTop(R.string.add_upload_list_dialog_message);
						uploadMusicList.clear();
						cancelStatus();
						tvTitle.setText(mActivity.getResources().getString(R.string.remote_file_upload_img_choose_num,selectNum));
					}

				}
			}
		}

		// Rows are redrawn after every result so cleared check marks disappear.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds the batch prompt with id 1003, whose don't-ask-again box starts unticked; the Bundle
	 * variant of onDialogClick reads the answer.
	 */
	public void showDialog(String filename) {
		Bundle bundle = new Bundle();
		bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
		bundle.putString("DIALOG_EXIT_CONTENT", filename);
		bundle.putString("DIALOG_BUTTON_CHECK_TEXT", getString(R.string.not_ask_about));
		bundle.putBoolean("DIALOG_BUTTON_CHECK_STATUS", false);
		bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.cover));
		bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.jump));
		showDialog(1003,bundle);
	}

	@Override
	protected boolean onDialogClick(int dialogId, int which) {
		// The positive button acts by mDialogType: 1 leaves the fragment, 2 turns off the
		// Wi-Fi-only setting and restarts the batch, and 3 resends the single item with true.
		if (DIALOG_EXIT == dialogId && DialogInterface.BUTTON_POSITIVE == which) {
			if (1 == mDialogType) {
				backFragment();
				return true;
			} else if (2 == mDialogType) {
				getConfig().setTransferFileOnlyWifi(false);
				startUploadRun();
				return true;
			} else if (3 == mDialogType) {
				uploadFile(true);
				return true;
			}
		} else if (DIALOG_EXIT == dialogId && DialogInterface.BUTTON_NEGATIVE == which) {
			// Skipping the single existing item drops the whole selection without uploading
			// anything.
			if (3 == mDialogType) {
				selectNum = 0;
				setChecked(false);
				adapter.setCheckStatus(false);
				setButtonStatus(true);
				if (2 == typeId) {
					uploadFileList.clear();
					tvTitle.setText(sdPath);
				} else if (3 == typeId) {
					uploadMusicList.clear();
					tvTitle.setText(mActivity.getResources().getString(R.string.remote_file_upload_img_choose_num,selectNum));
				}
				return true;
			}
		}

		return super.onDialogClick(dialogId, which);
	}

	@Override
	protected boolean onDialogClick(int dialogId, int which, Bundle data) {
		if (1003==dialogId){
			// The tickbox state is stored first, so the recursive walk started below can reuse the
			// answer.
			isFileChecked=data.getBoolean("DIALOG_BUTTON_CHECK_STATUS");
			if (DialogInterface.BUTTON_POSITIVE==which){
				// Cover without don't-ask-again sets mode 3: the next result 2 ends the walk, and
				// the SHOW message queued 500 ms ahead then prompts for the item at position, if
				// one is left. Ticked, mode 2 makes later conflicts resend with true without
				// asking.
				if(!isFileChecked){
					mWindowButtonType=3;
					handler.sendEmptyMessageDelayed(SHOW, TIME);
					uploadFile(true);
				}else{
					mWindowButtonType=2;
					uploadFile(true);
				}
				// Reaching the end finishes the batch here, because the end check in upload runs
				// only in mode 0.
				if (2 == typeId) {
					if (position>=uploadFileList.size()) {
						// This test equals ok != 0: with 5 items and ok 2, 3 != 5, so the toast
						// shows. ok counts successful uploads and is reset when a new batch
						// starts.
						if((uploadFileList.size()-ok)!=uploadFileList.size()){
							showToastTop(R.string.add_upload_list_dialog_message);
						}
						uploadFileList.clear();
						tvTitle.setText(sdPath);
						cancelStatus();
					}

				} else if (3 == typeId) {
					if (position>=uploadMusicList.size()){
						if((uploadMusicList.size()-ok)!=uploadMusicList.size()){
							showToastTop(R.string.add_upload_list_dialog_message);
						}

						uploadMusicList.clear();
						cancelStatus();
						tvTitle.setText(mActivity.getResources().getString(R.string.remote_file_upload_img_choose_num,selectNum));
					}

				}
			}else if (DialogInterface.BUTTON_NEGATIVE==which){
				// Skip moves past the current item before resuming. Ticked, mode 1 makes later
				// conflicts skip silently.
				if(!isFileChecked){
					mWindowButtonType=3;
					position++;
					handler.sendEmptyMessageDelayed(SHOW, TIME);
					uploadFile(false);
				}else{
					position++;
					mWindowButtonType=1;

					uploadFile(false);
				}
				if (2 == typeId) {
					if (position>=uploadFileList.size()) {
						if((uploadFileList.size()-ok)!=uploadFileList.size()){
							showToastTop(R.string.add_upload_list_dialog_message);
						}
						uploadFileList.clear();
						tvTitle.setText(sdPath);
						cancelStatus();
					}

				} else if (3 == typeId) {
					if (position>=uploadMusicList.size()){
						if((uploadMusicList.size()-ok)!=uploadMusicList.size()){
							showToastTop(R.string.add_upload_list_dialog_message);
						}
						uploadMusicList.clear();
						cancelStatus();
						tvTitle.setText(mActivity.getResources().getString(R.string.remote_file_upload_img_choose_num,selectNum));
					}

				}
			}
		}

		return super.onDialogClick(dialogId, which, data);
	}



	public void showToastTop(int msgid)
	{
		ToastUtils.showUploadFileToast(getActivity(),msgid);
	}

	/**
	 * Keeps selectNum and the pending list in step with one checkbox change; position is an
	 * adapter index with the header excluded. In mode 2 the title shows the folder path when
	 * nothing is selected and the count otherwise. In mode 3 it always shows the count, e.g. 0
	 * after the last untick.
	 */
	public void checkBoxClick(int position, boolean isCheck)
	{
		if(isCheck)
		{
			selectNum++;
			if(2 == typeId){
				File file = (File) adapter.getItem(position);
				if(!uploadFileList.contains(file))
				{
					uploadFileList.add(file);
				}
			} else if(3 == typeId) {
				MusicInfo music = (MusicInfo) adapter.getItem(position);
				if(!uploadMusicList.contains(music))
				{
					uploadMusicList.add(music);
				}
			}
		}
		else
		{
			selectNum--;
			if(2 == typeId) {
				File file = (File) adapter.getItem(position);
				if(uploadFileList.contains(file))
				{
					uploadFileList.remove(file);
				}
			} else if(3 == typeId) {
				MusicInfo music = (MusicInfo) adapter.getItem(position);
				if(uploadMusicList.contains(music))
				{
					uploadMusicList.remove(music);
				}
			}
		}
		if(2 == typeId){
			if (selectNum<=0){
				tvTitle.setText(sdPath);
				setButtonStatus(true);
			}else{
				tvTitle.setText(mActivity.getResources().getString(R.string.remote_file_upload_img_choose_num,selectNum));
				setButtonStatus(false);
			}
		}else {
			if (selectNum<=0){
				setButtonStatus(true);
			}else{
				setButtonStatus(false);
			}
			tvTitle.setText(mActivity.getResources().getString(R.string.remote_file_upload_img_choose_num,selectNum));

		}

	}

	/**
	 * 右键单击事件，取消所选。
	 *
	 *
	 * @see com.brivatia.sunlogin.application.FragmentUI#onRightClick()
	 */
	protected boolean onRightClick() {
		// Unchecks every row and removes from the pending list each listed item it holds, lowering
		// selectNum once per removal. In mode 2 only files are considered, since folder rows hide
		// their checkbox.
		if (2 == typeId) {
			for (int i = 0; i < sortedList.size(); i++) {
				checked.put(i, false);
				if (sortedList.get(i).isFile()) {
					if (uploadFileList.contains(sortedList.get(i))) {
						uploadFileList.remove(sortedList.get(i));
						selectNum--;
					}
				}
			}
			tvTitle.setText(sdPath);
			setChecked(false);
			adapter.notifyDataSetChanged();
		} else if (3 == typeId) {
			for (int i = 0; i < musicInfoList.size(); i++) {
				checked.put(i, false);
				if (uploadMusicList.contains(musicInfoList.get(i))) {
					uploadMusicList.remove(musicInfoList.get(i));
					selectNum--;
				}
			}
			tvTitle.setText(mActivity.getString(
					R.string.remote_file_upload_img_choose_num, selectNum));

			setChecked(false);
			adapter.notifyDataSetChanged();

		}
		setButtonStatus(true);
		return true;
	}

	public void onResume()
	{
		super.onResume();
		setLightMode();

	}

	public void onPause()
	{
		super.onPause();
		setDefaultMode();

	}
	/**
	 * Registered as the transfer listener in upload, but its body is empty.
	 */
	public void onTransferFileDataChanged(List<Download> list)
	{

	}

	/**
	 * 连接状态回调
	 */
	@Override
	public void onStatusChanged(int key,int value) {
		// Only key 4 is handled, by opening the remote-connect-failed dialog.
		if(4==key){
			showDialogConfirm(R.string.RemoteConnectFail, R.string.RemoteConnectFail_Content);
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from RemoteFileJni and removes any queued SHOW message, so that message no
		// longer reopens the prompt.
		mRemoteFileJni.removeConnectorListener(this);
		handler.removeMessages(SHOW);
	}

	/**
	 * Serves musicInfoList in mode 3 and sortedList otherwise; its positions match the keys of
	 * checked and boxs.
	 */
	class FileAdapter extends BaseAdapter
	{
		private FileListAdapter.OnCheckBoxClickListener mBoxClickListener;

		private FileAdapter(FileListAdapter.OnCheckBoxClickListener listener) {
			mBoxClickListener = listener;
		}

		public int getCount()
		{
			if(3 == typeId) {
				return musicInfoList.size();
			} else {
				return sortedList == null ? 0 : sortedList.size();
			}
		}

		public Object getItem(int position)
		{
			if(3 == typeId) {
				return musicInfoList.get(position);
			} else {
				return sortedList.get(position);
			}
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// A recycled view without a ViewHolder tag is inflated afresh rather than reused.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.remote_file_file_list_item,parent, false);
				holder = new ViewHolder();
				holder.fileIcon = (ImageView) convertView.findViewById(R.id.file_icon);
				holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
				holder.updateTime = (TextView) convertView.findViewById(R.id.update_time);
				holder.fileSize = (TextView) convertView.findViewById(R.id.file_size);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
				holder.checkBox.setFocusable(false);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if(selectNum > 0){
				holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
			}else{
				holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
			}

			// Unboxing throws if checked has no entry for this position.
			boolean isChecked = checked.get(position);
			holder.checkBox.setChecked(isChecked);
			// The position tag is how both click routes find which entry of checked to update.
			holder.checkBox.setTag(position);
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{

					CheckBox checkBox = (CheckBox) v;
					Set<Integer> set = boxs.keySet();
					int tag = (Integer) checkBox.getTag();
					checked.put(tag, checkBox.isChecked());


					for(Integer integer : set)
					{
						if(boxs.get(integer).isChecked())
						{
							RemoteFileUploadTypeListUI.this.isChecked = true;
							break;
						}
						RemoteFileUploadTypeListUI.this.isChecked = false;
					}

					for(Integer integer : set)
					{
						CheckBox checkBox2 = boxs.get(integer);
						if(checkBox2 == null)
						{
							continue;
						}
						if(RemoteFileUploadTypeListUI.this.isChecked)
						{
							checkBox2.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
						}
						else
						{
							checkBox2.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
						}
					}
					// Forwards to the listener given to the constructor, which is the fragment's
					// checkBoxClick.
					mBoxClickListener.checkBoxClick(position, checkBox.isChecked());
					SensorsDataAutoTrackHelper.trackViewOnClick(v);

				}
			});
			// Registers the box for the all-box restyling; a recycled CheckBox can end up stored
			// under several positions.
			boxs.put(position, holder.checkBox);

			if (3 == typeId) {
				MusicInfo info = musicInfoList.get(position);

					holder.fileIcon.setBackgroundResource(R.drawable.music);
					holder.fileName.setText(info.getTitle());
					// The modified time is read from the file at the DATA path, while the size
					// comes from the MediaStore row.
					File musicFile = new File(info.getUrl());
					holder.updateTime.setText(FileUtil.getLastModifiedFormat(musicFile));
				holder.fileSize.setText(FileUtil.formatFileSize(info.getSize()));


			} else if(2 == typeId) {

					File file = sortedList.get(position);
					if(file.isDirectory()){
						holder.fileIcon.setBackgroundResource(R.drawable.directory);

						// Folder rows show their entry count instead of a size and hide the
						// checkbox, so folders cannot be queued.
						holder.fileSize.setText(file.list()==null?"": String.valueOf(file.list().length));
						holder.checkBox.setVisibility(View.INVISIBLE);
					}else{
						holder.checkBox.setVisibility(View.VISIBLE);
						holder.fileSize.setText(FileUtil.formatFileSize(file.length()));
						// The icon comes from the text after the last dot: song.mp3 gives mp3,
						// .bashrc gives bashrc, and a name with no dot gets the unknown icon.
						int startIndex = file.getName().lastIndexOf(".");
						int endIndex = file.getName().length();
						if(startIndex != -1){
							String suffix = file.getName().substring(startIndex + 1,endIndex);
							holder.fileIcon.setBackgroundResource(FileUtil.getResourceId(suffix));
						}else{
							holder.fileIcon.setBackgroundResource(R.drawable.unknown_file);
						}
					}
					holder.fileName.setText(file.getName());
					holder.updateTime.setText(FileUtil.getLastModifiedFormat(file));

			}
			return convertView;
		}

		/**
		 * Every key in checked comes from a fill loop over 0..n-1 or from a row's position tag, so
		 * the keys are 0..size()-1 and this loop resets every entry.
		 */
		private void setCheckStatus(boolean status) {
			for (int i = 0; i < checked.size(); i++) {
				checked.put(i, status);
			}
		}

	}

	private void setButtonStatus(boolean status) {
		// true means nothing is selected: the bottom bar is removed and Cancel turns invisible but
		// keeps its space. false shows both.
		if(status) {
			fileOperateView.setVisibility(View.GONE);
			rightButton.setVisibility(View.INVISIBLE);
		} else {
			fileOperateView.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
		}
	}

	private void cancelStatus() {
		// Clears only the visible selection state; callers clear the pending lists themselves.
		selectNum = 0;
		setChecked(false);
		adapter.setCheckStatus(false);
		setButtonStatus(true);
	}
	/**
	 * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
	 * that creates the fragment.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what 0 is SHOW. It reopens the 1003 prompt for the item at position, but only if
			// position is still inside the pending list.
			if(msg.what == 0)
			{
				String name;
				if (3 == typeId){
					if(position < uploadMusicList.size())
					{
						name = uploadMusicList.get(position).getTitle();
						showDialog(name + mActivity.getString(R.string.exist));
					}
				} else if (2 == typeId){
					if(position < uploadFileList.size())
					{
						name = uploadFileList.get(position).getName();
						showDialog(name + mActivity.getString(R.string.exist));
					}
				}
			}

		}
	};



}
