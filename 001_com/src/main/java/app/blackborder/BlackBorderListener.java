package app.blackborder;

import android.graphics.Bitmap;

/**
 * Receives one frame of the remote desktop as drawn, before any black-border crop is applied.
 */
public interface BlackBorderListener {
    void onCapture(Bitmap bitmap);
}
