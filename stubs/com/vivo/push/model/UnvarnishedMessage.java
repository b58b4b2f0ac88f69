// Stand-in for the vivo push SDK (com.vivo.push, not served here): a pass-through message; none arrives here.
package com.vivo.push.model;

public class UnvarnishedMessage {

    private long msgId;
    private String message;

    public long getMsgId() {
        return msgId;
    }

    public String getMessage() {
        return message;
    }
}
