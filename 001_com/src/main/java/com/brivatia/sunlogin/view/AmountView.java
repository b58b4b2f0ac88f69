/*
 * Provides a quantity picker built from an inflated layout with a decrease button, an editable
 * number and an increase button. The amount field holds the current value, which the click handler
 * and afterTextChanged keep between 1 and maxStore. Clicks change amount and write it back into
 * the text, so both clicks and typing pass through afterTextChanged, and both report through
 * OnAmountChangeListener. Touching the field shows its cursor and focuses it, and a click hides
 * the cursor and clears focus again.
 */
package com.brivatia.sunlogin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brivatia.sunlogin.R;

/**
 * AmountView:可增减数量控件
 */

public class AmountView extends LinearLayout implements View.OnClickListener,
        TextWatcher,View.OnTouchListener{
    private static final String TAG = AmountView.class.getSimpleName();
    private  EditText etAmount;
    private int amount = 1;//初始数量
    private int maxStore = 1;//最大库存
    private OnAmountChangeListener mListener;


    public AmountView(Context context) {
        this(context, null);
    }


    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.amount_layout, this);

        etAmount = (EditText) findViewById(R.id.etAmount);
        Button btnDecrease = (Button) findViewById(R.id.btnDecrease);
        Button btnIncrease = (Button) findViewById(R.id.btnIncrease);
        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
        etAmount.addTextChangedListener(this);
        etAmount.setOnTouchListener(this);

        //根据属性获得自定义宽度和字体大小
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AmountView);
        // Attributes are read by position in the AmountView styleable. Indexes 0 and 1 are widths
        // in px, with defaults 100 and 80. Indexes 2 and 3 are text sizes, where 0 keeps the size
        // from the layout.
        int btnWidth = typedArray.getDimensionPixelSize(0, 100);
        int tvWidth = typedArray.getDimensionPixelSize(1, (int) 80);

        int editTextTextSize = typedArray.getDimensionPixelSize(2, (int) 0);
        int btnTextSize = typedArray.getDimensionPixelSize(3, (int) 0);
        typedArray.recycle();

        // Both buttons share one params object, so they get the same width and fill the height.
        LinearLayout.LayoutParams lp1 = new LayoutParams(btnWidth, LayoutParams.MATCH_PARENT);
        btnDecrease.setLayoutParams(lp1);
        btnIncrease.setLayoutParams(lp1);
        if (btnTextSize != 0){
            btnDecrease.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
            btnIncrease.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        }

        LinearLayout.LayoutParams lp2 = new LayoutParams(tvWidth, LayoutParams.MATCH_PARENT);
        etAmount.setLayoutParams(lp2);
        etAmount.setCursorVisible(false);
        // The size is applied in px, the same as for the buttons above.
        if (editTextTextSize != 0) etAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextTextSize);

    }

    //最大库存量
    public void setMaxStore(int maxStore) {
        // This limit is only checked on the next edit or click, and the text already shown is left
        // as it is.
        this.maxStore = maxStore;
    }

    //更新amount
    @Override
    public void afterTextChanged(Editable s) {
        // An emptied field stays empty, and amount keeps its last value.
        if (s.toString().isEmpty())
            return;
        try {
            amount = Integer.valueOf(s.toString());
        } catch (NumberFormatException e) {
            // Text that is not an int, such as a number past int range, becomes MAX_VALUE, so the
            // next branch caps it at maxStore.
            amount = Integer.MAX_VALUE;
        }
        // For example, with maxStore 5, typing 9 sets the text to 5. The nested call then sets
        // amount to 5 and notifies, and this call returns without a second notify.
        if (amount < 1 && maxStore >= 1) {
            etAmount.setText(String.valueOf(1));
        } else if (amount > maxStore) {
            etAmount.setText(String.valueOf(maxStore));//setText后，该方法会回调一次
            return;
        }
        if (mListener != null)
            mListener.onAmountChange(this, amount);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons stop at the bounds, 1 and maxStore. At a bound the text is not touched,
            // but the listener below is still called with the unchanged amount.
            case R.id.btnDecrease:
                if (amount > 1) amount--;
                else break;
                // setText runs afterTextChanged, which parses this same value and calls the
                // listener as well.
                etAmount.setText(String.valueOf(amount));
                break;
            case R.id.btnIncrease:
                if (amount < maxStore) amount++;
                else break;
                etAmount.setText(String.valueOf(amount));
                break;
        }
        etAmount.setCursorVisible(false);
        etAmount.clearFocus();
        if (mListener != null)
            mListener.onAmountChange(this, amount);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void setOnAmountChangeListener(OnAmountChangeListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        etAmount.setCursorVisible(true);
        etAmount.requestFocus();
        // Returning false lets the EditText still handle the touch itself.
        return false;
    }

    public interface OnAmountChangeListener {
        /**
         * view is the AmountView whose amount changed.
         */
        void onAmountChange(View view, int amount);
    }
}
