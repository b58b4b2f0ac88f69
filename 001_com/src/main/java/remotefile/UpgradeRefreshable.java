/*
 * Declares a single callback for refreshing an upgrade tip.
 */
package remotefile;

public interface UpgradeRefreshable {
    void refreshUpgradeTip();
}
