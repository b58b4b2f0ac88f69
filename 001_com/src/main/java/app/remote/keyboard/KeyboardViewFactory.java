/*
 * Inflates the keyboard views of the remote-desktop screen and caches them in a ParamBundle, keyed
 * by string tags. Two maps bind each tag to a layout, one for the default keyboard and one for the
 * enjoy mode, with nine tags each and no tag shared. createDefaultViews and createEnjoyViews
 * preload every view of a map through an Rx Flowable. getOrCreateView and getOrCreateViewWithMode
 * return a cached view, or inflate and store one at once. removeViews calls takeValue on the
 * bundle for every tag of both maps, and with a null bundle views are still inflated but nothing
 * is cached or preloaded.
 */
package app.remote.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brivatia.sunlogin.R;

import app.util.AppLog;
import app.util.RxUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import logging.ParamBundle;

import io.reactivex.Flowable;

public class KeyboardViewFactory
{
  /**
   * Tag handed to AppLog when a preload fails.
   */
  public static final String logTag = "o";
  // -- 视图类型
  public static final String defaultLandViewKey = "DEFAULT_LAND_VIEW";
  public static final String defaultPostViewKey = "DEFAULT_POST_VIEW";
  public static final String defaultKeyboardViewKey = "DEFAULT_KEYBOARD_VIEW";
  public static final String defaultKeyboardBaseViewKey = "DEFAULT_KEYBOARD_BASE_VIEW";
  public static final String defaultKeyboardBaseLandViewKey = "DEFAULT_KEYBOARD_BASE_LAND_VIEW";
  public static final String defaultKeyboardShortcutViewKey = "DEFAULT_KEYBOARD_SHORTCUT_VIEW";
  public static final String defaultKeyboardShortcutLandViewKey = "DEFAULT_KEYBOARD_SHORTCUT_LAND_VIEW";
  public static final String defaultKeyboardFunViewKey = "DEFAULT_KEYBOARD_FUN_VIEW";
  public static final String defaultKeyboardFunLandViewKey = "DEFAULT_KEYBOARD_FUN_LAND_VIEW";
  public static final String enjoyKeyboardViewKey = "ENJOY_KEYBOARD_VIEW";
  public static final String enjoyKeyboardPortraitViewKey = "ENJOY_KEYBOARD_PORTRAIT_VIEW";
  public static final String enjoyKeyboardShortcutViewKey = "ENJOY_KEYBOARD_SHORTCUT_VIEW";
  public static final String enjoyKeyboardPortraitShortcutViewKey = "ENJOY_KEYBOARD_PORTRAIT_SHORTCUT_VIEW";
  public static final String enjoyKeyboardBaseViewKey = "ENJOY_KEYBOARD_BASE_VIEW";
  public static final String enjoyKeyboardPortraitBaseViewKey = "ENJOY_KEYBOARD_PORTRAIT_BASE_VIEW";
  public static final String enjoyKeyboardFunViewKey = "ENJOY_KEYBOARD_FUN_VIEW";
  public static final String enjoyKeyboardPortraitFunViewKey = "ENJOY_KEYBOARD_PORTRAIT_FUN_VIEW";
  public static final String enjoyKeyboardInputViewKey = "ENJOY_KEYBOARD_INPUT_VIEW";

  /**
   * These ids are declared above the two maps, so static initialization assigns them before the
   * map initializers read them through the getters.
   */
  public static final int keycodePortLayoutId = R.layout.keycode_port_view;
  public static final int keycodeLandLayoutId = R.layout.keycode_land_view;

  public static final int desktopKeyboardCtrlLayoutId = R.layout.desktop_keyboard_ctrl;
  public static final int desktopKeyboardBaseLayoutId = R.layout.desktop_keyboard_base;
  public static final int desktopKeyboardBaseLandLayoutId = R.layout.desktop_keyboard_base_land;
  public static final int keyboardDefaultShortcutLayoutId = R.layout.keyboard_default_shortcut_view;
  public static final int keyboardDefaultLandShortcutLayoutId = R.layout.keyboard_default_land_shortcut_view;
  public static final int desktopKeyboardFunLayoutId = R.layout.desktop_keyboard_fun;
  public static final int desktopKeyboardFunLandLayoutId = R.layout.desktop_keyboard_fun_land;

  public static final int desktopEnjoyKeyboardCtrlLayoutId = R.layout.desktop_enjoy_keyboard_ctrl;
  public static final int desktopEnjoyPortraitKeyboardCtrlLayoutId = R.layout.desktop_enjoy_portrait_keyboard_ctrl;
  public static final int keyboardShortcutLayoutId = R.layout.keyboard_shortcut_view;
  public static final int keyboardEnjoyPortraitShortcutLayoutId = R.layout.keyboard_enjoy_portrait_shortcut_view;
  public static final int desktopEnjoyKeyboardBaseLayoutId = R.layout.desktop_enjoy_keyboard_base;
  public static final int desktopEnjoyPortraitKeyboardBaseLayoutId = R.layout.desktop_enjoy_portrait_keyboard_base;
  public static final int desktopEnjoyKeyboardFunLayoutId = R.layout.desktop_enjoy_keyboard_fun;
  public static final int desktopKeyboardPortraitFunLayoutId = R.layout.desktop_keyboard_portrait_fun;
  public static final int desktopEnjoyKeyboardInputLayoutId = R.layout.desktop_enjoy_keyboard_input;

  /**
   * Default-mode tags; a tag absent here makes inflateView unbox a null layout id and throw
   * NullPointerException when isEnjoy is false.
   */
  public static final Map<String, Integer> defaultViewLayouts = new HashMap<String, Integer>() {
    private static final long serialVersionUID = 1L;
    {
      put(defaultLandViewKey, getKeycodeLandLayoutId());
      put(defaultPostViewKey, getKeycodePortLayoutId());
      put(defaultKeyboardViewKey, getDesktopKeyboardCtrlLayoutId());
      put(defaultKeyboardBaseViewKey, getDesktopKeyboardBaseLayoutId());
      put(defaultKeyboardBaseLandViewKey, getDesktopKeyboardBaseLandLayoutId());
      put(defaultKeyboardShortcutViewKey, getKeyboardDefaultShortcutLayoutId());
      put(defaultKeyboardShortcutLandViewKey, getKeyboardDefaultLandShortcutLayoutId());
      put(defaultKeyboardFunViewKey, getDesktopKeyboardFunLayoutId());
      put(defaultKeyboardFunLandViewKey, getDesktopKeyboardFunLandLayoutId());
    }
  };

  /**
   * Enjoy-mode tags; none coincide with the default ones, so one bundle can hold both sets side by
   * side.
   */
  public static final Map<String, Integer> enjoyViewLayouts = new HashMap<String, Integer>() {
    private static final long serialVersionUID = 1L;

    {
      put(enjoyKeyboardViewKey, getDesktopEnjoyKeyboardCtrlLayoutId());
      put(enjoyKeyboardBaseViewKey, getDesktopEnjoyKeyboardBaseLayoutId());
      put(enjoyKeyboardFunViewKey, getDesktopEnjoyKeyboardFunLayoutId());
      put(enjoyKeyboardShortcutViewKey, getKeyboardShortcutLayoutId());
      put(enjoyKeyboardPortraitViewKey, getDesktopEnjoyPortraitKeyboardCtrlLayoutId());
      put(enjoyKeyboardPortraitShortcutViewKey, getKeyboardEnjoyPortraitShortcutLayoutId());
      put(enjoyKeyboardPortraitBaseViewKey, getDesktopEnjoyPortraitKeyboardBaseLayoutId());
      put(enjoyKeyboardPortraitFunViewKey, getDesktopKeyboardPortraitFunLayoutId());
      put(enjoyKeyboardInputViewKey, getDesktopEnjoyKeyboardInputLayoutId());
    }
  };

  /**
   * Always uses the default map on a miss, so enjoy tags have to go through
   * getOrCreateViewWithMode with true.
   */
  public static View getOrCreateView(String tag, ParamBundle param, Context context)
  {
    if (param != null)
    {
      // The cast assumes that whatever the bundle holds under this tag is a View.
      final View value = (View) param.getValue(tag);
      if (value != null)
        return value;
      else
        return inflateView(false, tag, param, context);
    }
    else
    {
      return inflateView(false, tag, null, context);
    }
  }

  /**
   * @param isEnjoyModel 是否是悠享模式
   */
  public static View getOrCreateViewWithMode(boolean isEnjoyModel, String tag, ParamBundle param,
      Context context)
  {
    // Cache hits ignore isEnjoyModel; the mode only picks the layout map on a miss, e.g. (true,
    // ENJOY_KEYBOARD_INPUT_VIEW) inflates desktop_enjoy_keyboard_input.
    if (param != null)
    {
      final View value = (View) param.getValue(tag);
      if (value != null)
        return value;
      else
        return inflateView(isEnjoyModel, tag, param, context);
    }
    else
    {
      return inflateView(isEnjoyModel, tag, null, context);
    }
  }

  /**
   * @param isEnjoy 是否是悠享模式
   */
  public static View inflateView(boolean isEnjoy, String tag, ParamBundle param, Context context)
  {
    // Inflates with a null root, so the view comes back unattached for the caller to place.
    View loadedView = LayoutInflater.from(context)
                                    .inflate(isEnjoy ? enjoyViewLayouts.get(tag)
                                        : defaultViewLayouts.get(tag), null);
    // Stores into the bundle when one is given, so a later call with the same tag returns this
    // same instance.
    storeView(param, loadedView, tag);
    return loadedView;
  }

  public static int getDesktopKeyboardBaseLandLayoutId()
  {
    return desktopKeyboardBaseLandLayoutId;
  }

  public static int getDesktopKeyboardBaseLayoutId()
  {
    return desktopKeyboardBaseLayoutId;
  }

  public static int getDesktopKeyboardFunLandLayoutId()
  {
    return desktopKeyboardFunLandLayoutId;
  }

  public static int getDesktopKeyboardFunLayoutId()
  {
    return desktopKeyboardFunLayoutId;
  }

  public static int getKeyboardDefaultLandShortcutLayoutId()
  {
    return keyboardDefaultLandShortcutLayoutId;
  }

  public static int getKeyboardDefaultShortcutLayoutId()
  {
    return keyboardDefaultShortcutLayoutId;
  }

  public static int getDesktopKeyboardCtrlLayoutId()
  {
    return desktopKeyboardCtrlLayoutId;
  }

  public static int getDesktopEnjoyKeyboardBaseLayoutId()
  {
    return desktopEnjoyKeyboardBaseLayoutId;
  }

  public static int getDesktopEnjoyKeyboardFunLayoutId()
  {
    return desktopEnjoyKeyboardFunLayoutId;
  }

  public static int getDesktopEnjoyKeyboardInputLayoutId()
  {
    return desktopEnjoyKeyboardInputLayoutId;
  }

  public static int getDesktopEnjoyPortraitKeyboardBaseLayoutId()
  {
    return desktopEnjoyPortraitKeyboardBaseLayoutId;
  }

  public static int getDesktopKeyboardPortraitFunLayoutId()
  {
    return desktopKeyboardPortraitFunLayoutId;
  }

  public static int getKeyboardEnjoyPortraitShortcutLayoutId()
  {
    return keyboardEnjoyPortraitShortcutLayoutId;
  }

  public static int getDesktopEnjoyPortraitKeyboardCtrlLayoutId()
  {
    return desktopEnjoyPortraitKeyboardCtrlLayoutId;
  }

  public static int getKeyboardShortcutLayoutId()
  {
    return keyboardShortcutLayoutId;
  }

  public static int getDesktopEnjoyKeyboardCtrlLayoutId()
  {
    return desktopEnjoyKeyboardCtrlLayoutId;
  }

  public static int getKeycodeLandLayoutId()
  {
    return keycodeLandLayoutId;
  }

  public static int getKeycodePortLayoutId()
  {
    return keycodePortLayoutId;
  }

  public static void createDefaultViews(Context context, ParamBundle bundle)
  {
    Iterator<Map.Entry<String, Integer>> iterator = defaultViewLayouts.entrySet().iterator();
    while (iterator.hasNext())
    {
      Map.Entry<String, Integer> entry = iterator.next();
      // String.valueOf leaves the String key unchanged, and the layout id is taken from the entry,
      // so preloadView never consults the maps again.
      preloadView(context, bundle, String.valueOf(entry.getKey()), entry.getValue());
    }
  }

  public static void createEnjoyViews(Context context, ParamBundle bundle)
  {
    // Same as createDefaultViews over the nine enjoy tags; calling both preloads eighteen views
    // into one bundle.
    for (Iterator<Map.Entry<String, Integer>> it = enjoyViewLayouts.entrySet().iterator(); it
        .hasNext();)
    {
      Map.Entry<String, Integer> entry = it.next();
      preloadView(context, bundle, String.valueOf(entry.getKey()), entry.getValue());
    }
  }

  /**
   * Inflates the layout through the stream and caches the view under the key, unless a view is
   * already cached there.
   */
  public static void preloadView(Context context, final ParamBundle bundle, final String key,
      final int layoutId)
  {
    // Skips tags already cached and does nothing with a null bundle. The view lands in the bundle
    // only when the subscriber runs, so until then getOrCreateView finds nothing and inflates a
    // separate view of its own.
    if (bundle != null && bundle.getValue(key) == null)
    {
      // Inflation happens inside map, so an inflation error goes to the error consumer and
      // logError instead of being thrown to the caller; which threads run each step is left to
      // RxUtils.applyMainSchedulers.
      Flowable.just(context)
                .map((ctx) -> inflateLayout(layoutId, ctx))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe((v) -> cacheView(bundle, key, v), (e) -> logError(e));
    }
  }

  /**
   * Same null-root inflation as inflateView, but with an explicit layout id and no caching; it is
   * the mapping step of the preload stream.
   */
  public static View inflateLayout(int layoutId, Context context) throws Exception
  {
    return LayoutInflater.from(context).inflate(layoutId, null);
  }

  public static void cacheView(ParamBundle param, String tag, View viewToBeCached)
      throws Exception
  {
    // Reached from the subscriber after a successful inflation; it writes without the emptiness
    // check that preloadView made before subscribing.
    param.putValue(tag, viewToBeCached);
  }

  public static void logError(Throwable e) throws Exception
  {
    // Logs only the localized message, not the stack trace.
    AppLog.info(logTag, e.getLocalizedMessage());
  }

  public static void storeView(ParamBundle bundle, View storedView, String tag)
  {
    if (bundle != null)
      bundle.putValue(tag, storedView);
  }

  /**
   * Does nothing with a null bundle; otherwise calls takeValue for all eighteen tags, whether or
   * not a view was cached under them.
   */
  public static void removeViews(ParamBundle param)
  {
    if (param != null)
    {
      for (Iterator<Map.Entry<String, Integer>> it = defaultViewLayouts.entrySet().iterator(); it
          .hasNext();)
      {
        Map.Entry<String, Integer> entry = it.next();
        param.takeValue(entry.getKey());
      }
      for (Iterator<Map.Entry<String, Integer>> it = enjoyViewLayouts.entrySet().iterator(); it
          .hasNext();)
      {
        Map.Entry<String, Integer> entry = it.next();
        param.takeValue(entry.getKey());
      }
    }
  }
}
