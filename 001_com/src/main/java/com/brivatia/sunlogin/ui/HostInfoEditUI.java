/*
 * Lets the user edit a remote host's name and description and replace its avatar picture. The host
 * comes in through the "host" argument, and onCreateView fills the fields and shows the icon,
 * which is greyed for offline hosts. A new avatar comes from a popup offering either the camera,
 * whose capture is cropped through onActivityResult, or an image-picker screen, whose chosen path
 * is read back in onResume. Both routes leave the decoded image in bitmap. Saving writes the text
 * through the host manager, then, if a picture is pending, fetches an upload address, posts the
 * image and keeps a local copy under the remote ID, while a loading flag with a one-minute timeout
 * blocks touches and back presses.
 */
package com.brivatia.sunlogin.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.camera.CameraUserCallBack;
import com.brivatia.sunlogin.function.String2Map;
import com.brivatia.sunlogin.function.VerifyXml2Map;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.nohttp.CallServer;
import com.brivatia.sunlogin.nohttp.DefaultUploadListener;
import com.brivatia.sunlogin.nohttp.HttpListener;
import com.brivatia.sunlogin.util.https.SSLContextUtil;
import com.brivatia.sunlogin.util.ExternalStorageNoGrant;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.PermissionUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.view.EditTextView;
import com.yolanda.nohttp.BitmapBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

import javax.net.ssl.SSLContext;

/**
 * Serves as its own click listener for the save button, the icon row and all four buttons of the
 * avatar popup, so onClick dispatches on view IDs from both layouts.
 */
public class HostInfoEditUI extends FragmentUI implements View.OnClickListener {
    /**
     * Deserialized from the arguments; saveHostInfo edits it in place and also stores it in the
     * object map under "updateHost".
     */
    private Host mHost;
    private Activity mActivity;
    private View mView;
    private TextView mTitleTextView;
    private EditText mEt_hostname;
    private EditText mEt_hostDesc;
    private Button mBtn_saveInfo;
    /**
     * Initial text for the two fields, copied from the host in onCreate.
     */
    private String mHostName;
    private String mHostDesc;
    /* 用于保存图片 */
    private static String PICTURE_NAME = "temp_photo_avatar.jpg";
    /* 用于保存裁切后图片 */
    private static String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Request codes matched in onActivityResult; the crop code follows both the camera route and
     * the gallery route.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果

    /**
     * Identifier handed to the upload listener of the image part in processData.
     */
    private static final int WHAT_UPLOAD_SINGLE = 10;
    /**
     * Set to true when a crop starts from a camera capture; when it is false, cancelling the crop
     * reopens the gallery picker.
     */
    private boolean isFromPic;
    /**
     * Pending new avatar at full colour; a non-null, non-recycled value makes saveHostInfo upload
     * it, and onDestroy recycles it.
     */
    private Bitmap bitmap;
    private View mLl_edit;
    private ImageView host_icon;
    private Handler mHandler;// 超时监听
    /**
     * While true, onBackPressed and dispatchTouchEvent swallow input, so the screen cannot be left
     * mid-upload.
     */
    private boolean loading;// 判断当前点击上传按钮。上传头像是否成功，成功或者失败后都得清空状态
    /**
     * saveHostInfo writes the picture under this name before uploading; uploadData copies it to
     * the remote ID after a server success and deletes it either way.
     */
    private String TempName = "temp";//临时保存的图片名称
    /**
     * One shared instance, so removeCallbacks in switchLoading cancels exactly the timeout that
     * was posted.
     */
    private LimitTimeTask mLimitTimeTask = new LimitTimeTask();
    /**
     * Subscription for the upload-address request, disposed in onDestroy if it is still running.
     */
    private Disposable disposable;
    /**
     * Created in showChooseIcon; every popup button handler in onClick dismisses it.
     */
    private PopupWindow window;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the keyboard opens over the edit fields.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mActivity = getActivity();

        // The host must be passed as a Serializable under "host", since initView and initData read
        // mHost without a null check.
        mHost = (Host) getArguments().getSerializable("host");
        if (mHost != null) {
            mHostName = mHost.getName();
            mHostDesc = mHost.getDesc();
            // switchLoading posts the save timeout on this handler.
            mHandler = new Handler();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = View.inflate(getActivity(), R.layout.hostinfo_edit_ui, null);
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
        return mView;

    }


    private void initView() {
        mLl_edit = mView.findViewById(R.id.ll_edit);
        RelativeLayout host_icon_setting = ((RelativeLayout) mView.findViewById(R.id.host_icon_setting));
        host_icon = ((ImageView) mView.findViewById(R.id.host_icon));
        View line_view = mView.findViewById(R.id.line_view);
        // For KVM hosts the icon row and its divider are hidden, so no avatar change can start
        // from this screen.
        if (mHost.isKVM()) {
            host_icon_setting.setVisibility(View.GONE);
            line_view.setVisibility(View.GONE);
        }
        mEt_hostname = (EditTextView) mView.findViewById(R.id.et_hostname);
        mEt_hostDesc = (EditTextView) mView.findViewById(R.id.et_hostdesc);
        mTitleTextView = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        mBtn_saveInfo = (Button) mView.findViewById(R.id.btn_saveInfo);
        mBtn_saveInfo.setOnClickListener(this);//保存当前信息
        host_icon_setting.setOnClickListener(this);

    }

    private void initData() {
        mEt_hostname.setText(mHostName);
        mEt_hostDesc.setText(mHostDesc);
        mTitleTextView.setText(R.string.host_info_title);
        //加载图标
        boolean isUserSDPic = SPUtils.getBoolean("user_sdcard_pic", false, getActivity());
        // The icon source is chosen in this order: a local file named by the remote ID (only if
        // uploadData has set the preference flag and the file exists), then the avatar URL, then a
        // default drawable.
        if (isUserSDPic && UIUtils.FileExist(mHost.getRemoteID())) {
            Bitmap b = UIUtils.getBitmap(mHost.getRemoteID());
            if (b != null) {
                if (!mHost.isOnline()) {
                    b = UIUtils.convertGreyImg(b);
                }
                host_icon.setImageBitmap(b);
            } else {
                setDefaultPic();
            }
        } else {
            if (!TextUtils.isEmpty(mHost.getAvatarImageUrl())) {
                // Offline hosts get a separate option set from the image loader, matching the grey
                // treatment of the local-file branch.
                DisplayImageOptions options = mHost.isOnline() ? UIUtils.getImageLoadOption() : UIUtils.getOffineImageLoadOption();
                ImageLoader.getInstance().displayImage(mHost.getAvatarImageUrl(), host_icon, options);
            } else {
                setDefaultPic();
            }
        }


    }

    private void setDefaultPic() {
        // The fallback drawable also depends on the online state, so an offline host never shows
        // the normal icon.
        int resId = mHost.isOnline() ? R.drawable.host_add_icon : R.drawable.hostlist_image_offiline;
        host_icon.setImageDrawable(getActivity().getResources().getDrawable(resId));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_view:
                window.dismiss();
                break;
            case R.id.gallery://相册
                gallery();
                window.dismiss();
                break;
            case R.id.camera://拍照
                // The camera opens only after the permission callback succeeds; on denial the
                // popup stays open and a toast explains why.
                UIUtils.CameraUserPermission(getActivity(), new CameraUserCallBack() {
                    @Override
                    public void onSuccess() {
                        takePicture();
                        window.dismiss();
                    }

                    @Override
                    public void onError() {
                        UIUtils.showSingleToast(R.string.camera_permission_infos, getActivity());
                    }
                });
                break;
            case R.id.cancel://取消
                window.dismiss();
                break;
            case R.id.host_icon_setting://修改头像
                // Changing the icon and saving both need an active network; without one a confirm
                // dialog is shown and nothing else happens.
                if (NetWorkUtil.hasActiveNet(getActivity())) {
                    hideSoftInput();
                    showChooseIcon();
                } else {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                }
                break;
            case R.id.btn_saveInfo:
                if (NetWorkUtil.hasActiveNet(getActivity())) {
                    saveHostInfo();
                } else {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                }
                break;

        }
    }

    private void showChooseIcon() {
        View contentView = mActivity.getLayoutInflater().inflate(R.layout.hosticon_switch_ui, null);
        // The popup fills the screen over a transparent background, and it is focusable so it
        // takes key input while shown.
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        window.setFocusable(true);
        Button cancel = (Button) contentView.findViewById(R.id.cancel);
        Button camera = (Button) contentView.findViewById(R.id.camera);
        Button gallery = (Button) contentView.findViewById(R.id.gallery);
        View close_view = contentView.findViewById(R.id.close_view);
        close_view.setOnClickListener(this);
        cancel.setOnClickListener(this);
        camera.setOnClickListener(this);
        gallery.setOnClickListener(this);
        window.setBackgroundDrawable(mActivity.getResources().getDrawable(
                R.drawable.transparent));
        if (window != null && !window.isShowing()) {
            window.showAtLocation(mView, Gravity.CENTER, 0, 0);
        }

    }


    // 拍照
    private void takePicture() {
        Intent intentFromCapture = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app is asked to write into this cache file; onActivityResult falls back to
        // the same path when the result carries no URI.
        File file = new File(UIUtils.getCacheDirectory(), PICTURE_NAME);
        Uri imageUri = Uri.fromFile(file);
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // A null resolveActivity result means no app handles image capture, so a toast is shown
        // instead of crashing on launch.
        if (intentFromCapture.resolveActivity(getActivity().getPackageManager()) != null) {
            // Started through the activity, so the result arrives at the activity's
            // onActivityResult rather than directly at this fragment.
            mActivity.startActivityForResult(intentFromCapture,
                    PHOTO_REQUEST_CAMERA);
        } else {
            showToast(R.string.kvm_icon_cannot_open_picture);
        }
    }

    // 选择相册
    public void gallery() {
        // Asks for external-storage read and write; once granted it opens ImageChooseUI, and
        // onResume later picks up a path stored under "host_avatar_choose". ExternalStorageNoGrant
        // handles a refusal.
        Subscribe.On(PermissionUtils.RequestPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        startFragment(ImageChooseUI.class, null);
                    }
                }, new ExternalStorageNoGrant(getActivity(), false));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked image is cropped into PHOTO_FILE_NAME, and isFromPic is cleared so that a
        // cancelled crop returns to the picker.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                isFromPic = false;
                UIUtils.crop(getActivity(), uri, Uri.fromFile(new File(
                        UIUtils.getCacheDirectory(), PHOTO_FILE_NAME)), PHOTO_REQUEST_CUT);
            }

        } else if (requestCode == PHOTO_REQUEST_CAMERA) {
            // A cancelled or failed capture ends here. The URI then comes from the result, or from
            // the EXTRA_OUTPUT file when the result or its URI is null. If that file is absent the
            // method returns without cropping.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            Uri photoUri;
            if (data == null) {
                File file = new File(UIUtils.getCacheDirectory(),
                        PICTURE_NAME);
                if (!file.exists()) {
                    return;
                }
                photoUri = Uri.fromFile(file);
            } else {
                photoUri = data.getData();
                if (photoUri == null) {
                    File file = new File(UIUtils.getCacheDirectory(),
                            PICTURE_NAME);
                    if (!file.exists()) {
                        return;
                    }
                    photoUri = Uri.fromFile(file);
                }
            }
            if (photoUri != null) {
                isFromPic = true;
                UIUtils.crop(getActivity(),
                        photoUri, Uri.fromFile(new File(
                                UIUtils.getCacheDirectory(), PHOTO_FILE_NAME)),
                        PHOTO_REQUEST_CUT);
            }


        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // The crop wrote PHOTO_FILE_NAME. Its decoded image is kept in colour in bitmap for
            // upload, shown greyed only for offline hosts, and the file is then deleted.
            try {
                // 裁剪成功
                if (resultCode == Activity.RESULT_OK) {
                    File file = new File(UIUtils.getCacheDirectory(),
                            PHOTO_FILE_NAME);
                    if (!file.exists()) {
                        return;
                    }
                    bitmap = BitmapFactory.decodeFile(file
                            .getAbsolutePath());
                    if (mHost != null && !mHost.isOnline()) {
                        Bitmap convertBitmap = UIUtils.convertGreyImg(bitmap);
                        host_icon.setImageBitmap(convertBitmap);
                    } else {
                        host_icon.setImageBitmap(bitmap);
                    }
                    file.delete();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (!isFromPic) {
                        gallery();
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();

            }

        }
    }

    @Override
    public void onResume() {    //读取图片选择页面保存的头像路径
        // The stored path is cleared before use, so a picture is applied only once however often
        // the fragment resumes. The file is deleted after decoding.
        String path = SPUtils.getString("host_avatar_choose", "", getActivity());
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            SPUtils.putString("host_avatar_choose", "", getActivity());
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file
                        .getAbsolutePath());
                if (mHost != null && !mHost.isOnline()) {
                    Bitmap coverImage = UIUtils.convertGreyImg(bitmap);
                    host_icon.setImageBitmap(coverImage);
                } else {
                    host_icon.setImageBitmap(bitmap);
                }
                file.delete();
            }
        }
        super.onResume();
    }


    private void saveHostInfo() {
        // A name that is empty after trimming is refused with a toast, and neither the host nor
        // the avatar is touched.
        if (TextUtils.isEmpty(mEt_hostname.getText().toString().trim())) {
            showToast(R.string.AddToastMsg);
        } else {
            mHost.setName(mEt_hostname.getText().toString().trim());
            mHost.setDesc(mEt_hostDesc.getText().toString().trim());
            // The text changes are saved before any upload, so a later upload failure does not
            // undo them.
            getHostManager().updateHost(mHost);
            getObjectMap().put("updateHost", mHost);
            if (bitmap != null && !bitmap.isRecycled()) {
                // A local copy is written first so that uploadData can rename it to the remote ID
                // once the server accepts the image.
                UIUtils.copyBitmapToSD(mActivity, bitmap, TempName);
                saveAvatar();
                // Results are observed on the main thread, so no callback can run before loading
                // is switched on here.
                switchLoading(true);
            } else {
                // With no new picture the screen closes straight away.
                backFragment();
            }

        }
    }


    private void saveAvatar() {
        String recentLoginAccount = getAccountManager().getRecentLoginAccount();
        String recentLoginPassword = getAccountManager().getRecentLoginPassword();
        String remoteID = mHost.getRemoteID();
        // Fetches the upload address on an io thread using the last login credentials. On error it
        // turns loading off, shows a toast and leaves the screen.
        disposable = RequestServerUtils.getUploadAddress(recentLoginAccount, recentLoginPassword, remoteID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        processData(s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        switchLoading(false);
                        showToast(R.string.kvm_icon_setting_fail);
                        backFragment();
                    }
                });

    }

    /**
     * Parses the XML reply and proceeds only if "code" equals "0". It then POSTs the bitmap as
     * multipart field "file" named remoteID.png to "uploadurl", applying the default SSL socket
     * factory when one exists and the shared hostname verifier.
     */
    private void processData(String s) {
        HashMap<String, String> resultMap = VerifyXml2Map.Xml2Map(s);
        if (resultMap != null && resultMap.size() > 0 && resultMap.get("code") != null && resultMap.get("code").equals("0")) {
            String uploadLoadURL = resultMap.get("uploadurl");

            Request<String> request = NoHttp.createStringRequest(uploadLoadURL, RequestMethod.POST);

            request.setHeader("User-Agent", UIUtils.getUserAgent());

            String IMAGE_NAME = mHost.getRemoteID() + ".png";
            BitmapBinary bitmapBinary = new BitmapBinary(bitmap, IMAGE_NAME);//这里是文件上传的基本操作，由NoHttp包处理
            bitmapBinary.setUploadListener(WHAT_UPLOAD_SINGLE, new DefaultUploadListener());//上传监听回调
            request.add("file", bitmapBinary);//传递文件
            SSLContext defaultSLLContext = SSLContextUtil.getDefaultSLLContext();//下面为SSL连接添加设置
            if (defaultSLLContext != null)
                request.setSSLSocketFactory(defaultSLLContext.getSocketFactory());
            request.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER);

            CallServer.getRequestInstance()
                    .add(1, request, new HttpListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            switchLoading(false);
                            uploadData(response.get());
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {
                            switchLoading(false);
                            UIUtils.showSingleToast(R.string.kvm_icon_setting_fail, getActivity());
                            backFragment();
                        }
                    }, true);

            // The parsed map is emptied once the request has been queued, since nothing reads it
            // afterwards.
            resultMap.clear();

        } else {
            // On a missing or non-zero code the screen stays open with the button re-enabled, so
            // the user can press save again.
            switchLoading(false);
            UIUtils.showSingleToast(R.string.kvm_info_saveing_fail, getActivity());
            if (resultMap != null)
                resultMap.clear();
        }
    }

    /**
     * An "error_code" of "0" sets the local-picture flag that initData checks, renames the
     * temporary copy to the remote ID and closes the screen. Any other value deletes the copy,
     * shows a toast and closes. With an empty map or no error_code the screen stays open and
     * loading is already off.
     */
    private void uploadData(String data) {
        HashMap<String, String> map = String2Map.Xml2Map(data);
        if (map != null && map.size() > 0) {
            if (!TextUtils.isEmpty(map.get("error_code"))) {
                if (map.get("error_code").equals("0")) {
                    SPUtils.putBoolean("user_sdcard_pic", true, getActivity());
                    if (UIUtils.FileExist(TempName)) {
                        Bitmap b = UIUtils.getBitmap(TempName);
                        UIUtils.copyBitmapToSD(getActivity(), b, mHost.getRemoteID());
                        UIUtils.deleteSDBitmap(TempName);
                    }
                    backFragment();
                } else {
                    if (UIUtils.FileExist(TempName)) {
                        UIUtils.deleteSDBitmap(TempName);
                    }
                    UIUtils.showSingleToast(R.string.kvm_icon_setting_fail, getActivity());
                    backFragment();
                }
            }
        }
        if (map != null) {
            map.clear();
        }

    }

    @Override
    protected boolean onLeftClick() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onBackPressed() {
        hideSoftInput();
        // While an upload is in progress the back press is consumed; otherwise the fragment is
        // popped before the superclass handles the event.
        if (loading) {
            return true;
        } else {
            backFragment();
            return super.onBackPressed();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A tap outside the edit area hides the keyboard. During loading every touch is then
        // swallowed.
        if (!UIUtils.isInFrame(mLl_edit, ev.getRawX(), ev.getRawY())) {
            hideSoftInput();
        }
        if (loading) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Fires if an upload takes too long. It only resets the button and the flag; it does not
     * cancel the request or leave the screen.
     */
    private class LimitTimeTask implements Runnable {

        @Override
        public void run() {
            showToast(R.string.kvm_info_saveing_fail);
            switchLoading(false);
        }
    }

    /**
     * When switched on, any pending timeout is removed before a new one is posted (1 * 60 * 1000 =
     * 60000 ms), so at most one is pending. When switched off, the timeout is cleared.
     */
    public void switchLoading(boolean on) {
        if (on) {
            mHandler.removeCallbacks(mLimitTimeTask);
            mHandler.postDelayed(mLimitTimeTask, 1 * 60 * 1000);
            loading = true;
            setOnEnableColor();
        } else {
            loading = false;
            setEnableColor();
            mHandler.removeCallbacks(mLimitTimeTask);
        }
    }

    /**
     * Greys and disables the save button and changes its label to the saving text, so a second
     * save cannot start.
     */
    private void setOnEnableColor() {
        mBtn_saveInfo.setBackgroundColor(getActivity().getResources()
                .getColor(R.color.getCaptch_unclickable));
        mBtn_saveInfo.setEnabled(false);
        mBtn_saveInfo.setText(getString(R.string.Saveing));
    }

    /**
     * Restores the normal selector background, the enabled state and the save label.
     */
    private void setEnableColor() {
        mBtn_saveInfo.setBackgroundDrawable(getActivity().getResources().getDrawable(
                R.drawable.g_button1_selector));
        mBtn_saveInfo.setEnabled(true);
        mBtn_saveInfo.setText(getString(R.string.Save));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the pending image and stops a running address request, so its callbacks cannot
        // touch views after destruction.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

    }


}
