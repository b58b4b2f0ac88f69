/*
 * Drives the on-screen keyboards of the remote desktop screen. These are a bottom control bar of
 * modifier keys plus a letter keyboard, a function-key panel and a shortcut panel, all added to
 * one container. Events from any sub-keyboard come back through onItemLongClick and onTouch, are
 * matched to their sub-keyboard by identity, and become SendKeyDown/SendKeyUp calls on the JNI
 * object. Showing a panel lifts the control bar with setTranslationY and reports heights to the
 * mask layer, the height listener and the action listener. The system soft keyboard is tracked
 * through onWindowResize, with a one-second delayed message as a fallback, and init must run
 * before anything else because every method uses the views and layout params it prepares.
 */
package app.remote.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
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
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import app.listener.IntPairCallback;
import app.listener.ItemLongClickCallback;
import app.listener.TouchListener;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.ads2.ScreenUtils;
import logging.ParamBundle;

/**
 * Registers itself as the listener on every sub-keyboard it creates, so all clicks and touches
 * from them arrive here.
 */
public class KeyboardController implements ItemLongClickCallback,
		TouchListener {
	/**
	 * Log tag used when adding the control bar to the container fails.
	 */
	public static final String TAG = "f";

	/**
	 * 键盘高度的监听回调
	 */
	public IntPairCallback heightListener;
	/**
	 * 修饰键盘
	 */
	public ModifierKeyboard modifierKeyboard;
	/**
	 * 字母键盘
	 */
	public LetterKeyboard letterKeyboard;
	/**
	 * 功能键盘
	 */
	public FunctionKeyPanel funKeyboard;
	/**
	 * 快捷键面板
	 */
	public MouseMenuPanel shortcutPanel;
	/**
	 * 远控界面的容器
	 */
	public ViewGroup container;
	/**
	 * 普通键盘的横向和纵向布局，用于切换
	 */
	public View mainView, baseView, baseLandView, shortcutView, shortcutLandView, funView, funLandView;
	/**
	 * 用户记录上次点击的按键，在抬起时使用
	 */
	public String lastKeyName;
	/**
	 * When true, inflateCtrlView sets the shortcut button on the control bar to GONE.
	 */
	public boolean shortcutHidden;
	/**
	 * Set once a resize shows the soft keyboard with the control bar above it, and cleared by
	 * resetState. A resize back to zero closes everything only while this is true.
	 */
	public boolean keyboardShown;
	/**
	 * Set when the soft keyboard has been asked for; onWindowResize ignores show heights unless
	 * this is true.
	 */
	public boolean pendingShow;
	/**
	 * 远控界面发生了尺寸变化
	 */
	public boolean configChanged;
	/**
	 * 用于判断远控页面尺寸发生变化的上一个bottom值
	 */
	public int lastRectBottom = 0;
	/**
	 * Together with lastRectBottom and lastHeightEvent, this records the last resize that was
	 * acted on, so repeated identical events are skipped.
	 */
	public int lastRectTop = 0;
	/**
	 * 上一次软键盘的高度
	 */
	public int lastHeight;
	/**
	 * Last bottom value acted on in onWindowResize. It is only updated for zero or for an accepted
	 * show height.
	 */
	public int lastHeightEvent = 0;
	/**
	 * Orientation given at construction, which picks the layout set to inflate; isPortrait instead
	 * reads the live configuration.
	 */
	public boolean portrait;

	public GlSurfaceMaskLayer maskLayer;
	public KeyboardActionListener actionListener;
	public ParamBundle skinConfig;
	public RemoteDesktopJni jni;
	public FrameLayout.LayoutParams layoutParams;
	/**
	 * Each of these three holds isPortrait() as it was when its panel was last shown. A mismatch
	 * with the current value means the panel is rebuilt in the other layout.
	 */
	public boolean baseLandscape;
	public boolean funLandscape;
	public boolean shortcutLandscape;
	public Context context;

	/**
	 * 创建远控中键盘
	 * 
	 * @param context
	 *            上下文
	 * @param container
	 *            键盘的容器，用于展示所有键盘
	 * @param skinConfig
	 *            键盘皮肤
	 * @param portrait
	 *            是否为竖屏
	 * @param shortcutHidden
	 *            是否隐藏快捷键按钮
	 * @param jni
	 *            jni对象
	 */
	public KeyboardController(Context context, GlSurfaceMaskLayer maskLayer, ViewGroup container, ParamBundle skinConfig,
							  boolean portrait, boolean shortcutHidden, RemoteDesktopJni jni) {
		// All setup lives in init, which is public, so the same steps can be run again with new
		// views.
		init(context, maskLayer, container, skinConfig, portrait, shortcutHidden, jni);
	}

	/**
	 * Reads the current configuration on each call, so after a rotation it can differ from the
	 * portrait field.
	 */
	public final boolean isPortrait() {
		return this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * 判断键盘是否显示出来
	 */
	public boolean isKeyboardShown() {
		return keyboardShown;
	}

	/**
	 * Callbacks to the host screen: start after the keyboard closes through pack-up or the soft
	 * keyboard going away, setVolume with the space left above a panel (0 when hidden), and
	 * onDefinedClick after the defined button closes the keyboard.
	 */
	public interface KeyboardActionListener {
		void start();

		void setVolume(int resId, boolean b);

		void onDefinedClick();
	}

	/**
	 * 更新键盘的横向视图和纵向视图，切换横屏与竖屏自动展示对应视图
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		// While set, a resize to zero height does not close the keyboard; a later accepted show
		// clears it. Each call below with true only rebuilds a panel that is currently visible,
		// using the layout for the new orientation.
		this.configChanged = true;
		this.setBaseVisible(true);
		this.setFunVisible(true);
		this.setShortcutVisible(true);
	}

	/**
	 * 删除当前页面中所有键盘布局
	 */
	public void removeAllViews() {
		this.removeViews(this.mainView, this.baseView, this.baseLandView, shortcutView, shortcutLandView,
				this.funView, this.funLandView);
	}

	/**
	 * 设置高度监听
	 * 
	 * @param heightListener
	 */
	public void setHeightListener(IntPairCallback heightListener) {
		this.heightListener = heightListener;
	}

	public void setActionListener(KeyboardActionListener lisenter) {
		this.actionListener = lisenter;
	}

	/**
	 * 通知用户展示键盘，让软件键盘在键盘底部展示出来
	 */
	public void requestShow() {
		// pendingShow must be set before asking for the soft keyboard so the resize it causes is
		// accepted. If no accepted resize cancels the message within 1000 ms, the handler shows
		// the control bar at lastHeight.
		this.pendingShow = true;
		this.showSoftInput(this.maskLayer);
		this.handler.sendEmptyMessageDelayed(0xc354, 1000);
	}

	/**
	 * 展示快捷键面板
	 */
	public final void setShortcutVisible(boolean event) {
		// With event true this only refreshes a panel that is already visible: it returns when the
		// panel is null or hidden, and otherwise hides and rebuilds it. With event false it always
		// shows the panel, rebuilding it only when none exists yet or the orientation changed
		// since the last show. The analytics event is recorded before either return.
		AnalyticsHelper.recordEvent(this.context, "_remote_desktop_short_cuts");
		if (!event || this.shortcutPanel == null || !this.shortcutPanel.isVisible()) {
			if (event) {
				return;
			}
		}
		if (event) {
			this.hideCtrlKeyboard();
		}
		// shortcutLandscape starts false, so the first call in portrait always counts as a layout
		// change.
		boolean changeLayout = this.shortcutLandscape != this.isPortrait();
		if (this.shortcutPanel == null || event || changeLayout) {
			View view;
			if (this.isPortrait()) {
				view = this.shortcutView;
			} else {
				view = this.shortcutLandView;
			}
			// Both orientation views are removed first, so only the chosen one stays in the
			// container under the new panel object.
			this.removeViews(shortcutView, shortcutLandView);
			this.container.addView(view, this.layoutParams);
			this.shortcutPanel = new MouseMenuPanel(view, this.jni);
			this.shortcutPanel.setOnSubViewClickListener(this);
		}
		this.shortcutLandscape = this.isPortrait();
		// In portrait the control bar is lifted 216dp and the reported height is 279dp, which is
		// the lift plus the 63dp control bar. Landscape uses 108dp and 171dp.
		this.showCtrlKeyboard(ScreenUtils.dpToPx(this.shortcutLandscape ? 216 : 108, this.getContext()));
		this.shortcutPanel.show();
		int height = ScreenUtils.dpToPx(this.shortcutLandscape ? 279 : 171, this.getContext());
		this.maskLayer.setKeyboardViewHeight(height);
		this.notifyLayoutHeight(height);
	}

	/**
	 * 字母键盘展示
	 */
	public final void setBaseVisible(boolean event) {
		// Follows the same event rules as setShortcutVisible, applied to the letter keyboard.
		AnalyticsHelper.recordEvent(this.context, "_remote_desktop_base_keyboard");
		if (!event || this.letterKeyboard == null || !this.letterKeyboard.isVisible()) {
			if (event) {
				return;
			}
		}
		if (event) {
			this.hideLetterKeyboard();
		}
		boolean changeLayout = this.baseLandscape != this.isPortrait();
		if (this.letterKeyboard == null || event || changeLayout) {
			View view;
			if (this.isPortrait()) {
				view = this.baseView;
			} else {
				view = this.baseLandView;
			}
			this.removeViews(baseView, this.baseLandView);
			this.container.addView(view, this.layoutParams);
			this.letterKeyboard = new LetterKeyboard(view);
			this.letterKeyboard.setOnSubViewClickListener(this);
		}
		this.baseLandscape = this.isPortrait();
		int height;
		// In portrait the bar is lifted 197dp and 260dp is reported; in landscape the values are
		// 157dp and 220dp. Each reported height is the lift plus 63dp.
		if (this.baseLandscape) {
			height = ScreenUtils.dpToPx(197, this.getContext());
		} else {
			height = ScreenUtils.dpToPx(157, this.getContext());
		}
		this.showCtrlKeyboard(height);
		// The action listener gets the screen height minus the lift. For example, a 1920px-high
		// screen with a 591px lift gives 1329.
		this.notifyVolume(true, ScreenUtils.getScreenHeight(this.getContext()) - height);
		this.letterKeyboard.show();
		if (this.baseLandscape) {
			height = ScreenUtils.dpToPx(260, this.getContext());
		} else {
			height = ScreenUtils.dpToPx(220, this.getContext());
		}
		this.maskLayer.setKeyboardViewHeight(height);
		this.notifyLayoutHeight(height);
	}

	/**
	 * 功能键盘展示
	 * 
	 * @param event
	 */
	public final void setFunVisible(boolean event) {
		// Follows the same event rules as setShortcutVisible, applied to the function panel.
		AnalyticsHelper.recordEvent(this.context, "_remote_desktop_fun_keyboard");
		if (!event || this.funKeyboard == null || !this.funKeyboard.isVisible()) {
			if (event) {
				return;
			}
		}
		if (event) {
			this.hideFunKeyboard();
		}
		boolean changeLayout = this.funLandscape != this.isPortrait();
		if (this.funKeyboard == null || event || changeLayout) {
			View view;
			if (this.isPortrait()) {
				view = this.funView;
			} else {
				view = this.funLandView;
			}
			this.removeViews(funView, this.funLandView);
			this.container.addView(view, this.layoutParams);
			this.funKeyboard = new FunctionKeyPanel(view);
			this.funKeyboard.setOnSubViewClickListener(this);
		}
		this.funLandscape = this.isPortrait();
		int height;
		// In portrait the bar is lifted 293dp and 346dp is reported later; in landscape the values
		// are 157dp and 220dp.
		if (this.funLandscape) {
			height = ScreenUtils.dpToPx(293, this.getContext());
		} else {
			height = ScreenUtils.dpToPx(157, this.getContext());
		}
		this.showCtrlKeyboard(height);
		this.notifyVolume(true, ScreenUtils.getScreenHeight(this.getContext()) - height);
		this.funKeyboard.show();
		if (this.funLandscape) {
			height = ScreenUtils.dpToPx(346, this.getContext());
		} else {
			height = ScreenUtils.dpToPx(220, this.getContext());
		}
		this.maskLayer.setKeyboardViewHeight(height);
		this.notifyLayoutHeight(height);
	}
	
	/**
	 * 展示软件键盘，软件键盘展示在ctrlkeyboard的底部
	 */
	public void showSoftInput(View view) {
		// Both callers pass the mask layer. A null view or a missing service makes this do
		// nothing.
		InputMethodManager inputMethodManager = (InputMethodManager) this.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null && view != null) {
			inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		}
	}
	
	/**
	 * 监听远控界面尺寸变化，当键盘弹出时键盘在软件键盘的顶部显示
	 */
	public void onWindowResize(int bottom, Rect rect) {
		// Acts only when bottom differs from the last handled value, the rect differs from the
		// last handled one, and the rect is not all zero.
		if (bottom != this.lastHeightEvent
				&& (this.lastRectBottom != rect.bottom
						|| this.lastRectTop != rect.top)
				&& (rect.bottom != 0 || rect.top != 0)) {
			// Heights of 50px or less never count as a shown soft keyboard. Example: bottom=700
			// with pendingShow lifts the bar 700px, reports 63dp+700px to the mask layer and
			// listener, and cancels the fallback message.
			if (bottom > 50 && this.pendingShow) {
				this.showCtrlKeyboard(bottom);
				this.maskLayer.setKeyboardHeight(ScreenUtils.dpToPx(63, this.getContext()) + bottom);
				this.notifyHeight(ScreenUtils.dpToPx(63, this.getContext()) + bottom);
				this.handler.removeMessages(0xc354);
				this.keyboardShown = true;
				this.configChanged = false;
				this.lastHeight = bottom;
			} else {
				// A drop to zero closes everything and calls start only if the keyboard was shown
				// and no configuration change is pending.
				if (bottom == 0) {
					if (this.keyboardShown) {
						if (!this.configChanged) {
							this.closeKeyboard();
							if (this.actionListener != null) {
								this.actionListener.start();
							}
						}
					}
				}
			}
			// Ignored heights such as 30 are not recorded, so an identical event arriving later is
			// examined again.
			if (bottom == 0 || (bottom > 50 && this.pendingShow)) {
				this.lastHeightEvent = bottom;
				this.lastRectBottom = rect.bottom;
				this.lastRectTop = rect.top;
			}
		}
	}
	
	/**
	 * 软键盘未及时弹出时，按上次的高度展示控制键盘
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Fallback for the delayed message: shows the control bar at the last accepted
			// soft-keyboard height. Before any such height is seen this is 0, which leaves the bar
			// at the bottom.
			if (message.what == 0xc354) {
				KeyboardController.this.showCtrlKeyboard(KeyboardController.this.lastHeight);
			}
		}
	};

	/**
	 * Only touches from the function panel are handled; every other target returns false.
	 */
	@Override
	public boolean onTouch(Object target, View view, MotionEvent event) {
		if (target == this.funKeyboard) {
			return this.onFunTouch(view, event);
		}
		return false;
	}

	/**
	 * Routes by reference identity to the matching handler. A target matching none of the three,
	 * such as the shortcut panel, is ignored.
	 */
	@Override
	public void onItemLongClick(Object target, View view) {
		if (target == this.modifierKeyboard) {
			this.onCtrlClick(view);
		} else if (target == this.letterKeyboard) {
			this.onLetterClick(view);
		} else if (target == this.funKeyboard) {
			this.onFunClick(view);
		}
	}

	/**
	 * 关闭软键盘，在触发软键盘关闭监听等事件产生
	 */
	public void closeKeyboard() {
		// Key-ups for held modifiers are sent before the selection is cleared, because
		// releaseModifiers decides what to release from the selected state. The mask layer snaps
		// after all panels and heights are set to zero.
		this.releaseAllModifiers();
		this.resetState();
		this.hideCtrlKeyboard();
		this.hideFunKeyboard();
		this.hideLetterKeyboard();
		this.maskLayer.setKeyboardHeight(0);
		this.notifyHeight(0);
		this.maskLayer.applySnap();
		AnalyticsHelper.recordEvent(this.context, "_remote_desktop_close_keyboard");
	}

	/**
	 * Pack-up, defined, More and shortcut act as commands. Any other id is treated as ctrl, shift,
	 * alt or win and gets its key name from modifierNames.
	 */
	private void onCtrlClick(View ctrlButton) {
		int ctrlButtonId = ctrlButton.getId();
		if (R.id.btn_id_defined == ctrlButtonId) {
			AnalyticsHelper.recordEvent(this.context, "_remote_desktop_defined_defined");
			this.closeKeyboard();
			if (this.actionListener != null) {
				this.actionListener.onDefinedClick();
			}
		} else if (R.id.btn_id_pack_up == ctrlButtonId) {
			this.closeKeyboard();
			if (this.actionListener != null) {
				this.actionListener.start();
			}
		} else if (R.id.btn_id_more_one == ctrlButtonId) {
			this.switchKeyboard(false);
		} else if (R.id.btn_id_shortcut == ctrlButtonId) {
			this.onShortcutToggle();
		} else {
			// Shows the letter or function panel for the new selection first, then sends key down
			// if the button is pressed and key up otherwise.
			this.switchKeyboard(true);
			this.lastKeyName = ModifierKeyboard.modifierNames.get(Integer.valueOf(ctrlButton.getId()));
			if (ctrlButton.isPressed()) {// 按下
				this.jni.SendKeyDown(this.lastKeyName, 0);
			} else {// 弹起
				this.jni.SendKeyUp(this.lastKeyName, 0);
			}
		}
	}

	/**
	 * onCountChanged carries the soft-keyboard-plus-bar height or 0. Panel heights go through
	 * notifyLayoutHeight instead.
	 */
	private void notifyHeight(int height) {
		if (this.heightListener != null) {
			this.heightListener.onCountChanged(height);
		}
	}

	/**
	 * The arguments swap on the way through: setVolume receives the height first.
	 */
	private void notifyVolume(boolean visible, int height) {
		if (this.actionListener != null) {
			this.actionListener.setVolume(height, visible);
		}
	}

	private void notifyLayoutHeight(int height) {
		if (this.heightListener != null) {
			this.heightListener.onHeightChanged(height);
		}
	}

	/**
	 * Creates the modifier keyboard on first use and registers this controller on it. offset is in
	 * pixels, and the bar moves up by that much from its bottom-aligned place.
	 */
	private void showCtrlKeyboard(int offset) {
		if (this.modifierKeyboard == null) {
			this.modifierKeyboard = new ModifierKeyboard(this.mainView);
			this.modifierKeyboard.setOnSubViewClickListener(this);
		}
		this.mainView.setTranslationY(-offset);
		this.modifierKeyboard.show();
	}

	/**
	 * Keeps the shortcut button selected, hides the other panels, then ends by showing the
	 * shortcut panel through setShortcutVisible(false).
	 */
	private void hideAll() {
		this.releaseModifiersAndDeselect();
		this.resetState();
		this.hideLetterKeyboard();
		this.hideFunKeyboard();
		this.setShortcutVisible(false);
	}

	/**
	 * 抬起所有处于选中状态的修饰键
	 */
	private void releaseModifiers() {
		ModifierKeyboard modifierKeyboard = this.modifierKeyboard;
		if (modifierKeyboard == null) {
			return;
		}
		if (modifierKeyboard.isCtrlSelected()) {
			String keyName = this.lastKeyName = ModifierKeyboard.modifierNames.get(R.id.btn_id_ctrl);
			this.jni.SendKeyUp(keyName, 0);
		}
		if (this.modifierKeyboard.isShiftSelected()) {
			String keyName = this.lastKeyName = ModifierKeyboard.modifierNames.get(R.id.btn_id_shift);
			this.jni.SendKeyUp(keyName, 0);
		}
		if (this.modifierKeyboard.isAltSelected()) {
			String keyName = this.lastKeyName = ModifierKeyboard.modifierNames.get(R.id.btn_id_alt);
			this.jni.SendKeyUp(keyName, 0);
		}
		if (this.modifierKeyboard.isWinSelected()) {
			String keyName = this.lastKeyName = ModifierKeyboard.modifierNames.get(R.id.btn_id_win);
			this.jni.SendKeyUp(keyName, 0);
		}
	}

	/**
	 * Clears the selection of every control-bar button, including shortcut.
	 */
	private void releaseAllModifiers() {
		this.releaseModifiers();
		ModifierKeyboard modifierKeyboard = this.modifierKeyboard;
		if (modifierKeyboard != null) {
			modifierKeyboard.deselectAll();
		}
	}

	/**
	 * Clears every selection except the shortcut button, so its highlight stays while the shortcut
	 * panel shows.
	 */
	private void releaseModifiersAndDeselect() {
		this.releaseModifiers();
		ModifierKeyboard modifierKeyboard = this.modifierKeyboard;
		if (modifierKeyboard != null) {
			modifierKeyboard.deselectAllExceptShortcut();
		}
	}

	/**
	 * Hides the shortcut panel and deselects its button; the modifier bar itself stays up.
	 */
	private void hideCtrlKeyboard() {
		if (this.modifierKeyboard != null) {
			this.modifierKeyboard.deselectShortcut();
		}
		this.hideKeyboardView(shortcutPanel);
	}

	private void hideLetterKeyboard() {
		this.hideKeyboardView(this.letterKeyboard);
	}

	private void hideFunKeyboard() {
		this.hideKeyboardView(this.funKeyboard);
	}

	/**
	 * Does nothing for null. Every hide sets the reported panel height and the listener's value to
	 * 0 and snaps the mask layer, even when another panel is about to be shown.
	 */
	private void hideKeyboardView(BaseSubView subView) {
		if (subView != null) {
			subView.hide();
			this.notifyVolume(false, 0);
			this.maskLayer.setKeyboardViewHeight(0);
			this.notifyLayoutHeight(0);
			this.maskLayer.applySnap();
		}
	}

	/**
	 * Requires the modifier keyboard to exist. If shortcut is selected, hideAll shows the shortcut
	 * panel; otherwise switchKeyboard(false) picks a view from the other buttons.
	 */
	public final void onShortcutToggle() {
		if (this.modifierKeyboard.isShortcutSelected()) {
			this.hideAll();
		} else {
			this.switchKeyboard(false);
		}
	}

	/**
	 * event is true when a modifier key triggered the switch. With no modifier and no More, the
	 * soft keyboard is requested and all panels are hidden. A modifier without More, or a modifier
	 * with More when event is true, gives the letter panel; any other case gives the function
	 * panel, e.g. Ctrl plus More from the More button.
	 */
	private void switchKeyboard(boolean event) {
		boolean modifierSelected = this.modifierKeyboard.isAnyModifierSelected();
		boolean moreSelected = this.modifierKeyboard.isMoreSelected();
		if (!modifierSelected && !moreSelected) {
			this.pendingShow = true;
			this.handler.sendEmptyMessageDelayed(0xc354, 1000);
			this.showSoftInput(this.maskLayer);
			this.hideCtrlKeyboard();
			this.hideLetterKeyboard();
			this.hideFunKeyboard();
		} else if (modifierSelected && moreSelected && event || modifierSelected && !moreSelected) {
			// resetState hides the modifier bar; the set...Visible call that follows shows it
			// again at that panel's lift.
			this.resetState();
			this.hideFunKeyboard();
			this.hideCtrlKeyboard();
			this.setBaseVisible(false);
		} else {
			this.resetState();
			this.hideLetterKeyboard();
			this.hideCtrlKeyboard();
			this.setFunVisible(false);
		}
	}

	/**
	 * Each tap sends a full press, key down then key up, using the name from letterNames; the
	 * space key, for example, sends SPACE.
	 */
	public final void onLetterClick(View view) {
		int viewId = view.getId();
		String letter = LetterKeyboard.letterNames.get(Integer.valueOf(viewId));
		this.jni.SendKeyDown(letter, 0);
		this.jni.SendKeyUp(letter, 0);
	}

	public final void onFunClick(View view) {
		int viewId = view.getId();
		String keyName = FunctionKeyPanel.keyNames.get(Integer.valueOf(viewId));
		// Sends both down and up in one JNI call, so a click never leaves the key held.
		this.jni.SendKeyDownAndUp(keyName, 0);
	}

	/**
	 * Holds the key while the finger is down: ACTION_DOWN (0) sends key down, and ACTION_UP (1),
	 * ACTION_CANCEL (3) or ACTION_OUTSIDE (4) send key up. Always returns false.
	 */
	public final boolean onFunTouch(View view, MotionEvent motionEvent) {
		int action = motionEvent.getAction();
		String keyName = FunctionKeyPanel.keyNames.get(Integer.valueOf(view.getId()));
		if (action == 0) {
			this.jni.SendKeyDown(keyName, 0);
		} else if (action == 1 || action == 4 || action == 3) {
			this.jni.SendKeyUp(keyName, 0);
		}
		return false;
	}

	/**
	 * 重置键盘显示状态，收起软键盘和修饰键盘
	 */
	public final void resetState() {
		// Clears both show flags before hiding, so a resize caused by hiding is not taken as a
		// show.
		this.keyboardShown = false;
		this.pendingShow = false;
		this.hideSoftInput();
		this.hideModifierKeyboard();
	}

	/**
	 * Hides the bar and sets the soft-keyboard height in the mask layer and listener to 0. Does
	 * nothing before the bar is first created.
	 */
	public final void hideModifierKeyboard() {
		BaseSubView modifierKeyboard = this.modifierKeyboard;
		if (modifierKeyboard != null) {
			modifierKeyboard.hide();
			this.maskLayer.setKeyboardHeight(0);
			this.notifyHeight(0);
		}
	}

	/**
	 * Uses the mask layer's window token, and is skipped when maskLayer is null.
	 */
	public void hideSoftInput() {
		InputMethodManager inputMethodManager = (InputMethodManager) this.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			View view = this.maskLayer;
			if (view != null) {
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Skips every view when there is no container.
	 */
	private void removeViews(View... views) {
		for (View view : views) {
			if (this.container != null) {
				this.container.removeView(view);
			}
		}
	}

	/**
	 * The control bar is 63dp tall, bottom-aligned, and invisible until shown. Removing it first
	 * keeps a repeated init from adding it twice. A failure to add is logged and ignored.
	 */
	private void inflateCtrlView() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(63, this.getContext()));
		layoutParams.gravity = Gravity.BOTTOM;
		this.mainView = KeyboardViewFactory.getOrCreateViewWithMode(this.portrait,
				this.portrait ? "ENJOY_KEYBOARD_PORTRAIT_VIEW" : "DEFAULT_KEYBOARD_VIEW", this.skinConfig, this.context);
		View shortcutBtn = mainView.findViewById(R.id.btn_id_shortcut);
		if (shortcutBtn != null) {
			shortcutBtn.setVisibility(this.shortcutHidden ? View.GONE : View.VISIBLE);
		}
		this.mainView.setVisibility(View.INVISIBLE);
		try {
			this.container.removeView(this.mainView);
			this.container.addView(this.mainView, layoutParams);
		} catch (Exception e) {
			AppLog.info(TAG, "initKeyBoardCtrlView>>> ERROR" + e.getLocalizedMessage());
		}
	}

	/**
	 * Landscape views are only built when portrait is false; otherwise the field keeps its value,
	 * which is null on first init. Also creates the layout params that all three panels share, so
	 * this must run before any panel is shown.
	 */
	private void inflateBaseViews() {
		this.baseView = KeyboardViewFactory
				.getOrCreateViewWithMode(this.portrait,
						this.portrait ? "ENJOY_KEYBOARD_PORTRAIT_BASE_VIEW" : "DEFAULT_KEYBOARD_BASE_VIEW",
						this.skinConfig, this.context);
		if (!this.portrait) {
			this.baseLandView = KeyboardViewFactory.getOrCreateView("DEFAULT_KEYBOARD_BASE_LAND_VIEW", this.skinConfig,
					this.context);
		}
		this.layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.layoutParams.gravity = Gravity.BOTTOM;
	}

	private void inflateFunViews() {
		this.funView = KeyboardViewFactory
				.getOrCreateViewWithMode(this.portrait,
						this.portrait ? "ENJOY_KEYBOARD_PORTRAIT_FUN_VIEW" : "DEFAULT_KEYBOARD_FUN_VIEW",
						this.skinConfig, this.context);
		if (!this.portrait) {
			this.funLandView = KeyboardViewFactory.getOrCreateView("DEFAULT_KEYBOARD_FUN_LAND_VIEW", this.skinConfig,
					this.context);
		}
	}

	private void inflateShortcutViews() {
		this.shortcutView = KeyboardViewFactory
				.getOrCreateViewWithMode(this.portrait,
						this.portrait ? "ENJOY_KEYBOARD_PORTRAIT_SHORTCUT_VIEW" : "DEFAULT_KEYBOARD_SHORTCUT_VIEW",
						this.skinConfig, this.context);
		if (!this.portrait) {
			this.shortcutLandView = KeyboardViewFactory.getOrCreateView("DEFAULT_KEYBOARD_SHORTCUT_LAND_VIEW",
					this.skinConfig, this.context);
		}
	}

	/**
	 * Stores every dependency before inflating, since each inflate step reads them; the control
	 * bar is inflated first.
	 */
	public final void init(Context context, GlSurfaceMaskLayer maskLayer, ViewGroup container, ParamBundle skinConfig,
					  boolean portrait, boolean shortcutHidden, RemoteDesktopJni jni) {
		this.maskLayer = maskLayer;
		this.context = context;
		this.container = container;
		this.skinConfig = skinConfig;
		this.portrait = portrait;
		this.shortcutHidden = shortcutHidden;
		this.jni = jni;
		this.inflateCtrlView();
		this.inflateBaseViews();// 根据屏幕的横竖屏显示对应的键盘布局
		this.inflateShortcutViews();
		this.inflateFunViews();// 根据屏幕的横竖屏显示对应的键盘布局
	}

	private Context getContext() {
		return this.context;
	}

}
