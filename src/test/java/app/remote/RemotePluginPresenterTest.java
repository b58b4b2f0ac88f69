package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ads2.ScreenUtils;
import app.plugin.PluginParamFactory;
import com.brivatia.sunlogin.Await;
import com.brivatia.sunlogin.plugin.cmdplugin.CmdPluginJni;
import com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.plugin.remotessh.RemoteSSHJni;
import com.brivatia.sunlogin.util.PluginConnectionUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The remote sessions the host login opens (RemotePluginPresenter, through RemotePluginManager) with the stand-in
 * of the native plugins: no session comes up, each ends in the connect-failed error the login screen shows (a remote file
 * session, by touch from the host's page: RemoteSessionsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class RemotePluginPresenterTest {

    private final RemotePluginPresenter presenter = new RemotePluginPresenter();
    private final PluginParamFactory params = PluginConnectionUtils.getPluginParamsFactory("https://host-1.example.test/", "127.0.0.1");

    @Test
    public void desktopSessionIsNotConnectedAndStopsWhenReleased() {
        RemoteDesktopJni desktop = new RemoteDesktopJni();
        boolean[] stopped = {false};
        desktop.setOnPluginStopListener(() -> stopped[0] = true);

        Throwable error = Await.error(presenter.connectDesktop(desktop, params, false, false,
                ScreenUtils.enumBestDisplaySetting(RuntimeEnvironment.getApplication(), desktop)));

        assertEquals("connect_remote_fail_timeout", error.getMessage());
        assertFalse(desktop.isConnected());
        presenter.detachPlugin(desktop);
        Await.until(() -> stopped[0]);
        assertTrue(stopped[0]);
    }

    @Test
    public void cmdSshAndCameraSessionsAreNotConnected() {
        assertEquals("connect_remote_fail_timeout", Await.error(presenter.connectCommand(CmdPluginJni.getInstance(), params)).getMessage());
        assertEquals("connect_remote_fail_timeout", Await.error(presenter.connectSsh(RemoteSSHJni.getInstance(), params)).getMessage());
        assertEquals("connect_remote_fail_timeout", Await.error(presenter.connectCamera(new RemoteCameraJni(), params)).getMessage());
    }
}
