package com.brivatia.sunlogin.base;

/**
 * Calls a presenter makes to show loading state and toast messages.
 */
public interface IBaseView {
    void showLoadingView();

    void hideLoadingView();

    void showToastMessage(String text);

    void showToastMessage(int text);
}
