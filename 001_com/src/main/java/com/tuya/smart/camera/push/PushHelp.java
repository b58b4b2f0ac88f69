/*
 * Copies a push center message into a bundle of its fields, then opens the in-app router with a
 * fixed camera action url and that bundle.
 */
package com.tuya.smart.camera.push;

import android.content.Intent;
import android.os.Bundle;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.pushcenter.bean.PushCenterBean;

public class PushHelp {

    /**
     * A null bean is ignored. The activity is started from the application context, which is why
     * FLAG_ACTIVITY_NEW_TASK is set.
     */
    public static void handleByOS(PushCenterBean pushCenterBean) {
        if (pushCenterBean == null) {
            return;
        }
        Intent resultIntent = new Intent("com.tuya.smart.action.router");
        resultIntent.putExtra("url", "syteNo://camera_action");
        resultIntent.putExtra("params", getPushBundle(pushCenterBean));

        resultIntent.setPackage(MicroContext.getApplication().getPackageName());
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MicroContext.getApplication().startActivity(resultIntent);
    }

    /**
     * Copies seven message fields under fixed string keys. A null bean gives an empty bundle,
     * never null.
     */
    public static Bundle getPushBundle(PushCenterBean pushCenterBean) {
        Bundle bundle = new Bundle();
        if (pushCenterBean != null) {
            bundle.putString("messageType", pushCenterBean.getMessageType());
            bundle.putString("msgId", pushCenterBean.getMsgId());
            bundle.putString("title", pushCenterBean.getTitle());
            bundle.putString("content", pushCenterBean.getContent());
            bundle.putString("timestamp", pushCenterBean.getTimestamp());
            bundle.putString("devId", pushCenterBean.getDevId());
            bundle.putString("link", pushCenterBean.getLink());
        }
        return bundle;
    }
}
