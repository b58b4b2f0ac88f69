/*
 * An AppCompatEditText that rewrites the editor options passed to the keyboard, so the action key
 * can offer a done action rather than a plain Enter.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

public class MuleTextEditText extends AppCompatEditText {

    public MuleTextEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MuleTextEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MuleTextEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The super call fills outAttrs first, so the edits below change what the keyboard
        // receives.
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        int imeOptions = outAttrs.imeOptions;
        int action = imeOptions & EditorInfo.IME_MASK_ACTION;
        // Replace the action with "done"
        if ((imeOptions & EditorInfo.IME_ACTION_DONE) != 0) {
            // XOR with action clears exactly the action bits, and the OR then sets DONE, while
            // flags outside the mask survive. The test is a bit test against DONE's value: NEXT
            // (5) gives 5 & 6 = 4 and becomes DONE (6), whereas an unspecified action (0) is left
            // alone.
            outAttrs.imeOptions = imeOptions ^ action | EditorInfo.IME_ACTION_DONE;
        }
        // Android sets this flag on multi-line fields; clearing it lets the keyboard show the
        // action instead of a newline key.
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return inputConnection;
    }
}
