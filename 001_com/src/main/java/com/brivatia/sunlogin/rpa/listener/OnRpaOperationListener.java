package com.brivatia.sunlogin.rpa.listener;

/**
 * RPA (recorded operation) events of a remote desktop session, as the native plugin reports
 * them.
 */
public interface OnRpaOperationListener {
    /**
     * An operation ran: its id, the result type and whether it succeeded.
     */
    void onRpaOperationStatus(int operationId, int type, boolean isSuccess);

    void onRpaSupportStatus(boolean isSupport);

    void onSupportRemoteControlStatus(boolean isSupport);

    void onRemoteControlType(int type);

    void onExecutingRpaOperationId(int operationId);
}
