package com.brivatia.sunlogin.start;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import app.fragment.BaseFragment;
import app.fragment.Pages;
import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.R;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Exploration only. */
@RunWith(RobolectricTestRunner.class)
public class PageProbe2 {
    @Test
    public void probe() throws Exception {
        StringBuilder out = new StringBuilder();
        try {
            app.login2.AccountLoginFragment page = Pages.open(app.login2.AccountLoginFragment.class, null);
            ((EditText) page.getView().findViewById(R.id.editUsername)).setText("alice");
            ((EditText) page.getView().findViewById(R.id.login_psw)).setText("alice-pass-1");
            ((CheckBox) page.getView().findViewById(R.id.cb_agree_privacy)).setChecked(true);
            Pages.click(page, R.id.buttonConnect);
            Pages.waitFor(() -> Pages.current() != page);
        } catch (Throwable t) {
            out.append("LOGIN FAIL ").append(t).append('\n');
        }
        out.append("after login current=" + Pages.current() + " reqs=" + StandInServer.current().requests() + "\n");
        String[] pages = System.getProperty("probe.pages", "").split(",");
        for (String line : java.nio.file.Files.readAllLines(new File("/work/drafts/tests-app/pages2.txt").toPath())) {
            if (line.trim().isEmpty()) continue;
            List<String> reqs = StandInServer.current().requests();
            int before = reqs.size();
            String res;
            try {
                Class<? extends BaseFragment> c = Class.forName(line.trim()).asSubclass(BaseFragment.class);
                Pages.main.getPageManager().navigate(c, new Bundle(), 4, null, false, true);
                for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
                res = "OK";
            } catch (Throwable t) {
                Throwable r = t; while (r.getCause() != null && r.getCause() != r) r = r.getCause();
                res = "FAIL " + r + " @" + (r.getStackTrace().length > 0 ? r.getStackTrace()[0] : "");
            }
            List<String> after = StandInServer.current().requests();
            out.append("PAGE ").append(line.trim()).append(" ").append(res).append(" reqs=").append(after.subList(Math.min(before, after.size()), after.size())).append('\n');
        }
        java.nio.file.Files.write(new File("/work/drafts/tests-app/probe2.txt").toPath(), out.toString().getBytes());
    }
}
