/*
 * Callback with a StickDpadState and integer x and y positions.
 */
package gamepad;

public interface PositionListener {
    void onPositionChanged(StickDpadState value, int x, int y);
}
