/*
 * Builds the rows of a function menu list in which each FunctionMenu becomes one row whose layout
 * depends on its menu type: types 1 and 4 become a five-column grid backed by
 * FunctionItemAdapter2, type 3 a touch-mode panel, type 8 a phone-mode panel, and every other type
 * a horizontal strip of text items backed by FunctionMenuAdapter2. The horizontal flag picks the
 * horizontal or vertical variant of every row layout. Clicks from the nested adapters and from the
 * panel views all go to one CategoryMenuClickListener. refreshItem, refreshAllCategory and
 * selectCategory store selection flags and then re-bind every row, and each bind reads those flags
 * to decide how much of its nested list to redraw.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.bean.FunctionMenu;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.LocaleUtils;
import app.ads2.ScreenUtils;
import com.brivatia.sunlogin.recylerview.decoration.GridMenuItemDecoration;
import com.brivatia.sunlogin.recylerview.decoration.HorizontalSpacesDecoration;
import app.base.BaseViewHolder;

import java.util.List;

/**
 * Serves as the click listener of every nested adapter it creates, so item clicks from grids and
 * from text strips both end in onMenuClick or onClick below.
 */
public class FunctionMenuAdapter4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        FunctionItemAdapter2.OnNormalMenuClickListener, FunctionMenuAdapter2.MenuClickListener {

    /**
     * View types returned by getItemViewType; onCreateViewHolder turns each into its own holder
     * class, and onBindViewHolder dispatches on that class.
     */
    public static final int TYPE_MENU_LIST = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_TOUCH_MODULE = 2;
    public static final int TYPE_PHONE_MODULE = 3;

    /**
     * Spacing values in dp, converted with ScreenUtils.dpToPx before they reach a decoration.
     */
    public static final int SPACING_SMALL = 15;
    public static final int SPACING_LARGE = 20;
    public static final int SPACING_EDGE = 22;
    public static final int ITEM_HEIGHT = 62;
    /**
     * Fallback gap passed to the decoration as is, without dp conversion, when the computed
     * text-strip gap is zero or negative.
     */
    public static final int MIN_DECORATION_WIDTH = 50;
    /**
     * Width in dp that the grid decoration gets as an offset in horizontal mode, and that vertical
     * text strips subtract (less 8) from the screen width.
     */
    public static final int TEXT_MENU_OFFSET = 318;

    /**
     * Holds the caller's list reference, not a copy; getItemCount treats a null list as zero rows.
     */
    public final List<FunctionMenu> menus;
    public final boolean horizontal;
    public final LayoutInflater inflater;
    public final Context context;
    /**
     * Set only by refreshItem; binds then redraw just the nested item whose key equals
     * selectedKey.
     */
    public boolean refreshItem;
    /**
     * Position, inside a nested adapter, of the last clicked item, recorded by onMenuClick or
     * onClick and redrawn when neither refresh flag is set.
     */
    public int selectedPosition;
    public CategoryMenuClickListener listener;
    /**
     * Set only by refreshAllCategory; binds then redraw the whole nested list. After any of the
     * three refresh methods, refreshAll and refreshItem are never both true.
     */
    public boolean refreshAll;
    public FunctionItem selectedItem;
    /**
     * Menu style given by the caller and compared with each nested adapter's style so that only
     * matching rows react; the values 2, 5 and 6 make built grids skip refreshing.
     */
    public int selectedType;
    public int selectedKey;

    public FunctionMenuAdapter4(Context sContext, List<FunctionMenu> mFunctions, boolean horizontal) {
        this.context = sContext;
        this.inflater = LayoutInflater.from(sContext);
        this.menus = mFunctions;
        this.horizontal = horizontal;
    }

    @Override
    public int getItemCount() {
        return menus != null ? menus.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Menu type 1 or 4 gives a grid, 3 the touch panel, 8 the phone panel and anything else a
        // text strip; a menu of type 7, for example, is shown as text.
        FunctionMenu functionMenu = menus.get(position);
        int menuType = functionMenu.getMenuType();
        if (menuType == 1 || menuType == 4) {
            return TYPE_MENU_LIST;
        } else if (3 == menuType) {
            return TYPE_TOUCH_MODULE;
        } else if (8 == menuType) {
            return TYPE_PHONE_MODULE;
        } else {
            return TYPE_TEXT;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The holder's runtime class, not the stored view type, picks the bind method; a holder of
        // any other class is left unbound.
        final FunctionMenu menu = menus.get(position);
        if (viewHolder instanceof MenuListViewHolder) {
            bindListMenu((BaseViewHolder) viewHolder, menu);
        } else if (viewHolder instanceof PureTextViewHolder) {
            bindTextMenuList((BaseViewHolder) viewHolder, menu);
        } else if (viewHolder instanceof TouchModeViewHolder) {
            bindTouchModeModule((BaseViewHolder) viewHolder, menu);
        } else if (viewHolder instanceof PhoneModeViewHolder) {
            bindPhoneModeModule((BaseViewHolder) viewHolder, menu);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_MENU_LIST) {
            // Each view type has a horizontal and a vertical layout; attachToRoot is false because
            // RecyclerView attaches the row view itself.
            int layoutId = horizontal ? R.layout.function_horizontal_menu_list_view : R.layout.function_vertical_menu_list_view;
            return new MenuListViewHolder(context, inflater.inflate(layoutId, viewGroup, false));
        } else if (viewType == TYPE_TOUCH_MODULE) {
            int layoutId = horizontal ? R.layout.function_horizontal_menu_touch_module : R.layout.function_vertical_menu_touch_module;
            return new TouchModeViewHolder(context, inflater.inflate(layoutId, viewGroup, false));
        } else if (viewType == TYPE_PHONE_MODULE) {
            int layoutId = horizontal ? R.layout.function_horizontal_phone_mode_module : R.layout.function_vertical_phone_mode_module;
            return new PhoneModeViewHolder(context, inflater.inflate(layoutId, viewGroup, false));
        } else {
            int layoutId = horizontal ? R.layout.function_horizontal_pure_text_menu_list_view : R.layout.function_vertical_pure_text_menu_list_view;
            return new PureTextViewHolder(context, inflater.inflate(layoutId, viewGroup, false));
        }
    }

    /**
     * The first bind creates the grid's adapter and decorations. A later bind of the same holder
     * for the same menu type only notifies the existing nested adapter. A holder recycled from
     * another menu type is rebuilt after its old decorations are removed, so decorations are never
     * added twice.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void bindListMenu(BaseViewHolder baseViewHolder, FunctionMenu menu) {
        RecyclerView mGridView = baseViewHolder.getView(R.id.rv_function);
        // The tag holds the menu type this holder was last bound to; it is read before being
        // overwritten so that a change of type can be detected.
        Object boundType = mGridView.getTag();
        mGridView.setTag(menu.getMenuType());
        // Integer.valueOf boxes the int so that equals can compare it with the Integer tag; a null
        // tag never matches.
        if (mGridView.getAdapter() != null && !Integer.valueOf(menu.getMenuType()).equals(boundType)) {
            // A holder recycled from another grid menu is rebuilt from scratch.
            mGridView.setAdapter(null);
            // Removing index 0 until the count reaches zero clears every decoration, since each
            // removal shifts the rest down.
            while (mGridView.getItemDecorationCount() > 0) {
                mGridView.removeItemDecorationAt(0);
            }
        }
        if (mGridView.getAdapter() == null) {
            // 设置类型
            if (1 == menu.getMenuType()) {
                baseViewHolder.setVisible(R.id.tv_function_title, false);
            } else {
                baseViewHolder.setVisible(R.id.tv_function_title, true);
                baseViewHolder.setText(R.id.tv_function_title, menu.getTypeTitle());
            }

            if (3 == menu.getMenuType()) {
                baseViewHolder.setVisible(R.id.tv_remote_help, true);
                baseViewHolder.setOnClickListener(R.id.tv_remote_help, view -> {
                    onCategoryHelpClick(view);
                });
            } else {
                baseViewHolder.setVisible(R.id.tv_remote_help, false);
            }

            // Five columns per grid row in both orientations.
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
            mGridView.setLayoutManager(gridLayoutManager);
            // 设置item间隙
            int itemTypeTag = (int) mGridView.getTag();
            // Horizontal grids get the TEXT_MENU_OFFSET offset and 20 dp gaps, vertical grids no
            // offset and 15 dp gaps; both get the 22 dp edge value.
            GridMenuItemDecoration adaptiveGridDecoration = new GridMenuItemDecoration(context,
                    horizontal ? ScreenUtils.dpToPx(TEXT_MENU_OFFSET, context) : 0,
                    horizontal && TYPE_TEXT == itemTypeTag ? ScreenUtils.dpToPx(SPACING_LARGE, context) : 0,
                    ScreenUtils.dpToPx(horizontal ? SPACING_LARGE : SPACING_SMALL, context),
                    ScreenUtils.dpToPx(SPACING_EDGE, context),
                    horizontal);

            mGridView.addItemDecoration(adaptiveGridDecoration);

            int layoutId;
            // The English item layout is used for every locale that is neither a
            // traditional-Chinese region nor simplified Chinese.
            if (!LocaleUtils.isTraditionalRegion() && !LocaleUtils.isSimplifiedChinese()) {
                layoutId = R.layout.function_menu_item_en_view;
            } else {
                layoutId = R.layout.function_menu_item_view;
            }
            final FunctionItemAdapter2 menuAdapter = new FunctionItemAdapter2(context, layoutId,
                    menu.getMenuType(), menu.getFunctionItems());
            // This adapter listens to its nested grid so that a click records selectedItem and
            // selectedPosition before it reaches the category listener.
            menuAdapter.setOnNormalMenuClickListener(this);
            mGridView.setAdapter(menuAdapter);
        } else {
            // While the selected type is 2, 5 or 6, a grid that is already built is left as it is
            // on every re-bind.
            if (2 == selectedType || 5 == selectedType || 6 == selectedType) {
                return;
            }
            RecyclerView.Adapter adapter = mGridView.getAdapter();
            if (adapter != null && adapter instanceof FunctionItemAdapter2) {
                FunctionItemAdapter2 itemAdapter = (FunctionItemAdapter2) adapter;
                if (null != itemAdapter) {
                    // Order of the checks: a full refresh wins over a single-key refresh, which
                    // wins over redrawing the last clicked position.
                    if (refreshAll) {
                        itemAdapter.notifyDataSetChanged();
                    } else if (refreshItem) {
                        // Only a grid whose menu style equals selectedType looks up the key;
                        // refreshItem(4, 20), for example, redraws the item with key 20 in a
                        // style-4 grid and leaves other grids untouched.
                        if (itemAdapter.getMenuStyle() == selectedType
                                && itemAdapter.getData() != null) {
                            int numberIndex = indexOfItemKey(itemAdapter.getData(), selectedKey);
                            // indexOfItemKey returns -1 when the key is not in this grid, and then
                            // nothing is redrawn.
                            if (numberIndex >= 0) {
                                itemAdapter.notifyItemChanged(numberIndex);
                            }
                        }
                    } else if (null != selectedItem && itemAdapter.getMenuStyle() == selectedItem.getItemType()) {
                        // With no refresh flag set, only a grid whose style matches the clicked
                        // item's type redraws the clicked position.
                        itemAdapter.notifyItemChanged(selectedPosition);
                    }
                }
            }
        }
    }

    public final void bindPureTextMenu(BaseViewHolder baseViewHolder, RecyclerView recyclerView, FunctionMenu menu) {
        TextView textView = (TextView) baseViewHolder.getView(R.id.tv_function_title);
        textView.setText(menu.getTypeTitle());
        // Text items sit in a single horizontal row.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        int space = 0;
        if (horizontal) {
            // Horizontal mode uses a fixed 16 dp gap.
            space = ScreenUtils.dpToPx(SPACING_SMALL + 1, context);
        } else {
            // spread the remaining width over the gaps between items
            int spaceTotal = ScreenUtils.dpToPx(TEXT_MENU_OFFSET - 8, context);
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            space = (int) ((screenWidth - spaceTotal) / 3);
        }

        // A screen narrower than the reserved width yields a negative gap, which is replaced by
        // MIN_DECORATION_WIDTH.
        if (space <= 0) {
            space = MIN_DECORATION_WIDTH;
        }
        final HorizontalSpacesDecoration baseDecoration = new HorizontalSpacesDecoration(space);
        // Added only here, on a holder's first bind; later re-binds through bindPureTextAdapter
        // keep this decoration and layout manager.
        recyclerView.addItemDecoration(baseDecoration);

        final FunctionMenuAdapter2 menuAdapter = new FunctionMenuAdapter2(context,
                R.layout.function_pure_text_menu_item_view, menu.getMenuType(), menu.getFunctionItems());
        menuAdapter.setOnPureTextMenuClickListener(this);
        recyclerView.setAdapter(menuAdapter);
    }

    public final void bindPureTextAdapter(BaseViewHolder baseViewHolder, RecyclerView recyclerView, FunctionMenu menu) {
        TextView textView = (TextView) baseViewHolder.getView(R.id.tv_function_title);
        textView.setText(menu.getTypeTitle());

        // Puts a fresh adapter in for the current menu but keeps the layout manager and decoration
        // that bindPureTextMenu set up.
        final FunctionMenuAdapter2 menuAdapter = new FunctionMenuAdapter2(context,
                R.layout.function_pure_text_menu_item_view, menu.getMenuType(), menu.getFunctionItems());
        menuAdapter.setOnPureTextMenuClickListener(this);

        recyclerView.setAdapter(menuAdapter);
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void bindTextMenuList(BaseViewHolder baseViewHolder, FunctionMenu menu) {
        RecyclerView recyclerView = baseViewHolder.getView(R.id.rv_function);
        // As in bindListMenu, the previous menu type is read from the tag before the new one is
        // stored.
        Object boundType = recyclerView.getTag();
        recyclerView.setTag(menu.getMenuType());
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            bindPureTextMenu(baseViewHolder, recyclerView, menu);
        } else {
            // A full refresh, or a holder recycled from another menu type, gets a whole new
            // adapter instead of a notify.
            if (refreshAll || !Integer.valueOf(menu.getMenuType()).equals(boundType)) {
                bindPureTextAdapter(baseViewHolder, recyclerView, menu);
            } else {
                // Selected types 1 and 3 leave text strips unchanged, and so does an adapter of
                // any other class.
                if (1 != selectedType && 3 != selectedType && adapter instanceof FunctionMenuAdapter2) {
                    FunctionMenuAdapter2 itemAdapter = (FunctionMenuAdapter2) adapter;
                    if (refreshItem) {
                        // Here the strip adapter's layout resource value is what gets compared
                        // with selectedType, and below with the clicked item's type.
                        if (itemAdapter.getLayoutRes() == selectedType
                                && itemAdapter.getData() != null) {
                            int numberIndex = indexOfItemKey(itemAdapter.getData(), selectedKey);
                            if (numberIndex >= 0) {
                                itemAdapter.notifyItemChanged(numberIndex);
                            }
                        }
                    } else if (null != selectedItem && itemAdapter.getLayoutRes() == selectedItem.getItemType()) {
                        itemAdapter.notifyItemChanged(selectedPosition);
                    }
                }
            }
        }
    }

    public final void bindTouchModeModule(BaseViewHolder baseViewHolder, FunctionMenu menu) {
        // The touch panel always shows its title and help link; the help link reports category 0
        // and the lock-show help reports category 1 through the listener.
        baseViewHolder.setVisible(R.id.tv_function_title, true);
        baseViewHolder.setText(R.id.tv_function_title, menu.getTypeTitle());
        baseViewHolder.setVisible(R.id.tv_remote_help, true);
        baseViewHolder.setOnClickListener(R.id.tv_remote_help, view -> onRemoteHelpClick(view));
        baseViewHolder.setOnClickListener(R.id.lock_show_help, view -> onLockShowHelpClick(view));
        ToggleButton tb_virtual_mouse = baseViewHolder.getView(R.id.tb_virtual_mouse);
        ToggleButton tb_lock_show = baseViewHolder.getView(R.id.tb_lock_show);

        // Items are looked up by key: 16 drives the cursor-mode tab, 15 the touch-mode tab, 105
        // the virtual-mouse toggle and 106 the optional lock-show toggle.
        FunctionItem modeItem = findFunctionItem(menu, 16);
        FunctionItem cursorItem = findFunctionItem(menu, 15);
        FunctionItem virtasuItem = findFunctionItem(menu, 105);
        tb_virtual_mouse.setChecked(virtasuItem.isChangeStatus());
        bindItemClick(baseViewHolder, R.id.tb_virtual_mouse, virtasuItem);

        FunctionItem lockShowItem = findFunctionItem(menu, 106);
        // Without a key-106 item the whole lock-show row is hidden.
        if (lockShowItem != null) {
            tb_lock_show.setChecked(lockShowItem.isChangeStatus());
            bindItemClick(baseViewHolder, R.id.tb_lock_show, lockShowItem);
        } else {
            baseViewHolder.setVisible(R.id.ll_lock_show, false);
        }

        // A selected tab gets the tab-select color and its selected image; an unselected one gets
        // the white_50 color and its normal image.
        boolean isCursorSelect = modeItem.isChangeStatus();
        baseViewHolder.setTextColor(R.id.tv_tab_cursor_mode, isCursorSelect
                ? context.getResources().getColor(R.color.text_orayred_tab_select)
                : context.getResources().getColor(R.color.white_50));
        baseViewHolder.setTextCharSequence(R.id.tv_tab_cursor_mode, context.getResources().getText(modeItem.getTextId()));
        baseViewHolder.setImageResource(R.id.tv_tab_cursor_mode, isCursorSelect
                ? modeItem.getSelectedImgRes() : modeItem.getImgId());
        bindItemClick(baseViewHolder, R.id.tv_tab_cursor_mode, modeItem);
        baseViewHolder.setVisible(R.id.ll_virtual_mouse, !isCursorSelect);

        boolean isTouchSelect = cursorItem.isChangeStatus();
        baseViewHolder.setTextColor(R.id.tv_tab_touch_mode, isTouchSelect
                ? context.getResources().getColor(R.color.text_orayred_tab_select)
                : context.getResources().getColor(R.color.white_50));
        baseViewHolder.setTextCharSequence(R.id.tv_tab_touch_mode, context.getResources().getText(cursorItem.getTextId()));
        baseViewHolder.setImageResource(R.id.tv_tab_touch_mode, isTouchSelect
                ? cursorItem.getSelectedImgRes() : cursorItem.getImgId());
        bindItemClick(baseViewHolder, R.id.tv_tab_touch_mode, cursorItem);
        // Runs after the cursor-tab setting above, so in the end the virtual-mouse row shows only
        // when the key-15 item is selected.
        baseViewHolder.setVisible(R.id.ll_virtual_mouse, isTouchSelect);
    }

    public final void bindPhoneModeModule(BaseViewHolder baseViewHolder, FunctionMenu menu) {
        // The phone panel always shows its title and a help link that reports category 2.
        baseViewHolder.setVisible(R.id.tv_function_title, true);
        baseViewHolder.setText(R.id.tv_function_title, menu.getTypeTitle());
        baseViewHolder.setVisible(R.id.tv_remote_help, true);
        baseViewHolder.setOnClickListener(R.id.tv_remote_help, view -> {
            onUnlockHelpClick(view);
        });

        // Keys 134, 132, 135, 136, 137 and 39 each bind one control, and each label text comes
        // from that item's string resource.
        FunctionItem unlockPhoneItem = findFunctionItem(menu, 134);
        baseViewHolder.setTextCharSequence(R.id.unlock_phone, context.getText(unlockPhoneItem.getTextId()));
        bindItemClick(baseViewHolder, R.id.unlock_phone, unlockPhoneItem);

        FunctionItem unlockCmdItem = findFunctionItem(menu, 132);
        baseViewHolder.setTextCharSequence(R.id.tv_send_unlock_cmd, context.getText(unlockCmdItem.getTextId()));
        bindItemClick(baseViewHolder, R.id.tv_send_unlock_cmd, unlockCmdItem);

        FunctionItem modifyItem = findFunctionItem(menu, 131);
        // When key 131 exists it fills the modify row and the send-unlock-command button is
        // disabled; otherwise the button is enabled and key 133 fills the modify row.
        if (null == modifyItem) {
            baseViewHolder.getView(R.id.tv_send_unlock_cmd).setEnabled(true);
            modifyItem = findFunctionItem(menu, 133);
        } else {
            baseViewHolder.getView(R.id.tv_send_unlock_cmd).setEnabled(false);
        }
        baseViewHolder.setTextCharSequence(R.id.tv_modify_unlock_pwd, context.getText(modifyItem.getTextId()));
        bindItemClick(baseViewHolder, R.id.tv_modify_unlock_pwd, modifyItem);

        FunctionItem autoItem = findFunctionItem(menu, 135);
        baseViewHolder.setTextCharSequence(R.id.auto_calibrate_screen, context.getText(autoItem.getTextId()));
        ToggleButton tg_calibration_arrow = baseViewHolder.getView(R.id.tg_calibration_arrow);
        boolean isChecked = autoItem.isChangeStatus();
        tg_calibration_arrow.setChecked(isChecked);
        bindItemClick(baseViewHolder, R.id.tg_calibration_arrow, autoItem);

        FunctionItem manualCalibrationItem = findFunctionItem(menu, 136);
        baseViewHolder.setTextCharSequence(R.id.tv_hand_calibration, context.getText(manualCalibrationItem.getTextId()));
        bindItemClick(baseViewHolder, R.id.tv_hand_calibration, manualCalibrationItem);

        FunctionItem cancelItem = findFunctionItem(menu, 137);
        baseViewHolder.setTextCharSequence(R.id.tv_cancel_calibration, context.getText(cancelItem.getTextId()));
        bindItemClick(baseViewHolder, R.id.tv_cancel_calibration, cancelItem);
        // Cancel calibration can be used only while auto calibration is off.
        baseViewHolder.getView(R.id.tv_cancel_calibration).setEnabled(!isChecked);

        FunctionItem clientMouseItem = findFunctionItem(menu, 39);
        ToggleButton tg_client_mouse = baseViewHolder.getView(R.id.tg_client_mouse);
        tg_client_mouse.setChecked(clientMouseItem.isChangeStatus());
        bindItemClick(baseViewHolder, R.id.tg_client_mouse, clientMouseItem);

        // The client-mouse state picks its label (selected text or normal text) and decides
        // whether the sensitivity labels and slider are enabled.
        boolean isShowSensitivity = clientMouseItem.isChangeStatus();
        baseViewHolder.setTextCharSequence(R.id.client_mouse,
                context.getText(isShowSensitivity ? clientMouseItem.getSelectedTextRes() : clientMouseItem.getTextId()));
        baseViewHolder.getView(R.id.tv_sensitivity_value).setEnabled(isShowSensitivity);
        baseViewHolder.getView(R.id.seekbar_min).setEnabled(isShowSensitivity);
        baseViewHolder.getView(R.id.seekbar_mid).setEnabled(isShowSensitivity);
        baseViewHolder.getView(R.id.seekbar_max).setEnabled(isShowSensitivity);

        SeekBar sensitivity = baseViewHolder.getView(R.id.seekbar_sensitivity);
        // The slider starts at the stored raw progress, not at a percentage.
        sensitivity.setProgress(clientMouseItem.getSensitivity());
        sensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates the label live while dragging; nothing is reported until the drag ends.
                baseViewHolder.setText(R.id.tv_sensitivity_value,
                        String.format(context.getString(R.string.mouse_sensitive), String.valueOf(progress)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    int progress = seekBar.getProgress();
                    // Turns raw progress into a rounded 0 to 100 percentage; progress 30 of max 60
                    // gives 30 * 100 / 60 = 50, and 1 of max 3 gives 33.33, rounded to 33.
                    int percentage = Math.round(progress * 1.0f * 100 / seekBar.getMax());
                    listener.onSensitivityChanged(percentage, 100);
                    // The raw progress goes back onto the item only when a listener is set, so
                    // that the next bind restores it.
                    clientMouseItem.setSensitivity(progress);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        sensitivity.setEnabled(isShowSensitivity);
        // Sets the label straight from the current progress, because the listener above was
        // attached after setProgress ran.
        baseViewHolder.setText(R.id.tv_sensitivity_value,
                String.format(context.getString(R.string.mouse_sensitive), String.valueOf(sensitivity.getProgress())));
    }

    public final void bindItemClick(BaseViewHolder baseViewHolder, int viewId, FunctionItem item) {
        // Each call replaces the view's click listener and captures this bind's item.
        baseViewHolder.setOnClickListener(viewId, view -> onItemClick(item, view));
    }

    @SensorsDataInstrumented
    public final void onRemoteHelpClick(View view) {
        // Categories passed on: 0 for remote help and grid category help, 1 for lock-show help, 2
        // for unlock help; tracking runs whether or not a listener is set.
        if (listener != null) {
            listener.onCategorySelected(0);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public final void onLockShowHelpClick(View view) {
        if (listener != null) {
            listener.onCategorySelected(1);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public final void onUnlockHelpClick(View view) {
        if (listener != null) {
            listener.onCategorySelected(2);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public final void onItemClick(FunctionItem item, View view) {
        if (listener != null) {
            listener.onFunctionItemClick(view, item);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public final void onCategoryHelpClick(View view) {
        if (listener != null) {
            listener.onCategorySelected(0);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onMenuClick(View view, FunctionItem item, int position) {
        // onMenuClick (grid items) and onClick (text items) both record the item and position that
        // later non-refresh binds redraw, then forward the click.
        this.selectedItem = item;
        this.selectedPosition = position;
        if (listener != null) {
            listener.onFunctionItemClick(view, item);
        }
    }

    @Override
    public void onClick(View view, FunctionItem item, int position) {
        this.selectedItem = item;
        this.selectedPosition = position;
        if (listener != null) {
            listener.onFunctionItemClick(view, item);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshItem(int selectedType, int selectedKey) {
        // Each refresh method sets selectedType and both flags and then re-binds every outer row;
        // the flags stay as set until the next call.
        this.selectedType = selectedType;
        this.selectedKey = selectedKey;
        this.refreshAll = false;
        this.refreshItem = true;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshAllCategory(int selectedType) {
        // Leaves selectedKey as it was, since a full refresh does not need it.
        this.selectedType = selectedType;
        this.refreshAll = true;
        this.refreshItem = false;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void selectCategory(int selectedType) {
        // With both flags cleared, binds fall back to redrawing the last clicked position.
        this.selectedType = selectedType;
        this.refreshAll = false;
        this.refreshItem = false;
        notifyDataSetChanged();
    }

    public final int indexOfItemKey(List<FunctionItem> functionItems, int key) {
        // Returns the first matching index and skips null entries; a null list, an empty list or
        // no match gives -1.
        if (functionItems != null && functionItems.size() > 0) {
            for (int i = 0; i < functionItems.size(); i++) {
                FunctionItem olfItem = functionItems.get(i);
                if (olfItem != null && olfItem.getKey() == key) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setOnCategoryMenuClickListener(CategoryMenuClickListener l) {
        this.listener = l;
    }

    public FunctionItem findFunctionItem(FunctionMenu groupMenu, int key) {
        // Returns the first item with the given key, or null when the menu, its item list or a
        // match is absent.
        if (null == groupMenu) {
            return null;
        }
        List<FunctionItem> items = groupMenu.getFunctionItems();
        if (items != null) {
            for (FunctionItem item : items) {
                if (item.getKey() == key) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Implemented by the screen that hosts the menu; this adapter always passes 100 as the max to
     * onSensitivityChanged.
     */
    public interface CategoryMenuClickListener {
        void onCategorySelected(int type);
        void onFunctionItemClick(View view, FunctionItem newItem);
        void onSensitivityChanged(int progress, int max);
    }

    /**
     * The four holder classes add nothing to BaseViewHolder; they exist so that onBindViewHolder
     * can tell the row kinds apart with instanceof.
     */
    public static class MenuListViewHolder extends BaseViewHolder {
        public MenuListViewHolder(Context sContext, View menuView) {
            super(sContext, menuView);
        }
    }

    public static class PureTextViewHolder extends BaseViewHolder {
        public PureTextViewHolder(Context sContext, View menuView) {
            super(sContext, menuView);
        }
    }

    public static class TouchModeViewHolder extends BaseViewHolder {
        public TouchModeViewHolder(Context sContext, View menuView) {
            super(sContext, menuView);
        }
    }

    public static class PhoneModeViewHolder extends BaseViewHolder {
        public PhoneModeViewHolder(Context sContext, View menuView) {
            super(sContext, menuView);
        }
    }
}
