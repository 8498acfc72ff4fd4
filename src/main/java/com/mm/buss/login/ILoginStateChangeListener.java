/*
 * Each call carries the device's id; a disconnect also carries an error code and description.
 */
package com.mm.buss.login;

/** Told by LoginModule when a device is about to be logged out or has disconnected. */
public interface ILoginStateChangeListener {
	void onBeforeLogout(String id);

	void onDisconnect(String deviceID, int errCode, String desc);
}
