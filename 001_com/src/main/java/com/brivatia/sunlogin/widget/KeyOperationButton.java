/*
 * A button that shows either an image or a text key, inflated from key_operation_button, depending
 * on the isImage attribute. Its selection state is set from outside through setSelector and
 * clearSelector, which always act on whichever child is showing. Clicks on either child are only
 * reported to analytics and change no state here.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class KeyOperationButton extends RelativeLayout implements View.OnClickListener {
    private static final int DEFAULT_IMAGE_RESOURCE = R.drawable.mouse_operation_win;
    private View mView;
    private ImageButton imageButton;
    private Button keyButton;
    private boolean isUseImage;
    private int imgRes;
    private String text;

    public KeyOperationButton(Context context) {
        this(context, null);
    }

    public KeyOperationButton(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the three-argument constructor, which does all the setup.
        this(context, attrs, -1);
    }

    public KeyOperationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeArray(attrs);
    }

    private void initTypeArray(AttributeSet attrs) {
        // The layout is inflated before the attributes are read so that initView, called at the
        // end, can find both children.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.key_operation_button, this);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.KeyOperationButton);

        isUseImage = typedArray.getBoolean(R.styleable.KeyOperationButton_isImage, false);
        text = typedArray.getString(R.styleable.KeyOperationButton_textOperation);
        // When no img attribute is given, the image falls back to DEFAULT_IMAGE_RESOURCE.
        imgRes = typedArray.getResourceId(R.styleable.KeyOperationButton_img, DEFAULT_IMAGE_RESOURCE);
        typedArray.recycle();
        initView();
    }

    private void initView() {
        imageButton = mView.findViewById(R.id.keycode_image);
        keyButton = mView.findViewById(R.id.keycode_button);

        imageButton.setOnClickListener(this);
        keyButton.setOnClickListener(this);
        // Exactly one of the two children is visible, chosen by isUseImage.
        imageButton.setVisibility(isUseImage ? View.VISIBLE : View.GONE);
        keyButton.setVisibility(isUseImage ? View.GONE : View.VISIBLE);
        if (isUseImage) {
            imageButton.setImageResource(imgRes);
        }
        // Text is set even in image mode, where the text button is hidden; a null text attribute
        // sets null.
        keyButton.setText(text);
    }

    public void setSelector(boolean isSelector) {
        if (isUseImage) {
            // Selection goes to the visible child only, so the hidden one keeps its old state.
            imageButton.setSelected(isSelector);
        } else {
            keyButton.setSelected(isSelector);
        }
    }

    public void clearSelector() {
        if (isUseImage) {
            imageButton.setSelected(false);
        } else {
            keyButton.setSelected(false);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // No selection toggle happens on click; callers must call setSelector themselves.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
