/*
 * Grid adapter for picking images in single or multiple mode. convert() binds each row: it loads
 * the image through the shared loader, and in multiple mode shows the tick area and restores the
 * tick and mask from mSelectImages, since rows are reused views. Clicks either report one image
 * through OnImagePicSelected or toggle it in mSelectImages, with OnImagePicSelectedSize told the
 * new count after each toggle. Callers read the result back with getSelectImages().
 */
package com.brivatia.imgchoose.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.brivatia.imgchoose.R;
import com.brivatia.imgchoose.bean.ImageBean;
import com.brivatia.imgchoose.loader.ImgLoaderInstance;

import java.util.ArrayList;
import java.util.List;

public class ImageChooseAdapter extends CommonAdapter<ImageBean> {
    /**
     * Hides the parent's field of the same name; the constructor sets both to the same context.
     */
    public Context mContext;
    public boolean mIsSingle;
    public int mMaxCount;

    public interface OnImagePicSelected {
        /**
         * 图片是否是选择的
         * @param imageBean  图片
         */
        void selectedPic(ImageBean imageBean);
    }

    public interface OnImagePicSelectedSize {
        /**
         * 选择几张图片
         * @param sizeNum  选择的个数
         */
        void selectedPicSize(int sizeNum);
    }

    public OnImagePicSelected mImagePicSelected;
    public OnImagePicSelectedSize mImagePicSelectedSize;

    /**
     * Picked images; contains and remove rely on ImageBean's equals.
     */
    public ArrayList<ImageBean> mSelectImages = new ArrayList<>();

    public ImageChooseAdapter(Context context, List<ImageBean> datas,
                              boolean isSingle, int maxSelectCount,
                              int itemLayoutId) {
        super(context, datas, itemLayoutId);
        mContext = context;
        mIsSingle = isSingle;
        mMaxCount = maxSelectCount;
    }

    public void setOnImagePicSelected(OnImagePicSelected imagePicSelected) {
        mImagePicSelected = imagePicSelected;
    }

    public void setOnImagePicSelectedSize(OnImagePicSelectedSize imagePicSelectedSize) {
        mImagePicSelectedSize = imagePicSelectedSize;
    }

    @Override
    public void convert(ViewHolder helper, final ImageBean item) {
        final ImageView imageView = helper.getView(R.id.id_item_image);
        // Clears any tint left on a reused ImageView.
        imageView.setColorFilter(null);
        ImgLoaderInstance.getInstance().getImgLoader().displayImage(mContext, item, imageView);
        FrameLayout selectLayout = helper.getView(R.id.fl_select);
        // Single mode hides the tick area, so only the image itself takes clicks there.
        selectLayout.setVisibility(mIsSingle ? View.GONE : View.VISIBLE);

        final ImageButton selectButton = helper.getView(R.id.id_item_select);
        final View maskView = helper.getView(R.id.view_mask);

        imageView.setOnClickListener(view -> {
            // With no single-choice listener set, a tap in single mode falls through to toggling
            // instead.
            if (mIsSingle && mImagePicSelected != null) {
                mImagePicSelected.selectedPic(item);
            } else {
                checkedImage(selectButton, maskView, item);
            }
        });

        if (!mIsSingle) {
            // Reset from the selection list each bind, since a reused row may show another image's
            // tick state.
            setItemSelect(selectButton, maskView, mSelectImages.contains(item));
            selectLayout.setOnClickListener(v -> checkedImage(selectButton, maskView, item));
        }
    }

    private void setItemSelect(ImageButton button, View maskView, boolean isSelected) {
        if (isSelected) {
            button.setImageResource(R.drawable.pictures_selected);
            maskView.setVisibility(View.VISIBLE);
        } else {
            button.setImageResource(R.drawable.picture_unselected);
            maskView.setVisibility(View.GONE);
        }
    }


    private void checkedImage(ImageButton button, View maskView, ImageBean imageBean) {
        if (mSelectImages.contains(imageBean)) {
            mSelectImages.remove(imageBean);
            setItemSelect(button, maskView, false);
        } else {
            // A max of 0 means no limit; e.g. with a max of 3 and 3 picked, a fourth tap changes
            // nothing.
            if (mMaxCount == 0 || mSelectImages.size() < mMaxCount) {
                mSelectImages.add(imageBean);
                setItemSelect(button, maskView, true);
            }
        }

        // Runs after each toggle attempt, including one refused by the limit, so the count may
        // come unchanged.
        if (mImagePicSelectedSize != null) {
            mImagePicSelectedSize.selectedPicSize(mSelectImages.size());
        }
    }


    public ArrayList<ImageBean> getSelectImages() {
        // Returns the live list, so later taps change what the caller holds.
        return mSelectImages;
    }
}
