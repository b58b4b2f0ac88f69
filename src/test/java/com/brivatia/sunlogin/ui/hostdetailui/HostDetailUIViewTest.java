package com.brivatia.sunlogin.ui.hostdetailui;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.HostTurnOnUI;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.hostlist.TabDevicesFragmentTest;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An offline host's settings, from its row in the device list: renamed, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class HostDetailUIViewTest {

    @Test
    public void anOfflineHostIsRenamedThenDeleted() throws Exception {
        UiTesting.signIn("erin", "erin-pass-5");
        UiTesting.click(R.id.btn_host_list_list);
        UiTesting.clickText("Erin's old PC");
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostTurnOnUI);
        UiTesting.click(UiTesting.current(), R.id.g_headtitle_right_rl);
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostDetailUIView);
        // the page's own load of the host's details ends first (its title then reads Setting): its answer, the old name,
        // would replace the renamed host
        TextView title = UiTesting.current().getView().findViewById(R.id.g_headtitle_title_textview);
        UiTesting.waitFor(() -> UiTesting.string(R.string.Setting).contentEquals(title.getText()));

        UiTesting.click(UiTesting.current(), R.id.editor_host_info);
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostEditorInfoView);
        UiTesting.type(UiTesting.current(), R.id.edit_hostName, "Attic PC");
        UiTesting.click(UiTesting.current(), R.id.g_headtitle_right_button);
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostDetailUIView);
        UiTesting.waitFor(() -> UiTesting.texts(UiTesting.current().getView()).contains("Attic PC"));
        assertTrue(UiTesting.texts(UiTesting.current().getView()).contains("Attic PC"));

        UiTesting.click(UiTesting.current(), R.id.delHostDeatil);
        assertTrue(UiTesting.dialogText(), UiTesting.dialogText().contains("Attic PC"));
        UiTesting.clickText(UiTesting.string(R.string.Confirm));
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostListUI && TabDevicesFragmentTest.hostNames().contains("Erin's PC"));
        List<String> left = TabDevicesFragmentTest.hostNames();
        assertTrue(left.toString(), left.contains("Erin's PC") && !left.contains("Attic PC") && !left.contains("Erin's old PC"));
    }
}
