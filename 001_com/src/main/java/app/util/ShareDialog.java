/*
 * Shows a full-screen popup with QQ, WeChat and WeChat Moments targets and hands the chosen share
 * to ShareSDK. show() stores subject, url and an image-or-link flag from a parameter map, then
 * opens the popup. A tap in onClick reads those stored fields, routes through share() to shareQq
 * or shareWechat, and dismisses the popup. Results come back through the PlatformActionListener
 * methods or, for WeChat, through handleWxResult, and are posted to the supplied Handler as
 * SHARE_SUC, SHARE_FAIL or SHARE_CANCEL messages. A bundled image copied into the share directory
 * is the local image for link shares, and for QQ image shares on supported versions.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.constants.HandlerWhatCode;
import com.brivatia.sunlogin.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;

import app.constants.AppConstants2;
import app.plugin.StoragePathFactory;

public class ShareDialog implements View.OnClickListener, PlatformActionListener, WXEntryActivity.WechatResultListener {

    public final Context context;
    public final PopupWindow popupWindow;
    public final View contentView;
    public final IWXAPI wxApi;
    public static final String QQ_PLATFORM = "qq_platform";
    public static final String WECHAT_PLATFORM = "wechat_platform";
    public static final String WECHAT_MOMENT_PLATFORM = "wechat_moment_platform";
    /**
     * show() marks a share as an image share only when shareType equals this value, ignoring case.
     */
    public static final String IMAGE_SHARE_TYPE = "img";
    public String subject;
    public String url;
    public boolean imageShare;
    /**
     * Resolved once when the class loads; every local image path below is this directory joined
     * with SHARE_IMAGE_FILE.
     */
    public static String SHARE_DIR = StoragePathFactory.getInstance().getPath(AppConstants2.SHARE_PATH);
    public static final String SHARE_IMAGE_FILE = "shareImage.png";
    public final Handler handler;

    @SuppressLint("UseCompatLoadingForDrawables")
    public ShareDialog(Context context, Handler handler) {
        // The bundled image is copied on a background thread, and only when write permission is
        // already granted; without that permission no copy is made here.
        if (PermissionUtils.hasRuntimePermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new Thread(() -> saveShareImage(context)).start();
        }
        this.context = context;
        this.handler = handler;
        // Used only to check whether WeChat is installed before a WeChat share.
        this.wxApi = WXAPIFactory.createWXAPI(context, null);
        contentView = LayoutInflater.from(context).inflate(R.layout.share_pop_view, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup take focus and key events away from the window beneath it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        ImageView shareQQImg = contentView.findViewById(R.id.share_qq_img);
        shareQQImg.setImageResource(R.drawable.qq_share);
        ImageView shareWeChatImg = contentView.findViewById(R.id.share_wechat_img);
        shareWeChatImg.setImageResource(R.drawable.share_wechat);
        ImageView sharePyqImg = contentView.findViewById(R.id.share_wechat_moments_img);
        sharePyqImg.setImageResource(R.drawable.share_wechat_moments);
        // All four tappable views share this object as their listener; onClick tells them apart by
        // view id.
        contentView.findViewById(R.id.share_qq_view).setOnClickListener(this);
        contentView.findViewById(R.id.share_wechat).setOnClickListener(this);
        contentView.findViewById(R.id.share_wechat_moments).setOnClickListener(this);
        contentView.findViewById(R.id.close_view).setOnClickListener(this);
    }

    public static void saveShareImage(Context context) {
        FileHelper.copyAsset(context, SHARE_DIR, SHARE_IMAGE_FILE);
        FileHelper.createNoMediaFile(SHARE_DIR);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        handler.sendEmptyMessage(HandlerWhatCode.SHARE_SUC);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        AppLog.info("OnError", "throwable: platform:" + platform.getName() + "Error:" + throwable.getLocalizedMessage());
        handler.sendEmptyMessage(HandlerWhatCode.SHARE_FAIL);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        handler.sendEmptyMessage(HandlerWhatCode.SHARE_CANCEL);
    }

    @Override
    public void handleWxResult(int errCode) {
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            if (handler != null) {
                handler.sendEmptyMessage(HandlerWhatCode.SHARE_SUC);
            }
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            if (handler != null) {
                handler.sendEmptyMessage(HandlerWhatCode.SHARE_CANCEL);
            }
        } else if (errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            if (handler != null) {
                handler.sendEmptyMessage(HandlerWhatCode.SHARE_FAIL);
            }
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public final void shareToQq(boolean shareType, String url, String subject, Boolean
            isClientValid) {
        // Reached from the asynchronous client check in shareQq; when no client is present, only a
        // toast is shown.
        if (!isClientValid) {
            ToastUtils.showShortToastResource(R.string.install_qq_client, context);
        } else {
            Platform.ShareParams sp = new Platform.ShareParams();
            // Image share sends the local bundled file on versions that VersionUtils accepts, and
            // otherwise passes url as a remote image. The title links to url in both cases.
            if (shareType) {
                if (VersionUtils.isSupportedVersion()) {
                    sp.setImagePath(SHARE_DIR + File.separator + SHARE_IMAGE_FILE);
                } else {
                    sp.setImageUrl(url);
                }
                sp.setTitle(context.getString(R.string.sunlogin_app_name));
                sp.setTitleUrl(url); // 标题的超链接
            } else {
                // Link share uses the subject as text and attaches the bundled image only when
                // read permission is held.
                sp.setTitleUrl(url);
                sp.setText(subject);
                if (PermissionUtils.hasRuntimePermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    sp.setImagePath(SHARE_DIR + File.separator + SHARE_IMAGE_FILE);
                }
            }
            sp.setSite(context.getResources().getText(R.string.sunlogin_app_name)
                    .toString());
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            // This object then receives the QQ result through onComplete, onError or onCancel.
            qq.setPlatformActionListener(this); // 设置分享事件回调
            qq.share(sp);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Only large screens are resized: the width is recomputed for the new configuration and
        // the height is kept. Other devices keep the full-width popup.
        final boolean isPad = DeviceInfo2.isLargeScreen(context);
        if (isPad && popupWindow != null) {
            popupWindow.update(
                    DeviceInfo2.getAdjustedScreenWidth(newConfig, context,
                            true),
                    popupWindow.getHeight());
        }
    }

    /**
     * @param subject       标题
     * @param url           分享地址
     * @param sharePlatform 分享平台
     * @param imageShare    true： 文件分享 false：链接分享
     */
    public void share(String subject, String url, String sharePlatform, boolean imageShare) {
        // A platform key that matches none of the three constants does nothing and records no
        // analytics event.
        if (QQ_PLATFORM.equalsIgnoreCase(sharePlatform)) {
            AnalyticsHelper.recordEvent(context, "_more_invite_share_qq");
            shareQq(imageShare, subject, url);
        } else if (WECHAT_MOMENT_PLATFORM.equalsIgnoreCase(sharePlatform)) {
            AnalyticsHelper.recordEvent(context, "_more_invite_share_weixin_moment");
            // Each WeChat share gets a fresh ShareParams, so no values carry over from an earlier
            // share.
            shareWechat(new Platform.ShareParams(), WechatMoments.NAME, url, imageShare, subject);
        } else if (WECHAT_PLATFORM.equalsIgnoreCase(sharePlatform)) {
            AnalyticsHelper.recordEvent(context, "_more_invite_share_weixin");
            shareWechat(new Platform.ShareParams(), Wechat.NAME, url, imageShare, subject);
        }
    }

    public final void shareQq(boolean imageShare, String subject, String url) {
        // shareQq takes subject before url, while shareToQq takes url before subject. The client
        // check answers asynchronously, and the lambda passes its result on as isClientValid.
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        if (qq != null) {
            qq.isClientValid(validaValid -> shareToQq(imageShare, url,
                    subject, validaValid));
        } else {
            ToastUtils.showShortToastResource(R.string.install_qq_client, context);
        }
    }

    public final void shareWechat(Platform.ShareParams shareParams, String platformName, String url, boolean imageShare, String subject) {
        // When wxApi is null, the install check is skipped and the share goes ahead.
        if (wxApi != null && !wxApi.isWXAppInstalled()) {
            ToastUtils.showShortToastResource(R.string.install_weixin, context);
        } else {
            shareParams.setTitle(context.getResources().getText
                    (R.string.sunlogin_app_name).toString());
            shareParams.setShareType(imageShare ? Platform.SHARE_IMAGE : Platform
                    .SHARE_WEBPAGE);
            // Image share sends url as the image. Link share sends subject and url as a webpage
            // and attaches the bundled image when read permission is held.
            if (imageShare) {
                shareParams.setImageUrl(url);
            } else {
                if (PermissionUtils.hasRuntimePermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    shareParams.setImagePath(SHARE_DIR + File.separator + SHARE_IMAGE_FILE);
                }
                shareParams.setText(subject);
                shareParams.setUrl(url);
            }
            Platform wechat = ShareSDK.getPlatform(platformName);
            // Registered before share() so that WXEntryActivity can deliver the result to
            // handleWxResult.
            WXEntryActivity.setWechatListener(this);
            wechat.share(shareParams);
        }
    }

    /**
     * @param shareParams 分享文本的参数
     * @Param anchor:在那个控件下显示
     */
    public void show(HashMap<String, String> shareParams, View anchor) {
        // A null or empty map sends SHRAE_TEXT_FAIL and leaves the stored subject, url and
        // imageShare unchanged.
        if (shareParams == null || shareParams.size() == 0) {
            handler.sendEmptyMessage(HandlerWhatCode.SHRAE_TEXT_FAIL);
            return;
        }
        subject = shareParams.get("subject");
        url = shareParams.get("url");
        String shareType = shareParams.get("shareType");
        // Example: a shareType of "IMG" gives true, while "link", an empty value or no entry gives
        // false.
        imageShare = !TextUtils.isEmpty(shareType) && IMAGE_SHARE_TYPE.equalsIgnoreCase(shareType);
        // The fields above are updated even when the popup is already showing, so a later tap
        // shares the newest values without reopening it.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.setAnimationStyle(R.style.anim_popup_dir);
            popupWindow.setWidth(DeviceInfo2.getAdjustedScreenWidth(
                    context.getResources().getConfiguration(),
                    context, true));
            // Chooses the parent view in order: the given anchor, else the activity's decor view,
            // else the popup's own content view.
            View parent = anchor != null ? anchor : context instanceof Activity
                    ? ((Activity) context).getWindow().getDecorView() : contentView;
            popupWindow.showAtLocation(parent, Gravity.END | Gravity.BOTTOM, 0, 0);

        }
    }

    @Override
    public void onClick(View v) {
        // Each platform tap shares the values stored by the last show() and then dismisses; the
        // close view only dismisses.
        if (v.getId() == R.id.share_qq_view) {
            share(subject, url, QQ_PLATFORM, imageShare);
            popupWindow.dismiss();
        } else if (v.getId() == R.id.share_wechat) {
            share(subject, url, WECHAT_PLATFORM, imageShare);
            popupWindow.dismiss();
        } else if (v.getId() == R.id.share_wechat_moments) {
            share(subject, url, WECHAT_MOMENT_PLATFORM, imageShare);
            popupWindow.dismiss();
        } else if (v.getId() == R.id.close_view) {
            popupWindow.dismiss();
        }
    }
}
