/*
 * A titled row that shows a host name as a label with a pencil icon and turns in place into an
 * EditText for renaming. Tapping the pencil copies the shown name into the EditText, focuses it
 * and opens the keyboard. The Done key or a loss of focus copies the edited text back to the label
 * and restores the display row. A shared isFocus flag, set by the focus listener, lets the clear
 * button appear only while non-empty text is being edited. The optional listener is called only
 * from clickActionDown.
 */
package com.brivatia.sunlogin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.KeyboardUtils;
import com.brivatia.sunlogin.utils.UIUtils;

/**
 * 编辑主机名布局
 */
public class EditHostDetailView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener,
        TextView.OnEditorActionListener {
    private View mView;
    private TextView tv_title_name;
    private TextView tv_edit_host_name;
    private LinearLayout ll_edit_host_name;
    private EditText et_edit_host_name;
    private ImageButton ib_clear_edit;
    private ImageView iv_host_name_edit;
    /**
     * The background of this root is tinted while editing and set to transparent whenever display
     * mode returns.
     */
    private View ll_edit_host_detail_root;
    private String title_text;
    private OnEditHostActionListener mListener;
    /**
     * Mirrors the EditText's focus. afterTextChanged reads it, so it must be updated before text
     * is put into the field in edit mode.
     */
    private boolean isFocus = false;
    private Context mContext;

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

    /**
     * Inflation must come first because initView looks up children of mView. The title attribute
     * is read before initView so that initView can apply it.
     */
    private void init(Context context, AttributeSet attrs) {
        mView = LayoutInflater.from(context).inflate(R.layout.edit_host_detail_view, this);
        mContext = context;
        initTypedArray(context, attrs);
        initView(context);
        addTextWatcher();
    }

    private void initTypedArray(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditHostDetailView);
        // Index 0 is the first attribute of the EditHostDetailView styleable. A missing attribute
        // yields null, which leaves the title blank.
        title_text = typedArray.getString(0);
        typedArray.recycle();
    }

    private void initView(Context context) {
        tv_title_name = (TextView) mView.findViewById(R.id.tv_title_name);
        tv_edit_host_name = (TextView) mView.findViewById(R.id.tv_edit_host_name);
        ll_edit_host_name = (LinearLayout) mView.findViewById(R.id.ll_edit_host_name);
        et_edit_host_name = (EditText) mView.findViewById(R.id.et_edit_host_name);
        ib_clear_edit = (ImageButton) mView.findViewById(R.id.ib_clear_edit);
        iv_host_name_edit = (ImageView) mView.findViewById(R.id.iv_host_name_edit);
        ll_edit_host_detail_root = mView.findViewById(R.id.ll_edit_host_detail_root);
        tv_title_name.setText(title_text);
        ib_clear_edit.setOnClickListener(this);
        iv_host_name_edit.setOnClickListener(this);
        et_edit_host_name.setOnFocusChangeListener(this);
        et_edit_host_name.setOnEditorActionListener(this);
    }

    private void addTextWatcher() {
        et_edit_host_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: after the pencil tap puts "PC-1" in the field, isFocus is already true,
                // so the button shows. The reset to "" on focus loss runs with isFocus false, so
                // it hides the button.
                if (isFocus && s.length() > 0) {
                    ib_clear_edit.setVisibility(View.VISIBLE);
                } else {
                    ib_clear_edit.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_clear_edit:
                et_edit_host_name.setText("");
                break;
            case R.id.iv_host_name_edit:
                // Focus is requested before setText so that onFocusChange has set isFocus to true
                // by the time afterTextChanged runs. That lets the clear button show for a
                // non-empty name. The selection then puts the cursor at the end, for example index
                // 4 for "Home".
                String text = tv_edit_host_name.getText().toString();
                tv_edit_host_name.setVisibility(GONE);
                iv_host_name_edit.setVisibility(GONE);
                ll_edit_host_name.setVisibility(VISIBLE);
                ll_edit_host_detail_root.setBackgroundResource(R.color.host_name_edit_bac);
                et_edit_host_name.requestFocus();
                et_edit_host_name.setCursorVisible(true);
                et_edit_host_name.setText(text);
                et_edit_host_name.setSelection(text.length());
                KeyboardUtils.showSoftInput(et_edit_host_name);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the pencil so that tapping can no longer switch the name into edit mode.
     */
    public void setUnEditor() {
        if (iv_host_name_edit != null) {
            iv_host_name_edit.setVisibility(GONE);
        }
        if (tv_edit_host_name !=null){
            // The cast requires the label's parent in the layout to be a RelativeLayout. The label
            // is pinned to the right edge with 20dp of padding, taking the pencil's place.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_edit_host_name.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tv_edit_host_name.setLayoutParams(params);
            tv_edit_host_name.setPadding(0, 0, UIUtils.dp2px(20, getContext()), 0);
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only losing focus changes the layout. Gaining focus is recorded in isFocus alone.
        isFocus = hasFocus;
        if (!isFocus) {
            ll_edit_host_name.setVisibility(GONE);
            tv_edit_host_name.setVisibility(VISIBLE);
            iv_host_name_edit.setVisibility(VISIBLE);
            ll_edit_host_detail_root.setBackgroundResource(R.color.transparent);
            // The EditText is emptied here, and because isFocus is now false this also hides the
            // clear button. An empty edit keeps the previous name, whereas clickActionDown copies
            // even an empty string.
            String etText = et_edit_host_name.getText().toString();
            et_edit_host_name.setText("");
            if (etText.length() > 0) {
                tv_edit_host_name.setText(etText);
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean flag = false;
        // Returning true only for Done consumes that action. Other IME actions fall through to
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            clickActionDown();
            flag = true;
        }
        return flag;
    }

    /**
     * Commits the edited text to the label, returns to display mode, hides the keyboard and then
     * notifies the listener. The EditText keeps its text until focus is lost.
     */
    public void clickActionDown() {
        String etText = et_edit_host_name.getText().toString();
        ll_edit_host_name.setVisibility(GONE);
        tv_edit_host_name.setVisibility(VISIBLE);
        iv_host_name_edit.setVisibility(VISIBLE);
        ll_edit_host_detail_root.setBackgroundResource(R.color.transparent);
        tv_edit_host_name.setText(etText);
        hideKeyboard();
        if (mListener != null) {
            mListener.onActionDone();
        }
    }

    public void setHostName(String name) {
        tv_edit_host_name.setText(name);
    }

    /**
     * The value is trimmed, so a name made only of spaces reads as empty.
     */
    public String getHostName() {
        return tv_edit_host_name.getText().toString().trim();
    }

    public void setEditNameText(String editText) {
        if (et_edit_host_name != null) {
            et_edit_host_name.setText(editText);
        }
    }

    public String getEditNameText() {
        return et_edit_host_name.getText().toString();
    }

    /**
     * isShown also requires every ancestor to be visible, so it returns false when the whole view
     * is hidden, even in edit mode.
     */
    public boolean isLLEditShow() {
        return ll_edit_host_name.isShown();
    }

    public interface OnEditHostActionListener {
        /**
         * 按完成键
         */
        void onActionDone();
    }

    public void setOnEditHostActionListener(OnEditHostActionListener listener) {
        mListener = listener;
    }

    public void hideKeyboard() {
        KeyboardUtils.hideSoftInput(et_edit_host_name);
    }
}
