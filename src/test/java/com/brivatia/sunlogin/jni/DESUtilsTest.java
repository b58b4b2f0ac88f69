package com.brivatia.sunlogin.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DESUtils through the stand-in of libdes_utils: DES computed for real. */
@RunWith(RobolectricTestRunner.class)
public class DESUtilsTest {

    @Test
    public void accessPasswordRoundTripsAndPasscodeEncryptionIsDes() throws Exception {
        DESUtils des = DESUtils.getInstance();
        String stored = des.encryptDES("4821");
        assertNotEquals("4821", stored);
        assertEquals("4821", des.decryptDES(stored));

        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("user-pwd".getBytes(StandardCharsets.UTF_8), "DES"));
        byte[] plain = cipher.doFinal(Base64.getDecoder().decode(des.encryptDESWithPasscode("secret", "user-pwd")));
        assertEquals("secret", new String(plain, StandardCharsets.UTF_8));
    }
}
