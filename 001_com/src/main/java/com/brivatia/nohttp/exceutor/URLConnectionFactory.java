package com.brivatia.nohttp.exceutor;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

/**
 * Opens HttpURLConnections backed by OkHttp (okhttp-urlconnection), so NoHttp requests use the
 * app's OkHttpClient (its DNS among others). The client can be replaced with buildOkHttpClient
 * before requests are made; a request proxy gets a client derived from it.
 */
@SuppressWarnings("deprecation")
public class URLConnectionFactory {
    private static volatile URLConnectionFactory instance;

    private OkHttpClient mClient;

    public static URLConnectionFactory getInstance() {
        if (instance == null) {
            synchronized (URLConnectionFactory.class) {
                if (instance == null) {
                    instance = new URLConnectionFactory();
                }
            }
        }
        return instance;
    }

    private URLConnectionFactory() {
        mClient = new OkHttpClient();
    }

    /** Uses this client for the connections opened from now on. */
    public synchronized void buildOkHttpClient(OkHttpClient client) {
        if (client != null) {
            mClient = client;
        }
    }

    public synchronized OkHttpClient getClient() {
        return mClient;
    }

    public HttpURLConnection open(URL url, Proxy proxy) {
        OkHttpClient client = getClient();
        if (proxy != null) {
            client = client.newBuilder().proxy(proxy).build();
        }
        return new OkUrlFactory(client).open(url);
    }
}
