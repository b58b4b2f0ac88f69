/*
 * Presents the remote-desktop function menu as a popup with hidden system bars, sliding in from
 * the right in horizontal orientation or from the bottom otherwise. setUpWindow inflates the
 * layout and sizes the window for the current orientation. showMenu then binds either a category
 * list adapter or, without categories, a five-column grid of the first menu's items. The menus
 * list is shared, mutable state: the add, remove, toggle and status methods edit it and its item
 * lists in place, and the adapters are built from the same objects. Clicks from both adapters and
 * from the close and edit buttons are relayed to one MenuActionListener, and the editing flag
 * decides whether a dismissal is reported.
 */
package app.dialog;

import app.adapter.FunctionItemAdapter2;
import app.adapter.FunctionMenuAdapter4;
import com.brivatia.sunlogin.recylerview.decoration.GridMenuItemDecoration;
import app.util.LocaleUtils;
import app.ads2.ScreenUtils;
import app.util.VersionUtils;
import app.util.ViewUtils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.bean.FunctionMenu;
import com.brivatia.sunlogin.entity.DesktopFunction;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class FunctionMenuDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener,
        FunctionMenuAdapter4.CategoryMenuClickListener, FunctionItemAdapter2.OnNormalMenuClickListener {

    /**
     * Dimensions in dp, converted with ScreenUtils.dpToPx. The horizontal popup is POPUP_WIDTH
     * wide, vertical category layouts use one of the two popup heights, and the list heights size
     * the grid when there are no categories.
     */
    public static final int POPUP_WIDTH = 386;
    public static final int POPUP_HEIGHT_LARGE = 434;
    public static final int POPUP_HEIGHT_MEDIUM = 320;
    public static final int LIST_HEIGHT_LARGE = 215;
    public static final int LIST_HEIGHT_SMALL = 145;

    public final Context context;
    public final List<FunctionMenu> menus;
    /**
     * When true, the vertical category popup uses the 320 dp height; when false, the 434 dp one.
     */
    public final boolean largeLayout;
    public final boolean useCategories;
    public final RemoteDesktopJni remoteDesktop;
    public RecyclerView recyclerView;
    public MenuActionListener listener;
    public FunctionMenuAdapter4 categoryAdapter;
    public FunctionItemAdapter2 normalAdapter;
    public GridMenuItemDecoration itemDecoration;
    /**
     * Not final: setOrientation changes it and rebuilds the window.
     */
    public DesktopFunction.Orientation orientation;
    /**
     * Caches the menu of type 6 so toggleExtraMenu can put it back after it has been removed from
     * menus, where findMenu would no longer find it.
     */
    public FunctionMenu extraMenu;
    /**
     * Set by an edit click in horizontal orientation and consumed by onDismiss to suppress one
     * onDismissed callback.
     */
    public boolean editing;

    @SuppressLint("UseCompatLoadingForDrawables")
    public FunctionMenuDialog(Context context, boolean useCategories, boolean largeLayout,
                              List<FunctionMenu> menus, DesktopFunction.Orientation orientation,
                              RemoteDesktopJni remoteDesktop) {
        super(context, R.style.FunctionMenuDialogTheme);
        this.context = context;
        this.useCategories = useCategories;
        this.largeLayout = largeLayout;
        this.menus = menus;
        this.orientation = orientation;
        this.remoteDesktop = remoteDesktop;
        // Must run after orientation, useCategories, largeLayout and menus are assigned, since
        // setUpWindow reads them to pick the layout and window size.
        init();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setOnDismissListener(this);
    }

    private void init() {
        setUpWindow();
    }

    public interface MenuActionListener {

        void onItemChanged(int key, int value);

        void onCategoryChanged(int menuType);

        void onEditClick();

        void onDismissed();

        void onItemClick(View view, FunctionItem item);
    }

    public void setListener(MenuActionListener listener) {
        this.listener = listener;
    }

    /**
     * With focus true on a non-TV device the window is made not focusable, so it doesn't take key
     * input focus. On a TV device, or with focus false, the flag is cleared so the menu can be
     * navigated with keys.
     */
    public void updateFocusFlag(boolean focus) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        if (!focus || ViewUtils.isTvDevice(getContext())) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public void showMenu() {
        // Relies on the recyclerView that setUpWindow found during construction.
        bindAdapter(DesktopFunction.Orientation.HORIZONTAL == orientation);
        show();
    }

    @Override
    public void onSensitivityChanged(int itemKey, int newLevel) {
        if (null != listener) {
            listener.onItemChanged(itemKey, newLevel);
        }
    }

    @Override
    public void onCategorySelected(int categoryType) {
        if (null != listener) {
            listener.onCategoryChanged(categoryType);
        }
    }

    @Override
    public void onMenuClick(View menuView, FunctionItem item, int position) {
        if (null != listener) {
            listener.onItemClick(menuView, item);
        }
    }

    @Override
    public void onFunctionItemClick(View view, FunctionItem item) {
        if (null != listener) {
            listener.onItemClick(view, item);
        }
    }

    /**
     * Duplicates are judged first by key in containsItem, then by the list's own contains check.
     * The item is added to every menu whose type equals its item type.
     */
    public void addItem(FunctionItem item) {
        if (containsItem(item)) {
            return;
        }
        for (FunctionMenu menu : menus) {
            if (menu == null || item.getItemType() != menu.getMenuType()) {
                continue;
            }
            List<FunctionItem> items = menu.getFunctionItems();
            if (items != null && !items.contains(item)) {
                items.add(item);
            }
        }
    }

    public void updateBlackScreenStatus() {
        if (null == menus || 0 >= menus.size()) {
            return;
        }
        // Proceeds only when the remote side reports that black-screen status was reset; otherwise
        // items keep their current status.
        if (null == remoteDesktop || !remoteDesktop.resetBlackScreenStatus()) {
            return;
        }
        for (FunctionMenu menu : menus) {
            if (null == menu) {
                continue;
            }
            if (1 != menu.getMenuType()) {
                continue;
            }
            List<FunctionItem> items = menu.getFunctionItems();
            if (null == items || 0 >= items.size()) {
                continue;
            }
            for (FunctionItem item : items) {
                if (null == item) {
                    continue;
                }
                // Only the item with key 25 in menus of type 1 mirrors the current black-screen
                // state.
                if (25 != item.getKey()) {
                    continue;
                }
                item.setChangeStatus(remoteDesktop.currentBlackScreen());
            }
        }
    }

    /**
     * Matches by key, not by object, within menus whose type equals the item's type. A matching
     * menu with no items ends the search with false, even if a later menu of the same type exists.
     */
    public final boolean containsItem(FunctionItem item) {
        if (item == null || menus == null || menus.isEmpty()) {
            return false;
        }
        for (FunctionMenu menu : menus) {
            if (menu == null || item.getItemType() != menu.getMenuType()) {
                continue;
            }
            List<FunctionItem> items = menu.getFunctionItems();
            if (items == null || items.isEmpty()) {
                return false;
            }
            for (FunctionItem existItem : items) {
                if (existItem == null) {
                    continue;
                }
                if (existItem.getKey() == item.getKey()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first non-null menu with the given type, or null when none matches.
     */
    public final FunctionMenu findMenu(int menuType) {
        for (FunctionMenu menu : menus) {
            if (menu == null) {
                continue;
            }
            if (menuType == menu.getMenuType()) {
                return menu;
            }
        }
        return null;
    }

    public final void bindAdapter(boolean isHorizontal) {
        if (useCategories) {
            // Black-screen status is synced before the category adapter is built, so the adapter
            // starts from the current value.
            updateBlackScreenStatus();
            categoryAdapter = new FunctionMenuAdapter4(context, menus, DesktopFunction.Orientation.HORIZONTAL == orientation);
            categoryAdapter.setOnCategoryMenuClickListener(this);
            recyclerView.setAdapter(categoryAdapter);
        } else {
            // Without categories only the first menu is shown; a missing menu or an empty item
            // list returns before any adapter is set.
            if (menus == null || menus.size() <= 0) {
                return;
            }
            FunctionMenu menu = menus.get(0);
            if (menu == null) {
                return;
            }
            List<FunctionItem> items = menu.getFunctionItems();
            if (items == null || items.size() <= 0) {
                return;
            }
            // Picks the item layout by locale: one layout for traditional or simplified Chinese,
            // the other for every other locale.
            int layoutId = LocaleUtils.isTraditionalRegion()
                    || LocaleUtils.isSimplifiedChinese()
                    ? R.layout.function_menu_item_view
                    : R.layout.function_menu_item_en_view;
            normalAdapter = new FunctionItemAdapter2(context, layoutId, items);
            normalAdapter.setOnNormalMenuClickListener(this);
            // Five columns; computeListHeight uses the same count to decide whether one row is
            // enough.
            GridLayoutManager manager = new GridLayoutManager(context, 5);
            recyclerView.setLayoutManager(manager);
            // The decoration is added only when the RecyclerView has none, so repeated showMenu
            // calls don't stack spacing. Horizontal values are 318, 20, 20 and 22 dp; vertical
            // ones are 0, 0, 15 and 22 dp.
            if (0 == recyclerView.getItemDecorationCount()) {
                GridMenuItemDecoration decoration = new GridMenuItemDecoration(context,
                        isHorizontal ? ScreenUtils.dpToPx(318, context) : 0,
                        ScreenUtils.dpToPx(isHorizontal ? 20 : 0, context),
                        isHorizontal ? ScreenUtils.dpToPx(20, context) : ScreenUtils.dpToPx(15, context),
                        ScreenUtils.dpToPx(22, context), isHorizontal);
                itemDecoration = decoration;
                recyclerView.addItemDecoration(decoration);
            }
            recyclerView.setAdapter(normalAdapter);
        }
    }

    public boolean isScrolledToEnd() {
        if (recyclerView == null) {
            return false;
        }
        // canScrollVertically(1) is false when the list cannot move further down, which also holds
        // when its content fits without scrolling.
        return !recyclerView.canScrollVertically(1);
    }

    /**
     * With status true only the given item is refreshed in the category adapter; with false the
     * whole menu type is selected instead. Does nothing until bindAdapter has built a category
     * adapter.
     */
    public void updateCategoryItem(boolean status, int menuType, int key) {
        if (null != categoryAdapter) {
            if (status) {
                categoryAdapter.refreshItem(menuType, key);
            } else {
                categoryAdapter.selectCategory(menuType);
            }
        }
    }

    public void toggleExtraMenu(int menuId, boolean delete) {
        if (menus == null || menus.isEmpty()) {
            return;
        }
        // Is -1 when there is no menu of type 5; the extra menu is then appended at the end.
        int systemIndex = menus.indexOf(findMenu(5));
        if (extraMenu == null) {
            extraMenu = findMenu(6);
        }
        if (extraMenu == null) {
            return;
        }
        int extraIndex = menus.indexOf(extraMenu);
        // Re-adding happens only when the extra menu is absent, so calling twice with delete false
        // doesn't duplicate it. Example: with the type 5 menu at index 2, the extra menu is
        // inserted at index 3.
        if (delete) {
            menus.remove(extraMenu);
        } else if (extraIndex < 0) {
            if (systemIndex >= 0) {
                menus.add(systemIndex + 1, extraMenu);
            } else {
                menus.add(extraMenu);
            }
        }
        List<FunctionItem> items = extraMenu.getFunctionItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        for (FunctionItem item : items) {
            if (item == null) {
                continue;
            }
            // Marks only the item whose key equals menuId and clears the rest, even when the menu
            // was just removed.
            item.setChangeStatus(item.getKey() == menuId);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        // The close button dismisses, which reaches onDismiss; the edit button flags editing only
        // in horizontal orientation before notifying the listener.
        if (R.id.iv_menu_close == viewId) {
            dismiss();
        } else if (R.id.iv_menu_edit == viewId) {
            if (null != listener) {
                if (DesktopFunction.Orientation.HORIZONTAL == orientation) {
                    editing = true;
                }
                listener.onEditClick();
            }
        }
        // Reports the click to the Sensors Data auto-tracking helper after it has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A dismissal that follows a flagged edit click is not reported to the listener; the flag
        // is cleared either way, so the next dismissal is reported.
        if (!editing) {
            if (null != listener) {
                listener.onDismissed();
            }
        }
        editing = false;
    }

    /**
     * Only the first menu of type 5 is examined; the loop breaks after it, or at once if its item
     * list is empty.
     */
    public void selectItem(int systemCategoryType) {
        if (null == menus || 0 >= menus.size()) {
            return;
        }
        for (FunctionMenu menu : menus) {
            if (null == menu) {
                continue;
            }
            if (5 != menu.getMenuType()) {
                continue;
            }
            List<FunctionItem> items = menu.getFunctionItems();
            if (null == items || 0 >= items.size()) {
                break;
            }
            for (FunctionItem item : items) {
                if (null == item) {
                    continue;
                }
                item.setChangeStatus(item.getKey() == systemCategoryType);
            }
            break;
        }
    }

    public void selectCategory(int categoryType) {
        if (null != categoryAdapter) {
            categoryAdapter.refreshAllCategory(categoryType);
        }
    }

    /**
     * Passes status false, so in category mode each match reselects the whole menu type rather
     * than refreshing one item.
     */
    public void updateItemStatus(int type, int itemType, boolean checked) {
        applyItemStatus(false, type, itemType, checked);
    }

    public void applyItemStatus(boolean status, int menuType, int key, boolean checked) {
        if (null == menus || 0 >= menus.size()) {
            return;
        }
        // In category mode every matching item across menus of menuType is updated, and the
        // category adapter is told once per match.
        if (useCategories) {
            for (FunctionMenu menu : menus) {
                if (null == menu) {
                    continue;
                }
                if (menuType != menu.getMenuType()) {
                    continue;
                }
                List<FunctionItem> items = menu.getFunctionItems();
                if (null == items || 0 >= items.size()) {
                    continue;
                }
                for (FunctionItem item : items) {
                    if (null == item) {
                        continue;
                    }
                    if (item.getKey() != key) {
                        continue;
                    }
                    item.setChangeStatus(checked);
                    updateCategoryItem(status, menuType, key);
                }
            }
        } else {
            // Without categories only the first menu is bound to the grid, so menuType is ignored
            // and each match's list index is the position passed to notifyItemChanged.
            FunctionMenu menu = menus.get(0);
            if (null == menu) {
                return;
            }
            List<FunctionItem> items = menu.getFunctionItems();
            if (null == items || 0 >= items.size()) {
                return;
            }
            for (int index = 0; index < items.size(); index++) {
                FunctionItem item = items.get(index);
                if (null == item) {
                    continue;
                }
                if (item.getKey() != key) {
                    continue;
                }
                item.setChangeStatus(checked);
                refreshItem(index);
            }
        }
    }

    /**
     * No-op until bindAdapter has created the grid adapter.
     */
    public void refreshItem(int index) {
        if (null != normalAdapter) {
            normalAdapter.notifyItemChanged(index);
        }
    }

    /**
     * Called from the constructor and again from setOrientation; each call inflates a fresh layout
     * and replaces the content view, recyclerView and button listeners.
     */
    public final void setUpWindow() {
        boolean isHorizontal = DesktopFunction.Orientation.HORIZONTAL == orientation;
        View rootView = LayoutInflater.from(context)
                .inflate(isHorizontal ? R.layout.function_horizontal_menu_popup
                        : R.layout.function_vertical_menu_popup, null);
        setContentView(rootView);
        Window window = getWindow();
        if (null == window) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN |         // hide status bar
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |     // hide status bar and extend content
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |       // hide navigation bar
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | // hide navigation bar and extend content
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |         // keep a stable layout while bars change
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);      // sticky flag: when user interacts with the bar, it will temporarily show

        if (VersionUtils.isHighVersion()) {
            // When VersionUtils.isHighVersion is true, the root view consumes the system window
            // insets, so views below it don't receive them.
            ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> insets.consumeSystemWindowInsets());
        }

        window.setGravity(isHorizontal ? Gravity.BOTTOM | Gravity.RIGHT : Gravity.BOTTOM);
        window.setWindowAnimations(isHorizontal ? R.style.anim_popup_right : R.style.anim_popup_dir);

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = isHorizontal ? ScreenUtils.dpToPx(POPUP_WIDTH, context) : ViewGroup.LayoutParams.MATCH_PARENT;
        // Horizontal: full height. Vertical with categories: 320 dp if largeLayout, else 434 dp.
        // Vertical without categories: the result of computeListHeight.
        attributes.height = isHorizontal ? ViewGroup.LayoutParams.MATCH_PARENT
                : useCategories ? largeLayout ? ScreenUtils.dpToPx(POPUP_HEIGHT_MEDIUM, context)
                : ScreenUtils.dpToPx(POPUP_HEIGHT_LARGE, context)
                : computeListHeight();
        window.setAttributes(attributes);

        // Starts not focusable on non-TV devices; see updateFocusFlag.
        updateFocusFlag(true);

        recyclerView = rootView.findViewById(R.id.rv_menu);
        // A linear list by default; bindAdapter swaps in the grid manager for the non-category
        // layout.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Without categories, any stored decoration is removed, so the new RecyclerView starts
        // with none and bindAdapter adds one sized for the current orientation.
        if (!useCategories && null != itemDecoration) {
            recyclerView.removeItemDecoration(itemDecoration);
        }

        rootView.findViewById(R.id.iv_menu_close).setOnClickListener(this);
        rootView.findViewById(R.id.iv_menu_edit).setOnClickListener(this);
    }

    /**
     * containsItem matches by key, but removal uses the list's own equality, so only an equal
     * object leaves the list.
     */
    public void removeItem(FunctionItem item) {
        if (!containsItem(item)) {
            return;
        }
        for (FunctionMenu menu : menus) {
            if (menu == null || item.getItemType() != menu.getMenuType()) {
                continue;
            }
            List<FunctionItem> items = menu.getFunctionItems();
            if (items != null) {
                items.remove(item);
            }
        }
    }

    /**
     * Rebuilds the window only on a real change; the new recyclerView has no adapter until
     * showMenu or bindAdapter runs again.
     */
    public void setOrientation(DesktopFunction.Orientation orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            setUpWindow();
        }
    }

    /**
     * Example: 5 items fit one row of the five-column grid and give 145 dp, while 6 items need a
     * second row and give 215 dp. No menus, or a null first menu, also give 215 dp, while a null
     * item list gives 145 dp.
     */
    public final int computeListHeight() {
        if (null == menus || 0 >= menus.size()) {
            return ScreenUtils.dpToPx(LIST_HEIGHT_LARGE, context);
        }
        FunctionMenu menu = menus.get(0);
        if (null == menu) {
            return ScreenUtils.dpToPx(LIST_HEIGHT_LARGE, context);
        }
        List<FunctionItem> items = menu.getFunctionItems();
        if (null == items || 5 >= items.size()) {
            return ScreenUtils.dpToPx(LIST_HEIGHT_SMALL, context);
        }
        return ScreenUtils.dpToPx(LIST_HEIGHT_LARGE, context);
    }

    /**
     * Changes status only in the data; unlike applyItemStatus it notifies no adapter, so views
     * change only when the adapter next rebinds them.
     */
    public void setItemStatus(int menuType, int key, boolean checked) {
        if (null == menus || 0 >= menus.size()) {
            return;
        }
        for (FunctionMenu menu : menus) {
            if (null == menu) {
                continue;
            }
            if (menuType != menu.getMenuType()) {
                continue;
            }
            List<FunctionItem> items = menu.getFunctionItems();
            if (null == items || 0 >= items.size()) {
                continue;
            }
            for (FunctionItem item : items) {
                if (null == item) {
                    continue;
                }
                if (item.getKey() != key) {
                    continue;
                }
                item.setChangeStatus(checked);
            }
        }
    }

    /**
     * Lets callers suppress or restore the onDismissed report for the next dismissal.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
    }
}
