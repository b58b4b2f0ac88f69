/*
 * Carries an integer list named remotes and five int counters between Android components through
 * Parcel. writeToParcel writes the list first, then count, grant_count, grant_remote, total_count
 * and total_remote. The Parcel constructor, reached through CREATOR, and readFromParcel read them
 * back in that same order, so all three must change together. The getters and setters are plain
 * field access with no checks.
 */
package com.brivatia.sunlogin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GrantMobileHostEntity implements Parcelable {

    private int count;
    private int grant_count;
    private int grant_remote;
    private int total_count;
    private int total_remote;
    /**
     * Stays null after the no-argument constructor until setRemotes is called; both Parcel read
     * paths assign a fresh list before filling it.
     */
    private ArrayList<Integer> remotes;

    public GrantMobileHostEntity() {
    }

    public GrantMobileHostEntity(Parcel in) {
        // The list is read first because writeToParcel writes it first; the Integer class loader
        // is passed for reading its elements.
        in.readList(this.remotes = new ArrayList(), Integer.class.getClassLoader());

        this.count = in.readInt();
        this.grant_count = in.readInt();
        this.grant_remote = in.readInt();
        this.total_count = in.readInt();
        this.total_remote = in.readInt();

    }

    public static final Creator<GrantMobileHostEntity> CREATOR = new Creator<GrantMobileHostEntity>() {
        @Override
        public GrantMobileHostEntity createFromParcel(Parcel in) {
            return new GrantMobileHostEntity(in);
        }

        @Override
        public GrantMobileHostEntity[] newArray(int size) {
            return new GrantMobileHostEntity[size];
        }
    };

    public int getCount() {
        return count;
    }

    public int getGrant_count() {
        return grant_count;
    }

    public int getGrant_remote() {
        return grant_remote;
    }

    public ArrayList<Integer> getRemotes() {
        return remotes;
    }

    public int getTotal_count() {
        return total_count;
    }

    public int getTotal_remote() {
        return total_remote;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGrant_count(int grant_count) {
        this.grant_count = grant_count;
    }

    public void setGrant_remote(int grant_remote) {
        this.grant_remote = grant_remote;
    }

    public void setRemotes(ArrayList<Integer> remotes) {
        this.remotes = remotes;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public void setTotal_remote(int total_remote) {
        this.total_remote = total_remote;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeList(remotes);
        parcel.writeInt(count);
        parcel.writeInt(grant_count);
        parcel.writeInt(grant_remote);
        parcel.writeInt(total_count);
        parcel.writeInt(total_remote);
    }

    public void readFromParcel(Parcel in) {
        // Overwrites this instance in place. remotes is replaced by a new list, so a list obtained
        // earlier from getRemotes no longer reflects the field.
        in.readList(this.remotes = new ArrayList(), Integer.class.getClassLoader());

        this.count = in.readInt();
        this.grant_count = in.readInt();
        this.grant_remote = in.readInt();
        this.total_count = in.readInt();
        this.total_remote = in.readInt();
    }
}
