/*
 * Holds one user-assigned key code as the text of a button, with a clear control beside it and an
 * index that tells listeners which slot this is. The initText value works as a placeholder: a
 * button showing it, or showing nothing, counts as holding no key code, and in that case the clear
 * control is hidden. Construction inflates the layout, reads XML attributes, binds the views and
 * then attaches click handling, in that order. A button click selects the key and reports its
 * position, and a clear click reports the position and then empties the key.
 */
package com.brivatia.sunlogin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brivatia.sunlogin.R;

public class KeyCodeDefined extends RelativeLayout implements View.OnClickListener {
	private static final String TAG = KeyCodeDefined.class.getSimpleName();
	private static final int DEFAULT_IAMGE_RESOURE = R.drawable.img_empty_first;
	private KeyCodeDefinedClick mListener;
	/**
	 * The position is set by the owner through setPosition, stays 0 until then, and is passed to
	 * both listeners.
	 */
	private int position;
	private Button keycodeButton;
	private View clear;

	private View mView;
	private String text;
	/**
	 * press is the button's starting selected state, taken from an XML attribute.
	 */
	private boolean press;
	private String initText;

	private boolean clearShow;
	private ClearImageClick clearImageClick;

	public KeyCodeDefined(Context context) {
		this(context, null);
	}

	public KeyCodeDefined(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public KeyCodeDefined(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Inflating with this as the root attaches the layout to this view, so mView lookups
		// search inside it.
		mView = LayoutInflater.from(context).inflate(
				R.layout.keycode_defined_view, this);
		// The attributes must be read before initView, which uses clearShow, press, initText and
		// text, and initView must run before initListener, which needs the views it finds.
		initTypedArray(context, attrs);
		initView();
		initListener();
	}

	private void initListener() {
		keycodeButton.setOnClickListener(this);
		clear.setOnClickListener(this);
	}

	private void initView() {
		clear = mView.findViewById(R.id.clear);
		keycodeButton = (Button) mView.findViewById(R.id.keycode_button);
		if (clearShow) {
			clear.setVisibility(View.VISIBLE);
		} else {
			clear.setVisibility(View.GONE);
		}
		keycodeButton.setSelected(press);

		if (!TextUtils.isEmpty(initText)) {
			keycodeButton.setText(initText);
		}

		// initText takes priority, and text is shown only when initText is empty.
		if (TextUtils.isEmpty(initText) && !TextUtils.isEmpty(text)) {
			keycodeButton.setText(text);
		}
	}

	private void initTypedArray(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.KeyCodeDefined);
		// The indices are positions in the KeyCodeDefined styleable array, and getString returns
		// null for an attribute that is not set.
		text = typedArray.getString(3);
		initText = typedArray.getString(1);
		press = typedArray.getBoolean(2, false);
		clearShow = typedArray.getBoolean(0, false);
		typedArray.recycle();
	}

	public void setKeySelector() {
		// Flips the selection without changing whether the clear control is shown.
		keycodeButton.setSelected(!keycodeButton.isSelected());
	}

	/**
	 * Deselecting also hides the clear control, while selecting leaves it as it is.
	 */
	public void setKeySelector(boolean is) {
		keycodeButton.setSelected(is);
		if (!is) {
			clear.setVisibility(View.GONE);
		}
	}

	public boolean getKeySelector() {
		return keycodeButton.isSelected();
	}

	public void clearText() {
		keycodeButton.setText("");
		clear.setVisibility(View.GONE);
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public void setKeyCode(String text, boolean isOnceHide) {
		keycodeButton.setText(text);

		// For example, setKeyCode("A", false) shows the clear control, while setKeyCode(initText,
		// false), setKeyCode("", false) and setKeyCode("A", true) all hide it.
		if (TextUtils.isEmpty(text) || TextUtils.equals(text, initText)
				|| isOnceHide) {
			clear.setVisibility(View.GONE);
		}
		else {
			clear.setVisibility(View.VISIBLE);
		}
	}

	public String getKeyCode() {
		String keyCode;
		keyCode = keycodeButton.getText().toString();
		// Both an empty button and one showing the placeholder give "", so callers never receive
		// initText as a key code.
		if (TextUtils.isEmpty(keyCode)|| TextUtils.equals(keyCode, initText))
			keyCode = "";
		return keyCode;
	}

	/**
	 * Changes only the text and leaves the clear control's visibility as it was.
	 */
	public void setInitText(String initText) {
		this.initText = initText;
		keycodeButton.setText(initText);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear:
			// The listener runs before the text is emptied, so getKeyCode called from inside it
			// still returns the old key code.
			if (clearImageClick != null) {
				clearImageClick.onClick(position);
			}
			keycodeButton.setText("");
			clear.setVisibility(View.GONE);
			break;
		case R.id.keycode_button:
			// A click only ever selects the button; deselecting is done through setKeySelector.
			keycodeButton.setSelected(true);
			if (mListener != null) {
				mListener.onCodeClick(position);
			}
			break;
		default:
			break;
		}
	}

	public void setKeyCodeDefinedClick(KeyCodeDefinedClick mListener) {
		this.mListener = mListener;
	}

	public interface KeyCodeDefinedClick {
		void onCodeClick(int positon);
	}

	public interface ClearImageClick {
		void onClick(int positon);

	}

	public void setOnClearImageClick(ClearImageClick clearImageClick) {
		this.clearImageClick = clearImageClick;
	}

}
