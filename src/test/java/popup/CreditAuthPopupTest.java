package popup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.CreditAuthDispatchBean;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A client's request for password-free control of a host, shown to the host's owner. */
@RunWith(RobolectricTestRunner.class)
public class CreditAuthPopupTest {

    @Test
    public void aRequestLeftUnansweredCountsDownThenShowsItHasExpired() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CreditAuthDispatchBean request = new CreditAuthDispatchBean();
        request.setTerminalName("Bob's phone");
        request.setPlatform("android");
        request.setPlugin("desktop");
        request.setRemoteName("Office PC");
        CreditAuthPopup popup = new CreditAuthPopup(activity);
        popup.bindAuthInfo(request);
        popup.showAtAnchor(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.reject) + "（60）", popup.cancelButton.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, popup.timeoutLayout.getVisibility());
        assertEquals(activity.getString(R.string.Close), popup.okButton.getText().toString());
    }
}
