/*
 * Adapts the remote desktop screen for controlling an Android device. It swaps the inherited tool
 * bar, pop bar and mouse for a draggable floating ball, which opens one of two centered menus: one
 * for control sessions, chosen when isControl() is true, and one for view-only sessions.
 * onCreateView builds the base layout, then initListener creates the ball and the global-layout
 * listener, then init places the ball and inflates both menus. That order matters because init and
 * initControlPop read androidBall. Menu buttons send key presses, reboot, shutdown and rotation
 * requests through mDesktopJni, or take screenshots and toggle recording on mDesktopView. Once the
 * ball's keyboard button is first tapped, the layout listener tracks the soft keyboard: it shifts
 * the desktop up and shows a scaled-down MoveDesktopTool whose dragging pans it back.
 */
package com.brivatia.sunlogin.ui.remote;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.util.ScreenShotUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.view.AndroidBall;
import com.brivatia.sunlogin.view.MoveDesktopTool;
import com.brivatia.sunlogin.view.RemoteDesktopView;

public class RemoteAndroidDesktopUI extends RemoteDesktopUI {
    private static final String TAG = "RemoteAndroidDesktopUI";
    /**
     * Floating ball created in initListener and added to rootView in init. Its callbacks drive
     * dragging, edge snapping, menu toggling and the soft keyboard.
     */
    private AndroidBall androidBall;
    /**
     * Menu toggled by the ball when isControl() is true. It holds key, power, volume, keyboard,
     * recording, screenshot and rotation buttons.
     */
    private View android_control_pop;
    /**
     * Smaller menu toggled by the ball when isControl() is false. It offers only recording,
     * screenshot, rotation and ending the session.
     */
    private View android_view_pop;
    private static final int SHOW_SOFT_INPUT = 0;
    /**
     * Written by onGlobalLayout from heightDifference (0 means false) and read by keyboardClick to
     * choose hide or show. It is false until the first layout pass after the listener is
     * registered.
     */
    private boolean isshowingkeyboard;
    private FrameLayout fl_android_menu_up;
    private FrameLayout fl_android_menu_down;
    private FrameLayout fl_android_menu_restart;
    private FrameLayout fl_android_menu_shutdown;
    private FrameLayout fl_android_menu_btn_voice_down;
    private FrameLayout fl_android_menu_btn_voice_up;
    private FrameLayout fl_android_menu_lock_screen;
    private FrameLayout fl_android_menu_open_recording;
    private FrameLayout fl_android_menu_screenshot;
    private FrameLayout fl_android_menu_mune;
    private FrameLayout btn_android_menu_btn_end_remote;
    private FrameLayout fl_android_menu_home;
    private FrameLayout fl_android_menu_back;
    private FrameLayout fl_android_menu_switch_screen;
    private FrameLayout fl_android_menu_keyboard;
    private ImageView iv_android_menu_recording;
    private ImageView iv_android_menu_keyboard;
    private ImageView iv_switch_screen;
    private TextView tv_android_recording_control;
    private TextView tv_switch_screen;
    private FrameLayout fl_android_menu_switch_screen_view;
    private ImageView iv_switch_screen_view;
    private TextView tv_switch_screen_view;
    private FrameLayout fl_android_menu_open_recording_view;
    private FrameLayout fl_android_menu_screenshot_view;
    private Button btn_android_menu_btn_end_remote_view;
    private ImageView iv_android_menu_recording_view;
    private TextView tv_android_recording_view;
    /**
     * Miniature created on the first layout pass that finds the keyboard open, then reused. Its
     * vertical position inside fl_tool mirrors the desktop view's vertical pan.
     */
    private MoveDesktopTool tool;
    /**
     * Black frame holding tool, created once and added to rootView. It is hidden when the keyboard
     * closes and repositioned above the keyboard when it opens.
     */
    private FrameLayout fl_tool;
    /**
     * Root view height minus visible frame height, in pixels, from the latest layout pass. onMove
     * and onConfigurationChanged reuse it to size the frame and to set the desktop's top pan
     * limit.
     */
    private int heightDifference;
    private boolean horizontal_screen;
    /**
     * Registered only from the ball's keyboardClick, never at creation, so keyboard tracking
     * starts with the first keyboard tap. onDestroy removes it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the inherited layout. Keeping it as rootView lets every later add
        // and remove of the ball, menus and tool frame target that same group.
        rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // Must precede init, which sets layout params on androidBall and adds it to rootView.
        initListener();
        init();
        return rootView;
    }

    private void initListener() {
        androidBall = new AndroidBall(getActivity(), new AndroidBall.BallListener() {
            public void onBallMove(float offsetX, float offsetY) {
                androidBall.setTranslationX(androidBall.getTranslationX() + offsetX);
                // Horizontal moves always apply, and toside fixes x on release. A vertical move
                // applies only upward while translationY is above 0, or downward while it is below
                // the screen height plus 54 px. For example, at translationY 0 an upward offset of
                // -5 is dropped.
                if (offsetY < 0 && androidBall.getTranslationY() > 0 || offsetY > 0 && androidBall.getTranslationY() < UIUtils.getScreenHeight(getActivity()) + 54) {
                    androidBall.setTranslationY(androidBall.getTranslationY() + offsetY);
                }
            }

            public void toside() {
                // On release, y is clamped to [0, screen height - ball height]. x is then animated over 500 ms
                // to the nearer side: 0 on the left, or screen width minus the 43 dp ball width on
                // the right. For example, with a width of 1080, a ball at 600 snaps right.
                float y = androidBall.getTranslationY();
                //上,下边界判断
                if (y < 0) {//上边界
                    androidBall.setTranslationY(0);
                } else if (y > UIUtils.getScreenHeight(getActivity()) - androidBall.getHeight())//下边界
                    androidBall.setTranslationY(UIUtils.getScreenHeight(getActivity()) - androidBall.getHeight());
                float x = androidBall.getTranslationX();
                // Integer half of the screen width; a ball exactly at that value goes to the right
                // side.
                if (x < UIUtils.getScreenWidth(getActivity()) / 2) {
                    ObjectAnimator oa = new ObjectAnimator();
                    oa = ObjectAnimator.ofFloat(androidBall, "translationX", 0);
                    oa.setDuration(500);
                    oa.start();
                } else {
                    ObjectAnimator oa = new ObjectAnimator();
                    oa = ObjectAnimator.ofFloat(androidBall, "translationX", UIUtils.getScreenWidth(getActivity()) - UIUtils.dp2px(43, getActivity()));
                    oa.setDuration(500);
                    oa.start();
                }
            }

            @Override
            public void onClick() {
                // isShown is also false when an ancestor is hidden. INVISIBLE, not GONE, keeps the
                // menu attached and measured in rootView, so the next tap only flips visibility.
                if (isControl()) {
                    if (android_control_pop.isShown()) {
                        android_control_pop.setVisibility(View.INVISIBLE);
                    } else {
                        android_control_pop.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (android_view_pop.isShown()) {
                        android_view_pop.setVisibility(View.INVISIBLE);
                    } else {
                        android_view_pop.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void keyboardClick() {
                // Removing before adding means repeated taps leave exactly one registration. The
                // listener then stays attached and keeps following keyboard changes until
                // onDestroy.
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
                // isshowingkeyboard reflects the last layout pass, so the button alternates
                // between hiding and showing the soft keyboard.
                if (isshowingkeyboard) {
                    hideSoftInput();
                } else {
                    showSoftInput(mDesktopView);
                }
            }
        });

        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Immersive sticky full-screen flags are reapplied on every layout pass the
                // listener sees.
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                // the part of the root view not covered by the visible frame is taken by the soft keyboard
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                // For example, a root height of 1920 and a visible frame from 0 to 1100 give 820
                // px taken by the keyboard. A result of 0 is read as keyboard hidden.
                heightDifference = screenHeight - (r.bottom - r.top);
                // Hidden keyboard: the miniature frame is hidden and the desktop is restored to
                // its unshifted position.
                if (heightDifference == 0) {
                    isshowingkeyboard = false;
                    if (fl_tool != null && fl_tool.isShown()) {
                        fl_tool.setVisibility(View.INVISIBLE);
                    }
                    mDesktopView.setTranslationY(0);
                } else {
                    isshowingkeyboard = true;
                    // Raising the desktop by the keyboard height keeps its lower part visible.
                    // Tool at 0 matches this offset, just as onMove pairs tool position 0 with
                    // -heightDifference.
                    mDesktopView.setTranslationY(-heightDifference);
                    if (tool != null) {
                        tool.setTranslationY(0);
                    }
                    // The ball is moved to 50 dp from the top whenever the keyboard is found open.
                    androidBall.setTranslationY(UIUtils.dp2px(50, getActivity()));
                    if (tool == null) {
                        tool = new MoveDesktopTool(getActivity(), mDesktopJni, new MoveDesktopTool.ToolEvent() {
                            @Override
                            public void onMove(float offsetY) {
                                // The drag offset moves the tool within [0, frame height - tool
                                // height], and the desktop moves by the same offset times
                                // SCALE_NUM so both stay in proportion. Past the top, the tool
                                // pins to 0 and the desktop to -heightDifference. Past the bottom,
                                // the tool pins to its maximum and the desktop to 0. For example,
                                // a 10 px drag pans the desktop 10 * SCALE_NUM px.
                                if (tool.getTranslationY() + offsetY >= 0
                                        && tool.getTranslationY() + offsetY <= fl_tool.getLayoutParams().height - tool.getViewHeight()) {
                                    tool.setTranslationY(tool.getTranslationY() + offsetY);
                                    mDesktopView.setTranslationY(mDesktopView.getTranslationY() + offsetY * MoveDesktopTool.SCALE_NUM);
                                } else if (tool.getTranslationY() + offsetY < 0) {
                                    tool.setTranslationY(0);
                                    mDesktopView.setTranslationY(-heightDifference);
                                } else if (tool.getTranslationY() + offsetY > fl_tool.getLayoutParams().height - tool.getViewHeight()) {
                                    tool.setTranslationY(fl_tool.getLayoutParams().height - tool.getViewHeight());
                                    mDesktopView.setTranslationY(0);
                                }
                            }
                        });
                        // The tool is the screen scaled down by SCALE_NUM with integer division.
                        // Its height omits heightDifference, which leaves room to slide inside the
                        // taller frame.
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(UIUtils.getScreenWidth(getActivity()) / MoveDesktopTool.SCALE_NUM, UIUtils.getScreenHeight(getActivity()) / MoveDesktopTool.SCALE_NUM);
                        tool.setLayoutParams(lp);
                        // Links the new miniature to the desktop view; this happens once, since
                        // tool is created only once.
                        mDesktopView.bindMoveDesktopTool(tool);
                    }
                    if (fl_tool == null) {
                        fl_tool = new FrameLayout(getActivity());
                        // The frame is (screen height + heightDifference) / SCALE_NUM tall. If
                        // getViewHeight matches the tool's layout height, the tool can travel
                        // about heightDifference / SCALE_NUM, which maps to heightDifference of
                        // desktop pan.
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(UIUtils.getScreenWidth(getActivity()) / MoveDesktopTool.SCALE_NUM, (UIUtils.getScreenHeight(getActivity()) + heightDifference) / MoveDesktopTool.SCALE_NUM);
                        fl_tool.setLayoutParams(lp);
                        fl_tool.setBackgroundColor(Color.parseColor("#ff000000"));
                        fl_tool.addView(tool);
                        // Added after the ball and menus, so the frame is drawn above them in
                        // rootView.
                        rootView.addView(fl_tool);
                    }
                    // The keyboard height can change between passes, so the frame size is derived
                    // again. setLayoutParams requests another layout, which fires this listener
                    // again, so it is called only when a value differs.
                    ViewGroup.LayoutParams lp = fl_tool.getLayoutParams();
                    if (lp.height != (UIUtils.getScreenHeight(getActivity()) + heightDifference) / MoveDesktopTool.SCALE_NUM) {
                        lp.height = (UIUtils.getScreenHeight(getActivity()) + heightDifference) / MoveDesktopTool.SCALE_NUM;
                        fl_tool.setLayoutParams(lp);
                    }
                    if (lp.width != UIUtils.getScreenWidth(getActivity()) / MoveDesktopTool.SCALE_NUM) {
                        lp.width = UIUtils.getScreenWidth(getActivity()) / MoveDesktopTool.SCALE_NUM;
                        fl_tool.setLayoutParams(lp);
                    }
                    // Places the frame 5 dp from the right edge and 5 dp above the top of the
                    // keyboard, using the frame's last measured size.
                    fl_tool.setTranslationX(UIUtils.getScreenWidth(getActivity()) - fl_tool.getWidth() - UIUtils.dp2px(5, getActivity()));
                    fl_tool.setTranslationY(UIUtils.getScreenHeight(getActivity()) - heightDifference - fl_tool.getHeight() - UIUtils.dp2px(5, getActivity()));
                    fl_tool.setVisibility(View.VISIBLE);
                }
            }
        };


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs only after the tool frame exists, that is, after the keyboard has been seen open.
        // It resizes and repositions the frame and tool for the new screen size with the last
        // heightDifference, and each layout change is applied only when a value differs.
        if (fl_tool != null) {
            ViewGroup.LayoutParams lp = fl_tool.getLayoutParams();
            if (lp.height != (UIUtils.getScreenHeight(getActivity()) + heightDifference) / MoveDesktopTool.SCALE_NUM) {
                lp.height = (UIUtils.getScreenHeight(getActivity()) + heightDifference) / MoveDesktopTool.SCALE_NUM;
                fl_tool.setLayoutParams(lp);
            }
            if (lp.width != UIUtils.getScreenWidth(getActivity()) / MoveDesktopTool.SCALE_NUM) {
                lp.width = UIUtils.getScreenWidth(getActivity()) / MoveDesktopTool.SCALE_NUM;
                fl_tool.setLayoutParams(lp);
            }
            // Same placement rule as onGlobalLayout: 5 dp in from the right edge and 5 dp above
            // the keyboard area.
            fl_tool.setTranslationX(UIUtils.getScreenWidth(getActivity()) - fl_tool.getWidth() - UIUtils.dp2px(5, getActivity()));
            fl_tool.setTranslationY(UIUtils.getScreenHeight(getActivity()) - heightDifference - fl_tool.getHeight() - UIUtils.dp2px(5, getActivity()));
            if (tool != null) {
                ViewGroup.LayoutParams lp_tool = tool.getLayoutParams();
                if (lp_tool.width != UIUtils.getScreenWidth(getActivity()) / MoveDesktopTool.SCALE_NUM) {
                    lp_tool.width = UIUtils.getScreenWidth(getActivity()) / MoveDesktopTool.SCALE_NUM;
                    tool.setLayoutParams(lp_tool);
                }
                // Tool height again excludes heightDifference, keeping its travel inside the frame
                // equal to heightDifference / SCALE_NUM.
                if (lp_tool.height != UIUtils.getScreenHeight(getActivity()) / MoveDesktopTool.SCALE_NUM) {
                    lp_tool.height = UIUtils.getScreenHeight(getActivity()) / MoveDesktopTool.SCALE_NUM;
                    tool.setLayoutParams(lp_tool);
                }
            }
        }
    }


    private void init() {
        mDesktopView.setAndroidMode(true);
        mDesktopView.setOnGetBitmapSizeListener(new RemoteDesktopView.OnGetBitmapSizeListener() {
            @Override
            public void onGetBitmapSize(float x, float y) {
                //分辨率的比例认为是横屏或竖屏标准
                if (x > y) {
                    // The local orientation is forced to match the remote frame's aspect only when
                    // they disagree; a square frame (x equal to y) changes nothing. For example, a
                    // 1920 x 1080 frame while in portrait requests landscape and shows the
                    // vertical_screen icon on both menus.
                    if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        iv_switch_screen.setImageResource(R.drawable.vertical_screen);
                        iv_switch_screen_view.setImageResource(R.drawable.vertical_screen);
                        tv_switch_screen.setText(R.string.remote_android_screen_rotation);
                        tv_switch_screen_view.setText(R.string.remote_android_screen_rotation);
                    }
                } else if (y > x) {
                    // Mirror case: a taller-than-wide frame while in landscape requests portrait
                    // and shows the horizontal_screen icon.
                    if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//当前是横屏
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        iv_switch_screen.setImageResource(R.drawable.horizontal_screen);
                        iv_switch_screen_view.setImageResource(R.drawable.horizontal_screen);
                        tv_switch_screen.setText(R.string.remote_android_screen_rotation);
                        tv_switch_screen_view.setText(R.string.remote_android_screen_rotation);
                    }
                }
            }
        });

        // The inherited tool bar, pop bar and mouse are hidden and removed from rootView; the ball
        // and the two menus replace them.
        mMenuToolBar.setVisibility(View.INVISIBLE);
        mMenuPopBar.setVisibility(View.INVISIBLE);
        rootView.removeView(mMenuToolBar);
        rootView.removeView(mMenuPopBar);
        rootView.removeView(mouse);
        // Ball width is 43 dp, and height is two 43 dp slots plus a 2 dp gap, each converted
        // separately. For example, at 3 px per dp that is 129 * 2 + 6 = 264 px.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(UIUtils.dp2px(43, getActivity()), UIUtils.dp2px(43, getActivity()) * 2 + UIUtils.dp2px(2, getActivity()));
        androidBall.setLayoutParams(lp);
        rootView.addView(androidBall);
        // Starting position: 200 dp from the top, at x 0.
        androidBall.setTranslationY(UIUtils.dp2px(200, getActivity()));
        androidBall.hideKeyboard();
        // Both menus are added after the ball, so an open menu is drawn over it.
        initViewPop();
        initControlPop();

    }

    private void initViewPop() {
        android_view_pop = View.inflate(getActivity(), R.layout.android_view_pop, null);
        fl_android_menu_open_recording_view = (FrameLayout) android_view_pop.findViewById(R.id.fl_android_menu_open_recording_view);
        fl_android_menu_screenshot_view = (FrameLayout) android_view_pop.findViewById(R.id.fl_android_menu_screenshot_view);
        fl_android_menu_switch_screen_view = (FrameLayout) android_view_pop.findViewById(R.id.fl_android_menu_switch_screen_view);
        btn_android_menu_btn_end_remote_view = (Button) android_view_pop.findViewById(R.id.btn_android_menu_btn_end_remote_view);
        iv_android_menu_recording_view = (ImageView) android_view_pop.findViewById(R.id.iv_android_menu_recording_view);
        tv_android_recording_view = (TextView) android_view_pop.findViewById(R.id.tv_android_recording_view);
        iv_switch_screen_view = (ImageView) android_view_pop.findViewById(R.id.iv_switch_screen_view);
        tv_switch_screen_view = (TextView) android_view_pop.findViewById(R.id.tv_switch_screen_view);

        // Recording may already be running when this view is built, so the icon and label start
        // from the current recording state.
        if (mDesktopView.isSurfaceRecording()) {
            iv_android_menu_recording_view.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.android_menu_stop_recording));
            tv_android_recording_view.setText(getActivity().getResources().getString(R.string.remotedesktop_tools_stop_screen_recorder));
        } else {
            iv_android_menu_recording_view.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.android_menu_open_recording));
            tv_android_recording_view.setText(getActivity().getResources().getString(R.string.recording));
        }

        setViewListener();
        // 276 x 202 dp, centered in rootView, and hidden until the ball is tapped.
        FrameLayout.LayoutParams lp_view_pop = new FrameLayout.LayoutParams(UIUtils.dp2px(276, getActivity()), UIUtils.dp2px(202, getActivity()));
        lp_view_pop.gravity = Gravity.CENTER;
        android_view_pop.setLayoutParams(lp_view_pop);
        rootView.addView(android_view_pop);
        android_view_pop.setVisibility(View.INVISIBLE);
    }

    private void setViewListener() {
        fl_android_menu_open_recording_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Screen recording requires API 18 (JELLY_BEAN_MR2) or later; older devices get a
                // toast instead. The label is flipped from the state before screenRecorder()
                // toggles it, so it shows the action now available.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    android_view_pop.setVisibility(View.INVISIBLE);
                    if (mDesktopView.isSurfaceRecording()) {
                        iv_android_menu_recording_view.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.android_menu_open_recording));
                        tv_android_recording_view.setText(getActivity().getResources().getString(R.string.recording));
                    } else {
                        iv_android_menu_recording_view.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.android_menu_stop_recording));
                        tv_android_recording_view.setText(getActivity().getResources().getString(R.string.remotedesktop_tools_stop_screen_recorder));
                    }
                    screenRecorder();
                } else {
                    UIUtils.showSingleToast(R.string.screenrecord_sdk_limit, getActivity());
                }
            }
        });

        fl_android_menu_screenshot_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android_view_pop.setVisibility(View.INVISIBLE);
                ScreenShotUtils.screenshot(getActivity(), mDesktopView);
            }
        });
        fl_android_menu_switch_screen_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android_view_pop.setVisibility(View.INVISIBLE);
                // The rotation is requested from the remote side, and a toast reports it.
                mDesktopJni.rotateClientScreen();
                Toast.makeText(getActivity(), R.string.screen_switching, Toast.LENGTH_SHORT).show();
            }
        });
        btn_android_menu_btn_end_remote_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android_view_pop.setVisibility(View.INVISIBLE);
                // The menu is hidden first so onBackPressed does not just close it. With no menu
                // shown, it falls through to the base class back handling.
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open menu, control menu before view menu, and returns true. Only
        // when neither is shown does it defer to the base class and return that result.
        boolean isBack = true;
        if (android_control_pop != null && android_control_pop.isShown()) {
            android_control_pop.setVisibility(View.INVISIBLE);
        } else if (android_view_pop != null && android_view_pop.isShown()) {
            android_view_pop.setVisibility(View.INVISIBLE);
        } else {
            isBack = super.onBackPressed();
        }
        return isBack;
    }

    private void initControlPop() {
        android_control_pop = View.inflate(getActivity(), R.layout.android_control_pop, null);
        fl_android_menu_down = (FrameLayout) android_control_pop.findViewById(R.id.fl_android_menu_down);
        fl_android_menu_up = (FrameLayout) android_control_pop.findViewById(R.id.fl_android_menu_up);
        fl_android_menu_restart = (FrameLayout) android_control_pop.findViewById(R.id.fl_android_menu_restart);
        fl_android_menu_shutdown = (FrameLayout) android_control_pop.findViewById(R.id.fl_android_menu_shutdown);
        fl_android_menu_btn_voice_down = (FrameLayout) android_control_pop.findViewById(R.id.fl_android_menu_btn_voice_down);
        fl_android_menu_btn_voice_up = (FrameLayout) android_control_pop.findViewById(R.id.fl_android_menu_btn_voice_up);
        fl_android_menu_lock_screen = (FrameLayout) android_control_pop.findViewById(R.id.fl_android_menu_lock_screen);
        fl_android_menu_open_recording = (FrameLayout) android_control_pop.findViewById(R.id.fl_android_menu_open_recording);
        fl_android_menu_screenshot = (FrameLayout) android_control_pop.findViewById(R.id.fl_android_menu_screenshot);
        fl_android_menu_mune = (FrameLayout) android_control_pop.findViewById(R.id.fl_android_menu_mune);
        fl_android_menu_home = (FrameLayout) android_control_pop.findViewById(R.id.fl_android_menu_home);
        fl_android_menu_back = (FrameLayout) android_control_pop.findViewById(R.id.fl_android_menu_back);
        fl_android_menu_switch_screen = (FrameLayout) android_control_pop.findViewById(R.id.fl_android_menu_switch_screen);
        fl_android_menu_keyboard = (FrameLayout) android_control_pop.findViewById(R.id.fl_android_menu_keyboard);
        btn_android_menu_btn_end_remote = (FrameLayout) android_control_pop.findViewById(R.id.btn_android_menu_btn_end_remote);
        iv_android_menu_recording = (ImageView) android_control_pop.findViewById(R.id.iv_android_menu_recording);
        iv_android_menu_keyboard = (ImageView) android_control_pop.findViewById(R.id.iv_android_menu_keyboard);
        iv_switch_screen = (ImageView) android_control_pop.findViewById(R.id.iv_switch_screen);
        tv_android_recording_control = (TextView) android_control_pop.findViewById(R.id.tv_android_recording_control);
        tv_switch_screen = (TextView) android_control_pop.findViewById(R.id.tv_switch_screen);


        if (mDesktopView.isSurfaceRecording()) {
            iv_android_menu_recording.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.android_menu_stop_recording));
            tv_android_recording_control.setText(getActivity().getResources().getString(R.string.remotedesktop_tools_stop_screen_recorder));
        } else {
            iv_android_menu_recording.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.android_menu_open_recording));
            tv_android_recording_control.setText(getActivity().getResources().getString(R.string.recording));
        }
        // The keyboard button starts disabled. Its background and icon still follow the ball's
        // keyboard state below.
        fl_android_menu_keyboard.setEnabled(false);
        // init has already called hideKeyboard on the ball, so on first build this normally takes
        // the normal/lock_keyboard branch.
        if (androidBall.isShowKeyboard()) {
            fl_android_menu_keyboard.setBackgroundResource(R.drawable.shape_android_menu_btn_s_pressed);
            iv_android_menu_keyboard.setImageResource(R.drawable.open_keyboard);
        } else {
            fl_android_menu_keyboard.setBackgroundResource(R.drawable.shape_android_menu_btn_s_nomal);
            iv_android_menu_keyboard.setImageResource(R.drawable.lock_keyboard);
        }
        setControlListener();


        // 330 x 356 dp, centered, and hidden until the ball is tapped in a control session.
        FrameLayout.LayoutParams lp_view_pop = new FrameLayout.LayoutParams(UIUtils.dp2px(330, getActivity()), UIUtils.dp2px(356, getActivity()));
        lp_view_pop.gravity = Gravity.CENTER;
        android_control_pop.setLayoutParams(lp_view_pop);
        rootView.addView(android_control_pop);
        android_control_pop.setVisibility(View.INVISIBLE);
    }

    private void setControlListener() {
        fl_android_menu_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android_control_pop.setVisibility(View.INVISIBLE);
                // Each key button sends a key-down and then a key-up of the same named key, with 0
                // as the second argument, forming one full press.
                mDesktopJni.SendKeyDown("F8", 0);
                mDesktopJni.SendKeyUp("F8", 0);
            }
        });
        fl_android_menu_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android_control_pop.setVisibility(View.INVISIBLE);
                mDesktopJni.SendKeyDown("F9", 0);
                mDesktopJni.SendKeyUp("F9", 0);
            }
        });
        fl_android_menu_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android_control_pop.setVisibility(View.INVISIBLE);
                // Reboot asks for confirmation first. Only the positive button sends RestartRemote
                // and shows a toast; cancel just dismisses. The dialog is final so the button
                // listeners can dismiss it.
                final CustomDialog customDialog = new CustomDialog(getActivity());
                customDialog.setTitleText(getActivity().getResources().getString(R.string.g_dialog_title));
                customDialog.setMessageText(getActivity().getResources().getString(R.string.hostloginservice_reboot_dialog_messag_android));
                customDialog.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        customDialog.dismiss();
                    }
                });
                customDialog.setPositiveButton(R.string.reboot_rightnow,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                customDialog.dismiss();
                                mDesktopJni.RestartRemote();
                                showToast(R.string.restart_sended);
                            }
                        });
                customDialog.show();
            }
        });
        fl_android_menu_shutdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android_control_pop.setVisibility(View.INVISIBLE);
                // Same confirmation flow as reboot, but the positive button sends ShutdownRemote.
                final CustomDialog customDialog = new CustomDialog(getActivity());
                customDialog.setMessageText(getActivity().getResources().getString(R.string.hostloginservice_shutdown_dialog_message));
                customDialog.setTitleText(getActivity().getResources().getString(R.string.g_dialog_title));
                customDialog.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        customDialog.dismiss();
                    }
                });
                customDialog.setPositiveButton(R.string.shutdown_rightnow,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                customDialog.dismiss();
                                mDesktopJni.ShutdownRemote();
                                showToast(R.string.shutdown_sended);
                            }
                        });
                customDialog.show();
            }
        });
        fl_android_menu_btn_voice_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, the two volume buttons leave the menu open, so they
                // can be tapped repeatedly.
                mDesktopJni.SendKeyDown("F7", 0);
                mDesktopJni.SendKeyUp("F7", 0);
            }
        });
        fl_android_menu_btn_voice_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDesktopJni.SendKeyDown("F6", 0);
                mDesktopJni.SendKeyUp("F6", 0);
            }
        });
        fl_android_menu_lock_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android_control_pop.setVisibility(View.INVISIBLE);
                mDesktopJni.SendKeyDown("F5", 0);
                mDesktopJni.SendKeyUp("F5", 0);
            }
        });
        fl_android_menu_switch_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android_control_pop.setVisibility(View.INVISIBLE);
                mDesktopJni.rotateClientScreen();
                Toast.makeText(getActivity(), R.string.screen_switching, Toast.LENGTH_SHORT).show();
            }
        });

        fl_android_menu_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android_control_pop.setVisibility(View.INVISIBLE);
                // Hiding shrinks the ball to a single 43 dp square, and showing restores the
                // two-slot height used in init. The button's look is then read back from the ball,
                // so it matches the new state.
                if (androidBall.isShowKeyboard()) {
                    androidBall.hideKeyboard();
                    ViewGroup.LayoutParams lp = androidBall.getLayoutParams();
                    lp.width = UIUtils.dp2px(43, getActivity());
                    lp.height = UIUtils.dp2px(43, getActivity());
                    androidBall.setLayoutParams(lp);
                } else {
                    androidBall.showKeyboard();
                    ViewGroup.LayoutParams lp = androidBall.getLayoutParams();
                    lp.width = UIUtils.dp2px(43, getActivity());
                    lp.height = UIUtils.dp2px(43, getActivity()) * 2 + UIUtils.dp2px(2, getActivity());
                    androidBall.setLayoutParams(lp);
                }
                if (androidBall.isShowKeyboard()) {
                    fl_android_menu_keyboard.setBackgroundResource(R.drawable.shape_android_menu_btn_s_pressed);
                    iv_android_menu_keyboard.setImageResource(R.drawable.open_keyboard);
                } else {
                    fl_android_menu_keyboard.setBackgroundResource(R.drawable.shape_android_menu_btn_s_nomal);
                    iv_android_menu_keyboard.setImageResource(R.drawable.lock_keyboard);
                }
            }
        });
        fl_android_menu_open_recording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same recording toggle as the view menu, but it updates only this menu's icon and
                // label.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    android_control_pop.setVisibility(View.INVISIBLE);
                    if (mDesktopView.isSurfaceRecording()) {
                        iv_android_menu_recording.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.android_menu_open_recording));
                        tv_android_recording_control.setText(getActivity().getResources().getString(R.string.recording));
                    } else {
                        iv_android_menu_recording.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.android_menu_stop_recording));
                        tv_android_recording_control.setText(getActivity().getResources().getString(R.string.remotedesktop_tools_stop_screen_recorder));
                    }
                    screenRecorder();
                } else {
                    UIUtils.showSingleToast(R.string.screenrecord_sdk_limit, getActivity());
                }
            }
        });
        fl_android_menu_screenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android_control_pop.setVisibility(View.INVISIBLE);
                android_control_pop.setVisibility(View.INVISIBLE);
                ScreenShotUtils.screenshot(getActivity(), mDesktopView);
            }
        });
        fl_android_menu_mune.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android_control_pop.setVisibility(View.INVISIBLE);
                mDesktopJni.SendKeyDown("F3", 0);
                mDesktopJni.SendKeyUp("F3", 0);
            }
        });
        fl_android_menu_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android_control_pop.setVisibility(View.INVISIBLE);
                mDesktopJni.SendKeyDown("F1", 0);
                mDesktopJni.SendKeyUp("F1", 0);
            }
        });
        fl_android_menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android_control_pop.setVisibility(View.INVISIBLE);
                mDesktopJni.SendKeyDown("F2", 0);
                mDesktopJni.SendKeyUp("F2", 0);

            }
        });
        btn_android_menu_btn_end_remote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android_control_pop.setVisibility(View.INVISIBLE);
                onBackPressed();
            }
        });
    }

    /***
     * 点击后弹出的两个菜单的消失问题
     *
     * @param event
     */
    @Override
    public void onSingleTap(MotionEvent event) {
        // A tap on the desktop closes whichever menus are open. Both are checked independently and
        // null-guarded, in case a tap arrives before they exist.
        if (android_control_pop != null && android_control_pop.isShown()) {
            android_control_pop.setVisibility(View.INVISIBLE);
        }
        if (android_view_pop != null && android_view_pop.isShown()) {
            android_view_pop.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * No-op; frame-rate reports are ignored on this screen.
     */
    public void onFps(int fps) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the aspect callback and the keyboard layout listener, so neither can touch
        // mDesktopView or the activity after destruction.
        mDesktopView.removeOnGetBitmapSizeListener();
        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);

    }

}
