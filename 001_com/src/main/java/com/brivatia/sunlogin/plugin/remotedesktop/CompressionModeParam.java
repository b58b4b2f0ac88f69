/*
 * Builds the compression parameter strings handed to setCompressionParam. Each static generator
 * fills a private instance with a layer count and the ordinals of an EncodeType and a Format, then
 * renders it as "layer=..;encoding=..;format=..;". Because ordinals are sent, the order of the
 * enum constants is part of the string format. For example, generateEntertainment gives layer 1,
 * H264 ordinal 3 and FMT_I420 ordinal 1, so "layer=1;encoding=3;format=1;".
 */
package com.brivatia.sunlogin.plugin.remotedesktop;

import java.util.Locale;

public class CompressionModeParam {

    private int layer;
    private int encoding;
    private int format;

    private CompressionModeParam(int layer, int encoding, int format) {
        this.layer = layer;
        this.encoding = encoding;
        this.format = format;
    }

    public static String generateBalance() {
        CompressionModeParam param = new CompressionModeParam(1,
                EncodeType.VP8.ordinal(), Format.FMT_I420.ordinal());
        return param.generateParam();
    }

    public static String generateEntertainment() {
        CompressionModeParam param = new CompressionModeParam(1,
                EncodeType.H264.ordinal(), Format.FMT_I420.ordinal());
        return param.generateParam();
    }

    public static String generateH265Entertainment() {
        CompressionModeParam param = new CompressionModeParam(1,
                EncodeType.VPX_H265.ordinal(), Format.FMT_I420.ordinal());
        return param.generateParam();
    }

    /**
     * The only generator using 3 layers; every other generator uses 1.
     */
    public static String generateHD() {
        CompressionModeParam param = new CompressionModeParam(3,
                EncodeType.VP8.ordinal(), Format.FMT_I420.ordinal());
        return param.generateParam();
    }

    public static String generateNewHD() {
        CompressionModeParam param = new CompressionModeParam(1,
                EncodeType.VP9.ordinal(), Format.FMT_I420.ordinal());
        return param.generateParam();
    }

    private String generateParam() {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.US, "layer=%d;encoding=%d;format=%d;", layer, encoding, format);
    }

    /**
     * The speed variants pick FMT_I400 (ordinal 0) where the others use FMT_I420.
     */
    public static String generateSpeed() {
        CompressionModeParam param = new CompressionModeParam(1,
                EncodeType.VP8.ordinal(), Format.FMT_I400.ordinal());
        return param.generateParam();
    }

    public static String generateVP9Speed() {
        CompressionModeParam param = new CompressionModeParam(1,
                EncodeType.VP9.ordinal(), Format.FMT_I400.ordinal());
        return param.generateParam();
    }

    @Override
    public String toString() {
        return "CompressionModeParam{" +
                "layer=" + layer +
                ", encoding=" + encoding +
                ", format=" + format +
                '}';
    }

    /**
     * Reordering or inserting constants shifts every later ordinal and so changes the encoding
     * numbers sent; VP8 is 1, VP9 2 and VPX_H265 5.
     */
    public enum EncodeType {
        INVALID, VP8, VP9, H264, RAPID_ENC, VPX_H265, H264_ENC, H265_ENC, ENCODE_MAX
    }

    public enum Format {
        FMT_I400, FMT_I420, FMT_I444, FMT_MAX
    }
}
