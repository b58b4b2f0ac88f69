/*
 * Binds each InfoCollect record to a detail row showing its numbered type name, purpose, scene,
 * collection status and the collected value.
 */
package app.adapter;

import android.content.Context;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.InfoCollect;

import app.base.BaseListAdapter;
import app.base.BaseViewHolder;

import java.util.List;

public class InfoCollectionDetailAdapter extends BaseListAdapter<InfoCollect> {

    public InfoCollectionDetailAdapter(Context context, List<InfoCollect> list) {
        super(context, R.layout.item_info_collection_detail, list);
    }

    @Override
    public void bindView(BaseViewHolder viewHolder, InfoCollect item) {
        int position = getPosition(viewHolder);
        // Rows are numbered from 1, so position 0 shows "1、" before the type name.
        viewHolder.setText(R.id.tv_info_type, (position + 1) + "、" + item.getInfoTypeName());
        viewHolder.setText(R.id.tv_collect_purpose, item.getCollectPurpose());
        viewHolder.setText(R.id.tv_collect_scene, item.getCollectScene());

        boolean isCollected = item.isCollected();
        int statusRes = isCollected
                ? R.string.info_collect_status_collected
                : R.string.info_collect_status_uncollected;
        viewHolder.setText(R.id.tv_collect_status, context.getString(statusRes));

        // Uncollected entries show "-" instead of the stored info.
        String materialText = isCollected ? item.getInfo() : "-";
        viewHolder.setText(R.id.tv_collect_info, materialText);
    }
}
