package com.brivatia.sunlogin.ui.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;
import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Changing the password with a code sent to the account's phone, as the web pages' "forgotPassword" opens it
 * (BaseWebViewUI.handleJumpLNativePage, for the signed-in account). No touch reaches it: the settings' modify-password
 * row opens that web page in the browser (TabMoreSettingUI), and the login page's forgot-password link opens it in the
 * app's web view signed out (AccountLoginUIView), so the test opens the page in code once signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @Test
    public void aCodeToThePhoneLetsTheUserSetANewPassword() throws Exception {
        UiTesting.signedIn();
        Bundle args = new Bundle();
        args.putBoolean(ForgetPasswordSecond.MODIFY_PASSWORD, true);
        ForgetPasswordSecond ways = UiTesting.open(ForgetPasswordSecond.class, args);
        UiTesting.waitFor(() -> ways.getView().findViewById(R.id.phone_verification_view).isShown());
        // the ways that the server gives for the signed-in account: its phone, masked
        assertEquals("(138****0001)", ((TextView) UiTesting.shown(ways.getView().findViewById(R.id.phone_verification_textview))).getText().toString());
        UiTesting.click(ways, R.id.phone_verification_view);
        UiTesting.click(ways, R.id.get_codes);
        StandInServer server = StandInServer.current();
        UiTesting.waitFor(() -> server.store.lastCode("13800000001") != null);
        UiTesting.type(ways, R.id.codes, server.store.lastCode("13800000001"));
        UiTesting.click(ways, R.id.buttonNext);
        UiTesting.waitFor(() -> UiTesting.current() instanceof ForgetPasswordComplete);
        ForgetPasswordComplete newPassword = (ForgetPasswordComplete) UiTesting.current();
        UiTesting.type(newPassword, R.id.new_password, "alice-new-9");
        UiTesting.click(newPassword, R.id.buttonComplete);
        // the account login page opens and signs in with the new password: the test ends once that login has
        // ended, so that none of its work is left under way for the next test
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostListUI);
        assertTrue(ShadowToast.showedToast(UiTesting.string(R.string.str_set_password_success)));
        assertTrue(UiTesting.current() instanceof HostListUI);
    }
}
