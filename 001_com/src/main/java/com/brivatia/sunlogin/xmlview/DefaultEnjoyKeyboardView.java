/*
 * Runs an on-screen keyboard for a remote desktop at the bottom of a view group. It has a control
 * strip that rides above the system soft keyboard, plus three panels (shortcuts, base keys,
 * function keys) that take the soft keyboard's place. The four panel views are fetched and
 * attached invisibly at construction, and their wrapper objects are created on first show. Those
 * wrappers report clicks and touches back here, where they become key events sent through
 * RemoteDesktopJni. Measured soft-keyboard heights arrive through updateHeightDifferences, which
 * either raises the strip or tears everything down. The two flags isShowCtrl and isHideCtrl link
 * show requests to those measurements.
 */
package com.brivatia.sunlogin.xmlview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.interfaces.KeyBoardViewChangeListener;
import com.brivatia.sunlogin.interfaces.OnEnjoyKeyBoardListener;
import com.brivatia.sunlogin.interfaces.OnSubViewClickListener;
import com.brivatia.sunlogin.interfaces.OnSubViewTouchListener;
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.system.ObjectMap;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.StatisticUtil;

public class DefaultEnjoyKeyboardView implements OnSubViewClickListener, OnSubViewTouchListener{
	private static final String TAG = "DefaultEnjoyKeyboardView";
	private Context context;
	private ObjectMap objectMap;
	/**
	 * True once a soft-keyboard height above 50 was seen while a show was requested; isShow()
	 * returns it, and only then does a drop to zero height trigger an exit.
	 */
	private boolean isHideCtrl;
	/**
	 * True from a show request until hideKeyBoardCtrlView; a measured height raises the strip only
	 * while this is set.
	 */
	private boolean isShowCtrl; 
	/**
	 * Last soft-keyboard height applied to the strip, reused by the delayed handler message.
	 */
	private int keyboardHeight;
	private boolean isHideFunction;
	private View keyCtrlView;
	private View keyFunView;
	private View keyBaseView;
	private View keyShortCutView;
	private RemoteDesktopJni mDesktopJni;
	private ViewGroup desktopView;
	private GlSurfaceMaskLayer mDesktopView;
	private FrameLayout.LayoutParams layoutParams;
	private OnEnjoyKeyBoardListener mOnEnjoyKeyBoardListener;
	private KeyBoardViewChangeListener mKeyBoardViewChangeListener;
	/**
	 * Rect edges and height from the last accepted report, used to drop repeated reports of the
	 * same layout.
	 */
	private int lastBottom = 0;
	private int lastTop = 0;
	private int lastDifferentHeight = 0;
	private KeyboardEnjoyCtrlView mKeyboardEnjoyCtrlView;
	private KeyboardBaseView mKeyboardEnjoyBaseView;
	private KeyboardFunView mKeyboardEnjoyFunView;
	private KeyboardShortcutsView mKeyboardEnjoyShortcutsView;
	private String mKeycode_Up;
	
	private static final int MESSAGE_VIEW_VISIBLE = 50004;
	
	/**
	 * Fallback one second after a show request: shows the strip at keyboardHeight in case no
	 * height report raised it first. It is cancelled when a real height arrives or on hide.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_VIEW_VISIBLE:
				showKeyboardCtrlView(keyboardHeight);
				break;
			default:
				break;
			}
		}
	};
	
	
	public DefaultEnjoyKeyboardView(Context context,GlSurfaceMaskLayer desktopView,
			ViewGroup viewGroup,ObjectMap objectMap,
			boolean isHideFunction,RemoteDesktopJni mDesktopJni) {
		super();
		init(context,desktopView,viewGroup,objectMap,isHideFunction,mDesktopJni);
	}
	
	/**
	 * Fields must be set before the init calls below, because each one uses context, objectMap and
	 * the view group.
	 */
	private void init(Context context,GlSurfaceMaskLayer desktopView,
			ViewGroup viewGroup,ObjectMap objectMap,
			boolean isHideFunction,RemoteDesktopJni mDesktopJni) {
		this.mDesktopJni = mDesktopJni;
		this.desktopView = viewGroup;
		this.mDesktopView = desktopView;
		this.objectMap = objectMap;
		this.isHideFunction = isHideFunction;
		this.context = context;
		initKeyBoardCtrlView();
		initKeyBoardBaseView();
		initKeyShortCutView();
		initKeyBoardFunView();
	}
	
	/**
	 * Each panel gets fresh layout params with bottom gravity, so each panel starts at the bottom
	 * edge and is moved up only by translation.
	 */
	private void initKeyBoardCtrlView() {
		layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,DisplayUtils.dp2px(40, context));
		layoutParams.gravity = Gravity.BOTTOM;
		keyCtrlView =  XmlCacheUtils.getCacheView(true, "ENJOY_KEYBOARD_VIEW", objectMap, context);
		View btnIdShowkeyboard = keyCtrlView.findViewById(R.id.btn_id_shortcut);
		if (btnIdShowkeyboard != null) {
			btnIdShowkeyboard.setVisibility(isHideFunction ? View.GONE : View.VISIBLE);
		}
		// Views start invisible; the wrapper objects make them visible later.
		keyCtrlView.setVisibility(View.INVISIBLE);
		// Removing first means addView does not fail if this view is already a child of the group,
		// since addView throws for a view that has a parent.
		desktopView.removeView(keyCtrlView);
		desktopView.addView(keyCtrlView,layoutParams);
	}
	
	private void initKeyShortCutView() {
		layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,DisplayUtils.dp2px(110, context));
		layoutParams.gravity = Gravity.BOTTOM;
		keyShortCutView =  XmlCacheUtils.getCacheView(true, "ENJOY_KEYBOARD_SHORTCUT_VIEW", objectMap, context);
		keyShortCutView.setVisibility(View.INVISIBLE);
		desktopView.removeView(keyShortCutView);
		desktopView.addView(keyShortCutView,layoutParams);
	}
	
	private void initKeyBoardBaseView() {
		layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,DisplayUtils.dp2px(152, context));
		layoutParams.gravity = Gravity.BOTTOM;
		keyBaseView =  XmlCacheUtils.getCacheView(true, "ENJOY_KEYBOARD_BASE_VIEW", objectMap, context);
		keyBaseView.setVisibility(View.INVISIBLE);
		desktopView.removeView(keyBaseView);
		desktopView.addView(keyBaseView,layoutParams);
	}
	
	private void initKeyBoardFunView() {
		layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,DisplayUtils.dp2px(152, context));
		layoutParams.gravity = Gravity.BOTTOM;
		keyFunView =  XmlCacheUtils.getCacheView(true, "ENJOY_KEYBOARD_FUN_VIEW", objectMap, context);
		keyFunView.setVisibility(View.INVISIBLE);
		desktopView.removeView(keyFunView);
		desktopView.addView(keyFunView,layoutParams);
	}
	
	/**
	 * Requests the soft keyboard, then relies on updateHeightDifferences or the one-second
	 * fallback to place the strip.
	 */
	public void show() {
		isShowCtrl = true;
		showSoftInput(mDesktopView);
		mHandler.sendEmptyMessageDelayed(MESSAGE_VIEW_VISIBLE, 1000);
	}
	
	/**
	 * Skips reports where the height is unchanged or neither rect edge moved, and skips an
	 * all-zero rect. Example with h=700 while showing, at density 2: the strip moves up 700px, and
	 * both the surface and the listener get 700+80=780. A height from 1 to 50, or any height above
	 * 50 with no show request, matches neither branch.
	 */
	public void updateHeightDifferences(int h,Rect rect){
		if (h != lastDifferentHeight && (lastBottom != rect.bottom || lastTop != rect.top)) {
			if ((rect.bottom == 0 && rect.top == 0)) {
				return;
			}
			if (h > 50 && isShowCtrl) {
				showKeyboardCtrlView(h);
				mDesktopView.setKeyboardHeight(h +DisplayUtils.dp2px(40, context));
				setKeyBoardHeight(h +DisplayUtils.dp2px(40, context));
				mHandler.removeMessages(MESSAGE_VIEW_VISIBLE);
				isHideCtrl = true;
			    keyboardHeight = h;
			} else if (h == 0 && isHideCtrl) {
			    handleExit();
			    if (mOnEnjoyKeyBoardListener != null) {
					mOnEnjoyKeyBoardListener.onExit();
				}
			}
			// The baseline is recorded only for a zero height or an accepted keyboard height, so
			// ignored in-between heights are re-examined on the next report.
			if (h == 0 || (h > 50 && isShowCtrl)) {
				lastDifferentHeight = h;
				lastBottom = rect.bottom;
				lastTop = rect.top;
			}
		}
	}
	
	
	/**
	 * With bottom gravity, a negative translation lifts the strip by height pixels so it sits on
	 * top of whatever occupies that space.
	 */
	private void showKeyboardCtrlView(int height) {
		if (mKeyboardEnjoyCtrlView == null) {
			mKeyboardEnjoyCtrlView = new KeyboardEnjoyCtrlView(keyCtrlView);
			mKeyboardEnjoyCtrlView.setOnSubViewClickListener(this);
		}
		keyCtrlView.setTranslationY(-height);
		mKeyboardEnjoyCtrlView.show();
	}
	
	/**
	 * The shortcut panel is 110dp and sits under the 40dp strip, so 150dp in total is reported.
	 * The listener receives the screen height minus 150dp as the space left for the desktop.
	 */
	private void showKeyboardShortCutView() {
		StatisticUtil.onEvent(context, "_remote_desktop_short_cuts");
		if (mKeyboardEnjoyShortcutsView == null) {
			mKeyboardEnjoyShortcutsView = new KeyboardShortcutsView(keyShortCutView,mDesktopJni);
			mKeyboardEnjoyShortcutsView.setOnSubViewClickListener(this);
		}
		mDesktopView.setKeyboardViewHeight(DisplayUtils.dp2px(150, context));
		setKeyboardViewHeight(DisplayUtils.dp2px(150, context));
		updateViewHeight(true, DisplayUtils.getScreenHeight(context) - DisplayUtils.dp2px(150, context));
		showKeyboardCtrlView(DisplayUtils.dp2px(110,context));
		mKeyboardEnjoyShortcutsView.show();
	}
	
	/**
	 * Detaches all four panel views from the group; the group reference is null-checked in
	 * remoteViews.
	 */
	public void removeViews() {
		remoteViews(keyCtrlView,keyBaseView,keyFunView,keyShortCutView);
	}
	
	private void remoteViews(View... views) {
		for(View view : views) {
			if(desktopView !=null) {
				desktopView.removeView(view);
			}
		}
	}
	
	/**
	 * The base panel is 152dp, plus the 40dp strip raised above it, giving the 192dp reported to
	 * the surface and listeners.
	 */
	private void showKeyboardBaseView() {
		StatisticUtil.onEvent(context, "_remote_desktop_base_keyboard");
		if (mKeyboardEnjoyBaseView == null) {
			mKeyboardEnjoyBaseView = new KeyboardBaseView(keyBaseView);
			mKeyboardEnjoyBaseView.setOnSubViewClickListener(this);
		}
		mDesktopView.setKeyboardViewHeight(DisplayUtils.dp2px(192, context));
		setKeyboardViewHeight(DisplayUtils.dp2px(192, context));
		updateViewHeight(true, DisplayUtils.getScreenHeight(context) - DisplayUtils.dp2px(192, context));
		showKeyboardCtrlView(DisplayUtils.dp2px(152,context));
		mKeyboardEnjoyBaseView.show();
	}
	
	private void showKeyboardFunView() {
		StatisticUtil.onEvent(context, "_remote_desktop_fun_keyboard");
		if (mKeyboardEnjoyFunView == null) {
			mKeyboardEnjoyFunView = new KeyboardFunView(keyFunView);
			mKeyboardEnjoyFunView.setOnSubViewClickListener(this);
		}
		mDesktopView.setKeyboardViewHeight(DisplayUtils.dp2px(192, context));
		setKeyboardViewHeight(DisplayUtils.dp2px(192, context));
		updateViewHeight(true, DisplayUtils.getScreenHeight(context) - DisplayUtils.dp2px(192, context));
		showKeyboardCtrlView(DisplayUtils.dp2px(152,context));
		mKeyboardEnjoyFunView.show();
	}
	
	public boolean isShow() {
		return isHideCtrl;
	}
	
	/**
	 * Clears both flags so later height reports neither raise the strip nor trigger an exit. It
	 * cancels the fallback and hides the soft keyboard, and zero heights are reported only if the
	 * strip wrapper exists.
	 */
	private void hideKeyBoardCtrlView() {
		isHideCtrl = false;
		isShowCtrl = false;
		mHandler.removeMessages(MESSAGE_VIEW_VISIBLE);
		hideSoftInput();
		if (mKeyboardEnjoyCtrlView != null) {
			mKeyboardEnjoyCtrlView.hide();
			mDesktopView.setKeyboardHeight(0);
			setKeyBoardHeight(0);
		}
	}
	
	/**
	 * Resets the strip's shortcut toggle before hiding the shortcut panel.
	 */
	private void hideKeyShortCutView() {
		mKeyboardEnjoyCtrlView.clearShortCutDown();
		hideKeyBoardView(mKeyboardEnjoyShortcutsView);
	}
	
	private void hideKeyboardFunView() {
		hideKeyBoardView(mKeyboardEnjoyFunView);
	}
	
	private void hideKeyboardBaseView() {
		hideKeyBoardView(mKeyboardEnjoyBaseView);
	}
	
	/**
	 * Does nothing for a panel whose wrapper was never created. Otherwise it hides the panel,
	 * reports zero view height and re-snaps the desktop surface.
	 */
	private void hideKeyBoardView(XmlView view) {
		if (view != null) {
			view.hide();
			updateViewHeight(false, 0);
			mDesktopView.setKeyboardViewHeight(0);
			setKeyboardViewHeight(0);
			mDesktopView.applySnap();
		}
	}
	
	/**
	 * Modifiers are released first, while the strip still reports which ones are held. Then every
	 * view is hidden and heights are zeroed.
	 */
	public void handleExit() {
		clearKeyboardCtrlDown();
		hideKeyBoardCtrlView();
		hideKeyboardFunView();
		hideKeyShortCutView();
		hideKeyboardBaseView();
		mDesktopView.setKeyboardHeight(0);
		setKeyBoardHeight(0);
		mDesktopView.applySnap();
		StatisticUtil.onEvent(context, "_remote_desktop_close_keyboard");
	}
	
	/**
	 * Sends a key-up for each modifier the strip shows as held, so the remote side is not left
	 * with that modifier down. Codes come from KeyboardCtrlView.mKey by button id.
	 */
	private void clearKeyboardCtrl() {
		if (mKeyboardEnjoyCtrlView == null) {
			return;
		}
		if (mKeyboardEnjoyCtrlView.isCtrlDown()) {
			mKeycode_Up = KeyboardCtrlView.mKey.get(R.id.btn_id_ctrl);
			mDesktopJni.SendKeyUp(mKeycode_Up, 0);
		}
		if (mKeyboardEnjoyCtrlView.isShiftDown()) {
			mKeycode_Up = KeyboardCtrlView.mKey.get(R.id.btn_id_shift);
			mDesktopJni.SendKeyUp(mKeycode_Up, 0);
		}
		if (mKeyboardEnjoyCtrlView.isAltDown()) {
			mKeycode_Up = KeyboardCtrlView.mKey.get(R.id.btn_id_alt);
			mDesktopJni.SendKeyUp(mKeycode_Up, 0);
		}
		if (mKeyboardEnjoyCtrlView.isWinDown()) {
			mKeycode_Up = KeyboardCtrlView.mKey.get(R.id.btn_id_win);
			mDesktopJni.SendKeyUp(mKeycode_Up, 0);
		}
	}
	
	/**
	 * Releases held modifiers, then resets the strip's toggles with clearAllFunDown.
	 */
	private void  clearKeyboardCtrlFunDown() {
		clearKeyboardCtrl();
		if (mKeyboardEnjoyCtrlView != null) {
			mKeyboardEnjoyCtrlView.clearAllFunDown();
		}
	}
	
	/**
	 * Same modifier release, but resets the toggles with clearAllDown; handleExit uses this one.
	 */
	private void clearKeyboardCtrlDown() {
		clearKeyboardCtrl();
		if (mKeyboardEnjoyCtrlView != null) {
			mKeyboardEnjoyCtrlView.clearAllDown();
		}
	}

	/**
	 * Routes each event by the wrapper that raised it; clicks from the shortcuts wrapper match no
	 * branch and are ignored here.
	 */
	@Override
	public void onSubViewClick(Object object, View view) {
		if (object == mKeyboardEnjoyCtrlView) {
			handleKeyboardCtrl(view);
		} else if (object == mKeyboardEnjoyBaseView) {
			handleKeyboardBaseView(view);
		} else if (object == mKeyboardEnjoyFunView) {
			handleKeyboardFunView(view);
		}
	}

	/**
	 * Only function-panel touches are handled. Returning false lets the view continue its own
	 * touch handling.
	 */
	@Override
	public boolean onSubViewTouch(Object object, View view, MotionEvent event) {
		if (object == mKeyboardEnjoyFunView ) {
			return handleKeyboardFunView(view,event);
		}
		return false;
	}
	
	/**
	 * Pressing the shortcut toggle shows the shortcut panel; releasing it falls back to whatever
	 * the fun and more toggles select.
	 */
	private void handleShortCut() {
		if (mKeyboardEnjoyCtrlView.isShortCutDown()) {
			showShortCut();
		} else {
			switchKeyboardFunBaseSoft(false);
		}
	}
	
	private void showShortCut() {
		clearKeyboardCtrlFunDown();
		hideKeyBoardCtrlView();
		hideKeyboardBaseView();
		hideKeyboardFunView();
		showKeyboardShortCutView();
	}

	/**
	 * For modifiers, isPressed after the click gives the toggle state, which is mapped to a key
	 * down or key up. The panel choice is redone first with isClick true.
	 */
	private void handleKeyboardCtrl(View view) {
		switch (view.getId()) {
			case R.id.btn_id_shift:
			case R.id.btn_id_ctrl:
			case R.id.btn_id_alt:
			case R.id.btn_id_win:
				{
					switchKeyboardFunBaseSoft(true);
					mKeycode_Up = KeyboardCtrlView.mKey.get(view.getId());
					if (view.isPressed()) {
						mDesktopJni.SendKeyDown(mKeycode_Up, 0);
					} else {
						mDesktopJni.SendKeyUp(mKeycode_Up, 0);
					}
				}
				break;
			case R.id.btn_id_pack_up:
				{
					handleExit();
					if (mOnEnjoyKeyBoardListener != null) {
						mOnEnjoyKeyBoardListener.onExit();
					}
				}
				break;
			case R.id.btn_id_defined:
				{
					handleExit();
					if (mOnEnjoyKeyBoardListener != null) {
						mOnEnjoyKeyBoardListener.onEnjoyUsedDefined();
					}
					StatisticUtil.onEvent(context, "_remote_desktop_defined_defined");
				}
				break;
			case R.id.btn_id_shortcut:
				{
					handleShortCut();
				}
				break;
			case R.id.btn_id_more_one:
				{
					switchKeyboardFunBaseSoft(false);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Chooses a panel from the strip toggles. With neither fun nor more down, the soft keyboard
	 * comes back with the fallback timer. With fun down and more not down, or both down on a
	 * modifier click, the base panel shows. Otherwise the function panel shows: for example, both
	 * down via the more button (isClick false) gives the function panel.
	 */
	private void switchKeyboardFunBaseSoft(boolean isClick) {
		boolean isFunDown = mKeyboardEnjoyCtrlView.isFunDown();
		boolean isMoreDown = mKeyboardEnjoyCtrlView.isMoreDown();
		if (!isFunDown && !isMoreDown) {
			isShowCtrl = true;
			mHandler.sendEmptyMessageDelayed(MESSAGE_VIEW_VISIBLE, 1000);
			showSoftInput(mDesktopView);
			hideKeyShortCutView();
			hideKeyboardBaseView();
			hideKeyboardFunView();
		} else if ((isFunDown && isMoreDown && isClick) || (isFunDown && !isMoreDown)) {
			hideKeyBoardCtrlView();
			hideKeyShortCutView();
			hideKeyboardFunView();
			showKeyboardBaseView();
		} else {
			hideKeyBoardCtrlView();
			hideKeyShortCutView();
			hideKeyboardBaseView();
			showKeyboardFunView();
		}
	}
	
	private void handleKeyboardBaseView(View view) {
		String key = KeyboardBaseView.mKey.get(view.getId());
		mDesktopJni.SendKeyDownAndUp(key, 0);
	}
	
	private void handleKeyboardFunView(View view) {
		String key = KeyboardFunView.mKey.get(view.getId());
		mDesktopJni.SendKeyDownAndUp(key, 0);
	}
	
	/**
	 * Pressing a function key sends key down; up, cancel or outside sends key up, so the remote
	 * key stays held while the finger does.
	 */
	private boolean handleKeyboardFunView(View view,MotionEvent event) {
		int action = event.getAction();
		String key = KeyboardFunView.mKey.get(view.getId());
		if (action == MotionEvent.ACTION_DOWN) {
			mDesktopJni.SendKeyDown(key, 0);
		} else if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_OUTSIDE)) {
			mDesktopJni.SendKeyUp(key, 0);
		}
		return false;
	}
	
	/**
	 * Reports the soft-keyboard height, including the strip when one is shown; zero means hidden.
	 */
	private void setKeyBoardHeight(int height) {
		if (mKeyBoardViewChangeListener != null) {
			mKeyBoardViewChangeListener.onKeyBoardChange(height);
		}
	}
	
	/**
	 * Reports the height taken by a custom panel plus strip; zero when none is shown.
	 */
	private void setKeyboardViewHeight(int height) {
		if (mKeyBoardViewChangeListener != null) {
			mKeyBoardViewChangeListener.onKeyBoardViewChange(height);
		}
	}
	
	 
	/**
	 * Reports the desktop height left above a custom panel, or 0 with false when the panel is
	 * hidden.
	 */
	private void updateViewHeight(boolean isShowKeyboard,int height){
		if (mOnEnjoyKeyBoardListener != null) {
			mOnEnjoyKeyBoardListener.onChange(height, isShowKeyboard);
		}
	}
	
	/**
	 * SHOW_FORCED asks the input method to show even without an explicit user request.
	 */
	public void showSoftInput(View view) {
		InputMethodManager manager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
		if (manager != null && view != null) {
			manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		}
	}
	
	public void hideSoftInput() {
		InputMethodManager manager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
		if (manager != null && mDesktopView != null) {
			manager.hideSoftInputFromWindow(mDesktopView.getWindowToken(), 0);
		}
	}
	
	public void setOnKeyBoardChangeListener(KeyBoardViewChangeListener keyBoardViewChangeListener) {
		mKeyBoardViewChangeListener = keyBoardViewChangeListener;
	}
	
	public void setOnKeyBoardStatusListener(OnEnjoyKeyBoardListener listener) {
		mOnEnjoyKeyBoardListener = listener;
	}
}
