/*
 * A text field built on the skin library's base class that shows one drawable on its right, whose
 * level selects a delete, correct or error icon. Typing while focused and gaining focus switch the
 * icon back to the delete level, drawn only when there is text. An ACTION_UP inside an enlarged
 * area around the right edge clears the text, but only while the field is focused and the delete
 * level is active. The listener is told of text changes made while focused and of each clear.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.brivatia.sunlogin.R;

import skin.support.widget.SkinCompatEditText;

/**
 * 文本框
 */

public class EditTextView extends SkinCompatEditText {

    private static final String TAG = "EditTextView";

    /**
     * 删除图标
     */
    public static final int DRAWABLE_LEVEL_DELETE = 0;

    /**
     * 右图标
     */
    public static final int DRAWABLE_LEVEL_RIGHT = 1;

    /**
     * 错误图标
     */
    public static final int DRAWABLE_LEVEL_ERROR = 2;

    /**
     * 无图标
     */
    public static final int DRAWABLE_LEVEL_NULL = 3;

    /**
     * Drawable
     */
    private Drawable img;

    /**
     * Reused for the hit test of every touch, so no Rect is allocated per event.
     */
    private final Rect mTemp = new Rect();

    /**
     * 是否有焦点
     */
    private boolean isFocus = false;

    /**
     * 上下文
     */
    Context mContext;

    private OnEditTextViewListener mOnEditTextViewListener;

    public EditTextView(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        this.mContext = mContext;
        init();
    }

    public EditTextView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
        init();
    }

    public EditTextView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // One drawable instance serves all icon states; its level picks the picture drawn and is
        // also read back as the current mode.
        img = mContext.getResources().getDrawable(R.drawable.account_register_delete_img);
        // Starts with no compound drawables until focus or setDrawable adds one.
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Typing while focused always forces the delete level, replacing a correct or
                // error icon shown earlier; text set while unfocused changes neither the icon nor
                // the listener.
                if (isFocus) {
                    setDrawable(DRAWABLE_LEVEL_DELETE);
                    if (mOnEditTextViewListener != null) {
                        mOnEditTextViewListener.onTextChange(EditTextView.this, editable.toString());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        isFocus = focused;
        if (focused) {
            // Gaining focus always ends at the delete level, and the icon is drawn only if there
            // is text.
            if (img.getLevel() == DRAWABLE_LEVEL_DELETE) {
                if (length() > 0) {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                }
            } else {
                img.setLevel(DRAWABLE_LEVEL_DELETE);
                if (length() > 0) {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                }
            }
        } else {
            // On losing focus only the delete icon is removed, so a correct or error icon stays
            // visible.
            if (img.getLevel() == DRAWABLE_LEVEL_DELETE) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (img.getLevel() == DRAWABLE_LEVEL_DELETE) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // The hit area runs from two icon widths left of the right edge to one icon width
                // past it, and from one icon height above the top down to twice the view height.
                // Example: a 300x40 view with a 20x20 icon gives left 260, top -20, right 320,
                // bottom 80, so a tap at (280, 30) clears the text.
                mTemp.set(0, 0, getWidth(), getHeight() * 2);
                mTemp.left = mTemp.right - img.getIntrinsicWidth() * 2;
                mTemp.top = -img.getIntrinsicHeight();
                mTemp.right = getWidth() + img.getIntrinsicWidth();
                Log.d(TAG, "ev.X : " + x + "ev.Y: " + y + " " + mTemp.toString());
                if (mTemp.contains(x, y)) {
                    // Nothing is cleared without focus, and the event always continues to the base
                    // class so normal cursor handling still runs.
                    if (isFocus) {
                        Log.d(TAG, "setText");
                        setText("");
                        if (mOnEditTextViewListener != null) {
                            mOnEditTextViewListener.clearInputText();
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 根据level设置右侧图标：删除、正确、错误或无图标
     */
    public void setDrawable(int level) {
        // The delete level is drawn only when there is text, while the correct and error levels
        // are drawn whatever the text.
        if (level == DRAWABLE_LEVEL_DELETE) {
            img.setLevel(DRAWABLE_LEVEL_DELETE);
            if (length() >= 1 && !"".equals(getText().toString())) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else if (level == DRAWABLE_LEVEL_RIGHT) {
            img.setLevel(DRAWABLE_LEVEL_RIGHT);
            setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
        } else if (level == DRAWABLE_LEVEL_ERROR) {
            img.setLevel(DRAWABLE_LEVEL_ERROR);
            setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
        } else if (level == DRAWABLE_LEVEL_NULL) {
            // Removes the icon and leaves the drawable's level as it was.
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public void setOnEditTextViewListener(OnEditTextViewListener onEditTextViewListener) {
        mOnEditTextViewListener = onEditTextViewListener;
    }

    public interface OnEditTextViewListener {

        /**
         * Optional with an empty default; only clearInputText must be implemented.
         */
        default void onTextChange(EditTextView editTextView, String string) {
        }

        void clearInputText();
    }

}
