/*
 * Drives a host detail screen: three lazily built popups for the resolution choice, the icon
 * source and sharing a key value, plus the icon upload chain. Each popup is built once per
 * presenter and reused. Its listener is set again on every show, so callbacks use the arguments of
 * the latest call, while the popup keeps the activity it was first built with. The upload runs
 * three steps in order: get an upload address, upload the bitmap through the model, then apply the
 * result, with schedulers set by Subscribe.switchSchedulers. Callbacks that reach the view check
 * getView() for null first.
 */
package com.brivatia.sunlogin.ui.hostdetailui;

import android.Manifest;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.camera.CameraUserCallBack;
import com.brivatia.sunlogin.popup.HostFunctionPop;
import com.brivatia.sunlogin.util.BitmapOperationUtils;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.CameraUtils;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.ExternalStorageNoGrant;
import com.brivatia.sunlogin.util.HostAdapterUtils;
import com.brivatia.sunlogin.util.PermissionUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;

import io.reactivex.disposables.Disposable;

public class HostDetailUIPresenter extends HostDetailUIContract.AbsHostDetailUIPresenter<HostDetailUIContract.IHostDetailUIView> {
    private Disposable uploadDisposable;
    private HostFunctionPop resolutionPop;
    private HostFunctionPop chooseIconPop;
    private HostFunctionPop keyCodePop;
    private HostDetailUIModel mModel;
    /**
     * Last applied mode: -1 before any choice, 0 automatic best match, 1 original resolution.
     * Starting at -1 makes the first pick of either mode count as a change.
     */
    private int m_currentResolutionMode = -1;

    public HostDetailUIPresenter() {
        mModel = new HostDetailUIModel();
    }

    @Override
    public void setIcon(RemoteDevice hostInfo, ImageView hostIcon) {
        HostAdapterUtils.setIcon(hostIcon, hostInfo, ContextHolder.getContext());
    }

    @Override
    public void showResolutionPop(View view,final Activity activity, final RemoteDevice hostInfo) {
        // The popup and its two button labels are set up only on the first call.
        if (resolutionPop == null) {
            resolutionPop = new HostFunctionPop(activity);
            resolutionPop.showTwoButton(R.string.KEEP_THE_ORIGINAL_RESOLUTION, R.string.AUTOMATICALLY_MATCHES_THE_BEST_RESOLUTION);
        }
        resolutionPop.setOnHostFunctionListener(new HostFunctionPop.OnHostFunctionListener() {
            @Override
            public void onUpClick() {
                if (resolutionPop != null)
                    resolutionPop.dismiss();
                StatisticUtil.sendSensorEvent("设备列表_主机","主机_设置_分辨率","原始分辨率");
                // 1: keep the original resolution
                if(switchResolution(1)){
                    // The per-host flag, keyed "isKeepOrigin_" plus the remote id, is written only
                    // when the mode really changed; picking the current mode again writes nothing.
                    SPUtils.putBoolean("isKeepOrigin_" + hostInfo.getRemoteId(), true, activity);
                }
            }

            @Override
            public void onDownClick() {
                StatisticUtil.sendSensorEvent("设备列表_主机","主机_设置_分辨率","自适应");
                if (resolutionPop != null)
                    resolutionPop.dismiss();
                // 0: automatically match the best resolution
                if(switchResolution(0)){
                    // Stores false for the same per-host key when switching to automatic matching.
                    SPUtils.putBoolean("isKeepOrigin_" + hostInfo.getRemoteId(), false, activity);
                }
            }

            @Override
            public void onMiddleClick() {

            }
        });
        // Avoids showing an already visible popup a second time.
        if (!resolutionPop.isShowing())
            resolutionPop.show(view);
    }

    /**
     * Returns false without touching the view when mode equals the current one; otherwise stores
     * it, updates the view text and returns true. Example: current -1, mode 1 gives stored 1, the
     * view gets KEEP_THE_ORIGINAL_RESOLUTION, and the result is true. Calling again with 1 returns
     * false.
     */
    private boolean switchResolution(int mode) {
        if (m_currentResolutionMode == mode) {
            return false;
        }
        m_currentResolutionMode = mode;
        // The mode is stored even when the view is gone, so later calls compare against it.
        if (m_currentResolutionMode == 0 && getView() != null) {
            getView().setResolutionText(R.string.AUTOMATICALLY_MATCHES_THE_BEST_RESOLUTION, m_currentResolutionMode);
        } else if (1 == m_currentResolutionMode && getView() != null) {
            getView().setResolutionText(R.string.KEEP_THE_ORIGINAL_RESOLUTION, m_currentResolutionMode);
        }
        return true;
    }

    @Override
    public boolean dismissResolutionPop() {
        if (resolutionPop != null && resolutionPop.isShowing()){
            resolutionPop.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void showChooseIconPop(View view,final Activity activity) {
        if (chooseIconPop == null) {
            chooseIconPop = new HostFunctionPop(activity);
            chooseIconPop.showTwoButton(R.string.host_edit_info_icon_gallery, R.string.host_edit_info_icon_camera);
        }
        chooseIconPop.setOnHostFunctionListener(new HostFunctionPop.OnHostFunctionListener() {
            @Override
            public void onUpClick() {
                if (chooseIconPop != null)
                    chooseIconPop.dismiss();
                // When BuildConfig.hasQ() is true the gallery opens through openGalleryAdaptiveQ
                // with no permission request; otherwise read and write storage permissions are
                // requested first.
                if(BuildConfig.hasQ()){
                    if(getView() != null)
                        getView().openGalleryAdaptiveQ();
                }else {
                    // The gallery opens and the event is counted only from the success callback of
                    // the permission request.
                    Subscribe.On(PermissionUtils.requestStoragePermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), aBoolean -> {
                        if (getView() != null) {
                            getView().openGallery();
                            StatisticUtil.onEvent(activity, "_host_detail_change_icon_gallery");
                        }
                    }, new ExternalStorageNoGrant(activity, false));
                }
            }

            @Override
            public void onDownClick() {
                if (chooseIconPop != null)
                    chooseIconPop.dismiss();
                // The picture is taken only from onSuccess of the camera permission check; onError
                // shows the camera permission message instead.
                CameraUtils.CameraUserPermission(activity, new CameraUserCallBack() {
                    @Override
                    public void onSuccess() {
                        if (getView() != null) {
                            StatisticUtil.onEvent(activity, "_host_detail_change_icon_take_photo");
                            getView().takePicture();
                        }
                    }

                    @Override
                    public void onError() {
                        if (getView() != null) {
                            getView().showToastMessage(R.string.camera_permission_infos);
                        }
                    }
                });
            }

            @Override
            public void onMiddleClick() {

            }
        });
        if (!chooseIconPop.isShowing())
            chooseIconPop.show(view);
    }

    @Override
    public boolean dismissChooseIconPop() {
        if (chooseIconPop != null && chooseIconPop.isShowing()){
            chooseIconPop.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void uploadHostIcon(String softwareVersion, String documentVersion,RemoteDevice hostInfo,Bitmap bitmap,Activity activity) {
        // The id is captured before the chain so the error handler can delete the bitmap stored
        // for this host.
        final String hostID = hostInfo.getRemoteId();
        // Called without a null check, so a view must be attached when the upload starts; both
        // outcomes below hide the loading view again.
        getView().showLoadingView();
        // Each step starts only after the previous one emits: the address reply feeds processData,
        // whose upload reply feeds uploadData. Any failure skips the remaining steps and reaches
        // the error handler. The Disposable is kept so destroyDisposable can cancel the chain.
        uploadDisposable = RequestServerUtils.getUploadAddress(softwareVersion, documentVersion, hostID)
                .flatMap(backList -> mModel.processData(hostInfo, backList, bitmap))
                .flatMap(backList -> mModel.uploadData(backList, hostInfo, activity))
                .compose(Subscribe.switchSchedulers())
                .subscribe(s -> {
                    if (getView() == null) return;
                    getView().setHostIconBitmap();
                    getView().hideLoadingView();
                }, throwable -> {
                    if (getView() == null) return;
                    getView().showToastMessage(R.string.kvm_icon_setting_fail);
                    getView().hideLoadingView();
                    // Removes the SD bitmap stored under this host id after a failure; because of
                    // the early return above, this runs only while the view is attached.
                    BitmapOperationUtils.deleteSDBitmap(hostID);
                });
    }

    @Override
    public void showKeyCodePop(View view, Activity activity, String keyValue) {
        // Three buttons: up copies keyValue, middle sends it by email, down sends it by SMS.
        if (keyCodePop == null) {
            keyCodePop = new HostFunctionPop(activity);
            keyCodePop.showThreeButton(R.string.copy, R.string.host_edit_email_send, R.string.host_edit_message_send);
        }
        keyCodePop.setOnHostFunctionListener(new HostFunctionPop.OnHostFunctionListener() {
            @Override
            public void onUpClick() {
                // Each action dismisses the popup first, then hands keyValue to UIUtils and
                // records two statistic events.
                if (keyCodePop != null) keyCodePop.dismiss();
                UIUtils.CopyClip(keyValue, activity);
                StatisticUtil.onEvent(activity, "_host_detail_keycode_copy");
                StatisticUtil.sendSensorEvent("设备列表_主机","主机_设置_葵码","复制");
            }

            @Override
            public void onMiddleClick() {
                if (keyCodePop != null) keyCodePop.dismiss();
                UIUtils.SendEmail(keyValue, activity);
                StatisticUtil.onEvent(activity, "_host_detail_keycode_email");
                StatisticUtil.sendSensorEvent("设备列表_主机","主机_设置_葵码","邮件发送");
            }

            @Override
            public void onDownClick() {
                if (keyCodePop != null) keyCodePop.dismiss();
                UIUtils.SendSms(keyValue, activity);
                StatisticUtil.onEvent(activity, "_host_detail_keycode_sms");
                StatisticUtil.sendSensorEvent("设备列表_主机","主机_设置_葵码","短信发送");
            }
        });
        if (!keyCodePop.isShowing())
            keyCodePop.show(view);
    }

    @Override
    public boolean dismissKeyCodePop() {
        if (keyCodePop != null && keyCodePop.isShowing()){
            keyCodePop.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void destroyDisposable() {
        // Skips when no upload was started or its Disposable is already disposed.
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only popups that are showing get the new configuration; hidden ones are left alone.
        if (keyCodePop != null && keyCodePop.isShowing()) {
            keyCodePop.onConfigurationChange(newConfig);
        }
        if (resolutionPop != null && resolutionPop.isShowing())
            resolutionPop.onConfigurationChange(newConfig);
        if (chooseIconPop != null && chooseIconPop.isShowing())
            chooseIconPop.onConfigurationChange(newConfig);
    }
}
