/*
 * Lets the user pick images from a grid and upload them, one at a time, into the current folder on
 * a remote device. onCreate takes the image list, folder path, remote file client and remote file
 * list handed over through the shared object map. Checking images reveals the upload bar, and the
 * upload button walks the selected indexes with position as a cursor. uploadFile fetches the next
 * image and upload sends it, then either advances and recurses, or stops to ask about a name clash
 * whose answer arrives in onDialogClick, which sets a mode and resumes the walk. cancelStatus
 * clears the selection when the batch ends.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.ShowImageAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.file.UploadBean;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotefile.Download;
import com.brivatia.sunlogin.plugin.remotefile.FileEnum;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.FileOperationUtils;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.List;

public class ShowImageUI extends FragmentUI implements ShowImageAdapter.OnImageCheckedListener, View.OnClickListener, RemoteFileJni.TransferFileDataChangedListener, JavaPlugin.IConnectorListener {
    private GridView gridView;
    private List<UploadBean> list;
    /**
     * Index into the adapter's list of selected indexes, pointing at the image to upload next.
     */
    private int position = 0;
    /**
     * State of the "do not ask again" checkbox from the last clash prompt.
     */
    private boolean isFileChecked;
    private ShowImageAdapter mShowImageAdapter;
    private String mCurrPath;
    private RemoteFileJni mRemoteFileJni;
    private List<FileEnum> mDataList;
    private TextView headTitle;
    private Button rightButton;
    private View fileOperateView;
    private Activity mActivity;
    private View mView;
    /**
     * Set to -1 when dialog 1000 asks about mobile data and to 3 when it asks about a clash for a
     * single selected image; it decides what that dialog's buttons do.
     */
    private int mDialogType = -1;
    /**
     * Count of images in the current batch whose upload call returned 0.
     */
    private int ok = 0;
    /**
     * Clash mode for a multi-image batch: 0 none chosen yet, 1 skip all, 2 overwrite all, 3 ask
     * for each file.
     */
    private int mWindowButtonType = 0;
    /**
     * Delay in milliseconds before the SHOW message raises the next clash prompt in mode 3.
     */
    private static final int TIME = 500;
    private static final int SHOW = 0;
    private RemoteDevice mHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The image list and folder path are taken out of the map, while the file client and
        // remote file list stay in it.
        list = (List<UploadBean>) getObjectMap().getAndRemove("data");
        mRemoteFileJni = (RemoteFileJni) getObjectMap().get("filejni");
        mCurrPath = (String) getObjectMap().getAndRemove("mCurrPath");
        mDataList = (List<FileEnum>) getObjectMap().get("fileList");
        // getArguments must be non-null here; the remote id selects the device the uploads target.
        mHost = RemoteDeviceStore.getRemoteDevice(getArguments().getString("KEY_REMOTE_ID"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, so listeners are registered only once per
        // instance.
        if (mView == null) {
            mView = getLayoutInflater().inflate(R.layout.remote_file_show_image_ui, null);
            initView();
            initEvent();
        }
        return mView;
    }

    public void initView() {
        gridView = mView.findViewById(R.id.child_grid);
        ((ImageButton) mView.findViewById(R.id.g_headtitle_leftback_button)).setImageResource(R.drawable.g_header_title_back_black);
        headTitle = mView.findViewById(R.id.g_headtitle_title_textview);
        headTitle.setText(getString(R.string.remote_file_upload_img_choose_num, 0));
        headTitle.setTextColor(getActivity().getResources().getColor(R.color.black22));
        rightButton = mView.findViewById(R.id.g_headtitle_right_button);
        rightButton.setText(getString(R.string.Cancel));
        rightButton.setTextColor(getActivity().getResources().getColor(R.color.text_black_1A));
        fileOperateView = mView.findViewById(R.id.dialog_layout);
        mShowImageAdapter = new ShowImageAdapter(mActivity, list, R.layout.upload_thumbnail_child_ui);
        mShowImageAdapter.setOnImageCheckedListener(this);
        gridView.setAdapter(mShowImageAdapter);
        // The upload bar and cancel button start hidden until an image is checked.
        setButtonStatus(true);
    }

    private void initEvent() {
        mView.findViewById(R.id.upload).setOnClickListener(this);
        // Registered here and removed in onDestroy, so connection-state changes reach
        // onStatusChanged while the fragment lives.
        mRemoteFileJni.addConnectorListener(this);
    }

    @Override
    public boolean onBackPressed() {
        setButtonStatus(true);
        return super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.upload) {
            // Each click starts a new batch: the cursor, clash mode, checkbox state and success
            // count are all reset.
            position = 0;
            mWindowButtonType = 0;
            isFileChecked = false;
            ok = 0;
            // With wifi-only transfer on and no wifi, the upload waits for the answer to dialog
            // 1000.
            if (getConfig().isTransferFileOnlyWifi() && !NetWorkUtil.isUsingWifi(mActivity)) {
                mDialogType = -1;
                Bundle bundle = new Bundle();
                bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.remote_filelist_transfer_dislog_message));
                bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.remote_filelist_transfer_dislog_text1));
                bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.remote_filelist_transfer_dislog_text2));
                showDialog(1000, bundle);
            } else {
                uploadFile(false);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override

    protected boolean onDialogClick(int dialogId, int which) {
        // Dialog 1000 serves two prompts, told apart by mDialogType. Positive on the single-image
        // clash prompt re-uploads it with isR true; positive on the wifi prompt turns wifi-only
        // transfer off and starts the batch. Negative on the clash prompt skips the only image and
        // ends the batch; other answers go to the base class.
        if (1000 == dialogId && which == DialogInterface.BUTTON_POSITIVE) {

            if (3 == mDialogType) {
                uploadFile(true);
            } else {
                getConfig().setTransferFileOnlyWifi(false);
                uploadFile(false);
            }
            return true;
        } else if (3 == mDialogType && which == DialogInterface.BUTTON_NEGATIVE && 1000 == dialogId) {
            cancelStatus();
            return true;

        }
        return super.onDialogClick(dialogId, which);
    }

    @Override
    protected boolean onDialogClick(int dialogId, int which, Bundle data) {
        // Answers to the multi-image clash prompt. With the box checked, the choice applies to the
        // rest of the batch (mode 2 or 1); unchecked, it applies only to this file (mode 3), and
        // the SHOW message is scheduled so the next clash prompts again.
        if (1003 == dialogId) {
            boolean isChecked;
            isChecked = data.getBoolean("DIALOG_BUTTON_CHECK_STATUS");
            isFileChecked = isChecked;
            if (DialogInterface.BUTTON_POSITIVE == which) {

                // Overwrite keeps position on the same image; upload advances it once the call
                // returns 0.
                if (!isChecked) {
                    mWindowButtonType = 3;
                    handler.sendEmptyMessageDelayed(SHOW, TIME);
                    uploadFile(true);
                } else {
                    mWindowButtonType = 2;
                    uploadFile(true);

                }
                // On the synchronous path, the walk may already have passed the last image, and
                // the batch ends here with the added-to-list toast.
                if (position >= mShowImageAdapter.getSelectItems().size()) {
                    cancelStatus();
                    showToastTop(R.string.add_upload_list_dialog_message);
                }
            } else if (DialogInterface.BUTTON_NEGATIVE == which) {
                // Skip moves the cursor past the clashing image before resuming.
                if (!isChecked) {
                    mWindowButtonType = 3;
                    position = position +1;
                    handler.sendEmptyMessageDelayed(SHOW, TIME);
                    uploadFile(false);
                } else {
                    position = position +1;
                    mWindowButtonType = 1;
                    uploadFile(false);
                }
                if (position >= mShowImageAdapter.getSelectItems().size()) {
                    // size - ok equals size only when ok is 0, meaning nothing was queued, so the
                    // batch ends without the toast. Example: with 3 selected, the first queued,
                    // the second skipped with the box checked and the third queued, ok is 2 and
                    // the toast appears.
                    if (mShowImageAdapter.getSelectItems().size() - ok == mShowImageAdapter.getSelectItems().size()) {
                        cancelStatus();
                    } else {
                        cancelStatus();
                        showToastTop(R.string.add_upload_list_dialog_message);
                    }
                }
            }
        }
        return super.onDialogClick(dialogId, which, data);

    }

    /**
     * Uploads the image at position, or ends the batch once position has passed the last selected
     * index. isR is true on every path that follows an overwrite answer or a result of 3.
     */
    private void uploadFile(final boolean isR) {
        if (mShowImageAdapter == null) return;
        final List<Integer> checkList = mShowImageAdapter.getSelectItems();
        if (position < checkList.size()) {
            // checkList holds positions in list, so each selected index is mapped back to its
            // bean.
            Integer valueOf = checkList.get(position);
            UploadBean bean = list.get(valueOf);
            // A null bean stops the walk without ending the batch.
            if (bean == null) return;
            if (BuildConfig.hasQ()) {
                // Copy the content uri into private storage before uploading
                Subscribe.On(
                        FileOperationUtils.copyUriFileToPrivateSD(getActivity(), bean.getUri()),
                        (String path) -> {
                            // Storing the copy's path lets a later SHOW prompt name the file from
                            // the copy.
                            bean.setPath(path);
                            upload(path, checkList, isR);
                        }
                );
            } else {
                upload(bean.getPath(), checkList, isR);
            }
        } else {
            cancelStatus();
        }
    }

    /**
     * With more than one image, the result code drives the walk: 0 counts a success and moves on,
     * 2 is treated as a name clash according to the mode, 3 retries the same image with isR true,
     * and 4 shows the in-transfer toast and stops. Each step calls back into uploadFile, so on the
     * synchronous path a batch of n images nests up to n pairs of calls.
     */
    private void upload(String path, List<Integer> checkList, boolean isR) {
        boolean judge = 1 == checkList.size();
        final File file = new File(path);
        final String name = file.getName();
        mRemoteFileJni.addOnTransferFileDataChangedListener(this);
        int upload = mRemoteFileJni.uploadFile(file, mCurrPath, isR, mDataList, mHost);
        if (!judge) {
            if (upload == 0) {
                ok = ok + 1;
                position = position + 1;
                // After a success, the next image is sent with isR true only in overwrite-all mode
                // with the box checked.
                if (isFileChecked && mWindowButtonType == 2) {
                    uploadFile(true);
                } else {
                    uploadFile(false);
                }
            } else if (upload == 2) {
                if (mWindowButtonType == 1) {
                    position = position + 1;
                    uploadFile(false);
                } else if (mWindowButtonType == 2) {
                    uploadFile(true);
                } else if (mWindowButtonType == 3) {
                    // Mode 3 stops the walk here; the SHOW message posted when the mode was chosen
                    // then raises the prompt for the image at position.
                    return;
                } else {
                    // In mode 0 the first clash asks, with the checkbox, and waits for
                    // onDialogClick.
                    showDialog(name + mActivity.getString(R.string.exist));
                }
            } else if (upload == 3) {
                uploadFile(true);
            } else if (upload == 4) {
                showToastTop(R.string.remote_file_is_transmission);
            }
            // In mode 0, and in every mode when the copy is asynchronous, upload() finishes the
            // batch itself. Otherwise the dialog handler checks for the end.
            if (mWindowButtonType == 0 || BuildConfig.hasQ()) {
                if (position >= checkList.size()) {
                    showToastTop(R.string.add_upload_list_dialog_message);
                    cancelStatus();
                }
            }
        } else {
            // A single image instead gets the two-button prompt on dialog 1000 with no checkbox,
            // and mDialogType 3 tells onDialogClick what its buttons mean.
            if (upload == 0) {
                showToastTop(R.string.add_upload_list_dialog_message);
                cancelStatus();
            } else if (upload == 2) {
                mDialogType = 3;
                Bundle bundle = new Bundle();
                bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
                bundle.putString("DIALOG_EXIT_CONTENT", name + mActivity.getString(R.string.exist));
                bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getActivity().getString(R.string.cover));
                bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getActivity().getString(R.string.jump));
                showDialog(1000, bundle);
            } else if (upload == 3) {
                uploadFile(true);
            } else if (upload == 4) {
                showToastTop(R.string.remote_file_is_transmission);
            }
        }
        // Refreshes the grid after every attempt, including after cancelStatus has cleared the
        // selection.
        if (mShowImageAdapter != null) mShowImageAdapter.notifyDataSetChanged();
    }

    /**
     * When SHOW arrives, it rebuilds the clash prompt for the image at position, or does nothing
     * if the walk has already passed the end.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            if (message.what == SHOW) {
                if (mShowImageAdapter == null) return;
                final List<Integer> checkList = mShowImageAdapter.getSelectItems();
                if (position < checkList.size()) {
                    Integer valueOf = checkList.get(position);
                    UploadBean bean = list.get(valueOf);
                    if (bean == null) return;
                    String path = bean.getPath();
                    final File file = new File(path);
                    String name = file.getName();
                    showDialog(name + mActivity.getString(R.string.exist));

                }
            }
        }
    };

    /**
     * Clash prompt 1003 offers overwrite and skip buttons plus an unchecked "do not ask again" box
     * whose state comes back in the data bundle.
     */
    public void showDialog(String message) {
        final Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", message);
        bundle.putString("DIALOG_BUTTON_CHECK_TEXT", getString(R.string.not_ask_about));
        bundle.putBoolean("DIALOG_BUTTON_CHECK_STATUS", false);
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.cover));
        bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.jump));
        showDialog(1003, bundle);

    }

    @Override
    public void onTransferFileDataChanged(List<Download> mlistWaitTask) {
    }

    public void showToastTop(int resource) {
        ToastUtils.showUploadFileToast(getActivity(), resource);
    }

    @Override
    public void imageChecked() {
        if (mShowImageAdapter != null && mShowImageAdapter.getSelectItems().size() > 0) {
            headTitle.setText(mActivity.getString(R.string.remote_file_upload_img_choose_num, mShowImageAdapter.getSelectItems().size()));
            setButtonStatus(false);
        } else {
            headTitle.setText(mActivity.getString(R.string.remote_file_upload_img_choose_num, 0));
            setButtonStatus(true);
        }
    }

    /**
     * true hides the bar with GONE, freeing its space, and the cancel button with INVISIBLE,
     * keeping its space; false shows both.
     */
    private void setButtonStatus(boolean flag) {
        if (flag) {
            fileOperateView.setVisibility(View.GONE);
            rightButton.setVisibility(View.INVISIBLE);
        } else {
            fileOperateView.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Emptying the selection also makes any later SHOW message or uploadFile call find nothing to
     * do.
     */
    private void cancelStatus() {
        if (mShowImageAdapter != null) {
            mShowImageAdapter.setCheckStatus(false);
            mShowImageAdapter.getSelectItems().clear();
        }
        setButtonStatus(true);
        headTitle.setText(mActivity.getString(R.string.remote_file_upload_img_choose_num, 0));
    }

    @Override
    protected boolean onLeftClick() {
        setButtonStatus(true);
        return super.onLeftClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    protected boolean onRightClick() {
        // The cancel button leaves check mode, redraws the grid and resets the title count to
        // zero.
        if (mShowImageAdapter != null) {
            mShowImageAdapter.setCheckStatus(false);
            mShowImageAdapter.notifyDataSetChanged();
        }
        setButtonStatus(true);
        headTitle.setText(mActivity.getString(R.string.remote_file_upload_img_choose_num, 0));
        return true;
    }

    @Override
    public void onStatusChanged(int status, int errorCode) {
        // Status 4 raises the connection-failed confirmation; other statuses are ignored.
        if (4 == status) {
            showDialogConfirm(R.string.RemoteConnectFail, R.string.RemoteConnectFail_Content);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRemoteFileJni.removeConnectorListener(this);
        // Removing pending SHOW messages keeps a clash prompt from appearing after destroy.
        handler.removeMessages(SHOW);
    }
}
