/*
 * Binds upload folder rows, each with its name, image count and a two-column preview grid. The
 * grid holds at most four thumbnails and is built with a fresh UploadAdapter on every bind.
 * Tapping the row area hands the folder's complete thumbnail list, not the trimmed preview, to an
 * optional OnUploadFolderClickListener.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import app.base.BaseListAdapter;
import app.base.BaseViewHolder;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.file.UploadBean;
import com.brivatia.sunlogin.bean.file.UploadFolderBean;
import com.brivatia.sunlogin.widget.NoTouchRecyclerView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class UploadFolderAdapter extends BaseListAdapter<UploadFolderBean> {

    public OnUploadFolderClickListener folderClickListener;

    public UploadFolderAdapter(Context context, int layoutId, List<UploadFolderBean> items) {
        super(context, layoutId, items);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void bindItem(BaseViewHolder holder, UploadFolderBean item) {
        holder.setText(R.id.thumbnail_directory, item.getFolderName());
        // The count comes from getImageCounts, not from the thumbnail list size.
        holder.setText(R.id.thumbnail_count, String.valueOf(item.getImageCounts()));

        NoTouchRecyclerView rvThumbnail = holder.findView(R.id.rv_thumbnail);

        List<UploadBean> thumbnailList = item.getThumbnailList();
        if (null != thumbnailList && thumbnailList.size() > 0) {
            // 缩略图最多展示4张，点击时仍传递完整列表
            List<UploadBean> showList = thumbnailList;
            if (thumbnailList.size() > 4) {
                // For example, a folder of seven thumbnails previews the first four; subList is a
                // view over the item's own list.
                showList = thumbnailList.subList(0, 4);
            }

            rvThumbnail.setLayoutManager(new GridLayoutManager(context, 2));
            UploadAdapter uploadAdapter = new UploadAdapter(context, R.layout.item_upload_thumbnail, showList);
            rvThumbnail.setAdapter(uploadAdapter);
        } else {
            // A null or empty list clears the adapter so a recycled row does not keep another
            // folder's thumbnails.
            rvThumbnail.setAdapter(null);
        }
        RelativeLayout rlUpload = holder.findView(R.id.rl_upload);
        // The listener receives thumbnailList as captured here, which may be null for a folder
        // without thumbnails.
        rlUpload.setOnClickListener(v -> onFolderClick(thumbnailList, v));
    }

    @SensorsDataInstrumented
    public final void onFolderClick(List<UploadBean> thumbnailList, View view) {
        if (null != folderClickListener) {
            folderClickListener.onFolderClick(thumbnailList);
        }
        // Tracking runs even when no listener is set.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setOnUploadFolderClickListener(OnUploadFolderClickListener folderClickListener) {
        this.folderClickListener = folderClickListener;
    }


    public interface OnUploadFolderClickListener {
        void onFolderClick(List<UploadBean> thumbnailList);
    }
}
