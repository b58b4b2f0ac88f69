/*
 * Volley string request that parses the response body with Gson into an object of a class the
 * caller passes, then reports the outcome through one listener callback. Success passes the parsed
 * object. A network error or a parse error passes a VolleyError instead. Each request sends a
 * User-Agent header plus any caller headers, and it sends caller params when there are any.
 */
package com.brivatia.sunlogin.view;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.utils.UIUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;


public class UserAgentJavaBeanRequest extends StringRequest {

    private Map<String, String> params, heads;

    /**
     * cls is the class Gson builds from the body. For a given response or error, listenr is called
     * once from one of the two inner listeners below.
     */
    public <T> UserAgentJavaBeanRequest(int method, String url, Map<String, String> params, Map<String, String> heads, final ResJavaBeanListener<T> listenr, final Class<T> cls) {
        super(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A body that Gson cannot parse into cls is logged and reported to the listener
                // as a failure.
                T jsonBean;
                try {
                    Gson gson = new Gson();
                    jsonBean = gson.fromJson(response, cls);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.i("Request", "gons parse failed");
                    listenr.response(false, null, new VolleyError(e));
                    return;
                }
                listenr.response(true, jsonBean, null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listenr.response(false, null, error);
            }
        });
        this.params = params;
        this.heads = heads;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // An empty-map result is replaced with a new HashMap because Collections.emptyMap() is
        // immutable, and put on it would throw UnsupportedOperationException.
        Map<String, String> header = super.getHeaders();
        if (header == null || header.equals(Collections.emptyMap())) {
            header = new HashMap<>();
        }
        header.put("User-Agent", UIUtils.getUserAgent());
        // Caller headers are put after User-Agent, so a "User-Agent" key in heads replaces the
        // default value.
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
        // A null or empty params map falls back to the base implementation.
        if (null != params && !params.isEmpty())
            return params;
        else
            return super.getParams();
    }

    @Override
    protected void deliverResponse(String response) {
        super.deliverResponse(response);
    }

    public interface ResJavaBeanListener<T> {

        /**
         * When result is true, response holds the parsed object and volleyError is null. When
         * result is false, response is null and volleyError holds the network or parse failure.
         */
        void response(boolean result, T response, VolleyError volleyError);

    }

}
