package app.util;

/**
 * The server API under the name part of the code calls it by: every call is one of SunloginApi's.
 */
public class ApiClient extends SunloginApi {
}
