/*
 * Lets the user pick images from a device scan. onCreate reads an ImageConfig from the
 * "image_config" extra, finds the views, then starts a scan; its results are sorted by date, shown
 * in a grid adapter and grouped into folders for a popup. In single-choice mode a tapped image is
 * returned at once, or, with the camera enabled, handed to CaptureUtil.startCapture, and the
 * cached file's path is returned from onActivityResult. In multi-choice mode the confirm button
 * returns the adapter's selection. Every result goes through setResult and then finish.
 */
package com.brivatia.imgchoose;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivatia.imgchoose.bean.ImageBean;
import com.brivatia.imgchoose.bean.ImageConfig;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.gallery.ImageScanner;
import com.brivatia.imgchoose.bean.ImageFolder;
import com.brivatia.imgchoose.model.ImageModel;
import app.util2.CaptureUtil;
import app.util2.EmotionUiUtils;
import app.util2.FileUriUtils;

import com.brivatia.imgchoose.adapter.ImageChooseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.brivatia.imgchoose.view.ListImageDirPopupWindow;

public class ImageChooseActivity extends AppCompatActivity
        implements ListImageDirPopupWindow.OnImageDirSelected, ImageChooseAdapter.OnImagePicSelectedSize, ImageChooseAdapter.OnImagePicSelected {
    public static final String TAG = "ImageChooseActivity";
    /**
     * Matched in onActivityResult to recognise the capture request started from selectedPic.
     */
    public static final int requestCodeCapture = 0x04;
    public static String imageDataKey = "image_data";
    /**
     * One fixed name in CaptureUtil's cache directory, used by selectedPic for the target URI and
     * by onActivityResult to read the file back, so each capture overwrites the last.
     */
    public static String tempPhotoName = "temp_photo_01.jpg";
    // UI组件
    public GridView gridView;
    public TextView chooseDirView, totalCountView;
    public RelativeLayout bottomLayout;
    public ProgressDialog progressDialog;
    public FrameLayout backLayout;
    public Button confirmButton;
    // 数据相关
    public ImageChooseAdapter imageAdapter;
    public List<ImageFolder> imageDirs = new ArrayList<>();
    /**
     * Stays null until a scan returns at least one image; showDirPopup and onConfigurationChanged
     * check for that.
     */
    public ListImageDirPopupWindow dirPopup;
    // 配置参数
    public int maxCount;
    public boolean singleChoice;
    public boolean cameraEnabled;
    public boolean sortDescending;

    private void initView() {
        backLayout = (FrameLayout) findViewById(R.id.fl_back);
        gridView = (GridView) findViewById(R.id.id_gridView);
        chooseDirView = (TextView) findViewById(R.id.id_choose_dir);
        totalCountView = (TextView) findViewById(R.id.id_total_count);
        bottomLayout = (RelativeLayout) findViewById(R.id.id_bottom_ly);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        // Reads singleChoice, so processIntentConfig must already have run.
        confirmButton.setVisibility(singleChoice ? View.GONE : View.VISIBLE);
    }

    /**
     * Used as the popup's dismiss listener to undo the 0.3 dimming applied in showDirPopup.
     */
    private void restoreWindowAlpha() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1.0f;
        getWindow().setAttributes(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_avatar_choose);
        setTransparentStatusBar();
        // Must run before initView and loadImages, which read these fields; without the extra they
        // keep their defaults (false, false, false, 0).
        processIntentConfig();
        initView();
        loadImages();
        // Listeners are bound while the scan may still be running; until it finishes, the popup
        // tap and confirm tap only record the click.
        bindClickListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the capture request is handled. A cancelled capture or missing file leaves the
        // activity open without a result.
        if (requestCode == requestCodeCapture) {
            if (resultCode == RESULT_OK) {
                File captureFile = new File(CaptureUtil.getCacheDir(this), tempPhotoName);
                if (captureFile.exists()) {
                    Intent intent = new Intent();
                    // Uses the same "is_single_choice" key as onConfirmClick so the caller can
                    // tell the two result shapes apart.
                    intent.putExtra("is_single_choice", true);
                    intent.putExtra("single_image_path", captureFile.getAbsolutePath());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    private void processIntentConfig() {
        if (getIntent() != null) {
            ImageConfig config = getIntent().getParcelableExtra("image_config");
            if (config != null) {
                singleChoice = config.singleChoice;
                cameraEnabled = config.cameraEnabled;
                sortDescending = config.sortDescending;
                // For example, singleChoice true gives maxCount 0 whatever the config held.
                maxCount = singleChoice ? 0 : config.maxCount;
            }
        }
    }

    public final void loadImages() {
        ImageScanner.loadImages(this, new ImageScanner.ScanCallback() {
            @Override
            public void onScanStarted() {
                // Kept in a field so handleScannedImages can dismiss it later.
                progressDialog = ProgressDialog.show(ImageChooseActivity.this, null, getString(R.string.loading));
            }

            @Override
            public void onImagesLoaded(List<ImageBean> images) {
                // runOnUiThread moves the work to the main thread if the callback arrives
                // elsewhere, since the handler touches views.
                runOnUiThread(() -> handleScannedImages(images));
            }

            private void handleScannedImages(List<ImageBean> images) {
                // Dismissed before the empty check, so the dialog closes even when nothing was
                // found; in that case neither adapter nor popup is created.
                progressDialog.dismiss();
                if (images == null || images.size() == 0) {
                    Toast.makeText(ImageChooseActivity.this, R.string.no_picture_scan, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Must come before initPopupWindow, which builds the popup from the imageDirs
                // filled here.
                setupImages(images);
                initPopupWindow();
            }
        });
    }

    public final void bindClickListeners() {
        bottomLayout.setOnClickListener(this::showDirPopup);
        backLayout.setOnClickListener(this::onBackClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    @SensorsDataInstrumented
    public final void onBackClick(View v) {
        this.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SuppressLint("SetTextI18n")
    public final void setupImages(List<ImageBean> images) {
        // Larger date first when descending, e.g. dates 5 and 9 sort as 9, 5, and otherwise as 5,
        // 9. Equal dates return 0, and Collections.sort is stable, so ties keep scan order.
        Collections.sort(images, (lhs, rhs) -> {
            if (sortDescending) {
                if (lhs.getDate() > rhs.getDate()) {
                    return -1;
                } else if (lhs.getDate() < rhs.getDate()) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                if (lhs.getDate() > rhs.getDate()) {
                    return 1;
                } else if (lhs.getDate() < rhs.getDate()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        imageAdapter = new ImageChooseAdapter(ImageChooseActivity.this, images, singleChoice, maxCount, R.layout.grid_item);
        // Only one listener is registered: a single tap returns an image, while multi-choice only
        // reports the count for the button label.
        if (singleChoice) {
            imageAdapter.setOnImagePicSelected(ImageChooseActivity.this);
        } else {
            imageAdapter.setOnImagePicSelectedSize(ImageChooseActivity.this);
        }
        gridView.setAdapter(imageAdapter);

        // Count is placed before the localized suffix string.
        totalCountView.setText(images.size() + getString(R.string.picture));
        imageDirs = ImageModel.splitFolder(images);
    }

    public final void initPopupWindow() {
        View dirContentView = LayoutInflater.from(this).inflate(R.layout.list_dir, null);
        // Popup height is 70% of screen height, truncated, e.g. 2000px gives 1400px.
        dirPopup = new ListImageDirPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, (int) (EmotionUiUtils.getScreenHeight(this) * 0.7), imageDirs, dirContentView);
        dirPopup.setOnDismissListener(this::restoreWindowAlpha);
        dirPopup.setOnImageDirSelected(this);
    }

    @SensorsDataInstrumented
    public final void onConfirmClick(View v) {
        // Adapter is null if the scan found nothing; then the tap only records the click.
        if (imageAdapter != null) {
            ArrayList<ImageBean> selectImages = imageAdapter.getSelectImages();
            // Logging only; an empty selection is still returned with RESULT_OK.
            if (selectImages != null && selectImages.size() > 0) {
                for (ImageBean img : selectImages) {
                    Log.i(TAG, "selectImages---" + img.getPath());
                }
            }

            Intent intent = new Intent();
            intent.putExtra("is_single_choice", false);
            intent.putParcelableArrayListExtra("multiple_image_list", selectImages);
            setResult(RESULT_OK, intent);
            finish();
        }
        // Runs after finish in both branches, since finish does not end the method.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 设置状态栏颜色为黑色
     */
    public final void setTransparentStatusBar() {
        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds, so the
        // flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.black));
    }

    @Override
    public void selectedPicSize(int count) {
        // For example, 3 selected gives the formatted label with 3, and 0 falls back to the plain
        // label.
        confirmButton.setText(count > 0 ?
                getString(R.string.img_choose_confirm_num, count) :
                getString(R.string.img_choose_confirm));
    }

    @Override
    public void selectedPic(ImageBean image) {
        if (image != null) {
            // With the camera enabled, the result arrives later through onActivityResult as a path
            // under "single_image_path". Otherwise the bean itself is returned under imageDataKey.
            if (cameraEnabled) {
                File captureFile = new File(CaptureUtil.getCacheDir(this), tempPhotoName);
                Uri pictureUri = FileUriUtils.getFileUri(captureFile, this);
                CaptureUtil.startCapture(this, image.getSourcePath(), pictureUri, requestCodeCapture);
            } else {
                Intent intent = new Intent();
                intent.putExtra(imageDataKey, image);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
    @SuppressLint("SetTextI18n")
    @Override
    public void selected(ImageFolder folder) {
        List<ImageBean> images = folder.getImageList();
        // An empty folder is ignored and the popup stays open.
        if (images != null && images.size() > 0) {
            // Only the grid data changes; imageDirs is untouched, so the popup still lists every
            // folder.
            imageAdapter.updateData(images);
            totalCountView.setText(images.size() + getString(R.string.picture));
            chooseDirView.setText(folder.getName());
            dirPopup.dismiss();
        }
    }

    @SensorsDataInstrumented
    public final void showDirPopup(View v) {
        if (dirPopup != null) {
            dirPopup.show(bottomLayout);
            // Dims the activity window to 30% after showing; restoreWindowAlpha resets it to 1 on
            // dismiss.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = .3f;
            getWindow().setAttributes(params);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only forwarded while the popup is visible.
        if (dirPopup != null && dirPopup.isShowing()) {
            dirPopup.onConfigurationChange();
        }
    }

}
