/*
 * A BaseListener bound to the ValueListener view type, adding nothing.
 */
package remotedesktop;

public class ValueBaseListener extends Callbacks.BaseListener<Callbacks.ValueListener> {
    public ValueBaseListener() {
        super();
    }
}
