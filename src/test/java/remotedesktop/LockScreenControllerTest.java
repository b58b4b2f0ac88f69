package remotedesktop;

import static org.junit.Assert.assertEquals;

import android.hardware.biometrics.BiometricManager;

import app.fragment.BaseFragment;
import app.fragment.Pages;
import app.listener.TransferListener;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.ui.UiTesting;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

/**
 * The remote desktop's unlock password. The desktop page, whose menu opens the password dialog, is reached by no
 * touch (the engine's stand-in never opens a session), so the controller is built here as that page builds it, over
 * an engine that counts what it is asked to send, with a page opened in code to show the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenControllerTest {

    @Test
    public void aPasswordSubmittedOnceIsSentToTheHostOnce() throws Exception {
        AtomicInteger sent = new AtomicInteger();
        RemoteDesktopJni engine = new RemoteDesktopJni() {
            @Override
            public boolean sendUnLockScreen(String pwd) {
                sent.incrementAndGet();
                return true;
            }
        };
        UiTesting.signedIn();
        // a phone without fingerprint: the password is kept as a manual unlock and sent at once
        ShadowBiometricManager biometrics = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(false);
        BaseFragment page = Pages.open(app.devicelist.LatelyFragment.class, null);
        LockScreenController lock = new LockScreenController(page, engine, "unlock-host-1");
        lock.setOnLockStatusListener(new TransferListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStateChanged(boolean locked, boolean changed) {
            }
        });
        lock.showPasswordDialog(page, false, true);
        lock.unlockDialog.mInputEditText.setText("pc-pass-1");
        UiTesting.tap(lock.unlockDialog.mView.findViewById(R.id.button_ok));
        UiTesting.waitFor(() -> sent.get() > 0);
        Thread.sleep(300);
        assertEquals(1, sent.get());
    }
}
