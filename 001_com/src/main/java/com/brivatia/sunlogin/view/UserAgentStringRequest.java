/*
 * Volley string request that passes the raw response body to a listener and sends a User-Agent
 * header, caller headers and caller params. It takes the app-wide request queue from
 * SunloginApplicationLike when it is built. execute adds this request to that queue, while stop
 * and cancel act on the whole shared queue.
 */
package com.brivatia.sunlogin.view;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivatia.sunlogin.application.SunloginApplicationLike;
import com.brivatia.sunlogin.utils.UIUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;


public class UserAgentStringRequest extends StringRequest {

    private Map<String, String> params, heads;
    private RequestQueue mQueue;

    public UserAgentStringRequest(int method, String url, Map<String, String> params, Map<String, String> heads, final ResStringListener listenr) {
        super(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listenr.response(true, response, null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listenr.response(false, null, error);
            }
        });
        this.params = params;
        this.heads = heads;
        mQueue = SunloginApplicationLike.getRequestQueue();
    }

    public void execute() {
        // Adds this request to the shared queue taken in the constructor, which then sends it.
        mQueue.add(this);
    }

    public void stop() {
        // This stops the shared queue itself, so dispatch halts for every request in it, not only
        // for this one.
        mQueue.stop();
    }

    public void cancel(Object tag) {
        // Cancels every request in the shared queue whose tag matches, whatever this request's own
        // tag is.
        mQueue.cancelAll(tag);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Collections.emptyMap() cannot be written to, so an empty base result is swapped for a
        // new HashMap before the puts.
        Map<String, String> header = super.getHeaders();
        if (header == null || header.equals(Collections.emptyMap())) {
            header = new HashMap<>();
        }
        header.put("User-Agent", UIUtils.getUserAgent());
        // Keys in heads are applied last and override the default User-Agent.
        if (null != heads && !heads.isEmpty()) {
            for (String key : heads.keySet()) {
                String value = heads.get(key);
                header.put(key, value);
            }
        }
        return header;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (null != params && !params.isEmpty())
            return params;
        else
            return super.getParams();
    }

    @Override
    protected void deliverResponse(String response) {
        super.deliverResponse(response);
    }

    public interface ResStringListener {

        /**
         * result true means response is the body and volleyError is null. result false means
         * response is null and volleyError holds the error.
         */
        void response(boolean result, String response, VolleyError volleyError);

    }

}
