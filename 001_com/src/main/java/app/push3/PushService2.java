/*
 * Contract for a push channel's service: register and unregister, neither taking arguments.
 */
package app.push3;

public interface PushService2 {
	void register();
	void unregister();
}
