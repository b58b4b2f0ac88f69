/*
 * Checks whether the device has an available active network and, if not, shows a CustomDialog
 * offering to open the system wireless settings. getActiveNet stores the activity and callback
 * that this class, registered as the dialog's listener, uses when the user answers.
 */
package com.brivatia.sunlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivatia.sunlogin.dialog.CustomDialog;

public class CheckNetWork implements CustomDialog.IBack
{
    private CustomDialog.IBack mIBack;
    private Activity mActivity;
    /**
     * Returns true only when getActiveNetworkInfo is non-null and reports isAvailable; otherwise
     * it shows the dialog and returns false at once, before any answer.
     */
    public boolean getActiveNet(Activity activity, CustomDialog.IBack iBack)
    {
        mIBack = iBack;
        mActivity = activity;
        boolean flag = false;
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mActiveNetInfo = cm.getActiveNetworkInfo();
        if (mActiveNetInfo != null)
        {
            flag = cm.getActiveNetworkInfo().isAvailable();
        }
        if (!flag)
        {
            CustomDialog customDialog = new CustomDialog(mActivity, R.style.CustomDialogTheme);
            customDialog.addListener(this);
            customDialog.setTitleText(mActivity.getString(R.string.NetworkSetting));
            customDialog.setMessageText(mActivity.getString(R.string.NetworkSettingContent));
            customDialog.show();
        }
        else
        {
            return true;
        }
        return false;
    }
    @Override
    public void onBackCancel()
    {
        mIBack.onBackCancel();
    }
    @Override
    public void onBackOK()
    {
        // OK opens the wireless settings screen and then also reports onBackCancel, so the caller
        // gets the same callback for either button.
        mActivity.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
        mIBack.onBackCancel();
    }
    
}
