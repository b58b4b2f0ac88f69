/*
 * Binds function menu items to cells, taking each icon from the shared RemoteMenuIds icon maps,
 * optionally showing a trial flag, and forwarding icon taps to one add-menu listener. In desktop
 * mode the icon also reflects the item's changed status. Key 38 swaps between two desktop
 * background drawables, and other keys prefer the hidden-menu map. The cell bound for key 14 is
 * kept so callers can locate it later through getAddMenuView.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.constants.RemoteMenuIds;

import app.base.BaseListAdapter;
import app.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

public class FunctionEditAdapter extends BaseListAdapter<FunctionItem> {

    /**
     * Enables the status-aware icon choice in bindView; fixed at construction.
     */
    public final boolean desktopMode;
    /**
     * When false, bindView attaches no click listener, so the add-menu listener is never called by
     * this adapter.
     */
    public final boolean clickable;
    public boolean showEditIcon;
    public OnAddMenuClickListener listener;
    /**
     * Item view most recently bound to key 14; stays null until such an item is bound.
     */
    public View addMenuView;

    public FunctionEditAdapter(Context context, boolean clickable, boolean desktopMode, int layoutId, List<FunctionItem> menuItemList) {
        super(context, layoutId, menuItemList);
        this.clickable = clickable;
        this.desktopMode = desktopMode;
    }

    /**
     * Always builds a non-clickable, non-desktop adapter, so its rows show only the plain icon map
     * and never fire onMenuItemAdd.
     */
    public FunctionEditAdapter(Context context, boolean showEditIcon, int layoutId, List<FunctionItem> menuItemList) {
        this(context, false, false, layoutId, menuItemList);
        this.showEditIcon = showEditIcon;
    }

    @Override
    public void bindView(BaseViewHolder holder, final FunctionItem item) {
        ImageView iconImgPtr = (ImageView) holder.findView(R.id.iv_temp_menu);
        // The flag is hidden unless the item asks for it, and its image is replaced only for a
        // non-zero resource id; otherwise the layout's image stays.
        holder.setVisible(R.id.flag_img, item.isShowTrialFlag());
        if (item.isShowTrialFlag() && item.getTrialFlagRes() != 0) {
            holder.setImageResource(R.id.flag_img, item.getTrialFlagRes());
        }
        int itemKey = item.getKey();
        if (desktopMode) {
            // Changed status: key 38 gets the desktop background icon; other keys look in
            // hiddenMenuIconResIds first and fall back to menuIconResIds. If neither map has a
            // non-null entry, no image is set.
            if (item.isChangeStatus()) {
                if (38 == item.getKey()) {
                    iconImgPtr.setImageResource(R.drawable.icon_destop_background);
                } else {
                    HashMap<Integer, Integer> menuIcons = RemoteMenuIds.hiddenMenuIconResIds;
                    if (menuIcons.containsKey(itemKey) && menuIcons.get(itemKey) != null) {
                        iconImgPtr.setImageResource(menuIcons.get(itemKey));
                    } else {
                        menuIcons = RemoteMenuIds.menuIconResIds;
                        if (menuIcons.containsKey(itemKey) && menuIcons.get(itemKey) != null) {
                            iconImgPtr.setImageResource(menuIcons.get(itemKey));
                        }
                    }
                }
            } else {
                // Unchanged status uses the closed desktop background icon for key 38 and the
                // normal map for every other key.
                if (38 == item.getKey()) {
                    iconImgPtr.setImageResource(R.drawable.icon_close_destop_background);
                } else {
                    HashMap<Integer, Integer> menuIcons = RemoteMenuIds.menuIconResIds;
                    if (menuIcons.containsKey(itemKey) && menuIcons.get(itemKey) != null) {
                        iconImgPtr.setImageResource(menuIcons.get(itemKey));
                    }
                }
            }
        } else {
            // Outside desktop mode the change status is ignored and only the normal map is
            // consulted.
            HashMap<Integer, Integer> menuIcons = RemoteMenuIds.menuIconResIds;
            if (menuIcons.containsKey(itemKey) && menuIcons.get(itemKey) != null) {
                iconImgPtr.setImageResource(menuIcons.get(itemKey));
            }
        }
        // The icon for key 150 is rotated 90 degrees. The rotation is reset to 0 when the view is
        // bound to other keys.
        if (itemKey == 150) {
            iconImgPtr.setRotation(90.0F);
        } else {
            iconImgPtr.setRotation(0.0F);
        }
        if (itemKey == 14) {
            addMenuView = holder.itemView;
        }
        if (clickable) {
            // Only the icon view is made clickable, not the whole cell.
            holder.setOnClickListener(R.id.iv_temp_menu, v -> onMenuClick(item, v));
        }
    }

    @SensorsDataInstrumented
    private void onMenuClick(FunctionItem item, View v) {
        if (listener != null) {
            listener.onMenuItemAdd(v, item);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns null until an item with key 14 has been bound.
     */
    public View getAddMenuView() {
        return addMenuView;
    }

    public void setOnAddMenuClickListener(OnAddMenuClickListener listener) {
        this.listener = listener;
    }

    public interface OnAddMenuClickListener {
        void onMenuItemAdd(View view, FunctionItem item);
    }
}
