package com.tuya.smart.social.auth.manager.api.alexa;

import android.app.Activity;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaAmazonLogin {
    default void checkSkillTips(Activity arg0, long arg1) {
    }
}
