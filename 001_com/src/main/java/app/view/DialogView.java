/*
 * Adds show and dismiss callbacks to the loading and enabled hooks of ProgressView.
 */
package app.view;

public interface DialogView  extends ProgressView {

	void onDismiss();

	void onShow();
}
