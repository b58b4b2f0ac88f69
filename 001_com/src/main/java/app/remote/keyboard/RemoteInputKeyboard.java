/*
 * Manages a one-line text bar at the bottom of the parent that sits just above the system soft
 * keyboard and sends typed strings to the remote side through the JNI bridge. show() moves focus
 * from the GL mask layer to the edit text, forces the soft keyboard up and posts a fallback
 * message. onKeyboardLayoutChanged then lifts the bar by the keyboard height, gives the mask layer
 * and the height listener the bar plus keyboard height, and cancels that fallback. When the
 * keyboard later reports a height of 0, reset() hides the bar, hands focus back to the mask layer
 * and reports zeros to every listener.
 */
package app.remote.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.listener.IntPairCallback;
import app.listener.PlayerControl;
import app.ads2.ScreenUtils;

import logging.ParamBundle;

/**
 * 输入键盘
 */
public class RemoteInputKeyboard {
    private GlSurfaceMaskLayer maskLayer;
    /**
     * Set by show() and cleared by reset(); a layout change counts as the keyboard opening only
     * while this is true.
     */
    private boolean inputShown;
    /**
     * True once an opening height over 50 has been accepted; a later height of 0 triggers reset()
     * only while this is set.
     */
    private boolean keyboardShown;
    private Context context;
    /**
     * Last accepted keyboard height, reused by the delayed handler message to place the bar; stays
     * 0 until the first accepted opening.
     */
    private int keyboardHeight;
    private EditText editText;
    private View inputContainer;

    private PlayerControl statusListener;
    private RemoteDesktopJni jni;
    private ParamBundle inflater;
    private ViewGroup parent;

    private IntPairCallback heightListener;

    // 记录输入键盘界面上发的变化
    private int lastBottom = 0;
    private int lastTop = 0;
    private int lastHeight = 0;

    public RemoteInputKeyboard(Context context, GlSurfaceMaskLayer maskLayer, ViewGroup parent, ParamBundle inflater, RemoteDesktopJni jni) {
        init(context, maskLayer, parent, inflater, jni);
    }

    /**
     * Bound to the looper of the thread that builds this object. Message 50004 is the fallback
     * from show(): if no accepted layout change removes it within a second, the bar is lifted by
     * the stored keyboardHeight, which is 0 on a first show.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 50004) {
                setInputTranslationY(keyboardHeight);
            }
        }
    };

    /**
     * Returns to the idle state at any time; each view step is null-guarded. lastHeight, lastTop
     * and lastBottom are not cleared, so the next layout change is still compared against the last
     * recorded layout.
     */
    public void reset() {
        hideSoftKeyboard();
        keyboardShown = false;
        inputShown = false;
        notifyStatus(false, 0);
        notifyHeight(0);
        notifyHeightChanged(0);
        if (editText != null) {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.clearFocus();
        }
        if (maskLayer != null) {
            maskLayer.setInterceptInput(false);
            maskLayer.setFocusable(true);
            maskLayer.setFocusableInTouchMode(true);
            maskLayer.requestFocus();
            maskLayer.setKeyboardHeight(0);
            maskLayer.applySnap();
        }
        if (inputContainer != null) {
            inputContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses the mask layer's window token and does nothing when there is no mask layer.
     */
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && maskLayer != null) {
            imm.hideSoftInputFromWindow(maskLayer.getWindowToken(), 0);
        }
    }

    private void init(Context context, GlSurfaceMaskLayer maskLayer, ViewGroup parent, ParamBundle inflater, RemoteDesktopJni jni) {
        this.jni = jni;
        this.parent = parent;
        this.maskLayer = maskLayer;
        this.inflater = inflater;
        this.context = context;
        setupViews();
    }

    /**
     * Gets the bar from KeyboardViewFactory under a fixed key, wires the send and clear actions
     * and adds it hidden at the bottom with a 44 dp height. The removeView first matters because
     * addView throws for a view that already has a parent, which would happen if the factory
     * returned a view already added here.
     */
    private void setupViews() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(44, context));
        params.gravity = Gravity.BOTTOM;
        inputContainer = KeyboardViewFactory.getOrCreateViewWithMode(true, "ENJOY_KEYBOARD_INPUT_VIEW", inflater, context);
        editText = inputContainer.findViewById(R.id.et_input);
        editText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        inputContainer.findViewById(R.id.iv_clear_input).setOnClickListener(v -> onClearClick(v));
        inputContainer.setVisibility(View.INVISIBLE);
        parent.removeView(inputContainer);
        parent.addView(inputContainer, params);
    }

    /**
     * 输入键盘的发送事件
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Enter counts only on key-down, so the key-up of the same press does not submit a second
        // time.
        boolean isEnter = (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN);
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || isEnter) {
            if (editText != null) {
                String string = editText.getText().toString();
                // Empty text is not sent; the event is still consumed below.
                if (!TextUtils.isEmpty(string) && jni != null) {
                    // The length passed is the Java char count, so a character outside the Basic
                    // Multilingual Plane counts as two.
                    jni.SendStringMessage(string, string.length());
                    editText.setText("");
                }
            }
            // Returns true for every submit, even with empty text or no JNI, so the editor treats
            // the action as consumed; all other actions return false.
            return true;
        }
        return false;
    }

    @SensorsDataInstrumented
    private void onClearClick(View v) {
        if (editText != null) {
            editText.setText("");
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void removeInputView() {
        if (parent != null) {
            parent.removeView(inputContainer);
        }
    }

    private void notifyHeight(int height) {
        if (heightListener != null) {
            heightListener.onCountChanged(height);
        }
    }

    private void setInputTranslationY(int bottom) {
        if (inputContainer != null) {
            // A negative translation moves the bar up by bottom pixels, so it sits on top of a
            // keyboard of that height.
            inputContainer.setTranslationY(-bottom);
        }
    }

    private void notifyHeightChanged(int height) {
        if (heightListener != null) {
            heightListener.onHeightChanged(height);
        }
    }

    public void setHeightListener(IntPairCallback heightListener) {
        this.heightListener = heightListener;
    }

    public void show() {
        // inputShown must be set before the keyboard reports its layout, or the opening is
        // ignored. Focus is moved first so that showSoftInput targets a focused edit text.
        inputShown = true;
        focusInput();
        showSoftKeyboard(editText);
        handler.sendEmptyMessageDelayed(50004, 1000);
    }

    private void focusInput() {
        if (maskLayer != null) {
            // Turns the mask layer's input interception on and takes its focus away before the
            // edit text asks for focus.
            maskLayer.setInterceptInput(true);
            maskLayer.setFocusable(false);
            maskLayer.setFocusableInTouchMode(false);
            maskLayer.clearFocus();
        }
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
        if (inputContainer != null) {
            inputContainer.setVisibility(View.VISIBLE);
        }
    }

    public void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // SHOW_FORCED asks the input method to show even when the request would otherwise be
            // ignored.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    public void onKeyboardLayoutChanged(int height, Rect rect) {
        // 与上次键盘的高度不一样才处理
        if (height != lastHeight) {
            // 键盘的位置和上次不一样才处理
            if (lastBottom != rect.bottom || lastTop != rect.top) {
                if (rect.bottom != 0 || rect.top != 0) {
                    if (height > 50 && inputShown) {
                        setInputTranslationY(height);
                        // Example: if dpToPx(44) gives 132 and the keyboard is 800 pixels, the
                        // mask layer and the height listener both receive 932.
                        maskLayer.setKeyboardHeight(ScreenUtils.dpToPx(44, context) + height);
                        notifyHeight(ScreenUtils.dpToPx(44, context) + height);
                        // The fallback is cancelled because the bar is now placed from a real
                        // height.
                        handler.removeMessages(50004);
                        keyboardShown = true;
                        keyboardHeight = height;
                    } else if (height == 0 && keyboardShown) {
                        // Closing runs reset() and then calls start() on the status listener, if
                        // one is set.
                        reset();
                        if (statusListener != null) {
                            statusListener.start();
                        }
                    }
                    // Only a close (height 0) or an accepted opening is recorded, even when the
                    // close found keyboardShown already false.
                    if (height == 0 || (height > 50 && inputShown)) {
                        lastHeight = height;
                        lastBottom = rect.bottom;
                        lastTop = rect.top;
                    }
                }
            }
        }
    }

    public void setOnKeyBoardStatusListener(PlayerControl statusListener) {
        this.statusListener = statusListener;
    }

    private void notifyStatus(boolean shown, int top) {
        if (statusListener != null) {
            statusListener.setVolume(top, shown);
        }
    }
}
