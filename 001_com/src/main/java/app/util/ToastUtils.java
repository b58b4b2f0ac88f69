/*
 * Shows toasts in two ways. The custom-layout methods inflate a layout, set its text and show a
 * new toast each time with the caller's context. The shared methods go through the static
 * currentToast: each cancels the toast it holds and then shows a new one, so rapid calls replace
 * each other instead of queueing. The long and short variants share that one field.
 */
package app.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;

public class ToastUtils {

    /**
     * Last toast from the shared methods; it is made with the application context.
     */
    public static Toast currentToast;

    /**
     * Short toast in the centre, using the same layout as showRemoteFileToast.
     */
    public static void showCenterRemoteFileToast(Context context, int resId) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.remote_file_toast, null);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        TextView textView = (TextView) view.findViewById(R.id.toast_text);
        textView.setText(resId);
        toast.show();
    }

    /**
     * Resolves the string and delegates, so the result is a long toast placed at the bottom with a
     * 200 pixel offset.
     */
    public static void showCustomToastById(Context context, int resId) {
        String message = context.getResources().getString(resId);
        showCustomToast(context, message);
    }

    public static void showCustomToast(Context context, String message) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_custom_toast, null);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 200);
        TextView textView = (TextView) view.findViewById(R.id.tv_content);
        textView.setText(message);
        toast.show();
    }

    /**
     * A null context does nothing. Switching to the application context keeps any activity out of
     * the static field. Both branches build a new toast; the else branch first cancels the one
     * still held.
     */
    public static void showLongToastResource(int id, Context context) {
        if (context == null) {
            return;
        }
        context = context.getApplicationContext();
        if (currentToast == null) {
            currentToast = Toast.makeText(context, context.getResources().getText(id), Toast.LENGTH_LONG);
        } else {
            currentToast.cancel();
            currentToast = Toast.makeText(context, context.getResources().getText(id), Toast.LENGTH_LONG);
        }
        currentToast.show();
    }

    public static void showLongToastText(String content, Context context) {
        if (context == null) {
            return;
        }
        context = context.getApplicationContext();
        if (currentToast == null) {
            currentToast = Toast.makeText(context, content, Toast.LENGTH_LONG);
        } else {
            currentToast.cancel();
            currentToast = Toast.makeText(context, content, Toast.LENGTH_LONG);
        }
        currentToast.show();
    }

    /**
     * The tag text is coloured at its first occurrence in the tip. For example, a tag found at
     * index 4 with length 3 colours characters 4 to 6. If the tag is absent, indexOf gives -1 and
     * the text is shown plain.
     */
    public static void showMouseUseToast(Context context) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_mouse_use_toast, null);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        TextView textView = (TextView) view.findViewById(R.id.tv_mouse_use);
        String content = context.getString(R.string.str_mouse_use_tip);
        String highLightStr = context.getString(R.string.str_pointer_mode_tag);
        int i = content.indexOf(highLightStr);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);

        if (i >= 0) {
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.text_orayred_tab_select));
            // INCLUSIVE_EXCLUSIVE makes text inserted at the span's start take the colour, but not
            // text inserted at its end.
            builder.setSpan(span, i, i + highLightStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
        toast.show();
    }

    /**
     * Uses the dialog layout, placed at the top with a 100 pixel offset.
     */
    public static void showRemoteFileDialogToast(Context context, int resId) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.remote_file_dialog_toast, null);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 100);
        TextView textView = (TextView) view.findViewById(R.id.toast_text);
        textView.setText(resId);
        toast.show();
    }

    /**
     * 单例实现SHORT 进行Toast 显示
     *
     * @param resid   string id
     * @param context Context
     */
    public static void showShortToastResource(int resid, Context context) {
        // Shares currentToast with the long variants, so a short toast also cancels a long one
        // still showing.
        if (context == null) {
            return;
        }
        context = context.getApplicationContext();
        if (currentToast == null) {
            currentToast = Toast.makeText(context, context.getResources().getText(resid), Toast.LENGTH_SHORT);
        } else {
            currentToast.cancel();
            currentToast = Toast.makeText(context, context.getResources().getText(resid), Toast.LENGTH_SHORT);
        }
        currentToast.show();
    }

    /**
     * 单例实现SHORT 进行Toast 显示
     *
     * @param content Content message
     * @param context Context
     */
    public static void showShortToastText(String content, Context context) {
        if (context == null) {
            return;
        }
        context = context.getApplicationContext();
        if (currentToast == null) {
            currentToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        } else {
            currentToast.cancel();
            currentToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        }
        currentToast.show();
    }

    /**
     * Same layout as showCenterRemoteFileToast, but placed at the top with a 100 pixel offset.
     */
    public static void showRemoteFileToast(Context context, int resId) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.remote_file_toast, null);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 100);
        TextView textView = (TextView) view.findViewById(R.id.toast_text);
        textView.setText(resId);
        toast.show();
    }
}
