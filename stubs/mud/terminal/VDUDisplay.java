// Stand-in for the JTA terminal emulator (de.mud.terminal, named mud.terminal by the callers; not served here): whatever draws a VDUBuffer; told when lines change.
package mud.terminal;

public interface VDUDisplay {

    void redraw();
}
