/*
 * Callbacks for binding a PC: a waiting popup, a timer and a limit task, confirm and purchase
 * dialogs, and the outcomes of the bind: a next step, a rejection, an error, or a success with its
 * control mode and host.
 */
package com.brivatia.sunlogin.ui.guide.view;

import com.brivatia.sunlogin.base.IBaseView;
import com.brivatia.sunlogin.hostmanager.Host;

public interface IGuidePcBindRequestView extends IBaseView {

    void bindSuccessNext();

    void cancelTimer();

    void hidePop();

    void showPop();

    void updateText();

    void startTimer();

    void bindReject();

    void startLimitTask();

    void cancelLimitTask();

    void showConfirmDialog(int resId);

    void showBuyDialog();

    void bindHostError();

    void bindHostSuccess(String controlMode, Host host);
}
