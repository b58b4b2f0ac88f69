package remotedesktop;

import app.mvp.MvpView;

/**
 * MVP contract of the remote desktop screen. The view adds no members to MvpView.
 */
public interface RemoteDesktopContract {

    interface RemoteDesktopView extends MvpView {
    }
}
