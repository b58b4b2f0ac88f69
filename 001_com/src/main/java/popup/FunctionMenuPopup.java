/*
 * Shows a grid menu of FunctionItem entries: a fixed-width panel at the right in landscape
 * (HORIZONTAL), or a full-width sheet at the bottom in portrait. The constructor inflates only the
 * orientation-specific layout. The adapter, the five-column grid and the spacing decoration are
 * built in showMenuAt through setupList, so before the first show the update methods only change
 * the shared item objects. Adapter callbacks are forwarded to OnMenuActionListener. The edit
 * button and onDismiss share editPending, so the dismissal that follows a landscape edit click is
 * not reported as onDismissed4.
 */
package popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.entity.DesktopFunction;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import app.adapter.FunctionMenuAdapter;
import app.ads2.ScreenUtils;
import com.brivatia.sunlogin.recylerview.decoration.GridMenuItemDecoration;

public class FunctionMenuPopup extends PopupWindow implements PopupWindow.OnDismissListener, FunctionMenuAdapter.TouchItemListener, View.OnClickListener {
    public final Context context;
    /**
     * Holds the same list object passed to the constructor; setItemChangeStatus and
     * updateItemStatus change its items in place.
     */
    public final List<FunctionItem> functions;
    public DesktopFunction.Orientation orientation;
    public RecyclerView recyclerView;
    public OnMenuActionListener listener;
    /**
     * When false, setupList never adds the touch-mode footer. updateTouchModeState does not check
     * this flag.
     */
    public final boolean touchModeEnabled;
    public FunctionMenuAdapter adapter;
    public GridMenuItemDecoration itemDecoration;
    /**
     * Set by a landscape edit click. It suppresses one onDismissed4 and is cleared on every
     * dismissal.
     */
    public boolean editPending;
    /**
     * Landscape panel width in dp, converted to pixels in inflateMenuView.
     */
    public static final int MENU_WIDTH_DP = 386;

    @SuppressLint("UseCompatLoadingForDrawables")
    public FunctionMenuPopup(Context context, boolean touchModeEnabled, List<FunctionItem> functions, DesktopFunction.Orientation orientation) {
        this.context = context;
        this.touchModeEnabled = touchModeEnabled;
        this.functions = functions;
        this.orientation = orientation;
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        // With clipping disabled, the window may extend past the screen bounds.
        setClippingEnabled(false);
        // Runs after the fields are assigned because inflateMenuView reads orientation.
        init();
    }

    public interface OnMenuActionListener {
        void onItemTouched(View view, FunctionItem item);

        void onItemClick(View view, int key);

        void onDismissed4();

        void onEditClick();
    }

    /**
     * Updates every item with the key, not only the first, and does not notify any adapter. The
     * change appears once the next showMenuAt builds a new adapter.
     */
    public void setItemChangeStatus(int key, boolean changeStatus) {
        if (functions != null && functions.size() > 0) {
            for (FunctionItem item : functions) {
                if (item == null) {
                    continue;
                }
                if (item.getKey() != key) {
                    continue;
                }
                item.setChangeStatus(changeStatus);
            }
        }
    }

    public final void setupList(boolean isShowTouchModeItem) {
        boolean isLandscape = DesktopFunction.Orientation.HORIZONTAL == orientation;
        // A new adapter is created on every call, so it always starts from the current state of
        // functions.
        adapter = new FunctionMenuAdapter(context, functions);
        adapter.setOnTouchItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        // Skips the decoration when the list already has one, so repeated shows do not stack
        // spacing. The RecyclerView that inflateMenuView creates for a new orientation has none,
        // so a decoration with that orientation's values is added. In portrait the values passed
        // are 0, 0 dp, 15 dp and 22 dp.
        if (recyclerView.getItemDecorationCount() == 0) {
            itemDecoration = new GridMenuItemDecoration(context, isLandscape ? ScreenUtils.dpToPx(318, context) : 0,
                    ScreenUtils.dpToPx(isLandscape ? 20 : 0, context),
                    ScreenUtils.dpToPx(!isLandscape ? 15 : 20, context),
                    ScreenUtils.dpToPx(22, context), isLandscape);
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setAdapter(adapter);
        // Example: for items [key 3, key 15 with change status set], the key 3 item removes any
        // footer, then the key 15 item adds the footer or updates its visibility, and the loop
        // stops. If no key 15 item has its change status set, the footer ends up removed.
        if (touchModeEnabled) {
            if (functions != null && functions.size() > 0) {
                for (FunctionItem item : functions) {
                    if (item == null || item.getKey() != 15 || !item.isChangeStatus()) {
                        if (adapter.getFooterView() != null) {
                            adapter.removeFooter();
                        }
                        continue;
                    }
                    if (adapter.getFooterView() == null) {
                        // Inflated against recyclerView without attaching, so the footer's layout
                        // params resolve for the list.
                        @SuppressLint("InflateParams") View footView = LayoutInflater.from(context).inflate(R.layout.function_touch_mode_popup, recyclerView, false);
                        adapter.addFooter(footView, isShowTouchModeItem);
                    } else {
                        adapter.setMouseVisible(isShowTouchModeItem);
                    }
                    break;
                }
            }

        }
    }

    /**
     * The adapter's action click becomes the listener's onItemClick, carrying only the key.
     */
    @Override
    public void onActionClick(View view, int key) {
        if (listener != null) {
            listener.onItemClick(view, key);
        }
    }

    /**
     * The adapter's onItemClick becomes the listener's onItemTouched; the names cross over between
     * the two interfaces.
     */
    @Override
    public void onItemClick(View view, FunctionItem item, int key) {
        if (listener != null) {
            listener.onItemTouched(view, item);
        }
    }

    public final void bindDismissListener() {
        // PopupWindow keeps one dismiss listener. Setting another from outside would replace the
        // onDismissed4 and editPending handling.
        setOnDismissListener(this);
    }

    public final void init() {
        inflateMenuView();
        bindDismissListener();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateTouchMode(boolean isShowTouchModeItem) {
        if (adapter != null) {
            adapter.setMouseVisible(isShowTouchModeItem);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新item状态
     *
     * @param key          item 的key值
     * @param changeStatus 状态
     */
    public void updateItemStatus(int key, boolean changeStatus) {
        // Unlike setItemChangeStatus, this notifies each matching row at its index, so a showing
        // menu updates at once.
        if (functions != null && functions.size() > 0) {
            for (int i = 0; i < functions.size(); i++) {
                FunctionItem item = functions.get(i);
                if (item == null) {
                    continue;
                }
                if (item.getKey() == key) {
                    item.setChangeStatus(changeStatus);
                    if (adapter != null) {
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    public void updateTouchModeState(boolean isHide, boolean changeStatus) {
        if (adapter != null) {
            // isHide removes the footer. Otherwise changeStatus is used as the footer's visibility
            // flag, whether the footer is new or already present.
            if (isHide) {
                if (adapter.getFooterView() != null) {
                    adapter.removeFooter();
                }
            } else {
                if (adapter.getFooterView() == null) {
                    @SuppressLint("InflateParams") View footView = LayoutInflater.from(context).inflate(R.layout.function_touch_mode_popup, recyclerView, false);
                    adapter.addFooter(footView, changeStatus);
                } else {
                    adapter.setMouseVisible(changeStatus);
                }
            }
        }
    }

    public final void inflateMenuView() {
        boolean isLandscape = DesktopFunction.Orientation.HORIZONTAL == orientation;
        // Landscape fills the height at 386 dp wide; portrait fills the width and wraps its
        // height.
        setHeight(isLandscape ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(isLandscape ? ScreenUtils.dpToPx(MENU_WIDTH_DP, context) : ViewGroup.LayoutParams.MATCH_PARENT);
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(context).inflate(isLandscape ? R.layout.function_horizontal_menu_popup : R.layout.function_vertical_menu_popup, null);
        // Replaces the whole content, so recyclerView now points to a new list with no adapter
        // until setupList runs.
        setContentView(contentView);
        recyclerView = contentView.findViewById(R.id.rv_menu);
        // setupList later replaces this placeholder with the five-column grid.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        // Both layouts must contain the close and edit ids, because the listeners are attached
        // without null checks.
        contentView.findViewById(R.id.iv_menu_close).setOnClickListener(this);
        contentView.findViewById(R.id.iv_menu_edit).setOnClickListener(this);
    }

    public void setOrientation(DesktopFunction.Orientation orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            // Re-inflates only on a real change. The new list stays empty until the next
            // showMenuAt.
            inflateMenuView();
        }
    }

    public void setEditPending(boolean editPending) {
        this.editPending = editPending;
    }

    public void setListener(OnMenuActionListener listener) {
        this.listener = listener;
    }

    /**
     * 在指定 View 上显示悬浮菜单
     */
    public void showMenuAt(View anchor, boolean isShowTouchModeItem) {
        // Rebuilds the adapter before showing, so each show reflects the current items and the
        // touch-mode flag.
        setupList(isShowTouchModeItem);
        // 根据屏幕方向调整位置
        boolean isLandscape = DesktopFunction.Orientation.HORIZONTAL == orientation;
        setAnimationStyle(isLandscape ? R.style.anim_popup_right : R.style.anim_popup_dir);
        // The anchor supplies only the window token; landscape docks bottom-right and portrait
        // docks at the bottom.
        showAtLocation(anchor, isLandscape ? Gravity.RIGHT | Gravity.BOTTOM : Gravity.BOTTOM, 0, 0);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_menu_close) {
            // Close dismisses directly; the edit branch leaves the menu open and lets the listener
            // decide.
            dismiss();
        } else if (id == R.id.iv_menu_edit) {
            // 编辑
            if (listener != null) {
                if (DesktopFunction.Orientation.HORIZONTAL == orientation) {
                    // Only landscape sets editPending, so dismissing after a portrait edit click
                    // still reports onDismissed4.
                    editPending = true;
                }
                listener.onEditClick();
            }
        }
        // Recorded for every click, whichever button was hit.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDismiss() {
        if (!editPending && listener != null) {
            listener.onDismissed4();
        }
        // Cleared on every dismissal, so editPending suppresses at most one report.
        editPending = false;
    }
}
