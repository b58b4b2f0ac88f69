/*
 * Models one stick or the cross pad. The constructor uses the key to create either an x/y pair of
 * AxisValue objects or four direction ButtonState objects. setAxes stores new stick readings, then
 * notifies the optional listener.
 */
package gamepad;

public class StickDpadState extends InputBase{
    public InputKey key;
    public AxisValue xAxis;
    public AxisValue yAxis;

    public ButtonState upButton;
    public ButtonState downButton;
    public ButtonState leftButton;
    public ButtonState rightButton;

    public AxisListener listener = null;

    public StickDpadState(InputKey key){
        this.key = key;
        // Any key outside these four branches leaves all six child fields null.
        if(key == InputKey.DPAD_THUMBSTICK_L){
            xAxis = new AxisValue(InputKey.AXIS_LEFT_X);
            yAxis = new AxisValue(InputKey.AXIS_LEFT_Y);
        }else if(key == InputKey.DPAD_THUMBSTICK_R){
            xAxis = new AxisValue(InputKey.AXIS_RIGHT_X);
            yAxis = new AxisValue(InputKey.AXIS_RIGHT_Y);
        }else if(key == InputKey.DPAD_THUMBSTICK_S){
            xAxis = new AxisValue(InputKey.AXIS_S_X);
            yAxis = new AxisValue(InputKey.AXIS_S_Y);
        }else if(key == InputKey.DPAD_CROSS_KEY){
            upButton = new ButtonState(InputKey.DPAD_UP);
            downButton = new ButtonState(InputKey.DPAD_DOWN);
            leftButton = new ButtonState(InputKey.DPAD_LEFT);
            rightButton = new ButtonState(InputKey.DPAD_RIGHT);
        }
    }

    /**
     * Only valid for the three thumbstick keys. With DPAD_CROSS_KEY or any other key, xAxis is
     * null, so this throws NullPointerException before the listener runs.
     */
    public void setAxes(float x,float y){
        xAxis.value = x;
        yAxis.value = y;

        if(listener!=null){
            listener.onAxisChanged(this,x,y);
        }
    }
}
