/*
 * Presenter for a host detail screen that draws the host avatar, shows three popups (resolution
 * choice, icon source, key code sharing) and runs the icon upload. Each popup is built on its
 * first show and then cached, while its click listener is set again on every show so the callbacks
 * use the latest host, context and key code. The upload chains an address request, model
 * processing and the model upload on an io thread, then reports to the view on the main thread.
 * The disposable it keeps lets destroyDisposable cancel an upload still in flight, and every async
 * callback checks getView for null before using the view.
 */
package com.brivatia.sunlogin.ui.HostAndKvmDetailUI;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.camera.CameraUserCallBack;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.popup.HostFunctionPop;
import com.brivatia.sunlogin.util.BitmapOperationUtils;
import com.brivatia.sunlogin.util.ExternalStorageNoGrant;
import com.brivatia.sunlogin.util.FastBlurUtility;
import com.brivatia.sunlogin.util.ImageLoadgerOptionUtils;
import com.brivatia.sunlogin.util.PermissionUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.view.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public class HostDetailUIPresenter extends HostDetailUIContract.AbsHostDetailUIPresenter<HostDetailUIContract.IHostDetailUIView> {

    /**
     * The popup fields stay null until their show method first runs; after that the same instance,
     * with its blurred background taken at that moment, is reused.
     */
    private HostFunctionPop resolutionPop;
    private HostFunctionPop chooseIconPop;
    private HostFunctionPop keyCodePop;
    private HostDetailUIModel mModel;
    private Disposable uploadDisposable;
    /**
     * Starts at -1, which matches neither mode 0 nor 1, so the first switchResolution call always
     * applies its mode and returns true.
     */
    private int m_currentResolutionMode = -1;

    public HostDetailUIPresenter() {
        mModel = new HostDetailUIModel();
    }

    @Override
    public void setIcon(Host host, boolean permission, CircleImageView imageView) {
        // The image comes from the first source that works: a locally saved file (needs permission
        // and an existing file), then the avatar URL through ImageLoader, then a bundled drawable;
        // offline hosts get a grey or offline image.
        int imageId = R.drawable.circle_host_online;
        if (host != null && permission && UIUtils.FileExist(host.getRemoteID())) {
            Bitmap bmp = UIUtils.getBitmap(host.getRemoteID());
            if (bmp != null) {
                if (!host.isOnline()) {
                    // Offline hosts keep their custom picture but shown in grey, so their state
                    // still shows at a glance.
                    bmp = BitmapOperationUtils.convertGreyImg(bmp);
                }
                imageView.setImageBitmap(bmp);
            } else {
                // The file existed but decoding gave null, so the bundled drawable for the online
                // state is used instead.
                imageView.setImageResource(!host.isOnline() ? R.drawable.circle_host_offline: imageId);
            }
        } else if (host != null && !TextUtils.isEmpty(host.getAvatarImageUrl())) {
            // The options only choose the placeholder and offline styling; the URL load itself is
            // the same for both states.
            DisplayImageOptions options = host.isOnline() ? ImageLoadgerOptionUtils.getImageLoadOption(R.drawable.circle_host_online) :
                    ImageLoadgerOptionUtils.getOfflineImageLoadOption(R.drawable.circle_host_offline);
            ImageLoader.getInstance().displayImage(host.getAvatarImageUrl(), imageView, options);
        } else {
            if (host != null) {
                imageView.setImageResource(!host.isOnline() ? R.drawable.circle_host_offline: imageId);
            } else {
                // With no host at all the online drawable is shown as a neutral default.
                imageView.setImageResource(R.drawable.circle_host_online);
            }
        }
    }

    @Override
    public void showResolutionPop(View parentView, final Activity context, final Host host) {
        // Created once per presenter, so a later call with another Activity still reuses the popup
        // and blur built from the first one.
        if (resolutionPop == null) {
            resolutionPop = new HostFunctionPop(context);
            resolutionPop.showTwoButton(R.string.KEEP_THE_ORIGINAL_RESOLUTION, R.string.AUTOMATICALLY_MATCHES_THE_BEST_RESOLUTION);
            Bitmap popBitmap = FastBlurUtility.getBlurBackgroundDrawer(context);
            resolutionPop.setBackgroundBitmap(popBitmap);
        }

        // The listener is replaced on each call so the closures capture the current host and
        // context rather than those of the first show.
        resolutionPop.setOnHostFunctionListener(new HostFunctionPop.OnHostFunctionListener() {
            @Override
            public void onUpClick() {
                if (resolutionPop != null) resolutionPop.dismiss();
                // The preference is written only when the mode really changed; if the current mode
                // is already 1, pressing this again returns false and nothing is saved.
                boolean result = switchResolution(1);
                // The key is built per host, "isKeepOrigin_" plus the remote ID, so each host
                // keeps its own choice.
                if (result)
                    SPUtils.putBoolean("isKeepOrigin_" + host.getRemoteID(), true, context);
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onDownClick() {
                if (resolutionPop != null) resolutionPop.dismiss();
                boolean result = switchResolution(0);
                if (result)
                    SPUtils.putBoolean("isKeepOrigin_" + host.getRemoteID(), false, context);
            }
        });

        // The isShowing check stops a second show call on a popup that is already visible.
        if (!resolutionPop.isShowing()) {
            resolutionPop.show(parentView);
        }

    }

    /**
     * 切换远程分辨率
     *
     * @param mode 最佳分辨率 0，保持原分辨率 1
     */
    private boolean switchResolution(final int mode) {
        // Returns false for a repeated mode, so callers skip both the view update and the saved
        // preference.
        if (m_currentResolutionMode == mode) return false;
        m_currentResolutionMode = mode;
        if (mode == 0) {
            getView().setResolutionText(R.string.AUTOMATICALLY_MATCHES_THE_BEST_RESOLUTION, mode);
        } else if (1 == mode) {
            getView().setResolutionText(R.string.KEEP_THE_ORIGINAL_RESOLUTION, mode);
        }
        return true;
    }


    @Override
    public boolean dismissResolutionPop() {
        // Returns true only when a visible popup was actually closed, so the caller can tell
        // whether anything was dismissed.
        if (resolutionPop != null && resolutionPop.isShowing()) {
            resolutionPop.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void showChooseIconPop(View parentView, final Activity context) {
        if (chooseIconPop == null) {
            chooseIconPop = new HostFunctionPop(context);
            chooseIconPop.showTwoButton(R.string.host_edit_info_icon_gallery, R.string.host_edit_info_icon_camera);
            Bitmap popBitmap = FastBlurUtility.getBlurBackgroundDrawer(context);
            chooseIconPop.setBackgroundBitmap(popBitmap);
        }

        chooseIconPop.setOnHostFunctionListener(new HostFunctionPop.OnHostFunctionListener() {
            @Override
            public void onUpClick() {
                if (chooseIconPop != null) chooseIconPop.dismiss();
                // The gallery opens only from the success consumer and only while a view is still
                // attached; ExternalStorageNoGrant is passed as the other handler.
                Subscribe.On(PermissionUtils.RequestPermission(context, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"), new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (getView() != null) {
                            getView().openGallery();
                            StatisticUtil.onEvent(context, "_host_detail_change_icon_gallery");
                        }
                    }
                }, new ExternalStorageNoGrant(context, false));
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onDownClick() {
                if (chooseIconPop != null) chooseIconPop.dismiss();
                // The picture is taken only after the camera permission callback reports success;
                // on error the user gets a toast instead.
                UIUtils.CameraUserPermission(context, new CameraUserCallBack() {

                    @Override
                    public void onSuccess() {
                        if (getView() != null) {
                            StatisticUtil.onEvent(context, "_host_detail_change_icon_take_photo");
                            getView().takePicture();
                        }
                    }

                    @Override
                    public void onError() {
                        if (getView() != null)
                            getView().showToastMessage(R.string.camera_permission_infos);
                    }
                });
            }
        });

        if (!chooseIconPop.isShowing()) {
            chooseIconPop.show(parentView);
        }

    }

    @Override
    public boolean dismissChooseIconPop() {
        if (chooseIconPop != null && chooseIconPop.isShowing()) {
            chooseIconPop.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void uploadHostIcon(final String username, final String usertoken, final Host host, final Bitmap rotateBitmap, final Activity mContext) {
        // The remote ID is read before the chain starts, so host must not be null here.
        final String remoteID = host.getRemoteID();
        // The loading view is shown before the request, and both the success and the error
        // consumer hide it again.
        getView().showLoadingView();

        // The address string goes into processData with the host and bitmap, whatever that emits
        // goes into uploadData, and that result ends the chain; subscribeOn moves the work off the
        // main thread and observeOn returns the results to it.
        uploadDisposable =  RequestServerUtils.getUploadAddress(username, usertoken, remoteID).
                flatMap(new Function<String, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(String uploadAddress) throws Exception {
                        return mModel.processData(host, uploadAddress, rotateBitmap);
                    }
                }).flatMap(new Function<String, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(String remoteID) throws Exception {
                        return mModel.uploadData(remoteID, host, mContext);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String remoteId) throws Exception {
                        // The view may have detached while the upload ran, so each view call is
                        // guarded.
                        if (getView() != null) {
                            getView().setHostIconBitmap();
                            getView().hideLoadingView();
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable remoteId) throws Exception {
                        if (getView() != null) {
                            getView().showToastMessage(R.string.kvm_icon_setting_fail);
                            getView().hideLoadingView();
                        }
                    }
                });

    }

    @Override
    public void showKeyCodePop(View parentView, final Activity context, final String keyCode) {
        if (keyCodePop == null) {
            keyCodePop = new HostFunctionPop(context);
            // The three buttons map to up, middle and down clicks: copy, send by email and send by
            // SMS.
            keyCodePop.showThreeButton(R.string.copy, R.string.host_edit_email_send, R.string.host_edit_message_send);
            Bitmap popBitmap = FastBlurUtility.getBlurBackgroundDrawer(context);
            keyCodePop.setBackgroundBitmap(popBitmap);
        }

        // Every handler dismisses the popup first, then acts on the key code, then logs its own
        // statistics event.
        keyCodePop.setOnHostFunctionListener(new HostFunctionPop.OnHostFunctionListener() {
            @Override
            public void onUpClick() {
                if (keyCodePop != null) keyCodePop.dismiss();
                UIUtils.CopyClip(keyCode, context);
                StatisticUtil.onEvent(context, "_host_detail_keycode_copy");
            }

            @Override
            public void onMiddleClick() {
                if (keyCodePop != null) keyCodePop.dismiss();
                UIUtils.SendEmail(keyCode, context);
                StatisticUtil.onEvent(context, "_host_detail_keycode_email");
            }

            @Override
            public void onDownClick() {
                if (keyCodePop != null) keyCodePop.dismiss();
                UIUtils.SendSms(keyCode, context);
                StatisticUtil.onEvent(context, "_host_detail_keycode_sms");
            }
        });

        if (!keyCodePop.isShowing()) {
            keyCodePop.show(parentView);
        }
    }

    @Override
    public boolean dismissKeyCodePop() {
        // Returns true only when the key code popup was visible and has now been closed.
        if (keyCodePop != null && keyCodePop.isShowing()) {
            keyCodePop.dismiss();
            return true;
        }
        return false;
    }


    @Override
    public void destroyDisposable() {
        // Only a live subscription is disposed, so calling this before any upload, or twice, does
        // nothing.
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) uploadDisposable.dispose();
    }
}
