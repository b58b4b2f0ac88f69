package app.util;

import com.brivatia.sunlogin.util.DataFormatUtils;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.dialog.ConfirmDialog3;

public class ViewUtils {
    public static int titleBarHeight = 0;
    public static int minKeyboardHeight = 0;

    /**
     * Format a 9 or 10 character number into the "xxx xxx xxxx" style.
     */
    public static String formatPhoneNumber(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return raw;
        }
        if (raw.length() == 9 || raw.length() == 10) {
            return raw.substring(0, 3) + " " + raw.substring(3, 6) + " " + raw.substring(6);
        }
        return raw;
    }

    /**
     * Return the (lazily cached) height of the title bar in pixels.
     */
    public static int getTitleBarHeight(Context context) {
        // 0 means not loaded yet; the value is shared statically across all contexts.
        if (titleBarHeight == 0) {
            titleBarHeight = context.getResources().getDimensionPixelSize(R.dimen.g_titlebar_height);
        }
        return titleBarHeight;
    }

    /**
     * Check whether a bit is set, guarding against a negative value.
     */
    public static boolean isNonNegativeBitSet(@IntRange(from = 0) int value, int bit) {
        // A negative value gives false whichever bit is asked for.
        return value >= 0 && isBitSet(value, bit);
    }

    /**
     * Check whether the given bit is set in the value.
     */
    public static boolean isBitSet(int value, int bit) {
        // Tests a single bit. Example: value 5, bit 2 gives 5 & 4 = 4, so true, while bit 1 gives
        // 5 & 2 = 0, so false.
        return (value & (int) Math.pow(2.0, bit)) > 0;
    }

    /**
     * Parse the string as a number (0 on failure) and check whether the given bit is set.
     */
    public static boolean isFlagBitSet(String flags, int bit) {
        // A string that fails to parse counts as 0, so every bit reads as unset.
        return isBitSet(DataFormatUtils.string2Int(flags, 0), bit);
    }

    /**
     * Generate a UUID without dashes.
     */
    public static String generateUuid() {
        String uuid = UUID.randomUUID().toString();
        return uuid.replace("-", "");
    }

    /**
     * Show or hide a guided setup password EditText.
     */
    public static void setGuidePasswordVisible(boolean visible, @NonNull EditText editText, @NonNull ImageButton button) {
        if (visible) {
            button.setImageResource(R.drawable.guide_open_eye);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            button.setImageResource(R.drawable.guide_close_eye);
            // The typeface is reset together with the masking method so that hidden text uses the
            // default font.
            editText.setTypeface(Typeface.DEFAULT);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Changing the transformation method moves the cursor, so it is put back at the end of the
        // text.
        editText.setSelection(editText.getText().toString().length());
    }

    /**
     * Set a click listener on the view that hides the keyboard of the activity.
     */
    public static void setClickHideKeyboard(@NonNull View view, @NonNull final Activity activity) {
        view.setOnClickListener(v -> ViewUtils.hideKeyboardOnClick(activity, v));
    }

    /**
     * Hide the soft keyboard associated to the given view.
     */
    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Convert an HTML string into plain text using the platform HTML parser.
     */
    @SuppressWarnings("deprecation")
    public static String fromHtmlToString(String htmlStr) {
        if (VersionUtils.isAtLeastNougat()) {
            return Html.fromHtml(htmlStr, Html.FROM_HTML_MODE_COMPACT).toString();
        }
        return Html.fromHtml(htmlStr).toString();
    }

    /**
     * Render an HTML string onto a TextView.
     */
    @SuppressWarnings("deprecation")
    public static void setHtmlText(TextView view, String html) {
        if (VersionUtils.isAtLeastNougat()) {
            view.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
        } else {
            view.setText(Html.fromHtml(html));
        }
    }

    /**
     * Check if the application is currently in the foreground.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            // Matches on the package name, so only the process named after the package counts;
            // other processes of the app are ignored.
            if (processInfo.processName.equals(context.getPackageName())
                    && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if an EditText is empty.
     */
    public static boolean isEmpty(EditText editText) {
        return "".equals(editText.getText().toString());
    }

    /**
     * Check if the current app is running in multi-window (or magic/small window) mode.
     */
    public static boolean isMultiWindowMode(Context context) {
        String configString = context.getResources().getConfiguration().toString();
        // Multi-window is detected only through vendor tokens in the Configuration string, so the
        // platform's own multi-window mode is not reported here.
        return configString.contains("hwMultiwindow-magic") || configString.contains("hw-magic-windows");
    }

    /**
     * Check whether a screen point falls inside the bounds of a view.
     */
    public static boolean isPointInView(View view, float screenX, float screenY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        RectF viewRect = new RectF(
                location[0],
                location[1],
                location[0] + view.getWidth(),
                location[1] + view.getHeight()
        );

        return viewRect.contains(screenX, screenY);
    }

    /**
     * Check if a password matches the expected pattern.
     */
    public static boolean isValidPassword(String password) {
        // Accepts 8 to 16 characters, rejecting a string made only of digits, only of characters
        // in the A-z range, or only of other characters.
        Pattern pattern = Pattern.compile("(?!^[0-9]+$)(?!^[A-z]+$)(?!^[^A-z0-9]+$)^.{8,16}$");
        return pattern.matcher(password).matches();
    }

    /**
     * Check if the running device is a TV.
     */
    public static boolean isTvDevice(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager == null) {
            return false;
        }
        AppLog.verbose("isRunningTvDevices", "Running on a TV Device" + (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION));
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Check if a service with the given class name is currently running.
     */
    public static boolean isServiceRunning(String serviceName, Context context) {
        // On newer Android versions getRunningServices lists only the caller's own services. The
        // match is on the full class name and ignores case.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager.getRunningServices(Integer.MAX_VALUE);
            if (runningServiceInfos != null && runningServiceInfos.size() > 0) {
                for (ActivityManager.RunningServiceInfo serviceInfo : runningServiceInfos) {
                    if (serviceInfo != null && serviceInfo.service != null
                            && !TextUtils.isEmpty(serviceInfo.service.getClassName())
                            && serviceName.equalsIgnoreCase(serviceInfo.service.getClassName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Check whether a touch event happened outside of an EditText.
     */
    public static boolean isTouchOutsideEditText(View view, MotionEvent ev) {
        if (view != null && view instanceof EditText) {
            int[] coordinates = new int[]{0, 0};
            view.getLocationInWindow(coordinates);
            int left = coordinates[0];
            int top = coordinates[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    /**
     * Show or hide a standard password EditText.
     */
    public static void setPasswordVisible(boolean visible, @NonNull EditText editText, @NonNull ImageButton button) {
        if (visible) {
            button.setImageResource(R.drawable.open_eye_icon);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            button.setImageResource(R.drawable.close_eye_icon);
            editText.setTypeface(Typeface.DEFAULT);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Changing the transformation method moves the cursor, so it is put back at the end of the
        // text.
        editText.setSelection(editText.getText().toString().length());
    }

    /**
     * Check if a password contains at least two of: a digit, a letter, a special character.
     */
    public static boolean isStrongPassword(String password) {
        Pattern digitPattern = Pattern.compile("(?=.*\\d)");
        Pattern letterPattern = Pattern.compile("(?=.*[A-Za-z])");
        Pattern specialCharPattern = Pattern.compile("(?=.*[@`\u00ac!\"\u00a3$%^*()~=#{}\\[\\];':,./?/*\\-_+<>&])");

        return (digitPattern.matcher(password).find() && letterPattern.matcher(password).find())
                || (digitPattern.matcher(password).find() && specialCharPattern.matcher(password).find())
                || (letterPattern.matcher(password).find() && specialCharPattern.matcher(password).find());
    }

    /**
     * Hide the keyboard currently shown within the given activity window.
     */
    @SensorsDataInstrumented
    public static void hideKeyboardOnClick(@NonNull Activity activity, View v) {
        View currentFocusView = activity.getCurrentFocus();
        if (currentFocusView != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(
                        currentFocusView.getWindowToken(), 0);
            }
        }
        //被插桩代码
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Bring the app back to the foreground if it is hidden.
     */
    public static void bringAppToFront(Activity activity, Context context) {
        if (activity != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                am.moveTaskToFront(activity.getTaskId(), 0);
            }
        } else {
            // With no activity the launcher intent is started from the given context instead of
            // moving an existing task.
            context.startActivity(context
                    .getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName())
            );
        }
    }

    /**
     * Mask a phone number so it can safely be displayed.
     */
    public static String maskPhoneNumber(@NonNull String accountNumber) {
        if (!TextUtils.isEmpty(accountNumber)) {
            // Masks every 11-digit run, not just the first. Example: "13812345678" becomes
            // "138****5678". Null and "" are returned unchanged.
            accountNumber = accountNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return accountNumber;
    }

    /**
     * Update the margins of a view inside a LinearLayout.
     */
    public static void setViewMargins(@NonNull View view, int left, int top, int right,
                                      int bottom) {
        // The view must already have layout params, since width and height are copied from them.
        // This is only valid when the parent is a LinearLayout; previous margins are replaced.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        params.setMargins(left, top, right, bottom);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(params);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Hide the password contents of an EditText.
     */
    public static void setPasswordHidden(EditText editText) {
        editText.setTypeface(Typeface.DEFAULT);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Update the margins of a view inside a RelativeLayout.
     */
    public static void setRelativeMargins(@NonNull View view, int left, int top, int right,
                                          int bottom) {
        // This is only valid when the parent is a RelativeLayout. Width, height and margins are
        // carried over, but existing alignment rules are not.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        params.setMargins(left, top, right, bottom);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(params);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Copy text to the clipboard.
     */
    public static void copyToClipboard(String s, int resId, Context context) {
        try {
            // clipboard
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The success toast shows even when no clipboard manager is returned. Any exception
            // shows the limit message instead.
            ClipData temp = ClipData.newPlainText("Label", s);
            if (clipboardManager != null) {
                clipboardManager.setPrimaryClip(temp);
            }
            ToastUtils.showShortToastResource(resId, context);
        } catch (Exception e) {
            ToastUtils.showShortToastResource(R.string.clipboard_limit, context);
        }
    }

    /**
     * Add an underline style to a TextView.
     */
    public static void setUnderline(TextView textView) {
        // setFlags replaces every paint flag, so anti-aliasing has to be turned on again
        // afterwards.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
    }

    /**
     * Copy a string to the clipboard and show a toast the copy was successful.
     */
    public static void copyTextWithToast(String text, Context context) {
        copyToClipboard(text, R.string.CopySuccess, context);
    }

    /**
     * Make the video fill its parent and hide it.
     */
    public static void hideVideo(VideoView videoView) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoView.setLayoutParams(layoutParams);
        // INVISIBLE, unlike GONE, keeps the full-parent space reserved in the layout.
        videoView.setVisibility(View.INVISIBLE);
    }

    /**
     * Open an email client draft with the given body.
     */
    public static void sendEmail(String body, Activity context) {
        try {
            // SENDTO with a "mailto:" URI limits the chooser to email apps; only a missing handler
            // is caught.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            context.startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToastResource(R.string.NoEmail, context);
        }
    }

    /**
     * Set the activity to pan its window when the keyboard is shown.
     */
    public static void setAdjustPan(final Activity activity) {
        if (activity != null) {
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    /**
     * Send a message via SMS.
     */
    public static void sendSms(String body, Activity context) {
        try {
            String smsUri = "smsto:";
            Uri uri = Uri.parse(smsUri);
            Intent sIntent = new Intent(Intent.ACTION_SENDTO, uri);
            // Uses the "sms_body" extra, which messaging apps read as the draft text.
            sIntent.putExtra("sms_body", body);
            context.startActivity(sIntent);
        } catch (Exception e) {
            ToastUtils.showShortToastResource(R.string.message_send_fail, context);
        }
    }

    /**
     * Set the activity not to adjust its window when the keyboard is shown.
     */
    public static void setAdjustNothing(final Activity activity) {
        if (activity != null) {
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    /**
     * Check if the string matches the given regular expression.
     *
     * @param string          The string to match
     * @param regularExpression The regular expression.
     * @return boolean true if the string matches the regular expression,
     * false otherwise
     */
    public static boolean matchesRegex(String string, String regularExpression) {
        // An invalid pattern, a null input or any other exception gives false; matches() must
        // cover the whole string.
        try {
            Pattern pattern = Pattern.compile(regularExpression);
            Matcher matcher = pattern.matcher(string);
            return matcher.matches();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Show a dialog with the default title and the given message.
     *
     * @param message The message to display to the user on the dialog.
     * @return the dialog that is shown
     */
    public static ConfirmDialog3 showDialog(String message, Context context) {
        final ConfirmDialog3 dialog = new ConfirmDialog3(context);
        dialog.setTitleText(context.getString(R.string.g_dialog_title));
        dialog.setMessageText(message);
        dialog.show();
        return dialog;
    }

    /**
     * Check the length of a string is between lower and higher.
     *
     * @param string The string to match
     * @return boolean true if the string is between 6 and 16 characters,
     * false otherwise
     */
    public static boolean isValidLength(String string) {
        // Null and "" fail; the length limits of 6 and 16 are inclusive.
        return !TextUtils.isEmpty(string) && string.length() >= 6 && string.length() <= 16;
    }

    /**
     * This differs from showDialog only in calling setNotFocusable(true) before show.
     */
    public static ConfirmDialog3 showDialogWithFlag(String message, Context context) {
        final ConfirmDialog3 dialog = new ConfirmDialog3(context);
        dialog.setTitleText(context.getString(R.string.g_dialog_title));
        dialog.setNotFocusable(true);
        dialog.setMessageText(message);
        dialog.show();
        return dialog;
    }

    public static Context getContext() {
        return AppContext.getContext();
    }

    /**
     * Check if the string is a valid email.
     *
     * @param string The string to match
     * @return boolean true if the string looks like an email address,
     * false otherwise
     */
    public static boolean isValidEmail(String string) {
        return matchesRegex(string, ".{1,}[@].{1,}[.].{1,}");
    }

    /**
     * Display an error message.
     *
     * @param inputLayout The TextInputLayout to show the error message.
     * @param error       The error message to be displayed.
     */
    public static void showInputError(TextInputLayout inputLayout, String error) {
        inputLayout.setError(error);
        if (inputLayout.getEditText() != null) {
            // Get the failed edittext and set focus on it.
            inputLayout.getEditText().setFocusable(true);
            inputLayout.getEditText().setFocusableInTouchMode(true);
            inputLayout.getEditText().requestFocus();
        }
    }

    /**
     * Check if the string is exactly 16 letters or digits.
     *
     * @param string The string to match
     * @return boolean true if the string matches, false otherwise
     */
    public static boolean isValidKey16(String string) {
        return matchesRegex(string, "^[a-zA-Z0-9]{16}$");
    }

    /**
     * Show the keyboard associated to the given view.
     */
    public static void showKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    /**
     * Check if the string is in the form of an IP Address.
     *
     * @param string The string to match
     * @return boolean true if string is in the form of an IP Address, false otherwise
     */
    public static boolean isValidIpAddress(String string) {
        return matchesRegex(string, "(2(5[0-5]{1}|[0-4]\\d{1})|[0-1]?\\d{1,2})(\\.(2(5[0-5]{1}|[0-4]\\d{1})|[0-1]?\\d{1,2})){3}");
    }

    /**
     * Open app settings
     */
    public static void openAppSettings(final Activity activity) {
        try {
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
            activity.startActivity(intent);
        }
    }

    /**
     * Check if the string is a valid phone number.
     *
     * @param string The string to match
     * @return boolean true if the phone number is correct, false otherwise
     */
    public static boolean isValidPhone(String string) {
        // Exactly 11 digits, with the first being 1.
        return matchesRegex(string, "^1\\d{10}$");
    }

    /**
     * Check if the string is a valid account name.
     *
     * @param string The string to match
     * @return boolean true if the string is a valid account name, false otherwise
     */
    public static boolean isValidAccount(String string) {
        return matchesRegex(string, "^[A-Z0-9a-z\\(\\)\\[\\]\\{\\}\\^\\*\\-\\+\\?\\$\\|\\\\#%&@=_~<>.,!'/:;\\x22]{6,16}$");
    }

    /**
     * Check if the account is a valid account name.
     *
     * @param account The string to match
     * @return boolean true if the string is a valid account name, false otherwise
     */
    public static boolean isValidAccountInput(String account) {
        return isValidAccount(account);
    }

    /**
     * Clear an error message.
     *
     * @param inputLayout The TextInputLayout whose error is disabled.
     */
    public static void clearInputError(TextInputLayout inputLayout) {
        inputLayout.setErrorEnabled(false);
    }

    /**
     * Remove the underline style from the TextView
     */
    public static void clearUnderline(TextView textView) {
        // This leaves anti-aliasing as the only flag, which also drops any other flags that were
        // set.
        textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        textView.getPaint().setAntiAlias(true);
    }

    /**
     * Check whether or not a string contains whitespace
     *
     * @return true if string contains whitespace, false otherwise
     */
    public static boolean containsWhitespace(String string) {
        Pattern pattern = Pattern.compile("\\s+");
        return pattern.matcher(string).find();
    }

    /**
     * Add the FLAG_ALT_FOCUSABLE_IM flag to the activity window.
     *
     * @param activity Activity
     */
    public static void addAltFocusableImFlag(Activity activity) {
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    /**
     * Clear the FLAG_ALT_FOCUSABLE_IM flag from the activity window.
     *
     * @param activity Activity
     */
    public static void clearAltFocusableImFlag(Activity activity) {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    /**
     * Mask a string such that only the first two and last two characters are visible
     *
     * @param string the string to mask
     */
    public static String maskString(String string) {
        if (!TextUtils.isEmpty(string)) {
            if (string.length() > 4) {
                string = string.substring(0, 2) + "***" + string.substring(string.length() - 2);
            } else if (string.length() > 2) {
                string = string.substring(0, 1) + "***" + string.substring(string.length() - 1);
            } else if (string.length() == 2) {
                string = string.substring(0, 1) + "***";
            }
        }
        return string;
    }

    //拼接加双空格
    public static String concatWithSeparator(String deviceName, String deviceVersion, int online) {
        if (!TextUtils.isEmpty(deviceVersion)) {
            return deviceName + "  " + deviceVersion;
        }
        return deviceName + "  " + online;
    }

    /**
     * The name is cut to 10 characters plus "..." only when a suffix is given and the name is at
     * least 10 long. Example: "ABCDEFGHIJKL" with "v2" gives "ABCDEFGHIJ...(v2)".
     */
    public static String truncateWithSuffix(String name, String suffix) {
        String deviceName = DeviceUtils.decodeEscapedString(name);
        if (!TextUtils.isEmpty(suffix) && !TextUtils.isEmpty(deviceName) && deviceName.length() >= 10) {
            deviceName = deviceName.substring(0, 10) + "...";
        }
        if (!TextUtils.isEmpty(suffix)) {
            suffix = "(" + suffix + ")";
        }
        if (TextUtils.isEmpty(suffix)) {
            return deviceName;
        }
        return deviceName + suffix;
    }

    public static String formatNumber(long num) {
        // Groups digits in threes using the default locale's separator. Example: 1234567 becomes
        // "1,234,567".
        DecimalFormat formatter = new DecimalFormat("#,###");
        return formatter.format(num);
    }

    /**
     * Performs blocking network I/O, so it must not run on the main thread. Redirects are followed
     * by hand, one 301 or 302 at a time, until a Location header contains one of the listed hosts.
     */
    public static String resolveRedirectUrl(String url) {
        return resolveRedirectUrl(url, new HashSet<>());
    }

    private static String resolveRedirectUrl(String url, Set<String> visited) {
        visited.add(url);
        HttpURLConnection connection = null;
        try {
            URL realUrl = new URL(url);
            connection = (HttpURLConnection) realUrl.openConnection();
            connection.setInstanceFollowRedirects(false);
            // 301 永久重定向, 302 临时重定向
            int responseCode = connection.getResponseCode();
            if (responseCode == 301 || responseCode == 302) {
                // 取location 来拿到重定向的url串
                String location = connection.getHeaderField("Location");
                // 判断是否为所需要的
                if (!TextUtils.isEmpty(location) && (location.contains("detail.tmall.com") || location.contains("item.jd.com") || location.contains("item.taobao.com"))) {
                    return location;
                } else if (TextUtils.isEmpty(location) || visited.contains(location)) {
                    return url;
                } else {
                    // Each redirect hop recurses, so the value returned is whatever the innermost
                    // call returns.
                    return resolveRedirectUrl(location, visited);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Any status other than 301 or 302, or an IOException, returns this call's input URL
        // unchanged.
        return url; // 最后返回原始 URL（如果没有重定向）
    }

    public static int getMinKeyboardHeight(Context context) {
        // 0 means not loaded yet; the value is shared statically across all contexts.
        if (minKeyboardHeight == 0) {
            minKeyboardHeight = context.getResources().getDimensionPixelSize(R.dimen.min_keyboard_height);
        }
        return minKeyboardHeight;
    }

    public static String removeWhitespace(String text) {
        return text.replaceAll("\\s", ""); // 使用正则表达式去除所有空白字符
    }

    /**
     * Takes the first ';'-separated segment that contains key anywhere, not just as the name, and
     * returns the text between its first and second '='. Example: "a=1; token=xyz" with key
     * "token" gives "xyz", and "b=c=d" gives "c". Returns "" when nothing matches or the matching
     * segment has no '='.
     */
    public static String getCookieValue(String cookie, String key) {
        if (!TextUtils.isEmpty(cookie)) {
            String[] arr = cookie.split(";");
            for (String value : arr) {
                if (!TextUtils.isEmpty(value) && value.contains(key)) {
                    String[] split = value.split("=");
                    if (split.length >= 2) {
                        return split[1];
                    }
                    break;
                }
            }
        }
        return "";
    }

    public static InputFilter emojiFilter = new InputFilter() {
        Pattern pattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Nullable
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Any match rejects the whole inserted chunk by returning ""; null keeps the input as
            // typed. The first two ranges are surrogate pairs for supplementary-plane symbols, and
            // the third is a block of the Basic Multilingual Plane.
            return pattern.matcher(source).find() ? "" : null;
        }
    };
}
