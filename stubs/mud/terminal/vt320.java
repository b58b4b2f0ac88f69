// Stand-in for the JTA terminal emulator (de.mud.terminal, named mud.terminal by the callers; not served here): a VT320-style terminal on a VDUBuffer. putString reads what the host sends (printable text,
// CR, LF, BS, TAB, BEL and the common CSI sequences: cursor moves, cursor position, erase in display and line;
// other sequences, such as colours, are read and ignored). keyPressed and keyTyped send what a key means to the
// host through write(): the function keys, arrows, page and editing keys as escape sequences, Enter as CR,
// Escape as ESC. Key modifiers do not change the sequences.
package mud.terminal;

import java.nio.charset.StandardCharsets;

public abstract class vt320 extends VDUBuffer {

    public static final int KEY_PAUSE = 1;
    public static final int KEY_F1 = 2;
    public static final int KEY_F12 = 13;
    public static final int KEY_UP = 14;
    public static final int KEY_DOWN = 15;
    public static final int KEY_LEFT = 16;
    public static final int KEY_RIGHT = 17;
    public static final int KEY_PAGE_DOWN = 18;
    public static final int KEY_PAGE_UP = 19;
    public static final int KEY_INSERT = 20;
    public static final int KEY_DELETE = 21;
    public static final int KEY_BACK_SPACE = 22;
    public static final int KEY_HOME = 23;
    public static final int KEY_END = 24;
    public static final int KEY_ENTER = 30;
    public static final int KEY_ESCAPE = 43;

    private static final String[] FUNCTION_KEYS = {"\u001bOP", "\u001bOQ", "\u001bOR", "\u001bOS", "\u001b[15~",
            "\u001b[17~", "\u001b[18~", "\u001b[19~", "\u001b[20~", "\u001b[21~", "\u001b[23~", "\u001b[24~"};

    private int state;
    private final StringBuilder params = new StringBuilder();

    public vt320() {
        super();
    }

    public vt320(int width, int height) {
        super(width, height);
    }

    /** Sends bytes to the host. */
    public abstract void write(byte[] b);

    /** Rings the bell. */
    public void beep() {
    }

    private void send(String s) {
        write(s.getBytes(StandardCharsets.UTF_8));
    }

    public void keyPressed(int keyCode, char keyChar, int modifiers) {
        if (keyCode >= KEY_F1 && keyCode <= KEY_F12) {
            send(FUNCTION_KEYS[keyCode - KEY_F1]);
            return;
        }
        switch (keyCode) {
            case KEY_UP:
                send("\u001b[A");
                break;
            case KEY_DOWN:
                send("\u001b[B");
                break;
            case KEY_RIGHT:
                send("\u001b[C");
                break;
            case KEY_LEFT:
                send("\u001b[D");
                break;
            case KEY_PAGE_UP:
                send("\u001b[5~");
                break;
            case KEY_PAGE_DOWN:
                send("\u001b[6~");
                break;
            case KEY_INSERT:
                send("\u001b[2~");
                break;
            case KEY_DELETE:
                send("\u001b[3~");
                break;
            case KEY_BACK_SPACE:
                send("\u007f");
                break;
            case KEY_HOME:
                send("\u001b[H");
                break;
            case KEY_END:
                send("\u001b[F");
                break;
            case KEY_ENTER:
                send("\r");
                break;
            case KEY_ESCAPE:
                send("\u001b");
                break;
            default:
                break;
        }
    }

    public void keyTyped(int keyCode, char keyChar, int modifiers) {
        if (keyCode == KEY_ENTER) {
            send("\r");
        } else if (keyCode == KEY_ESCAPE) {
            send("\u001b");
        } else if (keyChar != ' ' || keyCode == 0) {
            send(String.valueOf(keyChar));
        } else {
            keyPressed(keyCode, keyChar, modifiers);
        }
    }

    /** Shows what the host sent. */
    public void putString(String s) {
        for (int i = 0; i < s.length(); i++) {
            putChar(s.charAt(i));
        }
        redraw();
    }

    /** Shows len characters of s from start; the character widths are not used. */
    public void putString(char[] s, byte[] fullwidths, int start, int len) {
        putString(new String(s, start, len));
    }

    private void lineFeed() {
        if (cursorY == height - 1) {
            scrollUp();
        } else {
            cursorY++;
        }
    }

    private void putChar(char c) {
        switch (state) {
            case 1:
                if (c == '[') {
                    state = 2;
                    params.setLength(0);
                } else {
                    state = 0;
                }
                return;
            case 2:
                if ((c >= '0' && c <= '9') || c == ';' || c == '?') {
                    params.append(c);
                } else {
                    state = 0;
                    csi(c);
                }
                return;
            default:
                break;
        }
        switch (c) {
            case 27:
                state = 1;
                break;
            case '\r':
                cursorX = 0;
                break;
            case '\n':
                lineFeed();
                break;
            case '\b':
                if (cursorX > 0) {
                    cursorX--;
                }
                break;
            case '\t':
                cursorX = Math.min(width - 1, (cursorX / 8 + 1) * 8);
                break;
            case 7:
                beep();
                break;
            default:
                if (c >= ' ') {
                    if (cursorX >= width) {
                        cursorX = 0;
                        lineFeed();
                    }
                    putChar(cursorX, cursorY, c);
                    cursorX++;
                }
                break;
        }
    }

    private int param(int index, int def) {
        String[] parts = params.toString().replace("?", "").split(";", -1);
        if (index < parts.length && !parts[index].isEmpty()) {
            try {
                return Integer.parseInt(parts[index]);
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    private void csi(char command) {
        int x = Math.min(cursorX, width - 1);
        switch (command) {
            case 'A':
                setCursorPosition(x, cursorY - param(0, 1));
                break;
            case 'B':
                setCursorPosition(x, cursorY + param(0, 1));
                break;
            case 'C':
                setCursorPosition(x + param(0, 1), cursorY);
                break;
            case 'D':
                setCursorPosition(x - param(0, 1), cursorY);
                break;
            case 'H':
            case 'f':
                setCursorPosition(param(1, 1) - 1, param(0, 1) - 1);
                break;
            case 'J': {
                int mode = param(0, 0);
                if (mode == 0) {
                    clearLine(cursorY, x, width);
                    for (int l = cursorY + 1; l < height; l++) {
                        clearLine(l, 0, width);
                    }
                } else if (mode == 1) {
                    for (int l = 0; l < cursorY; l++) {
                        clearLine(l, 0, width);
                    }
                    clearLine(cursorY, 0, x + 1);
                } else {
                    for (int l = 0; l < height; l++) {
                        clearLine(l, 0, width);
                    }
                }
                break;
            }
            case 'K': {
                int mode = param(0, 0);
                if (mode == 0) {
                    clearLine(cursorY, x, width);
                } else if (mode == 1) {
                    clearLine(cursorY, 0, x + 1);
                } else {
                    clearLine(cursorY, 0, width);
                }
                break;
            }
            default:
                break;
        }
    }
}
