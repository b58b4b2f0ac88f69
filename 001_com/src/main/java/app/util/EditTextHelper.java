/*
 * Puts an EditText into masked password display and keeps a clear button's visibility in step with
 * the field's text. bindClearButton masks the field, then registers a text watcher that calls
 * updateClearButton on every change. The button is therefore not updated until the first edit
 * after binding.
 */
package app.util;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;

public class EditTextHelper {

    // updateClearButton：根据输入内容显示或隐藏清除按钮
    public static void updateClearButton(ImageButton buttonClean, CharSequence s) {
        // Null or empty text hides the button; the length check adds nothing beyond what isEmpty
        // already covers.
        if (TextUtils.isEmpty(s) || s.length() <= 0) {
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the field does
            // not shift as text appears and disappears.
            buttonClean.setVisibility(View.INVISIBLE);
        } else {
            buttonClean.setVisibility(View.VISIBLE);
        }
    }

    // maskPassword：以密码形式显示输入内容
    public static void maskPassword(EditText editText) {
        if (editText != null) {
            editText.setTypeface(Typeface.DEFAULT);
            editText.setTransformationMethod(new PasswordTransformationMethod());
        }
    }

    // bindClearButton：以密码形式显示输入内容，并随输入切换清除按钮
    public static void bindClearButton(ImageButton buttonClean, EditText editText) {
        // If either view is null, nothing is bound and the field is not masked either.
        if (editText == null || buttonClean == null) {
            return;
        }
        editText.setTypeface(Typeface.DEFAULT);
        editText.setTransformationMethod(new PasswordTransformationMethod());
        editText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                updateClearButton(buttonClean, s);
            }
        });
    }
}
