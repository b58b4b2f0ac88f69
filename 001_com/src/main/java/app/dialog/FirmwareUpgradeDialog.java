package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The firmware upgrade prompt of the plug and strip pages: the firmware dialog under the names
 * these pages set its texts and buttons by.
 */
public class FirmwareUpgradeDialog extends com.brivatia.sunlogin.dialog.FirmwareUpgradeDialog {

    public FirmwareUpgradeDialog(Context context) {
        super(context);
    }

    public void setMessage(String message) {
        setMessageText(message);
    }

    public void setContentText(String message) {
        setMessageText(message);
    }

    public void setUpdateText(String text) {
        setOKText(text);
    }

    public void setUpgradeButtonText(String text) {
        setOKText(text);
    }

    public FirmwareUpgradeDialog setConfirmButton(DialogInterface.OnClickListener listener) {
        setPositiveButton(listener);
        return this;
    }

    public FirmwareUpgradeDialog setOnUpgradeClickListener(DialogInterface.OnClickListener listener) {
        setPositiveButton(listener);
        return this;
    }

    public FirmwareUpgradeDialog setCancelButton(DialogInterface.OnClickListener listener) {
        setOnCancelListener(listener);
        return this;
    }

    public FirmwareUpgradeDialog setOnCancelClickListener(DialogInterface.OnClickListener listener) {
        setOnCancelListener(listener);
        return this;
    }
}
