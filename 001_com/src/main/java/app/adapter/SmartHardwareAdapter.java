/*
 * Binds each smart hardware product's name and image URL into a list row, and lets callers replace
 * the whole backing list with updateList.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hardware.SmartHardwareBean;

import app.util.ImageLoader;

import java.util.List;

import app.base.BaseListAdapter;
import app.base.BaseViewHolder;

/**
 * 硬件产品列表
 */
public class SmartHardwareAdapter extends BaseListAdapter<SmartHardwareBean> {

    public SmartHardwareAdapter(Context context, int layoutId, List<SmartHardwareBean> list) {
        super(context, layoutId, list);
    }


    @Override
    public void bindView(BaseViewHolder viewHolder, SmartHardwareBean bean) {
        // A null bean leaves the recycled row as it was; an empty name or URL clears that view.
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getName())) {
                viewHolder.setText(R.id.tv_smart_hardware_name, bean.getName());
            } else {
                viewHolder.setText(R.id.tv_smart_hardware_name, "");
            }
            if (!TextUtils.isEmpty(bean.getUrl())) {
                ImageView imageView = (ImageView) viewHolder.findView(R.id.iv_smart_hardware);
                // A non-empty URL is handed to loadUrlDefault for this row's image view.
                ImageLoader.loadUrlDefault(imageView, bean.getUrl());
            } else {
                ((ImageView) viewHolder.findView(R.id.iv_smart_hardware)).setImageDrawable(null);
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateList(List<SmartHardwareBean> list) {
        // The passed list becomes the base adapter's data as is, with no copy and no null check,
        // and every row is redrawn.
        this.mData = list;
        notifyDataSetChanged();
    }
}
