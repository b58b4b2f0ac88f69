// Stand-in for the OPPO/HeyTap push SDK (com.heytap, not served here): a pass-through message; none arrives here.
package com.heytap.msp.push.mode;

public class DataMessage {

    private int messageID;
    private int type;
    private String title;
    private String content;
    private String description;

    public int getMessageID() {
        return messageID;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }
}
