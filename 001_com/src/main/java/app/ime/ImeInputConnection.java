/*
 * Mirrors editor changes to an InputConnectionListener by counting how many chars have been
 * forwarded (composingLength) and comparing that count with the editor's length after each change.
 * commitText and setComposingText first let BaseInputConnection update the editable, then
 * syncComposingText sends the new tail or a deletion for the shortfall. deleteSurroundingText
 * forwards left deletions and lowers the count.
 */
package app.ime;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import app.ime2.InputConnectionListener;

public class ImeInputConnection extends BaseInputConnection {
    public static final String TAG = "a";
    public InputConnectionListener inputListener;
    public boolean suppressed;

    /**
     * Chars the listener is taken to hold; raised by commitToListener, lowered by deleteComposing,
     * never below 0.
     */
    public int composingLength = 0;

    public ImeInputConnection(View targetView, boolean fullEditor) {
        super(targetView, fullEditor);
    }

    public final void commitToListener(CharSequence text) {
        // Counted before the listener check, so the count grows even with no listener set.
        composingLength += text.length();
        String textString = String.valueOf(text);
        if (inputListener != null && !TextUtils.isEmpty(textString)) {
            inputListener.commitText(textString);
        }
    }

    public final void deleteComposing(int length) {
        if (length > 0) {
            composingLength = Math.max(0, composingLength - length);
            if (inputListener != null) {
                inputListener.deleteComposingText(length);
            }
        }
    }

    public final void syncComposingText(CharSequence text, int newCursorPosition) {
        String editableStr = getEditable().toString();
        int editableLen = TextUtils.isEmpty(editableStr) ? 0 : editableStr.length();
        // With equal nonzero lengths, newCursorPosition chars are deleted first; for editor "ab",
        // count 2 and position 1, the count drops to 1 and the next branch sends "b", bringing it
        // back to 2.
        if (editableLen == composingLength && editableLen > 0) {
            deleteComposing(newCursorPosition);
        }
        // Editor "abc" with count 1 sends "bc" and sets the count to 3; editor "a" with count 3
        // deletes 2.
        if (editableLen > composingLength && composingLength >= 0) {
            commitToListener(editableStr.substring(composingLength));
        } else if (editableLen < composingLength) {
            deleteComposing(composingLength - editableLen);
        }
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        // The editable changes before the check, so a suppressed commit updates the editor but not
        // the listener or the count.
        super.commitText(text, newCursorPosition);
        if (suppressed) {
            return true;
        }

        syncComposingText(text, newCursorPosition);
        return true;
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    @Override
    public boolean deleteSurroundingText(int leftLength, int rightLength) {
        // Only left-side deletions are forwarded; composingLength shrinks by the same amount, to
        // no less than 0.
        if (leftLength > 0 && rightLength == 0) {
            deleteComposing(leftLength);
        }
        return super.deleteSurroundingText(leftLength, rightLength);
    }

    public void setInputListener(InputConnectionListener inputListener) {
        this.inputListener = inputListener;
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        super.setComposingText(text, newCursorPosition);
        syncComposingText(text, newCursorPosition);
        return true;
    }
}
