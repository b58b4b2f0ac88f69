package app.crop;

import android.graphics.Rect;

/**
 * Takes the crop bounds and minimum bounds as Rects.
 */
public interface CropController {

    public boolean isEnabled();

    public void reset();

    public void setCropBounds(Rect r);

    public void setMinBounds(Rect r);

}
