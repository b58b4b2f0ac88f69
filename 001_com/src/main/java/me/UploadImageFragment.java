/*
 * Lets the user pick images from a grid and uploads them one at a time into the current folder of
 * a remote device through the native file interface. onCreate pulls the image list, native object,
 * remote path and folder listing from the shared object map. A tap on upload, after an optional
 * Wi-Fi-only warning, resets the batch and calls uploadNext, which walks the adapter's selected
 * positions with currentIndex and hands each path to uploadFile. uploadFile reads the native
 * return code and then advances, resends with overwrite, or asks the user. Dialog 1003 answers a
 * name clash during a batch and sets overwriteMode and rememberChoice; dialog 1000 serves both the
 * Wi-Fi warning and the single-image clash, told apart by pendingChoice.
 */
package me;

import app.adapter.VideoSelectAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.file.UploadBean;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotefile.Download;
import com.brivatia.sunlogin.plugin.remotefile.FileEnum;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.FileHelper;
import app.util.NetworkUtils;
import app.util.RxUtils;
import app.util.VersionUtils;
import app.util.ToastUtils;

import app.fragment.BaseFragment;

import java.io.File;
import java.util.List;

import app.device2.DeviceCache;

/**
 * 上传图片
 */
@SuppressLint("UseSparseArrays")
public class UploadImageFragment extends BaseFragment implements VideoSelectAdapter.SelectionListener,RemoteFileJni.TransferFileDataChangedListener, View.OnClickListener,JavaPlugin.IConnectorListener
{
	public static final int defaultMode = 0;//默认上传模式
	public static final int retryDelay = 500; // 再次弹出覆盖提示的延迟(毫秒)
	public List<UploadBean> uploadBeans;
	public View rootView;
	public Button rightButton;// 取消
	public TextView titleText;
	public View dialogLayout;
	public Activity activity;
	public VideoSelectAdapter adapter;
	public String currentPath;
	public List<FileEnum> fileList;
	public RemoteFileJni remoteFileJni;
	public RemoteDevice remoteDevice;
	public int currentIndex=0;//当前上传的序号
	/**
	 * 3 means dialog 1000 is asking about a single-image clash; -1 means it is the Wi-Fi warning.
	 */
	public int pendingChoice = -1;
	/**
	 * Counts files the native call accepted during a batch; onDialogClick uses it to skip the
	 * finished tip when nothing was uploaded.
	 */
	public int uploadedCount = 0;
	/**
	 * 0 asks at each clash, 1 skips clashing files, 2 overwrites them, and 3 makes uploadFile stop
	 * at a clash until the delayed handler asks again.
	 */
	public int overwriteMode = defaultMode;
	/**
	 * Mirrors the dialog checkbox; together with overwriteMode 2 it makes each later file in the
	 * batch go out with overwrite set.
	 */
	public boolean rememberChoice;

	/**
	 * 上传下一张
	 * 
	 * @param overwrite 是否强制覆盖
	 */
	public final void uploadNext(boolean overwrite)
	{
		// Returns without effect until initGridView has created the adapter.
		if (adapter == null)
			return;
		List<Integer> positions = adapter.getSelectedPositions();
		// Once currentIndex passes the last selected position the batch is over and the selection
		// is reset.
		if (currentIndex < positions.size())
		{
			Integer position = positions.get(currentIndex);
			UploadBean upload = uploadBeans.get(position);
			// A null bean ends the batch silently without clearing the selection.
			if (upload == null)
				return;
			if (VersionUtils.isAtLeastQ())
			{
				// From Android Q the content URI is first copied to Downloads asynchronously; the
				// copied path is written back into the bean, where the delayed handler later reads
				// it to name the file.
				RxUtils.subscribeMain(FileHelper.copyUriToDownloadsAsync(getActivity(), upload.getUri()), fileName1 ->
						setPathAndUpload(upload, positions, overwrite, fileName1));
			}
			else
			{
				String path = upload.getPath();
				uploadFile(path, positions, overwrite);
			}
		}
		else
		{
			clearSelection();
		}
	}

	public final void setPathAndUpload(UploadBean upload, List<Integer> positions, boolean overwrite, String fileName) throws Exception {
		upload.setPath(fileName);
		uploadFile(fileName, positions, overwrite);
	}
	/**
	 * 上传文件
	 */
	public final void uploadFile(String path, List<Integer> positions, boolean overwrite)
	{
		//path 文件的本地路径
		boolean singleImage = 1 == positions.size();
		File uploadFile = new File(path);
		String fileName = uploadFile.getName();
		remoteFileJni.addOnTransferFileDataChangedListener(this);
		// 调用jni上传接口: 本地文件, 远程目录
		int ret = remoteFileJni.uploadFile(uploadFile, currentPath, overwrite, fileList, remoteDevice);
		// With exactly one image selected, the else branch runs instead; it asks through dialog
		// 1000 and never advances currentIndex.
		if (!singleImage)
		{
			// Code 0 counts the file and moves on; with a remembered overwrite choice the next
			// file is sent with overwrite set.
			if(ret==0)
			{
				uploadedCount++;
				currentIndex++;
				if (rememberChoice && overwriteMode == 2)
					uploadNext(true);
				else
					uploadNext(false);
			}
			else if (ret==2)
			{
				// Code 2 is handled as a name clash, as the message appended to the file name
				// shows. Mode 1 skips the file, mode 2 resends it with overwrite without moving
				// currentIndex, mode 3 waits for the handler, and mode 0 asks at once.
				if (overwriteMode == 1)
				{
					currentIndex++;
					uploadNext(false);
				}
				else if (overwriteMode == 2)
					uploadNext(true);
				else if (overwriteMode == 3)
					return;
				else
					showOverwriteDialog(fileName+activity.getString(R.string.exist));
			}
			else if(ret==3)
			{
				// Code 3 resends the same file with overwrite set and leaves currentIndex
				// unchanged.
				uploadNext(true);
			}
			else if(ret==4)
			{
				// Code 4 only shows a tip and makes no further upload call, so the batch stops
				// here.
				showTip(R.string.remote_file_is_transmission);
			}
			// Default mode, and every mode when the copy is asynchronous, reports the end of the
			// batch here; otherwise onDialogClick checks for it after the dialog.
			if ((overwriteMode == defaultMode || VersionUtils.isAtLeastQ()) && currentIndex >= positions.size())
			{
				showTip(R.string.add_upload_list_dialog_message);
				clearSelection();
			}
		}
		else
		{
			if(ret==0)
			{
				showTip(R.string.add_upload_list_dialog_message);
				clearSelection();
			}
			else if (ret==2)
			{
				// Marks dialog 1000 as the clash question, so a positive answer resends with
				// overwrite and a negative one clears the selection.
				pendingChoice = 3;
				Bundle bundle = new Bundle();
				bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
				bundle.putString("DIALOG_EXIT_CONTENT", fileName+activity.getString(R.string.exist));
				bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getActivity().getString(R.string.cover));
				bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getActivity().getString(R.string.jump));
				showDialog(1000, bundle);
			}
			else if(ret==3)
			{
				uploadNext(true);
			}
			else if(ret==4)
			{
				showTip(R.string.remote_file_is_transmission);
			}
		}
		// The grid is refreshed after every attempt, whatever the code.
		BaseAdapter baseAdapter = adapter;
		if (baseAdapter != null)
			baseAdapter.notifyDataSetChanged();
	}

	@Override
	public void onTransferFileDataChanged(List<Download> list){}

	@Override
	public void onStatusChanged(int status,int error)
	{
		// Status 4 shows the connection-failure dialog; other statuses are ignored.
		if (4 == status)
			showDialogConfirm(R.string.RemoteConnectFail, R.string.RemoteConnectFail_Content);
	}

	/**
	 * 清除选择
	 */
	public final void clearSelection()
	{
		// Deselects everything and empties the position list, then resets the title count to 0 and
		// hides the action bar.
		if (adapter != null)
		{
			adapter.selectAll(false);
			adapter.getSelectedPositions().clear();
		}
		setButtonsVisible(true);
		titleText
				.setText(activity.getString(R.string.remote_file_upload_img_choose_num,0));
	}
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		activity=getActivity();
		// "data" and "mCurrPath" are taken out of the shared map, while the native object and
		// folder list are read but left in it.
		uploadBeans=(List<UploadBean>) getObjectMap().getAndRemove("data");
		remoteFileJni= (RemoteFileJni) getObjectMap().get("filejni");
		currentPath=(String) getObjectMap().getAndRemove("mCurrPath");
		fileList=(List<FileEnum>) getObjectMap().get("fileList");
		remoteDevice = DeviceCache.findRemoteDevice(getArguments().getString("KEY_REMOTE_ID"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState)
	{
		if(rootView == null )
		{
			// Inflated with no parent and cached, so the grid and listeners are built only once.
			rootView = getLayoutInflater().inflate(R.layout.remote_file_show_image_ui, null);
			initGridView();
			bindListeners();
		}
		return rootView;
	}
	
	private void bindListeners()
	{
		rootView.findViewById(R.id.upload).setOnClickListener(this);
		// The connector listener added here is removed in onDestroy.
		remoteFileJni.addConnectorListener(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		remoteFileJni.removeConnectorListener(this);
		// Removing pending message 0 stops a delayed overwrite prompt from appearing after
		// destroy.
		handler.removeMessages(0);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		setDefaultMode();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		setLightMode();
	}

	public void initGridView()
	{
		GridView gridView = (GridView) rootView.findViewById(R.id.child_grid);
		ImageButton back = (ImageButton) rootView.findViewById(R.id.g_headtitle_leftback_button);
		back.setImageResource(R.drawable.g_header_title_back_black);

		titleText = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
		titleText.setText(getString(R.string.remote_file_upload_img_choose_num,0));
		titleText.setTextColor(getActivity().getResources().getColor(R.color.black22));

		rightButton = (Button) rootView.findViewById(R.id.g_headtitle_right_button);
		rightButton.setText(getString(R.string.Cancel));
		rightButton.setTextColor(getActivity().getResources().getColor(R.color.text_black_1A));

		dialogLayout = rootView.findViewById(R.id.dialog_layout);
		// The adapter reports selection changes back through onSelectionChanged.
		adapter = new VideoSelectAdapter(activity, uploadBeans, R.layout.upload_thumbnail_child_ui);
		adapter.setOnImageCheckedListener((VideoSelectAdapter.SelectionListener) this);
		gridView.setAdapter(adapter);

		setButtonsVisible(true);
	}
	@Override
	public boolean onLeftClick()
	{
		setButtonsVisible(true);
		return super.onLeftClick();
	}
	@Override
	public boolean onRightClick()
	{// 取消
		if (adapter != null)
		{
			adapter.selectAll(false);
			adapter.notifyDataSetChanged();
		}
		setButtonsVisible(true);
		titleText.setText(activity.getString(R.string.remote_file_upload_img_choose_num,0));
		return true;
	}

	@Override
	public boolean onBackPressed()
	{
		setButtonsVisible(true);
		return super.onBackPressed();
	}
	
	@Override
	public void onSelectionChanged()
	{
		// A nonempty selection shows its count in the title and reveals the upload bar and cancel
		// button; an empty one resets both.
		if(adapter!=null&&adapter.getSelectedPositions().size()>0)
		{
			titleText.setText(activity.getString(R.string.remote_file_upload_img_choose_num,adapter.getSelectedPositions().size()));
			setButtonsVisible(false);
		}
		else
		{
			titleText.setText(activity.getString(R.string.remote_file_upload_img_choose_num,0));
			setButtonsVisible(true);
		}
	}
	
	public final void setButtonsVisible(boolean visible)
	{
		// true hides the bottom layout and the cancel button, and false shows them.
		if (visible)
		{
			dialogLayout.setVisibility(View.GONE);
			rightButton.setVisibility(View.INVISIBLE);
		}
		else
		{
			dialogLayout.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
		}
	}
	
	@SensorsDataInstrumented
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.upload)
		{
			// With Wi-Fi-only transfer on and no Wi-Fi, the user is asked first; pendingChoice -1
			// makes a positive answer turn the setting off and start the batch.
			if (getConfig().isTransferFileOnlyWifi() && !NetworkUtils.isWifiConnected(activity))
			{
				Bundle bundle = new Bundle();
				bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.remote_filelist_transfer_dislog_message));
				bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.remote_filelist_transfer_dislog_text1));
				bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.remote_filelist_transfer_dislog_text2));
				pendingChoice = -1;
				showDialog(1000, bundle);
			}
			else
			{
				startBatch();
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void startBatch()
	{
		// Resetting the index, mode, remembered choice and count makes each tap start a fresh
		// batch at the first selected image.
		currentIndex=0;
		overwriteMode = defaultMode;
		rememberChoice = false;
		uploadedCount = 0;
		uploadNext(false);
	}

	@Override
	public boolean onDialogClick(int dialogId, int position, Bundle bundle)
	{
		// Handles the batch clash dialog; the checkbox state is copied into rememberChoice before
		// either button is handled.
		if (1003 == dialogId)
		{
			boolean checked = bundle.getBoolean("DIALOG_BUTTON_CHECK_STATUS");
			rememberChoice = checked;
			if (Dialog.BUTTON_POSITIVE == position)
			{
				// Unticked: mode 3 resends this file with overwrite and schedules the handler to
				// ask again after retryDelay. Ticked: mode 2, so later clashes overwrite without
				// asking. Example: with 3 images selected, the second clashing and the box ticked,
				// the second is resent with overwrite and succeeds. currentIndex then becomes 2,
				// and the third goes out with overwrite because rememberChoice is true and the
				// mode is 2.
				if (!checked)
				{
					overwriteMode = 3;
					handler.sendEmptyMessageDelayed(0, retryDelay);
					uploadNext(true);
				}
				else
				{
					overwriteMode = 2;
					uploadNext(true);
				}
				// After the resend, a finished batch clears the selection and shows the tip.
				if(currentIndex>=adapter.getSelectedPositions().size())
				{
					clearSelection();
					showTip(R.string.add_upload_list_dialog_message);
				}
			}
			else if (Dialog.BUTTON_NEGATIVE == position)
			{
				// Skip moves currentIndex past the clashing file before the next upload; mode 1
				// also skips later clashes without asking.
				if (!checked)
				{
					overwriteMode = 3;
					currentIndex++;
					handler.sendEmptyMessageDelayed(0, retryDelay);
					uploadNext(false);
				}
				else
				{
					currentIndex++;
					overwriteMode = 1;
					uploadNext(false);
				}
				if(currentIndex>=adapter.getSelectedPositions().size())
				{
					// The two sides are equal only when uploadedCount is 0, so the finished tip
					// appears only if at least one file went up. With two images both skipped, 2 -
					// 0 == 2, so the selection is only cleared.
					if(adapter.getSelectedPositions().size()-uploadedCount==adapter.getSelectedPositions().size())
						clearSelection();
					else
					{
						clearSelection();
						showTip(R.string.add_upload_list_dialog_message);
					}
				}
			}
		}
		return super.onDialogClick(dialogId, position, bundle);
	}

	@Override
	public boolean onDialogClick(int dialogId,int position)
	{
		// A positive answer to dialog 1000 either resends the single clashing image with overwrite
		// or, for the Wi-Fi warning, turns the Wi-Fi-only setting off and starts the batch.
		if (1000 == dialogId && Dialog.BUTTON_POSITIVE == position)
		{
			if (3 == pendingChoice)
				uploadNext(true);
			else
			{
				getConfig().setTransferFileOnlyWifi(false);
				startBatch();
			}
			return true;
		}
		else if (3 == pendingChoice && Dialog.BUTTON_NEGATIVE == position && 1000 == dialogId)
		{
			// A negative answer to the single-image clash drops the selection; other cases fall
			// through to the base class.
			clearSelection();
			return true;
		}
		return super.onDialogClick(dialogId, position);
	}

	/**
	 * Message 0, sent retryDelay after an unticked answer, re-shows the clash dialog for whichever
	 * file currentIndex points at, if the batch is not done.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					if (adapter == null)
						return;
					List<Integer> positions = adapter.getSelectedPositions();
					if (currentIndex < positions.size())
					{
						Integer position = positions.get(currentIndex);
						UploadBean upload = uploadBeans.get(position);
						if (upload != null)
						{
							String path = upload.getPath();
							String fileName = new File(path).getName();
							showOverwriteDialog(fileName + activity.getString(R.string.exist));
						}
					}
					break;
			}
		}
	};
	/**
	 * Builds dialog 1003 with a don't-ask-again checkbox that starts unticked, plus overwrite and
	 * skip buttons.
	 */
	public void showOverwriteDialog(String content)
	{
		Bundle bundle = new Bundle();
		bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
		bundle.putString("DIALOG_EXIT_CONTENT", content);
		bundle.putString("DIALOG_BUTTON_CHECK_TEXT", getString(R.string.not_ask_about));
		bundle.putBoolean("DIALOG_BUTTON_CHECK_STATUS", false);
		bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.cover));
		bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.jump));
		showDialog(1003, bundle);
	}
	public void showTip(int resId)
	{
		// Tips go through the remote-file toast helper with the current activity.
		ToastUtils.showRemoteFileToast(getActivity(), resId);
	}

}
