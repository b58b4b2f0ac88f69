package com.brivatia.sunlogin.bean;

/**
 * Holds a Sentry endpoint URL and sample rate; the accessors use Sentry names while the fields are
 * named url and samplerate.
 */
public class SentryInfoBean {

    private String url;
    private double samplerate;

    public String getSentryUrl() {
        return url;
    }

    public void setSentryUrl(String url) {
        this.url = url;
    }

    public double getSentrySampleRate() {
        return samplerate;
    }

    public void setSentrySampleRate(double rate) {
        this.samplerate = rate;
    }
}
