package com.brivatia.sunlogin.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.SPUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game pad overlay's alpha dialog previews the stored alpha. */
@RunWith(RobolectricTestRunner.class)
public class SettingAlphaDialogTest {

    @Test
    public void theDialogOpensWithTheStoredAlphaInItsPreview() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SPUtils.putInt("Setting_Alpha", 128, activity);
        SettingAlphaDialog dialog = new SettingAlphaDialog(activity);
        dialog.show();
        // 128 is progress 50, shown as alpha 50 * 255 / 100
        assertEquals(127, dialog.findViewById(R.id.target_view).getBackground().getAlpha(), 1);
    }
}
