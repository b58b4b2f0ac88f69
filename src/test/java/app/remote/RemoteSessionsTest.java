package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import app.fragment.Pages;
import app.listener.KeyInputHandler;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.input.OrayInputConnection;
import com.brivatia.sunlogin.input.listener.IInputIInfoListener;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.hostfunctionui.HostFunctionUIView;
import com.brivatia.sunlogin.widget.SSHView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An online host's page lists its sessions; a remote file session's login reaches the native engine's stand-in and shows its failure. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSessionsTest {

    @Test
    public void aFileSessionFromTheHostsPageShowsThatItFailed() throws Exception {
        UiTesting.signIn("dave", "dave-pass-4");
        UiTesting.click(R.id.btn_host_list_list);
        UiTesting.clickText("Bravo PC");
        String file = UiTesting.string(R.string.remote_file);
        UiTesting.waitFor(() -> Pages.current() instanceof HostFunctionUIView && UiTesting.texts(Pages.current().getView()).contains(file));
        List<String> rows = UiTesting.texts(Pages.current().getView());
        for (int row : new int[] {R.string.desktop_control, R.string.desktop_watch, R.string.camera, R.string.cmd}) {
            assertTrue(rows.toString(), rows.contains(UiTesting.string(row)));
        }
        UiTesting.clickText(file);
        UiTesting.waitFor(() -> Pages.current() instanceof HostLoginFragment);
        UiTesting.type(R.id.hostlogin_content_view, "bravo-access");
        UiTesting.click(R.id.hostlogon_login_button);
        UiTesting.waitFor(() -> UiTesting.inWindows(R.id.resend_view) != null);
        assertTrue(UiTesting.inWindows(R.id.host_add_resend).isShown());
    }

    // a free account's camera session: its own feature gate (FeatureGate.canCamera; command shares SSH's canCmd) refuses and offers the upgrade
    @Test
    public void aCameraSessionOfAFreeAccountOffersTheUpgrade() throws Exception {
        sessionOffersTheUpgrade("Bravo PC", R.string.camera, R.string.str_upgrade_camera_content);
    }

    // SSH shows for an online host that is not Windows (Echo PC runs Linux; a tall screen shows its row unscrolled)
    @Test
    @Config(qualifiers = "h1000dp")
    public void anSshSessionOfAFreeAccountOffersTheUpgrade() throws Exception {
        sessionOffersTheUpgrade("Echo PC", R.string.ssh, R.string.str_upgrade_ssh_content);
    }

    // the SSH session's keyboard (RemoteSshFragment's key handler; no free account reaches the session): Ctrl held
    // with a letter types that letter's control character, Ctrl+C the interrupt
    @Test
    public void ctrlAndCOnTheSshKeyboardTypeTheInterrupt() {
        List<String> typed = new ArrayList<>();
        KeyInputHandler.KeyboardInputListener keys = new KeyInputHandler.KeyboardInputListener(new SSHView.OnInputTextListener() {
            @Override
            public void onInputText(String text) {
                typed.add(text);
            }

            @Override
            public void onKetConnectedDel() {
            }
        }, null, "utf-8");
        KeyEvent ctrlC = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C, 0, KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON);
        assertTrue(keys.onKey(null, KeyEvent.KEYCODE_C, ctrlC));
        assertEquals(Arrays.asList("\u0003"), typed);
    }

    // the desktop's input connection: while "n" still waits to be sent, the input method turns it into "m"; the
    // deletion of "n" reaches the host after "n" itself, so the host ends with "m"
    @Test
    public void aComposingChangeDeletesTheCharacterSentBeforeIt() throws Exception {
        List<String> sent = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch slowSend = new CountDownLatch(1);
        OrayInputConnection input = new OrayInputConnection(new View(RuntimeEnvironment.getApplication()), true);
        input.setInputInfoListener(new IInputIInfoListener() {
            @Override
            public void commitText(String text) {
                try {
                    slowSend.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                sent.add(text);
            }

            @Override
            public void deleteComposingText(int len) {
                sent.add("delete " + len);
            }

            @Override
            public void commitFail(int type) {
            }
        });
        input.setComposingText("n", 1);
        input.setComposingText("m", 1);
        slowSend.countDown();
        UiTesting.waitFor(() -> sent.size() == 3);
        input.exitDesktop();
        assertEquals(Arrays.asList("n", "delete 1", "m"), sent);
    }

    private static void sessionOffersTheUpgrade(String host, int session, int upgrade) throws Exception {
        UiTesting.signIn("dave", "dave-pass-4");
        UiTesting.click(R.id.btn_host_list_list);
        UiTesting.clickText(host);
        String name = UiTesting.string(session);
        UiTesting.waitFor(() -> Pages.current() instanceof HostFunctionUIView && UiTesting.texts(Pages.current().getView()).contains(name));
        UiTesting.clickText(name);
        String content = UiTesting.string(upgrade);
        UiTesting.waitFor(() -> UiTesting.dialogText().contains(content));
        assertTrue(UiTesting.dialogText(), UiTesting.dialogText().contains(UiTesting.string(R.string.upgrade_service)));
    }
}
