// Stand-in for the Tencent GDT/YLH ad SDK's options (named config.GdtOptions by the caller, not served here): the video duration limits a
// caller may hand to a native ad request.
package config;

public final class GdtOptions {

    private GdtOptions() {
    }

    public static class VideoOption {
        private final int maxVideoDuration;
        private final int minVideoDuration;

        public VideoOption(int minVideoDuration, int maxVideoDuration) {
            this.minVideoDuration = minVideoDuration;
            this.maxVideoDuration = maxVideoDuration;
        }

        public int getMaxVideoDuration() {
            return maxVideoDuration;
        }

        public int getMinVideoDuration() {
            return minVideoDuration;
        }
    }
}
