/*
 * Lets the user pick an image from the device and crop it, saving the cropped file's path to
 * preferences. A background thread queries the media store for JPEG and PNG images and groups them
 * by parent folder. It counts the image-suffixed files in each folder and keeps the folder with
 * the most. It then posts to mHandler, which fills the grid with that folder and builds the folder
 * popup. Choosing a folder in the popup reloads the grid, and tapping a picture starts a crop
 * whose result comes back through onActivityResult.
 */
package com.brivatia.sunlogin.ui;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.ImageChooseAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.ImageFloder;
import com.brivatia.sunlogin.popup.ListImageDirPopupWindow;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.utils.UIUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 图片选择界面
 */
public class ImageChooseUI extends FragmentUI implements ListImageDirPopupWindow.OnImageDirSelected, ImageChooseAdapter.OnImagePicSelected {
    /**
     * Crop output file name inside the cache directory; selectedPic writes to it and
     * onActivityResult reads the same name, so the two must agree.
     */
    private static String PHOTO_FILE_NAME = "temp_photo_01.jpg";
    /**
     * Request code given to the crop call and matched in onActivityResult to recognise its result.
     */
    private static final int PHOTO_REQUEST_CUT = 4;

    /**
     * 显示图片的GridView
     */
    private GridView mGirdView;
    /**
     * 底部栏图片文件夹名显示文本框
     */
    private TextView mChooseDir;
    /**
     * 底部栏图片张数显示文本框
     */
    private TextView mImageCount;
    /**
     * 用来显示手机中所有目录和图片数量信息的弹出窗口
     */
    private ListImageDirPopupWindow mListImageDirPopupWindow;
    /**
     * 本地存储卡的用于装载目录名的set
     */
    private HashSet<String> mDirPaths = new HashSet<String>();

    /**
     * 得到图片数量最多的那个文件夹的图片
     */
    private int mPicsSize;
    //图片数量最多的文件夹的路径
    private File mImgDir;

    //当前文件夹中的图片文件名
    private List<String> mImgs;
    //显示进度条
    private ProgressDialog mProgressDialog;
    //格子图片展示适配器
    private ImageChooseAdapter mAdapter;
    //扫描到的图片文件夹
    private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();

    //底部栏的矩形布局框
    private RelativeLayout mBottomLy;

    private File file;
    /**
     * Screen height in pixels, set in onCreate and used to size the folder popup.
     */
    private int mScreenHeight;

    /**
     * Inflated once and kept, so a recreated view reuses it and the scan and setup run only on
     * first creation.
     */
    private View mView;

    //用来记录全部文件夹的图片数量
    private int totalCount = 0;

    /**
     * 子线程处理数据完成的通知界面更新
     */
    private Handler mHandler = new Handler()
    {
        // Runs after the scan thread finishes: it hides the loading UI, fills the grid, then
        // builds the popup, which needs mImageFloders and mImgDir from the scan.
        public void handleMessage(Message msg)
        {
            mProgressDialog.dismiss();
            LoadingAnimUtil.stopAnim();

            data2View();

            initListDirPopupWindw();
        };
    };

    /**
     * 为view提供数据
     */
    private void data2View()
    {
        // Stays null when no scanned folder held a matching file, for example an empty gallery, so
        // the grid is left empty.
        if (mImgDir == null)
        {
            Toast.makeText(getActivity() , "亲，一张图片没扫描到哦" , Toast.LENGTH_SHORT).show();
            return;
        }

        // Filters by case-sensitive suffix rather than MIME type, so "a.JPG" is skipped while
        // ".jpeg" counts; only names are kept, and the folder path goes to the adapter separately.
        mImgs = Arrays.asList(mImgDir.list(new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String filename)
            {
                if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg"))
                    return true;
                return false;
            }
        }));
        // Reverses whatever order File.list returned; that order itself is not defined by
        // File.list.
        Collections.reverse(mImgs);
        /**
         * 文件夹的路径和图片的文件名分开保存
         */

        mAdapter = new ImageChooseAdapter(getActivity() , mImgs,
                R.layout.grid_item, mImgDir.getAbsolutePath());
        mAdapter.setOnImagePicSelected(this);
        mGirdView.setAdapter(mAdapter);
        mImageCount.setText(mImgs.size() + "张");
        // Shows the text after the last slash as the folder name, e.g. "/storage/emulated/0/DCIM"
        // gives "DCIM".
        int start  = mImgDir.getAbsolutePath().lastIndexOf("/");
        String dirName = mImgDir.getAbsolutePath().substring(start + 1);
        mChooseDir.setText(dirName);
    }

    /**
     * 利用ContentProvider在子线程中扫描手机中的图片，
     * 最终获得图片最多的那个文件夹
     */
    private void getImages()
    {
        // Without mounted storage nothing is scanned and no progress dialog appears, so the
        // handler never fires; the folder popup is created here instead, empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            Toast.makeText(getActivity() , "暂无外部存储" , Toast.LENGTH_SHORT).show();
            initListDirPopupWindw();
            return;
        }
        //显示进度条
        mProgressDialog = ProgressDialog.show(getActivity() , null , "正在加载...");

        // The query and the directory listings block, so they run off the UI thread; results reach
        // the views only through mHandler.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {

                String firstImage = null;

                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getActivity().getContentResolver();

                //只查询jpeg和png的图片
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[] {"image/jpeg" , "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);

                // Each row is one image; only the first row seen from a new folder creates its
                // ImageFloder, and that row's path becomes the folder's cover image.
                while (mCursor.moveToNext())
                {
                    //获取图片的路径
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));

                    //拿到第一张图片的路径
                    if (firstImage == null)
                        firstImage = path;
                    //拿到该图片的父路径
                    File parentFile = new File(path).getParentFile();
                    // A path at the filesystem root has no parent folder and is skipped.
                    if (parentFile == null)
                        continue;
                    String dirPath = parentFile.getAbsolutePath();
                    ImageFloder imageFloder = null;
                    //利用一个HashSet防止多次扫描同一个文件夹
                    if (mDirPaths.contains(dirPath))
                    {
                        // Folder already handled, so later images in it add nothing.
                        continue;
                    } else
                    {
                        mDirPaths.add(dirPath);
                        //初始化imageFloder
                        imageFloder = new ImageFloder();
                        imageFloder.setDir(dirPath);
                        imageFloder.setFirstImagePath(path);
                    }

                    // list() returns null when the path is not a readable directory; the folder
                    // then stays in mDirPaths but gets no ImageFloder.
                    if (parentFile.list() == null)
                        continue;
                    int picSize = parentFile.list(new FilenameFilter()
                    {
                        @Override
                        public boolean accept(File dir, String filename)
                        {
                            if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg"))
                                return true;
                            return false;
                        }
                    }).length;
                    // Sums the per-folder counts, so each folder is counted once no matter how
                    // many rows it had.
                    totalCount += picSize;

                    imageFloder.setCount(picSize);
                    mImageFloders.add(imageFloder);

                    // Strict greater-than keeps the first folder reached on a tie: counts 12, 30,
                    // 30 leave the first 30-image folder selected.
                    if (picSize > mPicsSize)
                    {
                        mPicsSize = picSize;
                        mImgDir = parentFile;
                    }
                }
                mCursor.close();

                //扫描完成,辅助的hashSet也就可以释放内存了
                mDirPaths = null;

                //通知handler扫描图片完成
                mHandler.sendEmptyMessage(0x0110);
            }
        }).start();
    }

    /**
     * 初始化界面控件
     */

    private void initView()
    {
        // Finds the widgets that data2View, selected and initEvent write to, so it must run before
        // getImages and initEvent.
        mGirdView = (GridView) mView.findViewById(R.id.id_gridView);
        mChooseDir = (TextView) mView.findViewById(R.id.id_choose_dir);
        mImageCount = (TextView) mView.findViewById(R.id.id_total_count);
        mBottomLy = (RelativeLayout) mView.findViewById(R.id.id_bottom_ly);

        mGirdView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        // Keeps loading images while the user drags the grid but pauses loading during a fling.
        mGirdView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
    }

    /**
     * 初始化展示文件夹的popupWindw
     */
    private void initListDirPopupWindw()
    {
        // Full width and 70 percent of screen height: a 2000 px screen gives a 1400 px popup. It
        // shares the same mImageFloders list the scan filled.
        mListImageDirPopupWindow = new ListImageDirPopupWindow(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.7),
                mImageFloders, LayoutInflater.from(getActivity())
                .inflate(R.layout.list_dir, null));

        // Restores full window opacity when the popup closes, undoing the dimming set in
        // initEvent.
        mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        //设置选择文件夹的回调
        mListImageDirPopupWindow.setOnImageDirSelected(this);
        //没有扫描到图片时不存在选中的文件夹
        if (mImgDir != null)
            mListImageDirPopupWindow.beforeInitWeNeedSomeParams(mImgDir.getAbsolutePath());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read in onCreate, before onCreateView starts the scan, so the height is known when the
        // popup is built.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        mScreenHeight = outMetrics.heightPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The null check is what limits inflation, scanning and listener setup to the first call.
        if(mView==null) {
            mView = View.inflate(getActivity(), R.layout.host_avatar_choose, null);
            initView();
            getImages();
            initEvent();
        }
        return mView;
    }

    /**
     * 为底部的布局设置点击事件，弹出popupWindow
     */
    private void initEvent()
    {
        // Opens the folder popup below the bottom bar and dims the window to 30 percent opacity;
        // the popup's dismiss listener brings it back to full opacity.
        mBottomLy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mListImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
                mListImageDirPopupWindow.showAsDropDown(mBottomLy, 0, 0);

                //设置背景颜色变暗
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = .3f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }


    @Override
    public void selected(ImageFloder floder)
    {

        // Lists the chosen folder again with the same suffix filter as data2View, so the grid
        // shows the folder's current files.
        mImgDir = new File(floder.getDir());
        mImgs = Arrays.asList(mImgDir.list(new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String filename)
            {
                if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg"))
                    return true;
                return false;
            }
        }));
        Collections.reverse(mImgs);

        mAdapter = new ImageChooseAdapter(getActivity() , mImgs,
                R.layout.grid_item, mImgDir.getAbsolutePath());
        mAdapter.setOnImagePicSelected(this);
        mGirdView.setAdapter(mAdapter);
        // The count label uses the number stored during the scan, not the size of the fresh
        // listing.
        mImageCount.setText(floder.getCount() + "张");
        mChooseDir.setText(floder.getName());

        // Closing the popup also fires its dismiss listener, which undims the window.
        mListImageDirPopupWindow.dismiss();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 结果码为成功时才处理裁剪结果
        if (requestCode != PHOTO_REQUEST_CUT)
            return;
        // A cancelled crop is ignored, leaving the user on the grid to pick again.
        if (resultCode != getActivity().RESULT_OK)
            return;
        // Same path that selectedPic passed to the crop as its output.
        File file = new File(UIUtils.getCacheDirectory(), PHOTO_FILE_NAME );
        // Saves the path only if the crop actually produced a file, then leaves the screen and
        // clears and stops the image loader as on back.
        if(file.exists()) {
            SPUtils.putString("host_avatar_choose",file.getAbsolutePath(),getActivity());
            backFragment();
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().stop();
        }

    }

    @Override
    public boolean onBackPressed() {
        // Always consumes the back press after leaving the fragment, freeing the loader's memory
        // cache first.
        backFragment();
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().stop();
        return true;
    }

    @Override
    public void selectedPic(String path) {
        file = new File(path);
        Uri photoUri = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(getActivity(),"com.brivatia.sunlogin.fileprovider",file);
        }else {
            photoUri= Uri.fromFile(file);
        }
        // Starts the crop with the cache file as output and PHOTO_REQUEST_CUT as request code,
        // which routes the result to onActivityResult.
        UIUtils.crop(getActivity(),photoUri, Uri.fromFile(new File(UIUtils.getCacheDirectory(), PHOTO_FILE_NAME)),PHOTO_REQUEST_CUT);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees cached bitmaps and stops pending loads when the fragment is destroyed.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().stop();
    }

}
