/*
 * Shows a bottom share popup and sends the stored article or image to WeChat (chat, moments,
 * favourites), Weibo, QQ or QZone, or copies its link. The constructor copies a bundled share
 * image to storage in the background and builds the popup. shareShareArticle must run before any
 * button is pressed, because it stores the title, URL and mode that every share method reads. It
 * then shows the popup and dims the window. Outcomes go to the caller's Handler as empty messages:
 * 201 on success, 202 on cancel, 203 on error, 204 for empty params. These come from ShareSDK
 * callbacks or, for WeChat, from onShareResult.
 */
package com.brivatia.sunlogin.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.wxapi.WXEntryActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import com.brivatia.sunlogin.utils.UIUtils;

public class ShareArticleUtils implements View.OnClickListener,
        PlatformActionListener, WXEntryActivity.onWeiXinShareListener {
    private PopupWindow sharePopup;
    private View mView;
    /**
     * Used only to check whether WeChat is installed before a WeChat share.
     */
    private IWXAPI api;
    private Activity mActivity;
    private Handler mHandler;
    private String shareTitle;
    private String shareUrl;
    /**
     * True only when the params' shareType is "img". Each share method then sends shareUrl as an
     * image instead of a web page.
     */
    private boolean isShareImg;
    /**
     * Site address used by the QZone share: as the site URL, and as the title link in image mode.
     */
    private static final String URL = "https://remote-app.example";

    public ShareArticleUtils(Activity activity, Handler handler) {
        // The asset is copied off the main thread, and only with write permission. The share
        // methods later point at the same file, attaching it in web-page mode only when read
        // permission is granted.
        if (PermissionUtils.hasStoragePermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new Thread(() -> {
                FileOperationUtils.copyAssertToSD(activity, ShareUtils.IMAGE_PATH, "shareImage.png");
                FileOperationUtils.createNewMediaFile(ShareUtils.IMAGE_PATH);
            }).start();
        }
        mActivity = activity;
        mHandler = handler;
        initView();
    }

    private void initView() {
        api = WXAPIFactory.createWXAPI(mActivity, null);
        mView = LayoutInflater.from(mActivity).inflate(
                R.layout.share_article_view, null);
        mView.findViewById(R.id.share_wechat).setOnClickListener(this);
        mView.findViewById(R.id.share_wechat_moments).setOnClickListener(this);
        mView.findViewById(R.id.share_wechat_favorite).setOnClickListener(
                this);
        mView.findViewById(R.id.share_sina_weibo).setOnClickListener(this);
        mView.findViewById(R.id.share_qq).setOnClickListener(this);
        mView.findViewById(R.id.share_qq_zone).setOnClickListener(this);
        mView.findViewById(R.id.share_copy_link).setOnClickListener(this);
        mView.findViewById(R.id.cancel).setOnClickListener(this);
        // The width given here is replaced by the display width each time the popup is shown.
        sharePopup = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with a background drawable lets the back key and outside touches
        // dismiss the popup.
        sharePopup.setFocusable(true);
        sharePopup.setBackgroundDrawable(mActivity.getResources().getDrawable(
                R.drawable.transparent));
        // Restores full window alpha, undoing the 0.7 dim applied when the popup was shown.
        sharePopup.setOnDismissListener(() -> {
            if (mActivity != null) {
                WindowManager.LayoutParams param = mActivity.getWindow().getAttributes();
                param.alpha = 1.0f;
                mActivity.getWindow().setAttributes(param);
            }
        });
    }

    public void shareShareArticle(HashMap<String, String> params) {
        // Null or empty params send message 204, and the previous title, URL and mode are kept.
        if (params == null || params.size() == 0) {
            mHandler.sendEmptyMessage(204);
            return;
        }
        shareTitle = params.get("subject");
        shareUrl = params.get("url");
        String shareType = params.get("shareType");
        // A missing shareType or any value other than "img" means a web-page share.
        isShareImg = !(TextUtils.isEmpty(shareType)) && shareType.equals("img");
        // Shown only when the popup exists and is not already showing, so repeated calls do not
        // stack it.
        if (!(sharePopup == null || sharePopup.isShowing())) {
            if (mActivity != null) {
                sharePopup.setAnimationStyle(R.style.anim_popup_dir);
                sharePopup.setWidth(DeviceHelper.getDisplayWidth(mActivity.getResources().getConfiguration(), mActivity, true));
                sharePopup.showAtLocation(mView, Gravity.BOTTOM | Gravity.END, 0, 0);
                WindowManager.LayoutParams params2 = mActivity.getWindow().getAttributes();
                params2.alpha = 0.7f;
                mActivity.getWindow().setAttributes(params2);
            }

        }
    }

    @Override
    public void onClick(View view) {
        // The share methods dismiss the popup themselves only after handing off to a platform.
        // When a client is missing they show a toast and the popup stays open.
        switch (view.getId()) {
            case R.id.cancel:
                dismissPopup();
                break;

            case R.id.share_copy_link:
                UIUtils.CopyClip(shareUrl, mActivity);
                dismissPopup();
                break;
            case R.id.share_qq:
                shareQQ();
                break;
            case R.id.share_qq_zone:
                shareQQZone();
                break;
            case R.id.share_sina_weibo:
                shareSinaWeibo();
                break;
            case R.id.share_wechat:
                shareWechat(new Platform.ShareParams(), Wechat.NAME);
                break;
            case R.id.share_wechat_favorite:
                shareWechat(new Platform.ShareParams(), WechatFavorite.NAME);
                break;
            case R.id.share_wechat_moments:
                shareWechat(new Platform.ShareParams(), WechatMoments.NAME);
            default:
                break;
        }
        // Every click is reported to the analytics helper, including cancel and unknown ids.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void shareQQ() {
        Platform platform = ShareSDK.getPlatform(QQ.NAME);
        if (platform != null) {
            // The client check answers through a callback, and the share is built only inside it
            // once the QQ client is valid.
            platform.isClientValid((result) -> {
                if (!result) {
                    ToastUtils.showSingleToast(
                            R.string.install_qq_client, mActivity);
                } else {
                    Platform.ShareParams params = new Platform.ShareParams();
                    if (isShareImg) {
                        // On Android Q and later, image mode sends the bundled local image rather
                        // than the URL.
                        if (BuildConfig.hasQ()) {
                            params.setImagePath(ShareUtils.IMAGE_PATH + File.separator + "shareImage.png");
                        } else {
                            params.setImageUrl(shareUrl);
                        }
                        params.setTitle(mActivity.getString(R.string.sunlogin_app_name));
                        params.setTitleUrl(shareUrl);
                    } else {
                        params.setTitleUrl(shareUrl);
                        params.setTitle(shareTitle);
                        // In link mode the local image is attached as a thumbnail only with read
                        // permission; otherwise the share goes without it.
                        if (PermissionUtils.hasStoragePermission(mActivity, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            params.setImagePath(ShareUtils.IMAGE_PATH + File.separator + "shareImage.png");
                        }
                    }
                    params.setSite(mActivity.getResources().getText(
                            R.string.sunlogin_app_name).toString());
                    Platform platform2 = ShareSDK.getPlatform(QQ.NAME);
                    platform2.setPlatformActionListener(this);
                    platform2.share(params);
                    dismissPopup();
                }
            });
        } else {
            ToastUtils.showSingleToast(
                    R.string.install_qq_client, mActivity);
        }
    }

    private void shareWechat(Platform.ShareParams params, String name) {
        // When api is null the installed check is skipped and the share goes ahead.
        if (api != null && !api.isWXAppInstalled()) {
            ToastUtils.showSingleToast(
                    R.string.install_weixin, mActivity);
        } else {
            params.setTitle(mActivity.getResources().getText(
                    R.string.sunlogin_app_name).toString());
            // Image mode puts shareUrl in as the image URL. Web-page mode uses the title as text
            // and shareUrl as the link.
            params.setShareType(isShareImg ? Platform.SHARE_IMAGE
                    : Platform.SHARE_WEBPAGE);
            if (isShareImg) {
                params.setImageUrl(shareUrl);
            } else {
                if (PermissionUtils.hasStoragePermission(mActivity, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    params.setImagePath(ShareUtils.IMAGE_PATH + File.separator + "shareImage.png");
                }
                params.setText(shareTitle);
                params.setUrl(shareUrl);
            }
            Platform p = ShareSDK.getPlatform(name);
            // WeChat results arrive through onShareResult via WXEntryActivity, not through a
            // ShareSDK action listener.
            WXEntryActivity.setOnWeiXinShareListener(this);
            p.share(params);
            dismissPopup();
        }
    }

    private void shareSinaWeibo() {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(mActivity.getResources().getText(
                R.string.sunlogin_app_name).toString());
        params.setShareType(isShareImg ? Platform.SHARE_IMAGE
                : Platform.SHARE_WEBPAGE);
        if (isShareImg) {
            params.setImageUrl(shareUrl);
        } else {
            if (PermissionUtils.hasStoragePermission(mActivity, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                params.setImagePath(ShareUtils.IMAGE_PATH + File.separator + "shareImage.png");
            }
            params.setText(shareTitle + shareUrl);
        }
        Platform p = ShareSDK.getPlatform(SinaWeibo.NAME);
        p.setPlatformActionListener(this);
        p.share(params);
        dismissPopup();
    }

    private void shareQQZone() {
        // QZone sharing is gated on the QQ platform's client check, the same way as shareQQ.
        Platform platform = ShareSDK.getPlatform(QQ.NAME);
        if (platform != null) {
            platform.isClientValid((result) -> {
                if (!result) {
                    ToastUtils.showSingleToast(
                            R.string.install_qq_client, mActivity);
                } else {
                    Platform.ShareParams params = new Platform.ShareParams();
                    params.setTitle(mActivity.getResources().getText(
                            R.string.sunlogin_app_name).toString());
                    params.setText(shareTitle);
                    params.setSiteUrl(URL);
                    params.setSite(mActivity.getResources().getText(
                            R.string.sunlogin_app_name).toString());
                    // Image mode links the title to the site URL and shares shareUrl as the image;
                    // otherwise the title links to shareUrl.
                    if (isShareImg) {
                        params.setTitleUrl(URL);
                        params.setImageUrl(shareUrl);
                    } else {
                        params.setTitleUrl(shareUrl);
                    }
                    Platform p = ShareSDK.getPlatform(QZone.NAME);
                    p.setPlatformActionListener(this);
                    p.share(params);
                    dismissPopup();
                }
            });
        } else {
            ToastUtils.showSingleToast(
                    R.string.install_qq_client, mActivity);
        }
    }

    /**
     * Success from Weibo, QQ or QZone maps to 201, the same code onShareResult sends for WeChat
     * success.
     */
    @Override
    public void onComplete(Platform plat, int action,
                           HashMap<String, Object> result) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(201);
        }
    }

    @Override
    public void onError(Platform plat, int action, Throwable throwable) {
        // 203 is shared with WeChat's auth-denied result.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(203);
        }

    }

    @Override
    public void onCancel(Platform plat, int action) {
        if (mHandler != null) {
            // 202 is shared with WeChat's user-cancel result.
            mHandler.sendEmptyMessage(202);
        }
    }

    public boolean isSharePopupShow() {
        return this.sharePopup != null && this.sharePopup.isShowing();
    }

    public void dismissPopup() {
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
    }


    /**
     * Only on tablets the popup width is recomputed for the new configuration, and its height is
     * kept.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (DeviceHelper.isTablet(mActivity)) {
            if (null != sharePopup) {
                sharePopup.update(DeviceHelper.getDisplayWidth(newConfig, mActivity, true), sharePopup.getHeight());
            }
        }
    }

    /**
     * 微信分享回调。0：分享成功；-2：分享取消；-4：分享失败
     *
     * @param errorCode 分享回调结果码
     */
    @Override
    public void onShareResult(int errorCode) {
        // Any code not handled below sends no message, so the caller hears nothing for it.
        switch (errorCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(201);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(202);
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(203);
                }
                break;
            default:
                break;
        }
    }
}
