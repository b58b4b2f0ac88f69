package app.channel.bean;

/**
 * The id and secret the server issued to this client, with which it signs in to the signalling
 * channel.
 */
public class ClientCredentials {
    private final String clientId;
    private final String secret;

    public ClientCredentials(String clientId, String secret) {
        this.clientId = clientId;
        this.secret = secret;
    }

    public String getClientId() {
        return clientId;
    }

    public String getSecret() {
        return secret;
    }
}
