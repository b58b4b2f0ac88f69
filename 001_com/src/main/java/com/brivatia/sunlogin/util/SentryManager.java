/*
 * Sets up Sentry crash reporting from a configuration that is fetched from the server at most once
 * per INTERVAL_REQUEST_TIME and cached in shared preferences. initSentry returns early for
 * customised or privatization builds. Otherwise, with no stored fetch date or one at least an
 * interval old, it fetches and caches the sentry object and the date. A response without that
 * object falls back to built-in defaults, and a failed chain falls back to the cache. Within the
 * interval, only the cache is used. executeSentry calls SentryAndroid.init only when the bean has
 * a non-empty URL.
 */
package com.brivatia.sunlogin.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.brivatia.sunlogin.bean.SentryInfoBean;

import io.sentry.android.core.SentryAndroid;

import org.json.JSONException;
import org.json.JSONObject;
import com.brivatia.nohttp.rxjava.Subscribe;

public class SentryManager {

    private static final String SENTRY = "sentry";
    private static final String SENTRY_URL = "url";
    private static final String SENTRY_SAMPLE_RATE = "samplerate";
    /**
     * 604800000 ms is seven days.
     */
    private static final long INTERVAL_REQUEST_TIME = 604800000L;

    @SuppressLint("StaticFieldLeak")
    private volatile static SentryManager mInstance;

    private SentryManager(){}

    /**
     * Double-checked locking: the volatile field means a thread that sees a non-null instance sees
     * it fully built.
     */
    public static SentryManager getInstance(){
        if (null == mInstance){
            synchronized (SentryManager.class){
                if (mInstance == null){
                    mInstance = new SentryManager();
                }
            }
        }
        return mInstance;
    }

    public void initSentry(Context context){
        // && binds tighter than ||, so this reads as "customised package config" or "privatization
        // build"; either one skips Sentry entirely.
        if (ContextHolder.getContext() != null && ContextHolder.getContext().getPackageConfig() != null && ContextHolder.getContext().getPackageConfig().isCustomed() ||
                PrivatizationApiUtils.isPrivatizationBuild()
        ){
            return;
        }
        String requestDate = SPUtils.getString("REQUEST_SENTRY_CONFIG_DATE", "", context);
        // Example: with a stored date five days old, the cache is used; with no date, or one seven
        // days old or more, the server is asked again.
        if(TextUtils.isEmpty(requestDate) || System.currentTimeMillis() - DataFormatUtils.dataTransSecond(requestDate) >= INTERVAL_REQUEST_TIME){
            RequestServerUtils.getSentryInfo()
                    .map(s -> {
                        if(!TextUtils.isEmpty(s)){
                            // A JSONException thrown inside map ends the chain in the error
                            // handler, which loads the cache instead.
                            JSONObject jsonObject = new JSONObject(s);
                            if(jsonObject.has(SENTRY)){
                                JSONObject object = jsonObject.getJSONObject(SENTRY);
                                if (object != null) {
                                    String sentryJson = object.toString();
                                    if (!TextUtils.isEmpty(object.toString())){
                                        SPUtils.putString("sentry_info", sentryJson, context);
                                        // The date is refreshed only when a sentry object was
                                        // found, so a response without one leads to a new fetch on
                                        // the next call.
                                        SPUtils.putString("REQUEST_SENTRY_CONFIG_DATE", DataFormatUtils.getCurrentDate(), context);
                                        return parseSentryInfo(sentryJson);
                                    }
                                }
                            }
                        }
                        // Empty responses, or ones without the sentry object, use the built-in URL
                        // with sample rate 1.0 and leave the cache untouched.
                        return initLocalSentryInfo();
                    }).compose(com.brivatia.nohttp.rxjava.Subscribe.switchSchedulers())
                    .subscribe(this::executeSentry, throwable -> initSentryCache());
        }else{
            initSentryCache();
        }
    }

    private SentryInfoBean initLocalSentryInfo() {
        SentryInfoBean infoBean = new SentryInfoBean();
        infoBean.setSentryUrl("https://SENTRY_DSN_KEY@sentry.example/11");
        infoBean.setSentrySampleRate(1.0d);
        return infoBean;
    }

    private void initSentryCache(){
        // An empty cache string skips parsing and passes a fresh SentryInfoBean on.
        String sentryJson = SPUtils.getString("sentry_info", "", ContextHolder.getContext());
        SentryInfoBean bean = parseSentryInfo(sentryJson);
        executeSentry(bean);
    }


    private SentryInfoBean parseSentryInfo(String sentryJson){
        SentryInfoBean bean = new SentryInfoBean();
        // Missing keys keep the bean's defaults. On malformed values the error is printed and
        // fields set before it stay: a valid url with a non-numeric samplerate keeps the url.
        if(!TextUtils.isEmpty(sentryJson)){
            JSONObject object = null;
            try {
                object = new JSONObject(sentryJson);
                if(object.has(SENTRY_URL)){
                    bean.setSentryUrl(object.getString(SENTRY_URL));
                }
                if(object.has(SENTRY_SAMPLE_RATE)){
                    bean.setSentrySampleRate(object.getDouble(SENTRY_SAMPLE_RATE));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bean;
    }

    private void executeSentry(SentryInfoBean infoBean) {
        if (infoBean != null && !TextUtils.isEmpty(infoBean.getSentryUrl())){
            SentryAndroid.init(ContextHolder.getContext(), options -> {
                // The DSN tells the SDK where to send the events to.
                options.setDsn(infoBean.getSentryUrl());
                double sentrySampleRate = infoBean.getSentrySampleRate();
                // Rates outside 0 to 1, such as 1.5 or -0.2, are not passed on, so the SDK's own
                // default applies.
                if (sentrySampleRate >= 0 && sentrySampleRate <= 1.0){
                    options.setSampleRate(sentrySampleRate);
                }
                // 开启上报historicalAnrs
                options.setReportHistoricalAnrs(true);
                // 开启主线程堆栈信息上报
                options.setAttachAnrThreadDump(true);

                // Returns true only for crashed events, so the view hierarchy is captured for
                // crashes and skipped for others.
                options.setBeforeViewHierarchyCaptureCallback((event, hint, session) -> {
                    if (event.isCrashed()) {
                        return true;
                    }
                    return false;
                });
            });
        }
    }
}
