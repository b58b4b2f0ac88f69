/*
 * Subclass of ProtectionBaseFragment whose getDeviceType override always returns 2.
 */
package pdu;

public class DefaultTabFragment
        extends ProtectionBaseFragment {
    @Override
    public int getDeviceType() {
        return 2;
    }
}
