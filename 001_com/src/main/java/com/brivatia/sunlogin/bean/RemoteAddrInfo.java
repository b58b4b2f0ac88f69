/*
 * Holds the connection details for one remote host as a mutable bean, with a getter and setter for
 * each field and two derived checks: whether sound is enabled, read from a field inside the osName
 * string, and whether the account level counts as free. It can be passed between Android
 * components as a Parcelable. writeToParcel, the Parcel constructor and readFromParcel must read
 * and write the same fields in the same order, and the nested RemoteFpsInfo and FreeLimitInfo
 * travel inside the same parcel.
 */
package com.brivatia.sunlogin.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.parser.JsonRequests;

public class RemoteAddrInfo implements Parcelable {
    /**
     * Android uses this to rebuild instances from a parcel and to size arrays of them;
     * createFromParcel hands the parcel to the Parcel constructor, so fields are read in exactly
     * the order writeToParcel wrote them.
     */
    public static final Creator<RemoteAddrInfo> CREATOR = new Creator<RemoteAddrInfo>() {
        @Override
        public RemoteAddrInfo createFromParcel(Parcel source) {
            return new RemoteAddrInfo(source);
        }

        @Override
        public RemoteAddrInfo[] newArray(int size) {
            return new RemoteAddrInfo[size];
        }
    };
    private String remoteId;
    private String miteBex;
    private int statue;
    private String remoteAddr;
    private String osName;
    private String ip;
    private String remoteServerIp;
    private long statusCode;
    private String level;
    private String originServerIp;
    private int newServer;
    private String host;
    private String serverAddr;
    private String forwardAddr;
    private String serverIp6;
    private String auth;
    private long expires;
    private boolean deskView;
    private int tipLevel;
    /**
     * The two IPv6 flags are declared p2p first but are parcelled forward first; the read methods
     * must follow the parcel order, not this declaration order.
     */
    private boolean ip6_p2p_first;
    private boolean ip6_forward_first;
    private String aes_key;

    private String serverIp;
    private RemoteFpsInfo remoteFpsInfo;
    private FreeLimitInfo freeLimitInfo;


    public String getAes_key() {
        return aes_key;
    }

    public void setAes_key(String aes_key) {
        this.aes_key = aes_key;
    }

    public boolean isIp6_p2p_first() {
        return ip6_p2p_first;
    }

    public void setIp6_p2p_first(boolean ip6_p2p_first) {
        this.ip6_p2p_first = ip6_p2p_first;
    }

    public boolean isIp6_forward_first() {
        return ip6_forward_first;
    }

    public void setIp6_forward_first(boolean ip6_forward_first) {
        this.ip6_forward_first = ip6_forward_first;
    }

    public int getTipLevel() {
        return tipLevel;
    }

    public void setTipLevel(int tipLevel) {
        this.tipLevel = tipLevel;
    }

    public boolean isDeskView() {
        return deskView;
    }

    public void setDeskView(boolean deskView) {
        this.deskView = deskView;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getMiteBex() {
        return miteBex;
    }

    public void setMiteBex(String miteBex) {
        this.miteBex = miteBex;
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public String getRemoteAddr() {
        return remoteAddr;
    }

    public void setRemoteAddr(String remoteAddr) {
        this.remoteAddr = remoteAddr;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getRemoteServerIp() {
        return remoteServerIp;
    }

    public void setRemoteServerIp(String remoteServerIp) {
        this.remoteServerIp = remoteServerIp;
    }

    public long getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(long statusCode) {
        this.statusCode = statusCode;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getOriginServerIp() {
        return originServerIp;
    }

    public void setOriginServerIp(String originServerIp) {
        this.originServerIp = originServerIp;
    }

    public int getNewServer() {
        return newServer;
    }

    public void setNewServer(int newServer) {
        this.newServer = newServer;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getServerAddr() {
        return serverAddr;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    public String getForwardAddr() {
        return forwardAddr;
    }

    public void setForwardAddr(String forwardAddr) {
        this.forwardAddr = forwardAddr;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getServerIp6() {
        return serverIp6;
    }

    public void setServerIp6(String serverIp6) {
        this.serverIp6 = serverIp6;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public RemoteFpsInfo getRemoteFpsInfo() {
        return remoteFpsInfo;
    }

    public void setRemoteFpsInfo(RemoteFpsInfo remoteFpsInfo) {
        this.remoteFpsInfo = remoteFpsInfo;
    }

    public FreeLimitInfo getFreeLimitInfo() {
        return freeLimitInfo;
    }

    public void setFreeLimitInfo(FreeLimitInfo freeLimitInfo) {
        this.freeLimitInfo = freeLimitInfo;
    }

    /**
     * Passes osName to JsonRequests.getIntField with the key "sound" and reports true only when
     * that returns exactly 1; any other value, such as 0 or 2, gives false.
     */
    public boolean isEnableSound() {
        return JsonRequests.getIntField(osName, "sound") == 1;
    }

    /**
     * An unset level counts as free: null or "" return true, as does exactly "free". The check is
     * case-sensitive, so "Free" or "vip" return false, and a fresh instance from the no-argument
     * constructor reports free.
     */
    public boolean isFreeLevel() {
        return TextUtils.isEmpty(level) || "free".equals(level);
    }

    /**
     * Returns 0, declaring no special contents such as file descriptors for this object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Refills an existing instance from a parcel using the same sequence as the Parcel
     * constructor. If a field is added, reordered or removed, this method, the constructor and
     * writeToParcel must all change together, or every later value is read from the wrong
     * position.
     */
    public void readFromParcel(Parcel source) {
        this.remoteId = source.readString();
        this.miteBex = source.readString();
        this.statue = source.readInt();
        this.remoteAddr = source.readString();
        this.osName = source.readString();
        this.ip = source.readString();
        this.remoteServerIp = source.readString();
        this.statusCode = source.readLong();
        this.level = source.readString();
        this.originServerIp = source.readString();
        this.newServer = source.readInt();
        this.host = source.readString();
        this.serverAddr = source.readString();
        this.forwardAddr = source.readString();
        this.serverIp = source.readString();
        this.serverIp6 = source.readString();
        this.auth = source.readString();
        this.expires = source.readLong();
        // Booleans travel as one byte each; any non-zero byte reads back as true, matching the 1
        // or 0 that writeToParcel writes.
        this.deskView = source.readByte() != 0;
        this.tipLevel = source.readInt();
        this.aes_key = source.readString();
        this.ip6_forward_first = source.readByte() != 0;
        this.ip6_p2p_first = source.readByte() != 0;
        // Nested objects are read with their own class's loader; a null written by writeParcelable
        // comes back as null here.
        this.remoteFpsInfo = source.readParcelable(RemoteFpsInfo.class.getClassLoader());
        this.freeLimitInfo = source.readParcelable(FreeLimitInfo.class.getClassLoader());
    }

    /**
     * Writes fields in a fixed order that differs from the declaration order: serverIp follows
     * forwardAddr, aes_key follows tipLevel, and ip6_forward_first precedes ip6_p2p_first. Strings
     * may be null, and Parcel.writeString keeps null distinct from an empty string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.remoteId);
        dest.writeString(this.miteBex);
        dest.writeInt(this.statue);
        dest.writeString(this.remoteAddr);
        dest.writeString(this.osName);
        dest.writeString(this.ip);
        dest.writeString(this.remoteServerIp);
        dest.writeLong(this.statusCode);
        dest.writeString(this.level);
        dest.writeString(this.originServerIp);
        dest.writeInt(this.newServer);
        dest.writeString(this.host);
        dest.writeString(this.serverAddr);
        dest.writeString(this.forwardAddr);
        dest.writeString(this.serverIp);
        dest.writeString(this.serverIp6);
        dest.writeString(this.auth);
        dest.writeLong(this.expires);
        dest.writeByte(this.deskView ? (byte) 1 : (byte) 0);
        dest.writeInt(this.tipLevel);
        dest.writeString(this.aes_key);
        dest.writeByte(this.ip6_forward_first ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ip6_p2p_first ? (byte) 1 : (byte) 0);
        // flags are passed through so the nested objects see the same write context; a null
        // remoteFpsInfo or freeLimitInfo is written as a null marker rather than failing.
        dest.writeParcelable(this.remoteFpsInfo, flags);
        dest.writeParcelable(this.freeLimitInfo, flags);
    }

    /**
     * Leaves every field at its default: strings and nested objects null, numbers 0, flags false;
     * callers fill it through the setters.
     */
    public RemoteAddrInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; it duplicates readFromParcel line
     * for line, so the two must be kept identical.
     */
    public RemoteAddrInfo(Parcel in) {
        this.remoteId = in.readString();
        this.miteBex = in.readString();
        this.statue = in.readInt();
        this.remoteAddr = in.readString();
        this.osName = in.readString();
        this.ip = in.readString();
        this.remoteServerIp = in.readString();
        this.statusCode = in.readLong();
        this.level = in.readString();
        this.originServerIp = in.readString();
        this.newServer = in.readInt();
        this.host = in.readString();
        this.serverAddr = in.readString();
        this.forwardAddr = in.readString();
        this.serverIp = in.readString();
        this.serverIp6 = in.readString();
        this.auth = in.readString();
        this.expires = in.readLong();
        this.deskView = in.readByte() != 0;
        this.tipLevel = in.readInt();
        this.aes_key = in.readString();
        this.ip6_forward_first = in.readByte() != 0;
        this.ip6_p2p_first = in.readByte() != 0;
        this.remoteFpsInfo = in.readParcelable(RemoteFpsInfo.class.getClassLoader());
        this.freeLimitInfo = in.readParcelable(FreeLimitInfo.class.getClassLoader());
    }
}
