/*
 * Manages a text-entry bar pinned to the bottom of a remote desktop container, and sends typed
 * strings through the JNI bridge. show() reveals the bar, moves focus from the GL mask layer to
 * the text field and asks for the soft keyboard. The host then passes keyboard-height changes to
 * updateHeightDifferences, which lifts the bar above the keyboard and reports the combined height
 * to the mask layer and the listeners. When the height falls back to zero, hideKeyBoardInput
 * undoes these steps and returns focus to the mask layer. A delayed message posted by show()
 * re-applies the last known lift unless updateHeightDifferences cancels it first.
 */
package com.brivatia.sunlogin.xmlview;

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

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.interfaces.KeyBoardViewChangeListener;
import com.brivatia.sunlogin.interfaces.OnEnjoyKeyBoardListener;
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.system.ObjectMap;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class DefaultEnjoyInputView {
    private Context context;
    private ViewGroup desktopView;
    private EditText etInput;
    private GlSurfaceMaskLayer mDesktopView;
    private KeyBoardViewChangeListener mKeyBoardViewChangeListener;
    private OnEnjoyKeyBoardListener mOnEnjoyKeyBoardListener;
    private ObjectMap objectMap;
    /**
     * Set once an open keyboard has been applied, so that only a zero height seen after that point
     * hides the bar.
     */
    private boolean isHideInput;
    private boolean isShowInput;
    private View inputView;
    /**
     * lastBottom, lastTop and lastDifferentHeight hold the last accepted inputs and are used to
     * drop repeated callbacks.
     */
    private int lastBottom = 0;
    private int lastTop = 0;
    /**
     * Last keyboard height accepted by updateHeightDifferences; it is kept across hides so the
     * delayed message from show() can reuse it.
     */
    private int keyboardHeight;
    private RemoteDesktopJni mDesktopJni;
    private int lastDifferentHeight = 0;
    /**
     * Bound to the looper of the thread that builds this object; message 50004 re-applies
     * keyboardHeight as a translation, which is 0 on first use.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 50004)
            {
                setKeyBoardTranslation(keyboardHeight);
            }
        }
    };

    public DefaultEnjoyInputView(Context context, GlSurfaceMaskLayer desktopView,
                                 ViewGroup mDesktopView, ObjectMap objectMap, RemoteDesktopJni mDesktopJni) {
        init(context, desktopView, mDesktopView, objectMap, mDesktopJni);
    }

    private void init(Context context, GlSurfaceMaskLayer desktopView,
                      ViewGroup mDesktopView, ObjectMap objectMap, RemoteDesktopJni mDesktopJni) {
        this.mDesktopJni = mDesktopJni;
        this.desktopView = mDesktopView;
        // The parameters cross over here: the GlSurfaceMaskLayer argument named desktopView is
        // stored in mDesktopView, and the ViewGroup argument named mDesktopView is stored in
        // desktopView.
        this.mDesktopView = desktopView;
        this.objectMap = objectMap;
        this.context = context;
        initKeyBoardInputView();
    }

    private void initKeyBoardInputView() {
        //输入模式下的视图
        int height = DisplayUtils.dp2px(44, context);
        // The bar is 44 dp tall, the same 44 dp that updateHeightDifferences adds to the keyboard
        // height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        layoutParams.gravity = Gravity.BOTTOM;
        inputView = XmlCacheUtils.getCacheView(true, "ENJOY_KEYBOARD_INPUT_VIEW", objectMap, context);
        etInput = inputView.findViewById(R.id.et_input);
        etInput.setOnEditorActionListener((v, actionId, event) -> {
            boolean handle = false;
            // Handles the IME send and done actions and a hardware Enter key-down; it returns true
            // for each of these, so the action is consumed even when nothing was sent.
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null
                    && KeyEvent.KEYCODE_ENTER == event
                    .getKeyCode() && event
                    .getAction() == KeyEvent.ACTION_DOWN)) {
                if (etInput != null) {
                    String content = etInput.getText().toString();
                    if (!TextUtils.isEmpty(content) && (mDesktopJni != null)) {
                        // Sends the whole field with its UTF-16 char count and then clears it;
                        // empty text or a null JNI bridge sends nothing and leaves the field as it
                        // is.
                        mDesktopJni.SendStringMessage(content, content.length());
                        etInput.setText("");
                    }
                }
                handle = true;
            }
            return handle;
        });
        inputView.findViewById(R.id.iv_clear_input).setOnClickListener(v -> {
            if (etInput != null) {
                etInput.setText("");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Stays invisible until show().
        inputView.setVisibility(View.INVISIBLE);
        // Removing first avoids the exception addView throws when the cached view is already a
        // child of this container.
        this.desktopView.removeView(inputView);
        this.desktopView.addView(inputView, layoutParams);
    }

    public void updateHeightDifferences(int differentHeight, Rect rect) {
        // 仅在高度差和可见区域都发生变化时处理
        if (differentHeight != lastDifferentHeight) {
            // Skips callbacks whose visible rect is unchanged or all zero.
            if ((lastBottom == rect.bottom && lastTop == rect.top) || (rect.bottom == 0 && rect.top == 0)) {
                return;
            }
            // Heights of 50 px or less count as no keyboard. Example: differentHeight 800 plus 44
            // dp (132 px at density 3) reports 932 px to the mask layer and the listener.
            if (differentHeight > 50 && isShowInput) {
                // 将输入框上移到键盘之上
                setKeyBoardTranslation(differentHeight);
                mDesktopView.setKeyboardHeight(differentHeight + DisplayUtils.dp2px(44, context));
                setKeyBoardHeight(differentHeight + DisplayUtils.dp2px(44, context));
                // A real height has arrived, so the fallback posted by show() is dropped.
                mHandler.removeMessages(50004);
                isHideInput = true;
                keyboardHeight = differentHeight;
            } else if (differentHeight == 0 && isHideInput) {
                // 键盘收起
                hideKeyBoardInput();
                if (mOnEnjoyKeyBoardListener != null) {
                    mOnEnjoyKeyBoardListener.onExit();
                }
            }
            // A nonzero height is recorded only when it was applied, so an ignored value (say 30
            // px, or any height before show()) can be processed again once conditions change; zero
            // is recorded whenever it gets this far.
            if (differentHeight != 0) {
                if (differentHeight > 50 && isShowInput) {
                    lastDifferentHeight = differentHeight;
                    lastBottom = rect.bottom;
                    lastTop = rect.top;
                }
            } else {
                lastDifferentHeight = differentHeight;
                lastBottom = rect.bottom;
                lastTop = rect.top;
            }
        }
    }

    public void show() {
        isShowInput = true;
        showKeyBoardInput();
        showSoftInput(etInput);
        // Fallback after 1000 ms in case no new height callback arrives, for example when the
        // keyboard height matches the one already recorded.
        mHandler.sendEmptyMessageDelayed(50004, 1000l);
    }

    private void showKeyBoardInput() {
        if (null != mDesktopView) {
            // The mask layer stops taking input and gives up focus, so key events reach the text
            // field.
            mDesktopView.setInterceptInput(true);
            mDesktopView.setFocusable(false);
            mDesktopView.setFocusableInTouchMode(false);
            mDesktopView.clearFocus();
        }
        if (null != etInput) {
            etInput.setFocusable(true);
            etInput.setFocusableInTouchMode(true);
            etInput.requestFocus();
        }
        if (inputView != null) {
            inputView.setVisibility(View.VISIBLE);
        }
    }

    public void hideKeyBoardInput() {
        // Hides the keyboard through the mask layer's window token, before focus moves back to
        // that layer.
        hideSoftInput();
        isHideInput = false;
        isShowInput = false;
        // Listeners receive zero height with function keys off, then focus returns to the mask
        // layer.
        updateViewHeight(false, 0);
        setKeyBoardHeight(0);
        setKeyboardViewHeight(0);
        if (null != etInput) {
            etInput.setFocusable(false);
            etInput.setFocusableInTouchMode(false);
            etInput.clearFocus();
        }
        if (null != mDesktopView) {
            mDesktopView.setInterceptInput(false);
            mDesktopView.setFocusable(true);
            mDesktopView.setFocusableInTouchMode(true);
            mDesktopView.requestFocus();
            mDesktopView.setKeyboardHeight(0);
            // applySnap runs after the mask layer's keyboard height has been reset to 0.
            mDesktopView.applySnap();
        }
        if (inputView != null) {
            inputView.setVisibility(View.INVISIBLE);
        }
    }

    private void setKeyBoardTranslation(int differentHeight) {
        if (inputView != null) {
            // A negative Y moves the bar up by the keyboard height in pixels.
            inputView.setTranslationY(-differentHeight);
        }
    }

    public void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, which
            // hideSoftInput does.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && mDesktopView != null) {
            imm.hideSoftInputFromWindow(mDesktopView.getWindowToken(), 0);
        }
    }

    /**
     * Only detaches the bar; flags, focus and pending messages are left as they are.
     */
    public void removeViews() {
        if (desktopView != null) {
            desktopView.removeView(inputView);
        }
    }

    /**
     * Reports the full occupied height (keyboard plus bar) through onKeyBoardChange; hiding
     * reports 0.
     */
    private void setKeyBoardHeight(int keyBoardHeight) {
        if (mKeyBoardViewChangeListener != null) {
            mKeyBoardViewChangeListener.onKeyBoardChange(keyBoardHeight);
        }
    }

    /**
     * Reports through onKeyBoardViewChange; in the shown code it is called only with 0 during
     * hide.
     */
    private void setKeyboardViewHeight(int keyBoardHeight) {
        if (mKeyBoardViewChangeListener != null) {
            mKeyBoardViewChangeListener.onKeyBoardViewChange(keyBoardHeight);
        }
    }

    /**
     * Forwards height and function-key state to the enjoy listener's onChange; it does nothing
     * when no listener is set.
     */
    private void updateViewHeight(boolean isShowFunKey, int keyBoardHeight) {
        if (mOnEnjoyKeyBoardListener != null) {
            mOnEnjoyKeyBoardListener.onChange(keyBoardHeight, isShowFunKey);
        }
    }

    public void setOnKeyBoardChangeListener(KeyBoardViewChangeListener mKeyBoardViewChangeListener) {
        this.mKeyBoardViewChangeListener = mKeyBoardViewChangeListener;
    }

    public void setOnKeyBoardStatusListener(OnEnjoyKeyBoardListener mOnEnjoyKeyBoardListener) {
        this.mOnEnjoyKeyBoardListener = mOnEnjoyKeyBoardListener;
    }
}
