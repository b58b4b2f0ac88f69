/*
 * Shows the remote-desktop function panel as a view inserted into a parent ViewGroup rather than a
 * window, holding a grid of function items that can be dragged into a new order. The constructor
 * inflates a side panel and a bottom panel, and initPopupLayout attaches the one matching the
 * orientation. setFunctionData then builds FunctionDragBean rows and hooks an ItemTouchHelper and
 * the FunctionDragAdapter to the active RecyclerView. showEditor and dismissEditor toggle
 * visibility with slide animations, and closing outside edit mode saves the key order to
 * MmkvPreferences; item clicks remember the bean and position so toggleItemStatus can flip that
 * item's switch state later.
 */
package popup;

import app.adapter.FunctionDragAdapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.bean.desktop.FunctionDragBean;
import com.brivatia.sunlogin.entity.DesktopFunction;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.ui.swipe.DragSwipeCallback;
import app.util.MmkvPreferences;
import app.ads2.ScreenUtils;
import com.brivatia.sunlogin.recylerview.decoration.EvenItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能拖动popup界面
 */

public class FunctionDragPopup implements View.OnClickListener, FunctionDragAdapter.FunctionItemClickListener, FunctionDragAdapter.DragModelListener {

    /**
     * May be null; it is only used to refresh the key-25 item while building rows.
     */
    public RemoteDesktopJni remoteJni;
    public FunctionDragAdapter adapter;
    public ViewGroup parent;
    public String functionKey;
    public DesktopFunction.Orientation orientation;
    public View horizontalPopupView, portraitPopupView;
    public DismissListener dismissListener;
    public RecyclerView horizontalRecyclerView, portraitRecyclerView;
    public View currentPopupView;
    public GridLayoutManager layoutManager;
    public TextView exitEditorView;
    public ImageView closeView;
    /**
     * editing mirrors the adapter's edit mode; horizontal records which panel initPopupLayout
     * attached and so selects the active RecyclerView.
     */
    public boolean editing, horizontal;
    public ItemClickListener itemClickListener;
    /**
     * Grid span count; the spacing calculation also uses it, together with five gaps.
     */
    public static final int spanCount = 4;
    public List<FunctionDragBean> dragBeans;
    public List<FunctionItem> functionItems;
    public ArrayList<FunctionItem> allItems;
    public Context context;
    /**
     * Bean and position from the last item click, used by toggleItemStatus; dragBean stays null
     * until the first click.
     */
    public FunctionDragBean dragBean;
    public int dragPosition;
    /**
     * Kept so that a rebuilt helper can first detach the previous one from its RecyclerView.
     */
    private ItemTouchHelper attachedTouchHelper;

    public FunctionDragPopup(Context context, String functionKey, ViewGroup parent, RemoteDesktopJni jni) {
        this(context, functionKey, parent, DesktopFunction.Orientation.HORIZONTAL, jni);
    }

    public FunctionDragPopup(Context context, String functionKey, ViewGroup parent, DesktopFunction.Orientation orientation, RemoteDesktopJni jni) {
        this.context = context;
        this.functionKey = functionKey;
        this.orientation = orientation;
        this.parent = parent;
        this.remoteJni = jni;
        inflatePopups();
    }

    @Override
    public void onItemClick(View itemView, FunctionDragBean functionBean, int position) {
        // Records the clicked item before forwarding, so a later toggleItemStatus acts on the same
        // row.
        dragBean = functionBean;
        dragPosition = position;
        if (itemClickListener != null) {
            itemClickListener.onItemClick(itemView, functionBean, position);
        }
    }

    @Override
    public void onEditModeChanged(boolean isEditing) {
        this.editing = isEditing;
        // While editing, the exit-editor label replaces the close icon.
        exitEditorView.setVisibility(editing ? View.VISIBLE : View.GONE);
        closeView.setVisibility(editing ? View.GONE : View.VISIBLE);
    }

    public void dismissEditor() {
        if (isEditorShowing()) {
            // Only a visible panel is hidden and reported to the dismiss listener; edit mode on
            // the adapter is exited in every case.
            boolean showHorizontal = orientation == DesktopFunction.Orientation.HORIZONTAL;
            currentPopupView.setVisibility(View.GONE);
            // The side panel slides out to the right and the bottom panel slides out downward.
            currentPopupView.setAnimation(showHorizontal ? AnimationUtils.makeOutAnimation(context, true) : createSlideAnimation(context, false));
            if (dismissListener != null) {
                dismissListener.onDismiss2();
            }
        }
        if (adapter != null) {
            adapter.exitEditMode();
        }
    }

    /**
     * Linear search over the built rows by function key; returns -1 when no rows are built or no
     * row has the key.
     */
    public final int indexOfKey(final int key) {
        if (dragBeans != null) {
            for (int i = 0; i < dragBeans.size(); i++) {
                FunctionDragBean bean = dragBeans.get(i);
                if (bean.getFunctionItem().getKey() == key) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Only the RecyclerView of the currently attached panel is live; the other field may be stale
     * or null.
     */
    public final RecyclerView getActiveRecycler() {
        return horizontal ? horizontalRecyclerView : portraitRecyclerView;
    }

    public ArrayList<FunctionItem> getFunctionItems() {
        // Null until setFunctionData has created the adapter.
        return adapter == null ? null : adapter.getSortedItems();
    }

    public final void buildDragItems() {
        List<FunctionDragBean> normals = new ArrayList<>();
        int headerCount = 0;
        for (FunctionItem item : functionItems) {
            // Keys 10 and 11 are counted as header rows and use the close-item layout; the count
            // goes to the adapter along with the rows.
            if (item.getKey() == 10 || item.getKey() == 11) {
                headerCount++;
                normals.add(new FunctionDragBean(true, item, R.layout.function_item_normal_close, 1));
            } else {
                if (item.getKey() == 25) {
                    // Key 25 takes its switch state from currentBlackScreen only when remoteJni
                    // exists and resetBlackScreenStatus returns true; otherwise its stored state
                    // stays.
                    if ((remoteJni != null) && (remoteJni.resetBlackScreenStatus())) {
                        item.setChangeStatus(remoteJni.currentBlackScreen());
                    }
                }
                normals.add(new FunctionDragBean(true, item, R.layout.function_item_normal, 1));
            }
        }
        // The same list instance is cleared and refilled, so any holder of the dragBeans reference
        // sees the new rows.
        if (dragBeans == null) {
            dragBeans = new ArrayList<>();
        }
        dragBeans.clear();
        dragBeans.addAll(normals);

        DragSwipeCallback swipeCallback = new DragSwipeCallback();
        ItemTouchHelper touchHelper = new ItemTouchHelper(swipeCallback);
        RecyclerView recycler = getActiveRecycler();
        // Detaching the previous helper before attaching the new one leaves a single drag handler
        // on the RecyclerView after a rebuild or an orientation switch.
        if (attachedTouchHelper != null) {
            attachedTouchHelper.attachToRecyclerView(null);
        }
        touchHelper.attachToRecyclerView(recycler);
        attachedTouchHelper = touchHelper;
        // The adapter is created once and reused; each build replaces only its data, touch helper
        // and header count.
        if (adapter == null) {
            adapter = new FunctionDragAdapter(context);
        }
        adapter.setData(dragBeans, allItems, touchHelper, headerCount, dragBean);
        swipeCallback.setHeaderCounter(adapter);
        // initPopupLayout creates a new layout manager, but it reaches the RecyclerView only here,
        // so after an orientation change the grid appears only once this build runs again.
        getActiveRecycler().setLayoutManager(layoutManager);
        adapter.setOnFunctionItemClickListener(this);
        adapter.setOnDragModelListener(this);
        getActiveRecycler().setAdapter(adapter);
    }

    public final void inflatePopups() {
        horizontalPopupView = LayoutInflater.from(context).inflate(R.layout.function_drag_popup, null);
        // Both panels are inflated up front; initPopupLayout attaches only one of them.
        portraitPopupView = LayoutInflater.from(context).inflate(R.layout.function_portrait_drag_popup, null);
        initPopupLayout();
    }

    public boolean isEditorShowing() {
        return currentPopupView != null && currentPopupView.getVisibility() == View.VISIBLE;
    }

    /**
     * 切换开关功能的选中状态
     */
    public void toggleItemStatus() {
        if (adapter != null) {
            // Acts on the row from the last item click; nothing happens before any click or
            // without an adapter.
            if (dragBean != null && dragPosition >= 0) {
                FunctionItem functionItem = dragBean.getFunctionItem();
                // Flips the switch state in place, writes the bean back at the same position and
                // redraws only that row.
                functionItem.setChangeStatus(!functionItem.isChangeStatus());
                dragBean.setFunctionItem(functionItem);
                dragBeans.set(dragPosition, dragBean);
                adapter.notifyItemChanged(dragPosition);
            }
        }
    }

    /**
     * 设置开关功能的选中状态
     *
     * @param key   功能的key值，查找出对应项再进行设置
     * @param check 选中状态
     */
    public void setItemStatus(int key, boolean check) {
        if (adapter != null) {
            // Finds the row index by key; an unknown key changes nothing.
            if (indexOfKey(key) >= 0) {
                int dragIndex = indexOfKey(key);
                FunctionDragBean bean = adapter.getItem(dragIndex);
                if (bean != null) {
                    FunctionItem functionItem = bean.getFunctionItem();
                    functionItem.setChangeStatus(check);
                    bean.setFunctionItem(functionItem);
                    dragBeans.set(dragIndex, bean);
                    adapter.notifyItemChanged(dragIndex);
                }
            }
        }
    }

    public final void initPopupLayout() {
        // Horizontal orientation uses the side panel on the right; every other orientation uses
        // the bottom panel.
        horizontal = orientation == DesktopFunction.Orientation.HORIZONTAL;
        if (horizontal) {
            if (horizontalPopupView == null) {
                horizontalPopupView = LayoutInflater.from(context).inflate(R.layout.function_drag_popup, null);
            }
            currentPopupView = horizontalPopupView;
            horizontalRecyclerView = currentPopupView.findViewById(R.id.recyclerView);
        } else {
            if (portraitPopupView == null) {
                portraitPopupView = LayoutInflater.from(context).inflate(R.layout.function_portrait_drag_popup, null);
            }
            currentPopupView = portraitPopupView;
            portraitRecyclerView = currentPopupView.findViewById(R.id.recyclerView);
        }
        View closeView = currentPopupView.findViewById(R.id.close_view);
        closeView.setOnClickListener(this);
        exitEditorView = currentPopupView.findViewById(R.id.exit_editor);
        this.closeView = currentPopupView.findViewById(R.id.close);
        // Re-applies the current edit-mode visibility to the views of the newly attached panel.
        exitEditorView.setVisibility(editing ? View.VISIBLE : View.GONE);
        this.closeView.setVisibility(editing ? View.GONE : View.VISIBLE);
        // Side panel: content width, full height, gravity right; bottom panel: full width, content
        // height, gravity bottom.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(horizontal ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT, horizontal ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = horizontal ? Gravity.RIGHT : Gravity.BOTTOM;
        // Stays hidden until showEditor.
        currentPopupView.setVisibility(View.GONE);
        // Both panels are removed before the current one is added, so the parent ends up holding
        // only the current panel.
        parent.removeView(horizontalPopupView);
        parent.removeView(portraitPopupView);
        parent.addView(currentPopupView, params);
        layoutManager = new GridLayoutManager(context, spanCount);
        // The grid runs along the panel's long axis: sideways for the side panel, downward for the
        // bottom one.
        layoutManager.setOrientation(horizontal ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);
        // Splits the space left beside four 62dp items into five equal gaps across the span axis,
        // which is screen height for the side panel and width for the bottom one; e.g. a 1080 px
        // width at 3x density leaves 1080 - 4*186 = 336, giving 67 px, and a negative result is
        // clamped to 0 below.
        int spacing = ((horizontal ? ScreenUtils.getScreenHeight(context) : ScreenUtils.getScreenWidth(context)) - ScreenUtils.dpToPx(62, context) * spanCount) / 5;
        EvenItemDecoration itemDecoration = new EvenItemDecoration(spacing >= 0 ? spacing : 0);
        // Added only when none exists, so repeated layout passes do not stack decorations.
        if (getActiveRecycler().getItemDecorationCount() == 0) {
            getActiveRecycler().addItemDecoration(itemDecoration);
        }
    }

    public void setOrientation2(DesktopFunction.Orientation orientation) {
        // Rebuilds the layout only when the orientation actually changes.
        if (this.orientation != orientation) {
            this.orientation = orientation;
            initPopupLayout();
        }
    }

    public void showEditor() {
        boolean has = orientation == DesktopFunction.Orientation.HORIZONTAL;
        currentPopupView.setVisibility(View.VISIBLE);
        // The side panel slides in from the right and the bottom panel slides up from below,
        // matching the gravity set in initPopupLayout.
        currentPopupView.setAnimation(has ? AnimationUtils.makeInAnimation(context, false) : createSlideAnimation(context, true));
    }

    public void setOnDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 组装功能对象并添加到PopUp界面
     */
    public void setFunctionData(ArrayList<FunctionItem> allItems, List<FunctionItem> functionItems) {
        // Stores the full and the selected item lists and rebuilds the rows at once; this call is
        // what creates the adapter.
        this.allItems = allItems;
        this.functionItems = functionItems;
        buildDragItems();
    }

    public final void saveFunctionOrder() {
        // Keys are saved in the adapter's current sorted order under functionKey; an empty list is
        // saved when the adapter has no sorted items.
        ArrayList<Integer> items = new ArrayList<>();
        if (adapter.getSortedItems() != null) {
            for (FunctionItem item : adapter.getSortedItems()) {
                items.add(item.getKey());
            }
        }
        MmkvPreferences.putObject(functionKey, items, context);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_view) {
            // Outside edit mode the close area hides the panel and persists the order; while
            // editing it only leaves edit mode and keeps the panel open.
            if (!editing) {
                dismissEditor();
                saveFunctionOrder();
            } else {
                adapter.exitEditMode();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static Animation createSlideAnimation(Context context, boolean showIn) {
        Animation animation;
        if (showIn) {
            animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
        } else {
            animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom);
        }
        // Setting the start time to the current animation clock lets an animation attached with
        // setAnimation run on the next draw.
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
        return animation;
    }

    public interface DismissListener {
        void onDismiss2();
    }

    public interface ItemClickListener {
        void onItemClick(View view, FunctionDragBean functionBean, int position);
    }

}
