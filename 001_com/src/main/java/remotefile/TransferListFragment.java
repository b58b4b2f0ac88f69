/*
 * Shows the upload and download transfer lists of a remote-file session as two tabs of expandable
 * lists, each split into an active group and a finished group. The lists come from the
 * RemoteFileJni taken from the object map in onCreate. refreshCurrentTab rebuilds the selected
 * tab's groups, binds or updates its adapter and expands every group; it runs on resume, on tab
 * switch and on each data or progress callback from fileJni. Row taps, detail taps, group buttons
 * and swipe-menu items pause, resume, remove or open transfers through fileJni, and clearing a
 * finished group first goes through a confirmation dialog whose target is kept in
 * pendingDialogType.
 */
package remotefile;

import app.adapter.TransferListAdapter;

import app.tracking.EventReporter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.MenuListView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotefile.Download;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.ThreadPoolManager;
import app.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TransferListFragment extends BaseRemoteFileFragment implements View.OnClickListener,
        ExpandableListView.OnChildClickListener,
        TransferListAdapter.OnChildDetailClickListener,
        RemoteFileJni.TransferFileDataChangedListener,
        RemoteFileJni.TransferFileProgressChangedListener,
        TransferListAdapter.OnGroupOpClickListener,
        MenuListView.OnMenuItemClickListener {
    public static final String TAG = "RemoteFileTranListUI";
    public View rootView;
    public Activity activity;

    private static final int CURR_TAB_NONE = -1;
    private static final int CURR_TAB_UPLOAD = 0;
    private static final int CURR_TAB_DOWNLOAD = 1;
    /**
     * Starts at -1, so the first switchTab call (from the performClick in initView) is never
     * skipped as a repeat and does the first refresh.
     */
    public int currentTab = CURR_TAB_NONE;

    public String pageId;
    public View uploadTab;
    public View uploadContainer;
    public View downloadTab;
    public View downloadContainer;

    public MenuListView uploadList;
    public TransferListAdapter uploadAdapter;
    public List<TransferListAdapter.GroupInfo> uploadGroups;
    public List<List<Download>> uploadChildren;
    public List<Download> uploadItems;
    public List<Download> uploadFinishedItems;

    public MenuListView downloadList;
    public TransferListAdapter downloadAdapter;
    public List<TransferListAdapter.GroupInfo> downloadGroups;
    public List<List<Download>> downloadChildren;
    public List<Download> downloadItems;
    public List<Download> downloadFinishedItems;

    public RemoteFileJni fileJni;
    /**
     * Set to DIALOG_TYPE_DOWNLOAD_CLEAR or DIALOG_TYPE_UPLOAD_CLEAR before dialog 1004 is shown,
     * then read in onDialogClick and reset there to -1.
     */
    public int pendingDialogType;
    public EventReporter analytics;
    /**
     * Returns true at the first item whose status is 4 and false for an empty list; the refresh
     * methods use it to choose an active group's state.
     */
    public static boolean containsFailed(List<Download> downloads) {
        int size = downloads.size();
        for (int i = 0; i < size; i++) {
            Download download = downloads.get(i);
            int status = download.getStatus();
            if (4 == status) {
                return true;
            }
        }
        return false;
    }

    /**
     * Orders names ignoring case, so "b.txt" sorts after "A.txt"; both names must be non-null.
     */
    public static int compareByName(Download AItem, Download Bitem) {
        return AItem.getName().compareToIgnoreCase(Bitem.getName());
    }
    public static void sortByName(List<Download> downloads) {
        // Sorts the given list in place; only the finished downloads list is sorted this way.
        Collections.sort(downloads, (o1, o2) -> compareByName(o1, o2));
    }
    private void initView(View view) {
        // Casts getParent() without a check, so here this fragment must be hosted by a
        // RemoteFileFragment, unlike in getRemoteFileActivity, which returns null instead.
        pageId = ((RemoteFileFragment)getParent()).getDeviceTitle();
        View headerLeft = view.findViewById(R.id.g_headtitle_leftback_button);
        headerLeft.setVisibility(View.INVISIBLE);
        TextView headTitle = (TextView) view.findViewById(R.id.g_headtitle_title_textview);
        headTitle.setText(R.string.remote_file_tabbar_transmission_list_text);
        headTitle.setTextColor(Color.parseColor("#222222"));
        View headerRight = view.findViewById(R.id.g_headtitle_right_button);
        headerRight.setVisibility(View.INVISIBLE);

        uploadTab = view.findViewById(R.id.remote_file_upload_list);
        uploadTab.setOnClickListener(this);
        uploadContainer = view.findViewById(R.id.remotefile_tran_segment_leftviewgroup);
        uploadList = (MenuListView) uploadContainer.findViewById(R.id.upload_list);
        View emptyUploadList = uploadContainer.findViewById(R.id.notrans);
        // The list shows this empty view while it has no adapter or its adapter reports empty, for
        // example before the first refresh of the upload tab.
        uploadList.setEmptyView(emptyUploadList);
        uploadList.setOnChildClickListener(this);
        uploadList.setOnMenuItemClickListener(this);

        downloadTab = view.findViewById(R.id.remote_file_download_list);
        downloadTab.setOnClickListener(this);
        downloadContainer = view.findViewById(R.id.remotefile_tran_segment_rightviewgroup);
        downloadList = (MenuListView) downloadContainer.findViewById(R.id.download_list);
        downloadContainer.findViewById(R.id.nodownload);
        View emptyDownloadLIst = downloadContainer.findViewById(R.id.nodownload);
        downloadList.setEmptyView(emptyDownloadLIst);
        downloadList.setOnChildClickListener(this);
        downloadList.setOnMenuItemClickListener(this);

        // Runs onClick for the upload tab, which moves currentTab from -1 to the upload tab and
        // builds its adapter; fileJni must already be set by onCreate.
        uploadTab.performClick();

        // Registered once per created view and removed in onDestroy; until then each fileJni
        // callback rebuilds the current tab.
        fileJni.addOnTransferFileDataChangedListener(this);
        fileJni.addOnTransferFileProgressChangedListener(this);
    }

    /**
     * Rebuilds the download groups: at most one active group (state 3 when any active item has
     * status 4, else 4), then one finished group (state 5). downloadChildren holds the matching
     * item lists at the same indices. For example, two active items with statuses 1 and 4 plus
     * three finished items give groups [3, 5]; no active items and one finished item give the
     * single group [5] at index 0.
     */
    public final void refreshDownloadGroups() {
        if (downloadGroups == null) {
            downloadGroups = new ArrayList<TransferListAdapter.GroupInfo>(2);
        }
        if (downloadChildren == null) {
            downloadChildren = new ArrayList<List<Download>>(2);
        }
        // The group and child lists are kept and cleared in place, so an adapter built from them
        // in refreshCurrentTab keeps referring to the same list objects.
        downloadGroups.clear();
        downloadChildren.clear();

        if (downloadItems != null) {
            downloadItems.clear();
        }
        if (downloadFinishedItems != null) {
            downloadFinishedItems.clear();
        }

        // The cleared list is passed to fileJni, and the list it returns replaces the field; that
        // result must be non-null, since size() is called on it next.
        downloadItems = fileJni.getDownloadList(downloadItems);
        downloadFinishedItems = fileJni.getDownloadFinishList(downloadFinishedItems);

        if (downloadItems.size() > 0) {
            TransferListAdapter.GroupInfo group = new TransferListAdapter.GroupInfo();
            if (containsFailed(downloadItems)) {
                group.state = 3;
            } else {
                group.state = 4;
            }
            downloadGroups.add(group);
            downloadChildren.add(downloadItems);
        }

        if (downloadFinishedItems.size() > 0) {
            // Finished downloads are ordered by name, ignoring case; the active list keeps the
            // order fileJni returned.
            sortByName(downloadFinishedItems);
            TransferListAdapter.GroupInfo group = new TransferListAdapter.GroupInfo();
            group.state = 5;
            if (downloadGroups == null) {
                downloadGroups = new ArrayList<TransferListAdapter.GroupInfo>();
            }
            if (downloadChildren == null) {
                downloadChildren = new ArrayList<List<Download>>();
            }
            downloadGroups.add(group);
            downloadChildren.add(downloadFinishedItems);
        }
    }

    /**
     * Same layout as refreshDownloadGroups, with upload states: the active group is 0 when any
     * item has status 4, else 1, followed by finished group 2. Finished uploads are not sorted.
     * For example, one active item with status 1 and no finished items give groups [1].
     */
    public final void refreshUploadGroups() {
        if (uploadGroups == null) {
            uploadGroups = new ArrayList<TransferListAdapter.GroupInfo>(2);
        }
        if (uploadChildren == null) {
            uploadChildren = new ArrayList<List<Download>>(2);
        }
        uploadGroups.clear();
        uploadChildren.clear();

        if (uploadItems != null) {
            uploadItems.clear();
        }
        if (uploadFinishedItems != null) {
            uploadFinishedItems.clear();
        }

        uploadItems = fileJni.getUploadList(uploadItems);
        uploadFinishedItems = fileJni.getUploadFinishList(uploadFinishedItems);

        if (uploadItems.size() > 0) {
            TransferListAdapter.GroupInfo group = new TransferListAdapter.GroupInfo();
            if (containsFailed(uploadItems)) {
                group.state = 0;
            } else {
                group.state = 1;
            }
            uploadGroups.add(group);
            uploadChildren.add(uploadItems);
        }

        if (uploadFinishedItems.size() > 0) {
            TransferListAdapter.GroupInfo group = new TransferListAdapter.GroupInfo();
            group.state = 2;
            uploadGroups.add(group);
            uploadChildren.add(uploadFinishedItems);
        }
    }

    /**
     * Expands every group the adapter reports; does nothing until refreshCurrentTab has created
     * the download adapter.
     */
    public final void expandDownloadGroups() {
        if (downloadAdapter == null) {
            return;
        }
        int groupCount = downloadAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            downloadList.expandGroup(i);
        }
    }

    /**
     * Upload counterpart of expandDownloadGroups, also a no-op before the upload adapter exists.
     */
    public final void expandUploadGroups() {
        if (uploadAdapter == null) {
            return;
        }
        int groupCount = uploadAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            uploadList.expandGroup(i);
        }
    }

    /**
     * Picks one action per item. opType 1 removes the item through fileJni whatever its status;
     * otherwise status 1 or 0 pauses it, status 4 resumes it, and any other status does nothing.
     * The tracked event name depends on which tab is selected, not on the item itself.
     */
    public final void toggleTransfer(Download download) {
        int status = download.getStatus();
        if (1 == download.getOpType()) {
            fileJni.removeDownload(download,false);
        } else if (1 == status || 0 == status) {
            fileJni.pauseTransfer(download);
            analytics.reportEventWithParams("传输列表", "暂停", "文件传输");
			AnalyticsHelper.recordEvent(getActivity(), uploadTab != null && uploadTab.isSelected() ? "_remote_file_stop_upload" : "_remote_file_stop_download");
        } else if (4 == status) {
            fileJni.resumeTransfer(download);
            analytics.reportEventWithParams("传输列表", "开始", "文件传输");
			AnalyticsHelper.recordEvent(getActivity(), uploadTab != null && uploadTab.isSelected() ? "_remote_file_start_upload" : "_remote_file_start_download");
        }
    }
    // Blocks repeated deletes until the background task clears it.
    public boolean deleting = false;
	/**
	 * Runs on a pool thread: it waits 300 ms and then clears deleting, which re-enables the
	 * swipe-menu delete; if the wait is interrupted, the flag stays set.
	 */
	public final void clearDeletingFlag() {
		try {
			Thread.sleep(300);
			deleting = false;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

    /**
     * Same 300 ms wait and reset as clearDeletingFlag, scheduled by onMenuItemClick for items
     * whose status is not 2.
     */
    public final void clearDeletingFlagAfterDelay() {
        try {
            Thread.sleep(300);
            deleting = false;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Pauses every item in the active lists as they stood at their last refresh, whatever its
     * status; a list whose tab was never refreshed is null and is skipped.
     */
    public void pauseAllTransfers() {
        if(downloadItems != null && downloadItems.size() > 0) {
            for(int i = 0; i < downloadItems.size(); i++) {
                fileJni.pauseTransfer(downloadItems.get(i));
            }
        }
        if(uploadItems != null && uploadItems.size() > 0) {
            for(int i = 0; i < uploadItems.size(); i++) {
                fileJni.pauseTransfer(uploadItems.get(i));
            }
        }
    }

    /**
     * Reads currentTab once and rebuilds that tab's groups. On the first call for a tab it creates
     * the adapter, with this fragment as detail and group listener; after that it hands the
     * existing adapter the rebuilt lists. It then expands all groups. While currentTab is still
     * -1, nothing happens.
     */
    public final void refreshCurrentTab() {
        final int tab = currentTab;
        if(CURR_TAB_UPLOAD == tab) {
            refreshUploadGroups();
            if(uploadAdapter == null) {
                uploadAdapter = new TransferListAdapter(activity, uploadChildren, uploadGroups);
                uploadAdapter.setOnChildDetailClickListener(this);
                uploadAdapter.setOnGroupOpClickListener(this);
                uploadList.setAdapter(uploadAdapter);
            } else {
                uploadAdapter.setData(uploadChildren, uploadGroups);
            }
        } else if(CURR_TAB_DOWNLOAD == tab) {
            refreshDownloadGroups();
            if(downloadAdapter == null) {
                downloadAdapter = new TransferListAdapter(activity, downloadChildren, downloadGroups);
                downloadAdapter.setOnChildDetailClickListener(this);
                downloadAdapter.setOnGroupOpClickListener(this);
                downloadList.setAdapter(downloadAdapter);
            } else {
                downloadAdapter.setData(downloadChildren, downloadGroups);
            }
        }

        if(tab == CURR_TAB_UPLOAD) {
            expandUploadGroups();
        } else if(CURR_TAB_DOWNLOAD == tab) {
            expandDownloadGroups();
        }
    }

    /**
     * Selecting the current tab again is ignored, so no refresh runs; onClick still updates the
     * tab views.
     */
    public final void switchTab(int toTab) {
        if (toTab == currentTab)
            return;

        currentTab = toTab;
        refreshCurrentTab();
    }

    @Override
    public void onChildDetailClick(TransferListAdapter transferAdapter, View childView,
            int groupPos, int childPos) {
        // Toggles the item the same way as a row tap in an active group.
        Download download = (Download) transferAdapter.getChild(groupPos, childPos);
        toggleTransfer(download);
    }

    // Group operation types follow the group states set in refreshUploadGroups/refreshDownloadGroups.
    private static final int GROUP_OP_TYPE_DOWNLOAD_RESUME_ALL = 3;
    private static final int GROUP_OP_TYPE_DOWNLOAD_PAUSE_ALL = 4;
    private static final int GROUP_OP_TYPE_DOWNLOAD_CLEAR = 5;

    private static final int GROUP_OP_TYPE_UPLOAD_RESUME_ALL = 0;
    private static final int GROUP_OP_TYPE_UPLOAD_PAUSE_ALL = 1;
    private static final int GROUP_OP_TYPE_UPLOAD_CLEAR = 2;

    private static final int DIALOG_TYPE_DOWNLOAD_CLEAR = 0x01;
    private static final int DIALOG_TYPE_UPLOAD_CLEAR = 0x02;
    /**
     * Clear operations only record which list to clear and ask for confirmation through dialog
     * 1004. Pause-all and resume-all act at once and loop over a copy of the group's children, so
     * a change to the adapter's list during the calls does not affect the loop. Any other opType
     * throws a RuntimeException.
     */
    @Override
    public void onGroupOpClick(TransferListAdapter transferAdapter, View groupView, int groupPos, int opType) {
        List<Download> downloads;
        List<Download> children;
        if (GROUP_OP_TYPE_UPLOAD_CLEAR == opType) {
			pendingDialogType = DIALOG_TYPE_UPLOAD_CLEAR;
			final Bundle data = new Bundle();
			data.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
			data.putString("DIALOG_EXIT_CONTENT", getString(R.string.remote_file_download_history_message));
			showDialog(1004, data);
        } else if (GROUP_OP_TYPE_DOWNLOAD_CLEAR == opType) {
			pendingDialogType = DIALOG_TYPE_DOWNLOAD_CLEAR;
			final Bundle data = new Bundle();
			data.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
			data.putString("DIALOG_EXIT_CONTENT", getString(R.string.remote_file_download_history_message));
			showDialog(1004, data);
        } else if (GROUP_OP_TYPE_UPLOAD_PAUSE_ALL == opType
                || GROUP_OP_TYPE_DOWNLOAD_PAUSE_ALL == opType) {
			children = transferAdapter.getChildrenOf(groupPos);
			downloads = new ArrayList<Download>(children.size());
			downloads.addAll(children);
			int size = downloads.size();
			for (int i = 0; i < size; i++) {
				Download download = downloads.get(i);
				int status = download.getStatus();
				// Pause-all acts only on status 1 or 0; for example, statuses [1, 4, 0] pause the
				// first and third items.
				if (1 == status
						|| 0 == status) {
					fileJni.pauseTransfer(download);
				}
			}
			AnalyticsHelper.recordEvent(getActivity(), "_remote_file_upload_stop_all");
			analytics.reportEventWithParams("传输列表", "全部暂停", "文件传输");
        } else if (GROUP_OP_TYPE_DOWNLOAD_RESUME_ALL == opType
                || GROUP_OP_TYPE_UPLOAD_RESUME_ALL == opType) {
			children = transferAdapter.getChildrenOf(groupPos);
			downloads = new ArrayList<Download>(children.size());
			downloads.addAll(children);
			int size = downloads.size();
			for (int i = 0; i < size; i++) {
				Download download = downloads.get(i);
				int status = download.getStatus();
				// Resume-all acts on status 4 or 0, so the group buttons can both pause and resume
				// an item with status 0.
				if (4 == status
						|| 0 == status) {
					fileJni.resumeTransfer(download);
				}
			}
			analytics.reportEventWithParams("传输列表", "全部开始", "文件传输");
			AnalyticsHelper.recordEvent(getActivity(), "_remote_file_upload_start_all");
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * In finished groups (state 2 or 5), a tap opens the local file: the source path when the
     * item's type is 2, otherwise the destination path, with a toast if that file does not exist.
     * In other groups, the tap toggles the transfer. Always returns true, which marks the click as
     * handled.
     */
    @Override
    @SensorsDataInstrumented
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        AppLog.debug(TAG, "onChildClick()");
        ExpandableListAdapter listAdapter = parent.getExpandableListAdapter();
        TransferListAdapter.GroupInfo group = (TransferListAdapter.GroupInfo) listAdapter.getGroup(groupPosition);
        Download child = (Download) listAdapter.getChild(groupPosition, childPosition);
        int groupState = group.state;
        boolean closeTest = 2 == groupState
                || 5 == groupState;
        if (closeTest) {
            String filePath = 2 == child.getType() ? child.getSrcFile() : child.getDestFile();
            File f = new File(filePath);
            if (f.exists()) {
                openFile(filePath);
            } else {
                ToastUtils.showRemoteFileDialogToast(getActivity(), R.string.remotefile_list_cannot_openfile);
            }
        } else {
            toggleTransfer(child);
        }

        SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
        return true;
    }

    /**
     * Besides switching the data tab, sets the tab selection state that toggleTransfer and
     * onMenuItemClick read to name their events, and shows only the selected tab's container.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.remote_file_upload_list) {
            switchTab(CURR_TAB_UPLOAD);
            uploadTab.setSelected(true);
            downloadTab.setSelected(false);
            uploadContainer.setVisibility(View.VISIBLE);
            downloadContainer.setVisibility(View.GONE);
			AnalyticsHelper.recordEvent(getActivity(), "_remote_file_change_tab_upload");
            AnalyticsHelper.recordKeyValue(pageId, "远程文件_传输_上传列表");
            analytics.reportEventWithParams("传输列表", "切换", "上传列表");
		} else if (id == R.id.remote_file_download_list) {
            switchTab(CURR_TAB_DOWNLOAD);
            downloadTab.setSelected(true);
            uploadTab.setSelected(false);
            downloadContainer.setVisibility(View.VISIBLE);
            uploadContainer.setVisibility(View.GONE);
			AnalyticsHelper.recordEvent(getActivity(), "_remote_file_change_tab_download");
            AnalyticsHelper.recordKeyValue(pageId, "远程文件_传输_下载列表");
            analytics.reportEventWithParams("传输列表", "切换", "下载列表");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // fileJni must be in the object map under this key before onCreate, since view setup and
        // every refresh use it.
        fileJni = (RemoteFileJni) getObjectMap().get("filejni");

        analytics = getAnalyticsManager();
        analytics.reportEvent("远程文件-传输列表");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view and its listeners are built only once; later calls return the same rootView, so
        // initView never registers the fileJni listeners twice.
        if (rootView == null) {
            rootView = getLayoutInflater().inflate(R.layout.remote_file_tran_list, container, false);
            initView(rootView);
            initUpgradeTip(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the listener registration done in initView.
        fileJni.removeOnTransferFileDataChangedListener(this);
        fileJni.removeOnTransferFileProgressChangedListener(this);
    }

    @Override
    public boolean onDialogClick(int dialogType, int dialogItem) {
    	// Only dialog 1004 is handled here. Any click on it resets pendingDialogType to -1, but
    	// only a positive click that triggers removeAllDownload (2 for downloads, 4 for uploads)
    	// returns true; every other case falls through to super.
    	if (1004 == dialogType) {
    		boolean needHandle = false;
        if (DIALOG_TYPE_DOWNLOAD_CLEAR == pendingDialogType
                && DialogInterface.BUTTON_POSITIVE == dialogItem) {
            fileJni.removeAllDownload(2, false);
            needHandle = true;
            analytics.reportEventWithParams("传输列表", "全部清除", "下载记录");
				AnalyticsHelper.recordEvent(getActivity(), "_remote_file_download_delete_all");
        } else if (DIALOG_TYPE_UPLOAD_CLEAR == pendingDialogType
                && DialogInterface.BUTTON_POSITIVE == dialogItem) {
            fileJni.removeAllDownload(4, false);
            needHandle = true;
            analytics.reportEventWithParams("传输列表", "全部清除", "上传记录");
				AnalyticsHelper.recordEvent(getActivity(), "_remote_file_upload_delete_all");
    		}
            pendingDialogType = -1;
            if (needHandle) {
                return true;
            }
        }

        return super.onDialogClick(dialogType, dialogItem);
    }

    /**
     * Swipe-menu delete. An item with status 2 is removed with false. Any other item is first
     * paused if its status is 1 or 0, followed by a 300 ms sleep on the calling thread, and is
     * then removed with true. In both paths the deleting flag turns away further deletes until a
     * pool task clears it about 300 ms later. The analytics events are still recorded for every
     * click, including ignored ones.
     */
    @Override
    public void onMenuItemClick(ExpandableListView parent, View view, int groupID, int childID,
            long id) {
        ExpandableListAdapter adapter = parent
                .getExpandableListAdapter();
        Download download = (Download) adapter.getChild(groupID, childID);
        int status = download.getStatus();
        ThreadPoolManager.ManagedThreadPool onMenuItemClickExecutor = ThreadPoolManager.getNetworkPool();
		if (2 == status) {
			if(!deleting) {
				fileJni.removeDownload(download, false);
				deleting = true;
				onMenuItemClickExecutor.execute(() -> clearDeletingFlag());
			}
        } else {
            if (1 == status || 0 == status) {
                fileJni.pauseTransfer(download);
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if(!deleting) {
                fileJni.removeDownload(download, true);
                deleting = true;
                onMenuItemClickExecutor.execute(() -> clearDeletingFlagAfterDelay());
			}
		}
        AnalyticsHelper.recordEvent(getActivity(), uploadTab != null && uploadTab.isSelected() ? "_remote_file_delete_upload" : "_remote_file_delete_download");
        AnalyticsHelper.recordEventWithLabel(pageId, "远程文件_文件_删除", "本地主机");
        analytics.reportEventWithParams("传输列表", "删除", "文件传输");
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
        // Each resume rebuilds the selected tab from fileJni.
        refreshCurrentTab();
    }

    /**
     * Both fileJni callbacks ignore the passed list and rebuild the current tab from fileJni's
     * getters.
     */
    @Override
    public void onTransferFileDataChanged(List<Download> downloadTasks) {
        refreshCurrentTab();
    }

    @Override
    public void onTransferFileProgressChanged(List<Download> downloadTasks) {
        refreshCurrentTab();
    }

}
