package com.brivatia.sunlogin.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.ui.UiTesting;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The About page, from the Mine tab: its web-address row shows the website and opens it in the browser; the privacy
 * policy's summary has a row of its own name.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutSettingUITest {

    private static void about() throws Exception {
        UiTesting.click(Mine.open(), R.id.tabmore_about_button);
        UiTesting.waitFor(() -> UiTesting.current() instanceof AboutSettingUI);
    }

    @Test
    public void webAddressRowOpensTheAddressItShows() throws Exception {
        about();
        TextView row = (TextView) UiTesting.find(UiTesting.current().getView(), R.id.about_url_textview);
        UiTesting.click(UiTesting.current(), R.id.about_url_textview);
        Intent opened = Shadows.shadowOf(UiTesting.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        Uri address = opened.getData();
        assertTrue(address.toString(), ("https".equals(address.getScheme()) || "http".equals(address.getScheme()))
                && row.getText().toString().contains(address.getHost()));
    }

    @Test
    public void policySummaryRowOpensTheSummaryByItsOwnName() throws Exception {
        about();
        UiTesting.clickText(UiTesting.string(R.string.privacyTip));
        UiTesting.waitFor(() -> UiTesting.current() instanceof BaseWebView);
        assertEquals("http://url.example/taGrsa", UiTesting.current().getArguments().getString("web_view_url"));
    }
}
