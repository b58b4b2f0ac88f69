/*
 * Rx error consumer that, whatever the throwable, tells the user that external storage permission
 * was not granted, either in a dialog or in a short toast.
 */
package app.util;

import android.content.Context;

import com.brivatia.sunlogin.R;

import io.reactivex.annotations.NonNull;

import io.reactivex.functions.Consumer;

public class StoragePermissionErrorHandler implements Consumer<Throwable> {

    public Context context;
    public boolean useDialog;

    public StoragePermissionErrorHandler(Context context, boolean useDialog) {
        this.context = context;
        this.useDialog = useDialog;
    }

    /**
     * The throwable's type and message are ignored; useDialog is set at construction but is public
     * and mutable, and when true it chooses a dialog over a toast.
     */
    @Override
    public void accept(@NonNull Throwable throwable) throws Exception {
        if (useDialog) {
            ViewUtils.showDialog(context.getString(R.string.external_storage_permission_no_grant), context);
        } else {
            ToastUtils.showShortToastResource(R.string.external_storage_permission_no_grant, context);
        }
    }

}
