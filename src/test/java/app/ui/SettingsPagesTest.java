package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import app.fragment.Pages;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import java.io.IOException;
import java.io.InputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The "Mine" side: settings, signed in as alice (the channel page: HostFunctionUIViewTest). */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    /** From the home page, once its list shows, the Mine tab's settings row. */
    @Before
    public void openSettings() throws Exception {
        UiTesting.signedIn();
        Pages.home();
        assertTrue(Pages.waitFor(() -> UiTesting.texts(Pages.current().getView()).contains("Office PC")));
        Pages.click(Pages.current(), R.id.btn_host_list_set);
        Pages.click(Pages.current(), R.id.setting_view);
        assertTrue(Pages.waitFor(() -> Pages.current() instanceof MoreSettingFragment));
    }

    @Test
    public void settingsPageShowsTheAccountAndIconStyleAsTheServerGivesThem() throws Exception {
        // alice signed in as "alice"; the server's answer names her "Alice"
        TextView account = Pages.current().getView().findViewById(R.id.tabmore_account_name);
        assertEquals("Alice", UiTesting.shown(account).getText().toString());
        // the host icon style: the server gives alice none of her own, so its first offered, "Classic"
        TextView style = Pages.current().getView().findViewById(R.id.tabmore_host_avatar_style);
        assertTrue(Pages.waitFor(() -> "Classic".contentEquals(style.getText())));
        UiTesting.shown(style);
        // the host notices by WeChat: on until the server answers (none saved), then off, as no WeChat account is bound
        ToggleButton notices = Pages.current().getView().findViewById(R.id.tabmore_host_online_notice_togglebutton);
        String failed = UiTesting.string(R.string.get_notice_fail);
        Pages.waitFor(() -> !notices.isChecked() || ShadowToast.showedToast(failed));
        assertFalse(failed, ShadowToast.showedToast(failed));
        assertFalse(UiTesting.shown(notices).isChecked());
        // the host authorisation: as many as the server counts for alice, whose one client is this phone
        TextView authorised = Pages.current().getView().findViewById(R.id.tv_host_list_auth_manage);
        assertEquals(Pages.current().getString(R.string.host_list_auth_manage_tip, 1), UiTesting.shown(authorised).getText().toString());
    }

    @Test
    public void deviceSecurityNoticesShowTheBindingQrCodeWhichSaveKeepsInTheGallery() throws Exception {
        UiTesting.clickText(UiTesting.string(R.string.device_safe_notify));
        // the picture loaded from the server's address in place of the one the layout shows until then
        Bitmap layouts = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.iv_qrcode);
        assertTrue(Pages.waitFor(() -> UiTesting.inWindows(R.id.iv_qrcode) != null
                && ((ImageView) UiTesting.inWindows(R.id.iv_qrcode)).getDrawable() instanceof BitmapDrawable
                && !((BitmapDrawable) ((ImageView) UiTesting.inWindows(R.id.iv_qrcode)).getDrawable()).getBitmap().sameAs(layouts)));
        UiTesting.shown(UiTesting.inWindows(R.id.iv_qrcode));
        // Save puts the picture in the gallery, then the dialog closes
        UiTesting.tap(UiTesting.inWindows(R.id.button_save));
        assertTrue(Pages.waitFor(() -> UiTesting.inWindows(R.id.iv_qrcode) == null));
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri entry;
        try (Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            entry = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        }
        assertTrue(Pages.waitFor(() -> {
            try (InputStream in = resolver.openInputStream(entry)) {
                return BitmapFactory.decodeStream(in) != null;
            } catch (IOException e) {
                return false;
            }
        }));
    }
}
