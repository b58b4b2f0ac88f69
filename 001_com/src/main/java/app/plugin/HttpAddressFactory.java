package app.plugin;

import app.listener.CipherHelper;

public class HttpAddressFactory implements CipherHelper {

    private String host;
    private String port;

    public HttpAddressFactory(String host, String port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public String encrypt(String filepath) {
        return "PHREMT_HTTP://" + host + ":" + port + filepath + ";UseLocalTCPPort://;";
    }

    @Override
    public String decrypt(String filepath) {
        return encrypt(filepath);
    }
}
