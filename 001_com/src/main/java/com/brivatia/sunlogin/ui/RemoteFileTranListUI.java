/*
 * Shows the remote-file transfer list as a fragment with two tabs, uploads and downloads, each an
 * expandable swipe-menu list. A tab switch, a resume, or a data or progress callback from
 * RemoteFileJni all lead to refreshAdapter. It rebuilds the current tab's groups from the native
 * lists and then pushes them into a lazily created UploadAdapter. Group types drive the actions: 0
 * to 2 are upload groups and 3 to 5 are download groups, with 2 and 5 holding finished items.
 * Clicks, group buttons, swipe-menu deletes and the clear-history dialog all turn into calls to
 * RemoteFileJni.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.MenuListView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.UploadAdapter;
import com.brivatia.sunlogin.adapter.UploadAdapter.GroupData;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.plugin.remotefile.Download;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.ThreadPoolManage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RemoteFileTranListUI extends TabFragment implements
		View.OnClickListener, ExpandableListView.OnChildClickListener,
		UploadAdapter.OnChildDetailClickListener, RemoteFileJni.TransferFileDataChangedListener,
		RemoteFileJni.TransferFileProgressChangedListener, UploadAdapter.OnGroupOpClickListener,
		MenuListView.OnMenuItemClickListener {

	private final static String TAG = "RemoteFileTranListUI";
	private Activity mActivity;
	private RemoteFileJni mRemoteFileJni;
	/**
	 * Index of the visible tab: -1 before any tab is chosen, 0 for uploads, 1 for downloads; only
	 * 0 and 1 make refreshAdapter do any work.
	 */
	private int mCurrentPosition = -1;
	private View mView, mSegmentUpload, mSegmentDownload,
			mSegmentLeftViewGroup, mSegmentRightViewGroup;
	private MenuListView mUploadListView, mDownloadListView;
	private UploadAdapter mDownloadAdapter;
	private UploadAdapter mUploaAdapter;
	/**
	 * Records which clear-history request opened dialog 1000: 2 for finished uploads (group type
	 * 2), 1 for finished downloads (group type 5), -1 once handled.
	 */
	private int mDialogID;
	private AnalyticsManager mAnalyticsManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mRemoteFileJni = (RemoteFileJni) getObjectMap().get("filejni");
		mAnalyticsManager = getAnalyticsManager();
		mAnalyticsManager.sendAppView("远程文件-传输列表");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept, so initView and the listener registration run only once per
		// fragment instance even when the view is requested again.
		if (mView == null) {
			mView = getLayoutInflater().inflate(R.layout.remote_file_tran_list,
					container, false);
			initView(mView);
		}
		return mView;
	}

	private void initView(View mView) {
		View tv = mView.findViewById(R.id.g_headtitle_leftback_button);
		tv.setVisibility(View.INVISIBLE);
		tv = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
		((TextView)tv).setText(R.string.remote_file_tabbar_transmission_list_text);
		mView.findViewById(R.id.g_headtitle_right_button).setVisibility(View.INVISIBLE);

		mSegmentUpload = mView.findViewById(R.id.remote_file_upload_list);
		mSegmentUpload.setOnClickListener(this);
		mSegmentLeftViewGroup  = mView.findViewById(R.id.remotefile_tran_segment_leftviewgroup);
		mUploadListView = (MenuListView) mSegmentLeftViewGroup.findViewById(R.id.upload_list);
		View v =  mSegmentLeftViewGroup.findViewById(R.id.notrans);
		mUploadListView.setEmptyView(v);
		mUploadListView.setOnChildClickListener(this);
		mUploadListView.setOnMenuItemClickListener(this);
		mSegmentDownload = mView.findViewById(R.id.remote_file_download_list);
		mSegmentDownload.setOnClickListener(this);
		mSegmentRightViewGroup  = mView.findViewById(R.id.remotefile_tran_segment_rightviewgroup);
		mDownloadListView = (MenuListView) mSegmentRightViewGroup.findViewById(R.id.download_list);
		v = mSegmentRightViewGroup.findViewById(R.id.nodownload);
		v = mSegmentRightViewGroup.findViewById(R.id.nodownload);
		mDownloadListView.setEmptyView(v);
		mDownloadListView.setOnChildClickListener(this);
		mDownloadListView.setOnMenuItemClickListener(this);
		// The click goes through onClick, so the upload tab becomes visible and switchSegment(0)
		// builds its adapter; both list views must be set up before this line.
		mSegmentUpload.performClick();
		// Registered once here and removed in onDestroy; every data or progress callback rebuilds
		// the visible tab.
		mRemoteFileJni.addOnTransferFileDataChangedListener(this);
		mRemoteFileJni.addOnTransferFileProgressChangedListener(this);
	}

	/**
	 * Groups are rebuilt on every refresh, so they are expanded again each time to keep every item
	 * visible.
	 */
	private void expandAllUploadGroup() {
		if (mUploaAdapter != null) {
			int gcount = mUploaAdapter.getGroupCount();
			for (int i = 0; i < gcount; i++) {
				mUploadListView.expandGroup(i);
			}
		}
	}

	private void expandAllDownloadGroup() {
		if (mDownloadAdapter != null) {
			int gcount = mDownloadAdapter.getGroupCount();
			for (int i = 0; i < gcount; i++) {
				mDownloadListView.expandGroup(i);
			}
		}
	}
	/**
	 * Because mCurrentPosition starts at -1, the first call always refreshes; tapping the tab that
	 * is already shown does not rebuild anything.
	 */
	private void switchSegment(int postion) {
		if (postion != mCurrentPosition) {
			mCurrentPosition = postion;
			refreshAdapter();
		}
	}

	private List<Download> upload,uploadFinish;
	private List<Download> downloads,downloadFinish;
	private List<GroupData> mUploadGroupList;
	private List<List<Download>> mUploadChildList;
	private List<GroupData> mDownloadGroupList;
	private List<List<Download>> mDownloadChildList;
	/**
	 * Volatile because the pool thread started in onMenuItemClick clears it while click handling
	 * reads and sets it.
	 */
	private volatile boolean isDeleting = false;
	/**
	 * Builds up to two upload groups: active items (type 0 if any item has status 4, else 1) and
	 * then finished items (type 2). For example, 3 active items with one at status 4 and 2
	 * finished give groups [0, 2]; no active items and 1 finished gives only [2] at index 0.
	 */
	private void chooseUpload() {
		if (mUploadGroupList == null) {
			mUploadGroupList = new ArrayList<GroupData>(2);
		}
		if (mUploadChildList == null) {
			mUploadChildList = new ArrayList<List<Download>>(2);
		}
		mUploadGroupList.clear();
		mUploadChildList.clear();
		if (upload != null) {
			upload.clear();
		}
		if (uploadFinish != null) {
			uploadFinish.clear();
		}
		// The old list, emptied above or null on the first call, is handed in, and the returned
		// list is kept and reused as a child list.
		upload = mRemoteFileJni.getUploadList(upload);
		uploadFinish = mRemoteFileJni.getUploadFinishList(uploadFinish);
		if (upload.size() > 0) {
			GroupData gd = new GroupData();
			if (hasPause(upload)) {
				gd.type = 0;
			} else {
				gd.type = 1;
			}
			mUploadGroupList.add(gd);
			mUploadChildList.add(upload);
		}

		if (uploadFinish.size() > 0) {
			GroupData gd = new GroupData();
			gd.type = 2;
			mUploadGroupList.add(gd);
			mUploadChildList.add(uploadFinish);
		}
	}

	/**
	 * Same as chooseUpload for downloads: active items become type 3 when any has status 4,
	 * otherwise 4, and finished items become type 5.
	 */
	private void chooseDownload(){
		if (mDownloadGroupList == null) {
			mDownloadGroupList = new ArrayList<GroupData>(2);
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
		if (downloads.size() > 0) {
			GroupData gd = new GroupData();
			if (hasPause(downloads)) {
				gd.type = 3;
			} else {
				gd.type = 4;
			}
			mDownloadGroupList.add(gd);
			mDownloadChildList.add(downloads);
		}
		if (downloadFinish.size() > 0) {
			GroupData gd = new GroupData();
			gd.type = 5;
			if (mDownloadGroupList == null) {
				mDownloadGroupList = new ArrayList<GroupData>();
			}
			if (mDownloadChildList == null) {
				mDownloadChildList = new ArrayList<List<Download>>();
			}
			mDownloadGroupList.add(gd);
			mDownloadChildList.add(downloadFinish);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remote_file_upload_list:
			switchSegment(0);
			mSegmentUpload.setSelected(true);
			mSegmentDownload.setSelected(false);
			mSegmentLeftViewGroup.setVisibility(View.VISIBLE);
			mSegmentRightViewGroup.setVisibility(View.GONE);
			// Sends an analytics click event for switching to the upload tab.
			mAnalyticsManager.sendClickEvent("传输列表", "切换", "上传列表");
			break;

		case R.id.remote_file_download_list:
			switchSegment(1);
			mSegmentDownload.setSelected(true);
			mSegmentUpload.setSelected(false);
			mSegmentRightViewGroup.setVisibility(View.VISIBLE);
			mSegmentLeftViewGroup.setVisibility(View.GONE);
			mAnalyticsManager.sendClickEvent("传输列表", "切换", "下载列表");
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onDialogClick(int dialogId, int which) {
		boolean result = false;
		// Dialog 1000 is shared by both clear-history requests; mDialogID tells them apart, and
		// any other button falls through to the parent handler.
		if (1000 == dialogId) {
			if (mDialogID == 1 && Dialog.BUTTON_POSITIVE == which) {
				// mDialogID 1 came from the finished-download group (type 5).
				mRemoteFileJni.removeAllDownload(2, false);
				mAnalyticsManager.sendClickEvent("传输列表", "全部清除", "下载记录");
				result = true;
			} else if (mDialogID == 2 && Dialog.BUTTON_POSITIVE == which) {
				// mDialogID 2 came from the finished-upload group (type 2).
				mRemoteFileJni.removeAllDownload(4, false);
				mAnalyticsManager.sendClickEvent("传输列表", "全部清除", "上传记录");
				result = true;
			} else {
				result = super.onDialogClick(dialogId, which);
			}
			// Reset after any button, so a later dialog 1000 is not mistaken for the same request.
			mDialogID = -1;
		} else {
			result = super.onDialogClick(dialogId, which);
		}
		return result;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mRemoteFileJni.removeOnTransferFileDataChangedListener(this);
		mRemoteFileJni.removeOnTransferFileProgressChangedListener(this);
	}

	/**
	 * Shows the fixed toast text near the top with a 160 pixel offset; showToastTop takes the text
	 * as a resource id and uses a 100 pixel offset.
	 */
	public void showToast() {
		Toast toast = new Toast(mActivity);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.remote_file_toast, null);
		TextView tv = (TextView) view.findViewById(R.id.toast_text);
		tv.setText(R.string.remote_file_toast_text);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 160);
		toast.show();
	}
	@Override
	public void onChildDetailClick(UploadAdapter adapter, View v,
			int groupPosition, int childPosition) {
		Download d = (Download) adapter.getChild(groupPosition, childPosition);
		handleDetailClick(d);
	}
	public void showToastTop(int res) {
		Toast toast = new Toast(mActivity);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.remote_file_toast, null);
		TextView tv = (TextView) view.findViewById(R.id.toast_text);
		tv.setText(res);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 100);
		toast.show();
	}
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		LogUtil.v(TAG, "onChildClick()");
		ExpandableListAdapter adapter = parent.getExpandableListAdapter();
		GroupData gd = (GroupData) adapter
				.getGroup(groupPosition);
		Download d = (Download) adapter.getChild(groupPosition, childPosition);
		// Finished groups (2 and 5) open the file, others toggle the transfer
		if (5 == gd.type || 2 == gd.type) {
			int type = d.getType();
			String path;
			// A finished item of type 2 opens its source file and any other type opens its
			// destination file. If that path no longer exists, a toast is shown instead of opening
			// it.
			if (2 == type) {
				path = d.getSrcFile();
			} else {
				path = d.getDestFile();
			}
			File f = new File(path);
			if (!f.exists()) {
				showToastTop(R.string.remotefile_list_cannot_openfile);
			} else {
				openFile(path);
			}
		} else {
			handleDetailClick(d);
		}
		// Returning true marks the click as handled in every case.
		return true;
	}

	@Override
	public void onTransferFileDataChanged(final List<Download> list) {
		refreshAdapter();
	}

	@Override
	public void onTransferFileProgressChanged(List<Download> list) {
		refreshAdapter();
	}
	/**
	 * Copies mCurrentPosition once, so the rebuild and the expand step below work on the same tab.
	 * The adapter for a tab is created on its first refresh and only updated afterwards.
	 */
	private void refreshAdapter(){
		final int postion = mCurrentPosition;
		if (postion == 0) {
			chooseUpload();
			if (mUploaAdapter == null) {
				mUploaAdapter = new UploadAdapter(mActivity, mUploadChildList,
						mUploadGroupList);
				mUploaAdapter.setOnChildDetailClickListener(this);
				mUploaAdapter.setOnGroupOpClickListener(this);
				mUploadListView.setAdapter(mUploaAdapter);
			} else {
				mUploaAdapter.updateListView(mUploadChildList,
						mUploadGroupList);
			}
		} else if (postion == 1) {
			chooseDownload();
			if (mDownloadAdapter == null) {
				mDownloadAdapter = new UploadAdapter(mActivity, mDownloadChildList,
						mDownloadGroupList);
				mDownloadAdapter.setOnChildDetailClickListener(this);
				mDownloadAdapter.setOnGroupOpClickListener(this);
				mDownloadListView.setAdapter(mDownloadAdapter);
			} else {
				mDownloadAdapter.updateListView(mDownloadChildList,
						mDownloadGroupList);
			}
		}
		if (postion == 0) {
			expandAllUploadGroup();
		} else if (1 == postion) {
			expandAllDownloadGroup();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds on return to the fragment so changes made while it was hidden are shown.
		refreshAdapter();
	}

	/**
	 * True as soon as any item has status 4; an empty list gives false.
	 */
	public static boolean hasPause(List<Download> list) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			if (4 == list.get(i).getStatus()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void OnGroupOpClick(UploadAdapter adapter,
			View v, int groupPosition, int groutType) {
		// Finished groups (2 and 5) ask for confirmation before clearing; the actual removal
		// happens in onDialogClick.
		if (2 == groutType) {
			mDialogID = 2;
			Bundle bundle = new Bundle();
			bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
			bundle.putString("DIALOG_EXIT_CONTENT",
					getString(R.string.remote_file_download_history_message));
			showDialog(1000, bundle);
		} else if (5 == groutType) {
			mDialogID = 1;
			Bundle bundle = new Bundle();
			bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
			bundle.putString("DIALOG_EXIT_CONTENT",
					getString(R.string.remote_file_download_history_message));
			showDialog(1000, bundle);
		} else if (0 == groutType || 3 == groutType) {
			List<Download> list = adapter.getGroupChild(groupPosition);
			// Loops over a copy of the group's list, so changes to the adapter's list made while
			// the calls run do not affect the loop.
			ArrayList<Download> temp = new ArrayList<Download>(list.size());
			temp.addAll(list);
			int size = temp.size();
			for (int i = 0; i < size; i++) {
				Download d = temp.get(i);
				int status = d.getStatus();
				if (4 == status
						|| 0 == status) {
					mRemoteFileJni.resumeTransfer(d);
				}
			}
			mAnalyticsManager.sendClickEvent("传输列表", "全部开始", "文件传输");
		} else if (1 == groutType || 4 == groutType) {
			List<Download> list = adapter.getGroupChild(groupPosition);
			ArrayList<Download> temp = new ArrayList<Download>(list.size());
			temp.addAll(list);
			int size = temp.size();
			for (int i = 0; i < size; i++) {
				Download d = temp.get(i);
				int status = d.getStatus();
				if (1 == status
						|| 0 == status) {
					mRemoteFileJni.pauseTransfer(d);
				}
			}
			mAnalyticsManager.sendClickEvent("传输列表", "全部暂停", "文件传输");
		} else {
			// Any group type outside 0 to 5 is rejected with an unchecked exception.
			throw new RuntimeException();
		}
	}
	
	@Override
	public void onMenuItemClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		ExpandableListAdapter adapter = parent.getExpandableListAdapter();
		Download d = (Download) adapter.getChild(groupPosition, childPosition);
		int status = d.getStatus();
		ThreadPoolManage.ThreadPool shortPool = ThreadPoolManage.getShortPool();
		// An item at status 2 is removed with the flag false; any other item is removed with the
		// flag true.
		if (2 == status) {
			// While isDeleting is set, further swipe deletions are ignored; the analytics event
			// below is still sent.
			if (!isDeleting) {
				mRemoteFileJni.removeDownload(d, false);
				isDeleting = true;
				// Block further deletions for three seconds
				shortPool.execute(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(3000);
							isDeleting = false;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				});
			}
		} else {
			// An item at status 1 or 0 is paused first, and the calling thread then waits 600 ms
			// before removing it.
			if (1 == status
					|| 0 == status) {
				mRemoteFileJni.pauseTransfer(d);
                try {
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
			}
			if (!isDeleting) {
				mRemoteFileJni.removeDownload(d, true);
				isDeleting = true;
				shortPool.execute(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(3000);
							isDeleting = false;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
		mAnalyticsManager.sendClickEvent("传输列表", "删除", "文件传输");
	}
	
	/**
	 * An item with opType 1 is removed on a detail click. Otherwise status 1 or 0 pauses the
	 * transfer and status 4 resumes it, while any other status does nothing.
	 */
	private void handleDetailClick(Download d){
		int status = d.getStatus();
		if (1 == d.getOpType()) {
			mRemoteFileJni.removeDownload(d, false);
		} else {
			if (1 == status || 0 == status) {
				mRemoteFileJni.pauseTransfer(d);
				mAnalyticsManager.sendClickEvent("传输列表", "暂停", "文件传输");
			} else if (4 == status) {
				mRemoteFileJni.resumeTransfer(d);
				mAnalyticsManager.sendClickEvent("传输列表", "开始", "文件传输");
			}
		}
	}
}
