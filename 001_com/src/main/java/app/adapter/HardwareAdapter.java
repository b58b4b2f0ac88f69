/*
 * Binds each hardware entry's name to the title text and its picture value to the image view
 * through the base holder; everything else is inherited from BaseListAdapter.
 */
package app.adapter;

import android.content.Context;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hardware.HardwareBean;

import java.util.List;

import app.base.BaseListAdapter;
import app.base.BaseViewHolder;

/**
 * 硬件列表
 */
public class HardwareAdapter extends BaseListAdapter<HardwareBean> {

    public HardwareAdapter(Context context, int layoutId, List<HardwareBean> list) {
        super(context, layoutId, list);
    }


    @Override
    public void bindView(BaseViewHolder viewHolder, HardwareBean bean) {
        viewHolder.setText(R.id.tv_hardware_name, bean.getName());
        viewHolder.setImage(R.id.iv_hardware, bean.getPic());
    }
}
