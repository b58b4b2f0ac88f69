package com.brivatia.sunlogin.interfaces;

/**
 * Told when a payment flow is over and its loading dialog can close.
 */
public interface IDismissLoadingDialogListener {
    void onDismissLoadingDialog();
}
