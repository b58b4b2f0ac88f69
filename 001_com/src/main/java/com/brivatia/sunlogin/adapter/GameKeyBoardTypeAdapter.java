/*
 * Highlights one row in a list of keyboard types and writes the outcome into each item's select
 * flag. It keeps separate selected positions for the user's own types and for others' types.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.gamepad.GameKeyBoardTypeBean;
import com.brivatia.sunlogin.recylerview.utils.CommonAdapter;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;

import java.util.List;

public class GameKeyBoardTypeAdapter extends CommonAdapter<GameKeyBoardTypeBean> {
    /**
     * Both start at 0, so the row at position 0 counts as selected until a setter changes it.
     */
    private int selectNetFriendPos = 0;
    private int selectMinePos = 0;

    public GameKeyBoardTypeAdapter(Context context, int layoutId, List<GameKeyBoardTypeBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, GameKeyBoardTypeBean item) {
        holder.setText(R.id.tv_keyboard_type, item.getKeyboardTypeName());
        LinearLayout contentView = (LinearLayout) holder.getView(R.id.content_view);
        // Example: with selectMinePos 2 and selectNetFriendPos 0, a mine item at position 2 and a
        // non-mine item at position 0 are both highlighted, since each kind is compared against
        // its own index.
        int picSelect = item.isMine() ? selectMinePos : selectNetFriendPos;
        if (picSelect == getPosition(holder)) {
            item.setSelect(true);
            contentView.setBackgroundResource(R.drawable.game_type_item_bg);
            holder.setTextColor(R.id.tv_keyboard_type, mContext.getResources().getColor(R.color.text_orayred_tab_select));
        } else {
            item.setSelect(false);
            contentView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black_0a));
            holder.setTextColor(R.id.tv_keyboard_type, mContext.getResources().getColor(R.color.enable_text_color));
        }
    }

    public void setSelectNetFriendPos(int selectNetFriendPos) {
        this.selectNetFriendPos = selectNetFriendPos;
        // Rebinds every row so the old highlight is cleared and the new one is drawn.
        notifyDataSetChanged();
    }

    public void setSelectMinePos(int selectMinePos) {
        this.selectMinePos = selectMinePos;
        notifyDataSetChanged();
    }
}
