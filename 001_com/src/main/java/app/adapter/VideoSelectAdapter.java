/*
 * Shows selectable media items as thumbnails with a checkbox, treating type 1 as an image and
 * every other type as a video. Images load by Uri on Android 10 and later and by file path before
 * that. Videos get an asynchronous thumbnail at thumbnailSize, plus a duration read from
 * MediaStore. Selection lives in isCheckedMap keyed by position, apart from the views, so rows can
 * be recycled without losing it. Checkbox and thumbnail taps update the map and notify the
 * SelectionListener.
 */
package app.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.file.UploadBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.DateTimeUtils;
import app.util.ImageLoader;
import app.util.ViewHolder2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频选择适配器，显示视频缩略图与选择状态
 */
public class VideoSelectAdapter extends BaseHolderAdapter<UploadBean> {
    public Point thumbnailSize = new Point(80, 80);
    /**
     * Positions never touched are missing from the map and count as unchecked.
     */
    public HashMap<Integer, Boolean> isCheckedMap = new HashMap<>();
    public SelectionListener listener;
    public Context context;

    public VideoSelectAdapter(Context context, List<UploadBean> list, int layoutId) {
        super(context, list, layoutId);
        this.context = context;
    }

    @Override
    public void bindItem(ViewHolder2 viewHolder, final UploadBean v) {
        final ImageView iv = (ImageView) viewHolder.findView(R.id.child_image);
        final CheckBox check = (CheckBox) viewHolder.findView(R.id.child_checkbox);
        // Captured once per bind and used by both click handlers.
        final int position = viewHolder.getPosition();
        int type = v.getType();
        if (type == 1) {
            viewHolder.setVisible(R.id.video_bar, false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ImageLoader.loadUriWithPlaceholder(
                        iv, v.getUri(), R.drawable.upload_thumbnail_pictures_no);
            } else {
                ImageLoader.loadUrlNoMemoryPlaceholder(
                        iv, v.getPath(), R.drawable.upload_thumbnail_pictures_no);
            }
        } else {
            // 尝试加载视频缩略图，不行则用默认图
            viewHolder.setVisible(R.id.video_bar, true);
            // The result comes back through a callback, and loadThumbnail shows the bitmap, or a
            // default video image when it is null.
            com.brivatia.sunlogin.util.ImageLoader.getInstance().loadNativeVideo(v.getPath(), thumbnailSize, (bitmap, path) -> {
                loadThumbnail(iv, bitmap, path);
            });
            // A fresh MediaStore query runs each time a video row is bound; -1 means no match was
            // found.
            int duration = queryVideoDuration(v.getPath());
            viewHolder.setText3(R.id.child_video_time, DateTimeUtils.formatDurationClock(duration));
        }
        // 选择状态处理
        boolean isCheck = isCheckedMap.containsKey(position) && isCheckedMap.get(position);
        // Detached first so setChecked on a recycled row does not record this state under the
        // position the row was showing before.
        check.setOnCheckedChangeListener(null);
        check.setChecked(isCheck);
        check.setOnCheckedChangeListener((buttonView, isChecked) -> onItemCheckedChanged(position, buttonView, isChecked));
        iv.setOnClickListener(view -> onThumbnailClick(check, view));
    }

    public static void loadThumbnail(ImageView iv, Bitmap bitmap, String path) {
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
        } else {
            iv.setImageResource(R.drawable.upload_thumbnail_video_no);
        }
    }


    public final int queryVideoDuration(String path) {
        int duration = -1;
        ContentResolver mContentResolver = context.getContentResolver();
        String selection = MediaStore.Video.Media.DATA + " = ? ";
        String[] selectionArgs = new String[]{path};
        Cursor c = mContentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, MediaStore.Video.Media.DATE_MODIFIED);
        // Every matching row is read, so the last one in DATE_MODIFIED order wins; MediaStore
        // durations are in milliseconds.
        while (c != null && c.moveToNext()) {
            duration = c.getInt(c.getColumnIndex(MediaStore.Video.Media.DURATION));
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return duration;
    }

    public List<Integer> getSelectedPositions() {
        List<Integer> list = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : isCheckedMap.entrySet()) {
            // Order follows HashMap iteration, not position order.
            if (entry.getValue()) {
                list.add(entry.getKey());
            }
        }
        return list;
    }

    @SensorsDataInstrumented
    public final void onItemCheckedChanged(int position, CompoundButton buttonView, boolean isChecked) {
        isCheckedMap.put(position, isChecked);
        if (listener != null) {
            listener.onSelectionChanged();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @SensorsDataInstrumented
    public final void onThumbnailClick(CheckBox check, View view) {
        // toggle fires the checkbox listener, which stores the new state and notifies; the
        // listener is then notified a second time here.
        check.toggle();
        if (listener != null) {
            listener.onSelectionChanged();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void selectAll(boolean selectAll) {
        // Only the map changes: no views are redrawn and the listener is not told, so rows show
        // the new state only after they bind again.
        for (int i = 0; i < getCount(); i++) {
            isCheckedMap.put(i, selectAll);
        }
    }

    public void setOnImageCheckedListener(SelectionListener listener) {
        this.listener = listener;
    }

    public interface SelectionListener {
        /**
         * 选择状态改变时调用
         */
        void onSelectionChanged();
    }

}
