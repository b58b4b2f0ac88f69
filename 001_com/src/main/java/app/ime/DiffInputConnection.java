/*
 * Mirrors input-method edits to an InputConnectionListener as single-char commits and counted
 * deletions, and also applies them to the editor through BaseInputConnection. Each
 * setComposingText is compared with lastComposing: the shared prefix is kept, the rest of the old
 * text is deleted and the new tail is sent. commitText does the same diff once more and then
 * clears lastComposing, as finishComposingText does. While suppressed is set, commits and
 * composing text reach the editor only.
 */
package app.ime;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import app.ime2.InputConnectionListener;
import app.util.AppLog;

public class DiffInputConnection extends BaseInputConnection {
    public static final String TAG = ImeInputConnection.class.getSimpleName();
    /**
     * When true, commitText and setComposingText update the editor and send nothing to the
     * listener.
     */
    public boolean suppressed;
    public InputConnectionListener inputListener;

    /**
     * Composing text already forwarded to the listener, used as the base for prefix diffs; null
     * when no composition is being tracked.
     */
    public CharSequence lastComposing;

    public DiffInputConnection(View targetView, boolean fullEditor) {
        super(targetView, fullEditor);
    }

    /**
     * Counts leading chars both sequences share: "teh" and "the" give 1, "ab" and "abc" give 2,
     * and an empty input gives 0.
     */
    public static int commonPrefixLength(CharSequence one, CharSequence other) {
        final int len = Math.min(one.length(), other.length());
        for (int i = 0; i < len; i++) {
            if (one.charAt(i) != other.charAt(i))
                return i;
        }
        return len;
    }

    /**
     * Drops empty text and does nothing without a listener.
     */
    public final void commitToListener(CharSequence text) {
        String textString = String.valueOf(text);
        if (inputListener != null && !TextUtils.isEmpty(textString)) {
            inputListener.commitText(textString);
        }
    }

    /**
     * Ignores zero or negative counts, so a full prefix match sends no deletion.
     */
    public final void deleteComposing(int length) {
        if (inputListener != null && length > 0) {
            inputListener.deleteComposingText(length);
        }
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        if (suppressed) {
            super.commitText(text, newCursorPosition);
            return true;
        }
        Editable content = getEditable();
        if (content == null) {
            return false;
        }
        int spanStart = getComposingSpanStart(content);
        int spanEnd = getComposingSpanEnd(content);
        // Characters already sent while composing are skipped, and those past the shared prefix
        // are deleted. For example, composing "ab" then committing "abc" sends only "c";
        // composing "teh" then committing "the" deletes 2 and sends "he".
        int start = 0;
        // The diff runs only while the editor still has a composing span; otherwise every char of
        // text is sent.
        if (lastComposing != null && spanStart != -1 && spanEnd != -1) {
            start = commonPrefixLength(lastComposing, text);
            deleteComposing(lastComposing.length() - start);
        }
        for (int i = start; i < text.length(); i++) {
            commitToListener(String.valueOf(text.charAt(i)));
        }
        // The commit ends the composition, so the next setComposingText has no base to diff
        // against.
        lastComposing = null;
        super.commitText(text, newCursorPosition);
        return true;
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    @Override
    public boolean deleteSurroundingText(int leftLength, int rightLength) {
        // Only pure left deletions reach the listener; deletions that also remove text right of
        // the cursor change the editor only.
        if (leftLength > 0 && rightLength == 0) {
            deleteComposing(leftLength);
        }
        return super.deleteSurroundingText(leftLength, rightLength);
    }

    public void setInputListener(InputConnectionListener inputListener) {
        this.inputListener = inputListener;
    }

    @Override
    public boolean finishComposingText() {
        AppLog.info(TAG, "finishComposingText>>>");
        lastComposing = null;
        return super.finishComposingText();
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        if (suppressed) {
            super.setComposingText(text, newCursorPosition);
            return true;
        }
        int start = 0;
        // For example, last "ab" and new "ac" give common 1, so 1 char is deleted and "c" is sent.
        if (lastComposing != null) {
            int common = commonPrefixLength(lastComposing, text);
            deleteComposing(lastComposing.length() - common);
            start = common;
        } else {
            Editable content = getEditable();
            if (content == null) {
                return false;
            }
            int spanStart = getComposingSpanStart(content);
            int spanEnd = getComposingSpanEnd(content);
            // The editor still holds a composing span that was not tracked: the listener gets one
            // deletion, start is set past the end so nothing of text is sent, and the editor keeps
            // only its last spanEnd - spanStart chars.
            if (spanStart != -1 || spanEnd != -1) {
                deleteComposing(1);
                start = text.length();
                int len = spanEnd - spanStart;
                if (content.length() >= len) {
                    content.delete(0, content.length() - len);
                }
            }
        }
        for (int i = start; i < text.length(); i++) {
            commitToListener(String.valueOf(text.charAt(i)));
        }
        lastComposing = text;
        super.setComposingText(text, newCursorPosition);
        return true;
    }
}
