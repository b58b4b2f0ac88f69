package com.brivatia.sunlogin.wrapper;

/**
 * The characters start (inclusive) to end (exclusive) of a source sequence, without copying.
 */
public class CharSequenceWrapper implements CharSequence {
    private final CharSequence source;
    private final int start;
    private final int end;

    public CharSequenceWrapper(CharSequence source, int start, int end) {
        this.source = source;
        this.start = start;
        this.end = end;
    }

    @Override
    public int length() {
        return end - start;
    }

    @Override
    public char charAt(int index) {
        return source.charAt(start + index);
    }

    @Override
    public CharSequence subSequence(int from, int to) {
        return source.subSequence(start + from, start + to);
    }

    @Override
    public String toString() {
        return source.subSequence(start, end).toString();
    }
}
