/*
 * Holds one log entry's text pieces (data, logMessage, years) and five display flags that callers
 * set independently. Nothing here ties the flags together, so isToday and isYesterday can both be
 * true if a caller sets them that way.
 */
package com.brivatia.sunlogin.bean.hardware.socket;

public class SocketLogInfo {

    private String data;
    private String logMessage;
    private String years;
    private boolean isToday;
    private boolean isYesterday;
    private boolean isShowYear;
    private boolean isShowMonth;
    private boolean isOpen;

    public String getData() {
        return data;
    }

    public String getLogMessage() {
        return logMessage;
    }

    public String getYears() {
        return years;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isShowMonth() {
        return isShowMonth;
    }

    public boolean isShowYear() {
        return isShowYear;
    }

    public boolean isToday() {
        return isToday;
    }

    public boolean isYesterday() {
        return isYesterday;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setLogMessage(String logMessage) {
        this.logMessage = logMessage;
    }

    /**
     * The flag setters drop the is prefix, so setOpen writes isOpen and setToday writes isToday.
     * The strings default to null and the flags to false until set.
     */
    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setShowMonth(boolean showMonth) {
        isShowMonth = showMonth;
    }

    public void setShowYear(boolean showYear) {
        isShowYear = showYear;
    }

    public void setToday(boolean today) {
        isToday = today;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public void setYesterday(boolean yesterday) {
        isYesterday = yesterday;
    }
}
