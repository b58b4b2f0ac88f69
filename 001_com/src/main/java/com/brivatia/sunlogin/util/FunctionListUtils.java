/*
 * Holds three string constants that name product editions: free, game and pro.
 */
package com.brivatia.sunlogin.util;

public class FunctionListUtils {

    /**免费版*/
    public static final String FREE_VERSION = "Free";
    /**游戏版*/
    public static final String GAME_VERSION = "Game";

    public static final String PRO_VERSION = "Pro";
}
