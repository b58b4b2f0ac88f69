package com.brivatia.sunlogin.util;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.brivatia.sunlogin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The registration form's checks: account name, password against the name, phone number. */
@RunWith(RobolectricTestRunner.class)
public class RegisterVerifyUtilsTest {

    private static EditText field(String text) {
        EditText e = new EditText(RuntimeEnvironment.getApplication());
        e.setText(text);
        return e;
    }

    @Test
    public void accountNameRules() {
        assertEquals(0, RegisterVerifyUtils.accountNameLocalValidate(field("ab-12")));
        assertEquals(R.string.ACCOUNT_REGISTER_NAME_LOCAL_VALIDATE_FAILED, RegisterVerifyUtils.accountNameLocalValidate(field("12345")));
        assertEquals(R.string.ACCOUNT_REGISTER_NAME_LOCAL_VALIDATE_FAILED, RegisterVerifyUtils.accountNameLocalValidate(field("ab_12")));
        assertEquals(R.string.ACCOUNT_REGISTER_EMAIL_FORMAT_NOT_SUPPORT, RegisterVerifyUtils.accountNameLocalValidate(field("ab@example.com")));
    }

    @Test
    public void passwordAndPhoneRules() {
        assertEquals(R.string.ACCOUNT_REGISTER_PASSWORD_SAME_ACCOUNT, RegisterVerifyUtils.passwordValidate(field("alice2024"), "alice2024"));
        assertEquals(R.string.customlogin_windows_password, RegisterVerifyUtils.passwordValidate(field(""), "alice"));
        assertEquals(0, RegisterVerifyUtils.phoneNumberLocalValidate(field("13800000001")));
        assertEquals(R.string.phone_error, RegisterVerifyUtils.phoneNumberLocalValidate(field("1380000")));
    }
}
