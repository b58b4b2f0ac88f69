/*
 * Sends user feedback through native code and hands the reply to registered listeners. feedback
 * builds a string map of account, password, content, app version and a device label and passes it
 * to nativeFeedback. jniOnFeekback posts a reply as message MSG_ID_FEEDBACK, which
 * onDispatchMessage routes to onFeekback, and that calls every listener in reverse registration
 * order. The native object comes from the overridden onCreateCxxObject.
 */
package com.brivatia.sunlogin.system;

import android.content.Context;
import android.os.Message;

import com.brivatia.sunlogin.jni.JavaCxxManager;
import com.brivatia.sunlogin.util.PackageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FeedbackManager extends JavaCxxManager {

    private static final int MSG_ID_FEEDBACK  = 1001;
        
    public interface OnFeedbackListener {
        int onFeekback(int httpStatus, int status, Object result);
    }

    public static final int TYPE_ANDROID_REMOTE = 0;
    public static final int TYPE_ANDROID_CLIENT = 1;

    private Context mContext = null;
    private ArrayList<OnFeedbackListener>mListener = null;
    
    public FeedbackManager(Context context){
        mContext = context;
    }
    
    @Override
    protected long onCreateCxxObject() {
        return nativeCreateCxxObject();
    }
    
    /**
     * The list is created on first add, and a listener already in it is refused with false and no
     * change.
     */
    public boolean addOnFeedbackListener(OnFeedbackListener listener){
        if(mListener==null)
            mListener = new ArrayList<OnFeedbackListener>();
        
        return mListener.contains(listener) ? false : mListener.add(listener);
    }
    
    public boolean removeOnFeedbackListener(OnFeedbackListener listener){
        // Returns false before any listener has been added, as well as when this listener is not
        // in the list.
        return mListener==null ? false : mListener.remove(listener);
    }
        
    public int feedback(String user, String pass,String content, int type){
        HashMap<String,String>params = new HashMap<String,String>();
        params.put("account", user);
        params.put("password", pass);
        params.put("content", content);
        String version = PackageUtils.getVersionName(mContext);
        params.put("version", version);
        
        String device ;
        if(type==TYPE_ANDROID_REMOTE)
            device = "android";
        else
            device = "android_client";
        params.put("device", device);
        // The native long result is narrowed to int, so only its low 32 bits are returned.
        return (int)nativeFeedback(params);
    }

    
    private int jniOnFeekback(int httpStatus, int status, Object result){
        // httpStatus and status travel in arg1 and arg2 and the result in obj, the same order
        // onDispatchMessage unpacks them in.
        postMainThread(MSG_ID_FEEDBACK, httpStatus, status, result);
        return 0;
    }
    
    @Override
    protected boolean onDispatchMessage(Message msg) {
        if(MSG_ID_FEEDBACK==msg.what){
            onFeekback(msg.arg1, msg.arg2, msg.obj);
            return true;
        }
        
        return false;
    }
    
    protected void onFeekback(int httpStatus, int status, Object result){
        if(mListener==null)
            return;
        int size = mListener.size();
        // Walking from the end lets a listener remove itself during its callback without skipping
        // the listeners before it.
        for(int i=size-1; i>=0; i--){
            OnFeedbackListener listener = mListener.get(i);
            listener.onFeekback(httpStatus, status,result);
        }
    }
    
    private native long nativeCreateCxxObject();
    private native long nativeFeedback(Map<String,String>params);
}
