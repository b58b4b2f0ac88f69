/*
 * Shows a grid of images and videos chosen for upload, each with a checkbox whose state is kept
 * per position in mSelectMap. Images load by content Uri on Android 10 and above and by file path
 * before that. Videos get a thumbnail from ImageLoader and a duration read from MediaStore.
 * Tapping the image toggles the checkbox, and every change notifies OnImageCheckedListener so the
 * owner can read getSelectItems.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.file.UploadBean;
import com.brivatia.sunlogin.util.DateUtils;
import com.brivatia.sunlogin.util.ImageLoadUtils;
import com.brivatia.sunlogin.util.ImageLoader;
import com.brivatia.sunlogin.util.ViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowImageAdapter extends CommonAdapter<UploadBean> {

    private Point mPoint = new Point(80, 80);
    /**
     * Keyed by adapter position, not by item, so a state belongs to whatever item sits at that
     * position; a missing key means unchecked.
     */
    private HashMap<Integer, Boolean> mSelectMap = new HashMap<>();
    private OnImageCheckedListener mOnImageChecked;
    private Context mContext;

    public ShowImageAdapter(Context context, List<UploadBean> datas, int resource) {
        super(context, datas, resource);
        this.mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, UploadBean data) {
        ImageView img = holder.getView(R.id.child_image);
        CheckBox checkBox = holder.getView(R.id.child_checkbox);
        // Captured once per bind and used by the listeners below.
        int position = holder.getPosition();
        int type = data.getType();
        // 1 为图片，其他为视频
        if (type == 1) {
            holder.setVisible(R.id.video_bar, false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ImageLoadUtils.loadImageSkipMemory(img, data.getUri(), R.drawable.upload_thumbnail_pictures_no);
            } else {
                ImageLoadUtils.loadImageSkipMemory(img, data.getPath(), R.drawable.upload_thumbnail_pictures_no);
            }
        } else {
            holder.setVisible(R.id.video_bar, true);
            ImageLoader.getInstance().loadNativeVideo(mContext, data, mPoint,
                    (bitmap, path) -> {
                        if (bitmap != null) {
                            img.setImageBitmap(bitmap);
                        } else {
                            img.setImageResource(R.drawable.upload_thumbnail_video_no);
                        }
                    });
            // getDuration yields -1 when MediaStore has no row for the path, and that value is
            // formatted as is.
            holder.setText(R.id.child_video_time, DateUtils.getFormat(getDuration(data.getPath())));
        }
        // Clearing the old listener first stops setChecked from writing into mSelectMap under the
        // position a recycled view was bound to before.
        checkBox.setOnCheckedChangeListener(null);
        // containsKey guards the unboxing, so a position never toggled shows unchecked.
        checkBox.setChecked(mSelectMap.containsKey(position) ? mSelectMap.get(position) : false);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mSelectMap.put(position, isChecked);
            if (mOnImageChecked != null) {
                mOnImageChecked.imageChecked();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        img.setOnClickListener(v -> {
            // toggle fires the checkbox listener above, which stores the new state and notifies;
            // the callback after it notifies once more.
            checkBox.toggle();
            if (mOnImageChecked != null) {
                mOnImageChecked.imageChecked();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public List<Integer> getSelectItems() {
        List<Integer> selectList = new ArrayList<>();
        // HashMap iteration order is unspecified, so the returned positions are not sorted.
        for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet()) {
            if (entry.getValue()) {
                selectList.add(entry.getKey());
            }
        }
        return selectList;
    }

    public void setCheckStatus(boolean isCheck) {
        // Writes keys 0 to getCount()-1, one per item in the data list. It
        // does not notify, so visible checkboxes change on their next bind.
        for (int i = 0; i < getCount(); i++) {
            mSelectMap.put(i, isCheck);
        }
    }

    private int getDuration(String path) {
        String limits = MediaStore.Video.Media.DURATION;
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Looks up rows whose _data column equals the path, ordered by date_modified ascending.
        // The loop keeps the last row's duration, so with several matches the most recently
        // modified one wins.
        Cursor cursor = mContext.getContentResolver().query(uri, null, "_data = ? ", new String[]{path}, "date_modified");
        int duration = -1;
        while (cursor != null && cursor.moveToNext()) {
            duration = cursor.getInt(cursor.getColumnIndex(limits));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return duration;
    }

    public void setOnImageCheckedListener(OnImageCheckedListener imageChecked) {
        mOnImageChecked = imageChecked;
    }

    public interface OnImageCheckedListener {
        void imageChecked();
    }


}
