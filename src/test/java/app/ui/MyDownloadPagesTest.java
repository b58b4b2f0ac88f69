package app.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;
import app.constants.AppConstants2;
import app.fragment.Pages;
import app.plugin.StoragePathFactory;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "Mine" side's My downloads: the files downloaded to the phone, selected and deleted, signed in as alice. */
@RunWith(RobolectricTestRunner.class)
public class MyDownloadPagesTest {

    @Test
    public void deletingAFileListsTheFilesDownloadedSinceThePageOpened() throws Exception {
        File folder = new File(StoragePathFactory.getInstance().getPath(AppConstants2.DOWNLOAD_DIR));
        assertTrue(folder.mkdirs() || folder.isDirectory());
        Files.write(new File(folder, "report.pdf").toPath(), new byte[]{1});
        UiTesting.signedIn();
        Pages.home();
        assertTrue(Pages.waitFor(() -> UiTesting.texts(Pages.current().getView()).contains("Office PC")));
        Pages.click(Pages.current(), R.id.btn_host_list_set);
        Pages.click(Pages.current(), R.id.tab_more_my_download);
        assertTrue(Pages.waitFor(() -> Pages.current() instanceof MyDownloadFragment));
        UiTesting.shown(UiTesting.onScreen(R.id.mydownload));
        // two more downloads arrive while the page shows
        Files.write(new File(folder, "notes.txt").toPath(), new byte[]{2});
        Files.write(new File(folder, "photo.jpg").toPath(), new byte[]{3});
        // Select, the one file listed, Delete, and the dialog's Confirm
        Pages.click(Pages.current(), R.id.fl_file_select);
        UiTesting.clickText("report.pdf");
        Pages.click(Pages.current(), R.id.file_delete);
        UiTesting.clickText(UiTesting.string(R.string.Confirm));
        View list = Pages.current().getView().findViewById(R.id.mydownload);
        assertTrue(Pages.waitFor(() -> {
            List<String> shown = UiTesting.texts(list);
            return shown.contains("notes.txt") && shown.contains("photo.jpg") && !shown.contains("report.pdf");
        }));
        assertTrue(Pages.current() instanceof MyDownloadFragment);
    }
}
