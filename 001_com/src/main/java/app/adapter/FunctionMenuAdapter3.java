/*
 * Feeds a grid of function menu items plus an optional footer holding the desktop mode selector.
 * Item taps and mode picks are reported through one OnMenuClickListener. showFooter and hideFooter
 * add or drop the footer as one extra last position. getItemViewType, onCreateViewHolder and the
 * span lookup all key off footerView, so the footer gets a ModeViewHolder and a full grid row.
 * Binding the footer caches its child views in fields, which updateModeVisibility and
 * updateModeSelection then adjust from the JNI capability checks and currentMode. Mode codes are
 * 10 speed, 11 smooth, 12 equilibrium, 13 HD, 14 work and 15 entertainment.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.ads2.ScreenUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;

import app.base.BaseViewHolder;

import java.util.List;

public class FunctionMenuAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Source of the capability checks. When null, the new-style selector is shown with no option
     * hidden, equilibrium taps show the unsupported toast, and HD taps change nothing.
     */
    public final RemoteDesktopJni jni;
    public final Context context;
    public final int menuType;
    public final List<FunctionItem> items;
    public final LayoutInflater inflater;
    /**
     * View type codes; TYPE_FOOTER is returned only for the last position, and only while
     * footerView is set.
     */
    public static final int TYPE_ITEM = 1, TYPE_FOOTER = 2;
    /**
     * Footer view supplied by showFooter; null means the list has no footer row.
     */
    public View footerView;
    /**
     * Cached when the footer is bound; all stay null until the footer has been bound once.
     */
    public View oldStyleView, newStyleView, fpsTipsView;
    public TextView speedModeView, smoothModeView, equilibriumModeView,
            workModeView, entModeView, hdModeView;
    /**
     * Mode last shown as selected; changeMode compares against it so re-picking the active mode
     * sends nothing.
     */
    public int currentMode;
    /**
     * Only decides whether the fps tip may be shown in the new-style selector.
     */
    public boolean allowModeSwitch;
    public final ModeClickListener clickListener = new ModeClickListener();


    public int getMenuType() {
        return menuType;
    }

    public List<FunctionItem> getItems() {
        return items;
    }

    public View getFooterView() {
        return footerView;
    }

    public FunctionMenuAdapter3(Context context, RemoteDesktopJni jni, int menuType, List<FunctionItem> items) {
        this.context = context;
        this.jni = jni;
        this.menuType = menuType;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 6 items with a footer give a count of 7, and position 6 is the footer.
        if (footerView == null) {
            return TYPE_ITEM;
        } else {
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            } else {
                return TYPE_ITEM;
            }
        }
    }

    @Override
    public int getItemCount() {
        if (footerView == null) {
            return items.size();
        }
        return items.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof BaseViewHolder) {
            BaseViewHolder baseHolder = (BaseViewHolder) holder;
            if (holder instanceof ItemViewHolder) {
                // The position equals the item index because the footer, when present, always
                // comes after every item.
                final FunctionItem item = items.get(pos);
                if (item == null) {
                    return;
                }
                // Items with changed status show their selected image and text resources instead
                // of the default ones.
                baseHolder.setImageResource(R.id.function_item_record_img, item.isChangeStatus() ? item.getSelectedImgRes() : item.getImgId());
                CharSequence sequences = context.getResources().getText(item.isChangeStatus() ? item.getSelectedTextRes() : item.getTextId());
                baseHolder.setText(R.id.function_item_text, sequences);
                baseHolder.setOnClickListener(R.id.content_view, new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (menuClickListener != null) {
                            // The position is read at click time, so it reflects moves since
                            // binding and can be RecyclerView.NO_POSITION while the row is being
                            // removed.
                            menuClickListener.onItemClicked(v, item, baseHolder.getAdapterPosition());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else if (holder instanceof ModeViewHolder) {
                // All cached views are refreshed on each footer bind, and visibility and selection
                // are reapplied before listeners are attached, so a rebind restores the current
                // state.
                oldStyleView = baseHolder.findView(R.id.old_style_mode);
                newStyleView = baseHolder.findView(R.id.new_style_mode);
                speedModeView = (TextView) baseHolder.findView(R.id.speed_mode);
                smoothModeView = (TextView) baseHolder.findView(R.id.smooth_mode);
                equilibriumModeView = (TextView) baseHolder.findView(R.id.equilibrium_mode);
                workModeView = (TextView) baseHolder.findView(R.id.work_mode);
                entModeView = (TextView) baseHolder.findView(R.id.ent_mode);
                hdModeView = (TextView) baseHolder.findView(R.id.hd_mode);
                fpsTipsView = baseHolder.findView(R.id.fps_tips);
                updateModeVisibility();
                updateModeSelection(currentMode);
                speedModeView.setOnClickListener(clickListener);
                smoothModeView.setOnClickListener(clickListener);
                equilibriumModeView.setOnClickListener(clickListener);
                workModeView.setOnClickListener(clickListener);
                entModeView.setOnClickListener(clickListener);
                hdModeView.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Selects only the view matching the mode and clears the others; an unknown code clears all
     * six. The mode is stored even when no views are bound yet, so a later footer bind shows it.
     */
    public void updateModeSelection(int mode) {
        if (speedModeView != null) speedModeView.setSelected(mode == 10);
        if (smoothModeView != null) smoothModeView.setSelected(mode == 11);
        if (equilibriumModeView != null) equilibriumModeView.setSelected(mode == 12);
        if (workModeView != null) workModeView.setSelected(mode == 14);
        if (entModeView != null) entModeView.setSelected(mode == 15);
        if (hdModeView != null) hdModeView.setSelected(mode == 13);
        currentMode = mode;
    }

    /**
     * Without VPX support, the old-style panel is shown, the new one hidden, the tip made
     * invisible, and the method returns. Otherwise the new-style panel is shown. Limit mode hides
     * the equilibrium option. Without the new HD mode, the speed option is hidden and the tip gets
     * a 186dp left and 2dp top margin.
     */
    public final void updateModeVisibility() {
        if (jni != null && !jni.isSupportVpx()) {
            if (fpsTipsView != null) {
                fpsTipsView.setVisibility(View.INVISIBLE);
            }
            if (oldStyleView != null) {
                oldStyleView.setVisibility(View.VISIBLE);
            }
            if (newStyleView != null) {
                newStyleView.setVisibility(View.GONE);
            }
            return;
        }
        if (oldStyleView != null) {
            oldStyleView.setVisibility(View.GONE);
        }
        if (newStyleView != null) {
            if (fpsTipsView != null && allowModeSwitch) {
                fpsTipsView.setVisibility(View.VISIBLE);
            }
            newStyleView.setBackgroundResource(R.drawable.icon_bg_change_mode);
            newStyleView.setVisibility(View.VISIBLE);
            if (jni != null && jni.useLimitMode()) {
                equilibriumModeView.setVisibility(View.GONE);
            }
            if (jni != null && !jni.isSupportNewHDMode()) {
                speedModeView.setVisibility(View.GONE);
                if (fpsTipsView != null) {
                    ViewUtils.setRelativeMargins(fpsTipsView, ScreenUtils.dpToPx(186, context), ScreenUtils.dpToPx(2, context), 0, 0);
                }
            }
        }
    }

    public OnMenuClickListener menuClickListener;

    public interface OnMenuClickListener {

        void onModeSelected(int mode);

        void onItemClicked(View v, FunctionItem item, int pos);
    }

    /**
     * State is set before notifying so the footer bind sees the new mode and switch flag; with 8
     * items the footer is inserted at position 8.
     */
    public void showFooter(View footerView, int mode, boolean allowModeSwitch) {
        this.allowModeSwitch = allowModeSwitch;
        currentMode = mode;
        this.footerView = footerView;
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * footerView is cleared first, so getItemCount already excludes the footer and equals its old
     * index; with 8 items, position 8 is removed.
     */
    public void hideFooter() {
        footerView = null;
        notifyItemRemoved(getItemCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The footer holder wraps the supplied view itself instead of inflating a layout.
        if (footerView != null && viewType == TYPE_FOOTER) {
            return new ModeViewHolder(context, footerView);
        }
        View view = inflater.inflate(R.layout.function_menu_item_view, viewGroup, false);
        return new ItemViewHolder(context, view);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // With a grid, the footer spans every column and each item takes one; other layout
        // managers keep their own sizing.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    boolean isFooter = getItemViewType(position) == TYPE_FOOTER;
                    return isFooter ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void setOnFunctionMenuClickListener(OnMenuClickListener clickListener) {
        this.menuClickListener = clickListener;
    }

    /**
     * Shared by all six mode views; maps the tapped view id to a mode code and records the choice
     * for analytics. Equilibrium and HD check JNI support first and show a toast when it is
     * missing. The equilibrium record is then skipped, but the HD record is still written.
     */
    public class ModeClickListener implements View.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.speed_mode) {
                changeMode(10);
                AnalyticsHelper.recordKeyValue("远程桌面_桌面模式", "极速模式");
            } else if (i == R.id.smooth_mode) {
                changeMode(11);
                AnalyticsHelper.recordKeyValue("远程桌面_桌面模式", "游戏模式");
            } else if (i == R.id.equilibrium_mode) {
                if (jni != null && jni.isSupportNewBalanceMode()) {
                    changeMode(12);
                    AnalyticsHelper.recordKeyValue("远程桌面_桌面模式", "办公模式");
                } else {
                    ToastUtils.showShortToastResource(R.string.un_support_new_balance_mode, context);
                }
            } else if (i == R.id.work_mode) {
                changeMode(14);
                AnalyticsHelper.recordKeyValue("远程桌面_桌面模式", "工作模式");
            } else if (i == R.id.ent_mode) {
                changeMode(15);
                AnalyticsHelper.recordKeyValue("远程桌面_桌面模式", "娱乐模式");
            } else if (i == R.id.hd_mode) {
                if (jni != null) {
                    if (!jni.isSupportNewHDMode()) {
                        ToastUtils.showShortToastResource(R.string.un_support_new_hd_mode, context);
                    } else {
                        changeMode(13);
                    }
                }
                AnalyticsHelper.recordKeyValue("远程桌面_桌面模式", "高清模式");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Notifies the listener only when the mode differs from currentMode. It does not change
     * currentMode or the selection; those change through setMode or updateModeSelection.
     */
    public final void changeMode(int mode) {
        if (currentMode != mode && menuClickListener != null) {
            menuClickListener.onModeSelected(mode);
        }
    }

    /**
     * Stores the mode and refreshes the selected state of any bound mode views.
     */
    public void setMode(int currentMode) {
        this.currentMode = currentMode;
        updateModeSelection(currentMode);
    }

    /**
     * Marker types that let onBindViewHolder tell item rows from the footer.
     */
    public static class ItemViewHolder extends BaseViewHolder {

        public ItemViewHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    public static class ModeViewHolder extends BaseViewHolder {

        public ModeViewHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }
}
