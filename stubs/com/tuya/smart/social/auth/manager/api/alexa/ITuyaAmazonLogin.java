package com.tuya.smart.social.auth.manager.api.alexa;

import android.app.Activity;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaAmazonLogin {
    void checkSkillTips(Activity arg0, long arg1);
}
