// Stand-in for the Huawei SDK's video options of native ads.
package com.huawei.hms.ads;

public class VideoConfiguration {
    final boolean startMuted, clickToFullScreenRequested;

    /**
     * Neither option changes playback in this stub, unlike Huawei's, which applies them to native
     * video ads.
     */
    VideoConfiguration(boolean startMuted, boolean clickToFullScreenRequested) {
        this.startMuted = startMuted;
        this.clickToFullScreenRequested = clickToFullScreenRequested;
    }

    public static class Builder {
        private boolean startMuted, clickToFullScreenRequested;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public Builder setClickToFullScreenRequested(boolean requested) {
            this.clickToFullScreenRequested = requested;
            return this;
        }

        public VideoConfiguration build() {
            return new VideoConfiguration(startMuted, clickToFullScreenRequested);
        }
    }
}
