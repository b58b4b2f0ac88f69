/*
 * RxJava error handler for a denied external-storage permission. Whatever Throwable arrives,
 * accept shows the same not-granted string: as a confirm dialog through UIUtils when isShowDialog
 * was set at construction, otherwise as a single toast.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;

import com.brivatia.sunlogin.R;

import io.reactivex.functions.Consumer;
import com.brivatia.sunlogin.utils.UIUtils;

public class ExternalStorageNoGrant implements Consumer<Throwable> {
    private Context mContext;
    private boolean isShowDialog;


    public ExternalStorageNoGrant(Context mContext, boolean isShowDialog) {
        this.mContext = mContext;
        this.isShowDialog = isShowDialog;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        if (isShowDialog) {
            UIUtils.showConfirmDialog(mContext.getString(R.string.external_storage_permission_no_grant), mContext);
        } else {
            ToastUtils.showSingleToast(R.string.external_storage_permission_no_grant, mContext);
        }
    }
}
