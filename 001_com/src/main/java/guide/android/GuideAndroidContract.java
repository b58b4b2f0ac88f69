/*
 * Contract for the Android guide screen: a view that receives devices or an error resource, a
 * presenter with start and stop, and a source that emits device lists.
 */
package guide.android;

import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;

import app.mvp.BaseModel;
import app.mvp.MvpView;
import app.mvp.Presenter;

import java.util.List;

import io.reactivex.Flowable;

public interface GuideAndroidContract {

    interface HostView extends MvpView {

        void onDevicesLoaded(List<RemoteDevice> devices);

        void showError(int error);

    }

    abstract class HostPresenter<T> extends Presenter<T> {

        public abstract void stop();

        public abstract void start();
    }

    interface DeviceSource extends BaseModel {

        Flowable<List<RemoteDevice>> loadDevices();
    }
}
