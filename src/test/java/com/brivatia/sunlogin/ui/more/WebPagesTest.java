package com.brivatia.sunlogin.ui.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.base.BaseWebViewUI;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.interfaces.BaseWebViewCallBack;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.util.ShareUtils;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab's web pages as their scripts use the app: sharing the app's image, the store's ads. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /** Opens the web page of a Mine tab row and hands back the app's bridge that its script calls. */
    private static BaseWebViewCallBack openPage(int row, Class<? extends FragmentUI> page) throws Exception {
        UiTesting.click(Mine.open(), row);
        UiTesting.waitFor(() -> page.isInstance(UiTesting.current()));
        WebView web = webView(UiTesting.current().getView());
        return (BaseWebViewCallBack) Shadows.shadowOf(web).getJavascriptInterface("messageHandlers");
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    @Test
    public void inviteSharesTheAppsImageAndSaysTheShareCannotBeDone() throws Exception {
        BaseWebViewCallBack script = openPage(R.id.tabmore_share, TabMoreInviteUI.class);
        script.shareinvite("{\"title\":\"Try it\",\"url\":\"https://invite.example/a\",\"shareType\":\"img\"}");
        UiTesting.waitFor(() -> UiTesting.inWindows(R.id.share_qq_view) != null);
        UiTesting.click(R.id.share_qq_view);
        UiTesting.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(UiTesting.string(R.string.install_qq_client), ShadowToast.getTextOfLatestToast());
        File shared = new File(ShareUtils.IMAGE_PATH, ShareUtils.IMAGE_NAME);
        try (InputStream asset = RuntimeEnvironment.getApplication().getAssets().open(ShareUtils.IMAGE_NAME)) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(shared.toPath()));
        }
    }

    @Test
    public void storeAdLoadEndsWithNoAdAndTheStoreStays() throws Exception {
        BaseWebViewCallBack script = openPage(R.id.tab_more_sunlight, SunStoreUI.class);
        FragmentUI store = UiTesting.current();
        script.showadver("{\"url\":\"foldout\"}");
        // the ad SDK finds no Play services here: its load fails and it pings its no-ads fallback (refused)
        java.util.function.BooleanSupplier noAd = () -> StandInServer.current().outsideAddresses().stream().anyMatch(a -> a.contains("no_ads_fallback"));
        UiTesting.waitFor(noAd);
        assertTrue(noAd.getAsBoolean());
        assertSame(store, UiTesting.current());
        for (Intent started; (started = Shadows.shadowOf(UiTesting.main).getNextStartedActivity()) != null; ) {
            assertNotEquals("com.google.android.gms.ads.AdActivity", String.valueOf(started.getComponent()));
        }
    }

    @Test
    public void storeRewardAdWithNoFillEndsItsLoadingAndRewardsNothing() throws Exception {
        BaseWebViewCallBack script = openPage(R.id.tab_more_sunlight, SunStoreUI.class);
        WebView web = webView(UiTesting.current().getView());
        script.viewAds("{\"type\":\"video\"}");
        // the ad SDK has no ad: the show ends cancelled, so the page's loading closes and its script hears of no reward
        UiTesting.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!String.valueOf(Shadows.shadowOf(web).getLastLoadedUrl()).contains(BaseWebViewUI.ADVER_CLICK));
    }
}
