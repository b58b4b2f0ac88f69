/*
 * Drives a BLE gamepad connection on Android and turns its notification packets into button,
 * stick, key and mode events for the registered listeners. A connection starts in
 * connectIfAvailable, which looks through a profile proxy's connected devices, through bonded
 * devices queued in candidates, or through a timed LE scan. Every route that finds a device ends
 * in connect or connectDevice, which opens GATT and arms a 3-second timeout that moves on to the
 * next candidate. The GATT callback then discovers services, enables notifications, starts a short
 * heartbeat and asks for the firmware version. Every notification goes through handleData, which
 * sorts packets by length and flag bytes into stick, key and status packets and tracks which input
 * mode the pad is in.
 */
package gamepad;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class BleGamepad {
    public static final int MAX_WAIT_COUNT = 20;
    /**
     * Each ButtonState is built in initButtons; parseDpadButtons reads its pressed flag so that
     * only press and release edges are sent.
     */
    public ButtonState buttonA;
    public ButtonState buttonB;
    public ButtonState buttonX;
    public ButtonState buttonY;
    public ButtonState buttonLt;
    public ButtonState buttonRt;
    public ButtonState buttonLb;
    public ButtonState buttonRb;
    public ButtonState buttonThumbL;
    public ButtonState buttonThumbR;
    public ButtonState buttonSelect;
    public ButtonState buttonStart;
    public ButtonState buttonBack;
    public ButtonState buttonHome;
    public ButtonState buttonMenu;
    public ButtonState buttonC;
    public ButtonState buttonZ;
    public ButtonState buttonM1;
    public ButtonState buttonM2;
    public ButtonState buttonM3;
    public ButtonState buttonM4;
    public ButtonState buttonM5;
    public ButtonState buttonM6;
    /**
     * The thumbstick entries get their axes through setAxes in parseSticks and parseTriggerStick;
     * dpadCross supplies the four direction buttons.
     */
    public StickDpadState dpadCross;
    public StickDpadState dpadThumbstickL;
    public StickDpadState dpadThumbstickR;
    public StickDpadState dpadThumbstickS;
    /**
     * The listeners are optional and each is null-checked before every call. dpadListener gets raw
     * 0..255 stick positions and analogStickListener gets processed axes. rawStickListener gets
     * the third-stick bytes when the device is not treated as having a third stick. keyListener
     * gets key press and release diffs, motionListener gets the trailing three values, and
     * intListener gets the input mode.
     */
    public PositionListener dpadListener;
    public DualIntListener rawStickListener;
    public ButtonListener buttonListener;
    public AxisListener analogStickListener;
    /**
     * callback receives connection up and down through valueChangedHandler, the firmware version,
     * and the mode byte from the first status packet.
     */
    public GamepadCallback callback;
    public IntListener intListener;
    public MappingListListener keyListener;
    public TripleIntListener motionListener;
    public BluetoothAdapter adapter;
    /**
     * Address of the device the current gatt was opened for. connect compares against it so it can
     * reuse gatt through gatt.connect() instead of opening a new client; closeGatt clears it.
     */
    public String address;
    public BluetoothGatt gatt;
    /**
     * connectionState is 0 when idle, 1 after a connect is requested, and 2 once GATT reports
     * connected; the 3-second timeouts only act while it is still 1.
     */
    public boolean connected = false;
    /**
     * A Handler built without a Looper argument binds to the constructing thread's Looper, so this
     * object must be created on a thread that has one, such as the main thread; the other
     * no-argument Handler fields below follow the same rule.
     */
    public final Handler handler = new Handler();
    public int connectionState = 0;
    /**
     * Set by enableNotifications; write refuses to send anything until it is true.
     */
    public boolean notificationsEnabled = false;
    /**
     * Buffer that sendHeartbeat refills before every write.
     */
    public final byte[] heartbeatPacket = new byte[3];
    public String deviceName = "";
    /**
     * True after each new connection until the first status packet has been handled, so the mode
     * goes to modeListenerHandler once per connection.
     */
    public boolean modePending = true;
    /**
     * Queue of bonded gamepads to try in order. The head is tried first and is removed when its
     * attempt times out or BleUtils.canConnect rejects it; the queue is cleared once a connection
     * succeeds.
     */
    public final List<BluetoothDevice> candidates = new ArrayList<>(1);
    public final Handler toastHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only String payloads are shown, as a long toast, and notifyError is the sender. Both
            // branches return false, so the Handler's own handleMessage, which is not overridden
            // here, also runs and does nothing.
            if (msg.obj != null) {
                Toast.makeText(BleGamepad.this.context, (String) msg.obj, Toast.LENGTH_LONG).show();
                return false;
            }
            return false;
        }
    });
    /**
     * Set by release; it ends the heartbeat thread's loop.
     */
    public boolean disposed = false;
    /**
     * Receives the once-a-second message from the heartbeat thread, so sendHeartbeat and its GATT
     * write run on this handler's thread rather than on the sleeping worker.
     */
    public Handler heartbeatHandler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            BleGamepad.this.sendHeartbeat();
        }
    };
    /**
     * Any message restarts an LE scan. startLeScan also posts scanTimeout on this handler so that
     * stopLeScan can cancel it.
     */
    public final Handler scanHandler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            BleGamepad.this.startLeScan();
        }
    };
    /**
     * Runs 8 seconds after a scan starts unless stopLeScan has removed it first; it reports "not
     * connected" and stops the scan.
     */
    public final Runnable scanTimeout = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            if (BleGamepad.this.callback != null) {
                BleGamepad.this.callback.valueChangedHandler(false);
            }
            BleGamepad.this.stopLeScan();
        }
    };
    public final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override // android.bluetooth.BluetoothAdapter.LeScanCallback
        public void onLeScan(BluetoothDevice gameDevice, int rssi, byte[] scanRecord) {
            // A device is accepted only if BleUtils.isGamepadName passes, nothing is connected or
            // connecting, and the advertisement flags mark it discoverable. The scan stops on the
            // first accepted device, so only one connection attempt starts.
            if (gameDevice != null && BleUtils.isGamepadName(gameDevice.getName()) && !BleGamepad.this.connected && BleGamepad.this.connectionState != 1 && BleGamepad.this.isDiscoverable(scanRecord)) {
                BleGamepad.this.stopLeScan();
                // The connection is handed to deviceFoundHandler instead of being started here,
                // which moves it off the scan callback and onto the handler's thread.
                Message msg = new Message();
                msg.obj = gameDevice;
                BleGamepad.this.deviceFoundHandler.sendMessage(msg);
            }
        }
    };
    public final Handler deviceFoundHandler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            // The state is checked again because another path may have started or finished a
            // connection between the scan result and this message.
            if (msg.obj != null && (msg.obj instanceof BluetoothDevice) && !BleGamepad.this.connected && BleGamepad.this.connectionState != 1) {
                BleGamepad.this.connect(((BluetoothDevice) msg.obj).getAddress());
            }
        }
    };
    /**
     * reportedMode is the last mode sent to intListener. currentMode is recomputed for every
     * packet from packetMode, taken from data packets (1 for key packets, 0 for stick packets),
     * and from headerMode, taken from status packets.
     */
    public int reportedMode = 0;
    public int currentMode = 0;
    public int packetMode = 0;
    public int headerMode = 0;
    /**
     * Key codes that were held down in the previous key packet; parseKeyPacket diffs the new
     * packet against this list.
     */
    public final List<Integer> pressedKeys = new ArrayList<>();
    /**
     * A profileId of -1 and a null proxy mean no profile proxy is open; closeProfileProxy needs
     * both to be set.
     */
    public int profileId = -1;
    public BluetoothProfile profileProxy = null;
    /**
     * Heartbeats left to send after notifications are enabled. enableNotifications resets it to 5,
     * each sent packet decrements it, and the heartbeat thread runs while it is above 0.
     */
    public int heartbeatCount = 5;
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override // android.bluetooth.BluetoothGattCallback
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Every notification from the gamepad, on whatever characteristic, goes to handleData.
            BleGamepad.this.handleData(characteristic.getValue());
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // This is the reply to the read that readVersion issues when the main service has more
            // than one characteristic; its bytes are taken as UTF-8 text.
            if (characteristic.getUuid().equals(BleUtils.VERSION_CHARACTERISTIC)) {
                String version = new String(characteristic.getValue(), StandardCharsets.UTF_8);
                if (BleGamepad.this.callback != null) {
                    BleGamepad.this.callback.value_Gamepad_Version(version);
                }
            }
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // connectGatt may report before its result has been stored
                int retries = 20;
                while (BleGamepad.this.gatt == null) {
                    try {
                        Thread.sleep(20L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    retries--;
                    if (retries <= 0) {
                        break;
                    }
                }
                // On success the state becomes 2, which disarms the connect timeout. The candidate
                // queue is cleared because no fallback is needed any more, and modePending is set
                // so the next status packet reports the mode.
                if (BleGamepad.this.gatt != null) {
                    BleGamepad.this.connectionState = 2;
                    BleGamepad.this.candidates.clear();
                    BleGamepad.this.gatt.discoverServices();
                    BleGamepad.this.connected = true;
                    BleGamepad.this.modePending = true;
                    if (BleGamepad.this.callback != null) {
                        BleGamepad.this.callback.valueChangedHandler(true);
                    }
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // closeGatt also clears address, so the next connect opens a fresh GATT instead of
                // reusing this one.
                BleGamepad.this.connectionState = 0;
                BleGamepad.this.closeGatt();
                if (BleGamepad.this.callback != null) {
                    BleGamepad.this.callback.valueChangedHandler(false);
                }
            }
        }

        @Override // android.bluetooth.BluetoothGattCallback
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Notifications are enabled after 100 ms and the version is read after 1000 ms.
                // The order matters because requestVersion sends through write, which sends
                // nothing until enableNotifications has set notificationsEnabled.
                BleGamepad.this.handler.postDelayed(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        BleGamepad.this.enableNotifications();
                    }
                }, 100L);
                BleGamepad.this.handler.postDelayed(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        BleGamepad.this.readVersion();
                    }
                }, 1000L);
            }
        }
    };
    public final Context context;

    /**
     * initButtons runs first so the button fields exist before any packet arrives. adapter stays
     * null if the system has no BluetoothManager, and connectIfAvailable then reports "not
     * connected".
     */
    public BleGamepad(Context context) {
        this.context = context;
        initButtons();
        initAdapter();
    }

    /**
     * A null adapter, or any exception from isEnabled, counts as off. stopLeScan relies on this to
     * skip stopping a scan while Bluetooth is down.
     */
    public final boolean isBluetoothEnabled() {
        try {
            BluetoothAdapter bluetoothAdapter = this.adapter;
            return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True when at least one bonded device has a name that BleUtils.isGamepadName accepts.
     */
    public boolean hasBondedGamepad() {
        Set<BluetoothDevice> bondedDevices = this.adapter.getBondedDevices();
        if (bondedDevices != null && bondedDevices.size() > 0) {
            for (BluetoothDevice device : bondedDevices) {
                if (device != null && BleUtils.isGamepadName(device.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    // Checks the byte after the first 0x01 for the discoverable flags
    public final boolean isDiscoverable(byte[] data) {
        // Only the first byte equal to 1 is examined; a 1 in the last position is ignored because
        // i + 1 must stay in range. Example: for the record 2, 1, 6, index 1 holds 1 and flags is
        // 6; 6 & 1 is 0 but 6 & 2 is 2, so the result is true. A null record, or one with no such
        // byte, gives false.
        if (data != null) {
            for (int i = 0; i + 1 < data.length; i++) {
                if (data[i] == 1) {
                    int flags = data[i + 1] & 255;
                    return (flags & 1) > 0 || (flags & 2) > 0;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Does nothing when gatt is null. Otherwise it releases the GATT client and resets every
     * connection flag to idle; it is called before each new connectGatt and when the link drops.
     */
    public final void closeGatt() {
        BluetoothGatt bluetoothGatt = this.gatt;
        if (bluetoothGatt == null) {
            return;
        }
        this.address = null;
        bluetoothGatt.close();
        this.gatt = null;
        this.connectionState = 0;
        this.connected = false;
        this.notificationsEnabled = false;
    }

    /**
     * Does nothing unless findConnectedGamepad stored a proxy. Afterwards profileId is -1 again,
     * so a second call is a no-op.
     */
    public void closeProfileProxy() {
        BluetoothProfile bluetoothProfile;
        int id = this.profileId;
        if (id < 0 || (bluetoothProfile = this.profileProxy) == null) {
            return;
        }
        this.adapter.closeProfileProxy(id, bluetoothProfile);
        this.profileId = -1;
        this.profileProxy = null;
    }

    /**
     * Connects to a device object already in hand, from the profile proxy or the candidate queue;
     * connect follows the same flow starting from an address alone.
     */
    public final void connectDevice(BluetoothDevice device, String deviceAddress) {
        BluetoothGatt bluetoothGatt;
        if (this.adapter != null && deviceAddress != null) {
            // With the same address and a live gatt, the existing GATT is asked to reconnect
            // rather than a new client being opened. If gatt.connect() returns false, an error
            // toast is shown and the state is left unchanged.
            if (deviceAddress.equals(this.address) && (bluetoothGatt = this.gatt) != null) {
                if (bluetoothGatt.connect()) {
                    this.connectionState = 1;
                    // If no STATE_CONNECTED has moved connectionState to 2 after 3 s, this device
                    // is given up, dropped from candidates, and the next candidate is tried. With
                    // an empty queue, as after a scan or a direct connect, it only resets the
                    // state to 0.
                    this.handler.postDelayed(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            if (BleGamepad.this.connectionState == 1) {
                                BleGamepad.this.connectionState = 0;
                                if (BleGamepad.this.candidates.isEmpty()) {
                                    return;
                                }
                                BleGamepad.this.candidates.remove(BleGamepad.this.gatt.getDevice());
                                if (!BleGamepad.this.candidates.isEmpty()) {
                                    BleGamepad.this.connectNextCandidate();
                                }
                            }
                        }
                    }, 3000L);
                    return;
                }
                notifyError("手柄连接失败");
                return;
            }
            if (device == null) {
                notifyError("手柄连接失败");
                return;
            }
            // Any earlier GATT is closed first so that only one client is open. gatt, address and
            // connectionState are set right after connectGatt, and onConnectionStateChange waits
            // for gatt to become non-null.
            closeGatt();
            this.gatt = device.connectGatt(this.context, false, this.gattCallback);
            this.address = deviceAddress;
            this.connectionState = 1;
            this.handler.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    if (BleGamepad.this.connectionState == 1) {
                        BleGamepad.this.connectionState = 0;
                        if (BleGamepad.this.candidates.isEmpty()) {
                            return;
                        }
                        BleGamepad.this.candidates.remove(BleGamepad.this.gatt.getDevice());
                        if (!BleGamepad.this.candidates.isEmpty()) {
                            BleGamepad.this.connectNextCandidate();
                        }
                    }
                }
            }, 3000L);
        }
    }

    /**
     * Same flow as connectDevice, except that the device is looked up from the address through
     * adapter.getRemoteDevice; deviceFoundHandler calls this after a scan hit.
     */
    public final void connect(String deviceAddress) {
        BluetoothGatt bluetoothGatt;
        if (this.adapter != null && deviceAddress != null) {
            if (deviceAddress.equals(this.address) && (bluetoothGatt = this.gatt) != null) {
                if (bluetoothGatt.connect()) {
                    this.connectionState = 1;
                    this.handler.postDelayed(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            if (BleGamepad.this.connectionState == 1) {
                                BleGamepad.this.connectionState = 0;
                                if (BleGamepad.this.candidates.isEmpty()) {
                                    return;
                                }
                                BleGamepad.this.candidates.remove(BleGamepad.this.gatt.getDevice());
                                if (!BleGamepad.this.candidates.isEmpty()) {
                                    BleGamepad.this.connectNextCandidate();
                                }
                            }
                        }
                    }, 3000L);
                    return;
                }
                notifyError("手柄连接失败");
                return;
            }
            BluetoothDevice remoteDevice = this.adapter.getRemoteDevice(deviceAddress);
            if (remoteDevice == null) {
                notifyError("手柄连接失败");
                return;
            }
            closeGatt();
            this.gatt = remoteDevice.connectGatt(this.context, false, this.gattCallback);
            this.address = deviceAddress;
            this.connectionState = 1;
            this.handler.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    if (BleGamepad.this.connectionState == 1) {
                        BleGamepad.this.connectionState = 0;
                        if (BleGamepad.this.candidates.isEmpty()) {
                            return;
                        }
                        BleGamepad.this.candidates.remove(BleGamepad.this.gatt.getDevice());
                        if (!BleGamepad.this.candidates.isEmpty()) {
                            BleGamepad.this.connectNextCandidate();
                        }
                    }
                }
            }, 3000L);
        }
    }

    /**
     * Entry point for starting a connection. A null or disabled adapter reports "not connected"
     * through callback. An existing connection, or notifications already enabled, makes it return
     * without doing anything.
     */
    public void connectIfAvailable() {
        BluetoothAdapter bluetoothAdapter = this.adapter;
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                GamepadCallback gamepadCallback = this.callback;
                if (gamepadCallback != null) {
                    gamepadCallback.valueChangedHandler(false);
                    return;
                }
                return;
            } else if (!this.connected && !this.notificationsEnabled) {
                // BleUtils.shouldUseProfileProxy chooses between checking devices already
                // connected to the system through a profile proxy and starting an LE scan.
                if (BleUtils.shouldUseProfileProxy(this.context)) {
                    findConnectedGamepad();
                    return;
                } else {
                    startScan();
                    return;
                }
            } else {
                return;
            }
        }
        GamepadCallback gamepadCallback = this.callback;
        if (gamepadCallback != null) {
            gamepadCallback.valueChangedHandler(false);
        }
    }

    /**
     * Bytes 0 to 3 hold the two sticks; bytes 4, 5, 8 and 9 hold button bits; bytes 6 and 7 hold
     * the third stick or raw pair; bytes 11 to 13 hold the motion values. The packet must be at
     * least 14 bytes long, and handleData only passes 14- or 20-byte packets. Buttons are
     * processed before sticks, so listeners see button edges first.
     */
    public final void parseStickPacket(byte[] data) {
        parseDpadButtons(data[4], data[5], data[8], data[9]);
        parseSticks(data[0], data[1], data[2], data[3]);
        parseTriggerStick(data[6], data[7]);
        TripleIntListener tripleIntListener = this.motionListener;
        if (tripleIntListener != null) {
            // These are passed as signed Java bytes, -128..127, unlike parseKeyPacket, which masks
            // its three values to 0..255.
            tripleIntListener.onValues(data[11], data[12], data[13]);
        }
    }

    /**
     * Builds the set of keys held in this key packet, then reports only the changes against
     * pressedKeys.
     */
    public final void parseKeyPacket(byte[] data) {
        List<Integer> keys = new ArrayList<>();
        int key1 = data[1] & 255;
        int key2 = data[2] & 255;
        int key3 = data[3] & 255;
        int key4 = data[4] & 255;
        int key5 = data[5] & 255;
        byte modifierFlags = data[8];
        byte extraFlags = data[9];
        int analog1 = data[11] & 255;
        int analog2 = data[12] & 255;
        int analog3 = data[13] & 255;
        // Slots are added from byte 5 down to byte 1, and a 0 marks an empty slot.
        if (key5 != 0) {
            keys.add(Integer.valueOf(key5));
        }
        if (key4 != 0) {
            keys.add(Integer.valueOf(key4));
        }
        if (key3 != 0) {
            keys.add(Integer.valueOf(key3));
        }
        if (key2 != 0) {
            keys.add(Integer.valueOf(key2));
        }
        if (key1 != 0) {
            keys.add(Integer.valueOf(key1));
        }
        // Each set bit of byte 8 adds one fixed code, so up to eight codes come from this byte.
        if ((data[8] & 1) != 0) {
            keys.add(109);
        }
        if ((data[8] & 2) != 0) {
            keys.add(108);
        }
        if ((data[8] & 4) != 0) {
            keys.add(111);
        }
        if ((data[8] & 8) != 0) {
            keys.add(110);
        }
        if ((data[8] & 16) != 0) {
            keys.add(113);
        }
        if ((data[8] & 32) != 0) {
            keys.add(112);
        }
        if ((data[8] & 64) != 0) {
            keys.add(115);
        }
        if ((data[8] & 128) != 0) {
            keys.add(114);
        }
        // Bits of byte 9 count only while its 0x80 bit is set; handleData calls this method only
        // for packets where that bit is set.
        if ((data[9] & 128) != 0 && (data[9] & 1) != 0) {
            keys.add(100);
        }
        if ((data[9] & 128) != 0 && (data[9] & 4) != 0) {
            keys.add(102);
        }
        if ((data[9] & 128) != 0 && (data[9] & 2) != 0) {
            keys.add(101);
        }
        if ((data[9] & 128) != 0 && (data[9] & 16) != 0) {
            keys.add(103);
        }
        if ((data[9] & 128) != 0 && (data[9] & 8) != 0) {
            keys.add(104);
        }
        if ((data[9] & 128) != 0 && (data[9] & 32) != 0) {
            keys.add(105);
        }
        if ((data[9] & 128) != 0 && (data[9] & 64) != 0) {
            keys.add(106);
        }
        // Releases are listed before presses. Example: if pressedKeys holds 4 and 109 and the new
        // packet holds 4 and 112, changes is 109 released and then 112 pressed, and 4 appears in
        // neither. The enabled flag comes from isGamePadKeyCode, so 109 is marked false and 112
        // true.
        ArrayList<MappingEntry> changes = new ArrayList<>();
        for (int i = 0; i < this.pressedKeys.size(); i++) {
            if (!keys.contains(this.pressedKeys.get(i))) {
                MappingEntry mappingItem = new MappingEntry();
                mappingItem.setKeyCode(this.pressedKeys.get(i).intValue());
                mappingItem.setPressed(false);
                mappingItem.setEnabled(isGamePadKeyCode(this.pressedKeys.get(i).intValue()));
                changes.add(mappingItem);
            }
        }
        for (int i = 0; i < keys.size(); i++) {
            if (!this.pressedKeys.contains(keys.get(i))) {
                MappingEntry mappingItem = new MappingEntry();
                mappingItem.setKeyCode(keys.get(i).intValue());
                mappingItem.setPressed(true);
                mappingItem.setEnabled(isGamePadKeyCode(keys.get(i).intValue()));
                changes.add(mappingItem);
            }
        }
        // The listener is called even when changes is empty.
        MappingListListener mappingListListener = this.keyListener;
        if (mappingListListener != null) {
            mappingListListener.onMappingsLoaded(changes);
        }
        // Replacing the list after the diff makes the next packet compare against this one.
        this.pressedKeys.clear();
        this.pressedKeys.addAll(keys);
        TripleIntListener tripleIntListener = this.motionListener;
        if (tripleIntListener != null) {
            tripleIntListener.onValues(analog1, analog2, analog3);
        }
    }

    /**
     * disconnect runs first, then disposed is set, which ends the heartbeat loop after its current
     * sleep.
     */
    public void release() {
        disconnect();
        this.disposed = true;
    }

    /**
     * Posts disconnect to handler's thread instead of running it on the caller's thread.
     */
    public void disconnectAsync() {
        this.handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                BleGamepad.this.disconnect();
            }
        });
    }

    /**
     * Only requests the disconnect. The flags are reset at once, while the GATT itself is closed
     * later, when onConnectionStateChange receives STATE_DISCONNECTED.
     */
    public void disconnect() {
        BluetoothGatt bluetoothGatt = this.gatt;
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
        this.connected = false;
        this.notificationsEnabled = false;
        this.connectionState = 0;
    }

    public void stop() {
        disconnectAsync();
    }

    /**
     * Runs 100 ms after service discovery. A missing service or notify characteristic shows an
     * error toast and disconnects. Notifications are turned on locally with
     * setCharacteristicNotification and on the device by writing the enable value into the CCC
     * descriptor; onCharacteristicChanged fires only once both are done.
     */
    public final void enableNotifications() {
        BluetoothGatt bluetoothGatt = this.gatt;
        if (bluetoothGatt == null) {
            return;
        }
        BluetoothGattService service = bluetoothGatt.getService(BleUtils.SERVICE);
        if (service == null) {
            notifyError("手柄连接出错");
            disconnect();
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(BleUtils.NOTIFY_CHARACTERISTIC);
        if (characteristic == null) {
            notifyError("手柄连接出错");
            disconnect();
            return;
        }
        this.gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BleUtils.CCC_DESCRIPTOR);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        this.gatt.writeDescriptor(descriptor);
        // notificationsEnabled is set here, before the descriptor write completes, and this
        // unblocks write. The heartbeat then sends up to 5 packets, one second apart.
        this.notificationsEnabled = true;
        this.heartbeatCount = 5;
        startHeartbeat();
    }

    /**
     * Returns the BleUtils constant, not the gamepad firmware version, which arrives through
     * callback.value_Gamepad_Version.
     */
    public String getVersion() {
        return BleUtils.VERSION;
    }

    public void findConnectedGamepad() {
        // The proxy opens asynchronously. onServiceConnected stores it so closeProfileProxy can
        // release it on each path below.
        this.adapter.getProfileProxy(this.context, new BluetoothProfile.ServiceListener() {
            @Override // android.bluetooth.BluetoothProfile.ServiceListener
            public void onServiceConnected(int profile, BluetoothProfile bluetoothProfile) {
                BleGamepad.this.profileId = profile;
                BleGamepad.this.profileProxy = bluetoothProfile;
                try {
                    if (bluetoothProfile.getConnectedDevices().size() > 0) {
                        for (BluetoothDevice bluetoothDevice : bluetoothProfile.getConnectedDevices()) {
                            // Only the first connected device with a gamepad name is used.
                            if (BleUtils.isGamepadName(bluetoothDevice.getName())) {
                                BleGamepad.this.connectDevice(bluetoothDevice, bluetoothDevice.getAddress());
                                BleGamepad.this.closeProfileProxy();
                                return;
                            }
                        }
                        // When devices are connected but none has a gamepad name, the proxy is
                        // closed and a scan starts.
                        BleGamepad.this.closeProfileProxy();
                        BleGamepad.this.startScan();
                        return;
                    }
                    // With no connected devices at all, the fallback is the same: close the proxy
                    // and scan.
                    BleGamepad.this.closeProfileProxy();
                    BleGamepad.this.startScan();
                } catch (Exception e) {
                    // Any exception while reading the proxy's devices falls back to the
                    // bonded-device queue.
                    BleGamepad.this.connectBondedDevices();
                }
            }

            @Override // android.bluetooth.BluetoothProfile.ServiceListener
            public void onServiceDisconnected(int profile) {
            }
        }, 4);
    }

    /**
     * Leaves adapter null when no BluetoothManager is available.
     */
    public void initAdapter() {
        BluetoothManager bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return;
        }
        this.adapter = bluetoothManager.getAdapter();
    }

    /**
     * Binds each state object to its InputBase.InputKey so that listeners can tell which control
     * changed.
     */
    public void initButtons() {
        buttonThumbL = new ButtonState(InputBase.InputKey.BTN_THUMBL);
        buttonThumbR = new ButtonState(InputBase.InputKey.BTN_THUMBR);
        buttonSelect = new ButtonState(InputBase.InputKey.BTN_SELECT);
        buttonStart = new ButtonState(InputBase.InputKey.BTN_START);
        buttonA = new ButtonState(InputBase.InputKey.BTN_A);
        buttonB = new ButtonState(InputBase.InputKey.BTN_B);
        buttonX = new ButtonState(InputBase.InputKey.BTN_X);
        buttonY = new ButtonState(InputBase.InputKey.BTN_Y);
        buttonLt = new ButtonState(InputBase.InputKey.BTN_LT);
        buttonRt = new ButtonState(InputBase.InputKey.BTN_RT);
        buttonLb = new ButtonState(InputBase.InputKey.BTN_LB);
        buttonRb = new ButtonState(InputBase.InputKey.BTN_RB);
        buttonBack = new ButtonState(InputBase.InputKey.BTN_BACK);
        buttonMenu = new ButtonState(InputBase.InputKey.BTN_MENU);
        buttonHome = new ButtonState(InputBase.InputKey.BTN_HOME);
        buttonC = new ButtonState(InputBase.InputKey.BTN_C);
        buttonZ = new ButtonState(InputBase.InputKey.BTN_Z);
        buttonM1 = new ButtonState(InputBase.InputKey.BTN_M1);
        buttonM2 = new ButtonState(InputBase.InputKey.BTN_M2);
        buttonM3 = new ButtonState(InputBase.InputKey.BTN_M3);
        buttonM4 = new ButtonState(InputBase.InputKey.BTN_M4);
        buttonM5 = new ButtonState(InputBase.InputKey.BTN_M5);
        buttonM6 = new ButtonState(InputBase.InputKey.BTN_M6);
        dpadCross = new StickDpadState(InputBase.InputKey.DPAD_CROSS_KEY);
        dpadThumbstickL = new StickDpadState(InputBase.InputKey.DPAD_THUMBSTICK_L);
        dpadThumbstickR = new StickDpadState(InputBase.InputKey.DPAD_THUMBSTICK_R);
        dpadThumbstickS = new StickDpadState(InputBase.InputKey.DPAD_THUMBSTICK_S);
    }

    /**
     * Limits a value to -127..127: 200 gives 127, -151 gives -127 and 50 stays 50. It is applied
     * after the 1.4 scale in stick processing.
     */
    public final int clamp(int value) {
        if (Math.abs(value) > 127) {
            return value > 0 ? 127 : -127;
        }
        return value;
    }

    /**
     * Returns false for 100 to 106 and 108 to 111, and true for every other code, including 107
     * and 112 to 115, which parseKeyPacket also produces. The result becomes each MappingEntry's
     * enabled flag.
     */
    public final boolean isGamePadKeyCode(int keyCode) {
        switch (keyCode) {
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 108:
            case 109:
            case 110:
            case 111:
                return false;
            default:
                return true;
        }
    }

    /**
     * Alias for release.
     */
    public void destroy() {
        release();
    }

    /**
     * Packets of 3 bytes or fewer are dropped. Longer packets go through three independent checks
     * in turn: the version check for status packets, the 20-byte check and the 14-byte check. The
     * mode recompute at the end runs for every packet that gets past the length check.
     */
    public final void handleData(byte[] data) {
        if (data.length <= 3) {
            return;
        }
        int header = data[0] & 255;
        // A status packet carries the firmware version in bytes 16 and 17. It is read only for
        // devices whose main service has a single characteristic, which is the case where
        // readVersion sends requestVersion instead of reading a characteristic.
        if (header == 172 && (data[1] & 255) == 192) {
            BluetoothGattService service = this.gatt.getService(BleUtils.SERVICE);
            if (service != null && service.getCharacteristics().size() == 1 && data.length > 17) {
                byte high = data[16];
                byte low = data[17];
                String version = String.format(Locale.getDefault(), "%d.%d.%d.%d", Integer.valueOf((high & 255) >> 4), Integer.valueOf(high & 15), Integer.valueOf((low & 255) >> 4), Integer.valueOf(low & 15));
                GamepadCallback gamepadCallback = this.callback;
                if (gamepadCallback != null) {
                    gamepadCallback.value_Gamepad_Version(version);
                }
            }
        }
        if (data.length == 20) {
            if (header == 172 && (data[1] & 255) == 192) {
                // headerMode is 1 when bit 0x40 or bit 0x04 of byte 9 is set, and 0 otherwise.
                if ((data[9] & 64) != 0 || (data[9] & 4) != 0) {
                    this.headerMode = 1;
                } else {
                    this.headerMode = 0;
                }
                // Only the first status packet after a connection reports the mode, and the device
                // name is cached in deviceName for parseTriggerStick. Values of byte 11 outside 0
                // to 3 clear modePending without calling the callback.
                if (this.modePending && this.gatt != null && this.gatt.getDevice() != null) {
                    this.modePending = false;
                    this.deviceName = this.gatt.getDevice().getName();
                    if ((data[11] & 255) == 0) {
                        GamepadCallback gamepadCallback = this.callback;
                        if (gamepadCallback != null) {
                            gamepadCallback.modeListenerHandler(this.deviceName, 0);
                        }
                    } else if ((data[11] & 255) == 1) {
                        GamepadCallback gamepadCallback = this.callback;
                        if (gamepadCallback != null) {
                            gamepadCallback.modeListenerHandler(this.deviceName, 1);
                        }
                    } else if ((data[11] & 255) == 2) {
                        GamepadCallback gamepadCallback = this.callback;
                        if (gamepadCallback != null) {
                            gamepadCallback.modeListenerHandler(this.deviceName, 2);
                        }
                    } else if ((data[11] & 255) == 3) {
                        GamepadCallback gamepadCallback = this.callback;
                        if (gamepadCallback != null) {
                            gamepadCallback.modeListenerHandler(this.deviceName, 3);
                        }
                    }
                }
            } else if ((data[9] & 128) != 128) {
                this.packetMode = 0;
                parseStickPacket(data);
            }
        }
        if (data.length == 14) {
            // For 14-byte packets, bit 0x80 of byte 9 selects a key packet (packetMode 1) or a
            // stick packet (packetMode 0).
            if ((data[9] & 128) == 128) {
                this.packetMode = 1;
                parseKeyPacket(data);
            } else {
                this.packetMode = 0;
                parseStickPacket(data);
            }
        }
        // If the two mode sources agree, that value is used; otherwise a nonzero packetMode wins,
        // then a nonzero headerMode. Example: headerMode 1 from a status packet with packetMode 0
        // from the last stick packet gives currentMode 1, and headerMode 0 with packetMode 1 also
        // gives 1.
        int statusMode = this.headerMode;
        int dataMode = this.packetMode;
        if (statusMode == dataMode) {
            this.currentMode = dataMode;
        } else if (dataMode > 0) {
            this.currentMode = dataMode;
        } else if (statusMode > 0) {
            this.currentMode = statusMode;
        }
        // intListener hears only changes, so repeated packets in the same mode send nothing.
        if (this.reportedMode != this.currentMode) {
            this.reportedMode = this.currentMode;
            IntListener listener = this.intListener;
            if (listener != null) {
                listener.onValue(this.reportedMode);
            }
        }
    }

    /**
     * Runs 1000 ms after service discovery. With more than one characteristic in the main service,
     * the version is read from its own service and arrives in onCharacteristicRead. Otherwise a
     * request packet is written, and the answer comes back as a status notification that
     * handleData parses.
     */
    public final void readVersion() {
        BluetoothGatt bluetoothGatt = this.gatt;
        if (bluetoothGatt == null) {
            return;
        }
        BluetoothGattService service = bluetoothGatt.getService(BleUtils.SERVICE);
        if (service != null) {
            if (service.getCharacteristics().size() > 1) {
                BluetoothGattService versionService = this.gatt.getService(BleUtils.VERSION_SERVICE);
                if (versionService != null) {
                    BluetoothGattCharacteristic characteristic = versionService.getCharacteristic(BleUtils.VERSION_CHARACTERISTIC);
                    this.gatt.readCharacteristic(characteristic);
                }
            } else {
                requestVersion();
            }
        }
    }

    public void requestVersion() {
        // The write is posted to toastHandler's thread; nothing is sent if notificationsEnabled is
        // false at that moment.
        this.toastHandler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // Bytes 2 and 3 stay 0 from array initialisation.
                byte[] request = new byte[4];
                request[0] = -70;
                request[1] = -64;
                BleGamepad.this.write(request);
            }
        });
    }

    /**
     * The scan starts from a new thread, which checks again that nothing is connected or
     * connecting.
     */
    public void startScan() {
        if (this.adapter != null) {
            new Thread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    if (!BleGamepad.this.connected && BleGamepad.this.connectionState == 0) {
                        BleGamepad.this.startLeScan();
                    }
                }
            }).start();
        }
    }

    public final void startLeScan() {
        // Does nothing while the adapter is in classic discovery. Each scan that starts arms the
        // 8-second scanTimeout.
        if (!this.adapter.isDiscovering()) {
            this.adapter.startLeScan(this.leScanCallback);
            this.scanHandler.postDelayed(this.scanTimeout, 8000L);
        }
    }

    /**
     * Sends one heartbeat per call while connected with notifications on, counting heartbeatCount
     * down; at 0 nothing is sent.
     */
    public final void sendHeartbeat() {
        if (this.connected && this.notificationsEnabled) {
            int count = this.heartbeatCount;
            if (count > 0) {
                this.heartbeatCount = count - 1;
                byte[] packet = this.heartbeatPacket;
                packet[0] = -84;
                packet[1] = -17;
                packet[2] = 0;
                write(packet);
            }
        }
    }

    /**
     * Drops data without notice when there is no gatt or notifications are not yet enabled. A
     * missing main service shows an error and disconnects.
     */
    public final void write(byte[] data) {
        BluetoothGatt bluetoothGatt = this.gatt;
        if (bluetoothGatt == null || !this.notificationsEnabled) {
            return;
        }
        BluetoothGattService service = bluetoothGatt.getService(BleUtils.SERVICE);
        if (service == null) {
            notifyError("Rx service not found!");
            disconnect();
            return;
        }
        // Devices whose main service has several characteristics take writes on a separate write
        // characteristic. Devices with a single characteristic take writes on the notify
        // characteristic.
        BluetoothGattCharacteristic characteristic = service.getCharacteristics().size() > 1 ? service.getCharacteristic(BleUtils.WRITE_CHARACTERISTIC) : service.getCharacteristic(BleUtils.NOTIFY_CHARACTERISTIC);
        if (characteristic != null) {
            characteristic.setValue(data);
            this.gatt.writeCharacteristic(characteristic);
        }
    }

    /**
     * The worker thread sleeps one second, then asks heartbeatHandler to send. It stops once
     * heartbeatCount reaches 0 or release sets disposed; starting from 5, this gives five
     * heartbeats about a second apart.
     */
    public final void startHeartbeat() {
        new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                while (!BleGamepad.this.disposed && BleGamepad.this.heartbeatCount > 0) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    BleGamepad.this.heartbeatHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Goes through toastHandler so that the toast is shown on that handler's thread, whatever
     * thread reports the error.
     */
    public final void notifyError(String text) {
        Message message = new Message();
        message.obj = text;
        message.what = 0;
        this.toastHandler.sendMessage(message);
    }

    /**
     * Also cancels the pending scanTimeout so it cannot fire after a scan that has already ended.
     */
    public final void stopLeScan() {
        if (!isBluetoothEnabled()) {
            return;
        }
        this.adapter.stopLeScan(this.leScanCallback);
        this.scanHandler.removeCallbacks(this.scanTimeout);
    }

    /**
     * Reached when the profile proxy throws. An existing queue is continued; otherwise the queue
     * is filled with bonded gamepads, and if none are found the proxy is closed and a scan starts.
     */
    public final void connectBondedDevices() {
        if (!this.candidates.isEmpty()) {
            connectNextCandidate();
        } else {
            for (BluetoothDevice device : this.adapter.getBondedDevices()) {
                if (BleUtils.isGamepadName(device.getName())) {
                    this.candidates.add(device);
                }
            }
            if (!this.candidates.isEmpty()) {
                connectNextCandidate();
            } else {
                closeProfileProxy();
                startScan();
            }
        }
    }

    /**
     * Tries the head of candidates. Devices that BleUtils.canConnect rejects are removed and the
     * next one is tried, so the recursion depth is at most the queue length and it stops on an
     * empty list. An accepted device stays at the head until its connect timeout removes it.
     */
    public final void connectNextCandidate() {
        if (!this.candidates.isEmpty()) {
            BluetoothDevice device = this.candidates.get(0);
            if (BleUtils.canConnect(this.context, device.getName())) {
                connectDevice(device, device.getAddress());
            } else {
                this.candidates.remove(device);
                connectNextCandidate();
            }
        }
    }

    /**
     * Stick bytes arrive centred on 128, and dpadListener gets the raw 0..255 values before any
     * processing.
     */
    public final void parseSticks(int leftX, int leftY, int rightX, int rightY) {
        if (dpadListener != null) {
            dpadListener.onPositionChanged(dpadThumbstickL, leftX & 0xFF, leftY & 0xFF);
            dpadListener.onPositionChanged(dpadThumbstickR, rightX & 0xFF, rightY & 0xFF);
        }

        // Converts each byte to a signed offset of -128..127 around the centre.
        leftX = (leftX & 0xFF) - 128;
        leftY = (leftY & 0xFF) - 128;
        rightX = (rightX & 0xFF) - 128;
        rightY = (rightY & 0xFF) - 128;

        // Left stick processing with deadzone
        int leftDeadzone = 20;
        int leftProcessedX = 0;
        int leftProcessedY = 0;

        // Radial deadzone: the vector length minus 20 is spread back over both axes, then scaled
        // by 1.4 and clamped. Example: raw 228, 128 gives x 100 and y 0, magnitude 100, excess 80,
        // x 80, scaled 112, axis 0.875. Raw 140, 128 gives magnitude 12, which is inside the
        // deadzone, so the axis is 0.
        int leftMagnitude = (int) Math.sqrt(leftX * leftX + leftY * leftY);
        if (leftMagnitude > leftDeadzone) {
            int excess = leftMagnitude - leftDeadzone;
            int normalizedX = leftX * excess / leftMagnitude;
            int normalizedY = leftY * excess / leftMagnitude;

            // Scale by 1.4
            leftProcessedX = clamp((int)(normalizedX * 1.4f));
            leftProcessedY = clamp((int)(normalizedY * 1.4f));
        }

        // Right stick processing with deadzone
        int rightDeadzone = 20;
        int rightProcessedX = 0;
        int rightProcessedY = 0;

        // At full deflection, raw 255 gives 127, excess 107 and a scaled 149, which is clamped to
        // 127 for an axis of about 0.992. Raw 0 gives -128, excess 108 and -151, which is clamped
        // to -127.
        int rightMagnitude = (int) Math.sqrt(rightX * rightX + rightY * rightY);
        if (rightMagnitude > rightDeadzone) {
            int excess = rightMagnitude - rightDeadzone;
            int normalizedX = rightX * excess / rightMagnitude;
            int normalizedY = rightY * excess / rightMagnitude;

            // Scale by 1.4
            rightProcessedX = clamp((int)(normalizedX * 1.4f));
            rightProcessedY = clamp((int)(normalizedY * 1.4f));
        }

        // Update and notify left stick
        float leftAxisX = leftProcessedX / 128.0f;
        float leftAxisY = leftProcessedY / 128.0f;
        dpadThumbstickL.setAxes(leftAxisX, leftAxisY);
        if (analogStickListener != null) {
            analogStickListener.onAxisChanged(dpadThumbstickL, leftAxisX, leftAxisY);
        }

        // Update and notify right stick
        float rightAxisX = rightProcessedX / 128.0f;
        float rightAxisY = rightProcessedY / 128.0f;
        dpadThumbstickR.setAxes(rightAxisX, rightAxisY);
        if (analogStickListener != null) {
            analogStickListener.onAxisChanged(dpadThumbstickR, rightAxisX, rightAxisY);
        }
    }

    /**
     * Every control follows one pattern. A set bit with the button up marks it pressed with value
     * 1.0 and notifies; a clear bit with the button down marks it released with 0.0 and notifies;
     * no change sends nothing. Example: actionKeys 0x14 presses LT and LB.
     */
    public final void parseDpadButtons(int dpadKeys, int actionKeys, int miscKeys, int macroKeys) {
        // Left trigger and bumper
        if ((actionKeys & 0x10) != 0) { // Left trigger
            if (!buttonLt.pressed) {
                buttonLt.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(buttonLt, 1.0f, true);
            }
        } else if (buttonLt.pressed) {
            buttonLt.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(buttonLt, 0.0f, false);
        }

        if ((actionKeys & 0x04) != 0) { // Left bumper
            if (!buttonLb.pressed) {
                buttonLb.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(buttonLb, 1.0f, true);
            }
        } else if (buttonLb.pressed) {
            buttonLb.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(buttonLb, 0.0f, false);
        }

        if ((actionKeys & 0x20) != 0) { // Right trigger
            if (!buttonRt.pressed) {
                buttonRt.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(buttonRt, 1.0f, true);
            }
        } else if (buttonRt.pressed) {
            buttonRt.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(buttonRt, 0.0f, false);
        }

        if ((actionKeys & 0x08) != 0) { // Right bumper
            if (!buttonRb.pressed) {
                buttonRb.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(buttonRb, 1.0f, true);
            }
        } else if (buttonRb.pressed) {
            buttonRb.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(buttonRb, 0.0f, false);
        }

        // D-pad buttons
        if ((dpadKeys & 0x01) != 0) { // D-pad up
            if (!dpadCross.upButton.pressed) {
                dpadCross.upButton.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(dpadCross.upButton, 1.0f, true);
            }
        } else if (dpadCross.upButton.pressed) {
            dpadCross.upButton.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(dpadCross.upButton, 0.0f, false);
        }

        if ((dpadKeys & 0x08) != 0) { // D-pad left
            if (!dpadCross.leftButton.pressed) {
                dpadCross.leftButton.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(dpadCross.leftButton, 1.0f, true);
            }
        } else if (dpadCross.leftButton.pressed) {
            dpadCross.leftButton.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(dpadCross.leftButton, 0.0f, false);
        }

        if ((dpadKeys & 0x02) != 0) { // D-pad right
            if (!dpadCross.rightButton.pressed) {
                dpadCross.rightButton.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(dpadCross.rightButton, 1.0f, true);
            }
        } else if (dpadCross.rightButton.pressed) {
            dpadCross.rightButton.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(dpadCross.rightButton, 0.0f, false);
        }

        if ((dpadKeys & 0x04) != 0) { // D-pad down
            if (!dpadCross.downButton.pressed) {
                dpadCross.downButton.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(dpadCross.downButton, 1.0f, true);
            }
        } else if (dpadCross.downButton.pressed) {
            dpadCross.downButton.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(dpadCross.downButton, 0.0f, false);
        }

        // Face buttons
        if ((actionKeys & 0x01) != 0) { // Y
            if (!buttonY.pressed) {
                buttonY.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(buttonY, 1.0f, true);
            }
        } else if (buttonY.pressed) {
            buttonY.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(buttonY, 0.0f, false);
        }

        if ((dpadKeys & 0x80) != 0) { // X
            if (!buttonX.pressed) {
                buttonX.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(buttonX, 1.0f, true);
            }
        } else if (buttonX.pressed) {
            buttonX.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(buttonX, 0.0f, false);
        }

        if ((dpadKeys & 0x10) != 0) { // A
            if (!buttonA.pressed) {
                buttonA.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(buttonA, 1.0f, true);
            }
        } else if (buttonA.pressed) {
            buttonA.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(buttonA, 0.0f, false);
        }

        if ((dpadKeys & 0x20) != 0) { // B
            if (!buttonB.pressed) {
                buttonB.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(buttonB, 1.0f, true);
            }
        } else if (buttonB.pressed) {
            buttonB.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(buttonB, 0.0f, false);
        }

        // Select, Start, L3, R3
        if ((dpadKeys & 0x40) != 0) { // Select
            if (!buttonSelect.pressed) {
                buttonSelect.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(buttonSelect, 1.0f, true);
            }
        } else if (buttonSelect.pressed) {
            buttonSelect.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(buttonSelect, 0.0f, false);
        }

        if ((actionKeys & 0x02) != 0) { // Start
            if (!buttonStart.pressed) {
                buttonStart.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(buttonStart, 1.0f, true);
            }
        } else if (buttonStart.pressed) {
            buttonStart.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(buttonStart, 0.0f, false);
        }

        if ((actionKeys & 0x80) != 0) { // R3
            if (!buttonThumbR.pressed) {
                buttonThumbR.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(buttonThumbR, 1.0f, true);
            }
        } else if (buttonThumbR.pressed) {
            buttonThumbR.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(buttonThumbR, 0.0f, false);
        }

        if ((actionKeys & 0x40) != 0) { // L3
            if (!buttonThumbL.pressed) {
                buttonThumbL.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(buttonThumbL, 1.0f, true);
            }
        } else if (buttonThumbL.pressed) {
            buttonThumbL.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(buttonThumbL, 0.0f, false);
        }

        // Misc/Extended buttons
        if ((miscKeys & 0x10) != 0) { // Back
            if (!buttonBack.pressed) {
                buttonBack.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(buttonBack, 1.0f, true);
            }
        } else if (buttonBack.pressed) {
            buttonBack.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(buttonBack, 0.0f, false);
        }

        if ((miscKeys & 0x08) != 0) { // Home
            if (!buttonHome.pressed) {
                buttonHome.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(buttonHome, 1.0f, true);
            }
        } else if (buttonHome.pressed) {
            buttonHome.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(buttonHome, 0.0f, false);
        }

        if ((miscKeys & 0x01) != 0) { // Menu
            if (!buttonMenu.pressed) {
                buttonMenu.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(buttonMenu, 1.0f, true);
            }
        } else if (buttonMenu.pressed) {
            buttonMenu.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(buttonMenu, 0.0f, false);
        }

        // Extended buttons C, Z, M1-M6
        if ((macroKeys & 0x01) != 0) { // C
            if (!buttonC.pressed) {
                buttonC.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(buttonC, 1.0f, true);
            }
        } else if (buttonC.pressed) {
            buttonC.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(buttonC, 0.0f, false);
        }

        if ((macroKeys & 0x02) != 0) { // Z
            if (!buttonZ.pressed) {
                buttonZ.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(buttonZ, 1.0f, true);
            }
        } else if (buttonZ.pressed) {
            buttonZ.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(buttonZ, 0.0f, false);
        }

        // All eight bits of macroKeys are used: C and Z, then M1 to M6 from 0x04 up to 0x80.
        if ((macroKeys & 0x04) != 0) { // M1
            if (!buttonM1.pressed) {
                buttonM1.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(buttonM1, 1.0f, true);
            }
        } else if (buttonM1.pressed) {
            buttonM1.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(buttonM1, 0.0f, false);
        }

        if ((macroKeys & 0x08) != 0) { // M2
            if (!buttonM2.pressed) {
                buttonM2.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(buttonM2, 1.0f, true);
            }
        } else if (buttonM2.pressed) {
            buttonM2.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(buttonM2, 0.0f, false);
        }

        if ((macroKeys & 0x10) != 0) { // M3
            if (!buttonM3.pressed) {
                buttonM3.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(buttonM3, 1.0f, true);
            }
        } else if (buttonM3.pressed) {
            buttonM3.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(buttonM3, 0.0f, false);
        }

        if ((macroKeys & 0x20) != 0) { // M4
            if (!buttonM4.pressed) {
                buttonM4.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(buttonM4, 1.0f, true);
            }
        } else if (buttonM4.pressed) {
            buttonM4.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(buttonM4, 0.0f, false);
        }

        if ((macroKeys & 0x40) != 0) { // M5
            if (!buttonM5.pressed) {
                buttonM5.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(buttonM5, 1.0f, true);
            }
        } else if (buttonM5.pressed) {
            buttonM5.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(buttonM5, 0.0f, false);
        }

        if ((macroKeys & 0x80) != 0) { // M6
            if (!buttonM6.pressed) {
                buttonM6.update(1.0f, true);
                if (buttonListener != null) buttonListener.onButtonChanged(buttonM6, 1.0f, true);
            }
        } else if (buttonM6.pressed) {
            buttonM6.update(0.0f, false);
            if (buttonListener != null) buttonListener.onButtonChanged(buttonM6, 0.0f, false);
        }
    }

    /**
     * Handles bytes 6 and 7 of a stick packet; both are masked to 0..255 first.
     */
    public final void parseTriggerStick(int lx, int ly) {
        lx = lx & 0xFF;
        ly = ly & 0xFF;

        // Only devices named apex2 report these bytes as a third analog stick
        boolean hasSeperLR = !deviceName.isEmpty() && deviceName.toLowerCase().contains("apex2");

        // deviceName is empty until a status packet has been seen, so early packets of the first
        // connection take the raw branch.
        if (hasSeperLR) {
            if (dpadListener != null) {
                dpadListener.onPositionChanged(dpadThumbstickS, lx, ly);
            }

            // Apply deadzone
            int offsetX = lx - 128;
            int offsetY = ly - 128;
            int deadzone = 20;
            int scaledX = 0;
            int scaledY = 0;

            // Uses the same radial deadzone, 1.4 scale and clamp as parseSticks, so raw 228, 128
            // again gives axis 0.875.
            int magnitude = (int) Math.sqrt(offsetX * offsetX + offsetY * offsetY);
            if (magnitude > deadzone) {
                int excess = magnitude - deadzone;
                int normalizedX = offsetX * excess / magnitude;
                int normalizedY = offsetY * excess / magnitude;

                // Scale by 1.4
                scaledX = clamp((int)(normalizedX * 1.4f));
                scaledY = clamp((int)(normalizedY * 1.4f));
            }

            // Update and notify the stick
            float axisX = scaledX / 128.0f;
            float axisY = scaledY / 128.0f;
            dpadThumbstickS.setAxes(axisX, axisY);
            if (analogStickListener != null) {
                analogStickListener.onAxisChanged(dpadThumbstickS, axisX, axisY);
            }
        } else {
            // Without the third-stick handling, the two bytes go out unprocessed, in the range
            // 0..255.
            if (rawStickListener != null) {
                rawStickListener.onValues(lx, ly);
            }
        }
    }

    /**
     * Same as stopLeScan, so the pending scanTimeout is cancelled too.
     */
    public void stopScan() {
        stopLeScan();
    }
}
