/*
 * Shows image files from one folder in a list of cells: each cell's full path is the folder path,
 * a "/" and the item name. Each bind resets the cell to its placeholder and unselected look, loads
 * the picture, and marks it selected with a dark overlay if the shared static list holds that
 * path. Clicking the picture passes the full path to the listener, if one is set.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.ViewHolder;

import java.util.LinkedList;
import java.util.List;

public class ImageChooseAdapter extends CommonAdapter<String> {

	/**
	 * Static, so every adapter instance shares it; it holds full paths, not bare names.
	 */
	public static List<String> mSelectedImage = new LinkedList<>();
	/**
	 * 文件夹路径
	 */
	private String mDirPath;

	private OnImagePicSelected mImagePicSelected;
	public ImageChooseAdapter(Context context, List<String> datas, int itemLayoutId, String dirPath) {
		super(context, datas, itemLayoutId);
		this.mDirPath = dirPath;
	}

	@Override
	public void convert(final ViewHolder holder, final String item) {
		// The reset comes first because a reused cell may still show the previous item's picture
		// or selection mark.
		holder.setImageResource(R.id.id_item_image,
				R.drawable.pictures_no);
		holder.setImageResource(R.id.id_item_select,
				R.drawable.picture_unselected);

		holder.setImageByUrl(R.id.id_item_image, mDirPath + "/"
				+ item);
		final ImageView mImageView = holder.getView(R.id.id_item_image);
		final ImageView mSelect = holder.getView(R.id.id_item_select);

		// Clears an overlay left on a reused cell that was selected before.
		mImageView.setColorFilter(null);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = mDirPath + "/"
						+ item;
				// Clicks are ignored until setOnImagePicSelected supplies a listener.
				if(mImagePicSelected != null)
					mImagePicSelected.selectedPic(url);
			}
		});

		if (mSelectedImage.contains(mDirPath + "/" + item))
		{
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}

	}

	public void setOnImagePicSelected(OnImagePicSelected selected){
		this.mImagePicSelected = selected;
	}

	public interface OnImagePicSelected{
		void selectedPic(String path);
	}

}
