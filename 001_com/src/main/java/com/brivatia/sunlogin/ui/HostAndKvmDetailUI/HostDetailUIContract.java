/*
 * Defines the host detail screen's contract. The model exposes two Flowable steps for uploading a
 * host icon. The view shows the resolution and host icon and opens the gallery or camera. The
 * abstract presenter sets and uploads the icon, opens and closes three popups, and has a
 * destroyDisposable hook.
 */
package com.brivatia.sunlogin.ui.HostAndKvmDetailUI;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.brivatia.sunlogin.base.BasePresenter;
import com.brivatia.sunlogin.base.IBaseModel;
import com.brivatia.sunlogin.base.IBaseView;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.view.CircleImageView;

import io.reactivex.Flowable;

public interface HostDetailUIContract {
    interface IHostDetailUIModel extends IBaseModel {
        /**
         * In HostDetailUIModel, response is the server XML whose code and uploadurl decide whether
         * the bitmap is posted.
         */
        Flowable<String> processData(Host host, String response, Bitmap bitmap);
        /**
         * In HostDetailUIModel, response is the reply to that upload, and a success emits "0".
         */
        Flowable<String> uploadData(String response, Host host, Activity activity);
    }
    interface IHostDetailUIView extends IBaseView {
        void setResolutionText(int width, int height);
        void setHostIconBitmap();
        void openGallery();
        void takePicture();
    }
    abstract class AbsHostDetailUIPresenter<T> extends BasePresenter<T> {
        public abstract void setIcon(Host host, boolean checked, CircleImageView civ);
        public abstract void uploadHostIcon(String inputFileUri, String url, Host host, Bitmap bitmap, Activity activity);

        public abstract void showResolutionPop(View v, Activity context, Host host);
        /**
         * Each dismiss method pairs with the show method above it for the same popup and returns a
         * boolean.
         */
        public abstract boolean dismissResolutionPop();

        public abstract void showKeyCodePop(View v, Activity context, String keyCode);
        public abstract boolean dismissKeyCodePop();

        public abstract void showChooseIconPop(View v, Activity context);
        public abstract boolean dismissChooseIconPop();

        public abstract void destroyDisposable();
    }

}
