/*
 * Feeds a RecyclerView a list of game keyboard layouts, with a special "create" entry type
 * alongside regular keyboard entries. Each item's isCreate flag sets its view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder wires a click on the
 * content view to the registered listener. That listener receives the parent captured at creation,
 * the item and its position. Keyboard rows also show the name, official and cancel badges, like
 * and use counts, and a name color that depends on the cancel state.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.gamepad.GameOperationInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import app.gamepad.ImageCodec;
import app.base.BaseViewHolder;
import com.brivatia.sunlogin.recylerview.utils.OnItemClickListener;

public class GameKeyboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "t0";

    /**
     * TYPE_CREATE rows use the create layout; every other item is shown as a keyboard row.
     */
    public static final int TYPE_CREATE = 0;
    public static final int TYPE_KEYBOARD = 1;


    public final Context context;
    public final LayoutInflater inflater;

    public List<GameOperationInfo> items;
    /**
     * The first parent seen in onCreateViewHolder, kept so click callbacks can report it.
     */
    public ViewGroup parent;

    public OnItemClickListener<GameOperationInfo> clickListener;

    public GameKeyboardAdapter(Context context, List<GameOperationInfo> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Only the first parent is kept; later calls with another parent do not replace it.
        if (this.parent == null) {
            this.parent = parent;
        }

        if (viewType == TYPE_CREATE) {
            View createView = inflater.inflate(R.layout.game_pad_item_create, parent, false);
            return new CreateViewHolder(context, createView);
        }
        View keyboardView = inflater.inflate(R.layout.keyboard_switch_item, parent, false);
        return new KeyboardViewHolder(context, keyboardView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The click listeners below capture this item and position; a new listener is set on each
        // bind, replacing the one left from the row's previous item.
        final GameOperationInfo info = items.get(position);

        if (holder instanceof CreateViewHolder) {
            BaseViewHolder viewHolder = (BaseViewHolder) holder;
            viewHolder.setOnClickListener(R.id.content_view, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(GameKeyboardAdapter.this.parent, view, info, position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else if (holder instanceof KeyboardViewHolder) {
            BaseViewHolder viewHolder = (BaseViewHolder) holder;
            viewHolder.setOnClickListener(R.id.content_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(GameKeyboardAdapter.this.parent, v, info, position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            viewHolder.setText(R.id.keyboard_name, info.getKeyBoardName());
            // The badges depend on state: a cancelled item shows only the cancel label, an
            // official one not cancelled shows the official badge, and only shared items that are
            // neither official nor cancelled show the like and use counts.
            viewHolder.setVisible(R.id.game_pad_type, info.isOfficial() && !info.isCancel());
            viewHolder.setVisible(R.id.game_pad_cancel, info.isCancel());
            viewHolder.setVisible(R.id.ll_keyboard_data, info.isShare() && !info.isCancel() && !info.isOfficial());
            viewHolder.setText(R.id.tv_like_num, ImageCodec.formatCount(context, info.getLikes()));
            viewHolder.setText(R.id.tv_use_num, ImageCodec.formatCount(context, info.getUsed()));

            // The cancel label always uses the cancel color, while the name switches between that
            // color and white, so a cancelled entry's name matches its label.
            viewHolder.setTextColor(R.id.game_pad_cancel, context.getResources().getColor(R.color.text_power_strip_cancel));
            int color = context.getResources().getColor(info.isCancel() ? R.color.text_power_strip_cancel : R.color.white);
            viewHolder.setTextColor(R.id.keyboard_name, color);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isCreate() ? TYPE_CREATE : TYPE_KEYBOARD;

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before any data arrives.
        return items == null ? 0 : items.size();
    }


    public void updateItems(List<GameOperationInfo> items) {
        replaceItems(items);
        notifyDataSetChanged();
    }

    /**
     * Copying the new items first matters when the caller passes the adapter's own list: without
     * the copy, clear() would empty it before addAll and leave nothing. When the adapter has no
     * list yet, the given one is adopted by reference; a null argument empties an existing list.
     * No redraw happens here; updateItems adds one.
     */
    public void replaceItems(List<GameOperationInfo> items) {
        if (this.items != null) {
            if (items != null) {
                final List<GameOperationInfo> itemList = new ArrayList<>(items);
                this.items.clear();
                this.items.addAll(itemList);
            } else {
                this.items.clear();
            }
        } else {
            this.items = items;
        }
    }

    public void setOnItemClickListener(OnItemClickListener<GameOperationInfo> listener) {
        this.clickListener = listener;
    }

    public class CreateViewHolder extends BaseViewHolder {

        public CreateViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

    }

    public class KeyboardViewHolder extends BaseViewHolder {

        public KeyboardViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

    }
}
