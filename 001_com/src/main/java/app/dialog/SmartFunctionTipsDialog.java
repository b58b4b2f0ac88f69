package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The tip of the plug and strip pages that a bound host has smarter functions (power on, shut
 * down): the tips dialog under the names these pages set it up by.
 */
public class SmartFunctionTipsDialog extends com.brivatia.sunlogin.dialog.SmartFunctionTipsDialog {

    public SmartFunctionTipsDialog(Context context) {
        super(context);
    }

    public SmartFunctionTipsDialog setHostName(String hostName) {
        setBindHostName(hostName);
        return this;
    }

    public SmartFunctionTipsDialog setBindHostText(String hostName) {
        setBindHostName(hostName);
        return this;
    }

    public SmartFunctionTipsDialog setConfirmListener(DialogInterface.OnClickListener listener) {
        setPositiveListener(listener);
        return this;
    }

    public SmartFunctionTipsDialog setPositiveButton(DialogInterface.OnClickListener listener) {
        setPositiveListener(listener);
        return this;
    }
}
