/*
 * Shows one key as an image button, a two-line panel or a plain text button, choosing the mode
 * from XML attributes in the same priority order as KeyCodeEnjoyButton. The chosen view alone gets
 * the click listener, and setKeySelect targets the same view. A click flips the selected state and
 * reports it with the key's position, unless isLimit is set and the view is not yet selected, in
 * which case a toast is shown instead. One difference from the other modes is that image mode
 * always starts unselected.
 */
package com.brivatia.sunlogin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.UIUtils;

public class KeycodeButton extends RelativeLayout implements View.OnClickListener {

	private static final String TAG = KeycodeButton.class.getSimpleName();
	private Button button;
	private ImageButton image;
	private View mView;
	private String text;
	private boolean press;
	private boolean user_image;
	private static final int DEFAULT_IMAGE_RESOURCE = R.drawable.img_empty_first;
	private RelativeLayout mKeyCodeView;
	private int imageResource;
	private String imageText;
	private int position;
	private OnKeyClickListener mOnKeyClickListener;
	private String initText;
	private boolean isLimit;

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
		mView = LayoutInflater.from(context).inflate(
				R.layout.keycode_button_view, this);

		// The attributes must be read before initView, including useSecondText and secondText,
		// which are declared further down the class.
		initTypedArray(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// mContext is kept only so that onClick can show the limit toast.
		mContext = context;
		mKeyCodeView = (RelativeLayout) mView.findViewById(R.id.keycode_view);
		image = (ImageButton) mView.findViewById(R.id.image);
		button = (Button) mView.findViewById(R.id.button);
		TextView mTextview_top = (TextView) mView.findViewById(R.id.text_top);
		TextView mTextview_bottom = (TextView) mView
				.findViewById(R.id.text_bottom);
		// isUserImage takes priority over useSecondText, which takes priority over the plain
		// button, and setKeySelect follows the same order.
		if (user_image) {
			button.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			image.setImageResource(imageResource);
			// Image mode ignores the press attribute and always starts unselected, unlike the
			// other two modes.
			image.setSelected(false);
			image.setOnClickListener(this);
		} else if (useSecondText){
			button.setVisibility(View.GONE);
			mKeyCodeView.setVisibility(View.VISIBLE);
			// When both initText and text are empty, the bottom line keeps the layout's own text.
			if (!TextUtils.isEmpty(initText)) {
				mTextview_bottom.setText(initText);
			} else if (!TextUtils.isEmpty(text)) {
				mTextview_bottom.setText(text);
			}
			mTextview_top.setText(secondText);
			mKeyCodeView.setSelected(press);
			mKeyCodeView.setOnClickListener(this);

		} else {
			if (!TextUtils.isEmpty(initText)) {
				button.setText(initText);
			} else
				button.setText(text);
			button.setSelected(press);
			button.setOnClickListener(this);
		}
	}

	private boolean useSecondText;
	private String secondText;

	private void initTypedArray(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.KeycodeButton);
		// The indices are positions in the KeycodeButton styleable array, and indices 0 and 1 are
		// not read here.
		text = typedArray.getString(8);
		initText = typedArray.getString(6);
		press = typedArray.getBoolean(7, false);
		user_image = typedArray.getBoolean(9, false);
		imageResource = typedArray.getResourceId(4, DEFAULT_IMAGE_RESOURCE);
		imageText = typedArray.getString(5);
		useSecondText = typedArray.getBoolean(3, false);
		secondText = typedArray.getString(2);
		typedArray.recycle();
	}

	/**
	 * This returns text when it is non-empty, even though initView shows initText first; for
	 * example, text "F1" with initText "Esc" displays "Esc" but returns "F1".
	 */
	public String getTextString() {
		String textString = null;
		if (user_image) {
			textString = imageText;
		} else {
			if (TextUtils.isEmpty(text))
				textString = initText;
			else
				textString = text;
		}
		return textString;
	}

	public void setKeySelect(boolean isSelect) {
		if (user_image) {
			image.setSelected(isSelect);
		} else if (useSecondText) {
			mKeyCodeView.setSelected(isSelect);
		} else {
			button.setSelected(isSelect);
		}
	}
	
	public void clearSelect() {
		setKeySelect(false);
	}

	public void setOnKeyClickListener(OnKeyClickListener onKeyClickListener) {
		mOnKeyClickListener = onKeyClickListener;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	private Context mContext;

	@Override
	public void onClick(View v) {
		// The limit blocks only selecting: a view that is already selected can still be
		// deselected, and the listener is told about it.
		if (isLimit && !v.isSelected()) {
			UIUtils.showSingleToast(R.string.limit_defined_keycode, mContext);
		} else {
			v.setSelected(!v.isSelected());
			if (mOnKeyClickListener != null)
				mOnKeyClickListener.onClick(v.isSelected(), position);
		}
	}

	/**
	 * isLimit stays false until this is called.
	 */
	public void setLimit(boolean isLimit) {
		this.isLimit = isLimit;
	}

	public interface OnKeyClickListener {

		void onClick(boolean isSelect, int position);
	}

}
