/*
 * Drives a full-screen popup editor where the user builds up to five custom key combinations. Each
 * combination is shown in one of five slot views and uses at most three key buttons. Each slot's
 * choice lives in definedKeys, a map from slot view id to a list of key button view ids, and the
 * active slot's list is mirrored in keySelector. Button and slot callbacks arrive through the
 * implemented listener interfaces, and each edit redraws the slot label and locks or unlocks the
 * buttons through setKeyCode. The complete button saves the map under "defined_keycode" plus the
 * keycode string, while hideWindow(true) saves it under plain "defined_keycode", which Show(true)
 * reads back to carry unsaved edits across a rotation.
 */
package com.brivatia.sunlogin.xmlview;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.view.KeyCodeDefined;
import com.brivatia.sunlogin.view.KeycodeButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RemoteKeyBoardDefaultUI implements KeycodeButton.OnKeyClickListener, KeyCodeDefined.ClearImageClick,
        KeyCodeDefined.KeyCodeDefinedClick, View.OnClickListener {

    /**
     * Recreated on every Show call; it stays null until the first Show, and isShow relies on that.
     */
    private PopupWindow popupWindow;
    /**
     * Maps a slot view id to the ordered key button view ids chosen for it; slots never filled
     * have no entry.
     */
    private HashMap<Integer, List<Integer>> definedKeys;
    /**
     * Key button view ids of the active slot. Whenever the slot already had an entry, this is the
     * same list object stored in definedKeys, so in-place edits also change the map entry.
     */
    private List<Integer> keySelector;
    /**
     * Scratch references overwritten by each findViewById loop; they carry no state between calls.
     */
    private KeycodeButton key;
    private KeyCodeDefined defined;
    private static final String TAG = RemoteKeyBoardDefaultUI.class.getSimpleName();
    private Activity mActivity;
    /**
     * Suffix of the preferences key for the saved map, so it selects which saved layout is loaded
     * and stored.
     */
    private String keycode;
    private OnDismissListener listener;

    /**
     * View ids of every selectable key button; initView makes each id that button's position,
     * which is the value reported to onClick(boolean, int).
     */
    private static int[] key_id = new int[]{R.id.button_keycode_ctrl, R.id.button_keycode_shift, R.id.button_keycode_alt,
                                     R.id.button_keycode_win, R.id.button_keycode_f1, R.id.button_keycode_f2,
                                     R.id.button_keycode_f3, R.id.button_keycode_f4, R.id.button_keycode_f5,
                                     R.id.button_keycode_f6, R.id.button_keycode_f7, R.id.button_keycode_f8,
                                     R.id.button_keycode_f9, R.id.button_keycode_f10, R.id.button_keycode_f11,
                                     R.id.button_keycode_f12, R.id.button_keycode_insert, R.id.button_keycode_home,
                                     R.id.button_keycode_pageup, R.id.button_keycode_prtScr, R.id.button_keycode_pause,
                                     R.id.button_keycode_delete, R.id.button_keycode_end, R.id.button_keycode_pageDn,
                                     R.id.button_keycode_up, R.id.button_keycode_sorlk, R.id.button_keycode_esc,
                                     R.id.button_keycode_tab, R.id.button_keycode_left, R.id.button_keycode_down,
                                     R.id.button_keycode_right, R.id.button_keycode_enter, R.id.button_keycode_q,
                                     R.id.button_keycode_w, R.id.button_keycode_e, R.id.button_keycode_r,
                                     R.id.button_keycode_t, R.id.button_keycode_y, R.id.button_keycode_u,
                                     R.id.button_keycode_i, R.id.button_keycode_o, R.id.button_keycode_p,
                                     R.id.button_keycode_a, R.id.button_keycode_s, R.id.button_keycode_d,
                                     R.id.button_keycode_f, R.id.button_keycode_g, R.id.button_keycode_h,
                                     R.id.button_keycode_j, R.id.button_keycode_k, R.id.button_keycode_l,
                                     R.id.button_keycode_space, R.id.button_keycode_z, R.id.button_keycode_x,
                                     R.id.button_keycode_c, R.id.button_keycode_v, R.id.button_keycode_b,
                                     R.id.button_keycode_n, R.id.button_keycode_m, R.id.button_keycode_1,
                                     R.id.button_keycode_2, R.id.button_keycode_3, R.id.button_keycode_4,
                                     R.id.button_keycode_5, R.id.button_keycode_6, R.id.button_keycode_7,
                                     R.id.button_keycode_8, R.id.button_keycode_9, R.id.button_keycode_0,
                                     R.id.button_keycode_backspace, R.id.button_keycode_wave, R.id.button_keycode_less,
                                     R.id.button_keycode_plus, R.id.button_keycode_colon, R.id.button_keycode_quot,
                                     R.id.button_keycode_comma, R.id.button_keycode_delimiter,
                                     R.id.button_keycode_point, R.id.button_keycode_quest_mark,
                                     R.id.button_keycode_left_bracket, R.id.button_keycode_right_bracket, // 确定用自定义键盘界面的viewid
    };

    /**
     * View ids of the five slot views; they are also the keys of definedKeys.
     */
    private static int[] default_id = new int[]{R.id.button_keycode_define_1, R.id.button_keycode_define_2,
                                         R.id.button_keycode_define_3, R.id.button_keycode_define_4,
                                         R.id.button_keycode_define_5};

    /**
     * Active slot view id; it starts at the first slot and survives across Show calls, since
     * neither Show nor initData resets it.
     */
    private int currentPosition = default_id[0];
    /**
     * Set by hideWindow just before dismiss so the dismiss callback can tell a rotation close from
     * a real one.
     */
    private boolean isRotation;
    /**
     * Orientation that rootView and its listeners were last wired for; Show compares it with the
     * current orientation.
     */
    private boolean initPortrait;
    private View portView;
    private View landView;
    private View rootView;

    public RemoteKeyBoardDefaultUI(Activity mActivity, String keycode) {
        this.mActivity = mActivity;
        this.keycode = keycode;
        init();
    }

    /**
     * <p>
     * Title: init
     * </p>
     * <p>
     * Description: 初始化环境变量
     * </p>
     */
    private void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        // Both layouts are inflated once and kept, so an orientation change swaps rootView instead
        // of inflating again.
        portView = layoutInflater.inflate(R.layout.keycode_port_view, null);
        landView = layoutInflater.inflate(R.layout.keycode_land_view, null);
        boolean isPortrait = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // rootView must be chosen before initView and initData, because both find every button
        // through it.
        rootView = isPortrait ? portView : landView;
        initPortrait = isPortrait;
        initView();
        // The first load passes false, so it reads the per-keycode saved map rather than the
        // rotation copy.
        initData(keycode, false);
    }

    /**
     * <p>
     * Title: isShow
     * </p>
     * <p>
     * Description: 是否显示
     * </p>
     *
     * @return
     */
    public boolean isShow() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * <p>
     * Title: setOnDismissListener
     * </p>
     * <p>
     * Description: 消失监听器
     * </p>
     *
     * @param listener
     */
    public void setOnDismissListener(OnDismissListener listener) {
        this.listener = listener;
    }

    /**
     * <p>
     * Title: Show
     * </p>
     * <p>
     * Description: 显示视图
     * </p>
     *
     * @param rotationScreen 当前显示是否翻转了90度
     */
    public void Show(boolean rotationScreen) {
        StatisticUtil.onEvent(mActivity, "_remote_desktop_defined_keyboard");
        // If the orientation changed since the views were last wired, the other layout must be
        // wired and filled again. Otherwise a reload happens only for a rotation restore, which
        // reads the copy written by hideWindow(true).
        boolean isPortrait = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (initPortrait != isPortrait) {
            rootView = isPortrait ? portView : landView;
            initView();
            initData(keycode, rotationScreen);
            initPortrait = isPortrait;
        } else {
            if (rotationScreen)
                initData(keycode, true);
        }
        // A fresh window wraps rootView on each call; with clipping disabled it may extend past
        // the screen bounds.
        popupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.transparent));
        popupWindow.setClippingEnabled(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Nothing runs without a listener. With one, a dismissal flagged by
                // hideWindow(true) is swallowed once and the flag is cleared; any other dismissal
                // is reported and the decor view's system UI visibility flags are reset.
                if (listener != null) {
                    if (isRotation) {
                        isRotation = false;
                    } else {
                        listener.onDismiss();
                        mActivity.getWindow().getDecorView().setSystemUiVisibility(2);
                    }
                }
            }
        });
        popupWindow.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
    }

    /**
     * <p>
     * Title: hideWindow
     * </p>
     * <p>
     * Description: 隐藏视图
     * </p>
     *
     * @param isRotation 当前显示是否翻转了90度
     */
    public void hideWindow(boolean isRotation) {
        // Does nothing when no window is showing, so isRotation is only set when a dismissal will
        // actually run the callback.
        if (popupWindow != null && popupWindow.isShowing()) {
            if (isRotation) {
                // An empty selection does not overwrite the slot's stored entry.
                if (this.keySelector != null && this.keySelector.size() > 0) {
                    this.definedKeys.put(currentPosition, this.keySelector);
                }
                /** 把当前代表的view初始化为默认值 */
                defined = (KeyCodeDefined) rootView.findViewById(currentPosition);
                defined.setKeySelector(false);
                SPUtils.putObject("defined_keycode", definedKeys, mActivity);
            }
            // Must be assigned before dismiss, because dismiss triggers the OnDismissListener that
            // reads it.
            this.isRotation = isRotation;
            popupWindow.dismiss();
        }
    }

    /**
     * <p>
     * Title: initData
     * </p>
     * <p>
     * Description: 初始化数据
     * </p>
     * @param keycode
     *            用于存储key值
     * @param rotationScreen
     *            当前显示是否翻转了90度
     */
    @SuppressWarnings("unchecked")
    private void initData(String keycode, boolean rotationScreen) {
        this.keycode = keycode;
        // true reads the rotation copy saved by hideWindow(true); false reads the map the complete
        // button saved for this keycode. A null result, such as when nothing was saved yet,
        // becomes an empty map.
        if (rotationScreen) {
            this.definedKeys = (HashMap<Integer, List<Integer>>) SPUtils.getObject("defined_keycode", mActivity);
        } else {
            this.definedKeys = (HashMap<Integer, List<Integer>>) SPUtils.getObject("defined_keycode" + keycode, mActivity);
        }
        if (this.definedKeys == null)// 初始化数据
        {
            this.definedKeys = new HashMap<Integer, List<Integer>>();
        }
        // Draws every slot's label. setKeyCode also resets all button locks for each slot, so
        // after the loop the locks reflect the last slot, and the branches below redo them for the
        // active slot.
        for (int i = 0; i < default_id.length; i++) {
            List<Integer> keys = this.definedKeys.get(default_id[i]);
            setKeyCode(keys, default_id[i]);
        }
        this.keySelector = this.definedKeys.get(currentPosition);
        if (this.keySelector != null)// 不为空的时候
        {
            for (int i = 0; i < this.keySelector.size(); i++) {
                // Restores the pressed look of each saved key; ids that match no button in this
                // layout are skipped.
                key = (KeycodeButton) rootView.findViewById(keySelector.get(i));
                if (key != null)
                    key.setKeySelect(true);// 设置为已经被选中
            }
        } else {
            this.keySelector = new ArrayList<Integer>();
        }
        /** 把当前代表的view */
        defined = (KeyCodeDefined) rootView.findViewById(currentPosition);
        defined.setKeySelector(true);// 设置view为已经选中
        // Lock state follows the count: zero, one or two keys leave every button selectable, and
        // exactly three locks them all. The prompt text is set only for an empty slot outside a
        // rotation restore.
        if (this.keySelector != null && this.keySelector.size() == 0) {
            if (!rotationScreen)
                defined.setInitText(mActivity.getString(R.string.choose_keycode));// 做保护

            for (int id : key_id) {
                key = (KeycodeButton) rootView.findViewById(id);
                key.setLimit(false);// 把当前按键对象的视图可以被选中
            }
        } else if (this.keySelector != null && this.keySelector.size() == 3) {
            for (int id : key_id) {
                key = (KeycodeButton) rootView.findViewById(id);
                key.setLimit(true);// 把当前按键对象的视图设置全部被为不能选择
            }
        } else if (this.keySelector != null && this.keySelector.size() > 0 && this.keySelector.size() < 3) {
            for (int id : key_id) {
                key = (KeycodeButton) rootView.findViewById(id);
                key.setLimit(false);// 把当前按键对象的视图可以被选中
            }
        }
    }

    /**
     * <p>
     * Title: initView
     * </p>
     * <p>
     * Description:初始化按键视图
     * </p>
     */
    private void initView() {
        // This runs again after an orientation switch because the other layout's buttons also need
        // positions and listeners. clearSelect drops any pressed state left from an earlier
        // session.
        for (int id : key_id) {
            key = (KeycodeButton) rootView.findViewById(id);
            key.setPosition(id);
            key.setLimit(false);// 解除按键的选择限制
            key.clearSelect();// 代表清除已经选择了这个按键视图，当切换方向的时候需要进行执行
            key.setOnKeyClickListener(this);// 设置点击接口
        }
        // 为自定义按键设置点击监听
        for (int id : default_id) {
            // Each slot's position is its own view id; onCodeClick and the clear callback receive
            // that id.
            defined = (KeyCodeDefined) this.rootView.findViewById(id);
            defined.setPosition(id);
            defined.setOnClearImageClick(this);// 设置图片按钮
            defined.setKeyCodeDefinedClick(this);// 设置点击接口
        }
        // 完成按钮点击监听器
        View completeBtn = this.rootView.findViewById(R.id.complete);
        completeBtn.setOnClickListener(this);
    }

    /**
     * Description Of This Method: 选中接口
     *
     * @param isSelector
     * @param position
     */
    @Override
    public void onClick(boolean isSelector, int position) {
        // position is the key button's view id. Selecting appends it, so the label lists keys in
        // tap order. The cast to Integer makes remove drop the value; without it, remove(int)
        // would treat the view id as an index.
        if (isSelector) {
            this.keySelector.add(position);// 添加点击过的对象的viewid
        } else {
            if (this.keySelector.contains(position)) {
                this.keySelector.remove((Integer) position);// 从集合中移除
            }
        }
        // Redraws the active slot's label, and locks every button once three keys are chosen.
        setKeyCode(this.keySelector, currentPosition);// 设置当前的键盘代表选中的key值
    }

    /**
     * <p>
     * Title: onClick
     * </p>
     * <p>
     * Description: 清除当前选中的全部按键
     * </p>
     *
     * @param position
     */
    @Override
    public void onClick(int position) {
        // Clears the list in place, which also empties the map entry when keySelector is that
        // entry's list, and unlocks all buttons; the slot label is not redrawn here.
        this.keySelector.clear();
        for (int id : key_id) {
            key = (KeycodeButton) rootView.findViewById(id);
            key.clearSelect();// 清除全部的普通按键选项
            key.setLimit(false);
        }
    }

    /**
     * <p>
     * Title: onCodeClick
     * </p>
     * <p>
     * Description: 当仿键盘处于状态选中时
     * </p>
     *
     * @param position
     */
    @Override
    public void onCodeClick(int position) {
        // Clicking the slot that is already active does nothing.
        if (this.currentPosition != position) {
            // A copy is stored because keySelector is cleared right after; storing the list itself
            // would leave the outgoing slot empty. Example: active slot [a, b] switching to a slot
            // with nothing saved stores a new list [a, b], and keySelector becomes a new empty
            // list.
            List<Integer> sourceList = new ArrayList<Integer>();
            sourceList.addAll(this.keySelector);
            this.definedKeys.put(currentPosition, sourceList);
            this.keySelector.clear();
            this.keySelector = this.definedKeys.get(position);
            if (this.keySelector == null) {
                this.keySelector = new ArrayList<Integer>();
            }
            // The old slot is unhighlighted before currentPosition moves to the clicked slot.
            defined = (KeyCodeDefined) rootView.findViewById(currentPosition);
            defined.setKeySelector(false);// 恢复ui效果
            currentPosition = position;
            // Drops the outgoing slot's pressed buttons before the incoming slot's saved keys are
            // pressed again.
            for (int id : key_id) {
                key = (KeycodeButton) rootView.findViewById(id);
                key.clearSelect();// 清除全部的普通按键选项
            }
            for (int i = 0; i < this.keySelector.size(); i++) {
                key = (KeycodeButton) rootView.findViewById(keySelector.get(i));
                if (key != null)
                    key.setKeySelect(true);// 设置为已经被选中
            }
            // Because currentPosition now equals the new slot, setKeyCode's second argument is
            // false for it.
            setKeyCode(this.keySelector, currentPosition);
        }
    }

    /**
     * <p>
     * Title: setKeyCode
     * </p>
     * <p>
     * Description:设置仿键盘的视图的内容
     * </p>
     *
     * @param keys
     * @param position
     */
    private void setKeyCode(List<Integer> keys, int position) {
        StringBuilder builder = new StringBuilder();
        // Exactly three keys lock every button, and any other count or null unlocks them all. This
        // runs for whatever slot is passed, not only the active one.
        if (keys != null && keys.size() == 3) {
            for (int id : key_id) {
                key = (KeycodeButton) rootView.findViewById(id);
                key.setLimit(true);// 把当前按键对象的视图设置全部被为不能选择
            }
        } else {
            for (int id : key_id) {
                key = (KeycodeButton) rootView.findViewById(id);
                key.setLimit(false);// 把当前按键对象的视图可以被选中
            }
        }
        // Joins the texts of the listed buttons with "+": buttons with texts X, Y and Z give
        // "X+Y+Z", and ids without a button are skipped. A null list leaves the slot view
        // untouched.
        if (keys != null) {
            for (int i = 0; i < keys.size(); i++) {
                key = (KeycodeButton) rootView.findViewById(keys.get(i));
                if (key != null) {
                    if (builder.length() == 0) {
                        builder.append(key.getTextString());
                    } else {
                        builder.append("+").append(key.getTextString());
                    }
                }
            }
            defined = (KeyCodeDefined) rootView.findViewById(position);
            // The flag is true for every slot other than the active one.
            defined.setKeyCode(builder.toString(), position != currentPosition);// 设置仿键盘的值
            builder.delete(0, builder.toString().length());// 清空
        }
    }

    /**
     * <p>
     * Title: onClick
     * </p>
     * <p>
     * Description:自定义按键点击监听
     * </p>
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete:
                // Keeps the active slot's non-empty selection, then saves the whole map under the
                // keycode-specific key that initData reads when rotationScreen is false.
                if (this.keySelector != null && this.keySelector.size() > 0) {
                    this.definedKeys.put(currentPosition, this.keySelector);
                }
                SPUtils.putObject("defined_keycode" + keycode, definedKeys, mActivity);
                // Passing false lets the dismiss callback notify the listener.
                hideWindow(false);
                StatisticUtil.onEvent(mActivity, "_remote_desktop_defined_defined_compltet");
                break;
        }
    }

    /**
     * @ClassName OnDismissListener
     * @Description 对外公共方法接口
     */
    public interface OnDismissListener {
        /**
         * <p>
         * Title: onDismiss
         * </p>
         * <p>
         * Description: 如果当前窗口消失则处理是否是旋转而导致的消失
         * </p>
         */
        void onDismiss();
    }
}
