package com.brivatia.sunlogin.databasemanager;

import static org.junit.Assert.assertEquals;

import com.brivatia.sunlogin.application.SunloginApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fast-code history the fast-code page keeps. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private final SunloginApplication app = (SunloginApplication) RuntimeEnvironment.getApplication();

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
