package com.brivatia.sunlogin.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;
import app.constants.AppConstants2;
import app.plugin.StoragePathFactory;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.ui.UiTesting;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Mine tab: its downloads row opens its page, and "Learn more" opens the member page. */
@RunWith(RobolectricTestRunner.class)
public class TabMoreFragmentTest {

    // the settings and About rows open their pages in TabMoreSettingUITest and TabMoreFeedbackUITest
    @Test
    public void myDownloadsRowOpensItsPage() throws Exception {
        FragmentUI home = Mine.open();
        UiTesting.click(home, R.id.tab_more_my_download);
        UiTesting.waitFor(() -> UiTesting.current() != home);
        assertEquals(TabMoreMyDownloadUI.class, UiTesting.current().getClass());
        UiTesting.click(UiTesting.current(), R.id.g_headtitle_leftback_button);
        UiTesting.waitFor(() -> UiTesting.current() == home);
    }

    /** Downloads sorted by time after a search has begun stay in that order as the search goes on. */
    @Test
    public void downloadsSortedByTimeKeepTheirOrderWhileTheSearchIsTyped() throws Exception {
        File folder = new File(StoragePathFactory.getInstance().getPath(AppConstants2.DOWNLOAD_DIR));
        assertTrue(folder.mkdirs() || folder.isDirectory());
        List<String> newestFirst = Arrays.asList("b-report.txt", "d-report.txt", "a-report.txt", "c-report.txt");
        long now = System.currentTimeMillis();
        for (int i = 0; i < newestFirst.size(); i++) {
            File file = new File(folder, newestFirst.get(i));
            Files.write(file.toPath(), new byte[]{1});
            assertTrue(file.setLastModified(now - i * 60_000L));
        }
        FragmentUI home = Mine.open();
        UiTesting.click(home, R.id.tab_more_my_download);
        UiTesting.waitFor(() -> UiTesting.current() instanceof TabMoreMyDownloadUI);
        FragmentUI page = UiTesting.current();
        UiTesting.type(page, R.id.etSearch, "r");
        UiTesting.click(page, R.id.fl_file_sort);
        UiTesting.click(R.id.tv_sort_by_time);
        UiTesting.type(page, R.id.etSearch, "re");
        UiTesting.type(page, R.id.etSearch, "rep");
        ListAdapter shown = ((ListView) page.getView().findViewById(R.id.mydownload)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < shown.getCount(); i++) {
            names.add(((File) shown.getItem(i)).getName());
        }
        assertEquals(newestFirst, names);
    }

    @Test
    public void learnMoreOpensTheMemberPage() throws Exception {
        FragmentUI home = Mine.open();
        UiTesting.click(home, R.id.btn_lean_more);
        UiTesting.waitFor(() -> UiTesting.current() instanceof GooglePayUI);
        assertTrue(UiTesting.current().getView().findViewById(R.id.webView).isShown());
    }
}
