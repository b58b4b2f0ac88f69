// Stand-in for ShareSDK (cn.sharesdk, not served here): a share target (WeChat, QQ, Weibo...). No platform client or service is reachable here: a
// platform's client is never valid, and every share ends in the listener's onError, so nothing is shared.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isClientValid() {
        return false;
    }

    public void isClientValid(ShareSDKCallback<Boolean> callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onCallback(false));
        }
    }

    public void share(ShareParams params) {
        final PlatformActionListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onError(this, ACTION_SHARE,
                    new IllegalStateException(getName() + " client is not available")));
        }
    }

    /** What to share. */
    public static class ShareParams {

        private final HashMap<String, Object> params = new HashMap<>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String url) {
            params.put("titleUrl", url);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImageUrl(String url) {
            params.put("imageUrl", url);
        }

        public void setImagePath(String path) {
            params.put("imagePath", path);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String url) {
            params.put("siteUrl", url);
        }

        public void setShareType(int type) {
            params.put("shareType", type);
        }

        public HashMap<String, Object> toMap() {
            return params;
        }
    }
}
