/*
 * Holds the settings of one request as public fields with fluent setters that return this, so
 * calls can be chained. The settings are the url, listener, converter, three timeouts, headers,
 * params, SSL hooks, redirect and retry flags, and tags. Headers, params and tags start null and
 * are created on the first add, while setHeaders swaps in the caller's map instead. Subclasses
 * override the setters only to cast the returned this to their own type, which keeps a chain typed
 * as the subclass.
 */
package app.request;

import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import app.network.Priority;
import app.types.HttpMethod;

public class BaseRequest {
 
    public String url;
    public HttpMethod listener;
    public Priority converter;

    /**
     * These are plain ints that start at 0 when never set, and no unit or range is checked here.
     */
    public int  readTimeout;
    public int  connectTimeout;
    public int  writeTimeout;

    /**
     * This is null until addHeader or setHeaders runs, and getHeaders hands back this same map, so
     * changes made through it show up in the request.
     */
    public ArrayMap<String, String> headers;
    public ArrayMap<String, String> params;

    /**
     * Both SSL hooks stay null unless set and are stored as given, with no check.
     */
    public SSLSocketFactory sslSocketFactory;
    public HostnameVerifier hostnameVerifier;

    /**
     * Both flags start false until their setters run.
     */
    public boolean followRedirects;
    public boolean retryOnFailure;

    /**
     * A list holds the tags, not a set, so the order of addTag calls is kept and the same tag may
     * appear twice.
     */
    public List<String> tags;
 
    /**
     *
     * @return url
     */
    public String getUrl() {
        return this.url;
    }

    public BaseRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     *
     * @return httpMethod
     */
    public HttpMethod getListener() {
        return this.listener;
    }

    public BaseRequest setListener(HttpMethod httpMethod) {
        this.listener = httpMethod;
        return this;
    }

    /**
     * get headers
     * @return ArrayMap
     */
    public ArrayMap<String, String> getHeaders() {
        return headers;
    }
 
    /**
     * 
     * @param headers ArrayMap
     * @return requestBean
     */
    public BaseRequest setHeaders(ArrayMap<String, String> headers) {
        // This stores the caller's map itself and replaces any headers added before. Passing null
        // clears them, and the next addHeader then starts a fresh map.
        this.headers = headers;
        return this;
    }

    /**
     * add header
     * @param name name
     * @param value value
     * @return requestBean
     */
    public BaseRequest addHeader(String name, String value) {
        // A request with no headers keeps null here rather than an empty map. A second put with
        // the same name overwrites the earlier value, so addHeader("A","1") then
        // addHeader("A","2") leaves one entry, A=2.
        if (headers == null) {
            headers = new ArrayMap<>();
        }

        headers.put(name, value);
        return this;
    }

    /**
     * get params
     * @return Map
     */
    public Map<String, String> getParams() {
        // This returns the live map typed as Map, or null if addParam was never called.
        return params;
    }

    public BaseRequest addParam(String paramName,String paramValue){
        // This follows the same lazy pattern as headers, and repeating a param name keeps only the
        // last value.
        if(params==null){
            params=new ArrayMap<>();
        }

        params.put(paramName,paramValue);
        return this;
    }

    /**
     * read time out interval
     * @return int
     */
    public int getReadTimeout() {
        return this.readTimeout;
    }


    /**
     * read timeout interval
     * @param readTimeout readTimeout
     * @return requestBean
     */
    public BaseRequest setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    /**
     * connect timeout interval
     * @return int
     */
    public int getConnectTimeout() {
        return this.connectTimeout;
    }


    /**
     * connect timeout interval
     * @param connectTimeout connectTimeout
     * @return requestBean
     */
    public BaseRequest setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    /**
     * write timeout interval
     * @return int
     */
    public int getWriteTimeout() {
        return this.writeTimeout;
    }


    /**
     * write timeout interval
     * @param writeTimeout writeTimeout
     * @return requestBean
     */
    public BaseRequest setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }


    /**
     * set SSL
     * @param sslSocketFactory param
     * @return BaseRequestBean
     */
    public BaseRequest setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
        return this;
    }

    /**
     * set HostnameVerifier
     * @param hostnameVerifier param
     * @return BaseRequestBean
     */
    public BaseRequest setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
        return this;
    }

    /**
     *
     * @return Priority
     */
    public Priority getConverter() {
        return this.converter;
    }


    /**
     * 
     * @param converter Priority
     * @return requestBean
     */
    public BaseRequest setConverter(Priority converter) {
        this.converter = converter;
        return this;
    }

    /**
     *
     * @return SSLSocketFactory
     */
    public SSLSocketFactory getSslSocketFactory(){
        return sslSocketFactory;
    }

    /**
     *
     * @return HostnameVerifier
     */
    public HostnameVerifier getHostnameVerifier(){
        return hostnameVerifier;
    }


    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public BaseRequest setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
        return this;
    }

    public boolean isRetryOnFailure() {
        return retryOnFailure;
    }

    public BaseRequest setRetryOnFailure(boolean retryOnFailure) {
        this.retryOnFailure = retryOnFailure;
        return this;
    }

    public BaseRequest addTag(String tag) {
        // The list is created on the first tag, so getTags returns null before that.
        if(tags==null){
            tags=new ArrayList<>();
        }
        tags.add(tag);
        return this;
    }

    public List<String> getTags() {
        return tags;
    }
}
