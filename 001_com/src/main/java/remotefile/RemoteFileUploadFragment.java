/*
 * Lets the user pick local files, by browsing storage volumes, or audio tracks from MediaStore,
 * and queues them for upload to the remote path through RemoteFileJni. uploadType, read once in
 * onCreate, picks which of the two lists every method works on. Taps go through toggleCheck or the
 * adapter's onCheckBoxClick into onItemCheckChanged, which keeps selectedFiles or selectedMusic,
 * selectedCount, the title and the action bar in step. The fragment and its inner adapter share
 * checkedStates, keyed by adapter position. An upload run goes onClick, then startUploadRun, then
 * uploadNext, then uploadFile, which calls back into uploadNext for each item and stops at
 * conflict dialogs; onDialogClick resumes the run using conflictPolicy and rememberChoice.
 */
package remotefile;

import android.annotation.SuppressLint;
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
import com.brivatia.sunlogin.bean.ViewHolder;
import com.brivatia.sunlogin.bean.file.MusicInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotefile.Download;
import com.brivatia.sunlogin.plugin.remotefile.FileEnum;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.adapter.FileListAdapter.OnItemCheckListener;
import app.device2.DeviceCache;
import app.fragment.BaseFragment;
import app.util.FileHelper;
import app.util.FileUtils;
import app.util.NetworkUtils;
import app.util.RxUtils;
import app.util.ToastUtils;
import app.util.VersionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Receives row clicks and button clicks, check changes from its own adapter, and transfer and
 * connection callbacks from RemoteFileJni.
 */
public class RemoteFileUploadFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, View.OnClickListener,
        OnItemCheckListener,
        RemoteFileJni.TransferFileDataChangedListener, JavaPlugin.IConnectorListener {
    /**
     * Cached in onCreate and used for strings, resources and toasts in every later callback.
     */
    public Activity activity;

    /**
     * Number of checked items, changed by onItemCheckChanged and reset to 0 by resetSelection and
     * showDirectory; it decides the checkbox drawable and the count shown in the title.
     */
    private int selectedCount = 0;
    /**
     * onBackPressed compares the parent directory with these three paths to decide whether to go
     * up, show the volume list, or hand back to the host.
     */
    private static final String ROOT_PATH = "/";
    private static final String STORAGE_PATH = "/storage";
    private static final String EMULATED_STORAGE_PATH = "/storage/emulated";

    /**
     * The only message code uiHandler handles; it is sent with a 500 ms delay to re-show the
     * conflict dialog.
     */
    private static final int DEFAULT_STATE = 0;
    private static final int DELAY_MILLIS = 500;

    private static final String STORAGE_DIR = STORAGE_PATH;
    /**
     * Static, so every instance shares it; loadStorageRoots sets it to /storage when there are
     * several volumes, and otherwise to the last volume path that lists any entries.
     */
    private static String storageRoot;

    /**
     * Directory shown in file mode; it becomes the title when nothing is selected, and
     * onBackPressed moves it up with getParent.
     */
    private String currentDir;

    /**
     * Remote destination path handed to every uploadFile call, together with remoteFiles, the
     * remote listing.
     */
    private String currPath;
    List<FileEnum> remoteFiles;
    private View rootView;

    private TextView titleView;
    private Button rightButton;
    private View dialogLayout;
    private ListView listView;
    /**
     * Tells onDialogClick which request-1004 dialog is open: 1 is the no-storage exit, 2 the
     * Wi-Fi-only prompt, 3 the single-item conflict prompt.
     */
    private int dialogType = -1;

    private static final int DIALOG_EXIT_TYPE = 1;

    private FileListAdapter fileAdapter;
    private List<MusicInfo> musicList;

    // 2: 文件, 3: 音乐
    private int uploadType;
    /**
     * Transfer object taken from the object map; it does the upload and delivers connector and
     * transfer callbacks to this fragment.
     */
    private RemoteFileJni remoteFileJni;

    /**
     * Index into selectedFiles or selectedMusic of the item being uploaded; it moves forward only
     * on a successful add or a skip, so an overwrite retries the same index.
     */
    public int uploadIndex = 0;

    /**
     * Successful adds in the current run; onDialogClick compares it with the selection size to
     * decide whether to show the "added" toast.
     */
    public int uploadedCount = 0;

    /**
     * 0 means no conflict answered yet in this run, 1 means skip remembered, 2 means overwrite
     * remembered, 3 means answered once without remembering; uploadFile uses it to resolve
     * conflicts without asking.
     */
    public int conflictPolicy = 0;

    /**
     * Copied from the "don't ask again" checkbox of the request-1003 dialog.
     */
    public boolean rememberChoice;

    private RemoteDevice remoteDevice;

    /**
     * Recomputed from the bound checkboxes on each tap; true once any of them is checked.
     */
    private boolean anyChecked = false;

    /**
     * Readable directories followed by readable files, each group sorted by name; adapter
     * positions index straight into it in file mode.
     */
    private List<File> currentFiles = new ArrayList<File>();
    private ArrayList<File> selectedFiles = new ArrayList<File>();

    private ArrayList<MusicInfo> selectedMusic = new ArrayList<MusicInfo>();

    /**
     * Checked state per adapter position, header row excluded; the loaders put false for 0..n-1 so
     * that getView always finds an entry.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

    /**
     * The last CheckBox bound at each position by getView, kept so a tap can restyle every visible
     * box at once.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, CheckBox> checkBoxes = new HashMap<Integer, CheckBox>();

    private ContentResolver contentResolver;

    private LayoutInflater inflater;
    /**
     * Posted with DEFAULT_STATE by onDialogClick when a conflict answer is not remembered; after
     * the delay it asks about the item at uploadIndex, if the run has not finished.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DEFAULT_STATE) {
                if (uploadType == 3) {
                    if (uploadIndex < selectedMusic.size()) {
                        String music = selectedMusic.get(uploadIndex).getTitle();
                        showExistDialog(music + activity.getString(R.string.exist));
                    }
                } else if (uploadType == 2) {
                    if (uploadIndex < selectedFiles.size()) {
                        String fileName = selectedFiles.get(uploadIndex).getName();
                        showExistDialog(fileName + activity.getString(R.string.exist));
                    }
                }
            }
        }
    };

    /**
     * Clears the count, the flag and every checked state and hides the action bar; callers clear
     * selectedFiles or selectedMusic themselves.
     */
    private void resetSelection() {
        selectedCount = 0;
        setAnyCheckedFlag(false);
        fileAdapter.applyCheckAll(false);
        setButtonsVisible(true);
    }

    /**
     * Runs once, after initViews; onDestroy removes the connector listener again.
     */
    private void bindListeners() {
        rootView.findViewById(R.id.upload).setOnClickListener(this);
        remoteFileJni.addConnectorListener(this);
    }

    /**
     * The header row is added as not selectable, so every row click arrives with a position one
     * higher than the adapter index, hence position - 1 in onItemClick.
     */
    private void initViews() {
        titleView = (TextView) rootView
                .findViewById(R.id.g_headtitle_title_textview);
        titleView.setTextColor(getActivity().getResources().getColor(R.color.black22));
        ((ImageButton)rootView.findViewById(R.id.g_headtitle_leftback_button)).setImageResource(R.drawable.g_header_title_back_black);
        rightButton = (Button) rootView
                .findViewById(R.id.g_headtitle_right_button);
        rightButton.setText(activity.getResources().getString(R.string.Cancel));
        rightButton.setTextColor(getActivity().getResources().getColor(R.color.text_black_1A));
        dialogLayout = rootView.findViewById(R.id.dialog_layout);
        listView = (ListView) rootView
                .findViewById(R.id.upload_type_list);
        View emptyView = inflater
                .inflate(R.layout.remote_file_upload_list_headview, null);
        listView.addHeaderView(emptyView, null, false);
        setButtonsVisible(true);
        // Runs last because loading data writes the title and attaches the adapter to listView.
        initData();
    }

    /**
     * true is the no-selection state: the bottom layout is gone and the Cancel button is hidden;
     * false shows both.
     */
    private void setButtonsVisible(boolean status) {
        if (status) {
            dialogLayout.setVisibility(View.GONE);
            rightButton.setVisibility(View.INVISIBLE);
        } else {
            dialogLayout.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 上传下一个选中的文件
     */
    private void uploadNext(boolean cover) {
        // An empty selection only shows a toast; an index past the end does nothing, which is how
        // the recursive chain from uploadFile ends.
        if (uploadType == 2) {
            if (selectedFiles.size() <= 0) {
                ToastUtils.showRemoteFileDialogToast(activity, R.string.remote_file_choose_file);
                return;
            }
            if (uploadIndex < selectedFiles.size()) {
                File file = selectedFiles.get(uploadIndex);
                // The third argument is true only when exactly one item is selected, which
                // switches uploadFile to its single-item branch.
                uploadFile(file, cover, 1 == selectedFiles.size(), file.getName());
            }
        } else if (uploadType == 3) {
            if (selectedMusic.size() <= 0) {
                ToastUtils.showRemoteFileDialogToast(activity, R.string.remote_file_choose_file);
                return;
            }
            if (uploadIndex < selectedMusic.size()) {
                MusicInfo music = selectedMusic.get(uploadIndex);

                // Under scoped storage the track is first copied from its content Uri to a file
                // path off the main thread; the upload starts later in the callback, so this call
                // returns before anything is queued.
                if (VersionUtils.isScopedStorage()) {
                    RxUtils.subscribeMain(
                            FileHelper.copyUriToDownloadsAsync(getActivity(), music.getUri()),
                            path -> uploadMusicFromUri(music, cover, path)
                    );
                } else {
                    uploadFile(new File(music.getUrl()), cover, 1 == selectedMusic.size(), music.getTitle());
                }

            }
        }
    }

    /**
     * Replaces the track's url with the copied path so later rows and retries use the copy, then
     * uploads it like a plain file.
     */
    private void uploadMusicFromUri(MusicInfo music, boolean cover, String path) throws Exception {
        music.setUrl(path);
        uploadFile(new File(path), cover, 1 == selectedMusic.size(), music.getTitle());
    }

    /**
     * File mode starts at the storage root; music mode shows "0 selected" and loads the track
     * list.
     */
    private void initData() {
        if (uploadType == 2) {
            loadStorageRoots();
            currentDir = storageRoot;
            titleView.setText(currentDir);
        } else if (uploadType == 3) {
            titleView
                    .setText(activity
                            .getResources()
                            .getString(
                                    R.string.remote_file_upload_img_choose_num,
                                    selectedCount));
            loadMusicList();
        }

    }

    /**
     * With several volumes, e.g. /storage/emulated/0 and a card, the list shows the volume
     * directories and the root is /storage; with one volume it shows that volume's entries and the
     * root is its path. If external storage is not mounted, exit dialog type 1 opens and no
     * adapter is set.
     */
    private void loadStorageRoots() {
        String[] storagePaths = FileUtils.getVolumePaths(getActivity());
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            dialogType = DIALOG_EXIT_TYPE;
            Bundle args = new Bundle();
            args.putString("DIALOG_EXIT_TITLE",
                    getString(R.string.g_dialog_title));
            args.putString("DIALOG_EXIT_CONTENT",
                    getString(R.string.remote_file_upload_no_insert_sdcard));
            showDialog(1004, args);
        } else {
            ArrayList<File> all_roots = new ArrayList<File>();
            if (FileUtils.hasMultipleDirectories(storagePaths)) {
                for (String storagePath : storagePaths) {
                    File volumeDir = new File(storagePath);
                    File[] files = volumeDir.listFiles();
                    if (files != null && files.length > 0) {
                        all_roots.add(volumeDir);
                    }
                }
                storageRoot = STORAGE_DIR;
            } else {
                for (String storagePath : storagePaths) {
                    File dir = new File(storagePath);
                    File[] files = dir.listFiles();
                    if (files != null && files.length > 0) {
                        storageRoot = dir.getPath();
                        all_roots.addAll(Arrays.asList(files));
                    }
                }
            }
            loadFiles(all_roots);
            // One false entry for each root entry, starting at position 0.
            for (int i = 0; i < all_roots.size(); i++) {
                checkedStates.put(i, false);
            }
            setupAdapter();
        }
    }

    /**
     * Sort order DATE_MODIFIED with no direction is ascending, so the oldest tracks come first; a
     * null cursor leaves the list empty.
     */
    private void loadMusicList() {
        musicList = new ArrayList<MusicInfo>();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = contentResolver.query(uri, new String[]{
                        MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE},
                null, null, MediaStore.Audio.Media.DATE_MODIFIED);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MusicInfo music = new MusicInfo();
                long id = cursor.getLong(cursor
                        .getColumnIndex(MediaStore.Audio.Media._ID));
                // The content Uri is built from _ID so scoped-storage uploads can copy the track
                // later without the DATA path.
                Uri contentUri = uri.buildUpon().appendPath(String.valueOf(id)).build();
                music.setUri(contentUri);
                music.setId(cursor.getLong(cursor
                        .getColumnIndex(MediaStore.Audio.Media._ID)));
                music.setTitle(cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
                music.setAlbum(cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.ALBUM)));
                music.setDuration(cursor.getInt(cursor
                        .getColumnIndex(MediaStore.Audio.Media.DURATION)));
                music.setUrl(cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.DATA)));
                music.setSize(cursor.getLong(cursor
                        .getColumnIndex(MediaStore.Audio.Media.SIZE)));
                musicList.add(music);
            }
        }
        if (null != cursor) {
            cursor.close();
        }
        for (int i = 0; i < musicList.size(); i++) {
            checkedStates.put(i, false);
        }
        setupAdapter();
    }

    /**
     * Used by onBackPressed; going to another level drops any selection made in the previous
     * directory.
     */
    private void showDirectory(ArrayList<File> roots, String rootDir) {
        loadFiles(roots);
        titleView.setText(rootDir);
        selectedCount = 0;
        selectedFiles.clear();
        fileAdapter.applyCheckAll(false);
        setAnyCheckedFlag(false);
        setButtonsVisible(true);
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Handles a tap on the row rather than on the box, so it has to toggle the box itself; the
     * drawable is chosen from selectedCount before this change.
     */
    private void toggleCheck(ViewHolder holder, int position) {
        if (selectedCount > 0) {
            holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
        } else {
            holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
        }
        holder.checkBox.toggle();
        CheckBox cb = holder.checkBox;
        Set<Integer> keySet = checkBoxes.keySet();
        // The box's tag is its adapter position, set in getView.
        checkedStates.put((Integer) cb.getTag(), cb.isChecked());
        // Stops at the first checked box, so anyChecked is false only if no bound box is checked.
        for (Integer integer : keySet) {
            if (checkBoxes.get(integer).isChecked()) {
                anyChecked = true;
                break;
            } else {
                anyChecked = false;
            }
        }
        for (Integer integer2 : keySet) {
            CheckBox chb = checkBoxes.get(integer2);
            if (chb != null) {
                if (anyChecked) {
                    chb.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
                } else {
                    chb.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
                }
            }
        }
        // Selection lists, count, title and action bar are updated only here, after the box state
        // is recorded.
        onItemCheckChanged(position, cb.isChecked());
    }

    public void setAnyCheckedFlag(boolean anyChecked) {
        this.anyChecked = anyChecked;
    }

    /**
     * A new adapter is made on each data load, replacing the previous one.
     */
    private void setupAdapter() {
        fileAdapter = new FileListAdapter(this);
        listView.setAdapter(fileAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Request 1003 with an unchecked "don't ask again" box; the three-argument onDialogClick reads
     * the box and the button.
     */
    public void showExistDialog(String tips) {
        Bundle b = new Bundle();
        b.putString("DIALOG_EXIT_TITLE",
                getString(R.string.g_dialog_title));
        b.putString("DIALOG_EXIT_CONTENT",
                tips);
        b.putString("DIALOG_BUTTON_CHECK_TEXT",
                getString(R.string.not_ask_about));
        b.putBoolean("DIALOG_BUTTON_CHECK_STATUS",
                false);
        b.putString("DIALOG_BUTTON_POSITIVE_TEXT",
                getString(R.string.cover));
        b.putString("DIALOG_BUTTON_NEGATIVE_TEXT",
                getString(R.string.jump));
        showDialog(1003,
                b);
    }

    public void showToast4(int resId) {
        ToastUtils.showRemoteFileToast(getActivity(), resId);
    }

    /**
     * Unreadable entries and anything that is neither a file nor a directory are dropped; a null
     * list leaves currentFiles empty.
     */
    private void loadFiles(List<File> all_roots) {
        List<File> dirs = new ArrayList<File>();
        List<File> files = new ArrayList<File>();
        currentFiles.clear();
        if (all_roots != null) {
            for (int i = 0; i < all_roots.size(); i++) {
                File file = all_roots.get(i);
                if (file.isDirectory() && file.canRead()) {
                    dirs.add(file);
                } else if (file.isFile() && file.canRead()) {
                    files.add(file);
                }
            }
        }
        // String.compareTo compares by character code, so "Zip" sorts before "apk".
        Collections.sort(dirs, (file, t1) -> compareDirectories(file, t1));
        Collections.sort(files, (file, t1) -> compareFiles(file, t1));
        currentFiles.addAll(dirs);
        currentFiles.addAll(files);
    }

    /**
     * Plain name comparison, the same rule as compareFiles.
     */
    public static int compareDirectories(File object1, File object2) {
        return object1.getName().compareTo(object2.getName());
    }

    public static int compareFiles(File object1, File object2) {
        return object1.getName().compareTo(object2.getName());
    }


    /**
     * Example: from /storage/emulated/0/Music the parent /storage/emulated/0 is listed and true is
     * returned. From /storage/emulated/0 the parent /storage/emulated shows the volume list only
     * when there are several volumes; otherwise false is returned. A parent of "/" falls through
     * to the superclass.
     */
    @Override
    public boolean onBackPressed() {
        if (uploadType == 2) {
            // currentDir is changed before any check, so it keeps the parent even when false is
            // returned.
            currentDir = new File(currentDir).getParent();
            if (!ROOT_PATH.equals(currentDir)) {
                if (EMULATED_STORAGE_PATH.equals(currentDir)
                        || STORAGE_DIR.equals(currentDir)) {
                    if ((EMULATED_STORAGE_PATH.equals(currentDir) || STORAGE_DIR
                            .equals(currentDir))
                            && FileUtils.hasMultipleDirectories(FileUtils
                            .getVolumePaths(getActivity()))) {
                        String[] storagePaths = FileUtils
                                .getVolumePaths(getActivity());
                        ArrayList<File> roots = new ArrayList<File>();
                        for (String storagePath : storagePaths) {
                            File volumeDir = new File(storagePath);
                            if (volumeDir.listFiles() != null && volumeDir.listFiles().length > 0) {
                                roots.add(volumeDir);
                            }
                        }
                        // The volume list is shown under storageRoot, which loadStorageRoots set
                        // to /storage in the multi-volume case.
                        currentDir = storageRoot;
                        showDirectory(roots, storageRoot);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    // Any other parent is simply listed; an unreadable directory yields an empty
                    // list.
                    File file = new File(currentDir);
                    ArrayList<File> roots = new ArrayList<File>();
                    File[] files = file.listFiles();
                    if (files != null && files.length > 0) {
                        roots.addAll(Arrays.asList(files));
                    }
                    showDirectory(roots, file.getPath());
                    return true;
                }
            }
        }
        return super.onBackPressed();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.upload) {
            if (getConfig().isTransferFileOnlyWifi() && !NetworkUtils.isWifiConnected(activity)) {//仅wifi下传输文件
                dialogType = 2;
                Bundle args = new Bundle();
                args.putString("DIALOG_EXIT_CONTENT", getString(R.string.remote_filelist_transfer_dislog_message));
                args.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.remote_filelist_transfer_dislog_text1));
                args.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.remote_filelist_transfer_dislog_text2));
                showDialog(1004, args);
            } else {
                startUploadRun();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Resets the per-run counters so each run starts at the first selected item with no remembered
     * conflict choice.
     */
    private void startUploadRun() {
        uploadIndex = 0;
        conflictPolicy = 0;
        rememberChoice = false;
        uploadedCount = 0;
        uploadNext(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        contentResolver = activity.getContentResolver();
        // Upload mode, transfer object, remote target path and remote listing all come from
        // getObjectMap(); every later branch depends on uploadType.
        uploadType = (Integer) getObjectMap().getValue("type");
        remoteFileJni = (RemoteFileJni) getObjectMap().get("filejni");
        currPath = (String) getObjectMap().get("mCurrPath");
        remoteFiles = (List<FileEnum>) getObjectMap().get("fileList");
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept across view recreation, so views and listeners are set up only
        // once; remoteDevice is looked up again each time from the arguments.
        if (null == rootView) {
            rootView = getLayoutInflater().inflate(
                    R.layout.remote_file_upload_type_list, container, false);
            initViews();
            bindListeners();
        }
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            remoteDevice = DeviceCache.findRemoteDevice(mBundle.getString("KEY_REMOTE_ID"));
        }
        return rootView;
    }

    /**
     * Removing pending messages keeps a delayed conflict prompt from appearing after the fragment
     * is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        remoteFileJni.removeConnectorListener(this);
        uiHandler.removeMessages(0);
    }

    @Override
    public boolean onDialogClick(int requestId, int which) {
        if (1004 == requestId
                && DialogInterface.BUTTON_POSITIVE == which) {
            if (dialogType == DIALOG_EXIT_TYPE) {
                backFragment();
                return true;
            } else if (dialogType == 2) {
                getConfig().setTransferFileOnlyWifi(false);
                startUploadRun();
                return true;
            } else if (3 == dialogType) {
                // The single-item path never advances uploadIndex, so this overwrites the item
                // that conflicted.
                uploadNext(true);
                return true;
            }
        } else if (1004 == requestId
                && DialogInterface.BUTTON_NEGATIVE == which) {
            if (3 == dialogType) {
                selectedCount = 0;
                setAnyCheckedFlag(false);
                fileAdapter.applyCheckAll(false);
                setButtonsVisible(true);
                if (uploadType == 2) {
                    selectedFiles.clear();
                    titleView.setText(currentDir);
                } else if (uploadType == 3) {
                    selectedMusic.clear();
                    titleView.setText(activity.getResources().getString(
                            R.string.remote_file_upload_img_choose_num,
                            selectedCount));
                }
                return true;
            }
        }
        return super.onDialogClick(requestId, which);
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The holder is the ViewHolder that getView stored as the row's tag.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (uploadType == 3) {
            toggleCheck(holder, position - 1);
        } else if (uploadType == 2) {
            if (currentFiles.size() > 0) {
                File file = currentFiles.get(position - 1);
                boolean isDirectory = currentFiles.get(position - 1)
                        .isDirectory();
                if (isDirectory) {
                    currentDir = file.getPath();
                    File[] files = file.listFiles();
                    // listFiles returns null for an unreadable directory; an empty array keeps the
                    // loops below valid.
                    if (files == null) {
                        files = new File[0];
                    }
                    List<File> allFiles = Arrays.asList(files);
                    loadFiles(allFiles);
                    for (int i = 0; i < files.length; i++) {
                        checkedStates.put(i, false);
                    }
                    // Entering a directory drops the selection made in the previous one.
                    resetSelection();
                    selectedFiles.clear();
                    rightButton.setText(activity.getString(R.string.Cancel));
                    titleView.setText(file.getPath());
                } else {
                    toggleCheck(holder, position - 1);
                }
            }
        }
        fileAdapter.notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public boolean onLeftClick() {
        return onBackPressed();
    }

    @Override
    public void onPause() {
        // Paired with setLightMode in onResume, so the mode applies only while this fragment is in
        // front.
        super.onPause();
        setDefaultMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
    }

    @Override
    public boolean onRightClick() {
        if (uploadType == 2) {
            for (int i = 0; i < currentFiles.size(); i++) {
                checkedStates.put(i, false);
                if (currentFiles.get(i).isFile()) {
                    if (selectedFiles.contains(currentFiles.get(i))) {
                        selectedFiles.remove(currentFiles.get(i));
                        selectedCount--;
                    }
                }
            }
            titleView.setText(currentDir);
            setAnyCheckedFlag(false);
            fileAdapter.notifyDataSetChanged();
        } else if (uploadType == 3) {
            for (int i = 0; i < musicList.size(); i++) {
                checkedStates.put(i, false);
                if (selectedMusic.contains(musicList.get(i))) {
                    selectedMusic.remove(musicList.get(i));
                    selectedCount--;
                }
            }
            titleView.setText(activity.getString(
                    R.string.remote_file_upload_img_choose_num, selectedCount));
            setAnyCheckedFlag(false);
            fileAdapter.notifyDataSetChanged();
        }
        setButtonsVisible(true);
        return true;
    }

    @Override
    public void onStatusChanged(final int workStatus, int result) {
        // 4: 远程连接断开
        if (4 == workStatus) {
            showDialogConfirm(R.string.RemoteConnectFail,
                    R.string.RemoteConnectFail_Content);
        }
    }

    @Override
    public void onTransferFileDataChanged(List<Download> files) {
    }

    @Override
    public void onItemCheckChanged(int position, boolean isChecked) {
        if (isChecked) {
            selectedCount++;
            if (uploadType == 2) {
                File file = (File) fileAdapter.getItem(position);
                if (!selectedFiles.contains(file)) {
                    selectedFiles.add(file);
                }
            } else if (uploadType == 3) {
                MusicInfo file = (MusicInfo) fileAdapter.getItem(position);
                if (!selectedMusic.contains(file)) {
                    selectedMusic.add(file);
                }
            }
        } else {
            selectedCount--;
            if (uploadType == 2) {
                File file = (File) fileAdapter.getItem(position);
                if (selectedFiles.contains(file)) {
                    selectedFiles.remove(file);
                }
            } else if (uploadType == 3) {
                MusicInfo file = (MusicInfo) fileAdapter.getItem(position);
                if (selectedMusic.contains(file)) {
                    selectedMusic.remove(file);
                }
            }
        }
        // In file mode the title goes back to the directory path at zero; in music mode it always
        // shows the count, including "0 selected".
        if (uploadType == 2) {
            if (selectedCount <= 0) {
                titleView.setText(currentDir);
                setButtonsVisible(true);
            } else {
                titleView.setText(activity.getResources().getString(
                        R.string.remote_file_upload_img_choose_num,
                        selectedCount));
                setButtonsVisible(false);
            }
        } else {
            if (selectedCount <= 0) {
                setButtonsVisible(true);
            } else {
                setButtonsVisible(false);
            }
            titleView.setText(activity.getResources().getString(
                    R.string.remote_file_upload_img_choose_num, selectedCount));
        }
    }

    @Override
    public boolean onDialogClick(int requestId, int which, Bundle args) {
        if (1003 == requestId) {
            boolean isChecked = args
                    .getBoolean("DIALOG_BUTTON_CHECK_STATUS");
            rememberChoice = isChecked;
            if (DialogInterface.BUTTON_POSITIVE == which) {
                if (!isChecked) {
                    conflictPolicy = 3;
                    uiHandler.sendEmptyMessageDelayed(DEFAULT_STATE, DELAY_MILLIS);
                    uploadNext(true);
                } else {
                    conflictPolicy = 2;
                    uploadNext(true);
                }
                // The run is over once uploadIndex passes the end. size equals the selection size
                // only when nothing was added, e.g. 5 selected and 2 added gives 3, not 5, so the
                // toast shows; 0 added gives 5, so it does not.
                if (uploadType == 2) {
                    if (uploadIndex >= selectedFiles.size()) {
                        int size = selectedFiles.size() - uploadedCount;
                        if (size != selectedFiles.size()) {
                            showToast4(R.string.add_upload_list_dialog_message);
                        }
                        selectedFiles.clear();
                        titleView.setText(currentDir);
                        resetSelection();
                    }
                } else if (uploadType == 3) {
                    if (uploadIndex >= selectedMusic.size()) {
                        int size = selectedMusic.size() - uploadedCount;
                        if (size != selectedMusic.size()) {
                            showToast4(R.string.add_upload_list_dialog_message);
                        }
                        selectedMusic.clear();
                        resetSelection();
                        titleView.setText(activity.getResources().getString(
                                R.string.remote_file_upload_img_choose_num,
                                selectedCount));
                    }
                }
            } else if (DialogInterface.BUTTON_NEGATIVE == which) {
                if (!isChecked) {
                    conflictPolicy = 3;
                    uploadIndex++;
                    uiHandler.sendEmptyMessageDelayed(DEFAULT_STATE, DELAY_MILLIS);
                    uploadNext(false);
                } else {
                    uploadIndex++;
                    conflictPolicy = 1;
                    uploadNext(false);
                }
                // Same end-of-run handling as the overwrite branch.
                if (uploadType == 2) {
                    if (uploadIndex >= selectedFiles.size()) {
                        int size = selectedFiles.size() - uploadedCount;
                        if (size != selectedFiles.size()) {
                            showToast4(R.string.add_upload_list_dialog_message);
                        }
                        selectedFiles.clear();
                        titleView.setText(currentDir);
                        resetSelection();
                    }
                } else if (uploadType == 3) {
                    if (uploadIndex >= selectedMusic.size()) {
                        int size = selectedMusic.size() - uploadedCount;
                        if (size != selectedMusic.size()) {
                            showToast4(R.string.add_upload_list_dialog_message);
                        }
                        selectedMusic.clear();
                        resetSelection();
                        titleView.setText(activity.getResources().getString(
                                R.string.remote_file_upload_img_choose_num,
                                selectedCount));
                    }
                }
            }
        }
        return super.onDialogClick(requestId, which, args);
    }

    // 上传文件结果
    private void uploadFile(File f, boolean isOverwrite,
                            boolean deleteOnSuccess, String name) {
        // The listener is registered again on every call. The returned code decides what follows:
        // 0 added, 2 already exists, 3 retry with overwrite, 4 already transferring.
        remoteFileJni.addOnTransferFileDataChangedListener(this);
        int result = remoteFileJni.uploadFile(f, currPath, isOverwrite,
                remoteFiles, remoteDevice);
        // Several items are selected. A success counts the item, advances the index and calls
        // uploadNext, so each success goes one call deeper until the index passes the end.
        if (!deleteOnSuccess) {
            if (result == 0) {// 添加成功
                uploadedCount++;
                uploadIndex++;
                if (rememberChoice && conflictPolicy == 2) {
                    uploadNext(true);
                } else {
                    uploadNext(false);
                }
            } else if (result == 2) {// 文件已经存在
                // A remembered skip or overwrite continues on its own. With policy 3 nothing
                // happens here, because the delayed handler message asks. In every other case the
                // 1003 dialog opens and the chain stops until it is answered.
                if (conflictPolicy == 1) {
                    if (rememberChoice) {
                        uploadIndex++;
                        uploadNext(false);
                    } else {
                        showExistDialog(name
                                + activity.getString(R.string.exist));
                    }
                } else if (conflictPolicy == 2) {
                    if (rememberChoice) {
                        uploadNext(true);
                    } else {
                        showExistDialog(name
                                + activity.getString(R.string.exist));
                    }
                } else if (conflictPolicy == 3) {
                } else {
                    showExistDialog(name + activity.getString(R.string.exist));
                }
            } else if (result == 3) {
                // Code 3 retries the same item with overwrite, without advancing.
                uploadNext(true);
            } else if (result == 4) {// 文件正在传输中
                showToast4(R.string.remote_file_is_transmission);
            }
            // Only a run with no answered conflict finishes here; otherwise onDialogClick does it.
            // Example: 3 files all added: the innermost call sees index 3, shows the toast and
            // clears; the outer calls then find the list empty, so the toast appears once.
            if (conflictPolicy == 0) {
                if (uploadType == 2) {
                    if (!selectedFiles.isEmpty() && uploadIndex >= selectedFiles.size()) {
                        showToast4(R.string.add_upload_list_dialog_message);
                        selectedFiles.clear();
                        titleView.setText(currentDir);
                        resetSelection();
                    }
                } else if (uploadType == 3) {
                    if (!selectedMusic.isEmpty() && uploadIndex >= selectedMusic.size()) {
                        showToast4(R.string.add_upload_list_dialog_message);
                        selectedMusic.clear();
                        resetSelection();
                        titleView.setText(activity.getResources().getString(
                                R.string.remote_file_upload_img_choose_num,
                                selectedCount));
                    }
                }
            }
        } else {
            // Single-item branch: success shows the toast and clears the selection at once, and a
            // conflict opens dialog type 3, which has no "don't ask again" box.
            if (result == 0) {// 添加成功
                showToast4(R.string.add_upload_list_dialog_message);
                resetSelection();
                if (uploadType == 2) {
                    selectedFiles.clear();
                    titleView.setText(currentDir);
                } else if (uploadType == 3) {
                    selectedMusic.clear();
                    titleView.setText(activity.getResources().getString(
                            R.string.remote_file_upload_img_choose_num,
                            selectedCount));
                }
            } else if (result == 2) {// 文件已经存在
                dialogType = 3;
                Bundle args = new Bundle();
                args.putString("DIALOG_EXIT_TITLE", getActivity()
                        .getString(R.string.g_dialog_title));
                args.putString("DIALOG_EXIT_CONTENT",
                        name + activity.getString(R.string.exist));
                args.putString("DIALOG_BUTTON_POSITIVE_TEXT",
                        getActivity().getString(R.string.cover));
                args.putString("DIALOG_BUTTON_NEGATIVE_TEXT",
                        getActivity().getString(R.string.jump));
                showDialog(1004, args);
            } else if (result == 3) {
                uploadNext(true);
            } else if (result == 4) {// 文件正在传输中
                showToast4(R.string.remote_file_is_transmission);
            }
        }
        // Redraws the rows after each attempt so the checkbox states follow the reset selection.
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * An inner class reading fragment state directly: uploadType picks musicList or currentFiles,
     * checkedStates gives each box its state, and listener receives the check changes.
     */
    public class FileListAdapter extends BaseAdapter {
        OnItemCheckListener listener;

        public FileListAdapter(OnItemCheckListener listener) {
            this.listener = listener;
        }

        /**
         * Overwrites keys 0 to size-1, which matches the contiguous keys the loaders put.
         */
        private void applyCheckAll(boolean checked) {
            for (int i = 0; i < checkedStates.size(); i++) {
                checkedStates.put(i, checked);
            }

        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null || convertView.getTag() == null) {
                convertView = inflater.inflate(
                        R.layout.remote_file_file_list_item, parent, false);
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
                holder.checkBox.setFocusable(false);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (selectedCount > 0) {
                holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
            } else {
                holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
            }
            // Read by position, so an entry for each index must be present before the list is
            // drawn.
            Boolean checked = checkedStates.get(position);
            holder.checkBox.setChecked(checked);
            holder.checkBox.setTag(position);
            holder.checkBox.setOnClickListener(view -> onCheckBoxClick(position, view));

            checkBoxes.put(position, holder.checkBox);
            if (uploadType == 3) {
                MusicInfo music = musicList.get(position);
                holder.fileIcon.setBackgroundResource(R.drawable.music);
                holder.fileName.setText(music.getTitle());
                File file = new File(music.getUrl());
                holder.updateTime.setText(FileUtils.formatFileDate(file));
                holder.fileSize.setText(FileUtils.formatSize(music.getSize()));
            } else if (uploadType == 2) {
                File file = currentFiles.get(position);
                // Directories show their child count, or nothing when list() returns null, and
                // hide the box so they can't be selected.
                if (file.isDirectory()) {
                    holder.fileIcon.setBackgroundResource(R.drawable.directory);
                    String[] fileList = file.list();
                    holder.fileSize
                            .setText(null == fileList ? "" : String
                                    .valueOf(fileList.length));
                    holder.checkBox.setVisibility(View.INVISIBLE);
                } else {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.fileSize
                            .setText(FileUtils.formatSize(file.length()));
                    // The icon comes from the text after the last dot: "song.mp3" gives start 4
                    // and suffix "mp3", "a.tar.gz" gives "gz", and a name without a dot gets the
                    // unknown icon.
                    int start = file.getName().lastIndexOf(".");
                    int end = file.getName().length();
                    if (start != -1) {
                        String suffix = file.getName().substring(start + 1, end);
                        int resId = FileUtils.getFileIconResId(suffix);
                        holder.fileIcon.setBackgroundResource(resId);
                    } else {
                        holder.fileIcon
                                .setBackgroundResource(R.drawable.unknown_file);
                    }
                }
                holder.fileName.setText(file.getName());
                holder.updateTime.setText(FileUtils.formatFileDate(file));
            }
            return convertView;
        }

        @SensorsDataInstrumented
        private void onCheckBoxClick(int position, View view) {
            CheckBox cb = (CheckBox) view;
            Set<Integer> keySet = checkBoxes.keySet();
            checkedStates.put((Integer) cb.getTag(), cb.isChecked());
            for (Integer integer : keySet) {
                if (checkBoxes.get(integer).isChecked()) {
                    anyChecked = true;
                    break;
                } else {
                    anyChecked = false;
                }
            }
            for (Integer integer2 : keySet) {
                CheckBox chb = checkBoxes.get(integer2);
                if (chb != null) {
                    if (anyChecked) {
                        chb.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
                    } else {
                        chb.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
                    }
                }
            }
            listener.onItemCheckChanged(position, cb.isChecked());
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public int getCount() {
            if (uploadType == 3) {
                return musicList.size();
            } else {
                return currentFiles == null ? 0 : currentFiles.size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (uploadType == 3) {
                return musicList.get(position);
            } else {
                return currentFiles.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

}
