/*
 * Popup that lists image folders, each row showing the name, the image count, a thumbnail of its
 * first image and a checkmark on the selected row. A row click stores its position in selectItem,
 * redraws the list and passes the chosen folder to the OnImageDirSelected listener. The show
 * methods size it to the full screen width and 70 percent of the screen height, and pin it to the
 * bottom end of the anchor's window.
 */
package com.brivatia.imgchoose.view;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivatia.imgchoose.R;
import com.brivatia.imgchoose.adapter.CommonAdapter;
import com.brivatia.imgchoose.adapter.ViewHolder;
import com.brivatia.imgchoose.bean.ImageBean;
import com.brivatia.imgchoose.bean.ImageFolder;
import com.brivatia.imgchoose.loader.ImgLoaderInstance;
import com.brivatia.imgchoose.utils.DeviceHelper;

import java.util.List;

public class ListImageDirPopupWindow extends BasePopupWindowForListView<ImageFolder> {
    public ListView mListDir;
    public CommonAdapter<ImageFolder> mCommonAdapter;
    public OnImageDirSelected mImageDirSelected;
    /**
     * Position of the checked row; 0 marks the first folder before any click.
     */
    public int selectItem = 0;


    @Override
    public void beforeInitWeNeedSomeParams(Object... params) {

    }

    @Override
    public void init() {

    }

    public ListImageDirPopupWindow(int width, int height,
                                   List<ImageFolder> datas, View convertView) {
        super(convertView, width, height, true, datas);
    }

    @Override
    public void initViews() {

        mListDir = (ListView) findViewById(R.id.id_list_dir);

        mCommonAdapter = new CommonAdapter<ImageFolder>(context, mDatas,
                R.layout.list_dir_item) {
            @Override
            public void convert(ViewHolder helper, ImageFolder item) {
                helper.setText(R.id.id_dir_item_name, item.getName());
                ImageView mImageView = (ImageView) helper.getView(R.id.id_dir_item_image);
                List<ImageBean> imageList = item.getImageList();
                // Empty folders show neither count nor thumbnail; the thumbnail call needs an
                // ImgLoader set in ImgLoaderInstance first.
                if (imageList != null && imageList.size() > 0) {
                    helper.setText(R.id.id_dir_item_count,
                            imageList.size() + ListImageDirPopupWindow.this.context.getString(R.string.picture));
                    ImageBean imageBean = imageList.get(0);
                    if (imageBean != null) {
                        ImgLoaderInstance.getInstance().getImgLoader().displayImage(mContext, imageBean, mImageView);
                    }
                }
                // indexOf finds the first list position holding this folder, and its checkmark
                // shows only when that position equals selectItem.
                helper.setVisible(R.id.choose, (ListImageDirPopupWindow.this.selectItem == mDatas.indexOf(item)));
            }
        };
        mListDir.setAdapter(mCommonAdapter);
    }

    @Override
    public void initEvents() {
        mListDir.setOnItemClickListener((parent, view, position, id) -> {
            selectItem = position;
            // Redraws every row so the previous checkmark hides and the new one shows before the
            // listener runs.
            mCommonAdapter.notifyDataSetInvalidated();
            if (mImageDirSelected != null) {
                mImageDirSelected.selected(mDatas.get(position));
            }
        });
    }

    public interface OnImageDirSelected {
        void selected(ImageFolder folder);
    }

    public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
        this.mImageDirSelected = mImageDirSelected;
    }

    public void show(View anchorView) {
        showWithConfiguration(anchorView, context.getResources().getConfiguration());
    }

    public void showWithConfiguration(View anchorView, Configuration config) {

        setWidth(DeviceHelper.getScreenWidth(context));
        // A 2000-pixel-high screen gives a 1400-pixel popup; the width is the whole screen, not
        // the tablet split.
        setHeight((int) (DeviceHelper.getScreenHeight(context) * 0.7));
        setAnimationStyle(R.style.anim_popup_dir);
        showAtLocation(anchorView, Gravity.END | Gravity.BOTTOM, 0, 0);
    }

    public void onConfigurationChange() {
        // Only tablets resize here, and the check uses DeviceHelper's cached tablet flag.
        if (DeviceHelper.isTablet(context)) {
            update(DeviceHelper.getScreenWidth(context),
                    (int) (DeviceHelper.getScreenHeight(context) * 0.7));
        }
    }
}
