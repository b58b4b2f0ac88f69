/*
 * Hands out HttpURLConnection objects backed by OkHttp's connection adapters. A lazily built
 * shared instance holds one OkHttpClient, which setClient can replace. Each openConnection call
 * derives a client that carries the given proxy and picks the plain or TLS adapter from the URL
 * scheme.
 */
package app.http;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.internal.huc.OkHttpURLConnection;
import okhttp3.internal.huc.OkHttpsURLConnection;

public class ConnectionFactory implements Cloneable {

    /**
     * Volatile so the double-checked lock in getInstance never exposes a partly built object to
     * another thread.
     */
    public static volatile ConnectionFactory instance;

    public OkHttpClient client;

    public ConnectionFactory(OkHttpClient client) {
        this.client = client;
    }

    public static ConnectionFactory getInstance() {
        if (instance == null) {
            synchronized (ConnectionFactory.class) {
                if (instance == null) {
                    instance = new ConnectionFactory(new OkHttpClient());
                }
            }
        }
        return instance;
    }

    public void setClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public OkHttpClient getClient() {
        return client;
    }

    @Override
    public ConnectionFactory clone() {
        // Builds a new factory that shares the same OkHttpClient instead of calling super.clone.
        return new ConnectionFactory(client);
    }

    public HttpURLConnection openConnection(URL url) {
        // A null proxy leaves proxy choice to the client's ProxySelector.
        return openConnection(url, null);
    }

    public HttpURLConnection openConnection(URL url, Proxy proxy) {
        // newBuilder copies the settings of the current client and shares its pools, so the proxy
        // change applies only to the connection returned here.
        OkHttpClient newClient = client.newBuilder().proxy(proxy).build();
        String protocol = url.getProtocol();
        if (protocol.equals("http")) {
            return new OkHttpURLConnection(url, newClient);
        } else if (protocol.equals("https")) {
            return new OkHttpsURLConnection(url, newClient);
        } else {
            // Schemes other than http and https, such as ftp, are rejected.
            throw new IllegalArgumentException("Unexpected protocol: " + protocol);
        }
    }

}
