/*
 * Defines the model, view and presenter roles of a host detail screen. The presenter drives popups
 * for the resolution choice, the icon source and sharing a key value. It uploads a new host icon
 * through the model's two Flowable steps and calls the view back to open the gallery, take a
 * picture, show the resolution text or refresh the icon.
 */
package com.brivatia.sunlogin.ui.hostdetailui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.brivatia.sunlogin.base.BasePresenter;
import com.brivatia.sunlogin.base.IBaseModel;
import com.brivatia.sunlogin.base.IBaseView;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;

import io.reactivex.Flowable;

public interface HostDetailUIContract {


     interface IHostDetailUIModel extends IBaseModel{
         Flowable<String> processData(RemoteDevice hostInfo, String backList, Bitmap bitmap);
         Flowable<String> uploadData(String backList, final RemoteDevice hostInfo, Activity activity);
     }

     interface IHostDetailUIView extends IBaseView {
         void setHostIconBitmap();
         void openGallery();
         /**
          * text is a string resource id; resolutionMode is 0 for automatic best match or 1 for the
          * original resolution, as the presenter passes them.
          */
         void setResolutionText(int text,int resolutionMode);
         void openGalleryAdaptiveQ();
         void takePicture();

     }

    abstract class AbsHostDetailUIPresenter<T> extends BasePresenter<T>{

        public abstract void uploadHostIcon(String softwareVersion,String documentVersion,RemoteDevice hostInfo,Bitmap imageBitmap,Activity activity);
        public abstract void setIcon(RemoteDevice hostInfo, ImageView hostIcon);
        public abstract void showResolutionPop(View view,final Activity activity, final RemoteDevice hostInfo);
        public abstract void showChooseIconPop(View view,Activity activity);
        public abstract void showKeyCodePop(View view,Activity activity,String keyValue);
        /**
         * Cancels the icon upload if one is still running.
         */
        public abstract void destroyDisposable();
        /**
         * Each dismiss method returns true only when its popup was showing and has just been
         * closed, and false when there was nothing to close.
         */
        public abstract boolean dismissResolutionPop();
        public abstract boolean dismissChooseIconPop();
        public abstract boolean dismissKeyCodePop();
        public abstract void onConfigurationChanged(Configuration newConfig);

    }
}
