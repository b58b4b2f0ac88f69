/*
 * Puts a small centred delete icon on a frame that clears a linked EditText when tapped. The frame
 * is visible only while that field has focus and holds text. The field is linked in one of two
 * ways: by the resource id from the styled attributes, looked up when the view is attached, or by
 * calling linkEditText directly. Linking installs a focus listener and a text watcher on the
 * field, and these drive this view's visibility.
 */
package com.brivatia.sunlogin.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.UIUtils;

public class EditTextDeleter extends FrameLayout {
    /**
     * Icon size in dp, converted to pixels by UIUtils.dp2px when the icon is added.
     */
    private static final int IV_WITH = 13;
    private static final int IV_HEIGHT = 13;
    private ImageView iv_delete;
    private EditText editText;
    private Context context;
    /**
     * Resource id of the field to link. It stays 0 with the one-argument constructor, so those
     * instances need a linkEditText call.
     */
    private int et_id;
    private TextWatcher textWatcher;

    public EditTextDeleter(Context context) {
        super(context);
        this.context=context;
        init();
    }

    public EditTextDeleter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTextDeleter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextDeleter);
        et_id = mTypedArray.getResourceId(0, 0);
        mTypedArray.recycle();
        init();
    }

    private void init() {
        iv_delete = new ImageView(context);
        iv_delete.setImageDrawable(getResources().getDrawable(R.drawable.icon_textfield_delete));
        LayoutParams layoutParams = new LayoutParams(UIUtils.dp2px(IV_WITH, context),
                UIUtils.dp2px(IV_HEIGHT, context), Gravity.CENTER);
        addView(iv_delete, layoutParams);
        // The listener covers the whole frame, not just the icon, and it clears whichever field
        // was linked last.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    editText.setText("");
            }
        });
    }

    public void linkEditText(final EditText editText) {
        if (this.editText != null && textWatcher != null) {
            this.editText.removeTextChangedListener(textWatcher);
        }
        this.editText=editText;
        // setOnFocusChangeListener replaces any focus listener the field already had.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus always hides the deleter. Gaining focus shows it only when
                // UIUtils.isEmptyEdit reports text.
                if (hasFocus){
                    if (UIUtils.isEmptyEdit(editText)){
                        setVisibility(INVISIBLE);
                    }else {
                        setVisibility(VISIBLE);
                    }
                }else {
                    setVisibility(INVISIBLE);
                }
            }
        });
        // The watcher is stored so that linking another field can remove it from this one.
        editText.addTextChangedListener(textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text changes set visibility without checking focus.
                if (TextUtils.isEmpty(s)){
                    setVisibility(INVISIBLE);
                }else {
                    setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
         // Requires the context to be an Activity containing an EditText with the id from
         // attribute index 0. Without that attribute no lookup is made.
         if (et_id != 0) {
             linkEditText((EditText)(((Activity)context).findViewById(et_id)));
         }
    }
}
