package app.login2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import app.fragment.Pages;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The phone-code login page, where the carrier's one-key login (whose stand-in fails) isn't available. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginFragmentTest {

    @Test
    public void oneKeyLoginShowsSwitchingThenSaysItIsNotAvailable() throws Exception {
        PhoneLoginFragment page = Pages.phoneLoginPage();
        CheckBox privacy = (CheckBox) UiTesting.find(page.getView(), R.id.cb_agree_privacy);
        if (!privacy.isChecked()) {
            UiTesting.tap(privacy);
        }
        int before = ShadowDialog.getShownDialogs().size();
        Pages.click(page, R.id.tv_auth_login);
        String notAvailable = UiTesting.string(R.string.str_not_support_auth_login);
        assertTrue(Pages.waitFor(() -> notAvailable.equals(ShadowToast.getTextOfLatestToast())));
        // the "Switching" dialog showed while the one-key login started, and closed on its failure
        String switching = UiTesting.string(R.string.switching);
        Dialog shown = ShadowDialog.getShownDialogs().stream().skip(before)
                .filter(d -> UiTesting.texts(d.getWindow().getDecorView()).contains(switching)).findFirst().orElse(null);
        assertTrue("no \"" + switching + "\" dialog showed", shown != null);
        assertFalse("the \"" + switching + "\" dialog stays", shown.isShowing());
    }
}
