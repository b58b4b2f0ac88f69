/*
 * Declares the contract for editing a remote host. It has a model that uploads a host icon and
 * then checks the server's result, and a view that the presenter drives to pick an image and show
 * outcomes. It also has an abstract presenter that owns the icon, copy and resolution popups,
 * relays them out on rotation and runs the icon upload.
 */
package app.hostdetail;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;

import app.mvp.BaseModel;
import app.mvp.MvpView;
import app.mvp.Presenter;

import io.reactivex.Flowable;

public interface HostEditContract {

   /**
    * Both steps return Flowable<String> so the presenter can chain them with flatMap: the string
    * emitted by uploadImage is passed on as checkUploadProgress's paramsUrl.
    */
   interface IconUploadModel extends BaseModel {


      /**
       * 上传远控图标图片文件
       */
      Flowable<String> uploadImage(RemoteDevice device, String filePath, Bitmap bitmap);

      /**
       * 检查远控图标图片文件上传结果
       */
      Flowable<String> checkUploadProgress(String paramsUrl, RemoteDevice device, Activity activity);

   }

   /**
    * The presenter calls openCamera only after the camera permission check succeeds, and
    * pickFromGallery only after storage permissions are granted. It calls openGallery with no
    * permission request.
    */
   interface HostEditView extends MvpView {

      /** 打开相册 */
      void openGallery();

      /** 获取存储权限后从相册选择图片 */
      void pickFromGallery();

      /** 打开相机 */
      void openCamera();

      /** 上传成功 */
      void onUploadSuccess();

      /**
       * 显示分辨率提示
       */
      void showResolutionHint(int resId, int id);


   }

   /**
    * Each hide method returns true only when its popup exists and was showing and has just been
    * dismissed, so a caller can tell whether anything was closed.
    */
   abstract class HostEditPresenter<T> extends Presenter<T> {

      /** 取消远控图片文件上传 */
      public abstract void cancelRequest();

      /** 隐藏图标修改弹框 */
      public abstract boolean hideIconMenu();

      /** 隐藏复制弹框 */
      public abstract boolean hideCopyMenu();

      /** 隐藏分辨率设置弹框 */
      public abstract boolean hideResolutionMenu();

      /** 横竖屏切换 */
      public abstract void onConfigurationChanged(Configuration newConfig);

      /** 加载远控图标 */
      public abstract void loadIcon(RemoteDevice device, ImageView iconView);

      /** 显示选择图标的方式（图库、拍照） */
      public abstract void showIconMenu(View anchorView, final Activity activity);

      /** 展示复制方式 */
      public abstract void showCopyMenu(View anchorView, final Activity activity, final String text);

      /** 展示远控分辨率 */
      public abstract void showResolutionMenu(View anchorView, Activity activity, RemoteDevice device);

      /** 将bitmap上传到服务器 */
      public abstract void uploadIcon(String bitmapPath, String bitmapName, RemoteDevice device, Bitmap bitmap,
                                      Activity activity);

   }

}
