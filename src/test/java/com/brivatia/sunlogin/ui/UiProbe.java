package com.brivatia.sunlogin.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.Await;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.start.LaunchApp;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import java.io.File;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Exploration only. */
@RunWith(RobolectricTestRunner.class)
public class UiProbe {
    @Test
    public void probe() throws Exception {
        StringBuilder out = new StringBuilder();
        Main main = (Main) LaunchApp.start(RuntimeEnvironment.getApplication());
        out.append("first=" + main.getLocalManager().getCurrentUI() + "\n");
        Await.signIn("alice", "alice-pass-1");
        Bundle b = new Bundle();
        b.putBoolean("release_all_fragment", true);
        try {
            main.getLocalManager().getCurrentUI().startFragment(HostListUI.class, b);
            for (int i = 0; i < 40; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
            out.append("host list " + main.getLocalManager().getCurrentUI() + " texts=" + texts(main.getWindow().getDecorView()) + "\n");
        } catch (Throwable t) {
            java.io.StringWriter w = new java.io.StringWriter(); t.printStackTrace(new java.io.PrintWriter(w)); out.append("HOSTLIST FAIL " + w.toString().substring(0, 1500) + "\n");
        }
        out.append("reqs=" + StandInServer.current().requests() + "\n");
        int base = main.getLocalManager().getStackCount();
        out.append("base=" + base + " cur=" + main.getLocalManager().getCurrentUI() + "\n");
        List<String> names = new ArrayList<>();
        File root = new File("001_com/src/main/java");
        collect(new File(root, "com/brivatia/sunlogin/ui"), root.getPath(), names);
        collect(new File(root, "com/brivatia/sunlogin/application"), root.getPath(), names);
        for (String n : names) {
            if (n.matches(".*\\.ui\\.(LoginUI|remote|remotedesktop|remotecamera|remotekvmdesktop|mapping|smartsocketmain.stripmain)\\..*")) continue;
            Class<?> c;
            try { c = Class.forName(n, false, getClass().getClassLoader()); } catch (Throwable t) { continue; }
            if (!FragmentUI.class.isAssignableFrom(c) || Modifier.isAbstract(c.getModifiers())) continue;
            int before = StandInServer.current().requests().size();
            String res;
            try {
                FragmentUI cur = main.getLocalManager().getCurrentUI();
                cur.startFragment(c, new Bundle());
                for (int i = 0; i < 10; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(30); }
                FragmentUI now = main.getLocalManager().getCurrentUI();
                res = "OK cur=" + (now == null ? null : now.getClass().getSimpleName()) + " texts=" + (now == null || now.getView() == null ? "" : texts(now.getView()));
            } catch (Throwable t) {
                Throwable r = t; while (r.getCause() != null && r.getCause() != r) r = r.getCause();
                StringBuilder s = new StringBuilder();
                StackTraceElement[] st = r.getStackTrace();
                for (int i = 0, k = 0; i < st.length && k < 3; i++) if (st[i].getClassName().startsWith("com.brivatia") || st[i].getClassName().startsWith("app.")) { s.append(" @").append(st[i]); k++; }
                res = "FAIL " + r + s;
            }
            List<String> reqs = StandInServer.current().requests();
            out.append("PAGE ").append(n).append(" -> ").append(res).append(" reqs=").append(reqs.subList(Math.min(before, reqs.size()), reqs.size())).append(" toast=" + ShadowToast.getTextOfLatestToast()).append('\n');
            try { while (main.getLocalManager().getStackCount() > base) { main.getLocalManager().getCurrentUI().backFragment(); ShadowLooper.idleMainLooper(); } } catch (Throwable t) { out.append("  back fail " + t + "\n"); }
        }
        Files.write(new File("/work/drafts/res-fix/probe.txt").toPath(), out.toString().getBytes());
    }

    static void collect(File dir, String root, List<String> names) {
        File[] fs = dir.listFiles();
        if (fs == null) return;
        for (File f : fs) {
            if (f.isDirectory()) collect(f, root, names);
            else if (f.getName().endsWith(".java")) {
                String p = f.getPath().substring(root.length() + 1);
                names.add(p.substring(0, p.length() - 5).replace('/', '.'));
            }
        }
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
