package com.brivatia.sunlogin.entity;

import static org.junit.Assert.assertEquals;

import com.brivatia.sunlogin.application.SunloginApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's settings store (entity.Config): per-host passwords and options survive a new process. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void hostSettingsAreReadBackAfterSaving() {
        SunloginApplication app = (SunloginApplication) RuntimeEnvironment.getApplication();
        Config config = app.getConfig();
        config.SetHostInfo("remote-1", Config.ACCOUNTFIELD.PSWD, "host-secret");
        config.SetHostInfo("remote-1", Config.ACCOUNTFIELD.UNLOCKTYPE, "2");
        config.SetWithSound(0);
        config.Serialize();

        Config reloaded = new Config(app);
        assertEquals("host-secret", reloaded.GetHostInfo("remote-1", Config.ACCOUNTFIELD.PSWD));
        assertEquals("2", reloaded.GetHostInfo("remote-1", Config.ACCOUNTFIELD.UNLOCKTYPE));
        assertEquals("", reloaded.GetHostInfo("remote-2", Config.ACCOUNTFIELD.PSWD));
        assertEquals(0, reloaded.IsWithSound());
    }
}
