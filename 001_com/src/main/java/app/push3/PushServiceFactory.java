/*
 * Builds a PushService2 for a push channel by looking up that channel's binding, a class name and
 * a method name, and calling ReflectiveLoader with them and the context.
 */
package app.push3;

import android.content.Context;
import android.text.TextUtils;

import app.message.ReflectiveLoader;

/**
 * 创建PushService
 */
public class PushServiceFactory {


	/**
	 * 通过厂商的不同来创建不同的PushService
	 */
	public static PushService2 createPushService(Context context, PushChannel channel) {
		return loadPushService(context, channel);
	}



	public static PushService2 loadPushService(Context context,PushChannel channel){
		KvmLoginTimeoutMarker.Binding binding = KvmLoginTimeoutMarker.lookup(channel);
		// Returns null when there is no binding or either name is empty, so callers must check for
		// null. A loaded object that is not a PushService2 fails the cast with ClassCastException.
		if (binding != null
				&& !TextUtils.isEmpty(binding.className)
				&& !TextUtils.isEmpty(binding.methodName)){
			PushService2 service = (PushService2) ReflectiveLoader
					.load(binding.className, binding.methodName, context);
			return service;
		} else {
			return null;
		}
	}


}
