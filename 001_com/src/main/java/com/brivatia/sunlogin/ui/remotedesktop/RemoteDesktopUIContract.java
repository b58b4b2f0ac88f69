package com.brivatia.sunlogin.ui.remotedesktop;

import com.brivatia.sunlogin.base.BasePresenter;
import com.brivatia.sunlogin.base.IBaseModel;
import com.brivatia.sunlogin.base.IBaseView;

/**
 * Groups the view, model and presenter types of the remote desktop UI; all three are empty and add
 * nothing to their base types.
 */
public interface RemoteDesktopUIContract {

    interface IRemoteDesktopUIView extends IBaseView{

    }

    interface IRemoteDesktopUIModel extends IBaseModel{

    }

    public abstract class AbsRemoteDesktopUIPresenter<T> extends BasePresenter<T>{

    }

}
