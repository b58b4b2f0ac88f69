package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.nio.charset.StandardCharsets;

import mud.terminal.VDUDisplay;
import mud.terminal.vt320;

/**
 * SSH terminal screen. Before the session is connected it is a small local line editor for the
 * account and the password (shown as prompts on their own lines); once connected, typed text goes to
 * the OnInputTextListener and the host's output, written into {@link #buffer}, is drawn here.
 */
public class SSHView extends View implements VDUDisplay {
    // 终端的列数和行数，与 RemoteSshFragment 设置的 pty 大小一致
    public static final int COLUMNS = 40;
    public static final int ROWS = 23;

    /**
     * The terminal screen. What it sends for a key (keyTyped/keyPressed) goes to the input
     * listener as text, which writes it to the session.
     */
    public final vt320 buffer;
    /**
     * Number of prompt lines shown: 1 while the account is typed, 2 while the password is typed,
     * 3 once connecting.
     */
    public int lineCount;
    public final StringBuilder username = new StringBuilder();
    public final StringBuilder password = new StringBuilder();

    private boolean connected;
    private OnInputTextListener inputTextListener;
    private OnKeyCodeEnterListener keyCodeEnterListener;
    private final Paint textPaint;
    private final Paint cursorPaint;
    private float charWidth;
    private float lineHeight;
    private float baseline;

    public SSHView(Context context) {
        this(context, null);
    }

    public SSHView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SSHView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buffer = new vt320(COLUMNS, ROWS) {
            @Override
            public void write(byte[] b) {
                if (inputTextListener != null) {
                    inputTextListener.onInputText(new String(b, StandardCharsets.UTF_8));
                }
            }
        };
        buffer.setDisplay(this);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(Typeface.MONOSPACE);
        textPaint.setColor(Color.WHITE);
        cursorPaint = new Paint();
        cursorPaint.setColor(Color.GREEN);
        setBackgroundColor(Color.BLACK);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int textWidth = Math.max(1, width - getPaddingLeft() - getPaddingRight());
        // The text size is chosen so that COLUMNS monospace characters fill the width.
        textPaint.setTextSize(16);
        float size = 16 * textWidth / (COLUMNS * Math.max(1f, textPaint.measureText("M")));
        textPaint.setTextSize(size);
        charWidth = textPaint.measureText("M");
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        lineHeight = metrics.descent - metrics.ascent;
        baseline = -metrics.ascent;
        int height = (int) Math.ceil(lineHeight * ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        char[][] lines = buffer.charArray;
        int base = buffer.screenBase;
        for (int l = 0; l < buffer.height && base + l < lines.length; l++) {
            char[] line = lines[base + l];
            canvas.drawText(line, 0, line.length, left, top + l * lineHeight + baseline, textPaint);
        }
        float cursorX = left + buffer.getCursorColumn() * charWidth;
        float cursorY = top + buffer.getCursorRow() * lineHeight;
        canvas.drawRect(cursorX, cursorY + lineHeight - 3, cursorX + charWidth, cursorY + lineHeight, cursorPaint);
    }

    /**
     * Called by the buffer when its lines change; may come from the reading thread.
     */
    @Override
    public void redraw() {
        postInvalidate();
    }

    /**
     * The host output has already been written into {@link #buffer} by the reading thread; this
     * shows it on the UI thread.
     */
    public void addString(String text) {
        invalidate();
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * True when the cursor line lies below the visible part of the window (under the soft
     * keyboard).
     */
    public boolean isCursorDown() {
        Rect visible = new Rect();
        getWindowVisibleDisplayFrame(visible);
        int[] location = new int[2];
        getLocationOnScreen(location);
        float cursorBottom = location[1] + getPaddingTop() + (buffer.getCursorRow() + 1) * lineHeight;
        return cursorBottom > visible.bottom;
    }

    /**
     * Clears the screen and the typed account and password.
     */
    public void clearTextView() {
        for (int l = 0; l < buffer.height; l++) {
            buffer.clearLine(l, 0, buffer.width);
        }
        buffer.setCursorPosition(0, 0);
        username.setLength(0);
        password.setLength(0);
        lineCount = 0;
        invalidate();
    }

    /**
     * Shows the account prompt; what is typed next is the account.
     */
    public void setDisPlayUsername(String prompt) {
        username.setLength(0);
        password.setLength(0);
        lineCount = 1;
        showPrompt(prompt);
    }

    /**
     * Shows the next prompt line (the password prompt, then the connecting notice).
     */
    public void setDisPlayPassword(String prompt) {
        lineCount++;
        showPrompt(prompt);
    }

    private void showPrompt(String prompt) {
        if (buffer.getCursorColumn() > 0 || buffer.getCursorRow() > 0) {
            buffer.putString("\r\n");
        }
        buffer.putString(prompt);
    }

    /**
     * Removes the last typed character of the account or password.
     */
    public void deleteDisPlayChar() {
        StringBuilder field = currentField();
        if (field != null && field.length() > 0) {
            field.setLength(field.length() - 1);
            if (field == username) {
                buffer.putString("\b \b");
            }
        }
    }

    private StringBuilder currentField() {
        if (lineCount == 1) {
            return username;
        } else if (lineCount == 2) {
            return password;
        }
        return null;
    }

    /**
     * Typed text: sent to the session once connected, else added to the account (echoed) or the
     * password (not echoed).
     */
    private void inputText(CharSequence text) {
        if (connected) {
            if (inputTextListener != null) {
                inputTextListener.onInputText(text.toString());
            }
            return;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r') {
                if (keyCodeEnterListener != null) {
                    keyCodeEnterListener.onKeyEnter();
                }
            } else {
                StringBuilder field = currentField();
                if (field != null) {
                    field.append(c);
                    if (field == username) {
                        buffer.putString(String.valueOf(c));
                    }
                }
            }
        }
    }

    private void deleteChar() {
        if (inputTextListener != null) {
            inputTextListener.onKetConnectedDel();
        }
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NONE;
        return new BaseInputConnection(this, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                inputText(text);
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                for (int i = 0; i < beforeLength; i++) {
                    deleteChar();
                }
                return true;
            }
        };
    }

    /**
     * Keys not taken by the OnKeyListener (which is set once connected).
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (connected) {
                buffer.keyTyped(vt320.KEY_ENTER, ' ', 0);
            } else if (keyCodeEnterListener != null) {
                keyCodeEnterListener.onKeyEnter();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteChar();
            return true;
        }
        int unicode = event.getUnicodeChar();
        if (unicode > 0) {
            inputText(String.valueOf((char) unicode));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setOnInputTextListener(OnInputTextListener listener) {
        this.inputTextListener = listener;
    }

    public void setOnKeyCodeEnterListener(OnKeyCodeEnterListener listener) {
        this.keyCodeEnterListener = listener;
    }

    public interface OnInputTextListener {
        /**
         * Text to send to the session.
         */
        void onInputText(String text);

        /**
         * The delete key: the session's backspace once connected, else a local delete.
         */
        void onKetConnectedDel();
    }

    public interface OnKeyCodeEnterListener {
        void onKeyEnter();
    }
}
