/*
 * Two int constants for an off and on state, 0 and 1.
 */
package app.flags;

public interface Flags {

    int STATE_OFF = 0;

    int STATE_ON = 1;
}
