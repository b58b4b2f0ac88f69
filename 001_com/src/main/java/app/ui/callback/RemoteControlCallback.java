/*
 * Callbacks a host receives for edit mode, sort order, position, range updates and refresh state.
 */
package app.ui.callback;

public interface RemoteControlCallback {

    void setEditMode(boolean isEdit);

    void setSortOrder(int position);

    void setPosition(int position);

    void updateRange(int start, int end, boolean range);

    void setRefreshing(boolean refreshing);
}
