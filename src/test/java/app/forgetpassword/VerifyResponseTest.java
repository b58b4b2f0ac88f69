package app.forgetpassword;

import static org.junit.Assert.assertEquals;

import com.brivatia.sunlogin.bean.VerifyInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The password-reset pages read the server's verify options and error codes through VerifyResponseParser. */
@RunWith(RobolectricTestRunner.class)
public class VerifyResponseTest {

    @Test
    public void verifyOptionsAreReadOnSuccessAndTheServersCodeKeptOtherwise() {
        VerifyInfo ok = VerifyResponseParser.parseVerifyInfo("{\"code\":0,\"datas\":{\"mobile\":\"138****0001\"}}");
        assertEquals(0, ok.getErrorCode());
        assertEquals("138****0001", ok.getPhoneNumber());
        assertEquals("", ok.getEmail());
        assertEquals(VerifyResponseParser.NEED_VERIFY_CODE, VerifyResponseParser.parseVerifyInfo("{\"code\":6011}").getErrorCode());
        assertEquals(VerifyResponseParser.ERROR_CODE, VerifyResponseParser.parseVerifyInfo("<html>").getErrorCode());
    }
}
