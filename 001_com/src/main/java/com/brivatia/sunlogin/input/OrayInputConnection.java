/*
 * Forwards input-method text to a listener as single characters and deletion counts, while every
 * override still hands the text to the base class so the editable stays in step. Unless
 * interception is on, each new composing or committed string is compared with the last composing
 * string. The shared prefix is skipped, the old string's differing tail is sent as a deletion, and
 * the new tail is queued. A sender thread, started on the first queued text, drains the queue in
 * order until exitDesktop stops it.
 */
package com.brivatia.sunlogin.input;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import com.brivatia.sunlogin.input.bean.CommitText;
import com.brivatia.sunlogin.input.listener.IInputIInfoListener;
import com.brivatia.sunlogin.util.LogUtil;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Describe: 自定义输入控制
 */
public class OrayInputConnection extends BaseInputConnection {
    private static final String TAG = "OrayInputConnection";
    /**
     * Limit on new characters per send; a longer tail is refused through commitFail and nothing is
     * queued.
     */
    private final int MAX_LENGTH = 256;
    /**
     * Last composing text; null after a commit or finishComposingText, so the next composition is
     * not diffed against it.
     */
    private CharSequence currentCharSequence;
    /**
     * Pending tails and deletions (null text, count in start), offered by the input-method thread
     * and polled by the sender thread.
     */
    private final Queue<CommitText> waitData;
    private IInputIInfoListener listener;
    private boolean mInterceptInput;
    /**
     * Keeps the sender loop running; exitDesktop clears it to end the loop.
     */
    private volatile boolean isThreadStart;

    public OrayInputConnection(View targetView, boolean fullEditor) {
        super(targetView, fullEditor);
        this.waitData = new ConcurrentLinkedQueue<>();
        isThreadStart = false;
    }

    public void interceptInput(boolean intercept) {
        mInterceptInput = intercept;
    }

    public void setInputInfoListener(IInputIInfoListener l) {
        listener = l;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        if (mInterceptInput) {
            super.commitText(text, newCursorPosition);
            return true;
        }
        Editable source = getEditable();
        if (source == null) return false;

        int start = getComposingSpanStart(source);
        int end = getComposingSpanEnd(source);
        final int INVALID_COMMIT_LENGTH = -1;
        int commitLength = 0;
        // The diff applies only when composing text exists and was tracked. Composing "hel" and
        // then committing "help" gives a prefix of 3, so the zero deletion is dropped and only "p"
        // is queued. Committing the same text that was composed queues nothing, because it was
        // already sent while composing.
        if (currentCharSequence != null && start != INVALID_COMMIT_LENGTH && end != INVALID_COMMIT_LENGTH) {
            if (currentCharSequence.equals(text)) {
                commitLength = text.length();
            } else {
                commitLength = compareCharSequence(currentCharSequence, text);
                deleteComposingText(currentCharSequence.length() - commitLength);
            }
        }
        commitText(commitLength, text);
        currentCharSequence = null;
        super.commitText(text, newCursorPosition);
        return true;
    }

    private void commitText(int start, CharSequence commitText) {
        // Measured on the tail: 300 characters from start 100 leave 200, which passes.
        if (commitText.length() - start > MAX_LENGTH) {
            if (listener != null) {
                listener.commitFail(IInputIInfoListener.TEXT_TOO_LONG);
            }
            return;
        }
        // An empty tail queues nothing, yet the sender is still started below.
        if (start < commitText.length()) {
            waitData.offer(new CommitText(start, commitText));
        }
        // A commit after exitDesktop finds the flag cleared and starts a fresh sender.
        if (!isThreadStart) {
            isThreadStart = true;
            new Thread(() -> {
                while (isThreadStart) {
                    CommitText commitText1 = waitData.poll();
                    if (commitText1 != null) {
                        int startTmp = commitText1.getStart();
                        CharSequence text = commitText1.getText();
                        // A null text is a deletion queued by deleteComposingText, startTmp long.
                        if (text == null) {
                            listener.deleteComposingText(startTmp);
                            continue;
                        }
                        for (int i = startTmp; i < text.length(); i++) {
                            CharSequence tmp = String.valueOf(text.charAt(i));
                            commitText(String.valueOf(tmp));
                        }
                    }
                }
            }).start();
        }
    }

    public void exitDesktop() {
        isThreadStart = false;
        waitData.clear();
    }

    /**
     * Length of the common prefix: "abcd" and "abxy" give 2, and "ab" and "abc" also give 2.
     */
    public static int compareCharSequence(CharSequence oldText, CharSequence text) {
        int length = Math.min(oldText.length(), text.length());
        for (int i = 0; i < length; i++) {
            if (oldText.charAt(i) != text.charAt(i)) {
                return i;
            }
        }
        return length;
    }

    @Override
    public boolean finishComposingText() {
        LogUtil.i(TAG, "finishComposingText>>>");
        currentCharSequence = null;
        return super.finishComposingText();
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        if (mInterceptInput) {
            super.setComposingText(text, newCursorPosition);
            return true;
        }
        int commitLength = 0;
        // "hello" followed by "help" share 3 characters, so 2 are deleted and "p" is sent.
        if (currentCharSequence != null) {
            commitLength = compareCharSequence(currentCharSequence, text);
            int lengthBefore = currentCharSequence.length() - commitLength;
            deleteComposingText(lengthBefore);
        } else {
            Editable source = getEditable();
            if (source == null) return false;
            int start = getComposingSpanStart(source);
            int end = getComposingSpanEnd(source);

            // -1 表示当前没有组合文本
            final int INVALID_COMPOSING_INDEX = -1;
            // Composing text exists but was not tracked here. One character is deleted on the
            // listener side, and the full length is skipped so nothing is sent. Everything in the
            // editable before its last end - start characters is then removed.
            if (start != INVALID_COMPOSING_INDEX || end != INVALID_COMPOSING_INDEX) {
                // 回删一次，并清除组合文本之外的多余内容
                deleteComposingText(1);
                commitLength = text.length();
                int total = end - start;
                if (source.length() >= total) {
                    source.delete(0, source.length() - total);
                }
            }
        }
        commitText(commitLength, text);
        currentCharSequence = text;
        super.setComposingText(text, newCursorPosition);
        return true;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // Only pure backspaces, with nothing after the cursor, are mirrored to the listener; the
        // base class deletes in every case.
        if (beforeLength > 0 && afterLength == 0) {
            deleteComposingText(beforeLength);
        }
        return super.deleteSurroundingText(beforeLength, afterLength);
    }

    private void commitText(CharSequence text) {
        if (listener != null) {
            String temp = String.valueOf(text);
            if (TextUtils.isEmpty(temp)) return;
            listener.commitText(temp);
        }
    }

    /**
     * Counts of zero or less are dropped. Once the sender runs, the deletion is queued behind the
     * characters still waiting, so it reaches the listener after them.
     */
    private void deleteComposingText(int len) {
        if (listener != null) {
            if (len > 0) {
                if (isThreadStart) {
                    waitData.offer(new CommitText(len, null));
                } else {
                    listener.deleteComposingText(len);
                }
            }
        }
    }
}
