/*
 * Formats a field as groups of digits separated by spaces while the user types. Each change is
 * stripped to 0-9, a space is inserted after the third and sixth digit, and the result is written
 * back with the cursor shifted by the change in length. Input over 10 digits is rejected by
 * restoring the last accepted text kept in previousMac. Deleting a separator also deletes the
 * digit before it.
 */
package com.brivatia.sunlogin.widget;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;

/**
 * mac地址输入监听
 */
public class EditWatcher extends TextWatcherAdapter implements View.OnFocusChangeListener, TextView.OnEditorActionListener {

    /**
     * Last accepted formatted text; stays null until the first accepted change.
     */
    private String previousMac = null;

    private EditText editView;

    public EditWatcher(EditText editView) {
        this.editView = editView;
    }

    /**
     * 去除除开0-9之外的字符
     */
    private String clearInvalidateCode(String s) {
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        // Example: "12:ab-34" becomes "1234".
        Matcher m = p.matcher(s);
        return m.replaceAll("");
    }

    /**
     * 计算分隔符（空格）个数
     */
    private int countSubstring(String separator, String text) {
        // Counts the spaces in text.
        String nonSpaces = "[^ ]";
        // Example: "123 456 7" leaves "  ", giving 2.
        text = text.replaceAll(nonSpaces, "");
        return text.length();
    }

    /**
     * //格式化MAC字符串
     */
    private String formatMac(String hexString) {
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (int i = 0; i < hexString.length(); i++) {
            sb.append(hexString.charAt(i));
            index++;
            // Spaces follow the third and sixth characters even at the end of the text, so
            // "123456" becomes "123 456 " and "1234567890" becomes "123 456 7890".
            if (index == 3 || index == 6) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    private String handleColonDelete(String hex, String hex1, int textSelectionIndex) {
        String hex2 = hex1;
        if (previousMac != null && previousMac.length() > 1) {
            // 前一次的mac字符串不为空
            int preColonCount = countSubstring(" ", previousMac);
            int currentColonCount = countSubstring(" ", hex);
            if (currentColonCount < preColonCount) {
                // 分隔符比之前少了，删除光标前的一个字符后重新格式化
                if (textSelectionIndex >= 1) {
                    // Example: from "123 45", backspacing the space leaves "12345" with the cursor
                    // at 3; cutting index 2 from "123 45" gives "12 45", which re-formats to "124
                    // 5".
                    StringBuilder sb = new StringBuilder(hex2.substring(0, textSelectionIndex - 1));
                    sb.append(hex2.substring(textSelectionIndex));
                    String hexFixed = sb.toString();
                    hexFixed = clearInvalidateCode(hexFixed);
                    hexFixed = formatMac(hexFixed);
                    hex2 = hexFixed;
                }
            }
        }
        return hex2;
    }

    /**
     * 设置MAC字符串到EDITTEXT
     *
     * @param hex
     * @param hex1
     * @param sl        光标距离左边的距离
     * @param selection
     */
    private void setMacEdit(String hex, String hex1, int sl, int selection) {

        // The watcher is detached while writing so setText does not re-enter afterTextChanged;
        // every branch below reattaches it.
        editView.removeTextChangedListener(this);

        // hex is the digits-only string, so at most 10 digits are accepted; an 11th digit restores
        // previousMac, or empties the field if nothing was accepted yet.
        if (hex != null && hex.length() <= 10) {
            editView.setText(hex1);
            Editable ea = editView.getText();
            int newPosition = sl + selection;
            // Only negative positions are clamped.
            if (newPosition < 0)
                newPosition = 0;
            Selection.setSelection(ea, newPosition);
            previousMac = hex1;// 保存到变量
        } else if (TextUtils.isEmpty(previousMac)) {
            editView.setText("");
            editView.setSelection(0);
        } else {
            editView.setText(previousMac);
            editView.setSelection(previousMac.length());
        }

        editView.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String hex = editView.getText().toString().toUpperCase();
        String hex1 = clearInvalidateCode(hex);
        String hexFormatted = formatMac(hex1);

        // The cursor is read from the text as typed, before it is rewritten.
        int sl = editView.getSelectionStart();
        String hexFixed = handleColonDelete(hex, hexFormatted, sl);

        //在删除或者添加多个字符的情况下，hex与hex1都会出现长度不对等的情况
        //因此在变更光标位置的情况下需要+对应的偏移量
        int selection = hexFixed.length() - hex.length();
        // Example: typing "1234" with the cursor at 4 formats to "123 4", a difference of 1, so
        // the cursor goes to 5, after the new digit.
        setMacEdit(hex1, hexFixed, sl, selection);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves editor actions to the default handling; focus changes are
        // ignored.
        return false;
    }

}
