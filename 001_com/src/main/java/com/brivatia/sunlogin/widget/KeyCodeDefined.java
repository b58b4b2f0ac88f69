/*
 * A compound key-code picker inflated from keycode_defined_view, made of a key-code button and a
 * clear control. XML attributes choose its starting text, selection, whether the clear control
 * shows, and a game style with white text. Clicks select the button or empty it, and callers push
 * new states through setKeyCodeStatus. Every click is also reported to Sensors Data analytics.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class KeyCodeDefined extends RelativeLayout implements View.OnClickListener {
    private View mView;
    private Context mContext;
    private View mClear;
    private Button mBtnKeyCode;
    private String text;
    private String initText;
    private boolean isSelect;
    private boolean isClear;
    private boolean isGame;

    public KeyCodeDefined(Context context) {
        this(context, null);
    }

    public KeyCodeDefined(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KeyCodeDefined(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Clearing empties the button text and hides the clear control, but leaves the button's
        // selected state as it is.
        if (id == R.id.clear) {
            if(mBtnKeyCode != null){
                mBtnKeyCode.setText("");
            }
            if (mClear != null) {
                mClear.setVisibility(View.GONE);
            }
        } else if (id == R.id.keycode_button) {
            // A button click only ever selects; nothing in this class deselects it except
            // setKeyCodeStatus.
            if (mBtnKeyCode != null) {
                mBtnKeyCode.setSelected(true);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void init(Context context, AttributeSet attrs) {
        // The order matters: the layout must be inflated and the attributes read before initView
        // looks up children and applies those attributes.
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.keycode_defined_view, this);
        initTypedArray(context, attrs);
        initView();
        initListener();
    }

    private void initListener() {
        if (mBtnKeyCode != null) {
            mBtnKeyCode.setOnClickListener(this);
        }
        if (mClear != null) {
            mClear.setOnClickListener(this);
        }
    }

    private void initTypedArray(Context context, AttributeSet attrs) {
        // Missing string attributes come back null and missing booleans fall back to false; the
        // TypedArray is recycled once all values are copied into fields.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KeyCodeDefined);
        text = typedArray.getString(R.styleable.KeyCodeDefined_keycodeText);
        initText = typedArray.getString(R.styleable.KeyCodeDefined_initText);
        isSelect = typedArray.getBoolean(R.styleable.KeyCodeDefined_keycodeSelector, false);
        isClear = typedArray.getBoolean(R.styleable.KeyCodeDefined_clear_show, false);
        isGame = typedArray.getBoolean(R.styleable.KeyCodeDefined_isGame, false);
        typedArray.recycle();
    }

    private void initView() {
        mClear = mView.findViewById(R.id.clear);
        // Unlike the other methods, initView dereferences the children without null checks, so the
        // inflated layout must contain both ids.
        mClear.setVisibility(isClear ? View.VISIBLE : View.GONE);
        mBtnKeyCode = mView.findViewById(R.id.keycode_button);
        if (isGame) {
            mBtnKeyCode.setTextColor(Color.WHITE);
            mBtnKeyCode.setBackgroundResource(R.drawable.keyboard_enjoy_button_function_selector);
        }
        mBtnKeyCode.setSelected(isSelect);
        // initText takes priority over text; if both are empty, the button keeps whatever text the
        // layout defines.
        if (!TextUtils.isEmpty(initText)) {
            mBtnKeyCode.setText(initText);
        } else if (!TextUtils.isEmpty(text)) {
            mBtnKeyCode.setText(text);
        }
    }

    public void setKeyCodeStatus(boolean isSelect, String text) {
        if (mBtnKeyCode != null) {
            mBtnKeyCode.setSelected(isSelect);
            mBtnKeyCode.setText(text);
        }
        if (mClear != null) {
            // The clear control shows only when the key is selected, the text is non-empty, and
            // the text is not the choose_keycode prompt (compared ignoring case). For example,
            // selected with "Ctrl" shows it, while selected with the prompt string hides it.
            mClear.setVisibility(!isSelect || TextUtils.isEmpty(text) || (mContext.getString(R.string.choose_keycode).equalsIgnoreCase(text)) ? View.GONE : View.VISIBLE);
        }
    }
}
