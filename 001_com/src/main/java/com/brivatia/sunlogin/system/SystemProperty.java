/*
 * Holds in-process settings: whether sound chat is available, judged by comparing the platform API
 * level with a minimum of 9, and two flags for the upgrade pop-up and first login. Both flags
 * start true and live only in fields, so a new instance resets them.
 */
package com.brivatia.sunlogin.system;

import android.content.Context;
import android.os.Build;

public class SystemProperty {
    static final int MIN_SOUND_CHAT_VERSION_CODE = 9;

    private Context mContext;
    private boolean mIsPopUpgrade = true;
    private boolean mFirstLogin = true;
    
    
    public SystemProperty(Context context){
        mContext = context;
    }
    
    public boolean IsSoundChatSupported() {
        return (Build.VERSION.SDK_INT>=MIN_SOUND_CHAT_VERSION_CODE) ? true : false;  
    }

    protected Context getContext(){
        return mContext;
    }
     
    public boolean isPopUpgrade() {
        return mIsPopUpgrade;
    }

    public void setPopUpgrade(boolean isPopUpgrade) {
        this.mIsPopUpgrade = isPopUpgrade;
    }
    
    public void setFirstLogin(boolean mFirstLogin) {
        this.mFirstLogin = mFirstLogin;
    }

    
    public boolean isFirstLogin() {
        return mFirstLogin;
    }
    
    
}
