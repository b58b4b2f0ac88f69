/*
 * An ActionListener that adds nothing to its base model type.
 */
package remotedesktop;

public class DefaultActionListener implements Callbacks.ActionListener {
    public DefaultActionListener() {
        super();
    }
}
