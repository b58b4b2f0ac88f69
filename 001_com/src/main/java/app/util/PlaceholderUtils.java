package app.util;

/**
 * Fixed no-op helpers that return "" or ignore their argument.
 */
public class PlaceholderUtils {

    /**
     * 获取默认空字符串
     */
    public static String getEmptyString() {
        return "";
    }

    /**
     * 占位空方法
     */
    public static void doNothing() {
        // Intentionally empty
    }

    /**
     * 占位空方法（带参数）
     */
    public static void doNothingWithArg(String arg) {
        // Intentionally empty
    }
}
