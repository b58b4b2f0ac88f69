package com.brivatia.sunlogin.plugin.remotedesktop;

/**
 * The fixed compression setting of the remote desktop (RemoteDesktopJni.setCompressionParam):
 * the image protocol (format), its quality and a mode flag, handed to the native plugin as they
 * are. The setters chain, e.g. {@code new NormalCompressBuild().setFlag(1).setFormat(9).setQuality(15)}.
 */
public class NormalCompressBuild {
    private int format;
    private int quality;
    private int flag;

    public int getFormat() {
        return format;
    }

    public NormalCompressBuild setFormat(int format) {
        this.format = format;
        return this;
    }

    public int getQuality() {
        return quality;
    }

    public NormalCompressBuild setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public int getFlag() {
        return flag;
    }

    public NormalCompressBuild setFlag(int flag) {
        this.flag = flag;
        return this;
    }
}
