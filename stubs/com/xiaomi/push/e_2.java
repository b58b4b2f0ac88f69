// Stand-in for the protobuf-micro runtime bundled in the Xiaomi MiPush SDK (obfuscated there as com.xiaomi.push.*, the names the callers use; not served here): the exception for bytes that are not a valid message.
package com.xiaomi.push;

import java.io.IOException;

public class e_2 extends IOException {

    public e_2(String message) {
        super(message);
    }
}
