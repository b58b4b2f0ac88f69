package com.brivatia.sunlogin.input.bean;

/**
 * Text committed by the input method and waiting to be sent to the remote host: the text and
 * the offset from which its characters are still to be sent. A null text stands for a deletion
 * of start characters, kept in order with the text around it.
 */
public class CommitText {
    private final int start;
    private final CharSequence text;

    public CommitText(int start, CharSequence text) {
        this.start = start;
        this.text = text;
    }

    public int getStart() {
        return start;
    }

    public CharSequence getText() {
        return text;
    }
}
