// Stand-in for the Getui push SDK (com.igexin, not served here): a pass-through message; none arrives here.
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private String messageId;
    private byte[] payload;

    public String getMessageId() {
        return messageId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
