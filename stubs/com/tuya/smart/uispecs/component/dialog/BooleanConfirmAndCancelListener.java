package com.tuya.smart.uispecs.component.dialog;

/**
 * Stand-in for the UI spec library's dialog listener, which can't be had here: told the dialog's confirm
 * or cancel (with the dialog); the answer says whether the dialog closes.
 */
public interface BooleanConfirmAndCancelListener {
    boolean onConfirm(Object dialog);

    boolean onCancel(Object dialog);
}
