/*
 * Holds one fixed action string that sender and receiver of the account-update broadcast must both
 * use exactly.
 */
package app.constants;

public interface SyncActions {
    String accountUpdateAction = "com.brivatia.sunlogin.ACTION_ACCOUNT_UPDATE_WHEN_SERVICE_SYNC_COMPLETED";
}
