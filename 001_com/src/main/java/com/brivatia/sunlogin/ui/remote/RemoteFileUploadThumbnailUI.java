/*
 * Lets the user pick a local album of images or videos to upload to the remote file session.
 * onCreate reads the upload type, the RemoteFileJni connector, the current remote path and the
 * file list from the shared object map. initView then queries MediaStore on a worker thread and
 * groups each item into mGroupMap under the folder key derived from its path, and setUploadAdapter
 * is posted back to the main thread to show one grid cell per folder. Tapping a folder puts the
 * same values back into the object map and opens ShowImageUI with that folder's items. While the
 * screen lives it listens to the connector and shows a dialog when the status reports the link
 * lost.
 */
package com.brivatia.sunlogin.ui.remote;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.imgchoose.model.ImageModel;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.UploadFolderAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.file.UploadBean;
import com.brivatia.sunlogin.bean.file.UploadFolderBean;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotefile.FileEnum;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.brivatia.sunlogin.ui.ShowImageUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 上传文件缩略图界面
 */
public class RemoteFileUploadThumbnailUI extends FragmentUI implements JavaPlugin.IConnectorListener {
    private View mView;
    private Activity mActivity;
    /**
     * Maps each folder key to the items found in it. getImages or getVideos fill it on their
     * worker thread, and subGroupOfImage reads it once the query has finished.
     */
    private HashMap<String, List<UploadBean>> mGroupMap = new HashMap<>();
    private RecyclerView mRvUpload;
    private ContentResolver cr;
    /**
     * 1 selects images and 2 selects videos in initView; any other value loads nothing and leaves
     * the title unset.
     */
    private int typeId;
    private RemoteFileJni mRemoteFileJni;
    private Bundle bundle;
    private String mCurrPath;
    private List<FileEnum> mDataList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        /*取出上传文件类型*/
        typeId = (Integer) getObjectMap().getAndRemove("type");
        mRemoteFileJni = (RemoteFileJni) getObjectMap().get("filejni");
        mCurrPath = (String) getObjectMap().getAndRemove("mCurrPath");
        mDataList = (List<FileEnum>) getObjectMap().get("fileList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once, so a recreated view hierarchy reuses it and
        // the connector listener is not registered twice. The arguments bundle is still re-read on
        // every call.
        if (null == mView) {
            mView = getLayoutInflater().inflate(R.layout.remote_file_upload_thumbnail_ui, container, false);
            initView();
            initEvent();
        }
        // Kept so onItemClick can pass the same arguments on to ShowImageUI.
        bundle = getArguments();
        return mView;
    }

    public void initView() {
        mRvUpload = (RecyclerView) mView.findViewById(R.id.rv_upload);
        ImageButton ib_back = mView.findViewById(R.id.g_headtitle_leftback_button);
        ib_back.setImageResource(R.drawable.g_header_title_back_black);
        mView.findViewById(R.id.g_headtitle_right_button).setVisibility(View.INVISIBLE);
        TextView title = mView.findViewById(R.id.g_headtitle_title_textview);
        title.setTextColor(getActivity().getResources().getColor(R.color.black22));
        // The resolver has to be set before getImages or getVideos, because their queries
        // use it.
        cr = mActivity.getContentResolver();
        if (this.typeId == 1) {
            title.setText(R.string.remote_file_upload_img_album);
            getImages();
        } else if (this.typeId == 2) {
            title.setText(R.string.remote_file_upload_choose_video);
            getVideos();
        }
    }

    private void initEvent() {
        mRemoteFileJni.addConnectorListener(this);
    }

    /**
     * 获取图片
     */
    private void getImages() {/* 判断sdcard是否存在 */
        // Without mounted external storage the method returns before the query, so mGroupMap stays
        // empty and setUploadAdapter is never posted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // The query runs on a background thread. setUploadAdapter is posted to the main thread
        // once the map is fully built.
        new Thread(() -> {
            // The image query keeps only rows whose SIZE is above zero and orders them by
            // DATE_ADDED, oldest first by default; subGroupOfImage later reverses each folder's
            // list.
            String thumbPath;
            /* 获取手机中的所有图片 */
            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // 查询对象
            Cursor mCursor = cr.query(imageUri, new String[]{MediaStore.Images
                            .Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                            MediaStore.Images.Media.DATE_ADDED,
                            MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE,
                            MediaStore.Images.Media.SIZE},
                    MediaStore.Images.Media.SIZE + ">0", null, MediaStore.Images.Media.DATE_ADDED);
            while (mCursor != null && mCursor.moveToNext()) {
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                thumbPath = ImageModel.getFolderName(path);
                long id = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
                // The content URI is the collection URI with the row id appended, e.g. id 42 gives
                // EXTERNAL_CONTENT_URI/42.
                Uri contentUri = imageUri.buildUpon()
                        .appendPath(String.valueOf(id)).build();
                UploadBean uploadBean = new UploadBean(path, contentUri, typeId);
                // The first item seen for a folder key creates that key's list, and later items
                // with the same key are appended, so each list keeps the query's order.
                if (!mGroupMap.containsKey(thumbPath)) {
                    List<UploadBean> uploadList = new ArrayList<>();
                    uploadList.add(uploadBean);
                    mGroupMap.put(thumbPath, uploadList);
                } else {
                    List<UploadBean> uploadList = mGroupMap.get(thumbPath);
                    uploadList.add(uploadBean);
                }
            }
            if (mCursor != null) {
                mCursor.close();
            }
            // Posting to the main handler is needed because setUploadAdapter changes the
            // RecyclerView, which may only be touched on the UI thread.
            getMainHandler().post(this::setUploadAdapter);
        }).start();
    }


    /**
     * 获取视频
     */
    private void getVideos() {/* 判断sdcard是否存在 */
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // As for images, the query runs on a background thread and setUploadAdapter is posted to
        // the main thread.
        new Thread(() -> {
            String thumbPath;
        /* 获取手机中的所有视频 */
            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // 查询对象
            Cursor mCursor = cr.query(videoUri, null, null, null, MediaStore.Video.Media.DATE_MODIFIED);
            // Unlike the image query, the video query requests all columns, does not filter out
            // zero-size rows, and orders rows by DATE_MODIFIED rather than DATE_ADDED.
            while (mCursor != null && mCursor.moveToNext()) {
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                thumbPath = ImageModel.getFolderName(path);
                long id = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media._ID));
                Uri contentUri = videoUri.buildUpon().appendPath(String.valueOf(id)).build();
                // Video items also pass the MediaStore row id to UploadBean, which the image
                // branch does not.
                UploadBean uploadBean = new UploadBean(path, contentUri, id, typeId);
                if (!mGroupMap.containsKey(thumbPath)) {
                    List<UploadBean> uploadList = new ArrayList<>();
                    uploadList.add(uploadBean);
                    mGroupMap.put(thumbPath, uploadList);
                } else {
                    List<UploadBean> uploadList = mGroupMap.get(thumbPath);
                    uploadList.add(uploadBean);
                }
            }
            if (mCursor != null) {
                mCursor.close();
            }
            getMainHandler().post(this::setUploadAdapter);
        }).start();

    }

    /**
     * 设置上传文件适配器
     */
    private void setUploadAdapter() {/* 加载图片完成显示相册文件夹目录 */
        List<UploadFolderBean> uploadList = subGroupOfImage(mGroupMap);
        // A null or empty list, coming from an empty mGroupMap, leaves the RecyclerView without an
        // adapter, so the screen shows no folders.
        if (uploadList != null && uploadList.size() > 0) {
            UploadFolderAdapter adapter = new UploadFolderAdapter(mActivity, R.layout.item_upload_folder, uploadList);
            adapter.setOnUploadFolderClickListener(this::onItemClick);
            // Two folders per row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            mRvUpload.setLayoutManager(gridLayoutManager);
            mRvUpload.setAdapter(adapter);
        }
    }

    /**
     * 组装分组界面的数据源，因为我们扫描手机的时候将图片信息放在HashMap中
     * 所以需要遍历HashMap将数据组装成List
     *
     * @return 返回值
     */
    private List<UploadFolderBean> subGroupOfImage(HashMap<String, List<UploadBean>> gruopMap) {
        // Returns null rather than an empty list when nothing was found; setUploadAdapter checks
        // for both.
        if (gruopMap.size() == 0) {
            return null;
        }
        List<UploadFolderBean> list = new ArrayList<>();
        // Folders come out in HashMap iteration order, so their order on screen is sorted neither
        // by name nor by date.
        Iterator<Map.Entry<String, List<UploadBean>>> it = gruopMap.entrySet().iterator();
        UploadFolderBean item;
        while (it.hasNext()) {
            item = new UploadFolderBean();
            Map.Entry<String, List<UploadBean>> entry = it.next();
            item.setFolderName(entry.getKey());
            List<UploadBean> uploadList = entry.getValue();
            // Reverses the stored list in place. For images, which were queried oldest first by
            // DATE_ADDED, the newest image of each folder therefore comes first.
            Collections.reverse(uploadList);
            if (uploadList.size() > 0) {    // 设置缩略图列表
                item.setThumbnailList(uploadList);
            }
            // The count is the number of items grouped under that folder, e.g. three images in one
            // folder give a count of 3.
            item.setImageCounts(uploadList.size());
            list.add(item);
        }
        return list;
    }

    /**
     * 文件缩略图列表被点击
     *
     * @param uploadList 数据列表
     */
    public void onItemClick(List<UploadBean> uploadList) {
        // Restores the values onCreate read from the shared object map and adds the clicked
        // folder's items under "data". ShowImageUI is then started with the saved arguments.
        getObjectMap().put("filejni", mRemoteFileJni);
        getObjectMap().put("type", typeId);
        getObjectMap().put("mCurrPath", mCurrPath);
        getObjectMap().put("fileList", mDataList);
        getObjectMap().put("data", uploadList);
        startFragment(ShowImageUI.class, bundle);/*跳转界面*/
    }

    @Override
    public void onResume() {
        super.onResume();
        // setLightMode on resume is paired with setDefaultMode on pause, so the mode change lasts
        // only while this screen is resumed.
        setLightMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    /**
     * Called by the connector registered in initEvent. Only status 4 raises the confirm dialog,
     * and errorCode is not read.
     */
    @Override
    public void onStatusChanged(int status, int errorCode) {
        // 4: 连接已断开
        if (4 == status) {
            showDialogConfirm(R.string.RemoteConnectFail, R.string.RemoteConnectFail_Content);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initEvent, so the connector no longer calls this fragment
        // after it is destroyed.
        mRemoteFileJni.removeConnectorListener(this);
    }

}
