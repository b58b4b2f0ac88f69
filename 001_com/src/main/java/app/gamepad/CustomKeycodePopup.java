/*
 * Shows a full-screen popup where the user builds up to ten key combinations by tapping
 * KeycodeButtons, and saves them per profile under "defined_keycode" plus profileKey. The slots
 * live in keycodeBeans, with one-based positions, and are shown in a horizontal RecyclerView;
 * selectedPosition is the zero-based index of the slot being edited, and the buttons in
 * currentView mirror that slot's key list. Setup must run bindButtons before initKeycodeList,
 * because bindButtons looks up the list view that initKeycodeList fills. show() swaps layouts and
 * rebinds when the orientation has changed since the last bind. The Complete button writes every
 * slot into definedKeycodes, persists it and dismisses, and the dismiss path then decides whether
 * dismissListener runs.
 */
package app.gamepad;

import app.adapter.CustomKeyCodeAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.CustomKeyCodeBean;
import com.brivatia.sunlogin.widget.KeycodeButton;

import app.util.AnalyticsHelper;
import app.util.MmkvPreferences;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.listener.ProgressCallback;

import logging.ParamBundle;

import app.remote.keyboard.KeyboardViewFactory;

public class CustomKeycodePopup implements KeycodeButton.OnKeyClickListener, View.OnClickListener {

    /**
     * Number of combination slots; initKeycodeList creates this many beans, but only while
     * keycodeBeans holds fewer, so a second call does not add duplicates.
     */
    public static final int MAX_DEFINED_KEYS = 10;

    public final Activity activity;
    /**
     * Replaced by a new PopupWindow on every call to show().
     */
    public PopupWindow popupWindow;
    public final ParamBundle viewProvider;
    public String profileKey;
    /**
     * Both layouts are kept so show() can swap them on rotation. Every findViewById in the class
     * goes through currentView.
     */
    public View currentView, portraitView, landscapeView;
    /**
     * Orientation at the time currentView was last chosen; show() compares it with the live
     * configuration.
     */
    public boolean isPortrait;
    public RecyclerView keycodeList;
    public LinearLayout slideGuideLayout;
    public CustomKeyCodeAdapter adapter;
    /**
     * Zero-based, while bean positions are one-based: selecting the bean with position 3 sets this
     * to 2.
     */
    public int selectedPosition = 0;
    public final List<CustomKeyCodeBean> keycodeBeans = new ArrayList<>();
    /**
     * Maps a one-based slot position to its list of internal key codes (the values bindButtons
     * assigns as button positions).
     */
    public HashMap<Integer, List<Integer>> definedKeycodes;
    /**
     * Set by saveAndDismiss just before dismissing; onPopupDismissed consumes it.
     */
    public boolean skipDismissCallback;
    /**
     * Scratch reference reused by every button loop; it ends up holding the last button touched.
     */
    public KeycodeButton selectedButton;
    public ProgressCallback dismissListener;

    /**
     * The fields must be assigned first, because initViewsForOrientation reads viewProvider and
     * profileKey.
     */
    public CustomKeycodePopup(Activity activity, ParamBundle provider, String profileKey) {
        this.activity = activity;
        this.profileKey = profileKey;
        viewProvider = provider;
        initViewsForOrientation();
    }

    public final void initViewsForOrientation() {
        // Each view is requested by a fixed key from KeyboardViewFactory.getOrCreateView.
        portraitView = KeyboardViewFactory.getOrCreateView("DEFAULT_POST_VIEW", viewProvider, activity);
        landscapeView = KeyboardViewFactory.getOrCreateView("DEFAULT_LAND_VIEW", viewProvider, activity);
        isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        currentView = isPortrait ? portraitView : landscapeView;
        // Binding comes first: it sets keycodeList, which initKeycodeList then configures.
        bindButtons();
        initKeycodeList(profileKey);
    }

    /**
     * Static bridge called by the adapter's clear callback in initKeycodeList.
     */
    public static void onClearRequested(CustomKeycodePopup popup, CustomKeyCodeBean keyCode) {
        popup.clearCommandKeys(keyCode);
    }

    public static void onSelectRequested(CustomKeycodePopup popup, CustomKeyCodeBean bean) {
        popup.selectBean(bean);
    }

    /**
     * The list is emptied in place, so a map that holds the same list object sees the change too.
     * If this bean is the selected one, every button is then cleared and unlocked.
     */
    public final void clearCommandKeys(CustomKeyCodeBean bean) {
        List<Integer> commands = bean.getCommandKeyList();
        if (commands != null) commands.clear();

        // Adapter rows are zero-based, so the bean at position 5 is row 4.
        if (adapter != null) adapter.notifyItemChanged(bean.getPosition() - 1);

        // Buttons are reset only when the cleared slot is the one being edited. For example,
        // clearing position 4 while selectedPosition is 3 resets them, and clearing any other slot
        // leaves them alone.
        if (bean.getPosition() - 1 != selectedPosition) return;
        for (int id : KeyCodeMapper.keyCodeOrder) {
            selectedButton = currentView.findViewById(id);
            selectedButton.clearSelect();
            selectedButton.setLimit(false);
        }
    }

    /**
     * Switches editing to another slot: it marks that slot selected, redraws the list, then
     * re-highlights the buttons and locks or unlocks them from the slot's key count.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void selectBean(CustomKeyCodeBean bean) {
        // Tapping the slot that is already selected does nothing.
        if (bean.isSelect()) return;

        // Choosing a slot counts as having seen the slide guide; the stored flag makes bindButtons
        // hide the guide from then on.
        if (slideGuideLayout != null && slideGuideLayout.getVisibility() == View.VISIBLE) {
            MmkvPreferences.putBoolean2("IS_SHOW_CUSTOM_KEYCODE_SLIDE_GUIDE", true, activity);
            slideGuideLayout.setVisibility(View.GONE);
        }

        selectedPosition = bean.getPosition() - 1;

        if (keycodeBeans != null && keycodeBeans.size() > 0) {
            for (int i = 0; i < keycodeBeans.size(); i++) {
                CustomKeyCodeBean current = keycodeBeans.get(i);
                // Beans are compared by position, so only the bean whose position matches the
                // tapped one stays selected.
                if (current != null) current.setSelect(current.getPosition() == bean.getPosition());
            }

            if (adapter != null) adapter.notifyDataSetChanged();
        }

        // Clearing every highlight first keeps the previous slot's keys from staying lit.
        for (int id : KeyCodeMapper.keyCodeOrder) {
            selectedButton = currentView.findViewById(id);
            selectedButton.clearSelect();
        }

        List<Integer> commands = bean.getCommandKeyList();
        if (commands != null && commands.size() > 0) {
            for (int i = 0; i < commands.size(); i++) {
                int internal = commands.get(i);
                // Converts a stored internal code back into the view id of its button.
                int id = KeyCodeMapper.internalToKeyCode.get(internal);
                selectedButton = currentView.findViewById(id);
                selectedButton.setKeySelect(true);
            }
        }

        // A combination holds at most three keys; once full, the other buttons are locked
        if (commands != null && commands.size() == 3) {
            for (int id : KeyCodeMapper.keyCodeOrder) {
                selectedButton = currentView.findViewById(id);
                selectedButton.setLimit(true);
            }
        } else {
            // Fewer than three keys, an empty list or no list at all leaves every button free to
            // tap.
            for (int id : KeyCodeMapper.keyCodeOrder) {
                selectedButton = currentView.findViewById(id);
                selectedButton.setLimit(false);
            }
        }
    }

    /**
     * Copies each bean's own list object into definedKeycodes under its one-based position,
     * replacing loaded entries. It saves even when the popup is not showing.
     */
    public void saveAndDismiss(boolean fromComplete) {
        if (keycodeBeans != null && keycodeBeans.size() > 0) {
            for (int i = 0; i < keycodeBeans.size(); i++) {
                CustomKeyCodeBean bean = keycodeBeans.get(i);
                if (bean != null && bean.getCommandKeyList() != null) {
                    definedKeycodes.put(bean.getPosition(), bean.getCommandKeyList());
                }
            }
        }

        // Written under the same key that initKeycodeList reads, so each profileKey keeps its own
        // set.
        MmkvPreferences.putObject("defined_keycode" + profileKey, definedKeycodes, activity);
        if (popupWindow != null && popupWindow.isShowing()) {
            // A true fromComplete silences dismissListener for this one dismissal. The Complete
            // button passes false, so the listener does run.
            skipDismissCallback = fromComplete;
            popupWindow.dismiss();
        }
    }

    /**
     * Loads the stored map for the key, creates the ten slots on the first call, and copies each
     * stored list into the bean at the matching index. It then builds a fresh adapter bound to
     * currentView and highlights the selected slot's keys.
     */
    public final void initKeycodeList(String key) {
        profileKey = key;
        // Unchecked cast of the stored object; when nothing is stored, the next line starts an
        // empty map.
        definedKeycodes = (HashMap<Integer, List<Integer>>) MmkvPreferences.getObject("defined_keycode" + key, activity);
        if (definedKeycodes == null) definedKeycodes = new HashMap<>();

        if (keycodeBeans != null && keycodeBeans.size() < MAX_DEFINED_KEYS) {
            for (int i = 0; i < MAX_DEFINED_KEYS; i++) {
                CustomKeyCodeBean bean = new CustomKeyCodeBean();
                // On first creation the first slot (position 1, index 0) starts selected, matching
                // the default selectedPosition of 0.
                if (i == 0) bean.setSelect(true);
                bean.setPosition(i + 1);
                bean.setCommandKeyList(new ArrayList<>());
                keycodeBeans.add(bean);
            }
        }

        if (definedKeycodes != null && definedKeycodes.size() > 0 && keycodeBeans.size() > 0) {
            for (Map.Entry<Integer, List<Integer>> entry : definedKeycodes.entrySet()) {
                int position = entry.getKey();
                // Keys outside 1..size are skipped: with ten beans, an entry under 11 or 0 is
                // ignored.
                if (position <= 0 || position > keycodeBeans.size()) continue;

                CustomKeyCodeBean bean = keycodeBeans.get(position - 1);
                // Also requires the bean at that index to carry the same position before taking
                // the stored keys.
                if (bean == null || bean.getPosition() != position) continue;

                List<Integer> commands = entry.getValue();
                if (commands == null || commands.size() <= 0) {
                    bean.setCommandKeyList(new ArrayList<>());
                } else {
                    // Beans get a copy, so edits change the bean's list rather than the list that
                    // was loaded.
                    bean.setCommandKeyList(new ArrayList<>(commands));
                }
            }
        }

        adapter = new CustomKeyCodeAdapter(activity, R.layout.item_custom_keycode_view, keycodeBeans, currentView);
        adapter.setOnCustomKeyCodeClickListener(new CustomKeyCodeAdapter.OnKeyCodeClickListener() {
            @Override
            public void onClearKeyCode(CustomKeyCodeBean bean) {
                onClearRequested(CustomKeycodePopup.this, bean);
            }

            @Override
            public void onEditKeyCode(CustomKeyCodeBean bean) {
                onSelectRequested(CustomKeycodePopup.this, bean);
            }
        });

        // Slots scroll sideways in a single row.
        keycodeList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        keycodeList.setAdapter(adapter);
        // Runs after bindButtons has cleared every button, so it only adds highlights and never
        // removes them.
        updateSelectedButtons();
    }

    /**
     * Highlights the keys of the slot at selectedPosition and sets the lock state by count: zero
     * to two keys unlock every button and exactly three lock them. Any other size, or a null list,
     * leaves the lock state as it is.
     */
    public final void updateSelectedButtons() {
        if (keycodeBeans != null && keycodeBeans.size() > 0) {
            CustomKeyCodeBean bean = keycodeBeans.get(selectedPosition);
            if (bean != null) {
                List<Integer> commands = bean.getCommandKeyList();
                if (commands != null && commands.size() > 0) {
                    for (int i = 0; i < commands.size(); i++) {
                        int internal = commands.get(i);
                        int id = KeyCodeMapper.internalToKeyCode.get(internal);
                        selectedButton = currentView.findViewById(id);
                        selectedButton.setKeySelect(true);
                    }
                }

                if (commands != null && commands.size() == 0) {
                    for (int id : KeyCodeMapper.keyCodeOrder) {
                        selectedButton = currentView.findViewById(id);
                        selectedButton.setLimit(false);
                    }
                } else if (commands != null && commands.size() == 3) {
                    for (int id : KeyCodeMapper.keyCodeOrder) {
                        selectedButton = currentView.findViewById(id);
                        selectedButton.setLimit(true);
                    }
                } else if (commands != null && commands.size() > 0 && commands.size() < 3) {
                    for (int id : KeyCodeMapper.keyCodeOrder) {
                        selectedButton = currentView.findViewById(id);
                        selectedButton.setLimit(false);
                    }
                }
            }
        }
    }

    /**
     * Prepares every button in KeyCodeMapper.keyCodeOrder on currentView and wires the click
     * handlers; it must run again whenever currentView changes.
     */
    public final void bindButtons() {
        for (int id : KeyCodeMapper.keyCodeOrder) {
            selectedButton = currentView.findViewById(id);
            // The button's position becomes its internal code, which is the value onKeyClick
            // stores in a combination.
            selectedButton.setPosition(KeyCodeMapper.keyCodeToInternal.get(id));
            selectedButton.setLimit(false);
            selectedButton.clearSelect();
            selectedButton.setOnKeyClickListener(this);
        }

        keycodeList = currentView.findViewById(R.id.rv_keycode_defined);
        slideGuideLayout = currentView.findViewById(R.id.ll_slide_guide);
        // Defaults to false, so the guide stays visible until it is closed or a slot is chosen.
        boolean isShow = MmkvPreferences.getBoolean2("IS_SHOW_CUSTOM_KEYCODE_SLIDE_GUIDE", false, activity);
        slideGuideLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);

        currentView.findViewById(R.id.complete).setOnClickListener(this);
        currentView.findViewById(R.id.iv_close_slide_guide).setOnClickListener(this);
    }

    /**
     * Runs from the PopupWindow dismiss listener. The skip flag is reset here, so only the single
     * dismissal that follows saveAndDismiss(true) is silenced.
     */
    public final void onPopupDismissed() {
        if (dismissListener != null) {
            if (skipDismissCallback) skipDismissCallback = false;
            else dismissListener.onProgress();
        }
    }

    /**
     * Failures while scrolling are printed rather than thrown, so show() continues.
     */
    public final void scrollListTo(int index) {
        try {
            if (keycodeList != null) keycodeList.scrollToPosition(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void show() {
        AnalyticsHelper.recordEvent(activity, "_remote_desktop_defined_keyboard");
        // When the orientation has changed, the other layout is bound and the slot list is rebuilt
        // before isPortrait is updated.
        boolean nowPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait != nowPortrait) {
            currentView = nowPortrait ? portraitView : landscapeView;
            bindButtons();
            initKeycodeList(profileKey);
            isPortrait = nowPortrait;
        }

        scrollListTo(selectedPosition);
        // -1 is MATCH_PARENT, so the popup fills the window in both dimensions.
        popupWindow = new PopupWindow(currentView, -1, -1);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.transparent));
        // With clipping disabled, the PopupWindow may extend past the screen edges.
        popupWindow.setClippingEnabled(false);
        popupWindow.setOnDismissListener(this::onPopupDismissed);
        popupWindow.showAtLocation(currentView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Complete passes false, so the dismiss listener will run after saving.
        if (v.getId() == R.id.complete) {
            saveAndDismiss(false);
            AnalyticsHelper.recordEvent(activity, "_remote_desktop_defined_defined_compltet");
        } else if (v.getId() == R.id.iv_close_slide_guide) {
            // Closing the guide stores the same flag that choosing a slot does.
            MmkvPreferences.putBoolean2("IS_SHOW_CUSTOM_KEYCODE_SLIDE_GUIDE", true, activity);
            if (slideGuideLayout != null) slideGuideLayout.setVisibility(View.GONE);
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onKeyClick(boolean adding, KeycodeButton button) {
        if (keycodeBeans != null && keycodeBeans.size() > 0) {
            CustomKeyCodeBean bean = keycodeBeans.get(selectedPosition);
            if (bean != null) {
                List<Integer> commands = bean.getCommandKeyList();
                if (commands == null) commands = new ArrayList<>();

                if (adding) {
                    // The rule only applies once the list has keys, so a mouse button can still be
                    // the first entry.
                    if (commands.size() > 0) {
                        if (button.getId() == R.id.button_mouse_left
                                || button.getId() == R.id.button_mouse_center
                                || button.getId() == R.id.button_mouse_right) {
                            button.clearSelect();
                            ToastUtils.showShortToastResource(R.string.custom_keyboard_add_mouse_rule, activity);
                            return;
                        } else {
                            for (int i = 0; i < commands.size(); i++) {
                                int internal = commands.get(i);
                                // Each stored code is mapped back to its button so the button's
                                // view id can be checked against the three mouse ids.
                                int id = KeyCodeMapper.internalToKeyCode.get(internal);
                                KeycodeButton btn = currentView.findViewById(id);
                                if (btn != null) {
                                    int btnId = btn.getId();
                                    if (btnId == R.id.button_mouse_left
                                            || btnId == R.id.button_mouse_center
                                            || btnId == R.id.button_mouse_right) {
                                        button.clearSelect();
                                        ToastUtils.showShortToastResource(R.string.custom_keyboard_add_mouse_rule, activity);
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    commands.add(button.getPosition());
                } else {
                    if (commands.contains(button.getPosition())) {
                        // The cast selects remove(Object), so code 5 removes the value 5 rather
                        // than the element at index 5.
                        commands.remove((Integer) button.getPosition());
                    }
                }

                if (commands.size() == 3) {
                    for (int id : KeyCodeMapper.keyCodeOrder) {
                        selectedButton = currentView.findViewById(id);
                        selectedButton.setLimit(true);
                    }
                } else {
                    for (int id : KeyCodeMapper.keyCodeOrder) {
                        selectedButton = currentView.findViewById(id);
                        selectedButton.setLimit(false);
                    }
                }

                // Refreshes the slot row so it shows the updated keys.
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The callback runs when the popup is dismissed, unless saveAndDismiss(true) triggered that
     * dismissal.
     */
    public void setOnDismissListener(ProgressCallback listener) {
        dismissListener = listener;
    }

}
