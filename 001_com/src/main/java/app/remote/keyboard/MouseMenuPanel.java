/*
 * Context menu of sixteen shortcut items that sends key combinations to the remote desktop through
 * RemoteDesktopJni. bindClickListeners attaches this panel to each item in menuItemIds. onClick
 * first runs the base forwarding and tracking, then maps the clicked id to a combination. Most
 * items send one SendHotKeyMessage with the key first and the modifier second; for example, copy
 * sends "c" with "LCONTROL".
 */
package app.remote.keyboard;

import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import app.util.ThreadUtils;

public class MouseMenuPanel extends BaseSubView
{

  public static final int[] menuItemIds = { R.id.ll_mouse_menu_copy,
      R.id.ll_mouse_menu_paste, R.id.ll_mouse_menu_cut, R.id.ll_mouse_menu_check_all,
      R.id.ll_mouse_menu_revoke, R.id.ll_mouse_menu_save,
      R.id.ll_mouse_menu_return_desktop, R.id.ll_mouse_menu_switch_window,
      R.id.ll_mouse_menu_close_window, R.id.ll_mouse_menu_run,
      R.id.ll_mouse_menu_lock_system, R.id.ll_mouse_menu_explorer,
      R.id.ll_mouse_menu_task_manager, R.id.ll_mouse_menu_ctrl_alt_del,
      R.id.ll_mouse_menu_screenshots, R.id.ll_mouse_menu_search };

  /**
   * Assigned after super(view) returns, so it is still null while bindAll runs in the base
   * constructor; bindClickListeners does not read it.
   */
  public final RemoteDesktopJni remoteDesktop;

  public MouseMenuPanel(View view, RemoteDesktopJni remoteDesktop)
  {
    super(view);
    this.remoteDesktop = remoteDesktop;
  }

  @Override
public void bindClickListeners(View view, View.OnClickListener listener)
  {
    super.bindClickListeners(view, listener);
    for (int id : menuItemIds)
    {
      view.findViewById(id).setOnClickListener(listener);
    }
  }

  @Override
  public void onClick(View view)
  {
    super.onClick(view);
    // Without a remote desktop the click is still forwarded to the callback, but no keys are sent.
    if (remoteDesktop == null)
      return;
    // Every id in menuItemIds has a branch below; any other id sends nothing.
    int id = view.getId();
    if (id == R.id.ll_mouse_menu_copy)
    {
      remoteDesktop.SendHotKeyMessage("c", "LCONTROL");
    }
    else if (id == R.id.ll_mouse_menu_paste)
    {
      remoteDesktop.SendHotKeyMessage("v", "LCONTROL");
    }
    else if (id == R.id.ll_mouse_menu_cut)
    {
      remoteDesktop.SendHotKeyMessage("x", "LCONTROL");
    }
    else if (id == R.id.ll_mouse_menu_check_all)
    {
      remoteDesktop.SendHotKeyMessage("a", "LCONTROL");
    }
    else if (id == R.id.ll_mouse_menu_revoke)
    {
      remoteDesktop.SendHotKeyMessage("z", "LCONTROL");
    }
    else if (id == R.id.ll_mouse_menu_return_desktop)
    {
      remoteDesktop.SendHotKeyMessage("d", "LWIN");
    }
    else if (id == R.id.ll_mouse_menu_switch_window)
    {
      remoteDesktop.SendHotKeyMessage("tab", "LWIN");
    }
    else if (id == R.id.ll_mouse_menu_close_window)
    {
      remoteDesktop.SendHotKeyMessage("F4", "LALT");
    }
    else if (id == R.id.ll_mouse_menu_run)
    {
      remoteDesktop.SendHotKeyMessage("r", "LWIN");
    }
    else if (id == R.id.ll_mouse_menu_lock_system)
    {
      remoteDesktop.SendHotKeyMessage("l", "LWIN");
    }
    else if (id == R.id.ll_mouse_menu_explorer)
    {
      remoteDesktop.SendHotKeyMessage("e", "LWIN");
    }
    else if (id == R.id.ll_mouse_menu_task_manager)
    {
      // Three-key chords go as separate presses: keys go down in order, are held for 50 ms, then
      // come up in reverse order, so the modifiers stay held while the final key is released.
      // ThreadUtils.sleepQuietly pauses the thread delivering the click for that time.
      remoteDesktop.SendKeyDown("LCONTROL", 0);
      remoteDesktop.SendKeyDown("LSHIFT", 0);
      remoteDesktop.SendKeyDown("ESCAPE", 0);
      ThreadUtils.sleepQuietly(50L);
      remoteDesktop.SendKeyUp("ESCAPE", 0);
      remoteDesktop.SendKeyUp("LSHIFT", 0);
      remoteDesktop.SendKeyUp("LCONTROL", 0);
    }
    else if (id == R.id.ll_mouse_menu_ctrl_alt_del)
    {
      // Same press, hold and reverse release pattern as the task-manager item, with LALT and
      // DELETE in place of LSHIFT and ESCAPE.
      remoteDesktop.SendKeyDown("LCONTROL", 0);
      remoteDesktop.SendKeyDown("LALT", 0);
      remoteDesktop.SendKeyDown("DELETE", 0);
      ThreadUtils.sleepQuietly(50L);
      remoteDesktop.SendKeyUp("DELETE", 0);
      remoteDesktop.SendKeyUp("LALT", 0);
      remoteDesktop.SendKeyUp("LCONTROL", 0);
    }
    else if (id == R.id.ll_mouse_menu_save)
    {
      remoteDesktop.SendHotKeyMessage("s", "LCONTROL");
    }
    else if (id == R.id.ll_mouse_menu_screenshots)
    {
      remoteDesktop.SendHotKeyMessage("SNAPSHOT", "LALT");
    }
    else if (id == R.id.ll_mouse_menu_search)
    {
      remoteDesktop.SendHotKeyMessage("q", "LWIN");
    }
  }
}
