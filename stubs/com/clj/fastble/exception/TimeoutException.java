// Stand-in for FastBle (com.clj.fastble, not served here): an operation that got no answer within the timeout.
package com.clj.fastble.exception;

public class TimeoutException extends BleException {

    public TimeoutException() {
        super(ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!");
    }
}
