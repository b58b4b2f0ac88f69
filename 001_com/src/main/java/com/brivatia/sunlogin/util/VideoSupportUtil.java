/*
 * Reads the device's regular media codec list to find which video formats it can decode. Encoders
 * are skipped in both scans, so only decoders count. isSupportCodec answers for a single MIME
 * type. supportCodecFunc packs AVC, VP8 and HEVC decoder support into a bit mask.
 * isSupportHuaweiLowLatency is true only when both BuildConfig.hasQ() and BrandUtils.isHuaWei()
 * are true.
 */
package com.brivatia.sunlogin.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.text.TextUtils;

public class VideoSupportUtil {

    /**
     * Bits of supportCodecFunc's mask. Each is a separate single bit, so they can be ORed together
     * and tested apart.
     */
    private static final int FUNC_H264 = 1;
    private static final int FUNC_VP8 = 8;
    private static final int FUNC_HEVC = 16;

    /**
     * strCodec must equal a supported type exactly, case included, for example video/avc.
     */
    public static boolean isSupportCodec(String strCodec) {
        boolean bSupport = false;

        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        LogUtil.i("VideoSupportUtil","codecName>>> " + strCodec);
        MediaCodecInfo[] mediaCodecInfos = mediaCodecList.getCodecInfos();
        for (MediaCodecInfo codecInfo : mediaCodecInfos) {
            if (!codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (String type : types) {
                    if (TextUtils.isEmpty(type))
                        continue;
                    if (type.equals(strCodec)) {
                        bSupport = true;
                        // This break only leaves the inner loop; the check below then leaves the
                        // outer loop after a match.
                        break;
                    }
                }
                if (bSupport == true)
                    break;
            }
        }

        return bSupport;
    }

    public static int supportCodecFunc() {
        boolean haveH264 = false;
        boolean haveVp8 = false;
        boolean haveHevc = false;

        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] mediaCodecInfos = mediaCodecList.getCodecInfos();
        for (MediaCodecInfo codecInfo : mediaCodecInfos) {
            if (!codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (String type : types) {
                    if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(type)) {
                        haveH264 = true;
                    } else if (MediaFormat.MIMETYPE_VIDEO_VP8.equals(type)) {
                        haveVp8 = true;
                    } else if (MediaFormat.MIMETYPE_VIDEO_HEVC.equals(type)) {
                        haveHevc = true;
                    }
                }
            }
        }

        // Example: AVC and HEVC decoders without VP8 give 1 | 16 = 17. None of the three gives 0.
        int ret = 0;
        if (haveH264) {
            ret |= FUNC_H264;
        }
        if (haveVp8) {
            ret |= FUNC_VP8;
        }
        if (haveHevc) {
            ret |= FUNC_HEVC;
        }

        return ret;
    }

    public static boolean isSupportHuaweiLowLatency() {
        return BuildConfig.hasQ() && BrandUtils.isHuaWei();
    }
}
