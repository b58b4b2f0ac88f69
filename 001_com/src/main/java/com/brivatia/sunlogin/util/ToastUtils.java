/*
 * Shows Android toasts. The four single-toast methods share one static Toast: each call cancels
 * whatever that field last showed, then builds and shows a new one, so quick calls replace the
 * message instead of queuing behind it. They return silently on a null context and build the toast
 * from the application context. The other methods build a fresh Toast on every call from an
 * inflated custom layout, set its gravity and text, and never touch the shared field, so their
 * toasts can overlap the single toasts.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;

public class ToastUtils {
    /**
     * Last toast built by the single-toast methods; null until the first such call, then replaced
     * on each call and never cleared.
     */
    private static Toast toast;

    public static void showSingleToast(int msgId, Context context) {
        if (context == null)
            return;
        // The application context is passed to the static toast instead of the caller's context.
        context = context.getApplicationContext();
        if (toast == null) {
            toast = Toast.makeText(context, context.getResources().getText(msgId), Toast.LENGTH_SHORT);
        } else {
            // Cancelling first makes the old message disappear at once instead of running out its
            // duration.
            toast.cancel();
            toast = Toast.makeText(context, context.getResources().getText(msgId), Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showSingleToast(String msgText, Context context) {
        if (context == null)
            return;
        context = context.getApplicationContext();
        if (toast == null) {
            toast = Toast.makeText(context, msgText, Toast.LENGTH_SHORT);
        } else {
            toast.cancel();
            toast = Toast.makeText(context, msgText, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Same replacement logic as showSingleToast, but with Toast.LENGTH_LONG.
     */
    public static void showLongSingleToast(int msgId, Context context) {
        if (context == null)
            return;
        context = context.getApplicationContext();
        if (toast == null) {
            toast = Toast.makeText(context, context.getResources().getText(msgId), Toast.LENGTH_LONG);
        } else {
            toast.cancel();
            toast = Toast.makeText(context, context.getResources().getText(msgId), Toast.LENGTH_LONG);
        }
        toast.show();
    }

    public static void showLongSingleToast(String msgText, Context context) {
        if (context == null)
            return;
        context = context.getApplicationContext();
        if (toast == null) {
            toast = Toast.makeText(context, msgText, Toast.LENGTH_LONG);
        } else {
            toast.cancel();
            toast = Toast.makeText(context, msgText, Toast.LENGTH_LONG);
        }
        toast.show();
    }


    /**
     * id is a string resource id, set through TextView.setText(int). The toast sits at the top,
     * moved 100 pixels down.
     */
    public static void showUploadFileToast(Context context, int id) {
        Toast mToast = new Toast(context);
        View v = LayoutInflater.from(context)
                .inflate(R.layout.remote_file_toast, null);
        mToast.setView(v);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.TOP, 0, 100);
        TextView tv = (TextView) mToast.getView().findViewById(R.id.toast_text);
        tv.setText(id);
        mToast.show();
    }

    /**
     * Same as showUploadFileToast but with the remote_file_dialog_toast layout. The text view is
     * looked up on the inflated view, which is the view the toast holds.
     */
    public static void showNoUploadFileToast(Context context, int id) {
        Toast mToast = new Toast(context);
        View v = LayoutInflater.from(context)
                .inflate(R.layout.remote_file_dialog_toast, null);
        mToast.setView(v);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.TOP, 0, 100);
        TextView tv = (TextView) v.findViewById(R.id.toast_text);
        tv.setText(id);
        mToast.show();
    }

    /**
     * Same layout as showUploadFileToast, centred with no offset.
     */
    public static void showCenterToast(Context context, int id) {
        Toast mToast = new Toast(context);
        View v = LayoutInflater.from(context)
                .inflate(R.layout.remote_file_toast, null);
        mToast.setView(v);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        TextView tv = (TextView) mToast.getView().findViewById(R.id.toast_text);
        tv.setText(id);
        mToast.show();
    }


    /**
     * Shows the mouse tip with the part that matches str_pointer_mode_tag coloured red, near the
     * bottom of the screen.
     */
    public static void showMouseUseToast(Context context) {
        Toast mToast = new Toast(context);
        View v = LayoutInflater.from(context).inflate(R.layout.layout_mouse_use_toast, null);
        mToast.setView(v);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.BOTTOM, 0, 0);
        TextView tv = (TextView) mToast.getView().findViewById(R.id.tv_mouse_use);
        String tip = context.getString(R.string.str_mouse_use_tip);
        String objStr = context.getString(R.string.str_pointer_mode_tag);
        // The tag must occur in the tip, because indexOf returns -1 when it doesn't and setSpan
        // rejects a negative start with an exception. Example: tip "Use Pointer mode" with tag
        // "Pointer" gives index 4 and endIndex 11.
        int index = tip.indexOf(objStr);
        int endIndex = index + objStr.length();
        SpannableStringBuilder style = new SpannableStringBuilder(tip);
        // SPAN_INCLUSIVE_EXCLUSIVE colours text inserted at the start of the range but not text
        // inserted at its end.
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_orayred_tab_select)), index, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(style);
        mToast.show();
    }

}
