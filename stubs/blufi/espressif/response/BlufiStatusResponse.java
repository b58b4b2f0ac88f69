// Stand-in for Espressif BluFi (blufi.espressif, not served here): the Wi-Fi connection state a device reports.
package blufi.espressif.response;

public class BlufiStatusResponse {

    private int opMode = -1;
    private int staConnectionStatus = -1;
    private int softAPConnectionCount = -1;
    private String staBSSID;
    private String staSSID;

    public int getOpMode() {
        return opMode;
    }

    public void setOpMode(int opMode) {
        this.opMode = opMode;
    }

    public void setStaConnectionStatus(int staConnectionStatus) {
        this.staConnectionStatus = staConnectionStatus;
    }

    /** Whether the station is connected to the access point (status 0). */
    public boolean isStaConnectWifi() {
        return staConnectionStatus == 0;
    }

    public void setSoftAPConnectionCount(int softAPConnectionCount) {
        this.softAPConnectionCount = softAPConnectionCount;
    }

    public void setStaBSSID(String staBSSID) {
        this.staBSSID = staBSSID;
    }

    public void setStaSSID(String staSSID) {
        this.staSSID = staSSID;
    }

    /** A readable summary of the report. */
    public String generateValidInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("OpMode: ").append(opMode).append('\n');
        sb.append("Station connect Wi-Fi: ").append(isStaConnectWifi()).append('\n');
        if (staBSSID != null) {
            sb.append("Station connect Wi-Fi bssid: ").append(staBSSID).append('\n');
        }
        if (staSSID != null) {
            sb.append("Station connect Wi-Fi ssid: ").append(staSSID).append('\n');
        }
        if (softAPConnectionCount >= 0) {
            sb.append("SoftAP connected station count: ").append(softAPConnectionCount).append('\n');
        }
        return sb.toString();
    }
}
