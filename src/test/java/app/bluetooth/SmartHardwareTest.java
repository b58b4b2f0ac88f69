package app.bluetooth;

import static com.brivatia.sunlogin.ui.UiTesting.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.hardware.SmartHardwareCategoryListUI;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The hardware catalogue's Bluetooth scan asks for the Bluetooth permissions through AndPermission's bridge. */
@RunWith(RobolectricTestRunner.class)
public class SmartHardwareTest {

    @Test
    public void refusedBluetoothPermissionShowsTheAppsOwnTip() throws Exception {
        openTheCatalogueWithoutTheBluetoothPermissions();
        List<String> refused = answerSystemPermissionPrompts(PackageManager.PERMISSION_DENIED);
        assertTrue(refused.toString(), refused.contains("android.permission.BLUETOOTH_SCAN"));
        String tip = UiTesting.string(R.string.str_blueTooth_permission_tip);
        UiTesting.waitFor(() -> shownTexts().contains(tip));
        assertTrue(shownTexts().toString(), shownTexts().contains(tip));
        assertEquals(PackageManager.PERMISSION_DENIED,
                RuntimeEnvironment.getApplication().checkSelfPermission("android.permission.BLUETOOTH_SCAN"));
    }

    @Test
    public void grantedBluetoothPermissionStartsTheScan() throws Exception {
        openTheCatalogueWithoutTheBluetoothPermissions();
        List<String> granted = answerSystemPermissionPrompts(PackageManager.PERMISSION_GRANTED);
        assertTrue(granted.toString(), granted.contains("android.permission.BLUETOOTH_SCAN"));
        TextView scan = (TextView) UiTesting.find(UiTesting.current().getView(), R.id.tv_scan_title);
        String scanning = UiTesting.string(R.string.str_scanning_nearby_bluetooth_devices);
        UiTesting.waitFor(() -> scanning.equals(scan.getText().toString()));
        assertEquals(scanning, UiTesting.shown(scan).getText().toString());
        assertEquals("", UiTesting.dialogText());
    }

    /** Bluetooth off: the catalogue's dialog shows its two buttons, each with a word: Cancel closes it, Turn on opens Bluetooth's settings. */
    @Test
    public void bluetoothOffDialogCancelsOrOpensBluetoothSettings() throws Exception {
        UiTesting.signedIn();
        click(R.id.rl_lately_add);
        click(R.id.add_smart_device);
        UiTesting.waitFor(() -> UiTesting.dialogText().contains(UiTesting.string(R.string.str_bluetooth_open)));
        String buttons = UiTesting.string(R.string.str_bluetooth_open) + "|" + UiTesting.string(R.string.Cancel);
        assertTrue(UiTesting.dialogText(), UiTesting.dialogText().endsWith(buttons));
        click(R.id.button_cancel);
        assertEquals("", UiTesting.dialogText());
        click(R.id.tv_rescan);
        click(R.id.button_ok);
        assertEquals("", UiTesting.dialogText());
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    /** Bluetooth on, signed in, the Bluetooth permissions not granted; the hardware catalogue from the device list's add menu. */
    private static void openTheCatalogueWithoutTheBluetoothPermissions() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        UiTesting.signedIn();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT");
        click(R.id.rl_lately_add);
        click(R.id.add_smart_device);
        UiTesting.waitFor(() -> UiTesting.current() instanceof SmartHardwareCategoryListUI);
        UiTesting.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /** The texts of the windows over the page (dialogs and popups). */
    private static List<String> shownTexts() {
        List<String> texts = new ArrayList<>();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = 1; i < names.length; i++) {
            texts.addAll(UiTesting.texts(windows.getRootView(names[i])));
        }
        return texts;
    }

    /**
     * The system's part: each permission prompt the app has opened (AndPermission's BridgeActivity, started by its
     * bridge service) is shown and the user answers it (granted or denied). Returns the permissions answered.
     */
    private static List<String> answerSystemPermissionPrompts(int answer) {
        ShadowLooper.idleMainLooper();
        List<String> answered = new ArrayList<>();
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && BridgeActivity.class.getName().equals(started.getComponent().getClassName())) {
                Activity prompt = Robolectric.buildActivity(BridgeActivity.class, started).setup().get();
                ShadowActivity.PermissionsRequest asked = shadowOf(prompt).getLastRequestedPermission();
                int[] answers = new int[asked.requestedPermissions.length];
                Arrays.fill(answers, answer);
                if (answer == PackageManager.PERMISSION_GRANTED) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                }
                prompt.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
                answered.addAll(Arrays.asList(asked.requestedPermissions));
                ShadowLooper.idleMainLooper();
            }
        }
        return answered;
    }
}
