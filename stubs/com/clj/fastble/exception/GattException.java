// Stand-in for FastBle (com.clj.fastble, not served here): a failure reported by the GATT layer with its status.
package com.clj.fastble.exception;

public class GattException extends BleException {

    private int gattStatus;

    public GattException(int gattStatus) {
        super(ERROR_CODE_GATT, "Gatt Exception Occurred! ");
        this.gattStatus = gattStatus;
    }

    @Override
    public String toString() {
        return "GattException{gattStatus=" + gattStatus + "} " + super.toString();
    }
}
