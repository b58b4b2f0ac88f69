/*
 * Declares three role types, each only extending an MVP base type without adding members.
 */
package remotedesktop;

import app.mvp.BaseModel;
import app.mvp.MvpView;
import app.mvp.Presenter;

public interface Callbacks {

    interface ValueListener extends MvpView { }

    interface ActionListener extends BaseModel { }

    abstract class BaseListener<T> extends Presenter<T> { }
}
