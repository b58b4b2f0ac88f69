package com.brivatia.sunlogin.ui;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import com.brivatia.sunlogin.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fast code page of the device list's first generation. */
@RunWith(RobolectricTestRunner.class)
public class MiteBexInputUITest {

    @Test
    public void aPastedCodeOfMoreThanNineDigitsIsRefusedAndTheFieldStaysEmpty() throws Exception {
        MiteBexInputUI page = UiTesting.open(MiteBexInputUI.class, null);
        UiTesting.type(page, R.id.fast_code_input_temp1, "8110000012");
        assertEquals("", ((EditText) UiTesting.find(page.getView(), R.id.fast_code_input_temp1)).getText().toString());
    }
}
