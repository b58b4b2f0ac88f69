/*
 * Callbacks for the Android-host login step: get the host list to show, or show a dialog from a
 * string resource.
 */
package com.brivatia.sunlogin.ui.guide.view;

import com.brivatia.sunlogin.base.IBaseView;
import com.brivatia.sunlogin.hostmanager.Host;

import java.util.ArrayList;

public interface IGuideAndroidLoginView extends IBaseView {
    //更新数据
    void updateHost(ArrayList<Host> hostList);

    void showConfirmDialog(int resId);
}
