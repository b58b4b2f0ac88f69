// Stand-in for the JTA terminal emulator (de.mud.terminal, named mud.terminal by the callers; not served here): the character screen: a grid of characters with a cursor. Text written past the
// right edge wraps, and a line feed on the last row scrolls the screen up one line.
package mud.terminal;

import java.util.Arrays;

public class VDUBuffer {

    public int width;
    public int height;
    public char[][] charArray;
    /** First line of the screen in charArray; always 0 here, as no scrollback is kept. */
    public int screenBase;
    protected int cursorX;
    protected int cursorY;
    private VDUDisplay display;

    public VDUBuffer() {
        this(80, 24);
    }

    public VDUBuffer(int width, int height) {
        setScreenSize(width, height);
    }

    public void setDisplay(VDUDisplay display) {
        this.display = display;
    }

    public void setScreenSize(int w, int h) {
        char[][] old = charArray;
        width = Math.max(1, w);
        height = Math.max(1, h);
        charArray = new char[height][width];
        for (char[] row : charArray) {
            Arrays.fill(row, ' ');
        }
        if (old != null) {
            int shift = Math.max(0, old.length - height);
            for (int r = 0; r < Math.min(old.length, height); r++) {
                System.arraycopy(old[r + shift], 0, charArray[r], 0, Math.min(old[r + shift].length, width));
            }
        }
        cursorX = Math.min(cursorX, width - 1);
        cursorY = Math.min(cursorY, height - 1);
        redraw();
    }

    public int getColumns() {
        return width;
    }

    public int getRows() {
        return height;
    }

    public char getChar(int c, int l) {
        return charArray[l][c];
    }

    public String getLine(int l) {
        return new String(charArray[l]);
    }

    public int getCursorColumn() {
        return cursorX;
    }

    public int getCursorRow() {
        return cursorY;
    }

    public void setCursorPosition(int c, int l) {
        cursorX = Math.max(0, Math.min(c, width - 1));
        cursorY = Math.max(0, Math.min(l, height - 1));
    }

    public void putChar(int c, int l, char ch) {
        if (l >= 0 && l < height && c >= 0 && c < width) {
            charArray[l][c] = ch;
        }
    }

    /** Clears from column c of line l to the end of the line. */
    public void clearLine(int l, int from, int to) {
        if (l >= 0 && l < height) {
            Arrays.fill(charArray[l], Math.max(0, from), Math.min(width, to), ' ');
        }
    }

    /** Moves every line up one, leaving an empty last line. */
    public void scrollUp() {
        System.arraycopy(charArray, 1, charArray, 0, height - 1);
        charArray[height - 1] = new char[width];
        Arrays.fill(charArray[height - 1], ' ');
    }

    public void redraw() {
        if (display != null) {
            display.redraw();
        }
    }
}
