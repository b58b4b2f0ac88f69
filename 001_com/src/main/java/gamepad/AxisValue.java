/*
 * Holds one axis's latest float reading, tagged with the axis key it belongs to.
 */
package gamepad;

public class AxisValue extends InputBase{
    public float value;
    public InputKey axis;
    public AxisValue(InputKey axis){
        this.axis = axis;
    }
}
