/*
 * Holds four values (an endpoint, an auth string, a client id and a long expireTtl) with plain
 * getters and setters, and lets them travel between Android components as a Parcelable.
 * writeToParcel, readFromParcel and the Parcel constructor all use the same field order, so a
 * written object reads back unchanged.
 */
package com.brivatia.sunlogin.websocket.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WssLoginInfo implements Parcelable {
    public String endpoint;
    public String auth;
    public String clientId;
    public long expireTtl;

    public WssLoginInfo() {
    }

    public String getAuth() {
        return auth;
    }

    public String getClientId() {
        return clientId;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public long getExpireTtl() {
        return expireTtl;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setExpireTtl(long expireTtl) {
        this.expireTtl = expireTtl;
    }

    @Override
    public String toString() {
        return "WssLoginInfo{" +
                "endpoint='" + endpoint + '\'' +
                ", auth='" + auth + '\'' +
                ", clientId='" + clientId + '\'' +
                ", expireTTl=" + expireTtl +
                '}';
    }

    /**
     * Returns 0 because none of the four fields is a file descriptor that needs special handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (endpoint, auth, clientId, expireTtl) must match the read order in
        // readFromParcel and the Parcel constructor; changing one without the others shifts every
        // later value into the wrong field.
        dest.writeString(endpoint);
        dest.writeString(auth);
        dest.writeString(clientId);
        dest.writeLong(expireTtl);
    }

    /**
     * Refills an existing instance from a Parcel in the same order the constructor uses.
     */
    public void readFromParcel(Parcel src) {
        endpoint = src.readString();
        auth = src.readString();
        clientId = src.readString();
        expireTtl = src.readLong();
    }

    public WssLoginInfo(Parcel src) {
        endpoint = src.readString();
        auth = src.readString();
        clientId = src.readString();
        expireTtl = src.readLong();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator<WssLoginInfo> CREATOR = new Creator<WssLoginInfo>() {
        @Override
        public WssLoginInfo createFromParcel(Parcel source) {
            return new WssLoginInfo(source);
        }

        @Override
        public WssLoginInfo[] newArray(int size) {
            return new WssLoginInfo[size];
        }
    };
}
