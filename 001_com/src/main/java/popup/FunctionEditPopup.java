package popup;

import app.adapter.EditMenuAdapter;
import app.adapter.FunctionEditAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.MmkvPreferences;
import app.ads2.ScreenUtils;

import com.brivatia.sunlogin.recylerview.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class FunctionEditPopup extends PopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener, EditMenuAdapter.EditMenuListener {
    /**
     * Cap on default items. setItems derives remainingSlots from it: with 2 default items, 6 - 2 =
     * 4 slots go to EditMenuAdapter.
     */
    public static final int MAX_DEFAULT_ITEMS = 6;
    /**
     * Sent with a delay by saveAndDismiss. onMenuDismissed removes any pending copy once the popup
     * is already closed.
     */
    public static final int MSG_DISMISS = 0x0a;
    public static final int DISMISS_DELAY_MS = 200;
    public final Activity activity;
    public final String menuId;
    public final boolean editable;
    /**
     * The caller's list, not a copy. markSelected sets selected flags on these objects and
     * clearSelections resets them on dismiss.
     */
    public final List<FunctionItem> allItems;
    public RecyclerView editRecycler;
    public RecyclerView tempRecycler;
    public EditMenuAdapter editAdapter;
    public FunctionEditAdapter tempAdapter;
    public View contentView;
    public DismissCallback dismissCallback;
    public Handler dismissHandler;
    public boolean twoColumnGrid = false;
    /**
     * Set only by setItems. It stays 0 if showAtBottom runs before setItems.
     */
    public int remainingSlots;
    /**
     * One list instance shared with FunctionEditAdapter, so changes here appear after
     * notifyDataSetChanged without handing the adapter a new list.
     */
    public final List<FunctionItem> tempItems = new ArrayList<>();

    public FunctionEditPopup(Activity activity, String menuId, List<FunctionItem> items) {
        this(activity, menuId, false, items);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public FunctionEditPopup(Activity activity, String menuId, boolean editable, List<FunctionItem> items) {
        this.activity = activity;
        this.menuId = menuId;
        this.editable = editable;
        allItems = items;
        setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.transparent));
        // Lets the full-screen window extend past the screen bounds instead of being clipped to
        // them.
        setClippingEnabled(false);
        initViews();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onItemDeselected(FunctionItem item) {
        if (tempItems != null && tempItems.size() > 0) {
            for (int i = tempItems.size() - 1; i >= 0; i--) {
                FunctionItem tempItem = tempItems.get(i);
                if (tempItem != null && (tempItem.getKey() == item.getKey())) {
                    tempItems.remove(i);
                }
            }
            if (tempAdapter != null) {
                tempAdapter.notifyDataSetChanged();
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onItemSelected(FunctionItem item) {
        // No duplicate check. The adapter is expected to send a selection only for an item that is
        // not already selected.
        tempItems.add(item);
        if (tempAdapter != null) {
            tempAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Only landscape changes the padding: 20 dp left, 10 dp top, and 140 raw pixels on the right.
     * Portrait keeps the layout's own padding.
     */
    public final void adjustPadding() {
        int orientation = activity.getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            contentView.setPadding(ScreenUtils.dpToPx(20, activity), ScreenUtils.dpToPx(10, activity), 140, 0);
        }
    }

    /**
     * Reached from every dismissal, through onDismiss.
     */
    public final void onMenuDismissed() {
        clearSelections();
        if (dismissHandler != null) {
            dismissHandler.removeMessages(MSG_DISMISS);
        }
        if (dismissCallback != null) {
            dismissCallback.onEditMenuDismissed();
        }
    }

    /**
     * editAdapter must exist before markSelected, which adds into its selected set, and that must
     * happen before setAdapter binds it. reverseLayout true stacks the list from the bottom, so
     * tempItems[0] is drawn lowest.
     */
    public final void setupAdapters() {
        editAdapter = new EditMenuAdapter(activity, R.layout.function_edit_menu_item_view, remainingSlots, allItems);
        editAdapter.setOnEditMenuClickListener(this);
        editRecycler.setLayoutManager(new GridLayoutManager(activity, twoColumnGrid ? 2 : 5));
        markSelected();
        editRecycler.setAdapter(editAdapter);
        tempAdapter = new FunctionEditAdapter(activity, editable, R.layout.function_temp_menu_item_view, tempItems);
        LinearLayoutManager lm = new LinearLayoutManager(activity, RecyclerView.VERTICAL, true);
        tempRecycler.setLayoutManager(lm);
        // showAtBottom can run this more than once. The count check stops the 14 dp spacing from
        // being added again on each show.
        if (tempRecycler.getItemDecorationCount() == 0) {
            tempRecycler.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dpToPx(14, activity), true));
        }
        tempRecycler.setAdapter(tempAdapter);
    }

    public final void createDismissHandler() {
        // Bound to the main looper, so dismiss always runs on the UI thread.
        dismissHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_DISMISS) {
                    dismiss();
                }
            }
        };
    }

    public final void initViews() {
        createDismissHandler();
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_edit_function_menu, null);
        setContentView(view);
        // The padding from adjustPadding goes on this inner view, not on the popup's root view.
        contentView = view.findViewById(R.id.content_view);
        editRecycler = view.findViewById(R.id.rv_edit_menu);
        tempRecycler = view.findViewById(R.id.rv_temp_menu);
        view.findViewById(R.id.tv_menu_save).setOnClickListener(this);
        setOnDismissListener(this);

    }

    public final void clearSelections() {
        if (allItems != null && allItems.size() > 0) {
            for (FunctionItem item : allItems) {
                if (item != null) {
                    item.setSelected(false);
                }
            }
        }
    }

    public void saveAndDismiss() {
        // Stores the working list before closing, so anything the dismiss callback reads already
        // reflects the save.
        MmkvPreferences.putObject(menuId, tempItems, activity);
        if (dismissHandler != null) {
            // Dismissal happens later, through MSG_DISMISS. If there is no handler, the popup
            // stays open.
            dismissHandler.sendEmptyMessageDelayed(MSG_DISMISS, DISMISS_DELAY_MS);
        }
    }

    public void setItems(List<FunctionItem> list) {
        // Default items go first, followed by the rest in their original order
        List<FunctionItem> selected = new ArrayList<>();
        List<FunctionItem> defaultList = new ArrayList<>();
        int defaultSize = 0;
        // Null entries go to the non-default group. Example: [A default, B, C default] gives
        // tempItems [A, C, B] and remainingSlots 6 - 2 = 4.
        for (FunctionItem item : list) {
            if (item != null && item.isDefault()) {
                defaultSize++;
                defaultList.add(item);
            } else {
                selected.add(item);
            }
        }
        // Replaces the whole working list, so calling this again does not stack entries.
        tempItems.clear();
        tempItems.addAll(defaultList);
        tempItems.addAll(selected);
        remainingSlots = MAX_DEFAULT_ITEMS - defaultSize;
    }

    public void setTwoColumnGrid(boolean twoColumnGrid) {
        this.twoColumnGrid = twoColumnGrid;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * Padding and adapters are refreshed on each show, so state set since construction takes
     * effect here.
     */
    public void showAtBottom(View anchor) {
        adjustPadding();
        setupAdapters();
        setAnimationStyle(R.style.anim_popup_dir);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * For each non-default temp item, every allItems entry with an equal key is flagged and added
     * to the adapter's selected set. Default items are skipped, so they never appear as selected
     * in the grid.
     */
    public final void markSelected() {
        if (tempItems != null && tempItems.size() > 0) {
            for (FunctionItem item : tempItems) {
                if (item == null || item.isDefault()) continue;
                if (allItems != null && allItems.size() > 0) {
                    for (FunctionItem itemAll : allItems) {
                        if (item.getKey() == itemAll.getKey()) {
                            itemAll.setSelected(true);
                            editAdapter.getSelectedItems().add(itemAll);
                        }
                    }
                }
            }
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Save is the only view wired to this listener. Other clicks are only tracked.
        if (view.getId() == R.id.tv_menu_save) {
            saveAndDismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDismiss() {
        onMenuDismissed();
    }

    public interface DismissCallback {
        void onEditMenuDismissed();
    }
}
