/*
 * Lists up to four guide titles, each prefixed with its one-based row number.
 */
package app.adapter;

import android.content.Context;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.HeartRaidersBean;

import java.util.List;

import app.base.BaseListAdapter;
import app.base.BaseViewHolder;

/**
 * 攻略列表，最多显示4项
 */
public class HeartRaidersAdapter extends BaseListAdapter<HeartRaidersBean> {

    public HeartRaidersAdapter(Context context, int layoutId, List<HeartRaidersBean> list) {
        super(context, layoutId, list);
    }

    @Override
    public void setData(List<HeartRaidersBean> list) {
        if (list != null && list.size() > 4) {
            // subList keeps the first four items as a view backed by the caller's list, so 6 items
            // become items 0 to 3.
            List<HeartRaidersBean> temp = list.subList(0, 4);
            super.setData(temp);
            notifyDataSetChanged();
        } else {
            super.setData(list);
        }
    }

    @Override
    public void bindView(BaseViewHolder viewHolder, HeartRaidersBean item) {
        viewHolder.setText(R.id.heart_title, item.getTitle());
        // The int sum is worked out before the string join, so row 0 shows "1.", not "01.".
        viewHolder.setText(R.id.tv_sequence, getPosition(viewHolder) + 1 + ".");
    }


}
