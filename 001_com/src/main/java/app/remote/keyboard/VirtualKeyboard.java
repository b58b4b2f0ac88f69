/*
 * Drives an on-screen keyboard for the remote desktop built from four views at the bottom of the
 * parent: a 40 dp modifier toolbar (mainView) that sits on either the system soft keyboard or one
 * of three fixed-height panels (letter, function, shortcut). showKeyboard forces the soft keyboard
 * onto the mask layer, and onKeyboardLayoutChanged lifts the toolbar by the reported height.
 * Selecting modifiers, more or shortcut on the toolbar hides the soft keyboard and swaps in a
 * panel instead. Keys reach the remote side through SendKeyDown, SendKeyUp and SendKeyDownAndUp.
 * Closing sends key-ups for selected modifiers before hiding views, and each height change goes to
 * the mask layer and the height listener.
 */
package app.remote.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import app.listener.IntPairCallback;
import app.listener.ItemLongClickCallback;
import app.listener.PlayerControl;
import app.listener.TouchListener;
import app.util.AnalyticsHelper;
import app.ads2.ScreenUtils;

import logging.ParamBundle;

/**
 * 软键盘模块
 * <p>
 * 键盘界面、控制和事件处理
 */
public class VirtualKeyboard implements ItemLongClickCallback, TouchListener {
    private static final String TAG = VirtualKeyboard.class.getSimpleName();
    // 基础键盘
    private View baseView;
    // 主键盘
    private View mainView;
    // 快捷键盘
    private View shortcutView;
    // 功能键盘
    private View funView;

    /**
     * True once a soft keyboard opening has been accepted; a height of 0 while this is set closes
     * the whole keyboard.
     */
    private boolean shown;
    private GlSurfaceMaskLayer maskLayer;
    private Context context;
    private ModifierKeyboardAlt mainKeyboard;
    private LetterKeyboard baseKeyboard;
    private MouseMenuPanel shortcutKeyboard;
    private FunctionKeyPanel funKeyboard;
    private PlayerControl statusListener;

    /**
     * Name of the last modifier or toolbar key sent; overwritten on each send.
     */
    private String currentKey;
    /**
     * Scratch field reassigned by each initXView method; each view keeps the params object it was
     * added with.
     */
    private FrameLayout.LayoutParams layoutParams;
    private ViewGroup parent;
    private ParamBundle inflater;
    /**
     * When true, the toolbar's shortcut button is set to GONE.
     */
    private boolean shortcutHidden;
    private RemoteDesktopJni jni;

    private IntPairCallback heightListener;

    // 记录键盘界面上发的变化
    private int lastBottom = 0;
    private int lastTop = 0;
    private int lastHeight = 0;
    /**
     * Set when the soft keyboard is requested (showKeyboard or the soft keyboard branch of
     * switchMainKeyboard) and cleared by resetState; soft keyboard heights are accepted only while
     * this is set.
     */
    private boolean ready;
    /**
     * Last accepted soft keyboard height, used by the delayed message to place the toolbar.
     */
    private int keyboardHeight;

    public VirtualKeyboard(Context context, GlSurfaceMaskLayer maskLayer, ViewGroup parent, ParamBundle inflater, boolean shortcutHidden, RemoteDesktopJni jni) {
        init(context, maskLayer, parent, inflater, shortcutHidden, jni);
    }

    /**
     * Message 50004 is the fallback posted with each soft keyboard request: if no accepted layout
     * change removes it within a second, the toolbar is shown at keyboardHeight, which is 0 before
     * any height has been accepted.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 50004) {
                showMainKeyboard(keyboardHeight);
            }
        }
    };

    /**
     * 移除键盘布局
     */
    public void removeAllViews() {
        removeViews(mainView, baseView, funView, shortcutView);
    }

    /**
     * 通知外部接口键盘高度的变化
     */
    private void notifyKeyboardHeight(int height) {
        if (heightListener != null) {
            heightListener.onCountChanged(height);
        }
    }

    private void notifyKeyboardHeightChanged(int height) {
        if (heightListener != null) {
            heightListener.onHeightChanged(height);
        }
    }

    public void setHeightListener(IntPairCallback heightListener) {
        this.heightListener = heightListener;
    }

    /**
     * 弹出系统软键盘，稍后显示主键盘
     */
    public void showKeyboard() {
        // ready must be set before the keyboard opens, or its first layout change is ignored.
        ready = true;
        showSoftInput(maskLayer);
        handler.sendEmptyMessageDelayed(50004, 1000);
    }

    private void showMainKeyboard(int b) {
        // The toolbar controller is created on first use and reports its key events back to this
        // object.
        if (mainKeyboard == null) {
            mainKeyboard = new ModifierKeyboardAlt(mainView);
            mainKeyboard.setOnSubViewClickListener(this);
        }
        // Lifts the toolbar by b pixels so it rests on top of whatever fills the bottom b pixels.
        mainView.setTranslationY(-b);
        mainKeyboard.show();
    }

    private void showBaseKeyboard() {
        AnalyticsHelper.recordEvent(context, "_remote_desktop_base_keyboard");
        if (baseKeyboard == null) {
            baseKeyboard = new LetterKeyboard(baseView);
            baseKeyboard.setOnSubViewClickListener(this);
        }
        // The 192 dp total is the 40 dp toolbar plus the 152 dp panel; the status listener gets
        // the screen height minus that as the top. Example: on a 2000-pixel screen where 192 dp is
        // 576 pixels, setVolume receives 1424 and true.
        int baseHeight = ScreenUtils.dpToPx(192, context);
        maskLayer.setKeyboardViewHeight(baseHeight);
        notifyKeyboardHeightChanged(baseHeight);
        notifyStatus(true, ScreenUtils.getScreenHeight(context) - baseHeight);
        int keyboardHeight = ScreenUtils.dpToPx(152, context);
        // The toolbar is lifted by the panel height alone, 152 dp, so it sits right on the panel.
        showMainKeyboard(keyboardHeight);
        baseKeyboard.show();
    }

    private void showFunKeyboard() {
        AnalyticsHelper.recordEvent(context, "_remote_desktop_fun_keyboard");
        if (funKeyboard == null) {
            funKeyboard = new FunctionKeyPanel(funView);
            funKeyboard.setOnSubViewClickListener(this);
        }
        // Same layout as the letter panel: 192 dp in total, with the toolbar lifted 152 dp above
        // the function panel.
        int funHeight = ScreenUtils.dpToPx(192, context);
        maskLayer.setKeyboardViewHeight(funHeight);
        notifyKeyboardHeightChanged(funHeight);
        notifyStatus(true, ScreenUtils.getScreenHeight(context) - funHeight);
        int keyboardHeight = ScreenUtils.dpToPx(152, context);
        showMainKeyboard(keyboardHeight);
        funKeyboard.show();
    }

    private void showShortcutKeyboard() {
        AnalyticsHelper.recordEvent(context, "_remote_desktop_short_cuts");
        if (shortcutKeyboard == null) {
            // Unlike the other panels, the shortcut panel controller also gets the JNI bridge.
            shortcutKeyboard = new MouseMenuPanel(shortcutView, jni);
            shortcutKeyboard.setOnSubViewClickListener(this);
        }
        // Shorter panel: 110 dp of panel plus the 40 dp toolbar gives the 150 dp passed to the
        // mask layer and the listeners.
        int shortcutHeight = ScreenUtils.dpToPx(150, context);
        maskLayer.setKeyboardViewHeight(shortcutHeight);
        notifyKeyboardHeightChanged(shortcutHeight);
        notifyStatus(true, ScreenUtils.getScreenHeight(context) - shortcutHeight);
        int keyboardHeight = ScreenUtils.dpToPx(110, context);
        showMainKeyboard(keyboardHeight);
        shortcutKeyboard.show();
    }

    private void resetToShortcut() {
        // Releases modifiers but keeps the shortcut selection, then resetState hides the toolbar
        // and the soft keyboard. The letter and function panels are hidden before
        // showShortcutKeyboard shows the toolbar again at 110 dp. hideShortcut is not called here,
        // so the selection survives.
        resetMainKeyboard();
        resetState();
        hideBaseKeyboard();
        hideFunKeyboard();
        showShortcutKeyboard();
    }

    /**
     * 显示系统键盘
     */
    public void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    private void switchMainKeyboard(boolean isClick) {
        // Needs the toolbar controller to exist, which holds because this is only reached from
        // toolbar key events. With neither a modifier nor more selected, it returns to the soft
        // keyboard. With a modifier alone, or both when isClick is true, it shows the letter
        // panel. Otherwise it shows the function panel. isClick is true only for a modifier key
        // tap.
        boolean isSelected = mainKeyboard.isAnyModifierSelected();
        boolean isMoreSelected = mainKeyboard.isMoreSelected();
        if (!isSelected && !isMoreSelected) {
            // This branch does not call resetState, so ready stays true; hiding each panel resets
            // the panel height to 0, leaving the soft keyboard to set the height again.
            ready = true;
            handler.sendEmptyMessageDelayed(50004, 1000);
            showSoftInput(maskLayer);
            hideShortcut();
            hideBaseKeyboard();
            hideFunKeyboard();
        } else if (isSelected && isMoreSelected && isClick || (isSelected && !isMoreSelected)) {
            resetState();
            hideShortcut();
            hideFunKeyboard();
            showBaseKeyboard();
        } else {
            resetState();
            hideShortcut();
            hideBaseKeyboard();
            showFunKeyboard();
        }
    }

    public void onKeyboardLayoutChanged(int height, Rect rect) {
        // 与上次键盘的高度不一样才处理
        if (height != lastHeight) {
            // 键盘的位置和上次不一样才处理
            if (lastBottom != rect.bottom || lastTop != rect.top) {
                if (rect.bottom != 0 || rect.top != 0) {
                    if (height > 50 && ready) {
                        showMainKeyboard(height);
                        // 加上工具栏的高度
                        maskLayer.setKeyboardHeight(ScreenUtils.dpToPx(40, context) + height);
                        notifyKeyboardHeight(ScreenUtils.dpToPx(40, context) + height);
                        handler.removeMessages(50004);
                        shown = true;
                        keyboardHeight = height;
                    } else if (height == 0 && shown) {
                        hideKeyboard();
                        if (statusListener != null) {
                            statusListener.start();
                        }
                    }
                    // Only a close or an accepted opening is recorded; other values are checked
                    // again on the next call.
                    if (height == 0 || (height > 50 && ready)) {
                        lastHeight = height;
                        lastBottom = rect.bottom;
                        lastTop = rect.top;
                    }
                }
            }
        }
    }

    private void notifyStatus(boolean shown, int top) {
        if (statusListener != null) {
            statusListener.setVolume(top, shown);
        }
    }

    @Override
    public boolean onTouch(Object sender, View v, MotionEvent event) {
        // Only function panel touches are handled, so those keys can be held: key-down on press,
        // key-up on release. The result is false in every case.
        boolean handled = false;
        if (sender == funKeyboard) {
            handled = onFunKeyTouch(v, event);
        }
        return handled;
    }

    @Override
    public void onItemLongClick(Object sender, View v) {
        // Routes by which controller raised the callback: toolbar, letter panel or function panel.
        // Callbacks from the shortcut panel match no branch and do nothing.
        if (sender == mainKeyboard) {
            onMainKeyClick(v);
        } else if (sender == baseKeyboard) {
            onShortcutClick(v);
        } else if (sender == funKeyboard) {
            onFunKeyClick(v);
        }
    }

    private void sendModifierKeyUps() {
        // Does nothing before the toolbar exists. Otherwise sends a key-up for each modifier the
        // toolbar still shows as selected, looking the name up in ModifierKeyboard.modifierNames
        // by button id, so no modifier stays down on the remote side.
        if (mainKeyboard == null) {
            return;
        }
        if (mainKeyboard.isCtrlSelected()) {
            currentKey = ModifierKeyboard.modifierNames.get(R.id.btn_id_ctrl);
            jni.SendKeyUp(currentKey, 0);
        }
        if (mainKeyboard.isShiftSelected()) {
            currentKey = ModifierKeyboard.modifierNames.get(R.id.btn_id_shift);
            jni.SendKeyUp(currentKey, 0);
        }
        if (mainKeyboard.isAltSelected()) {
            currentKey = ModifierKeyboard.modifierNames.get(R.id.btn_id_alt);
            jni.SendKeyUp(currentKey, 0);
        }
        if (mainKeyboard.isWinSelected()) {
            currentKey = ModifierKeyboard.modifierNames.get(R.id.btn_id_win);
            jni.SendKeyUp(currentKey, 0);
        }
    }

    private void closeMainKeyboard() {
        sendModifierKeyUps();
        if (mainKeyboard != null) {
            // A full close clears every selection, the shortcut included.
            mainKeyboard.deselectAll();
        }
    }

    private void resetMainKeyboard() {
        sendModifierKeyUps();
        if (mainKeyboard != null) {
            // Keeps the shortcut selection, so the shortcut panel can stay active.
            mainKeyboard.deselectAllExceptShortcut();
        }
    }

    public void hideKeyboard() {
        // Order matters: modifier key-ups are sent while the selections still exist, before they
        // are cleared. All three panels are hidden, each reporting 0 to the status listener and
        // the mask layer. lastHeight, lastTop and lastBottom are left as they are.
        closeMainKeyboard();
        resetState();
        hideFunKeyboard();
        hideShortcut();
        hideBaseKeyboard();
        maskLayer.setKeyboardHeight(0);
        notifyKeyboardHeight(0);
        maskLayer.applySnap();
        // 记录事件
        AnalyticsHelper.recordEvent(context, "_remote_desktop_close_keyboard");
    }

    /**
     * 基础键盘按键
     */
    private void onShortcutClick(View view) {
        // Handles taps on the letter panel (routed from onItemLongClick); the key name comes from
        // LetterKeyboard.letterNames and is sent as a press and release.
        String key = LetterKeyboard.letterNames.get(view.getId());
        jni.SendKeyDownAndUp(key, 0);
    }

    private void onMainKeyClick(View view) {
        // Defined and pack-up both close the keyboard, then call stop() or start() on the status
        // listener. Shortcut and more switch panels. Modifier keys switch panels first and then
        // send a key event.
        int keyId = view.getId();
        if (keyId == R.id.btn_id_defined) {
            hideKeyboard();
            if (statusListener != null) {
                statusListener.stop();
            }
            AnalyticsHelper.recordEvent(context, "_remote_desktop_defined_defined");
        } else if (keyId == R.id.btn_id_pack_up) {
            hideKeyboard();
            if (statusListener != null) {
                statusListener.start();
            }
        } else if (keyId == R.id.btn_id_shortcut) {
            onShortcutButton();
        } else if (keyId == R.id.btn_id_shift || keyId == R.id.btn_id_ctrl
                || keyId == R.id.btn_id_win || keyId == R.id.btn_id_alt) {
            switchMainKeyboard(true);
            currentKey = ModifierKeyboard.modifierNames.get(view.getId());
            // isPressed() on the button picks the direction: key-down while it reads as pressed,
            // key-up otherwise.
            if (view.isPressed()) {
                jni.SendKeyDown(currentKey, 0);
            } else {
                jni.SendKeyUp(currentKey, 0);
            }
        } else if (keyId == R.id.btn_id_more_one) {
            switchMainKeyboard(false);
        }
    }

    private void onFunKeyClick(View view) {
        // Function keys tapped without a held touch are sent as one press and release.
        String key = FunctionKeyPanel.keyNames.get(view.getId());
        jni.SendKeyDownAndUp(key, 0);
    }

    private boolean onFunKeyTouch(View v, MotionEvent event) {
        // Cancel, outside and up all send the key-up, so a held key is released even when the
        // gesture ends without a normal up; move events send nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                String key = FunctionKeyPanel.keyNames.get(v.getId());
                jni.SendKeyDown(key, 0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                key = FunctionKeyPanel.keyNames.get(v.getId());
                jni.SendKeyUp(key, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return false;
    }

    /**
     * 快捷键按钮
     */
    private void onShortcutButton() {
        // If the shortcut reads as selected, the shortcut panel replaces the others; otherwise
        // switchMainKeyboard picks the soft keyboard, the letter panel or the function panel from
        // the remaining selections.
        if (mainKeyboard.isShortcutSelected()) {
            resetToShortcut();
        } else {
            switchMainKeyboard(false);
        }
    }

    private void resetState() {
        // Clears shown and ready, drops a pending fallback message and hides the soft keyboard.
        // The toolbar is hidden and its height zeroed only once the toolbar controller exists.
        shown = false;
        ready = false;
        handler.removeMessages(50004);
        hideSoftInput();
        if (mainKeyboard != null) {
            mainKeyboard.hide();
            maskLayer.setKeyboardHeight(0);
            notifyKeyboardHeight(0);
        }
    }

    private void hideKeyboardView(BaseSubView keyboard) {
        // A panel never created is skipped, so listeners are not told about panels never shown.
        // setKeyboardViewHeight is the panel height, kept apart from the soft keyboard height set
        // by setKeyboardHeight.
        if (keyboard == null) {
            return;
        }
        keyboard.hide();
        notifyStatus(false, 0);
        maskLayer.setKeyboardViewHeight(0);
        notifyKeyboardHeightChanged(0);
        maskLayer.applySnap();
    }

    private void hideShortcut() {
        // The toolbar's shortcut selection is cleared even when the shortcut panel was never
        // created.
        if (mainKeyboard != null) {
            mainKeyboard.deselectShortcut();
        }
        hideKeyboardView(shortcutKeyboard);
    }

    private void hideBaseKeyboard() {
        hideKeyboardView(baseKeyboard);
    }

    private void hideFunKeyboard() {
        hideKeyboardView(funKeyboard);
    }

    /**
     * 隐藏系统键盘
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && maskLayer != null) {
            imm.hideSoftInputFromWindow(maskLayer.getWindowToken(), 0);
        }
    }

    public void setOnKeyBoardStatusListener(PlayerControl statusListener) {
        this.statusListener = statusListener;
    }

    private void init(Context context, GlSurfaceMaskLayer maskLayer, ViewGroup parent, ParamBundle inflater, boolean shortcutHidden, RemoteDesktopJni jni) {
        this.jni = jni;
        this.parent = parent;
        this.maskLayer = maskLayer;
        this.inflater = inflater;
        this.shortcutHidden = shortcutHidden;
        this.context = context;

        // Views are added in a fixed order (toolbar, letter, shortcut, function). Since the parent
        // draws later children on top, the panels overlap the toolbar where they meet.
        initMainView();
        initBaseView();
        initShortcutView();
        initFunView();
    }

    private void initBaseView() {
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(152, context));
        layoutParams.gravity = Gravity.BOTTOM;
        baseView = KeyboardViewFactory.getOrCreateViewWithMode(true, "ENJOY_KEYBOARD_BASE_VIEW", inflater, context);
        baseView.setVisibility(View.INVISIBLE);
        // removeView first because addView throws for a view that already has a parent, which
        // happens if the factory returns a view already added here.
        parent.removeView(baseView);
        parent.addView(baseView, layoutParams);
    }

    private void initMainView() {
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(40, context));
        layoutParams.gravity = Gravity.BOTTOM;
        mainView = KeyboardViewFactory.getOrCreateViewWithMode(true, "ENJOY_KEYBOARD_VIEW", inflater, context);
        View shortcutButton = mainView.findViewById(R.id.btn_id_shortcut);
        if (shortcutButton != null) {
            // The toolbar's shortcut button is hidden only if the layout contains it.
            shortcutButton.setVisibility(shortcutHidden ? View.GONE : View.VISIBLE);
        }
        mainView.setVisibility(View.INVISIBLE);
        parent.removeView(mainView);
        parent.addView(mainView, layoutParams);
    }

    private void initFunView() {
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(152, context));
        layoutParams.gravity = Gravity.BOTTOM;
        funView = KeyboardViewFactory.getOrCreateViewWithMode(true, "ENJOY_KEYBOARD_FUN_VIEW", inflater, context);
        funView.setVisibility(View.INVISIBLE);
        parent.removeView(funView);
        parent.addView(funView, layoutParams);
    }

    private void initShortcutView() {
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(110, context));
        layoutParams.gravity = Gravity.BOTTOM;
        shortcutView = KeyboardViewFactory.getOrCreateViewWithMode(true, "ENJOY_KEYBOARD_SHORTCUT_VIEW", inflater, context);
        shortcutView.setVisibility(View.INVISIBLE);
        parent.removeView(shortcutView);
        parent.addView(shortcutView, layoutParams);
    }

    public boolean isShown() {
        // Reflects only the soft keyboard state; it is false while a panel is showing, since each
        // panel switch runs resetState first.
        return shown;
    }

    private void removeViews(View... views) {
        // Detaches each given view; nothing is removed when there is no parent.
        for (View view : views) {
            if (parent != null) {
                parent.removeView(view);
            }
        }
    }
}
