/*
 * Shows a titled host name as a label with an edit icon, and swaps it for an inline text field
 * when the content area is tapped. The tap copies the label text into the field, shows the
 * keyboard and tints the root background. The Done key or losing focus swaps back and copies the
 * field text to the label. A text watcher shows the clear button only while the field is focused
 * and non-empty, and cuts longer input when the 20-character limit is on. The isFocus and isLimit
 * flags are shared by the watcher, the click and focus handlers, and the static accessors.
 */
package com.brivatia.sunlogin.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AppLog;
import app.util.ViewUtils;
import app.util.ToastUtils;

import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;

/**
 * HOST名称编辑
 */

public class EditHostDetailView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {
    private TextView tv_edit_host_name;

    private LinearLayout ll_edit_host_name;

    private EditText et_edit_host_name;

    private ImageView iv_host_name_edit;

    private ImageButton ib_clear_edit;

    private View mView;

    //listener
    private OnEditHostActionListener mListener;

    //attr
    private String title_text;

    /**
     * Holds a color resource id, not a color value, because it is passed to setBackgroundResource
     * when editing starts; setBackGroundColor replaces the default that initView assigns.
     */
    private int backgroundColor;

    private View ll_edit_host_detail_root;

    private View ll_content_view;

    /**
     * Written by onFocusChange and read by the text watcher, so text set while the field is
     * unfocused leaves the clear button hidden.
     */
    private boolean isFocus = false;//是否获得焦点

    private boolean isLimit = false;//是否限制20个字输入

    public EditHostDetailView(Context context) {
        this(context, null);
    }

    public EditHostDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EditHostDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    //添加输入监听
    private void addTextWatcher() {
        et_edit_host_name.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                super.beforeTextChanged(sequence, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Suppose the limit is on and a 21st character is typed: a toast is shown, the
                // text is cut to its first 20 characters and the cursor moves to the end. The
                // setText call re-enters this watcher, which then sees 20 characters and stops.
                if (isFocus && editable.length() > 0) {
                    ib_clear_edit.setVisibility(VISIBLE);
                    String nickmName = et_edit_host_name.getText().toString();
                    //限制为20个字符
                    if (!TextUtils.isEmpty(nickmName) && nickmName.length() > 20 && isLimit) {
                        ToastUtils.showShortToastResource(R.string.limit_name_tips, getContext());
                        nickmName = nickmName.substring(0, 20);
                        et_edit_host_name.setText(nickmName);
                        try {
                            // A failing setSelection is logged and swallowed, so a bad cursor
                            // position does not interrupt input.
                            et_edit_host_name.setSelection(nickmName.length());
                        } catch (Exception e) {
                            AppLog.info("setSelection", "setSelection Exception");
                        }
                    }
                } else {
                    ib_clear_edit.setVisibility(GONE);
                }
            }
        });
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the layout's children to this LinearLayout, so the
        // lookups in initView search this view.
        mView = LayoutInflater.from(context).inflate(R.layout.edit_host_detail_view, this);
        // Attributes must be read before initView, because initView writes title_text into the
        // title view.
        initTypedArray(context, attrs);
        initView();
        addTextWatcher();
    }

    private void initTypedArray(Context context, AttributeSet attributeSet) {
        // title_text stays null when the attribute is not set.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.EditHostDetailView);
        title_text = typedArray.getString(R.styleable.EditHostDetailView_title_text);
        typedArray.recycle();
    }

    private void initView() {
        TextView tv_title_name = mView.findViewById(R.id.tv_title_name);
        tv_edit_host_name = mView.findViewById(R.id.tv_edit_host_name);
        ll_edit_host_name = mView.findViewById(R.id.ll_edit_host_name);
        et_edit_host_name = mView.findViewById(R.id.et_edit_host_name);
        ib_clear_edit = mView.findViewById(R.id.ib_clear_edit);
        iv_host_name_edit = mView.findViewById(R.id.iv_host_name_edit);
        ll_edit_host_detail_root = mView.findViewById(R.id.ll_edit_host_detail_root);
        backgroundColor = R.color.host_name_edit_bac;

        tv_title_name.setText(title_text);

        ib_clear_edit.setOnClickListener(this);
        ll_content_view = mView.findViewById(R.id.ll_content_view);
        ll_content_view.setOnClickListener(this);

        et_edit_host_name.setOnFocusChangeListener(this);
        et_edit_host_name.setOnEditorActionListener(this);
    }

    /**
     * Ends editing without checking the text, so an empty field also empties the label, unlike
     * onFocusChange, which keeps the old label for empty input; the listener is notified last,
     * after the keyboard is hidden.
     */
    public void clickActionDown() {
        String hostName = et_edit_host_name.getText().toString();
        ll_edit_host_name.setVisibility(GONE);
        tv_edit_host_name.setVisibility(VISIBLE);
        iv_host_name_edit.setVisibility(VISIBLE);
        ll_edit_host_detail_root.setBackgroundResource(R.color.transparent);
        tv_edit_host_name.setText(hostName);
        hideKeyboard();
        if (mListener != null)
            mListener.onActionDone();
    }

    public String getEditNameText() {
        return et_edit_host_name.getText().toString();
    }

    /**
     * Returns the label trimmed, while getEditNameText returns the field text untrimmed.
     */
    public String getHostName() {
        return tv_edit_host_name.getText().toString().trim();
    }

    public void hideKeyboard() {
        ViewUtils.hideKeyboard(et_edit_host_name);
    }

    /**
     * isShown also requires the view to be attached and every ancestor to be visible, so this can
     * be false while the edit row itself is VISIBLE.
     */
    public boolean isLLEditShow() {
        return ll_edit_host_name.isShown();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            //content
            case R.id.ll_content_view://内容
                // Focus is requested before setText, so the watcher can see isFocus set and show
                // the clear button for the copied text. With the limit on, a 25-character label is
                // copied as its first 20 characters.
                String hostName = tv_edit_host_name.getText().toString();
                tv_edit_host_name.setVisibility(GONE);
                iv_host_name_edit.setVisibility(GONE);
                ll_edit_host_name.setVisibility(VISIBLE);
                ll_edit_host_detail_root.setBackgroundResource(backgroundColor);
                et_edit_host_name.requestFocus();
                et_edit_host_name.setCursorVisible(true);
                if (isLimit) {
                    if (hostName.length() > 20) {
                        hostName = hostName.substring(0, 20);
                    }
                }
                et_edit_host_name.setText(hostName);
                try {
                    et_edit_host_name.setSelection(hostName.length());
                } catch (Exception e) {
                    AppLog.info("setSelection", "setSelection Exception");
                }
                ViewUtils.showKeyboard(et_edit_host_name);
                break;
            //清除编辑框中内容
            case R.id.ib_clear_edit:
                // Clearing runs the watcher with empty text, which hides the clear button.
                et_edit_host_name.setText("");
                break;
        }
        // Every click is reported to the analytics helper, including ids not handled above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_DONE is consumed; returning false for other actions leaves them to the
        // default editor handling.
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                clickActionDown();
                return true;
        }
        return false;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // isFocus is updated first, so the setText("") below runs the watcher with focus false and
        // hides the clear button.
        isFocus = hasFocus;
        if (!hasFocus) {
            ll_edit_host_name.setVisibility(GONE);
            tv_edit_host_name.setVisibility(VISIBLE);
            iv_host_name_edit.setVisibility(VISIBLE);
            ll_edit_host_detail_root.setBackgroundResource(R.color.transparent);
            // The field text is read and then the field is emptied; empty input keeps the previous
            // label instead of blanking it.
            String nickmName = et_edit_host_name.getText().toString();
            et_edit_host_name.setText("");
            if (nickmName.length() > 0) {
                tv_edit_host_name.setText(nickmName);
            }
        }
    }

    /**
     * Expects a resource id; the new value takes effect on the next tap on the content area.
     */
    public void setBackGroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setEditNameText(String nickName) {
        if (et_edit_host_name != null) {
            et_edit_host_name.setText(nickName);
        }
    }

    public void setHostName(String hostName) {
        tv_edit_host_name.setText(hostName);
    }

    /**
     * 是否限制输入20个字符
     */
    public void setLimitData(boolean limitData) {
        this.isLimit = limitData;
    }

    public void setOnEditHostActionListener(OnEditHostActionListener listener) {
        this.mListener = listener;
    }

    /**
     * Hides the edit icon and makes the content area ignore clicks, so the inline field can no
     * longer be opened from it.
     */
    public void setUnEditor() {
        if (iv_host_name_edit != null)
            iv_host_name_edit.setVisibility(GONE);
        if (ll_content_view != null)
            ll_content_view.setClickable(false);
    }

    public interface OnEditHostActionListener {
        void onActionDone();
    }

    /**
     * These static accessors read the private views and flags of the given instance.
     */
    public static EditText getEditHostNameView(EditHostDetailView editHostDetailView) {
        return editHostDetailView.et_edit_host_name;
    }

    public static ImageButton getClearEditButton(EditHostDetailView editHostDetailView) {
        return editHostDetailView.ib_clear_edit;
    }

    public static boolean isFocus(EditHostDetailView editHostDetailView) {
        return editHostDetailView.isFocus;
    }

    public static boolean isLimit(EditHostDetailView editHostDetailView) {
        return editHostDetailView.isLimit;
    }
}
