package remotedesktop;

import app.mvp.Presenter;

/**
 * Presenter bound to the remote desktop view, with no behavior of its own.
 */
public class RemoteDesktopPresenter extends Presenter<RemoteDesktopContract.RemoteDesktopView> {
}
