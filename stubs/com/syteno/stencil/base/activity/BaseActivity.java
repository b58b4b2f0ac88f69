package com.syteno.stencil.base.activity;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Stand-in for the smart-home stencil base library (renamed package), which can't be had here:
 * the smart-home pages' base. The page's toolbar is the layout's view named
 * "toolbar_top_view" when it has one, else a Toolbar that initToolbar (which pages call after
 * setContentView) puts above the layout; titles, menus and the navigation button are set on it.
 */
public class BaseActivity extends AppCompatActivity {
    /** The smart-home pages that are open (Constant.finishOtherActivity closes them). */
    private static final java.util.List<BaseActivity> OPEN_PAGES = new java.util.concurrent.CopyOnWriteArrayList<>();

    protected Toolbar mToolBar;

    public static java.util.List<BaseActivity> openPages() {
        return OPEN_PAGES;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OPEN_PAGES.add(this);
    }

    @Override
    protected void onDestroy() {
        OPEN_PAGES.remove(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initSystemBarColor();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initSystemBarColor();
    }

    /** The page's name for the analytics of the smart-home pages; each page gives its own. */
    protected String getPageName() {
        return null;
    }
    /** Whether the page sets its own theme; the pages override it. */
    protected boolean isUseCustomTheme() {
        return false;
    }
    protected boolean isAdaptTheme() {
        return true;
    }
    /** The pages color the system bars here; the default leaves them alone. */
    protected void initSystemBarColor() {
    }
    /** The pages hide the line under their title bar; the stand-in's toolbar draws none. */
    public void hideTitleBarLine() {
    }

    private android.app.ProgressDialog loading;

    /** A modal "loading" spinner until hideLoading. */
    @SuppressWarnings("deprecation")
    public void showLoading() {
        if (loading == null) {
            loading = new android.app.ProgressDialog(this);
            loading.setCancelable(false);
        }
        if (!isFinishing()) {
            loading.show();
        }
    }

    public void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * Takes the layout's toolbar_top_view as the page's toolbar; a layout without one gets a
     * Toolbar put above it.
     */
    protected void initToolbar() {
        Toolbar tb = toolbar();
        if (tb.getParent() != null) {
            return;
        }
        ViewGroup content = findViewById(android.R.id.content);
        if (content == null || content.getChildCount() != 1) {
            return;
        }
        View page = content.getChildAt(0);
        content.removeView(page);
        android.widget.LinearLayout root = new android.widget.LinearLayout(this);
        root.setOrientation(android.widget.LinearLayout.VERTICAL);
        root.addView(tb, new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(page, new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        content.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private Toolbar toolbar() {
        if (mToolBar == null) {
            int id = getResources().getIdentifier("toolbar_top_view", "id", getPackageName());
            View own = id == 0 ? null : findViewById(id);
            mToolBar = own instanceof Toolbar ? (Toolbar) own : new Toolbar(this);
        }
        return mToolBar;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        toolbar().setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getText(titleId));
    }

    protected void setDisplayHomeAsUpEnabled() {
        setDisplayHomeAsUpEnabled(null);
    }
    protected void setDisplayHomeAsUpEnabled(View.OnClickListener listener) {
        toolbar().setNavigationOnClickListener(listener != null ? listener : v -> onBackPressed());
    }
    protected void setDisplayHomeAsUpEnabled(int iconRes, View.OnClickListener listener) {
        if (iconRes != 0) {
            toolbar().setNavigationIcon(iconRes);
        }
        setDisplayHomeAsUpEnabled(listener);
    }

    /** A "cancel" text at the toolbar's start; the listener runs when it is tapped. */
    public TextView setDisplayHomeAsCancel(View.OnClickListener listener) {
        return addToolbarText(getString(android.R.string.cancel), Gravity.START, listener);
    }

    public TextView setDisplayRightRedSave(View.OnClickListener listener) {
        TextView tv = addToolbarText(getString(android.R.string.ok), Gravity.END, listener);
        tv.setTextColor(0xFFFF4444);
        return tv;
    }

    /** Inflates the menu into the toolbar; the listener gets its item clicks. */
    public void setMenu(int menuRes, Toolbar.OnMenuItemClickListener listener) {
        Toolbar tb = toolbar();
        tb.getMenu().clear();
        tb.inflateMenu(menuRes);
        tb.setOnMenuItemClickListener(listener);
    }

    private TextView addToolbarText(CharSequence text, int gravity, View.OnClickListener listener) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setOnClickListener(listener);
        toolbar().addView(tv, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_VERTICAL));
        return tv;
    }
}
