/*
 * Checks the server for a new app version and for a hot patch, and drives the dialogs, downloads
 * and installs that follow. checkVersion parses the server XML into a map and, when an upgrade is
 * flagged, shows either a forced dialog or a confirm/cancel dialog. Confirming queues the APK
 * download and opens a progress dialog, which downloadListener updates and then either hands off
 * to the installer or tears down on error. checkPatch compares the server's patch md5 with the
 * version Tinker has loaded, then either records the version, installs a cached patch file, or
 * downloads and verifies a new one. The Activity and progress dialog are static and shared:
 * getInstanceManager sets them and release clears them.
 */
package com.brivatia.sunlogin.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.dialog.ConfirmDialog;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.entity.HttpXmlData;
import com.brivatia.sunlogin.function.CustomXml2Map;
import com.brivatia.sunlogin.nohttp.CallServer;
import com.brivatia.sunlogin.nohttp.DefaultErrorConsumer;
import com.brivatia.sunlogin.nohttp.DownloadListenerAdapter;
import com.brivatia.sunlogin.util.https.SSLContextUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;

import javax.net.ssl.SSLContext;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.utils.MD5;

/**
 * 版本检测与补丁更新
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";
    //应用程序本地路径

    private static final String APP_PATH_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    //应用程序安装包名称
    private static final String APP_NAME = "Sunlogin.apk";

    private static UpdateManager mUpdateManager;
    /**
     * Replaced on every getInstanceManager call, so dialogs and installs use whichever Activity
     * was passed last.
     */
    private static Activity mActivity;
    /**
     * Only the version-check subscription is kept here; release disposes it.
     */
    private static Disposable mCheckVersion;
    /**
     * Compared with the server's isforce value; "1" selects the forced-upgrade path in
     * showUpdateDialog and downLoadError.
     */
    private static final String AUTO_DOWNLOAD = "1";
    /**
     * Static, and read by downloadListener.onProgress without a null check, so showProgressDialog
     * must have created it before progress is reported.
     */
    private static ProgressDialog mProgressDialog;
    private CustomDialog updateCustomDialog;
    private ConfirmDialog autoDownloadDialog;
    private static final String IS_UPGRADE = "1";
    /**
     * Overwritten from isforce on each version response and read again in downLoadError; a missing
     * key makes it null, which counts as not forced.
     */
    private String mAutoDownload = AUTO_DOWNLOAD;  //是否自动升级 第一次给默认值
    private String patchVersion = "";   //补丁版本号
    /**
     * Set from the patch response in checkPatch, then used by downloadPatch's listener to verify
     * the downloaded file.
     */
    private String patchMd5 = "";   //补丁文件MD5
    /**
     * Set by the version response and read by downLoadApk, so a download only has a URL after
     * checkVersion has delivered.
     */
    private String mDownloadUrl = "";
    private UpdateManager() {
    }

    /**
     * 初始化上下文
     */
    public static UpdateManager getInstanceManager(Activity activity) {
        mActivity = activity;
        if (mUpdateManager == null) {
            mUpdateManager = new UpdateManager();
        }
        return mUpdateManager;
    }

    /**
     * 销毁控件
     */
    public static void release() {
        // Passes the version-check subscription to Subscribe.disposable, then clears the statics
        // so the next getInstanceManager call builds a fresh instance.
        Subscribe.disposable(mCheckVersion);
        if (mUpdateManager != null) {
            mUpdateManager = null;
        }
        if (mActivity != null) {
            mActivity = null;
        }
    }

    /**
     * 检查机器版本
     */
    public void checkVersion() {
        // The request and the XML parsing run on the io scheduler and the map is handled on the
        // main thread, where dialogs may be shown; failures go to DefaultErrorConsumer.
        mCheckVersion = RequestServerUtils.checkVersion().map(new Function<String, Map<String, String>>() {
            @Override
            public Map<String, String> apply(@io.reactivex.annotations.NonNull String s) throws Exception {
                return CustomXml2Map.parseImageXml(s, HttpXmlData.AppCheckUp.class);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Map<String, String> s) throws Exception {
                        mDownloadUrl = s.get("downloadurl");
                        String newVersionName = s.get("version");
                        mAutoDownload = s.get("isforce");
                        String isUpgrade = s.get("isupgrade");
                        // Only an isupgrade of exactly "1" shows a dialog; "0" or a missing key
                        // shows nothing.
                        if (!TextUtils.isEmpty(isUpgrade) && IS_UPGRADE.equals(isUpgrade)) {
                            // The forced flag comes from the value just stored, e.g. isforce "1"
                            // gives the single-button dialog.
                            showUpdateDialog(newVersionName, AUTO_DOWNLOAD.equals(mAutoDownload));
                        }
                    }
                }, new DefaultErrorConsumer()
        );
    }

    private void downLoadApk() {
        // The target is the fixed APP_PATH_ROOT/Sunlogin.apk path, the same one onFinish hands to
        // the installer.
        DownloadRequest mDownloadRequest = NoHttp.createDownloadRequest(mDownloadUrl, APP_PATH_ROOT, APP_NAME, true, true);
        mDownloadRequest.setHeader("User-Agent", UIUtils.getUserAgent());
        // When no SSL context is available, the request keeps its default socket factory; the
        // custom hostname verifier is set either way.
        SSLContext sslContext = SSLContextUtil.getDefaultSLLContext();
        if (sslContext != null) {
            mDownloadRequest.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        mDownloadRequest.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER);
        DownloadQueue downloadQueue = CallServer.getDownloadInstance();
        downloadQueue.add(0, mDownloadRequest, downloadListener);
    }

    /**
     * 提示升级对话框
     */
    private void showUpdateDialog(String newVersionName, boolean isAutoDownload) {
        // The template's "%s" is replaced literally rather than formatted; a null version name
        // makes replace throw.
        String upToUse = mActivity.getResources().getString(R.string.check_upgrade_up_to_use).replace("%s", newVersionName);
        if (isAutoDownload) {
            autoDownloadDialog = new ConfirmDialog(mActivity);
            autoDownloadDialog.setTitleText(mActivity.getString(R.string.check_upgrade_tip));
            autoDownloadDialog.setMessageText(upToUse);
            autoDownloadDialog.setButton(DialogInterface.BUTTON_POSITIVE, mActivity.getString(R.string.check_upgrade_immediately), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both click paths run the same sequence: dismiss the prompt, queue the APK
                    // download, then show the progress dialog.
                    dialog.dismiss();
                    downLoadApk();
                    showProgressDialog();
                }
            });
            if (autoDownloadDialog != null && !autoDownloadDialog.isShowing()) {
                autoDownloadDialog.show();
            }
        } else {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    downLoadApk();
                    showProgressDialog();
                }
            };
            final DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (updateCustomDialog.isShowing()) {
                        updateCustomDialog.dismiss();
                    }
                }
            };
            // A new dialog is built on every call and the field keeps only the latest one, which
            // isShowDialog and downLoadError consult.
            updateCustomDialog = new CustomDialog(mActivity);
            updateCustomDialog.setTitleText(mActivity.getString(R.string.check_upgrade_tip));
            updateCustomDialog.setMessageText(upToUse);
            updateCustomDialog.setMessageRelativeLayoutRule(RelativeLayout.CENTER_HORIZONTAL);
            updateCustomDialog.setMessageGravity(Gravity.CENTER);
            updateCustomDialog.setPositiveButton(mActivity.getString(R.string.confirm), listener);
            updateCustomDialog.setNegativeButton(mActivity.getString(R.string.Cancel), listener1);
            if (!updateCustomDialog.isShowing()) {
                updateCustomDialog.show();
            }
        }
    }

    /**
     * 显示进度条对话框
     */
    private void showProgressDialog() {
        // Uses the light device-default dialog theme when BuildConfig.hasIceCream() is true,
        // otherwise the default ProgressDialog theme.
        if (BuildConfig.hasIceCream()) {
            mProgressDialog = new ProgressDialog(mActivity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        } else {
            mProgressDialog = new ProgressDialog(mActivity);
        }
        mProgressDialog.setTitle(R.string.app_up_downloading);
        mProgressDialog.setMessage(UIUtils.getContext().getString(R.string.app_up_wait));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A maximum of 100 treats the progress values passed to onProgress as percentages.
        mProgressDialog.setMax(100);
        // Neither back nor an outside touch can close it, so it stays until onFinish or
        // downLoadError dismisses it.
        mProgressDialog.setCancelable(false);
        // 点击其他地方不消失
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    public boolean isShowDialog() {
        return (mProgressDialog != null && mProgressDialog.isShowing())
                || (updateCustomDialog != null && updateCustomDialog.isShowing())
                || (autoDownloadDialog != null && autoDownloadDialog.isShowing());
    }

    /**
     * Shared listener for every APK download queued by downLoadApk; none of its callbacks use the
     * what value.
     */
    private DownloadListener downloadListener = new DownloadListenerAdapter() {
        @Override
        public void onDownloadError(int what, Exception exception) {
            downLoadError();
        }

        @Override
        public void onFinish(int what, String filePath) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // Installs from the fixed path the request was given rather than from the reported
            // filePath, so the two must agree.
            UIUtils.installApk(mActivity, APP_PATH_ROOT + File.separator + APP_NAME);
        }

        @Override
        public void onProgress(int what, int progress, long fileSize) {
            mProgressDialog.setProgress(progress);
        }
    };

    private void downLoadError() {
        if (mActivity != null) {
            UIUtils.showLongSingleToast(R.string.app_up_error, mActivity);
        }
        //强制升级时下载失败，提示后关闭页面
        if (AUTO_DOWNLOAD.equals(mAutoDownload)) {
            // On a forced upgrade, the error dialog's only button finishes the Activity instead of
            // returning to the app.
            ConfirmDialog DownloadErr = new ConfirmDialog(mActivity);
            DownloadErr.setTitleText(mActivity.getString(R.string.g_dialog_title));
            DownloadErr.setMessageText(mActivity.getString(R.string.download_error));
            DownloadErr.setButton(DialogInterface.BUTTON_POSITIVE, mActivity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mActivity.finish();
                }
            });
            DownloadErr.show();
        }
        // Every open dialog from the upgrade flow is closed, whether or not the upgrade was
        // forced.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (updateCustomDialog != null && updateCustomDialog.isShowing()) {
            updateCustomDialog.dismiss();
        }
        if (autoDownloadDialog != null && autoDownloadDialog.isShowing()) {
            autoDownloadDialog.dismiss();
        }
    }

    /**
     * 请求补丁检查更新
     */
    public void checkPatch(){
        //读取本地保存的补丁版本
        patchVersion = UIUtils.getPatchVersion();
        //如果返回为空就从1.0开始
        if(TextUtils.isEmpty(patchVersion)){
            // With no stored patch version, the request is sent as "1.0".
            patchVersion = "1.0";
        }
        // Same threading as checkVersion, but the subscription is not stored, so release has
        // nothing to dispose for it.
        RequestServerUtils.checkPath(patchVersion).map(new Function<String, Map<String, String>>() {
            @Override
            public Map<String, String> apply(@io.reactivex.annotations.NonNull String s) throws Exception {
                return CustomXml2Map.parseImageXml(s, HttpXmlData.UpPatch.class);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Map<String, String> s) throws Exception {
                        String downloadPatch = s.get("downloadurl");
                        String isUpgrade = s.get("isupgrade");
                        // patchVersion and patchMd5 are overwritten from the response before any
                        // branch, so downloadPatch later verifies against this response.
                        patchVersion = s.get("version");
                        String md5 = s.get("md5");
                        patchMd5 = md5;
                        //检查补丁是否已经安装了
                        String currMd5 = Tinker.with(UIUtils.getContext()).getTinkerLoadResultIfPresent().currentVersion;
                        //补丁保存名称
                        String patchName = "out.tpatch";
                        // The same folder and name that downloadPatch writes to, so an earlier
                        // download can be reused.
                        String patchPath = APP_PATH_ROOT + File.separator + "oray" + File.separator + "patch" + File.separator + patchName;
                        File patchfile = new File(patchPath);
                        String patchMD5 = "";
                        // Without a cached file patchMD5 stays empty and cannot match a non-empty
                        // server md5, which leads to a download.
                        if(patchfile.exists()){
                            patchMD5 = MD5.md5sum(patchPath);
                        }
                        // Tinker's currentVersion for the loaded patch, read above, is compared
                        // with the server md5; a match means this patch is already in place.
                        if(currMd5!= null && currMd5.equalsIgnoreCase(md5)){
                            //补丁已经安装
                            String savePatchVersion = UIUtils.getPatchVersion();
                            // Only the stored version string is refreshed; nothing is downloaded
                            // or installed.
                            if(!savePatchVersion.equals(patchVersion))
                                UIUtils.savePatchVersion(patchVersion);
                            return;
                        }else{
                            if(IS_UPGRADE.equals(isUpgrade)){
                                // A cached file whose hash equals the server md5, ignoring case
                                // (for example ab12 against AB12), is installed directly without
                                // downloading.
                                if(!TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(patchMD5)){
                                    TinkerInstaller.onReceiveUpgradePatch(UIUtils.getContext(), patchPath);
                                }else{
                                    downloadPatch(downloadPatch,patchName);
                                }
                            }
                        }
                    }
                }, new DefaultErrorConsumer()
        );
    }

    /**
     * 下载补丁
     */
    private void downloadPatch(String downloadPatch, String patchName) {
        // Writes into APP_PATH_ROOT/oray/patch under the given name, the same path onFinish
        // rebuilds below.
        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(downloadPatch, APP_PATH_ROOT + File.separator + "oray"
                + File.separator + "patch", patchName, true, true);
        downloadRequest.setHeader("User-Agent", UIUtils.getUserAgent());
        SSLContext sslContext = SSLContextUtil.getDefaultSLLContext();
        if (sslContext != null) {
            downloadRequest.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        downloadRequest.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER);
        DownloadQueue downloadQueue = CallServer.getDownloadInstance();
        downloadQueue.add(0, downloadRequest, new DownloadListenerAdapter() {
            @Override
            public void onFinish(int what, String filePath) {
                LogUtil.i(TAG,"下载补丁成功,正在安装...");
                // The path is rebuilt from the fixed folder and the captured patchName instead of
                // the reported filePath.
                String patchPath = APP_PATH_ROOT + File.separator + "oray" + File.separator + "patch" + File.separator + patchName;
                File patchfile = new File(patchPath);
                if(patchfile.exists()){
                    //补丁下载成功
                    String future_md5 = MD5.md5sum(patchfile);
                    //检查补丁是否已经安装了
                    String currMd5 = Tinker.with(UIUtils.getContext()).getTinkerLoadResultIfPresent().currentVersion;
                    // An empty hash, or one that differs from the patchMd5 stored by checkPatch,
                    // fails verification and the file is deleted so it is not reused. A verified
                    // patch is installed only if its hash differs from the version Tinker
                    // currently has loaded.
                    if(TextUtils.isEmpty(future_md5) || !future_md5.equalsIgnoreCase(patchMd5)){
                        LogUtil.i(TAG,"补丁校验失败");
                        patchfile.delete();
                    }else if(!future_md5.equalsIgnoreCase(currMd5)){
                        TinkerInstaller.onReceiveUpgradePatch(UIUtils.getContext(), patchPath);
                        LogUtil.i(TAG,"补丁正在安装...");
                    }else{
                        LogUtil.i(TAG,"当前就是最新版本的补丁");
                    }
                }else{
                    //补丁文件不存在
                    LogUtil.i(TAG,"补丁不存在...");
                }

            }
        });
    }
}
