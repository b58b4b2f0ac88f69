package com.brivatia.sunlogin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.ContextHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Adding a saved account: its password is checked on the server; only a valid one is kept. */
@RunWith(RobolectricTestRunner.class)
public class AccountAddUITest {

    /** Signed in, the Mine tab, settings, my account, add, a personal account; the form filled and sent. */
    private static AccountAddUI fill(String account, String password) throws Exception {
        UiTesting.click(R.id.btn_host_list_set);
        UiTesting.click(R.id.setting_view);
        UiTesting.click(R.id.rt_more_account);
        UiTesting.waitFor(() -> UiTesting.current() instanceof AccountManagementUI);
        UiTesting.click(R.id.add_account);
        UiTesting.click(R.id.add_account_personal);
        UiTesting.waitFor(() -> UiTesting.current() instanceof AccountAddUI);
        AccountAddUI page = (AccountAddUI) UiTesting.current();
        UiTesting.type(page, R.id.account_add_editUsername, account);
        UiTesting.type(page, R.id.account_add_password, password);
        UiTesting.click(page, R.id.account_add_button_add);
        return page;
    }

    @Test
    public void validAccountIsSavedAndThePageCloses() throws Exception {
        UiTesting.signedIn();
        AccountAddUI page = fill("bob", "bob-pass-2");
        UiTesting.waitFor(() -> UiTesting.current() != page);
        assertNotSame(page, UiTesting.current());
        assertEquals(UiTesting.string(R.string.add_success), ShadowToast.getTextOfLatestToast());
        assertTrue(ContextHolder.getContext().getAccountManager().getAccounts().contains("bob"));
    }

    @Test
    public void emptyPasswordIsRefusedOnThePhone() throws Exception {
        UiTesting.signedIn();
        int before = UiTesting.requestCount();
        fill("bob", "");
        assertEquals(UiTesting.string(R.string.PwdNotEmpty), ShadowToast.getTextOfLatestToast());
        assertTrue(UiTesting.requestsSince(before).stream().noneMatch(r -> r.startsWith("POST /login/verify")));
    }
}
