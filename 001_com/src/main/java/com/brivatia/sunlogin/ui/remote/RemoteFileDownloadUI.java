/*
 * Lets the user pick files from the local download folder and upload them to the remote folder
 * stored in mCurrPath. onCreate reads the file plugin, the target path and the remote listing from
 * the shared object map. The list rows and their CheckBoxes feed checkBoxClick, which keeps the
 * downloads selection and selectNum up to date. The upload button runs uploadFile, which walks
 * downloads through position and calls itself for each file. When a result code needs the user to
 * decide, it stops and shows a dialog, and the onDialogClick overloads and the delayed handler
 * message pick the walk up again from the same shared fields.
 */
package com.brivatia.sunlogin.ui.remote;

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
import com.brivatia.sunlogin.adapter.FileListAdapter;
import com.brivatia.sunlogin.bean.ViewHolder;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.constants.StorageConstant;
import com.brivatia.sunlogin.factroy.StorageFactoryManager;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotefile.FileEnum;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.brivatia.sunlogin.ui.hostlist.TabFragment;
import com.brivatia.sunlogin.util.FileUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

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

/**
 * Receives row clicks, button clicks, CheckBox callbacks from its own adapter, and connection
 * state changes from the file plugin.
 */
public class RemoteFileDownloadUI extends TabFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener, FileListAdapter.OnCheckBoxClickListener, JavaPlugin.IConnectorListener {

    private Activity mActivity;

    private Button rightButton;

    /**
     * Created only when the download folder lists at least one entry, so code that calls it
     * assumes a non-empty listing at startup.
     */
    private downloadFinishAdapter adapter;

    private ListView downloadView;

    /**
     * The folder listing shown in the list. It is indexed by the same positions used as keys in
     * checked and boxs, and every uploadFile call reloads it.
     */
    private File[] files;

    /**
     * SHOW is the message code for the handler's delayed re-prompt, and TIME is that delay in
     * milliseconds.
     */
    private static final int SHOW = 0;
    private static final int TIME = 500;

    /**
     * 文件存在提示框
     */
    private static final int DIALOG_WARING = 1003;
    /**
     * wifi传输提示框
     */
    private static final int DIALOG_WIFI_TRANSMISSION = 1004;

    /**
     * The remote folder's listing, passed to each uploadFile call on the plugin together with the
     * host and mCurrPath.
     */
    private List<FileEnum> mDataList;

    private Button downloadHistoryButton;

    private View fileOperateView;

    /**
     * 按钮点击时的状态：
     * 0 默认（选择所有提示框时可设置）
     * <p/>
     * 1 跳过（选择所有提示框时可设置）
     * <p/>
     * 2 覆盖（选择所有提示框时可设置）
     * <p/>
     * 3 弹出提示框时不判断
     */
    private int mWindowButtonType = 0;

    /**
     * 文件已存在时置为1
     */
    private int mPopupWindowType = 0;

    /**
     * 当前显示的提示框类型
     */
    private int mDialogType = -1;

    private RemoteDevice mHost;

    /**
     * Target folder on the remote side. It is taken out of the shared map, so a second fragment
     * built from the same map will not find it there.
     */
    private String mCurrPath;

    private RemoteFileJni mRemoteFileJni;

    private TextView title;

    private View mView;

    private int selectNum = 0; // 记录File选择的个数

    /**
     * Index into downloads of the next file to upload. Dialog answers move it forward to skip a
     * file.
     */
    private int position = 0;

    /**
     * Counts the files whose upload call returned 0 in the current run. The dialog handler uses it
     * to decide whether to show the "added to upload list" toast.
     */
    private int ok = 0;
    /**
     * Holds the "don't ask again" box from the last overwrite prompt. It works together with
     * mWindowButtonType to answer later conflicts without asking.
     */
    private boolean isFileChecked;

    private boolean isChecked = false;

    private LayoutInflater inflater;
    /**
     * Selection state for each list position. getView unboxes it directly, so there must be an
     * entry for every row.
     */
    private Map<Integer, Boolean> checked = new HashMap<Integer, Boolean>();

    /**
     * CheckBoxes seen by getView, keyed by position. Recycled rows can leave the same CheckBox
     * stored under several keys.
     */
    private Map<Integer, CheckBox> boxs = new HashMap<Integer, CheckBox>();

    /**
     * The selected files in the order they were ticked, which is also the order they are uploaded.
     */
    private List<File> downloads = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These keys must already be in the object map and arguments before the fragment is
        // created. The casts take whatever objects were stored under them.
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mRemoteFileJni = (RemoteFileJni) getObjectMap().get("filejni");
        mHost = RemoteDeviceStore.getRemoteDevice(getArguments().getString("KEY_REMOTE_ID"));
        mCurrPath = (String) getObjectMap().getAndRemove("mCurrPath");
        mDataList = (List<FileEnum>) getObjectMap().get("fileList");
        inflater = LayoutInflater.from(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // mView is kept across calls, so the views are built and the listener is registered only
        // once per fragment instance, even when the view is asked for again.
        if (mView == null) {
            mView = getLayoutInflater().inflate(R.layout.remote_file_download_ui, null);

            initView(mView);
            initData();
            initEvent();
        }
        return mView;
    }

    private void initView(View view) {
        title = (TextView) view.findViewById(R.id.g_headtitle_title_textview);
        title.setText(R.string.remote_file_tabbar_mydownload_text);
        title.setTextColor(Color.parseColor("#222222"));

        rightButton = (Button) view.findViewById(R.id.g_headtitle_right_button);
        rightButton.setText(R.string.Cancel);

        downloadHistoryButton = (Button) view.findViewById(R.id.no_download_history);
        downloadHistoryButton.setVisibility(View.VISIBLE);
        downloadView = (ListView) view.findViewById(R.id.mydownload);
        downloadView.setOnItemClickListener(this);


        fileOperateView = view.findViewById(R.id.dialog_layout);
        Button upload = (Button) view.findViewById(R.id.upload);
        upload.setOnClickListener(this);
        // The upload panel and Cancel button start hidden and only appear once checkBoxClick
        // counts a selection.
        setButtonStatus(true);
    }

    private void initData() {

        String downloadPath = StorageFactoryManager.getInstance().getStoragePath(StorageConstant.DOWNLOAD_PATH);
        File file = new File(downloadPath);
        // listFiles gives null when the folder is missing or unreadable. Both null and an empty
        // array fall through to the visible "no history" button.
        files = file.listFiles();

        if (files != null) {
            if (files.length <= 0) {
                setButtonStatus(true);
            }
        }

        if (files != null && files.length > 0) {

            // Seeds checked with false for each row index, so getView can unbox the value for
            // every position.
            for (int i = 0; i < files.length; i++) {
                checked.put(i, false);
            }

            adapter = new downloadFinishAdapter(files, this);
            downloadView.setAdapter(adapter);
            downloadHistoryButton.setVisibility(View.INVISIBLE);
        } else
            downloadHistoryButton.setVisibility(View.VISIBLE);


    }

    private void initEvent() {
        // 添加连接状态回调
        mRemoteFileJni.addConnectorListener(this);
    }

    /**
     * Back always leaves the fragment and reports the event as handled.
     */
    @Override
    public boolean onBackPressed() {
        backFragment();
        return true;
    }

    /**
     * Handles dialogs opened without a bundle. The same DIALOG_WIFI_TRANSMISSION id is used both
     * for the wifi prompt (mDialogType -1) and for the single-file overwrite prompt (mDialogType
     * 3), so mDialogType decides what a button means.
     */
    @Override
    public boolean onDialogClick(int dialogId, int which) {

        // For the single-file prompt, positive re-sends the same position with overwrite on. For
        // the wifi prompt, it starts a fresh run.
        if (DIALOG_WIFI_TRANSMISSION == dialogId && DialogInterface.BUTTON_POSITIVE == which) {
            if (3 == mDialogType) {
                uploadFile(true);
            } else {
                // Accepting the wifi prompt turns the wifi-only setting off in the stored config,
                // so later uploads skip this prompt.
                getConfig().setTransferFileOnlyWifi(false);
                startUploadRun();
            }

            return true;

        } else if (3 == mDialogType && DialogInterface.BUTTON_NEGATIVE == which &&
                DIALOG_WIFI_TRANSMISSION == dialogId) {
            // Negative on the single-file prompt skips the file and clears the whole selection,
            // because that file was the only one.
            selectNum = 0;
            setButtonStatus(true);
            adapter.setChecked(false);

            downloads.clear();
            title.setText(mActivity.getString(R.string.remote_file_tabbar_mydownload_text));
            return true;

        }
        return super.onDialogClick(dialogId, which);
    }

    /**
     * Handles the multi-file overwrite prompt built by showDialog(String), whose "don't ask again"
     * state comes back in the bundle.
     */
    @Override
    public boolean onDialogClick(int dialogId, int which, Bundle bundle) {

        if (DIALOG_WARING == dialogId) {
            final boolean b = bundle.getBoolean("DIALOG_BUTTON_CHECK_STATUS");
            isFileChecked = b;

            if (DialogInterface.BUTTON_POSITIVE == which) {
                // mPopupWindowType is 1 only after uploadFile has seen result code 2. Without
                // that, the button does not restart the walk.
                if (mPopupWindowType == 1) {
                    if (!b) {
                        // Type 3 makes uploadFile stop silently at the next conflict. The message
                        // sent 500 ms later then shows the prompt for whatever position the walk
                        // stopped at.
                        mWindowButtonType = 3;

                        handler.sendEmptyMessageDelayed(SHOW, TIME);

                        uploadFile(true);
                    } else {
                        // Cover with "don't ask again" ticked: the current file is re-sent with
                        // overwrite, and uploadFile keeps passing true for the files after it.
                        mWindowButtonType = 2;
                        uploadFile(true);
                    }
                }
                // When the walk has run past the last file, the selection is reset. The toast
                // appears only if ok is not zero. For example, with 3 files and ok 2, 3 - 2 = 1 is
                // not 3, so it shows; with ok 0, 3 - 0 equals 3, so it stays silent.
                if (position >= downloads.size()) {
                    if ((downloads.size() - ok) != downloads.size()) {
                        showToastTop(R.string.add_upload_list_dialog_message);
                    }

                    selectNum = 0;
                    setButtonStatus(true);
                    adapter.setChecked(false);

                    downloads.clear();
                    title.setText(mActivity.getString(R.string.remote_file_tabbar_mydownload_text));
                }


            } else if (DialogInterface.BUTTON_NEGATIVE == which) {
                if (mPopupWindowType == 1) {
                    if (!b) {
                        mWindowButtonType = 3;
                        // Skip moves past the conflicting file before the next call, so that file
                        // is never sent.
                        position++;
                        handler.sendEmptyMessageDelayed(SHOW, TIME);

                        uploadFile(false);
                    } else {
                        position++;
                        // Type 1 with isFileChecked set makes uploadFile skip every later conflict
                        // on its own.
                        mWindowButtonType = 1;
                        uploadFile(false);
                    }
                }

                if (position >= downloads.size()) {
                    if ((downloads.size() - ok) != downloads.size()) {
                        showToastTop(R.string.add_upload_list_dialog_message);
                    }

                    selectNum = 0;
                    setButtonStatus(true);
                    adapter.setChecked(false);

                    downloads.clear();
                    title.setText(mActivity.getString(R.string.remote_file_tabbar_mydownload_text));
                }

            }
        }
        return super.onDialogClick(dialogId, which, bundle);
    }

    /**
     * A click anywhere on the row is passed to the row's CheckBox through the ViewHolder stored as
     * the view's tag.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ViewHolder holder = (ViewHolder) view.getTag();
        setCheckBoxStatus(holder, position);

        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * Does the same work as the CheckBox listener in getView, but here the box has to be toggled
     * by code first. It then forwards to checkBoxClick.
     */
    private void setCheckBoxStatus(ViewHolder holder, int position) {
        if (selectNum > 0) {
            holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
        } else {
            holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
        }

        holder.checkBox.toggle();                                 // 将CheckBox的选中状况记录下来
        CheckBox box = holder.checkBox;
        // The box's tag is the list position set in getView, so checked is updated for the row
        // shown, not for the click argument.
        Set<Integer> keySet = boxs.keySet();
        int pos = (int) box.getTag();

        checked.put(pos, box.isChecked());

        // 调整选定条目
        for (Integer key : keySet) {
            // Looks for any ticked box in boxs. The fragment's isChecked ends up true if one is
            // found and false if none is.
            boolean checked = boxs.get(key).isChecked();
            if (checked) {
                isChecked = checked;
                break;
            } else {
                isChecked = checked;
            }
        }

        // Every known box gets the same drawable, so all rows switch between the "selecting" and
        // "unselected" look together.
        for (Integer key : keySet) {
            CheckBox checkBox = boxs.get(key);
            if (isChecked) {
                checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
            } else {
                checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
            }
        }


        checkBoxClick(position, box.isChecked());
    }

    @Override
    public void onClick(View v) {

        // The analytics call is made on both paths out of this method, including the early return
        // for an empty selection.
        if (v.getId() == R.id.upload) {

            if (downloads.size() <= 0) {
                showToast(R.string.remote_file_choose_file);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // With the wifi-only setting on and no wifi, the run waits for the user to confirm.
            // mDialogType -1 tells onDialogClick that this is the wifi prompt.
            if (getConfig().isTransferFileOnlyWifi() && !NetWorkUtil.isUsingWifi(mActivity)) {
                Bundle dialogArgs = new Bundle();
                dialogArgs.putString("DIALOG_EXIT_CONTENT", getString(R.string.remote_filelist_transfer_dislog_message));
                dialogArgs.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.remote_filelist_transfer_dislog_text1));
                dialogArgs.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.remote_filelist_transfer_dislog_text2));
                mDialogType = -1;
                showDialog(DIALOG_WIFI_TRANSMISSION, dialogArgs);
            } else {
                startUploadRun();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * @param strId 应用内的资源toast
     */
    public void showToastTop(int strId) {
        ToastUtils.showUploadFileToast(getActivity(), strId);
    }

    /**
     * Hides the operate panel again if the listing loaded last time was empty.
     */
    @SuppressWarnings("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        if (files != null) {
            if (files.length <= 0) {
                setButtonStatus(true);
            }
        }

    }

    @Override
    protected boolean onLeftClick() {
        return super.onLeftClick();
    }

    /**
     * Cancel clears every tick, takes each listed file out of downloads, and lowers selectNum once
     * for each file removed.
     */
    @Override
    protected boolean onRightClick() {


        for (int i = 0; i < files.length; i++) {
            getChecked().put(i, false);

            if (downloads.contains(files[i])) {
                downloads.remove(files[i]);
                selectNum--;
            }
        }
        adapter.setChecked(false);

        title.setText(R.string.remote_file_tabbar_mydownload_text);

        adapter.notifyDataSetChanged();
        setButtonStatus(true);

        return super.onRightClick();
    }

    /**
     * Binary units: 1048576 is 1024², 1073741824 is 1024³. "0.00" always prints two decimals:
     * 1536 -> "1.50K", 0 -> "0.00B".
     */
    private String FormatFileSize(long filesize) {
        DecimalFormat df = new DecimalFormat("0.00");
        String fileSizeString = "";
        if (filesize < 1024) {
            fileSizeString = df.format((double) filesize) + "B";
        } else if (filesize < 1048576) {
            fileSizeString = df.format((double) filesize / 1024) + "K";
        } else if (filesize < 1073741824) {
            fileSizeString = df.format((double) filesize / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) filesize / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * Starts a new run at the first selected file with no remembered prompt answer and overwrite
     * off.
     */
    private void startUploadRun() {
        position = 0;
        mWindowButtonType = 0;
        isFileChecked = false;
        ok = 0;
        uploadFile(false);
    }

    /**
     * Sends downloads[position] to the plugin and acts on the returned code. Code 0 is accepted, 2
     * opens a cover/skip prompt, 3 re-sends with overwrite, and 4 shows the "in transmission"
     * toast. With several files, each 0 moves position forward and the method calls itself for the
     * next file, so one call can upload the whole list until a prompt is needed.
     */
    private void uploadFile(boolean isCovered) {
        // 上传文件
        boolean isOne = (1 == downloads.size() ? true : false);

        // Once position has passed the end, the call does nothing. This is what ends the
        // recursion.
        if (position < (downloads.size())) {

            final File sourceFile = downloads.get(position);

            String name = sourceFile.getName();

            int fileSate = mRemoteFileJni.uploadFile(sourceFile, mCurrPath, isCovered, mDataList, mHost);

            if (!isOne) {
                // A counted success goes on to the next file. Overwrite stays on only while a
                // "cover all" answer is in force.
                if (0 == fileSate) {
                    ok = ok + 1;
                    position++;

                    if (isFileChecked && mWindowButtonType == 2) {
                        uploadFile(true);
                    } else {
                        uploadFile(false);
                    }
                } else if (2 == fileSate) {
                    // mPopupWindowType is set here so the dialog handler and the delayed message
                    // know a conflict was seen.
                    mPopupWindowType = 1;

                    // A remembered answer (1 skip, 2 cover) is applied without a dialog only when
                    // "don't ask again" was ticked. Otherwise the user is asked again.
                    if (mWindowButtonType == 1) {
                        if (isFileChecked) {
                            position++;
                            uploadFile(false);
                        } else {
                            showDialog(name + getString(R.string.exist));
                        }
                    } else if (mWindowButtonType == 2) {
                        if (isFileChecked) {
                            uploadFile(true);
                        } else {
                            showDialog(name + getString(R.string.exist));
                        }
                    } else if (mWindowButtonType != 3) {
                        // Type 3 shows nothing here. The message sent from onDialogClick shows the
                        // prompt instead.
                        showDialog(name + getString(R.string.exist));
                    }

                } else if (3 == fileSate) {
                    // Code 3 goes straight to a resend with overwrite on, without asking.
                    uploadFile(true);
                } else if (4 == fileSate) {
                    showToastTop(R.string.remote_file_is_transmission);
                }


                // Only a run that has had no prompt answer finishes here. After an answer,
                // onDialogClick does the final reset.
                if (mWindowButtonType == 0) {
                    if (position >= downloads.size()) {
                        selectNum = 0;
                        setButtonStatus(true);
                        adapter.setChecked(false);

                        downloads.clear();
                        showToastTop(R.string.add_upload_list_dialog_message);
                        title.setText(R.string.remote_file_tabbar_mydownload_text);

                    }
                }

            } else {
                if (0 == fileSate) {
                    showToastTop(R.string.add_upload_list_dialog_message);
                    title.setText(R.string.remote_file_tabbar_mydownload_text);
                    selectNum = 0;
                    setButtonStatus(true);
                    adapter.setChecked(false);

                    downloads.clear();

                } else if (2 == fileSate) {
                    // mDialogType 3 makes onDialogClick treat the shared DIALOG_WIFI_TRANSMISSION
                    // id as this overwrite prompt.
                    mDialogType = 3;
                    Bundle dialogArgs = new Bundle();
                    dialogArgs.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
                    dialogArgs.putString("DIALOG_EXIT_CONTENT", name + getString(R.string.exist));
                    dialogArgs.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.cover));
                    dialogArgs.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.jump));
                    showDialog(DIALOG_WIFI_TRANSMISSION, dialogArgs);
                } else if (3 == fileSate) {
                    try {
                        uploadFile(true);
                    } catch (Throwable throwable) {
                        throw throwable;
                    }
                } else if (4 == fileSate) {
                    showToastTop(R.string.remote_file_is_transmission);
                }

            }

            // Every call reloads the folder and resets the adapter. updateListView sets every
            // entry in checked back to false, so the rows lose their ticks even while downloads
            // still holds files.
            files = getDownloadFinishList();

            if (files != null) {
                if (files.length <= 0) {
                    downloadHistoryButton.setVisibility(View.VISIBLE);
                }
            }

            adapter.updateListView(files);
        }
    }

    /**
     * Builds the multi-file prompt. Its check box starts unticked, and its state comes back to
     * onDialogClick under DIALOG_BUTTON_CHECK_STATUS.
     */
    public void showDialog(String name) {
        Bundle dialogArgs = new Bundle();
        dialogArgs.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        dialogArgs.putString("DIALOG_EXIT_CONTENT", name);
        dialogArgs.putString("DIALOG_BUTTON_CHECK_TEXT", getString(R.string.not_ask_about));
        dialogArgs.putBoolean("DIALOG_BUTTON_CHECK_STATUS", false);
        dialogArgs.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.cover));
        dialogArgs.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.jump));
        showDialog(DIALOG_WARING, dialogArgs);
    }

    /**
     * Returns null when the download folder does not exist, and otherwise whatever listFiles
     * returns.
     */
    private File[] getDownloadFinishList() {
        String downloadFinish = StorageFactoryManager.getInstance().getStoragePath(StorageConstant.DOWNLOAD_PATH);
        File file = new File(downloadFinish);
        if (file.exists()) {
            return new File(downloadFinish).listFiles();
        }
        return null;

    }

    public Map<Integer, Boolean> getChecked() {
        return checked;
    }

    public void setChecked(Map<Integer, Boolean> checked) {
        this.checked = checked;
    }

    /**
     * Keeps selectNum, checked and downloads in step. The contains checks stop a file from being
     * added twice or removed when it is absent. The title then shows the count, or goes back to
     * the default text once the count drops to zero or below.
     */
    @Override
    public void checkBoxClick(int position, boolean isChecked) {
        File file = (File) adapter.getItem(position);
        if (isChecked) {
            selectNum++;
            checked.put(position, true);
            if (!downloads.contains(file)) {
                downloads.add(file);
            }

        } else {
            selectNum--;
            checked.put(position, false);

            if (downloads.contains(file)) {
                downloads.remove(file);
            }

        }


        if (selectNum <= 0) {
            title.setText(R.string.remote_file_tabbar_mydownload_text);
            setButtonStatus(true);
        } else {
            // The count is passed as the format argument of the string resource, so with 2 files
            // ticked the title shows that resource filled with 2.
            title.setText(mActivity.getResources().getString(R.string.remote_file_upload_img_choose_num, selectNum));
            setButtonStatus(false);

        }

    }

    /**
     * 状态改变
     *
     * @param state  当前状态
     * @param result
     */
    @Override
    public void onStatusChanged(int state, int result) {
        // Only state 4 is acted on. It shows the connection-failure confirmation, and the result
        // argument is not read.
        if (4 == state) {
            showDialogConfirm(R.string.RemoteConnectFail, R.string.RemoteConnectFail_Content);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除连接状态回调
        mRemoteFileJni.removeConnectorListener(this);
        // Drops any pending re-prompt, so no dialog is shown after the fragment is destroyed.
        handler.removeMessages(SHOW);
    }

    /**
     * Created on the thread that builds the fragment and bound to that thread's looper. Its
     * delayed SHOW message shows the overwrite prompt again for the file the walk stopped at.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW) {
                // The bounds check covers a run that finished or was cleared during the 500 ms
                // delay.
                if (position < downloads.size()) {
                    String name = downloads.get(position).getName();
                    if (mPopupWindowType == 1) {
                        mPopupWindowType = 1;
                        showDialog(name + mActivity.getString(R.string.exist));
                    }
                }
            }
        }
    };

    /**
     * true hides the operate panel with GONE and the Cancel button with INVISIBLE, which keeps the
     * header's layout in place. false shows both.
     */
    private void setButtonStatus(boolean isGone) {
        if (isGone) {
            fileOperateView.setVisibility(View.GONE);
            rightButton.setVisibility(View.INVISIBLE);
        } else {
            fileOperateView.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the folder entries with name, time, size and icon. It reads and writes the fragment's
     * checked and boxs maps, so row state lives in the fragment and not in the adapter.
     */
    private class downloadFinishAdapter extends BaseAdapter {

        private FileListAdapter.OnCheckBoxClickListener mBoxClickListener;

        private File[] list;
        // 用于保存CheckBox的状态

        private boolean isChecked = false;

        /**
         * The listener is the fragment itself, so CheckBox clicks end up in checkBoxClick.
         */
        downloadFinishAdapter(File[] files, FileListAdapter.OnCheckBoxClickListener onCheckBoxClickListener) {
            list = files;
            mBoxClickListener = onCheckBoxClickListener;

        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        @Override
        public int getCount() {
            if (list != null)
                return list.length;
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return list[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rebinds a row. The tick comes from checked, and the drawable set depends on whether
         * anything is selected. The CheckBox tag is the position, which is read back by both click
         * paths.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final File file = list[position];

            ViewHolder holder;
            // 判断convertView是不是为空
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();

            } else {
                // convertView为空要加载一个布局
                convertView = inflater.inflate(R.layout.remote_file_file_list_item, null);
                holder = new ViewHolder();
                holder.fileIcon = (ImageView) convertView.findViewById(R.id.file_icon);
                holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
                holder.updateTime = (TextView) convertView.findViewById(R.id.update_time);
                holder.fileSize = (TextView) convertView.findViewById(R.id.file_size);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                // Unfocusable, so the ListView still gets row clicks while the CheckBox is on the
                // row.
                holder.checkBox.setFocusable(false);

                convertView.setTag(holder);
            }

            // Unboxing needs checked to hold a key for every position; initData and
            // setCheckStatus put one per file, and a missing key throws NullPointerException.
            boolean isChecked = checked.get(position);

            if (selectNum > 0) {
                holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
            } else {
                holder.checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
            }

            holder.checkBox.setChecked(isChecked);
            holder.checkBox.setTag(position);
            // The click has already toggled the box. Inside the lambda, this.isChecked is the
            // adapter's own flag, not the fragment's.
            holder.checkBox.setOnClickListener(v -> {
                CheckBox box = (CheckBox) v;
                int pos = (int) box.getTag();
                checked.put(pos, box.isChecked());

                // 调整选定条目

                Set<Integer> keySet = boxs.keySet();
                for (Integer key : keySet) {
                    boolean checked = boxs.get(key).isChecked();
                    if (checked) {
                        this.isChecked = checked;
                        break;
                    } else {
                        this.isChecked = checked;
                    }
                }

                for (Integer key : keySet) {
                    CheckBox checkBox = boxs.get(key);
                    if (this.isChecked) {
                        checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
                    } else {
                        checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
                    }
                }


                mBoxClickListener.checkBoxClick(pos, box.isChecked());

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // Registers the box so the selection handlers can restyle every visible row.
            boxs.put(position, holder.checkBox);

            String name = file.getPath();

            // The text after the last dot is used as the extension for the icon lookup. For
            // example, "/d/a.txt" gives "txt". With no dot, lastIndexOf gives -1, so the whole
            // path is used.
            String nameStr = name.substring(name.lastIndexOf(".") + 1);
            holder.fileName.setText(file.getName());
            holder.updateTime.setText(getLastModifiedFormat(file.lastModified()));
            if (file.isDirectory())
                holder.fileIcon.setBackgroundResource(R.drawable.directory);
            else {
                int resourceId = FileUtil.getResourceId(nameStr);
                holder.fileIcon.setBackgroundResource(resourceId);
            }
            // Uses the binary units of FormatFileSize. For example, 1536 bytes shows as "1.50K".
            holder.fileSize.setText(FormatFileSize(file.length()));

            return convertView;
        }

        /**
         * A new SimpleDateFormat is made on each call, giving year/month/day and 24-hour
         * hour:minute in the device locale.
         */
        private String getLastModifiedFormat(long time) {
            Date date = new Date(time);
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
            return format.format(date);
        }

        /**
         * Replaces the rows with a fresh listing and clears every tick before redrawing.
         */
        private void updateListView(File[] tmp) {
            list = tmp;
            setCheckStatus(false);
            setChecked(false);
            notifyDataSetChanged();
        }

        private void setCheckStatus(boolean status) {
            // Sets a key for every position of the current list, which may have grown since
            // initData filled checked.
            for (int i = 0; i < getCount(); i++) {
                getChecked().put(i, status);
            }
        }
    }

}
