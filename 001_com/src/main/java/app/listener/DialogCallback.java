/*
 * Single callback fired on dialog confirmation, with no data.
 */
package app.listener;

public interface DialogCallback {
    void onDialogConfirm();
}
