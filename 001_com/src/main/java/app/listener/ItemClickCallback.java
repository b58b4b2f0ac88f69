/*
 * Reports a clicked item as an untyped Object together with its View.
 */
package app.listener;

import android.view.View;

public interface ItemClickCallback {
    void onItemClick(Object item, View view);
}
