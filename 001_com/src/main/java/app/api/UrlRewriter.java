package app.api;

/**
 * Rewrites a request's address before it is sent, such as swapping the host for the configured
 * server.
 */
public interface UrlRewriter {
    String rewriteUrl(String url);
}
