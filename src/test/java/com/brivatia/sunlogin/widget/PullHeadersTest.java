package com.brivatia.sunlogin.widget;

import static com.brivatia.sunlogin.ui.UiTesting.click;
import static com.brivatia.sunlogin.ui.UiTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import app.socket.PlugPagesTest;
import app.socket.SocketLogFragment;
import com.brivatia.server.StandInServer;
import com.brivatia.server.StandInStore;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.hostlist.TabLatelyFragment;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIView;
import in.srain.cube.views.ptr.PtrFrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The pull-to-refresh headers' arrow, as a finger pulls a list down past the point where letting go refreshes it. */
@RunWith(RobolectricTestRunner.class)
public class PullHeadersTest {

    @Test
    public void recentListArrowTurnsOverWhenPulledPastTheRefreshPoint() throws Exception {
        UiTesting.signIn("alice", "alice-pass-1");
        StandInStore.Account alice = StandInServer.current().store.findAccount("alice");
        StandInServer.current().store.touchRecent(alice, alice.hosts.get(0).remoteId);
        click(R.id.rl_lately_history);
        waitFor(() -> UiTesting.current() instanceof TabLatelyFragment
                && UiTesting.texts(UiTesting.current().getView()).contains("Office PC"));
        PtrFrameLayout list = ptr(UiTesting.current().getView());
        // its first refresh, begun by the page itself, has ended
        waitFor(() -> !list.isRefreshing() && list.getHeaderView().getVisibility() == View.VISIBLE);

        assertEquals("the arrow's angle at the end of its turn", -1f, arrowAfterPullPastRefresh(list), 0.001f);
    }

    @Test
    public void plugLogArrowTurnsOverWhenPulledPastTheRefreshPoint() throws Exception {
        UiTesting.signedIn();
        PlugPagesTest.openPowerOnDevice("Desk plug", SocketMainUIView.class);
        PlugPagesTest.dismissIfShown(UiTesting.string(R.string.abandon));
        click(R.id.ll_electric_quantity);
        SocketLogFragment log = PlugPagesTest.page(SocketLogFragment.class);
        PtrFrameLayout list = ptr(log.getView());
        waitFor(() -> !list.isRefreshing());

        assertEquals("the arrow's angle at the end of its turn", -1f, arrowAfterPullPastRefresh(list), 0.001f);
    }

    /**
     * A finger put on the list and moved down, slowly, past the refresh point, still on the screen; then the cosine of
     * the angle that the header's arrow ends its turn at (1 upright, -1 turned over).
     */
    private static float arrowAfterPullPastRefresh(PtrFrameLayout list) {
        UiTesting.shown(list);
        int offset = list.getOffsetToRefresh();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 4f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // the list follows the finger at a resistance of 1.7: twice the refresh point's distance passes it
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + offset * 4 * i / 20f, 0));
        }
        ShadowLooper.idleMainLooper();
        View arrow = list.getHeaderView().findViewById(R.id.header_rotate_view);
        Animation turn = arrow.getAnimation();
        assertNotNull("the arrow did not turn", turn);
        turn.initialize(arrow.getWidth(), arrow.getHeight(), arrow.getWidth(), arrow.getHeight());
        Transformation at = new Transformation();
        turn.getTransformation(turn.getStartTime() == Animation.START_ON_FIRST_FRAME ? 0 : turn.getStartTime(), at);
        turn.getTransformation(turn.getStartTime() + turn.getDuration(), at);
        float[] m = new float[9];
        at.getMatrix().getValues(m);
        return m[Matrix.MSCALE_X];
    }

    private static PtrFrameLayout ptr(View v) {
        if (v instanceof PtrFrameLayout) {
            return (PtrFrameLayout) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                PtrFrameLayout found = ptr(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
