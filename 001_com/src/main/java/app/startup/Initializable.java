/*
 * Single hook that an InitTask calls once when it runs.
 */
package app.startup;

public interface Initializable {
    void init();
}
