package player.callback;

public interface RemoteScreenListener {
    /**
     * Frames arrive as separate y, u and v arrays alongside the host width and height.
     */
    void onFrameData(int hostWidth, int hostHeight, byte[] y, byte[] u, byte[] v, boolean isKeyFrame);

    void onConnectionChanged(boolean connected);

    void onStatusChanged(int status, int arg0);

    void onVideoSize(int videoWidth, int videoHeight);

    public void onCommand(int statusCode, int width, byte[] displayIds, byte[] displayNames, String resolution);

    void onDataReceived(int messageType, byte[] jsonBytes);
}
