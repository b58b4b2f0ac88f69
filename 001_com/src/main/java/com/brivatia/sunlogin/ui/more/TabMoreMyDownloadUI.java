/*
 * Lists the files returned by FileUtil.getDownloadFinishList, lets the user filter them by search
 * text, sort them by name or modification time, and enter a selection mode in which the checked
 * files are collected in downloads. The FROM_REMOTE_FILE argument decides which action bar
 * appears: one that uploads the selection to mCurrPath through RemoteFileJni, or one that deletes
 * or shares it. Selection state is spread over the static checked map (row index to flag), boxs
 * (row index to the bound CheckBox), selectNum, isClick and downloads, and cancelEdit resets most
 * of it. An upload walks downloads by the index position: uploadFile calls itself, the 1000 and
 * 1003 dialog callbacks resume it, and a delayed handler message shows the conflict dialog again.
 */
package com.brivatia.sunlogin.ui.more;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.FileListAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotefile.FileEnum;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.FileUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.widget.EditTextView;
import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 远程文件中下载文件的类
 */
@SuppressWarnings("unchecked")
public class TabMoreMyDownloadUI extends FragmentUI implements AdapterView.OnItemClickListener, View.OnClickListener,
        FileListAdapter.OnCheckBoxClickListener, JavaPlugin.IConnectorListener {
    /**
     * Bottom action bar. initView picks the upload layout or the delete/share layout from
     * isFromRemoteFile, and it is visible only while something is selected.
     */
    private View fileOperateView;
    /**
     * Taken from the shared object map under "fileList" and passed unchanged to every
     * RemoteFileJni.uploadFile call.
     */
    private List<FileEnum> mDataList;
    /** 按文件名排序 **/
    private static final int SORT_TYPE_NAME = 1;
    /** 按修改时间排序 **/
    private static final int SORT_TYPE_TIME = 2;
    /**
     * A new popup is built on each showFileSortPop call; dismissSortPopup and onDestroy close the
     * current one.
     */
    private PopupWindow fileSortPop;
    private View search_view;
    private FrameLayout flFileSort;
    private FrameLayout flFileSelect;
    private boolean isFromRemoteFile;
    private RemoteDevice mHost;

    /**
     * Remembers how the last conflict dialog (1003) was answered. 0 means not answered in this
     * run, 1 means skip with the check box ticked, 2 means cover with the check box ticked, and 3
     * means the check box was not ticked. uploadFile reads it to decide whether to resolve a
     * conflict by itself or ask again.
     */
    private int mWindowButtonType = 0;
    /**
     * Set to 1 when a multi-file upload hits result 2; the 1003 callbacks and the SHOW handler act
     * only while it is 1.
     */
    private int mPopupWindowType = 0;
    /**
     * Selects what the positive button of dialog 1000 does in onDialogClick: 2 deletes, 3
     * overwrites a single upload, and any other value (-1) turns off the wifi-only setting and
     * starts the upload.
     */
    private int mDialogType = -1;
    /**
     * Counts the files that returned 0 in the current multi-file run. The check downloads.size() -
     * ok != downloads.size() holds exactly when ok is non-zero.
     */
    private int ok = 0;
    private TextView title;
    private View mView;
    private Button rightCheckAllButton, leftCancelButton, downloadHistoryButton;
    private ImageButton leftBackButton;
    /**
     * Number of checked files. checkBoxClick moves it by one, selectAllFile sets it to the list
     * length, and cancelEdit sets it to 0. The title text and the check box drawables depend on
     * it.
     */
    private int selectNum = 0;
    /**
     * Static, so it is shared by every instance and outlives the fragment. It is keyed by row
     * index. getView unboxes the entry for each shown position, so an entry has to exist for every
     * index in the adapter's list; initData seeds them.
     */
    private static Map<Integer, Boolean> checked = new HashMap<Integer, Boolean>();
    // 保存要批量上传或者删除的文件列表
    private List<File> downloads = new ArrayList<File>();
    private ListView downloadView;
    /**
     * Full list as loaded from disk. refreshAdapter always filters from this array, so clearing
     * the search brings back every entry.
     */
    private File[] files;
    private downloadFinishAdapter adapter;
    private Activity mActivity;
    private String mCurrPath;
    /**
     * Index into downloads of the file being uploaded. startUploadRun resets it, and skipping or a
     * result of 0 advances it.
     */
    private int position = 0;
    private static final int SHOW = 0;
    /**
     * Delay in milliseconds before the SHOW message shows the conflict dialog again.
     */
    private static final int TIME = 500;
    /**
     * 0 means no sort was picked since the last load. refreshAdapter re-sorts only when it is
     * SORT_TYPE_NAME or SORT_TYPE_TIME.
     */
    private int sortType = 0;
    /**
     * Last state of the check box in the 1003 dialog. uploadFile uses it to skip or cover further
     * conflicts without asking, and passes it as isCover after a successful upload.
     */
    private boolean isFileChecked;
    /**
     * Selection-mode flag. While it is true, tapping a row toggles its check box instead of
     * opening the file, and getView uses the press drawable.
     */
    private boolean isClick = false;
    /**
     * Whether any check box in boxs is checked, recomputed by a full scan after each change.
     */
    private boolean isChecked = false;
    /**
     * Holds the CheckBox that getView last bound for each position. Entries are never removed, so
     * after scrolling a recycled row's CheckBox can be stored under more than one position.
     */
    private Map<Integer, CheckBox> boxs = new HashMap<Integer, CheckBox>();
    /**
     * Read from the shared object map under "filejni". When it is present, this fragment registers
     * as its connector listener in initView and unregisters in onDestroy.
     */
    private RemoteFileJni mRemoteFileJni;
    private EditTextView etSearch;
    public static final String FROM_REMOTE_FILE = "from_remote_file";
    private AnalyticsManager mAnalyticsManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        Bundle bundle = getArguments();
        if(bundle != null){
            isFromRemoteFile = bundle.getBoolean(FROM_REMOTE_FILE);
            // The device found for "KEY_REMOTE_ID" is passed along with every upload.
            mHost = RemoteDeviceStore.getRemoteDevice(bundle.getString("KEY_REMOTE_ID"));
        }

        mRemoteFileJni = (RemoteFileJni) getObjectMap().get("filejni");
        // getAndRemove takes the target directory out of the shared map, while "filejni" and
        // "fileList" are only read and stay in it.
        mCurrPath = (String) getObjectMap().getAndRemove("mCurrPath");
        mDataList = (List<FileEnum>) getObjectMap().get("fileList");
        mAnalyticsManager = getAnalyticsManager();
        mAnalyticsManager.sendAppView("更多页面-我的下载");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in mView, so a fragment coming back from the back stack
        // reuses it and initView/initData run once per instance.
        if(mView == null){
            mView = getLayoutInflater().inflate(R.layout.tabmore_mydownload, null);
            initView(mView);
            initData();
        }
        return mView;
    }

    private void initView(View v) {
        title = (TextView) v.findViewById(R.id.g_headtitle_title_textview);
        title.setText(R.string.remote_file_tabbar_mydownload_text);
        leftBackButton = (ImageButton) v.findViewById(R.id.g_headtitle_leftback_button);
        leftCancelButton = (Button) v.findViewById(R.id.g_headtitle_left_cancel_button);
        rightCheckAllButton = (Button) v.findViewById(R.id.g_headtitle_right_check_all_button);
        downloadHistoryButton = (Button)v.findViewById(R.id.no_download_history);
        downloadView = (ListView) v.findViewById(R.id.mydownload);

        // The remote-file screen gets only the upload button; otherwise the delete and share
        // buttons get listeners.
        if(isFromRemoteFile){
            fileOperateView = v.findViewById(R.id.dialog_uplocad);
            fileOperateView.setVisibility(View.GONE);
            View upload = v.findViewById(R.id.upload);
            upload.setOnClickListener(this);
        }else {
            fileOperateView = v.findViewById(R.id.dialog_layout);
            fileOperateView.setVisibility(View.GONE);
            View delete = v.findViewById(R.id.file_delete);
            View share = v.findViewById(R.id.file_share);
            delete.setOnClickListener(this);
            share.setOnClickListener(this);
        }

        flFileSort = (FrameLayout) v.findViewById(R.id.fl_file_sort);
        flFileSelect = (FrameLayout) v.findViewById(R.id.fl_file_select);
        search_view = v.findViewById(R.id.search_view);
        etSearch = (EditTextView) v.findViewById(R.id.etSearch);
        // On every text change the check flags are cleared and the list is rebuilt from the full
        // files array. Because refreshAdapter also calls cancelEdit, typing drops any selection.
        TextWatcherAdapter watcherAdapter = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                if(adapter != null){
                    adapter.setCheckStatus(false);
                }
                refreshAdapter(files);
            }
        };
        etSearch.addTextChangedListener(watcherAdapter);

        downloadView.setOnItemClickListener(this);
        leftCancelButton.setOnClickListener(this);
        rightCheckAllButton.setOnClickListener(this);
        flFileSort.setOnClickListener(this);
        flFileSelect.setOnClickListener(this);
        if(mRemoteFileJni != null)
            mRemoteFileJni.addConnectorListener(this);
    }

    // 加载远程文件中下载完成文件的列表
    private void initData() {
        // Reloads from disk. A null or empty result hides sort, select and search and shows the
        // no-history button instead.
        files = FileUtil.getDownloadFinishList();
        sortType = 0;
        if (files != null && files.length > 0) {
            // Seeds one false flag per index so that getView and setCheckStatus find an entry for
            // every row.
            for (int i = 0; i < files.length; i++) {
                checked.put(i, false);
            }
            adapter = new downloadFinishAdapter(files, this);
            downloadView.setAdapter(adapter);
            // Sorts by name right after attaching. sortType stays 0, so refreshAdapter does not
            // re-sort later.
            adapter.sortByFileName();
            flFileSort.setVisibility(View.VISIBLE);
            flFileSelect.setVisibility(View.VISIBLE);
            search_view.setVisibility(View.VISIBLE);
            downloadHistoryButton.setVisibility(View.GONE);
        } else {
            flFileSort.setVisibility(View.GONE);
            flFileSelect.setVisibility(View.GONE);
            search_view.setVisibility(View.GONE);
            downloadHistoryButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.g_headtitle_left_cancel_button:
            // Only this branch restores the normal header; cancelEdit itself does not change the
            // header buttons.
            showNormalTitle(true);
            cancelEdit();
            break;
        case R.id.g_headtitle_right_check_all_button:
            adapter.selectAllFile();
            break;
        case R.id.upload:
            // Upload with an empty selection only shows a toast.
            if (downloads.size() <= 0) {//未选择文件
                showToast(R.string.remote_file_choose_file);
                break;
            }
            // With the wifi-only setting on and no wifi, a 1000 dialog with mDialogType -1 asks
            // first; its positive button clears the setting and starts the upload. In every other
            // case the upload starts at once.
            if (getConfig().isTransferFileOnlyWifi()&& !NetWorkUtil.isUsingWifi(mActivity)) {
                // 当前正在使用数据流量,开始上传文件给出提示窗口
                Bundle bundle = new Bundle();
                bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.remote_filelist_transfer_dislog_message));
                bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.remote_filelist_transfer_dislog_text1));
                bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.remote_filelist_transfer_dislog_text2));
                mDialogType = -1;
                showDialog(1000, bundle);
            } else {
                startUploadRun();
            }
            break;
        case R.id.tv_sort_by_name:
            StatisticUtil.onEvent(getActivity(), "_more_my_download_sort_by_name");
            // Sorting reorders the rows, and the checked map is keyed by row index, so cancelEdit
            // clears the selection rather than letting it point at other files.
            adapter.sortByFileName();
            sortType = SORT_TYPE_NAME;
            cancelEdit();
            dismissSortPopup();
            break;
        case R.id.tv_sort_by_time:
            StatisticUtil.onEvent(getActivity(), "_more_my_download_sory_by_time");
            adapter.sortByLastModified();
            sortType = SORT_TYPE_TIME;
            cancelEdit();
            dismissSortPopup();
            break;
        case R.id.file_share:
            StatisticUtil.onEvent(getActivity(), "_more_my_download_share");
            shareFile();
            break;
        case R.id.file_delete:
            StatisticUtil.onEvent(getActivity(), "_more_my_download_delete");
            // Asks for confirmation with the number of selected files; the positive button reaches
            // deleteFile through mDialogType 2.
            if (downloads.size() > 0) {
                mDialogType = 2;
                Bundle bundle = new Bundle();
                bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
                bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.tabmore_mydownload_delete_file, downloads.size()));
                showDialog(1000, bundle);
            } else
                showToast(R.string.remote_file_choose_file);//未选择文件
            break;
        case R.id.fl_file_sort:
            showFileSortPop();
            break;
        case R.id.fl_file_select:
            showNormalTitle(false);
            selectFile();
            break;
        default:
            break;
        }
        // Runs for every click, including ids that fall to default.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter's current list, which may be filtered, not from files.
        File file = ((File) adapter.getItem(position));
        hideSoftInput();
        // Directories and taps made in selection mode both go to the toggle branch. Only a plain
        // file outside selection mode is opened.
        if (!file.isDirectory() && !isClick) {
            StatisticUtil.onEvent(getActivity(), "_more_my_download_open_file");
            // Clearing the search text fires the watcher, which rebuilds the list and runs
            // cancelEdit before the file is opened.
            clearFilter();
            openFile(file);
        } else {//单选模式
            downloadFinishAdapter.ViewHolder holder = (downloadFinishAdapter.ViewHolder) view.getTag();
            setCheckBoxStatus(holder, position);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    private void showFileSortPop() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sort_pop_view, null);
        // The last constructor argument makes the popup focusable, and the two sort entries route
        // back to onClick.
        fileSortPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.tv_sort_by_name).setOnClickListener(this);
        view.findViewById(R.id.tv_sort_by_time).setOnClickListener(this);
        fileSortPop.setFocusable(true);
        fileSortPop.setOutsideTouchable(false);
        fileSortPop.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.transparent));
        // Puts the window alpha back to 1 however the popup is dismissed, undoing the 0.7 dimming
        // set below.
        fileSortPop.setOnDismissListener(() -> {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 1F;
            getActivity().getWindow().setAttributes(lp);
        });
        int statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
        // Places the popup 170 dp in from the right edge of this fragment's view, and 50 dp below
        // the status bar.
        fileSortPop.showAtLocation(mView, Gravity.TOP | Gravity.LEFT, getView().getWidth() - DisplayUtils.dp2px(170, getActivity()),
                statusBarHeight + DisplayUtils.dp2px(50, getActivity()));
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.7F;
        getActivity().getWindow().setAttributes(lp);
    }

    private void dismissSortPopup() {
        if (fileSortPop != null && fileSortPop.isShowing()) {
            fileSortPop.dismiss();
        }
    }

    /**
     * true shows the select, sort and back controls and hides cancel and check-all; false does the
     * reverse for selection mode.
     */
    private void showNormalTitle(boolean show) {
        flFileSelect.setVisibility(show ? View.VISIBLE : View.GONE);
        flFileSort.setVisibility(show ? View.VISIBLE : View.GONE);
        leftBackButton.setVisibility(show ? View.VISIBLE : View.GONE);
        leftCancelButton.setVisibility(show ? View.GONE : View.VISIBLE);
        rightCheckAllButton.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void selectFile() {
        // An empty checked map means no rows were ever seeded, so there is nothing to select.
        if (checked.size() == 0) {
            showToast(R.string.there_is_no_edited_file);
            return;
        }
        mAnalyticsManager.sendClickEvent("我的下载","点击","编辑");
        StatisticUtil.onEvent(getActivity(), "_more_my_download_edit");
        leftCancelButton.setText(mActivity.getString(R.string.Cancel));
        isClick = true;
        // The first loop finds whether any bound box is checked; the second gives every box the
        // selector drawable if so, or the press drawable if not.
        Set<Integer> keys = boxs.keySet();
        for (Integer key : keys) {
            CheckBox checkBox = boxs.get(key);
            if (checkBox.isChecked()) {
                isChecked = true;
                break;
            } else {
                isChecked = false;
            }
        }
        for (Integer key : keys) {
            CheckBox checkBox = boxs.get(key);
            if (isChecked) {
                checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
            } else {
                checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_press);
            }
        }
    }

    private void clearFilter() {
        if (etSearch != null) {
            etSearch.setText("");
        }
    }

    private void setCheckBoxStatus(downloadFinishAdapter.ViewHolder holder, int position) {
        // 有选中项时使用selector样式,否则使用uncheck样式
        if (selectNum > 0) {
            holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
        } else {
            holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
        }
        // Row taps toggle the box by hand, whereas a direct tap on the box has already toggled it
        // before checkboxClick runs.
        holder.checkBox.toggle();
        CheckBox checkBox = holder.checkBox;
        Set<Integer> keys = boxs.keySet();
        // The tag is the row position set in getView.
        int key = (int) checkBox.getTag();
        checked.put(key, checkBox.isChecked());
        for (Integer i : keys) {
            CheckBox box = boxs.get(i);
            if (box.isChecked()) {
                isChecked = true;
                break;
            } else {
                isChecked = false;
            }
        }
        for (Integer i : keys) {
            CheckBox box = boxs.get(i);
            if (isChecked) {
                box.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
            } else {
                // With nothing checked, row taps give the uncheck drawable, whereas checkboxClick
                // gives the press drawable.
                box.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
            }
        }
        // Updates selectNum, downloads and the title before the list redraws.
        checkBoxClick(position, checkBox.isChecked());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean onLeftClick() {
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true so the back event is consumed after leaving the fragment and clearing the
        // search.
        backFragment();
        hideSoftInput();
        clearFilter();
        return true;
    }

    // 取消文件的选中并更新列表
    private void cancelEdit() {
        StatisticUtil.onEvent(getActivity(), "_more_my_download_cancel_edit");
        // Leaves selection mode: zeroes the count, empties downloads and sets every checked flag
        // to false. The header buttons are left as they are.
        selectNum = 0;
        isClick = false;
        downloads.clear();
        adapter.setCheckStatus(false);
        adapter.setChecked(false);
        title.setText(getString(R.string.remote_file_tabbar_mydownload_text));
        fileOperateView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void refreshAdapter(File[] files1) {
        // Filters the loaded files by the search text and sorts them by the chosen sortType, if
        // any. It then leaves edit mode, so typing in
        // the search box clears any selection.
        files1 = FileUtil.filterData(files1, etSearch.getText().toString());
        if (sortType != 0) {
            if (sortType == SORT_TYPE_NAME) {
                files1 = FileUtil.sortByFileName(files1);
            } else if (sortType == SORT_TYPE_TIME) {
                files1 = FileUtil.sortByLastModified(files1);
            }
        }
        // The adapter is null only when initData found no files.
        if (null == adapter) {
            adapter = new downloadFinishAdapter(files1, this);
            downloadView.setAdapter(adapter);
            cancelEdit();
        } else {
            adapter.updateListView(files1);
            cancelEdit();
        }
    }

    @Override
    public void onStatusChanged(int status, int percent) {
        // Only status 4 is handled, by showing R.string.RemoteConnectFail_Content; percent is
        // ignored.
        if (4 == status) {
            showDialogConfirm(R.string.g_dialog_title, R.string.RemoteConnectFail_Content);
        }
    }

    /**
     * Inner adapter that reads and writes the outer fragment's checked, boxs, selectNum, isClick
     * and downloads. Its own isChecked field shadows the fragment's field of the same name.
     */
    class downloadFinishAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private File[] list;
        private ViewHolder holder;
        private FileListAdapter.OnCheckBoxClickListener mBoxClickListener;
        private boolean isChecked = false;

        /**
         * Written by cancelEdit, selectAllFile and updateListView, and set by the scan in
         * checkboxClick.
         */
        public boolean isChecked() {
            return isChecked;
        }
        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        /**
         * A null list is allowed; getCount then returns 0.
         */
        downloadFinishAdapter(File[] list, FileListAdapter.OnCheckBoxClickListener listener) {
            this.list = list;
            this.mInflater = LayoutInflater.from(mActivity);
            this.mBoxClickListener = listener;
        }

        public int getCount() {
            if (list != null)
                return list.length;
            return 0;
        }

        public Object getItem(int position) {
            return list[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            File file = list[position];
            if (convertView != null) {
                // Recycled rows keep their ViewHolder in the view tag.
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = this.mInflater.inflate(R.layout.download_file_item, null);
                holder = new ViewHolder();
                holder.fileIcon = (ImageView) convertView.findViewById(R.id.file_icon);
                holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
                holder.updateTime = (TextView) convertView.findViewById(R.id.update_time);
                holder.fileSize = (TextView) convertView.findViewById(R.id.file_size);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                // Non-focusable, so the ListView still delivers row clicks to onItemClick.
                holder.checkBox.setFocusable(false);
                convertView.setTag(holder);
            }
            Boolean isSelect = checked.get(position);
            // Drawable priority: the selector when anything is selected, then the press drawable
            // in selection mode, otherwise the uncheck drawable.
            if(selectNum > 0){
                holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
            }else if(isClick){
                holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_press);
            }else {
                holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
            }
            holder.checkBox.setChecked(isSelect);
            holder.checkBox.setTag(position);
            // A new listener is attached on every bind, and the current position is read from the
            // tag when the box is clicked.
            holder.checkBox.setOnClickListener(v -> {
                checkboxClick((CheckBox)v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            boxs.put(position, holder.checkBox);
            String fileType = file.getPath();
            // Takes the text after the last dot, so "docs/report.pdf" gives "pdf". With no dot,
            // lastIndexOf returns -1 and the whole path is used.
            String ext = fileType.substring(fileType.lastIndexOf(".") + 1);
            holder.fileName.setText(file.getName());
            holder.updateTime.setText(FileUtil.getLastModifiedFormat(file.lastModified()));
            if (file.isDirectory()) {
                holder.fileIcon.setBackgroundResource(R.drawable.directory);
            } else {
                int res = FileUtil.getResourceId(ext);
                holder.fileIcon.setBackgroundResource(res);
            }
            holder.fileSize.setText(FileUtil.formatFileSize(file.length()));
            return convertView;
        }

        private void checkboxClick(CheckBox checkBox){
            // Tapping a box directly also switches the list into selection mode.
            isClick = true;
            int key = (int) checkBox.getTag();
            checked.put(key, checkBox.isChecked());
            Set<Integer> keys = boxs.keySet();
            for (Integer i : keys) {
                CheckBox box = boxs.get(i);
                if (box.isChecked()) {
                    isChecked = true;
                    break;
                } else {
                    isChecked = false;
                }
            }
            for (Integer i : keys) {
                CheckBox box = boxs.get(i);
                if (isChecked) {
                    box.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
                } else {
                    box.setButtonDrawable(R.drawable.remote_file_checkbox_press);
                }
            }
            // The listener is the fragment passed in the constructor, so this lands in
            // TabMoreMyDownloadUI.checkBoxClick.
            mBoxClickListener.checkBoxClick(key, checkBox.isChecked());
        }

        private void selectAllFile(){
            // Only rows that have been bound are in boxs. The remaining rows pick up the new state
            // from setCheckStatus(true) when the list redraws.
            Set<Integer> keys = boxs.keySet();
            for (Integer i : keys) {
                CheckBox box = boxs.get(i);
                if (null != box) {
                    box.setChecked(true);
                    box.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
                }
            }
            // Counts the current list, which may be a filtered subset, e.g. 4 matches out of 10
            // files gives 4.
            selectNum = list.length;
            setCheckStatus(true);
            adapter.setChecked(true);
            adapter.notifyDataSetChanged();
            title.setText(getString(R.string.remote_file_upload_img_choose_num, list.length));
            fileOperateView.setVisibility(View.VISIBLE);
            // Adds every listed file that is not already in downloads, keeping earlier picks.
            for (File file : list) {
                if(!downloads.contains(file)){
                    downloads.add(file);
                }
            }
        }

        /**
         * Swapping the list also resets every checked flag, so a sort or reload never keeps a
         * selection.
         */
        private void updateListView( File[] files){
            this.list = files;
            setCheckStatus(false);
            adapter.setChecked(false);
            adapter.notifyDataSetChanged();
        }

        /**
         * Sorts the list currently shown, which may already be filtered.
         */
        private void sortByFileName(){
            File[] nameList = FileUtil.sortByFileName(list);
            updateListView(nameList);
        }

        private void sortByLastModified(){
            File[] fileList = FileUtil.sortByLastModified(list);
            updateListView(fileList);
        }

        /**
         * Walks the indices 0 to size-1, assuming the keys run from 0 with no gaps, as initData
         * seeds them.
         */
        private void setCheckStatus(boolean status){
            for (int i = 0; i < checked.size(); i++) {
                getChecked().put(i, status);
            }
        }

        public class ViewHolder {
            private ImageView fileIcon;
            private TextView fileName;
            private TextView updateTime;
            private TextView fileSize;
            private CheckBox checkBox;
        }

    }

    public Map<Integer, Boolean> getChecked() {
        return checked;
    }

    /**
     * Replaces the static map, so it affects every instance.
     */
    public void setChecked(Map<Integer, Boolean> checked) {
        TabMoreMyDownloadUI.checked = checked;
    }

    private void shareFile() {
        // Passes the selected files to FileUtil.shareFile, then clears the selection.
        FileUtil.shareFile(downloads, getActivity());
        cancelEdit();
    }

    @Override
    protected boolean onDialogClick(int dialogId, int which) {
        if(1000 == dialogId){
            if(DialogInterface.BUTTON_POSITIVE == which){//确定按钮
                // Confirmation of the delete dialog.
                if(mDialogType == 2){
                    deleteFile();
                }else if(mDialogType == 3){
                    // Single-file overwrite: position is still 0, so the same file is sent again
                    // with isCover true.
                    uploadFile(true);
                }else {//不再询问
                    // Positive answer to the wifi prompt: the wifi-only setting is switched off
                    // for later transfers too.
                    getConfig().setTransferFileOnlyWifi(false);
                    startUploadRun();
                    if (position >= downloads.size()) {
                        cancelEdit();
                    }
                }
                return true;
            }
        }
        // Skipping the single-file conflict only clears the selection.
        if(3 == mDialogType && DialogInterface.BUTTON_NEGATIVE == which && 1000 == dialogId){//取消按钮
            cancelEdit();
            return true;
        }
        return super.onDialogClick(dialogId, which);
    }

    @Override
    public boolean onDialogClick(int dialogId, int which, Bundle data) {
        if (1003 == dialogId) {
            // Keeps the check box state so later conflicts in the same run follow the same answer.
            boolean isChecked = data.getBoolean("DIALOG_BUTTON_CHECK_STATUS");
            isFileChecked = isChecked;
            if (DialogInterface.BUTTON_POSITIVE == which) {//覆盖
                if (mPopupWindowType == 1) {
                    // Unchecked cover: type 3 stops uploadFile from showing its own dialog, and
                    // the delayed SHOW asks again for whatever file is at position after the
                    // retry.
                    if (!isChecked) {
                        mWindowButtonType = 3;
                        handler.sendEmptyMessageDelayed(SHOW, TIME);
                        uploadFile(true);
                    } else {
                        // Checked cover: type 2 makes uploadFile overwrite later conflicts without
                        // asking.
                        mWindowButtonType = 2;
                        uploadFile(true);
                    }
                }
                // Example: with 3 files and ok == 1, 2 != 3 holds, so the queued toast shows
                // before the selection is cleared.
                if(position >= downloads.size()){
                    if (downloads.size() - ok != downloads.size()){//有文件已经已经传入了上传队列
                        showToastTop(R.string.add_upload_list_dialog_message);
                    }
                    cancelEdit();
                }
            } else if (DialogInterface.BUTTON_NEGATIVE == which) {//跳过
                if (mPopupWindowType == 1) {
                    if (!isChecked) {
                        mWindowButtonType = 3;
                        // Skip moves position past the conflicting file before the next file is
                        // sent.
                        position ++;
                        handler.sendEmptyMessageDelayed(SHOW, TIME);
                        uploadFile(false);
                    } else {
                        position ++;
                        mWindowButtonType = 1;
                        uploadFile(false);
                    }
                }
                if(position >= downloads.size()){
                    if (downloads.size() - ok != downloads.size()){//有文件已经已经传入了上传队列
                        showToastTop(R.string.add_upload_list_dialog_message);
                    }
                    cancelEdit();
                }
            }
        }
        return super.onDialogClick(dialogId, which, data);
    }

    private void startUploadRun() {
        // Resets the per-run counters and answers so a new upload starts at the first selected
        // file.
        position = 0;
        ok = 0;
        mWindowButtonType = 0;
        isFileChecked = false;
        uploadFile(false);
    }

    private void uploadFile(boolean isCover){
        // Recomputed on every call, including recursive ones.
        boolean isSingleUpload = 1 == downloads.size();
        if (position < downloads.size()) {
            File listFile = downloads.get(position);
            String fileName = listFile.getName();
            // The return value picks the branch below: 0 continues, 2 leads to an overwrite/skip
            // decision, 3 retries with isCover true, and 4 shows a toast and stops the walk.
            int isExist = mRemoteFileJni.uploadFile(listFile, mCurrPath, isCover, mDataList, mHost);
            if(!isSingleUpload){
                if(isExist == 0) {
                    // Success: count it, move on and recurse for the next file, passing
                    // isFileChecked as isCover. Three files that all return 0 nest four calls, and
                    // the last one returns at once because position is 3.
                    ok++;
                    position++;
                    uploadFile(isFileChecked);
                    if (position >= downloads.size()) {
                        cancelEdit();
                    }
                }else if (isExist == 2) {
                    // Arms the 1003 callbacks and the SHOW handler for this run.
                    mPopupWindowType = 1;
                    if (mWindowButtonType == 1) {//跳过
                        if (isFileChecked) {
                            position ++;
                            uploadFile(false);
                            cancelEdit();
                        } else {
                            showDialog(fileName + mActivity.getString(R.string.exist));
                        }
                    } else if (mWindowButtonType == 2) {//覆盖
                        if (isFileChecked) {
                            uploadFile(true);
                            cancelEdit();
                        } else {
                            showDialog(fileName + mActivity.getString(R.string.exist));
                        }
                    } else if(mWindowButtonType != 3){
                        showDialog(fileName + mActivity.getString(R.string.exist));
                    }
                } else if(isExist == 3){
                    uploadFile(true);
                    cancelEdit();
                } else if(isExist == 4) {
                    showToastTop(R.string.remote_file_is_transmission);
                }
                // The completion block runs only if no conflict dialog was answered in this run;
                // answered runs end in the dialog callbacks instead.
                if (mWindowButtonType == 0 && position >= downloads.size()){//上传完成
                    selectNum = 0;
                    setButtonStatus(true);
                    adapter.setChecked(false);
                    downloads.clear();
                    showToastTop(R.string.add_upload_list_dialog_message);
                    title.setText(mActivity.getString(R.string.remote_file_tabbar_mydownload_text));
                }
            }else {
                if(isExist == 0) {
                    showToastTop(R.string.add_upload_list_dialog_message);
                    selectNum = 0;
                    setButtonStatus(true);
                    adapter.setChecked(false);
                    downloads.clear();
                    cancelEdit();
                }else if (isExist == 2) {
                    // A single file uses dialog 1000 without the "not ask" box; onDialogClick
                    // handles it through mDialogType 3.
                    mDialogType = 3;
                    Bundle bundle = new Bundle();
                    bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
                    bundle.putString("DIALOG_EXIT_CONTENT", fileName + mActivity.getString(R.string.exist));
                    bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getActivity().getString(R.string.cover));
                    bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getActivity().getString(R.string.jump));
                    showDialog(1000, bundle);
                }else if(isExist == 3){
                    uploadFile(true);
                    cancelEdit();
                }else if(isExist == 4) {
                    showToastTop(R.string.remote_file_is_transmission);
                }
            }
        }
    }

    private void setButtonStatus(boolean b){
        // true hides the action bar and false shows it.
        if(b){
            fileOperateView.setVisibility(View.GONE);
        }else {
            fileOperateView.setVisibility(View.VISIBLE);
        }
    }

    public void showDialog(String content) {
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", content);
        // The 1003 dialog adds a "not ask about" check box, initially unticked, whose state comes
        // back in the Bundle to onDialogClick.
        bundle.putString("DIALOG_BUTTON_CHECK_TEXT", getString(R.string.not_ask_about));
        bundle.putBoolean("DIALOG_BUTTON_CHECK_STATUS", false);
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.cover));
        bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.jump));
        showDialog(1003, bundle);
    }

    private void deleteFile() {
        // isFinish is set when any file.delete() succeeds, which triggers the reload; the toast
        // shows only when every file was deleted.
        boolean isFinish = false;
        boolean allDeleted = true;
        for (int position = 0; position < downloads.size(); position++) {
            File file = downloads.get(position);
            getChecked().put(position, false);
            boolean deleted = file.delete();
            isFinish = isFinish || deleted;
            allDeleted = allDeleted && deleted;
            // Decrements once per file, so 3 selected files bring selectNum from 3 to 0.
            selectNum--;
        }
        if (isFinish) {
            if (allDeleted) {
                showToastTop(R.string.remote_file_toast_text);
            }
            isClick = false;
            adapter.setChecked(false);
            downloads.clear();
            fileOperateView.setVisibility(View.GONE);
            title.setText(getString(R.string.remote_file_tabbar_mydownload_text));
            // Reloads from disk and clears sortType. If the result is null the header is left
            // unchanged, and updateListView(null) makes getCount return 0.
            files = FileUtil.getDownloadFinishList();
            sortType = 0;
            // An empty folder switches the header to the no-history state and hides the selection
            // controls.
            if(files != null && files.length <= 0){
                downloadHistoryButton.setVisibility(View.VISIBLE);
                leftBackButton.setVisibility(View.VISIBLE);
                search_view.setVisibility(View.GONE);
                flFileSort.setVisibility(View.GONE);
                flFileSelect.setVisibility(View.GONE);
                leftCancelButton.setVisibility(View.GONE);
                rightCheckAllButton.setVisibility(View.GONE);
            }
            adapter.updateListView(files);
        }
    }

    public void showToastTop(int strid) {
        ToastUtils.showUploadFileToast(getActivity(), strid);
    }

    @Override
    public void checkBoxClick(int position, boolean isCheck) {
        // position is a row in the adapter's current, possibly filtered, list.
        File file = ((File) adapter.getItem(position));
        if (isCheck) {
            selectNum++;
            checked.put(position, true);
            if(!downloads.contains(file)){
                downloads.add(file);
            }
        } else {
            selectNum--;
            checked.put(position, false);
            if(downloads.contains(file)){
                downloads.remove(file);
            }
        }
        // Example: two checked files give the remote_file_upload_img_choose_num text with 2 and
        // show the action bar; 0 restores the plain title.
        if(selectNum <= 0){
            title.setText(R.string.remote_file_tabbar_mydownload_text);
            fileOperateView.setVisibility(View.GONE);
        }else {
            title.setText(getString(R.string.remote_file_upload_img_choose_num, selectNum));
            fileOperateView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissSortPopup();
        if(mRemoteFileJni != null)
            mRemoteFileJni.removeConnectorListener(this);
        // Drops a pending SHOW so no dialog is requested after the fragment is destroyed.
        handler.removeMessages(SHOW);
    }

    /**
     * Runs on the main looper. SHOW asks again about the file at position if it is still in range
     * and a multi-file conflict is active.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW:
                    if(position < downloads.size()){
                        String localFileName = downloads.get(position).getName();
                        if(mPopupWindowType == 1){
                            mPopupWindowType = 1;
                            showDialog(localFileName + mActivity.getString(R.string.exist));
                        }
                    }
                    break;
            }
        }
    };
}
