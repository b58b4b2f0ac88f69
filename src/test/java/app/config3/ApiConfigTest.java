package app.config3;

import static org.junit.Assert.assertEquals;

import app.fragment.Pages;
import app.util.HostConfig;
import com.brivatia.sunlogin.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiConfigTest {

    @Test
    public void savedUserApiHostRedirectsTheUserApi() throws Exception {
        ApiConfigFragment page = Pages.open(ApiConfigFragment.class, null);
        Pages.type(page, R.id.et_userApi, "user.api.test");
        Pages.click(page, R.id.tv_save);
        assertEquals("https://user.api.test", HostConfig.resolveHost("https://user-api-v2.vendor.example"));
        assertEquals("https://api-std.vendor.example", HostConfig.resolveHost("https://api-std.vendor.example"));
    }
}
