// Stand-in for FastBle (com.clj.fastble, not served here): a failure other than a GATT status or a timeout.
package com.clj.fastble.exception;

public class OtherException extends BleException {

    public OtherException(String description) {
        super(ERROR_CODE_OTHER, description);
    }

    public OtherException(int code, String description) {
        super(code, description);
    }
}
