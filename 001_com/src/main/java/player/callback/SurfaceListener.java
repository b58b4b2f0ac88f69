/*
 * Callback that receives the new Surface whenever it changes.
 */
package player.callback;

import android.view.Surface;

public interface SurfaceListener {
    void onSurfaceChanged(Surface surface);
}
