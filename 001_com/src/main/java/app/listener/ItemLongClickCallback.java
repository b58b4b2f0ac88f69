/*
 * Reports a long-pressed item as an untyped Object together with its View.
 */
package app.listener;

import android.view.View;

public interface ItemLongClickCallback {
    void onItemLongClick(Object item, View view);
}
