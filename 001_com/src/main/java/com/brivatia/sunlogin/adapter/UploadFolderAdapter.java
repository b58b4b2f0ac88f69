/*
 * Binds each UploadFolderBean into a RecyclerView row. The row shows the folder name and item
 * count, a nested two-column grid previewing at most four thumbnails, and a click area that hands
 * the folder's full thumbnail list to a listener. The nested grid gets a new
 * UploadThumbnailAdapter on every bind.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.file.UploadBean;
import com.brivatia.sunlogin.bean.file.UploadFolderBean;
import com.brivatia.sunlogin.recylerview.utils.CommonAdapter;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.brivatia.sunlogin.widget.NoTouchRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class UploadFolderAdapter extends CommonAdapter<UploadFolderBean> {

    private OnUploadFolderClickListener mOnUploadFolderClickListener;

    public UploadFolderAdapter(Context context, int layoutId, List<UploadFolderBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, UploadFolderBean bean) {

        holder.setText(R.id.thumbnail_directory, bean.getFolderName());
        holder.setText(R.id.thumbnail_count, String.valueOf(bean.getImageCounts()));

        NoTouchRecyclerView recyclerView = (NoTouchRecyclerView) holder.getView(R.id.rv_thumbnail);
        List<UploadBean> mThumbnailList = bean.getThumbnailList();

        // With more than four thumbnails only the first four are shown, filling a 2x2 grid; for
        // example 9 items show items 0 to 3. subList gives a view over the bean's list, not a
        // copy.
        if (mThumbnailList != null && mThumbnailList.size() > 0) {
            List<UploadBean> list;
            if (mThumbnailList.size() > 4) {
                list = mThumbnailList.subList(0, 4);
            } else {
                list = mThumbnailList;
            }
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
            recyclerView.setAdapter(new UploadThumbnailAdapter(mContext, R.layout.item_upload_thumbnail, list));
        } else {
            // A null or empty list clears the nested adapter so a recycled row does not keep
            // another folder's previews.
            recyclerView.setAdapter(null);
        }

        RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.rl_upload);
        // The click passes the whole list captured at bind time, not the four-item preview, and
        // passes null when the bean had no list.
        relativeLayout.setOnClickListener(view -> {
            if (mOnUploadFolderClickListener != null) {
                mOnUploadFolderClickListener.onUploadFolderClick(mThumbnailList);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

    }

    public void setOnUploadFolderClickListener(OnUploadFolderClickListener listener) {
        mOnUploadFolderClickListener = listener;
    }

    public interface OnUploadFolderClickListener {

        void onUploadFolderClick(List<UploadBean> list);
    }
}
