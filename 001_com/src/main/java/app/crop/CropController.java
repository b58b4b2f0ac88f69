/*
 * Exposes a zoom-disabled query, a reset, and setters for crop and minimum bounds.
 */
package app.crop;

import android.graphics.Rect;

public interface CropController {

    public boolean isZoomDisabled();

    public void reset();

    public void setCropBounds(Rect r);

    public void setMinBounds(Rect r);

}
