/*
 * Sends the boot broadcast and other broadcasts to the application's tip manager: boot restores
 * the tip alarm, while any other action on API 16 and above posts a tip notification.
 */
package com.brivatia.sunlogin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brivatia.sunlogin.application.IApplication;
import com.brivatia.sunlogin.system.TipManager;

public class BootReceiver extends BroadcastReceiver {

 @Override
 public void onReceive(Context context, Intent intent) {
     // manager id 1 is the TipManager
     TipManager tm = (TipManager) ((IApplication)(context.getApplicationContext())).getManager(1);
	 if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
	     tm.bootDevice();
	 } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
		 tm.notification();
	 }
 }

}
