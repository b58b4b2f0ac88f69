/*
 * Reads the device's regular MediaCodecList to find which video formats its decoders accept,
 * either for one MIME type or as a bitmask covering selected formats.
 */
package app.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.text.TextUtils;

public class VideoCodecUtil {

    /**
     * Returns true at the first decoder that lists exactly codecName, whether hardware or
     * software. Encoders and empty type entries are skipped, and the match is case-sensitive. A
     * null codecName yields false.
     */
    public static boolean isCodecSupported(String codecName) {
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        boolean hardwareSupported = false;
        AppLog.info("VideoSupportUtil", "codecName>>> " + codecName);
        MediaCodecInfo[] codecInfos = mediaCodecList.getCodecInfos();
        for (MediaCodecInfo info : codecInfos) {
            if (!info.isEncoder()) {
                String[] types = info.getSupportedTypes();
                for (String type : types) {
                    if (TextUtils.isEmpty(type)) {
                        continue;
                    }
                    if (type.equals(codecName)) {
                        hardwareSupported = true;
                        // The break leaves only the inner loop; the check below it ends the outer
                        // scan.
                        break;
                    }
                }
                if (hardwareSupported) {
                    break;
                }
            }
        }
        return hardwareSupported;
    }

    public static boolean isHardwareVideoSupported() {
        // True only when both the VersionUtils and DeviceBrand2 checks pass; no codec list is
        // consulted.
        return VersionUtils.isSupportedVersion() && DeviceBrand2.isHuawei();
    }

    public static int getCodecFlags() {
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] codecInfos = mediaCodecList.getCodecInfos();
        int flags = 0;
        boolean h264Supported = false;
        boolean vp8Supported = false;
        boolean h265Supported = false;
        // Every decoder is scanned with no early exit, because the formats may be found on
        // different codecs.
        for (MediaCodecInfo info : codecInfos) {
            if (!info.isEncoder()) {
                String[] types = info.getSupportedTypes();
                for (String type : types) {
                    if ("video/avc".equals(type)) {
                        h264Supported = true;
                    } else if ("video/x-vnd.on2.vp8".equals(type)) {
                        vp8Supported = true;
                    } else if ("video/hevc".equals(type)) {
                        h265Supported = true;
                    } else if ("video/x-vnd.on2.vp9".equals(type)) {
                        // VP9 is recognised but not reported in the flags
                    }
                }
            }
        }
        // Bit flags: 1 = H.264, 8 = VP8, 16 = HEVC
        if (h264Supported) {
            // Example: decoders for video/avc and video/hevc but none for VP8 give 1 + 16 = 17.
            // With no matching decoder the result is 0.
            flags += 1;
        }
        if (vp8Supported) {
            flags += 8;
        }
        if (h265Supported) {
            flags += 16;
        }
        return flags;
    }
}
