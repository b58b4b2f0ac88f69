/*
 * Lists the device's image or video folders so the user can pick media to upload. onCreate reads
 * the media type, file connector, current path and file list from the shared object map, and
 * initViews starts a MediaStore query on a background thread that groups entries by parent folder
 * name into folderMap. showFolders, posted back to the main thread, turns the map into folder
 * cards on a two-column grid, and tapping one passes those same values plus the folder's entries
 * to UploadImageFragment. The connector listener is added when the view is first built and removed
 * in onDestroy.
 */
package remotefile;

import app.adapter.UploadFolderAdapter;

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

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.file.UploadBean;
import com.brivatia.sunlogin.bean.file.UploadFolderBean;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotefile.FileEnum;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;

import app.fragment.BaseFragment;

import app.gallery.ImageScanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.UploadImageFragment;

public class UploadThumbnailFragment extends BaseFragment implements JavaPlugin.IConnectorListener {
    public View rootView;
    public int mediaType;
    /**
     * Filled off the main thread by loadImages or loadVideos and read on the main thread by
     * showFolders after the post; keyed by parent folder name.
     */
    public HashMap<String, List<UploadBean>> folderMap = new HashMap<>();
    public ContentResolver contentResolver;
    public RecyclerView recyclerView;
    public Activity activity;
    public String currentPath;
    public RemoteFileJni remoteFileJni;
    public List<FileEnum> fileList;
    public Bundle arguments;

    private void scheduleImageLoad() {
        String state = Environment.getExternalStorageState();
        // Without mounted external storage nothing is queried and the grid stays empty.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // The query runs on a background thread; showFolders is posted back to the main thread.
        new Thread(() -> loadImages()).start();
    }

    private void registerConnectorListener() {
        remoteFileJni.addConnectorListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Type 1 loads images and type 2 loads videos; initViews loads nothing for any other
        // value.
        mediaType = (int)getObjectMap().getValue("type");
        remoteFileJni = (RemoteFileJni) getObjectMap().get("filejni");
        currentPath = (String) getObjectMap().getValue("mCurrPath");
        fileList = (List<FileEnum>) getObjectMap().get("fileList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached, so view setup, the media load and listener
        // registration happen only on the first call, while arguments is re-read every time.
        if (rootView == null) {
            this.rootView = getLayoutInflater().inflate(R.layout.remote_file_upload_thumbnail_ui, container, false);
            initViews();
            registerConnectorListener();
        }
        arguments = getArguments();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        remoteFileJni.removeConnectorListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
    }

    @Override
    public void onStatusChanged(int status, int message) {
        // Status 4 shows the remote-connect-failed dialog; other statuses are ignored.
        if (4 == status) {
            showDialogConfirm(R.string.RemoteConnectFail, R.string.RemoteConnectFail_Content);
        }
    }

    public final void scheduleVideoLoad() {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        new Thread(() -> loadVideos()).start();
    }

    public void initViews() {
        recyclerView = rootView.findViewById(R.id.rv_upload);
        ImageButton imgBtnBack = rootView.findViewById(R.id.g_headtitle_leftback_button);
        ImageButton rightButton = rootView.findViewById(R.id.g_headtitle_right_button);
        TextView textView = rootView.findViewById(R.id.g_headtitle_title_textview);
        imgBtnBack.setImageResource(R.drawable.g_header_title_back_black);
        rightButton.setVisibility(View.INVISIBLE);
        textView.setTextColor(getActivity().getResources().getColor(R.color.black22));
        contentResolver = activity.getContentResolver();
        if (mediaType == 1) {
            textView.setText(R.string.remote_file_upload_img_album);
            scheduleImageLoad();
        } else if (mediaType == 2) {
            textView.setText(R.string.remote_file_upload_choose_video);
            scheduleVideoLoad();
        }
    }

    public final void loadImages() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE};

        // Only rows with a size above zero, ordered by DATE_ADDED ascending, so oldest first until
        // buildFolderList reverses each folder.
        Cursor mCursor = contentResolver.query(uri, projection, MediaStore.Images.Media.SIZE + ">0", null, MediaStore.Images.Media.DATE_ADDED);
        while (mCursor != null && mCursor.moveToNext()) {
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            String name = ImageScanner.getParentFolderName(path);
            long _id = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
            // The content URI is the collection URI with the row id appended, so row id 42 gives
            // the collection path followed by /42.
            UploadBean uploadBean = new UploadBean(path, uri.buildUpon().appendPath(String.valueOf(_id)).build(), mediaType);
            // A new folder name starts a one-item list and a known one is appended to, so no list
            // in the map is ever empty.
            if (!folderMap.containsKey(name)) {
                List<UploadBean> list = new ArrayList<>();
                list.add(uploadBean);
                folderMap.put(name, list);
            } else {
                folderMap.get(name).add(uploadBean);
            }
        }
        if (mCursor != null)
            mCursor.close();
        getMainHandler().post(() -> showFolders());
    }

    public final void loadVideos() {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String sortOrder = MediaStore.Video.Media.DATE_MODIFIED;
        // Unlike the image query, this returns every column and every row, with no size filter,
        // ordered by DATE_MODIFIED.
        Cursor mCursor = contentResolver.query(uri, null, null, null, sortOrder);
        String name;
        while (mCursor != null && mCursor.moveToNext()) {
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DATA));
            name = ImageScanner.getParentFolderName(path);
            long _id = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media._ID));
            UploadBean uploadBean = new UploadBean(path, uri.buildUpon().appendPath(String.valueOf(_id)).build(), _id, mediaType);
            if (!folderMap.containsKey(name)) {
                List<UploadBean> list = new ArrayList<>();
                list.add(uploadBean);
                folderMap.put(name, list);
            } else {
                folderMap.get(name).add(uploadBean);
            }
        }
        if (mCursor != null)
            mCursor.close();
        getMainHandler().post(() -> showFolders());
    }


    public void openUploadFolder(List<UploadBean> data) {
        // Values read in onCreate are put back under the same keys, plus the tapped folder's
        // entries under "data", before UploadImageFragment starts with the saved arguments.
        getObjectMap().put("filejni", remoteFileJni);
        getObjectMap().put("type", mediaType);
        getObjectMap().put("mCurrPath", currentPath);
        getObjectMap().put("fileList", fileList);
        getObjectMap().put("data", data);
        startFragment(UploadImageFragment.class, arguments);
    }

    public final void showFolders() {
        List<UploadFolderBean> uploadFolders;
        uploadFolders = buildFolderList(folderMap);
        // A null or empty result leaves the RecyclerView without an adapter, so nothing is shown.
        if (uploadFolders != null && uploadFolders.size() > 0) {
            UploadFolderAdapter adapter = new UploadFolderAdapter(activity, R.layout.item_upload_folder, uploadFolders);
            adapter.setOnUploadFolderClickListener(this::openUploadFolder);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            recyclerView.setAdapter(adapter);
        }
    }

    public final List<UploadFolderBean> buildFolderList(HashMap<String, List<UploadBean>> map) {
        // Returns null rather than an empty list when no media was found.
        if (map.size() == 0) {
            return null;
        }
        List<UploadFolderBean> list = new ArrayList<>();
        UploadFolderBean folder;
        // Folder order follows HashMap iteration and is not sorted.
        for (Map.Entry<String, List<UploadBean>> m : map.entrySet()) {
            folder = new UploadFolderBean();
            folder.setFolderName(m.getKey());
            List<UploadBean> images = m.getValue();
            // Reverses the map's own list in place, so the newest items come first; calling this
            // again on the same map would flip them back to oldest first.
            Collections.reverse(images);
            if (images.size() > 0) {
                folder.setThumbnailList(images);
            }
            // The count is the full list size; the same list also serves as the thumbnails.
            folder.setImageCounts(images.size());
            list.add(folder);
        }
        return list;
    }
}
