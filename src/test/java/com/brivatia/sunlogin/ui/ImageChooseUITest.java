package com.brivatia.sunlogin.ui;

import static org.junit.Assert.assertNotNull;

import android.os.Environment;
import com.brivatia.sunlogin.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The picture chooser of a host's icon. */
@RunWith(RobolectricTestRunner.class)
public class ImageChooseUITest {

    @Test
    public void withoutMountedStorageTheFolderBarStillOpensItsList() throws Exception {
        UiTesting.signedIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ImageChooseUI page = UiTesting.open(ImageChooseUI.class, null);
        UiTesting.click(page, R.id.id_bottom_ly);
        assertNotNull(UiTesting.inWindows(R.id.id_list_dir));
    }
}
