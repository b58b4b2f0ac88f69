package com.brivatia.sunlogin.databasemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brivatia.sunlogin.application.SunloginApplication;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's local stores: signed-in accounts (tokens, type filters) and the fast-code history. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private final SunloginApplication app = (SunloginApplication) RuntimeEnvironment.getApplication();

    @Test
    public void accountsAreKeptWithTheirTokensAndFilteredByType() {
        AccountManager accounts = app.getAccountManager();
        accounts.addAccountWithToken("alice", "{\"access_token\":\"a1\"}", true, 100, true, "Alice", false);
        accounts.addAccountWithToken("wx-user", "{\"access_token\":\"w1\"}", true, 200, true, "Wx", true);
        accounts.addAccountWithToken("corp", "{\"access_token\":\"c1\"}", true, 300, false, "Corp", false);

        assertEquals("{\"access_token\":\"a1\"}", accounts.getTokenWithAccount("alice"));
        assertEquals("corp", accounts.getRecentLoginAccount());
        assertEquals("wx-user", accounts.getRecentLoginAccount(true, true));
        assertEquals(Arrays.asList("alice"), accounts.getAccounts(true, false));

        accounts.updateAccountToken("alice", "{\"access_token\":\"a2\"}");
        assertEquals("{\"access_token\":\"a2\"}", accounts.getAccountEntity("alice").getToken());
        accounts.deleteAccount("alice");
        assertNull(accounts.getAccountEntity("alice"));
    }

    @Test
    public void fastCodeHistoryKeepsTheFiveNewestWithoutDuplicates() {
        MiteBexManager codes = app.getMiteBexManager();
        for (int i = 1; i <= 6; i++) {
            codes.addMiteBex("code" + i, "pw" + i, i);
        }
        codes.addMiteBex("code2", "pw2b", 10);

        assertEquals(5, codes.getFastCodes().size());
        assertEquals("code2", codes.getFastCodes().get(0).getMiteBexStr());
        assertEquals("pw2b", codes.getFastCodes().get(0).getMiteBexPwd());
        assertEquals("code6", codes.getFastCodes().get(1).getMiteBexStr());
        codes.deleteMiteBex("code2");
        assertEquals("code6", codes.getFastCodes().get(0).getMiteBexStr());
    }
}
