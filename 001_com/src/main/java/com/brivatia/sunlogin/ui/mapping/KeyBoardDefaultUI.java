/*
 * Shows a full-screen popup where the user assigns keys from a default on-screen keyboard to each
 * of ten custom key slots, which are listed in a horizontal RecyclerView. The constructor builds
 * the view for the current orientation from cached portrait and landscape layouts, wires every key
 * button, and loads saved slots from SPUtils under "defined_keycode" plus the given suffix. Key
 * clicks edit the list of the slot at mSelectPosition, and slot clicks switch which slot the
 * keyboard shows. hideWindow writes every slot back into the map and persists it, and show
 * rebuilds against the other layout when the orientation has changed.
 */
package com.brivatia.sunlogin.ui.mapping;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.CustomKeyCodeListAdapter;
import com.brivatia.sunlogin.bean.CustomKeyCodeBean;
import com.brivatia.sunlogin.system.ObjectMap;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.widget.KeycodeButton;
import com.brivatia.sunlogin.xmlview.XmlCacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义按键 默认键盘模板
 */
public class KeyBoardDefaultUI implements KeycodeButton.OnKeyClickListener, View.OnClickListener {
    /**
     * A new window is created on every show call; hideWindow only dismisses it while it is
     * showing.
     */
    private PopupWindow mPopupWindow;
    private final Activity mActivity;
    /**
     * Scratch reference reused by every loop that looks up a key button; it carries no state
     * between calls.
     */
    private KeycodeButton mKeyCodeBtn;
    private OnDismissListener mOnDismissListener;
    private RecyclerView mRvKeyCodeDefined;
    private CustomKeyCodeListAdapter mCustomKeyCodeListAdapter;
    private View mPortView, mLandView, mRootView;
    /**
     * Whether mRootView is the portrait view; show compares it with the live orientation to decide
     * whether to rebuild.
     */
    private boolean initPortrait;
    /**
     * Set by hideWindow just before dismissing, so the dismiss listener can skip onDismissKeyBoard
     * once for a rotation and then reset it.
     */
    private boolean isRotation;
    private LinearLayout mLlSlideGuide;
    /**
     * Persisted slot data mapping a slot position to its list of key codes; loaded in initData and
     * rewritten from the beans in hideWindow.
     */
    private HashMap<Integer, List<Integer>> mDataHashMap;
    private String mSpKeyCode;
    private final ObjectMap mObjectMap;

    /**
     * The bean list field is declared at the bottom, but Java runs field initializers before the
     * constructor body, so it already exists when init runs.
     */
    public KeyBoardDefaultUI(Activity activity, ObjectMap objectMap, String mSpKeyCode) {
        mActivity = activity;
        this.mSpKeyCode = mSpKeyCode;
        mObjectMap = objectMap;
        init();
    }

    private void init() {
        // Both cached views are fetched up front so show can switch layouts on rotation without
        // another lookup.
        mPortView = XmlCacheUtils.getCacheView("DEFAULT_POST_VIEW", mObjectMap, mActivity);
        mLandView = XmlCacheUtils.getCacheView("DEFAULT_LAND_VIEW", mObjectMap, mActivity);
        int orientation = mActivity.getResources().getConfiguration().orientation;
        initPortrait = (orientation == Configuration.ORIENTATION_PORTRAIT);
        mRootView = initPortrait ? mPortView : mLandView;
        // initView must run first because initData uses mRvKeyCodeDefined, which initView looks up
        // in mRootView.
        initView();
        initData(mSpKeyCode);
    }

    private void initView() {
        // Each button gets its key code from mMappingForKey (resource id to key code), starts
        // unlimited and unselected, and reports clicks to onKeyClick.
        for (int aKey_id : DefaultKeyMapping.key_id) {
            mKeyCodeBtn = (KeycodeButton) mRootView.findViewById(aKey_id);
            mKeyCodeBtn.setPosition(DefaultKeyMapping.mMappingForKey.get(aKey_id));
            mKeyCodeBtn.setLimit(false);
            mKeyCodeBtn.clearSelect();
            mKeyCodeBtn.setOnKeyClickListener(this);
        }
        mRvKeyCodeDefined = mRootView.findViewById(R.id.rv_keycode_defined);
        mLlSlideGuide = mRootView.findViewById(R.id.ll_slide_guide);
        // The stored flag is true once the guide was dismissed; until then the guide stays
        // visible.
        boolean isShowSlideGuide = SPUtils.getBoolean("IS_SHOW_CUSTOM_KEYCODE_SLIDE_GUIDE", false, mActivity);
        mLlSlideGuide.setVisibility(isShowSlideGuide ? View.GONE : View.VISIBLE);
        mRootView.findViewById(R.id.complete).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_close_slide_guide).setOnClickListener(this);
    }

    private void initData(String spKeyCode) {
        this.mSpKeyCode = spKeyCode;
        // A missing entry yields null, which is replaced by an empty map so later puts work.
        mDataHashMap = (HashMap<Integer, List<Integer>>) SPUtils.getObject("defined_keycode" + spKeyCode, mActivity);
        if (mDataHashMap == null) {
            mDataHashMap = new HashMap<>();
        }
        // Ten slots are created only while fewer than ten exist: on the first call the list is
        // empty and gets positions 1 to 10 with the first selected. When initData reruns after a
        // rotation, the existing beans and their selection are kept.
        if (mCustomKeyCodeBeanList != null && mCustomKeyCodeBeanList.size() < CUSTOM_KEYCODE_MAX_SIZE) {
            for (int i = 0; i < CUSTOM_KEYCODE_MAX_SIZE; i++) {
                CustomKeyCodeBean customKeyCodeBean = new CustomKeyCodeBean();
                if (i == 0) {
                    customKeyCodeBean.setSelect(true);
                }
                customKeyCodeBean.setPosition(i + 1);
                customKeyCodeBean.setCommandKeyList(new ArrayList<>());
                mCustomKeyCodeBeanList.add(customKeyCodeBean);
            }
        }
        // Copies stored lists onto beans by position: an entry 2 with [k1, k2] lands on index 1,
        // whose position is 2. Keys outside 1 to list size are skipped, and a null or empty stored
        // list becomes a fresh empty list.
        if (mDataHashMap != null && mDataHashMap.size() > 0 && mCustomKeyCodeBeanList.size() > 0) {
            for (Map.Entry<Integer, List<Integer>> entry : mDataHashMap.entrySet()) {
                int key = entry.getKey();
                if (key <= 0 || key > mCustomKeyCodeBeanList.size()) {
                    continue;
                }
                CustomKeyCodeBean customKeyCodeBean = mCustomKeyCodeBeanList.get(key - 1);
                if (customKeyCodeBean != null && customKeyCodeBean.getPosition() == key) {
                    List<Integer> value = entry.getValue();
                    if (value != null && value.size() > 0) {
                        customKeyCodeBean.setCommandKeyList(value);
                    } else {
                        customKeyCodeBean.setCommandKeyList(new ArrayList<>());
                    }
                }
            }
        }

        // The adapter receives the bean list itself, so bean changes appear after notify calls;
        // row clicks and clears are routed to customKeyCodeClick and customKeyCodeClear.
        mCustomKeyCodeListAdapter = new CustomKeyCodeListAdapter(mActivity, R.layout.item_custom_keycode_view, mCustomKeyCodeBeanList, mRootView);
        mCustomKeyCodeListAdapter.setOnCustomKeyCodeClickListener(new CustomKeyCodeListAdapter.OnCustomKeyCodeClickListener() {
            @Override
            public void onCustomKeyCodeClick(CustomKeyCodeBean bean) {
                customKeyCodeClick(bean);
            }

            @Override
            public void onCustomKeyCodeClear(CustomKeyCodeBean bean) {
                customKeyCodeClear(bean);
            }
        });
        mRvKeyCodeDefined.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mRvKeyCodeDefined.setAdapter(mCustomKeyCodeListAdapter);
        initKeyCodeStatus();
    }

    /**
     * Zero-based index of the selected slot, equal to its position minus one; initData does not
     * reset it, so it survives rotation rebuilds.
     */
    private int mSelectPosition = 0;

    /**
     * Marks the selected slot's keys on a freshly wired keyboard by mapping each stored key code
     * back to its button through mMappingResKey. Limit mode is turned on only when the slot holds
     * exactly three keys. It does not clear selections first and relies on initView having cleared
     * every button.
     */
    private void initKeyCodeStatus() {
        if (mCustomKeyCodeBeanList != null && mCustomKeyCodeBeanList.size() > 0) {
            CustomKeyCodeBean customKeyCodeBean = mCustomKeyCodeBeanList.get(mSelectPosition);
            if (customKeyCodeBean != null) {
                List<Integer> keyCodeList = customKeyCodeBean.getCommandKeyList();
                if (keyCodeList != null && keyCodeList.size() > 0) {
                    for (int i = 0; i < keyCodeList.size(); i++) {
                        mKeyCodeBtn = mRootView.findViewById(DefaultKeyMapping.mMappingResKey.get(keyCodeList.get(i)));
                        mKeyCodeBtn.setKeySelect(true);
                    }
                }
                if (keyCodeList != null && keyCodeList.size() == 0) {
                    for (int aKey_id : DefaultKeyMapping.key_id) {
                        mKeyCodeBtn = (KeycodeButton) mRootView.findViewById(aKey_id);
                        mKeyCodeBtn.setLimit(false);
                    }
                } else if (keyCodeList != null && keyCodeList.size() == 3) {
                    for (int aKey_id : DefaultKeyMapping.key_id) {
                        mKeyCodeBtn = (KeycodeButton) mRootView.findViewById(aKey_id);
                        mKeyCodeBtn.setLimit(true);
                    }
                } else if (keyCodeList != null && keyCodeList.size() > 0 && keyCodeList.size() < 3) {
                    for (int aKey_id : DefaultKeyMapping.key_id) {
                        mKeyCodeBtn = (KeycodeButton) mRootView.findViewById(aKey_id);
                        mKeyCodeBtn.setLimit(false);
                    }
                }
            }
        }
    }

    /**
     * Switches the keyboard to another slot; clicking the slot that is already selected does
     * nothing. The first switch also hides the slide guide and stores that it was seen.
     */
    private void customKeyCodeClick(CustomKeyCodeBean bean) {
        if (bean.isSelect()) {
            return;
        }
        if (mLlSlideGuide != null && mLlSlideGuide.getVisibility() == View.VISIBLE) {
            SPUtils.putBoolean("IS_SHOW_CUSTOM_KEYCODE_SLIDE_GUIDE", true, mActivity);
            mLlSlideGuide.setVisibility(View.GONE);
        }
        // 清空之前选中的项，并更新UI显示
        mSelectPosition = bean.getPosition() - 1;
        // Exactly one bean ends up selected, the one whose position matches the clicked bean; the
        // whole list is refreshed so the old highlight disappears too.
        if (mCustomKeyCodeBeanList != null && mCustomKeyCodeBeanList.size() > 0) {
            for (int i = 0; i < mCustomKeyCodeBeanList.size(); i++) {
                CustomKeyCodeBean customKeyCodeBean = mCustomKeyCodeBeanList.get(i);
                if (customKeyCodeBean != null) {
                    customKeyCodeBean.setSelect(customKeyCodeBean.getPosition() == bean.getPosition());
                }
            }
            if (mCustomKeyCodeListAdapter != null) {
                mCustomKeyCodeListAdapter.notifyDataSetChanged();
            }
        }
        // All keys are cleared before the new slot's keys are marked, otherwise keys of the
        // previous slot would stay highlighted.
        for (int aKey_id : DefaultKeyMapping.key_id) {
            mKeyCodeBtn = (KeycodeButton) mRootView.findViewById(aKey_id);
            mKeyCodeBtn.clearSelect();
        }
        List<Integer> keyCodeList = bean.getCommandKeyList();
        if (keyCodeList != null && keyCodeList.size() > 0) {
            for (int i = 0; i < keyCodeList.size(); i++) {
                mKeyCodeBtn = mRootView.findViewById(DefaultKeyMapping.mMappingResKey.get(keyCodeList.get(i)));
                mKeyCodeBtn.setKeySelect(true);
            }
        }
        // Three keys is the per-slot maximum, so limit mode goes on for every button; any other
        // count, including an empty or null list, turns it off.
        if (keyCodeList != null && keyCodeList.size() == 3) {
            for (int aKey_id : DefaultKeyMapping.key_id) {
                mKeyCodeBtn = (KeycodeButton) mRootView.findViewById(aKey_id);
                mKeyCodeBtn.setLimit(true);
            }
        } else {
            for (int aKey_id : DefaultKeyMapping.key_id) {
                mKeyCodeBtn = (KeycodeButton) mRootView.findViewById(aKey_id);
                mKeyCodeBtn.setLimit(false);
            }
        }
    }

    /**
     * Empties the slot's list in place and refreshes only that adapter row, at index position
     * minus one. It then clears and unlimits every key button, whichever slot is currently shown.
     */
    private void customKeyCodeClear(CustomKeyCodeBean bean) {
        List<Integer> keyCodeList = bean.getCommandKeyList();

        if (keyCodeList != null) {
            keyCodeList.clear();
        }

        if (mCustomKeyCodeListAdapter != null) {
            mCustomKeyCodeListAdapter.notifyItemChanged(bean.getPosition() - 1);
        }

        for (int aKey_id : DefaultKeyMapping.key_id) {
            mKeyCodeBtn = (KeycodeButton) mRootView.findViewById(aKey_id);
            mKeyCodeBtn.clearSelect();
            mKeyCodeBtn.setLimit(false);
        }

    }

    /**
     * Exceptions from scrolling are caught and printed, so show still goes on to open the popup.
     */
    private void scrollToPos(int position) {
        try {
            if (mRvKeyCodeDefined != null) {
                mRvKeyCodeDefined.scrollToPosition(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        StatisticUtil.onEvent(mActivity, "_remote_desktop_defined_keyboard");
        int orientation = mActivity.getResources().getConfiguration().orientation;
        boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        // The current root was built for initPortrait. If the device has rotated since, the other
        // cached layout becomes root and is wired and refilled from storage before initPortrait is
        // updated.
        if (initPortrait != isPortrait) {
            mRootView = isPortrait ? mPortView : mLandView;
            initView();
            initData(mSpKeyCode);
            initPortrait = isPortrait;
        }
        // Brings the selected slot into view in the horizontal list.
        scrollToPos(mSelectPosition);
        // The popup fills the window; the transparent background and disabled clipping let it
        // cover the full area, including beyond the screen bounds.
        mPopupWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.transparent));
        mPopupWindow.setClippingEnabled(false);
        // A dismiss caused by hideWindow(true) consumes the rotation flag without notifying. Every
        // other dismiss, including the complete button, calls onDismissKeyBoard when a listener is
        // set.
        mPopupWindow.setOnDismissListener(() -> {
            if (mOnDismissListener != null) {
                if (isRotation) {
                    isRotation = false;
                } else {
                    mOnDismissListener.onDismissKeyBoard();
                }
            }
        });
        mPopupWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Puts every slot whose list is not null into mDataHashMap under its position and saves the
     * map, whether or not the popup is showing. The flag is stored only when a dismiss actually
     * happens, so a later unrelated dismiss is not suppressed.
     */
    public void hideWindow(boolean isRotation) {
        if (mCustomKeyCodeBeanList != null && mCustomKeyCodeBeanList.size() > 0) {
            for (int i = 0; i < mCustomKeyCodeBeanList.size(); i++) {
                CustomKeyCodeBean customKeyCodeBean = mCustomKeyCodeBeanList.get(i);
                if (customKeyCodeBean == null || customKeyCodeBean.getCommandKeyList() == null) {
                    continue;
                }
                mDataHashMap.put(customKeyCodeBean.getPosition(), customKeyCodeBean.getCommandKeyList());
            }
        }

        SPUtils.putObject("defined_keycode" + mSpKeyCode, mDataHashMap, mActivity);
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            this.isRotation = isRotation;
            mPopupWindow.dismiss();
        }
    }

    /**
     * Edits the selected slot's key list when a key button toggles. A slot may hold at most three
     * keys, and a mouse button may not be combined with any other key.
     */
    @Override
    public void onKeyClick(boolean isSelect, KeycodeButton keycodeButton) {
        // 每组最多选择3个按键，鼠标键不能与其他按键组合
        if (mCustomKeyCodeBeanList != null && mCustomKeyCodeBeanList.size() > 0) {
            CustomKeyCodeBean bean = mCustomKeyCodeBeanList.get(mSelectPosition);
            if (bean != null) {
                List<Integer> keyCodeList = bean.getCommandKeyList();
                if (keyCodeList == null) {
                    keyCodeList = new ArrayList<>();
                }
                if (isSelect) {
                    // Example: if the slot holds [A], selecting mouse left fails the first check,
                    // so the button is unselected, the rule toast shows, and the list stays [A].
                    // If the slot holds [mouse left], selecting A passes the first check, but the
                    // loop finds mouse left, so A is unselected instead.
                    if (keyCodeList.size() > 0) {
                        int id = keycodeButton.getId();
                        // 已添加过keycode时，要添加的是鼠标左中右键，则移除添加的keycode
                        if ((id == R.id.button_mouse_left || id == R.id.button_mouse_center || id == R.id.button_mouse_right)) {
                            keycodeButton.clearSelect();
                            ToastUtils.showSingleToast(R.string.custom_keyboard_add_mouse_rule, mActivity);
                            return;
                        } else {
                            for (int i = 0; i < keyCodeList.size(); i++) {
                                KeycodeButton button = mRootView.findViewById(DefaultKeyMapping.mMappingResKey.get(keyCodeList.get(i)));
                                if (button != null) {
                                    id = button.getId();
                                    // 已添加的keyCode中有鼠标左中右键，则移除新添加的keycode
                                    if ((id == R.id.button_mouse_left || id == R.id.button_mouse_center || id == R.id.button_mouse_right)) {
                                        keycodeButton.clearSelect();
                                        ToastUtils.showSingleToast(R.string.custom_keyboard_add_mouse_rule, mActivity);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // The button's position is the key code assigned in initView; codes are kept
                    // in click order.
                    keyCodeList.add(keycodeButton.getPosition());
                } else {
                    // Passing an Integer object removes by value; an int argument would be taken
                    // as an index.
                    if (keyCodeList.contains(keycodeButton.getPosition())) {
                        //noinspection RedundantCollectionOperation
                        keyCodeList.remove(Integer.valueOf(keycodeButton.getPosition()));
                    }
                }

                // Reaching three keys turns on limit mode for every button, and dropping below
                // three turns it off.
                if (keyCodeList.size() == 3) {
                    for (int i : DefaultKeyMapping.key_id) {
                        mKeyCodeBtn = mRootView.findViewById(i);
                        mKeyCodeBtn.setLimit(true);
                    }
                } else {
                    for (int i : DefaultKeyMapping.key_id) {
                        mKeyCodeBtn = mRootView.findViewById(i);
                        mKeyCodeBtn.setLimit(false);
                    }
                }
                // The whole list is refreshed so the selected slot's row shows its new keys.
                if (mCustomKeyCodeListAdapter != null) {
                    mCustomKeyCodeListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Saving with false leaves the rotation flag clear, so the dismiss listener notifies
        // onDismissKeyBoard.
        if (view.getId() == R.id.complete) {
            hideWindow(false);
            StatisticUtil.onEvent(mActivity, "_remote_desktop_defined_defined_compltet");
        } else if (view.getId() == R.id.iv_close_slide_guide) {
            // Closing the guide stores the seen flag, so initView hides it on later builds.
            SPUtils.putBoolean("IS_SHOW_CUSTOM_KEYCODE_SLIDE_GUIDE", true, mActivity);
            if (mLlSlideGuide != null) {
                mLlSlideGuide.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Invoked when the popup is dismissed other than by hideWindow(true).
     */
    public interface OnDismissListener {
        void onDismissKeyBoard();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    /**
     * Number of slots, with positions 1 to 10 and list indexes 0 to 9.
     */
    public static final int CUSTOM_KEYCODE_MAX_SIZE = 10;

    private final List<CustomKeyCodeBean> mCustomKeyCodeBeanList = new ArrayList<>();

}
