/*
 * Adds event id, type, time and content to the JSON that DownloadManager builds. It returns null
 * if the parent yields null or a JSONException occurs, and that exception is logged.
 */
package app.report;

import org.json.JSONException;
import org.json.JSONObject;

import log.Logger;

public class EventReport extends DownloadManager {

    public long eventTime;
    public int eventType;
    public String eventId;
    public String eventContent;

    public static EventReport create() {
        return new EventReport();
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            if (json == null) {
                return null;
            }
            json.put("eventId", eventId);
            json.put("eventType", eventType);
            json.put("eventTime", eventTime);
            // Missing content is written as an empty string, so the key is present in every
            // returned object.
            json.put("eventContent", eventContent == null ? "" : eventContent);
            return json;
        } catch (JSONException e) {
            Logger.error(e);
        }
        return null;
    }

    @Override
    public String toJsonString() {
        return super.toJsonString();
    }
}
