/*
 * Extends the base request with fields for the body and for handling the response. These cover
 * cache strategy, a string content type, a ContentType post type, the request body, an error
 * response code and the interceptor abort flags. They also pair a ResponseParser with the Class<T>
 * the response should become. Setters return this as RequestBean<T>, so chains keep the type
 * parameter. Several methods are aliases over the same fields: setHttpMethod, setMethod and
 * getMethod go through the listener, getBodyType reads postType, getBody reads requestBody, and
 * getCacheMode reads cacheStrategy.
 */
package app.request;

import android.util.ArrayMap;

import app.network.CacheStrategy;
import app.network.Priority;
import app.types.ContentType;
import app.types.HttpMethod;
import app.converter.ResponseParser;

/**
 * @param <T> Target Bean
 */
public class RequestBean<T> extends BaseRequest {

    public CacheStrategy cacheStrategy;
    /**
     * This is separate from postType. setContentType(String) writes this field, while the
     * setContentType(ContentType) overload writes postType, so the two overloads never touch the
     * same value.
     */
    public String contentType;
    /**
     * This stays 0 when setErrorResponseCode is never called.
     */
    public int errorResponseCode;
    public ResponseParser responseParser;
    public ContentType postType;
    /**
     * Both abort flags start false.
     */
    public boolean isAbortRequestInterceptor;
    public boolean isAbortResponseInterceptor;
    /**
     * T is fixed by setResponseParser, which sets the parser and this class in the same call.
     */
    public Class<T> responseClass;

    public String requestBody;

    /**
     * cache strategy
     * @return CacheStrategy
     */
    public CacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    public Class<T> getResponseClass() {
        return responseClass;
    }

    /**
     * body type
     * @return nullable
     */
    public String getContentType(){
        return contentType;
    }

    public ResponseParser getResponseParser() {
        return responseParser;
    }

    public int getErrorResponseCode() {
        return errorResponseCode;
    }

    public ContentType getPostType() {
        return postType;
    }

    public String getRequestBody() {
        return requestBody;
    }


    @Override
    public RequestBean<T> addParam(String paramName, String paramValue) {
        // The cast to RequestBean<T> holds because the base method returns this same object.
        return (RequestBean<T>) super.addParam(paramName, paramValue);
    }


    public RequestBean<T> setAbortRequestInterceptor(boolean isAbort){
        isAbortRequestInterceptor=isAbort;
        return this;
    }

    public boolean isAbortRequestInterceptor() {
        return isAbortRequestInterceptor;
    }


    public RequestBean<T> setAbortResponseInterceptor(boolean isAbort){
        isAbortResponseInterceptor=isAbort;
        return  this;
    }

    public boolean isAbortResponseInterceptor(){
        return  this.isAbortResponseInterceptor;
    }

    @Override
    public RequestBean<T> setFollowRedirects(boolean followRedirects) {
        return (RequestBean<T>) super.setFollowRedirects(followRedirects);
    }

    @Override
    public RequestBean<T> addTag(String tag) {
        return (RequestBean<T>) super.addTag(tag);
    }

    /**
     * set CacheStrategy
     * @return RequestBean
     */
    public RequestBean<T> setCacheStrategy(CacheStrategy cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
        return this;
    }

    @Override
    public RequestBean<T> setReadTimeout(int readTimeout) {
        return (RequestBean<T>) super.setReadTimeout(readTimeout);
    }

    /**
     * set ContentType
     * @param contentType contentType
     * @return requestBean
     */
    public RequestBean<T> setContentType(String contentType){
        this.contentType = contentType;
        return this;
    }

    /**
     * Both fields are assigned in one call, and passing null for either clears it.
     */
    public RequestBean<T> setResponseParser(ResponseParser responseParser,Class<T> cls) {
        this.responseParser = responseParser;
        this.responseClass=cls;
        return this;
    }

    /**
     * error response code to handle
     * @param code response code
     * @return RequestBean
     */
    public RequestBean<T> setErrorResponseCode(int code){
        this.errorResponseCode=code;
        return this;
    }

    @Override
    public RequestBean<T> setConnectTimeout(int connectTimeout) {
        return (RequestBean<T>) super.setConnectTimeout(connectTimeout);
    }

    @Override
    public RequestBean<T> setHeaders(ArrayMap<String, String> headers) {
        return (RequestBean<T>) super.setHeaders(headers);
    }

    @Override
    public RequestBean<T> addHeader(String name, String value) {
        return (RequestBean<T>) super.addHeader(name, value);
    }

    /**
     * set PostType
     * @param postType postType
     * @return RequestBean
     */
    public RequestBean<T> setPostType(ContentType postType){
        this.postType = postType;
        return this;
    }

    @Override
    public RequestBean<T> setConverter(Priority converter) {
        return (RequestBean<T>) super.setConverter(converter);
    }

    @Override
    public RequestBean<T> setWriteTimeout(int writeTimeout) {
        return (RequestBean<T>) super.setWriteTimeout(writeTimeout);
    }

    /**
     * set request body
     * @param body  body
     * @return RequestBean
     */
    public RequestBean<T> setRequestBody(String body){
        this.requestBody=body;
        return this;
    }


    @Override
    public RequestBean<T> setListener(HttpMethod httpMethod) {
        return (RequestBean<T>) super.setListener(httpMethod);
    }

    @Override
    public RequestBean<T> setUrl(String urlString) {
        return (RequestBean<T>) super.setUrl(urlString);
    }

    @Override
    public String toString() {
        // This lists the request-specific fields only, so url, headers, params and cacheStrategy
        // are not printed.
        return "RequestBean{" +
                "handleErrorResponseCode=" + errorResponseCode +
                ", iConvert=" + responseParser +
                ", isAbortRequestInterceptor=" + isAbortRequestInterceptor +
                ", isAbortResponseInterceptor=" + isAbortResponseInterceptor +
                ", cls=" + responseClass +
                ", postType=" + postType +
                ", contentType='" + contentType + '\'' +
                ", requestBody='" + requestBody + '\'' +
                '}';
    }

    public RequestBean<T> setHttpMethod(HttpMethod httpMethod) {
        // This has the same effect as setMethod and setListener, since all three end in the
        // listener field.
        return setListener(httpMethod);
    }

    public RequestBean<T> setMethod(HttpMethod httpMethod) {
        return setListener(httpMethod);
    }

    public HttpMethod getMethod() {
        return getListener();
    }

    public RequestBean<T> setContentType(ContentType postType) {
        // Despite sharing a name with the String overload, this sets postType and leaves
        // contentType as it was. For example, setContentType("x") followed by
        // setContentType(someType) keeps contentType as "x".
        return setPostType(postType);
    }

    public ContentType getBodyType() {
        return postType;
    }

    public String getBody() {
        return requestBody;
    }

    /**
     * The request's message id, kept in the connect timeout field.
     */
    public int getWhat() {
        return getConnectTimeout();
    }

    public CacheStrategy getCacheMode() {
        return cacheStrategy;
    }

    /**
     * A request with a cache strategy keeps its response for a later read.
     */
    public boolean isCacheResponse() {
        // This is true for any non-null strategy, and which strategy it is is not consulted. A
        // request built without setCacheStrategy reports false.
        return cacheStrategy != null;
    }
}
