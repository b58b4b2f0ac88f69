/*
 * Adds a code, a performance count and a latency to the parent DownloadManager JSON. Any failure
 * to build it yields null, and a JSONException is logged.
 */
package app.report;

import org.json.JSONException;
import org.json.JSONObject;

import log.Logger;

public class PerfReport extends DownloadManager {

    /**
     * Sentinel meaning not measured: unset counts and latencies are serialized as -1 rather than
     * omitted, while code defaults to 0.
     */
    public static final long UNSET = -1L;
    public int code;
    public long perfLatencies = UNSET;
    public long perfCounts = UNSET;

    public static PerfReport create() {
        return new PerfReport();
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            if (json == null) {
                return null;
            }
            json.put("code", code);
            json.put("perfCounts", perfCounts);
            json.put("perfLatencies", perfLatencies);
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
