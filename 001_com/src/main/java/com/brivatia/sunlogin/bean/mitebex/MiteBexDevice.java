package com.brivatia.sunlogin.bean.mitebex;

/**
 * Plain holder; string fields start null and isOnline false until a setter runs.
 */
public class MiteBexDevice {

    private String miteBex;
    private String lastActiveTime;
    private boolean isOnline;
    private String uniqueId;
    private String objectType;

    public MiteBexDevice() {
    }

    /**
     * @return the miteBex
     */
    public String getMiteBex() {
        return miteBex;
    }

    /**
     * @return the lastActiveTime
     */
    public String getLastActiveTime() {
        return lastActiveTime;
    }

    /**
     * @return the objectType
     */
    public String getObjectType() {
        return objectType;
    }

    /**
     * @return the uniqueId
     */
    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * @return the isOnline
     */
    public boolean isOnline() {
        return isOnline;
    }

    /**
     * @param miteBex the miteBex to set
     */
    public void setMiteBex(String miteBex) {
        this.miteBex = miteBex;
    }

    /**
     * @param lastActiveTime the lastActiveTime to set
     */
    public void setLastActiveTime(String lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    /**
     * @param objectType the objectType to set
     */
    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    /**
     * @param isOnline the isOnline to set
     */
    public void setOnline(boolean isOnline) {
        // The accessor pair is isOnline/setOnline, so bean-style tools see a property named
        // online.
        this.isOnline = isOnline;
    }

    /**
     * @param uniqueId the uniqueId to set
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null field prints as 'null' and reads
        // the same as the text "null".
        return "MiteBexDevice{" +
                "miteBex='" + miteBex + '\'' +
                ", lastActiveTime='" + lastActiveTime + '\'' +
                ", isOnline=" + isOnline +
                ", uniqueId='" + uniqueId + '\'' +
                ", objectType='" + objectType + '\'' +
                '}';
    }
}
