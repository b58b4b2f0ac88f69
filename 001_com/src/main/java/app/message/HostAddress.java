/*
 * Holds a host and port parsed from a "host:port" string and turns them into a socket address.
 * parse splits at the last colon and falls back to a caller-supplied default port. toSocketAddress
 * feeds the parsed host and port straight into InetSocketAddress.
 */
package app.message;

import java.net.InetSocketAddress;

public final class HostAddress {
    public String host;
    public int    port;


    public HostAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }


    public static InetSocketAddress toSocketAddress(String address, int defaultPort) {
        HostAddress hostAddress = parse(address, defaultPort);
        return new InetSocketAddress(hostAddress.getHost(), hostAddress.getPort());
    }


    // Splits "host:port"; the default port is used when the port part is missing, invalid or not positive.
    public static HostAddress parse(String address, int defaultPort) {
        // The last colon is used, so "myhost:8080" gives "myhost" and 8080, while "myhost:abc"
        // with default 80 gives "myhost" and 80; a null address throws NullPointerException here.
        int pos = address.lastIndexOf(":");
        if (pos != -1) {
            String host = address.substring(0, pos);
            try {
                int port = Integer.parseInt(address.substring(pos + 1));

                if (port <= 0) {
                    port = defaultPort;
                }

                return new HostAddress(host, port);
            } catch (NumberFormatException ignore) {
                return new HostAddress(host, defaultPort);
            }
        }

        return new HostAddress(address, defaultPort);
    }


    public int getPort() {
        return port;
    }


    public String getHost() {
        return host;
    }


    @Override
    public String toString() {
        // A port of zero or less is left out, so a HostAddress built with port 0 prints as the
        // bare host.
        if (port > 0) {
            return host + ":" + port;
        }
        return host;
    }
}
