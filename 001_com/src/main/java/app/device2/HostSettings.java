/*
 * Holds one process-wide set of host state: the host id and name, plus flags for online, locked,
 * verified, secure mode, guest, VPN and large remotes. Callers reach it through getInstance and
 * read or write each value with plain getters and setters. The fields are also public, so they can
 * be changed directly, and nothing here checks, saves or locks the values.
 */
package app.device2;

public class HostSettings {

	public boolean online;

	public boolean locked;

	public boolean verified;

	public boolean secureMode;

	public boolean guest;

	public boolean vpnEnabled;

	public String hostId;

	public boolean largeRemotes;

	public String hostName;

	public static final String TAG = "v";

	public static volatile HostSettings instance;

	public static HostSettings getInstance() {
		// Double-checked locking: the volatile field lets the unlocked check see a fully built
		// object, and the second check inside the lock stops two threads that both saw null from
		// each creating one.
		if (instance == null) {
			synchronized (HostSettings.class) {
				if (instance == null) {
					instance = new HostSettings();
				}
			}
		}
		return instance;
	}

	public String getHostName() {
		return hostName;
	}

	public String getHostId() {
		return hostId;
	}

	public boolean isLargeRemotes() {
		return largeRemotes;
	}

	public boolean isOnline() {
		return online;
	}

	public boolean isVpnEnabled() {
		return vpnEnabled;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isVerified() {
		return verified;
	}

	public boolean isSecureMode() {
		return secureMode;
	}

	public boolean isGuest() {
		return guest;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public void setLargeRemotes(boolean largeRemotes) {
		this.largeRemotes = largeRemotes;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public void setVpnEnabled(boolean vpnEnabled) {
		this.vpnEnabled = vpnEnabled;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public void setSecureMode(boolean secureMode) {
		this.secureMode = secureMode;
	}

	public void setGuest(boolean guest) {
		this.guest = guest;
	}
}
