/*
 * Shows one remote host's file system as a list inside a tab, and lets the user browse, search,
 * sort, create folders, delete, upload and download through a shared RemoteFileJni object.
 * Navigation goes through enumSubFile and enumSubFile1: they register this fragment as listener,
 * ask for a listing, and update mCurrPath and the header at once. The listing then arrives in
 * onEnumRemoteFile, which filters and sorts it and passes it to refreshAdapter, where the search
 * text is applied. Selecting files puts the adapter in edit mode, and onSelectChanged answers by
 * showing a bottom bar with download and delete. Downloads step through the selected items one at
 * a time in downloadFile(boolean), and the fields position, ok, isChecked, mWindowButtonType,
 * mPopupWindowType and checkStatus carry the choices made in "already exists" dialogs from one
 * item to the next.
 */
package com.brivatia.sunlogin.ui.remote;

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

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.FileListAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.file.CharacterParser;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.constants.StorageConstant;
import com.brivatia.sunlogin.dialog.FirstDownloadDialog;
import com.brivatia.sunlogin.dialog.UploadDialog;
import com.brivatia.sunlogin.factroy.StorageFactoryManager;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.plugin.remotefile.FileEnum;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.brivatia.sunlogin.ui.hostlist.TabFragment;
import com.brivatia.sunlogin.ui.more.TabMoreMyDownloadUI;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.ExternalStorageNoGrant;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.PermissionUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.widget.EditTextView;
import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class RemoteFileListUI extends TabFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, TextWatcher,
        FileListAdapter.OnSelectChangedListener, RemoteFileJni.OnEnumRemoteFileListener, RemoteFileJni.OnDeleteRemoteFileListener,
        RemoteFileJni.OnCreateRemoteDirectoryListener {

    private ListView listView;
    private FileListAdapter adapter;
    private TextView enumRemoteFileFailed;
    private TextView mTitle;
    private ImageButton mLeftButton;
    private Button rightButton;
    private View mLoadingView;
    /**
     * True when the latest enumeration targeted the folder already shown; refreshAdapter then
     * keeps scroll position and adapter state on a reload, but resets both after navigating to
     * another folder.
     */
    private boolean mRefreshCur;

    /**
     * Popup holding the new-folder name field; back, pause, confirm, cancel and a successful
     * creation all dismiss it.
     */
    private PopupWindow mWindow;
    private View mView;
    /**
     * Bottom bar with download and delete actions, built lazily the first time edit mode starts
     * and reused afterwards.
     */
    private PopupWindow FileOperateWindow;

    private View uploadDialog;
    /**
     * While true, the right header button shows the inline uploadDialog prompt; it becomes false
     * once the prompt's button has opened UploadDialog, after which the right button opens
     * UploadDialog directly.
     */
    private boolean mIsFirstClickUpload = true;
    private UploadDialog mDialog;
    private RemoteFileJni mRemoteFileJni;
    /**
     * Delay in milliseconds before the handler shows the conflict dialog for the next item after
     * cover or skip with an unticked checkbox.
     */
    private static final int TIME = 500;
    /**
     * Index into adapter.getSelectItem() of the next item downloadFile(boolean) handles; reset to
     * 0 when a new download round starts in downloadFile().
     */
    private int position = 0;
    /**
     * State of the "don't ask again" checkbox from the last multi-file conflict dialog (request
     * 1003).
     */
    private boolean isChecked;
    private EditTextView etSearch;
    private View sortView;
    private static final int SHOW = 0;
    private CharacterParser characterParser;
    /**
     * mDataList is the full sorted listing of the current folder; mFilterDateList is a single
     * reused list holding the search result that is given to the adapter.
     */
    private List<FileEnum> mDataList, mFilterDateList;
    /**
     * 1 sorts by name (the default), 2 by last-modified date, newest first.
     */
    private int mSortType = 1;
    private static final int CHECK_STATUS_UNCHECK = 0;
    private static final int CHECK_STATUS_COVEY = 1;
    private static final int CHECK_STATUS_SKIP = 2;
    /**
     * Remembers a ticked "don't ask again" answer: once COVEY or SKIP is stored, showDialog
     * applies it without asking. No code in this class resets it back to UNCHECK.
     */
    private int checkStatus;
    private Activity mActivity;

    /**
     * 远程主机端
     */
    private static RemoteDevice mHost;
    /**
     * 新建文件
     */
    private EditTextView newFileEditText;
    /**
     * Set to 1 when a multi-item download meets an existing file; cover, skip and the handler only
     * act while it is 1.
     */
    private int mPopupWindowType = 0;
    /**
     * Decides how downloadFile reacts to an existing file on later items: 1 skips them (set by
     * skip with the box ticked), 2 overwrites them (cover with the box ticked), 3 asks each time
     * (set at the start of a round and after an unticked answer).
     */
    private int mWindowButtonType = 0;
    /**
     * Count of items in the current multi-item round for which the download call returned 0; cover
     * and skip show the "added to download list" toast only when it is above zero.
     */
    private int ok = 0;
    public static final String BUNDLE_KEY_HOST = "currHost";
    /**
     * 是否首次下载
     */
    private boolean isFirstDownload = true;
    /**
     * 远程文件类型
     */
    private static final String IMAGE_TYPE = "image/*";
    private static final String AUDIO_TYPE = "audio/*";
    private static final String VIDEO_TYPE = "video/*";
    /**
     * 按文件类型上传文件
     */
    public static final String TYPE = "type";
    /**
     * Values stored under TYPE in the object map for the upload screens to read.
     */
    public static final int PICTURE = 1;
    public static final int FILE = 2;
    public static final int MUSIC = 3;
    public static final int VIDEO = 4;
    /**
     * Request code for the system document picker; the picker is started on the activity, so the
     * result goes to the activity's onActivityResult.
     */
    public static final int REQUEST_CODE_TO_SAF = 10;
    /**
     * 弹框请求码，对应不同弹框
     */
    private int mDialogType;
    /**
     * Pseudo path for the list of drives shown at the top level; only folders are kept in that
     * listing.
     */
    private static final String ROOT = "#drives";
    private String mCurrPath = ROOT;
    private LayoutInflater inflater;
    /**
     * Used only by isDriveLetter; matches a whole two-character string whose second character is a
     * colon and whose first is outside the bracketed class.
     */
    private static final Pattern pattern = Pattern.compile("[^A_Za_z]:", Pattern.UNIX_LINES);
    private String screenName;
    private AnalyticsManager mAnalyticsManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The RemoteFileJni comes from the object map under "filejni", so an earlier screen must
        // have stored it there before this fragment is created.
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        inflater = LayoutInflater.from(mActivity);
        mRemoteFileJni = (RemoteFileJni) getObjectMap().get("filejni");
        mAnalyticsManager = getAnalyticsManager();
        mAnalyticsManager.sendAppView("远程文件-远程文件列表");
        // The first-download notice is shown once per install; the flag is read here and written
        // when its dialog is confirmed.
        isFirstDownload = SPUtils.getBoolean("isFirstDownload", true, mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept in mView, so initView runs only on the first call and
        // list, adapter and path survive the view being attached again.
        if (mView == null) {
            mView = getLayoutInflater().inflate(R.layout.remote_file_file_list, container, false);
            initView(mView);
        }
        // Host and screen name are read again on every onCreateView, so the parent must be a
        // RemoteFileUI; the cast fails for any other parent.
        RemoteFileUI mParentFragment = (RemoteFileUI) getParent();
        mHost = mParentFragment.getRemoteDevice();
        screenName = mParentFragment.getScreenName();
        return mView;
    }

    /**
     * 初始化
     *
     * @param parentView parentView
     */
    private void initView(View parentView) {
        characterParser = CharacterParser.getInstance();
        mTitle = (TextView) parentView.findViewById(R.id.g_headtitle_title_textview);
        mTitle.setText(R.string.remote_file_tabbar_remote_file_text);
        setTitleTextColor(mTitle);
        rightButton = (Button) parentView.findViewById(R.id.g_headtitle_right_button);
        rightButton.setTextColor(getActivity().getResources().getColor(R.color.text_black_1A));
        setUploadText();
        listView = (ListView) parentView.findViewById(android.R.id.list);
        Button sortButton = (Button) parentView.findViewById(R.id.file_list_sort);
        sortView = parentView.findViewById(R.id.sort_layout);
        sortView.setVisibility(View.INVISIBLE);
        sortView.setOnClickListener(this);
        TextView byTime = (TextView) sortView.findViewById(R.id.time_sort);
        TextView byName = (TextView) sortView.findViewById(R.id.filename_sort);
        uploadDialog = parentView.findViewById(R.id.upload_dialog_layout);
        uploadDialog.setVisibility(View.INVISIBLE);
        uploadDialog.setOnClickListener(this);
        Button uploadButton = (Button) parentView.findViewById(R.id.upload_dialog_button);
        etSearch = (EditTextView) parentView.findViewById(R.id.etSearch);
        sortView.setOnTouchListener(this);
        sortButton.setOnClickListener(this);
        byTime.setOnClickListener(this);
        byName.setOnClickListener(this);
        uploadButton.setOnClickListener(this);

        listView.setOnItemClickListener(this);
        etSearch.addTextChangedListener(this);
        // Counts touches on the search box and sends the analytics event from the second touch on,
        // once per touch. Returning false lets the EditText still take focus and show the
        // keyboard.
        etSearch.setOnTouchListener(new View.OnTouchListener() {

            int touch_flag = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ++touch_flag;
                if (touch_flag >= 2) {
                    mAnalyticsManager.sendClickEvent("远程文件", "搜索", "文件");
                }
                return false;
            }
        });
        mLeftButton = (ImageButton) parentView.findViewById(R.id.g_headtitle_leftback_button);
        mLeftButton.setImageResource(R.drawable.g_header_title_back_black);
        mLoadingView = parentView.findViewById(R.id.remotefile_loading_view);
        enumRemoteFileFailed = (TextView) parentView.findViewById(R.id.enum_remote_file_failed_text);
        mRefreshView = (PullToRefreshListView) parentView.findViewById(R.id.remotefile_pullrefresh);
        // Pull to refresh leaves edit mode and lists mCurrPath again through enumSubFile1, so the
        // full-screen loading view stays hidden; onEnumRemoteFile finishes the pull indicator.
        mRefreshView.setOnRefreshListener(refreshView -> {
            StatisticUtil.sendSensorEvent(screenName, "远程文件_文件_刷新");
            if (adapter != null && adapter.isEdit()) {
                adapter.selectAll(false);
            }
            enumRemoteFileFailed.setVisibility(View.INVISIBLE);
            enumSubFile1(mCurrPath);
        });
    }

    /**
     * Restores the upload label; the button is visible only when policy allows sending files.
     * false is passed for the toast flag because this runs during setup and when edit mode ends.
     */
    private void setUploadText() {
        rightButton.setText(R.string.remote_file_file_list_upload);
        if (isSupportSend(false)) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    private PullToRefreshListView mRefreshView;

    /**
     * 判断外部内存是否可用
     *
     * @return true可用，false不可用
     */
    private static boolean externalMemoryAvailable() {
        // Only MEDIA_MOUNTED counts, so a read-only or absent card counts as unavailable.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取外部存储可用空间大小
     *
     * @return 外部存储可用空间，不可用时返回-1
     */
    private static long getAvailableExternalMemorySize() {
        // Free bytes are available blocks times block size, e.g. 1,000,000 blocks of 4096 bytes
        // give 4,096,000,000. The -1 result is never greater than a non-negative total, so
        // downloadFile then reports a lack of space.
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        }
        return -1;
    }

    @Override
    public void onClick(View view) {
        // One bundle carrying the remote id is built for every click; only the upload and
        // my-download branches pass it on.
        Bundle bundle = new Bundle();
        bundle.putString("KEY_REMOTE_ID", RemoteDeviceUtils.getRemoteId(mHost));
        switch (view.getId()) {
            // Each upload branch stores the type, the jni object, the current path and the listing
            // in the shared object map for the next screen, then opens either the system picker or
            // an in-app picker.
            case R.id.uploadFileButton:
                getObjectMap().put(TYPE, FILE);
                getObjectMap().put("filejni", mRemoteFileJni);
                getObjectMap().put("mCurrPath", mCurrPath);
                getObjectMap().put("fileList", mDataList);
                startUpload("*/*", bundle, RemoteFileUploadTypeListUI.class);
                StatisticUtil.onEvent(getActivity(), "_remote_file_upload_file");
                mAnalyticsManager.sendClickEvent("上传类型", "上传", "文件");
                break;
            case R.id.uploadImgButton:
                getObjectMap().put(TYPE, PICTURE);
                getObjectMap().put("mCurrPath", mCurrPath);
                getObjectMap().put("filejni", mRemoteFileJni);
                getObjectMap().put("fileList", mDataList);
                startUpload(IMAGE_TYPE, bundle, RemoteFileUploadThumbnailUI.class);
                StatisticUtil.onEvent(getActivity(), "_remote_file_upload_image");
                mAnalyticsManager.sendClickEvent("上传类型", "上传", "图片");
                break;
            case R.id.uploadMusicButton:
                getObjectMap().put(TYPE, MUSIC);
                getObjectMap().put("filejni", mRemoteFileJni);
                getObjectMap().put("mCurrPath", mCurrPath);
                getObjectMap().put("fileList", mDataList);
                startUpload(AUDIO_TYPE, bundle, RemoteFileUploadTypeListUI.class);
                StatisticUtil.onEvent(getActivity(), "_remote_file_upload_audio");
                mAnalyticsManager.sendClickEvent("上传类型", "上传", "音乐");
                break;
            case R.id.uploadVideoButton:
                getObjectMap().put(TYPE, FILE);
                getObjectMap().put("mCurrPath", mCurrPath);
                getObjectMap().put("filejni", mRemoteFileJni);
                getObjectMap().put("fileList", mDataList);
                startUpload(VIDEO_TYPE, bundle, RemoteFileUploadThumbnailUI.class);
                StatisticUtil.onEvent(getActivity(), "_remote_file_upload_video");
                mAnalyticsManager.sendClickEvent("上传类型", "上传", "视频");
                break;
            case R.id.uploadNewFileButton:
                // Policy blocks folder creation here; the early return skips the tracking call at
                // the end of the method, so it is made before returning.
                if (!EnterpriseFunctionUtils.isSupportRemoteNewFile(true)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                StatisticUtil.onEvent(getActivity(), "_remote_file_upload_new_folder");
                mAnalyticsManager.sendClickEvent("上传类型", "上传", "新建文件夹");
                showNewFileDialog();
                break;
            case R.id.new_file_cancel:
                hideSoftInput();
                if (mWindow != null) {
                    mWindow.dismiss();
                }
                break;
            case R.id.new_file_confirm:
                // The keyboard is hidden before the popup is dismissed, while its edit text still
                // belongs to a shown window.
                hideSoftInput();
                mWindow.dismiss();
                // The folder name is joined with a backslash for Windows or unknown hosts and a
                // slash otherwise, e.g. "C:\Users" and "new" give "C:\Users\new".
                createNewFile(mCurrPath + (mHost == null || RemoteDeviceUtils.isWindows(mHost) ? "\\" : "/") + newFileEditText.getText().toString());
                break;
            case R.id.file_list_sort:
                hideSoftInput();
                sortView.setVisibility(View.VISIBLE);
                mAnalyticsManager.sendClickEvent("远程文件", "排序", "文件");
                break;
            case R.id.upload_dialog_layout:
                view.setVisibility(View.INVISIBLE);
                break;
            case R.id.time_sort:
                // Re-sorting happens only when the sort type changes; the list is reordered in
                // place and then filtered again by refreshAdapter.
                if (2 != mSortType) {
                    mSortType = 2;
                    mDataList = sortByLastModified(mDataList);
                    refreshAdapter(mDataList);
                }
                sortView.setVisibility(View.GONE);
                StatisticUtil.onEvent(getActivity(), "_remote_file_sort_by_time");
                StatisticUtil.sendSensorEvent(screenName, "远程文件_修改时间排序");
                mAnalyticsManager.sendClickEvent("排序", "切换", "按时间排");
                break;
            case R.id.filename_sort:
                if (1 != mSortType) {
                    mSortType = 1;
                    mDataList = sortByFileName(mDataList);
                    refreshAdapter(mDataList);
                }
                sortView.setVisibility(View.GONE);
                StatisticUtil.onEvent(getActivity(), "_remote_file_sort_by_name");
                StatisticUtil.sendSensorEvent(screenName, "远程文件_名称排序");
                mAnalyticsManager.sendClickEvent("排序", "切换", "按名称排");
                break;
            case R.id.sort_layout:
                view.setVisibility(View.INVISIBLE);
                break;
            case R.id.file_delete:
                if (!isSupportEdit(true)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                StatisticUtil.onEvent(getActivity(), "_remote_file_delete");
                // The delete itself runs in onDialogClick when the user confirms, which is why
                // mDialogType is set to 1 before the shared 1004 dialog opens.
                mDialogType = 1;
                Bundle secondDialogBundle = new Bundle();
                secondDialogBundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
                secondDialogBundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.remote_file_new_file_dialog_message));
                showDialog(1004, secondDialogBundle);
                StatisticUtil.sendSensorEvent(screenName, "远程文件_文件_删除", "远程主机");
                break;
            case R.id.file_download:
                if (!isSupportReceive(true)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                StatisticUtil.onEvent(getActivity(), "_remote_file_download");
                StatisticUtil.sendSensorEvent(screenName, "远程文件_文件_下载");
                // Storage permission is requested first. On grant, the first-ever download shows
                // FirstDownloadDialog and only confirming it stores the flag and starts the
                // download. Later downloads start at once, and ExternalStorageNoGrant handles a
                // denial.
                Subscribe.On(PermissionUtils.requestStoragePermission(getActivity(),
                        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"),
                        granted -> {
                    if (isFirstDownload) {
                        FirstDownloadDialog dialog = new FirstDownloadDialog(mActivity);
                        dialog.setOnDialogOkClickListener(() -> {
                            isFirstDownload = false;
                            SPUtils.putBoolean("isFirstDownload", false, mActivity);
                            downloadFile();
                        });
                        dialog.show();
                    } else {
                        downloadFile();
                    }
                }, new ExternalStorageNoGrant(getActivity(), false));
                break;
            case R.id.mydownloadButton:
                getObjectMap().put("mCurrPath", mCurrPath);
                getObjectMap().put("filejni", mRemoteFileJni);
                getObjectMap().put("fileList", mDataList);
                bundle.putBoolean("from_remote_file", true);
                bundle.putString("KEY_REMOTE_ID", RemoteDeviceUtils.getRemoteId(mHost));
                startFragment(TabMoreMyDownloadUI.class, bundle);
                StatisticUtil.onEvent(getActivity(), "_remote_file_upload_my_download");
                mAnalyticsManager.sendClickEvent("上传类型", "上传", "我的下载");
                break;
            case R.id.upload_dialog_button:
                StatisticUtil.sendSensorEvent(screenName, "远程文件_文件_上传");
                // After permission is granted, UploadDialog is created once and reused, the inline
                // prompt is hidden, and mIsFirstClickUpload is cleared so later right-button
                // clicks skip the prompt.
                Subscribe.On(PermissionUtils.requestStoragePermission(getActivity(),
                        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"),
                        granted -> {
                    if (mDialog == null) {
                        mDialog = new UploadDialog(mActivity);
                        mDialog.setOnListener(this);
                    }
                    mDialog.show(mView);
                    uploadDialog.setVisibility(View.INVISIBLE);
                    mIsFirstClickUpload = false;
                }, new ExternalStorageNoGrant(getActivity(), false));
                break;
            default:
                // Any other view routed to this listener only closes UploadDialog when it is
                // showing.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void startUpload(String mimeType, Bundle bundle, Class<? extends FragmentUI> targetClass) {
        // When BuildConfig.hasQ() is true, files are picked through the system document picker
        // filtered by mimeType; otherwise the given in-app picker fragment is opened with the
        // bundle.
        if (BuildConfig.hasQ()) {
            openSAF(mimeType, REQUEST_CODE_TO_SAF);
        } else {
            startFragment(targetClass, bundle);
        }
    }

    private void openSAF(String mimeType, int requestCode) {
        // ACTION_OPEN_DOCUMENT with EXTRA_ALLOW_MULTIPLE lets the user pick several files, and
        // CATEGORY_OPENABLE limits the choice to documents that can be opened as streams.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        getActivity().startActivityForResult(intent, requestCode);
    }

    public String getCurrPath() {
        return mCurrPath;
    }

    public List<FileEnum> getDataList() {
        // Returns the field itself, so callers see the same list this fragment sorts in place and
        // replaces on each listing.
        return mDataList;
    }

    /**
     * 下载文件
     */
    private void downloadFile() {
        // With the Wi-Fi-only setting on and no Wi-Fi, a warning (mDialogType 2) is shown instead;
        // confirming turns the setting off and calls this method again, which then takes the else
        // branch.
        if (getConfig().isTransferFileOnlyWifi() && !NetWorkUtil.isUsingWifi(mActivity)) {
            mDialogType = 2;
            Bundle bundle = new Bundle();
            bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.remote_filelist_transfer_dislog_message));
            bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.remote_filelist_transfer_dislog_text1));
            bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.remote_filelist_transfer_dislog_text2));
            showDialog(1004, bundle);
        } else {
            // Resets the round state so the walk starts at the first selected item, asks on every
            // conflict and does not overwrite.
            ok = 0;
            position = 0;
            mWindowButtonType = 3;
            isChecked = false;
            downloadFile(false);
        }
    }

    /**
     * 按文件名字母顺序排序
     *
     * @param list : list
     * @return List<FileEnum>
     */
    private static List<FileEnum> sortByFileName(List<FileEnum> list) {
        // Folders go first and files second, each group sorted by name ignoring case, and the
        // result is written back into the same list. For example, folders "c" and "A" with files
        // "b.txt" and "a.txt" become A, c, a.txt, b.txt. A null list gives null.
        List<FileEnum> dir = new ArrayList<>();
        List<FileEnum> file = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                FileEnum fileEnum = list.get(i);
                if (fileEnum.getIsDir()) {
                    dir.add(fileEnum);
                } else {
                    file.add(fileEnum);
                }
            }
        }

        Collections.sort(
                dir,
                (arg0, arg1) -> {
                    return arg0.getName().compareToIgnoreCase(arg1.getName());
                });

        Collections.sort(
                file,
                (arg0, arg1) -> {
                    return arg0.getName().compareToIgnoreCase(arg1.getName());
                });
        if (list != null) {
            list.clear();
            list.addAll(dir);
            list.addAll(file);
        }

        return list;
    }

    /**
     * 按文件最后修改时间排序
     *
     * @param list list
     * @return List<FileEnum>
     */
    private static List<FileEnum> sortByLastModified(List<FileEnum> list) {
        // Each time is turned into a yyyy-MM-dd string and the strings are compared in reverse, so
        // newer days come first. Items from the same day compare equal, and because
        // Collections.sort is stable they keep their previous relative order. Folders still come
        // before files.
        List<FileEnum> dir = new ArrayList<>();
        List<FileEnum> file = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                FileEnum fileEnum = list.get(i);
                if (fileEnum.getIsDir()) {
                    dir.add(fileEnum);
                } else {
                    file.add(fileEnum);
                }
            }
        }
        Collections.sort(
                dir,
                (arg0, arg1) -> {
                    String preSort = getLastModified(arg0.getLastModifyTime());
                    String nexSort = getLastModified(arg1.getLastModifyTime());

                    return nexSort.compareToIgnoreCase(preSort);
                });

        Collections.sort(file, (arg0, arg1) -> {
            String preSort = getLastModified(arg0.getLastModifyTime());
            String nexSort = getLastModified(arg1.getLastModifyTime());

            return nexSort.compareToIgnoreCase(preSort);
        });

        if (list != null) {
            list.clear();
            list.addAll(dir);
            list.addAll(file);
        }
        return list;
    }

    /**
     * 获取文件最后修改时间
     *
     * @param time time
     * @return lastModified
     */
    private static String getLastModified(long time) {
        // The time is read as milliseconds since the epoch and formatted in the device's default
        // time zone; only the day is kept.
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String lastModified = sdf.format(date);

        return lastModified;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touching the sort overlay closes UploadDialog; returning false lets the click go on to
        // hide the overlay in onClick.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        return false;
    }

    @Override
    protected boolean onRightClick() {
        hideSoftInput(); // 隐藏软键盘
        mAnalyticsManager.sendClickEvent("远程文件", "上传", "文件");
        StatisticUtil.sendSensorEvent(screenName, "远程文件_文件_编辑");
        if (adapter != null && adapter.isEdit()) {
            adapter.selectAll(false);
        } else if (isDriveRoot(mCurrPath)) {
            ToastUtils.showNoUploadFileToast(getActivity(), R.string.remotefile_list_cannot_upload);
        } else {
            if (mIsFirstClickUpload) {
                if (isSupportSend(true)) {
                    uploadDialog.setVisibility(View.VISIBLE);
                }
            } else {
                if (isSupportSend(true)) {
                    if (mDialog == null) {
                        mDialog = new UploadDialog(mActivity);
                        mDialog.setOnListener(this);
                    }
                    mDialog.show(mView);
                }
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
     * 新建文件
     */
    private void showNewFileDialog() {
        // A fresh view and popup are built on every call, and newFileEditText is replaced so
        // confirm and cancel read the latest field.
        final View newFileView = LayoutInflater.from(mActivity).inflate(R.layout.remote_file_new_file_dialog, null);
        newFileEditText = (EditTextView) newFileView.findViewById(R.id.new_file_edit);
        newFileEditText.setFocusable(true);
        TextView cancel = (TextView) newFileView.findViewById(R.id.new_file_cancel);
        final TextView confirm = (TextView) newFileView.findViewById(R.id.new_file_confirm);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        newFileEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                int etLength = 0;
                if (newFileEditText.getText() != null) {
                    etLength = newFileEditText.getText().length();
                }
                // Confirm is enabled only while the name is non-empty, so an empty name never
                // reaches createNewFile.
                if (etLength > 0) {
                    confirm.setTextColor(0xFF0099FF);
                    confirm.setEnabled(true);
                } else {
                    confirm.setTextColor(getActivity().getResources().getColor(android.R.color.darker_gray));
                    confirm.setEnabled(false);
                }
            }
        });
        // Full-screen focusable popup with a transparent background; SOFT_INPUT_ADJUST_RESIZE
        // shrinks it when the keyboard appears.
        mWindow = new PopupWindow(newFileView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mWindow.setBackgroundDrawable(dw);
        mWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
    }

    /**
     * 新建文件请求
     *
     * @param filePath : filePath
     */
    private void createNewFile(String filePath) {
        // The listener is registered before the request so the result reaches
        // onCreateRemoteDirectory; the loading view stays until that callback or the following
        // listing.
        showLoading(true);
        mRemoteFileJni.addOnCreateRemoteDirectoryListener(this);
        mRemoteFileJni.onCreateRemoteDirectory(filePath);
    }

    @Override
    public boolean onBackPressed() {
        // Closes overlays one per press in this order: UploadDialog, new-folder popup, sort
        // overlay, upload prompt. Only when none is open does it go up a level, and at the drive
        // list it returns false so the caller handles back.
        hideSoftInput();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            return true;
        }
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
            return true;
        }
        if (sortView.getVisibility() == View.VISIBLE) {
            sortView.setVisibility(View.INVISIBLE);
            return true;
        }
        if (uploadDialog != null && uploadDialog.getVisibility() == View.VISIBLE) {
            uploadDialog.setVisibility(View.INVISIBLE);
            return true;
        }
        if (!isDriveRoot(mCurrPath)) {
            StatisticUtil.sendSensorEvent(screenName, "远程文件_文件_返回");
            if (adapter.isEdit()) {
                adapter.selectAll(false);
            }
            // A drive path goes back to the drive list; any other path goes to its parent. For
            // example, on a Windows host "C:\Users" gives "C:", and "C:" (shorter than three
            // characters) gives ROOT.
            String path = isDriveLetter(mCurrPath) ? ROOT : getParentPath(mCurrPath);
            clearFilter();
            enumSubFile(path);
        } else {
            return false;
        }

        return true;
    }

    @Override
    public boolean onDialogClick(int requestCode, int which) {
        boolean result = true;
        // Request 1004 is shared by three dialogs, and mDialogType tells them apart. It is set to
        // -1 afterwards so a later 1004 answer cannot act on a stale type.
        if (1004 == requestCode) {
            if (1 == mDialogType && DialogInterface.BUTTON_POSITIVE == which) {
                showLoading(true);
                // Selected items are read before selectAll(false) clears them; the listing is
                // reloaded in onDeleteRemoteFile.
                List<FileEnum> list = adapter.getSelectItem();
                mRemoteFileJni.addOnDeleteRemoteFileListener(this);
                mRemoteFileJni.onDeleteRemoteFile(list);
                adapter.selectAll(false);
            } else if (2 == mDialogType && DialogInterface.BUTTON_POSITIVE == which) {
                getConfig().setTransferFileOnlyWifi(false);
                downloadFile();
            } else if (2 == mDialogType && DialogInterface.BUTTON_NEGATIVE == which) {
                adapter.selectAll(false);
            } else if (3 == mDialogType && DialogInterface.BUTTON_POSITIVE == which) {
                // Overwrite for a single selected file: position still points at that item, so it
                // is retried with overwrite on.
                downloadFile(true);
            } else if (3 == mDialogType && DialogInterface.BUTTON_NEGATIVE == which) {
                adapter.selectAll(false);
            } else {
                result = super.onDialogClick(requestCode, which);
            }
            mDialogType = -1;
        } else {
            result = super.onDialogClick(requestCode, which);
        }
        return result;
    }

    @Override
    public boolean onDialogClick(int requestCode, int which, Bundle bundle) {
        // Request 1003 is the multi-file conflict dialog with a "don't ask again" box. Positive
        // overwrites and negative skips. With the box ticked, the choice is also stored in
        // checkStatus so later conflicts skip the dialog. super is called in every case.
        if (1003 == requestCode) {
            isChecked = bundle.getBoolean("DIALOG_BUTTON_CHECK_STATUS");
            if (DialogInterface.BUTTON_POSITIVE == which) {
                cover(isChecked);
                if (isChecked) {
                    checkStatus = CHECK_STATUS_COVEY;
                }
            } else if (DialogInterface.BUTTON_NEGATIVE == which) {
                skip(isChecked);
                if (isChecked) {
                    checkStatus = CHECK_STATUS_SKIP;
                }
            }
        }
        return super.onDialogClick(requestCode, which, bundle);
    }

    /**
     * 覆盖文件夹
     *
     * @param check check
     */
    private void cover(boolean check) {
        // Acts only while a multi-item conflict is pending. Without the box, later conflicts are
        // asked again (type 3) and the handler re-checks after TIME ms; with it, later conflicts
        // are overwritten (type 2). The current item is then retried with overwrite on.
        if (mPopupWindowType == 1) {
            if (!check) {
                mWindowButtonType = 3;
                handler.sendEmptyMessageDelayed(SHOW, TIME);
                downloadFile(true);
            } else {
                mWindowButtonType = 2;
                downloadFile(true);
            }
            if (position >= adapter.getSelectItem().size()) {
                // size - ok equals size only when ok is 0. For example, with 3 items selected and
                // ok 2 the toast is shown; with ok 0 only the selection is cleared.
                if (adapter.getSelectItem().size() - ok == adapter.getSelectItem().size()) {
                    adapter.selectAll(false);
                } else {
                    showToastTop(R.string.add_download_list_dialog_message);
                    adapter.selectAll(false);
                }
            }
        }
    }

    private void skip(boolean check) {
        // Moves position past the conflicting item before continuing without overwrite. Without
        // the box, later conflicts are asked again; with it, they are skipped (type 1).
        if (mPopupWindowType == 1) {
            if (!check) {
                mWindowButtonType = 3;
                position += 1;
                handler.sendEmptyMessageDelayed(SHOW, TIME);
                downloadFile(false);
            } else {
                position += 1;
                mWindowButtonType = 1;
                downloadFile(false);
            }
        }
        // Unlike in cover, this end-of-list check runs whatever mPopupWindowType is.
        if (position >= adapter.getSelectItem().size()) {
            if (adapter.getSelectItem().size() - ok == adapter.getSelectItem().size()) {
                adapter.selectAll(false);
            } else {
                showToastTop(R.string.add_download_list_dialog_message);
                adapter.selectAll(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The jni object is shared, so all three listeners are removed to stop callbacks reaching
        // a destroyed fragment, and the pending SHOW message is dropped.
        mRemoteFileJni.removeOnEnumRemoteFileListener(this);
        mRemoteFileJni.removeOnCreateRemoteDirectoryListener(this);
        mRemoteFileJni.removeOnDeleteRemoteFileListener(this);
        handler.removeMessages(SHOW);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int itemPosition, long itemId) {
        hideSoftInput();
        // A folder opens its full path after the search box is cleared. A file only toggles its
        // selection, and only when policy allows editing or receiving files.
        final FileEnum item = (FileEnum) adapterView.getAdapter().getItem(itemPosition);
        if (item.getIsDir()) {
            StatisticUtil.sendSensorEvent(screenName, "远程文件_文件_选择");
            final String path = item.getFullPath();
            clearFilter();
            enumSubFile(path);
        } else {
            if (isSupportEdit(false) || isSupportReceive(false)) {
                adapter.selectPos(item, !item.isChecked());
            }
        }
        SensorsDataAutoTrackHelper.trackListView(adapterView, itemView, itemPosition);
    }

    private boolean isSupportReceive(boolean toast) {
        // These three helpers pass the toast flag on to EnterpriseFunctionUtils; callers pass true
        // for explicit user actions and false for silent checks.
        return EnterpriseFunctionUtils.isSupportRemoteReceiveFile(toast);
    }

    private boolean isSupportEdit(boolean toast) {
        return EnterpriseFunctionUtils.isSupportRemoteEditFile(toast);
    }

    private boolean isSupportSend(boolean toast) {
        return EnterpriseFunctionUtils.isSupportRemoteSendFile(toast);
    }

    private void showFileOperateDialog() {
        // The bar is built once, so policy is read only then. Because of the else-if, at most one
        // action is hidden: delete when editing is not allowed, otherwise download when receiving
        // is not allowed.
        if (FileOperateWindow == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(mActivity);
            }
            View view = inflater.inflate(R.layout.remote_file_operate_dialog, null);
            FileOperateWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(62, getActivity()));
            FileOperateWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            view.findViewById(R.id.file_download).setOnClickListener(this);
            view.findViewById(R.id.file_delete).setOnClickListener(this);
            if (!isSupportEdit(false)) {
                view.findViewById(R.id.rl_file_delete).setVisibility(View.GONE);
            } else if (!isSupportReceive(false)) {
                view.findViewById(R.id.rl_file_download).setVisibility(View.GONE);
            }
        }
        if (!FileOperateWindow.isShowing()) {
            FileOperateWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
        }
    }

    public void showToastTop(int resid) {
        ToastUtils.showUploadFileToast(getActivity(), resid);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (adapter != null && adapter.isEdit()) {
            adapter.selectAll(false);
        }
        refreshAdapter(mDataList);
    }

    /**
     * 按名称或拼音过滤文件列表
     *
     * @param dataList dataList
     * @param filter   filter
     * @return mFilterDateList
     */
    private List<FileEnum> filterData(List<FileEnum> dataList, String filter) {
        // An empty filter copies the whole list. Otherwise a name matches when it contains the
        // lowercased filter, or when CharacterParser.getSelling(name) starts with it; for example,
        // "rep" matches "Report.doc". Every caller passes mDataList, so dataList and mDataList are
        // the same list. The returned list is the reused field.
        filter = filter.toLowerCase();
        if (mFilterDateList == null) {
            int size = dataList != null ? dataList.size() : 10;
            mFilterDateList = new ArrayList<>(size);
        }
        if (TextUtils.isEmpty(filter)) {
            mFilterDateList.clear();
            if (dataList != null) {
                mFilterDateList.addAll(dataList);
            }
        } else {
            mFilterDateList.clear();
            if (mDataList != null) {
                for (final FileEnum fileEnum : mDataList) {
                    String name = fileEnum.getName().toLowerCase();
                    if (name.contains(filter) || characterParser.getSelling(name).startsWith(filter)) {
                        mFilterDateList.add(fileEnum);
                    }
                }
            }
        }
        return mFilterDateList;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mDialog != null && mDialog.isShowing()) {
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
        // The current folder is listed again on every resume; the first resume lists ROOT.
        super.onResume();
        setLightMode();
        enumSubFile(mCurrPath);
    }

    @Override
    public void onEnumRemoteFile(boolean su, List<FileEnum> data) {
        if (su) {
            enumRemoteFileFailed.setVisibility(View.INVISIBLE);
        } else {
            enumRemoteFileFailed.setVisibility(View.VISIBLE);
        }
        filterFile(data);
        if (1 == mSortType) {
            mDataList = sortByFileName(data);
        } else {
            mDataList = sortByLastModified(data);
        }
        refreshAdapter(mDataList);
        if (mRefreshView.isRefreshing()) {
            mRefreshView.onRefreshComplete();
        }
        showLoading(false);
    }

    /**
     * 过滤文件，根目录下只保留文件夹
     *
     * @param data data
     */
    private void filterFile(List<FileEnum> data) {
        // Works in place and walks backwards, so removing an item does not shift the indices still
        // to be visited.
        if (isDriveRoot(mCurrPath)) {
            for (int i = data.size() - 1; i >= 0; i--) {
                if (!data.get(i).getIsDir()) {
                    data.remove(i);
                }
            }
        }
    }

    @Override
    public void onDeleteRemoteFile(final boolean su, final int sunmu, final int total) {
        LogUtil.v("RemoteFileListUI", "onDeleteRemoteFile(), su:" + su + ", sunmu:" + sunmu + ", total:" + total);
        if (su) {
            enumSubFile(mCurrPath);
        } else {
            ToastUtils.showNoUploadFileToast(getActivity(), R.string.remote_file_delete_file_failed);
            showLoading(false);
        }
    }

    @Override
    public void onCreateRemoteDirectory(final boolean su) {
        // On success the listing is reloaded, and the loading view is hidden by onEnumRemoteFile;
        // on failure it is hidden here.
        if (su) {
            mWindow.dismiss();
            enumSubFile(mCurrPath);
        } else {
            showLoading(false);
            ToastUtils.showNoUploadFileToast(getActivity(), R.string.remote_file_create_directory_failed);
        }
    }

    /**
     * 显示或隐藏loading view
     *
     * @param show 显示或隐藏
     */
    private void showLoading(boolean show) {
        // GONE rather than INVISIBLE, so the hidden loading view takes no layout space.
        if (show) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * enumSubFile
     *
     * @param path : path
     */
    private void enumSubFile(String path) {
        // enumSubFile is used when navigating and shows the loading view; enumSubFile1 alone is
        // used by pull to refresh.
        showLoading(true);
        enumSubFile1(path);
    }

    /**
     * enumSubFile
     *
     * @param path : path
     */
    private void enumSubFile1(String path) {
        // Registering on every call keeps this fragment listening after onDestroy of an earlier
        // instance removed it. mRefreshCur is computed before mCurrPath changes, and mCurrPath
        // changes before the result arrives, so filterFile and refreshAdapter already use the new
        // path.
        mRemoteFileJni.addOnEnumRemoteFileListener(this);
        mRemoteFileJni.onEnumRemoteFile(path, false);
        mRefreshCur = path.equals(mCurrPath);
        mCurrPath = path;
        updateTitle(mCurrPath);
        updateRight(mCurrPath);
        updateLeft(mCurrPath);
    }

    /**
     * 显示或隐藏左侧返回图标
     *
     * @param path path
     */
    private void updateLeft(String path) {
        // No back arrow at the drive list, because onBackPressed returns false there.
        if (isDriveRoot(path)) {
            mLeftButton.setVisibility(View.INVISIBLE);
        } else {
            mLeftButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新标题，根目录显示远程文件，文件夹目录显示文件名字
     *
     * @param path : path
     */
    private void updateTitle(String path) {
        // The drive list shows the localized title; every other folder shows its full path.
        if (isDriveRoot(path)) {
            path = getString(R.string.remote_file_tabbar_remote_file_text);
        }
        mTitle.setText(path);
    }

    /**
     * 判断路径是否是盘符，#drives目录下的全是盘符
     *
     * @param path path
     * @return 是否是盘符
     */
    private static boolean isDriveLetter(String path) {
        // Any path under three characters counts, e.g. "C:" gives true, so back from it leads to
        // ROOT, while "C:\Users" gives false.
        return path.length() < 3 || pattern.matcher(path).matches();
    }

    /**
     * 判断当前路径是否是根目录/盘符
     *
     * @param path : path
     * @return 是否是根目录
     */
    private static boolean isDriveRoot(String path) {
        // Only the exact "#drives" string counts as root; drive paths such as "C:" are not root.
        return ROOT.equals(path);
    }

    /**
     * 获取文件绝对路径的父目录路径
     *
     * @param fullPath fullPath
     * @return String
     */
    private static String getParentPath(String fullPath) {
        // Windows hosts and an unknown host split on a backslash; every other host splits on a
        // slash. The path is cut at the last separator, and when none is found (-1, clamped to 0)
        // or it is the first character, the empty result becomes File.separator. For example,
        // "/home/user" gives "/home" and "/home" gives "/".
        int length = 0;
        if (mHost != null) {
            if (RemoteDeviceUtils.isWindows(mHost)) {
                length = fullPath.lastIndexOf("\\");
            } else if (RemoteDeviceUtils.isLinux(mHost)) {
                length = fullPath.lastIndexOf("/");
            } else if (RemoteDeviceUtils.isMac(mHost)) {
                length = fullPath.lastIndexOf("/");
            } else if (RemoteDeviceUtils.isAndroid(mHost)) {
                length = fullPath.lastIndexOf("/");
            } else {
                length = fullPath.lastIndexOf("/");
            }
        } else {
            length = fullPath.lastIndexOf("\\");
        }
        String result = fullPath.substring(0, Math.max(length, 0));
        result = TextUtils.isEmpty(result) ? File.separator : result;
        return result;
    }

    @Override
    public void onSelectChanged(FileListAdapter inst, boolean isEdit) {
        // In edit mode the right button becomes Cancel and is shown even when sending is not
        // allowed. Leaving edit mode restores the upload label and its policy-based visibility and
        // hides the bottom bar.
        if (isEdit) {
            rightButton.setText(R.string.Cancel);
            rightButton.setVisibility(View.VISIBLE);
            showFileOperateDialog();
        } else {
            setUploadText();
            if (FileOperateWindow != null) {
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

    /**
     * 计算待下载文件总大小
     *
     * @return long
     */
    private long getDownloadSize() {
        // Sums the sizes of all selected items whatever the current position, so each per-item
        // space check compares free space against the whole selection.
        List<FileEnum> list = adapter.getSelectItem();
        long downloadSize = 0;
        for (int index = 0; index < list.size(); index++) {
            downloadSize += list.get(index).getSize();
        }
        return downloadSize;
    }

    /**
     * 下载文件/文件夹
     *
     * @param cover cover
     */
    private void downloadFile(boolean cover) {
        // Handles the item at position. For one selected item, a result of 2 opens the 1004
        // cover/jump dialog. For several, items are walked recursively: 0 counts in ok and moves
        // to the next item, and 2 consults mWindowButtonType and isChecked. In both paths 3
        // retries with overwrite on and 4 shows a toast. For example, with 3 items where the first
        // two return 0 and the third 2 with type 3, ok is 2, position is 2 and the dialog names
        // the third.
        List<FileEnum> list = adapter.getSelectItem();
        final int selectItem = 1 == list.size() ? 1 : 0;
        final String path = StorageFactoryManager.getInstance().getStoragePath(StorageConstant.DOWNLOAD_PATH);
        File downFile = new File(path);
        // The local download folder is created when missing before any transfer is requested.
        if (!downFile.exists()) {
            downFile.mkdirs();
        }
        // Nothing is done once position passes the selection; cover and skip do the end-of-round
        // cleanup.
        if (position < adapter.getSelectItem().size()) {
            FileEnum fileEnum = list.get(position);
            String download = fileEnum.getName();
            if (getAvailableExternalMemorySize() > getDownloadSize()) {
                final int result = mRemoteFileJni.downloadFile(fileEnum, path, cover);
                if (selectItem == 0) {

                    if (result == 0) {
                        ok++;
                        position++;
                        // The next item is downloaded with overwrite on only when the user ticked
                        // "don't ask again" and chose overwrite, so a remembered choice carries on
                        // through later conflicts.
                        if (isChecked && mWindowButtonType == 2) {
                            downloadFile(true);
                        } else {
                            downloadFile(false);
                        }
                    } else if (result == 2) {
                        mPopupWindowType = 1;
                        if (mWindowButtonType == 1) {
                            if (isChecked) {
                                position += 1;
                                downloadFile(false);
                            } else {
                                showDialog(download + " " + mActivity.getString(R.string.exist));
                            }
                        } else if (mWindowButtonType == 2) {
                            if (isChecked) {
                                downloadFile(true);
                            } else {
                                showDialog(download + " " + mActivity.getString(R.string.exist));
                            }
                        } else if (mWindowButtonType == 3) {
                            showDialog(download + " " + mActivity.getString(R.string.exist));
                        }
                    } else if (result == 3) {
                        downloadFile(true);
                    } else if (result == 4) {
                        showToastTop(R.string.remote_file_is_transmission);
                    }

                    // In ask-each-time mode, once every item is handled and edit mode is still on,
                    // the round ends here with the toast and a cleared selection.
                    if (mWindowButtonType == 3 && position >= list.size() && adapter.isEdit()) {
                        showToastTop(R.string.add_download_list_dialog_message);
                        adapter.selectAll(false);
                        isChecked = false;
                    }

                } else {
                    if (result == 0) {
                        // file success;
                        showToastTop(R.string.add_download_list_dialog_message);
                        adapter.selectAll(false);
                    } else if (result == 2) {
                        mDialogType = 3;
                        Bundle bundle = new Bundle();
                        bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
                        bundle.putString("DIALOG_EXIT_CONTENT", download + " " + mActivity.getString(R.string.exist));
                        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getActivity().getString(R.string.cover));
                        bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getActivity().getString(R.string.jump));
                        showDialog(1004, bundle);
                    } else if (result == 3) {
                        try {
                            downloadFile(true);
                        } catch (Throwable e) {
                            throw e;
                        }
                    } else if (result == 4) {
                        showToastTop(R.string.remote_file_is_transmission);
                    }

                }
            } else {
                ToastUtils.showNoUploadFileToast(getActivity(), R.string.remote_file_storage_space_lack);
            }

        }
    }

    public void showDialog(String content) {
        // A remembered "don't ask again" answer is applied directly; with none stored, the 1003
        // dialog asks.
        switch (checkStatus) {
            case CHECK_STATUS_UNCHECK:
                showDialogCheck(content);
                break;
            case CHECK_STATUS_COVEY:
                cover(true);
                break;
            case CHECK_STATUS_SKIP:
                skip(true);
                break;
            default:
                showDialogCheck(content);
                break;
        }
    }

    private void showDialogCheck(String content) {
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", content);
        bundle.putString("DIALOG_BUTTON_CHECK_TEXT", getString(R.string.not_ask_about));
        // The checkbox always starts unticked; onDialogClick reads its final state from the
        // returned bundle.
        bundle.putBoolean("DIALOG_BUTTON_CHECK_STATUS", false);
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.cover));
        bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.jump));
        showDialog(1003, bundle);
    }


    /**
     * Only SHOW is handled. After an unticked cover or skip it reopens the conflict dialog for the
     * item now at position, provided items remain and a multi-item conflict is still pending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW:
                    if (position < adapter.getSelectItem().size()) {
                        String download = adapter.getSelectItem().get(position).getName();
                        if (mPopupWindowType == 1) {
                            mPopupWindowType = 1;
                            showDialog(download + " " + mActivity.getString(R.string.exist));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void hideSoftInput() {
        // The new-folder field sits in the popup's own view tree, so its keyboard is hidden
        // through the popup's content view as well.
        super.hideSoftInput();
        if (mWindow != null) {
            UIUtils.hideSoftInput(mWindow.getContentView());
        }
    }

    private void refreshAdapter(List<FileEnum> dataList) {
        // The search text is applied on every refresh, so sorting, reloading and typing all show
        // the filtered view.
        List<FileEnum> data = filterData(dataList, etSearch.getText().toString());
        if (adapter == null) {
            // The adapter is built on the first refresh with this fragment passed in; after that
            // only its data and root flag are replaced.
            adapter = new FileListAdapter(this, data, isDriveRoot(mCurrPath));
            mRefreshView.setAdapter(adapter);
        } else {
            adapter.updateListView(data, isDriveRoot(mCurrPath));
            // After navigating to another folder the adapter is reset and the list scrolls to the
            // top; a reload of the same folder keeps both.
            if (!mRefreshCur) {
                adapter.reset();
                listView.setSelection(0);
            }
        }
    }

    private void clearFilter() {
        // Setting the text fires afterTextChanged, which leaves edit mode and filters the current
        // list again before the new folder's listing arrives.
        etSearch.setText("");
    }

    private void updateRight(String currentPath) {
    }
}
