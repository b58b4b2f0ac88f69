/*
 * Shows a strip of function buttons: a 62 dp column at the right in landscape, or a 62 dp row at
 * the bottom in portrait. Tapping "more" hands off to a FunctionDragPopup editor. Each showMenu
 * rebuilds visibleFunctions: when editable, it is customFunctions filtered to entries present in
 * allFunctions, in custom order; otherwise it is allFunctions itself. A strip tap stores the item
 * and index in dragTarget and dragSlotIndex and reports it through OnFunctionActionListener.
 * onDragEnded then flips that item's status, here or in the editor, depending on where the tap
 * came from.
 */
package popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.bean.desktop.FunctionDragBean;
import com.brivatia.sunlogin.entity.DesktopFunction;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.adapter.FunctionItemAdapter;
import app.util.AnalyticsHelper;
import app.ads2.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class FunctionPopup extends PopupWindow implements View.OnClickListener,
        PopupWindow.OnDismissListener,
        FunctionItemAdapter.OnFunctionItemClickListener,
        FunctionDragPopup.ItemClickListener,
        FunctionDragPopup.DismissListener {

    public Context context;
    /**
     * The full set of functions; in editable mode it serves only as a membership filter.
     */
    public List<FunctionItem> allFunctions;
    /**
     * The list given to the adapter. When not editable it is the allFunctions object itself, so
     * set() calls write into that list.
     */
    public List<FunctionItem> visibleFunctions;
    public FunctionItemAdapter adapter;
    public FunctionDragPopup dragSortMenu;
    public DesktopFunction.Orientation orientation;
    public DragMenuPopup anchorPopup;
    /**
     * The user's order. It is replaced by the editor's list only when the two sizes match.
     */
    public ArrayList<FunctionItem> customFunctions;
    public RecyclerView recyclerView;
    /**
     * Set just before the "more" dismissal so that onDismiss skips onMenuClosed; onDismiss then
     * clears it.
     */
    public boolean moreMenuOpened;
    public OnFunctionActionListener listener;
    public View anchorView;
    public boolean editable;
    public FunctionItem dragTarget;   // 刚刚被点击的 Item
    public int dragSlotIndex;      // 该 Item 在列表中的位置
    public String functionType;
    public String sourceTag;
    /**
     * True when the last tap came from the editor, false when it came from this strip; onDragEnded
     * uses it to pick which side to toggle.
     */
    public boolean dragging;
    public RemoteDesktopJni remoteDesktopJni;

    public FunctionPopup(Context context,
                         List<FunctionItem> allFunctions,
                         ArrayList<FunctionItem> customFunctions,
                         String functionType,
                         boolean editable,
                         String sourceTag,
                         RemoteDesktopJni remoteDesktopJni) {
        // Orientation defaults to HORIZONTAL.
        this(context, allFunctions, customFunctions, functionType,
                editable, DesktopFunction.Orientation.HORIZONTAL, sourceTag, remoteDesktopJni);
    }

    public FunctionPopup(Context context,
                         List<FunctionItem> allFunctions,
                         ArrayList<FunctionItem> customFunctions,
                         String functionType,
                         boolean editable,
                         DesktopFunction.Orientation orientation,
                         String sourceTag,
                         RemoteDesktopJni remoteDesktopJni) {
        this.context = context;
        this.allFunctions = allFunctions;
        this.sourceTag = sourceTag;
        this.functionType = functionType;
        this.customFunctions = customFunctions;
        this.editable = editable;
        this.orientation = orientation;
        this.remoteDesktopJni = remoteDesktopJni;
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        setClippingEnabled(false);
        // Runs after every field is set because setupContentView reads orientation and editable.
        init();
    }

    public interface OnFunctionActionListener {
        void onFunctionDragged(FunctionItem item);

        void onMenuClosed();
    }

    @Override
    public void onItemClick(View view, FunctionDragBean bean, int position) {
        // An editor tap only sets the flag and forwards the item; dragTarget keeps the last strip
        // tap.
        dragging = true;
        if (listener != null) {
            listener.onFunctionDragged(bean.getFunctionItem());
        }
    }

    @Override
    public void onDismiss2() {
        // Called when the editor closes, and reported as a menu close unless moreMenuOpened is
        // still set.
        if (listener != null && !moreMenuOpened) {
            listener.onMenuClosed();
        }
    }

    @Override
    public void onItemClick(View view, FunctionItem item, int position) {
        dragging = false;
        // 点击一般item
        dragTarget = item;
        // Position is the adapter index at tap time; toggleDraggedItem writes back to that index.
        dragSlotIndex = position;
        if (listener != null) {
            listener.onFunctionDragged(item);
        }
    }

    public void syncBlackScreenState() {
        // Acts only when resetBlackScreenStatus returns true. The item with key 25, if present, is
        // then updated with currentBlackScreen, and the item returned by setChangeStatus is stored
        // at that index.
        if (visibleFunctions != null && remoteDesktopJni != null && remoteDesktopJni.resetBlackScreenStatus()) {
            int blackScreenIndex = indexOfKey(25);
            if (blackScreenIndex >= 0) {
                visibleFunctions.set(blackScreenIndex, visibleFunctions.get(blackScreenIndex).setChangeStatus(remoteDesktopJni.currentBlackScreen()));
            }
        }
    }

    /****************************** 一般item点击事件 ******************************/
    /*********************** 状态取反 ***********************/
    public final void toggleDraggedItem() {
        // Needs a prior strip tap. It assumes visibleFunctions still holds the tapped item at
        // dragSlotIndex.
        if (adapter != null && dragTarget != null && dragSlotIndex >= 0) {
            visibleFunctions.set(dragSlotIndex,
                    dragTarget.setChangeStatus(!dragTarget.isChangeStatus()));
            adapter.notifyItemChanged(dragSlotIndex);
        }
    }

    /**
     * 点击切换状态，更新UI
     *
     * @param key          功能key
     * @param changeStatus 当前状态
     */
    public final void setItemStatusByKey(int key, boolean changeStatus) {
        if (adapter != null && indexOfKey(key) >= 0) {
            int position = indexOfKey(key);
            // Reads from the adapter at the index found in visibleFunctions, which is the
            // adapter's own list.
            FunctionItem item = adapter.getItem(position);
            if (item != null) {
                visibleFunctions.set(position, item.setChangeStatus(changeStatus));
                adapter.notifyItemChanged(position);
            }
        }
    }

    /*********************** 外部调用切换状态（需要更新UI和状态）***********************/
    public void setItemStatus(int key, boolean changeStatus) {
        // Routes the change to the editor while it is showing, so the visible list is the one
        // updated.
        if (isDragMenuShowing()) {
            dragSortMenu.setItemStatus(key, changeStatus);
        } else {
            setItemStatusByKey(key, changeStatus);
        }
    }

    /**
     * Returns the first matching index, or -1 if there is no match or the list has not been built.
     */
    public final int indexOfKey(int key) {
        if (visibleFunctions != null) {
            for (int i = 0; i < visibleFunctions.size(); i++) {
                if (visibleFunctions.get(i).getKey() == key)
                    return i;
            }
        }
        return -1;
    }

    /*********************** 关闭UI ***********************/
    public void dismissDragMenu() {
        if (isDragMenuShowing()) {
            dragSortMenu.dismissEditor();
        }
    }

    public void dismissAnchorPopup() {
        if (isAnchorPopupShowing()) {
            anchorPopup.dismiss();
        }
    }

    public final void setupAdapter() {
        // Builds the list and applies the black-screen status before the adapter is created, so
        // the first render is already current.
        buildFunctionList();
        // 事实更新黑屏状态
        syncBlackScreenState();
        boolean isLargeMode = DesktopFunction.Orientation.HORIZONTAL == orientation;
        adapter = new FunctionItemAdapter(context,
                isLargeMode ? R.layout.function_item_view : R.layout.function_portrait_item_view,
                visibleFunctions);
        // Adapter clicks come back to this class's strip onItemClick.
        adapter.setOnClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 根据 editable 标志，构建最终可见的功能列表
     */
    public final void buildFunctionList() {
        // Example: custom [C, A] with all [A, B, C] gives visible [C, A], so B is hidden;
        // membership uses the items' equals.
        if (editable) {
            visibleFunctions = new ArrayList<>();
            for (FunctionItem item : customFunctions) {
                if (allFunctions.contains(item)) {
                    visibleFunctions.add(item);
                }
            }
        } else {
            visibleFunctions = allFunctions;
        }
    }

    public final void syncCustomFunctions() {
        if (dragSortMenu != null) {
            // The editor's list is adopted only when it has the same size as customFunctions;
            // otherwise the previous order is kept.
            ArrayList<FunctionItem> updatedItems = dragSortMenu.getFunctionItems();
            if (updatedItems != null && updatedItems.size() == customFunctions.size()) {
                customFunctions = updatedItems;
            }
        }
    }

    public final void init() {
        setupContentView();
        // This popup registers itself as its own dismiss listener, so an outside listener would
        // replace onDismiss.
        setOnDismissListener(this);
    }

    /**
     * 当前拖动菜单是否正在展示
     */
    public boolean isDragMenuShowing() {
        return dragSortMenu != null && dragSortMenu.isEditorShowing();
    }

    /**
     * anchorPopup 是否正在展示
     */
    public boolean isAnchorPopupShowing() {
        return anchorPopup != null && anchorPopup.isShowing();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.more_operation) {
            // 更多：展示拖动排序浮层
            moreMenuOpened = true;
            dismiss();
            // The analytics label depends on whether functionType is the camera type.
            AnalyticsHelper.recordKeyValue(sourceTag,
                    "camera_function_data".equals(functionType)
                            ? "\u8fdc\u7a0b\u6444\u50cf\u5934_\u66f4\u591a"
                            : "\u8fdc\u7a0b\u684c\u9762_\u66f4\u591a");

            if (dragSortMenu == null) {
                // Created once and reused. anchorView is cast to ViewGroup, so showMenu must first
                // have been called with a ViewGroup anchor.
                dragSortMenu = new FunctionDragPopup(
                        context,
                        functionType,
                        (ViewGroup) anchorView,
                        orientation,
                        remoteDesktopJni);
            }
            // Syncs the edited order, then refilters, so the editor receives the current custom
            // list and visible list.
            syncCustomFunctions();
            buildFunctionList();
            // The editor is reused, so its orientation and listeners are set again on every open.
            dragSortMenu.setOrientation2(orientation);
            dragSortMenu.setFunctionData(customFunctions, visibleFunctions);
            dragSortMenu.setOnDismissListener(this);
            dragSortMenu.setOnItemClickListener(this);
            dragSortMenu.showEditor();
            if (anchorPopup == null) {
                anchorPopup = new DragMenuPopup(context);
            }
            // The helper popup is created lazily over the same anchor.
            anchorPopup.showIfFirstTime(anchorView);
        } else if (id == R.id.close) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDismiss() {
        if (listener != null && !moreMenuOpened) {
            listener.onMenuClosed();
        }
        moreMenuOpened = false;
        // Recorded on every dismissal, including the one that opens the editor.
        AnalyticsHelper.recordEvent(context, "camera_function_data".equals(functionType)
                ? "_remote_camera_close_menu"
                : "_remote_desktop_close_menu");
    }

    /**
     * 根据方向构建内容视图
     */
    public final void setupContentView() {
        boolean isLandscape = DesktopFunction.Orientation.HORIZONTAL == orientation;
        // Landscape is 62 dp wide at full height; portrait is full width at 62 dp tall.
        setHeight(isLandscape ? ViewGroup.LayoutParams.MATCH_PARENT : ScreenUtils.dpToPx(62, context));
        setWidth(isLandscape ? ScreenUtils.dpToPx(62, context) : ViewGroup.LayoutParams.MATCH_PARENT);
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(context).inflate(
                isLandscape ? R.layout.item_normal_popup : R.layout.item_normal_portrait_popup,
                null);
        setContentView(contentView);
        View moreButton = contentView.findViewById(R.id.more_operation);
        // The "more" button is shown only when editable.
        moreButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        moreButton.setOnClickListener(this);
        contentView.findViewById(R.id.close).setOnClickListener(this);
        recyclerView = contentView.findViewById(R.id.recyclerView);
        // The list runs vertically in landscape and horizontally in portrait, matching the strip's
        // shape.
        recyclerView.setLayoutManager(isLandscape
                ? new LinearLayoutManager(context)
                : new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    }

    public void setOrientation3(DesktopFunction.Orientation orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            // Re-inflates only on a real change. The new list has no adapter until showMenu runs.
            setupContentView();
        }
    }

    public void setListener(OnFunctionActionListener listener) {
        this.listener = listener;
    }

    /**
     * 显示菜单
     *
     * @param anchor 在哪个View上面显示
     */
    public void showMenu(View anchor) {
        // Stored for showMenu's own use and for creating the editor on a later "more" click.
        this.anchorView = anchor;
        // 先同步 dragSortMenu 的编辑结果
        if (dragSortMenu != null) {
            ArrayList<FunctionItem> updatedItems = dragSortMenu.getFunctionItems();
            if (updatedItems != null && updatedItems.size() == customFunctions.size()) {
                customFunctions = updatedItems;
            }
        }
        // A fresh adapter is built on every show.
        setupAdapter();
        boolean isLandscape = DesktopFunction.Orientation.HORIZONTAL == orientation;
        setAnimationStyle(isLandscape ? R.style.anim_popup_right : R.style.anim_popup_dir);
        showAtLocation(anchor, isLandscape ? Gravity.RIGHT | Gravity.BOTTOM : Gravity.BOTTOM, 0, 0);
    }

    public void onDragEnded() {
        // An editor tap is toggled inside the editor; a strip tap is toggled here through
        // toggleDraggedItem.
        if (dragging) {
            if (dragSortMenu != null) {
                dragSortMenu.toggleItemStatus();
            }
        } else {
            toggleDraggedItem();
        }
    }
}
