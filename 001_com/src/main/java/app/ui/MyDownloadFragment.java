/*
 * Lists the files returned by FileUtils.listRootFiles in a list the user can search and sort, and
 * check rows in, then delete or share them. When opened with the from_remote_file flag, it instead
 * uploads the checked files to the current remote path through RemoteFileJni. The inner
 * FileListAdapter draws the rows and reports each check change back to onItemCheckChanged, and
 * both classes share checkedStates, checkBoxes, selectedFiles and selectedCount. Uploads walk
 * selectedFiles by uploadIndex in uploadNext; a name conflict pauses the walk on a dialog,
 * onDialogClick resumes it, and a delayed handler message can ask again. initView must run before
 * initData, which shows and hides the views initView looked up.
 */
package app.ui;

import app.adapter.FileListAdapter.OnItemCheckListener;
import app.device2.DeviceCache;
import app.fragment.BaseFragment;
import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;
import app.tracking.EventReporter;
import app.util.AnalyticsHelper;
import app.util.FileUtils;
import app.util.NetworkUtils;
import app.ads2.ScreenUtils;
import app.util.ToastUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotefile.FileEnum;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.brivatia.sunlogin.widget.EditTextView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyDownloadFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener, OnItemCheckListener, JavaPlugin.IConnectorListener {

    /**
     * Conflict handling modes: 0 asks on each conflict, 1 skips and 2 covers once the choice is
     * remembered. onDialogClick also sets 3, under which uploadNext shows no dialog and the
     * delayed uploadHandler message asks instead.
     */
    public static final int UPLOAD_MODE_SKIP = 1;
    public static final int UPLOAD_MODE_COVER = 2;
    public static final int UPLOAD_MODE_ASK = 0;
    /**
     * Argument key read in onCreate; when true, initView wires the upload bar instead of the
     * delete and share bar.
     */
    public static final String FROM_REMOTE_FILE = "from_remote_file";
    /**
     * Delay before uploadHandler checks again for a pending conflict after a dialog answer given
     * without remembering the choice.
     */
    public static final int DELAY_MS = 500;
    /**
     * Static, so every instance of this fragment shares one map from list position to checked
     * state. initData seeds it with false for each file, and enterEditMode refuses to start while
     * it is empty.
     */
    public static Map<Integer, Boolean> checkedStates = new HashMap<>();
    public int uploadMode = 0;
    /**
     * Set to 1 by uploadNext when the remote side reports a conflict; the 1003 dialog handlers and
     * uploadHandler act only while it is 1, and startUploadRun resets it to 0.
     */
    public int conflictState = 0;
    /**
     * Picks what a positive click on dialog 1000 does: 2 deletes the selection and 3 covers the
     * single conflicting file. Any other value, such as the -1 set for the Wi-Fi prompt, turns off
     * the Wi-Fi-only setting and starts the upload.
     */
    public int dialogType = -1;
    /**
     * Uploads that returned 0 in the current run; the 1003 dialog handler shows the queued message
     * at the end only when this is nonzero.
     */
    public int successCount = 0;
    /**
     * Count of checked rows, raised and lowered by onItemCheckChanged and set to files.length by
     * selectAllItems. The title shows it, and the bottom bar is visible while it is above zero.
     */
    public int selectedCount = 0;
    /**
     * Index into selectedFiles of the file uploadNext sends next; it advances on success and on
     * skip, not on cover retries.
     */
    public int uploadIndex = 0;
    /**
     * Applied by refreshFileList: 0 keeps the filtered order, 1 sorts by name and 2 by date.
     */
    public int sortType = 0;
    public boolean editMode = false;
    /**
     * True when any tracked CheckBox is checked; it decides which checkbox drawable every row
     * gets.
     */
    public boolean anyChecked = false;
    public boolean fromRemoteFile = false;
    /**
     * Copy of the conflict dialog's check box; while true, later conflicts follow uploadMode
     * without asking.
     */
    public boolean rememberChoice;
    public Activity activity;
    public File[] files;
    public RemoteDevice remoteDevice;
    public ListView listView;
    /**
     * Files the user checked, kept free of duplicates by onItemCheckChanged and selectAllItems;
     * upload, delete and share all work on this list.
     */
    public List<File> selectedFiles = new ArrayList<File>();
    /**
     * Filled by getView with the CheckBox bound to each position, and scanned to decide whether
     * any row is checked.
     */
    public Map<Integer, CheckBox> checkBoxes = new HashMap<Integer, CheckBox>();
    public EventReporter analytics;
    /**
     * Taken from the shared object map in onCreate and passed unchanged to every uploadFile call;
     * currPath is the remote folder that receives the files.
     */
    public RemoteFileJni remoteFileJni;
    public List<FileEnum> fileEnums;
    public String currPath;
    public View rootView;
    public FileListAdapter adapter;
    public View bottomBar;
    public TextView titleText;
    public ImageButton leftBackButton;
    public Button leftCancelButton;
    public Button checkAllButton;
    public FrameLayout sortLayout;
    public FrameLayout selectLayout;
    public Button noDownloadButton;
    public PopupWindow sortPopup;
    public View searchView;
    public EditTextView searchInput;
    /**
     * Runs on the main looper. The 1003 dialog handler posts what 0 after DELAY_MS while
     * uploadMode is 3, so a conflict left pending is asked about again.
     */
    @SuppressLint("HandlerLeak")
    public final Handler uploadHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Only what 0 is handled, the single code posted here and the one removed in
            // onDestroy.
            int what = msg.what;
            if (what != 0) {
                return;
            }
            // The message can arrive after the run has moved past the last file, so there is
            // nothing left to ask about.
            if (uploadIndex >= selectedFiles.size()) {
                return;
            }
            // conflict
            File file = selectedFiles.get(uploadIndex);
            String fileName = file.getName();
            // A dialog appears only while the last result was a conflict; the name shown is that
            // of the file at the current uploadIndex.
            if (conflictState == 1) {
                conflictState = 1;
                String message = fileName + activity.getString(R.string.exist);
                showConflictDialog(message);
            }
        }
    };

    private void clearSearchText() {
        if (null != searchInput) {
            searchInput.setText("");
        }
    }

    /**
     * True hides the bar, false shows it.
     */
    private void setBottomBarVisible(boolean hide) {
        if (hide) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends selectedFiles[uploadIndex] and branches on the code uploadFile returns: 0 counts a
     * success and moves on, 2 is a name conflict, 3 calls again with cover set, and 4 shows the
     * remote_file_is_transmission message. A run of exactly one file takes the second branch,
     * whose conflict uses dialog 1000 with dialogType 3 and has no remember box.
     */
    private void uploadNext(boolean cover) {
        boolean upBoolean = false;
        // For example, selecting exactly one file sets this true, so a conflict opens the plain
        // cover/jump dialog rather than the 1003 dialog.
        if (1 == selectedFiles.size()) {
            upBoolean = true;
        } else {
            upBoolean = false;
        }
        // Past the end there is nothing to send; this is also where the recursion stops.
        if (uploadIndex >= selectedFiles.size()) {
            return;
        }
        File file = selectedFiles.get(uploadIndex);
        String fileName = file.getName();
        int uploadFile = remoteFileJni.uploadFile(file, currPath, cover, fileEnums,
                remoteDevice);
        if (!upBoolean) {
            if (uploadFile == 0) {
                successCount++;
                uploadIndex++;
                // Recurses for the next file, so the stack grows by one frame per file that
                // succeeds in a row. Cover is passed only when the remembered choice is cover.
                uploadNext(rememberChoice && uploadMode == UPLOAD_MODE_COVER);
                // Checked after the recursive call returns, so it runs once the later files have
                // been handled.
                if (uploadIndex >= selectedFiles.size()) {
                    exitEditMode();
                }
            } else if (uploadFile == 2) {
                // Marks the conflict so the 1003 dialog handlers and uploadHandler act on it.
                conflictState = 1;
                if (uploadMode == UPLOAD_MODE_SKIP) {
                    // skip
                    if (rememberChoice) {
                        //跳过
                        uploadIndex++;
                        // A remembered skip moves past this file before sending the next, so each
                        // later conflict is skipped the same way without a dialog.
                        uploadNext(false);
                        exitEditMode();
                    } else {
                        String message = fileName + activity.getString(R.string.exist);
                        showConflictDialog(message);
                    }
                } else if (uploadMode == UPLOAD_MODE_COVER) {
                    // cover
                    if (rememberChoice) {
                        //覆盖
                        uploadNext(true);
                        // The remembered cover above resends the same index with cover set; a
                        // success there advances uploadIndex.
                        exitEditMode();
                    } else {
                        String message = fileName + activity.getString(R.string.exist);
                        showConflictDialog(message);
                    }
                } else if (uploadMode != 3) {
                    // mode 3 waits for the delayed handler message to ask again
                    String message = fileName + activity.getString(R.string.exist);
                    showConflictDialog(message);
                }
            } else if (uploadFile == 3) {
                // Result 3 resends the same file with cover set, leaving uploadIndex where it is.
                uploadNext(true);
                if (uploadIndex >= selectedFiles.size()) {
                    exitEditMode();
                }
            } else if (uploadFile == 4) {
                showMessage(R.string.remote_file_is_transmission);
            }
            // In ask mode, once the index passes the last file the selection and title are reset
            // and the queued message shown. For example, two files that both return 0 leave
            // uploadIndex at 2, which equals the size, so the reset runs.
            if (uploadMode == UPLOAD_MODE_ASK && uploadIndex >= selectedFiles.size()) {
                selectedCount = 0;
                setBottomBarVisible(true);
                adapter.setAllChecked(false);
                selectedFiles.clear();
                showMessage(R.string.add_upload_list_dialog_message);
                titleText.setText(activity.getString(R.string.remote_file_tabbar_mydownload_text));
            }
        } else {
            // A one-file success shows the queued message and clears the whole selection at once.
            if (uploadFile == 0) {
                showMessage(R.string.add_upload_list_dialog_message);
                selectedCount = 0;
                setBottomBarVisible(true);
                adapter.setAllChecked(false);
                selectedFiles.clear();
                exitEditMode();
            } else if (uploadFile == 2) {
                // With dialogType 3, onDialogClick makes the positive button resend with cover and
                // the negative button exit edit mode.
                dialogType = 3;
                Bundle bundle = new Bundle();
                bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
                bundle.putString("DIALOG_EXIT_CONTENT", fileName +
                        activity.getString(R.string.exist));
                bundle.putString(
                        "DIALOG_BUTTON_POSITIVE_TEXT",
                        getActivity().getString(R.string.cover));
                bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT",
                        getActivity().getString(R.string.jump));
                showDialog(1000, bundle);
            } else if (uploadFile == 3) {
                uploadNext(true);
                exitEditMode();
            } else if (uploadFile == 4) {
                showMessage(R.string.remote_file_is_transmission);
            }
        }
    }

    /**
     * With no files, only the no-download button is shown. Otherwise each position is marked
     * unchecked, the adapter is built and sorted by name, and the sort, select and search controls
     * are shown. sortType stays 0 though the list is sorted by name, so refreshFileList then
     * applies no sort of its own.
     */
    private void initData() {
        files = FileUtils.listRootFiles();
        sortType = 0;
        // A null listing and an empty one are treated alike.
        if (files == null || files.length <= 0) {
            sortLayout.setVisibility(View.GONE);
            selectLayout.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
            noDownloadButton.setVisibility(View.VISIBLE);
        } else {
            for (int i = 0; i < files.length; i++) {
                checkedStates.put(i, false);
            }
            adapter = new FileListAdapter(files, this);
            listView.setAdapter(adapter);
            adapter.sortByName(adapter);
            sortLayout.setVisibility(View.VISIBLE);
            selectLayout.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.VISIBLE);
            noDownloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the header and list views, then picks the bottom bar by mode: the upload bar when
     * fromRemoteFile, otherwise the delete and share bar. Either one starts hidden until a row is
     * checked.
     */
    private void initView(View view) {
        titleText = (TextView) view.findViewById(R.id.g_headtitle_title_textview);
        titleText.setText(R.string.remote_file_tabbar_mydownload_text);
        leftBackButton = (ImageButton) view.findViewById(R.id.g_headtitle_leftback_button);
        leftCancelButton = (Button) view.findViewById(R.id.g_headtitle_left_cancel_button);
        checkAllButton = (Button) view.findViewById(R.id.g_headtitle_right_check_all_button);
        noDownloadButton = (Button) view.findViewById(R.id.no_download_history);
        listView = (ListView) view.findViewById(R.id.mydownload);
        if (fromRemoteFile) {
            bottomBar = view.findViewById(R.id.dialog_uplocad);
            bottomBar.setVisibility(View.GONE);
            view.findViewById(R.id.upload).setOnClickListener(this);
        } else {
            bottomBar = view.findViewById(R.id.dialog_layout);
            bottomBar.setVisibility(View.GONE);
            view.findViewById(R.id.file_delete).setOnClickListener(this);
            view.findViewById(R.id.file_share).setOnClickListener(this);
        }
        sortLayout = (FrameLayout) view.findViewById(R.id.fl_file_sort);
        selectLayout = (FrameLayout) view.findViewById(R.id.fl_file_select);
        searchView = view.findViewById(R.id.search_view);
        searchInput = (EditTextView) view.findViewById(R.id.etSearch);
        // Each text change clears all check states and rebuilds from the fragment's full files
        // array, not the adapter's filtered one, so deleting characters widens the matches again.
        searchInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (adapter != null) {
                    adapter.applyAllChecked(adapter, false);
                }
                refreshFileList(files);
            }
        });
        listView.setOnItemClickListener(this);
        leftCancelButton.setOnClickListener(this);
        checkAllButton.setOnClickListener(this);
        sortLayout.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        // Registers for connection status so onStatusChanged can report a failure; onDestroy
        // removes the listener.
        if (remoteFileJni != null) {
            remoteFileJni.addConnectorListener(this);
        }
    }

    /**
     * Resets the selection: count zero, edit mode off, selectedFiles emptied, every check state
     * false, default title and hidden bottom bar. It expects adapter and titleText to be set
     * already.
     */
    public final void exitEditMode() {
        AnalyticsHelper.recordEvent(getActivity(), "_more_my_download_cancel_edit");
        selectedCount = 0;
        editMode = false;
        selectedFiles.clear();
        adapter.applyAllChecked(adapter, false);
        adapter.setAllChecked(false);
        titleText.setText(getString(R.string.remote_file_tabbar_mydownload_text));
        bottomBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * `delete` is true when any file was deleted, so the reset and the reload happen when at
     * least one delete returned true; the toast shows only when every file was deleted.
     */
    public final void deleteSelected() {
        boolean delete = false;
        boolean allDeleted = true;
        for (int i = 0; i < selectedFiles.size(); i++) {
            File file = selectedFiles.get(i);
            getCheckedStateMap().put(i, false);
            boolean deleted = file.delete();
            delete |= deleted;
            allDeleted &= deleted;
            // Falls by one per selected file, so three deleted files take the count from 3 to 0.
            selectedCount--;
        }
        if (delete) {
            if (allDeleted) {
                showMessage(R.string.remote_file_toast_text);
            }
            editMode = false;
            adapter.setAllChecked(false);
            selectedFiles.clear();
            bottomBar.setVisibility(View.GONE);
            titleText.setText(getString(R.string.remote_file_tabbar_mydownload_text));
            // The list is reloaded from disk; if the listing returns null, the empty-state views
            // keep their current visibility.
            files = FileUtils.listRootFiles();
            sortType = 0;
            if (files != null && files.length <= 0) {
                noDownloadButton.setVisibility(View.VISIBLE);
                leftBackButton.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
                sortLayout.setVisibility(View.GONE);
                selectLayout.setVisibility(View.GONE);
                leftCancelButton.setVisibility(View.GONE);
                checkAllButton.setVisibility(View.GONE);
            }
            // replaceFiles also sets every check state to false and redraws.
            adapter.replaceFiles(adapter, files);
        }
    }

    public final void dismissSortPopup() {
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
    }

    public Map<Integer, Boolean> getCheckedStateMap() {
        return checkedStates;
    }

    public void setCheckedStates(Map<Integer, Boolean> states) {
        checkedStates = states;
    }

    /**
     * Does nothing but toast while checkedStates is empty. Otherwise it scans the tracked boxes,
     * stopping at the first checked one, and gives every box the selector drawable if any is
     * checked, or the press drawable if none is.
     */
    public final void enterEditMode() {
        if (checkedStates.size() == 0) {
            showToast(R.string.there_is_no_edited_file);
            return;
        }
        analytics.reportEventWithParams("我的下载", "点击", "编辑");
        AnalyticsHelper.recordEvent(getActivity(), "_more_my_download_edit");
        leftCancelButton.setText(activity.getString(R.string.Cancel));
        editMode = true;
        Iterator<Integer> iterator = checkBoxes.keySet().iterator();
        CheckBox checkBox = null;
        while (iterator.hasNext()) {
            int i = iterator.next();
            checkBox = checkBoxes.get(i);
            if (checkBox.isChecked()) {
                anyChecked = true;
                break;
            } else {
                anyChecked = false;
            }
        }
        Iterator<Integer> iterator2 = checkBoxes.keySet().iterator();
        while (iterator2.hasNext()) {
            int i = iterator2.next();
            checkBox = checkBoxes.get(i);
            if (anyChecked) {
                //被选中
                checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
            } else {
                //未选中
                checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_press);
            }
        }
    }

    /**
     * Undoes the 0.7 dimming that showSortPopup applies; it is registered as the popup's dismiss
     * listener.
     */
    public final void restoreWindowAlpha() {
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = 1.0f;
        getActivity().getWindow().setAttributes(layoutParams);
    }

    /**
     * Filters by the search text, then sorts the matches by the chosen sort type on every
     * refresh. For example, after choosing name sort (sortType 1), every refresh sorts the
     * matches by name.
     */
    public final void refreshFileList(File[] rawFiles) {
        // The current search text is the filter, so an empty box passes the whole array to the
        // sort step.
        File[] filteredFiles = FileUtils.filterFiles(rawFiles, searchInput.getText().toString());
        if (sortType != 0) {
            if (sortType == 1) {
                filteredFiles = FileUtils.sortByName(filteredFiles);
            } else if (sortType == 2) {
                filteredFiles = FileUtils.sortByDate(filteredFiles);
            }
        }
        // Both paths end in exitEditMode, so no row stays checked once positions change under the
        // new array.
        if (adapter == null) {
            adapter = new FileListAdapter(filteredFiles, this);
            listView.setAdapter(adapter);
            exitEditMode();
        } else {
            adapter.replaceFiles(adapter, filteredFiles);
            exitEditMode();
        }
    }

    /**
     * Toggles the row's box in code, used for row clicks, and stores the new state under the
     * position saved as the box's tag in getView. It then recomputes anyChecked over every tracked
     * box and lets onItemCheckChanged update the count and selectedFiles. The first drawable
     * choice reads selectedCount from before the toggle.
     */
    public final void toggleItemCheck(FileListAdapter.ViewHolder2 viewHolder, int position) {
        if (selectedCount > 0) {
            viewHolder.getCheckBox(viewHolder)
                    .setButtonDrawable(R.drawable.remote_file_checkbox_selector);
        } else {
            viewHolder.getCheckBox(viewHolder)
                    .setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
        }
        viewHolder.getCheckBox(viewHolder).toggle();
        CheckBox checkBox = viewHolder.getCheckBox(viewHolder);
        CheckBox checkBox2 = null;
        // The tag holds the position getView last bound to this box.
        int index = (Integer) checkBox.getTag();
        checkedStates.put(index, checkBox.isChecked());
        Iterator<Integer> iterator = checkBoxes.keySet().iterator();
        while (iterator.hasNext()) {
            int i = iterator.next();
            checkBox2 = checkBoxes.get(i);
            if (checkBox2.isChecked()) {
                anyChecked = true;
                break;
            } else {
                anyChecked = false;
            }
        }
        Iterator<Integer> iterator2 = checkBoxes.keySet().iterator();
        while (iterator2.hasNext()) {
            int j = iterator2.next();
            checkBox2 = checkBoxes.get(j);
            if (anyChecked) {
                checkBox2.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
            } else {
                checkBox2.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
            }
        }
        onItemCheckChanged(position, checkBox.isChecked());
        adapter.notifyDataSetChanged();
    }

    /**
     * Exiting edit mode afterwards clears the selection that was just shared.
     */
    public final void shareSelected() {
        FileUtils.shareFiles(selectedFiles, getActivity());
        exitEditMode();
    }

    /**
     * The popup is focusable, and its two items route back to onClick. x is the view width minus
     * dpToPx(170) and y is the visible frame top plus dpToPx(50); for example, a width of 1080
     * with dpToPx(170) returning 510 gives x = 570. The window is dimmed to 0.7 until dismissal.
     */
    public final void showSortPopup() {
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.sort_pop_view, null);
        sortPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupView.findViewById(R.id.tv_sort_by_name).setOnClickListener(this);
        popupView.findViewById(R.id.tv_sort_by_time).setOnClickListener(this);
        sortPopup.setFocusable(true);
        sortPopup.setOutsideTouchable(false);
        sortPopup.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.transparent));
        sortPopup.setOnDismissListener(() -> restoreWindowAlpha());
        int frameTop = ScreenUtils.getVisibleFrameTop(getActivity());
        sortPopup.showAtLocation(rootView, Gravity.LEFT | Gravity.TOP, getView().getWidth() - ScreenUtils.dpToPx(170, getActivity()),
                frameTop + ScreenUtils.dpToPx(50, getActivity()));
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = 0.7f;
        getActivity().getWindow().setAttributes(layoutParams);
    }

    /**
     * True shows the select, sort and back controls and hides cancel and check-all; false does the
     * reverse and is used when entering edit mode.
     */
    public final void setSelectMode(boolean select) {
        selectLayout.setVisibility(select ? View.VISIBLE : View.GONE);
        sortLayout.setVisibility(select ? View.VISIBLE : View.GONE);
        leftBackButton.setVisibility(select ? View.VISIBLE : View.GONE);
        leftCancelButton.setVisibility(select ? View.GONE : View.VISIBLE);
        checkAllButton.setVisibility(select ? View.GONE : View.VISIBLE);
    }

    public void showMessage(int resId) {
        ToastUtils.showRemoteFileToast(getActivity(), resId);
    }

    /**
     * Dialog 1003 carries a "not ask about" box that starts unchecked; its state comes back in the
     * bundle read by onDialogClick(int, int, Bundle).
     */
    public void showConflictDialog(String content) {
        Bundle args = new Bundle();
        args.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        args.putString("DIALOG_EXIT_CONTENT", content);
        args.putString("DIALOG_BUTTON_CHECK_TEXT", getString(R.string.not_ask_about));
        args.putBoolean("DIALOG_BUTTON_CHECK_STATUS", false);
        args.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.cover));
        args.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.jump));
        showDialog(1003, args);
    }

    /**
     * Always consumes the press. Clearing the search text also fires the search watcher, which
     * rebuilds the list.
     */
    @Override
    public boolean onBackPressed() {
        backFragment();
        hideSoftInput();
        clearSearchText();
        return true;
    }

    @Override
    public boolean onLeftClick() {
        return onBackPressed();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_file_sort) {
            showSortPopup();
        } else if (id == R.id.tv_sort_by_name) {
            AnalyticsHelper.recordEvent(getActivity(), "_more_my_download_sort_by_name");
            // sortType is stored so later refreshFileList calls repeat the same order.
            adapter.sortByName(adapter);
            sortType = 1;
            exitEditMode();
            dismissSortPopup();
        } else if (id == R.id.tv_sort_by_time) {
            AnalyticsHelper.recordEvent(getActivity(), "_more_my_download_sory_by_time");
            adapter.sortByTime(adapter);
            sortType = 2;
            exitEditMode();
            dismissSortPopup();
        } else if (id == R.id.fl_file_select) {
            setSelectMode(false);
            enterEditMode();
        } else if (id == R.id.g_headtitle_right_check_all_button) {
            adapter.selectAll(adapter);
        } else if (id == R.id.g_headtitle_left_cancel_button) {
            setSelectMode(true);
            exitEditMode();
        } else if (id == R.id.file_delete) {
            AnalyticsHelper.recordEvent(getActivity(), "_more_my_download_delete");
            // Deleting asks first through dialog 1000 with dialogType 2; the message includes the
            // selected count, such as 3.
            if (selectedFiles.size() <= 0) {
                showToast(R.string.remote_file_choose_file);
            } else {
                dialogType = 2;
                Bundle args = new Bundle();
                args.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
                args.putString("DIALOG_EXIT_CONTENT",
                        getString(R.string.tabmore_mydownload_delete_file, selectedFiles.size()));
                showDialog(1000, args);
            }
        } else if (id == R.id.file_share) {
            AnalyticsHelper.recordEvent(getActivity(), "_more_my_download_share");
            shareSelected();
        } else if (id == R.id.upload) {
            if (selectedFiles.size() <= 0) {
                showToast(R.string.remote_file_choose_file);
                // Tracked here because the early return skips the tracking call at the end.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // dialogType is reset here, so the positive button falls into the final branch of
            // onDialogClick. That branch turns off the Wi-Fi-only setting and starts the upload.
            if (getConfig().isTransferFileOnlyWifi() && !NetworkUtils.isWifiConnected(activity)) {
                dialogType = -1;
                Bundle args = new Bundle();
                args.putString("DIALOG_EXIT_CONTENT",
                        getString(R.string.remote_filelist_transfer_dislog_message));
                args.putString("DIALOG_BUTTON_POSITIVE_TEXT",
                        getString(R.string.remote_filelist_transfer_dislog_text1));
                args.putString("DIALOG_BUTTON_NEGATIVE_TEXT",
                        getString(R.string.remote_filelist_transfer_dislog_text2));
                showDialog(1000, args);
            } else {
                startUploadRun();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Starts a fresh run: index, successes and conflict flag go to zero, the mode goes back to
     * asking, any remembered choice is dropped, and sending begins at index 0.
     */
    private void startUploadRun() {
        uploadIndex = 0;
        successCount = 0;
        conflictState = 0;
        uploadMode = UPLOAD_MODE_ASK;
        rememberChoice = false;
        uploadNext(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        Bundle args = getArguments();
        if (args != null) {
            fromRemoteFile = args.getBoolean("from_remote_file");
            String remoteId = args.getString("KEY_REMOTE_ID");
            // The device is looked up by the KEY_REMOTE_ID argument; with no arguments,
            // remoteDevice stays null.
            remoteDevice = DeviceCache.findRemoteDevice(remoteId);
        }
        // These casts are unchecked and rely on the object map holding these types under these
        // keys.
        remoteFileJni = (RemoteFileJni) getObjectMap().get("filejni");
        currPath = (String) getObjectMap().getValue("mCurrPath");
        fileEnums = (List<FileEnum>) getObjectMap().get("fileList");
        analytics = getAnalyticsManager();
        analytics.reportEvent("更多页面-我的下载");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused, so initView and initData run only on the first call.
        if (rootView == null) {
            rootView = getLayoutInflater().inflate(R.layout.tabmore_mydownload, null);
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissSortPopup();
        if (remoteFileJni != null) {
            remoteFileJni.removeConnectorListener(this);
        }
        // Drops a pending conflict prompt so it cannot fire after destruction.
        uploadHandler.removeMessages(0);
    }

    @Override
    public boolean onDialogClick(int dialogId, int which) {
        if (1000 == dialogId && AlertDialog.BUTTON_POSITIVE == which) {
            if (dialogType == 2) {
                deleteSelected();
            } else if (dialogType == 3) {
                uploadNext(true);
            } else {
                getConfig().setTransferFileOnlyWifi(false);
                startUploadRun();
            }
            return true;
        }
        if (3 == dialogType
                && AlertDialog.BUTTON_NEGATIVE == which
                && 1000 == dialogId) {
            exitEditMode();
            return true;
        }
        return super.onDialogClick(dialogId, which);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter's current array, which may be the filtered and sorted
        // one.
        File file = (File) adapter.getItem(position);
        hideSoftInput();
        // A directory is never opened here; tapping it toggles its check as edit mode would.
        if (file.isDirectory() || editMode) {
            toggleItemCheck((FileListAdapter.ViewHolder2) view.getTag(), position);
        } else {
            AnalyticsHelper.recordEvent(getActivity(), "_more_my_download_open_file");
            clearSearchText();
            openFile(file);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onStatusChanged(int status, int status2) {
        // Only status 4 is acted on, with a RemoteConnectFail_Content confirmation.
        if (4 == status) {
            showDialogConfirm(R.string.g_dialog_title, R.string.RemoteConnectFail_Content);
        }
    }

    @Override
    public void onItemCheckChanged(int position, boolean checked) {
        File file = (File) adapter.getItem(position);
        if (checked) {
            selectedCount++;
            checkedStates.put(position, true);
            if (!selectedFiles.contains(file)) {
                selectedFiles.add(file);
            }
        } else {
            selectedCount--;
            checkedStates.put(position, false);
            if (selectedFiles.contains(file)) {
                selectedFiles.remove(file);
            }
        }
        if (selectedCount <= 0) {
            titleText.setText(R.string.remote_file_tabbar_mydownload_text);
            bottomBar.setVisibility(View.GONE);
        } else {
            titleText.setText(getString(R.string.remote_file_upload_img_choose_num, selectedCount));
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onDialogClick(int type, int status, Bundle bundle) {
        // Handles the 1003 conflict dialog. Positive covers: without the remember box it sets mode
        // 3 and posts a delayed re-ask, and with it it sets mode 2; both resend the same index
        // with cover. Negative skips: the index is advanced first, then mode 3 or mode 1 is set.
        // After either, a run past the end exits edit mode.
        if (1003 == type) {
            boolean checkState = bundle.getBoolean("DIALOG_BUTTON_CHECK_STATUS");
            rememberChoice = checkState;
            if (AlertDialog.BUTTON_POSITIVE == status) {
                if (conflictState == 1) {
                    if (!checkState) {
                        uploadMode = 3;
                        uploadHandler.sendEmptyMessageDelayed(0, DELAY_MS);
                        uploadNext(true);
                    } else {
                        uploadMode = UPLOAD_MODE_COVER;
                        uploadNext(true);
                    }
                }
                if (uploadIndex >= selectedFiles.size()) {
                    // Equivalent to successCount != 0. With 3 files and 1 success, 2 != 3 and the
                    // message shows; with none, 3 == 3 and it stays hidden.
                    if (selectedFiles.size() - successCount != selectedFiles.size()) {
                        showMessage(R.string.add_upload_list_dialog_message);
                    }
                    exitEditMode();
                }
            } else if (AlertDialog.BUTTON_NEGATIVE == status) {
                if (conflictState == 1) {
                    if (!checkState) {
                        uploadMode = 3;
                        uploadIndex++;
                        uploadHandler.sendEmptyMessageDelayed(0, DELAY_MS);
                        uploadNext(false);
                    } else {
                        uploadIndex++;
                        uploadMode = UPLOAD_MODE_SKIP;
                        uploadNext(false);
                    }
                }
                if (uploadIndex >= selectedFiles.size()) {
                    if (selectedFiles.size() - successCount != selectedFiles.size()) {
                        showMessage(R.string.add_upload_list_dialog_message);
                    }
                    exitEditMode();
                }
            }
        }
        return super.onDialogClick(type, status, bundle);
    }

    /**
     * Draws rows over its own files array, while row positions index the fragment's checkedStates
     * and checkBoxes. Its helpers that take an adapter argument act on that argument rather than
     * on this.
     */
    public class FileListAdapter extends BaseAdapter {

        public ViewHolder2 currentHolder;
        public File[] files;
        public LayoutInflater inflater;
        public OnItemCheckListener listener;
        public boolean allChecked = false;

        /**
         * The inflater comes from the fragment's activity, which onCreate sets.
         */
        public FileListAdapter(File[] files, OnItemCheckListener listener) {
            this.files = files;
            inflater = LayoutInflater.from(activity);
            this.listener = listener;
        }

        @Override
        public int getCount() {
            // A null array shows zero rows.
            if (files != null) {
                return files.length;
            }
            return 0;
        }

        public boolean isAllChecked() {
            return allChecked;
        }

        @Override
        public Object getItem(int position) {
            return files[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Takes the holder from a recycled view's tag or builds one. The drawable is the selector
         * when anything is selected, the press drawable in edit mode, and the uncheck drawable
         * otherwise. The box's tag becomes the position, which toggleCheck and toggleItemCheck
         * read, and the box is recorded in checkBoxes under that position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            File file = files[position];
            if (convertView != null) {
                currentHolder = (ViewHolder2) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.download_file_item, null);
                ViewHolder2 viewHolder = new ViewHolder2();
                viewHolder.setIcon(viewHolder, (ImageView) convertView.findViewById(R.id.file_icon));
                viewHolder.setNameText(viewHolder, (TextView) convertView.findViewById(R.id.file_name));
                viewHolder.setTimeText(viewHolder, (TextView) convertView.findViewById(R.id.update_time));
                viewHolder.setSizeText(viewHolder, (TextView) convertView.findViewById(R.id.file_size));
                viewHolder.setCheckBox(viewHolder, (CheckBox) convertView.findViewById(R.id.checkbox));
                // A focusable child in a list row would take the row's clicks away from
                // onItemClick.
                viewHolder.getCheckBox(viewHolder).setFocusable(false);
                convertView.setTag(viewHolder);
                currentHolder = viewHolder;
            }

            // A missing or null entry counts as unchecked.
            Boolean checked = Boolean.TRUE.equals(checkedStates.get(position));
            if (selectedCount > 0) {
                currentHolder.getCheckBox(currentHolder)
                        .setButtonDrawable(R.drawable.remote_file_checkbox_selector);
            } else if (editMode) {
                currentHolder.getCheckBox(currentHolder)
                        .setButtonDrawable(R.drawable.remote_file_checkbox_press);
            } else {
                currentHolder.getCheckBox(currentHolder)
                        .setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
            }
            currentHolder.getCheckBox(currentHolder).setChecked(checked);
            currentHolder.getCheckBox(currentHolder).setTag(position);
            currentHolder.getCheckBox(currentHolder).setOnClickListener(
                    view -> onItemCheckClicked(view));
            checkBoxes.put(position, currentHolder.getCheckBox(currentHolder));

            String fullName = file.getPath();
            // Takes the text after the last dot of the full path, such as pdf for /d/report.pdf;
            // with no dot, lastIndexOf gives -1 and the whole path is used.
            String fileExt = fullName.substring(fullName.lastIndexOf(".") + 1);
            currentHolder.getNameText(currentHolder).setText(file.getName());
            currentHolder.getTimeText(currentHolder).setText(FileUtils.formatFileDate(file.lastModified()));
            if (file.isDirectory()) {
                currentHolder.getIcon(currentHolder).setBackgroundResource(R.drawable.directory);
            } else {
                int iconResId = FileUtils.getFileIconResId(fileExt);
                currentHolder.getIcon(currentHolder).setBackgroundResource(iconResId);
            }
            currentHolder.getSizeText(currentHolder).setText(FileUtils.formatSize(file.length()));
            return convertView;
        }

        public void selectAll(FileListAdapter adapter) {
            adapter.selectAllItems();
        }

        public void applyAllChecked(FileListAdapter adapter, boolean checked) {
            adapter.setStatesChecked(checked);
        }

        public void sortByName(FileListAdapter adapter) {
            adapter.sortFilesByName();
        }

        public void sortByTime(FileListAdapter adapter) {
            adapter.sortFilesByTime();
        }

        public void replaceFiles(FileListAdapter adapter, File[] newFiles) {
            adapter.updateFiles(newFiles);
        }

        @SensorsDataInstrumented
        public final void onItemCheckClicked(View view) {
            toggleCheck((CheckBox) view);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * Checks every tracked box, sets the count to the full array length, marks all states
         * true, and adds every file not already in selectedFiles.
         */
        public final void selectAllItems() {
            Set<Integer> checkBoxKeys = checkBoxes.keySet();
            Iterator<Integer> iterator = checkBoxKeys.iterator();
            while (iterator.hasNext()) {
                int key = iterator.next();
                CheckBox checkBox = checkBoxes.get(key);
                if (checkBox != null) {
                    checkBox.setChecked(true);
                    checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
                }
            }
            selectedCount = files.length;
            setStatesChecked(true);
            adapter.setAllChecked(true);
            adapter.notifyDataSetChanged();
            titleText.setText(getString(R.string.remote_file_upload_img_choose_num, files.length));
            bottomBar.setVisibility(View.VISIBLE);
            for (File selectedFile : files) {
                if (!selectedFiles.contains(selectedFile)) {
                    selectedFiles.add(selectedFile);
                }
            }
        }

        /**
         * Sets keys 0 through size minus 1; for example, a map of 4 entries gets keys 0 to 3.
         */
        public final void setStatesChecked(boolean checked) {
            for (int i = 0; i < checkedStates.size(); i++) {
                getCheckedStateMap().put(i, checked);
            }
        }

        public void setAllChecked(boolean allChecked) {
            this.allChecked = allChecked;
        }

        public final void sortFilesByName() {
            updateFiles(FileUtils.sortByName(files));
        }

        public final void sortFilesByTime() {
            updateFiles(FileUtils.sortByDate(files));
        }

        /**
         * Swaps in the new array, clears every check state, and redraws; adapter here is the
         * fragment's field.
         */
        public final void updateFiles(File[] updatedFiles) {
            files = updatedFiles;
            setStatesChecked(false);
            adapter.setAllChecked(false);
            adapter.notifyDataSetChanged();
        }

        /**
         * Runs after the click has already toggled the box, so isChecked is the new state. It
         * forces edit mode on and sets allChecked true as soon as one tracked box is checked.
         */
        public final void toggleCheck(CheckBox checkBox) {
            editMode = true;
            int key = (Integer) checkBox.getTag();
            checkedStates.put(key, checkBox.isChecked());
            Set<Integer> checkBoxKeys = checkBoxes.keySet();
            Iterator<Integer> iterator = checkBoxKeys.iterator();
            CheckBox checkBox2 = null;
            while (iterator.hasNext()) {
                int k = iterator.next();
                checkBox2 = checkBoxes.get(k);
                if (checkBox2.isChecked()) {
                    allChecked = true;
                    break;
                } else {
                    allChecked = false;
                }
            }
            Iterator<Integer> iterator2 = checkBoxKeys.iterator();
            while (iterator2.hasNext()) {
                int k = iterator2.next();
                checkBox2 = checkBoxes.get(k);
                if (allChecked) {
                    checkBox2.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
                } else {
                    checkBox2.setButtonDrawable(R.drawable.remote_file_checkbox_press);
                }
            }
            listener.onItemCheckChanged(key, checkBox.isChecked());
        }

        /**
         * Each accessor reads or writes the holder passed in, not this one.
         */
        public class ViewHolder2 {

            public ImageView icon;
            public TextView nameText;
            public TextView timeText;
            public TextView sizeText;
            public CheckBox checkBox;

            public CheckBox getCheckBox(ViewHolder2 viewHolder) {
                return viewHolder.checkBox;
            }

            public void setCheckBox(ViewHolder2 viewHolder, CheckBox checkBox) {
                viewHolder.checkBox = checkBox;
            }

            public ImageView getIcon(ViewHolder2 viewHolder) {
                return viewHolder.icon;
            }

            public void setIcon(ViewHolder2 viewHolder, ImageView icon) {
                viewHolder.icon = icon;
            }

            public TextView getNameText(ViewHolder2 viewHolder) {
                return viewHolder.nameText;
            }

            public void setNameText(ViewHolder2 viewHolder, TextView nameText) {
                viewHolder.nameText = nameText;
            }

            public TextView getSizeText(ViewHolder2 viewHolder) {
                return viewHolder.sizeText;
            }

            public void setSizeText(ViewHolder2 viewHolder, TextView sizeText) {
                viewHolder.sizeText = sizeText;
            }

            public TextView getTimeText(ViewHolder2 viewHolder) {
                return viewHolder.timeText;
            }

            public void setTimeText(ViewHolder2 viewHolder, TextView timeText) {
                viewHolder.timeText = timeText;
            }
        }
    }
}
