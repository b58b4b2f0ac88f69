// Stand-in for the Getui push SDK (com.igexin, not served here): a message of this kind; none arrives here.
package com.igexin.sdk.message;

public class GTCmdMessage {

    private String messageId;

    public String getMessageId() {
        return messageId;
    }
}
