package app.util;

import android.content.Context;

import com.brivatia.sunlogin.R;

import pk.f_2;

import tk.g_2;

public class StoragePermissionErrorHandler implements g_2<Throwable> {

    public Context context;
    public boolean useDialog;

    public StoragePermissionErrorHandler(Context context, boolean useDialog) {
        this.context = context;
        this.useDialog = useDialog;
    }

    @Override
    public void accept(@f_2 Throwable throwable) throws Exception {
        if (useDialog) {
            ViewUtils.showDialog(context.getString(R.string.external_storage_permission_no_grant), context);
        } else {
            ToastUtils.showShortToastResource(R.string.external_storage_permission_no_grant, context);
        }
    }

}
