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

/** The permission page shows each permission's state as the system holds it. */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingUITest {

    @Test
    public void grantedPermissionShowsEnabled() throws Exception {
        UiTesting.signedIn();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PrivacySettingUI page = UiTesting.open(PrivacySettingUI.class, null);
        assertEquals(UiTesting.string(R.string.permission_enable),
                ((TextView) page.getView().findViewById(R.id.camera_permission_enable)).getText().toString());
        assertEquals(UiTesting.string(R.string.permission_unenable),
                ((TextView) page.getView().findViewById(R.id.call_permission_enable)).getText().toString());
    }
}
