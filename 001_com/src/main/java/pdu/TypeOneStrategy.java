/*
 * Protection fragment variant whose only change is reporting device type 1.
 */
package pdu;

public class TypeOneStrategy extends ProtectionBaseFragment {

    @Override
    public int getDeviceType() {
        return 1;
    }

}
