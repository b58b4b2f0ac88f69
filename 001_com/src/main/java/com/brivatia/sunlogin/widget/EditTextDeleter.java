/*
 * Shows a small delete icon that empties a linked EditText when clicked, and shows itself only
 * while that field is focused and holds text. The field is linked either by calling linkEditText
 * or through the linkEditText attribute id, which is resolved when the view is attached to a
 * window.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import app.util.ViewUtils;
import app.ads2.ScreenUtils;

import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;

public class EditTextDeleter extends FrameLayout {

    private EditText editText;

    private Context context;

    /**
     * Icon size in dp, converted to pixels in init.
     */
    private static final int IV_WITH = 13;

    private static final int IV_HEIGHT = 13;

    /**
     * 0 means no attribute was given, so onAttachedToWindow links nothing; the one-argument
     * constructor never reads attributes and leaves it 0.
     */
    private int et_id;

    private TextWatcherAdapter textWatcher;


    public EditTextDeleter(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public EditTextDeleter(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTextDeleter(@NonNull Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.EditTextDeleter, defStyleAttr, 0);
        et_id = typedArray.getResourceId(R.styleable.EditTextDeleter_linkEditText, 0);
        typedArray.recycle();
        init();
    }

    private void init() {
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_textfield_delete));
        LayoutParams layoutParams = new LayoutParams(
                ScreenUtils.dpToPx(IV_WITH, context),
                ScreenUtils.dpToPx(IV_HEIGHT, context),
                Gravity.CENTER);
        addView(imageView, layoutParams);
        // The listener is on this whole frame, so a tap anywhere inside it clears the linked
        // field.
        setOnClickListener(v -> {
            editText.setText("");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void linkEditText(EditText editText) {
        // The watcher is removed from the previous field so only the current field drives this
        // view's visibility, and relinking the same field on reattach does not stack watchers.
        if (this.editText != null && textWatcher != null)
            this.editText.removeTextChangedListener(textWatcher);
        this.editText = editText;
        // This replaces any focus listener already set on the field, since a view holds only one.
        editText.setOnFocusChangeListener(((v, hasFocus) -> {
            if (hasFocus) {
                if (ViewUtils.isEmpty(editText)) {
                    setVisibility(INVISIBLE);
                } else
                    setVisibility(VISIBLE);
            } else
                setVisibility(INVISIBLE);
        }));
        textWatcher = new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s))
                    setVisibility(INVISIBLE);
                else
                    setVisibility(VISIBLE);
            }
        };
        editText.addTextChangedListener(textWatcher);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Looks up the EditText by the linkEditText attribute id in this view's window hierarchy,
        // if the attribute was set.
        if (et_id != 0) {
            // findViewById returns the first match in the tree; a view with that id that is not an
            // EditText is ignored.
            View found = getRootView().findViewById(et_id);
            if (found instanceof EditText)
                linkEditText((EditText) found);
        }
    }
}
