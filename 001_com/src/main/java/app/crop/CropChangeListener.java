/*
 * Two callbacks that each receive a Rect, one named change and one named end.
 */
package app.crop;

import android.graphics.Rect;

public interface CropChangeListener  {

    public void end(Rect r);
    public void change(Rect r);

}
