/*
 * Callback that StickDpadState.setAxes calls with itself and the new x and y.
 */
package gamepad;

public interface AxisListener {
    void onAxisChanged(StickDpadState value, float x, float y);
}
