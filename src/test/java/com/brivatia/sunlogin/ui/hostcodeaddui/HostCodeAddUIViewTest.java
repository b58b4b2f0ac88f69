package com.brivatia.sunlogin.ui.hostcodeaddui;

import static org.junit.Assert.assertTrue;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adding a host by its 9-character code: short codes are refused on the phone, with no request. */
@RunWith(RobolectricTestRunner.class)
public class HostCodeAddUIViewTest {

    @Test
    public void shortCodeIsRefusedWithoutARequest() throws Exception {
        HostCodeAddUIView page = UiTesting.open(HostCodeAddUIView.class, null);
        UiTesting.type(page, R.id.mitebex_input, "123 45");
        int before = UiTesting.requestCount();
        UiTesting.click(page, R.id.send_request_btn);
        assertTrue(UiTesting.dialogText(), UiTesting.dialogText().contains(UiTesting.string(R.string.fast_code_error)));
        assertTrue(UiTesting.requestsSince(before).isEmpty());
    }
}
