/*
 * Per-vendor credentials, per-vendor support flags and an Android Context, created only through
 * Builder from newBuilder() and exposed through getters alone. The constructor copies the
 * builder's values and works out the support flags, asking for credentials only on the Xiaomi and
 * Oppo paths. A missing context makes build() throw, so a built config always has a context.
 */
package com.brivatia.vendorpush.config;

import android.content.Context;

public class PushConfig {

    private Context context; //上下文

    //小米key
    private String miPushAppId;
    private String miPushAppKey;
    private boolean supportXiaomi;

    //华为key
    private String huaweiPushAppId;
    private String huaweiPushAppKey;
    private boolean supportHuawei;

    //oppo key
    private String oppoPushAppId;
    private String oppoPushAppKey;
    private boolean supportOppo;

    private boolean supportVivo;
    private String vivoPushAppId;
    private String vivoPushAppKey;


    /**
     * Private, so Builder.build is the only way in.
     */
    private PushConfig(Builder builder) {
        this.oppoPushAppId = builder.oppoPushAppId;
        this.oppoPushAppKey = builder.oppoPushAppKey;

        this.miPushAppId = builder.miPushAppId;
        this.miPushAppKey = builder.miPushAppKey;

        this.huaweiPushAppId = builder.huaweiPushAppId;
        this.huaweiPushAppKey = builder.huaweiPushAppKey;

        this.vivoPushAppId = builder.vivoPushAppId;
        this.vivoPushAppKey = builder.vivoPushAppKey;

        this.context = builder.context;
        // The builder defaults supportXiaomi to true, so a builder given only a context yields
        // false here because miPushAppId is null; setting both id and key yields true without ever
        // calling setSupportXiaomi.
        this.supportXiaomi = builder.supportXiaomi && builder.miPushAppId != null && builder.miPushAppKey != null;

        // The request is copied as is; no Huawei credentials are checked.
        this.supportHuawei = builder.supportHuawei;

        // The Oppo request defaults to false, so this is true only after setSupportOppo(true) and
        // both non-null values.
        this.supportOppo = builder.supportOppo && builder.oppoPushAppId != null && builder.oppoPushAppKey != null;

        // The request is copied as is; no vivo credentials are checked.
        this.supportVivo = builder.supportVivo;

        // The check runs after every field is copied and throws NullPointerException, so build()
        // fails instead of returning a config without a context.
        if (this.context == null){
            throw new NullPointerException("context is null");
        }
    }

    public Context getContext() {
        return context;
    }

    public String getHuaweiPushAppId() {
        return huaweiPushAppId;
    }

    public String getHuaweiPushAppKey() {
        return huaweiPushAppKey;
    }

    public String getMiPushAppId() {
        return miPushAppId;
    }

    public String getMiPushAppKey() {
        return miPushAppKey;
    }

    public String getOppoPushAppId() {
        return oppoPushAppId;
    }

    public String getOppoPushAppKey() {
        return oppoPushAppKey;
    }

    public String getVivoPushAppId() {
        return vivoPushAppId;
    }

    public String getVivoPushAppKey() {
        return vivoPushAppKey;
    }

    public boolean isSupportHuawei() {
        return supportHuawei;
    }

    public boolean isSupportOppo() {
        return supportOppo;
    }

    public boolean isSupportVivo() {
        return supportVivo;
    }

    public boolean isSupportXiaomi() {
        return supportXiaomi;
    }

    public static final class Builder {

        private Context context; //上下文
        //小米
        private String miPushAppId;
        private String miPushAppKey;
        /**
         * Defaults to true, unlike the other three flags, which default to false.
         */
        private boolean supportXiaomi = true;

        //华为
        private String huaweiPushAppId;
        private String huaweiPushAppKey;
        private boolean supportHuawei = false;

        //oppo
        private String oppoPushAppId;
        private String oppoPushAppKey;
        private boolean supportOppo = false;

        // vivo
        private String vivoPushAppId;
        private String vivoPushAppKey;
        private boolean supportVivo = false;

        /**
         * Private, so newBuilder is the only way to get one.
         */
        private Builder() {
        }

        public PushConfig build() {
            // Each call builds a new PushConfig from the builder's current values, so one builder
            // can produce several configs.
            return new PushConfig(this);
        }

        /**
         * Not checked here; a null context only fails once build() runs.
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setHuaweiPushAppId(String huaweiPushAppId) {
            this.huaweiPushAppId = huaweiPushAppId;
            return this;
        }

        public Builder setHuaweiPushAppKey(String huaweiPushAppKey) {
            this.huaweiPushAppKey = huaweiPushAppKey;
            return this;
        }

        public Builder setMiPushAppId(String miPushAppId) {
            this.miPushAppId = miPushAppId;
            return this;
        }

        public Builder setMiPushAppKey(String miPushAppKey) {
            this.miPushAppKey = miPushAppKey;
            return this;
        }

        public Builder setOppoPushAppId(String oppoPushAppId) {
            this.oppoPushAppId = oppoPushAppId;
            return this;
        }

        public Builder setOppoPushAppKey(String oppoPushAppKey) {
            this.oppoPushAppKey = oppoPushAppKey;
            return this;
        }

        public Builder setVivoPushAppId(String vivoPushAppId) {
            this.vivoPushAppId = vivoPushAppId;
            return this;
        }

        public Builder setVivoPushAppKey(String vivoPushAppKey) {
            this.vivoPushAppKey = vivoPushAppKey;
            return this;
        }

        /**
         * @param supportHuawei 是否支持华为推送
         */
        public Builder setSupportHuawei(boolean supportHuawei) {
            this.supportHuawei = supportHuawei;
            return this;
        }

        /**
         * 设置过oppo的参数才支持
         * @param supportOppo 是否支持Oppo推送
         */
        public Builder setSupportOppo(boolean supportOppo) {
            // Even true becomes false in the built config unless both Oppo id and key are set.
            this.supportOppo = supportOppo;
            return this;
        }

        /**
         * @param supportVivo 是否支持vivo推送
         */
        public Builder setSupportVivo(boolean supportVivo) {
            this.supportVivo = supportVivo;
            return this;
        }

        /**
         * 设置过小米的appId的参数才支持
         * @param supportXiaomi 是否支持小米推送
         */
        public Builder setSupportXiaomi(boolean supportXiaomi) {
            // In the built config, Xiaomi support needs both miPushAppId and miPushAppKey, not
            // just the appId.
            this.supportXiaomi = supportXiaomi;
            return this;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    @Override
    public String toString() {
        // Prints only the four support flags, leaving ids, keys and the context out of the text.
        return "PushConfig{" +
                "supportOppo=" + supportOppo +
                ", supportVivo=" + supportVivo +
                ", supportHuawei=" + supportHuawei +
                ", supportXiaomi=" + supportXiaomi +
                '}';
    }
}
