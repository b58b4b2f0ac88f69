/*
 * Returns an adjusted Rect for each axis, given the moving rectangle, the stationary regions and
 * the crop bounds.
 */
package app.crop;

import android.graphics.Rect;

public interface SnapStrategy {

    public Rect snapHorizontal(Rect r, Rect[] stationaryRegions, Rect cropBounds);
    public Rect snapVertical(Rect r, Rect[] stationaryRegions, Rect cropBounds);

}
