/*
 * Callbacks for the KVM password step: confirm and purchase dialogs, pressed and normal button
 * states, start and stop of a limit task, and a code on a successful bind.
 */
package com.brivatia.sunlogin.ui.guide.view;

import com.brivatia.sunlogin.base.IBaseView;

public interface IGuideKvmSetPasswordView extends IBaseView {
    void showConfirmDialog(int resId);

    void showKvm2ConfirmDialog(int string);

    void showBuyDialog();

    void buttonNormal();

    void buttonPressed();

    void startLimitTask();

    void cancelLimitTask();

    void onBindSuccess(String code);
}
