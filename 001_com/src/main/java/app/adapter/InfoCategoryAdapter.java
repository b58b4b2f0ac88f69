/*
 * Shows each InfoCollect entry as one row holding its category name, using the item_info_category
 * layout.
 */
package app.adapter;

import android.content.Context;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.InfoCollect;

import app.base.BaseListAdapter;
import app.base.BaseViewHolder;

import java.util.List;

public class InfoCategoryAdapter extends BaseListAdapter<InfoCollect> {

    public InfoCategoryAdapter(Context context, List<InfoCollect> list) {
        super(context, R.layout.item_info_category, list);
    }

    @Override
    public void bindView(BaseViewHolder viewHolder, InfoCollect item) {
        viewHolder.setText(R.id.tv_category_name, item.getCategoryName());
    }
}
