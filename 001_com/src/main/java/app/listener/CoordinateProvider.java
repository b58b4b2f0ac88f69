/*
 * Supplies an index together with a point position.
 */
package app.listener;

import android.graphics.Point;

public interface CoordinateProvider {
    int getIndex();
    Point getPosition();
}
