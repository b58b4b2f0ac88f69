/*
 * Hooks for showing and hiding loading and for toggling the enabled state.
 */
package app.view;

public interface ProgressView {

	void onShowLoading();

	void onHideLoading();

	void setEnabled(boolean enabled);
}
