// Stand-in for Huawei HMS Push (com.huawei.hms, not served here): a received push message; none arrives here.
package com.huawei.hms.push;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    public static class Notification {
        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    private final Map<String, String> data = new HashMap<>();
    private String messageId;
    private int messageType;
    private String collapseKey;
    private Notification notification;

    public Map<String, String> getDataOfMap() {
        return data;
    }

    public String getData() {
        return new org.json.JSONObject(data).toString();
    }

    public String getMessageId() {
        return messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getCollapseKey() {
        return collapseKey;
    }

    public Notification getNotification() {
        return notification;
    }
}
