/*
 * Shows one key in one of three modes chosen from XML attributes: an image button, a two-line
 * panel with secondText above the key text, or a plain text button. Only the view for the chosen
 * mode gets the click listener, and setKeySelect targets that same view, because both follow the
 * same priority order. A click flips that view's selected state and reports the new state and
 * position to the listener. While isLimit is set, a view that is not selected cannot become
 * selected and a toast is shown instead, but a selected view can still be deselected.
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

public class KeyCodeEnjoyButton extends RelativeLayout implements
		View.OnClickListener {
	private View mView;
	private static final int DEFAULT_IMAGE_RESOURCE = R.drawable.img_empty_first;
	private RelativeLayout mKeyCodeView;

	private OnKeyClickListener mOnKeyClickListener;

	private Context mContext;

	/**
	 * isPress is the starting selected state, taken from an XML attribute.
	 */
	private boolean isPress;

	private String text;

	private int position;
	private ImageButton keyCodeImage;

	/**
	 * In image mode, imageText is what getTextString returns.
	 */
	private String imageText;

	private int imageResource;
	private boolean isUserImage;
	private String initText;

	private Button keyCodeButton;

	/**
	 * isLimit is false until setLimit is called and is read only in onClick.
	 */
	private boolean isLimit;
	
	private boolean useSecondText;
	private String secondText;

	public KeyCodeEnjoyButton(Context context) {
		this(context, null);
	}

	public KeyCodeEnjoyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public KeyCodeEnjoyButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		mView = LayoutInflater.from(context).inflate(R.layout.keycoder_enjoy_button_view, this);
		// The attributes must be read before initView, which uses every field they set.
		initTypeArray(context, attrs);
		initView(context);
	}
	
	private void initTypeArray(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.KeyCodeEnjoyButton);
		// The indices are positions in the KeyCodeEnjoyButton styleable array; imageResource falls
		// back to DEFAULT_IMAGE_RESOURCE when no image is given.
		text = typedArray.getString(4);
		useSecondText = typedArray.getBoolean(7, false);
		secondText = typedArray.getString(6);
		isPress = typedArray.getBoolean(3, false);
		isUserImage = typedArray.getBoolean(5, false);
		imageResource = typedArray.getResourceId(0, DEFAULT_IMAGE_RESOURCE);
		imageText = typedArray.getString(1);
		initText = typedArray.getString(2);
		typedArray.recycle();
	}

	private void initView(Context context) {
		mContext = context;
		mKeyCodeView = (RelativeLayout) mView.findViewById(R.id.keycode_view);
		TextView mTextview_top = (TextView) mView.findViewById(R.id.text_top);
		TextView mTextview_bottom = (TextView) mView.findViewById(R.id.text_bottom);
		keyCodeButton = (Button) mView.findViewById(R.id.keycode_button);
		keyCodeImage = (ImageButton) mView.findViewById(R.id.keycode_image);
		// isUserImage takes priority over useSecondText, which takes priority over the plain
		// button.
		if (isUserImage) {
			keyCodeButton.setVisibility(View.GONE);
			keyCodeImage.setVisibility(View.VISIBLE);
			keyCodeImage.setImageResource(imageResource);
			keyCodeImage.setSelected(isPress);
			keyCodeImage.setOnClickListener(this);
		} else if (useSecondText){
			keyCodeButton.setVisibility(View.GONE);
			mKeyCodeView.setVisibility(View.VISIBLE);
			// When both initText and text are empty, the bottom line keeps whatever text the
			// layout gives it.
			if (!TextUtils.isEmpty(initText)) {
				mTextview_bottom.setText(initText);
			} else if (!TextUtils.isEmpty(text)) {
				mTextview_bottom.setText(text);
			}
			mTextview_top.setText(secondText);
			mKeyCodeView.setSelected(isPress);
			mKeyCodeView.setOnClickListener(this);

		} else {
			if (!TextUtils.isEmpty(initText)) {
				keyCodeButton.setText(initText);
			} else
				keyCodeButton.setText(text);
			keyCodeButton.setSelected(isPress);
			keyCodeButton.setOnClickListener(this);
		}
	}

	/**
	 * The priority here is the reverse of the display: with text "F1" and initText "Esc", the
	 * button shows "Esc" but this method returns "F1", and initText is returned only when text is
	 * empty.
	 */
	public String getTextString() {
		String textString = null;
		if (isUserImage) {
			textString = imageText;
		} else {
			if (TextUtils.isEmpty(text))
				textString = initText;
			else
				textString = text;
		}
		return textString;
	}

	public void setOnKeyClickListener(OnKeyClickListener onKeyClickListener) {
		mOnKeyClickListener = onKeyClickListener;
	}

	public void setLimit(boolean isLimit) {
		this.isLimit = isLimit;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setKeySelect(boolean isSelect) {
		if (isUserImage) {
			keyCodeImage.setSelected(isSelect);
		} else if(useSecondText) {
			mKeyCodeView.setSelected(isSelect);
		} else {
			keyCodeButton.setSelected(isSelect);
		}
	}
	
	public void clearSelect() {
		setKeySelect(false);
	}

	@Override
	public void onClick(View view) {
		// The view passed in is always the single view registered in initView, and mContext for
		// the toast comes from initView too.
		if (isLimit && !view.isSelected()) {
			UIUtils.showSingleToast(R.string.limit_defined_keycode, mContext);
		} else {
			view.setSelected(!view.isSelected());
			// The listener receives the state after the toggle, so true means the key has just
			// been selected.
			if (mOnKeyClickListener != null)
				mOnKeyClickListener.onClick(view.isSelected(), position);
		}
	}

	public interface OnKeyClickListener {

		void onClick(boolean isSelect, int position);
	}
}
