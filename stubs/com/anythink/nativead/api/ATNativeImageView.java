// Stand-in for the TopOn (AnyThink) ad SDK (com.anythink, not served here): an ImageView that loads an image URL. The image is fetched over HTTP on a worker thread and shown
// when decoded; a failure leaves the view empty.
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ATNativeImageView extends ImageView {

    private volatile String url;

    public ATNativeImageView(Context context) {
        super(context);
    }

    public ATNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String imageUrl) {
        url = imageUrl;
        setImageDrawable(null);
        if (imageUrl == null || imageUrl.isEmpty()) {
            return;
        }
        final String requested = imageUrl;
        Thread thread = new Thread(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(requested).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception ignored) {
                // leave the view empty
            }
            final Bitmap result = bitmap;
            post(() -> {
                if (result != null && requested.equals(url)) {
                    setImageBitmap(result);
                }
            });
        }, "ATNativeImageView");
        thread.setDaemon(true);
        thread.start();
    }
}
