/*
 * Receives broadcasts carrying two boolean extras and passes them on to listeners held in static
 * fields. A true FinishWhat extra records is_ad_finish in shared preferences and then calls the
 * show listener. A true FoldoutADClick extra calls the fold-out click listener, and one broadcast
 * can carry both extras. Listeners must be registered through the static setters before the
 * broadcast arrives, or the event is dropped apart from the preference write.
 */
package com.brivatia.sunlogin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivatia.sunlogin.util.SPUtils;

public class AdShowReceiver extends BroadcastReceiver {

    /**
     * Static, so one show listener is shared by every receiver instance, and setting a new one
     * replaces the old one.
     */
    public static OnShowListener mOnShowListener;
    public static OnFoldoutAdListener mOnFoldoutAdListener;
    public static final String FinishWhat = "FinishWhat";
    public static final String FoldoutADFinish ="foldoutAdFinish";
    public static final String FoldoutADClick ="foldoutAdClick";

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isFinish = false;
        boolean isFoldoutAdClick = false;
        isFinish = intent.getBooleanExtra(FinishWhat, false);
        isFoldoutAdClick = intent.getBooleanExtra(FoldoutADClick, false);
        // The preference is written before the listener check, so the finish state is saved even
        // when no listener is registered.
        if(isFinish){
        SPUtils.putBoolean("is_ad_finish", true, context);
            if(mOnShowListener!=null)
                mOnShowListener.show();
        }
        if(isFoldoutAdClick){
            if(mOnFoldoutAdListener!=null)
            mOnFoldoutAdListener.onAdClick();
        }
    }
    

    public static void setOnShowListener(OnShowListener listener){
        mOnShowListener =listener;
    }
    
    public static void removeOnShowListener(){
        if(mOnShowListener!=null)
            mOnShowListener=null;
    }

    public static void setOnFoldoutListener(OnFoldoutAdListener listener) {
        mOnFoldoutAdListener = listener;
    }

    public static void removeOnFoldoutListener() {
        if (mOnFoldoutAdListener != null)
            mOnFoldoutAdListener = null;
    }
    
    public interface OnShowListener{
        public void show();
    }

    public interface OnFoldoutAdListener {
        public void onAdClick();
    }

}
