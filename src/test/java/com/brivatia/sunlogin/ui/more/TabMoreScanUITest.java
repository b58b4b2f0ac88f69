package com.brivatia.sunlogin.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.add.BootStickAddUI;
import com.brivatia.sunlogin.ui.discover.CastingScreen;
import com.brivatia.sunlogin.widget.ScanViewFinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The scan page from the Mine tab (TabMoreScanUI), fed a picture from the album: the test stands in for the gallery
 * app, answering the page's pick with a PNG that holds a QR code it makes (or none), and each kind of code goes its
 * route.
 */
@RunWith(RobolectricTestRunner.class)
public class TabMoreScanUITest {

    /** Mine tab, scan, album: the picked picture (a QR code of the text, or a blank one for null) is handed back. */
    private static void scanFromAlbum(String text) throws Exception {
        Mine.open();
        albumPicture(text);
    }

    /** From the page that shows the Mine tab: scan, album, the picked picture holds a QR code of the text. */
    static void albumPicture(String text) throws Exception {
        FragmentUI home = UiTesting.current();
        UiTesting.click(home, R.id.scan_view);
        UiTesting.waitFor(() -> UiTesting.current() instanceof TabMoreScanUI);
        UiTesting.click(UiTesting.current(), R.id.iv_scan_pic);
        answerPick(text);
    }

    /** Answers the scan page's album pick with a picture that holds a QR code of the text (none for null). */
    public static void answerPick(String text) throws Exception {
        ShadowActivity activity = Shadows.shadowOf(UiTesting.main);
        Intent pick = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        Uri picture = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + System.nanoTime());
        byte[] png = picture(text);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png));
        activity.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }

    private static byte[] picture(String text) throws Exception {
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                image.setRGB(x, y, code != null && code.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Waits for the computer's login page (its view made) and checks that it names the computer's platform. */
    private static void clientLoginPageShows(String platform) {
        UiTesting.waitFor(() -> UiTesting.current() instanceof TabMoreScanClientLoginUI && UiTesting.current().getView() != null);
        String tips = RuntimeEnvironment.getApplication().getString(R.string.login_client_prepare_tips, platform);
        assertEquals(tips, UiTesting.shown((TextView) UiTesting.onScreen(R.id.login_prepare_tips)).getText().toString());
    }

    @Test
    public void theFinderBuiltInCodeWithoutItsPicturesDrawsTheScanPicture() {
        // made as a page's code would make it, with none of the layout's attributes
        ScanViewFinderView finder = new ScanViewFinderView(RuntimeEnvironment.getApplication());
        finder.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        finder.layout(0, 0, 1080, 1920);
        finder.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        finder.stopAnimation();
    }

    @Test
    public void aPictureWithNoCodeShowsNotFound() throws Exception {
        scanFromAlbum(null);
        String notFound = UiTesting.string(R.string.qr_decode_not_found);
        UiTesting.waitFor(() -> notFound.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(notFound, ShadowToast.getTextOfLatestToast());
        assertTrue(UiTesting.current() instanceof TabMoreScanUI);
    }

    @Test
    public void aComputersLoginCodeIsGrantedToThisAccount() throws Exception {
        Mine.open();
        String code = StandInServer.current().store.newLoginCode();
        String payload = "{\"action\":\"sunlogin_client_login\",\"auth_code\":\"" + code + "\",\"platform\":\"Windows\"}";
        int before = UiTesting.requestCount();
        albumPicture("scan_login." + Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        clientLoginPageShows("Windows");
        assertTrue(UiTesting.requestsSince(before).stream().anyMatch(r -> r.startsWith("POST /authorize/code")));
        assertEquals("", StandInServer.current().store.loginCodes.get(code));

        UiTesting.click(UiTesting.current(), R.id.btn_login);
        String granted = RuntimeEnvironment.getApplication().getString(R.string.login_client_auth_success, "Windows");
        UiTesting.waitFor(() -> granted.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("alice", StandInServer.current().store.loginCodes.get(code));
    }

    @Test
    public void aWebLoginCodeTheServerDoesntKnowShowsTheTimeout() throws Exception {
        scanFromAlbum("https://login.vendor.example/qrcode/confirm?key=k1");
        String timeout = UiTesting.string(R.string.qr_time_out);
        UiTesting.waitFor(() -> timeout.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(timeout, ShadowToast.getTextOfLatestToast());
        assertTrue(UiTesting.current() instanceof TabMoreScanUI);
    }

    @Test
    public void aComputersCodeShownByIdOpensItsLoginPage() throws Exception {
        Mine.open();
        String id = StandInServer.current().store.newProductCode("Mac");
        int before = UiTesting.requestCount();
        albumPicture("https://url.vendor.example/slid." + id);
        clientLoginPageShows("Mac");
        assertTrue(UiTesting.requestsSince(before).stream().anyMatch(r -> r.startsWith("GET /scan/product?code=" + id)));
    }

    @Test
    public void aProjectionCodeAsksToCaptureTheScreenThenWaitsForTheClient() throws Exception {
        scanFromAlbum("https://pc.example:4118/projection?session=s1");
        UiTesting.waitFor(() -> UiTesting.current() instanceof CastingScreen);
        ShadowActivity activity = Shadows.shadowOf(UiTesting.main);
        Intent capture = activity.getNextStartedActivityForResult().intent;
        activity.receiveResult(capture, Activity.RESULT_OK, new Intent());
        View page = UiTesting.current().getView();
        UiTesting.shown(page.findViewById(R.id.loading_view));
        assertEquals(View.GONE, page.findViewById(R.id.casting_view).getVisibility());
    }

    @Test
    public void aBootSticksCodeOpensItsAddPage() throws Exception {
        scanFromAlbum("SLBS2024A1B2C3");
        UiTesting.waitFor(() -> UiTesting.current() instanceof BootStickAddUI);
        assertTrue(UiTesting.current() instanceof BootStickAddUI);
    }
}
