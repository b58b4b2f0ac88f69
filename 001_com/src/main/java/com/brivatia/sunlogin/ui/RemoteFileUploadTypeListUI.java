/*
 * Shows a picker of local files (type 2) or media-store audio tracks (type 3) and queues the
 * chosen items for upload through RemoteFileJni into the remote directory handed over in the
 * object map. In type 2 it browses storage volumes found by reflection, listing readable folders
 * before files; tapping a folder descends and back climbs to the parent. Selection lives in
 * several shared structures that must move together: the position-keyed checked and boxs maps, the
 * arrayList or musicInfos selection, and the selectNum counter. Upload walks the selection one
 * index at a time, with uploadFile calling itself, and stops on an existing name to ask "cover" or
 * "jump" through dialogs 1000 or 1003. The answers to those dialogs resume the walk.
 */
package com.brivatia.sunlogin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.view.Gravity;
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
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.FileListAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.file.MusicInfo;
import com.brivatia.sunlogin.bean.ViewHolder;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotefile.Download;
import com.brivatia.sunlogin.plugin.remotefile.FileEnum;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.brivatia.sunlogin.util.CloseUtils;
import com.brivatia.sunlogin.util.FileUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RemoteFileUploadTypeListUI extends FragmentUI implements AdapterView.OnItemClickListener, View.OnClickListener, FileListAdapter.OnCheckBoxClickListener, RemoteFileJni.TransferFileDataChangedListener, JavaPlugin.IConnectorListener
{
    private Activity mActivity;
    private View mView;
    /** 标题，显示当前路径或已选数量 */
    private TextView path;
    /** 选择文件后的界面['取消']和path */
    private Button  rightButton;
    /**
     * Readable entries of the folder now shown, folders first and then files. Adapter positions
     * index straight into this list.
     */
    private List<File>   sortedList;
    private ListView        listView;
    private FileAdapter     adapter;
    private LayoutInflater  inflater;
    /**
     * Folder currently shown in type 2. Back navigation replaces it with its parent, and the
     * header shows it when nothing is selected.
     */
    private String          sdPath;
    /**
     * Files chosen for upload in type 2, in the order they were ticked. The upload walk reads it
     * by the position index.
     */
    private ArrayList<File> arrayList = new ArrayList<File>();
    /**
     * Tracks chosen for upload in type 3, filled and emptied the same way as arrayList.
     */
    private ArrayList<MusicInfo> musicInfos = new ArrayList<MusicInfo>(); 

    /**
     * Number of ticks. Above zero, the header shows the count and the operation bar is visible.
     */
    public int selectNum = 0;
    /** 上传类型：2 文件，3 音乐 */
    private int                typeId;
    private RemoteFileJni         mRemoteFileJni;
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Boolean> checked = new HashMap<Integer, Boolean>();
    @SuppressLint("UseSparseArrays")
    private Map<Integer, CheckBox> boxs   = new HashMap<Integer, CheckBox>();
    /**
     * True while at least one box held in boxs is ticked.
     */
    private boolean isChecked  = false;

    /** 文件上传 */
    private String                mCurrPath;
    /**
     * Remote listing passed through unchanged to every RemoteFileJni.uploadFile call, together
     * with mCurrPath.
     */
    private List<FileEnum>        mDataList;
    private ContentResolver       cr;
    private List<MusicInfo>       infos;
    private View                  fileOperateView;
    private Host                  mHost;
    /**
     * Top of type 2 browsing. It is STORAGE when more than one volume has content, otherwise the
     * path of the volume that has content. Being static, it keeps its last value across instances.
     */
    private static String     rootPath;
    /**
     * Selects what dialog 1000 means: 1 is no mounted storage, 2 is the Wi-Fi-only warning, and 3
     * is a name conflict on a single-file upload.
     */
    private int               mDialogType = -1;
    public static final int SHOW = 0;
    /**
     * Index into arrayList or musicInfos of the item the upload walk sends next.
     */
    private int position = 0;
    /**
     * How the multi-item walk treats an existing name: 0 asks, 1 skips (remembered), 2 covers
     * (remembered), and 3 means answered once without remembering.
     */
    private int mWindowButtonType = 0;
    /**
     * Set to 1 once a name conflict is met. It gates the dialog 1003 answers and the delayed
     * re-show in handler.
     */
    private int mPopupWindowType = 0;
    /**
     * Items accepted with result 0 in the current walk.
     */
    private int ok = 0;
    /**
     * State of the "not ask about" box in dialog 1003.
     */
    private boolean isFileChecked;
    /**
     * Delay in milliseconds before handler re-opens dialog 1003.
     */
    private static final int TIME = 500;
    
    /**
     * Volume roots. onBackPressed compares the parent path against these to tell when it has
     * climbed out of a volume.
     */
    private static final String STORAGE = "/storage";
    private static final String INTERNAL_PATH = "/storage/emulated";
    private static final String ROOT_PATH = "/";
    private static final String EXTERNAL_PATH = "/storage";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cast of "type" to Integer unboxes into typeId. "type" is removed from the map while
        // the other entries are only read.
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        cr = mActivity.getContentResolver();
        typeId = (Integer) getObjectMap().getAndRemove("type");
        mRemoteFileJni = (RemoteFileJni) getObjectMap().get("filejni");
        mCurrPath = (String) getObjectMap().get("mCurrPath");
        mDataList = (List<FileEnum>) getObjectMap().get("fileList");
        inflater = LayoutInflater.from(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is kept across calls, so the layout is built and the connector listener added once
        // per instance. The host argument is read on every call.
        if (mView == null) {
            mView = getLayoutInflater().inflate(R.layout.remote_file_upload_type_list, null);
            initView();
            initEvent();
        }
        mHost = (Host) getArguments().get("currHost");
        return mView;
    }


    private void initView() {
        path = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        rightButton = (Button) mView.findViewById(R.id.g_headtitle_right_button);
        rightButton.setText(mActivity.getResources().getString(R.string.Cancel));
        sortedList = new ArrayList<File>();
        listView = (ListView) mView.findViewById(R.id.upload_type_list);
        View headview = inflater.inflate(R.layout.remote_file_upload_list_headview, null);
        // The header row takes list position 0, which is why onItemClick subtracts one before
        // indexing the adapter data.
        listView.addHeaderView(headview, null, false);
        fileOperateView = mView.findViewById(R.id.dialog_layout);
        // The operation bar and cancel button stay hidden until something is ticked.
        setButtonStauts(true);
        Button uploadButton = (Button)mView.findViewById(R.id.upload);
        uploadButton.setOnClickListener(this);
        String mSDCard[] = getStorageSpace();
        if (typeId == 2) {
            if (selectNum <= 0) {
                path.setText(rootPath);
            } else {
                path.setText(mActivity.getResources().getString(
                        R.string.remote_file_upload_img_choose_num, selectNum));
            }
            // Without mounted external storage, dialog 1000 opens with mDialogType 1, whose
            // positive button leaves the screen. The early return leaves the list without an
            // adapter.
            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                mDialogType = 1;
                Bundle bundle = new Bundle();
                bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
                bundle.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.remote_file_upload_no_insert_sdcard));                
                showDialog(1000, bundle);
                return;
            }
            ArrayList<File> rootFiles = new ArrayList<File>();
            // True only when two or more volumes list at least one entry.
            Boolean hasDoubleStorage = getSingleStorage(mSDCard);
            if (hasDoubleStorage) {
                // With several non-empty volumes the root shows the volumes themselves as folders
                // under "/storage".
                for (int i = 0; i < mSDCard.length; i++) {
                    File file = new File(mSDCard[i]);
                    File[] files = file.listFiles();
                    if (files != null && files.length > 0) {
                        rootFiles.add(file);
                    }
                }
                rootPath = STORAGE;
            } else {
                // Here at most one volume has content, so the root shows that volume's entries.
                // For example, with "/storage/emulated/0" full and a second volume empty, rootPath
                // becomes "/storage/emulated/0".
                for (int i = 0; i < mSDCard.length; i++) {
                    File file = new File(mSDCard[i]);
                    File[] files = file.listFiles();
                    if (files != null && files.length > 0) {
                        rootPath = file.getPath();
                        rootFiles.addAll(Arrays.asList(files));
                    }
                }
            }
            sortFiles(rootFiles);
            // Keys cover every scanned entry, which is at least as many as sortFiles keeps after
            // dropping unreadable ones.
            for (int i = 0; i < rootFiles.size(); i++) {
                checked.put(i, false);
            }
            sdPath = rootPath;
            path.setText(rootPath);
        } else if (typeId == 3) {
            path.setText(mActivity.getResources().getString(
                    R.string.remote_file_upload_img_choose_num, selectNum));
            infos = new ArrayList<MusicInfo>();
            getMusic();
            for (int i = 0; i < infos.size(); i++) {
                checked.put(i, false);
            }
        }
        // The fragment itself is passed as the box listener, so box taps reach checkBoxClick.
        listView.setAdapter(adapter = new FileAdapter(this));
        listView.setOnItemClickListener(this);
    }

    /**
     * 有多于一个非空存储卷时返回true
     */
    private Boolean getSingleStorage(String[] files) {
        // Counts volumes whose listing is non-empty. For example, three paths with two non-empty
        // give num 2 and a result of true. A null or one-path array returns false without listing
        // anything.
        int num = 0;
        boolean result = false;
        if (files == null || files.length < 2) {
            return false;
        } else {
            for (int i = 0; i < files.length; i++) {
                File file = new File(files[i]);
                File[] childs = file.listFiles();
                if (childs != null && childs.length > 0) {
                    num++;
                }
            }
            if (num > 1) {
                result = true;
            }
        }
        return result;
    }


    private void initEvent() {
        mRemoteFileJni.addConnectorListener(this);
    }

    /**
     * Calls StorageManager.getVolumePaths through reflection. On any reflective failure the
     * exception is printed and the primary external storage path is returned.
     */
    private String[] getStorageSpace() {
        StorageManager mStorageManager = (StorageManager) mActivity
                .getSystemService(Context.STORAGE_SERVICE);
        String[] mSDCard = null;
        try {
            // getVolumePaths is looked up by name and invoked with no arguments. Its result is the
            // array of mounted volume paths.
            Method method_volumePaths = StorageManager.class.getMethod("getVolumePaths");
            method_volumePaths.setAccessible(true);
            Object[] params = {};
            mSDCard = (String[]) method_volumePaths.invoke(mStorageManager, params);
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        if (mSDCard == null) {
            mSDCard = new String[] { Environment.getExternalStorageDirectory().getPath() };
        }
        return mSDCard;
    }

    /**
     * Fills infos with every external audio row, in ascending modification-date order. Column
     * indices are looked up again for each row.
     */
    private void getMusic() {
        /** 用ContentResolver查找媒体库,将信息存入相应的类中 */
        Uri uri_audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        /** 不加查询条件，查询所有音频 */
        Cursor cursor = cr.query(uri_audio,
                new String[] { MediaStore.Audio.Media._ID,
                        MediaColumns.DISPLAY_NAME, MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.SIZE }, null, null,
                MediaStore.Audio.Media.DATE_MODIFIED);
        // Each row becomes one MusicInfo. DISPLAY_NAME serves as the title, and DATA gives the
        // file path later used for the upload.
        while (cursor.moveToNext()) {
            MusicInfo info = new MusicInfo();
            info.setId(cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Audio.Media._ID)));
            info.setTitle(cursor.getString(cursor
                    .getColumnIndex(MediaColumns.DISPLAY_NAME)));
            info.setAlbum(cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.Media.ALBUM)));
            info.setDuration(cursor.getInt(cursor
                    .getColumnIndex(MediaStore.Audio.Media.DURATION)));
            info.setUrl(cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.Media.DATA)));
            info.setSize(cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Audio.Media.SIZE)));
            infos.add(info);
        }
        cursor.close();
    }

    /**
     * Rebuilds sortedList from the given files. Entries that are unreadable, or neither folder nor
     * regular file, are dropped, and a null list leaves sortedList empty.
     */
    private void sortFiles(List<File> files) {
        List<File> folderList = new ArrayList<File>();
        List<File> filesList = new ArrayList<File>();
        sortedList.clear();
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                if (file.isDirectory() && file.canRead()) {
                    folderList.add(file);
                } else if (file.isFile() && file.canRead()) {
                    filesList.add(file);
                }
            }
        }
        // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
        Collections.sort(folderList, new Comparator<File>() {
            @Override
            public int compare(File object1, File object2) {
                String name1 = object1.getName();
                String name2 = object2.getName();
                return name1.compareTo(name2);
            }
        });
        Collections.sort(filesList, new Comparator<File>() {
            @Override
            public int compare(File object1, File object2) {
                String name1 = object1.getName();
                String name2 = object2.getName();
                return name1.compareTo(name2);
            }
        });
        sortedList.addAll(folderList);
        sortedList.addAll(filesList);
    }

    @Override
    protected boolean onLeftClick() {
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        boolean result = true;
        if (typeId == 2) {
            // Type 2 climbs one level by replacing sdPath with its parent. For example,
            // "/storage/emulated/0/DCIM" becomes "/storage/emulated/0", which falls to the plain
            // listing branch.
            File cFile = new File(sdPath);
            sdPath = cFile.getParent();
            // Once the parent is "/", the press goes to the base class.
            if (!ROOT_PATH.equals(sdPath)) {
                cFile = new File(sdPath);
                // Climbing from a volume into "/storage/emulated" or "/storage" returns to the
                // volume list when several volumes have content. With only one, it returns false
                // without redrawing.
                if ((INTERNAL_PATH.equals(sdPath) || EXTERNAL_PATH.equals(sdPath)) && getSingleStorage(getStorageSpace()) == true) {
                    String[] mSDCard = getStorageSpace();
                    ArrayList<File> rootFiles = new ArrayList<File>();
                    for (int i = 0; i < mSDCard.length; i++) {
                        File file = new File(mSDCard[i]);
                        if(file.listFiles() != null && file.listFiles().length > 0) {
                            rootFiles.add(file);
                        }
                    }
                    sortFiles(rootFiles);
                    path.setText(rootPath);
                    // Each level change drops the selection, since checked positions refer to the
                    // old list.
                    selectNum = 0;
                    arrayList.clear();
                    adapter.setCheckStauts(false);
                    setChecked(false);
                    setButtonStauts(true);
                    adapter.notifyDataSetChanged();
                } else if (INTERNAL_PATH.equals(sdPath) || EXTERNAL_PATH.equals(sdPath)) {
                    return false;
                } else {
                    ArrayList<File> arrayLists = new ArrayList<File>();
                    File[] files = cFile.listFiles();
                    if (files != null && files.length > 0) {
                        arrayLists.addAll(Arrays.asList(files));
                    }
                    sortFiles(arrayLists);
                    // The header shows the new folder, and all selection state is cleared because
                    // the rows change.
                    path.setText(cFile.getPath());
                    selectNum = 0;
                    arrayList.clear();
                    adapter.setCheckStauts(false);
                    setChecked(false);
                    setButtonStauts(true);
                    adapter.notifyDataSetChanged();
                }
            } else {
                result = super.onBackPressed();
            }
        } else {
            result = super.onBackPressed();
        }
        return result;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions from the list count the header row, so position - 1 is the adapter index. For
        // example, the first data row arrives as 1 and maps to index 0.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (typeId == 3) {
                setCheckBoxStauts(viewHolder, position - 1);
            } else if (typeId == 2) {
                // Tapping a folder opens it: its entries replace sortedList, their tick keys are
                // reset, and any selection is dropped.
                if (sortedList.size() > 0) {
                    File file = sortedList.get(position - 1);
                    if (sortedList.get(position - 1).isDirectory()) {
                        sdPath = file.getPath();
                        File[] files = file.listFiles();
                        sortFiles(Arrays.asList(files));
                        for (int i = 0; i < files.length; i++) {
                            checked.put(i, false);
                        }
                        cancelStauts();
                        arrayList.clear();
                        rightButton.setText(mActivity.getString(R.string.Cancel));
                        path.setText(file.getPath());
                    } else {
                        // Tapping a file row acts like tapping its box.
                        setCheckBoxStauts(viewHolder, position - 1);
                    }
                }
            }
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Toggles the row's box in code, then repeats the box click listener's work. It records the
     * new state under the box's tag, sets isChecked to whether any box in boxs is ticked, repaints
     * every box, and reports through checkBoxClick.
     */
    public void setCheckBoxStauts(ViewHolder viewHolder, int position) {
        // The drawable is picked from selectNum as it stood before this toggle.
        if (selectNum > 0) {
            viewHolder.checkBox
                    .setButtonDrawable(R.drawable.remote_file_checkbox_selector);
        } else {
            viewHolder.checkBox
                    .setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
        }
        viewHolder.checkBox.toggle();
        CheckBox mBx = viewHolder.checkBox;
        Iterator<Integer> iter = boxs.keySet().iterator();
        // The tag was set in getView to the adapter position, the same value as the position
        // argument.
        int p = (Integer) mBx.getTag();
        checked.put(p, mBx.isChecked());
        while (iter.hasNext()) {
            Integer key = iter.next();
            CheckBox cb = boxs.get(key);
            if (cb.isChecked()) {
                isChecked = true;
                break;
            } else {
                isChecked = false;
            }
        }
        Iterator<Integer> iters = boxs.keySet().iterator();
        while (iters.hasNext()) {
            Integer key = iters.next();
            CheckBox cb = boxs.get(key);
            if (isChecked) {
                cb.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
            } else {
                cb.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
            }
        }
        checkBoxClick(position, mBx.isChecked());
    }
    
    
    /**
     * 本地文件/音乐列表FileAdapter
     */
    class FileAdapter extends BaseAdapter {

        /**
         * Receiver of box taps; the fragment passes itself in initView.
         */
        private FileListAdapter.OnCheckBoxClickListener mBoxClickListener;

        public FileAdapter(FileListAdapter.OnCheckBoxClickListener listener) {
            mBoxClickListener = listener;
        }

        /**
         * Sets every key from 0 to checked.size() - 1 to t. The next redraw then shows all boxes
         * in that state.
         */
        public void setCheckStauts(boolean t) {
            for (int i = 0; i < checked.size(); i++) {
                getChecked().put(i, t);
            }
        }

        @Override
        public int getCount() {
            // Type 3 counts tracks and every other type counts the folder entries.
            return typeId == 3 ? infos.size() : (sortedList == null ? 0 : sortedList.size());
        }

        @Override
        public Object getItem(int position) {
            return typeId == 3 ? infos.get(position) : sortedList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled row reuses its ViewHolder; a fresh or untagged view is inflated.
            if (convertView == null || convertView.getTag() == null) {
                convertView = inflater.inflate(R.layout.remote_file_file_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.fileIcon = (ImageView) convertView.findViewById(R.id.file_icon);
                viewHolder.fileName = (TextView) convertView.findViewById(R.id.file_name);
                viewHolder.updateTime = (TextView) convertView.findViewById(R.id.update_time);
                viewHolder.fileSize = (TextView) convertView.findViewById(R.id.file_size);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                viewHolder.checkBox.setFocusable(false);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Unboxed by setChecked, so checked must already hold this position.
            Boolean checkedState = checked.get(position);
            // The selector drawable is used while anything is selected, and the unchecked drawable
            // otherwise.
            if (selectNum > 0) {
                viewHolder.checkBox
                        .setButtonDrawable(R.drawable.remote_file_checkbox_selector);
            } else {
                viewHolder.checkBox
                        .setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
            }
            viewHolder.checkBox.setChecked(checkedState);
            // The tag lets the click handlers find the adapter position from the box alone.
            viewHolder.checkBox.setTag(position);

            // A CheckBox toggles itself before its click listener runs, so isChecked here is
            // already the new state.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox mBx = (CheckBox) v;
                    Iterator<Integer> iter = boxs.keySet().iterator();
                    int p = (Integer) mBx.getTag();
                    checked.put(p, mBx.isChecked());
                    while (iter.hasNext()) {
                        Integer key = iter.next();
                        CheckBox cb = boxs.get(key);
                        if (cb.isChecked()) {
                            isChecked = true;
                            break;
                        } else {
                            isChecked = false;
                        }
                    }
                    Iterator<Integer> iters = boxs.keySet().iterator();
                    while (iters.hasNext()) {
                        Integer key = iters.next();
                        CheckBox cb = boxs.get(key);
                        if (isChecked) {
                            cb.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
                        } else {
                            cb.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
                        }
                    }
                    mBoxClickListener.checkBoxClick(position, mBx.isChecked());
                }
            });
            // Recorded after binding so the repaint loops can reach this box. A recycled box keeps
            // any earlier key as well.
            boxs.put(position, viewHolder.checkBox);
            if (typeId == 3) {
                MusicInfo info = infos.get(position);
                viewHolder.fileIcon.setBackgroundResource(R.drawable.music);
                viewHolder.fileName.setText(info.getTitle());
                File file = new File(info.getUrl());
                viewHolder.updateTime.setText(getlastModified(file));
                viewHolder.fileSize.setText(FormetFileSize(info.getSize()));
            } else if (typeId == 2) {
                File file = sortedList.get(position);
                // Folders show their child count in the size field and hide the box, so only files
                // can be ticked through it.
                if (file.isDirectory()) {
                    viewHolder.fileIcon.setBackgroundResource(R.drawable.directory);
                    viewHolder.fileSize.setText(String.valueOf(file.list().length));
                    viewHolder.checkBox.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                    viewHolder.fileSize.setText(FormetFileSize(getFileSizes(file)));
                    // The text after the last dot picks the icon. For example, "a.tar.gz" gives
                    // "gz", while "README" has no dot and shows the unknown icon.
                    int start = file.getName().lastIndexOf(".");
                    int end = file.getName().length();
                    if (start != -1) {
                        String indexName = file.getName().substring(start + 1, end);
                        viewHolder.fileIcon.setBackgroundResource(FileUtil.getResourceId(indexName));
                    } else {
                        viewHolder.fileIcon.setBackgroundResource(R.drawable.unknown_file);
                    }
                }
                viewHolder.fileName.setText(file.getName());
                viewHolder.updateTime.setText(getlastModified(file));
            }

            return convertView;
        }

        /**
         * Returns 0 when the file does not exist or cannot be opened; otherwise the result of
         * File.length().
         */
        private long getFileSizes(File f) {
            long size = 0;
            if (f.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(f);
                    size = f.length();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    CloseUtils.closeQuietly(fis);
                }
            }
            return size;
        }

        /**
         * Binary units: 1048576 is 1024² and 1073741824 is 1024³. With "0.00", 1536 gives "1.50K",
         * 500 gives "500.00B" and 0 gives "0.00B".
         */
        private String FormetFileSize(long fileS) {// 转换文件大小
            DecimalFormat df = new DecimalFormat("0.00");
            String fileSizeString = "";
            if (fileS < 1024) {
                fileSizeString = df.format((double) fileS) + "B";
            } else if (fileS < 1048576) {
                fileSizeString = df.format((double) fileS / 1024) + "K";
            } else if (fileS < 1073741824) {
                fileSizeString = df.format((double) fileS / 1048576) + "M";
            } else {
                fileSizeString = df.format((double) fileS / 1073741824) + "G";
            }
            return fileSizeString;
        }

        @SuppressLint("SimpleDateFormat")
        private String getlastModified(File file) {
            // A file that does not exist reports 0 and so shows the epoch. The format uses the
            // default locale and time zone.
            long time = file.lastModified();
            Date date = new Date(time);
            Format format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            return format.format(date);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload:
                // When the settings allow transfers over Wi-Fi only and the device is not on
                // Wi-Fi, dialog 1000 opens with mDialogType 2. Its positive button turns the
                // setting off and starts the upload.
                if (getConfig().isTransferFileOnlyWifi()
                        && !NetWorkUtil.isUsingWifi(mActivity)) {
                    mDialogType = 2;                    
                    Bundle bundle = new Bundle();
                    bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.remote_filelist_transfer_dislog_message));
                    bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT",getString(R.string.remote_filelist_transfer_dislog_text1));
                    bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.remote_filelist_transfer_dislog_text2));
                    showDialog(1000, bundle);
                    return;
                }
                startUploadRun();
                break;
            default:
                break;
        }
    }

    /**
     * Resets the walk so a new run starts at the first selected item and asks on every conflict.
     */
    private void startUploadRun() {
        position = 0;
        mWindowButtonType = 0;
        isFileChecked = false;
        ok = 0;
        uploadFile(false);
    }
    
    /**
     * Sends the selected item at index position and acts on the result. isOver is passed through
     * unchanged; callers pass true after a "cover" answer, on result 3, or under a remembered
     * cover. Results handled: 0 accepted, 2 name exists, 3 sent again with true, 4 shows the
     * transmission toast.
     */
    private void uploadFile(boolean isOver) {
        int result = -1;
        String fileName = null;
        boolean isSingle = false;
        if (typeId == 2) {
            // Exactly one item uses dialog 1000 on a conflict. More items use dialog 1003, which
            // has the "not ask about" box, and advance through recursion.
            isSingle = 1 == arrayList.size();
            if (arrayList.size() <= 0) {
                Toast.makeText(mActivity, R.string.remote_file_choose_file,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // Once position passes the end, result stays -1 and no branch below matches, which
            // ends the recursion.
            if (position < arrayList.size()) {
                File file = arrayList.get(position);
                fileName = file.getName();
                if (file != null) {
                    // The fragment is registered for transfer changes before each send;
                    // onTransferFileDataChanged does nothing with them.
                    mRemoteFileJni.addOnTransferFileDataChangedListener(this);
                    result = mRemoteFileJni.uploadFile(file, mCurrPath, isOver, mDataList, mHost);
                }
            }
        } else if (typeId == 3) {
            isSingle = 1 == musicInfos.size();
            if (musicInfos.size() <= 0) {
                Toast.makeText(mActivity, R.string.remote_file_choose_file,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (position < musicInfos.size()) {
                MusicInfo info = musicInfos.get(position);
                fileName = info.getTitle();
                if (info != null) {
                    mRemoteFileJni.addOnTransferFileDataChangedListener(this);
                    File file = new File(info.getUrl());
                    result = mRemoteFileJni.uploadFile(file, mCurrPath, isOver,
                            mDataList, mHost);
                }
            }
        }
        if (!isSingle) {
            // On acceptance, the walk counts the item, moves on, and sends the next one, passing
            // true when a remembered cover is in force. For example, with three items accepted in
            // turn, ok reaches 3 and position reaches 3.
            if (result == 0) {
                ok++;
                position++;
                if (isFileChecked && mWindowButtonType == 2) {
                    uploadFile(true);
                } else {
                    uploadFile(false);
                }
            } else if (result == 2) {
                mPopupWindowType = 1;
                if (mWindowButtonType == 1) {
                    if (isFileChecked) {
                        position++;
                        uploadFile(false);
                    } else {
                        showDialog(fileName
                                + mActivity
                                        .getString(R.string.exist));
                    }
                } else if (mWindowButtonType == 2) {
                    if (isFileChecked) {
                        uploadFile(true);
                    } else {
                        showDialog(fileName
                                + mActivity
                                        .getString(R.string.exist));
                    }
                } else if (mWindowButtonType != 3) {
                    showDialog(fileName
                            + mActivity
                                    .getString(R.string.exist));
                }
            } else if (result == 3) {
                uploadFile(true);
            } else if (result == 4) {
                showToast(mActivity.getString(R.string.remote_file_is_transmission));
            }
            // Only when no conflict answer is pending, reaching the end clears the selection and
            // shows the top toast. Every recursion frame runs this check, but after the first
            // clear the isEmpty test skips it.
            if (mWindowButtonType == 0) {
                if (typeId == 2) {
                    if (!arrayList.isEmpty() && position >= arrayList.size()) {
                        showToastTop(R.string.add_upload_list_dialog_message);
                        arrayList.clear();
                        path.setText(sdPath);
                        cancelStauts();
                    }
                } else if (typeId == 3) {
                    if (!musicInfos.isEmpty() && position >= musicInfos.size()) {
                        showToastTop(R.string.add_upload_list_dialog_message);
                        musicInfos.clear();
                        cancelStauts();
                        path.setText(mActivity.getResources().getString(
                                R.string.remote_file_upload_img_choose_num,
                                selectNum));
                    }
                }
            }
        } else {
            // Single item: on acceptance, show the toast and clear the selection.
            if (result == 0) {
                showToast(mActivity.getString(R.string.add_upload_list_dialog_message));
                cancelStauts();
                if (typeId == 2) {
                    arrayList.clear();
                    path.setText(sdPath);
                } else if (typeId == 3) {
                    musicInfos.clear();
                    path.setText(mActivity.getResources().getString(
                            R.string.remote_file_upload_img_choose_num,
                            selectNum));
                }
            } else if (result == 2) {
                // A single-file conflict opens dialog 1000 with mDialogType 3. Positive sends
                // again with true; negative drops the selection.
                mDialogType = 3;
                Bundle bundle = new Bundle();
                bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
                bundle.putString("DIALOG_EXIT_CONTENT", fileName
                        + mActivity.getString(R.string.exist));
                bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getActivity().getString(R.string.cover));
                bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getActivity().getString(R.string.jump));
                showDialog(1000, bundle);
                
            } else if (result == 3) {
                uploadFile(true);
            } else if (result == 4) {
                showToast(mActivity.getString(R.string.remote_file_is_transmission));
            }
        }
        // Redraws the rows so boxes cleared by cancelStauts appear unticked.
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示Dialog
     * @param downloadMessage
     */
    public void showDialog(String downloadMessage) {
       
        // Builds dialog 1003 with "cover" and "jump" buttons plus an unticked "not ask about" box.
        // Its answer arrives in the three-argument onDialogClick together with the box state.
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", downloadMessage);
        bundle.putString("DIALOG_BUTTON_CHECK_TEXT",getString(R.string.not_ask_about));
        bundle.putBoolean("DIALOG_BUTTON_CHECK_STATUS", false);
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT",getString(R.string.cover));
        bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.jump));
        showDialog(1003, bundle);
    }

    @Override
    protected boolean onDialogClick(int dialog, int which) {
        boolean result = true;
        // Positive on dialog 1000 does one of three things: leave the screen (1), turn off
        // Wi-Fi-only and restart the walk (2), or overwrite the single conflicting file (3). A
        // handled case returns true.
        if (1000 == dialog && DialogInterface.BUTTON_POSITIVE == which) {
            if ( mDialogType == 1) {
                backFragment();
                return result;
            } else if (mDialogType == 2) {
                getConfig().setTransferFileOnlyWifi(false);
                startUploadRun();
                return result;
            } else if (3 == mDialogType && DialogInterface.BUTTON_POSITIVE == which) {
                uploadFile(true);
                return result;
           }
        } else if (1000 == dialog && DialogInterface.BUTTON_NEGATIVE == which && 3 == mDialogType) {
            selectNum = 0;
            setChecked(false);
            adapter.setCheckStauts(false);
            setButtonStauts(true);
            if (typeId == 2) {
                arrayList.clear();
                path.setText(sdPath);
            } else if (typeId == 3) {
                musicInfos.clear();
                path.setText(mActivity.getResources().getString(
                        R.string.remote_file_upload_img_choose_num, selectNum));
            }
            return result;
        }
        // Anything not matched above goes to the base class.
        result = super.onDialogClick(dialog, which);
        return result;
    }
    
    @Override
    protected boolean onDialogClick(int dialog, int which, Bundle bundle) {
        if (1003 == dialog) {
            // The "not ask about" state is read before acting, since it decides between a one-off
            // answer and a remembered mode.
            isFileChecked = bundle.getBoolean("DIALOG_BUTTON_CHECK_STATUS");
            if (DialogInterface.BUTTON_POSITIVE == which) {
                // "Cover" without remembering sends this item again in mode 3 and schedules SHOW.
                // After TIME, handler re-opens dialog 1003 for whatever item position points at,
                // which is where the walk halts on the next existing name. "Cover" with
                // remembering uses mode 2, so later conflicts are overwritten without asking.
                if (mPopupWindowType == 1) {
                    if (!isFileChecked) {
                        mWindowButtonType = 3;
                        handler.sendEmptyMessageDelayed(SHOW, TIME);
                        uploadFile(true);
                    } else {
                        mWindowButtonType = 2;
                        uploadFile(true);
                    }
                }
                if (typeId == 2) {
                    if (position >= arrayList.size()) {
                        // size - ok differs from size only when ok is non-zero. So with three
                        // items and none accepted, the selection is cleared without a toast.
                        if (arrayList.size() - ok != arrayList.size()) {
                            showToastTop(R.string.add_upload_list_dialog_message);
                        }
                        arrayList.clear();
                        path.setText(sdPath);
                        cancelStauts();
                    }
                } else if (typeId == 3) {
                    if (position >= musicInfos.size()) {
                        if (musicInfos.size() - ok != musicInfos.size()) {
                            showToastTop(R.string.add_upload_list_dialog_message);
                        }
                        musicInfos.clear();
                        cancelStauts();
                        path.setText(mActivity.getResources().getString(
                                R.string.remote_file_upload_img_choose_num,
                                selectNum));
                    }
                }
            } else if (DialogInterface.BUTTON_NEGATIVE == which) {
                // "Jump" moves past the conflicting item before continuing: mode 3 re-opens the
                // dialog for later conflicts, and mode 1 skips them silently.
                if (mPopupWindowType == 1) {
                    if (!isFileChecked) {
                        mWindowButtonType = 3;
                        position++;
                        handler.sendEmptyMessageDelayed(SHOW, TIME);
                        uploadFile(false);
                    } else {
                        position++;
                        mWindowButtonType = 1;
                        uploadFile(false);
                    }
                }
                if (typeId == 2) {
                    if (position >= arrayList.size()) {
                        if (arrayList.size() - ok != arrayList.size()) {
                            showToastTop(R.string.add_upload_list_dialog_message);
                        }
                        arrayList.clear();
                        path.setText(sdPath);
                        cancelStauts();
                    }
                } else if (typeId == 3) {
                    if (position >= musicInfos.size()) {
                        if (musicInfos.size() - ok != musicInfos.size()) {
                            showToastTop(R.string.add_upload_list_dialog_message);
                        }
                        musicInfos.clear();
                        cancelStauts();
                        path.setText(mActivity.getResources().getString(
                                R.string.remote_file_upload_img_choose_num,
                                selectNum));
                    }
                }
            }
            // Both answers are also passed to the base class.
            return super.onDialogClick(dialog, which, bundle);
        }
        return super.onDialogClick(dialog, which, bundle);
    }
    
    /**
     * Custom-layout toast placed at the top, 100 pixels down.
     */
    public void showToastTop(int resID) {
        Toast toast = new Toast(mActivity);
        View view = inflater.inflate(R.layout.remote_file_toast, null);
        TextView tv = (TextView) view.findViewById(R.id.toast_text);
        tv.setText(resID);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 100);
        toast.show();
    }

    public void showToast(String message) {
        Toast toast = new Toast(mActivity);
        View view = inflater.inflate(R.layout.remote_file_toast, null);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 100);
        TextView tv = (TextView) toast.getView().findViewById(R.id.toast_text);
        tv.setText(message);
        toast.show();
    }

    /**
     * Keeps selectNum and the selection list in step with a tick or untick. The contains tests
     * stop one item from being listed twice, while selectNum moves by one on every call.
     */
    @Override
    public void checkBoxClick(int position, boolean t) {
        if (t) {
            selectNum += 1;
            if (typeId == 2) {
                File file = (File) adapter.getItem(position);
                if (!arrayList.contains(file)) {
                    arrayList.add(file);
                }
            } else if (typeId == 3) {
                MusicInfo info = (MusicInfo) adapter.getItem(position);
                if (!musicInfos.contains(info)) {
                    musicInfos.add(info);
                }
            }
        } else {
            selectNum -= 1;
            if (typeId == 2) {
                File file = (File) adapter.getItem(position);
                if (arrayList.contains(file)) {
                    arrayList.remove(file);
                }
            } else if (typeId == 3) {
                MusicInfo info = (MusicInfo) adapter.getItem(position);
                if (musicInfos.contains(info)) {
                    musicInfos.remove(info);
                }
            }
        }
        // In type 2 the header returns to the folder path when nothing is selected. Type 3 always
        // shows the count. The operation bar is visible only while selectNum is above zero.
        if (typeId == 2) {
            if (selectNum <= 0) {
                path.setText(sdPath);
                setButtonStauts(true);
            } else {
                path.setText(mActivity.getResources().getString(
                        R.string.remote_file_upload_img_choose_num, selectNum));
                setButtonStauts(false);
            }
        } else {
            if (selectNum <= 0) {
                setButtonStauts(true);
            } else {
                setButtonStauts(false);
            }
            path.setText(mActivity.getResources().getString(
                    R.string.remote_file_upload_img_choose_num, selectNum));
        }
    }

    @Override
    protected boolean onRightClick() {
        // Cancel unticks every row in the current folder, removes those files from the selection,
        // and lowers selectNum once per file removed.
        if (typeId == 2) {
            for (int i = 0; i < sortedList.size(); i++) {
                getChecked().put(i, false);
                if (sortedList.get(i).isFile()) {
                    if (arrayList.contains(sortedList.get(i))) {
                        arrayList.remove(sortedList.get(i));
                        selectNum -= 1;
                    }
                }
            }
            path.setText(sdPath);
            setChecked(false);
            adapter.notifyDataSetChanged();
        } else if (typeId == 3) {
            // Type 3 does the same across all tracks.
            for (int i = 0; i < infos.size(); i++) {
                getChecked().put(i, false);
                if (musicInfos.contains(infos.get(i))) {
                    musicInfos.remove(infos.get(i));
                    selectNum -= 1;
                }
            }
            path.setText(mActivity.getString(R.string.remote_file_upload_img_choose_num, selectNum));
            setChecked(false);
            adapter.notifyDataSetChanged();
        }
        setButtonStauts(true);
        return true;
    }
    
    /**
     * Counts regular files in the current folder; folders are excluded.
     */
    public int fileCount(){
        int result = 0;
        for(int i = 0; i < sortedList.size(); i++){
            if(sortedList.get(i).isFile()){
                result += 1;
            }
        }
        return result;
    }

    @Override
    public void onTransferFileDataChanged(List<Download> transferList) {
    }

    public Map<Integer, Boolean> getChecked() {
        return checked;
    }

    /**
     * Replaces the map that getView and the adapter read, so the new map must hold a key for every
     * shown position.
     */
    public void setChecked(Map<Integer, Boolean> checked) {
        this.checked = checked;
    }

    @Override
    public void onStatusChanged(int status, int errcode) {
        // Status 4 shows the connect-fail confirmation.
        if (4 == status) {
            showDialogConfirm( R.string.RemoteConnectFail, R.string.RemoteConnectFail_Content);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the listener added in initEvent and drops any pending SHOW, so the handler cannot
        // open a dialog after destruction.
        mRemoteFileJni.removeConnectorListener(this);
        handler.removeMessages(SHOW);
    }
    
    /**
     * true hides the operation bar and cancel button; false shows both.
     */
    private void setButtonStauts(boolean t) {
        if (t) {
            fileOperateView.setVisibility(View.GONE);
            rightButton.setVisibility(View.INVISIBLE);
        } else {
            fileOperateView.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Resets the count, the flag and every tick key. It leaves arrayList and musicInfos alone, so
     * callers clear those themselves.
     */
    private void cancelStauts() {
        selectNum = 0;
        setChecked(false);
        adapter.setCheckStauts(false);
        setButtonStauts(true);
    }
    
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SHOW:
                if (typeId == 3) {
                    if (position < musicInfos.size()) {
                        MusicInfo info = musicInfos.get(position);
                        String fileName = info.getTitle();
                        if (mPopupWindowType == 1) {
                            mPopupWindowType = 1;
                            showDialog(fileName
                                    + mActivity
                                            .getString(R.string.exist));
                        }
                    }
                } else if (typeId == 2) {
                    if (position < arrayList.size()) {
                        File file = arrayList.get(position);
                        String fileName = file.getName();
                        if (mPopupWindowType == 1) {
                            mPopupWindowType = 1;
                            showDialog(fileName
                                    + mActivity
                                            .getString(R.string.exist));
                        }
                    }
                }
                break;

            default:
                break;
            }
            
        };
    };

}
