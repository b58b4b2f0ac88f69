package com.brivatia.sunlogin.ui.kvm;

import static app.socket.PlugPagesTest.current;
import static app.socket.PlugPagesTest.page;
import static app.socket.PlugPagesTest.text;
import static com.brivatia.sunlogin.ui.UiTesting.click;
import static com.brivatia.sunlogin.ui.UiTesting.clickText;
import static com.brivatia.sunlogin.ui.UiTesting.string;
import static com.brivatia.sunlogin.ui.UiTesting.texts;
import static com.brivatia.sunlogin.ui.UiTesting.type;
import static com.brivatia.sunlogin.ui.UiTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.device3.KvmDetailFragment;
import app.device2.DeviceCache;
import app.dialog.ConnectStatusDialog;
import app.device3.WolMacFragment;
import app.kvm.ui.ChooseWifiFragment;
import app.kvm.ui.KvmAboutFragment2;
import app.kvm.ui.KvmPasswordFragment;
import app.kvm.ui.NetworkWaysFragment;
import app.kvm.ui2.KvmConnectWifiFragment;
import app.parser2.UpgradeXmlParser;
import app.remote.HostLoginFragment;
import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.Await;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hostinfo.RemoteKvmInfo;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.guide.kvm.KvmPrepareAddUIView;
import com.brivatia.sunlogin.ui.guide.kvm.KvmPrepareConnectUI;
import com.brivatia.sunlogin.ui.guide.kvm.KvmVerifyWithApPasswordUIView;
import com.brivatia.sunlogin.ui.guide.kvm.dologin.KvmGuideDoLoginModel;
import com.brivatia.sunlogin.ui.guide.kvm.scan.KvmGuideScanUI;
import com.brivatia.sunlogin.ui.guide.view.GuideKvmScanUI;
import com.brivatia.sunlogin.ui.guide.view.GuideKvmSetPasswordUI;
import com.brivatia.sunlogin.ui.hardware.SmartHardwareCategoryListUI;
import com.brivatia.sunlogin.ui.hostfunctionui.HostFunctionUIView;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The KVM's settings from the device list (its access password, which the KVM takes over the local network), its
 * desktop (the native desktop plugin's stand-in, whose session never opens), and the KVM bind wizard from the hardware
 * catalogue up to its scan of the local network; the bind pages that need a KVM found nearby, opened as their callers
 * open them.
 */
@RunWith(RobolectricTestRunner.class)
public class KvmPagesTest {

    /** Alice signed in, her Rack KVM's row tapped: its page, once it shows the KVM's functions (from its detail). */
    private static void rackKvm() throws Exception {
        UiTesting.signedIn();
        View devices = UiTesting.find(UiTesting.current().getView(), R.id.rv);
        waitFor(() -> texts(devices).contains("Rack KVM"));
        clickText("Rack KVM");
        waitFor(() -> current() instanceof HostFunctionUIView
                && texts(current().getView()).contains(string(R.string.desktop_control)));
    }

    /** The remote id of alice's Rack KVM, as the server holds it. */
    private static String rackKvmId() {
        return StandInServer.current().store.findAccount("alice").hosts.stream()
                .filter(h -> h.name.equals("Rack KVM")).findFirst().get().remoteId;
    }

    /** Alice signed in, the bind wizard's access-password page of her Rack KVM, opened as its AP setup opens it. */
    private static KvmVerifyWithApPasswordUIView apPasswordPage() throws Exception {
        UiTesting.signedIn();
        // the phone's user lets the app read where it is, which the Wi-Fi's name needs
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // no KVM here is found over its hotspot, so the setup that opens this page never gets that far
        Bundle args = new Bundle();
        args.putString("KEY_REMOTE_ID", rackKvmId());
        return UiTesting.open(KvmVerifyWithApPasswordUIView.class, args);
    }

    /**
     * Alice signed in, the older bind guide's scan page, then its password page for a KVM it found, opened as the
     * scan opens it (no KVM here is found on the network).
     */
    private static GuideKvmSetPasswordUI olderGuidePasswordPage() throws Exception {
        UiTesting.signedIn();
        UiTesting.open(GuideKvmScanUI.class, null);
        Bundle args = new Bundle();
        args.putBoolean("host_is_from_discovery", true);
        args.putSerializable("is_kvm_host", new Host(UiTesting.current().getHostManager(), "kvm-1"));
        return UiTesting.open(GuideKvmSetPasswordUI.class, args);
    }

    @Test
    public void passwordChangeOfAKvmNotOnThisNetworkShowsTheAppsTipInsteadOfTheForm() throws Exception {
        rackKvm();
        click(R.id.g_headtitle_right_rl);
        KvmDetailFragment settings = page(KvmDetailFragment.class);
        // the domain access row is named as such, beside its state
        View domainAccess = UiTesting.shown(settings.getView().findViewById(R.id.domain_access));
        assertTrue(texts(domainAccess).toString(), texts(domainAccess).contains(string(R.string.domain_access_title)));
        // and the name field is titled as a name, not with the product's word
        View name = UiTesting.shown(settings.getView().findViewById(R.id.edl_kvm_name));
        assertTrue(texts(name).toString(), texts(name).contains(string(R.string.tabmore_host_name)));
        click(R.id.kvm_password);
        KvmPasswordFragment password = page(KvmPasswordFragment.class);
        // the password is changed on the local network only, where the host manager's stand-in discovers no KVM:
        // the page shows its tip and hides the form
        TextView tip = UiTesting.shown((TextView) password.getView().findViewById(R.id.tv_modify_pw_tip));
        assertEquals(password.getString(R.string.modify_password_tips, string(R.string.kvm_name)), tip.getText().toString());
        assertTrue(!password.getView().findViewById(R.id.sava).isShown());
        click(R.id.know);
        waitFor(() -> current() == settings);
    }

    @Test
    public void aboutNamesTheKvmByItsProductAndShowsTheFirmwareItRuns() throws Exception {
        rackKvm();
        click(R.id.g_headtitle_right_rl);
        page(KvmDetailFragment.class);
        click(R.id.about_kvm);
        KvmAboutFragment2 about = page(KvmAboutFragment2.class);
        // the Rack KVM (a Q2pro) goes by the product's name, not a Q5's
        TextView title = about.getView().findViewById(R.id.g_headtitle_title_textview);
        assertEquals(about.getString(R.string.about_kvm, string(R.string.kvm_name)), title.getText().toString());
        // the seed's KVM runs 2.1.0, the latest for its model: no upgrade is offered
        String version = string(R.string.new_version) + "2.1.0";
        waitFor(() -> version.equals(text(about, R.id.ip)));
    }

    @Test
    public void firmwareCheckReplyOfANewerFirmwareIsRead() {
        // the server's reply to a KVM's firmware check (as KvmApi sends it) when a newer firmware is out
        HashMap<String, String> info = UpgradeXmlParser.parseUpgradeXml("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<response><code>0</code><message></message><data name=\"isupgrade\">1</data>"
                + "<data name=\"version\">2.2.0</data><data name=\"description\">Fixes</data></response>");
        assertEquals("1", info.get(UpgradeXmlParser.KEY_IS_UPGRADE));
        assertEquals("2.2.0", info.get(UpgradeXmlParser.KEY_VERSION));
    }

    @Test
    public void networkWaysOfAKvmWhoseWayIsNotListedLeaveOnBack() throws Exception {
        rackKvm();
        click(R.id.g_headtitle_right_rl);
        KvmDetailFragment settings = page(KvmDetailFragment.class);
        // the settings' ways row opens the page with the ways the KVM reports and the one it is on; no KVM here reports
        // them, so the page is opened as the row opens it: a KVM on its mobile network, offering wired and wireless
        Bundle args = new Bundle();
        args.putIntegerArrayList(NetworkWaysFragment.NETWORK_WAYS_KEY,
                new ArrayList<>(Arrays.asList(NetworkWaysFragment.WAY_ETHER, NetworkWaysFragment.WAY_WIRELESS)));
        args.putInt(NetworkWaysFragment.CURRENT_WAYS_KEY, NetworkWaysFragment.WAY_MOBILE);
        args.putString("KEY_REMOTE_ID", settings.getArguments().getString("KEY_REMOTE_ID"));
        settings.startFragment(NetworkWaysFragment.class, args);
        page(NetworkWaysFragment.class);
        // no way is checked, and the back key returns to the settings
        UiTesting.main.onBackPressed();
        waitFor(() -> current() == settings);
    }

    @Test
    public void wirelessPageOfAKvmOnThisNetworkNamesTheNetworkItIsOn() throws Exception {
        rackKvm();
        click(R.id.g_headtitle_right_rl);
        KvmDetailFragment settings = page(KvmDetailFragment.class);
        // no KVM here answers on the local network: its answer (on the Wi-Fi home-wifi) is kept as the host manager
        // keeps it, and the page is opened as the settings' wireless row opens it, with no network passed
        RemoteKvmInfo kvm = new RemoteKvmInfo();
        kvm.setKvmWifiConnect("1");
        kvm.setKvmWifiSSID("home-wifi");
        kvm.setKvmWifiMac("02:00:00:00:00:01");
        kvm.setKvmWifiSignal("-50");
        String remoteId = settings.getArguments().getString("KEY_REMOTE_ID");
        DeviceCache.findRemoteDevice(remoteId).setRemoteKvmInfo(kvm);
        Bundle args = new Bundle();
        args.putString("KEY_REMOTE_ID", remoteId);
        settings.startFragment(ChooseWifiFragment.class, args);
        assertEquals("home-wifi", text(page(ChooseWifiFragment.class), R.id.tv_connecting_wifi));
    }

    @Test
    public void wifiThatTheKvmFailsToJoinShowsTheFailIcon() throws Exception {
        rackKvm();
        click(R.id.g_headtitle_right_rl);
        KvmDetailFragment settings = page(KvmDetailFragment.class);
        // no KVM here scans its networks, so the page's add-network row never shows: the page is opened as its AP
        // setup opens it, and a network is sent as that row's dialog sends one; the KVM is not reached
        Bundle args = new Bundle();
        args.putBoolean("AP_SWITCH", true);
        args.putString("KEY_REMOTE_ID", settings.getArguments().getString("KEY_REMOTE_ID"));
        settings.startFragment(KvmConnectWifiFragment.class, args);
        KvmConnectWifiFragment wifi = page(KvmConnectWifiFragment.class);
        wifi.onConfirm(true, "home-wifi", "wifi-pass-1");
        ConnectStatusDialog dialog = wifi.connectingDialog;
        waitFor(() -> string(R.string.connect_fail).equals(dialog.statusText.getText().toString()));
        assertEquals(R.drawable.wifi_connect_fail, shadowOf(dialog.connectIcon.getBackground()).getCreatedFromResId());
    }

    @Test
    public void wakeOnLanAddressPartOfOneCharacterAndASpaceKeepsTheCharacter() throws Exception {
        rackKvm();
        click(R.id.g_headtitle_right_rl);
        KvmDetailFragment settings = page(KvmDetailFragment.class);
        // the wake-on-LAN row shows for a KVM that reports the feature, and no KVM here answers: the page is opened as
        // the row opens it
        Bundle args = new Bundle();
        args.putString("KEY_REMOTE_ID", settings.getArguments().getString("KEY_REMOTE_ID"));
        settings.startFragment(WolMacFragment.class, args);
        WolMacFragment wol = page(WolMacFragment.class);
        TextView first = UiTesting.shown((TextView) wol.getView().findViewById(R.id.firstMacfield));
        first.setText("1 ");
        assertEquals("1", first.getText().toString());
    }

    @Test
    public void desktopLoginReachesTheNativeSessionAndShowsItsFailure() throws Exception {
        rackKvm();
        clickText(string(R.string.desktop_control));
        page(HostLoginFragment.class);
        int before = UiTesting.requestCount();
        type(R.id.hostlogin_content_view, "kvm-pass");
        click(R.id.hostlogon_login_button);
        // the relay opens the session; the desktop plugin's stand-in never connects: the login popup shows its error
        waitFor(() -> UiTesting.inWindows(R.id.host_add_resend) != null);
        assertTrue(UiTesting.requestsSince(before).toString(),
                UiTesting.requestsSince(before).stream().anyMatch(r -> r.startsWith("GET /express_login")));
        TextView status = (TextView) UiTesting.inWindows(R.id.host_logining_to_upgrade);
        assertEquals(string(R.string.error_message_tips), status.getText().toString());
        assertTrue(current() instanceof HostLoginFragment);
    }

    @Test
    public void desktopLoginTellsTheRelayThePhonesIpv4Address() throws Exception {
        rackKvm();
        clickText(string(R.string.desktop_control));
        page(HostLoginFragment.class);
        int before = UiTesting.requestCount();
        type(R.id.hostlogin_content_view, "kvm-pass");
        click(R.id.hostlogon_login_button);
        waitFor(() -> UiTesting.requestsSince(before).stream().anyMatch(r -> r.startsWith("GET /express_login")));
        String login = UiTesting.requestsSince(before).stream().filter(r -> r.startsWith("GET /express_login")).findFirst().get();
        // the phone's address on its network, where it has IPv6 addresses beside its IPv4 one
        Matcher ip = Pattern.compile("[?&]cc_lan_ip=([^&]*)").matcher(login);
        String address = ip.find() ? URLDecoder.decode(ip.group(1), "UTF-8") : "";
        assertTrue(address, !address.contains(":"));
    }

    @Test
    public void bindWizardGetsTheAccountsHostQuotaAndScansTheNetwork() throws Exception {
        UiTesting.signedIn();
        click(R.id.rl_lately_add);
        click(R.id.add_smart_device);
        waitFor(() -> UiTesting.current() instanceof SmartHardwareCategoryListUI);
        View catalogue = UiTesting.find(UiTesting.current().getView(), R.id.rv_old_hardware);
        waitFor(() -> texts(catalogue).contains(string(R.string.kk)));
        int before = UiTesting.requestCount();
        clickText(string(R.string.kk));
        waitFor(() -> UiTesting.current() instanceof KvmPrepareAddUIView);
        assertTrue(UiTesting.requestsSince(before).stream().anyMatch(r -> r.startsWith("GET /service/used")));
        click(R.id.btn_had_kvm);
        waitFor(() -> UiTesting.current() instanceof KvmPrepareConnectUI);
        click(R.id.btn_confirm_light);
        waitFor(() -> UiTesting.current() instanceof KvmGuideScanUI);
        // the host manager's stand-in finds no KVM on this network: the list stays empty, the scan can be restarted
        ListView found = (ListView) UiTesting.find(UiTesting.current().getView(), R.id.list_kvm);
        assertEquals(0, found.getAdapter() == null ? 0 : found.getAdapter().getCount());
        UiTesting.shown(UiTesting.find(UiTesting.current().getView(), R.id.btn_reset_scan));
    }

    @Test
    public void olderNetworkWaysPageOfAKvmWhoseWayIsNotListedLeavesOnBack() throws Exception {
        UiTesting.signedIn();
        FragmentUI list = UiTesting.current();
        // the older KVM settings' ways row opens it with the ways the KVM reports and the one it is on; no KVM here
        // reports them: opened as the row opens it, for a KVM on its mobile network that offers wired and wireless
        Bundle args = new Bundle();
        args.putIntegerArrayList(KvmSetNetworkWays.NETWORK_WAYS, new ArrayList<>(
                Arrays.asList(KvmSetNetworkWays.NET_WORK_ETHER, KvmSetNetworkWays.NET_WORK_WIRELESS)));
        args.putInt(KvmSetNetworkWays.CURRENT_WAYS, KvmSetNetworkWays.NET_WORK_MOBILE);
        args.putString("KEY_REMOTE_ID", rackKvmId());
        UiTesting.open(KvmSetNetworkWays.class, args);
        // no way is checked, and the back key returns to the list
        UiTesting.main.onBackPressed();
        waitFor(() -> UiTesting.current() == list);
    }

    @Test
    public void apPasswordNextCanBeTappedAgainOnceLocationIsOn() throws Exception {
        KvmVerifyWithApPasswordUIView verify = apPasswordPage();
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(false);
        type(R.id.edit_kvm_visit_pwd, "kvm-pass");
        click(R.id.btn_kvm_pwd_next);
        // the page asks for location, which the network's name needs; the user opens its setting and turns it on
        waitFor(() -> UiTesting.dialogText().contains(string(R.string.get_wifi_info_permission_tip2)));
        clickText(string(R.string.str_bluetooth_open));
        shadowOf(location).setLocationEnabled(true);
        // back on the page, Next takes a touch again (a disabled button takes none)
        assertTrue("Next is disabled", UiTesting.find(verify.getView(), R.id.btn_kvm_pwd_next).isEnabled());
        int toasts = ShadowToast.shownToastCount();
        click(R.id.btn_kvm_pwd_next);
        // the phone is on the home's network, not the KVM's hotspot
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(verify.getString(R.string.please_check_wifi_connected, string(R.string.kvm_name)),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void apPasswordNextCanBeTappedAgainAfterTheHotspotTip() throws Exception {
        KvmVerifyWithApPasswordUIView verify = apPasswordPage();
        type(R.id.edit_kvm_visit_pwd, "kvm-pass");
        int toasts = ShadowToast.shownToastCount();
        click(R.id.btn_kvm_pwd_next);
        // the phone is on the home's network, not the KVM's hotspot: the page says to join it, and Next takes a
        // touch again for when the phone has (a disabled button takes none)
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(verify.getString(R.string.please_check_wifi_connected, string(R.string.kvm_name)),
                ShadowToast.getTextOfLatestToast());
        assertTrue("Next is disabled", UiTesting.find(verify.getView(), R.id.btn_kvm_pwd_next).isEnabled());
    }

    @Test
    public void kvmIdentifyTheServerRefusesFailsAsTheVerifyException() throws Exception {
        UiTesting.signedIn();
        // a remote that alice's account doesn't hold (bob's): the server refuses its identify
        String bobs = StandInServer.current().store.findAccount("bob").hosts.get(0).remoteId;
        Throwable error = Await.error(new KvmGuideDoLoginModel().getVerifyPassword(bobs));
        assertEquals(KvmGuideDoLoginModel.ERROR_MESSAGE_GET_VERFYPWD_EXCEPTION, error.getMessage());
    }

    @Test
    public void olderGuidesPasswordPageStartsTheBind() throws Exception {
        GuideKvmSetPasswordUI page = olderGuidePasswordPage();
        type(R.id.edit_kvm_visit_pwd, "kvm-pass");
        int before = UiTesting.requestCount();
        click(R.id.btn_kvm_pwd_next);
        // the bind asks for the account's host quota first; it ends with Next back
        waitFor(() -> UiTesting.requestsSince(before).stream().anyMatch(r -> r.startsWith("GET /service/used")));
        TextView next = page.getView().findViewById(R.id.btn_kvm_pwd_next);
        waitFor(() -> next.isEnabled() && string(R.string.Next).contentEquals(next.getText()));
    }

    @Test
    public void olderGuidesPasswordPageLeftDuringTheBindTellsNothingLater() throws Exception {
        GuideKvmSetPasswordUI page = olderGuidePasswordPage();
        type(R.id.edit_kvm_visit_pwd, "kvm-pass");
        // Next, then back at once: the bind's answers come on the main thread, which runs only after the page is gone
        UiTesting.shown(page.getView().findViewById(R.id.btn_kvm_pwd_next)).performClick();
        UiTesting.main.onBackPressed();
        assertTrue(String.valueOf(UiTesting.current()), UiTesting.current() instanceof HostListUI);
        // the device list shows on; the bind's 30 s limit is the page's, which has gone
        int toasts = ShadowToast.shownToastCount();
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals("toast: " + ShadowToast.getTextOfLatestToast(), toasts, ShadowToast.shownToastCount());
    }
}
