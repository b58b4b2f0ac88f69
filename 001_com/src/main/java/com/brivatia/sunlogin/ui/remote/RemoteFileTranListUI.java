/*
 * Shows a remote-file session's upload and download queues as two expandable swipe-menu lists,
 * switched by a two-button segment header. RemoteFileJni, taken from the parent's object map,
 * supplies the transfer lists. chooseUpload or chooseDownload regroups them into active and
 * finished groups, and refreshAdapter feeds the groups to one UploadAdapter per segment and
 * expands every group. RemoteFileJni change callbacks and onResume re-run refreshAdapter for
 * whichever segment is current. Clicks, group buttons and swipe-menu items become pauseTransfer,
 * resumeTransfer or removeDownload calls, and clearing a finished group first goes through confirm
 * dialog 1004.
 */
package com.brivatia.sunlogin.ui.remote;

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
import com.brivatia.sunlogin.adapter.UploadAdapter;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.plugin.remotefile.Download;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.brivatia.sunlogin.ui.hostlist.TabFragment;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.ThreadPoolManage;
import com.brivatia.sunlogin.util.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as listener for its own segment buttons, both list views, both adapters and RemoteFileJni,
 * so all user and transfer events come back to this one fragment.
 */
public class RemoteFileTranListUI extends TabFragment implements View.OnClickListener, ExpandableListView.OnChildClickListener, UploadAdapter.OnChildDetailClickListener, RemoteFileJni.TransferFileDataChangedListener, RemoteFileJni.TransferFileProgressChangedListener, UploadAdapter.OnGroupOpClickListener, MenuListView.OnMenuItemClickListener {
	private static final String TAG = "RemoteFileTranListUI";
	private View mView;
	private View mSegmentUpload;
	private View mSegmentDownload;
	private View mSegmentLeftViewGroup;
	private View mSegmentRightViewGroup;
	private MenuListView mUploadListView;
	private MenuListView mDownloadListView;
	private RemoteFileJni mRemoteFileJni;
	/**
	 * Starts at -1 so the first switchSegment(0) from initView is not skipped by the same-position
	 * guard, and refreshAdapter does nothing until a segment is chosen.
	 */
	private int mCurrentPosition = -1;
	private Activity mActivity;
	private UploadAdapter mUploaAdapter;
	private UploadAdapter mDownloadAdapter;
	private List<UploadAdapter.GroupData> mUploadGroupList;
	private List<List<Download>> mUploadChildList;
	private List<UploadAdapter.GroupData> mDownloadGroupList;
	private List<List<Download>> mDownloadChildList;
	/**
	 * These four lists are handed back to the RemoteFileJni getters on each rebuild and are also
	 * the child lists the adapters show.
	 */
	private List<Download> upload;
	private List<Download> uploadFinish;
	/**
	 * Set to 1 when the download-history clear dialog is shown and 2 for the upload one;
	 * onDialogClick reads it and then resets it to -1.
	 */
	private int mDialogID;
	/**
	 * Lets only one swipe-menu removal start per 300 ms. A short-pool task clears it again after
	 * sleeping.
	 */
	private boolean isDeleting =
			false;
	private List<Download> downloads;
	private List<Download> downloadFinish;
	private String screenName;
	private AnalyticsManager mAnalyticsManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// The parent must have stored a RemoteFileJni under "filejni"; initView calls it without a
		// null check.
		mRemoteFileJni = (RemoteFileJni) getObjectMap().get("filejni");
		mAnalyticsManager = getAnalyticsManager();
		mAnalyticsManager.sendAppView("远程文件-传输列表");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and reused, so initView, and with it listener registration,
		// runs once per fragment instance.
		if (mView == null) {
			mView = getLayoutInflater().inflate(R.layout.remote_file_tran_list, container, false);
			initView(mView);
		}
		return mView;
	}
	private void initView(View view) {
		// Casts the parent to RemoteFileUI, so hosting this tab anywhere else throws
		// ClassCastException.
		screenName = ((RemoteFileUI) getParent()).getScreenName();
		view.findViewById(R.id.g_headtitle_leftback_button).setVisibility(View.INVISIBLE);
		TextView title = (TextView) view.findViewById(R.id.g_headtitle_title_textview);
		title.setText(R.string.remote_file_tabbar_transmission_list_text);
		title.setTextColor(Color.parseColor("#222222"));
		view.findViewById(R.id.g_headtitle_right_button).setVisibility(View.INVISIBLE);
		mSegmentUpload = view.findViewById(R.id.remote_file_upload_list);
		mSegmentUpload.setOnClickListener(this);
		mSegmentLeftViewGroup = view.findViewById(R.id.remotefile_tran_segment_leftviewgroup);
		mUploadListView = (MenuListView) mSegmentLeftViewGroup.findViewById(R.id.upload_list);
		View notrans = mSegmentLeftViewGroup.findViewById(R.id.notrans);
		mUploadListView.setEmptyView(notrans);
		mUploadListView.setOnChildClickListener(this);
		mUploadListView.setOnMenuItemClickListener(this);
		mSegmentDownload = view.findViewById(R.id.remote_file_download_list);
		mSegmentDownload.setOnClickListener(this);
		mSegmentRightViewGroup = view.findViewById(R.id.remotefile_tran_segment_rightviewgroup);
		mDownloadListView = (MenuListView) mSegmentRightViewGroup.findViewById(R.id.download_list);
		mSegmentRightViewGroup.findViewById(R.id.nodownload);
		View nodownloadHint = mSegmentRightViewGroup.findViewById(R.id.nodownload);
		mDownloadListView.setEmptyView(nodownloadHint);
		mDownloadListView.setOnChildClickListener(this);
		mDownloadListView.setOnMenuItemClickListener(this);
		// Runs onClick for the upload button. That selects segment 0, builds the upload adapter
		// through refreshAdapter, and also sends the tab-switch analytics events.
		mSegmentUpload.performClick();
		mRemoteFileJni.addOnTransferFileDataChangedListener(this);
		mRemoteFileJni.addOnTransferFileProgressChangedListener(this);
	}

	private void expandAllUploadGroup() {
		if (mUploaAdapter == null) {
			return;
		}
		int groupCount = mUploaAdapter.getGroupCount();
		// Groups are rebuilt on every refresh, so every group is re-expanded each time to keep
		// children visible.
		for (int i = 0; i < groupCount; i++) {
			mUploadListView.expandGroup(i);
		}
	}

	private void expandAllDownloadGroup() {
		if (mDownloadAdapter == null) {
			return;
		}
		int groupCount = mDownloadAdapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			mDownloadListView.expandGroup(i);
		}
	}

	private void switchSegment(int position) {
		// Tapping the already-selected tab does not rebuild the list.
		if (position == mCurrentPosition) {
			return;
		}
		mCurrentPosition = position;
		refreshAdapter();
	}
	private void chooseUpload() {
		if (mUploadGroupList == null) {
			mUploadGroupList = new ArrayList<UploadAdapter.GroupData>(2);
		}
		if (mUploadChildList == null) {
			mUploadChildList = new ArrayList<List<Download>>(2);
		}
		mUploadGroupList.clear();
		mUploadChildList.clear();
		// The previous lists are emptied before being passed to the getters, which fill and return
		// the lists used from here on.
		if (upload != null) {
			upload.clear();
		}
		if (uploadFinish != null) {
			uploadFinish.clear();
		}
		upload = mRemoteFileJni.getUploadList(upload);
		uploadFinish = mRemoteFileJni.getUploadFinishList(uploadFinish);
		// Produces at most two groups. For example, three queued uploads, one with status 4, plus
		// two finished ones give groups [type 0, type 2]. With no uploads at all, no groups are
		// added and the notrans empty view shows.
		if (upload.size() > 0) {
			UploadAdapter.GroupData group = new UploadAdapter.GroupData();
			// Type 0 marks an active group containing at least one status-4 item, and type 1 one
			// with none. OnGroupOpClick resumes the first and pauses the second.
			if (hasPause(upload)) {
				group.type = 0;
			} else {
				group.type = 1;
			}
			mUploadGroupList.add(group);
			mUploadChildList.add(upload);
		}
		if (uploadFinish.size() > 0) {
			UploadAdapter.GroupData group = new UploadAdapter.GroupData();
			group.type = 2;
			mUploadGroupList.add(group);
			mUploadChildList.add(uploadFinish);
		}
	}
	private void chooseDownload() {
		if (mDownloadGroupList == null) {
			mDownloadGroupList = new ArrayList<UploadAdapter.GroupData>(2);
		}
		if (mDownloadChildList == null) {
			mDownloadChildList = new ArrayList<List<Download>>(2);
		}
		mDownloadGroupList.clear();
		mDownloadChildList.clear();
		if (downloads != null) {
			downloads.clear();
		}
		if (downloadFinish != null) {
			downloadFinish.clear();
		}
		downloads = mRemoteFileJni.getDownloadList(downloads);
		downloadFinish = mRemoteFileJni.getDownloadFinishList(downloadFinish);
		// Mirrors chooseUpload with download group types: 3 (has a status-4 item), 4 (none) and 5
		// (finished).
		if (downloads.size() > 0) {
			UploadAdapter.GroupData group = new UploadAdapter.GroupData();
			if (hasPause(downloads)) {
				group.type = 3;
			} else {
				group.type = 4;
			}
			mDownloadGroupList.add(group);
			mDownloadChildList.add(downloads);
		}
		if (downloadFinish.size() > 0) {
			// Only the finished download group is sorted by name. Active items keep the order
			// RemoteFileJni returns.
			sortByFileName(downloadFinish);
			UploadAdapter.GroupData group = new UploadAdapter.GroupData();
			group.type = 5;
			if (mDownloadGroupList == null) {
				mDownloadGroupList = new ArrayList<UploadAdapter.GroupData>();
			}
			if (mDownloadChildList == null) {
				mDownloadChildList = new ArrayList<List<Download>>();
			}
			mDownloadGroupList.add(group);
			mDownloadChildList.add(downloadFinish);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.remote_file_upload_list: {
				// switchSegment runs before the selection and visibility changes, so the list is
				// refilled before its group becomes visible.
				switchSegment(0);
				mSegmentUpload.setSelected(true);
				mSegmentDownload.setSelected(false);
				mSegmentLeftViewGroup.setVisibility(View.VISIBLE);
				mSegmentRightViewGroup.setVisibility(View.GONE);
				StatisticUtil.onEvent(getActivity(), "_remote_file_change_tab_upload");
				StatisticUtil.sendSensorEvent(screenName, "远程文件_传输_上传列表");
				mAnalyticsManager.sendClickEvent("传输列表","切换","上传列表");
				break;
			}
			case R.id.remote_file_download_list: {
				switchSegment(1);
				mSegmentDownload.setSelected(true);
				mSegmentUpload.setSelected(false);
				mSegmentRightViewGroup.setVisibility(View.VISIBLE);
				mSegmentLeftViewGroup.setVisibility(View.GONE);
				StatisticUtil.onEvent(getActivity(), "_remote_file_change_tab_download");
				StatisticUtil.sendSensorEvent(screenName, "远程文件_传输_下载列表");
				mAnalyticsManager.sendClickEvent("传输列表","切换","下载列表");
				break;
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	@Override
	public boolean onDialogClick(int id, int button) {
		// Only dialog 1004 is handled here. mDialogID tells which finished group the confirmation
		// was for.
		if (1004 == id) {
			boolean handled = true;
			if (mDialogID == 1 && DialogInterface.BUTTON_POSITIVE == button) {
				// removeAllDownload(2, false) clears the finished downloads (mDialogID 1), and
				// removeAllDownload(4, false) further down clears the finished uploads (mDialogID
				// 2).
				mRemoteFileJni.removeAllDownload(2, false);
				mAnalyticsManager.sendClickEvent("传输列表","全部清除","下载记录");
				StatisticUtil.onEvent(getActivity(), "_remote_file_download_delete_all");
			} else if (mDialogID == 2 && DialogInterface.BUTTON_POSITIVE == button) {
				mRemoteFileJni.removeAllDownload(4, false);
				mAnalyticsManager.sendClickEvent("传输列表","全部清除","上传记录");
				StatisticUtil.onEvent(getActivity(), "_remote_file_upload_delete_all");
			} else {
				handled = super.onDialogClick(id, button);
			}
			// Reset after every answer, including cancel, so a later dialog 1004 cannot reuse a
			// stale choice.
			mDialogID = -1;
			return handled;
		}
		return super.onDialogClick(id, button);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration done in initView so RemoteFileJni stops calling back into a
		// destroyed fragment.
		mRemoteFileJni.removeOnTransferFileDataChangedListener(this);
		mRemoteFileJni.removeOnTransferFileProgressChangedListener(this);
	}

	@Override
	public void onChildDetailClick(UploadAdapter adapterView, View view, int group, int position) {
		Download download = (Download) adapterView.getChild(group, position);
		handleDetailClick(download);

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		LogUtil.v(TAG, "onChildClick()");
		ExpandableListAdapter adapter = parent.getExpandableListAdapter();
		UploadAdapter.GroupData groupData = (UploadAdapter.GroupData) adapter.getGroup(groupPosition);
		Download download = (Download) adapter.getChild(groupPosition, childPosition);
		// Items in finished groups (type 5 or 2) are opened as local files. Items in active groups
		// are paused, resumed or removed through handleDetailClick.
		if (5 == groupData.type || 2 == groupData.type) {
			String filePath;
			// A Download of type 2 is opened from its source path, and any other type from its
			// destination path.
			if (2 == download.getType()) {
				filePath = download.getSrcFile();
			} else {
				filePath = download.getDestFile();
			}
			File file = new File(filePath);
			if (file.exists()) {
				openFile(filePath);
			} else {
				ToastUtils.showNoUploadFileToast(getActivity(), R.string.remotefile_list_cannot_openfile);
			}
		} else {
			handleDetailClick(download);
		}
		SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
		// Returning true marks the click as consumed by this listener.
		return true;
	}

	@Override
	public void onTransferFileDataChanged(List<Download> transferFileData) {
		refreshAdapter();
	}
	@Override
	public void onTransferFileProgressChanged(List<Download> transferFileData) {
		refreshAdapter();
	}

	private void refreshAdapter() {
		int currentPosition = mCurrentPosition;
		// Only the visible segment is rebuilt. The other segment's lists stay as last fetched
		// until the user switches to it.
		if (currentPosition == 0) {
			chooseUpload();
			// The first refresh of a segment creates its adapter and wires the detail and group-op
			// callbacks. Later refreshes push the new lists into the existing adapter.
			if (mUploaAdapter == null) {
				mUploaAdapter = new UploadAdapter(mActivity, mUploadChildList, mUploadGroupList);
				mUploaAdapter.setOnChildDetailClickListener(this);
				mUploaAdapter.setOnGroupOpClickListener(this);
				mUploadListView.setAdapter(mUploaAdapter);
			} else {
				mUploaAdapter.updateListView(mUploadChildList, mUploadGroupList);
			}
		} else if (currentPosition == 1) {
			chooseDownload();
			if (mDownloadAdapter == null) {
				mDownloadAdapter = new UploadAdapter(mActivity, mDownloadChildList, mDownloadGroupList);
				mDownloadAdapter.setOnChildDetailClickListener(this);
				mDownloadAdapter.setOnGroupOpClickListener(this);
				mDownloadListView.setAdapter(mDownloadAdapter);
			} else {
				mDownloadAdapter.updateListView(mDownloadChildList, mDownloadGroupList);
			}
		}

		if (currentPosition == 0) {
			expandAllUploadGroup();
		} else if (1 == currentPosition) {
			expandAllDownloadGroup();
		}
	}
	private static void sortByFileName(List<Download> downloadList) {
		Collections.sort(downloadList, (o1, o2) -> {
			String name1 = o1.getName();
			String name2 = o2.getName();
			// Case-insensitive, so "b.txt" and "A.txt" sort as "A.txt", "b.txt". A null name
			// throws NullPointerException.
			return name1.compareToIgnoreCase(name2);
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		setLightMode();
		// Refreshes on every resume so the list matches RemoteFileJni's current state when the tab
		// returns.
		refreshAdapter();
	}
	/**
	 * Returns true on the first item with status 4 and false for an empty list.
	 */
	private static boolean hasPause(List<Download> downloadList) {
		int size = downloadList.size();
		for (int i = 0; i < size; i++) {
			Download download = downloadList.get(i);
			if (4 == download.getStatus()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void OnGroupOpClick(UploadAdapter adapterView, View view, int group, int type) {
		// Types 5 and 2 are the finished groups. Both ask for confirmation using the same message
		// and record in mDialogID which one to clear.
		if (5 == type) {
			mDialogID = 1;
			Bundle bundle = new Bundle();
			bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
			bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.remote_file_download_history_message));
			showDialog(1004, bundle);
		} else if (2 == type) {
			mDialogID = 2;
			Bundle bundle = new Bundle();
			bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
			bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.remote_file_download_history_message));
			showDialog(1004, bundle);
		} else if (0 == type || 3 == type) {
			List<Download> downloadList = adapterView.getGroupChild(group);
			// Works on a copy because refreshAdapter clears and refills the group's list, so a
			// change callback during the loop would otherwise alter it mid-iteration.
			ArrayList<Download> tempList = new ArrayList<Download>(downloadList.size());
			tempList.addAll(downloadList);
			int downloadSize = tempList.size();
			for (int i = 0; i < downloadSize; i++) {
				Download tempDownload = tempList.get(i);
				int status = tempDownload.getStatus();
				// "Start all" resumes only items with status 4 or 0. Other statuses are left
				// alone.
				if (4 == status || status == 0) {
					mRemoteFileJni.resumeTransfer(tempDownload);
				}
			}
			mAnalyticsManager.sendClickEvent("传输列表","全部开始","文件传输");
			StatisticUtil.onEvent(getActivity(), "_remote_file_upload_start_all");
		} else if ((1 == type) || 4 == type) {
			List<Download> downloadList = adapterView.getGroupChild(group);
			ArrayList<Download> tempList = new ArrayList<Download>(downloadList.size());
			tempList.addAll(downloadList);
			int downloadSize = tempList.size();
			for (int i = 0; i < downloadSize; i++) {
				Download tempDownload = tempList.get(i);
				int status = tempDownload.getStatus();
				// "Pause all" pauses only items with status 1 or 0.
				if (1 == status || status == 0) {
					mRemoteFileJni.pauseTransfer(tempDownload);
				}
			}
			StatisticUtil.onEvent(getActivity(), "_remote_file_upload_stop_all");
			mAnalyticsManager.sendClickEvent("传输列表","全部暂停","文件传输");
		} else {
			// Any group type other than 0 to 5 is treated as an unreachable state.
			throw new RuntimeException();
		}
	}
	@Override
	public void onMenuItemClick(ExpandableListView listView, View view, int group, int position, long id) {
		ExpandableListAdapter adapter = listView.getExpandableListAdapter();
		Download download = (Download) adapter.getChild(group, position);
		int status = download.getStatus();
		ThreadPoolManage.ThreadPool shortPool = ThreadPoolManage.getShortPool();
		// Status-2 items are removed with false. Any other item is first paused if its status is 1
		// or 0, then removed with true.
		if (2 == status) {
			if (!isDeleting) {
				mRemoteFileJni.removeDownload(download, false);
				isDeleting = true;
				shortPool.execute(() -> {
						try {
							Thread.sleep(300);
							isDeleting = false;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				});
			}
		} else {
			if (1 == status || status == 0) {
				mRemoteFileJni.pauseTransfer(download);
				try {
					// Waits 300 ms after pausing before removing. This blocks the calling thread
					// for that time.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Repeated swipe deletes within 300 ms of a removal are ignored, though the pause
			// above still runs and the statistics below are still sent.
			if (!isDeleting) {
				mRemoteFileJni.removeDownload(download, true);
				isDeleting = true;
				shortPool.execute(() -> {
					try {
						Thread.sleep(300);
						isDeleting = false;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				});
			}
		}

		// The event name depends on which segment button is selected, not on the item deleted.
		StatisticUtil.onEvent(getActivity(),mSegmentUpload != null && mSegmentUpload.isSelected() ? "_remote_file_delete_upload" : "_remote_file_delete_download");
		StatisticUtil.sendSensorEvent(screenName, "远程文件_文件_删除", "本地主机");
		mAnalyticsManager.sendClickEvent("传输列表","删除","文件传输");
	}

	private void handleDetailClick(Download download) {
		int status = download.getStatus();
		// An opType of 1 makes the detail button remove the item whatever its status. Otherwise
		// status 1 or 0 pauses, status 4 resumes, and any other status does nothing.
		if (1 == download.getOpType()) {
			mRemoteFileJni.removeDownload(download, false);
		} else if (1 == status || status == 0) {
			mRemoteFileJni.pauseTransfer(download);
			mAnalyticsManager.sendClickEvent("传输列表","暂停","文件传输");
			StatisticUtil.onEvent(getActivity(),mSegmentUpload != null && mSegmentUpload.isSelected() ? "_remote_file_stop_upload" : "_remote_file_stop_download");
		} else if (4 == status) {
			mRemoteFileJni.resumeTransfer(download);
			mAnalyticsManager.sendClickEvent("传输列表","开始","文件传输");
			StatisticUtil.onEvent(getActivity(),mSegmentUpload != null && mSegmentUpload.isSelected() ? "_remote_file_start_upload" : "_remote_file_start_download");
		}
	}
	/**
	 * Pauses every item in the last fetched active lists, whatever its status. A segment never
	 * shown has a null list and is skipped, and items added since the last refresh are not
	 * reached.
	 */
	public void pauseAllTask() {
		if (downloads != null && downloads.size() > 0) {
			for (int i = 0; i < downloads.size(); i++) {
				mRemoteFileJni.pauseTransfer(downloads.get(i));
			}
		}
		if (upload != null && upload.size() > 0) {
			for (int i = 0; i < upload.size(); i++) {
				mRemoteFileJni.pauseTransfer(upload.get(i));
			}
		}
	}
}
