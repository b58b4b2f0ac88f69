/*
 * Callback with a single onAction method that takes no arguments.
 */
package app.view;

public interface ActionListener{
	void onAction();
}
