/*
 * A four-part IPv4 input made of four EditTexts separated by dot labels, each with its own
 * TextWatcher. onTextChanged works out a cleaned value for its part into firstIP to fourthIP.
 * afterTextChanged writes that value back into the EditText with the watcher removed, so the
 * rewrite does not trigger itself again. The first three parts pass focus to the next part once a
 * non-empty value reaches three characters or a dot is typed. Values over 255 become 255 with a
 * toast. getText and getTextifEmpty join the cached parts, not the EditTexts, into a dotted
 * string.
 */
package com.brivatia.sunlogin.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.UIUtils;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * ip地址编辑框
 * 支持选择颜色，每一个edittext输入数字大于255也进行排除
 */
public class IPEditText extends SkinCompatLinearLayout {
    private TextView mTv_title;
    private EditText firstIPField;
    private EditText secondIPField;
    private EditText thirdIPField;
    private EditText fourthIPField;
    private TextView firstPoint;
    private TextView secondPoint;
    private TextView thirdPoint;
    /**
     * Cached part values. Each is null until its field first changes, and after that holds the
     * cleaned text last written back.
     */
    private String firstIP;
    private String secondIP;
    private String thirdIP;
    private String fourthIP;
    /**
     * Assigned after initView, so the listeners use the constructor's context parameter. The
     * colour and title setters read this field later.
     */
    private Context mContext;

    public IPEditText(Context context,
                      AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        mContext = context;
    }

    public IPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        mContext = context;
    }

    public IPEditText(Context context) {
        super(context);
        initView(context);
        mContext = context;
    }


    public void initView(final Context context) {
        // getView must inflate a layout that contains every id looked up below, or the listener
        // setup hits a null view.
        View view = getView(context);

        mTv_title = (TextView) view.findViewById(R.id.tv_title);

        firstIPField = (EditText) view.findViewById(R.id.firstIPfield);
        secondIPField = (EditText) view.findViewById(R.id.secondIPfield);
        thirdIPField = (EditText) view.findViewById(R.id.thirdIPfield);
        fourthIPField = (EditText) view.findViewById(R.id.fourthIPfield);

        firstPoint = (TextView) view.findViewById(R.id.first_point);
        secondPoint = (TextView) view.findViewById(R.id.second_point);
        thirdPoint = (TextView) view.findViewById(R.id.third_point);

        setIPEditTextListener(context);
    }

    /**
     * Inflates the IP fields into this view; subclasses supply another layout with the same ids.
     */
    public View getView(Context context) {
        return View.inflate(context, R.layout.ip_edittext, this);
    }

    /**
     * id is a colour resource id, resolved through mContext and applied to all four parts.
     */
    public void setTextColor(int id) {
        firstIPField.setTextColor(mContext.getResources().getColor(id));
        secondIPField.setTextColor(mContext.getResources().getColor(id));
        thirdIPField.setTextColor(mContext.getResources().getColor(id));
        fourthIPField.setTextColor(mContext.getResources().getColor(id));
    }

    public void setPointColor(int id) {
        firstPoint.setTextColor(mContext.getResources().getColor(id));
        secondPoint.setTextColor(mContext.getResources().getColor(id));
        thirdPoint.setTextColor(mContext.getResources().getColor(id));
    }

    private void setIPEditTextListener(final Context context) {
        firstIPField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("test", s.toString());
                // Example: "12" stays as typed. "123" and "12." reach the else branch, and so does
                // "1." because of its dot, giving "1".
                if (TextUtils.isEmpty(s) || s.length() <= 0) {
                    firstIP = "";

                } else if (s.length() <= 2 && (!s.toString().trim().contains("."))) {
                    firstIP = s.toString().trim();
                } else {
                    if (s.toString().trim().contains(".")) {
                        // Every dot is removed, so pasted "1.2" becomes "12".
                        firstIP = s.toString().replace(".", "").trim();
                    } else {
                        firstIP = s.toString().trim();
                    }
                    if (TextUtils.isEmpty(firstIP)) {
                        firstIP = "";

                    } else {
                        try {
                            // Example: "300" parses above 255, so the part becomes "255" and a
                            // toast is shown. In this first field a parse failure also becomes
                            // "255".
                            if (Integer.parseInt(firstIP) > 255) {
                                Toast.makeText(context, "IP大小在0-255之间", Toast.LENGTH_LONG).show();
                                firstIP = "255";

                            }

                        } catch (NumberFormatException e) {

                            e.printStackTrace();
                            firstIP = "255";
                        }
                        // Focus moves on whenever the else branch keeps a non-empty value,
                        // including after clamping.
                        secondIPField.setFocusable(true);
                        secondIPField.requestFocus();

                    }

                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Removing the watcher before setText stops the write-back from calling this
                // watcher again. The cursor is then placed at the end of the cleaned value.
                firstIPField.removeTextChangedListener(this);
                firstIPField.setText(firstIP);
                firstIPField.setSelection(firstIP.length());
                firstIPField.addTextChangedListener(this);

            }
        });
        secondIPField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s) || s.length() <= 0) {
                    secondIP = "";

                } else if (s.length() <= 2 && (!s.toString().trim().contains("."))) {
                    secondIP = s.toString().trim();
                } else {
                    if (s.toString().trim().contains(".")) {
                        secondIP = s.toString().replace(".", "").trim();
                    } else {
                        secondIP = s.toString().trim();
                    }

                    if (TextUtils.isEmpty(secondIP)) {
                        secondIP = "";

                    } else {
                        try {
                            if (Integer.parseInt(secondIP) > 255) {
                                Toast.makeText(context, "IP大小在0-255之间", Toast.LENGTH_LONG).show();
                                secondIP = "255";
                            }
                        } catch (NumberFormatException e) {
                            // Here a parse failure keeps the stripped text as the part value.
                            e.printStackTrace();
                        }
                        thirdIPField.setFocusable(true);
                        thirdIPField.requestFocus();

                    }

                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                secondIPField.removeTextChangedListener(this);
                secondIPField.setText(secondIP);
                secondIPField.setSelection(secondIP.length());
                secondIPField.addTextChangedListener(this);

            }
        });
        thirdIPField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s) || s.length() <= 0) {
                    thirdIP = "";

                } else if (s.length() <= 2 && (!s.toString().trim().contains("."))) {
                    thirdIP = s.toString().trim();
                } else {
                    if (s.toString().trim().contains(".")) {
                        thirdIP = s.toString().replace(".", "").trim();
                    } else {
                        thirdIP = s.toString().trim();
                    }

                    if (TextUtils.isEmpty(thirdIP)) {
                        thirdIP = "";

                    } else {
                        try {
                            if (Integer.parseInt(thirdIP) > 255) {
                                Toast.makeText(context, "IP大小在0-255之间", Toast.LENGTH_LONG).show();
                                thirdIP = "255";
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // The third part hands focus to the fourth, which is the end of the chain.
                        fourthIPField.setFocusable(true);
                        fourthIPField.requestFocus();

                    }

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                thirdIPField.removeTextChangedListener(this);
                thirdIPField.setText(thirdIP);
                thirdIPField.setSelection(thirdIP.length());
                thirdIPField.addTextChangedListener(this);

            }
        });
        fourthIPField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The fourth part never moves focus on, and any exception is ignored. Because
                // fourthIP is assigned before parsing, unparsable text is kept as typed, minus
                // dots.
                try {
                    if (!TextUtils.isEmpty(s) && s.length() > 0) {
                        if (s.toString().trim().contains(".")) {
                            fourthIP = s.toString().replace(".", "").trim();
                        } else {
                            fourthIP = s.toString().trim();
                        }

                        // Example: "256" becomes "255" with a toast, "25." becomes "25", and an
                        // empty field gives "".
                        if (Integer.parseInt(fourthIP) > 255) {
                            Toast.makeText(context, "请输入合法的ip地址", Toast.LENGTH_LONG).show();
                            fourthIP = "255";
                        }
                    } else {
                        fourthIP = "";

                    }

                } catch (Exception e) {

                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                fourthIPField.removeTextChangedListener(this);
                fourthIPField.setText(fourthIP);
                fourthIPField.setSelection(fourthIP.length());
                fourthIPField.addTextChangedListener(this);


            }

        });

    }

    /**
     * @return IP address or an empty string
     */

    public String getText(Context context) {
        String ipAddr = "";

        if (TextUtils.isEmpty(firstIP) || TextUtils.isEmpty(secondIP)
                || TextUtils.isEmpty(thirdIP) || TextUtils.isEmpty(fourthIP)) {

            UIUtils.showSingleToast(0,"请输入完整的IP");
            return ipAddr;

        } else {
            ipAddr = new StringBuilder().append(firstIP).append(".").append(
                    secondIP).append(".").append(thirdIP).append(".").append(
                    fourthIP).toString();
        }
        return ipAddr;
    }

    public String getTextifEmpty(Context context) {
        String ip = "";


        // Stores a single space into each empty part before joining, so four empty parts give " .
        // . . ". A later getText then treats those parts as filled.
        if (TextUtils.isEmpty(firstIP)) {
            firstIP = " ";

        }
        if (TextUtils.isEmpty(secondIP)) {
            secondIP = " ";

        }
        if (TextUtils.isEmpty(thirdIP)) {
            thirdIP = " ";

        }
        if (TextUtils.isEmpty(fourthIP)) {
            fourthIP = " ";

        }
        ip = new StringBuilder().append(firstIP).append(".").append(secondIP)
                .append(".").append(thirdIP).append(".").append(fourthIP)
                .toString();
        return ip;
    }

    /**
     * title is a string resource id.
     */
    public void setTitle(int title){
        mTv_title.setText(title);
    }

    public void setTitileColor(int color){
        // color is a colour resource id resolved through mContext.
        mTv_title.setTextColor(mContext.getResources().getColor(color));
    }

    /**
     * 设置IP地址
     */
    public void setText(String firstIP, String secondIP, String thirdIP, String fourthIP) {
        // Each setText runs the matching watcher, so values are cleaned, clamped and may move
        // focus as if typed. For example, "300" ends up as "255".
        this.firstIPField.setText(firstIP);
        this.secondIPField.setText(secondIP);
        this.thirdIPField.setText(thirdIP);
        this.fourthIPField.setText(fourthIP);
    }

    /**
     * Needs an array of at least four elements. Indexes 0 to 3 fill the parts in order.
     */
    public void setText(String[] ip) {
        this.firstIPField.setText(ip[0]);
        this.secondIPField.setText(ip[1]);
        this.thirdIPField.setText(ip[2]);
        this.fourthIPField.setText(ip[3]);
    }

    public void setEnable(boolean isEnable) {
        firstIPField.setEnabled(isEnable);
        secondIPField.setEnabled(isEnable);
        thirdIPField.setEnabled(isEnable);
        fourthIPField.setEnabled(isEnable);
    }

    public void clearEditText() {
        // Clearing through setText resets every cached part to "" by way of the watchers.
        firstIPField.setText("");
        secondIPField.setText("");
        thirdIPField.setText("");
        fourthIPField.setText("");
    }

    public void firstRequestFocus() {
        // setFocusable(true) is called first so that the first part can take focus.
        firstIPField.setFocusable(true);
        firstIPField.requestFocus();
    }
}
