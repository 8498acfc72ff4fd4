package com.mm.Component.Login;

/** Stand-in for the login component's listener: told of each real login, logout and disconnect. */
public interface ILoginListener {
	void onBeforeLogout(String id);

	/** Answers false to refuse the device; the login is then undone with result.errorCode. */
	boolean onDeviceRealLogin(LoginInfo loginParams, LoginHandle result, String extendData);

	void onDisConnect(String deviceID, int errCode, String desc);
}
