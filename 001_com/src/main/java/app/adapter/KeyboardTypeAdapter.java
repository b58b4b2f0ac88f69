/*
 * Lists keyboard types and highlights one row, keeping separate selected positions for items
 * marked as the user's own and for the rest. The result is also written back into each bean's
 * select flag.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.gamepad.GameKeyBoardTypeBean;

import app.base.BaseListAdapter;
import app.base.BaseViewHolder;

import java.util.List;

public class KeyboardTypeAdapter extends BaseListAdapter<GameKeyBoardTypeBean> {

    /**
     * Highlighted position for items not marked mine; defaults to 0, so the first row starts
     * highlighted.
     */
    public int selectedPosition = 0;

    /**
     * Highlighted position for items marked mine, checked against the same list positions.
     */
    public int selectedMinePosition = 0;

    public KeyboardTypeAdapter(Context context, int id, List<GameKeyBoardTypeBean> gameKeyBoardTypeBeans) {
        super(context, id, gameKeyBoardTypeBeans);
    }

    /**
     * Rebinds every row so the old highlight clears and the new one appears.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(BaseViewHolder holder, GameKeyBoardTypeBean item) {
        holder.setText(R.id.tv_keyboard_type, item.getKeyboardTypeName());
        View mLayout = (LinearLayout) holder.findView(R.id.content_view);
        // Both indices are compared with the row's position in this adapter's whole list, so each
        // must hold an index into the current list.
        int selectId = item.isMine() ? selectedMinePosition : selectedPosition;
        if (selectId == getPosition(holder)) {
            // The bean's select flag mirrors the highlight but is updated only when its row is
            // bound.
            item.setSelect(true);
            mLayout.setBackgroundResource(R.drawable.game_type_item_bg);
            holder.setTextColor(R.id.tv_keyboard_type, context.getResources().getColor(R.color.text_orayred_tab_select));
        } else {
            item.setSelect(false);
            mLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_black_0a));
            holder.setTextColor(R.id.tv_keyboard_type, context.getResources().getColor(R.color.enable_text_color));
        }
    }

    public void setSelectedMinePosition(int selectedMinePosition) {
        this.selectedMinePosition = selectedMinePosition;
        notifyDataSetChanged();
    }
}
