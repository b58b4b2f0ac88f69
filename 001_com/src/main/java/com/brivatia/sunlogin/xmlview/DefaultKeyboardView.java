/*
 * Runs an on-screen keyboard overlay for a remote desktop: a control-key bar pinned to the bottom
 * of a parent container, plus three swappable panels (base keys, function keys, shortcut combos).
 * The panels are fetched from XmlCacheUtils in portrait and, outside game mode, landscape
 * variants. Presses on the bar and panels are forwarded as key down/up events through
 * RemoteDesktopJni. The bar is lifted with translationY above whichever panel or system soft
 * keyboard is open, and heights are reported to the GlSurfaceMaskLayer and two optional listeners
 * so the desktop can make room. The Handler is bound to the constructing thread's looper, so the
 * delayed bar refresh runs on that thread.
 */
package com.brivatia.sunlogin.xmlview;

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
import com.brivatia.sunlogin.interfaces.KeyBoardViewChangeListener;
import com.brivatia.sunlogin.interfaces.OnSubViewClickListener;
import com.brivatia.sunlogin.interfaces.OnSubViewTouchListener;
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.system.ObjectMap;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.StatisticUtil;

/**
 * Acts as the click and touch listener for every wrapper it creates and tells senders apart by
 * comparing them to the wrapper fields.
 */
public class DefaultKeyboardView implements OnSubViewClickListener ,OnSubViewTouchListener{
	
	private static final String TAG = DefaultKeyboardView.class.getSimpleName();
	/** 系统键盘控制键的view */
	private View view; 
	private View keyBoardFunView;
	/**
	 * This landscape variant, like the other two, is loaded only when not in game mode, so it
	 * stays null in game mode.
	 */
	private View keyBoardFunLandView;
	private View keyShortCutView;
	private View keyShortLandCutView;
	/** 系统键盘 base键 view*/
	private View keyBoardBaseView;
	private View keyBoardBasLandView;
	
	/**
	 * Scratch holder for the last key code sent by the control-bar handlers.
	 */
	private String mKeycode_Up;
    private KeyBoardViewChangeListener mListener;
    private onKeyBoardListener mChangeListener;
    
    private FrameLayout.LayoutParams layoutParams;
    
    private Context context;//上下文
    private ViewGroup desktopView;//父容器
    /**
     * Set when soft input is requested; updateHeightDifferences lifts the bar only while this is
     * true.
     */
    private boolean isShowCtrl;
    /**
     * Becomes true once a measured keyboard height has been applied; it arms exit-on-zero-height
     * and is what isShow() reports.
     */
    private boolean isHideCtrl;//键盘打开过程中任何其他按钮关闭回调onExit
    //键盘控制键view
    private KeyboardCtrlView mKeyboardCtrlView;
    //键盘基本键盘view
    private KeyboardBaseView mKeyboardBaseView;
    //组合键快捷view
    private KeyboardShortcutsView mKeyShortCutsView;
    
    private KeyboardFunView mKeyboardFunView;
    
    private GlSurfaceMaskLayer mDesktopView;
    
    /**
     * Last measured soft-keyboard height above 50 px, reused by the delayed refresh message.
     */
    private int keyboardHeight;//键盘弹起高度
    /**
     * Set by a configuration change so a zero height seen during rotation does not close the
     * keyboard; cleared when a real height is applied.
     */
    private boolean isOrientation;
    private ObjectMap objectMap;
	private RemoteDesktopJni mDesktopJni;
	private boolean isGame;
	private boolean isHideFunction;
	
	/**
	 * These three flags record the orientation at each panel's last show, so a later show rebuilds
	 * the panel if it differs.
	 */
	private boolean lastFunViewRotationPortrait;
	private boolean lastBaseViewRotationScreen;
	private boolean lastShortKeyViewRotation;
	/**
	 * The delayed message re-lifts the bar to keyboardHeight; it is cancelled once a real height
	 * measurement arrives or the bar is hidden.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_KEYBOARDH21:
				showKeyboardCtrlView(keyboardHeight);
				break;
			default:
				break;
			}
		};
	};
	private static final int REFRESH_KEYBOARDH21 = 50004;
	
	public DefaultKeyboardView(Context context, GlSurfaceMaskLayer desktopView, ViewGroup parent, ObjectMap map, 
			boolean game, boolean hide, RemoteDesktopJni jni){
		init(context, desktopView, parent, map, game, hide, jni);
	}
	
	/**
	 * Note the argument order: the mask layer comes second and the parent container third. Only
	 * the control bar is attached here; the panels are just fetched and are added on demand.
	 */
	private void init(Context context, GlSurfaceMaskLayer treeView, ViewGroup desktopView, ObjectMap map, 
			boolean isGame, boolean isHideFunction, RemoteDesktopJni jni){
		this.mDesktopView = treeView;
		this.context = context;
		this.desktopView = desktopView;
		this.objectMap = map;
		this.isGame = isGame;
		this.isHideFunction = isHideFunction;
		mDesktopJni = jni;
		initKeyBoardCtrlView();
		initKeyBoardBaseView();
		initKeyShortCutView();
		initKeyBoardFunView();
	}
	
	private void initKeyBoardCtrlView() {
		// The 63dp bar height is the same amount later added to the soft-keyboard height when
		// reporting.
		FrameLayout.LayoutParams ctrlLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(63, getContext()));
		ctrlLayoutParams.gravity = Gravity.BOTTOM;
		view = XmlCacheUtils.getCacheView(isGame, isGame ? "ENJOY_KEYBOARD_PORTRAIT_VIEW" : "DEFAULT_KEYBOARD_VIEW" , objectMap, context);
    	// This local shadows the field; the shortcut button is hidden when isHideFunction is set.
    	View view = this.view.findViewById(R.id.btn_id_shortcut);
    	if (view != null) {
    		view.setVisibility(isHideFunction == true ? View.GONE : View.VISIBLE);
    	} 
    	// Attached invisible so the bar is already in the container before any keyboard opens.
    	this.view.setVisibility(View.INVISIBLE);
    	try {
    		// Removing first prevents adding the view twice to this container; any exception, such
    		// as the view still belonging to another parent, is only logged.
    		desktopView.removeView(this.view);
    		desktopView.addView(this.view, ctrlLayoutParams);
		} catch (Exception e) {
			LogUtil.i(TAG, "initKeyBoardCtrlView>>> ERROR"+e.getLocalizedMessage());
		}

    }
    
    
    private void initKeyBoardBaseView(){
    	keyBoardBaseView = XmlCacheUtils.getCacheView(isGame, isGame ? "ENJOY_KEYBOARD_PORTRAIT_BASE_VIEW" : "DEFAULT_KEYBOARD_BASE_VIEW", objectMap, context);
    	if(!isGame){
    		keyBoardBasLandView = XmlCacheUtils.getCacheView("DEFAULT_KEYBOARD_BASE_LAND_VIEW", objectMap, context);
    	}
    	// One shared LayoutParams for all three panels, bottom-aligned and as tall as their
    	// content.
    	layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
    }
    
    private void initKeyShortCutView(){
    	keyShortCutView = XmlCacheUtils.getCacheView(isGame, isGame ? "ENJOY_KEYBOARD_PORTRAIT_SHORTCUT_VIEW" : "DEFAULT_KEYBOARD_SHORTCUT_VIEW"  ,objectMap,context);
    	if(!isGame){
    		keyShortLandCutView = XmlCacheUtils.getCacheView("DEFAULT_KEYBOARD_SHORTCUT_LAND_VIEW"  ,objectMap,context);
    	}
    	
    }
    
    private void initKeyBoardFunView(){
    	keyBoardFunView = XmlCacheUtils.getCacheView(isGame, isGame ? "ENJOY_KEYBOARD_PORTRAIT_FUN_VIEW" : "DEFAULT_KEYBOARD_FUN_VIEW", objectMap, context);
    	if(!isGame){
    		keyBoardFunLandView = XmlCacheUtils.getCacheView("DEFAULT_KEYBOARD_FUN_LAND_VIEW", objectMap, context);
    	}
    }
	
	
	public void onConfigurationChange(Configuration newConfig) {
		// Each show call with true rebuilds a panel for the new orientation only if it is
		// currently showing.
		isOrientation = true;
		showKeyboardBaseView(true);
		showKeyboardFunView(true);
		showKeyShortCutView(true);
	}
	
	
	/**
	 * Last accepted height and rectangle, used to ignore repeated reports.
	 */
	private int lastBottom = 0,lastTop = 0,lastDifferentHeight = 0;

	/**
	 * Acts only when the height changed and the rectangle moved and is not all zero. Example: at
	 * density 2, differences 800 with isShowCtrl set lifts the bar 800 px and reports 126 + 800 =
	 * 926. A drop to 0 after a height was applied, outside rotation, runs the full exit.
	 */
	public void updateHeightDifferences(int differences, Rect r){
		if(differences != lastDifferentHeight){
			if((lastBottom != r.bottom || lastTop != r.top) && (r.bottom != 0 || r.top != 0)){
				// The 50 px threshold filters small layout changes that are not a keyboard.
				if(differences > 50 && isShowCtrl){
					showKeyboardCtrlView(differences);//初始化用来显示控制键View
					mDesktopView.setKeyboardHeight(DisplayUtils.dp2px(63,getContext()) + differences);
					setKeyBoardHeight(DisplayUtils.dp2px(63,getContext()) + differences);
					//取消隐藏虚拟键盘
					mHandler.removeMessages(REFRESH_KEYBOARDH21);
					isHideCtrl = true;
					isOrientation = false;
					keyboardHeight = differences;
				}else if(differences == 0 && isHideCtrl && !isOrientation){
					//隐藏系统输入控制键盘
					handleExit();
					if(mChangeListener != null){
						mChangeListener.onExit();
					}
				}
				
				// Only accepted values are saved; a rejected one such as 30 leaves the previous
				// state to compare against.
				if(differences == 0 || (differences > 50 && isShowCtrl)){
					lastDifferentHeight = differences;
					lastBottom = r.bottom;
					lastTop = r.top;// 保存值
				}
			}
		}
	}
	
	/**
	 * If no height measurement cancels it within 1 s, the refresh lifts the bar to the last
	 * keyboardHeight, which is 0 before any measurement.
	 */
	public void show() {
		isShowCtrl = true;
		showSoftInput(mDesktopView);
		mHandler.sendEmptyMessageDelayed(REFRESH_KEYBOARDH21, 1000);
	}
	
	
	/**
	 * The wrapper is created lazily on first use; a negative translation moves the bar up by
	 * height px.
	 */
	private void showKeyboardCtrlView(int height) {
		if(null == mKeyboardCtrlView){
    		mKeyboardCtrlView = new KeyboardCtrlView(view);
    		mKeyboardCtrlView.setOnSubViewClickListener(this);
    	}
    	view.setTranslationY(-height);
    	mKeyboardCtrlView.show();
    }
	
	/**
	 * Zero heights are reported only when the bar wrapper exists.
	 */
	private void hideKeyboardCtrlView() {
		if(null != mKeyboardCtrlView){
			mKeyboardCtrlView.hide();
			mDesktopView.setKeyboardHeight(0);
			setKeyBoardHeight(0);
		}
	}
	
	/**
	 * Also clears the shortcut toggle on the bar before hiding the panel.
	 */
	private void hideKeyShortCutView(){
		if(null != mKeyboardCtrlView){
			mKeyboardCtrlView.clearShortCutDown();
		}
		hideKeyBoardView(mKeyShortCutsView);
	}
	
	private void hideKeyboardFunView(){
		hideKeyBoardView(mKeyboardFunView);
	}
	
    private void hideKeyboardBaseView(){
    	hideKeyBoardView(mKeyboardBaseView);
	}
	
	/**
	 * Does nothing for a wrapper not yet built; otherwise it hides it, reports a zero panel height
	 * on all three channels and re-snaps the desktop.
	 */
	private void hideKeyBoardView(XmlView keyView){
		if(null != keyView){
			keyView.hide();
			updateViewHeight(false, 0);
			mDesktopView.setKeyboardViewHeight(0);
			setKeyboardViewHeight(0);
			mDesktopView.applySnap();
		}
	}
	
	/**
	 * Detaches each given view from the parent container, used both for full teardown and to drop
	 * both orientation variants before one is re-added.
	 */
	private void remoteViews(View... viewss){
		for (View view : viewss) {
			if (null != desktopView) {
				desktopView.removeView(view);
			}
		}
	}
	
	/**
	 * flag true is a rotation refresh and acts only if the panel is showing, always rebuilding it.
	 * flag false is a user request that always shows, rebuilding only if no wrapper exists or the
	 * orientation changed. The statistics event fires on every call.
	 */
	private void showKeyboardBaseView(boolean flag){
		StatisticUtil.onEvent(context, "_remote_desktop_base_keyboard");
    	// && binds tighter than ||, so this reads (flag && panel showing) || !flag.
    	if(flag && null != mKeyboardBaseView && mKeyboardBaseView.isShow()|| !flag){
    		if(flag){
    			hideKeyboardBaseView();
    		}
    		// Compared before lastBaseViewRotationScreen is updated below, so it detects a
    		// rotation since the last show.
    		boolean rotationScreenChange = lastBaseViewRotationScreen != isPortrait();
    		if(null == mKeyboardBaseView || flag || rotationScreenChange){
    			View panelView = null;
    			if(isPortrait()){
    				panelView = keyBoardBaseView;
    			}else{
    				panelView = keyBoardBasLandView;
    			}
    			// Both variants are removed so only the chosen one ends up in the container.
    			remoteViews(keyBoardBaseView,keyBoardBasLandView);
                desktopView.addView(panelView,layoutParams);
    			mKeyboardBaseView = new KeyboardBaseView(panelView);
    			mKeyboardBaseView.setOnSubViewClickListener(this);
    		}
			
			/**
			 * 显示键盘控制键View
			 */
			int hight = 0;
			lastBaseViewRotationScreen = isPortrait();
			if(lastBaseViewRotationScreen){
				hight = DisplayUtils.dp2px(197, getContext());
			}else{
				hight = DisplayUtils.dp2px(157, getContext());
			}
			// onChange gets screen height minus the lift; for example, a 1920 px portrait screen
			// at density 2 gives 1920 - 394 = 1526.
			showKeyboardCtrlView(hight);
			updateViewHeight(true,DisplayUtils.getScreenHeight(getContext()) - hight);
			mKeyboardBaseView.show();
			
			int h = 0;
			if(lastBaseViewRotationScreen){
				h = DisplayUtils.dp2px(260, getContext());
			}else{
				h = DisplayUtils.dp2px(210, getContext());
			}
			
			// The panel height sent to the mask layer and listener (260dp portrait, 210dp
			// landscape) differs from the bar lift above.
			mDesktopView.setKeyboardViewHeight(h);
			setKeyboardViewHeight(h);
    	}
	}
	
    public void removeViews(){
    	remoteViews(view,keyBoardBaseView,keyBoardBasLandView,keyShortCutView,keyShortLandCutView,keyBoardFunView,keyBoardFunLandView);
    }
    
    /**
     * 多次点击键盘控制键按钮
     */
    private void switchKeyboardFunBaseSoft(boolean fail){
    	boolean fun = mKeyboardCtrlView.isFunDown();
		boolean more = mKeyboardCtrlView.isMoreDown();
    	if(!fun && !more){//未按下更多和功能键
			isShowCtrl = true;
    		// Re-arms the same 1 s fallback refresh as show().
    		mHandler.sendEmptyMessageDelayed(REFRESH_KEYBOARDH21, 1000);
    		showSoftInput(mDesktopView);
    		hideKeyShortCutView();
    		hideKeyboardBaseView();
    		hideKeyboardFunView();
    	}else if(fun && more && fail || fun && !more){//功能键已按下
    		hideKeyBoardCtrl();
    		hideKeyboardFunView();
    		hideKeyShortCutView();
    		showKeyboardBaseView(false);
    	}else{
    		hideKeyBoardCtrl();
    		hideKeyboardBaseView();
    		hideKeyShortCutView();
    		showKeyboardFunView(false);
    	}
    }
    
    /**
     * 显示快捷键面板
     */
    private void handleKeyShortCut(){
    	// Toggling the shortcut button on opens its panel; toggling it off falls back to the
    	// fun/base/soft choice.
    	if(mKeyboardCtrlView.isShortCutDown()){
    		showShortCut();
    	}else{
    		switchKeyboardFunBaseSoft(false);
    	}
    }
    
    private void showShortCut(){
    	// Modifiers held on the bar are released remotely and the fun toggles cleared before the
    	// shortcut panel replaces the other views.
    	clearKeyboardCtrlFunDown();
    	hideKeyBoardCtrl();
    	hideKeyboardBaseView();
    	hideKeyboardFunView();
    	showKeyShortCutView(false);
    }
    
    private void hideKeyBoardCtrl(){
    	// Clearing both flags stops updateHeightDifferences from lifting the bar or running the
    	// exit until show() sets isShowCtrl again.
    	isHideCtrl = false;
    	isShowCtrl = false;
    	mHandler.removeMessages(REFRESH_KEYBOARDH21);
    	hideSoftInput();
    	hideKeyboardCtrlView();
    }
	/**
	 * 显示组合键盘View
	 */
	private void showKeyShortCutView(boolean change) {
		StatisticUtil.onEvent(context, "_remote_desktop_short_cuts");
		// Same refresh-or-show rule as the base panel. Unlike the base and function panels, this
		// one does not call onChange.
		if(change && null != mKeyShortCutsView && mKeyShortCutsView.isShow() || !change){
			if(change){
    			hideKeyShortCutView();
    		}
			boolean orientationChange = lastShortKeyViewRotation != isPortrait();
    		if(null == mKeyShortCutsView || change || orientationChange){
    			View panelView = null;
    			if(isPortrait()){
    				panelView = keyShortCutView;
    			}else{
    				panelView = keyShortLandCutView;
    			}
    			remoteViews(keyShortCutView, keyShortLandCutView);
    			desktopView.addView(panelView,layoutParams);
    			// This wrapper is given the JNI object directly.
    			mKeyShortCutsView = new KeyboardShortcutsView(panelView, mDesktopJni);
    			mKeyShortCutsView.setOnSubViewClickListener(this);
    		}
			
			int hight1 = 0;
			lastShortKeyViewRotation = isPortrait();
			if(lastShortKeyViewRotation){
				hight1 = DisplayUtils.dp2px(216, getContext());
			}else{
				hight1 = DisplayUtils.dp2px(108, getContext());
			}
			
			showKeyboardCtrlView(hight1);
			mKeyShortCutsView.show();	

			int hight2 = 0;
			if(lastShortKeyViewRotation){
				hight2 = DisplayUtils.dp2px(279, getContext());
			}else{
				hight2 = DisplayUtils.dp2px(171, getContext());
			}
			
			mDesktopView.setKeyboardViewHeight(hight2);
			setKeyboardViewHeight(hight2);
		}
	}
	
    private void showKeyboardFunView(boolean flag){
    	StatisticUtil.onEvent(context, "_remote_desktop_fun_keyboard");
    	// Same refresh-or-show rule as the base panel, with a 293dp or 157dp bar lift and a 346dp
    	// or 220dp reported panel height.
    	if(flag && null != mKeyboardFunView && mKeyboardFunView.isShow()|| !flag){
    		if(flag){
    			hideKeyboardFunView();
    		}
    		boolean rotationScreenChange = lastFunViewRotationPortrait != isPortrait();
    		if(null == mKeyboardFunView || flag || rotationScreenChange){
    			remoteViews(keyBoardFunView,keyBoardFunLandView);
    			View panelView = null;
    			if(isPortrait()){
    				panelView = keyBoardFunView;
    			}else{
    				panelView = keyBoardFunLandView;
    			}
    			desktopView.addView(panelView,layoutParams);
    			mKeyboardFunView = new KeyboardFunView(panelView);
    			mKeyboardFunView.setOnSubViewClickListener(this);
    		}
    		
			/**
			 * 显示键盘控制键View
			 */
			int hight = 0;
			lastFunViewRotationPortrait = isPortrait();
			if(lastFunViewRotationPortrait){
				hight = DisplayUtils.dp2px(293, getContext());
			}else{
				hight = DisplayUtils.dp2px(157, getContext());
			}
			showKeyboardCtrlView(hight);
			updateViewHeight(true,DisplayUtils.getScreenHeight(getContext()) - hight);
			mKeyboardFunView.show();
			
			int h = 0;
			if(lastFunViewRotationPortrait){
				h = DisplayUtils.dp2px(346, getContext());
			}else{
				h = DisplayUtils.dp2px(220, getContext());
			}
			mDesktopView.setKeyboardViewHeight(h);
			setKeyboardViewHeight(h);
    	}
	}
    
    /**
     * Reports the bar-plus-soft-keyboard height; zero means closed.
     */
    private void setKeyBoardHeight(int height){
    	 if(null != mListener){
    		 mListener.onKeyBoardChange(height);
    	 }
    }
    
    /**
     * Reports the height taken by the shown panel.
     */
    private void setKeyboardViewHeight(int height){
    	if(null != mListener){
    		mListener.onKeyBoardViewChange(height);
   	 	}
    }
    
    /**
     * Reports a position and whether a panel is shown.
     */
    private void updateViewHeight(boolean state,int height){
    	if(mChangeListener != null){
    		mChangeListener.onChange(height, state);
    	}
    }
    
	@Override
	public void onSubViewClick(Object o, View view) {
		if (o == mKeyboardCtrlView) {
			handleKeyboardCtrl(view);
		} else if (o == mKeyboardBaseView) {
			handleKeyboardBase(view);
		}else if(o == mKeyboardFunView){
			handleKeyboardFunKey(view);
		}
	}
	
	@Override
	public boolean onSubViewTouch(Object o, View view, MotionEvent event) {
		if (o == mKeyboardFunView) {
			handleKeyboardFunKey(view,event);
		}
		return false;
	}
	
	private void handleKeyboardBase(View view){
		// Each base key is sent as a down immediately followed by an up.
		String keycode_down = KeyboardBaseView.mKey.get(view.getId());
		mDesktopJni.SendKeyDown(keycode_down, 0);
		mDesktopJni.SendKeyUp(keycode_down, 0);
	}
	
	/**
	 * 键盘控制键是否打开过
	 */
	public boolean isShow() {
		// True once a measured keyboard height was applied, false again after the bar is hidden.
		return isHideCtrl;
	}
	
	/**
	 * 退出键盘菜单
	 */
	public void handleExit(){
		// Held modifiers are released remotely before their toggles are cleared, then every view
		// is hidden and heights reset to zero.
		clearKeyboardCtrlDown();
		hideKeyBoardCtrl();
		hideKeyShortCutView();
		hideKeyboardFunView();
		hideKeyboardBaseView();
		mDesktopView.setKeyboardHeight(0);
		setKeyBoardHeight(0);
		mDesktopView.applySnap();
		StatisticUtil.onEvent(context, "_remote_desktop_close_keyboard");
	}
	
	/**
	 * Sends a key up for each modifier toggled down on the bar so the remote side does not keep it
	 * pressed; the toggle states themselves are left unchanged.
	 */
	private void clearKeyboardCtrl(){
		if(null == mKeyboardCtrlView){
    		return;
    	}
    	//如果ctrl键已经按下,则松开手指
		if(mKeyboardCtrlView.isCtrlDown()){
			mKeycode_Up = KeyboardCtrlView.mKey.get(R.id.btn_id_ctrl);
			mDesktopJni.SendKeyUp(mKeycode_Up, 0);
		}
		//如果shift键已经按下,则松开手指
		if(mKeyboardCtrlView.isShiftDown()){
			mKeycode_Up = KeyboardCtrlView.mKey.get(R.id.btn_id_shift);
			mDesktopJni.SendKeyUp(mKeycode_Up, 0);
		}
		//如果alt键已经按下,则松开手指
		if(mKeyboardCtrlView.isAltDown()){
			mKeycode_Up = KeyboardCtrlView.mKey.get(R.id.btn_id_alt);
			mDesktopJni.SendKeyUp(mKeycode_Up, 0);
		}
		//如果win键已经按下,则松开手指
		if(mKeyboardCtrlView.isWinDown()){
			mKeycode_Up = KeyboardCtrlView.mKey.get(R.id.btn_id_win);
			mDesktopJni.SendKeyUp(mKeycode_Up, 0);
		}
	}
	
	/**
	 * Both variants release held modifiers and differ only in which wrapper clear method follows.
	 */
	private void clearKeyboardCtrlFunDown(){
		clearKeyboardCtrl();
		
		if(null != mKeyboardCtrlView){
			mKeyboardCtrlView.clearAllFunDown();
		}
	}
	
	private void clearKeyboardCtrlDown(){
		clearKeyboardCtrl();
		if(null != mKeyboardCtrlView){
			mKeyboardCtrlView.clearAllDown();
		}
	}
	
	/**
	 * Ids other than the four named buttons are looked up in KeyboardCtrlView.mKey as keys; the
	 * button's pressed state decides down or up, so a toggled key is held until toggled off.
	 */
	private void handleKeyboardCtrl(View view) {
		int id = view.getId();
		if(R.id.btn_id_defined == id){//自定义键盘
			StatisticUtil.onEvent(context, "_remote_desktop_defined_defined");
			handleExit();
			if (null != mChangeListener) {
				mChangeListener.onUsedDefined();
			}
		}else if(R.id.btn_id_pack_up == id){//收缩(收起键盘)
			handleExit();
			if(null != mChangeListener){
				mChangeListener.onExit();
			}
		}else if(R.id.btn_id_more_one == id){//更多
			switchKeyboardFunBaseSoft(false);
		}else if(R.id.btn_id_shortcut == id){//组合键
			handleKeyShortCut();
		}else{
			/**
			 * 处理多次点击功能键问题 
			 */
			switchKeyboardFunBaseSoft(true);
			mKeycode_Up = KeyboardCtrlView.mKey.get(view.getId());
			if(view.isPressed()){
				mDesktopJni.SendKeyDown(mKeycode_Up, 0);
			}else{
				mDesktopJni.SendKeyUp(mKeycode_Up, 0);
			}
		}
	}
	
    private void handleKeyboardFunKey(View view){
		// The click path sends a combined down-and-up for one tap.
		String keycode_down_view = KeyboardFunView.mKey.get(view.getId());
		mDesktopJni.SendKeyDownAndUp(keycode_down_view, 0);
	}
	
	/**
	 * The touch path sends down on ACTION_DOWN and up on ACTION_UP, ACTION_OUTSIDE or
	 * ACTION_CANCEL, so a held key repeats remotely for as long as it is pressed.
	 */
	private boolean handleKeyboardFunKey(View view,MotionEvent event){
		int action = event.getAction();
		String keycode_down_view = KeyboardFunView.mKey.get(view.getId());
		if(action == MotionEvent.ACTION_DOWN){
			mDesktopJni.SendKeyDown(keycode_down_view, 0);
		}else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_OUTSIDE || action == MotionEvent.ACTION_CANCEL){
			mDesktopJni.SendKeyUp(keycode_down_view, 0);
		}
		return false;
	}
	/**
	 * 显示系统键盘
	 */
	public void showSoftInput(View view){
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(null != imm && null != view){
			// Does nothing when no view is given.
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		}
	}
	/**
	 * 隐藏系统键盘
	 */
	public void hideSoftInput(){
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(null != imm && null != mDesktopView){
			// Hides using the mask layer's window token, whichever view the keyboard was shown
			// for.
			imm.hideSoftInputFromWindow(mDesktopView.getWindowToken(),0);
		}
	}
	
	private boolean isPortrait(){
		// Any orientation other than portrait, including undefined, counts as landscape.
		return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
    
	public void setOnKeyBoardChangeListener(KeyBoardViewChangeListener listener){
		this.mListener = listener;
	}
	
	public void setOnKeyBoardStatusListener(onKeyBoardListener listener){
		mChangeListener = listener;
	}
	
	private Context getContext(){
		return context;
	}
	
	/**
	 * Status callbacks: onChange carries a position and panel state, onExit fires when the
	 * keyboard closes, onUsedDefined when the custom keyboard button is chosen.
	 */
	public interface onKeyBoardListener{
		//当键盘控制键是否显示时
		public void onChange(int hight,boolean flag);
		//当键盘退出时调用
		public void onExit();
		//点击自定义键盘
		public void onUsedDefined();
	}
}
