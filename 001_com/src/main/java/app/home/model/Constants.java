/*
 * Holds shared string constants for a success code, a failure code and an app key.
 */
package app.home.model;

public class Constants {

    public static final String SUCCESS_CODE="200";
    public static final String FAIL_CODE="1006";

    public static final String APP_KEY="wnykq";
}
