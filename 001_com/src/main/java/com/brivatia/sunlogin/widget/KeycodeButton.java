/*
 * A selectable key tile inflated from keycode_button_view, running in one of three modes chosen by
 * XML attributes. These are an image button, a two-line view showing a second key value above the
 * main one, or a plain text button that can carry a mouse icon. Clicks toggle the active view's
 * selection and report the new state to an OnKeyClickListener, unless a limit blocks new
 * selections. Callers use setPosition and getTextString to identify the key and setKeySelect to
 * drive its state.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.LocaleUtils;
import app.util.ToastUtils;

public class KeycodeButton extends RelativeLayout implements View.OnClickListener {
	private static final String TAG = KeycodeButton.class.getSimpleName();
	/**
	 * Used as the image whenever the image attribute is missing.
	 */
	private static final int DEFAULT_IMAGE_RESOURCE = R.drawable.img_empty_first;
	private RelativeLayout mKeyCodeView;
	private View mView;
	private String text;
	private String initText;
	private boolean press;
	private boolean isLimit;
	private boolean isGame;
	private Button button;
	private boolean user_image;//是否是用图片的普通资源按键
	private boolean useSecondText;//是否又第二按键
	private int imageResource;//普通按键的图片资源
	private ImageButton image;//普通资源的按钮
	private TextView textTop;//按键上方显示第二键值的文字
	private TextView textBottom;//按键下方显示主键值的文字
	private String secondText;//按键显示的第二键值
	private OnKeyClickListener mOnKeyClickListener;
	/**
	 * Only stored and returned here; nothing in this class sets it except setPosition.
	 */
	private int position;
    private String imageText;
    /**
     * Set in initView, not init, and read by setButtonLeftDrawable and the limit toast.
     */
    private Context mContext;

    public KeycodeButton(Context context) {
        this(context, null);
    }

    public KeycodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KeycodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

	private void init(Context context, AttributeSet attrs) {
		mView = LayoutInflater.from(context).inflate(R.layout.keycode_button_view, this);
		initTypedArray(context, attrs);
		initView(context);
	}

	private void initTypedArray(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KeycodeButton);
		isGame = typedArray.getBoolean(R.styleable.KeycodeButton_isGame, false);
		text = typedArray.getString(R.styleable.KeycodeButton_text);
		initText = typedArray.getString(R.styleable.KeycodeButton_inittext);
		press = typedArray.getBoolean(R.styleable.KeycodeButton_press, false);
		user_image = typedArray.getBoolean(R.styleable.KeycodeButton_user_image, false);
		// Missing strings come back null and missing booleans default to false; imageResource
		// falls back to DEFAULT_IMAGE_RESOURCE.
		imageResource = typedArray.getResourceId(R.styleable.KeycodeButton_image, DEFAULT_IMAGE_RESOURCE);
		imageText = typedArray.getString(R.styleable.KeycodeButton_image_text);
		useSecondText = typedArray.getBoolean(R.styleable.KeycodeButton_default_used_second_text, false);
		secondText = typedArray.getString(R.styleable.KeycodeButton_default_second_text);
		typedArray.recycle();
	}

	private void initView(Context context) {
        mContext = context;
		mKeyCodeView = (RelativeLayout) mView.findViewById(R.id.keycode_view);
		image = (ImageButton) mView.findViewById(R.id.image);
		button = (Button) mView.findViewById(R.id.button);
		textTop = (TextView) mView.findViewById(R.id.text_top);
		textBottom = (TextView) mView.findViewById(R.id.text_bottom);
		// Game styling is applied to all three candidate views before the mode is chosen, so it
		// holds whichever mode is used.
		if (isGame) {
			applyGameView();
		}
		// user_image is checked first, then useSecondText, so if both are set the image mode wins.
		if (user_image) {
			button.setVisibility(GONE);
			image.setVisibility(VISIBLE);
			image.setImageResource(imageResource);
            image.setSelected(false);
			image.setOnClickListener(this);
		} else if (useSecondText) {
			button.setVisibility(GONE);
			mKeyCodeView.setVisibility(VISIBLE);
			// initText takes priority over text on the bottom line; if both are empty, the bottom
			// line keeps its layout text.
			if (!TextUtils.isEmpty(initText)) {
				textBottom.setText(initText);
			} else if (!TextUtils.isEmpty(text)) {
				textBottom.setText(text);
			}
			textTop.setText(secondText);
			mKeyCodeView.setSelected(press);
			mKeyCodeView.setOnClickListener(this);
		} else {
			// Unlike the two-line mode, this falls back to text even when it is null or empty.
			if (!TextUtils.isEmpty(initText)) {
				button.setText(initText);
			} else {
				button.setText(text);
			}
			button.setSelected(press);
			// The view's own XML id picks a mouse-button icon; other ids get no drawable.
			int id = getId();
			if (id == R.id.button_mouse_left) {
				setButtonLeftDrawable(R.drawable.mouse_operation_left_down_small);
			} else if (id == R.id.button_mouse_center) {
				setButtonLeftDrawable(R.drawable.mouse_operation_center_down_small);
			} else if (id == R.id.button_mouse_right) {
				setButtonLeftDrawable(R.drawable.mouse_operation_right_down_small);
			}
			button.setOnClickListener(this);
		}
	}

	private void applyGameView() {
		mKeyCodeView.setBackgroundResource(R.drawable.keyboard_enjoy_button_function_selector);
		button.setBackgroundResource(R.drawable.keyboard_enjoy_button_function_selector);
		image.setBackgroundResource(R.drawable.keyboard_enjoy_button_function_selector);
		button.setTextColor(Color.WHITE);
		textTop.setTextColor(Color.WHITE);
		textBottom.setTextColor(Color.WHITE);
	}

	/**
	 * Puts the drawable to the left of the button text. For Chinese locales this waits 500 ms so
	 * the button has a measured width, then estimates the text width as text size times character
	 * count. For example, width 200, size 30 and 2 characters give 60; a drawable of 40 makes
	 * length 100, so paddingLeft is 100 - 50 = 50, and a drawable padding of -50 pulls the text
	 * back toward it.
	 */
	private void setButtonLeftDrawable(int drawableId) {
        if (mContext == null) {
            return;
        }
        if (LocaleUtils.isChineseLanguage()) {
            button.postDelayed(() -> {
                Drawable drawable = mContext.getResources().getDrawable(drawableId);
                int width = button.getMeasuredWidth();
                int textWidth = (int) (button.getTextSize() * button.getText().length());
                int length = textWidth + drawable.getIntrinsicWidth();
                int paddingLeft = width / 2 - length / 2;
                button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                button.setPadding(paddingLeft, 0, 0, 0);
                button.setCompoundDrawablePadding(-paddingLeft);
            }, 500);
        } else {
            // Other locales attach the drawable at once, with no padding changes.
            Drawable unwrap = mContext.getResources().getDrawable(drawableId);
            button.setCompoundDrawablesWithIntrinsicBounds(unwrap, null, null, null);
        }
	}

	public void clearSelect() {
		setKeySelect(false);
	}

	public int getPosition() {
		return position;
	}

	public String getTextString() {
        // Image-mode keys report imageText; the others report text, falling back to initText when
        // text is empty.
        if (user_image) {
            return imageText;
        }
		return TextUtils.isEmpty(text) ? initText : text;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
        // With the limit on, an unselected key cannot be selected and shows a toast instead, but a
        // selected key can still be deselected.
        if (isLimit && !v.isSelected()) {
            ToastUtils.showShortToastResource(R.string.limit_defined_keycode, mContext);
        } else {
            v.setSelected(!v.isSelected());
            if (mOnKeyClickListener != null) {
                // The listener receives the state after the toggle, together with this tile rather
                // than the clicked child.
                mOnKeyClickListener.onKeyClick(v.isSelected(), this);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

	public void setKeySelect(boolean isSelect) {
        // Targets the same view that the active mode shows; unlike onClick, it does not notify the
        // listener.
        if (user_image) {
            image.setSelected(isSelect);
        } else if (useSecondText) {
            mKeyCodeView.setSelected(isSelect);
        } else {
            button.setSelected(isSelect);
        }
	}

	public void setLimit(boolean limit) {
		isLimit = limit;
	}

	public void setOnKeyClickListener(OnKeyClickListener onKeyClickListener) {
		mOnKeyClickListener = onKeyClickListener;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public interface OnKeyClickListener {
		void onKeyClick(boolean isSelect, KeycodeButton keycodeButton);
	}

}
