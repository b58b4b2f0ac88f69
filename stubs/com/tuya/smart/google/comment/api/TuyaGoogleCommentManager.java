package com.tuya.smart.google.comment.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class TuyaGoogleCommentManager {
    public TuyaGoogleCommentManager() {
    }
    public static TuyaGoogleCommentManager getInstance() {
        return null;
    }
}
