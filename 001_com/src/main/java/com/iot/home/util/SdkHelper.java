/*
 * Starts and stops the home SDK and its business-bundle wrapper for an Application. initSdk sets
 * up Fresco and the home SDK. initWrapper installs logging fallbacks for unhandled routes and
 * services, registers the family service implementation and adds a URL interceptor. exit shuts the
 * SDK down through onDestroy.
 */
package com.iot.home.util;

import android.app.Application;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iot.home.service.BizBundleFamilyServiceImpl;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.service.RedirectService;
import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.optimus.sdk.TuyaOptimusSdk;
import com.tuya.smart.wrapper.api.TuyaWrapper;

class SdkHelper {
    public void initSdk(Application application){
        Fresco.initialize(application);
        TuyaHomeSdk.init(application);
    }

    public void setDebugModel(boolean isDebug){
        TuyaHomeSdk.setDebugMode(isDebug);
    }

    public void initWrapper(Application application){
        // Unresolved routes and missing services are only logged, so a bad route leaves nothing
        // behind except the log line.
        TuyaWrapper.init(application, (uri, builder) -> {
            if (builder != null) {
                Log.e("router not implement", builder.target + builder.params.toString());
            }
        }, errMsg -> Log.e("service not implement", errMsg));

        TuyaOptimusSdk.init(application);
        TuyaWrapper.registerService(AbsBizBundleFamilyService.class, new BizBundleFamilyServiceImpl());

        RedirectService redirectService =
                MicroContext.getServiceManager().findServiceByInterface(RedirectService.class.getName());

        // Every non-null URL builder is logged and passed on unchanged, while a null builder is
        // neither logged nor continued.
        redirectService.registerUrlInterceptor((urlBuilder, callback) -> {
            if (urlBuilder != null) {
                Log.e("interceptor", urlBuilder.params.toString());
                callback.onContinue(urlBuilder);
            }
        });
    }

    public void exit(){
        TuyaHomeSdk.onDestroy();
    }
}
