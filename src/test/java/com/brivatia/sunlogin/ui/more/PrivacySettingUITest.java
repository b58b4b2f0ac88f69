package com.brivatia.sunlogin.ui.more;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.widget.TextView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The permission page, from the settings page, shows each permission's state as the system holds it. */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingUITest {

    @Test
    public void grantedPermissionShowsEnabled() throws Exception {
        UiTesting.click(Mine.open(), R.id.setting_view);
        UiTesting.waitFor(() -> UiTesting.current() instanceof TabMoreSettingUI);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        UiTesting.click(UiTesting.current(), R.id.rl_privacy_setting);
        UiTesting.waitFor(() -> UiTesting.current() instanceof PrivacySettingUI);
        PrivacySettingUI page = (PrivacySettingUI) UiTesting.current();
        assertEquals(UiTesting.string(R.string.permission_enable),
                ((TextView) page.getView().findViewById(R.id.camera_permission_enable)).getText().toString());
        assertEquals(UiTesting.string(R.string.permission_unenable),
                ((TextView) page.getView().findViewById(R.id.call_permission_enable)).getText().toString());
    }
}
