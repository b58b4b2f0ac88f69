/*
 * Shows a menu of common desktop shortcuts and sends the chosen one to the remote machine through
 * RemoteDesktopJni. Each of the 16 items in key_id gets the shared click listener. onClick first
 * lets the base class handle the click, then matches the item id to a key combination. Two-key
 * shortcuts go out as a single SendHotKeyMessage(key, modifier) call. The three-key chords
 * Ctrl+Shift+Esc and Ctrl+Alt+Del are built from separate key-down and key-up calls, because that
 * method takes only one modifier.
 */
package com.brivatia.sunlogin.xmlview;

import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.util.ThreadUtils;

public class KeyboardShortcutsView extends XmlView {

    /**
     * Set once by the constructor. If it is null, clicks still reach the base class but send
     * nothing.
     */
    private final RemoteDesktopJni mDesktopJni;

    /**
     * Every id here has its own branch in onClick, and each must exist in the layout.
     */
    private static final int[] key_id = {
            R.id.ll_mouse_menu_copy,
            R.id.ll_mouse_menu_paste,
            R.id.ll_mouse_menu_cut,
            R.id.ll_mouse_menu_check_all,
            R.id.ll_mouse_menu_revoke,
            R.id.ll_mouse_menu_save,
            R.id.ll_mouse_menu_return_desktop,
            R.id.ll_mouse_menu_switch_window,
            R.id.ll_mouse_menu_close_window,
            R.id.ll_mouse_menu_run,
            R.id.ll_mouse_menu_lock_system,
            R.id.ll_mouse_menu_explorer,
            R.id.ll_mouse_menu_task_manager,
            R.id.ll_mouse_menu_ctrl_alt_del,
            R.id.ll_mouse_menu_screenshots,
            R.id.ll_mouse_menu_search,
    };

    public KeyboardShortcutsView(View view, RemoteDesktopJni desktopJni) {
        super(view);
        mDesktopJni = desktopJni;
    }

    @Override
    protected void onInitClickView(View rootView, View.OnClickListener onClickListener) {
        super.onInitClickView(rootView, onClickListener);
        for (int id : key_id) {
            rootView.findViewById(id).setOnClickListener(onClickListener);
        }
    }

    @Override
    public void onClick(View v) {
        // The base handling runs before the null check, so it happens even when no JNI object was
        // supplied.
        super.onClick(v);
        if (mDesktopJni == null) {
            return;
        }
        int id = v.getId();
        // The first argument is the key and the second is the modifier. Copy sends "c" with
        // "LCONTROL", which is Ctrl+C. Paste, cut, select all, undo and save follow the same
        // pattern with v, x, a, z and s.
        if (id == R.id.ll_mouse_menu_copy) {
            mDesktopJni.SendHotKeyMessage("c", "LCONTROL");
        } else if (id == R.id.ll_mouse_menu_paste) {
            mDesktopJni.SendHotKeyMessage("v", "LCONTROL");
        } else if (id == R.id.ll_mouse_menu_cut) {
            mDesktopJni.SendHotKeyMessage("x", "LCONTROL");
        } else if (id == R.id.ll_mouse_menu_check_all) {
            mDesktopJni.SendHotKeyMessage("a", "LCONTROL");
        } else if (id == R.id.ll_mouse_menu_revoke) {
            mDesktopJni.SendHotKeyMessage("z", "LCONTROL");
        } else if (id == R.id.ll_mouse_menu_return_desktop) {
            // The Win-key shortcuts use "LWIN" as the modifier: d shows the desktop, tab switches
            // windows, r opens Run, l locks, e opens Explorer and q opens search.
            mDesktopJni.SendHotKeyMessage("d", "LWIN");
        } else if (id == R.id.ll_mouse_menu_switch_window) {
            mDesktopJni.SendHotKeyMessage("tab", "LWIN");
        } else if (id == R.id.ll_mouse_menu_close_window) {
            // Close window is Alt+F4, with "LALT" as the modifier.
            mDesktopJni.SendHotKeyMessage("F4", "LALT");
        } else if (id == R.id.ll_mouse_menu_run) {
            mDesktopJni.SendHotKeyMessage("r", "LWIN");
        } else if (id == R.id.ll_mouse_menu_lock_system) {
            mDesktopJni.SendHotKeyMessage("l", "LWIN");
        } else if (id == R.id.ll_mouse_menu_explorer) {
            mDesktopJni.SendHotKeyMessage("e", "LWIN");
        } else if (id == R.id.ll_mouse_menu_task_manager) {
            // Ctrl+Shift+Esc needs two modifiers, so all three keys are pressed in order and held
            // for 50 ms. They are then released in reverse order, so the modifiers stay down until
            // Escape is up.
            mDesktopJni.SendKeyDown("LCONTROL", 0);
            mDesktopJni.SendKeyDown("LSHIFT", 0);
            mDesktopJni.SendKeyDown("ESCAPE", 0);
            ThreadUtils.sleep(50L);
            mDesktopJni.SendKeyUp("ESCAPE", 0);
            mDesktopJni.SendKeyUp("LSHIFT", 0);
            mDesktopJni.SendKeyUp("LCONTROL", 0);
        } else if (id == R.id.ll_mouse_menu_ctrl_alt_del) {
            // Ctrl+Alt+Del is sent with the same press, hold and reverse-release sequence, with
            // DELETE as the last key down and first key up.
            mDesktopJni.SendKeyDown("LCONTROL", 0);
            mDesktopJni.SendKeyDown("LALT", 0);
            mDesktopJni.SendKeyDown("DELETE", 0);
            ThreadUtils.sleep(50L);
            mDesktopJni.SendKeyUp("DELETE", 0);
            mDesktopJni.SendKeyUp("LALT", 0);
            mDesktopJni.SendKeyUp("LCONTROL", 0);
        } else if (id == R.id.ll_mouse_menu_save) {
            mDesktopJni.SendHotKeyMessage("s", "LCONTROL");
        } else if (id == R.id.ll_mouse_menu_screenshots) {
            // Alt with "SNAPSHOT" is Alt+Print Screen, using the same key name that
            // KeyboardFunView maps for its PrtScr button.
            mDesktopJni.SendHotKeyMessage("SNAPSHOT", "LALT");
        } else if (id == R.id.ll_mouse_menu_search) {
            mDesktopJni.SendHotKeyMessage("q", "LWIN");
        }
    }
}
