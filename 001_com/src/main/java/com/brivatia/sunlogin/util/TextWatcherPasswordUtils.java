/*
 * Sets an EditText to show its text masked as a password. It also shows the given eye ImageButton
 * only while the field holds text.
 */
package com.brivatia.sunlogin.util;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;

/**
 * 密码是否可以明文显示
 */
public class TextWatcherPasswordUtils {
    public static void setPasswordTextWatcher(final ImageButton openEye, EditText etInfo) {
        if (etInfo == null || openEye == null) {
            return;
        }
        // Sets the default typeface before masking, so the field keeps the normal font rather than
        // a different password-style one.
        etInfo.setTypeface(Typeface.DEFAULT);
        etInfo.setTransformationMethod(new PasswordTransformationMethod());
        // Adds a new watcher on each call, so calling this twice on the same field makes each text
        // change update the button twice.
        etInfo.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // The button's visibility is only updated when the text changes, so the caller
                // sets its starting state.
                handleTextChangeAdapter(openEye, s);
            }
        });
    }

    public static void setEditTextStatus(EditText etInfo) {
        if (etInfo == null) {
            return;
        }
        etInfo.setTypeface(Typeface.DEFAULT);
        etInfo.setTransformationMethod(new PasswordTransformationMethod());
    }

    public static void handleTextChangeAdapter(ImageButton openEye, CharSequence s) {
        // Null or empty text hides the button with INVISIBLE, which keeps its layout space so
        // nearby views do not shift when typing starts.
        if (TextUtils.isEmpty(s) || s.length() <= 0) {
            openEye.setVisibility(View.INVISIBLE);
        } else {
            openEye.setVisibility(View.VISIBLE);
        }
    }
}
