package com.brivatia.sunlogin.ui.configHost;

import static org.junit.Assert.assertEquals;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.util.PrivatizationApiUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The developer API-host override: saved hosts redirect the app's API addresses; clearing restores them. */
@RunWith(RobolectricTestRunner.class)
public class ConfigHostUITest {
    private static final String SL_API = "https://api-v3.vendor.example";

    @Test
    public void savedHostRedirectsTheApiAndClearingRestoresIt() throws Exception {
        // the login page's logo, tapped seven times in a row, opens the developer page
        UiTesting.loginPage();
        for (int i = 0; i < 7; i++) {
            UiTesting.click(R.id.logo_bigs);
        }
        UiTesting.waitFor(() -> UiTesting.current() instanceof ConfigHostUI);
        ConfigHostUI page = (ConfigHostUI) UiTesting.current();
        UiTesting.type(page, R.id.et_slApi, "api.dev.test");
        UiTesting.click(page, R.id.tv_save);
        assertEquals("https://api.dev.test", PrivatizationApiUtils.replacedApi(SL_API));

        UiTesting.click(page, R.id.tv_clean);
        assertEquals(SL_API, PrivatizationApiUtils.replacedApi(SL_API));
        assertEquals("", ((android.widget.EditText) page.getView().findViewById(R.id.et_slApi)).getText().toString());
    }
}
