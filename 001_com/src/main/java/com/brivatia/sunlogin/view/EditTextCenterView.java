/*
 * An EditText that centres its hint and text and shows a right-side icon whose drawable level
 * picks its role. Level 0 acts as a clear button, levels 1 and 2 are set through setDrawable, and
 * DRAWABLE_LEVEL_NULL removes the icon. Focus changes and text changes both re-run the alignment
 * and icon logic. While focused at level 0, a tap near the right edge empties the field.
 */
package com.brivatia.sunlogin.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.UIUtils;

/**
 * 登录或者注册银幕光标剧中显示
 */

public class EditTextCenterView extends EditText {
    private Drawable img;
    /**
     * Set first thing in onFocusChanged. afterTextChanged and onTouchEvent act only while it is
     * true.
     */
    private boolean isFocus = false;
    /**
     * A hit rectangle reused by onTouchEvent for every touch.
     */
    private Rect mTemp = new Rect();
    Context mContext;
    private static final String TAG = "EditTextView";
    /**
     * Each constant except NULL is written to img with setLevel. Touch-to-clear and hiding the
     * icon on focus loss apply only at level 0.
     */
    public static final int DRAWABLE_LEVEL_DELETE = 0;
    public static final int DRAWABLE_LEVEL_RIGHT = 1;
    public static final int DRAWABLE_LEVEL_ERROR = 2;
    public static final int DRAWABLE_LEVEL_NULL = 3;

    public EditTextCenterView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public EditTextCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public EditTextCenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        img = mContext.getResources().getDrawable(R.drawable.account_register_delete_img);
        // Starts with no icon. One is added only once the field has both focus and text.
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // 文字改变时更新右侧图标和对齐方式
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Example: typing the first letter while focused sets level 0, adds the icon and
                // centres the text. Deleting the last letter drops the icon and returns to
                // hint-centred padding.
                if (isFocus) {
                    setDrawable(DRAWABLE_LEVEL_DELETE);
                    if (!TextUtils.isEmpty(getText().toString())) {
                        rightEdit();
                    }else {
                        leftEdit();
                    }
                }
            }
        });
    }

    /*
     * 有文字时居中显示，右侧留出边距
     * */
    public void rightEdit() {
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Resets the left padding to 0 so that the padding from leftEdit does not shift the
        // centred text.
        setPadding(0, 0, UIUtils.dp2px(10,getContext()), 0);
    }

    public void leftEdit() {
        setGravity(Gravity.LEFT);
        setGravity(Gravity.CENTER_VERTICAL);
        // The left padding is half of the spare width, which centres the hint. For a 600px field
        // and a 200px hint the padding is 200, so the hint spans 200 to 400. This relies on a hint
        // being set and the view already having its width.
        int textWidth = (int) (getWidth() - (getPaint().measureText(getHint().toString())));
        setPadding(textWidth / 2, 0, 0, 0);
    }

    public void setDrawable(int level) {
        switch (level) {
            case DRAWABLE_LEVEL_DELETE:
                img.setLevel(0);
                if (length() < 1 || "".equals(getText())) {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                }
                break;
            case DRAWABLE_LEVEL_RIGHT:
                // The right and error levels always show the icon, whether or not there is text.
                img.setLevel(1);
                setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                break;
            case DRAWABLE_LEVEL_ERROR:
                img.setLevel(2);
                setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                break;
            case DRAWABLE_LEVEL_NULL:
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
        }
    }

    /**
     * 获取触摸点便于检测点击的是否是右按钮，如果是清除输入框，否则进行其它操作
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isFocus && img.getLevel() == 0 && event.getAction() == MotionEvent.ACTION_UP) {
            // 点击位置：相对控件
            int eventX = (int) event.getX();
            int eventY = (int) event.getY();
            // Worked example for a 600x100 view and a 40x40 icon: the rectangle becomes left 520,
            // top -40, right 640, bottom 200. A touch then counts when x is 520 to 639 and y is
            // -40 to 199.
            mTemp.set(0, 0, getWidth(), getHeight() * 2);
            mTemp.left = mTemp.right - img.getIntrinsicWidth() * 2;
            mTemp.top = -img.getIntrinsicHeight();
            mTemp.right = getWidth() + img.getIntrinsicWidth();
            // 如果按在x上才是该区域
            Log.d(TAG, "ev.X : " + eventX +"ev.Y: " + eventY + " " +mTemp.toString());
            if (mTemp.contains(eventX, eventY)) {
                //当按钮级别为0时恢复初始状态
                Log.d(TAG, "setText");
                setText("");
            }
        }
        // The event still goes to EditText, so cursor placement and focus handling happen as
        // usual.
        return super.onTouchEvent(event);
    }

    /**
     * 控件获得焦点
     *
     * @param focused          是否获得焦点
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        isFocus = focused;
        if (focused) {//获取焦点
            // Only an empty field is re-padded for its hint and given the keyboard. The 50ms post
            // makes the keyboard request run after this callback returns.
            if (TextUtils.isEmpty(getText().toString())) {
                leftEdit();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UIUtils.showSoftInput(EditTextCenterView.this);
                    }
                }, 50);
            }
            // Both branches end at level 0 and show the icon only when there is text, so a right
            // or error icon is replaced by the clear icon on focus.
            if (img.getLevel() == 0) {
                if (length() > 0) {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                }
            } else {
                img.setLevel(0);//级别恢复
                if (length() > 0) {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                }
            }
        } else {//失去焦点
            // A right or error icon stays visible after focus leaves. Only the clear icon is
            // removed.
            if (img.getLevel() == 0) {//清空右侧图标
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
}
