/*
 * Callback contract for committed text, commit failures carrying an int code, and composing-text
 * deletions given as a count.
 */
package app.ime2;

public interface InputConnectionListener {
    int DEFAULT_CODE = 1;

    void commitFail(int code);

    void commitText(String text);

    void deleteComposingText(int count);
}
