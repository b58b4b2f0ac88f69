/*
 * Turns a group data-point operation into a model request and, when the model reports that the
 * group has no usable devices, tells the user and offers follow-up actions. onDeal passes the
 * stored UI id and dps string to requestDpGroupOperate. A result of -3 or -2 picks a message and
 * hands off to showNoDeviceInGroupDialog, which picks a toast, a plain dialog or a two-choice
 * dialog from admin status and whether the group is shared. In the two-choice dialog, confirm
 * leads to a second confirmation that dismisses the group and then notifies the device service,
 * while cancel routes to the group screen. All state is set once in the constructor.
 */
package com.tuya.smart.homepage.presenter;

import android.content.Context;
import android.os.Bundle;

import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.commonbiz.api.AbsDeviceService;
import com.tuya.smart.home.service.R;
import com.tuya.smart.homepage.model.IDpStatusModel;
import com.tuya.smart.homepage.repo.provider.RepoFactory;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuya.smart.utils.ToastUtil;

public class GroupDpsDeal {
    private IDpStatusModel mModel;
    private String mDps;
    private String mUiId;
    private Context mContext;
    private boolean mIsAdmin;

    private FamilyDialogUtils.ConfirmAndCancelListener mNoneDealListener = new FamilyDialogUtils.ConfirmAndCancelListener() {
        @Override
        public void onConfirmClick() {

        }

        @Override
        public void onCancelClick() {

        }
    };

    public GroupDpsDeal(Context context, IDpStatusModel model, String dps, String uiId, boolean isAdmin) {
        this.mModel = model;
        this.mDps = dps;
        this.mUiId = uiId;
        this.mContext = context;
        this.mIsAdmin = isAdmin;
    }


    /**
     * Returns -1 only when no model was supplied; otherwise it returns 0 whatever the model
     * answered, so callers cannot tell from the result whether a message was shown. Example: the
     * model returns -2, the group_no_device dialog opens, and onDeal still returns 0.
     */
    public int onDeal(final GroupBean groupBean) {
        if (mModel == null) {
            return -1;
        }
        int result = mModel.requestDpGroupOperate(mUiId, mDps);
        switch (result) {
            case -3:
                showNoDeviceInGroupDialog(groupBean, mContext.getString(R.string.group_no_online_device));
                break;
            case -2:
                showNoDeviceInGroupDialog(groupBean, mContext.getString(R.string.group_no_device));
                break;
            // Any other result, including 0, shows nothing here.
            default:
                break;
        }
        return 0;
    }

    /**
     * A null group skips everything, the toast included. Non-admins always get the group_no_device
     * toast whatever content was passed, so the group_no_online_device text from case -3 only
     * reaches admins.
     */
    protected void showNoDeviceInGroupDialog(final GroupBean groupBean, String content) {
        if (groupBean == null) {
            return;
        }
        if (!mIsAdmin) {
            ToastUtil.showToast(mContext, R.string.group_no_device);
        } else if (groupBean.isShare()) {
            // For a shared group the admin sees only the message, and the listener's buttons do
            // nothing.
            FamilyDialogUtils.showConfirmAndCancelDialog(mContext, content, "", mNoneDealListener);
        } else {
            // The content becomes the message body under an empty title. The dismiss-labelled
            // button is wired to onConfirm and the manage-labelled one to onCancel.
            FamilyDialogUtils.showConfirmAndCancelDialog(mContext, "", content, mContext.getString(R.string.group_no_device_dismiss), mContext.getString(R.string.group_no_device_manage),
                    true, new BooleanConfirmAndCancelListener() {
                        @Override
                        public boolean onConfirm(Object data) {
                            showConfirmDismissDialog(groupBean.getId());
                            return true;
                        }

                        @Override
                        public boolean onCancel(Object data) {
                            gotoEditGroupActivity(groupBean.getId());
                            return true;
                        }
                    });
        }
    }

    /**
     * A second confirmation stands before the dismissal, and cancel does nothing. The group id is
     * captured final so the nested callbacks can use it after the dialog returns.
     */
    private void showConfirmDismissDialog(final long groupId) {
        FamilyDialogUtils.showConfirmAndCancelDialog(mContext, mContext.getString(R.string.ty_simple_confirm_title),
                mContext.getString(R.string.group_dismiss_dialog_title), new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                        RepoFactory.factoryDeviceCore().getTuyaGroup(groupId).dismissGroup(new IResultCallback() {
                            @Override
                            public void onError(String errorCode, String errorMessage) {
                                // Error code and message from the dismiss request go straight to
                                // the shared network error tip.
                                NetworkErrorHandler.showErrorTip(mContext, errorCode, errorMessage);
                            }

                            @Override
                            public void onSuccess() {
                                ToastUtil.showToast(mContext, mContext.getString(R.string.group_dismiss_success));
                                // 解散成功后发数据给首页刷新
                                notifyHomepageUpdateWhenDissolved(groupId);
                            }
                        });
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }

    /**
     * If no device service is registered, the homepage is not told of the dissolution and only the
     * success toast appears.
     */
    private void notifyHomepageUpdateWhenDissolved(long groupId) {
        AbsDeviceService service = (AbsDeviceService) MicroServiceManager.getInstance().findServiceByInterface(
                AbsDeviceService.class.getName()
        );
        if (service != null) {
            service.onGroupDissolved(groupId);
        }
    }

    private void gotoEditGroupActivity(long groupId) {
        Bundle bundle = new Bundle();
        // The id travels as a long under "extra_group_id" on the "group" route, so the receiving
        // screen must read that key with that type.
        bundle.putLong("extra_group_id", groupId);
        UrlRouter.execute(UrlRouter.makeBuilder(mContext, "group").putExtras(bundle));
    }
}
