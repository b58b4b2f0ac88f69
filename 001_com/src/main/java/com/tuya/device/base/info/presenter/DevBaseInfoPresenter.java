/*
 * Drives the base-info screen of either a single device or a group, chosen once from the launching
 * intent. It turns the view's item clicks into rename dialogs, room-position screens and icon
 * changes from camera, gallery, a preset icon list or a reset. In device mode three asynchronous
 * results (the default-icon check, the product icon list and the menu list) each bump a shared
 * counter, and showSelectedChangeIcon settles whether the icon item is filtered only once that
 * counter reaches 3. Picture flows leave through startActivityForResult and come back through
 * onActivityResult and onRequestPermissionsResult, ending in an upload through the device or group
 * interactor. Renames post MSG_TITLE_CHANGE_SUCC to mHandler, and handleMessage stores the name
 * and refreshes the view and listener.
 */
package com.tuya.device.base.info.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tuya.device.base.info.R;
import com.tuya.device.base.info.activity.ConfigPositionActivity;
import com.tuya.device.base.info.activity.IconChooseActivity;
import com.tuya.device.base.info.bean.ProductImageBean;
import com.tuya.device.base.info.callback.DevInfoChangeListener;
import com.tuya.device.base.info.data.source.DeviceInfoRepositoryImpl;
import com.tuya.device.base.info.data.source.GroupInfoRepositoryImpl;
import com.tuya.device.base.info.interactor.impl.ModifyDevInfoInteractorImpl;
import com.tuya.device.base.info.interactor.impl.ModifyGroupInfoInteractorImpl;
import com.tuya.device.base.info.interactor.repository.ModifyDevInfoInteractor;
import com.tuya.device.base.info.interactor.repository.ModifyGroupInfoInteractor;
import com.tuya.device.base.info.manager.DevBaseInfoUseCaseManager;
import com.tuya.device.base.info.model.DevBaseInfoModel;
import com.tuya.device.base.info.util.PanelLogRecorder;
import com.tuya.device.base.info.util.PhotoBitmapUtils;
import com.tuya.device.base.info.view.IDevBaseInfoView;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.businessinject.BusinessInjectManager;
import com.tuya.smart.commonbiz.api.AbsDeviceService;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.interior.api.ITuyaBlueMeshPlugin;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.multimedia.crop.CropActivity;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IGroupListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaGroup;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.statapi.StatService;
import com.tuya.smart.tuyapackconfig.PackConfig;
import com.tuya.smart.uispecs.component.ProgressUtils;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuya.smart.utils.FileUtil;
import com.tuya.smart.utils.StringUtils;
import com.tuya.smart.utils.ToastUtil;
import com.syteno.stencil.bean.MenuBean;
import com.syteno.stencil.event.EventSender;
import com.syteno.stencil.global.model.ISuccessCallback;
import com.syteno.stencil.provider.TuyaGWDetailContentProvider;
import com.syteno.stencil.utils.CheckPermissionUtils;
import com.syteno.stencil.utils.ImageUtil;
import com.syteno.stencil.utils.MessageUtil;
import com.syteno.stencil.utils.StorageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DevBaseInfoPresenter extends BasePresenter {

    /**
     * Request codes shared by startActivityForResult and permission requests. CHOOSE_FROM_LOCAL is
     * also the request code of the crop screen, so camera and gallery pictures both return through
     * the same onActivityResult case.
     */
    public final static int CHOOSE_FROM_CAMERA = 1; // 拍照
    public final static int CHOOSE_FROM_LOCAL = 2; //去相册选择
    public final static int READ_EXTERNAL_CODE = 3;//读写权限
    public final static int WRITE_EXTERNAL_CODE = 4;
    public final static int READ_EXTERNAL_CODE_OPEN_CAMAER = 5;//打开摄像头的权限
    public final static int READ_EXTERNAL_CODE_CROP_IMAGE = 6;//打开图库的权限
    public final static int CHOOSE_FROM_CLOUD = 7;// 去云端选择
    /**
     * READ_FROM_CLOUD is compared against the result code, not the request code. Together with
     * request code CHOOSE_FROM_CLOUD it marks an icon picked in IconChooseActivity.
     */
    public final static int READ_FROM_CLOUD = 8;

    private static final String TAG = "DEVBASEINFOPRESENTER";

    private DevBaseInfoModel mModel;

    private ModifyDevInfoInteractor mModifyDevInfoInteractor;
    private ModifyGroupInfoInteractor mModifyGroupInfoInteractor;

    private IDevBaseInfoView mIDevInfoView;
    protected Context mContext;
    private DevInfoChangeListener mDevInfoChangeListener;

    protected String mPanelName;

    public final static String EXTRA_PANEL_NAME = "extra_panel_name";
    /**
     * True when the screen was opened with extra_is_group set. It selects the group path (group
     * interactor, group menus, group rename) over the device path everywhere below.
     */
    private boolean mDumpType; // is group or not
    protected String mDevId;
    protected long mGroupId;
    /**
     * -1 means no room is known. getRoomBaseInfo refreshes it, and it is passed to both position
     * screens.
     */
    protected long currentRoomId = -1;
    // device or group
    protected ITuyaDevice mDevice;
    /**
     * mDevice, declared above, is created only by updateDataTool, and mTuyaGroup only by
     * registerGroupListener. onDestroy releases whichever of the two exists.
     */
    protected ITuyaGroup mTuyaGroup;

    /**
     * API level 24 (Android 7.0). From this level camera output is shared through a FileProvider
     * URI and pictures live in the app's external files directory.
     */
    private static final int NOUGAT_VERSION = 24;

    /**
     * Fixed name of the camera output file inside getPicPath. Each new capture deletes the
     * previous file first.
     */
    private String tempFileName = "img";

    /**
     * Starts true. It is rewritten by the default-icon check, by an upload (false) or by a reset
     * (true). It decides whether the reset entry is offered and feeds isHideDevIconItem.
     */
    private boolean isDefaultIcon = true;

    private String currentRoomName = "";

    /**
     * Handler message codes. They must differ from 1 and 2, which handleMessage treats as
     * icon-list results.
     */
    protected static final int MSG_TOASTE = 1011;
    protected static final int MSG_TITLE_CHANGE_SUCC = 1012;

    /**
     * True only when the product icon list came back non-empty. It adds the preset-icon entry to
     * the device image chooser.
     */
    private boolean insertDefaultIcon = false;


    /**
     * Product icon sets from the server. isDefaultIcon(String) searches their URL lists, and
     * chooseFromIconList hands the list to the picker.
     */
    protected ArrayList<ProductImageBean> productImageBeans = new ArrayList<>();
    /**
     * Admin flag captured once in the constructor and used to gate every edit action. getIsAdmin,
     * by contrast, asks the model again on each call.
     */
    protected boolean isAdmin;

    private DevBaseInfoUseCaseManager devBaseInfoUseCaseManager;
    private StatService statService;
    /**
     * Counts finished device-mode lookups (default-icon check, icon list, menu list), and
     * showSelectedChangeIcon acts on the value 3. AtomicInteger keeps increments from separate
     * callbacks from overwriting each other.
     */
    private AtomicInteger currentState = new AtomicInteger(0);

    /**
     * Asks the model each time instead of returning the cached isAdmin field.
     */
    public boolean getIsAdmin() {
        return mModel.getIsAdmin();
    }

    /**
     * Reads mode, group id (default -1), panel name and device id from the intent. It then starts
     * the product icon request, builds the interactor for the chosen mode and fills in a missing
     * panel name from the core cache.
     */
    public DevBaseInfoPresenter(Context context, Intent activityData, IDevBaseInfoView devInfoView) {
        mContext = context;
        mIDevInfoView = devInfoView;
        mDumpType = activityData.getBooleanExtra("extra_is_group", false);
        mModel = new DevBaseInfoModel(context, mHandler);
        mGroupId = activityData.getLongExtra("extra_panel_group_id", -1);
        mPanelName = activityData.getStringExtra(EXTRA_PANEL_NAME);
        // isAdmin comes from the model, so mModel has to be built on the line above first.
        isAdmin = getIsAdmin();
        mDevId = activityData.getStringExtra("intent_devid");
        devBaseInfoUseCaseManager = new DevBaseInfoUseCaseManager(context);
        statService = MicroServiceManager.getInstance().findServiceByInterface(StatService.class.getName());
        // Needs isAdmin and mDevId from the lines above. For a non-admin, or a device missing from
        // the cache, no request is sent.
        getIconList();
        if (!mDumpType) {
            DeviceInfoRepositoryImpl devRepo = new DeviceInfoRepositoryImpl(context);
            mModifyDevInfoInteractor = new ModifyDevInfoInteractorImpl(devRepo);
            // Starts the default-icon check, one of the three results counted in currentState.
            isDefaultIcon();
        } else {
            GroupInfoRepositoryImpl groupRepo = new GroupInfoRepositoryImpl(context);
            mModifyGroupInfoInteractor = new ModifyGroupInfoInteractorImpl(groupRepo);

            // When group icon upload is disabled, the icon item is filtered from the start,
            // because group mode never runs the counter logic that changes the filter.
            if (isHideGroupIconItem()) {
                mIDevInfoView.setFilter(true);
            }
        }

        // A name passed in the intent wins. Otherwise the device name is looked up by id, and the
        // group name is looked up by group id only when no device id is present.
        if (TextUtils.isEmpty(mPanelName) && !TextUtils.isEmpty(mDevId)) {
            DeviceBean deviceBean = BusinessInjectManager.getInstance().getDeviceCoreCache().getDeviceBean(mDevId);
            if (deviceBean != null) {
                mPanelName = deviceBean.getName();
            }
        } else if (TextUtils.isEmpty(mPanelName) && mGroupId != -1) {
            GroupBean bean = BusinessInjectManager.getInstance().getDeviceCoreCache().getGroupBean(mGroupId);
            if (bean != null) {
                mPanelName = bean.getName();
            }
        }
        // Only the room name is set here; currentRoomId stays -1 until updateData calls
        // getRoomBaseInfo.
        RoomBean roomBean = getRoomBean();
        if (roomBean != null) {
            currentRoomName = roomBean.getName();
        }
    }

    /**
     * Asks the interactor whether the device still has its default icon; on error the flag falls
     * back to true after the error tip. Either way the counter is bumped and the icon item
     * re-evaluated, so a failed request still counts toward the 3.
     */
    public void isDefaultIcon() {
        mModifyDevInfoInteractor.isDefaultIcon(mDevId, new ITuyaDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean b) {
                L.d(TAG, "default icon:" + b);
                isDefaultIcon = b;
                currentState.getAndIncrement();
                showSelectedChangeIcon();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                L.d(TAG, "error:" + errorMessage);
                NetworkErrorHandler.showErrorTip(mContext, errorCode, errorMessage);
                isDefaultIcon = true;
                currentState.getAndIncrement();
                showSelectedChangeIcon();
            }
        });
    }

    /**
     * Group mode only refreshes the view. Device mode keeps the filter on until all three lookups
     * have counted in. At exactly 3, the item is hidden only when the icon is the default, no
     * product icon sets exist and isHideDevIconItem holds. A value above 3 refreshes nothing.
     */
    public void showSelectedChangeIcon() {
        L.e("DevBaseInfoPresenter", "currentState" + currentState.get());
        if (mDumpType) {
            mIDevInfoView.updateData();
        } else {
            if (currentState.get() == 3) {
                if (isDefaultIcon) {
                    // A device reported as default may still show an icon from the product sets.
                    // The view's default URL is looked up in them, and a match turns the flag to
                    // false.
                    isDefaultIcon = isDefaultIcon(mIDevInfoView.getDefaultUrl());
                }
                if (isDefaultIcon && productImageBeans.isEmpty()) {
                    if (isHideDevIconItem()) {
                        mIDevInfoView.setFilter(true);
                        L.e("DevBaseInfoAdapter 1", "111");
                        mIDevInfoView.updateData();
                    } else {
                        // Uploads are possible, so the item stays visible even with the default
                        // icon and no presets.
                        mIDevInfoView.setFilter(false);
                        mIDevInfoView.updateData();
                    }
                } else {
                    L.e("DevBaseInfoAdapter 2", "111");
                    mIDevInfoView.setFilter(false);
                    mIDevInfoView.updateData();
                }
            } else if (currentState.get() < 3) {
                mIDevInfoView.setFilter(true);
                L.e("DevBaseInfoAdapter 3", "111");
                mIDevInfoView.updateData();
            }
        }
    }

    /**
     * Returns false as soon as any product icon set lists the given URL. With no match, or an
     * empty list, it returns the stored isDefaultIcon flag unchanged. Example: sets [[a,b],[c]]
     * and "c" give false, while "d" gives the flag.
     */
    public boolean isDefaultIcon(String ruleIdAndUrl) {
        if (!productImageBeans.isEmpty()) {
            for (ProductImageBean productImageBean : productImageBeans) {
                if (productImageBean.getUrlList().contains(ruleIdAndUrl)) {
                    return false;
                }
            }
        }
        return isDefaultIcon;
    }

    public DevBaseInfoModel getModel() {
        return mModel;
    }

    /**
     * Fetches the menu list for the current mode, using a fresh admin check from the model. In
     * device mode the menu result counts toward currentState even on error. The show-icon query
     * runs in both modes.
     */
    public void getBaseInfo() {
        if (mDumpType) {
            devBaseInfoUseCaseManager.getGroupMenuList(mGroupId, getIsAdmin(), new ITuyaResultCallback<List<MenuBean>>() {
                @Override
                public void onSuccess(List<MenuBean> list) {
                    mIDevInfoView.setList(list);
                    mIDevInfoView.updateData();
                }

                @Override
                public void onError(String s, String s1) {

                }
            });
        } else {
            // Re-reads the id from the hosting Activity's intent, so mContext must be an Activity
            // here. With no id the menu request is skipped and currentState does not get this
            // increment.
            String devId = ((Activity) mContext).getIntent().getStringExtra("intent_devid");
            if (!TextUtils.isEmpty(devId)) {
                devBaseInfoUseCaseManager.getDevMenuList(devId, getIsAdmin(), new ITuyaResultCallback<List<MenuBean>>() {
                    @Override
                    public void onSuccess(List<MenuBean> list) {
                        mIDevInfoView.setList(list);
                        currentState.getAndIncrement();
                        showSelectedChangeIcon();
                    }

                    @Override
                    public void onError(String s, String s1) {
                        currentState.getAndIncrement();
                        showSelectedChangeIcon();
                    }
                });
            }

        }
        devBaseInfoUseCaseManager.isSupportShowIcon(new ITuyaResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean show) {
                if (show) {
                    mIDevInfoView.showIcon();
                }
            }

            @Override
            public void onError(String s, String s1) {

            }
        });
    }

    /**
     * Creates the device handle on the UI thread, in device mode only. renameTitle and
     * registerDeviceListener rely on mDevice, so this has to have run first. Without the device
     * plugin, mDevice stays null.
     */
    public void updateDataTool() {
        if (!mDumpType) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ITuyaDevicePlugin iTuyaDevicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
                    if (iTuyaDevicePlugin != null) {
                        mDevice = iTuyaDevicePlugin.newDeviceInstance(getDevId());
                    }
                }
            });
        }
    }

    public String getDevId() {
        return mDevId;
    }

    public void setDevInfoChangeListener(DevInfoChangeListener li) {
        this.mDevInfoChangeListener = li;
    }


    /**
     * Admin-only, two-entry chooser for group pictures; group mode offers no preset icons and no
     * reset.
     */
    private void setGroupImage() {
        if (isAdmin) {
            PanelLogRecorder.getInstance().handleLog(8, null);
            final String cameraStr = mContext.getString(R.string.my_profile_choose_pic_from_camera);
            final String picStr = mContext.getString(R.string.my_profile_choose_pic_from_local);
            final String[] items = {cameraStr, picStr};
            FamilyDialogUtils.showBottomChooseDialog(mContext, items, new FamilyDialogUtils.SingleChooseListener() {
                @Override
                public void onChoose(int position) {
                    // Entries are matched by label text, not by position.
                    if (items[position].equals(cameraStr)) {
                        chooseFromCamera();
                    } else if (items[position].equals(picStr)) {
                        chooseFromLocal();
                    }
                }

                @Override
                public void onCancelClick() {

                }
            });
        }
    }

    private void checkDevSupportDefaultIconChoose() {
        if (!isAdmin) {
            return;
        }
        final DeviceBean bean = BusinessInjectManager.getInstance().getDeviceCoreCache().getDeviceBean(getDevId());
        if (bean != null) {
            String productId = bean.getProductId();
            mModel.getIconListData(productId);

        } else {
            setDevImage();
        }


    }

    /**
     * Loads the product icon sets for the device's product and records whether the preset-icon
     * entry applies. Both success and failure bump currentState.
     */
    private void getIconList() {
        if (!isAdmin) {
            return;
        }
        final DeviceBean bean = BusinessInjectManager.getInstance().getDeviceCoreCache().getDeviceBean(getDevId());
        if (bean != null) {
            String productId = bean.getProductId();
            mModel.getIconListData(productId, new Business.ResultListener<ArrayList<ProductImageBean>>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, ArrayList<ProductImageBean> productImageBeanArrayList, String s) {
                    insertDefaultIcon = false;
                    currentState.getAndIncrement();
                    showSelectedChangeIcon();
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, ArrayList<ProductImageBean> productImageBeanArrayList, String s) {
                    // A null list becomes an empty one, so the isEmpty checks in
                    // showSelectedChangeIcon and isDefaultIcon(String) keep working.
                    productImageBeans = productImageBeanArrayList != null ? productImageBeanArrayList : new ArrayList<ProductImageBean>();
                    if (productImageBeans.size() > 0) {
                        insertDefaultIcon = true;
                    } else {
                        insertDefaultIcon = false;
                    }
                    currentState.getAndIncrement();
                    showSelectedChangeIcon();
                }
            });

        }

    }

    /**
     * Builds the device image chooser from the current flags, in the order camera, presets,
     * gallery, reset. Example: with uploads disabled, product icons present and a custom icon set,
     * only the preset and reset entries appear.
     */
    private void setDevImage() {
        if (isAdmin) {
            PanelLogRecorder.getInstance().handleLog(8, null);
            ArrayList<String> dataList = new ArrayList<>();
            final String cameraStr = mContext.getString(R.string.my_profile_choose_pic_from_camera);
            final String defaultStr = mContext.getString(R.string.ty_device_select_icon);
            final String pictureStr = mContext.getString(R.string.my_profile_choose_pic_from_local);
            final String resetStr = mContext.getString(R.string.panel_reset_default_icon);

            if (isSupportDevImageUpload()) {
                dataList.add(cameraStr);
            }
            // The preset entry appears only when product icons were loaded.
            if (insertDefaultIcon) {
                dataList.add(defaultStr);
            }
            if (isSupportDevImageUpload()) {
                dataList.add(pictureStr);
            }
            // Reset is offered only while a custom icon is set.
            if (!isDefaultIcon) {
                dataList.add(resetStr);
            }
            final String[] items = dataList.toArray(new String[dataList.size()]);
            FamilyDialogUtils.showBottomChooseDialog(mContext, items, new FamilyDialogUtils.SingleChooseListener() {
                @Override
                public void onChoose(int position) {
                    // The menu is built dynamically, so a choice is resolved by comparing labels;
                    // the same position means different actions in different cases.
                    if (items[position].equals(cameraStr)) {
                        chooseFromCamera();
                    } else if (items[position].equals(defaultStr)) {
                        chooseFromIconList();
                    } else if (items[position].equals(pictureStr)) {
                        chooseFromLocal();
                    } else if (items[position].equals(resetStr)) {
                        resetDevIcon();
                    }
                }

                @Override
                public void onCancelClick() {

                }
            });
        }
    }

    /**
     * With uploads enabled the reset runs straight away. Otherwise the user must first confirm a
     * dialog explaining the reset.
     */
    private void resetDevIcon() {
        if (isSupportDevImageUpload()) {
            resetIcon();
        } else {
            FamilyDialogUtils.showConfirmAndCancelDialog(mContext, null, mContext.getString(R.string.ty_reset_icon_content), new FamilyDialogUtils.ConfirmAndCancelListener() {
                       @Override
                       public void onConfirmClick() {
                           resetIcon();
                       }

                       @Override
                       public void onCancelClick() {

                       }
                   }
            );
        }
    }

    /**
     * Shows a full-page loader around the reset request. On success the returned URL is shown, the
     * flag goes back to true and the icon item is re-evaluated, which can hide it again.
     */
    public void resetIcon() {
        ProgressUtils.showLoadingViewFullPage(mContext);
        mModifyDevInfoInteractor.resetDefaultIcon(mDevId, new ITuyaDataCallback<String>() {
            @Override
            public void onSuccess(String imgUrl) {
                ProgressUtils.hideLoadingViewFullPage();
                mIDevInfoView.updateDeviceImg(getDevId(), imgUrl);
                isDefaultIcon = true;
                showSelectedChangeIcon();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                ProgressUtils.hideLoadingViewFullPage();
                L.d(TAG, "error:" + errorMessage);
                NetworkErrorHandler.showErrorTip(mContext, errorCode, errorMessage);
            }
        });

    }

    /**
     * Device rename dialog. An empty or null input is rejected (returns false) and a toast is
     * posted through the handler. A non-empty name logs two stat events, tagged with the thing or
     * group id, and starts renameTitle.
     */
    protected void showRenameDialog() {
        FamilyDialogUtils.showInputNotEmptyDialog((Activity) mContext, mContext.getString(R.string.rename), "", "",
                mPanelName,
                mContext.getString(R.string.save), mContext.getString(R.string.cancel),
                new FamilyDialogUtils.SaveListener() {

                    public boolean onConfirm(final String titleName) {
                        if (null == titleName || 0 == titleName.length()) {
                            mHandler.sendMessage(MessageUtil.getMessage(
                                    MSG_TOASTE, R.string.device_name_is_null));
                            return false;
                        }
                        Map<String, String> param = new HashMap<>(1);
                        if (DevBaseInfoPresenter.this.mDumpType) {
                            param.put("groupId", String.valueOf(DevBaseInfoPresenter.this.mGroupId));
                        } else {
                            param.put("thingId", DevBaseInfoPresenter.this.mDevId);
                        }
                        DevBaseInfoPresenter.this.postEvent("ty_90lcpu488l7n9a7hl6sfizm979016nxo", param);
                        DevBaseInfoPresenter.this.postEvent("a5b0ac4086e5417d5d4b076d38bc66aa", param);
                        PanelLogRecorder.getInstance().handleLog(6, null);
                        renameTitle(titleName);
                        return true;
                    }

                    public void onCancel() {
                    }
                });
    }

    /**
     * Does nothing when the stat service is not registered.
     */
    private void postEvent(String eventCode, Map<String, String> value) {
        if (null != statService) {
            statService.event(eventCode, value);
        }
    }

    /**
     * On success the new name is stored and the device service is told of it.
     * MSG_TITLE_CHANGE_SUCC then goes to the handler, so handleMessage refreshes the view and the
     * listener.
     */
    protected void renameTitle(final String titleName) {
        IResultCallback resultCallback = new IResultCallback() {

            @Override
            public void onError(String code, String error) {
                NetworkErrorHandler.showErrorTip(mContext, code, mContext.getString(R.string.fail) + " " + error);
            }

            @Override
            public void onSuccess() {
                ToastUtil.shortToast(mContext, mContext.getString(R.string.success));
                mPanelName = titleName;
                AbsDeviceService service = MicroServiceManager.getInstance().findServiceByInterface(AbsDeviceService.class.getName());
                if (null != service) {
                    service.onDeviceNameChanged(getDevId(), titleName);
                }
                Result res = new Result(titleName);
                mHandler.sendMessage(MessageUtil.getMessage(
                        MSG_TITLE_CHANGE_SUCC, res));
            }
        };
        DeviceBean bean = BusinessInjectManager.getInstance().getDeviceCoreCache().getDeviceBean(getDevId());
        // Sig mesh devices that are not virtual are renamed through the mesh plugin by mesh id. If
        // that plugin is unavailable, nothing happens and the callback never fires.
        if (bean != null && bean.isSigMesh() && !bean.isVirtual()) {
            ITuyaBlueMeshPlugin iTuyaBlueMeshPlugin = PluginManager.service(ITuyaBlueMeshPlugin.class);
            if (iTuyaBlueMeshPlugin != null) {
                iTuyaBlueMeshPlugin.newSigMeshDeviceInstance(bean.getMeshId())
                        .renameMeshSubDev(bean.getDevId(), titleName, resultCallback);
            }
        } else {
            // Relies on mDevice having been created by updateDataTool.
            mDevice.renameDevice(titleName, resultCallback);
        }
    }


    /**
     * Image items open the group or device chooser unless that item is hidden; rename and position
     * actions require admin. Group rename passes a null callback, so success is followed only by
     * the handler refresh.
     */
    public void onItemClick(int actionId) {
        if (actionId == R.id.action_show_group_img || actionId == R.id.sd_panel_base_info_dev_img || actionId == R.id.action_show_dev_img) {
            if (mDumpType) {
                if (isHideGroupIconItem()) {
                    return;
                }
                setGroupImage();
            } else {
                if (isHideDevIconItem()) {
                    return;
                }
                setDevImage();
            }
        } else if (actionId == R.id.action_group_rename) {
            if (isAdmin) {
                showRenameDialog(null);
            }
        } else if (actionId == R.id.action_rename) {
            if (isAdmin) {
                showRenameDialog();
            }

        } else if (actionId == R.id.action_group_position) {
            if (isAdmin) {
                gotoConfigGroupPosition();
            }
        } else if (actionId == R.id.action_dev_position) {
            if (isAdmin) {
                PanelLogRecorder.getInstance().handleLog(5, null);
                gotoConfigDevicePosition();
            }
        }
    }


    /**
     * Opens the position screen with the device id and the current room. The result comes back
     * under request code 1005 and triggers updateData.
     */
    protected void gotoConfigDevicePosition() {
        Intent chooseIntent = new Intent(mContext, ConfigPositionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("intent_action_deviceid", getDevId());
        bundle.putLong("intent_action_roomid", currentRoomId);
        chooseIntent.putExtras(bundle);
        ((Activity) mContext).startActivityForResult(chooseIntent, 1005);
    }

    /**
     * Group counterpart of gotoConfigDevicePosition; its result comes back under request code
     * 1006.
     */
    protected void gotoConfigGroupPosition() {
        Intent chooseIntent = new Intent(mContext, ConfigPositionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("intent_action_groupid", mGroupId);
        bundle.putLong("intent_action_roomid", currentRoomId);
        chooseIntent.putExtras(bundle);
        ((Activity) mContext).startActivityForResult(chooseIntent, 1006);
    }

    /**
     * Group rename dialog. Names that are empty after trim are rejected, then the same two stat
     * events are logged and the group rename starts with the given callback.
     */
    protected void showRenameDialog(final ISuccessCallback callback) {
        FamilyDialogUtils.showInputNotEmptyDialog((Activity) mContext, mContext.getString(R.string.rename), "", "",
                mPanelName,
                mContext.getString(R.string.save), mContext.getString(R.string.cancel),
                new FamilyDialogUtils.SaveListener() {

                    @Override
                    public boolean onConfirm(final String title) {
                        if (title.trim().isEmpty()) {
                            mHandler.sendMessage(MessageUtil.getMessage(MSG_TOASTE, com.syteno.stencil.R.string.device_name_is_null));
                            return false;
                        }
                        Map<String, String> param = new HashMap<>(1);
                        if (mDumpType) {
                            param.put("groupId", String.valueOf(mGroupId));
                        } else {
                            param.put("thingId", mDevId);
                        }
                        postEvent("ty_90lcpu488l7n9a7hl6sfizm979016nxo", param);
                        postEvent("a5b0ac4086e5417d5d4b076d38bc66aa", param);

                        renameTitle(title, callback);
                        return true;
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Takes the group handle from the core cache by mGroupId. On success the optional callback
     * gets the name first. Then the group-name event and service notification go out, and the
     * handler message stores the name.
     */
    protected void renameTitle(final String titleName, final ISuccessCallback callback) {
        ITuyaGroup tuyaGroup = BusinessInjectManager.getInstance().getDeviceCoreCache().getTuyaGroup(mGroupId);
        tuyaGroup.renameGroup(titleName, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                NetworkErrorHandler.showErrorTip(mContext, code, mContext.getString(R.string.fail) + " " + error);
            }

            @Override
            public void onSuccess() {
                if (null != callback) {
                    callback.onSuccess(titleName);
                }
                EventSender.groupNameEdit();
                onGroupNameChanged(mGroupId, titleName);
                ToastUtil.shortToast(mContext, mContext.getString(R.string.success));
                Result result = new Result();
                result.obj = titleName;
                mHandler.sendMessage(MessageUtil.getMessage(MSG_TITLE_CHANGE_SUCC, result));
            }
        });
    }


    /**
     * Skipped silently when the device service is missing.
     */
    private void onGroupNameChanged(long groupId, String newName) {
        AbsDeviceService service = MicroServiceManager.getInstance().findServiceByInterface(AbsDeviceService.class.getName());
        if (null != service) {
            service.onGroupNameChanged(groupId, newName);
        }
    }

    /**
     * Starts the crop screen only when write permission is granted, asking for data back at SQUARE
     * by SQUARE. A null file starts it with no input data. The result comes back under
     * CHOOSE_FROM_LOCAL.
     */
    private void cropImage(File imageFile) {
        if (new CheckPermissionUtils((Activity) mContext).checkSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXTERNAL_CODE)) {
            Intent chooseImgIntent = new Intent("com.syteno.action.CROP");

            if (imageFile != null) {
                //待剪切的uri地址
                chooseImgIntent.setData(Uri.fromFile(imageFile));
            }
            chooseImgIntent.putExtra("return-data", true);
            chooseImgIntent.putExtra("outputX", SQUARE);
            chooseImgIntent.putExtra("outputY", SQUARE);
            chooseImgIntent.setClass(mContext, CropActivity.class);
            ((Activity) mContext).startActivityForResult(chooseImgIntent, CHOOSE_FROM_LOCAL);
        }
    }

    /**
     * Any exception while building the path, such as a null external files directory, yields "".
     * Both callers treat that as a reason to stop.
     */
    private String getPicFilename() {
        try {
            return getPicPath() + tempFileName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * From API 24 the app's external Pictures directory is used; below that, the storage cache
     * directory. Both get CACHE_HEADPIC_PATH and a trailing separator, so tempFileName can be
     * appended directly.
     */
    private String getPicPath() {
        if (Build.VERSION.SDK_INT >= NOUGAT_VERSION) {
            return mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + TuyaGWDetailContentProvider.CACHE_HEADPIC_PATH + File.separator;
        } else {
            return StorageUtil.getExternalCacheDirectory(mContext, "") + TuyaGWDetailContentProvider.CACHE_HEADPIC_PATH + File.separator;
        }

    }

    /**
     * SQUARE is the crop output width and height in pixels. IMAGE_SIZE is the size limit passed to
     * compression, which compressImageOnByteArray reads as kilobytes.
     */
    private final static int SQUARE = 200;
    private final static int IMAGE_SIZE = 200;

    private String getHeadPicPath() {
        return StorageUtil.getTuyaDeletableCacheDirectory() + TuyaGWDetailContentProvider.CACHE_HEADPIC_PATH + File.separator;
    }

    /**
     * Upload staging file, named "temp" plus the device id. In group mode a null id becomes the
     * text "null" through string concatenation.
     */
    private String getHeadPicTempFilename() {
        return getHeadPicPath() + "temp" + getDevId();
    }

    /**
     * Takes the cropped bitmap from the "data" extra; a null intent or bundle throws inside the
     * try and ends in the failure toast. The bitmap is compressed to the temp file, and only a
     * successful write leads to the group image upload.
     */
    public void saveGroupBitmap(Intent data) {
        Bitmap bitmap = null;
        try {
            Bundle bundle = data.getExtras();
            bitmap = (Bitmap) bundle.get("data");//get bitmap
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            boolean ret = FileUtil.byteToFile(ImageUtil.compressImageOnByteArray(bitmap, IMAGE_SIZE), getHeadPicTempFilename());
            if (ret) {
                ProgressUtils.showLoadingViewFullPage(mContext);
                mModifyGroupInfoInteractor.modifyGroupImg(mGroupId, new File(getHeadPicTempFilename()), new ModifyGroupInfoInteractor.ModifyGroupImgCallback() {
                    @Override
                    public void onModifyGroupImgSuccess(String url) {
                        ProgressUtils.hideLoadingViewFullPage();
                        mIDevInfoView.updateDeviceImg(getDevId(), url);
                    }

                    @Override
                    public void onModifyGroupImgFailure() {
                        ToastUtil.shortToast(mContext, R.string.image_load_failure);
                        ProgressUtils.hideLoadingViewFullPage();
                    }
                });
            } else {
                ToastUtil.shortToast(mContext, R.string.image_load_failure);
            }
        } else {
            ToastUtil.shortToast(mContext, R.string.image_load_failure);
        }

    }

    /**
     * Same extraction as saveGroupBitmap. It passes the bitmap on even when null, and
     * saveDevBitmapByBitmap then shows the failure toast.
     */
    public void saveDevBitmap(Intent data) {
        Bitmap bitmap = null;
        try {
            Bundle bundle = data.getExtras();
            bitmap = (Bitmap) bundle.get("data");//get bitmap
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveDevBitmapByBitmap(bitmap);
    }

    /**
     * Encodes at quality 100, then re-encodes while the output exceeds qualitySize KB, lowering
     * quality by 10 after each pass. At most ten passes (100 down to 10) run before quality hits 0
     * and the loop ends at whatever size results. Integer division makes 205,823 bytes count as
     * 200 KB, which passes a limit of 200.
     */
    private byte[] compressImageOnByteArray(Bitmap image, int qualitySize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.PNG, quality, baos);// compress into baos at the given quality
        while (baos.toByteArray().length / 1024 > qualitySize
                && quality > 0) { // keep compressing while the data is larger than the size limit in KB
            baos.reset();// empty the baos
            image.compress(Bitmap.CompressFormat.PNG, quality, baos);
            quality -= 10;

        }
        byte[] byteArray = baos.toByteArray();// compressed data into a byte array of number

        return byteArray;
    }


    /**
     * Writes the compressed bitmap to the temp file and, only if the write succeeds, uploads it.
     * Success shows the new URL and marks the icon as custom without re-running
     * showSelectedChangeIcon.
     */
    public void saveDevBitmapByBitmap(Bitmap data) {
        if (data != null) {
            boolean ret = FileUtil.byteToFile(compressImageOnByteArray(data, IMAGE_SIZE), getHeadPicTempFilename());
            if (ret) {
                ProgressUtils.showLoadingViewFullPage(mContext);
                // Uploads the same temp file just written and sends the panel name along with it.
                mModifyDevInfoInteractor.modifyDeviceImg(getDevId(), mPanelName, new File(getHeadPicTempFilename()), new ModifyDevInfoInteractor.ModifyDeviceImgCallback() {
                    @Override
                    public void onModifyDeviceImgSuccess(String url) {
                        ProgressUtils.hideLoadingViewFullPage();
                        mIDevInfoView.updateDeviceImg(getDevId(), url);
                        isDefaultIcon = false;
                    }

                    @Override
                    public void onModifyDeviceImgFailure() {
                        ToastUtil.shortToast(mContext, R.string.image_load_failure);
                        ProgressUtils.hideLoadingViewFullPage();
                    }
                });
            } else {
                ToastUtil.shortToast(mContext, R.string.image_load_failure);
            }
        } else {
            ToastUtil.shortToast(mContext, R.string.image_load_failure);
        }

    }

    /**
     * Resets to "" and -1 when no room is found, so old values do not linger after a device leaves
     * its room.
     */
    private void getRoomBaseInfo() {
        RoomBean roomBean = getRoomBean();
        if (roomBean != null) {
            currentRoomName = roomBean.getName();
            currentRoomId = roomBean.getRoomId();
        } else {
            currentRoomName = "";
            currentRoomId = -1;
        }
    }

    /**
     * Group mode with a valid group id looks the room up by group; anything else looks it up by
     * device id. Returns null when the family service is missing.
     */
    private RoomBean getRoomBean() {
        AbsFamilyService familyService = MicroServiceManager.getInstance().findServiceByInterface(AbsFamilyService.class.getName());
        if (familyService != null) {
            if (mDumpType && mGroupId != -1) {
                return familyService.getRoomBeanByGroupIdFromCurrentFamily(mGroupId);
            } else {
                return familyService.getRoomBeanByDevIdFromCurrentFamily(mDevId);
            }
        } else {
            return null;
        }
    }

    /**
     * Refreshes the room data, then passes the current panel name to the listener and the room
     * name to the view. Called after the position screens and after a rename.
     */
    public void updateData() {
        getRoomBaseInfo();
        if (this.mDevInfoChangeListener != null) {
            mDevInfoChangeListener.onDevInfoChange(mPanelName);
        }
        if (mIDevInfoView != null) {
            mIDevInfoView.updateDeviceLocation(currentRoomName);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Icon-list results are checked before the RESULT_OK test and arrive with the custom
        // result code READ_FROM_CLOUD. Only the path of the returned URL is kept, so host and
        // query drop away: a URL ending in /icons/a.png?v=2 yields /icons/a.png. A malformed URL
        // is logged and ignored.
        if (requestCode == CHOOSE_FROM_CLOUD && resultCode == READ_FROM_CLOUD) {
            String url = data.getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                try {
                    URL url1 = new URL(url);
                    updateImageFromDefaultIcon(url1.getPath());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        CheckPermissionUtils permissionUtils = new CheckPermissionUtils((Activity) mContext);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Crop results from both the camera and gallery flows land here. Reading the
                // bitmap also needs read permission; without it the result is dropped.
                case CHOOSE_FROM_LOCAL:
                    if (permissionUtils.checkSinglePermission(Manifest.permission.READ_EXTERNAL_STORAGE, READ_EXTERNAL_CODE)) {
                        if (mDumpType) {
                            saveGroupBitmap(data);
                        } else {
                            saveDevBitmap(data);
                        }
                    }
                    break;
                // The camera wrote to getPicFilename, so the same path is read back, its rotation
                // corrected, and the corrected file sent to the crop screen. That result then
                // returns as CHOOSE_FROM_LOCAL.
                case CHOOSE_FROM_CAMERA:
                    String filename = getPicFilename();
                    if (TextUtils.isEmpty(filename)) {
                        return;
                    }
                    File cameraFile = new File(filename);
                    String photoPath = PhotoBitmapUtils.amendRotatePhoto(filename, Uri.fromFile(cameraFile), mContext);
                    cropImage(new File(photoPath));
                    break;
                case 1005:
                    updateData();
                    break;
                case 1006:
                    updateData();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets the device image from a path picked in the icon list and, on success, marks the icon as
     * custom.
     */
    private void updateImageFromDefaultIcon(String userImgPath) {
        mModifyDevInfoInteractor.modifyDeviceImgForDefaultIcon(getDevId(), mPanelName, userImgPath, new ModifyDevInfoInteractor.ModifyDeviceImgCallback() {
            @Override
            public void onModifyDeviceImgSuccess(String url) {
                ProgressUtils.hideLoadingViewFullPage();
                isDefaultIcon = false;

            }

            @Override
            public void onModifyDeviceImgFailure() {
                ToastUtil.shortToast(mContext, R.string.image_load_failure);
                ProgressUtils.hideLoadingViewFullPage();
            }
        });
    }

    private void getBitmapByUrl(String imgUrl) {
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(imgUrl))
                .setProgressiveRenderingEnabled(true)
                .build();

        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, mContext);


        BaseBitmapDataSubscriber dataSubscriber = new BaseBitmapDataSubscriber() {

            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                saveDevBitmapByBitmap(bitmap);
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                ProgressUtils.hideLoadingViewFullPage();
            }
        };
        //To retrieving the image
        dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
        ProgressUtils.showLoadingViewFullPage(mContext);
    }

    /**
     * Releases the device handle, the group listener and the model; each may be null if its mode
     * or flow never created it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mDevice) {
            mDevice.onDestroy();
        }
        if (null != mTuyaGroup) {
            mTuyaGroup.unRegisterGroupListener();
        }
        if (null != mModel) {
            mModel.onDestroy();
        }
    }

    /**
     * Asks for camera and read permissions in turn; because of &&, read permission is requested
     * only after camera permission is granted. Both requests share READ_EXTERNAL_CODE_OPEN_CAMAER,
     * so any permission result reruns this whole method.
     */
    public void chooseFromCamera() {
        if (CheckPermissionUtils.requestPermission((Activity) mContext, Manifest.permission.CAMERA, READ_EXTERNAL_CODE_OPEN_CAMAER, mContext.getString(R.string.ty_set_photo)) &&
                CheckPermissionUtils.requestPermission((Activity) mContext, Manifest.permission.READ_EXTERNAL_STORAGE, READ_EXTERNAL_CODE_OPEN_CAMAER, mContext.getString(R.string.ty_set_read_external_permission))) {
            openCamera();
        }
    }

    /**
     * Opens the preset icon picker with the device id and the loaded product icon sets under
     * request code 7. That code equals CHOOSE_FROM_CLOUD and is handled at the top of
     * onActivityResult.
     */
    public void chooseFromIconList() {
        Intent intent = new Intent(mContext, IconChooseActivity.class);
        intent.putExtra("device_id_intent", getDevId());
        intent.putExtra("data_intent", productImageBeans);
        ((Activity) mContext).startActivityForResult(intent, 7);
    }

    /**
     * Returns true when the directory already exists or was created.
     */
    private boolean mkHeadPicDirs() {
        File file = new File(getPicPath());
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    //调起相机
    private void openCamera() {
        // Deletes any older capture and creates the directory before handing the output URI to the
        // camera app. On API 24 and up, the read grant lets that app use the content URI.
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= NOUGAT_VERSION) {
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        String filename = getPicFilename();
        if (TextUtils.isEmpty(filename)) {
            return;
        }
        File file = new File(filename);
        if (file.exists()) {
            FileUtil.deleteFileSafely(file);
        }
        mkHeadPicDirs();
        Uri fileUri = getCaptureImageOutputUri(mContext, file);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        ((Activity) mContext).startActivityForResult(captureIntent, CHOOSE_FROM_CAMERA);
    }

    /**
     * From API 24, when an external cache directory exists, a FileProvider content URI replaces
     * the file URI. Its authority is the package name plus ".fileprovider". Passing file URIs to
     * other apps from API 24 raises FileUriExposedException.
     */
    private Uri getCaptureImageOutputUri(Context context, File fileSave) {
        Uri imageUri = Uri.fromFile(fileSave);
        if (context.getExternalCacheDir() != null && Build.VERSION.SDK_INT >= NOUGAT_VERSION) {
            imageUri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".fileprovider", fileSave);
        }

        return imageUri;
    }

    /**
     * Needs read permission; once it is granted, the action is logged and the crop screen opens
     * with no input file.
     */
    public void chooseFromLocal() {
        if (CheckPermissionUtils.requestPermission((Activity) mContext, Manifest.permission.READ_EXTERNAL_STORAGE, READ_EXTERNAL_CODE_CROP_IMAGE, mContext.getString(R.string.ty_set_photoalbum))) {
            PanelLogRecorder.getInstance().handleLog(7, null);
            cropImage(null);
        }
    }


    /**
     * Grant results are not inspected. The flow for the request code is entered again, and its own
     * permission check decides what happens.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == READ_EXTERNAL_CODE_OPEN_CAMAER) {
            chooseFromCamera();
        } else if (requestCode == READ_EXTERNAL_CODE_CROP_IMAGE) {
            chooseFromLocal();
        }
    }

    /**
     * Cases 1 and 2 carry the product icon list result and both end by opening the device image
     * chooser. MSG_TOASTE shows the string resource held in arg1, and MSG_TITLE_CHANGE_SUCC stores
     * the new name and refreshes. Every message is then passed on to the base class.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // icon list request failed
            case 1:
                productImageBeans = null;
                insertDefaultIcon = false;
                setDevImage();
                break;
            // icon list loaded
            case 2:
                Result result = (Result) msg.obj;
                // Unchecked cast of the result payload; a null or empty list leaves
                // insertDefaultIcon false.
                ArrayList<ProductImageBean> productImageBeans1 = (ArrayList<ProductImageBean>) result.obj;
                productImageBeans = productImageBeans1;
                if (productImageBeans != null && productImageBeans.size() > 0) {
                    insertDefaultIcon = true;
                } else {
                    insertDefaultIcon = false;
                }
                setDevImage();
                break;
            case MSG_TOASTE:
                ToastUtil.shortToast(mContext, msg.arg1);
                break;
            case MSG_TITLE_CHANGE_SUCC:
                Result res = (Result) msg.obj;
                // Both rename paths put the new name in the Result, so device and group renames
                // share this step.
                mPanelName = (String) res.getObj();
                updateData();
                break;

            default:
                break;
        }
        return super.handleMessage(msg);
    }


    /**
     * A device listener needs a non-blank device id and an existing mDevice; a group listener
     * needs a group id other than -1. Both can be registered at once.
     */
    public void registerListener() {
        if (!StringUtils.isBlank(mDevId)) {
            registerDeviceListener();
        }

        if (mGroupId != -1) {
            registerGroupListener();
        }
    }

    private void registerDeviceListener() {

        if (mDevice == null) {
            return;
        }

        // Only info updates are acted on: a non-empty icon URL from the cache replaces the shown
        // image.
        mDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDevInfoUpdate(String devId) {
                DeviceBean deviceBean = BusinessInjectManager.getInstance().getDeviceCoreCache().getDeviceBean(devId);
                if (deviceBean != null && !TextUtils.isEmpty(deviceBean.getIconUrl())) {
                    mIDevInfoView.updateDeviceImg(getDevId(), deviceBean.getIconUrl());
                }
            }

            @Override
            public void onDpUpdate(String devId, String dpStr) {
            }

            @Override
            public void onRemoved(String devId) {
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {

            }

        });
    }

    /**
     * Keeps the group handle so onDestroy can unregister its listener. A group info update pushes
     * the cached group icon URL to the view.
     */
    private void registerGroupListener() {
        mTuyaGroup = BusinessInjectManager.getInstance().getDeviceCoreCache().getTuyaGroup(mGroupId);
        mTuyaGroup.registerGroupListener(new IGroupListener() {
            @Override
            public void onGroupInfoUpdate(long groupId) {
                GroupBean groupBean = BusinessInjectManager.getInstance().getDeviceCoreCache().getGroupBean(groupId);
                if (groupBean != null) {
                    mIDevInfoView.updateDeviceImg(getDevId(), groupBean.getIconUrl());
                }
            }

            @Override
            public void onGroupRemoved(long groupId) {
            }

            @Override
            public void onDpCodeUpdate(long groupId, Map<String, Object> dpCodeMap) {
            }

            @Override
            public void onDpUpdate(long groupId, String dpStr) {

            }
        });
    }

    /**
     * A PackConfig value overrides the resource default is_enable_device_icon_edit.
     */
    private boolean isSupportDevImageUpload() {
        return PackConfig.getBoolean("is_enable_device_icon_edit", mContext.getResources().getBoolean(R.bool.is_enable_device_icon_edit));
    }

    private boolean isSupportGroupImageUpload() {
        return PackConfig.getBoolean("is_enable_group_icon_edit", mContext.getResources().getBoolean(R.bool.is_enable_group_icon_edit));

    }

    /**
     * True only in device mode when uploads are off, the icon is the default and no preset icons
     * exist, which leaves nothing to choose.
     */
    private boolean isHideDevIconItem() {
        return !mDumpType && !isSupportDevImageUpload() && isDefaultIcon && !insertDefaultIcon;
    }

    /**
     * The group icon item is hidden whenever group uploads are off.
     */
    private boolean isHideGroupIconItem() {
        return mDumpType && !isSupportGroupImageUpload();
    }
}
