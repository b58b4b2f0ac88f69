package com.brivatia.sunlogin.start;

import android.os.Bundle;
import app.fragment.BaseFragment;
import com.brivatia.sunlogin.application.Main;
import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Exploration only (not a test: surefire's includes don't match it). */
@RunWith(RobolectricTestRunner.class)
public class PageProbe {
    @Test
    public void probe() throws Exception {
        Main main = (Main) LaunchApp.start(RuntimeEnvironment.getApplication());
        List<String> names = new ArrayList<>();
        String root = new File("target/classes").getAbsolutePath();
        collect(new File(root), root, names);
        StringBuilder out = new StringBuilder();
        for (String n : names) {
            Class<?> c;
            try { c = Class.forName(n, false, getClass().getClassLoader()); } catch (Throwable t) { continue; }
            if (!BaseFragment.class.isAssignableFrom(c) || Modifier.isAbstract(c.getModifiers()) || c.isMemberClass() && !Modifier.isStatic(c.getModifiers())) continue;
            String res;
            try {
                main.getPageManager().navigate(c.asSubclass(BaseFragment.class), new Bundle(), 4, null, false, true);
                ShadowLooper.idleMainLooper();
                Thread.sleep(300);
                ShadowLooper.idleMainLooper();
                BaseFragment cur = main.getPageManager().getCurrentFragment();
                res = "OK current=" + (cur == null ? null : cur.getClass().getName());
            } catch (Throwable t) {
                Throwable r = t; while (r.getCause() != null && r.getCause() != r) r = r.getCause();
                StackTraceElement[] st = r.getStackTrace();
                StringBuilder s = new StringBuilder();
                for (int i = 0, k = 0; i < st.length && k < 3; i++) if (st[i].getClassName().startsWith("app.") || st[i].getClassName().startsWith("com.brivatia") || !st[i].getClassName().contains(".")|| st[i].getClassName().matches("^(pdu|me|remotefile|remotedesktop|popup|net|http|brivitix)\\..*")) { s.append(" @").append(st[i]); k++; }
                res = "FAIL " + r + s;
            }
            out.append("PROBE ").append(n).append(" -> ").append(res).append('\n');
        }
        java.nio.file.Files.write(new File("/work/drafts/tests-app/probe.txt").toPath(), out.toString().getBytes());
    }

    static void collect(File dir, String root, List<String> names) {
        File[] fs = dir.listFiles();
        if (fs == null) return;
        for (File f : fs) {
            if (f.isDirectory()) collect(f, root, names);
            else if (f.getName().endsWith(".class") && !f.getName().contains("$")) {
                String p = f.getAbsolutePath().substring(root.length() + 1);
                if (p.startsWith("app/") || p.matches("^(pdu|me|remotefile|remotedesktop|brivitix|guide|com/brivatia)/.*"))
                    names.add(p.substring(0, p.length() - 6).replace('/', '.'));
            }
        }
    }
}
