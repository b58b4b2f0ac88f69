package net.ixsavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.device2.LoginApi;
import app.fragment.Pages;
import com.brivatia.nohttp.throwable.ApiException;
import io.reactivex.subscribers.TestSubscriber;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's User-Auth refusal turns into the app's auth-failure error for the caller. */
@RunWith(RobolectricTestRunner.class)
public class UserAuthTest {

    @Test
    public void requestWithoutAValidTokenFailsWithTheAuthFailureCode() throws Exception {
        Pages.start();
        TestSubscriber<String> ts = LoginApi.listDevices(true, 1, 10).test();
        assertTrue(Pages.waitFor(() -> ts.isTerminated()));
        assertEquals(134225929, ((ApiException) ts.errors().get(0)).getErrorCode());
    }
}
