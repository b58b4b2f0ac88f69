/*
 * Implements the host-edit presenter. It shows three popups that are built on first use and
 * anchored to a view, and it sends their button taps to permission checks, sharing actions,
 * analytics and the view. It also runs the icon upload as one Rx chain. That chain starts with
 * ApiClient.uploadRemoteFile, gives the reply string to RemoteImageUploader to extract an upload
 * URL and send the bitmap, then checks the returned result, and delivers the outcome on the main
 * thread. The state kept across calls is the current upload subscription, the three popup
 * instances and the last applied resolution mode.
 */
package app.hostdetail;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;

import app.util.AnalyticsHelper;
import app.util.ApiClient;
import app.util.AppContext;
import app.util.BitmapUtils;
import app.util.CameraHelper;
import app.util.HostListHelper;
import app.util.MmkvPreferences;
import app.util.StoragePermissionErrorHandler;
import app.util.PermissionUtils;
import app.util.RxUtils;
import app.util.VersionUtils;
import app.util.ViewUtils;

import com.brivatia.sunlogin.camera.CameraUserCallBack;

import org.reactivestreams.Publisher;

import popup.HostFunctionPopup;

import io.reactivex.disposables.Disposable;

public class HostEditPresenterImpl extends HostEditContract.HostEditPresenter<HostEditContract.HostEditView> {

    /**
     * Set by uploadIcon so cancelRequest can stop an upload in flight; each new upload replaces
     * the previous reference.
     */
    public Disposable requestDisposable;

    /**
     * Each popup stays null until its show method first runs and is then reused, which is why
     * every hide and relayout method checks for null first.
     */
    public HostFunctionPopup iconMenu;
    public HostFunctionPopup resolutionMenu;
    public HostFunctionPopup copyMenu;
    /**
     * 远程分辨率类型
     */
    public int resolutionMode = -1;

    /**
     * The model behind uploadImageFile and checkUploadStatus; one instance serves every upload.
     */
    public RemoteImageUploader imageUploader = new RemoteImageUploader();


    @Override
    public void cancelRequest() {
        // Disposing only a live subscription makes this a no-op before any upload starts and after
        // one has finished or was already cancelled.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
    }

    @Override
    public boolean hideIconMenu() {
        // Same pattern as the other two hide methods: dismiss only a showing popup and report
        // whether it did.
        if (iconMenu != null && iconMenu.isShowing()) {
            iconMenu.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public boolean hideCopyMenu() {
        if (copyMenu != null && copyMenu.isShowing()) {
            copyMenu.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public boolean hideResolutionMenu() {
        if (resolutionMenu != null && resolutionMenu.isShowing()) {
            resolutionMenu.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Only popups currently on screen are relaid out for the new configuration; hidden or
     * never-built ones are skipped and get laid out when next shown.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 复制弹框
        if (copyMenu != null && copyMenu.isShowing()) {
            copyMenu.updateForConfiguration(newConfig);
        }

        // 分辨率设置弹窗
        if (resolutionMenu != null && resolutionMenu.isShowing()) {
            resolutionMenu.updateForConfiguration(newConfig);
        }

        // 图标修改弹框
        if (iconMenu != null && iconMenu.isShowing()) {
            iconMenu.updateForConfiguration(newConfig);
        }
    }

    @Override
    public void loadIcon(RemoteDevice device, ImageView iconView) {
        HostListHelper.setHostIcon(iconView, device, AppContext.getContext());
    }

    @Override
    public void showIconMenu(View anchorView, final Activity activity) {
        // The popup and its two labels are set up once, but the listener is reassigned on every
        // call so the callbacks capture the activity passed most recently.
        if (iconMenu == null) {
            iconMenu = new HostFunctionPopup(activity);
            iconMenu.showCenterAndDown(R.string.host_edit_info_icon_gallery,
                    R.string.host_edit_info_icon_camera);
        }
        iconMenu.setOnHostFunctionListener(new HostFunctionPopup.HostFunctionListener() {
            @Override
            public void onDownClick() {
                if (iconMenu != null) {
                    iconMenu.dismiss();
                }
                // Camera path: the menu is closed first, then the view opens the camera only if
                // the permission check succeeds and a view is still attached; otherwise a
                // permission toast is shown.
                CameraHelper.checkCameraPermission(activity, new CameraUserCallBack() {
                    @Override
                    public void onError() {
                        if (getView() != null) {
                            getView().showToastMessage(R.string.camera_permission_infos);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (getView() != null) {
                            AnalyticsHelper.recordEvent(activity , "_host_detail_change_icon_take_photo");
                            getView().openCamera();
                        }
                    }
                });
            }

            @Override
            public void onUpClick() {
                if (iconMenu != null) {
                    iconMenu.dismiss();
                }
                // Gallery path: when VersionUtils.isAndroidQ() is true the gallery opens with no
                // permission request. Otherwise read and write external storage are requested
                // first.
                if (VersionUtils.isAndroidQ()) {
                    if (getView() != null) {
                        getView().openGallery();
                    }
                } else {
                    // On a grant, onGalleryPermissionResult asks the view to pick from the gallery
                    // and records the event; a failure goes to StoragePermissionErrorHandler
                    // instead.
                    RxUtils.subscribeMainWithError(PermissionUtils.requestPermissionsCompat(activity, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"), this::onGalleryPermissionResult, new StoragePermissionErrorHandler(activity, false));
                }
            }

            @Override
            public void onMiddleClick() {

            }

            private void onGalleryPermissionResult(String result) throws Exception {
                if (getView() != null) {
                    getView().pickFromGallery();
                    AnalyticsHelper.recordEvent(activity , "_host_detail_change_icon_gallery");
                }
            }
        });
        // Prevents a second show call while the popup is already displayed, for example on a
        // repeated tap on the anchor.
        if (!iconMenu.isShowing()) {
            iconMenu.showAtAnchor(anchorView);
        }
    }


    @Override
    public void showCopyMenu(View anchorView, final Activity activity, final String text) {
        // Button order is copy, email, SMS, so onUpClick copies, onMiddleClick emails and
        // onDownClick sends an SMS.
        if (copyMenu == null) {
            copyMenu = new HostFunctionPopup(activity);
            copyMenu.setButtonTexts(R.string.copy, R.string.host_edit_email_send, R.string.host_edit_message_send);
        }
        copyMenu.setOnHostFunctionListener(new HostFunctionPopup.HostFunctionListener() {
            @Override
            public void onDownClick() {
                if (copyMenu != null) {
                    copyMenu.dismiss();
                }
                // Each of the three actions dismisses the popup, hands the text to a ViewUtils
                // sharing helper and records two analytics events: a named one and one with three
                // fixed labels.
                ViewUtils.sendSms(text, activity);
                AnalyticsHelper.recordEvent(activity , "_host_detail_keycode_sms");
                AnalyticsHelper.recordEventWithParams("\u8bbe\u5907\u5217\u8868_\u4e3b\u673a" ,
                        "\u4e3b\u673a_\u8bbe\u7f6e_\u8475\u7801" , "\u77ed\u4fe1\u53d1\u9001");
            }

            @Override
            public void onUpClick() {
                if (copyMenu != null) {
                    copyMenu.dismiss();
                }
                ViewUtils.copyTextWithToast(text, activity);
                AnalyticsHelper.recordEvent(activity , "_host_detail_keycode_copy");
                AnalyticsHelper.recordEventWithParams("\u8bbe\u5907\u5217\u8868_\u4e3b\u673a" ,
                        "\u4e3b\u673a_\u8bbe\u7f6e_\u8475\u7801" , "\u590d\u5236");
            }

            @Override
            public void onMiddleClick() {
                if (copyMenu != null) {
                    copyMenu.dismiss();
                }
                ViewUtils.sendEmail(text, activity);
                AnalyticsHelper.recordEvent(activity , "_host_detail_keycode_email");
                AnalyticsHelper.recordEventWithParams("\u8bbe\u5907\u5217\u8868_\u4e3b\u673a" ,
                        "\u4e3b\u673a_\u8bbe\u7f6e_\u8475\u7801" , "\u90ae\u4ef6\u53d1\u9001");
            }
        });
        if (!copyMenu.isShowing()) {
            copyMenu.showAtAnchor(anchorView);
        }
    }

    @Override
    public void showResolutionMenu(View anchorView, final Activity activity, final RemoteDevice device) {
        // The resolution popup offers two options: onUpClick selects mode 1 and onDownClick
        // selects mode 0.
        if (resolutionMenu == null) {
            resolutionMenu = new HostFunctionPopup(activity);
            resolutionMenu.showCenterAndDown(R.string.KEEP_THE_ORIGINAL_RESOLUTION, R.string.AUTOMATICALLY_MATCHES_THE_BEST_RESOLUTION);
        }
        resolutionMenu.setOnHostFunctionListener(new HostFunctionPopup.HostFunctionListener() {
            @Override
            public void onDownClick() {
                AnalyticsHelper.recordEventWithParams("\u8bbe\u5907\u5217\u8868_\u4e3b\u673a" ,
                        "\u4e3b\u673a_\u8bbe\u7f6e_\u5206\u8fa8\u7387", "\u81ea\u9002\u5e94");
                if (resolutionMenu != null) {
                    resolutionMenu.dismiss();
                }
                // The preference is written only when setResolution reports a change. Its key is
                // isKeepOrigin_ plus the remote id, storing false for mode 0 and true for mode 1.
                // Example: if the mode is already 0, tapping the same option again returns false
                // and nothing is stored.
                if (setResolution(0)) {
                    MmkvPreferences.putBoolean2("isKeepOrigin_" + device.getRemoteId(),
                            false, activity);
                }

            }

            @Override
            public void onUpClick() {
                if (resolutionMenu != null) {
                    resolutionMenu.dismiss();
                }
                AnalyticsHelper.recordEventWithParams("\u8bbe\u5907\u5217\u8868_\u4e3b\u673a" ,
                        "\u4e3b\u673a_\u8bbe\u7f6e_\u5206\u8fa8\u7387", "\u539f\u59cb\u5206\u8fa8\u7387");
                if (setResolution(1)) {
                    MmkvPreferences.putBoolean2("isKeepOrigin_" + device.getRemoteId(),
                            true, activity);
                }
            }

            @Override
            public void onMiddleClick() {

            }
        });
        if (!resolutionMenu.isShowing()) {
            resolutionMenu.showAtAnchor(anchorView);
        }
    }

    @Override
    public void uploadIcon(String bitmapPath, String bitmapName, RemoteDevice device, Bitmap bitmap, Activity activity) {
        String remoteId = device.getRemoteId();
        // getView() is used here without a null check, so a view must be attached when uploadIcon
        // is called. The loading view is hidden again by both the success and the error handler.
        getView().showLoadingView();
        // The chain takes the reply string from uploadRemoteFile, turns it into the image upload
        // via uploadImageFile, feeds that result into checkUploadStatus, and delivers the emitted
        // code or any error on the main thread.
        requestDisposable = ApiClient.uploadRemoteFile(bitmapPath, bitmapName, remoteId)
                .flatMap(params -> uploadImageFile(device,bitmap, params))
                .flatMap(url -> checkUploadStatus(device,activity, url))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onIconUploadSuccess, throwable -> onIconUploadError(remoteId, throwable));
    }

    /**
     * Adapter used as the first flatMap step; filePath here is the reply string from
     * uploadRemoteFile, which the model parses for the upload URL.
     */
    public final Publisher<String> uploadImageFile(RemoteDevice device,Bitmap bitmap, String filePath) throws Exception {
        return imageUploader.uploadImage(device,filePath, bitmap);
    }


    /**
     * Adapter used as the second flatMap step; url is the string emitted by the image upload,
     * which the model parses for an error code.
     */
    public final Publisher<String> checkUploadStatus(RemoteDevice device,Activity activity,String url) throws Exception {
        return imageUploader.checkUploadProgress(url, device, activity);
    }

    /**
     * Receives the code emitted by the model's result check; if the view has detached by then,
     * nothing is reported.
     */
    public final void onIconUploadSuccess(String code) throws Exception {
        if (getView() == null) {
            return;
        } else {
            getView().onUploadSuccess();
            getView().hideLoadingView();
        }
    }

    /**
     * On any failure in the chain, shows the failure toast, hides loading and deletes the bitmap
     * file BitmapUtils stores under this remoteId; this is skipped when no view is attached.
     */
    public final void onIconUploadError(String remoteId, Throwable throwable) throws Exception {
        if (getView() == null) {
            return;
        } else {
            getView().showToastMessage(R.string.kvm_icon_setting_fail);
            getView().hideLoadingView();
            BitmapUtils.deleteBitmapFile(remoteId);
        }
    }

    /**
     * Returns false and does nothing when the mode is unchanged. Because the field starts at -1,
     * the first call with 0 or 1 is always applied and shows the matching hint.
     */
    public final boolean setResolution(int resolutionMode) {
        if (this.resolutionMode == resolutionMode) {
            return false;
        }
        this.resolutionMode = resolutionMode;
        if (resolutionMode == 0 && (getView() != null)) {
            getView().showResolutionHint(R.string.AUTOMATICALLY_MATCHES_THE_BEST_RESOLUTION, resolutionMode);
        } else if (1 == resolutionMode && getView() != null) {
            getView().showResolutionHint(R.string.KEEP_THE_ORIGINAL_RESOLUTION, resolutionMode);
        }
        return true;
    }
}
