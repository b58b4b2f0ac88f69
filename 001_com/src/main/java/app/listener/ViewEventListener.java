/*
 * Callbacks for a view selected by id and for data changing for a remote id and session type.
 */
package app.listener;

import android.view.View;

public interface ViewEventListener {

    public void onViewSelected(View view, int viewId);

    void onDataChanged(Object data, String remoteId, int sessionType);
}
