/*
 * Holds a button's key, value and pressed flag; update stores both, then notifies the optional
 * listener.
 */
package gamepad;

public class ButtonState extends InputBase{
    public InputKey key;
    public boolean pressed = false;
    public float value;
    public ButtonListener listener = null;
    public ButtonState(InputKey key){
        this.key = key;
    }
    public void update(float value , boolean isPress){
        this.value = value;
        pressed = isPress;

        // The listener therefore sees the new values already stored.
        if(listener!=null){
            listener.onButtonChanged(this,value,isPress);
        }
    }
}
