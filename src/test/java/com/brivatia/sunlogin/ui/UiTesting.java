package com.brivatia.sunlogin.ui;

import android.app.Application;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import app.fragment.BaseFragment;
import app.fragment.Pages;
import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.Await;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.application.SplashUI;
import com.brivatia.sunlogin.start.LaunchApp;
import com.brivatia.sunlogin.ui.LoginUI.AccountLoginUIView;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.util.CallRelLogin;
import com.brivatia.sunlogin.util.PermissionUtils;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Test support: the program's start, signed in through its login page on the stand-in server; its pages opened as
 * their callers open them; touches only on views that show.
 */
public final class UiTesting {
    public static Main main;

    private UiTesting() {
    }

    /** The program's start, then alice's login through its login page, by touch (see signIn). */
    public static Main signedIn() throws Exception {
        return signIn("alice", "alice-pass-1");
    }

    /**
     * The program's start as a new user goes through it to the login page: the guide swiped to its button, the policy
     * popup's agree, the permission popup closed. The phone's user has granted
     * before the storage and phone permissions that every start asks for (a system setting).
     */
    public static Main loginPage() throws Exception {
        // the tests share one JVM: a login that an earlier test left under way would swallow this test's login
        if (CallRelLogin.getInstance().isLogging()) {
            throw new AssertionError("a login that an earlier test started is still under way: that test ended before its login");
        }
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        main = (Main) LaunchApp.start(app);
        Pages.main = main;
        return toLoginPage();
    }

    /**
     * From the first screen of the program that shows (main, which a test may have started itself, e.g. from a
     * link) to its login page, as a new user goes: the guide swiped to its button, the policy popup's agree, the
     * permission popup closed.
     */
    public static Main toLoginPage() {
        if (current() instanceof SplashUI) {
            View start = find(current().getView(), R.id.start_control);
            ViewPager guide = (ViewPager) find(current().getView(), R.id.view_pager);
            for (int i = 0; i < guide.getAdapter().getCount() && !start.isShown(); i++) {
                swipe(guide);
            }
            tap(start);
        }
        if (inWindows(R.id.agree) != null) {
            click(R.id.agree);
        }
        if (inWindows(R.id.close_view) != null) {
            click(R.id.close_view);
        }
        return main;
    }

    /**
     * The program's start to its login page (loginPage), then a login as a user makes it: the account entry, the
     * account and password typed, the privacy box ticked, the login button; done once the device list shows and has
     * loaded, its Bluetooth tip cancelled.
     */
    public static Main signIn(String account, String password) throws Exception {
        loginPage();
        return logIn(account, password);
    }

    /** On the login page (see signIn): the account's login, done once the device list shows and has loaded. */
    public static Main logIn(String account, String password) {
        if (!(current() instanceof AccountLoginUIView)) {
            click(current(), R.id.iv_login_account);
            waitFor(() -> current() instanceof AccountLoginUIView);
        }
        FragmentUI login = current();
        type(login, R.id.editUsername, account);
        type(login, R.id.login_psw, password);
        CheckBox privacy = (CheckBox) find(login.getView(), R.id.cb_agree_privacy);
        if (!privacy.isChecked()) {
            tap(privacy);
        }
        click(login, R.id.buttonConnect);
        waitFor(() -> current() instanceof HostListUI);
        if (!(current() instanceof HostListUI)) {
            throw new AssertionError("the login of " + account + " stays on " + current().getClass().getSimpleName()
                    + " (toast: " + ShadowToast.getTextOfLatestToast() + ", dialog: " + dialogText() + ")");
        }
        LaunchApp.loadDeviceList(main);
        if (dialogText().contains(string(R.string.str_blueTooth_permission_main_tip))) {
            clickText(string(R.string.Cancel));
        }
        return main;
    }

    /** Opens the page from the current one, the way FragmentUI.startFragment(cls, args) does. */
    public static <T extends FragmentUI> T open(Class<T> page, Bundle args) throws Exception {
        if (main == null || main.getApplication() != RuntimeEnvironment.getApplication()) {
            signedIn();
        }
        current().startFragment(page, args == null ? new Bundle() : args);
        ShadowLooper.idleMainLooper();
        return page.cast(current());
    }

    public static FragmentUI current() {
        return main.getLocalManager().getCurrentUI();
    }

    /** Touches the page's view: only one that shows (see tap). */
    public static void click(FragmentUI page, int id) {
        press(once(() -> touchable(find(page.getView(), id))));
    }

    /** Types into the page's field, which has to show as a touch on it would need. */
    public static void type(FragmentUI page, int id, String text) {
        ((TextView) once(() -> showing(find(page.getView(), id)))).setText(text);
    }

    /** The view of that id under the root; the test fails if there is none. */
    public static View find(View root, int id) {
        View v = root == null ? null : root.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view #" + name(id) + " on the page");
        }
        return v;
    }

    /** Touches the view of that id that a user sees: in the topmost popup or dialog that has it, else on the current page. */
    public static void click(int id) {
        press(once(() -> touchable(onScreenNow(id))));
    }

    /** Types into the field of that id that a user sees (see onScreen), which has to show. */
    public static void type(int id, String text) {
        ((TextView) once(() -> showing(onScreenNow(id)))).setText(text);
    }

    /**
     * Touches the words a user sees: the shown text that reads them, in the topmost popup or dialog that shows them,
     * else on the current page. An item of a list or grid is touched as the list takes it (performItemClick); else
     * the nearest clickable view around the words (a button, a row) is, as tap does.
     */
    public static void clickText(String words) {
        View target = once(() -> textTarget(words));
        if (target.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
            ShadowLooper.idleMainLooper();
        } else {
            press(target);
        }
    }

    /** What a touch on the words reaches now (see clickText): the list's item, else the view that takes the touch. */
    private static View textTarget(String words) {
        View label = null;
        for (View root : screen()) {
            label = withText(root, words);
            if (label != null) {
                break;
            }
        }
        if (label == null) {
            throw new AssertionError("no text \"" + words + "\" shows; the screen shows " + describeScreen());
        }
        for (View item = label; item.getParent() instanceof View; item = (View) item.getParent()) {
            if (item.getParent() instanceof AdapterView) {
                String why = hidden(item);
                if (why != null) {
                    throw new AssertionError("cannot touch \"" + words + "\": it " + why);
                }
                return item;
            }
        }
        View target = label;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        return touchable(target.isClickable() ? target : label);
    }

    /**
     * What the step finds once it can: it is tried now and, while it fails (its view not yet there, laid out or
     * shown), again as waitFor waits (the main looper run between tries, 10 s at most); then its failure stands.
     */
    private static <T> T once(Supplier<T> step) {
        List<T> found = new ArrayList<>();
        AssertionError[] failure = {null};
        Await.until(() -> {
            try {
                found.add(step.get());
                return true;
            } catch (AssertionError e) {
                failure[0] = e;
                return false;
            }
        });
        if (found.isEmpty()) {
            throw failure[0];
        }
        return found.get(0);
    }

    /** The windows' roots a user looks at, topmost first: popups and dialogs, then the current page's view. */
    private static List<View> screen() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        View activity = main == null ? null : main.getWindow().getDecorView();
        for (int i = names.length - 1; i >= 0; i--) {
            if (windows.getRootView(names[i]) != activity) {
                roots.add(windows.getRootView(names[i]));
            }
        }
        View page = pageOnScreen();
        if (page != null) {
            roots.add(page);
        }
        return roots;
    }

    /**
     * The view of the page a user sees. The pages of Main's two managers (its FragmentUIs and its BaseFragment pages)
     * stack in one container: of each manager's top page (the page manager's as Pages.current() has it), the one
     * that shows and is drawn over the other (later in its container's drawing order) is seen.
     */
    private static View pageOnScreen() {
        BaseFragment page = topPage();
        View pageView = page == null ? null : page.getView();
        View uiView = current() == null ? null : current().getView();
        if (!isSeen(pageView)) {
            return isSeen(uiView) ? uiView : null;
        }
        return !isSeen(uiView) || drawnOver(pageView, uiView) ? pageView : uiView;
    }

    /** The page manager's top page: of its active stack, else its root page (as Pages.current()). */
    private static BaseFragment topPage() {
        BaseFragment top = main.getPageManager().getCurrentFragment();
        return top != null ? top : main.getPageManager().getRootTop();
    }

    private static boolean isSeen(View v) {
        return v != null && v.isAttachedToWindow() && v.isShown();
    }

    /** Whether a is drawn after b: at the first parent they don't share, a's branch comes later, or a is inside b. */
    private static boolean drawnOver(View a, View b) {
        List<Integer> pa = drawingPath(a);
        List<Integer> pb = drawingPath(b);
        for (int i = 0; i < Math.min(pa.size(), pb.size()); i++) {
            if (!pa.get(i).equals(pb.get(i))) {
                return pa.get(i) > pb.get(i);
            }
        }
        return pa.size() > pb.size();
    }

    /** The view's place in its window: its index under each parent, from the root down. */
    private static List<Integer> drawingPath(View v) {
        List<Integer> path = new ArrayList<>();
        for (View c = v; c.getParent() instanceof ViewGroup; c = (View) c.getParent()) {
            path.add(0, ((ViewGroup) c.getParent()).indexOfChild(c));
        }
        return path;
    }

    /** The shown text view under the root that reads these words, or null. */
    private static View withText(View v, String words) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(words)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), words);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The view of that id where a user would look for it: the topmost popup or dialog window that holds it, else the
     * page seen (pageOnScreen); pages stack in one container, so the activity's window is searched only through it.
     */
    public static View onScreen(int id) {
        return once(() -> onScreenNow(id));
    }

    private static View onScreenNow(int id) {
        for (View root : screen()) {
            View v = root.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no view #" + name(id) + " on the screen, which shows " + describeScreen());
    }

    /** The view of that id in the topmost window (the activity's, a dialog's, a popup's) that shows it, else null. */
    public static View inWindows(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View v = windows.getRootView(names[i]).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /**
     * Clicks the view as a touch does, and lets the main thread run. Only a view that a user sees can be touched:
     * it shows (see shown) and, as a control, it shows a word (a button, a clickable text), an image (an image view;
     * a check box or radio button its box), or holds one (a clickable row or tab); else the test fails naming it.
     */
    public static void tap(View v) {
        press(once(() -> touchable(v)));
    }

    /** The view, if a user can touch it now (see tap); else the failure names it and why. */
    private static View touchable(View v) {
        if (v == null) {
            throw new AssertionError("no such view to touch");
        }
        String why = hidden(v);
        if (why == null) {
            why = blank(v);
        }
        if (why != null) {
            throw new AssertionError("cannot touch " + describe(v) + ": it " + why);
        }
        return v;
    }

    private static void press(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** What a shown control lacks for a user to know it (a word, an image), or null. */
    private static String blank(View v) {
        if (v instanceof CompoundButton) {
            return hasWord(v) || ((CompoundButton) v).getButtonDrawable() != null ? null : "shows neither a word nor its box";
        } else if (v instanceof TextView && !(v instanceof EditText)) {
            return hasWord(v) || hasImage(v) ? null : "shows no word";
        } else if (v instanceof ImageView) {
            return hasImage(v) ? null : "shows no image";
        } else if (v instanceof ViewGroup) {
            return holdsWordOrImage(v) ? null : "holds no word or image that shows";
        }
        return v.getBackground() != null ? null : "is a plain view that draws nothing";
    }

    /** Drags the seek bar's thumb, which has to show, from its start to its end, by touch events as a finger does. */
    public static void slide(SeekBar bar) {
        shown(bar);
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, bar.getWidth(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, bar.getWidth(), y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Swipes the pager, which has to show, on to its next page, as a finger's swipe does. */
    public static void swipe(ViewPager pager) {
        shown(pager).setCurrentItem(pager.getCurrentItem() + 1, true);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The view, once a layout pass of its window (as its next frame makes) shows it: attached to a window, it and
     * every parent visible and not transparent, it and every parent with a width and a height; else the test fails
     * naming the view and why.
     */
    public static <V extends View> V shown(V v) {
        return once(() -> showing(v));
    }

    /** The view, if it shows now (see shown); else the failure names it and why. */
    private static <V extends View> V showing(V v) {
        String why = hidden(v);
        if (why != null) {
            throw new AssertionError("cannot touch " + describe(v) + ": it " + why);
        }
        return v;
    }

    /** Why a user can't see the view, or null when it shows. */
    private static String hidden(View v) {
        if (!v.isAttachedToWindow() || v.getRootView().getViewRootImpl() == null) {
            return "is in no window";
        }
        layOut(v.getRootView());
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            String of = p == v ? "" : " (its parent " + describe(p) + ")";
            if (p.getVisibility() != View.VISIBLE) {
                return "is hidden" + of + ", " + (p.getVisibility() == View.GONE ? "GONE" : "INVISIBLE");
            }
            if (p.getAlpha() == 0f) {
                return "is transparent" + of;
            }
            if (p.getWidth() <= 0 || p.getHeight() <= 0) {
                return "measures " + p.getWidth() + "x" + p.getHeight() + " px after a layout pass" + of;
            }
        }
        return null;
    }

    /** A layout pass of the window: its root asks for one, and the window's traversal (measure, layout) runs now. */
    private static void layOut(View root) {
        root.requestLayout();
        Object viewRoot = root.getViewRootImpl();
        try {
            Method traversal = viewRoot.getClass().getDeclaredMethod("doTraversal");
            traversal.setAccessible(true);
            traversal.invoke(viewRoot);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError("no layout pass of the window", e);
        }
    }

    private static boolean hasWord(View v) {
        return v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0;
    }

    /** An image the view draws: an ImageView's own, a text's side image, or a background that is a picture (a state the code shows as one). */
    private static boolean hasImage(View v) {
        if (isPicture(v.getBackground())) {
            return true;
        }
        if (v instanceof ImageView) {
            return ((ImageView) v).getDrawable() != null;
        }
        if (v instanceof TextView) {
            for (Drawable d : ((TextView) v).getCompoundDrawables()) {
                if (d != null) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isPicture(Drawable d) {
        if (d instanceof LayerDrawable) {
            for (int i = 0; i < ((LayerDrawable) d).getNumberOfLayers(); i++) {
                if (isPicture(((LayerDrawable) d).getDrawable(i))) {
                    return true;
                }
            }
            return false;
        }
        return d instanceof DrawableContainer ? isPicture(d.getCurrent()) : d instanceof BitmapDrawable;
    }

    private static boolean holdsWordOrImage(View v) {
        if (v.getVisibility() != View.VISIBLE || v.getWidth() <= 0 || v.getHeight() <= 0) {
            return false;
        }
        if (hasWord(v) || hasImage(v)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holdsWordOrImage(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The view's id name (and its layout's class), as the failures name it. */
    public static String describe(View v) {
        String what = v.getClass().getSimpleName();
        return v.getId() == View.NO_ID ? what : "#" + name(v.getId()) + " (" + what + ")";
    }

    private static String name(int id) {
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return String.valueOf(id);
        }
    }

    /**
     * Runs the main thread and lets request threads answer until the condition holds (10 s at most); else the test
     * fails there, saying what the screen shows.
     */
    public static void waitFor(BooleanSupplier done) {
        Await.until(done);
        if (!done.getAsBoolean()) {
            throw new AssertionError("waited 10 s in vain; the screen shows " + describeScreen());
        }
    }

    /** The page seen, the top page of each of Main's managers, the latest dialog's texts and toast. */
    private static String describeScreen() {
        View page = pageOnScreen();
        Object seen = page == null ? null : current() != null && page == current().getView() ? current() : topPage();
        return "the page " + seen + " (on top of the page manager: " + topPage() + ", of the local manager: " + current()
                + "), dialog [" + dialogText() + "], toast [" + ShadowToast.getTextOfLatestToast() + "]";
    }

    public static int requestCount() {
        return StandInServer.current().requests().size();
    }

    public static List<String> requestsSince(int count) {
        List<String> all = StandInServer.current().requests();
        return new ArrayList<>(all.subList(Math.min(count, all.size()), all.size()));
    }

    /** The texts shown by the latest dialog, joined. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : String.join("|", texts(d.getWindow().getDecorView()));
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
