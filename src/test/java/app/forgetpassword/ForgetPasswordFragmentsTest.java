package app.forgetpassword;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import app.devicelist.HostListFragment2;
import app.fragment.Pages;
import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Changing the password on the account login page's generation, signed in on its home (by touch: Pages.home). Its
 * ways page opens as a web page's script "forgotPassword" opens it (WebViewFragment2.handleJumpLNativePage): no touch
 * here runs a page's script, so it is opened in code.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordFragmentsTest {

    @Test
    public void aCodeToThePhoneLetsTheUserSetANewPasswordAndSignIn() throws Exception {
        UiTesting.signedIn();
        Pages.home();
        Bundle args = new Bundle();
        args.putBoolean("MODIFY_PASSWORD", true);
        ForgetPasswordSecondFragment ways = Pages.open(ForgetPasswordSecondFragment.class, args);
        UiTesting.waitFor(() -> ways.getView().findViewById(R.id.phone_verification_view).isShown());
        Pages.click(ways, R.id.phone_verification_view);
        Pages.click(ways, R.id.get_codes);
        StandInServer server = StandInServer.current();
        UiTesting.waitFor(() -> server.store.lastCode("13800000001") != null);
        Pages.type(ways, R.id.codes, server.store.lastCode("13800000001"));
        Pages.click(ways, R.id.buttonNext);
        UiTesting.waitFor(() -> Pages.current() instanceof SetNewPasswordFragment);
        SetNewPasswordFragment newPassword = (SetNewPasswordFragment) Pages.current();
        Pages.type(newPassword, R.id.new_password, "alice-new-8");
        Pages.click(newPassword, R.id.buttonComplete);
        // signed out, the account login page signs in with the new password: the test ends once that login has ended
        UiTesting.waitFor(() -> Pages.current() instanceof HostListFragment2 && ShadowToast.showedToast(UiTesting.string(R.string.str_set_password_success)));
        assertTrue(ShadowToast.showedToast(UiTesting.string(R.string.str_set_password_success)));
        assertTrue(Pages.current() instanceof HostListFragment2);
    }
}
