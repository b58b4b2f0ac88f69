package app.converter;

/**
 * Turns a response body into an object of the requested class.
 */
public interface ResponseParser {
    <T> T fromJson(String json, Class<T> classOfT);
}
