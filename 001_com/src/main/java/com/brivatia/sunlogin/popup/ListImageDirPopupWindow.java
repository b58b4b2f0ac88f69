/*
 * Shows a popup list of image folders, each row with its name, first image, image count and a
 * check mark on the current folder. The starting folder path comes through
 * beforeInitWeNeedSomeParams, and row binding compares each folder against it. Tapping a row
 * stores its position as the adapter's selection, redraws the list so the check mark moves, and
 * passes that folder to the registered listener.
 */
package com.brivatia.sunlogin.popup;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.CommonAdapter;
import com.brivatia.sunlogin.bean.ImageFloder;
import com.brivatia.imgchoose.view.BasePopupWindowForListView;
import com.brivatia.sunlogin.util.ViewHolder;

import java.util.List;

public class ListImageDirPopupWindow extends BasePopupWindowForListView<ImageFloder> {

    private ListView mListDir;
    private CommonAdapter<ImageFloder> mCommonAdapter;
    private String mDirPath;
    private OnImageDirSelected mImageDirSelected;
	private ImageView mImageView;

    public ListImageDirPopupWindow(int width, int height, List<ImageFloder> datas,
                                   View convertView) {
        super(convertView, width, height, true, datas);
    }

    @Override
    public void beforeInitWeNeedSomeParams(Object... params) {
        // Takes the first extra parameter as the path of the folder that starts checked; a first
        // value that is not a String throws ClassCastException.
        mDirPath = (String) params[0];
    }

    @Override
    public void initViews() {
        mListDir = (ListView) findViewById(R.id.id_list_dir);
        mCommonAdapter = new CommonAdapter<ImageFloder>(context, mDatas, R.layout.list_dir_item) {
            @Override
            public void convert(ViewHolder helper, ImageFloder item) {
                helper.setText(R.id.id_dir_item_name, item.getName());
                helper.setImageByUrl(R.id.id_dir_item_image, item.getFirstImagePath());
                helper.setText(R.id.id_dir_item_count, item.getCount() + "张");
				mImageView = (ImageView) helper.getView(R.id.choose);
				// A value of -1 means no row has been tapped yet, so the check mark follows
				// mDirPath. After a tap it follows the stored position instead: tapping row 2
				// marks only the item equal to item 2.
				int selectItem = getSelectItem();
				if(selectItem == -1){
					if(item.getDir().equals(mDirPath)){
						mImageView.setVisibility(View.VISIBLE);
					}else{
						mImageView.setVisibility(View.GONE);
					}
				}else{
					if(getItem(selectItem).equals(item)){
						mImageView.setVisibility(View.VISIBLE);
					}else{
						mImageView.setVisibility(View.GONE);
					}
				}
            }
        };
        mListDir.setAdapter(mCommonAdapter);
    }

    @Override
    public void initEvents() {
        mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	//记录当前选择项
            	mCommonAdapter.setSelectItem(position);
                // Invalidating makes every visible row bind again, so the old row hides its check
                // mark and the new row shows it.
                mCommonAdapter.notifyDataSetInvalidated();
                // The listener is optional; without one, a tap only moves the check mark.
                if (mImageDirSelected != null) {
                    mImageDirSelected.selected(mDatas.get(position));
                }
            }
        });
    }

    @Override
    public void init() {

    }


    public interface OnImageDirSelected {
        void selected(ImageFloder floder);
    }

    public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
        this.mImageDirSelected = mImageDirSelected;
    }

}
