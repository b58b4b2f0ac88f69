/*
 * Holds the edition name strings Free, Pro and Game as constants.
 */
package app.util;

public class Edition {

    public static final String EDITION_FREE = "Free";
    public static final String EDITION_PRO = "Pro";

    /**
     * 游戏版本
     */
    public static final String EDITION_GAME = "Game";
}
