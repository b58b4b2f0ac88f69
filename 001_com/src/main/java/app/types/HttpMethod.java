package app.types;

/**
 * The HTTP method of a request.
 */
public enum HttpMethod {
    GET, POST, PUT, DELETE, HEAD, PATCH, OPTIONS, TRACE
}
