/*
 * Callbacks for remote screen video: YUV planes for rendering, decoder setup from SPS, PPS and
 * MIME type, encoded frames, and size changes.
 */
package player.callback;

public interface RemoteScreenListener {
    void onRenderYUV(int hostWidth, int hostHeight, byte[] y, byte[] u, byte[] v, boolean isKeyFrame);

    void onNativeFilter(boolean enable);

    void onOutFormatChange(int width, int height);

    void onDecodeSize(int videoWidth, int videoHeight);

    void onInitMediaCodec(int width, int height, byte[] sps, byte[] pps, String mime);

    void onDecodeFrame(int size, byte[] data);
}
